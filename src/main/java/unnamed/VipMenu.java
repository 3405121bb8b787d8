/*
 * Runs a VIP feature screen as one set of static state: it asks the server for the player's VIP
 * data, shows a two-tab menu, opens a settings page for each VIP feature, and sends the player's
 * choices back. openVipPanel sends the opening request, and loadVipData fills the item, level and
 * description arrays and builds the menu. applyVipItemAction asks for one feature's settings, and
 * loadPanelData reads the reply, picks subPanel and lays that page out. updateVipPanel and
 * drawVipPanel are the per-frame pair: both branch on panelState, subPanel and menuSubState, and
 * they share cursorActive (focus on the close icon), currentItemIndex and itemStates.
 * sendVipItemSwitch, sendItemRecordRequest and applyItemResult turn features on or off, fetch
 * their logs and store the server's answer.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.Recharge;

/**
 * All state is static, so one VIP screen exists at a time. Each page's init method drops its
 * MenuManager list and builds it again under a fixed key, so opening a page twice does not pile up
 * lines.
 */
public class VipMenu {

	// 按钮布局
	static final int LAYOUT_MARGIN_A = 8;
	/**
	 * Passed to TipDialog.getFrameHeight for the title bar height; many methods pass the literal 9
	 * in the same role, which is the same value.
	 */
	static final int LAYOUT_MARGIN_B = 9;
	/**
	 * C is the GAP value and, halved to 5, the left and right inset of the bottom buttons; A
	 * halved to 4 is their gap from the panel's bottom edge.
	 */
	static final int LAYOUT_MARGIN_C = 10;

	// VIP 功能 ID
	public static final short ITEM_TYPE_1  = 1;
	public static final short ITEM_TYPE_2  = 2;
	public static final short ITEM_TYPE_3  = 3;
	public static final short ITEM_TYPE_4  = 4;
	public static final short ITEM_TYPE_5  = 5;
	public static final short ITEM_TYPE_6  = 6;
	public static final short ITEM_TYPE_7  = 7;
	public static final short ITEM_TYPE_8  = 8;
	public static final short ITEM_TYPE_9  = 9;
	public static final short ITEM_TYPE_10 = 10;
	public static final short ITEM_TYPE_11 = 11;
	public static final short ITEM_TYPE_12 = 12;
	public static final short ITEM_TYPE_13 = 13;
	public static final short ITEM_TYPE_14 = 14;
	public static final short ITEM_TYPE_15 = 15;
	public static final short ITEM_TYPE_16 = 16;
	
	/**
	 * Mode values for sendVipItemSwitch, written as the last byte of most switch packets; the
	 * toggle handlers send OFF when itemStates holds 1 and ON when it holds 0.
	 */
	public static final byte FLAG_ON  = 1;
	public static final byte FLAG_OFF = 0;
	
	/**
	 * These equal the literals that menuSubState takes: 2 for the record view, 3 for the building
	 * chooser and 4 for the tech chooser. Most code tests the literals; handleAutoTechInput
	 * assigns STATE_DETAIL.
	 */
	static final int STATE_INFO = 2;
	static final int STATE_LIST = 3;
	static final int STATE_DETAIL = 4;

	// 0: 功能面板, 2: 消息记录, 3: 选择建筑, 4: 选择科技
	static int menuSubState;
	/**
	 * Set by openVipPanel; loadVipData skips its GameFlow.setPreviousState call when this is 2.
	 */
	public static int vipSource;

	// 购买条件缓存
	static long coinCost;
	/**
	 * Set from the type 1 reply in loadPanelData. updateOneAddHonest checks coinCost against
	 * Role.getCoin() and goldCost against AccountSettings.getLastSyncTime() before it buys.
	 */
	static long goldCost;
	static long rechargeCostBase;
	static long rechargeCostLimit;
	/**
	 * 0 idle, 1 purchase sent, 2 not enough coins, 3 not enough gold. With 3, a tip answer of 0 in
	 * updateVipPanel opens the recharge screen and clears this back to 0.
	 */
	static int pendingPurchaseResult;
	/**
	 * Text from the type 1 reply, wrapped across the body by drawOneAddHonest.
	 */
	static String messageText;
	
	// 自动加体
	static int autoAddPowerValue;
	/**
	 * {x, y, w, h} of the threshold input field, placed just right of autoAddPowerHint on the
	 * first body line and as wide as a three-character string.
	 */
	static short[] autoAddPowerRect;

	// vip 操作记录内容
	static String[] vipRecordLines;
	
	// 自动升级建筑
	static short[] autoAffairsRect;
	/**
	 * The chooser entry for the auto building feature, written in loadPanelData;
	 * drawAutoAffairsPanel draws buildNames[selectedBuildIndex] rather than this string.
	 */
	static String selectedBuildName;
	/**
	 * Indexes buildNames and buildIds. Index 0 is the "no priority" entry, whose id is -1, and
	 * that -1 is what sendVipItemSwitch sends for it.
	 */
	static byte selectedBuildIndex;
	/**
	 * 0 marks the low-level-first box and 1 the high-level-first box; the byte is sent as is in
	 * the type 6 switch packet.
	 */
	static byte affairsSortMode;

	// 建筑列表
	static String[] buildNames;
	/**
	 * Same order as buildNames. It is filled from the type 6 reply with the ids as ints, and slot
	 * 0 is set to -1.
	 */
	static int[] buildIds;

	static int buildGapX;// 建筑按钮之间的横向空隙
	static int buildGapY;// 建筑按钮之间的纵向空隙
	static int buildRows;// 建筑按钮需排列的行数
	static int buildCols;// 建筑按钮需排列的列数

	/**
	 * True while focus is on the close icon at panelRect instead of a page control. Draw methods
	 * then outline that icon and draw every button without focus, and the key handlers move focus
	 * between the icon and the first or last line.
	 */
	public static boolean cursorActive;
	
	static int panelPadding;
	static int panelSpacing;
	static int panelRowHeight;
	/**
	 * {x, y, w, h} of the recharge button in the menu header, set by layoutVipPanel and hit-tested
	 * on release in updateVipMenu.
	 */
	static short[] rechargeButtonRect;
	/**
	 * {x, y, w, h} of the tab area under the header. The function list, its scroll bar and the
	 * description gauge are all placed relative to it.
	 */
	static short[] vipPanelRect;

	// 功能列表
	static final String LABEL_MENU_KEY = "VIP_LABLE_MENU";
	static final String ITEMLIST_KEY = "VIP_FUNC_ITEMLIST";
	static final String COMMAND_KEY = "VIP_FUNC_COMMAND";
	/**
	 * 0 shows the function list and 1 the level descriptions. updateVipMenu rebuilds the content
	 * whenever the tab widget reports a different tab.
	 */
	static byte vipMenuTab;
	/**
	 * Indexed by the position of a function id in vipFuncIds, the same index used for panelBgIds.
	 */
	static String[] vipFuncLabels;
	public static String[] vipDescriptions;
	public static String[] vipHints;
	public static short[] vipTypes;
	public static short[] vipFuncIds;
	/**
	 * itemIds followed by vipLevelReqs, built by loadVipData. Index i is both the list row and the
	 * "name" + i line of COMMAND_KEY.
	 */
	public static short[] vipItemTypes;

	// 功能说明 / 当前等级
	static final String LEVEL_DESC_KEY = "infoPanel_vip_LevelDes";
	/**
	 * The slot of the open feature in itemIds and itemStates, or -1 when the id is absent. Each
	 * page handler sets it every frame, and drawFuncList overwrites it while it loops over the
	 * rows.
	 */
	static int currentItemIndex;
	static String[] vipCurrentDescs;
	static String[] vipNextDescs;
	/**
	 * An empty string when vipNextLevel is 0 or less; otherwise a template filled with the gold
	 * still needed and the next level.
	 */
	static String vipLevelText;
	/**
	 * Read from the last byte of the type 10 reply.
	 */
	public static byte currentLevelIndex = 1;

	// VIP 数据
	static String vipLevelName;
	static int vipLevel;

	/**
	 * {x, y, w, h} of the description viewport: vipPanelRect inset 5 px on each side and pushed
	 * down below the tab strip.
	 */
	static short[] curNextDescRect;
	// 每日增加忠诚
	static short[] autoAddHonestRect;
	/**
	 * True checks the first option box and is sent as byte 0. loadPanelData sets it to true when
	 * the server's mode byte is 0.
	 */
	static boolean addHonestUseCoin;
	/**
	 * The horizontal space left after two tech buttons, split into three gaps and kept at 0 or
	 * more. For example, width 240 and itemWidth 80 give (230 - 160) / 3 = 23.
	 */
	static int techGap;
	
	// 自动劝降
	static short[] autoCapRect;
	/**
	 * Kept between 40 and 120 by handleAutoCapitulateInput and sent as an int in the type 13
	 * switch packet.
	 */
	static int capitulateValue;
	/**
	 * True checks the first option box and is sent as byte 0, matching the mode byte read from the
	 * type 13 reply.
	 */
	static boolean capitulateUseCoin;
	/**
	 * {x, y, w, h} of the value field, placed right of autoCapTitleText on the first body line and
	 * three characters wide.
	 */
	static short[] capInputRect;
	
	// 自动营救
	static short[] autoSaveRect;
	static boolean saveUseCoin;

	/**
	 * The first byte of the main VIP reply; -1 means an error string follows and nothing else is
	 * read.
	 */
	static byte vipStatus;
	/**
	 * Current VIP level; 0 is shown with the ordinary-member text in the menu header and in the
	 * description tab.
	 */
	static byte vipLevelValue;
	static long vipGoldBase;
	static byte vipNextLevel;
	/**
	 * The gold still needed for the next level is vipGoldTarget minus vipGoldBase. For example,
	 * 500 - 200 puts 300 into vipLevelText.
	 */
	static long vipGoldTarget;

	/**
	 * Same order as itemCodes and itemStates, one entry per feature the server reports.
	 */
	static short[] itemIds;
	static short[] itemCodes;
	/**
	 * Ids that the player's level does not yet allow: applyVipItemAction refuses any row whose
	 * type is found here.
	 */
	static short[] vipLevelReqs;
	static short[] vipLevelValues;
	/**
	 * 1 for on and 0 for off. It is set from the main reply, replaced by each feature reply and by
	 * applyItemResult, and read to choose the start or stop button.
	 */
	public static byte[] itemStates;
	static String[] vipCurDescRaw;
	static String[] vipNextDescRaw;

	/**
	 * The id of the last feature sent by sendVipItemSwitch.
	 */
	static short lastVipItem;

	/**
	 * Vertical gap between tech rows and above the first row; layoutTechButtons sets it to the
	 * title frame height.
	 */
	static int techRowGap;

	static String[] techNames;
	/**
	 * Same order as techNames; slot 0 is -1 for "no priority", and sendVipItemSwitch sends
	 * techIds[selectedTechIndex].
	 */
	static int[] techIds;
	/**
	 * {x, y, w, h} of the scrolling tech viewport, used as the clip and as the gauge region.
	 */
	static short[] techRect;
	static int techRows;
	static short[] autoTechRect;
	static short[] autoTechCoinRect;
	static String techSelectedName;
	/**
	 * Indexes techNames and techIds. loadPanelData sets it to the entry whose id matches the
	 * server's choice, or 0 if none matches.
	 */
	static byte selectedTechIndex;
	/**
	 * 0 checks the first sort box; any other value checks the second.
	 */
	static byte techSortMode;
	/**
	 * 0 checks the first currency box; any other value checks the second.
	 */
	static byte techResourceMode;
	
	// PageData
	static int pageCursorX;
	/**
	 * Read from the type 8 and type 10 replies and handed unchanged to ExpeditionPanel.startMarch
	 * when the page opens.
	 */
	static int pageCursorY;
	static long pageCursorTime;
	static byte pageCursorFlag;
	/**
	 * pageKeys, pageArgsA and pageArgsB are parallel and are replaced only when the reply's count
	 * is above zero; otherwise the arrays from an earlier reply stay.
	 */
	static long[] pageKeys;
	static short[] pageArgsA;
	static short[] pageArgsB;

	/**
	 * A fixed line drawn at the top of the auto heal page body.
	 */
	static final String woundedSoldierNotice = "出现伤兵，自动救助。";
	
	// 自动救助
	static short[] helpArmyRect;
	/**
	 * True checks the first option box and is sent as byte 0; loadPanelData sets it to true when
	 * the server byte is 0.
	 */
	static boolean helpArmyUseGold;
	
	static byte panelTheme;
	
	/**
	 * Fetched once when the class loads and used both to measure the option offset and to draw the
	 * page's description.
	 */
	static final String autoAddHonestText = TextRes.get(2360, "di_将于每日0时自动提满所有将领忠诚度", (String[][]) null);

	/**
	 * {x, y, w, h} of the close icon drawn on every page. Releases inside it back out of the page,
	 * and it is outlined while cursorActive is true.
	 */
	static short[] panelRect;
	/**
	 * -1 while waiting for the opening reply, STATE_MENU for the two-tab menu, STATE_VIP for a
	 * feature page and STATE_RECHARGE for the recharge screen.
	 */
	public static int panelState;
	static final int STATE_MENU = 0;
	static final int STATE_VIP = 1;
	static final int STATE_RECHARGE = 2;

	/**
	 * The feature page shown in STATE_VIP: PAGE_0 to PAGE_7, then the literals 8, 9 and 10 for the
	 * troop, capitulate and save pages.
	 */
	static int subPanel;
	static final int PAGE_0 = 0;
	static final int PAGE_1 = 1;// 一键征收功能
	static final int PAGE_2 = 2;
	static final int PAGE_3 = 3;
	static final int PAGE_4 = 4;
	static final int PAGE_5 = 5;
	static final int PAGE_6 = 6;
	static final int PAGE_7 = 7;

	// 面板布局
	final static int LAYOUT_X = ScreenInfo.getWidth();
	final static int LAYOUT_Y = ScreenInfo.getHeight();

