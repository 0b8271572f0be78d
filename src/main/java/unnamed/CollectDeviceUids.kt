/*
 * Reads the "deviceUIDs" settings block and handles each configured identifier whose name is one
 * of four recognised names and passes UidRules. Its value, hashed by default, is written into a
 * JSON object under the configured key. The object is attached whenever the settings block exists,
 * even if it is empty or only partly filled because an exception stopped the loop.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal fun collectDeviceUids(context: Context, out: JSONObject) {
    val result = JSONObject()
    var shouldFlush = true

    try {
        val cfg = JsonSettings.getFields("deviceUIDs")
        if (cfg == null) {
            shouldFlush = false
        } else {
            val identifiers = JsonSettings.getValue(cfg, "identifiers", JSONArray::class.java)
            if (!ArrayUtils.isEmpty(identifiers)) {
                // Entries that are not JSON objects are skipped.
                for (i in 0..identifiers.length() - 1) {
                    val identifierCfg = identifiers.optJSONObject(i) ?: continue

                    val name = identifierCfg.optString("name")
                    if (name != "telephony" &&
                        name != "widevine" &&
                        name != "android" &&
                        name != "installation"
                    ) {
                        continue
                    }

                    if (!UidRules.isValid(identifierCfg)) {
                        continue
                    }

                    var value: String? = UidReader.read(context, name)

                    // Output key
                    val key = identifierCfg.optString("key", name)

                    try {
                        // An empty read stores the configured "def" value, or an empty string if
                        // there is none, and that default is not hashed.
                        if (TextUtils.isEmpty(value)) {
                            value = identifierCfg.optString("def", "")
                        } else {
                            // Hashing is on unless the entry sets "hash" to false. A blank
                            // "hashType" uses the hasher's default, and a null hash result is
                            // stored as an empty string.
                            val shouldHash = identifierCfg.optBoolean("hash", true)

                            if (shouldHash) {
                                val hashType = identifierCfg.optString("hashType")
                                val hash: String? = if (!TextUtils.isEmpty(hashType)) {
                                    ArrayUtils.Hasher.hash(value, hashType)
                                } else {
                                    ArrayUtils.Hasher.hash(value)
                                }

                                value = hash ?: ""
                            }
                        }
                        result.put(key, value)
                    } catch (_: JSONException) {
                        // Ignore
                    }
                }
            }
        }
    } catch (_: Throwable) {
        // Ignore
    }

    if (shouldFlush) {
        out.put("deviceUIDs", result)
    }
}
