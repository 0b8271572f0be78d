package unnamed

import android.content.Context

/** Kinds of referral data. */
enum class ReferralType { REFERRER }

/** Referral data an activity was opened with, e.g. its data URI. */
class ReferrerEvent(
    @JvmField val referralType: ReferralType,
    @JvmField val value: String,
    @JvmField val flags: Int
) : ForterEvent(EventType.REFERRER) {
    override suspend fun collect(context: Context) {
        payload.put("type", referralType.name).put("value", value).put("flags", flags)
    }
}
