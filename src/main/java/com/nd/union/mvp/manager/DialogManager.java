/*
 * Keeps a process-wide stack of dialogs in one static Vector whose last entry is the current
 * dialog, and reuses, creates, shows, hides and closes them. The instanceDialog methods reuse a
 * pooled dialog of the exact requested class when it belongs to the same Activity, moving it to
 * the top. Otherwise they build a new one by reflection through a public constructor whose first
 * parameter is Activity. The showDialog variants and showLoadingDialog call instanceDialog and
 * then show the result. Every method is static synchronized, so all of them share the class lock
 * and nested calls re-enter it.
 */
package com.nd.union.mvp.manager;

import android.app.Activity;
import android.util.Log;

import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.mvp.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * 弹窗管理
 */
public final class DialogManager {
    /**
     * Ordered from oldest to newest; back, getCurrent, closeCurrent and hideCurrent all treat the
     * last element as the current dialog.
     */
    private static Vector<BaseDialog> mDialogPools = new Vector<BaseDialog>();
    private static String TAG = "DialogManager";

    /**
     * Closes the top dialog, then reads the last entry again and shows it, so which dialog appears
     * depends on how closeDialog changed the pool. Returns null when the pool is empty.
     */
    public static synchronized BaseDialog back() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            mDialogPools.get(mDialogPools.size() - 1).closeDialog();

