/*
 * Keeps up to 100 named scrolling text fields in parallel static arrays indexed by slot, and draws
 * each one as a marquee clipped to its width. The caller invokes draw every frame with a name. The
 * first call registers the field through newRoleField; later calls update its position and text,
 * advance its scroll offset on a timer, and draw the shifted text. The arrays are created lazily
 * on the first registration. destroy clears one slot or drops every array.
 */
package valneRen.game.comUI;

import unnamed.GameFlow;
import unnamed.GraphicsFacade;
import unnamed.ScreenInfo;
import unnamed.TipDialog;

public class RollField {
    static final byte MAX_ENTRIES = 100;
    static final int ROLL_INTERVAL = 30;
    static final int ROLL_STEP = 2;
    static final int ROLL_OFFSET = 30;
    static String[] names;
    static String[] texts;
    // per entry: x, y, width, scroll offset, text width
    static short[][] rollData;
    static long[] nextRollTime;

    static int findIndex(String name) {
      // Returns -1 for a null or empty name and when the arrays have not been created yet.
      if ((names == null) || (name == null) || (name.equals(""))) return -1;
      for (int i = 0; i < names.length; i++) {
        // Slots freed by destroy(name) hold null names and are skipped.
        if ((names[i] != null) && (names[i].equals(name)))
          return i;
      }
      return -1;
    }
    public static void destroy() {
      names = null;
      texts = null;
      nextRollTime = null;
      rollData = (short[][])null;
    }
    
    public static void destroy(String name) {
      int idx = findIndex(name);
      if (idx >= 0) {
        names[idx] = null;
        texts[idx] = null;
        // The freed slot's null name lets newRoleField reuse it.
        nextRollTime[idx] = -1L;
        rollData[idx] = null;
      }
    }
    
    public static boolean draw(String name, String text, int x, int y, int w, boolean forceRoll, int color) {
      int idx = findIndex(name);
      if (idx >= 0) {
        resetRollPos(name, x, y);
        setText(name, text);
        // The offset only changes once the server clock has moved at least 30 past the slot's
        // stored time.
        if (GameFlow.serverClock() - nextRollTime[idx] >= 30L) {
          nextRollTime[idx] = GameFlow.serverClock();
          if (forceRoll) {
            rollData[idx][3] += 2;
          } else {
            // Without forceRoll the offset snaps back to 0, so the text stays at the left edge.
            rollData[idx][3] = 0;
          }
          // Example: text 100 wide gives a limit of 130; at +2 per step the cycle takes 65 steps.
          // The offset then resets and the next step is delayed by a further 1500.
          if (rollData[idx][3] >= rollData[idx][4] + 30) {
            rollData[idx][3] = 0;
            nextRollTime[idx] += 1500L;


            // On the frame that ends a cycle, nothing is drawn and true is returned.
            return true;
          }
        }

        int[] clip = GraphicsFacade.getClipBounds();
        // The clip box covers the field's width, from 2 above y down to font height + 4.
        int[] rollClip = { rollData[idx][0], rollData[idx][1] - 2, rollData[idx][2], GraphicsFacade.getFontHeight() + 4 };
        // Only the top and bottom are trimmed to the caller's clip, so the field cannot draw
        // outside it vertically.
        if (clip[1] > rollData[idx][1]) rollClip[1] = clip[1];
        if (clip[1] + clip[3] < rollData[idx][1] + GraphicsFacade.getFontHeight() + 4)
          rollClip[3] = (clip[1] + clip[3] - rollClip[1]);
        GraphicsFacade.setClip(rollClip[0], rollClip[1], rollClip[2], rollClip[3]);
        // Shifting x left by the offset scrolls the text, and the clip hides whatever falls
        // outside the field.
        TipDialog.drawTextLine(texts[idx], rollData[idx][0] - rollData[idx][3], rollData[idx][1], 0, color);

        // Restores the caller's clip so later drawing is not confined to this field.
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      } else {
        // On the first call the field is only registered; nothing is drawn and false is returned.
        newRoleField(name, text, x, y, w);
      }
      return false;
    }
    
    public static String getText(String name) {
      int idx = findIndex(name);
      // An unknown name yields "" rather than null.
      return idx >= 0 ? texts[idx] : "";
    }
    
    public static void init() {
      names = new String[100];
      texts = new String[100];
      nextRollTime = new long[100];
      rollData = new short[100][];
    }
    
    /**
     * Rejects a name that is already registered and fills the first free slot. If all 100 slots
     * are taken, it logs an overflow and returns false.
     */
    public static boolean newRoleField(String name, String text, int x, int y, int w) {
      boolean done = false;
      if (names == null) {
        init();
      }
      if (findIndex(name) >= 0) {
        ScreenInfo.log("滚动文本已存在！");


        return false;
      }
      for (int i = 0; i < names.length; i++) {
        if (names[i] == null) {
          names[i] = name;
          texts[i] = text;
          rollData[i] = new short[5];
          rollData[i][0] = (short)x;
          rollData[i][1] = (short)y;
          rollData[i][2] = (short)w;
          rollData[i][3] = 0;
          // The text width is cached here so draw knows when a full scroll has passed.
          rollData[i][4] = ((short)GraphicsFacade.stringWidth(text));
          // A new field waits 1500 past the current server clock before its first scroll step.
          nextRollTime[i] = (GameFlow.serverClock() + 1500L);
          done = true;
          break;
        }
      }
      if (!done) ScreenInfo.log("添加滚动文本溢出！");
      return done;
    }
    
    public static boolean resetRollPos(String name, int x, int y) {
      int idx = findIndex(name);
      if (idx >= 0) {
        rollData[idx][0] = (short)x;
        rollData[idx][1] = (short)y;
      }
      // Returns false whether or not the name was found.
      return false;
    }
    
    public static int setText(String name, String text) {
      int idx = findIndex(name);
      if (idx >= 0) {
        texts[idx] = text;
        if (rollData[idx] != null) rollData[idx][4] = ((short)GraphicsFacade.stringWidth(text)); 
      	// Returns 0 when the name was found and -1 when it was not.
      	return 0;    
      } 
      else return -1;
      
    }
}
