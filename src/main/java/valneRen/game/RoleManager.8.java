package valneRen.game;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.UnitRoster;
import unnamed.ResHub;
import unnamed.AccountSettings;
import unnamed.FriendList;
import unnamed.MenuManager;
import unnamed.TextItemStore;
import unnamed.ListWidget;
import unnamed.ArmyData;
import unnamed.GraphicsFacade;
import unnamed.TextRes;
import unnamed.WidgetManager;
import unnamed.ScreenInfo;

public class RoleManager {

	static final int MODE_LIST = 0;
	static final int BUTTON_COUNT = 4;
	static final String ROLE_TAG = "role";

	static int taxButtonWidth;
	static byte treasurePopType;
	static short[] tabRectMenu;
	static int pendingCount;
	static int pendingPanelId;
	static short[] changeButtonRect;
	static short[] switchButtonRect;
	static short[] equipTabButtonRect;
	static int selectedListIndex;
	static byte savedMenuParam;
	static int savedInfoSelect;
	public static byte mode;
	public static int equipGeneralId;
	static int dropKind;
	static long dropItemId;
	static int dropCount2;
	static long dropEquipId;
	static long equipGeneralKey;
	static int lastSelected;
	public static int currentPage;
	static short[] buttonIdsA;
	static short[] buttonIdsB;
	static short[] buttonIdsC;

	static String taxListKey = "taxList";
	static short[] taxButtonIcons = { 2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724 };
	static boolean treasureTabMode = false;
	static boolean itemDropped = false;
	static final short[][] treasureTabIcons = { { 2159, 2153 }, { 2160, 2154 }, { 2161, 2155 }, { 2162, 2156 }, { 2229, 2228 }, { 2239, 2238 } };
	static String equipmentKey = "equiment";
	static boolean equipTabMode = false;
	static String equipLabelKey = "equiementLabeList";
	static boolean effectDisappear = false;

	public static void initTaxChange() {
		// Half the width left inside the content margins. Width 240 with contentX 10 gives 110.
		taxButtonWidth = (short) ((ScreenInfo.getWidth() - 2 * TipDialog.layoutX) / 2);
		int hh = TipDialog.getFrameHeight(0);
		// Centers a block nine button heights tall. With contentY 20, contentHeight 400 and hh 30:
		// y = 20 + (400 - 270) / 2 = 85.
		int y = TipDialog.layoutCenterY + (TipDialog.layoutBottom - hh * 9) / 2;
		MenuManager.removeList(taxListKey, true);
		MenuManager.addList(taxListKey);

		for (int i = 0; i < taxButtonIcons.length; i++) {
			String key = "helpCmd1" + i;
			// Only the last two buttons get a fixed label; the others are created without one.
			if (i == 7) {
				TextItemStore.addIconItem(key, 8, taxButtonIcons[i], taxButtonIcons[i], "\u4e1e\u76f8", taxButtonWidth);
			} else if (i == 6) {
				TextItemStore.addIconItem(key, 8, taxButtonIcons[i], taxButtonIcons[i], "\u5927\u90fd\u7763", taxButtonWidth);
			} else {
				TextItemStore.addIconItem(key, 8, taxButtonIcons[i], taxButtonIcons[i], null, taxButtonWidth);
			}

			// Each button is centered horizontally and placed one button height below the previous
			// one.
			int x = (ScreenInfo.getWidth() - taxButtonWidth) / 2;
			MenuManager.addPositionedLine(taxListKey, key, x, (i * hh) + y);
		}

	}

	/**
	 * 初始化宝物页面
	 */
	public static void initTreasure() {
		// The treasure page is rebuilt only while no pending action is set.
		if (pendingAction == 0) {
			UiState.bufferDirty = true;
			initTreasureList();

		}
	}

