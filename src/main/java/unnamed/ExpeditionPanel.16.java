package unnamed;
import valneRen.game.RoleManager;

public class ExpeditionPanel
{
    /**
     * Most arrays below are filled by the load methods and sized by a count byte at the head of
     * each section, so all arrays of one section stay the same length.
     */
    static byte[] rowFlags;
    static short[] listRect;
    static int viewState;
    static int expedMode;
    static int expedListCount;
    static int listOffset;
    static final int MODE_COUNTRY = 3;
    static long[] armyCounts;
    static int focusIndex;
    static byte focusArea;
    static boolean loaded;
    static int lastIndex;
    static int mainCode;
    static int attackMode;
    static int adjustCount;
    static int captureState2;
    static int listCount;
    static int panelHeight;
    static byte clickState;
    static int listLength;
    static int entryIndex;
    public static int bannerCount;
    public static int bannerTotal;
    static String[] thiefNames;
    static short[] thiefIcons;
    static short[] thiefXs;
    static short[] thiefYs;
    static long[] gangEntries;
    public static int nextState;
    static long expedArmy;
    static int expedTarget;
    static int[][] expedUnitCounts2;
    static int[][] thiefTroops;
    static String[] expedRewardNames;
    static byte[] expedCostBytes;
    static byte[] expedLevelBytes;
    static short[] expedGainA;
    static short[] expedGainB;
    static String[] fiefOwners;
    static String[] slotAliasB;
    static int[] expedTimeValues;
    static short[] expedCountValues;
    static int[] levelArr;
    static int[] countArr;
    static String[] expedDetailNames;
    static byte[][] branchTypes;
    static short[][] branchIds;
    static byte[][] branchLevels;
    static String[][] expedUnitLabels;
    static short[][] fiefSlots;
    static byte[][] expedUnitLevelBytes;
    static byte[][] expedUnitKindIds;
    static byte[][] expedUnitTypeIds;
    static String[] titleTexts;
    static short[] heroX;
    static short[] heroY;
    static String[] heroTitles;
    static long[] poolIds;
    static String[] poolNames;
    static String[] poolTitles;
    static byte[] poolTitleLevels;
    static byte[] poolFlags;
    static byte[] poolLevels;
    static byte[] ruinSpecs2;
    static String[] poolCounts;
    static short[] ruinAtk2;
    static short[] ruinDef2;
    static String[] ruinTitles2;
    static long[] ruinIds;
    static byte[] ruinLevels;
    static String[] ruinNames;
    static short[] ruinHp;
    static short[] ruinAtk;
    static byte[] ruinFlags;
    static byte[] ruinTypes;
    static byte[] ruinStates;
    static int[] ruinCosts;
    static int[] ruinSlots;
    static int[] ruinRanks;
    static int[] ruinSlotsB;
    static long[] heroIds;
    static String[] heroCountries;
    static byte[] heroGrades;
    static String[] heroRankNames;
    static byte[] heroLevels;
    static byte[] heroRanks;
    static byte[] heroStatus;
    static String[] heroNames;
    static String[] capitalNames;
    static byte[] capitalLevels;
    static String[] poolTitles2;
    static String[] poolDescs;
    static byte detailPhase;
    static int[] slotCounts;
    static int[] slotRanks;
    static short[] siteDefenseMax;
    static short[] siteDefense;
    static String[] siteOwnerNames;
    static byte[] siteLevels;
    static String[] slotNames;
    static String[] slotOwners;
    static long[] poolIds2;
    static byte[] cityLocations;
    static String[] cityNames2;
    static short[] cityXs2;
    static short[] cityYs2;
    static byte[] cityTypes;
    static byte[] poolTypes;
    static byte[] poolStates;
    static int[] poolRanks;
    static int[] cityLevelA;
    static int[] poolCosts;
    static int[] cityLevelB;
    static int[] poolSlots;
    static int[] poolCounts2;
    static short[] cityDefenseMax;
    static short[] cityDefense;
    static final int STATE_LIST = 2;
    static final int STATE_DETAIL = 3;
    static final int STATE_POINTS = 4;
    static final int STATE_INPUT = 5;
    static final int MAX_ROWS = 10;
    /**
     * Screen metrics are read once, when the class is first loaded; a later resize does not change
     * these sizes.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Spacing grows with screen width at 5 pixels per 240, e.g. a 480-pixel screen gives 10.
     */
    static int unitSize = screenWidth * 5 / 240;
    static int rowHeight = TipDialog.getFrameHeight(8);
    static int buttonWidthSmall = unitSize * 2 + 40;
    static int buttonWidthMedium = unitSize * 2 + 60;
    static int buttonWidthLarge = unitSize * 2 + 80;
    static int lineHeight = GraphicsFacade.getFontHeight();
    /**
     * Stays -1 until a list is requested. drawPoints treats any value of 0 or less as an empty
     * list and shows a notice instead of rows.
     */
    static int expedSelectIndex = -1;
    static String statusText = "";
    static String detailText = "";
    static String expedGeneKey = "expedGene";
    static int bottomY = TipDialog.layoutBottom - TipDialog.getFrameHeight(9) + 25;

