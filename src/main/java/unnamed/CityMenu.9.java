package unnamed;

import valneRen.data.Role;

public class CityMenu {
    static short[] fixButtonA;
    static short[] cityButtonC;
    static int mainPhase;
    static int focusRow;
    static byte actionResult;
    static int battleTimer;
    static final int STAGE_RUN = 2;
    static byte controlState;
    static String cityName;
    static byte cityLevel;
    static short cityPosX;
    static short cityHeight;
    static String cityTitle;
    static String allianceName;
    static long cityId2;
    static String cityName2;
    static String cityLord;
    static int cityRank;
    static byte choiceKind;
    static int[] listPositions;
    static String hintText;
    static boolean isWaiting;
    static int lastListIndex;
    static final int NO_SELECTION2 = 0;
    static final String MANAGE_KEY = "manage";
    static final byte CODE_A = 99;
    static final byte CODE_B = 98;
    static int panelWidth;
    public static long cityId3;
    static String cityName3;
    static byte captureMode;
    static final int LIST_SPACING = 2;
    static int panelHeight;
    static boolean claimedFlag;
    static boolean dirtyFlag;
    static int[] joinListRect;
    static int candidateCount;
    static int rowHeight2;
    static int selectedIndex;
    static int entryCount;
    static int activeIndex;
    static int lastSelection;
    static int lastSelected;
    static int[] actionRect;
    static int actionIndex;
    static boolean requesting;
    static int cityTypeIndex;
    static int lastTick;
    static int[] secondBounds;
    static int[] thirdBounds;
    static int rowHeightB;
    static int actionMode;
    static byte menuState;                // current city-menu state id
    static int comperItemCount;
    static int modeKind;
    public static byte kindA;
    public static byte kindB;
    static int listRowsBase;
    static int nextAction;
    static byte lastAction;
    static long cooldownMs;
    static byte[] flags;
    static String[] nameList;
    static String[][] cityNames2;
    static String[] officialNames;
    static String[] defenderNames;
    static long[] idList;
    static boolean[] chosenFlags;
    public static long cityId4;
    static int cityTypeCode;
    /**
     * These are read once when the class loads. A later change in screen size is not picked up by
     * them or by margin.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * A 240 px wide screen gives 5 and a 480 px one gives 10. The button widths in this class are
     * margin*2 plus a fixed amount.
     */
    static int margin = CityMenu.screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int buttonWidthWide = CityMenu.margin * 2 + 60;
    public static boolean finished = false;
    static String cityTitle2 = TextRes.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    static String[] popupButtons = new String[]{"popup_pro", "popup_in"};
    static String popupMenuName = "proPopup";
    static short[][] buttonPositions = new short[][]{{2942, 2942}, {2938, 2938}};
    static boolean hasError = false;
    static boolean fallbackFlag = false;
    static int queryMode = -1;
    static int viewSide = -1;

