/*
 * Tile-map resource: read loads a grid of tile indices from a stream, plus the id of a tile-sheet
 * picture. The draw methods cut tileWidth by tileHeight cells out of that sheet by index, counting
 * cells left to right and then top to bottom. drawAt clips to and paints each accepted cell of the
 * whole map, while drawArea paints only the cells covering a scrolled viewport and loads the
 * picture on demand. release frees the picture.
 */
package unnamed;

import engineBase.res.Res;
import engineBase.res.ResManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public class TileMap2 extends Res {
    public static final byte TYPE_BLANK = 0;
    public static final byte TYPE_FULL = 1;
    /**
     * A negative pictureId means read leaves picture null.
     */
    short pictureId;
    byte frame;
    PngRes picture;
    byte layout = (byte) 0;
    /**
     * Indexed [row][column]; each byte is read back with & 0xFF, so indices run from 0 to 255.
     */
    byte[][] tiles;
    int tileWidth = 16;
    int tileHeight = 16;

    @Override
    public void release() {
        // Frees the tile sheet and clears its id from ResManager; nothing happens when no picture
        // is loaded.
        if (this.picture != null) {
            this.picture.release();
            ResManager.clearRes(this.picture.id);
        }
    }

    @Override
    public void drawAt(Painter g, int x, int y, int anchor) {
        if (this.picture != null) {
            int i;
            // Number of cell columns in the sheet, rounded up. For example, a 50-wide sheet with
            // 16-wide tiles gives 3 + 1 = 4.
            int tilesPerRow = this.picture.getWidth() / this.tileWidth + (this.picture.getWidth() % this.tileWidth == 0 ? 0 : 1);
            for (i = 0; i < this.tiles.length; i++) {
                for (int j = 0; j < this.tiles[i].length; j++) {
                    if (Res.inField(x, y, this.tileWidth * j, this.tileHeight * i, this.tileWidth, this.tileHeight)) {
                        // The clip limits drawing to this single cell, so the whole sheet drawn
                        // next shows only the chosen tile.
                        g.setClip(this.tileWidth * j - x, this.tileHeight * i - y, this.tileWidth, this.tileHeight);
                        // Tile index t lies at sheet column t % tilesPerRow and row t /
                        // tilesPerRow, and the sheet is offset so that cell lands under the clip.
                        // For example, index 5 with 4 per row picks column 1, row 1, shifting the
                        // sheet 16 left and 16 up for 16-pixel tiles.
                        this.picture.drawFrameOrTile(g, (this.tileWidth * j - ((this.tiles[i][j] & 0xFF) % tilesPerRow) * this.tileWidth) - x, (this.tileHeight * i - ((this.tiles[i][j] & 0xFF) / tilesPerRow) * this.tileHeight) - y, this.frame, -1, 0, true);
                    }
                }
            }
        }
    }

    /**
     * drawRegion and drawList have empty bodies, so they paint nothing for this resource.
     */
    @Override
    public void drawRegion(Painter g, int x, int y, int width, int height, int frame, int transform) {
    }

    public void drawList(Painter g, int x, int y, int width, Vector mapList) {
    }

    /**
     * Stream order is picture id, frame, row count, column count, tile width, tile height and
     * layout. Row-by-row tile bytes follow unless layout is 1, which leaves every tile 0.
     */
    public final void read(DataInputStream data) throws IOException {
        this.pictureId = data.readShort();
        this.frame = data.readByte();
        // With a negative id no picture is fetched; drawAt then draws nothing, while drawArea
        // still tries ResManager.getPng with that id.
        if (this.pictureId >= (short) 0) {
            this.picture = Res.getPng(this.pictureId);
        } else {
            this.picture = null;
        }
        // opens sizes the outer (row) dimension of the grid and biaozhunOpens each row.
        short opens = data.readShort();
        short biaozhunOpens = data.readShort();
        this.tileWidth = data.readShort();
        this.tileHeight = data.readShort();
        this.layout = data.readByte();
        // Builds a zero-filled rectangular grid, so layout 1 leaves every index at 0; a negative
        // size throws NegativeArraySizeException.
        this.tiles = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{opens, biaozhunOpens});
        if (this.layout != (byte) 1) {
            for (int i = 0; i < opens; i++) {
                for (int j = 0; j < biaozhunOpens; j++) {
                    // read() gives 0 to 255, which is cast to byte, so indices above 127 are
                    // stored negative and recovered with & 0xFF when drawn; an end-of-stream -1
                    // would be stored and later drawn as 255.
                    this.tiles[i][j] = (byte) data.read();
                }
            }
        }
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    /**
     * posX and posY are where the map pixel (originX, originY) lands on screen, and viewWidth and
     * viewHeight bound the area to cover.
     */
    protected final void drawArea(Painter g, int posX, int posY, int originX, int originY, int viewWidth, int viewHeight) {
        // The picture is fetched lazily on first use; if it is still unavailable, nothing is
        // drawn.
        if (this.picture == null) {
            this.picture = ResManager.getPng(this.pictureId, false);
            if (this.picture == null) {
                return;
            }
        }
        // Same rounded-up count of sheet columns that drawAt computes.
        int biaozhunCeng = this.picture.getWidth() / this.tileWidth + (this.picture.getWidth() % this.tileWidth == 0 ? 0 : 1);
        // startCeng is the first tile column (x) and startCol the first tile row (y). For example,
        // originX 40 with tileWidth 16 starts at column 2.
        int startCeng = originX / this.tileWidth;
        int startCol = originY / this.tileHeight;
        // The end indices add the viewport size in tiles from TextUtil.divideCeil to the start,
        // and they are inclusive in the loops below.
        int biaozhunHang = TextUtil.divideCeil(viewWidth, this.tileWidth) + startCeng;
        int endCol = TextUtil.divideCeil(viewHeight, this.tileHeight) + startCol;
        // Starts are clamped to 0 and ends to the last valid index, so the loops never step
        // outside the grid.
        if (startCeng < 0) {
            startCeng = 0;
        }
        if (startCol < 0) {
            startCol = 0;
        }
        if (biaozhunHang >= this.tiles[0].length) {
            biaozhunHang = this.tiles[0].length - 1;
        }
        if (endCol >= this.tiles.length) {
            endCol = this.tiles.length - 1;
        }
        int i = startCol;
        while (i <= endCol) {
            int j = startCeng;
            while (j <= biaozhunHang) {
                // The source cell comes from the tile index as in drawAt, and the destination is
                // shifted back by the origin's remainder within a tile. With originX 40 and
                // tileWidth 16, the first column is drawn at posX - 8.
                Res.drawRegion(g, this.picture.getImage(false), ((this.tiles[i][j] & 0xFF) % biaozhunCeng) * this.tileWidth, ((this.tiles[i][j] & 0xFF) / biaozhunCeng) * this.tileHeight, this.tileWidth, this.tileHeight, 0, ((j - startCeng) * this.tileWidth + posX) - (originX % this.tileWidth), ((i - startCol) * this.tileHeight + posY) - (originY % this.tileHeight), 0);
                j++;
            }
            i++;
        }
        // The clip is reset to the full positive short range so later drawing is not confined.
        g.setClip(0, 0, 32767, 32767);
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public int getRows() {
        return this.tiles.length;
    }

    public int getColumns() {
        // All rows share the length of row 0 because read allocates a rectangular grid; a map with
        // no rows throws here.
        return this.tiles[0].length;
    }
}
