package valneRen.game;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.MallPanel;
import unnamed.AccountSettings;
import unnamed.FriendList;
import unnamed.CountryPanel;
import unnamed.MenuManager;
import unnamed.TextItemStore;
import unnamed.ListWidget;
import unnamed.ScreenInfo;
import unnamed.GraphicsFacade;
import unnamed.FamousGeneralPanel;
import unnamed.TextRes;
import unnamed.ItemConfig;
import unnamed.FiefPanel;
import unnamed.GameFlow;
import unnamed.WidgetManager;

/**
 * All panel state here is static, so the role screens share one copy and each run method reads and
 * changes it directly.
 */
public class RoleManager {
    static int infoSelect;
    static int tabIndex;
    static int infoTabFlag;
    static final byte flagOne = 1;
    static final byte MODE_TWO = 2;
    public static boolean RefershFlag;
    public static long currentRoleId;
    static String cityName;
    public static byte panelMode;
    static int[] talentButtonRect;
    static int[] talentAltButtonRect;
    static int talentButtonIndex;
    public static boolean hasTalent;
    static int panelColor;
    public static byte cityType;
    public static boolean taxChanged;
    public static int taxValue;
    static int stateIndex;
    static byte stateMode;
    public static byte popFlag;
    static short[] tabRectTreasureList;
    static short[] tabRectTreasurePop;
    static short[] tabRectInfo;
    static byte treasureTab;
    static short[] tabRectMenu;
    public static byte pendingAction;
    static int pendingCount;
    public static byte mode;
    static long lastRefreshTime;
    static short[] menuRect;
    static byte lastTreasureListId;
    static byte treasureListMode;
    static short[] treasureItemIds;
    static int treasureListEntry;
    static int treasureListCount;
    static short[] effectIds;
    static byte[] effectKinds;
    static String[] effectNames;
    static String[] dramaTexts;
    static String[] enabledTitleLabels;
    static int useItemStage;
    static int menuVariant;
    static byte menuFocus;
    public static int currentPanel;
    static final int MODE_LIST = 0;
    static final int MODE_EXPEL = 4;
    static final int twelveOffset = 12;
    static short[] buttonIdsA;
    static short[] buttonIdsC;
    static short[] backgroundRect;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Derived sizes use integer division: a 240-wide screen gives margin 5 and buttonWidth 50, a
     * 480-wide one gives 10 and 60, and width 200 truncates to 4.
     */
    static int margin = RoleManager.screenWidth * 5 / 240;
    /**
     * A 320-high screen gives unitHeight 5; 640 gives 10.
     */
    static int unitHeight = RoleManager.screenHeight * 5 / 320;
    static int buttonWidth = RoleManager.margin * 2 + 40;
    static int buttonHeight = RoleManager.margin * 2 + 60;
    static int barHeight = TipDialog.getFrameHeight(8);
    static int lineHeight = GraphicsFacade.getFontHeight();
    static String taxListKey = "taxList";
    static boolean fromTreasurePop = false;
    static boolean canRefresh = true;
    /**
     * Each entry is a pair of image ids for one menu button; variant 1 uses only the first four
     * pairs.
     */
    static final short[][] menuButtonIds = {{2145, 2144}, {2143, 2142}, {2151, 2150}, {2147, 2146}, {2149, 2148}};
    static String equipLabelKey = "equiementLabeList";

