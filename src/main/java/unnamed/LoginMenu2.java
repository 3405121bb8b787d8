package unnamed;

public class LoginMenu2 {
	static int loginOffsetA = 0;
	static int loginOffsetB = 0;
	static int rowSpacing = 0;
	static final int TITLE_ICON_ID = 1622;
	public static int panelX = 0;
	public static int panelY = 0;
	public static int panelWidth = 0;
	public static int panelHeight = 0;
	public static final int MARGIN_A = 15;
	public static final int MARGIN_B = 15;
	public static final String LOGIN_BACKGROUND_KEY = "loginBakImage";
	static final String ACCOUNT_KEY = "account";
	static final String PASSWORD_KEY = "passWord";
	static int selectedButton = 0;
	public static int menuState = 0;
	static int accountListState = 0;
	static int listMode = 0;
	static short listX = 0;
	static short listY = 0;
	public static final int STATE_MAIN = 0;
	public static final int STATE_LIST = 1;
	static final short BAR_ICON_ID = 1629;
	static final short ACCOUNT_ICON_ID = 1740;
	static final short PASSWORD_ICON_ID = 1745;
	static final short REGION_ICON_ID = 1751;
	static final short PASSWORD_FIELD_ICON_ID = 1743;
	static final short BUTTON_ICON_A = 1755;
	static final short BUTTON_ICON_B = 1760;
	static final short BUTTON_ICON_C = 1762;
	static final short GRID_ICON_0 = 1687;
	static final short GRID_ICON_1 = 1689;
	static final short GRID_ICON_2 = 1691;
	static final short GRID_ICON_3 = 1688;
	static final short GRID_ICON_4 = 1690;
	static final short GRID_ICON_5 = 1692;
	static int contentWidth = 0;
	static int rowHeight = 0;
	static int spareW = 0;
	static int spareX = 0;
	static int iconW = 0;
	static int iconH = 0;
	static final short[] BUTTON_ICON_IDS = new short[]{1755, 1762, 1760};
	static final short[] GRID_ICON_IDS = new short[]{1687, 1688, 1689, 3080, 1690, 1717};
	static final String[] GRID_LABELS = new String[]{"\u6ce8\u518c\u8d26\u53f7", "\u6e38\u620f\u8bbe\u7f6e", "\u8d26\u53f7\u7ba1\u7406", "\u4e00\u952e\u6ce8\u518c", "\u6e38\u620f\u5e2e\u52a9", "\u8bbf\u95ee\u5b98\u7f51"};
	static boolean pendingLogin = false;
	static String accountName = "";
	static String password = "";
	static boolean rememberAccount = true;
	static String menuName = "mainMenu";
	static String[] buttonNames = new String[]{"i", "i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};
	public static String regionLabel = " ";
	public static final String[] regionNames = new String[]{"UC\u53f7", "\u4e09\u56fd\u53f7"};
	private static final int screenWidth = ScreenInfo.getWidth();
	private static final int screenHeight = ScreenInfo.getHeight();
	private static final int buttonHeight = TipDialog.getFrameHeight(1);
	private static final int smallButtonHeight = TipDialog.getFrameHeight(2);
	private static final int listRowHeight = TipDialog.getFrameHeight(8);
	private static final int fontHeight = GraphicsFacade.getFontHeight();
	static int layoutWidth = ScreenInfo.getWidth();
	static int layoutHeight = ScreenInfo.getHeight();
	static int textHeight = GraphicsFacade.getFontHeight();
	static int stepX = LoginMenu2.layoutWidth * 5 / 240;
	static int stepY = LoginMenu2.layoutHeight * 5 / 320;
	static int listWidth = LoginMenu2.stepX * 2 + 40;
	static int listPadding = TipDialog.getFrameHeight(8);
	static final int labelFontHeight = GraphicsFacade.getFontHeight();
	static String ACCOUNT_LIST_MENU_ID = "chooseacclist";
	static int selectedIndex = -1;

	public static void refreshMenu() {
		if(menuState == 0) {
			loadMenuData();
		} else {
			if(menuState == 1) {
				showAccountList(2);
			}
		}
	}

	public static void setMenuState(int next) {
		menuState = next;
	}

	public static int handleLoginResult() {
		int result = -1;
		if(menuState == 0) {
			result = processLoginActions();
		} else {
			if(menuState == 1) {
				if(processAccountList() == 0) {
					menuState = 0;
				}
			}
		}

		return result;
	}

	public static void setSelectedIndex(int newIndex) {
		selectedIndex = newIndex;
	}

	public static void drawMenu() {
		if(menuState == 0) {
			drawMenuButtons();
		} else {
			if(menuState == 1) {
				drawAccountList();
			}
		}
	}

	static void showAccountList(int mode) {
		listMode = mode;
		listX = (short)(TipDialog.layoutWidth - 15);
		listY = (short)(TipDialog.layoutBottom - 15 - listPadding);
		MenuManager.removeList(ACCOUNT_LIST_MENU_ID, true);
		TextItemStore.addIconItem("chooseReturn", 8, 2547, 2547, "", listWidth);
		if(MenuManager.addList(ACCOUNT_LIST_MENU_ID) == 0) {
			MenuManager.addPositionedLine(ACCOUNT_LIST_MENU_ID, "chooseReturn", TipDialog.layoutX +
					TipDialog.layoutWidth - 5 - listWidth, TipDialog.layoutY + TipDialog
							.layoutHeight - 5 - listPadding);
		}

		ListWidget.remove(ACCOUNT_LIST_MENU_ID);
		int minRowH = textHeight;
		if(minRowH < 40) {
			minRowH = 40;
		}

		short[] bounds = new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog
				.layoutCenterY + 5), listX, (short)(listY - 5)};
		if(ListWidget.create(ACCOUNT_LIST_MENU_ID, bounds) == 0) {
			for(int row = 0; row < 2; ++row) {
				ListWidget.addRow(ACCOUNT_LIST_MENU_ID, minRowH);
			}
		}