    static void layoutLists() {
        int buttonWidth = margin * 2 + 40;
        int cellHeight = TipDialog.getFrameHeight(8);
        // All three buttons share width, height and y, 2 px above the layout bottom. This one is
        // right-aligned with a 5 px inset.
        actionRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        secondBounds = new int[]{TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        // The middle button sits halfway between the left button's right edge and the right
        // button's left edge minus one width, so both gaps are equal. For example, layoutX 0,
        // width 240 and buttonWidth 50 put the buttons at 5, 95 and 185, leaving 40 px on each
        // side of the middle button.
        thirdBounds = new int[]{(TipDialog.layoutX + 5 + buttonWidth + TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5 - buttonWidth) / 2, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        // Focus starts on the right-hand button each time the layout is rebuilt.
        actionIndex = 0;
    }

    // Moves the focus between the three bottom buttons; the focused index is returned only on the confirm key.
    static int pollRowChoice() {
        boolean confirmed;
        if(!ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3]) && !ViewBridge.isKeyDown(262144)) {
            if(!ViewBridge.pressKey(1, secondBounds[0], secondBounds[1], secondBounds[2], secondBounds[3]) && !ViewBridge.isKeyDown(131072)) {
                // A touch on any button, or key 262144 or 131072, only moves focus. Nothing is
                // confirmed until key 65536 arrives on a later frame.
                if(ViewBridge.pressKey(1, thirdBounds[0], thirdBounds[1], thirdBounds[2], thirdBounds[3])) {
                    actionIndex = 2;
                    TipDialog.markTimer();
                    ViewBridge.resetInput();
                    confirmed = false;
                } else if(ViewBridge.isKeyDown(65536)) {
                    ViewBridge.resetInput();
                    confirmed = true;
                } else if(ViewBridge.isKeyDown(2)) {
                    if(actionIndex != 0) {
                        if(actionIndex == 1) {
                            actionIndex = 2;
                        } else if(actionIndex == 2) {
                            actionIndex = 0;
                        }
                    }
                    ViewBridge.resetInput();
                    confirmed = false;
                } else if(ViewBridge.isKeyDown(1)) {
                    if(actionIndex == 0) {
                        actionIndex = 2;
                    } else if(actionIndex == 2) {
                        actionIndex = 1;
                    }
                    confirmed = false;
                    ViewBridge.resetInput();
                } else {
                    confirmed = false;
                }
            } else {
                actionIndex = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = false;
            }
        } else {
            actionIndex = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            confirmed = false;
        }

        // The focused index 0 to 2 is returned only on a confirm frame. Every other frame returns
        // -1.
        if(confirmed) {
            if(actionIndex == 0) {
                return 0;
            }
            if(actionIndex == 1) {
                return 1;
            }
            if(actionIndex == 2) {
                return 2;
            }
        }

        return -1;
    }

    static void drawBattlePanel() {
        int cellHeight = TipDialog.getFrameHeight(8);
        // A zero or negative cooldown shows the request-in-progress text instead of a countdown.
        if(cooldownMs <= 0L) {
            requesting = true;
        } else {
            requesting = false;
        }

        // The remaining wait is divided by 1000 before formatting, so 90500 becomes 90.
        String text = requesting ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                : TextRes.get(285, "di_\u6218\u6597\u5f00\u542f", (String[][]) null) + TipDialog.formatDuration(getRemainingWaitTime() / 1000L)
                + TextRes.get(286, "di_\u4e89\u53d6\u80dc\u5229", (String[][]) null);
        int panelX = TipDialog.layoutX + 5;
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + GraphicsFacade.getFontHeight() + 5;
        // The panel starts below the header image 2933 and one font line. Its height leaves
        // cellHeight + 20 free for the button row.
        TipDialog.drawPanel9(5, panelX, panelY, TipDialog.layoutWidth - 10, TipDialog.layoutHeight - panelY + TipDialog.layoutY - cellHeight - 20);
        TipDialog.drawOutlinedAreaText(text, panelX + 5, panelY + 5, panelX + 5, panelY + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0);
        TipDialog.drawCenteredIcon(secondBounds[0], secondBounds[1], 8, secondBounds[2], 2675, actionIndex == 1);
        TipDialog.drawCenteredIcon(thirdBounds[0], thirdBounds[1], 8, thirdBounds[2], 3255, actionIndex == 2);
    }

    static void loadBattleList() {
        int buttonWidth = margin * 2 + 40;
        int cellHeight = TipDialog.getFrameHeight(8);
        joinListRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - cellHeight, buttonWidth, cellHeight};
        resetReportList();
        selectedIndex = 0;
        actionMode = 0;
        int count = candidateCount;
        ListWidget.remove("battleinfolist");
        // Flagged rows get 3 font lines with a 60 px minimum, and the others get 6 lines with no
        // minimum. A 16 px font gives 60 and 96.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        rowHeightB = GraphicsFacade.getFontHeight() * 6;
        if(rowHeight2 < 60) {
            rowHeight2 = 60;
        }

