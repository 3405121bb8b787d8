package unnamed;
import valneRen.data.Role;

public class CityScene {
	static int scrollX;
	static int scrollY;
	static final int DEFAULT_CAPACITY = 300;
	/**
	 * Per-city data is held in parallel arrays indexed by slot; selectedSlot indexes all of them.
	 */
	static long[] cityIds;
	static short[][] cityCells;
	static byte[][] blockData;
	static String[] cityLabels;
	static byte[] buffer;
	static byte[] cityProductionType;
	static byte[] cityBonusPercent;
	static byte[] cityTaxRate;
	static String[] cityNames;
	static byte[] cityFlag;
	static String[] cityDescriptions;
	static String[] cityKinds;
	static int[][] cityFiefCounts;
	static short[][] boundsList;
	static int[][] boxCoords;
	static int[][] allianceGrid;
	static boolean[] cityEnableds;
	static boolean sceneFlag;
	static final int MODE_ONE = 1;
	static final short HEADER_HEIGHT = 16;
	static final int MODE_READY = 1;
	static boolean active;
	static int cityMode;
	static final int BUTTON_COUNT = 3;
	public static final int MAX_PLAYERS = 5;
	public static final byte MENU_ITEM_BUILD = 7;
	public static final byte MENU_ITEM_TRADE = 9;
	public static final byte MENU_ITEM_RECRUIT = 11;
	public static final byte MENU_ITEM_EXIT = 22;
	// state of the city action menu; the tooltip is only shown while it is 0
	static int menuState;
	static short[] selectedCell;
	static int selectedSlot;
	static int panelY;
	static String[] cityTitles;
	static long lastFetchTime;
	static int messageTimer;
	static int menuWidth;
	static int lastSelectX;
	static int lastSelectY;
	static int menuCursor;
	static int sceneCounter;
	static byte[] citySelectItems;
	static long matchedCityId;
	static byte[] buttonCursors;
	static byte[][] menuData;
	static boolean inScrollMode;
	static int roleAcLen;
	static final short ICON_H = 143;
	static final short ICON_ALT = 140;
	/**
	 * Indexed by a city's buffer value; ICON_RES_TABLE replaces this table on platform kind 1.
	 */
	static final short[] ICON_TABLE = new short[] { 0, ICON_H, ICON_ALT, 141, 142 };
	static final short[] ICON_RES_TABLE = new short[] { 4178, 4177, 4181, 4180, 4179, };
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static final int fontHeight = GraphicsFacade.getFontHeight();
	public static String debugTarget;
	static int gridWidth;
	static int gridHeight;
	static long minClickDelay;
	static long idleMillis;
	static long clickStartTime;
	static int panelWidth;
	static int panelHeight;
	static int[] ICON_SCRIPT;
	static final int[] stateColors;
	static final short[] stateIcons;
	static short[] listIcons;
	static short[] menuIconsOn;
	static String mapName;
	static String buttonPrefix;
	static int curMenuLayer;
	static String[] buttonNames;
	static int pendingAction;
	static int countryIndex;

