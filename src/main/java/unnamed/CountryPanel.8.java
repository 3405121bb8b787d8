package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CountryPanel {
	static final byte ACTION_NET_JOIN = 6;
	static final byte ACTION_NET_LEAVE = 7;
	public static byte activeTab;
	static int allyState;
	static short[] allyBodyRect;
	static short[] allyRect;
	public static byte battleTipKey;
	public static byte chooseStatus;
	public static byte chooseToggle;
	static short[] contentRect;
    static short[] countryTabTwo;
    static short[] countryTabThree;
    static short[] countryTabFour;
    static boolean armyPopPending;
    static boolean allyPopPending;
	static boolean armyDirty;
    static boolean allyDirty;
	static long allianceCooldown;
	static short[] allyPanelBox;
    static final byte ROW_HEIGHT_TEXT = 15;
    static final byte ROW_HEIGHT_LARGE = 17;
    static byte announceKind;
    static byte announceTitleIndex;
    static int announceTarget;
    static byte armyIconType;
    static byte pendingDecision;
	static int[] rankTable;
	static short[][] armyLevels;
	static long[][] cityStamps;
	static byte[][] cityFlags2;
	static short[][] cityX3;
	static short[][] cityY3;
	static String[][] cityDescs2;
	static String[][] cityNames4;
	static String[][] cityTags;
	static byte[][] cityTypes;
	static short[][] countryCells;
	static String[][] armyMemberNames;
	static int dirty;
	private static long armyId;
	static short[][] armyStats;
	static int countryCounts;
	static long[] armyMemberIds;
	static long[][] armyIds2;
	static int screenWidth;
	static int screenHeight;
	static short[] armyRect;
	static byte armyTab2;
	static short[] armyTabLeft;
	static short[] armyTabRight;
	static short[] countryIcons;
	static String messageText;
	static byte taskMode;
    static byte armyTab;
    static final String TRENDS_TAB_KEY = "trends";
    static byte allyTab;
	static short[] cachedBounds;
	static int buttonWidth;
	static int cellWidth;
	static int armyBarWidth;
    static int lineHeight2;
    static int lineHeight3;
    public static final byte SLOT_FIRST = 1;
    public static final byte SLOT_THIRD = 3;
    public static final byte TAB_FIRST = 0;
    public static final byte TAB_SECOND = 1;

	static {
		// These sizes are computed before the text fields below, since Java runs static
		// initializers in source order.
		screenWidth = ScreenInfo.getWidth();
		screenHeight = ScreenInfo.getHeight();
		// Scales with screen width in 240 pixel units: 240 gives 5 and 480 gives 10. Integer
		// division drops any remainder.
		cellWidth = screenWidth * 5 / 240;
		lineHeight2 = TipDialog.getFrameHeight(8);
		// On a 240 pixel wide screen this is 5 * 2 + 40 = 50.
		buttonWidth = cellWidth * 2 + 40;
		lineHeight3 = GraphicsFacade.getFontHeight();
	}

	public static String battleTipUse = TextRes.get(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][]) null);
	public static String battleTipGain = TextRes.get(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][]) null);
	public static String battleTipLoss = TextRes.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][]) null);
	static String contribEffectText = TextRes.get(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][]) null);
	static String contribGainText = TextRes.get(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][]) null);
	static String contribLossText = TextRes.get(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][]) null);
	static String infoPanelTag = "Infopanel_Common ";
	static String spaceText = " ";

	static void resetArmyTab() {
		armyBarWidth = lineHeight3 + 6;
		ListWidget.clearRows("tabarmy");
		// Index 3 of the bounds is the list height, reduced here by the header. Index 4 is read as
		// the scroll offset when drawing.
		ListWidget.getBounds("tabarmy")[3] = (short) (allyPanelBox[3] - TipDialog.getFrameHeight(12));
		ListWidget.setSelected("tabarmy", 0);
		allyTab = 0;
	}

	/**
	 * Returns -1 to stay in the panel, 0 to leave, and 2 when key 2 is pressed while the button
	 * has focus. allyTab 0 means the list has focus and 1 the button; allyState 1 marks this panel
	 * as focused.
	 */
	static int handleArmyTabInput() {
		if (ViewBridge.pressKey(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
			allyTab = 1;
			allyState = 1;
			ViewBridge.resetInput();
		} else {
			if (allyTab != 0) {
				if (ViewBridge.isKeyDown(1)) {
					if (allyTab > 0) {
						allyTab--;
					}
					ViewBridge.clearInput();
				} else if (ViewBridge.isKeyDown(2)) {
					ViewBridge.clearInput();
					return 2;
				} else if (ViewBridge.isKeyDown(65536)) {
					ViewBridge.resetInput();
					finishArmyTab();
				}
			}
			// With an empty list and focus on it, key 1 leaves the panel and key 2 moves focus to
			// the button.
			if ((ListWidget.getCount("tabarmy") == 0) && (allyTab == 0) && (allyState == 1)) {
				if (ViewBridge.isKeyDown(1)) {
					return 0;
				}
				if (ViewBridge.isKeyDown(2)) {
					allyTab = 1;
				}
			} else {
				// Mode 3 is passed only while the list itself has focus; otherwise mode 2 is
				// passed.
				int listResult = ListWidget.update("tabarmy", (allyState != 1 || allyTab != 0) ? 2 : 3);
				// Results are handled as follows: 10000 or more activates the selection, -100 or
				// less puts focus back on the list, a value equal to the item count hands focus to
				// the button, and -1 leaves the panel.
				if (listResult >= 10000) {
					allyState = 1;
					allyTab = 0;
					finishArmyTab();
				} else {
					if (listResult <= -100) {
						allyState = 1;
						allyTab = 0;
						int offset = (-listResult - 100);
					} else {
						if ((listResult == ListWidget.getCount("tabarmy")) && (allyState == 1) && (ListWidget.getCount("tabarmy") != 0)) {
							allyTab = 1;
						} else {
							if (listResult == -1) {
								return 0;
							}
						}
					}
				}
			}
		}
		return -1;
	}

	static void finishArmyTab() {
	}

	static void drawArmyTab() {
		ListWidget.drawScrollBar("tabarmy", allyPanelBox[0] + allyPanelBox[2] - 5, ListWidget.getBounds("tabarmy")[1],
				ListWidget.getBounds("tabarmy")[3]);
		short left = ListWidget.getBounds("tabarmy")[0];
		short top = ListWidget.getBounds("tabarmy")[1];
		int barWidth = armyBarWidth;
		short width = ListWidget.getBounds("tabarmy")[2];
		if (ListWidget.getCount("") <= 0) {
			TipDialog.drawPanel9(5, left, top,
					width, allyPanelBox[3] - TipDialog.getFrameHeight(12));
					String message = TextRes.get((int) 68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null);
					TipDialog.drawShadowText(message, left + 5, top + 10, 8321219, 0, 0);
		} else {
			// The clip is saved and restored so rows scrolled out of the panel are cut off without
			// affecting later drawing.
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(allyPanelBox[0], ListWidget.getBounds("tabarmy")[1] - 3, allyPanelBox[2],
					ListWidget.getBounds("tabarmy")[3]);
			short scroll = ListWidget.getBounds("tabarmy")[4];
			for (int index = 0; index < ListWidget.getCount("tabarmy"); index++) {
				int itemY = ListWidget.getItemY("tabarmy", index);
				// Only rows overlapping the visible height are drawn. A row at itemY appears at
				// itemY - scroll.
				if ((itemY - scroll <= ListWidget.getBounds("tabarmy")[3]) && ((itemY - scroll + barWidth) > 0)) {
					TipDialog.drawPanel9(5, left, top + itemY - scroll, width, barWidth);
					boolean selected = ((allyState == 1) && (allyTab == 0) && (ListWidget.getSelected("tabarmy") == index));
					if (selected) {
						// The selection frame is drawn 2 pixels wider on each side and 3 pixels
						// above the row.
						TipDialog.drawPanel9(3, left - 2, itemY + top - scroll - 3, width + 4, barWidth + 4);
					}
				}
			}
			GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
		TipDialog.drawCenteredIcon(armyRect[0], armyRect[1], 8, armyRect[2], 2679,
				(allyState == 1) && (allyTab == 1));
	}

    /**
     * Lays out the list and the button rows from allyPanelBox and contentRect, so both must be set
     * before this runs.
     */
    public static void initCountryTab() {
        // Each row holds two text lines, so its height is two line heights plus padding, with a
        // minimum of 50. A 16 pixel font gives (16 + 2) * 2 = 36, which is raised to 50; a 24
        // pixel font gives 52.
        armyBarWidth = (short) ((lineHeight3 + 2) * 2);
        if (armyBarWidth < 50) {
            armyBarWidth = 50;
        }
        int itemWidth = cellWidth * 2 + 50;
        int rowHeight = TipDialog.getFrameHeight(8);
        // Spacing for four equal items across the panel width, split over three gaps. A width of
        // 280 with itemWidth 60 gives (280 - 240) / 3 = 13. The value turns negative when four
        // items do not fit.
        int gap = (allyPanelBox[2] - itemWidth * 4) / 3;
        ListWidget.remove("tabarmy");
        // The list sits below a header of getCellWidth(12) and above one button row of rowHeight.
        ListWidget.create("tabarmy", new short[] { allyPanelBox[0],
                (short) (allyPanelBox[1] + TipDialog.getFrameHeight(12)),
                allyPanelBox[2], (short) (allyPanelBox[3] - TipDialog.getFrameHeight(12)
                - rowHeight) });
        // Centered horizontally on the screen, on the last row of the panel.
        allyBodyRect = new short[] { (short) ((screenWidth - itemWidth) / 2),
                (short) (allyPanelBox[1] + allyPanelBox[3] - rowHeight),
                (short) itemWidth, (short) rowHeight };
        countryIcons = new short[] {
                (short) (allyPanelBox[0] + 5), allyPanelBox[1],
                (short) itemWidth, (short) rowHeight };
        allyRect = new short[] {
                (short) (allyPanelBox[0] + 5 + itemWidth + 5),
                allyPanelBox[1], (short) itemWidth,
                (short) rowHeight };
        short rowY = (short) (contentRect[1] + contentRect[3] + 3);
        countryTabTwo = new short[] { contentRect[0], rowY,
                (short) itemWidth, (short) rowHeight };
        countryTabThree = new short[] {
                (short) (contentRect[0] + gap + itemWidth), rowY,
                (short) itemWidth, (short) rowHeight };
        countryTabFour = new short[] {
                (short) ((gap + itemWidth) * 2 + contentRect[0]), rowY,
                (short) itemWidth, (short) rowHeight };
        // -1 is not a valid sub-tab. It makes the next handleCountryTabInput call treat the tab as
        // changed and load tab 0. The flags are cleared so both tabs are requested again on their
        // first visit.
        armyTab2 = -1;
        armyDirty = false;
        allyDirty = false;
    }

    /**
     * Uses the same returns: -1 to stay, 0 to leave, and 2 when key 2 is pressed on the last
     * button. armyTab2 selects sub-tab 0 or 1. allyTab 0 is the list and 1 to 4 are the bottom
     * buttons.
     */
    public static int handleCountryTabInput() {
        byte prevTab = armyTab2;
        if (ViewBridge.pressKey(1, countryIcons[0], countryIcons[1],
                countryIcons[2], countryIcons[3])) {
            armyTab2 = 0;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, allyRect[0], allyRect[1],
                allyRect[2], allyRect[3])) {
            armyTab2 = 1;
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, allyBodyRect[0],
                allyBodyRect[1], allyBodyRect[2], allyBodyRect[3])) {
            allyTab = 1;
            allyState = 1;
            TipDialog.setTipOpen(false);
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabTwo[0],
                countryTabTwo[1], countryTabTwo[2], countryTabTwo[3])) {
            allyTab = 2;
            allyState = 1;
            TipDialog.setTipOpen(false);
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabThree[0],
                countryTabThree[1], countryTabThree[2], countryTabThree[3])) {
            allyTab = 3;
            allyState = 1;
            TipDialog.setTipOpen(false);
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, countryTabFour[0],
                countryTabFour[1], countryTabFour[2], countryTabFour[3])) {
            allyTab = 4;
            allyState = 1;
            TipDialog.setTipOpen(false);
            ViewBridge.resetInput();
        } else {
            // Keys 8 and 4 move between the two sub-tabs. Moving past either end switches the
            // outer "country" widget instead: to tab 4 from the right end and to tab 2 from the
            // left end.
            if (ViewBridge.isKeyDown(8)) {
                if (armyTab2 == 1) {
                    WidgetManager.select("country", 4);
                    ViewBridge.resetInput();
                } else {
                    armyTab2++;
                }
            } else if (ViewBridge.isKeyDown(4)) {
                if (armyTab2 == 0) {
                    WidgetManager.select("country", 2);
                    ViewBridge.resetInput();
                } else {
                    armyTab2--;
                }
            }
            if (allyTab != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    allyTab--;
                    // Stepping back onto an empty list leaves the panel, since that list cannot
                    // take focus.
                    if (allyTab == 0 && ListWidget.getCount("tabarmy") == 0) {
                        return 0;
                    }
                    ViewBridge.clearInput();
                } else if (ViewBridge.isKeyDown(2)) {
                    // Past the last button the caller gets 2 instead of wrapping around.
                    if (allyTab >= 4) {
                        return 2;
                    }
                    allyTab++;
                } else if (ViewBridge.isKeyDown(65536)) {
                    changeCountrySelection();
                }
            }
            int listResult = ListWidget.update(
                    "tabarmy",
                    allyState == 1 && allyTab == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus moves to the first button. This check runs
            // before the list result is examined.
            if (ListWidget.getCount("tabarmy") == 0 && allyTab == 0) {
                allyTab = 1;
            } else if (listResult >= 10000) {
                changeCountrySelection();
            } else if (listResult <= -100) {
                int offset = -listResult - 100;
                allyState = 1;
                allyTab = 0;
            } else if (listResult == ListWidget.getCount("tabarmy")
                    && allyState == 1 && ListWidget.getCount("tabarmy") != 0) {
                allyTab = 1;
            } else if (listResult == -1) {
                return 0;
            }
        }
        // A tab change, or the -1 left by initCountryTab, triggers a load. The first visit to a
        // tab clears the list and requests its current page, or page 1 when no levels are known
        // yet. Later visits only rebuild rows from cityStamps and send no request. Once set,
        // armyDirty and allyDirty stay true until initCountryTab runs again.
        if (prevTab != armyTab2 || armyTab2 == -1) {
            if (armyTab2 == 0 || armyTab2 == -1) {
                armyTab2 = 0;
                if (!armyDirty) {
                    ListWidget.clearRows("tabarmy");
                    requestStatus(
                            armyTab2,
                            armyLevels != null && armyLevels[armyTab2][1] > 0 ? armyLevels[armyTab2][1]
                                    : 1);
                    armyDirty = true;
                } else {
                    resetCountryTab();
                }
            } else if (armyTab2 == 1) {
                if (!allyDirty) {
                    ListWidget.clearRows("tabarmy");
                    allyDirty = true;
                    requestStatus(
                            armyTab2,
                            armyLevels != null && armyLevels[armyTab2][1] > 0 ? armyLevels[armyTab2][1]
                                    : 1);
                } else {
                    clearCountryList();
                }
            }
        }
        // While the visible tab has been requested, the glass overlay is enabled every frame.
        if (armyTab2 == 0 && armyDirty || armyTab2 == 1 && allyDirty) {
            TipDialog.enableGlass();
        }
        return -1;
    }

    /**
     * Runs the action of the focused control. On the list, the add flow opens only for sub-tab 0.
     * The first button opens the army menu.
     */
    public static void changeCountrySelection() {
        if (allyTab == 0) {
            if (armyTab2 == 0) {
                dirty = 4;
                armyIconType = 1;
                runPendingAction();
            }
        } else if (allyTab == 1) {
            dirty = 4;
            armyIconType = 0;
            runPendingAction();
        } else if (allyTab == 2) {
            // armyLevels[tab] is read as {upper bound, current page}, as drawn in the
            // "current/bound" label. Pages start at 1, so the previous-page button does nothing on
            // page 1.
            if (armyLevels[armyTab2][1] > 1) {
                ListWidget.clearRows("tabarmy");
                if (armyTab2 == 0) {
                    armyDirty = true;
                } else if (armyTab2 == 1) {
                    allyDirty = true;
                }
                requestStatus(armyTab2, armyLevels[armyTab2][1] - 1);
            }
        } else if (allyTab == 3) {
            // allyTab 3 is the page label between the two arrows; selecting it does nothing.
            return;
        } else if (allyTab == 4) {
			// The next page is requested only while the current page is below the bound in
			// armyLevels[tab][0]. The list is cleared and the tab flagged before the reply
			// arrives, so the waiting text is drawn meanwhile.
			if (armyLevels[armyTab2][1] < armyLevels[armyTab2][0]) {
				ListWidget.clearRows("tabarmy");
				if (armyTab2 == 0) {
					armyDirty = true;
				} else {
					if (armyTab2 == 1) {
						allyDirty = true;
					}
				}
				requestStatus(armyTab2, (int) (armyLevels[armyTab2][1] + 1));
			}
		}
	}

    public static void drawCountryTab() {
        int topPad = TipDialog.getFrameHeight(12);
        int bottomPad = TipDialog.getFrameHeight(8);
        short left = allyPanelBox[0];
        int top = allyPanelBox[1] + topPad;
        short scroll = ListWidget.getBounds("tabarmy")[4];
        if (ListWidget.getCount("tabarmy") <= 0) {
            TipDialog.drawPanel9(5, left, top, allyPanelBox[2],
                    allyPanelBox[3] - topPad - bottomPad);
         // An empty list shows the waiting text while its tab has been requested, and the
         // empty-list text otherwise.
         String message = (armyTab2 == 0 && armyDirty || armyTab2 == 1 && allyDirty) ? TextRes
	             .get((int) 53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
				: TextRes.get((int) 5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
	     TipDialog.drawShadowText(message, left + 5,
	             top + 10, 8321219, 0, 0);
        } else {
            // A non-empty list with armyTab2 still at -1 would index the city arrays with -1, so
            // tab 0 is assumed.
            if (armyTab2 == -1) {
                armyTab2 = 0;
            }
            ListWidget.drawScrollBar("tabarmy", allyPanelBox[0] + allyPanelBox[2] - 5,
                    top, allyPanelBox[3] - topPad - bottomPad);
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(allyPanelBox[0], top - 3,
                    allyPanelBox[2], allyPanelBox[3] - topPad
                            - bottomPad);
            for (int index = 0; index < ListWidget.getCount("tabarmy"); index++) {
                int itemY = ListWidget.getItemY("tabarmy", index);
                if (armyBarWidth + itemY - scroll > 0
                        && itemY - scroll <= allyPanelBox[3]
                                - topPad - bottomPad) {
                    boolean selected = allyState == 1
                            && ListWidget.getSelected("tabarmy") == index && allyTab == 0;
                    TipDialog.drawPanel9(5, left,
                            top + itemY - scroll,
                            allyPanelBox[2] - 10, armyBarWidth);
                    // The row index is also the index into the per-tab city arrays, so each array
                    // needs at least as many entries as the list has rows.
                    String cityName = cityNames4[armyTab2][index];
                    String cityDesc = cityDescs2[armyTab2][index];
                    short hpMax = cityX3[armyTab2][index];
                    short hpNow = cityY3[armyTab2][index];
                    String tag = cityTags[armyTab2][index];
                    // A type of 0 picks resource 222; any other value picks 221.
                    String sex = cityTypes[armyTab2][index] == 0 ? TextRes
                            .get((int) 222, "di_\u5973", (String[][]) null) : TextRes
                            .get((int) 221, "di_\u7537", (String[][]) null);
                    byte level = cityFlags2[armyTab2][index];
                    TipDialog.drawTextLine(cityName + "(" + cityDesc + " "
                            + hpMax + "/" + hpNow + ")", left + 5, top
                            + itemY - scroll, 0, 13421772);
                    TipDialog.drawTextLine(TextRes.get(
                            (int) 469,
                            "di_\u519b\u56e2\u957f",
                            (String[][]) null)
                            + tag
                            + "("
                            + sex
                            + " "
                            + TextRes
                                    .get((int) 32,
                                            "res_\u5c06\u9886\u7b49\u7ea7",
                                            new String[][] { { "\u7b49\u7ea7",
                                                    level + "" } }) + ")",
                            left + 5, lineHeight3 + top + itemY
                                    - scroll, 0, 13421772);
                    if (selected) {
                        TipDialog.drawPanel9(3, left - 2, top + itemY
                                - 3 - scroll, allyPanelBox[2] - 6,
                                armyBarWidth + 6);
                    }
                }
            }
            GraphicsFacade
                    .fillRect(savedClip[0], savedClip[1],
                            savedClip[2], savedClip[3]);
            
            TipDialog.drawLabeledBox(left,
					allyPanelBox[3] + top - lineHeight2 - topPad - 5,
					10, allyPanelBox[2], "",
                    false);
        }
        TipDialog.drawCenteredIcon(countryIcons[0], countryIcons[1],
                12, countryIcons[2],
                armyTab2 == 0 ? 2432 : 2433, armyTab2 == 0);
        TipDialog.drawCenteredIcon(allyRect[0], allyRect[1], 12,
                allyRect[2], armyTab2 == 1 ? 2434 : 2435,
                armyTab2 == 1);
        TipDialog.drawCenteredIcon(allyBodyRect[0], allyBodyRect[1], 8,
                allyBodyRect[2], 2820, allyTab == 1 && allyState == 1);
        TipDialog.drawCenteredIcon(countryTabTwo[0], countryTabTwo[1], 8,
                countryTabTwo[2], 2612, allyTab == 2 && allyState == 1);
        // The page label needs both a real sub-tab and received levels.
        if (armyTab2 != -1 && armyLevels != null) {
            TipDialog.drawLabeledBox(countryTabThree[0],
					countryTabThree[1], 8, countryTabThree[2],
                    armyLevels[armyTab2][1] + "/"
                            + armyLevels[armyTab2][0],
                    allyTab == 3 && allyState == 1);
        }
        TipDialog.drawCenteredIcon(countryTabFour[0], countryTabFour[1],
                8, countryTabFour[2], 2617,
                allyTab == 4 && allyState == 1);
    }

    /**
     * Rebuilds the tab 0 rows from the cached cityStamps[0] without a new request, one row of
     * armyBarWidth per entry. A null cityStamps leaves the list empty.
     */
    static void resetCountryTab() {
        ListWidget.clearRows("tabarmy");
        if (cityStamps != null) {
            for (int i = 0; i < cityStamps[0].length; i++) {
                ListWidget.addRow("tabarmy", armyBarWidth);
            }
        }
        ListWidget.setSelected("tabarmy", 0);
    }

    /**
     * Does the same for tab 1 using cityStamps[1]. Either the table or that row may be null.
     */
    static void clearCountryList() {
        ListWidget.clearRows("tabarmy");
        if (cityStamps != null && cityStamps[1] != null) {
            for (int j = 0; j < cityStamps[1].length; j++) {
                ListWidget.addRow("tabarmy", armyBarWidth);
            }
        }
        ListWidget.setSelected("tabarmy", 0);
    }

	/**
	 * Opens the screen for armyIconType. updatePendingAction and drawPendingAction must handle the
	 * same values.
	 */
	public static void runPendingAction() {
		if (armyIconType == 0) {
			UiState.dragging = true;
			initArmyMenu();
		} else {
			if (armyIconType == 1) {
				openAddPop();
			} else {
				if (armyIconType == 2) {
					UiState.dragging = true;
					showArmyPanel((byte) 0);
				} else {
					if (armyIconType == 4) {
						// When the stored name matches the player's own role name, that role
						// screen opens (state 42, returning to 6). Otherwise the named role's info
						// is requested and a waiting tip is shown.
						if (GameData.getNoticeC().equals(Role.getName())) {
							RoleManager.init();
							GameFlow.setState(42);
							GameFlow.setPreviousState(6);
						} else {
							UiState.dragging = true;
							pendingDecision = 0;
							AllianceScreen.requestRoleInfo(-1L, GameData.getNoticeC());
							AllianceScreen.resetPage(0);
							TipDialog.showWaiting(TextRes.get((int) 1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][]) null));
						}
					} else {
						if (armyIconType == 10) {
							// announceTitleIndex 0 selects notice A and any other value notice B.
							// The index is kept in CityMenu.actionResult.
							CityMenu.showAnnounce(announceTitleIndex == 0 ? GameData.getNoticeA() : GameData.getNoticeB());
							
							CityMenu.actionResult = announceTitleIndex;
						} else {
							if (armyIconType == 13) {
								RankScreen.open();
								RankScreen.selectTopTab(3);
								RankScreen.setPendingSubAction(0);
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns -1 while the action continues and 0 to close it; several types pass their
	 * sub-screen's result through. Every type from 2 on first needs an active event id of 0 or
	 * more; otherwise it shows a confirm and closes.
	 */
	public static int updatePendingAction() {
		if (armyIconType == 0) {
			return updateArmy();
		} else {
			if (armyIconType == 1) {
				return checkAddPop();
			} else {
				if (GameData.getActiveEventId() < 0L) {
					TipDialog.showConfirm(TextRes.get((int) 589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728",
							(String[][]) null));
					return 0;
				} else {
					if (armyIconType == 2) {
						return updateArmyMembers();
					} else {
						if (armyIconType == 3) {
							handleMemberPop();
						} else {
							// When the king action finishes, pendingDecision 0 closes, 1 moves on
							// to the list (type 2) and 2 moves on to the member screen (type 5).
							if (armyIconType == 4) {
								if (AllianceScreen
										.processKingAction() == 0) {
									if (pendingDecision == 0) {
										return 0;
									} else {
										if (pendingDecision == 1) {
											armyIconType = 2;
										} else {
											if (pendingDecision == 2) {
												armyIconType = 5;
											}
										}
									}
								}
							} else {
								if (armyIconType == 11) {
									int choice = TipDialog
											.pollTimeout();
									if (choice == 0) {
										// The member limit is checked before the coin cost, so at
										// most one confirm is shown. Every outcome returns to the
										// list in type 2.
										if (GameData.getItemLimit() >= 100) {
											TipDialog.showConfirm(TextRes.get(
													(int) 471,
													"di_\u63d0\u793a\u4eba\u6570\u4e0a\u9650",
													(String[][]) null));
											armyIconType = 2;
										} else {
											if (Role.getCoin() < 300000L) {
												TipDialog.showConfirm(TextRes.get(
														(int) 201,
														"di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
														(String[][]) null));
												armyIconType = 2;
											} else {
												sendJoinRequest();
												TipDialog
														.showWaiting(TextRes
																.get((int) 472,
																		"di_\u8054\u7f51\u8bf7\u6c42\u6269\u56e2",
																		(String[][]) null));
												armyIconType = 2;
											}
										}
									} else {
										if (choice == 1) {
											armyIconType = 2;
										}
									}
								} else {
									if (armyIconType == 5) {
										if (updateArmyMemberState() == 0) {
											armyIconType = 2;
										}
									} else {
										if (armyIconType == 6) {
											int recruitState = readRecruitSetState();
											// -100 returns to the member screen. States 0, 1 and 2
											// send control codes 2, 1 and 0, in reverse order.
											if (recruitState == -100) {
												armyIconType = 5;
											} else if (recruitState >= 0) {
												String tip = "";
												if (recruitState == 0) {
													sendCorpMemberCtrl(armyId, 2);
													tip = TextRes.get(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][]) null);
												} else if (recruitState == 1) {
													sendCorpMemberCtrl(armyId, 1);
													tip = TextRes.get(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][]) null);
												} else if (recruitState == 2) {
													sendCorpMemberCtrl(armyId, 0);
													tip = TextRes.get(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][]) null);
												}
												TipDialog.showWaiting(tip);
											}
										} else {
											if (armyIconType == 7) {
												handleArmyPop();
											} else {
												if (armyIconType == 8) {
													int state = handleChooseMember();
													if (state == 0) {
														armyIconType = 5;
													} else {
														if (state == 1) {
															TipDialog.showPrompt(
																	TextRes.get(473, "re_\u63d0\u793a\u786e\u5b9a\u4efb\u547d",
																			new String[][] { { "\u541b\u4e3b\u540d",
																					armyMemberNames[0][ListWidget
																									.getSelected(
																											"choosemember")] } }),
																	0);
															armyIconType = 9;
														}
													}
												} else {
													if (armyIconType == 9) {
														// 0 goes back to the member chooser and 1 confirms.
														// In taskMode 0 the member selected in "point" is
														// passed along; taskMode 1 passes -1 instead.
														int choice = TipDialog.pollTimeout();
														if (choice == 0) {
															armyIconType = 8;
														} else {
															if (choice == 1) {
																if (taskMode == 0) {
																	sendCorpMemberUpdate(armyId, 7, armyMemberIds[ListWidget.getSelected("point")], armyIds2[0][ListWidget.getSelected("choosemember")], 1, armyStats[0][0], armyStats[1][0]);
																	TipDialog.showWaiting(TextRes.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
																} else {
																	if (taskMode == 1) {
																		sendCorpMemberUpdate(armyId, 5, -1L, armyIds2[0][ListWidget.getSelected("choosemember")], 1, armyStats[0][0], armyStats[1][0]);
																		TipDialog.showWaiting(TextRes.get(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
																	}
																}
																armyIconType = 5;
															}
														}
													} else {
														if (armyIconType == 10) {
															int announceResult = CityMenu
																	.checkAnnounce();
															if (announceResult == 0) {
																
																return 0;
															} else {
																if (announceResult == 1) {
																	// Unless the state code is 2, an edit view opens
																	// with the current text. With state code 2, the
																	// buttons are reset and a confirm is shown instead.
																	if (GameData
																			.getStateCode() != 2) {
																		ViewBridge
																				.showView(
																						"announce",
																						TextRes.get(
																								(int) 475,
																								"di_\u4fee\u6539",
																								(String[][]) null)
																								+ (announceTitleIndex == 0 ? TextRes
																										.get(
																												(int) 1899,
																												"di_\u6807\u9898\u516c\u544a",
																												(String[][]) null)
																										: TextRes
																												.get(
																														(int) 1900,
																														"di_\u6807\u9898\u5ba3\u8a00",
																														(String[][]) null)),
																						CityMenu.announceText,
																						0,
																						0,
																						50,
																						0,
																						false);
																	} else {
																		CityMenu.announceFlagA = 0;
																		
																		CityMenu
																				.showAnnounceButtons(0);
																		TipDialog
																				.showConfirm(TextRes.get(
																						(int) 476,
																						"di_\u56e2\u957f\u4fee\u6539",
																						(String[][]) null)
																						+ (announceTitleIndex == 0 ? TextRes
																								.get((int) 1899,
																										"di_\u6807\u9898\u516c\u544a",
																										(String[][]) null)
																								: TextRes
																										.get((int) 1900,
																												"di_\u6807\u9898\u5ba3\u8a00",
																												(String[][]) null)));
																	}
																} else {
																	if (announceResult == 2) {
																		sendCountryNoticeModify(
																				announceTitleIndex,
																				CityMenu.announceText);
																		TipDialog
																				.showWaiting(TextRes
																						.get((int) 475,
																								"di_\u4fee\u6539",
																								(String[][]) null)
																						+ (announceTitleIndex == 0 ? TextRes
																								.get((int) 1899,
																										"di_\u6807\u9898\u516c\u544a",
																										(String[][]) null)
																								: TextRes
																										.get((int) 1900,
																												"di_\u6807\u9898\u5ba3\u8a00",
																												(String[][]) null)));
																		return 0;
																	}
																}
															}
														} else {
															if (armyIconType == 12) {
																int choice = TipDialog
																		.pollTimeout();
																// Choice 0 sends action 3 for the active event and
																// closes; choice 1 closes without sending.
																if (choice == 0) {
																	sendCorpMemberUpdate(
																			GameData.getActiveEventId(),
																			3,
																			-1L,
																			-1L,
																			0,
																			0,
																			0);
																	TipDialog
																			.showWaiting(TextRes
																					.get((int) 477,
																							"di_\u8054\u7f51\u79bb\u5f00\u519b\u56e2",
																							(String[][]) null));
																	return 0;
																} else {
																	if (choice == 1) {
																		return 0;
																	}
																}
															} else {
																if (armyIconType == 13) {
																	if (RankScreen
																			.tickState() == 0) {
																		return 0;
																	}
																} else {
																	if (armyIconType == 14) {
																		return updateDeputyHeader();
																	}
																	if (armyIconType == 15) {
																		// 0 returns to the deputy list. -1 clears the flag
																		// and keeps waiting. 1 waits until processKingAction
																		// reports 0.
																		int pollResult = AllianceScreen.getPendingState();
																		if (pollResult == 0) {
																			armyIconType = 14;
																		} else if (pollResult == -1) {
																			AllianceScreen.clearPendingFlag();
																		} else if (pollResult == 1) {
																			if (AllianceScreen.processKingAction() == 0) {
																				armyIconType = 14;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						return -1;
					}
				}
			}
		}
	}

	/**
	 * Mirrors the types of updatePendingAction; types 9, 11 and 12 all show the shared tip box.
	 */
	public static void drawPendingAction() {
		if (armyIconType == 0) {
			drawArmyHeader();
		} else {
			if (armyIconType == 1) {
				drawPopFrame();
			} else {
				if (armyIconType == 2) {
					drawArmyList();
				} else {
					if (armyIconType == 3) {
						drawMemberPop();
					} else {
						if (armyIconType == 4) {
							AllianceScreen.renderKingState();
						} else {
							if (armyIconType == 5) {
								drawArmyMember();
							} else {
								if (armyIconType == 6) {
									drawRecruitSetPanel();
								} else {
									if (armyIconType == 7) {
										drawArmyPop();
									} else {
										if (armyIconType == 8) {
											drawChooseMemberList();
										} else {
											if (armyIconType == 9) {
												TipDialog.drawTipBox();
											} else {
												if (armyIconType == 10) {
													if (announceTitleIndex == 0) {
														CityMenu.drawAnnouncement(
																2788,
																null);
													} else {
														CityMenu.drawAnnouncement(
																2788,
																null);
													}
												} else {
													if (armyIconType == 11) {
														TipDialog.drawTipBox();
													} else {
														if (armyIconType == 12) {
															TipDialog.drawTipBox();
														} else {
															if (armyIconType == 13) {
																RankScreen.drawScreen();
															} else {
																if (armyIconType == 14) {
																	drawDeputyList();
																} else {
																	if (armyIconType == 15) {
																		AllianceScreen.renderKingState();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Member rows are added only when create returns 0, one row of lineHeight3 + 6 for each name
	 * in armyMemberNames[0].
	 */
	public static void initChooseMember() {
		ListWidget.remove("choosemember");
		if (ListWidget.create("choosemember", new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 15 - lineHeight2) }) == 0) {
			for (int index = 0; index < armyMemberNames[0].length; index++) {
				ListWidget.addRow("choosemember", lineHeight3 + 6);
			}
		}
		// The button is centered on the screen: on a 240 pixel wide screen with a width of 50, x
		// is (240 - 50) / 2 = 95.
		cachedBounds = new short[] {
				(short) ((screenWidth - buttonWidth) / 2),
				(short) (TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight2),
				(short) buttonWidth,
				(short) lineHeight2 };
		armyTab = 1;
	}
}
