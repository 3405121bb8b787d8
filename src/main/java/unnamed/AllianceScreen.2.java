package unnamed;

import valneRen.data.Role;

// Part 2 of 9 of the class AllianceScreen: the brother list, the brother request list and the
// mail form. Members declared in other parts that this code uses:
//   static int layoutBase
//   public static int updateFindKing()
//   public static String getKingName()
//   public static void drawFindKing()
//   public static void initBrother()
//   public static int handleArmyInput()
//   public static void drawArmyReport()
//   public static int getArmyResult()
//   public static void resetArmyView()
//   public static void exitToMain()
//   public static void openMainMenu(int mode)
//   static void loadRoleTable(int tab, String name)
//   public static void sendRequest(long id)
//   static void sendRoleInfoRequest(long id, String name)
//   public static void sendCountryMemberCtrl(long id, String name, int action)
//   public static void sendActRoleRelation(long id, String name, int action, int value)
//   static void clearPendingFlag()
//   static int getPendingFlag()
//   static int processKingAction()
//   static void renderKingState()
//   public static void refresh()
//   static void setPendingTab(int tab)
//   public static void sendBrotherAction(long id, String name, int action)
//   public static void handleMenuAction(String text)
//   public static int getMenuCount()
//   public static void handleBrotherAction(int action)
//   public static void requestDiscipleList(String text)
//   public static int updateTabs()
//   public static void showManaPanel(int tab)
//   public static void readDiscipleData(String text)
//   public static void handleCommand()
//   static void setStateCode(int code)
//   public static void handleOperationResult(String text)
//   public static void drawPanel()
//   static void showKingInfoPanel(int slot)
//   public static void handleKingReply(String text)
public class AllianceScreen {

	static final byte OPT_SIX = 6;
	static final byte OPT_EIGHT = 8;
	static final byte OPT_NINE = 9;
	static final byte STATE_BOOK = 10;
	static final byte STATE_DIALOG = 11;
	static final byte STATE_CONFIRM = 13;
	static final byte STATE_LIST = 15;
	static final byte STATE_KING_LIST = 17;
	static final byte STATE_CLOSE = 18;
	static final byte OPT_NINETEEN = 19;
	static final byte OPT_TWENTY = 20;

	static byte pendingAction;

	static int frameCounter;

	static byte spareState;
	static byte chooseState;
	static byte applyState;
	static boolean cancelFlag;
	static byte chooseState2;
	static byte kingPanelMode;

	static final byte MODE_ALT = 3;

	public static byte currentMasterSlot;
	public static long[] brotherIds;
	public static boolean friendRequested;
	static boolean searchByName;
	static byte armyIndex;
	static boolean loading;
	static String kingName;
	static int brotherListHeight;
	static byte currentState;

	static final byte OPT_SIX_ALT = 6;
	static final byte OPT_EIGHT_ALT = 8;

	static byte manaMode;
	static boolean applyLoading;
	static byte activeTab;
	static byte actionCode;
	static String chatLastText;
	static byte listScroll;
	static byte[][] applyLevels;
	static String[][] applyTitles;
	static byte brotherSlot;
	static short panelX;
	static short panelY;
	static long[][] applyIds;
	static String[][] applyNames;
	static byte[][] applyGenders;
	static String kingName2;
	static byte backState;
	static short[] bounds;
	static short[] brotherRectAlt;
	static int buttonIndex;

	static final int screenWidth = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static final int lineHeight = GraphicsFacade.getFontHeight();
	static int panelWidth = 0;
	static int panelHeight = 0;
	static int buttonHeight = TipDialog.getFrameHeight(8);
	static int buttonWidthLarge = (AllianceScreen.layoutBase * 2) + 60;
	static String mailBody = "";
	static String chatInputText = "";

