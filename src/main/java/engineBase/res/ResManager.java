/*
 * Loads and caches game resources by numeric id, trying the APK assets under commPath first, then
 * the RMS store, then the network through either the HTTP fetcher or the active ResChannel. Parsed
 * resources go into allRes, and their ids go into bufferedIDS. getRes serves cache hits directly
 * and otherwise queues the id in requestedIds, which the loader thread started by init() drains in
 * run(). For blocking calls, getRes waits until the resource shows up in the cache. Named byte
 * blobs follow a separate queue through getData and run(), and finished blobs are parked in
 * downloadedData until getData collects them. setActivity and init should be called before the
 * first load; with no activity, the asset lookup fails inside its try block and the RMS store is
 * used instead.
 */
package engineBase.res;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import unnamed.BitmapHolder;
import unnamed.BufferMap;
import unnamed.BuildingRes;
import unnamed.DebugStats;
import unnamed.GameConfig4;
import unnamed.HttpFetcher;
import unnamed.PngRes;
import unnamed.SocketResChannel;
import unnamed.TextUtil;

public class ResManager implements Runnable {
	public static final int BUF_MAX_INIT = 600 * 600;
	public static final int REQFILE_TIME_DELAY = 60000;// 请求文件加载超时时间60s
	public static String RES_SERVER_URL = System.getProperty("res.server.url", "http://127.0.0.1/res/");// 资源服务器地址取自设置
	public static String commPath = "data/";

	public static BufferMap bufferMap;
	public static byte[] bufferMapData;

	static boolean loadingClosed;
	private static Activity activity;
	public static boolean isImgClearing;

	public static void clearAllPngData() {
	}

	public static void clearPngData(int id) {
	}

	public static void clearLocalRes() {
	}

	private static HttpFetcher httpChannel = null;
	private static ResChannel resChannel = null;
	private static RmsResChannel rmsChannel = null;

	private static boolean running = true;
	public static int RES_BUF_SIZE = 0;
	public static int RES_BUF_MAX = 1024 * 1024 * 10;

	public static Hashtable allRes = new Hashtable();
	public static Vector bufferedIDS = new Vector();
	private static Vector requestedIds = new Vector();

	private static Thread loaderThread = null;

	/**
	 * Returns the cached resource or null; it never triggers a load.
	 */
	private static Res getBufferedRes(int id) {
		Object o = allRes.get(id);
		if (o != null) {
			return (Res) o;
		}
		return null;
	}

