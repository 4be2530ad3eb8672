package com.nd.union.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.union.R;
import com.nd.union.view.callback.AlertCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionViewsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private int confirms;

    private AlertCallback callback(final boolean closable) {
        return new AlertCallback() {
            @Override
            public boolean closable() {
                return closable;
            }

            @Override
            public void confirm() {
                confirms++;
            }
        };
    }

    private String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void toastShowsItsText() {
        UnionToast.showToast(activity, "Code redeemed");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Code redeemed", ((TextView) toast.getView().findViewById(R.id.nd_union_text)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void alertShowsTitleContentAndConfirm() {
        AlertDialog dialog = new AlertDialog(activity, "Sign-in notice", "Please <b>check</b> your account", "",
                callback(false));
        dialog.show();
        assertEquals("Sign-in notice", text(dialog, R.id.nd_union_tv_dialog_title));
        assertEquals("Please check your account", text(dialog, R.id.nd_union_tv_confirm_content));
        assertEquals(activity.getString(R.string.nd_union_alert_default_confirm_tip),
                text(dialog, R.id.nd_union_tv_confirm_btn_confirm));

        // not closable: confirm runs, the dialog stays
        dialog.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
        assertEquals(1, confirms);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void alertFromResourceWithoutTitle() {
        AlertDialog dialog = new AlertDialog(activity, R.string.nd_union_login_with_risky_content, callback(true));
        dialog.show();
        assertEquals(activity.getString(R.string.nd_union_login_with_risky_content),
                text(dialog, R.id.nd_union_tv_confirm_content));
        assertEquals(View.GONE, dialog.findViewById(R.id.nd_union_layout_login_title).getVisibility());
        dialog.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirms);

        // no text resource: an empty alert, not a crash
        AlertDialog empty = new AlertDialog(activity, 0, null);
        empty.show();
        assertEquals("", text(empty, R.id.nd_union_tv_confirm_content));
        empty.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
        assertFalse(empty.isShowing());
    }
}
