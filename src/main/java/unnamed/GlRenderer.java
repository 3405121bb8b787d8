/*
 * Draws filled and outlined shapes, bitmap regions and cached text with OpenGL ES fixed-function
 * calls, onto either the screen or an offscreen framebuffer. Each instance holds its own target,
 * colour, alpha, clip and font. The static current records which instance last called flush. flush
 * must run before drawing, to bind the framebuffer and set the viewport, projection and scissor,
 * and only that same instance's endBatch undoes it. Drawing reads the context from GameRenderer.gl
 * and does nothing while it is null.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Painter 的 OpenGL ES 实现. 目标是屏幕 (帧缓冲 0) 或经 FBO 绘入的纹理 (GlBitmap.getTexture).
 * flush 把本目标设为当前绘制目标, endBatch 结束在本目标上的绘制并回到屏幕.
 */
public class GlRenderer {
    /** 当前绑定的目标 */
    private static GlRenderer current;
    /**
     * One direct, native-order buffer shared by all instances, sized for 8 floats, which is four
     * x,y vertices and the most that fillRect and drawRect pass to drawShape.
     */
    private static final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /** 0 为屏幕 */
    int framebuffer;
    /** 目标尺寸; 屏幕为逻辑屏幕尺寸 */
    int width, height;
    int textureId;
    int color;
    int alpha = 255;
    int clipX, clipY, clipWidth = -1, clipHeight = -1;
    TextMeasurer font;

    public GlRenderer() {
    }

    /**
     * A positive fbo makes w and h the target and viewport size; 0 selects the screen, and the
     * size helpers and flush then ignore w and h.
     */
    public void setFramebuffer(int fbo, int w, int h) {
        framebuffer = fbo;
        width = w;
        height = h;
    }

    public void setTextureId(int id) {
        textureId = id;
    }

    private int targetWidth() {
        return framebuffer == 0 ? DefaultFonts.screenWidth : width;
    }

    private int targetHeight() {
        return framebuffer == 0 ? DefaultFonts.screenHeight : height;
    }

    /** 设为当前绘制目标: 绑定帧缓冲, 视口与投影 */
    public void flush() {
        GL10 gl = GameRenderer.gl;
        if (gl == null) {
            return;
        }
        if (framebuffer > 0) {
            ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);
            gl.glViewport(0, 0, width, height);
        } else {
            // Unbinding happens only when the previous target was an offscreen framebuffer;
            // otherwise framebuffer 0 is taken to be bound already.
            if (current != null && current.framebuffer > 0) {
                ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
            }
            // The viewport covers the physical surface while the projection below spans the
            // logical screen size, so logical coordinates are scaled onto the surface.
            gl.glViewport(0, 0, GameRenderer.surfaceWidth, GameRenderer.surfaceHeight);
        }
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 纹理的第 0 行在底部, 所以绘入纹理时 y 轴朝上, 与位图的行序一致
        if (framebuffer > 0) {
            gl.glOrthof(0, width, 0, height, -1, 1);
        } else {
            gl.glOrthof(0, targetWidth(), targetHeight(), 0, -1, 1);
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        current = this;
        applyClip(gl);
    }

    /** 结束本目标上的绘制, 回到屏幕 */
    public void endBatch() {
        GL10 gl = GameRenderer.gl;
        // Only the instance that last called flush may end the batch, so an endBatch from another
        // instance leaves the current target bound.
        if (gl == null || current != this) {
            return;
        }
        if (framebuffer > 0) {
            ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
        }
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        current = null;
    }

    private void applyClip(GL10 gl) {
        if (clipWidth < 0) {
            gl.glDisable(GL10.GL_SCISSOR_TEST);
            return;
        }
        int tw = targetWidth(), th = targetHeight();
        int vw = framebuffer > 0 ? width : GameRenderer.surfaceWidth;
        int vh = framebuffer > 0 ? height : GameRenderer.surfaceHeight;
        if (tw <= 0 || th <= 0) {
            return;
        }
        // glScissor counts y from the bottom, so screen clips are flipped; offscreen targets
        // already have a y-up projection. Example: logical 240x320 on a 480x640 surface with clip
        // (10,20,100,50) gives sy = 250 and scissor (20,500,200,100).
        int sy = framebuffer > 0 ? clipY : th - clipY - clipHeight;
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(clipX * vw / tw, sy * vh / th, clipWidth * vw / tw, clipHeight * vh / th);
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
    }

    public void setAlpha(int a) {
        alpha = a;
    }

