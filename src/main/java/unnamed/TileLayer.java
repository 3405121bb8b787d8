/*
 * A map resource that shows a rows×cols window of cells. Each cell holds a grid of tile values and
 * a packed offset. readCacheEntry adds decoded cells to a cache made of three parallel vectors
 * keyed by packed row and column. refreshCache moves the window to a new origin: it reuses cells
 * that overlap the old window, takes the others from the cache, and puts the cells that left back
 * into it. drawLayers then draws every tile in the current window.
 */
package unnamed;

import engineBase.res.Res;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class TileLayer extends Res {
	/**
	 * A tile value n draws the resource tileIds[n-1]; negative entries are skipped.
	 */
	private static short[] tileIds = new short[] { 16, 15, 13, 14, 17, 18 };
	private short tileWidth;
	private short tileHeight;
	private short scrollOffsetX;
	private short scrollOffsetY;
	/**
	 * tileLayers[r][c] is the tile grid at window position (r, c). tileOffsets[r][c] holds its
	 * offset, with y in the high 16 bits and x in the low 16 bits.
	 */
	private byte[][][][] tileLayers;
	private int[][] tileOffsets;

	/**
	 * Set to -1 until the first refreshCache.
	 */
	public short originRow = -1;
	public short originCol = -1;

	/**
	 * The same index in cacheKeys, cacheValues and cacheTiles refers to one cell, so add and
	 * remove them together.
	 */
	private Vector cacheKeys = new Vector();
	private Vector cacheValues = new Vector();
	private Vector cacheTiles = new Vector();

	public void setTileWidth(int width) {
		tileWidth = (short) width;
	}

	public void setTileHeight(int height) {
		tileHeight = (short) height;
	}

	public void setScrollOffsetX(int offsetX) {
		scrollOffsetX = (short) offsetX;
	}

	public void setScrollOffsetY(int offsetY) {
		scrollOffsetY = (short) offsetY;
	}

	public void setTileLayers(byte[][][][] layers) {
		tileLayers = layers;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getScrollOffsetX() {
		return scrollOffsetX;
	}

	public int getScrollOffsetY() {
		return scrollOffsetY;
	}

	public byte[][][][] getTileLayers() {
		return tileLayers;
	}

	public static void setDefaultTile(short tileId) {
	}

	public static void setTileIds(short[] ids) {
		tileIds = ids;
	}

	public static short[] getTileIds() {
		return tileIds;
	}

	protected final void readHeader(DataInputStream in) throws IOException {
		tileWidth = in.readShort();
		tileHeight = in.readShort();
	}

	// Moves the visible window to (row, col); cells that leave the window are kept in the cache,
	// cells that enter it are taken from the old window or from the cache.
	protected final Vector refreshCache(int row, int col, int oldRow, int oldCol, int rows, int cols) {
		// The first call makes an empty window of the requested size. Later calls index the old
		// window with the same rows and cols, so the size must not change between calls.
		if (tileLayers == null) {
			tileLayers = new byte[rows][cols][][];
			tileOffsets = new int[rows][cols];
		}

		byte[][][][] newLayers = new byte[rows][cols][][];
		int[][] newOffsets = new int[rows][cols];
		// Marks the old-window positions that were copied into the new window; the unmarked ones
		// are cached below.
		byte[][] reused = new byte[rows][cols];

		int rowIndex;
		int colIndex;
		for (rowIndex = 0; rowIndex < rows; ++rowIndex) {
			for (colIndex = 0; colIndex < cols; ++colIndex) {
				int cellRow = row + rowIndex;
				int cellCol = col + colIndex;
				// Example with rows=3: old origin row 10 covers rows 10–12. New origin 11 maps
				// rowIndex 0 to cell row 11, which is old index 1 and is reused. Row 13 falls
				// outside and goes to the cache.
				if (oldRow >= 0 && oldCol >= 0 && cellRow >= oldRow && cellRow < oldRow + rows && cellCol >= oldCol
						&& cellCol < oldCol + cols) {
					newLayers[rowIndex][colIndex] = tileLayers[cellRow - oldRow][cellCol - oldCol];
					newOffsets[rowIndex][colIndex] = tileOffsets[cellRow - oldRow][cellCol - oldCol];
					reused[cellRow - oldRow][cellCol - oldCol] = 1;
				} else {
					// The key packs the row into the high 16 bits and the column into the low 16
					// bits, so row 2, column 5 gives 131077. A hit is removed from the cache
					// because the cell now lives in the window; on a miss the slot is left null.
					Integer key = new Integer((cellRow << 16 & -65536) + (cellCol & '\uffff'));
					if (cacheKeys.contains(key)) {
						int index = cacheKeys.indexOf(key);
						newLayers[rowIndex][colIndex] = (byte[][]) cacheTiles.elementAt(index);
						newOffsets[rowIndex][colIndex] = (Integer) cacheValues.elementAt(index);
						cacheKeys.removeElementAt(index);
						cacheValues.removeElementAt(index);
						cacheTiles.removeElementAt(index);
					} else {
						System.out.println("wap层次刷新缓冲数据错误！");
					}
				}
			}
		}

		// Removing any existing entry first keeps each key once and moves the cell to the newest
		// end.
		if (oldRow >= 0 && oldCol >= 0) {
			for (rowIndex = 0; rowIndex < rows; ++rowIndex) {
				for (colIndex = 0; colIndex < cols; ++colIndex) {
					if (reused[rowIndex][colIndex] == 0) {
						Integer key = new Integer((oldRow + rowIndex << 16 & -65536) + (oldCol + colIndex & '\uffff'));
						int index = cacheKeys.indexOf(key);
						if (index >= 0) {
							cacheKeys.removeElementAt(index);
							cacheValues.removeElementAt(index);
							cacheTiles.removeElementAt(index);
						}

						cacheKeys.addElement(key);
						cacheValues.addElement(new Integer(tileOffsets[rowIndex][colIndex]));
						cacheTiles.addElement(tileLayers[rowIndex][colIndex]);
					}
				}
			}
		}

		// Evicts the oldest entries from the front until the size is within the limit. The body
		// removes the keys and values and the loop update removes the tiles, so the three vectors
		// shrink together.
		for (int limit = GameConfig4.maxCachedCells; cacheKeys.size() > limit; cacheTiles.removeElementAt(0)) {
			cacheKeys.removeElementAt(0);
			cacheValues.removeElementAt(0);
		}

		tileLayers = null;
		tileOffsets = null;
		tileLayers = newLayers;
		tileOffsets = newOffsets;
		originRow = (short) row;
		originCol = (short) col;
		return cacheKeys;
	}

	/**
	 * Reads a short for y, a byte for rows, a short for x and a byte for cols, then rows×cols tile
	 * bytes in row-major order.
	 */
	protected final Vector readCacheEntry(DataInputStream in, int row, int col) throws IOException {
		short offsetY = in.readShort();
		byte rows = in.readByte();
		short offsetX = in.readShort();
		byte cols = in.readByte();
		byte[][] tiles = new byte[rows][cols];

		for (int tileRow = 0; tileRow < rows; ++tileRow) {
			for (int tileCol = 0; tileCol < cols; ++tileCol) {
				tiles[tileRow][tileCol] = in.readByte();
			}
		}

		// Packs the offset the same way as the keys; drawLayers takes x from the low half and y
		// from the high half.
		cacheValues.addElement(new Integer((offsetY << 16 & -65536) + (offsetX & '\uffff')));
		cacheTiles.addElement(tiles);
		cacheKeys.addElement(new Integer((row << 16 & -65536) + (col & '\uffff')));
		return cacheKeys;
	}

	/**
	 * Needs a prior refreshCache so that tileLayers and tileOffsets are set. Drawing is clipped to
	 * the view rectangle at (x, y).
	 */
	protected final void drawLayers(Painter painter, int x, int y, int viewX, int viewY, int viewWidth,
			int viewHeight) {
		painter.setClip(x, y, viewWidth, viewHeight);

		for (int row = 0; row < tileLayers.length; ++row) {
			for (int col = 0; col < tileLayers[row].length; ++col) {
				byte[][] tiles = tileLayers[row][col];
				// Rows step by half a tile height, so with tileWidth 32, tileHeight 16 and offset
				// x=3, y=4, the base is (96, 32).
				int baseX = (tileOffsets[row][col] & '\uffff') * tileWidth;
				int baseY = (tileOffsets[row][col] >>> 16 & '\uffff') * (tileHeight / 2);

				for (int tileRow = 0; tileRow < tiles.length; ++tileRow) {
					for (int tileCol = 0; tileCol < tiles[tileRow].length; ++tileCol) {
						// A value of 0 means an empty tile.
						int tileIndex = tiles[tileRow][tileCol] - 1;
						if (tileIndex >= 0) {
							int tileX = tileWidth * tileCol + baseX;
							int tileY = tileHeight / 2 * tileRow + baseY;
							// The test rectangle is twice the tile width; only the results 2 and 4
							// lead to drawing.
							int overlap = TextUtil.classifyRectOverlap(tileX, tileY, tileWidth * 2, tileHeight, viewX,
									viewY, viewWidth, viewHeight);
							if (overlap == 2 || overlap == 4) {
								short resId = tileIds[tileIndex];
								if (resId >= 0 && Res.getRes(resId) instanceof PngRes) {
									int visible = 1;
									// Outside the last column and last row, a tile is skipped when
									// its horizontal middle, tileX + tileWidth/2, passes the right
									// edge of its cell, or when tileY + tileHeight/2 passes the
									// cell's bottom edge. Each edge is computed from originCol or
									// originRow and the cell size.
									if (col < tileLayers[row].length - 1
											&& tileX + tileWidth / 2 > (originCol + col + 1) * GameConfig4.cellWidth) {
										visible = 0;
									}

									if (row < tileLayers.length - 1
											&& tileY + tileHeight / 2 > (originRow + row + 1) * GameConfig4.cellHeight) {
										visible = 0;
									}

									if (visible != 0) {
										// Converts map coordinates to the screen by subtracting
										// the view origin and adding the target position.
										Res.draw(painter, resId, tileX + x - viewX, tileY + y - viewY, 0);
									}
								}
							}
						}
					}
				}
			}
		}

		// Resets the clip to a 32767-pixel square.
		painter.setClip(0, 0, 32767, 32767);
	}

	@Override
	public void release() {
	}

	@Override
	public void drawRegion(Painter painter, int x, int y, int width, int height, int offsetX, int offsetY) {
	}

	@Override
	public void drawAt(Painter painter, int x, int y, int anchor) {
	}
}
