package unnamed;

import valneRen.data.Role;

public class FiefPanel {

	static int cityId;
	static final short CODE_ID = 2257;
	static short[] panelBounds;
	public static int currentTab;

	static short[][][] areaSizes;
	static short[][] areaIcons;
	static int cityLevel;
	static int phase;

	static final String buildTabKey = "buildTabName";

	static int pendingGroup;
	public static int alertTimer;

	static final int MODE_INIT = 1;
	static final int MODE_WAIT = 3;
	static final int COL_LIMIT = 4;
	static final int MODE_LIST = 5;
	static final int MODE_DETAIL = 6;
	static final int MODE_CHOOSE = 10;

	static final int MODE_REMOVE = 12;
	static final int MODE_LIMIT = 20;

	static byte cancelMode;
	static int fiefState;
	static final String CHOOSE_HOUSE_KEY = "choosehouse";

	static int garrisonState;

	static int actionCode;

	static int[] costTable;

	static int[] garrisonResult;

	static int[] infoRowC;
	static final int MODE_NONE = 0;

	static byte kingIntroType;
	static final byte ACTION_NEXT = 9;

	static final int MODE_ONE = 1;
	static int subState2;
	static int selectedSoldier;
	static int selectedGarrison;

	static byte garrisonPhase;
	static int[] garrisonRect;
	static int[] recruitRect;
	static short defaultCmd;
	static int actionState;
	static byte dispatchKind;
	static long dispatchTarget;
	static String dispatchName;
	static int removeCityId;
	static long dispatchArg;
	static byte expelFlag;
	static byte healMode;
	public static long[] entryIds;
	static final int MODE_THREE = 3;
	static final int MODE_FOUR = 4;
	public static int defenseCurrent;
	public static int defenseMax;
	public static int headerC;
	public static long[] garrisonIds;
	public static int[] garrisonIcons;
	public static String[] garrisonNames;
	public static byte[] garrisonLevels;
	public static byte[] garrisonKinds;
	public static int[] garrisonCounts;
	public static long[] garrisonTargets;
	static final int SIX = 6;
	public static String[] garrisonTitles;
	static final int EIGHT = 8;
	static final int NINE = 9;
	static final int LEVEL_NINE_ALT = 9;

	/**
	 * Static fields initialize in textual order, so screenHeight must stay declared above marginY;
	 * a field declared further down would still read 0 here.
	 */
	static final int screenHeight = ScreenInfo.getHeight();
	static final int lineHeight = GraphicsFacade.getFontHeight();
	/**
	 * Margins scale with the screen at 5 px per 240 of width and per 320 of height; a 480x640
	 * screen gives 10 for both.
	 */
	static int marginX = FiefPanel.screenWidth2 * 5 / 240;
	static int marginY = FiefPanel.screenHeight * 5 / 320;
	static int panelWidth = 0;
	static int panelHeight = 0;
	static int listHeight = 0;
	static int scrollOffset2 = 0;

	static int buttonHeight = TipDialog.getFrameHeight(8);
	/**
	 * Two margins plus 40, so 50 px when marginX is 5.
	 */
	static int buttonWidth = FiefPanel.marginX * 2 + 40;
	static long cityKey = -1L;
	static final int headerHeight = Images.getImageHeight(1876, 0);
	public static int playerSlot = 0;
	static short[] choiceIds = { 1, 2, 3, 4, 5, 6, 8 };
	static final short[][] buttonSprites = { { 2281, 2273 }, { 2282, 2274 }, { 2283, 2275 }, { 2284, 2276 }, { 2285, 2277 }, { 2286, 2278 }, { 2287, 2279 } };
	static String[] chooseSounds = { "choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3" };
	static byte cancelChoice = 0;
	public static int cityIndex = 0;

