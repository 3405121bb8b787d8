package unnamed;

import valneRen.data.Role;

public class AllianceScreen {
    /**
     * Read once when the class loads, so later screen or font changes are not seen.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();

    static int panelWidth = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static String mailBody = "";
    static String chatInputText = "";
    static String broadcastTitle = "";
    static int buttonWidth = AllianceScreen.buttonInset * 2 + 40;
    static int buttonWidthLarge = AllianceScreen.buttonInset * 2 + 60;
    static final byte MODE_ALT = 3;

    public static byte brotherSlot;
    public static long[] brotherIds;
    public static boolean friendRequested = false;
    /**
     * Ranges over 0 to 2 to index the relation labels. 2 selects the two-line enemy layout.
     */
    public static byte relationType = 0;
    static final byte OPT_SIX = 6;
    static final byte OPT_EIGHT = 8;
    static final byte OPT_NINE = 9;

    static byte pendingAction;
    static int frameCounter = 0;
    static byte screenState = 0;

    // states
    static final byte STATE_IDLE = 0;
    static final byte STATE_CONFIRM_WAIT = 2;
    static final byte STATE_SOCIAL_LIST = 4;
    static final byte OPT_SIX_ALT = 6;
    static final byte OPT_EIGHT_ALT = 8;
    static final byte STATE_KING_MENU = 9;

    static boolean deleteInProgress = false;
    /**
     * 0 means the list has focus and 1 means the buttons have focus.
     */
    public static byte confirmPhase = 0;
    /**
     * Selects the sub-mode of the king screen. 0 is the menu.
     */
    static int cityListMode = 0;
    static int brotherListHeight = 0;
    static byte brotherAction;

    static final byte CMD_CITY_UP = 10;
    static final byte CMD_CITY_RETURN = 13;
    static byte manaMode;

    static byte activeTab;
    static String chatLastText;
    static byte kingPanelMode;
    static String broadcastBody;
    static byte dataFlagB;
    static short hideLevel;
    static String kingName2 = null;
    static long kingId;
    static byte npcFlag;
    static byte flagP;
    static String countryCode = null;
    static String kingRankName = null;
    static String kingdomNameA = null;
    static String kingdomNameB = null;
    static String[] titleNames = null;
    static long[] idList = null;
    static byte[] levelList = null;
    static String[] nameList = null;
    static byte[] genderList = null;
    static short[] contributions = null;
    static short[] prestiges = null;
    static byte currentState;
    static short[] bounds;


    /**
     * In the idle state this returns 0 to close and -1 to stay. The state-8 branch passes
     * Scene.update's result straight through.
     */
    public static int processScreen() {
        int action;

        if (screenState == STATE_IDLE) {
            action = handleSocialInput();
        } else {
            if (screenState == STATE_CONFIRM_WAIT) {
                action = TipDialog.pollTimeout();
                if (action == 0) {
                    int[] buttons = {1, 3, 2};
                    screenState = STATE_IDLE;
                    // Deletes the entry still selected in the list. The state returns to idle
                    // before the request, so the list is drawn behind the waiting message.
                    sendActRoleRelation(brotherIds[ListWidget.getSelected("reldel")], null, 1, relationType);
                    TipDialog.showWaiting(TextRes.get(1080, "di_联网删除请求", (String[][]) null));
                } else if (action == 1) {
                    screenState = STATE_IDLE;
                }
            } else if (screenState == STATE_SOCIAL_LIST) {
                action = processKingAction();
                if (action == 0) {
                    return 0;
                }
            } else if (screenState == OPT_SIX_ALT) {
                action = getPendingFlag();
                if (action == 0) {
                    int choice = updateFindKing();
                    if (choice == 0) {
                        return 0;
                    }
                    if (choice == 1) {
                        // The empty-name check runs first, then the own-name check. Only a name
                        // that passes both sends the lookup.
                        if (getKingName().equals("")) {
                            TipDialog.showConfirm(TextRes.get(1061, "di_提示君主名为空", (String[][]) null));
                        } else if (getKingName().equals(Role.getName())) {
                            TipDialog.showConfirm(TextRes.get(1081, "di_提示不能友己", (String[][]) null));
                            // Only the own-name case resets currentState.
                            currentState = 0;
                        } else {
                            // This flag stays set until a pending flag of -1 clears it.
                            deleteInProgress = true;
                            sendRoleInfoRequest(-1L, getKingName());
                            TipDialog.showWaiting(TextRes.get(2100, "di_获取君信息", (String[][]) null));
                            setStateCode(0);
                        }
                    }
                } else if (action == -1) {
                    deleteInProgress = false;
                    clearPendingFlag();
                } else if (action == 1) {
                    screenState = STATE_SOCIAL_LIST;
                }
            } else if (screenState == OPT_EIGHT_ALT) {
                return UiState.pollConfirmInput();
            }
            // Every non-idle state that did not return early reports -1, so a poll result stored
            // in action above never reaches the caller.
            action = -1;
        }
        return action;
    }

