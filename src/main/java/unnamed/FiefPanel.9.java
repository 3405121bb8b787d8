package unnamed;

import valneRen.data.Role;
import valneRen.game.Recharge;

public class FiefPanel {
	static int itemLimit;
	public static int currentTab;
	static int entryIndex = 0;
	static int hoverIndex = 0;
	public static long[] entryIds;
	public static int playerSlot = 0;
	public static byte autoMode;
	public static int fiefId;
	static int cityId;
	public static byte shopState;
	/**
	 * -1 until setFief stores a city key.
	 */
	static long cityKey = -1L;
	static int enterCityId;
	static byte menuIndex;
	static int currentState;
	static int dataSource;
	static int buildMode;
	static int listWidth;
	static int costValue;
	static int confirmState;
	static int availableWounded;
	static byte cancelMode;
	static byte introShown;
	static byte kingIntroType;
	static byte actionType;
	static final byte ACTION_NONE = 0;
	static final byte ACTION_BUY = 1;
	static final byte ACTION_USE = 2;
	static final byte ACTION_RETURN = 3;
	static final byte ACTION_SILVER = 7;
	static final byte ACTION_BACK = 8;
	static final int MODE_NONE = 0;
	static final int MODE_ONE = 1;
	static final int MODE_THREE = 3;
	static final int MODE_FOUR = 4;
	static final int SIX = 6;
	static final int MODE_SEVEN = 7;
	static final int EIGHT = 8;
	static final int LEVEL_NINE_ALT = 9;
	static final int TYPE_TEN = 10;
	static byte chooseKind;
	static byte[] bufferBytes;
	static boolean chooseOpen;
	static int lastIndex = -1;
	static final String SOLDIER_DETAIL_KEY = "soldierdetail1";
	/**
	 * Despite its name, this holds the font height, and the row layouts use it as the line height.
	 */
	static final int screenWidth = GraphicsFacade.getFontHeight();
	static final int screenWidth2 = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static final int lineHeight = GraphicsFacade.getFontHeight();
	/**
	 * The horizontal margin scales with screen width: 5 at a width of 240 and 10 at 480.
	 * buttonWidth and wideButtonWidth take this starting value, even though later layouts
	 * recompute marginX.
	 */
	static int marginX = screenWidth2 * 5 / 240;
	static int marginY = screenHeight * 5 / 320;
	static int panelWidth = 0;
	static int panelHeight = 0;
	static int buttonHeight = TipDialog.getFrameHeight(8);
	static int buttonWidth = marginX * 2 + 40;
	static int wideButtonWidth = marginX * 2 + 60;
	static String[] buttonNames = { "prop_popup_buy","prop_popup_use", "prop_popup_return","small_button_sure" ,"small_button_buy"
			,"small_button_cancel","big_button_surebuy","small_button_recharge"
			,"small_button_return","prop_popup_somesue"};
	/**
	 * Left unassigned, so the default choose-list state is 0.
	 */
	static int STATE_DEFAULT;
	static int STATE_LOAD = 2;
	static int STATE_LIST = 3;
	static int STATE_BUY = 4;
	static int STATE_QUERY_COST = 5;
	static long[] itemIds2;
	static int[] itemCounts;
	static short[] goldPrices;
	static short[] silverPrices;
	static short[] cityEntries;
	static int[] itemStock;
	static short[] itemQuality;
	static String[] itemNames;
	static String[] itemDescs;

