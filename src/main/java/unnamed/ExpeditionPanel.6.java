package unnamed;
import valneRen.game.RoleManager;

// 攻城略地：国家/城池/封地等列表的浏览，以及攻击、侦查、收藏流程
public class ExpeditionPanel {
    static short[] listArea;
    static final int MODE_IDLE = 0;
    static final int MODE_ACTIVE = 1;
    static final int MODE_COUNTRY = 3;
    static final int MODE_LIST = 5;
    static final int MODE_DETAIL = 7;
    static final int MODE_MAP = 8;
    static final int MODE_CLOSE = 9;
    static final int MODE_FAVORITE = 10;
    static final int MODE_EXTRA = 14;
    static long[] recordIds;
    static int listOffset;
    static int resultCount;
    static int infoSource;
    static String targetNote;
    static String command;
    // 0 = 焦点在列表，1 = 焦点在按钮
    static int focus;
    static int tab;
    static int selectedIndex;
    // 列表类型：0 国家, 1 城池, 2 封地, 3 玩家, 4 玩家封地, 5/6 其他标签页
    static byte listType;
    // -1 = 尚未加载
    static int itemCount;
    static short savedPage;
    static int countryIndex;
    static int cityIndex;
    static int playerIndex;
    static int attackState;
    static long targetId;
    static String targetName;
    static int step;
    static long[] tab3Ids;
    static String[] tab3FiefNames;
    static byte[] tab3Levels;
    static String[] tab3LordNames;
    static byte[] tab3LordLevels;
    static String[] tab3CityInfos;
    static byte[] tab3States;
    static String[] tab3CityNames;
    static short[] tab3Coords;
    static String[] labels;
    static int pageCount;
    static int page;
    static String[] countryNames;
    static String[] countryCodes;
    static short[] countryCityCounts;
    static String[] cityNames;
    static byte[] cityCountries;
    static short[] cityXs;
    static short[] cityYs;
    static short[] cityFiefCounts;
    static String selectedCountryName;
    static String cityTag;
    static String selectedCityName;
    static short selectedCityX;
    static short selectedCityY;
    static String selectedCityInfo;
    static long[] fiefIds;
    static String[] fiefNames;
    static String[] fiefLordNames;
    static byte[] fiefLordLevels;
    static byte[] fiefLevels;
    static byte[] fiefStates;
    static short[] tab2Xs;
    static short[] tab2Ys;
    static String[] tab2CityInfos;
    static byte[] fiefExtras;
    static String[] playerNames;
    static byte[] playerGenders;
    static byte[] playerLevels;
    static String[] playerCountries;
    static String[] playerTags;
    static byte[] playerStates;
    static short[] playerPortraits;
    static long[] playerFiefIds;
    static String playerCityInfo;
    static String[] playerFiefNames;
    static byte[] playerFiefLevels;
    static String[] playerCityNames;
    static short[] playerCityXs;
    static short[] playerCityYs;
    static byte[] playerCityCountries;
    static long[] tab2Ids;
    static String[] tab2FiefNames;
    static byte[] tab2Levels;
    static String[] tab2LordNames;
    static byte[] tab2LordLevels;
    static byte[] tab2Extras;
    static byte[] tab2States;
    static String[] tab2CityNames;
    static int viewMode;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Padding scales with screen width: 5 at 240 pixels, 10 at 480. pageTextWidth is then 50 and
     * 60.
     */
    static int padding = ExpeditionPanel.screenWidth * 5 / 240;
    static int pageTextWidth = ExpeditionPanel.padding * 2 + 40;
    /**
     * -1 until a scout id is set. It is passed unchanged to both scout requests.
     */
    static long scoutId = -1L;
    static short[] textIds = {2969, 2970, 2971, 2972, 2973, 2974};

