package unnamed;

import valneRen.game.RoleManager;

/**
 * Expedition panel.
 */
public class ExpeditionPanel {

	static byte[] extractCounts;
	public static byte collectedFlag;
	/**
	 * Captured once when the class loads. A later change in screen size is not picked up here.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static String expedGeneKey = "expedGene";
	static byte adjustState;

	/**
	 * Scales with the screen width. A 240-wide screen gives 5, and a 480-wide screen gives 10. At
	 * 240, buttonWidth is 50 and buttonWidthWide is 70.
	 */
	static int unitSize = screenWidth * 5 / 240;
	static int gap = 0;
	static int rowHeight = TipDialog.getFrameHeight(8);
	static int buttonWidth = unitSize * 2 + 40;
	static int buttonWidthWide = unitSize * 2 + 60;
	static int selectedRow;
	static short[] attackListBounds;
	static short[] buttonRect;
	static short[] bottomBarRect;
	static short[] cancelRect;
	static short[] centerButtonRect;
	static short[][] rowRects;
	static byte pendingSlot = -1;
	static byte attackCursor;
	static int cooldown;
	static int layoutReady;
	static int listLength;
	static int scrollOffset;
	static long armyId;
	static int comfiefState;
	static int panelWidth;
	static int captureState2;
	static int listCount;
	static int attackPhase;
	static byte clickState;
	static int pendingAction3;
	static short[] cellPosRect;
	static short[] panelRect;
	static int adjustListOffsetY;
	static int panelHeight;
	static int entryCount;
	static int accountType;
	static final int MODE_COUNTRY = 3;

	static String[] expedNames;
	static String[] expedAltNames;

	static long[] archiveIds;
	static String[] archiveNames;
	static byte[] archiveLevels;
	static String[] archiveRefs;
	static byte[] archiveHp;
	static byte[] eventFlagsB;
	static String[] archiveOwners;
	static byte[] archiveFlags;
	static String[] archiveTypes;
	static short[] archiveAtk;
	static short[] archiveDef;

	static long[] bankIds;
	static byte[] bankLevels;
	static String[] bankNames;
	static short[] bankHp;
	static short[] bankAtk;
	static byte[] recordFlags;
	static byte[] bankTypes;
	static byte[] bankStates;
	static int[] bankSlots;
	static int[] recordValues;
	static int[] bankCounts;
	static int[] recordTimes;
	static int[] bankCosts;
	static int[] bankRanks;
	static short[] bankWeights;
	static short[] bankScores;
	static String[] bankTags;
	static byte[] bankFlags;
	static String[] bankTitles;
	static String[] bankDescs;
	static byte[] listFlagsF;
	static short[][] gridIds;
	static long[][] gridTimes;

	static long[] fortIds;
	static String[] fortNames;
	static byte[] gridKinds;
	static short[] gridXs;
	static short[] gridYs;
	static String[] labels;
	static String[] gridValues;
	static int[] gridCounts;
	static int[] fortOutputs;
	static byte[][] gridLevels;
	static byte[][] gridFlags;
	static String[][] fortUnits;
	static byte[][] gridTypes;
	static byte[][] gridStates;
	static byte[][] gridCodes;
	static int[][] gridAmounts;

	static short[] targetPageInfo;
	static long[] targetIds;
	static byte[] targetLevels;
	static String[] targetNames;
	static short[] targetHp;
	static short[] targetAtk;
	static byte[] targetRecordFlags;
	static byte[] targetTypes;
	static byte[] targetStates;
	static int[] targetSlots;
	static int[] targetValues;
	static int[] targetCounts;
	static int[] targetTimes;
	static int[] targetCosts;
	static int[] targetRanks;
	static short[] targetWeights;
	static short[] targetScores;
	static String[] targetTags;
	static byte[] targetFlags;
	static String[] targetTitles;
	static String[] targetDescs;
	static long[] targetExtraIds;
	static long[] targetExtraValues;
	static byte[] targetListFlags;
	static short[][] targetGridIds;
	static long[][] targetGridTimes;

