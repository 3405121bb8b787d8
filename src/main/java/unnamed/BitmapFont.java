/*
 * Measures text width and line height by forwarding each call to one of two measurers, chosen in
 * the constructor by whether FramebufferSupport.getStatus() is 0. Every method reads that status
 * again, so it must give the same answer as it did at construction, because only the chosen
 * measurer field is set and the other stays null.
 */
package unnamed;

public class BitmapFont  {

    public static final byte FONT_SIZE_SMALL=16;
    public static final byte FONT_SIZE_LARGE=20;
    public static final int FONT_SIZE_HUGE=30;
    /**
     * Static settings that no method in this class reads.
     */
    public static byte textStyle=0;
    public static byte textColor=0;
    public static byte textAlign=0;
    TextMeasurer2 textRenderer;
    TextMeasurer bitmapRenderer;
    
    /**
     * style and color are ignored, and only size reaches the constructor.
     */
    public static BitmapFont create(int style, int color, int size){
    	return new BitmapFont(size);
    }

    public BitmapFont(int size){
        if(FramebufferSupport.getStatus()==0){
            textRenderer=new TextMeasurer2(size);
        }else{
            bitmapRenderer=new TextMeasurer(size);
        }
    }
    public int getLineHeight(){
    	return FramebufferSupport.getStatus()==0?textRenderer.getLineHeight():bitmapRenderer.getLineHeight();
    }

    public int charWidth(char ch){
        return FramebufferSupport.getStatus()==0?textRenderer.measureChar(ch):bitmapRenderer.measureChar(ch);
    }

	public int stringWidth(String text) {
        return FramebufferSupport.getStatus()==0?textRenderer.measureString(text):bitmapRenderer.measureString(text);
    }

    public int measureText(String text, int start, int length) {
        return FramebufferSupport.getStatus()==0?textRenderer.measureSubstring(text, start, length):bitmapRenderer.measureSubstring(text, start, length);
    }
    public int measureChars(char[] $c, int srcBegin, int srcEnd){
        return FramebufferSupport.getStatus()==0?textRenderer.measureChars($c, srcBegin, srcEnd):bitmapRenderer.measureChars($c, srcBegin, srcEnd);
    }
}
