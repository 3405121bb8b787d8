package unnamed;

import valneRen.data.Role;

/**
 * All state for the country screens is static, so there is one panel per process; update() and
 * draw() both switch on panelState and must be kept in step.
 */
public class CountryPanel {
    static short[] armyRect;
    static final String countryKey = "country";
    static int buttonRow;
    static short[][] cityRows;
    static short[] declarationRect;
    static short[] infoRect;
    static final String situationKey = "situation";
    static byte donateStatus;
    static int buttonOffset;
    static final byte MODE_DONATE_DONE = 18;
    static byte flagBits;
    static byte donateType;
    static String donatePanelTitle;
    static byte dataStep;
    static final byte STATE_CANCEL = 8;
    public static boolean closing;
    public static boolean countryLoaded;
    public static byte requisitionMode;
    public static byte armyMode;
    public static byte armyIndex;
    static byte panelState;
    static long quickDonateCount;
    static int dutyIndex;
    static byte armyIndex2;
    static int allyBoxHeight;
    static int armyRoleFlag;
    static short[][] rankTable;
    static String[][] memberNames2;
    static short[][] countryMembers;
    static String[][] dutyTexts;
    static byte[][] dutyStates;
    static short[] pageInfo;
    static String[] rowNames;
    static byte[] rowKinds;
    static byte[] rowFlags;
    static String lastKey;
    static long lastStart;
    static long lastEnd;
    static String[] buttonNames;
    static byte[] countryLevels;
    static String[][] buttonLabels;
    public static byte countryStatus;
    static short[][] armyTypes;
    static short[][] armyCounts3;
    static byte tab;
    static short[] panelRect;
    static short[] contentRect;
    static short[] allyPanelBox;
    static short[] button1Rect;
    static short[] armyBoxRect;
    /**
     * These sizes are computed once, when the class is first loaded. A later change of screen size
     * or UI area is not picked up.
     */
    static int screenWidth = Screen.getWidth();
    static int screenHeight2 = Screen.getHeight();
    /**
     * Leaves the 5-pixel margin on each side that the drawing code uses when it starts at Ui.areaX
     * + 5.
     */
    static int contentWidth = Ui.areaWidth - 10;
    /**
     * Scales 5 pixels per 320 pixels of screen height; a 640-pixel screen gives 10.
     */
    static int spacing = unnamed.CountryPanel.screenHeight2 * 5 / 320;
    static int barHeight = Ui.getButtonHeight(8);
    static int lineHeight3 = Painter.getFontHeight();
    static final short[][] buttonColors = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    /**
     * The row order of the requisition tool list follows this array. updateRequisitionArmy indexes
     * it in reverse, so armyIndex 0 uses 113.
     */
    public static int[] requisitionItems = {115, 114, 113};
    static String deputyListKey = "deputyheaderlist";

