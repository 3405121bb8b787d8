package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CountryPanel {

	static final byte MEMBER_TAB = 6;
	static final byte LIST_LIMIT = 20;
	static final byte RANK_TAB = 4;
	static final byte ROLE_TAB = 3;

	static final int innerGap = 2;

	static byte action;// 当前行动指令

	static short[] panelRect;// 主面板
	static short[] contentRect;// 中间区域
	static short[] allyPanelBox;// 国情列表区域
	static short[] button1Rect;// 按钮所在区域
	static short[] armyBoxRect;// 按钮所在区域
	public static short[] panelBounds;
	static short[] extraBounds;

	static int activeTab;

	static short[][] cityRows;// 国情列表各行按钮
	static short[] noticeRect;// 公告
	static short[] declarationRect;// 宣言
	static short[] armyRect;
	static short[] gridSizes;
	static short[] iconIds;

	static short[][] rankTable;
	static short[][] memberRanges;
	static long[] memberLongs1;// 成员信息1
	static long[] memberLongs2;// 成员信息2
	static long[] memberLongs3;// 成员信息3
	static String[][] memberNames2;// 成员姓名
	static byte[][] genders;
	static byte[][] levels;

	static byte armyIndex2;

	static byte memberState2;

	static int buttonOffset;

	static int allyState;

	static int countryTab;
	static int dirty;

	static byte donateStatus;

	static byte pointPopType;

	private static long armyId;

	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();

	static int cellWidth = screenWidth * 5 / 240;

	static int cellHeight = screenHeight * 5 / 320;

	static int lineHeight2 = UiUtil.getCellWidth(8);

	static int buttonWidth = cellWidth * 2 + 40;
	static int wideButtonWidth = cellWidth * 2 + 60;

	static int lineHeight3 = Gfx.getFontHeight();

	static boolean loaded = false;

	static byte STATE_SINGLE = 1;

	static byte flagBits2 = 0;

	static String contribLossText = Lang.get(453, "di_说明贡献衰减", (String[][]) null);

	static void requestNormalCountry(int code, int arg) {
		// Fields are written in the order the receiver reads them. The buffer is released only
		// after encoding, and the encoded bytes are queued.
		Packet.begin("reqNormalCountry");
		Packet.writeShort("reqNormalCountry", (short)code);
		Packet.writeByte("reqNormalCountry", (byte)arg);
		byte[] data = Packet.encode("reqNormalCountry");// 获取编码后的数据
		Packet.release("reqNormalCountry");// 释放数据所占内存
		SendQueue.add((short) 5158, data);// 添加到发送队列
	}

	static void loadCountryData2(String dataStr) {
		byte memberbyte = 0;
		byte memberType = Packet.readByte(dataStr);
		// A type byte of 4 is stored in slot 0, so both types share the slot-0 arrays and the
		// "member" list.
		if (memberType == 4) {
			memberType = 0;
		}
		// The four per-type slots are created together on the first load and kept afterwards. Each
		// later packet replaces only the slot for its own type.
		if (memberNames2 == null) {
			memberNames2 = new String[4][];
			genders = new byte[4][];
			levels = new byte[4][];
			memberRanges = (short[][]) Array.newInstance(short.class,
					new int[] { 4, 2 });
		}
		memberRanges[memberType][0] = Packet.readShort(dataStr);
		memberRanges[memberType][1] = Packet.readShort(dataStr);
		// The entry count is a signed byte, so a slot holds at most 127 entries.
		memberbyte = Packet.readByte(dataStr);
		if (memberType == 0) {
			iconIds = new short[memberbyte];
		} else if (memberType == 1) {
			memberLongs1 = new long[memberbyte];
		} else if (memberType == 2) {
			memberLongs2 = new long[memberbyte];
		} else if (memberType == 3) {
			memberLongs3 = new long[memberbyte];
		}
		memberNames2[memberType] = new String[memberbyte];
		genders[memberType] = new byte[memberbyte];
		levels[memberType] = new byte[memberbyte];
		// Each entry is read as name, gender, level, then one type-specific field: a short for
		// slot 0 and a long for slots 1 to 3. This order must match the packet exactly, or every
		// later field is misread.
		for (int i = 0; i < memberbyte; i++) {
			memberNames2[memberType][i] = Packet.readString(dataStr);
			genders[memberType][i] = Packet.readByte(dataStr);
			levels[memberType][i] = Packet.readByte(dataStr);
			if (memberType == 0) {
				iconIds[i] = Packet.readShort(dataStr);
			} else if (memberType == 1) {
				memberLongs1[i] = Packet.readLong(dataStr);
			} else if (memberType == 2) {
				memberLongs2[i] = Packet.readLong(dataStr);
			} else if (memberType == 3) {
				memberLongs3[i] = Packet.readLong(dataStr);
			}
		}

		// In state 0 the "member" list is rebuilt from slot 0 only. Loading another slot still
		// resets it to slot 0's row count.
		if (memberState2 == 0) {
			if (memberNames2 != null && memberNames2[0] != null) {
				ScrollList.reset("member");
				ScrollList.setBounds(
						"member",
						new short[] { (short) (UiUtil.panelX + 5),
								(short) (UiUtil.panelY + 5),
								(short) (UiUtil.panelWidth - 15),
								(short) (UiUtil.panelHeight - 20 - lineHeight2 * 2) });

				for (int i = 0; i < memberNames2[0].length; i++) {
					ScrollList.addRow("member", lineHeight3 + 6);
				}
			}
		} else if (memberState2 == 1) {
			// In state 1 the "memberrank" list is rebuilt only when the loaded slot is the one
			// being viewed. The flag below is cleared whatever slot arrived.
			if (memberType == armyIndex2) {
				short[] listBounds = { panelBounds[0], panelBounds[1],
						panelBounds[2],
						(short) (panelBounds[3] - 5 - lineHeight2) };
				ScrollList.reset("memberrank");
				ScrollList.setBounds("memberrank", listBounds);

				for (int i = 0; i < memberNames2[memberType].length; i++) {
					ScrollList.addRow("memberrank", lineHeight3 + 6);
				}
			}
			clearFlag((byte) (int) MemberRankData.valueAt(2, memberType));
		}

	}

	public static void drawMain() {
		MainView.drawBackgroundImage();

		UiUtil.drawPanel9(1, panelRect[0], panelRect[1],
				panelRect[2], panelRect[3]);// 中间面板

		UiUtil.drawPanel9(6, contentRect[0],
				panelRect[1] + 8, contentRect[2], allyPanelBox[1]
						- panelRect[1] - 8);// 画列表面板

		UiUtil.drawPanel9(
						6,
						contentRect[0],
						contentRect[1] + contentRect[3] - 3,
						contentRect[2],
						(lineHeight2 + 9));// 画底下的面板

		MainView.drawIcon();// 画上面的图标和文字
		TabBar.draw("country");// 上面的tab

		if (countryTab == 0) {

			drawSituation();

		} else if (countryTab == 1) {

			drawCreditInfo();

		} else if (countryTab == 2) {

			drawCorpPanel();

		} else if (countryTab == 3) {
			// An armyId of -1 means no army is chosen, so tab 3 shows the country view instead of
			// the role panel.
			if (armyId == -1L) {
				drawCountryTab();
			} else {
				drawRolePanel();
			}

		} else if (countryTab == 4) {

			drawAllyList2();

		}

		// The status code indexes a five-entry title array, so it must be 0 to 4.
		UiUtil.drawShadowText(
						GameData.getDescription() + "("
								+ GameData.getOwnerName() + ","
								+ (new String[] {

								Lang.get(1888, "di_标题小国", (String[][]) null),
										Lang.get(1889, "di_标题候国", (String[][]) null),
										Lang.get(327, "di_公国", (String[][]) null),
										Lang.get(328, "di_王国", (String[][]) null),
										Lang.get(1890, "di_标题帝国", (String[][]) null), })[GameData.getStatusCode()]

								+ ")", contentRect[0] + innerGap,
						button1Rect[1] + (button1Rect[3] - Gfx.getFontHeight())
								/ 2, 0x7EF8C3,
						0, 0);

		UiUtil.drawCenteredIcon(
						button1Rect[0],
						button1Rect[1],
						8,
						cellWidth * 2 + 40,
						2824,
						(allyState == 0 ? true : false));

		UiUtil.drawCenteredIcon(
						armyBoxRect[0],
						armyBoxRect[1],
						8,
						cellWidth * 2 + 40,
						2547,
						(allyState == 2 ? true : false));

	}

	/**
	 * The return item is created first but is always placed last in the menu.
	 */
	public static void showPointPop(int popType) {
		pointPopType = (byte) popType;

		PopupMenu.removeList("pointPop", true);

		MenuItems.addIconItem("pointPop_return", 7,
				2938,
				2938,
				"", wideButtonWidth);

		// This local cell height hides the static field of the same name. Menu height is (cell +
		// 10) per row; with a 30 px cell that is 80 for two rows and 120 for three.
		int cellHeight = UiUtil.getCellWidth(7);

		int menuXStart = (screenWidth - wideButtonWidth) / 2;

		if (popType == 0) {
			int menuHeight = (cellHeight + 10) * 2;
			MenuItems.addIconItem(
							"pointPop_Point",
							7,
							2926,
							2926,
							"", wideButtonWidth);
			// Lines are added only when addMenu returns 0.
			if (PopupMenu.addMenu("pointPop", menuXStart, (screenHeight - menuHeight) / 2, wideButtonWidth, menuHeight) == 0) {

				PopupMenu.addLine("pointPop", "pointPop_Point");
				PopupMenu.addLine("pointPop", "pointPop_return");
			}
		} else {
			MenuItems.addIconItem(
							"pointPop_remove",
							7,
							2930,
							2930,
							"", wideButtonWidth);
			MenuItems.addIconItem(
							"pointPop_recharge",
							7,
							2923,
							2923,
							"", wideButtonWidth);
			int menuHeight = (cellHeight + 10) * 3;
			if (PopupMenu.addMenu("pointPop", menuXStart, (screenHeight - menuHeight) / 2, wideButtonWidth, menuHeight) == 0) {
				PopupMenu.addLine("pointPop", "pointPop_remove");
				PopupMenu.addLine("pointPop", "pointPop_recharge");
				PopupMenu.addLine("pointPop", "pointPop_return");
			}
		}
	}

	static void requestAction(int arg0, int arg1) {
		Packet.begin("reqNormalCountry");
		Packet.writeByte("reqNormalCountry", (byte)arg0);
		Packet.writeShort("reqNormalCountry", (short)arg1);
		byte[] data = Packet.encode("reqNormalCountry");// 获取编码后的数据
		Packet.release("reqNormalCountry");// 释放数据所占内存
		SendQueue.add((short) 5162, data);// 添加到发送队列
	}

	public static void applyCountryResult(String params) {
		// Reads must follow packet order: result byte, role resources, a presence byte, and corp
		// data only when that byte is 0.
		byte result = Packet.readByte(params);
		applyRoleResources(params);
		if (Packet.readByte(params) == 0) {
			applyCorpData(params);
			UiUtil.setTipOpen(false);

			if (result == -1) {
				UiUtil.showConfirm(Lang.get(544, "di_提示国家不在1", (String[][]) null));
			} else if (result == -2) {
				UiUtil.showConfirm(Lang.get(545, "di_提示升级权限", (String[][]) null));
			} else if (result == -3) {
				UiUtil.showConfirm(Lang.get(546, "di_提示点数不够", (String[][]) null));
			} else if (result == -4) {
				UiUtil.showConfirm(Lang.get(547, "di_提示铜钱不够", (String[][]) null));
			} else if (result == -5) {
				UiUtil.showConfirm(Lang.get(548, "di_提示粮不够加点", (String[][]) null));
			} else if (result == -6) {
				UiUtil.showConfirm(Lang.get(549, "di_提示加点失败", (String[][]) null));
			} else if (result == -5) {
				UiUtil.showConfirm(Lang.get(550, "di_提示科技已满", (String[][]) null));
			}

		} else {
			UiUtil.showConfirm(Lang.get(543, "di_提示国家不在", (String[][]) null));
		}
	}

	public static void initLayout3() {
		final int buttonWidth = cellWidth * 2 + 40;
		final int buttonHeight = UiUtil.getCellWidth(8);

		// The buttons are right-aligned, leaving 10 px for the scroll bar. At 240 px screen width
		// cellWidth is 5, so buttons are 50 px wide.
		final int buttonX = allyPanelBox[0] + allyPanelBox[2] - (5 + 5)
				- buttonWidth;

		// 列表区域
		ScrollList.reset("situation");
		if (ScrollList.setBounds("situation", new short[] {
						allyPanelBox[0],
								allyPanelBox[1],
								(short) (allyPanelBox[2] - (5 + 5)),
								(short) (allyPanelBox[3] - buttonHeight * 2 - cellHeight * 2) }) == 0) {

			for (int i = 0; i < 7; i++) {
				ScrollList.addRow("situation", buttonHeight + 6);
			}
		}
		// Row 2 (efficiency) has no button. Its entry stays null, and drawing and scroll updates
		// skip it.
		cityRows = (short[][]) Array.newInstance(short.class, new int[] {
				7, 4 });
		cityRows[0] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 0)),
				(short) buttonWidth, (short) buttonHeight };// 国都
		cityRows[1] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 1)),
				(short) buttonWidth, (short) buttonHeight };// 国王
		cityRows[2] = null;// 效率
		cityRows[3] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 3)),
				(short) buttonWidth, (short) buttonHeight };// 排名
		cityRows[4] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 4)),
				(short) buttonWidth, (short) buttonHeight };// 城池数
		cityRows[5] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 5)),
				(short) buttonWidth, (short) buttonHeight };// 成员
		cityRows[6] = new short[] { (short) buttonX,
				(short) (allyPanelBox[1] + ScrollList.rowTop("situation", 6)),
				(short) (buttonWidth), (short) buttonHeight };// 科技等级

		noticeRect = new short[] { (short) (buttonX),
				(short) ((allyPanelBox[1] + allyPanelBox[3] - buttonHeight * 2 - cellWidth)),
				(short) (buttonWidth), (short) (buttonHeight) };// 公告

		declarationRect = new short[] { (short) (buttonX),
				(short) ((allyPanelBox[1] + allyPanelBox[3] - buttonHeight)),
				(short) (buttonWidth), (short) (buttonHeight) };// 宣言

		// These two bottom buttons are sized from cellHeight, not cellWidth. The second starts 5
		// px to the right of the first.
		armyRect = new short[] { contentRect[0],
				(short) (contentRect[1] + contentRect[3] + 3),
				(short) (cellHeight * 2 + 60), (short) (buttonHeight) };

		gridSizes = new short[] {
				(short) (contentRect[0] + (cellHeight * 2 + 60) + 5),
				(short) (contentRect[1] + contentRect[3] + 3),
				(short) (cellHeight * 2 + 60), (short) (buttonHeight) };

		// Focus starts on the third bottom button rather than on the list.
		donateStatus = 3;
		allyState = 1;
	}

	static void requestStatus(int arg0, int arg1) {
		Packet.begin("reqNormalCountry");
		Packet.writeByte("reqNormalCountry", (byte)arg0);
		Packet.writeShort("reqNormalCountry", (short)arg1);
		byte[] data = Packet.encode("reqNormalCountry");// 获取编码后的数据
		Packet.release("reqNormalCountry");// 释放数据所占内存
		SendQueue.add((short) 5168, data);// 添加到发送队列
	}

	static void applyRoleResources(String params) {
		Role.setCoin(Packet.readLong(params));// 铜钱
		Role.setFood(Packet.readLong(params));// 粮草
		AccountSettings.setLastSyncTime(Packet.readLong(params));
	}

	/**
	 * True when any of the given bits is set in flagBits2. Only bits 0 to 7 can match, because
	 * flagBits2 is a byte.
	 */
	static boolean hasFlag(int flags) {
		boolean result = false;
		if ((flagBits2 & flags) > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * donateStatus 0 means focus is in the list; 1 to 4 are the notice, declaration and two bottom
	 * buttons. Returns 2 when down is pressed on the last button, 0 when the list reports -1, and
	 * otherwise -1.
	 */
	public static int updateSelection() {
		int result = 2;
		if (Input.pressKey(1, noticeRect[0],
				noticeRect[1], noticeRect[2], noticeRect[3])) {
			allyState = 1;
			donateStatus = 1;
			UiUtil.markTimer();
			Input.resetInput();
		} else if (Input.pressKey(1, declarationRect[0],
				declarationRect[1], declarationRect[2], declarationRect[3])) {
			allyState = 1;
			donateStatus = 2;
			UiUtil.markTimer();
			Input.resetInput();
		} else if (Input.pressKey(1, armyRect[0],
				armyRect[1], armyRect[2], armyRect[3])) {
			allyState = 1;
			donateStatus = 3;
			UiUtil.markTimer();
			Input.resetInput();
		} else if (Input.pressKey(1, gridSizes[0],
				gridSizes[1], gridSizes[2], gridSizes[3])) {
			allyState = 1;
			donateStatus = 4;
			UiUtil.markTimer();
			Input.resetInput();
		} else if (Input.isKeyDown(131072)) {
			allyState = 1;
			donateStatus = 3;
			UiUtil.markTimer();
			Input.resetInput();
		} else {
			if (allyState == 1 && donateStatus != 0) {
				if (Input.isKeyDown(2)) {
					Input.resetInput();
					if (donateStatus >= 4) {
						return result;
					}
					donateStatus++;
				} else if (Input.isKeyDown(1)) {
					// Moving up from button 1 sets focus 0, which hands focus back to the list.
					if (donateStatus > 0) {
						donateStatus--;
					}
					Input.resetInput();
				} else if (Input.isKeyDown(65536)) {
					Input.resetInput();
					applyAction();
				}
			}

			// The list's return value carries meaning. -1 means leave; 7 is one past the last row
			// index, so focus moves to the notice button. -100 - row selects a row (-103 is row
			// 3), and 10000 + row activates it (10005 is row 5).
			buttonOffset = ScrollList.update(
					"situation",
					(allyState == 1 && donateStatus == 0) ? 3 : 2);

			if (buttonOffset == -1) {
				buttonOffset = 0;
				return 0;
			} else if (buttonOffset == 7) {
				donateStatus = 1;
			} else if (buttonOffset <= -100) {
				allyState = 1;
				donateStatus = 0;
				buttonOffset = (byte) (-buttonOffset - 100);
				if (buttonOffset == 2) {
					UiUtil.resetTimer();
				}
			} else if (buttonOffset >= 10000) {
				allyState = 1;
				donateStatus = 0;
				buttonOffset -= 10000;
				applyAction();
			}

			// Button y positions follow the scroll offset so they stay on their rows. Row 2 is
			// skipped because it has no button.
			short[] offsets = ScrollList.getState("situation");
			int offset = offsets[4];
			cityRows[0][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 0) - offset);
			cityRows[1][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 1) - offset);
			cityRows[3][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 3) - offset);
			cityRows[4][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 4) - offset);
			cityRows[5][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 5) - offset);
			cityRows[6][1] = (short) (allyPanelBox[1] + ScrollList.rowTop("situation", 6) - offset);
		}

		return -1;
	}

	static void setFlag(int num) {
		flagBits2 = (byte) (flagBits2 | num);
	}

	static void requestCorpRoles(int arg0, int arg1) {
		Packet.begin("reqCountryCorpRoleList");
		Packet.writeByte("reqCountryCorpRoleList", (byte)arg0);
		Packet.writeShort("reqCountryCorpRoleList", (short)arg1);
		byte[] data = Packet.encode("reqCountryCorpRoleList");// 获取编码后的数据
		Packet.release("reqCountryCorpRoleList");// 释放数据所占内存
		SendQueue.add((short) 5174, data);// 添加到发送队列
	}

	static void applyCorpData(String params) {
		GameData.setMaxHealth(Packet.readInt(params));
		GameData.setGoldAmount(Packet.readLong(params));
		GameData.setExpAmount(Packet.readLong(params));
		GameData.setLevelValue(Packet.readInt(params));
		GameData.setTimeLimit(Packet.readLong(params));
		GameData.setTimeElapsed(Packet.readLong(params));
		GameData.setPowerValue(Packet.readShort(params));
		GameData.setSpeedValue(Packet.readShort(params));
		GameData.setDefenseValue(Packet.readShort(params));
		GameData.setAgilityValue(Packet.readShort(params));
	}

	public static void applyAction() {

		// With list focus, the focused row picks the action. Row 2 has none, so it does nothing
		// here.
		if (donateStatus == 0) {
			if (buttonOffset == 0) {
				action = 0;
				executeAction();
			} else if (buttonOffset == 1) {
				action = 2;
				executeAction();
				MainView.dragging = true;

			} else if (buttonOffset == 3) {
				action = 4;
				dirty = 0;
				executeAction();
			} else if (buttonOffset == 4) {
				action = 6;
				executeAction();
			} else if (buttonOffset == 5) {
				action = 8;
				executeAction();
			} else if (buttonOffset == 6) {
				action = 10;
				executeAction();
			}
		} else if (donateStatus == 1) {
			dirty = 1;
			action = 12;
			executeAction();
		} else if (donateStatus == 2) {
			dirty = 1;
			action = 16;
			executeAction();
		} else if (donateStatus == 3) {
			dirty = 1;
			action = 14;
			executeAction();
		} else if (donateStatus == 4) {
			dirty = 1;
			action = 20;
			executeAction();
		}

	}

	public static void setMemberRankTab(int code) {
		if (code >= 0 && code <= 3) {
			TabBar.select("memberrank", code);
		}
	}

	static void requestCreateOwnItem(int arg0, int arg1) {
		Packet.begin("reqCountryCreateOwnItemRoleList");
		Packet.writeShort("reqCountryCreateOwnItemRoleList", (short)arg0);
		Packet.writeShort("reqCountryCreateOwnItemRoleList", (short)arg1);
		byte[] data = Packet.encode("reqCountryCreateOwnItemRoleList");// 获取编码后的数据
		Packet.release("reqCountryCreateOwnItemRoleList");// 释放数据所占内存
		SendQueue.add((short) 5195, data);// 添加到发送队列
	}

	public static void applyContributeResult(String params) {
		byte result = Packet.readByte(params);
		applyRoleResources(params);
		Role.setOffer(Packet.readLong(params));
		if (Packet.readByte(params) == 0) {
			applyCorpData(params);
			GameData.loadCooldowns(params);
		}
		// The stats panel's remaining points are next-level points minus current points; for
		// example, 500 - 320 = 180.
		if (result == 0) {
			UiUtil.setTipOpen(false);

			showStatsPanel(
					Lang.get(403, "re_国家科技",
							new String[][] {
							{ "等级", "" + GameData.getMaxHealth() },
									{ "积分", "" + GameData.getGoldAmount() },
									{ "下级积分",
											"" + GameData.getExpAmount() },
									{ "还需积分",
											""
													+ (GameData.getExpAmount() - GameData
															.getGoldAmount()) },
									{ "可接受积分",
											"" + GameData.getPlayerCount() },
									{ "铜钱", "" + GameData.getCooldownB() }, }));

		} else {
			// A result outside -1 to -6 shows an empty message.
			UiUtil.showConfirm(result == -1 ? Lang.get(201, "di_提示铜钱不足",
					(String[][]) null)
					: result == -2 ? Lang.get(552, "di_提示捐献失败",
							(String[][]) null)
							: result == -3 ? Lang.get(551, "di_提示新手捐献",
									(String[][]) null)
									: result == -4 ? Lang.get(2120, "di_捐献额度",
											(String[][]) null)
											: result == -5 ? Lang.get(215,
													"di_提示没有黄金",
													(String[][]) null)
													: result == -6 ? Lang
															.get(2094,
																	"di_国家无积分",
																	(String[][]) null)
															: "");
		}
	}

	public static void drawSituation() {
		// 开启裁减
		ScrollList.drawScrollBar("situation", allyPanelBox[0] + allyPanelBox[2] - 5, allyPanelBox[1],
				ScrollList.getState("situation")[3]);
		// The caller's clip is saved here and restored after the rows are drawn, so the notice and
		// declaration below are not clipped to the list.
		int[] clip = Gfx.getClip();
		Gfx.setClipBounds(allyPanelBox[0], allyPanelBox[1], allyPanelBox[2],
				ScrollList.getState("situation")[3]);
		short x = ScrollList.getState("situation")[0];
		short y = ScrollList.getState("situation")[1];
		// Row height is the list's total height split evenly over the rows, minus 3 px as a gap.
		int rowHeight = ScrollList.getState("situation")[5] / ScrollList.rowCount("situation") - 3;

		// The text area is the list width minus one cell and one button width. This keeps titles
		// clear of the right-hand buttons.
		int width = ScrollList.getState("situation")[2] - cellWidth - (cellWidth * 2 + 40);

		short offset = ScrollList.getState("situation")[4];
		// 绘制列表
		String[] rowTitles = new String[] {
				Lang.get(329, "di_国都", (String[][]) null),
				Lang.get(330, "di_国王", (String[][]) null) + ":",
				Lang.get(331, "di_效率", (String[][]) null),
				Lang.get(332, "di_排名", (String[][]) null),
				Lang.get(1891, "di_标题城池数", (String[][]) null),
				Lang.get(1895, "di_标题成员", (String[][]) null) + ":",
				Lang.get(333, "di_科技等级", (String[][]) null) };
		String[] rowValues = new String[] {
				// 行1——国都
				GameData.getEventTitle(),
				// 行2——国王
				GameData.getSeasonTitle(),
				// 行3——效率
				GameData.getPlayerCount2() + "%",
				// 行4——国家排名
				"" + GameData.getLevelValue(),
				// 行5——城池数
				GameData.getTicketCount() + "/" + GameData.getTicketLimit(),
				// 行6——成员
				GameData.getVipLevel() + "",
				// 行7——科技等级
				"" + GameData.getMaxHealth() };
		for (int i = 0; i < ScrollList.rowCount("situation"); i++) {
			int height = ScrollList.rowTop("situation", i);

			// Rows wholly below or above the visible area are not drawn.
			if (height - offset > ScrollList.getState("situation")[3]) {

			} else if (height - offset + rowHeight <= 0) {

			} else {

				UiUtil.drawPanel9(5, x, y + height
						- offset, width, rowHeight);// 底衬
				boolean selected = allyState == 1 && donateStatus == 0
						&& buttonOffset == i;
				UiUtil.drawTextLine(rowTitles[i], x + 5 + 0, (rowHeight - lineHeight3)
						/ 2 + (y + height - offset), 0,
						(selected ? 0xF9FF37 : 0x7EF8C3));
				// The value is drawn right after its title, at the title's measured width.
				UiUtil.drawTextLine(rowValues[i], x + 5 + Gfx.stringWidth(rowTitles[i]), (rowHeight - lineHeight3) / 2
						+ (y + height - offset), 0,
						(selected ? 0xF9FF37 : 0x7EF8C3));

				// Rows without a button entry draw text only.
				if (cityRows[i] != null) {
					UiUtil.drawCenteredIcon(
							cityRows[i][0],
							cityRows[i][1],
							8,

							cityRows[i][2],
							2545,
							selected);
				}
			}
		}
		Gfx.setClipBounds(clip[0], clip[1], clip[2], clip[3]);

		// 标题公告
		String noticeTitle = Lang.get(1899, "di_标题公告", (String[][]) null)
				+ ":" + GameData.getNickname();
		UiUtil.drawClippedText(noticeTitle, allyPanelBox[0],
				noticeRect[1], width, 0xF9FF37);

		UiUtil.drawCenteredIcon(
						noticeRect[0],
						noticeRect[1],
						8,
						noticeRect[2],
						2618,
						allyState == 1 && donateStatus == 1 ? true
								: false);

		UiUtil.drawLabeledBox(
						allyPanelBox[0],
						noticeRect[1] + UiUtil.getCellWidth(8)+3,
						10, allyPanelBox[2], "", false);

		String declareTitle = Lang.get(1900, "di_标题宣言", (String[][]) null)
				+ ":" + GameData.getGuildName();
		UiUtil.drawClippedText(declareTitle, allyPanelBox[0],
				declarationRect[1], width, 0xF9FF37);
		UiUtil.drawCenteredIcon(
						declarationRect[0],
						declarationRect[1],
						8,
						declarationRect[2],
						2618,
						allyState == 1 && donateStatus == 2 ? true
								: false);
		UiUtil.drawCenteredIcon(armyRect[0], armyRect[1], 8,
				armyRect[2],
				2827,
				allyState == 1 && donateStatus == 3);
		UiUtil.drawCenteredIcon(gridSizes[0], gridSizes[1],
				8, gridSizes[2],
				2913,
				allyState == 1 && donateStatus == 4);

	}

	static void setPageIndex(int index) {
		activeTab = index;
	}

	static void requestUseItemConvert(int arg0, int arg1) {
		Packet.begin("reqCountryCreateUseItemConverArmy");
		Packet.writeByte("reqCountryCreateUseItemConverArmy", (byte)arg0);
		Packet.writeShort("reqCountryCreateUseItemConverArmy", (short)arg1);
		byte[] data = Packet.encode("reqCountryCreateUseItemConverArmy");// 获取编码后的数据
		Packet.release("reqCountryCreateUseItemConverArmy");// 释放数据所占内存
		SendQueue.add((short) 5204, data);// 添加到发送队列
	}

	public static void applyDonateResult(String params) {
		byte result = Packet.readByte(params);
		applyRoleResources(params);
		Role.setOffer(Packet.readLong(params));
		if (Packet.readByte(params) == 0) {
			applyCorpData(params);
			GameData.loadCooldowns(params);
		} else {
			// This message is shown when the presence byte is non-zero. The result message below
			// is shown after it as well.
			UiUtil.showConfirm(Lang.get(543, "di_提示国家不在", (String[][]) null));
		}

		if (result == 0) {
			UiUtil.showConfirm(Lang.get(2119, "di_捐钱成功", (String[][]) null) + "!");

		} else {
			// A result outside -1 to -6 leaves the message empty.
			String contrMessage = "";
			if (result == -1) {
				contrMessage = Lang.get(552, "di_提示捐献失败", (String[][]) null);
			} else if (result == -2) {
				contrMessage = Lang.get(551, "di_提示新手捐献", (String[][]) null);
			} else if (result == -3) {
				contrMessage = Lang.get(553, "di_提示捐献最值", (String[][]) null);
			} else if (result == -4) {
				contrMessage = Lang.get(554, "di_提示捐献超过", (String[][]) null);
			} else if (result == -5) {
				contrMessage = Lang.get(555, "di_提示无法接受粮", (String[][]) null);
			} else if (result == -6) {
				contrMessage = Lang.get(215, "di_提示没有黄金", (String[][]) null);
			}
			UiUtil.showConfirm(contrMessage);
		}
	}

	public static void executeAction() {
		// Every action marks the panel as dirty, even an action code that matches no branch.
		dirty = 1;
		if (action == 0) {
			// 查看国都信息
			long gccid = GameData.getEventId();
			int stat = RecordTable.stateOf(gccid);
			// Record state 0 opens the city menu at once. State 1 first requests city data from
			// the server. Any other state does nothing.
			if (stat == 0) {

				CityMenu.setCityId(gccid);
				CityMenu.show();
				GameFlow.setState(10);
			} else if (stat == 1) {
				CityMenu.sendCityInfoRequest(0, gccid, null);
				CityMenu.setActionType(0);
				UiUtil.showSimple(Lang
						.get(188, "di_联网城池数据", (String[][]) null));
			}
		} else if (action == 2) {
			// 查看君主信息
			if (GameData.getSeasonTitle().equals(Role.getName())) {
				RoleManager.init();
				GameFlow.setState(42);
				GameFlow.setPreviousState(6);
			} else {
				AllianceScreen.sendRoleInfoRequest((GameData.getSeasonId()),
						GameData.getSeasonTitle());
				UiUtil.showSimple(Lang
						.get(1902, "di_提示查看君主信息", (String[][]) null));
			}
		} else if (action == 4) {
			MainView.dragging = true;
			RankScreen.open();
			RankScreen.selectTopTab(2);
		} else if (action == 6) {
			MainView.dragging = true;
			initCityPanel();
		} else if (action == 8) {
			MainView.dragging = true;
			requestMembership();
		} else if (action == 10) {
			MainView.dragging = true;
			resetDonate();
		} else if (action == 12) {
			MainView.dragging = true;
			CityMenu.showAnnounce(GameData.getNickname());
		} else if (action == 16) {
			MainView.dragging = true;
			CityMenu.showAnnounce(GameData.getGuildName());
			CityMenu.actionResult = 1;
		} else if (action == 14) {

			MainView.dragging = true;
			resetState();
		} else if (action == 20) {
			MainView.dragging = true;
			resetRequisition();
		}
	}
}