	/**
	 * Returns 1 when moving past the last menu row, 0 when a row is picked or the list is left,
	 * and -1 otherwise. armyIndex 0 means the list has focus, and 1 means the menu has focus.
	 */
	public static int pollBrother() {
		int i = 3;
		int brotherCursor;
		if (armyIndex == (byte) 1 && buttonIndex == 0) {
			brotherCursor = (int) MenuManager.getCursor("brother");
			if (ViewBridge.isKeyPressed(2)
					&& brotherCursor == MenuManager.findFreeLine("brother") - 1) {
				ViewBridge.resetInput();
				return 1;
			} else if (ViewBridge.isKeyPressed(1) && brotherCursor == 0) {
				armyIndex = 0;
				ViewBridge.resetInput();
			}
		}
		if (ViewBridge.isKeyPressed(131072)) {
			kingName = "bro_wantbro";
			MenuManager.setCursor("brother", 4);
			if (brotherIds == null || brotherIds.length == 0) {
				MenuManager.setCursor("brother", 2);
			}
			TipDialog.markTimer();
			ViewBridge.resetInput();
			armyIndex = 1;
			buttonIndex = 0;
			// With no brothers, focus moves to menu row 2 instead of row 4 and the frame ends at
			// once, so no list update runs on the empty list.
			if (brotherIds == null || brotherIds.length == 0) {
				return -1;
			}
		}
		brotherCursor = armyIndex == (byte) 1 && buttonIndex == 0 ? 3 : 2;
		String brotherCmd = MenuManager.pollLine("brother", brotherCursor);
		// the last character of the command tells how it was chosen
		if (brotherCmd.endsWith("2")) {
			kingName = brotherCmd.substring(0, brotherCmd.length() - 1);
			dispatchCommand();
		} else if (brotherCmd.endsWith("1")) {
			kingName = brotherCmd.substring(0, brotherCmd.length() - 1);
			return 0;
		}
		int prevCount = ListWidget.update("brother", (int) (armyIndex != (byte) 0
				|| buttonIndex != 0 ? 2 : i));
		if (ListWidget.getCount("brother") <= 0 && armyIndex == 0 && buttonIndex == 0) {
			armyIndex = 1;
		} else {
			// If the update result equals the row count while the list has focus, focus moves to
			// the menu and pending keys are dropped, so that press is not handled twice.
			if (prevCount == ListWidget.getCount("brother") && armyIndex == 0
					&& buttonIndex == 0) {
				armyIndex = 1;
				ViewBridge.resetInput();
			} else if (prevCount <= -100) {
				armyIndex = 0;
				return 0;
			} else if (prevCount >= 10000) {
				dispatchCommand();
			}
		}
		if (loading) {
			TipDialog.pollTimeoutDialog();
		}
		return -1;
	}

	public static void dispatchCommand() {
		if (armyIndex == (byte) 0) {
			handleBrotherAction(8);
			backState = (byte) 6;
		} else if (armyIndex == (byte) 1) {
			String[] cmds = new String[] { "bro_sendall", "bro_battle",
					"bro_mana", "bro_quit", "bro_wantbro", "bro_req",
					"bro_drenation" };
			// kingName must be non-null here. pollBrother sets it before every call that reaches
			// this branch. "bro_mana" and "bro_req" both lead to action 4.
			if (kingName.equals(cmds[0])) {
				handleBrotherAction(0);
				backState = (byte) 6;
			} else if (kingName.equals(cmds[1])) {
				TipDialog.showTip(TextRes.get(68, "di_提示未开放",
						(String[][]) null));
			} else if (kingName.equals(cmds[2])) {
				handleBrotherAction(4);
				backState = (byte) 6;
			} else if (kingName.equals(cmds[3])) {
				handleBrotherAction(6);
				backState = (byte) 6;
			} else if (kingName.equals(cmds[4])) {
				handleBrotherAction(10);
				backState = (byte) 6;
			} else if (kingName.equals(cmds[5])) {
				handleBrotherAction(4);
				backState = (byte) 6;
			} else if (kingName.equals(cmds[6])) {
				UiState.bufferDirty = true;
				if (UiState.pendingMessages == null
						|| UiState.pendingMessages[7] == null) {
					TipDialog.showWaiting(TextRes.get(
							53, "di_联网数据请求", (String[][]) null));
					UiState.sendUseItem((byte) 7);
					return;
				}

				backState = (byte) 6;
				handleBrotherAction(13);
			}
		}
	}

