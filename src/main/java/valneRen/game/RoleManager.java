package valneRen.game;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.UnitRoster;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.MallPanel;
import unnamed.PacketQueue;
import unnamed.FriendList;
import unnamed.MenuManager;
import unnamed.TextItemStore;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.DataReader;
import unnamed.ScreenInfo;
import unnamed.GaugeRegistry;
import unnamed.GraphicsFacade;
import unnamed.TextRes;
import unnamed.ItemConfig;
import unnamed.FiefPanel;
import unnamed.GameFlow;
import unnamed.WidgetManager;
import unnamed.AchievementScreen;
import unnamed.RankScreen;
import unnamed.LongTable;
import unnamed.CountryPanel;
import unnamed.ArmyData;
import unnamed.FamousGeneralPanel;
import unnamed.CityData;
import valneRen.data.Role;
import unnamed.UnitTable;
import unnamed.FriendModule;
import valneRen.game.comUI.RollField;
import unnamed.AccountSettings;

public class RoleManager {
	public static byte infoMode;
	static final byte MODE_TWO = 2;
	static final byte MODE_FOUR = 4;
	static final byte MODE_SIX = 6;
	static final String ITEM_LIST_KEY = "itemlists";
	static int[] citySayButton;
	public static long currentRoleId;
	static int resourceCount;
	static String cityName;
	static int listRowHeight;
	static long[] resourceIds;
	public static byte panelMode;
	static boolean garrisonLoading;
	static int pageIndex;
	static int cityPageCount;
	static int cityPageSize;
	static final short IMAGE_ID = 2677;
	public static boolean collectSucceeded;
	static int[] fiefTabBounds;
	static int cursorIndex;
	public static byte cityType;
	static int stateIndex;
	static int effectTotalCount;
	static byte stateMode;
	static byte treasureTab;
	public static byte pendingAction;
	static int pendingEquipId;
	static byte dropMode;
	static int dropIndex;
	static int citySayFlag;
	static String dropString;
	static int dropType;
	static long dropIdA;
	static int dropIdC;
	static long dropIdB;
	static short[] treasureItemIds;
	static String popupPrompt;
	static short popupIconId;
	static String popupLabel;
	static String popupTextB;
	static short popupIconB;
	static int[] popupRectB;
	static int[] popupRectA;
	static int popupSelected;
	public static long[] effectDurations;
	static short[] effectIds;
	static byte[] effectKinds;
	static String[] effectNames;
	static long[] effectEndTimes;
	static int useItemType;
	static int menuVariant;
	public static int pendingTab;
	static long[] equipListA;
	static int equipIndex;
	static int panelFocus;
	static int[] dropBtnRect;
	static int[] fiefBtnRect;
	static int[] cityIconRect;
	static int[] equipBtnRect;
	static boolean noNextButton;
	static int[] wideButtonRect;
	static int[] confirmRect;
	public static int currentPanel;
	static final int MODE_LIST = 0;
	static final int PANEL_INFO = 2;
	static final int PANEL_TRENDS = 4;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * The margin scales with screen width in 240 pixel units: 5 at 240 wide, 10 at 480. These
	 * sizes are fixed when the class loads.
	 */
	static int DIALOG_MARGIN = screenWidth * 5 / 240;
	static int wideButtonWidth = DIALOG_MARGIN * 2 + 60;
	static int barHeight = TipDialog.getFrameHeight(8);
	static int fontHeight = GraphicsFacade.getFontHeight();
	public static boolean cityDirty = false;
	public static String pendingMessage = "";
	static String dialogTitle = TextRes.get(1829, "di_\u8bf4\u660e\u57ce\u6c60\u5f81\u6536\u8bf4\u660e", (String[][]) null);
	static boolean fromTreasurePop = false;
	static String popupItemKey = "infopanel_look";
	static String equipmentKey = "equiment";
	static boolean equipTabMode = false;
	static String responseSuffix = "responsing";

	// Returns the confirmed button (0 or 1), or -1 while nothing is confirmed.
	public static int pollInfoSelection() {
		boolean confirmed = false;
		int timerState = TipDialog.checkTimer();
		if (timerState == 0) {
			if (ViewBridge.pressKey(1, popupRectA[0],
					popupRectA[1], popupRectA[2], popupRectA[3])
					|| ViewBridge.isKeyDown(262144)) {
				popupSelected = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if (ViewBridge.pressKey(1, popupRectB[0],
					popupRectB[1], popupRectB[2], popupRectB[3])
					|| ViewBridge.isKeyDown(131072)) {
				popupSelected = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else {
				if (ViewBridge.isKeyDown(1)) {
					if (popupSelected == 0) {
						popupSelected = 1;
					} else if (popupSelected == 1) {
						popupSelected = 0;
					}
					ViewBridge.resetInput();
				}
				if (ViewBridge.isKeyDown(2)) {
					if (popupSelected == 0) {
						popupSelected = 1;
					} else if (popupSelected == 1) {
						popupSelected = 0;
					}
					ViewBridge.resetInput();
				}
				if (ViewBridge.isKeyDown(65536)) {
					confirmed = true;
					ViewBridge.resetInput();
				}
			}
		}
		// A press only starts the timer; the choice is returned on a later call once the timer
		// state reaches 2, or at once on the confirm key.
		if (confirmed || timerState == 2) {
			if (popupSelected == 0) {
				return 0;
			}
			if (popupSelected == 1) {
				return 1;
			}
		}
		return -1;
	}
	
	public static void drawPopup() {
		if (popupTextB == null) {
			drawSimplePopup(popupIconB);
		} else {
			drawTextPopup(popupTextB);
		}
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY
				+ 10
				+ ResHub.getImageHeight(2933, 0)
				+ (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
		int w = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
		int h = TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9)
				- 8 - barHeight;
		TipDialog.drawPanel9(5, x, y, w, h);
		TipDialog.drawOutlinedAreaText(popupPrompt, x + 5, y + 5, x + 5, y + 5,
				ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
				ScreenInfo.getHeight() / 2 - 15, 8321219, 0);
		TipDialog.drawCenteredIcon(popupRectA[0], popupRectA[1],
				8, popupRectA[2], 2547,
				popupSelected == 0);
		// Button B draws as an icon only when there is no label and the icon is non-zero, and as a
		// label only when there is a label and the icon is 0; any other mix leaves it undrawn.
		if (popupLabel == null && popupIconId != 0) {
			TipDialog.drawCenteredIcon(popupRectB[0], popupRectB[1],
					8, popupRectB[2], popupIconId,
					popupSelected == 1);
		} else if (popupLabel != null && popupIconId == 0) {
			TipDialog.drawLabeledBox(popupRectB[0], popupRectB[1],
					8, popupRectB[2], popupLabel,
					popupSelected == 1);
		}
	}
	
	static void clearStateData() {
		effectDurations = null;
		effectIds = null;
		effectKinds = null;
		effectNames = null;
		effectEndTimes = null;
	}
	
	static void sendInfoRequest() {
		PacketQueue.add((short) 4416, new byte[] { 0 });
	}
	
	static void loadResourceList() {
		int btnW = TipDialog.getFrameHeight(8);
		int topH = ResHub.getImageHeight(2474, 0);
		ListWidget.remove("resourcelist");
		// Rows are three font lines tall but never under 60 pixels; a 16 pixel font gives 48,
		// raised to 60.
		listRowHeight = GraphicsFacade.getFontHeight() * 3;
		if (listRowHeight < 60) {
			listRowHeight = 60;
		}
		if (ListWidget.create(
				"resourcelist",
				new short[] {
						(short) (TipDialog.layoutX + 5),
						(short) (TipDialog.layoutCenterY + topH + 10),
						(short) (TipDialog.layoutWidth - 15),
						(short) (TipDialog.layoutBottom - 15
								- topH - btnW - 10 - 5) }) == 0) {
		}
		if (resourceIds != null) {
			// The row count comes from resourceCount, and rows are added only when resourceIds is
			// set.
			for (int i = 0; i < resourceCount; i++) {
				ListWidget.addRow("resourcelist", listRowHeight);
			}
			ListWidget.setSelected("resourcelist", 0);
		}
	}
	
	static void setDropState(byte mode, int index) {
		dropMode = mode;
		dropIndex = index;
	}
	
	static void loadCityList(int page) {
		int topH = ResHub.getImageHeight(2784, 0);
		int btnH = TipDialog.getFrameHeight(8);
		pageIndex = page;
		int numOnPage;
		// Every page is full when the city count divides evenly; otherwise only the last page gets
		// the remainder. With 23 cities, size 10 and 3 pages, page 2 gets 3 rows. A size of 0 is
		// divided as 1, which always divides, so the page gets 0 rows.
		if (RecordTable.getOwnIds().length % (cityPageSize == 0 ? 1 : cityPageSize) == 0) {
			numOnPage = cityPageSize;
		} else if (pageIndex + 1 == cityPageCount) {
			numOnPage = RecordTable.getOwnIds().length % cityPageSize;
		} else {
			numOnPage = cityPageSize;
		}
		ListWidget.remove("citylist");
		listRowHeight = GraphicsFacade.getFontHeight() * 3;
		if (listRowHeight < 60) {
			listRowHeight = 60;
		}
		if (ListWidget.create(
				"citylist",
				new short[] {
						(short) (TipDialog.layoutX + 5),
						(short) (topH + TipDialog.layoutCenterY + 5),
						(short) (TipDialog.layoutWidth - 15),
						(short) (TipDialog.layoutBottom - 15
								- btnH - 10) }) == 0) {
			// Rows are added only when the list was created with result 0; the first row is
			// selected either way.
			for (int i = 0; i < numOnPage; i++) {
				ListWidget.addRow("citylist", listRowHeight);
			}
		}
		ListWidget.setSelected("citylist", 0);
	}
	
	static void showDropMessage(int type, long idA, int idB, long idC) {
		dropKind = type;
		dropItemId = idA;
		dropCount2 = idB;
		dropEquipId = idC;
		String msg;
		// Type 0 names an item by idA cast to int with idB as its count; any other type names
		// equipment by the full idA.
		if (type == 0) {
			msg = TextRes.get(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
					new String[][] { { "\u6570\u91cf", "" + idB },
							{ "\u9053\u5177",
									ItemConfig.getName((int) idA) } });
		} else {
			msg = TextRes.get(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907",
					new String[][] { { "\u88c5\u5907",
							UnitRoster.getNameOf(idA) } });
		}
		TipDialog.showPrompt(msg, 0);
	}
	
	static void layoutPanel(String text) {
		int btnW = DIALOG_MARGIN * 2 + 40;
		int btnH = DIALOG_MARGIN * 2 + 40;
		int topH = TipDialog.getFrameHeight(8);
		dropString = text;
		int totalW = TipDialog.layoutWidth - 10;
		// wideSpan spaces four buttons across the row and narrowSpan three, counting EnXY
		// at the right edge. With layoutWidth 230 and margin 5, buttons are 50 wide, wideSpan is 6
		// and narrowSpan is 35.
		int wideSpan = (totalW - btnW * 4) / 3;
		int narrowSpan = (totalW - btnW * 3) / 2;
		int baseX = TipDialog.layoutX + 5;
		// This row sits 3 pixels higher than the buttons placed by showPopup.
		int midY = TipDialog.layoutY
				+ ResHub.getImageHeight(2933, 0)
				+ (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2
				+ TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9)
				- ResHub.getImageHeight(2933, 0)
				- 3 - 3;
		EnXY = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnH
						- 5, midY, btnH, topH };
		if (equipTabMode) {
			// In the equipment tab the next button exists only while the selected row is below the
			// first group's size; otherwise equipIndex is checked against equipListA.
			if (ListWidget.getSelected(equipmentKey) < UnitRoster.getFirstGroupIds().length) {
				noNextButton = false;
				tabXY = new int[] { baseX, midY, btnH, topH };
				rangeXY = new int[] { baseX + btnW + wideSpan, midY, btnH,
						topH };
				stXY = new int[] { baseX + btnW * 2 + wideSpan * 2,
						midY, btnH, topH };
			} else {
				noNextButton = true;
				tabXY = new int[] { baseX, midY, btnH, topH };
				rangeXY = new int[] { baseX + btnW + narrowSpan, midY,
						btnH, topH };
				// A zero rect marks the missing next button.
				stXY = new int[] { 0, 0, 0, 0 };
			}
		} else if (equipIndex < equipListA.length) {
			noNextButton = false;
			tabXY = new int[] { baseX, midY, btnH, topH };
			rangeXY = new int[] { baseX + btnW + wideSpan, midY, btnH,
					topH };
			stXY = new int[] { baseX + btnW * 2 + wideSpan * 2, midY,
					btnH, topH };
		} else {
			noNextButton = true;
			tabXY = new int[] { baseX, midY, btnH, topH };
			rangeXY = new int[] { baseX + btnW + narrowSpan, midY, btnH,
					topH };
			stXY = new int[] { 0, 0, 0, 0 };
		}
		panelFocus = 0;
	}
	
	public static void showPopup(String prompt, short iconA, String labelA,
			String labelB, short iconB, boolean wide) {
		int btnW = DIALOG_MARGIN * 2 + 40;
		int btnWide = DIALOG_MARGIN * 2 + 60;
		int topH = TipDialog.getFrameHeight(8);
		int midY = TipDialog.layoutY
				+ ResHub.getImageHeight(2933, 0)
				+ (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2
				+ TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9)
				- ResHub.getImageHeight(2933, 0)
				- 3;
		popupPrompt = prompt;
		popupLabel = labelA;
		popupIconId = iconA;
		popupIconB = iconB;
		// labelB becomes the header text that drawPopup shows in place of iconB; labelA and iconA
		// decide how button B is drawn.
		popupTextB = labelB;
		popupRectA = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnW
						- 5, midY, btnW, topH };
		int rightW = wide ? btnWide : btnW;
		popupRectB = new int[] { TipDialog.layoutX + 5, midY,
				rightW, topH };
		// Focus starts on the left button B, not on A.
		popupSelected = 1;
	}
	
