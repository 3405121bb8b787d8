/*
 * Turns an Android Bitmap, or text drawn onto a new Bitmap, into an OpenGL ES texture whose pixel
 * sides are powers of two. Each constructor prepares the pixels and then calls setup, which
 * records the logical size, the physical size and their ratio, and allocates the direct buffers
 * for one quad. The first drawCropped or getTextureId that has a GL context calls upload. Upload
 * creates the texture, applies filter and wrap settings from params or the nearest flag, sends the
 * pixels and recycles the bitmap. Static defaultParams and memoryUsage are shared by all
 * instances.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapTexture {
    public static final int MAX_TEXTURE_SIZE = 2048;
    /**
     * Shared by reference: setup stores this same object in each new texture, so setDefaultNearest
     * and setDefaultLinear also change textures that hold it, while setDefaultParams only affects
     * textures set up afterwards.
     */
    private static TextureParams defaultParams = new TextureParams(9728, 9728, 33071, 33071);
    private static TextureParams savedParams;
    /**
     * Counts pixels, not bytes; in the shown code only the text constructor adds to it, and
     * addMemoryUsage keeps it at zero or above.
     */
    private static int memoryUsage;
    private Bitmap bitmap;
    private Point2F size;
    private short[] quadVertices = new short[8];
    private ShortBuffer vertexBuffer;
    private float[] uvCoords = new float[8];
    private FloatBuffer texCoordBuffer;
    private GL10 gl;
    private boolean uploaded;
    private TextureParams params;
    private boolean hasAlpha;
    private int width;
    private int height;
    /**
     * Holds the GL texture name; it stays 0 until upload runs and returns to 0 after release.
     */
    private int[] textureIds = new int[1];
    private float scaleX;
    private float scaleY;
    private boolean nearest;
    /**
     * These fields hold the last destination rectangle, source rectangle and rotation written to
     * the buffers; drawCropped compares against them so it can skip rebuilding vertex or texture
     * data that has not changed.
     */
    private int lastX;
    private int lastY;
    private int lastW;
    private int lastH;
    private int lastCropX;
    private int lastCropY;
    private int lastCropW;
    private int lastCropHeight;
    private int lastRotation;

    /**
     * Rounds each side up to a power of two, then halves both the rounded sides and the logical
     * size until both rounded sides are at most MAX_TEXTURE_SIZE. For a 3000x1000 bitmap, one pass
     * turns the rounded size 4096x1024 into 2048x512 and the logical size into 1500x500.
     */
    public BitmapTexture(Bitmap bitmap) {
        int nextPow2X;
        int nextPow2Y;
        Matrix2D transform = Matrix2D.identity();
        Point2F textureSize = Point2F.of(bitmap.getWidth(), bitmap.getHeight());
        int maxSize = MAX_TEXTURE_SIZE;
        double scaleFactor = 0.5;
        int nextPow2X2 = nextPowerOfTwo((int) textureSize.x);
        int nextPow2Y2 = nextPowerOfTwo((int) textureSize.y);
        // Halve the texture until both sides fit into the maximum texture size
        while (true) {
            nextPow2X = nextPow2X2;
            nextPow2Y = nextPow2Y2;
            if (nextPow2X <= maxSize) {
                if (nextPow2Y > maxSize) {
                    nextPow2X2 = nextPow2X / 2;
                    nextPow2Y2 = nextPow2Y / 2;
                    transform = transform.scale(scaleFactor, scaleFactor);
                    textureSize.x = (float) (((double) textureSize.x) * scaleFactor);
                    textureSize.y = (float) (((double) textureSize.y) * scaleFactor);
                } else {
                    break;
                }
            } else {
                nextPow2X2 = nextPow2X / 2;
                nextPow2Y2 = nextPow2Y / 2;
                transform = transform.scale(scaleFactor, scaleFactor);
                textureSize.x = (float) (((double) textureSize.x) * scaleFactor);
                textureSize.y = (float) (((double) textureSize.y) * scaleFactor);
            }
        }
        // A copy is needed unless the logical size already equals the rounded size: a 512x256
        // bitmap is used as is, while the 1500x500 example is drawn at a canvas scale of 0.5 into
        // a 2048x512 bitmap.
        if (!(((int) textureSize.x == nextPow2X) && ((int) textureSize.y == nextPow2Y))) {
            // The copy is drawn at the origin, scaled to the logical size, so the extra area on the
            // right and bottom stays empty. ARGB is used only when the source has alpha.
            Bitmap newBitmap = Bitmap.createBitmap(nextPow2X, nextPow2Y, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.setBitmap(newBitmap);
            canvas.scale(textureSize.x / bitmap.getWidth(), textureSize.y / bitmap.getHeight());
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            // The caller's bitmap is recycled here and in the other bitmap constructor, so the
            // caller must not draw it again after passing it in.
            bitmap.recycle();
            bitmap = newBitmap;
        }
        setup(bitmap, textureSize);
    }

    /**
     * Copies the bitmap unscaled into a new ARGB bitmap of exactly targetSize, so any source area
     * beyond it is cut off; no power-of-two rounding happens, and the logical size equals the
     * physical size.
     */
    public BitmapTexture(Bitmap bitmap, Point2F targetSize) {
        Bitmap bitmap2 = Bitmap.createBitmap((int) targetSize.x, (int) targetSize.y, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap2).drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
        bitmap.recycle();
        setup(bitmap2, targetSize);
    }

    /**
     * Draws one line of text into an ARGB bitmap whose sides are inSize rounded up to powers of
     * two, placing it within the inSize area; any unknown horizontalAlignment value centres the
     * text like 0.
     */
    public BitmapTexture(String text, Point2F inSize, int horizontalAlignment, String typefaceName, float fontSize, int color) {
        int x;
        Typeface typeface = Typeface.create(typefaceName, 0);
        Paint textPaint = new Paint();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSize);
        int textAscent = (int) Math.ceil((double) (-textPaint.ascent()));
        int textDescent = (int) Math.ceil((double) textPaint.descent());
        int writingWidth = (int) Math.ceil(textPaint.measureText(text));
        int requestWidth = nextPowerOfTwo((int) inSize.x);
        int requestHeight = nextPowerOfTwo((int) inSize.y);
        // Adds the pixel count of the rounded bitmap, e.g. 256*64 = 16384 for a 200x40 request.
        addMemoryUsage(requestWidth * requestHeight);
        Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the ascent-plus-descent box vertically, and the text is drawn with its baseline
        // at y plus the ascent: for inSize.y 40, ascent 15 and descent 4, y is 10 and the baseline
        // is 25.
        int y = (((int) inSize.y) - (textAscent + textDescent)) / 2;
        // 0: centered, 1: right aligned, 2: left aligned
        switch (horizontalAlignment) {
            case 0:
                // For inSize.x 100 and a text width of 60, centred gives x 20, right aligned gives
                // 40 and left aligned gives 0.
                x = (((int) inSize.x) - writingWidth) / 2;
                break;
            case 1:
                x = ((int) inSize.x) - writingWidth;
                break;
            case 2:
                x = 0;
                break;
            default:
                x = (((int) inSize.x) - writingWidth) / 2;
                break;
        }
        textPaint.setAntiAlias(true);
        // -16777216 is 0xFF000000, so adding it sets the alpha byte to full for a color given
        // without alpha: 0x00FF0000 becomes 0xFFFF0000.
        textPaint.setColor(-16777216 + color);
        canvas.drawText(text, (float) x, (float) (y + textAscent), textPaint);
        setup(bitmap, inSize);
    }

    public BitmapTexture(String text, String typefaceName, float fontSize, int color) {
        // Sizes the text area to the measured text and draws it left aligned (2).
        this(text, measureTextSize(text, typefaceName, fontSize), 2, typefaceName, fontSize, color);
    }

    private static Point2F measureTextSize(String text, String typefaceName, float fontSize) {
        Typeface typeface = Typeface.create(typefaceName, 0);
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);
        int textAscent = (int) Math.ceil(-((double) paint.ascent()));
        int textDescent = (int) Math.ceil((double) paint.descent());
        // The width is the text width plus 4 pixels, rounded up; the height is the ceiled ascent
        // plus the ceiled descent, so both are whole numbers stored as floats.
        return Point2F.of((int) Math.ceil((double) (paint.measureText(text) + 4.0f)), textAscent + textDescent);
    }

    /**
     * Clamps at zero, so subtracting more than was added cannot make the counter negative.
     */
    public static void addMemoryUsage(int delta) {
        memoryUsage += delta;
        if (memoryUsage < 0) {
            memoryUsage = 0;
        }
    }

    /**
     * scaleX and scaleY are the logical size over the physical size, e.g. 1500/2048 for the
     * 1500x500 example.
     */
    private void setup(Bitmap bitmap, Point2F size) {
        this.bitmap = bitmap;
        this.hasAlpha = bitmap.hasAlpha();
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.size = size;
        this.scaleX = this.size.x / ((float) this.width);
        this.scaleY = this.size.y / ((float) this.height);
        this.params = defaultParams;
        // The GL pointer calls read from direct, native-order buffers; 48 bytes give room for 24
        // shorts or 12 floats, of which drawCropped fills 8.
        ByteBuffer bb = ByteBuffer.allocateDirect(48);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asShortBuffer();
        ByteBuffer bb2 = ByteBuffer.allocateDirect(48);
        bb2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bb2.asFloatBuffer();
    }

    public final Point2F getSize() {
        return this.size;
    }

    public static void setDefaultParams(TextureParams params) {
        defaultParams = params;
    }

    /**
     * Returns n when it is already a power of two (1 included; 0 also passes the bit test and
     * comes back as 0). Otherwise it returns the smallest power of two above n, e.g. 300 gives
     * 512.
     */
    private static int nextPowerOfTwo(int n) {
        if (n == 1) {
            return n;
        }
        if ((n & (n - 1)) == 0) {
            return n;
        }
        int k = 1;
        while (k < n) {
            k *= 2;
        }
        return k;
    }

    public static int getMemoryUsage() {
        return memoryUsage;
    }

    public static TextureParams getDefaultParams() {
        return defaultParams;
    }

    /**
     * Sets defaultParams to whatever saveParams last copied; before any saveParams call this is
     * null.
     */
    public static void restoreParams() {
        defaultParams = savedParams;
    }

    public static void saveParams() {
        // Stores a copy, so later in-place changes to the defaults do not alter the saved values.
        savedParams = defaultParams.copy();
    }

    /**
     * Changes the shared object in place, which affects every texture whose params still refer to
     * it; setDefaultLinear does the same with 9729.
     */
    public static void setDefaultNearest() {
        defaultParams.minFilter = 9728;
        defaultParams.magFilter = 9728;
    }

    public static void setDefaultLinear() {
        defaultParams.minFilter = 9729;
        defaultParams.magFilter = 9729;
    }

    public int getWidth() {
        return this.width;
    }

    public float getLogicalWidth() {
        return this.size.x;
    }

    /**
     * Deletes the GL texture and clears its name. Upload has already recycled and dropped the
     * bitmap, so a released texture cannot be uploaded again, and later draws return without
     * drawing.
     */
    public void release(GL10 gl) {
        if (this.uploaded) {
            gl.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
            this.textureIds[0] = 0;
            this.uploaded = false;
        }
    }

    /**
     * Uses the whole logical area as the source. The pixels sit at the top-left of the rounded
     * bitmap, so the 1500x500 example samples texture coordinates 0 to 1500/2048 across and 0 to
     * 500/512 down.
     */
    public void drawAt(GL10 gl, int x, int y, int width, int height, int rotation) {
        drawCropped(gl, x, y, width, height, 0, 0, (int) this.size.x, (int) this.size.y, rotation);
    }

    /**
     * Source and destination share the same width and height, so pixels map one to one.
     */
    public void drawRegion(GL10 gl, int dx, int dy, int sx, int sy, int width, int height, int rotation) {
        drawCropped(gl, dx, dy, width, height, sx, sy, width, height, rotation);
    }

    /**
     * Source coordinates are pixels of the rounded bitmap; dividing them by its physical width and
     * height gives texture coordinates, and rotation chooses how the corners are mirrored.
     */
    public void drawCropped(GL10 gl, int dx, int dy, int width, int height, int sx, int sy, int swidth, int sheight, int rotation) {
        if (!this.uploaded) {
            upload(gl);
            // Upload does nothing once the bitmap is gone, so the texture stays unuploaded and the
            // call returns without drawing.
            if (!this.uploaded) {
                return;
            }
        }
        // Corners go in the order top-left, top-right, bottom-left, bottom-right, the same order
        // in which the four vertices are drawn. Each coordinate is cast to short, so values beyond
        // the short range wrap.
        if (!(dx == this.lastX && dy == this.lastY && width == this.lastW && height == this.lastH)) {
            this.quadVertices[0] = (short) dx;
            this.quadVertices[1] = (short) dy;
            this.quadVertices[2] = (short) (dx + width);
            this.quadVertices[3] = (short) dy;
            this.quadVertices[4] = (short) dx;
            this.quadVertices[5] = (short) (dy + height);
            this.quadVertices[6] = (short) (dx + width);
            this.quadVertices[7] = (short) (dy + height);
            this.vertexBuffer.put(this.quadVertices);
            // Rewinds after put so the GL pointer call reads from the start and the next put
            // overwrites the same eight values.
            this.vertexBuffer.position(0);
            this.lastX = dx;
            this.lastY = dy;
            this.lastW = width;
            this.lastH = height;
        }
        if (!(sx == this.lastCropX && sy == this.lastCropY && swidth == this.lastCropW && sheight == this.lastCropHeight && rotation == this.lastRotation)) {
            // For sx 0 and swidth 64 on a 256-wide bitmap, tX1 is 0 and tX2 is 0.25.
            float tX1 = ((float) sx) / ((float) getWidth());
            float tX2 = ((float) (sx + swidth)) / ((float) getWidth());
            float tY1 = ((float) sy) / ((float) getHeight());
            float tY2 = ((float) (sy + sheight)) / ((float) getHeight());
            // Rotation 0 keeps the source as is, 2 swaps left and right, 1 swaps top and bottom,
            // and 3 swaps both. Any other value leaves the previous coordinates in place but is
            // still recorded as lastRotation.
            if (rotation == 0) {
                this.uvCoords[0] = tX1;
                this.uvCoords[1] = tY1;
                this.uvCoords[2] = tX2;
                this.uvCoords[3] = tY1;
                this.uvCoords[4] = tX1;
                this.uvCoords[5] = tY2;
                this.uvCoords[6] = tX2;
                this.uvCoords[7] = tY2;
            } else if (rotation == 2) {
                this.uvCoords[0] = tX2;
                this.uvCoords[1] = tY1;
                this.uvCoords[2] = tX1;
                this.uvCoords[3] = tY1;
                this.uvCoords[4] = tX2;
                this.uvCoords[5] = tY2;
                this.uvCoords[6] = tX1;
                this.uvCoords[7] = tY2;
            } else if (rotation == 1) {
                this.uvCoords[0] = tX1;
                this.uvCoords[1] = tY2;
                this.uvCoords[2] = tX2;
                this.uvCoords[3] = tY2;
                this.uvCoords[4] = tX1;
                this.uvCoords[5] = tY1;
                this.uvCoords[6] = tX2;
                this.uvCoords[7] = tY1;
            } else if (rotation == 3) {
                this.uvCoords[0] = tX2;
                this.uvCoords[1] = tY2;
                this.uvCoords[2] = tX1;
                this.uvCoords[3] = tY2;
                this.uvCoords[4] = tX2;
                this.uvCoords[5] = tY1;
                this.uvCoords[6] = tX1;
                this.uvCoords[7] = tY1;
            }
            this.texCoordBuffer.put(this.uvCoords);
            this.texCoordBuffer.position(0);
            this.lastCropX = sx;
            this.lastCropY = sy;
            this.lastCropW = swidth;
            this.lastCropHeight = sheight;
            this.lastRotation = rotation;
        }
        // Textures with alpha use source factor 1 and those without use 770; the destination
        // factor is 771 in both cases.
        gl.glBlendFunc(this.hasAlpha ? 1 : 770, 771);
        gl.glBindTexture(3553, this.textureIds[0]);
        gl.glVertexPointer(2, 5122, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
        // Draws the four vertices set above, reading both buffers from their start.
        gl.glDrawArrays(5, 0, 4);
    }

    public void setNearest(boolean nearest) {
        this.nearest = nearest;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Runs at most once per texture, since it returns early once uploaded or once the bitmap is
     * null. applyParams generates and binds the texture before texImage2D sends the pixels to it.
     */
    public void upload(GL10 gl) {
        if (this.uploaded || this.bitmap == null) {
            return;
        }
        gl.glGenTextures(1, this.textureIds, 0);
        applyParams(gl);
        GLUtils.texImage2D(3553, 0, this.bitmap, 0);
        // After upload only the GL copy holds the pixels, which is why a released texture cannot
        // be rebuilt.
        this.bitmap.recycle();
        this.bitmap = null;
        this.uploaded = true;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Binds the texture first so that the parameter calls apply to it. The nearest flag overrides
     * both filters with 9728, while wrap modes always come from params. setNearest takes effect
     * only if it is called before upload or followed by applyParams.
     */
    public void applyParams(GL10 gl) {
        gl.glBindTexture(3553, this.textureIds[0]);
        if (this.nearest) {
            gl.glTexParameterx(3553, 10241, 9728);
            gl.glTexParameterx(3553, 10240, 9728);
        } else {
            gl.glTexParameterx(3553, 10241, this.params.minFilter);
            gl.glTexParameterx(3553, 10240, this.params.magFilter);
        }
        gl.glTexParameterx(3553, 10242, this.params.wrapS);
        gl.glTexParameterx(3553, 10243, this.params.wrapT);
    }

    public void generateMipmaps(GL10 gl) {
        // Checked only when assertions are enabled: both physical sides must be powers of two.
        assert this.width == nextPowerOfTwo(this.width) && this.height == nextPowerOfTwo(this.height) : "Mimpap texture only works in POT textures";
        gl.glBindTexture(3553, this.textureIds[0]);
        gl.glTexParameterf(3553, 33169, 1.0f);
        GLUtils.texImage2D(3553, 0, this.bitmap, 0);
    }

    /**
     * Takes the context from GameRenderer.gl the first time it is needed and uploads with it;
     * while no context is available the result is 0.
     */
    public int getTextureId() {
        if (this.gl == null) {
            this.gl = GameRenderer.gl;
        }
        if (this.gl != null) {
            upload(this.gl);
        }
        return this.textureIds[0];
    }

    public boolean isReady() {
        // Returns false whatever the upload state.
        return false;
    }

    public float getLogicalHeight() {
        return this.size.y;
    }
}
