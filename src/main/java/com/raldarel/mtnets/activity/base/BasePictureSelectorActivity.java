/*
 * Base activity for screens that let the user pick an image, either by taking a photo or by
 * choosing a stored one, and hand the chosen path to the subclass through getPicturePath. A camera
 * shot is written to a fixed file under FileManager.TMP_PATH and then shown in
 * PictureHandleActivity for preview. That screen's result, like PhotoChooseActivity's result for
 * stored pictures, carries picture_url and type extras, which returnChat forwards.
 * onActivityResult routes on the request code, so every screen started here must use one of the
 * codes declared below. A separate branch resolves a picked document Uri to a path and rejects it
 * unless its suffix is an office or PDF type.
 */
package com.raldarel.mtnets.activity.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.raldarel.mtnets.activity.PhotoChooseActivity;
import com.raldarel.mtnets.activity.PictureHandleActivity;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.utils.FileUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;

import java.io.File;

/**
 * 图片选择基类
 */
public abstract class BasePictureSelectorActivity extends BaseActivity {

    private final String MIME_TYPE_IMAGE_JPEG = "image/*";
    /**
     * These request codes tell onActivityResult which screen returned, so they must stay distinct
     * from each other and from REQUEST_CODE_FILE.
     */
    private final int GET_CAMERA_IMAGE = 101;
    private final int GET_FILE_IMAGE = 102;
    private final int RETURN_CHAT_ACTIVITY = 103;
    /**
     * This is the fixed destination for camera output, so each new photo overwrites the last one;
     * previewPicture reads the same path back.
     */
    private final String IMAGE_NAME = FileManager.TMP_PATH + File.separator + "takephoto.jpg";
    /**
     * previewPicture uses this flag to choose between localImageName and the camera file
     * IMAGE_NAME.
     */
    private String localImageName;
    private File imageFile;
    private boolean isLocalImage;

    private static final int REQUEST_CODE_FILE = 3940;

    /**
     * 点击照相
     */
    public void onTakePhotoClick() {
        //用隐式方式调用拍照程序，传递一个拍照状态
        Intent intent = new Intent();
        intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File finish = new File(FileManager.TMP_PATH);
        // The camera app writes into this directory, so it must exist before the Uri is handed
        // out.
        if (!finish.exists()) finish.mkdirs();
        File imageFile = new File(IMAGE_NAME);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.raldarel.mtnets.fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, getRequestedOrientation());
        // The photo is read back from IMAGE_NAME rather than from the result Intent.
        startActivityForResult(intent, GET_CAMERA_IMAGE);
    }

    /**
     * 点击获取本地图片
     */
    public void onLocalPictureClick(Context mContext) {
        Intent intent = new Intent(mContext, PhotoChooseActivity.class);
        intent.putExtra("entry", 2);
        startActivityForResult(intent, GET_FILE_IMAGE);
    }

    /**
     * return picture path
     *
     * @param path        picture path
     * @param picturetype picture type
     * @param from        request code of the returning activity
     */
    public abstract void getPicturePath(String path, int picturetype, int from);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled screen is dropped before
        // any branch runs and before super is called.
        if (resultCode == 0) return;
        // These are separate ifs, but the four request codes differ, so at most one branch acts
        // per result.
        if (requestCode == GET_CAMERA_IMAGE) {
            isLocalImage = false;
            // A camera photo first goes through the preview screen, and its final result comes
            // back under RETURN_CHAT_ACTIVITY.
            previewPicture();
        }
        if (requestCode == GET_FILE_IMAGE) {
            if (data == null) {
                return;
            }

            String filePath = data.getStringExtra("picture_url");
            if (filePath == null) return;

            returnChat(data, requestCode);
        }
        if (requestCode == RETURN_CHAT_ACTIVITY) {
            returnChat(data, requestCode);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILE) {
            Uri uri = data.getData();
            StringBuilder str = new StringBuilder();
            str.append(uri.toString())
                    .append("  \n ")
                    .append(uri.getPath())
                    .append(" \n ")
                    .append(uri.getAuthority());

            // A null path from start is treated the same as an unsupported type.
            String bigFileUrl = start(uri);

            // Lowercasing first makes the suffix test case-insensitive: Report.PDF becomes
            // report.pdf and matches .pdf.
            if (bigFileUrl == null || !checkFileType(bigFileUrl.toLowerCase())) {
                Toast.makeText(this, "暂不支持文件类型", Toast.LENGTH_SHORT).show();

                return;
            }

        }
        // An unsupported file returns before this point; every other result reaches super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is a linear scan with endsWith, so .pptx and .ppt each match on their own and the array
     * order does not matter.
     */
    private boolean checkFileType(String bigFileUrl) {
        for (String f : fileSuffix) {

            if (bigFileUrl.endsWith(f)) {

                return true;
            }
        }
        return false;
    }

    private final String[] fileSuffix = {".pptx", ".ppt", ".xlsx", ".docx", ".xls", ".doc", ".pdf"};

    private String start(Uri uri) {
        String bigUrl = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() :
                Build.VERSION.SDK_INT > 19 ? FileUtil.getPath(this, uri) :
                        FileUtil.getRealPathFromURI(this, uri);
        return bigUrl;
    }

    /**
     * The request code is passed on so the subclass can tell a stored pick (GET_FILE_IMAGE) from a
     * previewed camera shot (RETURN_CHAT_ACTIVITY); a null or empty path is dropped, and a missing
     * type becomes 0.
     */
    private void returnChat(Intent data, int requestCode) {
        String filePath = data.getStringExtra("picture_url");

        int type = data.getIntExtra("type", 0);
        if (StringUtils.isEmpty(filePath)) {
            return;
        }

        getPicturePath(filePath, type, requestCode);
    }


    /**
     * preview picture
     */
    private void previewPicture() {
        Intent intent = new Intent(this, PictureHandleActivity.class);
        intent.putExtra("entry", 1);
        intent.putExtra("picture_path", isLocalImage ? localImageName : IMAGE_NAME);
        intent.putExtra("picture_type", isLocalImage);
        startActivityForResult(intent, RETURN_CHAT_ACTIVITY);
    }

    /**
     * 根据系统uri获取文件绝对路径
     *
     * @param uri system picture uri
     * @return absolute path
     */
    public String queryPathWithUri(String uri) {
        // Empty input returns null without querying the resolver.
        if (StringUtils.isEmpty(uri)) return null;

        Cursor cursor = null;
        String path = null;
        ContentResolver resolver = getContentResolver();
        try {
            cursor = resolver.query(Uri.parse(uri), null, null, null, null);
            // When the query yields no row, null is returned. Any exception, including one from a
            // null cursor, is logged and also yields null.
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return path;
    }

}