	public static void drawMemberList() {
		MenuManager.drawList("brother", armyIndex == (byte) 1 && buttonIndex == 0,
				false);
		short left = ListWidget.getBounds("brother")[0];
		short top = ListWidget.getBounds("brother")[1];
		short width = ListWidget.getBounds("brother")[2];
		short height = ListWidget.getBounds("brother")[3];
		if (ListWidget.getCount("brother") > 0 && !friendRequested) {
			ListWidget.drawScrollBar("brother", left + width, top, height);
			// Row height is the full content height split evenly over the rows, less 3 px spacing.
			// For example, 300 px over 5 rows gives 57 px rows.
			int rowH = ListWidget.getBounds("brother")[5]
					/ ListWidget.getCount("brother") - 3;
			short scrollTop = ListWidget.getBounds("brother")[4];
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(left, top - 3, width, height);
			int row = 0;
			while (true) {
				if (row < ListWidget.getCount("brother")) {
					int rowY = ListWidget.getItemY("brother", row);
					// Rows lying wholly above or below the visible window are skipped. The clip
					// set above also trims rows that are only partly visible.
					if (rowY + rowH - scrollTop <= 0
							|| rowY - scrollTop > height) {
						++row;
						continue;
					}

					int selected = ListWidget.getSelected("brother") == row
							&& armyIndex == (byte) 0 && buttonIndex == 0 ? 1 : 0;
					TipDialog.drawPanel9(5, left, top + rowY - scrollTop, width, rowH);
					int textY = top - scrollTop + rowY;
					// brotherIds must hold at least as many entries as the "brother" list has
					// rows, because each visible row indexes it directly.
					String nameText = GameDataTable.getName(
							4, brotherIds[row]);
					String titleText = GameDataTable.getTitle(
							4, brotherIds[row]);
					int levelValue = GameDataTable.getLevel(4,
							brotherIds[row]);
					String genderText = GameDataTable.getGender(4, brotherIds[row]) == 0 ? TextRes.get(
							222, "di_女", (String[][]) null)
							: TextRes.get(
									221, "di_男", (String[][]) null);
					String infoText = "  " + genderText + " (" + titleText
							+ " "
							+ TextRes.get(2267, "re_等级",
									new String[][] { { "等级",
											"" + levelValue } })
							+ ")";
					TipDialog.drawShadowText(nameText, left + 5,
							(rowH - lineHeight) / 2 + textY, 8321219, 0, 0);
					TipDialog.drawShadowText(
							infoText,
							GraphicsFacade.stringWidth(nameText)
									+ (left + 15) - 5,
							textY + (rowH - lineHeight) / 2, 3381657, 0, 0);
					if (selected != 0) {
						TipDialog.drawPanel9(3, left - 2, textY - 3, width + 4,
								rowH + 6);
					}

					++row;
					continue;
				}

				// The clip is restored before returning. This return also skips the empty-state
				// drawing that follows.
				GraphicsFacade
						.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
				return;
			}
		}

		int iconW = TipDialog.measureDigit(5);
		int textH = TipDialog.getDigitHeight(5);
		int headW = ResHub.getImageWidth(2882, 0);
		int headH = ResHub.getImageHeight(2882, 0);
		// boxH subtracts the head image, two icons and their 3 px and 4 px gaps from the button
		// width plus 30. The x offsets below repeat those same terms.
		int boxH = buttonWidthLarge + 30 - (headW + 3 + iconW * 2 + 4);
		// This centres the points row in the upper half of the list area. For example, with
		// brotherListHeight 200 and buttonHeight 30: (100 - 60) / 3 + 30 = 43.
		int innerTop = (brotherListHeight / 2 - buttonHeight * 2) / 3 + buttonHeight;
		int leftX = (screenWidth - 10 - buttonWidthLarge + boxH) / 2;
		int baseY = bounds[1] + innerTop;
		ResHub.drawRes(2882, leftX, (buttonHeight - headH) / 2 + baseY, 0);
		TipDialog
				.drawDigit(14,
						5,
						(screenWidth - 10 - buttonWidthLarge + boxH) / 2
								+ headW + 3, bounds[1] + innerTop
								+ (buttonHeight - textH) / 2);
		TipDialog.drawIntNumber(5, AccountScreen.getPoints(), -1,
				(screenWidth - 10 - buttonWidthLarge + boxH) / 2 + headW + 3
						+ iconW + 2, bounds[1] + innerTop
						+ (buttonHeight - textH) / 2, true);
		TipDialog.drawDigit(
				15,
				5,
				(screenWidth - 10 - buttonWidthLarge + boxH) / 2 + headW + 3
						+ iconW * 2 + 4, bounds[1] + innerTop
						+ (buttonHeight - textH) / 2);
		// halfH * 2 rounds an odd half-height down. For example, 202 gives 101 / 2 = 50, so the
		// frame starts 100 px below top.
		int halfH = brotherListHeight / 2 / 2;
		TipDialog.drawPanel9(5, left, halfH * 2 + top, width, brotherListHeight / 2);
		TipDialog
				.drawShadowText(loading ? TextRes.get(219, "di_请求中",
						(String[][]) null) : TextRes.get(1070,
						"di_还未结拜", (String[][]) null), left + 5, halfH * 2
						+ top, 8321219, 0, 0);
	}

