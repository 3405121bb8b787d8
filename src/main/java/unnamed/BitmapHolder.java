/*
 * Wraps an image behind one of two backends, chosen on every call by
 * FramebufferSupport.getStatus(): status 0 uses an Image delegate, and any other status uses a
 * GlBitmap delegate. The static factories create a holder and fill only the field for the current
 * backend, and the instance methods read that same field, so the status must stay the same between
 * creating a holder and using it. getExtraInfo lazily builds a Painter bound to the delegate's
 * graphics or texture. release drops the delegate entirely, while recycle frees only its drawing
 * surface.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.InputStream;

// 位图持有者（兼容层）
public class BitmapHolder {
    /**
     * Painter built on the first getExtraInfo call and cached afterwards; null until then.
     */
    Painter extraInfo;
    /**
     * Set only when the status was 0 at creation; otherwise stays null.
     */
    Image imageDelegate;
    /**
     * Set only when the status was non-zero at creation; otherwise stays null.
     */
    GlBitmap glDelegate;

    /**
     * Rotates around the bitmap centre, e.g. a 100x60 bitmap turned by 90 degrees pivots at (50,
     * 30). If a new bitmap is produced, the input is recycled and the caller must use the returned
     * one. On OutOfMemoryError the unrotated input is returned unchanged, and a zero angle or a
     * null bitmap also returns the input as is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        FramebufferSupport.getStatus();
        if(degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);
        try {
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself when nothing changes, so only a
            // distinct result lets the input be recycled; recycling the same object would kill the
            // bitmap being returned.
            if(bitmap != bitmap1) {
                bitmap.recycle();
                bitmap = bitmap1;
            }
        } catch(OutOfMemoryError ignored) { }
        return bitmap;
    }

    public static BitmapHolder createBlank(int width, int height, boolean alpha) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.create(width, height, alpha);
        } else {
            holder.glDelegate = GlBitmap.createBlank(width, height, alpha);
        }
        return holder;
    }

    public static BitmapHolder wrapBitmap(Bitmap bitmap) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.fromBitmap(bitmap);
        } else {
            holder.glDelegate = GlBitmap.fromBitmap(bitmap);
        }
        return holder;
    }

    public static BitmapHolder cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.adjustColor(bitmap, x, y, width, height);
        } else {
            holder.glDelegate = GlBitmap.adjustColor(bitmap, x, y, width, height);
        }
        return holder;
    }

    /**
     * The source must have been built under the same status, since only its delegate for the
     * current backend is read.
     */
    public static BitmapHolder cropFrom(BitmapHolder source, int x, int y, int width, int height, int mode) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.crop(source.imageDelegate, x, y, width, height, mode);
        } else {
            holder.glDelegate = GlBitmap.cut(source.glDelegate, x, y, width, height, mode);
        }
        return holder;
    }

    public static BitmapHolder decodeStream(InputStream stream) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.fromStream(stream);
        } else {
            holder.glDelegate = GlBitmap.fromStream(stream);
        }
        return holder;
    }

    public static BitmapHolder decodeFile(String assetPath) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.fromAsset(assetPath);
        } else {
            holder.glDelegate = GlBitmap.fromAsset(assetPath);
        }
        return holder;
    }

    public static BitmapHolder fromPixels(int[] pixels, int width, int height) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.fromPixels(pixels, width, height);
        } else {
            holder.glDelegate = GlBitmap.fromPixels(pixels, width, height);
        }
        return holder;
    }

    public static BitmapHolder fromPixelsAlpha(int[] pixels, int width, int height, boolean alpha) {
        BitmapHolder holder = new BitmapHolder();
        if(FramebufferSupport.getStatus() == 0) {
            holder.imageDelegate = Image.fromPixelsArgb(pixels, width, height, alpha);
        } else {
            holder.glDelegate = GlBitmap.fromPixelArray(pixels, width, height, alpha);
        }
        return holder;
    }

    /**
     * Passes the activity to setActivity on the class of the current backend.
     */
    public static void recycleAll(Activity activity) {
        if(FramebufferSupport.getStatus() == 0) {
            Image.setActivity(activity);
        } else {
            GlBitmap.setActivity(activity);
        }
    }

    public Image getImageDelegate() {
        return imageDelegate;
    }

    /**
     * Copies pixels from the Image delegate into the array using the given offset and stride;
     * under a non-zero status the array is left untouched.
     */
    public void drawPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        if(FramebufferSupport.getStatus() == 0) {
            imageDelegate.getPixels(pixels, offset, stride, x, y, width, height);
        }
    }

    public GlBitmap getGlDelegate() {
        return glDelegate;
    }

    /**
     * Built once and bound to the backend active at that first call; later calls return the cached
     * Painter whatever the status is then.
     */
    public Painter getExtraInfo() {
        if(extraInfo == null) {
            extraInfo = new Painter();
            if(FramebufferSupport.getStatus() == 0) {
                extraInfo.canvasRenderer = imageDelegate.getGraphics();
            } else {
                extraInfo.glRenderer = glDelegate.getTexture();
            }
        }
        return extraInfo;
    }

    public int getWidth() {
        return FramebufferSupport.getStatus() == 0 ? imageDelegate.getWidth() : glDelegate.getWidth();
    }

    public int getHeight() {
        return FramebufferSupport.getStatus() == 0 ? imageDelegate.getHeight() : glDelegate.getHeight();
    }

    /**
     * After this call the holder must not be used again, because the delegate for the current
     * backend is null.
     */
    public void release() {
        if(FramebufferSupport.getStatus() == 0) {
            imageDelegate.recycle();
            imageDelegate = null;
        } else {
            glDelegate.release();
            glDelegate = null;
        }
    }

    /**
     * Frees only the canvas or framebuffers and keeps the delegate, so the holder still reports
     * its size afterwards.
     */
    public void recycle() {
        if(FramebufferSupport.getStatus() == 0) {
            imageDelegate.releaseCanvas();
        } else {
            glDelegate.deleteFramebuffers();
        }
    }
}
