/*
 * Holds static UI state and helpers that game panels share: layout sizing from the screen size, a
 * close icon placed at the top-right of a centred area, a scrolling text dialog keyed "illu", a
 * pick list keyed "statecompop", a screen-sized offscreen image keyed by BUF_IMAGE_KEY, and
 * replies to item-use requests. The dialog runs in a fixed order: showConfirm or showPrompt builds
 * the gauge and the button list, drawPrompt or redrawPrompt paints them each frame, and
 * pollConfirmInput or pollConfirmLoop reads input and removes both when a button fires.
 * sendUseItem stores messageIndex before it queues its request, so handleReply can file the reply
 * under that index and route it to the matching panel. The buffer methods do nothing while the
 * screen state is 1.
 */
package unnamed;

import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

public class UiState {
    /**
     * stateNames, stateLabels and stateOffsets are parallel arrays set together by showStateList.
     * Index i gives the item key, its label and its icon id.
     */
    static String[] stateNames;
    static String[] stateLabels;
    static short[] stateOffsets;
    static final int STATE_ENABLE = 1;
    static final int STATE_DISABLE = 2;
    /**
     * A value of 1 skips all buffer and dispatch work, makes getInputMode return 2, and is the
     * only state in which drawBackgroundImage draws.
     */
    static byte screenState;
    static final String BUF_IMAGE_KEY = "UI_bakBufImage";
    /**
     * A value of -1 means no drag sample has been taken yet. A tap inside the menu region puts it
     * back to -1.
     */
    static int lastTouchY = -1;
    public static final byte KIND_ZERO = 0;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    /**
     * Holds x, y, width and height of the close icon, rebuilt by layoutButton or layoutCentered.
     * pollTouch and drawIcon read it, so one of those two methods must run first, or the array
     * access throws NullPointerException.
     */
    static short[] buttonRect;
    static int iconW;
    static int iconH;
    static int iconId;
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    /**
     * Created with 12 slots on the first reply and indexed by messageIndex. A messageIndex outside
     * 0..11 makes handleReply throw ArrayIndexOutOfBoundsException.
     */
    public static String[] pendingMessages;
    public static byte messageIndex;
    public static final byte CLOSE_ZERO = 0;
    public static final byte CLOSE_ONE = 1;
    public static final byte CLOSE_TWO = 2;
    public static final byte SIDE_ZERO = 0;
    public static final byte SIDE_ONE = 1;
    public static final byte SIDE_TWO = 2;
    public static final byte SIDE_THREE = 3;
    static String dialogText;
    /**
     * A value of 1 lets the dialog's list be drawn focused and polled with option 3.
     * pollConfirmInput drops it to 0 when the cursor is on the first line and key 1 is pressed.
     */
    static byte textReady;
    /**
     * drawPrompt uses promptText as the title when it is non-null, and otherwise draws promptCode
     * as an icon title.
     */
    static short promptCode;
    static String promptText;
    static final String ILLU_KEY = "illu";
    /**
     * These initializers run once when the class loads, so they keep the screen size of that
     * moment. For example, a width of 480 gives unitSize 480*5/240 = 10, iconSize 60 and rowHeight
     * 80.
     */
    public static int screenWidth = ScreenInfo.getWidth();
    public static int screenHeight = ScreenInfo.getHeight();
    public static int unitSize = screenWidth * 5 / 240;
    public static int scrollOffset = 0;
    public static int fontHeight = GraphicsFacade.getFontHeight();
    public static boolean dragging = false;
    public static int lineHeight = TipDialog.getFrameHeight(8);
    /**
     * Starts with the same formula that showPrompt reapplies. showConfirm overwrites both panel
     * fields with its own inset size, and redrawPrompt then reads those values.
     */
    public static short panelWidth = (short) (TipDialog.layoutWidth - 10);
    public static short panelHeight = (short)
            (TipDialog.layoutBottom - 15 - lineHeight);
    public static int iconSize = unitSize * 2 + 40;
    public static int rowHeight = unitSize * 2 + 60;
    public static int[][] colorTable = {{0, 50}, {12829635, 15},
            {988700, 50}};
    public static int[] palette = {12829635, 16777215, 11382189};
    /**
     * Read by getInputMode, where false gives mode 0. On small screens applyFlags and
     * setEnabledIfSmall may change it, and applyPendingEnabled may restore it.
     */
    private static boolean enabled = true;
    /**
     * A value of -1 means nothing is saved. Otherwise it holds 0 or 1, the value of enabled
     * captured by applyFlags, until applyPendingEnabled restores that value once.
     */
    private static byte pendingEnabled = -1;
    /**
     * Only bit 1 has its own setters and test. addFlags ORs in any bits, but only while the buffer
     * is dirty.
     */
    static int flags = 0;
    /**
     * beginBuffer(true) sets bufferDirty. bufferLocked then stops flushBuffer from calling
     * renderLayerCanvas until releaseBuffer clears it.
     */
    public static boolean bufferDirty = false;
    static boolean bufferLocked = false;
    public static boolean paused = false;
    static boolean hidden = false;
    public static boolean visible = true;
    /**
     * Stays empty until chooseBackground picks a file name. The background draw methods pass it to
     * GraphicsFacade.
     */
    public static String backgroundName = "";
    /**
     * Source x, y in the background image of the region drawn behind a panel, one row per input
     * mode (getInputMode).
     */
    public static short[][] backgroundPositions = {{0, 0}, {0, 0}, {0, 0}};
    // Set when a panel is left through its return button.
    public static boolean returnFlag = false;
    /**
     * pollMenuSelection replaces this array with the caller's own array. The scroll offset written
     * to slot 4 therefore persists in that caller's array.
     */
    static int[] menuParams = new int[8];
    /**
     * Holds 0 to 3, as set by computeLayoutMode. Mode 0 uses the whole screen and hides the close
     * icon, while the other modes clamp to the canvas size.
     */
    public static byte layoutMode = 1;
    public static int canvasWidth = 480;
    public static int canvasHeight = 450;

