/*
 * Runs a shop screen that has eight goods tabs filled from the server, plus a separate
 * silver-goods sub-screen, all driven by the byte currentState. Each frame, update() routes input
 * through updateState and draw() routes painting through drawState, and both pick their branch
 * from that same state. open() drops cached goods and builds the layout. Choosing a tab sends
 * requestGoods; parseGoodsPacket stores each reply under its tab number and rebuilds the list rows
 * only when the reply is for the tab on screen. Confirming a row hands the item's fields to
 * FiefPanel's trade screen, while other states defer to Recharge, RoleManager or the silver
 * sub-screen. Every field is static, so all callers share one set of panel state.
 */
package unnamed;

import valneRen.game.Recharge;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

public class MallPanel {
    /**
     * Read once when the class initializes, so a later change in screen size is not reflected here
     * or in the two units derived below.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Horizontal unit scaled from a 240-wide reference, for example a 480-pixel-wide screen gives
     * 480*5/240 = 10; layoutPanel turns it into a button width of 2*unit+40 = 60.
     */
    static int buttonUnit = (screenWidth * 5) / 240;
    /**
     * Vertical counterpart on a 320-high reference: a 640-pixel-high screen gives 640*5/320 = 10.
     */
    static int verticalUnit = (screenHeight * 5) / 320;
    static String panelKey = "MallPanel";
    static String openTextKey = "commalltxopen";
    /**
     * Which control has focus, read by handleCursorAction: 0 opens Recharge, 1 trades the selected
     * list row, 2 asks for the previous page, 3 asks for the next page, 5 leaves the panel and 6
     * opens the VIP panel. 4 has no action, and handleGuideChoice can also set -1.
     */
    static int focusIndex;
    /**
     * Set to 1 by checkGuideStatus on a touch; while it is 0, handleGuideChoice only moves focus
     * to the list.
     */
    static int guideShown;
    /**
     * Tab index 0–7 last seen from WidgetManager. -1 means none, so the next handleMainInput
     * treats whatever tab is selected as a change and loads or refills its list.
     */
    static int category;
    /**
     * Height of the title box above the list, set in layoutPanel to two and a half font heights
     * (font 20 gives 50).
     */
    static int titleHeight;
    /**
     * Rectangles as {x, y, width, height} in screen pixels, built by layoutPanel and hit-tested in
     * handleMainInput; the buy rectangle is drawn with focus 0 and, like focus 0, leads to
     * Recharge.
     */
    static int[] buyButtonRect;
    static int[] rechargeButtonRect;
    static int[] closeButtonRect;
    static int[] prevButtonRect;
    static int[] nextButtonRect;
    static int[] pageLabelRect;
    static String listKey = "malllist";
    /**
     * Centred display area, its inner panel, and the list area below the tab bar, all {x, y,
     * width, height} as shorts.
     */
    static short[] screenRect;
    static short[] panelRect;
    static short[] listRect;
    /**
     * Height in pixels that fillTabN passes to ListWidget for each row and that drawMainPanel uses
     * to draw and cull rows; layoutPanel sets it to 60.
     */
    static int rowHeight;
    /**
     * Row index decoded from ListWidget.update's return code, used only to place the focus
     * highlight; trades use selectedItem instead.
     */
    static int selectedRow;
    static int scrollRow;
    static short[] spareShorts;
    /**
     * Page number that the next request for the current tab will ask for; it is seeded from the
     * tab's cached current page when the tab is switched to.
     */
    static int page;
    /**
     * Item counts of the last reply for each of tabs 1–8, used by fillTab1–fillTab8 as the number
     * of rows to add.
     */
    static int tab1Count;
    static int tab2Count;
    static int tab3Count;
    static int tab4Count;
    static int tab5Count;
    static int tab6Count;
    static int tab7Count;
    static int tab8Count;
    /**
     * Arrow image whose size sizes the previous/next menu lines and which drawSilverMall draws for
     * both page arrows.
     */
    static short arrowIconId = (short) 4468;
    /**
     * Indexed by tab number 1–8 (slot 0 is never filled by a tab reply); each entry is {total
     * pages, current page} as sent by the server, and null until that tab's reply arrives.
     */
    static short[][] tabPages;
    /**
     * Parallel per-tab arrays: for tab t, entry i of each array describes the same item, in the
     * order id, name code, value, count, extra. A null tab row means that tab has not been loaded
     * yet.
     */
    static long[][] tabItemIds;
    static int[][] tabItemValues;
    static short[][] tabItemNames;
    static short[][] tabItemCounts;
    static short[][] tabItemExtras;
    /**
     * Eight icon pairs, one per tab, handed to WidgetManager.addTab in order, so pair k is tab
     * index k and server tab k+1.
     */
    static final short[][] buttonIconIds = new short[][]{new short[]{(short) 2367, (short) 2366}, new short[]{(short) 2373, (short) 2372}, new short[]{(short) 2129, (short) 2128}, new short[]{(short) 2162, (short) 2156}, new short[]{(short) 2161, (short) 2155}, new short[]{(short) 2160, (short) 2154}, new short[]{(short) 2229, (short) 2228}, new short[]{(short) 3231, (short) 3232}};
    /**
     * {total pages, current page} for the silver sub-screen; parseGoodsPacket lifts a current page
     * of 0 to 1 and caps it at the total.
     */
    static short[] silverPageInfo;
    /**
     * Silver-goods arrays, laid out like the per-tab arrays but holding only the page last
     * received.
     */
    static long[] silverItemIds;
    static int[] silverItemValues;
    static short[] silverItemNames;
    static short[] silverItemCounts;
    static short[] silverItemExtras;
    static String silverItemListKey = "itemlistsilvermall";
    static String silverComListKey = "comlistsilvermall";
    /**
     * Number of silver items in the last reply, used by fillSilverList as the row count.
     */
    static int silverItemCount;
    /**
     * Server tab number 1–8 matching category+1; it stays 0 until the first tab is chosen, and
     * then drawMainPanel shows "0/0" and no placeholder text.
     */
    static int activeTab;
    /**
     * Index into the current item arrays used to start a trade. In the main list it comes from
     * ListWidget.getSelected; in the silver list it comes from the decoded update code.
     */
    static int selectedItem;
    /**
     * True from a page request until the next tab reply is parsed. While it is set, the empty list
     * shows the loading text and the glass overlay stays on.
     */
    static boolean needsRefresh;
    /**
     * Recomputed on every drawMainPanel from whether each tab's item array is null; true means
     * that tab is not loaded, which blocks paging and keeps the glass overlay on while the tab is
     * active.
     */
    static boolean tab1Empty;
    static boolean tab2Empty;
    static boolean tab3Empty;
    static boolean tab4Empty;
    static boolean tab5Empty;
    static boolean tab6Empty;
    static boolean tab7Empty;
    static boolean tab8Empty;
    static int scratchValue;
    static short[] silverListRect;
    /**
     * 0 while the silver item list has focus, 1 while its button row has it.
     */
    static int silverFocusMode;
    /**
     * True from a silver request until drawSilverMall sees silverItemIds filled again; while set,
     * the page label reads "0/0" and silverPage is not resynced.
     */
    static boolean silverRefresh;
    /**
     * Silver page number asked for by the previous/next buttons, and resynced from silverPageInfo
     * once data is present.
     */
    static int silverPage;
    static int pendingX;
    static int pendingY;
    static int pendingZ;
    /**
     * open() sets this to 1; until then update and draw skip the panel and only service the tip
     * box.
     */
    static byte activeFlag;

    /**
     * Dropping tabPages makes parseGoodsPacket allocate fresh nine-slot arrays on the next reply,
     * and makes handleMainInput fall back to page 1 when a tab is chosen.
     */
    static void clearTabData() {
        tabPages = (short[][]) null;
        tabItemIds = (long[][]) null;
        tabItemValues = (int[][]) null;
        tabItemNames = (short[][]) null;
        tabItemCounts = (short[][]) null;
        tabItemExtras = (short[][]) null;
    }