	/**
	 * Parameter local limits the search to assets and RMS, and block makes the network paths wait.
	 * Each source that succeeds buffers its result, so the final lookup in allRes decides what is
	 * returned.
	 */
	private static Res loadRes(int id, boolean block, boolean local) {
		Res ret = null;
		// Read once: init() clears the field for a new activity while the loader thread may be in here.
		ResChannel channel = resChannel;
		DataInputStream reader;
		Res resource = getBufferedRes(id);
		if (resource != null) {
			return resource;
		}
		boolean fromAssets;

		// The asset and RMS lookup runs under lock so concurrent callers do not open the same
		// sources at once.
		synchronized (lock) {
			InputStream in;
			// 从assets中读取资源
			try {
				in = activity.getAssets().open(commPath + id + ".dat");
			} catch (Exception e) {
				e.printStackTrace();
				in = null;
			}
			if (in != null) {
				reader = new DataInputStream(in);
				fromAssets = true;
			} else {
				// 从rms中读取资源
				if (rmsChannel != null) {
					// An RMS hit is marked fromLocal and returned immediately, skipping both the
					// stream parse and the network paths.
					Res rmsRes = rmsChannel.readRes(id);
					if (rmsRes != null) {
						rmsRes.fromLocal = true;
						bufferRes(rmsRes);
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return rmsRes;
					}
				}
				fromAssets = false;
				reader = null;
			}
		}

		int rid;
		if (!local && reader == null) {
			byte[] data = null;
			// 服务器http资源
			if (httpChannel != null && !httpChannel.hasPendingUrl() && httpChannel.getResponse() != null) {
				data = httpChannel.takeResponse();
				rid = (status[1] << 8) & 0xff00;
				rid += (status[2] & 0xff);

				DebugStats.logLine("ID changed:" + id + "->" + rid);

				// Resetting status to idle means a later call cannot reread the same response id.
				setStatus(STATUS_IDLESSE, (short) 0);
			} else {
				rid = id;
			}
			if (data != null) {// 如果有数据就加工成数据流
				reader = new DataInputStream(new ByteArrayInputStream(data));
			}
		} else {
			rid = id;
		}

		if (reader != null) {// 如果获取到了数据流，就要解析成需要的资源
			try {
				// The parsed resource is buffered under its own id, not under the requested one,
				// so the lookup below can still miss.
				Res res1 = Res.getRes(reader);
				res1.fromLocal = fromAssets;
				bufferRes(res1);
				DebugStats.logLine("Get res : id=" + rid);
			} catch (IOException e) {
				DebugStats.logLine("从数据流创建资源时出错：" + rid);
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Res bufferedRes = getBufferedRes(id);
		if (!local && bufferedRes == null && channel != null) {
			// Raw bytes from the channel are copied into RMS before parsing, so the next load of
			// this id is served locally. The channel entry is evicted once the resource is
			// buffered.
			byte[] data = channel.getResBytes(id);
			if (data != null) {
				rmsChannel.saveRes(id, data);
			}
			bufferedRes = channel.loadRes(id);
			if (bufferedRes != null) {
				bufferRes(bufferedRes);
				channel.evict(id);
			}
		}

		if (bufferedRes != null) {
			ret = bufferedRes;
		} else if (!local) {
			if (httpChannel != null) {
				// If a download is already running, a non-blocking call returns null right away. A
				// blocking call waits for that download to finish before starting its own.
				if (httpChannel.hasPendingUrl()) {// 已经在执行LOAD FILE
					if (!block)
						return ret;
					else {
						while (httpChannel.hasPendingUrl()) {
							TextUtil.sleepBusy(50);
						}
					}
				}
				if (!httpChannel.getRequest(RES_SERVER_URL + id + ".dat")) {
					DebugStats.logLine("异常，HTTP下载启动失败！请检查是否有多线程调用readRes存在");
					DebugStats.logLine("资源同步异常，请退出重登!");
				} else {
					// Records the requested id in status so the call that later takes the response
					// can report which id it was.
					setStatus(STATUS_LOAD_NET, (short) id);
					if (block) {
						while (httpChannel.hasPendingUrl()) {
							if (Thread.currentThread() == loaderThread) {
								TextUtil.sleep(50);
							} else {
								TextUtil.sleepBusy(50);
							}
						}
						// With no response, the loader thread gives up and returns null, while any
						// other thread logs the failure and still falls through to getRes.
						if (httpChannel.getResponse() == null) {
							if (Thread.currentThread() == loaderThread) {
								return ret;
							}
							DebugStats.logLine("主线程下载资源，不允许返回非空，强制下载！");
						}

						// Re-enters getRes with local true, which waits until the response has
						// been parsed into the cache.
						return getRes(id, true);
					}
				}
			} else {
				if (channel != null) {
					// The second argument is true when the caller is not the loader thread.
					// Resetting idleTicks keeps run() from sending a ping while traffic is
					// flowing.
					channel.prefetch(id, (Thread.currentThread() != loaderThread));
					idleTicks = 0;
					byte[] data = channel.getResBytes(id);
					if (data != null) {
						rmsChannel.saveRes(id, data);
					}
					Res res1 = channel.loadRes(id);
					if (res1 != null) {
						bufferRes(res1);
						channel.evict(id);
						return res1;
					}
				}
				if (block) {
					long now = System.currentTimeMillis();
					Res res1 = null;
					// Polls the channel every 50 ms for up to 25 seconds. On timeout the id is
					// evicted from the channel and null is returned.
					do {
						if (res1 != null) {
							return ret;
						}
						byte[] data = channel.getResBytes(id);
						if (data != null) {
							rmsChannel.saveRes(id, data);
						}
						res1 = channel.loadRes(id);
						if (res1 != null) {
							bufferRes(res1);
							return res1;
						}

						if (Thread.currentThread() == loaderThread) {
							TextUtil.sleep(50);
						} else {
							TextUtil.sleepBusy(50);
						}

					} while ((System.currentTimeMillis() - now) <= 25000);
					channel.evict(id);
					DebugStats.logLine("socket 载入资源超时移除ID：" + id);
				}
			}

		}
		return ret;
	}

	/**
	 * Holds three bytes: a status code followed by the high and low bytes of the request id.
	 */
	public static byte[] status = new byte[3];
	public static byte STATUS_IDLESSE = 0, STATUS_LOAD_FILE = 1,
			STATUS_LOAD_NET = 2;

	/**
	 * Packs the low 16 bits of reqId big-endian. For example, 0x1234 is stored as 0x12 then 0x34.
	 */
	private static void setStatus(byte status1, short reqId) {
		status[0] = status1;
		status[1] = (byte) ((reqId & 0xff00) >> 8);
		status[2] = (byte) ((int) (reqId) & 0x00ff);

	}

	static Object lock = new Object();

	/**
	 * Adds the resource to allRes and appends its id to bufferedIDS. A resource buffered twice
	 * gets a second entry in bufferedIDS.
	 */
	private static void bufferRes(Res res) {
		allRes.put(new Integer(res.id), res);
		bufferedIDS.addElement(new Integer(res.id));
	}

	public static int allBufferPngImagesSize = 0;

	/**
	 * Sums width times height over every bitmap in PngRes.CACHE and stores the total in
	 * allBufferPngImagesSize. The buffer counts as full at 10485760 pixels, which ten 1024×1024
	 * bitmaps reach.
	 */
	private static boolean isBufferFull() {

		int nowBufSize = 0;
		Set set = PngRes.CACHE.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			BitmapHolder bh = (BitmapHolder) entry.getValue();
			if (bh != null) {
				nowBufSize += bh.getWidth() * bh.getHeight();
			}
		}

		allBufferPngImagesSize = nowBufSize;

		return nowBufSize >= 10485760;
	}

	/**
	 * Without force, the cache is only cleared when the bitmap total has reached the limit. A
	 * clear drops every resource and id and resets RES_BUF_SIZE.
	 */
	public static void clearAllBuffer(boolean isforce) {
		if (!isforce)
			isforce = isBufferFull();
		if (isforce) {// 清除所有缓存的资源
			clearAllImg(isforce);
			allRes.clear();
			bufferedIDS.removeAllElements();
			System.gc();
			RES_BUF_SIZE = 0;
		}
	}

	/**
	 * isImgClearing is raised while PngRes entries are disposed and cached bitmaps are released.
	 * The resources themselves stay in allRes.
	 */
	public static void clearAllImg(boolean isforce) {
		if (!isforce)
			isforce = isBufferFull();
		if (isforce) {
			isImgClearing = true;
			for (int i = 0; i < bufferedIDS.size(); i++) {
				if (i <= bufferedIDS.size() - 1) {
					Integer key = (Integer) bufferedIDS.elementAt(i);

					if (allRes.containsKey(key) && allRes.get(key) instanceof PngRes) {
						PngRes pres = (PngRes) allRes.get(key);
						pres.dispose();
					}
				}
			}

			Set set = PngRes.CACHE.entrySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				BitmapHolder bh = (BitmapHolder) entry.getValue();
				if (bh != null) {
					bh.release();
				}
			}
			PngRes.CACHE.clear();
			isImgClearing = false;

		}
	}