	// 列表布局
	static int menuWidth = TipDialog.layoutWidth - 10;// 菜单宽度
	/**
	 * These are computed once from TipDialog's sizes when the class loads, so later changes to the
	 * layout size do not reach them.
	 */
	static int menuHeight = TipDialog.layoutHeight - 10;// 菜单高度
	static int scrollOffset = 0;
	static int scrollIndex = 0;
	/**
	 * 10 px; buttonWidth and itemWidth below are built from it.
	 */
	static int GAP = LAYOUT_MARGIN_C;// 间隙大小
	static int rowHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_A);// 每项高度
	/**
	 * 10 * 2 + 40 = 60 px; the bottom start, stop, record and return buttons use this width.
	 */
	static int buttonWidth = VipMenu.GAP * 2 + 40;// 按钮宽度
	/**
	 * 10 * 2 + 60 = 80 px; the chooser boxes, the grid buttons and the list icons use this width.
	 */
	static int itemWidth = VipMenu.GAP * 2 + 60;
	/**
	 * Font height read once when the class loads; the methods below call getFontHeight again
	 * instead of using it.
	 */
	static int lineHeight = (GraphicsFacade.getFontHeight());// 每行高度
	/**
	 * A fixed count of 11.
	 */
	static int menuLines = 11;
	
	// 资源图像ID
	// 标签页图片
	final static short[][] menuButtonIds = {{7990, 7989}, {7994, 7991}};
	// 各功能的标题及按钮图片
	final static short[] panelBgIds = {8016, 8017, 8070, 8073, 8072, 8009, 8071, 8069, 7999, 8074, 8075};

	/**
	 * True while focus is on the recharge button. drawVipMenu then outlines that button, and
	 * drawFuncList turns off the list's own highlight.
	 */
	static boolean suppressClick = false;
	
	// 一键征收
	static String oneKeyCollectText = TextRes.get(2343, "di_确定一键完成自己所有城池的征收", (String[][]) null);
	
	// 自动加体
	static String autoAddPowerHint = TextRes.get(2344, "di_当将领的体力值少于", (String[][]) null);
	/**
	 * Drawn after the input field on the same line as autoAddPowerHint, so the threshold reads
	 * inside the sentence.
	 */
	static String autoAddPowerTip = TextRes.get(2345, "di_点时自动使用回体道具", (String[][]) null);
	
	// 自动升级建筑
	static final String autoAffairsChooseText = TextRes.get(2348, "di_选择优先升级建筑", (String[][]) null);
	/**
	 * The same text id as autoTechOrderText; both pages measure it to place their sort options.
	 */
	static final String autoAffairsOrderText = TextRes.get(2349, "di_次要升级顺序", (String[][]) null);

	// 自动科技
	static final String autoTechChooseText = TextRes.get(2353, "di_选择优先升级科技", (String[][]) null);
	/**
	 * initAutoTechPanel measures this text to find where the sort boxes go, so a longer
	 * translation moves them down.
	 */
	static final String autoTechOrderText = TextRes.get(2349, "di_次要升级顺序", (String[][]) null);
	/**
	 * drawAutoTechPanel draws this one font line plus 5 px above autoTechCoinRect.
	 */
	static final String autoTechCurrencyText = TextRes.get(2354, "di_选择升级货币", (String[][]) null);
	
	// 自动劝降
	static final String autoCapTitleText = TextRes.get(2361, "di_劝降设定成长值", (String[][]) null);
	/**
	 * initAutoCapitulatePanel adds this text's wrapped height when it places the option boxes.
	 */
	static final String autoCapDescText = TextRes.get(2362, "di_自动劝降俘虏营中成长值大于等于设定值的将领", (String[][]) null);

	// 自动营救
	static final String autoSaveText = TextRes.get(2363, "di_自动营救已方被俘虏的将领", (String[][]) null);

	/**
	 * Draws the auto building page: the title image, the body frame, the close icon, the start or
	 * stop button, the record button, the chooser box with its building name, two wrapped labels,
	 * two radio options and a focus outline. Every position comes from MenuManager lines or rects
	 * set by initAutoAffairs.
	 */
	static void drawAutoAffairsPanel() {
		// The title bar height; the body frame starts right below it.
		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);

		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[3], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(LAYOUT_MARGIN_B));

		// Close icon in the top-right corner; its place was fixed in openVipPanel.
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);

		// These keys must match the ones initAutoAffairs registers and updateAutoAffairs compares,
		// in the same order, since the cursor index equals the key's position.
		String[] keys = { "autoaffair_open", "autoaffair_record",
				"autoaffair_choosebuild", "autoaffair_low_first",
				"autoaffair_high_first" };
		// The cursor index picks which button draws with focus: the last argument of each draw
		// call is false only for the focused line, and only while focus is not on the close icon.
		byte sel = MenuManager.getCursor("autoaffairs");
		// Both labels below and the building name are placed from this y, so they move with the
		// chooser box.
		int choosebuild_y = (MenuManager.getLineY("autoaffairs", keys[2]));

		// Relies on currentItemIndex having been set to feature 6's slot by updateAutoAffairs;
		// state 0 draws the start image and 1 the stop image, and any other value draws no toggle.
		if (itemStates[currentItemIndex] == 0) {
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autoaffairs", keys[0]),
							MenuManager.getLineY("autoaffairs", keys[0]),
							6,
							buttonWidth, 2566, cursorActive || (sel != 0));
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autoaffairs", keys[0]),
							MenuManager.getLineY("autoaffairs", keys[0]),
							6,
							buttonWidth, 8082, cursorActive || (sel != 0));
		}

		// The record button sits at the bottom right, opposite the toggle.
		TipDialog
				.drawCenteredIcon(MenuManager.getLineX("autoaffairs", keys[1]),
						MenuManager.getLineY("autoaffairs",
								keys[1]), 6, buttonWidth,
						8080, cursorActive || (sel != 1));

		// Empty label; the building name is drawn over the box just below so that it can be
		// centered by hand.
		TipDialog
				.drawLabeledBox(MenuManager.getLineX("autoaffairs", keys[2]), choosebuild_y,
						6, itemWidth, "", cursorActive
								|| sel != 2);
		// Restores the default text color before the name, since the box drawing may have changed
		// it.
		resetDrawColor();
		// Centered in both directions. For example, itemWidth 80 and a text 48 px wide give an x
		// offset of (80 - 48) / 2 = 16.
		GraphicsFacade.drawString(buildNames[selectedBuildIndex],
				MenuManager.getLineX("autoaffairs", keys[2])+ (itemWidth - GraphicsFacade.stringWidth(buildNames[selectedBuildIndex])) / 2,
				choosebuild_y + (TipDialog.getFrameHeight(6) - GraphicsFacade.getFontHeight()) / 2, 0);

		// The chooser label wraps within the body width minus 10 and starts 10 px under the title
		// bar.
		GraphicsFacade.drawWrappedTextEndY(autoAffairsChooseText, TipDialog.layoutX + 6,
				TipDialog.layoutY + titleHeight + 10, TipDialog.layoutX + 6,
				TipDialog.layoutY + titleHeight + 10, TipDialog.layoutWidth - 10, TipDialog.layoutHeight
						- titleHeight - 20);
		// Drawn one box height under the chooser, the same space initAutoAffairs leaves before it
		// adds this text's wrapped height to place the radio boxes.
		GraphicsFacade.drawWrappedTextEndY(autoAffairsOrderText, TipDialog.layoutX + 6,
				TipDialog.getFrameHeight(6) + choosebuild_y, TipDialog.layoutX + 6,
				TipDialog.getFrameHeight(6) + choosebuild_y, TipDialog.layoutWidth - 10, TipDialog.layoutHeight
						- titleHeight - 20);

		// 优先低等级
		ResHub.drawRes(1656, autoAffairsRect[0], autoAffairsRect[1], 0);
		// The label starts right after the empty box image, at the same y.
		GraphicsFacade
						.drawString(TextRes.get(2351,
										"di_优先低等级建筑", (String[][]) null), autoAffairsRect[0] + ResHub.getImageWidth(1656, 0), autoAffairsRect[1], 0);
		// 优先高等级
		ResHub.drawRes(1656, autoAffairsRect[0], autoAffairsRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		// The second option sits 5 px plus one box height below the first, the same offset
		// initAutoAffairs uses for the high-first line, so the hit area and the picture line up.
		GraphicsFacade.drawString(TextRes.get(2352,	"di_优先高等级建筑", (String[][]) null), autoAffairsRect[0] + ResHub.getImageWidth(1656, 0), autoAffairsRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		// 升级顺序选中状态
		if (affairsSortMode == 0) {// 优先低等级
			ResHub.drawRes(1657, autoAffairsRect[0], autoAffairsRect[1], 0);
		} else if (affairsSortMode == 1) {// 优先高等级
			ResHub.drawRes(1657, autoAffairsRect[0], autoAffairsRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		}

		// Focus on the close icon gets an outline padded by a few pixels; otherwise only the radio
		// options get a focus outline here, since the buttons show focus through their own draw
		// flag.
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {
			// 各项焦点
			if (sel == 3) {// 优先低等级建筑
				// The outline is the option's TextItemStore size padded 5 px on each side; that
				// size is autoAffairsRect's width and height, registered in initAutoAffairs.
				TipDialog.drawPanel9(3, MenuManager.getLineX("autoaffairs", keys[3]) - 5,
						MenuManager.getLineY("autoaffairs", keys[3]) - 5,
						TextItemStore.getWidth(keys[3]) + 10,
						TextItemStore.getHeight(keys[3]) + 10);
			} else if (sel == 4) {// 优先高等级建筑
				// The focused high-first option, outlined at the position MenuManager keeps for
				// it.
				TipDialog.drawPanel9(3, MenuManager.getLineX("autoaffairs", keys[4]) - 5,
						MenuManager.getLineY("autoaffairs", keys[4]) - 5,
						TextItemStore.getWidth(keys[4]) + 10,
						TextItemStore.getHeight(keys[4]) + 10);
			}
		}
	}
	
	/**
	 * Lays buildNames out as a centered grid of itemWidth buttons under the title and registers
	 * one positioned line per name in the "build_cmdNm" list. drawBuildButtons and
	 * handleBuildSelection read that list back by the same index.
	 */
	static void layoutBuildButtons() {
		// Needs layoutWidth - 10 to be at least itemWidth + 10 so that there is at least one
		// column, since the next lines divide by it. For example, width 240 with itemWidth 80
		// gives 230 / 90 = 2 columns.
		buildCols = (TipDialog.layoutWidth - 10) / (itemWidth + 10);
		// Rows round up: 5 names in 2 columns give 2 rows, and the remainder check adds a third.
		buildRows = (buildNames.length) / (buildCols);
		if ((buildNames.length) % (buildCols) != 0) {
			buildRows++;
		}
		// Free width split into columns + 1 gaps. With 230 px and 2 columns of 80 px that is 70 /
		// 3 = 23.
		buildGapX = ((TipDialog.layoutWidth - 10) - (buildCols * itemWidth))
				/ (buildCols + 1);
		// Free height below the title and a 20 px top margin, split into rows + 1 gaps; the rows
		// step down by this plus rowHeight.
		buildGapY = ((TipDialog.layoutHeight - TipDialog.getFrameHeight(9)) - 20 - (buildRows * rowHeight))
				/ (buildRows + 1);

		// Rebuilds the list from scratch so opening the chooser again does not keep lines from an
		// earlier building list.
		MenuManager.removeList("build_cmdNm", true);
		MenuManager.addList("build_cmdNm");

		// The grid starts 5 px inside the panel and 20 px under the title.
		int x0 = TipDialog.layoutX + 5;
		int y0 = TipDialog.layoutY + TipDialog.getFrameHeight(9) + 20;

		// Centers the row: the leftover width after the buttons and the inner gaps is halved. With
		// the numbers above that is (70 - 23) / 2 = 23 px.
		x0 += ((((TipDialog.layoutWidth - 10) - (buildCols * itemWidth)) - (buildGapX * (buildCols - 1))) / 2);

		// nextX and nextY move across and down the grid and are reset to the left edge after each
		// row.
		int nextX = x0;
		int nextY = y0;

		// Walks the grid row by row so line index = buildCols * row + column, the same index as
		// buildNames.
		for (int i = 0; i < buildRows; i++) {
			for (int j = 0; j < buildCols; j++) {
				// Skips the empty slots at the end of the last row, so the line count equals
				// buildNames.length.
				if (buildCols * i + j < buildNames.length) {

					// The key "build_cmdNmname" + index names both the text item and the line;
					// drawBuildButtons rebuilds the same key to find each position.
					TextItemStore.addTextItem(("build_cmdNm" + "name"+ (buildCols * i + j)), itemWidth, rowHeight);

					MenuManager.addPositionedLine("build_cmdNm", ("build_cmdNm" + "name" + (buildCols * i + j)), nextX, nextY);

					// Only advances for placed buttons; the row reset below covers the skipped
					// slots.
					nextX += buildGapX + itemWidth;
				}

			}
			// Goes back to the centered left edge computed above for the next row.
			nextX =TipDialog.layoutX + 5 + ((((TipDialog.layoutWidth - 10) - (buildCols * itemWidth)) - (buildGapX * (buildCols - 1))) / 2);
			// Steps down one button height plus the vertical gap.
			nextY += buildGapY + rowHeight;
		}
	}
	/**
	 * Handles one frame of input on the building chooser: it moves focus between the grid and the
	 * close icon, then polls the list for an activated line. It returns the chosen index, or -1,
	 * and updateVipPanel stores it in selectedBuildIndex.
	 */
	static int handleBuildSelection() {
		int retVal = -1;
		// With focus on the icon, key 1 drops focus onto the last grid line and key 2 onto the
		// first, so the icon sits between the two ends of the grid.
		if (cursorActive) {

			if (ViewBridge.isKeyPressed(1)) {
				cursorActive = false;
				// findFreeLine(...) - 1 is used as the index of the last line in the list.
				MenuManager.setCursor("build_cmdNm",MenuManager.findFreeLine("build_cmdNm") - 1);
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(2)) {

				cursorActive = false;
				
				MenuManager.setCursor("build_cmdNm", 0);
				ViewBridge.resetInput();
			}
		} else {
			// With focus in the grid, key 1 on the first line or key 2 on the last line moves
			// focus up to the close icon.
			byte sel = MenuManager.getCursor("build_cmdNm");

			if (sel == 0 && ViewBridge.isKeyPressed(1)) {
				cursorActive = true;
				ViewBridge.resetInput();
			}

			else if (sel == MenuManager.findFreeLine("build_cmdNm") - 1
					&& ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			}

		}

		// pollLine returns the line's name with a state digit appended; a trailing "2" marks an
		// activated line here and in every page handler.
		String nameCommand = MenuManager.pollLine("build_cmdNm", 3);
		// An activation also takes focus off the icon.
		if (nameCommand.endsWith("2")) {

			cursorActive = false;

			// The cursor index equals the buildNames index because layoutBuildButtons registered
			// the lines in that order.
			retVal = MenuManager.getCursor("build_cmdNm");
		}
		// The byte cast keeps -1 as -1; updateVipPanel treats any negative value as "no choice
		// yet".
		return (byte) retVal;
	}

	/**
	 * Draws the building chooser: the title, the body, the close icon and its focus outline, then
	 * one box per name at the positions kept in "build_cmdNm", with each name centered.
	 */
	static void drawBuildButtons() {

		// A fixed title image for this chooser, drawn in the header band.
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 8062, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9),TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));

		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,panelRect[1] + 2, panelRect[2] + 3,panelRect[3] + 5);
		}
		byte sel = MenuManager.getCursor("build_cmdNm");

		// Loops over buildNames, not over the grid, so each name finds the line that
		// layoutBuildButtons made for it.
		for (int i = 0; i < buildNames.length; i++) {

			// The same key layoutBuildButtons built for index i.
			final String nameLabel = "build_cmdNm" + "name"+ i;
			int x = MenuManager.getLineX("build_cmdNm", nameLabel);
			int y = MenuManager.getLineY("build_cmdNm", nameLabel);

			 // Draws without focus unless this index is under the cursor and the icon does not
			 // hold focus.
			 TipDialog.drawLabeledBox(x, y, 6, itemWidth, "",
							cursorActive
									|| sel != i);
			resetDrawColor();
			 // Text is centered inside rowHeight, the height the grid items were registered with.
			 GraphicsFacade.drawString(buildNames[i], x + (itemWidth - GraphicsFacade.stringWidth(buildNames[i])) / 2, y + (rowHeight - GraphicsFacade.getFontHeight()) / 2, 0);
		}
	}

	/**
	 * Lays techNames out in two centered columns below the title, registers the lines in
	 * "tech_cmdNm" and registers a scroll gauge over techRect with the full content height.
	 * handleTechSelection later moves each line by the scroll offset.
	 */
	static void layoutTechButtons() {
		// Spare width after two buttons, split into three gaps.
		techGap = (TipDialog.layoutWidth - 10 - itemWidth * 2) / 3;
		// Keeps the gap at zero or more when two buttons are wider than the panel.
		techGap=  techGap>0?techGap:0;
		
		// Rows round up, so 5 entries make 3 rows.
		techRows = (techNames.length) / 2;
		if ((techNames.length) % 2 != 0) {
			techRows++;
		}
		// Vertical leftover split into rows + 1 gaps.
		techRowGap = ((TipDialog.layoutHeight - TipDialog.getFrameHeight(9)) - techRows * rowHeight) / (techRows + 1);
		// The row gap used below, in the scroll range and in handleTechSelection, is the title
		// frame height.
		techRowGap = TipDialog.getFrameHeight(9);

		// The grid starts 5 px inside the panel and one row gap under the title.
		int x0 = TipDialog.layoutX + 5;
		int y0 = TipDialog.layoutY + TipDialog.getFrameHeight(9) + techRowGap;

		// Centers the pair of columns: the free width minus the gap between them, halved. For
		// example, (70 - 23) / 2 = 23 px.
		x0 += ((TipDialog.layoutWidth - 10 - itemWidth * 2) - techGap) / 2;

		int x = x0;
		int y = y0;
		// One row step: the button height plus the row gap.
		int sx = rowHeight + techRowGap;
		// The total content height, given to the gauge as its scroll range. For example, 3 rows of
		// 24 + 16 give 120.
		int offsetY = techRows * sx;

		// Starts a new list so no lines remain from an earlier tech list.
		MenuManager.removeList("tech_cmdNm", true);
		MenuManager.addList("tech_cmdNm");
		
		// Line index i equals the techNames index, which handleTechSelection returns when a line
		// is activated.
		for (int i = 0; i < techNames.length; i++) {
			TextItemStore.addTextItem(("tech_cmdNm" + "name"+ i), itemWidth, rowHeight);
			MenuManager.addPositionedLine("tech_cmdNm",("tech_cmdNm" + "name" + i), x, y);
			// After the second column, x goes back to the centered left edge and y moves down one
			// row step.
			if (((i + 1) % 2) == 0) {
				x = TipDialog.layoutX + 5;
				x += ((TipDialog.layoutWidth - 10 - itemWidth * 2) - techGap) / 2;
				y += rowHeight + techRowGap;
			} else {
				// Otherwise the next button goes right of this one, one gap away.
				x += itemWidth + techGap;
			}
		}

		// The viewport is inset 5 px inside the body; drawTechPanel clips to it and the gauge
		// scrolls within it.
		techRect = new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutY + TipDialog.getFrameHeight(9)+5),
				(short) (TipDialog.layoutWidth - 10),
				(short) ((TipDialog.layoutHeight - TipDialog.getFrameHeight(9))-10)};

		// Removes any old gauge under this key before the new one is registered, then sets its
		// width and content height.
		GaugeRegistry.remove("tech_cmdNm");
		GaugeRegistry.register("tech_cmdNm",techRect);

		// The range is the content height from above, not the viewport height, so scrolling covers
		// every row.
		GaugeRegistry.setRange("tech_cmdNm",techRect[2], offsetY);
	}

	/**
	 * Handles one frame of input on the tech chooser: focus moves between the list and the close
	 * icon, the gauge scrolls, and every line is moved by the scroll offset so that hit tests
	 * match the drawing. It returns the activated index or -1.
	 */
	static int handleTechSelection() {
		int retVal = -1;
		// With focus on the icon, only key 2 returns focus, and it goes to the first entry.
		if (cursorActive) {
			// Key 2 puts the cursor back on the first entry and takes focus off the icon.
			if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("tech_cmdNm", 0);
				ViewBridge.resetInput();
				cursorActive = false;
			}
		} else {
			// With focus in the list, key 1 on the first entry moves focus up to the icon.
			byte sel = MenuManager.getCursor("tech_cmdNm");

			if (sel == 0 && ViewBridge.isKeyPressed(1)) {
				ViewBridge.resetInput();
				cursorActive = true;
			}

			else if (sel == MenuManager.findFreeLine("tech_cmdNm") - 1) {
				// On the last entry key 2, pressed or held, keeps the cursor on the last line and
				// consumes the key.
				if (ViewBridge.isKeyPressed(2)) {
					MenuManager.setCursor("tech_cmdNm",MenuManager.findFreeLine("tech_cmdNm") - 1);
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyDown(2)) {
					MenuManager.setCursor("tech_cmdNm",MenuManager.findFreeLine("tech_cmdNm") - 1);
					ViewBridge.resetInput();
				}
			}

		}

		// Lets the gauge react to input before its offset is read below.
		GaugeRegistry.handleInput("tech_cmdNm", 3);

		// Index 5 of the gauge values is the scroll offset; drawTechPanel reads the same slot.
		short[] wData = GaugeRegistry.getValues("tech_cmdNm");
		// Zero means the list is at its top; larger values move every line up by that many pixels.
		int offsetY = wData[5];

		// Starts from the same grid origin as layoutTechButtons.
		int x0 = TipDialog.layoutX + 5;
		int y0 = TipDialog.layoutY + TipDialog.getFrameHeight(9) + techRowGap;
		

		// Moves the whole grid up by the scroll offset.
		y0 -= offsetY;
		x0 += ((TipDialog.layoutWidth - 10 - itemWidth * 2) - techGap) / 2;

		int x = x0;
		int y = y0;
		// The same column and row stepping as layoutTechButtons, so each line keeps its grid slot
		// and only y changes.
		for (int i = 0; i < techNames.length; i++) {
			MenuManager.setLinePosition("tech_cmdNm",("tech_cmdNm" + "name"+ i), x, y);
			if (((i + 1) % 2) == 0) {
				x = TipDialog.layoutX + 5;
				x += ((TipDialog.layoutWidth - 10 - itemWidth * 2) - techGap) / 2;
				y += rowHeight + techRowGap;
			} else {
				x += itemWidth + techGap;
			}
		}

		// A trailing "2" on the polled name means the line under the cursor was activated.
		String nameCommand = MenuManager.pollLine("tech_cmdNm", 3);
		if (nameCommand.endsWith("2")) {

			// The cursor index is the techNames index; updateVipPanel stores it in
			// selectedTechIndex and goes back to the tech page.
			retVal = ((int) MenuManager.getCursor("tech_cmdNm"));
		}

		// -1 while nothing has been activated.
		return retVal;
	}

	/**
	 * Draws the tech chooser: the title, the body, the close icon, the scroll bar, then the
	 * buttons clipped to techRect at the scrolled positions that handleTechSelection stored.
	 */
	static void drawTechPanel() {
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 8063, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9),TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));

		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,panelRect[1] + 2, panelRect[2] + 3,panelRect[3] + 5);
		}

		// The scroll bar sits 5 px inside the right edge of techRect and covers its full height.
		GaugeRegistry.draw(
						"tech_cmdNm",techRect[0] + techRect[2] - 5,
						 techRect[1],
						techRect[3]);
		
		// Saves the clip so that it can be put back after the buttons are drawn inside techRect.
		final int[] prevClip = GraphicsFacade.getClipBounds();

		// Clips to the viewport so that scrolled rows do not draw over the title or the bottom.
		GraphicsFacade.setClip(techRect[0], techRect[1], techRect[2], techRect[3]);

		short[] wData = GaugeRegistry.getValues("tech_cmdNm");
		int offsetY = wData[5];

		byte sel = MenuManager.getCursor("tech_cmdNm");

		// Positions come from MenuManager, already moved by the scroll offset, so this loop does
		// no layout math.
		for (int i = 0; i < techNames.length; i++) {

			final String nameLabel =("tech_cmdNm" + "name"+ i);
			int x = MenuManager.getLineX("tech_cmdNm", nameLabel);
			int y = MenuManager.getLineY("tech_cmdNm", nameLabel);

			 // Draws without focus unless this entry is under the cursor and the icon does not
			 // hold focus.
			 TipDialog.drawLabeledBox(x, y, 6, itemWidth, techNames[i],
							cursorActive
									|| sel != i);
			resetDrawColor();
			 GraphicsFacade.drawString(techNames[i], x + (itemWidth - GraphicsFacade.stringWidth(techNames[i])) / 2, y + (TipDialog.getFrameHeight(6) - GraphicsFacade.getFontHeight()) / 2, 0);
		}

		// Puts back the clip saved above so later drawing is not limited to the viewport.
		GraphicsFacade.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
	}

	/**
	 * Builds the auto tech page's seven focusable lines: start or stop and record at the bottom,
	 * the tech chooser box, two sort radios and two currency radios. Their cursor order follows
	 * keys, and handleAutoTechInput and drawAutoTechPanel use that order.
	 */
	static void initAutoTechPanel() {
		// The cursor indexes 0 to 6 follow this order; the other two methods repeat the same
		// array.
		String keys[] = { "autotech_open", "autotech_record",
				"autotech_choosebuild", "autotech_low_first",
				"autotech_high_first", "autotech_usecoin", "autotech_usegold" };

		// Drops the old list so reopening the page does not add the lines a second time.
		MenuManager.removeList("autotech", true);
		MenuManager.addList("autotech");

		// Toggle at the bottom left, 5 px in and 4 px above the bottom edge.
		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		// Bottom row y is layoutY + layoutHeight - 4 - rowHeight, shared with the record button.
		MenuManager.addPositionedLine("autotech", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		// Record button at the bottom right, mirrored 5 px from the right edge.
		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autotech", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight));
		
		// The chooser box uses itemWidth, the same width the grid buttons use.
		TextItemStore.addTextItem(keys[2], itemWidth, rowHeight);
		int choosebuild_x, choosebuild_y;
		// If the label cannot share a line with the box, the box moves under the wrapped label.
		// For example, width 240 and itemWidth 80 allow 150 px, so a 160 px label puts the box on
		// the next line.
		if (GraphicsFacade.stringWidth(autoTechChooseText) > (TipDialog.layoutWidth - 10 - itemWidth)) {
			// When the box is on its own line, x is half the spare width, measured from zero.
			choosebuild_x = (TipDialog.layoutWidth - itemWidth) / 2;
			choosebuild_y = TipDialog.layoutY + TipDialog.getFrameHeight(9) + 15 + TipDialog.measureWrappedHeight(autoTechChooseText, TipDialog.layoutWidth - 10);
		} else {
			// Otherwise the box sits right after the label on the same line, 15 px under the
			// title.
			choosebuild_x = TipDialog.layoutX + 5 + GraphicsFacade.stringWidth(autoTechChooseText);
			choosebuild_y = TipDialog.layoutY + TipDialog.getFrameHeight(9) + 15;
		}
		// drawAutoTechPanel reads this line's y to place the order label and the chooser text.
		MenuManager.addPositionedLine("autotech", keys[2], choosebuild_x, choosebuild_y);

		// The radio options start 10 px inside the panel.
		int x = TipDialog.layoutX + 10;
		// The sort options go under the chooser box, 5 px, and the wrapped order label that
		// drawAutoTechPanel draws one box height under the chooser.
		int y = choosebuild_y + TipDialog.getFrameHeight(6) + 5 + TipDialog.measureWrappedHeight(autoTechOrderText, TipDialog.layoutWidth - 10) ;
		
		// {x, y, w, h} shared by both sort options: box image width + 5 + the width of a fixed
		// label string, by the box image height.
		autoTechRect = new short[] {
				(short) x,
				(short) y,
				(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth("优先低等级科技")),
				(short) (ResHub.getImageHeight(1656, 0)) };
		// Both sort lines are registered with the same size; the second is one box height plus 5
		// px lower.
		TextItemStore.addTextItem(keys[3], autoTechRect[2], autoTechRect[3]);
		MenuManager.addPositionedLine("autotech", keys[3], autoTechRect[0],autoTechRect[1]);

		TextItemStore.addTextItem(keys[4], autoTechRect[2], autoTechRect[3]);
		// The high-first line, offset the same way drawAutoTechPanel offsets its box and label.
		MenuManager.addPositionedLine("autotech", keys[4], autoTechRect[0],autoTechRect[1] + 5 + ResHub.getImageHeight(1656, 0));
		
		// Leaves room for the two sort boxes, each ResHub.getImageHeight(1656, 0) high, plus Graphics.c()
		// for autoTechCurrencyText, which drawAutoTechPanel places Graphics.c() + 5 above this y.
		y = autoTechRect[1] + 15 + ResHub.getImageHeight(1656, 0) * 2 +GraphicsFacade.getFontHeight() ;
		// The currency options use the sort option's x and height, but the width of a different
		// label.
		autoTechCoinRect = new short[] {
				(short) autoTechRect[0],
				(short) y,
				(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth("使用铜钱/白银")),
				(short) autoTechRect[3] };
		// Both currency lines, the second again 5 px plus one box height lower.
		TextItemStore.addTextItem(keys[5], autoTechCoinRect[2], autoTechCoinRect[3]);
		MenuManager.addPositionedLine("autotech", keys[5], autoTechCoinRect[0],autoTechCoinRect[1]);

		TextItemStore.addTextItem(keys[6], autoTechCoinRect[2], autoTechCoinRect[3]);
		MenuManager.addPositionedLine("autotech", keys[6], autoTechCoinRect[0],autoTechCoinRect[1] + 5 + ResHub.getImageHeight(1656, 0));
	}

	/**
	 * Handles one frame of the auto tech page: it moves focus, then acts on the activated line.
	 * The actions are the feature 7 toggle, the log request, the chooser (menuSubState 4) and the
	 * sort and currency radios. The radios and the chooser refuse changes while the feature is on.
	 */
	static int handleAutoTechInput() {
		int retVal = -1;
		// With focus on the icon, key 1 drops it onto the record button and key 2 onto the chooser
		// box.
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(1)) {
				cursorActive = false;
				MenuManager.setCursor("autotech", 1);
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(2)) {
				cursorActive = false;
				MenuManager.setCursor("autotech", 2);
				ViewBridge.resetInput();
			}
		} else {
			// With focus on the page, key 2 from the record button or key 1 from the chooser moves
			// focus up to the icon.
			byte sel = MenuManager.getCursor("autotech");

			if (sel == 1 && ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {

					cursorActive = true;
					ViewBridge.resetInput();
				}

			}

		}

		String keys[] = { "autotech_open", "autotech_record",
				"autotech_choosebuild", "autotech_low_first",
				"autotech_high_first", "autotech_usecoin", "autotech_usegold" };
		// The polled name ends in "2" when the line under the cursor was activated.
		String nameCommand = MenuManager.pollLine("autotech", 3);
		// Refreshed every frame so that drawAutoTechPanel reads feature 7's state.
		currentItemIndex = indexOfItem((short) 7, itemIds);
		// Cuts the state digit off so the name can be compared with keys.
		if (nameCommand.endsWith("2")) {
			// For example, "autotech_open2" becomes "autotech_open".
			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			// The toggle sends OFF when the state is 1 and ON when it is 0; the page updates when
			// applyItemResult stores the server's answer.
			if (nameCommand.equals(keys[0])) {
				// 启用 / 停止
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 7, FLAG_OFF);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 7, FLAG_ON);
				}

			} else if (nameCommand.equals(keys[1])) {
				// The reply fills vipRecordLines through loadVipRecords, which sets menuSubState
				// to 2 so the page shows the log.
				sendItemRecordRequest((short) 7);
				TipDialog.showWaiting(TextRes.get(2326,
						"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				// Settings can only change while the feature is off; otherwise a confirm tip asks
				// the player to stop it first.
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,
									"di_请先中止再修改", (String[][]) null)); 
				} else {
					// Opens the tech chooser inside this page; updateVipPanel routes input to
					// handleTechSelection while menuSubState is 4.
					menuSubState = STATE_DETAIL;
					layoutTechButtons();
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346, "di_请先中止再修改", (String[][]) null));
				} else {
					// 0 is low level first; the value goes out with the next switch packet.
					techSortMode = 0;
				}
			} else if (nameCommand.equals(keys[4])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346, "di_请先中止再修改", (String[][]) null));
				} else {
					techSortMode = 1;
				}
			} else if (nameCommand.equals(keys[5])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346, "di_请先中止再修改", (String[][]) null));
				} else {
					// 0 checks the first currency box; the value goes out with the next switch
					// packet.
					techResourceMode = 0;
				}
			} else if (nameCommand.equals(keys[6])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346, "di_请先中止再修改", (String[][]) null));
				} else {
					techResourceMode = 1;
				}
			}

		}

		return retVal;
	}

	/**
	 * Draws the auto tech page from the rects and lines set up by initAutoTechPanel: the title,
	 * the toggle and record buttons, the chooser with the selected tech name, three labels, four
	 * radios with their checked marks, and a focus outline.
	 */
	static void drawAutoTechPanel() {
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[4], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY
				+ TipDialog.getFrameHeight(9),TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));

		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);

		String[] keys = { "autotech_open", "autotech_record",
				"autotech_choosebuild", "autotech_low_first",
				"autotech_high_first", "autotech_usecoin", "autotech_usegold" };
		// The cursor index decides which control is drawn with focus.
		byte sel = MenuManager.getCursor("autotech");
		// The order label and the chooser text are placed relative to this y.
		int choosebuild_y = (MenuManager.getLineY("autotech", keys[2]));

		// 启动、停止根据实际状态显示
		if (itemStates[currentItemIndex] == 0) {
			// Start image for state 0 and stop image for state 1, read from feature 7's slot set
			// by handleAutoTechInput.
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autotech",
							keys[0]), MenuManager.getLineY("autotech", keys[0]), 6,
							buttonWidth, 2566, cursorActive
									|| (sel != 0));
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autotech",
							keys[0]), MenuManager.getLineY("autotech", keys[0]), 6,
							buttonWidth, 8082, cursorActive
									|| (sel != 0));
		}
		TipDialog
				.drawCenteredIcon(MenuManager.getLineX("autotech",
						keys[1]), MenuManager.getLineY("autotech", keys[1]), 6,
						buttonWidth, 8080, cursorActive
								|| (sel != 1));
		// Empty label; the tech name is centered over it next.
		TipDialog.drawLabeledBox(MenuManager.getLineX("autotech", keys[2]),
						choosebuild_y, 6,
						itemWidth, "", cursorActive
								|| sel != 2);
		resetDrawColor();
		// selectedTechIndex comes from loadPanelData or the chooser and indexes techNames.
		GraphicsFacade.drawString(techNames[selectedTechIndex],
				MenuManager.getLineX("autotech", keys[2])+ (itemWidth - GraphicsFacade.stringWidth(techNames[selectedTechIndex])) / 2,
				choosebuild_y + (TipDialog.getFrameHeight(6) - GraphicsFacade.getFontHeight()) / 2, 0);

		// The chooser label wraps from 10 px under the title bar within the body width minus 10.
		GraphicsFacade.drawWrappedTextEndY(autoTechChooseText, TipDialog.layoutX + 6,
				TipDialog.layoutY + TipDialog.getFrameHeight(9) + 10, TipDialog.layoutX + 6, TipDialog.layoutY
						+ TipDialog.getFrameHeight(9) + 10, TipDialog.layoutWidth - 10,
				TipDialog.layoutHeight - TipDialog.getFrameHeight(9) - 20);
		// The order label starts one box height under the chooser, the space initAutoTechPanel
		// measured.
		GraphicsFacade.drawWrappedTextEndY(autoTechOrderText, TipDialog.layoutX + 6, TipDialog.getFrameHeight(6)
				+ choosebuild_y, TipDialog.layoutX + 6, TipDialog
				.getFrameHeight(6)
				+ choosebuild_y, TipDialog.layoutWidth - 10, TipDialog.layoutHeight
				- TipDialog.getFrameHeight(9) - 20);

		// One font line plus 5 px above the currency options, the room initAutoTechPanel left for
		// it.
		GraphicsFacade.drawString(autoTechCurrencyText, TipDialog.layoutX + 6, autoTechCoinRect[1] - GraphicsFacade.getFontHeight() - 5, 0);
		
		// 优先低等级
		ResHub.drawRes(1656, autoTechRect[0], autoTechRect[1], 0);
		GraphicsFacade
						.drawString(TextRes.get(2355,
										"di_优先低等级科技", (String[][]) null), autoTechRect[0] + ResHub.getImageWidth(1656, 0), autoTechRect[1], 0);
		// 优先高等级
		ResHub.drawRes(1656, autoTechRect[0], autoTechRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade.drawString(TextRes.get(2356,	"di_优先高等级科技", (String[][]) null), autoTechRect[0] + ResHub.getImageWidth(1656, 0), autoTechRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);

		
		// 使用铜钱/白银
		ResHub.drawRes(1656, autoTechCoinRect[0], autoTechCoinRect[1], 0);
		GraphicsFacade
						.drawString(TextRes.get(2357,
										"di_使用铜钱白银", (String[][]) null), autoTechCoinRect[0] + ResHub.getImageWidth(1656, 0), autoTechCoinRect[1], 0);
		// 使用黄金
		ResHub.drawRes(1656, autoTechCoinRect[0], autoTechCoinRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade.drawString(TextRes.get(2358,	"di_使用黄金", (String[][]) null), autoTechCoinRect[0] + ResHub.getImageWidth(1656, 0), autoTechCoinRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);

		// 0 checks the first sort box and any other value checks the second.
		if (techSortMode == 0) {// 优先低等级
			ResHub.drawRes(1657, autoTechRect[0], autoTechRect[1], 0);
		} else {// 优先高等级
			ResHub.drawRes(1657, autoTechRect[0], autoTechRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		}
		
		// 0 checks the first currency box and any other value checks the second.
		if (techResourceMode == 0) {// 使用铜钱/白银
			ResHub.drawRes(1657, autoTechCoinRect[0], autoTechCoinRect[1], 0);
		} else {// 使用黄金
			ResHub.drawRes(1657, autoTechCoinRect[0], autoTechCoinRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		}

		
		// Focus on the icon outlines the icon; otherwise the focused radio option is outlined.
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {
			// 各项焦点
			if (sel == 3) {// 优先低等级科技
				TipDialog.drawPanel9(3, autoTechRect[0] - 5,
						autoTechRect[1] - 5,
						autoTechRect[2] + 10,
						autoTechRect[3] + 10);
			} else if (sel == 4) {// 优先高等级科技
				// The second sort option's outline is moved down one box height from the first.
				TipDialog.drawPanel9(3, autoTechRect[0] - 5,
						autoTechRect[1]
								+ ResHub
										.getImageHeight(1656, 0), autoTechRect[2] + 10,
						autoTechRect[3] + 10);
			} else if (sel == 5) {// 使用铜钱/白银升级
				// Currency outlines use autoTechCoinRect, the same way the sort outlines use
				// autoTechRect.
				TipDialog.drawPanel9(3, autoTechCoinRect[0] - 5,
						autoTechCoinRect[1] - 5,
						autoTechCoinRect[2] + 10,
						autoTechCoinRect[3] + 10);
			} else if (sel == 6) {// 使用黄金升级
				TipDialog.drawPanel9(3, autoTechCoinRect[0] - 5,
						autoTechCoinRect[1]
								+ ResHub
										.getImageHeight(1656, 0), autoTechCoinRect[2] + 10,
						autoTechCoinRect[3] + 10);
			}
		}
	}
 
	/**
	 * Builds the auto heal page's four lines: toggle, record, and two currency radios under one
	 * line of notice text. It also resets focus and menuSubState so the page opens on its main
	 * view.
	 */
	static void initHelpArmyPanel() {
		String[] keys = { "helparmy_open", "helparmy_record",
				"helparmy_usecoin", "helparmy_usegold" };

		MenuManager.removeList("autohelparmy", true);
		MenuManager.addList("autohelparmy");

		// The toggle and the record button sit in the same bottom-corner slots as on the other
		// feature pages.
		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autohelparmy", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autohelparmy", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + (TipDialog.layoutHeight) - LAYOUT_MARGIN_A / 2 - rowHeight));

		// The title bar height, the start of the stacking below.
		int y = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		// Leaves 20 px and one font line for woundedSoldierNotice, which drawHelpArmyPanel draws
		// 10 px under the title.
		y = TipDialog.layoutY + y + 10 +10+ GraphicsFacade.getFontHeight();
		// {x, y, w, h}: box image width + 5 + the first label's width, by the box image height.
		helpArmyRect = new short[] {(short) (TipDialog.layoutX + 10),(short) y,(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth(TextRes.get(2359, "di_使用铜钱", (String[][]) null))),(short) (ResHub.getImageHeight(1656, 0)) };
		TextItemStore.addTextItem(keys[2], helpArmyRect[2], helpArmyRect[3]);
		MenuManager.addPositionedLine("autohelparmy", keys[2], helpArmyRect[0],helpArmyRect[1]);

		TextItemStore.addTextItem(keys[3], helpArmyRect[2], helpArmyRect[3]);
		MenuManager.addPositionedLine("autohelparmy", keys[3], helpArmyRect[0],helpArmyRect[1] + 5 + ResHub.getImageHeight(1656, 0));
		
		// 恢复默认菜单状态
		cursorActive = false;
		// 0 shows the feature's main view rather than its log.
		menuSubState = 0;
	}

	/**
	 * Handles one frame of the auto heal page (feature 9): it moves focus, then applies the
	 * toggle, the log request or the currency radios. Radio changes are refused while the feature
	 * is on.
	 */
	static int handleHelpArmyInput() {
		int retVal = -1;
		// With focus on the icon, key 2 drops it onto the first radio and key 1 onto the record
		// button.
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("autohelparmy", 2);
				cursorActive = false;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(1)) {
				MenuManager.setCursor("autohelparmy", 1);
				cursorActive = false;
				ViewBridge.resetInput();
			}
		} else {
			// With focus on the page, key 2 from the record button or key 1 from the first radio
			// moves focus up to the icon.
			byte sel = MenuManager.getCursor("autohelparmy");

			// The same two entry points as the other feature pages, so the icon sits between
			// record and the first radio.
			if (sel == 1 && ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					cursorActive = true;
					ViewBridge.resetInput();
				}
			}
		}

		String[] keys = { "helparmy_open", "helparmy_record",
				"helparmy_usecoin", "helparmy_usegold" };
		String nameCommand = MenuManager.pollLine("autohelparmy", 3);
		// Refreshed every frame so drawHelpArmyPanel reads feature 9's slot.
		currentItemIndex = indexOfItem((short) 9, itemIds);
		// A trailing "2" marks activation; the digit is cut off before the names are compared.
		if (nameCommand.endsWith("2")) {
			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// Sends OFF when the feature is on and ON when it is off; other state values send
				// nothing.
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 9, FLAG_OFF);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 9, FLAG_ON);
				}

			} else if (nameCommand.equals(keys[1])) {
				// The log reply reaches loadVipRecords, which switches this page to its record
				// view.
				sendItemRecordRequest((short) 9);
				TipDialog.showWaiting(TextRes.get(2326,
						"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				// Radio changes are refused while the feature runs.
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,
									"di_请先中止再修改", (String[][]) null)); 
				} else {
					// The first radio sets the flag true, and sendVipItemSwitch sends that as byte
					// 0.
					helpArmyUseGold = true;
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
									.get(2346,
											"di_请先中止再修改", (String[][]) null));
				} else {
					// The second radio sets the flag false, sent as byte 1.
					helpArmyUseGold = false;
				}
			}

		}
		return retVal;
	}

	/**
	 * Draws the auto heal page: the title, the body, the close icon, the toggle and record
	 * buttons, the notice line, the two currency radios with the chosen one checked, and a focus
	 * outline.
	 */
	static void drawHelpArmyPanel() {

		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[6], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,TipDialog.layoutWidth, TipDialog.layoutHeight - titleHeight);
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);


		// 启动、停止根据实际状态显示
		String[] keys = { "helparmy_open", "helparmy_record",
				"helparmy_usecoin", "helparmy_usegold" };
		byte sel = MenuManager.getCursor("autohelparmy");
		// Start image for state 0 and stop image for state 1, from feature 9's slot.
		if (itemStates[currentItemIndex] == 0) {
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autohelparmy",
							keys[0]), MenuManager.getLineY("autohelparmy", keys[0]),	6, buttonWidth, 2566, cursorActive || sel != 0);
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autohelparmy",keys[0]), MenuManager.getLineY("autohelparmy", keys[0]),	6, buttonWidth, 8082, cursorActive || sel != 0);
		}

		TipDialog.drawCenteredIcon(MenuManager.getLineX("autohelparmy",keys[1]), MenuManager.getLineY("autohelparmy",keys[1]),6, buttonWidth, 8080, cursorActive || sel != 1);

		resetDrawColor();
		// Drawn 10 px under the title; initHelpArmyPanel reserves this line when it places the
		// radios.
		GraphicsFacade.drawString(woundedSoldierNotice, TipDialog.layoutX+5,				TipDialog.layoutY + titleHeight+10, 0);

		// "使用铜钱"
		ResHub.drawRes(1656, helpArmyRect[0], helpArmyRect[1], 0);
		GraphicsFacade.drawString(
						TextRes.get(2359,"di_使用铜钱", (String[][]) null),
						helpArmyRect[0] + ResHub.getImageWidth(1656, 0),
						helpArmyRect[1], 0);
		// "使用黄金"
		ResHub.drawRes(1656, helpArmyRect[0], helpArmyRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade.drawString(TextRes.get(2358, "di_使用黄金", (String[][]) null), helpArmyRect[0] + ResHub.getImageWidth(1656, 0),helpArmyRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		// True checks the first box and false the second, the same mapping as the switch packet
		// and the type 9 reply.
		if (helpArmyUseGold) {// 使用铜钱
			ResHub.drawRes(1657, helpArmyRect[0], helpArmyRect[1], 0);
		} else {// 使用黄金
			ResHub.drawRes(1657, helpArmyRect[0], helpArmyRect[1] + 5 + ResHub.getImageHeight(1656, 0), 0);
		}

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {
			// With focus in the page, cursor 2 and 3 are the two radios; the outline pads them by
			// 5 px.
			if (sel == 2) {// 使用铜钱
				TipDialog.drawPanel9(3, helpArmyRect[0] - 5,
						helpArmyRect[1] - 5,
						helpArmyRect[2] + 10,
						helpArmyRect[3] + 10);
			} else if (sel == 3) {// 使用黄金
				TipDialog.drawPanel9(3, helpArmyRect[0] - 5,
						helpArmyRect[1]
								+ ResHub
										.getImageHeight(1656, 0), helpArmyRect[2] + 10,
						helpArmyRect[3] + 10);
			}
		}
	}

	/**
	 * Builds the daily loyalty page's four lines: toggle, record and two currency radios, placed
	 * under the wrapped description. It also resets menuSubState.
	 */
	static void initAddHonestPanel() {
		String[] keys = { "autoaddhonest_open", "autoaddhonest_record",
				"autoaddhonest_usecoin", "autoaddhonest_usegold" };

		MenuManager.removeList("autoaddhonest", true);
		MenuManager.addList("autoaddhonest");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaddhonest", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaddhonest", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + (TipDialog.layoutHeight) - LAYOUT_MARGIN_A / 2 - rowHeight));

		// The description's wrapped height at the body width minus 10, so the radios follow
		// however many lines it takes.
		int y = TipDialog.measureWrappedHeight(autoAddHonestText, TipDialog.layoutWidth - 10);
		// For example, a 50 px title, a 34 px description and layoutY 20 put the first radio at 20
		// + 50 + 20 + 34 = 124.
		y = TipDialog.layoutY + TipDialog.getFrameHeight(9) + 20 + y;
		// {x, y, w, h}: the first radio's box and label; the second radio is 5 px plus one box
		// height lower.
		autoAddHonestRect = new short[] {(short) (TipDialog.layoutX + 10),(short) y,(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth(TextRes.get(2359, "di_使用铜钱", (String[][]) null))),(short) (ResHub.getImageHeight(1656, 0)) };
		TextItemStore.addTextItem(keys[2], autoAddHonestRect[2], autoAddHonestRect[3]);
		MenuManager.addPositionedLine("autoaddhonest", keys[2], autoAddHonestRect[0],autoAddHonestRect[1]);

		TextItemStore.addTextItem(keys[3], autoAddHonestRect[2], autoAddHonestRect[3]);
		MenuManager.addPositionedLine("autoaddhonest", keys[3], autoAddHonestRect[0],autoAddHonestRect[1] + 5 + ResHub.getImageHeight(1656, 0));
		
		// 0 opens the main view rather than the record view.
		menuSubState = 0;
	}

	/**
	 * Handles one frame of the daily loyalty page (feature 12): focus moves the same way as on the
	 * other feature pages, and an activation takes focus off the icon before the toggle, the log
	 * request or a radio is applied.
	 */
	static int handleAddHonestInput() {
		int retVal = -1;
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("autoaddhonest", 2);
				cursorActive = false;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(1)) {
				MenuManager.setCursor("autoaddhonest", 1);
				cursorActive = false;
				ViewBridge.resetInput();
			}
		} else {
			byte sel = MenuManager.getCursor("autoaddhonest");

			// Key 2 from the record button or key 1 from the first radio moves focus up to the
			// icon.
			if (sel == 1 && ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					cursorActive = true;
					ViewBridge.resetInput();
				}
			}
		}
		
		String[] keys = { "autoaddhonest_open", "autoaddhonest_record",
				"autoaddhonest_usecoin", "autoaddhonest_usegold" };
		String nameCommand = MenuManager.pollLine("autoaddhonest", 3);
		// Refreshed every frame for drawAddHonestPanel.
		currentItemIndex = indexOfItem((short) 12, itemIds);
		if (nameCommand.endsWith("2")) {
			// Any activation moves focus back onto the page.
			cursorActive = false;

			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// 启用 / 停止
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 12, FLAG_OFF);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 12, FLAG_ON);
				}

			} else if (nameCommand.equals(keys[1])) {
				sendItemRecordRequest((short) 12);
				TipDialog.showWaiting(TextRes.get(2326,
						"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,
									"di_请先中止再修改", (String[][]) null)); 
				} else {
					// True checks the first box and is sent as byte 0 in the type 12 switch
					// packet.
					addHonestUseCoin = true;
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
									.get(2346,
											"di_请先中止再修改", (String[][]) null));
				} else {
					// False checks the second box and is sent as byte 1.
					addHonestUseCoin = false;
				}
			}

		}

		return retVal;
	}

	/**
	 * Draws the daily loyalty page: the title, the close icon, the toggle and record buttons, the
	 * wrapped description, the two radios and a focus outline.
	 */
	static void drawAddHonestPanel() {
		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[8], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,TipDialog.layoutWidth, TipDialog.layoutHeight - titleHeight);

		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);

		// 启动、停止根据实际状态显示
		String[] keys = { "autoaddhonest_open", "autoaddhonest_record",
				"autoaddhonest_usecoin", "autoaddhonest_usegold" };
		byte sel = MenuManager.getCursor("autoaddhonest");
		// Start image for state 0 and stop image for state 1, from feature 12's slot.
		if (itemStates[currentItemIndex] == 0) {
			TipDialog
					.drawCenteredIcon(MenuManager.getLineX("autoaddhonest",
							keys[0]), MenuManager.getLineY("autoaddhonest", keys[0]),	6, buttonWidth, 2566, cursorActive || sel != 0);
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autoaddhonest",keys[0]), MenuManager.getLineY("autoaddhonest", keys[0]),	6, buttonWidth, 8082, cursorActive || sel != 0);
		}

		TipDialog.drawCenteredIcon(MenuManager.getLineX("autoaddhonest",keys[1]), MenuManager.getLineY("autoaddhonest",keys[1]),6, buttonWidth, 8080, cursorActive || sel != 1);

		resetDrawColor();
		// 描述文字
		GraphicsFacade.drawWrappedTextEndY(
						autoAddHonestText,
						TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10,
						TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10,
						TipDialog.layoutWidth - 10, TipDialog.layoutHeight - 20 - titleHeight);

		// "使用铜钱"
		ResHub.drawRes(1656, autoAddHonestRect[0], autoAddHonestRect[1], 0);
		GraphicsFacade.drawString(
						TextRes.get(2359,"di_使用铜钱", (String[][]) null),
						autoAddHonestRect[0] + ResHub.getImageWidth( 1656, 0),
						autoAddHonestRect[1], 0);
		// "使用黄金"
		ResHub.drawRes(1656, autoAddHonestRect[0], autoAddHonestRect[1]
						+ 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade
						.drawString(TextRes.get(2358, "di_使用黄金", (String[][]) null),
										autoAddHonestRect[0] + ResHub.getImageWidth(1656, 0),
										(autoAddHonestRect[1] + 5 + ResHub.getImageHeight(1656, 0)), 0);
		// True checks the first box; false checks the second, 5 px plus one box height lower.
		if (addHonestUseCoin) {// 使用铜钱
			ResHub.drawRes(1657, autoAddHonestRect[0], autoAddHonestRect[1], 0);
		} else {// 使用黄金
			ResHub.drawRes(1657, autoAddHonestRect[0], autoAddHonestRect[1]+ 5 + ResHub.getImageHeight(1656, 0), 0);
		}
		
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {

			// Cursor 2 and 3 are the radios; the outline pads their shared rect by 5 px.
			if (sel == 2) {// 使用铜钱
				TipDialog.drawPanel9(3, autoAddHonestRect[0] - 5,
						autoAddHonestRect[1] - 5,
						autoAddHonestRect[2] + 10,
						autoAddHonestRect[3] + 10);
			} else if (sel == 3) {// 使用黄金
				TipDialog.drawPanel9(3, autoAddHonestRect[0] - 5,
						autoAddHonestRect[1]
								+ ResHub
										.getImageHeight(1656, 0), autoAddHonestRect[2] + 10,
						autoAddHonestRect[3] + 10);
			}

		}
		
	}
	
	/**
	 * Opens the sweep page (feature 8) by handing the stored page data to ExpeditionPanel with 15,
	 * where enterTroopPage passes 16, and shows it as subPanel 5 with focus off the icon.
	 */
	static void enterMapPage() {
		// Points currentItemIndex at feature 8's slot before ExpeditionPanel takes over the page.
		currentItemIndex = indexOfItem((short) 8, itemIds);
		
		// The keys, cursor, time and flag come from the type 8 reply read just before this call.
		ExpeditionPanel.startMarch(pageKeys, 15, pageCursorX, pageCursorY, pageCursorTime,pageCursorFlag);
		// Makes updateVipPanel and drawVipPanel route to the sweep page.
		panelState = STATE_VIP;
		// subPanel 5 is PAGE_5, where the frame loop calls handleMapPageInput and drawMapPage.
		subPanel = 5;
		cursorActive = false;
	}

	/**
	 * A result of 0 from ExpeditionPanel.tickState() returns updateVipPanel to the menu.
	 */
	static int handleMapPageInput() {
		currentItemIndex = indexOfItem((short) 8, itemIds);
		return ExpeditionPanel.tickState();
	}

	/**
	 * ExpeditionPanel draws the page body; the close icon and its focus outline are drawn over it.
	 */
	static void drawMapPage() {

		// The page's contents come from the ExpeditionPanel state set up in enterMapPage.
		ExpeditionPanel.drawCountry();
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		}
	}
	
	/**
	 * Opens the troop page (feature 10) the same way as enterMapPage, with 16 and subPanel 8.
	 */
	static void enterTroopPage() {
		currentItemIndex = indexOfItem((short) 10, itemIds);
		
		// The page data comes from the type 10 reply.
		ExpeditionPanel.startMarch(pageKeys, 16, pageCursorX, pageCursorY, pageCursorTime,pageCursorFlag);
		panelState = STATE_VIP;
		// subPanel 8 routes the frame loop to updateTroopPage and drawTroopPage.
		subPanel = 8;
		cursorActive = false;
	}

	/**
	 * Keeps currentItemIndex on feature 10 and returns ExpeditionPanel's result; 0 sends
	 * updateVipPanel back to the menu.
	 */
	static int updateTroopPage() {

		// Refreshed every frame so other readers see feature 10's slot.
		currentItemIndex = indexOfItem((short) 10, itemIds);
		
		return ExpeditionPanel.tickState();
	}

	/**
	 * Draws the troop page through ExpeditionPanel, then the close icon over it.
	 */
	static void drawTroopPage() {

		ExpeditionPanel.drawCountry();
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		}
	}
	
	/**
	 * Builds the auto capitulate page's five lines: toggle, record, the value field and two
	 * currency radios. The field sits on the title line, and the radios go under the wrapped
	 * description.
	 */
	static void initAutoCapitulatePanel() {
		
		// Cursor indexes 0 to 4 follow this order: 2 is the field and 3 and 4 are the radios, as
		// the draw method expects.
		String[] keys = { "autocapitulate_open", "autocapitulate_record","autocapitulate_input","autocapitulate_usecoin","autocapitulate_usegold" };

		MenuManager.removeList("autocapitulate", true);
		MenuManager.addList("autocapitulate");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autocapitulate", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autocapitulate", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + (TipDialog.layoutHeight) - LAYOUT_MARGIN_A / 2 - rowHeight));


		// The radios go under the title line, one font line and the wrapped description, plus 20
		// px.
		int y = TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)
				+ 20 + GraphicsFacade.getFontHeight()+TipDialog.measureWrappedHeight(autoCapDescText, TipDialog.layoutWidth - 10);
		// {x, y, w, h}: the first radio's box and label.
		autoCapRect = new short[] {(short) (TipDialog.layoutX + 10),(short) y,(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth(TextRes.get(2359, "di_使用铜钱", (String[][]) null))),(short) (ResHub.getImageHeight(1656, 0)) };
		// The field's x is right after autoCapTitleText and its y is the title line, so the value
		// reads as part of that sentence.
		capInputRect = new short[] { (short) (TipDialog.layoutX + 5 + GraphicsFacade.stringWidth(autoCapTitleText)),(short) (TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)+ 10), (short) GraphicsFacade.stringWidth("三个字"), (short)GraphicsFacade.getFontHeight()};
		// The field's line is registered with the field's own size, so focus and hit tests cover
		// only the field.
		TextItemStore.addTextItem(keys[2], capInputRect[2], capInputRect[3]);
		MenuManager.addPositionedLine("autocapitulate", keys[2],capInputRect[0],capInputRect[1]);
		
		// Both radios share autoCapRect's size; the second is 5 px plus one box height lower.
		TextItemStore.addTextItem(keys[3], autoCapRect[2], autoCapRect[3]);
		MenuManager.addPositionedLine("autocapitulate", keys[3], autoCapRect[0],autoCapRect[1]);
		
		TextItemStore.addTextItem(keys[4], autoCapRect[2], autoCapRect[3]);
		MenuManager.addPositionedLine("autocapitulate", keys[4], autoCapRect[0],autoCapRect[1] + 5 + ResHub.getImageHeight(1656, 0));
	}
	
	/**
	 * Handles one frame of the auto capitulate page (feature 13): it moves focus and applies an
	 * activated line, opening a text view for the value field. Then it polls that view every frame
	 * and clamps a new value into 40 to 120.
	 */
	static int handleAutoCapitulateInput() {
		int retVal = -1;
		// With focus on the icon, key 2 drops it onto the field and key 1 onto the record button.
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("autocapitulate", 2);
				cursorActive = false;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(1)) {
				MenuManager.setCursor("autocapitulate", 1);
				cursorActive = false;
				ViewBridge.resetInput();
			}
		} else {
			byte sel = MenuManager.getCursor("autocapitulate");

			if (sel == 1 && ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					cursorActive = true;
					ViewBridge.resetInput();
				}
			}
		}
		
		String[] keys = { "autocapitulate_open", "autocapitulate_record","autocapitulate_input","autocapitulate_usecoin","autocapitulate_usegold" };
				String nameCommand = MenuManager.pollLine("autocapitulate", 3);
		// Refreshed every frame for drawAutoCapitulatePanel.
		currentItemIndex = indexOfItem((short) 13, itemIds);
		// An activation moves focus back onto the page before it is applied.
		if (nameCommand.endsWith("2")) {
			cursorActive = false;
			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// 启用 / 停止
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 13, FLAG_OFF);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 13, FLAG_ON);
				}
			} else if (nameCommand.equals(keys[1])) {
				sendItemRecordRequest((short) 13);
				TipDialog.showWaiting(TextRes.get(2326,	"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,"di_请先中止再修改", (String[][]) null)); 
					// Returning here skips the text view poll below for this frame.
					return -1;
				} else {

					// Opens a text entry view seeded with the current value; its result is read by
					// getViewText below in later frames.
					ViewBridge.showView("autocapitulate_inputtext",
							"自动劝降", capitulateValue + "", 0, 1, 3, 1, false);
					ViewBridge.resetInput();
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
									.get(2346,
											"di_请先中止再修改", (String[][]) null));
					return -1;
				} else {
					capitulateUseCoin = true;
				}
			} else if (nameCommand.equals(keys[4])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346,"di_请先中止再修改", (String[][]) null));
					return -1;
				} else {
					capitulateUseCoin = false;
				}
			}

		}
		// Polled every frame whether the view is open or not; empty or non-numeric text is
		// ignored.
		String inputComand = ViewBridge.getViewText("autocapitulate_inputtext");
		// Needs a non-empty numeric entry before parsing.
		if (!inputComand.equals("")
				&& ScreenInfo.isNumeric(inputComand)) {
			// Parsed with the ScreenInfo helpers, which also did the numeric check.
			int stepValue = ScreenInfo.parseInt(inputComand);
			// Acts only when the entry differs from the stored value; the view is removed only in
			// that case.
			if (capitulateValue != stepValue) {
				// Clamped to 40 to 120. For example, 30 becomes 40, 150 becomes 120 and 75 stays
				// 75.
				if (stepValue < 40) {
					capitulateValue = 40;
				} else if (stepValue > 120) {
					capitulateValue = 120;
				} else {
					capitulateValue = stepValue;
				}
				// Closing the view stops later frames from reading the same text again.
				ViewBridge.removeView("autocapitulate_inputtext");
				ViewBridge.resetInput();
			}

		}
		return retVal;
	}

	/**
	 * Draws the auto capitulate page: the title, the close icon, the title line with the value
	 * field, the wrapped description, the two radios, the toggle and record buttons, and a focus
	 * outline for the field or a radio.
	 */
	static void drawAutoCapitulatePanel() {

		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[9], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,TipDialog.layoutWidth, TipDialog.layoutHeight - titleHeight);
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);


		//描述
		resetDrawColor();
		// The title text sits 10 px under the title bar; capInputRect starts right after it.
		GraphicsFacade.drawString(autoCapTitleText, TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10 , 0);
		// The description starts one font line lower, the amount initAutoCapitulatePanel added
		// when it placed the radios.
		GraphicsFacade.drawWrappedTextEndY(autoCapDescText, TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10 + GraphicsFacade.getFontHeight(), TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10 + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth - 10,TipDialog.layoutHeight - titleHeight - 20);

		// "使用铜钱"
		ResHub.drawRes(1656, autoCapRect[0], autoCapRect[1], 0);
		GraphicsFacade.drawString(TextRes.get(2359,"di_使用铜钱", (String[][]) null),autoCapRect[0] + ResHub.getImageWidth( 1656, 0),	autoCapRect[1], 0);
		// "使用黄金"
		ResHub.drawRes(1656, autoCapRect[0], autoCapRect[1]+ 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade.drawString(TextRes.get(2358, "di_使用黄金", (String[][]) null),autoCapRect[0] + ResHub.getImageWidth(1656, 0),	(autoCapRect[1] + 5 + ResHub.getImageHeight(1656, 0)), 0);
		// True checks the first box and is sent as byte 0 in the type 13 switch packet.
		if (capitulateUseCoin) {// 使用铜钱
			ResHub.drawRes(1657, autoCapRect[0], autoCapRect[1], 0);
		} else {// 使用黄金
			ResHub.drawRes(1657, autoCapRect[0], autoCapRect[1]+ 5 + ResHub.getImageHeight(1656, 0), 0);
		}
		
		
		// Only the first two keys are needed here; the field and the radios are drawn from their
		// rects.
		String[] keys = { "autocapitulate_open", "autocapitulate_record"};
		byte sel = MenuManager.getCursor("autocapitulate");
		if (itemStates[currentItemIndex] == 0) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autocapitulate", keys[0]), MenuManager.getLineY("autocapitulate", keys[0]), 6, buttonWidth, 2566, cursorActive || sel != 0);
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autocapitulate", keys[0]), MenuManager.getLineY("autocapitulate", keys[0]), 6, buttonWidth, 8082, cursorActive || sel != 0);
		}
		TipDialog.drawCenteredIcon(MenuManager.getLineX("autocapitulate", keys[1]), MenuManager.getLineY("autocapitulate", keys[1]), 6, buttonWidth,8080, cursorActive || sel != 1);

		// The field shows capitulateValue as text, so a clamped value shows up on the next frame.
		TipDialog.drawInputField(capInputRect[0],
		 		capInputRect[1],
		 		capInputRect[2],
		 		capInputRect[3],
		 		""+capitulateValue, false);
	
		
		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {// 各项焦点
		 if (sel == 2) {// 输入框
			// The field's outline pads capInputRect by 5 px on every side.
			TipDialog.drawPanel9(3, capInputRect[0] - 5,capInputRect[1] - 5,capInputRect[2] + 10,capInputRect[3] + 10);
		} else if (sel == 3) {// 使用铜钱
			TipDialog.drawPanel9(3, autoCapRect[0] - 5,	autoCapRect[1] - 5, autoCapRect[2] + 10,autoCapRect[3] + 10);
		} else if (sel == 4) {// 使用黄金
			TipDialog.drawPanel9(3, autoCapRect[0] - 5,	autoCapRect[1]	+ ResHub.getImageHeight(1656, 0), autoCapRect[2] + 10,autoCapRect[3] + 10);
		}

		}
	}

	/**
	 * Builds the auto rescue page's four lines: toggle, record and two currency radios placed one
	 * text line under the title.
	 */
	static void initAutoSavePanel(){
		String[] keys = { "autosave_open", "autosave_record","autosave_usecoin",  "autosave_usegold" };

		MenuManager.removeList("autosave", true);
		MenuManager.addList("autosave");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autosave", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autosave", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + (TipDialog.layoutHeight) - LAYOUT_MARGIN_A / 2 - rowHeight));

		// Leaves 20 px and one font line for autoSaveText, which drawAutoSavePanel draws 10 px
		// under the title.
		int y = TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)
				+ 20 + GraphicsFacade.getFontHeight();
		// {x, y, w, h}: the first radio's box and label; the second is 5 px plus one box height
		// lower.
		autoSaveRect = new short[] {(short) (TipDialog.layoutX + 10),(short) y,(short) (ResHub.getImageWidth(1656, 0)+5 + GraphicsFacade.stringWidth(TextRes.get(2359, "di_使用铜钱", (String[][]) null))),(short) (ResHub.getImageHeight(1656, 0)) };
		TextItemStore.addTextItem(keys[2], autoSaveRect[2], autoSaveRect[3]);
		MenuManager.addPositionedLine("autosave", keys[2], autoSaveRect[0],autoSaveRect[1]);
		
		TextItemStore.addTextItem(keys[3], autoSaveRect[2], autoSaveRect[3]);
		MenuManager.addPositionedLine("autosave", keys[3], autoSaveRect[0],autoSaveRect[1] + 5 + ResHub.getImageHeight(1656, 0));
	}

	// 在 ids 中查找 id 的下标，找不到返回 -1
	static short indexOfItem(short id, short[] ids) {
		// Linear scan from index 0, so with repeated ids the lowest index wins; ids must not be
		// null.
		for (int i = 0; i < ids.length; i++) {
			if (id == ids[i]) {
				return (short) i;
			}
		}
		// Callers use this -1 either as "not found" or, unchecked, as an array index.
		return -1;
	}
	
	/**
	 * Handles one frame of the auto rescue page (feature 14) with the same focus rules and the
	 * same toggle, log and radio actions as the other feature pages.
	 */
	static int handleAutoSaveInput(){
		int retVal = -1;
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("autosave", 2);
				cursorActive = false;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(1)) {
				MenuManager.setCursor("autosave", 1);
				cursorActive = false;
				ViewBridge.resetInput();
			}
		} else {
			byte sel = MenuManager.getCursor("autosave");

			if (sel == 1 && ViewBridge.isKeyPressed(2)) {
				cursorActive = true;
				ViewBridge.resetInput();
			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					cursorActive = true;
					ViewBridge.resetInput();
				}
			}
		}
		
		String[] keys = { "autosave_open", "autosave_record",
				"autosave_usecoin", "autosave_usegold" };
				String nameCommand = MenuManager.pollLine("autosave", 3);
		// Refreshed every frame so drawAutoSavePanel reads feature 14's state.
		currentItemIndex = indexOfItem((short) 14, itemIds);
		if (nameCommand.endsWith("2")) {
			cursorActive = false;
			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// 启用 / 停止
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 14, FLAG_OFF);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 14, FLAG_ON);
				}
			} else if (nameCommand.equals(keys[1])) {
				sendItemRecordRequest((short) 14);
				TipDialog.showWaiting(TextRes.get(2326,	"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,"di_请先中止再修改", (String[][]) null)); 
				} else {
					
					// True checks the first box and is sent as byte 0.
					saveUseCoin = true;
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
									.get(2346,
											"di_请先中止再修改", (String[][]) null));
				} else {
					saveUseCoin = false;
				}
			}

		}
		
		return retVal;
	}
	
	/**
	 * Draws the auto rescue page: the title, the close icon, one line of text, the two radios, the
	 * toggle and record buttons, and a focus outline.
	 */
	static void drawAutoSavePanel() {
		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[10], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,TipDialog.layoutWidth, TipDialog.layoutHeight - titleHeight);
		ResHub.drawRes(1937, panelRect[0], panelRect[1], 0);


		//描述
		resetDrawColor();
		GraphicsFacade.drawString(autoSaveText, TipDialog.layoutX + 5, TipDialog.layoutY + titleHeight + 10 , 0);
	
		
		// "使用铜钱"
		ResHub.drawRes(1656, autoSaveRect[0], autoSaveRect[1], 0);
		GraphicsFacade.drawString(TextRes.get(2359,"di_使用铜钱", (String[][]) null),autoSaveRect[0] + ResHub.getImageWidth( 1656, 0),autoSaveRect[1], 0);
		// "使用黄金"
		ResHub.drawRes(1656, autoSaveRect[0], autoSaveRect[1]+ 5 + ResHub.getImageHeight(1656, 0), 0);
		GraphicsFacade.drawString(TextRes.get(2358, "di_使用黄金", (String[][]) null),autoSaveRect[0] + ResHub.getImageWidth(1656, 0),(autoSaveRect[1] + 5 + ResHub.getImageHeight(1656, 0)), 0);
		// True checks the first box; false checks the second.
		if (saveUseCoin) {// 使用铜钱
			ResHub.drawRes(1657, autoSaveRect[0], autoSaveRect[1], 0);
		} else {// 使用黄金
			ResHub.drawRes(1657, autoSaveRect[0], autoSaveRect[1]+ 5 + ResHub.getImageHeight(1656, 0), 0);
		}
		
		
		String[] keys = { "autosave_open", "autosave_record","autosave_usecoin",  "autosave_usegold"  };
		byte sel = MenuManager.getCursor("autosave");
		if (itemStates[currentItemIndex] == 0) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autosave", keys[0]), MenuManager.getLineY("autosave", keys[0]), 6, buttonWidth, 2566, cursorActive || sel != 0);
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autosave", keys[0]), MenuManager.getLineY("autosave", keys[0]), 6, buttonWidth, 8082, cursorActive || sel != 0);
		}
		TipDialog.drawCenteredIcon(MenuManager.getLineX("autosave", keys[1]), MenuManager.getLineY("autosave", keys[1]), 6, buttonWidth,8080, cursorActive || sel != 1);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3, panelRect[1] + 2, panelRect[2] + 3, panelRect[3] + 5);
		} else {// 各项焦点
			if (sel == 2) {// 使用铜钱
				TipDialog.drawPanel9(3, autoSaveRect[0] - 5,autoSaveRect[1] - 5,autoSaveRect[2] + 10,autoSaveRect[3] + 10);
			} else if (sel == 3) {// 使用黄金
				TipDialog.drawPanel9(3, autoSaveRect[0] - 5,	autoSaveRect[1]	+ ResHub.getImageHeight(1656, 0), autoSaveRect[2] + 10,autoSaveRect[3] + 10);
			}

		}
	}
	
	public static void refreshVipPanel(){
		
	}
	
	/**
	 * The frame update. While a tip is shown it handles the tip's answer; otherwise it branches on
	 * panelState to the menu, recharge or feature page code. Feature pages first check the close
	 * icon, then run the handler that fits subPanel and menuSubState. It returns updateVipMenu's
	 * result in the menu state and -1 otherwise.
	 */
	public static int updateVipPanel() {
		int retVal = -1;

		// A shown tip takes all input; nothing under it updates this frame.
		if (TipDialog.isTipShowing()) {
			// The tip's answer; 0 and 1 are handled and any other value leaves the tip as it is.
			int resp = TipDialog.pollTimeout();
			// Answer 0 on the one-key loyalty page checks for a pending gold-short prompt; on
			// other pages it closes the tip.
			if (resp == 0) {
				// On PAGE_0 the prompt from updateOneAddHonest was shown with setTipOpen(true),
				// and this answer acts on it.
				if (panelState == STATE_VIP && subPanel == 0) {
					// 3 means gold was short, so this answer opens the recharge screen and clears
					// the flag.
					if (pendingPurchaseResult == 3) {
						panelState = STATE_RECHARGE;
						Recharge.init();
						pendingPurchaseResult = 0;
					}
					ViewBridge.resetInput();
				} else if (panelState == STATE_VIP&& subPanel == 2) {
					// Closes the tip on PAGE_2.
					TipDialog.setTipOpen(false);
				} else {

					TipDialog.setTipOpen(false);
				}
			} else if (resp == 1) {
				// Answer 1 on the loyalty page also drops pending input before the tip closes.
				if(panelState ==STATE_VIP&& subPanel == 0){
					ViewBridge.resetInput();
				}
				TipDialog.setTipOpen(false);
				
			}
		} else {
			// panelState -1, set by openVipPanel while waiting, matches none of these branches, so
			// nothing updates.
			if (panelState == STATE_MENU) {
				retVal = updateVipMenu();
			} else if (panelState == STATE_RECHARGE) {
				// The recharge screen runs until it returns 0, then the menu comes back.
				int buf = Recharge.run();
				// Any other result keeps the recharge screen open for the next frame.
				if (buf == 0) {
					panelState = STATE_MENU;
				}
			} else if (panelState == STATE_VIP) {

				// When a log or chooser view lies over the page, the close icon first goes back to
				// the page.
				if (menuSubState != 0) {

					// A release inside panelRect counts as a click on the close icon.
					if (ViewBridge.releaseKey(1, panelRect[0], panelRect[1],
							panelRect[2], panelRect[3])) {
						ViewBridge.resetInput();
						menuSubState = 0;
					}

				} else {
					// With no view on top, the close icon leaves the page for the menu.
					if (ViewBridge.releaseKey(1, panelRect[0], panelRect[1],
							panelRect[2], panelRect[3])) {
						ViewBridge.resetInput();
						panelState = STATE_MENU;
					}
				}

				// With focus on the close icon, key 65536 does what a click on it does.
				if (cursorActive) {
					// It drops the view on top if there is one, otherwise it leaves for the menu.
					if (ViewBridge.isKeyPressed( 65536)) {
						ViewBridge.resetInput();
						cursorActive = false;
						if (menuSubState != 0) {
							menuSubState = 0;
						} else {
							panelState = STATE_MENU;
						}

					}
				}

				// A handler result of 0 returns to the menu. updateOneAddHonest and
				// updateOneAddCollect return 0 from their return buttons, the other handlers in
				// this class return -1 on every path, and handleMapPageInput and updateTroopPage
				// pass on ExpeditionPanel.tickState().
				int ret;
				// PAGE_0 and PAGE_1 have no log or chooser views, so their handlers run directly.
				if (subPanel== PAGE_0) {
					ret = updateOneAddHonest();
					if (ret == 0) {
						panelState = STATE_MENU;
					}
				} else if (subPanel== PAGE_1) {
					ret = updateOneAddCollect();
					if (ret == 0) {
						panelState = STATE_MENU;
					}
				} else if (subPanel== PAGE_2) {
					// menuSubState 2 means loadVipRecords put the log over this page.
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
						ret = updateAutoAddPower();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel== PAGE_3) {
					// PAGE_3 also has view 3, the building chooser opened from updateAutoAffairs.
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}

					}else if (menuSubState == 3) {
						// -1 means nothing was picked; a pick of 0 or more is stored and closes
						// the chooser.
						byte retValue = (byte) handleBuildSelection();
                     // Index 0 is the "no priority" entry, so it is a valid pick.
                     if (retValue >= 0){
                    	 // sendVipItemSwitch later sends buildIds[selectedBuildIndex] for feature
                    	 // 6.
                    	 selectedBuildIndex = retValue;
                    	 menuSubState = 0;
                     }
					} else {
                        ret = updateAutoAffairs();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==PAGE_4) {//科技

					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else if (menuSubState == 4) {
						// The same pattern for the tech chooser on PAGE_4 (view 4); the pick
						// indexes techIds.
						byte retValue = (byte) handleTechSelection();
                     if (retValue >= 0){
                    	 selectedTechIndex = retValue;
                    	 menuSubState = 0;
                     }
					} else {
                        ret = handleAutoTechInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==PAGE_5) {
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = handleMapPageInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==PAGE_6) {
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = handleHelpArmyInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==PAGE_7) {
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = handleAddHonestInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel== 8) {
					// subPanel 8 is the troop page opened by enterTroopPage.
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = updateTroopPage();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==9) {
					// subPanel 9 is the capitulate page.
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = handleAutoCapitulateInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} else if (subPanel==10) {
					if (menuSubState == 2) {
						ret = updateVipRecord();
						if (ret == 0) {
							menuSubState = 0;
						}
					} else {
                        ret = handleAutoSaveInput();
						if (ret == 0) {
							panelState = STATE_MENU;
						}
					}
				} 
			}
		}

		return retVal;
	}

	public static void setPanelState(int flag) {
		panelState = flag;
	}
	
	
	/**
	 * panelRect sits at the top right: x is Canvas2.p + Canvas2.n minus ResHub.getImageWidth(1937, 0),
	 * and y is Canvas2.q - 5. panelState -1 holds all panel work until loadVipData sets
	 * STATE_MENU.
	 */
	public static void openVipPanel(int buf) {
		// Kept for loadVipData, which checks it before saving the previous game state.
		vipSource = buf;
		// Its width and height are those of image 1937, the close icon that every page draws.
		panelRect = new short[]{(short) ((TipDialog.layoutX) + TipDialog.layoutWidth - ResHub.getImageWidth( 1937, 0)),(short) ((TipDialog.layoutY) - 5), (short) ResHub.getImageWidth( 1937, 0), (short) ResHub.getImageHeight( 1937, 0) };
		// Sends an empty request; the reply's contents are read by loadVipData.
		sendDataPacket((short) 25120, "vipmaininfo");

		// -1 matches no branch of updateVipPanel or drawVipPanel, so only the waiting tip shows.
		panelState = -1;
		TipDialog.showWaiting(TextRes.get(2326,"di_联网取消息中", (String[][]) null));
		cursorActive = false;
	}

	public static void clearMessage(String message) {

	}

	/**
	 * Reads the settings reply for one feature. A leading -1 byte means an error string follows,
	 * which is shown in a confirm tip. Otherwise a short item type picks which fields follow, and
	 * the branch stores them, writes the feature's itemStates slot, sets panelState and subPanel,
	 * runs that page's init and closes the waiting tip. itemIds must already hold the feature, so
	 * loadVipData has to run first; an unlisted type changes nothing.
	 */
	public static void loadPanelData(String data) {

		// The fields must be read in the order the server writes them, since every read takes the
		// next value from data.
		if (DataReader.readByte(data) == -1) {
			String errorMsg = DataReader.readString(data);
			TipDialog.showConfirm(errorMsg);
			return;
		}
		// Selects the branch; each branch reads a different layout of fields.
		short itemType = DataReader.readShort(data);
		// Type 1: a message and four longs for the one-key loyalty page; no state byte.
		if (itemType == (short) 1) {

			messageText = DataReader.readString(data);
			coinCost = DataReader.readLong(data);
			goldCost = DataReader.readLong(data);
			rechargeCostBase = DataReader.readLong(data);
			rechargeCostLimit = DataReader.readLong(data);
			panelState = STATE_VIP;
			subPanel = PAGE_0;
			initOneAddHonest();
			TipDialog.setTipOpen(false);

		} else if (itemType == (short) 12) {
			// Type 12 layout: a state byte, then a mode byte where 0 checks the first option.
			byte itemId = DataReader.readByte(data);
			// 0 means the first option; anything else means the second.
			byte useGoldMode = DataReader.readByte(data);
			// A local that hides the static field of the same name; the static one is set again by
			// the page handler.
			short currentItemIndex = indexOfItem((short) 12, itemIds);
			// Gets the state the toggle button shows; this needs feature 12 to be in itemIds.
			itemStates[currentItemIndex] = itemId;
			addHonestUseCoin = (useGoldMode == 0);
			panelState = STATE_VIP;
			subPanel = 7;
			initAddHonestPanel();
			TipDialog.setTipOpen(false);
		} else if (itemType == 5) {

			// Type 5 layout: a state byte, then the threshold as a short.
			byte itemState = DataReader.readByte(data);
			// Stored without clamping; only values typed on the page are clamped to 20 to 100.
			int powerThreshold = DataReader.readShort(data);
			short currentItemIndex = indexOfItem((short) 5, itemIds);
			itemStates[currentItemIndex] = itemState;
			autoAddPowerValue = powerThreshold;

			// 1 is STATE_VIP.
			panelState = 1;
			subPanel = PAGE_2;
			initAutoAddPower();
			TipDialog.setTipOpen(false);
		} else if (itemType == 6) {

			// Type 6 layout: a selected building id byte, a sort mode byte, a state byte, a count
			// byte, then count pairs of an int id and a name string.
			byte selectedId = DataReader.readByte(data);
			byte sortMode = DataReader.readByte(data);
			byte itemState = DataReader.readByte(data);
			selectedBuildIndex = 0;
			// A signed byte, so counts above 127 arrive negative and the array below cannot be
			// sized.
			byte count = DataReader.readByte(data);
			// One extra slot for the "no priority" entry in front of the server's list.
			buildNames = new String[count+1];
			String title = TextRes.get(2350,"di_不需优先", (String[][]) null);
			// Slot 0 is the local "no priority" choice, with id -1.
			buildNames[0] = title;
			buildIds = new int[count+1];
			// -1 is the id sendVipItemSwitch sends when slot 0 is chosen.
			buildIds[0] = -1;
			// Server entries fill slots 1 to count. For example, count 3 with the second id equal
			// to selectedId gives selectedBuildIndex 2.
			for (int i = 1; i <= count; i++) {
				buildIds[i] = DataReader.readInt(data);
				buildNames[i] = DataReader.readString(data);
				// The int id is compared with the widened byte, so only ids from -128 to 127 can
				// match.
				if (buildIds[i] == selectedId) {
					selectedBuildIndex = (byte) i;
				}
			}

		    // Another local hiding the static field.
		    short currentItemIndex = indexOfItem(
							(short) 6, itemIds);
			itemStates[currentItemIndex] = itemState;

			affairsSortMode = sortMode;
			// Stores the chosen name before initAutoAffairs runs.
			selectedBuildName = buildNames[selectedBuildIndex];

			panelState = 1;
			subPanel = PAGE_3;
			initAutoAffairs();
			TipDialog.setTipOpen(false);
		} else if (itemType == 7) {
			
			// Type 7 layout: a selected tech id, sort mode, resource mode and state byte, a count
			// byte, then count pairs of an int id and a name.
			byte selectedId = DataReader.readByte(data);
			byte sortMode = DataReader.readByte(data);
			byte resourceMode = DataReader.readByte(data);
			byte itemState = DataReader.readByte(data);
			// A signed byte, as for the building list.
			byte count = DataReader.readByte(data);
			techNames = new String[count+1];
			String title = TextRes.get(2350,"di_不需优先", (String[][]) null);
			techNames[0] = title;
			techIds = new int[count+1];
			techIds[0] = -1;
			selectedTechIndex = 0;
			// Slot 0 stays "no priority"; a matching id moves the selection to its slot.
			for (int i = 1; i <= count; i++) {
				techIds[i] = DataReader.readInt(data);
				techNames[i] = DataReader
						.readString(data);
				if (techIds[i] == selectedId) {
					selectedTechIndex = (byte) i;
				}
			}
            techSortMode = sortMode;
            techResourceMode = resourceMode;

		    short currentItemIndex = indexOfItem(
							(short) 7, itemIds);
			itemStates[currentItemIndex] = itemState;

			// The selected tech's name after the list is read.
			techSelectedName = techNames[selectedTechIndex];
			
			panelState = 1;
			subPanel = PAGE_4;
			initAutoTechPanel();
			TipDialog.setTipOpen(false);
		} else if (itemType == 9) {
			// Type 9 layout: a state byte, then a mode byte where 0 checks the first option.
			byte itemFlag = DataReader.readByte(data);
			// Read inline, so this must stay after the state byte.
			helpArmyUseGold = (DataReader.readByte(data) == 0);
			short currentItemIndex = indexOfItem((short) 9, itemIds);
			itemStates[currentItemIndex] = itemFlag;

			panelState = 1;
			subPanel = PAGE_6;
			initHelpArmyPanel();
			TipDialog.setTipOpen(false);
		} else if (itemType == 8) {
			
			// Type 8 layout: a state byte, two ints, a long, a flag byte, a count byte, then count
			// triples of a long and two shorts.
			byte itemFlag = DataReader.readByte(data);

			// The cursor and timing values are passed as they are to ExpeditionPanel.startMarch.
			pageCursorX = DataReader.readInt(data);
			pageCursorY = DataReader.readInt(data);
			pageCursorTime = DataReader.readLong(data);
			pageCursorFlag = DataReader.readByte(data);
			
			// When this is 0 or less the arrays from an earlier reply stay as they were.
			byte mapCount = DataReader.readByte(data);
		    short currentItemIndex = indexOfItem((short) 8, itemIds);
			itemStates[currentItemIndex] = itemFlag;
			// New arrays are allocated only when there is at least one entry.
			if (mapCount > 0) {
				pageKeys = new long[mapCount];
				pageArgsA = new short[mapCount];
				pageArgsB = new short[mapCount];
				for (int i = 0; i < mapCount; i++) {
					pageKeys[i] = DataReader.readLong(data);
					pageArgsA[i] = DataReader.readShort(data);
					pageArgsB[i] = DataReader.readShort(data);
				}
			}

			// Opens the sweep page from the data just read; it also sets panelState and subPanel.
			enterMapPage();
			TipDialog.setTipOpen(false);
		} else if (itemType == 10) {
			
			byte itemFlag = DataReader.readByte(data);

			pageCursorX = DataReader.readInt(data);
			pageCursorY = DataReader.readInt(data);
			pageCursorTime = DataReader.readLong(data);
			pageCursorFlag = DataReader.readByte(data);
			
			byte mapCount = DataReader.readByte(data);
		    short currentItemIndex = indexOfItem((short) 10, itemIds);
			itemStates[currentItemIndex] = itemFlag;
			if (mapCount > 0) {
				pageKeys = new long[mapCount];
				pageArgsA = new short[mapCount];
				pageArgsB = new short[mapCount];
				for (int i = 0; i < mapCount; i++) {
					pageKeys[i] = DataReader.readLong(data);
					pageArgsA[i] = DataReader.readShort(data);
					pageArgsB[i] = DataReader.readShort(data);
				}
			}
			// Type 10 has the same fields as type 8 plus one trailing level byte.
			currentLevelIndex = DataReader.readByte(data);

			// Opens the troop page as subPanel 8.
			enterTroopPage();
			TipDialog.setTipOpen(false);
		}  else if (itemType == 13) {
			// Type 13 layout: a state byte, the threshold short, then a mode byte where 0 checks
			// the first option.
			byte itemId = DataReader.readByte(data);
			short threshold = DataReader.readShort(data);
			// 0 sets capitulateUseCoin to true.
			byte useGoldMode = DataReader.readByte(data);
			
			short currentItemIndex = indexOfItem((short) 13, itemIds);
			itemStates[currentItemIndex] = itemId;
			capitulateUseCoin = useGoldMode == 0;
			
			capitulateValue = threshold;
			
			panelState = STATE_VIP;
			subPanel = 9;
			initAutoCapitulatePanel();
			TipDialog.setTipOpen(false);
		} else if (itemType == 14){
			// Type 14 layout: a state byte, then a mode byte where 0 checks the first option.
			byte itemId = DataReader.readByte(data);
			byte useGoldMode = DataReader.readByte(data);
			
			// A local hiding the static field.
			short currentItemIndex = indexOfItem((short) 14, itemIds);
			itemStates[currentItemIndex] = itemId;
			saveUseCoin = useGoldMode == 0;
			
			panelState = STATE_VIP;
			subPanel = 10;
			initAutoSavePanel();
			TipDialog.setTipOpen(false);
		} 
	}

	/**
	 * Asks the server for one feature's log: the body is the feature id as a short, sent as packet
	 * 25123.
	 */
	public static void sendItemRecordRequest(short id) {

		// The buffer name includes the id, so each feature builds its packet under its own name.
		String key = "vipitemIdRecord" + (int) id;
		DataReader.begin(key);
		DataReader.writeShort(key, id);

		// The bytes are taken before release, since release frees the named buffer.
		byte[] outData = DataReader.toBytes(key);
		DataReader.release(key);

		// Queued, not sent right away; the waiting tip shown by the caller covers the delay.
		PacketQueue.add((short) 25123, outData);
	}

	/**
	 * Draws the frame, following updateVipPanel's branches: the tip box while a tip is shown, then
	 * the menu, the recharge screen or the page that fits subPanel and menuSubState. panelState -1
	 * draws nothing.
	 */
	public static void drawVipPanel() {

		// The tip box replaces the page for as long as it is shown.
		if (TipDialog.isTipShowing()) {
			TipDialog.drawTipBox();
		} else if (panelState == STATE_MENU) {
			drawVipMenu();
		} else if (panelState == STATE_RECHARGE) {
			Recharge.draw();
		} else if (panelState == STATE_VIP) {

			// Each page draws its log in place of its main view while menuSubState is 2, and the
			// building and tech pages draw their choosers for 3 and 4.
			if (subPanel == PAGE_0) {
				drawOneAddHonest();
			} else if (subPanel == PAGE_1) {
				drawOneAddCollect();
			} else if (subPanel == PAGE_2) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawAutoAddPower();
				}
			} else if (subPanel == PAGE_3) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else if (menuSubState == 3) {

					drawBuildButtons();

				} else {
					drawAutoAffairsPanel();
				}
			}  else if (subPanel == PAGE_4) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else if (menuSubState == 4) {

					drawTechPanel();

				} else {
					drawAutoTechPanel();
				}
			}  else if (subPanel == PAGE_5) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawMapPage();
				}
			} else if (subPanel == PAGE_6) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawHelpArmyPanel();
				}
			} else if (subPanel == 7) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawAddHonestPanel();
				}
			} else if (subPanel == 8) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawTroopPage();
				}
			} else if (subPanel == 9) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawAutoCapitulatePanel();
				}
			} else if (subPanel == 10) {
				if (menuSubState == 2) {

					drawVipRecord();

				} else {
					drawAutoSavePanel();
				}
			}
		}
	}

	/**
	 * Acts on a click on list row buf: rows whose type is in vipLevelReqs show a level-too-low
	 * tip. Type 2 opens the collect page locally, and the other known types ask the server for
	 * their settings and show a waiting tip. Unknown types do nothing.
	 */
	static void applyVipItemAction(int buf) {

		// Rows from itemCount on are copies of vipLevelReqs, so they always fail this check; a
		// feature id that also appears there fails too.
		if (indexOfItem(vipItemTypes[buf],
				vipLevelReqs) >= 0) {
			TipDialog.showConfirm(TextRes.get(2338,
					"di_您的VIP等级不足", (String[][]) null));
		} else {
			// Each request goes out as packet 25121, and its reply is read by loadPanelData.
			if (vipItemTypes[buf] == (short) 1) {// 一键提高忠诚

				sendVipItemRequest((short) 1);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (vipItemTypes[buf] == (short) 2) {// 一键征收

				// One-key collection needs no server data, so its page opens at once.
				panelState = STATE_VIP;
				subPanel = PAGE_1;
				// Builds the confirm and cancel buttons before the first frame of the page.
				initOneAddCollect();

			} else if (vipItemTypes[buf] == (short) 5) {// 自动加体

				sendVipItemRequest((short) 5);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (vipItemTypes[buf] == (short) 6) {// 自动升级建筑

				sendVipItemRequest((short) 6);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (vipItemTypes[buf] == (short) 7) {// 自动升级科技
				sendVipItemRequest((short) 7);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			}else if (vipItemTypes[buf] == (short) 8) {// 自动扫荡
				sendVipItemRequest((short) 8);
				
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			}else if (vipItemTypes[buf] == (short) 9) {// 自动救助
				sendVipItemRequest((short) 9);
				
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (vipItemTypes[buf] == (short) 12) {// 每日增加忠诚
				sendVipItemRequest((short) 12);
				
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (vipItemTypes[buf] == (short) 10) {// 自动闯关
				sendVipItemRequest((short) 10);
				
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
				
			} else if (vipItemTypes[buf] == (short) 13) {// 自动劝降
				sendVipItemRequest((short) 13);
				
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
				
			} else if (vipItemTypes[buf] == (short) 14) {// 自动营救

				sendVipItemRequest((short) 14);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			}

		}
	}

	/**
	 * Reads the main VIP reply in a fixed order. A status byte comes first, then the level and
	 * gold values, then item triples, level requirement pairs, current and next descriptions. It
	 * builds vipItemTypes and the level text, sets the game state and lays out the menu. A status
	 * of -1 shows the server's message and stops.
	 */
	public static void loadVipData(String data) {
		// -1 means the rest is an error string; anything else means the data follows.
		vipStatus = DataReader.readByte(data);
		// Returns before any array is replaced, so an error reply leaves the old data as it was.
		if (vipStatus == -1) {

			String message = DataReader.readString(data);
			TipDialog.showConfirm(message);
			return;
		}

		// Four scalar fields in this order: level byte, gold base long, next level byte, gold
		// target long.
		vipLevelValue = DataReader.readByte(data);
		vipGoldBase = DataReader.readLong(data);
		vipNextLevel = DataReader.readByte(data);
		vipGoldTarget = DataReader.readLong(data);

		// Count, then per item an id short, a code short and a state byte; the three arrays stay
		// parallel.
		short itemCount = DataReader.readShort(data);
		itemIds = new short[itemCount];
		itemCodes = new short[itemCount];
		itemStates = new byte[itemCount];
		for (int i = 0; i < itemCount; i++) {
			itemIds[i] = DataReader.readShort(data);
			itemCodes[i] = DataReader.readShort(data);
			itemStates[i] = DataReader.readByte(data);
		}

		// Count, then per entry two shorts; applyVipItemAction tests item types against the first
		// of each pair.
		short levelCount = DataReader.readShort(data);
		vipLevelReqs = new short[levelCount];
		vipLevelValues = new short[levelCount];
		for (int i = 0; i < levelCount; i++) {
			vipLevelReqs[i] = DataReader.readShort(data);
			vipLevelValues[i] = DataReader.readShort(data);
		}

		// Count, then one string per line, for the current level's text in the description tab.
		short curDescCount = DataReader.readShort(data);
		vipCurrentDescs = new String[curDescCount];
		vipCurDescRaw = new String[curDescCount];
		for (int i = 0; i < curDescCount; i++) {
			vipCurDescRaw[i] = DataReader.readString(data);
			// The display array points at the same strings as the raw array.
			vipCurrentDescs[i] = vipCurDescRaw[i];
		}

		// Count, then one string per line for the next level's text.
		short nextDescCount = DataReader.readShort(data);
		vipNextDescs = new String[nextDescCount];
		vipNextDescRaw = new String[nextDescCount];
		for (int i = 0; i < nextDescCount; i++) {
			vipNextDescRaw[i] = DataReader.readString(data);
			vipNextDescs[i] = vipNextDescRaw[i];
		}

		// Items first, level requirements after. For example, 3 items and 2 requirements give 5
		// rows, where rows 3 and 4 are requirements.
		vipItemTypes = new short[itemCount + levelCount];
		for (int i = 0; i < itemCount; i++) {
			vipItemTypes[i] = itemIds[i];
		}
		// These trailing rows make applyVipItemAction show the level-too-low tip.
		for (int i = 0; i < levelCount; i++) {
			vipItemTypes[itemCount + i] = vipLevelReqs[i];
		}

		// The level as a "VIP" + number label.
		vipLevelName = "VIP" + vipLevelValue;
		vipLevel = vipLevelValue;

		// No next level, so no upgrade hint in the header.
		if (vipNextLevel <= 0) {
			vipLevelText = "";
		} else {
			// The hint gets the gold still needed and the next level as template values. For
			// example, 500 - 200 fills in 300.
			vipLevelText =TextRes.get(2364, "re_提示升级VIP", new String[][] { { "黄金数", (vipGoldTarget - vipGoldBase)+"" }, { "等级", vipNextLevel+""} });
		}
		// Unless vipSource is 2, the current game state is saved as the one to go back to.
		if (vipSource != 2) {
			GameFlow.setPreviousState(GameFlow.getState());
		}
		// Switches the game to state 83 after the previous state is saved.
		GameFlow.setState(83);
		panelState = STATE_MENU;
		menuSubState = 0;
		// Layout needs vipLevelText, which is set above, since the header height depends on it.
		layoutVipPanel();
		TipDialog.setTipOpen(false);
	}

	/**
	 * Asks for one feature's settings: the body is the id as a short, sent as packet 25121, and
	 * the reply is read by loadPanelData.
	 */
	public static void sendVipItemRequest(short id) {

		// The buffer name includes the id.
		String key = "reqvipItem" + id;
		DataReader.begin(key);
		DataReader.writeShort(key, id);
		
		byte[] outData = DataReader.toBytes(key);
		DataReader.release(key);

		// Queued for sending.
		PacketQueue.add((short) 25121, outData);
	}

	/**
	 * mode is FLAG_ON or FLAG_OFF. What follows the id depends on it: 12, 9, 14 send the coin flag
	 * (0 = first option) and mode; 5 sends autoAddPowerValue and mode; 6 sends build id (int),
	 * affairsSortMode, mode; 7 sends tech id (int), techSortMode, techResourceMode, mode; 13 sends
	 * capitulateValue (int), coin flag, mode. Type 1 and unlisted ids send the id alone; 8 and 10
	 * pass mode to ExpeditionPanel.
	 */
	public static void sendVipItemSwitch(short itemId, int mode) {
		// Records which feature was switched last.
		lastVipItem = itemId;

		// The buffer name includes the id, as in the other senders.
		String key = "vipitemIdSwitch" + (int) itemId;
		DataReader.begin(key);
		DataReader.writeShort(key, itemId);
		

		// Type 1 adds nothing after the id.
		if (itemId == 1) {// 一键提高忠诚
		} else if (itemId == 12){// 每日增加忠诚
			DataReader.writeByte(key,(byte) (addHonestUseCoin?0:1));
			DataReader.writeByte(key, (byte) mode);
		}else if (itemId == 5) {// 自动加体
			DataReader.writeInt(key, autoAddPowerValue);
			DataReader.writeByte(key, (byte) mode);
		} else if (itemId == 6) {// 自动升级建筑
			// Needs buildIds filled by a type 6 reply; index 0 sends -1 for "no priority".
			DataReader.writeInt(key, (int) buildIds[selectedBuildIndex]);
			DataReader.writeByte(key, affairsSortMode);
			DataReader.writeByte(key, (byte) mode);
		} else if (itemId == 7) {// 自动科技
			// Needs techIds filled by a type 7 reply; index 0 sends -1.
			DataReader.writeInt(key, (int) techIds[selectedTechIndex]);
			DataReader.writeByte(key, techSortMode);
			DataReader.writeByte(key, techResourceMode);
			DataReader.writeByte(key, (byte) mode);
		}  else if (itemId == 9) {// 自动救助
			DataReader.writeByte(key, (byte) (helpArmyUseGold?0:1));
			DataReader.writeByte(key, (byte) mode);
		} else if (itemId == (short) 8) {// 自动扫荡
			// Sweep and troop pages let ExpeditionPanel write their own fields after the id.
			ExpeditionPanel.writeSaveData(key, (byte) mode);
		} else if (itemId == (short) 10) {// 自动闯关
			ExpeditionPanel.writeSaveData(key, (byte) mode);
		}  else if (itemId == 13){ // 自动劝降
			DataReader.writeInt(key, (int) capitulateValue);
			DataReader.writeByte(key,(byte) (capitulateUseCoin?0:1));
			DataReader.writeByte(key, (byte) mode);
		}  else if (itemId == 14){ // 自动营救
			DataReader.writeByte(key, (byte) (saveUseCoin?0:1));
			DataReader.writeByte(key, (byte) mode);
		}
		

		// The bytes are taken before release frees the buffer.
		byte[] outData = DataReader.toBytes(key);
		DataReader.release(key);

		PacketQueue.add((short) 25122, outData);
	}

	/**
	 * Sends a packet with an empty body; tag only names the temporary buffer.
	 */
	public static void sendDataPacket(short packetId, String tag) {
		DataReader.begin(tag);
		byte[] outData = DataReader.toBytes(tag);
		DataReader.release(tag);
		PacketQueue.add(packetId, outData);

	}

	/**
	 * Reads the server's answer to a switch: the feature id, a result byte and a message. It shows
	 * the message, or "result=" plus the number when the message is empty, and stores the
	 * feature's new state.
	 */
	public static void applyItemResult(String data) {
		short itemId = DataReader.readShort(data);
		byte result = DataReader.readByte(data);
		String msg = DataReader.readString(data);
		
		// The message is shown as a confirm tip.
		TipDialog.showConfirm(msg.equals("") ? "result=" + result : msg);

		// The id must be in itemIds, or the index below is -1.
		short currentItemIndex = indexOfItem(itemId, itemIds);
		
		// 0 turns the feature off, 1 or more turns it on, and a negative result leaves the state
		// as it was.
		if (result == 0) {
			itemStates[currentItemIndex] = 0;
		} else if (result >= 1) {
			itemStates[currentItemIndex] = 1;
		}
		
	}

	/**
	 * Lays out the menu: the recharge button at the right of the header, the tab area under the
	 * header text, one tab per menuButtonIds pair. Then it resets to the first tab and builds the
	 * function list.
	 */
	static void layoutVipPanel() {

		// The recharge button's height is the frame height for kind 8.
		int rechargeHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_A);
		// 10 * 2 + 40 = 60 px, the width drawVipMenu also subtracts when it wraps vipLevelText.
		int rechargeWidth = GAP * 2 + 40;
		panelPadding = 10;
		panelSpacing = 20;
		panelRowHeight = 6;

		// The level hint is measured at the width the header leaves beside the recharge button,
		// the same width drawVipMenu wraps it to.
		int textH = TipDialog.measureWrappedHeight(vipLevelText,TipDialog.layoutWidth - 20 - rechargeWidth);
		// The button is centered beside the header block: one font line plus the wrapped hint. For
		// example, 16 + 32 - 24 halved gives 12 px under the 5 px top margin.
		rechargeButtonRect = new short[] {
				(short) (TipDialog.layoutX+ TipDialog.layoutWidth- 10- rechargeWidth),
				(short) (TipDialog.layoutY + TipDialog.getFrameHeight(9) + 5 + (GraphicsFacade.getFontHeight()+ textH - rechargeHeight) / 2),
				(short) rechargeWidth, (short) rechargeHeight };

		// The tab area starts 10 px under the header block and takes the rest of the body minus 15
		// px.
		vipPanelRect = new short[] {(short) (TipDialog.layoutX + 5),(short) (TipDialog.layoutY + TipDialog.getFrameHeight(9)+ 10 +textH + GraphicsFacade.getFontHeight()),
				(short) (TipDialog.layoutWidth - 10),(short) (TipDialog.layoutHeight - TipDialog.getFrameHeight(9) - 15 - textH - GraphicsFacade.getFontHeight()) };

		// Removed and created again so that the tab area matches the new header height.
		WidgetManager.remove(LABEL_MENU_KEY);
		WidgetManager.create(LABEL_MENU_KEY, vipPanelRect);

		// One tab per image pair; the tab index becomes vipMenuTab.
		for (int i = 0; i < menuButtonIds.length; i++) {
			WidgetManager.addTab(LABEL_MENU_KEY, menuButtonIds[i], null);
		}

		// Back on the function list tab, which initVipFuncList fills.
		vipMenuTab = 0;
		initVipFuncList();
	}

	/**
	 * Builds the function list: the labels and known ids go in matching order, a scroll list is
	 * set up inside vipPanelRect, and each known feature row gets a list row and an icon button
	 * line named after its vipItemTypes index.
	 */
	static void initVipFuncList() {

		// Labels are in the same order as the ids below and as panelBgIds: id 1 is index 0, 2 is
		// 1, 5 is 2 and so on up to 14 at 10.
		String[] funcLabels = {
				TextRes.get(2327, "di_一次提高所有将领忠诚", (String[][]) null),
				TextRes.get(2328, "di_一次完成所有城池征收", (String[][]) null),
				TextRes.get(2329, "di_自动对将领增加体力", (String[][]) null),
				TextRes.get(2330, "di_自动升级封地已有建筑", (String[][]) null),
				TextRes.get(2331, "di_自动升级玩家科技", (String[][]) null),
				TextRes.get(2332, "di_自动扫荡指定黄巾部队", (String[][]) null),
				TextRes.get(2333, "di_自动治疗封地伤兵", (String[][]) null),
				TextRes.get(2334, "di_自动参加无损闯关", (String[][]) null),
				TextRes.get(2335, "di_每日定时增加将领忠诚", (String[][]) null),
				TextRes.get(2336, "di_自动劝降俘虏营将领", (String[][]) null),
				TextRes.get(2337, "di_自动营救己方将领", (String[][]) null) 
				};

		// A local that hides the static itemIds field; it lists the ids that have a label and an
		// icon.
		int[] itemIds = {1, 2, 5, 6, 7, 8,9,10,12,13,14 };

		// After this, index k in vipFuncLabels, vipFuncIds and panelBgIds refers to the same
		// feature.
		vipFuncLabels = funcLabels;
		vipFuncIds = new short[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			vipFuncIds[i] = (short) itemIds[i];
		}

		// Replaced so that the list matches the current vipPanelRect; it starts under the tab
		// strip.
		ListWidget.remove(ITEMLIST_KEY);
		ListWidget.create(ITEMLIST_KEY,
				new short[] { (short) (vipPanelRect[0] + 5),
						(short) (vipPanelRect[1] + TipDialog.getFrameHeight(8)),
						(short) (vipPanelRect[2] - 10),
						(short) (vipPanelRect[3] - TipDialog.getFrameHeight(8)- 5) });

		MenuManager.removeList(COMMAND_KEY, true);
		MenuManager.addList(COMMAND_KEY);

		// Goes over every row type, including level requirement rows, and skips types without a
		// label.
		for (int i = 0; i < vipItemTypes.length; i++) {
			short idx = indexOfItem((short) vipItemTypes[i],
					vipFuncIds);

			// -1 means no label or icon exists for this type, so the row is left out.
			if (idx >= 0) {
				// Each row is two font lines high, the height drawFuncList gives each row's frame.
				ListWidget.addRow(ITEMLIST_KEY, GraphicsFacade.getFontHeight() * 2);

				// The icon item takes its picture from panelBgIds at the feature's index.
				TextItemStore.addIconItem(COMMAND_KEY + "name" + i, 8,
						panelBgIds[idx],
						panelBgIds[idx], "",	itemWidth);

				// The button sits at the right edge of the tab area, 8 px in, and its y follows
				// the row's list position.
				MenuManager.addPositionedLine(COMMAND_KEY,COMMAND_KEY + "name"+ i,

						vipPanelRect[0]+vipPanelRect[2]
								- itemWidth - 8,

						ListWidget.getItemY(ITEMLIST_KEY, i)
								+ vipPanelRect[1] + TipDialog.getFrameHeight(LAYOUT_MARGIN_A) / 2 + GraphicsFacade.getFontHeight());
			}

		}
	}

	/**
	 * Reads a feature's log reply. A leading -1 returns with nothing changed. Otherwise an int
	 * count and that many strings replace vipRecordLines, the tip closes and the page switches to
	 * its record view.
	 */
	public static void loadVipRecords(String data) {

		// An error status leaves the previous log and the current view as they are.
		if (DataReader.readByte(data) == -1) {
			return;
		}

		// The count is an int here, unlike the byte counts in loadPanelData.
		int count = DataReader.readInt(data);
		vipRecordLines = new String[count];

		for (int i = 0; i < count; i++) {
			vipRecordLines[i] = DataReader.readString(data);
		}

		// Closes the waiting tip shown when the log was requested.
		TipDialog.setTipOpen(false);
		// 2 makes updateVipPanel and drawVipPanel show the log for the current subPanel.
		menuSubState = 2;
		// Measures the new lines and sets the scroll range before the first draw.
		initVipRecord();
	}


	/**
	 * Runs the function list for one frame: it updates the scroll list, copies the selection onto
	 * the button list, handles a row click, and moves every button line by the scroll offset. It
	 * returns -1.
	 */
	static int updateFuncList() {
		// Click results come back as 10000 + the row, and other values report movement or misses.
		int retVal = ListWidget.update(ITEMLIST_KEY,
				3);
		// Keeps the button list's cursor on the same row as the scroll list's selection.
		int index = ListWidget.getSelected(ITEMLIST_KEY);
		MenuManager.setCursor(COMMAND_KEY, index);

		// Moving below the first row takes focus off the recharge button and the close icon.
		if (index > 0) {
			suppressClick = false;
			cursorActive = false;
		}

		// 单击事件
		if (retVal >= 10000) {
			// For example, 10003 means row 3, which indexes vipItemTypes.
			int buf = retVal - 10000;
			applyVipItemAction(buf);

		} else { 
			// Codes equal to the row count, or -1, are consumed without action.
			if (retVal == ListWidget.getCount(ITEMLIST_KEY)) {
				int buf = ListWidget.getCount(ITEMLIST_KEY) - 1;
				ViewBridge.resetInput();
			} else if (retVal == -1) {
				ViewBridge.resetInput();
			} else if (retVal <= -100) {
				int buf = (-retVal) - 100;
			}
		}

		 // Index 4 of the list bounds holds the scroll offset.
		 short[] listData=ListWidget.getBounds(ITEMLIST_KEY);
		 int offsetY = listData[4];
		 

		// The same x as initVipFuncList used for the buttons.
		int x = vipPanelRect[0] + vipPanelRect[2]
				 - itemWidth - 8 ;

		// Every row's button moves by the scroll offset so clicks match the drawn place.
		for (int i = 0; i < vipItemTypes.length; i++) {
			MenuManager.setLinePosition(COMMAND_KEY,
					COMMAND_KEY + "name" + (i),
					x, ListWidget.getItemY(ITEMLIST_KEY, i)
							- offsetY + vipPanelRect[1] + TipDialog.getFrameHeight(8)/2+GraphicsFacade.getFontHeight());
		}
		return -1;
	}

	/**
	 * Draws the function list: the scroll bar, then the clipped rows, each with a frame, its label
	 * on one or two lines, its icon button and an effect on rows whose feature is on.
	 */
	static void drawFuncList() {

		// The scroll bar runs along the right edge of the tab area below the tab strip.
		ListWidget.drawScrollBar(ITEMLIST_KEY, vipPanelRect[0]+ vipPanelRect[2] - 5,(vipPanelRect[1] + TipDialog.getFrameHeight(8)),(vipPanelRect[3] - TipDialog.getFrameHeight(8)));
		
		// Saved so that the clip can be put back after the list.
		final int[] prevClip = GraphicsFacade.getClipBounds();
		// Clips to the list area so that scrolled rows stay inside it.
		GraphicsFacade.setClip(vipPanelRect[0] + 5,
				vipPanelRect[1] + TipDialog.getFrameHeight(8),
				vipPanelRect[2] - 10,
				ListWidget.getBounds(ITEMLIST_KEY)[3]);
		 short[] listData=ListWidget.getBounds(ITEMLIST_KEY);
		 int offsetY = listData[4];

		// The list's highlight is turned off while focus is on the recharge button or the close
		// icon.
		MenuManager.drawList(COMMAND_KEY, !suppressClick && !cursorActive,	false);

		// Rows are read from the list widget, and rows entirely outside the visible span are
		// skipped.
		for (int i = 0; i < ListWidget.getCount(ITEMLIST_KEY); i++) {
			int itemY = ListWidget.getItemY(ITEMLIST_KEY, i);
			// Skips a row when its bottom is above the top or its top is below the tab area.
			if (GraphicsFacade.getFontHeight() * 2 + itemY - offsetY < 0 || itemY - offsetY > vipPanelRect[1] +vipPanelRect[3]) {
				continue;
			}

			{
				// 背景
				TipDialog.drawPanel9(5, vipPanelRect[0] + 5,
						vipPanelRect[1]
								+ TipDialog.getFrameHeight(8) + itemY - offsetY,
						vipPanelRect[2] - 18 - itemWidth,

						GraphicsFacade.getFontHeight() * 2);
				// Maps the row type to its label index; level requirement rows without a label
				// draw only their frame.
				short idx = indexOfItem(
						(short) vipItemTypes[i],
						vipFuncIds);

				if (idx >= 0) {
					// 文字过长时分两行显示
					if (GraphicsFacade.stringWidth(vipFuncLabels[idx]) > vipPanelRect[2] - 18 - itemWidth) {
						// Works out how many characters go on the first line by treating each
						// character as one font height wide. For example, (220 - 80) / 16 gives 8
						// characters.
						final int lineCount = (vipPanelRect[2] - itemWidth) / GraphicsFacade.getFontHeight();

						// The first part on the row's top line and the rest one font line lower.
						GraphicsFacade.drawString(vipFuncLabels[idx].substring(0, lineCount), vipPanelRect[0] + 10,vipPanelRect[1]+ TipDialog.getFrameHeight(8)	+ itemY - offsetY, 0);
						GraphicsFacade.drawString(vipFuncLabels[idx].substring(lineCount, vipFuncLabels[idx].length()), vipPanelRect[0] + 10,vipPanelRect[1]+ TipDialog.getFrameHeight(8)+ itemY - offsetY+ GraphicsFacade.getFontHeight(), 0);
					}else {
						// A label that fits is drawn on one line, half a font line down.
						GraphicsFacade.drawString(vipFuncLabels[idx], vipPanelRect[0] + 5,
							vipPanelRect[1]	+ TipDialog.getFrameHeight(8)	+ itemY - offsetY + GraphicsFacade.getFontHeight() / 2, 0);
					}

					// Finds the feature's state slot; this also overwrites the static
					// currentItemIndex for every row.
					currentItemIndex = indexOfItem(
							(short) vipItemTypes[i],
							itemIds);

					// Rows without a state slot draw no effect.
					if (currentItemIndex >= 0) {
						if (itemStates[currentItemIndex] == 1) {
							// 已开启的功能显示特效
							String key = "vipItemOpen_showEffect" + i;
							// The effect is loaded under a per-row key, and its position is set
							// again each frame so it follows scrolling.
							ResHub.loadRes(
											key,
											8111,	vipPanelRect[0] + vipPanelRect[2]
													- ResHub.getImageWidth(8111, 0) + 35,
											vipPanelRect[1] + TipDialog.getFrameHeight(8)/2
													+ itemY - offsetY + GraphicsFacade.getFontHeight() + 9, false);

							// Sets the effect's animation action before update and draw.
							ResHub.setAction(key, 0, -1);

							ResHub.setPosition(	key,	vipPanelRect[0] + vipPanelRect[2]
													- ResHub.getImageWidth(8111, 0) + 35,
											vipPanelRect[1] + TipDialog.getFrameHeight(8)/2
													+ itemY - offsetY + GraphicsFacade.getFontHeight() + 9);

							// Advances the effect one step, then draws it.
							ResHub.update(key);
							ResHub.draw(key, 0);
						}
					}
				}
			}
		}

		// Puts back the clip saved before the list.
		GraphicsFacade.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);

	}

	static void layoutFuncDesc() {
		// {x, y, w, h} of the viewport: the tab area inset 5 px and pushed below the tab strip.
		curNextDescRect = new short[] {(short) (vipPanelRect[0] + 5), (short) (vipPanelRect[1] + TipDialog.getFrameHeight(8)),(short) (vipPanelRect[2] - 10),	(short) (vipPanelRect[3] - TipDialog.getFrameHeight(8) - 5) };
		GaugeRegistry.remove("Vip_CurNext_FuncDesc_Infopanel");
		GaugeRegistry.register("Vip_CurNext_FuncDesc_Infopanel",curNextDescRect);
		// Starts with three font lines for the level headings, then adds each description's
		// wrapped height.
		int offsetY = GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2;
		
		// The current level's lines, measured at the viewport width.
		for (int i = 0; i < vipCurrentDescs.length; i++) {
			offsetY += TipDialog.measureWrappedHeight(vipCurrentDescs[i],curNextDescRect[2]);
		}

		for (int i = 0; i < vipNextDescs.length; i++) {
			offsetY += TipDialog.measureWrappedHeight(vipNextDescs[i],curNextDescRect[2]);
		}
		// The total height sets how far the gauge can scroll.
		GaugeRegistry.setRange("Vip_CurNext_FuncDesc_Infopanel",curNextDescRect[2],offsetY);

	}

	/**
	 * Scrolls the description tab for one frame; any scroll away from the top takes focus off the
	 * recharge button and the close icon. It returns -1.
	 */
	static int updateFuncDesc() {
		
		int retVal = -1;
		// Lets the gauge take input before its offset is read.
		GaugeRegistry.handleInput("Vip_CurNext_FuncDesc_Infopanel", 3);
		// Index 5 of the gauge values is the scroll offset; above 0 means scrolled down.
		if(GaugeRegistry.getValues("Vip_CurNext_FuncDesc_Infopanel")[5]>0){
			suppressClick = false;
			cursorActive = false;
		}
		
		return retVal;
	}

	/**
	 * Draws the description tab: the scroll bar, then the current level heading and lines, then
	 * the next level heading and lines, each placed where the previous text ended.
	 */
	static void drawFuncDesc() {
		// The scroll bar sits 5 px inside the tab area's right edge.
		GaugeRegistry.draw("Vip_CurNext_FuncDesc_Infopanel",
				vipPanelRect[0] + vipPanelRect[2]
						- 5,
				(vipPanelRect[1] + TipDialog.getFrameHeight(8)),
				(vipPanelRect[3] - TipDialog.getFrameHeight(8) - 5));
		// Index 5 is the scroll offset, the same slot updateFuncDesc checks.
		final short[] wData = GaugeRegistry.getValues("Vip_CurNext_FuncDesc_Infopanel");
		final int offsetY = wData[5];

		// The text moves up by the scroll offset, and the viewport clips it.
		int top = curNextDescRect[1] + 2 - offsetY;
		
		// Headings get their own color; resetDrawColor sets the body text color again after each
		// heading.
		GraphicsFacade.setColor(3328089);
		// Level 0 gets the ordinary-member label, and other levels a bracketed VIP label. The
		// returned y is where the next text begins.
		int y = GraphicsFacade.drawWrappedTextEndY(vipLevelValue == 0 ? TextRes.get(2339,"di_普通会员", (String[][]) null) : "【VIP" + vipLevelValue + "】",	curNextDescRect[0],	top, curNextDescRect[0],curNextDescRect[1], curNextDescRect[2],curNextDescRect[3]);

		resetDrawColor();
		for (int i = 0; i < vipCurrentDescs.length; i++) {
			y = GraphicsFacade.drawWrappedTextEndY(vipCurrentDescs[i], curNextDescRect[0],y, curNextDescRect[0],curNextDescRect[1], curNextDescRect[2],curNextDescRect[3]);
		}

		// With no next level the second section is not drawn.
		if (vipNextLevel != -1) {
			GraphicsFacade.setColor(3328089);
			// The next level is shown as the current level + 1.
			y = GraphicsFacade.drawWrappedTextEndY("【VIP" + (vipLevelValue + 1) + "】",

					curNextDescRect[0], y, curNextDescRect[0], curNextDescRect[1],
					curNextDescRect[2], curNextDescRect[3]);

			resetDrawColor();
			for (int i = 0; i < vipNextDescs.length; i++) {
				y= GraphicsFacade.drawWrappedTextEndY(vipNextDescs[i], curNextDescRect[0], y, curNextDescRect[0],curNextDescRect[1], curNextDescRect[2],curNextDescRect[3]);
			}
		}
	}

	/**
	 * Runs the menu for one frame: it handles the close icon press, a recharge button release, tab
	 * changes, and focus moves between the recharge button, the close icon and the list. Then it
	 * runs the active tab. It returns 0 when key 65536 is pressed while focus is on the close
	 * icon, and -1 otherwise.
	 */
	static int updateVipMenu() {

		int retVal = 0;

		// A press on the close icon is consumed, and nothing else runs this frame.
		if (ViewBridge.pressKey(1, panelRect[0],
				panelRect[1], panelRect[2],
				panelRect[3])) {
			ViewBridge.resetInput();

		} else {

			// A release on the recharge button opens the recharge screen.
			if (ViewBridge.releaseKey(1,rechargeButtonRect[0],rechargeButtonRect[1],rechargeButtonRect[2],rechargeButtonRect[3])) {
				panelState = STATE_RECHARGE;
				Recharge.init();
				ViewBridge.resetInput();
			}

			// The tab widget takes input first, so a tab change takes effect before the content is
			// updated.
			WidgetManager.update(LABEL_MENU_KEY, 3);
			int resp = WidgetManager.getSelected(LABEL_MENU_KEY);

			// The content is rebuilt only when the selected tab changes, and focus goes back to
			// the content.
			if (resp != vipMenuTab) {

				// Tab 0 rebuilds the function list and tab 1 the description gauge.
				vipMenuTab = (byte) resp;

				// A changed tab loses its scroll position, since its layout is rebuilt.
				if (vipMenuTab == 0) {
					initVipFuncList();
				} else if (vipMenuTab == 1) {
					layoutFuncDesc();
				}
				suppressClick = false;
				cursorActive = false;
			}

			// 充值按钮获得焦点
			if (suppressClick) {

				// With focus on recharge, key 65536 opens the recharge screen, key 1 moves focus
				// up to the close icon and key 2 moves it back to the list.
				if (ViewBridge.isKeyPressed( 65536)) {
					panelState = STATE_RECHARGE;
					Recharge.init();
					ViewBridge.resetInput();
					suppressClick = false;
					cursorActive = false;
				} else if (ViewBridge.isKeyPressed( 1)) {
					cursorActive = true;
					suppressClick = false;
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed( 2)) {
					suppressClick = false;
					cursorActive = false;
					ViewBridge.resetInput();
				}

			} else if (cursorActive) {

				// With focus on the close icon, key 65536 returns 0 at once; key 2 moves focus
				// down to the recharge button.
				if (ViewBridge.isKeyPressed(65536)) {
					ViewBridge.resetInput();
					return retVal;

				} else if (ViewBridge.isKeyPressed(2)) {
					// Focus moves down to the recharge button.
					cursorActive = false;
					suppressClick = true;
					ViewBridge.resetInput();
				} else if (ViewBridge.isKeyPressed(1)) {
					ViewBridge.resetInput();
				}
			}

			// From the list, key 1 on the first row moves focus to the recharge button.
			if (vipMenuTab == 0) {
				// MenuManager's cursor mirrors the list selection, which updateFuncList copies
				// over each frame.
				if (MenuManager.getCursor(COMMAND_KEY) == 0 && ViewBridge.isKeyPressed(1)) {

					// Focus moves to the recharge button.
					suppressClick = true;
				}

				// Its -1 is stored but not returned; the method returns -1 right after.
				retVal = updateFuncList();
			} else if (vipMenuTab == 1) {
				// On the description tab, key 1 while at the top moves focus to the recharge
				// button.
				if (GaugeRegistry.getValues("Vip_CurNext_FuncDesc_Infopanel")[5] == 0
						&& ViewBridge.isKeyPressed(1)) {
					suppressClick = true;
				}

				retVal = updateFuncDesc();
			}

			// Every path through the else branch ends here or at the early return above.
			return -1;

		}

		return retVal;
	}

	/**
	 * Draws the menu: the title, the body, the close icon, the header line with the level, the
	 * wrapped upgrade hint, the recharge button with its focus outline, the tab widget and the
	 * active tab's content.
	 */
	static void drawVipMenu() {

		resetDrawColor();
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 7995, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9),TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));

		ResHub
				.drawRes(1937, (short) panelRect[0],
						(short) panelRect[1], 0);

		if (cursorActive) {
			TipDialog.drawPanel9(3, panelRect[0] - 3,
					panelRect[1] + 2,
					panelRect[2] + 3,
					panelRect[3] + 5);
		}

		// Level 0 shows the ordinary-member label; higher levels show the number and a suffix.
		if(vipLevelValue ==0){
			GraphicsFacade.drawString(TextRes.get(2340,"di_当前VIP级别", (String[][]) null)+TextRes.get(2339,"di_普通会员", (String[][]) null), TipDialog.layoutX + 10,	TipDialog.layoutY + TipDialog.getFrameHeight(9) + 5, 0);
		}else{
			GraphicsFacade.drawString(TextRes.get(2340,"di_当前VIP级别", (String[][]) null) + vipLevelValue + TextRes.get(1586,"di_级", (String[][]) null), TipDialog.layoutX + 10,	TipDialog.layoutY + TipDialog.getFrameHeight(9) + 5, 0);
		}
		// Wraps at the width layoutVipPanel measured, which leaves room for the recharge button.
		GraphicsFacade.drawWrappedTextEndY(vipLevelText, TipDialog.layoutX + 10, TipDialog.layoutY + TipDialog.getFrameHeight(9)+ 5 + GraphicsFacade.getFontHeight(), TipDialog.layoutX + 10, TipDialog.layoutY + TipDialog.getFrameHeight(9)+ 5 + GraphicsFacade.getFontHeight(), TipDialog.layoutWidth - 20 - 40 - GAP * 2, TipDialog.layoutHeight);
		
		// The recharge button is drawn at the rect layoutVipPanel computed.
		TipDialog.drawCenteredIcon(rechargeButtonRect[0], rechargeButtonRect[1], 8, rechargeButtonRect[2],2557, false);
		// suppressClick marks focus on the recharge button.
		if (suppressClick) {// 边框状态
			TipDialog.drawPanel9(3, rechargeButtonRect[0] - 3,
					rechargeButtonRect[1] - 3,
					rechargeButtonRect[2] + 6,
					rechargeButtonRect[3] + 6);
		}

		// Tabs go over the body and under the tab content.
		WidgetManager.draw(LABEL_MENU_KEY);

		if (vipMenuTab == 0) {
			drawFuncList();
		} else if (vipMenuTab == 1) {
			drawFuncDesc();
		}

	}
	
	/**
	 * Builds the one-key loyalty page: the coin button at the bottom left, the gold button
	 * centered and return at the bottom right. It resets focus, the view and
	 * pendingPurchaseResult.
	 */
	static void initOneAddHonest() {

		String[] keys = { "oneadd_coin", "oneadd_gold", "oneadd_return" };

		MenuManager.removeList("oneaddhonest", true);
		MenuManager.addList("oneaddhonest");

		// The two purchase buttons use itemWidth, while return uses buttonWidth.
		TextItemStore.addTextItem(keys[0], itemWidth, rowHeight);
		MenuManager.addPositionedLine("oneaddhonest", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - rowHeight - LAYOUT_MARGIN_A / 2);

		// Centered across the panel: x = layoutX + (layoutWidth - itemWidth) / 2.
		TextItemStore.addTextItem(keys[1], itemWidth, rowHeight);
		MenuManager.addPositionedLine("oneaddhonest", keys[1], TipDialog.layoutX
				+ (TipDialog.layoutWidth - itemWidth) / 2, TipDialog.layoutY
				+ TipDialog.layoutHeight - rowHeight - LAYOUT_MARGIN_A / 2);

		// Return mirrors the left button from the right edge.
		TextItemStore.addTextItem(keys[2], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("oneaddhonest", keys[2],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - LAYOUT_MARGIN_A / 2));
		
		// 恢复默认菜单状态
		cursorActive = false;
		menuSubState = 0;
		// Clears any purchase outcome left from an earlier visit.
		pendingPurchaseResult = 0;
	}

	/**
	 * Returns 0 only from oneadd_return, otherwise -1. The coin and gold buttons compare
	 * Role.getCoin() with coinCost and AccountSettings.getLastSyncTime() with goldCost before sending, and record the
	 * outcome in pendingPurchaseResult.
	 */
	static int updateOneAddHonest() {

		// Returned only by the return button.
		int retVal = 0;

		// With focus on the icon, key 1 drops it onto the last button when the cursor is on the
		// first, and key 2 onto the first when the cursor is on the last.
		if (cursorActive) {
			// Clears focus; the cursor moves only if it was on the first button.
			if (ViewBridge.isKeyPressed(1)) {
				ViewBridge.resetInput();
				cursorActive = false;
				// Wraps the cursor from the first button to the last, so focus lands at the far
				// end.
				if (MenuManager.getCursor("oneaddhonest") == 0) {
					MenuManager.setCursor("oneaddhonest",
							MenuManager.findFreeLine("oneaddhonest") - 1);
				}
			} else if (ViewBridge.isKeyPressed(2)) {
				ViewBridge.resetInput();
				cursorActive = false;
				if (MenuManager.getCursor("oneaddhonest") == MenuManager.findFreeLine("oneaddhonest") - 1) {
					MenuManager.setCursor("oneaddhonest", 0);
				}
			}
		} else {
			// With focus on the page, key 2 on the last button or key 1 on the first moves focus
			// up to the icon.
			byte sel = ((byte) MenuManager.getCursor("oneaddhonest"));

			// Returning at once keeps the same frame from also polling a button.
			if (sel == MenuManager.findFreeLine("oneaddhonest") - 1) {
				if (ViewBridge.isKeyPressed(2)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}
			} else if (sel == 0) {
				if (ViewBridge.isKeyPressed(1)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			}

		}

		// A trailing "2" on the polled name marks the activated button.
		String nameCommand = MenuManager.pollLine("oneaddhonest", 3);

		String[] keys = { "oneadd_coin", "oneadd_gold", "oneadd_return" };

		// An activation moves focus back onto the buttons.
		if (nameCommand.endsWith("2")) {
			
			cursorActive = false;

			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);

			// Matches the name to a button by its position in keys: 0 coin, 1 gold, 2 return.
			for (int i = 0; i < keys.length; i++) {

				if (nameCommand.equals(keys[i])) {
					// Coin purchase, if the player has at least coinCost coins.
					if (i == 0) {
						// 铜钱购买
						if (Role.getCoin() >= coinCost) {
							
							// Sends the purchase with 0 as the last argument, where the gold
							// button uses 1.
							FamousGeneralPanel.buyLoyalty(0L, 2, 0, 0);
							TipDialog.showWaiting(TextRes.get(1200,
									"di_联网增加忠诚", (String[][]) null));
							// 1 records that a purchase was sent.
							pendingPurchaseResult = 1;
						} else {
							TipDialog.showConfirm(TextRes.get(2341,
									"di_铜钱不足", (String[][]) null));
							// 2 records a coin shortfall; the tip says so.
							pendingPurchaseResult = 2;

						}

					} else if (i == 1) {
						// 黄金购买
						if (AccountSettings.getLastSyncTime() >= goldCost) {
							// Gold purchase; goldCost is compared with
							// AccountSettings.getLastSyncTime().
							FamousGeneralPanel.buyLoyalty(0L, 2, 0, 1);
							TipDialog.showWaiting(TextRes.get(1200,
									"di_联网增加忠诚", (String[][]) null));
							 pendingPurchaseResult = 1;
						} else {
							// 黄金不足, 询问是否前往充值
							TipDialog.setTipOpen(true);
							// Asks whether to go and recharge; updateVipPanel opens recharge when
							// the answer is 0.
							TipDialog.showPrompt(TextRes
									.get(2342,
											"di_黄金不足是否前往充值", (String[][]) null), 0);
							// 3 tells updateVipPanel that this prompt is the gold-short one.
							pendingPurchaseResult = 3;
						}
					} else if (i == 2) {
						// Return hands 0 back, and updateVipPanel goes to the menu.
						ViewBridge.resetInput();
						return retVal;
					}
				}
			}
		}

		// Every other path returns -1.
		return -1;
	}

	/**
	 * Draws the one-key loyalty page: the title, the close icon, three buttons with focus, and the
	 * server's message text.
	 */
	static void drawOneAddHonest() {

		resetDrawColor();
		String[] keys = { "oneadd_coin", "oneadd_gold", "oneadd_return" };

		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[0], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY
				+ TipDialog.getFrameHeight(9),TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));

		ResHub
				.drawRes(1937, (short) panelRect[0],
						(short) panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,
					panelRect[1] + 2,
					panelRect[2] + 3,
					panelRect[3] + 5);
		}
		// Focus is drawn only for the button under the cursor, and only while the icon does not
		// hold focus.
		TipDialog.drawCenteredIcon(MenuManager.getLineX("oneaddhonest",
				keys[0]), MenuManager.getLineY("oneaddhonest", keys[0]), 6,
				itemWidth, 8081, cursorActive
						|| (MenuManager.getCursor("oneaddhonest") != 0));
		TipDialog.drawCenteredIcon(MenuManager.getLineX("oneaddhonest",
				keys[1]), MenuManager.getLineY("oneaddhonest", keys[1]), 6,
				itemWidth, 8079, cursorActive
						|| (MenuManager.getCursor("oneaddhonest") != 1));
		TipDialog.drawCenteredIcon(MenuManager.getLineX("oneaddhonest",
				keys[2]), MenuManager.getLineY("oneaddhonest", keys[2]), 6,
				buttonWidth, 2547, cursorActive
						|| (MenuManager.getCursor("oneaddhonest") != 2));
		
		// The message wraps from just under the title across the body.
		GraphicsFacade.drawWrappedTextEndY(messageText,	TipDialog.layoutX + 5,TipDialog.layoutY + TipDialog.getFrameHeight(9)+ 5,TipDialog.layoutX + 5,TipDialog.layoutY + TipDialog.getFrameHeight(9)+ 5, TipDialog.layoutWidth - 10,TipDialog.layoutHeight - TipDialog.getFrameHeight(9) - 10);

	}

	/**
	 * Builds the one-key collection page: confirm at the bottom left and cancel at the bottom
	 * right. It resets focus and the view.
	 */
	static void initOneAddCollect() {

		String[] keys = { "oneaddcollect_sure", "oneaddcollect_cancle" };

		MenuManager.removeList("oneaddcollect", true);
		MenuManager.addList("oneaddcollect");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("oneaddcollect", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - rowHeight - LAYOUT_MARGIN_A / 2);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("oneaddcollect", keys[1],
				TipDialog.layoutX + TipDialog.layoutWidth - buttonWidth - LAYOUT_MARGIN_C / 2,
				(TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - LAYOUT_MARGIN_A / 2));
		// 恢复默认菜单状态
		cursorActive = false;
		menuSubState = 0;
	}

	/**
	 * Handles one frame of the collection page. Focus wraps through the icon as on the loyalty
	 * page. Confirm sends the collection request, and cancel returns 0 to go back to the menu.
	 */
	static int updateOneAddCollect() {

		int retVal = 0;

		if (cursorActive) {
			if (ViewBridge.isKeyPressed(1)) {
				ViewBridge.resetInput();
				cursorActive = false;
				if (MenuManager.getCursor("oneaddcollect") == 0) {
					MenuManager.setCursor("oneaddcollect",
							MenuManager.findFreeLine("oneaddcollect") - 1);
				}
			} else if (ViewBridge.isKeyPressed(2)) {
				ViewBridge.resetInput();
				cursorActive = false;
				if (MenuManager.getCursor("oneaddcollect") == MenuManager.findFreeLine("oneaddcollect") - 1) {
					MenuManager.setCursor("oneaddcollect", 0);
				}
			}
		} else {
			byte sel = ((byte) MenuManager.getCursor("oneaddcollect"));

			if (sel == MenuManager.findFreeLine("oneaddcollect") - 1) {
				if (ViewBridge.isKeyPressed(2)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}
			} else if (sel == 0) {
				if (ViewBridge.isKeyPressed(1)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			}

		}

		// A trailing "2" on the polled name marks activation.
		String nameCommand = MenuManager.pollLine("oneaddcollect", 3);

		String[] keys = { "oneaddcollect_sure", "oneaddcollect_cancle" };

		if (nameCommand.endsWith("2")) {
			cursorActive = false;
			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			// Confirm shows a waiting tip, then sends the collection request for all cities.
			if (nameCommand.equals(keys[0])) {
				// 确定一键完成自己所有城池的征收
				TipDialog.showWaiting(TextRes
								.get(53, "di_联网数据请求", (String[][]) null));
				// The arguments are a zero id, an empty string and mode 1; CityMenu builds the
				// packet.
				CityMenu.sendCityCollection(0L, "", (byte) 1);// 征收

			} else if (nameCommand.equals(keys[1])) {
				// 返回
				ViewBridge.resetInput();
				// 0 sends updateVipPanel back to the menu.
				return retVal;
			}
		}

		return -1;
	}

	/**
	 * Draws the collection page: the title, the close icon, the two buttons and the confirm text.
	 */
	static void drawOneAddCollect() {

		resetDrawColor();
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[1], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9),
				TipDialog.layoutWidth, TipDialog.layoutHeight
						- TipDialog.getFrameHeight(9));

		ResHub
				.drawRes(1937, (short) panelRect[0],
						(short) panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,
					panelRect[1] + 2,
					panelRect[2] + 3,
					panelRect[3] + 5);
		}

		String[] keys = { "oneaddcollect_sure", "oneaddcollect_cancle" };

		TipDialog.drawCenteredIcon(MenuManager.getLineX("oneaddcollect",
				keys[0]), MenuManager.getLineY("oneaddcollect", keys[0]), 6,
				buttonWidth, 2570, cursorActive
						|| (MenuManager.getCursor("oneaddcollect") != 0));
		TipDialog.drawCenteredIcon(MenuManager.getLineX("oneaddcollect",
				keys[1]), MenuManager.getLineY("oneaddcollect", keys[1]), 6,
				buttonWidth, 2569, cursorActive
						|| (MenuManager.getCursor("oneaddcollect") != 1));
		// The confirm text wraps across the body under the title.
		GraphicsFacade.drawWrappedTextEndY(oneKeyCollectText,TipDialog.layoutX + 5,TipDialog.layoutY + TipDialog.getFrameHeight(9)
						+ 5, TipDialog.layoutX + 5, TipDialog.layoutY
						+ TipDialog.getFrameHeight(9) + 5,
				TipDialog.layoutWidth - 10, TipDialog.layoutHeight
						- TipDialog.getFrameHeight(9) - 10);

	}

	/**
	 * Builds the auto power page's three lines: toggle, record, and the threshold field placed
	 * after the hint text. It resets focus and the view.
	 */
	static void initAutoAddPower() {

		String[] keys = { "autoap_open", "autoap_record", "autoap_input" };
		// {x, y, w, h}: right after autoAddPowerHint on the first body line, three characters wide
		// and one font line high.
		autoAddPowerRect = new short[]{(short) (TipDialog.layoutX+ 5 + GraphicsFacade.stringWidth(autoAddPowerHint)),(short) (TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)+ 10), (short) GraphicsFacade.stringWidth("三个字"), (short)GraphicsFacade.getFontHeight()};
		MenuManager.removeList("autoaddpower", true);
		MenuManager.addList("autoaddpower");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaddpower", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaddpower", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight));

		// The field's line is registered with the field's size, so it can take focus and be
		// activated.
		TextItemStore.addTextItem(keys[2], autoAddPowerRect[2], autoAddPowerRect[3]);
		MenuManager.addPositionedLine("autoaddpower", keys[2], autoAddPowerRect[0],autoAddPowerRect[1]);
		
		// The page opens with focus on its controls and on its main view.
		cursorActive = false;
		menuSubState = 0;
	}

	/**
	 * Handles one frame of the auto power page (feature 5). It moves focus and applies the toggle,
	 * the log request or the field, opening a text view for the field. Then it polls that view and
	 * clamps a new value into 20 to 100.
	 */
	static int updateAutoAddPower() {
		int retVal = -1;
		// With focus on the icon, key 1 drops it onto the record button and key 2 onto the field.
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(1)) {
				MenuManager.setCursor("autoaddpower", 1);
				ViewBridge.resetInput();
				cursorActive = false;

			} else if (ViewBridge.isKeyPressed(2)) {
				MenuManager.setCursor("autoaddpower", 2);
				ViewBridge.resetInput();
				cursorActive = false;

			}
		} else {
			// Key 2 from the record button or key 1 from the field moves focus up to the icon,
			// returning at once.
			byte sel = ((byte) MenuManager.getCursor("autoaddpower"));

			if (sel == 1) {
				if (ViewBridge.isKeyPressed(2)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			}
		}

		String[] keys = { "autoap_open", "autoap_record", "autoap_input" };
		String nameCommand = MenuManager.pollLine("autoaddpower", 3);
		// Refreshed every frame for drawAutoAddPower.
		currentItemIndex = indexOfItem((short) 5, itemIds);
		if (nameCommand.endsWith("2")) {
			cursorActive = false;

			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// The literals 0 and 1 are the FLAG_OFF and FLAG_ON values.
				if (itemStates[currentItemIndex] == 1) {
					sendVipItemSwitch((short) 5, 0);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 5, 1);
				}

			} else if (nameCommand.equals(keys[1])) {
				sendItemRecordRequest((short) 5);
				TipDialog.showWaiting(TextRes.get(2326, "di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes.get(2346,"di_请先中止再修改", (String[][]) null));
					return -1;
				}
				// Opens a text entry view seeded with the current threshold; the entry is read
				// below in later frames.
				ViewBridge.showView("autoaddpower_inputtext",
						TextRes.get(2347, "di_自动加体", (String[][]) null),
						autoAddPowerValue + "", 0, 1, 3, 1, false);
				ViewBridge.resetInput();

			}

		}

		// Polled every frame; empty or non-numeric text is ignored.
		String inputComand = ViewBridge.getViewText("autoaddpower_inputtext");
		if (!inputComand.equals("")
				&& ScreenInfo.isNumeric(inputComand)) {
			// Parsed with the same ScreenInfo helpers as the capitulate field.
			int stepValue = ScreenInfo.parseInt(inputComand);
			// Only a value different from the stored one is applied, and only then is the view
			// closed.
			if (autoAddPowerValue != stepValue) {
				// Clamped to 20 to 100. For example, 10 becomes 20, 150 becomes 100 and 60 stays
				// 60.
				if (stepValue < 20) {
					autoAddPowerValue = 20;
				} else if (stepValue > 100) {
					autoAddPowerValue = 100;
				} else {
					autoAddPowerValue = stepValue;
				}
				ViewBridge.removeView("autoaddpower_inputtext");
				ViewBridge.resetInput();
			}

		}
		return retVal;
	}

	/**
	 * Draws the auto power page: the title, the close icon, the toggle and record buttons, the
	 * hint, the field with the threshold, the trailing text and the field's focus outline.
	 */
	static void drawAutoAddPower() {

		resetDrawColor();
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, panelBgIds[2], false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9),
				TipDialog.layoutWidth, TipDialog.layoutHeight
						- TipDialog.getFrameHeight(9));

		ResHub
				.drawRes(1937, (short) panelRect[0],
						(short) panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,
					panelRect[1] + 2,
					panelRect[2] + 3,
					panelRect[3] + 5);
		}

		String[] keys = { "autoap_open", "autoap_record", "autoap_input" };
		byte sel = MenuManager.getCursor("autoaddpower");

		// 启动、停止根据实际状态显示        
		if (itemStates[currentItemIndex] == 0) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autoaddpower", keys[0]), MenuManager.getLineY("autoaddpower", keys[0]), 6, buttonWidth, 2566, cursorActive|| (sel != 0));
		} else if (itemStates[currentItemIndex] == 1) {
			TipDialog.drawCenteredIcon(MenuManager.getLineX("autoaddpower", keys[0]), MenuManager.getLineY("autoaddpower", keys[0]),6, buttonWidth, 8082,cursorActive || (sel != 0));
		}
		TipDialog.drawCenteredIcon(MenuManager.getLineX("autoaddpower", keys[1]), MenuManager.getLineY("autoaddpower", keys[1]),6, buttonWidth, 8080, cursorActive|| (sel != 1));

		// The hint sits 10 px under the title, and autoAddPowerRect starts right after it.
		GraphicsFacade.drawString(autoAddPowerHint, TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)+ 10,0);
		
		// Shows the stored threshold, so a clamped value shows up at once.
		TipDialog.drawInputField(autoAddPowerRect[0],autoAddPowerRect[1],
				autoAddPowerRect[2],
				autoAddPowerRect[3],
				autoAddPowerValue + "", false);
		resetDrawColor();
		// The trailing text starts at the field's right edge on the same line.
		GraphicsFacade.drawWrappedTextEndY(autoAddPowerTip,
				(autoAddPowerRect[0] + autoAddPowerRect[2]),
				TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B) + 10,
				TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.getFrameHeight(9),
				TipDialog.layoutWidth - 10,
				(TipDialog.layoutHeight - TipDialog.getFrameHeight(9) - 20));
		// The field is outlined only when it has the cursor and the icon does not hold focus.
		if (cursorActive == false && sel == 2) {
			TipDialog.drawPanel9(3, autoAddPowerRect[0] - 5, autoAddPowerRect[1]- 5, autoAddPowerRect[2] + 10, autoAddPowerRect[3] + 10);
		}
	}

	/**
	 * Prepares the log view: the lines' total wrapped height becomes the scroll range of a new
	 * gauge region over the body, and focus goes back to the page.
	 */
	static void initVipRecord() {
		int offsetY = 0;

		// Each line is measured at the width drawVipRecord wraps it to.
		for (int i = 0; i < vipRecordLines.length; i++) {
			offsetY += TipDialog.measureWrappedHeight(vipRecordLines[i],
					(TipDialog.layoutWidth - 10 - 5));
		}

		// Clears the gauge registry before the log region is added.
		GaugeRegistry.reset();
		// The region starts 5 px under the title, 5 px in from the left.
		GaugeRegistry.addRegion(("VIP_Record" + "_Msg"),
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2,
				TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B) + 5,
				(TipDialog.layoutWidth - 10 - 5),
				(TipDialog.layoutHeight - TipDialog.getFrameHeight(9) - 10));
		// The content height from above sets how far the log can scroll.
		GaugeRegistry.setRange(("VIP_Record" + "_Msg"),
				(TipDialog.layoutWidth - 10 - 5), offsetY);

		cursorActive = false;
	}

	/**
	 * Handles one frame of the log view. At the top, key 1 gives focus to the close icon and key 2
	 * takes it away. Scrolling down takes focus away, and the close icon in updateVipPanel leaves
	 * the view.
	 */
	static int updateVipRecord() {
		// Focus moves to the icon only while the log is scrolled to its top.
		if (GaugeRegistry.getValues(("VIP_Record" + "_Msg"))[5] == 0) {
			if (ViewBridge.isKeyPressed( 1)) {
				cursorActive = true;
				ViewBridge.resetInput();
			}

			else if (ViewBridge.isKeyPressed(2)) {
				cursorActive = false;
			}
		}
		// The gauge scrolls after the focus check, so the focus keys are tested at the old offset.
		GaugeRegistry.handleInput(("VIP_Record" + "_Msg"), 3);
		// Any scroll away from the top takes focus off the icon.
		if(GaugeRegistry.getValues(("VIP_Record" + "_Msg"))[5]>0){
			cursorActive = false;
		}

		// -1 keeps the view open; leaving it goes through the close icon.
		return -1;
	}

	/**
	 * Draws the log view: a title, the body, the close icon, the scroll bar, then the lines moved
	 * up by the scroll offset and clipped to the region.
	 */
	static void drawVipRecord() {

		resetDrawColor();
		int titleHeight = TipDialog.getFrameHeight(LAYOUT_MARGIN_B);
		
		// The title image here is the same one the record buttons use.
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 8080, false);
			TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + titleHeight,
					TipDialog.layoutWidth, TipDialog.layoutHeight
							- TipDialog.getFrameHeight(9));

		ResHub
				.drawRes(1937, (short) panelRect[0],
						(short) panelRect[1], 0);

		if (cursorActive) {// 边框状态
			TipDialog.drawPanel9(3, panelRect[0] - 3,
					panelRect[1] + 2,
					panelRect[2] + 3,
					panelRect[3] + 5);
		}

		// The scroll bar sits 10 px inside the panel's right edge and spans the body under the
		// title.
		GaugeRegistry.draw(("VIP_Record" + "_Msg"),
				(TipDialog.layoutX
						+ TipDialog.layoutWidth - 10),
				(TipDialog.layoutY
						+ titleHeight + 5),
				(TipDialog.layoutHeight
						- titleHeight - 10));

		// The top of the text; the lines are clipped from here down.
		final int top = TipDialog.layoutY
				+ titleHeight + 5;
		final int offsetY = GaugeRegistry.getValues(("VIP_Record" + "_Msg"))[5];
		// Index 5 is the scroll offset; the first line starts that far above the top.
		int y = top - offsetY;

		// Each line starts where the previous one ended.
		for (int i = 0; i < vipRecordLines.length; i++) {
			y = GraphicsFacade.drawWrappedTextEndY(vipRecordLines[i],
					TipDialog.layoutX + 5, y,
					TipDialog.layoutX + 5, top,
					(TipDialog.layoutWidth - 10 - 5),
					(TipDialog.layoutHeight - titleHeight - 10));
		}

	}

	/**
	 * Builds the auto building page's five lines: toggle, record, the building chooser box and two
	 * sort radios. They use the same placement rules as initAutoTechPanel.
	 */
	static void initAutoAffairs() {

		String[] keys = { "autoaffair_open", "autoaffair_record",
				"autoaffair_choosebuild", "autoaffair_low_first",
				"autoaffair_high_first" };

		MenuManager.removeList("autoaffairs", true);
		MenuManager.addList("autoaffairs");

		TextItemStore.addTextItem(keys[0], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaffairs", keys[0],
				TipDialog.layoutX + LAYOUT_MARGIN_C / 2, TipDialog.layoutY
						+ TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight);

		TextItemStore.addTextItem(keys[1], buttonWidth, rowHeight);
		MenuManager.addPositionedLine("autoaffairs", keys[1],
				(TipDialog.layoutX + TipDialog.layoutWidth - LAYOUT_MARGIN_C / 2 - buttonWidth),
				(TipDialog.layoutY + TipDialog.layoutHeight - LAYOUT_MARGIN_A / 2 - rowHeight));

		// The chooser box uses itemWidth, like the grid buttons in layoutBuildButtons.
		TextItemStore.addTextItem(keys[2], itemWidth, rowHeight);
		int choosebuild_x, choosebuild_y;
		// The box goes on its own line under the wrapped label when the label leaves less than
		// itemWidth of the row.
		if (GraphicsFacade.stringWidth(autoAffairsChooseText) > (TipDialog.layoutWidth - 10 - itemWidth)) {
			choosebuild_x = (TipDialog.layoutWidth - itemWidth) / 2;
			choosebuild_y = TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B)
					+ 15 + TipDialog.measureWrappedHeight(autoAffairsChooseText, TipDialog.layoutWidth - 10);
		} else {
			choosebuild_x = TipDialog.layoutX + LAYOUT_MARGIN_C / 2
					+ GraphicsFacade
					.stringWidth(autoAffairsChooseText);
			choosebuild_y = TipDialog.layoutY + TipDialog.getFrameHeight(LAYOUT_MARGIN_B) + 15;
		}
		MenuManager.addPositionedLine("autoaffairs", keys[2], choosebuild_x,
				choosebuild_y);

		int x = TipDialog.layoutX + 10;
		// The radios go under the box, 5 px, and the wrapped order label.
		int y = choosebuild_y + TipDialog.getFrameHeight(6) + 5 + TipDialog.measureWrappedHeight(autoAffairsOrderText, TipDialog.layoutWidth - 10) ;
		// {x, y, w, h}: the box image width + the label width + 5, by the box image height.
		autoAffairsRect = new short[] {
				(short) x,
				(short) y,
				(short) (ResHub.getImageWidth(1656, 0) + GraphicsFacade.stringWidth("优先低等级建筑") + 5),
				(short) (ResHub.getImageHeight(1656, 0)) };
		TextItemStore.addTextItem(keys[3], autoAffairsRect[2], autoAffairsRect[3]);
		MenuManager.addPositionedLine("autoaffairs", keys[3], autoAffairsRect[0],autoAffairsRect[1]);

		TextItemStore.addTextItem(keys[4], autoAffairsRect[2], autoAffairsRect[3]);
		MenuManager.addPositionedLine("autoaffairs", keys[4], autoAffairsRect[0],autoAffairsRect[1]+ 5 + ResHub.getImageHeight(1656, 0));
		
		selectedBuildName = TextRes.get(2350, "di_不需优先", (String[][]) null);

		cursorActive = false;
	}

	/**
	 * Handles one frame of the auto building page (feature 6). It moves focus, then applies the
	 * toggle, the log request, the chooser (menuSubState 3) or the sort radios, and refuses
	 * changes while the feature is on. It returns -1.
	 */
	static int updateAutoAffairs() {

		// With focus on the icon, key 1 drops it onto the record button and key 2 onto the
		// chooser.
		if (cursorActive) {
			if (ViewBridge.isKeyPressed(1)) {
				ViewBridge.resetInput();
				cursorActive = false;
				MenuManager.setCursor("autoaffairs", 1);

			} else if (ViewBridge.isKeyPressed(2)) {
				ViewBridge.resetInput();
				cursorActive = false;
				MenuManager.setCursor("autoaffairs", 2);

			}
		} else {
			// Key 2 from the record button or key 1 from the chooser moves focus up to the icon,
			// returning at once.
			byte sel = ((byte) MenuManager.getCursor("autoaffairs"));

			if (sel == 1) {
				if (ViewBridge.isKeyPressed(2)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			} else if (sel == 2) {
				if (ViewBridge.isKeyPressed(1)) {
					ViewBridge.resetInput();
					cursorActive = true;
					return -1;
				}

			}
		}

		String[] keys = { "autoaffair_open", "autoaffair_record",
				"autoaffair_choosebuild", "autoaffair_low_first",
				"autoaffair_high_first" };
		String nameCommand = MenuManager.pollLine("autoaffairs", 3);
		// Refreshed every frame for drawAutoAffairsPanel.
		currentItemIndex = indexOfItem((short) 6,
				itemIds);
		if (nameCommand.endsWith("2")) {
			cursorActive = false;

			nameCommand = nameCommand.substring(0, nameCommand.length() - 1);
			if (nameCommand.equals(keys[0])) {
				// 启用 / 停止
				if (itemStates[currentItemIndex] == 1) {
					// The literals 0 and 1 are the FLAG_OFF and FLAG_ON values.
					sendVipItemSwitch((short) 6, 0);
				} else if (itemStates[currentItemIndex] == 0) {
					sendVipItemSwitch((short) 6, 1);
				}

			} else if (nameCommand.equals(keys[1])) {
				sendItemRecordRequest((short) 6);

				TipDialog.showWaiting(TextRes.get(2326,
						"di_联网取消息中", (String[][]) null));
			} else if (nameCommand.equals(keys[2])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346,
									"di_请先中止再修改", (String[][]) null));
				} else {
					// Opens the building chooser inside this page and lays out its grid from
					// buildNames.
					menuSubState = 3;
					layoutBuildButtons();
				}
			} else if (nameCommand.equals(keys[3])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346,
									"di_请先中止再修改", (String[][]) null));
				} else {
					affairsSortMode = 0;
				}
			} else if (nameCommand.equals(keys[4])) {
				if (itemStates[currentItemIndex] == 1) {
					TipDialog.showConfirm(TextRes
							.get(2346,
									"di_请先中止再修改", (String[][]) null));
				} else {
					affairsSortMode = 1;
				}
			}

		}

		return -1;
	}

	/**
	 * Sets the default text color. Draw methods call it after frames, boxes or headings may have
	 * changed the color.
	 */
	public static void resetDrawColor() {

		GraphicsFacade.setColor(8321219);
	}

}