    public static int getCanvasWidth() {
        return canvasWidth;
    }

    public static int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * The starting width is screenWidth - 20 when that is at least 240, and 240 otherwise. Each of
     * modes 0 to 3 then overrides it: 0 gives the full width at screen height, 1 gives canvasWidth
     * by min(screenHeight, canvasHeight), 2 gives min(screenWidth, canvasWidth) by canvasHeight,
     * and 3 gives the canvas size. For example, a 1024x500 screen in mode 1 gives 480x450.
     */
    public static short[] computeDisplaySize() {
        int width = 240;
        int height = screenHeight;
        int widthCandidate = screenWidth - 20;
        if (widthCandidate >= 240) {
            width = widthCandidate;
        }
        if (getLayoutMode() == 0) {
            width = screenWidth;
        } else if (getLayoutMode() == 2) {
            width = screenWidth > canvasWidth ? canvasWidth : screenWidth;
            height = canvasHeight;
        } else if (getLayoutMode() == 1) {
            width = canvasWidth;
            height = screenHeight > canvasHeight ? canvasHeight : screenHeight;
        } else if (getLayoutMode() == 3) {
            width = canvasWidth;
            height = canvasHeight;
        }
        return new short[]{(short) width, (short) height};
    }

    public static void drawEmptyLabel() {
        TipDialog.drawLabeledBox(TipDialog.layoutX + 2,
                TipDialog.layoutY + TipDialog.layoutHeight - 2 - lineHeight
                        - lineHeight / 2, 10,
                TipDialog.layoutWidth - 4, "", false);
    }

    /**
     * Centres the display area, then places the icon so that its horizontal centre sits 8px inside
     * the right edge and it rises above the top edge, overlapping by 15px. Example: an 800x600
     * screen in mode 3 gives a 480x450 area at (160, 75). A 40x40 icon then lands at x =
     * 480+160-40+20-8 = 612 and y = 75-40+15 = 50.
     */
    public static void layoutButton() {
        short displayWidth = computeDisplaySize()[0];
        short displayHeight = computeDisplaySize()[1];
        int left = (screenWidth - displayWidth) / 2;
        int top = (screenHeight - displayHeight) / 2;
        iconId = 1937;
        iconW = ResHub.getImageWidth(iconId, 0);
        iconH = ResHub.getImageHeight(iconId, 0);
        buttonRect = new short[]{(short)
                (displayWidth + left - iconW + iconW / 2 - 8),
                (short) (top - iconH + 15), (short) iconW, (short) iconH};
    }

    /**
     * Tests a hit box enlarged by 10px on each side of buttonRect. A hit consumes the input and
     * returns 1, and anything else returns -1. In layout mode 0 the method always returns -1,
     * matching drawIcon, which draws nothing in that mode.
     */
    public static int pollTouch() {
        int result = 1;
        if (getLayoutMode() != 0 && ViewBridge.pressKey(1,
                buttonRect[0] - 10, buttonRect[1] - 10, buttonRect[2] + 20,
                buttonRect[3] + 20)) {
            ViewBridge.resetInput();
        } else {
            result = -1;
        }
        return result;
    }

    public static void drawIcon() {
        if (getLayoutMode() != 0) {
            ResHub.drawRes(iconId, buttonRect[0], buttonRect[1], 0);
        }
    }

    /**
     * The result indexes backgroundPositions: 2 for screen state 1, otherwise 0 when disabled and
     * 1 when enabled.
     */
    public static int getInputMode() {
        int mode = 1;
        if (getScreenState() == 1) {
            mode = 2;
        } else if (!enabled) {
            mode = 0;
        }
        return mode;
    }