    public static void loadFirstTable(String path)
    {
        // Fields must be read in exactly this order per record; reading one out of order shifts
        // every later field of the stream.
        int count = DataReader.readByte(path);
        heroIds = new long[count];
        heroCountries = new String[count];
        heroRankNames = new String[count];
        heroGrades = new byte[count];
        heroLevels = new byte[count];
        heroStatus = new byte[count];
        heroNames = new String[count];
        heroX = new short[count];
        heroY = new short[count];
        heroTitles = new String[count];
        heroRanks = new byte[count];
        int i = 0;

        while (i < count)
        {
            heroIds[i] = DataReader.readLong(path);
            heroCountries[i] = DataReader.readString(path);
            heroRankNames[i] = DataReader.readString(path);
            heroLevels[i] = DataReader.readByte(path);
            heroTitles[i] = DataReader.readString(path);
            heroGrades[i] = DataReader.readByte(path);
            heroStatus[i] = DataReader.readByte(path);

            // a status of 100 or more carries an extra rank flag
            if (heroStatus[i] >= 100)
            {
                // A stored status of 103 becomes 3 with heroRanks set to 1; below 100 the status
                // is kept and the rank stays 0.
                heroStatus[i] -= (byte)100;
                heroRanks[i] = 1;
            }

            heroNames[i] = DataReader.readString(path);
            heroX[i] = DataReader.readShort(path);
            heroY[i] = DataReader.readShort(path);
            i++;
        }

        // Runs only after every record is read, so the reset sees the full new count.
        if (captureState2 == 2)
        {
            listCount = heroIds.length;
            resetCountryCapture();
        }
    }

