/*
 * Builds the union AlertDialog from strings and from a string resource id. Its confirm button runs
 * a callback that counts calls and reports the dialog as not closable. The checks cover the
 * rendered title and content, the default confirm text and the dialog staying open.
 */
package com.nd.union.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.view.callback.AlertCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionViewsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Counts confirm calls from every callback() instance, since they all share this field.
     */
    private int confirms;

    private AlertCallback callback() {
        return new AlertCallback() {
            @Override
            public boolean closable() {
                // Not closable, so confirm must leave the dialog showing.
                return false;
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
    public void alertShowsTitleContentAndConfirm() {
        // The content is HTML and the confirm text is empty, which selects the default confirm
        // tip.
        AlertDialog dialog = new AlertDialog(activity, "Sign-in notice", "Please <b>check</b> your account", "",
                callback());
        dialog.show();
        assertEquals("Sign-in notice", text(dialog, R.id.nd_union_tv_dialog_title));
        // The markup is rendered, so the text view holds the words without the <b> tags.
        assertEquals("Please check your account", text(dialog, R.id.nd_union_tv_confirm_content));
        assertEquals(activity.getString(R.string.nd_union_alert_default_confirm_tip),
                text(dialog, R.id.nd_union_tv_confirm_btn_confirm));

        // not closable: confirm runs, the dialog stays
        dialog.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
        assertEquals(1, confirms);
        assertTrue(dialog.isShowing());

        // built from no string resource: no content, and the layout's title and button
        AlertDialog empty = new AlertDialog(activity, 0, callback());
        empty.show();
        assertEquals("", text(empty, R.id.nd_union_tv_confirm_content));
    }
}
