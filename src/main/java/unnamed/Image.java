/*
 * Wraps an Android Bitmap. Static factories build it from assets, streams, crops, pixel arrays and
 * color adjustments, and getGraphics lazily attaches a Canvas-backed CanvasRenderer that draws
 * onto it. fromAsset needs setActivity to have been called first, because it opens assets through
 * that shared static activity. recycle detaches the canvas before it frees the bitmap.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.InputStream;

public class Image {


	private static Activity activity;
	/**
	 * A 1x1 target that releaseCanvas points a canvas at, so a released canvas no longer holds
	 * this image's bitmap.
	 */
	private static Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	protected Bitmap bitmap;
	CanvasRenderer graphics;
	Canvas canvas;

	public Image() {
	}

	public static void setActivity(Activity activity) {
		Image.activity = activity;
	}

	/**
	 * Rotates about the bitmap centre. A zero angle returns src before the null check. When a new
	 * bitmap is produced, src is recycled, so callers must use only the returned bitmap. On
	 * OutOfMemoryError the unrotated src comes back.
	 */
	public static Bitmap rotate(Bitmap src, int degrees) {
		if (degrees == 0) {
			return src;
		}
		if (src == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
		Bitmap dest = null;
		try {
			dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
			if (src != dest) {
				src.recycle();
				src = dest;
			}
		} catch (OutOfMemoryError e) {
		}
		return src;
	}

	/**
	 * transAlpha is a percentage: 50 becomes 50*255/100 = 127 and replaces the alpha of each
	 * pixel. A negative value keeps each pixel's own alpha. Each channel gets its addend and is
	 * clamped to 0..255, so red 200 plus 100 gives 255. The result is a new ARGB_8888 image built
	 * from a copied pixel array, or null on a null bitmap or any exception.
	 */
	public static Image adjustColor(Bitmap _sourceBitmap, int transAlpha, int addRed, int addGreen, int addBlue) {
		if (_sourceBitmap == null) {
			return null;
		}

		try {
			if (transAlpha >= 0) {
				transAlpha = (transAlpha * 255) / 100;
			}

			int width = _sourceBitmap.getWidth();
			int height = _sourceBitmap.getHeight();
			int[] oldPixels = new int[width * height];
			_sourceBitmap.getPixels(oldPixels, 0, width, 0, 0, width, height);

			for (int h = 0; h < height; ++h) {
				for (int w = 0; w < width; ++w) {
					int index = h * width + w;
					int pixel = oldPixels[index];

					int oldRed = (pixel >> 16) & 0xFF;
					int oldGreen = (pixel >> 8) & 0xFF;
					int oldBlue = (pixel >> 0) & 0xFF;

					int newRed = oldRed + addRed;
					int newGreen = oldGreen + addGreen;
					int newBlue = oldBlue + addBlue;

					if (newRed > 255) {
						newRed = 255;
					} else if (newRed < 0) {
						newRed = 0;
					}

					if (newGreen > 255) {
						newGreen = 255;
					} else if (newGreen < 0) {
						newGreen = 0;
					}

					if (newBlue > 255) {
						newBlue = 255;
					} else if (newBlue < 0) {
						newBlue = 0;
					}



					// A pixel whose whole ARGB value is 0 keeps alpha 0 even when transAlpha is
					// set.
					int rgb = (transAlpha >= 0 && pixel != 0) ? (transAlpha << 24) : pixel;

					rgb &= 0xFF000000;
					rgb += ((newRed << 16) & 0xFF0000) + ((newGreen << 8) & 0xFF00) + (newBlue & 0xFF);
					oldPixels[index] = rgb;
				}
			}

			return Image.fromPixels(oldPixels, width, height);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * If decoding fails, the exception is printed and an Image with a null bitmap is still
	 * returned. Callers must check getBitmap or getWidth.
	 */
	public static Image fromStream(InputStream stream) {
		Image image = new Image();
		try {
			image.bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return image;
	}

	public static Image fromAsset(String path) {
		Image image = new Image();
		try {
			InputStream stream = activity.getAssets().open(path);
			image.bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return image;
	}

	public static Image create(int width, int height, boolean hasAlpha) {
		Image image = new Image();
		image.bitmap = Bitmap.createBitmap(width, height,
				hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		return image;
	}

	/**
	 * If the rectangle falls outside src.bitmap, the exception is printed and the returned Image
	 * holds a null bitmap.
	 */
	public static Image crop(Image src, int x, int y, int width, int height, int flags) {
		Image image = new Image();
		try {
			image.bitmap = Bitmap.createBitmap(src.bitmap, x, y, width, height);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return image;
	}

	public static Image fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Image image = new Image();
		image.bitmap = bitmap;
		return image;
	}

	public static Image fromPixelsArgb(int[] pixels, int width, int height,
			boolean flag) {
		Image image = new Image();
		image.bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		image.bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return image;
	}

	/**
	 * pixels must hold width*height values, row by row. Unlike fromPixelsArgb, a failure returns
	 * null instead of throwing.
	 */
	public static Image fromPixels(int pixels[], int width, int height) {
		Image image = null;
		try {
			image = new Image();
			android.graphics.Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			image.bitmap = bitmap;
			return image;
		}

		catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Builds the canvas and renderer on first use and reuses them until releaseCanvas clears both.
	 */
	public CanvasRenderer getGraphics() {
		if (graphics == null) {
			if (canvas == null) {
				canvas = new Canvas();
				canvas.setBitmap(bitmap);
			}
			graphics = new CanvasRenderer(canvas);
		}
		return graphics;
	}

	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public void getPixels(int[] pixels, int offset, int scanlength, int x,
			int y, int width, int height) {
		bitmap.getPixels(pixels, offset, scanlength, x, y, width, height);
	}

	/**
	 * Releases the canvas first, so the canvas no longer targets the bitmap being recycled.
	 */
	public void recycle() {
		releaseCanvas();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void releaseCanvas() {
		if (canvas != null) {
			canvas.setBitmap(emptyBitmap);
			canvas = null;
			graphics = null;
		}
	}
}
