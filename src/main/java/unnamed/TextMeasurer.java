/*
 * Measures text with an Android Paint and keeps rendered text bitmaps for each string and variant.
 * Widths come from Paint.measureText truncated to int. The line height is the ceiling of descent
 * minus ascent and is recomputed whenever the paint changes; for example, ascent -18.5 and descent
 * 4.2 give 23. The size field is passed only to GlBitmap.fromText, never to the paint.
 */
package unnamed;

import android.graphics.Paint;

import java.util.Hashtable;
import java.util.Iterator;

public class TextMeasurer {
  public static final byte smallSize = 16;
  
  public static final byte mediumSize = 20;
  
  public static final int largeSize = 30;
  
  public static byte fontStyle = 0;
  
  public static byte fontWeight = 0;
  
  public static byte fontAlign = 0;
  
  private Hashtable<String, Hashtable<Integer, GlBitmap>> cache = new Hashtable<String, Hashtable<Integer, GlBitmap>>();
  
  int size;
  
  Paint paint;
  
  int lineHeight;
  
  public TextMeasurer(int size) {
    this.size = size;
    this.paint = RenderSettings.defaultPaint;
    Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
    this.lineHeight = (int)Math.ceil((fontMetrics.descent - fontMetrics.ascent));
  }
  
  /**
   * face and style are ignored; only size is kept.
   */
  public static TextMeasurer create(int face, int style, int size) {
    return new TextMeasurer(size);
  }
  
  public int getLineHeight() {
    return this.lineHeight;
  }
  
  public int measureChar(char ch) {
    return (int)this.paint.measureText(String.valueOf(ch));
  }
  
  public int measureString(String text) {
    return (int)this.paint.measureText(text);
  }
  
  /**
   * Converts the length to the end index that Paint expects.
   */
  public int measureSubstring(String text, int start, int length) {
    return (int)this.paint.measureText(text, start, start + length);
  }
  
  public int measureChars(char[] chars, int start, int count) {
    return (int)this.paint.measureText(chars, start, count);
  }
  
  /**
   * Eviction is checked only when a string is first seen, not when a new variant of a cached
   * string is requested. Mode 0 flushes once 3000 bitmaps are cached. Mode 1 flushes once texture
   * memory reaches width × height × 2, for example 768000 on an 800×480 screen, and subtracts that
   * usage. Text that measures 0 wide gets no bitmap, so null is returned.
   */
  public GlBitmap getCachedText(String text, int variant) {
    boolean evict = false;
    Hashtable<Integer, GlBitmap> entries = this.cache.get(text);
    if (entries == null) {
      if (RenderSettings.renderMode == 0) {
        int total = 0;
        for (Hashtable<Integer, GlBitmap> cached : this.cache.values())
          total += cached.values().size(); 
        if (total >= 3000)
          evict = true; 
      } else if (RenderSettings.renderMode == 1) {
        int usage = BitmapTexture.getMemoryUsage();
        if (usage >= ScreenInfo.getWidth() * ScreenInfo.getHeight() * 2) {
          BitmapTexture.addMemoryUsage(-usage);
          evict = true;
        } 
      } 
      // over the limit: release every cached bitmap and start over
      if (evict) {
        Iterator<Hashtable<Integer, GlBitmap>> iterator = this.cache.values().iterator();
        while (iterator.hasNext()) {
          for (GlBitmap bitmap : iterator.next().values())
            bitmap.release(); 
        } 
        this.cache.clear();
      } 
      entries = new Hashtable<Integer, GlBitmap>();
      if (measureString(text) > 0) {
        GlBitmap bitmap = GlBitmap.fromText(text, this.size, variant);
        entries.put(Integer.valueOf(variant), bitmap);
      } 
      this.cache.put(text, entries);
    } else if (!entries.containsKey(Integer.valueOf(variant)) && measureString(text) > 0) {
      GlBitmap bitmap = GlBitmap.fromText(text, this.size, variant);
      entries.put(Integer.valueOf(variant), bitmap);
    } 
    return entries.get(Integer.valueOf(variant));
  }
  
  public void setPaint(Paint paint) {
    this.paint = paint;
    Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
    this.lineHeight = (int)Math.ceil((fontMetrics.descent - fontMetrics.ascent));
  }
}
