/*
 * Holds a grid of color codes that load reads from a run-length stream and drawAt draws as filled
 * tiles. Tiles are tileWidth by tileHeight, 8 by 8 unless load sets other sizes. Codes 1 to 6 map
 * to fixed RGB colors, code 0 leaves a tile undrawn, and release drops the grid.
 */
package unnamed;

import engineBase.res.Res;

import java.io.DataInputStream;
import java.io.IOException;

public class TileMap extends Res {
  public static final int colorEmpty = 0;
  
  public static final int colorRed = 1;
  
  public static final int colorBlue = 2;
  
  public static final int colorCyan = 3;
  
  public static final int colorGray = 4;
  
  public static final int colorDarkRed = 5;
  
  public static final int colorWhite = 6;
  
  public byte[][] grid;
  
  int tileWidth = 8;
  
  int tileHeight = 8;
  
  @Override
  public void release() {
    this.grid = null;
  }
  
  /**
   * anchor is unused. With 8×8 tiles drawn at (10, 20), the tile at column 2, row 1 fills from
   * (26, 28). A nonzero code outside 1–6 sets no color and is filled with the previous one.
   */
  @Override
  public void drawAt(Painter painter, int x, int y, int anchor) {
    int row = 0;
    int rows = this.grid.length;
    while (true) {
      if (row < rows) {
        int column = 0;
        int columns = this.grid[row].length;
        while (true) {
          if (column < columns) {
            switch (this.grid[row][column]) {
              case 1:
                painter.drawPoint(255, 0, 0);
                break;
              case 2:
                painter.drawPoint(0, 0, 255);
                break;
              case 3:
                painter.drawPoint(0, 255, 255);
                break;
              case 4:
                painter.drawPoint(128, 128, 128);
                break;
              case 5:
                painter.drawPoint(128, 0, 0);
                break;
              case 6:
                painter.drawPoint(255, 255, 255);
                break;
              default:
                break;
            } 
            if (this.grid[row][column] != 0)
              painter.fillRect(this.tileWidth * column + x, this.tileHeight * row + y, this.tileWidth, this.tileHeight); 
            column++;
            continue;
          } 
          break;
        } 
      } else {
        break;
      } 
      row++;
    } 
  }
  
  @Override
  public void drawRegion(Painter painter, int x, int y, int srcX, int srcY, int width, int height) {}
  
  // Each row is stored as (run length, value) byte pairs
  public final void load(DataInputStream in) throws IOException {
    // The header is four shorts in order: tile width, tile height, row count and column count.
    this.tileWidth = in.readShort();
    this.tileHeight = in.readShort();
    short rows = (short)(this.grid = new byte[in.readShort()][in.readShort()]).length;
    for (int row = 0; row < rows; row++) {
      byte rowBytes = in.readByte();
      int column = 0;
      int read = 0;
      // rowBytes counts bytes, not pairs, so read grows by 2 per pair. For example, rowBytes 4
      // with pairs (3,1),(2,0) sets columns 0–2 to 1 and columns 3–4 to 0. Bytes are signed, so a
      // count above 127 reads as negative and its loop runs zero times.
      while (read < rowBytes) {
        byte runLength = in.readByte();
        byte value = in.readByte();
        int k = 0;
        while (k < runLength) {
          this.grid[row][column] = value;
          k++;
          column++;
        } 
        read += 1 + 1;
      } 
    } 
  }
  
  public int getTileWidth() {
    return this.tileWidth;
  }
  
  public int getTileHeight() {
    return this.tileHeight;
  }
}
