package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

/**
 * All state is static, so there is one copy of these city-menu screens at a time. Each screen
 * pairs an input handler, which returns -1 on frames with nothing to report to the caller, with a
 * draw method.
 */
public class CityMenu {
    static short[] dialogRect;
    static short[] manageClipRect;
    static short[] candidateRect;
    static int menuFocus;
    static int subPageType;
    static short[] officerRect;
    static short[] rankRect;
    static short[] rewardRect;
    static short[] memberRect;
    static short[] noticeRect;
    static int officerAction;
    static int rewardValue;
    static int stateTransitionCountdown;
    static byte pendingMode;
    static long lastSubmitTime;
    static final String KEY_ANNOUNCE = "announce";
    public static String announceMsg;
    static byte announceResult;
    static byte announceIcon;
    static byte announceAction;
    static int lastFlowResult;
    static final String KEY_PLAYER = "player";
    static int manageSelection;
    public static long targetPlayerId;
    static String targetRoleName;
    static String cityLabel;
    static byte contentType;
    public static int panelMode;
    static final int TAB_COUNT = 2;
    static int submitCooldown;
    static boolean isClaimed;
    static short[] compMenuRect;
    static int[] joinListRect;
    static int[] leftPanelRect;
    static int candidateCount;
    static int listRowHeight;
    static int listCursor;
    static int candidateKind;
    static int candidateCursor;
    static int lastCursor;
    static int otherSelection;
    static int otherRowCount;
    static int[] okRect;
    static int mainSelection;
    static boolean listDirty;
    static long requestTime;
    static int[] announceRect;
    static int announceSelection;
    static String announceText;
    static int subMode;
    static int[] secondRect;
    static int[] thirdRect;
    static byte page;
    public static byte pendingKeyCode;
    static int listRowsBase;
    static long cooldownMs;
    static short enrollCount;
    static byte[] resourceBonus;
    static byte cityKind2;
    static String[][] candidateNames;
    static String[] announceQueueText;
    public static long lastRequestTime;
    static int messageCount;
    public static String announcementText;
    /**
     * Read once when the class loads; these fields and those derived from them do not follow later
     * size changes.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales a 5 px margin with screen width: 240 gives 5, 480 gives 10; integer division
     * truncates, so 320 gives 6.
     */
    static int panelPadX = CityMenu.screenWidth * 5 / 240;
    static int frameCounter = 0;
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int wideButtonWidth = CityMenu.panelPadX * 2 + 60;
    public static boolean finished = false;
    static String repairWallKey = "repairwall";
    static int lineHeight = GraphicsFacade.getFontHeight() + 10;
    static boolean[] tabFlags = {false, false, false, false};
    /**
     * One icon per row of the "manage" list, indexed by row, so that list can hold at most 7 rows.
     */
    static final short[] ICON_CODES = {6759, 6760, 6761, 6762, 6763, 6764, 6765};
    static String resultText = "";
    static String infoPanelKey = "Infopanel_Common ";
    static String cityTitle2 = TextRes.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    /**
     * One pair per tab; the two pairs match TAB_COUNT and give initCompMenu its two tabs.
     */
    static final short[][] TAB_ICONS = {{2217, 2216}, {2219, 2218}};
    static boolean achievementType = false;

