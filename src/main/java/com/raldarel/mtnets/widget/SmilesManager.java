/*
 * Maps each bracketed face code to a drawable through two parallel static arrays, and serves them
 * from one process-wide instance created on the first getInstance call. Face panels ask for the
 * codes and drawables of the current type, and for a page count at 32 faces per page. Chat text is
 * decorated by laying an ImageSpan over every occurrence of every code.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.enumeration.FaceTypes;

/**
 * 表情管理：表情代码（如 "[微笑]"）与其图片一一对应，表情面板按每页 32 个分页，
 * 聊天文字中的表情代码替换成图片显示。
 */
public class SmilesManager {
    private static final int PAGE_SIZE = 32;

    /**
     * Entry i pairs with FACE_RES[i], so both arrays must keep the same length and order;
     * otherwise formatSmilesSpannableString shows the wrong image or indexes past the end of
     * FACE_RES.
     */
    private static final String[] FACES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[愉快]", "[白眼]", "[傲慢]",
            "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[悠闲]", "[奋斗]", "[咒骂]",
            "[疑问]", "[嘘]", "[晕]", "[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]"
    };

    private static final int[] FACE_RES = {
            R.drawable.smiley_00, R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03,
            R.drawable.smiley_04, R.drawable.smiley_05, R.drawable.smiley_06, R.drawable.smiley_07,
            R.drawable.smiley_08, R.drawable.smiley_09, R.drawable.smiley_10, R.drawable.smiley_11,
            R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
            R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19,
            R.drawable.smiley_20, R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23,
            R.drawable.smiley_24, R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27,
            R.drawable.smiley_28, R.drawable.smiley_29, R.drawable.smiley_30, R.drawable.smiley_31,
            R.drawable.smiley_32, R.drawable.smiley_33, R.drawable.smiley_34, R.drawable.smiley_35,
            R.drawable.smiley_36, R.drawable.smiley_37, R.drawable.smiley_38, R.drawable.smiley_39
    };

    private static SmilesManager instance;

    private final Context context;
    private int currentType = FaceTypes.FACE;

    private SmilesManager(Context context) {
        // The instance lives as long as the process, so it keeps the application context rather
        // than whichever context first called getInstance; contexts passed on later calls are
        // ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized SmilesManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmilesManager(context);
        }
        return instance;
    }

    public void setCurrenttype(int type) {
        currentType = type;
    }

    /** 当前类型的表情代码；FaceTypes 只有 FACE 一种，其他类型没有表情 */
    public String[] getCurrentFace() {
        // Returns the shared static array itself, not a copy.
        return currentType == FaceTypes.FACE ? FACES : new String[0];
    }

    /** 与 getCurrentFace 同下标的表情图片 */
    public int[] getCurrentResources() {
        return currentType == FaceTypes.FACE ? FACE_RES : new int[0];
    }

    /** mode 类型的表情面板页数 */
    public int getFacePage(int mode) {
        // Only FACE has faces: its 40 codes give (40 + 31) / 32 = 2 pages, and any other mode
        // gives 0. currentType is not consulted here.
        return getFaceTypePage(mode == FaceTypes.FACE ? FACES.length : 0);
    }

    /** count 个表情按每页 32 个分的页数 */
    public int getFaceTypePage(int count) {
        // Rounds up: a count of 0 gives 0 pages, 32 gives 1 and 33 gives 2.
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** 把文字中的表情代码换成表情图片 */
    public SpannableString formatSmilesSpannableString(SpannableString text) {
        String str = text.toString();
        for (int i = 0; i < FACES.length; i++) {
            // Searches the unchanged plain copy, and each next search starts at the previous
            // match's end, so "[微笑]a[微笑]" gets spans at 0–4 and 5–9.
            int start = str.indexOf(FACES[i]);
            while (start >= 0) {
                int end = start + FACES[i].length();
                // Spans go onto the caller's own SpannableString, which is also what is returned;
                // the code characters stay in the text, covered by the image.
                text.setSpan(new ImageSpan(context, FACE_RES[i], ImageSpan.ALIGN_BOTTOM), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = str.indexOf(FACES[i], end);
            }
        }
        return text;
    }
}
