/*
 * A map layer resource made of placed tiles, each pairing a resource id with a frame, a position
 * and a draw byte. Resources are resolved lazily, BuildingRes tiles are drawn through Actor
 * animators and PngRes tiles directly. Drawing either walks every tile (drawAt, drawLayer) or,
 * when frozen, walks a window of cached cells (drawAnimated). That window is built by refreshTiles
 * from blocks parked by readTileBlock and from cells scrolled out of the previous window, all
 * keyed by packed row and column. load must run before any tile drawing, and refreshTiles must run
 * before drawAnimated has anything to draw.
 */
package unnamed;

import engineBase.res.Res;
import engineBase.res.ResManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Random;
import java.util.Vector;

public class MapLayer extends Res {
   /**
    * Parallel with tiles; a null entry is looked up again at draw time.
    */
   Res[] resources;
   /**
    * Each row holds resource id, frame, x, y and a trailing byte that is passed to the draw calls.
    */
   short[][] tiles;
   /**
    * Per-tile byte passed to drawFrameOrTile.
    */
   byte[] resFlags;
   /**
    * Only BuildingRes tiles use an animator; the other slots stay null.
    */
   Actor[] animators;
   /**
    * When true, drawLayer delegates to the cell-cache drawing in drawAnimated.
    */
   boolean frozen;
   /**
    * cellCache[r][c] holds the block entries for the cell at row originX + r and column originY +
    * c, each as resource id, x, y and a packed frame/flags value.
    */
   protected short[][][][] cellCache;
   /**
    * originX holds the window's first row and originY its first column, as set by refreshTiles; -1
    * means no window yet.
    */
   public short originX = -1;
   public short originY = -1;
   // cells scrolled out of view, keyed by (row << 16) + col
   private Vector cacheKeys = new Vector();
   /**
    * Kept index-aligned with cacheKeys; every add or remove touches both vectors at the same
    * position.
    */
   private Vector cacheValues = new Vector();

   /**
    * Builds a rows × cols window starting at (row, col). Cells inside the previous window at
    * (prevRow, prevCol) are copied over, and the rest are taken out of the parked cache. Previous
    * cells not reused are parked under their absolute keys. The park is then trimmed to its size
    * limit, and the live key vector is returned.
    */
   protected final Vector refreshTiles(int row, int col, int prevRow, int prevCol, int rows, int cols) {
      // Allocating on first use means the parking step below never reads a null cache when a
      // previous origin is given.
      if(this.cellCache == null) {
         int[] cacheSize;
         (cacheSize = new int[2])[0] = rows;
         cacheSize[1] = cols;
         this.cellCache = (short[][][][])Array.newInstance(short[][].class, cacheSize);
      }

      int[] cellsSize;
      (cellsSize = new int[2])[0] = rows;
      cellsSize[1] = cols;
      short[][][][] newCells = (short[][][][])Array.newInstance(short[][].class, cellsSize);
      int[] reusedSize;
      (reusedSize = new int[2])[0] = rows;
      reusedSize[1] = cols;
      byte[][] reused = (byte[][])Array.newInstance(Byte.TYPE, reusedSize);

      for(int r = 0; r < rows; ++r) {
         for(int c = 0; c < cols; ++c) {
            int cellRow = row + r;
            int cellCol = col + c;
            // For example, with previous origin (10, 10), a new origin (11, 10) and 3 rows, new
            // row 0 is cell row 11, which reuses old row 1. New row 2 is cell row 13, outside the
            // old window, so it must come from the park.
            if(prevRow >= 0 && prevCol >= 0 && cellRow >= prevRow && cellRow < prevRow + rows && cellCol >= prevCol && cellCol < prevCol + cols) {
               newCells[r][c] = this.cellCache[cellRow - prevRow][cellCol - prevCol];
               reused[cellRow - prevRow][cellCol - prevCol] = 1;
            } else {
               // The row goes in the high 16 bits and the column, masked to 16 bits, in the low
               // half; row 2, column 5 gives 131077.
               Integer key = new Integer((cellRow << 16 & -65536) + ('\uffff' & cellCol));
               if(this.cacheKeys.contains(key)) {
                  int index = this.cacheKeys.indexOf(key);
                  newCells[r][c] = (short[][])this.cacheValues.elementAt(index);
                  this.cacheKeys.removeElementAt(index);
                  this.cacheValues.removeElementAt(index);
               } else {
                  // A cell found in neither place is only logged, and its slot in the new window
                  // stays null.
                  System.out.println("地表层刷新数据错误！");
               }
            }
         }
      }

      // Old cells that were not reused are parked under their absolute keys. Any existing entry
      // with the same key is removed first, so keys stay unique.
      if(prevRow >= 0 && prevCol >= 0) {
         for(int r = 0; r < rows; ++r) {
            for(int c = 0; c < cols; ++c) {
               if(reused[r][c] == 0) {
                  Integer key = new Integer((prevRow + r << 16 & -65536) + (prevCol + c & '\uffff'));
                  int index = this.cacheKeys.indexOf(key);
                  if(index >= 0) {
                     this.cacheKeys.removeElementAt(index);
                     this.cacheValues.removeElementAt(index);
                  }

                  this.cacheKeys.addElement(key);
                  this.cacheValues.addElement(this.cellCache[r][c]);
               }
            }
         }
      }

      // Entries are appended at the end, so trimming from index 0 drops the oldest first. The body
      // removes the key and the update removes the matching value, keeping the pair aligned.
      for(int limit = GameConfig4.maxCachedCells; this.cacheKeys.size() > limit; this.cacheValues.removeElementAt(0)) {
         this.cacheKeys.removeElementAt(0);
      }

      this.cellCache = null;
      this.cellCache = newCells;
      // The stored origin is what the next call must pass back as prevRow and prevCol.
      this.originX = (short)row;
      this.originY = (short)col;
      return this.cacheKeys;
   }

