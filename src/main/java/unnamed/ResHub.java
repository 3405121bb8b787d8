/*
 * Keeps three static tables, all drawn through the painter set by setDrawTarget. Images are
 * reached by id straight from ResManager. Named sprites hold a resource id, position, action,
 * frame and loop count that update advances. Named maps hold a viewport and a list of sprite names
 * to draw over the layers. A map's resource is resolved lazily in mapRes: it is parsed from stored
 * bytes when resId is negative, otherwise it comes from ResManager.getMapInfo. getMapTile moves a
 * viewport and reports which 320 px blocks it covers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import engineBase.io.Rms;
import engineBase.res.Res;
import engineBase.res.ResManager;
import engineBase.res.RmsResChannel;

/**
 * 按 id 取用图片（PngRes），按名字管理动画精灵（BuildingRes/PngRes，带位置、动作、帧、循环次数），
 * 按名字管理地图（地图资源、视口位置、绑定在其上的精灵）。资源经 ResManager 载入。
 */
public class ResHub {
	/**
	 * Null until setDrawTarget is called. Every draw method passes it on.
	 */
	private static Painter painter;
	/**
	 * A Hashtable rejects null keys, so sprite methods must not be given a null name.
	 */
	private static Hashtable<String, Sprite> sprites = new Hashtable<String, Sprite>();
	private static java.util.HashMap<String, MapView> maps = new java.util.HashMap<String, MapView>();
	private static boolean autoRelease;

	static class Sprite {
		int resId = -1;
		int x, y;
		int action, frame;
		/** 剩余播放次数，-1 为一直循环 */
		int loops = -1;
		boolean finished;
		/** 停在当前帧，update 不前进 */
		boolean paused;
	}

	static class MapView {
		/**
		 * -1 means the resource comes from data rather than from ResManager.
		 */
		int resId;
		/**
		 * Cached after the first successful resolve. It stays null, and is retried on each call,
		 * while resolution fails.
		 */
		Res res;
		int x, y;
		byte[] data;
		/**
		 * Holds sprite names, not copies. drawMap reads each sprite's current position at draw
		 * time.
		 */
		Vector<String> layer = new Vector<String>();
		/** 视口覆盖的 320x320 区块 {行, 列}；changed 为上一次 getMapTile 是否改变了它们 */
		short[][] blocks;
		boolean changed;
	}

	public static void setDrawTarget(Painter p) {
		painter = p;
	}

	// ---- 按 id 的图片 ----

	/** 阻塞载入；region 为 -1 时取整图 */
	private static short[] sizeOf(int id, int region) {
		// Returns {x, y, width, height}. A missing or non-PngRes resource gives all zeros.
		Res res = ResManager.getRes(id, true);
		if (!(res instanceof PngRes)) {
			return new short[4];
		}
		PngRes png = (PngRes) res;
		// A sub-image uses its parent's region table.
		short[][] regions = png.parent == null ? png.regions : png.parent.regions;
		if (region < 0 || regions == null || regions.length == 0) {
			return new short[] { 0, 0, (short) png.getWidth(), (short) png.getHeight() };
		}
		return png.getRegion(region);
	}

	public static int getImageWidth(int id, int region) {
		return sizeOf(id, region)[2];
	}

	public static int getImageHeight(int id, int region) {
		return sizeOf(id, region)[3];
	}

	public static void drawRes(int id, int x, int y, int transform) {
		drawResAt(id, x, y, transform, false);
	}

	/** block 为 true 时等资源载入后再画 */
	public static void drawResAt(int id, int x, int y, int transform, boolean block) {
		// With block false the resource may not be loaded yet, in which case nothing is drawn this
		// frame.
		Res res = ResManager.getRes(id, block);
		if (res != null) {
			res.drawAt(painter, x, y, transform);
		}
	}

	/** 画图片的一部分 (sx,sy,w,h) */
	public static void drawRegion(int id, int x, int y, int sx, int sy, int w, int h, int transform, boolean block) {
		Res res = ResManager.getRes(id, block);
		if (res instanceof PngRes) {
			Res.drawRegion(painter, ((PngRes) res).getImage(block), sx, sy, w, h, transform, x, y, 0);
		}
	}

	/** 资源已载入（未载入时请求异步载入） */
	public static boolean hasRes(int id) {
		return ResManager.getRes(id, false) != null;
	}