    /**
     * The order matters: cached goods are cleared before layoutPanel resets category to -1, so the
     * first update sees a tab change and requests the selected tab again instead of showing stale
     * rows.
     */
    public static void open() {
        activeFlag = (byte) 1;
        clearTabData();
        layoutPanel();
        setMainState();
        UiState.setEnabledIfSmall(false);
    }

    /**
     * Setting category to -1 before selecting makes the next handleMainInput reload or refill tab
     * i even when i is already the selected tab.
     */
    public static void showPanel(int i) {
        String str = panelKey;
        category = -1;
        WidgetManager.select(str, i);
    }

    /**
     * State codes for currentState. 2 is the goods list, 4 the trade screen for a list item, 20 a
     * RoleManager popup, 22 the RoleManager screen, 24 Recharge, 25 the silver sub-screen and 26
     * the trade screen for a silver item. The other values make update return -1 and draw nothing
     * of their own.
     */
    static final byte STATE_1 = (byte) 1;
    static final byte STATE_2 = (byte) 2;
    static final byte STATE_4 = (byte) 4;
    static final byte STATE_6 = (byte) 6;
    static final byte STATE_8 = (byte) 8;
    static final byte STATE_10 = (byte) 10;
    static final byte STATE_12 = (byte) 12;
    static final byte STATE_14 = (byte) 14;
    static final byte STATE_16 = (byte) 16;
    static final byte STATE_18 = (byte) 18;
    static final byte STATE_20 = (byte) 20;
    static final byte STATE_22 = (byte) 22;
    static final byte STATE_24 = (byte) 24;
    static final byte STATE_25 = (byte) 25;
    static final byte STATE_26 = (byte) 26;
    static byte currentState;

    static void setMainState() {
        currentState = STATE_2;
    }

