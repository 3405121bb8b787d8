/*
 * A thin layer over Bridge for input and over ConfirmDialog for named overlay views. Views are
 * kept in a Hashtable keyed by name: showView builds a ConfirmDialog and stores it, getViewText
 * reads its saved value, and removeView and clearViews drop entries. The coordinate getters return
 * Bridge's press or drag position, or -1 while Bridge reports input as locked. takeKeyStates reads
 * all four coordinates at once and resets the press.
 */
package unnamed;

import android.view.View;

import java.util.Hashtable;

import main.MainMIDlet;

// === 视图桥接层 ===
// 连接游戏核心与 Android Bridge 输入系统，管理覆盖视图的按键与状态映射
public class ViewBridge {
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_TOP = 1;
    public static final byte TYPE_BOTTOM = 2;
    public static final byte TYPE_CENTER = 4;
    public static final byte TYPE_FULL = 16;
    /**
     * Maps a view name to its ConfirmDialog. Entries are added only by showView, so the
     * ConfirmDialog cast on lookup holds.
     */
    private static Hashtable views = new Hashtable();
    /** 0 触屏界面, 其他为键盘光标模式 */
    public static int keypadMode = 0;

    /**
     * Returns -1 while input is locked, otherwise the press Y.
     */
    public static int getDefaultState() {
        if (Bridge.isInputLocked()) {
            return -1;
        }
        return Bridge.getPressY();
    }

    public static String getViewText(String name) {
        // An unknown name gives an empty string instead of a failed cast.
        if (!views.containsKey(name)) {
            return "";
        }
        ConfirmDialog cd = (ConfirmDialog) views.get(name);
        return cd.getSavedValue(name);
    }

    public static String getViewTextByKey(String name, String paramName) {
        if (!views.containsKey(name)) {
            return "";
        }
        ConfirmDialog cd = (ConfirmDialog) views.get(name);
        return cd.getSavedValue(name);
    }

    public static void showViewByType(int type, String name, String text, String paramName, int param2, int param3, int param4, int param5, boolean flag) {
        // Only type 0 shows a view; any other type value matches no case and does nothing.
        switch (type) {
            case 0:
                showView(name, text, paramName, param2, param3, param4, param5, flag);
                break;
        }
    }

    public static void showView(String name, String text, String paramName,
            int param4, int param5, int param6, int param7, boolean flag) {
        Bridge bridge = Bridge.getInstance();
        View canvas = bridge.getCanvas();
        // Status 0 (plain canvas) hands the dialog the root layout, the GL status the bridge canvas.
        View container = FramebufferSupport.getStatus() == 0 ? MainMIDlet.rootLayout : canvas;
        // A new dialog is created on every call and replaces any entry with the same name in
        // views.
        ConfirmDialog dialog = new ConfirmDialog(bridge.getContext(), container,
                name, text, paramName, param4);
        views.put(name, dialog);
    }

    public static boolean isKeyDown(int m1) {
        return Bridge.isKeyDown(m1);
    }

    public static boolean pressKey(int m1, int m2, int m3, int m4, int m5) {
        // Locked input always reports no press, whatever the region.
        if (Bridge.isInputLocked()) {
            return false;
        }
        // Key code 1 gets bit 8 added, so it is checked as 9 (1 | 8); other codes pass through
        // unchanged.
        if (m1 == 1) {
            m1 = m1 | 8;
        }
        return Bridge.checkRegion((byte) m1, m2, m3, m4, m5);
    }

    /**
     * Returns -1 while input is locked, otherwise the press X.
     */
    public static int getNoneState() {
        if (Bridge.isInputLocked()) {
            return -1;
        }
        return Bridge.getPressX();
    }

    /**
     * Returns -1 while input is locked, otherwise the current touch Y.
     */
    public static int getLastState() {
        if (Bridge.isInputLocked()) {
            return -1;
        }
        return Bridge.getDragY();
    }

    public static void removeView(String name) {
        views.remove(name);
    }

    public static boolean isKeyPressed(int m1) {
        return Bridge.isKeyPressed(m1);
    }

    public static int getZeroState() {
        return 0;
    }

    public static boolean releaseKey(int m1, int m2, int m3, int m4, int m5) {
        if (Bridge.isInputLocked()) {
            return false;
        }
        // Same region check as pressKey, but without turning key 1 into 9.
        return Bridge.checkRegion((byte) m1, m2, m3, m4, m5);
    }

    /** 按键仍按住(列表连续滚动) */
    public static boolean isKeyRepeated(int m1) {
        return Bridge.isKeyHeld(m1);
    }

    public static boolean isKeyReleased(int m1) {
        return Bridge.isKeyReleased(m1);
    }

    /**
     * Returns -1 while input is locked, otherwise the current touch X.
     */
    public static int getFirstState() {
        if (Bridge.isInputLocked()) {
            return -1;
        }
        return Bridge.getDragX();
    }

    public static int[] takeKeyStates() {
        // Filled in the order pressX, pressY, dragX, dragY.
        int[] states = new int[4];
        states[0] = Bridge.getPressX();
        states[1] = Bridge.getPressY();
        states[2] = Bridge.getDragX();
        states[3] = Bridge.getDragY();
        // The press coordinates are set to -1 only after they have been copied into the result.
        Bridge.setPressX(-1);
        Bridge.setPressY(-1);
        // Drag coordinates are cleared only when the drag state is -1; otherwise they are kept for
        // the next call.
        if (Bridge.getDragState() == -1) {
            Bridge.setDragX(-1);
            Bridge.setDragY(-1);
        }
        // Locked input still clears the stored press, but the caller receives -1 in all four
        // slots.
        if (Bridge.isInputLocked()) {
            states[0] = -1;
            states[1] = -1;
            states[2] = -1;
            states[3] = -1;
        }
        return states;
    }

    public static void resetInput() {
        Bridge.invokeSecondary();
    }

    public static void clearInput() {
        Bridge.invokeRefresh();
    }

    public static void refreshInput() {
        Bridge.invokePrimary();
    }

    public static void clearViews() {
        views.clear();
    }
}