	/**
	 * Disposes a cached PngRes, then removes the id from allRes and bufferedIDS.
	 */
	public static void clearRes(int id) {
		Integer iid = new Integer(id);
		Res res = (Res) allRes.get(iid);
		if (res != null) {
			if (res instanceof PngRes)
				((PngRes) res).dispose();
			allRes.remove(iid);
		}

		for (int i = 0; i < bufferedIDS.size(); i++) {
			if (((Integer) bufferedIDS.elementAt(i)).intValue() == id) {
				bufferedIDS.removeElementAt(i);
			}

		}
	}

	/**
	 * Only disposes the image; the PngRes entry remains cached.
	 */
	public static void clearImg(int id) {
		Integer iid = new Integer(id);
		if (allRes.containsKey(iid) && allRes.get(iid) instanceof PngRes) {
			PngRes pres = (PngRes) allRes.get(iid);
			pres.dispose();
		}
	}

	/**
	 * Stops run() after its current pass; init() sets running back to true.
	 */
	public static void close() {
		running = false;
	}

	public static void closeLoadingList() {
		loadingClosed = true;
	}

	public static void setRmsResChannelMaxSize(int max) {

		if (rmsChannel != null) {
			rmsChannel.setMaxSize(max);
		}
	}

	/**
	 * The four pending vectors are parallel: index i in each describes the same request, so they
	 * are always added to and removed from together.
	 */
	private static Hashtable downloadedData = new Hashtable();// , byte[]
	private static Vector pendingServerPaths = new Vector();// String
	private static Vector pendingServerNames = new Vector();// String
	private static Vector pendingKeys = new Vector();// String
	private static Vector pendingTimes = new Vector();// Long