            if (mDialogPools.size() > 0) {
                BaseDialog current = mDialogPools.get(mDialogPools.size() - 1);
                if (current != null) {
                    current.show();
                    return current;
                }
            }
        }
        return null;
    }

    public static synchronized BaseDialog getCurrent() {
        Log.d(TAG, "DialogManager->getCurrent");
        BaseDialog dialog = null;

        if ((mDialogPools != null) && !(mDialogPools.isEmpty())) {
                dialog = mDialogPools.get(mDialogPools.size() - 1);
        }

        return dialog;
    }

    public static synchronized void closeCurrent() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            mDialogPools.get(mDialogPools.size() - 1).closeDialog();
        }
    }

    public static synchronized void hideCurrent() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            mDialogPools.get(mDialogPools.size() - 1).hide();
        }
    }

    /**
     * Appends with no duplicate check, which makes the dialog current. A null argument throws
     * NullPointerException from the log call.
     */
    public static synchronized void add(BaseDialog baseDialog) {
        Log.d(TAG, "add->" + baseDialog.toString());
        mDialogPools.add(baseDialog);
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    /**
     * Vector.remove(Object) removes only the first equal entry; a dialog that is not in the pool
     * leaves it unchanged.
     */
    public static synchronized void remove(BaseDialog baseDialog) {
        Log.d(TAG, "remove->" + baseDialog.toString());
        if (mDialogPools.contains(baseDialog)) {
            mDialogPools.remove(baseDialog);
        }
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    public static synchronized void clear() {
        Log.d(TAG, "clear->" + mDialogPools.size());
        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Walks from the end, so removing entry i here or in closeDialog does not shift the
            // indices still to be visited.
            for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                BaseDialog current = mDialogPools.get(i);
                if (current != null) {
                    current.closeDialog();
                } else {
                    mDialogPools.remove(i);
                }
            }
        }
    }

    /**
     * Closes only dialogs whose activity is the same instance as context. An exception is
     * swallowed and ends the loop, so dialogs not yet visited stay open.
     */
    public static synchronized void clearByContext(Activity context) {
        if (context == null) {
            return;
        }
        try {
            if (mDialogPools != null && mDialogPools.size() > 0) {
                for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                    BaseDialog current = mDialogPools.get(i);
                    if (current != null) {
                        Activity activity = current.getActivityContext();
                        if (activity == context) {
                            current.closeDialog();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static synchronized BaseDialog instanceDialog(Class<?> dialogClass, Activity context) {

        // 对象池中查找
        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Iterates over a copy because the remove and add below, and possibly closeDialog,
            // change mDialogPools inside the loop, which would break the live Vector's fail-fast
            // iterator.
            for (BaseDialog baseDialog : new Vector<BaseDialog>(mDialogPools)) {
                if (baseDialog != null && (baseDialog.getClass() == dialogClass)) {
                    // 弹出的Dialog相同类型，但context不同，销毁
                    if (baseDialog.getActivityContext() != context) {
                        baseDialog.closeDialog();
                        continue;
                    }

                    // Moving the match to the end makes it the current dialog for getCurrent and
                    // back.
                    mDialogPools.remove(baseDialog);
                    mDialogPools.add(baseDialog);
                    return baseDialog;
                }
            }
        }


        // 新建
        try {
            // getConstructor finds only a public constructor whose sole parameter is exactly
            // Activity; any reflection failure is printed and null is returned.
            Constructor<?> dialogConstructor = dialogClass.getConstructor(new Class[]{Activity.class});
            dialogConstructor.setAccessible(true);
            Object object = dialogConstructor.newInstance(context);
            dialogConstructor.setAccessible(false);

            return (BaseDialog) object;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    public static synchronized void showDialog(Class dialogClass, Activity context) {
        BaseDialog dialog = instanceDialog(dialogClass, context);
        if (dialog != null) {
            dialog.show();
        }
    }


    public static synchronized BaseDialog showDialog(Class dialogClass, Activity context, Class[] parameter, Object[] params) {
        BaseDialog dialog = instanceDialog(dialogClass, context, parameter, params);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * First records whether any pooled dialog already has the requested class. When isPostDelayed
     * is set and the current dialog is not a LoadingDialog, that dialog is closed if the class is
     * already pooled and only hidden otherwise. The current dialog is read before instanceDialog
     * reorders the pool.
     */
    public static synchronized BaseDialog showDialog(Class newDialog, Activity context, boolean isPostDelayed, Class[]
            parameter, Object[]
                                                         params) {
        boolean isInQueue = false;
        BaseDialog baseDialog = getCurrent();
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog dialog : mDialogPools) {
                if (dialog != null && (dialog.getClass() == newDialog)) {
                    isInQueue = true;
                }
            }
        }
        if (isPostDelayed && baseDialog != null && !(baseDialog instanceof LoadingDialog)) {
            if (isInQueue) {
                baseDialog.closeDialog();
            } else {
                baseDialog.hide();
            }
        }

        BaseDialog needDialog = instanceDialog(newDialog, context, parameter, params);
        if (needDialog != null) {
            needDialog.show();
        }

        return needDialog;
    }

    public static synchronized BaseDialog instanceDialog(Class<?> dialogClass, Activity context, Class[]
                                                         parameterTypes, Object[] parameterObjects) {


        // 对象池中查找
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog baseDialog : new Vector<BaseDialog>(mDialogPools)) {
                if (baseDialog != null && (baseDialog.getClass() == dialogClass)) {
                    // 弹出的Dialog相同类型，但context不同，销毁
                    if (baseDialog.getActivityContext() != context) {
                        baseDialog.closeDialog();
                        continue;
                    }

                    mDialogPools.remove(baseDialog);
                    mDialogPools.add(baseDialog);
                    return baseDialog;
                }
            }
        }

        // This check sits outside the try, so a length mismatch reaches the caller as an exception
        // instead of a null result. It is reached only when no pooled dialog was reused; null
        // arrays fail here with NullPointerException.
        if (parameterTypes.length != parameterObjects.length) {
            throw new RuntimeException("参数错误:长度不一致");
        }

        // 新建
        try {
            int parameterLength = parameterTypes.length;
            // Prepends Activity to the types and context to the arguments: types {String.class}
            // with objects {"x"} look up (Activity, String) and call it with (context, "x"). Types
            // must equal the declared ones exactly, or the lookup fails and null is returned.
            Class[] classes = new Class[parameterLength + 1];
            classes[0] = Activity.class;
            System.arraycopy(parameterTypes, 0, classes, 1, parameterLength);

            Constructor<?> dialogConstructor = dialogClass.getConstructor(classes);
            dialogConstructor.setAccessible(true);

            Object[] parameters = new Object[parameterLength + 1];
            parameters[0] = context;
            System.arraycopy(parameterObjects, 0, parameters, 1, parameterLength);

            Object object = dialogConstructor.newInstance(parameters);
            dialogConstructor.setAccessible(false);

            return (BaseDialog) object;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static synchronized void hideLoadingDialog() {

        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Iterates the live pool but stops after closing the first LoadingDialog found from
            // the oldest end, so each call closes at most one.
            for (BaseDialog baseDialog : mDialogPools) {
                if (baseDialog != null && (baseDialog.getClass() == LoadingDialog.class)) {
                    baseDialog.closeDialog();
                    break;
                }
            }
        }

    }

    /**
     * Goes through the single-argument showDialog, so a LoadingDialog already pooled for the same
     * activity is moved to the top and shown again rather than created anew.
     */
    public static synchronized void showLoadingDialog(Activity activity) {
        showDialog(LoadingDialog.class, activity);
    }
}
