package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityMenu
{
    static short[] listRect;
    static short[] panelRect;
    static short[] attackButtonRect;
    static short[] cancelButtonRect;
    static short[] collectButtonRect;
    static final String citymenu = "citymenu";
    static int listOffset;
    static int menuIndex;
    static int[] commandRect;
    static int[] neighborRect;
    static int[] playerFiefIds;
    static int[] playerTitles;
    static int[] playerStates;
    static int[] closeRect;
    static int[] infoRect;
    static final String infoKey = "info";
    static int rowHeight;
    static int manageMode;
    static int announceFlag;
    public static byte cityIndex;
    public static String announceText;
    static byte announceState;
    static byte actionResult;
    static byte detectStage;

    static final byte MODE_NORMAL = 0;
    static final byte MODE_SELECT = 1;

    static byte cityLoaded;

    static long cityIdA;
    static int[] cityIds;
    static int[] cityLevels;
    static int[] listOffsets;

    static int[] firstRect;

    static int[] listPositions;
    static int itemCount;

    static String hintText;
    static boolean isWaiting;

    static int panelState;
    static int neighborCursor;

    static int lastListIndex;
    static int lastKeyCode;
    static int panelWidth;
    static int panelHeight;

    static int listAction;

    static int activeIndex;

    static int lastTick;
    static long[] cityIds2;

    static byte[] cityLevels2;
    static String[] cityNames;
    static short[] cityHpValues;
    static short[] cityMaxHpValues;
    static byte[] cityFlagsA;
    static byte[] cityFlagsB;
    static byte[] cityFlagsC;

    static int[] cityTroopsA;
    static int[] cityTroopsB;
    static int[] cityTroopsC;
    static int[] cityGoldA;
    static int[] cityGoldB;
    static int[] cityGoldC;
    static short[] cityPopA;

    static byte lastAction;
    static short[] cityMaxHp;
    static short[] cityPopB;
    static String[] cityOwnerNames;
    static byte[] cityOwnerLevels;
    static String[] cityGuildNames;
    static String[] cityLeaderNames;

    static int headerA;
    static int currentPageNum;
    static long[] cityOwnerIds;
    static byte[] dataTypes;
    static String[] dataNames;
    static byte[] dataLevels;
    static byte[] dataFlags;
    static String[] dataTitles;
    static String[] dataDescriptions;
    static long[] dataTimes;

    static int[] dataCounts;
    static String[] dataLabels;
    static long[] dataStartTimes;
    static long[] dataEndTimes;
    static short[] dataPosX;
    static byte[] dataStates;
    static byte[] dataStatuses;
    static byte[] dataKinds;
    static String[] dataUnits;
    static byte[] dataCodes;
    static short[] dataPosY;
    static String[][] cityNames2;
    static short[][] cityIconIds;
    static byte[][] byteTable;
    static short[][] cityOfficeIds;

    public static long cityId;
    static int cityTypeCode;
    public static String cityDescription;
    public static String cityOwner2;
    public static int baseX;

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Gap scales with screen width: 240 gives 5 and 480 gives 10. Integer division rounds down, so
     * 176 gives 3. Screen size is read once, when the class loads.
     */
    static int iconGap = CityMenu.screenWidth * 5 / 240;
    static int pageIndex = 0;
    static int lineHeight = GraphicsFacade.getFontHeight();
    public static int STATE_IDLE = 0;
    static int STATE_ROLE_INFO = 3;
    static int STATE_CITY_DETAIL = 4;
    static int STATE_MANAGE = 5;
    static int marginSmall = 4;
    static int marginMedium = 9;
    static int marginLarge = 15;
    public static byte MAX_ALPHA = 100;

    /**
     * Handles one input frame for the paged player list. itemCount is the cursor: 0..size-1 are
     * rows, size is the page-number box, size+1 the previous-page icon and size+2 the next-page
     * icon. Returns 0 when nothing was acted on, 1 when input was consumed, 2 when the cursor left
     * the top and 3 when it left the bottom.
     */
    static int handlePlayerSelection()
    {
        boolean flag = false;
        int size = ListWidget.getCount("player");
        // A tap on any of the three page controls only moves the cursor onto it. With an empty
        // list the tap is swallowed, so a page with no rows cannot be paged from here.
        if (ViewBridge.pressKey(1, listOffsets[0], listOffsets[1], listOffsets[2], listOffsets[3]))
        {
            if (0 != size)
            {
                itemCount = size + 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        else if (ViewBridge.pressKey(1, firstRect[0], firstRect[1], firstRect[2], firstRect[3]))
        {
            if (0 != size)
            {
                itemCount = size + 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        else if (ViewBridge.pressKey(1, listPositions[0], listPositions[1], listPositions[2], listPositions[3]))
        {
            if (0 != size)
            {
                itemCount = size + 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return 1;
            }
            else
            {
                ViewBridge.resetInput();
            }
        }
        // Keys move the cursor among the page controls only once it is past the last row; row
        // movement is left to ListWidget below.
        if (itemCount >= size)
        {
            if (ViewBridge.isKeyDown(2))
            {
                itemCount++;
                ViewBridge.resetInput();
                // Moving down from size+2 puts the cursor back on size+2 and reports leaving the
                // bottom.
                if (itemCount == size + 3)
                {
                    itemCount--;
                    return 3;
                }
            }
            else if (ViewBridge.isKeyDown(1))
            {
                itemCount--;
                ViewBridge.resetInput();
                if (itemCount == -1)
                {
                    itemCount = 0;
                    return 2;
                }
            }
            else if (ViewBridge.isKeyDown(65536))
            {
                flag = true;
                ViewBridge.resetInput();
            }
        }
        // handleInput encodes its result. At or above 10000 means confirm on row (value - 10000).
        // At or below -100 means row -(value + 100) was touched. Otherwise it is the new row, and
        // -1 means the cursor left the top.
        int i = ListWidget.update("player", 3);
        if (i >= 10000)
        {
            itemCount = i;
            itemCount -= 10000;
            flag = true;
        }
        else if (i <= -100)
        {
            itemCount = -(i + 100);
            return 1;
        }
        else if (itemCount < size)
        {
            itemCount = i;
            if (itemCount == -1)
            {
                return 2;
            }
        }
        String s = ViewBridge.getViewText("compage");
        // A new page is requested only for a numeric entry that differs from the current page,
        // while a page count is known, data is loaded and no request is pending. isWaiting is set
        // by drawPlayerList.
        if (!s.equals("") && ScreenInfo.isNumeric(s) && headerA != 0 && !isWaiting && cityOwnerIds != null && !s.equals((new StringBuilder()).append("").append(currentPageNum).toString()))
        {
            int j = ScreenInfo.parseInt(s);
            // Out-of-range page numbers are ignored and the input view stays open.
            if (j >= 1 && j <= headerA)
            {
                sendCityRoleList(j, cityId, RecordTable.getName(cityId));
                ListWidget.clearRows("player");
                hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
                ViewBridge.removeView("compage");
            }
        }
        if (cityOwnerIds == null)
        {
            TipDialog.enableGlass();
        }
        if (flag)
        {
            openSelectedPlayer();
        }
        else
        {
            return 0;
        }
        return 1;
    }

    /**
     * Acts on the cursor: opens a row, the page-number input or a page step. The previous step is
     * skipped on page 1 and the next step on the last page (headerA).
     */
    static void openSelectedPlayer()
    {
        int j = ListWidget.getCount("player");
        if (itemCount < j)
        {
            // Selecting one's own name leaves this menu for the role screen instead of showing the
            // role panel.
            if (dataNames[itemCount].equals(Role.getName()))
            {
                RoleManager.init();
                GameFlow.setState(42);
                return;
            }
            AllianceScreen.setRoleData(dataNames[itemCount], dataTypes[itemCount], cityOwnerIds[itemCount], dataLevels[itemCount],
                    dataFlags[itemCount], dataTitles[itemCount], dataDescriptions[itemCount], dataTimes[itemCount],
                    dataCounts[itemCount], dataLabels[itemCount], dataStartTimes[itemCount], dataPosX[itemCount],
                    dataStates[itemCount], dataStatuses[itemCount], dataEndTimes[itemCount], dataKinds[itemCount],
                    dataUnits[itemCount], dataCodes[itemCount], dataPosY[itemCount], cityMaxHp[itemCount], cityMaxHp[itemCount]);
            resetPanel();
            baseX = STATE_ROLE_INFO;
            UiState.dragging = true;
            return;
        }
        if (itemCount == j)
        {
            // The input view is seeded with the current page number, which handlePlayerSelection
            // compares against to detect a change.
            ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null), (new StringBuilder()).append("").append(currentPageNum).toString(), 0, 1, 5, 1, false);
            return;
        }
        if (itemCount == j + 1)
        {
            if (currentPageNum > 1)
            {
                sendCityRoleList(currentPageNum - 1, cityId, RecordTable.getName(cityId));
                ListWidget.clearRows("player");
                hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            }
            return;
        }
        if (itemCount == j + 2 && currentPageNum < headerA)
        {
            sendCityRoleList(currentPageNum + 1, cityId, RecordTable.getName(cityId));
            ListWidget.clearRows("player");
            hintText = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            return;
        }
    }

    /**
     * Draws the rows, or a hint while there is no data, then the three page controls. The cursor
     * frame is drawn only while listOffset is 1.
     */
    static void drawPlayerList()
    {
        byte byte0;
        if (listOffset == 1)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        ResHub.drawRes(3309, panelRect[0], panelRect[1], 0);
        ListWidget.drawScrollBar("player", panelRect[0] + ListWidget.getBounds("player")[2] + 5, ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[3]);
        int j1 = ListWidget.getCount("player");
        if (cityOwnerIds != null && ListWidget.getCount("player") != 0)
        {
            isWaiting = false;
            short x = ListWidget.getBounds("player")[0];
            short y = ListWidget.getBounds("player")[1];
            short width = ListWidget.getBounds("player")[2];
            // Every row gets an equal share of the content height, less a 3-pixel gap.
            int itemHeight = ListWidget.getBounds("player")[5] / ListWidget.getCount("player") - 3;
            int clip[] = GraphicsFacade.getClipBounds();
            // The clip is widened by 3 pixels above and below so the cursor frame, which extends 3
            // pixels past a row, is not cut off. The previous clip is restored after the loop.
            GraphicsFacade.fillRect(x, y - 3, panelRect[2] - 3, ListWidget.getBounds("player")[3] + 6);
            int top = y - ListWidget.getBounds("player")[4];
            for (int i = 0; i < j1; i++)
            {
                int itemY = ListWidget.getItemY("player", i);
                // Only rows that overlap the visible window after subtracting the scroll offset
                // (rect[4]) are drawn.
                if (itemY - ListWidget.getBounds("player")[4] <= ListWidget.getBounds("player")[3] && itemY - ListWidget.getBounds("player")[4] + itemHeight > 0)
                {
                    TipDialog.drawPanel9(5, x, top + itemY, width, itemHeight);
                    short icon = TipDialog.resolveIcon(dataPosY[i], 0);
                    ResHub.drawRes(icon, x + 5, top + itemY + (itemHeight - ResHub.getImageHeight(icon, 0)) / 2, 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    TipDialog.drawTextLine(dataNames[i], x + 5 + iconWidth + iconGap, top + itemY, 0, 13421772);
                    TipDialog.drawTextLine((new StringBuilder()).append("(").append(dataLevels[i] == 0 ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null)).append(")").toString(),
                            x + 5 + iconWidth + iconGap + GraphicsFacade.stringWidth(dataNames[i]), top + itemY, 0, 16383799);
                    TipDialog.drawTextLine(TextRes.get(223, "di_\u7b49\u7ea7", (String[][])null) + ":" + (int) dataFlags[i], x + 5 + iconWidth + iconGap, top + itemY + 20, 0, 15204202);
                    TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + dataLabels[i], iconWidth + (x + 5) + iconGap, top + itemY + 40, 0, 3381657);
                    if (itemCount == i && byte0 != 0)
                    {
                        TipDialog.drawPanel9(3, x - 2, itemY + top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        } else
        {
            // isWaiting stays true until data with at least one row arrives, which blocks page
            // requests typed in the meantime.
            isWaiting = true;
            TipDialog.drawPanel9(5, ListWidget.getBounds("player")[0], ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[2], ListWidget.getBounds("player")[3]);
            TipDialog.drawTextLine(hintText, ListWidget.getBounds("player")[0] + 5, ListWidget.getBounds("player")[1] + 5, 0, 13421772);
        }
        TipDialog.drawLabeledBox(listOffsets[0], listOffsets[1], 8, listOffsets[2], currentPageNum + "/" + headerA, itemCount == j1 && byte0 != 0);
        TipDialog.drawCenteredIcon(firstRect[0], firstRect[1], 8, firstRect[2], 2612, itemCount == j1 + 1 && byte0 != 0);
        TipDialog.drawCenteredIcon(listPositions[0], listPositions[1], 8, listPositions[2], 2617, itemCount == j1 + 2 && byte0 != 0);
    }

    static void resetPanel()
    {
        AllianceScreen.resetPage(0);
        panelState = 0;
    }

    /**
     * Returns -1 without polling unless the panel is in state 0.
     */
    static int pollPanelResult()
    {
        if (panelState == 0)
        {
            return AllianceScreen.processKingAction();
        } else
        {
            return -1;
        }
    }

    static void updatePanel()
    {
        if (panelState == 0)
        {
            AllianceScreen.renderKingState();
        }
    }

    /**
     * Places the cancel button 3 pixels below listRect and rebuilds the neighbor list with one
     * 55-pixel row per entry of cityIds2. The per-city arrays read in openNeighbor must be at
     * least that long.
     */
    static void initNeighborList()
    {
        int index = 0;
        int j = TipDialog.getFrameHeight(8);
        cancelButtonRect = (new short[] {
            (short)(listRect[0] + 2), (short)(listRect[1] + listRect[3] + 3), 50, (short)j
        });
        ListWidget.remove("neighbor");
        // Rows are added only when create returns 0. A null cityIds2 leaves the list empty.
        if (ListWidget.create("neighbor", new short[] {panelRect[0], panelRect[1], panelRect[2], panelRect[3]}) == 0 && cityIds2 != null)
        {
            for (; index < cityIds2.length; index++)
            {
                ListWidget.addRow("neighbor", 55);
            }
        }
    }

    /**
     * Input for the neighbor list. Here the cursor value equal to the row count stands for the
     * cancel button. Returns 1 when the cancel button is hit or a row is touched, 3 on moving down
     * from the cancel button, 2 on leaving the top of the list, and 0 otherwise, including after a
     * confirm.
     */
    static int handleNeighborInput()
    {
        boolean flag = false;
        int i = ListWidget.getCount("neighbor");
        // Both the button tap and key 0x20000 only move the cursor onto the cancel button and
        // consume the frame. Acting on it needs a further confirm.
        if (ViewBridge.pressKey(1, cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]))
        {
            neighborCursor = i;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(0x20000))
        {
            neighborCursor = i;
            TipDialog.markTimer();
            ViewBridge.resetInput();
        }
        else
        {
            if (neighborCursor == i)
            {
                if (ViewBridge.isKeyDown(2))
                {
                    ViewBridge.resetInput();
                    return 3;
                }
                if (ViewBridge.isKeyDown(1))
                {
                    neighborCursor--;
                    ViewBridge.resetInput();
                }
                else if (ViewBridge.isKeyDown(0x10000))
                {
                    neighborCursor = i;
                    flag = true;
                    ViewBridge.resetInput();
                }
            }
            int j = ListWidget.update("neighbor", 3);
            if (j >= 10000)
            {
                neighborCursor = j - 10000;
                flag = true;
            }
            else if (j <= -100)
            {
                neighborCursor = -j - 100;
                return 1;
            }
            else if (neighborCursor < i)
            {
                neighborCursor = j;
                if (neighborCursor == -1)
                {
                    return 2;
                }
            }

            if (flag)
            {
                openNeighbor();
            }
            return 0;
        }
        return 1;
    }

    /**
     * The cancel position only shows a message. A row copies that city's fields into the detail
     * view and switches to it.
     */
    static void openNeighbor()
    {
        int i = ListWidget.getCount("neighbor");
        if (neighborCursor == i)
        {
            TipDialog.showConfirm(TextRes.get(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
        }
        else if (neighborCursor < i)
        {
            UiState.dragging = true;
            setCityDetails(
                cityNames[neighborCursor], cityOwnerNames[neighborCursor], cityOwnerLevels[neighborCursor], cityGuildNames[neighborCursor], cityLeaderNames[neighborCursor],
                cityIds2[neighborCursor], cityTroopsA[neighborCursor],
                cityTroopsB[neighborCursor], cityTroopsC[neighborCursor], cityGoldA[neighborCursor], cityHpValues[neighborCursor],
                cityMaxHpValues[neighborCursor], cityGoldB[neighborCursor],
                cityGoldC[neighborCursor], cityLevels2[neighborCursor], cityFlagsA[neighborCursor], cityFlagsB[neighborCursor],
                cityFlagsC[neighborCursor], cityPopA[neighborCursor], cityPopB[neighborCursor], false, "",
                (byte)-1, null, null);
            reopenCityMenu();
            showNeighborView();
        }
    }

    static void drawNeighborList()
    {
        byte byte0 = 0;
        if (listOffset == 1)
        {
            byte0 = 1;
        }
        int i = ListWidget.getCount("neighbor");
        int j = panelRect[0];
        int k = panelRect[1];
        short word0 = ListWidget.getBounds("neighbor")[2];
        short word1 = ListWidget.getBounds("neighbor")[3];
        // The placeholder is drawn only when there is neither data nor any row.
        if (cityIds2 == null && i == 0)
        {
            TipDialog.drawPanel9(5, j, k, word0, word1);
            String s = "";
            if (cityIds2 == null)
            {
                s = TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null);
            }
            else if (i == 0)
            {
                s = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null);
            }
            j += 5;
            k += 5;
            TipDialog.drawTextLine(s, j, k, 0, 8321219);
        }
        else
        {
            int clip[] = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(j, k - 3, word0, word1);
            int k1 = k - ListWidget.getBounds("neighbor")[4];
            // From here k is the row height, not the top edge. The list top was saved in k1 first.
            k = ListWidget.getBounds("neighbor")[5] / ListWidget.getCount("neighbor") - 3;
            for (int i1 = 0; i1 < i; i1++)
            {
                int l = ListWidget.getItemY("neighbor", i1);
                if (l - ListWidget.getBounds("neighbor")[4] <= word1 && l - ListWidget.getBounds("neighbor")[4] + k > 0)
                {
                    TipDialog.drawPanel9(5, j, k1 + l, word0 - 10, k);
                    short word2 = TipDialog.resolveIcon(RecordTable.mappingIdOf(cityLevels2[i1]), 0);
                    int j1 = ResHub.getImageHeight(word2, 0);
                    int l1 = ResHub.getImageWidth(word2, 0);
                    ResHub.drawRes(word2, j + 5, (k - j1) / 2 + (k1 + l), 0);
                    // The kind name must be non-empty, since substring(0, 1) throws on an empty
                    // string.
                    String s2 = RecordTable.cityName(cityLevels2[i1]).substring(0, 1);
                    String s1 = (new StringBuilder()).append(cityNames[i1]).append("(").append(s2).append(" ").append(cityHpValues[i1]).append(",").append(cityMaxHpValues[i1]).append(")").toString();
                    TipDialog.drawTextLine(s1, j + 10 + l1, k1 + l + ((k / 2) - lineHeight), 0, 15121270);
                    s1 = (new StringBuilder()).append(TextRes.get(191, "di_\u5c5e\u56fd", (String[][])null)).append(cityGuildNames[i1]).append("(").append(cityLeaderNames[i1]).append(")").toString();
                    TipDialog.drawTextLine(s1, j + 10 + l1, k1 + l + (k / 2), 0, 15204202);
                    if (i1 == neighborCursor && byte0 != 0)
                    {
                        TipDialog.drawPanel9(3, j - 2, (k1 + l) - 3, word0 - 6, k + 6);
                    }
                }
            }

            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawCenteredIcon(cancelButtonRect[0], cancelButtonRect[1], 8, cancelButtonRect[2], 2554, byte0 != 0 && neighborCursor == i);
    }

    static void showNeighborView()
    {
        baseX = STATE_CITY_DETAIL;
        lastListIndex = 0;
    }

    static int pollNeighborResult()
    {
        if (lastListIndex == 0)
        {
            return updateCityMode();
        } else
        {
            return -1;
        }
    }

    static void updateNeighborPanel()
    {
        if (lastListIndex == 0)
        {
            drawCityMode();
        }
    }

    /**
     * Builds the manage list with seven rows, one for each action code 0..6 in applyManageAction.
     * The list is half the panel width and starts a quarter of the way in. For example, a
     * 200-pixel panel gives x + 50 and width 100. Its height shrinks by 2 * (pageIndex + 10).
     */
    static void initManageList()
    {
        byte byte0 = 0;
        RoleManager.talentMode = 43;
        int j = panelRect[2] / 2;
        int k = TipDialog.getFrameHeight(22);
        ListWidget.remove("manage");
        short bounds[] = new short[4];
        bounds[0] = (short)(panelRect[0] + panelRect[2] / 4);
        bounds[1] = (short)(panelRect[1] + 10 + pageIndex);
        bounds[2] = (short)j;
        bounds[3] = (short)(panelRect[3] - (pageIndex + 10) * 2);
        if (ListWidget.create("manage", bounds) == 0)
        {
            for (; byte0 < 7; byte0++)
            {
                ListWidget.addRow("manage", k);
            }

        }
    }

    /**
     * Returns 3 by default, which covers the cursor at the row count. It returns 2 for leaving the
     * top, 1 after a confirm (which runs the action) or a touch, and 0 for plain movement.
     */
    static int handleManageInput()
    {
        byte byte0 = 3;
        lastKeyCode = ListWidget.update("manage", 3);
        if (lastKeyCode == -1)
        {
            byte0 = 2;
        } else
        if (lastKeyCode != ListWidget.getCount("manage"))
        {
            if (lastKeyCode >= 10000)
            {
                lastKeyCode -= 10000;
                applyManageAction();
                byte0 = 1;
            } else
            if (lastKeyCode <= -100)
            {
                lastKeyCode = -(lastKeyCode + 100);
                byte0 = 1;
            } else
            {
                if (lastKeyCode == -1)
                {
                    lastKeyCode = 0;
                }
                byte0 = 0;
            }
        }
        return byte0;
    }

    /**
     * Every action except 6 runs only when the city's label equals the player's name. Otherwise
     * MAX_ALPHA is set to 88 and a prompt is shown. Each permitted action leaves its own MAX_ALPHA
     * value, from 99 down to 93.
     */
    static void applyManageAction()
    {
        if (lastKeyCode == 0)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 99;
                RoleManager.infoMode = 30;
                RoleManager.cityDetailActive = true;
                openCityPanel();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 1)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 98;
                RoleManager.infoMode = 40;
                RoleManager.cityDetailActive = true;
                initTalentScreen();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 2)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 97;
                RoleManager.infoMode = 50;
                RoleManager.cityDetailActive = true;
                showTaxDialog();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 3)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 96;
                RoleManager.infoMode = 60;
                RoleManager.cityDetailActive = true;
                loadCityData();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 4)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 95;
                RoleManager.infoMode = 61;
                RoleManager.cityDetailActive = true;
                showAnnounce(RecordTable.getDescription(cityId));
                ViewBridge.showView("announce", TextRes.get(225, "di_\u6807\u9898\u7f16\u8f91\u516c\u544a", (String[][])null), announceText, 0, 0, 15, 0, false);
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 5)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 94;
                RoleManager.infoMode = 80;
                RoleManager.cityDetailActive = true;
                openHomePanel();
            } else
            {
                MAX_ALPHA = 88;
                showPromptMessage();
            }
        } else
        if (lastKeyCode == 6)
        {
            baseX = STATE_MANAGE;
            if (RecordTable.getLabel(cityId).equals(Role.getName()))
            {
                MAX_ALPHA = 93;
                RoleManager.infoMode = 29;
                RoleManager.cityDetailActive = true;
                // Action 6 opens for anyone. A non-owner additionally sets cityPanelDirty.
                switchCityPage(2);
            } else
            {
                MAX_ALPHA = 93;
                RoleManager.infoMode = 29;
                RoleManager.cityDetailActive = true;
                switchCityPage(2);
                RoleManager.cityPanelDirty = true;
            }
        }
        // Runs for every code, including one outside 0..6.
        UiState.dragging = true;
        UiState.applyFlags((byte)2);
    }

    public static void show()
    {
        disposeViews();
        setPage(STATE_IDLE);
        UiState.setEnabledIfSmall(false);
    }

    static void setMode(byte byte0)
    {
        lastAction = byte0;
    }

    /**
     * Entering STATE_IDLE rebuilds the menu and reopens a saved sub-state when getCityMenuState
     * returns a positive value.
     */
    public static void setPage(int i)
    {
        baseX = i;
        if (baseX == STATE_IDLE)
        {
            i = getCityMenuState();
            initCityMenu();
            if (i > 0)
            {
                openCityMenu(i);
            }
        }
    }

    /**
     * Request 4870: one byte, then a short. Both casts truncate, so i = 300 is sent as 44.
     */
    static void sendRepairRankRequest(int i, int j)
    {
        DataReader.begin("reqRepairRank");
        DataReader.writeByte("reqRepairRank", (byte)i);
        DataReader.writeShort("reqRepairRank", (short)j);
        byte abyte0[] = DataReader.toBytes("reqRepairRank");
        DataReader.release("reqRepairRank");
        ds.add((short)4870, abyte0);
    }

    /**
     * Draws one official card from row 0 of the tables. The highlight colours apply only while
     * listAction is 0 and activeIndex is i.
     */
    static void drawOfficialCard(int i, int j, int k, int l, int i1)
    {
        boolean flag;
        if (listAction == 0 && activeIndex == i)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        short icon = TipDialog.resolveIcon(cityIconIds[0][i], 0);
        int k1 = ResHub.getImageHeight(icon, 0);
        int l1 = ResHub.getImageWidth(icon, 0);
        ResHub.drawRes(icon, j, (i1 - k1) / 2 + k, 0);
        int textX = j + 5;
        // The two text lines sit 1/3 and 4/3 of a font height below k. With a 12-pixel font that
        // is 4 and 16.
        TipDialog.drawTextLine(cityNames2[0][i] + "("
                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] {{"\u7b49\u7ea7", "" + (int) byteTable[0][i]}}) + ")",
                iconGap + (textX + l1), k + GraphicsFacade.getFontHeight() / 3, 0, flag ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.lookupSlotName(cityOfficeIds[0][i]), iconGap + (textX + l1),
                k + GraphicsFacade.getFontHeight() * 4 / 3, 0, flag ? 3381657 : UiState.palette[2]);
    }

    /**
     * Request 4875: the action byte, then a flag byte. Flag 1 is followed by the name s, and flag
     * 0 by the id l. When s is non-null, l is not sent.
     */
    static void sendApplyFiefRequest(int i, long l, String s)
    {
        DataReader.begin("reqApplyFief");
        DataReader.writeByte("reqApplyFief", (byte)i);
        if (s != null)
        {
            DataReader.writeByte("reqApplyFief", (byte)1);
            DataReader.writeString("reqApplyFief", s);
        } else
        {
            DataReader.writeByte("reqApplyFief", (byte)0);
            DataReader.writeLong("reqApplyFief", l);
        }
        byte abyte0[] = DataReader.toBytes("reqApplyFief");
        DataReader.release("reqApplyFief");
        ds.add((short)4875, abyte0);
    }

    /**
     * Stores the passed arrays themselves, not copies. cityIndex keeps only the low byte of i.
     * cityLoaded is set before the rects and the fixed city are set up.
     */
    public static void enterCity(int i, long l, int ai[], int ai1[], int j)
    {
        cityIdA = l;
        cityIds = ai;
        cityLevels = ai1;
        announceFlag = j;
        cityIndex = (byte)i;
        cityLoaded = 1;
        initRepairRects();
        setFixedCity(i);
    }

    /**
     * A non-null s is drawn as the caption, otherwise the caption is looked up by code i. i and s
     * are then reused for the position and the body text.
     */
    public static void drawAnnouncement(int i, String s)
    {
        if (s != null)
        {
            UiState.drawCaption(s);
        } else
        {
            UiState.drawCaptionCode((short)i);
        }
        i = TipDialog.layoutX + 5;
        int j = TipDialog.layoutCenterY + 5;
        TipDialog.drawPanel9(5, i, j, panelWidth, panelHeight);
        GaugeRegistry.draw("announce", panelWidth + i, j + 3, panelHeight - 6);
        s = TextRes.get(197, "di_\u6ca1\u6709\u516c\u544a", (String[][])null);
        // A non-empty announceText always wins. Otherwise actionResult chooses between the two
        // placeholder texts. announceText must not be null.
        if (actionResult != 0)
        {
            s = TextRes.get(2269, "di_\u6ca1\u6709\u5ba3\u8a00", (String[][])null);
        }
        if (!announceText.equals(""))
        {
            s = announceText;
        }
        // The text is shifted up by the gauge's scroll value (index 5) and clipped to the panel.
        TipDialog.drawOutlinedAreaText(s, i + 5, (j + 5) - GaugeRegistry.getValues("announce")[5], i, j, panelWidth, panelHeight, 13421772, 0);
        MenuManager.drawList("announce", announceState == 1, false);
    }

    /**
     * Caches the index, name and label for the id so later screens avoid repeated lookups. Owner
     * checks in applyManageAction still read RecordTable directly.
     */
    public static void setCityId(long l)
    {
        cityId = l;
        cityTypeCode = RecordTable.indexOf(cityId);
        cityDescription = RecordTable.getName(l);
        cityOwner2 = RecordTable.getLabel(l);
    }

}
