package unnamed;

import java.lang.reflect.Array;

public class CountryPanel {
    static final String COUNTRY_TYPE = "country";
    static byte panelState;
    static final byte PANEL_NONE = 0;
    static final byte PANEL_ALLIANCE = 2;
    static final byte PANEL_RANK = 4;
    static final byte PANEL_MEMBER = 8;
    static final byte BYTE_TEN = 10;
    static byte flagBits;
    static final byte STEP_TOOL = 0;
    static byte manageState;
    public static boolean manageInit;
    public static byte requisitionMode;
    public static byte armyIndex;
    public static byte kingActionState;
    static int approveResult;
    static byte listTab;
    static final byte SPECIAL_COUNTRY_TYPE = 2;
    static byte memberMode;
    static byte trendTab;
    static boolean armyPopPending;
    static boolean allyPopPending;
    public static byte announceKind;
    public static boolean countryBusy;
    static int allyBoxHeight;
    static byte adjustFlag;
    static byte armyPopKind;
    static byte memberSelection;
    static int illustrationPage;
    public static byte nationTab;
    public static String[] prepareMembers;
    static short[][] memberPages;
    static short[][] siegeNationPage;
    static String[] firstTabNames;
    static long[] firstTabIds;
    static String[] secondTabNames;
    static long[] secondTabIds;
    public static long armyInfoId;
    public static byte countryType;
    public static String armyInfoName;
    public static String armyInfoOwner;
    public static int armyInfoLevel;
    public static int armyInfoCount;
    public static int[] armyInfoValues;
    public static String[] armyInfoList;
    public static long armyInfoStart;
    public static long armyInfoEnd;
    public static long armyInfoExtra;
    static short[] recruitPage;
    static String[] recruitNames;
    static byte[] recruitLevels;
    static byte[] recruitStates;
    static short[][] armyTypes;
    static int armyInfoState;
    static final int LAYOUT_NONE = 0;
    static final int LAYOUT_SMALL = 2;
    static final int LAYOUT_LARGE = 4;
    static short[] memberIcons;
    static short[] allyIcons;
    static short[] rankIcons;
    static short[] donateIcons;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int contentWidth = TipDialog.layoutWidth - 10;
    static int marginX = screenWidth * 5 / 240;
    static int marginY = screenHeight * 5 / 320;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static int buttonWidth = marginX * 2 + 40;
    static int wideButtonWidth = marginX * 2 + 60;
    static int lineHeight = GraphicsFacade.getFontHeight();
    static boolean initialized = false;
    static final short[][] tabIcons = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    public static int[] armyIds = {115, 114, 113};
    public static String armyInfoNote = "";
    static int selectedCountry = -1;

    /**
     * Choices other than 0 and 1 change nothing.
     */
    static void showAbdicationResult(int choice) {
        if (choice == 1) {
            kingActionState = 17;
            TipDialog.showPrompt(TextRes.get(454, "di_\u63d0\u793a\u53d6\u6d88\u7985\u8ba9", (String[][]) null), 0);
        } else if (choice == 0) {
            kingActionState = 7;
            TipDialog.showPrompt(TextRes.get(455, "di_\u63d0\u793a\u786e\u5b9a\u7985\u8ba9", (String[][]) null), 0);
        }
    }