	/**
	 * Returns -1 while the dialog is open, 0 when cancelled, 1 when the city screen opens instead,
	 * and 2 once a removal request is sent. Keys 131072 and 262144 jump the cursor to the first
	 * and last line.
	 */
	static int tryRemoveBuilding() {
		byte choice;
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("removesure", 0);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("removesure", MenuManager.findFreeLine("removesure") - 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("removesure", 3).endsWith("2")) {
			choice = MenuManager.getCursor("removesure");
			// removeCityId steps through 0, 1 and 2. It also picks the caption and text in
			// showRemoveConfirm, so it must stay within 0..2.
			if (choice == 0) {
				if (removeCityId == 0) {
					MenuManager.removeList("removesure", true);
					sendFiefMove(1, cityKey, CityData.getSlotType(cityId, playerSlot), CityData.getSlotLevel(cityId, playerSlot));
					TipDialog.showWaiting(TextRes.get(822, "di_\u8054\u7f51\u5c1d\u8bd5\u62c6\u9664", null));
					return 2;
				} else if (removeCityId == 1) {
					short[] fiefKeys = ItemConfig.getUnitTypes(1);
					// With no item ids at all, the city screen opens and the dialog is not
					// removed.
					if (fiefKeys == null) {
						enterCity(1, 4621);
						return 1;
					}
					if (FriendList.getCountById(fiefKeys[0]) > 0) {
						MenuManager.removeList("removesure", true);
						selectFief(cityKey, CityData.getSlotId(cityId, playerSlot));
						TipDialog.showWaiting(TextRes.get(823, "di_\u8054\u7f51\u62c6\u9664\u5168\u90e8", null));
						return 2;
					} else {
						// Without the item the dialog stays open in state 2 and shows the third
						// text. The next confirmation opens the city screen.
						removeCityId = 2;
					}
				} else if (removeCityId == 2) {
					MenuManager.removeList("removesure", true);
					enterCity(1, 4621);
					return 1;
				}
			} else if (choice == 1) {
				MenuManager.removeList("removesure", true);
				return 0;
			}
		}
		return -1;
	}

	static void showRemoveConfirm() {
		// Only state 0 has its own caption; states 1 and 2 share one.
		if (removeCityId == 0)
			UiState.drawCaptionCode((short) 2750);
		else {
			UiState.drawCaptionCode((short) 2764);
		}

		String[] labels = { TextRes.get(824, "di_\u8bf4\u660e\u62c6\u9664", null), TextRes.get(2072, "di_\u786e\u8ba4\u5f7b\u5e95", null), TextRes.get(2152, "di_\u7f3a\u5c11\u706b\u836f\u6876", null) };

		TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);

