/*
 * Builds three AlertDialogs, each passing the same theme value to the Builder: a login prompt that
 * opens LoginActivity, a take-photo or album picker, and a save-picture menu. The last two cast
 * the context to WebXxActivity and call back into it, so they work only when shown from that
 * activity. None of the static methods uses the stored mContext.
 */
package com.raldarel.mtnets.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.activity.WebXxActivity;

public class GetAlertDialog {

    Context mContext;

    public GetAlertDialog(Context context) {
        mContext = context;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the passed context is not an
     * Activity, such as an application context.
     */
    public static void GetLoginAlertDialog(final Context context) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getText(R.string.need_login).toString());
        new AlertDialog.Builder(context, 5).setTitle(R.string.progress_tip)
                .setMessage(ssb)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("", null)
                .create().show();

    }

    public static void GetPhotoAlertDialog(final Context context, String maxPhotos) {

        // Copied to a final local so the anonymous listeners below can capture it.
        final String finalMaxPhotos = maxPhotos;
        new AlertDialog.Builder(context, 5).setItems(
                new String[]{"拍摄照片", "手机相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 takes a photo and 1 opens the
                        // album, both passing the photo limit along.
                        switch (which) {
                            case 0:
                                 ((WebXxActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((WebXxActivity) context).onTakePhotoClick(finalMaxPhotos);
                                    }
                                });
                                break;
                            case 1:
                                ((WebXxActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((WebXxActivity) context).onLocalPictureClick(finalMaxPhotos);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // The Cancel button and a cancel by back key or outside touch both call uploadCall
            // with 1, so each way of closing without a choice reaches the activity the same way.
            public void onClick(DialogInterface dialog, int which) {
                ((WebXxActivity) context).uploadCall(new Integer(1));
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((WebXxActivity) context).uploadCall(new Integer(1));
            }
        }).show();

    }


    /**
     * Offers a single save item that hands imgUrl to the activity; the Cancel listener does
     * nothing beyond the dialog's own dismissal.
     */
    public static void savePhotoAlertDialog(final Context context, final String imgUrl) {
        new AlertDialog.Builder(context, 5).setItems(new String[]{"保存照片"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ((WebXxActivity) context).savePictureToLocalAlbum(imgUrl);
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .create().show();
    }
}