   /**
    * Reads a count, then that many entries of three shorts and one byte, and parks them under the
    * packed (row, col) key for refreshTiles to pick up. No duplicate check is made here, and a
    * negative count throws at allocation.
    */
   protected final Vector readTileBlock(DataInputStream in, int row, int col) throws IOException {
      short count;
      int[] size;
      (size = new int[2])[0] = count = in.readShort();
      size[1] = 4;
      short[][] entries = (short[][])Array.newInstance(Short.TYPE, size);

      for(int i = 0; i < count; ++i) {
         entries[i][0] = in.readShort();
         entries[i][1] = in.readShort();
         entries[i][2] = in.readShort();
         // The byte is sign-extended into the short; drawAnimated unpacks it with >>> 3 & 31 for
         // the frame and & 7 for the flags, so 43 gives frame 5 and flags 3.
         entries[i][3] = (short)in.readByte();
      }

      this.cacheKeys.addElement(new Integer((row << 16 & -65536) + (col & '\uffff')));
      this.cacheValues.addElement(entries);
      return this.cacheKeys;
   }

   @Override
   public void release() {
      // Every resolved resource is released and cleared from ResManager by its id; the array
      // entries themselves are not set to null here.
      for(int i = 0; i < this.resources.length; ++i) {
         if(this.resources[i] != null) {
            this.resources[i].release();
            ResManager.clearRes(this.resources[i].id);
         }
      }

   }

   @Override
   public void drawAt(Painter painter, int x, int y, int anchor) {
      // A tile is drawn only when Res.inField accepts its frame rectangle against (x, y). For
      // buildings, that rectangle is shifted by the frame's left and top offsets.
      for(int i = 0; i < this.tiles.length; ++i) {
         if(this.resources[i] == null) {
            // A resource that is still unavailable causes the tile to be skipped for this call and
            // looked up again on the next.
            this.resources[i] = ResManager.getRes(this.tiles[i][0], false);
            if(this.resources[i] == null) {
               continue;
            }
         }

         if(this.resources[i] instanceof BuildingRes) {
            BuildingRes building = (BuildingRes)this.resources[i];
            if(this.animators[i] == null) {
               this.animators[i] = new Actor(building, this.tiles[i][2], this.tiles[i][3]);
            }
            if(Res.inField(x, y, this.tiles[i][2] - building.getLeftOffset(this.tiles[i][1]), this.tiles[i][3] - building.getTopOffset(this.tiles[i][1]), building.getFrameWidth(this.tiles[i][1]), building.getFrameHeight(this.tiles[i][1]))) {
               this.animators[i].startAnimation(this.tiles[i][1], -1);
               // Here the actor is updated before drawing, so each drawAt call advances the
               // animation.
               this.animators[i].update();
               this.animators[i].draw(painter, this.tiles[i][4]);
            }
         } else if(this.resources[i] instanceof PngRes) {
            PngRes png = (PngRes)this.resources[i];
            if(Res.inField(x, y, this.tiles[i][2], this.tiles[i][3], png.getRegion(this.tiles[i][1])[2], png.getRegion(this.tiles[i][1])[3])) {
               ((PngRes)this.resources[i]).drawFrameOrTile(painter, this.tiles[i][2] - x, this.tiles[i][3] - y, this.resFlags[i], this.tiles[i][1], this.tiles[i][4], true);
            }
         }
      }

   }

