package unnamed;

import engineBase.res.Res;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Map information resource: the map size in tiles, the tile size and the resource ids of its
 * layers. The statics give the size of the window cells the tile layers cache off screen and how
 * many of them are kept.
 */
public class GameConfig4 extends Res {
   static int cellWidth = 256;
   static int cellHeight = 256;
   static int maxCachedCells = 12;
   public short columns;
   public short rows;
   public short tileWidth;
   public short tileHeight;
   public short[] layerIds;

   public void load(DataInputStream in) throws IOException {
      this.columns = in.readShort();
      this.rows = in.readShort();
      this.tileWidth = in.readShort();
      this.tileHeight = in.readShort();
      this.layerIds = new short[in.readByte()];
      for(int i = 0; i < this.layerIds.length; ++i) {
         this.layerIds[i] = in.readShort();
      }
   }
}