    /**
     * The params slots, as the code uses them, are: 0-3 the touch region x, y, width, height; 4
     * the scroll offset; 5 the content extent; 6 the item width; 7 the item count. The method
     * returns -1 while dragging or idle, and 1 for a tap in the region.
     */
    public static int pollMenuSelection(String key, String[] values, int[] params) {
        int result = -1;
        menuParams = params;
        if (ViewBridge.pressKey(8, menuParams[0], menuParams[1],
                menuParams[2], menuParams[3])) {
            int touchY = ViewBridge.getFirstState();
            ViewBridge.getLastState();
            // The first sample only records a position. Later samples use delta = previous -
            // current, so going from 100 to 90 gives delta 10 and lowers the offset by 10, which
            // moves the items left.
            if (lastTouchY == -1) {
                lastTouchY = touchY;
            } else {
                int delta = lastTouchY - touchY;
                // When the first item sits at or right of the region's left edge and delta is
                // negative, the offset snaps back to 0. lastTouchY is not updated on this path.
                if (menuParams[0] <= MenuManager.getLineX(key, values[0])
                        && delta < 0) {
                    menuParams[4] = 0;
                    drawItems(0, 0, key, values);
                } else if (menuParams[5] > RandomUtil.absValue(menuParams[4])
                        + menuParams[2] - menuParams[6] / 2 || delta <= 0) {
                    // The offset moves only while the content still extends past the visible
                    // width, or when delta is not positive. The checks are then repeated: a snap
                    // to 0 at the start, or an early return once the end is reached with a
                    // positive delta, which again leaves lastTouchY unchanged.
                    menuParams[4] -= delta;
                    drawItems(0, 0, key, values);
                    if (menuParams[0] <= MenuManager.getLineX(key, values[0])
                            && delta < 0) {
                        menuParams[4] = 0;
                        drawItems(0, 0, key, values);
                    } else if (menuParams[5] <= RandomUtil.absValue(menuParams[4])
                            + menuParams[2] && delta > 0) {
                        return result;
                    }
                    lastTouchY = touchY;
                }
            }
        } else if (ViewBridge.pressKey(1, menuParams[0], menuParams[1],
                menuParams[2], menuParams[3])) {
            lastTouchY = -1;
            result = 1;
        }
        return result;
    }

    /**
     * The parameter hides the static field flags, which this method never changes. Bit 2 first
     * saves the current enabled into pendingEnabled as 1 or 0, and bit 1 becomes the new enabled.
     * This happens only on screens under 800x480, or whenever bit 2 is set. For example, flags 3
     * on a large screen saves the old value and enables.
     */
    public static void applyFlags(byte flags) {
        int pendingValue = 1;
        int secondFlag;
        if ((flags & 2) == 2) {
            secondFlag = 1;
        } else {
            secondFlag = 0;
        }
        boolean enabledFlag = (flags & 1) == 1;
        if (screenWidth < 800 && screenHeight < 480 || secondFlag != 0) {
            if (secondFlag != 0) {
                pendingEnabled = (byte) (!enabled ? 0 : pendingValue);
            }
            enabled = enabledFlag;
        }
    }

    /**
     * The bits are ORed in, after calling renderLayerCanvas, only when the buffer was dirty.
     * bufferDirty is cleared in every case except screen state 1.
     */
    public static void addFlags(int flag) {
        if (getScreenState() != 1) {
            if (bufferDirty) {
                GraphicsFacade.renderLayerCanvas();
                flags |= flag;
            }
            bufferDirty = false;
        }
    }

    /**
     * Places the icon the same way as layoutButton, but for a given area centred on the screen
     * instead of the computed display size.
     */
    public static void layoutCentered(int width, int height) {
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        iconId = 1937;
        iconW = ResHub.getImageWidth(iconId, 0);
        iconH = ResHub.getImageHeight(iconId, 0);
        buttonRect = new short[]{(short) (left + width - iconW + iconW / 2 - 8),
                (short) (top - iconH + 15), (short) iconW, (short) iconH};
    }

    public static void fillRectangle(int x, int y, int width, int height,
                                        int color, int alpha) {
        // A fill drawn in screen state 1 also ends any drag, so getDragMode then returns 0.
        if (getScreenState() == 1) {
            dragging = false;
        }
        GraphicsFacade.drawAlphaRect(x, y, width, height, color, alpha);
    }

    static void drawItems(int baseX, int baseY, String key, String[] values) {
        // Item x is region x + (itemWidth + 6) * index + offset. For example, x 20, width 50,
        // offset -30 and index 2 give 102.
        for (int index = 0; index < menuParams[7]; index++) {
            int itemX = menuParams[0] + (menuParams[6] + 6) * index + menuParams[4];
            int itemY = menuParams[1];
            // items scrolled outside the visible area are moved off-screen
            if (itemX > menuParams[0] + menuParams[2] - menuParams[6]
                    || itemX < menuParams[0]) {
                // Items beyond the last full slot, or left of the region, get -1. That value is
                // not above 6, so they skip the 10px shift that visible items receive.
                itemX = -1;
            }
            MenuManager.setLinePosition(key, values[index], itemX
                    + (itemX > 6 ? 10 : 0), itemY);
        }
    }