	/**
	 * These sizes are computed once, at class load, from the screen size at that moment. For a
	 * 240×320 screen: unitSize 5, unitHeight 5, buttonWidth 50, buttonHeight 70.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int unitSize = screenWidth * 5 / 240;
	static int unitHeight = screenHeight * 5 / 320;
	static int buttonWidth = unitSize * 2 + 40;
	static int buttonHeight = unitSize * 2 + 60;
	static int barHeight = TipDialog.getFrameHeight(8);
	static int lineHeight = GraphicsFacade.getFontHeight();

	static short menuRect[];

	public static void initTreasureList() {
		String upperKeys[] = { "up", "page", "down", "return", "refresh" };

		int h1 = ResHub.getImageHeight(1876, 0);
		menuRect = new short[4];
		menuRect[0] = (short) (TipDialog.layoutX + 5);
		menuRect[1] = (short) (TipDialog.layoutCenterY + h1 + 5);// 5，因为文字高度小于选定框高度
		menuRect[2] = (short) (TipDialog.layoutWidth - 15);
		menuRect[3] = (short) (TipDialog.layoutBottom - h1 - 10);// 10，因为文字高度小于选定框高度

		short[][] yu = treasureTabIcons;

		String[] listTypeList = { TextRes.get(1395, "di_全部", null), TextRes.get(1651, "di_宝物", null), TextRes.get(1650, "di_加速", null),
				TextRes.get(1649, "di_生产", null), TextRes.get(660, "di_宝箱", null), TextRes.get(1809, "di_标题任务", null) };

		// The page is read before the reset so the rebuild can restore it; -1 means none was
		// stored and falls back to page 0.
		int pageNo = WidgetManager.getSelected("treasureList");// 分页列表
		WidgetManager.remove("treasureList");

		ListWidget.remove("treasureList");

		WidgetManager.create("treasureList", new short[] { (short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom });

		for (int i = 0; i < listTypeList.length; i++) {
			WidgetManager.addTab("treasureList", yu[i], null);
		}
		TextItemStore.clear();
		MenuManager.removeList("treasureList", false);
		TextItemStore.addIconItem(upperKeys[4], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
		TextItemStore.addIconItem(upperKeys[3], 8, 2547, 2547, "", buttonWidth);
		// Buttons are added only while the menu holds no items, so repeated rebuilds do not stack
		// duplicates.
		if (MenuManager.addList("treasureList") == 0) {
			int x = TipDialog.layoutX + 5;
			int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - barHeight;
			// Spacing is laid out for four slots. Refresh sits in the first slot and return in the
			// fourth. With contentWidth 220 and buttonWidth 50: space = (220 - 10 - 200) / 3 = 3,
			// and return lands at x + 159.
			int space = (TipDialog.layoutWidth - 10 - (buttonWidth * 4)) / 3;

			MenuManager.addPositionedLine("treasureList", upperKeys[4], x + 5, y);
			MenuManager.addPositionedLine("treasureList", upperKeys[3], x + (space + buttonWidth) * 3, y);
		}
		ListWidget.create("treasureList", new short[] { menuRect[0], menuRect[1], menuRect[2], (short) (menuRect[3] - 5 - 10 - barHeight) });// 5为下方文字 开始位置，10为下方标签高度
		lastTreasureListId = -1;
		if (!itemDropped)
			treasureListMode = 0;
		if (pageNo == -1)
			WidgetManager.select("treasureList", 0);
		else
			WidgetManager.select("treasureList", pageNo);
	}

	/**
	 * type must be 0, 1 or 2, which give 3, 3 and 2 entries; for any other value listType stays
	 * null.
	 */
	public static void initTreasurePop(int type) {
		treasurePopType = (byte) type;
		String[] listType = null;
		short[] icon1 = null;
		short[] icon2 = null;
		if (treasurePopType == 0) {
			listType = new String[] { "treasurelook", "treasureuse", "treasurereturn" };
			icon1 = new short[] { 2933, 2943, 2938 };
			icon2 = new short[] { 2933, 2943, 2938 };
		} else if (treasurePopType == 1) {
			listType = new String[] { "treasurelook", "treasureopen", "treasurereturn" };
			icon1 = new short[] { 2933, 2957, 2938 };
			icon2 = new short[] { 2933, 2957, 2938 };
		} else if (treasurePopType == 2) {
			listType = new String[] { "treasurelook", "treasurereturn" };
			icon1 = new short[] { 2933, 2938 };
			icon2 = new short[] { 2933, 2938 };
		}

		// The popup is centered, and each entry takes a button height plus 10. With a button
		// height of 30, three entries make it 120 tall.
		int lien = TipDialog.getFrameHeight(7) + 10;
		int heith = listType.length * lien;
		int width = unitSize * 2 + 50;
		int x = (screenWidth - width) / 2;
		int y = (screenHeight - heith) / 2;

		MenuManager.removeList("treasurepop", true);

		// Old buttons are removed first so the recreated ones match the current type and width.
		for (int i = 0; i < listType.length; i++) {
			TextItemStore.removeItem(listType[i]);
		}

		for (int i = 0; i < listType.length; i++) {
			TextItemStore.addIconItem(listType[i], 7, icon1[i], icon2[i], "", width);
		}

		// Entries are added only when setBounds returns 0.
		int ret = MenuManager.addMenu("treasurepop", x, y, width, heith);
		if (ret == 0) {
			for (int i = 0; i < listType.length; i++) {
				MenuManager.addLine("treasurepop", listType[i]);
			}
		}
	}

