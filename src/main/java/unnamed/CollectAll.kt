/*
 * Fills the app-active event's payload by calling each collector in turn on the caller's
 * coroutine. Some are top-level functions, others are objects built and collected at once. Every
 * collector given out writes into the same payload object, so a later put on an existing key
 * replaces the earlier value. Nothing here catches errors, so a collector that throws stops the
 * rest and leaves the payload partly filled.
 */
package unnamed

import android.content.Context

/** Runs every collector file of the app-active event, each writing its keys into the event's payload. */
internal suspend fun collectAll(context: Context, event: AppActiveEvent) {
    val out = event.payload
    // First, before the installation id is read (and made) by deviceUIDs and installationID.
    collectFirstRunFlag(event, context, out)
    AccountsCollector(context, event, out).collect()
    collectAppLocale(context, event, out)
    collectAppVersion(context, event, out)
    ApplicationsInfoCollector(context, out).collect()
    AvailableSystemCapacityCollector(event, out).collect()
    collectBatteryInfo(event, context, out)
    collectDeviceUids(context, out)
    collectKernelInfo(event, out)
    collectLockState(event, context, out)
    collectSimulatorInfo(event, out)
    collectSysEnviron(out)
    collectUnknownAppsSetting(event, context, out)
    collectWallpapers(event, context, out)
    CpuCountCollector(event, out).collect()
    collectCurrency(context, event, out)
    DefaultBrowserCollector(event, out).collect()
    DeviceAppUidCollector(context, event, out).collect()
    collectDeviceSettings(context, out)
    collectDeviceType(event, out)
    collectDri(out)
    collectDrmEngines(context, event, out)
    InstallationIdCollector(context, event, out).collect()
    KeyboardLanguagesCollector(context, event, out).collect()
    collectLocale(event, out)
    ManufacturerFeaturesCollector(context, event, out).collect()
    OsBuildCollector(event, out).collect()
    OsVersionCollector(event, out).collect()
    PlatformCollector(event, out).collect()
    RomBuildInfoCollector(event, out).collect()
    SystemFeaturesCollector(context, out).collect()
    collectSystemProps(out)
    // Unlike its neighbours, collectTelephony is passed only the context and the event, not out.
    collectTelephony(context, event)
    TotalMemoryCollector(context, event, out).collect()
    TotalSystemCapacityCollector(event, out).collect()
    UsersInfoCollector(context, event, out).collect()
    VendorCollector(event, out).collect()
    // Last in the list, so its keys are written after all the others.
    WebViewPackageCollector(event, out).collect()
}