   @Override
   public void drawRegion(Painter painter, int x, int y, int viewX, int viewY, int width, int height) {
   }

   /**
    * Two leading shorts are discarded. Each of the count tiles is then read as id short, flag
    * byte, frame byte, x short, y short and trailing byte.
    */
   public void load(DataInputStream in) throws IOException {
      in.readShort();
      in.readShort();
      short count;
      int[] size;
      (size = new int[2])[0] = count = in.readShort();
      size[1] = 5;
      this.resources = new Res[count];
      this.tiles = (short[][])Array.newInstance(Short.TYPE, size);
      this.resFlags = new byte[count];
      this.animators = new Actor[count];

      for(int i = 0; i < this.tiles.length; ++i) {
         this.tiles[i][0] = in.readShort();
         this.resFlags[i] = in.readByte();
         // Resolved immediately; a null result is retried lazily in the draw methods.
         this.resources[i] = Res.getRes(this.tiles[i][0]);
         this.tiles[i][1] = in.readByte();
         this.tiles[i][2] = in.readShort();
         this.tiles[i][3] = in.readShort();
         this.tiles[i][4] = in.readByte();
         if(this.resources[i] instanceof BuildingRes) {
            Random random = new Random();
            // The shift in the next step clears the sign bit, so the modulo yields 0 to frameCount
            // − 1; a frameCount of 0 makes that modulo throw ArithmeticException.
            int frameCount = ((BuildingRes)this.resources[i]).getFrameCount(this.tiles[i][1]);
            this.animators[i] = new Actor((BuildingRes)this.resources[i], this.tiles[i][2], this.tiles[i][3]);
            // start each animation at a random frame
            this.animators[i].playAnimation(this.tiles[i][1], (short)((random.nextInt() >>> 1) % frameCount));
         }
      }

   }

   protected final void setFrozen(boolean frozen) {
      this.frozen = frozen;
   }

   /**
    * Unless frozen, clips to the target rectangle and draws each tile for which
    * classifyRectOverlap returns 2 or 4; any other code skips the tile.
    */
   protected final void drawLayer(Painter painter, int x, int y, int viewX, int viewY, int width, int height) {
      if(this.frozen) {
         this.drawAnimated(painter, x, y, viewX, viewY, width, height);
      } else {
         painter.setClip(x, y, width, height);

         for(int i = 0; i < this.tiles.length; ++i) {
            if(this.resources[i] == null) {
               this.resources[i] = ResManager.getRes(this.tiles[i][0], false);
               if(this.resources[i] == null) {
                  continue;
               }
            }

            if(this.resources[i] instanceof BuildingRes) {
               BuildingRes building = (BuildingRes)this.resources[i];
               if(this.animators[i] == null) {
                  this.animators[i] = new Actor(building, this.tiles[i][2], this.tiles[i][3]);
               }
               switch(TextUtil.classifyRectOverlap(this.tiles[i][2] - building.getLeftOffset(this.tiles[i][1]), this.tiles[i][3] - building.getTopOffset(this.tiles[i][1]), building.getFrameWidth(this.tiles[i][1]), building.getFrameHeight(this.tiles[i][1]), viewX, viewY, width, height)) {
               case 2:
               case 4:
                  // Screen position is world position minus the view origin plus the target
                  // origin; tile x 200, viewX 150 and x 10 give 60. Unlike drawAt, no update call
                  // is made, so the animation does not advance here.
                  this.animators[i].setPosition(this.tiles[i][2] + x - viewX, this.tiles[i][3] + y - viewY);
                  this.animators[i].startAnimation(this.tiles[i][1], -1);
                  this.animators[i].draw(painter, this.tiles[i][4]);
               }
            } else if(this.resources[i] instanceof PngRes) {
               PngRes png = (PngRes)this.resources[i];
               switch(TextUtil.classifyRectOverlap(this.tiles[i][2], this.tiles[i][3], png.getRegion(this.tiles[i][1])[2], png.getRegion(this.tiles[i][1])[3], viewX, viewY, width, height)) {
               case 2:
               case 4:
                  ((PngRes)this.resources[i]).drawFrameOrTile(painter, this.tiles[i][2] + x - viewX, this.tiles[i][3] + y - viewY, this.resFlags[i], this.tiles[i][1], this.tiles[i][4], true);
               }
            }
         }

         // Restores an effectively unlimited clip so later drawing is not confined to this layer's
         // rectangle.
         painter.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
      }
   }