	/**
	 * Runs one frame of the current sub-screen. A return of 0 closes the screen, and -1 keeps it
	 * open.
	 */
	public static int updateState() {
		if (currentState == 0) {
			int choice = pollMailInput();
			if (choice == 0) {
				return 0;
			}

			if (choice == 1) {
				if (chatInputText.equals("")) {
					TipDialog.showTip(TextRes.get(1065,
							"di_提示邮标为空", (String[][]) null));
					backState = (byte) 0;
				} else if (!mailBody.equals("")) {
					GameMenuScreen.sendMailMessage(3, "", chatInputText,
							mailBody);
					return 0;
				} else {
					TipDialog.showTip(TextRes.get(1066,
							"di_提示邮容为空", (String[][]) null));
					backState = (byte) 0;
				}
			}
		} else {
			if (currentState == 2) {
				return pollListScroll();
			}

			if (currentState == 4) {
				int choice = pollManaMenu();
				if (choice == 0) {
					return 0;
				}

				if (choice == 1) {
					// Index 2 of the apply arrays holds the brother request list. Delete-all needs
					// at least one request, otherwise only a tip is shown.
					if (applyIds != null && applyIds[2] != null && applyIds[2].length > 0) {
						actionCode = 10;
						TipDialog.showPrompt(TextRes.get(1054,
								"di_提示删除全部", (String[][]) null), 0);
						currentState = 9;
					} else {
						TipDialog.showTip(TextRes.get(2126,
								"di_没有结请求", (String[][]) null));
					}
				} else if (choice == 2 && applyIds != null && applyIds[2] != null
						&& applyIds[2].length > 0) {
					int selectedRow = ListWidget.getSelected("broMana");
					currentState = 8;
					// The lookup uses the selected row's id. State 8 then waits on the pending
					// flag for the reply.
					sendRoleInfoRequest(applyIds[2][selectedRow], null);
					TipDialog.showWaiting(TextRes.get(2100,
							"di_获取君信息", (String[][]) null));
					setStateCode(1);
				}
			} else if (currentState == 6) {
				int answer = TipDialog.pollTimeout();
				if (answer == 0) {
					// Leaving the brotherhood uses id -1 with the player's own name, and the
					// screen closes immediately, without waiting for the reply.
					sendBrotherAction(-1L, Role.getName(), 2);
					TipDialog.showWaiting(TextRes.get(1073,
							"di_联网退出结拜", (String[][]) null));
					return 0;
				}

				if (answer == 1) {
					return 0;
				}
			} else if (currentState == 8) {
				// Pending flag values: 0 closes the screen, -1 clears the flag and 1 means role
				// info has arrived. Only in state 1 does the king panel drive the next step.
				int pending = getPendingFlag();
				if (pending == 0) {
					return 0;
				}

				if (pending == -1) {
					clearPendingFlag();
				} else if (pending == 1) {
					int kingChoice = processKingAction();
					if (kingChoice == 0) {
						// When brotherSlot is 0 the whole screen closes instead of returning to
						// the request list.
						if (brotherSlot == 0) {
							return 0;
						}
						currentState = 4;
						showManaPanel(2);
					} else if (kingChoice == 1) {
						sendBrotherAction(applyIds[2][ListWidget.getSelected("broMana")], null, 1);
						TipDialog.showWaiting(TextRes.get(1074,
								"di_联网同意结拜", (String[][]) null));
						currentState = 4;
						showManaPanel(2);
					} else if (kingChoice == 2) {
						TipDialog.showPrompt(TextRes.get(1075, "re_提示删结拜请",
								new String[][] { { "君主名", kingName2 } }), 0);
						currentState = 9;
						// actionCode 3 marks a single-request delete, so cancelling in state 9
						// reopens the info panel instead of the list.
						actionCode = 3;
					}
				}
			} else if (currentState == 9) {
				int answer = TipDialog.pollTimeout();
				if (answer == 0) {
					// Both delete-one (3) and delete-all (10) send the id of the currently
					// selected request row.
					sendBrotherAction(applyIds[2][ListWidget.getSelected("broMana")], null, actionCode);
					currentState = 4;
					showManaPanel(2);
				} else if (answer == 1) {
					if (actionCode == 3) {
						showKingInfoPanel(brotherSlot);
						currentState = 8;
					} else {
						currentState = 4;
						showManaPanel(2);
					}
				}
			} else if (currentState == 10) {
				int pending = getPendingFlag();
				if (pending == 0) {
					int choice = updateFindKing();
					if (choice == 0) {
						return 0;
					}

					if (choice == 1) {
						if (getKingName().equals("")) {
							TipDialog.showTip(TextRes.get(1061,
									"di_提示君主名为空", (String[][]) null));
						} else if (getKingName().equals(Role.getName())) {
							TipDialog.showTip(TextRes.get(1076,
									"di_提示不能拜己", (String[][]) null));
							backState = (byte) 0;
							initBrother();
						} else {
							searchByName = true;
							sendRoleInfoRequest(-1L, getKingName());
							TipDialog.showWaiting(TextRes.get(2100,
									"di_获取君信息", (String[][]) null));
							setStateCode(0);
						}
					}
				} else if (pending == -1) {
					searchByName = false;
					clearPendingFlag();
				} else if (pending == 1) {
					handleBrotherAction(11);
				}
			} else if (currentState == 11) {
				if (processKingAction() == 0) {
					return 0;
				}
			} else if (currentState == 12) {
				if (TipDialog.pollTimeout() == 0) {
					return 0;
				}
			} else if (currentState == 13) {
				return UiState.pollConfirmInput();
			}
		}

		return -1;
	}