    public static void drawCaption(String text) {
        // Draws a title strip one frame-9 height tall, with a panel 4 body filling the rest of the
        // layout height below it.
        TipDialog.drawLabeledBox(TipDialog.layoutX, TipDialog.layoutY, 9,
                TipDialog.layoutWidth, text, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY
                        + TipDialog.getFrameHeight(9),
                TipDialog.layoutWidth, TipDialog.layoutHeight
                        - TipDialog.getFrameHeight(9));
    }

    /**
     * The panel is inset by paddingX on both sides and by 10px top and bottom. If the wrapped text
     * is taller than the panel minus bottomSpace, the width shrinks by 5 once and the text is
     * measured again. The gauge uses the viewport as its box and the text height as its range,
     * which lets the text scroll. The old gauge and list are removed first, so calling this method
     * again rebuilds the dialog.
     */
    public static void showConfirm(String text, int mode) {
        dialogText = text;
        short left = (short) (TipDialog.layoutX + TipDialog.paddingX);
        short top = (short) (TipDialog.layoutY + 10);
        panelWidth = (short) (TipDialog.layoutWidth - TipDialog.paddingX * 2);
        panelHeight = (short) (TipDialog.layoutHeight - 20);
        int textHeight = TipDialog.measureWrappedHeight(dialogText,
                panelWidth - 20) + fontHeight;
        if (textHeight > panelHeight - TipDialog.bottomSpace) {
            panelWidth -= 5;
            textHeight = TipDialog.measureWrappedHeight(dialogText,
                    panelWidth - 20) + fontHeight;
        }
        GaugeRegistry.remove("illu");
        GaugeRegistry.register("illu", new short[]
                {(short) (left + 5), (short) (top + 5),
                        panelWidth, (short) (panelHeight - TipDialog.bottomSpace - 12)});
        GaugeRegistry.setRange("illu", panelWidth, textHeight);
        MenuManager.removeList("illu", true);
        // The sure button is created only in mode 1, while the return button always exists at the
        // bottom right. Lines are placed only when addList returns 0.
        if (mode == 1) {
            TextItemStore.addIconItem("illusure", 28,
                    4407, 4407, "", iconSize);
        }
        TextItemStore.addIconItem("illureturn", 28,
                4415, 4415, "", iconSize);
        if (MenuManager.addList("illu") == 0) {
            if (mode == 1) {
                MenuManager.addPositionedLine("illu", "illusure", left + 5,
                        panelHeight + top - 5 - lineHeight);
            }
            MenuManager.addPositionedLine("illu", "illureturn",
                    panelWidth + left - iconSize - 5, panelHeight + top - 5
                    - lineHeight);
        }
        textReady = 1;
    }

    /**
     * Resets the panel size to its default formula and anchors the gauge at layoutCenterY + 5,
     * which is where drawPrompt paints. Unlike showConfirm, it does not shrink the width when the
     * text is too tall.
     */
    public static void showPrompt(String text, short code, String hint,
                                  int mode) {
        dialogText = text;
        promptCode = code;
        promptText = hint;
        panelWidth = (short) (TipDialog.layoutWidth - 10);
        panelHeight = (short) (TipDialog.layoutBottom - 15 - lineHeight);
        int textHeight = TipDialog.measureWrappedHeight(dialogText,
                panelWidth - 20) + fontHeight;
        GaugeRegistry.remove("illu");
        GaugeRegistry.register("illu", new short[]
                {(short) (TipDialog.layoutX + 5),
                        (short) (TipDialog.layoutCenterY + 5),
                        panelWidth, panelHeight});
        GaugeRegistry.setRange("illu", panelWidth, textHeight);
        MenuManager.removeList("illu", true);
        if (mode == 1) {
            TextItemStore.addIconItem("illusure", 8,
                    2570, 2570, "", iconSize);
        }
        TextItemStore.addIconItem("illureturn", 8,
                2547, 2547, "", iconSize);
        if (MenuManager.addList("illu") == 0) {
            if (mode == 1) {
                MenuManager.addPositionedLine("illu", "illusure",
                        TipDialog.layoutX + 5, TipDialog.layoutY
                                + TipDialog.layoutHeight - 5 - lineHeight);
            }
            MenuManager.addPositionedLine("illu", "illureturn",
                    TipDialog.layoutX + panelWidth - iconSize - 5,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight);
        }
        textReady = 1;
    }

    /**
     * Draws the same frame as drawCaption, but its title is the icon for code rather than text.
     */
    public static void drawCaptionCode(short code) {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9,
                TipDialog.layoutWidth, code, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY
                        + TipDialog.getFrameHeight(9),
                TipDialog.layoutWidth,
                TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
    }

    public static void setEnabledIfSmall(boolean value) {
        if (screenWidth < 800 && screenHeight < 480) {
            enabled = value;
        }
    }

