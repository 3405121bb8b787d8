/*
 * Runs a two-tab market screen where the player buys coin or food with gold or silver, or converts
 * coin and food into each other, all through shared static state. init clears widgets and server
 * fields, then layoutPanels builds the panel geometry and requests data when no rates are known or
 * the level changed; loadData fills the rates from the reply. Each frame, updateState routes input
 * by state and subState while render draws the matching view. A buy or conversion moves from row
 * selection to an amount dialog, a price dialog and a yes/no prompt, then sendExchange queues the
 * request and onExchangeResult applies its reply.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.Recharge;

/**
 * Every member is static, so only one market screen exists at a time. init must run before
 * updateState or render, because both read rectangles that init creates.
 */
public class MarketScreen {
	/**
	 * Focused row or button. In buy mode, 0 is recharge, 1 the bottom button, and 2 and 3 the coin
	 * and food buy buttons. In convert mode, 0 and 2 are the coin and food convert buttons and 1
	 * the bottom button.
	 */
	static int selectedItem;
	/**
	 * Current tab as reported by the Market widget: 0 buys, 1 converts. The -1 set by selectTab
	 * matches no tab, so the next handleMainTouch lays the rows out again.
	 */
	static int tradeMode;
	/**
	 * Set to 5 when the buy tab's item 1 is activated and to 4 when focus moves onto it.
	 */
	static int pendingStatus;
	/**
	 * True while coinRate is still zero, that is before loadData. While it is set, drawing shows
	 * placeholder text instead of rates.
	 */
	static boolean updating;
	static boolean showGoldInfo;
	static int panelHeight;
	static int rowHeight;
	/**
	 * Step within state 2 or 4: 0 amount dialog, 2 price dialog, 4 yes/no prompt, 6 recharge. The
	 * SUB_ constants hold the same values, but the code compares literals.
	 */
	static byte subState;
	static final byte SUB_NONE = 0;
	static final byte SUB_TRADE_MENU = 2;
	static final byte SUB_CONFIRM = 4;
	static final byte SUB_RESULT = 6;
	/**
	 * Quantity of the target resource entered in the amount dialog; every cost below is derived
	 * from it.
	 */
	static long amount;
	/**
	 * Gold needed for amount at goldRate, rounded up; silverCost is the same at silverRate.
	 */
	static long goldCost;
	static long silverCost;
	static int selectedIndex;
	/**
	 * Price-dialog buttons as {x, y, width, height}, built by layoutConfirmButtons. goldButtonRect
	 * and coinButtonRect share one position, and each tab uses only one of them.
	 */
	static int[] confirmButtonRect;
	static int[] goldButtonRect;
	static int[] silverButtonRect;
	static int[] coinButtonRect;
	/**
	 * Set when the buy is paid through the second price-dialog button. The prompt handler then
	 * charges ten units of getLastCheckTime per unit of cost and clears the flag.
	 */
	static boolean purchasePending;
	/**
	 * Both conversion amounts are computed only in drawPriceDialog. At least one render in
	 * subState 2 must therefore come before the prompt handler that reads them.
	 */
	static long coinConvertAmount;
	static long foodConvertAmount;
	static int exchangeRowHeight;
	/**
	 * Server-supplied values, read by loadData in declaration order. A zero coinRate marks them as
	 * not yet loaded.
	 */
	static int goldBalance;
	static long coinRate;
	static long foodRate;
	static int playerLevel;
	static long goldRate;
	static long silverRate;
	static int stockCount;
	/**
	 * Status codes carried in the first byte of an exchange reply. onExchangeResult maps each one
	 * to a message and any other value to a generic failure.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_NO_FOOD = -2;
	public static final int RESULT_NO_GOLD = -3;
	public static final int RESULT_NO_SILVER = -4;
	public static final int RESULT_NO_COIN = -5;
	static int cursorX;
	static int cursorY;
	static int cursorIndex;
	/**
	 * Top-level mode: 0 main tabs, 2 a buy flow, 4 a conversion flow, matching the STATE_
	 * constants.
	 */
	static int state;
	static final int STATE_IDLE = 0;
	static final int STATE_TRADE = 2;
	static final int STATE_EXCHANGE = 4;
	/**
	 * Layout rectangles as {x, y, width, height} in shorts, computed by layoutPanels, layoutRows
	 * and layoutExchangeRows.
	 */
	static short[] panelRect;
	static short[] contentRect;
	static short[] titleRect;
	static short[] bottomRect;
	static short[] rechargeButtonRect;
	static short[] buyCoinButtonRect;
	static short[] buyFoodButtonRect;
	static short[] convertCoinButtonRect;
	static short[] convertFoodButtonRect;
	static final String MARKET_KEY = "Market";
	/**
	 * Screen size is sampled once at class load, so layout follows the size at that moment.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * Scale units from a 240x320 base. On a 480x640 screen both are 10, which gives buttonWidth 60
	 * and rowWidth 80.
	 */
	static int unit = MarketScreen.screenWidth * 5 / 240;
	static int unitY = MarketScreen.screenHeight * 5 / 320;
	static int buttonWidth = MarketScreen.unit * 2 + 40;
	static int rowWidth = MarketScreen.unit * 2 + 60;
	static int lineHeight = TipDialog.getFrameHeight(8);
	static int fontHeight = GraphicsFacade.getFontHeight();
	/**
	 * Icon pair for each of the two Market tabs, indexed by tab number.
	 */
	static final short[][] iconIds = {{2347, 2346}, {2391, 2390}};

	/**
	 * Compares the live role level with the level stored by the last loadData. A difference makes
	 * layoutPanels fetch fresh data.
	 */
	static boolean isLevelChanged() {
		return Role.getLevel() != playerLevel;
	}

	/**
	 * Queues packet 4432 with a one-byte zero payload; layoutPanels sends it while a waiting tip
	 * is showing.
	 */
	public static void requestStatus() {
		PacketQueue.add((short) 4432, new byte[]{0});
	}

	/**
	 * Order matters: resetAll zeroes coinRate, so layoutPanels always requests fresh data on
	 * entry, and state 0 starts on the main tabs.
	 */
	public static void init() {
		resetAll();
		layoutPanels();
		state = 0;
		UiState.setEnabledIfSmall(false);
	}

	/**
	 * Invalidates tradeMode before selecting, so the next frame sees a tab change and rebuilds
	 * that tab's button rectangles.
	 */
	public static void selectTab(int tab) {
		tradeMode = -1;
		WidgetManager.select("Market", tab);
	}

	/**
	 * Encodes a type byte and a long value into the named buffer, takes its bytes before releasing
	 * it, and queues them as packet 4434. Types 0 and 1 convert coin and food. Types 2 and 4 are
	 * checked against getLastSyncTime, and 3 and 5 against getLastCheckTime at ten per unit.
	 */
	static void sendExchange(int type, long value) {
		DataReader.begin("reqExchange");
		DataReader.writeByte("reqExchange", (byte) type);
		DataReader.writeLong("reqExchange", value);
		byte[] data = DataReader.toBytes("reqExchange");
		DataReader.release("reqExchange");
		PacketQueue.add((short) 4434, data);
	}

