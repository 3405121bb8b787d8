package unnamed;

import valneRen.data.Role;

/**
 * 君主信息与师门管理界面
 */
public class AllianceScreen {
    /**
     * Current step of the screen. runStateMachine and drawState both branch on it, so a new value
     * needs a case in each.
     */
    static byte action;
    static final byte OPT_NONE = 0;
    static final byte OPT_SECOND = 2;
    static final byte OPT_SIX = 6;
    static final byte OPT_EIGHT = 8;
    static final byte OPT_NINE = 9;
    static final byte OPT_NINETEEN = 19;
    static final byte OPT_TWENTY = 20;

    /**
     * Step to return to after a nested step (role lookup, delete confirm) ends. 0 returns to the
     * list, and -1 makes the caller get 0 without a step change.
     */
    static byte pendingAction;
    static int frameCounter;

    static byte phase;
    static byte applyState;

    static short[] chooseMasterRect;

    static final byte MODE_ALT = 3;
    public static byte brotherSlot;
    static boolean deleteInProgress;
    static boolean cancelFlag;

    static int cityListMode;
    static final byte OPT_SIX_ALT = 6;
    static final byte OPT_EIGHT_ALT = 8;
    static final byte CMD_CITY_DOWN = 11;
    static boolean applyLoading;
    static byte activeTab;
    static byte kingPanelMode;
    static short kingButtonStyle;
    static byte pageIndex;
    static long[][] applyIds;

    static byte armyRank;
    static byte dataFlagB;
    static long fiefCount;
    static short replyShortD;
    static short hideLevel;
    static short replyShortF;
    static byte cityIndexCurrent;
    static byte cityIndexMax;

    static long[] cityIds;
    static byte[] cityTypes;
    static String[] cityNames;
    static short[] cityAttackA;
    static short[] cityDefenseA;

    static byte[] cityBytesA;
    static byte[] cityBytesB;
    static byte[] cityBytesC;
    static int[] cityIntsA;
    static int[] cityIntsB;
    static int[] cityIntsC;
    static int[] cityIntsD;
    static int[] cityIntsE;
    static int[] cityIntsF;
    static short[] cityShortsA;
    static short[] cityShortsB;
    static String[] cityStrings;
    static byte[] cityBytesD;
    static String kingName2;
    static long kingId;

    static byte npcFlag;
    static byte flagStatus;
    static byte flagP;
    static String countryCode;
    static String kingRankName;
    static long friendCount;
    static int countT;
    static String officeName;
    static String armyName;
    static byte armyRole;
    static long contribution;
    static short cityCountA;
    static byte cityCountB;

    static String[] cityLabelsA;
    static String[] cityLabelsB;
    static byte currentState;
    static final byte OPT_ZERO_ALT = 0;
    static final byte OPT_TWO_ALT = 2;
    static final byte OPT_SIX_P = 6;

    static short[] bounds;
    static byte clanState;
    static boolean active;
    static String currentCommand;

    /**
     * These finals are read once at class load, so later changes to screen size or font are not
     * picked up here.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * Icon button widths are fixed at class load from itemPad, with 40 or 60 pixels of content
     * width.
     */
    static int buttonWidth = itemPad * 2 + 40;
    static int buttonWidthLarge = itemPad * 2 + 60;
    /**
     * One pair of icon ids per tab of the shimen panel, in tab order.
     */
    static final short[][] buttonIconIds = new short[][]{{3096, 3095}, {3100, 3099}};
    /**
     * Both texts start empty rather than null, because the mail step calls equals on them.
     */
    static String mailBody = "";

    static String chatInputText = "";

