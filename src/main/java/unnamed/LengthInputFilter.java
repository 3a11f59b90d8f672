/*
 * Caps an edit field's content at a byte limit counted in GB2312, where double-byte characters
 * count twice, and trims inserted text to fit.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthInputFilter implements InputFilter {

    private int maxBytes;

    public LengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * 需要超出多少个字节就过滤多少个字节 长度为最大字节长度
     *
     * @param length
     */
    public void setMaxBytes(int length) {
        this.maxBytes = length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence ret = null;
        try {

            // 使用GB2312计算长度
            int destlen = dest.toString().getBytes("GB2312").length;
            int sourcelen = source.toString().getBytes("GB2312").length;
            // 原先的内容被从dstart到dend进行替换
            // 外加[start,end)之间的内容
            int filterlen = destlen - (dend - dstart);
            int surplus = maxBytes - filterlen;

            // Returning null accepts the source as is and "" rejects it; e.g. maxBytes 10 with 4
            // bytes kept gives surplus 6, so an 11-byte ASCII source is cut to 6 characters.
            if (surplus <= 0) {
                // 已经超过编辑上限，不允许再编辑
                ret = "";
            } else if (surplus > sourcelen) {
                // 可全部接受
                ret = null;
            } else {
                // 分段接受
                if (sourcelen == source.length()) {
                    // 是英文字符(1个字节一个字符)
                    ret = source.subSequence(start, start + surplus);
                } else {
                    // 中英文混合字符(1个中文2个字节)
                    CharSequence sb0 = source.subSequence(start, sourcelen / 2
                            + start);
                    // sb0 holds sourcelen/2 characters; e.g. two double-byte and two ASCII
                    // characters give 6 bytes, so 3 characters (5 bytes) fit a surplus of 5,
                    // otherwise only surplus/2 characters are kept.
                    if (sb0.toString().getBytes("GB2312").length > surplus) {
                        ret = sb0.subSequence(0, surplus / 2);
                    } else {
                        ret = sb0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any encoding failure rejects the input.
            ret = "";
        }
        return ret;
    }
}
