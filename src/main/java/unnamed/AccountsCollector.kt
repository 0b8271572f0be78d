/*
 * Reports the types of the device's accounts as a JSON array under "accounts" in the shared info
 * object. This only happens when the "accounts" flag is enabled. Accounts are read only when this
 * process holds GET_ACCOUNTS.
 */
package unnamed

import android.Manifest
import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import org.json.JSONArray
import org.json.JSONObject

internal class AccountsCollector(
    private val context: Context,
    private val event: AppActiveEvent,
    private val info: JSONObject,
) {
    suspend fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("accounts")) {
            val jsAccounts = JSONArray()
            try {
                if (context.checkPermission(
                        Manifest.permission.GET_ACCOUNTS,
                        Process.myPid(),
                        Process.myUid()
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val acm = AccountManager.get(context)
                    val arAccounts = acm.accounts
                    // only the account types are reported
                    for (a in arAccounts) {
                        jsAccounts.put(a.type)
                    }
                }
            } catch (ignore: Exception) { }
            // Put outside the try, so the key is present even when the permission is missing or
            // AccountManager throws; types added before an exception are kept, and without the
            // permission the array stays empty.
            info.put("accounts", jsAccounts)
        }
    }
}