    /**
     * Returns 0 when "statereturn" is confirmed and -1 otherwise. Confirmed lines end in "2", so
     * the suffix is cut off before the prefix is matched.
     */
    public static int runStatePop() {
        int result = 0;
        String action = MenuManager.pollLine("statepop", 3);
        // This op moves the popup cursor to its last line.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (action.endsWith("2")) {
            String actionName = action.substring(0, action.length() - 1);
            if (actionName.startsWith("stateopen")) {
                // The status list shows the title labels first, so the effect index is the list
                // selection minus their count. A selection inside the title rows would give a
                // negative index and throw.
                byte aByte = effectKinds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                FiefPanel.requestState(aByte, 4418);
                stateMode = 111;
                popFlag = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("statedelay")) {
                byte aByte = effectKinds[ListWidget.getSelected("roleStatusList")];
                aByte = effectKinds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                FiefPanel.requestState(aByte, 4418);
                stateMode = 111;
                popFlag = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("statecancel")) {
                ViewBridge.resetInput();
                stateMode = 112;
                int aShort = effectIds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                // The remaining time is in milliseconds and is divided by 1000 because formatTime
                // gets seconds.
                long time = getEffectRemainTime(aShort);
                TipDialog.showPrompt(TextRes.get(1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001", new String[][]{{"\u65f6\u95f4", TipDialog.formatDuration(time / 1000L)}, {"\u72b6\u6001\u540d", effectNames[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length]}}), 0);
            } else if (actionName.startsWith("drenation")) {
                UiState.bufferDirty = true;
                stateMode = 113;
                CountryPanel.open(dramaTexts[stateIndex]);
            } else if (actionName.startsWith("statereturn")) {
                ViewBridge.resetInput();
                return result;
            }
        }
        result = -1;
        return result;
    }

    /**
     * Returns 2 when focus leaves the list (cursor past the end with infoSelect 0, or -1), and -1
     * otherwise. Selections come back as 10000 or more, and resets as -100 or less.
     */
    public static int runTabInfo() {
        int fireLoop = ListWidget.update("info", (infoTabFlag == 1) ? 2 : 3);
        // Scroll offset from the list state, used to move the check lines each frame so they stay
        // beside items 0, 1, 2 and 6 to 10 while the list scrolls.
        int scroll = ListWidget.getBounds("info")[4] - 3;
        int lineX = MenuManager.getLineX("info", "infocheck1");
        MenuManager.setLinePosition("info", "inforank", lineX, ListWidget.getItemY("info", 0) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoCheckAchi", lineX, ListWidget.getItemY("info", 1) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoCheckAchiName", lineX, ListWidget.getItemY("info", 2) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck1", lineX, ListWidget.getItemY("info", 6) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck2", lineX, ListWidget.getItemY("info", 7) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck3", lineX, ListWidget.getItemY("info", 8) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoaccess", lineX, ListWidget.getItemY("info", 9) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infomana", lineX, ListWidget.getItemY("info", 10) - scroll + buttonIdsC[1]);
        if (fireLoop == ListWidget.getCount("info") && infoSelect == 0) {
            ViewBridge.resetInput();
            return 2;
        }
        if (fireLoop <= -100) {
            infoSelect = 0;
            ViewBridge.resetInput();
        } else if (fireLoop == -1) {
            ViewBridge.resetInput();
            return 2;
        } else {
            if (fireLoop >= 10000) {
                RoleManager.choosedTabInfo();
            }
        }
        int selected = ListWidget.getSelected("info");
        MenuManager.getCursor("info");
        if (selected < 2) {
            MenuManager.setCursor("info", selected);
            infoTabFlag = 0;
        } else if (selected != 3 && selected != 4 && selected != 5) {
            if (selected == 2) {
                MenuManager.setCursor("info", selected);
                infoTabFlag = 1;
                if (ViewBridge.isKeyPressed(2)) {
                    ListWidget.setSelected("info", 6);
                    // Here selected is 2, so this always gives -1 and clears the menu cursor.
                    selected = (selected >= 3) ? (selected - 3) : -1;
                    MenuManager.setCursor("info", selected);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(1)) {
                    ListWidget.setSelected("info", 1);
                    MenuManager.setCursor("info", 1);
                    infoTabFlag = 1;
                } else if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    RoleManager.choosedTabInfo();
                }
            } else if (selected == 6) {
                selected = (selected >= 3) ? (selected - 3) : -1;
                MenuManager.setCursor("info", selected);
                infoTabFlag = 1;
                if (ViewBridge.isKeyPressed(1)) {
                    ListWidget.setSelected("info", 2);
                    MenuManager.setCursor("info", 2);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(2)) {
                    infoTabFlag = 0;
                    ListWidget.setSelected("info", 7);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    RoleManager.choosedTabInfo();
                }
            } else {
                infoTabFlag = 0;
                selected = (selected >= 3) ? (selected - 3) : -1;
                MenuManager.setCursor("info", selected);
            }
        } else {
            infoTabFlag = 0;
        }
        return -1;
    }

    /**
     * Returns 0 when the list is empty and infoSelect is 0, 2 when the cursor moves past the last
     * entry, and -1 otherwise.
     */
    public static int runTabState() {
        int result = 0;
        // Expired effects are dropped before input is handled, so the selection never points at a
        // removed entry.
        if (RoleManager.isEffectDisappear()) {
            refreshRoleStatusList();
        }
        int cursor = ListWidget.update("roleStatusList", 3);
        if (ListWidget.getCount("roleStatusList") > 0 || infoSelect != 0) {
            if (cursor >= 10000) {
                RoleManager.choosedTabState();
            } else if (cursor <= -100) {
                infoSelect = 0;
                ViewBridge.resetInput();
            } else if (cursor == ListWidget.getCount("roleStatusList") && infoSelect == 0) {
                return 2;
            }
            result = -1;
        }
        return result;
    }

    /**
     * treasureTab values: 0 and 1 are the two tabs, 2 is list focus, 3 is info and 4 is menu.
     * Returns 2 only when op 2 is pressed on tab 3, and -1 otherwise.
     */
    public static int runTabTreasure() {
        int result = 2;
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            RoleManager.initTabTreasure();
        }
        // Touches on tab rectangles come first and consume the input, so the key handling below
        // skips that frame.
        if (ViewBridge.pressKey(1, tabRectTreasureList[0], tabRectTreasureList[1], tabRectTreasureList[2], tabRectTreasureList[3])) {
            treasureTab = 0;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectTreasurePop[0], tabRectTreasurePop[1], tabRectTreasurePop[2], tabRectTreasurePop[3])) {
            treasureTab = 1;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectInfo[0], tabRectInfo[1], tabRectInfo[2], tabRectInfo[3])) {
            treasureTab = 3;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(131072)) {
            treasureTab = 3;
            RoleManager.choosedTabTreasure();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectMenu[0], tabRectMenu[1], tabRectMenu[2], tabRectMenu[3])) {
            treasureTab = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            if (treasureTab != 2) {
                // Op 2 steps focus 4 → 0 → 1 → 2, and op 1 steps it back 1 → 0 → 4 and 3 → 2.
                if (ViewBridge.isKeyPressed(2)) {
                    if (treasureTab == 2 && ListWidget.getCount("treasure") <= 0) {
                        treasureTab = 3;
                    } else if (treasureTab == 3) {
                        return result;
                    } else if (treasureTab == 4) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        treasureTab = 1;
                    } else if (treasureTab == 1) {
                        treasureTab = 2;
                    } else if (infoSelect == 1) {
                        treasureTab = 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(1)) {
                    if (treasureTab == 1) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        ViewBridge.resetInput();
                        treasureTab = 4;
                    } else if (treasureTab == 3) {
                        treasureTab = 2;
                    } else if (infoSelect == 1) {
                        treasureTab = 3;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    RoleManager.choosedTabTreasure();
                    ViewBridge.resetInput();
                }
            }
            // The list takes full input (mode 3) only while it holds focus; otherwise it gets mode
            // 2.
            int cursor = ListWidget.update("treasure", (treasureTab == 2) ? 3 : 2);
            if (cursor <= -100) {
                infoSelect = 0;
                treasureTab = 2;
                ViewBridge.resetInput();
            }
            if (treasureTab == 2) {
                // An empty list cannot hold focus, so focus goes back to tab 1.
                if (ListWidget.getCount("treasure") <= 0 && infoSelect == 0 && treasureTab == 2) {
                    treasureTab = 1;
                } else if (cursor >= 10000) {
                    RoleManager.choosedTabTreasure();
                } else if (cursor <= -100) {
                    infoSelect = 0;
                    treasureTab = 2;
                    ViewBridge.resetInput();
                } else if (cursor == ListWidget.getCount("treasure") && infoSelect == 0 && treasureTab == 2) {
                    treasureTab = 3;
                } else if (cursor == -1) {
                    infoSelect = 0;
                    treasureTab = 1;
                    ViewBridge.resetInput();
                }
            }
        }
        return -1;
    }

    public static int runTabTrends() {
        int cursor = ListWidget.update("trends", 3);
        if (cursor == ListWidget.getCount("trends") && infoSelect == 0) {
            return 2;
        } else if (cursor <= -100) {
            infoSelect = 0;
        } else if (cursor >= 10000) {
            RoleManager.choosedTabTrends();
        }
        String[] checkKeys = new String[]{"trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4", "trendscheck5", "trendscheck6", "trendscheck7"};
        int scroll = ListWidget.getBounds("trends")[4] - 3;
        int lineX = MenuManager.getLineX("trends", checkKeys[0]);

        for (int index = 0; index < checkKeys.length; ++index) {
            MenuManager.setLinePosition("trends", checkKeys[index], lineX, ListWidget.getItemY("trends", index) - scroll + buttonIdsC[1]);
        }

        MenuManager.setCursor("trends", ListWidget.getSelected("trends"));
        return -1;
    }

    /**
     * With no remaining time, both buttons are live and keys toggle talentButtonIndex between 0
     * and 1. With time left, only the first button's rectangle or op 262144 can change it.
     */
    public static int runTalent() {
        int result = 0;
        if (RecordTable.remainingTime(currentRoleId) <= 0) {
            hasTalent = false;
        } else {
            hasTalent = true;
        }
        int menuState = TipDialog.checkTimer();
        if (menuState == 0) {
            if (ViewBridge.pressKey(1, talentButtonRect[0], talentButtonRect[1], talentButtonRect[2], talentButtonRect[3]) || ViewBridge.isKeyPressed(262144)) {
                talentButtonIndex = 1;
                TipDialog.markTimer();
            }
            if (!hasTalent) {
                if (ViewBridge.pressKey(1, talentAltButtonRect[0], talentAltButtonRect[1], talentAltButtonRect[2], talentAltButtonRect[3])) {
                    talentButtonIndex = 0;
                    TipDialog.markTimer();
                }
                if (ViewBridge.isKeyPressed(1)) {
                    if (talentButtonIndex == 1) {
                        talentButtonIndex = 0;
                    } else if (talentButtonIndex == 0) {
                        talentButtonIndex = 1;
                    }
                } else if (ViewBridge.isKeyPressed(65536)) {
                    result = 1;
                } else if (ViewBridge.isKeyPressed(2)) {
                    if (talentButtonIndex == 0) {
                        talentButtonIndex = 1;
                    } else if (talentButtonIndex == 1) {
                        talentButtonIndex = 0;
                    }
                    ViewBridge.resetInput();
                }
            }
        }
        // Dialog state 2 counts as a confirm, the same as the select op.
        if (result != 0 || menuState == 2) {
            if (talentButtonIndex == 1) {
                ViewBridge.resetInput();
                // Screen mode 98 uses the selected city and its return screen; otherwise the
                // current role is used.
                if (CityMenu.screenMode == 98) {
                    CityMenu.nextScreen = CityMenu.returnScreen;
                } else {
                    panelMode = 20;
                }
            } else if (talentButtonIndex == 0) {
                ViewBridge.resetInput();
                if (CityMenu.screenMode == 98) {
                    CityMenu.requestTalent(CityMenu.selectedCityId, CityMenu.selectedCityName);
                } else {
                    CityMenu.requestTalent(currentRoleId, cityName);
                }
                panelMode = 40;
                initTalent();
            }
        }
        return -1;
    }

    /**
     * In screen mode 96 the rate is set for the selected city; otherwise for the current role.
     */
    public static int runTaxChange() {
        long temp;
        if (CityMenu.screenMode == 96) {
            temp = CityMenu.selectedCityId;
        } else {
            temp = currentRoleId;
        }
        // The tax value is one more than the cursor, so cursor 4 sets rate 5.
        taxValue = MenuManager.getCursor(taxListKey) + 1;
        String taxcheck = MenuManager.pollLine(taxListKey, 3);
        if (taxcheck.endsWith("2")) {
            String w = TextRes.get(1855, "di_\u63d0\u793a\u6743\u9650\u8bbe\u7f6e\u4e2d", (String[][]) null);
            TipDialog.showWaiting(w);
            // The 64-bit id is sent as its high and low parts.
            CityMenu.requestTaxRate(RecordTable.highPart(temp), RecordTable.lowPart(temp), taxValue);
            if (taxChanged) {
                taxChanged = false;
            }
            // panelMode 60 holds the panel while the request runs.
            panelMode = 60;
        }
        return -1;
    }

    /**
     * Dispatches on pendingAction: 0 list, 1 popup, 2 detail, 3 dialog result, 4 sub panel, 5
     * expansion confirm, 6 recharge prompt, 7 capacity check, 8 mall, 10 recharge, 11 rename. Each
     * stage returns its own result or -1.
     */
    public static int runTreasure() {
        int result = 0;
        if (pendingAction == 0) {
            int act = RoleManager.runTreasureList();
            if (act == 0) {
                RoleManager.initTabTreasure();
                return result;
            } else if (act == 1) {
                fromTreasurePop = false;
                pendingAction = 2;
                String name = ItemConfig.getName(treasureItemIds[ListWidget.getSelected("treasureList")]) + ItemConfig.getIntro(treasureItemIds[ListWidget.getSelected("treasureList")]);
                showTreasurePanel(name, true);
                UiState.bufferDirty = true;
            } else if (act == 2) {
                // the list may be refreshed at most once every 5 seconds
                if (GameFlow.serverClock() / 1000L - lastRefreshTime >= 5L) {
                    canRefresh = true;
                }
                // canRefresh starts true, so the first refresh is always allowed. After that it
                // stays false until 5 seconds pass: a refresh at 100 s allows the next at 105 s.
                if (canRefresh) {
                    canRefresh = false;
                    RefershFlag = true;
                    // Stored in seconds so it can be compared with the 5-second gap.
                    lastRefreshTime = GameFlow.serverClock() / 1000L;
                    ListWidget.remove("treasureList");
                    FriendList.sendRequest();
                } else {
                    String tip = TextRes.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null);
                    TipDialog.showConfirm(tip);
                }
            }
        } else if (pendingAction == 1) {
            return runTreasurePop();
        } else if (pendingAction == 2) {
            return runTreasureDetail();
        } else if (pendingAction == 3) {
            int act = TipDialog.pollTimeout();
            // Only result 0 leaves this stage; any other value keeps waiting.
            if (act != 1 && act == 0) {
                if (fromTreasurePop) {
                    return result;
                }
                pendingAction = 0;
            }
        } else if (pendingAction == 4) {
            return runTreasureSubPanel();
        } else if (pendingAction == 5) {
            // pollInfoSelection gives 1 for confirm and 0 for still open; any other value is
            // passed up to the caller.
            int act = pollInfoSelection();
            if (act != 1) {
                if (act != 0) {
                    result = act;
                }
                return result;
            }
            // Expansion needs at least 10 gold; with less, the flow moves to the recharge prompt
            // in stage 6.
            if (AccountSettings.getLastSyncTime() < 10L) {
                String tip = TextRes.get(1845, "di_\u63d0\u793a\u91d1\u4e0d\u8db3\u6269\u5bb9", (String[][]) null);
                pendingAction = 6;
                showPopup(tip, (short) 2557, null, null, (short) 2855, false);
            } else {
                RoleManager.reqDepotSpaceUp();
                String tip = TextRes.get(1846, "di_\u63d0\u793a\u8bf7\u6269\u5bb9\u4e2d", (String[][]) null);
                TipDialog.showWaiting(tip);
            }
        } else if (pendingAction == 7) {
            result = RoleManager.pollInfoSelection();
            if (result != 1) {
                return result;
            }
            // While the item count has reached capacity, only a message is shown and the stage
            // stays 7.
            if (FriendList.getUsedSlots() >= FriendList.getFieldE()) {
                String tip = TextRes.get(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", (String[][]) null);
                TipDialog.showConfirm(tip);
            } else {
                currentPanel = 8;
                pendingAction = 5;
                String msg = TextRes.get(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", (String[][]) null);
                RoleManager.showPopup(msg, (short) 2887, null, null, (short) 2855, false);
            }
        } else if (pendingAction == 6) {
            int act = RoleManager.pollInfoSelection();
            if (act != 1) {
                if (act != 0) {
                    result = act;
                }
                return result;
            }
            currentPanel = 8;
            pendingAction = 10;
            // Recharge is set up before stage 10 starts calling Recharge.run.
            Recharge.init();
        } else if (pendingAction == 8) {
            MallPanel.update();
        } else if (pendingAction == 10) {
            result = Recharge.run();
            if (result != 0) {
                return result;
            }
            // A zero result from Recharge clears currentPanel, but pendingAction stays 10.
            currentPanel = 0;
        } else if (pendingAction == 11) {
            return handleRoleRenameResult();
        }
        return -1;
    }

    /**
     * Returns 1 for an item chosen in the list, 2 for refresh, 0 for the second button, and -1
     * otherwise. treasureListMode 0 means the list has focus and 1 means the button row has it.
     */
    public static int runTreasureList() {
        int menuState = TipDialog.checkTimer();
        WidgetManager.update("treasureList", 3);
        int cursor = WidgetManager.getSelected("treasureList");
        treasureListCount = cursor;
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            RoleManager.flushTreasureList();
        }
        boolean isSelect = false;
        if (menuState == 0) {
            // Input is handled only when the tab has not changed since the last frame. A tab
            // change is handled in the else branch, which refills the list first.
            if (lastTreasureListId == cursor) {
                cursor = ListWidget.update("treasureList", treasureListMode == 0 ? 3 : 2);
                treasureListEntry = cursor;
                // An empty list cannot keep focus, so focus moves to the buttons.
                if (ListWidget.getCount("treasureList") == 0 && treasureListMode == 0) {
                    treasureListMode = 1;
                    ViewBridge.resetInput();
                } else if (cursor == ListWidget.getCount("treasureList") && treasureListMode == 0) {
                    treasureListMode = 1;
                    ViewBridge.resetInput();
                    MenuManager.setCursor("treasureList", 0);
                } else if (cursor <= -100) {
                    treasureListMode = 0;
                } else if (cursor >= 10000) {
                    treasureListMode = 0;
                    isSelect = true;
                }
                menuState = TipDialog.checkTimer();
                if (menuState == 0) {
                    if (MenuManager.getCursor("treasureList") == 0 && ViewBridge.isKeyPressed(1)) {
                        treasureListMode = 0;
                        ViewBridge.resetInput();
                    }
                    String action = MenuManager.pollLine("treasureList", (treasureListMode != 1) ? 2 : 3);
                    if (action.endsWith("2") || ViewBridge.isKeyPressed(262144)) {
                        treasureListMode = 1;
                        MenuManager.setCursor("treasureList", 1);
                        isSelect = true;
                    } else if (action.endsWith("2") || ViewBridge.isKeyPressed(131072)) {
                        treasureListMode = 1;
                        MenuManager.setCursor("treasureList", 0);
                        isSelect = true;
                    } else if (action.endsWith("1")) {
                        treasureListMode = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else if (lastTreasureListId != cursor) {
                lastTreasureListId = (byte) cursor;
                // The list is refilled only when no update is pending, because a pending update
                // already refills it at the top of this method.
                if (!FriendList.consumeRefreshFlag()) {
                    setPendingEquip(1);
                    RoleManager.flushTreasureList();
                }
            }
        }
        // Dialog state 2 counts as a confirm. Button cursor 0 means refresh and cursor 1 means
        // rebuild.
        if (menuState == 2 || isSelect) {
            if (treasureListMode == 0) {
                return 1;
            }
            if (treasureListMode == 1) {
                byte sel = MenuManager.getCursor("treasureList");
                if (sel == 0) {
                    return 2;
                }
                if (sel == 1) {
                    return 0;
                }
            }
        }
        if (FriendList.consumeRefreshFlag()) {
            TipDialog.setTipOpen(false);
        }
        return -1;
    }

    /**
     * Use and open send the same request and go back to stage 0; only the progress text differs.
     */
    public static int runTreasurePop() {
        int action = 0;
        String menuAction = MenuManager.pollLine("treasurepop", 3);
        if (menuAction.endsWith("2")) {
            String actionName = menuAction.substring(0, menuAction.length() - 1);
            if (actionName.startsWith("treasureuse")) {
                setUseItemStatus(0);
                reqUseItem(treasureItemIds[ListWidget.getSelected("treasureList")]);
                String msg = TextRes.get(1812, "di_\u6807\u9898\u4f7f\u7528\u9053\u5177", (String[][]) null);
                TipDialog.showWaiting(msg);
                pendingAction = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("treasureopen")) {
                setUseItemStatus(0);
                reqUseItem(treasureItemIds[ListWidget.getSelected("treasureList")]);
                String msg = TextRes.get(1811, "di_\u6807\u9898\u6253\u5f00\u793c\u5305", (String[][]) null);
                TipDialog.showWaiting(msg);
                pendingAction = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("treasurereturn")) {
                // From the bag popup, return hands control back with 0 and leaves pendingAction
                // alone.
                if (fromTreasurePop) {
                    return action;
                } else {
                    pendingAction = 0;
                    ViewBridge.resetInput();
                }
            } else if (actionName.startsWith("treasurelook")) {
                pendingAction = 2;
                String name;
                // Items opened from the bag are looked up through the "treasure" list; all others
                // come from "treasureList".
                if (fromTreasurePop) {
                    name = ItemConfig.getName(FriendList.getIds()[ListWidget.getSelected("treasure")]);
                } else {
                    name = ItemConfig.getName(treasureItemIds[ListWidget.getSelected("treasureList")]);
                }
                showTreasurePanel(name, true);
                ViewBridge.resetInput();
            }
        }
        return -1;
    }

    /**
     * Even cityType values 0 to 12 go to runCommon with the same value, and 14 to 26 (except 20)
     * go to runFief and return -1. At 28, the fief panel result is returned, and a 0 result drops
     * cityType back to 4. Any other value returns -1.
     */
    public static int runTrends() {
        int result = -1;
        if (cityType == 0) {
            result = runCommon(0);
        } else if (cityType == 2) {
            result = runCommon(2);
        } else if (cityType == 4) {
            result = runCommon(4);
        } else if (cityType == 6) {
            result = runCommon(6);
        } else if (cityType == 8) {
            result = runCommon(8);
        } else if (cityType == 10) {
            result = runCommon(10);
        } else if (cityType == 12) {
            result = runCommon(12);
        } else if (cityType == 14) {
            runFief(-1);
        } else if (cityType == 16) {
            runFief(-1);
        } else if (cityType == 18) {
            runFief(-1);
        } else if (cityType == 22) {
            runFief(-1);
        } else if (cityType == 24) {
            runFief(-1);
        } else if (cityType == 26) {
            runFief(-1);
        } else if (cityType == 28) {
            result = FiefPanel.runPanel();
            if (result == 0) {
                cityType = 4;
            }
        }
        return result;
    }

    /**
     * Modes 2, 5 and 11 draw nothing; 8 and 9 both draw the tip dialog.
     */
    public static void runStage() {
        if (mode == 0) {
            drawList();
        } else if (mode == 1) {
            FamousGeneralPanel.drawPanel();
        } else if (mode == 3) {
            drawDetailPanel();
        } else if (mode == 4) {
            FiefPanel.drawPanel();
        } else if (mode == 6) {
            drawFiefPanel();
        } else if (mode == 7) {
            FamousGeneralPanel.drawPopup();
        } else if (mode == 8) {
            TipDialog.drawTipBox();
        } else if (mode == 9) {
            TipDialog.drawTipBox();
        } else if (mode == 10) {
            drawEquipMenu();
        } else if (mode == 12) {
            Recharge.draw();
        }
    }

    public static void setMainMenuPanel(int index) {
        tabIndex = -1;
        WidgetManager.select("role", index);
    }

    public static void setUseItemStatus(int status) {
        useItemStage = status;
    }

    /**
     * The list area sits below the header image: it starts imageHeight+5 lower and is
     * imageHeight+10 shorter than the layout.
     */
    static void initMenuPanel() {
        String key = equipLabelKey;
        String[] names = new String[]{"up", "page", "down", "return"};
        int imageHeight = ResHub.getImageHeight(1876, 0);
        menuRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + imageHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - imageHeight - 10)};
        WidgetManager.remove(key);
        WidgetManager.create(key, new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        // the variant 1 menu leaves out the last button
        if (menuVariant == 1) {
            for (int i = 0; i < menuButtonIds.length - 1; i++) {
                WidgetManager.addTab(key, menuButtonIds[i], null);
            }
        } else {
            for (int i = 0; i < menuButtonIds.length; i++) {
                WidgetManager.addTab(key, menuButtonIds[i], null);
            }
        }
        // The store and the old list are cleared first so the button and line below are not added
        // twice.
        TextItemStore.clear();
        MenuManager.removeList(key, false);
        TextItemStore.addIconItem(names[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList(key) == 0) {
            int x = TipDialog.layoutX + 5;
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - barHeight;
            // The gap spreads four buttons across the width minus 10. With width 250 and
            // buttonWidth 50, the gap is (250-10-200)/3 = 13, and the return button sits in the
            // fourth slot at x+189.
            int step = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            MenuManager.addPositionedLine(key, names[3], x + (step + buttonWidth) * 3, y);
        }
        ListWidget.remove(key);
        // The list height leaves room for the button bar plus 15 pixels of spacing.
        ListWidget.create(key, new short[]{menuRect[0], menuRect[1], menuRect[2], (short) (menuRect[3] - 5 - 10 - barHeight)});
        menuFocus = -1;
        ListWidget.setSelected(key, 0);
    }

}
