package com.raldarel.mtnets.utils.bitmap;

import android.content.Context;
import android.net.Uri;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.utils.FileUtil;

/**
 * Drawable ids of default pictures, and picked-picture paths.
 */
public class BitmapManager {

    /** The app has one default avatar for every user and sex. */
    public static int getDefaultUserAvatar(Context context, int userId, byte sex) {
        return R.drawable.ic_default_user;
    }

    /** Id of the drawable (or mipmap) with this name, 0 when there is none. */
    public static int getResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }
}
