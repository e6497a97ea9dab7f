package trading.sdk.core.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup

/**
 * Portrait: the full width, the lower 85% of the screen.
 */
class PortraitTradingPopWindow(activity: Activity) : TradingH5PopWindow(
    activity, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
    (activity.resources.displayMetrics.heightPixels * 0.85).toInt()
)
