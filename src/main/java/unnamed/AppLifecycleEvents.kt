package unnamed

import android.content.Context
import android.os.Build
import android.os.PowerManager
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

// The events AppLifecycleDataPlugin tracks when it registers.

/** The device's maker, model and OS release. */
class DeviceInfoEvent : ForterEvent(EventType.DEVICE_INFO) {
    override suspend fun collect(context: Context) {
        payload.put("manufacturer", Build.MANUFACTURER).put("brand", Build.BRAND).put("model", Build.MODEL)
            .put("device", Build.DEVICE).put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT)
    }
}

/** The display's size in pixels and its density. */
class ScreenSizeEvent : ForterEvent(EventType.SCREEN_SIZE) {
    override suspend fun collect(context: Context) {
        val metrics = context.resources.displayMetrics
        payload.put("width", metrics.widthPixels).put("height", metrics.heightPixels)
            .put("density", metrics.density.toDouble()).put("densityDpi", metrics.densityDpi)
    }
}

/** The device's and the app's locales (as app-active collects them, under its flags) and the time zone. */
class LocaleEvent : ForterEvent(EventType.LOCALE) {
    override suspend fun collect(context: Context) {
        val flags = AppActiveEvent()
        collectLocale(flags, payload)
        collectAppLocale(context, flags, payload)
        payload.put("language", Locale.getDefault().toLanguageTag()).put("timeZone", TimeZone.getDefault().id)
    }
}

/** Battery level and charging, as app-active collects them under its "bat" flag. */
class BatteryEvent : ForterEvent(EventType.BATTERY) {
    override suspend fun collect(context: Context) = collectBatteryInfo(AppActiveEvent(), context, payload)
}

/** The SDK session of this process: its id and start time. */
class SessionEvent : ForterEvent(EventType.SESSION) {
    override suspend fun collect(context: Context) {
        payload.put("sessionId", SESSION_ID).put("startedAt", STARTED_AT)
    }

    companion object {
        val SESSION_ID: String = UUID.randomUUID().toString()
        val STARTED_AT = System.currentTimeMillis()
    }
}

/** The SDK's version and the configuration's session version. */
class SdkVersionEvent : ForterEvent(EventType.SDK_VERSION) {
    override suspend fun collect(context: Context) {
        payload.put("sdkVersion", VERSION).put("configVersion", config.get()?.sessionId)
    }

    companion object {
        const val VERSION = "1.0.0"
    }
}

/** When and from where the app was installed, and its installation id. */
class AppInstallEvent : ForterEvent(EventType.APP_INSTALL) {
    override suspend fun collect(context: Context) {
        val pm = context.packageManager
        val info = pm.getPackageInfo(context.packageName, 0)
        payload.put("firstInstallTime", info.firstInstallTime).put("lastUpdateTime", info.lastUpdateTime)
            .put("installer", runCatching { pm.getInstallSourceInfo(context.packageName).installingPackageName }.getOrNull())
            .put("installationID", JsonUtils.getInstallationId(context))
    }
}

/** This run of the app: its package, version and how many runs the SDK has seen. */
class AppRunEvent : ForterEvent(EventType.APP_RUN) {
    override suspend fun collect(context: Context) {
        val prefs = context.getSharedPreferences(SDK_PREFS, Context.MODE_PRIVATE)
        val runs = synchronized(AppRunEvent::class.java) {
            (prefs.getInt(RUN_COUNT, 0) + 1).also { prefs.edit().putInt(RUN_COUNT, it).apply() }
        }
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        payload.put("package", context.packageName).put("versionName", info.versionName)
            .put("versionCode", info.longVersionCode).put("runCount", runs)
    }

    companion object {
        private const val RUN_COUNT = "run_count"
    }
}

/** The screen the app opens with, and whether the display is on. */
class ScreenViewEvent : ForterEvent(EventType.SCREEN_VIEW) {
    override suspend fun collect(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        payload.put("screen", launch?.className ?: JSONObject.NULL)
            .put("interactive", context.getSystemService(PowerManager::class.java)?.isInteractive ?: false)
    }
}
