/*
 * Draws onto one android.graphics.Canvas and keeps the drawing state itself: an RGB color with a
 * separate alpha, the current clip rectangle and a font. Shapes share one reusable Paint whose
 * style and ARGB color are set again before each draw. Text uses the font's Paint, or the shared
 * static defaultPaint when no font is set. Positions arrive with anchor bits, and anchorX and
 * anchorY turn the anchor point into a top-left corner before anything is drawn or clipped. Each
 * clip replaces the previous one by going back to a saved canvas state, so intersectClip computes
 * the overlap itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Painter 的 android.graphics.Canvas 实现. 锚点与变换取 Painter.ANCHOR_* / TRANSFORM_MODE_*.
 */
public class CanvasRenderer {
    /** 文字测量与绘制共用的画笔 */
    public static Paint defaultPaint = new Paint();

    static {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setTextSize(BitmapFont.FONT_SIZE_SMALL);
    }

    final Canvas canvas;
    /**
     * Shared by every shape and image call: fill resets its style and color each time, while
     * drawImageRegion sets only its alpha.
     */
    final Paint paint = new Paint();
    TextMeasurer2 font;
    int color;
    int alpha = 255;
    /**
     * Starts as the whole canvas from (0, 0) and is changed only by setClip.
     */
    int clipX, clipY, clipWidth, clipHeight;
    /** 设置裁剪区前的保存点 */
    private int clipSave;

    public CanvasRenderer(Canvas canvas) {
        this.canvas = canvas;
        clipWidth = canvas.getWidth();
        clipHeight = canvas.getHeight();
        clipSave = canvas.save();
    }

    public void setColor(int rgb) {
        // The alpha bits are dropped here; alpha lives in its own field and is joined back in by
        // fill and textPaint.
        color = rgb & 0xffffff;
    }

    public void setAlpha(int a) {
        alpha = a;
    }

    /** (r, g, b) 设置颜色 */
    public void drawPoint(int r, int g, int b) {
        // Each part is masked to 8 bits before packing, e.g. (300, 0, 0) gives 300 & 0xff = 44,
        // color 0x2c0000; nothing is drawn.
        setColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
    }

    private Paint fill(Paint.Style style) {
        paint.setStyle(style);
        paint.setColor(alpha << 24 | color);
        return paint;
    }

    /** 设置裁剪区 */
    public void setClip(int x, int y, int w, int h) {
        // Canvas.clipRect can only narrow the current clip, so returning to the saved state first
        // lets a new clip be larger than the old one.
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    /** 填充矩形 */
    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, fill(Paint.Style.FILL));
    }

    public void drawRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, fill(Paint.Style.STROKE));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, fill(Paint.Style.STROKE));
    }

    static int anchorX(int x, int w, int anchor) {
        // HCENTER is tested before RIGHT; e.g. x 100 and width 40 give 80 with HCENTER, 60 with
        // RIGHT and 100 with neither.
        return (anchor & Painter.ANCHOR_HCENTER) != 0 ? x - w / 2 : (anchor & Painter.ANCHOR_RIGHT) != 0 ? x - w : x;
    }

    static int anchorY(int y, int h, int anchor) {
        return (anchor & Painter.ANCHOR_VCENTER) != 0 ? y - h / 2 : (anchor & Painter.ANCHOR_BOTTOM) != 0 ? y - h : y;
    }

    public void setClip(int x, int y, int w, int h, int anchor) {
        setClip(anchorX(x, w, anchor), anchorY(y, h, anchor), w, h);
    }

    public void intersectClip(int x, int y, int w, int h, int anchor) {
        x = anchorX(x, w, anchor);
        y = anchorY(y, h, anchor);
        // Example: clip (0, 0, 100, 100) and request (80, 90, 50, 50) give right edge min(100,
        // 130) = 100 and bottom min(100, 140) = 100, so the clip becomes (80, 90, 20, 10); with no
        // overlap the width or height becomes 0.
        int x2 = Math.min(clipX + clipWidth, x + w);
        int y2 = Math.min(clipY + clipHeight, y + h);
        x = Math.max(clipX, x);
        y = Math.max(clipY, y);
        setClip(x, y, Math.max(0, x2 - x), Math.max(0, y2 - y));
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        drawImageTransformed(image, x, y, Painter.TRANSFORM_MODE_0, anchor);
    }

    public void drawImageTransformed(Image image, int x, int y, int transform, int anchor) {
        if (image == null || image.getBitmap() == null) {
            return;
        }
        drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /**
     * 画图片的一部分: 源区域 (srcX, srcY, w, h), 变换 1 上下翻转, 2 左右翻转, 3 旋转180度.
     */
    public void drawImageRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y,
            int anchor) {
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null) {
            return;
        }
        x = anchorX(x, w, anchor);
        y = anchorY(y, h, anchor);
        paint.setAlpha(alpha);
        // The save and restore pair keeps the mirror matrix from affecting later draws.
        canvas.save();
        if (transform != Painter.TRANSFORM_MODE_0) {
            Matrix m = new Matrix();
            // Scaling by -1 around the destination's center mirrors the image in place: mode 1
            // flips y, mode 2 flips x, and any other non-zero mode flips both.
            m.setScale(transform == Painter.TRANSFORM_MODE_1 ? 1 : -1, transform == Painter.TRANSFORM_MODE_2 ? 1 : -1,
                    x + w / 2f, y + h / 2f);
            canvas.concat(m);
        }
        if (srcX == 0 && srcY == 0 && w == bitmap.getWidth() && h == bitmap.getHeight()) {
            // a whole bitmap is drawn at its density, so a 240-dpi frame fills a 320-dpi screen
            canvas.drawBitmap(bitmap, x, y, paint);
        } else {
            canvas.drawBitmap(bitmap, new Rect(srcX, srcY, srcX + w, srcY + h), new Rect(x, y, x + w, y + h), paint);
        }
        canvas.restore();
    }

    public void setFont(TextMeasurer2 font) {
        this.font = font;
    }

    private Paint textPaint() {
        // Sets the color on the shared Paint object itself, so every text draw has to call this
        // again.
        Paint p = font != null ? font.paint : defaultPaint;
        p.setColor(alpha << 24 | color);
        return p;
    }

    public void drawString(String text, int x, int y, int anchor) {
        Paint p = textPaint();
        Paint.FontMetrics fm = p.getFontMetrics();
        x = anchorX(x, (int) p.measureText(text), anchor);
        float base;
        // Example with ascent -12 and descent 3: a top anchor at y 0 puts the baseline at 12,
        // VCENTER puts it at 4.5 and BOTTOM at -3.
        if ((anchor & Painter.ANCHOR_BASELINE) != 0) {
            base = y;
        } else if ((anchor & Painter.ANCHOR_BOTTOM) != 0) {
            base = y - fm.descent;
        } else if ((anchor & Painter.ANCHOR_VCENTER) != 0) {
            base = y - (fm.ascent + fm.descent) / 2;
        } else {
            base = y - fm.ascent;
        }
        canvas.drawText(text, x, base, p);
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        drawString(String.valueOf(ch), x, y, anchor);
    }

    /** text 从 offset 起 length 个字符 */
    public void drawStringClipped(String text, int offset, int length, int x, int y, int anchor) {
        // substring throws when offset plus length runs past the end of the text.
        drawString(text.substring(offset, offset + length), x, y, anchor);
    }

    public void drawCharsClipped(char[] chars, int offset, int length, int x, int y, int anchor) {
        drawString(new String(chars, offset, length), x, y, anchor);
    }
}
