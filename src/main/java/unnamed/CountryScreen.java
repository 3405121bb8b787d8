package unnamed;

public class CountryScreen {
    public static int panelX, panelY, panelWidth, panelHeight;
	static final short OP_BIND_PANEL = 1745;
	public static int screenState;
	static int cellWidth;
	static int cameraY;
	static int buttonGap;
	static int dialogState;
	static int scrollOffset;
	static int selectedRow;
	static int rowCount;
	public static int activityMode;
	static int bannerX;
	static int bannerY;
	static int dirtyFlags;
	static int pageIndex;
	static int pageCount;
	public static int rowGap;
	static boolean autoLogin;
	static final String ACCOUNT_KEY = "account";
	public static final int MODE_NONE = 0;
	public static final int LIST_LIMIT = 20;
	static int chatCount;
	public static final int BUTTON_SIZE = 36;
	static short boxWidth;
	public static final int BUTTON_H = 38;
	static int currentServer;
	static int expTimer;
	static byte charListState;
	static int resourceMode;
	static int expOffset;
	static String resourceKey;
	static String[] expNames;
	static byte[][] expFlags;
	static long expSeed;
	static boolean expReady;
	public static final int BAR_H = 48;
	public static String[] activityNames;
	public static long[] charIds;
	public static String[] charNames;
	public static int[] charIcons;
	public static byte[] charFlags;
	public static String[] charSlots;
	public static String[] charExtras;
	public static final int CMD_58 = 58;
	public static final int CMD_61 = 61;
	static int detailHeight;
	private static final int screenWidth;
	private static final int screenHeight;
	
	static {
		screenWidth = ScreenInfo.getWidth();
		screenHeight = ScreenInfo.getHeight();
	}
	private static final int buttonHeight = TipDialog.getFrameHeight(8);
	static int viewHeight = ScreenInfo.getHeight();
	static int returnButtonWidth = CountryScreen.buttonUnit * 2 + 40;
	static int returnButtonHeight = TipDialog.getFrameHeight(8);
	static final int fontHeight = GraphicsFacade.getFontHeight();

	public static boolean flagB = false;
	static String registListKey = "registList";
	static String registCmdKey = "registCmd";
	public static byte TYPE_NONE = 0;
	static short[] OP_CL_LIST = { 1751, 1748, 1747, 1744, 1767, 1762, };
	static String accountInput = "";
	static String chatLastLine = "";
	static String chatTarget = "";
	static String chatStatus = "";
	
	static String alterPwKey = "alterPW";
	static String alterCmdKey = "alterCmd";
	public static String mapHelpText = TextRes.get(1547, "di_\u8bf4\u660e\u5730\u56fe\u64cd\u4f5c", (String[][]) null);
	static String activityDetailKey = "activityDetail";
	static String detailContent = "";
	static boolean flagA = false;
	
	/**
	 * Returns 1 when the first button is confirmed, otherwise -1. expTimer 0 gives focus to the
	 * scrolling text and 1 gives it to the buttons.
	 */
	static int pollSysDetail()
	{
		int curr = 3;
		int scrollResult = GaugeRegistry.handleInput(activityDetailKey, expTimer == 0 ? 3 : 2);
		// Focus moves to the buttons when the text window reports 2, or when state entry 3 exceeds
		// entry 7 while the text still has focus.
		if(scrollResult == 2 || GaugeRegistry.getValues(activityDetailKey)[3] > GaugeRegistry.getValues(activityDetailKey)[7] && expTimer == 0)
			expTimer = 1;
		// Key bit 18 moves the button selection back by one.
		if(ViewBridge.isKeyPressed(1 << 18))
		{
			TipDialog.markTimer();
			MenuManager.setCursor("sysDetail", MenuManager.getCursor("sysDetail") - 1);
			ViewBridge.resetInput();
		}
		// Pressing key bit 0 on the first button returns focus to the text.
		if(MenuManager.getCursor("sysDetail") == 0 && expTimer == 1 && ViewBridge.isKeyPressed(1))
		{
			expTimer = 0;
			ViewBridge.resetInput();
		}
		String command = MenuManager.pollLine("sysDetail", expTimer != 1 ? 2 : curr);
		if(command.endsWith("2"))
		{
			byte focus = MenuManager.getCursor("sysDetail");
			MenuManager.removeList("sysDetail", true);
			if(focus == 0)
				return 1;
		}
		return -1;
	}

