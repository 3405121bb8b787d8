/*
 * Runs a task and achievement screen. It parses server replies into per-tab parallel arrays and
 * lays out, draws and handles input for several views: a task menu with tabs, a scrollable task
 * detail, a small action popup, and achievement lists with paging. getState (input) and
 * tickTaskPage (drawing) are the per-frame entry points; both branch on subState: 0 is the task
 * menu, 1 the task detail, 2 the action popup and 3 the achievement views, which branch again on
 * screenState. Requests are built with DataReader and queued on PacketQueue, and the on...Received
 * and apply... methods store the replies and switch subState. All state is static and shared
 * between the update and draw halves, so every draw method needs its open or init method to have
 * built its rectangles and lists first.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.comUI.RollField;

public class AchievementTaskScreen {
    /**
     * Touch and draw rectangle {x, y, w, h} of the task menu's back button, built by loadLayout or
     * lazily by drawMenuTabs.
     */
    static short[] backButtonRect;
    static short[] dailyButtonRect;
    /**
     * Focus on the task menu: 0 is the task list, 1 the back button and 2 the daily button, which
     * updateAwardState acts on and drawMenuTabs highlights.
     */
    static byte menuFocus;
    /**
     * Selected task tab. Setting it to -1 makes the next updateAwardState see a tab change and
     * rebuild the list for whichever tab the widget reports.
     */
    static byte menuTab;
    static final String MENU = "menu";
    static short taskRowHeight;
    static final String TASK_LIST = "task";
    /**
     * Row of the task list that is highlighted and opened; callers store it through byte casts, so
     * rows above 127 would wrap.
     */
    static int selectedTask;
    /**
     * Focus inside a task tab: 0 is the row list, 1 the checkScoreCom button line; updateTaskList
     * also sets -1 when the last button line is left downward.
     */
    static int listFocus;
    /**
     * Chooses the rows of the action popup: 0 gives award, check and return; 1 gives check and
     * return. handleAwardResult maps cursor positions using the same layout.
     */
    static byte popupMode;
    static final String TASK_POP = "taskpop";
    /**
     * Focus inside the task detail: 0 sends keys to the scrolling text in the "task" gauge, 1
     * sends them to the button line.
     */
    static byte taskPhase;
    static final String TASK_DETAIL = "task";
    /**
     * First index into the task tables (0 to 3), set by openTask and openTaskPopup.
     */
    static byte taskType;
    static long currentTaskId;
    /**
     * Row of currentTaskId inside the taskType tables as found by indexOfTask, or -1 when the id
     * is not listed.
     */
    static int taskIndex;
    /**
     * Activation code typed for the current task; openTask clears it to "" and handleTaskInput
     * copies in changed view text.
     */
    static String inputCode;
    /**
     * Inline guide icon as {x offset in text, y in scroll content, width, height}; null when the
     * guide has no usable icon.
     */
    static short[] awardIconRect;
    /**
     * Guide text before and after the icon marker, drawn on either side of the icon.
     */
    static String[] iconParts;
    /**
     * Which achievement view runs inside subState 3: SCREEN_ACHIEVE, SCREEN_RECEIVE or
     * SCREEN_POP_LIST.
     */
    static int screenState;
    static final int SCREEN_ACHIEVE = 0;
    static final int SCREEN_RECEIVE = 1;
    static int receiveFocus;
    /**
     * Status of the achievement shown in the receive panel; 2 adds the claim button in
     * openPopupPanel and enables claiming in updatePopupInput.
     */
    static int rankStatusLabel;
    static int popListFocus;
    static int popComFocus;
    static int popRowHeight;
    static short[] popListRect;
    static int popListCursor;
    /**
     * Popup-list row read before each ListWidget update, used to choose which tab-3 entry to open
     * or claim.
     */
    static int popListSelected;
    static boolean awardReady;
    /**
     * Task tables, indexed [tab][row] and kept parallel: loadTaskTables reallocates each tab's
     * arrays to the same length, so a row index is valid for all of them.
     */
    static long[][] taskIds;
    static String[][] taskTitles;
    static boolean[][] taskDone;
    static byte[][] taskStatus;
    /**
     * Sub-target lines of each task, [tab][row][line]; null until loadTaskDetail fills the row.
     */
    static String[][][] taskSubTargets;
    static String[][] taskDesc;
    static String[][] taskGuide;
    /**
     * Rewards of tab-0 tasks as [tab][row][reward] = {reward type, amount}; the type's sign and
     * range choose how it is named.
     */
    static int[][][][] taskRewards;
    static String[][] taskExtra;
    /**
     * Number of finished task rows, counted by loadTaskTables, or the count byte read by
     * applyAchieveList.
     */
    static int totalCount;
    public static final int SCREEN_POP_LIST = 2;
    /**
     * Where the receive panel was opened from: 0 the achievement list, 1 the popup list. It
     * decides which rank slot supplies the claimed id and where "return" goes.
     */
    static int awardSource;
    /**
     * Routing of the next onRankReceived: 0 shows the achievement list, 1 switches to game state
     * 22 and shows the popup list.
     */
    static int mode;
    /**
     * Which claim is pending for onAwardReceived: 0 a task award, then routed by awardTypeCode; 1
     * an achievement award, then the achievement list is requested again.
     */
    static int awardMode;
    static short[] prevPageRect;
    static short[] nextPageRect;
    static short[] pageInputRect;
    static short[] achieveBackRect;
    /**
     * Selected achievement tab (0 to 3, where 3 is the paged award list), or -1 before a tab has
     * been loaded.
     */
    static int currentPage;
    /**
     * Focus on the achievement screen: 0 the list, 1 previous page, 2 page box, 3 next page and 4
     * back. Key 1 and key 2 step it within 0 to 4.
     */
    static int tabSelection;
    static int cursor;
    static int rowHeight;
    static int cursorItem;
    static int listPaddingX;
    static int listPaddingY;
    static int listSpacing;
    static int awardListSize;
    static int rankItemCount;
    static int popListPadding;
    static short[] menuRect;
    /**
     * Focus in the receive panel: 0 is the scrolling text, 1 the button line.
     */
    static int achieveFlag;
    static int receiveTitleHeight;
    /**
     * Set by the trigger flag that applyAchieveList reads; together with taskIds being null, it
     * makes needsInit ask for a fresh task list.
     */
    static boolean taskLoaded;
    /**
     * 1 while a task list request queued by resetLoadState is outstanding; loadTaskTables clears
     * it.
     */
    static int loadingFlag;
    static int serverTime;
    static boolean dirtyFlag;
    /**
     * Achievement entries for up to five rank slots, [slot][row]; allocated together the first
     * time onRankReceived runs.
     */
    static long[][] rankIds;
    static long rankPoints;
    static int rankPosition;
    static int rankDone;
    static int rankTotal;
    /**
     * Per slot {page count, current page}. The code reads the current page from [1] and the total
     * from [0], the reverse of awardPages.
     */
    static short[][] rankLimits;
    static String[][] rankNames;
    /**
     * Per entry status: 0 draws as locked with a placeholder name and cannot be opened, 2 and 3
     * draw an icon, and 2 allows claiming.
     */
    static byte[][] rankStatus;
    /**
     * Tab of the last requestAchievePage, needed because an empty (-1) reply does not say which
     * slot it is for.
     */
    static int pendingIndex;
    static boolean pendingRefresh;
    static long[] awardIds;
    static String[] awardNames;
    static short[] awardIcons;
    /**
     * Paging of the award list as {current page, page count}.
     */
    static short[] awardPages;
    static long[] awardCounts;
    static String pendingCode;
    public static long lastTickTime;
    static final String ACHIEVE_TIP = "achievetip";
    static final int TIP_ID = 3374;
    static int subState;
    static final int TAB_ALL = 0;
    static final int TAB_UNFINISHED = 1;
    static final int TAB_FINISHED = 2;
    public static final int TAB_RANK = 3;
    static short[] menuFrame;
    static short[] menuPanel;
    static short[] menuList;
    /**
     * Screen size captured at class load; openTask and loadLayout read it again so later layouts
     * follow the current size.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static final int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * Scales buttons with screen width: at 240 pixels fontSize is 5, buttonWidth 50 and
     * smallButtonWidth 70; at 480 they are 10, 60 and 80.
     */
    static int fontSize = AchievementTaskScreen.screenWidth * 5 / 240;
    static int menuOffset = 0;
    static int buttonWidth = AchievementTaskScreen.fontSize * 2 + 40;
    static int smallButtonWidth = AchievementTaskScreen.fontSize * 2 + 60;
    static int textWidth = 0;
    static int detailHeight = 0;
    static int titleHeight = 0;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static boolean tip = false;
    static boolean menuEnabled = true;
    static boolean tipShown = true;
    private static final int initialScreenWidth = ScreenInfo.getWidth();
    /**
     * Two icon ids per task tab, passed to WidgetManager.addTab for each of the four tabs.
     */
    static final short[][] MENU_TAB_ICONS = {{2325, 2322}, {2324, 2321}, {2351, 2350}, {2375, 2374}};
    /**
     * Number of rows in the current task tab; -1 when no table exists yet. Draw methods treat -1
     * and 0 as empty.
     */
    static int taskCount = -1;
    static String checkScoreCom = "comCheckScore";
    static String iconName = null;
    static byte awardTypeCode = 0;
    static String labelAchieve = "lableachieve";
    static String achieveList = "achievelist";
    /**
     * One flag per achievement tab, true while a page request for that tab is outstanding. It
     * blocks further paging, makes the page box read "0/0" and chooses the empty-list message.
     */
    static boolean[] collapsedFlags = {false, false, false, false};
    static String achievePanel = "achievepanel";
    static String receiveText = "";
    static String receiveCom = "receivecom";
    static boolean receiveEnabled = true;
    static String achieveText = "";
    static String popList = "achievepoplist";
    static String popCom = "achievepopcom";
    /**
     * Per task tab, set by loadTaskTables and cleared on read by consumeTabUpdated, so each reply
     * refreshes the rows once.
     */
    static boolean[] tabLoaded = new boolean[4];
    /**
     * Task id and remaining cooldown from applyAchieveList. A cooldown of -1 means none;
     * loadTaskTables also sets -1 when the id is no longer in tab 0.
     */
    static long lastTaskId = -1L;
    static long cooldownMs = -1L;

    // Measures the detail text so the scroll window knows its content height
    static void layoutTaskText() {
        // taskType and taskIndex should point at an existing task; nothing is laid out when
        // taskIndex is -1. The height is built in the same order drawTaskDetail draws: description header and
        // text, targets header and lines, guide header and guide, reward header and rewards. Keep
        // the two methods in step, or the scroll range will not match what is drawn.
        if (iconName != null) {
            // Free the image cached for the previously laid-out task before the new guide is
            // parsed.
            GraphicsFacade.releaseImage(iconName);
        }
        iconName = null;
        iconParts = null;
        awardIconRect = null;
        if (taskIndex != -1 && taskDesc != null && taskDesc[taskType][taskIndex] != null) {
            // Content coordinates start at 0, so this height is one header line plus the wrapped
            // description.
            int y = TipDialog.measureWrappedHeight(taskDesc[taskType][taskIndex], textWidth - 20) + lineHeight;
            String[] targets = taskSubTargets[taskType][taskIndex];
            if (targets != null && targets.length > 0) {
                y = lineHeight + y;
                for (int t = 0; t < targets.length; t++) {
                    y += TipDialog.measureWrappedHeight(targets[t], textWidth - 20);
                }
            }
            String guide = taskGuide[taskType][taskIndex];
            if (guide != null && !guide.equals("")) {
                int guideY = lineHeight + y;
                // A guide holding "/icon[name]" shows an inline image; the name runs up to the
                // next "]" and gets ".png" appended. For example, "Tap /icon[btn] now" gives
                // iconName "btn.png" and iconParts {"Tap ", " now"}.
                if (guide.indexOf("/icon[") >= 0) {
                    int iconBegin = guide.indexOf("/icon[");
                    int iconEnd = guide.indexOf("]", iconBegin);
                    iconName = guide.substring(iconBegin + 6, iconEnd) + ".png";
                    // When the image resource is missing, iconParts stays null and only one line
                    // of height is reserved for the guide.
                    if (DataReader.resourceExists("/" + iconName)) {
                        GraphicsFacade.cacheImageFile(iconName);
                        // The icon's x is the pixel width of the text before the marker and its y
                        // is guideY in content coordinates; handleTaskInput turns these into
                        // screen coordinates for the touch test.
                        awardIconRect = new short[]{(short) GraphicsFacade.stringWidth(guide.substring(0, iconBegin)),
                                (short) guideY, (short) GraphicsFacade.getImageWidth(iconName),
                                (short) GraphicsFacade.getImageHeight(iconName)};
                        // With an icon the guide takes the icon's height instead of the text's
                        // wrapped height.
                        y = guideY + GraphicsFacade.getImageHeight(iconName);
                        iconParts = new String[]{guide.substring(0, iconBegin), guide.substring(iconEnd + 1)};
                    } else {
                        y = guideY + lineHeight;
                    }
                } else {
                    y = TipDialog.measureWrappedHeight(guide, textWidth - 20) + guideY;
                }
            }
            int rewardY = lineHeight + y;
            // Only tab 0 has structured rewards; the other tabs show their free extra text under
            // the reward header.
            if (taskType == 0) {
                if (taskRewards[taskType][taskIndex] != null) {
                    for (int r = 0; r < taskRewards[taskType][taskIndex].length; r++) {
                        int type = taskRewards[taskType][taskIndex][r][0];
                        int amount = taskRewards[taskType][taskIndex][r][1];
                        // A reward type of -1000 or lower holds a roster id as -type-1000, so
                        // -1003 names roster entry 3. Types -999 to -1 are currency, and zero or
                        // more is an item id.
                        if (type <= -1000) {
                            String name = UnitRoster.getLabel(-type - 1000);
                            rewardY += TipDialog.measureWrappedHeight(TextRes.get(2292, "di_\u83b7\u53d6", (String[][]) null) + name
                                    + "\uff1a" + amount, textWidth - 20);
                        } else if (type < 0) {
                            rewardY += TipDialog.measureWrappedHeight(TextRes.get(2292, "di_\u83b7\u53d6", (String[][]) null)
                                    + TextRes.get(2293, "di_\u91d1\u94b1", (String[][]) null) + "\uff1a" + amount,
                                    textWidth - 20);
                        } else {
                            String name = ItemConfig.getName(type);
                            rewardY += TipDialog.measureWrappedHeight(TextRes.get(2292, "di_\u83b7\u53d6", (String[][]) null) + name
                                    + "\uff1a" + amount, textWidth - 20);
                        }
                    }
                } else {
                    rewardY += lineHeight;
                }
            } else {
                String extra = taskExtra[taskType][taskIndex];
                if (extra != null) {
                    rewardY += TipDialog.measureWrappedHeight(extra, textWidth - 20);
                } else {
                    rewardY += lineHeight;
                }
            }
            // Index 5 is the scroll offset that drawTaskDetail subtracts; zeroing it, together
            // with index 6, starts the new text at its top.
            GaugeRegistry.getValues("task")[5] = 0;
            GaugeRegistry.getValues("task")[6] = 0;
            // The scroll range is the text width and the content height plus 20 pixels of padding
            // below the rewards.
            GaugeRegistry.setRange("task", textWidth, rewardY + 20);
        }
    }

    /**
     * Handles input for the task detail (subState 1). It moves focus between the scrolling text
     * and the button line, handles shortcut keys and the guide icon touch, and acts on pressed
     * buttons: award claims with or without the code, return goes back to the caller named by
     * awardTypeCode, and input opens the code editor.
     */
    static void handleTaskInput() {
        // The gauge gets input mode 3 when the text has focus and 2 otherwise, the same pairing
        // the other handlers pass to their focused and unfocused widgets.
        int command = GaugeRegistry.handleInput("task", taskPhase == 0 ? 3 : 2);
        // A command of 2, or scrolling to the end while the text has focus ([3] reaching [7]),
        // moves focus to the buttons.
        if (command == 2 || GaugeRegistry.getValues("task")[3] >= GaugeRegistry.getValues("task")[7] && taskPhase == 0) {
            taskPhase = 1;
            if (command == 2) {
                ViewBridge.resetInput();
            }
        }
        String text = ViewBridge.getViewText("task");
        // Only non-empty text that differs is copied, so a cleared view does not erase the stored
        // code.
        if (!text.equals("") && !text.equals(inputCode)) {
            inputCode = text;
        }
        // Key 1 on the first button line gives focus back to the text.
        if (taskPhase == 1 && MenuManager.getCursor("task") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))) {
            taskPhase = 0;
        }
        // The two shortcut keys put the cursor on the award or return line and mark the timer, as
        // the other handlers do before a delayed press.
        if (ViewBridge.isKeyPressed(131072)) {
            taskPhase = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("task", "task_aword");
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            taskPhase = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("task", "task_return");
            ViewBridge.resetInput();
        } else if (iconName != null && awardIconRect != null
                && awardIconRect[1] + awardIconRect[3] - GaugeRegistry.getValues("task")[5] >= 0
                && ViewBridge.pressKey(1, GaugeRegistry.getValues("task")[0] + awardIconRect[0],
                GaugeRegistry.getValues("task")[1] + awardIconRect[1] - GaugeRegistry.getValues("task")[5],
                awardIconRect[2], awardIconRect[3])) {
            // the guide icon was touched
            ViewBridge.resetInput();
            // An icon whose name starts with "facebook" also opens an external page. Any icon
            // touch then sends the activity request and goes back to the task menu with a waiting
            // tip.
            if (iconName.startsWith("facebook")) {
                ScreenInfo.openUrl("https://www.facebook.com/?ref=logo#!/examplepage");
            }
            sendTaskRequest(currentTaskId);
            TipDialog.showWaiting(TextRes.get(2294, "di_\u8f6c\u81f3", (String[][]) null));
            subState = 0;
            return;
        }
        // pollLine returns the line name with a suffix: "2" marks a press, "1" a focus change;
        // removing the last character gives the button name.
        String pressed = MenuManager.pollLine("task", taskPhase == 1 ? 3 : 2);
        if (pressed.endsWith("2")) {
            String button = pressed.substring(0, pressed.length() - 1);
            // a click left pending by the detail's back key (it marks the timer) is not the list's
            TipDialog.resetTimer();
            if (button.equals("task_aword")) {
                // A finished task is claimed with no code. awardTypeCode then chooses where to
                // return: 0 the task menu, 1 the city screen (state 6), 2 the fief map (state 13),
                // 4 the city map scene.
                if (taskDone[taskType][taskIndex]) {
                    sendGainAward(currentTaskId, null);
                    setAwardMode(0);
                    TipDialog.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null));
                    if (awardTypeCode == 0) {
                        subState = 0;
                    } else if (awardTypeCode == 1) {
                        GameFlow.setState(6);
                        CityScene.reloadScreen();
                    } else if (awardTypeCode == 2) {
                        GameFlow.setState(13);
                        FiefMapScreen.enterScene();
                    } else if (awardTypeCode == 4) {
                        CityMapScene.sceneState = 0;
                    }
                    if (awardTypeCode == 0) {
                        MenuManager.removeList("task", true);
                    }
                } else if (!inputCode.equals("")) {
                    TipDialog.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null));
                    subState = 0;
                    MenuManager.removeList("task", true);
                    sendGainAward(currentTaskId, inputCode);
                    setAwardMode(0);
                } else {
                    // With no code typed, a confirm tip asks for one and the detail stays open.
                    TipDialog.showConfirm(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null));
                }
            } else if (button.equals("task_return")) {
                // Return uses the same routing as a claim, plus 3, which puts BanyouListScreen
                // back in mode 1 and forces a background redraw.
                if (awardTypeCode == 0) {
                    subState = 0;
                } else if (awardTypeCode == 1) {
                    GameFlow.setState(6);
                    CityScene.reloadScreen();
                } else if (awardTypeCode == 2) {
                    GameFlow.setState(13);
                    FiefMapScreen.enterScene();
                } else if (awardTypeCode == 3) {
                    BanyouListScreen.mode = 1;
                    UiState.bufferDirty = true;
                } else if (awardTypeCode == 4) {
                    CityMapScene.sceneState = 0;
                }
                MenuManager.removeList("task", true);
                // Leaving the detail frees the guide image that layoutTaskText cached.
                if (iconName != null) {
                    GraphicsFacade.releaseImage(iconName);
                }
                iconName = null;
                iconParts = null;
                awardIconRect = null;
            } else if (button.equals("task_input")) {
                // The typed code is read back on later frames through ViewBridge.getViewText("task").
                ViewBridge.showView("task", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null),
                        inputCode, 0, 0, 100, 0, false);
            }
        }
    }

    /**
     * Draws the task detail: a title panel and a body panel whose text scrolls by the "task" gauge
     * offset and is clipped to the panel. The body steps through description, targets, guide and
     * rewards in the order layoutTaskText measured. At the bottom comes either the activation code
     * row and buttons (unfinished tasks) or the buttons alone.
     */
    static void drawTaskDetail() {
        UiState.drawCaptionCode((short) 2813);
        int x = TipDialog.layoutX + 5;
        int titleY = TipDialog.layoutY + 5;
        TipDialog.drawPanel9(5, x, titleY, textWidth, titleHeight);
        TipDialog.drawOutlinedAreaText(taskTitles[taskType][taskIndex], x + 5, titleY + 3, x + 5, titleY + 3, textWidth,
                titleHeight, 16383799, 0);
        int bodyY = titleY + (titleHeight + 5);
        TipDialog.drawPanel9(5, x, bodyY, textWidth, detailHeight);
        // No description means the detail has not been loaded or failed, so a single message
        // replaces the body.
        if (taskDesc[taskType][taskIndex] == null) {
            TipDialog.drawShadowText(TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null), x + 5,
                    bodyY + 5, 16383799, 0, 0);
        } else {
            // The caller's clip is saved here and restored at the end of the body so later drawing
            // is not cut to the panel.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, bodyY + 5, textWidth, detailHeight - 10);
            GaugeRegistry.draw("task", textWidth + x - 5, bodyY + 3, detailHeight - 6);
            // top is the content origin on screen: the body top shifted up by the scroll offset,
            // plus 5 pixels of padding.
            int top = bodyY - (GaugeRegistry.getValues("task")[5] - 5);
            x += 5;
            TipDialog.drawTextLine("\u3010" + TextRes.get(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", (String[][]) null)
                    + "\u3011", x, top, 0, 3328089);
            GraphicsFacade.setColor(8321219);
            // drawWrappedTextEndY returns the y below the drawn text, which chains each section
            // under the last, clipped to the body rectangle.
            int y = GraphicsFacade.drawWrappedTextEndY(taskDesc[taskType][taskIndex], x, top + lineHeight, x, bodyY + 5,
                    textWidth - 15, detailHeight - 10);
            String[] targets = taskSubTargets[taskType][taskIndex];
            if (targets != null && targets.length > 0) {
                TipDialog.drawTextLine("\u3010" + TextRes.get(1913, "di_\u6807\u9898\u4efb\u52a1\u76ee\u6807", (String[][]) null)
                        + "\u3011", x, y, 0, 3328089);
                y += lineHeight;
                GraphicsFacade.setColor(8321219);
                for (int t = 0; t < targets.length; t++) {
                    y = GraphicsFacade.drawWrappedTextEndY(targets[t], x, y, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                }
            }
            String guide = taskGuide[taskType][taskIndex];
            if (guide != null && !guide.equals("")) {
                TipDialog.drawTextLine("\u3010" + TextRes.get(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", (String[][]) null)
                        + "\u3011", x, y, 0, 3328089);
                int guideY = lineHeight + y;
                GraphicsFacade.setColor(8321219);
                // The icon layout is used only when layoutTaskText split the guide; text baselines
                // are set so the text sits on the icon's bottom edge.
                if (guide.indexOf("/icon[") >= 0 && iconName != null && iconParts != null) {
                    int iconH = GraphicsFacade.getImageHeight(iconName);
                    GraphicsFacade.drawString(iconParts[0], x, guideY + iconH - lineHeight, 0);
                    GraphicsFacade.drawImage(iconName, awardIconRect[0] + x, guideY, 0, 0);
                    GraphicsFacade.drawString(iconParts[1], awardIconRect[0] + x + GraphicsFacade.getImageWidth(iconName),
                            guideY + iconH - lineHeight, 0);
                    y = guideY + iconH;
                } else {
                    y = GraphicsFacade.drawWrappedTextEndY(guide, x, guideY, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                }
            }
            TipDialog.drawTextLine("\u3010" + TextRes.get(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", (String[][]) null)
                    + "\u3011", x, y, 0, 3328089);
            int rewardY = y + lineHeight;
            GraphicsFacade.setColor(8321219);
            if (taskType == 0) {
                if (taskRewards[taskType][taskIndex] != null) {
                    // Currency reward labels, indexed by -type-1: type -1 uses the first and types
                    // -5 and -6 both use label 1920.
                    String[] rewardLabels = {TextRes.get(1916, "di_\u6807\u9898\u767d\u94f6", (String[][]) null),
                            TextRes.get(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null),
                            TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null),
                            TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null),
                            TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null),
                            TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null)};
                    for (int r = 0; r < taskRewards[taskType][taskIndex].length; r++) {
                        int type = taskRewards[taskType][taskIndex][r][0];
                        int amount = taskRewards[taskType][taskIndex][r][1];
                        if (type <= -1000) {
                            // Reward lines come from template 2099, with the name and amount
                            // filled in through key pairs.
                            rewardY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", UnitRoster.getLabel(-type - 1000)},
                                            {"\u6570\u91cf", "" + amount}}),
                                    x, rewardY, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                        } else if (type < 0) {
                            rewardY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", rewardLabels[-type - 1]},
                                            {"\u6570\u91cf", "" + amount}}),
                                    x, rewardY, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                        } else {
                            rewardY = GraphicsFacade.drawWrappedTextEndY(TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", ItemConfig.getName(type)},
                                            {"\u6570\u91cf", "" + amount}}),
                                    x, rewardY, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                        }
                    }
                } else {
                    TipDialog.drawTextLine(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null), x, rewardY, 0, 8321219);
                }
            } else {
                String extra = taskExtra[taskType][taskIndex];
                if (extra != null) {
                    GraphicsFacade.setColor(8321219);
                    GraphicsFacade.drawWrappedTextEndY(extra, x, rewardY, x, bodyY + 5, textWidth - 15, detailHeight - 10);
                } else {
                    TipDialog.drawTextLine(TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null), x, rewardY, 0, 8321219);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The code input row exists only for unfinished tasks, matching the lines openTask added
        // to the "task" list.
        if (!taskDone[taskType][taskIndex]) {
            // activation code input row
            int inputY = TipDialog.layoutY + TipDialog.layoutHeight - AchievementTaskScreen.buttonHeight - 30 - 10;
            x -= 5;
            TipDialog.drawPanel9(5, x, inputY, textWidth, 30);
            MenuManager.drawList("task", taskPhase == 1, true);
            int inputX = MenuManager.getLineX("task", "task_input");
            int inputW = TextItemStore.getWidth("task_input");
            // The label is right-aligned so it ends where the input line starts.
            TipDialog.drawShadowText(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null) + ":",
                    inputX - GraphicsFacade.stringWidth(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null) + ":"),
                    (30 - lineHeight) / 2 + inputY, 8321219, 0, 0);
            TipDialog.drawClippedText(inputCode, inputX + 5, (30 - lineHeight) / 2 + inputY, inputW - 10, 15204202);
        } else {
            MenuManager.drawList("task", taskPhase == 1, true);
        }
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Rebuilds the layout of the current achievement view; the receive panel is not handled here
     * because openPopupPanel builds it with its text.
     */
    public static void updateScreen() {
        if (screenState == SCREEN_ACHIEVE) {
            initAchieveList();
        } else if (screenState == SCREEN_POP_LIST) {
            initPopupList();
        }
    }

    /**
     * Update step for subState 3. It returns 0 to leave the achievement screens through getState
     * and -1 to stay. A receive panel opened from the list goes back to the list, and one opened
     * from the popup list returns 0.
     */
    public static int updateMenu() {
        int result = 0;
        if (screenState == SCREEN_ACHIEVE) {
            result = updateAchieveList();
        } else {
            if (screenState == SCREEN_RECEIVE) {
                if (updatePopupInput() == 0) {
                    if (awardSource == 0) {
                        screenState = SCREEN_ACHIEVE;
                    } else if (awardSource == 1) {
                        return result;
                    }
                }
            } else if (screenState == SCREEN_POP_LIST && updatePopupSelection() == 0) {
                return result;
            }
            result = -1;
        }
        return result;
    }

    public static void renderScreen() {
        if (screenState == SCREEN_ACHIEVE) {
            drawAchieveList();
        } else if (screenState == SCREEN_RECEIVE) {
            drawPopupPanel();
        } else if (screenState == SCREEN_POP_LIST) {
            drawPopupList();
        }
    }

    /**
     * Builds the achievement screen: frame, four tabs, the list rectangle and the four bottom
     * buttons. It resets paging state so the first update loads a tab.
     */
    static void initAchieveList() {
        short[][] tabIcons = {{3450, 3449}, {3468, 3467}, {3472, 3471}, {2215, 2214}};
        String[] tabNames = {TextRes.get(1395, "di_\u5168\u90e8", (String[][]) null),
                TextRes.get(1921, "di_\u6807\u9898\u672a\u8fbe\u6210", (String[][]) null),
                TextRes.get(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", (String[][]) null), "\u6392\u884c\u699c"};
        ResHub.getImageHeight(1876, 0);
        int panelH = screenHeight;
        int panelW = screenWidth - 20;
        // Screens narrower than 260 pixels use the full width; for example, width 250 gives 230,
        // which is under 240, so the panel becomes 250 wide.
        if (panelW < 240) {
            panelW = screenWidth;
        }
        menuFrame = new short[]{(short) ((screenWidth - panelW) / 2), (short) ((screenHeight - panelH) / 2),
                (short) panelW, (short) panelH};
        // The content rectangle starts below three font lines of header and leaves 35 pixels at
        // the bottom for the button row.
        menuRect = new short[]{(short) (menuFrame[0] + 10), (short) (menuFrame[1] + fontHeight * 3 + 5 + 10),
                (short) (menuFrame[2] - 20), (short) (menuFrame[3] - fontHeight * 3 - 5 - 10 - 35)};
        MenuManager.removeList(checkScoreCom, true);
        WidgetManager.remove(labelAchieve);
        WidgetManager.create(labelAchieve, menuRect);
        for (int t = 0; t < tabIcons.length; t++) {
            WidgetManager.addTab(labelAchieve, tabIcons[t], null);
        }
        // Gap that spreads four buttons across the width minus 4: with a width of 300 and buttons
        // of 50 it is (300-4-200)/3 = 32. Left to right they are previous, page box, next and
        // back.
        int tabGap = (menuRect[2] - 4 - buttonWidth * 4) / 3;
        achieveBackRect = new short[]{(short) (menuRect[0] + menuRect[2] - buttonWidth - 2),
                (short) (menuRect[1] + menuRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        prevPageRect = new short[]{(short) (menuRect[0] + 2), (short) (menuRect[1] + menuRect[3] + 3),
                (short) buttonWidth, (short) buttonHeight};
        nextPageRect = new short[]{(short) (menuRect[0] + 2 + buttonWidth * 2 + tabGap * 2),
                (short) (menuRect[1] + menuRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        pageInputRect = new short[]{(short) (tabGap + (menuRect[0] + 2 + buttonWidth)),
                (short) (menuRect[1] + menuRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        int listY = menuRect[1] - fontHeight + fontHeight * 2 + 5;
        short[] listRect = {(short) (menuRect[0] + 5), (short) (menuRect[1] - fontHeight + fontHeight * 2 + 5),
                (short) (menuRect[2] - 20), (short) (menuRect[1] + menuRect[3] - listY - 10)};
        ListWidget.create(achieveList, listRect);
        // currentPage -1 makes the next updateAchieveList see a tab change and load the selected
        // tab; focus starts on back.
        currentPage = -1;
        tabSelection = 4;
        // Drops a page-number view left open from an earlier visit so handlePageInput does not
        // read stale text.
        ViewBridge.removeView("compage");
    }

    /**
     * Handles input for the achievement list. checkTimer returns 0 when idle, and 2 once a press
     * marked by markTimer is due. Button touches set tabSelection and mark the timer, keys step
     * the focus, a tab change loads or reuses that tab's data, and list codes move the focus. A
     * press or confirm is then dispatched to updatePopupList for tab 3 or to updateAchieveDetail
     * for the others.
     */
    static int updateAchieveList() {
        int touch = TipDialog.checkTimer();
        int action;
        if (touch == 0) {
            int prevPage = currentPage;
            WidgetManager.update(labelAchieve, 3);
            currentPage = WidgetManager.getSelected(labelAchieve);
            if (ViewBridge.pressKey(1, achieveBackRect[0], achieveBackRect[1], achieveBackRect[2], achieveBackRect[3])) {
                tabSelection = 4;
                ViewBridge.resetInput();
                TipDialog.markTimer();
                action = 0;
            } else if (ViewBridge.pressKey(1, nextPageRect[0], nextPageRect[1], nextPageRect[2], nextPageRect[3])) {
                tabSelection = 3;
                ViewBridge.resetInput();
                TipDialog.markTimer();
                action = 0;
            } else if (ViewBridge.pressKey(1, pageInputRect[0], pageInputRect[1], pageInputRect[2], pageInputRect[3])) {
                tabSelection = 2;
                ViewBridge.resetInput();
                TipDialog.markTimer();
                action = 0;
            } else if (ViewBridge.pressKey(1, prevPageRect[0], prevPageRect[1], prevPageRect[2], prevPageRect[3])) {
                tabSelection = 1;
                ViewBridge.resetInput();
                TipDialog.markTimer();
                action = 0;
            } else if (ViewBridge.isKeyPressed(262144)) {
                tabSelection = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                action = 0;
            } else {
                // Key 1 and key 2 step the focus only while it is not on the list, which handles
                // its own keys; the confirm key acts on the focused button.
                if (tabSelection != 0) {
                    if (ViewBridge.isKeyPressed(1)) {
                        if (tabSelection > 0) {
                            tabSelection--;
                        }
                        ViewBridge.resetInput();
                        action = 0;
                    } else if (ViewBridge.isKeyPressed(2)) {
                        if (tabSelection < 4) {
                            tabSelection++;
                        }
                        ViewBridge.resetInput();
                        action = 0;
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        action = 1;
                        ViewBridge.resetInput();
                    } else {
                        action = 0;
                    }
                } else {
                    action = 0;
                }
                // On a tab change, cached data rebuilds the rows at once; otherwise the rows are
                // cleared, the tab is marked loading and page 1 is requested, for tab 3 through
                // sendRankRequest.
                if (prevPage != currentPage) {
                    if (currentPage == -1) {
                        currentPage = 0;
                    }
                    // Tab 3 counts as loaded when awardNames exists; the other tabs when their
                    // rankNames slot exists.
                    if (currentPage == 3 ? awardNames != null : rankNames != null && rankNames[currentPage] != null) {
                        resetListScroll();
                    } else {
                        ListWidget.clearRows(achieveList);
                        if (currentPage == 3) {
                            collapsedFlags[currentPage] = true;
                            sendRankRequest(1);
                        } else {
                            collapsedFlags[currentPage] = true;
                            setMode(0);
                            requestAchievePage(currentPage, 1);
                        }
                    }
                }
                // ListWidget.update codes: 10000 or more means the row (code-10000) was activated,
                // the row count means focus moved past the last row, and -100 or less means the
                // row (-code-100) was touched. For example, 10002 opens row 2 and -103 selects row
                // 3.
                cursor = ListWidget.update(achieveList, 3);
                cursorItem = ListWidget.getSelected(achieveList);
                if (ListWidget.getCount(achieveList) != 0) {
                    if (cursor >= 10000) {
                        cursor -= 10000;
                        tabSelection = 0;
                        action = 1;
                    } else if (cursor == ListWidget.getCount(achieveList)) {
                        cursor = ListWidget.getCount(achieveList) - 1;
                        tabSelection = 1;
                    } else if (cursor != -1 && cursor <= -100) {
                        cursor = -cursor - 100;
                        tabSelection = 0;
                    }
                }
            }
        } else {
            action = 0;
        }
        // The page box is checked every frame, so a number typed on an earlier frame is acted on
        // when it appears.
        handlePageInput();
        if (currentPage == -1) {
            currentPage = 0;
        }
        if (collapsedFlags[currentPage]) {
            TipDialog.drawTipBox();
        }
        // Nothing is dispatched unless a marked press is due (touch 2) or an action was taken; the
        // returned 0 or -1 reaches updateMenu.
        return touch != 2 && action == 0 ? -1 : currentPage == 3 ? updatePopupList() : updateAchieveDetail();
    }

    // Applies a page number typed into the "compage" input
    static void handlePageInput() {
        if (currentPage == 3) {
            String text = ViewBridge.getViewText("compage");
            // Text equal to the current page is ignored, so a view left holding that value does
            // not request the page again every frame. Other pages must lie between 1 and the page
            // count.
            if (!text.equals("") && ScreenInfo.isNumeric(text) && currentPage >= 0 && awardPages != null
                    && !text.equals("" + (int) awardPages[0]) && !collapsedFlags[currentPage]) {
                int page = ScreenInfo.parseInt(text);
                if (page >= 1 && page <= awardPages[1]) {
                    ListWidget.clearRows(achieveList);
                    sendRankRequest(page);
                    collapsedFlags[currentPage] = true;
                    ViewBridge.removeView("compage");
                }
            }
        } else {
            String text = ViewBridge.getViewText("compage");
            if (!text.equals("") && ScreenInfo.isNumeric(text) && currentPage >= 0 && rankLimits != null
                    && rankLimits[currentPage] != null && !text.equals("" + (int) rankLimits[currentPage][1])
                    && !collapsedFlags[currentPage]) {
                int page = ScreenInfo.parseInt(text);
                if (page >= 1 && page <= rankLimits[currentPage][0]) {
                    ListWidget.clearRows(achieveList);
                    setMode(0);
                    requestAchievePage(currentPage, page);
                    collapsedFlags[currentPage] = true;
                    ViewBridge.removeView("compage");
                }
            }
        }
    }

    /**
     * Acts on the focused control for tabs 0 to 2. The list opens the selected entry unless it is
     * locked (status 0), the arrows request the neighbouring page, the box opens the page input
     * filled with the current page, and back returns 0. For example, on page 1 of 4, next requests
     * page 2 and marks the tab loading.
     */
    static int updateAchieveDetail() {
        int result = 0;
        if (tabSelection == 0) {
            // Opening asks the server for the entry's detail; its name and status are kept for the
            // receive panel that onPopupOpened builds.
            if (rankStatus[currentPage][cursorItem] != 0) {
                setAwardSource(0);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                setAchieveText(rankNames[currentPage][cursorItem]);
                setRankStatusLabel(rankStatus[currentPage][cursorItem]);
                awardReady = true;
                sendDetailRequest(rankIds[currentPage][cursorItem]);
            }
        } else if (tabSelection == 1) {
            if (currentPage >= 0 && rankLimits != null && rankLimits[currentPage] != null && !collapsedFlags[currentPage]) {
                int page = rankLimits[currentPage][1];
                if (page > 1 && !collapsedFlags[currentPage]) {
                    page--;
                    ListWidget.clearRows(achieveList);
                    setMode(0);
                    requestAchievePage(currentPage, page);
                    collapsedFlags[currentPage] = true;
                }
            }
        } else if (tabSelection == 2 && rankLimits != null && rankLimits[currentPage] != null) {
            ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                    "" + rankLimits[currentPage][1], 0, 1, 5, 1, false);
        } else if (tabSelection == 3) {
            if (currentPage >= 0 && rankLimits != null && rankLimits[currentPage] != null && !collapsedFlags[currentPage]) {
                int page = rankLimits[currentPage][1];
                if (page < rankLimits[currentPage][0] && !collapsedFlags[currentPage]) {
                    page++;
                    ListWidget.clearRows(achieveList);
                    setMode(0);
                    requestAchievePage(currentPage, page);
                    collapsedFlags[currentPage] = true;
                }
            }
        } else if (tabSelection == 4) {
            return result;
        }
        return -1;
    }

    /**
     * Same paging as updateAchieveDetail for tab 3, using awardPages {current, total}. Focus on
     * the list does nothing here, and back returns 0.
     */
    static int updatePopupList() {
        int result = 0;
        if (tabSelection != 0) {
            if (tabSelection == 1) {
                if (currentPage >= 0 && awardPages != null && !collapsedFlags[currentPage]) {
                    int page = awardPages[0];
                    if (page > 1 && !collapsedFlags[currentPage]) {
                        page--;
                        ListWidget.clearRows(achieveList);
                        sendRankRequest(page);
                        collapsedFlags[currentPage] = true;
                    }
                }
            } else if (tabSelection == 2) {
                ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                        "" + (int) awardPages[0], 0, 1, 5, 1, false);
            } else if (tabSelection == 3) {
                if (currentPage >= 0 && awardPages != null && !collapsedFlags[currentPage]) {
                    int page = awardPages[0];
                    if (page < awardPages[1] && !collapsedFlags[currentPage]) {
                        page++;
                        ListWidget.clearRows(achieveList);
                        sendRankRequest(page);
                        collapsedFlags[currentPage] = true;
                    }
                }
            } else if (tabSelection == 4) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Draws the achievement screen: background, title, tabs, the points, rank and progress header,
     * then either an empty-list message or the visible rows with scroll bar and cursor, and the
     * four bottom buttons once a tab is chosen.
     */
    static void drawAchieveList() {
        int bottomHeight = ResHub.getImageHeight(1876, 0);
        TipDialog.drawPanel9(1, 0, 0, screenWidth, screenHeight);
        TipDialog.drawCenteredIcon((screenWidth - menuRect[2]) / 2, menuRect[1] - fontHeight * 3 - 5 - 2, 9, menuRect[2], 3502,
                false);
        WidgetManager.draw(labelAchieve);
        TipDialog.drawPanel9(5, menuRect[0] + 2, menuRect[1] - fontHeight * 3 - 2 - 5 + buttonHeight + 2, menuRect[2] - 4,
                fontHeight * 2 + 5);
        String points = TextRes.get(1922, "re_\u6807\u9898\u6210\u5c31\u70b9\u6570",
                new String[][]{{"\u6570\u503c", "" + rankPoints}});
        String rank = TextRes.get(2141, "di_\u6392\u884c", (String[][]) null) + "\uff1a" + rankPosition + " ";
        String progress = TextRes.get(1923, "di_\u6807\u9898\u5b8c\u6210\u5ea6", (String[][]) null) + "\uff1a" + rankDone
                + "/" + rankTotal;
        // The term (fontHeight*2+5 - fontHeight*2)/2 is always 2, so the two header lines start 2
        // pixels into their 5-pixel-taller panel.
        int textY = menuRect[1] - fontHeight * 3 - 5 - 2 + buttonHeight + 2 + (fontHeight * 2 + 5 - fontHeight * 2) / 2;
        TipDialog.drawTextLine(points, menuRect[0] + 5, textY, 0, 8321219);
        TipDialog.drawTextLine(rank, menuRect[0] + 5, textY + fontHeight, 0, 8321219);
        int textX = menuRect[0] + 5;
        TipDialog.drawTextLine(progress, GraphicsFacade.stringWidth(points) + textX, textY + fontHeight, 0, 8321219);
        int listY = menuRect[1] - fontHeight + fontHeight * 2 + 5;
        int listW = menuRect[2] - 10;
        int listX = menuRect[0] + 5;
        // Below the header nothing is drawn until initAchieveList's -1 has been replaced by a real
        // tab.
        if (currentPage != -1) {
            if (ListWidget.getCount(achieveList) <= 0) {
                TipDialog.drawPanel9(5, menuRect[0] + 5, menuRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5,
                        menuRect[2] - 10, menuRect[3] - bottomHeight - 10);
                if (currentPage >= 0) {
                    TipDialog.drawShadowText(collapsedFlags[currentPage]
                                    ? TextRes.get(2059, "di_\u63d0\u793a\u6210\u5c31\u5217\u8868\u8bf7\u6c42", (String[][]) null)
                                    : TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null),
                            menuRect[0] + 5, menuRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5 + 5,
                            8321219, 0, 0);
                } else {
                    TipDialog.drawShadowText(TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null),
                            menuRect[0] + 5, menuRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5 + 5,
                            8321219, 0, 0);
                }
            } else {
                ListWidget.drawScrollBar(achieveList, menuRect[0] + listW, listY, menuRect[3] - bottomHeight - 10);
                int[] clip = GraphicsFacade.getClipBounds();
                GraphicsFacade.setClip(menuRect[0] + 5, listY - 3, listW, menuRect[1] + menuRect[3] - listY - 8);
                short scrollY = ListWidget.getBounds(achieveList)[4];
                for (int row = 0; row < ListWidget.getCount(achieveList); row++) {
                    if (currentPage == -1) {
                        currentPage = 0;
                    }
                    int rowY = ListWidget.getItemY(achieveList, row);
                    // A row is drawn only if some of it lies between the top of the list and the
                    // bottom of the content area after scrolling.
                    if (rowHeight + rowY - scrollY > 0 && rowY - scrollY <= menuRect[1] + menuRect[3] - listY - 10) {
                        // Locked entries (status 0) use panel style 8 and the others style 5; tab
                        // 3 has no status array, so it always uses style 5.
                        if (currentPage != 3 && rankStatus[currentPage][row] == 0) {
                            TipDialog.drawPanel9(8, listX, listY + rowY - scrollY, listW - 10, rowHeight);
                        } else {
                            TipDialog.drawPanel9(5, listX, listY + rowY - scrollY, listW - 10, rowHeight);
                        }
                        drawRankItem(row, listX, listY + rowY - scrollY, listW - 10, rowHeight);
                        if (cursor == row && tabSelection == 0) {
                            TipDialog.drawPanel9(3, listX - 2, rowY + listY - 3 - scrollY, listW - 6, rowHeight + 6);
                        }
                    }
                }
                GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            TipDialog.drawCenteredIcon(achieveBackRect[0], achieveBackRect[1], 8, achieveBackRect[2], 2547, tabSelection == 4);
            TipDialog.drawCenteredIcon(prevPageRect[0], prevPageRect[1], 8, prevPageRect[2], 2612, tabSelection == 1);
            TipDialog.drawCenteredIcon(nextPageRect[0], nextPageRect[1], 8, nextPageRect[2], 2617, tabSelection == 3);
            if (currentPage >= 0) {
                // The page box shows "current/total": tab 3 reads awardPages as {current, total},
                // while the other tabs read rankLimits[1] then [0]. It shows "0/0" while a page is
                // loading.
                TipDialog.drawLabeledBox(pageInputRect[0], pageInputRect[1], 8, pageInputRect[2],
                        collapsedFlags[currentPage] ? "0/0"
                                : currentPage == 3 ? (int) awardPages[0] + "/" + (int) awardPages[1]
                                : (int) rankLimits[currentPage][1] + "/" + (int) rankLimits[currentPage][0],
                        tabSelection == 2);
            } else {
                TipDialog.drawLabeledBox(pageInputRect[0], pageInputRect[1], 8, pageInputRect[2], "0/0", tabSelection == 2);
            }
        }
    }

    /**
     * Rebuilds one 40-pixel row per cached entry of the current tab and selects the first. Tab 3
     * uses awardListSize, the others the length of their rankIds slot, or 0 when it is missing.
     */
    static void resetListScroll() {
        rowHeight = 40;
        ListWidget.clearRows(achieveList);
        int rows = currentPage == 3 ? awardListSize
                : rankIds != null && rankIds[currentPage] != null ? rankIds[currentPage].length : 0;
        for (int i = 0; i < rows; i++) {
            ListWidget.addRow(achieveList, rowHeight);
        }
        ListWidget.setSelected(achieveList, 0);
    }

    /**
     * Reads the same ListWidget codes as updateAchieveList but moves menuFocus: 1 when a row is
     * activated or touched, 2 after the last row, 0 on -1. It always returns -1.
     */
    static int updateCounts() {
        cursor = ListWidget.update(achieveList, 3);
        cursorItem = ListWidget.getSelected(achieveList);
        if (ListWidget.getCount(achieveList) != 0) {
            if (cursor >= 10000) {
                cursor -= 10000;
                menuFocus = 1;
            } else if (cursor == ListWidget.getCount(achieveList)) {
                cursor = ListWidget.getCount(achieveList) - 1;
                menuFocus = 2;
            } else if (cursor == -1) {
                cursor = 0;
                menuFocus = 0;
            } else if (cursor <= -100) {
                cursor = -cursor - 100;
                menuFocus = 1;
            }
        }
        return -1;
    }

    /**
     * Handles input for the receive panel. Edge keys keep the focus on the buttons, shortcut keys
     * pick the first or last button, a scroll to the end moves focus to the buttons, and pressing
     * a button either claims the award or returns 0.
     */
    static int updatePopupInput() {
        int touch = TipDialog.checkTimer();
        receiveFocus = MenuManager.getCursor(receiveCom);
        if (touch == 0) {
            // At the last button, key 2 is swallowed so focus stays put; key 1 on the first button
            // sends focus back to the text.
            if (achieveFlag == 1 && ViewBridge.isKeyPressed(2) && receiveFocus == MenuManager.findFreeLine(receiveCom) - 1) {
                ViewBridge.resetInput();
            } else if (achieveFlag == 1 && ViewBridge.isKeyPressed(1) && receiveFocus == 0) {
                ViewBridge.resetInput();
                achieveFlag = 0;
            }
            if (ViewBridge.isKeyPressed(131072)) {
                // The first-button shortcut moves focus only when receiveEnabled; the key is
                // consumed either way.
                if (receiveEnabled) {
                    achieveFlag = 1;
                    TipDialog.markTimer();
                    MenuManager.setCursor(receiveCom, 0);
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyPressed(262144)) {
                achieveFlag = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(receiveCom, MenuManager.findFreeLine(receiveCom) - 1);
                ViewBridge.resetInput();
            }
            String pressed = MenuManager.pollLine(receiveCom, achieveFlag == 1 ? 3 : 2);
            // A press suffix is handled like a due timer press; a focus suffix only hands focus to
            // the buttons for this frame.
            if (pressed.endsWith("2")) {
                touch = 2;
            } else if (pressed.endsWith("1")) {
                achieveFlag = 1;
                return -1;
            }
            int command = GaugeRegistry.handleInput(achievePanel, achieveFlag == 0 ? 3 : 2);
            if (achieveFlag == 0 && (command == 2 || GaugeRegistry.getValues(achievePanel)[3] >= GaugeRegistry.getValues(achievePanel)[7])) {
                achieveFlag = 1;
                if (command == 2) {
                    ViewBridge.resetInput();
                }
            }
        }
        if (touch == 2) {
            // With status 2 the buttons are claim (0) and return (1); otherwise return is the only
            // button and sits at 0.
            if (rankStatusLabel == 2) {
                if (receiveFocus == 0) {
                    awardReady = true;
                    TipDialog.showWaiting(TextRes.get(1929, "di_\u63d0\u793a\u9886\u53d6\u6210\u5c31", (String[][]) null));
                    setAwardMode(1);
                    if (awardSource == 0) {
                        // The claimed id comes from the current tab's ranking slot when opened
                        // from the achievement list, and from slot 3 when opened from the popup list.
                        sendGainAward(rankIds[currentPage][cursorItem], null);
                    } else if (awardSource == 1) {
                        sendGainAward(rankIds[3][popListSelected], null);
                    }
                } else if (receiveFocus == 1) {
                    return 0;
                }
            } else if (receiveFocus == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the receive panel: a title box with the entry name, the reward text scrolled by the
     * achievePanel gauge offset, the scroll bar and the button line.
     */
    static void drawPopupPanel() {
        UiState.drawCaptionCode((short) 3497);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + receiveTitleHeight + 10;
        int w = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
        int h = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;
        TipDialog.drawPanel9(5, x, y - receiveTitleHeight - 6, w, receiveTitleHeight);
        TipDialog.drawLabeledBox(x + 5, y - 3, 10, w - 10, "", false);
        TipDialog.drawTextLine(achieveText, x + 5, y - receiveTitleHeight - 6 + (receiveTitleHeight - fontHeight) / 2, 0, 8321219);
        short scrollY = GaugeRegistry.getValues(achievePanel)[5];
        TipDialog.drawPanel9(5, x, y, ScreenInfo.getWidth() - 20 - TipDialog.layoutX * 2, h);
        TipDialog.drawOutlinedAreaText(receiveText, x + 5, y + 5 - scrollY, x + 5, y + 5,
                ScreenInfo.getWidth() - 20 - TipDialog.layoutX * 2 - 15, h - 15, 8321219, 0);
        GaugeRegistry.draw(achievePanel, ScreenInfo.getWidth() + x - 10 - TipDialog.layoutX * 2 - 8, y + 2, h - 4);
        MenuManager.drawList(receiveCom, achieveFlag == 1, false);
    }

    /**
     * Builds the popup list: two buttons on one row at the bottom and a list of at most three rows
     * from the tab-3 ranking count.
     */
    static void initPopupList() {
        int titleH = ResHub.getImageHeight(2933, 0);
        popRowHeight = 40;
        int top = titleH + (TipDialog.layoutY + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2) + 10;
        int buttonY = TipDialog.layoutY + ResHub.getImageHeight(2933, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2
                + TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - ResHub.getImageHeight(2933, 0) - 3;
        int listH = buttonY - top - 10;
        String[] buttons = {"CheckAchiName", "AchievePopReturn"};
        String[] labels = {"\u67e5\u770b\u6210\u5c31", "\u8fd4\u56de"};
        short[] icons = {3496, 2547};
        TextItemStore.addIconItem(buttons[0], 8, icons[0], icons[0], labels[0], smallButtonWidth);
        TextItemStore.addIconItem(buttons[1], 8, icons[1], icons[1], labels[1], buttonWidth);
        if (MenuManager.addList(popCom) == 0) {
            MenuManager.addPositionedLine(popCom, buttons[0], (short) (TipDialog.layoutX + 5), (short) buttonY);
            MenuManager.addPositionedLine(popCom, buttons[1], (short) (TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5),
                    (short) buttonY);
        }
        popListRect = new short[]{(short) (TipDialog.layoutX + 5), (short) top,
                (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) listH};
        ListWidget.clearRows(popList);
        int rows = rankItemCount;
        // Counts above two are capped at three rows, and drawPopupList draws the third as
        // "......"; for example, 5 entries show two names and the dots.
        if (rows > 2) {
            rows = 3;
        }
        ListWidget.create(popList, popListRect);
        for (int i = 0; i < rows; i++) {
            ListWidget.addRow(popList, popRowHeight);
        }
        // An empty list starts with focus on the buttons.
        if (rows > 0) {
            popListFocus = 0;
            ListWidget.setSelected(popList, 0);
        } else {
            popListFocus = 1;
        }
    }

    /**
     * Handles input for the popup list. It uses the same focus and shortcut rules as
     * updatePopupInput, reads ListWidget codes for the rows, and on a press either opens the
     * selected entry's detail or handles the buttons: the first goes to the achievement list and
     * the second returns 0 to leave.
     */
    static int updatePopupSelection() {
        int touch = TipDialog.checkTimer();
        popComFocus = MenuManager.getCursor(popCom);
        int action;
        if (touch == 0) {
            if (popListFocus == 1 && ViewBridge.isKeyPressed(2) && popComFocus == MenuManager.findFreeLine(popCom) - 1) {
                ViewBridge.resetInput();
            } else if (popListFocus == 1 && ViewBridge.isKeyPressed(1) && popComFocus == 0) {
                ViewBridge.resetInput();
                if (rankItemCount > 0) {
                    popListFocus = 0;
                }
            }
            if (ViewBridge.isKeyPressed(131072)) {
                popListFocus = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(popCom, 0);
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyPressed(262144)) {
                popListFocus = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(popCom, MenuManager.findFreeLine(popCom) - 1);
                ViewBridge.resetInput();
            }
            String pressed = MenuManager.pollLine(popCom, popListFocus == 1 ? 3 : 2);
            if (pressed.endsWith("2")) {
                touch = 2;
            } else if (pressed.endsWith("1")) {
                popListFocus = 1;
                return -1;
            }
            popListSelected = ListWidget.getSelected(popList);
            popListCursor = ListWidget.update(popList, popListFocus == 0 ? 3 : 2);
            if (ListWidget.getCount(popList) != 0) {
                if (popListCursor >= 10000) {
                    popListCursor -= 10000;
                    popListFocus = 0;
                    action = 1;
                } else if (popListCursor == ListWidget.getCount(popList)) {
                    popListCursor = ListWidget.getCount(popList) - 1;
                    if (popListCursor == ListWidget.getCount(popList) - 1) {
                        popListFocus = 1;
                    }
                    action = 0;
                } else if (popListCursor == -1) {
                    popListCursor = 0;
                    action = 0;
                } else {
                    if (popListCursor <= -100) {
                        popListCursor = -popListCursor - 100;
                        popListFocus = 0;
                    }
                    action = 0;
                }
            } else {
                action = 0;
            }
        } else {
            action = 0;
        }
        if (touch == 2 || action != 0) {
            if (popListFocus == 0) {
                // the third row is only the "......" placeholder
                if (popListSelected != 2) {
                    setAwardSource(1);
                    TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    awardReady = true;
                    setAchieveText(rankNames[3][popListSelected]);
                    setRankStatusLabel(rankStatus[3][popListSelected]);
                    sendDetailRequest(rankIds[3][popListSelected]);
                }
            } else if (popListFocus == 1) {
                if (popComFocus == 0) {
                    setScreenState(SCREEN_ACHIEVE);
                    updateScreen();
                } else if (popComFocus == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the popup list: title frame, buttons, and either the empty message or the rows with a
     * scroll bar, a divider above the buttons and a cursor box.
     */
    static void drawPopupList() {
        ResHub.getImageHeight(2933, 0);
        drawHeaderFrame((short) 3501);
        MenuManager.drawList(popCom, popListFocus == 1, false);
        int top = TipDialog.layoutY + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2 + TipDialog.getFrameHeight(9) + 5;
        int buttonY = TipDialog.layoutY + ResHub.getImageHeight(2933, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2
                + TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - ResHub.getImageHeight(2933, 0) - 3;
        int listH = buttonY - top - 10;
        // The list rectangle is built here if initPopupList has not run, so drawing never reads a
        // null rectangle.
        if (popListRect == null) {
            popListRect = new short[]{(short) (TipDialog.layoutX + 5), (short) top,
                    (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) listH};
        }
        if (ListWidget.getCount(popList) <= 0) {
            int x = TipDialog.layoutX + 5;
            short w = popListRect[2];
            listH += 5;
            TipDialog.drawPanel9(5, x, top, w, listH);
            String message = TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null);
            int textX = TipDialog.layoutX + 5;
            top += 10;
            TipDialog.drawShadowText(message, textX, top, 8321219, 0, 0);
        } else {
            short w = popListRect[2];
            short y0 = popListRect[1];
            short x0 = popListRect[0];
            ListWidget.drawScrollBar(popList, popListRect[0] + w - 10, popListRect[1], popListRect[3]);
            TipDialog.drawLabeledBox(x0 + 5, buttonY - (buttonY - (popListRect[1] + popListRect[3])) / 2, 10, w - 5, "", false);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(popListRect[0], y0 - 3, w, popListRect[1] + popListRect[3] - y0);
            short scrollY = ListWidget.getBounds(popList)[4];
            for (int row = 0; row < ListWidget.getCount(popList); row++) {
                int rowY = ListWidget.getItemY(popList, row);
                if (popRowHeight + rowY - scrollY > 0 && rowY - scrollY <= popListRect[1] + popListRect[3] - y0 - 10) {
                    TipDialog.drawPanel9(5, x0, y0 + rowY - scrollY, w - 10, popRowHeight);
                    if (row == 2) {
                        TipDialog.drawTextLine("......", x0 + 5, y0 + rowY - scrollY + (popRowHeight - GraphicsFacade.getFontHeight()) / 2,
                                0, 8321219);
                    } else {
                        drawRankEntry(row, x0, y0 + rowY - scrollY, w - 10, popRowHeight);
                    }
                    if (popListCursor == row && popListFocus == 0) {
                        TipDialog.drawPanel9(3, x0 - 2, rowY + y0 - 3 - scrollY, w - 6, popRowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * True when there is no task table, or a trigger was recorded, while no list request is
     * outstanding; updateAwardState then requests the list again.
     */
    static boolean needsInit() {
        return (taskIds == null || taskLoaded) && loadingFlag == 0;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static boolean isDirty() {
        return dirtyFlag;
    }

    static void clearData() {
        taskIds = null;
        taskTitles = null;
        taskDone = null;
        taskStatus = null;
        taskDesc = null;
        taskSubTargets = null;
        taskGuide = null;
        taskRewards = null;
        taskExtra = null;
        // A new array also clears the one-shot flags that consumeTabUpdated reads.
        tabLoaded = new boolean[4];
        taskLoaded = false;
        dirtyFlag = false;
        totalCount = 0;
    }

    /**
     * Allocates the four tab slots once; loadTaskTables fills each slot, and the old contents are
     * read there to carry details over.
     */
    static void initArrays() {
        if (taskIds == null) {
            taskIds = new long[4][];
            taskTitles = new String[4][];
            taskDone = new boolean[4][];
            taskStatus = new byte[4][];
            taskDesc = new String[4][];
            taskSubTargets = new String[4][][];
            taskGuide = new String[4][];
            taskRewards = new int[4][][][];
            taskExtra = new String[4][];
        }
    }

    /**
     * Marks a task list request as outstanding and queues packet 4400 with one zero byte;
     * needsInit stays false until loadTaskTables clears the flag.
     */
    static void resetLoadState() {
        loadingFlag = 1;
        taskLoaded = false;
        PacketQueue.add((short) 4400, new byte[]{0});
    }

    /**
     * Entry point of the task menu. It builds the layout, routes later claims back to the menu
     * (award type 0) and requests the task list. tip makes an empty list show the loading message
     * until onTaskListReceived clears it.
     */
    public static void open() {
        subState = 0;
        loadLayout();
        setAwardType((byte) 0);
        resetLoadState();
        tip = true;
        CityScene.setPanelState(2, false);
        UiState.setVisible(false);
    }

    public static void setAwardType(byte type) {
        awardTypeCode = type;
    }

    /**
     * menuTab -1 makes the next update rebuild the list; negative arguments select tab 0.
     */
    public static void selectMenuTab(int tab) {
        menuTab = -1;
        if (tab >= 0) {
            WidgetManager.select("menu", tab);
        } else {
            WidgetManager.select("menu", 0);
        }
    }

    /**
     * Queues packet 4480 holding the tab as a byte and the page as a short. The tab is kept in
     * pendingIndex for an empty reply.
     */
    static void requestAchievePage(int type, int page) {
        pendingIndex = type;
        DataReader.begin("reqChieveList");
        DataReader.writeByte("reqChieveList", (byte) type);
        DataReader.writeShort("reqChieveList", (short) page);
        byte[] data = DataReader.toBytes("reqChieveList");
        DataReader.release("reqChieveList");
        PacketQueue.add((short) 4480, data);
    }

    /**
     * Draws one achievement row. Tab 3 shows icon number, name and count. The other tabs show the
     * running number, the name or a placeholder for locked entries, a status label, and for
     * statuses 2 and 3 a right-aligned icon.
     */
    static void drawRankItem(int index, int x, int y, int w, int h) {
        String[] statusLabels = {"(" + TextRes.get(1924, "di_\u6807\u9898\u672a\u5f00\u542f", (String[][]) null) + ")",
                "(" + TextRes.get(1925, "di_\u6807\u9898\u672a\u5b8c\u6210", (String[][]) null) + ")",
                "(" + TextRes.get(1926, "di_\u6807\u9898\u5df2\u5b8c\u6210", (String[][]) null) + ")",
                "(" + TextRes.get(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", (String[][]) null) + ")"};
        short[] statusIcons = {0, 0, 1992, 3377};
        if (currentPage == 3) {
            TipDialog.drawTextLine((int) awardIcons[index] + "." + awardNames[index] + "(" + awardCounts[index] + ")", x + 5,
                    (h - GraphicsFacade.getFontHeight()) / 2 + y, 0, 8321219);
        } else {
            // A locked entry's name is overwritten in the cached array, so it stays hidden in
            // later opens of the same data as well.
            if (rankStatus[currentPage][index] == 0) {
                rankNames[currentPage][index] = "??????";
            }
            // The running number assumes ten entries per page: (current page - 1) * 10 + index +
            // 1, so row 0 of page 3 is numbered 21.
            TipDialog.drawTextLine((rankLimits[currentPage][1] - 1) * 10 + (index + 1) + "."
                            + (currentPage == 3 ? awardNames[index] : rankNames[currentPage][index])
                            + statusLabels[rankStatus[currentPage][index]], x + 5,
                    (h - GraphicsFacade.getFontHeight()) / 2 + y, 0, 8321219);
            if (rankStatus[currentPage][index] == 3 || rankStatus[currentPage][index] == 2) {
                int iconH = ResHub.getImageHeight(statusIcons[rankStatus[currentPage][index]], 0);
                int iconW = ResHub.getImageWidth(statusIcons[rankStatus[currentPage][index]], 0);
                ResHub.drawRes(statusIcons[rankStatus[currentPage][index]], x + w - iconW - 5, (h - iconH) / 2 + y, 0);
            }
        }
    }

    /**
     * Finds the task and builds the centred action popup: three rows each rowH+5 high, three ids
     * always registered, and the lines added by popupMode.
     */
    static void openTaskPopup(int type, long id) {
        taskType = (byte) type;
        currentTaskId = id;
        taskIndex = indexOfTask(taskType, currentTaskId);
        int w = fontSize * 2 + 80;
        int rowH = TipDialog.getFrameHeight(7);
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - (rowH + 5) * 3) / 2;
        MenuManager.removeList("taskpop", true);
        TextItemStore.addIconItem("award", 7, 2952, 2952, "", w);
        TextItemStore.addIconItem("check", 7, 2933, 2933, "", w);
        TextItemStore.addIconItem("return", 7, 2938, 2938, "", w);
        MenuManager.addMenu("taskpop", x, y, w, (rowH + 5) * 3);
        if (popupMode == 0) {
            MenuManager.addLine("taskpop", "award");
            MenuManager.addLine("taskpop", "check");
            MenuManager.addLine("taskpop", "return");
        } else if (popupMode == 1) {
            MenuManager.addLine("taskpop", "check");
            MenuManager.addLine("taskpop", "return");
        }
    }

    /**
     * Queues packet 4484 with the achievement id as a long.
     */
    static void sendDetailRequest(long taskId) {
        DataReader.begin("reqChieveDetail");
        DataReader.writeLong("reqChieveDetail", taskId);
        byte[] data = DataReader.toBytes("reqChieveDetail");
        DataReader.release("reqChieveDetail");
        PacketQueue.add((short) 4484, data);
    }

    /**
     * Queues packet 4404 with the task id, a byte flag that is 1 when a code follows, and the code
     * string only when the flag is 1.
     */
    static void sendGainAward(long taskId, String inputCode) {
        DataReader.begin("reqGainAward");
        DataReader.writeLong("reqGainAward", taskId);
        DataReader.writeByte("reqGainAward", (byte) (inputCode != null ? 1 : 0));
        if (inputCode != null) {
            DataReader.writeString("reqGainAward", inputCode);
        }
        byte[] data = DataReader.toBytes("reqGainAward");
        DataReader.release("reqGainAward");
        PacketQueue.add((short) 4404, data);
    }

    static void setAchieveText(String text) {
        achieveText = text;
    }

    /**
     * Draws a title icon centred over the layout width, and below it a panel filling three
     * quarters of the layout height less one frame.
     */
    static void drawHeaderFrame(short title) {
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2, 9,
                TipDialog.layoutWidth, title, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX,
                TipDialog.layoutY + TipDialog.getFrameHeight(9) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2,
                TipDialog.layoutWidth, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9));
    }

    public static void setDirty(boolean dirty) {
        dirtyFlag = dirty;
    }

    /**
     * Returns true at most once per setPending(true), clearing the flag as it reports it.
     */
    public static boolean consumePendingRefresh() {
        boolean pending = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            pending = true;
        }
        return pending;
    }

    static void clearRankData() {
        rankPoints = 0L;
        rankPosition = 0;
        rankDone = 0;
        rankTotal = 0;
        rankIds = null;
        rankLimits = null;
        rankNames = null;
        rankStatus = null;
    }

    public static long getCooldown() {
        return cooldownMs;
    }

    public static long getLastTaskId() {
        return lastTaskId;
    }

    /**
     * Counts the cooldown down by the server-clock time since the last tick, clamped at 0, only
     * while it is positive. For example, 5000 ms with ticks 1200 ms apart leaves 3800.
     */
    public static void tickCooldown() {
        if (cooldownMs > 0L) {
            long elapsed = GameFlow.serverClock() - lastTickTime;
            lastTickTime = GameFlow.serverClock();
            cooldownMs -= elapsed;
            if (cooldownMs < 0L) {
                cooldownMs = 0L;
            }
        }
    }

    /**
     * Clears rank data and loads the achievement tip resource. tipShown arms checkTipState to
     * react once when the tip reaches state 1.
     */
    public static void init() {
        clearRankData();
        ResHub.loadRes("achievetip", 3374, 0, 0, false);
        tipShown = true;
        ResHub.setAction("achievetip", 0, 0);
    }

    public static void setSubState(int state) {
        subState = state;
    }

    /**
     * Draws one popup-list row: its number, the tab-3 entry name and a fixed right-aligned icon.
     */
    static void drawRankEntry(int index, int x, int y, int w, int h) {
        TipDialog.drawTextLine(index + 1 + "." + rankNames[3][index], x + 5, (h - GraphicsFacade.getFontHeight()) / 2 + y, 0, 8321219);
        int iconH = ResHub.getImageHeight(1992, 0);
        ResHub.drawRes(1992, x + w - ResHub.getImageWidth(1992, 0) - 5, (h - iconH) / 2 + y, 0);
    }

    /**
     * Prepares the task detail for a tab and task id. It measures the title, sizes the body,
     * builds the buttons (and the code input for unfinished tasks), registers the "task" scroll
     * gauge and lays out the text. It does not change subState; callers do that once the detail
     * text is present.
     */
    static void openTask(int type, long id) {
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        taskType = (byte) type;
        currentTaskId = id;
        taskIndex = indexOfTask(taskType, currentTaskId);
        textWidth = TipDialog.layoutWidth - 10;
        // Award type 0 expects the task to be listed; the other types fall back to a fixed title
        // when the tables or the row are missing.
        if (awardTypeCode == 0) {
            titleHeight = TipDialog.measureWrappedHeight(taskTitles[taskType][taskIndex], textWidth) + 6;
        } else {
            titleHeight = TipDialog.measureWrappedHeight(taskTitles != null && taskTitles[taskType] != null && taskIndex != -1
                    ? taskTitles[taskType][taskIndex] : "\u5728\u7ebf\u6d3b\u52a8", textWidth) + 6;
        }
        detailHeight = TipDialog.layoutBottom - 20 - buttonHeight - titleHeight;
        int buttonW = fontSize * 2 + 50;
        String[] buttons = {"task_aword", "task_return", "task_input"};
        int labelW = GraphicsFacade.stringWidth(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null));
        // The code input gets what is left of the width after the label and 20 pixels, at most
        // three quarters: textWidth 220 with a 60-pixel label gives 140, under the limit of 165.
        int inputW = textWidth - 20 - labelW;
        if (inputW > textWidth * 3 / 4) {
            inputW = textWidth * 3 / 4;
        }
        MenuManager.removeList("task", true);
        TextItemStore.addIconItem(buttons[0], 8, 2639, 2639, "", buttonW);
        TextItemStore.addIconItem(buttons[1], 8, 2547, 2547, "", buttonW);
        TextItemStore.addIconItem(buttons[2], 11, -1, -1, "", inputW);
        if (MenuManager.addList("task") == 0) {
            int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight - 5;
            // Menu (0) and banyou (3) claims of an unfinished task get the code input. Otherwise
            // the award button appears only for a status-1 task (types 0 and 3) or, for types 1, 2
            // and 4, when the cooldown is exactly 0.
            if (awardTypeCode != 0 && awardTypeCode != 3 || taskDone[taskType][taskIndex]) {
                if (awardTypeCode == 3) {
                    if (taskStatus[taskType][taskIndex] == 1) {
                        MenuManager.addPositionedLine("task", buttons[0], TipDialog.layoutX + 5, buttonY);
                    }
                } else if (awardTypeCode == 0 ? taskStatus[taskType][taskIndex] == 1 : getCooldown() == 0L) {
                    MenuManager.addPositionedLine("task", buttons[0], TipDialog.layoutX + 5, buttonY);
                }
            } else {
                // unfinished task: leave room for the activation code input
                detailHeight = TipDialog.layoutBottom - 25 - buttonHeight - titleHeight - 30;
                // The label and input together are centred on screen; the input is placed
                // vertically inside the 30-pixel row.
                MenuManager.addPositionedLine("task", buttons[2], (screenWidth - (labelW + inputW)) / 2 + labelW,
                        buttonY - 5 - 30 + (30 - TipDialog.getFrameHeight(11)) / 2);
                MenuManager.addPositionedLine("task", buttons[0], TipDialog.layoutX + 5, buttonY);
            }
            MenuManager.addPositionedLine("task", buttons[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonW, buttonY);
        }
        // The gauge must be registered before layoutTaskText, because that method sets its range
        // and offsets.
        GaugeRegistry.remove("task");
        GaugeRegistry.register("task", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + 16 + titleHeight),
                (short) textWidth, (short) detailHeight});
        layoutTaskText();
        // The code starts empty, and focus starts on the buttons so keys do not scroll the text at
        // once.
        inputCode = "";
        taskPhase = 1;
    }

    /**
     * Queues packet 4406 with the task id as a long.
     */
    public static void sendTaskRequest(long taskId) {
        DataReader.begin("reqActivityTask");
        DataReader.writeLong("reqActivityTask", taskId);
        byte[] data = DataReader.toBytes("reqActivityTask");
        DataReader.release("reqActivityTask");
        PacketQueue.add((short) 4406, data);
    }

    /**
     * Builds the receive panel for an achievement's text. A claim button is added only for status
     * 2, the scroll gauge is sized to the wrapped text height, and focus starts on the buttons.
     */
    static void openPopupPanel(String text) {
        receiveTitleHeight = fontHeight + 5;
        ResHub.getImageHeight(2933, 0);
        String[] buttonNames = {"RecieveName", "RescieveReturn"};
        String[] buttonText = {"\u9886\u53d6\u5956\u52b1", "\u8fd4\u56de"};
        short[] buttonIcons = {2639, 2547};
        TextItemStore.removeItem(receiveCom);
        MenuManager.removeList(receiveCom, true);
        if (rankStatusLabel == 2) {
            TextItemStore.addIconItem(buttonNames[0], 8, buttonIcons[0], buttonIcons[0], buttonText[0], smallButtonWidth);
        }
        TextItemStore.addIconItem(buttonNames[1], 8, buttonIcons[1], buttonIcons[1], buttonText[1], buttonWidth);
        if (MenuManager.addList(receiveCom) == 0) {
            if (rankStatusLabel == 2) {
                MenuManager.addPositionedLine(receiveCom, buttonNames[0], (short) (TipDialog.layoutX + 5),
                        (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
            }
            MenuManager.addPositionedLine(receiveCom, buttonNames[1], (short) (TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5),
                    (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
        }
        int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + receiveTitleHeight;
        int infoHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 20 - top;
        receiveText = text;
        short[] rect = {(short) (TipDialog.layoutX + 5), (short) (top + 5),
                (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) infoHeight};
        GaugeRegistry.reset();
        GaugeRegistry.register(achievePanel, rect);
        int textHeight = TipDialog.measureWrappedHeight(text, rect[2] - 10);
        GaugeRegistry.setRange(achievePanel, rect[2], textHeight);
        achieveFlag = 1;
    }

    public static void setPending(boolean pending) {
        pendingRefresh = pending;
    }

    /**
     * Linear search of one tab for the id; returns -1 when there are no tables, the tab slot is
     * missing or the id is absent.
     */
    static int indexOfTask(int type, long id) {
        int index;
        if (taskIds == null) {
            index = -1;
        } else {
            long[] ids = taskIds[type];
            if (ids != null) {
                for (index = 0; index < ids.length; index++) {
                    if (ids[index] == id) {
                        return index;
                    }
                }
                return -1;
            }
            index = -1;
        }
        return index;
    }

    /**
     * Once the tip resource reports state 1, requests tab 3 page 1 in mode 1, so onRankReceived
     * opens the popup list; the resource is updated every call.
     */
    public static void checkTipState() {
        if (ResHub.getState("achievetip") == 1 && tipShown) {
            tipShown = false;
            setMode(1);
            requestAchievePage(3, 1);
            TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        }
        ResHub.update("achievetip");
    }

    public static void setScreenState(int state) {
        screenState = state;
    }

    static void drawHeaderText(String title) {
        TipDialog.drawLabeledBox(TipDialog.layoutX, TipDialog.layoutY + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2, 9,
                TipDialog.layoutWidth, title, false);
        TipDialog.drawPanel9(4, TipDialog.layoutX,
                TipDialog.layoutY + TipDialog.getFrameHeight(9) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2,
                TipDialog.layoutWidth, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9));
    }

    /**
     * Centres the tip horizontally and places it around the upper third of the screen, then resets
     * it to frame 0.
     */
    public static void resetTipPosition() {
        int h = ResHub.getImageHeight(3374, 0);
        int w = ResHub.getImageWidth(3374, 0);
        ResHub.setPosition("achievetip", screenWidth / 2 - w / 2, screenHeight / 3 - h / 3);
        ResHub.setFrame("achievetip", 0);
    }

    public static void setAwardSource(int source) {
        awardSource = source;
    }

    /**
     * Queues packet 4402 with the tab as a byte and the task id as a long.
     */
    static void sendTaskInfoRequest(int type, long taskId) {
        DataReader.begin("reqTaskInfo");
        DataReader.writeByte("reqTaskInfo", (byte) type);
        DataReader.writeLong("reqTaskInfo", taskId);
        byte[] data = DataReader.toBytes("reqTaskInfo");
        DataReader.release("reqTaskInfo");
        PacketQueue.add((short) 4402, data);
    }

    /**
     * Reads a task summary: count byte, trigger flag, last task id and cooldown. It marks the list
     * dirty when the trigger arrives with earlier tasks present, or when the count grows, and
     * starts the cooldown clock.
     */
    public static void applyAchieveList(String data) {
        int oldCount = totalCount;
        totalCount = DataReader.readByte(data);
        boolean triggered = DataReader.readBoolean(data);
        // A trigger is recorded only when none is pending and no list request is outstanding; the
        // sound plays on the j2me build only.
        if (!taskLoaded && loadingFlag == 0) {
            taskLoaded = triggered;
            if (triggered && oldCount > 0) {
                dirtyFlag = true;
                if (GameConfig.getMacrosOs().equals("j2me")) {
                    SoundPlayer.play(1, 1, "choose.mav", 1);
                }
            }
        }
        if (totalCount > oldCount) {
            dirtyFlag = true;
        }
        lastTaskId = DataReader.readLong(data);
        cooldownMs = DataReader.readLong(data);
        // lastTickTime starts only for a positive cooldown, so tickCooldown measures from the
        // moment this reply arrived.
        if (cooldownMs > 0L) {
            lastTickTime = GameFlow.serverClock();
        } else {
            lastTickTime = -1L;
        }
    }

    /**
     * Per-frame update. It clears the dirty flag, then either waits for the tip timeout, which
     * also closes the tip and drops awardReady, or runs the handler for subState. Only subStates 0
     * and 3 return anything other than -1.
     */
    public static int getState() {
        setDirty(false);
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() == 0) {
                awardReady = false;
                TipDialog.setTipOpen(false);
            }
        } else {
            if (subState == 0) {
                return updateAwardState();
            }
            if (subState == 1) {
                handleTaskInput();
            } else if (subState == 2) {
                handleAwardResult();
            } else if (subState == 3) {
                return updateMenu();
            }
        }
        return -1;
    }

    public static void setMode(int mode) {
        AchievementTaskScreen.mode = mode;
    }

    /**
     * Reads four tabs, each as a finished count and an open count followed by rows (id, title,
     * done flag); finished rows come first with status 1 and are counted in totalCount. Details
     * already loaded are carried over to rows whose id is still listed, then serverTime is read
     * and loading ends.
     */
    static void loadTaskTables(String data) {
        initArrays();
        totalCount = 0;
        for (int type = 0; type < 4; type++) {
            byte doneCount = DataReader.readByte(data);
            byte openCount = DataReader.readByte(data);
            long[] oldIds = taskIds[type];
            String[] oldDesc = taskDesc[type];
            String[][] oldTargets = taskSubTargets[type];
            String[] oldGuide = taskGuide[type];
            int[][][] oldRewards = taskRewards[type];
            String[] oldExtra = taskExtra[type];
            int length = doneCount + openCount;
            taskIds[type] = new long[length];
            taskTitles[type] = new String[length];
            taskDone[type] = new boolean[length];
            taskStatus[type] = new byte[length];
            taskSubTargets[type] = new String[length][];
            taskDesc[type] = new String[length];
            taskGuide[type] = new String[length];
            taskRewards[type] = new int[length][][];
            taskExtra[type] = new String[length];
            for (int t = 0; t < doneCount; t++) {
                taskIds[type][t] = DataReader.readLong(data);
                taskTitles[type][t] = DataReader.readString(data);
                taskDone[type][t] = DataReader.readBoolean(data);
                taskStatus[type][t] = 1;
                totalCount++;
            }
            for (int t = 0; t < openCount; t++) {
                int pos = doneCount + t;
                taskIds[type][pos] = DataReader.readLong(data);
                taskTitles[type][pos] = DataReader.readString(data);
                taskDone[type][pos] = DataReader.readBoolean(data);
            }
            // keep details already loaded for tasks that are still listed
            if (oldIds != null) {
                // Details move by id, not by position: old ids {7, 9} and new ids {9, 12} give new
                // row 0 the details of old row 1, while row 1 waits for a fetch.
                for (int t = 0; t < length; t++) {
                    for (int old = 0; old < oldIds.length; old++) {
                        if (oldIds[old] != taskIds[type][t]) {
                            continue;
                        }
                        taskSubTargets[type][t] = oldTargets[old];
                        taskDesc[type][t] = oldDesc[old];
                        taskGuide[type][t] = oldGuide[old];
                        taskRewards[type][t] = oldRewards[old];
                        taskExtra[type][t] = oldExtra[old];
                        break;
                    }
                }
            }
            tabLoaded[type] = true;
        }
        serverTime = DataReader.readShort(data);
        taskLoaded = false;
        loadingFlag = 0;
        dirtyFlag = false;
        boolean found = false;
        // A cooldown only applies to a task still listed in tab 0; otherwise it is cleared to -1.
        for (int t = 0; t < taskIds[0].length; t++) {
            if (lastTaskId == taskIds[0][t]) {
                found = true;
            }
        }
        if (!found) {
            cooldownMs = -1L;
        }
    }

    /**
     * Per-frame drawing for the task screens. It draws the background, adds a backdrop outside the
     * menu, redraws the stored background region while bufferDirty is set, then draws the view for
     * subState and any open tip on top.
     */
    public static void tickTaskPage() {
        UiState.drawBackgroundImage();
        if (subState != 0) {
            UiState.drawBackdrop();
        }
        if (UiState.bufferDirty) {
            // The dirty flag is cleared only by the menu, so the other views redraw the region
            // every frame until they return to it.
            if (subState == 0) {
                UiState.bufferDirty = false;
            }
            UiState.drawBackgroundRegion(UiState.backgroundPositions[UiState.getInputMode()][0],
                    UiState.backgroundPositions[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (subState == 0) {
            drawMenuTabs();
        } else if (subState == 1) {
            drawTaskDetail();
        } else if (subState == 2) {
            drawPopupFrame();
        } else if (subState == 3) {
            renderScreen();
        }
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    public static void setAwardMode(int awardMode) {
        AchievementTaskScreen.awardMode = awardMode;
    }

    public static int getAwardMode() {
        return awardMode;
    }

    /** The task menu's enable flag from the role info. */
    public static void setEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    /**
     * Reads one task's detail: tab, id, description, targets, guide, then either rewards (tab 0)
     * or extra text (tabs 1 to 3). An id not listed leaves the remaining fields unread.
     */
    static void loadTaskDetail(String data) {
        byte type = DataReader.readByte(data);
        int pos = indexOfTask(type, DataReader.readLong(data));
        if (pos >= 0) {
            taskDesc[type][pos] = DataReader.readString(data);
            byte targetCount = DataReader.readByte(data);
            taskSubTargets[type][pos] = new String[targetCount];
            for (int i = 0; i < targetCount; i++) {
                taskSubTargets[type][pos][i] = DataReader.readString(data);
            }
            taskGuide[type][pos] = DataReader.readString(data);
            if (type == 0) {
                byte rewardCount = DataReader.readByte(data);
                taskRewards[type][pos] = new int[rewardCount][2];
                for (int i = 0; i < rewardCount; i++) {
                    taskRewards[type][pos][i][0] = DataReader.readShort(data);
                    // Currency amounts (types -999 to -1) are read as int, and roster and item
                    // amounts as short, so the reads must keep this order to stay aligned.
                    if (taskRewards[type][pos][i][0] <= -1000) {
                        taskRewards[type][pos][i][1] = DataReader.readShort(data);
                    } else if (taskRewards[type][pos][i][0] < 0) {
                        taskRewards[type][pos][i][1] = DataReader.readInt(data);
                    } else {
                        taskRewards[type][pos][i][1] = DataReader.readShort(data);
                    }
                }
            } else if (type == 1 || type == 2 || type == 3) {
                taskExtra[type][pos] = DataReader.readString(data);
            }
        }
    }

    public static void resetAll() {
        clearData();
        clearRankData();
    }

    static void setRankStatusLabel(int status) {
        rankStatusLabel = status;
    }

    /**
     * Stores the task list. For award types 1, 2 and 4 it prepares the detail of lastTaskId at
     * once: the first branch hands over to the calling scene, the second requests the task info
     * with a waiting tip.
     */
    public static void onTaskListReceived(String data) {
        loadTaskTables(data);
        tip = false;
        if (awardTypeCode == 1 || awardTypeCode == 2 || awardTypeCode == 4) {
            TipDialog.setTipOpen(false);
            setAwardType(awardTypeCode);
            openTask(0, getLastTaskId());
            if (taskIndex != -1 && taskDesc != null && taskDesc[0][taskIndex] != null && taskIds[0][taskIndex] != lastTaskId) {
                if (awardTypeCode == 1) {
                    CityScene.cursorSlot = 7;
                } else if (awardTypeCode == 2) {
                    FiefMapScreen.state = 7;
                } else if (awardTypeCode == 4) {
                    CityMapScene.onMenuAction(12);
                }
            } else {
                sendTaskInfoRequest(0, getLastTaskId());
                TipDialog.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            }
        }
    }

    /**
     * Computes the task menu frame, panel, list and the two button rectangles from the display
     * size, and recreates the "menu" tab widget.
     */
    static void loadLayout() {
        int i = 0;
        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        subState = 0;
        int headerHeight = ResHub.getImageHeight(1876, 0);
        short[] size = UiState.computeDisplaySize();
        short w = size[0];
        short h = size[1];
        menuFrame = new short[]{(short) ((screenWidth - w) / 2), (short) ((screenHeight - h) / 2), (short) w, (short) h};
        menuPanel = new short[]{(short) (menuFrame[0] + 10), (short) (menuFrame[1] + 35), (short) (menuFrame[2] - 20),
                (short) (menuFrame[3] - 70)};
        menuList = new short[]{(short) (menuPanel[0] + 5), (short) (menuPanel[1] + headerHeight + 5),
                (short) (menuPanel[2] - 20), (short) (menuPanel[3] - headerHeight - 10)};
        int btnW = fontSize * 2 + 40;
        backButtonRect = new short[]{(short) (menuPanel[0] + menuPanel[2] - btnW - 2), (short) (menuPanel[1] + menuPanel[3] + 3),
                (short) btnW, (short) buttonHeight};
        dailyButtonRect = new short[]{(short) (menuPanel[0] + menuPanel[2] - btnW - 5), (short) (menuFrame[1] + 10),
                (short) btnW, (short) buttonHeight};
        WidgetManager.remove("menu");
        WidgetManager.create("menu", menuPanel);
        for (; i < MENU_TAB_ICONS.length; i++) {
            WidgetManager.addTab("menu", MENU_TAB_ICONS[i], "");
        }
        // Focus starts on back, and menuTab -1 makes the first updateAwardState build the list of
        // the selected tab.
        menuFocus = 1;
        menuTab = -1;
        UiState.layoutButton();
    }

    /**
     * On success, stores the detail and lays it out again, using the taskType and taskIndex set by
     * the openTask that came before the request. It then either shows the detail (type 0) or tells
     * the caller's scene; failure shows a confirm tip.
     */
    public static void onTaskDetailReceived(String data) {
        byte code = DataReader.readByte(data);
        TipDialog.setTipOpen(false);
        if (code == 0) {
            loadTaskDetail(data);
            layoutTaskText();
            if (awardTypeCode == 0) {
                subState = 1;
                UiState.bufferDirty = true;
            } else if (awardTypeCode == 2) {
                FiefMapScreen.state = 7;
            } else if (awardTypeCode == 3) {
                BanyouListScreen.setMode((byte) 3);
            } else if (awardTypeCode == 4) {
                CityMapScene.onMenuAction(12);
            } else if (taskTitles != null) {
                CityScene.cursorSlot = 7;
            }
        } else {
            TipDialog.showConfirm(TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null));
        }
    }

    static boolean consumeTabUpdated(int tab) {
        boolean updated = tabLoaded[tab];
        tabLoaded[tab] = false;
        return updated;
    }

    /**
     * Handles input for the task menu. Back and daily touches, the shortcut key or a touch poll of
     * 1 move focus to back. Keys step the focus, tab changes rebuild the list, and on an unchanged
     * tab the data is reloaded when needed and the rows are refreshed once and scrolled. On a
     * press, daily reloads the daily menu, back returns 0 after removing the list widgets, and the
     * list opens the task through the tab's handler.
     */
    static int updateAwardState() {
        int result = 0;
        int touch = TipDialog.checkTimer();
        int action;
        if (touch == 0) {
            if (ViewBridge.pressKey(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
                menuFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                action = 0;
            } else if (ViewBridge.pressKey(1, dailyButtonRect[0], dailyButtonRect[1], dailyButtonRect[2], dailyButtonRect[3])) {
                menuFocus = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                action = 0;
            } else if (!ViewBridge.isKeyPressed(262144) && UiState.pollTouch() != 1) {
                if (menuFocus != 0) {
                    // Key 1 clamps the focus at 0, while key 2 wraps from 2 back to 0.
                    if (ViewBridge.isKeyPressed(1)) {
                        menuFocus--;
                        if (menuFocus < 0) {
                            menuFocus = 0;
                        }
                        listFocus = 0;
                        ViewBridge.resetInput();
                        action = 0;
                    } else if (ViewBridge.isKeyPressed(2)) {
                        menuFocus++;
                        if (menuFocus > 2) {
                            menuFocus = 0;
                        }
                        ViewBridge.resetInput();
                        action = 0;
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        ViewBridge.resetInput();
                        action = 1;
                    } else {
                        action = 0;
                    }
                } else {
                    action = 0;
                }
                byte prevTab = menuTab;
                WidgetManager.update("menu", 3);
                menuTab = (byte) WidgetManager.getSelected("menu");
                if (prevTab == menuTab) {
                    if (needsInit()) {
                        setAwardType((byte) 0);
                        resetLoadState();
                    }
                    if (consumeTabUpdated(menuTab)) {
                        refreshTaskList();
                        GuideManager.startStepOfType((byte) 5);
                    }
                    int scroll = scrollTaskList();
                    if (scroll == 0) {
                        menuFocus = 0;
                    } else if (scroll == 1) {
                        menuFocus = 1;
                    }
                } else {
                    // Tab 0 and tab 1 have their own builders; all other tabs use initRankList,
                    // which reads whichever tab is selected.
                    if (menuTab == 0) {
                        initTaskList();
                    } else if (menuTab == 1) {
                        initSecondTaskList();
                    } else {
                        initRankList();
                    }
                    RollField.destroy();
                }
            } else {
                menuFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                action = 0;
            }
        } else {
            action = 0;
        }
        if (touch == 2 || action != 0) {
            if (menuFocus == 2) {
                DailyActivityMenu.resetAndReload(true);
                return -1;
            }
            if (menuFocus == 1) {
                ViewBridge.resetInput();
                GaugeRegistry.remove("menu");
                ListWidget.remove("task");
                RollField.destroy();
                return result;
            }
            if (menuFocus == 0) {
                if (menuTab == 0) {
                    selectTask();
                } else if (menuTab == 1) {
                    confirmTask();
                } else {
                    openSelectedTask();
                }
            }
        }
        return -1;
    }

    /**
     * Counts rows with the given status over all tabs; before the tables exist it returns
     * totalCount.
     */
    public static int countStatus(int status) {
        int count;
        if (taskStatus != null) {
            count = 0;
            for (int type = 0; type < taskStatus.length; type++) {
                if (taskStatus[type] != null) {
                    for (int t = 0; t < taskStatus[type].length; t++) {
                        if (taskStatus[type][t] == status) {
                            count++;
                        }
                    }
                }
            }
        } else {
            count = totalCount;
        }
        return count;
    }

    /**
     * Reads a claim reply: result code, the full task tables, the role's level, honor, coin and
     * food plus the friend list on success, then a message. The reads must stay in this order. The
     * message is shown unless the daily menu handles it, and the claim is then routed by
     * awardMode.
     */
    public static void onAwardReceived(String data) {
        byte code = DataReader.readByte(data);
        loadTaskTables(data);
        if (code == 0) {
            Role.setLevel(DataReader.readByte(data));
            Role.setHonorPoint(DataReader.readLong(data));
            Role.setCoin(DataReader.readLong(data));
            Role.setFood(DataReader.readLong(data));
            FriendList.load(data);
            if (GameFlow.getState() == 80) {
                DailyActivityMenu.requestDailyData(false);
            }
        }
        String message = DataReader.readString(data);
        if (code == 0) {
            message = TextRes.get(1930, "di_\u6807\u9898\u9886\u53d6\u6210\u529f", (String[][]) null) + "!\n" + message;
        }
        // In game state 80 the daily menu gets the result first; -1 from it means it did not
        // handle the result, so the normal confirm tip and routing follow.
        if (GameFlow.getState() != 80 || DailyActivityMenu.handleRequestResult(awardTypeCode, code, message) == -1) {
            TipDialog.showConfirm(message);
            if (awardMode == 0) {
                if (awardTypeCode == 0) {
                    refreshTaskList();
                } else if (awardTypeCode == 1) {
                    GameFlow.setState(6);
                    CityScene.reloadScreen();
                } else if (awardTypeCode == 2) {
                    GameFlow.setState(13);
                    FiefMapScreen.enterScene();
                } else if (awardTypeCode == 3) {
                    TipDialog.setTipOpen(false);
                    BanyouListScreen.mode = 5;
                } else if (awardTypeCode == 4) {
                    CityMapScene.enterMap(CityMapScene.getCurrentMap());
                    GameFlow.setState(9);
                    TipDialog.setTipOpen(true);
                }
            } else if (awardMode == 1) {
                AchievementScreen.sendRequestAchievements();
            }
            RollField.destroy();
        }
    }

    /**
     * Draws the task menu: frame, header and footer panels, tabs, rows of the selected tab, the
     * title text, and the back and daily buttons highlighted by menuFocus. Missing rectangles are
     * rebuilt here with the current button width.
     */
    static void drawMenuTabs() {
        UiState.drawBackgroundImage();
        TipDialog.drawPanel9(1, menuFrame[0], menuFrame[1], menuFrame[2], menuFrame[3]);
        if (menuFrame == null || menuPanel == null || menuList == null || backButtonRect == null || dailyButtonRect == null) {
            int headerHeight = ResHub.getImageHeight(1876, 0);
            short[] size = UiState.computeDisplaySize();
            short w = size[0];
            short h = size[1];
            menuFrame = new short[]{(short) ((screenWidth - w) / 2), (short) ((screenHeight - h) / 2), (short) w, (short) h};
            menuPanel = new short[]{(short) (menuFrame[0] + 10), (short) (menuFrame[1] + 35), (short) (menuFrame[2] - 20),
                    (short) (menuFrame[3] - 70)};
            menuList = new short[]{(short) (menuPanel[0] + 5), (short) (menuPanel[1] + headerHeight + 5),
                    (short) (menuPanel[2] - 10), (short) (menuPanel[3] - headerHeight - 10)};
            backButtonRect = new short[]{(short) (menuPanel[0] + menuPanel[2] - buttonWidth - 2),
                    (short) (menuPanel[1] + menuPanel[3] + 3), (short) buttonWidth, (short) buttonHeight};
            dailyButtonRect = new short[]{(short) (menuPanel[0] + menuPanel[2] - buttonWidth - 5), (short) (menuFrame[1] + 10),
                    (short) buttonWidth, (short) buttonHeight};
        }
        TipDialog.drawPanel9(6, menuPanel[0], menuFrame[1] + 6, menuPanel[2], menuList[1] - menuFrame[1] - 7);
        TipDialog.drawPanel9(6, menuPanel[0], menuPanel[1] + menuPanel[3] - 3, menuPanel[2], buttonHeight + 9);
        UiState.drawIcon();
        WidgetManager.draw("menu");
        if (menuTab >= 0) {
            drawTaskRows();
        }
        TipDialog.drawShadowText(TextRes.get(2160, "di_\u4efb\u52a1\u5217\u8868", (String[][]) null), menuPanel[0] + 5,
                menuFrame[1] + (menuPanel[1] - menuFrame[1] - lineHeight) / 2, 8321219, 0, 0);
        TipDialog.drawCenteredIcon(backButtonRect[0], backButtonRect[1], 8, backButtonRect[2], 2547, menuFocus == 1);
        TipDialog.drawCenteredIcon(dailyButtonRect[0], dailyButtonRect[1], 8, dailyButtonRect[2], 7972, menuFocus == 2);
    }

    static void sendRankRequest(int page) {
        DataReader.begin("reqChieveRank");
        DataReader.writeShort("reqChieveRank", (short) page);
        DataReader.toBytes("reqChieveRank");
        DataReader.release("reqChieveRank");
    }

    /**
     * Reads an achievement reply. The points, rank and progress header is always read. Code 0
     * stores one slot's page numbers and entries, code -1 stores an empty page for the requested
     * tab, and other codes show a failure tip. mode then chooses between the achievement list and
     * the popup list.
     */
    public static void onRankReceived(String data) {
        TipDialog.setTipOpen(false);
        rankPoints = DataReader.readLong(data);
        rankPosition = DataReader.readInt(data);
        rankDone = DataReader.readShort(data);
        rankTotal = DataReader.readShort(data);
        byte code = DataReader.readByte(data);
        if (code == 0) {
            if (rankLimits == null) {
                rankIds = new long[5][];
                rankLimits = new short[5][2];
                rankNames = new String[5][];
                rankStatus = new byte[5][];
            }
            byte type = DataReader.readByte(data);
            // The current page arrives first and goes to [1], then the page count to [0].
            rankLimits[type][1] = DataReader.readShort(data);
            rankLimits[type][0] = DataReader.readShort(data);
            byte count = DataReader.readByte(data);
            rankIds[type] = new long[count];
            rankNames[type] = new String[count];
            rankStatus[type] = new byte[count];
            for (int t = 0; t < count; t++) {
                rankIds[type][t] = DataReader.readLong(data);
                rankStatus[type][t] = DataReader.readByte(data);
                rankNames[type][t] = DataReader.readString(data);
            }
            if (currentPage == -1) {
                currentPage = 0;
            }
            // The loading flag is cleared on the tab shown now, not on the slot just received.
            collapsedFlags[currentPage] = false;
            if (type == 3) {
                rankItemCount = count;
            }
            if (mode == 0) {
                setSubState(3);
                setScreenState(SCREEN_ACHIEVE);
                // currentPage -1 makes the next updateAchieveList see a tab change and rebuild the
                // rows from the data stored here.
                currentPage = -1;
            } else if (mode == 1) {
                GameFlow.setState(22);
                setSubState(3);
                setScreenState(SCREEN_POP_LIST);
                updateScreen();
            }
        } else if (code == -1) {
            if (rankLimits == null) {
                rankIds = new long[5][];
                rankLimits = new short[5][2];
                rankNames = new String[5][];
                rankStatus = new byte[5][];
            }
            rankNames[pendingIndex] = new String[1];
            rankNames[pendingIndex][0] = "";
            rankIds[pendingIndex] = null;
            rankLimits[pendingIndex][0] = 0;
            rankLimits[pendingIndex][1] = 0;
            collapsedFlags[currentPage] = false;
            if (pendingIndex == 3) {
                rankItemCount = 0;
            }
            if (mode == 1) {
                GameFlow.setState(22);
                setSubState(3);
                setScreenState(SCREEN_POP_LIST);
                updateScreen();
            }
        } else {
            TipDialog.showConfirm(TextRes.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][]) null));
        }
    }

    /**
     * Builds the row list for tab 1, one row per task of the icon height plus 3 pixels, and puts
     * focus on the list, or on the button line when the tab is empty.
     */
    static void initSecondTaskList() {
        taskCount = -1;
        if (taskIds != null && taskIds[1] != null) {
            taskCount = taskIds[1].length;
        }
        int headerHeight = ResHub.getImageHeight(2523, 0);
        int listHeight = menuList[3] - headerHeight;
        taskRowHeight = (short) (ResHub.getImageHeight(1992, 0) + 3);
        MenuManager.removeList(checkScoreCom, true);
        String[] rowButtons = {"checkScore"};
        short[] rowIcons = {2843};
        short[] rect = {menuList[0], (short) (headerHeight + menuList[1]), menuList[2], (short) listHeight};
        ListWidget.remove("task");
        if (ListWidget.create("task", rect) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ListWidget.addRow("task", taskRowHeight);
            }
        }
        if (taskCount == 0) {
            listFocus = 1;
        } else {
            listFocus = 0;
        }
        menuFocus = 0;
    }

    /**
     * Reads the award list: page numbers {current, total}, then each entry's id, name, icon number
     * and count. Code -1 stores an empty page, and any other code shows a failure tip; tab 3 stops
     * loading in every case.
     */
    public static void onAwardListReceived(String data) {
        byte code = DataReader.readByte(data);
        if (code == 0) {
            if (awardPages == null) {
                awardPages = new short[2];
            }
            awardPages[0] = DataReader.readShort(data);
            awardPages[1] = DataReader.readShort(data);
            byte count = DataReader.readByte(data);
            awardIds = new long[count];
            awardNames = new String[count];
            awardIcons = new short[count];
            awardCounts = new long[count];
            awardListSize = count;
            for (int t = 0; t < count; t++) {
                awardIds[t] = DataReader.readLong(data);
                awardNames[t] = DataReader.readString(data);
                awardIcons[t] = DataReader.readShort(data);
                awardCounts[t] = DataReader.readLong(data);
            }
            resetListScroll();
        } else if (code == -1) {
            awardPages = new short[2];
            awardNames = new String[1];
            awardNames[0] = "";
            awardPages[0] = 0;
            awardPages[1] = 0;
            awardListSize = 0;
        } else {
            TipDialog.showConfirm(TextRes.get(1526, "di_\u63d0\u793a\u83b7\u53d6\u5931\u8d25", (String[][]) null));
        }
        collapsedFlags[3] = false;
    }

    /**
     * Handles the checkScoreCom button line under a task tab. Key 2 on the last line returns 1 to
     * leave downward, key 1 on the first gives focus back to a non-empty list, and on a press the
     * focused list row or button is opened through confirmTask.
     */
    static int updateTaskList() {
        int keyMode = 3;
        int touch = TipDialog.checkTimer();
        byte focus = MenuManager.getCursor(checkScoreCom);
        int result;
        if (ViewBridge.isKeyPressed(2) && focus == MenuManager.findFreeLine(checkScoreCom) - 1) {
            ViewBridge.resetInput();
            listFocus = -1;
            result = 1;
        } else {
            if (ViewBridge.isKeyPressed(1) && focus == 0) {
                ViewBridge.resetInput();
                if (taskCount > 0) {
                    listFocus = 0;
                }
            }
            if (ViewBridge.isKeyPressed(131072)) {
                menuFocus = 0;
                listFocus = 1;
                TipDialog.markTimer();
                MenuManager.setCursor(checkScoreCom, 0);
                ViewBridge.resetInput();
            }
            String pressed = MenuManager.pollLine(checkScoreCom, listFocus == 1 ? 3 : 2);
            if (pressed.endsWith("2")) {
                touch = 2;
            } else if (pressed.endsWith("1")) {
                listFocus = 1;
                return -1;
            }
            if (touch == 2) {
                if (listFocus == 0) {
                    if (taskCount == 0) {
                        listFocus = 1;
                    }
                    refreshTaskList();
                    int selection = ListWidget.update("task", menuFocus != 0 ? 2 : keyMode);
                    if (selection >= 10000) {
                        selection -= 10000;
                        selectedTask = (byte) selection;
                        menuFocus = 0;
                        confirmTask();
                    } else if (selection <= -100) {
                        selectedTask = (byte) (-selection - 100);
                        menuFocus = 0;
                    } else if (selection == taskCount) {
                        listFocus = 1;
                    } else if (selection != -1) {
                        selectedTask = (byte) selection;
                    }
                } else if (listFocus == 1) {
                    confirmTask();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * A success code carries the achievement text, which opens the receive panel; awardReady and
     * the waiting tip are cleared either way.
     */
    public static void onPopupOpened(String data) {
        awardReady = false;
        TipDialog.setTipOpen(false);
        if (DataReader.readByte(data) == 0) {
            pendingCode = DataReader.readString(data);
            screenState = SCREEN_RECEIVE;
            openPopupPanel(pendingCode);
        }
    }

    /**
     * Opens the selected row of the current tab. Tab 1 always fetches fresh info, while other tabs
     * reuse a cached description. The first button of the checkScore line opens the achievement
     * screens instead.
     */
    static void confirmTask() {
        if (listFocus == 0) {
            UiState.bufferDirty = true;
            setAwardType((byte) 0);
            openTask(menuTab, taskIds[menuTab][selectedTask]);
            if (taskDesc[taskType][taskIndex] != null && taskType != 1) {
                subState = 1;
            } else {
                sendTaskInfoRequest(taskType, currentTaskId);
                TipDialog.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            }
        } else if (listFocus == 1 && MenuManager.getCursor(checkScoreCom) == 0) {
            MenuManager.removeList(checkScoreCom, true);
            subState = 3;
            screenState = SCREEN_ACHIEVE;
            updateScreen();
        }
    }

    /**
     * A success code carries new task tables, which replace the current ones.
     */
    public static void onPopupClosed(String data) {
        TipDialog.setTipOpen(false);
        if (DataReader.readByte(data) == 0) {
            loadTaskTables(data);
        }
    }

    /**
     * Draws the current task tab with its header icon and button line. Each row shows title,
     * suffix, done icon and cursor box, and the done/total count sits above the rows at the right.
     */
    static void drawTaskListPanel() {
        short x = menuList[0];
        int y = menuList[1];
        short[] headerIcons = {2522, 2523, 2533, 2536};
        if (menuTab >= 0) {
            ResHub.drawRes(headerIcons[menuTab], x, y, 0);
            y += 20;
        }
        MenuManager.drawList(checkScoreCom, listFocus == 1, false);
        int total = 0;
        int done = 0;
        if (taskCount <= 0) {
            TipDialog.drawPanel9(5, x, y, menuList[2], menuList[3] - 20);
            TipDialog.drawShadowText(tip ? TextRes.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", (String[][]) null)
                            : TextRes.get(1910, "di_\u63d0\u793a\u6ca1\u6709\u4efb\u52a1", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("task", menuList[0] + menuList[2] - 5, y + 3, menuList[3] - 20 - 6);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(menuList[0], y - 3, menuList[2], menuList[3] - 20);
            short scrollY = ListWidget.getBounds("task")[4];
            for (int row = 0; row < taskCount; row++) {
                total++;
                done = taskStatus[menuTab][row] == 1 ? done + 1 : done;
                int rowY = ListWidget.getItemY("task", row);
                if (taskRowHeight + rowY - scrollY > 0 && rowY - scrollY <= menuList[3]) {
                    boolean highlight = menuFocus == 0 && selectedTask == row;
                    TipDialog.drawPanel9(5, x, y + rowY - scrollY, menuList[2] - 10, taskRowHeight);
                    String title = taskTitles[menuTab][row];
                    String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskStatus[menuTab][row] == 1) {
                        suffix = "";
                        ResHub.drawRes(1992, menuList[2] + x - 10 - ResHub.getImageWidth(1991, 0), y + rowY - scrollY, 0);
                    }
                    int textY = y + rowY - scrollY + (taskRowHeight - lineHeight) / 2;
                    RollField.draw("task" + row, title + suffix, x + 5, textY, menuList[2] - 16,
                            highlight && menuList[2] - 10 < GraphicsFacade.stringWidth(title + suffix), 3328089);
                    if (highlight) {
                        TipDialog.drawPanel9(3, x - 2, y + rowY - 3 - scrollY, menuList[2] - 6, taskRowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawShadowText(done + "/" + total, menuList[2] + x - 50, y - 20, 16383799, 0, 0);
    }

    static void initTaskList() {
        taskCount = -1;
        if (taskIds != null && taskIds[0] != null) {
            taskCount = taskIds[0].length;
        }
        int headerHeight = ResHub.getImageHeight(2523, 0);
        int listHeight = menuList[3] - headerHeight;
        taskRowHeight = (short) (ResHub.getImageHeight(1992, 0) + 3);
        MenuManager.removeList(checkScoreCom, true);
        String[] rowButtons = {"checkScore"};
        short[] rowIcons = {2843};
        short[] rect = {menuList[0], (short) (headerHeight + menuList[1]), menuList[2], (short) listHeight};
        ListWidget.remove("task");
        if (ListWidget.create("task", rect) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ListWidget.addRow("task", taskRowHeight);
            }
        }
        if (taskCount == 0) {
            listFocus = 1;
        } else {
            listFocus = 0;
        }
        menuFocus = 0;
    }

    /**
     * Scrolls the task list with the usual ListWidget codes. It returns 1 when the list is empty
     * or focus moves past the last row, and opens the task when a row is activated.
     */
    static int updateTaskPage() {
        int result;
        if (taskCount == 0) {
            result = 1;
        } else {
            int selection = ListWidget.update("task", menuFocus == 0 ? 3 : 2);
            if (selection >= 10000) {
                selection -= 10000;
                selectedTask = (byte) selection;
                menuFocus = 0;
                selectTask();
            } else if (selection <= -100) {
                selectedTask = (byte) (-selection - 100);
                menuFocus = 0;
            } else {
                if (selection == taskCount) {
                    return 1;
                }
                if (selection != -1) {
                    selectedTask = (byte) selection;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Opens the selected tab-0 task. A cached description is reused unless the task is lastTaskId,
     * which is always fetched again, so a task with a cooldown shows fresh data.
     */
    static void selectTask() {
        if (listFocus == 0) {
            UiState.bufferDirty = true;
            subState = 1;
            setAwardType((byte) 0);
            openTask(0, taskIds[0][selectedTask]);
            if (taskDesc[taskType][taskIndex] != null && taskIds[0][selectedTask] != lastTaskId) {
                subState = 1;
            } else {
                sendTaskInfoRequest(taskType, currentTaskId);
                TipDialog.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            }
        } else if (listFocus == 1 && MenuManager.getCursor(checkScoreCom) == 0) {
            MenuManager.removeList(checkScoreCom, true);
            subState = 3;
            screenState = SCREEN_ACHIEVE;
            updateScreen();
        }
    }

    /**
     * Draws tab 0 with a fixed header. A done task's icon changes with the highlight, and titles
     * are clipped, not scrolled.
     */
    static void drawPopupRows() {
        short x = menuList[0];
        short top = menuList[1];
        int headerHeight = ResHub.getImageHeight(2522, 0);
        ResHub.drawRes(2522, x, top, 0);
        int y = top + headerHeight;
        if (taskCount <= 0) {
            TipDialog.drawPanel9(5, x, y, menuList[2], menuList[3] - headerHeight);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("task", menuList[0] + menuList[2] - 5, y + 3, menuList[3] - headerHeight - 6);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(menuList[0], y - 3, menuList[2], menuList[3] - headerHeight);
            short scrollY = ListWidget.getBounds("task")[4];
            for (int row = 0; row < taskCount; row++) {
                int rowY = ListWidget.getItemY("task", row);
                if (taskRowHeight + rowY - scrollY > 0 && rowY - scrollY <= menuList[3]) {
                    boolean highlight = menuFocus == 0 && selectedTask == row;
                    TipDialog.drawPanel9(5, x, y + rowY - scrollY, menuList[2] - 10, taskRowHeight);
                    String title = taskTitles[0][row];
                    String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskStatus[0][row] == 1) {
                        ResHub.drawRes(highlight ? 1992 : 1991, menuList[2] + x - 10 - ResHub.getImageWidth(1991, 0),
                                y + rowY - scrollY, 0);
                        suffix = "";
                    }
                    int textY = y + rowY - scrollY + (taskRowHeight - lineHeight) / 2;
                    TipDialog.drawClippedText(title + suffix, x + 5, textY, menuList[2] - 10, 16383799);
                    if (highlight) {
                        TipDialog.drawPanel9(3, x - 2, rowY + y - 3 - scrollY, menuList[2] - 6, taskRowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void initRankList() {
        taskCount = -1;
        if (taskIds != null && taskIds[menuTab] != null) {
            taskCount = taskIds[menuTab].length;
        }
        int listHeight = menuList[3] - 20;
        taskRowHeight = (short) (ResHub.getImageHeight(1992, 0) + 3);
        short[] rect = {menuList[0], (short) (menuList[1] + 20), menuList[2], (short) listHeight};
        MenuManager.removeList(checkScoreCom, true);
        String[] rowButtons = {"checkScore"};
        short[] rowIcons = {2843};
        ListWidget.remove("task");
        if (ListWidget.create("task", rect) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ListWidget.addRow("task", taskRowHeight);
            }
        }
        if (taskCount == 0) {
            listFocus = 1;
        } else {
            listFocus = 0;
        }
        menuFocus = 0;
    }

    // Rebuilds the task rows when their count changed, keeping selection and scroll position
    public static void refreshTaskList() {
        if (taskIds == null) {
            taskCount = 0;
        } else {
            taskCount = taskIds[menuTab].length;
        }
        if (taskCount != ListWidget.getCount("task")) {
            int selected = ListWidget.getSelected("task");
            short scrollY = ListWidget.getBounds("task")[4];
            int listHeight = menuList[3] - 20;
            taskRowHeight = (short) (ResHub.getImageHeight(1992, 0) + 3);
            MenuManager.removeList(checkScoreCom, true);
            String[] rowButtons = {"checkScore"};
            short[] rowIcons = {2843};
            short[] rect = {menuList[0], (short) (menuList[1] + 20), menuList[2], (short) listHeight};
            ListWidget.remove("task");
            if (ListWidget.create("task", rect) == 0) {
                for (int i = 0; i < taskCount; i++) {
                    ListWidget.addRow("task", taskRowHeight);
                }
            }
            // The old selection is clamped to the new rows, and its scroll position is kept only
            // when it still exists; 5 rows with row 4 selected, shrunk to 3 rows, select row 2.
            if (selected < 0) {
                ListWidget.setSelected("task", 0);
            } else if (selected >= ListWidget.getCount("task")) {
                ListWidget.setSelected("task", ListWidget.getCount("task") - 1);
            } else {
                ListWidget.setSelected("task", selected);
                ListWidget.getBounds("task")[4] = scrollY;
            }
        }
    }

    /**
     * Scrolls the current tab's list, refreshing its rows first. It returns 1 when focus moves
     * past the last row, opens the task on activation or a due press, and moves menuFocus to 2 on
     * -1.
     */
    static int scrollTaskList() {
        int touch = TipDialog.checkTimer();
        MenuManager.getCursor(checkScoreCom);
        refreshTaskList();
        int selection = ListWidget.update("task", menuFocus == 0 && listFocus == 0 ? 3 : 2);
        if (selection >= 10000) {
            selection -= 10000;
            selectedTask = (byte) selection;
            menuFocus = 0;
            listFocus = 0;
            openSelectedTask();
        } else if (selection <= -100) {
            selectedTask = (byte) (-selection - 100);
            menuFocus = 0;
            listFocus = 0;
        } else {
            if (taskCount != 0 && selection == taskCount) {
                return 1;
            }
            if (selection == -1) {
                menuFocus = 2;
            } else {
                selectedTask = (byte) selection;
            }
        }
        if (touch == 2) {
            openSelectedTask();
        }
        return -1;
    }

    /**
     * Opens the selected task of the current tab, fetching its info when no description is cached;
     * otherwise it shows the detail at once. The first checkScore button opens the achievement
     * screens.
     */
    static void openSelectedTask() {
        if (listFocus == 0) {
            UiState.bufferDirty = true;
            setAwardType((byte) 0);
            openTask(menuTab, taskIds[menuTab][selectedTask]);
            if (taskDesc[taskType][taskIndex] == null) {
                sendTaskInfoRequest(taskType, currentTaskId);
                TipDialog.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            } else {
                subState = 1;
            }
        } else if (listFocus == 1 && MenuManager.getCursor(checkScoreCom) == 0) {
            MenuManager.removeList(checkScoreCom, true);
            subState = 3;
            screenState = SCREEN_ACHIEVE;
            updateScreen();
        }
    }

    /**
     * Draws the current task tab the way drawTaskListPanel does but without the button line, and
     * highlights a row only while listFocus is 0. Long highlighted titles scroll through
     * RollField.
     */
    static void drawTaskRows() {
        short x = menuList[0];
        int y = menuList[1];
        short[] headerIcons = {2522, 2523, 2533, 2536};
        if (menuTab >= 0) {
            ResHub.drawRes(headerIcons[menuTab], x, y, 0);
            y += 20;
        }
        int total = 0;
        int done = 0;
        if (taskCount <= 0) {
            TipDialog.drawPanel9(5, x, y, menuList[2], menuList[3] - 20);
            TipDialog.drawShadowText(tip ? TextRes.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", (String[][]) null)
                            : TextRes.get(1910, "di_\u63d0\u793a\u6ca1\u6709\u4efb\u52a1", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("task", menuList[0] + menuList[2], y + 3, menuList[3] - 20 - 6);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(menuList[0], y - 3, menuList[2], menuList[3] - 20);
            short scrollY = ListWidget.getBounds("task")[4];
            for (int row = 0; row < taskCount; row++) {
                total++;
                done = taskStatus[menuTab][row] == 1 ? done + 1 : done;
                int rowY = ListWidget.getItemY("task", row);
                if (taskRowHeight + rowY - scrollY > 0 && rowY - scrollY <= menuList[3]) {
                    boolean highlight = menuFocus == 0 && selectedTask == row && listFocus == 0;
                    TipDialog.drawPanel9(5, x, y + rowY - scrollY, menuList[2] - 10, taskRowHeight);
                    String title = taskTitles[menuTab][row];
                    String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskStatus[menuTab][row] == 1) {
                        suffix = "";
                        ResHub.drawRes(1992, menuList[2] + x - 10 - ResHub.getImageWidth(1991, 0), y + rowY - scrollY, 0);
                    }
                    int textY = y + rowY - scrollY + (taskRowHeight - lineHeight) / 2;
                    RollField.draw("task" + row, title + suffix, x + 5, textY, menuList[2] - 16,
                            highlight && menuList[2] - 10 < GraphicsFacade.stringWidth(title + suffix), 3328089);
                    if (highlight) {
                        TipDialog.drawPanel9(3, x - 2, y + rowY - 3 - scrollY, menuList[2] - 6, taskRowHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawShadowText(done + "/" + total, menuList[2] + x - 50, y - 20, 16383799, 0, 0);
    }

    /**
     * Acts on a press in the action popup. In mode 0, row 0 claims the task with no code and row 2
     * closes; in mode 1, row 1 closes. Closing returns to the task menu.
     */
    static void handleAwardResult() {
        if (MenuManager.pollLine("taskpop", 3).endsWith("2")) {
            byte focus = MenuManager.getCursor("taskpop");
            if (popupMode == 0) {
                if (focus == 0) {
                    setAwardMode(0);
                    sendGainAward(currentTaskId, null);
                    TipDialog.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null));
                    subState = 0;
                } else if (focus == 2) {
                    subState = 0;
                }
            } else if (popupMode == 1 && focus == 1) {
                subState = 0;
            }
        }
    }

    /**
     * Draws a frame 10 pixels larger than the popup's bounds on every side, then the popup with
     * focus.
     */
    static void drawPopupFrame() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("taskpop")[0] - 10, MenuManager.getBounds("taskpop")[1] - 10,
                MenuManager.getBounds("taskpop")[2] + 20, MenuManager.getBounds("taskpop")[3] + 20);
        MenuManager.drawListFocused("taskpop", true);
    }

    public static byte getAwardType() {
        return awardTypeCode;
    }
}