	static void drawResourceBar() {
		final int iconGap = 5;
		final int textLeftMargin = 5;
		Role.getCoin();
		Role.getFood();
		Role.getPopulation();
		Role.getPopulationMax();

		if (GuideController.doneFlag == 0) {
			return;
		}

		// Room for three menu buttons, each image width plus 10.
		menuWidth = (ResHub.getImageWidth(5746, 0) + 10) * 3;
		short[] resIds = new short[] { 5743, 5739, 5741 };
		String[] resValues = new String[] { "" + Role.getCoin(), "" + Role.getFood(), "" + Role.getPopulation() };
		long[] resValuesLong = new long[] { Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax() };
		int resNeedWidth = 0;
		for (int i = 0;i < resIds.length; i++) {
			resNeedWidth += textLeftMargin + iconGap + ResHub.getImageWidth(resIds[i], 0);
			// large values are shown in units of ten thousand followed by a unit icon
			if (resValuesLong[i] >= 100000) {
				resNeedWidth += (("" + (int)(resValuesLong[i] / 10000)).length() + 1) * TipDialog.measureDigit(5);
			} else {
				resNeedWidth += (resValues[i]).length() * TipDialog.measureDigit(5);
			}
			resNeedWidth += 30;
		}
		GraphicsFacade.drawAlphaRect(0x152126, 0x41, 0, 0, screenWidth - panelWidth, 20);

		// Centres the measured width; when it exceeds the screen the start goes negative and is
		// clamped to 0 below.
		int len = (screenWidth - resNeedWidth) / 2;

		for (int i = 0; i < resIds.length; i++) {
			len += textLeftMargin;
			if (len < 0) {
				len = 0;
			}
			ResHub.drawRes(resIds[i], len, 0 + (20 - ResHub.getImageHeight(resIds[i], 0)) / 2, 0);
			int ko = len + (iconGap + ResHub.getImageWidth(resIds[i], 0));
			if (resValuesLong[i] >= 100000) {
				int vi = (int)(resValuesLong[i] / 10000);
				TipDialog.drawIntNumber(5, vi, -1, ko, 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
				TipDialog.drawDigit(19, 5, ko + ("" + vi).length() * TipDialog.measureDigit(5), 0 + (20 - TipDialog.getDigitHeight(5)) / 2);
				// Advances past the digits plus one digit width taken by the unit icon.
				len = ko + ("" + vi).length() * TipDialog.measureDigit(5);
				len += TipDialog.measureDigit(5);
			} else {
				TipDialog.drawNumberField(5, resValuesLong[i], -1, ko, 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
				len = ko + (resValues[i]).length() * TipDialog.measureDigit(5);
			}
			// After the last resource, icon slot 11 and resValuesLong[3] (population max) follow
			// on the same row.
			if (i == resIds.length - 1) {
				TipDialog.drawDigit(11, 5, len, 0 + (20 - TipDialog.getDigitHeight(5)) / 2);
				TipDialog.drawNumberField(5, resValuesLong[resIds.length], -1, len + TipDialog.measureDigit(5), 0 + (20 - TipDialog.getDigitHeight(5)) / 2, true);
			}
			if (UiState.screenWidth <= 240) {
				len += textLeftMargin;
			} else {
				len += 30;
			}
		}
	}

	public static void drawMessages() {
		long curTime = GameFlow.serverClock();

		if (cityTitles == null) {
			return;
		}

		// An empty head drops the whole queue, so the array has to be recreated before the next
		// message.
		if (cityTitles[0] == null) {
			cityTitles = null;
			return;
		}
		if (curTime - lastFetchTime >= 50) {
			if (screenWidth > 480) {
				messageTimer += 3;
			} else {
				messageTimer += 3;
			}

			lastFetchTime = curTime;
		}

		// the message stays still until the timer passes 90, then scrolls left
		int leftX = 0;
		// Until the timer passes 90 (30 steps of 3, at most one step per 50 ms) the text sits at x
		// = screenWidth, just off screen; after that it moves 3 pixels left per step.
		if (messageTimer >= 90) {
			leftX = messageTimer - 90;
		}

		int drawPanelY;
		if (Platform.getType() == 1) {
			drawPanelY = ResHub.getImageHeight(5747, 0) + ResHub.getImageHeight(5957, 0) + 5;
		} else {
			drawPanelY = panelY + panelHeight;
		}
		int panelRightX = screenWidth;

		int curState = GameFlow.getState();

		// The backing strip is drawn outside states 6 and 13, and in state 13 only while the fief
		// map is not active.
		if ((curState != 6 && curState != 13) || (curState == 13 && !FiefMapScreen.isMapActive())) {
			TipDialog.drawPanel9(8, -5, drawPanelY - 8, screenWidth + 10, fontHeight + 8 * 2);
		}

		GraphicsFacade.setColor(0xffff00);

		String newsMsg = "\u3010" + TextRes.get(150, "di_\u7cfb\u7edf", null) + "\u3011" + cityTitles[0];
		// Clips to one text line so the scrolling text is cut to the strip; the full-screen clip
		// is restored right after.
		GraphicsFacade.fillRect(0, drawPanelY, panelRightX, fontHeight + 2);
		TipDialog.drawShadowText(newsMsg, panelRightX + (-leftX), drawPanelY, 0xffff00, 0, 0);
		GraphicsFacade.fillRect(0, 0, screenWidth, screenHeight);

		// once the message has scrolled out, shift the queue to the next one
		if (panelRightX + (-leftX) + GraphicsFacade.stringWidth(newsMsg) < 0) {
			// Shifts entries 1 to 9 down by one, so cityTitles must hold at least 10 entries; the
			// timer reset makes the next message wait off screen again.
			for (int i = 0; i < 10; i++) {
				if (i > 0) {
					cityTitles[i - 1] = cityTitles[i];
				}
			}
			cityTitles[10 - 1] = null;
			messageTimer = 0;
		}
	}

	static void drawDebugInfo() {
		int posX = ResHub.getMapX(debugTarget);
		int posY = ResHub.getMapY(debugTarget);
		// Positions fall into 320-pixel cells: 700,330 gives column 2, row 1, printed row first.
		int gridY = posY / 320;
		int gridX = posX / 320;

		GraphicsFacade.setColor(0xFFFF0000);

		GraphicsFacade.drawString(posX + " , " + posY, 5, 5, 0);
		GraphicsFacade.drawString(gridY + " , " + gridX, 5, 30, 0);
		GraphicsFacade.drawString("\u6570\u636e\u5927\u5c0f\uff1a" + countryIndex, 5, 50, 0);
		GraphicsFacade.drawString("\u6570\u636e\u5927\u5c0f2\uff1a" + roleAcLen, 5, 70, 0);
	}

	static void drawCities() {
		GraphicsFacade.setFont(0XFFFFFFFF, 14);

		int gongIconW = ResHub.getImageWidth(2077, 0);
		int gongIconH = ResHub.getImageHeight(2077, 0);
		int boxHeight = TipDialog.getFrameHeight(16);
		int gongBoxX = 0;
		int gongBoxY = 0;

		if (cityCells != null) {
			for (int i = 0; i < cityCells.length; i++) {
				if (cityCells[i] == null) {
					continue;
				}
				short[] drawLoc = cityCells[i];
				int drawX = drawLoc[0] * 64 - scrollX;
				int drawY = drawLoc[1] * 64 - scrollY;

				short[] iconTable = ICON_TABLE;

				// A city occupies 128x64 pixels (two 64-pixel cells wide); when hitTest gives 1
				// for that box, nothing of the city is drawn, label included.
				if (TextUtil.classifyRectOverlap(drawX, drawY, 64 * 2, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) == 1) {
					continue;
				}

				if (Platform.getType() == 1) {
					iconTable = ICON_RES_TABLE;
				}
				// buffer[i] must be 0 to 4 to index both icon tables; buffer, cityLabels,
				// cityKinds, cityIds, cityNames and cityEnableds are read with the same index as
				// cityCells.
				int iconW = ResHub.getImageWidth(iconTable[buffer[i]], 0);
				int iconH = ResHub.getImageHeight(iconTable[buffer[i]], 0);
				// Outside platform kind 1 the icon is moved 8 pixels left of centre.
				int iconX = drawX + (64*2 - iconW)/2 - (Platform.getType() == 1 ? 0 : 64/8);
				int iconY = drawY + (64 - iconH)/2;

				ResHub.drawRes(
						iconTable[buffer[i]],
						iconX,
						iconY,
						0);

				if ((ChatPanel.getState()) == 1) {
					continue;
				}
				// In cityMode 2 only the selected city gets a label.
				if (active && ((cityMode != 2) || (i == selectedSlot))) {
					int textWidth = (GraphicsFacade.stringWidth(cityLabels[i]));
					int width = 2 * gridWidth;
					int gongLeftIconW = gongIconW;

					int gongTotalWidth = textWidth + gongLeftIconW + 20;
					drawX += ((width - gongTotalWidth) / 2 - 10);

					// The label sits above the city by one font height plus 17 pixels.
					drawY -= ((GraphicsFacade.getFontHeight()) + 17);
					int grands = ResHub.getImageWidth(1897, 0);
					int fors = ResHub.getImageWidth(1898, 0);
					ResHub.drawRes(1897, drawX, drawY, 0);
					ResHub.drawRes(1898, drawX + grands, drawY, 0);
					ResHub.drawRes(1898, drawX + grands + fors, drawY, 0);
					ResHub.drawRes(1897, drawX + grands + 2 * fors, drawY, 2);
					// The same index picks both the state icon and the text colour, so it must be
					// in range for stateIcons and stateColors.
					int index = hashKeyAt(i);
					ResHub.drawRes(stateIcons[index], drawX + 3, drawY + (boxHeight - gongIconH) / 2 + 3, 0);

					drawLabel(cityKinds[i], drawX + 4, drawY, gongLeftIconW, boxHeight);

					TipDialog.drawShadowText(
							cityLabels[i],
							drawX + 2 + gongLeftIconW + (gongTotalWidth - 2 - gongLeftIconW - textWidth) / 2,
							drawY + (boxHeight - GraphicsFacade.getFontHeight()) / 2,
							stateColors[index], 0, 0);
					if (selectedSlot == i) {
						gongBoxX = drawX + gongTotalWidth;
						gongBoxY = drawY;
					}
					long[] cityInfo = CityData.getCityIdsOf(cityIds[i]);

					int flagIconW = ResHub.getImageWidth(2080, 0);
					// Splits the width left beside the left icon into three gaps around two flags:
					// total 100, icon 20, flag 16 gives (100 - 2 - 20 - 32) / 3 = 15.
					int offset = (gongTotalWidth - 2 - gongLeftIconW - flagIconW * 2) / 3;
					int flagX = offset + gongLeftIconW + drawX;
					int flagY = boxHeight + 2 + drawY;
					if (cityInfo.length > 0) {
						ResHub.drawRes(2080, flagX, flagY, 0);
						// The second flag moves right only when the first one was drawn.
						flagX = flagIconW + offset + flagX;
					}
					if (cityNames[i].equals(Role.getName())) {
						ResHub.drawRes(2079, flagX, flagY, 0);
					}

					if ((cityEnableds != null) && (cityEnableds[i])) {
						String tt = "fighting" + cityIds[i];

						// The effect is keyed per city id; its position and origin are set only
						// when loadResAt does not return 1.
						if (ResHub.loadRes(tt, 906, iconX, iconY, false) != 1) {

							ResHub.setAction(tt, 0, -1);

							ResHub.setPosition(tt, (iconW) / 2 + iconX, (iconH) / 2 + iconY - 10);

							ResHub.update(tt);
							ResHub.draw(tt, 0);
						}
					}
				}
			}
		}

		if (selectedCell != null) {
			int px = selectedCell[0] * 64 - scrollX + 64 - 8;
			int py = selectedCell[1] * 64 - scrollY + 32;

			// The sound plays once per change of selected cell, and only for an enabled city,
			// because the last cell is stored right after.
			if ((lastSelectX != selectedCell[0])
					|| (lastSelectY != selectedCell[1])) {

				if ((cityEnableds != null) && (cityEnableds[selectedSlot])) {
					SoundPlayer.play(1, 1, "choose.mp3", 1);
				}

			}

			lastSelectX = selectedCell[0];
			lastSelectY = selectedCell[1];

			int effW = 64 * 2;
			int effH = 64;

			if (Platform.getType() != 1) {

				if (TextUtil.classifyRectOverlap(px, py, effW, effH, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
					ResHub.setPosition("citySelect2", px, py);
					ResHub.draw("citySelect2", 0);

					// citySelect1 is drawn on top only for a disabled city, or when there are no
					// enabled flags.
					if ((cityEnableds == null) || (!cityEnableds[selectedSlot])) {
						ResHub.setPosition("citySelect1", px, py);
						ResHub.draw("citySelect1", 0);
					}
				}
			}

			if ((ChatPanel.getState()) != 1 && (active) && (menuState == 0)) {
				// the tooltip shows only within a time window after the click
				if ((GameFlow.serverClock() - clickStartTime >= minClickDelay)
						&& (GameFlow.serverClock() - clickStartTime <= idleMillis)) {
					String[] texts = {
							RecordTable.getItemTitle(cityProductionType[selectedSlot])
									+ "+" + cityBonusPercent[selectedSlot] + "%",
							TextRes.get(194, "di_\u7a0e\u7387", null) + cityTaxRate[selectedSlot] + "%",
							TextRes.get(388, "di_\u5c01\u5730\u6570", null) + cityFiefCounts[selectedSlot][0]
									+ "/" + cityFiefCounts[selectedSlot][1],
							TextRes.get(192, "di_\u57ce\u4e3b", null) + (cityNames[selectedSlot].equals("")
									? TextRes.get(2043, "di_\u6807\u9898\u65e0", null)
									: cityNames[selectedSlot]
											+ "("
											+ TextRes.get(2267, "re_\u7b49\u7ea7",
													new String[][] { {"\u7b49\u7ea7", "" + cityFlag[selectedSlot]} })
											+ ")"), };

					int w = 0;
					int h;
					for (int i = 0; i < texts.length; i++) {
						int tmpW = GraphicsFacade.stringWidth(texts[i]);
						if (w < tmpW) {
							w = tmpW;
						}
					}
					int l = 8;
					w = w + l * 2;
					// Four lines, one per entry in texts.
					h = (GraphicsFacade.getFontHeight() + 0) * 4;
					// gongBoxX and gongBoxY are only set when the selected city's label was drawn
					// this frame; otherwise the tooltip box is tested and drawn at 0,0.
					if (TextUtil.classifyRectOverlap(gongBoxX, gongBoxY, w, h, 0, 0, screenWidth, screenHeight) != 1) {

						if ((TextUtil.classifyRectOverlap(px + 32, py, 64, 64, 0,
								0, screenWidth, screenHeight) == 2)) {
							TipDialog.drawPanel9(10, gongBoxX, gongBoxY, w, h);
							int color;
							int cx = gongBoxX + l;
							int cy = gongBoxY + 0;

							color = 0x6EDCC8;
							GraphicsFacade.setColor(color);

							color = 0x96C8C8;
							GraphicsFacade.setColor(color);
							for (int i = 0; i < texts.length; i++) {
								GraphicsFacade.drawString(texts[i], cx, cy, 0);
								cy += (GraphicsFacade.getFontHeight() + 0);
							}

						}
					}
				}
			}

			GraphicsFacade.useDefaultFont();

		}
	}

	static void drawMenuSelection() {
		menuCursor = 0;
		menuState = 1;
		MenuManager.removeList(mapName, true);
		MenuManager.addList(mapName);
		long cityId = findEntryId(selectedCell[0], selectedCell[1]);
		short[] buttonXOffsetArr = new short[] {0, 15, 30, 35, 30, 15, 0};
		short[] buttonyOffsetArr;

		if (cityId >= 0L) {
			long cityIds[] = CityData.getCityIds();
			matchedCityId = -1;

			// The match is by position: getCityIdAt(i) is compared, but matchedCityId takes
			// cityIds[i] from the getAllCityIds array at the same index; it stays -1 when nothing
			// matches, which selects item 8 over item 7.
			for (int i = 0; i < cityIds.length; i++) {
				if (CityData.getCityId(i) == cityId) {
					matchedCityId = cityIds[i];
					break;
				}
			}

			if (matchedCityId == -1) {

				citySelectItems = new byte[] { 8, 1, 4, 5, 6 };
				buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
			} else {
				citySelectItems = new byte[] { 7, 1, 4, 5, 6 };
				buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
			}

		}

		else if (cityKinds[selectedSlot].equals(GameData.getOwnerName())) {
			citySelectItems = new byte[] { 8, 1, 4, 5, 6 };
			buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
		}

		else {
			citySelectItems = new byte[] { 1, 3, 4, 5, 6 };
			buttonyOffsetArr = new short[] {0, 15, 30, 15, 0};
		}

		int itemH = TipDialog.getFrameHeight(8);

		// btnsBaseY is computed from the column selectedCell[0] and gridWidth, btnsBaseX from the
		// row and gridHeight, and the column-based value is the one passed first to
		// addPositionedLine; each button then steps by itemH + 4 in btnsBaseX and takes the 0, 15,
		// 30, 15, 0 arc offset on the other value.
		int btnsBaseY = selectedCell[0] * gridWidth - scrollX + gridWidth * 3 / 2;
		int btnsBaseX = selectedCell[1] * gridHeight - scrollY
		+ (gridHeight - ((itemH + 4) * (listIcons.length) - 4)) / 2;
		for (int i = 0; i < citySelectItems.length; i++) {
			String psn = buttonPrefix + citySelectItems[i];
			TextItemStore.addIconItem(psn, 8, listIcons[i],
					listIcons[i], null, 104);
			MenuManager.addPositionedLine(mapName, psn, btnsBaseY + buttonyOffsetArr[i], btnsBaseX);

			btnsBaseX += itemH + 4;
		}

	}

	static void handleMenuSelection() {

		String psn = MenuManager.pollLine(mapName, 3);
		menuCursor = MenuManager.getCursor(mapName);
		if (psn.endsWith("2")) {

			byte s = citySelectItems[menuCursor];
			if (s == 0) {
				// State 0 opens the local city menu in state 10; state 1 sends a request and shows
				// a waiting tip; any other state does nothing.
				int key = RecordTable.stateOf(cityIds[selectedSlot]);
				GameFlow.setPreviousState(6);
				if (key == 0) {
					CityMenu.setCityId(cityIds[selectedSlot]);
					CityMenu.show();
					GameFlow.setState(10);

				} else if (key == 1) {
					CityMenu.sendCityInfoRequest(0, cityIds[selectedSlot],
							null);
					CityMenu.setActionType(0);
					TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
				}
			} else if (s == 7) {

				applyMode(-1, matchedCityId);

			} else if (s == 8) {
				GameFlow.setPreviousState(6);
				CityMenu.openCityPool(cityIds[selectedSlot],
						cityLabels[selectedSlot], (byte) 0, 0,
						0);
				handleAction(8);
				menuState = 4;
			} else if (s == 1 || s == 2 || s == 3) {
				// Only item 1 records state 6 as the previous state; item 3 also starts a timed
				// expedition request.
				if (s == 1) {
					GameFlow.setPreviousState(6);
				}
				CityMenu.setCityDetails(
						cityLabels[selectedSlot],
						cityNames[selectedSlot],
						cityFlag[selectedSlot],
						cityDescriptions[selectedSlot],
						cityKinds[selectedSlot],
						cityIds[selectedSlot],
						boxCoords[selectedSlot][0],
						boxCoords[selectedSlot][1],
						allianceGrid[selectedSlot][0],
						allianceGrid[selectedSlot][1],
						cityCells[selectedSlot][0],
						cityCells[selectedSlot][1],
						cityFiefCounts[selectedSlot][0],
						cityFiefCounts[selectedSlot][1],
						buffer[selectedSlot],
						cityTaxRate[selectedSlot],
						cityProductionType[selectedSlot],
						cityBonusPercent[selectedSlot],
						boundsList[selectedSlot][0],
						boundsList[selectedSlot][1],
						cityEnableds[selectedSlot], "", (byte) -1,
						null, null);
				CityMenu.reopenCityMenu();
				if (s == 3) {
					ExpeditionPanel.selectTimed(1,
							cityIds[selectedSlot],
							0);
					TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
				}
				handleAction(s);
				menuState = 4;
			} else if (s == 4) {
				ExpeditionPanel.initLayout();
				// A selection whose fief is still owned is kept.
				if (!ExpeditionPanel
						.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
					ExpeditionPanel.resetSelection();
				}
				FiefPanel.setFief(-1L);
				ExpeditionPanel.openRange(0, cityCells[selectedSlot][0], cityCells[selectedSlot][1]);

				handleAction(4);
				menuState = 4;

			} else if (s == 5) {
				ExpeditionPanel.initLayout();
				if (!ExpeditionPanel
						.isFiefOwned(ExpeditionPanel.expedTimeKeyLong)) {
					ExpeditionPanel.resetSelection();
				}
				FiefPanel.setFief(-1L);
				ExpeditionPanel.openRange(1, cityCells[selectedSlot][0], cityCells[selectedSlot][1]);

				handleAction(5);
				menuState = 4;
			} else if (s == 6) {
				menuState = 0;
			}

		}
		// Input is reset and the city refreshed on every call, whether or not an item was chosen.
		ViewBridge.resetInput();
		updateCity();
	}

	static void drawMenuButtons() {
		updateMenu();
		int bw = ResHub.getImageWidth(2060, 0);
		int bh = ResHub.getImageHeight(2060, 0);
		for (int i = 0; i < citySelectItems.length; i++) {
			boolean is = (i == menuCursor);

			int menuIndex = citySelectItems[i];

			String psn = buttonPrefix + menuIndex;

			int pox = MenuManager.getLineX(mapName, psn);
			int poy = MenuManager.getLineY(mapName, psn);
			int pw = TextItemStore.getWidth(psn);
			int ph = TextItemStore.getHeight(psn);
			// menuIconsOn and listIcons are indexed by item code, up to 8, not by button position.
			int iw = ResHub.getImageWidth(menuIconsOn[menuIndex], 0);
			int ij = ResHub.getImageHeight(menuIconsOn[menuIndex], 0);

			TipDialog.drawLabeledBox(
					pox,
					poy,
					8,
					pw,
					null,
					i == menuCursor ? true : false);

			// The focused button uses image 2060 and the others 2061; both are centred with the
			// height of 2060.
			ResHub.drawRes(is ? 2060 : 2061,
					pox, poy +(ph - bh)/2, 0);

			ResHub.drawRes(menuIconsOn[menuIndex], pox + (bw - iw)/2, poy + (ph - ij)/2, 0);

			ResHub.drawRes(listIcons[menuIndex],
					pox + bw + (pw - bw - ResHub.getImageWidth(listIcons[citySelectItems[i]], 0)) / 2,
					poy + (ph - ResHub.getImageHeight(listIcons[menuIndex], 0)) / 2, 0);

		}
	}

	static int handleInput() {
		// Order matters: an open tip, then scroll mode, then a pending action each consume the
		// whole frame before any menu input is read.
		if (TipDialog.tipShowing && TipDialog.pollTimeout() >= 0) {
			TipDialog.setTipOpen(false);
			return -1;
		}

		if (inScrollMode) {
			// Scroll mode is kept, returning -2, until checkStepCondition reports 1.
			if (checkStepCondition() != 1) {
				return -2;
			}
			inScrollMode = false;
			return -1;
		}

		if (pendingAction != -1) {
			handleActionResult();
			return -2;
		}

		int prevLayer = curMenuLayer;
		byte[] curButtonNames = null;
		boolean isScroll = false;
		boolean changed = false;
		// a touch inside the screen either picks a button of the current layer or steps back
		if (curMenuLayer != -1
				&& ViewBridge.pressKey(1, 0, 0,
						screenWidth, screenHeight)) {
			curButtonNames = menuData[curMenuLayer];
			boolean found = false;
			for (int f = 0; f < curButtonNames.length; f++) {
				String bn = buttonNames[curButtonNames[f]];

				short[] rect = MenuManager.getBounds(bn);
				if (ViewBridge.pressKey(1, rect[0], rect[1],
						rect[2], rect[3])) {
					curMenuLayer = curButtonNames[f];
					found = true;
					break;
				}
			}

			if (!found) {
				isScroll = true;
			}
		}

		if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(262144) || ViewBridge.pressKey(1,
				ICON_SCRIPT[4], ICON_SCRIPT[1], ICON_SCRIPT[2], ICON_SCRIPT[3])) {
			ViewBridge.resetInput();
			isScroll = true;
		}

		boolean isBack = false;
		if (ViewBridge.isKeyDown(8)) {
			isBack = true;
		}

		// Stepping back: a layer list with at most one entry closes the menu and returns -1;
		// otherwise the layer becomes the second-to-last id in the list.
		if (isScroll) {
			ViewBridge.resetInput();
			curButtonNames = menuData[curMenuLayer];
			int i = curButtonNames.length;
			if (i <= 1) {
				curMenuLayer = -1;

				return -1;
			} else {
				curMenuLayer = curButtonNames[i - 2];
			}
		} else {
			String psn = MenuManager.pollLine(buttonNames[curMenuLayer], 3);
			byte temp = buttonCursors[curMenuLayer];

			buttonCursors[curMenuLayer] = MenuManager.getCursor(buttonNames[curMenuLayer]);

			// A touch switched the layer without moving that layer's cursor; the frame only resets
			// input and the tip timer, so the same press does not also activate a button.
			if (prevLayer != curMenuLayer && temp == buttonCursors[curMenuLayer]) {
				changed = true;
			}

			if (changed) {
				ViewBridge.resetInput();
				TipDialog.resetTimer();
			} else if ((isBack || psn.endsWith("2"))) {
				if (TipDialog.tipShowing) {
					if (TipDialog.pollTimeout() >= 0) {
						TipDialog.setTipOpen(false);
					}
					return -1;
				}
				// Each layer id has its own handler; layers 11, 12 and 13 can close the menu by
				// returning -1.
				if (curMenuLayer == 0) {
					dispatchStep();
				} else if (curMenuLayer == 2) {
					handleSelection();
				} else if (curMenuLayer == 3) {
					handleStageClick();
				} else if (curMenuLayer == 4) {
					handleButton();
				} else if (curMenuLayer == 7) {
					handleStageSelect();
				} else if (curMenuLayer == 8) {
					handleStageSub();
				} else if (curMenuLayer == 9) {
					handleStageThree();
				} else if (curMenuLayer == 10) {
					handleStageFour();
				} else if (curMenuLayer == 11) {
					if (backStage() == -1) {
						return -1;
					}
				} else if (curMenuLayer == 12) {
					if (backToMainFromStage() == -1) {
						return -1;
					}
				} else if (curMenuLayer == 13) {
					if (handleMenuAction() == -1) {
						return -1;
					}
				} else if (curMenuLayer == 1) {
					restoreState();
				} else if (curMenuLayer == 5) {
					handleNetResult();
				} else if (curMenuLayer == 6) {
					closeCurrentPage();
				}
			}
		}
		return -2;
	}

}