    static int handleInfoInput() {
        int result = 0;
        boolean confirmed = true;
        int timerState = TipDialog.checkTimer();
        // Input is read only while the timer state is 0; a press marks the timer and the action is
        // taken on a later frame when the state is 2.
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
                mainSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Keys 1 and 2 both toggle mainSelection between 0 and 1; any other value is left
            // alone.
            if (ViewBridge.isKeyDown(1)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(2)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(0x10000)) {
                ViewBridge.resetInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Precedence reads as ((!confirmed && timerState != 2) || mainSelection != 0) ? -1 :
        // result, so 0 comes back only when the OK button is selected and either key 0x10000 was
        // pressed this frame or the timer reports state 2; every other frame yields -1.
        return !confirmed && timerState != 2 || mainSelection != 0 ? -1 : result;
    }

    static void drawInfo() {
        if (requestTime == 0L) {
            RoleManager.showCaptionText(TextRes.get(266, "di_\u8054\u7f51\u5f81\u6536\u4e2d", (String[][]) null));
        } else {
            RoleManager.showCaption((short) 3319);
        }
        if (requestTime == 0L) {
            listDirty = true;
        } else {
            listDirty = false;
        }
        // String 219 while requestTime is 0, otherwise resultText, falling back to string 185 when
        // it is null.
        String text = listDirty ? TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                : resultText == null ? TextRes.get(185, "di_\u672a\u77e5", (String[][]) null) : resultText;
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0)
                + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2,
                TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - buttonHeight - 8);
        TipDialog.drawOutlinedAreaText(text, panelX + 5, panelY + 5, panelX + 5, panelY + 5,
                ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
                TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - buttonHeight - 8, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(okRect[0], okRect[1], 8, okRect[2], 2547, mainSelection == 0);
    }

