/*
 * Keeps a process-wide stack of dialogs in a static Vector, where the last element is the current,
 * top dialog. Callers register and unregister dialogs through addDialog and removeDialog. The
 * close helpers here only call closeDialog and do not take entries out of the pool themselves,
 * except for null entries in clearDialogs. The obtain and create paths first look for a pooled
 * instance of the exact requested class: one bound to another activity is closed and skipped, and
 * one bound to the same activity is moved to the top and returned. Otherwise a new instance is
 * built by reflection; it is not added to the pool here. Every public method is synchronized on
 * the class.
 */
package com.nd.overseas.dialog;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;
import com.nd.overseas.util.LogDebug;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * 对话框管理类
 */
public final class DialogManager {

    private static String tag = "DialogManager";

    /**
     * Insertion order is the stack order: index size()-1 is the current dialog and index 0 the
     * oldest.
     */
    private static Vector<BaseDialog> mDialogPools = new Vector<BaseDialog>();


    /**
     * No duplicate check: adding the same dialog twice leaves two entries, and removeDialog then
     * takes out only one.
     */
    public static synchronized void addDialog(BaseDialog dialog) {
        Log.d(tag, "add->" + dialog.toString());
        mDialogPools.add(dialog);
        Log.d(tag, "dialog pool size:" + mDialogPools.size());
    }

    /**
     * Vector.remove(Object) drops only the first equal entry, starting from the bottom of the
     * stack.
     */
    public static synchronized void removeDialog(BaseDialog dialog) {
        Log.d(tag, "remove->" + dialog.toString());
        if (mDialogPools.contains(dialog)) {
            mDialogPools.remove(dialog);
        }
        Log.d(tag, "dialog pool size:" + mDialogPools.size());
    }

    /**
     * Returns the top entry without removing it, or null when the pool is empty.
     */
    public static synchronized BaseDialog getCurrentDialog() {
        Log.d(tag, "DialogManager->getCurrent");
        if (mDialogPools == null || mDialogPools.isEmpty()) {
            return null;
        }
        int index = mDialogPools.size() - 1;

        return mDialogPools.get(index);
    }

