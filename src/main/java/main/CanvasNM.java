/*
 * Hosts the game on an Android View. It scales the physical display down to a logical size at
 * baseDensity, renders each frame into an off-screen Painter and copies that image onto the view.
 * It also turns key and touch events into static fields that game code polls. Construction runs
 * initDisplay, which sizes the screen, points the engine libraries at the activity, starts the
 * GameHostAdapter, builds the off-screen bitmap and makes the first updateFrame call. updateFrame
 * runs the engine tick and asks frameTimer for the next refresh, while onDraw does the drawing.
 * Input state is static and shared process-wide; it is read through consumeKey, isKeyHeld and
 * isActionTriggered and cleared with resetInput.
 */
package main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engineBase.io.Rms;
import engineBase.res.ResManager;

import java.io.InputStream;

import unnamed.BitmapFont;
import unnamed.BitmapHolder;
import unnamed.ConfirmDialog;
import unnamed.DefaultFonts;
import unnamed.GameHostAdapter;
import unnamed.GraphicsFacade;
import unnamed.MusicPlayer;
import unnamed.Painter;
import unnamed.RefreshHandler;
import unnamed.ResHub;
import unnamed.SmsSender;
import unnamed.SoundManager;
import unnamed.TextUtil;

public class CanvasNM extends View {

	private static MainMIDlet activity;

	/**
	 * All three are millisecond differences of System.currentTimeMillis. updateFrame writes
	 * updateTimeMs and frameIntervalMs, and onDraw writes drawTimeMs.
	 */
	static long updateTimeMs; // 逻辑更新耗时
	static long drawTimeMs; // 绘制耗时
	static long frameIntervalMs; // 两帧间隔
	/**
	 * 离屏画布
	 */
	Painter screenCanvas;

	/**
	 * 触摸相关坐标, -1 表示没有
	 */
	public static int releaseX = -1; // 抬起点X
	/**
	 * releaseX/releaseY keep the lift point only until the next DOWN or MOVE.
	 * clickStartX/clickStartY return to -1 on lift and are refilled by any MOVE that finds them at
	 * -1.
	 */
	public static int releaseY = -1; // 抬起点Y
	public static int moveStartX = -1; // 本次触摸起点X
	public static int moveStartY = -1; // 本次触摸起点Y
	public static int clickStartX = -1; // 本次触摸起点X, 抬起时清除
	public static int clickStartY = -1; // 本次触摸起点Y, 抬起时清除

	/**
	 * 按键位
	 */
	public static final int KEY_UP = 1;
	/**
	 * Directions use bits 0 to 3 and the other keys bits 16 to 18, so masks can be OR-ed and
	 * tested together, e.g. consumeKey(KEY_UP | KEY_DOWN).
	 */
	public static final int KEY_DOWN = 1 << 1;
	public static final int KEY_LEFT = 1 << 2;
	public static final int KEY_RIGHT = 1 << 3;
	public static final int KEY_FIRE = 1 << 16;
	public static final int KEY_SOFT = 1 << 17;
	public static final int KEY_BACK = 1 << 18;

	/**
	 * keyHeld 为当前按住的键, keyPressed 为按下后尚未处理的键
	 */
	public static int keyHeld = 0;
	/**
	 * onKeyUp never clears keyPressed; only consumeKey and resetKeys do. A tap that is released
	 * before the game polls is therefore still seen once.
	 */
	public static int keyPressed = 0;

	/**
	 * instance and activity are set before initDisplay because updateDensity and initEngine read
	 * activity. The cast requires the context to be a MainMIDlet, otherwise a ClassCastException
	 * is thrown.
	 */
	public CanvasNM(Context context) {
		super(context);
		instance = this;
		activity = (MainMIDlet) context;
		setFocusable(true);
		initDisplay();
	}

	/** 弹出输入框 */
	public static void showInputDialog(String key, String msg,
			String defaultValue, int type) {
		inputDialog = null;
		// Each call replaces the previous dialog, so lookupText reads values saved by the newest
		// dialog only.
		inputDialog = new ConfirmDialog(activity, instance, key, msg,
				defaultValue, type);
	}

