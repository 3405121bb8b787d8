package unnamed;
import valneRen.game.comUI.RollField;

public class CopyerScreen {

	static byte copyerSubState;
	static final byte MODE_COPY = 4;
	static byte role;
	static int auxIndex;
	static int auxValue;
	static byte pageState;
	static byte teamState;
	static int rowH1;
	/**
	 * Slot numbers: 1 is leftSlot, 0 is middleSlot, 2 is rightSlot and 3 is the COM_CREATE command
	 * list. drawGroupPanel puts member 0 in the middle column and member 1 in the left one.
	 */
	static int cursorSlot;
	static int copyerMenuCursor;
	/**
	 * Kept in milliseconds of GameFlow.serverClock(). handle() compares it against a 1000 ms gap.
	 */
	static long dataTime;
	/**
	 * Kept in seconds, because handle() compares it with serverClock() / 1000.
	 */
	static long lastPollTime;
	static short[] leftSlot;
	static short[] middleSlot;
	static short[] rightSlot;
	static int cardIndex;
	static int memberIndex;
	public static byte actionCode;
	public static short[] cardIds;
	public static int[][] groupMembers;
	public static String[] copyerNames;
	static int panelW;
	static int panelH;
	static int panelX;
	static int panelY;
	static int contentTop;
	static int listHeightExtra;
	static int slotGap;
	static int selectedSlot;
	public static byte[] copyLevels;
	public static String[][] listLines;
	public static byte[][] memberSlotIds;
	public static int[][][] memberStats;
	public static int copyerId;
	public static int copyerServer;
	public static String copyerTitle;
	public static int[] memberCounts;
	static int contentBottom;
	static final short TEXT_ID = 1644;
	static int[] colorTable;
	static boolean copyPending;
	static byte mode;

	/**
	 * Static initializers run in textual order, so screenWidth must stay above margin and margin
	 * above btnW and wideBtnW.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int fontSize = GraphicsFacade.getFontHeight();

	static int btnY = TipDialog.layoutWidth - 15;
	/**
	 * For example, a 240-pixel-wide screen gives margin 5, btnW 50 and wideBtnW 70. A
	 * 480-pixel-wide screen gives 10, 60 and 80.
	 */
	static int margin = CopyerScreen.screenWidth * 5 / 240;
	static int btnW = CopyerScreen.margin * 2 + 40;
	static int wideBtnW = CopyerScreen.margin * 2 + 60;
	static int btnH = TipDialog.getFrameHeight(8);

	static int colorIndex = 0;
	static byte cmdState = 0;

	static String IMG_BG = "copyergroupbakimage";
	static boolean ready = false;
	static String LIST_UNITE = "copyunitelist";

	static int rowH = 30;
	static String COM_CREATE = "creategroupcom";
	static String LIST_TEAM = "creategrouplist";
	static boolean refreshAllowed = true;
	static boolean autoRefreshPending = false;

	static String LIST_DETAIL = "itemlistgrounpinfo";

