/*
 * Hosts the game on a GL surface. The constructor installs a GameRenderer in render-when-dirty
 * mode, computes the logical screen size, wires the engine subsystems to the activity and creates
 * the shared GL painter. updateFrame asks the frame timer for the next frame about 40 ms after the
 * previous one and runs game logic, and drawFrame clears the buffer and lets the engine paint. Key
 * and touch callbacks only write static fields, which game code polls through consumeKey,
 * isKeyHeld, isActionTriggered and getDragPoint. Touch coordinates are scaled to the logical
 * screen.
 */
package main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import engineBase.io.Rms;
import engineBase.res.ResManager;

import javax.microedition.khronos.opengles.GL10;

import unnamed.BitmapFont;
import unnamed.BitmapHolder;
import unnamed.DefaultFonts;
import unnamed.GameHostAdapter;
import unnamed.GameMessageHandler;
import unnamed.GameRenderer;
import unnamed.GraphicsFacade;
import unnamed.MusicPlayer;
import unnamed.Painter;
import unnamed.ResHub;
import unnamed.SmsSender;
import unnamed.SoundManager;
import unnamed.TextUtil;

/**
 * CanvasNM 的 OpenGL 版本: 游戏循环在 GL 线程上运行, 直接绘到屏幕. 按键与触摸写入与 CanvasNM 相同的静态状态,
 * 坐标按 baseDensity 换算.
 */
public class CanvasGL extends GLSurfaceView {

	/**
	 * Set by the constructor. updateDensity reads it, so a CanvasGL must exist before that is
	 * called.
	 */
	private static MainMIDlet activity;

	/** 按键位, 与 CanvasNM.KEY_* 相同 */
	public static int keyHeld = 0;
	/**
	 * Bits set on key down and cleared only by consumeKey or resetKeys, so a quick tap is still
	 * seen after the key is released.
	 */
	public static int keyPressed = 0;

	/** 按下点与当前触点, -1 表示没有 */
	public static int pressX = -1;
	public static int pressY = -1;
	public static int touchX = -1;
	public static int touchY = -1;

	/** 拖动起点 */
	static int[] dragPoint = { -1, -1 };

	/** 为 true 时忽略后续移动, 直到下次按下 */
	static boolean touchReset;

	/** 输入重置后置为 true, 绘制完成后置为 false */
	public static boolean frameDone = false;

	/**
	 * Divisor in every pixel-to-logical conversion; set by updateDensity.
	 */
	public static int deviceDpi;

	/** 基准dpi, 不超过设备dpi */
	public static int baseDensity = 240;

	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/** 渲染器; GameMessageHandler 通过它请求下一帧 */
	public GameRenderer screenManager;

	/** 帧刷新定时器 */
	private GameMessageHandler frameTimer = new GameMessageHandler(this);

	GameHostAdapter gameEngine;

	/** 屏幕画笔 */
	Painter screenCanvas;

	boolean started;

	long lastFrameTime;

	public CanvasGL(Context context) {
		super(context);
		// The context must be a MainMIDlet, or the cast throws.
		activity = (MainMIDlet) context;
		setFocusable(true);
		screenManager = new GameRenderer(this);
		setRenderer(screenManager);
		// In this mode a frame is drawn only on request, and the frame timer makes those requests.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		initDisplay();
	}

	public static boolean consumeKey(int key) {
		// Reports whether any of the given bits was latched and clears them, so each press is
		// reported once. With keyPressed 0b101 and key 0b001 it returns true and leaves 0b100.
		int temp = keyPressed;
		keyPressed &= ~key;
		return (temp & key) > 0;
	}

	public static boolean isKeyDown(int key) {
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
		// drawFrame clears this after the next frame is painted.
		frameDone = true;
	}

	public static void clearTouch() {
		touchX = -1;
		touchY = -1;
		pressX = -1;
		pressY = -1;
		dragPoint[0] = -1;
		dragPoint[1] = -1;
		// Makes onTouchEvent ignore moves until the next down or up.
		touchReset = true;
	}

	public static int[] getDragPoint() {
		// Returns the shared array itself, so the caller sees later updates.
		return dragPoint[0] != -1 && dragPoint[1] != -1 ? dragPoint : null;
	}

	/**
	 * 判断触摸动作是否发生在指定区域内, 与 CanvasNM.isActionTriggered 相同.
	 */
	public static boolean isActionTriggered(byte actionType, int x, int y, int w, int h) {
		// Type 0 is true when nothing is pressed. Type 1 tests the press point and type 2 the
		// current point while pressed. Type 8 tests the current point during a drag. Any other
		// type tests the press point without a -1 check.
		if (actionType == 0) {
			return pressX == -1 && pressY == -1;
		} else if (actionType == 1) {
			return pressX != -1 && pressY != -1 && inRect(pressX, pressY, x, y, w, h);
		} else if (actionType == 2) {
			return pressX != -1 && pressY != -1 && inRect(touchX, touchY, x, y, w, h);
		} else if (actionType == 8) {
			return getDragPoint() != null && inRect(touchX, touchY, x, y, w, h);
		}
		return inRect(pressX, pressY, x, y, w, h);
	}

	private static boolean inRect(int px, int py, int x, int y, int w, int h) {
		// Edges are inclusive: x=10 with w=20 accepts px from 10 to 30.
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public static void updateDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		deviceDpi = metrics.densityDpi;
		// Capping keeps the scale baseDensity/deviceDpi at most 1. A 480 dpi device with base 240
		// halves every coordinate.
		if (baseDensity > deviceDpi) {
			baseDensity = deviceDpi;
		}
	}

