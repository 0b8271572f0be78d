/*
 * Lists the language tags of enabled keyboard-mode input method subtypes as one
 * semicolon-separated string, capped in length, under "enabledKeyboardsLanguages". This only runs
 * when the flag of the same name is enabled. A missing InputMethodManager or any throwable stores
 * "FAILURE" instead.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import org.json.JSONObject

internal class KeyboardLanguagesCollector(
    private val context: Context,
    private val event: AppActiveEvent,
    private val info: JSONObject,

) {
    suspend fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("enabledKeyboardsLanguages")) {
            val languagesLine = try {
                val imm = SystemUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE, InputMethodManager::class.java)
                if (imm != null) {
                    val enabledMethods = imm.enabledInputMethodList // List<InputMethodInfo>
                    val methodInfo = StringBuilder()
                    for (method in enabledMethods) {
                        // Passing true also includes implicitly selected subtypes of this input
                        // method.
                        val subtypes = imm.getEnabledInputMethodSubtypeList(method, true)
                        val subTypeSize = subtypes.size
                        for (i in 0 until subTypeSize) {
                            val inputMethodSubtype = subtypes[i]
                            // Only subtypes in "keyboard" mode count; voice and other modes are
                            // skipped.
                            if (inputMethodSubtype.mode == "keyboard") {
                                var langTag = inputMethodSubtype.languageTag // API 24
                                // Falls back to the older locale string when the subtype has no
                                // language tag.
                                if (TextUtils.isEmpty(langTag)) {
                                    langTag = inputMethodSubtype.locale
                                }
                                // The separator goes before every entry except the first, so
                                // "en-US" followed by "de" gives "en-US;de".
                                if (methodInfo.isNotEmpty()) {
                                    methodInfo.append(";")
                                }
                                methodInfo.append(langTag)
                            }
                        }
                    }
                    methodInfo.toString()
                } else {
                    "FAILURE"
                }
            } catch (ignore: Throwable) {
                "FAILURE"
            }
            // Strings shorter than 250 characters are stored whole; longer ones keep only the
            // first 249, so a 300-character line is cut to 249.
            info.put("enabledKeyboardsLanguages", languagesLine.substring(0, if (languagesLine.length < 250) languagesLine.length else 249))
        }
    }
}