    public static int handleAnnounceInput() {
        boolean confirmed = true;
        int result = 0;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, announceRect[0], announceRect[1], announceRect[2], announceRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                announceSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (!ViewBridge.isKeyDown(0x10000)) {
                confirmed = false;
            }

            // scroll through body text
            GaugeRegistry.handleInput(infoPanelKey, 3);
        } else {
            confirmed = false;
        }
        // Returning 0 happens only when announceSelection is 0 and either cityDetailActive is set,
        // or returnToMap is clear and achievementType is set; the returnToMap and panelMode
        // branches change state but still fall through to -1.
        if (confirmed || timerState == 2) {
            ViewBridge.resetInput();
            if (announceSelection == 0) {
                if (RoleManager.cityDetailActive) {
                    return result;
                }
                if (RoleManager.returnToMap) {
                    RoleManager.infoMode = 20;
                } else {
                    if (achievementType) {
                        return result;
                    }
                    panelMode = 0;
                }
            }
        }
        return -1;
    }

    public static void drawAnnounce() {
        int rowH = TipDialog.getFrameHeight(8);
        if (achievementType) {
            UiState.drawCaptionCode((short) 3284);
        } else {
            UiState.drawCaptionCode((short) 2659);
        }

        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH - 20 - panelY;

        // current scroll offset of the text window
        short voff = GaugeRegistry.getValues(infoPanelKey)[5];

        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, panelH);
        // Text is drawn voff px higher while the clip top stays at panelY + 5, so scrolled-off
        // lines are cut at the panel edge.
        TipDialog.drawOutlinedAreaText(announceText, panelX + 5, panelY + 5 - voff, panelX + 5, panelY + 5,
                ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, panelH - 15, UiState.palette[0], 0);

        GaugeRegistry.draw(infoPanelKey, ScreenInfo.getWidth() + panelX - 10 - TipDialog.layoutX * 2 - 8, panelY + 2, panelH - 4);

        TipDialog.drawCenteredIcon(announceRect[0], announceRect[1], 8, announceRect[2], 2547, announceSelection == 0);
    }

    static void initMainMenu() {
        int cofferWidth = panelPadX * 2 + 40;
        int citycodeWidth = panelPadX * 2 + 80;
        int rowH = TipDialog.getFrameHeight(8);
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - panelY;
        // anchor the action row near the bottom of the layout
        okRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - cofferWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, cofferWidth, rowH};
        // The left edge centres the button in the gap between thirdRect's right edge and 5 px left
        // of okRect. With layoutX 0, layoutWidth 240 and panelPadX 5 (widths 50 and 90): thirdRect
        // spans 5..95, okRect starts at 185, secondRect x = (95 + 130) / 2 = 112.
        secondRect = new int[]{
            (TipDialog.layoutX + 5 + citycodeWidth + TipDialog.layoutX + TipDialog.layoutWidth - cofferWidth - 10 - cofferWidth) / 2,
            TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, cofferWidth, rowH
        };
        thirdRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - rowH, citycodeWidth, rowH};
        mainSelection = 0;
        UiState.dragging = true;
        announceResult = 0;
    }

    static int handleMainMenuInput() {
        boolean confirmed;

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, okRect[0], okRect[1], okRect[2], okRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                mainSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (ViewBridge.pressKey(1, secondRect[0], secondRect[1], secondRect[2], secondRect[3])) {
                mainSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (ViewBridge.pressKey(1, thirdRect[0], thirdRect[1], thirdRect[2], thirdRect[3]) || ViewBridge.isKeyDown(0x20000)) {
                mainSelection = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // With okRect on the right, secondRect in the middle and thirdRect on the left, keys 8
            // and 2 move the selection one place right and wrap from 0 to 2; keys 4 and 1 move it
            // left and wrap from 2 to 0.
            if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyDown(2)) {
                if (mainSelection == 1) {
                    mainSelection = 0;
                } else if (mainSelection == 0) {
                    mainSelection = 2;
                } else if (mainSelection == 2) {
                    mainSelection = 1;
                }
                ViewBridge.resetInput();
            }

            if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(1)) {
                if (mainSelection == 1) {
                    mainSelection = 2;
                } else if (mainSelection == 0) {
                    mainSelection = 1;
                } else if (mainSelection == 2) {
                    mainSelection = 0;
                }
                ViewBridge.resetInput();
            }

            if (ViewBridge.isKeyDown(0x10000)) {
                confirmed = true;
                ViewBridge.resetInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }

        if (confirmed || timerState == 2) {
            if (mainSelection == 0) {
                return 4;
            }
            if (mainSelection == 1) {
                return 5;
            }
            if (mainSelection == 2) {
                // resourceBonus must hold at least one element here. Values 0 and 1 set finished
                // and return that value; 2, or a getCachedCityIndex() of 2, returns 2 without
                // setting finished; any other value falls through to the refresh below.
                if (resourceBonus[0] == 0) {
                    isClaimed = true;
                    setPendingAction(0);
                    finished = true;
                    return 0;
                }
                if (resourceBonus[0] == 1) {
                    setPendingAction(1);
                    finished = true;
                    isClaimed = false;
                    return 1;
                }
                if (getCachedCityIndex() == 2 || resourceBonus[0] == 2) {
                    setPendingAction(2);
                    isClaimed = false;
                    return 2;
                }
            }
        }

        // request fresh data once the wait time has run out
        if (getRemainingWaitTime() == 0L && !finished) {
            sendCityOwnerCampaignRoleList(targetPlayerId, targetRoleName);
            sendCityOwnerCampaignInfo(targetPlayerId, targetRoleName);
            finished = true;
        }

        // Glass is re-enabled on every frame while finished is set.
        if (finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    static void drawMainMenu() {
        UiState.drawCaptionCode((short) 3283);

        if (cooldownMs <= 0L) {
            listDirty = true;
        } else {
            listDirty = false;
        }

        String var3;
        String var2;
        if (listDirty) {
            var3 = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
            var2 = "";
        } else {
            var3 = new StringBuilder().append(TextRes.get(268, "di_\u5f53\u524d\u57ce\u4e3b", (String[][]) null))
                    .append(cityKind2 == 1 ? cityLabel : CityScene.cityText[CityScene.selectedIndex]).toString();
            // The wait time is in ms and shown in whole seconds, e.g. 90500 gives 90.
            var2 = TextRes.get(269, "di_\u62a5\u540d\u622a\u6b62", (String[][]) null) + TipDialog.formatDuration(getRemainingWaitTime() / 1000L) + "\n"
                    + TextRes.get(269, "di_\u62a5\u540d\u622a\u6b62", (String[][]) null) + (int) enrollCount + "\n";
        }

        String var7 = cityTitle2;
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
        int panelH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - GraphicsFacade.getFontHeight() - 20 - panelY;
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, panelH);

        TipDialog.drawOutlinedAreaText(var3,
            panelX + 5,
            panelY + 5,
            panelX + 5,
            panelY + 5,
            ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 15, panelH - 15, 8321219, 0);
        // The second block starts one font height lower so it sits under the first line.
        TipDialog.drawOutlinedAreaText(var2,
            panelX + 5,
            GraphicsFacade.getFontHeight() + (panelY + 5),
            panelX + 5,
            GraphicsFacade.getFontHeight() + (panelY + 5), ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(okRect[0], okRect[1], 8, okRect[2], 2547, mainSelection == 0);
        TipDialog.drawCenteredIcon(secondRect[0], secondRect[1], 8, secondRect[2], 2659, mainSelection == 1);
        TipDialog.drawCenteredIcon(thirdRect[0], thirdRect[1], 8, thirdRect[2], 2673, mainSelection == 2);
    }

    static void initCompMenu() {
        int headerH = ResHub.getImageHeight(1876, 0);
        int dialogH = screenHeight;
        int dialogW = screenWidth - 20;
        // Width never goes below 240, so on a screen narrower than 240 the dialog's x turns
        // negative, e.g. 220 gives x = -10. Height is the full screen, so y is 0.
        if (dialogW < 240) {
            dialogW = 240;
        }
        dialogRect = new short[]{(short) ((screenWidth - dialogW) / 2), (short) ((screenHeight - dialogH) / 2), (short) dialogW, (short) dialogH};
        compMenuRect = new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom};
        // The list area sits 5 px inside compMenuRect on each side and below the header image.
        candidateRect = new short[]{(short) (compMenuRect[0] + 5), (short) (compMenuRect[1] + headerH + 5), (short) (compMenuRect[2] - 10), (short) (compMenuRect[3] - headerH - 10)};
        WidgetManager.remove("compmenu");
        WidgetManager.create("compmenu", compMenuRect);
        // Tabs are added after the reset and setBounds, one per TAB_ICONS entry.
        for (int i = 0; i < TAB_ICONS.length; i++) {
            WidgetManager.addTab("compmenu", TAB_ICONS[i], null);
        }
        menuFocus = 0;
        // -1 matches no tab index, so the first handleCompMenuInput call always sees a tab change
        // and builds the page for whichever tab is selected.
        subPageType = -1;
    }

    static int handleCompMenuInput() {
        boolean esc;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            WidgetManager.update("compmenu", 3);
            int var2 = WidgetManager.getSelected("compmenu");

            if (ViewBridge.isKeyDown(0x10000)) {
                esc = true;
                ViewBridge.resetInput();
            } else {
                esc = false;
            }

            if (var2 == subPageType) {
                int ret = -1;
                if (subPageType == 1) {
                    ret = handleCompListInput();
                } else if (subPageType == 0) {
                    ret = handleOtherListInput();
                }

                // Only handleOtherListInput can return 0 here; handleCompListInput always returns
                // -1.
                if (ret == 0) {
                    menuFocus = 0;
                }
            } else {
                // tab changed: set up the newly selected page
                subPageType = var2;
                if (subPageType == 1) {
                    openCompList();
                } else if (subPageType == 0) {
                    initPanelLayout(candidateCount);
                }
            }
        } else {
            esc = false;
        }
        // Choices are applied on key 0x10000 or timer state 2, and only while menuFocus is 0; the
        // key is checked and reset above, before the page handler runs.
        if ((timerState == 2 || esc) && menuFocus == 0) {
            if (subPageType == 1) {
                applyCompListChoice();
            } else if (subPageType == 0) {
                applyOtherChoice();
            }
        }

        if (finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }

    static void applyCompListChoice() {
        if (candidateKind == 2) {
            page = 0;
        } else if (candidateKind == 1) {
            TipDialog.showWaiting(TextRes.get(271, "di_\u8054\u7f51\u9000\u51fa\u7ade\u9009", (String[][]) null));
            sendCityOwnerCampaign(targetPlayerId, targetRoleName, 0L, null, 2);
        } else if (candidateKind == 0) {
            setPendingRole(4);
            AllianceScreen.setRequestMode(0);
            // candidateNames[0] must have an entry at candidateCursor.
            AllianceScreen.requestRoleInfo(-1L, candidateNames[0][candidateCursor]);
            TipDialog.showWaiting(TextRes.get(2144, "di_\u8bf7\u6c42\u541b\u4fe1\u606f", (String[][]) null));
            page = 65;
        }
    }

    static void applyOtherChoice() {
        if (otherSelection == 1) {
            page = 0;
        } else if (otherSelection == 0 && !finished) {
            // 0 when the player's own name matches the selected entry exactly
            if (Role.getName().startsWith(announceQueueText[candidateCursor])) {
                if (Role.getName().endsWith(announceQueueText[candidateCursor])) {
                    subMode = 0;
                } else {
                    subMode = 1;
                }
            } else {
                subMode = 1;
            }
            // finished is set before the request goes out, and the !finished test above then
            // blocks a second send.
            finished = true;

            pendingKeyCode = 2;
            setLastCommand(0);
            setPendingTab(0);

            sendCityOwnerRoleCampaignInfo(0L, targetRoleName, 0L, announceQueueText[candidateCursor]);
        }
    }

    static void drawCompMenu() {
        int y = TipDialog.layoutY + GraphicsFacade.getFontHeight();

        TipDialog.drawPanel9(6, TipDialog.layoutX, y, TipDialog.layoutWidth, ResHub.getImageHeight(2213, 0) * 2);

        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3284, false);
        WidgetManager.draw("compmenu");
        if (subPageType == 1) {
            drawCompList();
        } else if (subPageType == 0) {
            drawOtherCompListTop();
        }
    }

    static void openCompList() {
        int var1 = panelPadX * 2 + 40;
        int var2 = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - var1 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var2, var1, var2};
        leftPanelRect = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var2, var1, var2};
        setupCompList();
        listCursor = 0;
        // Focus starts on the join button.
        candidateKind = 2;
    }

    static void setupCompList() {
        int var2 = listRowsBase;
        int var1 = TipDialog.getFrameHeight(8);

        ListWidget.remove("MySupport");
        // Three text lines per row with a 60 px floor: a 16 px font gives 48, raised to 60; a 24
        // px font gives 72.
        listRowHeight = GraphicsFacade.getFontHeight() * 3;
        if (listRowHeight < 60) {
            listRowHeight = 60;
        }

        // Rows are added only when create returns 0; the selection is reset to row 0 either way.
        if (ListWidget.create("MySupport",
            new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - var1 - 20)})
            == 0) {
            for (int var3 = 0; var3 < var2; ++var3) {
                ListWidget.addRow("MySupport", listRowHeight);
            }
        }

        ListWidget.setSelected("MySupport", 0);
    }

    static int handleCompListInput() {
        candidateCursor = ListWidget.getSelected("MySupport");

        if (!ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) && !ViewBridge.isKeyDown(0x40000)) {
            if (ViewBridge.pressKey(1, leftPanelRect[0], leftPanelRect[1], leftPanelRect[2], leftPanelRect[3])) {
                candidateKind = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else {
                // candidateKind is 0 for a list row, 1 for the leftPanelRect button and 2 for the
                // joinListRect button; keys 1 and 2 are only read while a button has focus.
                if (candidateKind != 0) {
                    if (ViewBridge.isKeyDown(1)) {
                        // With no rows the two buttons just swap; with rows, key 1 steps 2 to 1 to
                        // 0 and key 2 steps 1 to 2 to 0.
                        if (ListWidget.getCount("MySupport") == 0) {
                            if (candidateKind == 1) {
                                candidateKind = 2;
                            } else if (candidateKind == 2) {
                                candidateKind = 1;
                            }
                        } else if (candidateKind == 1) {
                            candidateKind = 0;
                        } else if (candidateKind == 2) {
                            candidateKind = 1;
                        }
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(0x10000)) {
                        ViewBridge.resetInput();
                    } else if (ViewBridge.isKeyDown(2)) {
                        if (ListWidget.getCount("MySupport") == 0) {
                            if (candidateKind == 1) {
                                candidateKind = 2;
                            } else if (candidateKind == 2) {
                                candidateKind = 1;
                            }
                        } else if (candidateKind == 2) {
                            candidateKind = 0;
                        } else if (candidateKind == 1) {
                            candidateKind = 2;
                        }
                        ViewBridge.resetInput();
                    }
                }

                // The list gets mode 2 while a button has focus and 3 while a row has focus.
                listCursor = ListWidget.update("MySupport", candidateKind != 0 ? 2 : 3);
                // Results are ignored for an empty list, so focus stays on the buttons.
                if (ListWidget.getCount("MySupport") != 0) {
                    // A result of 10000 or more is taken as a row index plus 10000, e.g. 10003
                    // puts the cursor on row 3 and focus on the list.
                    if (listCursor >= 10000) {
                        listCursor -= 10000;
                        candidateKind = 0;
                    } else if (listCursor == ListWidget.getCount("MySupport")) {
                        listCursor = ListWidget.getCount("MySupport") - 1;
                        if (listCursor == ListWidget.getCount("MySupport") - 1) {
                            candidateKind = 1;
                        }
                    } else if (listCursor == -1) {
                        listCursor = 1;
                        candidateKind = 2;
                    } else if (listCursor <= -100) {
                        listCursor = -listCursor - 100;
                        candidateKind = 0;
                    }
                }
            }
        } else {
            candidateKind = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        return -1;
    }

    static void drawCompList() {
        int var1 = TipDialog.getFrameHeight(8);
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, candidateKind == 2);
        TipDialog.drawCenteredIcon(leftPanelRect[0], leftPanelRect[1], 8, leftPanelRect[2] * 4 / 3, 2666, candidateKind == 1);
        int var2 = TipDialog.layoutX + 10;
        if (ListWidget.getCount("MySupport") == 0) {
            TipDialog.drawPanel9(5, var2 - 5, TipDialog.layoutCenterY + 25, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - TipDialog.layoutCenterY - var1 - 10); // empty list bg
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), var2, TipDialog.layoutCenterY + 25 + 5, 13421772, 0, 0); // empty list hint
        } else {
            short var3 = ListWidget.getBounds("MySupport")[2];
            int var4 = listRowHeight;
            int var5 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("MySupport", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("MySupport")[1], ListWidget.getBounds("MySupport")[3]);
            int var6 = TipDialog.layoutCenterY + 10 + 25 - ListWidget.getBounds("MySupport")[4];
            int[] var7 = GraphicsFacade.getClipBounds();
            // The caller's clip is saved first and restored after the loop, so rows are cut at the
            // list bounds without affecting later drawing.
            GraphicsFacade.fillRect(var2 - 5, TipDialog.layoutCenterY + 25 + 5 - 3, var3, ListWidget.getBounds("MySupport")[3]);

            // draw only the rows inside the visible area
            for (int var8 = 0; var8 < ListWidget.getCount("MySupport"); ++var8) {
                int var9 = ListWidget.getItemY("MySupport", var8);
                // A row is drawn when its y minus bounds[4] is less than bounds[3] and that value
                // plus bounds[5] divided by the row count, minus 3, is greater than 0.
                if (var9 - ListWidget.getBounds("MySupport")[4] < ListWidget.getBounds("MySupport")[3]
                    && var9 - ListWidget.getBounds("MySupport")[4] + ListWidget.getBounds("MySupport")[5] / ListWidget.getCount("MySupport") - 3 > 0) {
                    TipDialog.drawPanel9(5, var2 - 5, var6 - 5 + var9, var3, var4);
                    if (listCursor == var8 && candidateKind == 0) {
                        // The focus frame reaches 2 px left and 3 px above the row panel and is 4
                        // px wider and 6 px taller.
                        TipDialog.drawPanel9(3, var2 - 7, var6 - 8 + var9, var3 + 4, var4 + 6);
                    }

                    drawOfficialCard(var8, var2, var9 + (var6 - 5), var3, var4);
                }
            }

            GraphicsFacade.fillRect(var7[0], var7[1], var7[2], var7[3]);
        }
    }

    static void setupOtherList() {
        int var1 = otherRowCount;
        int var2 = TipDialog.getFrameHeight(8);
        ListWidget.remove("OtherCompList");
        listRowHeight = GraphicsFacade.getFontHeight() * 3;
        if (listRowHeight < 60) {
            listRowHeight = 60;
        }

        if (ListWidget.create("OtherCompList",
            new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - 15 - var2 - 20)})
            == 0) {
            for (int var3 = 0; var3 < var1; ++var3) {
                ListWidget.addRow("OtherCompList", listRowHeight);
            }
        }

        ListWidget.setSelected("OtherCompList", 0);
    }

    static int handleOtherListInput() {
        boolean enter;
        candidateCursor = ListWidget.getSelected("OtherCompList");
        // lastCursor keeps the selection as it was before this frame's list input.
        lastCursor = candidateCursor;

        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                otherSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            // otherSelection is 1 for the join button and 0 for the list; button keys are read
            // only while the button has focus.
            if (otherSelection != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (otherSelection == 1) {
                        otherSelection = 0;
                    }
                    ViewBridge.resetInput();
                    enter = false;
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    ViewBridge.resetInput();
                    enter = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (otherSelection == 0) {
                        otherSelection = 1;
                    } else if (otherSelection == 1) {
                        otherSelection = 0;
                    }
                    enter = false;
                    ViewBridge.resetInput();
                } else {
                    enter = false;
                }
                ViewBridge.clearInput();
            } else {
                enter = false;
            }

            listCursor = ListWidget.update("OtherCompList", 3);
            if (ListWidget.getCount("OtherCompList") != 0) {
                // Same result encoding as the MySupport list, but picking a row here also counts
                // as confirm, so the row is applied in this same frame.
                if (listCursor >= 10000) {
                    listCursor -= 10000;
                    otherSelection = 0;
                    enter = true;
                } else if (listCursor == ListWidget.getCount("OtherCompList")) {
                    listCursor = ListWidget.getCount("OtherCompList") - 1;
                    if (listCursor == ListWidget.getCount("OtherCompList") - 1) {
                        otherSelection = 1;
                    }
                } else if (listCursor == -1) {
                    listCursor = 1;
                    otherSelection = 1;
                } else if (listCursor <= -100) {
                    listCursor = -listCursor - 100;
                    otherSelection = 0;
                }
            } else if (listCursor == 0) {
                otherSelection = 1;
            }
        } else {
            enter = false;
        }

        // Returns 1 for the join button and 0 for a list row; the caller resets menuFocus to 0 on
        // 0.
        if (enter || timerState == 2) {
            if (otherSelection == 1) {
                ViewBridge.resetInput();
                return 1;
            }
            if (otherSelection == 0) {
                return 0;
            }
        }

        return -1;
    }

    static void drawManageList() {
        int[] var1 = GraphicsFacade.getClipBounds();
        short[] var2 = ListWidget.getBounds("manage");

        GraphicsFacade.fillRect(manageClipRect[0], var2[1], manageClipRect[2], var2[3]);

        int var3 = candidateRect[0] + candidateRect[2] / 4;
        int var4 = ListWidget.getBounds("manage")[1] - ListWidget.getBounds("manage")[4];
        int var5 = ListWidget.getCount("manage");

        for (int var6 = 0; var6 < var5; ++var6) {
            // Icons sit in the middle half of candidateRect: with width 200 they start 50 px in
            // and are 100 px wide. ICON_CODES[var6] throws for a row index of 7 or more.
            TipDialog.drawCenteredIcon(var3, ListWidget.getItemY("manage", var6) + var4, 22, candidateRect[2] / 2, ICON_CODES[var6],
                manageSelection == var6 && menuFocus == 1);
        }

        GraphicsFacade.fillRect(var1[0], var1[1], var1[2], var1[3]);
        // The scroll bar is drawn only with more than one row and on screens under 320 px tall.
        if (var5 > 1 && screenHeight < 320) {
            if (manageSelection >= 0) {
                if (manageSelection >= var5) {
                    int lastIndex = var5 - 1;
                } else {
                    int current = manageSelection;
                }
            }
            ListWidget.drawScrollBar("manage", var3 + candidateRect[2] / 2 + 10, var2[1], var2[3]);
        }
    }
}
