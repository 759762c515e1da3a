/*
 * Static helper that shows a LoadProgressDialog with a message and keeps it in a shared list until
 * cancel() closes all listed dialogs and forgets them. The two show overloads differ only in the
 * third constructor argument: false, or the caller's value. BaseObserver calls cancel() on each
 * reply and each error, so a dialog shown before a request is closed when the answer arrives.
 */
package com.quabeza.peipei.net;

import android.content.Context;
import android.content.DialogInterface;

import com.quabeza.peipei.dialog.LoadProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks every dialog it shows, so cancel() can close all of them at once, whichever screen opened
 * them.
 */
public class ProgressDialog {
    /**
     * Because the list is static, each listed dialog, and the Context it was built with, stays
     * referenced until the next cancel().
     */
    private static List<LoadProgressDialog> dialogs = new ArrayList<>();

    public static void show(Context context, String message) {
        try {
            final LoadProgressDialog progressDialog = new LoadProgressDialog(context, message, false);
            progressDialog.setMessage(message);
            progressDialog.show();

            // 设置取消监听事件
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.cancel();
                }
            });

            // The dialog is added only after show() returned, so a dialog whose show threw is
            // never tracked.
            dialogs.add(progressDialog);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void show(Context context, String message, Boolean cancelable) {
        try {
            final LoadProgressDialog progressDialog = new LoadProgressDialog(context, message, cancelable);
            progressDialog.setMessage(message);
            progressDialog.show();

            // 设置取消监听事件
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.cancel();
                }
            });

            dialogs.add(progressDialog);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void cancel() {
        // Dialogs already closed by other means are skipped here, but the clear below still
        // removes them.
        for (LoadProgressDialog progressDialog : dialogs) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
        dialogs.clear();
    }
}
