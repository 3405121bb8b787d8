/*
 * Static helpers used across the program: splitting, wrapping and trimming strings by font width,
 * rectangle hit tests, hex formatting, closing streams without exceptions, length-prefixed UTF-8
 * reads and writes, and sleeps. Most methods stand alone; a few delegate, such as closeStreams to
 * closeQuietly, split with dropEmpty to the two-argument split, and sleepBusy to sleep.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TextUtil {
	   public static final int ALIGN_LEFT = 1;
	   public static final int ALIGN_CENTER = 2;
	   public static final int ALIGN_RIGHT = 4;

	   
	   /**
	    * Ceiling of a/b for positive operands, so 7 and 2 give 3+1=4 and 6 and 2 give 3; a zero b
	    * throws ArithmeticException.
	    */
	   public static int divideCeil(int a, int b) {
	      return a / b + (a % b == 0 ? 0 : 1);
	   }

	   // 2: first rect lies inside the second, 4: the rects touch or overlap, 1: they are apart
	   public static int classifyRectOverlap(int rx1, int ry1, int rw1, int rh1, int rx2, int ry2, int rw2, int rh2) {
	      // The inside test uses strict comparisons, so a shared edge is not inside, while the
	      // overlap test is inclusive, so rects that only touch edges still give 4.
	      return rx1 > rx2 && ry1 > ry2 && rx1 + rw1 < rx2 + rw2 && ry1 + rh1 < ry2 + rh2 ? 2 : (rx1 <= rx2 + rw2 && ry1 <= ry2 + rh2 && rx1 + rw1 >= rx2 && ry1 + rh1 >= ry2 ? 4 : 1);
	   }

	   /**
	    * Returns null, after logging the path and stack trace, when decoding throws.
	    */
	   public static BitmapHolder loadImage(String filePath) {
	      BitmapHolder bitmap = null;
	      try {
	         bitmap = BitmapHolder.decodeFile(filePath);
	      } catch (Exception e) {
	    	  DebugStats.logLine("从文件系统载入图片出错：" + filePath);
	    	  e.printStackTrace();
	      }

	      return bitmap;
	   }

	   /**
	    * Emits eight uppercase digits, high nibble first, so 255 gives 0x000000FF and -1 gives
	    * 0xFFFFFFFF.
	    */
	   public static final String toHexString(int value) {
	      StringBuffer sb = new StringBuffer();
	      sb.append("0x");

	      for(int i = 0; i < 8; ++i) {
	         int a = value >> (7 - i % 8) * 4 & 15;
	         if(a < 10) {
	            sb.append(a);
	         } else {
	            a -= 10;
	            char b = (char) ('A' + a);
	            sb.append(b);
	         }
	      }

	      return sb.toString();
	   }

	   /**
	    * Returns the text between the first start and the next end after it, so "a[bc]d" with '['
	    * and ']' gives "bc"; when either is missing it returns the four-letter string "null", not
	    * a null reference.
	    */
	   public static final String substringBetween(String source, char start, char end) {
	      int startIndex = source.indexOf(start) + 1;
	      int endIndex = source.indexOf(end, startIndex) + 1;
	      if(startIndex != 0 && endIndex != 0) {
	    	  --endIndex;
	         return source.substring(startIndex, endIndex);
	      } else {
	         return "null";
	      }
	   }

	   /**
	    * Replaces the first occurrence and rescans from the start each time until no occurrence is
	    * left.
	    */
	   public static final String replaceAll(String text, String oldts, String replacement) {
	      boolean hasMore = true;

	      while(hasMore) {
	         int i = text.indexOf(oldts);
	         if(i == -1) {
	            hasMore = false;
	            continue;
	         }
	         text = (new StringBuffer()).append(text.substring(0, i)).append(replacement).append(text.substring(i + oldts.length())).toString();
	      }

	      return text;
	   }

	   /**
	    * Interruptions and other exceptions are swallowed, so the call may return early.
	    */
	   public static void sleep(long millis) {
	      try {
	         Thread.sleep(millis);
	      } catch (Exception e) {
	    	  ;
	      }
	   }

	   /**
	    * Resets the clip to the whole screen before filling, so an earlier narrower clip does not
	    * limit the fill.
	    */
	   public static void paintClipped(Painter g, int bgColor) {
	      g.setClip(0, 0, DefaultFonts.screenWidth, DefaultFonts.screenHeight);
	      g.setColor(bgColor);
	      g.fillRect(0, 0, DefaultFonts.screenWidth, DefaultFonts.screenHeight);
	   }

	   /**
	    * Each closer accepts null and swallows any exception from close; each closeStreams closes
	    * the byte stream before the data stream.
	    */
	   public static void closeQuietly(ByteArrayInputStream s) {
	      try {
	         if(s != null) {
	        	 s.close();
	         }
	      } catch (Exception e) {
	    	  ;
	      }

	   }

	   public static void closeStreams(ByteArrayInputStream s, DataInputStream d) {
	      closeQuietly(s);
	      closeQuietly(d);
	   }

	   public static void closeQuietly(ByteArrayOutputStream b) {
	      try {
	         if(b != null) {
	        	 b.close();
	         }
	      } catch (Exception e) {
	    	  ;
	      }

	   }

	   public static void closeStreams(ByteArrayOutputStream b, DataOutputStream d) {
	      closeQuietly(b);
	      closeQuietly(d);
	   }

	   public static void closeQuietly(DataInputStream d) {
	      try {
	         if(d != null) {
	        	 d.close();
	         }
	      } catch (Exception e) {
	    	  ;
	      }

	   }

	   public static void closeQuietly(DataOutputStream d) {
	      try {
	         if(d != null) {
	        	 d.close();
	         }
	      } catch (Exception e) {
	    	  ;
	      }

	   }

	   /**
	    * Writes a two-byte length then plain UTF-8 bytes, unlike DataOutputStream.writeUTF's
	    * modified UTF-8; readUTF reads the same layout, and because readShort is signed the byte
	    * length must stay within 32767 to read back. IOExceptions are swallowed.
	    */
	   public static void writeUTF(DataOutputStream out, String str) {
	      try {
	         byte[] bytes = str.getBytes("UTF-8");
	         out.writeShort(bytes.length);
	         out.write(bytes);
	      } catch (IOException io) {
	    	  ;
	      }

	   }

	   public static void writeUTF(String str, DataOutputStream out) {
	      writeUTF(out, str);
	   }

	   /**
	    * Only ASCII '0' to '9' count; other Unicode digits do not.
	    */
	   public static boolean isDigitChar(char ch) {
	      boolean isDigit = false;
	      if(ch >= 48 && ch <= 57) {
	         isDigit = true;
	      }

	      return isDigit;
	   }

	   /**
	    * Edges are inclusive, so the hit area spans rectW+1 by rectH+1 pixels.
	    */
	   public static boolean inRect(int px, int py, int rectX, int rectY, int rectW, int rectH) {
	      boolean b = false;
	      if(px >= rectX && px <= rectX + rectW && py >= rectY && py <= rectY + rectH) {
	         b = true;
	      }

	      return b;
	   }

	   /**
	    * A null array gives false.
	    */
	   public static boolean containsShort(short[] array, short to) {
	      boolean b = false;
	      if(array != null) {
	         for(int i = 0; i < array.length; ++i) {
	            if(array[i] == to) {
	               b = true;
	               break;
	            }
	         }
	      }

	      return b;
	   }

	   /**
	    * Breaks text into lines no wider than width, measuring each character with font; null text
	    * gives null and empty text gives one empty line.
	    */
	   public static final String[] wrapText(String text, BitmapFont font, int width) {
	      if(text == null) {
	         return null;
	      } else {
	    	  // Raising width to one ideographic character lets a character that wide fit on an
	    	  // empty line; otherwise the default branch would keep emitting empty lines without
	    	  // advancing.
	    	  if(width < font.charWidth('哈')) {
	    		  width = font.charWidth('哈');
	    	  }
	         Vector v = new Vector();
	         int w = 0;

	         int i = 0;

	         while(text.length() > i) {
	            char c = text.charAt(i);
	            StringBuffer sb;
	            // Control characters are edited in place without advancing i, so whatever moves
	            // into position i is examined next.
	            switch(c) {
	            case '\b':
	               sb = new StringBuffer(text);
	               sb.deleteCharAt(i);
	               text = sb.toString();
	               break;
	            case '\t':
	               // a tab becomes two ideographic spaces
	               sb = new StringBuffer(text);
	               sb.deleteCharAt(i);
	               sb.insert(i, "\u3000\u3000");
	               text = sb.toString();
	               break;
	            case '\n':
	               v.addElement(text.substring(0, i));
	               text = text.substring(i + 1);
	               i = 0;
	               w = 0;
	               break;
	            // The form feed is removed and a fixed marker entry is added to the list ahead of
	            // the line still being built.
	            case '\f':
	               sb = new StringBuffer(text);
	               sb.deleteCharAt(i);
	               text = sb.toString();
	               v.addElement("下一页");
	               break;
	            case '\r':
	               sb = new StringBuffer(text);
	               sb.deleteCharAt(i);
	               text = sb.toString();
	               break;
	            default:
	               // With width 20 and 8-pixel characters, "abc" gives "ab" then "c", because c
	               // would bring the total to 24.
	               if(font.charWidth(c) + w > width) {
	                  v.addElement(text.substring(0, i));
	                  text = text.substring(i);
	                  i = 0;
	                  w = 0;
	               } else {
	                  w += font.charWidth(c);
	                  ++i;
	               }
	            }
	         }

	         v.addElement(text);
	         String[] list = new String[v.size()];
	         v.copyInto(list);
	         return list;
	      }
	   }

	   /**
	    * Drops empty pieces, so "a``b" gives {"a","b"} and "" gives an empty array; it steps one
	    * character past each match, so it expects a one-character delimiter.
	    */
	   public static final String[] split(String str, String delim) {
	      Vector result = new Vector();
	      int fromIndex = 0;
	      boolean isSearch = false;

	      while(!isSearch) {
	         int subString = str.indexOf(delim, fromIndex);
	         if(subString == -1) {
	            subString = str.length();
	            isSearch = true;
	         }

	         result.addElement(str.substring(fromIndex, subString));
	         fromIndex = subString + 1;
	      }

	      for(int i = 0; i < result.size(); ++i) {
	         if(((String) result.elementAt(i)).length() == 0) {
	            result.removeElementAt(i);
	            --i;
	         }
	      }

	      String[] list = new String[result.size()];
	      result.copyInto(list);
	      System.gc();
	      return list;
	   }

	   /**
	    * dropEmpty false keeps empty pieces, e.g. "a``b" on "`" gives {"a","","b"}.
	    */
	   public static final String[] split(String str, String delim, boolean dropEmpty) {
	      if(dropEmpty) {
	         return split(str, delim);
	      }
	      Vector result = new Vector();
	      int fromIndex = 0;
	      // Steps by the full delimiter length; a trailing delimiter yields a trailing empty piece
	      // and "" yields {""}, and parseChargeConfig relies on kept empties to count its five
	      // sections.
	      while(true) {
	         int subString = str.indexOf(delim, fromIndex);
	         if(subString == -1) {
	            result.addElement(str.substring(fromIndex));
	            break;
	         }
	         result.addElement(str.substring(fromIndex, subString));
	         fromIndex = subString + delim.length();
	      }
	      String[] list = new String[result.size()];
	      result.copyInto(list);
	      return list;
	   }

	   /** wrapText 等按此字体量宽 */
	   public static BitmapFont font;

	   public static void setFont(BitmapFont f) {
	      font = f;
	   }

	   /**
	    * Collects at most limit+1 pieces, discards the rest of the string, then drops empty ones;
	    * "a,b,c,d" with "," and 1 gives {"a","b"}, and like split it steps one character per
	    * match.
	    */
	   public static final String[] splitLimit(String str, String delim, int limit) {
	      Vector result = new Vector();
	      int fromIndex = 0;
	      boolean isSearch = false;
	      int count = 0;

	      while(!isSearch) {
	         int subString = str.indexOf(delim, fromIndex);
	         if(subString == -1) {
	            subString = str.length();
	            isSearch = true;
	         }

	         result.addElement(str.substring(fromIndex, subString));
	         fromIndex = subString + 1;
	         ++count;
	         if(count > limit) {
	            isSearch = true;
	         }
	      }

	      for(int i = 0; i < result.size(); ++i) {
	         if(((String) result.elementAt(i)).length() == 0) {
	            result.removeElementAt(i);
	            --i;
	         }
	      }

	      String[] list = new String[result.size()];
	      result.copyInto(list);
	      System.gc();
	      return list;
	   }

	   /**
	    * Cuts l into rows of length items with a shorter last row, so five items by two give
	    * {a,b},{c,d},{e}; an empty array gives no rows.
	    */
	   public static final String[][] partition(String[] l, int length) {
	      int rows = l.length % length == 0?l.length / length:l.length / length + 1;
	      String[][] result = new String[rows][];
	      Vector array = new Vector();
	      int cnt = 0;

	      for(int i = 0; i < l.length; ++i) {
	         array.addElement(l[i]);
	         if((i + 1) % length == 0 || i == l.length - 1) {
	            result[cnt] = new String[array.size()];
	            array.copyInto(result[cnt]);
	            array.removeAllElements();
	            ++cnt;
	         }
	      }

	      return result;
	   }

	   /**
	    * Counts the decimal digits of a non-negative number by repeated division; 0 gives 1 and
	    * 1000 gives 4.
	    */
	   public static byte digitCount(int number) {
	      byte len;
	      for(len = 1; number / 10 >= 1; number /= 10) {
	         ++len;
	      }

	      return len;
	   }

	   /**
	    * Reads the two-byte length and then that many bytes as UTF-8; any IOException, end of
	    * stream included, gives null.
	    */
	   public static String readUTF(DataInputStream in) {
	      String s = null;

	      try {
	         short len = in.readShort();
	         byte[] temp = new byte[len];

	         for(int e = 0; e < len; ++e) {
	            temp[e] = in.readByte();
	         }

	         return new String(temp, "UTF-8");
	      } catch (IOException e) {
	         return s;
	      }
	   }

	   /**
	    * Adds character widths until the total exceeds w and keeps the character that crossed it,
	    * so with w 10 and 4-pixel characters the result is three characters, 12 wide; a negative w
	    * or an empty str gives "".
	    */
	   public static final String truncateToWidth(String str, BitmapFont font, int w) {
	      String newStr = "";
	      if(w >= 0 && str.length() > 0) {
	         int index = 0;

	         for(int length = 0; index < str.length() && length <= w; ++index) {
	            length += font.charWidth(str.charAt(index));
	         }

	         newStr = str.substring(0, index);
	      }

	      return newStr;
	   }

	   /**
	    * Sleeps in 100 ms steps until sleepTime has elapsed, so it may overshoot by up to one
	    * step.
	    */
	   public static void sleepBusy(long sleepTime) {
	      long cur = System.currentTimeMillis();

	      while(System.currentTimeMillis() - cur < sleepTime) {
	         sleep(100L);
	      }

	   }

	   /**
	    * True when c equals one of the single characters of s, so a c longer than one character
	    * never matches.
	    */
	   public static boolean containsChar(String s, String c) {
	      boolean k = false;
	      StringBuffer b = new StringBuffer(s);

	      for(int i = 0; i < b.length(); ++i) {
	         if(c.equals((new StringBuilder(String.valueOf(b.charAt(i)))).toString())) {
	            k = true;
	            break;
	         }
	      }

	      return k;
	   }

	   public static int toHex(int x) {
	      return BoundedRandom.randomBelow(x);
	   }
	}