    public static void applyCountryName(String data) {
        byte result = DataReader.readByte(data);
        byte kind = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (result == 0) {
            CityMenu.announceText = text;
            if (kind == 0) {
                GameData.setNickname(CityMenu.announceText);
            } else if (kind == 1) {
                GameData.setGuildName(CityMenu.announceText);
            }

            TipDialog.setTipOpen(false);
        } else {
            // Codes -1 to -4 each have a message; any other non-zero code shows an empty confirm.
            String message = result == -1 ? TextRes.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][])null) : (result == -2 ? TextRes.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null) : (result == -3 ? TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null) : (result == -4 ? TextRes.get(556, "di_\u63d0\u793a\u8d85\u51fa\u8303\u56f4", (String[][])null) : "")));
            TipDialog.showConfirm(message);
        }

    }

    // Runs the logic of the open panel; returns -1 while it stays open.
    public static int updateCurrentPanel() {
        int closed = 0;
        if (panelState != 0) {
            if (panelState == 2) {
                int pending = AllianceScreen.getPendingState();
                if (pending == 0) {
                    return closed;
                }

                if (pending == -1) {
                    AllianceScreen.clearPendingFlag();
                } else if (pending == 1) {
                    return AllianceScreen.processKingAction();
                }
            } else {
                if (panelState == 4) {
                    return RankScreen.tickState();
                }

                if (panelState == 6) {
                    return handleCityInput();
                }

                // State 18 falls back to the city list (state 6). On score 1 it reopens the list
                // once the city mode finishes, restoring the cursor taken before initCityPanel
                // runs.
                if (panelState == 18) {
                    int score = CityMenu.getCityScore();
                    if (score == 0) {
                        panelState = 6;
                    } else if (score == 1 && CityMenu.updateCityMode() == 0) {
                        int cursor = getCityCursor();
                        initCityPanel();
                        openCity(cursor);
                        panelState = 6;
                    }
                } else {
                    if (panelState == 8) {
                        return updateMemberState();
                    }

                    if (panelState == 10) {
                        return stepDonate();
                    }

                    if (panelState == 12) {
                        int action = CityMenu.checkAnnounce();
                        if (action == 0) {
                            return closed;
                        }

                        if (action == 1) {
                            if (!GameData.isFlagSet(4)) {
                                CityMenu.setAnnounceTab(0);
                                TipDialog.showConfirm(TextRes.get(335, "di_\u63d0\u793a\u516c\u544a\u6743\u9650", (String[][])null));
                            } else {
                                // The editor limit is 30 characters, or the current text length if
                                // that is longer; a 42-character notice gets a limit of 42.
                                int maxLength = CityMenu.announceText.length() > 30 ? CityMenu.announceText.length() : 30;
                                ViewBridge.showView("announce", TextRes.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][])null), CityMenu.announceText, 0, 0, maxLength, 0, false);
                            }
                        } else if (action == 2) {
                            // The notice is sent only when the text differs from the stored value;
                            // unchanged text gets a prompt and the panel stays open.
                            if (!CityMenu.announceText.equals(GameData.getNickname())) {
                                sendNoticeModify(0, CityMenu.announceText);
                                TipDialog.showWaiting(TextRes.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][])null));
                                return closed;
                            }

                            TipDialog.showConfirm(TextRes.get(336, "di_\u63d0\u793a\u672a\u6539\u516c\u544a", (String[][])null));
                        }
                    } else if (panelState == 16) {
                        int action = CityMenu.checkAnnounce();
                        if (action == 0) {
                            return closed;
                        }

                        if (action == 1) {
                            if (!GameData.isFlagSet(5)) {
                                CityMenu.setAnnounceTab(0);
                                TipDialog.showConfirm(TextRes.get(338, "di_\u63d0\u793a\u5ba3\u8a00\u6743\u9650", (String[][])null));
                            } else {
                                ViewBridge.showView("announce", TextRes.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][])null), CityMenu.announceText, 0, 0, 15, 0, false);
                            }
                        } else if (action == 2) {
                            // Same flow as the notice, with a fixed limit of 15 and a separate
                            // permission flag (5 instead of 4).
                            if (!CityMenu.announceText.equals(GameData.getSeasonId())) {
                                sendNoticeModify(1, CityMenu.announceText);
                                TipDialog.showWaiting(TextRes.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][])null));
                                return closed;
                            }

                            TipDialog.showConfirm(TextRes.get(339, "di_\u63d0\u793a\u672a\u6539\u5ba3\u8a00", (String[][])null));
                        }
                    } else {
                        if (panelState == 14) {
                            return updateViewState();
                        }

                        if (panelState == 20) {
                            return updateRequisition();
                        }
                    }
                }
            }
        }

        // Every path that does not return 0 or a sub-screen's result keeps the panel open.
        return -1;
    }

    /**
     * Mode 2 maps to announceKind 0; every other mode maps to 1.
     */
    public static void setCountryMode(int mode) {
        if (mode == 2) {
            showAnnounceAll();
            announceKind = 0;
        } else {
            showAnnounceSelf();
            announceKind = 1;
        }

    }

    public static void readCountryList(String data) {
        // The page table is created once and reused, so values for the other tab survive between
        // replies.
        if (siegeNationPage == null) {
            int[] dimensions = new int[]{2, 2};
            siegeNationPage = (short[][])Array.newInstance(short.class, dimensions);
        }

        byte result = DataReader.readByte(data);
        byte tab = DataReader.readByte(data);
        if (result == 0) {
            // Tab indexes the 2x2 page table, so it must be 0 or 1; any other value throws here.
            // The two shorts are stored in read order.
            siegeNationPage[tab][0] = DataReader.readShort(data);
            siegeNationPage[tab][1] = DataReader.readShort(data);
            // Count is a signed byte, so at most 127 entries; a negative count makes the array
            // allocation throw.
            byte count = DataReader.readByte(data);
            if (tab == 0) {
                firstTabIds = new long[count];
                firstTabNames = new String[count];
            } else if (tab == 1) {
                secondTabNames = new String[count];
                secondTabIds = new long[count];
            }

            for(int index = 0; index < count; ++index) {
                if (tab == 0) {
                    firstTabIds[index] = DataReader.readLong(data);
                    firstTabNames[index] = DataReader.readString(data);
                } else if (tab == 1) {
                    secondTabIds[index] = DataReader.readLong(data);
                    secondTabNames[index] = DataReader.readString(data);
                }
            }

            // Clearing the pending flag lets that tab be requested again. The list is rebuilt only
            // if the reply is for the tab now on screen.
            if (tab == 0) {
                armyPopPending = false;
                if (tab == trendTab) {
                    refreshTrendTab();
                }
            } else if (tab == 1) {
                allyPopPending = false;
                if (tab == trendTab) {
                    refreshTabList();
                }
            }
        } else {
            // A failed reply clears both pending flags, because its tab byte is not trusted to
            // pick one.
            armyPopPending = false;
            allyPopPending = false;
        }

    }

    /**
     * Drawing counterpart of updateCurrentPanel; it uses the same panelState values and must stay
     * in step with it.
     */
    public static void runCurrentPanel() {
        if (panelState != 0) {
            if (panelState == 2) {
                int pending = AllianceScreen.getPendingState();
                if (pending != 0) {
                    if (pending == -1) {
                        AllianceScreen.clearPendingFlag();
                    } else if (pending == 1) {
                        AllianceScreen.renderKingState();
                    }
                }
            } else if (panelState == 4) {
                RankScreen.drawScreen();
            } else if (panelState == 6) {
                drawCityList();
            } else if (panelState == 18) {
                int score = CityMenu.getCityScore();
                // In state 18 only score 1 draws anything; score 0 is switched back to state 6 by
                // the update pass.
                if (score != 0 && score == 1) {
                    CityMenu.drawCityMode();
                }
            } else if (panelState == 8) {
                drawMemberState();
            } else if (panelState == 10) {
                drawDonateStep();
            } else if (panelState == 12) {
                CityMenu.drawAnnouncement(2788, null);
            } else if (panelState == 16) {
                CityMenu.drawAnnouncement(3112, null);
            } else if (panelState == 14) {
                handleViewState();
            } else if (panelState == 20) {
                runRequisitionStep();
            }
        }

    }

    /**
     * Kind must be 0, 1 or 2; any other kind leaves itemIds null and the length read below throws.
     */
    public static void showArmyPopup(int kind) {
        int line = 0;
        armyPopKind = (byte)kind;
        short[] icons;
        short[] pressedIcons;
        String[] labels;
        String[] itemIds;
        if (armyPopKind == 0) {
            itemIds = new String[]{"checkapply", "agree", "remove_apply", "pop_return"};
            pressedIcons = new short[]{2933, 3494, 3493, 2938};
            icons = new short[]{2933, 3494, 3493, 2938};
            labels = new String[]{"\u67e5\u770b", "\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        } else if (armyPopKind == 1) {
            itemIds = new String[]{"checkvice", "recharge", "remove", "pop_return"};
            pressedIcons = new short[]{2933, 2923, 2930, 2938};
            icons = new short[]{2933, 2923, 2930, 2938};
            labels = new String[]{"\u67e5\u770b", "\u66f4\u6362", "\u64a4\u6d88", "\u8fd4\u56de"};
        } else if (armyPopKind == 2) {
            itemIds = new String[]{"point", "pop_return"};
            pressedIcons = new short[]{2926, 2938};
            icons = new short[]{2926, 2938};
            labels = new String[]{"\u4efb\u547d", "\u8fd4\u56de"};
        } else {
            icons = null;
            pressedIcons = null;
            labels = null;
            itemIds = null;
        }

        // Each row takes a cell plus 10 pixels; four items with a 30-pixel cell give 160, centred
        // on screen.
        int height = itemIds.length * (TipDialog.getFrameHeight(7) + 10);
        MenuManager.removeList("armymana_pop", true);

        // Old items are removed before re-adding so the same ids can be registered again each time
        // the popup opens.
        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.removeItem(itemIds[index]);
        }

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.addIconItem(itemIds[index], 7, icons[index], pressedIcons[index], labels[index], wideButtonWidth);
        }

        if (MenuManager.addMenu("armymana_pop", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for(; line < itemIds.length; ++line) {
                MenuManager.addLine("armymana_pop", itemIds[line]);
            }
        }

    }

    /**
     * For country type 2 two values and a string list follow; for other types three longs follow.
     * The value array is created once and reused.
     */
    public static void readArmyInfo(String data) {
        int result = DataReader.readInt(data);
        TipDialog.setTipOpen(false);
        if (result == 0) {
            armyInfoId = DataReader.readLong(data);
            countryType = DataReader.readByte(data);
            armyInfoName = DataReader.readString(data);
            armyInfoOwner = DataReader.readString(data);
            armyInfoNote = DataReader.readString(data);
            armyInfoLevel = DataReader.readInt(data);
            armyInfoCount = DataReader.readInt(data);
            if (countryType == 2) {
                if (armyInfoValues == null) {
                    armyInfoValues = new int[2];
                }

                armyInfoValues[0] = DataReader.readInt(data);
                armyInfoValues[1] = DataReader.readInt(data);
                int count = DataReader.readInt(data);
                armyInfoList = new String[count];

                for(int index = 0; index < count; ++index) {
                    armyInfoList[index] = DataReader.readString(data);
                }
            } else {
                armyInfoStart = DataReader.readLong(data);
                armyInfoEnd = DataReader.readLong(data);
                armyInfoExtra = DataReader.readLong(data);
            }

            armyInfoState = 3;
            setCountryMode(countryType);
        } else {
            // On failure the news list is cleared and requested again, and the current tab is
            // marked pending so its reply refreshes it.
            armyInfoState = 0;
            TipDialog.showConfirm(TextRes.get(559, "di_\u63d0\u793a\u519b\u60c5\u4e0d\u5728", (String[][])null));
            ListWidget.clearRows("trends");
            sendCountryNews(trendTab, 1);
            if (trendTab == 0) {
                armyPopPending = true;
            } else if (trendTab == 1) {
                allyPopPending = true;
            }
        }

        // countryBusy is cleared on both success and failure.
        countryBusy = false;
    }

    public static void resetRequisition() {
        initRequitool();
        flagBits = 0;
    }

    /**
     * Index 0 shows view only, index 1 adds appoint and kick, index 2 adds revoke and kick. Any
     * other index shows only the return item.
     */
    public static void showMemberPopup(int index) {
        String[] itemIds = new String[]{"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick", "popmember_return"};
        MenuManager.removeList("memberPop", true);

        for(int item = 0; item < itemIds.length; ++item) {
            TextItemStore.removeItem(itemIds[item]);
        }

        TextItemStore.addIconItem(itemIds[0], 7, 2933, 2933, "\u67e5\u770b", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[1], 7, 2930, 2930, "\u64a4\u6d88", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[2], 7, 2927, 2927, "\u4efb\u547d\u526f\u56e2", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[3], 7, 2928, 2928, "\u5254\u9664", wideButtonWidth);
        TextItemStore.addIconItem(itemIds[4], 7, 2938, 2938, "\u8fd4\u56de", wideButtonWidth);
        int cellHeight = TipDialog.getFrameHeight(7);
        int left = (screenWidth - wideButtonWidth) / 2;
        // The height is fixed at four rows because no index adds more than three lines plus
        // return.
        int height = (cellHeight + 10) * 4;
        if (MenuManager.addMenu("memberPop", left, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            if (index == 0) {
                MenuManager.addLine("memberPop", itemIds[0]);
            } else if (index == 1) {
                MenuManager.addLine("memberPop", itemIds[0]);
                MenuManager.addLine("memberPop", itemIds[2]);
                MenuManager.addLine("memberPop", itemIds[3]);
            } else if (index == 2) {
                MenuManager.addLine("memberPop", itemIds[0]);
                MenuManager.addLine("memberPop", itemIds[1]);
                MenuManager.addLine("memberPop", itemIds[3]);
            }

            MenuManager.addLine("memberPop", itemIds[4]);
        }

    }

    public static void readSelectedCountry(String data) {
        if (DataReader.readByte(data) == 0) {
            selectedCountry = DataReader.readByte(data);
            readRecruitList(data);
        }

        // manageInit is cleared whether or not the reply succeeded.
        manageInit = false;
    }

    /**
     * FlagBits selects the sub-step: 0 tool list, 1 army panel, 2 illustration, 3 confirm dialog.
     * Only the tool list can return 0 to close the panel.
     */
    public static int updateRequisition() {
        int result;
        if (flagBits == 0) {
            result = checkRequitool();
        } else {
            if (flagBits == 1) {
                if (updateArmyRequisition() == 0) {
                    flagBits = 0;
                    initRequitool();
                }
            } else if (flagBits == 2) {
                // Closing the illustration returns to the army panel, not to the tool list.
                if (updateIllu() == 0) {
                    flagBits = 1;
                }
            } else if (flagBits == 3) {
                int choice = TipDialog.pollTimeout();
                // Choice 0 sends the conversion for the highlighted army row and goes back to the
                // tool list; choice 1 returns to the army panel without sending.
                if (choice == 0) {
                    int selected = ListWidget.getSelected("requiArmy");
                    requestUseItemConvert(armyIndex, armyTypes[armyIndex][selected]);
                    TipDialog.showWaiting(TextRes.get(340, "di_\u8054\u7f51\u5f81\u8c03\u5175\u9a6c", (String[][])null));
                    flagBits = 0;
                    initRequitool();
                } else if (choice == 1) {
                    flagBits = 1;
                }
            }

            result = -1;
        }

        return result;
    }

    /**
     * What must be 0 to 3; any other value leaves itemIds null and the length read below throws.
     * The items carry icons only, with empty labels.
     */
    public static void showAllyPopup(int what) {
        int line = 0;
        adjustFlag = (byte)what;
        short[] pressedIcons;
        short[] icons;
        String[] itemIds;
        if (adjustFlag == 0) {
            itemIds = new String[]{"release", "pop_return1"};
            icons = new short[]{2925, 2938};
            pressedIcons = new short[]{2925, 2938};
        } else if (adjustFlag == 1) {
            itemIds = new String[]{"checkadd", "ally", "pop_return2"};
            icons = new short[]{2933, 2924, 2938};
            pressedIcons = new short[]{2933, 2924, 2938};
        } else if (adjustFlag == 2) {
            itemIds = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            pressedIcons = new short[]{2933, 2922, 2938};
            icons = new short[]{2933, 2922, 2938};
        } else if (adjustFlag == 3) {
            itemIds = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            pressedIcons = new short[]{2933, 2929, 2922, 2938};
            icons = new short[]{2933, 2929, 2922, 2938};
        } else {
            pressedIcons = null;
            icons = null;
            itemIds = null;
        }

        int height = itemIds.length * (TipDialog.getFrameHeight(7) + 10);
        MenuManager.removeList("ally_pop", true);

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.removeItem(itemIds[index]);
        }

        for(int index = 0; index < itemIds.length; ++index) {
            TextItemStore.addIconItem(itemIds[index], 7, icons[index], pressedIcons[index], "", wideButtonWidth);
        }

        if (MenuManager.addMenu("ally_pop", (screenWidth - wideButtonWidth) / 2, (screenHeight - height) / 2, wideButtonWidth, height) == 0) {
            for(; line < itemIds.length; ++line) {
                MenuManager.addLine("ally_pop", itemIds[line]);
            }
        }

    }

    /**
     * Layout is two page shorts, a signed count byte, then name, level byte and state byte per
     * entry. A negative count throws when the arrays are allocated.
     */
    static void readRecruitList(String data) {
        int row = 0;
        recruitPage = new short[]{DataReader.readShort(data), DataReader.readShort(data)};
        byte count = DataReader.readByte(data);
        recruitNames = new String[count];
        recruitLevels = new byte[count];
        recruitStates = new byte[count];

        for(int index = 0; index < count; ++index) {
            recruitNames[index] = DataReader.readString(data);
            recruitLevels[index] = DataReader.readByte(data);
            recruitStates[index] = DataReader.readByte(data);
        }

        // One row per recruit, each a line plus 6 pixels high.
        ListWidget.clearRows("recruit");

        for(; row < recruitNames.length; ++row) {
            ListWidget.addRow("recruit", lineHeight + 6);
        }

    }

    public static void runRequisitionStep() {
        if (flagBits == 0) {
            showRequisitionTool();
        } else if (flagBits == 1) {
            showArmyPanel();
        } else if (flagBits == 2) {
            drawIllustration(null, (short) 2659);
        } else if (flagBits == 3) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Four buttons share one row with three equal gaps; a 240-pixel layout and 50-pixel buttons
     * give (240 - 200 - 10) / 3 = 10.
     */
    public static void showPrepareMemPopup(int index) {
        nationTab = (byte)index;
        selectMemberList();
        String[] itemIds = new String[]{"prepareMem_up", "prepareMem_page", "prepareMem_down", "prepareMem_return"};
        MenuManager.removeList("prepareMem", true);
        TextItemStore.addIconItem(itemIds[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        // The page label starts as "0/0" and has no icon (-1).
        TextItemStore.addIconItem(itemIds[1], 8, -1, -1, "0/0", buttonWidth);
        TextItemStore.addIconItem(itemIds[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        TextItemStore.addIconItem(itemIds[3], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("prepareMem") == 0) {
            int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            int left = TipDialog.layoutX + 5;
            int gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
            MenuManager.addPositionedLine("prepareMem", itemIds[0], left, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[1], buttonWidth + left + gap, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[2], (buttonWidth + gap) * 2 + left, top);
            MenuManager.addPositionedLine("prepareMem", itemIds[3], left + (gap + buttonWidth) * 3, top);
        }

        ListWidget.remove("prepareMem");
        // Rows are added only when prepareMembers is set; otherwise the list stays empty.
        if (ListWidget.create("prepareMem", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - 15 - buttonHeight)}) == 0 && prepareMembers != null) {
            for(int row = 0; row < prepareMembers.length; ++row) {
                ListWidget.addRow("prepareMem", lineHeight + 6);
            }
        }

    }

    /**
     * The country byte and message are read even on failure, so selectedCountry is overwritten
     * either way.
     */
    public static void readCountrySelection(String data) {
        byte result = DataReader.readByte(data);
        selectedCountry = DataReader.readByte(data);
        String message = DataReader.readString(data);
        if (result == 0) {
            TipDialog.setTipOpen(false);
            initRecruit(selectedCountry);
        } else {
            TipDialog.showConfirm(message);
        }

    }

    public static void initRequitool() {
        contentWidth = TipDialog.layoutWidth - 10;
        // The list below is 171 high: three rows of 55 (165) plus 6. The box above gets what is
        // left of the layout after that and the button row.
        allyBoxHeight = TipDialog.layoutBottom - 20 - buttonHeight - 165 - 6;
        String[] itemIds = new String[]{"requitool_return"};
        MenuManager.removeList("requitool", true);
        TextItemStore.addIconItem(itemIds[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("requitool") == 0) {
            int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("requitool", itemIds[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, top);
        }

        ListWidget.remove("requitool");
        if (ListWidget.create("requitool", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 10 + allyBoxHeight), (short)contentWidth, 171}) == 0) {
            // One row per entry in armyIds, so the tool list always has three rows.
            for(int row = 0; row < armyIds.length; ++row) {
                ListWidget.addRow("requitool", 55);
            }
        }

        // Focus starts on the list, not the return button.
        requisitionMode = 0;
    }

    /**
     * The packet bytes are taken before endPacket; reversing these two calls would read a closed
     * packet.
     */
    static void sendCountryJoinRequest(int page) {
        DataReader.begin("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short)page);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        ds.add((short)5136, packet);
    }

    public static void readCountryJoinResult(String data) {
        byte result = DataReader.readByte(data);
        if (DataReader.readByte(data) == 0) {
            readRecruitList(data);
            TipDialog.setTipOpen(false);
        } else {
            TipDialog.showConfirm(TextRes.get(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][])null));
        }

        // The first byte read decides the manage-panel reset; the second byte, tested above, only
        // decides whether a recruit list follows. Both are read in this fixed order, so they
        // cannot be swapped.
        if (result == 0) {
            manageState = 0;
            initManageLayout();
            UiState.dragging = true;
        } else if (approveResult == 0) {
            TipDialog.showConfirm(TextRes.get(560, "di_\u63d0\u793a\u6279\u51c6\u5931\u8d25", (String[][])null));
        } else if (approveResult == 1) {
            TipDialog.showConfirm(TextRes.get(561, "di_\u63d0\u793a\u5220\u9664\u5931\u8d25", (String[][])null));
        } else if (approveResult == 2) {
            TipDialog.showConfirm(TextRes.get(562, "di_\u63d0\u793a\u5355\u4f53\u6279\u51c6", (String[][])null));
        } else if (approveResult == 3) {
            TipDialog.showConfirm(TextRes.get(563, "di_\u63d0\u793a\u5355\u4f53\u5220\u9664", (String[][])null));
        } else {
            TipDialog.showConfirm(TextRes.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null));
        }

    }

    // Handles input on the requisition tool list; mode 1 means the focus is on the return button.
    public static int checkRequitool() {
        int listMode = 3;
        int closed = 0;
        int timerState = TipDialog.checkTimer();
        int confirmed;
        if (timerState == 0) {
            // Pressing key 1 while on the first menu line moves focus back from the return button
            // to the list.
            if (requisitionMode == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("requitool") == 0) {
                requisitionMode = 0;
                ViewBridge.resetInput();
            }

            // This key starts the timer and jumps the cursor to the last used menu line (first
            // free line minus one).
            if (ViewBridge.isKeyDown(262144)) {
                TipDialog.markTimer();
                MenuManager.setCursor("requitool", MenuManager.findFreeLine("requitool") - 1);
                ViewBridge.resetInput();
            }

            // A line ending in "2" counts as a confirm; one ending in "1" moves focus to the
            // button row and ends this tick.
            String line = MenuManager.pollLine("requitool", requisitionMode == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                confirmed = 1;
            } else {
                if (line.endsWith("1")) {
                    requisitionMode = 1;
                    return -1;
                }

                confirmed = 0;
            }

            int listResult = ListWidget.update("requitool", requisitionMode != 0 ? 2 : listMode);
            if (ListWidget.getCount("requitool") > 0 || requisitionMode != 0) {
                // A result equal to the row count means the cursor ran off the last row, so focus
                // passes to the return button. At -100 or below focus goes back to the list; 10000
                // or above counts as a confirm on the list.
                if (listResult == ListWidget.getCount("requitool") && requisitionMode == 0) {
                    requisitionMode = 1;
                    ViewBridge.resetInput();
                } else if (listResult <= -100) {
                    requisitionMode = 0;
                } else if (listResult >= 10000) {
                    requisitionMode = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }

        // Timer state 2 confirms on its own; while the timer runs in any other state, no input is
        // read.
        if (timerState == 2 || confirmed != 0) {
            if (requisitionMode == 0) {
                // Requisition is refused with a prompt when getMailCount is zero or less.
                if (GameData.getMailCount() <= 0) {
                    TipDialog.showConfirm(TextRes.get(341, "di_\u63d0\u793a\u4e0d\u80fd\u5f81\u8c03", (String[][])null));
                } else {
                    int selected = ListWidget.getSelected("requitool");
                    // Rows map to request kinds in reverse: row 0 sends 2, row 2 sends 0.
                    if (selected == 0) {
                        sendCanConvertSoldiers(2);
                        showRequisitionPanel(2);
                    } else if (selected == 1) {
                        sendCanConvertSoldiers(1);
                        showRequisitionPanel(1);
                    } else if (selected == 2) {
                        sendCanConvertSoldiers(0);
                        showRequisitionPanel(0);
                    }

                    // FlagBits is set only after a request goes out, so a refusal keeps the tool
                    // list open.
                    flagBits = 1;
                }
            } else if (requisitionMode == 1 && MenuManager.getCursor("requitool") == 0) {
                MenuManager.removeList("requitool", true);
                return closed;
            }
        }

        return -1;
    }

    static void sendCountryJoinSet(int setting) {
        DataReader.begin("reqCountryReqJoinSet");
        DataReader.writeByte("reqCountryReqJoinSet", (byte)setting);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinSet");
        DataReader.release("reqCountryReqJoinSet");
        ds.add((short)5138, packet);
    }
}