	/**
	 * Runs one frame of the group screen's input handling. Returns -1 on every path except the
	 * "return" command when teamState is neither 3 nor 5, which returns 0.
	 */
	static int handle() {
		int result = 0;
		// repeat the pending request once 20 seconds have passed
		if (GameFlow.serverClock() / 1000L - lastPollTime >= 20L && autoRefreshPending
				&& actionCode != 0) {
			// The flag is cleared before the request is sent, so each arming of autoRefreshPending
			// produces only one request.
			autoRefreshPending = false;
			requestRefresh();
		}

		int action = TipDialog.checkTimer();
		boolean gainFocus;
		if (action == 0) {
			// When teamState is 3 the left column cannot be picked by touch. The middle and right
			// columns still can.
			if (teamState != 3
					&& ViewBridge.pressKey(1, leftSlot[0], leftSlot[1],
							leftSlot[2], leftSlot[3])) {
				cursorSlot = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				// A touch only moves the cursor and ends the frame. Opening a column needs a later
				// confirm.
				return -1;
			}
			if (ViewBridge.pressKey(1, middleSlot[0], middleSlot[1],
					middleSlot[2], middleSlot[3])) {
				cursorSlot = 0;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				return -1;
			}
			if (ViewBridge.pressKey(1, rightSlot[0], rightSlot[1],
					rightSlot[2], rightSlot[3])) {
				cursorSlot = 2;
				TipDialog.markTimer();
				ViewBridge.resetInput();

				return -1;
			}
			// Puts the cursor on the last command, one above the first free line of COM_CREATE.
			if (ViewBridge.isKeyDown(262144)) {
				cursorSlot = 3;
				TipDialog.markTimer();
				MenuManager.setCursor(COM_CREATE,
						MenuManager.findFreeLine(COM_CREATE) - 1);
				ViewBridge.resetInput();

				return -1;
			}
			if (ViewBridge.isKeyDown(131072)) {
				cursorSlot = 3;
				TipDialog.markTimer();
				MenuManager.setCursor(COM_CREATE, 0);
				ViewBridge.resetInput();

				return -1;
			}

			// Only slots 0 and 2 pass this test. Slot 0 moves to 1 and slot 2 moves to 0, so the
			// cursor runs right, middle, left and stops at the left.
			if (cursorSlot != 1 && cursorSlot <= 2
					&& ViewBridge.isKeyDown(4)) {
				if (cursorSlot == 0) {
					cursorSlot++;
				} else if (cursorSlot == 2) {
					cursorSlot -= 2;
				} else {
					cursorSlot--;
				}
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot < 2 && ViewBridge.isKeyDown(8)) {
				if (cursorSlot == 0) {
					cursorSlot = 2;
				} else if (cursorSlot == 1) {
					cursorSlot = 0;
				}
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot != 3 && ViewBridge.isKeyDown(2)) {
				// The column being left is saved here so that the key handled below, pressed on
				// the first command, can return the cursor to it.
				setPendingCount(cursorSlot);

				cursorSlot = 3;
				ViewBridge.resetInput();

				gainFocus = false;
			} else if (cursorSlot != 3 && ViewBridge.isKeyDown(65536)) {
				ViewBridge.resetInput();

				gainFocus = true;
			} else if (cursorSlot == 3 && copyerMenuCursor == 0
					&& ViewBridge.isKeyDown(1)) {
				cursorSlot = getPendingCount();
				gainFocus = false;
				ViewBridge.resetInput();
			} else {
				gainFocus = false;
			}
			// A polled line ending in "2" counts as a confirm. One ending in "1" moves focus to
			// the command list.
			String selected = MenuManager.pollLine(COM_CREATE,
					cursorSlot == 3 ? 3 : 2);
			copyerMenuCursor = MenuManager.getCursor(COM_CREATE);
			if (selected.endsWith("2")) {
				action = 2;
			} else if (selected.endsWith("1")) {
				cursorSlot = 3;
				ViewBridge.resetInput();
			}

			if (isSmallScreen()) {
				ListWidget.update(LIST_DETAIL, 3);
			}
		} else {
			gainFocus = false;
		}

		if (copyerNames == null) {
			TipDialog.drawTipBox();
		}
		if (action == 2 || gainFocus) {
			// When listLines is null the bound is -1, so no column opens. Otherwise the column
			// index must be below listLines.length.
			if ((cursorSlot == 0 || cursorSlot == 1 || cursorSlot == 2)
					&& (copyerNames != null) && cursorSlot < (listLines == null
							? -1
							: listLines.length)) {
				selectedSlot = cursorSlot;
				pageState = 4;
				initPanel();

				return -1;
			}

			if (cursorSlot == 3) {
				String[] cmdTeam = new String[]{
						"creategroup_exp", "creategroup_jiesan",
						"creategroup_refresh", "creategroup_open",
						"creategroup_return", "creategroup_quit",
						"creategroup_join",};
				if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[4])) {
					if (teamState == 3) {
						if (teamState == MODE_COPY) {
							CityScene.leave();
							GameFlow.setState(6);
							if (UiState.getScreenState() != 1) {
								GraphicsFacade.releaseImage(IMG_BG);
							}
						} else {
							pageState = 2;

							showDialog((byte) 2, TextRes.get(1167,
									"di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", (String[][]) null));
						}
					} else {
						if (teamState != 5) {
							return result;
						}
						mode = 0;
						copyerSubState = MODE_COPY;
						initCopyerMenu();
					}
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[2])) {
					// Refresh is allowed at most once per 1000 ms of server time. Pressing faster
					// shows the too-fast message.
					if (GameFlow.serverClock() - dataTime >= 1000L) {
						refreshAllowed = true;
					}
					if (refreshAllowed) {
						refreshAllowed = false;

						dataTime = GameFlow.serverClock();
						// Clearing the names makes the next frames show the loading indicator
						// until new data arrives.
						copyerNames = null;

						if (teamState == 5) {
							requestTeamDetail(
									cardIds[cardIndex],
									groupMembers[cardIndex][memberIndex],
									false);
						} else {
							ListWidget.clearRows(LIST_TEAM);
							requestRefresh();
							setCmdType((byte) 3);
						}
					} else {
						TipDialog.showConfirm(TextRes.get(1844,
								"di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", (String[][]) null));
					}
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[0])) {
					FamousGeneralPanel.frameTick = CityData.getCityId(0);

					pageState = 3;
					setReady(false);
					ExpeditionPanel.startRecordFight(null, 14,
							packKey(
									((short) copyerServer), 0, 0,
									copyerId),
							(TextRes.get(947, "di_\u526f\u672c", (String[][]) null)
									+ "\u300a"
									+ CopyTable.getName(((short) copyerServer))
									+ "\u300b"));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[1])) {
					showDialog((byte) 2, TextRes.get(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", (String[][]) null));

					pageState = 2;
					MenuManager.setCursor(TipDialog.listKey, 1);
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[3])) {
					requestStartTeam(
							((short) copyerServer),
							copyerId, false);

					TipDialog.showWaiting(TextRes.get(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", (String[][]) null));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[5])) {
					copyPending = true;

					pageState = 2;

					showDialog((byte) 2, TextRes.get(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", (String[][]) null));
				} else if (MenuManager.getLine(COM_CREATE, copyerMenuCursor)
						.equals(cmdTeam[6])) {
					FamousGeneralPanel.frameTick = CityData.getCityId(0);

					pageState = 3;
					setReady(false);
					ExpeditionPanel.startRecordFight(null, 14,
							packKey(
									((short) copyerServer), 0, 0,
									copyerId),
							(TextRes.get(947, "di_\u526f\u672c", (String[][]) null)
									+ "\u300a"
									+ CopyTable.getName(((short) copyerServer))
									+ "\u300b"));
				}
			}
		}
		return -1;
	}

	/**
	 * Draws the group panel: a frame or caption, a title row, three column headers, and the
	 * members of each column with their icons and numbers. On small screens it also draws a
	 * clipped, scrollable list.
	 */
	static void drawGroupPanel() {
		// This local array hides the static field of the same name. Every later use of the member
		// names is qualified with CopyerScreen for that reason.
		String[] copyerNames = new String[]{TextRes.get(1589, "di_\u56fd", (String[][]) null),
				TextRes.get(1171, "di_\u519b", (String[][]) null), TextRes.get(1172, "di_\u5e08", (String[][]) null),
				TextRes.get(1173, "di_\u4e49", (String[][]) null), ""};
		String[] show_copyerNames = new String[]{TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null),
				TextRes.get(146, "di_\u519b\u56e2", (String[][]) null),
				TextRes.get(2161, "di_\u5e08\u95e8", (String[][]) null),
				TextRes.get(149, "di_\u7ed3\u62dc", (String[][]) null), ""};

		for (int i = 0; i < copyerNames.length; i++) {
			if (copyerNames[i].equals(copyerTitle)) {
				break;
			}
		}
		if (role != 2) {
			TipDialog.drawCenteredIcon(panelX, panelY,
					9, panelW, 3739, false);
			TipDialog.drawPanel9(4, panelX,
					panelY + TipDialog.getFrameHeight(9),
					panelW,
					panelH - TipDialog.getFrameHeight(9));
		} else {
			UiState.drawCaption(TextRes.get(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", (String[][]) null));
		}

		// The area is x, y, width and height. For any teamState other than 0, the height loses one
		// more rowH1 and 3 pixels.
		short[] area = new short[]{(short) (panelX + 5), (short) (contentTop + rowH1 + 5 + 5), (short) (btnY - 5),
				teamState == 0
						? (short) (contentBottom - rowH1 - 5 - 5)
						: (short) (contentBottom - rowH1 * 2 - 5 - 5 - 3)};
		short copyerX = area[0];
		short copyerY = area[1];
		int copyerW = area[2];
		short copyerH = area[3];

		int heightListH = panelY + ResHub.getImageHeight(2933, 0) + 5 + listHeightExtra
				- (leftSlot[1] + leftSlot[3] + 2);

		TipDialog.drawPanel9(5, copyerX, copyerY - rowH1 - 3, copyerW + 10,
				rowH1);

		// Each header box is (copyerW + 8) / 3 wide, with 1-pixel gaps between boxes. For example,
		// copyerW 200 gives width 69 and x offsets 0, 70 and 140.
		TipDialog.drawPanel9(5, copyerX, copyerY, (copyerW + 10 - 2) / 3,
				rowH1);

		TipDialog.drawPanel9(5, copyerX + (copyerW + 10 - 2) / 3 + 1, copyerY,
				(copyerW + 10 - 2) / 3, rowH1);

		TipDialog.drawPanel9(5, copyerX + (copyerW + 10 - 2) * 2 / 3 + 2, copyerY,
				(copyerW + 10 - 2) / 3, rowH1);

		String leaderText = TextRes.get(1180, "di_\u961f\u957f", (String[][]) null);
		String[] ziles = new String[]{
				leaderText, TextRes.get(1181, "di_\u961f\u5458", (String[][]) null)};

		// The middle box gets the leader label and the outer boxes get the member label. All three
		// are centred using the width of the leader text.
		TipDialog.drawTextLine(ziles[1],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawTextLine(ziles[0],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2
						+ (copyerW + 10 - 2) / 3 + 1,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawTextLine(ziles[1],
				copyerX + ((copyerW + 10 - 2) / 3 - GraphicsFacade.stringWidth(leaderText)) / 2
						+ (copyerW + 10 - 2) * 2 / 3 + 2,
				copyerY + (rowH1 - CopyerScreen.fontSize) / 2, 0, colorTable[colorIndex]);

		TipDialog.drawPanel9(5, leftSlot[0], leftSlot[1],
				leftSlot[2], leftSlot[3]);
		TipDialog.drawPanel9(5, middleSlot[0], middleSlot[1],
				middleSlot[2], middleSlot[3]);
		TipDialog.drawPanel9(5, rightSlot[0], rightSlot[1],
				rightSlot[2], rightSlot[3]);

		if (cursorSlot == 1) {
			TipDialog.drawPanel9(3, leftSlot[0] - 1,
					leftSlot[1] - 1, leftSlot[2] + 1,
					leftSlot[3] + 1);
		} else if (cursorSlot == 0) {
			TipDialog.drawPanel9(3, middleSlot[0] - 1,
					middleSlot[1] - 1, middleSlot[2] + 1,
					middleSlot[3] + 1);
		} else if (cursorSlot == 2) {
			TipDialog.drawPanel9(3, rightSlot[0] - 1,
					rightSlot[1] - 1, rightSlot[2] + 1,
					rightSlot[3] + 1);
		}

		String str_km2 = TextRes.get(2286, "di_\u4eba", (String[][]) null);

		// copyerTitle must not be null here. When it is empty, only the player range is shown;
		// otherwise the title and range are wrapped in parentheses.
		TipDialog.drawTextLine(CopyTable.getName(((short) copyerServer)) + "   "
				+ (copyerTitle.equals("")
						? (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1] + str_km2
						: "(" + copyerTitle + "   "
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
								+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1] + str_km2
								+ ")"),
				copyerX
						+ (copyerW + 10
								- GraphicsFacade.stringWidth((CopyTable.getName(((short) copyerServer))
										+ "   "
										+ (copyerTitle.equals("")
												? (int) CopyTable.getPlayerRange(((short) copyerServer))[0] + "--"
														+ (int) CopyTable.getPlayerRange(((short) copyerServer))[1]
														+ str_km2
												: "(" + copyerTitle
														+ "   "
														+ (int) CopyTable.getPlayerRange(((short) copyerServer))[0]
														+ "--"
														+ (int) CopyTable
																.getPlayerRange(((short) copyerServer))[1]
														+ str_km2 + ")"))))
						/ 2,
				copyerY + (-rowH1 - 3) + (rowH1 - CopyerScreen.fontSize) / 2, 0, 0x7EF8C3);

		String[] str = new String[]{
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),
				(TextRes.get(1176, "di_\u5f00\u542f\u526f\u672c", (String[][]) null)),
				(TextRes.get(1177, "di_\u52a0\u5165\u961f\u4f0d", (String[][]) null)),
				(TextRes.get(1178, "di_\u7b49\u5f85\u961f\u957f", (String[][]) null)),
				(TextRes.get(1175, "di_\u7b49\u5f85\u961f\u53cb", (String[][]) null)),};

		TipDialog.drawPanel9(5, copyerX,
				leftSlot[1] + leftSlot[3] + 1, copyerW + 10,
				heightListH);

		MenuManager.drawList(COM_CREATE, cursorSlot == 3, false);

		// teamState indexes a six-entry array, so it must be in 0..5.
		String text = str[teamState];
		// Widened by 10 so the text is centred across the full width of the title row.
		copyerW += 10;
		int len = copyerX + (copyerW - GraphicsFacade.stringWidth(str[teamState])) / 2;
		int y = leftSlot[1] + leftSlot[3] + slotGap;
		TipDialog.drawTextLine(text, len,
				(heightListH - btnH - CopyerScreen.fontSize) / 2 + y,
				0, 13421772);

		String readyText = "(" + TextRes.get(1179, "di_\u51c6\u5907\u4e2d", (String[][]) null) + ")";

		if (CopyerScreen.copyerNames == null) {
			TipDialog.drawTextLine(TextRes.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null),
					leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(readyText)) / 2
							+ (leftSlot[2] + slotGap),
					leftSlot[1] + (leftSlot[3] - CopyerScreen.fontSize) / 2, 0,
					colorTable[colorIndex]);
		} else {
			// Member 0 goes to column 1 (middle) and member 1 to column 0 (left). Any other member
			// keeps its own index as its column.
			for (int member = 0; member < CopyerScreen.copyerNames.length; member++) {
				int column;
				if (member == 0) {
					column = 1;
				} else if (member == 1) {
					column = 0;
				} else {
					column = member;
				}
				String lv = TextRes.get(2267, "re_\u7b49\u7ea7",
						(new String[][]{{"\u7b49\u7ea7", "" + (int) copyLevels[member]}}));
				// A label wider than a slot is cut to its first three characters plus "...". If
				// even that does not fit, it scrolls in a RollField keyed by the member index.
				if (GraphicsFacade.stringWidth(CopyerScreen.copyerNames[member] + "(" + lv + ")") > leftSlot[2]) {

					String shortText = (CopyerScreen.copyerNames[member] + "(" + lv + ")").substring(0, 3) + "...";
					if (leftSlot[2] < GraphicsFacade.stringWidth(shortText)) {
						String rollKey = "copyerPopular" + member;
						int rollX = leftSlot[0] + 5;

						RollField.draw(rollKey, shortText,
								column * (leftSlot[2] + 1) + rollX, leftSlot[1] + 2,
								leftSlot[2] - 5,
								(GraphicsFacade.stringWidth(shortText) > leftSlot[2] - 5),
								13421772);
					} else {
						TipDialog.drawTextLine(shortText,
								leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(shortText)) / 2
										+ column * (leftSlot[2] + 1),
								leftSlot[1] + 2, 0, 13421772);
					}
				} else {
					String fullText = CopyerScreen.copyerNames[member] + "(" + lv + ")";

					short slotX = leftSlot[0];
					TipDialog.drawTextLine(fullText,
							(leftSlot[2] - GraphicsFacade.stringWidth(CopyerScreen.copyerNames[member] + "(" + lv + ")")) / 2
									+ slotX + column * (leftSlot[2] + 1),
							leftSlot[1] + 5, 0, 13421772);
				}

				// A member with no entries gets a placeholder, except when teamState is 2. In that
				// case the loop below runs with empty arrays.
				if (teamState != 2
						&& memberCounts[member] == 0) {
					int slot = 0;
					if (member == 0) {
						slot = member + 1;
					} else if (member == 1) {
						slot = member - 1;
					} else if (member == 2) {
						slot = member;
					}

					int readyX = leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(readyText)) / 2;
					TipDialog.drawTextLine(readyText, slot * (leftSlot[2] + slotGap) + readyX,
							leftSlot[1] + (leftSlot[3] - CopyerScreen.fontSize) / 2, 0,
							colorTable[colorIndex]);
				} else {
					int[] memberDrawX = new int[memberCounts[member]];
					int[] memberDrawSlot = new int[memberCounts[member]];
					for (int k = 0; k < memberCounts[member]; k++) {
						memberDrawSlot[k] = memberSlotIds[member][k];
						memberDrawX[k] = memberStats[member][k][0];
					}

					// The icon size is taken from the first entry, or from id 0 when there are
					// none. Every row assumes this same height.
					short iconId = TipDialog.resolveIcon(UnitTable.getIconId((memberDrawSlot != null
							&& memberDrawSlot.length > 0 ? memberDrawSlot[0] : 0)), 1);
					int iconH = ResHub.getImageHeight(iconId, 0);
					int iconW = ResHub.getImageWidth(iconId, 0);
					// Centring uses the widest number, so icons in one column line up. For
					// example, numbers 7, 15 and 120 are all placed as if three digits wide.
					int mx = 0;
					for (int k = 0; k < memberDrawX.length; k++) {
						if (mx < memberDrawX[k]) {
							mx = memberDrawX[k];
						}
					}

					if (isSmallScreen()) {
						short boxX = leftSlot[0];
						short boxY = leftSlot[1];
						int boxW = leftSlot[2] * 3;
						short boxH = leftSlot[3];

						int thumbHeight = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;

						ListWidget.drawScrollBar(LIST_DETAIL, boxX + boxW + 6, boxY, boxH);

						int itemSpan = ListWidget.getBounds(LIST_DETAIL)[5]
								/ ListWidget.getCount(LIST_DETAIL) - 3;
						short rowY = ListWidget.getBounds(LIST_DETAIL)[4];

						int[] rect = GraphicsFacade.getClipBounds();

						// Clips to the slot area below the header line, so rows scrolled by rowY
						// do not draw over the label.
						GraphicsFacade.fillRect(boxX, boxY + CopyerScreen.fontSize,
								boxW,
								boxH - CopyerScreen.fontSize - 2);

						for (int k = 0; k < memberCounts[member]; k++) {
							int itemY = ListWidget.getItemY(LIST_DETAIL, k);

							// Only rows that overlap the visible band between rowY and rowY + boxH
							// are drawn. Each row is iconH + 3 pixels tall.
							if (itemY + itemSpan - rowY > 0
									&& itemY - rowY <= boxH) {
								if (member == 0) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											leftSlot[0] + (member + 1) * (leftSlot[2] + 1)
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											leftSlot[0] + (member + 1) * (leftSlot[2] + 1) + iconW + 3
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								} else if (member == 1) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											leftSlot[0] + (member - 1) * (leftSlot[2] + 1)
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											leftSlot[0] + (member - 1) * (leftSlot[2] + 1) + iconW + 3
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								} else if (member == 2) {
									ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
											leftSlot[0] + (leftSlot[2] + 1) * member
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0);

									TipDialog.drawTextLine("" + memberDrawX[k],
											leftSlot[0] + (leftSlot[2] + 1) * member + iconW + 3
													+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth(mx + "")) / 2,
											leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3 - rowY,
											0, 3328089);
								}
							}
						}

						// The clip saved before the list is put back so that later drawing is not
						// cut off.
						GraphicsFacade.fillRect(rect[0], rect[1], rect[2], rect[3]);
					} else {
						for (int k = 0; k < memberCounts[member]; k++) {
							if (member == 0) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										leftSlot[0] + (member + 1) * (leftSlot[2] + 1)
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										leftSlot[0] + (member + 1) * (leftSlot[2] + 1) + iconW + 3
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							} else if (member == 1) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										leftSlot[0] + (member - 1) * (leftSlot[2] + 1)
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										leftSlot[0] + (member - 1) * (leftSlot[2] + 1) + iconW + 3
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							} else if (member == 2) {
								ResHub.drawRes(TipDialog.resolveIcon(UnitTable.getIconId(memberDrawSlot[k]), 1),
										leftSlot[0] + (leftSlot[2] + 1) * member
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0);

								TipDialog.drawTextLine("" + memberDrawX[k],
										leftSlot[0] + (leftSlot[2] + 1) * member + iconW + 3
												+ (leftSlot[2] - iconW - GraphicsFacade.stringWidth("" + mx)) / 2,
										leftSlot[1] + CopyerScreen.fontSize + 4 + k * iconH + k * 3, 0,
										3328089);
							}
						}

					}

					if (member == 0) {
						column = member + 1;
					} else if (member == 1) {
						column = member - 1;
					}

					// mark the columns that no member fills
					if (member == CopyerScreen.copyerNames.length - 1) {
						// With 1 member, emptyCount is 2 and columns 0 and 2 are marked. With 2
						// members, only column 2 is marked.
						int emptyCount = 3 - CopyerScreen.copyerNames.length;
						String column4Title = "(" + TextRes.get(1182, "di_\u7a7a\u7f3a", (String[][]) null) + ")";

						if (emptyCount == 2) {
							TipDialog.drawTextLine(column4Title,
									leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (leftSlot[2] + slotGap) * 0,
									leftSlot[1] + (leftSlot[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
							TipDialog.drawTextLine(column4Title,
									leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (leftSlot[2] + slotGap) * 2,
									leftSlot[1] + (leftSlot[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
						} else if (emptyCount == 1) {
							TipDialog.drawTextLine(column4Title,
									leftSlot[0] + (leftSlot[2] - GraphicsFacade.stringWidth(column4Title))
											/ 2 + (leftSlot[2] + slotGap) * 2,
									leftSlot[1] + (leftSlot[3] - CopyerScreen.fontSize) / 2, 0,
									colorTable[colorIndex]);
						}
					}
				}
			}
		}
	}
}
