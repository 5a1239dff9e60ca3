/*
 * Rate-limits user actions across the app: checkRapidAction returns true when called less than a
 * second after the last accepted call, and shows at most one warning dialog at a time. The
 * warningShown flag is shared with DismissClickListener, which clears it when the dialog's button
 * is pressed.
 */
package com.fenrirex.mergelife.common;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.dialog.CustomDialog;

public final class ClickThrottle {
    static boolean warningShown = false;

    private static long lastClickTime = 0L;

    public static synchronized boolean checkRapidAction() {
        long curTime = System.currentTimeMillis();

        // Example: a call accepted at t=5000 ms and another at 5800 gives 800 < 1000, so the
        // second is rejected; a call at 6000 passes.
        if (curTime - lastClickTime < 1000L) { // 1 sec timeout
            if (!warningShown) {
                CustomDialog dialog = new CustomDialog(IMClientApp.getInstance().getDialogContext());
                dialog.setTitleText("操作提示");
                dialog.setMessage("您的操作过于频繁，请稍后重试。");
                dialog.setPositiveButton(R.string.ok, new DismissClickListener(dialog));
                warningShown = true;
                dialog.show();
            }

            return true;
        }

        // Only accepted calls move the window, so a stream of rejected taps never pushes it
        // further out.
        lastClickTime = curTime;

        return false;
    }
}