    /**
     * 君主信息界面布局
     */
    static void initKingInfo(int mode) {
        kingPanelMode = (byte) mode;
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 20 - buttonHeight * 2;
        kingButtonStyle = 4;
        // buttonKeys, iconIds and labels are parallel arrays of 16. Buttons are referred to below
        // by their index, so all three must be edited together.
        String[] buttonKeys = {"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck",
                "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai","kinginfo_befriend",
                "kinginfo_sendmail", "kinginfo_return","kinginfo_agree","king_rejust","king_kick","king_resource"};
        short[] iconIds = {2545, 2545, 2545, 2545, 2545, 2842, 2830, 2615, 2606,3298,3307,2547,3130,3118,3271,3251};
        String[] labels = {"", "", "", "", "", "私聊", "拜师", "", "","","","","同意","拒绝","剔除","发资"};
        MenuManager.removeList("kinginfo", true);

        for (int idx = 0; idx < buttonKeys.length; ++idx) {
            TextItemStore.addIconItem(buttonKeys[idx], 8, iconIds[idx], iconIds[idx], labels[idx], buttonWidth);
        }

        // Lines are positioned only when addList returns 0.
        if (MenuManager.addList("kinginfo") == 0) {
            int left;
            int top;
            int gap;
            if (kingPanelMode == 0) {
                MenuManager.addPositionedLine("kinginfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 2);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[3], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 3);
                left = TipDialog.layoutX + 5;
                top = TipDialog.layoutY + TipDialog.layoutHeight - 10 - buttonHeight * 2;
                // Four buttons share one row with a 5-pixel margin on each side and three gaps.
                // For example, a layoutWidth of 250 and a buttonWidth of 50 give (250 - 200 - 10)
                // / 3 = 13, rounded down.
                gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[5], left, top);
                // The middle slots depend on GameDataTable state. In states 2 and -1 both the
                // master and apprentice buttons show. In state 0 one centred button shows: kick
                // when checkRole(kingName2) is 0, otherwise apprentice. In state 1 there is none.
                if (GameDataTable.getState() != 2 && GameDataTable.getState() != -1) {
                    if (GameDataTable.getState() == 0) {
                        if (GameDataTable.checkRole(kingName2) == 0) {
                            MenuManager.addPositionedLine("kinginfo", buttonKeys[14], (screenWidth - buttonWidth) / 2, top);
                        } else {
                            MenuManager.addPositionedLine("kinginfo", buttonKeys[7], (screenWidth - buttonWidth) / 2, top);
                        }
                    } else if (GameDataTable.getState() == 1) {
                    }
                } else {
                    MenuManager.addPositionedLine("kinginfo", buttonKeys[6], left + gap + buttonWidth, top);
                    MenuManager.addPositionedLine("kinginfo", buttonKeys[7], (buttonWidth + gap) * 2 + left, top);
                }

                MenuManager.addPositionedLine("kinginfo", buttonKeys[8], (gap + buttonWidth) * 3 + left, top);
                top += buttonHeight + 5;
                gap = (TipDialog.layoutWidth - buttonWidth * 4 - 10) / 3;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[9], left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[10], left + gap + buttonWidth, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[15], (buttonWidth + gap) * 2 + left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[11], left + (gap + buttonWidth) * 3, top);
                // deleteInProgress and cancelFlag are one-shot: each sets the cursor on the first
                // layout after it is raised and is then cleared.
                if (deleteInProgress) {
                    if (GameDataTable.getState() == 1) {
                        MenuManager.setCursor("kinginfo", 6);
                    } else {
                        if (GameDataTable.getState() == 0) {
                            MenuManager.setCursor("kinginfo", 7);
                        } else {
                            MenuManager.setCursor("kinginfo", 8);
                        }
                    }

                    deleteInProgress = false;
                }

                if (cancelFlag) {
                    MenuManager.setCursor("kinginfo", 7);
                    cancelFlag = false;
                }
            } else if (kingPanelMode == 1) {
                MenuManager.addPositionedLine("kinginfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 2);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[3], TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutCenterY + 10 + lineHeight * 5 + buttonHeight * 3);
                left = TipDialog.layoutX + 5;
                top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
                // Mode 1 lays out three buttons (agree, reject, return) in one row, with two gaps.
                gap = (TipDialog.layoutWidth - buttonWidth * 3 - 10) / 2;
                MenuManager.addPositionedLine("kinginfo", buttonKeys[12], left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[13], buttonWidth + gap + left, top);
                MenuManager.addPositionedLine("kinginfo", buttonKeys[11], left + (gap + buttonWidth) * 2, top);
            }
        }

        // The old gauge is removed first so this registration replaces it. The range fits 14 text
        // lines plus 10 pixels.
        GaugeRegistry.remove("kinginfo");
        GaugeRegistry.register("kinginfo", new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5), (short) TipDialog.layoutWidth, (short) panelHeight});
        GaugeRegistry.setRange("kinginfo", TipDialog.layoutWidth, lineHeight * 14 + 10);
    }

    /**
     * 解析申请处理结果
     */
    public static void onApplyResult(String key) {
        // Reads must stay in this order: result, type, message. Type 1 reloads both GameDataTable
        // and the role table, 2 only GameDataTable, 3 only the role table, and 0 loads nothing.
        byte result = DataReader.readByte(key);
        byte type = DataReader.readByte(key);
        String message = DataReader.readString(key);
        if (type == 1) {
            GameDataTable.loadData(key);
            allocCacheA();
            loadRoleTable(2, key);
        } else if (type == 2) {
            GameDataTable.loadData(key);
        } else if (type == 3) {
            allocCacheA();
            loadRoleTable(2, key);
        }

        // The request list is fetched again on every reply, whatever the result, so the panel
        // reflects the server's new state.
        requestClanReqList(2);
        applyLoading = true;
        // A successful type-0 reply still shows a waiting prompt; other successful types just
        // close the tip. On failure the server's own message is shown.
        if (result == 0) {
            if (type == 0) {
                TipDialog.showConfirm(TextRes.get(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", (String[][]) null));
            } else {
                TipDialog.setTipOpen(false);
            }
        } else {
            TipDialog.showConfirm(message);
        }
    }


    /**
     * 逻辑刷新主控
     */
    static int runStateMachine() {
        if (action == 0) {
            int menuResult = pollManaMenu();
            if (menuResult == 0) {
                return 0;
            }

            if (menuResult == 1) {
                // Reset so that cancelling the delete prompt, or closing the looked-up role,
                // returns to the list.
                pendingAction = 0;
                // Delete-all is offered only when the current tab has entries; applyIds[activeTab]
                // must already be filled.
                if (applyIds[activeTab].length > 0) {
                    TipDialog.showPrompt(TextRes.get(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", (String[][]) null), 0);
                    action = 4;
                } else {
                    TipDialog.showConfirm(TextRes.get(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", (String[][]) null));
                }
            } else if (menuResult == 2) {
                int selected = ListWidget.getSelected("broMana");
                pendingAction = 0;
                action = 2;
                // The selected index is used directly into applyIds, so the list widget and
                // applyIds[activeTab] must stay in the same order.
                sendRoleInfoRequest(applyIds[activeTab][selected], null);
                TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                setStateCode(1);
            }
        } else if (action == 4) {
            int answer = TipDialog.pollTimeout();
            if (answer == 0) {
                // Command 20 clears the tab 0 list and 21 the tab 1 list; other tab values send
                // nothing, but the waiting prompt still shows.
                if (activeTab == 0) {
                    sendActClanCtrl(-1L, null, 20);
                } else if (activeTab == 1) {
                    sendActClanCtrl(-1L, null, 21);
                }

                TipDialog.showWaiting(TextRes.get(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", (String[][]) null));
                // With pendingAction 0 or -1 the step stays 4 and 0 is returned.
                if (pendingAction == 0 || pendingAction == -1) {
                    return 0;
                }

                action = pendingAction;
            } else if (answer == 1) {
                action = pendingAction;
            }
        } else {
            int result;
            if (action == 2) {
                result = getPendingFlag();
                if (result == 0) {
                    return 0;
                }

                if (result == -1) {
                    clearPendingFlag();
                } else if (result == 1) {
                    // processKingAction result 0 means the role panel was closed, so control
                    // returns to the step that opened it. 1 is agree and 2 is reject on the
                    // selected request.
                    result = processKingAction();
                    if (result == 0) {
                        if (pendingAction == 0) {
                            action = 0;
                            showManaPanel(activeTab);
                        } else if (pendingAction == 6) {
                            action = 6;
                            initChooseMaster();
                        } else if (pendingAction == 8) {
                            action = 8;
                            openChooseMember();
                        }else if (pendingAction == 17) {
                            action = 17;
                            openShimenPanel();
                            setShimenMana(1);
                        } else if (pendingAction == -1) {
                            return 0;
                        }
                    } else {
                        //同意申请
                        if (result == 1) {
                            int selected = ListWidget.getSelected("broMana");
                            if (activeTab == 0) {
                                // Agree sends command 1 on tab 0 and 3 on tab 1. The step is left
                                // unchanged until the server replies.
                                sendActClanCtrl(applyIds[activeTab][selected], null, 1);
                                TipDialog.showWaiting(TextRes.get(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", (String[][]) null));
                            } else if (activeTab == 1) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 3);
                                TipDialog.showWaiting(TextRes.get(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", (String[][]) null));
                            }

                            return 0;
                        }

                        if (result == 2) {
                            int selected = ListWidget.getSelected("broMana");
                            if (activeTab == 0) {
                                // Reject sends 5 on tab 0 and 6 on tab 1, and unlike agree it
                                // returns to the list at once.
                                sendActClanCtrl(applyIds[activeTab][selected], null, 5);
                                TipDialog.showWaiting(TextRes.get(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", (String[][]) null));
                            } else if (activeTab == 1) {
                                sendActClanCtrl(applyIds[activeTab][selected], null, 6);
                                TipDialog.showWaiting(TextRes.get(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", (String[][]) null));
                            }

                            action = 0;
                            showManaPanel(activeTab);
                        }
                    }
                }
            } else {

                if (action == 6) {
                    return tickChooseMaster();
                }

                // frameCounter tells which picker started the search: 0 returns to choose-master
                // (6), 1 to choose-member (8).
                if (action == 9) {
                    result = getPendingFlag();
                    if (result == 0) {
                        result = updateFindKing();
                        if (result == 0) {
                            action = pendingAction;
                        } else if (result == 1) {
                            // An empty name or the player's own name is refused locally before any
                            // request is sent.
                            if (getKingName().equals("")) {
                                TipDialog.showConfirm(TextRes.get(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
                                if (frameCounter == 0) {
                                    action = 6;
                                } else if (frameCounter == 1) {
                                    action = 8;
                                }
                            } else if (getKingName().equals(Role.getName())) {
                                if (frameCounter == 0) {
                                    TipDialog.showConfirm(TextRes.get(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", (String[][]) null));
                                    action = 6;
                                } else if (frameCounter == 1) {
                                    TipDialog.showConfirm(TextRes.get(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", (String[][]) null));
                                    action = 8;
                                }
                            } else {
                                sendRoleInfoRequest(-1L, getKingName());
                                TipDialog.showWaiting(TextRes.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                                setStateCode(0);
                            }
                        }
                    } else if (result == -1) {
                        clearPendingFlag();
                    } else if (result == 1) {
                        action = 2;
                    }
                } else if (action == 8) {
                    return tickChooseMember();
                } else if (action == 10) {
                    result = TipDialog.pollTimeout();
                    if (result == 0) {
                        // Leaving and dismissing (step 19) both send command 4 with the player's
                        // own name; only the waiting text differs.
                        sendActClanCtrl(-1L, Role.getName(), 4);
                        TipDialog.showWaiting(TextRes.get(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", (String[][]) null));
                        return 0;
                    }

                    if (result == 1) {
                        return 0;
                    }
                    //对应发送邮件主界面
                } else if (action == 11) {
                    result = pollMailInput();
                    if (result == 0) {
                        return 0;
                    }

                    if (result == 1) {
                        // The subject is checked before the body. Either check failing resets
                        // currentState to 0 so the input is shown again.
                        if (chatInputText.equals("")) {
                            TipDialog.showConfirm(TextRes.get(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
                            currentState = 0;
                        } else {
                            if (!mailBody.equals("")) {
                                GameMenuScreen.sendMailMessage(2, "", chatInputText, mailBody);
                                return 0;
                            }

                            TipDialog.showConfirm(TextRes.get(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
                            currentState = 0;
                        }
                    }
                } else if (action == 13) {
                    result = TipDialog.pollTimeout();
                    // Dismissal needs two confirmations: this one opens the second prompt in step
                    // 19, which sends the command.
                    if (result == 0) {
                        action = 19;
                        TipDialog.showPrompt(TextRes.get(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
                    } else if (result == 1) {
                        return 0;
                    }
                } else if (action == 15) {
                    int phaseResult = pollPhase();
                    if (phaseResult == 0) {
                        return 0;
                    }
                } else {
                    if (action == 17) {
                        return tickTab();
                    }

                    if (action == 18) {

                        return AchievementTaskScreen.getState();
                    }

                    if (action == 19) {
                        result = TipDialog.pollTimeout();
                        if (result == 0) {
                            sendActClanCtrl(-1L, Role.getName(), 4);
                            TipDialog.showWaiting(TextRes.get(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", (String[][]) null));
                            return 0;
                        }

                        if (result == 1) {
                            return 0;
                        }
                    } else {
                        if (action == 20) {
                            return UiState.pollConfirmInput();
                        }


                    }

                }
            }
        }
        // -1 is returned when the step did not end here this tick.
        return -1;
    }

    /**
     * 向服务器请求社交信息
     */
    public static void requestSocialInfo(int type) {
        DataReader.begin("reqSocialInfo");
        DataReader.writeByte("reqSocialInfo", (byte) type);
        // The bytes are taken before endPacket closes the buffer. The type is narrowed to a byte,
        // so values above 127 wrap.
        byte[] data = DataReader.toBytes("reqSocialInfo");
        DataReader.release("reqSocialInfo");
        // Packet id 6144 carries the social info request; 6146 below carries the request list.
        ds.add((short) 6144, data);
    }

    /**
     * 解析君主信息
     */
    public static void applyPlayerInfo(String key) {
        // The fields below are read strictly in packet order, so adding or moving one shifts all
        // that follow. A leading byte of 0 means the lookup succeeded.
        if (DataReader.readByte(key) == 0) {
            npcFlag = DataReader.readByte(key);
            kingId = DataReader.readLong(key);
            kingName2 = DataReader.readString(key);
            replyShortD = DataReader.readShort(key);
            flagStatus = DataReader.readByte(key);
            flagP = DataReader.readByte(key);
            countryCode = DataReader.readString(key);
            kingRankName = DataReader.readString(key);
            friendCount = DataReader.readLong(key);
            countT = DataReader.readInt(key);
            officeName = DataReader.readString(key);
            armyName = DataReader.readString(key);
            armyRole = DataReader.readByte(key);
            contribution = DataReader.readLong(key);
            fiefCount = DataReader.readLong(key);
            cityCountA = DataReader.readShort(key);
            cityCountB = DataReader.readByte(key);
            armyRank = DataReader.readByte(key);
            dataFlagB = DataReader.readByte(key);
            hideLevel = DataReader.readShort(key);
            replyShortF = DataReader.readShort(key);
            // A lookup started from the chat panel (subState 21 in these game states) goes back to
            // chat rather than opening the info panel. An NPC target cancels the chat and clears
            // kingId to -1.
            if ((GameFlow.currentState == 6 || GameFlow.currentState == 9 || GameFlow.currentState == 13 || GameFlow.currentState == 14)
                    && ChatPanel.subState == 21) {
                if (npcFlag == 0) {
                    ChatPanel.setCityTarget();
                    TipDialog.setTipOpen(false);
                } else {
                    ChatPanel.mode = 0;
                    ChatPanel.subTarget = 0;
                    TipDialog.setTipOpen(false);
                    setActive(false);
                    kingId = -1L;
                    TipDialog.showConfirm(TextRes.get(1126, "di_\u63d0\u793a\u79c1\u804aNPC", (String[][]) null));
                }
            } else {
                resetPage(kingPanelMode);
                TipDialog.setTipOpen(false);
                setActive(true);
            }
        } else {
            // On failure only these game states reset the chat target; the not-found prompt is
            // shown in every state.
            if ((GameFlow.currentState == 6 || GameFlow.currentState == 12 || GameFlow.currentState == 13) && ChatPanel.subState == 21) {
                ChatPanel.mode = 0;
                ChatPanel.subTarget = 0;
            }

            TipDialog.setTipOpen(false);
            setActive(false);
            kingId = -1L;
            TipDialog.showConfirm(TextRes.get(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
        }

    }

    /**
     * 按当前状态绘制界面
     */
    static void drawState() {
        if (action == 0) {
            drawManaList();
        } else {

            if (action == 4) {

                TipDialog.drawTipBox();
            } else if (action == 2) {
                // The role panel is drawn only after the lookup reply has arrived (flag 1),
                // matching step 2 in runStateMachine.
                if (getPendingFlag() == 1) {
                    renderKingState();
                }

            } else if (action == 6) {
                drawChooseMaster();
            } else if (action == 9) {
                drawFindKing();
            } else if (action == 8) {
                drawChooseMember();
            } else if (action == 10) {
                TipDialog.drawTipBox();
            } else if (action == 11) {
                drawMailScreen();
            } else if (action == 13) {
                TipDialog.drawTipBox();
            } else if (action == 15) {
                drawPhase();
            } else if (action == 17) {
                showTab();
            } else if (action == 18) {

                AchievementTaskScreen.refreshFrame();

            } else if (action == 19) {
                TipDialog.drawTipBox();
            } else if (action == 20) {

                UiState.drawPrompt();
            }
        }
    }

    /**
     * @param index 页码
     */
    public static void setPageIndex(int index) {
        // Narrowed to a byte, so page numbers above 127 wrap to negative.
        pageIndex = (byte) index;
    }


    /**
     * 解析列表数据
     */
    public static void applyClanList(String key) {
        byte count;
        // The first status byte picks the branch. On 0, a second byte of 0 loads RecordTable.
        // Otherwise a second byte of 0 carries the city list, and any other value shows the
        // not-found prompt.
        if (DataReader.readByte(key) == 0) {
            if (DataReader.readByte(key) == 0) {
                RecordTable.load(key);
            }
        } else if (DataReader.readByte(key) == 0) {
            cityIndexMax = DataReader.readByte(key);
            cityIndexCurrent = DataReader.readByte(key);
            count = DataReader.readByte(key);
            // count is a signed byte, so one list holds at most 127 entries, and a negative count
            // makes these array allocations throw NegativeArraySizeException. All twenty arrays
            // share this length and are indexed together by entry.
            cityIds = new long[count];
            cityTypes = new byte[count];
            cityNames = new String[count];
            cityAttackA = new short[count];
            cityDefenseA = new short[count];
            cityBytesA = new byte[count];
            cityBytesB = new byte[count];
            cityBytesC = new byte[count];
            cityIntsA = new int[count];
            cityIntsB = new int[count];
            cityIntsC = new int[count];
            cityIntsD = new int[count];
            cityIntsE = new int[count];
            cityIntsF = new int[count];
            cityShortsA = new short[count];
            cityShortsB = new short[count];
            cityStrings = new String[count];
            cityBytesD = new byte[count];
            cityLabelsA = new String[count];
            cityLabelsB = new String[count];

            // Each entry's fields are read in this fixed order; the order must match the packet
            // exactly, or every later field and entry is misread.
            for (int idx = 0; idx < count; ++idx) {
                cityIds[idx] = DataReader.readLong(key);
                cityTypes[idx] = DataReader.readByte(key);
                cityNames[idx] = DataReader.readString(key);
                cityAttackA[idx] = DataReader.readShort(key);
                cityDefenseA[idx] = DataReader.readShort(key);
                cityBytesA[idx] = DataReader.readByte(key);
                cityBytesB[idx] = DataReader.readByte(key);
                cityBytesC[idx] = DataReader.readByte(key);
                cityIntsA[idx] = DataReader.readInt(key);
                cityIntsB[idx] = DataReader.readInt(key);
                cityIntsC[idx] = DataReader.readInt(key);
                cityIntsD[idx] = DataReader.readInt(key);
                cityIntsE[idx] = DataReader.readInt(key);
                cityIntsF[idx] = DataReader.readInt(key);
                cityShortsA[idx] = DataReader.readShort(key);
                cityShortsB[idx] = DataReader.readShort(key);
                cityStrings[idx] = DataReader.readString(key);
                cityBytesD[idx] = DataReader.readByte(key);
                cityLabelsA[idx] = DataReader.readString(key);
                cityLabelsB[idx] = DataReader.readString(key);
            }

            TipDialog.setTipOpen(false);
            cityListMode = 1;
            initCityList();
        } else {
            TipDialog.showConfirm(TextRes.get(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
        }

    }

    static void openShimenPanel() {
        String[] buttonKeys = {"shimenMana_rejust", "shimenMana_return"};
        int titleHeight = ResHub.getImageHeight(1876, 0);
        // The list area starts below the title image, so its top and height move with that image's
        // height.
        chooseMasterRect = new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + titleHeight + 5), (short) (TipDialog.layoutWidth - 15), (short) (TipDialog.layoutBottom - titleHeight - 10)};
        String[] tabTitles = {"申请管理", "徒弟管理"};
        WidgetManager.remove("shimenMana");
        WidgetManager.create("shimenMana", new short[]{(short) TipDialog.layoutX, (short) TipDialog.layoutCenterY, (short) TipDialog.layoutWidth, (short) TipDialog.layoutBottom});

        // tabTitles sets the tab count, but the icons come from buttonIconIds, which has only two
        // rows.
        for (int tab = 0; tab < tabTitles.length; ++tab) {
            WidgetManager.addTab("shimenMana", buttonIconIds[tab], null);
        }

        MenuManager.removeList("shimenMana", true);
        TextItemStore.addIconItem(buttonKeys[0], 8, 2893, 2893, "全部拒绝", buttonWidthLarge);
        TextItemStore.addIconItem(buttonKeys[1], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("shimenMana") == 0) {
            int left = TipDialog.layoutX + 5;
            int top = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
            MenuManager.addPositionedLine("shimenMana", buttonKeys[0], left, top);
            MenuManager.addPositionedLine("shimenMana", buttonKeys[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, top);
        }

        // -1 marks that no phase is running yet on the freshly built panel.
        phase = -1;
    }

    static void requestClanReqList(int type) {
        DataReader.begin("reqClanReqList");
        DataReader.writeByte("reqClanReqList", (byte) type);
        byte[] data = DataReader.toBytes("reqClanReqList");
        DataReader.release("reqClanReqList");
        ds.add((short) 6146, data);
    }
}