    /**
     * Returns 0 only when the cursor is on action 5, which leaves everything unchanged; every
     * other path returns -1.
     */
    static int handleBack()
    {
        int ret = 0;

        if (focusArea == 0)
        {
            // With focus on the list, back leaves this view for state 2.
            viewState = 2;
            initDetailPanels();
            UiState.dragging = true;
            ViewBridge.resetInput();
        }
        else
        {
            byte action = MenuManager.getCursor("point");

            if (action == 5)
            {
                return ret;
            }

            if (action == 0)
            {
                viewState = 8;
                showCoordInput();
            }
            else if (action == 1)
            {
                // Pages vertically by 6, clamped to 0. An offset of exactly 6 also lands on 0 and
                // shows the edge notice, e.g. 8 gives 2 but 6 gives 0 plus the notice.
                if (listOffset - 6 > 0)
                {
                    listOffset -= 6;
                }
                else
                {
                    listOffset = 0;
                    TipDialog.showConfirm(TextRes.get(602, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u9876", (String[][])null));
                }
            }
            else if (action == 2)
            {
                // Clamped to bannerTotal itself, e.g. with bannerTotal 20 an offset of 14 jumps to
                // 20 and shows the edge notice.
                if (listOffset + 6 < bannerTotal)
                {
                    listOffset += 6;
                }
                else
                {
                    listOffset = bannerTotal;
                    TipDialog.showConfirm(TextRes.get(603, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u5e95", (String[][])null));
                }
            }
            else if (action == 3)
            {
                // Same 6-step paging horizontally, bounded below by 0.
                if (expedListCount - 6 > 0)
                {
                    expedListCount -= 6;
                }
                else
                {
                    expedListCount = 0;
                    TipDialog.showConfirm(TextRes.get(604, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u5de6", (String[][])null));
                }
            }
            else if (action == 4)
            {
                // Bounded above by bannerCount, the same limit handleDetail accepts for the X
                // coordinate.
                if (expedListCount + 6 < bannerCount)
                {
                    expedListCount += 6;
                }
                else
                {
                    expedListCount = bannerCount;
                    TipDialog.showConfirm(TextRes.get(605, "di_\u63d0\u793a\u5df2\u8fbe\u6700\u53f3", (String[][])null));
                }
            }

            // Any move refetches the window at the new position and rebuilds the scroll list from
            // an empty selection.
            if (action != 0)
            {
                if (expedMode == 1)
                {
                    requestThiefList(expedListCount, listOffset);
                }
                else if (expedMode == 0)
                {
                    requestResourceList(expedListCount, listOffset);
                }

                expedSelectIndex = 0;
                ListWidget.remove("point");

                if (ListWidget.create("point", new short[]{listRect[0], listRect[1], (short)(listRect[2] - 10), (short)(listRect[3] - 3)}) == 0)
                {
                    int i = 0;

                    while (i < expedSelectIndex)
                    {
                        ListWidget.addRow("point", 60);
                        i++;
                    }
                }

                loaded = true;
            }
        }

        return -1;
    }

    public static void loadDetailTables(String path)
    {
        // Three sections follow, each led by its own count byte: ruins, pool entries, then
        // expedition points.
        int count = DataReader.readByte(path);
        ruinIds = new long[count];
        ruinLevels = new byte[count];
        ruinNames = new String[count];
        ruinHp = new short[count];
        ruinAtk = new short[count];
        ruinFlags = new byte[count];
        ruinTypes = new byte[count];
        ruinStates = new byte[count];
        ruinCosts = new int[count];
        ruinSlots = new int[count];
        ruinRanks = new int[count];
        ruinSlotsB = new int[count];
        slotCounts = new int[count];
        slotRanks = new int[count];
        siteDefenseMax = new short[count];
        siteDefense = new short[count];
        siteOwnerNames = new String[count];
        siteLevels = new byte[count];
        slotNames = new String[count];
        slotOwners = new String[count];
        int i = 0;

        while (i < count)
        {
            ruinIds[i] = DataReader.readLong(path);
            ruinLevels[i] = DataReader.readByte(path);
            ruinNames[i] = DataReader.readString(path);
            ruinHp[i] = DataReader.readShort(path);
            ruinAtk[i] = DataReader.readShort(path);
            ruinFlags[i] = DataReader.readByte(path);
            ruinTypes[i] = DataReader.readByte(path);
            ruinStates[i] = DataReader.readByte(path);
            ruinCosts[i] = DataReader.readInt(path);
            ruinSlots[i] = DataReader.readInt(path);
            ruinRanks[i] = DataReader.readInt(path);
            ruinSlotsB[i] = DataReader.readInt(path);
            // slotRanks is read before slotCounts, and siteDefense before siteDefenseMax, which is
            // the reverse of the order the arrays are declared.
            slotRanks[i] = DataReader.readInt(path);
            slotCounts[i] = DataReader.readInt(path);
            siteDefense[i] = DataReader.readShort(path);
            siteDefenseMax[i] = DataReader.readShort(path);
            siteOwnerNames[i] = DataReader.readString(path);
            siteLevels[i] = DataReader.readByte(path);
            slotNames[i] = DataReader.readString(path);
            slotOwners[i] = DataReader.readString(path);
            i++;
        }

        count = DataReader.readByte(path);
        poolIds = new long[count];
        poolNames = new String[count];
        poolTitles = new String[count];
        poolLevels = new byte[count];
        poolTitleLevels = new byte[count];
        poolFlags = new byte[count];
        ruinSpecs2 = new byte[count];
        poolCounts = new String[count];
        ruinAtk2 = new short[count];
        ruinDef2 = new short[count];
        ruinTitles2 = new String[count];
        i = 0;

        while (i < count)
        {
            poolIds[i] = DataReader.readLong(path);
            poolNames[i] = DataReader.readString(path);
            poolTitles[i] = DataReader.readString(path);
            poolTitleLevels[i] = DataReader.readByte(path);
            ruinTitles2[i] = DataReader.readString(path);
            poolLevels[i] = DataReader.readByte(path);
            ruinSpecs2[i] = DataReader.readByte(path);

            // a status of 100 or more carries an extra flag
            if (ruinSpecs2[i] >= 100)
            {
                // Same rule as hero status: 100 or more loses 100 and sets poolFlags to 1.
                ruinSpecs2[i] -= (byte)100;
                poolFlags[i] = 1;
            }

            poolCounts[i] = DataReader.readString(path);
            ruinAtk2[i] = DataReader.readShort(path);
            ruinDef2[i] = DataReader.readShort(path);
            i++;
        }

        count = DataReader.readByte(path);
        armyCounts = new long[count];
        expedCostBytes = new byte[count];
        expedRewardNames = new String[count];
        expedLevelBytes = new byte[count];
        expedGainA = new short[count];
        expedGainB = new short[count];
        fiefOwners = new String[count];
        slotAliasB = new String[count];
        expedTimeValues = new int[count];
        expedCountValues = new short[count];
        expedDetailNames = new String[count];
        levelArr = new int[count];
        countArr = new int[count];
        branchTypes = new byte[count][];
        branchIds = new short[count][];
        branchLevels = new byte[count][];
        expedUnitLabels = new String[count][];
        fiefSlots = new short[count][];
        expedUnitLevelBytes = new byte[count][];
        expedUnitKindIds = new byte[count][];
        expedUnitTypeIds = new byte[count][];
        expedUnitCounts2 = new int[count][];
        i = 0;

        while (i < count)
        {
            armyCounts[i] = DataReader.readLong(path);
            expedCostBytes[i] = DataReader.readByte(path);
            // The reward name is not in the stream; it is looked up from the cost byte just read.
            expedRewardNames[i] = FriendModule.nameFor(expedCostBytes[i]);
            expedLevelBytes[i] = DataReader.readByte(path);
            expedGainA[i] = DataReader.readShort(path);
            expedGainB[i] = DataReader.readShort(path);

            // owner fields follow only when the marker byte is zero
            if (DataReader.readByte(path) == 0)
            {
                // When the marker is nonzero both owner strings stay null, and drawPoints shows a
                // no-owner text for that row.
                fiefOwners[i] = DataReader.readString(path);
                slotAliasB[i] = DataReader.readString(path);
            }

            expedTimeValues[i] = DataReader.readInt(path);
            expedCountValues[i] = DataReader.readShort(path);
            expedDetailNames[i] = DataReader.readString(path);
            levelArr[i] = DataReader.readInt(path);
            countArr[i] = DataReader.readInt(path);
            // Each point carries two nested lists, each led by its own count byte: branches (type,
            // id, level), then unit records.
            int m = DataReader.readByte(path);
            branchTypes[i] = new byte[m];
            branchIds[i] = new short[m];
            branchLevels[i] = new byte[m];
            int j = 0;

            while (j < m)
            {
                branchTypes[i][j] = DataReader.readByte(path);
                branchIds[i][j] = DataReader.readShort(path);
                branchLevels[i][j] = DataReader.readByte(path);
                j++;
            }

            m = DataReader.readByte(path);
            expedUnitLabels[i] = new String[m];
            fiefSlots[i] = new short[m];
            expedUnitLevelBytes[i] = new byte[m];
            expedUnitKindIds[i] = new byte[m];
            expedUnitTypeIds[i] = new byte[m];
            expedUnitCounts2[i] = new int[m];
            j = 0;

            while (j < m)
            {
                expedUnitLabels[i][j] = DataReader.readString(path);
                fiefSlots[i][j] = DataReader.readShort(path);
                expedUnitLevelBytes[i][j] = DataReader.readByte(path);
                expedUnitKindIds[i][j] = DataReader.readByte(path);
                expedUnitTypeIds[i][j] = DataReader.readByte(path);
                expedUnitCounts2[i][j] = DataReader.readInt(path);
                j++;
            }

            i++;
        }

        if (clickState == 3)
        {
            // The combined length counts all three sections, in the order they were read.
            listLength = ruinIds.length + poolIds.length + armyCounts.length;
            rebuildButtons();
        }
    }

    static void drawPoints()
    {
        // loaded picks which of two notices is shown while no rows exist.
        if (expedSelectIndex <= 0)
        {
            TipDialog.drawPanel9(5, listRect[0], listRect[1] + 2, listRect[2], listRect[3]);
            TipDialog.drawTextLine(loaded ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null)
                    : TextRes.get(606, "di_\u65e0\u653b\u6253\u76ee\u6807", (String[][])null), listRect[0] + 5, listRect[1] + 5, 0, 8321219);
        }
        else
        {
            short left = listRect[0];
            int top = listRect[1] + 3 - ListWidget.getBounds("point")[4];
            short width = ListWidget.getBounds("point")[2];
            // Row height is the list's full content height split evenly, minus a 3-pixel gap, e.g.
            // 300 over 5 rows gives 57.
            int itemHeight = ListWidget.getBounds("point")[5] / expedSelectIndex - 3;
            ListWidget.drawScrollBar("point", listRect[0] + listRect[2] - 5, listRect[1], listRect[3]);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(listRect[0], listRect[1] - 3, listRect[2], listRect[3]);
            int n = 0;

            while (n < expedSelectIndex)
            {
                int itemY = ListWidget.getItemY("point", n);

                // draw only rows inside the visible area
                if (itemY - ListWidget.getBounds("point")[4] <= listRect[3] && itemY - ListWidget.getBounds("point")[4] + itemHeight > 0)
                {
                    TipDialog.drawPanel9(5, left, top + itemY, width, itemHeight);
                    // Mode 0 indexes the expedition arrays and mode 1 the thief arrays with the
                    // same n, so expedSelectIndex must not exceed the length of whichever set is
                    // active.
                    short icon = TipDialog.resolveIcon(expedMode == 0 ? FriendModule.getIconId(expedCostBytes[n]) : (int)thiefIcons[n], 0);
                    ResHub.drawRes(icon, left + 5, (itemHeight - ResHub.getImageHeight(icon, 0)) / 2 + top + itemY, 0);
                    int iconWidth = ResHub.getImageWidth(icon, 0);
                    String title = "";
                    short posX = -1;
                    int troops = 0;
                    short posY;
                    String owner;

                    if (expedMode == 0)
                    {
                        title = TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)expedLevelBytes[n]}}) + expedRewardNames[n];

                        // Troop strength is the sum of all unit counts of the point.
                        for (int k = 0; k < expedUnitCounts2[n].length; k++)
                        {
                            troops += expedUnitCounts2[n][k];
                        }

                        owner = fiefOwners[n] == null
                                ? TextRes.get(2092, "di_\u5f52\u5c5e", (String[][])null) + "\uff1a"
                                + TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null)
                                : TextRes.get(2092, "di_\u5f52\u5c5e", (String[][])null) + "\uff1a" + fiefOwners[n] + "(" + slotAliasB[n]
                                + ")";
                        posX = expedGainA[n];
                        posY = expedGainB[n];
                    }
                    else if (expedMode == 1)
                    {
                        title = thiefNames[n];

                        for (int k = 0; k < thiefTroops[n].length; k++)
                        {
                            troops += thiefTroops[n][k];
                        }

                        owner = describeFlags(getResourceFlags(n));
                        posX = thiefXs[n];
                        posY = thiefYs[n];
                    }
                    else
                    {
                        // Any other mode draws an empty title with (-1,-1) and 0 troops.
                        posY = -1;
                        troops = 0;
                        owner = "";
                    }

                    TipDialog.drawTextLine(title + "(" + (int)posX + "," + (int)posY + ")", left + 5 + iconWidth + unitSize, top + itemY, 0, 13421772);
                    TipDialog.drawTextLine(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null) + ":", left + 5 + iconWidth + unitSize,
                            itemHeight / 3 + top + itemY, 0, 3328089);
                    String troopText = "" + troops;
                    int textX = unitSize + (left + 5 + iconWidth);
                    // The number is placed right after the label by measuring the label's width.
                    TipDialog.drawTextLine(troopText, GraphicsFacade.stringWidth(TextRes.get(1981, "di_\u6807\u9898\u5175\u529b", (String[][])null) + ":") + textX,
                            itemHeight / 3 + top + itemY, 0, 3328089);
                    TipDialog.drawTextLine(owner, left + 5 + iconWidth + unitSize, itemHeight * 2 / 3 + top + itemY, 0, 3328089);

                    if (focusIndex == n && focusArea == 0)
                    {
                        // The focus frame extends 2 pixels past each side and 3 past top and
                        // bottom.
                        TipDialog.drawPanel9(3, left - 2, top + itemY - 3, width + 4, itemHeight + 6);
                    }
                }

                n++;
            }

            // Restores the clip saved above so later drawing is not confined to the list area.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }

        MenuManager.drawList("point", focusArea == 1, false);
    }

