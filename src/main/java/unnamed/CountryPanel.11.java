package unnamed;

import valneRen.data.Role;
import valneRen.game.comUI.RollField;

/**
 * Country, army and alliance screens.
 */
public class CountryPanel {

	static short[] panelBounds;
	static int allyState;
	public static short[] applyListBounds;
	static byte cityIndex;
	static int pendingIndex;
	static int pendingCount;
	static byte announceTitleIndex;
	static byte allySubState;
	static final byte MAX_ARMY_LEVEL = 5;
	static byte armyIconType;
	static byte armyStep;
	static byte armyStatusCode;
	static short[] listRect;
	static short[] tabRect;
	static final String TAB_ARMY = "tabarmy";
	static boolean listLoaded;
	static boolean listChanged;
	static byte armyPhase;
	static final byte ARMY_GROUP_SIZE = 1;
	static byte armyIndex2;
	static short[] memberRect;
	static int armyBarWidth;
	static byte allyTab;
	static short[] rankRect;
	static short[] allyPanelRect;
	static short[] allyListRect;
	static int illuHeight;
	static byte allyAddFocus;
	static byte allyApplyChoice;
	static byte allyApplyCountry;
	static short[] allyBounds;
	static byte allyAction;
	static String illuText;
	static byte illuState;
	static short[][] layoutRects;
	static short[][] allyPages;
	static String[][] allyNames;
	static String[][] allyCountries;
	static String[][] allyKings;
	static short[][] allyCityCounts;
	static String[][] allyNames2;
	static String[][] allyLabels;
	static long[][] allyExpiry;
	static int cityCount;
	static long[] armyMemberIds;
	static int activeTab;
	static final int MODE_IDLE = 0;
	static short[] allyPanelBox;
	static int illuWidth = Ui.areaWidth - 10;
	static int cellWidth = CountryPanel.screenWidth * 5 / 240;
	static int cellHeight = CountryPanel.screenHeight * 5 / 320;
	static int lineHeight2 = Ui.lineHeight(8);
	static int buttonWidth = CountryPanel.cellWidth * 2 + 40;
	static int lineHeight3 = Gfx.fontHeight();
	static boolean requesting = false;
	static boolean[] confirmFlags = {false, false};

	// ---- Army Panel ----

