/*
 * Builds the download confirm dialog for an ad that offers an app and forwards its two buttons to
 * the caller's listener. The caller must call show on the returned Dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /**
     * Builds, and does not show, the download confirm dialog naming the app. It is built on the
     * current activity where there is one, since an application context cannot show a dialog.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Prefers the resumed activity tracked by UnionActivityUtils; the passed context is used
        // only when none is resumed.
        Context dialogContext = activity != null ? activity : context;
        return new AlertDialog.Builder(dialogContext)
                .setMessage(dialogContext.getString(R.string.download_dialog_message, adInfo.appName))
                .setPositiveButton(R.string.download_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDownload();
                    }
                })
                .setNegativeButton(R.string.download_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