	static void showTreasurePanel(String content, boolean useDefaultIcon) {
		hasSecondOption = useDefaultIcon;
		hasThirdOption = false;
		int btnW = DIALOG_MARGIN * 2 + 40;
		int btnB = DIALOG_MARGIN * 2 + 40;
		int midY = TipDialog.layoutY
				+ ResHub.getImageHeight(2933, 0)
				+ (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2
				+ TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9)
				- ResHub.getImageHeight(2933, 0)
				- 3;
		int topY = TipDialog.layoutY
				+ 10
				+ ResHub.getImageHeight(2933, 0)
				+ (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
		int topH = TipDialog.getFrameHeight(8);
		dropString = content;
		citySayButton = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnB
						- 5, midY - 3, btnB, topH };
		equipRect = new int[] {
				(btnW + TipDialog.layoutX + TipDialog.layoutX
						+ TipDialog.layoutWidth - btnB - btnB) / 2,
				midY - 3, btnB, topH };
		short treasId;
		// fromTreasurePop picks which list supplies the item id, so callers set it before this
		// call.
		if (fromTreasurePop) {
			int sel = ListWidget.getSelected("treasure");
			treasId = FriendList.getIds()[sel];
		} else {
			// With nothing selected in treasureList the id falls back to 0.
			treasId = ListWidget.getSelected("treasureList") != -1 ? treasureItemIds[ListWidget
					.getSelected("treasureList")] : 0;
		}
		int kind = ItemConfig.getType(treasId);
		// Only items of type 1 get the extra left tab, and focus starts on it only when
		// autoShowEquip is also set.
		if (kind == 1) {
			hasThirdOption = true;
			thirdOptionRect = new int[] { TipDialog.layoutX + 5,
					midY - 3, btnB, topH };
		}
		if (hasThirdOption && autoShowEquip) {
			citySayFlag = 1;
		} else {
			citySayFlag = 0;
		}
		// The old gauge is removed first so a repeat call replaces it.
		GaugeRegistry.remove(popupItemKey);
		// totalH holds a width: the screen width less both side offsets and 20.
		short totalH = (short) (ScreenInfo.getWidth() - 10
				- TipDialog.layoutX * 2 - 10);
		int contentH = TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9)
				- barHeight - 15 - 4;
		GaugeRegistry.register(popupItemKey, new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) topY, totalH, (short) (contentH) });
		// The leading newline adds one line to the measured height; 35 more pixels of slack are
		// added to the range.
		int fontH = TipDialog.measureWrappedHeight("\n" + dropString,
				ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10);
		GaugeRegistry.setRange(popupItemKey, (totalH), fontH + 35);
	}
	
	public static void drawSimplePopup(short icon) {
		TipDialog.drawCenteredIcon(
				TipDialog.layoutX,
				TipDialog.layoutY
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2,
				9, TipDialog.layoutWidth, icon, false);
		TipDialog.drawPanel9(
				4,
				TipDialog.layoutX,
				TipDialog.layoutY
						+ TipDialog.getFrameHeight(9)
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2, TipDialog.layoutWidth,
				TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9));
	}
	
	public static void initMainLayout() {
		int btnW = DIALOG_MARGIN * 2 + 40;
		int topH = TipDialog.getFrameHeight(8);
		int topY = TipDialog.layoutY
				+ 10
				+ ResHub.getImageHeight(2933, 0);
		// On either of these city states the role id and name are taken from CityMenu before the
		// buttons are laid out.
		if (CityMenu.MAX_ALPHA == 93 || CityMenu.cityMode == 9) {
			currentRoleId = CityMenu.cityId3;
			cityName = CityMenu.cityDescription;
		}
		citySayButton = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnW
						- 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2
						- topH, btnW, topH };
		// The second button is centred between the left slot and the right button.
		fiefTabBounds = new int[] {
				(TipDialog.layoutX + 5 + btnW
						+ TipDialog.layoutX + TipDialog.layoutWidth - btnW
						- 5 - btnW) / 2,
				TipDialog.layoutY + TipDialog.layoutHeight - 2
						- topH, btnW, topH };
		citySayFlag = 0;
		UiState.dragging = true;
	}
	
	static void setPendingEquip(int idx) {
		pendingEquipId = idx;
	}
	
	static void sendUseItem(int respByte, long idA, int idB, long idC) {
		// The type is kept so the reply can be matched to this request.
		dropStage = respByte;
		// The request is written as byte, long, int, long in that order, and the buffer is
		// released once its bytes are taken.
		DataReader.begin("reqUseItem");
		DataReader.writeByte("reqUseItem", (byte) respByte);
		DataReader.writeLong("reqUseItem", idA);
		DataReader.writeInt("reqUseItem", idB);
		DataReader.writeLong("reqUseItem", idC);
		byte[] p = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		PacketQueue.add((short) 4355, p);
	}
	
	public static void showTextPanel(String text) {
		int btnW = DIALOG_MARGIN * 8 + 40;
		int btnWide = DIALOG_MARGIN * 2 + 40;
		int topH = TipDialog.getFrameHeight(8);
		dropString = text;
		confirmRect = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnWide
						- 5,
				TipDialog.layoutY
						+ ResHub.getImageHeight(2933, 0)
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2 + TipDialog.layoutHeight
						* 3 / 4
						- TipDialog.getFrameHeight(9)
						- ResHub.getImageHeight(2933, 0) - 6,
				btnWide, topH };
		// The left button spans two button widths.
		wideButtonRect = new int[] {
				TipDialog.layoutX + 10 - 5,
				TipDialog.layoutY
						+ ResHub.getImageHeight(2933, 0)
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2 + TipDialog.layoutHeight
						* 3 / 4
						- TipDialog.getFrameHeight(9)
						- ResHub.getImageHeight(2933, 0) - 6,
				btnWide * 2, topH };
		panelFocus = 1;
		UiState.dragging = true;
		cityDirty = false;
	}
	
	// Returns 0 once the left button is confirmed with no pending city data, otherwise -1.
	static int pollMainSelection() {
		boolean confirmed = false;
		byte result = -1;
		// While no city message has arrived, the collection request is sent again on every poll.
		if (pendingMessage.equals("")) {
			CityMenu.sendCityCollection(currentRoleId, cityName,
					(byte) 0);
		}
		int timerState = TipDialog.checkTimer();
		if (timerState == 0) {
			// Key 262144 also picks the left button; the right button can only be tapped.
			if (ViewBridge.pressKey(1, citySayButton[0],
					citySayButton[1], citySayButton[2], citySayButton[3])
					|| ViewBridge.isKeyDown(262144)) {
				citySayFlag = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if (ViewBridge.pressKey(1, fiefTabBounds[0],
					fiefTabBounds[1], fiefTabBounds[2], fiefTabBounds[3])) {
				citySayFlag = 1;
				TipDialog.markTimer();
				ViewBridge.clearInput();
			} else {
				if (ViewBridge.isKeyDown(1)) {
					if (citySayFlag == 1) {
						citySayFlag = 0;
					} else if (citySayFlag == 0) {
						citySayFlag = 1;
					}
				}
				if (ViewBridge.isKeyDown(2)) {
					if (citySayFlag == 1) {
						citySayFlag = 0;
					} else if (citySayFlag == 0) {
						citySayFlag = 1;
					}
				}
				if (ViewBridge.isKeyDown(65536)) {
					confirmed = true;
					ViewBridge.resetInput();
				}
			}
		}
		if (confirmed || timerState == 2) {
			if (citySayFlag == 0) {
				// Confirming the left button returns 0 only when no city data is dirty; otherwise
				// it resets cityMode, clears the flag and still returns -1, so a second confirm is
				// needed.
				if (!CityMenu.cityDataDirty) {
					return 0;
				}
				CityMenu.cityMode = 0;
				CityMenu.cityDataDirty = false;
			} else if (citySayFlag == 1) {
				// Panel mode 31 is set before the info panel opens.
				panelMode = 31;
				CityMenu.openInfoPanel(dialogTitle);
			}
		}
		return result;
	}
	
	public static void setPendingPage(int page) {
		menuVariant = page;
	}
	
	public static void drawTextPopup(String desc) {
		TipDialog.drawLabeledBox(
				TipDialog.layoutX,
				TipDialog.layoutY
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2,
				9, TipDialog.layoutWidth, desc, false);
		TipDialog.drawPanel9(
				4,
				TipDialog.layoutX,
				TipDialog.layoutY
						+ TipDialog.getFrameHeight(9)
						+ (TipDialog.layoutHeight / 4 + TipDialog
								.getFrameHeight(9)) / 2, TipDialog.layoutWidth,
				TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9));
	}
	
	public static void choosedTabInfo() {
		int selIdx = ListWidget.getSelected("info");
		if (selIdx == 0) {
			currentPanel = 2;
			infoMode = 1;
			RankScreen.open();
			UiState.dragging = true;
		} else if (selIdx == 1) {
			GameFlow.setState(66);
			AchievementScreen.setSource(0);
			AchievementScreen.enterMode(0);
		} else if (selIdx == 2) {
			GameFlow.setState(66);
			AchievementScreen.setSource(0);
			AchievementScreen.enterMode(1);
			UiState.dragging = true;
		} else if (selIdx == 6) {
			currentPanel = 2;
			infoMode = 0;
			initInfoPro(1);
			UiState.dragging = true;
		} else if (selIdx == 7) {
			currentPanel = 2;
			infoMode = 0;
			initInfoPro(2);
			UiState.dragging = true;
		} else if (selIdx == 8) {
			currentPanel = 2;
			infoMode = 2;
			initInfoResource();
			UiState.dragging = true;
		} else if (selIdx == 9) {
			currentPanel = 2;
			infoMode = 4;
			FiefPanel.initMode(0, 0);
			UiState.dragging = true;
		} else if (selIdx == 10) {
			currentPanel = 2;
			infoMode = 6;
			initCityDetail();
			UiState.dragging = true;
		}
	}
	
	public static void choosedTabState() {
		int selIdx = ListWidget.getSelected("roleStatusList");
		stateIndex = selIdx;
		initState();
		stateMode = 0;
		// Entries below effectTotalCount minus effectDurations.length have no duration and open
		// pop 3; the rest index effectDurations from that offset. With 5 entries and 3 durations,
		// index 1 opens pop 3 and index 3 reads effectDurations[1]. effectDurations must be
		// non-null here.
		if (selIdx < effectTotalCount - effectDurations.length) {
			initStatePop(3);
		} else {
			int ei = selIdx - (effectTotalCount - effectDurations.length);
			if (effectDurations[ei] > 0L) {
				if (effectDurations[ei] == 21L) {
					initStatePop(1);
				} else {
					initStatePop(1);
				}
			} else {
				initStatePop(0);
			}
		}
	}
	
	public static void choosedTabTreasure() {
		// This tab is chosen from treasureTab, not from a list selection.
		int selIdx = treasureTab;
		if (selIdx == 0) {
			currentPanel = 8;
			pendingAction = 10;
			Recharge.init();
			UiState.dragging = true;
		} else if (selIdx == 1) {
			currentPanel = 8;
			pendingAction = 0;
			initTreasure();
		} else if (selIdx == 2) {
			currentPanel = 8;
			fromTreasurePop = true;
			pendingAction = 2;
			showTreasurePanel(ItemConfig.getIntro(FriendList
					.getIds()[ListWidget.getSelected("treasure")])
					+ ItemConfig.getDetail(FriendList.getIds()[ListWidget
							.getSelected("treasure")]), true);
			UiState.dragging = true;
		} else if (selIdx == 4) {
			// A full bag shows a notice instead of opening the expansion popup.
			if (FriendList.getUsedSlots() >= FriendList.getFieldE()) {
				TipDialog
						.showConfirm(TextRes
								.get(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", ((String[][]) null)));
			} else {
				currentPanel = 8;
				pendingAction = 5;
				showPopup(
						TextRes.get(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9",
								(String[][]) null), (short) 2887, null, null,
						(short) 2855, false);
				UiState.dragging = true;
			}
		} else if (selIdx == 3) {
			GameFlow.setState(28);
			MallPanel.open();
		}
	}
	
	public static void choosedTabTrends() {
		int selIdx = ListWidget.getSelected("trends");
		if (selIdx == 0) {
			currentPanel = 4;
			// cityType is always twice the row index, from 0 to 12, and the same value goes to
			// initCommon.
			cityType = 0;
			initCommon(0);
			UiState.dragging = true;
		} else if (selIdx == 1) {
			currentPanel = 4;
			cityType = 2;
			initCommon(2);
			UiState.dragging = true;
		} else if (selIdx == 2) {
			currentPanel = 4;
			cityType = 4;
			initCommon(4);
			UiState.dragging = true;
		} else if (selIdx == 3) {
			currentPanel = 4;
			cityType = 6;
			initCommon(6);
			UiState.dragging = true;
		} else if (selIdx == 4) {
			currentPanel = 4;
			cityType = 8;
			initCommon(8);
			UiState.dragging = true;
		} else if (selIdx == 5) {
			currentPanel = 4;
			cityType = 10;
			initCommon(10);
			UiState.dragging = true;
		} else if (selIdx == 6) {
			currentPanel = 4;
			cityType = 12;
			initCommon(12);
			UiState.dragging = true;
		}
	}
	
	static String parseSuffix(String text) {
		// The suffix is cleared first so only lines ending in 1, 3, 4 or 5 leave one set.
		responseSuffix = "";
		String res = MenuManager.pollLine(text, 3);
		// A line ending in 2 loses its last character and sets no suffix; any other ending, or an
		// empty line, gives "no".
		if (res.endsWith("2")) {
			res = res.substring(0, res.length() - 1);
		} else if (res.endsWith("1")) {
			responseSuffix = res;
		} else if (res.endsWith("3")) {
			responseSuffix = res;
		} else if (res.endsWith("4")) {
			responseSuffix = res;
		} else if (res.endsWith("5")) {
			responseSuffix = res;
		} else {
			res = "no";
		}
		return res;
	}
	
	static void drawTreasureSelect() {
		UiState.drawCaptionCode((short) 2832);
		String text;
		// An empty message means the reply is still pending, so the request text is shown.
		if (pendingMessage.equals("")) {
			garrisonLoading = true;
		} else {
			garrisonLoading = false;
		}
		if (garrisonLoading) {
			text = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", ((String[][]) null));
		} else if (collectSucceeded) {
			text = TextRes.get(324, "di_\u63d0\u793a\u5f81\u6536\u6210\u529f", ((String[][]) null))
					+ "\n" + pendingMessage;
		} else {
			text = pendingMessage;
		}
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY
				+ 10
				+ ResHub.getImageHeight(2933, 0);
		int h = TipDialog.layoutY
				+ TipDialog.layoutHeight
				- 2
				- GraphicsFacade.getFontHeight() - 20 - y;
		TipDialog.drawPanel9(5, x, y, ScreenInfo.getWidth() - 10
				- TipDialog.layoutX * 2, h);
		TipDialog.drawOutlinedAreaText(text, x + 5, y + 5,
				x + 5, y + 5,
				ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2
						- 10, h - 10,
				UiState.palette[0], 0);
		TipDialog.drawCenteredIcon(citySayButton[0], citySayButton[1],
				8, citySayButton[2],
				2547, citySayFlag == 0);
		TipDialog.drawCenteredIcon(fiefTabBounds[0], fiefTabBounds[1],
				8, fiefTabBounds[2],
				2659, citySayFlag == 1);
	}
	
	static void setPendingTab(int tab) {
		pendingTab = tab;
	}
	
	public static void destroy() {
		ListWidget.clearAll();
		MenuManager.clear();
		TextItemStore.clear();
		GaugeRegistry.reset();
		WidgetManager.clearAll();
		// Lists, menus, text, gauges and widgets are reset before the effect arrays are dropped.
		clearStateData();
	}
	
	public static void draw() {
		UiState.flushBuffer();
		// Screens are dispatched except on the main panel or while RankScreen state is 6.
		if (currentPanel != 0 && RankScreen.screenState != 6) {
			UiState.dispatchScreen();
		}
		// The dragging flag repaints the full background once; on the main panel it is cleared in
		// the same frame.
		if (UiState.dragging) {
			if (currentPanel == 0) {
				UiState.dragging = false;
			}
			UiState.fillRectangle(UiState.colorTable[UiState
					.getInputMode()][0], UiState.colorTable[UiState
					.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (currentPanel == 0) {
			drawMainMenu();
		} else if (currentPanel == 2) {
			drawInfo();
		} else if (currentPanel == 4) {
			drawTrends();
		} else if (currentPanel == 6) {
			drawState();
		} else if (currentPanel == 8) {
			drawTreasure();
		} else if (currentPanel == 10) {
			runStage();
		} else if (currentPanel == 12) {
			ExpeditionPanel.update();
		}
		// The tip box is drawn last so it stays on top.
		if (TipDialog.tipShowing) {
			TipDialog.drawTipBox();
		}
	}
    static final int MODE_EXPEL   = 4;
    
    /**
     * Static fields initialise in declaration order, so margin must stay above this line or the
     * height would be computed from 0.
     */
    static int buttonHeight = RoleManager.margin * 2 + 60;
    static int lineHeight = GraphicsFacade.getFontHeight();

    static int selectedRow = 0;     // 城池列表选中行
    static String sayText = TextRes.get(1828, "di_说明城池说明", (String[][]) null);
    static String cityInfoPanelKey = "Infopanel_CitySay";

    // ── 字段 ──

    static int dutyLevel;

    static int[] cityPanelRect;
    static short[] cityPrevRect;
    static short[] cityNextRect;
    static short[] cityBackRect;
    static int cityPageIndex;

    static int cityTotal;

    static int citySelectedIdx;

    static int selectedCity;           // 选中城池索引

    static long[] availableCityIds;

    // ── 建筑面板模式 ──
    static int buildPanelMode;
    static int fiefSelected;
    static long[] fiefIds;

    static int armyCount = 0;

    public static void drawBuilding(int iconId, int x, int y, int w, int h, int buildingType) {
        int soldierCount = 0,maxCount;

        boolean isSelected = (buildPanelMode == 0 && fiefSelected == iconId);
        
        int cityId = CityData.indexOf(fiefIds[iconId]);
        int buildingId = CityData.getBuildingIcon(0, CityData.getLevel(cityId));
        short colorIdx = TipDialog.resolveIcon(buildingId,0);
        int iconH = ResHub.getImageHeight(colorIdx,0);
        int iconW = ResHub.getImageWidth(colorIdx,0);
        int iconMidY = y + (h - iconH) / 2;
        ResHub.drawRes(colorIdx, x, iconMidY, 0);
        int[] workArray = CityData.getWoundedSoldiers()[cityId];
        int[][] generalArray = CityData.getSoldiers();
        int[] office = generalArray[cityId];
        int woundedCount = 0;
        byte standby = 0;
        int[] findId;
        int hasSocialFlag = 0;
        // One slot per army. The first loop fills the front slots with tech indices whose state is
        // 0, and count ends as the number filled.
        findId = new int[armyCount];
        int count= 0;
        for (int i = 0; i < CityData.getResearchList().length; i++) {
            int standbyFlag = CityData.getTechState(CityData.getResearchList()[i]);
            if(standbyFlag==0){
                findId[count] = i;
                count++;
            }      
        }
        // The loop breaks on the first match, which leaves standby holding that tech id. The
        // research line below reads standby only when hasSocialFlag is 1.
        for (int i = 0; i < findId.length; i++) {
            standby = CityData.getResearchList()[findId[i]];
            long aimCityId = CityData.getTechCityId(standby);
            if (aimCityId == fiefIds[iconId]){
                hasSocialFlag = 1;
                break;
            }
        } 
        // Only building, recruit and research types have real queue counts. Types 10, 12 and any
        // other type show 0/0, and 10 and 12 draw their own lines further down.
        if (buildingType == 0) {
            soldierCount=CityData.getBuildQueueCount(iconId);
            maxCount=CityData.getBuildQueueMax(iconId);
        } else if (buildingType == 2) {
            soldierCount=CityData.getRecruitQueueCount(iconId);
            maxCount=CityData.getRecruitQueueMax(iconId);
        } else if (buildingType == 4) {
            soldierCount=CityData.getResearchQueueCount();
            maxCount=CityData.getResearchQueueMax();
        } else if (buildingType == 10) {
            int killCount = 0;
            for (int i = 0; i < office.length; i++) {
                int desc = office[i];
                killCount+=desc;
            }
            soldierCount=0;
            maxCount=0;   
        }
        else if (buildingType == 12) {
            // The total is kept outside this branch because the type 12 line prints it below the
            // name.
            woundedCount = 0;
            for (int i = 0; i < workArray.length; i++) {
                int count1 = workArray[i];
                woundedCount+=count1;
            }
            soldierCount=0;
            maxCount=0; 
        } else {
            soldierCount=0;
            maxCount=0;
        }
    

        FamousGeneralPanel.setListMode((byte)0);
        int friendlyCount2 = 0;
        for (int i = 0; i < ArmyData.getGeneralIds(fiefIds[iconId],0).length; i++) {
            // Sums soldier counts over list 0 of this fief's generals. The long result is cast to
            // int on each step.
            friendlyCount2 = (int) (friendlyCount2 + LongTable.getCounter(LongTable.findKeyByValue(ArmyData.getGeneralIds(fiefIds[iconId],0)[i])));
        }
        int centerY = y + (h - iconH) / 2;
        // This reduces to w - 5 - iconW - margin. For example, w=200, iconW=40 and margin=5 give
        // 150 pixels for the name.
        int avaSize = x + 5 - 5 + w - (x + 5) - iconW - margin;
        int nameW = GraphicsFacade.stringWidth(CityData.getCityName(cityId)+"(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", CityData.getLevel(cityId)+""}}) + ")");
        int servant = CityData.getBuildingSlot(
                        CityData.getAcademyId(
                            CityData.indexOf(fiefIds[iconId])));
        int curOff=0;
        if (avaSize >= nameW) {
            if(buildingType == 10){
                // Centres a three-line block vertically. For example, h=60 and a font height of 16
                // give y+6.
                int centerY1 = y+ (h - GraphicsFacade.getFontHeight()*3)/2;
                TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY1+curOff, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
                TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY1, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);  

            }else{ 
                TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
                TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);
            }
            // Pushes every detail line one font height below the name line.
            curOff = GraphicsFacade.getFontHeight();
            centerY = y+ (h - iconH) / 2;
        } else if (avaSize < nameW) {
            TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
            TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);
            curOff = GraphicsFacade.getFontHeight();
            centerY = y+ (h - iconH) / 2;
        }


        // Type 10 draws two lines under the name: generals' troops, then reserves one font height
        // lower.
        if (buildingType == 10) {
            int centerY1 = y+ (h - GraphicsFacade.getFontHeight()*3)/2;
            {
                String lineStr = (TextRes.get(1300, "di_将领带兵", (String[][]) null)+":");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY1+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(friendlyCount2+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY1+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
            {
                String lineStr = (TextRes.get(1800, "di_标题预备兵", (String[][]) null)+": ");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, GraphicsFacade.getFontHeight()+centerY1+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(CityData.getIdleTroops(cityId)+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), GraphicsFacade.getFontHeight()+centerY1+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
           
        }
        else if(buildingType == 12){
            {
                String lineStr =(TextRes.get(945, "di_伤兵", (String[][]) null)+":");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(woundedCount+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
        }
        else if(buildingType == 4){
            // An academy id of -1 means this city has no academy. Research then shows that message
            // instead of a queue.
            if(CityData.getAcademyId(CityData.indexOf(fiefIds[iconId]))==-1){
                TipDialog.drawTextLine((TextRes.get(1801, "di_标题无书院", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            }
            else{
                // Checks in order: an active tech for this fief, then academy state 2, then the
                // empty-queue text.
                if(hasSocialFlag!=0){
                    String socialName = CityData.getTechName(standby);
                    long socialTime = (long)CityData.getTechTimeLeft(standby);  
                    TipDialog.drawTextLine((TextRes.get(1827, "re_提示研究科技", new String[][]{{"科技",socialName},{"时间",TipDialog.formatDuration(socialTime)}})), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                }
                else{
                    int shuyuanLv = CityData.getSlotState(CityData.indexOf(fiefIds[iconId]),servant); 
                    if(shuyuanLv==2){
                        TipDialog.drawTextLine(( TextRes.get(1802, "di_标题书院正在升级中", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                    }
                    else{
                         TipDialog.drawTextLine(( TextRes.get(1803, "di_标题无研究队列", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                    }
                }
            } 
        }
        else if (buildingType == 6) {
            String lineStr = TextRes.get(710, "di_将领", (String[][]) null)+": ";
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(ArmyData.getGeneralIds(fiefIds[iconId],0).length+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);

          
        } else if (buildingType == 8) {
            String lineStr = (TextRes.get(1982, "di_标题俘虏", (String[][]) null)+":");

            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, cityPageIndex == 0 ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(ArmyData.getGeneralIds(fiefIds[iconId],1).length+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        }
         else if (buildingType==0) {
            String lineStr = (TextRes.get(712, "di_建筑队列", (String[][]) null)+":");
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(soldierCount+"/"+maxCount, x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        } else  {
            String lineStr = (TextRes.get(1804, "di_标题征兵队列", (String[][]) null)+":");
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(soldierCount+"/"+maxCount, x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        }



        
    }

   

    public static void drawCityContent(int i,int x, int y, int w, int h){
        // Flat index into availableCityIds. For example, page 2 with 5 rows per page and row 3
        // gives 13. It must stay below the array length.
        long curRecord = availableCityIds[(pageIndex * cityPageSize + i)];
        boolean isFocused = (cityPageIndex == 0 && selectedCity == i);
        long cityDetailItem = curRecord;
        int levSt =  RecordTable.getLevel(cityDetailItem);
        int levImg =  RecordTable.mappingIdOf(levSt);
        int platemH = ResHub.getImageHeight(levImg,0);
        int platemW = ResHub.getImageWidth(levImg,0);
        ResHub.drawRes(levImg,x, y+(h-platemH)/2, 0);
        // This reduces to w - 5 - platemW - margin.
        int avaSize = x -5+ w - x - platemW-margin;
        int nameW = GraphicsFacade.stringWidth(RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ","+ RecordTable.getQuota(cityDetailItem) + ")");
        String display = RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ","+ RecordTable.getQuota(cityDetailItem) + ")";
        int nameTxtH = GraphicsFacade.getFontHeight();
        // One third of the height left after three text lines. The two-line layout below uses half
        // of what two lines leave.
        int gap_aimPlace = (h - GraphicsFacade.getFontHeight()*3)/3;
        int gap_serPlace=(h - lineHeight*2)/2;
        if (avaSize >= nameW) {
            TipDialog.drawTextLine((RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ", "+ RecordTable.getQuota(cityDetailItem) + ")"),
            x+5+platemW+margin, GraphicsFacade.getFontHeight()+y+gap_aimPlace, 0,
            isFocused ? 0x7EF8C3 : UiState.palette[2]);
        } else if (avaSize < nameW) {
            // Wrapped to two lines at most, and one "0" width narrower than the free space.
            GraphicsFacade.drawWrappedTextEndY(display, x+5+platemW+margin, y+gap_serPlace, x+5+platemW+margin, y+gap_serPlace,(avaSize-GraphicsFacade.stringWidth("0"))  , nameTxtH*2);
        }           
    }



    /**
     * Dispatches on panelMode. Modes with no branch draw nothing. 24 and 63 share a view, and so
     * do 2 and 64.
     */
    public static void drawCityDetail() {
        if (panelMode == 6) {
            drawCityPanel();
        }else if (panelMode == 7) {
            drawCitySay();
        } else if (panelMode == 29) {
            drawTreasureSelect();
        } else if (panelMode == 31) {
            CityMenu.drawAnnounce();
        } else if (panelMode == 30) {
            drawExpelFiel();
        } else if (panelMode == 34) {
            TipDialog.drawTipBox();
        } else if (panelMode == 32) {
            FiefPanel.drawPanelByState();
        } else if (panelMode == 40) {
            drawTalent();
        } else if (panelMode == 50) {
            CountryPanel.drawAdjust();
        }else if (panelMode == 60) {
            drawGarriManage();
        }else if (panelMode == 61) {
            CityMenu.drawAnnouncement(2788, null);
        }else if (panelMode == 23) {
            // Order matters: the management view is drawn first, so the upgrade layer is painted
            // on top of it.
            drawGarriManage();
            drawGarrisonUp();
        }else if (panelMode == 70) {
            drawTaxChange();
        } else if (panelMode == 80) {
            drawHomeDown();
        }else if (panelMode == 53) {
            drawExpelUp();
        } else if (panelMode == 21) {
            CityMenu.drawCityWarPanel();
        } else if (panelMode == 24) {
            FiefPanel.drawItemList2();
        } else if (panelMode == 2) {
            ExpeditionPanel.drawCountry();
        } else if (panelMode == 63) {
            FiefPanel.drawItemList2();
        } else if (panelMode == 22) {
            CityMenu.drawCurrentPage();
        } else if (panelMode == 64) {
            ExpeditionPanel.drawCountry();
        }
        
    }



    public static void drawCityPanel() {
        // 懒加载刷新城池列表
        if (cityTotal != RecordTable.getOwnIds().length) {
            initCityPanel();
        }
        

        int resbox_height = ResHub.getImageHeight(2784,0);
        UiState.drawCaptionCode((short)2784);

        ListWidget.drawScrollBar("citylist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("citylist")[3]);
        //第一行按钮开始
        TipDialog.drawCenteredIcon(cityPanelRect[0], cityPanelRect[1], 8, cityPanelRect[2], 2547, cityPageIndex == 4);
        TipDialog.drawCenteredIcon(cityPrevRect[0], cityPrevRect[1], 8, cityPrevRect[2], 2612, cityPageIndex == 1);
        TipDialog.drawCenteredIcon(cityNextRect[0], cityNextRect[1], 8, cityNextRect[2], 2617, cityPageIndex == 3);
        // Shows a 1-based page. For example, pageIndex 0 of 3 pages reads "1/3".
        TipDialog.drawLabeledBox(cityBackRect[0], cityBackRect[1], 8, cityBackRect[2], (pageIndex + 1)+"/"+cityPageCount, cityPageIndex == 2);
        int drawX =  TipDialog.layoutX + 10, drawY;
        // Rows are shifted up by element 4 of the list bounds, so list offsets turn into screen
        // positions.
        drawY = TipDialog.layoutCenterY + resbox_height - ListWidget.getBounds("citylist")[4];
        int panelW = ListWidget.getBounds("citylist")[2]-10;
        int panelH = ListWidget.getBounds("citylist")[3];
        int rowsize_y = listItemHeight;
        // An empty list gets a plain panel and the empty text, with no clipping and no rows.
        if (ListWidget.getCount("citylist") == 0) {
            int drawY1 = TipDialog.layoutCenterY + 5;
            TipDialog.drawPanel9(5, drawX - 5, drawY1, 15+panelW,panelH);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), drawX, TipDialog.layoutCenterY + 10, 0xCCCCCC, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            // 保存并设置裁剪区域
            int[] saved = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(drawX - 5, TipDialog.layoutCenterY + 5, panelW, panelH);
            for (int i = 0; i < ListWidget.getCount("citylist"); i++) {
                int panelOffY = ListWidget.getItemY("citylist", i);
                // Draws a row only if it is partly inside the clip. Its top must be above panelH,
                // and its bottom (estimated as the average row height, element 5 divided by the
                // count, minus 3) must be below 0. The count is nonzero in this branch, so the
                // division is defined.
                if ((panelOffY-ListWidget.getBounds("citylist")[4]) < panelH && (panelOffY-ListWidget.getBounds("citylist")[4]+ListWidget.getBounds("citylist")[5]/ListWidget.getCount("citylist")-3) > 0) {
                    // 面板背景
                    TipDialog.drawPanel9(5, drawX - 5, drawY - 5 + panelOffY, panelW, rowsize_y);
                    // 选中高亮叠加
                    if (selectedRow == i && cityPageIndex == 0) {
                        // The highlight is drawn after the background so it overlays it. It is 2
                        // px left, 3 px up, 4 px wider and 6 px taller, and appears only while the
                        // list has focus.
                        TipDialog.drawPanel9(3, drawX - 7, drawY - 8 + panelOffY, panelW + 4, rowsize_y + 6);
                    }
                    // Content is drawn last so the text sits above both panel layers.
                    drawCityContent(i, drawX, panelOffY + (drawY - 5), panelW, rowsize_y);
                }
            }
            // Restores the caller's clip. Without this, later drawing would be cut to the list
            // area.
            GraphicsFacade.setClip(saved[0], saved[1], saved[2], saved[3]);
        }
    }

    public static void drawCitySay() {
        UiState.drawCaptionCode((short)3498);
        int curX = 5 + TipDialog.layoutX;  
        int curY = TipDialog.layoutY + 10; 
        int resY = ResHub.getImageHeight(2933,0);
        curY += resY;
        // The text box fills the space from curY down to the layout bottom, keeping 2 px, one font
        // line for the button, and the padding.
        int faceH = (TipDialog.layoutY + TipDialog.layoutHeight-2) -GraphicsFacade.getFontHeight()-10- curY;  // 10px 内边距
        // Element 5 of the gauge values is the scroll amount. Subtracting it from the text y moves
        // the text up as the gauge advances.
        short contentY = GaugeRegistry.getValues(cityInfoPanelKey)[5];
        TipDialog.drawPanel9(5,curX,curY,ScreenInfo.getWidth()-10-TipDialog.layoutX*2,faceH);
        GaugeRegistry.draw(cityInfoPanelKey,curX+ScreenInfo.getWidth()-10-TipDialog.layoutX*2-8,curY+2,faceH - 4);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(sayText, curX + 5, curY + 2-contentY, curX + 5, curY+5, ScreenInfo.getWidth()-10-TipDialog.layoutX*2-10, faceH - 4);
        // The only button on this panel, highlighted while citySayFlag is 0.
        TipDialog.drawCenteredIcon(citySayButton[0], citySayButton[1], 8, citySayButton[2], 2547, citySayFlag == 0);

    }

    /**
     * Draws the role-related dialog panels (building list, expel list, fief bonus state, garrison
     * management) from static state. Every method here expects the caller to have filled the matching
     * list layout and data arrays first.
     */
    static int displayState;
    static int fiefKind;
    static int fiefIndex;
    static boolean hasTimer;
    static int[] expelBounds1;
    static int expelState;
    public static int expelIndex;
    static int[] expelBounds2;
    static int[] expelBounds3;
    static int[] expelTitlePos;
    static boolean expelBusy;
    static final short DEFAULT_RES_ID = 2720;
    static int panelColor;
    static int extraExpelCount;
    static int[] commonRect;
    static int[] garriBoundsMid;
    static int[] garriBoundsTop;
    static int[] garriBoundsBottom;
    static int garrisonScroll;
    static int garrisonPos;
    static int pendingCount;
    static final int MODE_DEFAULT = 0;
    static final int MODE_GARRISON = 2;
    static final String ROLE_KEY = "role";
    /**
     * The unit height scales with screen height, 5 px per 320. For example, a 320-high screen
     * gives 5.
     */
    static int unitHeight = screenHeight * 5 / 320;
    public static boolean dirty = false;
    static String garrisonListKey = "garrisonlistup";
    static int armyMax = 0;
    static String buildListKey = "bulidlist";
    static int stockCount = 0;
    static int expelCount2 = 0;
    static int soldierCount = 0;
    static int goldAmount = 0;
    static int foodAmount = 0;
    static int taxAmount = 0;

    /**
     * Draws the header strip for the given panel mode, then the shared building list under it.
     * Modes 0, 2 and 4 match MODE_DEFAULT, MODE_GARRISON and MODE_EXPEL. Modes 6, 8, 10 and 12 are
     * also handled. Any other mode draws only the list.
     */
    public static void drawCommon(int panelMode) {
        int cellWidth = TipDialog.measureDigit(5);
        int height = TipDialog.getDigitHeight(5);
        int widthImg = ResHub.getImageWidth(2726, 0);
        int heightImg = ResHub.getImageHeight(2726, 0);
        int topWidth = TipDialog.getFrameHeight(9);

        if(panelMode == 0){
            UiState.drawCaption("");
            ResHub.drawRes(2470, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            // The header strip is the image, a 10 px gap and five digit cells, centred in the
            // dialog width. For example, with layoutWidth 200, image width 30 and cellWidth 8, the
            // strip is 80 wide. It starts at layoutX + 60 + 5 = 65, and the number starts at
            // layoutX + 105.
            ResHub.drawRes(2726, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + 5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, goldAmount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(11, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, soldierCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 2){
            UiState.drawCaption("");
            ResHub.drawRes(2473, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2590, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, taxAmount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // shift the following slots right when the number has three digits
            int tdWidth0 = taxAmount/100 != 0 ? cellWidth:0;
            TipDialog.drawDigit(11, 5, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, foodAmount, -1, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // A food value of three or more digits pushes the closing slot one more cell right.
            // This adds to the shift already taken for tax.
            int tdWidth1 = foodAmount/100 != 0 ? cellWidth:0;
            TipDialog.drawDigit(15, 5, tdWidth1+tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 4){
            UiState.drawCaption("");
            ResHub.drawRes(2472, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2733, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, armyMax, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // Here the shift comes at two digits, when armyMax is 10 or more.
            int tdWidth0 = armyMax/10 > 0 ? cellWidth:0;
            TipDialog.drawDigit(15, 5, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 10){
            UiState.drawCaption("");
            int widthImg0 = ResHub.getImageWidth(2737, 0);
            int heightImg0 = ResHub.getImageHeight(2737, 0);
            ResHub.drawRes(2466, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2737, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            // This mode places the closing slot from the width the number actually drew, not from
            // a fixed cell count.
            int tdWidth0 = TipDialog.drawIntNumber(5, expelCount2+extraExpelCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10) + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 6){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2476, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2838, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, ArmyData.getIds(0).length, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(11, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, Role.getRoleNumMax(), -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 8){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2475, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2834, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + cellWidth +(TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            int tdWidth0 = TipDialog.drawIntNumber(5, ArmyData.getIds(1).length, -1, TipDialog.layoutX + cellWidth + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + cellWidth + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10)+5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 12){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2471, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2728, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + 5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            int tdWidth0 = TipDialog.drawIntNumber(5, stockCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10)+5, TipDialog.layoutY + (topWidth - height)/2);
        }
        // The list top sits 10 px below the title image. The scroll bar and the empty-state panel
        // both use this offset.
        int titleHeight = ResHub.getImageHeight(2470, 0);
        ListWidget.drawScrollBar(buildListKey, TipDialog.layoutX + TipDialog.layoutWidth - 10, (titleHeight + 5 + 5) + TipDialog.layoutCenterY, ListWidget.getBounds(buildListKey)[3]);
        // This button shows as focused only when buildPanelMode is 1. The row highlight further
        // down needs mode 0, so focus is on the list or on the button, never both.
        TipDialog.drawCenteredIcon(commonRect[0], commonRect[1], 8, commonRect[2], 2547, buildPanelMode == 1);
        int lx = TipDialog.layoutX + 10, ly = (titleHeight + 5 + 5) + TipDialog.layoutCenterY - ListWidget.getBounds(buildListKey)[4], lw = ListWidget.getBounds(buildListKey)[2] - 10;
        int itemHeight = listItemHeight;
        // An empty list draws a placeholder instead of rows. Rows are drawn only when the count is
        // above zero, so the division by the item count in the visibility test never divides by
        // zero.
        if (ListWidget.getCount(buildListKey) == 0) {
            TipDialog.drawPanel9(5, lx - 5, (titleHeight + 5 + 5) + TipDialog.layoutCenterY, lw + 10 + 5, ListWidget.getBounds(buildListKey)[3]);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), lx, (titleHeight + 5 + 5) + TipDialog.layoutCenterY + 5, 13421772, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            // clip rows to the list viewport, restored afterwards
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(lx - 5, titleHeight + TipDialog.layoutCenterY + 5 - 3, lw, ListWidget.getBounds(buildListKey)[3]);
            for (int i = 0; i < ListWidget.getCount(buildListKey); i++) {
                int listY = ListWidget.getItemY(buildListKey, i);
                // A row is drawn only if it overlaps the viewport. Its scrolled offset (offset
                // minus layout[4]) must lie above the viewport height layout[3]. Its bottom, using
                // layout[5] / itemCount as the row height less 3 px, must lie below the top edge.
                if (listY - ListWidget.getBounds(buildListKey)[4] < ListWidget.getBounds(buildListKey)[3] && listY - ListWidget.getBounds(buildListKey)[4] + ListWidget.getBounds(buildListKey)[5] / ListWidget.getCount(buildListKey) - 3 > 0) {
                    TipDialog.drawPanel9(5, lx - 5, ly - 5 + listY, lw, itemHeight);
                    if (selectedRow == i && buildPanelMode == 0) {
                        TipDialog.drawPanel9(3, lx - 5 - 2, ly - 5 - 3 + listY, lw + 4, itemHeight + 6);
                    }
                    // listItemHeight is passed as the row height. drawBuilding and drawPanel9 get the
                    // same value, so panel and content share one height.
                    drawBuilding(i, lx, ly - 5 + listY, lw, itemHeight, panelMode);
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * Draws the fief expel list, its page counter and the three action buttons.
     */
    public static void drawExpelFiel() {
        UiState.drawCaptionCode((short) 2727);
        int height = TipDialog.getFrameHeight(8);
        int width = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
        // A null cityName4 means the data has not arrived yet. While the list is empty, this picks
        // the "requesting" text over the "fief empty" text.
        expelBusy = CityMenu.cityName4 == null;
        int lx = TipDialog.layoutX + 10;
        int itemHeight = listItemHeight;
        int lh = TipDialog.layoutY + TipDialog.layoutHeight - 2 - height - height - TipDialog.layoutCenterY - 5;
        // A count of zero or below takes this branch. The row loop's division by the item count
        // therefore only runs with a positive count.
        if (ListWidget.getCount("expellist") <= 0) {
            UiState.drawEmptyLabel();
            TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10, lh);
            TipDialog.drawShadowText(expelBusy ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(1857, "di_提示封地空", (String[][]) null), lx, TipDialog.layoutCenterY + 5 + 5, 13421772, 0, 0);
        } else {
            // The page counter shares the first button's y coordinate, so it lines up with the
            // button row.
            TipDialog.drawTextLine(CityMenu.regionCount + "/" + CityMenu.regionId, expelTitlePos[0], expelBounds1[1], 0, 65280);
            int lw = ListWidget.getBounds("expellist")[2] - 10;
            int ly = TipDialog.layoutCenterY + 10 - ListWidget.getBounds("expellist")[4];
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("expellist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("expellist")[3]);
            // clip rows to the list viewport, restored afterwards
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(lx - 5, TipDialog.layoutCenterY + 5, lw, ListWidget.getBounds("expellist")[3]);
            for (int j = 0; j < ListWidget.getCount("expellist"); j++) {
                int listY = ListWidget.getItemY("expellist", j);
                if (listY - ListWidget.getBounds("expellist")[4] < ListWidget.getBounds("expellist")[3] && listY - ListWidget.getBounds("expellist")[4] + ListWidget.getBounds("expellist")[5] / ListWidget.getCount("expellist") - 3 > 0) {
                    TipDialog.drawPanel9(5, lx - 5, ly - 5 + listY, lw, itemHeight);
                    // expelState 0 means the list has focus. States 1 to 3 focus the three buttons
                    // below.
                    if (selectedRow == j && expelState == 0) {
                        TipDialog.drawPanel9(3, lx - 7, ly - 8 + listY, lw + 4, itemHeight + 6);
                    }
                    drawExpleContent(j, lx, listY + (ly - 5), lw, itemHeight);
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        TipDialog.drawCenteredIcon(expelBounds1[0], expelBounds1[1], 8, expelBounds1[2], 2547, expelState == 1);
        TipDialog.drawCenteredIcon(expelBounds2[0], expelBounds2[1], 8, expelBounds2[2], 2612, expelState == 2);
        TipDialog.drawCenteredIcon(expelBounds3[0], expelBounds3[1], 8, expelBounds3[2], 2617, expelState == 3);
    }

    public static void drawExpelUp() {
        TipDialog.drawPanel9(4, MenuManager.getBounds(garrisonListKey)[0] - 5, MenuManager.getBounds(garrisonListKey)[1] - 5, MenuManager.getBounds(garrisonListKey)[2] + 5 + 5, MenuManager.getBounds(garrisonListKey)[3] + 5 + 5);
        MenuManager.drawListFocused(garrisonListKey, true);
    }

    /**
     * Draws one expel row at index idx. The last argument is used as the row height for vertical
     * centring. itemCounts, itemNames and dataDescriptions3 must all reach idx.
     */
    public static void drawExpleContent(int idx, int x, int y, int w, int h) {
        boolean z = expelState == 0 && expelIndex == idx;
        // Nothing is drawn for any row while expelIndex is -1.
        if (expelIndex != -1) {
            short ss = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityMenu.itemCounts[idx]), 0);
            int height = ResHub.getImageHeight(ss, 0);
            int width = ResHub.getImageWidth(ss, 0);
            ResHub.drawRes(ss, x, y + (h - height) / 2, 0);
            // The row text is emphasised only when the list has focus and this row is expelIndex.
            TipDialog.drawTextLine(CityMenu.itemNames[idx] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + (int) CityMenu.itemCounts[idx]}}) + ")", x + 5 + margin + width, y + (h - height) / 2, 0, z ? 8321219 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + "：" + CityMenu.dataDescriptions3[idx], x + 5 + margin + width, y + (h - height) / 2 + GraphicsFacade.getFontHeight(), 0, z ? 3381657 : UiState.palette[2]);
        }
    }

    /**
     * Draws the bonus entries of the fief at fiefIds[fiefIndex]. fiefKind 1 shows copper bonuses
     * and 2 shows food bonuses. Any other kind leaves both arrays empty.
     */
    public static void drawFiefState() {
        UiState.drawCaptionCode((short) 2774);
        int lx = TipDialog.layoutX + 10, ly = TipDialog.layoutCenterY + 10;
        int boostCount = 0;
        if (fiefKind == 1) boostCount = CityData.getCoinBoostCount();
        else if (fiefKind == 2) boostCount = CityData.getFoodBoostCount();
        // The arrays hold one slot per bonus. The loop below indexes them up to the status item
        // count minus 2, so the "status" list must have at most one item more than the bonus
        // count.
        long[] timeLeft = new long[boostCount];
        String[] boostTexts = new String[boostCount];
        // The fief index found here is what the per-bonus time and rate getters are keyed by.
        int cityIndex = CityData.indexOf(fiefIds[fiefIndex]);
        if (fiefKind == 1) {
            for (int j = 0; j < CityData.getCoinBoostCount(); j++) {
                timeLeft[j] = CityData.getCoinBoostTimeLeft(cityIndex, j);
                boostTexts[j] = TextRes.get(723, "di_提示铜钱增产", (String[][]) null) + CityData.getCoinBoostPercent(cityIndex, j) + "%";
            }
        } else if (fiefKind == 2) {
            for (int j = 0; j < CityData.getFoodBoostCount(); j++) {
                timeLeft[j] = CityData.getFoodBoostTimeLeft(cityIndex, j);
                boostTexts[j] = TextRes.get(722, "di_提示粮食增产", (String[][]) null) + CityData.getFoodBoostPercent(cityIndex, j) + "%";
            }
        }
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, pendingCount);
        String fiefLabel = TextRes.get(724, "di_提示当前封地", (String[][]) null) + "：";
        TipDialog.drawTextLine(fiefLabel, lx, ly, 0, 3381657);
        TipDialog.drawTextLine(CityData.getCityName(cityIndex), lx + GraphicsFacade.stringWidth(fiefLabel), ly, 0, 8321219);
        short listTop = ListWidget.getBounds("status")[1];
        short y2 = ListWidget.getBounds("status")[3];
        short y1 = ListWidget.getBounds("status")[4];
        // clip rows to the list viewport, restored afterwards
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(lx, listTop, panelWidth, y2 + 50);
        int sy = listTop;
        int py = y1;
        for (int j = 0; j < ListWidget.getCount("status") - 1; j++) {
            int x1 = ListWidget.getItemY("status", j);
            TipDialog.drawTextLine(boostTexts[j], lx, sy + x1 - py, 0, 3381657);
            MenuManager.drawList("status", true, false);
            if (timeLeft[j] > 0) {
                TipDialog.drawTextLine(TextRes.get(1805, "di_标题剩余时间", (String[][]) null) + "：" + TipDialog.formatDuration(timeLeft[j]), lx, x1 + sy - py + GraphicsFacade.getFontHeight(), 0, 8321219);
                // a remaining-time line pushes the following rows down by one line
                sy += GraphicsFacade.getFontHeight();
                py += GraphicsFacade.getFontHeight();
                // hasTimer ends up reflecting only the last row drawn. Each row overwrites it.
                hasTimer = true;
            } else {
                hasTimer = false;
            }
        }
        GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    /**
     * Draws the garrison screen: the duty line, the three buttons and the garrison list.
     */
    public static void drawGarriManage() {
        // A null garrisonIds means the data is still loading. drawGarrison indexes that array, so
        // the list is only drawn once it is present.
        if(FiefPanel.garrisonIds == null){
            garrisonLoading = true;
        }else{
            garrisonLoading = false;
        }
        long tempId1 = currentRoleId;
        UiState.drawCaptionCode((short) 3282);
        int height0 = ResHub.getImageHeight(3491, 0);
        int height1 = ResHub.getImageHeight(2468, 0);
        ResHub.drawRes(3491, TipDialog.layoutX + 5, TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 - height0) / 2, 0);
        TipDialog.drawCenteredIcon(garriBoundsMid[0], garriBoundsMid[1], 8, garriBoundsMid[2], 2547, garrisonScroll == 3);
        TipDialog.drawCenteredIcon(garriBoundsTop[0], garriBoundsTop[1], 8, garriBoundsTop[2], 3279, garrisonScroll == 2);
        TipDialog.drawCenteredIcon(garriBoundsBottom[0], garriBoundsBottom[1], 8, garriBoundsBottom[2], 3281, garrisonScroll == 0);
        int width = margin * 2 + 40;
        int lx = TipDialog.layoutX + 10;
        // When MAX_ALPHA is 96, the mark is looked up by cityId4. Otherwise it is looked up by the
        // current role id.
        int l3 = CityMenu.MAX_ALPHA == 96 ? RecordTable.getMark(CityMenu.cityId4) : RecordTable.getMark(tempId1);
        // A mark of zero or below falls back to duty 1, so DUTYNAME is never indexed at 0 or
        // below. A mark of -1 shows the "fetching permission" text instead.
        int duty = l3 <= 0 ? 1 : l3;
        TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + 5 + 5 + height1 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15 - width, 25);
        TipDialog.drawShadowText(l3 == -1 ? TextRes.get(1853, "di_提示权限获取", (String[][]) null) : Role.DUTYNAME[duty], lx, TipDialog.layoutCenterY + 5 + 5 + height1 + 5, 8321219, 0, 0);
        ResHub.drawRes(2482, TipDialog.layoutX + 5, TipDialog.layoutCenterY + height1 + 5 + 5 + 5 + 25 + 5, 0);
        // The placeholder covers both the empty case and the loading case, even if stale list
        // items remain.
        if (ListWidget.getCount("garrisonlist") == 0 || garrisonLoading) {
            TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 15 - barHeight - 10 - 25 - height1 * 3);
            TipDialog.drawShadowText(garrisonLoading ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), lx, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 10, 13421772, 0, 0);
        } else {
            int lw = ListWidget.getBounds("garrisonlist")[2] - 10;
            int itemHeight = listItemHeight;
            int lyy = TipDialog.layoutCenterY + height1 * 2 + 25 + 10 + ListWidget.getBounds("garrisonlist")[3];
            int ly = TipDialog.layoutCenterY + 10 + height1 * 2 + 20 + 25 - ListWidget.getBounds("garrisonlist")[4];
            ListWidget.drawScrollBar("garrisonlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 + 25 + 5) + height1 + 5, lyy - 5 - (TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 + 25 + 5)) - height1);
            UiState.drawEmptyLabel();
            // clip rows to the list viewport, restored afterwards
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(lx - 5, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 5 - 3, lw, ListWidget.getBounds("garrisonlist")[3]);
            for (int j1 = 0; j1 < ListWidget.getCount("garrisonlist"); j1++) {
                int listY = ListWidget.getItemY("garrisonlist", j1);
                if (listY - ListWidget.getBounds("garrisonlist")[4] < ListWidget.getBounds("garrisonlist")[3] && listY - ListWidget.getBounds("garrisonlist")[4] <= ListWidget.getBounds("garrisonlist")[3]) {
                    TipDialog.drawPanel9(5, lx - 5, ly - 5 + listY, lw, itemHeight);
                    // garrisonScroll 1 means the list has focus. Values 0, 2 and 3 highlight the
                    // bottom, top and middle buttons.
                    if (selectedRow == j1 && garrisonScroll == 1) {
                        TipDialog.drawPanel9(3, lx - 7, ly - 8 + listY, lw + 4, itemHeight + 6);
                    }
                    drawGarrison(j1, lx, listY + (ly - 5), lw, itemHeight);
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * Draws one garrison row. garrisonIcons, garrisonNames, garrisonLevels, garrisonIds,
     * garrisonKinds, garrisonCounts and garrisonTitles are read in parallel, so all must reach
     * idx. The id is narrowed to int before the career lookup.
     */
    public static void drawGarrison(int idx, int x, int y, int w, int h) {
        boolean z = garrisonScroll == 1 && garrisonPos == idx;
        short s = TipDialog.resolveIcon(FiefPanel.garrisonIcons[idx], 0);
        int i = ResHub.getImageHeight(s, 0);
        int j = ResHub.getImageWidth(s, 0);
        ResHub.drawRes(s, x, y + (h - i) / 2, 0);
        TipDialog.drawTextLine(FiefPanel.garrisonNames[idx] + "(" + TextRes.get(2267, "re_等级", new String[][] { {
            "等级", "" + (int) FiefPanel.garrisonLevels[idx] } }) + TextRes.get(1820, "re_提示职业将", new String[][] { {
            "职业", ArmyData.getCareerName((int) FiefPanel.garrisonIds[idx]) } }) + ")", x + 5 + margin + j, y, 0, z ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(UnitTable.getName(FiefPanel.garrisonKinds[idx]) + ":" + FiefPanel.garrisonCounts[idx], x + 5 + margin + j, y + GraphicsFacade.getFontHeight(), 0, z ? UiState.palette[0] : UiState.palette[2]);
        String str = TextRes.get(1969, "di_标题君主", (String[][]) null) + ":";
        TipDialog.drawTextLine(str, x + 5 + j + margin, y + GraphicsFacade.getFontHeight() * 2, 0, z ? 3381657 : UiState.palette[2]);
        TipDialog.drawTextLine(FiefPanel.garrisonTitles[idx], GraphicsFacade.stringWidth(str) + (x + 5 + j + margin), y + GraphicsFacade.getFontHeight() * 2, 0, z ? UiState.palette[0] : UiState.palette[2]);
    }
  /**
   * Integer division truncates: a width of 240 gives 5, 480 gives 10, and 200 gives 4.
   */
  static int unitSize = screenWidth * 5 / 240;
  /**
   * At a width of 240 this is 5 * 2 + 40 = 50. The back button in drawMainMenu repeats the same
   * formula.
   */
  static int buttonWidth = unitSize * 2 + 40;
  static int infoSelect;
  static int tabIndex;
  static int fiefSubState = 0;
  static int[] itemsBoundsTop;
  static int[] itemsBoundsBottom;

  static int resourceSelState;
  static int[] resourceBounds;
  static long resourceAmount;
  static boolean needsRefresh;
  static int coinTotal;
  static int foodTotal;
  static final byte defaultMode = 2;
  static String expelListName = "expellistup";
  static int pendingLevel;
  static final short pendingCode = 2031;
  static String homeDownKey = "homdownlist";
  static int backToListTab;
  static int listHeight;
  static int headerHeight = 32;
  static String[] enabledTitleLabels;
  static int homeDownState;
  public static String[] cityNameInput = new String[]{
    ""
  };
  static int expelTotal;
  static int activeEffectCount;
  static short[] buttonIdsA;
  static short[] buttonIdsB;
  static short[] buttonIdsC;
  static short[] backgroundRect;

  public static void drawGarrisonUp()
  {
    // The frame extends 5 px beyond the menu on every side, so it adds 10 to both width and
    // height.
    TipDialog.drawPanel9(4, MenuManager.getBounds(garrisonListKey)[0] - 5, MenuManager.getBounds(garrisonListKey)[1] - 5, MenuManager.getBounds(garrisonListKey)[2] + 5 + 5, MenuManager.getBounds(garrisonListKey)[3] + 5 + 5);

    MenuManager.drawListFocused(garrisonListKey, true);
  }

  public static void drawHomeDown()
  {
    UiState.drawCaptionCode((short)2717);

    int _offsetY = TipDialog.getFrameHeight(8);
    int _dialogLeft = TipDialog.layoutX + 5;
    int _panelWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
    // The height runs from the content top to 2 px above the frame bottom, minus two bar heights
    // and a 5 px gap.
    int _panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - _offsetY - _offsetY - TipDialog.layoutCenterY - 5;

    UiState.drawEmptyLabel();

    TipDialog.drawPanel9(5, _dialogLeft, TipDialog.layoutCenterY + 5, _panelWidth, _panelHeight);

    TipDialog.drawShadowText(TextRes.get(1798, "di_标题请输入新城主名", null) + " ：", _dialogLeft + 5, TipDialog.layoutCenterY + 10 + 5, 8321219, 0, 0);

    // The input box is drawn as focused only in home-down state 0.
    TipDialog.drawInputField(_dialogLeft + 5, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2, _panelWidth - 20, GraphicsFacade.getFontHeight() + 5, cityNameInput[0], homeDownState == 0);

    MenuManager.drawList(homeDownKey, true, false);
  }

  public static void drawInfo()
  {
    if (infoMode == 0)
      drawInfoPro();
    else if (infoMode != 0) {
      if (infoMode == 4) {
        // With exactly one fief nothing is drawn in this mode.
        if (CityData.getCityIds().length != 1)
          FiefPanel.drawItemList2();
      }
      else if (infoMode == 2) {
        drawResource();
      }
      else if (infoMode == 6)
        drawCityDetail();
      else if (infoMode == 1)
        RankScreen.draw();
    }
  }

  public static void drawInfoPro()
  {
    if (panelMode == 0) {
      drawInfoProFief();
    }
    else if (panelMode == 11) {
      FiefPanel.drawPanelByState();
    }
    else if (panelMode == 102) {
      drawFiefState();
    }
    else if (panelMode == 103) {
      FiefPanel.drawPanelByState();
    }
    else if (panelMode == 104) {
      UiState.drawPrompt();
    }
  }

  public static void drawInfoProFief()
  {
    if (fiefKind == 1) {
      UiState.drawCaptionCode((short)2715);
    }
    else if (fiefKind == 2) {
      UiState.drawCaptionCode((short)2714);
    }

    int _vImageHeight = ResHub.getImageHeight(2468, 0);
    listHeight = headerHeight + _vImageHeight;
    if (fiefKind == 1)
      ResHub.drawRes(2468, TipDialog.layoutX + 5, headerHeight + TipDialog.layoutCenterY, 0);
    else if (fiefKind == 2) {
      ResHub.drawRes(2467, TipDialog.layoutX + 5, headerHeight + TipDialog.layoutCenterY, 0);
    }

    int _vStartX = TipDialog.layoutX + 10;

    // The scroll offset is subtracted once here, so adding each row's getItemY places it in
    // scrolled screen space.
    int _vStartY = 10 + (TipDialog.layoutCenterY + listHeight - ListWidget.getBounds("itemlists")[4]);
    int _vWidth = ListWidget.getBounds("itemlists")[2] - 10;
    int _vItemLineH = RoleManager.listItemHeight;

    TipDialog.getFrameHeight(8);

    if (fiefKind == 1) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, 25);
      TipDialog.drawShadowText(TextRes.get(2198, "di_总产钱", null) + " :" + coinTotal + "/" + TextRes.get(1785, "di_标题时", null), _vStartX, 5 + TipDialog.layoutCenterY + 12 - GraphicsFacade.getFontHeight() / 2, 8321219, 0, 0);
    }
    else if (fiefKind == 2) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, 25);
      // initInfoProFief sums the page's food into itemTotalB (foodTotal is the general list's)
      TipDialog.drawShadowText(TextRes.get(1786, "di_标题总产粮", null) + " :" + itemTotalB + "/" + TextRes.get(1785, "di_标题时", null), _vStartX, 5 + TipDialog.layoutCenterY + 12 - GraphicsFacade.getFontHeight() / 2, 8321219, 0, 0);
    }
    ListWidget.drawScrollBar("itemlists", TipDialog.layoutX + TipDialog.layoutWidth - 10, headerHeight + TipDialog.layoutCenterY + _vImageHeight + 5, ListWidget.getBounds("itemlists")[3]);
    TipDialog.drawCenteredIcon(itemsBoundsTop[0], itemsBoundsTop[1], 8, itemsBoundsTop[2], 2547, fiefSubState == 2);
    TipDialog.drawCenteredIcon(itemsBoundsBottom[0], itemsBoundsBottom[1], 8, itemsBoundsBottom[2], 2659, fiefSubState == 1);

    if (ListWidget.getCount("itemlists") == 0) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, ListWidget.getBounds("itemlists")[3]);
      TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", null), _vStartX, TipDialog.layoutCenterY + 10, 13421772, 0, 0);
    } else {
      UiState.drawEmptyLabel();

      // The previous clip is saved so it can be restored after the rows are drawn. Without that,
      // all later drawing would be limited to the list area.
      int[] _v2 = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(_vStartX - 5, TipDialog.layoutCenterY + listHeight + 5 - 3, _vWidth, ListWidget.getBounds("itemlists")[3]);
      for (int _vIndex = 0; _vIndex < ListWidget.getCount("itemlists"); _vIndex++)
      {
        int _vCurY = ListWidget.getItemY("itemlists", _vIndex);
        // skip rows scrolled out of the visible area
        if ((_vCurY - ListWidget.getBounds("itemlists")[4] >= ListWidget.getBounds("itemlists")[3]) || (_vCurY - ListWidget.getBounds("itemlists")[4] + _vItemLineH <= 0))
        {
          continue;
        }

        TipDialog.drawPanel9(5, _vStartX - 5, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        // The row highlight appears only while focus is in the list (state 0). States 2 and 1
        // highlight the top and bottom buttons instead.
        if ((selectedRow == _vIndex) && (fiefSubState == 0)) {
          TipDialog.drawPanel9(3, _vStartX - 7, _vStartY - 8 + _vCurY, _vWidth + 4, _vItemLineH + 6);
        }

        if (fiefKind == 1)
          drawpromoney(_vIndex, _vStartX, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        else if (fiefKind == 2) {
          drawprofood(_vIndex, _vStartX, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        }
      }
      GraphicsFacade.setClip(_v2[0], _v2[1], _v2[2], _v2[3]);
    }
  }

  public static void drawInfoResoPanel()
  {
    // A null id array means the resource data has not arrived yet. The loading and refresh flags
    // are recomputed from it on every draw.
    if (resourceIds == null)
      garrisonLoading = true;
    else
      garrisonLoading = false;
    needsRefresh = garrisonLoading;

    boolean _v3 = garrisonLoading;

    int _vCharWidth = TipDialog.measureDigit(5);
    // Six digit widths are reserved from the right edge. Symbol, number, symbol, number and symbol
    // then sit at slots 0 to 4.
    int _vStartX = TipDialog.layoutX + 5 + TipDialog.layoutWidth - 10 - _vCharWidth * 6;

    UiState.drawCaptionCode((short)2811);
    int _vImageHeight = ResHub.getImageHeight(2474, 0);

    // This vertically centres the digits in the image band. With contentY 40, image height 30 and
    // digit height 10: (45 + 77) / 2 - 5 = 56.
    int _vStartY = (TipDialog.layoutCenterY + 5 + TipDialog.layoutCenterY + _vImageHeight + 5 + 2) / 2 - TipDialog.getDigitHeight(5) / 2;

    ResHub.drawRes(2474, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
    TipDialog.drawDigit(14, 5, _vStartX, _vStartY);
    TipDialog.drawIntNumber(5, Role.getMineNum(), -1, _vStartX + _vCharWidth, _vStartY, true);
    TipDialog.drawDigit(11, 5, _vCharWidth * 2 + _vStartX, _vStartY);
    TipDialog.drawIntNumber(5, Role.getMineMax(), -1, _vCharWidth * 3 + _vStartX, _vStartY, true);
    TipDialog.drawDigit(15, 5, _vCharWidth * 4 + _vStartX, _vStartY);

    TipDialog.drawCenteredIcon(resourceBounds[0], resourceBounds[1], 8, resourceBounds[2], 2547, resourceSelState == 1);

    int _vStartX_ = TipDialog.layoutX + 10;
    int _vItemLineH_ = RoleManager.listRowHeight;

    // While loading, the placeholder shows the "requesting" text even if the list already has
    // rows.
    if ((ListWidget.getCount("resourcelist") == 0) || (_v3))
    {
      TipDialog.drawPanel9(5, _vStartX_ - 5, TipDialog.layoutCenterY + _vImageHeight + 2 + 5, TipDialog.layoutWidth - 15, TipDialog.layoutBottom - 15 - UiState.lineHeight - 10 - 8);

      TipDialog.drawShadowText(_v3 ? TextRes.get(219, "di_请求中", null) : TextRes.get(1856, "di_提示未占领资源点", null), _vStartX_, TipDialog.layoutCenterY + _vImageHeight + 2 + 10, 13421772, 0, 0);
    }
    else
    {
      int _vStartY_ = TipDialog.layoutCenterY + 10 + _vImageHeight + 10;
      _vStartY_ -= ListWidget.getBounds("resourcelist")[4];

      int _vWidth = ListWidget.getBounds("resourcelist")[2] - 10;
      ListWidget.drawScrollBar("resourcelist", TipDialog.layoutX + TipDialog.layoutWidth - 10, _vImageHeight + (TipDialog.layoutCenterY + 5), ListWidget.getBounds("resourcelist")[3]);

      UiState.drawEmptyLabel();

      int[] _v2 = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(_vStartX_ - 5, TipDialog.layoutCenterY + _vImageHeight + 10 - 3, _vWidth, ListWidget.getBounds("resourcelist")[3]);

      for (int _vIndex = 0; _vIndex < ListWidget.getCount("resourcelist"); _vIndex++)
      {
        int _vCurY = ListWidget.getItemY("resourcelist", _vIndex);
        // skip rows scrolled out of the visible area
        if ((_vCurY - ListWidget.getBounds("resourcelist")[4] >= ListWidget.getBounds("resourcelist")[3]) || (_vCurY - ListWidget.getBounds("resourcelist")[4] + ListWidget.getBounds("resourcelist")[5] / ListWidget.getCount("resourcelist") - 3 <= 0))
        {
          continue;
        }

        TipDialog.drawPanel9(5, _vStartX_ - 5, _vStartY_ - 5 + _vCurY, _vWidth, _vItemLineH_);
        if ((selectedRow == _vIndex) && (resourceSelState == 0)) {
          TipDialog.drawPanel9(3, _vStartX_ - 7, _vStartY_ - 8 + _vCurY, _vWidth + 4, _vItemLineH_ + 6);
        }

        drawResourceDetial(_vIndex, _vStartX_, _vStartY_ - 5 + _vCurY, _vWidth, _vItemLineH_);
      }
      GraphicsFacade.setClip(_v2[0], _v2[1], _v2[2], _v2[3]);
    }
  }

  public static void drawMainMenu()
  {
    UiState.drawBackgroundImage();

    TipDialog.drawPanel9(1, buttonIdsA[0], buttonIdsA[1], buttonIdsA[2], buttonIdsA[3]);

    // This frame spans from 8 px below area A's top to 10 px above the info list's top.
    TipDialog.drawPanel9(6, buttonIdsB[0], 8 + buttonIdsA[1], buttonIdsB[2], buttonIdsC[1] - buttonIdsA[1] - 10);

    TipDialog.drawPanel9(6, buttonIdsB[0], buttonIdsB[1] + buttonIdsB[3] - 3, buttonIdsB[2], barHeight + 9);

    UiState.drawIcon();
    WidgetManager.draw("role");

    String _v1 = Role.getName();
    String _v3 = "" + Role.getLevel();

    if (tabIndex == 0)
      drawTabInfo();
    else if (tabIndex == 1)
      drawTabTrends();
    else if (tabIndex == 2)
      drawTabState();
    else if (tabIndex == 3)
      drawTabTreasure();
    else if (tabIndex == 4)
      drawEquipmentList();

    // Tabs 3 and 4 show bag usage as items plus equipped units over capacity. Tab 2 shows active
    // effects over total, and every other tab shows name, title and level.
    if (tabIndex == 3) {
      TipDialog.drawShadowText(TextRes.get(1777, "di_标题背包上限", null) + ": " + (FriendList.getIds().length + UnitRoster.getFirstGroupCount()) + "/" + FriendList.getFieldE(), buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else if (tabIndex == 4) {
      TipDialog.drawShadowText(TextRes.get(1777, "di_标题背包上限", null) + ": " + (FriendList.getIds().length + UnitRoster.getFirstGroupCount()) + "/" + FriendList.getFieldE(), buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else if (tabIndex == 2) {
      TipDialog.drawShadowText(TextRes.get(1778, "di_标题君主状态", null) + ": " + activeEffectCount + "/" + effectTotalCount, buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else {
      int _achiTitleId = 0;
      if (AchievementScreen.ownTitleIds != null) {
        _achiTitleId = (int)AchievementScreen.findAchievementValue(AchievementScreen.ownCurrentTitleId);
      }

      TipDialog.drawTextLine(_v1, buttonIdsB[0] + 2, buttonIdsA[1] + 10, 0, 8321219);
      String _v4 = TextRes.get(2043, "di_标题无", null);

      // The title tag stays empty when there is no title list, or when the current title name is
      // empty or equals the localized "none" text. Otherwise it is wrapped in angle brackets.
      String _v5 = (AchievementScreen.ownTitleNames == null) || (AchievementScreen.ownCurrentTitle.equals(_v4)) || (AchievementScreen.ownCurrentTitle.equals("")) ? "" : new StringBuilder().append("<").append(AchievementScreen.ownCurrentTitle).append(">").toString();
      // Title quality 1 maps to colour slot 0, and quality 3 to slot 2. Quality 0 or below,
      // including the case with no owned titles, also uses slot 0.
      TipDialog.drawTextLine(_v5, buttonIdsB[0] + 2 + GraphicsFacade.stringWidth(_v1), buttonIdsA[1] + 10, 0, AchievementScreen.rarityColors[(_achiTitleId <= 0 ? 0 : _achiTitleId - 1)]);
      _v3 = "(" + TextRes.get(2267, "re_等级", new String[][]{
        {
          "等级", _v3
        }

      }) + ")";
      // The level text is placed after the name plus the title tag. It repeats the tag expression
      // above, so both must change together or the level text will be misplaced.
      TipDialog.drawTextLine(_v3, buttonIdsB[0] + 2 + GraphicsFacade.stringWidth(_v1 + ((AchievementScreen.ownTitleNames == null) || (AchievementScreen.ownCurrentTitle.equals(_v4)) || (AchievementScreen.ownCurrentTitle.equals("")) ? "" : new StringBuilder().append("<").append(AchievementScreen.ownCurrentTitle).append(">").toString())), buttonIdsA[1] + 10, 0, 8321219);
    }

    TipDialog.drawCenteredIcon(backgroundRect[0], backgroundRect[1], 8, unitSize * 2 + 40, 2547, infoSelect == 1);
  }

  public static void drawResource()
  {
    if (panelMode == 2)
      ExpeditionPanel.drawPanel(); else if (panelMode == 3)
      TipDialog.drawTipBox(); else if (panelMode == 5)
      ExpeditionPanel.drawPanel();
  }

  public static void drawResourceDetial(int index, int x, int y, int width, int h)
  {
    boolean _v1;

    // Only the selected city's row, while city page 0 is shown, uses the bright colours; every
    // other row is drawn in the dim colour.
    if ((cityPageIndex == 0) && (selectedCity == index)) {
      _v1 = true;
    }
    else {
      _v1 = false;
    }

    int _vIndex = FriendModule.indexOf(resourceIds[index]);
    // This is overwritten for each row drawn, so afterwards it holds the storage of the last row
    // drawn.
    resourceAmount = FriendModule.getStorage(_vIndex);
    int _v5 = FriendModule.getIconId(FriendModule.getType(_vIndex));
    int _v6 = ResHub.getImageHeight(_v5, 0);
    int _v7 = ResHub.getImageWidth(_v5, 0);
    // The icon is centred vertically in the row: (h - iconHeight) / 2. The text column starts
    // after the icon width plus a gap of unitSize.
    ResHub.drawRes(_v5, x, (h - _v6) / 2 + y, 0);

    int _vTextLeft = x + 5;
    String _v8 = TextRes.get(613, "di_产量", null);
    String _v9 = TextRes.get(1785, "di_标题时", null);
    String _v10 = TextRes.get(1787, "di_标题储量", null) + "：";

    TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + FriendModule.getLevel(_vIndex)}}) + FriendModule.getName(_vIndex), unitSize + (_vTextLeft + _v7), y, 0, _v1 ? 8321219 : UiState.palette[2]);

    TipDialog.drawTextLine(_v8, unitSize + (_vTextLeft + _v7), y + GraphicsFacade.getFontHeight(), 0, _v1 ? 3381657 : UiState.palette[2]);
    String _v11 = FriendModule.getOutput(_vIndex) + "/" + _v9;
    int _v12 = _vTextLeft + _v7 + unitSize;
    TipDialog.drawTextLine(_v11, GraphicsFacade.stringWidth(_v8) + _v12, y + GraphicsFacade.getFontHeight(), 0, _v1 ? UiState.palette[0] : UiState.palette[2]);

    TipDialog.drawTextLine(_v10, unitSize + (_vTextLeft + _v7), y + GraphicsFacade.getFontHeight() * 2, 0, _v1 ? 3381657 : UiState.palette[2]);
    String _v13 = "" + FriendModule.getStorage(_vIndex);
    int _v14 = _vTextLeft + _v7 + unitSize;
    TipDialog.drawTextLine(_v13, GraphicsFacade.stringWidth(_v10) + _v14, y + GraphicsFacade.getFontHeight() * 2, 0, _v1 ? UiState.palette[0] : UiState.palette[2]);
  }

  public static void drawState()
  {
    if (stateMode == 0) {
      drawStatePop();
    }
    else if (stateMode == 1) {
      FiefPanel.drawPanelByState();
    }
    else if (stateMode == 111) {
      FiefPanel.drawPanelByState();
    }
    else if (stateMode == 112) {
      TipDialog.drawTipBox();
    }
    else if (stateMode == 113)
      if (enabledTitleLabels[stateIndex].equals(TextRes.get(1807, "di_标题师徒加成", null)))
        CountryPanel.drawIllustration(null, (short)3301);
      else if (enabledTitleLabels[stateIndex].equals(TextRes.get(245, "di_新手保护", null)))
        CountryPanel.drawIllustration(null, (short)7882);
      else if (enabledTitleLabels[stateIndex].equals(TextRes.get(1816, "di_标题王者之师", null)))
        CountryPanel.drawIllustration(null, (short)3302);
      else
        CountryPanel.drawIllustration(null, (short)2659);
  }

  public static void drawStatePop()
  {
    // This frame uses a 10 px margin, so it adds 20 to both width and height.
    TipDialog.drawPanel9(4, MenuManager.getBounds("statepop")[0] - 5 - 5, MenuManager.getBounds("statepop")[1] - 5 - 5, MenuManager.getBounds("statepop")[2] + 20, MenuManager.getBounds("statepop")[3] + 20);

    MenuManager.drawList("statepop", true, false);
  }

  public static void drawTabInfo()
  {
    ListWidget.drawScrollBar("info", buttonIdsC[0] + buttonIdsC[2] - 5, buttonIdsC[1], buttonIdsC[3]);
    int[] _v1 = GraphicsFacade.getClipBounds();
    GraphicsFacade.setClip(buttonIdsC[0], buttonIdsC[1] - 3, buttonIdsC[2], buttonIdsC[3]);

    int _vX = buttonIdsC[0]; int _vY = buttonIdsC[1];
    int _vWidth = buttonIdsC[2] - 10 - (unitSize * 2 + 40);
    // Row height comes from the list's total content height (bounds index 5) split evenly across
    // rows, minus 3 px of spacing. For example, 330 px over 11 rows gives 30 - 3 = 27. The "info"
    // list must hold at least one row, because integer division by zero throws
    // ArithmeticException.
    int _vLineHeight = ListWidget.getBounds("info")[5] / ListWidget.getCount("info") - 3;
    int _vDrawShift = ListWidget.getBounds("info")[4];
    int _vSelect0 = ListWidget.getSelected("info");

    String _vm0 = AchievementScreen.ownIds == null ? "0/0" : (int)AchievementScreen.ownDone + "/" + (int)AchievementScreen.ownTotal;
    String _vm1 = AchievementScreen.ownTitleNames == null ? "0/0" : AchievementScreen.ownTitleIds.length + "/" + (int)AchievementScreen.ownTitleTotal;

    // The labels here and the values below are parallel arrays of 11 entries, matched by index.
    // The loop is bounded by the "info" list count, so that count must not exceed 11, and any new
    // row needs both a label and a value at the same position.
    String[] _vStrings = {
      new StringBuilder().append(TextRes.get(1920, "di_标题声望", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1779, "di_标题成就", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1780, "di_标题称号", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1919, "di_标题铜钱", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1918, "di_标题粮食", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1781, "di_标题人口", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1782, "di_标题产钱", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1783, "di_标题产粮", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1784, "di_标题资源点", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1984, "di_标题封地", null)).append("").toString(), new StringBuilder().append(TextRes.get(148, "di_城池", null)).append(":").toString()
    };

    String[] _vValues = {
      "" + Role.getHonorPoint(), _vm0, _vm1, "" + Role.getCoin(), "" + Role.getFood(), Role.getPopulation() + "/" + Role.getPopulationMax(), Role.getCoinAdd() + "/" + TextRes.get(1785, "di_标题时", null), Role.getFoodAdd() + "/" + TextRes.get(1785, "di_标题时", null), Role.getMineNum() + "/" + Role.getMineMax(), CityData.getCityIds().length + "/" + Role.getFiefNumMax(), "" + RecordTable.getOwnIds().length
    };

    int _index = 0;

    for (; _index < ListWidget.getCount("info"); _index++)
    {
      int _vCurY = ListWidget.getItemY("info", _index);
      // skip rows scrolled out of the visible area
      if ((_vCurY - _vDrawShift > buttonIdsC[3]) || (_vCurY - _vDrawShift + _vLineHeight <= 0))
      {
        continue;
      }

      // This centres the text in the row: a 27 px row with 15 px text gives an offset of 6.
      int _vOffsetY = (_vLineHeight - lineHeight) / 2; int _vOffsetX = 5;

      TipDialog.drawPanel9(5, _vX, _vY + _vCurY - _vDrawShift, _vWidth, _vLineHeight);
      // Rows are highlighted only while focus is on the list. infoSelect 1 moves the highlight to
      // the back button drawn at the end of drawMainMenu.
      int _vSelect = (infoSelect == 0) && (_vSelect0 == _index) ? 1 : 0;

      TipDialog.drawTextLine(_vStrings[_index], _vX + _vOffsetX, _vOffsetY + (_vY + _vCurY - _vDrawShift), 0, _vSelect != 0 ? 16383799 : 8321219);

      TipDialog.drawTextLine(_vValues[_index], _vX + _vOffsetX + GraphicsFacade.stringWidth(_vStrings[_index]), _vCurY + _vY - _vDrawShift + _vOffsetY, 0, _vSelect != 0 ? 16383799 : 8321219);
    }

    // The row menu is active only while focus is on the list (infoSelect 0) and the selected row
    // is 0 to 2 or 6 and above. Rows 3 to 5 (coin, food and population) never get it.
    MenuManager.drawList("info", (_vSelect0 >= 6 || _vSelect0 <= 2) && infoSelect == 0, false);

    GraphicsFacade.setClip(_v1[0], _v1[1], _v1[2], _v1[3]);
  }

   /**
    * Holds the role panel's shared static state and draws its status, treasure, trends and talent
    * views. Every field is static, so each draw call reads and overwrites state that the other views
    * share.
    */
   static int viewCount;
   static final byte TAB_NONE = 0;
   static boolean treasureLoading;
   static int[] talentButtonRect;
   static int[] talentAltButtonRect;
   static int talentButtonIndex;
   public static boolean hasTalent;
   static int panelWidth;
   static int soldierTotal;
   static int panelHeight;
   static boolean listEmpty;
   static int rowHeight;
   static int infoListHeight;
   static final int SLOT_COUNT = 4;
   static short[] popupRect;
   static String taxListKey = "taxList";
   static int trainingCount = 0;

   /**
    * Draws the status list. It has plain title rows first and timed effect rows after them. Effect
    * rows with time left take two lines.
    */
   public static void drawTabState() {
      // A null effectDurations means the data has not arrived yet. The empty list then shows the
      // "requesting" text instead of "list empty".
      if(effectDurations == null) {
         listEmpty = true;
      } else {
         listEmpty = false;
      }

      short var0 = ListWidget.getBounds("roleStatusList")[0];
      short var1 = ListWidget.getBounds("roleStatusList")[1];
      short var2 = ListWidget.getBounds("roleStatusList")[2];
      short var3 = ListWidget.getBounds("roleStatusList")[3];
      if(ListWidget.getCount("roleStatusList") <= 0) {
         TipDialog.drawPanel9(5, var0, var1, var2, var3);
         TipDialog.drawShadowText(listEmpty?TextRes.get(219, "di_请求中", (String[][])null):TextRes.get(5, "di_列表为空", (String[][])null), var0 + 5, var1 + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("roleStatusList", var0 + var2 + 5, var1, var3);
         rowHeight = lineHeight + 6;
         short var4 = ListWidget.getBounds("roleStatusList")[4];
         // The caller's clip is saved here and restored after the loop, so later drawing is not
         // cut to the list area.
         int[] var6 = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(var0, var1 - 3, var2, var3);

         for(int var7 = 0; var7 < ListWidget.getCount("roleStatusList"); ++var7) {
            // This resets every row because a timed effect row grows rowHeight by one line below.
            // Without the reset, heights would pile up across rows.
            rowHeight = lineHeight + 6;
            int var8 = ListWidget.getItemY("roleStatusList", var7);
            boolean var9 = false;
            if(infoSelect == 0 && ListWidget.getSelected("roleStatusList") == var7) {
               var9 = true;
            }

            // Rows wholly above or below the visible window are skipped. Twice the row height is
            // allowed above, because a timed row spans two lines.
            if(rowHeight * 2 + var8 - var4 <= 0 || var8 - var4 > var3) {
               continue;
            }

            boolean var10;
            label80: {
               if(ListWidget.getSelected("roleStatusList") == var7 && infoSelect == 0) {
                  var10 = true;
                  break label80;
               }

               var10 = false;
            }

            int var11 = 5;
            // visible part of the row, not used further
            int var12 = var1 + var8 - var4;
            int var13 = rowHeight;
            if(var12 < var1) {
               var12 = var1;
            }

            if(var12 + var13 > var1 + var3) {
               var13 = var1 + var3 - var12;
            }

            // rows before the effect entries are plain title rows
            int var15 = effectTotalCount - effectDurations.length;
            if(var7 < var15) {
               TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 6);
               TipDialog.drawTextLine((var7 + 1) + "、" + enabledTitleLabels[var7], var0 + 5, (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2 + (var1 + var8 - var4), 0, var9?8321219:UiState.palette[2]);
               if(var10) {
                  TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, rowHeight + 6 + 6);
               }
            } else {
               int var16 = var7 - var15;
               // An effect with time left gets a second line showing the remaining time. Effects
               // with none left are labelled as not enabled.
               if(getEffectRemainTime(effectIds[var16]) > 0L) {
                  rowHeight += lineHeight + 6;
                  TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 12);
                  // The remaining time is in milliseconds and is divided down to seconds before
                  // formatting.
                  String var17 = TextRes.get(1805, "di_标题剩余时间", (String[][])null) + "：" + TipDialog.formatDuration(getEffectRemainTime(effectIds[var16]) / 1000L);
                  int var18 = var0 + 5 + GraphicsFacade.stringWidth(var16 + "、");
                  int var19 = var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2;
                  TipDialog.drawTextLine(var17, var18, var19 + GraphicsFacade.getFontHeight(), 0, var9?UiState.palette[0]:UiState.palette[2]);
                  // The name scrolls only on the selected row, and only when it is too wide for
                  // the row less a 10 pixel margin. Otherwise it is clipped.
                  if(var9 && GraphicsFacade.stringWidth((var16 + var15 + 1) + "、" + effectNames[var16]) >= var2 - 10) {
                     RollField.draw((var16 + var15 + 1) + "、", (var16 + var15 + 1) + "、" + effectNames[var16], var0 + 5, var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2, var2 - 10, GraphicsFacade.stringWidth((var15 + var16 + 1) + "、" + effectNames[var16] + "(未开启)") > var2 - 10, var9?8321219:UiState.palette[2]);
                  } else {
                     TipDialog.drawClippedText((var16 + var15 + 1) + "、" + effectNames[var16], var0 + 5, var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2, var2 - 5, var9?8321219:UiState.palette[2]);
                  }
               } else {
                  TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 6);
                  String var20 = (var16 + var15 + 1) + "、" + effectNames[var16] + "(" + TextRes.get(1924, "di_标题未开启", (String[][])null) + ")";
                  if(var9 && GraphicsFacade.stringWidth(var20) >= var2 - 10) {
                     RollField.draw((var16 + var15 + 1) + "、", var20, var0 + 5, var1 + var8 - var4 + (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2, var2 - 10, GraphicsFacade.stringWidth(var20) > var2 - 10, var9?8321219:UiState.palette[2]);
                  } else {
                     TipDialog.drawClippedText(var20, var0 + 5, var1 + var8 - var4 + (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2, var2 - 5, var9?8321219:UiState.palette[2]);
                  }
               }

               if(var10) {
                  if(getEffectRemainTime(effectIds[var16]) > 0L) {
                     // The highlight frame is two lines tall for a timed row, to match the taller
                     // panel drawn above.
                     TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, lineHeight * 2 + 18 + 6);
                     continue;
                  }

                  TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, rowHeight + 6 + 6);
                  continue;
               }
            }
         }

         GraphicsFacade.setClip(var6[0], var6[1], var6[2], var6[3]);
      }

   }

   /**
    * Draws the treasure tab: two account values, the item count, the item list and four tab
    * buttons.
    */
   public static void drawTabTreasure() {
      int var0;
      int var1;
      int var2;
      // A pending refresh is consumed here. The pending equip is reset and the tab is rebuilt
      // before anything is drawn from the old data.
      if(FriendList.consumeRefreshFlag()) {
         setPendingEquip(0);
         initTabTreasure();
      }

      int var3 = buttonIdsC[1];
      short var4 = buttonIdsC[0];
      int var5 = ResHub.getImageWidth(2005, 0);
      int var6 = ResHub.getImageHeight(2005, 0);
      int var7 = TipDialog.getDigitHeight(5);
      ResHub.drawRes(2479, var4, var3, 0);
      var3 = var3 + lineHeight;
      TipDialog.drawPanel9(5, var4, var3, panelWidth, panelHeight);
      byte var8 = 5;
      // The panel height left after the two icons is split into three equal gaps by integer
      // division. A 100 high panel with 30 high icons gives gaps of 13.
      int var9 = (panelHeight - var6 * 2) / 3;
      var0 = var3 + var9;
      ResHub.drawRes(2006, var4 + 5, var3 + var9, 0);
      TipDialog.drawIntNumber(5, (int)AccountSettings.getLastSyncTime(), -1, var4 + var5 + 10, (var6 - var7) / 2 + var0, true);
      var0 += var6 + var9;
      ResHub.drawRes(2005, var4 + 5, var0, 0);
      TipDialog.drawIntNumber(6, (int)AccountSettings.getLastCheckTime(), -1, var4 + var5 + 10, var0 + (var6 - var7) / 2, true);
      var2 = panelHeight + var3;
      int var10 = buttonIdsC[1] + lineHeight + 5 + lineHeight + 5;
      // This centres the icon vertically in a bar of barHeight placed just below the panel. It
      // equals var2 + (barHeight - var6) / 2.
      var1 = (var2 + (var2 + barHeight) - var6) / 2;
      ResHub.drawRes(2478, var4, var1, 0);
      int var11 = TipDialog.measureDigit(5);
      int var12 = var4 + 5 + ResHub.getImageWidth(2478, 0);
      short var13 = ListWidget.getBounds("treasure")[1];
      short var14 = ListWidget.getBounds("treasure")[2];
      short var15 = ListWidget.getBounds("treasure")[3];
      // The digits are re-centred against the 2478 icon's own height.
      var1 = (var1 + (var1 + ResHub.getImageHeight(2478, 0)) - TipDialog.getDigitHeight(5)) / 2;
      int var16;
      // Counts of 100 or more are drawn as one number, and the closing icon moves four digit
      // widths right. Smaller counts are drawn as a tens digit and a units digit, so 7 is drawn as
      // 0 then 7.
      if(FriendList.getIds().length >= 100) {
         TipDialog.drawDigit(14, 5, var12, var1);
         TipDialog.drawIntNumber(5, FriendList.getIds().length, -1, var12 + var11, var1, true);
         TipDialog.drawDigit(15, 5, var12 + var11 * 4, var1);
      } else {
         TipDialog.drawDigit(14, 5, var12, var1);
         TipDialog.drawIntNumber(5, FriendList.getIds().length / 10, -1, var12 + var11, var1, true);
         TipDialog.drawIntNumber(5, FriendList.getIds().length % 10, -1, var12 + var11 * 2, var1, true);
         TipDialog.drawDigit(15, 5, var12 + var11 * 3, var1);
      }

      if(ListWidget.getCount("treasure") <= 0) {
         TipDialog.drawPanel9(var8, var4, var13, buttonIdsC[2], var15);
         TipDialog.drawShadowText(treasureLoading?TextRes.get(219, "di_请求中", (String[][])null):TextRes.get(var8, "di_列表为空", (String[][])null), var4 + var8, var13 + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("treasure", var4 + var14, var13, var15);
         // Each row gets an equal share of the list's content height, less a 3 pixel gap. A
         // content height of 300 with 5 items gives 57.
         int var17 = ListWidget.getBounds("treasure")[5] / ListWidget.getCount("treasure") - 3;
         short var18 = ListWidget.getBounds("treasure")[4];
         var16 = 2;
         int[] var19 = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(var4, var13 - 3, var14 - var8, var15);

         for(int var20 = 0; var20 < ListWidget.getCount("treasure"); ++var20) {
            int var21 = ListWidget.getItemY("treasure", var20);
            if(var21 + var17 - var18 > 0 && var21 - var18 <= var15) {
               boolean var22 = false;
               // The selection frame appears only when tab 2, the list itself, has focus. Tabs 0,
               // 1, 3 and 4 are the buttons below.
               if(ListWidget.getSelected("treasure") == var20 && treasureTab == var16 && infoSelect == 0) {
                  var22 = true;
               }

               TipDialog.drawPanel9(var8, var4, var13 + var21 - var18, var14 - var8, var17);
               short var23 = TipDialog.resolveIcon(ItemConfig.getIconId(FriendList.getIds()[var20]), 0);
               int var24 = ResHub.getImageWidth(var23, 0);
               int var25 = ResHub.getImageHeight(var23, 0);
               // An item with no icon still reserves a 48 by 48 space, so its text lines up with
               // the other rows.
               if(var23 == -1) {
                  var24 = 48;
                  var25 = 48;
               }

               ResHub.drawRes(var23, var4 + var8, var13 + var21 - var18 + (var17 - var25) / 2, 0);
               TipDialog.drawTextLine(ItemConfig.getName(FriendList.getIds()[var20]), var4 + 10 + var24, var13 + var21 - var18 + (var17 - var25) / 2, 0, 15204202);
               TipDialog.drawTextLine(TextRes.get(1808, "di_标题个数", (String[][])null) + FriendList.getCounts()[var20], var24 + (var4 + 10), var25 + (var13 + var21 - var18 - lineHeight), 0, 15204202);
               if(var22) {
                  TipDialog.drawPanel9(3, var4 - 2, var13 + var21 - 3 - var18, var14 - var8 + 4, var17 + 6);
               }
            }
         }

         GraphicsFacade.setClip(var19[0], var19[1], var19[2], var19[3]);
      }

      byte var26 = 8;
      TipDialog.drawCenteredIcon(tabRectTreasureList[0], tabRectTreasureList[1], var26, tabRectTreasureList[2], 2557, treasureTab == 0 && infoSelect == 0);
      TipDialog.drawCenteredIcon(tabRectTreasurePop[0], tabRectTreasurePop[1], var26, tabRectTreasurePop[2], 2648, treasureTab == 1 && infoSelect == 0);
      TipDialog.drawCenteredIcon(tabRectInfo[0], tabRectInfo[1], var26, tabRectInfo[2], 2839, treasureTab == 3 && infoSelect == 0);
      TipDialog.drawCenteredIcon(tabRectMenu[0], tabRectMenu[1], var26, tabRectMenu[2], 2887, treasureTab == 4 && infoSelect == 0);
   }

   /**
    * Draws the trends list, which totals queues and troops over all cities. The seven label and
    * value arrays are indexed by row, so the list must not hold more than seven rows.
    */
   public static void drawTabTrends() {
      char var0 = 5;
      ListWidget.drawScrollBar("trends", buttonIdsC[0] + buttonIdsC[2] - var0, buttonIdsC[1], buttonIdsC[3]);
      int[] var4 = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(buttonIdsC[0], buttonIdsC[1], buttonIdsC[2], buttonIdsC[3]);
      short var5 = buttonIdsC[0];
      short var6 = buttonIdsC[1];
      short var7 = buttonIdsC[2];
      // The row width leaves room for the scroll bar margins and a button width, which is unitSize
      // * 2 + 40.
      int var8 = var7 - 2 * var0 - (unitSize * 2 + 40);
      int var9 = ListWidget.getBounds("trends")[5] / ListWidget.getCount("trends") - 3;
      short var10 = ListWidget.getBounds("trends")[4];
      int var11 = ListWidget.getSelected("trends");
      // The static counters are zeroed every frame because the loop below adds into them.
      armyCount = 0;
      int var12 = 0;
      int var13 = 0;
      int var14 = 0;
      int var15 = 0;
      int var16 = 0;
      armyMax = 0;
      trainingCount = 0;
      long[] var17 = CityData.getCityIds();
      trainingCount = 0;

      int var20;
      for(int var18 = 0; var18 < var17.length; ++var18) {
         // Negative city ids are skipped.
         if(var17[var18] >= 0L) {
            int var19 = CityData.indexOf(var17[var18]);
            var12 = CityData.getBuildQueueCount(var19) + var12;
            var13 = CityData.getBuildQueueMax(var19) + var13;
            var14 = CityData.getRecruitQueueCount(var19) + var14;
            var15 = CityData.getRecruitQueueMax(var19) + var15;
            // The research queue figures take no city index. They are assigned rather than summed,
            // so each city overwrites the same values.
            armyCount = CityData.getResearchQueueCount();
            armyMax = CityData.getResearchQueueMax();
            int[] var21 = CityData.getWoundedCounts(var19);

            for(var20 = 0; var20 < var21.length; ++var20) {
               var16 += var21[var20];
            }

            int[] var22 = CityData.getSoldiers()[var19];

            for(var20 = 0; var20 < var22.length; ++var20) {
               trainingCount += var22[var20];
            }
         }
      }

      int var23 = 0;

      // Counters for group 0 generals are summed and then added to the city soldiers in the troop
      // row.
      for(var20 = 0; var20 < ArmyData.getIds(0).length; ++var20) {
         var23 += LongTable.getCounterByValue(ArmyData.getIds(0)[var20]);
      }

      extraExpelCount = var23;
      soldierTotal = var16;
      String[] var32 = new String[]{TextRes.get(712, "di_建筑队列", (String[][])null) + "：", TextRes.get(1804, "di_标题征兵队列", (String[][])null) + "：", TextRes.get(1799, "di_标题研究队列", (String[][])null) + "：", TextRes.get(710, "di_将领", (String[][])null) + "：", TextRes.get(1982, "di_标题俘虏", (String[][])null) + "：", TextRes.get(1981, "di_标题兵力", (String[][])null) + "：", TextRes.get(945, "di_伤兵", (String[][])null) + "："};
      String[] var28 = new String[]{var12 + "/" + var13, var14 + "/" + var15, armyCount + "/" + armyMax, ArmyData.getIds(0).length + "/" + Role.getRoleNumMax(), ArmyData.getIds(1).length + "/" + Role.getRoleNumMax(), trainingCount + extraExpelCount + "", var16 + ""};

      for(int var31 = 0; var31 < ListWidget.getCount("trends"); ++var31) {
         int var25 = ListWidget.getItemY("trends", var31);
         if(var25 - var10 <= buttonIdsC[3] && var25 - var10 + var9 > 0) {
            TipDialog.drawPanel9(5, var5, var6 + var25 - var10, var8, var9);
            var0 = 5;
            byte var35;
            if(infoSelect != 0 || var11 != var31) {
               var35 = 0;
            } else {
               var35 = 1;
            }

            TipDialog.drawTextLine(var32[var31], var5 + var0, (var9 - lineHeight) / 2 + (var6 + var25 - var10), 0, var35 != 0?16383799:8321219);
            TipDialog.drawTextLine(var28[var31], var5 + var0 + GraphicsFacade.stringWidth(var32[var31]), var25 + var6 - var10 + (var9 - lineHeight) / 2, 0, var35 != 0?16383799:8321219);
         }
      }

      MenuManager.drawList("trends", infoSelect == 0, false);
      GraphicsFacade.setClip(var4[0], var4[1], var4[2], var4[3]);
   }

   /**
    * Draws the talent page. While an upgrade timer is running it shows the time left. Otherwise it
    * shows the cost, the current coin and food, and the upgrade time.
    */
   public static void drawTalent() {
      // hasTalent is true only while the remaining time is positive. It decides both the text
      // shown and whether the second button is drawn.
      if(RecordTable.remainingTime(currentRoleId) <= 0) {
         hasTalent = false;
      } else {
         hasTalent = true;
      }

      int var0 = GraphicsFacade.stringWidth("天");
      UiState.drawCaptionCode((short)2732);
      int var1 = ResHub.getImageHeight(2467, 0);
      int var2 = ResHub.getImageHeight(2002, 0);
      int var3 = TipDialog.layoutX + 5;
      int var4 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
      byte var5 = 8;
      int var6 = TipDialog.getFrameHeight(var5);
      UiState.drawEmptyLabel();
      TipDialog.drawPanel9(5, var3, TipDialog.layoutCenterY + 5, var4, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var6 - var6 - TipDialog.layoutCenterY - 5);
      TipDialog.drawTextLine("【" + TextRes.get(1789, "di_标题当前天赋", (String[][])null) + "】", TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5 + 5, 0, 10092339);
      TipDialog.drawShadowText(RecordTable.getItemTitle(RecordTable.getQualityB(currentRoleId)) + TextRes.get(1790, "di_标题增长", (String[][])null), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1, 8321219, 0, 0);
      TipDialog.drawShadowText(RecordTable.getStep(currentRoleId) + "%", GraphicsFacade.stringWidth(RecordTable.getItemTitle(RecordTable.getQualityB(currentRoleId)) + TextRes.get(1790, "di_标题增长", (String[][])null)) + var3 + 5 + 5, TipDialog.layoutCenterY + 10 + 5 + var1, 8321219, 0, 0);
      if(hasTalent) {
         TipDialog.drawShadowText(TextRes.get(318, "di_提示天赋升级", (String[][])null), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), 8321219, 0, 0);
         TipDialog.drawShadowText(TextRes.get(1805, "di_标题剩余时间", (String[][])null) + ": ", var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 2, UiState.palette[0], 0, 0);
         // The remaining milliseconds become seconds. The value starts five widths of the "天"
         // glyph past the label's left edge.
         TipDialog.drawShadowText(TipDialog.formatDuration((long)(RecordTable.remainingTime(currentRoleId) / 1000)), var0 * 5 + var3, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 2, UiState.palette[0], 0, 0);
      } else {
         String var7 = TextRes.get(1822, "re_提示提升铜钱", new String[][]{{"数量", "" + RecordTable.getTimeA(currentRoleId)}});
         TipDialog.drawOutlinedAreaText(var7, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), var4, GraphicsFacade.getFontHeight() * 2, 8321219, 0);
         ResHub.drawRes(2002, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 3 + 3, 0);
         TipDialog.drawShadowText(": " + Role.getCoin(), var3 + var2 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 3, UiState.palette[0], 0, 0);
         ResHub.drawRes(2003, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 4 + 3, 0);
         TipDialog.drawShadowText(": " + Role.getFood(), var3 + var2 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 4, UiState.palette[0], 0, 0);
         TipDialog.drawShadowText(TextRes.get(1791, "di_标题升级时间", (String[][])null) + ": ", var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 5, UiState.palette[0], 0, 0);
         TipDialog.drawShadowText(TipDialog.formatDuration((long)(RecordTable.getTimeC(currentRoleId) / 1000)), var0 * 5 + var3, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 5, UiState.palette[0], 0, 0);
      }

      byte var9 = 8;
      TipDialog.drawCenteredIcon(talentButtonRect[0], talentButtonRect[1], var9, talentButtonRect[2], 2547, talentButtonIndex == 1);
      byte var11 = 8;
      // The second button exists only when no upgrade is running. talentButtonIndex 0 highlights
      // it and 1 highlights the first.
      if(!hasTalent) {
         TipDialog.drawCenteredIcon(talentAltButtonRect[0], talentAltButtonRect[1], var11, talentAltButtonRect[2], 2573, talentButtonIndex == 0);
      }

   }

   public static void drawTaxChange() {
      UiState.drawCaptionCode((short)2722);
      MenuManager.drawList(taxListKey, true, false);
   }

   /**
    * Chooses what to draw from pendingAction. Values 5, 6 and 7 share one popup, and 9 or any
    * unlisted value draws nothing.
    */
   public static void drawTreasure() {
      if(pendingAction == 0) {
         drawTreasureList();
      } else if(pendingAction == 1) {
         drawTreasurePop();
      } else if(pendingAction == 2) {
         drawMenuOptions();
      } else if(pendingAction == 3) {
         TipDialog.drawTipBox();
      } else if(pendingAction == 4) {
         TipDialog.drawTipBox();
      } else if(pendingAction == 5) {
         drawPopup();
      } else if(pendingAction == 7) {
         drawPopup();
      } else if(pendingAction == 6) {
         drawPopup();
      } else if(pendingAction == 8) {
         MallPanel.draw();
      } else if(pendingAction == 10) {
         Recharge.draw();
      } else if(pendingAction == 11) {
         updateRolePanel();
      }

   }
    public static boolean RefershFlag;
    static int[] thirdOptionRect;
    public static boolean cityDetailActive;
    static int listItemHeight;
    static int selectedFiefIndex;
    public static int expelCount;
    public static boolean cityPanelDirty;
    static int savedTreasureIndex;
    static String infoText;
    static boolean hasThirdOption;
    static boolean hasSecondOption;
    static int[] equipRect;
    static byte lastTreasureListId;
    static byte treasureListMode;
    static int treasureListCount;
    static boolean[] titleEnabled;
    static String[] titleKeys;
    static String[] dramaTexts;
    static int margin = RoleManager.screenWidth * 5 / 240;
    static int focusArea = 0;
    static boolean resultShown = false;
    static boolean autoShowEquip = true;
    /**
     * This key names the info panel's gauge in GaugeRegistry for both input and drawing.
     */
    static String infoPanelId = "infopanel_look";
    static boolean effectExpiredFlag = false;

    public static void drawTreasureList() {
        // The flag is consumed before drawing so a pending refresh rebuilds the list in this same
        // frame.
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            flushTreasureList();
        }
        TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2648, false);
        WidgetManager.draw("treasureList");
        MenuManager.drawList("treasureList", (treasureListMode == 1), false);
        // The list height is shortened by the bottom bar plus 15 pixels of spacing.
        final short[] listRect = { RoleManager.menuRect[0], RoleManager.menuRect[1], RoleManager.menuRect[2], (short) (RoleManager.menuRect[3] - 5 - 10 - RoleManager.barHeight) };
        final short x = listRect[0];
        final short y = listRect[1];
        final short w = listRect[2];
        final short h = listRect[3];
        if (ListWidget.getCount("treasureList") <= 0) {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText((!RoleManager.garrisonLoading && !RoleManager.RefershFlag) ? TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null) : TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), x + 5, y + 10, 8321219, 0, 0);
        }
        else {
            UiState.beginBuffer(true);
            ListWidget.drawScrollBar("treasureList", x + w, y, h);
            // The row height is metrics[5] split evenly across the rows, minus 3 for the gap, e.g.
            // 300 over 5 rows gives 57. This relies on every row being added with the same height.
            final int h2 = ListWidget.getBounds("treasureList")[5] / ListWidget.getCount("treasureList") - 3;
            final short start_Y = ListWidget.getBounds("treasureList")[4];
            final int[] clip = GraphicsFacade.getClipBounds();
            // Clipping starts 3 pixels above the list so the selection frame, drawn 3 above a row,
            // still shows. The previous clip is restored after the loop so later drawing is not
            // clipped.
            GraphicsFacade.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getCount("treasureList"); ++i) {
                final int index = i;
                final int item_Y = ListWidget.getItemY("treasureList", index);
                // Only rows overlapping the viewport are drawn. Row positions are shifted by the
                // scroll offset start_Y.
                if (item_Y + h2 - start_Y > 0 && item_Y - start_Y <= h) {
                    boolean flag = false;
                    if (ListWidget.getSelected("treasureList") == index && RoleManager.treasureListMode == 0) {
                        flag = true;
                    }
                    TipDialog.drawPanel9(5, x, y + item_Y - start_Y, w - 5, h2);
                    final short icon = TipDialog.resolveIcon(ItemConfig.getIconId(RoleManager.treasureItemIds[index]), 0);
                    int icon_w = ResHub.getImageWidth(icon, 0);
                    int icon_h = ResHub.getImageHeight(icon, 0);
                    // missing icon: reserve a default 48x48 slot
                    if (icon == -1) {
                        icon_w = 48;
                        icon_h = 48;
                    }
                    ResHub.drawRes(icon, x + 5, y + item_Y - start_Y + (h2 - icon_h) / 2, 0);
                    TipDialog.drawTextLine(ItemConfig.getName(RoleManager.treasureItemIds[index]), x + 5 + 5 + icon_w, y + item_Y - start_Y + (h2 - icon_h) / 2, 0, 15204202);
                    // The count source must follow the same id mapping as flushTreasureList so
                    // index points into the matching array. Id 0 uses all items, id 5 uses type 5,
                    // and any other id n uses type n-1.
                    if (RoleManager.lastTreasureListId == 0) {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCounts()[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    else if (RoleManager.lastTreasureListId == 5) {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCountsByType(5)[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    else {
                        TipDialog.drawTextLine(new StringBuilder().append(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", null)).append(FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[index]).toString(), x + 5 + 5 + icon_w, y + item_Y - start_Y + icon_h - RoleManager.lineHeight, 0, 15204202);
                    }
                    if (flag) {
                        TipDialog.drawPanel9(3, x - 2, y + item_Y - 3 - start_Y, w - 5 + 4, h2 + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTreasurePop() {
        TipDialog.drawPanel9(4, MenuManager.getBounds("treasurepop")[0] - 10, MenuManager.getBounds("treasurepop")[1] - 10, MenuManager.getBounds("treasurepop")[2] + 20, MenuManager.getBounds("treasurepop")[3] + 20);
        MenuManager.drawList("treasurepop", true, false);
    }

    public static void drawTrends() {
        // Even types 0 to 12 all go to drawCommon with the same value. Types 14 and 22 draw
        // nothing, and so does any type not listed.
        if (RoleManager.cityType == 0) {
            drawCommon(0);
        }
        else if (RoleManager.cityType == 2) {
            drawCommon(2);
        }
        else if (RoleManager.cityType == 4) {
            drawCommon(4);
        }
        else if (RoleManager.cityType == 6) {
            drawCommon(6);
        }
        else if (RoleManager.cityType == 8) {
            drawCommon(8);
        }
        else if (RoleManager.cityType == 10) {
            drawCommon(10);
        }
        else if (RoleManager.cityType == 12) {
            drawCommon(12);
        }
        else if (RoleManager.cityType == 14) {}
        else if (RoleManager.cityType == 16) {
            // With a single city the item list is not drawn.
            if (CityData.getCityIds().length != 1) {
                FiefPanel.drawItemList2();
            }
        }
        else if (RoleManager.cityType == 22) {}
        else if (RoleManager.cityType == 28) {
            FiefPanel.drawMilitaryPanel();
        }
    }

    public static void drawprofood(final int panel_id, final int left, final int top, final int w, final int h) {
        boolean item_flag = false;
        // A row is highlighted only when focus is on area 0 and it is the selected fief.
        if (RoleManager.focusArea == 0 && RoleManager.selectedFiefIndex == panel_id) {
            item_flag = true;
        }
        final int index = CityData.indexOf(RoleManager.fiefIds[panel_id]);
        final short icon = TipDialog.resolveIcon(CityData.getBuildingIcon(2, CityData.getLevel(index)), 0);
        final int icon_h = ResHub.getImageHeight(icon, 0);
        final int icon_w = ResHub.getImageWidth(icon, 0);
        // The icon is centred vertically in the row. The second text line sits one font height
        // below the first.
        ResHub.drawRes(icon, left, (h - icon_h) / 2 + top, 0);
        TipDialog.drawTextLine(CityData.getCityName(index), left + 5 + icon_w, top + (h - icon_h) / 2, 0, item_flag ? 8321219 : 8421504);
        TipDialog.drawTextLine(new StringBuilder().append(CityData.getFoodOutput(index)).append("/").append(TextRes.get(1785, "di_\u6807\u9898\u65f6", null)).toString(), left + 5 + icon_w, top + (h - icon_h) / 2 + GraphicsFacade.getFontHeight(), 0, item_flag ? UiState.palette[0] : 8421504);
    }

    public static void drawpromoney(final int panel_id, final int left, final int top, final int w, final int h) {
        boolean item_flag = false;
        if (RoleManager.focusArea == 0 && RoleManager.selectedFiefIndex == panel_id) {
            item_flag = true;
        }
        final int index = CityData.indexOf(RoleManager.fiefIds[panel_id]);
        final short icon = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityData.getLevel(index)), 0);
        final int icon_h = ResHub.getImageHeight(icon, 0);
        final int icon_w = ResHub.getImageWidth(icon, 0);
        ResHub.drawRes(icon, left, (h - icon_h) / 2 + top, 0);
        TipDialog.drawTextLine(CityData.getCityName(index), left + 5 + icon_w, top + (h - icon_h) / 2, 0, item_flag ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(new StringBuilder().append(CityData.getCoinOutput(index)).append("/").append(TextRes.get(1785, "di_\u6807\u9898\u65f6", null)).toString(), left + 5 + icon_w, top + (h - icon_h) / 2 + GraphicsFacade.getFontHeight(), 0, item_flag ? UiState.palette[0] : 8421504);
    }

    public static void refreshExpelList() {
        // Without item names the existing list is left untouched.
        if (CityMenu.itemNames == null) {
            return;
        }
        final int h = TipDialog.getFrameHeight(8);
        ListWidget.remove("expellist");
        // Row height is three font lines with a floor of 60: a 16-pixel font gives 60, a 24-pixel
        // font gives 72.
        RoleManager.listItemHeight = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listItemHeight < 60) {
            RoleManager.listItemHeight = 60;
        }
        if (ListWidget.create("expellist", new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - h - 15) }) == 0) {
            for (int i = 0; i < RoleManager.expelCount; ++i) {
                ListWidget.addRow("expellist", RoleManager.listItemHeight);
            }
        }
        ListWidget.setSelected("expellist", 0);
    }

    static void loadEffectData(final String path) {
        final long l_time = GameFlow.serverClock();
        // The count is a signed byte, so a value above 127 comes out negative and the array
        // allocations below throw.
        final byte size = DataReader.readByte(path);
        RoleManager.effectDurations = new long[size];
        RoleManager.effectIds = new short[size];
        RoleManager.effectNames = new String[size];
        RoleManager.effectEndTimes = new long[size];
        RoleManager.effectKinds = new byte[size];
        for (int i = 0; i < size; ++i) {
            RoleManager.effectIds[i] = DataReader.readShort(path);
            RoleManager.effectKinds[i] = DataReader.readByte(path);
            RoleManager.effectNames[i] = DataReader.readString(path);
            RoleManager.effectDurations[i] = DataReader.readLong(path);
            // The second long is read only when the duration is not -1, so the record layout
            // depends on that value. A duration of -1 means no end time, and its end time stays 0.
            // Otherwise the end time is the server clock at load plus the stored remainder, e.g.
            // clock 1000 plus 300 gives 1300.
            if (RoleManager.effectDurations[i] != -1L) {
                RoleManager.effectEndTimes[i] = l_time + DataReader.readLong(path);
            }
        }
        final int title_size = DataReader.readByte(path);
        RoleManager.titleEnabled = new boolean[title_size];
        RoleManager.titleKeys = new String[title_size];
        // Only three title labels exist, so an enabled title at index 3 or higher has no label and
        // the copy loop below would throw.
        final String[] titleNames = { TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", null), TextRes.get(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null), TextRes.get(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null) };
        for (int j = 0; j < title_size; ++j) {
            RoleManager.titleEnabled[j] = DataReader.readBoolean(path);
            RoleManager.titleKeys[j] = DataReader.readString(path);
        }
        int count = 0;
        // Count the enabled titles first so the packed arrays are sized exactly. Then copy keys
        // and labels in their original order, e.g. flags {true, false, true} give keys and labels
        // from slots 0 and 2.
        for (int k = 0; k < RoleManager.titleEnabled.length; ++k) {
            if (RoleManager.titleEnabled[k]) {
                ++count;
            }
        }
        RoleManager.dramaTexts = new String[count];
        RoleManager.enabledTitleLabels = new String[count];
        int index = 0;
        for (int l = 0; l < RoleManager.titleEnabled.length; ++l) {
            if (RoleManager.titleEnabled[l]) {
                RoleManager.dramaTexts[index] = RoleManager.titleKeys[l];
                RoleManager.enabledTitleLabels[index] = titleNames[l];
                ++index;
            }
        }
    }

    static void refreshGarrisonList() {
        final int icon_h = ResHub.getImageHeight(2468, 0);
        if (FiefPanel.garrisonIds == null) {
            return;
        }
        final int h = TipDialog.getFrameHeight(8);
        RoleManager.listItemHeight = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listItemHeight < 60) {
            RoleManager.listItemHeight = 60;
        }
        // The list leaves two icon heights plus 50 pixels above it, and three icon heights plus
        // the bar below it.
        final short[] list_rect = { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + icon_h * 2 + 20 + 25 + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - h - 10 - 25 - icon_h * 3) };
        ListWidget.remove("garrisonlist");
        ListWidget.create("garrisonlist", list_rect);
        for (int i = 0; i < FiefPanel.garrisonIds.length; ++i) {
            ListWidget.addRow("garrisonlist", RoleManager.listItemHeight);
        }
        ListWidget.setSelected("garrisonlist", 0);
        // A rebuilt garrison list always starts at the top, with row 0 selected and scroll at 0.
        RoleManager.selectedRow = 0;
        RoleManager.garrisonScroll = 0;
    }

    public static void flushTreasureList() {
        ListWidget.clearRows("treasureList");
        RoleManager.treasureItemIds = null;
        if (RoleManager.lastTreasureListId == 5) {
            RoleManager.treasureItemIds = FriendList.getIdsByType(5);
            if (RoleManager.treasureItemIds != null) {
                for (int i = 0; i < FriendList.getIdsByType(5).length; ++i) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        else if (RoleManager.lastTreasureListId == 0) {
            RoleManager.treasureItemIds = FriendList.getIds();
            if (RoleManager.treasureItemIds != null) {
                for (int i = 0; i < RoleManager.treasureItemIds.length; ++i) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        else {
            RoleManager.treasureItemIds = FriendList.getIdsByType(RoleManager.lastTreasureListId - 1);
            if (RoleManager.treasureItemIds != null) {
                for (int j = 0; j < FriendList.getIdsByType(RoleManager.lastTreasureListId - 1).length; ++j) {
                    ListWidget.addRow("treasureList", 60);
                }
            }
        }
        // Normally the selection goes back to row 0. Right after a use request it is kept once,
        // and the flag is cleared.
        if (!RoleManager.resultShown) {
            ListWidget.setSelected("treasureList", 0);
        }
        else {
            RoleManager.resultShown = false;
        }
        // The saved index is clamped to the last row. An empty list gives -1.
        if (RoleManager.lastTreasureListId == 0) {
            if (RoleManager.savedTreasureIndex > RoleManager.treasureItemIds.length - 1) {
                ListWidget.setSelected("treasureList", RoleManager.treasureItemIds.length - 1);
            }
            else {
                ListWidget.setSelected("treasureList", RoleManager.savedTreasureIndex);
            }
        }
        else if (RoleManager.savedTreasureIndex > RoleManager.treasureItemIds.length - 1) {
            ListWidget.setSelected("treasureList", RoleManager.treasureItemIds.length - 1);
        }
        else {
            ListWidget.setSelected("treasureList", RoleManager.savedTreasureIndex);
        }
        if (pendingEquipId != 0) {
            if (pendingEquipId == 1) {
                RoleManager.treasureListMode = 0;
            }
            else {
                RoleManager.treasureListMode = 0;
            }
        }
    }

    static void refreshRoleStatusList() {
        // The selection is read before reset so it can be restored once the rows are rebuilt.
        int selected = ListWidget.getSelected("roleStatusList");
        ListWidget.remove("roleStatusList");
        ListWidget.create("roleStatusList", new short[] { RoleManager.buttonIdsC[0], RoleManager.buttonIdsC[1], (short)(RoleManager.buttonIdsC[2] - 10), RoleManager.buttonIdsC[3] });
        // With no effect data loaded, the list is recreated with no rows and the counters keep
        // their old values.
        if (RoleManager.effectDurations != null) {
            RoleManager.activeEffectCount = 0;
            int count = RoleManager.effectDurations.length;
            if (RoleManager.titleEnabled != null) {
                for (int i = 0; i < RoleManager.titleEnabled.length; ++i) {
                    if (RoleManager.titleEnabled[i]) {
                        ++count;
                    }
                }
            }
            else {
                count = RoleManager.effectDurations.length;
            }
            RoleManager.effectTotalCount = count;
            // title rows come first, effect rows after them
            for (int j = 0; j < count; ++j) {
                int item_height = GraphicsFacade.getFontHeight();
                // Title rows occupy the first slots and effect rows follow. For example, 2 enabled
                // titles and 3 effects give count 5, with rows 0-1 as titles and rows 2-4 mapping
                // to effect indexes 0-2. Only effects with time left get the taller row and count
                // as active.
                if (j < count - RoleManager.effectDurations.length) {
                    item_height += 12;
                }
                else {
                    final int index = j - (count - RoleManager.effectDurations.length);
                    // This lookup has side effects: building the layout can mark effects as
                    // expired and set effectExpiredFlag.
                    if (getEffectRemainTime(RoleManager.effectIds[index]) > 0L) {
                        item_height += RoleManager.lineHeight + 18;
                        ++RoleManager.activeEffectCount;
                    }
                    else {
                        item_height += 12;
                    }
                }
                ListWidget.addRow("roleStatusList", item_height);
            }
            if (selected >= 0) {
                ListWidget.setSelected("roleStatusList", selected);
            }
        }
    }

    /**
     * Returns 0 for an unknown id, for an effect with no end time, and for an expired effect. The
     * first call after expiry also rewrites the entry to -1, so -1 stands for both "never ends"
     * and "ended".
     */
    public static long getEffectRemainTime(final long effect_id) {
        for (int i = 0; i < RoleManager.effectIds.length; ++i) {
            if (effect_id == RoleManager.effectIds[i] && RoleManager.effectDurations[i] != -1L) {
                final long ret = RoleManager.effectEndTimes[i] - GameFlow.serverClock();
                // expired: mark the effect as ended
                if (ret < 0L) {
                    RoleManager.effectDurations[i] = -1L;
                    RoleManager.effectEndTimes[i] = 0L;
                    RoleManager.effectExpiredFlag = true;
                    return 0L;
                }
                return ret;
            }
        }
        return 0L;
    }

    static int handleTreasureInput() {
        int flag = 0;
        boolean isSelectOnce=false;
        // citySayFlag holds the focused option: 0 for the first button, 2 for the second option, 1
        // for the third option. The value 4 hands input to the info gauge.
        final int state = TipDialog.checkTimer();
        if (state == 0) {
            if ( !hasSecondOption) {
                GaugeRegistry.handleInput(infoPanelId, 3);
            }
            else if (hasThirdOption && autoShowEquip) {
                // The gauge runs in mode 3 only while citySayFlag is 4. Because && binds tighter
                // than ||, a result of 2 always returns focus to option 1. The values[3] >=
                // values[7] check applies only while the flag is 4.
                final int process_result = GaugeRegistry.handleInput(infoPanelId, (citySayFlag == 4) ? 3 : 2);
                if (process_result == 2 || GaugeRegistry.getValues(infoPanelId)[3] >= GaugeRegistry.getValues(infoPanelId)[7] && citySayFlag == 4) {
                    citySayFlag = 1;
                }
                if (citySayFlag == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    citySayFlag = 4;
                    ViewBridge.resetInput();
                }
            }
            else {
                final int process_result = GaugeRegistry.handleInput(infoPanelId, (citySayFlag == 4) ? 3 : 2);
                if (process_result == 2 || GaugeRegistry.getValues(infoPanelId)[3] >= GaugeRegistry.getValues(infoPanelId)[7] && citySayFlag == 4) {
                    citySayFlag = 2;
                }
                if (citySayFlag == 2 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                    citySayFlag = 4;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.pressKey(1, RoleManager.citySayButton[0], RoleManager.citySayButton[1], RoleManager.citySayButton[2], RoleManager.citySayButton[3]) || ViewBridge.isKeyDown(262144)) {
                citySayFlag = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (RoleManager.hasSecondOption && ViewBridge.pressKey(1, RoleManager.equipRect[0], RoleManager.equipRect[1], RoleManager.equipRect[2], RoleManager.equipRect[3])) {
                citySayFlag = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (RoleManager.hasThirdOption && RoleManager.autoShowEquip && (ViewBridge.pressKey(1, RoleManager.thirdOptionRect[0], RoleManager.thirdOptionRect[1], RoleManager.thirdOptionRect[2], RoleManager.thirdOptionRect[3]) || ViewBridge.isKeyDown(131072))) {
                citySayFlag = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // With three options, key 1 cycles 1 to 0 to 2 to 1. With two, it toggles between 0
            // and 2.
            if (ViewBridge.isKeyDown(1)) {
                if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                    if (citySayFlag == 1) {
                        citySayFlag = 0;
                    }
                    else if (citySayFlag == 0) {
                        citySayFlag = 2;
                    }
                    else if (citySayFlag == 2) {
                        citySayFlag = 1;
                    }
                }
                else if (citySayFlag == 2) {
                    citySayFlag = 0;
                }
                else if (citySayFlag == 0) {
                    citySayFlag = 2;
                }
                ViewBridge.resetInput();
            }
            // Key 2 moves 1 to 2 to 0 and leaves 0 in place. Without the third option, it only
            // moves 2 to 0.
            if (ViewBridge.isKeyDown(2)) {
                if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                    if (citySayFlag == 1) {
                        citySayFlag = 2;
                    }
                    else if (citySayFlag == 2) {
                        citySayFlag = 0;
                    }
                }
                else if (citySayFlag == 2) {
                    citySayFlag = 0;
                }
                ViewBridge.resetInput();
            }
            // Key 65536 confirms in the same way as view state 2.
            if (ViewBridge.isKeyDown(65536)) {
                isSelectOnce = true;
                ViewBridge.resetInput();
            }
        }
        // A selection made from the treasure pop reads the "treasure" list against all items.
        // Otherwise it reads "treasureList" against the filtered ids of the current page.
        if (isSelectOnce || state == 2) {
            if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
                if (citySayFlag == 0) {
                    if (RoleManager.fromTreasurePop) {
                        return flag;
                    }
                    RoleManager.pendingAction = 0;
                }
                else if (citySayFlag == 1) {
                    if (RoleManager.fromTreasurePop) {
                        // Item 31 is not sent as a use request. It switches to pending action 11
                        // and refreshes the role data instead.
                        if (FriendList.getIds()[ListWidget.getSelected("treasure")] == 31) {
                            RoleManager.pendingAction = 11;
                            refreshRoleData();
                        }
                        else {
                            setUseItemStatus(0);
                            reqUseItem(FriendList.getIds()[ListWidget.getSelected("treasure")]);
                            if (treasureListCount == 1) {
                                TipDialog.showWaiting(TextRes.get(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null));
                            } else {
                                TipDialog.showWaiting(TextRes.get(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                            }
                            // This keeps the next flushTreasureList from resetting the selection
                            // to row 0.
                            RoleManager.resultShown = true;
                        }
                    }
                    else if (RoleManager.treasureItemIds[ListWidget.getSelected("treasureList")] == 31) {
                        RoleManager.pendingAction = 11;
                        refreshRoleData();
                    }
                    else {
                        setUseItemStatus(0);
                        reqUseItem(RoleManager.treasureItemIds[ListWidget.getSelected("treasureList")]);
                        if (treasureListCount == 1) {
                            TipDialog.showWaiting(TextRes.get(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null));
                        } else {
                            TipDialog.showWaiting(TextRes.get(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                        }
                        RoleManager.resultShown = true;
                    }
                }
                else if (citySayFlag == 2) {
                    if (RoleManager.hasSecondOption) {
                        ListWidget.getSelected("treasure");
                        short item_id;
                        short count;
                        if (RoleManager.fromTreasurePop) {
                            final int select = ListWidget.getSelected("treasure");
                            item_id = FriendList.getIds()[select];
                            count = FriendList.getCounts()[select];
                        }
                        else {
                            final int select = ListWidget.getSelected("treasureList");
                            item_id = RoleManager.treasureItemIds[select];
                            if (RoleManager.lastTreasureListId == 0) {
                                count = FriendList.getCounts()[select];
                            }
                            else {
                                count = FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[select];
                            }
                        }
                        RoleManager.pendingAction = 4;
                        showDropMessage(0, item_id, count, -1L);
                    }
                    else {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                    }
                }
            }
            else if (citySayFlag == 0) {
                if (RoleManager.fromTreasurePop) {
                    RoleManager.autoShowEquip = true;
                    return flag;
                }
                RoleManager.autoShowEquip = true;
                RoleManager.pendingAction = 0;
            }
            else if (citySayFlag == 2) {
                if (RoleManager.hasSecondOption) {
                    ListWidget.getSelected("treasure");
                    short item_id;
                    short count;
                    if (RoleManager.fromTreasurePop) {
                        final int select = ListWidget.getSelected("treasure");
                        item_id = FriendList.getIds()[select];
                        count = FriendList.getCounts()[select];
                    }
                    else {
                        final int select = ListWidget.getSelected("treasureList");
                        item_id = RoleManager.treasureItemIds[select];
                        if (RoleManager.lastTreasureListId == 0) {
                            count = FriendList.getCounts()[select];
                        }
                        else if (RoleManager.lastTreasureListId == 5) {
                            count = FriendList.getCountsByType(5)[select];
                        }
                        else {
                            count = FriendList.getCountsByType(RoleManager.lastTreasureListId - 1)[select];
                        }
                    }
                    RoleManager.pendingAction = 4;
                    showDropMessage(0, item_id, count, -1L);
                }
                else {
                    TipDialog.showConfirm(TextRes.get(1849, "di_\u63d0\u793a\u4e22\u5f03", null));
                }
            }
        }
        // The early returns for option 0 from the treasure pop yield 0; every other path yields
        // -1.
        return -1;
    }

    static void drawMenuOptions() {
        final int off_x = TipDialog.layoutX + 5;
        drawSimplePopup((short)2545);
        final int cur_y = TipDialog.layoutX + 5;
        final int cur_x = TipDialog.layoutY + 10 + ResHub.getImageHeight(2545, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        TipDialog.drawPanel9(5, cur_y, cur_x, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - RoleManager.barHeight - 5 - 4);
        // Each button is highlighted when citySayFlag holds its code: 0, 2 or 1.
        TipDialog.drawCenteredIcon(RoleManager.citySayButton[0], RoleManager.citySayButton[1], 8, RoleManager.citySayButton[2], 2547, RoleManager.citySayFlag == 0);
        if (RoleManager.hasSecondOption) {
            TipDialog.drawCenteredIcon(RoleManager.equipRect[0], RoleManager.equipRect[1], 8, RoleManager.equipRect[2], 2865, RoleManager.citySayFlag == 2);
        }
        if (RoleManager.hasThirdOption && RoleManager.autoShowEquip) {
            // The icon choice tests the same treasureListCount == 1 condition that picks the
            // message after a use request.
            TipDialog.drawCenteredIcon(RoleManager.thirdOptionRect[0], RoleManager.thirdOptionRect[1], 8, RoleManager.thirdOptionRect[2], (RoleManager.treasureListCount == 1) ? 2899 : 2566, RoleManager.citySayFlag == 1);
        }
        // The info text is drawn shifted up by values[5] of the info gauge.
        final short offset = GaugeRegistry.getValues(RoleManager.infoPanelId)[5];
        TipDialog.drawOutlinedAreaText(RoleManager.dropString, cur_y + 5, cur_x + 5 - offset, cur_y + 5, cur_x + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, GaugeRegistry.getValues(RoleManager.infoPanelId)[3], UiState.palette[0], 0);
        GaugeRegistry.draw(RoleManager.infoPanelId, ScreenInfo.getWidth() + off_x - 10 - TipDialog.layoutX * 2 - 8 + 3, cur_x + 3, GaugeRegistry.getValues(RoleManager.infoPanelId)[3]);
    }

    public static void init() {
        // The order is fixed: destroy, build the main menu, select panel 0, and only then send the
        // request.
        destroy();
        initMainMenu();
        RoleManager.currentPanel = 0;
        UiState.setEnabledIfSmall(false);
        FriendList.sendRequest();
    }

    public static void initCityDetail() {
        RoleManager.cityDetailActive = false;
        CityMenu.MAX_ALPHA = 100;
        CityMenu.cityMode = 100;
        final long[] city_ids = RecordTable.getActiveIds();
        int own_count = 0;
        for (int i = 0; i < city_ids.length; ++i) {
            if (RecordTable.isOwn(RecordTable.getIds()[i])) {
                ++own_count;
            }
        }
        // With no owned records the panel switches to mode 7. Otherwise the owned ids are
        // collected into an exact-size array and mode 6 opens on page 0.
        if (own_count == 0) {
            RoleManager.panelMode = 7;
            initCitySay();
        }
        else {
            RoleManager.availableCityIds = new long[own_count];
            int index = 0;
            for (int j = 0; j < city_ids.length; ++j) {
                if (RecordTable.isOwn(RecordTable.getIds()[j])) {
                    RoleManager.availableCityIds[index] = RecordTable.getActiveIds()[j];
                    ++index;
                }
            }
            RoleManager.panelMode = 6;
            RoleManager.pageIndex = 0;
            initCityPanel();
        }
    }

    public static void initCityPanel() {
        RoleManager.cityPanelDirty = false;
        final int b_height = ResHub.getImageHeight(2784, 0);
        RoleManager.cityPageSize = 10;
        // Page count is the ceiling of the owned total over 10: 23 gives 3, 20 gives 2, 0 gives 0.
        if (RecordTable.getOwnIds().length % RoleManager.cityPageSize == 0) {
            RoleManager.cityPageCount = RecordTable.getOwnIds().length / RoleManager.cityPageSize;
        }
        else {
            RoleManager.cityPageCount = RecordTable.getOwnIds().length / RoleManager.cityPageSize + 1;
        }
        // With fewer than 10 owned records the page shows only that many rows, and none when there
        // are none.
        if (RoleManager.cityPageSize > RecordTable.getOwnIds().length) {
            RoleManager.cityPageSize = RecordTable.getOwnIds().length;
        }
        RoleManager.cityTotal = RecordTable.getOwnIds().length;
        final int b_w = RoleManager.margin * 8 + 40;
        final int s_w = RoleManager.margin * 2 + 40;
        final int s_h = TipDialog.getFrameHeight(8);
        // Four button slots of width s_w share the row with equal gaps, e.g. width 230 and s_w 50
        // give a gap of 6. Prev takes slot 0, back slot 1, next slot 2, and cityPanelRect sits at
        // the right edge.
        final int y_off = (TipDialog.layoutWidth - 10 - s_w * 4) / 3;
        RoleManager.cityPanelRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - s_w - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h, s_w, s_h };
        RoleManager.cityPrevRect = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        RoleManager.cityNextRect = new short[] { (short)(TipDialog.layoutX + 5 + s_w * 2 + y_off * 2), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        RoleManager.cityBackRect = new short[] { (short)(TipDialog.layoutX + 5 + s_w + y_off), (short)(TipDialog.layoutY + TipDialog.layoutHeight - 2 - s_h), (short)s_w, (short)s_h };
        ListWidget.remove("citylist");
        RoleManager.listItemHeight = GraphicsFacade.getFontHeight() * 3;
        if (RoleManager.listItemHeight < 60) {
            RoleManager.listItemHeight = 60;
        }
        // Rows are added only when create returns 0. The selection is still set to 0 either way.
        if (ListWidget.create("citylist", new short[] { (short)(TipDialog.layoutX + 5), (short)(b_height + TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - s_h - 10) }) == 0) {
            for (int j = 0; j < RoleManager.cityPageSize; ++j) {
                ListWidget.addRow("citylist", RoleManager.listItemHeight);
            }
        }
        ListWidget.setSelected("citylist", 0);
        RoleManager.cityPageIndex = 0;
        RoleManager.selectedRow = 0;
        ViewBridge.removeView("compage");
    }
	static String								selectedCityOwner;
	public static byte                 talentMode;
	static int                  itemTotalB;
	static final short          garrisonRoleCode         = 2720;
	static int[]          cmdButtonRect;
	static int[]          cmd1ButtonRect;
	static byte                 statePopKind;
	static short[]          tabRectTreasureList;
	static short[]          tabRectTreasurePop;
	static short[]          tabRectInfo;
	static short[]          tabRectMenu;
	static int                  armyTotalA;
	static int                  armyTotalB;
	/**
	 * Each pair becomes one button of the "role" widget, in this order.
	 */
	static final short[][] buttonIdPairs = new short[][]{
			{2170,2165},
			{2171,2166},
			{2172,2167},
			{2173,2168},
			{2129,2128}
	};
	static int dropCount = 0;
	/**
	 * Indexed by position; initExpelUp and initGarrisonUp use entries 2, 7, 8 and 9.
	 */
	static String[] buttonNames = new String[]{
			"popup_pro",//0
			"popup_in",//1
			"popup_return",//2
			"resouup_Garrison",//3
			"resouup_giveup",//4
			"resouup_back",//5
			"city_manager",//6
			"Garrison_expel",//7
			"Garrison_send",//8
			"expel_look",//9
	};
	/**
	 * Parallel to buttonNames: entry i holds the normal and pressed icons for buttonNames[i].
	 */
	static short[][] iconIdPairs = new short[][] {
			new short[] {2549,2549},//0
			new short[] {2942,2942},//1
			new short[] {2938,2938},//2
			new short[] {2544,2544},//3
			new short[] {2544,2544},//4
			new short[] {2933,2933},//5
			new short[] {2823,2823},//6
			new short[] {2934,2934},//7
			new short[] {3230,3230},//8
			new short[] {2933,2933},//9
	};
	public static String[] inputNames = new String[]{"bInput1"};
	private static final short[] cmdButtonIds = new short[] {2547,2570};
	static boolean armyEmpty = false;
	static int sumL = 0;
	static int sumO = 0;
	static int buildTotalA = 0;
	static int buildTotalB = 0;

	public static void initCitySay(){
		
		// Removing the old gauge first keeps a reopened panel from registering the key twice.
		GaugeRegistry.remove(cityInfoPanelKey);
		
		int buttonW = unitSize * 2 + 20 * 2;
		int buttonH = TipDialog.getFrameHeight(8);
		int textTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
		// Text runs from below the title image down to 20 pixels above the button row, e.g.
		// layoutY 20, layoutHeight 280, buttonH 30 and textTop 60 give 188.
		int textHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 20 - textTop;
		
		citySayButton = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		
		citySayFlag = 0;
		
		short[] textRect = new short[]{(short)(TipDialog.layoutX + 5), (short)(textTop + 5),
				(short)(ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short)textHeight};
		GaugeRegistry.register(cityInfoPanelKey, textRect);
		
		// Measured 10 pixels narrower than the text rect so wrapped lines fit inside its margin.
		int contentHeight = TipDialog.measureWrappedHeight(sayText, 
				ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10);
		
		// Scroll range is the rect width against the wrapped text height.
		GaugeRegistry.setRange(cityInfoPanelKey, textRect[2], contentHeight);
	}

	public static void initCommon(int mode) {
		int titleHeight = ResHub.getImageHeight(2470, 0);
		RoleManager.goldAmount	= 0;
		RoleManager.sumL = 0;
		RoleManager.taxAmount = 0;
		RoleManager.sumO = 0;
		RoleManager.buildTotalA = 0;
		RoleManager.buildTotalB = 0;
		RoleManager.armyTotalA = 0;
		RoleManager.armyTotalB = 0;
		RoleManager.fiefIds = CityData.getCityIds();
		int count = RoleManager.fiefIds.length;
		RoleManager.expelCount2 = 0;
		RoleManager.stockCount = 0;
		for (int i = 0; i < count; ++i) {
			final int cityIndex = CityData.indexOf(RoleManager.fiefIds[i]);
			if (mode == 0) {
				RoleManager.goldAmount += CityData.getBuildQueueCount(cityIndex);
				RoleManager.sumL += CityData.getBuildQueueMax(cityIndex);
			}
			else if (mode == 2) {
				RoleManager.taxAmount += CityData.getRecruitQueueCount(cityIndex);
				RoleManager.sumO += CityData.getRecruitQueueMax(cityIndex);
			}
			else if (mode == 4) {
				RoleManager.buildTotalA += CityData.getResearchQueueCount();
				RoleManager.buildTotalB += CityData.getResearchQueueMax();
			}
			else if (mode != 10 && mode != 12) {
				if (mode == 8) {
					RoleManager.armyTotalA += ArmyData.getIds(1).length;
				}
				else if (mode == 6) {
					RoleManager.armyTotalB += ArmyData.getIds(0).length;
				}
			}
		}
		if (mode == 4) {
			// armyEmpty reflects armyCount as it already stands; this method never sets armyCount.
			if (armyCount < 1) {
				RoleManager.armyEmpty = true;
			}
			else {
				RoleManager.armyEmpty = false;
			}
		}
		final int wideButtonW = unitSize * 8 + 20 * 2;
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.commonRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		ListWidget.remove(RoleManager.buildListKey);
		// Passed as the row height: three font lines, never under 60.
		RoleManager.listItemHeight = GraphicsFacade.getFontHeight() * 3;
		if (RoleManager.listItemHeight < 60) {
			RoleManager.listItemHeight = 60;
		}
		final short[] listRect = { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + titleHeight + 5 + 5),
				(short)(TipDialog.layoutWidth - 15),
				(short)(TipDialog.layoutBottom - 15 - buttonH - titleHeight - 15) };
		final int created = ListWidget.create(RoleManager.buildListKey, listRect);
		// Rows and the stock and expel sums are only added when the list is newly created;
		// otherwise expelCount2 and stockCount stay at the 0 set above.
		if (created == 0) {
			for (int row = 0; row < count; ++row) {
				ListWidget.addRow(RoleManager.buildListKey, RoleManager.listItemHeight);
				final int cityIndex = CityData.indexOf(RoleManager.fiefIds[row]);
				final int[] stocks = CityData.getSoldiers()[cityIndex];
				final int[] expels = CityData.getWoundedSoldiers()[cityIndex];
				int stockSum = 0;
				for (int j = 0; j < stocks.length; ++j) {
					stockSum += stocks[j];
				}
				int expelSum = 0;
				for (int k = 0; k < expels.length; ++k) {
					expelSum += expels[k];
				}
				RoleManager.expelCount2 += expelSum;
				RoleManager.stockCount += stockSum;
			}
		}
		ListWidget.setSelected(RoleManager.buildListKey, 0);
		RoleManager.selectedRow = 0;
		RoleManager.buildPanelMode = 0;
	}

	public static void initExpelFiel() {
		final int buttonW = unitSize * 2 + 20 * 2;
		// Four buttons share the bottom row with 5-pixel margins and three equal gaps, e.g.
		// layoutWidth 230 and buttonW 50 give (230 - 10 - 200) / 3 = 6.
		final int gap = (TipDialog.layoutWidth - 5 * 2 - buttonW * 4) / 3;
		long cityId;
		// For value 99 the city comes from CityMenu and also becomes currentRoleId; otherwise it
		// is looked up by selectedCity and currentRoleId is left alone.
		if (CityMenu.MAX_ALPHA == 99) {
			cityId = CityMenu.cityId4;
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		else {
			cityId = RecordTable.getIds()[RoleManager.selectedCity];
		}
		RecordTable.getRewards(cityId);
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.expelBounds1 = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelBounds2 = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelBounds3 = new int[] { TipDialog.layoutX + 5 + buttonW * 2 + gap * 2,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.expelTitlePos = new int[] { gap + (TipDialog.layoutX + 5 + buttonW),
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		refreshExpelList();
		RoleManager.selectedRow = 0;
		RoleManager.expelState = 1;
	}

	public static void initExpelUp() {
		// Integer division, so a 320-pixel-high screen gives 3 and any height above 960 gives 0;
		// this overwrites the shared unitHeight for every later user.
		RoleManager.unitHeight = 960 / screenHeight;
		// Room for five rows although only two lines are added.
		final int menuHeight = (TipDialog.getFrameHeight(7) + RoleManager.unitHeight + 5) * 5;
		final int menuWidth = unitSize * 2 + 50 + 10;
		String owner;
		if (CityMenu.MAX_ALPHA == 99) {
			owner = CityMenu.cityOwner2;
		}
		else {
			owner = RecordTable.getLabel(RoleManager.currentRoleId);
		}
		TextItemStore.addIconItem(	RoleManager.buttonNames[7], 7, iconIdPairs[7][0],
				iconIdPairs[7][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[9], 7, iconIdPairs[9][0],
				iconIdPairs[9][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[2], 7, iconIdPairs[2][0],
				iconIdPairs[2][1], "", unitSize * 2 + 50);
		// The old menu is dropped first so a reopen rebuilds it.
		MenuManager.removeList( RoleManager.garrisonListKey, false);
		if (MenuManager.addMenu( RoleManager.garrisonListKey, (	RoleManager.screenWidth - menuWidth) / 2,
				(RoleManager.screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			// A matching owner only gets the view entry; anyone else gets the expel entry.
			if (owner.equals(CityMenu.dataDescriptions3[RoleManager.expelIndex])) {
				MenuManager.addLine(RoleManager.garrisonListKey,	 RoleManager.buttonNames[9]);/*=="查看"*/
			}
			else {
				MenuManager.addLine(RoleManager.garrisonListKey, RoleManager.buttonNames[7]);/*=="免除"*/
			}
			MenuManager.addLine(RoleManager.garrisonListKey,	RoleManager.buttonNames[2]);/*=="返回*/
		}
		// No line starts highlighted.
		MenuManager.clearCursor(RoleManager.garrisonListKey);
	}

	public static void initFiefState() {
		int index = 0;
		RoleManager.panelWidth = TipDialog.layoutWidth - 10;
		// Bottom limit for the status list, leaving room for the bar at the foot of the dialog.
		RoleManager.pendingCount = TipDialog.layoutBottom - 15 - 				RoleManager.barHeight;
		final int statusCount = (fiefKind == 1) ? CityData.getCoinBoostCount() : CityData.getFoodBoostCount();
		// One name per status plus a trailing "return", e.g. 3 statuses give open0, open1, open2,
		// return.
		final String[] array = new String[statusCount + 1];
		for (int i = 0; i < array.length; ++i) {
			array[i] = ((i == array.length - 1) ? "return" : ("open" + i));
		}
		ListWidget.remove("status");
		if (ListWidget.create("status", new short[] {
			(short)(TipDialog.layoutX + 5),
			(short)(TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight()),
			(short)RoleManager.panelWidth,
			(short)(RoleManager.pendingCount - 10 - GraphicsFacade.getFontHeight())
		}) == 0) {
			for (int j = 0; j < array.length; ++j) {
				ListWidget.addRow("status",UiState.lineHeight);
			}
		}
		TextItemStore.removeItem("status");
		MenuManager.removeList("status",true);
		for (int k = 0; k < array.length - 1; ++k) {
			TextItemStore.addIconItem(array[k], 8, 2566, 2566, "", RoleManager.buttonWidth);
		}
		TextItemStore.addIconItem(array[array.length - 1], 8, 2547, 2547, "",
				RoleManager.buttonWidth);
		if (MenuManager.addList("status") == 0) {
			final int buttonX = TipDialog.layoutX + RoleManager.panelWidth - RoleManager.buttonWidth;
			int listTop = ListWidget.getBounds("status")[1];
			final short scrollOffset = ListWidget.getBounds("status")[4];
			// With hasTimer set, each later button drops one more font height, so the shift
			// accumulates down the list.
			for (; index < array.length - 1; index++) {
				final int rowY = ListWidget.getItemY("status", index);
				// Row y is made absolute by adding the list top and taking off its scroll offset,
				// kept in bounds[4].
				MenuManager.addPositionedLine("status", array[index], buttonX, rowY + listTop - scrollOffset);
				if (hasTimer) {
					listTop += GraphicsFacade.getFontHeight();
				}
			}
			// The return button is pinned to the dialog bottom rather than to a list row.
			MenuManager.addPositionedLine("status", array[array.length - 1], buttonX,
					TipDialog.layoutY + TipDialog.layoutHeight - 5 - RoleManager.barHeight);
		}
	}

	public static void initGarriManage() {
		// Only value 96 takes the city from CityMenu; otherwise currentRoleId and cityName keep
		// their previous values.
		if (CityMenu.MAX_ALPHA == 96) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		final int buttonW = unitSize * 2 + 20 * 2;
		// The left button is 40 pixels wider than the right one.
		final int wideButtonW = unitSize * 2 + 20 * 4;
		final int titleHeight = ResHub.getImageHeight(2468, 0);
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.garriBoundsMid = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 5, buttonW, buttonH };
		RoleManager.garriBoundsTop = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - 5, wideButtonW, buttonH };
		// Sits at the right edge just below the title image, not on the bottom button row.
		RoleManager.garriBoundsBottom = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5, titleHeight + (TipDialog.layoutCenterY + 5 + 5) + 5, buttonW,
				buttonH };
		refreshGarrisonList();
	}

	public static void initGarrisonUp() {
		RoleManager.unitHeight = 960 / screenHeight;
		final int menuHeight = (TipDialog.getFrameHeight(7) + RoleManager.unitHeight + 5) * 5;
		final int menuWidth = unitSize * 2 + 50 + 10;
		TextItemStore.addIconItem(	RoleManager.buttonNames[7], 7, iconIdPairs[7][0],
				iconIdPairs[7][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[8], 7, iconIdPairs[8][0],
				iconIdPairs[8][1], "", unitSize * 2 + 50);
		TextItemStore.addIconItem(	RoleManager.buttonNames[2], 7, iconIdPairs[2][0],
				iconIdPairs[2][1], "", unitSize * 2 + 50);
		MenuManager.removeList( RoleManager.garrisonListKey, false);
		if (MenuManager.addMenu( RoleManager.garrisonListKey, (	RoleManager.screenWidth - menuWidth) / 2,
				(RoleManager.screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			// Expel is offered when the player's name differs from the selected garrison title,
			// send when it matches.
			if (!Role.getName().equals(FiefPanel.garrisonTitles[RoleManager.selectedCity])) {
				MenuManager.addLine(RoleManager.garrisonListKey,RoleManager.buttonNames[7]);/*==" 免除"*/
			}
			else {
				MenuManager.addLine(RoleManager.garrisonListKey, RoleManager.buttonNames[8]);/*==" 派遣"*/
			}
			MenuManager.addLine(RoleManager.garrisonListKey,	 RoleManager.buttonNames[2]);/*=="返回"*/
		}
		MenuManager.clearCursor(RoleManager.garrisonListKey);
	}

	public static void initHomeDown() {
		// Only value 94 takes the city from CityMenu.
		if (CityMenu.MAX_ALPHA == 94) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
		}
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		final int innerWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
		RoleManager.cmd1ButtonRect = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		// Right-aligned inside the inner width, which drops both side margins and 10 more.
		RoleManager.cmdButtonRect = new int[] {
				innerWidth + TipDialog.layoutX + 5 - buttonW,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		MenuManager.addList(RoleManager.homeDownKey);
		final int inputWidth = TipDialog.layoutWidth - 10;
		// Two text lines plus 5 pixels.
		final int inputHeight = GraphicsFacade.getFontHeight() * 2 + 5;
		TextItemStore.addTextItem(RoleManager.inputNames[0], inputWidth, inputHeight);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, RoleManager.inputNames[0],
				TipDialog.layoutX, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2);
		// Each item is registered before the positioned line that names it, and takes its width
		// from the rect built above.
		TextItemStore.addIconItem("cmd", 8, cmdButtonIds[0], cmdButtonIds[0], null, RoleManager.cmdButtonRect[2]);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, "cmd", RoleManager.cmdButtonRect[0],
				RoleManager.cmdButtonRect[1]);
		TextItemStore.addIconItem("cmd1", 8, cmdButtonIds[1], cmdButtonIds[1], null, RoleManager.cmd1ButtonRect[2]);
		MenuManager.addPositionedLine(RoleManager.homeDownKey, "cmd1", RoleManager.cmd1ButtonRect[0],
				RoleManager.cmd1ButtonRect[1]);
		RoleManager.homeDownState = 0;
	}

	public static void initInfo() {
	}

	public static void initInfoPro(final int fiefIndex) {
		// Mode is set before the fief list is built; dragging is enabled only after.
		RoleManager.panelMode = MODE_LIST;
		initInfoProFief(fiefIndex);
		UiState.dragging = true;
	}

	public static void initInfoProFief(final int fiefIndex) {
		RoleManager.coinTotal = 0;
		RoleManager.itemTotalB = 0;
		// the argument is the kind (1 产钱, 2 产粮) the page's caption, totals and 使用 request read as fiefKind
		RoleManager.fiefKind = fiefIndex;
		RoleManager.fiefIds = CityData.getCityIds();
		final int count = RoleManager.fiefIds.length;
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		final int titleHeight = ResHub.getImageHeight(2468, 0);
		// The list starts below the 32-pixel header plus the title image.
		RoleManager.listHeight = RoleManager.headerHeight + titleHeight;
		RoleManager.itemsBoundsTop = new int[] {TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		RoleManager.itemsBoundsBottom = new int[] { TipDialog.layoutX + 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH };
		ListWidget.remove("itemlists");
		RoleManager.listItemHeight = GraphicsFacade.getFontHeight() * 3;
		if (RoleManager.listItemHeight < 60) {
			RoleManager.listItemHeight = 60;
		}
		final short[] listRect = {(short)( TipDialog.layoutX + 5),(short)(
				TipDialog.layoutCenterY + RoleManager.listHeight + 5), (short)(
				TipDialog.layoutWidth - 15),(short)( TipDialog.layoutBottom - 15 - buttonH - titleHeight - 25 - 15) };
		// coinTotal and itemTotalB only grow when the list is newly created; otherwise they keep
		// the 0 set at the top.
		if (ListWidget.create("itemlists", listRect) == 0) {
			for (int row = 0; row < count; ++row) {
				final int cityIndex = CityData.indexOf(RoleManager.fiefIds[row]);
				RoleManager.coinTotal += CityData.getCoinOutput(cityIndex);
				RoleManager.itemTotalB += CityData.getFoodOutput(cityIndex);
				ListWidget.addRow("itemlists", RoleManager.listItemHeight);
			}
		}
		ListWidget.setSelected("itemlists", 0);
		RoleManager.selectedRow = 0;
		RoleManager.fiefSubState = 0;
	}

	public static void initInfoResoPanel() {
		RoleManager.dropCount = Role.getMineNum();
		RoleManager.resourceIds = FriendModule.getResourceIds();
		final int buttonW = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		RoleManager.resourceBounds = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonH, buttonW, buttonH };
		// A null id array counts as zero resources.
		if (RoleManager.resourceIds == null) {
			RoleManager.resourceCount = 0;
		}
		else {
			RoleManager.resourceCount = RoleManager.resourceIds.length;
		}
		loadResourceList();
		RoleManager.resourceSelState = 1;
		RoleManager.selectedRow = 0;
	}

	public static void initInfoResource() {
		RoleManager.panelMode = 2;
		ExpeditionPanel.openPanel();
	}

	public static void initMainMenu() {
		RoleManager.dropCount = Role.getMineNum();
		final int height = ResHub.getImageHeight(1876, 0);
		final short[] computeDisplaySize = UiState.computeDisplaySize();
		final short displayWidth = computeDisplaySize[0];
		final short displayHeight = computeDisplaySize[1];
		// Centered display rect; B insets it 10 on each side and 35 at top and bottom, C insets B
		// by 5 more and drops below the title image. A 220x300 display on 240x320 with a 20-pixel
		// title gives A {10,10,220,300}, B {20,45,200,230}, C {25,70,190,200}.
		RoleManager.buttonIdsA = new short[] { (short)((RoleManager.screenWidth - displayWidth) / 2),
				(short)((RoleManager.screenHeight - displayHeight) / 2), (short)displayWidth, (short)displayHeight };
		RoleManager.buttonIdsB = new short[] { (short)( RoleManager.buttonIdsA[0] + 10),
				(short)(RoleManager.buttonIdsA[1] + 35), (short)(
				RoleManager.buttonIdsA[2] - 20),
				(short)(RoleManager.buttonIdsA[3] - 70) };
		RoleManager.buttonIdsC = new short[] { (short)( RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		final int cellHeight = TipDialog.getFrameHeight(8);
		// One button-sized rect right-aligned 2 pixels inside B and placed 3 pixels below it.
		RoleManager.backgroundRect = new short[] {
				(short)(RoleManager.buttonIdsB[0] + RoleManager.buttonIdsB[2]
					- (unitSize * 2 + 20 * 2) - 2),
				(short)(RoleManager.buttonIdsB[1] +RoleManager.buttonIdsB[3] + 3),
				(short)(unitSize * 2 + 20 * 2), (short)cellHeight };
		WidgetManager.remove("role");
		WidgetManager.create("role", RoleManager.buttonIdsB);
		for(int j = 0;j < RoleManager.buttonIdPairs.length;j++) {
			WidgetManager.addTab("role", RoleManager.buttonIdPairs[j], null);
		}
		RoleManager.infoSelect = 0;
		// -1 means no tab chosen yet.
		RoleManager.tabIndex = -1;
		AchievementScreen.ownListRequestPending = true;
		AchievementScreen.titleListRequestPending = true;
		UiState.layoutButton();
	}

	public static void initState() {
		RoleManager.currentPanel = 6;
	}

	public static void initStatePop(final int statePopKind) {
		// The kind is cut to a byte before the checks below, so 256 is treated as kind 0.
		RoleManager.statePopKind = (byte)statePopKind;
		short[] pressedIds;
		short[] iconIds;
		String[] array3;
		if (RoleManager.statePopKind == 0) {
			array3 = new String[] { "stateopen", "statereturn" };
			iconIds = new short[] { 2957, 2938 };
			pressedIds = new short[] { 2957, 2938 };
		}
		else if (RoleManager.statePopKind == 1) {
			array3 = new String[] { "statedelay", "statecancel", "statereturn" };
			iconIds = new short[] { 2959, 2937, 2938 };
			pressedIds = new short[] { 2959, 2937, 2938 };
		}
		else if (RoleManager.statePopKind == 2) {
			array3 = new String[] { "statedelay", "statereturn" };
			iconIds = new short[] { 2959, 2938 };
			pressedIds = new short[] { 2959, 2938 };
		} else if (RoleManager.statePopKind == 3) {
			array3 = new String[] { "drenation", "statereturn" };
			pressedIds = new short[] { 3316, 2938 };
			iconIds = new short[] { 3316, 2938 };
		} else {
			pressedIds = null;
			iconIds = null;
			array3 = null;
		}
		// statePopKind must be 0 to 3; any other kind leaves array3 null and this line throws
		// NullPointerException.
		final int menuHeight = array3.length * (TipDialog.getFrameHeight(7) + 10);
		final int menuWidth = RoleManager.unitSize * 2 + 20 * 2 + 10;
		// Old items are removed before re-adding so each name is registered once.
		MenuManager.removeList("statepop", true);
		for (int i = 0; i < array3.length; ++i) {
			TextItemStore.removeItem(array3[i]);
		}
		for (int j = 0; j < array3.length; ++j) {
			// Each button's width matches the menu width.
			TextItemStore.addIconItem(array3[j], 7, iconIds[j], pressedIds[j], "", menuWidth);
		}
		if (MenuManager.addMenu("statepop", (RoleManager.screenWidth - menuWidth) / 2, (screenHeight - menuHeight) / 2, menuWidth, menuHeight) == 0) {
			for (int k = 0; k < array3.length; ++k) {
				MenuManager.addLine("statepop", array3[k]);
			}
		}
	}

	public static void initTabInfo() {
		final int height = ResHub.getImageHeight(1876, 0);
		final short[] computeDisplaySize = UiState.computeDisplaySize();
		final short displayWidth = computeDisplaySize[0];
		final short displayHeight = computeDisplaySize[1];
		RoleManager.buttonIdsA = new short[] { (short)((RoleManager.screenWidth - displayWidth) / 2),
				(short)((RoleManager.screenHeight - displayHeight) / 2), (short)displayWidth, (short)displayHeight };
		RoleManager.buttonIdsB = new short[] { (short)( RoleManager.buttonIdsA[0] + 10),
				(short)(RoleManager.buttonIdsA[1] + 35),
				(short)(RoleManager.buttonIdsA[2] - 20),
				(short)(RoleManager.buttonIdsA[3] - 70) };
		RoleManager.buttonIdsC = new short[] { (short)(RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		RoleManager.buttonIdsC = new short[] { (short)(RoleManager.buttonIdsB[0] + 5),
				(short)(RoleManager.buttonIdsB[1] + height + 5), (short)(
				RoleManager.buttonIdsB[2] - 10),
				(short)(RoleManager.buttonIdsB[3] - height - 10) };
		RoleManager.dropCount = Role.getMineNum();
		final String[] array = { "inforank", "infoCheckAchi", "infoCheckAchiName",
				"infocheck1", "infocheck2", "infocheck3", "infoaccess", "infomana" };
		final short[][] array2 = { { 2891, 2891 }, { 2545, 2545 }, { 2545, 2545 },
				{ 2545, 2545 }, { 2545, 2545 }, { 2545, 2545 }, { 2545, 2545 },
				{ 2823, 2823 } };
		final int cellHeight = TipDialog.getFrameHeight(8);
		final int buttonW = unitSize * 2 + 20 * 2;
		ListWidget.remove("info");
		if (ListWidget.create("info", new short[] { RoleManager.buttonIdsC[0],
				RoleManager.buttonIdsC[1], RoleManager.buttonIdsC[2], RoleManager.buttonIdsC[3] }) == 0) {
			// Eleven rows, more than the eight buttons placed below.
			for (int j = 0; j < 11; ++j) {
				ListWidget.addRow("info", cellHeight + 6);
			}
		}
		// Clears every registered item, including those of other panels.
		TextItemStore.clear();
		for (int k = 0; k < array.length; ++k) {
			if (k == 0) {
				TextItemStore.addIconItem(array[k], 8, array2[k][0], array2[k][1], "", buttonW);
			}
			else {
				TextItemStore.addIconItem(array[k], 8, array2[k][0], array2[k][1], "", buttonW);
			}
		}
		if (MenuManager.addList("info") == 0) {
			for (int l = 0; l < array.length; ++l) {
				// Button l sits beside list row l + 4, so the top rows carry no button.
				MenuManager.addPositionedLine("info", array[l], RoleManager.buttonIdsC[0]
						+ RoleManager.buttonIdsC[2] - 10 - buttonW, ListWidget.getItemY("info", l + 4)
						+ RoleManager.buttonIdsC[1]);
			}
		}
		ListWidget.setSelected("info", 1);
	}

	public static void initTabState() {
		// The request is only sent while no durations are held; the list is refreshed either way.
		if (RoleManager.effectDurations == null) {
			sendInfoRequest();
			RoleManager.listEmpty = true;
		}
		refreshRoleStatusList();
	}

	/**
	 * Needs buttonIdsA, buttonIdsB and buttonIdsC from initMainMenu or initTabInfo first, or the
	 * array reads throw NullPointerException.
	 */
	public static void initTabTreasure() {
		RoleManager.panelWidth = RoleManager.buttonIdsC[2];
		final int height = ResHub.getImageHeight(2005, 0);
		final int cellHeight = TipDialog.getFrameHeight(8);
		RoleManager.panelHeight = height * 2 + 12;
		// Height left for the treasure list once the header line, a button row and the top panel
		// are taken out of the content rect.
		RoleManager.pendingCount = RoleManager.buttonIdsC[3] - RoleManager.lineHeight - cellHeight
				- RoleManager.panelHeight;
		final int right = RoleManager.buttonIdsC[0] + RoleManager.buttonIdsC[2];
		final int smallWidth = unitSize * 2 + 20 * 2;
		final int wideWidth = unitSize * 2 + 60;
		final int top = RoleManager.buttonIdsC[1] + RoleManager.lineHeight;
		RoleManager.tabRectTreasureList = new short[] {(short)( right - smallWidth - 5),
				(short)((RoleManager.panelHeight - cellHeight) / 2 + top), (short)smallWidth,
				(short)TipDialog.getFrameHeight(8) };
		final int listTop = top + (RoleManager.panelHeight + 1);
		RoleManager.tabRectTreasurePop = new short[] { (short)(right - wideWidth),
				(short)listTop, (short)wideWidth, (short)TipDialog.getFrameHeight(8) };
		RoleManager.tabRectInfo = new short[] { (short)( RoleManager.buttonIdsC[0] - 3),
				(short)(RoleManager.buttonIdsB[1] + RoleManager.buttonIdsB[3] + 3),
				(short)wideWidth, (short)TipDialog.getFrameHeight(8)};
		RoleManager.tabRectMenu = new short[] {(short)( right - smallWidth - 5),
				(short)(RoleManager.buttonIdsA[1] + 10), (short)smallWidth,
				(short)TipDialog.getFrameHeight(8) };
		// Read before reset, which would lose the current selection.
		final int previousSelection = ListWidget.getSelected("treasure");
		int i = 0;
		ListWidget.remove("treasure");
		ListWidget.create("treasure", new short[] {RoleManager.buttonIdsC[0],(short)( cellHeight + listTop + 1),
				(short)( RoleManager.buttonIdsC[2] - 10),(short)( RoleManager.pendingCount) });
		// One 60-pixel row per id.
		while (i < FriendList.getIds().length) {
			ListWidget.addRow("treasure", 60);
			++i;
		}
		RoleManager.treasureTab = 2;
		// A restored selection is clamped to the last row; with no ids the clamp gives -1.
		if (RoleManager.fromTreasurePop) {
			if (previousSelection > FriendList.getIds().length - 1) {
				ListWidget.setSelected("treasure", FriendList.getIds().length - 1);
			}
			else {
				ListWidget.setSelected("treasure", previousSelection);
			}
		}
	}

	public static void initTabTrends() {
		final String[] array = { "trendscheck1", "trendscheck2", "trendscheck3",
				"trendscheck4", "trendscheck5", "trendscheck6", "trendscheck7" };
		final int cellHeight = TipDialog.getFrameHeight(8);
		final int buttonW = unitSize * 2 + 20 * 2;
		// Clears all items and menus before building the seven trend rows and buttons.
		TextItemStore.clear();
		MenuManager.clear();
		MenuManager.addList("trends");
		ListWidget.remove("trends");
		if (ListWidget.create("trends", new short[] { RoleManager.buttonIdsC[0], RoleManager.buttonIdsC[1],
				RoleManager.buttonIdsC[2], RoleManager.buttonIdsC[3] }) == 0) {
			for (int i = 0; i < 7; ++i) {
				ListWidget.addRow("trends", cellHeight + 6);
				TextItemStore.addIconItem(array[i], 8, 2545, 2545, "", buttonW);
				MenuManager.addPositionedLine("trends", array[i], RoleManager.buttonIdsC[0]
						+ RoleManager.buttonIdsC[2] - 10 - buttonW, ListWidget.getItemY("trends", i)
						+ RoleManager.buttonIdsC[1]);
			}
		}
	}

	public static void initTalent() {
		// Mode 43 takes the city from CityMenu; mode 42 and any other keep the current values.
		if (RoleManager.talentMode == 43) {
			RoleManager.currentRoleId = CityMenu.cityId4;
			RoleManager.cityName = CityMenu.cityDescription;
			RoleManager.selectedCityOwner = CityMenu.cityOwner2;
		}
		else if (RoleManager.talentMode == 42) {
		}
		// Sent for whatever currentRoleId holds after the check above.
		CityMenu.sendCityTraitInfoRequest(RoleManager.currentRoleId, RecordTable.getName(RoleManager.currentRoleId));
		final int leftWidth = unitSize * 2 + 20 * 2;
		final int rightWidth = unitSize * 2 + 20 * 2;
		final int buttonH = TipDialog.getFrameHeight(8);
		// Left and right buttons on the bottom row.
		RoleManager.talentAltButtonRect = new int[] {
				TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, leftWidth,
				buttonH };
		RoleManager.talentButtonRect = new int[] { TipDialog.layoutX + TipDialog.layoutWidth - rightWidth - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, rightWidth, buttonH };
	}
	static final int BUTTON_COUNT = 4;
	static final String ROLE_TAG = "role";

	static int taxButtonWidth;
	static byte treasurePopType;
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
	static short[] taxButtonIcons = { 2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724 };
	static boolean itemDropped = false;
	static final short[][] treasureTabIcons = { { 2159, 2153 }, { 2160, 2154 }, { 2161, 2155 }, { 2162, 2156 }, { 2229, 2228 }, { 2239, 2238 } };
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

	/**
	 * Polls the drop confirmation: 0 means confirmed, 1 means cancelled, anything else leaves all
	 * state untouched. Returns 0 only when the matching tab-mode flag is set, otherwise -1.
	 */
	static int handleDropConfirm() {
		int ret = TipDialog.pollTimeout();
		if (ret == 0) {
			// 确定扔
			itemDropped = true;

			sendUseItem(dropKind, dropItemId, dropCount2, dropEquipId);
			TipDialog.showTip(TextRes.get(1850, "di_提示物品丢弃", null));
			// dropKind 0 is handled through the treasure state (pendingAction), any other kind
			// through the equipment state (mode).
			if (dropKind == 0) {
				if (fromTreasurePop == true) {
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
				if (fromTreasurePop == true) {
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

	public static void initTrends() {
	}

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
			GraphicsFacade.setClip(x, lisY - 3, lisX, lisH);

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
						short attrHeadId = TipDialog.resolveIcon(UnitRoster.getKind(UnitRoster.getFirstGroupIds()[menuIten]), 0);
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
						short attrHeadId = TipDialog.resolveIcon(UnitRoster.getKind(UnitRoster.getActiveIds()[armyIdint2]), 0);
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
			GraphicsFacade.setClip(ad[0], ad[1], ad[2], ad[3]);
		}
		TipDialog.drawCenteredIcon(changeButtonRect[0], changeButtonRect[1], 8, changeButtonRect[2], 2557, menuParam == 0 && infoSelect == 0);
		TipDialog.drawCenteredIcon(switchButtonRect[0], switchButtonRect[1], 8, switchButtonRect[2], 2648, menuParam == 1 && infoSelect == 0);
		TipDialog.drawCenteredIcon(tabRectMenu[0], tabRectMenu[1], 8, tabRectMenu[2], 2887, menuParam == 3 && infoSelect == 0);
		TipDialog.drawCenteredIcon(equipTabButtonRect[0], equipTabButtonRect[1], 8, equipTabButtonRect[2], 2655, menuParam == 4 && infoSelect == 0);
	}

	static void confirmEquipmentMenu() {
		if (menuParam == 0) {
			currentPanel = 10;
			mode = 12;
			setPendingPage(0);
			initMode();
			UiState.bufferDirty = true;
		} else if (menuParam == 1) {
			currentPanel = 10;
			mode = 0;
			setPendingPage(0);
			initMode();
			UiState.bufferDirty = true;
		} else if (menuParam == 2) {
			currentPanel = 10;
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
			layoutPanel(text);
			UiState.bufferDirty = true;
		} else if (menuParam == 3) {
			// When count has reached capacity only a message is shown, and no confirmation dialog
			// is opened.
			if (FriendList.getUsedSlots() >= FriendList.getFieldE()) {
				TipDialog.showConfirm(TextRes.get(1851, "di_提示背包已上限", null));
			} else {
				currentPanel = 8;
				pendingAction = 5;
				showPopup(TextRes.get(1852, "di_说明背包扩容", null), (short) 2887, null, null, (short) 2855, false);
			}
			UiState.bufferDirty = true;
		} else if (menuParam == 4) {
			currentPanel = 10;
			mode = 0;
			setPendingPage(1);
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
			initMenuPanel();
		} else if (mode != 3 && mode == 12) {
			Recharge.init();
		}
	}

    /**
     * Static state and dispatch for the role screens. run() picks a screen by currentPanel, and
     * runCityDetail() picks a city sub-screen by panelMode. Both return -1 while the screen stays
     * open.
     */

    static short[] buttonIds;
    static final String infoKey = "info";
    public static boolean inputHandled;
    public static boolean cityConfirmed = false;
    static final short detailPageCode = 0xa75;
    static final short rolePacketB = 2717;
    public static int equipPrice;

    static long equipItemId;
    static long[] equipListB;
    static byte renameResult = -1;
    static int useItemStage;
    static int dropStage;

    /**
     * Returns 0 when the sub-screen is finished; run() then resets the role panel. Modes 1, 4 and
     * 9 can fall through to the end and return -1, which keeps the screen open.
     */
    public static int runMode() {
        int action = -1;
        int result;

        if (RoleManager.mode == 0) {
            return updateSelection();
        }
        else if (RoleManager.mode == 1) {
            result = FamousGeneralPanel.updateStateMachine();
            if (result == 0)
                return 0;

            if (result == -1)
                return result;

        } else if (RoleManager.mode == 3) {
            return handleTabInput();
        } else if (RoleManager.mode == 4) {
            result = FiefPanel.handleItemListInput();

            if (result != 1)
                return result;

            // equipPrice receives the index from ArmyData.indexOf, and getStatus below is called
            // with that index.
            int itemIndex = FiefPanel.getItemIndex();
            long selectedIds = FiefPanel.itemIds[itemIndex];
            RoleManager.equipPrice = ArmyData.indexOf(0, selectedIds);
            RoleManager.equipItemId = selectedIds;

            int status = ArmyData.getState(0, equipPrice);
            // Status 0 sends the equip request and leaves the mode. Every other status only shows
            // a reason dialog and stays in mode 4.
            if (status == 0) {
                FamousGeneralPanel.dropMode = 1;

                String confirmText;

                if (RoleManager.equipTabMode) {
                    int tabIdx;
                    if (ListWidget.getSelected(RoleManager.equipmentKey) < UnitRoster.getFirstGroupIds().length) {
                        tabIdx = ListWidget.getSelected(RoleManager.equipmentKey);
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, UnitRoster.getFirstGroupIds()[tabIdx], 0);
                    } else {
                        tabIdx = ListWidget.getSelected(RoleManager.equipmentKey) - UnitRoster.getFirstGroupIds().length;
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, UnitRoster.getActiveIds()[tabIdx], 0);
                    }
                } else {
                    // equipIndex counts through equipListA and then equipListB. For example,
                    // lengths 3 and 2 with index 4 select equipListB[1].
                    if (equipIndex < equipListA.length) {
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, equipListA[equipIndex], 0);
                    } else {
                        int tabIdx = equipIndex - equipListA.length;
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, equipListB[tabIdx], 0);
                    }
                }

                return 0;
            }
            if (status == 3) {
                TipDialog.showConfirm(TextRes.get(1837, "di_\u63d0\u793a\u4fd8\u5c06\u88c5\u5907", (String[][]) null));
            } else if (status == 6) {
                TipDialog.showConfirm(TextRes.get(1838, "di_\u63d0\u793a\u4f5c\u6218\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 5) {
                TipDialog.showConfirm(TextRes.get(1839, "di_\u63d0\u793a\u4fee\u70bc\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 1) {
                TipDialog.showConfirm(TextRes.get(1840, "di_\u63d0\u793a\u51fa\u5f81\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 2) {
                TipDialog.showConfirm(TextRes.get(1841, "di_\u63d0\u793a\u9632\u5b88\u4e2d\u4e0d\u88c5\u5907", (String[][]) null));
            } else {
                TipDialog.showConfirm(TextRes.get(1842, "di_\u63d0\u793a\u5728\u5fd9\u4e0d\u88c5\u5907", (String[][]) null));
            }

        }else if (RoleManager.mode == 6) {
            return updateEquipmentList();
        } else if (mode == 7) {
            result = FamousGeneralPanel.updateState2();
            return (result == 0) ? 0 : result;

        } else if (mode == 8) {
            result = TipDialog.pollTimeout();
            return result != 0 ? result : 0;

        } else if (mode == 9) {
            if (TipDialog.pollTimeout() == 0) {
                mode = 0;
            }

        } else if (mode == 10) {
            return handleDropConfirm();

        }else if(mode == 12){
            return Recharge.run();
        }
        // Reached only by modes that fell through, so the glass layer is enabled only for those.
        if (inputHandled){
            TipDialog.enableGlass();
        }

        return action;

    }

    public static void reqDepotSpaceUp() {
        // The request body is a single zero byte.
        PacketQueue.add((short)4448, new byte[]{0});
    }

    public static void reqDepotSpaceUpResult(String packet) {
        String descrip = DataReader.readString(packet);
        FriendList.load(packet);
        TipDialog.tipShowing = false;
        pendingAction = 7;
        showPopup(descrip, (short)3293, null, null, (short)2888, true);
    }

    public static void reqRoleRename(String roleName) {
        // The fields are written under one buffer key between begin and end, and toBytes is taken
        // before end.
        DataReader.begin("reqRoleRename");
        DataReader.writeString("reqRoleRename", roleName);
        byte[] packet = DataReader.toBytes("reqRoleRename");
        DataReader.release("reqRoleRename");
        PacketQueue.add((short)4424, packet);
    }

    public static void reqRoleRenameResult(String data) {
        TipDialog.setTipOpen(false);
        // Wire order is a result byte, then a message, then the new name only when the result is
        // 0. run() reads renameResult after the tip closes.
        byte resultCode = DataReader.readByte(data);
        String message = DataReader.readString(data);
        RoleManager.renameResult = resultCode;
        if(resultCode == 0) {
            String newName = DataReader.readString(data);
            Role.setName(newName);
            TipDialog.showTip(TextRes.get(1817, "re_\u63d0\u793a\u57fa\u5730\u540d", new String[][]{{"\u57fa\u5730\u540d", newName}}));
        }

        TipDialog.showConfirm(message);
    }

    // 改名卡 (item 31): a name field with the confirm and return buttons, laid out like the home-down panel.
    static String roleNameInput = "";
    static final String RENAME_KEY = "rolerename";

    static void refreshRoleData() {
        roleNameInput = "";
        renameResult = -1;
        final int buttonW = unitSize * 2 + 20 * 2;
        final int buttonH = TipDialog.getFrameHeight(8);
        final int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH;
        MenuManager.removeList(RENAME_KEY, true);
        TextItemStore.addTextItem(inputNames[0], TipDialog.layoutWidth - 10, GraphicsFacade.getFontHeight() * 2 + 5);
        TextItemStore.addIconItem("cmd", 8, cmdButtonIds[0], cmdButtonIds[0], null, buttonW);
        TextItemStore.addIconItem("cmd1", 8, cmdButtonIds[1], cmdButtonIds[1], null, buttonW);
        if (MenuManager.addList(RENAME_KEY) == 0) {
            MenuManager.addPositionedLine(RENAME_KEY, inputNames[0], TipDialog.layoutX, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2);
            MenuManager.addPositionedLine(RENAME_KEY, "cmd", TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonW, buttonY);
            MenuManager.addPositionedLine(RENAME_KEY, "cmd1", TipDialog.layoutX + 5, buttonY);
        }
    }

    static void updateRolePanel() {
        int left = TipDialog.layoutX + 5;
        int width = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
        TipDialog.drawPanel9(5, left, TipDialog.layoutCenterY + 5, width, TipDialog.layoutY + TipDialog.layoutHeight - 2 - barH * 2 - TipDialog.layoutCenterY - 5);
        TipDialog.drawShadowText(TextRes.get(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null) + " \uff1a", left + 5, TipDialog.layoutCenterY + 10 + 5, 8321219, 0, 0);
        TipDialog.drawInputField(left + 5, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2, width - 20, GraphicsFacade.getFontHeight() + 5, roleNameInput, MenuManager.getCursor(RENAME_KEY) == 0);
        MenuManager.drawList(RENAME_KEY, true, false);
    }

    // Line 0 opens the text view, 2 (cmd1) sends the new name, 1 (cmd) goes back: 0 when opened from the tab.
    static int handleRoleRenameResult() {
        String text = ViewBridge.getViewText(inputNames[0]);
        if (!text.equals("")) {
            roleNameInput = text;
        }
        String s = MenuManager.pollLine(RENAME_KEY, 3);
        int cursor = MenuManager.getCursor(RENAME_KEY);
        if (s.endsWith("2")) {
            if (cursor == 0) {
                ViewBridge.showView(inputNames[0], TextRes.get(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null), roleNameInput, 0, 3, 16, 0, false);
            } else if (cursor == 2 && !roleNameInput.equals("")) {
                reqRoleRename(roleNameInput);
                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
            } else if (cursor == 1) {
                ViewBridge.resetInput();
                if (fromTreasurePop) {
                    return 0;
                }
                pendingAction = 0;
            }
        }
        return -1;
    }

    public static void reqRoleStatusListResult(String data) {
        loadEffectData(data);
        refreshRoleStatusList();
        listEmpty = false;
    }

    public static void reqRoleStatusSet(int roleId, int statusId, int option) {
        DataReader.begin("reqRoleStatusSet");
        // roleId is widened to long. statusId is cut to a short and option to a byte, so for
        // example 40000 is sent as -25536.
        DataReader.writeLong("reqRoleStatusSet", (long)roleId);
        DataReader.writeShort("reqRoleStatusSet", (short)statusId);
        DataReader.writeByte("reqRoleStatusSet", (byte)option);
        byte[] packet = DataReader.toBytes("reqRoleStatusSet");
        DataReader.release("reqRoleStatusSet");
        PacketQueue.add((short)4418, packet);
    }

    public static void reqRoleStatusSetResult(String data) {
        // The result byte, friend data and effect data are always read in this order, even on
        // failure. Codes not listed below, such as 3, show an empty message.
        byte resultCode = DataReader.readByte(data);
        FriendList.load(data);
        loadEffectData(data);
        refreshRoleStatusList();
        if(resultCode == 0) {
            TipDialog.setTipOpen(false);
        } else {
            String message = "";
            if(resultCode == 1) {
                message = TextRes.get(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", (String[][])null);
            } else if(resultCode == 2) {
                message = TextRes.get(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3", (String[][])null);
            } else if(resultCode == 4) {
                message = TextRes.get(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", (String[][])null);
            } else if(resultCode == 5) {
                message = TextRes.get(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][])null);
            } else if(resultCode == -1) {
                message = TextRes.get(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c", (String[][])null);
            } else if(resultCode == -2) {
                message = TextRes.get(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", (String[][])null);
            }

            TipDialog.showConfirm(message);
        }

    }

    public static void reqThingDropResult(String data) {
        // The result byte is read only to advance past it. dropStage 0 refreshes the treasure
        // list. Any other value refreshes equipment and returns to mode 6 or mode 0.
        DataReader.readByte(data);
        String message = DataReader.readString(data);
        FriendList.load(data);
        if(dropStage == 0) {
            if(!fromTreasurePop) {
                // The selection is saved before the list is flushed and rebuilt.
                savedTreasureIndex = ListWidget.getSelected("treasureList");
                flushTreasureList();
                initTreasureList();
            } else {
                initTabTreasure();
            }
        } else {
            refreshEntries();
            initEquipmentList();
            if(equipTabMode) {
                mode = 6;
            } else {
                mode = 0;
            }
        }

        TipDialog.showConfirm(message);
    }

    public static void reqUseItem(int itemId) {
        DataReader.begin("reqUseItem");
        // itemId is sent as a short, so values above 32767 wrap.
        DataReader.writeShort("reqUseItem", (short)itemId);
        byte[] packet = DataReader.toBytes("reqUseItem");
        DataReader.release("reqUseItem");
        PacketQueue.add((short)4420, packet);
    }

    public static void reqUseItemResult(String data) {
        TipDialog.tipShowing = false;
        byte resultCode = DataReader.readByte(data);
        if(resultCode == 0) {
            TipDialog.setTipOpen(false);
        } else if(resultCode == (byte)255) {
            TipDialog.setTipOpen(false);
        }

        String message = DataReader.readString(data);
        FriendList.load(data);
        // Coin and food follow the friend data on the wire and must be read in this order.
        Role.setCoin(DataReader.readInt(data));
        Role.setFood(DataReader.readInt(data));
        // Stage 0 rebuilds treasure data and opens the treasure panel. Stage 1 only confirms. Any
        // other stage shows nothing.
        if(useItemStage == 0) {
            loadEffectData(data);
            if(!fromTreasurePop) {
                savedTreasureIndex = ListWidget.getSelected("treasureList");
                flushTreasureList();
            } else {
                initTabTreasure();
            }

            pendingAction = 2;

            autoShowEquip = false;
            showTreasurePanel(message, false);
        } else if(useItemStage == 1) {
            TipDialog.showConfirm(message);
        }

    }

    public static int run() {
        int result = -1;
        // Screens run only while no tip is showing. Mode 8 is the exception because it polls the
        // tip itself. Only panels 0 and 12 pass a result other than -1 out.
        if (!TipDialog.tipShowing || mode == 8) {
            if (currentPanel == 0) {
                result = runMainMenu();
            } else if (currentPanel == 2) {
                if (runInfo() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 4) {
                if (runTrends() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 6) {
                if (runState() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 8) {
                if (runTreasure() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 10) {
                if (runMode() == 0) {
                    initEquipmentList();
                    currentPanel = 0;
                }
            } else if (currentPanel == 12){
                result = ExpeditionPanel.currentScreenRow();
            }
        } else {
            // When the tip closes after a successful rename on panel 8 (pendingAction 11), a
            // pop-up origin leaves to the main panel. Otherwise pendingAction is set back to 0.
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
                if (currentPanel == 8) {
                    if (pendingAction == 11 && renameResult == 0) {
                        if (fromTreasurePop) {
                            currentPanel = 0;
                            pendingAction = -1;
                        } else {
                            pendingAction = 0;
                        }
                    }

                }
            }

        }

        return result;
    }

    public static int runCityDetail() {

        int result = -1;
        int status;

        if (panelMode == 6) {
            result = runCityPanel();
        } else if (panelMode == 7) {
            result = runCitySay();
        }else if(panelMode == 29) {
            status = pollMainSelection();
            if (status == 0) {
                // When CityMenu.MAX_ALPHA is 93 the detail screen exits. Otherwise it returns to
                // panelMode 20.
                if (CityMenu.MAX_ALPHA == 93) {
                    return 0;
                }
                panelMode = 20;
            }
        }else if(panelMode == 30){
            return runExpelFiel();
        }else if(panelMode == 31){
            if (CityMenu.handleAnnounceInput() == 0)
                panelMode = 29;
        } else if (panelMode == 34) {
            // Nonzero poll results are returned. Once the poll gives 0, the refresh tip and list
            // request are repeated on every call while panelMode stays 34.
            status = TipDialog.pollTimeout();
            if (status != 0)
                return status;
            TipDialog.showWaiting(TextRes.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][])null));
            CityMenu.sendCityFiefList(RoleManager.currentRoleId, RoleManager.cityName, 1);

        } else if (panelMode == 32) {
            status = FiefPanel.updateState();
            // FiefPanel's status 1 is mapped to -1 so the caller keeps this screen open.
            if (status == 1)
                status = -1;
            return status;
        }else if(panelMode == 40){
             runTalent();
        }else if(panelMode == 50){
            long adjustValue = CountryPanel.updateAdjustValue();
            if (CityMenu.MAX_ALPHA == 97) {
                // -100 means cancel and a non-negative value is the chosen rate. Other negative
                // values do nothing. The rate is cast to int before sending.
                if (adjustValue == -100L) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                    // a click left pending by the dialog's back key (it marks the timer) is not the city page's
                    TipDialog.resetTimer();
                } else if (adjustValue >= 0L) {
                    TipDialog.showWaiting(TextRes.get(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574", (String[][])null));
                    CityMenu.sendCityResetTaxRequest(CityMenu.cityId4, CityMenu.cityDescription, (int)adjustValue);
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                }
            } else if (adjustValue == -100L) {
                RoleManager.panelMode = 20;
            } else if (adjustValue >= 0L) {
                CityMenu.sendCityResetTaxRequest(RoleManager.currentRoleId, RecordTable.getName(RoleManager.currentRoleId), (int)adjustValue);
                if (cityConfirmed) {
                    RoleManager.panelMode = 20;
                }
            }

        } else if (panelMode == 60) {
            runGarriManage();
        } else if (panelMode == 61) {
            int announceState = CityMenu.checkAnnounce();
            if (announceState == 0) {
                if (CityMenu.MAX_ALPHA == 95) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                    // a click left pending by the notice's back key (it marks the timer) is not the city page's
                    TipDialog.resetTimer();
                } else {
                    panelMode = 20;
                }
            } else if (announceState == 1) {
                // The notice is sent only when the text differs from the stored description.
                if (!CityMenu.announceText.equals(RecordTable.getDescription(CityMenu.cityId4))) {
                    CityMenu.sendModifyNotice(CityMenu.cityId4, (String)null, CityMenu.announceText);
                    TipDialog.showWaiting(TextRes.get(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a", (String[][])null));
                }

                if (CityMenu.MAX_ALPHA == 95) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                } else {
                    panelMode = 20;
                }
            }

        } else if (panelMode == 23) {
            runGarrisonUp();
        } else if (panelMode == 70){
            runTaxChange();
        }else if (panelMode == 80) {
            runHomeDown();
        } else if (panelMode == 53) {
            runExpelUp();
        } else if (panelMode == 21) {
            CityMenu.setCityId(RoleManager.currentRoleId);
            GameFlow.setState(10);
        }else if (panelMode == 24) {
            status = FiefPanel.handleItemListInput();
            if (status == 0) {
                return 0;
            }

            if (status == 1) {
                panelMode = 2;
                ExpeditionPanel.startRecordFight((long[])null, 5, RoleManager.currentRoleId,
                        RoleManager.cityName);
            }
        } else if (panelMode == 2) {
            status = ExpeditionPanel.tickState();
            // -100 is treated like 0, and both end the fight record.
            if (status == 0 || status == -100) {
                return 0;
            }
        } else if (panelMode == 63) {
                status = FiefPanel.handleItemListInput();
                if (status == 1) {
                    panelMode = 64;
                    // garrisonIds is indexed by the selected list row, not by cityIndex.
                    long[] garrisonSelection = new long[]{FiefPanel.garrisonIds[RoleManager.selectedCity]};
                    ExpeditionPanel.cityCursor = CityData.indexOf((int)FiefPanel.entryIds[FiefPanel.cityIndex]);
                    ExpeditionPanel.startRecordFight(garrisonSelection, 8, FiefPanel.entryIds[FiefPanel.cityIndex],
                            CityData.getCityName(ExpeditionPanel.cityCursor));
                } else if (status == 0) {
                    panelMode = 60;
                } else {
                    return status;
                }
        } else if (panelMode == 22) {
            CityMenu.update();
        } else if (panelMode == 64) {
            status = ExpeditionPanel.tickState();
            if (status == -100)
                status = 0;
            return status;
        }

        return result;
    }
    public static int runCityPanel() {
        int tipTimeout = 0;
        // Rebuild the panel whenever the number of owned entries differs from the count the list
        // was built with.
        if (cityTotal != RecordTable.getOwnIds().length) {
            initCityPanel();
        }

        selectedCity = ListWidget.getSelected("citylist");
        // availableCityIds holds every page back to back, so the absolute index is the page offset
        // plus the visible row. For example, pageIndex 2, cityPageSize 8 and row 3 give index 19.
        long selectedRoleId = availableCityIds[pageIndex * cityPageSize + selectedCity];
        cityName = RecordTable.getName(selectedRoleId);
        selectedCityOwner = RecordTable.getLabel(selectedRoleId);
        currentRoleId = selectedRoleId;
        boolean pageChange = true;
        int timerState = TipDialog.checkTimer();
        // Only timer state 0 takes input. Timer state 2 acts on the button already held in
        // cityPageIndex. cityPageIndex means 0 for the list, 1 for the previous page, 2 for the
        // page-number entry, 3 for the next page and 4 for leaving.
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, cityPanelRect[0], cityPanelRect[1], cityPanelRect[2],
                    cityPanelRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                cityPageIndex = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityPrevRect[0], cityPrevRect[1], cityPrevRect[2],
                    cityPrevRect[3]) || ViewBridge.isKeyDown(0x20000)) {
                cityPageIndex = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityNextRect[0], cityNextRect[1], cityNextRect[2],
                    cityNextRect[3])) {
                cityPageIndex = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityBackRect[0], cityBackRect[1], cityBackRect[2],
                    cityBackRect[3])) {
                cityPageIndex = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            // Key 1 moves focus toward the list (0). Key 2 moves it toward index 4 and stops
            // there. Key 0x10000 confirms the focused button.
            if (cityPageIndex != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (cityPageIndex >= 1) {
                        cityPageIndex--;
                        pageChange = false;
                    } else {
                        pageChange = false;
                    }
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    pageChange = true;
                } else {
                    if (ViewBridge.isKeyDown(2) && cityPageIndex < 4) {
                        cityPageIndex++;
                    }
                    pageChange = false;
                }
                ViewBridge.clearInput();
            } else {
                pageChange = false;
            }

            // Return codes of updateList: 10000 or more means a row was picked (subtract 10000). A
            // value equal to the item count means the cursor moved past the last row, so focus
            // goes to button 1. A value of -100 or less encodes the row as -(row + 100), so -103
            // gives row 3.
            selectedRow = ListWidget.update("citylist", cityPageIndex == 0 ? 3 : 2);
            if (ListWidget.getCount("citylist") != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    cityPageIndex = 0;
                    pageChange = true;
                } else if (selectedRow == ListWidget.getCount("citylist")) {
                    selectedRow = ListWidget.getCount("citylist") - 1;
                    if (selectedRow == ListWidget.getCount("citylist") - 1) {
                        cityPageIndex = 1;
                    }
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    cityPageIndex = 0;
                }
            } else if (selectedRow == 0) {
                cityPageIndex = 1;
            }
        } else {
            pageChange = false;
        }

        String pageIndexText = ViewBridge.getViewText("compage");
        // A typed page is used only if it is numeric, differs from the current page and lies in
        // 1..cityPageCount. It is then made zero-based, so "3" loads page 2. Out-of-range text
        // leaves the input view open.
        if (!pageIndexText.equals("") && ScreenInfo.isNumeric(pageIndexText) && cityPageCount != 0
                && !pageIndexText.equals("" + (pageIndex + 1))) {
            int targetPage = ScreenInfo.parseInt(pageIndexText);
            if (targetPage >= 1 && targetPage <= cityPageCount) {
                targetPage--;
                loadCityList(targetPage);
                ViewBridge.removeView("compage");
            }
        }

        if (pageChange || timerState == 2) {
            if (cityPageIndex == 4) {
                ViewBridge.resetInput();
                return tipTimeout;
            }

            if (cityPageIndex == 0) {
                // State 0 opens the city menu locally. State 1 needs data from the server first,
                // so it sends a request and shows a waiting tip.
                int cityState = RecordTable.stateOf(currentRoleId);
                if (cityState == 0) {
                    panelMode = 22;
                    CityMenu.setCityId(currentRoleId);
                    CityMenu.show();
                    GameFlow.setState(10);
                    CityMenu.openCityMenu(4);
                } else if (cityState == 1) {
                    CityMenu.setActionType(2);
                    CityMenu.sendCityInfoRequest(0, currentRoleId, null);
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][])null));
                }
            } else if (cityPageIndex == 1) {
                // pageIndex never drops below 0. The list is reloaded even when the page did not
                // change.
                if (pageIndex + 1 > 0x01) {
                    pageIndex--;
                }

                loadCityList(pageIndex);
            } else if (cityPageIndex == 2) {
                ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null),
                        "" + (pageIndex + 1), 0, 1, 5, 1, false);
            } else if (cityPageIndex == 3) {
                if (pageIndex < cityPageCount - 1) {
                    pageIndex++;
                }

                loadCityList(pageIndex);
            }
        }

        return -1;
    }

    /**
     * Returns 0 when citySayFlag is 0 and either key 0x10000 is held or the timer reached state 2.
     * Otherwise it returns -1.
     */
    public static int runCitySay() {
        int flag = 0;
        int result = 1;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, citySayButton[0], citySayButton[1], citySayButton[2],
                    citySayButton[3]) || ViewBridge.isKeyDown(0x40000)) {
                citySayFlag = 0;
                TipDialog.markTimer();
            }

            if (!ViewBridge.isKeyDown(0x10000)) {
                result = 0;
            }

            GaugeRegistry.handleInput(cityInfoPanelKey, 3);
        } else {
            result = 0;
        }

        if (result != 0 || timerState == 2) {
            if (citySayFlag == 0) {
                return flag;
            }
        }

        return -1;
    }

    /**
     * buildPanelMode 0 means list focus and 1 means the button. Returns 0 to leave and -1 to stay.
     * flag chooses the cityType set before FiefPanel opens.
     */
    public static int runCommon(int flag) {
        int result = 0;
        boolean pageChange = true;


        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, commonRect[0], commonRect[1], commonRect[2],
                    commonRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                    buildPanelMode = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (buildPanelMode != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (buildPanelMode == 1) {
                        buildPanelMode = 0;
                        ViewBridge.resetInput();
                        pageChange = false;
                    }  else if (buildPanelMode == 0) {
                        buildPanelMode = 1;
                        ViewBridge.resetInput();
                        pageChange = false;
                    } else {
                        pageChange = false;
                    }
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    ViewBridge.resetInput();
                    pageChange = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (buildPanelMode == 0) {
                        buildPanelMode = 1;
                    }  else if (buildPanelMode == 1) {
                        buildPanelMode = 0;
                    }

                    pageChange = false;
                    ViewBridge.resetInput();
                } else {
                    pageChange = false;
                }
            } else {
                pageChange = false;
            }

            selectedRow = ListWidget.update(buildListKey, 3);
            fiefSelected = ListWidget.getSelected(buildListKey);
            if (ListWidget.getCount(buildListKey) != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    buildPanelMode = 0;
                    pageChange = true;
                } else if (selectedRow == ListWidget.getCount(buildListKey)) {
                    selectedRow = ListWidget.getCount(buildListKey) - 1;
                    if (selectedRow == ListWidget.getCount(buildListKey) - 1) {
                        buildPanelMode = 1;
                    }

                } else if (selectedRow == -1) {
                    selectedRow = 0;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    buildPanelMode = 0;
                }
            } else if (buildPanelMode == 0) {
                buildPanelMode = 1;
            }
        } else {
            pageChange = false;
        }

        if (pageChange || timerState == 2) {
            if (buildPanelMode == 1) {
                ViewBridge.resetInput();
                return result;
            }

            if (buildPanelMode == 0) {
                if (flag == 0) {
                    cityType = (byte)14;
                } else if (flag == 2) {
                    cityType = (byte)14;
                    FiefPanel.initMode(0,0);
                } else if(flag == 6){
                    cityType = (byte)16;
                    FiefPanel.initMode(0,0);
                }else if(flag == 8 ){
                    cityType = (byte)18;
                    FiefPanel.initMode(0,0);
                } else if(flag == 10){
                    cityType = (byte)24;
                    FiefPanel.initMode(0,0);
                } else if(flag == 12){
                    cityType = (byte)26;
                    FiefPanel.initMode(0,0);
                }else if (flag == 4) {
                    // A linked id of -1 means the fief has no linked role. A relation of 2 is
                    // handled like a normal fief. Any other relation sets up cityType 28 with the
                    // fief, player slot and military state.
                    if (CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])) != -1L) {
                        if (CityData.getSlotState(CityData.indexOf(fiefIds[fiefSelected]), CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])))) == 2) {
                            cityType = (byte)14;
                            FiefPanel.initMode(0,0);
                        } else {
                            cityType = 28;
                            FiefPanel.setFief(fiefIds[fiefSelected]);
                            FiefPanel.playerSlot = CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])));
                            FiefPanel.state = 3;
                            FiefPanel.buildType = 3;
                            FiefPanel.resetMenu();
                        }
                    } else {
                        cityType = (byte)14;
                        FiefPanel.initMode(0,0);
                    }
                }
            }

        }

        return -1;
    }
    
    static int garrisonCount;

    public static byte popFlag;
    
    static int stateCounter;
    /**
     * This is the highest tabIndex that runMainMenu dispatches.
     */
    static final int LAST_TAB = 4;
    /**
     * Static fields initialize in textual order, so screenWidth must stay above this line and this
     * line above buttonWidth, or they read 0. A 240-pixel width gives a margin of 5 and a
     * buttonWidth of 50. A 320-pixel width gives 6 after integer division, and 52.
     */
    static int sideMargin = RoleManager.screenWidth * 5 / 240;
    static int scrollResult = 0;

    public static int runExpelFiel()
    {
        int actionExecuted = 0;
        int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
	        if(ViewBridge.pressKey(1, expelBounds1[0], expelBounds1[1], expelBounds1[2], expelBounds1[3])||ViewBridge.isKeyDown(262144))
	        {
	            expelState = 1;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        else if(ViewBridge.pressKey(1, expelBounds2[0], expelBounds2[1], expelBounds2[2], expelBounds2[3]))
	        {
	            expelState = 2;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        else if(ViewBridge.pressKey(1, expelBounds3[0], expelBounds3[1], expelBounds3[2], expelBounds3[3]))
	        {
	            expelState = 3;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        // Once expelState is 0 these keys no longer move it, and only a press on one of the
	        // three bounds or key 262144 leaves state 0. Key 1 steps 1→3→2→0 and key 2 steps
	        // 2→3→1→0.
	        if(((expelState != 0)))
	        {
	            if(((ViewBridge.isKeyDown(1))))
	            {
	                if(expelState == 1)
	                {
	                    actionExecuted = 0;
	                    expelState = 3;
	                }
	                else if(expelState == 3)
	                {
	                    actionExecuted = 0;
	                    expelState = 2;
	                }
	                else if(expelState == 2)
	                {
	                    actionExecuted = 0;
	                    expelState = 0;
	                }
	            }
	            else if(((ViewBridge.isKeyDown(65536))))
	            {
	                actionExecuted = 1;
	                ViewBridge.resetInput();
	            }
	            else if(((ViewBridge.isKeyDown(2))))
	            {
	                if(expelState == 3)
	                {
	                    actionExecuted = 0;
	                    expelState = 1;
	                }
	                else if(expelState == 1)
	                {
	                    actionExecuted = 0;
	                    expelState = 0;
	                }
	                else if(expelState == 2)
	                {
	                    actionExecuted = 0;
	                    expelState = 3;
	                }
	            }
	            ViewBridge.clearInput();
	        }
	        scrollResult = ListWidget.update("expellist", 3);
	        expelIndex = ListWidget.getSelected("expellist");
	        if(ListWidget.getCount("expellist") != 0)
	        {
	            // ScrollList.update packs several results into one int. A value of 10000 or more
	            // confirms row (result - 10000), so 10002 confirms row 2. A value equal to the
	            // count is clamped to the last row and sets expelState to 2. A value of -100 or
	            // below decodes to (-result - 100), so -103 gives 3, and focus returns to the
	            // list.
	            if(((scrollResult >= 10000)))
	            {
	                scrollResult -= 10000;
	                actionExecuted = 1;
	                expelState = 0;
	            }
	            else if(((scrollResult == ListWidget.getCount("expellist"))))
	            {
	                scrollResult = ListWidget.getCount("expellist") - 1;
	                if(((scrollResult == (ListWidget.getCount("expellist") - 1))))
	                {
	                    expelState = 2;
	                }
	            }
	            else if(((scrollResult == -1)))
	            {
	                scrollResult = 0;
	            }
	            else if(((scrollResult <= -100)))
	            {
	                scrollResult = -scrollResult - 100;
	                expelState = 0;
	            }
	        }
        }
        // Actions run either on a confirm in this frame or when the timer marked by a bound press
        // reaches state 2, so a tapped button acts on a later frame.
        if(((actionExecuted != 0) || (timerstatus == 2)))
        {
            if(expelState == 1)
            {
                ViewBridge.resetInput();
                if(CityMenu.MAX_ALPHA == 99)
                {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                }
                else
                {
                    panelMode = 20;
                }
            }
            else if(expelState == 0)
            {
                panelMode = 53;
                initExpelUp();
            }
            else if(expelState == 2)
            {
            	// Page regionId - 1 is requested only when regionId is above 1 and no expel
            	// request is busy. The list is reset before the request goes out.
            	CityMenu.setMode(2);
                if(!expelBusy)
                {
                    CityMenu.cityName4 = null;
                    if(CityMenu.regionId > 1)
                    {
                        ListWidget.remove("expellist");
                        CityMenu.sendCityFiefList(currentRoleId, cityName, CityMenu.regionId - 1);
                    }
                }
            }
            else if(expelState == 3)
            {
            	// Page regionCount + 1 is requested only while regionCount is below regionId and
            	// no expel request is busy.
            	CityMenu.setMode(2);
                if(!expelBusy)
                {
                    CityMenu.cityName4 = null;
                    if(CityMenu.regionCount < CityMenu.regionId)
                    {
                        ListWidget.remove("expellist");
                        CityMenu.sendCityFiefList(currentRoleId, cityName, CityMenu.regionCount + 1);
                    }
                }
            }
        }
        // The expel list is built once, on the first frame where item names are present. After
        // that expelTotal stays nonzero.
        if(expelTotal == 0 && CityMenu.itemNames != null)
        {
            expelCount = CityMenu.itemNames.length;
            expelTotal = expelCount;
            refreshExpelList();
        }

        // This method always returns -1, and leaving the screen happens through panelMode.
        return -1;
    }
    
    public static int runExpelUp() {
    	String buttonContent = ((CityMenu.MAX_ALPHA == 99)? CityMenu.cityOwner2 : (RecordTable.getLabel(currentRoleId)));
        String c = parseSuffix(garrisonListKey);
        // A row whose description equals the own label can only be looked at. Other rows accept
        // the expel button, which sets MAX_ALPHA to 73.
        if(((buttonContent.equals(CityMenu.dataDescriptions3[expelIndex]))))
        {
        	
        	if(((c.equals(buttonNames[2]))))
        	{
        		panelMode = 30;
        	}
        	else if(((c.equals(buttonNames[9]))))
            {
				FiefPanel.reset();
				FiefPanel.setFief(CityMenu.cityIds3[expelIndex]);
				GameFlow.setState(12);
            }
        }
        else
        {
        	 if(((c.equals(buttonNames[2]))))
             {
                 panelMode = 30;
             }
        	 else if(((c.equals(buttonNames[7]))))
             {
        		 //驱逐
        		 FiefPanel.setRemoveFlag(0);
        		 CityMenu.MAX_ALPHA = 73;
        		 FiefPanel.setUnitTypes(new short[]{101}, 4896);
             }
        }

        return -1;
    }

    public static void runFief(int i2) {
    	// With a single city, fiefIds[0] is used whatever fiefSelected holds.
    	if(CityData.getCityIds().length == 1)
        {
        	FiefPanel.reset();
    		FiefPanel.setFief(fiefIds[0]);
    		if(cityType == 16)
        	{
    			FiefPanel.selectTab(2);
        	}
        	else if(cityType == 14||cityType == 22)
        	{
        		FiefPanel.selectTab(1);
        	}
        	else if(cityType == 18||cityType == 22)
        	{
        		FiefPanel.selectTab(5);
        	}
        	else if(cityType == 24)
        	{
        		FiefPanel.selectTab(3);
        	}
        	else if(cityType ==26)
        	{
        		FiefPanel.selectTab(4);
        	}
            GameFlow.setState(12);
        }else
        {
        	FiefPanel.reset();
        	FiefPanel.setFief(fiefIds[fiefSelected]);
        	if(cityType == 16)
        	{
        		FiefPanel.selectTab(2);
        	}
        	else if(cityType == 14)
        	{
        		FiefPanel.selectTab(1);
        	}
        	else if(cityType == 18)
        	{
        		FiefPanel.selectTab(5);
        	}
        	else if(cityType == 24)
        	{
        		FiefPanel.selectTab(3);
        	}
        	else if(cityType ==26)
        	{
        		FiefPanel.selectTab(4);
        	}
            GameFlow.setState(12);
		}
    }

    public static int runFiefState()
    {
        int i2 = 0;
        // For example, contentTop 20 and font height 12 put the row anchors 42 pixels down, plus
        // each row's own Y.
        int i5 = TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight();
        int i6 = TipDialog.layoutX + (panelWidth) - buttonWidth;
        int i7;
        if(fiefKind == 1)
        {
            i7 = CityData.getCoinBoostCount();
        }
        else if(fiefKind == 2)
        {
            i7 = CityData.getFoodBoostCount();
        }
        else
        {
            i7 = 0;
        }
        // There is one more slot than i7. The extra last row (index i7) is the close row matched
        // at byte0 == i7 below. Rows whose slot value is positive get a height of fontHeight * 2 -
        // 6, the others UiState.lineHeight.
        long al0[] = new long[i7 + 1];
        int k = CityData.indexOf(fiefIds[fiefIndex]);
        al0[0] = CityData.getQueueTime(k, 0);
        if(fiefKind == 2)
        {
            for(int l = 0; l < CityData.getFoodBoostCount(); l++)
            {
                al0[l] = CityData.getFoodBoostTimeLeft(k, l);
            }
        }
        else if(fiefKind == 1)
        {
            for(int i1 = 0; i1 < CityData.getCoinBoostCount(); i1++)
            {
                al0[i1] = CityData.getCoinBoostTimeLeft(k, i1);
            }
        }
        for(int j1 = 0; j1 <= i7; j1++)
        {
            if(al0[j1] > 0L)
            {
            	TextItemStore.setOffset("open" + j1, 2579, 2579);
                ListWidget.setRowHeight("status", j1, GraphicsFacade.getFontHeight() * 2 - 6);
            }
            else
            {
            	TextItemStore.setOffset("open" + j1, 2566, 2566);
                ListWidget.setRowHeight("status", j1, UiState.lineHeight);
            }
        }

        String s = MenuManager.pollLine("status", 3);
        byte byte0 = MenuManager.getCursor("status");
        // Only rows 0 and 1 open a city. The last row closes the list and returns 0.
        if(s.endsWith("2"))
        {
            if(byte0 == i7)
            {
                ViewBridge.resetInput();
                MenuManager.removeList("status", true);
                return i2;
            }
            panelMode = 103;

    		FiefPanel.initLayout();
            FiefPanel.setFief(fiefIds[fiefIndex]);
            if(fiefKind == 1)
            {
                if(byte0 == 0)
                {
                    FiefPanel.enterCity(CityData.getCoinBoostId(0), 4610);
                }
                else if(byte0 == 1)
                {
                    FiefPanel.enterCity(CityData.getCoinBoostId(1), 4610);
                }
            }
            else if(fiefKind == 2)
            {
                if(byte0 == 0)
                {
                    FiefPanel.enterCity(CityData.getFoodBoostId(0), 4612);
                }
                else if(byte0 == 1)
                {
                    FiefPanel.enterCity(CityData.getFoodBoostId(1), 4612);
                }
            }
            ViewBridge.resetInput();
        }

        if(byte0 <= i7)
        {
            ListWidget.setSelected("status", byte0);
        }
        ListWidget.update("status", 2);
        for(int k1 = 0; k1 <= i7; k1++)
        {
        	MenuManager.setLinePosition("status", "open" + k1, i6, ListWidget.getItemY("status", k1) + i5);
        }

        if(ViewBridge.isKeyDown(262144))
        {
            ViewBridge.resetInput();
            MenuManager.removeList("status", true);
        }
        else
        {
            i2 = -1;
        }
        // Returns 0 once the list has been closed, and -1 while it stays open.
        return i2;
    }
    
	public static int runGarriManage() {
		int i2 = 0;
		// The garrison list is built once, while garrisonCount is still 0 and
		// CityRequest.defenseCurrent is nonzero.
		if (garrisonCount == 0 && FiefPanel.defenseCurrent != 0) {
			garrisonCount = FiefPanel.garrisonIds.length;
			refreshGarrisonList();
		}
		garrisonPos = ListWidget.getSelected("garrisonlist");
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if ((ViewBridge.pressKey(1, garriBoundsTop[0],
					garriBoundsTop[1], garriBoundsTop[2], garriBoundsTop[3]))||(ViewBridge.isKeyDown(131072))) {
				garrisonScroll = 2;
				TipDialog.markTimer();
				// Returns before this frame's list update. The action for this button runs once
				// the timer reaches 2.
				return -1;
			} else if ((ViewBridge.pressKey(1, garriBoundsMid[0],
					garriBoundsMid[1], garriBoundsMid[2], garriBoundsMid[3]))||(ViewBridge.isKeyDown(262144))) {
				garrisonScroll = 3;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			} else if ((ViewBridge.pressKey(1,
					garriBoundsBottom[0], garriBoundsBottom[1],
					garriBoundsBottom[2], garriBoundsBottom[3]))) {
				garrisonScroll = 0;
				TipDialog.markTimer();
			}
			// Key 1 steps 2→1, 3→2 and 0→3, and key 2 steps 0→1→2→3→0. At state 1 these keys are
			// not handled.
			if (garrisonScroll != 1) {
				if (ViewBridge.isKeyDown(1)) {
					if (garrisonScroll == 1) {
						garrisonScroll = 0;
						i2 = 0;
					} else if (garrisonScroll == 2) {
						garrisonScroll = 1;
						i2 = 0;
					} else if (garrisonScroll == 3) {
						garrisonScroll = 2;
						i2 = 0;
					} else if (garrisonScroll == 0) {
						garrisonScroll = 3;
						i2 = 0;
					}
				} else if (ViewBridge.isKeyDown(65536)) {
					i2 = 1;
				} else if (ViewBridge.isKeyDown(2)) {
					if (garrisonScroll == 0) {
						garrisonScroll = 1;
						i2 = 0;
					} else if (garrisonScroll == 1) {
						garrisonScroll = 2;
						i2 = 0;
					} else if (garrisonScroll == 2) {
						garrisonScroll = 3;
						i2 = 0;
					} else if (garrisonScroll == 3) {
						garrisonScroll = 0;
						i2 = 0;
					}
				}
				ViewBridge.clearInput();
			}
			selectedCity = ListWidget.getSelected("garrisonlist");
			scrollResult = ListWidget.update("garrisonlist", 3);
			if (ListWidget.getCount("garrisonlist") != 0) {
				if (((scrollResult >= 10000))) {
					scrollResult -= 10000;
					i2 = 1;
					garrisonScroll = 1;
				} else if (((scrollResult == ListWidget.getCount("garrisonlist")))) {
					scrollResult = ListWidget.getCount("garrisonlist") - 1;
					if (((scrollResult == (ListWidget.getCount("garrisonlist") - 1)))) {
						garrisonScroll = 2;
					}
				} else if (((scrollResult == -1))) {
					scrollResult = 1;
					garrisonScroll = 0;
				} else if (((scrollResult <= -100))) {
					scrollResult = -scrollResult - 100;
					garrisonScroll = 1;
				}
			}
		}
		if (((i2 != 0) || (timerstatus == 2))) {
			if (garrisonScroll == 3) {
				if (CityMenu.MAX_ALPHA == 96) {
					CityMenu.baseX = CityMenu.STATE_IDLE;
				}
			} else if (garrisonScroll == 2) {
				panelMode = 2;
				ExpeditionPanel.startRecordFight(null, 5,
						currentRoleId, cityName);
			} else if (garrisonScroll == 1) {
				// The garrison-up panel opens only when the selected garrison's title equals the
				// role's own name.
				if (Role.getName().equals(FiefPanel.garrisonTitles[selectedCity])) {
					panelMode = 23;
					initGarrisonUp();
				}
			} else if (garrisonScroll == 0) {
				panelMode = 70;
				initTaxChange();
			}
		}
		return -1;
	}
	

    public static int runGarrisonUp() {
        String c2 = parseSuffix(garrisonListKey);
        if(((c2.equals(buttonNames[2]))))
        {
        	panelMode = 60;
        }
        else if(((c2.equals(buttonNames[7]))))
        {
        	TipDialog.showWaiting(TextRes.get(1854, "di_\u63d0\u793a\u9a71\u9010\u4e2d", (String[][]) null)); //驱逐中
        	CityMenu.sendCityForceExpel(currentRoleId, null, FiefPanel.garrisonIds[selectedCity]);
        	RecordTable.getName(currentRoleId);
        	panelMode = 60;
        }
        else if(((c2.equals(buttonNames[8]))))
        {
        	panelMode = 63;
        	FiefPanel.initMode(0, 0);
        }
        return -1;
    }

	public static int runHomeDown() {
		String c2 = ViewBridge.getViewText(inputNames[0]);
		// The last non-empty text is kept, so a blank view does not erase the entered name.
		if (!(c2.equals(""))) {
			cityNameInput[0] = c2;
		}
		String s = MenuManager.pollLine(homeDownKey, 3);
		homeDownState = MenuManager.getCursor(
				homeDownKey);
		if(s.endsWith("2"))
		{
			if(((homeDownState == 0) ))
			{
				ViewBridge.showView(inputNames[0], TextRes.get(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null),
						cityNameInput[0], 0, 3, 16, 0, false);
				
			}
			else if(((homeDownState == 2)))
			{
					// With MAX_ALPHA at 94, a confirmation is shown and MAX_ALPHA becomes 75
					// instead of the transfer being sent at once. Key 131072 below repeats this
					// row's action.
					if(CityMenu.MAX_ALPHA == 94)
					{
						{
							TipDialog.showPrompt(TextRes.get(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
									new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", cityNameInput[0]}}), 0);
					        CityMenu.MAX_ALPHA = 75;
						}
					}
					else
					{
						CityMenu.sendCityYield(currentRoleId, cityName, 0L, cityNameInput[0]);
					}
					panelMode = 20;
			}
			else if(((homeDownState == 1)))
			{
				if(CityMenu.MAX_ALPHA == 94)
				{
					CityMenu.baseX = CityMenu.STATE_IDLE;
				}
				else
				{
					panelMode = 20;
				}
			}
			ViewBridge.resetInput();
		}
		if(((ViewBridge.isKeyDown(262144))))
		{
			ViewBridge.resetInput();
			if(CityMenu.MAX_ALPHA == 94)
			{
				CityMenu.baseX = CityMenu.STATE_IDLE;
			}
			else
			{
				panelMode = 20;
			}
		}
		else if(((ViewBridge.isKeyDown(131072))))
		{
			if(CityMenu.MAX_ALPHA == 94)
			{
				{
					TipDialog.showPrompt(TextRes.get(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
							new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", cityNameInput[0]}}), 0);
			        CityMenu.MAX_ALPHA = 75;
				}
			}
			else
			{
				CityMenu.sendCityYield(currentRoleId, cityName, 0L, cityNameInput[0]);
			}
			panelMode = 20;
		}
		return -1;
	}

    
	public static int runInfo() {
		int a2 = -1;
		if(infoMode == 0)
		{
			a2 = runInfoPro();
		}
		else if(infoMode == 4)
		{
			// With one city the recruit handling is skipped and the first entry opens directly.
			if(CityData.getCityIds().length == 1)
			{
				FiefPanel.reset();
				FiefPanel.setFief(FiefPanel.entryIds[0]);
				GameFlow.setState(12);
			}
			else
			{
				int c2 = FiefPanel.handleItemListInput();
				a2 = 0;
				if(c2 != 0)
				{
					if(c2 == 1)
					{
						//cityChange
						FiefPanel.reset();
						FiefPanel.setFief(FiefPanel.entryIds[FiefPanel.cityIndex]);
						GameFlow.setState(12);
					}
					a2 = -1;
				}
			}
		}
		else if(infoMode == 2)
		{
			a2 = runResource();
		}
		else if(infoMode == 6)
		{
			a2 = runCityDetail();
		}
		else if(infoMode == 1)
		{
			a2 = RankScreen.tickState();
		}
		return a2;
	}

	public static int runInfoPro() {
		int a2 = 0;
		if(panelMode == 0)
		{
			return runInfoProFief();
		}
		else if(panelMode == 11)
		{
			int c2 = FiefPanel.updateState();
			if(c2 == 0)
			{
				return a2;
			}
		}
		else if(panelMode == 102)
		{
			return runFiefState();
		}
		else if(panelMode == 103)
		{
			int f2 = FiefPanel.updateState();
			// Both result 0 and result 1 return to the fief state list.
			if(f2 == 1 || f2 == 0)
			{
				panelMode = 102;
			}
		}
		else if(panelMode == 104)
		{
			int c2 = UiState.pollConfirmInput();
			if(c2 == 0)
			{
				panelMode = 0;
				// a click left pending by the prompt's back key (pollConfirmInput marks the timer) is not the page's it returns to
				TipDialog.resetTimer();
			}
		}
		return -1;
	}

	public static int runInfoProFief() {
		int i2 = 0;
		fiefIndex = ListWidget.getSelected(ITEM_LIST_KEY);
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if((ViewBridge.pressKey(1, itemsBoundsTop[0], itemsBoundsTop[1], itemsBoundsTop[2], itemsBoundsTop[3]))||(ViewBridge.isKeyDown(262144)))
			{
				fiefSubState = 2;
				TipDialog.markTimer();
			}
			if((ViewBridge.pressKey(1, itemsBoundsBottom[0], itemsBoundsBottom[1], itemsBoundsBottom[2], itemsBoundsBottom[3]))||(ViewBridge.isKeyDown(131072)))
			{
				fiefSubState = 1;
				TipDialog.markTimer();
			}
			// Key 1 moves focus down toward 0, the list, and key 2 moves it up toward 2. Neither
			// goes past its end.
			if(fiefSubState != 0)
			{
				if(ViewBridge.isKeyDown(1))
				{
					if(fiefSubState != 0)
					{
						i2 = 0;
						fiefSubState--;
					}
				}
				else if(ViewBridge.isKeyDown(65536))
				{
					i2 = 1;
					ViewBridge.resetInput();
				}
				else if(ViewBridge.isKeyDown(2))
				{
					if(fiefSubState != 2)
					{
						fiefSubState++;
					}
				}
				ViewBridge.clearInput();
			}
			scrollResult = ListWidget.update(ITEM_LIST_KEY, 3);
			if(ListWidget.getCount(ITEM_LIST_KEY) != 0)
			{
				if(((scrollResult >= 10000)))
				{
					scrollResult -= 10000;
					i2 = 1;
					fiefSubState = 0;
				}
				else if(((scrollResult == ListWidget.getCount(ITEM_LIST_KEY))))
				{
					scrollResult = ListWidget.getCount(ITEM_LIST_KEY) - 1;
					if(((scrollResult == (ListWidget.getCount(ITEM_LIST_KEY) - 1))))
					{
						fiefSubState = 1;
					}
				}
				else if(((scrollResult == -1)))
				{
					scrollResult = 0;
				}
				else if(((scrollResult <= -100)))
				{
					scrollResult = -scrollResult - 100;
					fiefSubState = 0;
				}
			}
			else if(fiefSubState == 0)
			{
				// An empty list cannot hold focus, so focus moves to state 1.
				fiefSubState = 1;
			}
		}
		if(((i2 != 0) || (timerstatus == 2)))
		{
			if(fiefSubState == 2)
			{
				ViewBridge.resetInput();
				return 0;
			}
			else if(fiefSubState == 1)
			{
				// fiefKind indexes pendingMessages, so it must be within its length. A pending
				// message shows a prompt (text id 3674 for kind 1, 3675 otherwise) and waits in
				// panelMode 104. Without one, the use-item request is sent instead.
				if(UiState.pendingMessages != null  && UiState.pendingMessages[fiefKind] != null)
				{
					UiState.showPrompt(UiState.pendingMessages[fiefKind], fiefKind == 1 ? ((short) 3674): ((short)3675), null, 0);
					panelMode = 104;
				}
				else
				{
					TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)); //联网数据请求
					UiState.sendUseItem((byte) fiefKind);
				}
			}
			else if(fiefSubState == 0)
			{
				ViewBridge.resetInput();
				panelMode = 102;
				initFiefState();
			}
		}
		return -1;
	}

	public static int runInfoResoPanel() {
		int i3 = 0;
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if((ViewBridge.pressKey(1, resourceBounds[0], resourceBounds[1], resourceBounds[2], resourceBounds[3]))||(ViewBridge.isKeyDown(262144)))
			{
		        resourceSelState= 1;
		        TipDialog.markTimer();
		        return -1;
			}
			else if(((resourceSelState != 0)))
			{
		        if(((ViewBridge.isKeyDown(1))))
		        {
		            if(resourceSelState == 1)
		            {
		            	i3 = 0;
		            	resourceSelState= 0;
		            }
		        }
		        else if(((ViewBridge.isKeyDown(65536))))
		        {
		        	i3 = 1;
		        }
		        else if((ViewBridge.isKeyDown(2)))
		        {
		            if(resourceSelState == 1)
				    {
		                i3 = 0;
		                resourceSelState= 0;
		            }
		        }
		        ViewBridge.refreshInput();
		    }
			scrollResult = ListWidget.update("resourcelist", 3);
	        if(ListWidget.getCount("resourcelist") != 0)
	        {
	            if(((scrollResult >= 10000)))
	            {
	                scrollResult -= 10000;
	                i3 = 1;
	                resourceSelState= 0;
	            }
	            else if(((scrollResult == ListWidget.getCount("resourcelist"))))
	            {
	                scrollResult = ListWidget.getCount("resourcelist") - 1;
	                if(((scrollResult == (ListWidget.getCount("resourcelist") - 1))))
	                {
	                    resourceSelState= 1;
	                }
	            }
	            else if(((scrollResult == -1)))
	            {
	                scrollResult = 1;
	            }
	            else if(((scrollResult <= -100)))
	            {
	                scrollResult = -scrollResult - 100;
	                resourceSelState= 0;
	            }
	        }
		}
		// Glass is requested on every frame while needsRefresh holds.
		if(needsRefresh)
		{
			TipDialog.enableGlass();
		}
		selectedCity = ListWidget.getSelected("resourcelist");
		if(i3 != 0 || (timerstatus == 2))
		{
            if(resourceSelState == 1)
            {
                ViewBridge.resetInput();
                initTabInfo();
                // The back button reinitializes the info tab and returns 0.
                return 0;
            }
            else if(resourceSelState == 0)
            {
                ExpeditionPanel.initDetailView(FriendModule.getResourceIds()[selectedCity], selectedCity);
                ExpeditionPanel.nextState = 1;
            }
		}
		return -1;
	}
    public static int runMainMenu()
    {
    	AchievementScreen.getRollProgress();
		AchievementScreen.checkAchievementList();
        int timerstatus = TipDialog.checkTimer();
        int refreshFlag = 0;
        if(timerstatus == 0)
        {
            if(ViewBridge.pressKey(1, backgroundRect[0], backgroundRect[1], backgroundRect[2], backgroundRect[3]))
            {
                infoSelect = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if(((ViewBridge.isKeyDown(262144)) || (UiState.pollTouch() == 1)))
            {
                // Key 262144 or a touch result of 1 sets refreshFlag, so the exit acts in this
                // frame without waiting for the timer, unlike a tap on the background rectangle.
                infoSelect = 1;
                refreshFlag = 1;
                ViewBridge.resetInput();
            }
            else
            {
                if(((infoSelect != 0)))
                {
                    if(((ViewBridge.isKeyDown(1))))
                    {
                        infoSelect--;
                        ViewBridge.resetInput();
                    }
                    else if(((ViewBridge.isKeyDown(65536))))
                    {
                        refreshFlag = 1;
                        ViewBridge.resetInput();
                    }
                }
                //tap切换
                WidgetManager.update("role", 3);
                int button = WidgetManager.getSelected("role");
                if(button == tabIndex)
                {
                	int type = -1;
                	if(tabIndex == 0)
                	{
                		type = runTabInfo();
                	}
                	else if(tabIndex == 1)
                	{
                		type = runTabTrends();
                	}
                	else if(tabIndex == 2)
                	{
                		type = runTabState();
                	}
                	else if(tabIndex == 3)
                	{
                		type = runTabTreasure();
                	}
                	else if(tabIndex == 4) {
                		type = updateEquipmentList();
                	}
                	
                	// A tab result of 0 hands focus to the tab content. A result of 2 puts focus
                	// back on the exit and updates the drop state with menuParam.
                	if(type == 0)
                	{
                		infoSelect = 0;
                	}
                	else if(type == 2)
                	{
                		infoSelect = 1;
                		setDropState(menuParam, infoSelect);
                	}
                }
                else
                {
                	// A new tab is initialized in this frame. Its run method starts on the next
                	// frame, once the selection matches tabIndex.
                	tabIndex = button;
	                if(tabIndex == 0)
	                {
	                	initTabInfo();
	                }
	                else if(tabIndex == 1)
	                {
	                	initTabTrends();
	                }
	                else if(tabIndex == 2)
	                {
	                	initTabState();
	                	
	                }
	                else if(tabIndex == 3)
	                {
	                	initTabTreasure();
	                }
	                else if(tabIndex == 4) {
	                	initEquipmentList();
	                }
                }
            }
        }
        if((timerstatus == 2) || (refreshFlag != 0))
        {
            if(infoSelect == 0)
            {
            	if(tabIndex == 0)
            	{
            		choosedTabInfo();
            	}
            	else if(tabIndex == 1)
            	{
            		choosedTabTrends();
            	}
            	else if(tabIndex == 2)
            	{
            		choosedTabState();
            	}
            	else if(tabIndex == 3)
            	{
            		choosedTabTreasure();
            	}
            	else if(tabIndex == 4) {
            		confirmEquipmentMenu();
            	}
            }
            else if(infoSelect == 1)
            {
            	ViewBridge.resetInput();
            	// ConfigStore and Widgets are cleared before this screen returns 0.
            	MenuManager.clear();
    			TextItemStore.clear();
                return 0;
            }
        }
        // Glass is enabled on every frame while the state tab shows an empty list.
        if(listEmpty && tabIndex == 2)
        {
        	TipDialog.enableGlass();
        }
        return -1;
    }
    public static int runResource() {
    	int value = -1;
    	if(panelMode == 2)
    	{
    		int a2 = ExpeditionPanel.updatePanel();
    		return a2;
    	}
    	else if(panelMode == 3)
    	{
    		int a2 = TipDialog.pollTimeout();
    		// Result 0 applies the drop, decrements dropCount and returns 0. Result 1 goes back to
    		// panelMode 2.
    		if(a2 == 0)
    		{
    			ExpeditionPanel.giveUpResource(FriendModule.getResourceIds()[selectedCity]);
    			TipDialog.showWaiting(TextRes.get(651, "di_\u63d0\u793a\u653e\u5f03\u8d44\u6e90", (String[][]) null));
    			dropCount--;
    			return 0;
    		}
    		else if(a2 == 1)
    		{
    			panelMode = 2;
    		}
    	}
    	else if(panelMode == 5)
    	{
    		value = ExpeditionPanel.updatePanel();
    		return value;
    	}
		return value;
    	
    }

    public static int runState() {
        int a2 = -1;
        if(stateMode == 0)
        {
        	a2 = runStatePop();
        }
        else if(stateMode == 1)
        {
        	a2 = FiefPanel.updateState();
        }
        else if(stateMode == 111)
        {
        	a2 = FiefPanel.updateState();
        	if(a2 == 0)
        	{
        		refreshRoleStatusList();
        	}
        }
        else if(stateMode == 112)
        {
        	int c2 = TipDialog.pollTimeout();
        	if(c2 == 0)
        	{
        		// popFlag is set before the request below, which passes it on.
        		popFlag = 1;
                TipDialog.showWaiting(TextRes.get(1806, "di_\u6807\u9898\u53d6\u6d88\u72b6\u6001", (String[][]) null));
                // Durations are indexed by the selected row minus enabledTitleLabels.length, so
                // the selection must lie past the label rows. With 2 labels, row 3 reads
                // effectDurations[1]. The long duration is narrowed to int for the request.
                reqRoleStatusSet((int) effectDurations[ListWidget.getSelected("roleStatusList")-enabledTitleLabels.length], effectKinds[ListWidget.getSelected("roleStatusList")-enabledTitleLabels.length], popFlag);
                refreshRoleStatusList();
                return 0;
            }
            else if(c2 == 1)
            {
            	return 0;
            }
        }
        else if(stateMode == 113)
        {
        	int g2 = CountryPanel.updateIllu();
        	if(g2 == 0)
        	{
        		ViewBridge.resetInput();
        		return 0;
        	}
        }
        return a2;
    }

    /**
     * All panel state here is static, so the role screens share one copy and each run method reads and
     * changes it directly.
     */
    static int infoTabFlag;
    static final byte flagOne = 1;
    public static boolean taxChanged;
    public static int taxValue;
    static long lastRefreshTime;
    static int treasureListEntry;
    static byte menuFocus;
    static boolean canRefresh = true;
    /**
     * Each entry is a pair of image ids for one menu button; variant 1 uses only the first four
     * pairs.
     */
    static final short[][] menuButtonIds = {{2145, 2144}, {2143, 2142}, {2151, 2150}, {2147, 2146}, {2149, 2148}};

    /**
     * Returns 0 when "statereturn" is confirmed and -1 otherwise. Confirmed lines end in "2", so
     * the suffix is cut off before the prefix is matched.
     */
    public static int runStatePop() {
        int result = 0;
        String action = MenuManager.pollLine("statepop", 3);
        // This op moves the popup cursor to its last line.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("statepop", MenuManager.findFreeLine("statepop") - 1);
            ViewBridge.resetInput();
        }
        if (action.endsWith("2")) {
            // a click left pending by the popup's back key (it marks the timer) is not the state list's
            TipDialog.resetTimer();
            String actionName = action.substring(0, action.length() - 1);
            if (actionName.startsWith("stateopen")) {
                // The status list shows the title labels first, so the effect index is the list
                // selection minus their count. A selection inside the title rows would give a
                // negative index and throw.
                byte aByte = effectKinds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                FiefPanel.enterCity(aByte, 4418);
                stateMode = 111;
                popFlag = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("statedelay")) {
                byte aByte = effectKinds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                FiefPanel.enterCity(aByte, 4418);
                stateMode = 111;
                popFlag = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("statecancel")) {
                ViewBridge.resetInput();
                stateMode = 112;
                int aShort = effectIds[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length];
                // The remaining time is in milliseconds and is divided by 1000 because formatTime
                // gets seconds.
                long time = getEffectRemainTime(aShort);
                TipDialog.showPrompt(TextRes.get(1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001", new String[][]{{"\u65f6\u95f4", TipDialog.formatDuration(time / 1000L)}, {"\u72b6\u6001\u540d", effectNames[ListWidget.getSelected("roleStatusList") - enabledTitleLabels.length]}}), 0);
            } else if (actionName.startsWith("drenation")) {
                UiState.bufferDirty = true;
                stateMode = 113;
                CountryPanel.showIllustration(dramaTexts[stateIndex]);
            } else if (actionName.startsWith("statereturn")) {
                ViewBridge.resetInput();
                return result;
            }
        }
        result = -1;
        return result;
    }

    /**
     * Returns 2 when focus leaves the list (cursor past the end with infoSelect 0, or -1), and -1
     * otherwise. Selections come back as 10000 or more, and resets as -100 or less.
     */
    public static int runTabInfo() {
        int fireLoop = ListWidget.update("info", (infoTabFlag == 1) ? 2 : 3);
        // Scroll offset from the list state, used to move the check lines each frame so they stay
        // beside items 0, 1, 2 and 6 to 10 while the list scrolls.
        int scroll = ListWidget.getBounds("info")[4] - 3;
        int lineX = MenuManager.getLineX("info", "infocheck1");
        MenuManager.setLinePosition("info", "inforank", lineX, ListWidget.getItemY("info", 0) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoCheckAchi", lineX, ListWidget.getItemY("info", 1) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoCheckAchiName", lineX, ListWidget.getItemY("info", 2) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck1", lineX, ListWidget.getItemY("info", 6) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck2", lineX, ListWidget.getItemY("info", 7) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infocheck3", lineX, ListWidget.getItemY("info", 8) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infoaccess", lineX, ListWidget.getItemY("info", 9) - scroll + buttonIdsC[1]);
        MenuManager.setLinePosition("info", "infomana", lineX, ListWidget.getItemY("info", 10) - scroll + buttonIdsC[1]);
        if (fireLoop == ListWidget.getCount("info") && infoSelect == 0) {
            ViewBridge.resetInput();
            return 2;
        }
        if (fireLoop <= -100) {
            infoSelect = 0;
            ViewBridge.resetInput();
        } else if (fireLoop == -1) {
            ViewBridge.resetInput();
            return 2;
        } else {
            if (fireLoop >= 10000) {
                RoleManager.choosedTabInfo();
            }
        }
        int selected = ListWidget.getSelected("info");
        MenuManager.getCursor("info");
        if (selected < 2) {
            MenuManager.setCursor("info", selected);
            infoTabFlag = 0;
        } else if (selected != 3 && selected != 4 && selected != 5) {
            if (selected == 2) {
                MenuManager.setCursor("info", selected);
                infoTabFlag = 1;
                if (ViewBridge.isKeyPressed(2)) {
                    ListWidget.setSelected("info", 6);
                    // Here selected is 2, so this always gives -1 and clears the menu cursor.
                    selected = (selected >= 3) ? (selected - 3) : -1;
                    MenuManager.setCursor("info", selected);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(1)) {
                    ListWidget.setSelected("info", 1);
                    MenuManager.setCursor("info", 1);
                    infoTabFlag = 1;
                } else if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    RoleManager.choosedTabInfo();
                }
            } else if (selected == 6) {
                selected = (selected >= 3) ? (selected - 3) : -1;
                MenuManager.setCursor("info", selected);
                infoTabFlag = 1;
                if (ViewBridge.isKeyPressed(1)) {
                    ListWidget.setSelected("info", 2);
                    MenuManager.setCursor("info", 2);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(2)) {
                    infoTabFlag = 0;
                    ListWidget.setSelected("info", 7);
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    ViewBridge.resetInput();
                    RoleManager.choosedTabInfo();
                }
            } else {
                infoTabFlag = 0;
                selected = (selected >= 3) ? (selected - 3) : -1;
                MenuManager.setCursor("info", selected);
            }
        } else {
            infoTabFlag = 0;
        }
        return -1;
    }

    /**
     * Returns 0 when the list is empty and infoSelect is 0, 2 when the cursor moves past the last
     * entry, and -1 otherwise.
     */
    public static int runTabState() {
        int result = 0;
        // Expired effects are dropped before input is handled, so the selection never points at a
        // removed entry.
        if (RoleManager.isEffectDisappear()) {
            refreshRoleStatusList();
        }
        int cursor = ListWidget.update("roleStatusList", 3);
        if (ListWidget.getCount("roleStatusList") > 0 || infoSelect != 0) {
            if (cursor >= 10000) {
                RoleManager.choosedTabState();
            } else if (cursor <= -100) {
                infoSelect = 0;
                ViewBridge.resetInput();
            } else if (cursor == ListWidget.getCount("roleStatusList") && infoSelect == 0) {
                return 2;
            }
            result = -1;
        }
        return result;
    }

    /**
     * treasureTab values: 0 and 1 are the two tabs, 2 is list focus, 3 is info and 4 is menu.
     * Returns 2 only when op 2 is pressed on tab 3, and -1 otherwise.
     */
    public static int runTabTreasure() {
        int result = 2;
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            RoleManager.initTabTreasure();
        }
        // Touches on tab rectangles come first and consume the input, so the key handling below
        // skips that frame.
        if (ViewBridge.pressKey(1, tabRectTreasureList[0], tabRectTreasureList[1], tabRectTreasureList[2], tabRectTreasureList[3])) {
            treasureTab = 0;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectTreasurePop[0], tabRectTreasurePop[1], tabRectTreasurePop[2], tabRectTreasurePop[3])) {
            treasureTab = 1;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectInfo[0], tabRectInfo[1], tabRectInfo[2], tabRectInfo[3])) {
            treasureTab = 3;
            infoSelect = 0;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(131072)) {
            treasureTab = 3;
            RoleManager.choosedTabTreasure();
            ViewBridge.resetInput();
        } else if (ViewBridge.pressKey(1, tabRectMenu[0], tabRectMenu[1], tabRectMenu[2], tabRectMenu[3])) {
            treasureTab = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        } else {
            if (treasureTab != 2) {
                // Op 2 steps focus 4 → 0 → 1 → 2, and op 1 steps it back 1 → 0 → 4 and 3 → 2.
                if (ViewBridge.isKeyPressed(2)) {
                    if (treasureTab == 2 && ListWidget.getCount("treasure") <= 0) {
                        treasureTab = 3;
                    } else if (treasureTab == 3) {
                        return result;
                    } else if (treasureTab == 4) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        treasureTab = 1;
                    } else if (treasureTab == 1) {
                        treasureTab = 2;
                    } else if (infoSelect == 1) {
                        treasureTab = 0;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(1)) {
                    if (treasureTab == 1) {
                        treasureTab = 0;
                    } else if (treasureTab == 0) {
                        ViewBridge.resetInput();
                        treasureTab = 4;
                    } else if (treasureTab == 3) {
                        treasureTab = 2;
                    } else if (infoSelect == 1) {
                        treasureTab = 3;
                    }
                    ViewBridge.resetInput();
                } else if (ViewBridge.isKeyPressed(65536)) {
                    RoleManager.choosedTabTreasure();
                    ViewBridge.resetInput();
                }
            }
            // The list takes full input (mode 3) only while it holds focus; otherwise it gets mode
            // 2.
            int cursor = ListWidget.update("treasure", (treasureTab == 2) ? 3 : 2);
            if (cursor <= -100) {
                infoSelect = 0;
                treasureTab = 2;
                ViewBridge.resetInput();
            }
            if (treasureTab == 2) {
                // An empty list cannot hold focus, so focus goes back to tab 1.
                if (ListWidget.getCount("treasure") <= 0 && infoSelect == 0 && treasureTab == 2) {
                    treasureTab = 1;
                } else if (cursor >= 10000) {
                    RoleManager.choosedTabTreasure();
                } else if (cursor <= -100) {
                    infoSelect = 0;
                    treasureTab = 2;
                    ViewBridge.resetInput();
                } else if (cursor == ListWidget.getCount("treasure") && infoSelect == 0 && treasureTab == 2) {
                    treasureTab = 3;
                } else if (cursor == -1) {
                    infoSelect = 0;
                    treasureTab = 1;
                    ViewBridge.resetInput();
                }
            }
        }
        return -1;
    }

    public static int runTabTrends() {
        int cursor = ListWidget.update("trends", 3);
        if (cursor == ListWidget.getCount("trends") && infoSelect == 0) {
            return 2;
        } else if (cursor <= -100) {
            infoSelect = 0;
        } else if (cursor >= 10000) {
            RoleManager.choosedTabTrends();
        }
        String[] checkKeys = new String[]{"trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4", "trendscheck5", "trendscheck6", "trendscheck7"};
        int scroll = ListWidget.getBounds("trends")[4] - 3;
        int lineX = MenuManager.getLineX("trends", checkKeys[0]);

        for (int index = 0; index < checkKeys.length; ++index) {
            MenuManager.setLinePosition("trends", checkKeys[index], lineX, ListWidget.getItemY("trends", index) - scroll + buttonIdsC[1]);
        }

        MenuManager.setCursor("trends", ListWidget.getSelected("trends"));
        return -1;
    }

    /**
     * With no remaining time, both buttons are live and keys toggle talentButtonIndex between 0
     * and 1. With time left, only the first button's rectangle or op 262144 can change it.
     */
    public static int runTalent() {
        int result = 0;
        if (RecordTable.remainingTime(currentRoleId) <= 0) {
            hasTalent = false;
        } else {
            hasTalent = true;
        }
        int menuState = TipDialog.checkTimer();
        if (menuState == 0) {
            if (ViewBridge.pressKey(1, talentButtonRect[0], talentButtonRect[1], talentButtonRect[2], talentButtonRect[3]) || ViewBridge.isKeyPressed(262144)) {
                talentButtonIndex = 1;
                TipDialog.markTimer();
            }
            if (!hasTalent) {
                if (ViewBridge.pressKey(1, talentAltButtonRect[0], talentAltButtonRect[1], talentAltButtonRect[2], talentAltButtonRect[3])) {
                    talentButtonIndex = 0;
                    TipDialog.markTimer();
                }
                if (ViewBridge.isKeyPressed(1)) {
                    if (talentButtonIndex == 1) {
                        talentButtonIndex = 0;
                    } else if (talentButtonIndex == 0) {
                        talentButtonIndex = 1;
                    }
                } else if (ViewBridge.isKeyPressed(65536)) {
                    result = 1;
                } else if (ViewBridge.isKeyPressed(2)) {
                    if (talentButtonIndex == 0) {
                        talentButtonIndex = 1;
                    } else if (talentButtonIndex == 1) {
                        talentButtonIndex = 0;
                    }
                    ViewBridge.resetInput();
                }
            }
        }
        // Dialog state 2 counts as a confirm, the same as the select op.
        if (result != 0 || menuState == 2) {
            if (talentButtonIndex == 1) {
                ViewBridge.resetInput();
                // Screen mode 98 uses the selected city and its return screen; otherwise the
                // current role is used.
                if (CityMenu.MAX_ALPHA == 98) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                } else {
                    panelMode = 20;
                }
            } else if (talentButtonIndex == 0) {
                ViewBridge.resetInput();
                if (CityMenu.MAX_ALPHA == 98) {
                    CityMenu.sendCityTraitLevelUpRequest(CityMenu.cityId4, CityMenu.cityDescription);
                } else {
                    CityMenu.sendCityTraitLevelUpRequest(currentRoleId, cityName);
                }
                panelMode = 40;
                initTalent();
            }
        }
        return -1;
    }

    /**
     * In screen mode 96 the garrison permission is set for the selected city; otherwise for the current role.
     */
    public static int runTaxChange() {
        long temp;
        if (CityMenu.MAX_ALPHA == 96) {
            temp = CityMenu.cityId4;
        } else {
            temp = currentRoleId;
        }
        String taxcheck = MenuManager.pollLine(taxListKey, 3);
        // The permission is one more than the cursor (a tapped line moves it first), so cursor 4 sets 5.
        taxValue = MenuManager.getCursor(taxListKey) + 1;
        if (taxcheck.endsWith("2")) {
            String w = TextRes.get(1855, "di_\u63d0\u793a\u6743\u9650\u8bbe\u7f6e\u4e2d", (String[][]) null);
            TipDialog.showWaiting(w);
            // The garrison page's permission (its header's duty): 0x132B, not the tax rate's 0x1326.
            CityMenu.sendCityChangeResidePermissionRequest(temp, null, taxValue);
            if (taxChanged) {
                taxChanged = false;
            }
            // panelMode 60 holds the panel while the request runs.
            panelMode = 60;
        }
        return -1;
    }

    /**
     * Dispatches on pendingAction: 0 list, 1 popup, 2 detail, 3 dialog result, 4 sub panel, 5
     * expansion confirm, 6 recharge prompt, 7 capacity check, 8 mall, 10 recharge, 11 rename. Each
     * stage returns its own result or -1.
     */
    public static int runTreasure() {
        int result = 0;
        if (pendingAction == 0) {
            int act = RoleManager.runTreasureList();
            if (act == 0) {
                RoleManager.initTabTreasure();
                return result;
            } else if (act == 1) {
                fromTreasurePop = false;
                pendingAction = 2;
                String name = ItemConfig.getName(treasureItemIds[ListWidget.getSelected("treasureList")]) + ItemConfig.getIntro(treasureItemIds[ListWidget.getSelected("treasureList")]);
                showTreasurePanel(name, true);
                UiState.bufferDirty = true;
            } else if (act == 2) {
                // the list may be refreshed at most once every 5 seconds
                if (GameFlow.serverClock() / 1000L - lastRefreshTime >= 5L) {
                    canRefresh = true;
                }
                // canRefresh starts true, so the first refresh is always allowed. After that it
                // stays false until 5 seconds pass: a refresh at 100 s allows the next at 105 s.
                if (canRefresh) {
                    canRefresh = false;
                    RefershFlag = true;
                    // Stored in seconds so it can be compared with the 5-second gap.
                    lastRefreshTime = GameFlow.serverClock() / 1000L;
                    // the rows go; the box stays for flushTreasureList to fill when the reply comes
                    ListWidget.clearRows("treasureList");
                    FriendList.sendRequest();
                } else {
                    String tip = TextRes.get(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null);
                    TipDialog.showConfirm(tip);
                }
            }
        } else if (pendingAction == 1) {
            return runTreasurePop();
        } else if (pendingAction == 2) {
            return handleTreasureInput();
        } else if (pendingAction == 3) {
            int act = TipDialog.pollTimeout();
            // Only result 0 leaves this stage; any other value keeps waiting.
            if (act != 1 && act == 0) {
                if (fromTreasurePop) {
                    return result;
                }
                pendingAction = 0;
            }
        } else if (pendingAction == 4) {
            return handleDropConfirm();
        } else if (pendingAction == 5) {
            // pollInfoSelection gives 1 for confirm and 0 for still open; any other value is
            // passed up to the caller.
            int act = pollInfoSelection();
            if (act != 1) {
                if (act != 0) {
                    result = act;
                }
                return result;
            }
            // Expansion needs at least 10 gold; with less, the flow moves to the recharge prompt
            // in stage 6.
            if (AccountSettings.getLastSyncTime() < 10L) {
                String tip = TextRes.get(1845, "di_\u63d0\u793a\u91d1\u4e0d\u8db3\u6269\u5bb9", (String[][]) null);
                pendingAction = 6;
                showPopup(tip, (short) 2557, null, null, (short) 2855, false);
            } else {
                RoleManager.reqDepotSpaceUp();
                String tip = TextRes.get(1846, "di_\u63d0\u793a\u8bf7\u6269\u5bb9\u4e2d", (String[][]) null);
                TipDialog.showWaiting(tip);
            }
        } else if (pendingAction == 7) {
            result = RoleManager.pollInfoSelection();
            if (result != 1) {
                return result;
            }
            // While the item count has reached capacity, only a message is shown and the stage
            // stays 7.
            if (FriendList.getUsedSlots() >= FriendList.getFieldE()) {
                String tip = TextRes.get(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", (String[][]) null);
                TipDialog.showConfirm(tip);
            } else {
                currentPanel = 8;
                pendingAction = 5;
                String msg = TextRes.get(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", (String[][]) null);
                RoleManager.showPopup(msg, (short) 2887, null, null, (short) 2855, false);
            }
        } else if (pendingAction == 6) {
            int act = RoleManager.pollInfoSelection();
            if (act != 1) {
                if (act != 0) {
                    result = act;
                }
                return result;
            }
            currentPanel = 8;
            pendingAction = 10;
            // Recharge is set up before stage 10 starts calling Recharge.run.
            Recharge.init();
        } else if (pendingAction == 8) {
            MallPanel.update();
        } else if (pendingAction == 10) {
            result = Recharge.run();
            if (result != 0) {
                return result;
            }
            // A zero result from Recharge clears currentPanel, but pendingAction stays 10.
            currentPanel = 0;
        } else if (pendingAction == 11) {
            return handleRoleRenameResult();
        }
        return -1;
    }

    /**
     * Returns 1 for an item chosen in the list, 2 for refresh, 0 for the second button, and -1
     * otherwise. treasureListMode 0 means the list has focus and 1 means the button row has it.
     */
    public static int runTreasureList() {
        int menuState = TipDialog.checkTimer();
        WidgetManager.update("treasureList", 3);
        int cursor = WidgetManager.getSelected("treasureList");
        treasureListCount = cursor;
        if (FriendList.consumeRefreshFlag()) {
            setPendingEquip(0);
            RoleManager.flushTreasureList();
        }
        boolean isSelect = false;
        if (menuState == 0) {
            // Input is handled only when the tab has not changed since the last frame. A tab
            // change is handled in the else branch, which refills the list first.
            if (lastTreasureListId == cursor) {
                cursor = ListWidget.update("treasureList", treasureListMode == 0 ? 3 : 2);
                treasureListEntry = cursor;
                // An empty list cannot keep focus, so focus moves to the buttons.
                if (ListWidget.getCount("treasureList") == 0 && treasureListMode == 0) {
                    treasureListMode = 1;
                    ViewBridge.resetInput();
                } else if (cursor == ListWidget.getCount("treasureList") && treasureListMode == 0) {
                    treasureListMode = 1;
                    ViewBridge.resetInput();
                    MenuManager.setCursor("treasureList", 0);
                } else if (cursor <= -100) {
                    treasureListMode = 0;
                } else if (cursor >= 10000) {
                    treasureListMode = 0;
                    isSelect = true;
                }
                menuState = TipDialog.checkTimer();
                if (menuState == 0) {
                    if (MenuManager.getCursor("treasureList") == 0 && ViewBridge.isKeyPressed(1)) {
                        treasureListMode = 0;
                        ViewBridge.resetInput();
                    }
                    String action = MenuManager.pollLine("treasureList", (treasureListMode != 1) ? 2 : 3);
                    if (action.equals("return2") || ViewBridge.isKeyPressed(262144)) {
                        treasureListMode = 1;
                        MenuManager.setCursor("treasureList", 1);
                        isSelect = true;
                    } else if (action.endsWith("2") || ViewBridge.isKeyPressed(131072)) {
                        treasureListMode = 1;
                        MenuManager.setCursor("treasureList", 0);
                        isSelect = true;
                    } else if (action.endsWith("1")) {
                        treasureListMode = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else if (lastTreasureListId != cursor) {
                lastTreasureListId = (byte) cursor;
                // The list is refilled only when no update is pending, because a pending update
                // already refills it at the top of this method.
                if (!FriendList.consumeRefreshFlag()) {
                    setPendingEquip(1);
                    RoleManager.flushTreasureList();
                }
            }
        }
        // Dialog state 2 counts as a confirm. Button cursor 0 means refresh and cursor 1 means
        // rebuild.
        if (menuState == 2 || isSelect) {
            if (treasureListMode == 0) {
                return 1;
            }
            if (treasureListMode == 1) {
                byte sel = MenuManager.getCursor("treasureList");
                if (sel == 0) {
                    return 2;
                }
                if (sel == 1) {
                    return 0;
                }
            }
        }
        if (FriendList.consumeRefreshFlag()) {
            TipDialog.setTipOpen(false);
        }
        return -1;
    }

    /**
     * Use and open send the same request and go back to stage 0; only the progress text differs.
     */
    public static int runTreasurePop() {
        int action = 0;
        String menuAction = MenuManager.pollLine("treasurepop", 3);
        if (menuAction.endsWith("2")) {
            String actionName = menuAction.substring(0, menuAction.length() - 1);
            if (actionName.startsWith("treasureuse")) {
                setUseItemStatus(0);
                reqUseItem(treasureItemIds[ListWidget.getSelected("treasureList")]);
                String msg = TextRes.get(1812, "di_\u6807\u9898\u4f7f\u7528\u9053\u5177", (String[][]) null);
                TipDialog.showWaiting(msg);
                pendingAction = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("treasureopen")) {
                setUseItemStatus(0);
                reqUseItem(treasureItemIds[ListWidget.getSelected("treasureList")]);
                String msg = TextRes.get(1811, "di_\u6807\u9898\u6253\u5f00\u793c\u5305", (String[][]) null);
                TipDialog.showWaiting(msg);
                pendingAction = 0;
                ViewBridge.resetInput();
            } else if (actionName.startsWith("treasurereturn")) {
                // From the bag popup, return hands control back with 0 and leaves pendingAction
                // alone.
                if (fromTreasurePop) {
                    return action;
                } else {
                    pendingAction = 0;
                    ViewBridge.resetInput();
                }
            } else if (actionName.startsWith("treasurelook")) {
                pendingAction = 2;
                String name;
                // Items opened from the bag are looked up through the "treasure" list; all others
                // come from "treasureList".
                if (fromTreasurePop) {
                    name = ItemConfig.getName(FriendList.getIds()[ListWidget.getSelected("treasure")]);
                } else {
                    name = ItemConfig.getName(treasureItemIds[ListWidget.getSelected("treasureList")]);
                }
                showTreasurePanel(name, true);
                ViewBridge.resetInput();
            }
        }
        return -1;
    }

    /**
     * Even cityType values 0 to 12 go to runCommon with the same value, and 14 to 26 (except 20)
     * go to runFief and return -1. At 28, the fief panel result is returned, and a 0 result drops
     * cityType back to 4. Any other value returns -1.
     */
    public static int runTrends() {
        int result = -1;
        if (cityType == 0) {
            result = runCommon(0);
        } else if (cityType == 2) {
            result = runCommon(2);
        } else if (cityType == 4) {
            result = runCommon(4);
        } else if (cityType == 6) {
            result = runCommon(6);
        } else if (cityType == 8) {
            result = runCommon(8);
        } else if (cityType == 10) {
            result = runCommon(10);
        } else if (cityType == 12) {
            result = runCommon(12);
        } else if (cityType == 14) {
            runFief(-1);
        } else if (cityType == 16) {
            runFief(-1);
        } else if (cityType == 18) {
            runFief(-1);
        } else if (cityType == 22) {
            runFief(-1);
        } else if (cityType == 24) {
            runFief(-1);
        } else if (cityType == 26) {
            runFief(-1);
        } else if (cityType == 28) {
            result = FiefPanel.handleMilitaryPanel();
            if (result == 0) {
                cityType = 4;
            }
        }
        return result;
    }

    /**
     * Modes 2, 5 and 11 draw nothing; 8 and 9 both draw the tip dialog.
     */
    public static void runStage() {
        if (mode == 0) {
            drawList();
        } else if (mode == 1) {
            FamousGeneralPanel.drawPanel();
        } else if (mode == 3) {
            drawDetailPanel();
        } else if (mode == 4) {
            FiefPanel.drawItemList2();
        } else if (mode == 6) {
            drawEquipmentList();
        } else if (mode == 7) {
            FamousGeneralPanel.drawPopup();
        } else if (mode == 8) {
            TipDialog.drawTipBox();
        } else if (mode == 9) {
            TipDialog.drawTipBox();
        } else if (mode == 10) {
            TipDialog.drawTipBox();
        } else if (mode == 12) {
            Recharge.draw();
        }
    }

    public static void setMainMenuPanel(int index) {
        tabIndex = -1;
        WidgetManager.select("role", index);
    }

    public static void setUseItemStatus(int status) {
        useItemStage = status;
    }

    /**
     * The list area sits below the header image: it starts imageHeight+5 lower and is
     * imageHeight+10 shorter than the layout.
     */
    static void initMenuPanel() {
        String key = equipLabelKey;
        String[] names = new String[]{"up", "page", "down", "return"};
        int imageHeight = ResHub.getImageHeight(1876, 0);
        menuRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + imageHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - imageHeight - 10)};
        WidgetManager.remove(key);
        WidgetManager.create(key, new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});
        // the variant 1 menu leaves out the last button
        if (menuVariant == 1) {
            for (int i = 0; i < menuButtonIds.length - 1; i++) {
                WidgetManager.addTab(key, menuButtonIds[i], null);
            }
        } else {
            for (int i = 0; i < menuButtonIds.length; i++) {
                WidgetManager.addTab(key, menuButtonIds[i], null);
            }
        }
        // The store and the old list are cleared first so the button and line below are not added
        // twice.
        TextItemStore.clear();
        MenuManager.removeList(key, false);
        TextItemStore.addIconItem(names[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList(key) == 0) {
            int x = TipDialog.layoutX + 5;
            int y = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - barHeight;
            // The gap spreads four buttons across the width minus 10. With width 250 and
            // buttonWidth 50, the gap is (250-10-200)/3 = 13, and the return button sits in the
            // fourth slot at x+189.
            int step = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
            MenuManager.addPositionedLine(key, names[3], x + (step + buttonWidth) * 3, y);
        }
        ListWidget.remove(key);
        // The list height leaves room for the button bar plus 15 pixels of spacing.
        ListWidget.create(key, new short[]{menuRect[0], menuRect[1], menuRect[2], (short) (menuRect[3] - 5 - 10 - barHeight)});
        menuFocus = -1;
        ListWidget.setSelected(key, 0);
    }
    static long[] generalIds;
    static int currentStep;
    static int entryCount;
    public static int equippedGeneralIndex;
    static long equippedGeneralKey;
    static int openMode;
    static long[] bagIds;
    static short[] itemIds;
    static long[] staffIds;
    static int selectedIndex;
    static int listMode;
    static int[] EnXY;
    static int[] tabXY;
    static int[] rangeXY;
    static int[] stXY;
    public static boolean opLocked;
    static int savedIndex;
    static boolean drawPage;
    static long wpFieldPk;
    static int initStep;
    static int[] panelBounds;
    public static int pendingState;
    static final int MODE_HOME = 0;
    static final int MODE_SUB = 2;
    static final int MODE_EXTRA = 4;
    static short[] slotIcons;
    static short[] slotFrames;
    static short[] slotLabels;
    static short[] slotValues;
    static final String ROLE_TYPE_KEY = "role";
    /**
     * Vertical margin is 5 px per 320 px of height; for example, a height of 640 gives 10.
     */
    static int marginY = RoleManager.screenHeight * 5 / 320;
    static int barH = TipDialog.getFrameHeight(8);
    static int lineH = GraphicsFacade.getFontHeight();
    public static boolean reachedEnd = false;
    /**
     * There is one icon pair for each category, indexed by menuFocus; row 4 is the item category.
     */
    static final short[][] tabIcons = {{2170, 2165}, {2171, 2166}, {2172, 2167}, {2173, 2168}, {2129, 2128}};
    static String equipListKey = "equiment";

    /**
     * 处理装备列表界面的输入
     * @return 焦点在分类栏时确认返回0，否则返回-1
     */
    static int updateSelection() {
        // This is returned only when the category bar has focus and a confirm happens; every other
        // path returns -1.
        int result = 0;
        String key = RoleManager.equipLabelKey;
        // State 0 means input is read this frame; state 2 is a confirm, handled the same way as
        // act.
        int phase = TipDialog.checkTimer();
        WidgetManager.update(key, 3);
        int tab = WidgetManager.getSelected(key);
        selectedIndex = ListWidget.getSelected(key);
        boolean act = false;
        if (phase == 0) {
            if (menuFocus == tab) {
                // Return codes are checked in order. size means the cursor ran past the last row,
                // <= -100 means a tap on a row, >= 10000 means a tap plus confirm, and other
                // negatives hand focus to the bar. The -100 check must come before the -1 check
                // because -100 also satisfies <= -1.
                int prev = ListWidget.update(key, menuParam == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves straight to the category bar.
                if (ListWidget.getCount(key) == 0 && menuParam == 0) {
                    menuParam = 1;
                } else if (prev == ListWidget.getCount(key) && menuParam == 0) {
                    menuParam = 1;
                    ViewBridge.resetInput();
                } else if (prev <= -100) {
                    menuParam = 0;
                } else if (prev >= 10000) {
                    menuParam = 0;
                    act = true;
                } else if (prev <= -1) {
                    menuParam = 1;
                }
                // The timer state is read again because the list update above can start the timer.
                phase = TipDialog.checkTimer();
                if (phase == 0) {
                    // Key 1 while the bar cursor is on its first entry returns focus to the list.
                    if (ViewBridge.isKeyDown(1) && MenuManager.getCursor(key) == 0) {
                        menuParam = 0;
                        ViewBridge.resetInput();
                    }
                    // A polled line ending in "2" confirms from the bar; one ending in "1" only
                    // moves focus to the bar.
                    String line = MenuManager.pollLine(key, menuParam == 1 ? 3 : 2);
                    if (line.endsWith("2") || ViewBridge.isKeyDown(262144)) {
                        menuParam = 1;
                        act = true;
                        // the back key is taken here, or the tab under the page reads it still held and closes too
                        ViewBridge.resetInput();
                    } else if (line.endsWith("1")) {
                        menuParam = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else {
                // 切换分类后重建列表
                menuFocus = (byte) tab;
                // The selection goes back to the top before rebuilding, because the old index may
                // not exist in the new category.
                ListWidget.setSelected(key, 0);
                refreshEntries();
            }
        }
        if (phase == 2 || act) {
            if (menuParam == 0) {
                // Category 4 rows index itemIds; in that category bagIds and staffIds are null.
                if (4 == menuFocus) {
                    mode = 9;
                    TipDialog.showPrompt(ItemConfig.getIntro(itemIds[selectedIndex]), 1);
                } else if (openMode == 1) {
                    pendingState = 10;
                    mode = 1;
                    // Combined index: rows below bagIds.length are bag entries and the rest are
                    // staffIds. For example, with 3 bag and 2 staff entries, row 4 maps to
                    // staffIds[1].
                    if (selectedIndex < bagIds.length) {
                        FamousGeneralPanel.open(bagIds[selectedIndex], -1, -1L, 2);
                        setPendingTab(0);
                    } else {
                        int staffIdx = selectedIndex - bagIds.length;
                        FamousGeneralPanel.open(staffIds[staffIdx], -1, UnitRoster.getKeyOf(staffIds[staffIdx]), 2);
                        setPendingTab(1);
                    }
                    FamousGeneralPanel.setLoadMode(1);
                    FamousGeneralPanel.setPage(1);
                } else {
                    mode = 3;
                    equipTabMode = false;
                    // Stars come from matching the rank name against the four localized names,
                    // giving one to four stars. A name that matches none gives no stars.
                    String stars = "";
                    String[] rankNames = {TextRes.get(1214, "di_\u666e\u901a", (String[][]) null),
                            TextRes.get(1215, "di_\u826f\u597d", (String[][]) null),
                            TextRes.get(1216, "di_\u4f18\u79c0", (String[][]) null),
                            TextRes.get(1217, "di_\u5353\u8d8a", (String[][]) null)};
                    String detail;
                    if (selectedIndex < bagIds.length) {
                        String bagStars = UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[0]) ? "\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[1]) ? "\u2605\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[2]) ? "\u2605\u2605\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[3]) ? "\u2605\u2605\u2605\u2605" : "";
                        detail = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ": " + TextRes.get(32,
                                "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(bagIds[selectedIndex])}})
                                + "\n" + UnitRoster.getDescription(bagIds[selectedIndex]) + UnitRoster.pendingText + "\n"
                                + TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ": " + bagStars + "("
                                + UnitRoster.getRankName(bagIds[selectedIndex]) + ")";
                    } else {
                        int staffIdx = selectedIndex - bagIds.length;
                        if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[0])) {
                            stars = "\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[1])) {
                            stars = "\u2605\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[2])) {
                            stars = "\u2605\u2605\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[3])) {
                            stars = "\u2605\u2605\u2605\u2605";
                        }
                        String base = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ": " + TextRes.get(32,
                                "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(staffIds[staffIdx])}})
                                + "\n" + UnitRoster.getDescription(staffIds[staffIdx]) + UnitRoster.pendingText + "\n"
                                + TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ": " + stars + "("
                                + UnitRoster.getRankName(staffIds[staffIdx]) + ")";
                        // Only staff entries record the general; a bag entry leaves
                        // equippedGeneralIndex and equippedGeneralKey at their previous values.
                        int generalIndex = ArmyData.indexOf(0, UnitRoster.getKeyOf(staffIds[staffIdx]));
                        detail = base + "\n" + TextRes.get(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null)
                                + ArmyData.getName(0, generalIndex);
                        equippedGeneralIndex = generalIndex;
                        equippedGeneralKey = UnitRoster.getKeyOf(staffIds[staffIdx]);
                    }
                    // The panel text is laid out before the panel is made visible, so its first
                    // draw already has content.
                    layoutPanel(detail);
                    UiState.visible = true;
                }
            } else if (menuParam == 1) {
                return result;
            }
        }
        return -1;
    }

    // 绘制UI界面
    static void drawList() {
        String key = RoleManager.equipLabelKey;
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutCenterY, TipDialog.layoutWidth, TipDialog.layoutBottom);
        if (openMode == 1) {
            TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3305, false);
        } else {
            TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2648, false);
        }

        WidgetManager.draw(key);
        MenuManager.drawList(key, menuParam == 1, false);
        short ix = ListWidget.getBounds(key)[0];
        short iy = ListWidget.getBounds(key)[1];
        short iw = ListWidget.getBounds(key)[2];
        short ih = ListWidget.getBounds(key)[3];

        // The empty check also keeps the row-height division below from dividing by zero.
        if (ListWidget.getCount(key) <= 0) {
            TipDialog.drawPanel9(5, ix, iy, iw, ih);
            // While garrisonLoading is set, the request-in-progress text replaces the empty-list
            // text.
            TipDialog.drawShadowText(garrisonLoading ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), ix + 5, iy + 10, 8321219, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(key, ix + iw, iy, ih);
            // Each row's height is bounds[5] split evenly across the rows, minus a 3 px gap. For
            // example, 315 across 5 rows gives 60.
            int el = ListWidget.getBounds(key)[5] / ListWidget.getCount(key) - 3;
            short scrollY = ListWidget.getBounds(key)[4];

            // 保存并设置裁剪区域
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(ix, iy - 3, iw, ih);

            for (int i = 0; i < ListWidget.getCount(key); ++i) {
                int itemY = ListWidget.getItemY(key, i);
                // 只绘制可见区域的项目
                if (itemY + el - scrollY <= 0 || itemY - scrollY > ih) {
                    continue;
                }

                boolean sel = ListWidget.getSelected(key) == i && menuParam == 0;
                TipDialog.drawPanel9(5, ix, iy + itemY - scrollY, iw, el);
                short icon = 0;
                // Categories 0 to 3 have fixed fallback icons; category 4 starts at 0 and relies
                // on the item's own icon.
                if (menuFocus == 0) {
                    icon = 2122;
                } else if (menuFocus == 1) {
                    icon = 2121;
                } else if (menuFocus == 2) {
                    icon = 2124;
                } else if (menuFocus == 3) {
                    icon = 2123;
                }
                if (4 == menuFocus) {
                    short kindIcon = TipDialog.resolveIcon(ItemConfig.getIconId(itemIds[i]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    // With no icon, a 48x48 box is assumed so the text columns still line up.
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    ResHub.drawRes(icon, ix + 5, iy + itemY - scrollY + (el - iconH) / 2, 0);
                    TipDialog.drawTextLine(ItemConfig.getName(itemIds[i]), ix + 10 + iconW, iy + itemY - scrollY + (el - iconH) / 2, 0, 15204202);
                    // Counts are indexed by the same i as itemIds, so getCountsByType(4) must stay
                    // parallel to getIdsByType(4).
                    TipDialog.drawTextLine(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null) + (int) FriendList.getCountsByType(4)[i],
                            iconW + (ix + 10), iconH + (iy + itemY - scrollY - lineH), 0, 15204202);
                } else if (i < bagIds.length) {
                    short kindIcon = TipDialog.resolveIcon(UnitRoster.getKind(bagIds[i]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    long enIt = bagIds[i];
                    String name = UnitRoster.getNameOf(enIt);
                    String star = "\u2605";
                    // The star count is payloadA plus one, so a payload of 0 still shows one star.
                    for (int csId = 0; csId < UnitRoster.getPayloadA(enIt); ++csId) {
                        star = star + "\u2605";
                    }
                    if (UnitRoster.getPayloadB(enIt) > 0) {
                        name = name + "+" + UnitRoster.getPayloadB(enIt);
                    }
                    // The rank is clamped into RANK_NAMES before choosing a color. The % 4 keeps
                    // the index inside the four-entry color table even if RANK_NAMES is longer.
                    int rankId = UnitRoster.getPayloadA(enIt);
                    if (rankId < 0) {
                        rankId = 0;
                    }
                    if (rankId >= UnitRoster.RANK_NAMES.length) {
                        rankId = UnitRoster.RANK_NAMES.length - 1;
                    }
                    int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                    ResHub.drawRes(icon, ix + 5, iy + itemY - scrollY + (el - iconH) / 2, 0);
                    TipDialog.drawTextLine(name + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(bagIds[i])}})
                            + ")", ix + 10 + iconW, iy + itemY - scrollY + (el - iconH) / 2, 0, colors[rankId % 4]);
                    TipDialog.drawTextLine(TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + star + "(" + UnitRoster.getRankName(enIt) + ")",
                            iconW + (ix + 10), iconH + (iy + itemY - scrollY - lineH), 0, colors[rankId % 4]);
                } else {
                    // Staff rows hold three text lines, so the block is centered with (el - 3 *
                    // lineH) / 2 instead of by icon height.
                    int leaderIdx = i - bagIds.length;
                    short kindIcon = TipDialog.resolveIcon(UnitRoster.getKind(staffIds[leaderIdx]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    long enIt = staffIds[leaderIdx];
                    String name = UnitRoster.getNameOf(enIt);
                    String star = "\u2605";
                    for (int csId = 0; csId < UnitRoster.getPayloadA(enIt); ++csId) {
                        star = star + "\u2605";
                    }
                    if (UnitRoster.getPayloadB(enIt) > 0) {
                        name = name + "+" + UnitRoster.getPayloadB(enIt);
                    }
                    int rankId = UnitRoster.getPayloadA(enIt);
                    if (rankId < 0) {
                        rankId = 0;
                    }
                    if (rankId >= UnitRoster.RANK_NAMES.length) {
                        rankId = UnitRoster.RANK_NAMES.length - 1;
                    }
                    int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                    ResHub.drawRes(icon, ix + 5, (el - iconH) / 2 + (iy + itemY - scrollY), 0);
                    TipDialog.drawTextLine(name + "(" + UnitRoster.getSlotCount(staffIds[leaderIdx]) + TextRes.get(1586, "di_\u7ea7", (String[][]) null) + ")", ix + 10 + iconW,
                            iy + itemY - scrollY + (el - lineH * 3) / 2, 0, colors[rankId % 4]);
                    TipDialog.drawTextLine(TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + star + "(" + UnitRoster.getRankName(enIt) + ")",
                            ix + 10 + iconW, iy + itemY - scrollY + (el - lineH * 3) / 2 + lineH, 0, colors[rankId % 4]);
                    int generalIndex = ArmyData.indexOf(0, UnitRoster.getKeyOf(staffIds[leaderIdx]));
                    TipDialog.drawTextLine(TextRes.get(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null) + ArmyData.getName(0, generalIndex),
                            ix + 10 + iconW, iy + itemY - scrollY + (el - lineH * 3) / 2 + lineH * 2, 0, colors[rankId % 4]);
                }
                // The selection frame is drawn after the row content so it sits on top. It extends
                // 2 px past each side and 3 px above and below.
                if (sel) {
                    TipDialog.drawPanel9(3, ix - 2, iy + itemY - 3 - scrollY, iw + 4, el + 6);
                }
            }
            // 恢复裁剪区域
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static void refreshEntries() {
        // 清空列表中的所有元素
        ListWidget.clearRows(equipLabelKey);

        // All three arrays are cleared first, so only the arrays for the current category are
        // non-null afterwards.
        bagIds = null;
        itemIds = null;
        staffIds = null;

        if (4 == menuFocus) {
            itemIds = FriendList.getIdsByType(4);
            // 重新添加列表项
            if (itemIds != null) {
                for (int i = 0; i < FriendList.getIdsByType(4).length; i++) {
                    // One 60 px row is added for each item id.
                    ListWidget.addRow(equipLabelKey, 60);
                }
            }
        } else {
            bagIds = UnitRoster.listIdsByType(1, menuFocus);
            staffIds = UnitRoster.listIdsByType(2, menuFocus);
            // 重新添加列表项
            if (bagIds != null) {
                // staffIds is read whenever bagIds is non-null, so both lookups must return arrays
                // together.
                for (int i = 0; i < bagIds.length + staffIds.length; i++) {
                    ListWidget.addRow(equipLabelKey, 60);
                }
            }
        }
        // 恢复之前的选中位置，超出时选中最后一项
        if (savedIndex > ListWidget.getCount(equipLabelKey) - 1) {
            ListWidget.setSelected(equipLabelKey, ListWidget.getCount(equipLabelKey) - 1);
        } else {
            ListWidget.setSelected(equipLabelKey, savedIndex);
        }
        // After a rebuild, focus always returns to the list.
        menuParam = 0;
    }

    /**
     * 处理详情面板按钮输入
     */
    static int handleTabInput() {
        int index = 0;
        // opLocked is cleared on every call, whatever input follows.
        opLocked = false;
        int phase = TipDialog.checkTimer();
        boolean act = false;
        if (phase == 0) {
            // The four buttons map to listMode 0 (tab), 1 (range), 2 (En) and 3 (st). Keys 131072
            // and 262144 are shortcuts for 0 and 2.
            if (ViewBridge.pressKey(1, tabXY[0], tabXY[1], tabXY[2], tabXY[3]) || ViewBridge.isKeyDown(131072)) {
                listMode = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, rangeXY[0], rangeXY[1], rangeXY[2], rangeXY[3])) {
                listMode = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, EnXY[0], EnXY[1], EnXY[2], EnXY[3]) || ViewBridge.isKeyDown(262144)) {
                listMode = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, stXY[0], stXY[1], stXY[2], stXY[3])) {
                listMode = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Key 65536 confirms the current button without moving the highlight.
            if (ViewBridge.isKeyDown(65536)) {
                act = true;
                ViewBridge.resetInput();
            }
            // Key 1 steps through the buttons. With drawPage set, three buttons cycle 0, 2, 1.
            // Otherwise four buttons cycle 0, 2, 3, 1. When drawPage is set, mode 3 is left
            // unchanged.
            if (ViewBridge.isKeyDown(1)) {
                if (drawPage) {
                    if (listMode == 0) {
                        listMode = 2;
                    } else if (listMode == 1) {
                        listMode = 0;
                    } else if (listMode == 2) {
                        listMode = 1;
                    }
                } else if (listMode == 0) {
                    listMode = 2;
                } else if (listMode == 1) {
                    listMode = 0;
                } else if (listMode == 2) {
                    listMode = 3;
                } else if (listMode == 3) {
                    listMode = 1;
                }
                ViewBridge.resetInput();
            }
            // Key 2 steps in the opposite direction: 0, 1, 2 with drawPage set, otherwise 0, 1, 3,
            // 2.
            if (ViewBridge.isKeyDown(2)) {
                if (drawPage) {
                    if (listMode == 0) {
                        listMode = 1;
                    } else if (listMode == 1) {
                        listMode = 2;
                    } else if (listMode == 2) {
                        listMode = 0;
                    }
                } else if (listMode == 0) {
                    listMode = 1;
                } else if (listMode == 1) {
                    listMode = 3;
                } else if (listMode == 3) {
                    listMode = 2;
                } else if (listMode == 2) {
                    listMode = 0;
                }
                ViewBridge.resetInput();
            }
        }
        // Each action reads the row from one of two index spaces. In equipTabMode, equipListKey
        // spans getFirstGroupIds() followed by getActiveIds(). Otherwise the index spans bagIds
        // followed by staffIds.
        if (act || phase == 2) {
            if (listMode == 2) {
                if (equipTabMode) {
                    // This is the only path that returns 0: button 2 confirmed in equipTabMode.
                    return index;
                }
                mode = 0;
            } else if (listMode == 1) {
                mode = 1;
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        setPendingTab(0);
                        FamousGeneralPanel.open(UnitRoster.getFirstGroupIds()[ListWidget.getSelected(equipListKey)], -1, -1L, 2);
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        setPendingTab(1);
                        FamousGeneralPanel.open(UnitRoster.getActiveIds()[leaderIdx], -1, UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]), 2);
                    }
                } else if (selectedIndex < bagIds.length) {
                    setPendingTab(0);
                    FamousGeneralPanel.open(bagIds[selectedIndex], -1, -1L, 2);
                } else {
                    int leaderIdx = selectedIndex - bagIds.length;
                    UnitRoster.getKeyOf(staffIds[leaderIdx]);
                    setPendingTab(1);
                    FamousGeneralPanel.open(staffIds[leaderIdx], -1, UnitRoster.getKeyOf(staffIds[leaderIdx]), 2);
                }
                FamousGeneralPanel.setLoadMode(1);
                FamousGeneralPanel.setPage(1);
            } else if (listMode == 0) {
                // Button 0 opens the fief panel for an unequipped entry, but sends an unequip
                // request for an equipped one.
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        mode = 4;
                        FiefPanel.initMode(1, 0);
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        wpFieldPk = UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]);
                        // dropMode is set before the request is sent.
                        FamousGeneralPanel.dropMode = 1;
                        FamousGeneralPanel.reqEquip(UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]), UnitRoster.getActiveIds()[leaderIdx], 1);
                        TipDialog.showWaiting(TextRes.get(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", (String[][]) null));
                    }
                } else if (selectedIndex < bagIds.length) {
                    mode = 4;
                    FiefPanel.initMode(1, 0);
                } else {
                    int leaderIdx = selectedIndex - bagIds.length;
                    FamousGeneralPanel.dropMode = 1;
                    FamousGeneralPanel.reqEquip(UnitRoster.getKeyOf(staffIds[leaderIdx]), staffIds[leaderIdx], 1);
                    TipDialog.showWaiting(TextRes.get(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", (String[][]) null));
                }
            } else if (listMode == 3) {
                long slotRef;
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        index = ListWidget.getSelected(equipListKey);
                        slotRef = UnitRoster.getFirstGroupIds()[index];
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        slotRef = UnitRoster.getActiveIds()[leaderIdx];
                    }
                    savedIndex = index;
                } else {
                    if (selectedIndex < bagIds.length) {
                        slotRef = bagIds[selectedIndex];
                    } else {
                        int leaderIdx = selectedIndex - bagIds.length;
                        slotRef = staffIds[leaderIdx];
                    }
                    savedIndex = ListWidget.getSelected(equipLabelKey);
                }
                // mode is set before the drop message is shown.
                mode = 10;
                showDropMessage(1, slotRef, 1, -1L);
            }
        }
        // Apart from the equipTabMode case above, the result is always -1.
        return -1;
    }

    /**
     * 绘制详情面板
     */
    static void drawDetailPanel() {
        drawSimplePopup((short) 2545);
        int panelX = TipDialog.layoutX + 5;
        // The text panel starts below the title icon, offset by half of a quarter of the layout
        // height plus one cell.
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2545, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        long itemId;
        if (equipTabMode) {
            if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                itemId = UnitRoster.getFirstGroupIds()[ListWidget.getSelected(equipListKey)];
            } else {
                int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                itemId = UnitRoster.getActiveIds()[leaderIdx];
            }
        } else if (selectedIndex < bagIds.length) {
            itemId = bagIds[selectedIndex];
        } else {
            int leaderIdx = selectedIndex - bagIds.length;
            itemId = staffIds[leaderIdx];
        }
        // The rank is clamped the same way as in the list, so the detail text color matches its
        // row.
        int rankId = UnitRoster.getPayloadA(itemId);
        if (rankId < 0) {
            rankId = 0;
        }
        if (rankId >= UnitRoster.RANK_NAMES.length) {
            rankId = UnitRoster.RANK_NAMES.length - 1;
        }
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - barH - 8);
        String str = dropString;
        int strX = panelX + 5;
        int strY = panelY + 5;
        int strW = panelX + 5;
        int strH = panelY + 5;
        int w = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10;
        int h = ScreenInfo.getHeight() / 2 - 15;
        int[] nameColor = new int[]{14013395, 2342629, 2420745, 16776960};
        // Only four colors exist, so the rank wraps modulo 4.
        int selectMode = rankId % 4;
        TipDialog.drawOutlinedAreaText(str, strX, strY, strW, strH, w, h, nameColor[selectMode], 0);
        TipDialog.drawCenteredIcon(EnXY[0], EnXY[1], 8, EnXY[2], 2547, listMode == 2);
        TipDialog.drawCenteredIcon(rangeXY[0], rangeXY[1], 8, rangeXY[2], 2655, listMode == 1);
        // Unequipped entries show both the st button (2865) and the tab button (2918). Equipped
        // entries show only the tab button with icon 3304, so button 3 is not drawn for them.
        if (equipTabMode) {
            if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                TipDialog.drawCenteredIcon(stXY[0], stXY[1], 8, stXY[2], 2865, listMode == 3);
                TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 2918, listMode == 0);
            } else {
                TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 3304, listMode == 0);
            }
        } else if (selectedIndex < bagIds.length) {
            TipDialog.drawCenteredIcon(stXY[0], stXY[1], 8, stXY[2], 2865, listMode == 3);
            TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 2918, listMode == 0);
        } else {
            TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 3304, listMode == 0);
        }
    }

    // 初始化布局
    static void initLayout() {
        generalIds = ArmyData.getIds(0);
        // This is the same source as generalIds, so the row count matches the number of generals.
        int itemCnt = ArmyData.getIds(0).length;
        int btnW = margin * 2 + 40;
        int btnH = TipDialog.getFrameHeight(8);
        int btnX = TipDialog.layoutX + TipDialog.layoutWidth - btnW - 5;
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH;
        panelBounds = new int[]{btnX, btnY, btnW, btnH};

        // 创建列表
        ListWidget.remove("genertoequilist");

        // Each row is three font lines tall, with a minimum of 60. For example, a 16 px font gives
        // 48, which is raised to 60; a 24 px font gives 72.
        listItemHeight = GraphicsFacade.getFontHeight() * 3;
        if (listItemHeight < 60) {
            listItemHeight = 60;
        }

        // Rows and totals are added only when init returns 0.
        if (ListWidget.create("genertoequilist",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + listItemHeight / 2 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - btnH * 3 - 30)}) == 0) {
            for (int i = 0; i < itemCnt; i++) {
                // coinTotal and foodTotal are added onto their current values and are not reset
                // here, so each successful init adds one share per general again.
                coinTotal += Role.getCoinAdd();
                foodTotal += Role.getFoodAdd();
                ListWidget.addRow("genertoequilist", listItemHeight);
            }
        }

        ListWidget.setSelected("genertoequilist", 0);
        selectedRow = 0;

        // initStep advances only after the list and its selection are ready.
        initStep = 2;
    }

    // City-screen flags that CityMenu sets or reads
    public static boolean specialStyle;
    public static boolean returnToMap;
    public static boolean expelling;
    public static boolean talentDirty;
    public static boolean transferred;
    public static byte camp;
}