	/**
	 * One-shot read: returns true at most once per time the flag is set, because a true value is
	 * cleared before returning.
	 */
	public static boolean isEffectDisappear() {
		boolean temp = effectDisappear;
		if (effectDisappear)
			effectDisappear = false;
		return temp;
	}

	static byte lastTreasureListId;
	static byte treasureListMode;
	public static byte pendingAction;

	/**
	 * Polls the drop confirmation: 0 means confirmed, 1 means cancelled, anything else leaves all
	 * state untouched. Returns 0 only when the matching tab-mode flag is set, otherwise -1.
	 */
	static int handleDropConfirm() {
		int ret = TipDialog.pollTimeout();
		if (ret == 0) {
			// 确定扔
			itemDropped = true;

			sendDropItem(dropKind, dropItemId, dropCount2, dropEquipId);
			TipDialog.showTip(TextRes.get(1850, "di_提示物品丢弃", null));
			// dropKind 0 is handled through the treasure state (pendingAction), any other kind
			// through the equipment state (mode).
			if (dropKind == 0) {
				if (treasureTabMode == true) {
					return 0;
				}
				pendingAction = 0;
				initTabTreasure();
			} else {
				if (equipTabMode == true) {
					return 0;
				}
				mode = 0;
			}
		} else if (ret == 1) {
			// 取消
			if (dropKind == 0) {
				if (treasureTabMode == true) {
					return 0;
				}
				pendingAction = 0;
			} else {
				if (equipTabMode == true) {
					return 0;
				}
				mode = 0;
			}
		}
		return -1;
	}

	static void hideTip() {
		TipDialog.setTipOpen(false);
	}

	static int getPendingPanelId() {
		return pendingPanelId;
	}

	/**
	 * buttonIdsA, buttonIdsB and buttonIdsC must be filled before this call; indices 0 to 3 are
	 * read.
	 */
	static void initEquipmentList() {

		equipVisible = true;
		panelWidth = buttonIdsC[2];
		int selectHeith = ResHub.getImageHeight(2005, 0);// 选中pic高度
		int petSmallBarHeith = TipDialog.getFrameHeight(8);// 小进度条高度
		// The panel holds two currency rows of the selection image height. With an image height of
		// 20 it is 52 tall, leaving (52 - 40) / 3 = 4 pixels per gap in drawEquipmentList.
		panelHeight = (selectHeith) * 2 + 12;
		pendingCount = (buttonIdsC[3] - lineHeight) - petSmallBarHeith - panelHeight;

		int left = buttonIdsC[0] + buttonIdsC[2];
		int buttonWidth = unitSize * 2 + 40;
		int buttonHeight = unitSize * 2 + 60;
		int startY = buttonIdsC[1] + lineHeight;

		changeButtonRect = new short[4];
		changeButtonRect[0] = (short) (left - buttonWidth - 5);
		changeButtonRect[1] = (short) (startY + (panelHeight - petSmallBarHeith) / 2);
		changeButtonRect[2] = (short) buttonWidth;
		changeButtonRect[3] = (short) TipDialog.getFrameHeight(8);

		int y = startY + (panelHeight + 1);
		switchButtonRect = new short[4];
		switchButtonRect[0] = (short) (left - buttonHeight);
		switchButtonRect[1] = (short) y;
		switchButtonRect[2] = (short) buttonHeight;
		switchButtonRect[3] = (short) TipDialog.getFrameHeight(8);

		tabRectMenu = new short[4];
		tabRectMenu[0] = (short) (left - buttonWidth - 5);
		tabRectMenu[1] = (short) (buttonIdsA[1] + 10);
		tabRectMenu[2] = (short) buttonWidth;
		tabRectMenu[3] = (short) TipDialog.getFrameHeight(8);

		equipTabButtonRect = new short[4];
		equipTabButtonRect[0] = (short) (buttonIdsC[0] - 3);
		equipTabButtonRect[1] = (short) (buttonIdsB[1] + buttonIdsB[3] + 3);
		equipTabButtonRect[2] = (short) buttonWidth;
		equipTabButtonRect[3] = (short) TipDialog.getFrameHeight(8);

		ListWidget.remove(equipmentKey);
		// 初始化listWidget
		short[] rect = new short[4];
		rect[0] = buttonIdsC[0];
		rect[1] = (short) (y + petSmallBarHeith + 1);
		rect[2] = (short) (buttonIdsC[2] - 15);
		rect[3] = (short) pendingCount;

		// Rows are at least 60 tall. A lineHeight of 16 gives 60, and 22 gives 70.
		int item = lineHeight * 3 < 60 ? 60 : lineHeight * 3 + 4;// 自適應高度
		ListWidget.create(equipmentKey, rect);
		// Rows list idle equipment first, then worn equipment; drawing and confirm split indices
		// the same way.
		int total = UnitRoster.getActiveIds().length + UnitRoster.getFirstGroupCount();
		for (int i = 0; i < total; i++) {
			ListWidget.addRow(equipmentKey, item);
		}
		menuParam = 2;
		// Clamps the remembered selection to the last row; with no rows this selects -1.
		if (lastSelected > total - 1) {
			ListWidget.setSelected(equipmentKey, total - 1);
		} else {

			ListWidget.setSelected(equipmentKey, lastSelected);
		}
	}

