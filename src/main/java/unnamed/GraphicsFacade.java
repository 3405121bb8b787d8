/*
 * Static drawing front end that sends text, shape, clip and image calls to one current Painter and
 * keeps two static caches: fonts keyed by pixel height and images keyed by name. Images enter the
 * cache through cacheImage, cacheImageBytes or cacheImageFile, and are later drawn, measured,
 * released or recycled by that same name. renderImage and renderLayerCanvas switch the current
 * Painter, so every later call draws into the new target. setMainCanvas must run before any draw
 * or clip call, and a font must be set before any measuring call.
 */
package unnamed;

import engineBase.res.Res;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public class GraphicsFacade {
	/**
	 * The Painter that every draw and clip call uses. It is read without a null check, so calls
	 * before setMainCanvas fail.
	 */
	private static Painter mainCanvas;
	private static Painter secondaryCanvas;
	private static BitmapFont currentFont;
	/**
	 * Keyed only by pixel height, so setFont calls with the same height share one font whatever
	 * their font argument is.
	 */
	private static Hashtable fontCache = new Hashtable();
	/**
	 * Maps the caller's name, exactly as given and without any ".png" suffix, to its BitmapHolder.
	 */
	private static Hashtable imageCache = new Hashtable();
	
	public static final int ANCHOR_NONE = 0;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT180 = 1;
	/**
	 * The anchor values are distinct powers of two, so a horizontal and a vertical anchor can be
	 * OR-ed together; for example HCENTER | TOP gives 17.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int BOTTOM = 32;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int LEFT = 4;
	
	
	public static int stringWidth(String s){
	    return currentFont.stringWidth(s);
	}
	
	public static int drawWrappedTextEndY(String s, int startX, int startY, int screenStartX, int clipTop, int width, int maxWidth){
	    // Passes its last argument as the clip height and 2 as the line indent and spacing, then
	    // keeps only element 1: the bottom y of the last line drawn.
	    int[] coords = GraphicsFacade.drawWrappedText(s, startX, startY, screenStartX, clipTop, width, maxWidth, 2);
	    return coords[1];
	}
	
	/**
	 * Replacing the maps drops every entry without calling release or recycle on the images that
	 * were held.
	 */
	public static void resetCaches(){
	    fontCache = new Hashtable();
	    imageCache = new Hashtable();
	}
	
	public static void setColor(int c){
	    mainCanvas.setColor(c);
	}
	
	public static void setFont(int font, int heightPixels){
	    Integer heightKey = new Integer(heightPixels);
	    // The explicit Integer key and the autoboxed int used in put compare equal, so a second
	    // call with the same height finds the cached font.
	    BitmapFont f = (BitmapFont) fontCache.get(heightKey);
	    if(f == null){
	        // A new font takes the global style and alignment values in effect when it is created;
	        // later changes to those values do not affect fonts already cached.
	        int style = BitmapFont.textStyle;
	        int align = BitmapFont.textAlign;
	        f = BitmapFont.create(align, style, heightPixels);
	        fontCache.put(heightPixels, f);
	    }
	    currentFont = f;
	    if(mainCanvas != null){
	        mainCanvas.setFont(currentFont);
	    }
	    // Passes the same font to TextUtil so its text handling uses the font the canvas draws
	    // with.
	    TextUtil.setFont(f);
	}
	
	public static void setClip(int x, int y, int w, int h){
	    mainCanvas.setClip(x, y, w, h);
	}

	public static void drawAlphaRect(int color, int alphaPercentage, int x, int y, int w, int h){
    	// Integer arithmetic, so 50 percent gives 50*255/100 = 127. Alpha is set back to 255
    	// afterwards so later draws stay opaque.
    	int a = alphaPercentage * 255 / 100; // percentage to 0..255
    	mainCanvas.setColor(color);
    	mainCanvas.setAlpha(a);
    	mainCanvas.fillRect(x, y, w, h);
    	mainCanvas.setAlpha(255);
	}

    public static void setSecondaryCanvas(Painter secondaryCanvas) {
        GraphicsFacade.secondaryCanvas = secondaryCanvas;
    }

    public static void setCurrentFont(BitmapFont bitmapFont) {
        currentFont = bitmapFont;
        if(mainCanvas != null){
            mainCanvas.setFont(currentFont);
        }
    }

    public static void drawString(String s, int x, int y, int anchor) {
        mainCanvas.drawString(s, x, y, anchor);
    }

    public static boolean drawImage(String name, int x, int y, int transform, int anchor) {
        // Draws the whole image by using the cached width and height as the source region. For a
        // name that is not cached it draws nothing and returns false.
        return drawImageRegion(name, 0, 0, getImageWidth(name), getImageHeight(name), transform, x, y, anchor);
    }

    public static boolean drawImageRegion(String name, int srcX, int srcY, int srcW, int srcH, int transform, int destX, int destY, int anchor) {
        BitmapHolder h = (BitmapHolder) imageCache.get(name);
        if(h != null){
            Res.drawRegion(mainCanvas, h, srcX, srcY, srcW, srcH, transform, destX, destY, anchor);
            return true;
        }
        return false;
    }

    public static boolean cacheImage(String name, int width, int height, boolean hasAlpha) {
        // The return value tells whether the name was already cached. false means a blank image of
        // the given size was created and stored just now, so the caller still has to fill it.
        if(!imageCache.containsKey(name)) { // 如果先前没有此图片则生成一个空白图片
            BitmapHolder img = BitmapHolder.createBlank(width, height, hasAlpha);
            imageCache.put(name, img);
            return false; // 未加载
        } else {
            return true; // 已加载
        }
    }

    public static boolean cacheImageBytes(String name, byte[] imageBytes) {
        if(!imageCache.containsKey(name)) {
            try{
                ByteArrayInputStream baos = new ByteArrayInputStream(imageBytes);
                DataInputStream dis = new DataInputStream(baos);
                // If decoding throws, nothing is stored and the method still returns false, so a
                // later call with the same name tries to decode again.
                BitmapHolder h = BitmapHolder.decodeStream(dis);
                if(imageCache != null){
                    imageCache.put(name, h);
                }
            } catch (Exception e) {
                e.printStackTrace(); // 加载图片出错只打印堆栈信息
            }
            return false; // 未加载
        } else {
            return true; // 已加载
        }
    }

    /**
     * 绘制自动换行的文字，遇到\n时换行
     * @param s 要画的文字
     * @param x0 开始横向坐标
     * @param y0 开始纵向坐标
     * @param screenStartX 换行后的行首横坐标
     * @param clipTop 裁减上边
     * @param width  最大显示宽度
     * @param clipHeight  裁减高度
     * @param widthChinese 换行缩进及行间距
     * @return  返回最终的横向坐标和最后一行底部的纵向坐标
     */
    public static int[] drawWrappedText(String s, int x0, int y0,
            int screenStartX, int clipTop, int width, int clipHeight,
            int widthChinese) {
        // The caller's clip is saved here and restored just before returning. The text is clipped
        // to the area given as arguments, with its height reduced by 2.
        int[] originalClip = new int[]{mainCanvas.getClipX(), mainCanvas.getClipY(), mainCanvas.getClipWidth(), mainCanvas.getClipHeight()};
        mainCanvas.setClip(screenStartX, clipTop, width, clipHeight - 2);

        int x = x0;
        int y = y0;
        

        // 将换行符 <br/> 替换为 \n
        int br = -1;
        // Each "<br/>" is replaced by a newline before layout, so the rest of the method only has
        // to handle "\n".
        while ((br = s.indexOf("<br/>")) >= 0) {
            s = s.substring(0, br) + "\n" + s.substring(br + 5, s.length());
        }
        
        int lines = 0; 
        while (s.length() > 0) { // 逐行绘制，直到字符串处理完毕
            lines ++;
            // Counts characters up to and including the next newline. With no newline, indexOf
            // returns -1 and the count becomes 0.
            int charCount = s.indexOf("\n") + 1; // 计算这行上的可放的字数
            // Counts how many full-width characters fit in the space left on the current line. For
            // example, with width 200, x at screenStartX and a character width of 20, 10
            // characters fit.
            int maxCharCount = (width - (x - screenStartX)) / 
                    currentFont.charWidth('宽');

            // Example: for "abc\ndef" with room for 10, the count stays 4, so "abc\n" becomes this
            // line. For a 30-character run without a newline, the count drops to 10.
            if (charCount <= 0 || charCount > maxCharCount) { // 没有换行符或放不下时用maxCharCount
                charCount = maxCharCount;
            }

            String line = s.substring(0, s.length() > charCount ? charCount
                    : s.length());
            String lineWithoutBreak = line.substring(0,
                    line.length() - 1 >= 0 ? line.length() - 1 : 0);
            // A line is drawn only if its vertical span reaches into the band from clipTop to
            // clipTop+clipHeight. Lines outside the band still move x and y, so the layout below
            // them does not change.
            if (y + GraphicsFacade.getFontHeight() >= clipTop && y <= clipTop + clipHeight) {
                if (line.endsWith("\n")) {
                    mainCanvas.drawString(lineWithoutBreak, x, y,
                            0);
                } else {
                    mainCanvas.drawString(line, x, y,
                            0);
                }
            }
            // A line that is only a leading newline resets x to the indented start without moving
            // y, unless the newline is the last character left.
            if (line.startsWith("\n") && !s.equals("\n")) {
                x = screenStartX + widthChinese;
                s = s.substring(charCount);
                continue;
            } else if (line.endsWith("\n")) {
                // 遇到换行，回到行首并下移一行
                x = screenStartX + widthChinese;
                // After an explicit newline, y moves down by one font height plus widthChinese,
                // and x starts again at screenStartX+widthChinese.
                y += GraphicsFacade.getFontHeight() + widthChinese;
                s = s.substring(charCount);
                continue;
            } else {
                // The line was cut by the full-width estimate. Narrower characters can leave room,
                // so the following characters are drawn one at a time while they still fit before
                // screenStartX+width.
                x += currentFont.stringWidth(line);

                if (s.length() > charCount) {
                    s = s.substring(charCount);
                    // 逐字绘制剩余的字符，直到超出显示宽度
                    while(currentFont.charWidth(s.charAt(0)) +  x < screenStartX + width) {
                        // A newline met during the one-character-at-a-time pass starts a new
                        // indented line and is not drawn.
                        if(s.charAt(0) == '\n') {
                            x = screenStartX + widthChinese;
                            y += GraphicsFacade.getFontHeight() + widthChinese;
                            if(s.length() > 1) {
                                lines ++;
                            }
                        }
                        if (s.charAt(0) != '\n') {
                            if(y + GraphicsFacade.getFontHeight() >= clipTop && y <= clipTop + clipHeight){
                                mainCanvas.drawChar(s.charAt(0), x, y,
	                                    0);
                            }
                            x += currentFont.charWidth(s.charAt(0));
                        }
                        if (s.length() <= 1) {
                            s = "";
                            break;
                        }
                        s = s.substring(1);
                    }

                } else {
                    s = "";
                }
                // When text remains, it wraps to a new indented line. y is not moved when all that
                // remains is a newline, optionally after a tab, so a trailing break adds no blank
                // line.
                if (s.length() > 0) {
                    x = screenStartX + widthChinese;
                    // 只剩换行符时不再下移一行
                    if (!s.equals("\t\n") && !s.equals("\n")) {
                        y += GraphicsFacade.getFontHeight() + widthChinese;
                    }
                    continue;
                } else {
                    break;
                }
            }
        }
        mainCanvas.setClip(originalClip[0], originalClip[1], originalClip[2], originalClip[3]);
    	// Returns the x where drawing stopped and the y of the last line's bottom, that is the
    	// last line's top plus one font height.
    	return new int[] {x, y + GraphicsFacade.getFontHeight()};
    }

    public static void useDefaultFont() {
        currentFont = DefaultFonts.defaultFont;
        if(mainCanvas != null){
            mainCanvas.setFont(currentFont);
        }
        TextUtil.setFont(DefaultFonts.defaultFont);
    }

    public static void drawLine(int x, int y, int width, int height) {
        mainCanvas.drawLine(x, y, width, height);
    }


    public static void setMainCanvas(Painter mainCanvas) {
        GraphicsFacade.mainCanvas = mainCanvas;
    }

    /**
     * 如果此图片已经加载，不进行重复加载。
     */
    public static void cacheImageFile(String name){
        if(!imageCache.containsKey(name)) {
            // ".png" is added only for loading; the cache key stays the name as given. If loading
            // returns null, nothing is stored and the next call tries again.
            String nameWithPng = name.endsWith(".png") ? name : name + ".png";
            BitmapHolder img = TextUtil.loadImage(nameWithPng);
            if (img != null) {
                imageCache.put(name, img);
            }
        }
    }

    public static int getFontHeight() {
        // The returned height is the font's line height plus 5 pixels, and drawWrappedText uses it
        // as its line step. For example, a line height of 20 gives 25.
        return currentFont.getLineHeight() + 5 ;
    }

    public static void drawRect(int x, int y, int w, int h) {
        mainCanvas.drawRect(x, y, w, h);
    }

    /**
     * Redirects all later drawing into the named image's own Painter. The current batch is ended,
     * the target is flushed, given the current font or the default font, and set as ResHub's draw
     * target and as the main canvas. Nothing happens for names that are not cached.
     */
    public static void renderImage(String name){
        if(imageCache.containsKey(name)){
            BitmapHolder h = (BitmapHolder) imageCache.get(name);
            mainCanvas.endBatch();
            Painter c = h.getExtraInfo();
            c.flushGl();
            c.setFont(currentFont == null ? DefaultFonts.defaultFont : currentFont);
            ResHub.setDrawTarget(c);
            setMainCanvas(c);
        }
    }

    public static int[] getClipBounds() {
        return new int[] {mainCanvas.getClipX(), mainCanvas.getClipY(), mainCanvas.getClipWidth(), mainCanvas.getClipHeight()};
    }

    public static int getImageWidth(String name) {
        return imageCache.containsKey(name) ? ((BitmapHolder) imageCache.get(name)).getWidth() : 0;
    }

    public static void fillRect(int x, int y, int width, int height) {
        mainCanvas.fillRect(x, y, width, height);
    }

    /**
     * Same switch as renderImage, but to the Painter given to setSecondaryCanvas, which must have
     * been set first. Here the font is set after the switch.
     */
    public static void renderLayerCanvas() {
        mainCanvas.endBatch();
        secondaryCanvas.flushGl();
        ResHub.setDrawTarget(secondaryCanvas);
        setMainCanvas(secondaryCanvas);
        secondaryCanvas.setFont(currentFont == null ? DefaultFonts.defaultFont : currentFont);
    }

    public static int getImageHeight(String name) {
        return imageCache.containsKey(name) ? ((BitmapHolder) imageCache.get(name)).getHeight() : 0;
    }

    public static void releaseImage(String name){
        if(imageCache.containsKey(name)){
            BitmapHolder h = (BitmapHolder) imageCache.get(name);
            if(h != null){
                h.release();
            }
            // The cache entry is removed as well, so hasImage turns false and a later
            // cacheImageFile loads the image again.
            imageCache.remove(name);
        }
    }

    /**
     * 回收指定名称的图片，但保留其缓存项
     */
    public static void recycleImage(String name) {
        if(imageCache.containsKey(name)){
            BitmapHolder h = (BitmapHolder) imageCache.get(name);
            if(h != null){
                // The entry stays in the cache, so hasImage stays true and cacheImageFile will not
                // reload the recycled image.
                h.recycle();
            }
        }
    }

    public static boolean hasImage(String name) {
        return imageCache.containsKey(name);
    }

    /**
     * Every frame redraws the whole screen here, so there is no dirty region to keep.
     */
    public static void setDirtyRect(int x, int y, int w, int h) {
    }
}