	private static byte[] getDownloadedData(String key) {
		if (downloadedData.containsKey(key)) {
			return (byte[]) downloadedData.get(key);
		}
		return null;
	}

	/**
	 * Returns a finished blob once and removes it, so the next call for the same key starts a new
	 * request. Without local, a miss queues the key unless it is already queued and returns null,
	 * and callers poll until run() fills downloadedData. With local, the channel is asked directly
	 * and the result is evicted from it when present.
	 */
	public static byte[] getData(String serverPath, String serverName, String key, boolean local) {
		if (serverPath == null || serverName == null || key == null) {
			return null;
		}

		byte[] data = getDownloadedData(key);

		if (data == null) {
			if (local) {
				if (resChannel != null) {
					resChannel.prefetchNamed(serverPath, serverName, key, true);
					data = resChannel.getNamedData(key);

					if (data != null) {
						resChannel.evictNamed(key);
					}
				}
			} else {
				if (pendingKeys.contains(key)) {
					return null;
				}
				pendingServerPaths.addElement(serverPath);
				pendingServerNames.addElement(serverName);
				pendingKeys.addElement(key);
				// A time of 0 makes the first pass in run() fetch at once, because the current
				// time minus 0 exceeds REQFILE_TIME_DELAY.
				pendingTimes.addElement(new Long(0));
			}
		} else {
			downloadedData.remove(key);
		}

		return data;
	}

	/**
	 * Aborts the previous channel before replacing it, so there is at most one active channel.
	 */
	public static void addResChannel(ResChannel channel) {
		if (resChannel != null) {
			resChannel.abort();
		}

		resChannel = channel;
	}

	static long idleTicks = 0;

	@Override
	public void run() {

		while (running) {
			// Takes a map handed over by another thread, loads it, sets its loaded flag and clears
			// both fields so it is processed once.
			if (bufferMap != null && bufferMapData != null) {
				bufferMap.load(bufferMapData);
				bufferMap.loaded = true;
				bufferMap = null;
				bufferMapData = null;
			}
			if (requestedIds.size() > 0) {
				for (int i = 0; i < requestedIds.size(); i++) {
					// Requests are loaded as non-blocking network loads, and an id stays queued
					// until a pass returns it.
					Res res = loadRes(((Integer) requestedIds.elementAt(i)).intValue(), false, false);
					if (res != null) {
						if (i >= 0) {
							requestedIds.size();
						}
						requestedIds.removeElementAt(i);
					}
					if (loadingClosed) {
						requestedIds.removeAllElements();
						break;
					}
				}
				TextUtil.sleep(50);
			}
			if (pendingKeys.size() > 0) {
				ResChannel channel = resChannel;
				if (channel != null) {
					for (int i = 0; i < pendingKeys.size(); i++) {
						long time0 = ((Long) pendingTimes.elementAt(i)).longValue();

						// A failed fetch stamps the current time, so that key is retried only
						// after 60 seconds.
						if (System.currentTimeMillis() - time0 < REQFILE_TIME_DELAY) {
							continue;
						}
						String serverPath = (String) pendingServerPaths.elementAt(i);
						String serverName = (String) pendingServerNames.elementAt(i);
						String key = (String) pendingKeys.elementAt(i);
						channel.prefetchNamed(serverPath, serverName, key, false);

						byte[] data = channel.getNamedData(key);

						if (data != null) {
							downloadedData.put(key, data);
							pendingServerPaths.removeElementAt(i);
							pendingServerNames.removeElementAt(i);
							pendingKeys.removeElementAt(i);
							pendingTimes.removeElementAt(i);

							channel.evictNamed(key);
						} else {
							pendingTimes.setElementAt(new Long(System.currentTimeMillis()), i);
						}

						if (loadingClosed) {
							pendingServerPaths.removeAllElements();
							pendingServerNames.removeAllElements();
							pendingKeys.removeAllElements();
							pendingTimes.removeAllElements();
							break;
						}
					}

					TextUtil.sleep(50);
				}
			} else {
				TextUtil.sleep(100);
				idleTicks++;
				ResChannel channel = resChannel;
				if (channel != null && channel instanceof SocketResChannel) {
					// 600 idle ticks of at least 100 ms each means about a minute without requests
					// before a ping is sent on a socket channel.
					if (idleTicks > 600) {// 1min not do anything, send ping
						((SocketResChannel) channel).sendPing();
						idleTicks = 0;
					}
				}
			}
			// The flag is reset at the end of every pass, so closeLoadingList only affects the
			// queues of the pass that sees it.
			loadingClosed = false;
		}
	}

