package valneRen.game;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.UnitRoster;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.MallPanel;
import unnamed.ds;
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

public class RoleManager {
	static byte infoMode;
	static final byte MODE_TWO = 2;
	static final byte MODE_FOUR = 4;
	static final byte MODE_SIX = 6;
	static final String ITEM_LIST_KEY = "itemlists";
	static int[] citySayButton;
	static int[] popupTabRect;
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
	static boolean hasExtraTab;
	static boolean hasPopupTab;
	static int[] centerButtonRect;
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
	static boolean popupTabMode = true;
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
		ds.add((short) 4416, new byte[] { 0 });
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
		dropType = type;
		// idB is kept in dropIdC and idC in dropIdB.
		dropIdA = idA;
		dropIdC = idB;
		dropIdB = idC;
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
		// wideSpan spaces four buttons across the row and narrowSpan three, counting dropBtnRect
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
		dropBtnRect = new int[] {
				TipDialog.layoutX + TipDialog.layoutWidth - btnH
						- 5, midY, btnH, topH };
		if (equipTabMode) {
			// In the equipment tab the next button exists only while the selected row is below the
			// first group's size; otherwise equipIndex is checked against equipListA.
			if (ListWidget.getSelected(equipmentKey) < UnitRoster.getFirstGroupIds().length) {
				noNextButton = false;
				fiefBtnRect = new int[] { baseX, midY, btnH, topH };
				cityIconRect = new int[] { baseX + btnW + wideSpan, midY, btnH,
						topH };
				equipBtnRect = new int[] { baseX + btnW * 2 + wideSpan * 2,
						midY, btnH, topH };
			} else {
				noNextButton = true;
				fiefBtnRect = new int[] { baseX, midY, btnH, topH };
				cityIconRect = new int[] { baseX + btnW + narrowSpan, midY,
						btnH, topH };
				// A zero rect marks the missing next button.
				equipBtnRect = new int[] { 0, 0, 0, 0 };
			}
		} else if (equipIndex < equipListA.length) {
			noNextButton = false;
			fiefBtnRect = new int[] { baseX, midY, btnH, topH };
			cityIconRect = new int[] { baseX + btnW + wideSpan, midY, btnH,
					topH };
			equipBtnRect = new int[] { baseX + btnW * 2 + wideSpan * 2, midY,
					btnH, topH };
		} else {
			noNextButton = true;
			fiefBtnRect = new int[] { baseX, midY, btnH, topH };
			cityIconRect = new int[] { baseX + btnW + narrowSpan, midY, btnH,
					topH };
			equipBtnRect = new int[] { 0, 0, 0, 0 };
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
		hasPopupTab = useDefaultIcon;
		hasExtraTab = false;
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
		centerButtonRect = new int[] {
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
		// popupTabMode is also set.
		if (kind == 1) {
			hasExtraTab = true;
			popupTabRect = new int[] { TipDialog.layoutX + 5,
					midY - 3, btnB, topH };
		}
		if (hasExtraTab && popupTabMode) {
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
		useItemType = respByte;
		// The request is written as byte, long, int, long in that order, and the buffer is
		// released once its bytes are taken.
		DataReader.begin("reqUseItem");
		DataReader.writeByte("reqUseItem", (byte) respByte);
		DataReader.writeLong("reqUseItem", idA);
		DataReader.writeInt("reqUseItem", idB);
		DataReader.writeLong("reqUseItem", idC);
		byte[] p = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		ds.add((short) 4355, p);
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
				ViewBridge.clearInput();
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
			AchievementScreen.enterMode(1);
			AchievementScreen.setSource(0);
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

}