        // Rows are added only when createList returns 0. Otherwise the list stays as resetList
        // left it.
        if(ListWidget.create("battleinfolist",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 25 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - cellHeight - 20)}) == 0) {
            // chosenFlags must hold at least candidateCount entries, or this loop throws
            // ArrayIndexOutOfBoundsException.
            for(int row = 0; row < count; ++row) {
                if(!chosenFlags[row]) {
                    ListWidget.addRow("battleinfolist", rowHeightB);
                } else {
                    ListWidget.addRow("battleinfolist", rowHeight2);
                }
            }
        }

        // Every reload scrolls back to the top.
        ListWidget.setOffset("battleinfolist", 0);
    }

    static int updateListInput() {
        // activeIndex follows the scroll offset, not selectedIndex. handlePopupResult and the
        // state machine index idList and the name arrays with it.
        activeIndex = ListWidget.getSelected("battleinfolist");
        if(ViewBridge.pressKey(1, joinListRect[0], joinListRect[1], joinListRect[2], joinListRect[3]) || ViewBridge.isKeyDown(262144)) {
            actionMode = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }

        // While focus is on the join button, keys 1 and 2 hand focus back to the list. Key 65536
        // is swallowed without any action.
        if(actionMode != 0) {
            if(ViewBridge.isKeyDown(1)) {
                if(actionMode == 1) {
                    actionMode = 0;
                }

                ViewBridge.resetInput();
            } else if(ViewBridge.isKeyDown(65536)) {
                ViewBridge.resetInput();
            } else if(ViewBridge.isKeyDown(2)) {
                if(actionMode == 1) {
                    actionMode = 0;
                }

                ViewBridge.resetInput();
            }
        }

        // The value is decoded here and only when the list is non-empty. A value of 10000 or more
        // is a row plus 10000 and keeps focus on the list. A value equal to the item count is
        // clamped to the last row and moves focus to the button. -1 becomes row 1 with focus on
        // the button. -100 or less is -(row+100), so -103 gives row 3.
        selectedIndex = ListWidget.update("battleinfolist", 3);
        if(ListWidget.getCount("battleinfolist") != 0) {
            if(selectedIndex >= 10000) {
                selectedIndex -= 10000;
                actionMode = 0;
            } else if(selectedIndex == ListWidget.getCount("battleinfolist")) {
                selectedIndex = ListWidget.getCount("battleinfolist") - 1;
                if(selectedIndex == ListWidget.getCount("battleinfolist") - 1) {
                    actionMode = 1;
                }
            } else if(selectedIndex == -1) {
                selectedIndex = 1;
                actionMode = 1;
            } else if(selectedIndex <= -100) {
                selectedIndex = -selectedIndex - 100;
                actionMode = 0;
            }
        }

        // Always returns -1. The outcome is left in selectedIndex, actionMode and activeIndex.
        return -1;
    }

    static void drawBattleList() {
        TipDialog.drawCenteredIcon(joinListRect[0], joinListRect[1], 8, joinListRect[2], 2547, actionMode == 1);
        int left = TipDialog.layoutX + 10;
        // An empty list draws a fixed 120 px placeholder panel instead of rows.
        if(ListWidget.getCount("battleinfolist") == 0) {
            TipDialog.drawPanel9(5, left - 5, TipDialog.layoutCenterY + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, 120);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left, TipDialog.layoutCenterY + 20 + 25 + 10, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("battleinfolist")[2] - 10;
            int shortRowHeight = rowHeight2;
            ListWidget.drawScrollBar("battleinfolist", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds("battleinfolist")[1], ListWidget.getBounds("battleinfolist")[3]);
            int top = TipDialog.layoutCenterY + GraphicsFacade.getFontHeight() + 5 + 10 - ListWidget.getBounds("battleinfolist")[4];
            // The caller's clip is saved so it can be restored after the rows are drawn.
            int[] oldClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(left - 5, TipDialog.layoutCenterY + 25 + 5 - 3, rowWidth, ListWidget.getBounds("battleinfolist")[3]);
            for(int row = 0; row < ListWidget.getCount("battleinfolist"); ++row) {
                int rowY = ListWidget.getItemY("battleinfolist", row);
                // A row is drawn only if its top, less the scroll offset in bounds[4], lies above
                // the visible height. It must also end below zero, using the average row height
                // bounds[5]/count less 3 as its extent.
                if(rowY - ListWidget.getBounds("battleinfolist")[4] < ListWidget.getBounds("battleinfolist")[3] && rowY - ListWidget.getBounds("battleinfolist")[4] + ListWidget.getBounds("battleinfolist")[5] / ListWidget.getCount("battleinfolist") - 3 > 0) {
                    if(!chosenFlags[row]) {
                        TipDialog.drawPanel9(5, left - 5, top - 5 + rowY, rowWidth, rowHeightB);
                        if(selectedIndex == row && actionMode == 0) {
                            // The focus frame is drawn only while focus is on the list, not the
                            // join button. It overhangs the tall row by 3 px at the top, while the
                            // short row's frame overhangs it by 5.
                            TipDialog.drawPanel9(3, left - 7, top - 8 + rowY, rowWidth + 4, rowHeightB + 6);
                        }

                        drawCityCampaignDetail(row, left, rowY + (top - 5), rowWidth, rowHeightB);
                    } else {
                        TipDialog.drawPanel9(5, left - 5, top - 5 + rowY, rowWidth, shortRowHeight);
                        if(selectedIndex == row && actionMode == 0) {
                            TipDialog.drawPanel9(3, left - 7, top - 10 + rowY, rowWidth + 4, shortRowHeight + 10);
                        }

                        drawCityCampaignDetail(row, left, rowY + (top - 5), rowWidth, shortRowHeight);
                    }
                }
            }

            GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    static void showPopup() {
        // This is integer division: 320 gives 3, 480 gives 2, and any height above 960 gives 0. A
        // screenHeight of 0 throws ArithmeticException here.
        pageIndex = 960 / screenHeight;
        // The height reserves five rows of cellHeight + pageIndex + 5. A 20 px cell with pageIndex
        // 3 gives 140, and the menu is centred on screen.
        int popupHeight = (TipDialog.getFrameHeight(7) + pageIndex + 5) * 5;
        int popupWidth = margin * 2 + 50 + 10;
        TextItemStore.addIconItem(popupButtons[0], 7, buttonPositions[0][0], buttonPositions[0][1], "", margin * 2 + 50);
        TextItemStore.addIconItem(popupButtons[1], 7, buttonPositions[1][0], buttonPositions[1][1], "", margin * 2 + 50);
        // The old menu is removed first so the two lines are added once per opening. They are
        // added only when addMenu returns 0.
        MenuManager.removeList(popupMenuName, false);
        if(MenuManager.addMenu(popupMenuName, (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth, popupHeight) == 0) {
            MenuManager.addLine(popupMenuName, popupButtons[0]);
            MenuManager.addLine(popupMenuName, popupButtons[1]);
        }

        MenuManager.clearCursor(popupMenuName);
    }

    static int handlePopupResult() {
        String selected = parseResponseCode(popupMenuName);
        if(selected.equals(popupButtons[0])) {
            // The first button submits the entry under activeIndex with 0. The method returns -1
            // whatever was chosen.
            MilitaryScreen.submitAction(idList[activeIndex], 0);
        }

        if(selected.equals(popupButtons[1])) {
        }

        return -1;
    }

    static void drawPopupFrame() {
        // Draws a 5 px border on every side of the menu bounds before the list itself.
        TipDialog.drawPanel9(4, MenuManager.getBounds(popupMenuName)[0] - 5, MenuManager.getBounds(popupMenuName)[1] - 5, MenuManager.getBounds(popupMenuName)[2] + 10, MenuManager.getBounds(popupMenuName)[3] + 10);
        MenuManager.drawListFocused(popupMenuName, true);
    }

    static byte getLastAction() {
        return lastAction;
    }

    /**
     * Dispatches on menuState once per call. The waiting branches return result (0, or the confirm
     * result in state 54) before the finished check. Every other path returns -1.
     */
    public static int runStateMachine() {
        int otherSide = 1;
        int result = 0;
        if(menuState == 0) {
            int choice = handleMainMenuInput();
            if(choice == 0) {
                // Choices 0 and 1 send the same request.
                sendCityOwnerCampaignRoleList(cityId3, cityName3);
            } else if(choice == 1) {
                sendCityOwnerCampaignRoleList(cityId3, cityName3);
            } else if(choice == 2) {
                listRowsBase = entryCount;
                menuState = 2;
                initCompMenu();
            } else {
                // Choice 4 returns 0 and leaves the state unchanged.
                if(choice == 4) {
                    return result;
                }
                if(choice == 5) {
                    // fallbackFlag is set on entering state 67 and cleared when state 67 returns
                    // to 0.
                    fallbackFlag = true;
                    menuState = 67;
                    openInfoPanel(cityTitle2);
                }
            }
        } else if(menuState == 6) {
            int choice = handleSupportInput();
            if(choice == 2) {
                setLastCommand(0);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                // cityTypeIndex is 0 only when the role name starts with the chosen name and ends
                // with ">", and 1 otherwise. States 4 and 8 repeat the same rule, and choice 0
                // applies it with nameList[0]. It picks the cityNames2 row when viewSide is 0.
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            } else if(choice == 1) {
                menuState = 8;
                initPanelLayout(candidateCount);
            } else if(choice != 3) {
                if(choice == 4) {
                    menuState = 0;
                } else if(choice == 0) {
                    setLastCommand(2);
                    if(Role.getName().startsWith(nameList[0])) {
                        if(Role.getName().endsWith(">")) {
                            cityTypeIndex = 0;
                        } else {
                            cityTypeIndex = 1;
                        }
                    } else {
                        cityTypeIndex = 1;
                    }

                    setPendingTab(0);
                    sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, nameList[0]);
                }
            }
        } else if(menuState == 4) {
            int choice = handleReportInput();
            if(choice == 0) {
                menuState = 0;
            } else if(choice == 1) {
                dirtyFlag = true;
                kindB = 0;
                setLastCommand(0);
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            } else if(choice == 2) {
                TipDialog.showWaiting(TextRes.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
                sendCityOwnerCampaign(cityId3, cityName3, 0L, null, 0);
            }
        } else if(menuState == 2) {
            handleCompMenuInput();
        } else if(menuState == 12) {
            handleTabInput();
        } else if(menuState == 14) {
            int choice = updateAccessSupport();
            if(choice == 0) {
                menuState = 12;
            } else if(choice == 1) {
                // The player's own name is never looked up. The prompt is shown and the state does
                // not change.
                if(cityNames2[0][activeIndex].equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(0);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, cityNames2[0][activeIndex]);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            }
        } else if(menuState == 18) {
            int choice = getDialogResult();
            if(choice == 4) {
                menuState = 12;
                initLayout2();
            } else if(choice != 3) {
                if(choice == 2) {
                    // viewSide 0 reads the cityTypeIndex row of cityNames2, and any other value
                    // (initially -1) reads row 1. otherSide is also 1, so the check and the
                    // request name the same role.
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][comperItemCount].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setPendingRole(1);
                        AllianceScreen.setStateCode(0);
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][comperItemCount]);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                    }
                } else if(choice == 1) {
                    initSupportList();
                    menuState = 68;
                    setMode((byte) 18);
                } else if(choice == 0) {
                    if(defenderNames[activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        setPendingRole(1);
                        AllianceScreen.setStateCode(0);
                        AllianceScreen.requestRoleInfo(-1L, defenderNames[activeIndex]);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                    }
                }
            }
        } else if(menuState == 64) {
            int state = ExpeditionPanel.tickState();
            if(state == 0 || state == -100) {
                return result;
            }
        } else if(menuState == 65) {
            // State 65 waits for the role request. A flag of 0 returns 0 and stays. -1 clears the
            // flag and stays. A flag of 1 leaves only when processKingAction returns 0.
            int pending = AllianceScreen.getPendingState();
            if(pending == 0) {
                return result;
            }

            if(pending == -1) {
                AllianceScreen.clearPendingFlag();
            } else if(pending == 1 && AllianceScreen.processKingAction() == 0) {
                // nextAction picks the state to return to. The branches that enter 65 pass 0 from
                // state 14, 1 from 18, 2 from 52 and 3 from 68 to setPendingRole.
                if(nextAction == 0) {
                    menuState = 14;
                } else if(nextAction == 1) {
                    menuState = 18;
                } else if(nextAction == 2) {
                    menuState = 52;
                } else if(nextAction == 3) {
                    menuState = 68;
                } else {
                    // Any other nextAction returns 0 and keeps waiting in state 65.
                    if(nextAction != 4) {
                        return result;
                    }

                    menuState = 2;
                }
            }
        } else if(menuState == 22) {
            updateBattleLabel();
        } else if(menuState == 52) {
            int choice = getDialogResult();
            if(choice == 0) {
                String official = officialNames[activeIndex];
                String target;
                if(modeKind == 2) {
                    target = nameList[0];
                } else if(modeKind == 0) {
                    target = officialNames[lastSelection];
                } else if(modeKind == 1) {
                    target = defenderNames[activeIndex];
                } else {
                    target = officialNames[activeIndex];
                }

                if(target.equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(2);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, target);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            } else if(choice == 1) {
                menuState = 68;
                initSupportList();
                setMode((byte) 52);
            } else if(choice == 2) {
                if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][comperItemCount].equals(Role.getName())) {
                    TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                } else {
                    setPendingRole(2);
                    AllianceScreen.setStateCode(0);
                    AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][comperItemCount]);
                    TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                    menuState = 65;
                }
            } else if(choice == 3) {
                sendCityOwnerCampaign(cityId3, cityName3, 0L, officialNames[activeIndex], 1);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            } else if(choice == 4) {
                // Going back depends on claimedFlag and the cached index: 0 or claimed goes to 4,
                // 1 goes to 6. Otherwise flags[0] == 1 goes to 0, and anything else rebuilds the
                // comp menu.
                if(claimedFlag || getCachedCityIndex() == 0) {
                    menuState = 4;
                } else if(getCachedCityIndex() == 1) {
                    menuState = 6;
                } else if(flags[0] == 1) {
                    menuState = 0;
                } else {
                    menuState = 2;
                    initCompMenu();
                }
            }
        } else if(menuState == 54) {
            result = handleConfirmInput();
            // Without hasError the confirm result is returned directly. With hasError a result of
            // 0 goes back to state 0, and -1 is returned.
            if(!hasError) {
                return result;
            }

            if(result == 0) {
                menuState = 0;
                setPendingCommand(cityName3);
            }
        } else if(menuState == 66) {
            handlePopupResult();
        } else if(menuState == 67) {
            if(handleAnnounceInput() == 0) {
                menuState = 0;
                fallbackFlag = false;
            }
        } else if(menuState == 68) {
            int choice = handleSupportInput2();
            if(choice == 1) {
                // && binds before ||, so this is (kindA 0 and index 1) or (last action 52 and
                // index 2). Both reset activeIndex to 0.
                if(kindA == 0 && getCachedCityIndex() == 1 || getLastAction() == 52 && getCachedCityIndex() == 2) {
                    activeIndex = 0;
                    menuState = 52;
                } else if(kindA == 1) {
                    activeIndex = lastSelected;
                    menuState = 18;
                } else {
                    menuState = 52;
                }
            } else if(choice == 0) {
                // All three query modes do the same lookup. Any other queryMode, including the
                // initial -1, does nothing.
                if(queryMode == 2) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                } else if(queryMode == 1) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                } else if(queryMode == 0) {
                    if(cityNames2[viewSide == 0 ? cityTypeIndex : 1][activeIndex].equals(Role.getName())) {
                        TipDialog.showConfirm(TextRes.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
                    } else {
                        AllianceScreen.requestRoleInfo(-1L, cityNames2[viewSide == 0 ? cityTypeIndex : otherSide][activeIndex]);
                        setPendingRole(3);
                        TipDialog.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
                        menuState = 65;
                        AllianceScreen.setStateCode(0);
                    }
                }
            }
        } else if(menuState == 8) {
            int choice = handleOtherListInput();
            if(choice == 1) {
                menuState = 6;
            } else if(choice == 0) {
                setLastCommand(0);
                if(Role.getName().startsWith(officialNames[activeIndex])) {
                    if(Role.getName().endsWith(">")) {
                        cityTypeIndex = 0;
                    } else {
                        cityTypeIndex = 1;
                    }
                } else {
                    cityTypeIndex = 1;
                }

                setPendingTab(0);
                sendCityOwnerRoleCampaignInfo(0L, cityName3, 0L, officialNames[activeIndex]);
            }
        }

        // This is skipped by every early return above.
        if(finished) {
            TipDialog.enableGlass();
        }

        return -1;
    }
}
