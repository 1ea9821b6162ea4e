package com.raldarel.mtnets.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Group avatar: the faces of up to four members in a square mosaic.
 */
public class GroupFaceUtil {

    private static final int SIZE_DP = 60;

    /**
     * Type 1 (the only one): one face fills the square, two sit side by side, three and four
     * fill a 2×2 grid (three leave the last cell empty).
     */
    public static Bitmap createGroupFace(int type, Context context, Bitmap[] members) {
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        int gap = Math.max(1, size / 40);
        Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.rgb(0xdd, 0xde, 0xe0));
        int count = Math.min(4, members.length);
        int half = (size - gap) / 2;
        for (int i = 0; i < count; i++) {
            Rect dst;
            if (count == 1) {
                dst = new Rect(0, 0, size, size);
            } else if (count == 2) {
                int left = i * (half + gap);
                dst = new Rect(left, (size - half) / 2, left + half, (size + half) / 2);
            } else {
                int left = (i % 2) * (half + gap);
                int top = (i / 2) * (half + gap);
                dst = new Rect(left, top, left + half, top + half);
            }
            if (members[i] != null && !members[i].isRecycled()) {
                canvas.drawBitmap(members[i], null, dst, null);
            }
        }
        return face;
    }
}
