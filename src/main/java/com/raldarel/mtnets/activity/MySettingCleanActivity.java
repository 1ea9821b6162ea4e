/*
 * Offers two clean-up actions behind confirmation dialogs: clearing files under the SD-card and
 * app root folders, and deleting all chat messages and chats. Each confirmed action runs an
 * AsyncTask: onPreExecute shows the progress dialog, doInBackground deletes off the UI thread, and
 * onPostExecute shows a done toast and cancels the dialog. progressDialog is created once and
 * shared by both actions.
 */
package com.raldarel.mtnets.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.jingling.lib.utils.ToastUtils;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.widget.MyProgressDialog;

import java.io.File;

/**
 * Description:设置-清理界面
 * Class:com.raldarel.mtnets.activity.MySettingCleanActivity
 */
public class MySettingCleanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily by createDialog and kept for later runs; cancelDialog does nothing while it
     * is null.
     */
    private MyProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting_clean);

        findViewById(R.id.rtset_clean).setOnClickListener(this);
        findViewById(R.id.xx_clean_memory).setOnClickListener(this);
        findViewById(R.id.xx_clean_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtset_clean:   // 退出
                finish();
                break;
            case R.id.xx_clean_memory:  // 清理缓存
                cacheClean(v);
                break;
            case R.id.xx_clean_record:  // 清空聊天记录
                chatClean(v);
                break;

        }
    }

    /**
     * 清空缓存
     *
     * @param v 点击的View
     */
    public void cacheClean(View v) {
        // The positive button starts cleanCache; the negative button's listener is empty, so
        // cancelling only closes the dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.progress_tip)
                .setMessage(R.string.cleaning_cache_msg)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {// 设置确定按钮
                    public void onClick(DialogInterface dialog, int which) {
                        cleanCache();   // 清理缓存
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();
    }

    /**
     * 清空缓存
     */
    private void cleanCache() {
        new AsyncTask<String, Integer, String>() {
            protected void onPreExecute() {
                createDialog(getString(R.string.cleaning_cache), R.string.clean_timeout);
            }

            @Override
            protected String doInBackground(String... params) {
                // Each root is cleared in its own try, so a failure on the SD-card folder still
                // lets the app folder be cleared; errors are only logged.
                try {
                    // Passing false keeps the root folder itself while removing everything inside
                    // it.
                    deleteFile(new File(FileManager.ROOT_PATH_SDCARD), false);
                } catch (Exception e) {
                    LogUtil.e("clear sdcard file:" + e.getMessage());
                }
                try {
                    deleteFile(new File(FileManager.ROOT_PATH_APP), false);
                } catch (Exception e) {
                    LogUtil.e("clear app file:" + e.getMessage());
                }
                return null;
            }

            // Runs on the UI thread after the background work, whether or not a deletion failed.
            protected void onPostExecute(String result) {
                ToastUtils.show("清理完成");
                cancelDialog();
            }
        }.execute("");
    }

    /**
     * Deletes depth-first: a directory's children are deleted, each with deleteThisPath true,
     * before the directory itself, since File.delete cannot remove a non-empty directory. Called
     * with false on ROOT holding a/b.txt, b.txt goes first, then a, and ROOT stays. A path that
     * does not exist is left alone.
     */
    private void deleteFile(File file, boolean deleteThisPath) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isDirectory()) {// 判断是否是文件夹
                File files[] = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    deleteFile(files[i], true);// 把每个文件用这个方法进行迭代
                }
            }
            if (deleteThisPath) {
                file.delete();// 删除文件
            }
        }
    }

    // 弹出对话框并显示内容
    private void createDialog(String message, int waitCancelTime) {
        // The first call builds the dialog with 60 * 1000 = 60000 and the timeout text from
        // waitCancelTime; later calls only replace the message, so a different waitCancelTime is
        // then ignored.
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this, 60 * 1000, getString(waitCancelTime), getString(R.string.progress_wait), message);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    // 取消对话框
    private void cancelDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 清空聊天数据
     *
     * @param v 点击的View
     */
    public void chatClean(View v) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.progress_tip)
                .setMessage(R.string.cleaning_chat_msg)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {// 设置确定按钮
                    public void onClick(DialogInterface dialog, int which) {
                        cleanChat();   // 清空聊天记录
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();
    }

    /**
     * 清空聊天缓存
     */
    private void cleanChat() {
        // Same dialog pattern as cleanCache, also showing the cleaning_cache text, but the
        // background step deletes chat data.
        new AsyncTask<String, Integer, String>() {
            protected void onPreExecute() {
                createDialog(getString(R.string.cleaning_cache), R.string.clean_timeout);
            }

            @Override
            protected String doInBackground(String... params) {
                cleanAllChatAndMsg();
                return null;
            }

            protected void onPostExecute(String result) {
                ToastUtils.show("清理完成");
                cancelDialog();
            }
        }.execute("");
    }

    /**
     * 删除所有聊天记录
     */
    private void cleanAllChatAndMsg() {
        // Runs on the AsyncTask's background thread; all messages are deleted before all chats.
        MsgDataProvider mdp = new MsgDataProvider(this);
        ChatDataProvider cdp = new ChatDataProvider(this);
        mdp.deleteAllMsg();
        cdp.deleteAllChat();
    }

}