	private void initDisplay() {
		updateDensity();

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		// A width of 1080 pixels at 480 dpi with base 240 gives a logical 540. Integer division
		// truncates.
		screenWidth = metrics.widthPixels * baseDensity / deviceDpi;
		screenHeight = metrics.heightPixels * baseDensity / deviceDpi;
		DefaultFonts.displayWidth = metrics.widthPixels;
		DefaultFonts.displayHeight = metrics.heightPixels;

		// 横屏时保证宽大于高
		if (MainMIDlet.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && screenWidth < screenHeight) {
			int t = screenWidth;
			screenWidth = screenHeight;
			screenHeight = t;
			t = DefaultFonts.displayWidth;
			DefaultFonts.displayWidth = DefaultFonts.displayHeight;
			DefaultFonts.displayHeight = t;
		}

		started = true;
		initEngine();

		gameEngine = new GameHostAdapter();
		gameEngine.start();

		screenCanvas = Painter.createGlPainter();
		screenCanvas.setFont(new BitmapFont(16));
		ResHub.setDrawTarget(screenCanvas);
		GraphicsFacade.setMainCanvas(screenCanvas);
		GraphicsFacade.setSecondaryCanvas(screenCanvas);
	}

	private void initEngine() {
		// The logical size is published before the subsystems start. Rms.setContent here is what
		// makes record stores usable.
		DefaultFonts.screenWidth = screenWidth;
		DefaultFonts.screenHeight = screenHeight;

		ResManager.setActivity(activity);
		BitmapHolder.recycleAll(activity);
		MusicPlayer.setActivity(activity);
		SoundManager.setActivity(activity);
		Rms.setContent(activity);
		SmsSender.setContext(activity);
		ResManager.init();
		// 1024 * 1024 * 10 is 10485760 bytes.
		ResManager.setResBufSize(1024 * 1024 * 10);

		DefaultFonts.font = BitmapFont.create(BitmapFont.textAlign, BitmapFont.textStyle, 16);
		DefaultFonts.defaultFont = DefaultFonts.font;
		GraphicsFacade.setCurrentFont(DefaultFonts.font);
		TextUtil.setFont(DefaultFonts.font);
	}

	public void restoreState(Bundle savedInstanceState) {
		savedInstanceState.getIntArray("mAppleList");
		savedInstanceState.getInt("mDirection");
	}

	public Bundle saveState() {
		Bundle store = new Bundle();
		store.putIntArray("mAppleList", new int[] { 2, 4 });
		store.putInt("mDirection", 78);
		return store;
	}

	/** GL 线程: 排定下一帧 (目标间隔 40ms), 然后运行逻辑 */
	public void updateFrame() {
		try {
			if (started) {
				// If the last frame was 15 ms ago, the next message comes in 25 ms. If 50 ms have
				// passed, delta is -10 and 1 ms is used. lastFrameTime is then taken after
				// scheduling.
				long delta = 40 - (System.currentTimeMillis() - lastFrameTime);
				frameTimer.sendEmptyMessageDelayed(0, delta > 0 ? delta : 1);
				lastFrameTime = System.currentTimeMillis();
				gameEngine.onPause();
				gameEngine.onCapture();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** GL 线程: 绘制一帧到屏幕 */
	public void drawFrame(GL10 gl) {
		try {
			// Clear, flush the painter, let the engine draw, then end the batch. frameDone is
			// reset even when drawing throws.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			screenCanvas.flushGl();
			gameEngine.onEvent(screenCanvas);
			screenCanvas.endBatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		frameDone = false;
	}

	public void pauseGame() {
		onPause();
		if (gameEngine != null) {
			gameEngine.onResume();
		}
	}

	public void resumeGame() {
		onResume();
		if (gameEngine != null) {
			gameEngine.onExit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = keyBit(keyCode);
		if (key == 0) {
			// Keys without a bit are passed to the view's default handling.
			return super.onKeyDown(keyCode, event);
		}
		keyPressed |= key;
		keyHeld |= key;
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = keyBit(keyCode);
		if (key == 0) {
			return super.onKeyUp(keyCode, event);
		}
		// Release clears only the held bit. A latched press stays until consumeKey.
		keyHeld &= ~key;
		return true;
	}

	private static int keyBit(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return CanvasNM.KEY_BACK;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return CanvasNM.KEY_FIRE;
		case KeyEvent.KEYCODE_DPAD_UP:
			return CanvasNM.KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return CanvasNM.KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return CanvasNM.KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return CanvasNM.KEY_RIGHT;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast applies to getX before scaling: 300.7 becomes 300, and 300*240/480 gives 150.
		int x = (int) event.getX() * baseDensity / deviceDpi;
		int y = (int) event.getY() * baseDensity / deviceDpi;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchReset = false;
			pressX = x;
			pressY = y;
			touchX = x;
			touchY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressX = -1;
			pressY = -1;
			touchX = -1;
			touchY = -1;
			dragPoint[0] = -1;
			dragPoint[1] = -1;
			// Release clears every point and allows moves again.
			touchReset = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !touchReset) {
			// The first accepted move records the drag origin at the move position, not at the
			// press. Later moves only update the touch point.
			if (dragPoint[0] == -1) {
				dragPoint[0] = x;
			}
			if (dragPoint[1] == -1) {
				dragPoint[1] = y;
			}
			touchX = x;
			touchY = y;
		}
		return true;
	}
}