	/** 把图片 id 的区域 region 另存一份，键为 key（由 drawCached 画出） */
	public static void cacheImage(String key, int id, int region, int r, int g, int b) {
		Res res = ResManager.getRes(id, false);
		if (res instanceof PngRes) {
			// region -1 or an empty region table caches the whole image.
			short[] reg = sizeOf(id, region);
			((PngRes) res).cacheImage(key, reg[0], reg[1], reg[2], reg[3]);
		}
	}

	public static void drawCached(int id, String key, int x, int y, int transform, boolean block) {
		Res res = ResManager.getRes(id, block);
		if (res instanceof PngRes) {
			((PngRes) res).drawCached(key, painter, x, y, transform);
		}
	}

	// ---- 按名字的精灵 ----

	/**
	 * 没有则创建。返回 1 资源尚未载入，0 新建，2 已存在。
	 */
	public static int loadRes(String name, int id, int x, int y, boolean block) {
		// An existing sprite keeps its position and only gets the new id.
		Sprite s = sprites.get(name);
		boolean created = s == null;
		if (created) {
			s = new Sprite();
			s.x = x;
			s.y = y;
			sprites.put(name, s);
		}
		s.resId = id;
		// A new sprite whose resource is not loaded yet is still stored, but the call returns 1,
		// not 0.
		if (ResManager.getRes(id, block) == null) {
			return 1;
		}
		return created ? 0 : 2;
	}

