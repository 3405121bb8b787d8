/*
 * Runs the rankings page as a request and reply cycle over shared static state. open lays out the
 * list rectangle and a tab strip, then calls selectTopTab. selectTopTab resets page to 1 and calls
 * request, which queues packet 0x1170 and shows a waiting tip. readRankList parses the reply,
 * fills the row arrays and rebuilds the ListWidget. tickState handles tab presses, paging and
 * leaving, and drawScreen paints the rows. open must run before the other two, because listRect
 * stays null until then and nothing is drawn or created.
 */
package unnamed;

/**
 * Rankings (state 34, also a page of the role and country panels): top tabs, each a list of rank,
 * name and value rows. Request 0x1170 (tab, page), replies 0x8170-0x8176.
 */
public class RankScreen {
    static final String listKey = "rankList";
    static final String tabKey = "rankTabs";
    static final String[] tabNames = { "等级", "战功", "国家", "军团" };
    /** 0 the list, 1 waiting for the list. */
    public static int screenState;
    static int topTab;
    /**
     * -1 means no sub-action. readRankList clears it after every reply, so it applies to one reply
     * only.
     */
    static int pendingSubAction = -1;
    /**
     * Pages are 1-based. pageCount comes from the reply and bounds paging in tickState.
     */
    static int page = 1;
    static int pageCount = 1;
    static int[] ranks = new int[0];
    static String[] names = new String[0];
    static long[] values = new long[0];
    /**
     * Holds {x, y, width, height} in pixels.
     */
    static short[] listRect;

    /** Role reset. */
    public static void clearAllData() {
        ranks = new int[0];
        names = new String[0];
        values = new long[0];
        topTab = 0;
        page = 1;
        pendingSubAction = -1;
        ListWidget.remove(listKey);
        MenuManager.removeList(tabKey, true);
    }

    public static void open() {
        int w = ScreenInfo.getWidth();
        int h = ScreenInfo.getHeight();
        int tabH = GraphicsFacade.getFontHeight() + 10;
        // With a 240x320 screen and a 16 px font, tabH is 26, giving x 24, y 40+26=66, width 192
        // and height 240-26=214.
        listRect = new short[] { (short) (w / 10), (short) (h / 8 + tabH), (short) (w * 8 / 10), (short) (h * 3 / 4 - tabH) };
        // The old tab list is removed first, so reopening the page does not add a second set of
        // lines.
        MenuManager.removeList(tabKey, true);
        MenuManager.addList(tabKey);
        int tabW = listRect[2] / tabNames.length;
        for (int i = 0; i < tabNames.length; i++) {
            // Keys "rankTab0" to "rankTab3" end in the tab index. tickState reads that last digit
            // back as the tab number.
            TextItemStore.addTextItem("rankTab" + i, tabW, tabH);
            MenuManager.addPositionedLine(tabKey, "rankTab" + i, listRect[0] + i * tabW, h / 8);
        }
        TextItemStore.addIconItem("rankReturn", 8, 2547, 2547, "返回", w / 5);
        // In the 240x320 example, the button is 48 px wide at x 24+192-48=168, and y 66+214+6=286
        // places it just below the list.
        MenuManager.addPositionedLine(tabKey, "rankReturn", listRect[0] + listRect[2] - w / 5, listRect[1] + listRect[3] + 6);
        // Reopening keeps the last chosen tab but starts again at page 1 with a fresh request.
        selectTopTab(topTab);
    }

    public static void selectTopTab(int tab) {
        topTab = tab;
        page = 1;
        request();
    }

    /** A sub-action to run once the list has come (0: show the player's own row). */
    public static void setPendingSubAction(int action) {
        pendingSubAction = action;
    }

    static void request() {
        // Stays 1 until readRankList sets it back to 0.
        screenState = 1;
        DataReader.begin("rankList");
        DataReader.writeByte("rankList", (byte) topTab);
        DataReader.writeShort("rankList", (short) page);
        // The payload is 3 bytes, a tab byte and a page short. It is copied out with toBytes
        // before the buffer is released.
        PacketQueue.add((short) 0x1170, DataReader.toBytes("rankList"));
        DataReader.release("rankList");
        TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
    }