    // Reads the duty groups and the officials holding each duty.
    public static void onDutyList(String key) {
        // A leading 0 means success. Any other status leaves the previous duty tables in place,
        // but closing is still cleared below.
        if (DataBuffer.readByte(key) == 0) {
            byte groupCount = DataBuffer.readByte(key);
            buttonNames = new String[groupCount];
            countryLevels = new byte[groupCount];
            buttonLabels = new String[groupCount][];
            countryMembers = new short[groupCount][];
            dutyTexts = new String[groupCount][];
            dutyStates = new byte[groupCount][];
            for (int group = 0; group < groupCount; group++) {
                buttonNames[group] = DataBuffer.readString(key);
                countryLevels[group] = DataBuffer.readByte(key);
                byte dutyCount = DataBuffer.readByte(key);
                buttonLabels[group] = new String[dutyCount];
                countryMembers[group] = new short[dutyCount];
                dutyTexts[group] = new String[dutyCount];
                dutyStates[group] = new byte[dutyCount];
                for (int duty = 0; duty < dutyCount; duty++) {
                    countryMembers[group][duty] = DataBuffer.readShort(key);
                    buttonLabels[group][duty] = DataBuffer.readString(key);
                    // A non-zero flag means no holder text or state follows for this duty, so that
                    // slot keeps null and 0.
                    if (DataBuffer.readByte(key) == 0) {
                        dutyTexts[group][duty] = DataBuffer.readString(key);
                        dutyStates[group][duty] = DataBuffer.readByte(key);
                    }
                }
            }
            ScrollList.reset("point");
            if (buttonNames != null) {
                for (int i = 0; i < buttonNames.length; i++) {
                    ScrollList.addItem("point", lineHeight3);
                }
            }
            ScrollList.remove("dutymana");
            // The member list is sized from the group at dutyIndex, so dutyIndex must be below the
            // group count just read. Rows are only added when create reports 0.
            if (ScrollList.create("dutymana",
                    new short[]{(short) (Ui.areaX + 5), (short) (Ui.areaY + 5), (short) (Ui.areaWidth - 15),
                            (short) (Ui.areaHeight - 15 - barHeight)})
                    == 0 && countryMembers != null && countryMembers[dutyIndex] != null) {
                for (int i = 0; i < countryMembers[dutyIndex].length; i++) {
                    ScrollList.addItem("dutymana", lineHeight3 + 6);
                }
            }
        }
        closing = false;
    }