    /**
     * Runs one frame of input for the capture screen. It returns -1 while the screen stays open
     * and 0 once the tab bar is closed. Focus 0 drives the scroll list and focus 1 drives the
     * button group.
     */
    static int handleCaptureInput() {
        int result = 0;
        int eventType = TipDialog.checkTimer();
        int pressed;
        if (eventType == 0) {
            // prevTab is read before TabBar.update so a tab switch can be detected. On a switch,
            // the old list is not polled; the new tab's first page is requested instead (tab 0
            // gives list type 0, tab 1 gives 3, tab 2 gives 5, tab 3 gives 6).
            int prevTab = tab;
            WidgetManager.update("capture", 3);
            tab = WidgetManager.getSelected("capture");
            if (ViewBridge.isKeyDown(262144)) {
                focus = 1;
                TipDialog.markTimer();
                // When focus jumps to the buttons, the cursor is placed on the last used line:
                // findFreeLine minus one.
                MenuManager.setCursor("capturefief", MenuManager.findFreeLine("capturefief") - 1);
                ViewBridge.resetInput();
            }
            byte cursor = MenuManager.getCursor("capturefief");
            onCursorChanged(cursor);
            // With the cursor on the first button, key 1 hands focus back to the list. Returning
            // at once keeps this frame's input from reaching anything else.
            if (cursor == 0 && focus == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
                focus = 0;
                ViewBridge.resetInput();
                return -1;
            }
            // pollLine returns a button name with one trailing digit, which is stripped to get the
            // command: "capturefief_up2" gives "capturefief_up". Suffix 2 is a press and is acted
            // on below. Suffix 1 only records the command and moves focus to the buttons. On a
            // later page with an empty list, the input is dropped instead.
            String line = MenuManager.pollLine("capturefief", focus == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                focus = 1;
                command = line.substring(0, line.length() - 1);
                pressed = 1;
            } else {
                if (line.endsWith("1")) {
                    if (page > 1 && itemCount <= 0) {
                        ViewBridge.resetInput();
                    } else {
                        focus = 1;
                        command = line.substring(0, line.length() - 1);
                    }
                    return -1;
                }
                pressed = 0;
            }
            if (prevTab == tab) {
                int listState = updateList();
                if (listState == 1) {
                    focus = 1;
                } else if (listState == 0) {
                    focus = 0;
                }
            } else if (tab == 0) {
                resetList(0);
                requestList(0, 1);
                buildList();
            } else if (tab == 1) {
                resetList(0);
                requestList(3, 1);
                buildList();
            } else if (tab == 2) {
                resetList(0);
                requestList(5, 1);
                buildList();
            } else if (tab == 3) {
                resetList(0);
                requestList(6, 1);
                buildList();
            }
        } else {
            pressed = 0;
        }
        // Event type 2 counts as a press, so it runs the same action as a button line ending in
        // "2".
        if (pressed != 0 || eventType == 2) {
            if (focus == 0) {
                openSelected();
            } else if (focus == 1) {
                // Paging only works on tab 0 and stays within 1..pageCount.
                if (command.equals("capturefief_up") && page > 1) {
                    if (tab == 0) {
                        resetList(1);
                        requestList(listType, page - 1);
                    } else if (tab != 1 && tab != 2 && tab == 3) {}
                } else if (command.equals("capturefief_down") && page < pageCount) {
                    if (tab == 0) {
                        resetList(1);
                        requestList(listType, page + 1);
                    } else if (tab != 1 && tab != 2 && tab == 3) {}
                } else if (command.equals("capturefief_return")) {
                    // On tab 0, Return steps back one level: fiefs go to cities, and cities go to
                    // countries. It reloads the page that savedPage recorded when the row was
                    // opened. At the country level the screen closes. While the list is still
                    // loading (itemCount -1), the step back is skipped.
                    if (tab == 0) {
                        if (listType == 0) {
                            ViewBridge.clearInput();
                            WidgetManager.remove("capture");
                            return result;
                        }
                        if (itemCount != -1) {
                            listType--;
                            resetList(0);
                            requestList(listType, savedPage);
                        }
                    } else if (tab == 1) {
                        // On tab 1 the player list (type 3) is the top level, so Return closes the
                        // screen there. From the player-fief list (type 4) it drops to type 3 and
                        // reloads page 1.
                        if (listType == 3) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                        listType--;
                        if (listType == 3) {
                            resetList(0);
                            requestList(3, 1);
                        }
                    } else {
                        // Tabs 2 and 3 have a single level, so Return always closes the screen.
                        if (tab == 2) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                        if (tab == 3) {
                            WidgetManager.remove("capture");
                            return result;
                        }
                    }
                }
            }
        }
        return -1;
    }

