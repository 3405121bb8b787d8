package unnamed;

import valneRen.data.Role;

public class FiefPanel {

	static int cityId;

	static short[] bufferS;

	static short[] panelBounds;

	static short[] bufferU;

	static short[] queueTimes;

	static short[] listBoundsA;

	static short[] listBoundsB;

	static short[] footerBounds;

	static final String TAB_KEY = "fTab";

	public static int activeIndex;

	static short[][][] areaSizes;

	static short[][] areaIcons;

	static final String buildTabKey = "buildTabName";

	static int buildMode;

	static int garrisonState;

	static int currentTab;

	static int selectedRow;

	static int[] costTable;

	static int[] garrisonResult;

	static int[] infoRowC;

	static int[] goldTable;

	static int[] infoRowE;

	static int[] buildTable;

	static int[] infoRowG;

	static final String INFO_TAB_KEY = "infotab";

	static final int BUTTON_CONFIRM = 8;

	static final String changeNameKey = "changename";

	static short[][][] cellGrid;

	static final int MODE_NONE = 0;

	static byte cancelMode2;

	static byte introShown;

	static byte kingIntroType;

	static int availableWounded;

	static byte actionType;

	static int listWidth;

	static int itemLimit;

	static byte checkhouseFlag;

	public static int buildType;

	static byte currentTabState;

	static final byte ACTION_DISMISS = 2;

	static byte[] queueStates;

	static int scrollOffset;

	static int pageIndex;

	static final int MODE_ONE = 1;

	static final int MODE_FOUR = 4;

	static final int FIVE = 5;

	public static long[] garrisonIds;

	static final int SIX = 6;

	static final int NINE = 9;

	static final int LIMIT_NINE = 9;

	static final int fontHeight = GraphicsFacade.getFontHeight();

    static final int screenWidth2 = ScreenInfo.getWidth();

	static final int screenHeight = ScreenInfo.getHeight();

	static final int lineHeight = GraphicsFacade.getFontHeight();

	static int marginX = screenWidth2 * 5 / 240;

	static int marginY = FiefPanel.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int listHeight = 0;
    static int offsetX = 0;
    static int buttonHeight = TipDialog.getFrameHeight(BUTTON_CONFIRM);
    static int buttonWidth = marginX * 2 + 40;

	static long cityKey = -1L;

	static String BAK_IMAGE_KEY = "bakImageName";

	static boolean dirty = false;

	static String statusText = "";

	static int inputFocus = 0;

	public static int playerSlot = 0;

	static String[] chooseSounds = { "choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3" };

