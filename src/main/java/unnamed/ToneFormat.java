/*
 * Three fixed named instances stand for the tone formats. The constructor is protected, so other
 * instances come only from this package or subclasses, and instances compare by identity.
 */
package unnamed;

/**
 *  本文件所用音标格式的类型枚举类数据
 */
public class ToneFormat
{
    public final static ToneFormat WITH_TONE_NUMBER = new ToneFormat("WITH_TONE_NUMBER");
    public final static ToneFormat WITHOUT_TONE = new ToneFormat("WITHOUT_TONE");
    public final static ToneFormat WITH_TONE_MARK = new ToneFormat("WITH_TONE_MARK");

    protected String format;

    protected ToneFormat(String format)
    {
        this.setFormat(format);
    }

    protected void setFormat(String format)
    {
        this.format = format;
    }
}