	static int updateArmyState() {
		int ret = 2;

		// Each branch here returns 1, meaning one of the three buttons below the list took the
		// tap. allyTab 1 is notice, 2 is manifesto and 3 is disband or leave. Only pointer hits
		// and key 131072 change focus this way; all other input falls through to the list.
		if (Input.isPointerIn(1, allyPanelRect[0], allyPanelRect[1], allyPanelRect[2], allyPanelRect[3])) {
			allyTab = 1;
			Ui.clickFeedback();
			Input.clear();
			ret = 1;
		}
		else if (Input.isPointerIn(1, allyListRect[0], allyListRect[1], allyListRect[2], allyListRect[3])) {
			allyTab = 2;
			Ui.clickFeedback();
			Input.clear();
			ret = 1;
		} else if (Input.isPointerIn(1, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3])) {
			allyTab = 3;
			Ui.clickFeedback();
			Input.clear();
			ret = 1;
		} else if (Input.isPressed(131072)) {
			allyTab = 3;
			Ui.clickFeedback();
			Input.clear();
			ret = 1;
		} else {

			// the list must be updated before anything else reads its state
			int selected = ScrollLists.update(TAB_ARMY, allyState == 1 && allyTab == 0 ? 3: 2);
			// An empty list cannot hold focus, so focus moves to the notice button.
			if (ScrollLists.size(TAB_ARMY) == 0 && allyTab == 0) {
				allyTab = 1;
			} else if (selected >= 10000) {
				allyState = 1;
				allyTab = 0;
				handleArmyAction();
			} else if (selected <= -100) {
				allyState = 1;
				allyTab = 0;
				int armyindex = -selected - 100;
			} else if (selected == ScrollLists.size(TAB_ARMY) && allyState == 1 && ScrollLists.size(TAB_ARMY) != 0) {
				allyTab = 1;
			} else if (selected == -1) {
				return 0;
			}


			// buttons below the list
			if (allyTab != 0) {
				if (Input.isPressed(1)) {
					// Key 1 walks focus back toward the list. If the list is empty, reaching it
					// leaves the screen instead.
					allyTab--;
					if (allyTab == 0 && ScrollLists.size(TAB_ARMY) == 0) {
						return 0;
					}
					Input.clearKeys();
				} else if (Input.isPressed(2)) {
					// allyTab is capped at 3, the last button.
					if (allyTab >= 3) return ret;
					allyTab++;
				} else if (Input.isPressed(65536)) {
					Input.clear();
					handleArmyAction();
				}
			}
			int allyType = ScrollLists.selected(TAB_ARMY);
			short pos = ScrollLists.bounds(TAB_ARMY)[4];

			int checkY = Ui.lineHeight(12);
			String[] checkKey = new String[]{"armycheck0", "armycheck1", "armycheck2", "armycheck3", "armycheck4"};
			// Each check button follows its row as the list scrolls: row Y minus scroll offset,
			// plus panel top, plus the header height. Rows 0 and 4 get no button, matching
			// handleArmyAction, where row 4 does nothing.
			int checkPos = ButtonGroups.buttonX("amryinfo", checkKey[0]);
			int val1 = (ScrollLists.itemY(TAB_ARMY, 1) - pos) + allyPanelBox[1] + checkY;
			ButtonGroups.moveButton("amryinfo", checkKey[0], checkPos, val1);
			ButtonGroups.moveButton("amryinfo", checkKey[1], checkPos, (ScrollLists.itemY(TAB_ARMY, 2) - pos) + allyPanelBox[1] + checkY);
			ButtonGroups.moveButton("amryinfo", checkKey[2], checkPos, (ScrollLists.itemY(TAB_ARMY, 3) - pos) + allyPanelBox[1] + checkY);
			ButtonGroups.moveButton("amryinfo", checkKey[3], checkPos, (ScrollLists.itemY(TAB_ARMY, 5) - pos) + allyPanelBox[1] + checkY);
			ButtonGroups.moveButton("amryinfo", checkKey[4], checkPos, (ScrollLists.itemY(TAB_ARMY, 6) - pos) + allyPanelBox[1] + checkY);


			// Button focus index is not the row index: rows 1, 2, 3, 5 and 6 map to buttons 0 to
			// 4. Any other row clears focus with -1.
			if (allyType == 1) {
				ButtonGroups.setFocus("amryinfo", 0);
			} else if (allyType == 2) {
				ButtonGroups.setFocus("amryinfo", 1);
			} else if (allyType == 3) {
				ButtonGroups.setFocus("amryinfo", 2);
			} else if (allyType == 5) {
				ButtonGroups.setFocus("amryinfo", 3);
			} else if (allyType == 6) {
				ButtonGroups.setFocus("amryinfo", 4);
			} else {
				ButtonGroups.setFocus("amryinfo", -1);
			}
			ret = -1;
		}
		return ret;
	}

	/**
	 * Every action sets activeTab 4, so updateScreen routes later frames to updatePendingAction.
	 * armyPhase selects what that step does.
	 */
	static void handleArmyAction() {

		if (allyTab == 0) {
			int allyType = ScrollLists.selected(TAB_ARMY);
			if (allyType == 1)
			{
				activeTab = 4;
				armyPhase = 4;
				runPendingAction();
			} else if (allyType == 2)
			{
				activeTab = 4;
				armyPhase = 14;
				initDeputyHeader();
				MainView.redraw = true;

			} else if (allyType == 3)
			{
				activeTab = 4;
				armyPhase = 2;
				runPendingAction();
			} else if (allyType == 4)
			{

			} else if (allyType == 5)
			{

				// Rows 5 and 6 share phase 13 and differ only in the side selected, 0 or 1.
				activeTab = 4;
				armyPhase = 13;
				ArmySides.select(0);
				runPendingAction();
				MainView.redraw = true;
			} else if (allyType == 6)
			{
				activeTab = 4;
				armyPhase = 13;
				ArmySides.select(1);
				runPendingAction();
				MainView.redraw = true;
			}
		} else if (allyTab == 1) // notice
		{

			armyPhase = 10;
			activeTab = 4;
			// armyIndex2 picks the text being edited: 0 for notice, 1 for manifesto.
			armyIndex2 = 0;
			runPendingAction();
			MainView.redraw = true;
		} else if (allyTab == 2) // manifesto
		{

			armyPhase = 10;
			activeTab = 4;
			armyIndex2 = 1;
			runPendingAction();
			MainView.redraw = true;
		} else if (allyTab == 3) // disband or leave
		{
			MainView.redraw = true;
			armyPhase = 12;
			activeTab = 4;
			runPendingAction();
			// The player counts as leader only when the leader name equals the role name, and that
			// choice sets the disband prompt versus the leave prompt. drawArmyPanel uses the same
			// test for the button image.
			if (GameData.getNoticeC().equals(Role.getName())) {
				Ui.showMessage(Texts.get(466,"di_提示解散军团",null), 0);
			} else {
				Ui.showMessage(Texts.get(467,"di_提示离开军团",null), 0);
			}
		}
	}

	static void drawArmyPanel() {
		ScrollLists.drawScrollBar(TAB_ARMY, (allyPanelBox[0] + allyPanelBox[2]) - 5, ScrollLists.bounds(TAB_ARMY)[1], ScrollLists.bounds(TAB_ARMY)[3]);

		boolean flag = allyState == 1 && allyTab == 0;

		//draw alliance info
		int clip[] = Gfx.getClip();
		// Rows are clipped to the list area below the header so scrolled rows cannot draw over it.
		// The clip is restored after the loop.
		Gfx.setClip(
				allyPanelBox[0],
				allyPanelBox[1] + Ui.lineHeight(12),
				allyPanelBox[2], ScrollLists.bounds(TAB_ARMY)[3]);
		int x = ScrollLists.bounds(TAB_ARMY)[0];
		int y = ScrollLists.bounds(TAB_ARMY)[1];
		int l = armyBarWidth;
		// Row width leaves room on the right for the check buttons (cellWidth*2+50) plus a 10
		// pixel margin.
		int i1 = (ScrollLists.bounds(TAB_ARMY)[2] - (cellWidth * 2 + 50)) - 10;
		int j1 = ScrollLists.bounds(TAB_ARMY)[4];
		// These labels and the values below are indexed by row. The list must never hold more than
		// seven rows, or the lookups run out of range.
		String allyInfo[] = {
				Texts.get(468,"di_军团名",null),
				Texts.get(469,"di_军团长",null),
				Texts.get(1894,"di_标题副团长",null) + ":",
				Texts.get(1895,"di_标题成员",null) + ":",
				Texts.get(1896,"di_标题战功",null) + ":",
				Texts.get(470,"di_世界排名",null)+":",
				Texts.get(2095,"di_国家无排名",null),
		};
		String allyInfoData[] = {
				GameData.getActiveName(),
				GameData.getNoticeC(),
				" " + ((armyMemberIds == null) ? 0 : armyMemberIds.length) + "/"+ cityCount,
				" " + GameData.getItemCount() + "/" + GameData.getItemLimit(),
				" " + GameData.getLastLogin(),
				" " + GameData.getFriendCount(),
				""+GameData.getFriendLimit(),
		};
		String key="armygroupvalue";
		String temp;
		for (int k2 = 0; k2 < ScrollLists.size(TAB_ARMY); k2++) {
			int y1 = ScrollLists.itemY(TAB_ARMY, k2);
			// Rows wholly below the visible height or wholly above the top are skipped.
			if (((y1 - j1) > ScrollLists.bounds(TAB_ARMY)[3]) || (((y1 - j1) + l) <= 0))
				continue;
			Ui.drawBox(5, x, y + y1 - j1, i1, l);
			boolean flag2 = flag && ScrollLists.selected(TAB_ARMY) == k2;
			Ui.drawText(allyInfo[k2], x + 5, (y + y1 - j1) + ((l - lineHeight3) / 2), 0, flag2 ? 16383799 : 8321219);
			// The value scrolls only when its row is focused and it is wider than the room left
			// after the label.
			RollField.draw(key + k2, allyInfoData[k2], x + 5 + Gfx.stringWidth(allyInfo[k2]), y1 + y - j1 + ((l - lineHeight3) / 2), i1 - Gfx.stringWidth(allyInfo[k2]) - 5, flag2&& Gfx.stringWidth(allyInfoData[k2]) > i1 - Gfx.stringWidth(allyInfo[k2]) - 5, flag2 ? 16383799 : 8321219);
		}
		ButtonGroups.draw("amryinfo", allyState == 1 && allyTab == 0, false);
		Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
		//notice
		temp = Texts.get(1899,"di_标题公告",null) + ":" + GameData.getNoticeA();
		Ui.drawClippedText(temp, allyPanelBox[0], allyPanelRect[1], i1, 16383799);
		Ui.drawButton(allyPanelRect[0], allyPanelRect[1], 8, allyPanelRect[2], 2618, allyState == 1 && allyTab == 1);
		Ui.drawLabelButton(allyPanelBox[0], allyPanelRect[1] + Ui.lineHeight(8) + 3, 10, allyPanelBox[2], "", false);
		//alliance statement
		temp = Texts.get(1900,"di_标题宣言",null) + ":" + GameData.getNoticeB();
		Ui.drawClippedText(temp, allyPanelBox[0], allyListRect[1], i1, 16383799);
		Ui.drawButton(allyListRect[0], allyListRect[1], 8, allyListRect[2], 2618, allyState == 1 && allyTab == 2);
		if (GameData.getNoticeC().equals(Role.getName())) {
			Ui.drawButton(panelBounds[0], panelBounds[1], 8, panelBounds[2], 2825, allyState == 1 && allyTab == 3);
		} else {
			Ui.drawButton(panelBounds[0], panelBounds[1], 8, panelBounds[2], 3122, allyState == 1 && allyTab == 3);
		}
	}

	static void resetArmyState() {
		// Each row fits two text lines with 4 pixels of padding each, with a floor of 50. For
		// example, a font height of 16 gives 40, which is raised to 50.
		armyBarWidth = (lineHeight3 + 4) * 2;
		if (armyBarWidth < 50) {
			armyBarWidth = 50;
		}
		ScrollLists.clear(TAB_ARMY);
		// Visible list height is the panel height minus the header line.
		ScrollLists.bounds(TAB_ARMY)[3] = (short) (allyPanelBox[3] - Ui.lineHeight(12));
		ScrollLists.select(TAB_ARMY, 0);
		allyTab = 0;
	}

	static int checkArmyInput() {
		int iCurHitEle = 2;
		// While an empty list has focus, key 1 leaves the screen (0) and key 2 returns 2.
		if (ScrollLists.size(TAB_ARMY) == 0 && allyTab == 0 && allyState == 1) {
			if (Input.isPressed(1)) {
				return 0;
			}
			if (Input.isPressed(2)) {
				return iCurHitEle;
			}
		} else {
			if (allyState == 1 && allyTab == 0) {
				iCurHitEle = 3;
			}
			int val = ScrollLists.update(TAB_ARMY, iCurHitEle);

			if (val >= 10000) {
				allyState = 1;
				allyTab = 0;
				onArmyClosed();
			} else if (val <= -100) {
				allyState = 1;
				allyTab = 0;
				int index = -val - 100;
			} else if (val == ScrollLists.size(TAB_ARMY) && allyState == 1 && ScrollLists.size(TAB_ARMY) != 0) {
				allyTab = 1;

			} else if (val == -1) {

				return 0;
			}
		}
		return -1;
	}

	static void onArmyClosed() {
	}

	public static void updateScreen() {
		// An open dialog takes all input until its result is 0. A sub-screen that returns 0 drops
		// back to tab 0.
		if (Ui.isDialogShown()) {
			if (Ui.dialogResult() == 0) {
				Ui.setDialogShown(false);
			}
		} else if (activeTab == 0) {
			updateCountry();
		} else if (activeTab == 1) {
			if (updateState() == 0) {
				activeTab = 0;
				Buttons.clearAll();
				ButtonGroups.clearAll();
				// Only the return from tab 1 rebuilds this layout. Tabs 1 to 3 also clear all
				// buttons and groups first, since the next screen builds its own.
				initLayout3();
				return;
			}
		} else if (activeTab == 2) {
			if (updatePage() == 0) {
				activeTab = 0;
				Buttons.clearAll();
				ButtonGroups.clearAll();
				return;
			}
		} else if (activeTab == 3) {
			if (updateTitleList() == 0) {
				activeTab = 0;
				switchCountryTrends();
				Buttons.clearAll();
				ButtonGroups.clearAll();
				return;
			}
		} else if (activeTab == 4) {
			if (updatePendingAction() == 0) {
				activeTab = 0;
				return;
			}
		} else if (activeTab == 5) {
			if (updateMenu() == 0) {
				activeTab = 0;
				return;
			}
		} else if (activeTab == 6) {
			if (stepState() == 0) {
				activeTab = 0;
				return;
			}
		}
	}

	public static void openCity(int castleIndex) {
	cityIndex = -1;
	Tabs.open("city", castleIndex);

	}

	//request alliance list
	static void sendRolesRequest(int curTab, int record) {
		Packets.begin("reqRolesList");
		Packets.writeLong("reqRolesList", GameData.getActiveEventId());
		// The tab index is narrowed to a byte. The field order is role id (long), tab (byte),
		// record (short), sent with opcode 5126.
		byte coutryId = (byte) curTab;
		Packets.writeByte("reqRolesList", coutryId);
		Packets.writeShort("reqRolesList", (short) record);
		byte data[] = Packets.toBytes("reqRolesList");
		Packets.release("reqRolesList");
		Connection.send((short) 5126, data);
	}

	static void loadGroupList(int curTab, String path) {
		// Storage for both tabs is created on first use, so curTab must be 0 or 1.
		if (allyNames2 == null) {
			allyNames2 = new String[2][];
			allyLabels = new String[2][];
			allyExpiry = new long[2][];
		}
		// The count is read as a signed byte. A negative value would make Java's array allocation
		// throw.
		byte countGroup = Packets.readByte(path);
		allyNames2[curTab] = new String[countGroup];
		allyLabels[curTab] = new String[countGroup];
		allyExpiry[curTab] = new long[countGroup];
		for (int i = 0; i < countGroup; i++) {
			// A marker of 0 means the entry is present: name, label, a skipped string, then the
			// expiry. Any other marker fills placeholder text and expiry 0.
			if (Packets.readByte(path) == 0) {
				allyNames2[curTab][i] = Packets.readString(path);


				allyLabels[curTab][i] = Packets.readString(path);

				// unused field
				Packets.readString(path);

				allyExpiry[curTab][i] = Packets.readLong(path);
			} else {
				allyNames2[curTab][i] = Texts.get(2043,"di_标题无",null);
				allyLabels[curTab][i] = Texts.get(2043,"di_标题无",null);
				allyExpiry[curTab][i] = 0;
			}
		}
		// The visible list is rebuilt only when the data is for the tab now shown.
		if (curTab == allyApplyCountry) {
			ScrollLists.clear("allyapply");
			for (int i = 0; i < allyNames2[curTab].length; i++) {

				ScrollLists.addItem("allyapply", 60);
			}
			ScrollLists.select("allyapply", 0);
		}
		// Clearing the flag ends the loading indicator in handleAllyApply.
		confirmFlags[curTab] = false;

	}

	static void requestCountryCorpInfo(long countryId) {
		Packets.begin("reqCountryCorpInfo");
		Packets.writeLong("reqCountryCorpInfo", countryId);
		byte data[] = Packets.toBytes("reqCountryCorpInfo");
		Packets.release("reqCountryCorpInfo");
		Connection.send((short) 5172, data);
	}

	// looks up by name when one is given, else by id
	static void requestCountryCreateRoleList(long countryId, String name, int record) {
		Packets.begin("reqCountryCreateRoleList");
		// Mode byte 1 is followed by the name and mode 0 by the id. The record short follows
		// either way.
		if (name != null) {
			Packets.writeByte("reqCountryCreateRoleList", (byte) 1);
			Packets.writeString("reqCountryCreateRoleList", name);
		} else {
			Packets.writeByte("reqCountryCreateRoleList", (byte) 0);
			Packets.writeLong("reqCountryCreateRoleList", countryId);
		}
		Packets.writeShort("reqCountryCreateRoleList", (short) record);
		byte data[] = Packets.toBytes("reqCountryCreateRoleList");
		Packets.release("reqCountryCreateRoleList");
		Connection.send((short) 5190, data);
	}

	public static void showIllustration(String text) {
		illuText = text;
		illuWidth = Ui.areaWidth - 10;
		illuHeight = Ui.areaHeight - 15 - lineHeight2;
		// Content height is the text wrapped 20 pixels narrower than the view, plus one extra
		// line.
		int contentHeight = Ui.textHeight(illuText, illuWidth - 20) + lineHeight3;
		TextViews.create("illu");
		TextViews.setBounds("illu", new short[]{
				(short) (Ui.areaX + 5),
				(short) (Ui.areaY + 5),
				(short) illuWidth,
				(short) illuHeight
		});
		TextViews.setContentSize("illu", illuWidth, contentHeight);
		ButtonGroups.create("illu", true);
		Buttons.create("illureturn", 8, 2547, 2547, "", buttonWidth);
		// The return button is added only when the layout call reports 0.
		if (ButtonGroups.layout("illu", Ui.areaX + illuWidth - buttonWidth, Ui.contentY + Ui.contentHeight - 5 - lineHeight2, buttonWidth, lineHeight2) == 0) {
			ButtonGroups.add("illu", "illureturn");
		}
		illuState = 1;
	}

	public static void initAllyAdd() {
		String[] keys = new String[]{"up", "page", "down", "return"};
		Buttons.clearAll();
		ButtonGroups.create("allyadd", false);
		Buttons.create(keys[0], 8, 2612, 2612, "", buttonWidth);
		Buttons.create(keys[1], 8, -1, -1, "0/0", buttonWidth);
		Buttons.create(keys[2], 8, 2617, 2617, "", buttonWidth);
		Buttons.create(keys[3], 8, 2547, 2547, "", buttonWidth);
		if (ButtonGroups.placedCount("allyadd") == 0) {
			int left = Ui.areaX + 5;
			int top = Ui.areaY + Ui.areaHeight - 5 - lineHeight2;
			// Four buttons are spread evenly across the width minus 5 pixel margins. For example,
			// with areaWidth 240 and buttonWidth 50 the gap is (240-10-200)/3 = 10.
			int gap = (Ui.areaWidth - 10 - buttonWidth * 4) / 3;
			ButtonGroups.place("allyadd", keys[0], left, top);
			ButtonGroups.place("allyadd", keys[1], buttonWidth + left + gap, top);
			ButtonGroups.place("allyadd", keys[2], (buttonWidth + gap) * 2 + left, top);
			ButtonGroups.place("allyadd", keys[3], left + (gap + buttonWidth) * 3, top);
		}
		ScrollLists.remove("allyadd");
		if (ScrollLists.create("allyadd", new short[]{
				(short) (Ui.areaX + 5),
				(short) (Ui.areaY + 5),
				(short) (Ui.areaWidth - 15),
				(short) (Ui.areaHeight - 15 - lineHeight2)
		}) == 0) {
			// One row is added per entry on page index 1.
			for (int i = 0; i < allyNames[1].length; i++) {
				ScrollLists.addItem("allyadd", 60);
			}
		}
		allyAddFocus = 0;
	}

	public static int updateAllyAdd() {
		int ret = 0;
		int val = Ui.pollInput();
		boolean flag;
		if (val == 0) {
			// allyAddFocus is 0 for the list and 1 for the buttons. Key 1 on the first button
			// returns focus to the list only if the list has rows.
			if (ButtonGroups.focus("allyadd") == 0 && allyAddFocus == 1 && (Input.isPressed(1) || Input.isHeld(1)) && ScrollLists.size("allyadd") > 0) {
				allyAddFocus = 0;
				Input.clear();
			}
			if (Input.isPressed(262144)) {
				allyAddFocus = 1;
				Ui.clickFeedback();
				ButtonGroups.setFocus("allyadd", ButtonGroups.count("allyadd") - 1);
				Input.clear();
			}
			String key = ButtonGroups.update("allyadd", allyAddFocus == 1 ? 3 : 2);
			if (key.endsWith("1")) {
				allyAddFocus = 1;
				Input.clear();
				flag = false;
			} else if (key.endsWith("2")) {
				allyAddFocus = 1;
				flag = true;
				Input.clear();
			} else {
				flag = false;
			}
			// Input is polled again because the button update may have consumed it.
			val = Ui.pollInput();
			if (val == 0) {
				int selected = ScrollLists.update("allyadd", allyAddFocus == 0 ? 3 : 2);
				if (ScrollLists.size("allyadd") == selected && allyAddFocus == 0) {
					allyAddFocus = 1;
				} else if (selected <= -100) {
					allyAddFocus = 0;
				} else if (selected >= 10000) {
					flag = true;
				}
			}
		} else {
			flag = false;
		}
		if (flag || val == 2) {
			if (allyAddFocus == 0) {
				showAllyPopup(1);
				allyAction = 4;
			} else if (allyAddFocus == 1) {
				byte focus = ButtonGroups.focus("allyadd");
				if (focus == 0) {
					// previous page
					if (allyPages[1][1] > 1) {
						setPanelMode(0);
						requestAllyPage(allyPages[1][1] - 1, 0);
						Ui.showToast(Texts.get(413, "di_联网上一页", null));
					}
				} else if (focus != 1) {
					if (focus == 2) {
						// next page
						if (allyPages[1][1] < allyPages[1][0]) {
							setPanelMode(0);
							requestAllyPage(allyPages[1][1] + 1, 0);
							Ui.showToast(Texts.get(410, "di_联网下一页", null));
						}
					} else if (focus == 3) {
						// Only the return button closes the screen (0). Every other path returns
						// -1 and keeps it open.
						return ret;
					}
				}
			}
		}
		return -1;
	}

	public static void drawAllyAdd() {
		MainView.drawTitle((short) 2706);
		if (allyPages != null) {
			Buttons.setText("page", (int) allyPages[1][1] + "/" + (int) allyPages[1][0]);
		}
		ButtonGroups.draw("allyadd", allyAddFocus == 1, false);
		short left = ScrollLists.bounds("allyadd")[0];
		short top = ScrollLists.bounds("allyadd")[1];
		short width = ScrollLists.bounds("allyadd")[2];
		short height = ScrollLists.bounds("allyadd")[3];
		if (ScrollLists.size("allyadd") <= 0) {
			Ui.drawBox(5, left, top, width, height);
			Ui.drawTextBlock(requesting ? Texts.get(53, "di_联网数据请求", null)
					: Texts.get(5, "di_列表为空", null), left + 5, top + 10, 8321219, 0, 0);
		} else {
			ScrollLists.drawScrollBar("allyadd", left + width, top, height);
			// Row height is the content height split evenly, less 3. For example, content 315 over
			// 5 rows gives 63-3 = 60.
			int itemHeight = ScrollLists.bounds("allyadd")[5] / ScrollLists.size("allyadd") - 3;
			short scroll = ScrollLists.bounds("allyadd")[4];
			int clip[] = Gfx.getClip();
			Gfx.setClip(left, top - 3, width, height);
			for (int k = 0; k < ScrollLists.size("allyadd"); k++) {
				int itemY = ScrollLists.itemY("allyadd", k);
				// Only rows overlapping the visible window are drawn.
				if (itemY + itemHeight - scroll > 0 && itemY - scroll <= height) {
					boolean focused = ScrollLists.selected("allyadd") == k && allyAddFocus == 0;
					Ui.drawBox(5, left, top + itemY - scroll, width, itemHeight);
					short flagId = Flags.imageFor(allyCountries[1][k]);
					if (flagId == 1360) {
						flagId = 2126;
					}
					short image = Ui.resolveImage(flagId, 0);
					int imageWidth = Images.width(image, 0);
					Images.draw(image, left + 5, (itemHeight - Images.height(image, 0)) / 2 + top + itemY - scroll, 0);
					// The three text lines sit at offsets 0, 20 and 40 within the row.
					Ui.drawText(allyNames[1][k] + "(" + allyCountries[1][k] + ")", left + 10 + imageWidth, top + itemY - scroll, 0, 8321219);
					Ui.drawText(Texts.get(330, "di_国王", null) + ":" + allyKings[1][k], left + 10 + imageWidth,
							top + itemY - scroll + 20, 0, 3328089);
					Ui.drawText(Texts.get(1891, "di_标题城池数", null) + ":" + (int) allyCityCounts[1][k],
							imageWidth + (left + 10), top + itemY - scroll + 40, 0, 3328089);
					if (focused) {
						Ui.drawBox(3, left - 2, itemY + top - 3 - scroll, width + 4, itemHeight + 6);
					}
				}
			}
			Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void initAllyApply() {
		int titlehight = Images.height(1876, 0);// of the banner.
		applyListBounds = new short[]{
				(short) (Ui.areaX + 5),
				(short) (Ui.areaY + titlehight + 5),
				(short) ((Ui.areaWidth - 15)),
				(short) (Ui.areaHeight - titlehight - 10),
		};

		short[][] tabImages = new short[][]{
				{2225, 2224},
				{2227, 2226}
		};
		Tabs.create("allyapply");
		Tabs.setBounds("allyapply", new short[]{
				(short) (Ui.areaX),
				(short) (Ui.areaY),
				(short) (Ui.areaWidth),
				(short) Ui.areaHeight
		});
		for (int i = 0; i < tabImages.length; i++) {

			Tabs.addTab("allyapply", tabImages[i], "");
		}
		int y = Ui.areaY + Ui.areaHeight - 5 - lineHeight2;
		allyBounds = new short[]{
				(short) (Ui.areaX + Ui.areaWidth - 5 - buttonWidth),
				(short) y,
				(short) buttonWidth,
				(short) lineHeight2
		};
		ScrollLists.remove("allyapply");
		ScrollLists.create("allyapply", new short[]{
				applyListBounds[0],
				applyListBounds[1],
				applyListBounds[2],
				(short) (applyListBounds[3] - 5 - lineHeight2)
		});
		allyApplyChoice = 0;
		// -1 matches no tab, so the first update switches to the current tab and requests its
		// data.
		allyApplyCountry = -1;
	}

	public static int handleAllyApply() {

        int ret = 1;
		int val = Ui.pollInput();
		Tabs.update("allyapply", 3);
		int curTab = Tabs.current("allyapply");
		boolean flag = false;
		if (val == 0) {
			// List input is handled only once the shown tab matches the tab whose data was
			// requested.
			if (allyApplyCountry == curTab) {

				int selected = ScrollLists.update("allyapply", allyApplyChoice == 0 ? 3 : 2);
				if (ScrollLists.size("allyapply") <= 0 && allyApplyChoice == 0) {
					allyApplyChoice = 1;
				} else if (selected == ScrollLists.size("allyapply") && allyApplyChoice == 0) {
					allyApplyChoice = 1;
				} else if (selected <= -100) {
					allyApplyChoice = 0;
					return -1;
				} else if (selected >= 10000) {
					flag = true;
					allyApplyChoice = 0;
				}

				if (Input.isPointerIn(1, allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3])) {
					allyApplyChoice = 1;
					Ui.clickFeedback();
					Input.clear();
				} else if ((Input.isPressed(1) || Input.isHeld(1)) && allyApplyChoice == 1) {
					allyApplyChoice = 0;
					Input.clear();
				} else if (Input.isPressed(65536) && allyApplyChoice == 1) {
					Input.clear();
					flag = true;
				} else if (Input.isPressed(262144)) {
					allyApplyChoice = 1;
					Ui.clickFeedback();
					Input.clear();
				}
			} else {
				if (allyApplyCountry != curTab) {
					allyApplyCountry = (byte) curTab;
					// A request is sent only if none is already pending for that tab.
					// loadGroupList clears the flag when the reply is read.
					if (!confirmFlags[allyApplyCountry]) {
						ScrollLists.clear("allyapply");
						requestAction(allyApplyCountry, 1);
						confirmFlags[allyApplyCountry] = true;
					}
				}
			}
		}
		// Before any tab has been chosen (-1), the flag for tab 0 is checked.
		byte index = allyApplyCountry >= 0 ? allyApplyCountry : 0;
		if (confirmFlags[index]) {
			Ui.drawLoading();
		}
		if (val == 2 || flag) {
			if (allyApplyChoice == 0) {
				return ret;
			} else if (allyApplyChoice == 1) {
				// Closing resets both flags so the next visit requests fresh data.
				confirmFlags = new boolean[]{false, false};
				return 0;
			}
		}
		return -1;
	}



}