	public static String lookupText(String key) {
		// Returns an empty string until a dialog has been shown.
		return inputDialog != null ? inputDialog.getSavedValue(key) : "";
	}

	public static void showNameInput() {
		// Pre-fills the name field with the value last saved under "name".
		String text = lookupText("name");
		showInputDialog("name", "输入您的名字", text, 0);
	}

	/** 输入重置后置为 true, 绘制完成后置为 false */
	public static boolean frameDone = false;

	public static CanvasNM getInstance() {
		// Holds the most recently constructed view.
		return instance;
	}

	/** 从 assets 中打开资源, 去掉开头的 "/" */
	public static InputStream getResourceAsStream(String path) {
		InputStream stream = null;
		try {
			// Asset paths are relative, so "/img/a.png" becomes "img/a.png".
			String name = path.startsWith("/") ? path.substring(1,
					path.length()) : path;
			stream = activity.getAssets().open(name);
		} catch (Exception e) {
			// On failure the exception is printed and null is returned, so callers must check the
			// stream.
			e.printStackTrace();
		}
		return stream;
	}

	public static boolean consumeKey(int key) {
		// Tests and clears in one step. With keyPressed = KEY_UP | KEY_FIRE, consumeKey(KEY_UP)
		// returns true and leaves only KEY_FIRE; a second call returns false.
		int temp = keyPressed;
		keyPressed &= ~key;
		return (temp & key) > 0;
	}

	public static boolean isKeyDown(int key) {
		// Reads keyHeld exactly as isKeyHeld does and clears nothing.
		return (keyHeld & key) > 0;
	}

	public static boolean isKeyHeld(int key) {
		return (keyHeld & key) > 0;
	}

	public static void resetKeys() {
		keyHeld = keyPressed = 0;
	}

	public static void resetInput() {
		resetKeys();
		clearTouch();
		// frameDone stays true until the next onDraw completes.
		frameDone = true;
	}

	/**
	 * 逻辑屏幕宽度(按基准dpi缩放)
	 */
	private static int screenWidth = 0;

	/**
	 * 逻辑屏幕高度(按基准dpi缩放)
	 */
	private static int screenHeight = 0;

	/**
	 * 按下点X, -1 表示未按下
	 */
	public static int pressX = -1;

	/**
	 * 按下点Y, -1 表示未按下
	 */
	public static int pressY = -1;

	/**
	 * 当前触点X
	 */
	public static int touchX = -1;

	/**
	 * 当前触点Y
	 */
	public static int touchY = -1;

	/**
	 * 拖动起点
	 */
	static int[] dragPoint = { -1, -1 };

	/**
	 * 为 true 时忽略后续移动, 直到下次按下
	 */
	static boolean touchReset;

	/**
	 * 帧刷新定时器
	 */
	private RefreshHandler frameTimer = new RefreshHandler(this);

	GameHostAdapter gameEngine;
	BitmapHolder screenManager;

	public static int[] getDragPoint() {
		// Returns the shared array itself, not a copy. It is non-null only after a MOVE since the
		// last DOWN, UP or clearTouch.
		return dragPoint[0] != -1 && dragPoint[1] != -1 ? dragPoint : null;
	}

	public static int[] getTouchPoint() {
		// Gives a fresh array of the current touch point, but only once a drag has started;
		// otherwise it returns null.
		return dragPoint[0] != -1 && dragPoint[1] != -1 ? new int[] { touchX,
				touchY } : null;
	}

	public static boolean isActionTriggered(byte actionType) {
		// Uses the whole logical screen as the rectangle.
		return isActionTriggered(actionType, 0, 0, screenWidth, screenHeight);
	}

	public static boolean isActionTriggered(byte actionType, int[] r) {
		// r is read as {x, y, w, h} and must have at least four elements.
		return isActionTriggered(actionType, r[0], r[1], r[2], r[3]);
	}

