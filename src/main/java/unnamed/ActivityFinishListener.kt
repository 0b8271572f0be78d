/*
 * Binds a NavigationClickListener to the activity, passing Activity.RESULT_CANCELED as its second
 * argument.
 */
package unnamed

import android.app.Activity

class ActivityFinishListener(activity: Activity) :
    NavigationClickListener(activity, Activity.RESULT_CANCELED)
