/*
 * Checks the three MsgBoxUtils helpers on a bare Activity: alert shows a titled message with a
 * cancel button, confirm hands its listener the button that was clicked, and toast shows its text.
 * Dialogs are read back through ShadowAlertDialog, which tracks framework android.app.AlertDialog
 * instances.
 */
package com.edu.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.edu.zone.utils.MsgBoxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxUtilsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertShowsTheMessageWithCancel() {
        MsgBoxUtils.alert(activity, "端口已断开");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle());
        assertEquals("端口已断开", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void confirmCallsItsListenerOnOk() {
        AtomicBoolean accepted = new AtomicBoolean();
        // The flag becomes true only when the positive button is the one reported to the listener.
        MsgBoxUtils.confirm(activity, "确认删除？", (dialog, which) -> accepted.set(which == DialogInterface.BUTTON_POSITIVE));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper, which must be idled
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accepted.get());
    }

    @Test
    public void toastShowsTheText() {
        MsgBoxUtils.toast(activity, "保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