    /** 0 when the screen is left. */
    public static int tickState() {
        if (TipDialog.tipShowing) {
            // No input is read while the tip is up. Once pollTimeout returns a non-negative value,
            // the tip closes.
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
            return -1;
        }
        String line = MenuManager.pollLine(tabKey, 3);
        // A polled line name ending in "2" is handled as a press. The item key is recovered by
        // dropping that last character.
        if (line.endsWith("2")) {
            String name = line.substring(0, line.length() - 1);
            if (name.equals("rankReturn")) {
                ListWidget.remove(listKey);
                MenuManager.removeList(tabKey, true);
                if (GameFlow.getState() == 34) {
                    GameFlow.goBack();
                }
                return 0;
            }
            // For "rankTab2", this gives '2' - '0' = 2. A single digit works because there are
            // four tabs.
            selectTopTab(name.charAt(name.length() - 1) - '0');
            return -1;
        }
        int r = ListWidget.update(listKey, 3);
        // An update result equal to ranks.length, one past the last row index, with pages left
        // asks for the next page. That reply replaces the rows rather than adding to them.
        if (r == ranks.length && page < pageCount) {
            page++;
            request();
        } else if (ViewBridge.isKeyDown(131072)) {
            return 0;
        }
        return -1;
    }

    public static void drawScreen() {
        if (listRect == null) {
            return;
        }
        // The panel reaches 6 px past each side of the list and up by a font height plus 16, so it
        // also covers the tab labels.
        TipDialog.drawPanel9(1, listRect[0] - 6, listRect[1] - GraphicsFacade.getFontHeight() - 16, listRect[2] + 12, listRect[3] + GraphicsFacade.getFontHeight() + 22);
        for (int i = 0; i < tabNames.length; i++) {
            int tabW = listRect[2] / tabNames.length;
            GraphicsFacade.setColor(i == topTab ? 5242587 : UiState.palette[2]);
            GraphicsFacade.drawString(tabNames[i], listRect[0] + i * tabW + 4, listRect[1] - GraphicsFacade.getFontHeight() - 8, 0);
        }
        int selected = ListWidget.getSelected(listKey);
        for (int i = 0; i < ranks.length; i++) {
            int y = listRect[1] + ListWidget.getItemY(listKey, i);
            // Rows are clipped whole: a row whose top is above the list, or whose bottom would
            // pass its lower edge, is skipped.
            if (y < listRect[1] || y > listRect[1] + listRect[3] - ListWidget.getItemHeight(listKey, i)) {
                continue;
            }
            GraphicsFacade.setColor(i == selected ? 5242587 : UiState.palette[2]);
            GraphicsFacade.drawString("" + ranks[i], listRect[0] + 6, y + 3, 0);
            GraphicsFacade.drawString(names[i], listRect[0] + listRect[2] / 5, y + 3, 0);
            GraphicsFacade.drawString("" + values[i], listRect[0] + listRect[2] * 3 / 4, y + 3, 0);
        }
        ListWidget.drawScrollBar(listKey, listRect[0] + listRect[2], listRect[1], listRect[3]);
        MenuManager.drawList(tabKey, true, true);
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /** The page inside another panel. */
    public static void draw() {
        drawScreen();
    }

    /** A rank list (0x8170-0x8176): tab, page count, then rank, name and value per row. */
    public static void readRankList(String key) {
        screenState = 0;
        // The reply's tab overrides the one requested.
        topTab = DataReader.readByte(key);
        pageCount = DataReader.readShort(key);
        int n = DataReader.readShort(key);
        ranks = new int[n];
        names = new String[n];
        values = new long[n];
        // The widget is recreated on each reply, so the previous selection and scroll are lost.
        ListWidget.remove(listKey);
        if (listRect != null) {
            ListWidget.create(listKey, listRect);
        }
        int own = -1;
        for (int i = 0; i < n; i++) {
            ranks[i] = DataReader.readInt(key);
            names[i] = DataReader.readString(key);
            values[i] = DataReader.readLong(key);
            ListWidget.addRow(listKey, GraphicsFacade.getFontHeight() + 8);
            // Rows are matched to the player by name. If several match, the last one wins.
            if (names[i].equals(valneRen.data.Role.getName())) {
                own = i;
            }
        }
        // The player's row is selected only when it is on the page just received.
        if (pendingSubAction == 0 && own >= 0) {
            ListWidget.setSelected(listKey, own);
        }
        pendingSubAction = -1;
        TipDialog.setTipOpen(false);
    }
}