		GraphicsFacade.setColor(5242587);
		// labels is indexed by removeCityId, so a value outside 0..2 throws.
		GraphicsFacade.drawWrappedTextEndY(labels[removeCityId], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, panelWidth - 15, panelHeight);
		MenuManager.drawListFocused("removesure", true);
	}

	static int tryCancelBuild() {
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
            MenuManager.setCursor("cancelbuild", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("cancelbuild", MenuManager.findFreeLine("cancelbuild") - 1);
            ViewBridge.resetInput();
        }
        if (MenuManager.pollLine("cancelbuild", 3).endsWith("2")) {
            byte choice = MenuManager.getCursor("cancelbuild");
            MenuManager.removeList("cancelbuild", true);
            if (choice == 0) {
            	TipDialog.showWaiting(TextRes.get(825, "di_\u8054\u7f51\u53d6\u6d88\u64cd\u4f5c", null));
                sendFiefMove(2, cityKey, CityData.getSlotType(cityId, playerSlot), CityData.getSlotLevel(cityId, playerSlot));
                return 0;
            } else if (choice == 1) {
                return 0;
            }
        }
        return -1;
	}

	static void showCancelBuildDialog() {
		UiState.drawCaptionCode((short) 2738);
		String[] labels = { TextRes.get(2229,"di_\u53d6\u6d88\u5347\u7ea7\u5efa\u7b51", null), TextRes.get(2154, "di_\u53d6\u6d88\u62c6\u9664", null) };

         TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);

         GraphicsFacade.setColor(5242587);
         // cancelChoice indexes a two-entry array and must be 0 or 1.
         GraphicsFacade.drawWrappedTextEndY(labels[cancelChoice], TipDialog.layoutX + 10, TipDialog.layoutCenterY + 10, TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5, panelWidth - 20, panelHeight);
         MenuManager.drawListFocused("cancelbuild", true);
	}

	/**
	 * Adds one row of height 60 per idle soldier type, but only when init returns 0. The list is
	 * 15 px narrower than the panel, which leaves room for the scroll bar drawn near the right
	 * edge.
	 */
	public static void resetIdleSoldiers() {
		ListWidget.remove("idlesoldier");
		if (ListWidget.create("idlesoldier", new short[] { panelBounds[0], panelBounds[1], (short) (panelBounds[2] - 15), (short) (panelBounds[3] - 5) }) == 0) {
			for (int i = 0; i < CityData.getIdleSoldierTypes(cityId).length; i++) {
				ListWidget.addRow("idlesoldier", 60);
			}
		}
	}

	/* Rebuilds the list when the soldier types changed, keeping selection and scroll. */
	public static void syncSoldierSelection() {
		if (ListWidget.getCount("idlesoldier") != CityData.getIdleSoldierTypes(cityId).length) {
			int itemCnt = ListWidget.getSelected("idlesoldier");
			// Bounds element 4 is the scroll offset. It is saved here and written back after the
			// rebuild so the view does not jump.
			short scrollBuf = ListWidget.getBounds("idlesoldier")[4];
			ListWidget.remove("idlesoldier");
			if (ListWidget.create("idlesoldier", new short[] { panelBounds[0], panelBounds[1], (short) (panelBounds[2] - 15), (short) (panelBounds[3] - 5) }) == 0) {
				for (int i = 0; i < CityData.getIdleSoldierTypes(cityId).length; i++) {
					ListWidget.addRow("idlesoldier", 60);
				}
			}
			// A negative selection is kept as is. One past the new end is clamped to the last row,
			// which gives -1 when the list became empty.
			if (itemCnt < 0) {
				ListWidget.setSelected("idlesoldier", itemCnt);
			} else if (itemCnt >= ListWidget.getCount("idlesoldier")) {
				ListWidget.setSelected("idlesoldier", ListWidget.getCount("idlesoldier") - 1);
			} else {
				ListWidget.setSelected("idlesoldier", itemCnt);
			}
			ListWidget.getBounds("idlesoldier")[4] = scrollBuf;
		}
	}

	/**
	 * Returns 3 to go forward, 2 to go back, 1 for a row click and 0 otherwise. With an empty
	 * list, 3 and 2 come only from keys 2 and 1, and only while garrisonState is 1.
	 */
	static int handleSoldierInput() {
		syncSoldierSelection();
		if (ListWidget.getCount("idlesoldier") <= 0 && garrisonState == 1) {
			/* 没兵 */
			if (ViewBridge.isKeyDown(2)) {
				ViewBridge.resetInput();
				return 3;
			}
			if (ViewBridge.isKeyDown(1)) {
				ViewBridge.resetInput();
				return 2;
			}
		}
		// The result is packed. 10000 plus an index confirms that row (10002 is row 2). -1 goes
		// back. The list size means past the end. -100 minus an index is a click (-103 is row 3).
		selectedSoldier = ListWidget.update("idlesoldier", 3);
		// The packed result is acted on only when rows exist.
		if (ListWidget.getCount("idlesoldier") > 0) {
			if (selectedSoldier >= 10000) {
				selectedSoldier = selectedSoldier - 10000;
				enterSelectMode();
			} else if (selectedSoldier == -1) {
				ViewBridge.resetInput();
				return 2;
			} else if (selectedSoldier == ListWidget.getCount("idlesoldier")) {
				ViewBridge.resetInput();
				return 3;
			} else {
				if (selectedSoldier <= -100) {
					selectedSoldier = -selectedSoldier - 100;
					ViewBridge.resetInput();
					return 1;
				}
			}
		}
		return 0;
	}

	static void enterSelectMode() {
		currentTab = 5;
		enterBuildScreen();
	}

	static void drawIdleSoldiers() {
		int drawX = panelBounds[0] + 5;
		short drawY = panelBounds[1];
		int soldierCount = ListWidget.getCount("idlesoldier");
		if (soldierCount <= 0) {
			TipDialog.drawPanel9(5, drawX, drawY, panelBounds[2] - 10, panelBounds[3]);
			TipDialog.drawShadowText(TextRes.get(2087, "di_\u5c01\u5730\u6ca1\u5175", null), drawX + 5, drawY + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("idlesoldier", panelBounds[0] + panelBounds[2] - 5, panelBounds[1] + 5, ListWidget.getBounds("idlesoldier")[3]);
			// Rows split the list height evenly, less a 3 px gap: 180 high with 3 rows gives 57.
			int slotH = ListWidget.getBounds("idlesoldier")[5] / soldierCount - 3;
			short slotW = ListWidget.getBounds("idlesoldier")[2];
			short scrollY = ListWidget.getBounds("idlesoldier")[4];
			// The clip is saved before it is narrowed to the panel, and restored after the loop.
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(drawX - 5, drawY - 3, panelBounds[2], panelBounds[3] - 5);
			int slotY = drawY - scrollY;
			/* 遍历士兵槽位并渲染 */
			for (int i = 0; i < soldierCount; i++) {
				int scrollAdjust = ListWidget.getItemY("idlesoldier", i);
				// Rows lying wholly outside the visible height are skipped.
				if (scrollAdjust - scrollY < panelBounds[3] - 5) {
					if (scrollAdjust - scrollY + slotH > 0) {
						TipDialog.drawPanel9(5, drawX, slotY + scrollAdjust, slotW, slotH);
						// The focus frame is drawn only while garrisonState is 1.
						if (i == selectedSoldier) {
							if (garrisonState == 1) {
								TipDialog.drawPanel9(3, drawX - 2, slotY - 3 + scrollAdjust, slotW + 4, slotH + 6);
							}
						}
						byte soldierId = CityData.getIdleSoldierTypes(cityId)[i];
						short iconRes = TipDialog.resolveIcon(UnitTable.getIconId(soldierId), 0);
						int iconH = Images.getImageHeight(iconRes, 0);
						int iconW = Images.getImageWidth(iconRes, 0);
						Images.drawRes(iconRes, drawX + 5, slotY + scrollAdjust + (slotH - iconH) / 2, 0);
						TipDialog.drawTextLine(UnitTable.getName(soldierId) + "(" + TextRes.get(349, "di_\u6570\u91cf", null) + CityData.getSoldierCount(cityId, soldierId) + ")", drawX + iconW + 10, slotY + scrollAdjust, 0,
								13421772);
						int goldCost = UnitTable.getCoinPerUnit(soldierId);
						int foodCost = UnitTable.getFoodPerUnit(soldierId);
						int pop = UnitTable.getPopulationPerUnit(soldierId);
						int speed = UnitTable.getMoveSpeed(soldierId);
						int carry = UnitTable.getCarry(soldierId);
						int troops = UnitTable.getTroops(soldierId);
						int infoX = iconW + (drawX + 10);
						int infoY = slotY + scrollAdjust + 20;
						int iconBaseX = infoX;
						int textOffset = iconBaseX;
						int imgW = Images.getImageWidth(2007, 0);
						int imgWi = Images.getImageHeight(2007, 0);
						// Columns are spaced by the icon width plus the width of "100", so values
						// up to three digits do not run into the next icon.
						int textW = GraphicsFacade.stringWidth("100");
						int colSpace = textW;
						int textYOff = (lineHeight - imgWi) / 2;
						// two rows of three icon + value pairs
						Images.drawRes(2009, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(goldCost + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						Images.drawRes(2016, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(foodCost + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						Images.drawRes(2007, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(pop + "", infoX + imgW, infoY, 0, 3328089);
						infoX = textOffset;
						// The second row sits 16 px below the first.
						infoY += 16;
						Images.drawRes(2011, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(speed + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						Images.drawRes(2015, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(carry + "", infoX + imgW, infoY, 0, 3328089);
						infoX += imgW + colSpace;
						Images.drawRes(2008, infoX, infoY + textYOff, 0);
						TipDialog.drawTextLine(troops + "", infoX + imgW, infoY, 0, 3328089);
					}
				}
			}
			GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}

	/**
	 * selectedSoldier must index the idle soldier types. Popups and choice lists are cleared first
	 * so none is drawn over the intro.
	 */
	static void enterBuildScreen() {
		Popups.clear();
		MenuManager.clear();
		currentTab = 5;
		subState2 = MODE_DETAIL;
		showKingIntro(CityData.getIdleSoldierTypes(cityId)[selectedSoldier], 1);
		UiState.dragging = true;
	}

	/**
	 * In state 6, an intro result of 0 closes the tab and 3 starts online recruiting in state 8.
	 * In state 8, a result of 1 closes the tab and 0 goes back to the intro for the same
	 * kingIntroType.
	 */
	static void updateBuildState() {
		if (subState2 == MODE_DETAIL) {
			int kingState = handleKingIntro();
			if (kingState == 0) {
				currentTab = 0;
			} else if (kingState == 3) {
				startOnlineRecruit(1, kingIntroType);
				subState2 = 8;
			}
		} else if (subState2 == 8) {
			int guardState = handleOnlineRecruit();
			if (guardState == 1) {
				currentTab = 0;
			} else if (guardState == 0) {
				subState2 = MODE_DETAIL;
				showKingIntro(kingIntroType, 1);
			}
		}
	}

	static void updateSubState() {
		if (subState2 == MODE_DETAIL) {
			drawSoldierDetail();
		} else if (subState2 == EIGHT) {
			endOnlineSession();
		}
	}

	/**
	 * garrisonPhase is the focus: 0 is the garrison button, 1 the recruit button, 2 the garrison
	 * list. Returns 1 after a button tap or a row click, 2 to leave from phase 0, 3 past the list
	 * end or when stepping into an empty list, and 0 otherwise.
	 */
	static int handleGarrisonInput() {
		boolean tap;
		if (ViewBridge.pressKey(1, garrisonRect[0], garrisonRect[1], garrisonRect[2], garrisonRect[3])) {
			garrisonPhase = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, recruitRect[0], recruitRect[1], recruitRect[2], recruitRect[3])) {
			garrisonPhase = 1;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else {
			tap = false;
		// Keys 2 and 1 move focus only outside the list; inside it, the list handles them.
		if (garrisonPhase != 2) {
			if (ViewBridge.isKeyDown(2)) {
					ViewBridge.resetInput();
					garrisonPhase++;
					// An empty list cannot take focus, so the step is undone and the caller moves
					// on.
					if (garrisonPhase == 2 && ListWidget.getCount("garrison") == 0) {
						garrisonPhase--;
						return 3;
					}
			} else if (ViewBridge.isKeyDown(1)) {
				ViewBridge.resetInput();
					if (garrisonPhase > 0) {
						garrisonPhase--;
					} else if (garrisonPhase == 0) {
					return 2;
				}
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
				// Key 65536 runs the focused element's action after the list has had its turn.
				tap = true;
			}
		}
			if (ListWidget.getCount("garrison") > 0) {
			selectedGarrison = ListWidget.update("garrison", 3);
			if (selectedGarrison == -1) {
				// -1 from the list hands focus back to the recruit button.
				garrisonPhase = 1;
			} else if (selectedGarrison == ListWidget.getCount("garrison")) {
					return 3;
			} else if (selectedGarrison >= 10000) {
				selectedGarrison = selectedGarrison - 10000;
					garrisonPhase = 2;
				confirmGarrisonAction();
			} else if (selectedGarrison <= -100) {
				/* Row click */
				selectedGarrison = -selectedGarrison - 100;
					garrisonPhase = 2;
					return 1;
				}
			}
			if (tap) {
				UiState.dragging = true;
				confirmGarrisonAction();
			}
			return 0;
		}
		return 1;
	}

	static void confirmGarrisonAction() {
		// Duty type 5 gets only a notice, whatever the focus.
		if (Role.getCountryDutytype() == 5) {
			TipDialog.showConfirm(TextRes.get(827, "di_\u63d0\u793a\u6e38\u6c11\u64cd\u4f5c", null));
		} else if (garrisonPhase == 0) {
			if (ExpeditionPanel.panelType == 0) {
				currentTab = 6;
				ExpeditionPanel.scheduleTick(cityKey);
				ExpeditionPanel.showArmyPopup(null, 6, cityKey, CityData.getCityName(CityData.indexOf(cityKey)));
			} else {
				CityScreen.baseX = CityScreen.STATE_DEF_INFO;
				if (!ExpeditionPanel.isFiefOwned(ExpeditionPanel.expedTimeKeyLong))
					ExpeditionPanel.resetSelection();
				ExpeditionPanel.showArmyPopup(null, 5, CityScreen.cityId4, RecordTable.getName(CityScreen.cityId4));
			}
			actionState = 0;
		} else if (garrisonPhase == 1) {
			// city mark mapped to the rank index it requires
			int marker = RecordTable.getMark(CityScreen.cityId4);
			if (marker == 2)
				marker = 2;
			else if (marker == 3)
				marker = 2;
			else if (marker == 4)
				marker = 3;
			else if (marker == 5)
				marker = 3;
			else if (marker == 6)
				marker = 4;
			else if (marker == 7)
				marker = 4;
			else if (marker == 8)
				marker = 5;
			Role.getCountryDutytype();
			// rankMap turns duty type d into 5 - d, which must reach the mapped mark unless the
			// city label equals the player's name. For mark 6 (mapped to 4), only duty types 0 and
			// 1 pass. The duty type must stay within 0..5 to index it. Marks outside 2..8 are
			// compared unchanged.
			int[] rankMap = { 5, 4, 3, 2, 1, 0 };
			if (RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) || Role.getCountryDutytype() != 5) {
				if (!RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) && rankMap[Role.getCountryDutytype()] < marker) {
					TipDialog.showConfirm(TextRes.get(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null));
				} else if (garrisonIds != null) {
					if (ExpeditionPanel.panelType == 0) {
						currentTab = 6;
					} else {
						CityScreen.baseX = CityScreen.STATE_DEF_INFO;
					}
					actionState = 4;
					initMode(3, 0);
				}
			}
		} else if (garrisonPhase == 2) {
			// 驱逐
			int marker = RecordTable.getMark(CityScreen.cityId4);
			if (marker == 2)
				marker = 2;
			else if (marker == 3)
				marker = 2;
			else if (marker == 4)
				marker = 3;
			else if (marker == 5)
				marker = 3;
			else if (marker == 6)
				marker = 4;
			else if (marker == 7)
				marker = 4;
			else if (marker == 8)
				marker = 5;
			Role.getCountryDutytype();
			int[] rankMap = { 5, 4, 3, 2, 1, 0 };

			// The same rank rule guards expelling. selectedGarrison must index both garrisonIds
			// and garrisonTargets.
			if ((RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) || Role.getCountryDutytype() != 5)
					&& (RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) || rankMap[Role.getCountryDutytype()] >= marker)) {
				if (ExpeditionPanel.panelType == 0) {
					currentTab = 6;
				} else {
					CityScreen.baseX = CityScreen.STATE_DEF_INFO;
				}
				actionState = 10;
				showExpelPanel(garrisonIds[selectedGarrison], garrisonTargets[selectedGarrison], 0);
			}
		}
	}

	static void drawGarrisonPanel() {
		// drawX is taken from the vertical bound and drawY from the horizontal one, and both are
		// used that way below.
		int drawX = panelBounds[1] + 5;
		int drawY = panelBounds[0] + 5;
		// Highlights apply only while this panel has focus, read from garrisonState or
		// CityScreen.listOffset depending on panel type.
		boolean is = ExpeditionPanel.panelType == 0 ? garrisonState == 1 : CityScreen.listOffset == 1;
		int btnCol = TipDialog.getFrameHeight(8);
		int btnSize = Images.getImageHeight(2481, 0);
		Images.drawRes(2481, drawY, drawX + btnCol - btnSize, 0);
		int panelY = drawX + btnCol;
		TipDialog.drawPanel9(5, drawY, panelY, panelWidth, panelHeight);
		if (Role.getCountryDutytype() == 5) {
			TipDialog.drawTextLine(TextRes.get(829, "di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null), drawY + 5, panelY + 3, 0, 6280918);
		} else {
			TipDialog.drawTextLine(TextRes.get(2195, "di_\u9a7b\u9632\u90e8\u961f", null) + "\uff1a" + defenseCurrent + "/" + defenseMax, drawY + 5, panelY + 3, 0, 6280918);
			TipDialog.drawTextLine(TextRes.get(830, "di_\u58eb\u5175\u4eba\u6570", null) + headerC, drawY + 5, GraphicsFacade.getFontHeight() + panelY + 3 + 3, 0, 6280918);
		}
        int garrisonSize = scrollOffset2 + 5 + panelY;
        Images.drawRes(2482, drawY, garrisonSize + btnCol - btnSize, 0);

		int lineHeight = garrisonSize + btnCol + 2;
		int marker = RecordTable.getMark(CityScreen.cityId4);
		if (marker == 2)
			marker = 2;
		else if (marker == 3)
			marker = 2;
		else if (marker == 4)
			marker = 3;
		else if (marker == 5)
			marker = 3;
		else if (marker == 6)
			marker = 4;
		else if (marker == 7)
			marker = 4;
		else if (marker == 8)
			marker = 5;
		Role.getCountryDutytype();
		int[] rankMap = { 5, 4, 3, 2, 1, 0 };
		// Mirrors the rank rule in confirmGarrisonAction, so the list is replaced by a notice
		// where recruiting would be refused.
		if (!RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) && Role.getCountryDutytype() == 5) {
			TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
			TipDialog.drawTextLine(TextRes.get(829, "di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null), drawY + 5, lineHeight + 3, 0, 6280918);
		} else if (!RecordTable.getLabel(CityScreen.cityId4).equals(Role.getName()) && rankMap[Role.getCountryDutytype()] < marker) {
			TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
			TipDialog.drawTextLine(TextRes.get(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null), drawY + 5, lineHeight + 3, 0, 6280918);
		} else {
	        int[] garrisonClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(panelBounds[0], panelBounds[1] + buttonHeight * 2 + panelHeight + 5 + 5 + 2 - 3, panelBounds[2], listHeight + 3);
			ListWidget.drawScrollBar("garrison", drawY + panelWidth - 2, lineHeight, listHeight);
			int getWidth = panelWidth - 5;
			int rowHeight = FiefPanel.defaultCmd;
			// Null means the garrison data has not arrived yet; an empty array means there is no
			// garrison.
			if (garrisonIds == null) {
				TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
				TipDialog.drawTextLine(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), drawY + 5, lineHeight + 5, 0, 8321219);
			} else if (garrisonIds.length == 0) {
				TipDialog.drawPanel9(5, drawY, lineHeight, panelWidth, listHeight);
				TipDialog.drawTextLine(TextRes.get(831, "di_\u65e0\u9a7b\u9632\u5c06", null), drawY + 5, lineHeight + 5, 0, 8321219);
			} else {
				// Draws no more rows than garrisonIcons holds, even when the scroll list has more.
				// The other garrison arrays are indexed in step with it.
				int maxItems = garrisonIcons.length >= ListWidget.getCount("garrison") ? ListWidget.getCount("garrison") : garrisonIcons.length;
				for (int i = 0; i < maxItems; i++) {
					int itemY = ListWidget.getItemY("garrison", i);
					short scrollVal = ListWidget.getBounds("garrison")[4];
					if (itemY - ListWidget.getBounds("garrison")[4] < listHeight + 3) {
						if (itemY - ListWidget.getBounds("garrison")[4] + rowHeight > 0) {
							TipDialog.drawPanel9(5, drawY, lineHeight + itemY - scrollVal, getWidth, rowHeight);
							boolean garrisonRowSelected = false;
							// A row is highlighted only while the list has focus and the panel is
							// active.
							if (i == selectedGarrison && garrisonPhase == 2) {
								if (is) {
									garrisonRowSelected = true;
								}
							}
							short butIcon = TipDialog.resolveIcon(garrisonIcons[i], 0);
							int szW = Images.getImageWidth(butIcon, 0);
							Images.drawRes(butIcon, drawY + 5, lineHeight + 5 + itemY - scrollVal, 0);
							TipDialog.drawTextLine(garrisonNames[i], drawY + 5 + marginX + szW, lineHeight + itemY - scrollVal, 0, garrisonRowSelected ? 8321219
									: UiState.palette[2]);
							TipDialog.drawTextLine("(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", garrisonLevels[i] + "" } }) + ")", drawY + 5 + marginX * 2 + szW
									+ GraphicsFacade.stringWidth(garrisonNames[i]), lineHeight + itemY - scrollVal, 0, garrisonRowSelected ? 16383799 : UiState.palette[2]);

							TipDialog.drawTextLine(TextRes.get(31, "di_\u5e26\u5175", null) + UnitTable.getName(garrisonKinds[i]) + garrisonCounts[i], drawY + 5 + marginX + szW, lineHeight + 20 + itemY
									- scrollVal, 0, garrisonRowSelected ? 6280918 : UiState.palette[2]);
							TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "：" + garrisonTitles[i], drawY + 5 + marginX + szW, lineHeight + 40 + itemY - scrollVal, 0,
									garrisonRowSelected ? 16383799 : UiState.palette[2]);
							if (garrisonRowSelected) {
								TipDialog.drawPanel9(3, drawY - 2, itemY + lineHeight - 3 - scrollVal, getWidth + 4, rowHeight + 6);
							}
						}
					}
				}
			}
			GraphicsFacade.fillRect(garrisonClip[0], garrisonClip[1], garrisonClip[2], garrisonClip[3]);
		}
        // Button highlights follow garrisonPhase only while the panel has focus.
        TipDialog.drawCenteredIcon(garrisonRect[0], garrisonRect[1], 8, garrisonRect[2], 2544, garrisonPhase == 0 && is);
		TipDialog.drawCenteredIcon(recruitRect[0], recruitRect[1], 8, recruitRect[2], 2581, garrisonPhase == 1 && is);
	}

	static void setScreenToDetail() {
		currentTab = MODE_DETAIL;
	}

	/**
	 * Returns -1 while the current step runs, and otherwise the step's own result, where 0 means
	 * done.
	 */
	static int updateAction() {
		if (actionState == MODE_NONE) {
			int state = ExpeditionPanel.tickState();
			// 0 and -100 both end the army panel step. In game state 10, the action for the
			// current focus runs again instead of switching to tab 6.
			if (state == 0 || state == -100) {
                if (GameFlow.getState() == 10) {
                	UiState.dragging = true;
                	confirmGarrisonAction();
                	return 0;
				}
				selectTab(6);
				return 0;
			}
		} else if (actionState == 4) {
			int action = handleItemListInput();
			if (action == 1) {
				actionState = 10;
				// Opens the expel panel for the entry under cityIndex, passing 1 here where
				// confirmGarrisonAction passes 0.
				showExpelPanel(garrisonIds[cityIndex], garrisonTargets[cityIndex], 1);
			} else if (action == 0) {
				return 0;
			}
		} else if (actionState == SIX) {
			return updateDispatch();
		} else if (actionState == EIGHT) {
			return KingPanel.processKingAction();
		} else if (actionState == 10) {
			return handleUnitCommand();
		} else if (actionState == 12) {
			int action = handleItemListInput();
			if (action == 0) {
				return 0;
			} else if (action == 1) {
				// The chosen entry becomes the dispatch target, and updateDispatch then handles
				// the prompt's result.
				dispatchTarget = entryIds[cityIndex];
				dispatchName = CityData.getCityName(CityData.indexOf(dispatchTarget));
				showRecallPrompt(1);
				actionState = SIX;
			}
		}
		return -1;
	}

	static void renderAction() {
		if (actionState == MODE_NONE) {
			ExpeditionPanel.drawCountry();
		} else if (actionState == 4) {
			drawItemList2();
		} else if (actionState == SIX) {
			closeMenu();
		} else if (actionState == EIGHT) {
			KingPanel.renderKingState();
		} else if (actionState == 10) {
			// The item list stays under the expel button only while expelFlag is set.
			if (expelFlag != 0) {
				drawItemList2();
			}
			drawExpelButton();
		} else if (actionState == 12) {
			drawItemList2();
		}
	}

	static int updateDispatch() {
		// 0 confirms and sends according to dispatchKind, 1 ends without sending, and any other
		// value keeps waiting.
		int action = TipDialog.pollTimeout();
		if (action == 0) {
			TipDialog.showWaiting(dispatchKind == 0 ? TextRes.get(2149, "di_\u9a71\u9010", null) : TextRes.get(2214, "di_\u6d3e\u9063", null));
			if (dispatchKind == 0) {
				// Expel goes to the fief or the city request depending on panelType; other panel
				// types show the notice but send nothing.
				if (ExpeditionPanel.panelType == 0) {
					sendFiefForceExpel(cityKey, dispatchArg);
				} else if (ExpeditionPanel.panelType == 1) {
					CityScreen.sendCityForceExpel(CityScreen.cityId4, null, dispatchArg);
				}
			} else if (dispatchKind == 1) {
				ExpeditionPanel.sendExpedition(8, new long[] { dispatchArg }, dispatchTarget, (byte) 0, (byte) 0, (byte) 0, -1L);
			} else {
				ExpeditionPanel.sendForceRecall(0, new long[] { dispatchArg });
				ExpeditionPanel.nextMode = 6;
			}
		} else if (action == 1) {
		} else {
			return -1;
		}
		return 0;
	}

}