	public static void renderState() {
		if (currentState == 0) {
			drawMailScreen();
		} else if (currentState == 2) {
			drawPhase();
		} else if (currentState == 4) {
			drawManaList();
		} else if (currentState == 6) {
			TipDialog.drawTipBox();
		} else if (currentState == 8) {
			// State 8 draws nothing until the role info reply has set the pending flag to 1.
			if (getPendingFlag() == 1) {
				renderKingState();
			}
		} else if (currentState == 9) {
			TipDialog.drawTipBox();
		} else if (currentState == 10) {
			drawFindKing();
		} else if (currentState == 11) {
			renderKingState();
		} else if (currentState == 12) {
			TipDialog.drawTipBox();
		} else if (currentState == 13) {
			UiState.drawPrompt();
		}
	}

	public static int pollManaMenu() {
		// Keys are read only while no dialog is up (state 0). A dialog state of 2 is treated like
		// an activation.
		int phase = TipDialog.checkTimer();
		if (phase == 0) {
			byte cursorRow;
			if (manaMode == (byte) 1) {
				cursorRow = MenuManager.getCursor("broMana");
				if (ViewBridge.isKeyPressed(1) && cursorRow == 0) {
					manaMode = 0;
					ViewBridge.resetInput();
				}
			}

			// The two soft keys jump focus to the first or last menu row.
			if (ViewBridge.isKeyPressed(131072)) {
				manaMode = 1;
				TipDialog.markTimer();
				MenuManager.setCursor("broMana", 0);
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(262144)) {
				manaMode = 1;
				TipDialog.markTimer();
				MenuManager.setCursor("broMana", MenuManager.findFreeLine("broMana") - 1);
				ViewBridge.resetInput();
			}

			String cmd = MenuManager.pollLine("broMana",
					manaMode == (byte) 1 ? 3 : 2);
			if (cmd.endsWith("2")) {
				phase = 2;
			} else if (cmd.endsWith("1")) {
				manaMode = 1;
			}

			int delta = ListWidget.update("broMana",
					manaMode != (byte) 0 ? 2 : 3);
			if (ListWidget.getCount("broMana") <= 0 && manaMode == 0) {
				manaMode = 1;
			} else if (delta == ListWidget.getCount("broMana") && manaMode == 0) {
				manaMode = 1;
				ViewBridge.resetInput();
			} else if (delta <= -100) {
				manaMode = 0;
			} else if (delta >= 10000) {
				manaMode = 0;
				phase = 2;
			}
		}

		if (applyLoading) {
			TipDialog.pollTimeoutDialog();
		}

		// Return values: 2 means a list row was activated, 1 means menu row 0 and 0 means menu row
		// 1 (after resetting menu and list). -1 means nothing was chosen this frame.
		if (phase == 2) {
			if (manaMode == (byte) 0) {
				return 2;
			}

			if (manaMode == (byte) 1) {
				byte cursorRow = MenuManager.getCursor("broMana");
				if (cursorRow == (byte) 1) {
					MenuManager.removeList("broMana", true);
					ListWidget.clearRows("broMana");
					return 0;
				}

				if (cursorRow == (byte) 0) {
					return 1;
				}
			}
		}

		return -1;
	}

