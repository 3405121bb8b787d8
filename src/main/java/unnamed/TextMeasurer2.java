/*
 * Measures text widths and line height with an Android Paint, starting from the shared
 * CanvasRenderer.defaultPaint. The line height is recomputed whenever the paint is replaced.
 */
package unnamed;

import android.graphics.Paint;

public class TextMeasurer2 {
    public static final byte ALIGN_TOP = 16;
    public static final byte ALIGN_BOTTOM = 20;
    public static final int LINE_SPACING = 30;
    public static byte alignX = 0;
    public static byte alignY = 0;
    public static byte alignMode = 0;
    /**
     * Stored only; measurements use the paint's own text size.
     */
    int fontSize;
    int lineHeight;
    Paint paint;

    public TextMeasurer2(int fontSize) {
        this.fontSize = fontSize;
        this.paint = CanvasRenderer.defaultPaint;
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Distance from ascent to descent, rounded up.
        this.lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * The first two arguments are ignored.
     */
    public static TextMeasurer2 create(int i, int i2, int fontSize) {
        return new TextMeasurer2(fontSize);
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public int measureChar(char c) {
        // Paint returns float widths, which the int cast truncates toward zero.
        return (int) this.paint.measureText("" + c);
    }

    public int measureString(String s) {
        return (int) this.paint.measureText(s);
    }

    public int measureSubstring(String s, int offset, int len) {
        // This Paint overload takes an end index, so len is added to offset;
        // measureSubstring("hello", 1, 3) measures "ell".
        return (int) this.paint.measureText(s, offset, offset + len);
    }

    public int measureChars(char chars[], int offset, int len) {
        // The char[] overload takes a count, so len is passed unchanged.
        return (int) this.paint.measureText(chars, offset, len);
    }

    public void setPaint(Paint paint2) {
        this.paint = paint2;
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        this.lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }
}