	public static void setResBufSize(int len) {
		RES_BUF_MAX = len;
	}

	/**
	 * Drops the network channels and opens a new RMS store. A loader thread is started only when
	 * none is alive, so calling init again reuses a running thread.
	 */
	public static void init() {
		resChannel = null;
		httpChannel = null;
		rmsChannel = new RmsResChannel();
		rmsChannel.open("res_Rms", 1024 * 1000);
		running = true;
		if (loaderThread == null || !loaderThread.isAlive()) {
			loaderThread = new Thread(new ResManager());
			loaderThread.start();
		}

	}

	public static void setActivity(Activity aty) {
		activity = aty;
	}

	public static PngRes getPng(int id) {
		return getPng(id, true);
	}

	/**
	 * The cast assumes the id names a PngRes; another resource type throws ClassCastException.
	 */
	public static PngRes getPng(int id, boolean local) {
		Res res = getRes(id, local);
		if (res != null)
			return (PngRes) res;

		return null;
	}

	public static BitmapHolder getPngImg(int id) {

		PngRes png = getPng(id);
		return png != null ? png.getImage(true) : null;
	}

	/**
	 * Negative ids return null. With local, assets and RMS are tried synchronously first. The id
	 * is then queued, and when local is set the caller waits up to REQFILE_TIME_DELAY: the loader
	 * thread loads directly with network access, while other threads sleep until run() buffers the
	 * id.
	 */
	public static Res getRes(int id, boolean local) {
		if (id < 0) {
			return null;
		}
		Res res0 = getBufferedRes(id);

		if (res0 != null) {
			return res0;
		}

		if (local) {
			Res res1 = loadRes(id, local, true);
			if (res1 != null) {
				return res1;
			}
		}
		// Without local, the id is queued only while RES_BUF_SIZE stays within RES_BUF_MAX plus
		// 10000; otherwise null is returned and nothing is queued.
		if (local || RES_BUF_MAX + 10000 >= RES_BUF_SIZE) {
			Integer reqId = new Integer(id);// 获取异步请求图片的资源id，如果队列里已经有了就不管，如果没有就加入队列
			if (!requestedIds.contains(reqId)) {
				requestedIds.addElement(reqId);
				DebugStats.logLine("add reqId" + id);
			}

			if (local) {// 如果是立即加载
				long t0 = System.currentTimeMillis();
				while (true) {
					if (getBufferedRes(id) != null)
						break;

					if ((System.currentTimeMillis() - t0) > REQFILE_TIME_DELAY) {
						DebugStats.logLine("异常，主线程载入资源超时：" + id);

						DebugStats.logLine("资源下载超时，请退出重登并检查网络!" + id);
						return res0;
					}

					if (Thread.currentThread() == loaderThread) {
						loadRes(id, local, false);
					} else {
						TextUtil.sleepBusy(50);
					}
				}
				return getBufferedRes(id);
			}
		}
		return res0;
	}

	public static GameConfig4 getMapInfo(int id) {

		return getMapInfo(id, true);
	}

	/**
	 * As with getPng, the id must name a GameConfig4 resource or the cast fails.
	 */
	public static GameConfig4 getMapInfo(int id, boolean local) {
		Res res = getRes(id, local);
		if (res != null)
			return ((GameConfig4) res);

		return null;
	}

	public static BuildingRes getSpriteInfo(int id) {

		return getSpriteInfo(id, true);
	}

	/**
	 * The id must name a BuildingRes resource or the cast fails.
	 */
	public static BuildingRes getSpriteInfo(int id, boolean local) {
		Res res = getRes(id, local);

		if (res != null) {
			return ((BuildingRes) res);
		}

		return null;
	}

}