	/**
	 * Focus code: 0 change button, 1 switch button, 2 the list, 3 the bag tab, 4 the equipment tab
	 * button.
	 */
	static byte menuParam;
	static boolean equipVisible;// 可显示装备
	static final int twelveOffset = 12;
	static boolean garrisonLoading;
	static int panelWidth;
	static int panelHeight;

	public static void initTrends() {
	}

	static int infoSelect;

	public static boolean cityDirty = false;

	/**
	 * 处理装备页按钮与列表的按键和选中
	 */
	static int updateEquipmentList() {
		if (ViewBridge.pressKey(1, changeButtonRect[0], changeButtonRect[1], changeButtonRect[2], changeButtonRect[3])) {
			menuParam = 0;
			infoSelect = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, switchButtonRect[0], switchButtonRect[1], switchButtonRect[2], switchButtonRect[3])) {
			menuParam = 1;
			infoSelect = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, tabRectMenu[0], tabRectMenu[1], tabRectMenu[2], tabRectMenu[3])) {
			menuParam = 3;// 背包
			infoSelect = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.pressKey(1, equipTabButtonRect[0], equipTabButtonRect[1], equipTabButtonRect[2], equipTabButtonRect[3])) {
			menuParam = 4;
			infoSelect = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(131072)) {
			menuParam = 4;
			infoSelect = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
		} else {
			if (menuParam != 2) {
				// Moving forward steps 0 to 1, then 1 to the list, and 3 wraps to 0. From 4 it
				// returns 2 with infoSelect 1, without clearing keys or calling setDropState.
				if (ViewBridge.isKeyPressed(2)) {
					if (menuParam == 3) {
						menuParam = 0;
					} else if (menuParam == 4) {
						if (menuParam == 4) {
							menuParam = 4;
							infoSelect = 1;
							return 2;
						}
					} else {
						menuParam++;
					}
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(1)) {
					if (menuParam == 1) {
						menuParam = 0;
					} else if (menuParam == 0) {
						menuParam = 3;
					} else if (menuParam == 4) {
						menuParam = 2;
					}
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(65536)) {
					confirmEquipmentMenu();
					ViewBridge.resetInput();
				}
			}
			// 以上是按钮选中, 下面是队列选中
			int lastShow = ListWidget.update(equipmentKey, 3);
			selectedListIndex = ListWidget.getSelected(equipmentKey);

			if (lastShow <= -100) {
				infoSelect = 0;
				menuParam = 2;
				ViewBridge.resetInput();
			}

			if (menuParam == 2) {
				// With an empty list, focus on the list is moved to button 1.
				if (ListWidget.getCount(equipmentKey) <= 0 && infoSelect == 0 && menuParam == 2) {// 没有队列的时候选中区域改为1
					menuParam = 1;
					ViewBridge.resetInput();
				} else if (lastShow >= 10000) {
					confirmEquipmentMenu();
				} else if (lastShow <= -100) {
					infoSelect = 0;
					menuParam = 2;
					ViewBridge.resetInput();
				} else if (lastShow == ListWidget.getCount(equipmentKey) && infoSelect == 0 && menuParam == 2) {
					infoSelect = 0;
					menuParam = 4;
					ViewBridge.resetInput();
				} else if (lastShow == -1) {
					infoSelect = 0;
					menuParam = 1;
					ViewBridge.resetInput();
				}
			}

		}

		// setDropState is skipped while focus is on the equipment tab button.
		if (menuParam != 4) {
			setDropState(menuParam, infoSelect);
		}
		return -1;
	}

	static void drawEquipmentList() {
		int line = lineHeight;
		int x = buttonIdsC[0];
		int y = buttonIdsC[1];
		int height = panelHeight;

		int imageWidth = ResHub.getImageWidth(2005, 0);
		int imageHeith = ResHub.getImageHeight(2005, 0);
		int fontHeith = TipDialog.getDigitHeight(5);
		// Splits the spare panel height into three equal gaps around the two currency rows.
		int centerY = (height - imageHeith * 2) / 3;

		ResHub.drawRes(2479, x, y, 0);
		int detailY = y + line;
		TipDialog.drawPanel9(5, x, detailY, panelWidth, panelHeight);
		int lianY = detailY + centerY;
		ResHub.drawRes(2006, x + 5, detailY + centerY, 0);
		TipDialog.drawIntNumber(5, (int) AccountSettings.getLastSyncTime(), 0xffffffff, x + imageWidth + 10, lianY + (imageHeith - fontHeith) / 2, true);
		int nengY = lianY + imageHeith + centerY;
		ResHub.drawRes(2005, x + 5, nengY, 0);
		TipDialog.drawIntNumber(6, (int) AccountSettings.getLastCheckTime(), 0xffffffff, x + imageWidth + 10, nengY + (imageHeith - fontHeith) / 2, true);

		int height2 = height + detailY;
		int y2 = (buttonIdsC[1] + lineHeight + 5 + lineHeight + 5);
		int midY = (height2 + height2 + barHeight - imageHeith) / 2;
		ResHub.drawRes(2480, x, midY, 0);
		short lisY = ListWidget.getBounds(equipmentKey)[1];
		short lisX = ListWidget.getBounds(equipmentKey)[2];
		short lisH = ListWidget.getBounds(equipmentKey)[3];

		int destWidth = TipDialog.measureDigit(5);
		int xMidX = x + 5 + ResHub.getImageWidth(2478, 0);
		int xMidY = (midY + midY + ResHub.getImageHeight(2478, 0) - TipDialog.getDigitHeight(5)) / 2;
		TipDialog.drawDigit(14, 5, xMidX, xMidY);
		// Counts below 100 are drawn as two separate digits so a leading zero shows: 7 is drawn as
		// 0 and 7, and the closing symbol shifts left one digit width.
		if (UnitRoster.getFirstGroupCount() >= 100) {
			TipDialog.drawIntNumber(5, UnitRoster.getFirstGroupCount(), 0xffffffff, xMidX + destWidth, xMidY, true);
			TipDialog.drawDigit(15, 5, xMidX + destWidth * 4, xMidY);
		} else {
			TipDialog.drawIntNumber(5, UnitRoster.getFirstGroupCount() / 10, 0xffffffff, xMidX + destWidth, xMidY, true);
			TipDialog.drawIntNumber(5, UnitRoster.getFirstGroupCount() % 10, 0xffffffff, xMidX + destWidth * 2, xMidY, true);
			TipDialog.drawDigit(15, 5, xMidX + destWidth * 3, xMidY);
		}

		if (ListWidget.getCount(equipmentKey) <= 0) {
			TipDialog.drawPanel9(5, x, lisY, buttonIdsC[2], lisH);
			TipDialog.drawShadowText(garrisonLoading ? TextRes.get(53, "di_联网数据请求", null) : TextRes.get(5, "di_列表为空", null), x + 5, lisY + 10, 0x7ef8c3, 0, 0);
		} else {
			int menuIten = 0;
			int menuOffset = 0;
			ListWidget.drawScrollBar(equipmentKey, x + 5 + lisX, lisY, lisH);
			// listWidget体部高度
			int mainBodyHeight = (ListWidget.getBounds(equipmentKey)[5] / ListWidget.getCount(equipmentKey)) - 3;
			short scollerY = ListWidget.getBounds(equipmentKey)[4];

			// The clip is saved here and restored after the rows are drawn.
			int[] ad = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(x, lisY - 3, lisX, lisH);

			for (menuIten = 0; menuIten < ListWidget.getCount(equipmentKey); menuIten++) {
				menuOffset = ListWidget.getItemY(equipmentKey, menuIten);

				// Only rows that overlap the visible window after scrolling are drawn.
				if (menuOffset + mainBodyHeight - scollerY > 0 && (menuOffset - scollerY) <= lisH) {
					boolean selected = ListWidget.getSelected(equipmentKey) == menuIten && menuParam == 2 && infoSelect == 0;
					TipDialog.drawPanel9(5, x, lisY + (menuOffset - scollerY), lisX, mainBodyHeight);
					if (menuIten < UnitRoster.getFirstGroupIds().length) {
						short armyIconId = 0;
						if (UnitRoster.getKind(UnitRoster.getFirstGroupIds()[menuIten]) == 0) {
							armyIconId = 2122;
						} else if (UnitRoster.getKind(UnitRoster.getFirstGroupIds()[menuIten]) == 1) {
							armyIconId = 2121;
						} else if (UnitRoster.getKind(UnitRoster.getFirstGroupIds()[menuIten]) == 2) {
							armyIconId = 2124;
						} else if (UnitRoster.getKind(UnitRoster.getFirstGroupIds()[menuIten]) == 3) {
							armyIconId = 2125;
						}
						short attrHeadId = TipDialog.resolveIcon(UnitRoster.getIconKey(UnitRoster.getFirstGroupIds()[menuIten]), 0);
						if (ResHub.hasRes(attrHeadId)) {
							armyIconId = attrHeadId;
						}
						int aIWidth = ResHub.getImageWidth(armyIconId, 0);
						int aIHeight = ResHub.getImageHeight(armyIconId, 0);
						// An icon id of -1 gets a 48×48 box for layout.
						if (armyIconId == -1) {
							aIWidth = 48;
							aIHeight = 48;
						}
						// 图标
						ResHub.drawRes(armyIconId, x + 5, lisY + (menuOffset - scollerY) + (mainBodyHeight - aIHeight) / 2, 0);
						long visiSoldierId = UnitRoster.getFirstGroupIds()[menuIten];
						// One star plus one per star level, so star 2 shows three stars.
						String startText = "★";
						for (int i = 0; i < UnitRoster.getRank(visiSoldierId); i++) {
							startText = startText + "★";
						}
						String itemName = UnitRoster.getNameOf(visiSoldierId);
						if (UnitRoster.getTierValue(visiSoldierId) > 0) {
							itemName += "+" + UnitRoster.getTierValue(visiSoldierId);
						}
						// Clamped into the starLevels range; the text color then cycles through
						// four entries by rarityCount % 4.
						int rarityCount = UnitRoster.getRank(visiSoldierId);
						if (rarityCount < 0) {
							rarityCount = 0;
						}
						if (rarityCount >= UnitRoster.RANK_NAMES.length) {
							rarityCount = UnitRoster.RANK_NAMES.length - 1;
						}

						int[] defaultTextColor = { 0xd5d3d3, 0x23bee5, 0x24f009, 0xffff00 };

						TipDialog.drawTextLine(itemName + "(" + TextRes.get(2267, "re_等级",
								new String[][] { { "等级", UnitRoster.getLevelValue(visiSoldierId) + "" } }) + ")", x + 10 + aIWidth, lisY
								+ (menuOffset - scollerY) + (mainBodyHeight - line * 2) / 2, 0, defaultTextColor[rarityCount % 4]);

						TipDialog.drawTextLine(TextRes.get(1813, "di_标题品质", null) + ":" + startText + "(" + UnitRoster.getRankName(visiSoldierId) + ")", x + 10 + aIWidth, lisY
								+ (menuOffset - scollerY) + line + (mainBodyHeight - line * 2) / 2, 0, defaultTextColor[rarityCount % 4]);
					} else {
						// Worn rows come after idle rows, so the idle count is subtracted to get
						// the worn index.
						int armyIdint2 = menuIten - UnitRoster.getFirstGroupIds().length;
						short armyIconId11 = 0;
						if (UnitRoster.getKind(UnitRoster.getActiveIds()[armyIdint2]) == 0) {
							armyIconId11 = 2122;
						} else if (UnitRoster.getKind(UnitRoster.getActiveIds()[armyIdint2]) == 1) {
							armyIconId11 = 2121;
						} else if (UnitRoster.getKind(UnitRoster.getActiveIds()[armyIdint2]) == 2) {
							armyIconId11 = 2124;
						} else if (UnitRoster.getKind(UnitRoster.getActiveIds()[armyIdint2]) == 3) {
							armyIconId11 = 2125;
						}
						short attrHeadId = TipDialog.resolveIcon(UnitRoster.getIconKey(UnitRoster.getActiveIds()[armyIdint2]), 0);
						if (ResHub.hasRes(attrHeadId)) {
							armyIconId11 = attrHeadId;
						}
						int aIWidth11 = ResHub.getImageWidth(armyIconId11, 0);
						int aIHeight11 = ResHub.getImageHeight(armyIconId11, 0);
						if (armyIconId11 == -1) {
							aIWidth11 = 48;
							aIHeight11 = 48;
						}
						// 图标
						ResHub.drawRes(armyIconId11, x + 5, lisY + (menuOffset - scollerY) + (mainBodyHeight - aIHeight11) / 2, 0);
						long visiSoldierId = UnitRoster.getActiveIds()[armyIdint2];
						String startText = "★";
						for (int i = 0; i < UnitRoster.getRank(visiSoldierId); i++) {
							startText = startText + "★";
						}
						String itemName = UnitRoster.getNameOf(visiSoldierId);
						if (UnitRoster.getTierValue(visiSoldierId) > 0) {
							itemName += "+" + UnitRoster.getTierValue(visiSoldierId);
						}
						int rarityCount = UnitRoster.getRank(visiSoldierId);
						int armyId = ArmyData.indexOf(0, UnitRoster.getKeyOf(visiSoldierId));
						if (rarityCount < 0) {
							rarityCount = 0;
						}
						if (rarityCount >= UnitRoster.RANK_NAMES.length) {
							rarityCount = UnitRoster.RANK_NAMES.length - 1;
						}
						int[] defaultTextColor = { 0xd5d3d3, 0x23bee5, 0x24f009, 0xffff00 };
						// Worn rows center three lines (name, quality, owning general); idle rows
						// center two.
						TipDialog.drawTextLine(itemName + "(" + TextRes.get(2267, "re_等级",
								new String[][] { { "等级", UnitRoster.getLevelValue(visiSoldierId) + "" } }) + ")", x + 10 + aIWidth11, lisY
								+ (menuOffset - scollerY) + (mainBodyHeight - line * 3) / 2, 0, defaultTextColor[rarityCount % 4]);
						TipDialog.drawTextLine(TextRes.get(1813, "di_标题品质", null) + ":" + startText + "(" + UnitRoster.getRankName(visiSoldierId) + ")", x + 10 + aIWidth11, lisY
								+ (menuOffset - scollerY) + line + (mainBodyHeight - line * 3) / 2, 0, defaultTextColor[rarityCount % 4]);
						TipDialog.drawTextLine(TextRes.get(1814, "di_标题装备将领", null) + ArmyData.getName(0, armyId), x + 10 + aIWidth11, lisY
								+ (menuOffset - scollerY) + line * 2 + (mainBodyHeight - line * 3) / 2, 0, defaultTextColor[rarityCount % 4]);
					}

					if (selected) {
						TipDialog.drawPanel9(3, x - 2, lisY + (menuOffset - 3 - scollerY), lisX + 4, mainBodyHeight + 6);
					}
				}
			}
			GraphicsFacade.fillRect(ad[0], ad[1], ad[2], ad[3]);
		}
		TipDialog.drawCenteredIcon(changeButtonRect[0], changeButtonRect[1], 8, changeButtonRect[2], 2557, menuParam == 0 && infoSelect == 0);
		TipDialog.drawCenteredIcon(switchButtonRect[0], switchButtonRect[1], 8, switchButtonRect[2], 2648, menuParam == 1 && infoSelect == 0);
		TipDialog.drawCenteredIcon(tabRectMenu[0], tabRectMenu[1], 8, tabRectMenu[2], 2887, menuParam == 3 && infoSelect == 0);
		TipDialog.drawCenteredIcon(equipTabButtonRect[0], equipTabButtonRect[1], 8, equipTabButtonRect[2], 2655, menuParam == 4 && infoSelect == 0);
	}

	static void confirmEquipmentMenu() {
		if (menuParam == 0) {
			currentPage = 10;
			mode = 12;
			setEquipTab(0);
			initMode();
			UiState.bufferDirty = true;
		} else if (menuParam == 1) {
			currentPage = 10;
			mode = 0;
			setEquipTab(0);
			initMode();
			UiState.bufferDirty = true;
		} else if (menuParam == 2) {
			currentPage = 10;
			mode = 3;
			equipTabMode = true;
			long itemId;
			// Indices below the idle count pick idle equipment; the rest map into worn equipment.
			if (ListWidget.getSelected(equipmentKey) < UnitRoster.getFirstGroupIds().length) {
				int index = ListWidget.getSelected(equipmentKey);
				itemId = UnitRoster.getFirstGroupIds()[index];
			} else {
				int index = ListWidget.getSelected(equipmentKey) - UnitRoster.getFirstGroupIds().length;
				itemId = UnitRoster.getActiveIds()[index];
			}
			String startText = "★";
			for (int i = 0; i < UnitRoster.getRank(itemId); i++) {
				startText = startText + "★";
			}
			String info = TextRes.get(1823, "re_提示装备说明",
					new String[][] { { "数量", "" + UnitRoster.getLevelValue(itemId) }, { "效果", "" + UnitRoster.getTotalValue(itemId) },
							{ "基础", "" + UnitRoster.getBaseValue(itemId) }, { "强化", "" + UnitRoster.getScaledValue(itemId) }, { "星值", startText },
							{ "品质名", UnitRoster.getRankName(itemId) } });
			int generalId = ArmyData.indexOf(0, UnitRoster.getKeyOf(itemId));
			String text = ListWidget.getSelected(equipmentKey) < UnitRoster.getFirstGroupIds().length ? info
					: info + "\n" + TextRes.get(1814, "di_标题装备将领", null) + ArmyData.getName(0, generalId);
			equipGeneralId = generalId;
			equipGeneralKey = UnitRoster.getKeyOf(itemId);
			showItemInfo(text);
			UiState.bufferDirty = true;
		} else if (menuParam == 3) {
			// When count has reached capacity only a message is shown, and no confirmation dialog
			// is opened.
			if (FriendList.getUsedSlots() >= FriendList.getFieldE()) {
				TipDialog.showConfirm(TextRes.get(1851, "di_提示背包已上限", null));
			} else {
				currentPage = 8;
				pendingAction = 5;
				openConfirmDialog(TextRes.get(1852, "di_说明背包扩容", null), (short) 2887, null, null, (short) 2855, false);
			}
			UiState.bufferDirty = true;
		} else if (menuParam == 4) {
			currentPage = 10;
			mode = 0;
			setEquipTab(1);
			initMode();
			UiState.bufferDirty = true;
			// Opens the equipment label page at the selected item's type, but only if the saved
			// focus was on the list.
			if (savedMenuParam == 2 && savedInfoSelect == 0) {
				long itemId;
				if (selectedListIndex < UnitRoster.getFirstGroupIds().length) {
					itemId = UnitRoster.getFirstGroupIds()[selectedListIndex];
				} else {
					int index = selectedListIndex - UnitRoster.getFirstGroupIds().length;
					itemId = UnitRoster.getActiveIds()[index];
				}
				int type = UnitRoster.getKind(itemId);
				WidgetManager.select(equipLabelKey, type);
			}
		}
	}

	/**
	 * Mode 0 builds the list, mode 12 starts Recharge, and any other mode does nothing here.
	 */
	public static void initMode() {
		if (mode == MODE_LIST) {
			initModeList();
		} else if (mode != 3 && mode == 12) {
			Recharge.init();
		}
	}

}