	public static void drawManaList() {
		byte tabIndex = activeTab;
		UiState.drawCaptionCode(new short[] { 2854,
				2900, 2882 }[tabIndex]);
		MenuManager.drawList("broMana", manaMode == (byte) 1, false);
		short left = ListWidget.getBounds("broMana")[0];
		short top = ListWidget.getBounds("broMana")[1];
		short width = ListWidget.getBounds("broMana")[2];
		short height = ListWidget.getBounds("broMana")[3];
		if (ListWidget.getCount("broMana") > 0 && !applyLoading) {
			ListWidget.drawScrollBar("broMana", left + width, top, height);
			int rowH = ListWidget.getBounds("broMana")[5]
					/ ListWidget.getCount("broMana") - 3;
			short scrollTop = ListWidget.getBounds("broMana")[4];
			int[] savedClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(left, top - 3, width, height);
			int row = 0;
			int rowY;
			while (true) {
				if (row < ListWidget.getCount("broMana")) {
					rowY = ListWidget.getItemY("broMana", row);
					if (rowY + rowH - scrollTop <= 0
							|| rowY - scrollTop > height) {
						++row;
						continue;
					}

					int selected = ListWidget.getSelected("broMana") == row
							&& manaMode == (byte) 0 ? 1 : 0;
					TipDialog.drawPanel9(5, left, top + rowY - scrollTop, width, rowH);
					int textY = top - scrollTop + rowY;
					// The apply arrays for activeTab must have at least as many rows as the
					// "broMana" list.
					String nameText = applyNames[activeTab][row];
					String titleText = applyTitles[activeTab][row];
					byte levelValue = applyLevels[activeTab][row];
					String genderText = applyGenders[activeTab][row] == 0 ? TextRes.get(
							222, "di_女", (String[][]) null)
							: TextRes.get(
									221, "di_男", (String[][]) null);
					String infoText = "  " + genderText + " (" + titleText
							+ " "
							+ TextRes.get(2267, "re_等级",
									new String[][] { { "等级",
											"" + levelValue } })
							+ ")";
					TipDialog.drawShadowText(nameText, left + 5,
							(rowH - lineHeight) / 2 + textY, 8321219, 0, 0);
					TipDialog.drawShadowText(
							infoText,
							GraphicsFacade.stringWidth(nameText)
									+ (left + 15) - 5,
							textY + (rowH - lineHeight) / 2, 3381657, 0, 0);
					if (selected != 0) {
						TipDialog.drawPanel9(3, left - 2, textY - 3, width + 4,
								rowH + 6);
					}

					++row;
					continue;
				}

				GraphicsFacade
						.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
				return;
			}
		} else {
			TipDialog.drawPanel9(5, left, top, width, height);
			String msg = applyLoading ? TextRes.get(
					219, "di_请求中", (String[][]) null) : TextRes.get(
					5, "di_列表为空", (String[][]) null);
			TipDialog.drawShadowText(msg, left + 5, top + 10, 8321219, 0, 0);
			return;
		}
	}