	/**
	 * 判断触摸动作是否发生在指定区域内.
	 * actionType: 0 当前没有按下; 1 按下点在区域内; 2 当前触点在区域内;
	 * 8 正在拖动且触点在区域内; 其他值 按下点在区域内.
	 * @param actionType
	 *            byte
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param w
	 *            int
	 * @param h
	 *            int
	 * @return boolean
	 */
	public static boolean isActionTriggered(byte actionType, int x, int y,
			int w, int h) {

		// Starts true so that each branch only has to rule the action out.
		boolean actionTriggered = true;

		if (actionType == 0) {
			// 当前没有按下
			if (pressX != -1 || pressY != -1) {
				actionTriggered = false;
			}
		} else if (actionType == 1) {
			// 按下点在区域内
			if (pressX == -1 || pressY == -1 || !isPressInRect(x, y, w, h)) {
				actionTriggered = false;
			}
		} else if (actionType == 2) {
			// 按住且当前触点在区域内
			if (pressX == -1 || pressY == -1 || !isTouchInRect(x, y, w, h)) {
				actionTriggered = false;
			}
		} else if (actionType == 8) {
			// 拖动中且当前触点在区域内
			if (getDragPoint() == null || !isTouchInRect(x, y, w, h)) {
				actionTriggered = false;
			}
		} else {
			actionTriggered = isPressInRect(x, y, w, h);
		}
		return actionTriggered;
	}

	private static boolean isTouchInRect(int x, int y, int w, int h) {
		// Both edges are inclusive: with x=10 and w=20, touchX values 10 through 30 match, which
		// is 21 columns.
		boolean isTouchInRect = touchX >= x && touchX <= (x + w)
				&& touchY >= y && touchY <= (y + h);
		return isTouchInRect;
	}

	private static boolean isPressInRect(int x, int y, int w, int h) {
		boolean isPressInRect = pressX >= x && pressX <= (x + w) && pressY >= y
				&& pressY <= (y + h);
		return isPressInRect;
	}

	public static void clearTouch() {
		touchX = -1;
		touchY = -1;
		pressX = -1;
		pressY = -1;
		dragPoint[0] = -1;
		dragPoint[1] = -1;
		// touchReset makes onTouchEvent ignore MOVE events until the next DOWN, so a cleared touch
		// is not rebuilt mid-gesture.
		touchReset = true;
	}

	private static CanvasNM instance;

	/**
	 * 是否已初始化
	 */
	boolean started;

	/**
	 * renderer wraps the view's Canvas and is kept with rendererCanvas so onDraw can tell when the
	 * Canvas object changes.
	 */
	private static Painter renderer;

	private static Canvas rendererCanvas;

	/**
	 * Records which off-screen canvas was last installed as the global draw target.
	 */
	private static Painter boundScreenCanvas;

	private static ConfirmDialog inputDialog;

	public static int deviceDpi;

	/** 基准dpi, 不超过设备dpi */
	public static int baseDensity = 240;

