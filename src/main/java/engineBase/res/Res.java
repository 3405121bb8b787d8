/*
 * Decodes one resource from a stream: a type byte and a short id pick a subclass, that subclass
 * reads the rest of the body, and the id is stamped onto the result. The static helpers pass
 * lookups on to ResManager and drawing on to Painter, and skip a null resource or image.
 * Subclasses override the empty release and draw hooks.
 */
package engineBase.res;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.BitmapHolder;
import unnamed.BuildingRes;
import unnamed.DefaultFonts;
import unnamed.GameConfig4;
import unnamed.MapLayer;
import unnamed.Painter;
import unnamed.PngRes;
import unnamed.ResIndexTable;
import unnamed.TileMap;
import unnamed.TileMap2;

/**
 * data/<id>.dat 资源的基类。文件格式：byte 类型, short id, 然后是该类型的内容。
 * 类型 1/5/6/13 为 PngRes（即其 kind），2 BuildingRes，3 GameConfig4（地图信息），
 * 4 MapLayer，7 ResIndexTable，8 TileMap，9 TileMap2（地图的各层）。
 */
public abstract class Res {
	public short id;
	/** 从 assets 或 rms 读取 */
	public boolean fromLocal;

	public void release() {
	}

	public void drawAt(Painter painter, int x, int y, int anchor) {
	}

	public void drawRegion(Painter painter, int x, int y, int a, int b, int c, int d) {
	}

	/** 解析一个资源，类型未知时返回 null */
	public static Res getRes(DataInputStream in) throws IOException {
		byte type = in.readByte();
		short id = in.readShort();
		Res res;
		switch (type) {
		case 1:
		case 5:
		case 6:
		case 13:
			PngRes png = new PngRes(type);
			png.id = id;
			// For the four PngRes types, the type value both becomes the constructor's kind and
			// picks which reader consumes the body. For example, type 13 goes to readTiles.
			if (type == 1) {
				png.readHeader(in);
			} else if (type == 5) {
				png.readLinkedFrame(in);
			} else if (type == 6) {
				png.readLinkedImage(in);
			} else {
				png.readTiles(in);
			}
			res = png;
			break;
		case 2:
			BuildingRes building = new BuildingRes();
			building.load(in);
			res = building;
			break;
		case 3:
			GameConfig4 map = new GameConfig4();
			map.load(in);
			res = map;
			break;
		case 4:
			MapLayer layer = new MapLayer();
			layer.load(in);
			res = layer;
			break;
		case 7:
			ResIndexTable table = new ResIndexTable();
			table.load(in);
			res = table;
			break;
		case 8:
			TileMap tileMap = new TileMap();
			tileMap.load(in);
			res = tileMap;
			break;
		case 9:
			TileMap2 tileMap2 = new TileMap2();
			tileMap2.read(in);
			res = tileMap2;
			break;
		default:
			// An unknown type returns before any body is read, so the stream is left just after
			// the three header bytes.
			return null;
		}
		// Every type gets the id here after loading. PngRes also got it before reading.
		res.id = id;
		return res;
	}

	public static Res getRes(int id) {
		return ResManager.getRes(id, false);
	}

	/** 阻塞载入 */
	public static PngRes getPng(int id) {
		return ResManager.getPng(id);
	}

	public static void draw(Painter painter, int resId, int x, int y, int transform) {
		Res res = getRes(resId);
		if (res != null) {
			res.drawAt(painter, x, y, transform);
		}
	}

	/** 同 J2ME Graphics.drawRegion */
	public static void drawRegion(Painter g, BitmapHolder img, int sx, int sy, int sw, int sh, int transform, int dx,
			int dy, int anchor) {
		if (img != null) {
			g.drawImageRegion(img, sx, sy, sw, sh, transform, dx, dy, anchor);
		}
	}

	/** 矩形 (x,y,w,h) 是否落在以 (viewX,viewY) 为左上角的屏幕范围内 */
	public static boolean inField(int viewX, int viewY, int x, int y, int w, int h) {
		// Overlap test with a screen of DefaultFonts.screenWidth by screenHeight. With the view at
		// (0,0) and a width of 240, a rect at x=239 with w=1 is inside and one at x=240 is not. A
		// rect at x=-10 with w=10 ends at 0, which is not greater than 0, so it is outside.
		return x < viewX + DefaultFonts.screenWidth && x + w > viewX && y < viewY + DefaultFonts.screenHeight
				&& y + h > viewY;
	}
}
