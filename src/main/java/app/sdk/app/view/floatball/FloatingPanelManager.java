/*
 * Owns one popup holding the float ball. update builds a new ball for currentActivity, and show
 * puts it at the left edge, vertically centred. dismiss takes it down, and hide also drops it.
 * Call update first, then show once the anchor has a window; after hide, show does nothing until
 * update runs again.
 */
package app.sdk.app.view.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galravex.lib.util.ProxyUtils;
import com.galravex.login.SDKLoginManager;

/**
 * 悬浮球：登录后显示在游戏界面上，点击打开账号中心
 */
public class FloatingPanelManager {

    private static FloatingPanelManager instance;

    /**
     * 显示悬浮球的游戏界面，LoginModuleService.onResume时设置
     */
    public static Activity currentActivity;

    private PopupWindow popupWindow;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized FloatingPanelManager getInstance() {
        if (instance == null) {
            instance = new FloatingPanelManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 按当前界面重新创建悬浮球
     */
    public void update() {
        final Activity activity = currentActivity;
        if (activity == null) {
            // With no current screen there is nothing to attach to, so any earlier popup is kept
            // as it is.
            return;
        }
        ImageView ball = new ImageView(activity);
        ball.setImageResource(ProxyUtils.getDrawable(activity, "gm_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the activity captured at update time, not whatever
                // currentActivity holds later.
                SDKLoginManager.INSTANCE.gameAccount(activity);
            }
        });
        // 48 dp in pixels: density 2.0 gives 96 by 96, and the cast drops any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(ball, size, size);
    }

    /**
     * 在界面左侧显示，需在界面布局完成后调用（PanelShowTask）
     */
    public void show(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing() && anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 关闭并释放悬浮球，下次显示前需update
     */
    public void hide() {
        dismiss();
        popupWindow = null;
    }
}