	public static int pollMailInput() {
		int result = 0;
		String contentText = ViewBridge.getViewText("mailCont");
		// An empty input never overwrites a stored value, so a field cannot be cleared back to ""
		// here. The title check in updateState therefore only fails before a title is first
		// entered.
		if (!contentText.equals("") && !contentText.equals(mailBody)) {
			mailBody = contentText;
			UiState.bufferDirty = true;
		}

		String titleText = ViewBridge.getViewText("mailTit");
		if (!titleText.equals("") && !titleText.equals(chatInputText)) {
			chatInputText = titleText;
			UiState.bufferDirty = true;
		}

		if (ViewBridge.isKeyPressed(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("mail", 2);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("mail", MenuManager.findFreeLine("mail") - 1);
			ViewBridge.resetInput();
		}

		// Menu rows: 0 edits the title, 1 edits the body, 2 sends (returns 1) and 3 cancels
		// (returns 0).
		String mailCmd = MenuManager.pollLine("mail", 3);
		if (mailCmd.endsWith("2")) {
			byte mailMode = MenuManager.getCursor("mail");
			if (mailMode == 0) {
				ViewBridge.showView("mailTit",
						TextRes.get(1661, "di_标题",
								(String[][]) null), chatInputText, 0, 0, 100,
						0, false);
			} else if (mailMode == (byte) 1) {
				ViewBridge.showView("mailCont",
						TextRes.get(170, "di_内容",
								(String[][]) null), mailBody, 0, 0, 100, 0,
						false);
			} else {
				if (mailMode == 2) {
					MenuManager.removeList("mail", true);
					return 1;
				}

				if (mailMode == 3) {
					MenuManager.removeList("mail", true);
					return result;
				}
			}
		}

		return -1;
	}

	public static void drawMailScreen() {
		int titleH = TipDialog.getFrameHeight(9);
		TipDialog.drawCenteredIcon((screenWidth - panelWidth) / 2, (screenHeight - panelHeight)
				/ 2, 9, panelWidth, 2601, false);
		TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2 + titleH, panelWidth,
				panelHeight - titleH);
		TipDialog.drawPanel9(5, panelX + 5, panelY + titleH + 5, panelWidth - 10,
				panelHeight - titleH - 15 - buttonHeight);
		MenuManager.drawListFocused("mail", true);
		int textX = panelX + 10;
		int textY = panelY + titleH + 5;
		// The body frame height, less three 25 px rows, is split into four equal gaps. For
		// example, with panelHeight 300, titleH 30 and buttonHeight 30: (300 - 30 - 15 - 30 - 75)
		// / 4 = 37.
		int rowGap = (panelHeight - titleH - 15 - buttonHeight - 75) / 4;
		TipDialog.drawTextLine(TextRes.get(169, "di_名字",
				(String[][]) null) + "：" + chatLastText, textX, textY
				+ rowGap, 0, 3381657);
		TipDialog.drawTextLine(TextRes.get(1661, "di_标题",
				(String[][]) null)
				+ "：", textX, rowGap * 2 + textY + 25
				+ (25 - lineHeight) / 2, 0, 3381657);
		TipDialog.drawTextLine(TextRes.get(170, "di_内容",
				(String[][]) null)
				+ "：", textX, textY + rowGap * 3 + 50
				+ (25 - lineHeight) / 2, 0, 3381657);
		int inputX;
		int inputY;
		// Entered text is drawn at the menu's input item positions and limited to half the panel
		// width.
		if (!chatInputText.equals("")) {
			inputX = MenuManager.getLineX("mail", "mail_inputTitle");
			inputY = MenuManager.getLineY("mail", "mail_inputTitle");
			TipDialog.drawClippedText(chatInputText, inputX,
					inputY - (lineHeight - TipDialog.getFrameHeight(11)) / 2, panelWidth / 2,
					16383799);
		}

		if (!mailBody.equals("")) {
			inputX = MenuManager.getLineX("mail", "mail_inputCont");
			inputY = MenuManager.getLineY("mail", "mail_inputCont");
			TipDialog.drawClippedText(mailBody, inputX,
					inputY - (lineHeight - TipDialog.getFrameHeight(11)) / 2, panelWidth / 2,
					16383799);
		}

	}

	/**
	 * Sub-state 0 passes its result through. Sub-states 2 and 3 return -1 until their step
	 * finishes and then drop back to 0.
	 */
	public static int pollListScroll() {
		int result;
		if (listScroll == (byte) 0) {
			result = handleArmyInput();
		} else {
			if (listScroll == (byte) 2) {
				if (getArmyResult() == 0) {
					listScroll = 0;
				}
			} else if (listScroll == (byte) 3) {
				if (TipDialog.pollTimeout() == 1) {
					listScroll = 0;
				}
			}

			result = -1;
		}

		return result;
	}

	public static void drawPhase() {
		if (listScroll == (byte) 0) {
			drawArmyReport();
		} else if (listScroll == (byte) 2) {
			resetArmyView();
		}

	}
}