		/**
		 * Returns the literal "yes" when building is possible, otherwise the text to show. Food is
		 * checked before coin, and both before the prerequisite, so only the first shortfall is
		 * reported. buildMode 0 picks the build-failure suffix and any other value picks the
		 * upgrade-failure suffix.
		 */
		static String buildTip(int buildingId, int level) {
		long foodCost = CityData.getFoodCost(buildingId, level);
		long coinCost = CityData.getCopperCost(buildingId, level);
		long food = Role.getFood();
		long coin = Role.getCoin();
		String tip;
		if (foodCost > food) {
			tip = (buildMode == 0
					? TextRes.get(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", (String[][]) null)
							+ TextRes.get(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", (String[][]) null)
					: TextRes.get(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", (String[][]) null)
							+ TextRes.get(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", (String[][]) null));
		} else if (coinCost > coin) {
			tip = (buildMode == 0
					? TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null)
							+ TextRes.get(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", (String[][]) null)
					: TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null)
							+ TextRes.get(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", (String[][]) null));
		} else {
			int prereqId = CityData.getPrereqBuilding(buildingId, level);
			// A prerequisite id of -1 means the building has no prerequisite.
			if (prereqId == -1) {
				tip = "yes";
			} else {
				// the required building must exist with a level above the required one
				int k = 0;
				// Scans every building slot of cityId. Any slot holding prereqId whose level is
				// strictly greater than the required level passes. If no slot passes, including
				// when none holds prereqId, the tip names the prerequisite building.
				while (true) {
					if (k >= CityData.getSlotTypes()[cityId].length) {
						tip = TextRes.get(815, "di_\u8bf7\u5148\u5347\u7ea7", (String[][]) null) + CityData.getBuildingName(prereqId);
						break;
					}
					if (CityData.getSlotTypes()[cityId][k] == prereqId) {
						if (CityData.getSlotLevel(cityId, k) > CityData.getPrereqLevel(buildingId, level)) {
							tip = "yes";
							break;
						}
					}
					k++;
				}
			}
		}
		return tip;
	}

  
	/**
	 * Only screens 0 and 4 trigger a layout. Any other value is just stored.
	 */
	static void setScreen(int screen) {
		confirmState = screen;
		if (confirmState == 0) {
			initLayout2();
		} else if (confirmState == 4) {
			layoutTabs();
		}
	}


	private static void drawItemRow(int idx, int x, int y, int extra, int h) {

		int iconH = ResHub.getImageHeight(64, 0);
		int iconW = ResHub.getImageWidth(64, 0);
		short icon;
		if (dataSource == 1) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityMenu.itemCounts[idx]), 0);
			// Three lines share the row with equal gaps of (h - 3 * font) / 4. With h = 60 and a
			// 12-pixel font, the gap is 6, so the lines start at y+6, y+24 and y+42.
			TipDialog.drawTextLine(CityMenu.itemNames[idx] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
					new String[][] { { "\u7b49\u7ea7", "" + (int) CityMenu.itemCounts[idx] } }) + ")", x + iconW + marginX,
					y + (h - screenWidth * 3) / 4, 0, 0xF9FF37);
			TipDialog.drawTextLine(CityMenu.dataDescriptions3[idx], x + iconW + marginX, y + screenWidth + (h - screenWidth * 3) * 2 / 4, 0,
					0xF9FF37);
			TipDialog.drawTextLine(TextRes.get(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + "\uff1a" + CityMenu.cityName4 + "("
					+ (int) CityMenu.cityX + "," + (int) CityMenu.cityY + ")", x + iconW + marginX,
					y + screenWidth * 2 + (h - screenWidth * 3) * 3 / 4, 0, 0x339999);
		} else if (dataSource == 3) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, AllianceScreen.levelList[idx]), 0);
			TipDialog.drawTextLine(AllianceScreen.titleNames[idx] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
					new String[][] { { "\u7b49\u7ea7", "" + (int) AllianceScreen.levelList[idx] } }) + ")", x + iconW + marginX,
					y, 0, 0xF9FF37);
			String status = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
			if (AllianceScreen.dataFlagB == 1) {
				status = TextRes.get(244, "di_\u514d\u6218", (String[][]) null);
			} else if (AllianceScreen.dataFlagB == 2) {
				status = TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null);
			}
			TipDialog.drawTextLine(
					TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"
							+ status,
					x + iconW + marginX, y + h / 3, 0, 0xE7FF6A);
			TipDialog.drawTextLine(TextRes.get(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + "\uff1a" + AllianceScreen.nameList[idx]
					+ "(" + (int) AllianceScreen.contributions[idx] + "," + (int) AllianceScreen.prestiges[idx] + ")", x + iconW + marginX,
					y + h * 2 / 3, 0, 0x339999);
		} else if (dataSource == 4) {
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, ExpeditionPanel.eventLevels[idx]), 0);
			TipDialog.drawTextLine(ExpeditionPanel.eventNames[idx], x + iconW + 10, y, 0, 0x7EF8C3);
			TipDialog.drawTextLine(
					ExpeditionPanel.eventDescs[idx] + "(" + TextRes.get(2267, "re_\u7b49\u7ea7",
							new String[][] { { "\u7b49\u7ea7", "" + (int) ExpeditionPanel.eventTypes[idx] } }) + ")",
					x + iconW + 10, y + 16, 0, 0xF9FF37);
			String status = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
			if (ExpeditionPanel.eventFlags[idx] == 1) {
				status = TextRes.get(244, "di_\u514d\u6218", (String[][]) null);
			} else if (ExpeditionPanel.eventFlags[idx] == 2) {
				status = TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null);
			}
			TipDialog.drawTextLine(
					TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"
							+ status,
					x + iconW + 10, y + 32, 0, 0xE7FF6A);
		} else {
			int cityIdx = CityData.indexOf(entryIds[idx]);
			long cityCode = CityData.getPosition(cityIdx);
			int itemCode = RecordTable.indexOf(cityCode);
			icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityData.getLevel(cityIdx)), 0);
			// Shifting x here moves both the text and the icon drawn at the end.
			x += 5;
			TipDialog.drawTextLine(CityData.getCityName(cityIdx) + "("
					+ TextRes.get(2267, "re_\u7b49\u7ea7",
							new String[][] { { "\u7b49\u7ea7", "" + CityData.getLevel(cityIdx) } })
					+ ")", x + iconW, y + 3, 0, 0xCCCCCC);
			// The place line is drawn only for a non-negative area index. It uses the first
			// character of the region name as a prefix.
			if (itemCode >= 0) {
				String prefix = RecordTable.getRegionName(RecordTable.getRegion(cityCode)).substring(0, 1);
				TipDialog.drawTextLine(RecordTable.getName(cityCode) + "(" + prefix + " " + RecordTable.getWeight(cityCode) + ","
						+ RecordTable.getQuota(cityCode) + ")", x + iconW, y + h / 2, 0, 0x32C859);
			}
		}
		// The icon is centred vertically in the row.
		ResHub.drawResAt(icon, x, y + (h - iconH) / 2, 0, false);
	}

	/**
	 * The field order and widths here form the message layout. The int is cast to a byte, so only
	 * its low 8 bits are sent. The buffer is released once its bytes are taken, before sending.
	 */
	public static void sendFiefInfoReq(int i, long l) {
		DataReader.begin("reqFiefInfo");
		DataReader.writeByte("reqFiefInfo", (byte) i);
		DataReader.writeLong("reqFiefInfo", l);
		byte[] b = DataReader.toBytes("reqFiefInfo");
		DataReader.release("reqFiefInfo");
		ds.add((short) 4678, b);
	}

	 static void sendFiefRemove(long l) {
		DataReader.begin("fiefRemove");
		DataReader.writeLong("fiefRemove", l);
		byte[] b = DataReader.toBytes("fiefRemove");
		DataReader.release("fiefRemove");
		ds.add((short) 4627, b);
	}

	 /**
	  * cityId is derived from the key here, and buildTip reads it, so this must run before any tip
	  * is built.
	  */
	 static void setFief(long l, int slot) {
		cityKey = l;
		cityId = CityData.indexOf(cityKey);
		playerSlot = slot;
	}

	  static void sendSoldierCurePre(long l, int i, int i1) {
		DataReader.begin("reqHurtSoldierCurePreInfo");
		DataReader.writeLong("reqHurtSoldierCurePreInfo", l);
		DataReader.writeShort("reqHurtSoldierCurePreInfo", (short)i);
		DataReader.writeInt("reqHurtSoldierCurePreInfo", i1);
		byte[] b = DataReader.toBytes("reqHurtSoldierCurePreInfo");
		DataReader.release("reqHurtSoldierCurePreInfo");
		ds.add((short) 4657, b);
	}
	 /**
	  * templateId and captainIdx are truncated to one byte and level to two bytes. count is sent
	  * in full.
	  */
	 static void sendSoldierRecruit(long l, int templateId, int level, int count,
			int captainIdx) {
		DataReader.begin("soldierRecruit");
		DataReader.writeLong("soldierRecruit", l);
		DataReader.writeByte("soldierRecruit", (byte)templateId);
		DataReader.writeShort("soldierRecruit", (short)level);
		DataReader.writeInt("soldierRecruit", count);
		DataReader.writeByte("soldierRecruit", (byte)captainIdx);
		byte[] b = DataReader.toBytes("soldierRecruit");
		DataReader.release("soldierRecruit");
		ds.add((short) 4669, b);
	}

	 static void sendFiefForceExpel(long forceId, long cityCode) {
		DataReader.begin("fiefForceExpel");
		DataReader.writeLong("fiefForceExpel", forceId);
		DataReader.writeLong("fiefForceExpel", cityCode);
		byte[] b = DataReader.toBytes("fiefForceExpel");
		DataReader.release("fiefForceExpel");
		ds.add((short) 4655, b);
	}
	 static void sendTechResearch(long cityCode, long nationId, int techType) {
		DataReader.begin("techResearch");
		DataReader.writeLong("techResearch", cityCode);
		DataReader.writeLong("techResearch", nationId);
		DataReader.writeShort("techResearch", (short) techType);
		byte[] b = DataReader.toBytes("techResearch");
		DataReader.release("techResearch");
		ds.add((short) 4676, b);
	}

	public static void readShopItems(String key) {
		// the leading short is read and discarded
		DataReader.readShort(key);
		// The count is read as a signed byte, so one message carries at most 127 entries.
		byte count = DataReader.readByte(key);
		itemIds2 = new long[count];
		itemCounts = new int[count];
		goldPrices = new short[count];
		silverPrices = new short[count];
		for (int i = 0; i < count; i++) {
			itemIds2[i] = DataReader.readLong(key);
			itemCounts[i] = DataReader.readInt(key);
			goldPrices[i] = DataReader.readShort(key);
			silverPrices[i] = DataReader.readShort(key);
		}
// 第一项的价格为 0 时，把第一个价格大于 0 的道具换到第一项
		if (goldPrices.length <= 0 || goldPrices[0] == 0) {
			for (int i = 0; i < goldPrices.length; i++) {
				if (goldPrices[i] > 0) {
					long itemIdTmp = itemIds2[i];
					int countTmp = itemCounts[i];
					short goldTmp = goldPrices[i];
					short silverTmp = silverPrices[i];
					itemIds2[i] = itemIds2[0];
					itemCounts[i] = itemCounts[0];
					goldPrices[i] = goldPrices[0];
					silverPrices[i] = silverPrices[0];
					itemIds2[0] = itemIdTmp;
					itemCounts[0] = countTmp;
					goldPrices[0] = goldTmp;
					silverPrices[0] = silverTmp;
					break;
				}
			}
		}
		// The tip flag is cleared before the result of the goods request is shown.
		TipDialog.tipShowing = false;
		// An empty list shows the sold-out notice instead of opening the buy panel. In auto mode 1
		// it also resets ChatPanel.mode.
		if (itemIds2.length <= 0) {
			TipDialog.showConfirm(TextRes.get(901, "di_\u63d0\u793a\u5546\u54c1\u552e\u5b8c", (String[][]) null));
			if (autoMode != 0 && autoMode == 1) {
				ChatPanel.mode = 0;
			}
		} else {
			if (autoMode == 0) {
				currentState = STATE_BUY;
			} else if (autoMode == 1) {
				ChatPanel.openSubMenu(26);
			}
			// The buy panel must be laid out before the maximum count is computed for it.
			shopState = 2;
			layoutBuyAdjust();
			computeMaxCount();
		}
	}


	public static void drawPanelByState() {
		if (currentState == STATE_DEFAULT) {
			drawChooseList();
		} else if (currentState == STATE_LOAD) {
			drawItemUse();
		} else if (currentState == STATE_BUY) {
			drawShop();
		} else if (currentState == STATE_LIST) {
			drawPropPopup();
		} else if (currentState == STATE_QUERY_COST) {
			CountryPanel.drawAdjust();
		}
	}

	/**
	 * 道具选择列表的布局
	 */
	static void layoutPanel() {
		int cellHeight = 55;
		// Item data is rebuilt first so itemStock, itemNames and the rest match cityEntries in
		// length. That array length is also the number of scroll rows added below.
		if (cityEntries != null) {
			loadItemData();
		}
		hoverIndex = 0;
		marginX = screenWidth2 * 5 / 240;
		panelWidth = TipDialog.layoutWidth - marginX * 2 - 15;
		int h = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
		// This uses /240 for the vertical margin, while other layouts use /320. For a 320-high
		// screen that gives 6 here against 5 elsewhere.
		marginY = screenHeight * 5 / 240;
		panelHeight = h - TipDialog.getFrameHeight(8) - marginY * 4;
		int itemHeight = GraphicsFacade.getFontHeight() * 2 + 4;
		// Rows are at least 55 high, even when two font lines would need less.
		if (itemHeight < cellHeight) {
			itemHeight = cellHeight;
		}
		short[] bounds = { (short) (TipDialog.layoutX + marginX),
				(short) (TipDialog.layoutCenterY + marginY), (short) panelWidth,
				(short) panelHeight };
		ListWidget.remove("chooseprop");
		// Rows are added only when the list is created, indicated by a return of 0.
		if (ListWidget.create("chooseprop", bounds) == 0) {
			if (cityEntries != null) {
				for (int k = 0; k < cityEntries.length; k++) {
					ListWidget.addRow("chooseprop", itemHeight);
				}
			}
		}
	}

	static void loadItemData() {
		itemStock = new int[cityEntries.length];
		itemQuality = new short[cityEntries.length];
		itemNames = new String[cityEntries.length];
		itemDescs = new String[cityEntries.length];
		for (int i = 0; i < cityEntries.length; i++) {
			itemStock[i] = FriendList.getCountById((long)cityEntries[i]);
			itemNames[i] = ItemConfig.getName(cityEntries[i]);
			itemQuality[i] = ItemConfig.getIconId(cityEntries[i]);
			itemDescs[i] = ItemConfig.getIntro(cityEntries[i]) + ItemConfig.getDetail(cityEntries[i]);
		}
	}

	/**
	 * hoverIndex 0 means the list has focus and 1 means the bottom button does. Returns 0 when the
	 * button is confirmed and -1 otherwise. Confirming a row opens the item popup instead of
	 * returning.
	 */
	static int handleChooseClick() {
		boolean isClicked = false;
		int ret = -1;
		int timerState = TipDialog.checkTimer();
		if (timerState == 0) {
			int btnY = TipDialog.layoutY + TipDialog.layoutHeight - marginY
					- TipDialog.getFrameHeight(8);
			if (ViewBridge.pressKey(1,
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, btnY,
					buttonWidth, TipDialog.getFrameHeight(8))) {
				hoverIndex = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else {
				if (ViewBridge.isKeyDown(262144)) {
					hoverIndex = 1;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				}
				if (hoverIndex == 1) {
					if (ViewBridge.isKeyDown(65536)) {
						ViewBridge.resetInput();
						isClicked = true;
					} else if (ViewBridge.isKeyDown(1)) {
						hoverIndex = 0;
					}
					ViewBridge.isKeyDown(2);
					ViewBridge.clearInput();
				}
				// While the first row is focused and key 1 is down, the list is not updated.
				if (entryIndex != 0
						|| (entryIndex == 0 && !ViewBridge.isKeyDown(1))) {
					// Decodes the list result. A value of 10000 or more means the row at
					// value-10000 was activated. A value of -100 or less moves focus to row
					// -value-100, so -103 selects row 3. -1 resets to row 0. A value equal to the
					// row count hands focus to the bottom button.
					entryIndex = ListWidget.update("chooseprop", 3);
				}
				if (entryIndex == ListWidget.getCount("chooseprop") && hoverIndex == 0) {
					hoverIndex = 1;
				} else if (entryIndex >= 10000) {
					entryIndex -= 10000;
					isClicked = true;
				} else if (entryIndex <= -100) {
					entryIndex = -entryIndex - 100;
					hoverIndex = 0;
				} else if (entryIndex == -1) {
					entryIndex = 0;
				}
			}
		}
		// Timer state 2 counts as a confirm, just like a click decoded this frame.
		if (timerState == 2 || isClicked) {
			if (hoverIndex == 0) {
				currentState = STATE_LIST;
				openPropPopup();
			} else if (hoverIndex == 1) {
				return 0;
			}
		}
		return ret;
	}

	static void drawChooseList() {
		UiState.drawCaptionCode((short) 2745);
		// With no rows, an empty framed panel with a message is drawn instead of the list.
		if (ListWidget.getCount("chooseprop") <= 0) {
			TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + marginY,
					TipDialog.layoutWidth - 10, panelHeight + 6);
			TipDialog.drawShadowText(
					TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
							new String[][] { { "", "" } }),
					TipDialog.layoutX + 10, TipDialog.layoutCenterY + marginY + 10,
					0x7EF8C3, 0, 0);
		} else {
			ListWidget.drawScrollBar("chooseprop",
					TipDialog.layoutX + TipDialog.layoutWidth - 10,
					TipDialog.layoutCenterY + 5, panelHeight + 6);
			int[] clip = GraphicsFacade.getClipBounds();
			short scrollY = ListWidget.getBounds("chooseprop")[4];
			// Row height is the list's total height divided by the row count, minus 3. For
			// example, 330 / 6 - 3 = 52.
			int itemHeight = ListWidget.getBounds("chooseprop")[5]
					/ ListWidget.getCount("chooseprop") - 3;
			GraphicsFacade.fillRect(TipDialog.layoutX,
					TipDialog.layoutCenterY + marginY, TipDialog.layoutWidth,
					(panelHeight + 6));
			for (int k = 0; k < cityEntries.length; k++) {
				int itemY = ListWidget.getItemY("chooseprop", k);
				// Only rows that overlap the visible window are drawn. The clip is restored
				// afterwards.
				if (itemY - scrollY < panelHeight + 6
						&& itemY - scrollY + itemHeight > 0) {
					drawPropRow(k, TipDialog.layoutX + marginX,
							(itemY + TipDialog.layoutCenterY + marginY + 4)
									- scrollY,
							ListWidget.getBounds("chooseprop")[2],
							itemHeight, entryIndex == k);
				}
			}
			GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
			TipDialog.drawLabeledBox(TipDialog.layoutX + marginX,
					TipDialog.layoutCenterY + marginY + panelHeight + 6, 10,
					ListWidget.getBounds("chooseprop")[2], "", false);
		}

		TipDialog.drawCenteredIcon(
		        TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
		        TipDialog.layoutY + TipDialog.layoutHeight - marginY - TipDialog.getFrameHeight(8), 8,
		        buttonWidth, 2547, hoverIndex == 1);
	}

	static void openPropPopup() {
		marginX = screenWidth2 * 5 / 240;
		marginY = screenHeight * 5 / 320;
		int h = wideButtonWidth;
		int h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
		MenuManager.removeList("PropPop", true);
		// Entry 4 adds the bulk-use button, and its icon items are registered at 4/3 of the normal
		// width. Icon items must be registered before lines naming them are added.
		if(enterCityId == 4){
			int h1 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 4;
			TextItemStore.addIconItem(buttonNames[0], 7, 2940,
					2940, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[1], 7, 2943,
					2943, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[2], 7, 2938,
					2938, "", h * 4/ 3);
			TextItemStore.addIconItem(buttonNames[9], 7, 3315,
					3315, "", h * 4/ 3);
				
			// itemStock is indexed by entryIndex, so loadItemData must have run for the current
			// cityEntries. With stock, the "use" lines are offered and the menu is sized for one
			// more row. Without stock, only buy and return are listed.
			if (itemStock[entryIndex] > 0) {
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h1) / 2, h, h1) == 0) {
					MenuManager.addLine("PropPop", buttonNames[1]);
					MenuManager.addLine("PropPop", buttonNames[9]);
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			} else {
				h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			}
		}else{
			TextItemStore.addIconItem(buttonNames[0], 7, 2940,
					2940, "", h);
			TextItemStore.addIconItem(buttonNames[1], 7, 2943,
					2943, "", h);
			TextItemStore.addIconItem(buttonNames[2], 7, 2938,
					2938, "", h);
			if (itemStock[entryIndex] > 0) {
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[1]);
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			} else {
				h2 = (TipDialog.getFrameHeight(7) + screenHeight * 5 / 320) * 3;
				if (MenuManager.addMenu("PropPop", (screenWidth2 - h)
						/ 2, (screenHeight - h2) / 2, h, h2) == 0) {
					MenuManager.addLine("PropPop", buttonNames[0]);
					MenuManager.addLine("PropPop", buttonNames[2]);
				}
			}
		}
	}

	static void handlePopupButton() {
		if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursorToLine("PropPop",
					buttonNames[2]);
			ViewBridge.resetInput();
		}
		String key = MenuManager.pollLine("PropPop", 3);
		// A polled key ending in "2" marks an activated line. The button name is the key without
		// that last character.
		if (key.endsWith("2")) {
			String btnName = key.substring(0, key.length() - 1);
			MenuManager.removeList("PropPop", true);
			if (btnName.equals(buttonNames[0])) {
				setTabStatus(0);
				setNetGoods(cityEntries[entryIndex]);
				currentState = STATE_DEFAULT;
			} else if (btnName.equals(buttonNames[1])) {
				// Using item 80 is refused while the remaining time on the army timer is below
				// 1200000.
				if (cityEntries[entryIndex] == 80 && WorldDataStore
						.getRemaining(WorldDataStore.indexOfKey(ExpeditionPanel.armyId)) < 1200000L) {
					TipDialog.showConfirm(
							TextRes.get(16, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f1", (String[][]) null));
					currentState = STATE_DEFAULT;
				} else {
					setUseMode(0);
					currentState = STATE_LOAD;
					layoutItemUse();
				}
			} else if (btnName.equals(buttonNames[2])) {
				currentState = STATE_DEFAULT;
			}
			else if (btnName.equals(buttonNames[9])) {
				setUseMode(1);
				currentState = STATE_QUERY_COST;
				// The bulk-use amount is capped at 100 or at the stock, whichever is lower. The
				// slider starts at 1.
				long maxCount = itemStock[entryIndex] >= 100 ? 100L : itemStock[entryIndex];
				CountryPanel.openAdjustPanel(0L, maxCount, 
						TextRes.get(859, "re_使用效果",
						new String[][] { { "使用效果", "" + ItemConfig.getDetail(cityEntries[entryIndex])}}),
						TextRes.get(860, "di_\u8f93\u5165\u9053\u5177", (String[][]) null));
				CountryPanel.setAdjustValue(1L);
			}
		}
	}

	static void drawPropPopup() {
		drawChooseList();
		TipDialog.drawPanel9(4, MenuManager.getBounds("PropPop")[0] - marginX * 4,
				MenuManager.getBounds("PropPop")[1]
						- marginY * 2,
				MenuManager.getBounds("PropPop")[2] + marginX * 8,
				MenuManager.getBounds("PropPop")[3] + marginY * 4);
		MenuManager.drawList("PropPop", true, true);
	}

	/**
	 * Returns 0 when the panel closes, 1 when the buy panel reports 1, and -1 otherwise. A buy
	 * result of 2 switches to recharge.
	 */
	public static int runShop() {
		if (shopState == 0) {
			if (handlePropDetailClick() == 0) {
				return 0;
			}
		} else if (shopState == 2) {
			int result = handleBuyAdjust();
			if (result == 1) {
				return 1;
			}
			if (result == 0) {
				return 0;
			}
			if (result == 2) {
				shopState = 4;
				Recharge.init();
			}
		} else if (shopState == 4 && Recharge.run() == 0) {
			shopState = 2;
			layoutBuyAdjust();
			computeMaxCount();
		}
		return -1;
	}

	public static void drawShop() {
		if (shopState == 0) {
			drawPropDetail();
		} else if (shopState == 2) {
			drawBuyAdjust();
		} else if (shopState == 4) {
			Recharge.draw();
		}
	}

	static void layoutPropDetail() {
		marginX = screenWidth2 * 5 / 240;
		marginY = screenHeight * 5 / 320;
		int popupWidth = wideButtonWidth;
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
		MenuManager.removeList("propdec", false);
		TextItemStore.addIconItem(buttonNames[4], 8, 2560, 2560, "", buttonWidth);
		TextItemStore.addIconItem(buttonNames[5], 8, 2547, 2547, "", buttonWidth);
		int btnX = TipDialog.layoutX + 5;
		int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
		if (MenuManager.addList("propdec") == 0) {
			MenuManager.addPositionedLine("propdec", buttonNames[4], btnX, btnY);
			// Cancel is right-aligned inside the panel and buy sits at its left edge.
			MenuManager.addPositionedLine("propdec", buttonNames[5], btnX + panelWidth - buttonWidth, btnY);
		}
	}

	static int handlePropDetailClick() {
		int ret = -1;
		// These two keys move the cursor straight to buy (0) or cancel (1).
		if (ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("propdec", 0);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("propdec", 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("propdec", 3).endsWith("2")) {
			byte selection = MenuManager.getCursor("propdec");
			if (selection == 0) {
				// Asks for the goods list of fiefId. The reply is read by readShopItems.
				requestMallGoods(fiefId);
				TipDialog.showTip(TextRes.get(861, "di_\u8054\u7f51\u5546\u54c1\u5217\u8868", (String[][]) null));
			} else if (selection == 1) {
				MenuManager.removeList("propdec", true);
				return 0;
			}
		}
		return ret;
	}

	static void drawPropDetail() {
		UiState.drawCaptionCode((short) 2751);
		TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + marginY,
				panelWidth, panelHeight);

		MenuManager.drawListFocused("propdec", true);
		int textX = TipDialog.layoutX + 10;
		// This local shadows the static lineHeight, which is why the name line below uses
		// FiefPanel.lineHeight. Text rows are: label at row 0, name at row 1, the description
		// label at row 2, and the wrapped text from row 3.
		int lineHeight = TipDialog.layoutCenterY + marginY * 2;
		GraphicsFacade.setColor(0x4FFEDB);
		GraphicsFacade.setColor(0xF9FF37);

		GraphicsFacade.drawString(ItemConfig.getName(fiefId), textX,
		        lineHeight + FiefPanel.lineHeight, 0);
		GraphicsFacade.setColor(0x32C859);

		GraphicsFacade.drawString("\u3010"
		        + TextRes.get(2134, "di_\u540d\u79f0", (String[][]) null)
		        + "\u3011", textX, lineHeight, 0);
		GraphicsFacade.drawString(
		        TextRes.get(862, "di_\u9053\u5177\u8bf4\u660e",
		                (String[][]) null),
		        textX, lineHeight + GraphicsFacade.getFontHeight() * 2, 0);
		lineHeight += GraphicsFacade.getFontHeight() * 3;

		GraphicsFacade.drawWrappedTextEndY(
		        ItemConfig.getIntro(fiefId)
		                + ItemConfig.getDetail(fiefId),
		        textX, lineHeight, textX, lineHeight,
		        panelWidth - marginX * 2,
		        panelHeight - marginY * 2);
	}


}
