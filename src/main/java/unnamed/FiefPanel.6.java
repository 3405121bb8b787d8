package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class FiefPanel {
    static int cityIndex;
    static short[] woundPanelRect;
    static short[] woundListRect;
    static short[] extraRect;
    public static int currentTab;
    static final String CHOOSE_HOUSE_KEY = "choosehouse";
    static final String CHOOSE_HOUSE_LIST_KEY = "choosehouse";
    static int buildMode;
    static int garrisonState;
    static int timerState;
    static int currentTab2;
    static int actionCode;
    static int[] costTable;
    static int[] garrisonResult;
    static int[] infoRowC;
    static int[] goldTable;
    static int[] infoRowG;
    static final int MODE_NONE = 0;
    static byte militaryFocus;
    static byte[] soldierTypes;
    static byte introFocus;
    static byte selectedSoldierType;
    static int ownedSoldierCount;
    static int inputCount;
    static byte actionType;
    static int actionSoldierType;
    static boolean confirmShown;
    static byte menuState;
    static short[] returnButtonRect;
    static short[] buttonRect1;
    static short[] buttonRect2;
    public static int buildType;
    static byte nextAction;
    static final int MODE_ONE = 1;
    static int state;
    static long lureTargetId;
    static byte expelFlag;
    static int woundFocus;
    static byte[] woundedTypes;
    static final int MAX_UNIT_SLOTS = 9;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    public static byte averageMode;
    static final int MODE_SIX = 6;
    static final int MODE_SEVEN = 7;
    static final int MODE_EIGHT = 8;
    static final int MODE_NINE = 9;
    static final int LEVEL_NINE_ALT = 9;
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * The horizontal margin scales with screen width: 5 pixels at a width of 240, 10 at 480. The
     * button widths below read it, so it must stay declared above them.
     */
    static int marginX = FiefPanel.screenWidth * 5 / 240;
    /**
     * The vertical margin scales the same way, 5 pixels at a screen height of 320.
     */
    static int marginY = FiefPanel.screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int headerHeight = 0;
    static int listHeight = 0;
    static int reservedHeight = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * With a margin of 5 this gives 50 pixels. The wide variant below gives 70.
     */
    static int buttonWidth = FiefPanel.marginX * 2 + 40;
    static int wideButtonWidth = FiefPanel.marginX * 2 + 60;
    /**
     * -1 means no city is selected yet.
     */
    public static long cityKey = -1L;
    static String BAK_IMAGE_KEY = "bakImageName";
    static boolean dirty = false;
    static int inputFocus = 0;
    public static int playerSlot = 0;
    static byte subPage = 0;
    static short[] buildingKinds = {1, 2, 3, 4, 5, 6, 8};
    /**
     * Seven pairs, as many as buildingKinds has entries.
     */
    static final short[][] buildingIconPairs = {{2281, 2273}, {2282, 2274}, {2283, 2275}, {2284, 2276}, {2285, 2277},
            {2286, 2278}, {2287, 2279}};
    public static int chooseIdx = 0;
    static int sendFocus = 0;

    static void drawGarrisonConfirm() {
        TipDialog.drawTipBox();
    }

    static void showGarrisonConfirm() {
        TipDialog.showPrompt(TextRes.get(834, "di_\u662f\u5426\u9a7b\u9632", (String[][]) null), 0);
    }

    // 0 when the dialog is closed, -1 while it stays open
    static int handleOnlineDeploy() {
        int pollTimeout = TipDialog.pollTimeout();
        int result;
        if (pollTimeout == 0) {
            TipDialog.showWaiting(TextRes.get(835, "di_\u8054\u7f51\u9a7b\u9632\u6b64\u5c06", (String[][]) null));
            // Only the general at chooseIdx is sent, wrapped as a one-element id array.
            long[] generalIds = {FamousGeneralPanel.generalIds[chooseIdx]};
            // Panel type 0 sends the general to cityKey. Any other type sends a garrison request
            // for CityMenu.cityId4 instead.
            if (ExpeditionPanel.panelType == 0) {
                sendGeneralWithSoldiers(cityKey, generalIds);
            } else {
                CityMenu.sendCityGarrison(CityMenu.cityId4, null, generalIds);
            }

            result = 0;
        } else if (pollTimeout == 1) {
            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    static void drawUnitCommand() {
        TipDialog.drawTipBox();
    }

    /**
     * Returns 0 only for "expel_return" while expelFlag is 0. Every other command moves to a new
     * state and returns -1 so the caller keeps running.
     */
    static int handleUnitCommand() {
        String command = FamousGeneralPanel.readCommandKey("expel");
        if (command.equals("expel")) {
            state = 6;
            showRecallPrompt(0);
        } else if (command.equals("call")) {
            state = 6;
            showRecallPrompt(2);
        } else if (command.equals("send")) {
            checkSlotAvailable(MODE_NONE, MODE_NONE);
            sendFocus = 0;
            state = 12;
        } else if (command.equals("check")) {
            // Checking your own role opens the local role screen directly. Any other id needs a
            // server request first, shown with a waiting tip.
            if (Role.getId() == lureTargetId) {
                RoleManager.init();
                GameFlow.setState(42);
            } else {
                AllianceScreen.requestRoleInfo(lureTargetId, null);
                TipDialog.showWaiting(TextRes.get(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                state = 8;
                AllianceScreen.resetPage(0);
            }
        } else if (command.equals("expel_return")) {
            if (expelFlag == 0) {
                return 0;
            }

            state = 4;
        } else if (command.equals(FamousGeneralPanel.responseKey)) {
            return -1;
        }

        return -1;
    }

    static void drawExpelMenu() {
        // The frame pads the menu bounds by 10 pixels on each side horizontally and by 5
        // vertically.
        TipDialog.drawPanel9(4, MenuManager.getBounds("expel")[0] - 10, MenuManager.getBounds("expel")[1] - 5,
                MenuManager.getBounds("expel")[2] + 20, MenuManager.getBounds("expel")[3] + 10);
        MenuManager.drawListFocused("expel", true);
    }

    public static void initWoundList() {
        // The old list is released before it is rebuilt, so reopening the panel does not stack
        // rows.
        ListWidget.remove("woundlist");
        // The list is drawn 5 pixels narrower than its rectangle.
        short[] listRect = {woundListRect[0], woundListRect[1], (short) (woundListRect[2] - 5), woundListRect[3]};
        woundedTypes = CityData.getWoundedTypes(CityData.indexOf(cityKey));
        // Rows are added only if the list was created (result 0) and the city reports wounded
        // types. There is one 55-pixel row per type.
        if (ListWidget.create("woundlist", listRect) == 0 && woundedTypes != null) {
            for (int row = 0; row < woundedTypes.length; row++) {
                ListWidget.addRow("woundlist", 55);
            }
        }
        String[] buttonKeys = {"woundlist_healall", "woundlist_dismissall", "woundlist_illu"};
        MenuManager.removeList("woundlist", true);
        TextItemStore.addIconItem(buttonKeys[0], 8, 2598, 2598, "", wideButtonWidth);
        TextItemStore.addIconItem(buttonKeys[1], 8, 2597, 2597, "", wideButtonWidth);
        // Buttons are placed only while the menu is empty, so calling this again does not place
        // them twice.
        if (MenuManager.addList("woundlist") == 0) {
            int buttonX = woundPanelRect[0] + 5;
            int buttonY = woundPanelRect[1] + woundPanelRect[3] + 3;
            // The gap splits what is left of the width, after the side padding, two wide buttons
            // and one normal button, into two. For a width of 230 with buttons of 70 and 50: (230
            // - 10 - 140 - 50) / 2 = 15.
            int gap = (woundPanelRect[2] - 10 - wideButtonWidth * 2 - buttonWidth) / 2;
            MenuManager.addPositionedLine("woundlist", buttonKeys[0], buttonX, buttonY);
            MenuManager.addPositionedLine("woundlist", buttonKeys[1], buttonX + wideButtonWidth + gap, buttonY);
        }
        woundFocus = 0;
    }

    public static void drawWoundDialog() {
        TipDialog.drawTipBox();
    }

    public static void initMilitaryPanel() {
        byte buildingKind = CityData.getSlotType(cityIndex, playerSlot);
        short buildingIcon = TipDialog.resolveIcon(
                CityData.getBuildingIcon(buildingKind, CityData.getSlotLevel(cityIndex, playerSlot)), 0);
        ResHub.getImageHeight(buildingIcon < 0
                ? (int) TipDialog.resolveIcon(CityData.getBuildingIcon(buildingKind, 0), 0)
                : (int) buildingIcon, 0);
        panelWidth = TipDialog.layoutWidth - 10;
        // The header holds two stacked buttons with spacing. With a button height of 30 it is 75
        // pixels.
        headerHeight = buttonHeight * 2 + 15;
        // The list gets whatever height remains below the header, one text line and the bottom
        // button row.
        listHeight = TipDialog.layoutHeight - headerHeight - 20 - lineHeight - buttonHeight;
        // All three buttons are right-aligned to the panel width. The second button sits 5 pixels
        // below the first, and the return button sits at the bottom of the content area.
        int buttonX = TipDialog.layoutX + panelWidth - buttonWidth;
        int buttonY = TipDialog.layoutY + 10;
        int bottomButtonY = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
        buttonRect1 = new short[]{(short) buttonX, (short) buttonY, (short) buttonWidth, (short) buttonHeight};
        buttonRect2 = new short[]{(short) buttonX, (short) (buttonY + buttonHeight + 5), (short) buttonWidth,
                (short) buttonHeight};
        returnButtonRect = new short[]{(short) buttonX, (short) bottomButtonY, (short) buttonWidth,
                (short) buttonHeight};
        soldierTypes = UnitTable.getSoldierTypes(CityData.getSlotType(cityIndex, playerSlot));
        // "militay" is the key that handleMilitaryPanel and drawMilitaryPanel use too. All three
        // must spell it the same way.
        ListWidget.remove("militay");
        if (ListWidget.create("militay",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + 10 + lineHeight + headerHeight),
                        (short) (TipDialog.layoutWidth - 15), (short) listHeight}) == 0) {
            // One 55-pixel row per soldier type, in the same order as soldierTypes. Row indexes
            // are used to index that array.
            for (int row = 0; row < soldierTypes.length; row++) {
                ListWidget.addRow("militay", 55);
            }
        }
        militaryFocus = 0;
    }

    // focus: 0 and 1 the side buttons, 2 the soldier list, 3 the return button
    public static int handleMilitaryPanel() {
        int result = 0;
        int inputState = TipDialog.checkTimer();
        int confirmed;
        if (inputState == 0) {
            // A touch on a button moves focus there but does not activate it.
            if (ViewBridge.pressKey(1, returnButtonRect[0], returnButtonRect[1], returnButtonRect[2],
                    returnButtonRect[3])) {
                militaryFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.pressKey(1, buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3])) {
                militaryFocus = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.pressKey(1, buttonRect2[0], buttonRect2[1], buttonRect2[2], buttonRect2[3])) {
                militaryFocus = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else if (ViewBridge.isKeyPressed(262144)) {
                militaryFocus = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                confirmed = 0;
            } else {
                // While the list has focus, up and down belong to the list. Only the side buttons
                // and the return button move focus here.
                if (militaryFocus != 2) {
                    if (ViewBridge.isKeyPressed(2)) {
                        if (militaryFocus < 3) {
                            militaryFocus++;
                        }
                        ViewBridge.resetInput();
                        confirmed = 0;
                    } else if (ViewBridge.isKeyPressed(1)) {
                        if (militaryFocus > 0) {
                            militaryFocus--;
                        }
                        ViewBridge.resetInput();
                        confirmed = 0;
                    } else if (ViewBridge.isKeyPressed(65536)) {
                        confirmed = 1;
                        ViewBridge.resetInput();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
                // The list reacts fully only while it has focus (mode 3). Otherwise it only
                // reports touches (mode 2).
                int listResult = ListWidget.update("militay", militaryFocus == 2 ? 3 : 2);
                // 10000 or more means a row was activated.
                if (listResult >= 10000) {
                    confirmed = 1;
                } else if (listResult <= -100) {
                    militaryFocus = 2;
                } else if (listResult == ListWidget.getCount("militay")) {
                    militaryFocus = 3;
                } else if (listResult == -1) {
                    militaryFocus = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // An input state of 2 activates the focused item just as the confirm key does.
        if (inputState == 2 || confirmed != 0) {
            if (militaryFocus == 2) {
                nextAction = 7;
                openSoldierDetail(soldierTypes[ListWidget.getSelected("militay")], 0);
            } else if (militaryFocus == 0) {
                nextAction = 1;
                openRecruitPage();
            } else if (militaryFocus == 1) {
                nextAction = 2;
                openDismissPage();
            } else if (militaryFocus == 3) {
                return result;
            }
        }
        return -1;
    }

    public static void drawMilitaryPanel() {
        // The caption table has five entries, so buildType has to lie between 4 and 8.
        int captionIndex = buildType - 4;
        UiState.drawCaptionCode((new short[]{2781, 2778, 2780, 2779, 2779})[captionIndex]);
        int headerX = TipDialog.layoutX + 5;
        int headerY = TipDialog.layoutY + 5;
        TipDialog.drawPanel9(5, headerX, headerY, panelWidth, headerHeight);
        byte level = CityData.getSlotLevel(cityIndex, playerSlot);
        short buildingIcon = TipDialog.resolveIcon(
                CityData.getBuildingIcon(CityData.getSlotType(cityIndex, playerSlot), level), 0);
        int iconHeight = ResHub.getImageHeight(buildingIcon, 0);
        int iconWidth = ResHub.getImageWidth(buildingIcon, 0);
        ResHub.drawRes(buildingIcon, headerX + 5, (headerHeight - iconHeight) / 2 + headerY, 0);
        // The name line and the description line are centred together as a two-line block in the
        // header.
        TipDialog.drawShadowText(CityData.getBuildingName(buildType) + "("
                        + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) level}})
                        + ")", headerX + iconWidth + 10, (headerHeight - UiState.fontHeight * 2) / 2 + headerY,
                16383799, 0, 0);
        TipDialog.drawShadowText(TextRes.get(766, "di_\u9020\u5175\u5de5\u5382", (String[][]) null),
                headerX + iconWidth + 10, (headerHeight - UiState.fontHeight * 2) / 2 + headerY + lineHeight,
                6280918, 0, 0);
        int dividerY = headerHeight + 5 + headerY;
        ResHub.drawRes(2477, headerX, dividerY - 3, 0);
        TipDialog.drawLabeledBox(headerX, dividerY + ResHub.getImageHeight(2477, 0) - 2, 10, panelWidth, "", false);
        TipDialog.drawCenteredIcon(buttonRect1[0], buttonRect1[1], 8, buttonRect1[2], 2573, militaryFocus == 0);
        TipDialog.drawCenteredIcon(buttonRect2[0], buttonRect2[1], 8, buttonRect2[2], 2552, militaryFocus == 1);
        TipDialog.drawCenteredIcon(returnButtonRect[0], returnButtonRect[1], 8, returnButtonRect[2], 2547,
                militaryFocus == 3);
        short listX = ListWidget.getBounds("militay")[0];
        short listY = ListWidget.getBounds("militay")[1];
        short listW = ListWidget.getBounds("militay")[2];
        short listH = ListWidget.getBounds("militay")[3];
        ListWidget.drawScrollBar("militay", listX + listW, listY, listH);
        // Each row is the list content height divided evenly among the rows, minus 3 pixels of
        // spacing.
        int rowHeight = ListWidget.getBounds("militay")[5] / ListWidget.getCount("militay") - 3;
        short scrollOffset = ListWidget.getBounds("militay")[4];
        // The clip is saved here and restored after the loop, so rows scrolled past the list edge
        // are cut off without affecting later drawing.
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(listX, listY - 3, listW, listH);
        for (int row = 0; row < ListWidget.getCount("militay"); row++) {
            int rowY = ListWidget.getItemY("militay", row);
            // only rows inside the visible part of the list
            if (rowY + rowHeight - scrollOffset > 0 && rowY - scrollOffset <= listH) {
                int selected = ListWidget.getSelected("militay") == row && militaryFocus == 2 ? 1 : 0;
                TipDialog.drawPanel9(5, listX, listY + rowY - scrollOffset, listW, rowHeight);
                if (selected != 0) {
                    TipDialog.drawPanel9(3, listX - 2, listY + rowY - 3 - scrollOffset, listW + 4, rowHeight + 6);
                }
                int textY = listY + rowY - scrollOffset;
                short soldierIcon = TipDialog.resolveIcon(UnitTable.getIconId(soldierTypes[row]), 0);
                int soldierIconHeight = ResHub.getImageHeight(soldierIcon, 0);
                int soldierIconWidth = ResHub.getImageWidth(soldierIcon, 0);
                int count = CityData.getSoldierCount(cityIndex, soldierTypes[row]);
                int attack = UnitTable.getAttack(soldierTypes[row]);
                int defense = UnitTable.getDefense(soldierTypes[row]);
                int life = UnitTable.getLife(soldierTypes[row]);
                int attackSpeed = UnitTable.getAttackSpeed(soldierTypes[row]);
                int moveSpeed = UnitTable.getMoveSpeed(soldierTypes[row]);
                int population = UnitTable.getPopulationPerUnit(soldierTypes[row]);
                int requiredLevel = UnitTable.getRank(soldierTypes[row]);
                String name = UnitTable.getName(soldierTypes[row]);
                ResHub.drawRes(soldierIcon, listX + 5, (rowHeight - soldierIconHeight) / 2 + textY, 0);
                // Types above the building level show their name and the required level in red,
                // with no count.
                if (requiredLevel > CityData.getSlotLevel(cityIndex, playerSlot)) {
                    TipDialog.drawTextLine(name, listX + 10 + soldierIconWidth, textY, 0, UiState.palette[2]);
                    TipDialog.drawTextLine(TextRes.get(767, "re_\u9700\u8981\u5175\u8425",
                                    new String[][]{{"\u7b49\u7ea7",
                                            new StringBuilder().append(requiredLevel).append("").toString()}}),
                            listX + 10 + soldierIconWidth + GraphicsFacade.stringWidth(name), textY, 0, 16711680);
                } else {
                    TipDialog.drawTextLine(name + "(" + TextRes.get(349, "di_\u6570\u91cf", (String[][]) null)
                            + count + ")", listX + 10 + soldierIconWidth, textY, 0, 13421772);
                }
                int statX = listX + 10 + soldierIconWidth;
                // Stats start 16 pixels below the name and take two lines of three columns. Every
                // icon uses the width of image 2007.
                textY += 16;
                int statIconWidth = ResHub.getImageWidth(2007, 0);
                int statIconHeight = ResHub.getImageHeight(2007, 0);
                // Each column is one icon plus room for a 4-digit value. With a 12-pixel icon and
                // a value width of 28, the columns start at 0, 40 and 80 from statX.
                int valueWidth = GraphicsFacade.stringWidth("1000");
                int iconOffset = (lineHeight - statIconHeight) / 2;
                ResHub.drawRes(2009, statX, textY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(attack).append("").toString(),
                        statX + statIconWidth, textY, 0, 3328089);
                ResHub.drawRes(2016, statX + statIconWidth + valueWidth, textY + iconOffset, 0);
                TipDialog.drawTextLine("" + defense, statIconWidth * 2 + statX + valueWidth, textY, 0, 3328089);
                ResHub.drawRes(2007, (statIconWidth + valueWidth) * 2 + statX, textY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(life).append("").toString(),
                        statIconWidth * 3 + statX + valueWidth * 2, textY, 0, 3328089);
                int secondLineY = textY + 16;
                ResHub.drawRes(2011, statX, secondLineY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(attackSpeed).append("").toString(),
                        statX + statIconWidth, secondLineY, 0, 3328089);
                ResHub.drawRes(2015, statX + statIconWidth + valueWidth, secondLineY + iconOffset, 0);
                TipDialog.drawTextLine(new StringBuilder().append(moveSpeed).append("").toString(),
                        statIconWidth * 2 + statX + valueWidth, secondLineY, 0, 3328089);
                ResHub.drawRes(2008, (statIconWidth + valueWidth) * 2 + statX, iconOffset + secondLineY, 0);
                TipDialog.drawTextLine(new StringBuilder().append(population).append("").toString(),
                        statX + statIconWidth * 3 + valueWidth * 2, secondLineY, 0, 3328089);
            }
        }
        GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    // 1 recruit, 2 hurry, 3 dismiss, 0 back or refused, -1 nothing chosen
    static int handleSoldierIntro() {
        int result = 2;
        // Focus leaves the pane when it hands focus on (2) or when it is scrolled to the end
        // (state[3] reaching state[7]) while focused.
        if (GaugeRegistry.handleInput("soldierdetail1", introFocus == 0 ? 3 : 2) == 2
                || GaugeRegistry.getValues("soldierdetail1")[3] >= GaugeRegistry.getValues("soldierdetail1")[7]
                && introFocus == 0) {
            introFocus = 1;
            ViewBridge.resetInput();
        }
        // Pressing up on the first menu item returns focus to the pane.
        if (MenuManager.getCursor("kingIntro") == 0 && (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1))
                && introFocus == 1) {
            introFocus = 0;
            ViewBridge.resetInput();
        }
        // These two keys jump straight to the first or the last menu item.
        if (ViewBridge.isKeyPressed(131072)) {
            introFocus = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("kingIntro", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            introFocus = 1;
            TipDialog.markTimer();
            MenuManager.setCursor("kingIntro", MenuManager.findFreeLine("kingIntro") - 1);
            ViewBridge.resetInput();
        }
        String action = MenuManager.pollLine("kingIntro", introFocus == 1 ? 3 : 2);
        // An activated menu item comes back with a trailing "2". The suffix is stripped to get the
        // item key.
        if (action.endsWith("2")) {
            String key = action.substring(0, action.length() - 1);
            MenuManager.removeList("kingIntro", true);
            if (key.equals("kingIntro_recruit")) {
                // The level check comes before the manpower check, so a locked type always shows
                // the level message.
                if (UnitTable.getRank(selectedSoldierType) > CityData.getSlotLevel(cityIndex, playerSlot)) {
                    TipDialog.showConfirm(TextRes.get(768, "di_\u63d0\u793a\u5175\u8425\u7b49\u7ea7", (String[][]) null));
                    return 0;
                }
                if (UnitTable.computeMaxBuildable(selectedSoldierType, 0) > 0) {
                    return 1;
                }
                TipDialog.showConfirm(TextRes.get(769, "di_\u63d0\u793a\u4eba\u8d44\u4e0d\u8db3", (String[][]) null));
                return 0;
            }
            // Hurry returns the default 2 unless nothing can be recruited, in which case it
            // returns 0.
            if (key.equals("kingIntro_hurry")) {
                if (UnitTable.getRank(selectedSoldierType) > CityData.getSlotLevel(cityIndex, playerSlot)) {
                    TipDialog.showConfirm(TextRes.get(768, "di_\u63d0\u793a\u5175\u8425\u7b49\u7ea7", (String[][]) null));
                    return 0;
                }
                if (UnitTable.computeMaxBuildable(selectedSoldierType, 0) <= 0) {
                    TipDialog.showConfirm(TextRes.get(769, "di_\u63d0\u793a\u4eba\u8d44\u4e0d\u8db3", (String[][]) null));
                    result = 0;
                }
                return result;
            }
            if (key.equals("kingIntro_return")) {
                return 0;
            }
            if (key.equals("kingIntro_dismiss")) {
                return 3;
            }
        }
        return -1;
    }

    static void drawSoldierIntro() {
        UiState.drawCaptionCode((short) 2770);
        int x = TipDialog.layoutX + 10;
        int y = TipDialog.layoutY + 10;
        short icon = TipDialog.resolveIcon(UnitTable.getIconId(selectedSoldierType), 0);
        int iconHeight = ResHub.getImageHeight(icon, 0);
        int iconWidth = ResHub.getImageWidth(icon, 0);
        int count = CityData.getSoldierCount(cityIndex, selectedSoldierType);
        String name = UnitTable.getName(selectedSoldierType);
        short[] statIcons = {2009, 2016, 2007, 2011, 2015, 2008};
        TipDialog.drawPanel9(5, x - 5, y - 5, panelWidth, headerHeight);
        ResHub.drawRes(icon, x, y, 0);
        TipDialog.drawTextLine(name, x + iconWidth + 5, y, 0, 16383799);
        TipDialog.drawTextLine(TextRes.get(349, "di_\u6570\u91cf", (String[][]) null) + count, iconWidth + x + 5,
                y + iconHeight - lineHeight, 0, 16383799);
        // Everything below the header scrolls. scrolledY moves with the pane offset, and the clip
        // hides whatever lies outside.
        int contentTop = y + (iconHeight + 5);
        TipDialog.drawLabeledBox(x, contentTop - 3, 10, panelWidth - 10, "", false);
        GaugeRegistry.draw("soldierdetail1", panelWidth + x - 15, contentTop + 2, listHeight - 4);
        int[] savedClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(x, contentTop, panelWidth, listHeight - 10);
        int[] contentClip = GraphicsFacade.getClipBounds();
        int scrolledY = contentTop - GaugeRegistry.getValues("soldierdetail1")[5];
        ResHub.drawRes(2495, x, scrolledY, 0);
        int statsY = ResHub.getImageHeight(2495, 0) + scrolledY;
        String[] statLabels = {TextRes.get(770, "di_\u653b\u51fb\u529b", (String[][]) null),
                TextRes.get(771, "di_\u9632\u5fa1\u529b", (String[][]) null),
                TextRes.get(772, "di_\u751f\u547d\u529b", (String[][]) null),
                TextRes.get(773, "di_\u653b\u51fb\u901f\u5ea6", (String[][]) null),
                TextRes.get(774, "di_\u79fb\u52a8\u901f\u5ea6", (String[][]) null),
                TextRes.get(775, "di_\u5360\u7528\u4eba\u53e3", (String[][]) null)};
        String[] statValues = {"" + UnitTable.getAttack(selectedSoldierType),
                "" + UnitTable.getDefense(selectedSoldierType), "" + UnitTable.getLife(selectedSoldierType),
                "" + UnitTable.getAttackSpeed(selectedSoldierType), "" + UnitTable.getMoveSpeed(selectedSoldierType),
                "" + UnitTable.getPopulationPerUnit(selectedSoldierType)};
        // The statIcons, statLabels and statValues arrays must keep the same order and length.
        for (int row = 0; row < statValues.length; row++) {
            int statIconWidth = ResHub.getImageWidth(statIcons[row], 0);
            int statIconHeight = ResHub.getImageHeight(statIcons[row], 0);
            short statIcon = statIcons[row];
            int rowY = lineHeight * row + statsY;
            ResHub.drawRes(statIcon, x, (lineHeight - statIconHeight) / 2 + rowY, 0);
            TipDialog.drawTextLine(statLabels[row], x + statIconWidth, lineHeight * row + statsY, 0, 6280918);
            TipDialog.drawTextLine(statValues[row], statIconWidth + x + GraphicsFacade.stringWidth(statLabels[row]),
                    lineHeight * row + statsY, 0, 8321219);
        }
        int noteY = statsY + statValues.length * lineHeight;
        TipDialog.drawTextLine(TextRes.get(776, "di_\u5175\u79cd\u8bf4\u660e", (String[][]) null), x, noteY, 0, 3328089);
        int descriptionY = noteY + lineHeight;
        GraphicsFacade.setColor(13421772);
        // drawWrapped returns the y below the wrapped text, so the cost section always follows the
        // description, whatever its length.
        int costTitleY = GraphicsFacade.drawWrappedTextEndY(UnitTable.getDescription(selectedSoldierType), x, descriptionY,
                contentClip[0], contentClip[1], contentClip[2] - 20, contentClip[3]);
        TipDialog.drawTextLine(TextRes.get(777, "di_\u5175\u79cd\u6210\u672c", (String[][]) null), x, costTitleY, 0,
                3328089);
        int costY = costTitleY + lineHeight;
        String[] costLabels = {TextRes.get(739, "di_\u9700\u8981\u7cae\u98df", (String[][]) null) + ":",
                TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", (String[][]) null) + ":",
                TextRes.get(778, "di_\u9700\u8981\u65f6\u95f4", (String[][]) null) + ":"};
        String[] costValues = {"" + UnitTable.getFoodPerUnit(selectedSoldierType),
                "" + UnitTable.getCoinPerUnit(selectedSoldierType),
                TipDialog.formatDuration((long) UnitTable.getTrainTime(selectedSoldierType))};
        for (int row = 0; row < costValues.length; row++) {
            TipDialog.drawTextLine(costLabels[row], x, lineHeight * row + costY, 0, 6280918);
            TipDialog.drawTextLine(costValues[row], GraphicsFacade.stringWidth(costLabels[row]) + x,
                    lineHeight * row + costY, 0, 8321219);
        }
        GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MenuManager.drawList("kingIntro", introFocus == 1, false);
    }

    // actionType: 0 recruit, 1 dismiss, 2 hurry
    static int handleRecruitInput() {
        // Type 3 returns 1 without sending anything.
        int result = 1;
        // The first phase reads a number. Once it is accepted, confirmShown switches to the second
        // phase, the confirm dialog.
        if (confirmShown) {
            String key = TipDialog.getListItem(TipDialog.pollTimeout());
            if (key.equals(TipDialog.confirmLabelKey)) {
                if (actionType == 0) {
                    // The last argument is 0 for normal recruiting and 1 for hurry (type 2).
                    sendRecruit(cityKey, CityData.getSlotId(cityIndex, playerSlot), actionSoldierType, inputCount, 0);
                    TipDialog.showWaiting(TextRes.get(757, "di_\u8054\u7f51\u6b63\u5728\u62db\u52df", (String[][]) null));
                    return result;
                }
                if (actionType == 1) {
                    sendDismiss(cityKey, actionSoldierType, inputCount);
                    TipDialog.showWaiting(TextRes.get(790, "di_\u8054\u7f51\u6b63\u5728\u89e3\u6563", (String[][]) null));
                    return result;
                }
                if (actionType == 2) {
                    sendRecruit(cityKey, CityData.getSlotId(cityIndex, playerSlot), actionSoldierType, inputCount, 1);
                    TipDialog.showWaiting(TextRes.get(757, "di_\u8054\u7f51\u6b63\u5728\u62db\u52df", (String[][]) null));
                    return result;
                }
                if (actionType == 3) {
                    return result;
                }
            } else if (key.equals(TipDialog.cancelLabelKey)) {
                // Cancel returns to number entry instead of closing.
                confirmShown = false;
            } else if (key.equals("allaverage")) {
                setRecruitMode(-1);
                // averageMode is stored as well as sent: 0 for recruiting, 1 for hurry or dismiss.
                sendAverageRecruit(cityKey, actionSoldierType, inputCount, 1,
                        averageMode = (byte) (actionType == 0 ? 0 : 1));
                confirmShown = false;
                TipDialog.showWaiting(TextRes.get(791, "di_\u8054\u7f51\u5e73\u5747\u62db\u52df", (String[][]) null));
            } else if (key.equals("idleaverge")) {
                setRecruitMode(-2);
                long targetCityKey = cityKey;
                int soldierType = actionSoldierType;
                int count = inputCount;
                // The same mapping comes from result here: 0 for recruiting, 1 otherwise. The
                // method still returns -1 afterwards.
                if (actionType == 0) {
                    result = 0;
                }
                sendAverageRecruit(targetCityKey, soldierType, count, 0, averageMode = (byte) result);
                confirmShown = false;
                TipDialog.showWaiting(TextRes.get(791, "di_\u8054\u7f51\u5e73\u5747\u62db\u52df", (String[][]) null));
            }
        } else {
            long inputValue = CountryPanel.updateAdjustValue();
            // -100 means the number entry was cancelled. Other negative values mean no number has
            // been entered yet.
            if (inputValue == -100L) {
                return 0;
            }
            if (inputValue >= 0L) {
                confirmShown = true;
                inputCount = (int) inputValue;
                if (actionType == 0) {
                    TipDialog.showOptions(TextRes.get(792, "re_\u63d0\u793a\u62db\u52df\u5175\u79cd",
                                    new String[][]{{"\u6570\u91cf", "" + inputCount},
                                            {"\u5175\u79cd\u540d", UnitTable.getName(actionSoldierType)}}),
                            new String[]{TipDialog.confirmLabelKey, "allaverage", "idleaverge", TipDialog.cancelLabelKey},
                            new short[]{3265, 3270, 3263, TipDialog.returnIcons[0]},
                            new String[]{TextRes.get(793, "di_\u63d0\u793a\u666e\u901a\u62db\u52df", (String[][]) null),
                                    TextRes.get(794, "di_\u63d0\u793a\u5168\u90e8\u5e73\u5747", (String[][]) null),
                                    TextRes.get(795, "di_\u63d0\u793a\u7a7a\u95f2\u5e73\u5747", (String[][]) null),
                                    TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)}, 0);
                } else if (actionType == 1) {
                    // Dismissing is capped at the soldiers owned. Entering 500 with 320 owned
                    // dismisses 320.
                    if (inputCount > ownedSoldierCount) {
                        inputCount = ownedSoldierCount;
                    }
                    TipDialog.showPrompt(TextRes.get(796, "re_\u63d0\u793a\u786e\u5b9a\u89e3\u6563",
                            new String[][]{{"\u6570\u91cf", "" + inputCount},
                                    {"\u5175\u79cd\u540d", UnitTable.getName(actionSoldierType)}}), 0);
                    // The cursor starts on the second choice.
                    MenuManager.setCursor(TipDialog.listKey, 1);
                } else if (actionType == 2) {
                    TipDialog.showOptions(TextRes.get(797, "re_\u63d0\u793a\u786e\u5b9a\u6025\u62db",
                                    new String[][]{{"\u6570\u91cf", "" + inputCount},
                                            {"\u5175\u79cd\u540d", "" + UnitTable.getName(actionSoldierType)}}),
                            new String[]{TipDialog.confirmLabelKey, "allaverage", "idleaverge", TipDialog.cancelLabelKey},
                            new short[]{3265, 3270, 3263, TipDialog.returnIcons[0]},
                            new String[]{TextRes.get(798, "di_\u666e\u901a\u6025\u62db", (String[][]) null),
                                    TextRes.get(794, "di_\u63d0\u793a\u5168\u90e8\u5e73\u5747", (String[][]) null),
                                    TextRes.get(795, "di_\u63d0\u793a\u7a7a\u95f2\u5e73\u5747", (String[][]) null),
                                    TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)}, 0);
                } else if (actionType == 3) {
                    return result;
                }
            }
        }
        return -1;
    }

    static void drawRecruitInput() {
        if (confirmShown) {
            TipDialog.drawTipBox();
        } else {
            CountryPanel.drawAdjust();
        }
    }

    public static void resetMenu() {
        resetLists();
        menuState = 0;
    }
}