    static void drawCapture() {
        drawBackground();
        WidgetManager.draw("capture");
        MenuManager.drawList("capturefief", focus == 1, false);
        if (tab == 0) {
            // 页码 "当前页/总页数" 画在下一页与返回按钮之间
            int buttonY = MenuManager.getLineY("capturefief", "capturefief_up");
            int returnX = MenuManager.getLineX("capturefief", "capturefief_return");
            int downX = MenuManager.getLineX("capturefief", "capturefief_down");
            // This centres a block pageTextWidth + 30 wide between the down and return buttons,
            // then starts the text pageTextWidth further right. With downX 100, returnX 200 and
            // pageTextWidth 50: startX = (200-100-50-30)/2+100 = 110, so x = 160. The page number,
            // slash icon and page count follow each other, each shifted by the width the previous
            // call returned.
            int startX = (returnX - downX - pageTextWidth - 30) / 2 + downX;
            int x = pageTextWidth + startX;
            int pageWidth = TipDialog.drawIntNumber(1, page, -1, x, buttonY + 3, true);
            int slashWidth = TipDialog.drawDigit(11, 1, x + pageWidth, buttonY + 3);
            TipDialog.drawIntNumber(1, pageCount, -1, x + pageWidth + slashWidth, buttonY + 3, true);
        }
        drawItems();
    }

    static void buildList() {
        // A new four-entry array is built from listArea, so listArea must hold at least four
        // values: x, y, width, height.
        short[] area = {listArea[0], listArea[1], listArea[2], listArea[3]};
        int itemHeight = 55;
        // Fief rows (type 2) are 60 pixels high; every other list type uses 55.
        if (listType == 2) {
            itemHeight = 60;
        }
        ListWidget.remove("capturecountry");
        // Rows are added only if the list was created. When itemCount is -1 the loop adds none.
        if (ListWidget.create("capturecountry", area) == 0) {
            for (int i = 0; i < itemCount; i++) {
                ListWidget.addRow("capturecountry", itemHeight);
            }
        }
        ListWidget.setSelected("capturecountry", 0);
        if (inputMode() == 0) {
            focus = 0;
        }
    }