	static void drawDetailPanel() {

		UiState.drawCaptionCode((short) 3259);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutCenterY + 5;
		TipDialog.drawPanel9(5, x, y, boxWidth, fontHeight + 6);
		TipDialog.drawTextLine(TextRes.get(1661, "di_\u6807\u9898", (String[][]) null) + "\uff1a" + activityNames[currentServer], x + 5, y + 3, 0, UiState.palette[0]);
		y += fontHeight + 6 + 5;

		// The title box is fontHeight + 6 high with a 5 px gap below, and the body gets the rest
		// of detailHeight. With fontHeight 16 the body starts 27 px lower and is detailHeight - 27
		// high.
		TipDialog.drawPanel9(5, x, y, boxWidth, detailHeight - (fontHeight + 6 + 5));
		GaugeRegistry.draw(activityDetailKey, boxWidth + x - 7, y + 5, detailHeight - (fontHeight + 6 + 5) - 10);

		// This text is shown only when detailContent is null.
		String text = TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null);
		short scroll = GaugeRegistry.getValues(activityDetailKey)[5];
		if(detailContent != null)
			text = detailContent;
		GraphicsFacade.drawWrappedTextEndY(text, x + 5, y + 5 - scroll, x + 5, y + 5, boxWidth - 10, detailHeight - (fontHeight + 6 + 5) - 10);
		int bottom = y + detailHeight + 5;
		MenuManager.drawList("sysDetail", expTimer == 1, true);
	}
	
	/**
	 * Resets focus to the list. The return button is added only while the group is empty, so
	 * reopening does not duplicate it.
	 */
	public static void openCharList()
	{
		charListState = 0;
		TextItemStore.clear("charators");
		TextItemStore.addIconItem("charators_return", 8, 2547, 2547, "", returnButtonWidth);
		if(MenuManager.addList("charators") == 0)
		{
			MenuManager.addPositionedLine(
                    "charators",
                    "charators_return",
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - returnButtonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - returnButtonHeight);
		}
		ListWidget.remove("charators");
		// The list area is shortened by buttonHeight to leave room for the button row. Rows are
		// added only when open returns 0, one row of height 55 per charIds entry, so the name,
		// icon, level, slot and extra arrays must be at least as long as charIds.
		if(ListWidget.create("charators", new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - buttonHeight) }) == 0)
		{
			if(charIds != null)
			{
				for(int i = 0; i < charIds.length; ++i)
				{
					ListWidget.addRow("charators", 55);
				}
			}
		}
		UiState.setVisible(true);
	}
	
	/* Control section for character list */
	public static long getCharListValue()
	{
		int command = TipDialog.checkTimer();
		int confirmed = 0;
		int mode;
		if(command == 0)
		{
			// With the first button focused, pressing or releasing key bit 0 moves focus back to
			// the list.
			if(charListState == 1 && MenuManager.getCursor("charators") == 0)
			{
				if(ViewBridge.isKeyPressed(1))
				{
					charListState = 0;
					ViewBridge.resetInput();
					return -1L;
				}
				if(ViewBridge.isKeyReleased(1))
				{
					charListState = 0;
					ViewBridge.resetInput();
					return -1L;
				}
			}
			// Key bit 18 jumps straight to the button row and selects its first button.
			if(ViewBridge.isKeyPressed(1 << 18))
			{
				charListState = 1;
				MenuManager.setCursor("charators", 0);
				TipDialog.markTimer();
				ViewBridge.resetInput();
				return -1L;
			}
			// The focused component is polled in mode 3 and the other in mode 2.
			if(charListState == 1)
			{
				mode = 3;
			}
			else
			{
				mode = 2;
			}
			String result = MenuManager.pollLine("charators", mode);
			if(result.endsWith("2"))
			{
				ViewBridge.resetInput();
				confirmed = 1;
			}
			else if(result.endsWith("1"))
			{
				charListState = 1;
				return -1L;
			}
			if(charListState != 0)
			{
				mode = 2;
			}
			else
			{
				mode = 3;
			}

			int listResult = ListWidget.update("charators", mode);
			if(ListWidget.getCount("charators") > 0 || charListState != 0)
			{
				// A result equal to the row count means navigation passed the last row, so focus
				// moves to the buttons. A result of -100 or below returns focus to the list, and
				// 10000 or above confirms the row.
				if(listResult == ListWidget.getCount("charators") && charListState == 0)
				{
					charListState = 1;
					ViewBridge.resetInput();
				}
				else if(listResult <= -100)
				{
					charListState = 0;
				}
				else if(listResult >= 10000)
				{
					charListState = 0;
					confirmed = 1;
				}
			}
		}
		// A canvas command 2 confirms the same way as a confirmed row or button.
		if(command == 2 || confirmed != 0)
		{
			if(charListState == 0)
			{
				int index = ListWidget.getSelected("charators");
				// The selected list index is used directly as an index into charIds.
				return charIds[index];
			}
			if(charListState == 1)
			{
				return 0L;
			}
		}

		return -1L;
	}

	public static void drawCharList() {
		ResHub.drawRes(1622, (screenWidth - ResHub.getImageWidth(1622, 0)) / 2, (screenHeight - ResHub.getImageHeight(1622, 0)) / 2, 0);
		TipDialog.drawPanel9(1, panelX, panelY, panelWidth, panelHeight);
		TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3299, false);
		TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9), TipDialog.layoutWidth, TipDialog.layoutHeight - TipDialog.getFrameHeight(9));
		MenuManager.drawList("charators", charListState == 1, true);
		short listX = ListWidget.getBounds("charators")[0];
		short listY = ListWidget.getBounds("charators")[1];
		short listWidth = ListWidget.getBounds("charators")[2];
		short listHeight = ListWidget.getBounds("charators")[3];
		if(ListWidget.getCount("charators") <= 0)
		{
			TipDialog.drawPanel9(5, listX, listY, listWidth, listHeight);
			TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		else
		{
			ListWidget.drawScrollBar("charators", listX + listWidth, listY, listHeight);
			// Row height is the total list height divided by the row count, minus 3. A total of
			// 174 over 3 rows gives 55.
			int rowHeight = ListWidget.getBounds("charators")[5] / ListWidget.getCount("charators") - 3;
			short scroll = ListWidget.getBounds("charators")[4];
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(listX, listY - 3, listWidth, listHeight);

			for(int row = 0; row < ListWidget.getCount("charators"); ++row)
			{
				int rowTop = ListWidget.getItemY("charators", row);
				// Rows lying wholly above or below the visible area are skipped.
				if(rowTop + rowHeight - scroll <= 0 || rowTop - scroll > listHeight)
					continue;
				boolean selected;
				// The highlight shows only while the list itself has focus.
				if(ListWidget.getSelected("charators") == row && charListState == 0)
				{
					selected = true;
				}
				else
				{
					selected = false;
				}

				TipDialog.drawPanel9(5, listX, listY + rowTop - scroll, listWidth, rowHeight);
				int rowY = listY - scroll + rowTop;
				short icon = TipDialog.resolveIcon(charIcons[row], 0);
				int iconWidth = ResHub.getImageWidth(icon, 0);
				ResHub.drawRes(icon, listX + 5, (rowHeight - ResHub.getImageHeight(icon, 0)) / 2 + rowY, 0);

				// A character with a slot gets two lines; otherwise its single line is centred in
				// the row.
				if(charSlots[row] != null)
				{
					TipDialog.drawShadowText(
                            charNames[row]
                                    + "("
                                    + TextRes.get(
                                    2267,
                                    "re_\u7b49\u7ea7",
                                    new String[][] { { "\u7b49\u7ea7",
                                            (new StringBuilder()).append(
                                                    (int) charFlags[row])
                                                    .toString()}}) + ")",
                            listX + iconWidth + 15, rowY, 8321219, 0, 0);
					TipDialog.drawShadowText(charSlots[row] + "(" + charExtras[row] + ")",
							listX + iconWidth + 15, rowY + rowHeight / 2, 3381657, 0, 0);
				}
				else
				{
					TipDialog.drawShadowText(
                            charNames[row]
                                    + "("
                                    + TextRes.get(
                                    2267,
                                    "re_\u7b49\u7ea7",
                                    new String[][] { { "\u7b49\u7ea7",
                                            (new StringBuilder()).append(
                                                    (int) charFlags[row])
                                                    .toString()}}) + ")",
                            listX + iconWidth + 15, rowY + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
				}
				if(selected)
					TipDialog.drawPanel9(3, listX - 2, listY + rowTop - 3 - scroll, listWidth + 4, rowHeight + 6);
			}

			// Restores the clip saved before the rows were drawn.
			GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
			TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
		}
	}
	
	/* Control section for options list */
	public static void initOptionMenu() {
		// Any existing gameoption items are kept; new items are created only when the group is
		// empty. flagA is cleared so no quit dialog is left open.
		screenState = 38;

		String[] keys = { "gp_set", "gp_help", "gp_about", "gp_quit", "gp_return", };

		short[] icons = { 3086, 3081, 3084, 3085, 3082, };
		String[] labels = {
				"\u6e38\u620f\u8bbe\u7f6e",
				"\u6e38\u620f\u5e2e\u52a9",
				"\u5173\u4e8e\u6e38\u620f",
				"\u9000\u51fa\u6e38\u620f",
				"\u8fd4\u56de\u5c01\u9762",
		};

		MenuManager.removeList("gameoption", true);

		if(MenuManager.addList("gameoption") == 0)
		{
			int itemX = panelX + panelWidth / 4;
			int itemHeight = TipDialog.getFrameHeight(2);
			int itemCount = keys.length;
			// Spreads the items with equal gaps inside a 30 px top and bottom margin. With
			// panelHeight 400, itemHeight 40 and 5 items, the gap is (400 - 200 - 60) / 6 = 23 and
			// the first item sits at panelY + 53.
			int spacing = (panelHeight - itemCount * itemHeight - 60) / (itemCount + 1);
			int firstY = panelY + 30 + spacing;

			for(int i = 0; i < keys.length; ++i)
			{
				TextItemStore.addIconItem(keys[i], 2, icons[i], icons[i], labels[i], panelWidth / 2);
				MenuManager.addPositionedLine("gameoption", keys[i], itemX, (itemHeight + spacing) * i + firstY);
			}
		}
		flagA = false;
	}
	
	public static void handleOptionSelect() {
		// While flagA is set, only the quit dialog is handled. Result 0 sets the clock state to 0
		// and selects locale 1, and result 1 closes the dialog.
		if(flagA) {
			int result = TipDialog.pollTimeout();
			if(result == 0)
			{
				GameFlow.setState(0);
				Locales.select(1);
			}
			else if(result == 1)
				flagA = false;
		} else {
			String command = MenuManager.pollLine("gameoption", 3);
			if(command.endsWith("2")) {
				MenuManager.getCursor("gameoption");
				// Commands are matched by substring, so a key that contains another key's text
				// takes the first matching branch.
				if(command.indexOf("gp_set") >= 0) {
					setSelectedState(38);
					resetState();
				} else if(command.indexOf("gp_manage") >= 0) {
					setSelectedState(38);
					showAccountMenu();
				} else if(command.indexOf("gp_help") >= 0) {
					setSelectedState(38);
					screenState = 20;
					CountryPanel.showIllustration(mapHelpText);
				} else if(command.indexOf("gp_net") >= 0) {
					if(ServerConfig.getChannel().startsWith("000036") || ServerConfig.getChannel().equals("0000400000") ||
							ServerConfig.getChannel().startsWith("000041")) {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                        screenState = 48;
                        setSelectedState(38);
                    } else if(GameConfig.getChannelMotherId().equals("tiantian") ||
                            GameConfig.getChannelMotherId().startsWith("zhihuiyun") ||
                            GameConfig.getChannelId().equals("GBL") ||
                            GameConfig.getChannelId().equals("samsung")) {
                        TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                    } else {
                        TipDialog.showPrompt(TextRes.get(1469, "di_\u63d0\u793a\u524d\u5f80\u5b98\u7f51", (String[][]) null), 0);
                        screenState = 48;
                        setSelectedState(38);
                    }
				} else if(command.indexOf("gp_BBS") >= 0) {
					if(GameConfig.getChannelMotherId().startsWith("txdt") && GameConfig.getChannelId().equals("txdtSG")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=153&sid=SID_PLACEHOLDER");
					} else if(GameConfig.getChannelMotherId().startsWith("txdt") && GameConfig.getChannelId().equals("txdt01")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					} else if(GameConfig.getChannelMotherId().equals("txdt")) {
						ScreenInfo.openUrl("http://bbs.g.qq.com/");
					} else {
						ScreenInfo.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
					}
				} else if(command.indexOf("gp_about") >= 0) {
					String about = TextRes.get(1407, "di_gamebox", (String[][]) null);
					if(GameConfig.getChannelMotherId().startsWith("Xrenren") ||	GameConfig.getChannelMotherId().startsWith("g139"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("Nine"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("appstore91"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("aigame"))
						about = "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7" + "\n\u514d\u8d23\u58f0\u660e\uff1a \u201c\u672c\u6e38\u620f\u7684\u7248\u6743\u5f52\u793a\u4f8b\u5de5\u4f5c\u5ba4\u6240\u6709\uff0c\u6e38\u620f\u4e2d\u7684\u6587\u5b57\u3001\u56fe\u7247\u7b49\u5185\u5bb9\u5747\u4e3a\u6e38\u620f\u7248\u6743\u6240\u6709\u8005\u7684\u4e2a\u4eba\u6001\u5ea6\u6216\u7acb\u573a\uff0c\u4e2d\u56fd\u7535\u4fe1\u5bf9\u6b64\u4e0d\u627f\u62c5\u4efb\u4f55\u6cd5\u5f8b\u8d23\u4efb\u3002\u201d";
					else if(GameConfig.getChannelMotherId().startsWith("FanTi"))
						about = about + "\n\u79d1\u6280\u8207\u6578\u5b57[2013]63\u865f\n\u6587\u7db2\u904a\u5099\u5b57[2012]M-SLG005\u865f";
					else if(GameConfig.getChannelMotherId().startsWith("rxbaoruan") || GameConfig.getChannelMotherId().startsWith("chinashouyou"))
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					else if(GameConfig.getChannelMotherId().startsWith("XUCZB") || GameConfig.getChannelId().startsWith("appstoreUCZBIOS"))
					{
						if(GameConfig.getChannelId().startsWith("UCDWSGIOS") || GameConfig.getChannelId().equals("ucsgzb"))
						{
							about = "\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f-\u4e09\u56fd\u4e89\u9738\n\u79d1\u6280\u4e0e\u6570\u5b57[2012]575\u53f7";
						}else{
						about = "\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f" +
								"\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
						}
					}else
						about = about + "\n\u79d1\u6280\u4e0e\u6570\u5b57[2013]63\u53f7\n\u6587\u7f51\u6e38\u5907\u5b57[2012]M-SLG005\u53f7";
					// When flagB is set, the channel-specific text is replaced entirely.
					if(flagB) {
						about = "\u5ba2\u670d\u7535\u8bdd1:4000000000\n\u5ba2\u670d\u7535\u8bdd2:0000-0000000";
					}
					TipDialog.showConfirm(about);
				} else if(command.indexOf("gp_quit") >= 0) {
					flagA = true;
					TipDialog.showPrompt(TextRes.get(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", (String[][]) null) + "?", 0);
				} else if(command.indexOf("gp_return") >= 0) {
					Animator.stop();
					GameFlow.setState(2);
				}
			}
		}
	}

	public static void refreshOptionMenu() {
		drawWindow(1628);
		MenuManager.drawList("gameoption", true, true);
		// The quit dialog is drawn after the menu so it appears on top.
		if(flagA) {
			TipDialog.drawTipBox();
		}
	}

	/**
	 * Steps through expOffset: 0 lists pending updates, 1 waits on the update prompt, 2 downloads,
	 * 3 waits on the failure dialog. Always returns -1.
	 */
	static int updateResources() {
		int allReady = 1;
		int index = 0;
		if(resourceMode == 0) {
			if(expOffset == 0) { // check res from update system
				if(expNames == null) {
					expNames = ScriptResourceManager.listUpdates();
					if(expNames != null) { // there's resource
						for(int i = 0; i < expNames.length; i++) { // strip path and leave filename
							int slash = 0;
							int start = 0;
							// Keeps only the text after the last '/', so "a/b/c.png" becomes
							// "c.png", and a name without '/' is kept whole.
							while(slash >= 0) {
								slash = expNames[i].indexOf("/", start);
								if(slash >= 0) {
									start = slash + 1;
								}
							}
							expNames[i] = expNames[i].substring(start, expNames[i].length());
						}

						// One slot per name; a slot stays null until its file has been downloaded.
						expFlags = new byte[expNames.length][];
						if(expNames.length > 0) {
							String prompt = TextRes.get(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4", (String[][]) null);
							String[] buttons = { TipDialog.confirmLabelKey, "\u8fdb\u5165\u6e38\u620f", TipDialog.returnLabelKey, };
							String[] buttonLabels = { "\u786e\u5b9a", "\u8fdb\u5165\u6e38\u620f", "\u8fd4\u56de", };
							TipDialog.showOptions(prompt, buttons, new short[] { 2570, -1, 2547, }, buttonLabels, 0);
							TipDialog.setDialogActive(false);
							TipDialog.setTipOpen(true);
							expReady = true;
							expOffset = 1;
						} else {
							// An empty update list goes straight to the download step, which then
							// writes nothing and starts login.
							expOffset = 2;
						}
					} else if(GameFlow.serverClock() - expSeed >= 60000L) {
						TipDialog.showPrompt(TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", (String[][]) null), 0);
						MenuManager.setCursor(TipDialog.listKey, 1);
						TipDialog.setDialogActive(false);
						expOffset = 3;
					}
				}
			} else if(expOffset == 1) {
				int result = TipDialog.pollTimeout();
				// Resetting expSeed here makes the download timeout start when the player
				// confirms.
				if(result == 0) { // OK
					expOffset = 2;
					TipDialog.setTipText("");
					TipDialog.setTipOpen(false);
					TipDialog.setDialogActive(false);
					expReady = true;
					expSeed = GameFlow.serverClock();
				} else if(result == 2) { // Return
					screenState = 28;
				} else if(result == 1) { // Enter game
					ScriptResourceManager.discardUpdates();
					screenState = 28;
					startLogin();
					expNames = null;
					expFlags = (byte[][]) null;
				}
			} else if(expOffset == 2) {
				if(expNames != null) { // download missing resources
					int loaded = 0;
					int complete = 1;

					// Each pass retries only the entries still null, and every successful download
					// resets expSeed, so the 60000 ms timeout counts from the last file received,
					// not from the start.
					for(int i = 0; i < expNames.length; ++i) {
						if(expFlags[i] == null) {
							expFlags[i] = engineBase.res.ResManager.getData(ServerConfig.getResourceUrl(), resourceKey, expNames[i], false);
							if(expFlags[i] != null) {
								expSeed = GameFlow.serverClock();
							}
						}

						if(expFlags[i] == null)
							complete = 0;
						else
							++loaded;
					}

					TipDialog.setTipText(TextRes.get(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0", (String[][]) null) + "...[" + loaded + "/" + expFlags.length + "]");
					TipDialog.setAutoCloseMillis(30000);

					// Nothing is written until every file is present, so a partial set is never
					// stored.
					if(complete != 0) {
						try {
							if(expNames.length > 0) {
								// Stored resources are cleared only when the configured version is
								// newer than the stored one.
								if(ServerConfig.getLatestVersion() > ScriptResourceManager.getResourceVersion()) {
									ScriptResourceManager.clearResources(); // delete stored res before writing the new res
								}
								long now = GameFlow.serverClock();
								// Packs three time fields as f1*10000 + f2*100 + f5; fields 5, 17
								// and 30 give 51730.
								int stamp = ScreenInfo.getCalendarField(now, 1) * 10000 + ScreenInfo.getCalendarField(now, 2) * 100;
								ScriptResourceManager.setUpdateStamp((long)(ScreenInfo.getCalendarField(now, 5) + stamp));
							}

							for(index = 0; index < expNames.length; ++index) { // write res
								ScriptResourceManager.writeResource(expNames[index], expFlags[index]);
							}

							screenState = 28;
							startLogin(); // enter game
							expNames = null;
							expFlags = (byte[][]) null;
						} catch(Exception e) {
						}
					} else if(GameFlow.serverClock() - expSeed >= 60000L) {
						TipDialog.showPrompt(TextRes.get(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", (String[][]) null), 0);
						MenuManager.setCursor(TipDialog.listKey, 1);
						TipDialog.setDialogActive(false);
						expOffset = 3;
					}
				}
			} else if(expOffset == 3) {
				int result = TipDialog.pollTimeout();
				if(result == 0) { // OK
					screenState = 28;

					startLogin(); // enter game
					expNames = null;
					expFlags = (byte[][]) null;
				} else if(result == 1) {
					screenState = 28;
				}
			}
		} else if(expNames != null) {
			byte[] placeholder = { 0, };
			for(int i = 0; i < expNames.length; i++) {
				if(expFlags[i] == null && ResHub.isIdle(0)) {
					expFlags[i] = placeholder;
				}

				if(expFlags[i] == null) {
					allReady = 0;
				}
			}
			if(allReady != 0 && allReady != 0) {
				startLogin();
			}
		}
		return -1;
	}
	
	/* Control section for alter password menu */
	static void drawAlterPassword() {
		drawWindow(1633); // 1633 alterpw
		String oldMask;
		String newMask;
		String confirmMask;
		// The fixed six-star mask hides the input length. On platform type 3 the mask has one star
		// per character. The account field is shown as typed.
		oldMask = chatLastLine.equals("") ? "" : "******";
		newMask = chatTarget.equals("") ? "" : "******";
		confirmMask = chatStatus.equals("") ? "" : "******";
		if(Platform.getType() == 3) {
			oldMask = "";
			for(int i = 0; i < chatLastLine.length(); i++) {
				oldMask = oldMask + "*";
			}
			newMask = "";
			for(int i = 0; i < chatTarget.length(); i++) {
				newMask = newMask + "*";
			}
			confirmMask = "";
			for(int i = 0; i < chatStatus.length(); i++) {
				confirmMask = confirmMask + "*";
			}
		}
		
		String[] values = new String[] { accountInput, oldMask, newMask, confirmMask };
		
		// Fields use the keys alterCmd0 to alterCmd3. Each icon is drawn with its right edge at
		// the field's left, using only the first four entries of OP_CL_LIST, and chatCount marks
		// the field with focus.
		for(int i = 0; i < 4; ++i) {
			String itemKey = alterCmdKey + i;
			int itemX = MenuManager.getLineX(alterPwKey, itemKey);
			int itemY = MenuManager.getLineY(alterPwKey, itemKey);
			int itemWidth = TextItemStore.getWidth(itemKey);
			int itemHeight = TextItemStore.getHeight(itemKey);
			ResHub.drawRes(OP_CL_LIST[i],
					itemX - ResHub.getImageWidth(OP_CL_LIST[i], 0),
					(itemHeight - ResHub.getImageHeight(OP_CL_LIST[i], 0)) / 2 + itemY,
					0);
			TipDialog.drawInputField(itemX, itemY - 4, itemWidth, itemHeight, values[i], i == chatCount);
		}

		MenuManager.drawList(alterPwKey, true, true);
	}
	
	static void unusedHookAb() {}
	static void unusedHookAc() {}
	static void unusedHookAd() {}
	static void unusedHookAe() {}
	static void unusedHookAf() {}
	static void unusedHookAg() {}
	static void unusedHookAh() {}
	static void unusedHookAi() {}
	static void unusedHookAj() {}

}