   /**
    * Draws the cached window, fetching each resource with getRes(id, true), and draws nothing
    * until refreshTiles has filled cellCache.
    */
   protected final void drawAnimated(Painter painter, int x, int y, int viewX, int viewY, int width, int height) {
      if(this.cellCache != null) {
         painter.setClip(x, y, width, height);

         for(int row = 0; row < this.cellCache.length; ++row) {
            for(int col = 0; col < this.cellCache[row].length; ++col) {
               short[][] cell = this.cellCache[row][col];

               for(int i = 0; i < cell.length; ++i) {
                  short[] entry = cell[i];
                  short resId = entry[0];
                  short tileX = entry[1];
                  short tileY = entry[2];
                  // Bits 3 to 7 of the packed byte give the frame and bits 0 to 2 give the draw
                  // flags.
                  int frame = entry[3] >>> 3 & 31;
                  int flags = entry[3] & 7;
                  Res res = ResManager.getRes(resId, true);
                  if(res != null) {
                     if(res instanceof BuildingRes) {
                        BuildingRes building = (BuildingRes)res;
                        short left = building.getLeftOffset(frame);
                        short top = building.getTopOffset(frame);
                        int overlap = TextUtil.classifyRectOverlap(tileX - left, tileY - top, building.getFrameWidth(frame), building.getFrameHeight(frame), viewX, viewY, width, height);
                        if(overlap == 2 || overlap == 4) {
                           // skip tiles already drawn as part of a preceding cell
                           boolean visible = true;
                           // A tile whose left edge lies before this column's start belongs to an
                           // earlier cell in the row. For example, with originY 4, col 1 and
                           // cellWidth 64, the boundary is 320, so a left edge of 300 is skipped;
                           // the first row and column are never skipped.
                           if(col > 0 && tileX - left < (this.originY + col) * GameConfig4.cellWidth) {
                              visible = false;
                           }

                           if(row > 0 && tileY - top < (this.originX + row) * GameConfig4.cellHeight) {
                              visible = false;
                           }

                           if(visible) {
                              building.drawAt(painter, tileX + x - viewX, tileY + y - viewY, flags);
                           }
                        }
                     } else if(res instanceof PngRes) {
                        PngRes png = (PngRes)res;
                        // PNG tiles are tested with the whole image size and use the same
                        // earlier-cell rule as buildings.
                        int overlap = TextUtil.classifyRectOverlap(tileX, tileY, png.getWidth(), png.getHeight(), viewX, viewY, width, height);
                        if(overlap == 2 || overlap == 4) {
                           boolean visible = true;
                           if(col > 0 && tileX < (this.originY + col) * GameConfig4.cellWidth) {
                              visible = false;
                           }

                           if(row > 0 && tileY < (this.originX + row) * GameConfig4.cellHeight) {
                              visible = false;
                           }

                           if(visible) {
                              png.drawAt(painter, tileX + x - viewX, tileY + y - viewY, flags);
                           }
                        }
                     }
                  }
               }
            }
         }

         painter.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
      }
   }
}
