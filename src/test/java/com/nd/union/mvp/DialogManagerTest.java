/*
 * Checks the mvp DialogManager's static stack of dialogs. Three empty BaseDialog subclasses make
 * stack entries distinguishable by class, and two activities check that dialogs belong to the
 * activity they were shown for. tearDown clears the shared static stack after each test.
 */
package com.nd.union.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    /**
     * Empty dialogs that differ only by class, which is what showDialog looks them up by.
     */
    public static class First extends BaseDialog {
        public First(Activity activity) {
            super(activity);
        }
    }

    public static class Second extends BaseDialog {
        public Second(Activity activity) {
            super(activity);
        }
    }

    public static class Third extends BaseDialog {
        public Third(Activity activity) {
            super(activity);
        }
    }

    private Activity one;
    private Activity two;

    @Before
    public void setUp() {
        one = Robolectric.setupActivity(Activity.class);
        two = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        DialogManager.clear();
    }

    @Test
    public void stackOfDialogs() {
        DialogManager.showDialog(First.class, one);
        BaseDialog first = DialogManager.getCurrent();
        DialogManager.showDialog(Second.class, one);
        BaseDialog second = DialogManager.getCurrent();
        assertTrue(first instanceof First && second instanceof Second && second.isShowing());

        // shown again by class: the same dialog comes back on top
        DialogManager.showDialog(First.class, one);
        // Showing a class already on the stack for the same activity reuses that instance and
        // moves it to the top.
        assertSame(first, DialogManager.getCurrent());

        // back closes the top one and shows the one below
        assertSame(second, DialogManager.back());
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // hideCurrent only hides the top dialog: it stays current, unlike closeCurrent below.
        DialogManager.hideCurrent();
        assertSame(second, DialogManager.getCurrent());
        assertFalse(second.isShowing());

        DialogManager.closeCurrent();
        assertNull(DialogManager.getCurrent());
        // back on an empty stack returns null.
        assertNull(DialogManager.back());
    }

    @Test
    public void dialogsBelongToTheirActivity() {
        DialogManager.showDialog(First.class, one);
        BaseDialog firstOfOne = DialogManager.getCurrent();
        DialogManager.showDialog(Second.class, one);
        DialogManager.showDialog(Third.class, two);
        BaseDialog thirdOfTwo = DialogManager.getCurrent();

        // same class for another activity: the old one is closed while two pooled dialogs follow it
        DialogManager.showDialog(First.class, two);
        BaseDialog firstOfTwo = DialogManager.getCurrent();
        // A new First is built for activity two, not the one pooled for activity one.
        assertNotSame(firstOfOne, firstOfTwo);
        assertFalse(firstOfOne.isShowing());

        // Only activity two's dialogs are closed; the top of what remains is activity one's
        // Second.
        DialogManager.clearByContext(two);
        assertFalse(firstOfTwo.isShowing() || thirdOfTwo.isShowing());
        assertTrue(DialogManager.getCurrent() instanceof Second);
    }
}