	public static void bindRes(String name, int id) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.resId = id;
		}
	}

	private static Res resOf(Sprite s) {
		// This lookup does not block, so a sprite with an unloaded resource behaves as absent in
		// update and getState.
		return s == null ? null : ResManager.getRes(s.resId, false);
	}

	public static int getFrameCount(String name) {
		Sprite s = sprites.get(name);
		Res res = resOf(s);
		if (res instanceof BuildingRes) {
			return ((BuildingRes) res).getFrameCount(s.action);
		}
		// A PngRes of kind 13 uses its tile count as its frame count.
		if (res instanceof PngRes && ((PngRes) res).kind == 13) {
			return ((PngRes) res).tileCount;
		}
		return 1;
	}

	/** loops 为 -1 时一直循环 */
	public static void setAction(String name, int action, int loops) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.action = action;
			s.frame = 0;
			s.loops = loops;
			s.finished = false;
			s.paused = false;
		}
	}

	/** keepPlaying 为 false 时停在这一帧 */
	public static void setFrame(String name, int action, int frame, boolean keepPlaying) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.action = action;
			s.frame = frame;
			s.finished = false;
			s.paused = !keepPlaying;
		}
	}

	public static void setFrame(String name, int frame) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.frame = frame;
		}
	}

	public static void setPosition(String name, int x, int y) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.x = x;
			s.y = y;
		}
	}

	public static void setX(String name, int x) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.x = x;
		}
	}

	public static void setY(String name, int y) {
		Sprite s = sprites.get(name);
		if (s != null) {
			s.y = y;
		}
	}

	/** 前进一帧；动作播完规定次数后停在最后一帧 */
	public static void update(String name) {
		Sprite s = sprites.get(name);
		if (s == null || s.finished || s.paused || resOf(s) == null) {
			return;
		}
		int count = getFrameCount(name);
		// Example with 4 frames and loops 2: after frame 3 the counter drops to 1 and play
		// restarts at 0. On the next wrap it drops to 0, so play stops at frame 3 and finished is
		// set. loops 0 or 1 plays the action once.
		if (++s.frame >= count) {
			if (s.loops == -1 || --s.loops > 0) {
				s.frame = 0;
			} else {
				// With a frame count of 0, the frame clamps to 0.
				s.frame = Math.max(count - 1, 0);
				s.finished = true;
			}
		}
	}

	/** transform：0 正常，2 水平翻转 */
	public static void draw(String name, int transform) {
		Sprite s = sprites.get(name);
		if (s != null) {
			drawAt(name, s.x, s.y, transform);
		}
	}

	public static void drawAt(String name, int x, int y, int transform) {
		Sprite s = sprites.get(name);
		// An unknown name gives a null resource, so nothing is drawn.
		Res res = resOf(s);
		if (res instanceof BuildingRes) {
			res.drawRegion(painter, x, y, -1, s.action, s.frame, transform);
		} else if (res instanceof PngRes) {
			((PngRes) res).drawFrameOrTile(painter, x, y, s.frame, -1, transform, false);
		}
	}

	/** 0 播放中，1 动作已播完，2 资源未载入或没有该精灵 */
	public static int getState(String name) {
		Sprite s = sprites.get(name);
		if (resOf(s) == null) {
			return 2;
		}
		return s.finished ? 1 : 0;
	}

	public static int getAction(String name) {
		Sprite s = sprites.get(name);
		return s == null ? 0 : s.action;
	}

	public static int getFrame(String name) {
		Sprite s = sprites.get(name);
		return s == null ? 0 : s.frame;
	}

	public static int getX(String name) {
		Sprite s = sprites.get(name);
		return s == null ? 0 : s.x;
	}

	public static int getY(String name) {
		Sprite s = sprites.get(name);
		return s == null ? 0 : s.y;
	}

	public static int getWidth(String name) {
		Sprite s = sprites.get(name);
		Res res = resOf(s);
		if (res instanceof BuildingRes) {
			return ((BuildingRes) res).getFrameWidth(s.action);
		}
		return res instanceof PngRes ? ((PngRes) res).getWidth() : 0;
	}

	public static int getHeight(String name) {
		Sprite s = sprites.get(name);
		Res res = resOf(s);
		if (res instanceof BuildingRes) {
			return ((BuildingRes) res).getFrameHeight(s.action);
		}
		return res instanceof PngRes ? ((PngRes) res).getHeight() : 0;
	}

	/** 当前动作的锚点偏移 */
	public static int getOffsetX(String name) {
		Sprite s = sprites.get(name);
		Res res = resOf(s);
		return res instanceof BuildingRes ? ((BuildingRes) res).getLeftOffset(s.action) : 0;
	}

	public static int getOffsetY(String name) {
		Sprite s = sprites.get(name);
		Res res = resOf(s);
		return res instanceof BuildingRes ? ((BuildingRes) res).getTopOffset(s.action) : 0;
	}

	/** clearRes 为 true 时资源也从 ResManager 清除 */
	public static void release(String name, boolean clearRes) {
		Sprite s = sprites.remove(name);
		if (s != null && clearRes) {
			ResManager.clearRes(s.resId);
		}
	}

	/** 按 y 从小到大排序（先画远处）；空位（null）不在其中 */
	public static String[] sortByDepth(String[] names) {
		// Filters into a new array, so the caller's array is left unchanged.
		String[] sorted = java.util.Arrays.stream(names).filter(java.util.Objects::nonNull).toArray(String[]::new);
		for (int i = 1; i < sorted.length; i++) {
			// An insertion sort, so sprites with equal y keep their order. A name with no sprite
			// counts as y 0 and is drawn first.
			for (int j = i; j > 0 && getY(sorted[j - 1]) > getY(sorted[j]); j--) {
				String t = sorted[j];
				sorted[j] = sorted[j - 1];
				sorted[j - 1] = t;
			}
		}
		return sorted;
	}

	public static void releaseAllRes(boolean clearRes) {
		Enumeration<String> e = sprites.keys();
		while (e.hasMoreElements()) {
			release(e.nextElement(), clearRes);
		}
	}

	public static void clearSprites() {
		sprites.clear();
	}

	/** 精灵和地图全部释放 */
	public static void releaseAll() {
		// Only the tables are emptied. Nothing is cleared from ResManager.
		sprites.clear();
		maps.clear();
	}

	/** 每帧调用；精灵各自由 update 推进，这里无事可做 */
	public static void tick() {
	}

	/** 预载常用/附加精灵：代码中没有它们的清单，无事可做 */
	public static void loadCommon() {
	}

	public static void loadExtra() {
	}

	// ---- 按名字的地图 ----

	public static void createMap(String map, int id, int x, int y) {
		// This replaces any map with the same name, dropping its bound sprites, data and blocks.
		MapView m = new MapView();
		m.resId = id;
		m.x = x;
		m.y = y;
		maps.put(map, m);
	}

	private static Res mapRes(MapView m) {
		if (m != null && m.res == null) {
			// readMap returns null without data, so a data map stays unresolved until data is
			// given.
			m.res = m.resId < 0 ? readMap(m.data) : ResManager.getMapInfo(m.resId);
		}
		return m == null ? null : m.res;
	}

	public static void unloadMap(String map, boolean clearRes) {
		MapView m = maps.remove(map);
		if (m != null && clearRes) {
			ResManager.clearRes(m.resId);
		}
	}

	private static GameConfig4 mapInfo(String map) {
		Res res = mapRes(maps.get(map));
		return res instanceof GameConfig4 ? (GameConfig4) res : null;
	}

	/** 以视口左上角 (x,y) 画地图各层，再按深度画绑定在地图上的精灵 */
	public static void drawMap(String map, int viewW, int viewH) {
		MapView m = maps.get(map);
		GameConfig4 info = mapInfo(map);
		if (info != null) {
			for (int i = 0; i < info.layerIds.length; i++) {
				Res layer = ResManager.getRes(info.layerIds[i], false);
				if (layer != null) {
					layer.drawAt(painter, m.x, m.y, 0);
				}
			}
		}
		if (m != null) {
			// Screen position is world position minus the viewport. A sprite at x 500 with m.x 320
			// is drawn at 180.
			String[] names = sortByDepth(m.layer.toArray(new String[0]));
			for (int i = 0; i < names.length; i++) {
				drawAt(names[i], getX(names[i]) - m.x, getY(names[i]) - m.y, 0);
			}
		}
	}

	public static void drawMap(String map) {
		drawMap(map, DefaultFonts.screenWidth, DefaultFonts.screenHeight);
	}

	/** 画前准备：资源未载入时请求载入 */
	public static void bindMapDraw(String map) {
		mapRes(maps.get(map));
	}

	public static void setMapX(String map, int x) {
		MapView m = maps.get(map);
		if (m != null) {
			m.x = x;
		}
	}

	public static void setMapY(String map, int y) {
		MapView m = maps.get(map);
		if (m != null) {
			m.y = y;
		}
	}

	public static int getMapX(String map) {
		MapView m = maps.get(map);
		return m == null ? 0 : m.x;
	}

	public static int getMapY(String map) {
		MapView m = maps.get(map);
		return m == null ? 0 : m.y;
	}

	public static int getMapWidth(String map) {
		GameConfig4 info = mapInfo(map);
		return info == null ? 0 : info.columns * info.tileWidth;
	}

	public static int getMapHeight(String map) {
		GameConfig4 info = mapInfo(map);
		return info == null ? 0 : info.rows * info.tileHeight;
	}

	public static int getTileWidth(String map) {
		GameConfig4 info = mapInfo(map);
		// 1 rather than 0 when there is no map info, so getStartColumn and getStartRow never
		// divide by zero.
		return info == null ? 1 : info.tileWidth;
	}

	public static int getTileHeight(String map) {
		GameConfig4 info = mapInfo(map);
		return info == null ? 1 : info.tileHeight;
	}

	public static int getStartColumn(String map) {
		// With x 100 and 32 px tiles, this gives column 3.
		return getMapX(map) / getTileWidth(map);
	}

	public static int getStartRow(String map) {
		return getMapY(map) / getTileHeight(map);
	}

	/**
	 * 视口按 direction（1 左、2 右、4 上、8 下，可相加）移动 stepX/stepY；返回 1 表示视口覆盖的区块变了
	 * （包括第一次和 setMapX/setMapY 跳转之后）
	 */
	public static int getMapTile(String map, int direction, int stepX, int stepY) {
		MapView m = maps.get(map);
		if (m == null) {
			return 0;
		}
		// If both right and left bits are set, right wins, and the same holds for down over up.
		// The viewport is clamped at 0 but has no upper bound.
		m.x = Math.max(0, m.x + ((direction & 2) != 0 ? stepX : (direction & 1) != 0 ? -stepX : 0));
		m.y = Math.max(0, m.y + ((direction & 8) != 0 ? stepY : (direction & 4) != 0 ? -stepY : 0));
		// With y 300 and a 320 px screen height, r0 = 0 and r1 = 619/320 = 1, so rows 0 and 1 are
		// covered.
		int r0 = m.y / 320, r1 = (m.y + DefaultFonts.screenHeight - 1) / 320;
		int c0 = m.x / 320, c1 = (m.x + DefaultFonts.screenWidth - 1) / 320;
		short[][] b = m.blocks;
		// 区块是一个矩形：首尾两块相同即没变
		m.changed = b == null || b[0][0] != r0 || b[0][1] != c0 || b[b.length - 1][0] != r1 || b[b.length - 1][1] != c1;
		if (m.changed) {
			// Filled row by row, so the first entry is {r0, c0} and the last is {r1, c1}, which
			// the change check above relies on.
			m.blocks = new short[(r1 - r0 + 1) * (c1 - c0 + 1)][];
			for (int i = 0, r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1; c++) {
					m.blocks[i++] = new short[] {(short) r, (short) c};
				}
			}
		}
		return m.changed ? 1 : 0;
	}

	/** 上一次 getMapTile 移动后视口覆盖的区块 {行, 列}，还没有则为空 */
	public static short[][] getMapData(String map) {
		MapView m = maps.get(map);
		// Returns the internal array itself, or a new empty one when there are no blocks yet.
		return m != null && m.blocks != null ? m.blocks : new short[0][];
	}

	/** 用 data（一个地图资源）替换地图内容，视口移到 (x,y) */
	public static void replaceMap(String map, int x, int y, byte[] data) {
		// Creates the map when it is missing. Clearing res makes the next mapRes parse the new
		// data.
		MapView m = dataMap(map);
		m.x = x;
		m.y = y;
		m.data = data;
		m.resId = -1;
		m.res = null;
	}

	/** 只保存数据，等 resetMap 时使用 */
	public static void storeMapData(String map, byte[] data) {
		// Leaves resId and res alone. For a map with a ResManager id, the data is used only once
		// resetMap is called.
		dataMap(map).data = data;
	}

	/** 没有该名字的地图时新建一个，它的资源就是交给它的数据 */
	private static MapView dataMap(String map) {
		if (!maps.containsKey(map)) {
			createMap(map, -1, 0, 0);
		}
		return maps.get(map);
	}

	/** 重新读取地图资源（有替换数据时用它） */
	public static void resetMap(String map) {
		MapView m = maps.get(map);
		if (m == null) {
			return;
		}
		// Parses data whatever the resId. Null data leaves res null, so the next mapRes resolves
		// it again.
		m.res = readMap(m.data);
	}

	private static Res readMap(byte[] data) {
		if (data != null) {
			try {
				// A parse failure prints the stack trace and yields null, not an exception.
				return Res.getRes(new DataInputStream(new ByteArrayInputStream(data)));
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void refreshMap(String map) {
		resetMap(map);
	}

	/** 一帧的更新开始/结束：更新期间地图视口之外无须处理 */
	public static void beginUpdate(String map) {
		bindMapDraw(map);
	}

	public static void endUpdate(String map) {
	}

	/** 开始/结束往地图上绑定精灵 */
	public static void startMapLayer(String map) {
		MapView m = maps.get(map);
		if (m != null) {
			m.layer.removeAllElements();
		}
	}

	public static void stopMapLayer(String map) {
	}

	public static void bindMapLayer(String map, int layer, String sprite, int flag) {
		MapView m = maps.get(map);
		// A sprite name is added only once however often it is bound. drawMap orders the names by
		// y anyway.
		if (m != null && !m.layer.contains(sprite)) {
			m.layer.addElement(sprite);
		}
	}

	// ---- 载入与内存 ----

	public static void setAutoRelease(boolean on) {
		autoRelease = on;
	}

	/** 清除缓冲的资源（非强制时只在缓冲满时清除） */
	public static void releaseUnused() {
		ResManager.clearAllBuffer(autoRelease);
		// Reset after use, so setAutoRelease(true) affects only the next call.
		autoRelease = false;
	}

	public static void addResChannel(String url, String path, int chunkSize) {
		RemoteResChannel channel = new RemoteResChannel();
		channel.init(url, path, chunkSize);
		ResManager.addResChannel(channel);
	}

	/** 本地资源存储已满 */
	public static boolean isSpaceFull() {
		return Rms.getSize("res_Rms") >= RmsResChannel.maxSize;
	}

	/** 预载这些资源 */
	public static void setShortTable(short[] ids) {
		for (int i = 0; i < ids.length; i++) {
			// Non-blocking lookups, which start loading any id not yet in memory.
			ResManager.getRes(ids[i], false);
		}
	}

	/** 资源载入线程空闲 */
	public static boolean isIdle(int channel) {
		// Reads only the first status entry.
		return ResManager.status[0] == ResManager.STATUS_IDLESSE;
	}

	/** 地图格子缓存的上限 */
	public static void setMapCache(int rows, int cols, int maxCells) {
		GameConfig4.maxCachedCells = maxCells;
	}
}