    public static void loadSecondTable(String path)
    {
        int count = DataReader.readByte(path);
        poolIds2 = new long[count];
        cityLocations = new byte[count];
        cityNames2 = new String[count];
        cityXs2 = new short[count];
        cityYs2 = new short[count];
        cityTypes = new byte[count];
        poolTypes = new byte[count];
        poolStates = new byte[count];
        poolRanks = new int[count];
        cityLevelA = new int[count];
        poolCosts = new int[count];
        cityLevelB = new int[count];
        poolSlots = new int[count];
        poolCounts2 = new int[count];
        cityDefenseMax = new short[count];
        cityDefense = new short[count];
        capitalNames = new String[count];
        capitalLevels = new byte[count];
        poolTitles2 = new String[count];
        poolDescs = new String[count];
        int i = 0;

        while (i < count)
        {
            poolIds2[i] = DataReader.readLong(path);
            cityLocations[i] = DataReader.readByte(path);
            cityNames2[i] = DataReader.readString(path);
            cityXs2[i] = DataReader.readShort(path);
            cityYs2[i] = DataReader.readShort(path);
            cityTypes[i] = DataReader.readByte(path);
            poolTypes[i] = DataReader.readByte(path);
            poolStates[i] = DataReader.readByte(path);
            poolRanks[i] = DataReader.readInt(path);
            cityLevelA[i] = DataReader.readInt(path);
            poolCosts[i] = DataReader.readInt(path);
            cityLevelB[i] = DataReader.readInt(path);
            // poolCounts2 is read before poolSlots, and cityDefense before cityDefenseMax.
            poolCounts2[i] = DataReader.readInt(path);
            poolSlots[i] = DataReader.readInt(path);
            cityDefense[i] = DataReader.readShort(path);
            cityDefenseMax[i] = DataReader.readShort(path);
            capitalNames[i] = DataReader.readString(path);
            capitalLevels[i] = DataReader.readByte(path);
            poolTitles2[i] = DataReader.readString(path);
            poolDescs[i] = DataReader.readString(path);
            i++;
        }

        if (clickState == 2)
        {
            // Only when clickState is 2 does this table become the list source.
            listLength = poolIds2.length;
            rebuildButtons();
        }
    }

