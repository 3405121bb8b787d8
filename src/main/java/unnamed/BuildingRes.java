/*
 * Holds an animated building graphic as a list of actions; each action is a Vector of SpriteGroup
 * frames with its own width, height and left and top offsets. load fills everything from a stream.
 * drawRegion picks an action and frame and draws it shifted by that action's offsets. refresh
 * disposes the PNG parts of the frames, and release clears each part's resource in ResManager.
 */
package unnamed;

import engineBase.res.Res;
import engineBase.res.ResManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class BuildingRes extends Res {
   /**
    * Per-action metrics, indexed by action number and sized by load.
    */
   short[] leftOffsets;
   short[] topOffsets;
   short[] frameWidths;
   short[] frameHeights;
   public short flags;
   public Vector frames = new Vector();

   /**
    * Clamps n into the valid range: with 3 actions, n = 5 returns entry 2 and n = -1 returns entry
    * 0. The other metric getters work the same way.
    */
   public short getLeftOffset(int n) {
      if(n < 0) {
         n = 0;
      }

      if(n > this.leftOffsets.length - 1) {
         n = this.leftOffsets.length - 1;
      }

      return this.leftOffsets[n];
   }

   @Override
   public void release() {
      for(int action = 0; action < this.frames.size(); ++action) {
         Vector group = (Vector)this.frames.elementAt(action);

         for(int frame = 0; frame < group.size(); ++frame) {
            SpriteGroup sprite = (SpriteGroup)group.elementAt(frame);

            for(int part = 0; part < sprite.sprites.length; ++part) {
               ResManager.clearRes(sprite.getResId(part));
            }
         }
      }

   }

   @Override
   public void drawAt(Painter painter, int x, int y, int mode) {
      // Draws action 0, frame 0, with anchor -1.
      this.drawRegion(painter, x, y, -1, 0, 0, mode);
   }

   @Override
   public void drawRegion(Painter painter, int x, int y, int anchor, int action, int frame, int mode) {
      // An action outside the list draws nothing. A negative frame draws frame 0, and a frame past
      // the end draws nothing.
      if(action >= 0 && action < this.frames.size()) {
         Vector group = (Vector)this.frames.elementAt(action);
         if(frame < group.size()) {
            ((SpriteGroup)group.elementAt(frame < 0?0:frame)).draw(painter, x - this.getLeftOffset(action), y - this.getTopOffset(action), this.getFrameWidth(action), this.getFrameHeight(action), anchor, mode);
         }

      }
   }

   /**
    * Reads a short of flags and a byte action count. Then, for each action, it reads a byte frame
    * count, then width, height, left offset and top offset as shorts, then that many SpriteGroup
    * records; the read order must match the data. The counts are signed bytes, so a stored value
    * above 127 reads as negative.
    */
   public final void load(DataInputStream stream) throws IOException {
      // Old frames are cleared so that loading again does not append to them.
      this.frames.removeAllElements();
      this.flags = stream.readShort();
      byte actionCount = stream.readByte();
      this.leftOffsets = new short[actionCount];
      this.topOffsets = new short[actionCount];
      this.frameWidths = new short[actionCount];
      this.frameHeights = new short[actionCount];

      for(int action = 0; action < actionCount; ++action) {
         Vector group = new Vector();
         byte frameCount = stream.readByte();
         this.frameWidths[action] = stream.readShort();
         this.frameHeights[action] = stream.readShort();
         this.leftOffsets[action] = stream.readShort();
         this.topOffsets[action] = stream.readShort();

         for(int frame = 0; frame < frameCount; ++frame) {
            SpriteGroup sprite = new SpriteGroup(this);
            sprite.read(stream);
            group.addElement(sprite);
         }

         this.frames.addElement(group);
      }

   }

   public short getTopOffset(int n) {
      if(n < 0) {
         n = 0;
      }

      if(n > this.topOffsets.length - 1) {
         n = this.topOffsets.length - 1;
      }

      return this.topOffsets[n];
   }

   /**
    * Disposes the PNG parts of every frame but keeps the frame structure, unlike release, which
    * clears the resources through ResManager.
    */
   public void refresh() {
      for(int action = 0; action < this.frames.size(); ++action) {
         Vector group = (Vector)this.frames.elementAt(action);

         for(int frame = 0; frame < group.size(); ++frame) {
            SpriteGroup sprite = (SpriteGroup)group.elementAt(frame);

            for(int part = 0; part < sprite.sprites.length; ++part) {
               if(sprite.sprites[part] != null && sprite.sprites[part] instanceof PngRes) {
                  ((PngRes)sprite.sprites[part]).dispose();
               }
            }
         }
      }

   }

   /**
    * Returns the frame count of action n, or -1 when n is out of range.
    */
   public int getFrameCount(int n) {
      return n >= 0 && n < this.frames.size()?((Vector)this.frames.elementAt(n)).size():-1;
   }

   public int getFrameWidth(int n) {
      if(n < 0) {
         n = 0;
      }

      if(n > this.frameWidths.length - 1) {
         n = this.frameWidths.length - 1;
      }

      return this.frameWidths[n];
   }

   public int getFrameHeight(int n) {
      if(n < 0) {
         n = 0;
      }

      if(n > this.frameHeights.length - 1) {
         n = this.frameHeights.length - 1;
      }

      return this.frameHeights[n];
   }
}