    /**
     * 关闭进度框（只关闭找到的第一个）
     */
    public static synchronized void closeLoadingDialog() {
        // Scans from index 0, so the oldest LoadingDialog is closed. The exact class comparison
        // means subclasses of LoadingDialog are not matched.
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog currentDialog : mDialogPools) {
                if (currentDialog != null && currentDialog.getClass() == LoadingDialog.class) {
                    currentDialog.closeDialog();
                    break;
                }
            }
        }
    }

    /**
     * 关闭指定Activity的dialogs
     *
     * @param act 所属Activity
     */
    public static synchronized void closeDialogsOf(Activity act) {
        if (act == null) {
            return;
        }
        try {
            if (mDialogPools != null && mDialogPools.size() > 0) {
                BaseDialog currentDialog;
                // Walks by index from the top down, so if closeDialog takes its own entry out of
                // the pool, the lower indices still to be visited stay valid. An exception from
                // any close ends the loop silently, and older dialogs stay open.
                for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                    currentDialog = mDialogPools.get(i);
                    if (currentDialog != null) {
                        if (currentDialog.getActivityContext() == act) {
                            currentDialog.closeDialog();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 关闭全部对话框
     */
    public static synchronized void clearDialogs() {
        Log.d(tag, "clear->" + mDialogPools.size());
        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Same top-down walk as closeDialogsOf, for every activity. A null entry cannot be
            // closed, so it is removed directly.
            for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                BaseDialog currentDialog = mDialogPools.get(i);
                if (currentDialog != null) {
                    currentDialog.closeDialog();
                } else {
                    mDialogPools.remove(i);
                }
            }
        }
    }

    public static synchronized BaseDialog closeCurrentDialog() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Example: for a pool [A, B] where closing B removes it, A becomes the top, is shown
            // again, and is returned. A null is returned when the pool ends up empty.
            mDialogPools.get(mDialogPools.size() - 1).closeDialog();

            if (mDialogPools.size() > 0) {

                BaseDialog currentDialog = mDialogPools.get(mDialogPools.size() - 1);

                if (currentDialog != null) {
                    currentDialog.show();
                    return currentDialog;
                }
            }
        }
        return null;
    }

    /**
     * 显示进度框
     *
     * @param act Activity实例
     */
    public static synchronized void showLoadingDialog(Activity act) {
        showDialog(LoadingDialog.class, act);
    }

    public static synchronized void setLoadingMessage(Activity act, int message) {

        // Shows or reuses the loading dialog for this activity, then sets its message from a
        // string resource id. The instanceof check covers a null result from a failed
        // construction.
        BaseDialog base = showDialog(LoadingDialog.class, act);

        if (base != null && base instanceof LoadingDialog) {
            ((LoadingDialog) base).setMsg(message);
        }
    }

    /**
     * 显示对话框
     *
     * @param clazz 对话框Class
     * @param act   Activity
     * @return BaseDialog实例
     */
    public static synchronized BaseDialog showDialog(Class clazz, Activity act) {
        BaseDialog dialog = obtainDialog(clazz, act);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 获取dialog实例
     *
     * @param cls       对话框Class
     * @param activity  Activity
     */
    public static synchronized BaseDialog obtainDialog(Class<?> cls, Activity activity) {

        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Iterates over a copy, so closeDialog changing the real pool inside the loop cannot
            // break the iteration.
            for (BaseDialog dialog : new Vector<BaseDialog>(mDialogPools)) {
                if (dialog != null && dialog.getClass() == cls) {
                    // Example: the pool holds an X bound to act1 and X is requested for act2. The
                    // old X is closed and skipped, and a new X is built for act2.
                    if (dialog.getActivityContext() != activity) {
                        dialog.closeDialog();
                        continue;
                    }

                    // Remove and then add moves the reused dialog to the top, so getCurrentDialog
                    // returns it.
                    mDialogPools.remove(dialog);
                    mDialogPools.add(dialog);
                    return dialog;
                }
            }

        }

        try {
            // getConstructor finds only public constructors with exactly these parameter types. A
            // missing constructor, or one that throws, is caught below and yields null.
            Constructor<?> constructor = cls.getConstructor(Activity.class);

            //强行访问对象
            constructor.setAccessible(true);
            BaseDialog dialog = (BaseDialog) constructor.newInstance(activity);
            constructor.setAccessible(false);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示对话框
     *
     * @param clazz   对话框Class
     * @param act     Activity
     * @param params  参数列表
     * @param objects 参数内容
     * @return BaseDialog实例
     */
    public static synchronized BaseDialog showDialog(Class clazz, Activity act,
                                                     Class[] params, Object[] objects) {
        // The log tag is empty; LogDebug receives the activity along with each message.
        LogDebug.d("", "BaseDialog showDialog:" + clazz.getName(), act);
        BaseDialog dialog = createDialog(clazz, act, params, objects);
        if (dialog != null) {
            LogDebug.d("", "BaseDialog showDialog dialog:" + dialog, act);
            dialog.show();
        }
        LogDebug.d("", "BaseDialog showDialog end:", act);
        return dialog;
    }

    /**
     * 创建Dialog
     *
     * @param cls       对话框Class
     * @param activity  Activity
     * @param params    参数列表（不含Activity）
     * @param objects   参数内容（不含Activity）
     * @return BaseDialog实例
     */
    public static synchronized BaseDialog createDialog(Class<?> cls, Activity activity,
                                                       Class[] params, Object[] objects) {

        LogDebug.d("", "BaseDialog instanceDialog start:", activity);
        if (mDialogPools != null && mDialogPools.size() > 0) {
            LogDebug.d("", "BaseDialog instanceDialog mDialogPools'size:" + mDialogPools.size(), activity);
            // Pooled lookup works as in obtainDialog: exact class match, other-activity instances
            // closed, same-activity instance moved to the top. The objects given by the caller are
            // not applied to a reused instance.
            for (BaseDialog dialog : new Vector<BaseDialog>(mDialogPools)) {
                if (dialog != null && dialog.getClass() == cls) {

                    LogDebug.d("", "BaseDialog instanceDialog equals true", activity);
                    if (dialog.getActivityContext() != activity) {
                        LogDebug.d("", "BaseDialog instanceDialog equals true no same", activity);
                        dialog.closeDialog();
                        continue;
                    }
                    LogDebug.d("", "BaseDialog instanceDialog equals true same", activity);
                    mDialogPools.remove(dialog);
                    mDialogPools.add(dialog);
                    return dialog;
                }
            }

        }

        // Checked only after the pool search, so a pooled match is returned even if the two arrays
        // differ in length. Only a fresh construction throws here.
        if (params.length != objects.length) {
            LogDebug.d("", "BaseDialog instanceDialog RuntimeException", activity);
            throw new RuntimeException("参数错误:长度不一致");
        }
        try {

            // Activity is prepended to both arrays. Example: {String, String, String,
            // ConfirmListener} becomes {Activity, String, String, String, ConfirmListener}, with
            // the activity at index 0 of the argument array. The declared types must equal the
            // constructor's exactly; a subtype does not match.
            Class[] paramsWithActivity = new Class[params.length + 1];
            paramsWithActivity[0] = Activity.class;
            System.arraycopy(params, 0, paramsWithActivity, 1, params.length);
            Constructor<?> constructor = cls.getConstructor(paramsWithActivity);

            //强行访问对象
            constructor.setAccessible(true);
            Object[] objectsWithActivity = new Object[objects.length + 1];
            objectsWithActivity[0] = activity;
            System.arraycopy(objects, 0, objectsWithActivity, 1, objects.length);
            BaseDialog dialog = (BaseDialog) constructor.newInstance(objectsWithActivity);
            constructor.setAccessible(false);
            return dialog;
        } catch (Exception e) {
            LogDebug.d("", "BaseDialog instanceDialog Exception:" + e.getMessage(), activity);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对话框互斥
     *
     * @param clazz           对话框Class
     * @param activity        Activity
     * @param closeLastDialog true:关闭或隐藏当前对话框
     * @param params          参数列表
     * @param objects         参数内容
     */
    public static synchronized BaseDialog showDialogExclusive(Class clazz, Activity activity,
                                                              boolean closeLastDialog,
                                                              Class[] params, Object[] objects) {

        // Taken before anything changes, so the close-or-hide step below acts on the dialog that
        // was on top when the call began.
        BaseDialog currentDialog = getCurrentDialog();

        boolean classPooled = false;
        // True when any pooled entry has the exact requested class, whatever activity it belongs
        // to.
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog dialog : mDialogPools) {
                if (dialog != null && dialog.getClass() == clazz) {
                    classPooled = true;
                }
            }
        }

        // A LoadingDialog on top is never touched. Otherwise the top dialog is closed if the
        // requested class is already pooled, or hidden if it is not, so closeCurrentDialog can
        // later show it again. Example: with [UserCenter] pooled, requesting ThirdLogin hides
        // UserCenter.
        if (closeLastDialog) {

            if (currentDialog != null && !(currentDialog instanceof LoadingDialog)) {

                if (classPooled) {
                    currentDialog.closeDialog();
                } else {
                    currentDialog.hide();
                }
            }
        }
        BaseDialog dialog = createDialog(clazz, activity, params, objects);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
