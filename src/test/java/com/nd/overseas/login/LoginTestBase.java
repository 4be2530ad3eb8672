package com.nd.overseas.login;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;

/** The SDK initialised against the stand-in account server, one activity, nobody logged in. */
public abstract class LoginTestBase extends SdkTestBase {

    /** Runs the loopers until a dialog other than a loading one is on top and not {@code old}. */
    static BaseDialog awaitDialog(BaseDialog old) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        BaseDialog top = null;
        while (System.currentTimeMillis() < end) {
            idle();
            top = DialogManager.getCurrentDialog();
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
}
