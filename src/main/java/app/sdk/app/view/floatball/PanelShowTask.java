/*
 * A deferred call to show with a fixed manager and anchor; show itself skips when the anchor still
 * has no window token.
 */
package app.sdk.app.view.floatball;

import android.view.View;

/**
 * 悬浮球需要界面的窗口，所以post到界面的decorView上，布局完成后显示
 */
public class PanelShowTask implements Runnable {
    private final FloatingPanelManager manager;
    private final View anchor;

    public PanelShowTask(FloatingPanelManager manager, View anchor) {
        this.manager = manager;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        manager.show(anchor);
    }
}
