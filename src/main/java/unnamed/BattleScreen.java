/*
 * Runs a battle screen that sends requests through PacketQueue and waits behind a TipDialog until
 * a reply handler updates its state. enterBattle or open lays out two buttons and requests the
 * info for a mode. handleInput polls those buttons, returning 0 on Return and sending a join
 * request for the other. readInfo and readResult close the waiting tip or replace it with a
 * message. The rules popup is separate: openRules stores text, updateRules closes on a key or tap,
 * and drawRules paints it.
 */
package unnamed;

/**
 * Battle field (state 60, and phase 10 of the expedition panel): the three battle modes of the world
 * menu, their info and ranking, and the rules popup that other screens also use. Requests
 * 0x1900-0x1914, replies 0x8900-0x8914.
 */
public class BattleScreen {
    /**
     * Key of the button list shared by layout, handleInput and update2.
     */
    static final String cmdKey = "battleCmd";
    static int mode;
    static int subMode;
    /**
     * True only when entered through enterBattle alone. open clears it, so only a state-60 entry
     * goes back through GameFlow on Return.
     */
    static boolean returnToState;
    static String info = "";
    static String[] rows = new String[0];
    static String rulesText;
    static int rulesScroll;

    /** Opens battle mode m (0..2) after setState(60). */
    public static void enterBattle(int m, int arg) {
        mode = m;
        subMode = arg;
        returnToState = true;
        // The buttons are laid out before the request, so they exist while the reply is awaited.
        layout();
        // The payload is built in a DataReader buffer under a key, copied out with toBytes, and
        // the buffer is released before the wait tip shows.
        DataReader.begin("battleInfo");
        DataReader.writeByte("battleInfo", (byte) m);
        PacketQueue.add((short) 0x1900, DataReader.toBytes("battleInfo"));
        DataReader.release("battleInfo");
        TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
    }

    /** Opens mode m as a sub-screen (the expedition panel's phase 10, or state 60). */
    public static void open(int m, int arg) {
        enterBattle(m, arg);
        returnToState = false;
    }

    static void layout() {
        // Removing the list first lets layout run again without duplicating its entries.
        MenuManager.removeList(cmdKey, true);
        MenuManager.addList(cmdKey);
        // Buttons are a fifth of the screen wide, at 7/8 of its height. On a 480-wide screen, w is
        // 96, Join starts at 48 and Return at 336, so Return ends at 9/10.
        int w = ScreenInfo.getWidth() / 5;
        int y = ScreenInfo.getHeight() * 7 / 8;
        TextItemStore.addIconItem("battleJoin", 8, 2570, 2570, "参战", w);
        MenuManager.addPositionedLine(cmdKey, "battleJoin", ScreenInfo.getWidth() / 10, y);
        TextItemStore.addIconItem("battleReturn", 8, 2547, 2547, "返回", w);
        MenuManager.addPositionedLine(cmdKey, "battleReturn", ScreenInfo.getWidth() * 9 / 10 - w, y);
    }

    /** 0 when the screen is left. */
    public static int handleInput() {
        // While a tip is showing it takes all input, and it closes once pollTimeout returns a
        // value of 0 or more.
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
            return -1;
        }
        String line = MenuManager.pollLine(cmdKey, 3);
        // Only a polled line ending in "2" acts. Any such line that is not the Return button sends
        // a join request.
        if (line.endsWith("2")) {
            if (line.startsWith("battleReturn")) {
                MenuManager.removeList(cmdKey, true);
                // Goes back only when entered as a state and the flow is still in state 60.
                if (returnToState && GameFlow.getState() == 60) {
                    GameFlow.goBack();
                }
                return 0;
            }
            DataReader.begin("battleJoin");
            DataReader.writeByte("battleJoin", (byte) mode);
            PacketQueue.add((short) 0x1902, DataReader.toBytes("battleJoin"));
            DataReader.release("battleJoin");
            TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
        }
        return -1;
    }

    /** Draws the screen. */
    public static void update2() {
        int w = ScreenInfo.getWidth() * 8 / 10;
        int h = ScreenInfo.getHeight() * 3 / 4;
        int x = ScreenInfo.getWidth() / 10;
        int y = ScreenInfo.getHeight() / 10;
        TipDialog.drawPanel9(1, x, y, w, h);
        GraphicsFacade.setColor(UiState.palette[2]);
        // Rows start 4 pixels below where the wrapped info ends and are one font height plus 4
        // apart.
        int bottom = GraphicsFacade.drawWrappedTextEndY(info, x + 8, y + 8, x, y, w - 16, w - 16);
        for (int i = 0; i < rows.length; i++) {
            GraphicsFacade.drawString(rows[i], x + 8, bottom + 4 + i * (GraphicsFacade.getFontHeight() + 4), 0);
        }
        MenuManager.drawList(cmdKey, true, true);
        // The tip is drawn last so it covers the buttons.
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    // ---- rules popup ----

    public static void openRules(String text) {
        rulesText = text;
        rulesScroll = 0;
    }

    /** 0 when the popup is closed. */
    public static int updateRules() {
        // Closes on either key bit or on a press test covering the whole screen. resetInput keeps
        // that same press from reaching the screen underneath.
        if (ViewBridge.isKeyDown(131072) || ViewBridge.isKeyDown(65536)
                || ViewBridge.pressKey(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
            rulesText = null;
            ViewBridge.resetInput();
            return 0;
        }
        return -1;
    }

    /** The rules text (or lines) under title image titleRes. */
    public static void drawRules(short titleRes, String[] lines) {
        int w = ScreenInfo.getWidth() * 8 / 10;
        int h = ScreenInfo.getHeight() * 3 / 4;
        int x = ScreenInfo.getWidth() / 10;
        int y = ScreenInfo.getHeight() / 8;
        TipDialog.drawPanel9(1, x, y, w, h);
        ResHub.drawRes(titleRes, ScreenInfo.getWidth() / 2, y + 4, 1);
        GraphicsFacade.setColor(UiState.palette[2]);
        int top = y + 30;
        // Given lines take precedence over stored text. With neither, only the panel and title are
        // drawn.
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                GraphicsFacade.drawString(lines[i], x + 10, top + i * (GraphicsFacade.getFontHeight() + 4), 0);
            }
        } else if (rulesText != null) {
            GraphicsFacade.drawWrappedTextEndY(rulesText, x + 10, top, x, top, w - 20, w - 20);
        }
    }

    // ---- replies ----

    /** Info of a mode (0x8900): mode, text, then the ranking rows. */
    public static void readInfo(String key) {
        // The reply's mode replaces the one requested.
        mode = DataReader.readByte(key);
        info = DataReader.readString(key);
        int n = DataReader.readByte(key);
        rows = new String[n];
        for (int i = 0; i < n; i++) {
            rows[i] = DataReader.readString(key);
        }
        TipDialog.setTipOpen(false);
    }

    /** Results of join and the other orders (0x8902-0x8914): status, then the message. */
    public static void readResult(String key) {
        byte status = DataReader.readByte(key);
        String message = DataReader.readString(key);
        // Status 0 with an empty message just closes the tip. Any other reply shows its message in
        // a confirm dialog.
        if (status == 0 && message.equals("")) {
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(message);
        }
    }
}
