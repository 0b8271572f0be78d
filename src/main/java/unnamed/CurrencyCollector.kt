/*
 * When the currency flag is on, derives a currency code from the SIM country and writes it under
 * currency, falling back to the default locale's country when that throws and to FAILURE when both
 * fail.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Currency
import java.util.Locale
import org.json.JSONObject

fun collectCurrency(context: Context, event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().isEnabled("currency")) return

    var currency: String

    try {
        val telephonyManager = SystemUtils.getSystemService(
            context,
            Context.TELEPHONY_SERVICE,
            TelephonyManager::class.java
        )
        
        // A null telephony service gives FAILURE at once; only a thrown exception reaches the
        // default-locale fallback.
        if (telephonyManager != null) {
            val simCountryISO = telephonyManager.getSimCountryIso()
            // A SIM ISO of "us" becomes "US" and yields USD; an empty or unsupported country makes
            // Currency.getInstance throw, which sends control to the fallback.
            currency = Currency.getInstance(Locale("", simCountryISO.uppercase(Locale.ROOT))).currencyCode
        } else {
            currency = "FAILURE"
        }
    } catch (ex: Exception) {
        try {
            val defaultLocale = Locale.getDefault()
            if (!TextUtils.isEmpty(defaultLocale.country)) {
                currency = Currency.getInstance(defaultLocale).currencyCode
            } else {
                currency = "FAILURE"
            }
        } catch (ignore: Exception) {
            currency = "FAILURE"
        }
    }

    json.put("currency", currency)
}