	static void drawBuildCheck() {
		int type = buildType;
		UiState.drawCaptionCode( new short[] { 2777, 2867, 2765 }[type]);
		TipDialog.drawPanel9( 5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
		MenuManager.drawListFocused( "checkhouse", checkhouseFlag == 1);
		short boxPos = GaugeRegistry.getValues( "buildcheck")[5];
		int top = TipDialog.layoutCenterY + 10;
		int left = TipDialog.layoutX + 10;
		byte level = CityData.getSlotLevel( cityId, playerSlot);
		String[] labels = { TextRes.get( 750, "di_增铜量", (String[][])null), TextRes.get( 751, "di_增人限", (String[][])null), TextRes.get( 752, "di_增粮量", (String[][])null)
		};
		byte kind = CityData.getSlotType( cityId, playerSlot);
		short icon = TipDialog.resolveIcon( CityData.getBuildingIcon( kind, level), 0);
		int iconW = ResHub.getImageWidth( icon, 0);
		int iconH = ResHub.getImageHeight( icon, 0);
		ResHub.drawRes( icon, left, top, 0);
		TipDialog.drawTextLine( CityData.getBuildingName( kind) + TextRes.get( 2267, "re_等级", new String[][] { new String[] { "等级","" + level } }), left + iconW + 5, top, 0, 16383799);
		TipDialog.drawTextLine( labels[buildType], left + iconW + 5, top + iconH - lineHeight, 0, 13421772);
		int bottom = top + (iconH + 5);
		TipDialog.drawLabeledBox( left - 3, bottom - 3, 10, panelWidth - 4, "", false);
		GaugeRegistry.draw( "buildcheck", panelWidth + left - 13, bottom, listHeight);
		// The clip is saved so the description and effect lines can be confined to the list area,
		// then restored at the end of the method.
		int[] clip = GraphicsFacade.getClipBounds();

		GraphicsFacade.fillRect(left, bottom, panelWidth - 10, listHeight);
		GraphicsFacade.setColor(3328089);
		// textY is the y below the wrapped description, so the effect lines that follow start
		// right after it however many lines it took.
		int textY = GraphicsFacade.drawWrappedTextEndY(CityData.getBuildingDesc(kind), left, bottom - marginY, left, bottom,
				panelWidth - 15, panelHeight - 20 - iconH);

		// Types 0, 1 and 2 each draw their own effect block; any other type draws only the
		// description.
		if (buildType == 0) {
			TipDialog.drawTextLine(TextRes.get(753, "di_建筑效果", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(
					TextRes.get(1919, "di_标题铜钱", (String[][]) null) + "+" + CityData.getCopperOutput(buildType, level) + "/" + TextRes.get(614, "di_小时", (String[][]) null), left,
					textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(TextRes.get(754, "di_封地产钱", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(CityData.getCoinOutput(cityId) + "/" + TextRes.get(614, "di_小时", (String[][]) null), left, textY, 0,
					3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get(2198, "di_总产钱", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getCoinAdd() + "/" + TextRes.get(614, "di_小时", (String[][]) null), left, textY, 0, 3328089);
		} else if (buildType == 1) {
			TipDialog.drawTextLine(TextRes.get(753, "di_建筑效果", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 2158, "di_人口上限", (String[][])null) + "+" + CityData.getPopulationBonus( buildType, level), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine(TextRes.get(755, "di_人口占用", (String[][]) null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getPopulation() + "/" + Role.getPopulationMax(), left, textY, 0, 3328089);
		} else if( buildType == 2) {
			TipDialog.drawTextLine( TextRes.get( 753, "di_建筑效果", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 613, "di_产量", (String[][])null) + CityData.getFoodOutput( buildType, level) + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( TextRes.get( 756, "di_封地产粮", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( CityData.getFoodOutput( cityId) + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( "【" + TextRes.get( 1786, "di_标题总产粮", (String[][])null) + "】", left, textY, 0, 3328089);
			textY += lineHeight;
			TipDialog.drawTextLine( Role.getFoodAdd() + "/" + TextRes.get( 614, "di_小时", (String[][])null), left, textY, 0, 3328089);
		}
		GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
    }

	/**
	 * Picks the tab state from the queue: a null or empty queue goes back to the military panel
	 * (state 0); a non-empty one rebuilds the recruiting layout and enters state 5.
	 */
	public static void resetRecruitState() {
		int fiveIndex = FIVE;
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		if (queueStates == null) {
			layoutMilitaryButtons();
			currentTabState = 0;
		} else if (queueStates.length > 0) {
			CityData.getRecruitIds(cityId, playerSlot);
			initRecruitLayout();
			currentTabState = FIVE;
			// The range check keeps the sound index inside the four-entry chooseSounds array;
			// types outside 4..8 play nothing.
			if (buildType <= 8 && buildType >= MODE_FOUR) {
				// building types 4..7 map to sounds 0..3, type 8 shares the last one
				SoundPlayer.play(1, 1,

						chooseSounds[buildType - ((buildType != 8) ? MODE_FOUR : fiveIndex)], 1);
			}
		} else {
			layoutMilitaryButtons();
			currentTabState = 0;
		}
	}

	/**
	 * States 0 and 5 return whatever their update returns. Every other state returns -1, except a
	 * few branches that return the initial 0 early.
	 */
	public static int runStateMachine() {
		int n = 0;
		// The state numbers here must match drawStateMachine, which draws the panel for each
		// state.
		if (currentTabState == 0) {
			n = updateState();
		} else if (currentTabState == FIVE) {
			n = updateRecruiting();
		} else {
			if (currentTabState == 1) {
				int n2 = processBuildInput();
				if (n2 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n2 == 1) {
					return n;
				}
			} else if (currentTabState == 2) {
				int n3 = processRemoveInput();
				if (n3 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n3 == 1) {
					currentTabState = 3;
				}
			} else if (currentTabState == 3) {
				int n4 = tryRemoveBuilding();
				if (n4 == 0) {
					currentTabState = 2;
					layoutRemovePanel();
				} else if (n4 == 1) {
					currentTabState = 4;
				} else if (n4 == 2) {
					return n;
				}
			} else if (currentTabState == 4) {
				int n5 = updateStateFrame();
				if (n5 == 0) {
					resetRecruitState();
				} else if (n5 == 1) {
					return n;
				}
			} else if (currentTabState == 6) {
				int n6 = handleOnlineRecruit2();
				if (n6 == 0) {
					currentTabState = 7;
					showKingIntro(kingIntroType, 0);
				} else if (n6 == 1) {
					initRecruitLayout();
					currentTabState = FIVE;
				}
			} else if (currentTabState == 7) {
				int n7 = handleKingIntro2();
				if (n7 == 0) {
					currentTabState = 0;
					initRecruitLayout();
				} else if (n7 == 1) {
					currentTabState = 6;
					showBuildingDetail(0, kingIntroType);
				} else if (n7 == 2) {
					currentTabState = 6;
					showBuildingDetail(2, kingIntroType);
				}
			} else if (currentTabState == BUTTON_CONFIRM) {
				handleRecruitAction();
			} else if (currentTabState == NINE) {
				int poll = TipDialog.pollTimeout();
				if (poll == 0) {
					long taskId = cityKey;
					int limit = itemLimit;
					int listW = listWidth;
					int wounded = availableWounded;
					int flag2 = 0;
					// The request carries 1 when actionType is non-zero, otherwise 0.
					if (actionType != 0) {
						flag2 = 1;
					}
					// After sending, the view goes straight back to recruiting (state 5) with a
					// fresh layout; it does not wait for the reply.
					sendRecruitRequest(taskId, limit, listW, wounded, flag2);
					TipDialog.showWaiting( TextRes.get( 757, "di_联网正在招募", (String[][])null));
					initRecruitLayout();
					currentTabState = FIVE;
				} else if (poll == 1) {
					currentTabState = 6;
				}
			}
			n = -1;
		}
		return n;
	}

	public static void drawStateMachine() {
		if (currentTabState == 0) {
			drawMilitaryPanel();
		} else if (currentTabState == FIVE) {
			drawRecruiting();
		} else if (currentTabState == 1) {
			drawBuildPanel();
		} else if (currentTabState == 2) {
			drawRemovePanel();
		} else if (currentTabState == 3) {
			showRemoveConfirm();
		} else if (currentTabState == 4) {
			drawPanelByState();
		} else if (currentTabState == 6) {
			endOnlineSession();
		} else if (currentTabState == 7) {
			drawSoldierDetail();
		} else if (currentTabState == BUTTON_CONFIRM) {
			closeView();
		} else if (currentTabState == NINE) {
			TipDialog.drawTipBox();
		}
	}

	/**
	 * Lays out the recruiting screen: the building header, a bar image, the active entry, a
	 * caption line, the waiting list and a footer button row.
	 */
	static void initRecruitLayout() {
		int iconH = ResHub.getImageHeight(TipDialog
				.resolveIcon(CityData.getBuildingIcon(CityData.getSlotType(cityId, playerSlot), 1), 0), 0);
		int barH = ResHub.getImageHeight(2500, 0);
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = iconH + 10;
		// The list gets whatever height is left. For example, with iconH 40 (panelHeight 50),
		// layoutBottom 300, barH 10, lineHeight 12 and buttonHeight 20, it is 300 - 100 - 10 - 12
		// - 15 - 20 = 143.
		listHeight = TipDialog.layoutBottom - panelHeight * 2 - barH - lineHeight - 15 - buttonHeight;

		String[] buttonIds = { "recruiting_speed", "recruiting_cancel", "recruiting_recruit", "recruiting_return" };
		int btnX = TipDialog.layoutX + panelWidth - buttonWidth;
		int btnY = TipDialog.layoutCenterY + 10 + panelHeight + barH;
		int footY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		// The old list is dropped first so the buttons are re-added at the current layout; they
		// are positioned only when addList returns 0.
		MenuManager.removeList("recruiting", true);
		TextItemStore.addIconItem(buttonIds[0], BUTTON_CONFIRM, 2585, 2585, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[1], BUTTON_CONFIRM, 2569, 2569, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[2], BUTTON_CONFIRM, 2589, 2589, "", buttonWidth);
		TextItemStore.addIconItem(buttonIds[3], BUTTON_CONFIRM, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("recruiting") == 0) {
			MenuManager.addPositionedLine("recruiting", buttonIds[0], btnX, btnY);
			MenuManager.addPositionedLine("recruiting", buttonIds[1], btnX, buttonHeight + btnY + 5);
			MenuManager.addPositionedLine("recruiting", buttonIds[2], TipDialog.layoutX + 5, footY);
			MenuManager.addPositionedLine("recruiting", buttonIds[3],
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					footY);
		}
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		// -1 means no active entry. The loop leaves scrollOffset at the last index whose state is
		// 0 or 3, and only state-1 entries become rows in the waiting list.
		scrollOffset = -1;
		int queueY = TipDialog.layoutCenterY + 5 + panelHeight * 2 + barH + lineHeight;
		ListWidget.remove("soldierque");
		if (ListWidget.create("soldierque",
				new short[] { (short) (TipDialog.layoutX + 5), (short) queueY, (short) panelWidth, (short) listHeight }) == 0
				&& queueStates != null) {
			for (int k = 0; k < queueStates.length; ++k) {
				if (queueStates[k] == 1) {
					ListWidget.addRow("soldierque", 22);
				} else if (queueStates[k] == 0 || queueStates[k] == 3) {
					scrollOffset = k;
				}
			}
		}
		// pageIndex 1 puts focus on the button row and 0 on the waiting list, as the draw code
		// shows.
		pageIndex = 1;
	}

	static int updateRecruiting() {
		int result = 0;
		// States are re-read every frame. The list is rebuilt only when the count of state-1
		// entries no longer matches its row count.
		queueStates = CityData.getQueueStates(cityId, playerSlot);
		int queueCount = ListWidget.getCount("soldierque");
		scrollOffset = -1;
		int unitCount;
		if (queueStates != null) {
			unitCount = 0;
			for (int i = 0; i < queueStates.length; ++i) {
				if (queueStates[i] == 1) {
					++unitCount;
				} else if (queueStates[i] == 0 || queueStates[i] == 3) {
					scrollOffset = i;
				}
			}
			if (unitCount != queueCount) {
				ListWidget.clearRows("soldierque");
				for (int j = 0; j < unitCount; ++j) {
					ListWidget.addRow("soldierque", 22);
				}
			}
		} else {
			// With no queue the state falls back to 0, but this frame's input is still handled
			// against the old row count.
			layoutMilitaryButtons();
			currentTabState = 0;
			unitCount = queueCount;
		}

		int timerState = TipDialog.checkTimer();
		boolean done = false;
		if (timerState == 0) {
			if (ViewBridge.isKeyDown(262144)) {
				pageIndex = 1;
				TipDialog.markTimer();
				// This key returns focus to the buttons and puts the cursor on the last line.
				MenuManager.setCursor("recruiting", MenuManager.findFreeLine("recruiting") - 1);
				ViewBridge.resetInput();
			}
			byte stateFlag = MenuManager.getCursor("recruiting");
			// Focus can move into the list only when it has rows: key 2 from cursor 1, or key 1
			// from cursor 2.
			if (unitCount != 0 && pageIndex == 1) {
				if (stateFlag == 1 && (ViewBridge.isKeyDown(2) || ViewBridge.isKeyPressed(2))) {
					pageIndex = 0;
					ViewBridge.resetInput();
				} else if (stateFlag == 2 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
					pageIndex = 0;
					ViewBridge.resetInput();
				}
			}
			String tag = MenuManager.pollLine("recruiting", (pageIndex == 1 ? 3 : 2));
			if (tag.endsWith("2")) {
				done = true;
			} else if (tag.endsWith("1")) {
				pageIndex = 1;
				return -1;
			}
			// The value encodes list navigation: 10000 or more confirms, -100 or less keeps focus
			// in the list, -1 leaves upward to cursor 1, and equal to the row count leaves
			// downward to cursor 2.
			int progress = ListWidget.update("soldierque", (pageIndex == 0 ? 3 : 2));
			if (pageIndex == 0 && unitCount <= 0) {
				pageIndex = 1;
			} else if (progress >= 10000) {
				done = true;
			} else if (progress <= -100) {
				pageIndex = 0;
			} else if (progress == -1) {
				pageIndex = 1;
				MenuManager.setCursor("recruiting", 1);
				ViewBridge.resetInput();
			} else if (progress == unitCount && unitCount > 0) {
				pageIndex = 1;
				MenuManager.setCursor("recruiting", 2);
				ViewBridge.resetInput();
			}
		}

		// A confirm from the list asks about the selected waiting row. A confirm on the buttons
		// acts on the cursor: 0 and 1 need an active entry, 2 opens the military panel, and 3
		// returns 0 to the caller.
		if (timerState == 2 || done) {
			if (pageIndex == 0) {
				showText(TextRes.get(758, "di_提示等待招募", (String[][]) null), 1);
				currentTabState = 8;
			} else if (pageIndex == 1) {
				byte cursor = MenuManager.getCursor("recruiting");
				if (cursor == 0) {
					// Queue state 3 blocks this action and shows a message instead of opening the
					// city view.
					if (scrollOffset >= 0 && CityData.getQueueStates(cityId, playerSlot)[scrollOffset] == 3) {
						TipDialog.showConfirm(
								TextRes.get(759, "di_提示人口已满", (String[][]) null));
					} else if (scrollOffset >= 0) {
						enterCity(6, 4672);
						currentTabState = 4;
					} else {
						TipDialog.showConfirm(TextRes.get(760, "di_提示正招兵种", (String[][]) null));
					}
				} else if (cursor == 1) {
					if (scrollOffset >= 0) {
						showText(TextRes.get(761, "di_提示取消招募", (String[][]) null), 0);
						currentTabState = 8;
					} else {
						TipDialog.showConfirm(TextRes.get(760, "di_提示正招兵种", (String[][]) null));
					}
				} else if (cursor == 2) {
					layoutMilitaryButtons();
					currentTabState = 0;
				} else if (cursor == 3) {
					return result;
				}
			}
		}
		return -1;
	}

	static void drawRecruiting() {
		// The caption table has five entries, so buildType must be 4..8; types 7 and 8 share a
		// caption.
		int idx = buildType - 4;
		short idCode = new short[] { 2781, 2778, 2780, 2779, 2779 }[idx];
		UiState.drawCaptionCode(idCode);
		int left = TipDialog.layoutX + 10;
		int top = TipDialog.layoutCenterY + 5;
		// The panel height minus two text lines is split into thirds to place the two lines. For
		// example, (50 - 24) / 3 = 8.
		int sliceH = (panelHeight - lineHeight * 2) / 3;
		int barH = ResHub.getImageHeight(2500, 0);
		int iconW = ResHub.getImageWidth(1989, 0);
		int iconH2 = ResHub.getImageHeight(1989, 0);
		TipDialog.drawPanel9( 5, left - 5, top, panelWidth, panelHeight);

		int b2 = RecordTable.mappingIdOf(0);
		ResHub.drawRes(TipDialog.resolveIcon(CityData.getBuildingIcon(buildType, CityData.getSlotLevel(cityId, playerSlot)), 0), left, top + 2, 0);

		TipDialog.drawTextLine(CityData.getBuildingName(buildType),
				ResHub.getImageWidth(b2, 0) + left + marginX, top, 0, 16383799);

		TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][] { new String[] { "等级", "" + CityData.getSlotLevel(cityId, playerSlot) } }),
				ResHub.getImageWidth(b2, 0) + left
						+ marginX * 2 + GraphicsFacade.stringWidth(CityData.getBuildingName(buildType)),
				top, 0, 16383799);

		TipDialog.drawTextLine(TextRes.get(2227, "di_描述", (String[][]) null)+ TextRes.get(766, "di_造兵工厂", (String[][]) null),
				ResHub.getImageWidth(b2, 0) + left + marginX, top + 27, 0, 8321219);

		int listTop = panelHeight + top;
		ResHub.drawRes(2500, left, listTop, 0);
		int rowTop = listTop + barH;
		TipDialog.drawPanel9( 5, left - 5, rowTop, panelWidth, panelHeight);
		if (CityData.getRecruitIds(cityId, playerSlot) != null && scrollOffset >= 0) {
			short unit = CityData.getRecruitIds(cityId, playerSlot)[scrollOffset];
			CityData.getSoldierCount(cityId, unit);
			int done = CityData.getQueueCounts(cityId, playerSlot)[scrollOffset];
			int total = CityData.getQueueTotals(cityId, playerSlot)[scrollOffset];
			// Shows total minus the queue count over the total. For example, a count of 3 with a
			// total of 10 reads "7/10".
			TipDialog.drawTextLine(
					UnitTable.getName(unit) + ":" + (total - done) + "/" + total,
					left, rowTop + sliceH, 0, 6280918);
			TipDialog.drawTextLine(CityData.getQueueStates(cityId, playerSlot)[scrollOffset] == 3
					? TextRes.get(762, "di_提示人口达到", (String[][]) null)
					: (TextRes.get(1805, "di_标题剩余时间", (String[][]) null)
							+ TipDialog.formatDuration((long) (CityData.getQueueTimes(cityId, playerSlot)[scrollOffset] / 1000))),
					left,
					sliceH * 2 + rowTop + lineHeight, 0, 6280918);
		}

		int waitY = rowTop + panelHeight;
		TipDialog.drawTextLine( TextRes.get( 763, "di_等待招募", (String[][])null), left, waitY, 0, 16383799);
		int lastIdx = 0;
		if (queueStates != null) {
			// An empty queue would give -1, so the shown index is clamped to 0.
			lastIdx = queueStates.length - 1;
			if (lastIdx < 0) {
				lastIdx = 0;
			}
		}

		int waitW = GraphicsFacade.stringWidth(TextRes.get(763, "di_等待招募", (String[][]) null));
		int scrollW = TipDialog.drawIntNumber(1, lastIdx, -1, left + waitW, waitY + 3, true);
		int arrowW = TipDialog.drawDigit(11, 1, left + waitW + scrollW, waitY + 3);
		TipDialog.drawIntNumber(1, CityData.getMaxBuildable(buildType,
				CityData.getSlotLevel(cityId, playerSlot)) - 1, -1, scrollW + (left + waitW) + arrowW, waitY + 3, true);

		int listY = waitY + lineHeight;
		TipDialog.drawPanel9( 5, left - 5, listY, panelWidth, listHeight);
		if (queueStates != null) {
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(left, listY - 3, panelWidth, listHeight);
			ListWidget.drawScrollBar("soldierque", panelWidth + left - 5, listY, listHeight);
			short scrollPos = ListWidget.getBounds("soldierque")[4];
			int shown = 0;
			// shown counts only state-1 entries, so it stays aligned with the list's row indices
			// while k walks the full queue.
			for (int k = 0; k < queueStates.length; ++k) {
				if (queueStates[k] == 1) {
					int rowOff = ListWidget.getItemY("soldierque", shown);
					// Rows lying wholly above or below the visible window are skipped. The 25 in
					// the check is the row extent it assumes.
					if (rowOff - scrollPos >= listHeight || rowOff - scrollPos + 25 <= 0) {
						continue;
					}
					TipDialog.drawLabeledBox(left, listY + 25 - scrollPos + rowOff,
							10, panelWidth - 10, "", false);
					if (shown == ListWidget.getSelected("soldierque") && pageIndex == 0) {
						TipDialog.drawPanel9( 3, left, listY - scrollPos + rowOff,
								panelWidth - 10, 30);
					}
					short unit2 = CityData.getRecruitIds(cityId, playerSlot)[k];
					CityData.getSoldierCount(cityId, unit2);
					int cnt = CityData.getQueueCounts(cityId, playerSlot)[k];
					TipDialog.drawTextLine(UnitTable.getName(unit2) + "  " + cnt,
							left + 8, listY + 5 - scrollPos + rowOff, 0, 3328089);
					String timeText = TipDialog
							.formatDuration((long) (CityData.getQueueTimes(cityId, playerSlot)[k] / 1000));
					TipDialog.drawTextLine(timeText,
							panelWidth + left - GraphicsFacade.stringWidth(timeText) - 15,
							listY + 5 - scrollPos + rowOff, 0, 13421772);
					ResHub.drawRes(1989,
							panelWidth + left - GraphicsFacade.stringWidth(timeText) - iconW - 20,
							listY + 5 - scrollPos + rowOff + (lineHeight - iconH2) / 2, 0);
					++shown;
				}
			}
			GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
		}
		MenuManager.drawList("recruiting", pageIndex == 1, false);
	}

	/**
	 * On confirm (p 0) a cancel request is sent and the view returns to state 5; on p 1 it returns
	 * without sending, and other values keep waiting in state 8.
	 */
	public static void handleRecruitAction() {
		int idx = 0;
		int p = TipDialog.pollTimeout();
		if (p == 0) {
			// Mode 0 cancels the active entry at scrollOffset. Otherwise the selected waiting row
			// is cancelled.
			if (cancelMode2 == 0) {
				if (CityData.getQueueIds(cityId, playerSlot) != null
						&& scrollOffset <= CityData.getQueueIds(cityId, playerSlot).length - 1) {
					TipDialog.showWaiting(TextRes.get(764, "di_联网取消招募", (String[][]) null));
					sendRecruitCancel(cityKey,CityData.getQueueFlag( cityId, playerSlot),
							CityData.getQueueIds(cityId, playerSlot)[scrollOffset]);
				}
			} else {
				// find the queue entry matching the selected row of the waiting list
				search: {
				if (queueStates != null) {
					int i1 = 0;
					for (; idx < queueStates.length; ++idx) {
						if (queueStates[idx] == 1) {
							if (ListWidget.getSelected("soldierque") == i1) {
								// The labelled break keeps idx at the queue index of the matching
								// row; falling out of the block sets idx to -1.
								break search;
							}
							++i1;
						}
					}
				}
				idx = -1;
			}
				if (idx >= 0 && CityData.getQueueIds(cityId, playerSlot) != null) {
					TipDialog.showWaiting(TextRes.get(764, "di_联网取消招募", (String[][]) null));
					sendRecruitCancel( cityKey, CityData.getQueueFlag( cityId, playerSlot),
							CityData.getQueueIds(cityId, playerSlot)[idx]);
				} else {
					TipDialog.showConfirm(
							TextRes.get(765, "di_提示指定兵种", (String[][]) null));
					resetRecruitState();
				}
			}
			currentTabState = FIVE;
		} else if (p == 1) {
			currentTabState = FIVE;
		}
	}

	/**
	 * Places the strings left to right with a 3-pixel gap and wraps to a new line when the next
	 * one would pass left + width. Null and empty strings are skipped, and a string wider than the
	 * width is still drawn in full. Returns the y just below the last line.
	 */
	static int drawTextLines(int left, int top, int x, int width, String[] lines) {
		for (int n = 0; n < lines.length; ++n) {
			if (lines[n] != null) {
				if (!lines[n].equals("")) {
					if (GraphicsFacade.stringWidth(lines[n]) + x > left + width) {
						top += GraphicsFacade.getFontHeight();
						x = left;
					}
					GraphicsFacade.drawString(lines[n], x, top, 0);
					x += GraphicsFacade.stringWidth(lines[n]) + 3;
				}
			}
		}
		return GraphicsFacade.getFontHeight() + top;
	}

	public static long getRecruitTaskId() {
		return cityKey;
	}

	static void showKingIntro(byte type, int mode) {
		kingIntroType = type;
		int iconH = ResHub
				.getImageHeight(TipDialog.resolveIcon(UnitTable.getIconId(kingIntroType), 0), 0);
		panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
		listHeight = panelHeight - iconH - 15;
		panelWidth = TipDialog.layoutWidth - 10;

		int left = TipDialog.layoutX + 5;
		int footY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		MenuManager.removeList("kingIntro", true);
		TextItemStore.addIconItem("kingIntro_recruit", BUTTON_CONFIRM, 2589, 2589, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_hurry", BUTTON_CONFIRM, 2584, 2584, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_return", BUTTON_CONFIRM, 2547, 2547, "", buttonWidth);
		TextItemStore.addIconItem("kingIntro_dismiss", BUTTON_CONFIRM, 2586, 2586, "", buttonWidth);
		if (MenuManager.addList("kingIntro") == 0) {

			// Mode 0 offers recruit and hurry; any other mode offers dismiss. Return is always
			// added at the right.
			if (mode == 0) {
				MenuManager.addPositionedLine("kingIntro", "kingIntro_recruit", left, footY);
				MenuManager.addPositionedLine("kingIntro", "kingIntro_hurry",
						(screenWidth2 - buttonWidth) / 2, footY);
			} else {
				MenuManager.addPositionedLine("kingIntro", "kingIntro_dismiss", left, footY);
			}
			MenuManager.addPositionedLine("kingIntro", "kingIntro_return",
					panelWidth + left - buttonWidth, footY);
		}
		GaugeRegistry.remove("soldierdetail1");
		GaugeRegistry.register("soldierdetail1", new short[] { (short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 15 + iconH), (short) panelWidth, (short) listHeight });
		int detailY = TipDialog.drawGlass(UnitTable.getDescription(kingIntroType), panelWidth - 20)
				+ lineHeight * 13;
		GaugeRegistry.setRange("soldierdetail1", panelWidth, detailY);
		introShown = 1;
	}

	public static void selectTab(int tab) {
		// Only tabs 0..6 exist; anything else is ignored and the current tab is left unchanged.
		if (tab < 0 || tab >= 7) {
			return;
		}
		currentTab = tab;
		WidgetManager.select(TAB_KEY, 0);
		WidgetManager.select(TAB_KEY, tab);
		if (currentTab == 0) {
			layoutInfoTab();
		} else if (currentTab == 1) {
			buildTabNames();
		} else if (currentTab == 2) {
			FamousGeneralPanel.initLayout((byte) 0);
		} else if (currentTab == 3) {
			resetIdleSoldiers();
        } else if (currentTab == 4) {
			drawWoundList();
        } else if (currentTab == 5) {
			loadPrisonList();
		} else if (currentTab == SIX) {
			// The old garrison ids are cleared before the list is requested again, so the panel
			// never shows the previous set.
			garrisonIds = null;
			layoutPanels(0);
			requestGarrisonList(cityKey, 1);
		}
	}

}
