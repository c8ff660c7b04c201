/*
 * Turns [smiley_N] markers in text into inline images. Each match's inner name is looked up as a
 * drawable in the app package, and each one found is drawn 20dp square over the marker's span.
 * Spans leave the text itself unchanged, so matching continues over the same characters.
 */
package com.ralratec.jiying.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ralratec.jiying.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情显示：文本中的 [smiley_N] 换成对应的表情图片
 */
public class InputHelper {

    private static final Pattern EMOJI = Pattern.compile("\\[(smiley_\\d+)\\]");

    public static CharSequence displayEmoji(Resources res, String text) {
        // Null text becomes empty, so the result is never null.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = EMOJI.matcher(sb);
        while (m.find()) {
            int id = res.getIdentifier(m.group(1), "drawable", R.class.getPackage().getName());
            // An unknown name gives id 0, and the marker stays as plain text.
            if (id != 0) {
                Drawable d = res.getDrawable(id);
                // 20dp converted to pixels: at density 2 this is 40.
                int size = (int) (res.getDisplayMetrics().density * 20);
                d.setBounds(0, 0, size, size);
                sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