    /** (r, g, b) 设置颜色 */
    public void drawPoint(int r, int g, int b) {
        // Packs the low 8 bits of r, g and b into the current colour and draws nothing, e.g.
        // (255,128,0) becomes 0xff8000.
        setColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
    }

    /** 设置裁剪区 */
    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        if (current == this && GameRenderer.gl != null) {
            applyClip(GameRenderer.gl);
        }
    }

    public int getClipX() {
        return clipWidth < 0 ? 0 : clipX;
    }

    public int getClipY() {
        return clipWidth < 0 ? 0 : clipY;
    }

    public int getClipWidth() {
        return clipWidth < 0 ? targetWidth() : clipWidth;
    }

    public int getClipHeight() {
        return clipHeight < 0 ? targetHeight() : clipHeight;
    }

    /** 以当前颜色画无纹理的图元 */
    private void drawShape(int mode, float... xy) {
        GL10 gl = GameRenderer.gl;
        if (gl == null) {
            return;
        }
        vertices.clear();
        vertices.put(xy);
        vertices.position(0);
        // Texturing and the texture-coordinate array are off for the untextured shape and forced
        // back on at the end, whatever their state before the call.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f((color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f, alpha / 255f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(mode, 0, xy.length / 2);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /** 填充矩形 */
    public void fillRect(int x, int y, int w, int h) {
        // The vertices zig-zag so that the strip forms two triangles covering the rectangle;
        // drawRect instead walks the perimeter for the line loop.
        drawShape(GL10.GL_TRIANGLE_STRIP, x, y, x + w, y, x, y + h, x + w, y + h);
    }

    public void drawRect(int x, int y, int w, int h) {
        drawShape(GL10.GL_LINE_LOOP, x, y, x + w, y, x + w, y + h, x, y + h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        drawShape(GL10.GL_LINES, x1, y1, x2, y2);
    }

    public void drawImage(GlBitmap image, int x, int y, int anchor) {
        drawImageTransformed(image, x, y, Painter.TRANSFORM_MODE_0, anchor);
    }

    public void drawImageTransformed(GlBitmap image, int x, int y, int transform, int anchor) {
        if (image == null) {
            return;
        }
        drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /**
     * 画图片的一部分: 源区域 (srcX, srcY, w, h), 变换 1 上下翻转, 2 左右翻转, 3 旋转180度.
     */
    public void drawImageRegion(GlBitmap image, int srcX, int srcY, int w, int h, int transform, int x, int y,
            int anchor) {
        GL10 gl = GameRenderer.gl;
        if (gl == null || image == null || image.getImage() == null) {
            return;
        }
        float a = alpha / 255f;
        // All four channels are scaled by alpha, so alpha 128 gives about 0.5 each and tints the
        // texture evenly.
        gl.glColor4f(a, a, a, a);
        // The destination size equals the source size, so regions are drawn unscaled and anchored
        // by their own width and height.
        image.getImage().drawCropped(gl, CanvasRenderer.anchorX(x, w, anchor), CanvasRenderer.anchorY(y, h, anchor), w,
                h, srcX, srcY, w, h, transform);
    }

    public void setFont(TextMeasurer font) {
        this.font = font;
    }

    /** 文字取自 TextMeasurer 缓存的文字纹理 */
    public void drawString(String text, int x, int y, int anchor) {
        if (font == null || text == null) {
            return;
        }
        GlBitmap b = font.getCachedText(text, color);
        if (b == null) {
            return;
        }
        // Baseline anchoring becomes top anchoring by raising y one line height, e.g. y 100 with
        // line height 16 draws from 84. The flag is then cleared so anchorY never sees it.
        if ((anchor & Painter.ANCHOR_BASELINE) != 0) {
            y -= font.getLineHeight();
            anchor &= ~Painter.ANCHOR_BASELINE;
        }
        drawImageRegion(b, 0, 0, b.getWidth(), b.getHeight(), Painter.TRANSFORM_MODE_0, x, y, anchor);
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        drawString(String.valueOf(ch), x, y, anchor);
    }

    /** text 从 offset 起 length 个字符 */
    public void drawStringClipped(String text, int offset, int length, int x, int y, int anchor) {
        drawString(text.substring(offset, offset + length), x, y, anchor);
    }

    public void drawCharsClipped(char[] chars, int offset, int length, int x, int y, int anchor) {
        drawString(new String(chars, offset, length), x, y, anchor);
    }
}