    public static void showCoordInput()
    {
        String[] names = {"zuobiao_inputX", "zuobiao_inputY", "zuobiao_sure", "zuobiao_return"};
        int titleHeight = TipDialog.getFrameHeight(9);
        // lastIndex and mainCode hold the dialog width and height (3/4 of the view width, half the
        // view height); attackMode and adjustCount hold its top-left corner, centred on screen.
        // E.g. width 240 with a 240-wide view gives a 180 dialog at x 30.
        lastIndex = TipDialog.layoutWidth * 3 / 4;
        mainCode = TipDialog.layoutHeight / 2;
        attackMode = (short)((screenWidth - lastIndex) / 2);
        adjustCount = (short)((screenHeight - mainCode) / 2);
        // Vertical gap that centres the field row between the title bar and the button row.
        int gap = (mainCode - titleHeight - 15 - rowHeight - 25) / 2;
        // The old list is removed first so reopening the dialog does not add a second set of
        // items.
        MenuManager.removeList("inputzuobiaocom", true);
        TextItemStore.addIconItem(names[0], 11, -1, -1, "", lastIndex / 2 - 30 - 10);
        TextItemStore.addIconItem(names[0], 11, -1, -1, "", lastIndex / 2 - 30 - 10);
        TextItemStore.addIconItem(names[1], 8, 2570, 2570, "", buttonWidthSmall);
        TextItemStore.addIconItem(names[2], 8, 2547, 2547, "", buttonWidthSmall);

        if (MenuManager.addList("inputzuobiaocom") == 0)
        {
            // Items are added in cursor order: positions 0 and 1 are the two input fields, 2 and 3
            // the left and right buttons. handleDetail depends on this order.
            MenuManager.addPositionedLine("inputzuobiaocom", names[0], attackMode + 30, adjustCount + titleHeight + 5 + gap + lineHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[0], attackMode + lastIndex / 2 + 30, adjustCount + titleHeight + 5 + gap + lineHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[1], attackMode + 5, adjustCount + mainCode - 5 - rowHeight);
            MenuManager.addPositionedLine("inputzuobiaocom", names[2], attackMode + lastIndex - 5 - buttonWidthSmall, adjustCount + mainCode - 5 - rowHeight);
        }
    }

