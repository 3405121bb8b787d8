package unnamed;
import valneRen.game.RoleManager;

/**
 * All state lives in static fields shared by the screens here, so each init method must reset the
 * focus and list state it relies on.
 */
public class CityMenu {

    static final byte SPRITE_CODE_C = 97;
    static final byte SPRITE_CODE_D = 96;
    static final byte SPRITE_CODE_E = 94;
    static final byte SPRITE_CODE_F = 75;
    static final byte ACTION_I = 73;
    static final byte CODE_A = 99;
    static final byte CODE_B = 98;
    static final int FIRST_ROW = 0;

    static final int LIST_SPACING = 2;

    static final String NEIGHBOR_KEY = "neighbor";
    static final String MANAGE_KEY = "manage";

    public static int cityMode = 0;
    static int pageIndex = 0;
    static byte menuState = 0;
    static boolean flagZ = false;
    public static long elapsed;
    public static boolean finished = false;

    public static long cityNo;
    static String cityName;

    // layout
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Margin scales with screen width at 5 pixels per 240, so a 480-wide screen gives 10.
     */
    static int margin = screenWidth * 5 / 240;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int[] listArea;
    static int[] detailArea;
    static int[] tabArea;
    static int[] closeRect2;
    static int[] supportBounds;
    static int[] actionRect;

    // state
    static short[] battleRect;
    static short[] menuBounds;
    static short[] panelRect;
    static int attackerHoverFlag;
    static int actionIndex;
    static int lastSelection;
    static int rowHeight2;
    static int accessTab;
    static int comperItemCount;
    static int activeIndex;
    static int selectedIndex;
    static int entryCount;
    static int lastKeyCode;
    static int accessState;
    static int detailSelection;
    static int battleStep;
    static int modeKind;
    static String announceText2;
    static boolean claimedFlag = false;
    static int pendingTab;
    static int listState;
    static int panelState;
    static int viewState;
    static int eventState;

    // data
    static String[] nameList;
    static short[] rankIds;
    static byte[] levelList;
    static short[] extraList;
    static String[] recruitNames;
    static short[] recruitIcons;
    static byte[] recruitRanks;
    static short[] recruitOfficials;
    static String[] defenderNames;
    static short[] defenderIcons;
    static byte[] defenderLevels;
    static int[] defenderTroops;

    static final short[] ICON_CODES = new short[] {
            6759, 6760, 6761, 6762, 6763, 6764, 6765
    };
    public static byte MAX_ALPHA = 100;
    static final short[][] LABEL_COLOR_TABLE = { { 2213, 2212 }, { 2211, 2210 } };