    /**
     * Returns -1 while the panel stays open. Other values come only from RoleManager.run or
     * Recharge.run and are passed up to the caller. While a tip is showing, panel input is held
     * back; the frame on which pollTimeout reports a result closes the tip and still returns -1.
     */
    public static int update() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else if (activeFlag == 1) {
            return updateState();
        }
        return -1;
    }

    /**
     * Dispatches one frame of input by currentState. Sub-screens hand control back by returning a
     * finishing code, and this method then moves currentState to the right parent state.
     */
    static int updateState() {
        if (currentState == STATE_2) {
            return handleMainInput();
        }
        if (currentState == STATE_4) {
            // runShop result 0 returns to the goods list. Result 1 sets the remove flag and opens
            // a RoleManager popup with text 53, handled in STATE_20. Any other result keeps the
            // trade screen running.
            int updateShop = FiefPanel.runShop();
            if (updateShop == 0) {
                currentState = STATE_2;
                // a click left pending by the buy panel's back key (it marks the timer) is not the list's
                TipDialog.resetTimer();
            } else if (updateShop == 1) {
                FiefPanel.setRemoveFlag(1);
                currentState = STATE_20;
                RoleManager.showPopup(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), (short) 3117, null, null, (short) 3111, true);
            }
            return -1;
        } else if (currentState == STATE_6) {
            return -1;
        } else {
            if (currentState == STATE_8) {
                return -1;
            }
            if (currentState == STATE_10) {
                return -1;
            }
            if (currentState == STATE_12) {
                return -1;
            }
            if (currentState == STATE_14) {
                return -1;
            }
            if (currentState == STATE_16) {
                return -1;
            }
            if (currentState == STATE_20) {
                // Popup choice 0 goes back to the goods list. Choice 1 leaves for RoleManager's
                // menu panel 3 under GameFlow state 42. Any other value keeps polling on the next
                // frame.
                int pollInfoSelection = RoleManager.pollInfoSelection();
                if (pollInfoSelection == 0) {
                    currentState = STATE_2;
                } else if (pollInfoSelection == 1) {
                    currentState = STATE_22;
                    RoleManager.init();
                    RoleManager.setMainMenuPanel(3);
                    GameFlow.setState(42);
                }
                return -1;
            } else if (currentState == STATE_22) {
                // From here on, RoleManager.run decides this method's return value, so its exit
                // codes reach update's caller unchanged.
                return RoleManager.run();
            } else {
                if (currentState == STATE_24) {
                    // A nonzero Recharge result is passed straight up; 0 means Recharge is done,
                    // and control returns to the goods list.
                    int run = Recharge.run();
                    if (run != 0) {
                        return run;
                    }
                    currentState = STATE_2;
                    return -1;
                } else if (currentState == STATE_25) {
                    // The result is -1 or the cursor index of the silver button row: 0 (first
                    // button) and 3 (close) both return to the goods list, 1 is previous page and
                    // 2 is next page.
                    int handleSilverInput = handleSilverInput();
                    if (handleSilverInput == 0) {
                        currentState = STATE_2;
                    } else if (handleSilverInput == 1) {
                        // Page changes stay within 1 to the server's total: at page 1 of 3,
                        // previous does nothing; at page 2, next asks for page 3. Clearing
                        // silverItemIds and the rows makes drawSilverMall show loading until the
                        // reply refills them.
                        if (silverPage > 1) {
                            silverPage--;
                            silverRefresh = true;
                            silverItemIds = null;
                            ListWidget.clearRows(silverItemListKey);
                            requestGoods(9, silverPage);
                        }
                    } else if (handleSilverInput == 2) {
                        if (silverPage < silverPageInfo[0]) {
                            silverPage++;
                            silverRefresh = true;
                            silverItemIds = null;
                            ListWidget.clearRows(silverItemListKey);
                            requestGoods(9, silverPage);
                        }
                    } else if (handleSilverInput == 3) {
                        currentState = STATE_2;
                    }
                    return -1;
                } else if (currentState != STATE_26) {
                    return -1;
                } else {
                    // Silver trades differ from STATE_4 only on result 0, which returns to the
                    // silver sub-screen rather than the goods list; result 1 takes the same popup
                    // path.
                    int updateShop2 = FiefPanel.runShop();
                    if (updateShop2 == 0) {
                        currentState = STATE_25;
                        return -1;
                    } else if (updateShop2 != 1) {
                        return -1;
                    } else {
                        FiefPanel.setRemoveFlag(1);
                        currentState = STATE_20;
                        RoleManager.showPopup(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), (short) 3117, null, null, (short) 3111, true);
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * The tip box is drawn after the panel, so it always sits on top of whatever state is showing.
     */
    public static void draw() {
        if (activeFlag == 1) {
            drawState();
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Paints one frame by currentState. The dragging flag, set when a trade or Recharge opens,
     * fills the whole screen with the input mode's colour pair each frame. Only the goods-list
     * state clears it, so after returning, that fill happens for one more frame.
     */
    static void drawState() {
        UiState.flushBuffer();
        if (currentState != STATE_2) {
            UiState.dispatchScreen();
        }
        if (UiState.dragging) {
            if (currentState == STATE_2) {
                UiState.dragging = false;
            }
            UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0], UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (currentState == STATE_2) {
            drawMainPanel();
        } else if (currentState == STATE_4) {
            FiefPanel.drawShop();
        } else if (currentState == STATE_6) {
        } else {
            if (currentState == STATE_8) {
                return;
            }
            if (currentState == STATE_10) {
                return;
            }
            if (currentState == STATE_12) {
                return;
            }
            if (currentState == STATE_14) {
                return;
            }
            if (currentState == STATE_16) {
                return;
            }
            if (currentState == STATE_20) {
                RoleManager.drawPopup();
            } else if (currentState == STATE_22) {
                RoleManager.draw();
            } else if (currentState == STATE_24) {
                Recharge.draw();
            } else if (currentState == STATE_25) {
                drawSilverMall();
            } else if (currentState == STATE_26) {
                FiefPanel.drawShop();
            }
        }
    }

    /**
     * Releases RollField resources; handleCursorAction calls this when the panel is left with
     * focus 5.
     */
    public static void destroy() {
        RollField.destroy();
    }

    static void initButtons() {
        String[] strArr = new String[]{"TxsliverMall", "TxupPage", "TxdownPage", "TxmallReturn", "QdianMall", "OpenHuangzhuan"};
        String[] strArr2 = new String[]{"白银商城", "上页", "下页", "返回", "Q\t点充值", "开通黄钻"};
        short[] sArr = new short[]{(short) 6746, (short) -1, (short) -1, (short) 2547, (short) -1, (short) -1};
        short[] sArr2 = new short[]{(short) 6746, (short) -1, (short) -1, (short) 2547, (short) -1, (short) -1};
        String str = openTextKey;
        // The list is removed before it is added, so each call starts from an empty list rather
        // than adding more lines.
        MenuManager.removeList(str, true);
        MenuManager.addList(str);
        for (int i = 0; i < strArr.length; i++) {
            if (i == 0) {
                TextItemStore.addIconItem(strArr[i], 8, sArr[i], sArr2[i], strArr2[i], UiState.iconSize);
                MenuManager.addPositionedLine(openTextKey, strArr[i], panelRect[0] + 5, (panelRect[1] + panelRect[3]) + 5);
            } else if (i == 1 || i == 2) {
                // The arrow lines are sized to the arrow image, so their hit area matches the
                // arrow drawn for them.
                int height = ResHub.getImageHeight(arrowIconId, 0);
                int imageWidth = ResHub.getImageWidth(arrowIconId, 0);
                TextItemStore.addTextItem(strArr[i], imageWidth, height);
                if (i == 1) {
                    MenuManager.addPositionedLine(openTextKey, strArr[i], ((panelRect[0] + (panelRect[2] / 2)) - UiState.iconSize) - imageWidth, (panelRect[1] + panelRect[3]) + 5);
                } else if (i == 2) {
                    MenuManager.addPositionedLine(openTextKey, strArr[i], (panelRect[0] + (panelRect[2] / 2)) + UiState.iconSize, (panelRect[1] + panelRect[3]) + 5);
                }
            } else if (i == 3) {
                TextItemStore.addIconItem(strArr[i], 8, sArr[i], sArr2[i], strArr2[i], UiState.iconSize);
                MenuManager.addPositionedLine(openTextKey, strArr[i], ((panelRect[0] + panelRect[2]) - UiState.iconSize) - 5, (panelRect[1] + panelRect[3]) + 5);
            } else if (i >= 4) {
                TextItemStore.addTextItem(strArr[i], (UiState.iconSize * 3) / 2, TipDialog.getFrameHeight(8));
                if (i == 4) {
                    MenuManager.addPositionedLine(openTextKey, strArr[i], ((panelRect[0] + panelRect[2]) - ((UiState.iconSize * 3) / 2)) - GraphicsFacade.getImageWidth("vip/vipPay"), (panelRect[1] + panelRect[3]) + UiState.lineHeight + 10);
                } else if (i == 5) {
                    MenuManager.addPositionedLine(openTextKey, strArr[i], ((panelRect[0] + panelRect[2]) - ((UiState.iconSize * 3) / 2)) - 10, (panelRect[1] + panelRect[3]) + UiState.lineHeight + 10);
                }
            }
        }
    }

    static int checkGuideStatus() {
        int i = 2;
        if (UiState.pollTouch() == 1) {
            guideShown = 1;
            MenuManager.setCursor(openTextKey, 3);
        } else {
            String pollLine = MenuManager.pollLine(openTextKey, focusIndex != 1 ? 2 : 3);
            if (!pollLine.endsWith("2")) {
                i = pollLine.endsWith("1") ? 1 : -1;
            }
        }
        return i;
    }

    /**
     * Maps the openTextKey cursor to an action. Cursor 0 opens the silver sub-screen, 1 and 2 set
     * the page focus codes, 3 sets focus 5 (leave), and 4 and 5 open ShopRouter screens; the last
     * gets argument 1 only for vipType 2. Cursor values outside 0–5 change nothing.
     */
    static void handleGuideChoice() {
        if (guideShown == 0) {
            focusIndex = 1;
        } else if (MenuManager.getCursor(openTextKey) == 0) {
            currentState = STATE_25;
            initSilverMall();
            focusIndex = -1;
        } else if (MenuManager.getCursor(openTextKey) == 1) {
            focusIndex = 2;
        } else if (MenuManager.getCursor(openTextKey) == 2) {
            focusIndex = 3;
        } else if (MenuManager.getCursor(openTextKey) == 3) {
            focusIndex = 5;
        } else if (MenuManager.getCursor(openTextKey) == 4) {
            focusIndex = -1;
            ShopRouter.openQPointRecharge();
        } else if (MenuManager.getCursor(openTextKey) == 5) {
            focusIndex = -1;
            ShopRouter.openYellowDiamond(VipManager.vipType == 2 ? 1 : 0);
        }
    }

    /**
     * Builds every rectangle from the screen and font sizes. For example, on a 480-wide screen
     * with a 400×300 display area, screenRect starts at x 40. With font height 20 and cellWidth
     * 30, panelRect is 380 wide and 300−40−4−30−5 = 221 high, leaving room below it for the button
     * row.
     */
    static void layoutPanel() {
        // A fresh layout always starts at page 1 with 60-pixel rows.
        page = 1;
        rowHeight = 60;
        int cellWidth = TipDialog.getFrameHeight(8);
        int buttonWidth = buttonUnit * 2 + 40;
        int tabBarHeight = ResHub.getImageHeight(1876, 0);
        int width = ScreenInfo.getWidth();
        int height = ScreenInfo.getHeight();
        short[] computeDisplaySize = UiState.computeDisplaySize();
        short s = computeDisplaySize[0];
        short s2 = computeDisplaySize[1];
        screenRect = new short[]{(short) ((width - s) / 2), (short) ((height - s2) / 2), (short) s, (short) s2};
        // The panel sits one font line plus 10 below the display area's top. Its height gives up
        // two font lines, the 4-pixel and 5-pixel margins and one button height, so the bottom
        // buttons fit inside screenRect.
        panelRect = new short[]{(short) (screenRect[0] + 10), (short) (screenRect[1] + GraphicsFacade.getFontHeight() + 10), (short) (screenRect[2] - 20), (short) (screenRect[3] - GraphicsFacade.getFontHeight() * 2 - 4 - cellWidth - 5)};
        listRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + tabBarHeight + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - tabBarHeight - 10)};
        // Spacing between four equal buttons across the panel: a 380-wide panel with 60-wide
        // buttons gives (380−240)/3 = 46.
        int gap = (panelRect[2] - buttonWidth * 4) / 3;
        titleHeight = (GraphicsFacade.getFontHeight() * 5) / 2;
        int listTop = listRect[1] + titleHeight + 5;
        // The expression reduces to panelRect[1] + titleHeight/2 (for example 50 + 50/2 = 75),
        // placing the button at the title box's right-hand side; the recharge button below sits
        // cellWidth+2 lower.
        buyButtonRect = new int[]{panelRect[0] + panelRect[2] - buttonWidth - 10, ((panelRect[1] - GraphicsFacade.getFontHeight()) * 2 + GraphicsFacade.getFontHeight() * 4 + titleHeight - GraphicsFacade.getFontHeight() * 2) / 2, buttonWidth, cellWidth};
        rechargeButtonRect = new int[]{panelRect[0] + panelRect[2] - buttonWidth - 10, ((panelRect[1] - GraphicsFacade.getFontHeight()) * 2 + GraphicsFacade.getFontHeight() * 4 + titleHeight - GraphicsFacade.getFontHeight() * 2) / 2 + cellWidth + 2, buttonWidth, cellWidth};
        // The close button is right-aligned 2 pixels inside the panel edge, and the previous
        // button, next button and page label run left to right from x+5, one button width plus one
        // gap apart.
        closeButtonRect = new int[]{(short) (panelRect[0] + panelRect[2] - (buttonUnit * 2 + 40) - 2), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) cellWidth};
        prevButtonRect = new int[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) cellWidth};
        nextButtonRect = new int[]{(short) (panelRect[0] + 5 + buttonWidth + gap), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) cellWidth};
        pageLabelRect = new int[]{(short) (gap * 2 + (panelRect[0] + 5 + buttonWidth * 2)), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) cellWidth};
        String str = panelKey;
        WidgetManager.remove(str);
        WidgetManager.create(str, panelRect);
        // Adds eight tabs, one per buttonIconIds pair, so tab index k matches server tab k+1
        // everywhere else in this class.
        for (int i3 = 0; i3 < 8; i3++) {
            WidgetManager.addTab(str, buttonIconIds[i3], null);
        }
        ListWidget.clearAll();
        // The list starts below the title box (listTop) and reaches to 7 pixels above the panel's
        // bottom edge, 20 pixels narrower than the panel to leave room for the scrollbar.
        short[] sArr2 = new short[]{(short) (panelRect[0] + 5), (short) listTop, (short) (panelRect[2] - 20), (short) (panelRect[1] + panelRect[3] - listTop - 7)};
        ListWidget.create(listKey, sArr2);
        focusIndex = 0;
        selectedRow = 0;
        scrollRow = 0;
        // With category at -1, the next handleMainInput treats the selected tab as newly chosen
        // and requests or refills it.
        category = -1;
        UiState.layoutButton();
    }

    /**
     * Handles one frame of the goods list and always returns -1. On a frame where checkTimer
     * returns 0, a tap on a button sets focusIndex and marks the timer, and the action runs in
     * handleCursorAction on the frame where checkTimer returns 2. Key code 65536, or confirming a
     * list row, runs the focused action on the same frame.
     */
    static int handleMainInput() {
        boolean z = false;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // The close check comes first, so the key and touch conditions that are repeated in
            // the recharge test below never reach it.
            if (ViewBridge.pressKey(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
                focusIndex = 5;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2], rechargeButtonRect[3]) || ViewBridge.isKeyDown(262144) || UiState.pollTouch() == 1) {
                focusIndex = 6;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], nextButtonRect[3])) {
                focusIndex = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, prevButtonRect[0], prevButtonRect[1], prevButtonRect[2], prevButtonRect[3])) {
                focusIndex = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, buyButtonRect[0], buyButtonRect[1], buyButtonRect[2], buyButtonRect[3])) {
                focusIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                // Arrow keys move focus only while the list does not have it; while focusIndex is
                // 1, ListWidget.update below handles them.
                if (focusIndex != 1) {
                    if (ViewBridge.isKeyDown(65536)) {
                        ViewBridge.resetInput();
                        z = true;
                    } else if (ViewBridge.isKeyDown(1)) {
                        if (focusIndex == 6) {
                            focusIndex = 0;
                        } else if (focusIndex == 5) {
                            focusIndex = 3;
                        } else if (focusIndex != 0) {
                            if (focusIndex == 2) {
                                if (ListWidget.getCount(listKey) <= 0) {
                                    focusIndex = 6;
                                } else {
                                    focusIndex = 1;
                                }
                            } else {
                                focusIndex--;
                            }
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (focusIndex == 3) {
                            focusIndex = 5;
                        } else if (focusIndex == 5) {
                            focusIndex = 5;
                        } else if (focusIndex == 0) {
                            focusIndex = 6;
                        } else if (focusIndex == 6) {
                            if (ListWidget.getCount(listKey) <= 0) {
                                focusIndex = 2;
                            } else {
                                focusIndex = 1;
                            }
                        } else {
                            focusIndex++;
                        }
                        ViewBridge.resetInput();
                    }
                }
                String str = panelKey;
                // Tab selection changes only when the tab index differs from category. The page
                // then comes from the tab's cached current page if that tab has been loaded, else
                // 1, and the tab's list is either refilled from cache or cleared while page 1 is
                // requested.
                WidgetManager.update(str, 3);
                int selectedTab = WidgetManager.getSelected(str);
                if (selectedTab == category) {
                    if (category == 0 || category == 1 || category == 2 || category == 1 || category == 2 || category == 1 || category != 2) {
                    }
                } else {
                    category = selectedTab;
                    page = tabPages != null && tabPages[category + 1] != null ? tabPages[category + 1][1] : 1;
                    if (category == 0) {
                        activeTab = 1;
                        if (tabItemIds != null) {
                            if (tabItemIds[1] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(1, 1);
                            } else {
                                fillTab1();
                            }
                        } else {
                            requestGoods(1, 1);
                        }
                    } else if (category == 1) {
                        activeTab = 2;
                        if (tabItemIds != null) {
                            if (tabItemIds[2] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(2, 1);
                            } else {
                                fillTab2();
                            }
                        } else {
                            requestGoods(2, 1);
                        }
                    } else if (category == 2) {
                        activeTab = 3;
                        if (tabItemIds != null) {
                            if (tabItemIds[3] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(3, 1);
                            } else {
                                fillTab3();
                            }
                        } else {
                            requestGoods(3, 1);
                        }
                    } else if (category == 3) {
                        activeTab = 4;
                        if (tabItemIds != null) {
                            if (tabItemIds[4] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(4, 1);
                            } else {
                                fillTab4();
                            }
                        } else {
                            requestGoods(4, 1);
                        }
                    } else if (category == 4) {
                        activeTab = 5;
                        if (tabItemIds != null) {
                            if (tabItemIds[5] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(5, 1);
                            } else {
                                fillTab5();
                            }
                        } else {
                            requestGoods(5, 1);
                        }
                    } else if (category == 5) {
                        activeTab = 6;
                        if (tabItemIds != null) {
                            if (tabItemIds[6] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(6, 1);
                            } else {
                                fillTab6();
                            }
                        } else {
                            requestGoods(6, 1);
                        }
                    } else if (category == 6) {
                        activeTab = 7;
                        if (tabItemIds != null) {
                            if (tabItemIds[7] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(7, 1);
                            } else {
                                fillTab7();
                            }
                        } else {
                            requestGoods(7, 1);
                        }
                    } else if (category == 7) {
                        activeTab = 8;
                        if (tabItemIds != null) {
                            if (tabItemIds[8] == null) {
                                ListWidget.clearRows(listKey);
                                requestGoods(8, 1);
                            } else {
                                fillTab8();
                            }
                        } else {
                            requestGoods(8, 1);
                        }
                    }
                }
                selectedRow = ListWidget.update(listKey, 3);
                // selectedItem, not selectedRow, later indexes the item arrays for a trade.
                selectedItem = ListWidget.getSelected(listKey);
                // >= 10000: row confirmed, row count: moved past the end, -1: moved before the start, <= -100: row moved
                if (ListWidget.getCount(listKey) != 0) {
                    // Decoding examples: 10002 confirms row 2 and trades it on this frame; -103
                    // moves the highlight to row 3. Reaching the row count clamps to the last row
                    // and hands focus to the previous-page button, and -1 hands it to recharge.
                    // With an empty list none of these apply.
                    if (selectedRow >= 10000) {
                        selectedRow -= 10000;
                        focusIndex = 1;
                        z = true;
                    } else if (selectedRow == ListWidget.getCount(listKey)) {
                        selectedRow = ListWidget.getCount(listKey) - 1;
                        focusIndex = 2;
                    } else if (selectedRow == -1) {
                        focusIndex = 6;
                    } else if (selectedRow <= -100) {
                        selectedRow = (-selectedRow) - 100;
                        focusIndex = 1;
                    }
                }
            }
        }
        if (timerState == 2 || z) {
            handleCursorAction();
        }
        // The glass overlay stays on while a page request is pending or while the active tab has
        // no data yet.
        if (needsRefresh || ((tab1Empty && activeTab == 1) || ((tab2Empty && activeTab == 2) || ((tab3Empty && activeTab == 3) || ((tab4Empty && activeTab == 4) || ((tab5Empty && activeTab == 5) || ((tab6Empty && activeTab == 6) || ((tab7Empty && activeTab == 7) || (tab8Empty && activeTab == 8))))))))) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * Runs the action for the current focusIndex. Focus 1 needs the active tab's arrays loaded and
     * selectedItem inside them; the list holds rows only after that tab is filled, so a row can
     * only be confirmed then.
     */
    static void handleCursorAction() {
        if (focusIndex == 1) {
            currentState = STATE_4;
            // Arguments go in the order name code, id, value, count, extra, all taken from the
            // same item index in the active tab.
            FiefPanel.setupTrade(tabItemNames[activeTab][selectedItem], tabItemIds[activeTab][selectedItem], tabItemValues[activeTab][selectedItem], tabItemCounts[activeTab][selectedItem], tabItemExtras[activeTab][selectedItem]);
            UiState.dragging = true;
        } else if (focusIndex == 2) {
            if (activeTab == 1) {
                // The previous page is refused when the tab is unloaded or the server reports
                // current page 1. For example, at page 2 of 4 the rows are cleared, needsRefresh
                // shows loading, and page 1 is requested.
                if (!tab1Empty && tabPages[1][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 2) {
                if (!tab2Empty && tabPages[2][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 3) {
                if (!tab3Empty && tabPages[3][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 4) {
                if (!tab4Empty && tabPages[4][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 5) {
                if (!tab5Empty && tabPages[5][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 6) {
                if (!tab6Empty && tabPages[6][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 7) {
                if (!tab7Empty && tabPages[7][1] != 1) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (page > 1) {
                        page--;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 8 && !tab8Empty && tabPages[8][1] != 1) {
                ListWidget.clearRows(listKey);
                needsRefresh = true;
                if (page > 1) {
                    page--;
                }
                requestGoods(activeTab, page);
            }
        } else if (focusIndex == 3) {
            if (activeTab == 1) {
                // The next page is refused when the server's current page equals its total. For
                // example, at page 2 of 4, page 3 is requested; page only increases while it is
                // below the total.
                if (!tab1Empty && tabPages[1][1] != tabPages[1][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[1][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 2) {
                if (!tab2Empty && tabPages[2][1] != tabPages[2][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[2][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 3) {
                if (!tab3Empty && tabPages[3][1] != tabPages[3][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[3][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 4) {
                if (!tab4Empty && tabPages[4][1] != tabPages[4][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[4][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 5) {
                if (!tab5Empty && tabPages[5][1] != tabPages[5][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[5][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 6) {
                if (!tab6Empty && tabPages[6][1] != tabPages[6][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[6][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 7) {
                if (!tab7Empty && tabPages[7][1] != tabPages[7][0]) {
                    ListWidget.clearRows(listKey);
                    needsRefresh = true;
                    if (tabPages[7][0] > page) {
                        page++;
                    }
                    requestGoods(activeTab, page);
                }
            } else if (activeTab == 8 && !tab8Empty && tabPages[8][1] != tabPages[8][0]) {
                ListWidget.clearRows(listKey);
                needsRefresh = true;
                if (tabPages[8][0] > page) {
                    page++;
                }
                requestGoods(activeTab, page);
            }
        } else if (focusIndex != 4) {
            // Leaving clears the menus, text items and RollField before GameFlow.goBack.
            if (focusIndex == 5) {
                ViewBridge.resetInput();
                MenuManager.clear();
                TextItemStore.clear();
                destroy();
                // opened from the role's page on a city's popup (its 城主, then 宝库): the popup waits under it
                if (CityScene.cursorSlot == 4) {
                    CityMenu.reopenCityMenu();
                }
                GameFlow.goBack();
            } else if (focusIndex == 0) {
                currentState = STATE_24;
                Recharge.init();
                UiState.dragging = true;
            } else if (focusIndex == 6) {
                // The VIP panel opens without changing currentState.
                VipMenu.openVipPanel(2);
            }
        }
    }

    /**
     * Draws the goods list. It first refreshes the tabNEmpty flags from which tab arrays are null,
     * then paints background, frames, tabs, the title box, buttons and page label, and finally
     * either the rows or a placeholder. handleMainInput and handleCursorAction read those flags,
     * so the state they see is the one from the last draw.
     */
    static void drawMainPanel() {
        boolean z = tabItemIds != null;
        boolean z2;
        boolean z3;
        boolean z4;
        boolean z5;
        boolean z6;
        boolean z7;
        boolean z8;

        // A null tabItemIds means no tab reply since clearTabData, so every tab counts as empty.
        if (z) {
            if (tabItemIds[1] == null) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (tabItemIds[2] == null) {
                z3 = true;
            } else {
                z3 = false;
            }
            if (tabItemIds[3] == null) {
                z4 = true;
            } else {
                z4 = false;
            }
            if (tabItemIds[4] == null) {
                z5 = true;
            } else {
                z5 = false;
            }
            if (tabItemIds[5] == null) {
                z6 = true;
            } else {
                z6 = false;
            }
            if (tabItemIds[6] == null) {
                z7 = true;
            } else {
                z7 = false;
            }
            if (tabItemIds[7] == null) {
                z8 = true;
            } else {
                z8 = false;
            }
            if (tabItemIds[8] == null) {
                z = true;
            } else {
                z = false;
            }
        } else {
            z6 = true;
            z5 = true;
            z4 = true;
            z3 = true;
            z2 = true;
            z = true;
            z8 = true;
            z7 = true;
        }

        tab1Empty = z2;
        tab2Empty = z3;
        tab3Empty = z4;
        tab4Empty = z5;
        tab5Empty = z6;
        tab6Empty = z7;
        tab7Empty = z8;
        tab8Empty = z;

        int cellWidth = TipDialog.getFrameHeight(8);
        ScreenInfo.getWidth();
        ScreenInfo.getHeight();

        UiState.drawBackgroundImage();
        TipDialog.drawPanel9(1, screenRect[0], screenRect[1], screenRect[2], screenRect[3]);

        // Header strip behind the tabs, starting one type-9 frame above the panel; the strip below
        // it frames the bottom button row.
        TipDialog.drawPanel9(6,
                panelRect[0], panelRect[1] - TipDialog.getFrameHeight(9),
                panelRect[2], TipDialog.getFrameHeight(4) + TipDialog.getFrameHeight(9));
        TipDialog.drawPanel9(6,
                panelRect[0], panelRect[1] + panelRect[3] - 3,
                panelRect[2], cellWidth + 9);
        TipDialog.drawCenteredIcon(panelRect[0], panelRect[1] - TipDialog.getFrameHeight(9), 9, panelRect[2], 2658, false);

        UiState.drawIcon();
        WidgetManager.draw(panelKey);

        short listX = listRect[0];
        int titleBoxY = listRect[1];
        int listRowStartY = listRect[1] + titleHeight + 5;
        int panelRightEdge = panelRect[0] + panelRect[2] - 5;
        int panelWidth = panelRect[2];
        int panelBottomEdge = panelRect[1] + panelRect[3];

        TipDialog.drawPanel9(5, panelRect[0] + 5, titleBoxY, panelRect[2] - 10, titleHeight);
        // Vertically centres two font lines in the title box: with titleHeight 50 and font height
        // 20, the first line starts 5 pixels below the box top.
        int lastSyncY = titleBoxY + (titleHeight - (GraphicsFacade.getFontHeight() * 2)) / 2;

        // The width of icon 2005 sets the text indent on both lines, so the two values align even
        // though the first line is drawn with icon 2006.
        int prefixWidth = ResHub.getImageWidth(2005, 0);
        ResHub.getImageHeight(2005, 0);
        ResHub.drawRes(2006, listX + 5, lastSyncY + 2, 0);
        TipDialog.drawTextLine("：" + AccountSettings.getLastSyncTime(), listX + prefixWidth + 10, lastSyncY, 0, 8321219);
        ResHub.drawRes(2005, listX + 5, lastSyncY + GraphicsFacade.getFontHeight() + 2, 0);
        TipDialog.drawTextLine("：" + AccountSettings.getLastCheckTime(), prefixWidth + listX + 10, lastSyncY + GraphicsFacade.getFontHeight(), 0, 8321219);

        TipDialog.drawCenteredIcon(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, focusIndex == 5);
        TipDialog.drawCenteredIcon(buyButtonRect[0], buyButtonRect[1], 8, buyButtonRect[2], 2557, focusIndex == 0);
        TipDialog.drawCenteredIcon(rechargeButtonRect[0], rechargeButtonRect[1], 8, rechargeButtonRect[2], 7995, focusIndex == 6);
        TipDialog.drawCenteredIcon(prevButtonRect[0], prevButtonRect[1], 8, prevButtonRect[2], 2612, focusIndex == 2);
        TipDialog.drawCenteredIcon(nextButtonRect[0], nextButtonRect[1], 8, nextButtonRect[2], 2617, focusIndex == 3);

        // The page label shows "current/total" from the server, for example "2/5", or "0/0" while
        // the active tab is unloaded or no tab has been chosen.
        if (activeTab == 1) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab1Empty ? "0/0" : (int) tabPages[1][1] + "/" + (int) tabPages[1][0], false);
        } else if (activeTab == 2) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab2Empty ? "0/0" : (int) tabPages[2][1] + "/" + (int) tabPages[2][0], false);
        } else if (activeTab == 3) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab3Empty ? "0/0" : (int) tabPages[3][1] + "/" + (int) tabPages[3][0], false);
        } else if (activeTab == 4) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab4Empty ? "0/0" : (int) tabPages[4][1] + "/" + (int) tabPages[4][0], false);
        } else if (activeTab == 5) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab5Empty ? "0/0" : (int) tabPages[5][1] + "/" + (int) tabPages[5][0], false);
        } else if (activeTab == 6) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab6Empty ? "0/0" : (int) tabPages[6][1] + "/" + (int) tabPages[6][0], false);
        } else if (activeTab == 7) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab7Empty ? "0/0" : (int) tabPages[7][1] + "/" + (int) tabPages[7][0], false);
        } else if (activeTab == 8) {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2],
                    tab8Empty ? "0/0" : (int) tabPages[8][1] + "/" + (int) tabPages[8][0], false);
        } else {
            TipDialog.drawLabeledBox(pageLabelRect[0], pageLabelRect[1], 8, pageLabelRect[2], "0/0", false);
        }

        int rowTop = listRowStartY;
        int rowWidth = panelRightEdge - panelRect[0] - 5;

        // With no rows, the panel shows loading text 1642 while the tab is unloaded or a page
        // request is pending, and empty text 1643 when the tab loaded with no goods.
        if (ListWidget.getCount(listKey) <= 0) {
            TipDialog.drawPanel9(5, panelRect[0] + 5,
                    panelRect[1] - GraphicsFacade.getFontHeight() + (GraphicsFacade.getFontHeight() * 2) + 5 + titleHeight + 5,
                    panelWidth - 10, panelBottomEdge - rowTop - 10);

            String loadingText = TextRes.get(1642, "di_\u5546\u54c1\u8bf7\u6c42", (String[][]) null);
            String emptyText = TextRes.get(1643, "di_\u6682\u65e0\u5546\u54c1", (String[][]) null);
            String msg;

            if (activeTab == 1) {
                if (tab1Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 2) {
                if (tab2Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 3) {
                if (tab3Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 4) {
                if (tab4Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 5) {
                if (tab5Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 6) {
                if (tab6Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 7) {
                if (tab7Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            } else if (activeTab == 8) {
                if (tab8Empty || needsRefresh) {
                    msg = loadingText;
                } else {
                    msg = emptyText;
                }
                TipDialog.drawShadowText(msg, listX + 5, rowTop + 10, 8321219, 0, 0);
            }
        } else {
            // The clip is saved and restored around the rows, so rows scrolled partly out of view
            // are cut at the list edge instead of drawing over the title box or buttons.
            ListWidget.drawScrollBar(listKey, panelRect[0] + rowWidth - 4, rowTop,
                    (panelRect[1] + panelRect[3]) - rowTop - 10);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(panelRect[0] + 5, rowTop - 3,
                    rowWidth, ListWidget.getBounds(listKey)[3] + 3);
            // Element 4 of the list bounds is the scroll offset subtracted from every row's y
            // below.
            short scrollOffset = ListWidget.getBounds(listKey)[4];

            for (int i = 0; i < ListWidget.getCount(listKey); i++) {
                int itemY = ListWidget.getItemY(listKey, i);
                // A row is drawn only if its bottom is below the list top and its top is within
                // the list height less one button height; for example, a row at item y 0 with
                // offset 70 and height 60 is skipped.
                if (rowHeight + itemY - scrollOffset > 0
                        && itemY - scrollOffset <= (panelRect[1] + panelRect[3]) - rowTop - 5 - cellWidth) {
                    TipDialog.drawPanel9(5, listX, rowTop + itemY - scrollOffset,
                            rowWidth - 15, rowHeight);
                    drawItemRow(i, listX, rowTop + itemY - scrollOffset, rowWidth - 15, rowHeight);
                    // The focus frame is drawn 2–3 pixels outside the row, and only while the list
                    // itself has focus.
                    if (selectedRow == i && focusIndex == 1) {
                        TipDialog.drawPanel9(3, listX - 2, rowTop + itemY - 3 - scrollOffset,
                                rowWidth - 11, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * Draws one main-list row from the active tab's arrays at the given index. The icon is centred
     * vertically, and two text lines are centred as a block: "n. name", then label 1640 with the
     * count, indented by the width of "n. " so it lines up under the name. Icon 2006 follows the
     * count, centred on the second line; index 0 is shown as "1. ".
     */
    static void drawItemRow(int index, int x, int y, int width, int rowH) {
        short iconId = TipDialog.resolveIcon(ItemConfig.getIconId(tabItemNames[activeTab][index]), 0);
        int iconHeight = ResHub.getImageHeight(iconId, 0);
        int itemWidth = ResHub.getImageWidth(iconId, 0);
        int iconHeight2 = ResHub.getImageHeight(2006, 0);
        ResHub.drawRes(iconId, x + 5, y + (rowH - iconHeight) / 2, 0);
        TipDialog.drawTextLine(index + 1 + ". " + ItemConfig.getName(tabItemNames[activeTab][index]),
                x + itemWidth + 5 + 5,
                y + (rowH - (GraphicsFacade.getFontHeight() * 2)) / 2,
                0, 8321219);
        String priceLabel = TextRes.get(1640, "di_\u4ef7\u683c", (String[][]) null);
        TipDialog.drawTextLine(priceLabel + (int) tabItemCounts[activeTab][index],
                x + itemWidth + 5 + 5 + GraphicsFacade.stringWidth(index + 1 + ". "),
                y + (rowH - (GraphicsFacade.getFontHeight() * 2)) / 2 + GraphicsFacade.getFontHeight(),
                0, 8321219);
        ResHub.drawRes(2006,
                (x + itemWidth + 5 + 5)
                        + GraphicsFacade.stringWidth(index + 1 + ". " + priceLabel + (int) tabItemCounts[activeTab][index])
                        + 5,
                y + (rowH - (GraphicsFacade.getFontHeight() * 2)) / 2 + GraphicsFacade.getFontHeight()
                        + (GraphicsFacade.getFontHeight() - iconHeight2) / 2,
                0);
    }

    /**
     * Sends packet 4353 holding a tab byte and a page short. Tabs 1–8 are the main tabs and 9 the
     * silver sub-screen. The named buffer is released right after toBytes, so each call builds a
     * fresh one.
     */
    public static void requestGoods(int tab, int page) {
        DataReader.begin("reqMallGoods");
        DataReader.writeByte("reqMallGoods", (byte) tab);
        DataReader.writeShort("reqMallGoods", (short) page);
        byte[] data = DataReader.toBytes("reqMallGoods");
        DataReader.release("reqMallGoods");
        PacketQueue.add((short) 4353, data);
    }

    /**
     * Overwrites value, count and extra for every loaded item whose id matches, in every tab, so
     * an id listed in two tabs is updated in both. The silver arrays are not touched, nothing
     * happens before any reply, and the two short arguments are narrowed by a cast.
     */
    public static void updateItem(long l, int i, int i2, int i3) {
        if (tabItemIds != null) {
            int i4 = 0;
            while (i4 < tabItemIds.length) {
                if (tabItemIds[i4] != null) {
                    for (int i5 = 0; i5 < tabItemIds[i4].length; i5++) {
                        if (tabItemIds[i4][i5] == l) {
                            tabItemValues[i4][i5] = i;
                            tabItemCounts[i4][i5] = (short) i2;
                            tabItemExtras[i4][i5] = (short) i3;
                        }
                    }
                }
                i4++;
            }
        }
    }

    /**
     * Reads a tab byte, then two page shorts, an item-count byte and that many records of long id,
     * short name code, int value, short count and short extra. Tab 9 goes to the silver arrays;
     * any other byte is used directly as an index into the nine-slot arrays, so it must be 0–8.
     */
    public static void parseGoodsPacket(String str) {
        int i;
        if (tabPages == null) {
            tabPages = new short[9][];
            tabItemIds = new long[9][];
            tabItemValues = new int[9][];
            tabItemNames = new short[9][];
            tabItemCounts = new short[9][];
            tabItemExtras = new short[9][];
        }
        byte c = DataReader.readByte(str);
        if (c == 9) {
            silverPageInfo = new short[]{DataReader.readShort(str), DataReader.readShort(str)};
            // Current page 0 becomes 1, then it is capped at the total: (3,0) becomes (3,1) and
            // (2,5) becomes (2,2). With a total of 0, the page ends as 0.
            if (silverPageInfo[1] == 0) {
                short[] sArr = silverPageInfo;
                sArr[1] = (short) (sArr[1] + 1);
            }
            if (silverPageInfo[1] > silverPageInfo[0]) {
                silverPageInfo[1] = silverPageInfo[0];
            }
            // The count is a signed byte, so a reply can carry at most 127 items.
            c = DataReader.readByte(str);
            silverItemIds = new long[c];
            silverItemValues = new int[c];
            silverItemNames = new short[c];
            silverItemCounts = new short[c];
            silverItemExtras = new short[c];
            for (i = 0; i < c; i++) {
                silverItemIds[i] = DataReader.readLong(str);
                silverItemNames[i] = DataReader.readShort(str);
                silverItemValues[i] = DataReader.readInt(str);
                silverItemCounts[i] = DataReader.readShort(str);
                silverItemExtras[i] = DataReader.readShort(str);
            }
            silverItemCount = c;
            fillSilverList();
            return;
        }
        // Page info for tabs 1–8 is stored as sent, without the silver clamping; a later reply for
        // the same tab replaces both the page info and all item arrays.
        tabPages[c] = new short[]{DataReader.readShort(str), DataReader.readShort(str)};
        byte count = DataReader.readByte(str);
        tabItemIds[c] = new long[count];
        tabItemValues[c] = new int[count];
        tabItemNames[c] = new short[count];
        tabItemCounts[c] = new short[count];
        tabItemExtras[c] = new short[count];
        for (i = 0; i < count; i++) {
            tabItemIds[c][i] = DataReader.readLong(str);
            tabItemNames[c][i] = DataReader.readShort(str);
            tabItemValues[c][i] = DataReader.readInt(str);
            tabItemCounts[c][i] = DataReader.readShort(str);
            tabItemExtras[c][i] = DataReader.readShort(str);
        }
        // Any tab reply ends the pending-page state, even one for a tab other than the active one.
        needsRefresh = false;
        if (c == 1) {
            tab1Count = count;
        } else if (c == 2) {
            tab2Count = count;
        } else if (c == 3) {
            tab3Count = count;
        } else if (c == 4) {
            tab4Count = count;
        } else if (c == 5) {
            tab5Count = count;
        } else if (c == 6) {
            tab6Count = count;
        } else if (c == 7) {
            tab7Count = count;
        } else if (c == 8) {
            tab8Count = count;
        }
        // Only a reply for the tab on screen rebuilds the list; replies for other tabs stay cached
        // until that tab is chosen.
        if (category + 1 == c) {
            if (c == 1) {
                fillTab1();
            } else if (c == 2) {
                fillTab2();
            } else if (c == 3) {
                fillTab3();
            } else if (c == 4) {
                fillTab4();
            } else if (c == 5) {
                fillTab5();
            } else if (c == 6) {
                fillTab6();
            } else if (c == 7) {
                fillTab7();
            } else if (c == 8) {
                fillTab8();
            }
        }
    }

    /**
     * Rebuilds the list with one rowHeight row per tab-1 item and selects row 0. The rows carry no
     * content; drawItemRow reads each row's data from the tab arrays by index.
     */
    static void fillTab1() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab1Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    /**
     * Same as fillTab1, for tab 2's item count.
     */
    static void fillTab2() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab2Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    static void fillTab3() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab3Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    static void fillTab4() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab4Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    static void fillTab5() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab5Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    static void fillTab6() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab6Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    static void fillTab7() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab7Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    /**
     * Same as fillTab1, for tab 8's item count.
     */
    static void fillTab8() {
        ListWidget.clearRows(listKey);
        for (int i = 0; i < tab8Count; i++) {
            ListWidget.addRow(listKey, rowHeight);
        }
        ListWidget.setSelected(listKey, 0);
    }

    /**
     * Rebuilds the silver screen's four buttons along the bottom of TipDialog's layout box,
     * recreates its item list and asks for page 0. parseGoodsPacket turns that 0 into page 1 of
     * the reply. Focus starts on the item list.
     */
    static void initSilverMall() {
        int i = 0;
        String[] strArr = new String[]{"Qdiansilvermall", "silvermalluppage", "silverdownpage", "silverclose"};
        String[] strArr2 = new String[]{"Q点商城", "上页", "下页", "关闭"};
        short[] sArr = new short[]{(short) 6745, (short) 1731, (short) 1734, (short) 2547};
        short[] sArr2 = new short[]{(short) 6745, (short) 1731, (short) 1734, (short) 2547};
        String str = silverComListKey;
        MenuManager.removeList(str, true);
        MenuManager.addList(str);
        while (i < strArr.length) {
            if (i == 0) {
                TextItemStore.addIconItem(strArr[i], 8, sArr[i], sArr2[i], strArr2[i], UiState.iconSize);
                // Every button sits lineHeight+3 above the layout bottom; the two arrows flank the
                // box centre, 15 pixels left and 5 pixels right.
                MenuManager.addPositionedLine(silverComListKey, strArr[i], TipDialog.layoutX + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - UiState.lineHeight - 3);
            } else if (i == 1 || i == 2) {
                int height = ResHub.getImageHeight(arrowIconId, 0);
                int imageWidth = ResHub.getImageWidth(arrowIconId, 0);
                TextItemStore.addTextItem(strArr[i], imageWidth, height);
                if (i == 1) {
                    MenuManager.addPositionedLine(silverComListKey, strArr[i], ((TipDialog.layoutX + 5) + ((TipDialog.layoutWidth - UiState.iconSize) / 2)) - imageWidth - 15, (TipDialog.layoutY + TipDialog.layoutHeight) - UiState.lineHeight - 3);
                } else if (i == 2) {
                    MenuManager.addPositionedLine(silverComListKey, strArr[i], (((TipDialog.layoutX + 5) + ((TipDialog.layoutWidth - UiState.iconSize) / 2)) + UiState.iconSize) + 5, (TipDialog.layoutY + TipDialog.layoutHeight) - UiState.lineHeight - 3);
                }
            } else if (i == 3) {
                TextItemStore.addIconItem(strArr[i], 8, sArr[i], sArr2[i], strArr2[i], UiState.iconSize);
                MenuManager.addPositionedLine(silverComListKey, strArr[i], ((TipDialog.layoutX + TipDialog.layoutWidth) - UiState.iconSize) - 5, (TipDialog.layoutY + TipDialog.layoutHeight) - UiState.lineHeight - 3);
            }
            i++;
        }
        ListWidget.remove(silverItemListKey);
        // The list starts 5 pixels below layoutCenterY and is 20 pixels narrower than the layout,
        // leaving room for the scrollbar drawn just past its right edge.
        silverListRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 20), (short) (TipDialog.layoutBottom - UiState.lineHeight - 15)};
        ListWidget.create(silverItemListKey, silverListRect);
        silverItemIds = null;
        if (silverItemIds == null) {
            requestGoods(9, 0);
            silverRefresh = true;
        }
        silverFocusMode = 0;
    }

    /**
     * Resets the scroll offset before adding rows, so each new page starts at its top; every row
     * is 60 pixels, independent of rowHeight.
     */
    static void fillSilverList() {
        ListWidget.clearRows(silverItemListKey);
        ListWidget.setOffset(silverItemListKey, 0);
        for (int i = 0; i < silverItemCount; i++) {
            ListWidget.addRow(silverItemListKey, 60);
        }
    }

    /**
     * Handles one frame of the silver screen. It returns the button-row cursor when a button is
     * activated with the buttons focused; otherwise it returns -1 and may open a silver trade. A
     * line ending in "2" activates on this frame, while one ending in "1" moves focus to the
     * buttons and skips the list update.
     */
    static int handleSilverInput() {
        int timerState = TipDialog.checkTimer();
        boolean z = false;
        int e;
        if (timerState == 0) {
            String line = MenuManager.pollLine(silverComListKey, silverFocusMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                timerState = 2;
            } else if (line.endsWith("1")) {
                silverFocusMode = 1;
                return -1;
            }
            String str = silverItemListKey;
            e = ListWidget.update(str, silverFocusMode != 0 ? 2 : 3);
            if (ListWidget.getCount(str) != 0) {
                // Example decodes: 10004 confirms item 4 and opens its trade; -104 moves the
                // selection to item 4. Reaching the row count passes focus to the button row.
                if (e >= 10000) {
                    selectedItem = e - 10000;
                    silverFocusMode = 0;
                    z = true;
                } else if (e == ListWidget.getCount(str)) {
                    int lastIndex = ListWidget.getCount(str) - 1;
                    silverFocusMode = 1;
                    ViewBridge.resetInput();
                } else if (e == -1) {
                    ViewBridge.resetInput();
                } else if (e <= -100) {
                    silverFocusMode = 0;
                    selectedItem = -e;
                    selectedItem -= 100;
                }
            }
        }
        if (silverRefresh) {
            TipDialog.enableGlass();
        }
        if (!(timerState == 2 || z)) {
            return -1;
        }
        if (silverFocusMode == 1) {
            return MenuManager.getCursor(silverComListKey);
        }
        if (silverFocusMode != 0) {
            return -1;
        }
        // The silverTrade flag is raised only around setupTrade and setTradeSource, so those two
        // calls see it and later FiefPanel code does not.
        currentState = STATE_26;
        FiefPanel.silverTrade = true;
        FiefPanel.setupTrade(silverItemNames[selectedItem], silverItemIds[selectedItem], silverItemValues[selectedItem], silverItemCounts[selectedItem], silverItemExtras[selectedItem]);
        FiefPanel.setTradeSource(1);
        FiefPanel.silverTrade = false;
        FiefPanel.setTabStatus(0);
        UiState.dragging = true;
        return -1;
    }

    /**
     * Syncs silverPage from the server's current page only once data is present and no request is
     * pending. Otherwise a page just asked for in updateState would be overwritten by the old
     * page's number before the reply arrives.
     */
    static void drawSilverMall() {
        if (silverItemIds != null) {
            silverRefresh = false;
        }
        if (silverPageInfo != null && !silverRefresh) {
            silverPage = silverPageInfo[1];
        }
        UiState.drawCaptionCode((short) 6746);
        // The page label, for example "2/3", is centred on the screen at the arrow row's height.
        TipDialog.drawLabeledBox((UiState.screenWidth - UiState.iconSize) / 2, MenuManager.getLineY(silverComListKey, "silvermalluppage"), 8, UiState.iconSize, silverRefresh ? "0/0" : ((int) silverPageInfo[1]) + "/" + ((int) silverPageInfo[0]), false);
        ResHub.drawRes(arrowIconId, MenuManager.getLineX(silverComListKey, "silvermalluppage"), MenuManager.getLineY(silverComListKey, "silvermalluppage"), 0);
        // Both arrows use the same image; the next-page arrow is drawn with transform 2.
        ResHub.drawRes(arrowIconId, MenuManager.getLineX(silverComListKey, "silverdownpage"), MenuManager.getLineY(silverComListKey, "silverdownpage"), 2);
        MenuManager.drawListFocused(silverComListKey, silverFocusMode == 1);
        if (ListWidget.getCount(silverItemListKey) <= 0) {
            String str = silverRefresh ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(1593, "di_暂无数据", (String[][]) null);
            TipDialog.drawTextLine(str, silverListRect[0] + 5, silverListRect[1] + 10, 0, UiState.palette[0]);
            return;
        }
        ListWidget.drawScrollBar(silverItemListKey, (silverListRect[0] + silverListRect[2]) + 5, silverListRect[1] + 7, silverListRect[3] - 14);
        int[] clipBounds = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(silverListRect[0], silverListRect[1] + 3, silverListRect[2], silverListRect[3]);
        short scroll = ListWidget.getBounds(silverItemListKey)[4];
        // Row height is element 5 of the list bounds divided by the row count, less 3; for example
        // 300 over 5 rows gives 57.
        int rowH = (ListWidget.getBounds(silverItemListKey)[5] / ListWidget.getCount(silverItemListKey)) - 3;
        int i2 = silverListRect[2] - 5;
        int i3 = silverListRect[0] + 3;
        int i4 = silverListRect[1] + 3;
        int[] colors = new int[]{8190976, UiState.palette[0], 16711680};
        for (int i5 = 0; i5 < ListWidget.getCount(silverItemListKey); i5++) {
            int f = ListWidget.getItemY(silverItemListKey, i5);
            // Rows scrolled fully above the top, or starting below the list's bottom, are skipped.
            if ((f + rowH) - scroll > 0 && f - scroll <= silverListRect[1] + silverListRect[3]) {
                short icon = TipDialog.resolveIcon(ItemConfig.getIconId(silverItemNames[i5]), 0);
                int imageWidth = ResHub.getImageWidth(icon, 0);
                int imageWidth2 = ResHub.getImageWidth(2005, 0);
                ResHub.getImageHeight(2005, 0);
                TipDialog.drawPanel9(5, i3, (i4 + f) - scroll, i2, rowH);
                // The selected row is highlighted, and its text is recoloured, only while the list
                // has focus.
                boolean z = ListWidget.getSelected(silverItemListKey) == i5 && silverFocusMode == 0;
                if (z) {
                    TipDialog.drawPanel9(3, i3, (i4 + f) - scroll, i2, rowH);
                }
                ResHub.drawRes(icon, i3 + 5, (i4 + f - scroll) + (rowH - ResHub.getImageHeight(icon, 0)) / 2, 0);
                TipDialog.drawTextLine(ItemConfig.getName(silverItemNames[i5]), i3 + 5 + imageWidth + 10, ((rowH - (UiState.fontHeight * 2)) / 2) + (i4 + f - scroll), 0, z ? 8321219 : UiState.palette[0]);
                // Silver rows show the extra value beside icon 2005 on the second line, where the
                // main list shows the count.
                String str2 = "" + (int) silverItemExtras[i5];
                int textY = (i4 + f - scroll) + ((rowH - (UiState.fontHeight * 2)) / 2);
                TipDialog.drawTextLine(str2, i3 + 5 + imageWidth + 10 + imageWidth2 + 5, UiState.fontHeight + textY, 0, z ? 8321219 : UiState.palette[0]);
                ResHub.drawRes(2005, i3 + 5 + imageWidth + 10, f + i4 - scroll + ((rowH - (UiState.fontHeight * 2)) / 2) + UiState.fontHeight + 2, 0);
            }
        }
        GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
    }

    // 购买后的黄金, 银两, 铜钱, 粮食
    static void refresh(int gold, int silver, long coin, long food) {
        // The first two values go into the AccountSettings fields that drawMainPanel prints in the
        // title box beside icons 2006 and 2005; coin and food go to Role.
        AccountSettings.setLastSyncTime(gold);
        AccountSettings.setLastCheckTime(silver);
        valneRen.data.Role.setCoin(coin);
        valneRen.data.Role.setFood(food);
    }
}