    /**
     * Drawing mirrors the state dispatch in processScreen, so a state added there needs a branch
     * here.
     */
    public static void drawScreen() {
        if (screenState == STATE_IDLE) {
            drawSocialEntries();
        } else if (screenState == STATE_CONFIRM_WAIT) {
            TipDialog.drawTipBox();
        } else if (screenState == STATE_SOCIAL_LIST) {
            renderKingState();
        } else if (screenState == OPT_SIX_ALT) {
            drawFindKing();
        } else if (screenState == OPT_EIGHT_ALT) {
            UiState.drawPrompt();
        }
    }

    public static void layoutSocialList() {
        String[] ss = {"reldel_return"};
        MenuManager.removeList("reldel", true);
        TextItemStore.addIconItem(ss[0], 8, 2547, 2547, "", buttonWidth);

        if (MenuManager.addList("reldel") == 0) {
            MenuManager.addPositionedLine("reldel", ss[0],
                    TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
        }

        int rowHeight = 30;
        if (relationType == 2) {
            // Enemy rows need room for two text lines. For example, lineHeight 16 gives 38 instead
            // of 30.
            rowHeight = lineHeight * 2 + 6;
        }

        ListWidget.remove("reldel");
        // The list ends 15 pixels plus one button height above the content bottom, which leaves
        // room for the return button.
        if (ListWidget.create("reldel",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) (TipDialog.layoutWidth - 10),
                        (short) (TipDialog.layoutBottom - 15 - buttonHeight)}) == 0) {
            // One row is added per entry in brotherIds, so brotherIds must be set before layout.
            // An empty array yields an empty list.
            for (int row = 0; row < brotherIds.length; row++) {
                ListWidget.addRow("reldel", rowHeight);
            }
        }
        // Layout always returns focus to the list.
        confirmPhase = 0;
    }

    public static int handleSocialInput() {
        if (GameDataTable.needsRefresh(relationType)) {
            layoutSocialList();
        }

        int status = TipDialog.checkTimer();

        if (status == 0) {
            if (confirmPhase == 1) {
                byte cursor = MenuManager.getCursor("reldel");
                // Key code 1 on the first button hands focus back to the list. The key is cleared
                // so nothing else reacts to it this frame.
                if (ViewBridge.isKeyPressed(1) || ViewBridge.isKeyRepeated(1)) {
                    if (cursor == 0) {
                        confirmPhase = 0;
                        ViewBridge.resetInput();
                    }
                }
            }

            // One key jumps focus to the first button and the other to the last. Both clear the
            // key so the list ignores it.
            if (ViewBridge.isKeyPressed(131072)) {
                confirmPhase = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("reldel", 0);
                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(262144)) {
                confirmPhase = 1;
                TipDialog.markTimer();
                MenuManager.setCursor("reldel", MenuManager.findFreeLine("reldel") - 1);
                ViewBridge.resetInput();
            }

            // Buttons and list take opposite input modes, 3 for the focused side and 2 for the
            // other, so only one side reacts to navigation at a time. A result ending in "2"
            // activates the focused button. A result ending in "1" only moves focus onto the
            // buttons.
            String text = MenuManager.pollLine("reldel",
                    confirmPhase == 1 ? MODE_ALT : 2);
            if (text.endsWith("2")) {
                status = 2;
            } else if (text.endsWith("1")) {
                confirmPhase = 1;
            }

            int pos = ListWidget.update("reldel",
                    confirmPhase == 0 ? MODE_ALT : 2);
            // A ListView result equal to the row count means focus moved past the last row, so
            // focus passes to the buttons. A result of -100 or less returns focus to the list. A
            // result of 10000 or more is a row activation and opens the delete prompt.
            if (ListWidget.getCount("reldel") > 0 || confirmPhase != 0) {
                if (pos == ListWidget.getCount("reldel") && confirmPhase == 0) {
                    confirmPhase = 1;
                    ViewBridge.resetInput();
                } else if (pos <= -100) {
                    confirmPhase = 0;
                } else if (pos >= 10000) {
                    confirmPhase = 0;
                    status = 2;
                }
            }
        }

        // Status 2 with list focus means a row was chosen, so a delete prompt opens. With button
        // focus it means the return button, and the screen reports 0.
        if (status == 2) {
            if (confirmPhase == 0) {
                screenState = STATE_CONFIRM_WAIT;
                int idx = ListWidget.getSelected("reldel");
                // relationType indexes the three labels, so it must be 0, 1 or 2.
                TipDialog.showPrompt(TextRes.get(1082, "re_删除社交",
                        new String[][]{
                                {"社交类型",
                                        (new String[]{
                                                TextRes.get(1041, "di_好友", (String[][]) null),
                                                TextRes.get(1042, "di_陌生人", (String[][]) null),
                                                TextRes.get(1043, "di_仇人", (String[][]) null)
                                        })[relationType]},
                                {"君主名",
                                        GameDataTable.getName(relationType, brotherIds[idx])}
                        }), 0);
            } else if (confirmPhase == 1) {
                return 0;
            }
        }

        return -1;
    }

    public static void drawSocialEntries() {
        UiState.drawCaptionCode((short) 2905);
        MenuManager.drawList("reldel", confirmPhase == 1, false);

        short x = ListWidget.getBounds("reldel")[0];
        short y = ListWidget.getBounds("reldel")[1];
        short w = ListWidget.getBounds("reldel")[2];
        short h = ListWidget.getBounds("reldel")[3];

        // While a request is outstanding, the placeholder shows even if rows exist.
        if (ListWidget.getCount("reldel") > 0 && !friendRequested) {
            ListWidget.drawScrollBar("reldel", x + w, y, h);
            // Row height is index 5 of the list bounds divided by the row count, minus 3. For
            // example, 330 over 10 rows gives 30. The size check above keeps the divisor non-zero.
            int rowHeight = ListWidget.getBounds("reldel")[5] / ListWidget.getCount("reldel") - 3;
            short scrollOffset = ListWidget.getBounds("reldel")[4];

            int[] savedClip = GraphicsFacade.getClipBounds();
            // The clip starts 3 pixels above the list, so the selection frame, which is drawn 3
            // pixels above its row, stays visible on the top row.
            GraphicsFacade.fillRect(x, y - 3, w, h);

            for (int row = 0; row < ListWidget.getCount("reldel"); row++) {
                int rowY = ListWidget.getItemY("reldel", row);
                // Only rows that overlap the visible band after scrolling are drawn.
                if (rowY + rowHeight - scrollOffset > 0 && rowY - scrollOffset <= h) {
                    int selected = ListWidget.getSelected("reldel") == row &&
                            confirmPhase == 0 ? 1 : 0;

                    TipDialog.drawPanel9(5, x, y + rowY - scrollOffset, w, rowHeight);
                    int rowTop = y - scrollOffset + rowY;

                    String name = GameDataTable.getName(relationType, brotherIds[row]);
                    String extra = GameDataTable.getTitle(relationType, brotherIds[row]);
                    int level = GameDataTable.getLevel(relationType, brotherIds[row]);

                    String label = (GameDataTable.getGender(relationType, brotherIds[row]) == 0
                            ? TextRes.get(222, "di_女", (String[][]) null) :
                            TextRes.get(221, "di_男", (String[][]) null))
                            + " (" + extra + " " + TextRes.get(2267, "re_等级",
                            new String[][]{{"等级", "" + level}}) + ")";

                    // Enemy rows hold two lines: name and label first, then the hatred value one
                    // line lower.
                    if (relationType == 2) {
                        TipDialog.drawShadowText(name, x + 5, rowTop, 8321219, 0, 0);
                        TipDialog.drawShadowText(label, GraphicsFacade.stringWidth(name) + (x + 15) - 5, rowTop, 3381657, 0, 0);
                        int hate = GameDataTable.getHatred(brotherIds[row]);
                        TipDialog.drawShadowText(TextRes.get(1079, "di_仇恨值", (String[][]) null) + hate,
                                x + 5, rowTop + lineHeight, 3328089, 0, 0);
                    } else {
                        // Single-line rows are centred vertically. For example, rowHeight 30 and
                        // lineHeight 16 put the text 7 pixels below the row top.
                        TipDialog.drawShadowText(name, x + 5,
                                rowTop + (rowHeight - lineHeight) / 2,
                                8321219, 0, 0);
                        TipDialog.drawShadowText(label, GraphicsFacade.stringWidth(name) + (x + 15) - 5,
                                rowTop + (rowHeight - lineHeight) / 2, 3381657, 0, 0);
                    }

                    if (selected != 0) {
                        // The selection frame overhangs the row by 2 pixels on each side and by 3
                        // pixels above and below.
                        rowTop -= 3;
                        TipDialog.drawPanel9(3, x - 2, rowTop, w + 4, rowHeight + 6);
                    }
                }
            }

            // Restores the saved clip so later drawing is not cut to the list area.
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
            UiState.flushBuffer();
        } else {
            TipDialog.drawPanel9(5, x, y, w, h);
            TipDialog.drawShadowText(friendRequested ?
                    TextRes.get(219, "di_请求中", (String[][]) null) :
                    TextRes.get(5, "di_列表为空", (String[][]) null),
                    x + 5, y + 10, 8321219, 0, 0);
        }
    }

    /**
     * In mode 0 this passes the menu's result through, and confirming a kick returns 0. Every
     * other sub-mode returns -1.
     */
    static int processKingAction() {
        int result = 0;

        // A pending flag of -1 is cleared and 0 is returned, the same value that closes the
        // screen.
        if (getPendingFlag() == -1) {
            clearPendingFlag();
        } else if (cityListMode == 0) {
            result = handleKingInfoMenu();
        } else {
            if (cityListMode == 1) {
                updateCityList();
            } else if (cityListMode == 2) {
                if (CityMenu.updateCityMode() == 0) {
                    cityListMode = 1;
                }
            } else if (cityListMode == 3) {
                int choice = FiefPanel.handleItemListInput();
                if (choice == 0) {
                    cityListMode = 0;
                    showKingInfoPanel(kingPanelMode);
                } else if (choice == 1) {
                    cityListMode = 4;
                    // MemberList.selected indexes every parallel array, so all of them must have
                    // the same length.
                    CityMenu.setCityBasics(nameList[FiefPanel.cityIndex], genderList[FiefPanel.cityIndex],
                            contributions[FiefPanel.cityIndex], prestiges[FiefPanel.cityIndex], kingdomNameB,
                            kingRankName, titleNames[FiefPanel.cityIndex], kingdomNameA, flagP, npcFlag,
                            idList[FiefPanel.cityIndex], levelList[FiefPanel.cityIndex], dataFlagB);
                }
            } else if (cityListMode == 4) {
                if (CityMenu.updateComfiefAction() == 0) {
                    cityListMode = 3;
                }
            } else if (cityListMode == 11) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1083, "di_联网收徒邀请", (String[][]) null));
                    sendMentorAction(kingId, kingName2, 2);
                    cityListMode = 0;
                }
            } else if (cityListMode == 5) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1084, "di_联网结拜邀请", (String[][]) null));
                    sendBrotherAction(kingId, kingName2, 0);
                    cityListMode = 0;
                }
            } else if (cityListMode == 14) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1085, "di_联网拜师请求", (String[][]) null));
                    sendMentorAction(kingId, kingName2, 0);
                    cityListMode = 0;
                }
            } else if (cityListMode == 13) {
                int choice = TipDialog.pollTimeout();
                if (choice == 1) {
                    cityListMode = 0;
                } else if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1086, "di_联网邀请入国", (String[][]) null));
                    sendCountryInvite(kingId, kingName2, 1);
                    cityListMode = 0;
                }
            } else if (cityListMode == 7) {
                if (TipDialog.pollTimeout() == 1) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 10) {
                int choice = pollMailInput();
                if (choice == 0) {
                    cityListMode = 0;
                    showKingInfoPanel(kingPanelMode);
                } else if (choice == 1) {
                    // Mail is sent only when both chatInputText and mailBody are non-empty. The
                    // info panel reopens whatever the outcome.
                    if (chatInputText.equals("")) {
                        TipDialog.showConfirm(TextRes.get(1065, "di_提示邮标为空", (String[][]) null));
                    } else if (mailBody.equals("")) {
                        TipDialog.showConfirm(TextRes.get(1066, "di_提示邮容为空", (String[][]) null));
                    } else {
                        GameMenuScreen.sendMailMessage(0, chatLastText, chatInputText, mailBody);
                    }
                    cityListMode = 0;
                    showKingInfoPanel(kingPanelMode);
                }
            } else if (cityListMode == 9) {
                int action = handleChatInput();
                if (action == 0) {
                    cityListMode = 0;
                    showKingInfoPanel(kingPanelMode);
                } else if (action == 1) {
                    // The boolean returned by ChatPanel.trySend picks the success or failure message.
                    if (ChatPanel.trySend(ChatPanel.indexOfChannel(8), -1L,
                            broadcastTitle, broadcastBody)) {
                        TipDialog.showConfirm(TextRes.get(1087, "di_提示发送成功", (String[][]) null));
                    } else {
                        TipDialog.showConfirm(TextRes.get(1088, "di_提示发送失败", (String[][]) null));
                    }
                    cityListMode = 0;
                    showKingInfoPanel(kingPanelMode);
                }
            } else if (cityListMode == 15) {
                int choice = TipDialog.pollTimeout();
                if (choice == 0) {
                    TipDialog.showWaiting(TextRes.get(1089, "di_联网踢出师门", (String[][]) null));
                    sendMentorAction(kingId, kingName2, 7);
                    // leaves the king info screen while the kick request is pending
                    return result;
                }
                if (choice == 1) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 16) {
                // Because of short-circuit evaluation, update is not called while requestState is
                // -1.
                if (CountryPanel.panelState == -1 || CountryPanel.updateAssignInfo() == 0) {
                    cityListMode = 0;
                }
            } else if (cityListMode == 17) {
                if (AchievementScreen.updateState() == 0) {
                    cityListMode = 0;
                    // Repaints a translucent overlay across the whole screen once the achievements
                    // view closes.
                    UiState.fillRectangle(1714690, 80, 0, 0,
                            screenWidth, screenHeight);
                }
            } else if (cityListMode == 18) {
                if (AchievementScreen.updateState() == 0) {
                    cityListMode = 0;
                    UiState.fillRectangle(1714690, 80, 0, 0,
                            screenWidth, screenHeight);
                }
            }

            result = -1;
        }
        return result;
    }

    static void renderKingState() {
        if (cityListMode == 0) {
            drawCityList();
        } else if (cityListMode == 1) {
            drawKingInfo();
        } else if (cityListMode == 2) {
            CityMenu.drawCityMode();
        } else if (cityListMode == 3) {
            FiefPanel.drawItemList2();
        } else if (cityListMode == 4) {
            CityMenu.drawComfiefAction();
        } else if (cityListMode == 11) {
            // Dialog modes draw the city list behind the dialog. Mode 15 also dims the screen
            // first.
            drawCityList();
            TipDialog.drawTipBox();
        } else if (cityListMode == 5) {
            drawCityList();
            TipDialog.drawTipBox();
        } else if (cityListMode == 14) {
            drawCityList();
            TipDialog.drawTipBox();
        } else if (cityListMode == 13) {
            drawCityList();
            TipDialog.drawTipBox();
        } else if (cityListMode == 7) {
            drawCityList();
            TipDialog.drawTipBox();
        } else if (cityListMode == 10) {
            drawMailScreen();
        } else if (cityListMode == 9) {
            drawChatWindow();
        } else if (cityListMode == 15) {
            drawCityList();
            UiState.fillRectangle(1714690, 80, 0, 0,
                    screenWidth, screenHeight);
            TipDialog.drawTipBox();
        } else if (cityListMode == 16) {
            CountryPanel.drawAssignInfo();
        } else if (cityListMode == 17) {
            AchievementScreen.drawMain();
        } else if (cityListMode == 18) {
            AchievementScreen.drawMain();
        }
    }

    static int handleKingInfoMenu() {
        // Order matters: buttons are matched by index below, so reordering this array breaks
        // dispatch.
        String[] ss = {
                "kinginfo_AchieveCheck",
                "kinginfo_AchiNameCheck",
                "kinginfo_citycheck",
                "kinginfo_fiefcheck",
                "kinginfo_rescheck",
                "kinginfo_siliao",
                "kinginfo_baishi",
                "kinginfo_shoutu",
                "kinginfo_jiebai",
                "kinginfo_befriend",
                "kinginfo_sendmail",
                "kinginfo_return",
                "kinginfo_agree",
                "king_rejust",
                "king_kick",
                "king_resource"
        };

        // Jumps focus to the last button in the group.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("kinginfo", MenuManager.findFreeLine("kinginfo") - 1);
            ViewBridge.resetInput();
        }

        byte oldCursor = MenuManager.getCursor("kinginfo");
        String cmd = MenuManager.pollLine("kinginfo", 3);

        // Strips the trailing "2" to get the button name.
        if (cmd.endsWith("2")) {
            String name = cmd.substring(0, cmd.length() - 1);
            if (name.equals(ss[0])) {
                if (hideLevel == -100) {
                    TipDialog.showConfirm(TextRes.get(1090, "di_提示隐藏成就", (String[][]) null));
                } else {
                    cityListMode = 17;
                    AchievementScreen.setSource(1);
                    AchievementScreen.enterMode(0);
                }
            } else if (name.equals(ss[1])) {
                if (hideLevel == -100) {
                    TipDialog.showConfirm(TextRes.get(1090, "di_提示隐藏成就", (String[][]) null));
                } else {
                    cityListMode = 18;
                    AchievementScreen.setSource(1);
                    AchievementScreen.enterMode(1);
                }
            } else if (name.equals(ss[2])) {
                requestCityList(kingId, null, 1);
                TipDialog.showWaiting(TextRes.get(850, "di_联网城池列表", (String[][]) null));
            } else if (name.equals(ss[3])) {
                sendRoleFiefList(kingId, kingName2);
                TipDialog.showWaiting(TextRes.get(189, "di_联网封地列表", (String[][]) null));
            } else if (!name.equals(ss[4])) {
                // These three buttons reset the group and hand 0, 1 or 2 to the caller.
                if (name.equals(ss[11])) {
                    MenuManager.removeList("kinginfo", true);
                    return 0;
                }
                if (name.equals(ss[12])) {
                    MenuManager.removeList("kinginfo", true);
                    return 1;
                }
                if (name.equals(ss[13])) {
                    MenuManager.removeList("kinginfo", true);
                    return 2;
                }
                // The remaining actions apply only when npcFlag is 0. Otherwise an NPC prompt
                // shows.
                if (npcFlag == 0) {
                    if (name.equals(ss[5])) {
                        startSiliao(kingName2);
                        cityListMode = 9;
                    } else if (name.equals(ss[6])) {
                        // Resolves to 14, the mode whose dialog, on confirm, sends the mentor
                        // request with action 0. Changing CMD_CITY_RETURN moves this button to a
                        // different handler.
                        cityListMode = CMD_CITY_RETURN + 1;
                        TipDialog.showPrompt(TextRes.get(1091, "re_提示拜师对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[7])) {
                        // Resolves to 11, the mode whose dialog, on confirm, sends the mentor
                        // request with action 2.
                        cityListMode = CMD_CITY_UP + 1;
                        TipDialog.showPrompt(TextRes.get(1092, "re_提示收徒对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[8])) {
                        cityListMode = 5;
                        TipDialog.showPrompt(TextRes.get(1093, "re_提示结拜对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[9])) {
                        TipDialog.showWaiting(TextRes.get(1094, "di_联网加为好友", (String[][]) null));
                        sendActRoleRelation(kingId, kingName2, 0, 0);
                    } else if (name.equals(ss[10])) {
                        // Resolves to 10, the mode that polls the mail editor opened on the next
                        // line.
                        cityListMode = CMD_CITY_RETURN - 3;
                        openMailEditor(kingName2);
                    } else if (name.equals(ss[14])) {
                        cityListMode = 15;
                        TipDialog.showPrompt(TextRes.get(1095, "re_提示逐出对象",
                                new String[][]{{"君主名", kingName2}}), 0);
                    } else if (name.equals(ss[15])) {
                        // countryCode must be non-null here. A target whose country differs from
                        // the player's gets a prompt instead of the grant screen.
                        if (!countryCode.equals(GameData.getDescription())) {
                            TipDialog.showConfirm(TextRes.get(1096, "di_提示发放资源", (String[][]) null));
                            return -1;
                        }
                        // only the king, the chancellor or the grand commander may hand out resources
                        String duty = GameData.lookupSlotName(Role.getCountryDuty());
                        if (duty.equals(TextRes.get(330, "di_国王", (String[][]) null)) ||
                                duty.equals(TextRes.get(381, "di_丞相", (String[][]) null)) ||
                                duty.equals(TextRes.get(382, "di_大都督", (String[][]) null))) {
                            cityListMode = 16;
                            CountryPanel.panelState = -1;
                            CountryPanel.initDonateMenu(
                                    TextRes.get(219, "di_请求中", (String[][]) null),
                                    new short[]{5981, 5982, 2547},
                                    new String[]{"分配铜钱", "分配粮食", "返回"});
                            TipDialog.showWaiting(TextRes.get(353, "di_联网分配信息", (String[][]) null));
                            CountryPanel.requestAssignTip(kingName2);
                        } else {
                            // Players without one of the three duties get a blocking dialog
                            // instead.
                            TipDialog.setTipOpen(true);
                            TipDialog.showPrompt(TextRes.get(383, "di_提示多多努力", (String[][]) null), 1);
                        }
                    }
                } else {
                    TipDialog.showConfirm(TextRes.get(1097, "di_提示NPC", (String[][]) null));
                }
            }
        }

        GaugeRegistry.handleInput("kinginfo", MODE_ALT - 1);
        byte newCursor = MenuManager.getCursor("kinginfo");
        // When focus changes, the first button scrolls to the top. Any other button scrolls to the
        // bottom when index 7 exceeds index 3. For example, 200 and 150 give an offset of 50.
        if (oldCursor != newCursor) {
            if (newCursor == 0) {
                GaugeRegistry.getValues("kinginfo")[5] = 0;
            } else {
                int delta = GaugeRegistry.getValues("kinginfo")[7] - GaugeRegistry.getValues("kinginfo")[3];
                if (delta > 0) {
                    GaugeRegistry.getValues("kinginfo")[5] = (short) delta;
                }
            }
        }

        // The first four buttons stack one buttonHeight apart at the right edge of the panel,
        // starting five text lines below the content top and shifted up by the scroll offset. For
        // example, contentY 40, lineHeight 16 and offset 0 place them at 130, then 130 plus
        // buttonHeight, and so on.
        int baseY = TipDialog.layoutCenterY + 10 + lineHeight * 5;
        // Holds the scroll offset written above.
        short barHeight = GaugeRegistry.getValues("kinginfo")[5];

        MenuManager.setLinePosition("kinginfo", ss[0],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[1],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, buttonHeight + baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[2],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, buttonHeight * 2 + baseY - barHeight);
        MenuManager.setLinePosition("kinginfo", ss[3],
                TipDialog.layoutX + panelWidth - buttonWidth - 5, baseY + buttonHeight * 3 - barHeight);

        return -1;
    }

}
