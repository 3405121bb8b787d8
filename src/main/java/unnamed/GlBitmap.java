/*
 * Wraps an Android Bitmap in a BitmapTexture and records its logical width and height. Static
 * factories build one from a blank size, an existing bitmap, a stream, an asset, text, or an ARGB
 * pixel array. fromAsset reads through the static activity, so setActivity must run first;
 * otherwise the resulting exception is caught and an empty GlBitmap comes back. getTexture lazily
 * builds an OpenGL ES framebuffer on the shared GameRenderer.gl context, with the texture as its
 * color target, and wraps it in a GlRenderer. release frees the texture and then that framebuffer.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GlBitmap {
	 /**
	  * Holds the one framebuffer name generated by createFramebuffer, and is handed back to GL by
	  * deleteFramebuffers.
	  */
	 private int[] framebufferIds;
	  
	  private int[] renderbufferIds;
	  
	
	/**
	 * Rotates by rotate degrees about the bitmap centre, then mirrors according to the flip bits.
	 * When a new bitmap is produced, the input is recycled, so callers must keep using only the
	 * returned reference.
	 */
	public static Bitmap rotateAndFlip(Bitmap bitmap, int rotate, int flip) {
		try {
			if ((rotate == 0 && flip == 0) || bitmap == null)
				return bitmap;
			Matrix m = new Matrix();
			m.setRotate(rotate, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
			// Bit 1 of flip negates x and bit 2 negates y. For example, flip = 3 gives scale (-1,
			// -1), while flip = 2 mirrors only vertically.
			m.postScale(((flip & 1) == 1 ? -1 : 1), ((flip & 2) == 2 ? -1 : 1));
			Bitmap newBitmap = null;
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			// createBitmap can return the source itself when nothing changes. Recycling only a
			// distinct result keeps the returned bitmap usable.
			if (bitmap != newBitmap) {
				bitmap.recycle();
				bitmap = newBitmap;
			}
		} catch (OutOfMemoryError e) {
		}
		
		// If allocating the transformed copy throws OutOfMemoryError, the error is swallowed
		// before anything is recycled, so the untouched input is returned.
		return bitmap;
	}
	
	/**
	 * Set by setActivity; fromAsset needs it to reach the asset manager.
	 */
	private static Activity activity;
	
	/**
	 * isAlpha picks ARGB_8888, which keeps an alpha channel, or RGB_565, which is 16-bit with no
	 * alpha.
	 */
	public static GlBitmap createBlank(int w, int h,boolean isAlpha) {
		GlBitmap bm = new GlBitmap();
		Bitmap temp = Bitmap.createBitmap(w, h,isAlpha?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
		bm.image = new BitmapTexture(temp);
		bm.width = w;
		bm.height = h;
		return bm;
	}
	
	/**
	 * A null bitmap yields null here, whereas fromStream and fromAsset return a GlBitmap with a
	 * null image.
	 */
	public static GlBitmap fromBitmap(Bitmap temp) {
		if(temp == null) return null;
		GlBitmap bm = new GlBitmap();
		bm.image = new BitmapTexture(temp);
		bm.width = temp.getWidth();
		bm.height = temp.getHeight();
		return bm;
	}
	
	/**
	 * Builds a new GlBitmap with r, g and b added to every pixel, each channel clamped to 0..255;
	 * the input bitmap is left as it is. a is an opacity percentage applied to every non-zero
	 * pixel, and a negative a keeps each pixel's own alpha. Returns null for a null bitmap or on
	 * any exception.
	 */
	public static GlBitmap adjustColor(Bitmap bm, int a, int r, int g, int b) {
		try {
			if (bm == null)
				return null;
			// Converts the percentage to 0..255 with integer division, so 50 becomes 50*255/100 =
			// 127.
			if (a >= 0)
				a = a * 255 / 100;
			int width = bm.getWidth();
			int height = bm.getHeight();
			int pixels[] = new int[width * height];
			bm.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int p = pixels[i * width + j];
					int t_r = (p >> 16) & 0xFF;
					t_r = Math.max(0, t_r + r);
					if(t_r > 255)
						t_r = 255;
					int t_g = (p >> 8) & 0xFF;
					t_g = Math.max(0, t_g + g);
					if(t_g > 255)
						t_g = 255;
					int t_b = p & 0xFF;
					t_b = Math.max(0, t_b + b);
					if(t_b > 255)
						t_b = 255;
					// Colour channels were already extracted, so p only needs to carry the new
					// alpha. A pixel that is exactly 0 keeps alpha 0 and stays transparent even
					// though its colour channels are shifted.
					if (p != 0 && a >= 0)
						p = a << 24;
					// Reassembles ARGB from the alpha byte of p and the clamped channels. For
					// example, 0xFF102030 with r = +250 gives red 0x10 + 250 = 266, clamped to
					// 0xFF.
					pixels[i * width + j] = (p & 0xFF000000) + ((t_r << 16) & 0xFF0000) + ((t_g << 8) & 0xFF00)
							+ (t_b & 0xFF);
				}
			}
			 GlBitmap glbm = fromPixels(pixels, width, height);
			 return glbm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static GlBitmap cut(GlBitmap bm,int x, int y, int width, int height, int transform) {
		GlBitmap glBitmap = new GlBitmap();
		return glBitmap;
	}
	
	/**
	 * Decodes the stream and closes it in every case. If decoding fails, the GlBitmap is still
	 * returned, with a null image and size 0x0.
	 */
	public static GlBitmap fromStream(InputStream is) {
		GlBitmap bm = new GlBitmap();
		try {
			Bitmap temp = BitmapFactory.decodeStream(is);
			if (temp != null) {
				bm.image = new BitmapTexture(temp);
				bm.width = temp.getWidth();
				bm.height = temp.getHeight();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	/**
	 * Same as fromStream, but opens fileName from the application assets through the activity set
	 * by setActivity.
	 */
	public static GlBitmap fromAsset(String fileName) {
		GlBitmap bm = new GlBitmap();
		InputStream is = null;
		try {
			is = activity.getAssets().open(fileName);
			if (is != null) {
				Bitmap temp = BitmapFactory.decodeStream(is);
				if (temp != null) {
					bm.image = new BitmapTexture(temp);
					bm.width = temp.getWidth();
					bm.height = temp.getHeight();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	/**
	 * The size comes from the BitmapTexture's logical text extent, truncated to int, rather than
	 * from its texture size.
	 */
	public static GlBitmap fromText(String text, int color, int emSize) {
		GlBitmap genText = new GlBitmap();
		BitmapTexture temp = new BitmapTexture(text,"宋体",color,emSize);
		genText.image = temp;
		genText.width = (int)temp.getLogicalWidth();
		genText.height = (int)temp.getLogicalHeight();
		return genText;
	}
	
	/**
	 * pixels are ARGB values in row-major order, with a row stride of width, and must hold at
	 * least width*height entries. Any exception, such as a short array or a zero size, is printed
	 * and null is returned.
	 */
	public static GlBitmap fromPixels(int pixels[],int width,int height) {
		try {
			GlBitmap bm = new GlBitmap();
			Bitmap temp = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			temp.setPixels(pixels, 0, width, 0, 0, width, height);
			bm.image = new BitmapTexture(temp);
			bm.width = width;
			bm.height = height;
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same construction as fromPixels, but with no catch, so a short array or a bad size
	 * propagates to the caller.
	 */
	public static GlBitmap fromPixelArray(int pixels[],int width,int height,boolean isAlpha) {
		GlBitmap bm = new GlBitmap();
		Bitmap temp = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		temp.setPixels(pixels, 0, width, 0, 0, width, height);
		bm.image = new BitmapTexture(temp);
		bm.width = width;
		bm.height = height;
		return bm;
	}
	public static void setActivity(Activity act) {
		activity = act;
	}
	
	BitmapTexture image;
	int width;
	int height;
	/**
	 * Created on the first getTexture call; deleteFramebuffers does nothing while this is still
	 * null.
	 */
	GlRenderer texture;
	
	protected GlBitmap() {
		
	}
	
    public BitmapTexture getImage() {
        return image;
    }

    /**
     * Builds the render target only once and reuses it afterwards. It issues GL calls on
     * GameRenderer.gl, so it must run where that context is current.
     */
    public GlRenderer getTexture() {
        if (texture == null) {
        	GL10 gl = GameRenderer.gl;
        	int w=image.getWidth();
        	int h=image.getHeight();
    		// When framebuffer objects are unsupported this returns -1, and that value is passed
    		// on to setFramebuffer as it is.
    		int fb=createFramebuffer(gl, image.getTextureId());
    		texture = new GlRenderer();
    		//也需要给texture设置渲染buffer和cropsize
    		texture.setFramebuffer(fb, getWidth(), getHeight());
    		// 此处texture设置的是bitmaptexture的textureid
    		texture.setTextureId(image.getTextureId());
        }
        return texture;
        
    }

    public int getWidth()
    {
    	return this.width;
    }
    
    public int getHeight()
    {
    	return this.height;
    }
    
    /**
     * Frees the texture first, then the framebuffer, if getTexture ever created one.
     */
    public void release() {
    	image.release(GameRenderer.gl);
    	deleteFramebuffers();
    }	  
 
    /**
     * Generates a framebuffer and binds it, attaching textureId at mip level 0 as colour
     * attachment 0. It then checks completeness and rebinds whatever framebuffer was bound before,
     * so the caller's render target is unchanged. glGetError results are only logged; an
     * incomplete framebuffer throws a RuntimeException with the status in hex.
     */
    private int createFramebuffer(GL10 gl, int textureId)
    {
    	if(!FramebufferSupport.checkFramebufferSupport(gl))
    	{
    		System.out.println("unsupportsFrameBufferObject!!!");
    		return -1;
    	}
    	GL11ExtensionPack gl11ep = (GL11ExtensionPack)gl;
    	
    	// glGetError returns and clears the pending error, so reading it here keeps earlier errors
    	// from being blamed on the calls below.
    	int error = gl.glGetError();
		if(error!=0)
		{
			System.out.println("glGetError:"+error);
		}
		
        //create a new framebuffer
    	framebufferIds = new int[1];
        gl11ep.glGenFramebuffersOES(1, framebufferIds, 0);
        
        error = gl.glGetError();
		if(error!=0)
		{
			System.out.println("glGetError:"+error);
		}
        
        int framebuffer = framebufferIds[0];
        
        //store the currently bound framebuffer
     	int[] previousFramebuffer = new int[1];
        // Remembers the current binding so it can be restored after the texture is attached.
        gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, previousFramebuffer, 0);
        
        //bind to the new framebuffer
        gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);

        error = gl.glGetError();
		if(error!=0)
		{
			System.out.println("glGetError:"+error);
		}
        
        //attach the texture as the color attachment
        gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, textureId, 0);
        
        error = gl.glGetError();
		if(error!=0)
		{
			System.out.println("glGetError:"+error);
		}
        
        // Completeness is checked while the new framebuffer is still bound, because the status
        // query applies to the current binding.
        int status = gl11ep.glCheckFramebufferStatusOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES);
        if(status == GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES)
        {

           
        }else{
            throw new RuntimeException("Framebuffer is not complete: " + Integer.toHexString(status));
        }

        //restore the previously bound framebuffer
        gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, previousFramebuffer[0]);
        
        error = gl.glGetError();
		if(error!=0)
		{
			System.out.println("glGetError:"+error);
		}
        
        return framebuffer;
    }

    /**
     * Returns without deleting anything when no texture was built, when there is no GL context, or
     * when framebuffer objects are unsupported.
     */
    public void deleteFramebuffers() 
    {
    	if(texture==null)
    	{
    		return;
    	}
    	GL10 gl = GameRenderer.gl;
    	
    	if(gl==null)
    	{
    		return;
    	}
    	
    	if(!FramebufferSupport.checkFramebufferSupport(gl))
    	{
    		return;
    	}
    	
    	GL11ExtensionPack gl11ep = (GL11ExtensionPack)gl;
    	
        if(framebufferIds != null)
        {
            gl11ep.glDeleteFramebuffersOES(1, framebufferIds, 0);
        }
        if(renderbufferIds != null)
        {
            gl11ep.glDeleteRenderbuffersOES(1, renderbufferIds, 0);
        }
    }
	
}