	static void drawAttackButtons(int paramInt) {
		String[] arrayOfString = { "attackup", "attackdown", "attackreturn" };
		MenuManager.removeList("attack", true);
		TextItemStore.addIconItem(arrayOfString[0], 8, 2612, 2612, "", buttonWidth);
		TextItemStore.addIconItem(arrayOfString[1], 8, 2617, 2617, "", buttonWidth);
		TextItemStore.addIconItem(arrayOfString[2], 8, 2547, 2547, "", buttonWidth);
		// Positions are set only while the attack list is in state 0.
		if (MenuManager.addList("attack") == 0) {
			short s1 = panelRect[0];
			int i = panelRect[1] + panelRect[3] + 3;
			// j is the spare width left after three buttons and 40 pixels of padding, split in
			// two. For example, a 300-wide panel with 50-wide buttons gives j = 55, and the return
			// button starts 240 in.
			int j = (panelRect[2] - buttonWidth * 3 - 30 - 10) / 2;
			// The up and down buttons are positioned only while attackCursor is 0. The return
			// button is always positioned.
			if (attackCursor == 0) {
				MenuManager.setLinePosition("attack", arrayOfString[0], s1, i);
				MenuManager.setLinePosition("attack", arrayOfString[1], buttonWidth + s1, i);
			}
			MenuManager.setLinePosition("attack", arrayOfString[2], s1 + (j * 2 + 30 + buttonWidth * 2), i);
		}
		MenuManager.setCursor("attack", paramInt);
	}

	/**
	 * The payload is a single long. The buffer is serialised and released before it is queued
	 * under its opcode.
	 */
	public static void giveUpResource(long paramLong) {
		DataReader.begin("reqGiveUpResource");
		DataReader.writeLong("reqGiveUpResource", paramLong);
		byte[] arrayOfByte = DataReader.toBytes("reqGiveUpResource");
		DataReader.release("reqGiveUpResource");
		ds.add((short) 5494, arrayOfByte);
	}

	/**
	 * The leading byte is read and discarded so the loader starts at the data that follows.
	 */
	public static void applyNotice(String data) {
		DataReader.readByte(data);
		WorldDataStore.load(data);
		TipDialog.setTipOpen(false);
	}

	public static void drawAdjustDialog() {
		UiState.drawCaptionCode((short) 2819);
		int i = TipDialog.layoutX + 5;
		int j = TipDialog.layoutCenterY + 5;
		int k = panelWidth;
		int m = TipDialog.layoutBottom - rowHeight - 15;
		TipDialog.drawPanel9(5, i, j, k, m);
		GraphicsFacade.setColor(13421772);
		GraphicsFacade.drawWrappedTextEndY(TextRes.get(595, "di_\u63d0\u793a\u51fa\u5f81\u6761\u4ef6", null),// 出征条件
				i + 5, j + 5, i, j, k - 10, panelHeight);
		MenuManager.drawList("adjust", true, false);
		if (Platform.getType() == 0 && Platform.getType() == 0)
			TipDialog.drawIntNumber(9, 1, -1, MenuManager.getLineX("adjust",
					"adjustgene"), MenuManager.getLineY("adjust", "adjustgene")
					+ TipDialog.getFrameHeight(22) - TipDialog.getFrameHeight(9), true);
	}

	public static void setSelectedRow(int paramInt) {
		selectedRow = paramInt;
	}

	public static void requestCityAttackAward(long paramLong) {
		DataReader.begin("reqCityAttAword");
		DataReader.writeLong("reqCityAttAword", paramLong);
		byte[] arrayOfByte = DataReader.toBytes("reqCityAttAword");
		DataReader.release("reqCityAttAword");
		ds.add((short) 4892, arrayOfByte);
	}

	public static void reloadData(String paramPacketDataReader) {
		parseData(paramPacketDataReader);
	}

