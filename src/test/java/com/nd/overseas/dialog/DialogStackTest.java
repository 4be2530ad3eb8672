/*
 * Exercises DialogManager's stack through DialogLauncher. Each test opens alert or confirm
 * dialogs, clicks their buttons by resource id, and checks which dialog DialogManager reports as
 * current and which are still showing. The listener helpers append to the shared calls list, so
 * its contents show which callbacks ran and in what order. The tests cover re-showing a hidden
 * dialog after the confirm above it closes, the isReady gate on closing an alert, closing only the
 * dialogs of a destroyed activity, and replacing a pooled dialog that belongs to another activity.
 */
package com.nd.overseas.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.ui.callback.ConfirmListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opening, closing and re-showing through DialogManager, and the alert/confirm buttons. */
public class DialogStackTest extends SdkTestBase {

    /**
     * Callback names in firing order. JUnit 4 builds a new test instance for each test method, so
     * every test starts with an empty list.
     */
    final List<String> calls = new ArrayList<String>();

    /**
     * Gives an alert listener whose isReady answer is fixed. onConfirm only logs "confirm", so
     * calls.size() counts confirm clicks whether or not the alert then closed.
     */
    ConfirmListener alertListener(final boolean ready) {
        return new ConfirmListener() {
            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        };
    }

    @Test
    public void confirmButtonsCallTheAdapterThenReShowTheDialogBelow() {
        DialogLauncher.showAlertDialog(activity, "below", "under the confirm", "ok", alertListener(true));
        BaseDialog below = DialogManager.getCurrentDialog();
        LifecycleAdapter adapter = new LifecycleAdapter() {
            @Override
            public void onStart() {
                calls.add("left");
            }

            @Override
            public void onStop() {
                calls.add("right");
            }
        };
        // The lower alert is hidden first, so the later VISIBLE check proves that closing the
        // confirm dialog re-showed it.
        below.hide();
        // In this resource-id overload, a title of 0 leaves the title view GONE, and the confirm
        // button shows the last text, nd_pay_bind, as the asserts below check.
        DialogLauncher.showConfirmDialog(activity, 0, Res.string.nd_alert_pay_content, Res.string.nd_pay_continue, Res.string.nd_pay_bind, adapter);
        BaseDialog confirm = DialogManager.getCurrentDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals(activity.getString(Res.string.nd_alert_pay_content), text(confirm, Res.id.nd_tv_confirm_content));
        assertEquals(activity.getString(Res.string.nd_pay_bind), text(confirm, Res.id.nd_tv_confirm_btn_confirm));
        assertEquals(View.GONE, confirm.findViewById(Res.id.nd_tv_dialog_title).getVisibility());

        // Cancel closes the confirm dialog, and DialogManager falls back to the hidden alert,
        // whose window is visible again.
        click(confirm, Res.id.nd_tv_confirm_btn_cancel);
        assertFalse(confirm.isShowing());
        assertSame(below, DialogManager.getCurrentDialog());
        assertEquals(View.VISIBLE, below.getWindow().getDecorView().getVisibility());

        DialogLauncher.showConfirmDialog(activity, "t", "m", "l", "r", adapter);
        click(DialogManager.getCurrentDialog(), Res.id.nd_tv_confirm_btn_confirm);
        // Only the adapter has written to calls: "left" from the earlier cancel click and "right"
        // from this confirm click. So cancel maps to onStart and confirm maps to onStop.
        assertEquals("[left, right]", calls.toString());
    }

    @Test
    public void alertAlwaysConfirmsButClosesOnlyWhenReady() {
        // With a null title and null button text, the button falls back to nd_confirm.
        DialogLauncher.showAlertDialog(activity, null, "m", null, alertListener(true));
        AlertDialog ready = (AlertDialog) DialogManager.getCurrentDialog();
        assertEquals(activity.getString(Res.string.nd_confirm), text(ready, Res.id.nd_tv_confirm_btn_confirm));
        click(ready, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(1, calls.size());
        assertFalse(ready.isShowing());
        // A ready listener lets one click both confirm and close the alert, which leaves the stack
        // empty.
        assertNull(DialogManager.getCurrentDialog());

        // the forced-bind alert answers isReady false: its button must still act, and the alert stays
        DialogLauncher.showAlertDialog(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_confirm_tip, alertListener(false));
        BaseDialog alert = DialogManager.getCurrentDialog();
        click(alert, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(2, calls.size());
        assertTrue(alert.isShowing());
        assertSame(alert, DialogManager.getCurrentDialog());
    }

    @Test
    public void destroyingTheActivityClosesItsDialogsOnly() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLauncher.showAlertDialog(other, "other", "m", "ok", alertListener(true));
        BaseDialog kept = DialogManager.getCurrentDialog();
        // A loading dialog of the test activity sits between the other activity's alert and the
        // confirm dialog.
        DialogManager.showLoadingDialog(activity);
        DialogLauncher.showConfirmDialog(activity, "t", "m", "l", "r", new LifecycleAdapter() {
        });
        BaseDialog confirm = DialogManager.getCurrentDialog();

        // Only the test activity is destroyed, through its controller. Its confirm dialog closes,
        // while the other activity's alert becomes current again and keeps showing.
        controller.pause().stop().destroy();
        assertFalse(confirm.isShowing());
        assertSame(kept, DialogManager.getCurrentDialog());
        assertTrue(kept.isShowing());
    }

    @Test
    public void aPooledDialogOfAnotherActivityIsReplacedNotReused() {
        DialogLauncher.showAlertDialog(activity, "a", "m", "ok", alertListener(true));
        BaseDialog first = DialogManager.getCurrentDialog();
        DialogLauncher.showConfirmDialog(activity, "t", "m", "l", "r", new LifecycleAdapter() {
        });
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        // the old alert is closed while the pool is walked; the walk goes on to the confirm dialog
        DialogLauncher.showAlertDialog(other, "b", "m", "ok", alertListener(true));
        // The new alert is a separate dialog bound to the other activity, and the first activity's
        // alert has been closed.
        BaseDialog second = DialogManager.getCurrentDialog();
        assertNotSame(first, second);
        assertSame(other, second.getActivityContext());
        assertFalse(first.isShowing());

        // After clearDialogs there is no current dialog.
        DialogManager.clearDialogs();
        assertNull(DialogManager.getCurrentDialog());
    }
}