	/**
	 * Reads fields in a fixed order, which must match the reply layout. Closing the tip ends the
	 * waiting message opened by layoutPanels.
	 */
	public static void loadData(String d) {
		goldBalance = DataReader.readInt(d);
		coinRate = DataReader.readLong(d);
		foodRate = DataReader.readLong(d);
		playerLevel = DataReader.readInt(d);
		goldRate = DataReader.readLong(d);
		silverRate = DataReader.readLong(d);
		stockCount = DataReader.readInt(d);
		TipDialog.setTipOpen(false);
	}

	/**
	 * Per-frame input handler; an open tip takes all input until pollTimeout returns 0. Every path
	 * returns -1, since handleMainTouch does too, and a zero from handleSubState drops back to the
	 * main tabs.
	 */
	public static int updateState() {
		if (TipDialog.tipShowing) {
			int timeout = TipDialog.pollTimeout();
			if (timeout == 0) {
				TipDialog.tipShowing = false;
			}
		} else if (state == 0) {
			return handleMainTouch();
		} else if (state == 2) {
			// States 2 and 4 share handleSubState, which tells a buy from a conversion by
			// tradeMode.
			if (handleSubState() == 0) {
				state = 0;
				return -1;
			}
		} else if (state == 4) {
			if (handleSubState() == 0) {
				state = 0;
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Reads status, coin, food, the two AccountSettings values and goldBalance in that order, and
	 * applies them before choosing a message.
	 */
	public static void onExchangeResult(String result) {
		byte status = DataReader.readByte(result);
		Role.setCoin(DataReader.readLong(result));
		Role.setFood(DataReader.readLong(result));
		AccountSettings.setLastSyncTime(DataReader.readLong(result));
		AccountSettings.setLastCheckTime(DataReader.readLong(result));
		goldBalance = DataReader.readInt(result);
		TipDialog.setTipOpen(false);

		// On success the message depends on the tab that started the request. A tradeMode outside
		// 0 and 1 shows nothing and leaves state unchanged; every other branch returns to the main
		// tabs.
		if (status == RESULT_OK) {
			if (tradeMode == 0) {
				TipDialog.showConfirm(TextRes.get(1703, "di_提示购买成功", null));
				state = 0;
			} else if (tradeMode == 1) {
				TipDialog.showConfirm(TextRes.get(1702, "di_提示转换成功", null));
				state = 0;
			}
		} else if (status == RESULT_FAILED) {
			TipDialog.showConfirm(TextRes.get(1704, "di_提示转换失败", null));
			state = 0;
		} else if (status == RESULT_NO_FOOD) {
			TipDialog.showConfirm(TextRes.get(201, "di_提示铜钱不足", null));
			state = 0;
		} else if (status == RESULT_NO_GOLD) {
			TipDialog.showConfirm(TextRes.get(2124, "di_粮食不足", null));
			state = 0;
		} else if (status == RESULT_NO_SILVER) {
			TipDialog.showConfirm(TextRes.get(2098, "di_黄金不足", null) + ".");
			state = 0;
		} else if (status == RESULT_NO_COIN) {
			TipDialog.showConfirm(TextRes.get(876, "di_提示白银不足", null));
			state = 0;
		} else {
			TipDialog.showConfirm(TextRes.get(558, "di_提示操作失败", null));
			state = 0;
		}
	}

	/**
	 * When UiState.dragging is set, a full-screen fill is drawn before any dialog, so dialogs
	 * appear on top of it. In the idle state the flag is cleared here, so the fill lasts only one
	 * frame there.
	 */
	public static void render() {
		UiState.flushBuffer();
		if (state != STATE_IDLE) {
			UiState.dispatchScreen();
		}
		if (UiState.dragging) {
			if (state == STATE_IDLE)
				UiState.dragging = false;
			UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0],
					UiState.colorTable[UiState.getInputMode()][1], 0, 0,
					ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}

		// The tip box takes precedence, mirroring the input order in updateState.
		if (TipDialog.tipShowing) {
			TipDialog.drawTipBox();
		} else if (state == 0) {
			drawMain();
		} else if (state == 2) {
			drawSubState();
		} else if (state == 4) {
			drawSubState();
		}
	}

	/**
	 * Clears the shared UI stores and input, then the server fields. coinRate becoming zero is
	 * what triggers the status request and the placeholder text.
	 */
	public static void resetAll() {
		GaugeRegistry.reset();
		MenuManager.clear();
		TextItemStore.clear();
		ListWidget.clearAll();
		WidgetManager.clearAll();
		ViewBridge.resetInput();
		resetFields();
	}

	/**
	 * Centres the display-sized panel, insets the content and title areas, then recreates the
	 * Market widget. Example: a 240x320 screen, size 220x300 and font height 12 give panelRect
	 * (10,10,220,300) and contentRect (20,50,200,225).
	 */
	static void layoutPanels() {
		int i8 = ResHub.getImageHeight(1876, 0);

		short[] size = UiState.computeDisplaySize();
		short W = size[0];
		short H = size[1];

		panelRect = new short[]{(short) ((screenWidth - W) / 2), (short) ((screenHeight - H) / 2), (short) W,
				(short) H};
		contentRect = new short[]{(short) (panelRect[0] + 10),
				(short) (panelRect[1] + GraphicsFacade.getFontHeight() * 3 + 4),
				(short) (panelRect[2] - 20), (short) (panelRect[3] - GraphicsFacade.getFontHeight() * 3 - 4 - 35)};

		titleRect = new short[]{(short) (contentRect[0] + 5), (short) (contentRect[1] + i8 + 5),
				(short) (contentRect[2] - 10), (short) (contentRect[3] - i8 - 10)};

		int i9 = TipDialog.getFrameHeight(8);
		String[] tabNames = {"购买资源", "转换资源"};

		// The bottom button sits right-aligned, three pixels below the lower edge of the content
		// area.
		bottomRect = new short[]{(short) (contentRect[0] + contentRect[2] - (unit * 2 + 40) - 2),
				(short) (contentRect[1] + contentRect[3] + 3), (short) (unitY * 2 + 40), (short) i9};

		// The widget is removed before create, so each layout starts from a fresh widget under the
		// same key.
		WidgetManager.remove("Market");
		WidgetManager.create("Market", contentRect);
		for (int t = 0; t < tabNames.length; t++) {
			WidgetManager.addTab("Market", iconIds[t], null);
		}

		// Data is fetched only when nothing is loaded yet or the role level has changed since the
		// last load.
		if (coinRate == 0L || isLevelChanged()) {
			TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", null));
			requestStatus();
		}

		// Focus starts on item 0.
		selectedItem = 0;
		UiState.layoutButton();
	}

	/**
	 * Routes main-screen input. A hit on the bottom button, key 262144 or a pollTouch of 1 focuses
	 * item 1 and marks the timer. Otherwise the tab widget updates, and either the current tab
	 * handles input or a tab change rebuilds the rows.
	 */
	static int handleMainTouch() {
		int conlen = 0;
		if (coinRate != 0L) {
		}

		int touchState = TipDialog.checkTimer();

		// Input is read only while checkTimer reports 0. A marked timer defers activation to a
		// later result of 2.
		if (touchState == 0) {
			if (!ViewBridge.pressKey(1, bottomRect[0], bottomRect[1], bottomRect[2], bottomRect[3])
					&& !ViewBridge.isKeyDown(262144) && UiState.pollTouch() != 1) {
				if (ViewBridge.isKeyDown(65536)) {
					conlen = 1;
					ViewBridge.resetInput();
				}
				WidgetManager.update("Market", 3);
				int result = WidgetManager.getSelected("Market");
				// The tab is the same as last frame, so it processes the input; its return value
				// is recorded in pendingStatus.
				if (result == tradeMode) {
					int action;
					if (tradeMode == 0) {
						action = handleBuyTouch();
					} else if (tradeMode == 1) {
						action = handleExchangeTouch();
					} else {
						action = -1;
					}
					if (action == 0) {
						pendingStatus = 5;
					} else if (action == 2) {
						pendingStatus = 4;
					}
				} else {
					// The tab changed, including on the first frame after selectTab. Geometry is
					// only rebuilt here, so the new tab does not also handle a press on this
					// frame.
					tradeMode = result;

					if (tradeMode == 0) {
						layoutRows();
					} else if (tradeMode == 1) {
						layoutExchangeRows();
					}
				}
			} else {
				// Item 1 is focused, and its action runs once the timer reports 2.
				selectedItem = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
		}

		// A finished timer or key 65536 activates the focused item of the current tab.
		if (touchState == 2 || conlen != 0) {
			if (tradeMode == 0) {
				handleConfirmTouch();
			} else if (tradeMode == 1) {
				handleExchangeBack();
			}
		}
		return -1;
	}

	/**
	 * Draws the frame, the tab widget and the active tab's rows, then a header with icon, title
	 * and a mode-specific line. In buy mode that line shows goldBalance and ten times it, or a
	 * placeholder until rates arrive.
	 */
	static void drawMain() {

		if (coinRate == 0L) {
			updating = true;
		} else {
			updating = false;
		}
		UiState.drawBackgroundImage();

		TipDialog.drawPanel9(1, panelRect[0], panelRect[1], panelRect[2],
				panelRect[3]);
		TipDialog.drawPanel9(6, contentRect[0], panelRect[1] + 8, contentRect[2],
				titleRect[1] - panelRect[1]);

		TipDialog.drawPanel9(6, contentRect[0], contentRect[1] + contentRect[3] - 3,
				contentRect[2], lineHeight + 9);

		UiState.drawIcon();
		WidgetManager.draw("Market");
		if (tradeMode == 0) {

			drawBuyRows();

			showGoldInfo = true;
		} else if (tradeMode == 1) {
			drawExchangeRows();
			showGoldInfo = false;
		}

		String playerName = Role.getName();
		String levelText = "" + Role.getLevel();
		TipDialog.drawPanel9(6, contentRect[0], panelRect[1] + 8, contentRect[2], GraphicsFacade.getFontHeight() * 3 - 5);
		int iconH = ResHub.getImageHeight(76, 0);
		int iconW = ResHub.getImageWidth(76, 0);
		int headerH = GraphicsFacade.getFontHeight() * 3 - 5;
		int iconX = contentRect[0] + 5;
		int headerY = panelRect[1] + 8;
		// Vertically centres icon 76 in the header band, whose height is three font lines minus 5.
		ResHub.drawRes(76, iconX, (headerH - iconH) / 2 + headerY, 0);

		TipDialog.drawShadowText(TextRes.get(1972, "di_标题市场", null) + ": ",
				contentRect[0] + 5 + iconW + 3,
				panelRect[1] + 10, 8321219,
				0, 0);
		int textX1 = contentRect[0] + 5 + iconW + 3;
		int textYAxis = panelRect[1] + 10;

		int textYAxis2 = textYAxis + GraphicsFacade.getFontHeight();
		int w = (panelRect[1] + 8 + contentRect[2]) - textX1;
		if (showGoldInfo) {
			String pointStr = TextRes.get(1645, "re_可购资源",
					new String[][]{{"数量", "" + goldBalance}, {"数量1", "" + goldBalance * 10}});
			if (updating) {
				pointStr = TextRes.get(1646, "di_更新中", null);
			}

			GraphicsFacade.drawWrappedTextEndY(pointStr, textX1, textYAxis2, textX1,
					textYAxis2, contentRect[2], headerH - GraphicsFacade.getFontHeight() * 2 / 3);
		} else {
			String pointStr = TextRes.get(1647, "di_铜粮转换", null);
			GraphicsFacade.drawWrappedTextEndY(pointStr, textX1, textYAxis2, textX1,
					textYAxis2, w, headerH - GraphicsFacade.getFontHeight() * 2 / 3);
		}

		// The bottom button is highlighted when focus is on item 1.
		TipDialog.drawCenteredIcon(bottomRect[0], bottomRect[1], 8,
				unit * 2 + 40, 2547, selectedItem == 1);

	}

	/**
	 * Splits the area below the title into five equal rows with a small gap. The recharge button
	 * is centred in row one, and the two buy buttons are stacked and centred across rows two and
	 * three. Example: panelHeight 200 and n 3 give rowHeight (200-9)/5 = 38.
	 */
	static void layoutRows() {
		panelHeight = contentRect[1] + contentRect[3] + 3 - 5
				- titleRect[1];
		// The gap between rows shrinks to 1 on screens under 320 high. drawBuyRows applies the
		// same rule, so the two must stay in step.
		byte n = (byte) (screenHeight < 320 ? 1 : 3);
		rowHeight = (panelHeight - n * 3)
				/ 5;
		int i7 = TipDialog.getFrameHeight(8);
		int i9 = buttonWidth;
		int temp = titleRect[1] + n;
		int temp3 = contentRect[0] + 5;
		int temp4 = contentRect[2]
				- 5 - 5;
		GraphicsFacade.getFontHeight();
		// Top of the two stacked buy buttons. With titleRect[1] 60, n 3, rowHeight 38 and frame
		// height 20, this is 63+3+38+(76-44)/2 = 120, so the coin button sits at y 122 and the
		// food button at 142.
		int buyRowY = temp + n + rowHeight + (rowHeight * 2 - (i7 * 2 + 4)) / 2;

		rechargeButtonRect = new short[]{(short) (temp3 + temp4 - i9 - 2),
				(short) (n + titleRect[1] + (rowHeight - i7) / 2),
				(short) (unitY * 2 + 40), (short) i7};
		buyCoinButtonRect = new short[]{(short) (temp3 + temp4 - i9 - 2), (short) (buyRowY + 2),
				(short) (unitY * 4 + 40), (short) i7};
		buyFoodButtonRect = new short[]{(short) (temp3 + temp4 - i9 - 2),
				(short) (buyRowY + i7 + 2), (short) (unitY * 4 + 40),
				(short) (i7)};
	}

	/**
	 * Touches focus a button and mark the timer. Keys 1 and 2 move focus in opposite cycles,
	 * 0,1,3,2 and 0,2,3,1, and key 65536 activates at once. Returns 2 when focus moves onto item
	 * 1, 0 when item 1 is activated, and -1 otherwise.
	 */
	static int handleBuyTouch() {
		// returned when the focus wraps from the recharge button to the back button
		int wrapResult = 2;
		int touchState = TipDialog.checkTimer();
		int activate;
		if (touchState == 0) {
			if (ViewBridge.pressKey(1, buyCoinButtonRect[0], buyCoinButtonRect[1], buyCoinButtonRect[2],
					buyCoinButtonRect[3]) || ViewBridge.isKeyDown(262144)) {
				selectedItem = 2;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.pressKey(1, buyFoodButtonRect[0], buyFoodButtonRect[1], buyFoodButtonRect[2],
					buyFoodButtonRect[3])) {
				selectedItem = 3;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.pressKey(1, rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2],
					rechargeButtonRect[3])) {
				selectedItem = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			// Moving onto item 1 returns at once, without the resetInput below.
			if (ViewBridge.isKeyDown(1)) {
				if (selectedItem == 1) {
					selectedItem = 3;
				} else if (selectedItem == 2) {
					selectedItem = 0;
				} else if (selectedItem == 3) {
					selectedItem = 2;
				} else if (selectedItem == 0) {
					selectedItem = 1;
					return wrapResult;
				}
				ViewBridge.resetInput();
				activate = 0;
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
				activate = 1;
			} else if (ViewBridge.isKeyDown(2)) {
				if (selectedItem == 0) {
					selectedItem = 2;
				} else if (selectedItem == 1) {
					selectedItem = 0;
				} else if (selectedItem == 2) {
					selectedItem = 3;
				} else if (selectedItem == 3) {
					selectedItem = 1;
					return wrapResult;
				}
				activate = 0;
				ViewBridge.resetInput();
			} else {
				activate = 0;
			}
		} else {
			activate = 0;
		}
		// Items 2 and 3 open the amount dialog in state 2. Item 0 starts Recharge in subState 6
		// while state stays as it is.
		if (activate != 0 || touchState == 2) {
			if (selectedItem == 2) {
				ViewBridge.resetInput();
				state = 2;
				subState = 0;
				openAmountDialog();
			} else if (selectedItem == 3) {
				ViewBridge.resetInput();
				state = 2;
				subState = 0;
				openAmountDialog();
			} else if (selectedItem == 0) {
				subState = 6;
				Recharge.init();
			} else if (selectedItem == 1) {
				return 0;
			}
		}
		return -1;
	}

	static void drawBuyRows() {
		int gap;
		if (screenHeight < 320) {
			gap = 1;
		} else {
			gap = 3;
		}
		int iconW = ResHub.getImageWidth(2005, 0);
		int iconH = ResHub.getImageHeight(2005, 0);
		int digitH = TipDialog.getDigitHeight(5);
		int rowY = titleRect[1] + gap;
		int rowX = contentRect[0] + 5;
		int rowW = contentRect[2] - 5 - 5;
		String description = TextRes.get(1721, "di_说明市场", null);
		TipDialog.drawPanel9(5, rowX, rowY, rowW, rowHeight);
		int x = rowX + 5;
		int y = rowY + (rowHeight - 2 - digitH * 2) / 2;
		ResHub.drawRes(2006, x, y, 0);
		TipDialog.drawDigit(16, 5, x + iconW + 3, (iconH - digitH) / 2 + y);
		TipDialog.drawIntNumber(5, (int) AccountSettings.getLastSyncTime(), -1, x + iconW + 10, (iconH - digitH) / 2 + y, true);
		int y2 = y + (iconH + 2);
		ResHub.drawRes(2005, x, y2, 0);
		TipDialog.drawDigit(16, 6, x + iconW + 3, (iconH - digitH) / 2 + y2);
		TipDialog.drawIntNumber(6, (int) AccountSettings.getLastCheckTime(), -1, x + iconW + 10, y2 + (iconH - digitH) / 2, true);
		int buttonH = TipDialog.getFrameHeight(8);
		int fontH = GraphicsFacade.getFontHeight();
		short coinRowY = buyCoinButtonRect[1];
		TipDialog.drawPanel9(5, rowX, rowY + gap + rowHeight, rowW, rowHeight * 2);
		String goldTitle = TextRes.get(1917, "di_标题黄金", null);
		String coinTitle = TextRes.get(1919, "di_标题铜钱", null);
		String foodTitle = TextRes.get(1918, "di_标题粮食", null);
		TipDialog.drawTextLine(updating ? TextRes.get(1646, "di_更新中", null) : "1" + goldTitle + "=" + goldRate + coinTitle,
				rowX + 5, coinRowY + (buttonH - fontH) / 2, 0, UiState.palette[0]);
		short foodRowY = buyFoodButtonRect[1];
		TipDialog.drawTextLine(updating ? TextRes.get(1646, "di_更新中", null) : "1" + goldTitle + "=" + silverRate + foodTitle,
				rowX + 5, (buttonH - fontH) / 2 + foodRowY, 0, UiState.palette[0]);
		TipDialog.drawPanel9(5, rowX, gap * 2 + rowY + rowHeight * 3, rowW, rowHeight * 2);
		GraphicsFacade.drawWrappedText(description, rowX + 5, (rowHeight + gap) * 3 + rowY + 2, rowX + 5,
				(rowHeight + gap) * 3 + rowY + 2, rowW - 5, GraphicsFacade.getFontHeight() * 2, 0);
		TipDialog.drawCenteredIcon(rechargeButtonRect[0], rechargeButtonRect[1], 8, unit * 2 + 40, 2557, selectedItem == 0);
		TipDialog.drawCenteredIcon(buyCoinButtonRect[0], buyCoinButtonRect[1], 8, unit * 2 + 40, 2560, selectedItem == 2);
		TipDialog.drawCenteredIcon(buyFoodButtonRect[0], buyFoodButtonRect[1], 8, unit * 2 + 40, 2560, selectedItem == 3);
	}

	static void tickSubState() {
		if (subState == 0) {
		}
	}

	/**
	 * Advances the active dialog. Returns 0 to close the flow, which updateState turns into state
	 * 0, passes a nonzero Recharge result up unchanged, and returns -1 to stay.
	 */
	static int handleSubState() {
		int result;
		if (subState == 0) {
			result = pollAmountDialog();
		} else {
			if (subState == 2) {
				if (tradeMode == 0) {
					return handleBuyConfirm();
				}
				if (tradeMode == 1) {
					return handleExchangeConfirm();
				}
			} else if (subState == 6) {
				// A zero from Recharge ends it by returning to the main tabs directly; any other
				// value is passed up.
				result = Recharge.run();
				if (result != 0) {
					return result;
				}
				state = 0;
			} else if (subState == 4) {
				// An answer of 0 rechecks balances against the computed costs. It then either
				// shows a shortage message and leaves, or shows a waiting tip and sends the
				// request. An answer of 1 closes the flow.
				int choice = TipDialog.pollTimeout();
				if (choice == 0) {
					if (purchasePending) {
						// buying with silver: ten silver per gold
						purchasePending = false;
						if (selectedItem == 2 && tradeMode == 0) {
							// Example: goldCost 3 needs a goldBalance of at least 3 and a
							// getLastCheckTime of at least 30, and then sends type 3 with value
							// 30.
							if (goldCost > goldBalance) {
								TipDialog.showConfirm(TextRes.get(1699, "di_提示今银不足", null));
								state = 0;
							} else if (10L * goldCost > AccountSettings.getLastCheckTime()) {
								TipDialog.showConfirm(TextRes.get(876, "di_提示白银不足", null));
								state = 0;
							} else {
								TipDialog.showWaiting(TextRes.get(1358, "di_联网购买中", null));
								sendExchange(3, goldCost * 10L);
							}
						} else if (selectedItem == 3) {
							if (silverCost > goldBalance) {
								TipDialog.showConfirm(TextRes.get(1699, "di_提示今银不足", null));
								state = 0;
							} else if (10L * silverCost > AccountSettings.getLastCheckTime()) {
								TipDialog.showConfirm(TextRes.get(876, "di_提示白银不足", null));
								state = 0;
							} else {
								TipDialog.showWaiting(TextRes.get(1358, "di_联网购买中", null));
								sendExchange(5, silverCost * 10L);
							}
						}
					} else if (selectedItem == 0) {
						// Coin conversion: coinConvertAmount, computed while the price dialog was
						// drawn, must not exceed the role's coin.
						if (coinConvertAmount > Role.getCoin()) {
							TipDialog.showConfirm(TextRes.get(201, "di_提示铜钱不足", null));
							state = 0;
						} else {
							TipDialog.showWaiting(TextRes.get(1691, "di_提示资源转换", null));
							sendExchange(0, coinConvertAmount);
						}
					} else if (selectedItem == 2 && tradeMode == 1) {
						if (foodConvertAmount > Role.getFood()) {
							TipDialog.showConfirm(TextRes.get(2124, "di_粮食不足", null));
							state = 0;
						} else {
							TipDialog.showWaiting(TextRes.get(1691, "di_提示资源转换", null));
							sendExchange(1, foodConvertAmount);
						}
					} else if (selectedItem == 2 && tradeMode == 0) {
						// Direct buy: the cost must fit both goldBalance and getLastSyncTime. The
						// value sent is the cost itself, while the pending branch sends ten times
						// it.
						if (goldCost > goldBalance) {
							TipDialog.showConfirm(TextRes.get(1692, "di_提示今金不足", null));
							state = 0;
						} else if (goldCost > AccountSettings.getLastSyncTime()) {
							TipDialog.showConfirm(TextRes.get(2098, "di_黄金不足", null));
							state = 0;
						} else {
							TipDialog.showWaiting(TextRes.get(1358, "di_联网购买中", null));
							sendExchange(2, goldCost);
						}
					} else if (selectedItem == 3) {
						// The food buy checks getLastSyncTime before goldBalance, the reverse of
						// the coin buy, so a different shortage message is shown when both fail.
						if (silverCost > AccountSettings.getLastSyncTime()) {
							TipDialog.showConfirm(TextRes.get(2098, "di_黄金不足", null) + ".");
							state = 0;
						} else if (silverCost > goldBalance) {
							TipDialog.showConfirm(TextRes.get(1692, "di_提示今金不足", null));
							state = 0;
						} else {
							TipDialog.showWaiting(TextRes.get(1358, "di_联网购买中", null));
							sendExchange(4, silverCost);
						}
					}
				} else if (choice == 1) {
					return 0;
				}
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the view for subState, matching the branches of handleSubState.
	 */
	static void drawSubState() {
		if (subState == 0) {
			drawAmountDialog();
		} else if (subState == 2) {
			drawPriceDialog();
		} else if (subState == 4) {
			TipDialog.drawTipBox();
		} else if (subState == 6) {
			Recharge.draw();
		}
	}

	/**
	 * Opens the adjust panel with a range from 1 to the affordable maximum. A tip opens instead
	 * when the flow cannot start: no goldBalance in buy mode, or under 10 coin or food for the
	 * matching conversion. Example for coin: 95 coin at coinRate 3 gives 95/10*3 = 27.
	 */
	static void openAmountDialog() {
		if (goldBalance == 0 && tradeMode == 0) {
			TipDialog.showConfirm(TextRes.get(1693, "di_提示明天继续", null));
		} else if (Role.getCoin() != 0L && Role.getCoin() >= 10L || tradeMode != 1 || selectedItem != 0) {
			if (Role.getFood() != 0L && Role.getFood() >= 10L || tradeMode != 1 || selectedItem != 2) {
				String lineBreak;
				// Small screens join the info lines without breaks.
				if (screenHeight < 320) {
					lineBreak = "";
				} else {
					lineBreak = "\n";
				}
				String header = TextRes.get(1654, "di_现有资源", null);
				String goldLabel = TextRes.get(1917, "di_标题黄金", null) + "：";
				String silverLabel = TextRes.get(1916, "di_标题白银", null) + "：";
				String coinUnit = TextRes.get(1652, "di_铜钱数", null);
				String foodUnit = TextRes.get(214, "di_粮食数", null);
				String coinLabel = TextRes.get(1919, "di_标题铜钱", null) + "：";
				String foodLabel = TextRes.get(1918, "di_标题粮食", null) + "：";
				if (selectedItem == 2 && tradeMode == 0) {
					String text = header + lineBreak + goldLabel + AccountSettings.getLastSyncTime() + lineBreak + silverLabel
							+ AccountSettings.getLastCheckTime() + lineBreak
							+ TextRes.get(2194, "di_黄金税白银", null) + lineBreak
							+ TextRes.get(1653, "di_还可够钱", null) + goldBalance * goldRate;
					// The buy maximum is goldBalance times the rate; for example, 5 at goldRate
					// 100 allows up to 500.
					CountryPanel.openAdjustPanel(1L, goldBalance * goldRate, text, coinUnit);
				} else if (selectedItem == 3) {
					String text = header + lineBreak + goldLabel + AccountSettings.getLastSyncTime() + lineBreak + silverLabel
							+ AccountSettings.getLastCheckTime() + lineBreak
							+ TextRes.get(2194, "di_黄金税白银", null) + lineBreak
							+ TextRes.get(2112, "di_今天粮食", null) + ":" + goldBalance * silverRate;
					CountryPanel.openAdjustPanel(1L, goldBalance * silverRate, text, foodUnit);
				} else if (selectedItem == 0) {
					String text = header + "\n" + coinLabel + Role.getCoin() + "\n"
							+ TextRes.get(1656, "di_可转化粮", null) + Role.getCoin() / 10L * coinRate;
					CountryPanel.openAdjustPanel(1L, Role.getCoin() / 10L * coinRate, text, foodUnit);
				} else if (selectedItem == 2 && tradeMode == 1) {
					String text = header + "\n" + foodLabel + Role.getFood() + "\n"
							+ TextRes.get(1655, "di_可转换钱", null) + Role.getFood() / 10L * foodRate;
					CountryPanel.openAdjustPanel(1L, Role.getFood() / 10L * foodRate, text, coinUnit);
				}
			} else {
				TipDialog.showConfirm(TextRes.get(1695, "di_提示粮不够转", null));
			}
		} else {
			TipDialog.showConfirm(TextRes.get(1694, "di_提示钱不够转", null));
		}
	}

	/**
	 * Uses the same three blocking conditions as openAmountDialog to tell whether a tip or the
	 * adjust panel is open, so the test must stay identical in all three methods. A value of 0 or
	 * more moves on to the price dialog.
	 */
	static int pollAmountDialog() {
		int result;
		if (goldBalance == 0 && tradeMode == 0
				|| (Role.getCoin() == 0L || Role.getCoin() < 10L) && tradeMode == 1 && selectedItem == 0
				|| (Role.getFood() == 0L || Role.getFood() < 10L) && tradeMode == 1 && selectedItem == 2) {
			result = TipDialog.pollTimeout();
		} else {
			long entered = CountryPanel.updateAdjustValue();
			// -100 means the dialog was cancelled
			if (entered == -100L) {
				result = 0;
				// a click left pending by the dialog's back key (it marks the timer) is not the market's
				TipDialog.resetTimer();
			} else {
				if (entered >= 0L) {
					subState = 2;
					amount = entered;
					layoutConfirmButtons();
				}
				// Negative values other than -100 mean the panel is still open.
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Draws whichever of the tip or adjust panel openAmountDialog opened, using the same test.
	 */
	static void drawAmountDialog() {
		if (goldBalance == 0 && tradeMode == 0
				|| (Role.getCoin() == 0L || Role.getCoin() < 10L) && tradeMode == 1 && selectedItem == 0
				|| (Role.getFood() == 0L || Role.getFood() < 10L) && tradeMode == 1 && selectedItem == 2) {
			TipDialog.drawTipBox();
		} else {
			CountryPanel.drawAdjust();
		}
	}

	/**
	 * Places the price-dialog buttons on the dialog's bottom line, using TipDialog's layout box:
	 * the first button left, the second centred on the screen, confirm right. Focus is reset to
	 * index 0.
	 */
	static void layoutConfirmButtons() {
		int dialogButtonW = unit * 2 + 40;
		int buttonW = unit * 2 + 40;
		int buttonH = TipDialog.getFrameHeight(8);
		int spacing = (TipDialog.layoutWidth - 10 - dialogButtonW * 4) / 3;
		confirmButtonRect = new int[]{TipDialog.layoutX + TipDialog.layoutWidth - buttonW - 5,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		goldButtonRect = new int[]{TipDialog.layoutX + 10 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		silverButtonRect = new int[]{ScreenInfo.getWidth() / 2 - dialogButtonW / 2,
				TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		coinButtonRect = new int[]{TipDialog.layoutX + 10 - 5, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH, buttonW, buttonH};
		selectedIndex = 0;
	}

	/**
	 * Recomputes both costs, rounding up: amount 250 at goldRate 100 gives 3, and 200 gives 2.
	 * Needs nonzero goldRate and silverRate from loadData, since long division by zero throws
	 * ArithmeticException. Index 0 and 1 pick the payment and index 2 leaves; keys 1 and 2 cycle
	 * the three in opposite directions.
	 */
	static int handleBuyConfirm() {
		// round the gold cost up
		if (amount != 0L && amount % goldRate != 0L) {
			goldCost = amount / goldRate + 1L;
		} else {
			goldCost = amount / goldRate;
		}
		// The silver cost rounds up the same way.
		if (amount != 0L && amount % silverRate != 0L) {
			silverCost = amount / silverRate + 1L;
		} else {
			silverCost = amount / silverRate;
		}
		int touchState = TipDialog.checkTimer();
		int activate;
		if (touchState == 0) {
			// A confirm press or key 262144 focuses index 2 and marks the timer; the other two
			// buttons focus 0 or 1.
			if (!ViewBridge.pressKey(1, confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2],
					confirmButtonRect[3]) && !ViewBridge.isKeyDown(262144)) {
				if (ViewBridge.pressKey(1, goldButtonRect[0], goldButtonRect[1], goldButtonRect[2], goldButtonRect[3])) {
					selectedIndex = 0;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				} else if (ViewBridge.pressKey(1, silverButtonRect[0], silverButtonRect[1], silverButtonRect[2],
						silverButtonRect[3])) {
					selectedIndex = 1;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				}
			} else {
				selectedIndex = 2;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.isKeyDown(1)) {
				if (selectedIndex == 2) {
					selectedIndex = 1;
				} else if (selectedIndex == 1) {
					selectedIndex = 0;
				} else if (selectedIndex == 0) {
					selectedIndex = 2;
				}
				ViewBridge.resetInput();
				activate = 0;
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
				activate = 1;
			} else if (ViewBridge.isKeyDown(2)) {
				if (selectedIndex == 2) {
					selectedIndex = 0;
				} else if (selectedIndex == 1) {
					selectedIndex = 2;
				} else if (selectedIndex == 0) {
					selectedIndex = 1;
				}
				activate = 0;
				ViewBridge.resetInput();
			} else {
				activate = 0;
			}
			// Input is cleared on every polled frame, so nothing carries into the next step.
			ViewBridge.clearInput();
		} else {
			activate = 0;
		}
		// Index 1 flags the second payment before prompting. Both payments share the same prompt
		// and set UiState.dragging for the background fill.
		if (activate != 0 || touchState == 2) {
			if (selectedIndex == 2) {
				ViewBridge.resetInput();
				state = 0;
			} else if (selectedIndex == 1) {
				subState = 4;
				purchasePending = true;
				TipDialog.showPrompt(TextRes.get(2153, "di_确定购买", null), 0);
				UiState.dragging = true;
			} else if (selectedIndex == 0) {
				subState = 4;
				TipDialog.showPrompt(TextRes.get(2153, "di_确定购买", null), 0);
				UiState.dragging = true;
			}
		}
		return -1;
	}

	/**
	 * Draws the dialog and its buttons, then computes costs and conversion amounts from amount
	 * before showing the text for the focused item. The conversion amounts are computed only here.
	 */
	static void drawPriceDialog() {
		UiState.drawCaptionCode((short) 2572);
		int buttonH = TipDialog.getFrameHeight(8);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
		int textH = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - buttonH - TipDialog.getFrameHeight(9) - 5;
		int barW = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
		TipDialog.drawLabeledBox(x - 3, TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonH - buttonH / 2, 10, barW + 15, "", false);
		TipDialog.drawPanel9(5, x, y, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, textH);
		if (tradeMode == 0) {
			TipDialog.drawCenteredIcon(goldButtonRect[0], goldButtonRect[1], 8, goldButtonRect[2], 2873, selectedIndex == 0);
			TipDialog.drawCenteredIcon(silverButtonRect[0], silverButtonRect[1], 8, silverButtonRect[2], 2852,
					selectedIndex == 1);
			TipDialog.drawCenteredIcon(confirmButtonRect[0], confirmButtonRect[1], 8, confirmButtonRect[2], 2547,
					selectedIndex == 2);
		} else if (tradeMode == 1) {
			TipDialog.drawCenteredIcon(coinButtonRect[0], coinButtonRect[1], 8, coinButtonRect[2], 2570, selectedIndex == 0);
			TipDialog.drawCenteredIcon(confirmButtonRect[0], confirmButtonRect[1], 8, confirmButtonRect[2], 2547,
					selectedIndex == 1);
		}
		if (amount != 0L && amount % goldRate != 0L) {
			goldCost = amount / goldRate + 1L;
		} else {
			goldCost = amount / goldRate;
		}
		if (amount != 0L && amount % silverRate != 0L) {
			silverCost = amount / silverRate + 1L;
		} else {
			silverCost = amount / silverRate;
		}
		if (amount != 0L && amount % foodRate != 0L) {
			// Food conversion: amount 25 at foodRate 10 gives 25/10*10 = 20, plus 5*10/3 = 16,
			// plus 1, which makes 37.
			foodConvertAmount = amount / foodRate * 10L + amount % foodRate * 10L / 3L + 1L;
		} else {
			foodConvertAmount = amount / foodRate * 10L;
		}
		if (amount != 0L && amount % coinRate != 0L) {
			// Coin conversion: amount 25 at coinRate 10 gives 20, plus 5*10/25 = 2, plus 1, which
			// makes 23.
			coinConvertAmount = amount / coinRate * 10L + amount % coinRate * 10L / 25L + 1L;
		} else {
			coinConvertAmount = amount / coinRate * 10L;
		}
		// Placeholders are filled per case. Buys show the cost, ten times the cost and the amount;
		// conversions show the amount to give and the amount.
		if (selectedItem == 2 && tradeMode == 0) {
			TipDialog.drawOutlinedAreaText(TextRes.get(1696, "re_提示金转铜钱",
					new String[][]{{"数量", "" + goldCost}, {"数量1", "" + goldCost * 10L}, {"数量2", "" + amount}}),
					x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
					ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
		} else if (selectedItem == 3) {
			TipDialog.drawOutlinedAreaText(TextRes.get(1697, "re_提示金转粮食",
					new String[][]{{"数量", "" + silverCost}, {"数量1", "" + silverCost * 10L}, {"数量2", "" + amount}}),
					x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10,
					ScreenInfo.getHeight() / 2 - 15, UiState.palette[0], 0);
		} else if (selectedItem == 2 && tradeMode == 1) {
			TipDialog.drawOutlinedAreaText(TextRes.get(1698, "re_提示粮食换钱",
					new String[][]{{"数量", "" + foodConvertAmount}, {"数量1", "" + amount}}), x + 5, y + 5, x + 5, y + 5,
					ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15,
					UiState.palette[0], 0);
		} else if (selectedItem == 0) {
			TipDialog.drawOutlinedAreaText(TextRes.get(1700, "re_提示钱换粮食",
					new String[][]{{"数量", "" + coinConvertAmount}, {"数量1", "" + amount}}), x + 5, y + 5, x + 5, y + 5,
					ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10, ScreenInfo.getHeight() / 2 - 15,
					UiState.palette[0], 0);
		}
	}

	/**
	 * Runs the focused buy-tab item when activated from the main screen. Items 2 and 3 open the
	 * amount dialog, item 0 starts Recharge in state 2, and item 1 clears menus and leaves the
	 * screen. Every branch except leaving sets the background fill.
	 */
	static void handleConfirmTouch() {
		if (selectedItem == 2) {
			ViewBridge.resetInput();
			state = 2;
			subState = 0;
			openAmountDialog();
			UiState.dragging = true;
		} else if (selectedItem == 3) {
			ViewBridge.resetInput();
			state = 2;
			subState = 0;
			openAmountDialog();
			UiState.dragging = true;
		} else if (selectedItem == 0) {
			ViewBridge.resetInput();
			state = 2;
			subState = 6;
			Recharge.init();
			UiState.dragging = true;
		} else if (selectedItem == 1) {
			ViewBridge.resetInput();
			MenuManager.clear();
			TextItemStore.clear();
			GameFlow.goBack();
		}
	}

	/**
	 * Splits the area into two rows, each below an icon line as tall as the icon. Example:
	 * panelHeight 200 and icon height 20 give exchangeRowHeight (200-40-7)/2 = 76, with the second
	 * row 102 below the first. Focus resets to item 0.
	 */
	static void layoutExchangeRows() {
		panelHeight = contentRect[1] + contentRect[3] + 3 - 5 - titleRect[1];
		int buttonH = TipDialog.getFrameHeight(8);
		short top = titleRect[1];
		int rowX = contentRect[0] + 5;
		int rowW = contentRect[2] - 5 - 5;
		int iconH = ResHub.getImageHeight(2537, 0);
		exchangeRowHeight = (panelHeight - iconH * 2 - 5 - 2) / 2;
		int firstRowY = top + iconH + 1;
		convertCoinButtonRect = new short[]{(short) (rowX + rowW - 40 - unit * 2 - 5),
				(short) ((exchangeRowHeight - buttonH) / 2 + firstRowY), (short) (unitY * 4 + 40), (short) buttonH};
		int secondRowY = firstRowY + (iconH + exchangeRowHeight + 5 + 1);
		convertFoodButtonRect = new short[]{(short) (rowX + rowW - 40 - unit * 2 - 5),
				(short) (secondRowY + (exchangeRowHeight - buttonH) / 2), (short) (unitY * 4 + 40), (short) buttonH};
		selectedItem = 0;
	}

	/**
	 * Handles the convert tab, where item 0 is coin, item 2 food and item 1 the bottom button.
	 * activate starts at 1, so among the key branches only key 65536 keeps it set; keys 1 and 2
	 * cycle 0, 1, 2 in opposite directions. Item 1 does nothing here, because leaving goes through
	 * handleExchangeBack.
	 */
	static int handleExchangeTouch() {
		int activate = 1;
		int touchState = TipDialog.checkTimer();
		if (touchState == 0) {
			if (ViewBridge.pressKey(1, convertCoinButtonRect[0], convertCoinButtonRect[1], convertCoinButtonRect[2],
					convertCoinButtonRect[3]) || ViewBridge.isKeyDown(262144)) {
				selectedItem = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.pressKey(1, convertFoodButtonRect[0], convertFoodButtonRect[1], convertFoodButtonRect[2],
					convertFoodButtonRect[3])) {
				selectedItem = 2;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.isKeyDown(1)) {
				if (selectedItem == 1) {
					selectedItem = 2;
				} else if (selectedItem == 2) {
					selectedItem = 0;
				} else if (selectedItem == 0) {
					selectedItem = 1;
				}
				ViewBridge.resetInput();
				activate = 0;
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyDown(2)) {
				if (selectedItem == 0) {
					selectedItem = 2;
				} else if (selectedItem == 1) {
					selectedItem = 0;
				} else if (selectedItem == 2) {
					selectedItem = 1;
				}
				activate = 0;
				ViewBridge.resetInput();
			} else {
				activate = 0;
			}
		} else {
			activate = 0;
		}
		if (activate != 0 || touchState == 2) {
			if (selectedItem == 2) {
				state = 4;
				subState = 0;
				openAmountDialog();
			} else if (selectedItem == 0) {
				state = 4;
				subState = 0;
				openAmountDialog();
			}
		}
		return -1;
	}

	/**
	 * Draws the coin and food amounts with an icon above each row and the rate text centred in
	 * each row, at positions recomputed to match layoutExchangeRows.
	 */
	static void drawExchangeRows() {
		int fontH = GraphicsFacade.getFontHeight();
		int iconW = ResHub.getImageWidth(2537, 0);
		int iconH = ResHub.getImageHeight(2537, 0);
		int digitH = TipDialog.getDigitHeight(5);
		short top = titleRect[1];
		int rowX = contentRect[0] + 5;
		int rowW = contentRect[2] - 5 - 5;
		int firstRowY = top + iconH + 1;
		String updatingText = TextRes.get(1646, "di_更新中", null);
		ResHub.drawRes(2537, rowX, top, 0);
		ResHub.drawRes(2002, rowX + iconW + 2, (iconH - ResHub.getImageHeight(2002, 0)) / 2 + top, 0);
		// Amounts are narrowed to int for display.
		TipDialog.drawIntNumber(5, (int) Role.getCoin(), -1, rowX + iconW + 2 + 20, (iconH - digitH) / 2 + top, true);
		TipDialog.drawPanel9(5, rowX, firstRowY, rowW, exchangeRowHeight);
		TipDialog.drawTextLine(updating ? updatingText
				: "10" + TextRes.get(1919, "di_标题铜钱", null) + "=" + coinRate
				+ TextRes.get(1918, "di_标题粮食", null), rowX + 5, (exchangeRowHeight - fontH) / 2 + firstRowY, 0,
				UiState.palette[0]);
		int secondRowY = firstRowY + (exchangeRowHeight + 5 + iconH + 1);
		int secondIconY = exchangeRowHeight + top + iconH + 5;
		ResHub.drawRes(2535, rowX, secondIconY, 0);
		ResHub.drawRes(2003, rowX + iconW + 2, (iconH - ResHub.getImageHeight(2002, 0)) / 2 + secondIconY, 0);
		TipDialog.drawIntNumber(5, (int) Role.getFood(), -1, rowX + iconW + 2 + 20, secondIconY + (iconH - digitH) / 2, true);
		TipDialog.drawPanel9(5, rowX, secondRowY, rowW, exchangeRowHeight - 2);
		TipDialog.drawTextLine(!updating ? "10" + TextRes.get(1918, "di_标题粮食", null) + "=" + foodRate
				+ TextRes.get(1919, "di_标题铜钱", null) : updatingText, rowX + 5,
				(exchangeRowHeight - fontH) / 2 + secondRowY, 0, UiState.palette[0]);
		TipDialog.drawCenteredIcon(convertCoinButtonRect[0], convertCoinButtonRect[1], 8, unit * 2 + 40, 2917,
				selectedItem == 0);
		TipDialog.drawCenteredIcon(convertFoodButtonRect[0], convertFoodButtonRect[1], 8, unit * 2 + 40, 2917,
				selectedItem == 2);
	}

	/**
	 * Convert-tab counterpart of handleConfirmTouch: items 0 and 2 open the amount dialog in state
	 * 4, and item 1 leaves the screen.
	 */
	static void handleExchangeBack() {
		if (selectedItem == 2) {
			ViewBridge.resetInput();
			state = 4;
			subState = 0;
			openAmountDialog();
			UiState.dragging = true;
		} else if (selectedItem == 0) {
			ViewBridge.resetInput();
			state = 4;
			subState = 0;
			openAmountDialog();
			UiState.dragging = true;
		} else if (selectedItem == 1) {
			ViewBridge.resetInput();
			MenuManager.clear();
			TextItemStore.clear();
			GameFlow.goBack();
		}
	}

	/**
	 * Two-button price dialog: index 0 prompts for the conversion, and index 1 returns 0 so
	 * updateState goes back to the main tabs. A touch, key 262144 or key 131072 picks a button,
	 * keys 1 and 2 both toggle, and key 65536 activates.
	 */
	static int handleExchangeConfirm() {
		int backResult = 0;
		int touchState = TipDialog.checkTimer();
		int activate;
		if (touchState == 0) {
			if (!ViewBridge.pressKey(1, confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2],
					confirmButtonRect[3]) && !ViewBridge.isKeyDown(262144)) {
				if (ViewBridge.pressKey(1, coinButtonRect[0], coinButtonRect[1], coinButtonRect[2], coinButtonRect[3])
						|| ViewBridge.isKeyDown(131072)) {
					selectedIndex = 0;
					TipDialog.markTimer();
					ViewBridge.resetInput();
				}
			} else {
				selectedIndex = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
			if (ViewBridge.isKeyDown(1)) {
				if (selectedIndex == 1) {
					selectedIndex = 0;
				} else if (selectedIndex == 0) {
					selectedIndex = 1;
				}
				ViewBridge.resetInput();
				activate = 0;
			} else if (ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();
				activate = 1;
			} else if (ViewBridge.isKeyDown(2)) {
				if (selectedIndex == 1) {
					selectedIndex = 0;
				} else if (selectedIndex == 0) {
					selectedIndex = 1;
				}
				activate = 0;
				ViewBridge.resetInput();
			} else {
				activate = 0;
			}
			ViewBridge.clearInput();
		} else {
			activate = 0;
		}
		if (activate != 0 || touchState == 2) {
			if (selectedIndex == 1) {
				ViewBridge.resetInput();
				return backResult;
			}
			if (selectedIndex == 0) {
				subState = 4;
				TipDialog.showPrompt(TextRes.get(1701, "di_提示确定转换", null), 0);
				UiState.dragging = true;
			}
		}
		return -1;
	}

	/**
	 * Zeroes only the server-supplied values. Focus, tradeMode and amounts keep their previous
	 * values until the next layout sets focus.
	 */
	static void resetFields() {
		goldBalance = 0;
		coinRate = 0L;
		foodRate = 0L;
		playerLevel = 0;
		goldRate = 0L;
		silverRate = 0L;
		stockCount = 0;
	}
}