		accountListState = 0;
		ListWidget.setSelected(ACCOUNT_LIST_MENU_ID, 0);
	}

	static void computeLayout() {
		panelWidth = 220 * (240 + screenWidth) / 480;
		panelHeight = screenHeight;
		panelX = (screenWidth - panelWidth) / 2;
		panelY = (screenHeight - panelHeight) / 2;
	}

	static void loadMenuData() {
		regionLabel = regionNames[0];
		computeLayout();
		LoginController.loadSavedAccount();
		accountName = LoginController.account;
		password = LoginController.userPassword;
		layoutButtons();
		regionLabel = AccountSettings.getServer();
		if(regionLabel.equals("")) {
			regionLabel = regionNames[0];
		}

		if(ServerConfig.getChannel().startsWith("000041")) {
			regionLabel = regionNames[1];
		}
	}

	static void layoutButtons() {
		selectedButton = 0;
		rowHeight = GraphicsFacade.getFontHeight() + 6;
		iconW = ResHub.getImageWidth(ACCOUNT_ICON_ID, 0);
		iconH = ResHub.getImageHeight(ACCOUNT_ICON_ID, 0);
		loginOffsetA = ResHub.getImageWidth(PASSWORD_ICON_ID, 0);
		loginOffsetB = ResHub.getImageHeight(PASSWORD_ICON_ID, 0);
		int usedHeight = rowHeight * 2 + iconH + buttonHeight * 2 + smallButtonHeight * 2;
		// Spread the remaining panel height evenly over the rows.
		rowSpacing = (panelHeight - usedHeight - rowHeight - 30) / 8;
		LoginController.rowGap = rowSpacing;
		contentWidth = panelWidth - 30 - (ResHub.getImageWidth(REGION_ICON_ID, 0) + 4);
		int colX = panelX + 15;
		MenuManager.removeList(menuName, true);
		MenuManager.addList(menuName);
		int y0 = panelY + 15;
		TextItemStore.addTextItem(buttonNames[0], contentWidth, rowHeight);
		MenuManager.addPositionedLine(menuName, buttonNames[0], colX, y0);
		int y1 = y0 + (rowHeight + rowSpacing);
		TextItemStore.addTextItem(buttonNames[1], contentWidth, rowHeight);
		MenuManager.addPositionedLine(menuName, buttonNames[1], colX, y1);
		int y2 = y1 + (rowHeight + rowSpacing);
		TextItemStore.addTextItem(buttonNames[2], contentWidth, rowHeight);
		MenuManager.addPositionedLine(menuName, buttonNames[2], colX, y2);
		int y3 = y2 + (rowHeight + rowSpacing);
		TextItemStore.addTextItem(buttonNames[3], iconW + 30, loginOffsetB);
		MenuManager.addPositionedLine(menuName, buttonNames[3], (panelWidth - 30 - iconW *
				2) / 2 + colX, y3);
		int y4 = y3 + (iconH + rowSpacing);
		int idx = 4;
		int labelW = ResHub.getImageWidth(BUTTON_ICON_B, 0) + 10;

		for(int iconIdx = 0; iconIdx < 2; ++iconIdx) {
			TextItemStore.addIconItem(buttonNames[idx], 1, BUTTON_ICON_IDS[iconIdx],
					BUTTON_ICON_IDS[iconIdx], (String)null, labelW);
			MenuManager.addPositionedLine(menuName, buttonNames[idx], (panelWidth - 30 - labelW) /
					2 + colX, y4);
			y4 += buttonHeight + rowSpacing;
			++idx;
		}

		int gridY = rowSpacing + 7 + y4;
		int cellW = (panelWidth - 18) / 3;

		// Two rows of three icon buttons.
		for(int row = 0; row < 2; ++row) {
			for(int col = 0; col < 3; ++col) {
				TextItemStore.addIconItem(buttonNames[idx], 2, GRID_ICON_IDS[row * 3 +
								col], GRID_ICON_IDS[row * 3 + col], GRID_LABELS[row * 3 + col],
						cellW);
				MenuManager.addPositionedLine(menuName, buttonNames[idx], colX - 6 +
						cellW * col, gridY);
				++idx;
			}

			gridY += smallButtonHeight + rowSpacing;
		}
	}

	static int processLoginActions() {
		boolean toggleValue = true;
		String savedAccount = null;
		String savedPassword = null;
		savedAccount = ViewBridge.getViewText("account");
		if(!savedAccount.equals("")) {
			accountName = savedAccount;
			LoginController.setUsername(savedAccount);
		}

		savedPassword = ViewBridge.getViewText("passWord");
		if(!savedPassword.equals("")) {
			password = savedPassword;
			LoginController.setPassword(password);
		}

		if(ViewBridge.isKeyDown(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursorToLine(menuName, "b6");
			ViewBridge.resetInput();
		} else {
			if(ViewBridge.isKeyDown(262144)) {
				TipDialog.markTimer();
				MenuManager.setCursorToLine(menuName, "b8");
				ViewBridge.resetInput();
			}
		}

		byte cursor = MenuManager.getCursor(menuName);
		if(ViewBridge.isKeyDown('\u2000') || ViewBridge.isKeyDown('\u0010') || ViewBridge
				.isKeyDown(' ') || ViewBridge.isKeyDown('@') || ViewBridge.isKeyDown('\u0080') ||
				ViewBridge.isKeyDown('\u0100') || ViewBridge.isKeyDown('\u0200') || ViewBridge
				.isKeyDown('\u0400') || ViewBridge.isKeyDown('\u0800') || ViewBridge
				.isKeyDown('\u1000') || ViewBridge.isKeyDown('\u4000') || ViewBridge
				.isKeyDown('\u8000') || ViewBridge.isKeyDown('\u0004') || ViewBridge.isKeyDown('\b')) {
			if(cursor != 0 && cursor != 1) {
				ViewBridge.resetInput();
			} else {
				TipDialog.markTimer();
				ViewBridge.resetInput();
			}
		}

		String menuLine = MenuManager.pollLine(menuName, 3);
		selectedButton = MenuManager.getCursor(menuName);
		if(menuLine != null && menuLine.endsWith("2")) {
			if(selectedButton == 1) {
				ViewBridge.showView("account", "\u8d26\u53f7", accountName, 0, 3, 16,
						3, false);
			}
			else if(selectedButton == 2) {
				ViewBridge.showView("passWord", "\u5bc6\u7801", password, 0, 6, 20, 3,
						true);
			}
			else if(selectedButton == 3) {
				rememberAccount = rememberAccount ? false : toggleValue;
			}
			else if(selectedButton == 4) {
				LoginController.checkLoginState();
			}
			else if(selectedButton == 5) {
				GameFlow.setState(2);
				MainMenu2.initMenu();
			}
			else if(selectedButton == 6) {
				if(ServerConfig.getChannel().startsWith("000041")) {
					LoginController.layoutRegister();
				} else {
					showAccountList(1);
					menuState = 1;
					LoginController.setSelectedState(0);
				}
			}
			else if(selectedButton == 7) {
				LoginController.setSelectedState(0);
				setSelectedIndex(0);
				LoginController.resetState();
			}
			else if(selectedButton == 8) {
				if(ServerConfig.getChannel().startsWith("000041")) {
					if(LoginController.choiceIndex == 38) {
						LoginController.setSelectedState(38);
						LoginController.showAccountMenu();
					} else {
						LoginController.setSelectedState(0);
						setSelectedIndex(0);
						LoginController.showAccountMenu();
					}
				} else {
					showAccountList(2);
					menuState = 1;
					setSelectedIndex(0);
				}
			}
			else if(selectedButton == 9) {
				TipDialog.showConfirm("\u529f\u80fd\u6682\u672a\u5f00\u653e");
			}
			else if(selectedButton == 10) {
				LoginController.setSelectedState(0);
				setSelectedIndex(0);
				LoginController.screenState = 20;
				CountryPanel.showIllustration(LoginController.mapHelpText);
			}
			else if(selectedButton == 11) {
				if(!ServerConfig.getChannel().startsWith("000036") && !ServerConfig.getChannel()
						.startsWith("000041")) {
					TipDialog.showPrompt("\u662f\u5426\u524d\u5f80\u5b98\u7f51\u5e76\u9000\u51fa\u6e38\u620f",
							0);
					LoginController.screenState = 48;
					setSelectedIndex(0);
				} else {
					TipDialog.showConfirm("\u529f\u80fd\u6682\u672a\u5f00\u653e");
				}
			}
			else if(selectedButton == 0 && !ServerConfig.getChannel().startsWith("000041")) {
				showAccountList(0);
				menuState = 1;
				setSelectedIndex(0);
			}
		}

		return -1;
	}

	static void drawMenuButtons() {
		LoginController.drawWindow(1629);
		MenuManager.drawList(menuName, true, true);
		int iconBoxIdx = 0;

		for(int row = 0; row < 4; ++row) {
			int x = MenuManager.getLineX(menuName, buttonNames[row]);
			int y = MenuManager.getLineY(menuName, buttonNames[row]);
			int w = TextItemStore.getWidth(buttonNames[row]);
			int h = TextItemStore.getHeight(buttonNames[row]);
			if(row == 0) {
				ResHub.drawRes(3321, x, (h - ResHub.getImageHeight(3321, 0)) / 2 + y, 0);
				TipDialog.drawLabeledBox(ResHub.getImageWidth(3321, 0) + x + 4, y, w,
						h, regionLabel, selectedButton == row);
				++iconBoxIdx;
			}

			if(row != 1 && row != 2) {
				if(row == 3) {
					TipDialog.drawTitleBar(x, h - ResHub.getImageHeight(1656, 0) + y, rememberAccount);
					ResHub.drawRes(1740, x + w - iconW, y, 0);
					if(selectedButton == row) {
						y -= 6;
						w += 12;
						h += 12;
						TipDialog.drawPanel9(3, x - 6, y, w, h);
					}
				}
			}
			else {
				int iconId;
				if(row == 1) {
					iconId = 1751;
				} else {
					iconId = 1743;
				}

				ResHub.drawRes(iconId, x, (h - ResHub.getImageHeight(iconId, 0)) /
						2 + y, 0);
				TipDialog.drawLabeledBox(ResHub.getImageWidth(iconId, 0) + x + 4,
						y, w, h, row == 1 ? accountName : (password
								.length() == 0 ? "" : "******"), selectedButton == row);
				++iconBoxIdx;
			}
		}
	}

	static int getSelectedIndex() {
		return selectedIndex;
	}

	static int processAccountList() {
		boolean handled = false;
		int result = 0;
		String listName = ACCOUNT_LIST_MENU_ID;
		int listState = TipDialog.checkTimer();
		int sel = ListWidget.getSelected(listName);
		byte cursor = MenuManager.getCursor(listName);
		if(listState == 0) {
			if(accountListState == 1 && MenuManager.getCursor(listName) == 0 && ViewBridge
					.isKeyDown(1)) {
				accountListState = 0;
				ViewBridge.resetInput();
			}

			if(ViewBridge.isKeyDown(262144)) {
				accountListState = 1;
				TipDialog.markTimer();
				MenuManager.setCursor(listName, MenuManager.findFreeLine(listName) - 1);
				ViewBridge.resetInput();
				return -1;
			}

			String reply = MenuManager.pollLine(listName, accountListState == 1 ? 3 : 2);
			if(reply.endsWith("2")) {
				handled = true;
				ViewBridge.resetInput();
			} else {
				if(reply.endsWith("1")) {
					accountListState = 1;
					ViewBridge.resetInput();
					return -1;
				}
			}

			if(ListWidget.getCount(listName) <= 0 && accountListState == 0) {
				accountListState = 1;
			} else {
				int scrollPos = ListWidget.update(listName, accountListState == 0 ? 3 : 2);
				if(scrollPos == ListWidget.getCount(listName) && accountListState == 0) {
					accountListState = 1;
				} else {
					if(scrollPos <= -100) {
						accountListState = 0;
					} else {
						if(scrollPos >= 10000) {
							accountListState = 0;
							handled = true;
							ViewBridge.resetInput();
						}
					}
				}
			}
		}

		if(listState == 2 || handled) {
			if(accountListState == 0) {
				regionLabel = regionNames[sel];
				if(listMode == 0) {
					menuState = getSelectedIndex();
				}
				else if(listMode == 1) {
					if(sel == 0) {
						TipDialog.showConfirm("\u6682\u672a\u5f00\u653e");
					}
					else
					{
						if(sel == 1) {
							LoginController.layoutRegister();
						}
					}
				}
				else if(listMode == 2) {
					if(sel == 0) {
						TipDialog.showPrompt("\u662f\u5426\u524d\u5f80\u4f1a\u5458\u4e2d\u5fc3\u8fdb\u884c\u8d26\u53f7\u7ba1\u7406\u5e76\u9000\u51fa\u6e38\u620f",
								0);
						LoginController.screenState = 55;
						if(LoginController.choiceIndex == 38) {
							setSelectedIndex(38);
						} else {
							setSelectedIndex(0);
						}
					}
					else
					{
						if(sel == 1) {
							if(LoginController.choiceIndex == 38) {
								LoginController.setSelectedState(38);
								LoginController.showAccountMenu();
							} else {
								LoginController.setSelectedState(0);
								setSelectedIndex(0);
								LoginController.showAccountMenu();
							}
						}
					}
				}
			}
			else
			{
				if(accountListState == 1 && cursor == 0) {
					if(listMode != 2 || LoginController.choiceIndex != 38) {
						return result;
					}

					LoginController.screenState = LoginController.getChoiceIndex();
				}
			}
		}

		return -1;
	}

	static void drawAccountList() {
		LoginController.drawWindow(1629);
		if(listMode == 0) {
			UiState.drawCaptionCode((short)3322);
		} else if(listMode == 1) {
			UiState.drawCaptionCode((short)3323);
		} else if(listMode == 2) {
			UiState.drawCaptionCode((short)3324);
		}

		MenuManager.drawList(ACCOUNT_LIST_MENU_ID, accountListState == 1, false);
		String listName = ACCOUNT_LIST_MENU_ID;
		short x = ListWidget.getBounds(listName)[0];
		short y = ListWidget.getBounds(listName)[1];
		short w = ListWidget.getBounds(listName)[2];
		short h = ListWidget.getBounds(listName)[3];
		if(ListWidget.getCount(listName) <= 0) {
			TipDialog.drawPanel9(5, x, y, w, h);
			TipDialog.drawShadowText("\u6570\u636e\u8bf7\u6c42\u4e2d......", x + 5, y + 10, 8321219, 0, 0);
		} else {
			int textWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
			TipDialog.drawLabeledBox(x, TipDialog.layoutY + TipDialog.layoutHeight - 2 -
					listPadding - listPadding / 2, 10, textWidth, "", false);
			ListWidget.drawScrollBar(listName, x + w, y, h);
			int rowH = ListWidget.getBounds(listName)[5] / ListWidget.getCount(listName) - 3;
			short scrollTop = ListWidget.getBounds(listName)[4];
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(x, y - 3, w, h);
			for(int row = 0; row < ListWidget.getCount(listName); ++row) {
				int rowY = ListWidget.getItemY(listName, row);
				// Only rows inside the visible area are drawn.
				if(rowY + rowH - scrollTop > 0 && rowY - scrollTop <= h) {
					boolean selected = ListWidget.getSelected(listName) == row && accountListState == 0;
					TipDialog.drawPanel9(5, x, y + rowY - scrollTop, w, rowH);
					if(listMode == 0) {
						GraphicsFacade.drawString(regionNames[row] + "\u767b\u9646", x + 5, y + rowY -
								scrollTop + (rowH - textHeight) / 2, 0);
					}
					else
					if (listMode == 1) {
						GraphicsFacade.drawString(regionNames[row] + "\u6ce8\u518c", x + 5, y + rowY -
								scrollTop + (rowH - textHeight) / 2, 0);
					}
					else
					if (listMode == 2) {
						GraphicsFacade.drawString(regionNames[row] + "\u7ba1\u7406", x + 5, y + rowY -
								scrollTop + (rowH - textHeight) / 2, 0);
					}

					if(selected) {
						TipDialog.drawPanel9(3, x - 2, rowY + y - 3 - scrollTop, w + 4, rowH + 6);
					}
				}
			}

			GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}
}