    /**
     * Handles input on the comparison detail screen and returns the chosen control's number, or -1
     * while nothing is chosen.
     */
    static int handleComperInput() {
        int ret = 1;
        boolean confirmed = false;
        comperItemCount = ListWidget.getSelected("ComperDeatilList");
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            // Pointer presses and shortcut keys set focus and start the timer; the action itself
            // runs once getTimerState reports 2. A later check in this block overwrites the focus
            // set by an earlier one in the same frame.
            if (claimedFlag && (ViewBridge.pressKey(1, tabArea[0], tabArea[1], tabArea[2], tabArea[3]) || ViewBridge
                    .isKeyDown(131072))) {
                detailSelection = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, closeRect2[0], closeRect2[1], closeRect2[2], closeRect2[3])
                    || ViewBridge.isKeyDown(262144)) {
                detailSelection = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, detailArea[0], detailArea[1], detailArea[2], detailArea[3])) {
                detailSelection = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, listArea[0], listArea[1], listArea[2], listArea[3])) {
                detailSelection = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Focus values are 0 for the role card, 1 for the detail button, 2 for the list rows,
            // 3 for the tab button and 4 for the close button. Key code 1 steps backward and 2
            // steps forward through this ring. Value 2 is skipped when the list is empty, and 3 is
            // skipped when claimedFlag is false. While focus is on the rows, these keys are left
            // to the list widget.
            if (detailSelection != 2) {
                if (ViewBridge.isKeyDown(1)) {
                    if (!claimedFlag) {
                        if (ListWidget.getCount("ComperDeatilList") == 0) {
                            if (detailSelection == 1) {
                                detailSelection = 0;
                            } else if (detailSelection == 4) {
                                detailSelection = 1;
                            } else if (detailSelection == 0) {
                                detailSelection = 4;
                            }
                        } else if (detailSelection == 1) {
                            detailSelection = 0;
                        } else if (detailSelection == 2) {
                            detailSelection = 1;
                        } else if (detailSelection == 4) {
                            detailSelection = 2;
                        } else if (detailSelection == 0) {
                            detailSelection = 4;
                        }
                    } else if (ListWidget.getCount("ComperDeatilList") == 0) {
                        if (detailSelection == 1) {
                            detailSelection = 0;
                        } else if (detailSelection == 3) {
                            detailSelection = 1;
                        } else if (detailSelection == 0) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 3;
                        }
                    } else if (detailSelection == 1) {
                        detailSelection = 0;
                    } else if (detailSelection == 2) {
                        detailSelection = 1;
                    } else if (detailSelection == 3) {
                        detailSelection = 2;
                    } else if (detailSelection == 0) {
                        detailSelection = 4;
                    } else if (detailSelection == 4) {
                        detailSelection = 3;
                    }
                } else if (ViewBridge.isKeyDown(65536)) {
                    confirmed = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (!claimedFlag) {
                        if (ListWidget.getCount("ComperDeatilList") == 0) {
                            if (detailSelection == 0) {
                                detailSelection = 1;
                            } else if (detailSelection == 1) {
                                detailSelection = 4;
                            } else if (detailSelection == 4) {
                                detailSelection = 0;
                            }
                        } else if (detailSelection == 0) {
                            detailSelection = 1;
                        } else if (detailSelection == 1) {
                            detailSelection = 2;
                        } else if (detailSelection == 2) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 0;
                        }
                    } else if (ListWidget.getCount("ComperDeatilList") == 0) {
                        if (detailSelection == 0) {
                            detailSelection = 1;
                        } else if (detailSelection == 1) {
                            detailSelection = 3;
                        } else if (detailSelection == 3) {
                            detailSelection = 4;
                        } else if (detailSelection == 4) {
                            detailSelection = 0;
                        }
                    } else if (detailSelection == 0) {
                        detailSelection = 1;
                    } else if (detailSelection == 1) {
                        detailSelection = 2;
                    } else if (detailSelection == 2) {
                        detailSelection = 3;
                    } else if (detailSelection == 3) {
                        detailSelection = 4;
                    } else if (detailSelection == 4) {
                        detailSelection = 0;
                    }
                }
                // Input is cleared only while focus is off the rows, and before updateSelection
                // reads it below.
                ViewBridge.clearInput();
            }
            selectedIndex = ListWidget.update("ComperDeatilList", 3);
            if (ListWidget.getCount("ComperDeatilList") != 0) {
                // updateSelection encodes its result. 10000 plus an index is a direct pick, the
                // item count is a move past the end, -1 is a move above the top, and -(100 plus
                // index) is a move inside the list. For example, -103 selects row 3.
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    detailSelection = 2;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getCount("ComperDeatilList")) {
                    // moved past the last row
                    selectedIndex = ListWidget.getCount("ComperDeatilList") - 1;
                    if (selectedIndex == ListWidget.getCount("ComperDeatilList") - 1) {
                        if (claimedFlag) {
                            detailSelection = 3;
                        } else {
                            detailSelection = 4;
                        }
                    }
                } else if (selectedIndex == -1) {
                    // moved above the first row
                    selectedIndex = 1;
                    detailSelection = 1;
                } else if (selectedIndex <= -100) {
                    // Decodes -(100 + index); -105 becomes 105 and then 5.
                    selectedIndex = -selectedIndex;
                    selectedIndex -= 100;
                    detailSelection = 2;
                }
            }
        }
        // Returns the focused control's number once confirmed or once the timer reports 2, and -1
        // otherwise. The detail button returns 1 through ret.
        if (confirmed || timerState == 2) {
            if (detailSelection == 3) {
                return 3;
            }
            if (detailSelection == 2) {
                return 2;
            }
            if (detailSelection == 1) {
                return ret;
            }
            if (detailSelection == 0) {
                return 0;
            }
            if (detailSelection == 4) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Draws the comparison detail screen. For modeKind 0 the header card reads the recruit arrays
     * at lastSelection, and for 1 the defender arrays at activeIndex. For 2 it reads the first
     * entry of nameList, rankIds, levelList and extraList. Any other mode draws with image id 0
     * and no card text.
     */
    static void drawComperList() {
        short imgId = 0;
        int listHeaderY = TipDialog.getFrameHeight(8);
        UiState.drawCaptionCode((short) 3261);
        if (modeKind == 0) {
            imgId = TipDialog.resolveIcon(recruitIcons[lastSelection], 0);
        } else if (modeKind == 1) {
            imgId = TipDialog.resolveIcon(defenderIcons[activeIndex], 0);
        } else if (modeKind == 2) {
            imgId = TipDialog.resolveIcon(rankIds[0], 0);
        }
        int imgH = ResHub.getHeight(imgId, 0);
        int imgW = ResHub.getWidth(imgId, 0);
        ResHub.drawImage(2529, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        int tabH = ResHub.getHeight(2468, 0);
        TipDialog.drawCenteredIcon(closeRect2[0], closeRect2[1], 8, closeRect2[2], 2547, detailSelection == 4);

        if (claimedFlag) {
            TipDialog.drawCenteredIcon(tabArea[0], tabArea[1], 8, tabArea[2], 2669, detailSelection == 3);
        }

        TipDialog.drawCenteredIcon(detailArea[0], detailArea[1], 8, detailArea[2], 3254, detailSelection == 1);

        int buttonW = margin * 2 + 40;
        int textX = TipDialog.layoutX + 10;
        int listY = listArea[1];
        TipDialog.drawPanel9(5, listArea[0], listArea[1], listArea[2], listArea[3]);

        ResHub.drawImage(2528, TipDialog.layoutX + 5, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2, 0);

        ResHub.drawImage(imgId, textX, listArea[1] + (rowHeight2 - imgH) / 2, 0);

        if (modeKind == 0) {
            // Two text lines are centered in the row. With rowHeight2 at 60 and lineHeight at 20,
            // the first line starts 10 below listY and the second 30 below.
            TipDialog.drawTextLine(recruitNames[lastSelection] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", recruitRanks[lastSelection] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][]) null)
                    + GameData.lookupSlotName(recruitOfficials[lastSelection]), margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        } else if (modeKind == 2) {
            TipDialog.drawTextLine(nameList[0] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", levelList[0] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][]) null)
                    + GameData.lookupSlotName(extraList[0]), margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        } else if (modeKind == 1) {
            TipDialog.drawTextLine(defenderNames[activeIndex] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", defenderLevels[activeIndex] + "" } }) + ")", margin + (textX + imgW),
                    listY + (rowHeight2 - lineHeight * 2) / 2, 0, detailSelection == 0 ? 3381657 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(275, "di_\u53c2\u4e0e\u90e8\u961f", (String[][]) null)
                    + defenderTroops[activeIndex], margin + (textX + imgW), (rowHeight2 - lineHeight * 2) / 2 + (lineHeight + listY), 0,
                    detailSelection == 0 ? 8321219 : UiState.palette[2]);
        }

        if (ListWidget.getCount("ComperDeatilList") == 0) {

            TipDialog.drawPanel9(5, textX - 5, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutY
                    + TipDialog.layoutHeight - 2 - listHeaderY - 5 - TipDialog.layoutCenterY - tabH * 2 - rowHeight2 - 25);
            TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), textX, TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 10,
                    13421772, 0, 0);
        } else {
            int rowW = ListWidget.getBounds("ComperDeatilList")[2] - 10;
            int rowH = rowHeight2;
            ListWidget.drawScrollBar("ComperDeatilList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(
                    "ComperDeatilList")[1], ListWidget
                    .getBounds("ComperDeatilList")[3]);
            UiState.drawEmptyLabel();
            int countX = TipDialog.layoutX + 5 + buttonW;
            // Centers the label text between countX and the close button. With countX at 55,
            // closeRect2[0] at 185 and a 40-wide label, it starts at 100. The count digits are not
            // included in that width.
            TipDialog.drawTextLine(TextRes.get(274, "di_\u652f\u6301\u6570", (String[][]) null)
                    + entryCount, (closeRect2[0] + countX - GraphicsFacade.stringWidth(TextRes.get(
                    274, "di_\u652f\u6301\u6570", (String[][]) null))) / 2, closeRect2[1], 0, 3407667);
            int rowTop = TipDialog.layoutCenterY + tabH + 5 + 5 + 5 + rowHeight2 + tabH + 10;
            // Drawing is limited to the list bounds while rows are drawn, and the previous clip is
            // restored afterwards for the rest of the screen.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(ListWidget.getBounds("ComperDeatilList")[0], ListWidget.getBounds("ComperDeatilList")[1] - 3, ListWidget
                    .getBounds("ComperDeatilList")[2], ListWidget.getBounds("ComperDeatilList")[3]);
            short scrollY = ListWidget.getBounds("ComperDeatilList")[4];
            // This approximates one row's height and is used to skip rows scrolled fully above the
            // view. The division is safe because this branch only runs with at least one item.
            int itemSpan = ListWidget.getBounds("ComperDeatilList")[5]
                    / ListWidget.getCount("ComperDeatilList") - 3;
            for (int i = 0; i < ListWidget.getCount("ComperDeatilList"); i++) {
                int itemY = ListWidget.getItemY("ComperDeatilList", i);
                // Skips rows lying wholly above the scroll offset or starting below the visible
                // height.
                if (itemY - scrollY + itemSpan <= 0 || itemY - scrollY > ListWidget.getBounds("ComperDeatilList")[3]) {
                    continue;
                }
                TipDialog.drawPanel9(5, textX - 5, rowTop - 3 + itemY - scrollY, rowW, rowH);
                if (selectedIndex == i && detailSelection == 2) {
                    TipDialog.drawPanel9(3, textX - 7, rowTop - 8 + itemY - scrollY, rowW + 4, rowH + 6);
                }

                drawWallUnitSlot(i, textX, itemY + (rowTop - 5) - scrollY, rowW, rowH);
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
        // Drawn after the rows so the role card's focus frame sits on top.
        if (detailSelection == 0) {
            TipDialog.drawPanel9(3, listArea[0] - 3, listArea[1] - 4, listArea[2] + 4 + 3, listArea[3] + 6);
        }
    }

    /**
     * Rebuilds the support list with entryCount rows of equal height and places the close button
     * at the bottom right of the dialog.
     */
    static void initSupportList() {
        int count = entryCount;
        // Button width grows with margin: on a 240-wide screen, margin is 5 and the width is 50.
        int w = margin * 2 + 40;
        int h = TipDialog.getFrameHeight(8);
        supportBounds = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - w - 5, TipDialog.layoutY
                + TipDialog.layoutHeight - 2 - h, w, h };
        selectedIndex = 0;
        attackerHoverFlag = 0;
        // Removing the list first keeps a reopened screen from adding rows to the old list.
        ListWidget.remove("SupportList");
        // Each row holds three text lines but is never shorter than 60 pixels.
        rowHeight2 = GraphicsFacade.getFontHeight() * 3;
        if (rowHeight2 < 60) {
            rowHeight2 = 60;
        }
        int ret = ListWidget.create("SupportList", 
                new short[] { (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10), (short) (TipDialog.layoutBottom - 20 - h) });
        // Rows are added only when creation reports 0; otherwise the list stays empty.
        if (ret == 0)
            for (int i = 0; i < count; i++) {
                ListWidget.addRow("SupportList", rowHeight2);
            }

        ListWidget.setSelected("SupportList", 0);
    }

    /**
     * attackerHoverFlag 1 means the close button has focus, and 0 means a list row does. Returns 1
     * or 0 for the focused control once confirmed or once the timer reports 2, and -1 otherwise.
     */
    static int handleSupportInput2() {
        int retVal = -1;
        boolean ret = false;
        activeIndex = ListWidget.getSelected("SupportList");
        int dialogCode = TipDialog.checkTimer();

        if (dialogCode == 0) {
            if (ViewBridge.pressKey(1, supportBounds[0], supportBounds[1], supportBounds[2], supportBounds
                    [3])
                    || ViewBridge.isKeyDown(262144)) {
                accessState = 1;
                attackerHoverFlag = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (attackerHoverFlag != 0) {
                // Key codes 1 and 2 both move focus from the button back to the list.
                if (ViewBridge.isKeyDown(1)) {
                    if (attackerHoverFlag == 1) {
                        attackerHoverFlag = 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(65536)) {
                    ret = true;
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    if (attackerHoverFlag == 1) {
                        attackerHoverFlag = 0;
                    }
                    ViewBridge.resetInput();
                }
            }

            selectedIndex = ListWidget.update("SupportList", 3);
            if (ListWidget.getCount("SupportList") != 0) {
                if (selectedIndex >= 10000) {
                    // item picked directly
                    selectedIndex -= 10000;
                    attackerHoverFlag = 0; // a list item is selected
                    ret = true;
                } else if (selectedIndex == ListWidget.getCount("SupportList")) {
                    // moved past the last row
                    selectedIndex = ListWidget.getCount("SupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("SupportList") - 1) {
                        attackerHoverFlag = 1; // the button is selected
                    }
                } else if (selectedIndex == -1) {
                    // moved above the first row
                    selectedIndex = 1;
                    attackerHoverFlag = 1; // the button is selected
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex;
                    selectedIndex -= 100;
                    attackerHoverFlag = 0; // a list item is selected
                }
            }
        }

        if (!ret && dialogCode != 2) {
            return -1;
        }
        if (attackerHoverFlag == 1) {
            retVal = 1;
        } else if (attackerHoverFlag == 0) {
            retVal = 0;
        }
        return retVal;
    }

    static void drawSupportList() {
        UiState.drawCaptionCode((short) 3504);
        TipDialog.drawCenteredIcon(supportBounds[0], supportBounds[1], 8, supportBounds[2], 2547, attackerHoverFlag == 1);

        int x = TipDialog.layoutX + 10;

        if (ListWidget.getCount("SupportList") == 0) {
            TipDialog.drawPanel9(5, x - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 20 - buttonHeight);
            TipDialog.drawShadowText(TextRes.get(276, "di_\u65e0\u652f\u6301", (String[][]) null), x, TipDialog.layoutCenterY + 20, 13421772, 0, 0);
        } else {
            int rowW = ListWidget.getBounds("SupportList")[2] - 10;
            int h = rowHeight2;
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("SupportList", TipDialog.layoutX + TipDialog.layoutWidth - 10, ListWidget.getBounds(
                    "SupportList")[1], ListWidget.getBounds("SupportList")[3]);
            int rowTop = TipDialog.layoutCenterY + 10;
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(ListWidget.getBounds("SupportList")[0], ListWidget.getBounds("SupportList")[1] - 3, ListWidget
                    .getBounds("SupportList")[2], ListWidget.getBounds("SupportList")[3]);
            short scrollY = ListWidget.getBounds("SupportList")[4];
            for (int i = 0; i < ListWidget.getCount("SupportList"); i++) {
                int itemY = ListWidget.getItemY("SupportList", i);
                // These two checks skip rows starting below the visible height and rows scrolled
                // fully above it. The division is safe because this branch only runs with items
                // present.
                if (itemY - ListWidget.getBounds("SupportList")[4] >= ListWidget.getBounds("SupportList")[3]) {
                    continue;
                }
                if (itemY - ListWidget.getBounds("SupportList")[4] + ListWidget.getBounds(
                        "SupportList")[5] / ListWidget.getCount("SupportList") - 3 <= 0) {
                    continue;
                }
                TipDialog.drawPanel9(5, x - 5, rowTop - 5 + itemY - scrollY, rowW, h);
                if (selectedIndex == i && attackerHoverFlag == 0) {
                    TipDialog.drawPanel9(3, x - 7, rowTop - 8 + itemY - scrollY, rowW + 4, h + 6);
                }

                drawCityOwnerEntry(i, x - 5, itemY + (rowTop - 5) - scrollY, rowW, h);
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * The notice has a single button. Returns 0 once it is confirmed or the timer reports 2, and
     * -1 otherwise, including when the confirm key arrives while actionIndex is not 0.
     */
    static int handleConfirmInput() {
        boolean ret = false;
        int retVal = -1;
        int dialogCode = TipDialog.checkTimer();
        if (dialogCode == 0) {
            if (ViewBridge.pressKey(1, actionRect[0], actionRect[1], actionRect[2], actionRect
                    [3])
                    || ViewBridge.isKeyDown(262144)) {
                actionIndex = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(65536)) {
                ret = true;
                ViewBridge.resetInput();
            }
        }

        if (ret || dialogCode == 2) {
            if (actionIndex == 0) {
                retVal = 0;
            }
        }
        return retVal;
    }

    static void drawHeader() {
        RoleManager.drawSimplePopup((short) 2547);
        int x = TipDialog.layoutX + 5;
        int y = TipDialog.layoutY + 10 + ResHub.getHeight(2933, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, x, y, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(
                9)
                - 8 - buttonHeight);

        TipDialog.drawOutlinedAreaText(announceText2, x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15, 3381657, 0);
        TipDialog.drawCenteredIcon(actionRect[0], actionRect[1], 8, actionRect[2], 2547, actionIndex == 0);
    }

    static int getStateIndex() {
        return pendingTab;
    }

    /**
     * Builds the tabbed access view with one tab per row of LABEL_COLOR_TABLE, and insets
     * panelRect 5 pixels below the tab strip.
     */
    static void initLayout2() {
        int tabHeight = ResHub.getHeight(1876, 0);
        int height = screenHeight;
        int width = screenWidth - 20;
        int min = 240;
        // Width never goes below 240, so on a narrower screen the rectangle starts left of the
        // screen edge. A 200-wide screen gives an x of -20.
        if (width < min) {
            width = min;
        }
        battleRect = new short[] { (short) ((screenWidth - width) / 2), (short) ((screenHeight - height) / 2), (short) width, (short) height };
        menuBounds = new short[] { (short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom };
        panelRect = new short[] { (short) (menuBounds[0] + 5), (short) (menuBounds[1] + tabHeight + 5), (short) (menuBounds[2] - 10), (short) (menuBounds[3] - tabHeight - 10) };
        WidgetManager.remove("Access_LabelName");
        WidgetManager.create("Access_LabelName", menuBounds);

        for (int i = 0; i < LABEL_COLOR_TABLE.length; i++) {
            WidgetManager.addTab("Access_LabelName", LABEL_COLOR_TABLE[i], null);
        }
        battleStep = 0;
        // -1 matches no tab, so the first handleTabInput call treats the selection as changed and
        // initializes it.
        accessTab = -1;
    }

    /**
     * Always returns -1; it drives the active tab and the delayed city request.
     */
    static int handleTabInput() {
        boolean confirmed = false;
        int dialogCode = TipDialog.checkTimer();

        if (dialogCode == 0) {
            WidgetManager.update("Access_LabelName", 3);
            int newTab = WidgetManager.getSelected("Access_LabelName");
            if (ViewBridge.isKeyDown(65536)) {
                confirmed = true;
                ViewBridge.resetInput();
            }
            int result = -1;
            // The tab's own handler runs only on frames where the tab did not change. A switch
            // spends its frame initializing the new tab instead.
            if (newTab == accessTab) {
                if (accessTab == 0) {
                    result = pollToggleInput();
                } else if (accessTab == 1) {
                    result = updateJoinList();
                }
                // A result of 0 from the tab handler puts battleStep back to 0, which the action
                // below requires.
                if (result == 0) {
                    battleStep = 0;
                }
            } else {
                accessTab = newTab;
                if (accessTab == 0) {
                    initButtonRects();
                } else if (accessTab == 1) {
                    initJoinList();
                }
            }
        }

        // The tab action runs only when battleStep is 0.
        if (((dialogCode == 2) || confirmed) && (battleStep == 0)) {
            if (accessTab == 0) {
                handleRecruitAction();
            } else if (accessTab == 1) {
                refreshRoleStatus();
            }
        }

        // once the wait is over, request the city data after two seconds
        if ((getRemainingWaitTime() == 0) && !finished) {
            if ((getRemainingWaitTime() == 0) && (!flagZ)) {
                // The start time is stamped once per wait, guarded by flagZ, so later frames
                // measure from the same moment.
                elapsed = GameFlow.serverClock();
                flagZ = true;
            }
            // Integer division means this fires only once at least 3000 ms have passed. With
            // elapsed at 10000, a clock of 12999 gives 2 and keeps waiting, while 13000 gives 3
            // and sends.
            if ((GameFlow.serverClock() - elapsed) / 1000 > 2) {
                requestCityInfo(cityNo, cityName);
                sendCityOwnerCampaignRoleList(cityNo, cityName);
                // finished keeps both requests from repeating. flagZ is cleared so a later wait
                // can stamp a new start time.
                finished = true;
                flagZ = false;
            }
        }
        if (finished) {
            // Once the requests have gone out, the glass is enabled on every later frame.
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * With actionIndex 1 and lastKeyCode 0, the join panel opens with a notice. With lastKeyCode 1
     * or 2, the expedition panel opens only when hasRole or RecordTable.isOwn accepts the city;
     * otherwise a confirm notice is shown. actionIndex 0 resets cityMode to 0.
     */
    static void handleRecruitAction() {
        if (actionIndex == 1) {
            if (lastKeyCode == 0) {
                menuState = 54;
                openJoinPanel(TextRes.get(277, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u5175", (String[][]) null));
            }
            if (lastKeyCode == 1 || lastKeyCode == 2) {
                // The notice appears only when both checks fail, and the early return leaves
                // menuState unchanged.
                if (!hasRole(cityNo)) {
                    if (!RecordTable.isOwn(cityNo)) {
                        TipDialog.showConfirm(TextRes.get(278, "di_\u63d0\u793a\u4e0d\u80fd\u53c2\u52a0", (String[][]) null));
                        return;
                    }
                }
                menuState = 64;
                ExpeditionPanel.showArmyPopup(null, 13, cityNo, cityName);
            }

        } else if (actionIndex == 0) {
            cityMode = 0;
        }
    }
}