    /**
     * The height is the item count times (frame-7 height + 10), so 3 items with 30px frames give
     * 120, centred on the screen. Items under the new names are removed before they are added
     * again, so repeated calls with the same names rebuild them. offsets and labels must be at
     * least as long as names.
     */
    public static void showStateList(short[] offsets, String[] names,
                                     String[] labels, int width) {
        int index = 0;
        stateNames = names;
        stateLabels = labels;
        stateOffsets = offsets;
        int height = stateNames.length * (TipDialog.getFrameHeight(7) + 10);
        MenuManager.removeList("statecompop", true);
        for (int i = 0; i < stateNames.length; i++) {
            TextItemStore.removeItem(stateNames[i]);
        }
        for (int i = 0; i < stateNames.length; i++) {
            TextItemStore.addIconItem(stateNames[i], 7, stateOffsets[i],
                    stateOffsets[i], stateLabels[i], width);
        }
        if (MenuManager.addMenu("statecompop", (screenWidth - width) / 2,
                (screenHeight - height) / 2, width, height) == 0) {
            for (; index < stateNames.length; index++) {
                MenuManager.addLine("statecompop", stateNames[index]);
            }
        }
    }

    /**
     * Clears every widget registry, so any list, gauge or roll field, including "illu" and
     * "statecompop", must be built again before it is drawn or polled.
     */
    public static void releaseAll() {
        TextItemStore.clear();
        MenuManager.clear();
        ListWidget.clearAll();
        GaugeRegistry.reset();
        WidgetManager.clearAll();
        RollField.destroy();
    }

    static void setScreenState(byte value) {
        screenState = value;
    }

