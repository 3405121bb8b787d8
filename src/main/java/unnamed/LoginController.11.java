package unnamed;

import java.lang.reflect.Array;

/**
 * 登录控制器，负责处理用户账号验证、登录请求发送和登录结果处理。
 */
public class LoginController {
    public static int screenState;
    /** 由 consumeLogoutFlag 读取并清除的标志。 */
    public static boolean globalPause;
    static boolean autoLogin = false;
    public static final int MODE_NONE = 0;
    public static final int BUTTON_SIZE = 36;
    public static final int BAR_H = 38;
    public static final int BUTTON_H = 48;
    /** 当前页码。 */
    static int currentPage;
    /** 最后一页的页码。 */
    static int lastPage;
    /** 最后一页的条目数。 */
    static int lastPageLimit;
    /** 当前页的条目数。 */
    static int pageLimit;
    /** 分组标识列表。 */
    static String[] nameList;
    /** 分组标题列表。 */
    static String[] spriteAlt;
    /** 分组标志列表。 */
    static byte[] frameBuffer;
    static boolean globalFlag;
    static boolean isLoading;
    static boolean cancelPaymentsOnLogin;
    static boolean groupMode;
    public static int groupCount;
    static String[][] itemNames;
    static String[][] friendGroups;
    static String[][] friendRoles;
    static String[][] friendStates;
    static byte[][] friendFlags;
    static int[][] friendIds;
    static int[][] friendLevels;
    static String[][] itemCategories;
    static byte[][] itemRanks;
    static String[][] itemIds;
    static String[][][] itemLinks;
    static int[][] itemStocks;
    /** 每个分组的分页信息，每行四项，第 0 项为页码，第 1 项为每页条数，第 3 项为总条数。 */
    static int[][] pageCounts;
    /**
     * handleLoginResponse clears this when the first entry starts with "1" and sets it when the
     * first entry starts with "2" or "3". Otherwise it keeps its value.
     */
    static boolean connected = false;
    static String areaQuery;
    /** 上次执行的命令。 */
    static String lastCommand;
    /** 待处理的命令。 */
    static String pendingCommand;
    public static final int CMD_58 = 58;
    public static final int CMD_59 = 59;
    public static final int CMD_61 = 61;
    /** 是否已显示绑定提示。 */
    static boolean bindPromptShown = false;
    public static String account = "";
    public static String userPassword = "";
    /** 登录返回的会话标识。 */
    static String accountName = "";
    /** 为 true 时登录前校验账号和密码。 */
    static boolean canLogin = true;
    public static byte MODE_UP = 2;
    public static byte TYPE_NONE = 0;
    /**
     * This applies to every page except the last, which uses lastPageLimit.
     */
    static int defaultPageLimit = 6;
    static boolean busy3 = false;

