/*
 * Robolectric tests for the payload collectors that write device facts into JSON or onto an
 * AppActiveEvent. The bundled defaults are reloaded around every test, so a test that loads a
 * reduced configuration cannot affect the others. A custom shadow supplies input-method subtypes
 * per package, so the keyboard collector can be fed several methods.
 */
package unnamed

import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CollectorsTest.SubtypesShadow::class])
class CollectorsTest {
    /** The framework asks a system service for the enabled subtypes; here they are given per method. */
    @Implements(InputMethodManager::class)
    class SubtypesShadow : ShadowInputMethodManager() {
        @Implementation
        protected fun getEnabledInputMethodSubtypeList(imi: InputMethodInfo?, allowsImplicitlySelectedSubtypes: Boolean) =
            subtypes[imi?.packageName].orEmpty()

        companion object {
            // The companion map is shared by every shadow instance and lives across tests in the
            // same JVM.
            val subtypes = mutableMapOf<String, List<InputMethodSubtype>>()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * This runs both before and after each test, so a reduced configuration such as the one loaded
     * in the sections test never leaks out.
     */
    @Before
    @After
    fun loadBundledConfig() {
        Defaults.load()
    }

    @Test
    fun deviceUidsHashByDefaultAndInstallationIdEndsFirstRun() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abc")
        val event = AppActiveEvent()
        val out = JSONObject()
        // Before any installation id exists, the first-run flag is true.
        collectFirstRunFlag(event, app, out)
        assertTrue(out.getBoolean("isFirstRun"))

        // Collecting the device UIDs creates the installation id, and from then on the first-run
        // flag reads false.
        collectDeviceUids(app, out)
        val uids = out.getJSONObject("deviceUIDs")
        // The raw id "abc" must not appear, and this fixed hex string is expected in its place.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", uids.getString("androidId"))
        assertEquals(JsonUtils.getInstallationId(app), uids.getString("installationId"))
        collectFirstRunFlag(event, app, out)
        assertFalse(out.getBoolean("isFirstRun"))
    }

    @Test
    fun telephonyRecordsMissingPermission() {
        val event = AppActiveEvent()
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Without READ_PHONE_STATE the collector records NO_PERMISSION. With it, the network type
        // is written as a numeric string that must parse to zero or more.
        tm.setReadPhoneStatePermission(false)
        collectTelephony(app, event)
        assertEquals("NO_PERMISSION", event.payload.getString("networkType"))
        tm.setReadPhoneStatePermission(true)
        collectTelephony(app, event)
        assertTrue(event.payload.getString("networkType").toInt() >= 0)
    }

    @Test
    fun sectionsReadTheDeviceAndAbsentSectionsWriteNothing() {
        Settings.Global.putString(app.contentResolver, "adb_enabled", "1")
        shadowOf(app.packageManager).setSystemFeature("android.hardware.camera", true)
        val out = JSONObject()
        collectDeviceSettings(app, out)
        // The features collector suspends, so it is run to completion with runBlocking.
        kotlinx.coroutines.runBlocking { SystemFeaturesCollector(app, out).collect() }
        collectSystemProps(out)
        assertEquals("1", out.getJSONObject("deviceSettings").getString("adb_enabled"))
        assertTrue(out.getJSONObject("systemFeatures").getBoolean("android.hardware.camera"))
        assertEquals("${android.os.Build.VERSION.SDK_INT}", out.getJSONObject("systemProps").getString("ro.build.version.sdk"))

        // With an empty settings object, none of these sections writes a key, and out stays empty.
        Defaults.load("""{"settings": {}, "maxEventSize": 1}""".byteInputStream())
        val none = JSONObject()
        collectDeviceSettings(app, none)
        collectSystemProps(none)
        collectDeviceUids(app, none)
        assertEquals(0, none.length())
    }

    @Test
    fun keyboardLanguagesAreJoinedAcrossMethodsSkippingOtherModes() {
        fun subtype(tag: String, mode: String) =
            InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag(tag).setSubtypeMode(mode).build()
        SubtypesShadow.subtypes["a"] = listOf(subtype("en-US", "keyboard"))
        // The voice subtype of "b" must be skipped. Keyboard tags are joined with ";" in the order
        // the enabled methods are listed.
        SubtypesShadow.subtypes["b"] = listOf(subtype("fr-FR", "keyboard"), subtype("de-DE", "voice"))
        val imm = app.getSystemService(InputMethodManager::class.java)
        shadowOf(imm).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo("a", "A", "A", null), InputMethodInfo("b", "B", "B", null)))
        val out = JSONObject()
        kotlinx.coroutines.runBlocking { KeyboardLanguagesCollector(app, AppActiveEvent(), out).collect() }
        assertEquals("en-US;fr-FR", out.getString("enabledKeyboardsLanguages"))
    }
}
