/*
 * Draws through one of two back ends, chosen anew on every call: a FramebufferSupport.getStatus()
 * of 0 routes to the canvas renderer, and any other value routes to the GL renderer.
 * createCanvasPainter wraps an Android Canvas, while createGlPainter leaves the canvas renderer
 * null, so a GL painter must be used only while the status is nonzero. Image calls pass the
 * matching BitmapHolder delegate and setFont the matching BitmapFont renderer. Anchored setClip
 * and intersectClip exist only on the canvas path, and flushGl and endBatch only on the GL path.
 */
package unnamed;

import android.graphics.Canvas;

public class Painter {
    /**
     * Each anchor constant is a separate bit, from 1 to 64.
     */
    public static final byte ANCHOR_HCENTER = 1;
    public static final byte ANCHOR_VCENTER = 2;
    public static final byte ANCHOR_LEFT = 4;
    public static final byte ANCHOR_RIGHT = 8;
    public static final byte ANCHOR_TOP = 16;
    public static final byte ANCHOR_BOTTOM = 32;
    public static final byte ANCHOR_BASELINE = 64;
    public static final int TRANSFORM_MODE_3 = 3;
    public static final int TRANSFORM_MODE_2 = 2;
    public static final int TRANSFORM_MODE_1 = 1;
    public static final int TRANSFORM_MODE_0 = 0;
    CanvasRenderer canvasRenderer;
    /**
     * This initializer gives every painter a GL renderer, even a canvas painter; createGlPainter
     * replaces it with another new one.
     */
    GlRenderer glRenderer = new GlRenderer();
    BitmapFont currentFont = DefaultFonts.DEFAULT;

    protected Painter() {
    }

    public static Painter createGlPainter() {
        Painter painter = new Painter();
        painter.glRenderer = new GlRenderer();
        return painter;
    }

    public static Painter createCanvasPainter(Canvas canvas) {
        Painter painter = new Painter();
        painter.canvasRenderer = new CanvasRenderer(canvas);
        return painter;
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        // The status is read on each call rather than stored, so a change in FramebufferSupport
        // takes effect on the next draw.
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawChar(ch, x, y, anchor);
        } else {
            this.glRenderer.drawChar(ch, x, y, anchor);
        }
    }

    public void setColor(int color) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.setColor(color);
        } else {
            this.glRenderer.setColor(color);
        }
    }

    public void drawPoint(int x, int y, int anchor) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawPoint(x, y, anchor);
        } else {
            this.glRenderer.drawPoint(x, y, anchor);
        }
    }

    public void setClip(int x, int y, int width, int height) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.setClip(x, y, width, height);
        } else {
            this.glRenderer.setClip(x, y, width, height);
        }
    }

    /**
     * Anchored clipping exists only on the canvas path; with a nonzero status this call has no
     * effect.
     */
    public void setClip(int x, int y, int width, int height, int anchor) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.setClip(x, y, width, height, anchor);
        }
    }

    /**
     * The holder carries one delegate per back end, and only the one for the active path is used.
     */
    public void drawImage(BitmapHolder image, int x, int y, int transform) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawImage(image.imageDelegate, x, y, transform);
        } else {
            this.glRenderer.drawImage(image.glDelegate, x, y, transform);
        }
    }

    public void drawImageTransformed(BitmapHolder image, int x, int y, int i, int j) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawImageTransformed(image.imageDelegate, x, y, i, j);
        } else {
            this.glRenderer.drawImageTransformed(image.glDelegate, x, y, i, j);
        }
    }

    public void drawImageRegion(BitmapHolder image, int x, int y, int srcX, int srcY, int width, int height, int dstX, int dstY) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawImageRegion(image.imageDelegate, x, y, srcX, srcY, width, height, dstX, dstY);
        } else {
            this.glRenderer.drawImageRegion(image.glDelegate, x, y, srcX, srcY, width, height, dstX, dstY);
        }
    }

    /**
     * The font is stored for getFont on both paths before it is forwarded.
     */
    public void setFont(BitmapFont font) {
        this.currentFont = font;
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.setFont(font.textRenderer);
        } else {
            this.glRenderer.setFont(font.bitmapRenderer);
        }
    }

    public void drawString(String text, int x, int y, int anchor) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawString(text, x, y, anchor);
        } else {
            this.glRenderer.drawString(text, x, y, anchor);
        }
    }

    public void drawStringClipped(String text, int x, int y, int width, int height, int anchor) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawStringClipped(text, x, y, width, height, anchor);
        } else {
            this.glRenderer.drawStringClipped(text, x, y, width, height, anchor);
        }
    }

    public void drawCharsClipped(char[] chars, int i, int j, int k, int l, int m) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawCharsClipped(chars, i, j, k, l, m);
        } else {
            this.glRenderer.drawCharsClipped(chars, i, j, k, l, m);
        }
    }

    public GlRenderer getGlRenderer() {
        return this.glRenderer;
    }

    public void setAlpha(int i) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.setAlpha(i);
        } else {
            this.glRenderer.setAlpha(i);
        }
    }

    public void drawRect(int x, int y, int width, int height) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawRect(x, y, width, height);
        } else {
            this.glRenderer.drawRect(x, y, width, height);
        }
    }

    /**
     * Like the anchored setClip, this does nothing unless the status is 0.
     */
    public void intersectClip(int x, int y, int width, int height, int anchor) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.intersectClip(x, y, width, height, anchor);
        }
    }

    public CanvasRenderer getCanvasRenderer() {
        return this.canvasRenderer;
    }

    /**
     * The arguments are forwarded in the same order to whichever renderer is active.
     */
    public void drawLine(int x1, int x2, int y1, int y2) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.drawLine(x1, x2, y1, y2);
        } else {
            this.glRenderer.drawLine(x1, x2, y1, y2);
        }
    }

    public BitmapFont getFont() {
        return this.currentFont;
    }

    public void fillRect(int x, int y, int width, int height) {
        if (FramebufferSupport.getStatus() == 0) {
            this.canvasRenderer.fillRect(x, y, width, height);
        } else {
            this.glRenderer.fillRect(x, y, width, height);
        }
    }

    /**
     * Clip queries read from whichever renderer the current status selects, so they reflect only
     * clips set on that path.
     */
    public int getClipX() {
        return FramebufferSupport.getStatus() == 0 ? this.canvasRenderer.getClipX() : this.glRenderer.getClipX();
    }

    public int getClipY() {
        return FramebufferSupport.getStatus() == 0 ? this.canvasRenderer.getClipY() : this.glRenderer.getClipY();
    }

    public int getClipWidth() {
        return FramebufferSupport.getStatus() == 0 ? this.canvasRenderer.getClipWidth() : this.glRenderer.getClipWidth();
    }

    public int getClipHeight() {
        return FramebufferSupport.getStatus() == 0 ? this.canvasRenderer.getClipHeight() : this.glRenderer.getClipHeight();
    }

    /**
     * Flushing and ending a batch apply only to the GL path; on the canvas path both calls do
     * nothing.
     */
    public void flushGl() {
        if (FramebufferSupport.getStatus() != 0) {
            this.glRenderer.flush();
        }
    }

    public void endBatch() {
        if (FramebufferSupport.getStatus() != 0) {
            this.glRenderer.endBatch();
        }
    }
}