    /**
     * detailPhase decides which view is rebuilt once the detail data is loaded.
     */
    public static void runAction(String ptr)
    {
        FriendModule.readPoints(ptr);
        gangEntries = FriendModule.getResourceIds();

        if (detailPhase == 0)
        {
            rebuildButtons();
        }
        else if (detailPhase == 1)
        {
            initPanel();
        }
        else if (detailPhase == 2)
        {
            RoleManager.initInfoResoPanel();
        }
        else if (detailPhase == 3)
        {
            nextState = 1;
            initDetailView(expedArmy, expedTarget);
            int i = 0;

            // Scrolls one panel height per item of the target so the view ends past its entries.
            while (i < FriendModule.getGeneralIds(expedTarget).length)
            {
                ListWidget.addRow("osge", panelHeight);
                i++;
            }
        }
    }

    public static int handleDetail()
    {
        int ret = 0;
        String x = ViewBridge.getViewText("zuobiao_inputX");
        String y = ViewBridge.getViewText("zuobiao_inputY");

        // take over newly entered coordinate texts and request a redraw
        if (!x.equals("") && !x.equals(statusText))
        {
            statusText = x;
            UiState.dragging = true;
        }

        if (!y.equals("") && !y.equals(detailText))
        {
            detailText = y;
            UiState.dragging = true;
        }

        // key masks for moving the cursor between the fields and buttons
        if (ViewBridge.isKeyDown(131072))
        {
            TipDialog.markTimer();
            MenuManager.setCursor("inputzuobiaocom", 2);
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyDown(262144))
        {
            TipDialog.markTimer();
            // Jumps to the last item, one before the first free line.
            MenuManager.setCursor("inputzuobiaocom", MenuManager.findFreeLine("inputzuobiaocom") - 1);
            ViewBridge.resetInput();
        }

        String targetData = MenuManager.pollLine("inputzuobiaocom", 3);

        // A polled line ending in "2" marks an activation of the current cursor item.
        if (targetData.endsWith("2"))
        {
            byte state = MenuManager.getCursor("inputzuobiaocom");

            if (state == 0)
            {
                ViewBridge.showView("zuobiao_inputX", TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), statusText, 0, 0, 3, 1, false);
            }
            else if (state == 1)
            {
                ViewBridge.showView("zuobiao_inputY", TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), detailText, 0, 0, 3, 1, false);
            }
            else if (state == 3)
            {
                // Back closes the dialog; returning 0 ends input handling, while -1 keeps the
                // dialog open.
                MenuManager.removeList("inputzuobiaocom", true);
                return ret;
            }
            else if (state == 2)
            {
                if (ScreenInfo.isNumeric(statusText) && ScreenInfo.isNumeric(detailText))
                {
                    int targetX = ScreenInfo.parseInt(statusText);
                    int targetY = ScreenInfo.parseInt(detailText);

                    // Both bounds are inclusive, e.g. with bannerCount 50, X values 0 to 50 are
                    // accepted and 51 is rejected.
                    if (targetX >= 0 && targetY >= 0 && targetX <= bannerCount && targetY <= bannerTotal)
                    {
                        expedListCount = targetX;
                        listOffset = targetY;

                        if (expedMode == 0)
                        {
                            requestResourceList(expedListCount, listOffset);
                        }
                        else if (expedMode == 1)
                        {
                            requestThiefList(expedListCount, listOffset);
                        }

                        // The new window starts unselected and empty until the requested data
                        // arrives.
                        expedSelectIndex = 0;
                        ListWidget.remove("point");
                        loaded = true;
                        return ret;
                    }
                    else
                    {
                        TipDialog.showConfirm(TextRes.get(608, "di_\u63d0\u793a\u5750\u6807\u8d85\u51fa", (String[][])null));
                        return ret;
                    }
                }
                else
                {
                    TipDialog.showConfirm(TextRes.get(609, "di_\u63d0\u793a\u5750\u6807\u4e0d\u6cd5", (String[][])null));
                    return ret;
                }
            }
        }

        return -1;
    }

    public static void loadAndInit(String path)
    {
        // The leading byte is read only to skip it before the detail data.
        DataReader.readByte(path);
        FriendModule.readPoints(path);
        initPanel();
        RoleManager.initTabInfo();
        TipDialog.setTipOpen(false);
    }

    /**
     * Draws the coordinate dialog with the geometry set by showCoordInput, so that must have run
     * first.
     */
    public static void clearSelection()
    {
        int angle = TipDialog.getFrameHeight(9);
        TipDialog.drawCenteredIcon((screenWidth - lastIndex) / 2, (screenHeight - mainCode) / 2, 9, lastIndex, 3777, false);
        TipDialog.drawPanel9(4, (screenWidth - lastIndex) / 2, (screenHeight - mainCode) / 2 + angle, lastIndex, mainCode - angle);
        TipDialog.drawPanel9(5, attackMode + 5, adjustCount + angle + 5, lastIndex - 10, mainCode - angle - 15 - rowHeight);
        MenuManager.drawListFocused("inputzuobiaocom", true);
        int x = attackMode + 20;
        int y = adjustCount + angle + 5;
        int cursor = MenuManager.getLineY("inputzuobiaocom", "zuobiao_inputX");
        // Labels are placed relative to the X field's line so they stay aligned if the items move.
        TipDialog.drawTextLine(TextRes.get(610, "di_\u63d0\u793a\u8f93\u5165\u5750\u6807", (String[][])null), x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - lineHeight, 0, UiState.palette[0]);
        TipDialog.drawTextLine("X\uff1a", x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - 1, 0, UiState.palette[0]);
        TipDialog.drawTextLine("Y\uff1a", lastIndex / 2 + x - 10, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2 - 1, 0, UiState.palette[0]);

        if (!statusText.equals(""))
        {
            int textWidth = lastIndex / 2 - 20 - 10;
            String text = statusText;
            x += 10;
            TipDialog.drawClippedText(text, x + 5, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2, textWidth, 16383799);
        }

        if (!detailText.equals(""))
        {
            int textX = attackMode + lastIndex / 2 + 5;
            int width = lastIndex / 2 - 20 - 10;
            TipDialog.drawClippedText(detailText, textX + 30, cursor - (lineHeight - TipDialog.getFrameHeight(11)) / 2, width, 16383799);
        }
    }
}
