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
	static int screenWidth = ScreenInfo.width();
	static int screenHeight = ScreenInfo.height();
	static int contentWidth = UiBase.frameWidth - 10;
	/**
	 * Scales with screen width: 240 gives 5 and 480 gives 10. buttonWidth is then 2 * 5 + 40 = 50
	 * on a 240-wide screen.
	 */
	static int cellWidth = screenWidth * 5 / 240;
	static int lineHeight = UiBase.componentHeight(8);
	static int buttonWidth = cellWidth * 2 + 40;
	static int wideButtonWidth = cellWidth * 2 + 60;
	static int lineHeight2 = TextMetrics.lineHeight();

	public static int[] armyIds = {
			115, 114, 113
	};
	static byte flagBits2 = 0;
	static int selectedIndex = -1;

	public static void showTechPanel() {
		String[] buttons = { "add1", "add2", "add3", "donate", "return" };
		contentWidth = UiBase.frameWidth - 10;
		allyBoxHeight = UiBase.contentHeight - 15 - lineHeight;
		ButtonRegistry.clearAll();
		ButtonGroup.reset("techinfo", true);

		ButtonRegistry.create(buttons[0], 8, 2580, 2580, "", buttonWidth);
		ButtonRegistry.create(buttons[1], 8, 2580, 2580, "", buttonWidth);
		ButtonRegistry.create(buttons[2], 8, 2580, 2580, "", buttonWidth);
		ButtonRegistry.create(buttons[3], 8, 2693, 2693, "", wideButtonWidth);
		ButtonRegistry.create(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (ButtonGroup.init("techinfo") == 0) {
			int anchorX = UiBase.frameX + 5 + contentWidth - 5 - buttonWidth;
			int topY = UiBase.contentY + 5;
			int rowY2 = lineHeight2 * 3 + topY;
			int bottomY = UiBase.frameY + UiBase.frameHeight - 10 - lineHeight * 2;
			int btnH = lineHeight;
			// Rows use the taller of the component and text line heights, so buttons and text rows
			// do not overlap.
			if (lineHeight2 > lineHeight) {
				btnH = lineHeight2;
			}
			ButtonGroup.place("techinfo", buttons[0], anchorX, rowY2);
			ButtonGroup.place("techinfo", buttons[1], anchorX, rowY2 + btnH);
			ButtonGroup.place("techinfo", buttons[2], anchorX, btnH * 2 + rowY2);
			ButtonGroup.place("techinfo", buttons[3], UiBase.frameX + 5, bottomY + 5 + lineHeight);
			ButtonGroup.place("techinfo", buttons[4], UiBase.frameX + UiBase.frameWidth - 5 - buttonWidth,
					bottomY + 5 + lineHeight);
		}
	}

	public static void handleTechUpgrade(final String upgradeData) {
		byte resultCode = Packet.readByte(upgradeData);
		// selectedIndex is overwritten before the result code is checked, so on -1 or -2 it keeps
		// the raw, unmapped byte.
		selectedIndex = Packet.readByte(upgradeData);
		UiBase.setLoading(false);

		byte[] remap = { 2, 1, 0 };
		if (resultCode == -1) {
			UiBase.showTip(Texts.get(307, "di_提示没有权限", (String[][]) null));
		} else if (resultCode == -2) {
			UiBase.showTip(Texts.get(558, "di_提示操作失败", (String[][]) null));
		} else {
			// Reverses the received index: 0→2, 1→1, 2→0. Any byte outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			selectedIndex = remap[selectedIndex];
		}
	}

	public static int runTechAction() {
		if (Input.isKeyPressed(131072)) {
			UiBase.beforeFocusChange();
			ButtonGroup.setFocus("techinfo", 3);
			Input.clearKeys();
		} else if (Input.isKeyPressed(262144)) {
			UiBase.beforeFocusChange();
			ButtonGroup.setFocus("techinfo", ButtonGroup.getFocus("techinfo") - 1);
			Input.clearKeys();
		}
		// The selected button is acted on only when the update result ends in "2". Otherwise the
		// method returns -1.
		if (ButtonGroup.update("techinfo", 3).endsWith("2")) {
			byte level = ButtonGroup.getSelected("techinfo");
			// Indexes 0–2 are the three add buttons, 3 is donate and 4 is return, matching the
			// order of buttons in showTechPanel.
			if (level < 3) {
				String mDuty = GameData.lookupSlotName(Role.getCountryDuty());
				// Rights are checked by comparing the duty name with localized texts. Only these
				// three duties may spend points, so the text ids must match those used by
				// GameData.lookupSlotName.
				if (!mDuty.equals(Texts.get(330, "di_国王", (String[][]) null))
						&& !mDuty.equals(Texts.get(381, "di_丞相", (String[][]) null))
						&& !mDuty.equals(Texts.get(382, "di_大都督", (String[][]) null))) {
					UiBase.showTip(Texts.get(401, "di_提示官职等级", (String[][]) null));
				} else if (GameData.getPowerValue() > 0) {
					techPointType = (byte) level;
					if (level == 0) {
						UiBase.showDialog(Texts.get(397, "di_提示攻击加成", (String[][]) null), 0);
					} else if (level == 1) {
						UiBase.showDialog(Texts.get(398, "di_提示防御加成", (String[][]) null), 0);
					} else if (level == 2) {
						UiBase.showDialog(Texts.get(399, "di_提示资源加成一点", (String[][]) null), 0);
					}
					// donateState 5 marks a point-spending confirmation, while 2 marks the donate
					// choice dialog.
					donateState = 5;
				} else {
					UiBase.showTip(Texts.get(400, "di_提示没有点数", (String[][]) null));
				}
			} else if (level == 3) {
				if (Role.getLevel() < 30) {
					UiBase.showTip(Texts.get(402, "di_提示等级不够", (String[][]) null));
				} else {
					donateState = 2;
					showChoiceDialog(
						Texts.get(403, "re_国家科技",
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
				ButtonGroup.reset("techinfo", true);
				ButtonRegistry.clearAll();
				return 0;
			}
		}
		return -1;
	}

	public static void handleTechResult(final String resultData) {
		final byte resultCode = Packet.readByte(resultData);
		if (resultCode == 0) {
			final byte adjustType = Packet.readByte(resultData);
			final String result = Packet.readString(resultData);
			if (adjustType == 0) {
				GameData.setNoticeA(result);
			} else {
				GameData.setNoticeB(result);
			}
			UiBase.setLoading(false);
			return;
		}
		// Any nonzero code other than -1 or -2 shows an empty tip.
		String message = "";
		if (resultCode == -1) {
			message = Texts.get(307, "di_提示没有权限", (String[][]) null);
		} else if (resultCode == -2) {
			message = Texts.get(558, "di_提示操作失败", (String[][]) null);
		}
		UiBase.showTip(message);
	}

	public static void drawTechStats() {
		TitleBar.setTitle((short) 2686);
		int cx = UiBase.frameX + 5;
		int topY = UiBase.contentY + 5;
		int rowH = lineHeight;
		if (lineHeight2 > lineHeight) {
			rowH = lineHeight2;
		}

		UiBase.drawBox(5, cx, topY, contentWidth, allyBoxHeight);
		cx += 5;
		UiBase.drawText(Texts.get(333, "di_科技等级", (String[][]) null) + GameData.getMaxHealth(), cx, topY, 8321219, 0, 0);
		UiBase.drawText(Texts.get(404, "di_科技积分", (String[][]) null) + GameData.getGoldAmount() + "/"
				+ GameData.getExpAmount(), cx, topY + lineHeight2, 8321219, 0, 0);
		UiBase.drawText(Texts.get(405, "di_可配点数", (String[][]) null) + (int) GameData.getPowerValue(), cx,
				topY + lineHeight2 * 2, 8321219, 0, 0);
		UiBase.drawText(Texts.get(406, "di_攻击加成", (String[][]) null) + (int) GameData.getSpeedValue() + "%", cx,
				topY + lineHeight2 * 3, 8321219, 0, 0);
		UiBase.drawText(Texts.get(407, "di_防御加成", (String[][]) null) + (int) GameData.getDefenseValue() + "%", cx,
				lineHeight2 * 3 + topY + rowH, 8321219, 0, 0);
		UiBase.drawText(Texts.get(408, "di_资源加成", (String[][]) null) + (int) GameData.getAgilityValue() + "%", cx,
				topY + lineHeight2 * 3 + rowH * 2, 8321219, 0, 0);
		ButtonGroup.draw("techinfo", true, false);
	}

	public static void handleCountryJoin(String joinData) {
		String joinMsg = Packet.readString(joinData);
		// && short-circuits, so the boolean is read only when the byte is 0; the next reads depend
		// on that stream position.
		if (Packet.readByte(joinData) == 0 && Packet.readBoolean(joinData)) {
			GameData.loadProfile(joinData);
			loadCityList(joinData);
		}
		UiBase.showDialog(joinMsg, 1);
	}

	public static int getDonateState() {
		int normalMask = 3;
		// aidLevel picks which side reacts. At 0 the scroll text gets 3 and the buttons get 2, and
		// at 1 the other way round.
		int index = ScrollText.update("donate", aidLevel == 0 ? 3 : 2);
		// Scroll index 2, or metric 7 below metric 3, hands control to the buttons.
		if (index == 2 || ScrollText.metrics("donate")[7] < ScrollText.metrics("donate")[3]) {
			aidLevel = 1;
			if (index == 2) {
				Input.clearKeys();
			}
		}
		// Key 1 on the first button while metric 7 exceeds metric 3 hands control back to the
		// scroll text.
		if (ButtonGroup.getSelected("donate") == 0 && (Input.isKeyPressed(1) || Input.isKeyReleased(1))
				&& ScrollText.metrics("donate")[7] > ScrollText.metrics("donate")[3]) {
			aidLevel = 0;
			Input.clearKeys();
		}
		if (Input.isKeyPressed(262144)) {
			aidLevel = 1;
			UiBase.beforeFocusChange();
			ButtonGroup.setFocus("donate", ButtonGroup.getFocus("donate") - 1);
			Input.clearKeys();
		}
		// Returns the selected button index, or -1 when nothing was chosen this frame.
		return ButtonGroup.update("donate", aidLevel != 1 ? 2 : normalMask).endsWith("2")
				? (int) ButtonGroup.getSelected("donate") : -1;
	}

	/**
	 * All three fields are read before branching, so the stream is consumed the same way whatever
	 * the result.
	 */
	public static void handleCountrySwitch(String data) {
		byte resultCode = Packet.readByte(data);
		String message = Packet.readString(data);
		// This local shadows the static nationId, which stays unchanged here.
		long nationId = Packet.readLong(data);
		// Reset and quit run on success unless the platform type is 3 with one of these two
		// channels. The waiting text and screen switch below run on every success.
		if (resultCode == 0 && (Platform.type() != 3
				|| !GameConfig.getChannelMotherId().startsWith("tencentOpenPf") && !GameConfig.getChannelMotherId().equals("RXDW"))) {
			requestCountryInfo(nationId, null, 0);
			Role.destroyAllData();
			sendQuitRequest();
		}
		if (resultCode == 0) {
			UiBase.showWaiting(Texts.get(591, "di_联网更换国家", (String[][]) null));
			// Game mode 0 returns to the world screen, and any other mode returns to the city
			// screen.
			if (Platform.getType() == 0) {
				WorldView.reset();
				Screens.open(4);
			} else {
				CityView.reset();
				Screens.open(71);
			}
		} else {
			UiBase.showTip(message);
		}
	}

	public static void requestMembership() {
		String myDuty = GameData.lookupSlotName(Role.getCountryDuty());
		if (!myDuty.equals(Texts.get(330, "di_国王", (String[][]) null))
				&& !myDuty.equals(Texts.get(381, "di_丞相", (String[][]) null))
				&& !myDuty.equals(Texts.get(382, "di_大都督", (String[][]) null))) {
			// Members without one of the three duties get the read-only rank menu (step 10).
			// Office holders get the managed list (step 8) and a roles request.
			TitleBar.showBack = true;
			dataStep = 10;
			initMemberRankMenu();
		} else {
			dataStep = 8;
			showMemberPanel();
			UiBase.showWaiting(Texts.get(2261, "di_请求国家成员", (String[][]) null));
			sendRolesRequest(4, 1);
			memberFetchStep = 0;
		}
	}

	public static void loadRoleInfo(String roleData) {
		Role.loadRoleAllBaseInfo(roleData);
		WorldView.refreshRole();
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
				UiBase.showWaiting(Texts.get(2261, "di_请求国家成员", (String[][]) null));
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
				if (memberNames2[armyIndex2][ListBox.selected("memberrank")].equals(Role.getName())) {
					RoleManager.init();
					Screens.open(42);
					Screens.setSubPage(6);
				} else if (armyIndex2 != 0
						|| !memberNames2[armyIndex2][ListBox.selected("memberrank")].equals("")) {
					UiBase.showWaiting(Texts.get(1902, "di_提示查看君主信息", (String[][]) null));
					RoleInfoView.request(-1L, memberNames2[armyIndex2][ListBox.selected("memberrank")]);
					RoleInfoView.setMode(0);
					dataStep = 12;
				}
			}
		} else if (dataStep == 12 && RoleInfoView.update() == 0) {
			dataStep = 10;
			initMemberRankMenu();
		}
		return -1;
	}

	public static void handleCoinGrant(String coinData) {
		long totalCoins = Packet.readLong(coinData);
		// The string field is read and ignored.
		Packet.readString(coinData);
		GameData.setTreasury(totalCoins);
		Screens.refresh(1);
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
			RoleInfoView.draw();
		}
	}

	public static void handleBuildView(String buildData) {
		byte resultCode = Packet.readByte(buildData);
		// The prefix is read on both paths. The coin value follows it only on success.
		String prefix = Packet.readString(buildData);
		if (resultCode == 0) {
			Role.setCoin(Packet.readLong(buildData));
			UiBase.setLoading(false);
			createStep = 4;
			UiBase.showDialog(prefix + Texts.get(592, "di_建国查看", (String[][]) null), 0);
		} else {
			UiBase.showDialog(prefix, 1);
		}
	}

	public static void showMemberPanel() {
		String[] buttons = { "membermana", "up", "page", "down", "return" };
		ButtonRegistry.clearAll();
		ButtonGroup.reset("member", true);
		ButtonRegistry.create(buttons[0], 8, 2678, 2678, "", wideButtonWidth);
		ButtonRegistry.create(buttons[1], 8, 2612, 2612, "", buttonWidth);
		ButtonRegistry.create(buttons[2], 8, -1, -1, "0/0", buttonWidth);
		ButtonRegistry.create(buttons[3], 8, 2617, 2617, "", buttonWidth);
		ButtonRegistry.create(buttons[4], 8, 2547, 2547, "", buttonWidth);
		if (ButtonGroup.init("member") == 0) {
			int btnY = UiBase.frameY + UiBase.frameHeight - 5 - lineHeight;
			// Spreads four buttons over frameWidth - 10 with three equal gaps. For example,
			// frameWidth 230 and buttonWidth 50 give (220 - 200) / 3 = 6, so the buttons sit at
			// panelX, +56, +112 and +168.
			int gap = (UiBase.frameWidth - 10 - buttonWidth * 4) / 3;
			int panelX = UiBase.frameX + 5;
			ButtonGroup.place("member", buttons[0], (screenWidth - wideButtonWidth) / 2, btnY - 5 - lineHeight);
			ButtonGroup.place("member", buttons[1], panelX, btnY);
			ButtonGroup.place("member", buttons[2], buttonWidth + panelX + gap, btnY);
			ButtonGroup.place("member", buttons[3], (buttonWidth + gap) * 2 + panelX, btnY);
			ButtonGroup.place("member", buttons[4], (gap + buttonWidth) * 3 + panelX, btnY);
		}
		ListBox.clear("member");
		short topOffset = 6;
		short[] listRect = {
				(short) (UiBase.frameX + 5),
				(short) (UiBase.contentY + 5),
				(short) (UiBase.frameWidth - 15),
				(short) (UiBase.contentHeight - 20 - lineHeight * 2)
		};
		// One row is added per entry in memberNames2[0]. A null array or null first group leaves
		// the list empty.
		if (ListBox.init("member", listRect) == 0 && memberNames2 != null && memberNames2[0] != null) {
			for (int i = 0; i < memberNames2[0].length; i++) {
				ListBox.addRow("member", lineHeight2 + topOffset);
			}
		}
		memberState = 1;
		Input.enableComponent("compage");
	}

	public static void handleJoinPanelResult(final String data) {
		// Result 1 clears nationId and skips the rest of the packet. Any other value reads the
		// join flag and the page info.
		if (Packet.readByte(data) == 1) {
			nationId = -1L;
		} else {
			canOpenJoin = Packet.readBoolean(data);
			loadPageInfo(data);
		}
		UiBase.setLoading(false);
		enterCountryMode();
	}

	public static void clearAll() {
		clearAll2();
		saveStartTime();
		dirty = 0;
		initLayout2();
		TitleBar.setVisible(false);
	}

	// Clears the given bits in flagBits2.
	static void clearFlag(byte data) {
		// Inverts the low eight bits of data and keeps only those in flagBits2. For example,
		// flagBits2 0b0110 with data 0b0010 gives 0b0100.
		flagBits2 = (byte) ((data ^ 0xff) & flagBits2);
	}

	public static void setCountry(int nationId) {
		countryTab = -1;
		PageRouter.open("country", nationId);
	}

	static void sendRankRequest(int sFlag, int sPage) {
		// Each request follows the same order: begin, write, toBytes, then release before sending.
		// The buffer name must match in every call.
		Packet.begin("reqCountryRank");
		Packet.writeByte("reqCountryRank", (byte) sFlag);
		Packet.writeShort("reqCountryRank", (short) sPage);
		byte[] rankReq = Packet.toBytes("reqCountryRank");
		Packet.release("reqCountryRank");
		Network.send((short) 5122, rankReq);
	}

	static void sendJoinControl(int sRet, long beidispId, final String sKingName) {
		Packet.begin("reqCountryReqJoinCtrl");
		// This layout writes sRet as a short under opcode 5144. sendJoinRequest writes mRet as a
		// byte under 5140 with the same buffer name.
		Packet.writeShort("reqCountryReqJoinCtrl", (short) sRet);
		// A name, when given, replaces the id: flag 1 is followed by the string, and flag 0 by the
		// long id.
		if (sKingName == null) {
			Packet.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			Packet.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			Packet.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			Packet.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		byte[] payload = Packet.toBytes("reqCountryReqJoinCtrl");
		Packet.release("reqCountryReqJoinCtrl");
		Network.send((short) 5144, payload);
	}

	static void sendJoinRequest(int mRet, long beidispId, final String sKingName, int sOpt) {
		setLayoutMode(mRet);
		Packet.begin("reqCountryReqJoinCtrl");
		Packet.writeByte("reqCountryReqJoinCtrl", (byte) mRet);
		if (sKingName == null) {
			Packet.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			Packet.writeLong("reqCountryReqJoinCtrl", beidispId);
		} else {
			Packet.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			Packet.writeString("reqCountryReqJoinCtrl", sKingName);
		}
		Packet.writeShort("reqCountryReqJoinCtrl", (short) sOpt);
		byte[] payload = Packet.toBytes("reqCountryReqJoinCtrl");
		Packet.release("reqCountryReqJoinCtrl");
		Network.send((short) 5140, payload);
	}

	static void sendVagrantSet(int sCourt, long playerId, final String sKingName, int sTime,
		int sCountry, int countryPos, int sX, int sY) {
		Packet.begin("reqCountryVagrantSet");
		Packet.writeByte("reqCountryVagrantSet", (byte) sCourt);
		if (sKingName == null) {
			Packet.writeByte("reqCountryVagrantSet", (byte) 0);
			Packet.writeLong("reqCountryVagrantSet", playerId);
		} else {
			Packet.writeByte("reqCountryVagrantSet", (byte) 1);
			Packet.writeString("reqCountryVagrantSet", sKingName);
		}
		// Narrowing casts keep the low 16 bits, so values above 32767 wrap negative.
		Packet.writeShort("reqCountryVagrantSet", (short) sTime);
		Packet.writeShort("reqCountryVagrantSet", (short) sCountry);
		Packet.writeShort("reqCountryVagrantSet", (short) countryPos);
		Packet.writeShort("reqCountryVagrantSet", (short) sX);
		Packet.writeShort("reqCountryVagrantSet", (short) sY);
		byte[] payload = Packet.toBytes("reqCountryVagrantSet");
		Packet.release("reqCountryVagrantSet");
		Network.send((short) 5148, payload);
	}

	static void sendNoticeModify(int sRet, final String sNotice) {
		Packet.begin("reqCountryNoticeModify");
		Packet.writeByte("reqCountryNoticeModify", (byte) sRet);
		Packet.writeString("reqCountryNoticeModify", sNotice);
		byte[] payload = Packet.toBytes("reqCountryNoticeModify");
		Packet.release("reqCountryNoticeModify");
		Network.send((short) 5134, payload);
	}

	static void sendNormalCountry(int sRet, final String sKingName, int sOpt) {
		Packet.begin("reqNormalCountry");
		Packet.writeByte("reqNormalCountry", (byte) sRet);
		Packet.writeString("reqNormalCountry", sKingName);
		Packet.writeShort("reqNormalCountry", (short) sOpt);
		byte[] payload = Packet.toBytes("reqNormalCountry");
		Packet.release("reqNormalCountry");
		Network.send((short) 5160, payload);
	}

	public static void setCountryId(final long stageId) {
		changeCost = stageId;
		WorldView.refreshCountry();
		changeStep = 0;
	}

	static void sendCorpMemberCtrl(long nMemberId, int sExpr) {
		Packet.begin("reqCountryCorpMemCtrl");
		Packet.writeLong("reqCountryCorpMemCtrl", nMemberId);
		Packet.writeByte("reqCountryCorpMemCtrl", (byte) sExpr);
		byte[] payload = Packet.toBytes("reqCountryCorpMemCtrl");
		Packet.release("reqCountryCorpMemCtrl");
		Network.send((short) 5180, payload);
	}

	static void sendCorpMemberUpdate(long mMemberId, int sDuty, final long stamina, long cId, int sRet,
		int memId, int sMilitary) {
		// Stores sDuty before sending, so corpMemberStatus changes even if the request later
		// fails.
		corpMemberStatus = sDuty;
		Packet.begin("reqCountryCorpMemCtrl");
		Packet.writeLong("reqCountryCorpMemCtrl", mMemberId);
		Packet.writeByte("reqCountryCorpMemCtrl", (byte) sDuty);
		Packet.writeLong("reqCountryCorpMemCtrl", stamina);
		Packet.writeLong("reqCountryCorpMemCtrl", cId);
		Packet.writeShort("reqCountryCorpMemCtrl", (short) sRet);
		Packet.writeShort("reqCountryCorpMemCtrl", (short) memId);
		Packet.writeShort("reqCountryCorpMemCtrl", (short) sMilitary);
		byte[] payload = Packet.toBytes("reqCountryCorpMemCtrl");
		Packet.release("reqCountryCorpMemCtrl");
		Network.send((short) 5178, payload);
	}

	static void sendDonateResource(long stage, final long res, long dest) {
		Packet.begin("REQ_COUNTRY_DONATE_RESOUTCE");
		Packet.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", stage);
		Packet.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", res);
		Packet.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", dest);
		byte[] payload = Packet.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
		Packet.release("REQ_COUNTRY_DONATE_RESOUTCE");
		Network.send((short) 5132, payload);
	}

	static void sendApplyResource(long curTeraId, final long nPrice, final String nDesc) {
		Packet.begin("reqCountryApplyResource");
		Packet.writeLong("reqCountryApplyResource", curTeraId);
		Packet.writeLong("reqCountryApplyResource", nPrice);
		Packet.writeString("reqCountryApplyResource", nDesc);
		byte[] payload = Packet.toBytes("reqCountryApplyResource");
		Packet.release("reqCountryApplyResource");
		Network.send((short) 5154, payload);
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
		int pnlHeight = Images.height(1893, 0) * 3;
		contentWidth = UiBase.frameWidth - 10;
		allyBoxHeight = UiBase.contentHeight - lineHeight - 15;
		int pnlY = UiBase.frameY + UiBase.frameHeight - lineHeight - 5;
		UiBase.wrapText(title, contentWidth - 20);
		// Three image heights plus 35. For example, an image height of 20 gives 95, and the panel
		// top sits that far above the box bottom.
		armyListY = pnlHeight + 25 + 10;
		final int pnlTopY = UiBase.contentY + 5 + allyBoxHeight - armyListY;
		int labelWidth = TextMetrics.stringWidth(adjustLabel);

		ButtonGroup.reset("adjust", true);
		ButtonRegistry.create(buttons[0], 11, -1, -1, "", contentWidth / 2);
		ButtonRegistry.create(buttons[1], 8, 2663, 2663, "", buttonWidth);
		ButtonRegistry.create(buttons[2], 8, 2570, 2570, "", buttonWidth);
		ButtonRegistry.create(buttons[3], 8, 2547, 2547, "", buttonWidth);
		if (ButtonGroup.init("adjust") == 0) {
			int listStartY = pnlTopY + 5 + (25 - UiBase.componentHeight(11)) / 2;
			// Centres the label and the input as one block, with the input just right of the
			// label. For example, screen 240, contentWidth 220 (input 110) and label 40 give (240
			// - 150) / 2 + 40 = 85.
			int startX = (screenWidth - (contentWidth / 2 + labelWidth)) / 2 + labelWidth;
			ButtonGroup.place("adjust", buttons[0], startX, listStartY);
			ButtonGroup.place("adjust", buttons[2], UiBase.frameX + 5, pnlY);
			ButtonGroup.place("adjust", buttons[1], (screenWidth - buttonWidth) / 2, pnlY);
			ButtonGroup.place("adjust", buttons[3], UiBase.frameX + UiBase.frameWidth - 5 - buttonWidth, pnlY);
		}
		// Focus starts at index 1 in the adjust group.
		ButtonGroup.setFocus("adjust", 1);
		adjustBounds = new short[] {
				(short) ((screenWidth - inputW) / 2), (short) (pnlTopY + 30), (short) inputW,
				(short) pnlHeight
		};
	}

	static void sendCreateCountry(long idKind, final String idDesc) {
		Packet.begin("reqCreateCountry");
		// A non-null description takes precedence. The id is sent only when the description is
		// null.
		if (idDesc != null) {
			Packet.writeByte("reqCreateCountry", (byte) 1);
			Packet.writeString("reqCreateCountry", idDesc);
		} else {
			Packet.writeByte("reqCreateCountry", (byte) 0);
			Packet.writeLong("reqCreateCountry", idKind);
		}
		byte[] payload = Packet.toBytes("reqCreateCountry");
		Packet.release("reqCreateCountry");
		Network.send((short) 5186, payload);
	}
}