	/**
	 * Return codes: -1 means nothing decided yet, and -10 means the list was closed and removed. A
	 * city id means that city can send generals out. -(100 + id) means it has none, so id 7 gives
	 * -107. For non-negative ids these values stay at or below -100, which keeps them apart from
	 * -1 and -10.
	 */
	public static long computeAdjustValue() {
		int j = TipDialog.pollTimeout();
		boolean bool = false;
		if (j == 0) {
			// adjustState 0 means the city list has focus, and 1 means the menu lines have focus.
			// The update mode passed to the list depends on which side has focus.
			int k = ListWidget.update("adjust", adjustState == 0 ? 3 : 2);
			if ((ListWidget.getCount("adjust") == 0) && (adjustState == 0)) {
				adjustState = 1;
				bool = false;
			} else if ((k == ListWidget.getCount("adjust")) && (adjustState == 0)) {
				adjustState = 1;
				ViewBridge.resetInput();
				bool = false;
			} else if (k <= -100) {
				adjustState = 0;
				bool = false;
			} else if (k >= 10000) {
				adjustState = 0;
				bool = true;
			}
			// Polled again because the list update above may have changed the dialog result.
			j = TipDialog.pollTimeout();
			if (j == 0) {
				if ((MenuManager.getCursor("adjust") == 0)
						&& (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
					adjustState = 0;
					ViewBridge.resetInput();
				}
				// This key dismisses the tip and puts the cursor on the last used menu line.
				if (ViewBridge.isKeyDown(262144)) {
					adjustState = 1;
					TipDialog.markTimer();
					MenuManager.setCursor("adjust", MenuManager.findFreeLine("adjust") - 1);
					ViewBridge.resetInput();
				}
				// A returned line ending in "2" confirms. One ending in "1" moves focus to the
				// menu.
				String str = MenuManager.pollLine("adjust", adjustState != 1 ? 2 : 3);
				if (str.endsWith("2"))
					bool = true;
				else if (str.endsWith("1"))
					adjustState = 1;
			}
		}
		if ((j == 2) || (bool)) {
			if (adjustState == 0) {
				int m = ListWidget.getSelected("adjust");
				// extractCounts is indexed in parallel with CityData.getCityIds(). Both must
				// describe the same cities in the same order.
				return (extractCounts[m] > 0) ? CityData.getCityIds()[m]
						: -(100L + CityData.getCityIds()[m]);
			}
			if (adjustState == 1) {
				MenuManager.removeList("adjust", true);
				return -10L;
			}
		}
		return -1L;
	}

	public static void setScrollOffset(int paramInt) {
		scrollOffset = paramInt;
	}

	/**
	 * Reads three sections in fixed order: bank entries, archive entries, then fort entries. Each
	 * section starts with a signed byte count, so a section holds at most 127 entries. Every array
	 * in a section is replaced, so nothing from an earlier packet survives.
	 */
	public static void parseData(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		bankIds = new long[b1];
		bankLevels = new byte[b1];
		bankNames = new String[b1];
		bankHp = new short[b1];
		bankAtk = new short[b1];
		recordFlags = new byte[b1];
		bankTypes = new byte[b1];
		bankStates = new byte[b1];
		bankSlots = new int[b1];
		recordValues = new int[b1];
		bankCounts = new int[b1];
		recordTimes = new int[b1];
		bankCosts = new int[b1];
		bankRanks = new int[b1];
		bankWeights = new short[b1];
		bankScores = new short[b1];
		bankTags = new String[b1];
		bankFlags = new byte[b1];
		bankTitles = new String[b1];
		bankDescs = new String[b1];
		listFlagsF = new byte[b1];
		gridIds = new short[b1][];
		gridTimes = new long[b1][];
		// The read order is not the declaration order: attack comes before hp, ranks before costs,
		// and scores before weights. Keep this sequence in step with the packet layout, or every
		// later field shifts.
		for (byte b2 = 0; b2 < b1; b2++) {
			bankIds[b2] = DataReader.readLong(paramPacketDataReader);
			bankLevels[b2] = DataReader.readByte(paramPacketDataReader);
			bankNames[b2] = DataReader.readString(paramPacketDataReader);
			bankAtk[b2] = DataReader.readShort(paramPacketDataReader);
			bankHp[b2] = DataReader.readShort(paramPacketDataReader);
			recordFlags[b2] = DataReader.readByte(paramPacketDataReader);
			bankTypes[b2] = DataReader.readByte(paramPacketDataReader);
			bankStates[b2] = DataReader.readByte(paramPacketDataReader);
			bankSlots[b2] = DataReader.readInt(paramPacketDataReader);
			recordValues[b2] = DataReader.readInt(paramPacketDataReader);
			bankCounts[b2] = DataReader.readInt(paramPacketDataReader);
			recordTimes[b2] = DataReader.readInt(paramPacketDataReader);
			bankRanks[b2] = DataReader.readInt(paramPacketDataReader);
			bankCosts[b2] = DataReader.readInt(paramPacketDataReader);
			bankScores[b2] = DataReader.readShort(paramPacketDataReader);
			bankWeights[b2] = DataReader.readShort(paramPacketDataReader);
			bankTags[b2] = DataReader.readString(paramPacketDataReader);
			bankFlags[b2] = DataReader.readByte(paramPacketDataReader);
			bankTitles[b2] = DataReader.readString(paramPacketDataReader);
			bankDescs[b2] = DataReader.readString(paramPacketDataReader);
			listFlagsF[b2] = DataReader.readByte(paramPacketDataReader);
			// Two bytes are widened to short, then three longs follow. Together they form the
			// fixed tail of each bank entry.
			gridIds[b2] = new short[] { (short) DataReader.readByte(paramPacketDataReader),
					(short) DataReader.readByte(paramPacketDataReader) };
			gridTimes[b2] = new long[] { DataReader.readLong(paramPacketDataReader),
					DataReader.readLong(paramPacketDataReader), DataReader.readLong(paramPacketDataReader) };
		}
		b1 = DataReader.readByte(paramPacketDataReader);
		archiveIds = new long[b1];
		archiveNames = new String[b1];
		archiveRefs = new String[b1];
		archiveOwners = new String[b1];
		archiveLevels = new byte[b1];
		archiveHp = new byte[b1];
		eventFlagsB = new byte[b1];
		archiveFlags = new byte[b1];
		archiveTypes = new String[b1];
		archiveAtk = new short[b1];
		archiveDef = new short[b1];
		for (byte b2 = 0; b2 < b1; b2++) {
			archiveIds[b2] = DataReader.readLong(paramPacketDataReader);
			archiveNames[b2] = DataReader.readString(paramPacketDataReader);
			archiveRefs[b2] = DataReader.readString(paramPacketDataReader);
			archiveHp[b2] = DataReader.readByte(paramPacketDataReader);
			archiveOwners[b2] = DataReader.readString(paramPacketDataReader);
			archiveLevels[b2] = DataReader.readByte(paramPacketDataReader);
			archiveFlags[b2] = DataReader.readByte(paramPacketDataReader);
			// A flag of 100 or more carries a marker. For example, 103 is stored as flag 3 with
			// eventFlagsB set to 1. Below 100, eventFlagsB keeps the 0 it got from the new array.
			if (archiveFlags[b2] >= 100) {
				archiveFlags[b2] = (byte) (archiveFlags[b2] - 100);
				eventFlagsB[b2] = 1;
			}
			archiveTypes[b2] = DataReader.readString(paramPacketDataReader);
			archiveAtk[b2] = DataReader.readShort(paramPacketDataReader);
			archiveDef[b2] = DataReader.readShort(paramPacketDataReader);
		}
		b1 = DataReader.readByte(paramPacketDataReader);
		fortIds = new long[b1];
		fortNames = new String[b1];
		gridKinds = new byte[b1];
		gridXs = new short[b1];
		gridYs = new short[b1];
		labels = new String[b1];
		gridValues = new String[b1];
		gridCounts = new int[b1];
		fortOutputs = new int[b1];
		gridLevels = new byte[b1][];
		gridFlags = new byte[b1][];
		fortUnits = new String[b1][];
		gridTypes = new byte[b1][];
		gridStates = new byte[b1][];
		gridCodes = new byte[b1][];
		gridAmounts = new int[b1][];
		for (byte b2 = 0; b2 < b1; b2++) {
			fortIds[b2] = DataReader.readLong(paramPacketDataReader);
			fortNames[b2] = DataReader.readString(paramPacketDataReader);
			gridKinds[b2] = DataReader.readByte(paramPacketDataReader);
			gridXs[b2] = DataReader.readShort(paramPacketDataReader);
			gridYs[b2] = DataReader.readShort(paramPacketDataReader);
			// A zero byte means two strings follow. Any other value leaves labels and gridValues
			// null for this fort.
			if (DataReader.readByte(paramPacketDataReader) == 0) {
				labels[b2] = DataReader.readString(paramPacketDataReader);
				gridValues[b2] = DataReader.readString(paramPacketDataReader);
			}
			gridCounts[b2] = DataReader.readInt(paramPacketDataReader);
			fortOutputs[b2] = DataReader.readInt(paramPacketDataReader);
			// Each fort carries two nested lists, each with its own byte count. Each list is read
			// fully before the next field.
			byte b3 = DataReader.readByte(paramPacketDataReader);
			gridLevels[b2] = new byte[b3];
			gridFlags[b2] = new byte[b3];
			byte b4;
			for (b4 = 0; b4 < b3; b4++) {
				gridLevels[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridFlags[b2][b4] = DataReader.readByte(paramPacketDataReader);
			}
			b3 = DataReader.readByte(paramPacketDataReader);
			fortUnits[b2] = new String[b3];
			gridTypes[b2] = new byte[b3];
			gridStates[b2] = new byte[b3];
			gridCodes[b2] = new byte[b3];
			gridAmounts[b2] = new int[b3];
			for (b4 = 0; b4 < b3; b4++) {
				fortUnits[b2][b4] = DataReader.readString(paramPacketDataReader);
				gridTypes[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridStates[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridCodes[b2][b4] = DataReader.readByte(paramPacketDataReader);
				gridAmounts[b2][b4] = DataReader.readInt(paramPacketDataReader);
			}
		}
		// pendingSlot picks which screen is refreshed once the new data is in. The initial -1
		// matches no branch, so nothing is refreshed.
		if (pendingSlot == 0) {
			if (captureState2 == 3) {
				listCount = archiveNames.length;
				resetCountryCapture();
			}
		} else if (pendingSlot == 1) {
			if (attackCursor == 2) {
				pendingAction3 = bankIds.length;
				commitAttack();
			}
		} else if (pendingSlot == 2) {
			if (clickState == 4) {
				// Counts all three sections. For example, 2 archives, 3 banks and 1 fort give a
				// list length of 6.
				listLength = archiveNames.length + bankIds.length + fortIds.length;
				rebuildButtons();
			}
		} else if (pendingSlot == 3) {
			if (clickState == 4) {
				listLength = archiveNames.length + bankIds.length;
				rebuildButtons();
			}
		} else if (pendingSlot == 4) {
			CityScene.setCityData(bankIds, bankNames, bankAtk, bankHp);
			CityScene.updateList();
		}
	}

	public static void drawAdjustList2() {
		UiState.drawCaptionCode((short) 2753);
		int i = TipDialog.layoutX + 5;
		int j = TipDialog.layoutCenterY + adjustListOffsetY + 10;
		TipDialog.drawLabeledBox(i - 2, j - 5, 10, panelWidth + 4, "", false);
		TipDialog.drawPanel9(5, i, j, panelWidth, panelHeight);
		GraphicsFacade.setColor(16383799);
		GraphicsFacade.drawWrappedTextEndY(TextRes.get(596, "di_\u63d0\u793a\u6ce8\u90e8\u5206", null), i + 5,
				j + 2, i, j, panelWidth - 10, panelHeight);// 注部分
		MenuManager.drawList("adjust", adjustState == 1, false);
		short k = ListWidget.getBounds("adjust")[1];
		short m = ListWidget.getBounds("adjust")[2];
		short n = ListWidget.getBounds("adjust")[3];
		if (ListWidget.getCount("adjust") <= 0) {
			TipDialog.drawPanel9(5, i, k, m, n);
			TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null),// 列表为空
					i + 5, k + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("adjust", i + m, k, n);
			// Each row is the list's content height split evenly, less 3 pixels of spacing. For
			// example, 300 / 5 rows - 3 = 57.
			int s1 = ListWidget.getBounds("adjust")[5]
					/ ListWidget.getCount("adjust") - 3;
			short s2 = ListWidget.getBounds("adjust")[4];
			// The clip is saved here and restored after the loop so rows can scroll without
			// drawing outside the list frame.
			int[] arrayOfInt = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(i, k - 3, m, n);
			for (int b = 0; b < ListWidget.getCount("adjust"); b++) {
				int i1 = ListWidget.getItemY("adjust", b);
				// Skips rows that lie wholly above or below the visible window.
				if ((i1 + s1 - s2 <= 0) || (i1 - s2 > n))
					continue;
				boolean bool = (ListWidget.getSelected("adjust") == b) && (adjustState == 0);
				TipDialog.drawPanel9(5, i, k + i1 - s2, m, s1);
				long l = CityData.getCityIds()[b];
				int b1 = CityData.indexOf(l);
				short s3 = TipDialog.resolveIcon(
						CityData.getBuildingIcon(0, CityData.getLevel(b1)), 0);
				int i2 = ResHub.getImageWidth(s3, 0);
				int i3 = ResHub.getImageHeight(s3, 0);
				long[] arrayOfLong = ArmyData.getGeneralIds(l, 0);
				ResHub.drawRes(s3, i + 5, k + i1 - s2 + (s1 - i3) / 2,
						0);
				int i4 = k + i1 - s2;
				if (i4 < k)
					i4 = k;
				if (i4 + s1 > k + n) {
					int i5 = k + n - i4;
				}
				if (extractCounts[b] > 0) {
					TipDialog.drawTextLine(CityData.getCityName(b1), i + 10 + i2, k
							+ i1 - s2 + 3, 0, 13421772);
					// 可出征将领
					TipDialog.drawTextLine(TextRes.get(597, "di_\u53ef\u51fa\u5f81\u5c06\u9886",
							null) + extractCounts[b] + "/"
							+ arrayOfLong.length, i + 10 + i2, k
							+ i1 - s2 + 3 + s1 / 2, 0, 3328089);
				} else {
					String[] arrayOfString = {
							TextRes.get(598, "di_\u65e0\u5c06\u9886", null), // 无将领
							TextRes.get(599, "di_\u5c06\u9886\u65e0\u4f53", null), // 将领无体
							TextRes.get(600, "di_\u5c06\u9886\u5fd9", null), // 将领忙
							TextRes.get(601, "di_\u5c06\u9886\u65e0\u5175", null) // 将领无兵
					};
					TipDialog.drawTextLine(CityData.getCityName(b1), i + 10 + i2, k
							+ i1 - s2 + 3, 0, UiState.palette[2]);
					// A non-positive count selects the reason by its negation. Counts 0 through -3
					// map to the four messages. Anything below -3 would index past the array.
					TipDialog.drawTextLine(arrayOfString[(-extractCounts[b])], i + 10 + i2, k
							+ i1 - s2 + s1 / 2, 0, 16711680);
				}
				if (bool)
					TipDialog.drawPanel9(3, i - 2, i1 + k - 3 - s2, m + 4, s1 + 6);
			}
			GraphicsFacade.fillRect(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2],
					arrayOfInt[3]);
		}
	}

	public static void setRowHeight(int paramInt) {
		entryCount = paramInt;
	}

	/**
	 * The first byte is the status. 0 means success, and the rest of the packet has the parseData
	 * layout. -1 means the entry was already collected. Any other value is reported as a failure.
	 * Busy is cleared before any branch runs.
	 */
	public static void handleCollectResult(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		TipDialog.setTipOpen(false);
		if (b1 == 0) {
			parseData(paramPacketDataReader);
			// collectedFlag 0 means a collect action. Any other value means a delete, which
			// returns the originating screen to its listing state.
			if (collectedFlag == 0) {
				TipDialog.showTip(
						TextRes.get(2167, "di_\u6536\u85cf\u6210\u529f", null));
			} else {
				TipDialog.showTip(
						TextRes.get(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", null));
				if (CityMenu.selectedCity == 0) {
					CityMenu.cityMode = 0;
					TipDialog.setTipOpen(false);
				} else if (CityMenu.selectedCity == 1) {
					CityMenu.cityMode = 19;
				} else if (CityMenu.selectedCity == 2)
					comfiefState = 2;
				else if (CityMenu.selectedCity == 3)
					attackPhase = 2;
				else if (CityMenu.selectedCity == 4)
					CityMenu.form = 0;
			}
		} else if (b1 == -1) {
			// Each originating screen is moved to its own state before the popup is shown.
			if (CityMenu.selectedCity == 0 || CityMenu.selectedCity == 1)
				CityMenu.cityMode = 20;
			else if (CityMenu.selectedCity == 2)
				comfiefState = 10;
			else if (CityMenu.selectedCity == 3)
				attackPhase = 10;
			else if (CityMenu.selectedCity == 4)
				CityMenu.form = 4;
			// 您已收藏
			if (accountType == 2) {
				RoleManager.showPopup(TextRes.get(700, "di_\u63d0\u793a\u60a8\u5df2\u6536\u85cf", null),
						(short) 3300, null, null, (short) 3300, true);
			} else {
				RoleManager.showPopup(TextRes.get(700, "di_\u63d0\u793a\u60a8\u5df2\u6536\u85cf", null),
						(short) 3300, null, null, (short) 3300, true);
			}
		} else {
			TipDialog.showTip(TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null));
		}
	}

	/**
	 * Builds a bit set from keywords found in the alternate name. A name with both resource and
	 * equipment gives 0x6. Returns 0 when expedNames is null or the index is past its end.
	 */
	static final int getResourceFlags(int paramInt) {
		int i = 0;
		if ((expedNames != null) && (paramInt < expedNames.length)) {
			if (expedAltNames[paramInt].indexOf(TextRes.get(659, "di_\u8d44\u6e90", null)) >= 0) // 资源
				i |= 0x2;
			if (expedAltNames[paramInt].indexOf(TextRes.get(1651, "di_\u5b9d\u7269",
					null)) >= 0) // 宝物
				i |= 0x8;

			if (expedAltNames[paramInt].indexOf(TextRes.get(660, "di_\u5b9d\u7bb1", null)) >= 0) // 宝箱
				i |= 0x10;
			if (expedAltNames[paramInt].indexOf(TextRes.get(661, "di_\u88c5\u5907", null)) >= 0) // 装备
				i |= 0x4;
		}
		return i;
	}

	static void initLayout() {
		short[] arrayOfShort = UiState.computeDisplaySize();
		short i = arrayOfShort[0];
		short j = arrayOfShort[1];
		int k = ResHub.getImageHeight(0x75c,
				0);
		cellPosRect = new short[] { (short) ((screenWidth - i) / 2),
				(short) ((screenHeight - j) / 2), (short) i, (short) j };
		// The panel is inset 10 pixels on each side. It starts 35 below the top and ends 35 above
		// the bottom.
		panelRect = new short[] { (short) (cellPosRect[0] + 10),
				(short) (cellPosRect[1] + 35), (short) (cellPosRect[2] - 20),
				(short) (cellPosRect[3] - 70) };
		attackListBounds = new short[] { (short) (panelRect[0] + 5),
				(short) (panelRect[1] + k + 5), (short) (panelRect[2] - 10),
				(short) (panelRect[3] - k - 10) };
		int m = TipDialog.getFrameHeight(8);
		buttonRect = new short[] {
				(short) (panelRect[0] + panelRect[2] - (unitSize * 2 + 40) - 5),
				(short) (cellPosRect[1] + 6 + (panelRect[1] - cellPosRect[1] - 3 - m) / 2),
				(short) (unitSize * 2 + 40), (short) m };
		bottomBarRect = new short[] { (short) panelRect[0],
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) buttonWidthWide, (short) m };

		cancelRect = new short[] {
				(short) (panelRect[0] + panelRect[2] - (unitSize * 2 + 40) - 2),
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) (unitSize * 2 + 40), (short) m };
		centerButtonRect = new short[] {
				(short) (panelRect[0] + panelRect[2] / 2 - buttonWidthWide / 2 + 5),
				(short) (panelRect[1] + panelRect[3] + 3),
				(short) buttonWidthWide, (short) m };
		int n = TipDialog.getFrameHeight(22);
		// Divides the free height into nine gaps. The first row starts two gaps down. For example,
		// a 270 panel with 20-high rows gives a gap of 16 and rows at 32, 68, 104 and so on.
		int rowGap = (panelRect[3] - n * 6) / 9;
		int rowWidth = attackListBounds[2] / 2;
		// six centered rows, each n high
		rowRects = new short[6][4];
		for (int row = 0; row < 6; row++) {
			rowRects[row][0] = (short) ((screenWidth - rowWidth) / 2);
			rowRects[row][1] = (short) (panelRect[1] + rowGap * 2 + (n + rowGap) * row);
			rowRects[row][2] = (short) rowWidth;
			rowRects[row][3] = (short) n;
		}
		// Set before finishLayout so the layout counts as built.
		layoutReady = 1;
		UiState.layoutButton();
	}

	/**
	 * A leading 1 hands the packet to CityData. Any other value means a target page follows.
	 */
	public static void parseLevelData(String paramPacketDataReader) {
		byte b1 = DataReader.readByte(paramPacketDataReader);
		if (b1 == 1) {
			CityData.loadSummary(paramPacketDataReader);
			if (attackCursor == 0)
				pendingAction3 = 0;
		} else {
			// Two shorts of page info come before the entry count.
			targetPageInfo = new short[] { DataReader.readShort(paramPacketDataReader),
					DataReader.readShort(paramPacketDataReader) };
			byte b2 = DataReader.readByte(paramPacketDataReader);
			targetIds = new long[b2];
			targetLevels = new byte[b2];
			targetNames = new String[b2];
			targetHp = new short[b2];
			targetAtk = new short[b2];
			targetRecordFlags = new byte[b2];
			targetTypes = new byte[b2];
			targetStates = new byte[b2];
			targetSlots = new int[b2];
			targetValues = new int[b2];
			targetCounts = new int[b2];
			targetTimes = new int[b2];
			targetRanks = new int[b2];
			targetCosts = new int[b2];
			targetScores = new short[b2];
			targetWeights = new short[b2];
			targetTags = new String[b2];
			targetFlags = new byte[b2];
			targetTitles = new String[b2];
			targetDescs = new String[b2];
			targetExtraIds = new long[b2];
			targetExtraValues = new long[b2];
			targetListFlags = new byte[b2];
			targetGridIds = new short[b2][];
			targetGridTimes = new long[b2][];
			for (byte b3 = 0; b3 < b2; b3++) {
				targetIds[b3] = DataReader.readLong(paramPacketDataReader);
				targetLevels[b3] = DataReader.readByte(paramPacketDataReader);
				targetNames[b3] = DataReader.readString(paramPacketDataReader);
				// Target entries read hp before attack, the reverse of bank entries. Each target
				// entry ends with two extra longs.
				targetHp[b3] = DataReader.readShort(paramPacketDataReader);
				targetAtk[b3] = DataReader.readShort(paramPacketDataReader);
				targetRecordFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetTypes[b3] = DataReader.readByte(paramPacketDataReader);
				targetStates[b3] = DataReader.readByte(paramPacketDataReader);
				targetSlots[b3] = DataReader.readInt(paramPacketDataReader);
				targetValues[b3] = DataReader.readInt(paramPacketDataReader);
				targetCounts[b3] = DataReader.readInt(paramPacketDataReader);
				targetTimes[b3] = DataReader.readInt(paramPacketDataReader);
				targetRanks[b3] = DataReader.readInt(paramPacketDataReader);
				targetCosts[b3] = DataReader.readInt(paramPacketDataReader);
				targetScores[b3] = DataReader.readShort(paramPacketDataReader);
				targetWeights[b3] = DataReader.readShort(paramPacketDataReader);
				targetTags[b3] = DataReader.readString(paramPacketDataReader);
				targetFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetTitles[b3] = DataReader.readString(paramPacketDataReader);
				targetDescs[b3] = DataReader.readString(paramPacketDataReader);
				targetListFlags[b3] = DataReader.readByte(paramPacketDataReader);
				targetGridIds[b3] = new short[] { (short) DataReader.readByte(paramPacketDataReader),
						(short) DataReader.readByte(paramPacketDataReader) };
				targetGridTimes[b3] = new long[] { DataReader.readLong(paramPacketDataReader),
						DataReader.readLong(paramPacketDataReader), DataReader.readLong(paramPacketDataReader) };
				targetExtraIds[b3] = DataReader.readLong(paramPacketDataReader);
				targetExtraValues[b3] = DataReader.readLong(paramPacketDataReader);
			}
			// While attackCursor is 0, a new target page immediately commits the attack step with
			// the fresh count.
			if (attackCursor == 0) {
				pendingAction3 = targetIds.length;
				commitAttack();
			}
		}
	}
}