    public static void drawRequisitionTools() {
        Backdrop.draw((short) 2913);
        int x = Ui.areaX + 5;
        int y = Ui.areaY + 5;
        Ui.drawFrame(5, x, y, contentWidth, allyBoxHeight);
        // Like every Texts.get call here, this fills the named placeholders from the key/value
        // pairs.
        String countText = Texts.get(342, "re_\u5f81\u8c03\u6b21\u6570",
                new String[][]{{"\u6570\u91cf", "" + GameData.getMailCount()}});
        Painter.setColor(3381657);
        Painter.drawWrappedText(countText, x + 5, y + 5, x + 5, y + 5, contentWidth - 10, allyBoxHeight - 10);
        Widgets.drawListFrame("requitool", requisitionMode == 1, true);
        short listX = ScrollList.getBounds("requitool")[0];
        short listY = ScrollList.getBounds("requitool")[1];
        short listWidth = ScrollList.getBounds("requitool")[2];
        short listHeight = ScrollList.getBounds("requitool")[3];
        if (ScrollList.getItemCount("requitool") <= 0) {
            Ui.drawFrame(5, listX, listY, listWidth, listHeight);
            Ui.drawText(Texts.get(343, "di_\u63d0\u793a\u5f81\u8c03\u9053\u5177", (String[][]) null), listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            // Every row gets an equal share of the list's content height, minus a 3-pixel gap. For
            // example, 150 pixels over 3 items gives rows of 47.
            int rowHeight = ScrollList.getBounds("requitool")[5] / ScrollList.getItemCount("requitool") - 3;
            short scroll = ScrollList.getBounds("requitool")[4];
            // The clip is narrowed to the list so partly scrolled rows are cut off. It is restored
            // afterwards so later drawing is not clipped.
            int[] clip = Painter.getClip();
            Painter.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ScrollList.getItemCount("requitool"); i++) {
                int offset = ScrollList.getItemOffset("requitool", i);
                // A row is drawn only if some part of it lies inside the visible window after
                // scrolling.
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    // The highlight only shows while focus is in the list (mode 0), not on the
                    // buttons.
                    int selected = ScrollList.getSelectedIndex("requitool") == i && requisitionMode == 0 ? 1 : 0;
                    Ui.drawFrame(5, listX, listY + offset - scroll, listWidth, rowHeight);
                    int rowY = listY - scroll + offset;
                    // The row index is used directly on requisitionItems, so this list can hold at
                    // most three items.
                    short icon = Ui.getIconId(ItemConfig.getIconId(requisitionItems[i]), 0);
                    int iconWidth = Images.getWidth(icon, 0);
                    Images.draw(icon, listX + 3, (rowHeight - Images.getHeight(icon, 0)) / 2 + rowY, 0);
                    Ui.drawText(Texts.get(344, "re_\u9053\u5177\u4e2a\u6570",
                            new String[][]{{"\u9053\u5177\u540d", ItemConfig.getName(requisitionItems[i])},
                            {"\u6570\u91cf", "" + FriendList.getCountById((long) requisitionItems[i])}}),
                            iconWidth + (listX + 10), rowY + (rowHeight - lineHeight3) / 2, 0, 13421772);
                    if (selected != 0) {
                        Ui.drawFrame(3, listX - 2, offset + listY - 3 - scroll, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
            Ui.drawDivider(listX, listY + listHeight, 10, listWidth, "", false);
        }
    }

    static void requestVagrantList(int page) {
        DataBuffer.create("reqCountryVagrantList");
        // The page number is sent as a 16-bit value.
        DataBuffer.writeShort("reqCountryVagrantList", (short) page);
        // The bytes are taken out before the named buffer is released, so release does not affect
        // what is sent.
        byte[] data = DataBuffer.toBytes("reqCountryVagrantList");
        DataBuffer.release("reqCountryVagrantList");
        Net.send((short) 5146, data);
    }

    public static void onDutyAppoint(String key) {
        // 0 means success. The negative codes below each map to a message, and any other code
        // shows an empty message.
        byte status = DataBuffer.readByte(key);
        if (status == 0) {
            short dutyId = DataBuffer.readShort(key);
            // countryMembers must already be filled by onDutyList. The holder and state bytes are
            // only read when a slot with the returned duty id is found.
            for (int group = 0; group < countryMembers.length; group++) {
                int duty = 0;
                while (duty < countryMembers[group].length) {
                    if (dutyId != countryMembers[group][duty]) {
                        duty++;
                        continue;
                    }
                    String holder = DataBuffer.readString(key);
                    String[] texts = dutyTexts[group];
                    // An empty holder name is stored as null, so the slot looks the same as one
                    // that arrived without a holder.
                    if (holder.equals("")) {
                        holder = null;
                    }
                    texts[duty] = holder;
                    dutyStates[group][duty] = DataBuffer.readByte(key);
                    break;
                }
            }
            // The wait indicator is only cleared on success. On failure the message replaces it.
            Ui.setWaiting(false);
        } else {
            Ui.showMessage(status == -1 ? Texts.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : status == -2 ? Texts.get(564, "di_\u63d0\u793a\u804c\u4f4d\u5df2\u6ee1", (String[][]) null)
                    : status == -3 ? Texts.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null)
                    : status == -10 ? Texts.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null)
                    : "");
        }
    }

    public static int updateRequisitionArmy() {
        // The method returns -1 while the panel stays open. It returns 0 only when the second
        // button is confirmed while the buttons have focus.
        int result = 0;
        int state = Ui.getState();
        int confirmed;
        if (state == 0) {
            // armyMode 1 means the button row has focus and 0 means the list has focus. Pressing
            // up on the first button moves focus back to the list.
            if (armyMode == 1 && (Keys.isPressed(1) || Keys.isTapped(1)) && Widgets.getFocus("requiArmy") == 0) {
                armyMode = 0;
                Keys.clear();
            }
            // One key resets the button selection to the first entry and the other moves it back
            // by one. Both clear the key state so the list does not also react.
            if (Keys.isPressed(131072)) {
                Ui.acknowledgeKey();
                Widgets.setSelection("requiArmy", 0);
                Keys.clear();
            } else if (Keys.isPressed(262144)) {
                Ui.acknowledgeKey();
                Widgets.setSelection("requiArmy", Widgets.getSelection("requiArmy") - 1);
                Keys.clear();
            }
            // A command ending in "1" moves focus to the buttons and returns at once, so the list
            // is not updated in the same frame.
            String command = Widgets.handleInput("requiArmy", armyMode == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                confirmed = 1;
            } else {
                if (command.endsWith("1")) {
                    armyMode = 1;
                    return -1;
                }
                confirmed = 0;
            }
            int event = ScrollList.update("requiArmy", armyMode == 0 ? 3 : 2);
            // With an empty list in list mode, list events are ignored.
            if (ScrollList.getItemCount("requiArmy") > 0 || armyMode != 0) {
                // Moving past the last row hands focus to the buttons. Events at or below -100
                // return focus to the list, and events at or above 10000 confirm the current row.
                if (event == ScrollList.getItemCount("requiArmy") && armyMode == 0) {
                    armyMode = 1;
                    Keys.clear();
                } else if (event <= -100) {
                    armyMode = 0;
                } else if (event >= 10000) {
                    armyMode = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // A dialog state of 2 counts as a confirmation, just like an input confirmation.
        if (state == 2 || confirmed != 0) {
            if (armyMode == 0) {
                int selected = ScrollList.getSelectedIndex("requiArmy");
                String[][] params = new String[3][];
                String[] itemParam = new String[2];
                itemParam[0] = "\u9053\u5177\u540d";
                int[] items = requisitionItems;
                byte category = armyIndex;
                // armyIndex picks the item in reverse order: 0 uses requisitionItems[2] and 2 uses
                // requisitionItems[0]. armyIndex must be 0 to 2.
                itemParam[1] = ItemConfig.getName(items[(new short[]{2, 1, 0})[category]]);
                params[0] = itemParam;
                params[1] = new String[]{"\u6570\u91cf", "" + (int) armyCounts3[armyIndex][selected]};
                params[2] = new String[]{"\u5175\u79cd\u540d", UnitTable.getName(armyTypes[armyIndex][selected])};
                Ui.showConfirm(Texts.get(345, "re_\u5f81\u8c03\u6d88\u8017", params), 0);
                // flagBits records which dialog is open: 3 for the cost confirmation, 2 for the
                // help text.
                flagBits = 3;
                // The dialog opens with its second button selected.
                Widgets.setSelection(Ui.dialogKey, 1);
            } else if (armyMode == 1) {
                byte focus = Widgets.getFocus("requiArmy");
                if (focus == 0) {
                    showHelp(Texts.get(346, "di_\u8bf4\u660e\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                    flagBits = 2;
                } else if (focus == 1) {
                    Widgets.setActive("requiArmy", true);
                    return result;
                }
            }
        }
        return -1;
    }

    static void requestSubsidy(int type) {
        DataBuffer.create("reqCountryGetSubsidy");
        DataBuffer.writeByte("reqCountryGetSubsidy", (byte) type);
        byte[] data = DataBuffer.toBytes("reqCountryGetSubsidy");
        DataBuffer.release("reqCountryGetSubsidy");
        Net.send((short) 5152, data);
    }

    public static void onVagrantList(String key) {
        // countryLoaded is cleared whatever the status, so a failed reply also ends the loading
        // state.
        if (DataBuffer.readByte(key) == 0) {
            parseVagrants(key);
        }
        countryLoaded = false;
    }

    public static void drawRequisitionArmy() {
        Backdrop.draw((short) 2913);
        Images.draw(2550, Ui.areaX + 5, Ui.areaY + 5, 0);
        Widgets.drawListFrame("requiArmy", armyMode == 1, true);
        short listX = ScrollList.getBounds("requiArmy")[0];
        short listY = ScrollList.getBounds("requiArmy")[1];
        short listWidth = ScrollList.getBounds("requiArmy")[2];
        short listHeight = ScrollList.getBounds("requiArmy")[3];
        if (ScrollList.getItemCount("requiArmy") <= 0) {
            Ui.drawFrame(5, listX, listY, listWidth, listHeight);
            Ui.drawText(Texts.get(347, "di_\u63d0\u793a\u6ca1\u6709\u5175\u9a6c", (String[][]) null), listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            // The frame is 5 pixels wider and 10 pixels taller than the list, so it encloses the
            // scroll bar and the row highlight.
            Ui.drawFrame(5, listX, listY - 5, listWidth + 5, listHeight + 10);
            ScrollList.drawScrollBar("requiArmy", listX + listWidth - 3, listY, listHeight);
            // Uses the same equal-share row height as the tool list.
            int rowHeight = ScrollList.getBounds("requiArmy")[5] / ScrollList.getItemCount("requiArmy") - 3;
            short scroll = ScrollList.getBounds("requiArmy")[4];
            int[] clip = Painter.getClip();
            Painter.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ScrollList.getItemCount("requiArmy"); i++) {
                int offset = ScrollList.getItemOffset("requiArmy", i);
                if (offset + rowHeight - scroll > 0 && offset - scroll <= listHeight) {
                    int selected;
                    if (ScrollList.getSelectedIndex("requiArmy") == i && armyMode == 0) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    Ui.drawDivider(listX + 5, listY + offset - scroll + rowHeight, 10, contentWidth - 15, "", false);
                    int rowY = listY - scroll + offset;
                    short troopType = armyTypes[armyIndex][i];
                    short icon = Ui.getIconId(UnitTable.getIconId(troopType), 1);
                    int iconWidth = Images.getWidth(icon, 0);
                    Images.draw(icon, listX + 5, (rowHeight - Images.getHeight(icon, 0)) / 2 + rowY, 0);
                    Ui.drawText(UnitTable.getName(troopType) + " x " + (int) armyCounts3[armyIndex][i],
                            listX + 10 + iconWidth, (rowHeight - lineHeight3) / 2 + rowY, 0,
                            selected != 0 ? 8321219 : 3381657);
                    if (selected != 0) {
                        Ui.drawFrame(3, listX, listY + offset - 3 - scroll, listWidth, rowHeight + 6);
                    }
                }
            }
            Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void requestAlliance(int type) {
        DataBuffer.create("reqCountryAlliance");
        DataBuffer.writeByte("reqCountryAlliance", (byte) type);
        byte[] data = DataBuffer.toBytes("reqCountryAlliance");
        DataBuffer.release("reqCountryAlliance");
        Net.send((short) 5156, data);
    }

    static void parseVagrants(String key) {
        int row = 0;
        // The reply is read strictly in order: two page values, a count, then three fields per
        // row.
        pageInfo = new short[]{DataBuffer.readShort(key), DataBuffer.readShort(key)};
        // The row count is a signed byte, so a page holds at most 127 rows.
        byte count = DataBuffer.readByte(key);
        rowNames = new String[count];
        rowKinds = new byte[count];
        rowFlags = new byte[count];
        for (int i = 0; i < count; i++) {
            rowNames[i] = DataBuffer.readString(key);
            rowKinds[i] = DataBuffer.readByte(key);
            rowFlags[i] = DataBuffer.readByte(key);
        }
        countryLoaded = false;
        // The scroll list is rebuilt so it has exactly one row per name just read.
        ScrollList.reset("walker");
        for (; row < rowNames.length; row++) {
            ScrollList.addItem("walker", lineHeight3 + 6);
        }
    }

    public static void backToMainMenu() {
        panelState = 0;
        openMainMenu();
    }

    static void setCountryStatus(int status) {
        countryStatus = (byte) status;
    }

    public static void onVagrantAction(String key) {
        if (DataBuffer.readByte(key) == 0) {
            // This inner status is read before the lists but only acted on after the two shared
            // sections. The third section is present only when it is 0.
            byte status = DataBuffer.readByte(key);
            parseVagrants(key);
            parseSection(key);
            parseSection(key);
            if (status == 0) {
                parseSection(key);
                Ui.setWaiting(false);
            } else {
                Ui.showMessage(Texts.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
            }
        } else {
            Ui.showMessage(Texts.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int update() {
        int result;
        // In the main menu the menu's own result is passed up. Every other state returns -1.
        if (panelState == 0) {
            result = updateMainMenu();
        } else {
            if (panelState == 2) {
                int choice = updateDonateMenu();
                if (choice == 0) {
                    donateType = 1;
                    panelState = 13;
                    String caption = Texts.get(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null)
                            + Texts.get(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":"
                            + AccountSettings.getLastSyncTime();
                    // The gold limit is the gold value divided by 10000; 250000 allows up to 25.
                    openAmountInput(0L, GameData.getCooldownC() / 10000L, caption,
                            Texts.get(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 1) {
                    panelState = 0;
                    openMainMenu();
                }
            } else if (panelState == 4) {
                int choice = updateDonateMenu();
                if (choice == 0) {
                    donateType = 0;
                    panelState = 13;
                    String caption = Texts.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":"
                            + Role.getCoin();
                    openAmountInput(0L, GameData.getCooldownE(), caption,
                            Texts.get(349, "di_\u6570\u91cf", (String[][]) null));
                    // Only the coin input sets its step explicitly.
                    setAmountStep(1L);
                } else if (choice == 1) {
                    donateType = 2;
                    panelState = 13;
                    String caption = Texts.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":"
                            + Role.getFood();
                    openAmountInput(0L, GameData.getCooldownF(), caption,
                            Texts.get(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 2) {
                    panelState = 0;
                    openMainMenu();
                }
            } else if (panelState == 13) {
                long amount = updateAmountInput();
                // -100 means cancel and returns to the menu the input came from: coin and food go
                // to state 4, gold to state 2. Other negative values mean input is still in
                // progress.
                if (amount == -100L) {
                    if (donateType == 0) {
                        openDonateMenu(donatePanelTitle, new short[]{5983, 5984, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        panelState = 4;
                    } else if (donateType == 2) {
                        openDonateMenu(donatePanelTitle, new short[]{5983, 5984, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        panelState = 4;
                    } else if (donateType == 1) {
                        openDonateMenu(donatePanelTitle, new short[]{5980, 2547},
                                new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                        panelState = 2;
                    }
                } else if (amount >= 0L) {
                    if (donateType == 0) {
                        // The arguments are positional: coin amount, food amount, gold count.
                        sendDonation(amount, 0L, 0L);
                        String tip = Texts.get(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1", (String[][]) null);
                        panelState = 0;
                        // The main menu is reopened before the network wait is shown.
                        openMainMenu();
                        Ui.showNetworkWait(tip);
                    } else if (donateType == 2) {
                        sendDonation(0L, amount, 0L);
                        String tip = Texts.get(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df", (String[][]) null);
                        panelState = 0;
                        openMainMenu();
                        Ui.showNetworkWait(tip);
                    } else if (donateType == 1) {
                        // Gold is confirmed first. The amount is kept here because the
                        // confirmation is answered in state 22, on a later frame.
                        quickDonateCount = amount;
                        Ui.showConfirm(Texts.get(2303, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e",
                                new String[][]{{"\u6570\u91cf", "" + quickDonateCount},
                                {"\u94dc\u94b1", String.valueOf(quickDonateCount * 10000L)}}), 0);
                        panelState = 22;
                    }
                }
            } else if (panelState == 22) {
                int answer = Ui.getConfirmResult();
                if (answer == 0) {
                    sendDonation(0L, 0L, quickDonateCount);
                    String tip = Texts.get(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
                    panelState = 0;
                    openMainMenu();
                    Ui.showNetworkWait(tip);
                } else if (answer == 1) {
                    openDonateMenu(donatePanelTitle, new short[]{5980, 2547},
                            new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                    panelState = 2;
                }
            } else if (panelState == 17) {
                int choice = updateMemberList();
                if (choice == 0) {
                    panelState = 0;
                    openMainMenu();
                } else if (choice == 1) {
                    // The member name comes from the group at armyIndex2 and the row selected in
                    // "memberrank".
                    String memberName = memberNames2[armyIndex2][ScrollList.getSelectedIndex("memberrank")];
                    openDonateMenu(Texts.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                            new short[]{5981, 5982, 2547},
                            new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                    Ui.showNetworkWait(Texts.get(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                    // The reply is handled by onAssignTip, which moves the panel to state 6.
                    requestAssignTip(memberName);
                }
            } else if (panelState == 7) {
                updateAidList();
            } else if (panelState == 9) {
                if (updateCorpList() == 0) {
                    panelState = 0;
                    openMainMenu();
                }
            } else if ((panelState == 6 || panelState == 19) && updateAssignInfo() == 0) {
                panelState = 17;
            }
            result = -1;
        }
        return result;
    }

    static void requestCorpList(int page) {
        DataBuffer.create("ReqCountryCorpReqList");
        DataBuffer.writeShort("ReqCountryCorpReqList", (short) page);
        byte[] data = DataBuffer.toBytes("ReqCountryCorpReqList");
        DataBuffer.release("ReqCountryCorpReqList");
        Net.send((short) 5176, data);
    }

    static void requestAssignTip(String memberName) {
        DataBuffer.create("reqCountryAssignResourceTip");
        DataBuffer.writeString("reqCountryAssignResourceTip", memberName);
        byte[] data = DataBuffer.toBytes("reqCountryAssignResourceTip");
        DataBuffer.release("reqCountryAssignResourceTip");
        Net.send((short) 5149, data);
    }

    public static void draw() {
        if (panelState == 0) {
            drawMainMenu();
        } else if (panelState == 2) {
            drawDonateMenu((short) 2697);
        } else if (panelState == 22) {
            Ui.drawConfirm();
        } else if (panelState == 4) {
            drawDonateMenu((short) 2694);
        } else if (panelState == 7) {
            drawAidList();
        } else if (panelState == 9) {
            drawCorpList();
        } else if (panelState != 6 && panelState != 19) {
            if (panelState == 17) {
                drawMemberList();
            } else if (panelState == 13) {
                drawAmountInput();
            }
        } else {
            drawAssignInfo();
        }
    }

    public static void setTab(int value) {
        tab = (byte) value;
    }

    // Shows what can be assigned to the chosen member.
    public static void onAssignTip(String key) {
        byte status = DataBuffer.readByte(key);
        if (status == 0) {
            // The inner byte is 0 when the member was found. Only then are the name and the two
            // amounts read.
            if (DataBuffer.readByte(key) == 0) {
                lastKey = DataBuffer.readString(key);
                lastStart = DataBuffer.readLong(key);
                lastEnd = DataBuffer.readLong(key);
                Ui.setWaiting(false);
                donatePanelTitle = Texts.get(565, "re_\u5206\u914d\u5bf9\u8c61",
                        new String[][]{{"\u541b\u4e3b\u540d", lastKey}, {"\u541b\u4e3b\u540d", lastKey},
                        {"\u6570\u91cf1", "" + lastStart}, {"\u6570\u91cf2", "" + lastEnd},
                        {"\u6570\u91cf3", "" + GameData.getTimeLimit()},
                        {"\u6570\u91cf4", "" + GameData.getTimeElapsed()},
                        {"\u6570\u91cf5", "" + GameData.getCooldownG()},
                        {"\u6570\u91cf6", "" + GameData.getCooldownH()}});
                // The height is measured at the same width, contentWidth - 20, that is used to lay
                // out the info text.
                int textHeight = Ui.measureTextHeight(donatePanelTitle, contentWidth - 20);
                setInfoText(donatePanelTitle);
                setInfoHeight(textHeight);
                panelState = 6;
            } else {
                Ui.showMessage(Texts.get(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
            }
        } else if (status == 1) {
            Ui.showMessage(Texts.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        } else if (status == 2) {
            Ui.showMessage(Texts.get(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
        } else {
            Ui.showMessage(Texts.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }
}