    /**
     * Closes the tip first, then reads a status byte. On 0 the message string is stored under the
     * messageIndex set by sendUseItem and routed to its panel. Indexes 6 to 8 hand control to
     * AllianceScreen without a prompt, and indexes 0 and 9 only store the message. Any other
     * status shows TextRes entry 703, with its built-in fallback text.
     */
    public static void handleReply(String reply) {
        TipDialog.setTipOpen(false);
        byte code = DataReader.readByte(reply);
        if (pendingMessages == null) {
            pendingMessages = new String[12];
        }
        if (code == 0) {
            String message = DataReader.readString(reply);
            pendingMessages[messageIndex] = message;
            if (messageIndex == 1) {
                showPrompt(pendingMessages[1], (short) 3674, null, 0);
                RoleManager.panelMode = 104;
            } else if (messageIndex == 2) {
                showPrompt(pendingMessages[2], (short) 3675, null, 0);
                RoleManager.panelMode = 104;
            } else if (messageIndex == 3) {
                FiefPanel.currentTab = 10;
                showPrompt(pendingMessages[3], (short) 2592, null, 0);
            } else if (messageIndex == 4) {
                ExpeditionPanel.attackRound = 16;
                showPrompt(pendingMessages[4], (short) 3503, null, 0);
            } else if (messageIndex == 5) {
                CountryPanel.dirty = 2;
                CountryPanel.chooseStatus = 19;
                showPrompt(pendingMessages[5], (short) 2822, null, 0);
            } else if (messageIndex == 6) {
                AllianceScreen.currentState = 4;
                AllianceScreen.setAction(20);
            } else if (messageIndex == 7) {
                AllianceScreen.currentState = 6;
                AllianceScreen.handleBrotherAction(13);
            } else if (messageIndex == 8) {
                AllianceScreen.currentState = 2;
                AllianceScreen.handleShituAction(8);
            } else if (messageIndex == 10) {
                // When the expedition panel is waiting for a confirmation and the GameFlow state
                // is not 69, the message goes to ExpeditionPanel and no prompt is shown.
                if (ExpeditionPanel.confirmPending && GameFlow.getState() != 69) {
                    ExpeditionPanel.confirmPending = false;
                    ExpeditionPanel.message = pendingMessages[10];
                    ExpeditionPanel.clearPending();
                } else {
                    CopyerScreen.nextState = 8;
                    showPrompt(pendingMessages[10], (short) 3706, null, 0);
                }
            } else if (messageIndex == 11) {
                CopyerScreen.nextState = 16;
                showPrompt(pendingMessages[11], (short) 3706, null, 0);
            }
        } else {
            TipDialog.showConfirm(TextRes.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][]) null));
        }
    }

    public static void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Restores enabled from the value saved by applyFlags, then clears the saved value, so a
     * second call does nothing until applyFlags saves again.
     */
    public static void applyPendingEnabled() {
        boolean on = true;
        if (pendingEnabled >= 0) {
            enabled = pendingEnabled != 1 ? false : on;
            pendingEnabled = -1;
        }
    }

    /**
     * messageIndex must be set before the packet is queued, because handleReply uses it to decide
     * where the reply goes. The payload is a single byte, taken with toBytes before the writer is
     * released, and it is sent as packet 4120.
     */
    public static void sendUseItem(byte item) {
        UiState.messageIndex = item;
        DataReader.begin("reqUseItem");
        DataReader.writeByte("reqUseItem", item);
        byte[] payload = DataReader.toBytes("reqUseItem");
        DataReader.release("reqUseItem");
        PacketQueue.add((short) 4120, payload);
    }

    /**
     * Caches a screen-sized image under BUF_IMAGE_KEY. With clear set, it calls renderImage on
     * that key, fills the screen rectangle, calls renderLayerCanvas, and marks the buffer both
     * dirty and locked.
     */
    public static void beginBuffer(boolean clear) {
        if (getScreenState() != 1) {
            GraphicsFacade.cacheImage(BUF_IMAGE_KEY, screenWidth,
                    screenHeight, false);
            if (clear) {
                GraphicsFacade.renderImage(BUF_IMAGE_KEY);
                GraphicsFacade.setColor(16777215);
                GraphicsFacade.fillRect(0, 0, screenWidth, screenHeight);
                GraphicsFacade.renderLayerCanvas();
                bufferDirty = true;
                bufferLocked = true;
            }
        }
    }

    public static void drawBackdrop() {
        GraphicsFacade.drawAlphaRect(1714690, 80, TipDialog.layoutX,
                TipDialog.layoutY, TipDialog.layoutWidth,
                TipDialog.layoutHeight);
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * First passes input to the gauge, with mode 3 while textReady is 0 and mode 2 otherwise. A
     * gauge result of 2, or values[3] reaching values[7], sets textReady back to 1. When a button
     * fires, the line name ends in "2": the text, list and gauge are then removed, and the method
     * returns 0 for return or 1 for sure. Every other path returns -1, and after 0 or 1 the dialog
     * must be built again before it is drawn.
     */
    public static int pollConfirmInput() {
        int defaultOption = 3;
        int handleResult = GaugeRegistry.handleInput("illu",
                textReady == 0 ? 3 : 2);
        if (handleResult == 2 || GaugeRegistry.getValues("illu")[3]
                >= GaugeRegistry.getValues("illu")[7]) {
            textReady = 1;
            if (handleResult == 2) {
                ViewBridge.resetInput();
            }
        }
        int ret;
        if (textReady == 1 && MenuManager.getCursor("illu") == 0
                && ViewBridge.isKeyDown(1)) {
            textReady = 0;
            ViewBridge.resetInput();
            ret = -1;
        } else {
            // Key 262144 moves the cursor to findFreeLine - 1, and key 131072 moves it to the
            // first line. In both cases the timer is marked and the input consumed.
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor("illu", MenuManager.findFreeLine("illu") - 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor("illu", 0);
                ViewBridge.resetInput();
            }
            String line = MenuManager.pollLine("illu", textReady != 1 ? 2 : defaultOption);
            if (line.endsWith("2")) {
                dialogText = null;
                MenuManager.removeList("illu", true);
                GaugeRegistry.remove("illu");
                if (line.startsWith("illureturn")) {
                    return 0;
                }
                if (line.startsWith("illusure")) {
                    return 1;
                }
            }
            ret = -1;
        }
        return ret;
    }

    /**
     * Uses the geometry of showPrompt: the panel sits at layoutCenterY + 5, and the gauge bar is
     * drawn 5px inside its right edge. The text starts above the clip box by the gauge's
     * values[5]. For example, a scroll of 40 gives textY = top + 5 - 40, while the clip stays at
     * top + 5. A null dialogText is drawn as an empty string.
     */
    public static void drawPrompt() {
        boolean on = true;
        if (promptText != null) {
            drawCaption(promptText);
        } else {
            drawCaptionCode(promptCode);
        }
        MenuManager.drawList("illu", textReady != 1 ? false : on, false);
        int left = TipDialog.layoutX + 5;
        int top = TipDialog.layoutCenterY + 5;
        short scrollY = GaugeRegistry.getValues("illu")[5];
        TipDialog.drawPanel9(5, left, top, panelWidth, panelHeight);
        GaugeRegistry.draw("illu", panelWidth + left - 5, top + 3,
                panelHeight - 6);
        GraphicsFacade.setColor(6280918);
        if (dialogText == null) {
            dialogText = "";
        }
        String text = dialogText;
        int textX = left + 5;
        int textY = top + 5 - scrollY;
        left += 5;
        top += 5;
        GraphicsFacade.drawWrappedTextEndY(text, textX, textY, left, top,
                panelWidth - 15, panelHeight - 10);
    }

    /**
     * Runs the same steps and returns the same values as pollConfirmInput: 0 for return, 1 for
     * sure, -1 otherwise.
     */
    public static int pollConfirmLoop() {
        int defaultOption = 3;
        int handleResult = GaugeRegistry.handleInput("illu",
                textReady == 0 ? 3 : 2);
        if (handleResult == 2 || GaugeRegistry.getValues("illu")[3]
                >= GaugeRegistry.getValues("illu")[7]) {
            textReady = 1;
            if (handleResult == 2) {
                ViewBridge.resetInput();
            }
        }
        int ret;
        if (textReady == 1 && MenuManager.getCursor("illu") == 0
                && ViewBridge.isKeyDown(1)) {
            textReady = 0;
            ViewBridge.resetInput();
            ret = -1;
        } else {
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor("illu", MenuManager.findFreeLine("illu") - 1);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(131072)) {
                TipDialog.markTimer();
                MenuManager.setCursor("illu", 0);
                ViewBridge.resetInput();
            }
            String line = MenuManager.pollLine("illu", textReady != 1 ? 2 : defaultOption);
            if (line.endsWith("2")) {
                dialogText = null;
                MenuManager.removeList("illu", true);
                GaugeRegistry.remove("illu");
                if (line.startsWith("illureturn")) {
                    return 0;
                }
                if (line.startsWith("illusure")) {
                    return 1;
                }
            }
            ret = -1;
        }
        return ret;
    }

    /**
     * Uses the geometry of showConfirm: the panel is inset by paddingX, and the gauge height and
     * clip height are panelHeight - bottomSpace - 12. Use it with showConfirm, and use drawPrompt
     * with showPrompt.
     */
    public static void redrawPrompt() {
        TipDialog.drawPanel9(14, TipDialog.layoutX + TipDialog.paddingX, TipDialog.layoutY + 10,
                TipDialog.layoutWidth - TipDialog.paddingX * 2, TipDialog.layoutHeight - 20);
        MenuManager.drawList("illu", textReady == 1, false);
        short left = (short) (TipDialog.layoutX + TipDialog.paddingX);
        short top = (short) (TipDialog.layoutY + 10);
        short scrollY = GaugeRegistry.getValues("illu")[5];
        GaugeRegistry.draw("illu", panelWidth + left - 5, top + 3,
                panelHeight - TipDialog.bottomSpace - 12);
        GraphicsFacade.setColor(6280918);
        GraphicsFacade.drawWrappedTextEndY(dialogText, left + 5,
                top + 5 - scrollY, left + 5, top + 5, panelWidth - 15,
                panelHeight - TipDialog.bottomSpace - 12);
    }

    /**
     * The cursor is read before key 262144 moves it. A fired line returns 0 when the cursor equals
     * findFreeLine - 1, and cursor + 1 otherwise, so cursor 0 returns 1. When no line fires it
     * returns -1.
     */
    public static int pollStateList() {
        String line = MenuManager.pollLine("statecompop", 3);
        byte cursor = MenuManager.getCursor("statecompop");
        if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("statecompop",
                    MenuManager.findFreeLine("statecompop") - 1);
            ViewBridge.resetInput();
        }
        return line.endsWith("2") ? cursor == MenuManager
                .findFreeLine("statecompop") - 1 ? 0 : cursor + 1 : -1;
    }

    public static void drawStateFrame() {
        // The frame extends 10px beyond the list bounds on each side, which is why the width and
        // height each grow by 20.
        TipDialog.drawPanel9(4, MenuManager.getBounds("statecompop")[0] - 10,
                MenuManager.getBounds("statecompop")[1] - 10,
                MenuManager.getBounds("statecompop")[2] + 20,
                MenuManager.getBounds("statecompop")[3] + 20);
        MenuManager.drawList("statecompop", true, false);
    }

    public static void clearFlags() {
        flags = 0;
    }

    public static void setFlagBit() {
        flags |= 1;
    }

    public static void clearFlagBit() {
        flags &= ~1;
    }

    public static boolean isFlagBitSet() {
        return (flags & 1) == 1;
    }

    public static byte getScreenState() {
        return screenState;
    }

    public static boolean isVisible() {
        return visible;
    }

    public static void releaseBuffer() {
        // Clears the lock set by beginBuffer(true), after calling renderImage on the buffer key,
        // so that the next flushBuffer can call renderLayerCanvas.
        if (getScreenState() != 1 && bufferDirty) {
            GraphicsFacade.renderImage(BUF_IMAGE_KEY);
            bufferLocked = false;
        }
    }

    public static void endBufferIfDirty() {
        if (getScreenState() != 1) {
            if (bufferDirty) {
                GraphicsFacade.renderLayerCanvas();
            }
            bufferDirty = false;
        }
    }

    public static void flushBuffer() {
        if (getScreenState() != 1) {
            // renderLayerCanvas is called at most once per dirty period, and only while the buffer
            // is unlocked. The cached image is drawn at the origin on every call outside screen
            // state 1.
            if (bufferDirty && !bufferLocked) {
                bufferDirty = false;
                GraphicsFacade.renderLayerCanvas();
            }
            GraphicsFacade.drawImage(BUF_IMAGE_KEY, 0, 0, 0, 0);
        }
    }

    public static void destroyBuffer() {
        if (getScreenState() != 1) {
            bufferDirty = false;
            GraphicsFacade.releaseImage(BUF_IMAGE_KEY);
        }
    }

    public static void chooseBackground() {
        // Client keys are checked first and win over the screen size. Next come exact resolutions,
        // then size ranges, with combak_800 for everything else. For example, 480x272 matches no
        // exact case and falls into the 240-320 height range, giving combak_480. The screen size
        // is read from ScreenInfo directly, not from the cached fields.
        if (ServerConfig.getClientKey().equals("1005")) {
            backgroundName = "combak_320.png";
        } else if (ServerConfig.getClientKey().equals("1001")) {
            backgroundName = "combak_240.png";
        } else if (ServerConfig.getClientKey().equals("1002")) {
            backgroundName = "combak_640.png";
        } else if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 480) {
            backgroundName = "combak_480.png";
        } else if (ScreenInfo.getHeight() == 360 && ScreenInfo.getWidth() == 640) {
            backgroundName = "combak_640.png";
        } else if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 240) {
            backgroundName = "combak_240.png";
        } else if (ScreenInfo.getHeight() == 240 && ScreenInfo.getWidth() == 320) {
            backgroundName = "combak_320.png";
        } else if (ScreenInfo.getHeight() == 480 && (ScreenInfo.getWidth() == 800
                || ScreenInfo.getWidth() == 854)) {
            backgroundName = "combak_800.png";
        } else if (ScreenInfo.getHeight() == 600 && ScreenInfo.getWidth() == 800) {
            backgroundName = "combak_800.png";
        } else if (ScreenInfo.getHeight() == 768 && ScreenInfo.getWidth() == 1024) {
            backgroundName = "combak_800.png";
        } else if (ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 240) {
            backgroundName = "combak_240.png";
        } else if (ScreenInfo.getHeight() >= 240 && ScreenInfo.getHeight() <= 320
                && ScreenInfo.getWidth() <= 480) {
            backgroundName = "combak_480.png";
        } else if (ScreenInfo.getHeight() >= 320 && ScreenInfo.getHeight() <= 360
                && ScreenInfo.getWidth() <= 640) {
            backgroundName = "combak_640.png";
        } else if (ScreenInfo.getHeight() >= 360 && ScreenInfo.getHeight() <= 480
                && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
            backgroundName = "combak_800.png";
        } else if (ScreenInfo.getHeight() >= 480 && ScreenInfo.getHeight() <= 600
                && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
            backgroundName = "combak_800.png";
        } else if (ScreenInfo.getHeight() >= 600) {
            backgroundName = "combak_800.png";
        } else {
            backgroundName = "combak_800.png";
        }
        GraphicsFacade.cacheImageFile(backgroundName);
    }

    public static void drawBackgroundRegion(int srcX, int srcY, int x, int y, int width, int height) {
        GraphicsFacade.drawImageRegion(backgroundName, srcX, srcY, width, height, 0, x, y, 0);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    // 0 while no drag is in progress.
    public static int getDragMode() {
        return dragging ? 1 : 0;
    }

    // Keypad mode: the soft-key hints, confirm at the bottom left and return at the bottom right.
    public static void drawCursorHints() {
        ResHub.drawRes(2570, 0, screenHeight, 36);
        ResHub.drawRes(2547, screenWidth, screenHeight, 40);
    }

    /**
     * Centres the background image using the cached width and the live screen height, and draws it
     * only in screen state 1.
     */
    public static void drawBackgroundImage() {
        if (getScreenState() == 1) {
            GraphicsFacade.drawImage(backgroundName, (screenWidth
                    - GraphicsFacade.getImageWidth(backgroundName)) / 2,
                    (ScreenInfo.getHeight() - GraphicsFacade.getImageHeight(backgroundName)) / 2,
                    0, 0);
        }
    }

    /**
     * Chooses one panel draw call from the GameFlow state. Any state not listed draws nothing, and
     * screen state 1 skips this method entirely.
     */
    public static void dispatchScreen() {
        if (getScreenState() != 1) {
            if (GameFlow.getState() == 32) {
                MilitaryScreen.drawMenu();
            } else if (GameFlow.getState() == 24) {
                GameMenuScreen.drawMenu();
            } else if (GameFlow.getState() == 42) {
                RoleManager.drawMainMenu();
            } else if (GameFlow.getState() == 10) {
                CityMenu.drawCityWarPanel();
            } else if (GameFlow.getState() == 8) {
                CountryPanel.drawMain();
            } else if (GameFlow.getState() == 20) {
                AllianceScreen.drawMenu();
            } else if (GameFlow.getState() == 28) {
                MallPanel.drawMainPanel();
            } else if (GameFlow.getState() == 26) {
                MarketScreen.drawMain();
            } else if (GameFlow.getState() == 22) {
                AchievementTaskScreen.drawMenuTabs();
            } else if (GameFlow.getState() == 12) {
                FiefPanel.drawPanel();
            }
        }
    }

    /**
     * Multiplying by 100 and dividing by 100 leaves the size unchanged. For example, 800x480 gives
     * mode 0, 800x600 and 1024x768 give 3, 1024x500 gives 1, and 640x960 gives 2.
     */
    public static void computeLayoutMode() {
        int width = screenWidth * 100 / 100;
        int height = screenHeight * 100 / 100;
        if (width <= 800 && height < 600) {
            layoutMode = 0;
        } else if (width >= 800 && height >= 600) {
            layoutMode = 3;
        } else if (width > 800 && height < 600) {
            layoutMode = 1;
        } else if (width < 800 && height >= 600) {
            layoutMode = 2;
        } else {
            layoutMode = 0;
        }
    }

    public static byte getLayoutMode() {
        return layoutMode;
    }
}
