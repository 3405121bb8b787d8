package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CountryPanel {

	static final byte SUB_NONE = 0;
	static final byte SUB_ONE = 1;
	static final byte SUB_TWO = 2;
	static final byte SUB_THREE = 3;

	static final byte MODE_NONE = 0;

	static final byte MODE_TECH = 12;
	static final byte MODE_TECH_DONE = 14;
	static final byte MODE_DONATE = 16;
	static final byte MODE_DONATE_DONE = 18;

	static final byte LIST_LIMIT = 20;
	static final byte LAYOUT_ROW = 22;
	static final byte LAYOUT_PAD = 4;

	static final byte STATE_CLOSED = 0;
	static final byte STATE_APPLY = 5;
	static final byte STATE_ADJUST = 6;
	static final byte STATE_CANCEL = 8;

	static int countryTab;
	static byte subState;
	static byte donateState;
	static byte techPointType;
	static byte aidLevel;
	static byte dataStep;
	public static byte memberState;
	public static byte armyMode;
	static byte panelState;
	static byte armyIndex2;
	static int allyBoxHeight;
	static byte donorTab;
	static int armyListY;
	static long adjustMax;
	static long adjustMin;
	static long adjustValue;
	static short[] adjustBounds;
	static String adjustTitle;
	static String adjustLabel;
	public static byte changeStep;
	public static long changeCost;
	public static byte createStep;
	static short[][] cellRects;
	static String[][] memberNames2;
	static byte memberFetchStep;
	static int corpMemberStatus;
	static boolean canOpenJoin;
	static long nationId;
	static int dirty;

	/**
	 * These are computed once at class load. Only contentWidth is recomputed later, in
	 * showTechPanel and openAdjustPanel.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int contentWidth = TipDialog.layoutWidth - 10;
	/**
	 * Scales with screen width: 240 gives 5 and 480 gives 10. buttonWidth is then 2 * 5 + 40 = 50
	 * on a 240-wide screen.
	 */
	static int cellWidth = screenWidth * 5 / 240;
	static int lineHeight = TipDialog.getFrameHeight(8);
	static int buttonWidth = cellWidth * 2 + 40;
	static int wideButtonWidth = cellWidth * 2 + 60;
	static int lineHeight2 = GraphicsFacade.getFontHeight();

	public static int[] armyIds = {
			115, 114, 113
	};
	static byte flagBits2 = 0;
	static int selectedIndex = -1;

	public static void showTechPanel() {
		String[] buttons = { "add1", "add2", "add3", "donate", "return" };
		contentWidth = TipDialog.layoutWidth - 10;
		allyBoxHeight = TipDialog.layoutBottom - 15 - lineHeight;
		TextItemStore.clear();
		MenuManager.removeList("techinfo", true);

		TextItemStore.addIconItem(buttons[0], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[1], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, 2580, 2580, "", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2693, 2693, "", wideButtonWidth);
		TextItemStore.addIconItem(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("techinfo") == 0) {
			int anchorX = TipDialog.layoutX + 5 + contentWidth - 5 - buttonWidth;
			int topY = TipDialog.layoutCenterY + 5;
			int rowY2 = lineHeight2 * 3 + topY;
			int bottomY = TipDialog.layoutY + TipDialog.layoutHeight - 10 - lineHeight * 2;
			int btnH = lineHeight;
			// Rows use the taller of the component and text line heights, so buttons and text rows
			// do not overlap.
			if (lineHeight2 > lineHeight) {
				btnH = lineHeight2;
			}
			MenuManager.addPositionedLine("techinfo", buttons[0], anchorX, rowY2);
			MenuManager.addPositionedLine("techinfo", buttons[1], anchorX, rowY2 + btnH);
			MenuManager.addPositionedLine("techinfo", buttons[2], anchorX, btnH * 2 + rowY2);
			MenuManager.addPositionedLine("techinfo", buttons[3], TipDialog.layoutX + 5, bottomY + 5 + lineHeight);
			MenuManager.addPositionedLine("techinfo", buttons[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					bottomY + 5 + lineHeight);
		}
	}

	public static void handleTechUpgrade(final String upgradeData) {
		byte resultCode = DataReader.readByte(upgradeData);
		// selectedIndex is overwritten before the result code is checked, so on -1 or -2 it keeps
		// the raw, unmapped byte.
		selectedIndex = DataReader.readByte(upgradeData);
		TipDialog.setTipOpen(false);

		byte[] remap = { 2, 1, 0 };
		if (resultCode == -1) {
			TipDialog.showTip(TextRes.get(307, "di_提示没有权限", (String[][]) null));
		} else if (resultCode == -2) {
			TipDialog.showTip(TextRes.get(558, "di_提示操作失败", (String[][]) null));
		} else {
			// Reverses the received index: 0→2, 1→1, 2→0. Any byte outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			selectedIndex = remap[selectedIndex];
		}
	}

	public static int runTechAction() {
		if (ViewBridge.isKeyPressed(131072)) {
			TipDialog.markTimer();
			MenuManager.setCursor("techinfo", 3);
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyPressed(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("techinfo", MenuManager.getCursor("techinfo") - 1);
			ViewBridge.resetInput();
		}
		// The selected button is acted on only when the update result ends in "2". Otherwise the
		// method returns -1.
		if (MenuManager.pollLine("techinfo", 3).endsWith("2")) {
			byte level = MenuManager.getCursor("techinfo");
			// Indexes 0–2 are the three add buttons, 3 is donate and 4 is return, matching the
			// order of buttons in showTechPanel.
			if (level < 3) {
				String mDuty = GameData.dutyName(Role.getCountryDuty());
				// Rights are checked by comparing the duty name with localized texts. Only these
				// three duties may spend points, so the text ids must match those used by
				// GameData.dutyName.
				if (!mDuty.equals(TextRes.get(330, "di_国王", (String[][]) null))
						&& !mDuty.equals(TextRes.get(381, "di_丞相", (String[][]) null))
						&& !mDuty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
					TipDialog.showTip(TextRes.get(401, "di_提示官职等级", (String[][]) null));
				} else if (GameData.getPowerValue() > 0) {
					techPointType = (byte) level;
					if (level == 0) {
						TipDialog.showPrompt(TextRes.get(397, "di_提示攻击加成", (String[][]) null), 0);
					} else if (level == 1) {
						TipDialog.showPrompt(TextRes.get(398, "di_提示防御加成", (String[][]) null), 0);
					} else if (level == 2) {
						TipDialog.showPrompt(TextRes.get(399, "di_提示资源加成一点", (String[][]) null), 0);
					}
					// donateState 5 marks a point-spending confirmation, while 2 marks the donate
					// choice dialog.
					donateState = 5;
				} else {
					TipDialog.showTip(TextRes.get(400, "di_提示没有点数", (String[][]) null));
				}
			} else if (level == 3) {
				if (Role.getLevel() < 30) {
					TipDialog.showTip(TextRes.get(402, "di_提示等级不够", (String[][]) null));
				} else {
					donateState = 2;
					showChoiceDialog(
						TextRes.get(403, "re_国家科技",
							new String[][] { { "等级", "" + GameData.getMaxHealth() },
									{ "积分", "" + GameData.getGoldAmount() },
									{ "下级积分", "" + GameData.getExpAmount() },
									{ "还需积分", "" + (GameData.getExpAmount() - GameData.getGoldAmount()) },
									{ "可接受积分", "" + GameData.getPlayerCount() },
									{ "铜钱", "" + GameData.getCooldownB() } }),
						new short[] { 5983, 5980, 2547 },
						new String[] { "捐献铜钱", "捐献黄金", "返回" });
				}
			} else if (level == 4) {
				// The group and buttons are torn down before returning 0. Returning 0 means leave
				// the panel, and -1 means stay.
				MenuManager.removeList("techinfo", true);
				TextItemStore.clear();
				return 0;
			}
		}
		return -1;
	}

	public static void handleTechResult(final String resultData) {
		final byte resultCode = DataReader.readByte(resultData);
		if (resultCode == 0) {
			final byte adjustType = DataReader.readByte(resultData);
			final String result = DataReader.readString(resultData);
			if (adjustType == 0) {
				GameData.setNoticeA(result);
			} else {
				GameData.setNoticeB(result);
			}
			TipDialog.setTipOpen(false);
			return;
		}
		// Any nonzero code other than -1 or -2 shows an empty tip.
		String message = "";
		if (resultCode == -1) {
			message = TextRes.get(307, "di_提示没有权限", (String[][]) null);
		} else if (resultCode == -2) {
			message = TextRes.get(558, "di_提示操作失败", (String[][]) null);
		}
		TipDialog.showTip(message);
	}

	public static void drawTechStats() {
		UiState.drawCaptionCode((short) 2686);
		int cx = TipDialog.layoutX + 5;
		int topY = TipDialog.layoutCenterY + 5;
		int rowH = lineHeight;
		if (lineHeight2 > lineHeight) {
			rowH = lineHeight2;
		}

		TipDialog.drawPanel9(5, cx, topY, contentWidth, allyBoxHeight);
		cx += 5;
		TipDialog.drawShadowText(TextRes.get(333, "di_科技等级", (String[][]) null) + GameData.getMaxHealth(), cx, topY, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(404, "di_科技积分", (String[][]) null) + GameData.getGoldAmount() + "/"
				+ GameData.getExpAmount(), cx, topY + lineHeight2, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(405, "di_可配点数", (String[][]) null) + (int) GameData.getPowerValue(), cx,
				topY + lineHeight2 * 2, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(406, "di_攻击加成", (String[][]) null) + (int) GameData.getSpeedValue() + "%", cx,
				topY + lineHeight2 * 3, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(407, "di_防御加成", (String[][]) null) + (int) GameData.getDefenseValue() + "%", cx,
				lineHeight2 * 3 + topY + rowH, 8321219, 0, 0);
		TipDialog.drawShadowText(TextRes.get(408, "di_资源加成", (String[][]) null) + (int) GameData.getAgilityValue() + "%", cx,
				topY + lineHeight2 * 3 + rowH * 2, 8321219, 0, 0);
		MenuManager.drawList("techinfo", true, false);
	}

	public static void handleCountryJoin(String joinData) {
		String joinMsg = DataReader.readString(joinData);
		// && short-circuits, so the boolean is read only when the byte is 0; the next reads depend
		// on that stream position.
		if (DataReader.readByte(joinData) == 0 && DataReader.readBoolean(joinData)) {
			GameData.loadProfile(joinData);
			loadCityList(joinData);
		}
		TipDialog.showPrompt(joinMsg, 1);
	}

	public static int getDonateState() {
		int normalMask = 3;
		// aidLevel picks which side reacts. At 0 the scroll text gets 3 and the buttons get 2, and
		// at 1 the other way round.
		int index = GaugeRegistry.handleInput("donate", aidLevel == 0 ? 3 : 2);
		// Scroll index 2, or metric 7 below metric 3, hands control to the buttons.
		if (index == 2 || GaugeRegistry.getValues("donate")[7] < GaugeRegistry.getValues("donate")[3]) {
			aidLevel = 1;
			if (index == 2) {
				ViewBridge.resetInput();
			}
		}
		// Key 1 on the first button while metric 7 exceeds metric 3 hands control back to the
		// scroll text.
		if (MenuManager.getCursor("donate") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyReleased(1))
				&& GaugeRegistry.getValues("donate")[7] > GaugeRegistry.getValues("donate")[3]) {
			aidLevel = 0;
			ViewBridge.resetInput();
		}
		if (ViewBridge.isKeyPressed(262144)) {
			aidLevel = 1;
			TipDialog.markTimer();
			MenuManager.setCursor("donate", MenuManager.getCursor("donate") - 1);
			ViewBridge.resetInput();
		}
		// Returns the selected button index, or -1 when nothing was chosen this frame.
		return MenuManager.pollLine("donate", aidLevel != 1 ? 2 : normalMask).endsWith("2")
				? (int) MenuManager.getCursor("donate") : -1;
	}

	/**
	 * All three fields are read before branching, so the stream is consumed the same way whatever
	 * the result.
	 */
	public static void handleCountrySwitch(String data) {
		byte resultCode = DataReader.readByte(data);
		String message = DataReader.readString(data);
		// This local shadows the static nationId, which stays unchanged here.
		long nationId = DataReader.readLong(data);
		// Reset and quit run on success unless the platform type is 3 with one of these two
		// channels. The waiting text and screen switch below run on every success.
		if (resultCode == 0 && (Platform.getType() != 3
				|| !GameConfig.getChannelMotherId().startsWith("tencentOpenPf") && !GameConfig.getChannelMotherId().equals("RXDW"))) {
			requestCountryInfo(nationId, null, 0);
			Role.destroyAllData();
			sendQuitRequest();
		}
		if (resultCode == 0) {
			TipDialog.showWaiting(TextRes.get(591, "di_联网更换国家", (String[][]) null));
			// Game mode 0 returns to the world screen, and any other mode returns to the city
			// screen.
			if (Platform.getType() == 0) {
				CityScene.reset();
				GameFlow.setState(4);
			} else {
				LoginScreen.enterLoginScreen();
				GameFlow.setState(71);
			}
		} else {
			TipDialog.showTip(message);
		}
	}

	public static void requestMembership() {
		String myDuty = GameData.dutyName(Role.getCountryDuty());
		if (!myDuty.equals(TextRes.get(330, "di_国王", (String[][]) null))
				&& !myDuty.equals(TextRes.get(381, "di_丞相", (String[][]) null))
				&& !myDuty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
			// Members without one of the three duties get the read-only rank menu (step 10).
			// Office holders get the managed list (step 8) and a roles request.
			UiState.dragging = true;
			dataStep = 10;
			initMemberRankMenu();
		} else {
			dataStep = 8;
			showMemberPanel();
			TipDialog.showWaiting(TextRes.get(2261, "di_请求国家成员", (String[][]) null));
			sendRolesRequest(4, 1);
			memberFetchStep = 0;
		}
	}

	public static void loadRoleInfo(String roleData) {
		Role.loadRoleAllBaseInfo(roleData);
		CityScene.updateRoleMenu();
	}

	/**
	 * Steps are even values from 0 to 12. Only step 8 input or leaving the rank menu returns 0,
	 * and everything else returns -1.
	 */
	public static int updateMemberState() {
		if (dataStep == 8) {
			return handleManageInput();
		}
		if (dataStep == 0) {
			if (updateManageState() == 0) {
				dataStep = 8;
				showMemberPanel();
				TipDialog.showWaiting(TextRes.get(2261, "di_请求国家成员", (String[][]) null));
				sendRolesRequest(4, 1);
				memberFetchStep = 0;
			}
		} else if (dataStep == 2) {
			if (handleRecruitSetInput() == 0) {
				dataStep = 0;
			}
		} else if (dataStep == 4) {
			if (updateDuty() == 0) {
				dataStep = 0;
			}
		} else if (dataStep == 6) {
			if (updateMemberMenu() == 0) {
				dataStep = 0;
			}
		} else if (dataStep == 10) {
			int memberAction = handleMemberRank();
			if (memberAction == 0) {
				return 0;
			}
			if (memberAction == 1) {
				// Selecting one's own name opens the local role screen instead of a server lookup.
				if (memberNames2[armyIndex2][ListWidget.getSelected("memberrank")].equals(Role.getName())) {
					RoleManager.init();
					GameFlow.setState(42);
					GameFlow.setPreviousState(6);
				} else if (armyIndex2 != 0
						|| !memberNames2[armyIndex2][ListWidget.getSelected("memberrank")].equals("")) {
					TipDialog.showWaiting(TextRes.get(1902, "di_提示查看君主信息", (String[][]) null));
					AllianceScreen.requestRoleInfo(-1L, memberNames2[armyIndex2][ListWidget.getSelected("memberrank")]);
					AllianceScreen.setStateCode(0);
					dataStep = 12;
				}
			}
		} else if (dataStep == 12 && AllianceScreen.processKingAction() == 0) {
			dataStep = 10;
			initMemberRankMenu();
		}
		return -1;
	}

	public static void handleCoinGrant(String coinData) {
		long totalCoins = DataReader.readLong(coinData);
		// The string field is read and ignored.
		DataReader.readString(coinData);
		GameData.setTreasury(totalCoins);
		GameFlow.refresh(1);
	}

	public static void drawMemberState() {
		if (dataStep == 0) {
			drawManagePanel();
		} else if (dataStep == 2) {
			dispatchRecruitSetAction();
		} else if (dataStep == 4) {
			dispatchDutyDraw();
		} else if (dataStep == 6) {
			drawPageByMode();
		} else if (dataStep == 8) {
			drawManageList();
		} else if (dataStep == 10) {
			drawMemberList();
		} else if (dataStep == 12) {
			AllianceScreen.renderKingState();
		}
	}

	public static void handleBuildView(String buildData) {
		byte resultCode = DataReader.readByte(buildData);
		// The prefix is read on both paths. The coin value follows it only on success.
		String prefix = DataReader.readString(buildData);
		if (resultCode == 0) {
			Role.setCoin(DataReader.readLong(buildData));
			TipDialog.setTipOpen(false);
			createStep = 4;
			TipDialog.showPrompt(prefix + TextRes.get(592, "di_建国查看", (String[][]) null), 0);
		} else {
			TipDialog.showPrompt(prefix, 1);
		}
	}

	public static void showMemberPanel() {
		String[] buttons = { "membermana", "up", "page", "down", "return" };
		TextItemStore.clear();
		MenuManager.removeList("member", true);
		TextItemStore.addIconItem(buttons[0], 8, 2678, 2678, "", wideButtonWidth);
		TextItemStore.addIconItem(buttons[1], 8, 2612, 2612, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, -1, -1, "0/0", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2617, 2617, "", buttonWidth);
		TextItemStore.addIconItem(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("member") == 0) {
			int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight;
			// Spreads four buttons over frameWidth - 10 with three equal gaps. For example,
			// frameWidth 230 and buttonWidth 50 give (220 - 200) / 3 = 6, so the buttons sit at
			// panelX, +56, +112 and +168.
			int gap = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
			int panelX = TipDialog.layoutX + 5;
			MenuManager.addPositionedLine("member", buttons[0], (screenWidth - wideButtonWidth) / 2, btnY - 5 - lineHeight);
			MenuManager.addPositionedLine("member", buttons[1], panelX, btnY);
			MenuManager.addPositionedLine("member", buttons[2], buttonWidth + panelX + gap, btnY);
			MenuManager.addPositionedLine("member", buttons[3], (buttonWidth + gap) * 2 + panelX, btnY);
			MenuManager.addPositionedLine("member", buttons[4], (gap + buttonWidth) * 3 + panelX, btnY);
		}
		ListWidget.remove("member");
		short topOffset = 6;
		short[] listRect = {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5),
				(short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 20 - lineHeight * 2)
		};
		// One row is added per entry in memberNames2[0]. A null array or null first group leaves
		// the list empty.
		if (ListWidget.create("member", listRect) == 0 && memberNames2 != null && memberNames2[0] != null) {
			for (int i = 0; i < memberNames2[0].length; i++) {
				ListWidget.addRow("member", lineHeight2 + topOffset);
			}
		}
		memberState = 1;
		ViewBridge.removeView("compage");
	}

	public static void handleJoinPanelResult(final String data) {
		// Result 1 clears nationId and skips the rest of the packet. Any other value reads the
		// join flag and the page info.
		if (DataReader.readByte(data) == 1) {
			nationId = -1L;
		} else {
			canOpenJoin = DataReader.readBoolean(data);
			loadPageInfo(data);
		}
		TipDialog.setTipOpen(false);
		enterCountryMode();
	}

	public static void clearAll() {
		clearAll2();
		saveStartTime();
		dirty = 0;
		initLayout2();
		UiState.setVisible(false);
	}

	// Clears the given bits in flagBits2.
	static void clearFlag(byte data) {
		// Inverts the low eight bits of data and keeps only those in flagBits2. For example,
		// flagBits2 0b0110 with data 0b0010 gives 0b0100.
		flagBits2 = (byte) ((data ^ 0xff) & flagBits2);
	}

	public static void setCountry(int nationId) {
		countryTab = -1;
		WidgetManager.select("country", nationId);
	}

	static void sendRankRequest(int sFlag, int sPage) {
		// Each request follows the same order: begin, write, toBytes, then release before sending.
		// The buffer name must match in every call.
		DataReader.begin("reqCountryRank");
		DataReader.writeByte("reqCountryRank", (byte) sFlag);
		DataReader.writeShort("reqCountryRank", (short) sPage);
		byte[] rankReq = DataReader.toBytes("reqCountryRank");
		DataReader.release("reqCountryRank");
		ds.add((short) 5122, rankReq);
	}

	static void sendJoinControl(int sRet, long beidispId, final String sKingName) {
		DataReader.begin("reqCountryReqJoinCtrl");
		// This layout writes sRet as a short under opcode 5144. sendJoinRequest writes mRet as a
		// byte under 5140 with the same buffer name.
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) sRet);
		// A name, when given, replaces the id: flag 1 is followed by the string, and flag 0 by the
		// long id.
		if (sKingName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		byte[] payload = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		ds.add((short) 5144, payload);
	}

	static void sendJoinRequest(int mRet, long beidispId, final String sKingName, int sOpt) {
		setLayoutMode(mRet);
		DataReader.begin("reqCountryReqJoinCtrl");
		DataReader.writeByte("reqCountryReqJoinCtrl", (byte) mRet);
		if (sKingName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) sOpt);
		byte[] payload = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		ds.add((short) 5140, payload);
	}

	static void sendVagrantSet(int sCourt, long playerId, final String sKingName, int sTime,
		int sCountry, int countryPos, int sX, int sY) {
		DataReader.begin("reqCountryVagrantSet");
		DataReader.writeByte("reqCountryVagrantSet", (byte) sCourt);
		if (sKingName == null) {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
			DataReader.writeLong("reqCountryVagrantSet", playerId);
		} else {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
			DataReader.writeString("reqCountryVagrantSet", sKingName);
		}
		// Narrowing casts keep the low 16 bits, so values above 32767 wrap negative.
		DataReader.writeShort("reqCountryVagrantSet", (short) sTime);
		DataReader.writeShort("reqCountryVagrantSet", (short) sCountry);
		DataReader.writeShort("reqCountryVagrantSet", (short) countryPos);
		DataReader.writeShort("reqCountryVagrantSet", (short) sX);
		DataReader.writeShort("reqCountryVagrantSet", (short) sY);
		byte[] payload = DataReader.toBytes("reqCountryVagrantSet");
		DataReader.release("reqCountryVagrantSet");
		ds.add((short) 5148, payload);
	}

	static void sendNoticeModify(int sRet, final String sNotice) {
		DataReader.begin("reqCountryNoticeModify");
		DataReader.writeByte("reqCountryNoticeModify", (byte) sRet);
		DataReader.writeString("reqCountryNoticeModify", sNotice);
		byte[] payload = DataReader.toBytes("reqCountryNoticeModify");
		DataReader.release("reqCountryNoticeModify");
		ds.add((short) 5134, payload);
	}

	static void sendNormalCountry(int sRet, final String sKingName, int sOpt) {
		DataReader.begin("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte) sRet);
		DataReader.writeString("reqNormalCountry", sKingName);
		DataReader.writeShort("reqNormalCountry", (short) sOpt);
		byte[] payload = DataReader.toBytes("reqNormalCountry");
		DataReader.release("reqNormalCountry");
		ds.add((short) 5160, payload);
	}

	public static void setCountryId(final long stageId) {
		changeCost = stageId;
		CityScene.updateRoleMenu();
		changeStep = 0;
	}

	static void sendCorpMemberCtrl(long nMemberId, int sExpr) {
		DataReader.begin("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", nMemberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) sExpr);
		byte[] payload = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		ds.add((short) 5180, payload);
	}

	static void sendCorpMemberUpdate(long mMemberId, int sDuty, final long stamina, long cId, int sRet,
		int memId, int sMilitary) {
		// Stores sDuty before sending, so corpMemberStatus changes even if the request later
		// fails.
		corpMemberStatus = sDuty;
		DataReader.begin("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", mMemberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) sDuty);
		DataReader.writeLong("reqCountryCorpMemCtrl", stamina);
		DataReader.writeLong("reqCountryCorpMemCtrl", cId);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) sRet);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) memId);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) sMilitary);
		byte[] payload = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		ds.add((short) 5178, payload);
	}

	static void sendDonateResource(long stage, final long res, long dest) {
		DataReader.begin("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", stage);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", res);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", dest);
		byte[] payload = DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
		ds.add((short) 5132, payload);
	}

	static void sendApplyResource(long curTeraId, final long nPrice, final String nDesc) {
		DataReader.begin("reqCountryApplyResource");
		DataReader.writeLong("reqCountryApplyResource", curTeraId);
		DataReader.writeLong("reqCountryApplyResource", nPrice);
		DataReader.writeString("reqCountryApplyResource", nDesc);
		byte[] payload = DataReader.toBytes("reqCountryApplyResource");
		DataReader.release("reqCountryApplyResource");
		ds.add((short) 5154, payload);
	}

	static void openAdjustPanel(final long minVal, final long maxVal, final String title, final String valLabel) {
		adjustMin = minVal;
		adjustMax = maxVal;
		// The adjusted value starts at the maximum, not the minimum.
		adjustValue = maxVal;
		adjustTitle = title;
		adjustLabel = (new StringBuilder()).append(valLabel).append("：").toString();
		final String[] buttons = {
				"inputadjust", "adjustmax", "adjustsure", "adjustreturn"
		};
		// inputW uses contentWidth as it stands before the reassignment two lines below. Moving
		// that line changes the input width.
		int inputW = contentWidth * 3 / 4;
		int pnlHeight = ResHub.getImageHeight(1893, 0) * 3;
		contentWidth = TipDialog.layoutWidth - 10;
		allyBoxHeight = TipDialog.layoutBottom - lineHeight - 15;
		int pnlY = TipDialog.layoutY + TipDialog.layoutHeight - lineHeight - 5;
		TipDialog.measureWrappedHeight(title, contentWidth - 20);
		// Three image heights plus 35. For example, an image height of 20 gives 95, and the panel
		// top sits that far above the box bottom.
		armyListY = pnlHeight + 25 + 10;
		final int pnlTopY = TipDialog.layoutCenterY + 5 + allyBoxHeight - armyListY;
		int labelWidth = GraphicsFacade.stringWidth(adjustLabel);

		MenuManager.removeList("adjust", true);
		TextItemStore.addIconItem(buttons[0], 11, -1, -1, "", contentWidth / 2);
		TextItemStore.addIconItem(buttons[1], 8, 2663, 2663, "", buttonWidth);
		TextItemStore.addIconItem(buttons[2], 8, 2570, 2570, "", buttonWidth);
		TextItemStore.addIconItem(buttons[3], 8, 2547, 2547, "", buttonWidth);
		if (MenuManager.addList("adjust") == 0) {
			int listStartY = pnlTopY + 5 + (25 - TipDialog.getFrameHeight(11)) / 2;
			// Centres the label and the input as one block, with the input just right of the
			// label. For example, screen 240, contentWidth 220 (input 110) and label 40 give (240
			// - 150) / 2 + 40 = 85.
			int startX = (screenWidth - (contentWidth / 2 + labelWidth)) / 2 + labelWidth;
			MenuManager.addPositionedLine("adjust", buttons[0], startX, listStartY);
			MenuManager.addPositionedLine("adjust", buttons[2], TipDialog.layoutX + 5, pnlY);
			MenuManager.addPositionedLine("adjust", buttons[1], (screenWidth - buttonWidth) / 2, pnlY);
			MenuManager.addPositionedLine("adjust", buttons[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, pnlY);
		}
		// Focus starts at index 1 in the adjust group.
		MenuManager.setCursor("adjust", 1);
		adjustBounds = new short[] {
				(short) ((screenWidth - inputW) / 2), (short) (pnlTopY + 30), (short) inputW,
				(short) pnlHeight
		};
	}

	static void sendCreateCountry(long idKind, final String idDesc) {
		DataReader.begin("reqCreateCountry");
		// A non-null description takes precedence. The id is sent only when the description is
		// null.
		if (idDesc != null) {
			DataReader.writeByte("reqCreateCountry", (byte) 1);
			DataReader.writeString("reqCreateCountry", idDesc);
		} else {
			DataReader.writeByte("reqCreateCountry", (byte) 0);
			DataReader.writeLong("reqCreateCountry", idKind);
		}
		byte[] payload = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		ds.add((short) 5186, payload);
	}
}