    /**
     * 处理登录服务器的返回结果。
     *
     * <p>登录失败时显示错误信息；成功时解析分组定义和条目数据，
     * 填充各分组列表并更新分页信息。</p>
     *
     * @param response 登录返回的结果字符串
     */
    public static void handleLoginResponse(String response) {
        String[] parts = TextUtil.split(response, "`");
        // Failure means the first field starts with "-" and parses below zero. "-5`text" shows
        // "text", and a bare "-5" shows the default message.
        if (parts[0].startsWith("-") && ScreenInfo.parseInt(parts[0]) < 0) {
            if (parts.length < 2) {
                TipDialog.showConfirm(TextRes.get(1527, "di_提示登陆失败", (String[][]) null));
            } else {
                TipDialog.showConfirm(parts[1]);
            }
        } else {
            TipDialog.setTipOpen(false);
            String[] lines = TextUtil.split(response, "\n", false);
            // Parsing is skipped entirely while areaQuery is empty. areaQuery must not be null
            // here.
            if (!areaQuery.equals("")) {
                globalFlag = false;
                ScreenInfo.log(lines[1] + "--------------------");
                String[] header = TextUtil.split(lines[0], "`", false);
                // The header must have at least four fields, because header[2] and header[3] are
                // read before any length test. Field 0 is kept as the session sent with later
                // requests.
                accountName = header[0];
                HttpClient.setOrder(header[0]);
                HttpClient.setResult(header[1]);
                // The bind prompt needs an empty field 2, no auto login, no existing connection
                // and a randomBelow(10) result of 0.
                if (header[2].equals("") && !autoLogin && !connected && ScriptResourceManager.randomBelow(10) == 0) {
                    TipDialog.setTipOpen(true);
                    bindPromptShown = true;
                    TipDialog.showPrompt(TextRes.get(1523, "di_提示未绑定", (String[][]) null), 0);
                }
                if (!header[3].equals("") && header.length > 4 && !connected) {
                    TipDialog.setTipOpen(true);
                    TipDialog.showPrompt(header[3], 1);
                }
                if (header.length > 4 && !header[4].equals("")) {
                    ScreenInfo.parseInt(header[4]);
                }
                if (header.length > 5 && !header[5].equals("")) {
                    ScreenInfo.parseInt(header[5]);
                }
                if (header.length > 6 && !header[6].equals("")) {
                    LabelStore.setFirstLabel(header[6]);
                }
                String[] groupDefs = new String[0];
                if (!lines[1].equals("")) {
                    groupDefs = TextUtil.split(lines[1], "`", false);
                    // A first group definition only one character long means there are no groups.
                    if (groupDefs[0].length() == 1) {
                        groupDefs = new String[0];
                    }
                }
                // The first three tabs always have ids "1", "2" and "3", a fixed title and flag 0.
                // Defined groups "id:title" follow from index 3 with flag -100. For example,
                // "7:Fav`8:Hot" gives 5 tabs with ids {"1","2","3","7","8"}.
                int tabCount = 3;
                String[] defaultTabs = new String[]{"最近", "推荐", "全部"};
                if (groupDefs != null) {
                    tabCount = groupDefs.length + 3;
                    nameList = new String[tabCount];
                    spriteAlt = new String[tabCount];
                    frameBuffer = new byte[tabCount];
                    for (int t = 0; t < tabCount; t++) {
                        if (t < 3) {
                            nameList[t] = "" + (t + 1);
                            spriteAlt[t] = defaultTabs[t];
                            frameBuffer[t] = 0;
                        } else {
                            String[] tabParts = TextUtil.split(groupDefs[t - 3], ":");
                            nameList[t] = tabParts[0];
                            spriteAlt[t] = tabParts[1];
                            frameBuffer[t] = -100;
                        }
                    }
                }
                int[] tabEntryCounts = new int[tabCount];
                int[] tabEntryStarts = new int[tabCount];
                String[] entries;
                if (groupMode) {
                    int total = 0;
                    for (int n = 1; n < lines.length - 1; n++) {

                        if (lines[n].indexOf("体验") >= 0) {
                            total++;
                        } else if (TextUtil.split(lines[n], "`").length == 5) {
                            total++;
                        }
                    }
                    entries = new String[total];
                    int e = 0;
                    for (int m = 1; m < lines.length - 1; m++) {
                        if (lines[m].indexOf("体验") >= 0) {
                            entries[e] = lines[m];
                            if (entries[e].startsWith("1")) {
                                tabEntryCounts[0]++;
                            } else if (entries[e].startsWith("2")) {
                                tabEntryCounts[1]++;
                            } else if (entries[e].startsWith("3")) {
                                tabEntryCounts[2]++;
                            }
                            e++;
                        } else if (TextUtil.split(lines[m], "`").length == 5) {
                            entries[e] = lines[m];
                            e++;
                        }
                    }
                } else if (groupDefs.length == 0 && !lines[1].equals("")) {
                    entries = new String[lines.length - 2];
                    for (int t = 0; t < entries.length; t++) {
                        entries[t] = lines[t + 1];
                    }
                } else {
                    entries = new String[lines.length - 3];
                    for (int t = 0; t < entries.length; t++) {
                        entries[t] = lines[t + 2];
                    }
                }
                int entryCount = entries.length;
                String[] entryTab = new String[entryCount];
                String[] entryName = new String[entryCount];
                String[] entryInfo = new String[entryCount];
                String[] entryType = new String[entryCount];
                String[] entryCat = new String[entryCount];
                String[] entryParamsRaw = new String[entryCount];
                int[] entryLevels = new int[entryCount];
                int[] entryCosts = new int[entryCount];
                int[] entryStocks = new int[entryCount];
                byte[] entryKinds = new byte[entryCount];
                String[] entryExtras = new String[entryCount];
                byte[] entryFlags = new byte[entryCount];
                int[] tabFill = new int[tabCount];
                // entries must hold at least one row. A first entry starting with "1" clears
                // itemNames so every tab is reallocated below. It also resets pageCounts to zeros
                // and clears connected. A first entry starting with "2" or "3" sets connected, so
                // the existing arrays are kept and extended or overwritten.
                if (entries[0].startsWith("1")) {
                    itemNames = (String[][]) null;
                    connected = false;
                    // This builds an int[3][4], so paging rows may only name tabs 1 to 3.
                    int[] pageCountDims = new int[]{3, 4};
                    pageCounts = (int[][]) Array.newInstance(Integer.TYPE, pageCountDims);
                } else if (entries[0].startsWith("2") || entries[0].startsWith("3")) {
                    connected = true;
                }
                for (int t = 0; t < entryCount; t++) {
                    String[] fields = TextUtil.split(entries[t], "`");
                    // A row of exactly five fields is a paging row: a 1-based tab number followed
                    // by the four paging values. For example, "2`3`6`0`40" sets pageCounts[1] to
                    // {3, 6, 0, 40}. Every other row must carry at least twelve fields, indexes 0
                    // through 11.
                    if (fields.length != 5) {
                        entryTab[t] = fields[0];
                        entryName[t] = fields[1];
                        // A tab id that matches no nameList entry is counted under slot 2. The
                        // storage loop below matches by equality, so such an entry is counted but
                        // never stored.
                        int slot = 0;
                        while (true) {
                            if (slot >= nameList.length) {
                                slot = 2;
                                break;
                            }
                            if (nameList[slot].equals(entryTab[t])) {
                                break;
                            }
                            slot++;
                        }
                        tabFill[slot]++;
                        entryType[t] = fields[2];
                        entryCat[t] = fields[3];
                        entryParamsRaw[t] = fields[4];
                        entryLevels[t] = ScreenInfo.parseInt(fields[5]);
                        entryCosts[t] = ScreenInfo.parseInt(fields[6]);
                        entryKinds[t] = (byte) ScreenInfo.parseInt(fields[7]);
                        entryExtras[t] = fields[8];
                        entryFlags[t] = (byte) ScreenInfo.parseInt(fields[9]);
                        entryStocks[t] = ScreenInfo.parseInt(fields[10]);
                        entryInfo[t] = fields[11];
                    } else {
                        int slot = ScreenInfo.parseInt(fields[0]) - 1;
                        for (int k = 0; k < 4; k++) {
                            pageCounts[slot][k] = ScreenInfo.parseInt(fields[k + 1]);
                        }
                    }
                }
                if (itemNames == null) {
                    itemNames = new String[tabCount][];
                    friendGroups = new String[tabCount][];
                    friendRoles = new String[tabCount][];
                    friendStates = new String[tabCount][];
                    friendFlags = new byte[tabCount][];
                    friendIds = new int[tabCount][];
                    friendLevels = new int[tabCount][];
                    itemCategories = new String[tabCount][];
                    itemRanks = new byte[tabCount][];
                    itemIds = new String[tabCount][];
                    itemLinks = new String[tabCount][][];
                    itemStocks = new int[tabCount][];
                }
                String baseUrl = "/game/" + ServerConfig.getChannel();
                for (int t = 0; t < tabCount; t++) {
                    if (groupMode) {
                        if (itemNames[t] == null) {
                            itemNames[t] = new String[tabEntryCounts[t]];
                            friendGroups[t] = new String[tabEntryCounts[t]];
                            friendRoles[t] = new String[tabEntryCounts[t]];
                            friendStates[t] = new String[tabEntryCounts[t]];
                            friendFlags[t] = new byte[tabEntryCounts[t]];
                            friendIds[t] = new int[tabEntryCounts[t]];
                            friendLevels[t] = new int[tabEntryCounts[t]];
                            itemCategories[t] = new String[tabEntryCounts[t]];
                            itemRanks[t] = new byte[tabEntryCounts[t]];
                            itemIds[t] = new String[tabEntryCounts[t]];
                            itemLinks[t] = new String[tabEntryCounts[t]][];
                            itemStocks[t] = new int[tabEntryCounts[t]];
                        } else if (tabEntryCounts[t] > 0) {
                            // tabEntryStarts records where the appended entries begin, which is
                            // the old length of the tab. The fill loop below starts writing there.
                            int newSize = (tabEntryStarts[t] = itemNames[t].length) + tabEntryCounts[t];
                            String[] oldItemNames = itemNames[t];
                            String[] oldFriendGroups = friendGroups[t];
                            String[] oldFriendRoles = friendRoles[t];
                            String[] oldFriendStates = friendStates[t];
                            byte[] oldFriendFlags = friendFlags[t];
                            int[] oldFriendIds = friendIds[t];
                            int[] oldFriendLevels = friendLevels[t];
                            String[] oldItemCategories = itemCategories[t];
                            byte[] oldItemRanks = itemRanks[t];
                            String[] oldItemIds = itemIds[t];
                            String[][] oldItemLinks = itemLinks[t];
                            int[] oldItemStocks = itemStocks[t];
                            itemNames[t] = new String[newSize];
                            friendGroups[t] = new String[newSize];
                            friendRoles[t] = new String[newSize];
                            friendStates[t] = new String[newSize];
                            friendFlags[t] = new byte[newSize];
                            friendIds[t] = new int[newSize];
                            friendLevels[t] = new int[newSize];
                            itemCategories[t] = new String[newSize];
                            itemRanks[t] = new byte[newSize];
                            itemIds[t] = new String[newSize];
                            itemLinks[t] = new String[newSize][];
                            itemStocks[t] = new int[newSize];
                            int oldLength = oldItemNames.length;
                            for (int k = 0; k < newSize - tabEntryCounts[t]; k++) {
                                for (int p = 0; p < oldLength; p++) {
                                    itemNames[k][p] = oldItemNames[p];
                                    friendGroups[k][p] = oldFriendGroups[p];
                                    friendRoles[k][p] = oldFriendRoles[p];
                                    friendStates[k][p] = oldFriendStates[p];
                                    friendFlags[k][p] = oldFriendFlags[p];
                                    friendIds[k][p] = oldFriendIds[p];
                                    friendLevels[k][p] = oldFriendLevels[p];
                                    itemCategories[k][p] = oldItemCategories[p];
                                    itemRanks[k][p] = oldItemRanks[p];
                                    itemIds[k][p] = oldItemIds[p];
                                    for (int q = 0; q < oldItemLinks[p].length; q++) {
                                        itemLinks[k][p][q] = oldItemLinks[p][q];
                                    }
                                    itemStocks[k][p] = oldItemStocks[p];
                                }
                            }
                        }
                    } else if (itemNames[t] == null) {
                        itemNames[t] = new String[pageCounts[t][3]];
                        friendGroups[t] = new String[pageCounts[t][3]];
                        friendRoles[t] = new String[pageCounts[t][3]];
                        friendStates[t] = new String[pageCounts[t][3]];
                        friendFlags[t] = new byte[pageCounts[t][3]];
                        friendIds[t] = new int[pageCounts[t][3]];
                        friendLevels[t] = new int[pageCounts[t][3]];
                        itemCategories[t] = new String[pageCounts[t][3]];
                        itemRanks[t] = new byte[pageCounts[t][3]];
                        itemIds[t] = new String[pageCounts[t][3]];
                        itemLinks[t] = new String[pageCounts[t][3]][];
                        itemStocks[t] = new int[pageCounts[t][3]];
                    }
                    int start;
                    if (groupMode) {
                        if (tabEntryCounts[t] <= 0) {
                            continue;
                        }
                        start = tabEntryStarts[t];
                    } else {
                        // In paged mode, entries are written one after another starting at (page -
                        // 1) * perPage. Page 3 with 6 per page starts at index 12. The run must
                        // fit inside the total count in pageCounts[t][3] that sized the arrays.
                        start = (pageCounts[t][0] - 1) * pageCounts[t][1];
                    }
                    // Field positions land in arrays whose names do not match them. Field 5 goes
                    // to itemStocks, 6 to friendIds, 7 to itemRanks, 8 to itemCategories, 9 to
                    // friendFlags, 10 to friendLevels and 11 to friendGroups. loadResourceTable
                    // uses the same mapping, so change both together.
                    for (int k = 0; k < entryCount; k++) {
                        if (entryTab[k] != null && entryTab[k].equals(nameList[t])) {
                            itemNames[t][start] = entryName[k];
                            friendRoles[t][start] = entryType[k];
                            friendStates[t][start] = entryCat[k];
                            friendFlags[t][start] = entryFlags[k];
                            friendIds[t][start] = entryCosts[k];
                            friendLevels[t][start] = entryStocks[k];
                            itemCategories[t][start] = entryExtras[k];
                            itemRanks[t][start] = entryKinds[k];
                            // Field 4 splits on "Y". The first part is the item id and the rest
                            // are links. With six or more parts, links 0 and 1 are overwritten
                            // from links 3 and 4 after the copy. So "aYbYcYdYeYf" gives links
                            // {e+suffix, f+suffix, d, e, f}.
                            String[] linkParts = TextUtil.split(entryParamsRaw[k], "Y");
                            itemIds[t][start] = linkParts[0];
                            if (linkParts.length > 1) {
                                itemLinks[t][start] = new String[linkParts.length - 1];
                                for (int p = 0; p < linkParts.length - 1; p++) {
                                    itemLinks[t][start][p] = linkParts[p + 1];
                                }
                                if (linkParts.length >= 6) {
                                    String clSuffix = GameConfig.getVersionAssets() + "/CL/";
                                    itemLinks[t][start][0] = new StringBuilder().append(itemLinks[t][start][3]).append(clSuffix).toString();
                                    itemLinks[t][start][1] = new StringBuilder().append(itemLinks[t][start][4]).append(clSuffix).toString();
                                }
                            } else {
                                // With no "Y", the item gets two default links built from the
                                // channel. For channel "x" these are "/game/x/res/" and
                                // "/game/x/other/".
                                itemLinks[t][start] = new String[]{new StringBuilder().append(baseUrl).append("/res/").toString(), new StringBuilder().append(baseUrl).append("/other/").toString()};
                            }
                            itemStocks[t][start] = entryLevels[k];
                            friendGroups[t][start] = entryInfo[k];
                            start++;
                        }
                    }
                }
                if (connected) {
                    // A pending command waiting on busy3 takes precedence. It moves the page
                    // without calling refreshPage, then clears pendingCommand, lastCommand and
                    // busy3. Otherwise lastCommand is applied and the page is refreshed, except
                    // after a "bakload".
                    if (!pendingCommand.equals("") && busy3) {
                        String[] pendingParts = TextUtil.split(pendingCommand, "_");
                        if (pendingParts[0].startsWith("pre")) {
                            currentPage--;
                            pageLimit = defaultPageLimit;
                        } else if (pendingParts[0].startsWith("post")) {
                            // "post" changes pageLimit only on reaching the last page, so it
                            // otherwise keeps the current limit. "pre" always goes back to
                            // defaultPageLimit.
                            currentPage++;
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            }
                        } else if (pendingParts[0].startsWith("digpage")) {
                            // A "digpage" command carries its page number after "_", as in
                            // "digpage_4".
                            currentPage = ScreenInfo.parseInt(pendingParts[1]);
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            } else {
                                pageLimit = defaultPageLimit;
                            }
                        }
                        pendingCommand = "";
                        lastCommand = "";
                        busy3 = false;
                    } else if (!lastCommand.startsWith("bakload")) {
                        if (lastCommand.startsWith("pre")) {
                            currentPage--;
                            pageLimit = defaultPageLimit;
                            refreshPage();
                        } else if (lastCommand.startsWith("post")) {
                            currentPage++;
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            }
                            refreshPage();
                        } else if (lastCommand.startsWith("digpage")) {
                            currentPage = ScreenInfo.parseInt(TextUtil.split(lastCommand, "_")[1]);
                            if (currentPage == lastPage) {
                                pageLimit = lastPageLimit;
                            } else {
                                pageLimit = defaultPageLimit;
                            }
                            refreshPage();
                        }
                    }
                    if (itemNames == null && (itemNames[0] == null || itemNames[0].length <= 0 || itemNames[0][0] == null)) {
                        ScreenInfo.log("null");
                    } else {
                        TipDialog.setTipOpen(false);
                        loadPageRequest("bakload", 0, 0);
                    }
                } else {
                    // The last line is taken as groupCount only when it is non-empty and numeric.
                    // Otherwise groupCount keeps its previous value.
                    String lastLine = lines[lines.length - 1];
                    if (lastLine != null && !lastLine.equals("") && ScreenInfo.isNumeric(lastLine)) {
                        groupCount = ScreenInfo.parseInt(lastLine);
                    }
                    handleLoginResult(0);
                }
            }
        }
    }

    /**
     * 判断当前是否为 gamebox 或 g139 渠道的 Windows Phone 版本。
     */
    public static boolean isWindowsPhoneBuild() {
        // Any platform name starting with "windowsPhone" matches, including "windowsPhoneStore",
        // for either of the two distributors.
        return GameConfig.getChannelMotherId().startsWith("gamebox") && GameConfig.getMacrosOs().startsWith("windowsPhone")
                || GameConfig.getChannelMotherId().startsWith("g139") && GameConfig.getMacrosOs().startsWith("windowsPhone")
                || GameConfig.getChannelMotherId().startsWith("gamebox") && GameConfig.getMacrosOs().startsWith("windowsPhoneStore")
                || GameConfig.getChannelMotherId().startsWith("g139") && GameConfig.getMacrosOs().startsWith("windowsPhoneStore");
    }

    /**
     * 执行实际的账号登录操作。
     *
     * <p>账号和密码均不为空时发送登录指令包，否则显示提示。</p>
     */
    static void startLogin() {
        // Both fields must be non-empty before anything is sent. The dialog opens first, then the
        // packet is queued and isLoading is set. Payments are cancelled only when
        // cancelPaymentsOnLogin is set.
        if (!account.equals("") && !userPassword.equals("")) {
            showHelpDialog(1);
            sendLoginPacket();
            isLoading = true;
            if (cancelPaymentsOnLogin) {
                HttpClient.cancelPayments();
            }
        } else {
            showHelpDialog(3);
        }
    }

    /**
     * 请求指定类型的游戏区信息。
     *
     * @param typeId 区类型 ID
     */
    public static void requestAreaTypes(String typeId) {
        // The session comes from HttpClient.getOrder(), which handleLoginResponse sets from header
        // field 0. This request therefore needs a prior successful login to carry a session.
        String url = "common/area/type.action?session=" + HttpClient.getOrder() + "&channelId=" + ServerConfig.getChannel() + "&gameKey=diwang.sanguo&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91";

        HttpClient.enqueue(9, url);
    }

    /**
     * 根据读取的状态显示提示，或发起登录验证。
     */
    public static void checkLoginState() {
        int loginStatus = DataReader.getConnectionMode();
        // Status 0 selects state 0 and shows help dialog 38. Any other status goes straight to
        // validateAndLogin.
        if (loginStatus == 0) { 
        	setSelectedState(0);
        	showHelpDialog(38);
        } else {           
            validateAndLogin();
        }
    }

    /**
     * 处理条目列表查询报文。
     *
     * <p>解析服务器返回的条目数据，按分组填充列表。</p>
     *
     * @param data 条目列表数据字符串
     */
    public static void loadResourceTable(String data) {
        // "-1", "-2" and "-3" are passed to fillFrameBuffer as status codes. Any other text passes
        // 0 and is parsed as rows of at least twelve "`"-separated fields. nameList and the item
        // arrays must already exist from a login response.
        if (data.equals("-1")) {
            fillFrameBuffer(-1);
        } else if (data.equals("-2")) {
            fillFrameBuffer(-2);
        } else if (data.equals("-3")) {
            fillFrameBuffer(-3);
        } else {
            fillFrameBuffer(0);
            String[] rows = TextUtil.split(data, "\n");
            int rowCount = 0;
            // A null split result is treated as zero rows.
            if (rows != null) {
                rowCount = rows.length;
            }
            String[] rowTabs = new String[rowCount];
            String[] rowNames = new String[rowCount];
            String[] rowUrls = new String[rowCount];
            String[] rowTypes = new String[rowCount];
            String[] rowSubs = new String[rowCount];
            String[] rowLinks = new String[rowCount];
            int[] rowLevels = new int[rowCount];
            int[] rowCosts = new int[rowCount];
            int[] rowStocks = new int[rowCount];
            byte[] rowKinds = new byte[rowCount];
            String[] rowInfos = new String[rowCount];
            byte[] rowFlags = new byte[rowCount];
            int[] tabCounts = new int[nameList.length];
            for (int r = 0; r < rowCount; r++) {
                String[] rowFields = TextUtil.split(rows[r], "`");
                rowTabs[r] = rowFields[0];
                rowNames[r] = rowFields[1];
                int slot = 0;
                while (true) {
                    if (slot >= nameList.length) {
                        slot = 2;
                        break;
                    }
                    if (nameList[slot].equals(rowTabs[r])) {
                        break;
                    }
                    slot++;
                }
                tabCounts[slot]++;
                rowTypes[r] = rowFields[2];
                rowSubs[r] = rowFields[3];
                rowLinks[r] = rowFields[4];
                rowLevels[r] = ScreenInfo.parseInt(rowFields[5]);
                rowCosts[r] = ScreenInfo.parseInt(rowFields[6]);
                rowKinds[r] = (byte) ScreenInfo.parseInt(rowFields[7]);
                rowInfos[r] = rowFields[8];
                rowFlags[r] = (byte) ScreenInfo.parseInt(rowFields[9]);
                rowStocks[r] = ScreenInfo.parseInt(rowFields[10]);
                rowUrls[r] = rowFields[11];
            }
            String baseUrl = "/game/" + ServerConfig.getChannel();
            for (int t = 0; t < nameList.length; t++) {
                int k = 0;
                for (int r = 0; r < rowCount; r++) {
                    if (rowTabs[r].equals(nameList[t])) {
                        // A tab's arrays are created only when they are missing or empty. A tab
                        // that already holds entries is overwritten from index 0, so it must be at
                        // least as long as its new row count.
                        if (itemNames[t] == null || itemNames[t].length <= 0) {
                            itemNames[t] = new String[tabCounts[t]];
                            friendGroups[t] = new String[tabCounts[t]];
                            friendRoles[t] = new String[tabCounts[t]];
                            friendStates[t] = new String[tabCounts[t]];
                            friendFlags[t] = new byte[tabCounts[t]];
                            friendIds[t] = new int[tabCounts[t]];
                            friendLevels[t] = new int[tabCounts[t]];
                            itemCategories[t] = new String[tabCounts[t]];
                            itemRanks[t] = new byte[tabCounts[t]];
                            itemIds[t] = new String[tabCounts[t]];
                            itemLinks[t] = new String[tabCounts[t]][];
                            itemStocks[t] = new int[tabCounts[t]];
                        }
                        itemNames[t][k] = rowNames[r];
                        friendRoles[t][k] = rowTypes[r];
                        friendStates[t][k] = rowSubs[r];
                        friendFlags[t][k] = rowFlags[r];
                        friendIds[t][k] = rowCosts[r];
                        friendLevels[t][k] = rowStocks[r];
                        itemCategories[t][k] = rowInfos[r];
                        itemRanks[t][k] = rowKinds[r];
                        String[] linkParts = TextUtil.split(rowLinks[r], "Y");
                        itemIds[t][k] = linkParts[0];
                        if (linkParts.length > 1) {
                            itemLinks[t][k] = new String[linkParts.length - 1];
                            for (int p = 0; p < linkParts.length - 1; p++) {
                                itemLinks[t][k][p] = linkParts[p + 1];
                            }
                            if (linkParts.length >= 6) {
                                String clSuffix = GameConfig.getVersionAssets() + "/CL/";
                                itemLinks[t][k][0] = new StringBuilder().append(itemLinks[t][k][3]).append(clSuffix).toString();
                                itemLinks[t][k][1] = new StringBuilder().append(itemLinks[t][k][4]).append(clSuffix).toString();
                            }
                        } else {
                            itemLinks[t][k] = new String[]{new StringBuilder().append(baseUrl).append("/res/").toString(), new StringBuilder().append(baseUrl).append("/other/").toString()};
                        }
                        itemStocks[t][k] = rowLevels[r];
                        friendGroups[t][k] = rowUrls[r];
                        k++;
                    }
                }
            }
            // Paging is recalculated only after every tab has been filled.
            initPaging();
        }
    }

    /**
     * 构造资源下载请求 URL。
     *
     * <p>根据平台类型选择 .jad、.apk 或无后缀。</p>
     *
     * @param baseUrl 基础资源 URL
     * @return 完整的资源下载 URL
     */
    static String buildResourceUrl(String baseUrl) {
        String suffix = "";
        int platform = Platform.getType();
        if (platform == 0) {
            suffix = ".jad";
        } else if (platform == 1) {
            suffix = ".apk";
        } else if (platform == 2) {
            suffix = "";
        }
        // A slash is added to baseUrl only when it is missing. Platform 1 gives
        // "srv/resource/get.action?name=/client/<channel>/<model>/<macros>/.apk". Platforms other
        // than 0 and 1 get no suffix.
        return (!baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl) + "resource/get.action?name=/client/" + ServerConfig.getChannel() + "/" + GameConfig.getMacrosOs() + "/" + GameConfig.getMacrosTypeNum() + "/" + suffix;
    }

    /**
     * 验证输入并处理游戏登录请求。
     *
     * <p>需要校验时检查用户名和密码是否有效，验证失败将显示错误信息。</p>
     */
    public static void validateAndLogin() {
        boolean hasError = false;
        // When canLogin is false, both the empty check and the format check are skipped. The
        // account and the password are each checked with isValidAccount.
        if (canLogin) {
            if (account.equals("") || userPassword.equals("")) {
                hasError = true;
                TipDialog.showConfirm(TextRes.get(1470, "di_提示账密不空", (String[][]) null));
            } else if (!ScreenInfo.isValidPassword(account) || !ScreenInfo.isValidPassword(userPassword)) {
                hasError = true;
                TipDialog.showConfirm(TextRes.get(1471, "di_提示账密不符", (String[][]) null));
            }
        }
        if (hasError) {
        	return;
        }
        TipDialog.showWaiting(TextRes.get(1505, "di_提示通行证登", (String[][]) null));
        // The dialog closes automatically after 30 seconds per start argument plus one. With two
        // arguments that is 90000 ms.
        TipDialog.setAutoCloseMillis((ServerConfig.startArgs.length + 1) * 30000);
        // accountName is the session from the last login response, and it is "" before the first
        // one.
        requestZoneList(account, userPassword, accountName);
        ScreenInfo.log("发起通行证登录：name=" + account);
    }

    /**
     * 发送登录请求包。
     */
    static void sendLoginPacket() {
        ds.add((short) 4097, dq.encode(account, HttpClient.getOrder()));
    }

    /**
     * 处理修改密码的返回结果。
     *
     * <p>根据服务器返回的结果显示相应的提示信息（修改成功或失败）。</p>
     *
     * @param result 修改密码的返回结果（"1"表示成功，其他值表示失败）
     */
    public static void onChangePasswordResult(String result) {
        if (result.equals("1")) {
            ScreenInfo.log("修改密码成功");
            TipDialog.showConfirm(TextRes.get(1524, "di_提示修密成功", (String[][]) null));
        } else {
            ScreenInfo.log("修改密码失败");
            TipDialog.showConfirm(TextRes.get(1525, "di_提示修密失败", (String[][]) null));
        }
    }

    /**
     * 处理确认结果；目前对结果不做任何处理。
     *
     * @param ack 返回结果
     */
    public static void onAckResult(String ack) {
        if (ack.equals("1")) {
        }
    }

    /**
     * 返回 globalPause 的当前值并将其清除。
     */
    public static boolean consumeLogoutFlag() {
        // The value is read before it is cleared. So after the flag is set, only the first call
        // returns true.
        boolean paused = LoginController.globalPause;
        LoginController.globalPause = false;
        return paused;
    }
}