    /**
     * Returns 1 to move focus to the buttons, 0 to keep it on the list, and 2 for no change. While
     * itemCount is -1 the glass overlay is on. If the list is empty or not loaded, focus on the
     * list is pushed to the buttons.
     */
    static int updateList() {
        int result = 1;
        if (itemCount == -1) {
            TipDialog.enableGlass();
        }
        if (itemCount <= 0) {
            if (focus == 0) {
                focus = 1;
                return result;
            }
        } else {
            selectedIndex = ListWidget.update("capturecountry", 3);
            // ScrollList.poll packs its result into one int. A value of 10000 or more is a
            // confirmed row, offset by 10000: 10003 opens row 3.
            if (selectedIndex >= 10000) {
                // 选中并确认
                selectedIndex -= 10000;
                openSelected();
                ViewBridge.resetInput();
            } else {
                // A value of -100 or less holds a row index as -(index + 100), so -105 gives row
                // 5. This path puts focus on the list and returns 0 so the caller keeps it there.
                if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    focus = 0;
                    ViewBridge.resetInput();
                    return 0;
                }
                // An index equal to itemCount means the cursor moved one past the last row.
                // Returning 1 makes the caller move focus to the buttons.
                if (selectedIndex == itemCount && itemCount > 0 || focus == 0 && itemCount <= 0) {
                    return result;
                }
                // -1 means no row is selected yet. Defaulting to row 0 keeps a valid index for
                // openSelected and drawItems.
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
            }
        }
        return 2;
    }

    static void openSelected() {
        // The current page is kept so Return can reload it after going back up a level.
        savedPage = (short) page;
        if (listType == 0) {
            // Opening a row descends one level. Type 0 goes to 1 (cities of that country), type 1
            // goes to 2 (fiefs of that city), and type 3 goes to 4 (that player's fiefs). Types 2,
            // 4, 5 and 6 are leaves that open AttackInfo.
            selectedCountryName = countryNames[selectedIndex];
            countryIndex = selectedIndex;
            resetList(0);
            requestList(1, 1);
        } else if (listType == 1) {
            selectedCityName = cityNames[selectedIndex];
            cityIndex = selectedIndex;
            resetList(0);
            requestList(2, 1);
        } else if (listType == 2) {
            // States 1 and 2 only show a notice and never open AttackInfo. Any other state opens
            // it with infoSource 2.
            if (fiefStates[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (fiefStates[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                infoSource = 2;
                // The city arguments come from one level up: cityIndex is set when the city row
                // was opened.
                CityMenu.setCityBasics(selectedCityName, cityCountries[cityIndex], selectedCityX, selectedCityY, selectedCityInfo,
                        cityTag, fiefNames[selectedIndex], fiefLordNames[selectedIndex], fiefLordLevels[selectedIndex],
                        fiefExtras[selectedIndex], fiefIds[selectedIndex], fiefLevels[selectedIndex],
                        fiefStates[selectedIndex]);
            }
        } else if (listType == 3) {
            playerIndex = selectedIndex;
            resetList(0);
            requestList(4, 1);
        } else if (listType == 4) {
            // Here the check uses the player's state (playerIndex), not the selected fief row.
            if (playerStates[playerIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (playerStates[playerIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                infoSource = 2;
                CityMenu.setCityBasics(playerCityNames[selectedIndex], playerCityCountries[selectedIndex],
                        playerCityXs[selectedIndex], playerCityYs[selectedIndex], playerCityInfo, playerTags[playerIndex],
                        playerFiefNames[selectedIndex], playerNames[playerIndex], playerLevels[playerIndex], 0,
                        playerFiefIds[selectedIndex], playerFiefLevels[selectedIndex], playerStates[playerIndex]);
            }
        } else if (listType == 5) {
            if (tab2States[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (tab2States[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                infoSource = 2;
                CityMenu.setCityBasics(tab2CityNames[selectedIndex], (byte) 0, tab2Xs[selectedIndex], tab2Ys[selectedIndex],
                        tab2CityInfos[selectedIndex], TextRes.get(185, "di_\u672a\u77e5", (String[][]) null),
                        tab2FiefNames[selectedIndex], tab2LordNames[selectedIndex], tab2LordLevels[selectedIndex],
                        tab2Extras[selectedIndex], tab2Ids[selectedIndex], tab2Levels[selectedIndex],
                        tab2States[selectedIndex]);
            }
        } else if (listType == 6) {
            if (tab3States[selectedIndex] == 1) {
                TipDialog.showConfirm(TextRes.get(640, "di_\u63d0\u793a\u5bf9\u65b9\u514d\u6218", (String[][]) null));
            } else if (tab3States[selectedIndex] == 2) {
                TipDialog.showConfirm(TextRes.get(641, "di_\u63d0\u793a\u5bf9\u65b9\u65b0\u624b", (String[][]) null));
            } else {
                infoSource = 2;
                CityMenu.setCityBasics(tab3CityNames[selectedIndex], (byte) 0, tab3Coords[selectedIndex],
                        tab3Coords[selectedIndex], tab3CityInfos[selectedIndex], "\u672a\u77e5",
                        tab3FiefNames[selectedIndex], tab3LordNames[selectedIndex], tab3LordLevels[selectedIndex],
                        tab3States[selectedIndex], tab3Ids[selectedIndex], tab3Levels[selectedIndex],
                        tab3States[selectedIndex]);
            }
        }
    }

    static void drawItems() {
        // With no rows, a single panel shows a prompt. itemCount -1 gives the initial-list text,
        // and 0 gives the empty-list text.
        short x = listArea[0];
        int y = listArea[1];
        int width = listArea[2] - 10;
        if (itemCount <= 0) {
            String emptyText = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            String prompt = itemCount == -1 ? TextRes.get(650, "di_\u521d\u59cb\u5217\u8868", (String[][]) null) : emptyText;
            TipDialog.drawPanel9(5, x, y, listArea[2], listArea[3]);
            y += 5;
            TipDialog.drawTextLine(prompt, x + 5, y, 0, 3381657);
        } else {
            // Row height is state[5] split evenly across the rows, minus 3 for the gap. For
            // example, 165 over 3 rows gives 52.
            int rowHeight = ListWidget.getBounds("capturecountry")[5] / ListWidget.getCount("capturecountry") - 3;
            ListWidget.drawScrollBar("capturecountry", x + width + 3, y, listArea[3]);
            // The clip is saved here and restored after the loop, so rows scrolled partly out stay
            // inside the list area. The restore must stay after every draw.
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(x, y - 3, width, listArea[3]);
            // Every row is shifted up by state[4] before drawing.
            int top = y - ListWidget.getBounds("capturecountry")[4];
            for (int i = 0; i < ListWidget.getCount("capturecountry"); i++) {
                int itemY = ListWidget.getItemY("capturecountry", i);
                // 只画可见的行
                if (itemY - ListWidget.getBounds("capturecountry")[4] <= listArea[3]
                        && itemY - ListWidget.getBounds("capturecountry")[4] + rowHeight > 0) {
                    TipDialog.drawPanel9(5, x, top + itemY, width, rowHeight);
                    if (listType == 0) {
                        short flagImg = CityScene.getCountryCode(countryCodes[i]);
                        int imgW = ResHub.getImageWidth(flagImg, 0);
                        ResHub.drawRes(flagImg, x + 5, (rowHeight - ResHub.getImageHeight(flagImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(countryNames[i] + "(" + countryCodes[i] + ")", x + imgW + 10, top + itemY + 5, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":" + (int) countryCityCounts[i],
                                imgW + x + 10, top + itemY + rowHeight / 2, 0, 3381657);
                    } else if (listType == 1) {
                        short flagImg = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityCountries[i]), 0);
                        int imgW = ResHub.getImageWidth(flagImg, 0);
                        int imgH = ResHub.getImageHeight(flagImg, 0);
                        // substring(0, 1) throws if the country name is empty.
                        String countryInitial = RecordTable.cityName(cityCountries[i]).substring(0, 1);
                        ResHub.drawRes(flagImg, x + 5, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(cityNames[i] + "(" + countryInitial + " " + (int) cityXs[i] + "," + (int) cityYs[i] + ")" + cityTag, x + imgW + 10,
                                top + itemY + 5, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][]) null) + (int) cityFiefCounts[i], imgW + x + 10,
                                top + itemY + rowHeight / 2, 0, 3381657);
                    } else if (listType == 2) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, fiefLevels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(fiefNames[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) fiefLevels[i]}})
                                + ")", x + imgW + 10, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + fiefLordNames[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) fiefLevels[i]}})
                                + ")", x + imgW + 10, top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = fiefStates[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : fiefStates[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 10,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        // The status value is placed right after its label, using the label's
                        // measured width. State 0 uses the normal text colour; any other state
                        // uses the warning colour.
                        TipDialog.drawTextLine(statusText, x + imgW + 10 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, fiefStates[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 3) {
                        String gender = playerGenders[i] == 1 ? TextRes.get(221, "di_\u7537", (String[][]) null)
                                : TextRes.get(222, "di_\u5973", (String[][]) null);
                        int imgW = ResHub.getImageWidth(129, 0);
                        int imgH = ResHub.getImageHeight(129, 0);
                        ResHub.drawRes(TipDialog.resolveIcon(playerPortraits[i], 0), x + 5, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(playerNames[i] + "(" + gender + ","
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) playerLevels[i]}})
                                + ")", x + imgW + 10, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":" + playerCountries[i] + "(" + playerTags[i] + ")",
                                x + imgW + 10, top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = playerStates[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : playerStates[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 10,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 10 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, playerStates[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 4) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, playerFiefLevels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        int imgH = ResHub.getImageHeight(levelImg, 0);
                        ResHub.drawRes(levelImg, padding + x, (rowHeight - imgH) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(playerFiefNames[i], x + imgW + padding * 2, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":" + (int) playerFiefLevels[i], imgW + x + padding * 2,
                                top + itemY + rowHeight / 2, 0, 16383799);
                    } else if (listType == 5) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, tab2Levels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(tab2FiefNames[i] + "("
                                + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) tab2Levels[i]}})
                                + ")", x + imgW + 15, top + itemY, 0, 8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + tab2LordNames[i] + "("
                                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) tab2LordLevels[i]}}) + ")", x + imgW + 15, top + itemY + rowHeight / 3, 0,
                                3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = tab2States[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : tab2States[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 15,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 15 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, tab2States[i] == 0 ? 3381657 : 16383799);
                    } else if (listType == 6) {
                        short levelImg = TipDialog.resolveIcon(CityData.getBuildingIcon(0, tab3Levels[i]), 0);
                        int imgW = ResHub.getImageWidth(levelImg, 0);
                        ResHub.drawRes(levelImg, x + 5, (rowHeight - ResHub.getImageHeight(levelImg, 0)) / 2 + (top + itemY), 0);
                        TipDialog.drawTextLine(tab3FiefNames[i] + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) tab3Levels[i]}}) + ")", x + imgW + 15, top + itemY, 0,
                                8321219);
                        TipDialog.drawTextLine(TextRes.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ":" + tab3LordNames[i] + "("
                                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) tab3LordLevels[i]}}) + ")", x + imgW + 15,
                                top + itemY + rowHeight / 3, 0, 3381657);
                        String normalText = TextRes.get(243, "di_\u6b63\u5e38", (String[][]) null);
                        String statusText = tab3States[i] == 1 ? TextRes.get(244, "di_\u514d\u6218", (String[][]) null)
                                : tab3States[i] == 2 ? TextRes.get(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][]) null) : normalText;
                        TipDialog.drawTextLine(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":", x + imgW + 15,
                                top + itemY + rowHeight / 3 + 16, 0, 3381657);
                        TipDialog.drawTextLine(statusText, x + imgW + 15 + GraphicsFacade.stringWidth(TextRes.get(1978, "di_\u6807\u9898\u72b6\u6001", (String[][]) null) + ":"),
                                top + itemY + rowHeight / 3 + 16, 0, tab3States[i] == 0 ? 3381657 : 16383799);
                    }
                    // 选中高亮框（焦点在列表时）
                    if (selectedIndex == i && focus == 0) {
                        TipDialog.drawPanel9(3, x - 2, itemY + top - 3, width + 4, rowHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * attackState 0 is the info view that updateAttack starts from.
     */
    static void initAttack() {
        viewMode = 3;
        attackState = 0;
        showAttackInfo();
    }

    /**
     * A state machine with states 0 (info), 2 (action menu), 4 (battle), 8 (waiting on the scout
     * dialog) and 10 (favourite choice). While a tip is showing, nothing else runs until
     * pollTimeout returns 0 or more. It returns -1 normally, and -100 when the battle reports
     * -100. In state 0 it returns whatever updateAttackInfo returns.
     */
    static int updateAttack() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
            }
        } else {
            if (attackState == 0) {
                return updateAttackInfo();
            }
            if (attackState == 2) {
                int choice = pollAttackMenu();
                // -100 leaves the menu and removes its button list. 0 starts the attack and moves
                // to state 4. 1 asks for scout info and waits in state 8. 2 adds the favourite
                // with the last argument 0 and stays in the menu.
                if (choice == -100) {
                    attackState = 0;
                    MenuManager.removeList("attackinfo", true);
                } else if (choice == 0) {
                    startAttack(null, 0, targetId, targetName, targetNote);
                    attackState = 4;
                } else if (choice == 1) {
                    attackState = 8;
                    TipDialog.showWaiting(TextRes.get(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][]) null));
                    requestScoutInfo(scoutId, 0, targetId, targetName);
                } else if (choice == 2) {
                    CityMenu.setSelectedCity(3);
                    setFavorite(1, targetId, 0);
                    TipDialog.showWaiting(TextRes.get(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][]) null));
                }
            } else if (attackState == 4) {
                int battleResult = updateBattle();
                if (battleResult == 0) {
                    attackState = 0;
                    showAttackInfo();
                } else if (battleResult == -100) {
                    return -100;
                }
            } else if (attackState == 8) {
                // In the dialog, 1 goes back to the menu and 0 sends the scout request before
                // going back. Any other value keeps waiting.
                int dialogResult = TipDialog.pollTimeout();
                if (dialogResult == 1) {
                    attackState = 2;
                } else if (dialogResult == 0) {
                    TipDialog.showWaiting(TextRes.get(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][]) null));
                    attackState = 2;
                    requestScout(scoutId, 0, targetId);
                }
            } else if (attackState == 10) {
                // Choice 0 returns to the menu. Choice 1 calls setFavorite with the last argument
                // 1 and stays in state 10.
                int choice = RoleManager.pollChoice();
                if (choice == 0) {
                    attackState = 2;
                } else if (choice == 1) {
                    setFavorite(1, targetId, 1);
                    TipDialog.showWaiting(TextRes.get(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][]) null));
                }
            }
        }
        return -1;
    }
}
