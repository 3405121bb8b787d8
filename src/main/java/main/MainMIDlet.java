/*
 * Starts the game as a fullscreen Activity. onCreate picks the orientation from the display size,
 * builds a Bridge that creates the game view, and places that view in rootLayout. Lifecycle
 * callbacks set the static paused flag and pass pause, resume and saved state to gameHost. On the
 * first window-focus change it measures the view and writes the logical screen size into
 * DefaultFonts, using the density of whichever canvas FramebufferSupport's status selects.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import unnamed.AlipayHelper;
import unnamed.Bridge;
import unnamed.DefaultFonts;
import unnamed.FramebufferSupport;
import unnamed.LayoutHandler;
import unnamed.PayStub;
import unnamed.TipDialog;
import unnamed.UiHandler2;

/** 应用启动类, 显示游戏画面并转发部分事件 */

public class MainMIDlet extends Activity {

	public static Bridge gameHost;

	/**
	 * Set by onPause and the Home key, cleared by onResume.
	 */
	public static boolean paused;

	static Context appContext = null;

	private static String viewStateKey = "main-view";

	/**
	 * Static, so the first-focus setup in onWindowFocusChanged runs only once per process.
	 */
	public static boolean showState = true;

	public final String showStateKey = "showstate"; // 保存showState

	public static MainMIDlet instance;

	private int state = -1;

	public static void main(String[] args) {
		new MainMIDlet().onCreate(null);
	}

	/**
	 * Only 320 dpi devices are forced to status 0; other devices keep whatever status
	 * FramebufferSupport already holds.
	 */
	public void applyDeviceSettings() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// 320dpi 的设备使用普通画布(状态 0)
		if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			FramebufferSupport.setStatus(0);

		}

	}

	private static Handler messageHandler = new LayoutHandler();
	
	public static Handler mainHandler = new UiHandler2();

	public void postMessage() {
		messageHandler.sendMessage(Message.obtain());
	}

	public static LinearLayout rootLayout;

	/**
	 * CanvasNM.initDisplay reads this, so it must be set before createCanvas builds the view.
	 */
	public static int orientation;

	/**
	 * 相当于MIDlet的startApp
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;
		instance = this;
		applyDeviceSettings();

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		// 800x480 and 480x800 both give landscape; 240x320 gives portrait.
		if (metrics.widthPixels >= 320 && metrics.heightPixels >= 320) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		setRequestedOrientation(orientation);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Writes the system-wide screen-off timeout of 120000 ms, which is two minutes.
		Settings.System.putInt(this.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 120000);

		gameHost = new Bridge(this);
		// The canvas must exist before rootLayout adds it.
		gameHost.createCanvas();

		rootLayout = new LinearLayout(this);
		rootLayout.addView(gameHost.getCanvas());
		setContentView(rootLayout);

		// Restores the bundle stored by onSaveInstanceState under the same viewStateKey.
		if (savedInstanceState != null) {
			Bundle viewState = savedInstanceState.getBundle(viewStateKey);
			if (viewState != null && gameHost != null) {
				gameHost.restoreState(viewState);
			}
		}

		AlipayHelper.init();
		PayStub.reset();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.exit(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 状态 0 为普通画布, 其他为 OpenGL 画布
			if (FramebufferSupport.getStatus() == 0) {
				CanvasNM.keyPressed |= CanvasNM.KEY_BACK;
				CanvasNM.keyHeld |= CanvasNM.KEY_BACK;
			} else {
				// 0x40000 is 1 << 18, the same bit as CanvasNM.KEY_BACK.
				CanvasGL.keyPressed |= 0x40000;
				CanvasGL.keyHeld |= 0x40000;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home marks the game paused but still passes the key to the default handling.
			paused = true;
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (gameHost != null) {
			gameHost.pause();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (gameHost == null) {
			gameHost = new Bridge(this);
			// Posts an empty message to messageHandler after rebuilding the Bridge.
			postMessage();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (gameHost != null) {
			gameHost.resume();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBundle(viewStateKey, gameHost.saveState());
		outState.putBoolean(showStateKey, showState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (showState) {
			showState = false;
			super.onWindowFocusChanged(hasFocus);

			if (gameHost != null) {

				Rect rectView = new Rect();

				gameHost.getDrawingRect(rectView);

				// The view's drawing rectangle gives the physical size before any density scaling.
				DefaultFonts.screenHeight = rectView.height();
				DefaultFonts.screenWidth = rectView.width();

				// 横屏时保证宽大于高
				if (MainMIDlet.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						&& DefaultFonts.screenWidth < DefaultFonts.screenHeight) {

					DefaultFonts.screenWidth ^= DefaultFonts.screenHeight;
					DefaultFonts.screenHeight ^= DefaultFonts.screenWidth;
					DefaultFonts.screenWidth ^= DefaultFonts.screenHeight;

				}

				// 按各画布的基准dpi换算逻辑屏幕尺寸
				if (FramebufferSupport.getStatus() == 1) {
					CanvasGL.updateDensity();
					DefaultFonts.displayHeight = DefaultFonts.screenHeight;
					DefaultFonts.displayWidth = DefaultFonts.screenWidth;
					// Example with status 0: a 1280x720 view at 320 dpi with base 240 yields a
					// screen of 960x540, while display stays 1280x720.
					DefaultFonts.screenHeight = DefaultFonts.screenHeight
							* CanvasGL.baseDensity / CanvasGL.deviceDpi;
					DefaultFonts.screenWidth = DefaultFonts.screenWidth
							* CanvasGL.baseDensity / CanvasGL.deviceDpi;

				} else if (FramebufferSupport.getStatus() == 0) {
					CanvasNM.updateDensity();
					DefaultFonts.displayHeight = DefaultFonts.screenHeight;
					DefaultFonts.displayWidth = DefaultFonts.screenWidth;
					DefaultFonts.screenHeight = DefaultFonts.screenHeight
							* CanvasNM.baseDensity / CanvasNM.deviceDpi;
					DefaultFonts.screenWidth = DefaultFonts.screenWidth
							* CanvasNM.baseDensity / CanvasNM.deviceDpi;

				}
				// Runs after DefaultFonts holds the final sizes.
				TipDialog.refreshLayout();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
