/*
 * Holds the single game canvas view for the activity and routes lifecycle calls and input queries
 * to it. createCanvas picks CanvasNM when FramebufferSupport.getStatus() is 0 and CanvasGL for any
 * other status. pause, resume, saveState and restoreState then cast the stored view to whichever
 * class it is. The static input methods never use the stored view: each one reads the status again
 * on every call and goes straight to the static fields and methods of CanvasNM or CanvasGL. The
 * constructor publishes itself as the shared instance that getInstance returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import main.CanvasGL;
import main.CanvasNM;

/**
 * MainMIDlet 与游戏画布之间的桥: 状态 0 (FramebufferSupport) 用普通画布 CanvasNM, 其他用 OpenGL 画布
 * CanvasGL. 静态方法把 ViewBridge 的输入查询转给当前画布.
 */
public class Bridge {

    /**
     * Set by each constructor call, so the most recently built Bridge is the one returned; null
     * until one is built.
     */
    private static Bridge instance;

    private final Activity activity;

    /**
     * Null until createCanvas runs; each later call replaces it with a new view rather than
     * reusing the old one.
     */
    private View canvas;

    public Bridge(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    public static Bridge getInstance() {
        return instance;
    }

    /** 建立画布; onRestart 后由 LayoutHandler 再次调用 */
    public void createCanvas() {
        // The status is read once per call, and the previous view reference is dropped.
        if (FramebufferSupport.getStatus() == 0) {
            canvas = new CanvasNM(activity);
        } else {
            canvas = new CanvasGL(activity);
        }
    }

    public View getCanvas() {
        return canvas;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Fills rect through View.getDrawingRect, which gives the view's visible area in its own
     * scrolled coordinates; createCanvas must have run first.
     */
    public void getDrawingRect(Rect rect) {
        canvas.getDrawingRect(rect);
    }

    public void restoreState(Bundle state) {
        // Requires createCanvas to have run: any stored view that is not a CanvasNM, null
        // included, is cast to CanvasGL.
        if (canvas instanceof CanvasNM) {
            ((CanvasNM) canvas).restoreState(state);
        } else {
            ((CanvasGL) canvas).restoreState(state);
        }
    }

    public Bundle saveState() {
        // Same precondition as restoreState: a view that is not a CanvasNM is treated as a
        // CanvasGL.
        return canvas instanceof CanvasNM ? ((CanvasNM) canvas).saveState() : ((CanvasGL) canvas).saveState();
    }

    /** Activity 进入后台 */
    public void pause() {
        // Unlike saveState and restoreState, this does nothing while no canvas exists yet.
        if (canvas instanceof CanvasNM) {
            ((CanvasNM) canvas).pauseGame();
        } else if (canvas != null) {
            ((CanvasGL) canvas).pauseGame();
        }
    }

    /** Activity 回到前台 */
    public void resume() {
        if (canvas instanceof CanvasNM) {
            ((CanvasNM) canvas).resumeGame();
        } else if (canvas != null) {
            ((CanvasGL) canvas).resumeGame();
        }
    }

    // ---- 输入: 转给当前画布的静态状态 ----

    /** 输入重置后到下一次绘制前为 true */
    public static boolean isInputLocked() {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.frameDone : CanvasGL.frameDone;
    }

    public static boolean isKeyDown(int key) {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.isKeyDown(key) : CanvasGL.isKeyDown(key);
    }

    /** 按下过的键, 读后清除 */
    public static boolean isKeyPressed(int key) {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.consumeKey(key) : CanvasGL.consumeKey(key);
    }

    public static boolean isKeyHeld(int key) {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.isKeyHeld(key) : CanvasGL.isKeyHeld(key);
    }

    /** 按下后已松开的键, 读后清除 */
    public static boolean isKeyReleased(int key) {
        // Because && short-circuits, isKeyPressed runs only once the key is no longer held, so a
        // press stays unread for as long as the key is down and is consumed on the first call
        // after release.
        return !isKeyHeld(key) && isKeyPressed(key);
    }

    public static boolean checkRegion(byte type, int x, int y, int w, int h) {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.isActionTriggered(type, x, y, w, h)
                : CanvasGL.isActionTriggered(type, x, y, w, h);
    }

    public static int getPressX() {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.pressX : CanvasGL.pressX;
    }

    public static int getPressY() {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.pressY : CanvasGL.pressY;
    }

    public static void setPressX(int x) {
        // Writes the static field of the class the current status selects; the other class keeps
        // whatever value it had.
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.pressX = x;
        } else {
            CanvasGL.pressX = x;
        }
    }

    public static void setPressY(int y) {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.pressY = y;
        } else {
            CanvasGL.pressY = y;
        }
    }

    /** 当前触点 */
    public static int getDragX() {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.touchX : CanvasGL.touchX;
    }

    public static int getDragY() {
        return FramebufferSupport.getStatus() == 0 ? CanvasNM.touchY : CanvasGL.touchY;
    }

    public static void setDragX(int x) {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.touchX = x;
        } else {
            CanvasGL.touchX = x;
        }
    }

    public static void setDragY(int y) {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.touchY = y;
        } else {
            CanvasGL.touchY = y;
        }
    }

    /** -1 没有拖动, 0 拖动中 */
    public static int getDragState() {
        // Only whether getDragPoint returns null matters; the array's contents are ignored.
        int[] p = FramebufferSupport.getStatus() == 0 ? CanvasNM.getDragPoint() : CanvasGL.getDragPoint();
        return p == null ? -1 : 0;
    }

    /** 清除按键 */
    public static void invokePrimary() {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.resetKeys();
        } else {
            CanvasGL.resetKeys();
        }
    }

    /** 清除按键与触摸, 本帧不再响应输入 */
    public static void invokeSecondary() {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.resetInput();
        } else {
            CanvasGL.resetInput();
        }
    }

    /** 只清除触摸 */
    public static void invokeRefresh() {
        if (FramebufferSupport.getStatus() == 0) {
            CanvasNM.clearTouch();
        } else {
            CanvasGL.clearTouch();
        }
    }
}
