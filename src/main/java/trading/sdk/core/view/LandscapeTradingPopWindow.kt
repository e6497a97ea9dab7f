package trading.sdk.core.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup

/**
 * Landscape: the full height, the right 60% of the screen.
 */
class LandscapeTradingPopWindow(activity: Activity) : TradingH5PopWindow(
    activity, Gravity.END, (activity.resources.displayMetrics.widthPixels * 0.6).toInt(),
    ViewGroup.LayoutParams.MATCH_PARENT
)
