package com.nd.overseas.login;

import android.widget.TextView;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;
import com.nd.overseas.r.Res;

/** The SDK initialised against the stand-in account server, one activity, nobody logged in. */
public abstract class LoginTestBase extends SdkTestBase {

    /** Runs the loopers until a dialog other than a loading one is on top and not {@code old}. */
    static BaseDialog awaitDialog(BaseDialog old) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        BaseDialog top = null;
        while (System.currentTimeMillis() < end) {
            idle();
            top = DialogManager2.getCurrentDialog();
            if (top != null && top != old && !(top instanceof LoadingDialog)) {
                return top;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no new dialog; top is " + top);
    }

    /** How many requests of this action the server received. */
    int sent(int act) {
        int n = 0;
        for (String r : new java.util.ArrayList<String>(server.received)) {
            n += r.contains("\"Act\":" + act + ",") ? 1 : 0;
        }
        return n;
    }

    /** The text of the SDK's last toast (its own layout). */
    static String lastToast() {
        idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