	public static void updateDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		deviceDpi = metrics.densityDpi;
		// Clamp example: on a 160 dpi device baseDensity drops from 240 to 160, giving a scale of
		// 1. The logical screen is therefore never larger than the physical one.
		if (baseDensity > deviceDpi) {
			baseDensity = deviceDpi;
		}
	}

	private void initDisplay() {

		updateDensity();

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		// With 1280x720 pixels at 320 dpi and a base of 240, the logical size is 960x540. Integer
		// division truncates any remainder.
		screenWidth = metrics.widthPixels * baseDensity / deviceDpi;
		screenHeight = metrics.heightPixels * baseDensity / deviceDpi;

		// DefaultFonts.display* keep the unscaled pixel size, and DefaultFonts.screen* get the
		// logical size in initEngine.
		DefaultFonts.displayWidth = metrics.widthPixels;
		DefaultFonts.displayHeight = metrics.heightPixels;

		// 横屏时保证宽大于高
		if (MainMIDlet.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& screenWidth < screenHeight) {

			// XOR swap without a temporary: 480,800 becomes 800,480.
			screenWidth ^= screenHeight;
			screenHeight ^= screenWidth;
			screenWidth ^= screenHeight;

			DefaultFonts.displayWidth ^= DefaultFonts.displayHeight;
			DefaultFonts.displayHeight ^= DefaultFonts.displayWidth;
			DefaultFonts.displayWidth ^= DefaultFonts.displayHeight;

		}

		// started must be true before the updateFrame call below, otherwise that call does
		// nothing.
		started = true;

		// Order: the libraries are configured first, then the adapter is created and started, then
		// the off-screen screen is built, and only then the first frame runs.
		initEngine();

		gameEngine = new GameHostAdapter();

		gameEngine.start();

		initScreen();

		updateFrame();

	}

	private void initEngine() {
		DefaultFonts.screenWidth = screenWidth;
		DefaultFonts.screenHeight = screenHeight;

		ResManager.setActivity(activity);
		BitmapHolder.recycleAll(activity);
		MusicPlayer.setActivity(activity);
		SoundManager.setActivity(activity);
		Rms.setContent(activity);
		SmsSender.setContext(activity);
		ResManager.init();
		// Resource buffer of 10 MiB, that is 10485760 bytes.
		ResManager.setResBufSize(1024 * 1024 * 10);

		// One size-16 font object is shared by DefaultFonts, GraphicsFacade and TextUtil.
		DefaultFonts.font = BitmapFont.create(BitmapFont.textAlign,
				BitmapFont.textStyle, 16);
		DefaultFonts.defaultFont = DefaultFonts.font;
		GraphicsFacade.setCurrentFont(DefaultFonts.font);
		TextUtil.setFont(DefaultFonts.font);

	}

	/**
	 * 读取保存的状态
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	public void restoreState(Bundle savedInstanceState) {
		savedInstanceState.getIntArray("mAppleList");
		savedInstanceState.getInt("mDirection");
	}

	public void updateFrame() {
		try {
			if (started) {

				// 目标帧间隔 40ms
				long timeDelta = System.currentTimeMillis() - lastFrameTime;
				long delta = 40 - timeDelta;
				// If the last frame was 15 ms ago the wait is 25 ms. If it was 50 ms ago, -10 is
				// raised to 1.
				delta = delta > 0 ? delta : 1;
				frameTimer.requestRefresh(delta);

				// Measured after scheduling, as the gap since the previous call.
				frameIntervalMs = System.currentTimeMillis() - lastFrameTime;
				lastFrameTime = System.currentTimeMillis();
				long start = System.currentTimeMillis();

				// updateTimeMs covers both engine calls.
				gameEngine.onPause();
				gameEngine.onCapture();
				updateTimeMs = System.currentTimeMillis() - start;
			}
		} catch (Exception e) {
			// The refresh is requested before the engine runs, so a tick that throws still has its
			// next refresh queued.
			e.printStackTrace();
		}
	}

	/**
	 * Stays 0 until the first updateFrame.
	 */
	long lastFrameTime;

	/**
	 * 保存状态
	 * 
	 * @return Bundle
	 */
	public Bundle saveState() {
		Bundle store = new Bundle();
		int[] a = { 2, 4 };
		store.putIntArray("mAppleList", a);
		store.putInt("mDirection", Integer.valueOf(78));

		return store;
	}

	void initScreen() {
		screenManager = BitmapHolder.createBlank(CanvasNM.screenWidth,
				CanvasNM.screenHeight, false);
		// screenCanvas draws into the bitmap that screenManager holds, at logical size.
		screenCanvas = screenManager.getExtraInfo();
		// 基准dpi与设备dpi不同时, 设置离屏位图的密度
		if (baseDensity != deviceDpi) {
			// Tags the bitmap with baseDensity, the density its logical pixel size was computed
			// for.
			screenManager.getImageDelegate().getBitmap().setDensity(baseDensity);
		}
	}

	public void pauseGame() {
		pauseEngine();
	}

	public void resumeGame() {
		resumeEngine();
	}

	public void pauseEngine() {
		if (gameEngine != null) {
			gameEngine.onResume();
		}

	}

	public void resumeEngine() {
		if (gameEngine != null) {
			gameEngine.onExit();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			// renderer is rebuilt whenever the view canvas changes, and the draw targets are
			// rebound whenever this view's off-screen canvas differs from the bound one.
			if (renderer == null || rendererCanvas != canvas) {
				renderer = Painter.createCanvasPainter(canvas);
				renderer.setFont(new BitmapFont(16));
				rendererCanvas = canvas;
			}
			if (boundScreenCanvas != screenCanvas) {
				boundScreenCanvas = screenCanvas;
				// Runs only when a new screenCanvas appears, so fonts and global targets are not
				// rebound every frame.
				screenCanvas.setFont(new BitmapFont(16));
				ResHub.setDrawTarget(screenCanvas);

				GraphicsFacade.setMainCanvas(screenCanvas);
				GraphicsFacade.setSecondaryCanvas(screenCanvas);
			}

			long start = System.currentTimeMillis();

			// The engine draws into the off-screen canvas, which is then copied to the view at the
			// origin.
			gameEngine.onEvent(screenCanvas);

			renderer.drawImage(screenManager, 0, 0, 0);

			drawTimeMs = System.currentTimeMillis() - start;

			// Cleared after every drawn frame, and also in the catch block, so resetInput's flag
			// lasts exactly until a draw attempt.
			frameDone = false;

		} catch (Exception e) {
			e.printStackTrace();
			frameDone = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mapped keys set both the pending and the held bit and return true. Any other key goes to
		// the View default.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyPressed |= KEY_BACK;
			keyHeld |= KEY_BACK;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			keyPressed |= KEY_FIRE;
			keyHeld |= KEY_FIRE;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			keyPressed |= KEY_UP;
			keyHeld |= KEY_UP;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			keyPressed |= KEY_DOWN;
			keyHeld |= KEY_DOWN;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			keyPressed |= KEY_LEFT;
			keyHeld |= KEY_LEFT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyPressed |= KEY_RIGHT;
			keyHeld |= KEY_RIGHT;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears only the held bit; the pending bit waits for consumeKey.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyHeld &= ~KEY_BACK;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			keyHeld &= ~KEY_FIRE;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			keyHeld &= ~KEY_UP;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			keyHeld &= ~KEY_DOWN;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			keyHeld &= ~KEY_LEFT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyHeld &= ~KEY_RIGHT;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// 换算到基准dpi下的坐标
		int x = (int) event.getX() * baseDensity / deviceDpi;
		int y = (int) event.getY() * baseDensity / deviceDpi;
		// getAction is compared unmasked, so other actions, such as cancel or secondary pointers,
		// leave the state unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchReset = false;
			pressX = x;
			pressY = y;
			touchX = x;
			touchY = y;
			releaseX = -1;
			releaseY = -1;
			clickStartX = x;
			clickStartY = y;
			moveStartX = x;
			moveStartY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressX = -1;
			pressY = -1;
			touchX = -1;
			touchY = -1;
			dragPoint[0] = -1;
			dragPoint[1] = -1;
			// Lifting also ends any touchReset block.
			touchReset = false;
			releaseX = x;
			releaseY = y;
			clickStartX = -1;
			clickStartY = -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!touchReset) {
				// The drag origin is taken from the first MOVE of the gesture and then held until
				// UP or clearTouch.
				if (dragPoint[0] == -1) {
					dragPoint[0] = x;
				}

				if (dragPoint[1] == -1) {
					dragPoint[1] = y;
				}

				touchX = x;
				touchY = y;
			}
			// Any movement cancels a recorded release point.
			releaseX = -1;
			releaseY = -1;

			if (clickStartX == -1 || clickStartY == -1) {
				clickStartX = x;
				clickStartY = y;
				moveStartX = x;
				moveStartY = y;
			}

		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	public static void exitApp() {
		activity.onDestroy();
		System.exit(0);
	}
}
