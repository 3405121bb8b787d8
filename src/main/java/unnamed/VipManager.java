/*
 * Drives the VIP reward pages, the friend-invitation panel with its news and task lists, and a
 * customer-service chat view, all through static state. drawFrame and pollStatus dispatch each
 * frame on viewMode (0 friend panel, 1 gift pages, 2 chat), then on pageState or currentPage.
 * Requests leave through PacketQueue; parse and handle methods read replies by DataReader handle,
 * fill the static fields and rebuild layouts keyed in ListWidget and MenuManager. A gift page
 * opens in steps: showLoading, then parseUpdate or parseConfig calling closeWithState, then
 * processNewHandResult once parseVipLevel sets vipType. Layout methods must run before their draw
 * and poll methods, which read the rects those methods allocate.
 */
package unnamed;

import valneRen.data.Role;

/**
 * VIP pages: new-hand gift, daily gift, level-up gift, privileges,
 * friend invitation, friend tasks and news.
 */
public class VipManager {

    /**
     * Image path keys for GraphicsFacade; initIconRects caches these, and draw code later looks
     * them up by the same string, sometimes with a "1", a level number or "8_1" appended.
     */
    public static final String gainVipAwardPath = "vip/gainVipAward";
    public static final String privilegedVipPath = "vip/privilegedVip";
    public static final String qbiPath = "vip/qbi";
    public static final String qPayPath = "vip/qPay";
    public static final String vipPath = "vip/vip";
    public static final String qDianPath = "vip/qDian";
    public static final String vipShowPath = "vip/vipShow";
    public static final String kfUrl = "http://kf.example/";
    public static final String forumUrl = "http://forum.example/";

    /**
     * One {x, y, width, height} rect per entry of iconPaths, both filled by initIconRects;
     * tickDrawIcons and handleIconClick index the two arrays in parallel, so they must stay the
     * same length.
     */
    static short[][] iconRects;
    static String[] iconPaths;
    /**
     * Set by parseConfig when the level-up reply carries a usable config and cleared after a
     * successful claim; while set, tickDrawIcons draws a mark under icon 0 and tickCooldown stops
     * its periodic background request.
     */
    static boolean goldIconShown;
    /**
     * Set on every parseConfig reply and cleared when the role is level 60 or above or after a
     * successful level-up claim; while false, icon 0 is neither drawn nor clickable.
     */
    static boolean loadReady;
    /**
     * When 1, tickCooldown waits 90000 clock units from cooldownStart and then resets it to 0;
     * parseConfig also resets it to 0 on each reply.
     */
    static int cooldownState;
    /**
     * Timestamps taken from GameFlow.serverClock(); the 60000 and 90000 thresholds in the tick
     * methods are measured in that clock's units.
     */
    static long cooldownStart;
    static long lastCheckTime;
    static long lastStateTime;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    /**
     * Selects the active view for drawFrame and pollStatus: 0 friend panel, 1 VIP gift pages, 2
     * customer-service chat; any other value draws nothing and pollStatus keeps returning 0.
     */
    static int viewMode;
    /**
     * Start of the current wait for tickMain's stateW cycle.
     */
    static long lastRefreshTime;
    /**
     * Sub-page of the friend panel: -1 while openFriendInfo waits for data, 1 main invite page, 2
     * news, 3 invitation steps, 4 task detail; friendPageResult returns -1 for values outside
     * 1..4, closing the view.
     */
    public static byte pageState;

    public static final byte TAG_TOTAL = 1;
    public static final byte TAG_TAB = 2;
    public static final byte TAG_PANEL = 3;
    public static final byte TAG_RESULT = 4;

    /**
     * Resource ids for title bars and button art, passed to TipDialog.drawCenteredIcon or
     * TextItemStore.addIconItem.
     */
    public static final short inviteFriendIcon = 4756;
    public static final short newActivityIcon = 6744;
    public static final short newHandTitleIcon = 6745;
    public static final short dayGiftTitleIcon = 6746;
    public static final short checkInviteIcon = 6747;
    public static final short checkDetailIcon = 6748;
    public static final short levelUpTitleIcon = 6749;
    public static final short privilegeTitleIcon = 6750;
    public static final short gainIcon = 6751;
    public static final short labelIcon = 6752;
    public static final short taskListTitleIcon = 6753;
    public static final short taskDetailIcon = 6754;
    public static final short returnIcon = 6755;
    public static final short bottomIcon = 4729;
    public static final short inviteLinkTitleIcon = 4738;

    public static final String kfPath = "vip/kf";
    public static final String forumPath = "vip/forum";
    public static final String invikeFriendPath = "vip/invikeFriend";
    public static final String noticePath = "vip/notice";
    public static final String levelUpPath = "vip/levelUp";
    public static final String newHandIconPath = "vip/newHandIcon";
    public static final String dayTaskIconPath = "vip/dayTaskIcon";
    public static final String vipPayPath = "vip/vipPay";
    public static final String vipYearPayPath = "vip/vipYearPay";
    public static final String vipIconPath = "vip/vipIcon";
    public static final String vipYearIconPath = "vip/vipYearIcon";

    /**
     * Refresh cycles for tickStateQ and tickMain: 0 means send a request now, 1 means wait 60000
     * clock units and then return to 0; stateW 2, set by setStateFromServer, matches neither
     * branch, so sendOpen stops repeating.
     */
    static int stateQ = 0;
    static int stateW = 0;

    // Friend invitation page
    static String inviteFriendKey = "comfriend";
    /**
     * Registry keys: the com* keys name MenuManager button lists and the item* keys name
     * ListWidget scroll lists for the invite panel; the task buttons and task rows share positions
     * through these keys.
     */
    static String inviteItemKey = "iteminvitefriend";
    static String checkTaskKey = "comfriendtask";
    static String checkItemKey = "itemfriendtask";
    /**
     * Which control group on the invite page has focus: 0 the main buttons, 1 the friend list, 3
     * the task buttons; pollSelect passes poll mode 3 to the focused group and 2 to the others.
     */
    static int friendSelectState;
    /**
     * Horizontal and vertical gaps in layoutFriendPage; listGapX * 5 is subtracted before halving
     * the panel width so two columns fit with one gap outside and three between.
     */
    static int listGapX;
    static int listGapY;
    static short[] friendFrameRect;
    static short[] friendPanelRect;
    static short[] inviteAreaRect;
    static short[] taskAreaRect;
    /**
     * Height of the invite-text box in drawInviteFriend; layoutFriendPage also adds it when
     * computing where the invite button and friend list start.
     */
    static int listRowHeight = 60;
    static short[] inviteListRect;
    static short[] taskListRect;
    static int friendPageWidth = 660;
    static int friendPageHeight = 480;
    /**
     * Horizontal offset of the news ticker in drawInviteFriend: it grows by 2 each drawn frame and
     * is reset to 0 by layoutFriendPage.
     */
    static int scrollOffset;

    // News page
    static String newsItemKey = "itemlistnews";
    /**
     * News dialog keys: newsListKey holds the return button, newsItemKey the scroll list with one
     * row per entry of newsLines.
     */
    static String newsListKey = "comlistnews";
    /**
     * Focus on the news dialog: 0 the list, 1 the return button; pollNews switches it from scroll
     * results and only reports a close when the button has focus.
     */
    static int newsFocus;
    /**
     * Size of the centered dialog used by both the news page and the invitation steps page.
     */
    static int dialogWidth = 480;
    static int dialogHeight = 300;
    static short[] newsRect;
    static short[] newsListRect;

    // Invitation steps page
    static String processKey = "comlistprocess";
    /**
     * Gauge key for the scrollable text of the steps page; processTextHeight is its content
     * height, used as the gauge range.
     */
    static String processInfoKey = "infoPanelProcess";
    static short[] processRect;
    static short[] processInfoRect;
    static int processTextHeight;
    /**
     * Set to 1 by buildProcessPage; processPageResult reports a close only once this is 1.
     */
    static int processReady;
    static String pendingText = "";
    static String[] processTitles;
    static String[] processBodies;

    // Task detail page
    static String taskDetailKey = "comlisttaskdetail";
    /**
     * Set to 1 by selectTask; taskDetailResult reads the button cursor only after that.
     */
    static int taskDetailReady;
    /**
     * Index into the parallel task arrays for the detail page, set by selectTask.
     */
    static int selectedIndex;

    // VIP state
    static int lastRequestType = -1;
    /**
     * lastRequestType above records what parseUpdate last reported: -1 nothing yet, 0 first type-1
     * reply, 1 later type-1 replies, 2 a reward table, 3 any other type; it picks both the page
     * processNewHandResult opens and icon 1's image. vipType is -1 until parseVipLevel fills it
     * (closeWithState resets it), 0 sends pages down the buy path, 1 and 2 choose the highlighted
     * and the year images.
     */
    public static int vipType = -1;
    public static int vipLevel = 0;
    /**
     * At this level the day page drops its next-level list and uses one taller list; initIconRects
     * also caches one month and one year icon per level from 1 to this value.
     */
    static int maxVipLevel = 8;
    /**
     * One of the PAGE_* values; set by the open methods, showLoading and closeWithState, and read
     * by currentPageResult and refreshPage.
     */
    static int currentPage;

    // New-hand gift page
    static int newHandX;
    /**
     * Geometry of the new-hand page, computed in openNewHandPage; newHandKey names both its
     * ListWidget rows and its MenuManager buttons.
     */
    static int newHandY;
    static int newHandWidth;
    static int newHandHeight;
    static final String newHandKey = "newHandVip";
    static final String newHandListKey = "newHandVip";
    /**
     * Row height shared by the new-hand, day and level-up lists: each open method sets it to the
     * height of resource 2126 plus 16, raised to two font lines plus 10 if smaller. Example: image
     * 40 gives 56, but with font height 24 the minimum 58 wins.
     */
    static int rowHeight;
    /**
     * Derived from the button cursor in the check methods and seeded to the return button's value
     * when a page opens; the new-hand page stores cursor + 1, the day and level-up pages store the
     * raw cursor.
     */
    static int awardState;
    /**
     * Prompts on the new-hand page: becomeVipText is the header when vipType is 0 and newHandText
     * otherwise; extraBenefitText is the footer, and its width can widen the page.
     */
    static String newHandText = "\u60a8\u662f\u9ec4\u94bb\u8d35\u65cf\uff0c\u6211\u4eec\u4e3a\u4f60\u51c6\u5907\u4e86\u4ee5\u4e0b\u4ef7\u503c24Q\u5e01\u7684\u5927\u793c\u5305\uff1a";
    static String becomeVipText = "\u6210\u4e3a\u9ec4\u94bb\u8d35\u65cf\uff0c\u5c06\u53ef\u83b7\u5f97\u4ee5\u4e0b\u4ef7\u503c24Q\u5e01\u7684\u5927\u793c\u5305\uff1a";
    static String extraBenefitText = "\u6b64\u5916\uff0c\u60a8\u8fd8\u4eab\u53d7\u5168\u573a\u9053\u51778\u6298\u4f18\u60e0\uff0c\u53cc\u500d\u5347\u7ea7\u793c\u5305\u7b49\u5c0a\u8d35\u7279\u6743\uff01";

    // Day task page
    static int dayX;
    /**
     * Geometry of the day page; dayTaskKey holds the current-level list and the buttons,
     * dayTaskKey1 the right-hand list and dayTaskKey2 the next-level list below them.
     */
    static int dayY;
    static int dayWidth;
    static int dayHeight;
    static final String dayTaskKey = "dayTask";
    static final String dayTaskKey1 = "dayTask1";
    static final String dayTaskKey2 = "dayTask2";
    static final String dayTaskListKey = "dayTask";

    // Privilege page
    static int privX;
    /**
     * Top-left corner of the privilege page, which is centered on the privilegedVipPath image.
     */
    static int privY;
    static String privilegeKey = "privilegeVip";

    // Level-up page
    public static int levelUpMode = -1;
    /**
     * levelUpMode above becomes 1 when openLevelUpPage runs and 0 when a background parseConfig
     * finds a usable config. The level-up page builds its lists under dayTaskKey and dayTaskKey1,
     * whose strings equal levelUpKey and levelUpKey1.
     */
    static int levelUpX;
    static int levelUpY;
    static int levelUpWidth;
    static int levelUpHeight;
    static final String levelUpKey = "dayTask";
    static final String levelUpKey1 = "dayTask1";
    static final String levelUpListKey = "dayTask";

    // Friend data
    public static long timeAmount = -1L;
    /**
     * Filled by parseVipData; friendRewards and friendNames are parallel by friend index, and the
     * four task arrays are parallel by task index, with parseTaskList replacing the task arrays
     * alone.
     */
    public static String inviteText = "";
    public static long[] friendRewards;
    public static String[] friendNames;
    public static long[] taskRewards;
    public static String[] taskTitles;
    public static String[] taskTargets;
    public static String[] taskRewardNames;
    static String[] newsLines;
    /**
     * Mode of the last requestPanel call: 0 means the player asked and parseUpdate shows errors
     * and closes the loading page; other values mark background refreshes whose errors stay
     * silent.
     */
    static int pageFlag;
    /**
     * Second field of a successful pay-order reply, kept until handlePayResult passes it to
     * HostPlatform.confirmOrder.
     */
    static String pendingOrderSerial = "";

    /**
     * Values of currentPage; PAGE_NONE makes currentPageResult return -1 so the view closes.
     */
    private static final int PAGE_NEW_HAND = 0;
    private static final int PAGE_DAY_TASK = 1;
    private static final int PAGE_LEVEL_UP = 2;
    private static final int PAGE_PRIVILEGE = 3;
    private static final int PAGE_LOADING = 4;
    private static final int PAGE_WAITING = 6;
    private static final int PAGE_NONE = -1;

    /**
     * Set only by closeWithState: -1 means the load failed, 0 that it came from parseUpdate (gift
     * pages), 1 from parseConfig (level-up page); processNewHandResult opens a page only when it
     * is not -1.
     */
    private static int loadBranch = -1;
    /**
     * Set by handleAwardResult on success; checkNewHandReward and checkDayTaskReward then return
     * -1 and the page closes.
     */
    private static boolean rewardClaimed;
    /**
     * ItemConfig id from a type-1 parseUpdate reply; openNewHandPage loads copper, grain, silver
     * and item rewards from it unless it is -1.
     */
    private static int configTabId = -1;
    private static int newHandCopper;
    private static int newHandGrain;
    private static int newHandSilver;
    /**
     * Reward item pairs {itemId, count}: item[0] feeds ItemConfig.getIconId and getName, item[1]
     * is the shown amount; openNewHandPage replaces this default with ItemConfig.getItems.
     */
    private static short[][] newHandRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Rows of {vipLevel, configId} from a type-2 parseUpdate reply; a level of -1 marks a row with
     * no config, and the row with level 0 supplies the right-hand day list.
     */
    private static short[][] rewardTable;
    /**
     * Currency rewards for the player's current VIP level; each value above 0 adds one fixed row
     * at the top of the day list.
     */
    private static int copperCount;
    private static int grainCount;
    private static int silverCount;
    private static short[][] dayRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    private static short[][] dayRewards1 = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Currency rewards for the next VIP level, shown in the dayTaskKey2 list when the player is
     * below maxVipLevel.
     */
    private static int reserveCopper;
    private static int reserveGrain;
    private static int reserveSilver;
    private static short[][] dayRewards2 = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Config id from a level-up parseConfig reply; openLevelUpPage loads both its lists from it.
     */
    private static int pendingConfigId = -1;
    private static int levelUpCopper;
    private static int levelUpGrain;
    private static int levelUpSilver;
    private static short[][] privRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Set by handleGiftResult on success; checkLevelUpReward then returns -1 and the level-up page
     * closes.
     */
    private static boolean dayClaimed;
    /**
     * Mode of the last requestCommand call; parseConfig shows errors and closes the loading page
     * only when it is 0.
     */
    private static int commandMode;

    /**
     * Rebuilds the news dialog centered on screen with one return button and a scroll list of one
     * 50-high row per news line; with newsLines null the list gets no rows and drawNews shows its
     * placeholder. Example: screen 800x600 and the 480x300 dialog give a top-left corner of (160,
     * 150).
     */
    static void buildNewsPage() {
        newsListRect = new short[]{(short) ((UiState.screenWidth - dialogWidth) / 2), (short) ((UiState.screenHeight - dialogHeight) / 2), (short) dialogWidth, (short) dialogHeight};
        // The old menu list is removed before re-adding so repeated builds do not stack buttons
        // under the same key.
        MenuManager.removeList(newsListKey, true);
        MenuManager.addList(newsListKey);
        TextItemStore.addIconItem("NewsReturn", 8, 2547, 2547, "\u8fd4\u56de", UiState.iconSize);
        MenuManager.addPositionedLine(newsListKey, "NewsReturn", newsListRect[0] + newsListRect[2] - 5 - UiState.iconSize, newsListRect[1] + newsListRect[3] - UiState.lineHeight - 5);
        ListWidget.remove(newsItemKey);
        int count = newsLines != null ? newsLines.length : 0;
        // The list is inset 5 on the left and top, leaves 15 on the right for the scrollbar drawn
        // at x + width + 3, and leaves a line plus 15 at the bottom for the return button.
        newsRect = new short[]{(short) (newsListRect[0] + 5), (short) (newsListRect[1] + 5), (short) (newsListRect[2] - 5 - 15),
                (short) (newsListRect[3] - UiState.lineHeight - 15)};
        ListWidget.create(newsItemKey, newsRect);
        for (int i = 0; i < count; i++) {
            ListWidget.addRow(newsItemKey, 50);
        }
    }

    /**
     * Builds the invitation steps dialog: three numbered titles with body texts, a return button,
     * and a gauge that scrolls the text. It must run before drawProcessPage and processPageResult,
     * which read processRect, processInfoRect and the two text arrays set here.
     */
    static void buildProcessPage() {
        String[] titles = {"1\u3001\u9080\u8bf7\u597d\u53cb\n", "2\u3001\u6210\u4e3a\u5bc6\u53cb\n",
                "3\u3001\u9886\u53d6\u5956\u52b1\n"};
        String[] informations = {"\u9080\u8bf7\u597d\u53cb\u52a0\u5165\u60a8\u6240\u5728\u7684\u670d\u52a1\u5668\n\n",
                "\u53d7\u9080\u7684QQ\u597d\u53cb\u6210\u529f\u521b\u5efa\u89d2\u8272\uff0c\u5373\u53ef\u4e0e\u4f60\u7ed3\u4e3a\u5bc6\u53cb\u5173\u7cfb\n\n",
                "\u968f\u7740\u5bc6\u53cb\u7b49\u7ea7\u63d0\u5347\u3001\u5b9e\u529b\u589e\u5f3a\uff0c\u60a8\u5c06\u83b7\u5f97\u4e30\u539a\u5956\u52b1\n"};
        processTitles = titles;
        processBodies = informations;
        processRect = new short[]{(short) ((UiState.screenWidth - dialogWidth) / 2), (short) ((UiState.screenHeight - dialogHeight) / 2), (short) dialogWidth, (short) dialogHeight};
        MenuManager.removeList(processKey, true);
        MenuManager.addList(processKey);
        TextItemStore.addIconItem("processReturn", 8, 2547, 2547, "\u8fd4\u56de", UiState.iconSize);
        MenuManager.addPositionedLine(processKey, "processReturn", processRect[0] + processRect[2] - 5 - UiState.iconSize, processRect[1] + processRect[3] - UiState.lineHeight - 5);
        processInfoRect = new short[]{(short) (processRect[0] + 5), (short) (processRect[1] + 5), (short) (processRect[2] - 5 - 15),
                (short) (processRect[3] - UiState.lineHeight - 15)};
        GaugeRegistry.register(processInfoKey, processInfoRect);
        String total = "";
        // All titles and bodies are joined so the wrapped height of the whole text can be measured
        // once; the gauge range then covers every step.
        for (int i = 0; i < titles.length; i++) {
            total = total + titles[i] + informations[i];
        }
        processTextHeight = TipDialog.measureWrappedHeight(total, processInfoRect[2]);
        GaugeRegistry.setRange(processInfoKey, processInfoRect[2], processTextHeight);
        processReady = 1;
    }

    /**
     * Returns 1 when the return button is confirmed (poll result ending in "2") after
     * buildProcessPage has run, and -1 otherwise, including when the result ends in "1". The gauge
     * reads input only while checkTimer reports 0, and a timer state of 2 is treated like a
     * confirm.
     */
    static int processPageResult() {
        int state = TipDialog.checkTimer();
        if (state == 0) {
            String result = MenuManager.pollLine(processKey, 3);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                return -1;
            }
            GaugeRegistry.handleInput(processInfoKey, 3);
        }
        return state == 2 && processReady == 1 ? 1 : -1;
    }

    /**
     * Draws the steps dialog and its text clipped to the info rect. Each title and body starts at
     * the wrapped height of all earlier pieces minus the gauge scroll value at index 5. Example:
     * if the text before a body wraps to 60 and the gauge is scrolled by 20, that body starts 40
     * below the rect top.
     */
    static void drawProcessPage() {
        TipDialog.drawPanel9(14, processRect[0], processRect[1], processRect[2], processRect[3]);
        TipDialog.drawPanel9(14, processRect[0], processRect[1], processRect[2], processRect[3]);
        TipDialog.drawCenteredIcon(processRect[0], processRect[1] - TipDialog.getFrameHeight(12), 9, processRect[2], returnIcon, false);
        MenuManager.drawListFocused(processKey, true);
        GaugeRegistry.draw(processInfoKey, processInfoRect[0] + processInfoRect[2] - 15, processInfoRect[1], processInfoRect[3]);
        short drawUp = GaugeRegistry.getValues(processInfoKey)[5];
        short drawX = processInfoRect[0];
        short drawY = processInfoRect[1];
        // The old clip is saved and restored at the end so text scrolled past the info rect is
        // hidden without clipping later drawing.
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(drawX, drawY, processInfoRect[2], processInfoRect[3]);
        String total = "";
        for (int i = 0; i < 3; i++) {
            TipDialog.drawTextLine(processTitles[i], drawX, TipDialog.measureWrappedHeight(total, processInfoRect[2]) + drawY - drawUp, 0, 8321219);
            total = total + processTitles[i];
            GraphicsFacade.setColor(UiState.palette[0]);
            GraphicsFacade.drawWrappedTextEndY(processBodies[i], drawX, TipDialog.measureWrappedHeight(total, processInfoRect[2]) + drawY - drawUp, drawX, drawY, processInfoRect[2], processInfoRect[3]);
            total = total + processBodies[i];
        }
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Returns the cursor of the task-detail buttons when one is confirmed after selectTask: 0 for
     * the claim button and 1 for return, as selectTask adds them in that order; otherwise it
     * returns -1.
     */
    static int taskDetailResult() {
        byte state = -1;
        int result = TipDialog.checkTimer();
        if (result == 0) {
            String line = MenuManager.pollLine(taskDetailKey, 3);
            if (line.endsWith("2")) {
                result = 2;
            } else if (line.endsWith("1")) {
                return state;
            }
        }
        if (result == 2 && taskDetailReady == 1) {
            state = MenuManager.getCursor(taskDetailKey);
        }
        return state;
    }

    /**
     * Draws the detail of the task at selectedIndex, so selectTask must have run first: a header,
     * the title, the wrapped target text, and the reward name under its label at the panel bottom.
     */
    static void drawTaskDetailPage() {
        TipDialog.drawCenteredIcon(friendPanelRect[0], friendPanelRect[1] - TipDialog.getFrameHeight(9), 9, friendPanelRect[2], taskDetailIcon, false);
        TipDialog.drawPanel9(14, friendPanelRect[0], friendPanelRect[1], friendPanelRect[2], friendPanelRect[3]);
        TipDialog.drawPanel9(14, friendPanelRect[0], friendPanelRect[1], friendPanelRect[2], friendPanelRect[3]);
        TipDialog.drawPanel9(5, friendPanelRect[0] + 5, friendPanelRect[1] + 5, friendPanelRect[2] - 10, friendPanelRect[3] - 15 - UiState.lineHeight);
        MenuManager.drawListFocused(taskDetailKey, true);
        int panelX = friendPanelRect[0] + 5;
        int panelY = friendPanelRect[1] + 5;
        int panelWidth = friendPanelRect[2] - 10;
        int panelHeight = friendPanelRect[3] - 15 - UiState.lineHeight;
        int textY = panelY + 5;
        TipDialog.drawTextLine("\u4efb\u52a1\u4fe1\u606f", panelX + 5, textY, 0, 8321219);
        textY += UiState.fontHeight + 5;
        TipDialog.drawTextLine("\u4efb\u52a1:" + taskTitles[selectedIndex], panelX + 5, textY, 0, 8388352);
        textY += UiState.fontHeight + 5;
        GraphicsFacade.setColor(8421504);
        GraphicsFacade.drawWrappedTextEndY("\u76ee\u6807\uff1a" + taskTargets[selectedIndex], panelX + 5, textY, panelX, textY, panelWidth, panelHeight);
        // Places the reward label two font lines plus 10 above the inner panel bottom. Example:
        // panel top 100, inner height 265, font 20 gives 100 + 5 + 265 - 40 - 10 = 320.
        int rewardY = friendPanelRect[1] + 5 + panelHeight - UiState.fontHeight * 2 - 10;
        TipDialog.drawTextLine("[\u7d2f\u79ef\u5956\u52b1]", panelX + 5, rewardY, 0, 16776960);
        // The reward name is centered under the label by shifting half the width difference of the
        // two strings.
        TipDialog.drawTextLine(taskRewardNames[selectedIndex], panelX + 5 + (GraphicsFacade.stringWidth("\u3010\u7d2f\u79ef\u5956\u52b1\u3011") - GraphicsFacade.stringWidth(taskRewardNames[selectedIndex])) / 2, rewardY + UiState.fontHeight, 0, 8421504);
    }

    /**
     * Polls the gift page named by currentPage; -1 tells pollStatus to close the view, which
     * happens for PAGE_NONE or when a page's own check returns -1, and a page value without a
     * handler keeps the view open by returning 0.
     */
    public static int currentPageResult() {
        if (currentPage != PAGE_NONE) {
            if (currentPage == PAGE_LOADING) {
                return pageNoneResult();
            } else if (currentPage == PAGE_WAITING) {
                return processNewHandResult();
            } else if (currentPage == PAGE_NEW_HAND) {
                return checkNewHandReward();
            } else if (currentPage == PAGE_DAY_TASK) {
                return checkDayTaskReward();
            } else if (currentPage == PAGE_LEVEL_UP) {
                return checkLevelUpReward();
            } else if (currentPage == PAGE_PRIVILEGE) {
                return checkPrivilegeResult();
            }
            return 0;
        }
        return -1;
    }

    /**
     * Per-frame draw for viewMode 1; the loading and waiting pages draw only through the tip box,
     * and the four content pages draw their panels and buttons.
     */
    public static void refreshPage() {
        if (currentPage == PAGE_LOADING) {
            onNewHandTick();
        } else if (currentPage == PAGE_WAITING) {
            flushDialog();
        }
        if (currentPage == PAGE_NEW_HAND) {
            drawNewHandPage();
        } else if (currentPage == PAGE_DAY_TASK) {
            drawDayTaskPage();
        } else if (currentPage == PAGE_LEVEL_UP) {
            drawLevelUpPage();
        } else if (currentPage == PAGE_PRIVILEGE) {
            drawPrivilegePage();
        }
    }

    static void initVipGift() {
    }

    static int vipGiftResult() {
        return 0;
    }

    static void drawVipGift() {
    }

    static void initNewHandGift() {
    }

    static int newHandGiftResult() {
        return 0;
    }

    static void drawNewHandGift() {
    }

    /**
     * The request methods queue a one-byte payload of 0 under their own opcode (requestVipStatus
     * sends an empty payload); replies come back through the parse and handle methods.
     */
    public static void requestMemberInfo() {
        PacketQueue.add((short) 24577, new byte[]{0});
    }

    public static void requestFriendList() {
        PacketQueue.add((short) 24578, new byte[]{0});
    }

    public static void requestFriendInfo() {
        PacketQueue.add((short) 24580, new byte[]{0});
    }

    public static void requestGiftList() {
        PacketQueue.add((short) 24584, new byte[]{0});
    }

    public static void requestCouponInfo() {
        PacketQueue.add((short) 24586, new byte[]{0});
    }

    public static void requestVipStatus() {
        PacketQueue.add((short) 24588, new byte[0]);
    }

    /**
     * Builds the VIP level icon path from vipType and vipLevel. Example: vipType 1 at level 3
     * gives vipIconPath + "3"; types other than 1 and 2 give "", which drawVipIcon skips.
     */
    private static String getCurrentIconPath() {
        String iconPath = "";
        if (vipType == 1) {
            iconPath = vipIconPath + vipLevel;
        } else if (vipType == 2) {
            iconPath = vipYearIconPath + vipLevel;
        }
        return iconPath;
    }

    private static int pageNoneResult() {
        return -1;
    }

    private static void onNewHandTick() {
    }

    /**
     * Runs while currentPage is PAGE_WAITING after closeWithState. Returns -1 (closes) when
     * loadBranch is -1, pollSelection returns 200, vipType is -2 or the chosen page cannot open,
     * and 0 while vipType is still -1. Once vipType is known, branch 0 opens the new-hand page for
     * request types 0 and 1, the day page for 2 and the privilege page for 3; branch 1 opens the
     * level-up page.
     */
    private static int processNewHandResult() {
        int state = -1;
        if (loadBranch != -1 && TipDialog.pollSelection() != 200) {
            int type = vipType;
            if (type != -2) {
                if (type != -1) {
                    vipType = type;
                    if (loadBranch == 0) {
                        if (lastRequestType != 0 && lastRequestType != 1) {
                            if (lastRequestType == 2) {
                                if (openDayTaskPage() == -1) {
                                    return state;
                                }
                            } else if (lastRequestType == 3) {
                                openPrivilegePage();
                            }
                        } else if (openNewHandPage() == -1) {
                            return state;
                        }
                    } else if (openLevelUpPage() == -1) {
                        return state;
                    }
                }
                state = 0;
            }
        }
        return state;
    }

    private static void flushDialog() {
        TipDialog.drawTipBox();
    }

    /**
     * Opens the new-hand gift page; returns -1 while vipType is unknown and 0 otherwise. Non-VIP
     * players whose last request type is not 0 get the privilege page instead.
     */
    private static int openNewHandPage() {
        int state = 0;
        if (vipType == -1) {
            state = -1;
        } else {
            // Rewards come from configTabId only when parseUpdate supplied one; otherwise the
            // previous rewards stay.
            if (configTabId != -1) {
                newHandCopper = ItemConfig.getCopper(configTabId);
                newHandGrain = ItemConfig.getGrain(configTabId);
                newHandSilver = ItemConfig.getSilver(configTabId);
                newHandRewards = ItemConfig.getItems(configTabId);
            }
            if (vipType == 0) {
                if (lastRequestType == 0) {
                    initNewHandGift();
                    currentPage = PAGE_NEW_HAND;
                } else {
                    openPrivilegePage();
                    currentPage = PAGE_PRIVILEGE;
                }
            } else {
                initVipGift();
                currentPage = PAGE_NEW_HAND;
            }
            if (currentPage == PAGE_NEW_HAND) {
                rewardClaimed = false;
                rowHeight = ResHub.getImageHeight(2126, -1) + 16;
                int fontHeight = GraphicsFacade.getFontHeight();
                if (rowHeight < fontHeight * 2 + 10) {
                    rowHeight = fontHeight * 2 + 10;
                }
                // The page is 400 wide unless the footer text plus 70 is wider. Example: footer
                // width 380 gives 430, which exceeds 400, so the page becomes 450.
                int textWidth = GraphicsFacade.stringWidth(extraBenefitText) + 50;
                newHandWidth = 400;
                if (newHandWidth < textWidth) {
                    textWidth += 20;
                    newHandWidth = textWidth;
                }
                // Three rows plus 110 for header, footer and buttons; the list gets the height
                // minus 100, so with rowHeight 58 the page is 284 and the list 184.
                newHandHeight = rowHeight * 3 + 110;
                newHandX = (ScreenInfo.getWidth() - newHandWidth) / 2;
                newHandY = (ScreenInfo.getHeight() - newHandHeight) / 2;
                ListWidget.remove(newHandKey);
                ListWidget.create(newHandKey,
                        new short[]{(short) (newHandX + 6), (short) (newHandY + 30), (short) (newHandWidth - 18), (short) (newHandHeight - 100)});
                if (newHandRewards != null) {
                    for (int i = 0; i < newHandRewards.length; i++) {
                        ListWidget.addRow(newHandKey, rowHeight);
                    }
                }
                // Button order fixes the cursor values checkNewHandReward decodes as cursor + 1:
                // non-VIP players get buy (1) and return (2), VIP players get claim (1), renew (2)
                // and return (3).
                MenuManager.removeList(newHandKey, true);
                MenuManager.addList(newHandKey);
                int w = GraphicsFacade.stringWidth("\u7eed\u8d39\u9ec4\u94bb") + 30;
                int h = TipDialog.getFrameHeight(8);
                int x = newHandX + 5;
                int y = newHandY + newHandHeight - h - 6;
                if (vipType == 0) {
                    TextItemStore.addTextItem("newHandVipconVip", w, h);
                    MenuManager.addPositionedLine(newHandKey, "newHandVipconVip", x, y);
                    // awardState is seeded with the return button's value, matching the cursor
                    // placed on return below.
                    awardState = 2;
                } else {
                    TextItemStore.addIconItem("newHandVipgain", 8, 2639, 2639, "", w);
                    MenuManager.addPositionedLine(newHandKey, "newHandVipgain", x, y);
                    int middleX = newHandX + (newHandWidth - w) / 2;
                    TextItemStore.addIconItem("newHandVipconVip", 8, -1, 3616, "\u7eed\u8d39\u9ec4\u94bb", w);
                    MenuManager.addPositionedLine(newHandKey, "newHandVipconVip", middleX, y);
                    awardState = 3;
                }
                int returnX = newHandX + newHandWidth - w - 5;
                TextItemStore.addIconItem("newHandVipreturn", 8, 2547, 2547, "\u8fd4\u56de", w);
                MenuManager.addPositionedLine(newHandKey, "newHandVipreturn", returnX, y);
                MenuManager.setCursorToLine(newHandKey, "newHandVipreturn");
            }
        }
        return state;
    }

    /**
     * Lays out the six top icons right to left, ending 155 from the right screen edge with 3
     * between icons at y 30, then caches every image variant the icons and pages draw. Example:
     * screen 1000 and icons 40 wide put the last icon at x 802 and the one before at 759, so index
     * 0 is leftmost.
     */
    public static void initIconRects() {
        iconPaths = new String[]{levelUpPath, newHandIconPath, invikeFriendPath, noticePath, kfPath, forumPath};
        iconRects = new short[6][4];
        int iconX = ScreenInfo.getWidth() - 155;
        for (int i = iconPaths.length - 1; i >= 0; i--) {
            GraphicsFacade.cacheImageFile(iconPaths[i]);
            int iconW = GraphicsFacade.getImageWidth(iconPaths[i]);
            int iconH = GraphicsFacade.getImageHeight(iconPaths[i]);
            iconX -= iconW + 3;
            iconRects[i][0] = (short) iconX;
            iconRects[i][1] = (short) 30;
            iconRects[i][2] = (short) iconW;
            iconRects[i][3] = (short) iconH;
        }
        GraphicsFacade.cacheImageFile(kfPath);
        GraphicsFacade.cacheImageFile(forumPath);
        GraphicsFacade.cacheImageFile(newHandIconPath);
        GraphicsFacade.cacheImageFile(newHandIconPath + "1");
        GraphicsFacade.cacheImageFile(dayTaskIconPath);
        GraphicsFacade.cacheImageFile(dayTaskIconPath + "1");
        GraphicsFacade.cacheImageFile(vipPayPath);
        GraphicsFacade.cacheImageFile(vipPayPath + "1");
        GraphicsFacade.cacheImageFile(vipYearPayPath);
        GraphicsFacade.cacheImageFile(vipYearPayPath + "1");
        // Level icons are cached from 1 to maxVipLevel for both the month and the year paths,
        // matching the paths getCurrentIconPath builds.
        for (int i = 0; i < maxVipLevel; i++) {
            GraphicsFacade.cacheImageFile(vipIconPath + (i + 1));
            GraphicsFacade.cacheImageFile(vipYearIconPath + (i + 1));
        }
        GraphicsFacade.cacheImageFile(vipIconPath + "8_1");
        GraphicsFacade.cacheImageFile(vipYearIconPath + "8_1");
        GraphicsFacade.cacheImageFile(gainVipAwardPath);
        GraphicsFacade.cacheImageFile(privilegedVipPath);
        GraphicsFacade.cacheImageFile(qbiPath);
        GraphicsFacade.cacheImageFile(qPayPath);
        GraphicsFacade.cacheImageFile(vipPath + "1");
        GraphicsFacade.cacheImageFile(vipPath + "2");
        GraphicsFacade.cacheImageFile(vipPath + "3");
        GraphicsFacade.cacheImageFile(qDianPath);
        GraphicsFacade.cacheImageFile(vipShowPath);
    }

    /** Change the current view mode. */
    public static void setViewMode(int newMode) {
        // Callers set the mode before opening a page so the next drawFrame and pollStatus route to
        // it.
        viewMode = newMode;
    }

    /** Draws the VIP renewal image; the highlighted one when the player already is a VIP. */
    public static void showVipPayIcon(int vipPayX, int vipPayY) {
        GraphicsFacade.drawImage(vipPayPath + (vipType != 1 && vipType != 2 ? "" : "1"), vipPayX, vipPayY, 0, 0);
    }

    /** Requests the reward of a friend task. */
    public static void sendRechargeAmount(long taskId) {
        // Writes a single long into the shared "data" buffer, turns it into bytes and releases the
        // handle before queueing, so sendIntRequest and sendOpen can reuse the same handle name.
        DataReader.begin("data");
        DataReader.writeLong("data", taskId);
        byte[] sendData = DataReader.toBytes("data");
        DataReader.release("data");
        PacketQueue.add((short) 24579, sendData);
    }

    /**
     * Payload is the goods id as a long followed by the count as a short, built in a buffer of its
     * own name.
     */
    public static void sendBuyMallGood(long id, short count) {
        DataReader.begin("buyMallGood");
        DataReader.writeLong("buyMallGood", id);
        DataReader.writeShort("buyMallGood", count);
        byte[] sendData = DataReader.toBytes("buyMallGood");
        DataReader.release("buyMallGood");
        PacketQueue.add((short) 24587, sendData);
    }

    /**
     * A byte of 1 sets stateW to 2, which tickMain ignores, stopping the periodic sendOpen; any
     * other byte sets 0, so tickMain sends again on its next run.
     */
    public static void setStateFromServer(String dataCenter) {
        if (DataReader.readByte(dataCenter) == 1) {
            stateW = 2;
        } else {
            stateW = 0;
        }
    }

    /**
     * Returns -1 to close the page and 0 to keep it. A press inside the list scrolls it; otherwise
     * a confirmed button acts on awardState = cursor + 1. For non-VIP players 1 opens the shop and
     * 2 returns; for VIP players 1 requests the gift and shows a waiting tip, 2 opens the shop and
     * 3 returns.
     */
    private static int checkNewHandReward() {
        int state = -1;
        if (!rewardClaimed) {
            short[] rect = ListWidget.getBounds(newHandKey);
            if (ViewBridge.pressKey(1, rect[0], rect[1], rect[2], rect[3])) {
                ListWidget.update(newHandKey, 2);
            } else {
                String result = MenuManager.pollLine(newHandKey, 2);
                // A poll result ending in "0" carries no action and leaves the page open.
                if (!result.endsWith("0")) {
                    awardState = MenuManager.getCursor(newHandKey) + 1;
                    if (result.endsWith("2")) {
                        if (vipType == 0) {
                            if (awardState == 1) {
                                ShopRouter.openYellowDiamond(0);
                                return state;
                            }
                            if (awardState == 2) {
                                return state;
                            }
                        } else {
                            if (awardState == 1) {
                                requestGiftList();
                                TipDialog.showWaiting("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                                return 0;
                            }
                            if (awardState == 2) {
                                ShopRouter.openYellowDiamond(0);
                                return state;
                            }
                            if (awardState == 3) {
                                return state;
                            }
                        }
                    }
                }
            }
            // Reached when nothing closed the page; once rewardClaimed is set by a successful
            // award reply the method returns -1 instead.
            state = 0;
        }
        return state;
    }

    /**
     * Draws the new-hand page: a placeholder panel for an empty list, otherwise the visible reward
     * rows clipped to the list, then the buttons, pay image, divider, header and footer.
     */
    private static void drawNewHandPage() {
        TipDialog.drawPanel9(5, newHandX - 1, newHandY - 5, newHandWidth + 2, newHandHeight + 7);
        short[] rect = ListWidget.getBounds(newHandKey);
        int[] clip = GraphicsFacade.getClipBounds();
        int count = ListWidget.getCount(newHandKey);
        if (count == 0) {
            TipDialog.drawPanel9(5, newHandX + 5, newHandY + 30, newHandWidth - 10, newHandHeight - 70);
            GraphicsFacade.setColor(7265480);
            GraphicsFacade.drawString("\u5217\u8868\u4e3a\u7a7a", newHandX + 15, newHandY + 35, 0);
        } else {
            GraphicsFacade.setClip(rect[0] - 3, rect[1] - 3, rect[2] + 20, rect[3]);
            int iconX = rect[0] + 6;
            for (int i = 0; i < count; i++) {
                short[] item = newHandRewards[i];
                // Row top = list top + row offset - scroll offset (bounds index 4); a row is drawn
                // only if it overlaps the list. Example: list top 200, row offset 120, scroll 60
                // gives 260, inside a list 184 high.
                int rowY = rect[1] + ListWidget.getItemY(newHandKey, i) - rect[4];
                if (rowY < rect[1] + rect[3] && rowHeight + rowY > rect[1]) {
                    TipDialog.drawPanel9(5, rect[0], rowY, rect[2], rowHeight);
                    short iconId = ItemConfig.getIconId(item[0]);
                    int iconWidth = ResHub.getImageWidth(iconId, -1);
                    int iconHeight = ResHub.getImageHeight(iconId, -1);
                    int iconY = rowY + (rowHeight - iconHeight) / 2;
                    ResHub.drawRes(iconId, iconX, iconY, 0);
                    GraphicsFacade.drawString(ItemConfig.getName(item[0]), iconX + iconWidth + 5, iconY, 0);
                    GraphicsFacade.drawString("\u6570\u91cf\uff1a" + (int) item[1], iconX + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
                }
            }
            ListWidget.drawScrollBar(newHandKey, rect[0] + rect[2] + 3, rect[1], rect[3]);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuManager.drawListFocused(newHandKey, awardState == 1 || awardState == 2 || awardState == 3);
        // The pay image is centered over the renew button by subtracting half the width and height
        // difference between image and button.
        int payX = MenuManager.getLineX(newHandKey, "newHandVipconVip") - (GraphicsFacade.getImageWidth(vipPayPath) - TextItemStore.getWidth("newHandVipconVip")) / 2;
        int payY = MenuManager.getLineY(newHandKey, "newHandVipconVip") - (GraphicsFacade.getImageHeight(vipPayPath) - TextItemStore.getHeight("newHandVipconVip")) / 2;
        if (vipType == 1) {
            GraphicsFacade.drawImage(vipPayPath + "1", payX, payY, 0, 0);
        } else if (vipType == 2) {
            GraphicsFacade.drawImage(vipYearPayPath + "1", payX, payY, 0, 0);
        } else {
            int lineX = MenuManager.getLineX(newHandKey, "newHandVipconVip");
            int lineY = MenuManager.getLineY(newHandKey, "newHandVipconVip");
            int width = TextItemStore.getWidth("newHandVipconVip");
            int height = TextItemStore.getHeight("newHandVipconVip");
            showVipPayIcon(lineX + (width - GraphicsFacade.getImageWidth(vipPayPath)) / 2, lineY + (height - GraphicsFacade.getImageHeight(vipPayPath)) / 2);
        }
        int lineY = MenuManager.getLineY(newHandKey, "newHandVipreturn") - 5;
        // Divider drawn 5 above the button row, spanning the page minus 10 on each side.
        TipDialog.drawCenteredIcon(newHandX + 10, lineY, 10, newHandWidth - 20, -1, false);
        GraphicsFacade.setColor(16776960);
        GraphicsFacade.drawString(vipType == 0 ? becomeVipText : newHandText, newHandX + (newHandWidth - GraphicsFacade.stringWidth(newHandText)) / 2, rect[1] - GraphicsFacade.getFontHeight() - 5, 0);
        GraphicsFacade.drawString(extraBenefitText, newHandX + (newHandWidth - GraphicsFacade.stringWidth(extraBenefitText)) / 2, lineY - GraphicsFacade.getFontHeight() - 5, 0);
        if (vipType == 1 || vipType == 2) {
            drawVipIcon(newHandX, newHandY);
        }
    }

    /**
     * Opens the daily page; returns -1 while vipType is unknown and 0 otherwise. Non-VIP players
     * are sent to the privilege page, other types fill three reward lists from rewardTable.
     */
    private static int openDayTaskPage() {
        int state = -1;
        if (vipType != -1) {
            if (vipType == 0) {
                openPrivilegePage();
                currentPage = PAGE_PRIVILEGE;
            } else {
                currentPage = PAGE_DAY_TASK;
                if (vipType == 1) {
                    initMonthlyDayTask();
                } else {
                    initYearlyDayTask();
                }
                rewardClaimed = false;
                short nextLevelIndex = -1;
                short yearlyIndex = -1;
                short currentLevelIndex = -1;
                // Scans rewardTable for the current level, level 0 and the next level. Example:
                // vipLevel 3 with rows {0,10}, {3,12}, {4,13} gives right-hand config 10, current
                // 12 and next 13; a missing row leaves its index -1 and an empty list.
                if (rewardTable != null) {
                    for (int i = 0; i < rewardTable.length; i++) {
                        if (rewardTable[i][0] == vipLevel) {
                            currentLevelIndex = rewardTable[i][1];
                        } else if (rewardTable[i][0] == 0) {
                            yearlyIndex = rewardTable[i][1];
                        } else if (rewardTable[i][0] == vipLevel + 1) {
                            nextLevelIndex = rewardTable[i][1];
                        }
                    }
                }
                if (currentLevelIndex >= 0) {
                    copperCount = ItemConfig.getCopper(currentLevelIndex);
                    grainCount = ItemConfig.getGrain(currentLevelIndex);
                    silverCount = ItemConfig.getSilver(currentLevelIndex);
                    dayRewards = ItemConfig.getItems(currentLevelIndex);
                } else {
                    dayRewards = new short[0][];
                }
                if (yearlyIndex >= 0) {
                    dayRewards1 = ItemConfig.getItems(yearlyIndex);
                } else {
                    dayRewards1 = new short[0][];
                }
                if (nextLevelIndex >= 0) {
                    reserveCopper = ItemConfig.getCopper(nextLevelIndex);
                    reserveGrain = ItemConfig.getGrain(nextLevelIndex);
                    reserveSilver = ItemConfig.getSilver(nextLevelIndex);
                    dayRewards2 = ItemConfig.getItems(nextLevelIndex);
                } else {
                    dayRewards2 = new short[0][];
                }
                rowHeight = ResHub.getImageHeight(2126, -1) + 16;
                int fontHeight = GraphicsFacade.getFontHeight();
                if (rowHeight < fontHeight * 2 + 10) {
                    rowHeight = fontHeight * 2 + 10;
                }
                dayWidth = 450;
                int height;
                // At maxVipLevel one list band three rows tall is used and the page is that band
                // plus 150; below it each list is two rows tall and the page stacks two bands.
                // Example: rowHeight 58 gives 179 and 329 at max level, else 121 and 392.
                if (vipLevel == maxVipLevel) {
                    height = rowHeight * 3 + 5;
                    dayHeight = height + 150;
                } else {
                    height = rowHeight * 2 + 5;
                    dayHeight = height * 2 + 150;
                }
                dayX = (ScreenInfo.getWidth() - dayWidth) / 2;
                dayY = (ScreenInfo.getHeight() - dayHeight) / 2;
                // Two side-by-side lists, each half the page minus 25: 200 wide when the page is
                // 450, the left at dayX + 6 and the right at dayX + 225.
                int width = (dayWidth - 50) / 2;
                ListWidget.remove(dayTaskKey);
                ListWidget.create(dayTaskKey, new short[]{(short) (dayX + 6), (short) (dayY + 50), (short) width, (short) height});
                // Copper, grain and silver each add a row only when positive, in the same order
                // drawDayTaskPage uses to pick the fixed rows.
                if (copperCount > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                if (grainCount > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                if (silverCount > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                if (dayRewards != null) {
                    for (int i = 0; i < dayRewards.length; i++) {
                        ListWidget.addRow(dayTaskKey, rowHeight);
                    }
                }
                ListWidget.remove(dayTaskKey1);
                ListWidget.create(dayTaskKey1, new short[]{(short) (dayX + dayWidth / 2), (short) (dayY + 50), (short) width, (short) height});
                if (dayRewards1 != null) {
                    for (int i = 0; i < dayRewards1.length; i++) {
                        ListWidget.addRow(dayTaskKey1, rowHeight);
                    }
                }
                if (vipLevel != maxVipLevel) {
                    ListWidget.remove(dayTaskKey2);
                    // The next-level list spans the page width and sits 60 below the right-hand
                    // list, leaving room for its heading and the buttons under the lists.
                    ListWidget.create(dayTaskKey2,
                            new short[]{(short) (dayX + 6), (short) (dayY + 50 + ListWidget.getBounds(dayTaskKey1)[3] + 60),
                            (short) (dayWidth - 18), (short) height});
                    if (reserveCopper > 0) {
                        ListWidget.addRow(dayTaskKey2, rowHeight);
                    }
                    if (reserveGrain > 0) {
                        ListWidget.addRow(dayTaskKey2, rowHeight);
                    }
                    if (reserveSilver > 0) {
                        ListWidget.addRow(dayTaskKey2, rowHeight);
                    }
                    if (dayRewards2 != null) {
                        for (int i = 0; i < dayRewards2.length; i++) {
                            ListWidget.addRow(dayTaskKey2, rowHeight);
                        }
                    }
                }
                // Buttons are added in cursor order: renew under the left list (0), year renew
                // under the right (1), claim bottom-left (2), return bottom-right (3);
                // checkDayTaskReward decodes these raw cursor values.
                MenuManager.removeList(dayTaskKey, true);
                MenuManager.addList(dayTaskKey);
                int w = GraphicsFacade.stringWidth("\u7eed\u8d39\u9ec4\u94bb") + 30;
                int h = TipDialog.getFrameHeight(8);
                short[] pos = ListWidget.getBounds(dayTaskKey);
                int x = pos[0] + (pos[2] - w) / 2;
                int y = pos[3] + pos[1] + 5;
                TextItemStore.addTextItem("dayTaskconVip", w, h);
                MenuManager.addPositionedLine(dayTaskKey, "dayTaskconVip", x, y);
                short[] pos1 = ListWidget.getBounds(dayTaskKey1);
                int x1 = pos1[0] + (pos1[2] - w) / 2;
                int y1 = pos1[3] + pos1[1] + 5;
                TextItemStore.addTextItem("dayTaskconVip1", w, h);
                MenuManager.addPositionedLine(dayTaskKey, "dayTaskconVip1", x1, y1);
                int gainX = dayX + 5;
                int bottomY = dayY + dayHeight - h - 6;
                TextItemStore.addIconItem("dayTaskgain", 8, 2639, 2639, "", w);
                MenuManager.addPositionedLine(dayTaskKey, "dayTaskgain", gainX, bottomY);
                int returnX = dayX + dayWidth - w - 5;
                TextItemStore.addIconItem("dayTaskreturn", 8, 2547, 2547, "\u8fd4\u56de", w);
                MenuManager.addPositionedLine(dayTaskKey, "dayTaskreturn", returnX, bottomY);
                awardState = 3;
                MenuManager.setCursorToLine(dayTaskKey, "dayTaskreturn");
            }
            state = 0;
        }
        return state;
    }

    /**
     * Returns -1 to close the page and 0 to keep it. Presses inside one of the lists scroll it,
     * the next-level list only below maxVipLevel; otherwise a confirmed button opens the shop for
     * cursor 0 or 1, requests the gift for 2 and closes for 3.
     */
    private static int checkDayTaskReward() {
        int state = -1;
        if (!rewardClaimed) {
            short[] rect = ListWidget.getBounds(dayTaskKey);
            short[] rect1 = ListWidget.getBounds(dayTaskKey1);
            short[] rect2 = ListWidget.getBounds(dayTaskKey2);
            if (ViewBridge.pressKey(1, rect[0], rect[1], rect[2], rect[3])) {
                ListWidget.update(dayTaskKey, 2);
            } else if (ViewBridge.pressKey(1, rect1[0], rect1[1], rect1[2], rect1[3])) {
                ListWidget.update(dayTaskKey1, 2);
            } else if (vipLevel != maxVipLevel && ViewBridge.pressKey(1, rect2[0], rect2[1], rect2[2], rect2[3])) {
                ListWidget.update(dayTaskKey2, 2);
            } else {
                String result = MenuManager.pollLine(dayTaskKey, 2);
                if (!result.endsWith("0")) {
                    awardState = MenuManager.getCursor(dayTaskKey);
                    if (result.endsWith("2")) {
                        if (awardState == 0) {
                            ShopRouter.openYellowDiamond(0);
                            return state;
                        }
                        if (awardState == 1) {
                            ShopRouter.openYellowDiamond(1);
                            return state;
                        }
                        if (awardState == 2) {
                            requestGiftList();
                            TipDialog.showWaiting("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        } else if (awardState == 3) {
                            return state;
                        }
                    }
                }
            }
            state = 0;
        }
        return state;
    }

    /**
     * Draws the daily page: a titled frame, the level heading with its VIP icon, the three reward
     * lists clipped to their rects, the two renew images and the divider.
     */
    private static void drawDayTaskPage() {
        TipDialog.drawLabeledBox(dayX - 1, dayY - 5 - TipDialog.getFrameHeight(9), 9, dayWidth + 2, "\u9ec4\u94bb\u8d35\u65cf\u6bcf\u65e5\u793c\u5305", false);
        TipDialog.drawPanel9(5, dayX - 1, dayY - 5, dayWidth + 2, dayHeight + 7);
        int[] clip = GraphicsFacade.getClipBounds();
        int fontHeight = GraphicsFacade.getFontHeight();
        short[] rect = ListWidget.getBounds(dayTaskKey);
        GraphicsFacade.setColor(16776960);
        String title = "\u60a8\u662f\u9ec4\u94bb\u8d35\u65cf\uff1a" + vipLevel + "\u7ea7";
        GraphicsFacade.drawString(title, rect[0], rect[1] - fontHeight - 5, 0);
        short titleX = rect[0];
        // The VIP icon sits right after the heading text, its bottom 5 above the list top.
        drawVipIcon(GraphicsFacade.stringWidth(title) + titleX, rect[1] - GraphicsFacade.getImageHeight(getCurrentIconPath()) - 5);
        GraphicsFacade.setClip(rect[0] - 3, rect[1] - 3, rect[2] + 20, rect[3]);
        int iconX = rect[0] + 6;
        int count = ListWidget.getCount(dayTaskKey);
        GraphicsFacade.setColor(7265480);
        // Copper (2), grain (4) and silver (8) rows come before the item rows.
        int flags = 0;
        // The bit flags hand out the fixed rows in order and are cleared as used; item rows then
        // index dayRewards[i - fixedRows]. Example: copper and silver positive give flags 10 and
        // fixedRows 2, so row 0 is copper, row 1 silver and row 2 dayRewards[0].
        int fixedRows = 0;
        if (copperCount > 0) {
            flags = 2;
            fixedRows = 1;
        }
        if (grainCount > 0) {
            flags |= 4;
            fixedRows++;
        }
        if (silverCount > 0) {
            flags |= 8;
            fixedRows++;
        }
        for (int i = 0; i < count; i++) {
            short iconId = 0;
            String name = "";
            int amount = 0;
            if (flags != 0) {
                if ((flags & 2) == 2) {
                    iconId = ItemConfig.getIconId(83);
                    name = "\u94dc\u94b1";
                    amount = copperCount;
                    flags &= ~2;
                } else if ((flags & 4) == 4) {
                    iconId = ItemConfig.getIconId(54);
                    name = "\u7cae\u98df";
                    amount = grainCount;
                    flags &= ~4;
                } else if ((flags & 8) == 8) {
                    iconId = ItemConfig.getIconId(95);
                    name = "\u767d\u94f6";
                    amount = silverCount;
                    flags &= ~8;
                }
            } else {
                short[] item = dayRewards[i - fixedRows];
                iconId = ItemConfig.getIconId(item[0]);
                name = ItemConfig.getName(item[0]);
                amount = item[1];
            }
            int rowY = rect[1] + ListWidget.getItemY(dayTaskKey, i) - rect[4];
            if (rowY < rect[1] + rect[3] && rowHeight + rowY > rect[1]) {
                TipDialog.drawPanel9(5, rect[0], rowY, rect[2], rowHeight);
                int iconWidth = ResHub.getImageWidth(iconId, -1);
                int iconHeight = ResHub.getImageHeight(iconId, -1);
                int iconY = rowY + (rowHeight - iconHeight) / 2;
                ResHub.drawRes(iconId, iconX, iconY, 0);
                GraphicsFacade.drawString(name, iconX + iconWidth + 5, iconY, 0);
                GraphicsFacade.drawString("\u6570\u91cf\uff1a" + amount, iconX + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            }
        }
        ListWidget.drawScrollBar(dayTaskKey, rect[0] + rect[2] + 3, rect[1], rect[3]);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        short[] rect1 = ListWidget.getBounds(dayTaskKey1);
        GraphicsFacade.setColor(16776960);
        // The right-hand heading depends on whether vipType is 2.
        GraphicsFacade.drawString(vipType != 2 ? "\u5e74\u8d39\u9ec4\u94bb" : "\u60a8\u662f\u5e74\u8d39\u9ec4\u94bb", rect1[0], rect1[1] - fontHeight - 5, 0);
        GraphicsFacade.setClip(rect1[0] - 3, rect1[1] - 3, rect1[2] + 20, rect1[3]);
        int iconX1 = rect1[0] + 6;
        int count1 = ListWidget.getCount(dayTaskKey1);
        GraphicsFacade.setColor(7265480);
        for (int i = 0; i < count1; i++) {
            short[] item = dayRewards1[i];
            int rowY = rect1[1] + ListWidget.getItemY(dayTaskKey1, i) - rect1[4];
            if (rowY < rect1[1] + rect1[3] && rowHeight + rowY > rect1[1]) {
                TipDialog.drawPanel9(5, rect1[0], rowY, rect1[2], rowHeight);
                short iconId = ItemConfig.getIconId(item[0]);
                int iconWidth = ResHub.getImageWidth(iconId, -1);
                int iconHeight = ResHub.getImageHeight(iconId, -1);
                int iconY = rowY + (rowHeight - iconHeight) / 2;
                ResHub.drawRes(iconId, iconX1, iconY, 0);
                GraphicsFacade.drawString(ItemConfig.getName(item[0]), iconX1 + iconWidth + 5, iconY, 0);
                GraphicsFacade.drawString("\u6570\u91cf\uff1a" + (int) item[1], iconX1 + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            }
        }
        ListWidget.drawScrollBar(dayTaskKey1, rect1[0] + rect1[2] + 3, rect1[1], rect1[3]);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        // The next-level list and its heading exist only below maxVipLevel, matching
        // openDayTaskPage.
        if (vipLevel != maxVipLevel) {
            short[] rect2 = ListWidget.getBounds(dayTaskKey2);
            int count2 = ListWidget.getCount(dayTaskKey2);
            GraphicsFacade.setColor(16776960);
            GraphicsFacade.drawString("\u5982\u679c\u60a8\u5347\u7ea7\u5230\u4e0b\u4e00\u9ec4\u94bb\u8d35\u65cf\uff0c\u60a8\u5c06\u83b7\u5f97\u8fd9\u4e9b\u5956\u52b1\uff1a",
                    rect2[0], rect2[1] - fontHeight - 5, 0);
            GraphicsFacade.setClip(rect2[0] - 3, rect2[1] - 3, rect2[2] + 20, rect2[3]);
            int iconX2 = rect2[0] + 6;
            GraphicsFacade.setColor(7265480);
            int nextFlags = 0;
            int nextFixedRows = 0;
            if (reserveCopper > 0) {
                nextFlags = 2;
                nextFixedRows = 1;
            }
            if (reserveGrain > 0) {
                nextFlags |= 4;
                nextFixedRows++;
            }
            if (reserveSilver > 0) {
                nextFlags |= 8;
                nextFixedRows++;
            }
            for (int i = 0; i < count2; i++) {
                short iconId = 0;
                String name = "";
                int amount = 0;
                if (nextFlags != 0) {
                    if ((nextFlags & 2) == 2) {
                        iconId = ItemConfig.getIconId(83);
                        name = "\u94dc\u94b1";
                        amount = reserveCopper;
                        nextFlags &= ~2;
                    } else if ((nextFlags & 4) == 4) {
                        iconId = ItemConfig.getIconId(54);
                        name = "\u7cae\u98df";
                        amount = reserveGrain;
                        nextFlags &= ~4;
                    } else if ((nextFlags & 8) == 8) {
                        iconId = ItemConfig.getIconId(95);
                        name = "\u767d\u94f6";
                        amount = reserveSilver;
                        nextFlags &= ~8;
                    }
                } else {
                    short[] item = dayRewards2[i - nextFixedRows];
                    iconId = ItemConfig.getIconId(item[0]);
                    name = ItemConfig.getName(item[0]);
                    amount = item[1];
                }
                int rowY = rect2[1] + ListWidget.getItemY(dayTaskKey2, i) - rect2[4];
                if (rowY < rect2[1] + rect2[3] && rowHeight + rowY > rect2[1]) {
                    TipDialog.drawPanel9(5, rect2[0], rowY, rect2[2], rowHeight);
                    int iconWidth = ResHub.getImageWidth(iconId, -1);
                    int iconHeight = ResHub.getImageHeight(iconId, -1);
                    int iconY = rowY + (rowHeight - iconHeight) / 2;
                    ResHub.drawRes(iconId, iconX2, iconY, 0);
                    GraphicsFacade.drawString(name, iconX2 + iconWidth + 5, iconY, 0);
                    GraphicsFacade.drawString("\u6570\u91cf\uff1a" + amount, iconX2 + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
                }
            }
            ListWidget.drawScrollBar(dayTaskKey2, rect2[0] + rect2[2] + 3, rect2[1], rect2[3]);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuManager.drawListFocused(dayTaskKey, awardState == 0 || awardState == 1 || awardState == 2 || awardState == 3);
        // The two renew buttons get their images centered on them: the first through
        // showVipPayIcon, the second through drawYearPayIcon, each choosing the highlighted
        // variant from vipType.
        String[] words = {"dayTaskconVip", "dayTaskconVip1"};
        String[] icons = {vipPayPath, vipYearPayPath + (vipType == 2 ? "1" : "")};
        for (int i = 0; i < words.length; i++) {
            int width = TextItemStore.getWidth(words[i]);
            int height = TextItemStore.getHeight(words[i]);
            int lineX = MenuManager.getLineX(dayTaskKey, words[i]);
            int iconDrawX = (width - GraphicsFacade.getImageWidth(icons[i])) / 2 + lineX;
            int lineY = MenuManager.getLineY(dayTaskKey, words[i]);
            int iconDrawY = (height - GraphicsFacade.getImageHeight(icons[i])) / 2 + lineY;
            if (i == 0) {
                showVipPayIcon(iconDrawX, iconDrawY);
            } else {
                drawYearPayIcon(iconDrawX, iconDrawY);
            }
        }
        int returnY = MenuManager.getLineY(dayTaskKey, "dayTaskreturn") - 5;
        TipDialog.drawCenteredIcon(dayX + 10, returnY, 10, dayWidth - 20, -1, false);
    }

    private static void initMonthlyDayTask() {
    }

    private static int dayTaskBusy() {
        return rewardClaimed ? -1 : 0;
    }

    private static void drawMonthlyDayTask() {
    }

    private static void initYearlyDayTask() {
    }

    private static int privilegeBusy() {
        return rewardClaimed ? -1 : 0;
    }

    private static void drawYearlyDayTask() {
    }

    /**
     * Opens the privilege page centered on its image with three buttons in a band 450 below the
     * image top: buy (cursor 0) 45 in from the left, year buy (1) centered and return (2) 45 in
     * from the right, with the cursor on return.
     */
    private static void openPrivilegePage() {
        currentPage = PAGE_PRIVILEGE;
        MenuManager.removeList(privilegeKey, true);
        MenuManager.addList(privilegeKey);
        GraphicsFacade.cacheImageFile(privilegedVipPath);
        int width = GraphicsFacade.getImageWidth(privilegedVipPath);
        int height = GraphicsFacade.getImageHeight(privilegedVipPath);
        privX = (ScreenInfo.getWidth() - width) / 2;
        privY = (ScreenInfo.getHeight() - height) / 2;
        int w = GraphicsFacade.stringWidth("\u7eed\u8d39\u9ec4\u94bb") + 30;
        int h = TipDialog.getFrameHeight(8);
        int x = privX + 45;
        // The buttons are centered vertically in a 45-high band. Example: a frame height of 35
        // puts them at privY + 455.
        int y = 450 + privY + (45 - h) / 2;
        String word = privilegeKey + "1";
        TextItemStore.addIconItem(word, 8, -1, 3616, "\u5f00\u901a\u9ec4\u94bb", w);
        MenuManager.addPositionedLine(privilegeKey, word, x, y);
        x = privX + (width - w) / 2;
        word = privilegeKey + "2";
        TextItemStore.addIconItem(word, 8, -1, 3616, "\u5f00\u901a\u5e74\u8d39\u9ec4\u94bb", w);
        MenuManager.addPositionedLine(privilegeKey, word, x, y);
        x = privX + width - w - 45;
        word = privilegeKey + "return";
        TextItemStore.addIconItem(word, 8, 2547, 2547, "\u8fd4\u56de", w);
        MenuManager.addPositionedLine(privilegeKey, word, x, y);
        MenuManager.setCursorToLine(privilegeKey, word);
    }

    /**
     * Returns -1, closing the page, when any button is confirmed; cursor 0 or 1 also opens the
     * shop with that argument, and any other poll result keeps the page with 0.
     */
    private static int checkPrivilegeResult() {
        int state = -1;
        String result = MenuManager.pollLine(privilegeKey, 2);
        byte cursor = MenuManager.getCursor(privilegeKey);
        if (result.endsWith("2")) {
            if (cursor == 0) {
                ShopRouter.openYellowDiamond(0);
            } else if (cursor == 1) {
                ShopRouter.openYellowDiamond(1);
            }
        } else {
            state = 0;
        }
        return state;
    }

    /**
     * Draws the privilege image, its buttons, and the buy images centered on the first two
     * buttons, highlighted for types 1 and 2 or for type 2 respectively.
     */
    private static void drawPrivilegePage() {
        GraphicsFacade.drawImage(privilegedVipPath, privX, privY, 0, 0);
        MenuManager.drawListFocused(privilegeKey, false);
        String word = privilegeKey + "1";
        int x = MenuManager.getLineX(privilegeKey, word);
        int y = MenuManager.getLineY(privilegeKey, word);
        int width = TextItemStore.getWidth(word);
        int height = TextItemStore.getHeight(word);
        String icon = vipPayPath + (vipType != 1 && vipType != 2 ? "" : "1");
        GraphicsFacade.drawImage(icon, x + (width - GraphicsFacade.getImageWidth(icon)) / 2, y + (height - GraphicsFacade.getImageHeight(icon)) / 2, 0, 0);
        word = privilegeKey + "2";
        x = MenuManager.getLineX(privilegeKey, word);
        y = MenuManager.getLineY(privilegeKey, word);
        width = TextItemStore.getWidth(word);
        height = TextItemStore.getHeight(word);
        icon = vipYearPayPath + (vipType == 2 ? "1" : "");
        GraphicsFacade.drawImage(icon, x + (width - GraphicsFacade.getImageWidth(icon)) / 2, y + (height - GraphicsFacade.getImageHeight(icon)) / 2, 0, 0);
    }

    /**
     * Opens the level-up page from pendingConfigId; returns -1 while vipType is unknown. Both
     * lists get the same rows from that config, and drawLevelUpPage doubles the amounts in the
     * second.
     */
    private static int openLevelUpPage() {
        int state = 0;
        if (vipType == -1) {
            state = -1;
        } else {
            levelUpMode = 1;
            dayClaimed = false;
            currentPage = PAGE_LEVEL_UP;
            levelUpCopper = ItemConfig.getCopper(pendingConfigId);
            levelUpGrain = ItemConfig.getGrain(pendingConfigId);
            levelUpSilver = ItemConfig.getSilver(pendingConfigId);
            privRewards = ItemConfig.getItems(pendingConfigId);
            rowHeight = ResHub.getImageHeight(2126, -1) + 16;
            int fontHeight = GraphicsFacade.getFontHeight();
            if (rowHeight < fontHeight * 2 + 10) {
                rowHeight = fontHeight * 2 + 10;
            }
            levelUpWidth = 420;
            // Each list is two rows plus 5 tall and the page holds two such bands plus 100.
            // Example: rowHeight 58 gives lists of 121 and a page of 342, with the second list 30
            // below the first.
            int height = rowHeight * 2 + 5;
            levelUpHeight = height * 2 + 100;
            levelUpX = (ScreenInfo.getWidth() - levelUpWidth) / 2;
            levelUpY = (ScreenInfo.getHeight() - levelUpHeight) / 2;
            ListWidget.remove(dayTaskKey);
            ListWidget.create(dayTaskKey, new short[]{(short) (levelUpX + 6), (short) (levelUpY + 30), (short) (levelUpWidth - 18), (short) height});
            // Rows, including the currency rows, are added only when ItemConfig returned an item
            // array, so a null array leaves both lists empty.
            if (privRewards != null) {
                if (levelUpCopper > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                if (levelUpGrain > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                if (levelUpSilver > 0) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
                for (int i = 0; i < privRewards.length; i++) {
                    ListWidget.addRow(dayTaskKey, rowHeight);
                }
            }
            ListWidget.remove(dayTaskKey1);
            ListWidget.create(dayTaskKey1,
                    new short[]{(short) (levelUpX + 6), (short) (levelUpY + 30 + ListWidget.getBounds(dayTaskKey)[3] + 30), (short) (levelUpWidth - 18),
                    (short) height});
            if (privRewards != null) {
                if (levelUpCopper > 0) {
                    ListWidget.addRow(dayTaskKey1, rowHeight);
                }
                if (levelUpGrain > 0) {
                    ListWidget.addRow(dayTaskKey1, rowHeight);
                }
                if (levelUpSilver > 0) {
                    ListWidget.addRow(dayTaskKey1, rowHeight);
                }
                for (int i = 0; i < privRewards.length; i++) {
                    ListWidget.addRow(dayTaskKey1, rowHeight);
                }
            }
            MenuManager.removeList(dayTaskKey, true);
            MenuManager.addList(dayTaskKey);
            int w = GraphicsFacade.stringWidth("\u7eed\u8d39\u9ec4\u94bb") + 30;
            int h = TipDialog.getFrameHeight(8);
            int x = levelUpX + 5;
            int y = levelUpY + levelUpHeight - h - 6;
            // Non-VIP players get resource 2639 on the claim button instead of gainIcon.
            int gainIconId = gainIcon;
            if (vipType == 0) {
                gainIconId = 2639;
            }
            TextItemStore.addIconItem("dayTaskgain", 8, gainIconId, gainIconId, "", w);
            MenuManager.addPositionedLine(dayTaskKey, "dayTaskgain", x, y);
            int middleX = levelUpX + (levelUpWidth - w) / 2;
            TextItemStore.addIconItem("dayTaskconVip", 8, -1, 3616, "\u7eed\u8d39\u9ec4\u94bb", w);
            MenuManager.addPositionedLine(dayTaskKey, "dayTaskconVip", middleX, y);
            int returnX = levelUpX + levelUpWidth - w - 5;
            TextItemStore.addIconItem("dayTaskreturn", 8, 2547, 2547, "\u8fd4\u56de", w);
            MenuManager.addPositionedLine(dayTaskKey, "dayTaskreturn", returnX, y);
            // Buttons are claim (0), renew (1) and return (2), matching the raw cursor decoded by
            // checkLevelUpReward; awardState 2 marks return, where the cursor starts.
            awardState = 2;
            MenuManager.setCursorToLine(dayTaskKey, "dayTaskreturn");
        }
        return state;
    }

    /**
     * Returns -1 to close the page and 0 to keep it. Presses inside either list scroll it;
     * otherwise a confirmed claim (0) requests the reward and shows a waiting tip, renew (1) opens
     * the shop and return (2) closes. Once dayClaimed is set by a successful reply it returns -1.
     */
    private static int checkLevelUpReward() {
        int state = -1;
        if (!dayClaimed) {
            short[] rect = ListWidget.getBounds(dayTaskKey);
            short[] rect1 = ListWidget.getBounds(dayTaskKey1);
            if (ViewBridge.pressKey(1, rect[0], rect[1], rect[2], rect[3])) {
                ListWidget.update(dayTaskKey, 2);
            } else if (ViewBridge.pressKey(1, rect1[0], rect1[1], rect1[2], rect1[3])) {
                ListWidget.update(dayTaskKey1, 2);
            } else {
                String result = MenuManager.pollLine(dayTaskKey, 2);
                if (!result.endsWith("0")) {
                    awardState = MenuManager.getCursor(dayTaskKey);
                    if (result.endsWith("2")) {
                        if (awardState == 0) {
                            requestCouponInfo();
                            TipDialog.showWaiting("\u9886\u53d6\u5956\u52b1\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        } else {
                            if (awardState == 1) {
                                ShopRouter.openYellowDiamond(0);
                                return state;
                            }
                            if (awardState == 2) {
                                return state;
                            }
                        }
                    }
                }
            }
            state = 0;
        }
        return state;
    }

    /**
     * Draws the level-up page: two reward lists from the same config, with a VIP icon after the
     * second heading, then the buttons, the renew image and the divider.
     */
    private static void drawLevelUpPage() {
        TipDialog.drawPanel9(5, levelUpX - 1, levelUpY - 5, levelUpWidth + 2, levelUpHeight + 7);
        int[] clip = GraphicsFacade.getClipBounds();
        int fontHeight = GraphicsFacade.getFontHeight();
        short[] rect = ListWidget.getBounds(dayTaskKey);
        GraphicsFacade.setColor(16776960);
        GraphicsFacade.drawString("\u606d\u559c\u60a8\u5347\u7ea7\u4e86\uff0c\u60a8\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a", rect[0],
                rect[1] - fontHeight - 5, 0);
        GraphicsFacade.setClip(rect[0] - 3, rect[1] - 3, rect[2] + 20, rect[3]);
        int iconX = rect[0] + 6;
        int count = ListWidget.getCount(dayTaskKey);
        GraphicsFacade.setColor(7265480);
        // Copper (2), grain (4) and silver (8) rows come before the item rows.
        int flags = 0;
        // Same fixed-row order as the day page: copper, grain and silver rows first, then
        // privRewards[i - fixedRows] for the item rows.
        int fixedRows = 0;
        if (levelUpCopper > 0) {
            flags = 2;
            fixedRows = 1;
        }
        if (levelUpGrain > 0) {
            flags |= 4;
            fixedRows++;
        }
        if (levelUpSilver > 0) {
            flags |= 8;
            fixedRows++;
        }
        for (int i = 0; i < count; i++) {
            short iconId = 0;
            String name = "";
            int amount = 0;
            if (flags != 0) {
                if ((flags & 2) == 2) {
                    iconId = 83;
                    amount = levelUpCopper;
                    name = "\u94dc\u94b1";
                    flags &= ~2;
                } else if ((flags & 4) == 4) {
                    iconId = 54;
                    amount = levelUpGrain;
                    name = "\u7cae\u98df";
                    flags &= ~4;
                } else if ((flags & 8) == 8) {
                    iconId = 913;
                    amount = levelUpSilver;
                    name = "\u767d\u94f6";
                    flags &= ~8;
                }
            } else {
                short[] item = privRewards[i - fixedRows];
                iconId = ItemConfig.getIconId(item[0]);
                name = ItemConfig.getName(item[0]);
                amount = item[1];
            }
            int rowY = rect[1] + ListWidget.getItemY(dayTaskKey, i) - rect[4];
            if (rowY < rect[1] + rect[3] && rowHeight + rowY > rect[1]) {
                TipDialog.drawPanel9(5, rect[0], rowY, rect[2], rowHeight);
                int iconWidth = ResHub.getImageWidth(iconId, -1);
                int iconHeight = ResHub.getImageHeight(iconId, -1);
                int iconY = rowY + (rowHeight - iconHeight) / 2;
                ResHub.drawRes(iconId, iconX, iconY, 0);
                GraphicsFacade.drawString(name, iconX + iconWidth + 5, iconY, 0);
                GraphicsFacade.drawString("\u6570\u91cf\uff1a" + amount, iconX + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            }
        }
        ListWidget.drawScrollBar(dayTaskKey, rect[0] + rect[2] + 3, rect[1], rect[3]);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        short[] rect1 = ListWidget.getBounds(dayTaskKey1);
        GraphicsFacade.setColor(16776960);
        GraphicsFacade.drawString("\u9ec4\u94bb\u8d35\u65cf\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a", rect1[0], rect1[1] - fontHeight - 5, 0);
        short titleX = rect1[0];
        // The VIP icon sits 2 right of the heading text, its bottom 5 above the list top.
        drawVipIcon(GraphicsFacade.stringWidth("\u9ec4\u94bb\u8d35\u65cf\u5c06\u83b7\u5f97\u4ee5\u4e0b\u5956\u52b1\uff1a") + titleX + 2,
                rect1[1] - GraphicsFacade.getImageHeight(getCurrentIconPath()) - 5);
        GraphicsFacade.setClip(rect1[0] - 3, rect1[1] - 3, rect1[2] + 20, rect1[3]);
        int iconX1 = rect1[0] + 6;
        int count1 = ListWidget.getCount(dayTaskKey1);
        GraphicsFacade.setColor(7265480);
        int flags1 = 0;
        int fixedRows1 = 0;
        if (levelUpCopper > 0) {
            flags1 = 2;
            fixedRows1 = 1;
        }
        if (levelUpGrain > 0) {
            flags1 |= 4;
            fixedRows1++;
        }
        if (levelUpSilver > 0) {
            flags1 |= 8;
            fixedRows1++;
        }
        for (int i = 0; i < count1; i++) {
            short iconId = 0;
            String name = "";
            int amount = 0;
            if (flags1 != 0) {
                if ((flags1 & 2) == 2) {
                    iconId = 83;
                    amount = levelUpCopper;
                    name = "\u94dc\u94b1";
                    flags1 &= ~2;
                } else if ((flags1 & 4) == 4) {
                    iconId = 54;
                    amount = levelUpGrain;
                    name = "\u7cae\u98df";
                    flags1 &= ~4;
                } else if ((flags1 & 8) == 8) {
                    iconId = 913;
                    amount = levelUpSilver;
                    name = "\u767d\u94f6";
                    flags1 &= ~8;
                }
            } else {
                short[] item = privRewards[i - fixedRows1];
                iconId = ItemConfig.getIconId(item[0]);
                name = ItemConfig.getName(item[0]);
                amount = item[1];
            }
            int rowY = rect1[1] + ListWidget.getItemY(dayTaskKey1, i) - rect1[4];
            if (rowY < rect1[1] + rect1[3] && rowHeight + rowY > rect1[1]) {
                TipDialog.drawPanel9(5, rect1[0], rowY, rect1[2], rowHeight);
                int iconWidth = ResHub.getImageWidth(iconId, -1);
                int iconHeight = ResHub.getImageHeight(iconId, -1);
                int iconY = rowY + (rowHeight - iconHeight) / 2;
                ResHub.drawRes(iconId, iconX1, iconY, 0);
                GraphicsFacade.drawString(name, iconX1 + iconWidth + 5, iconY, 0);
                // The second list shows twice the config amount; the first list shows it
                // unchanged.
                GraphicsFacade.drawString("\u6570\u91cf\uff1a" + amount * 2, iconX1 + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            }
        }
        ListWidget.drawScrollBar(dayTaskKey1, rect1[0] + rect1[2] + 3, rect1[1], rect1[3]);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        MenuManager.drawListFocused(dayTaskKey, true);
        int lineX = MenuManager.getLineX(dayTaskKey, "dayTaskconVip");
        int lineY = MenuManager.getLineY(dayTaskKey, "dayTaskconVip");
        // Renew image: vipPayPath for type 0, vipPayPath + "1" for type 1, vipYearPayPath + "1"
        // for type 2, drawn through drawYearPayIcon for type 2 and showVipPayIcon otherwise.
        String vipIconName;
        if (vipType == 0) {
            vipIconName = vipPayPath;
        } else {
            vipIconName = vipPayPath + "1";
        }
        if (vipType == 2) {
            vipIconName = vipYearPayPath + "1";
        }
        int iconDrawX = lineX + (TextItemStore.getWidth("dayTaskconVip") - GraphicsFacade.getImageWidth(vipIconName)) / 2;
        int iconDrawY = (TextItemStore.getHeight("dayTaskconVip") - GraphicsFacade.getImageHeight(vipIconName)) / 2 + lineY;
        if (vipType == 2) {
            drawYearPayIcon(iconDrawX, iconDrawY);
        } else {
            showVipPayIcon(iconDrawX, iconDrawY);
        }
        int returnY = MenuManager.getLineY(dayTaskKey, "dayTaskreturn") - 5;
        TipDialog.drawCenteredIcon(levelUpX + 10, returnY, 10, levelUpWidth - 20, -1, false);
    }

    /**
     * Handles a press on the top shortcut icons.
     *
     * @return 0 when the press was handled, -1 otherwise or when the page is left.
     */
    public static int handleIconClick() {
        // Icon index follows iconPaths: 0 opens the level-up flow through requestCommand when
        // loadReady, 1 the gift flow through requestPanel once a request type is known, 2 the
        // friend panel and 3 the chat view. Indexes 4 and 5 switch GameFlow to the mail and
        // achievement screens and return -1 so this view closes.
        int state = 0;
        if (iconRects != null) {
            for (int i = 0; i < iconRects.length; i++) {
                short[] item = iconRects[i];
                if (ViewBridge.pressKey(1, item[0], item[1], item[2], item[3])) {
                    // Input is cleared after a hit so the same press does not also reach the page
                    // opened next.
                    ViewBridge.resetInput();
                    if (i == 0) {
                        if (loadReady) {
                            setViewMode(1);
                            openVipPage(1);
                            return state;
                        }
                        return -1;
                    }
                    if (i == 2) {
                        setViewMode(0);
                        openFriendInfo();
                        return state;
                    }
                    if (i == 3) {
                        setViewMode(2);
                        openCustomerService();
                        return state;
                    }
                    if (i == 4) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(24);
                        GameMenuScreen.closeAllWindows();
                        GameMenuScreen.openMenuPage(2);
                        GameMenuScreen.requestMailTab(2);
                        GameMenuScreen.setReceiver("\u5ba2\u670d");
                        GameMenuScreen.setTab(2);
                        GameMenuScreen.open();
                        ViewBridge.resetInput();
                        return -1;
                    }
                    if (i == 5) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(22);
                        AchievementTaskScreen.open();
                        AchievementTaskScreen.selectMenuTab(1);
                        return -1;
                    }
                    // A first gift reply (type 0) is promoted to 1 on click, which also switches
                    // icon 1 to its second image in tickDrawIcons; with no reply yet the click
                    // does nothing and returns 0.
                    if (i == 1 && lastRequestType != -1) {
                        if (lastRequestType == 0) {
                            lastRequestType = 1;
                        }
                        setViewMode(1);
                        openVipPage(0);
                    }
                    return state;
                }
            }
        }
        return -1;
    }

    /**
     * Builds the detail buttons for the task at index: claim at the bottom left (cursor 0) and
     * return at the bottom right (cursor 1), then marks the page ready for taskDetailResult.
     */
    static void selectTask(int index) {
        selectedIndex = index;
        MenuManager.removeList(taskDetailKey, true);
        MenuManager.addList(taskDetailKey);
        TextItemStore.addIconItem("friendtaskaword", 8, 2639, 2639, "\u8fd4\u56de", UiState.iconSize);
        MenuManager.addPositionedLine(taskDetailKey, "friendtaskaword", friendPanelRect[0] + 5, friendPanelRect[1] + friendPanelRect[3] - UiState.lineHeight - 5);
        TextItemStore.addIconItem("friendtaskreturn", 8, 2547, 2547, "\u8fd4\u56de", UiState.iconSize);
        MenuManager.addPositionedLine(taskDetailKey, "friendtaskreturn", friendPanelRect[0] + friendPanelRect[2] - 5 - UiState.iconSize, friendPanelRect[1] + friendPanelRect[3] - UiState.lineHeight - 5);
        taskDetailReady = 1;
    }

    public static void drawYearPayIcon(int x, int y) {
        GraphicsFacade.drawImage(vipYearPayPath + (vipType == 2 ? "1" : ""), x, y, 0, 0);
    }

    /**
     * Reads the friend panel reply in order: long, invite text, an int friend count followed by a
     * long and a name per friend, then a byte task count followed by a long and three strings per
     * task. It then closes the waiting tip, lays out the panel and shows the main page.
     */
    public static void parseVipData(String data) {
        timeAmount = DataReader.readLong(data);
        inviteText = DataReader.readString(data);
        int friendCount = DataReader.readInt(data);
        friendRewards = new long[friendCount];
        friendNames = new String[friendCount];
        for (int i = 0; i < friendCount; i++) {
            friendRewards[i] = DataReader.readLong(data);
            friendNames[i] = DataReader.readString(data);
        }
        byte taskCount = DataReader.readByte(data);
        taskRewards = new long[taskCount];
        taskTitles = new String[taskCount];
        taskTargets = new String[taskCount];
        taskRewardNames = new String[taskCount];
        for (int i = 0; i < taskCount; i++) {
            taskRewards[i] = DataReader.readLong(data);
            taskTitles[i] = DataReader.readString(data);
            taskTargets[i] = DataReader.readString(data);
            taskRewardNames[i] = DataReader.readString(data);
        }
        TipDialog.setTipOpen(false);
        layoutFriendPage();
        pageState = 1;
    }

    /**
     * Draws the top icons; initIconRects must have run, since both arrays are read without checks.
     * Icon 1's image follows lastRequestType, with an empty path when it is -1, and icon 0 is
     * drawn only while loadReady.
     */
    public static void tickDrawIcons() {
        for (int i = 0; i < iconPaths.length; i++) {
            short[] rect = iconRects[i];
            String path = iconPaths[i];
            if (i == 1) {
                if (lastRequestType == 0) {
                    path = newHandIconPath;
                } else if (lastRequestType == 1) {
                    path = newHandIconPath + "1";
                } else if (lastRequestType == 2) {
                    path = dayTaskIconPath;
                } else if (lastRequestType == 3) {
                    path = dayTaskIconPath + "1";
                } else {
                    path = "";
                }
            }
            if (i != 0 || loadReady) {
                GraphicsFacade.drawImage(path, rect[0], rect[1], 0, 0);
                if (i == 0 && goldIconShown) {
                    // The mark is centered horizontally under icon 0, directly below its bottom
                    // edge.
                    int markX = rect[0] + (GraphicsFacade.getImageWidth(path) - ResHub.getImageWidth(6819, -1)) / 2;
                    short markTop = rect[1];
                    ResHub.drawRes(6819, markX, GraphicsFacade.getImageHeight(path) + markTop, 0);
                }
            }
        }
    }

    public static void openVipPage(int mode) {
        showLoading(mode);
    }

    /**
     * Draws the level icon only for types 1 and 2; other types get the empty path, which is
     * skipped.
     */
    public static void drawVipIcon(int x, int y) {
        String path = getCurrentIconPath();
        if (path != "") {
            GraphicsFacade.drawImage(path, x, y, 0, 0);
        }
    }

    public static void onTaskListReceived(String data) {
        parseTaskList(data);
    }

    /**
     * While not cooling down and the mark under icon 0 is hidden, sends a background
     * requestCommand(1) every 60000 clock units; with cooldownState 1 it waits 90000 units from
     * cooldownStart before resetting to 0.
     */
    public static void tickCooldown() {
        long now = GameFlow.serverClock();
        if (cooldownState != 1) {
            if (!goldIconShown && now - lastCheckTime >= 60000L) {
                lastCheckTime = now;
                requestCommand(1);
                cooldownStart = GameFlow.serverClock();
            }
        } else if (now - cooldownStart >= 90000L) {
            cooldownState = 0;
            cooldownStart = now;
        }
    }

    public static void requestPanel(int mode) {
        // A background request waits while a panel request from the player is still loading.
        if (mode != 0 && pageFlag == 0 && currentPage == PAGE_LOADING) {
            // The player's own request keeps its pageFlag, so parseUpdate can still report its
            // result.
            return;
        }
        pageFlag = mode;
        PacketQueue.add((short) 24583, new byte[]{0});
    }

    /**
     * Reads an award reply: a result byte; on 0 the role's level, honor, coin and food plus the
     * friend list; then a message and a fresh task list. The task buttons are rebuilt and the
     * message is shown, prefixed on success.
     */
    public static void handleAward(String data) {
        byte result = DataReader.readByte(data);
        if (result == 0) {
            Role.setLevel(DataReader.readByte(data));
            Role.setHonorPoint(DataReader.readLong(data));
            Role.setCoin(DataReader.readLong(data));
            Role.setFood(DataReader.readLong(data));
            FriendList.load(data);
        }
        String message = DataReader.readString(data);
        parseTaskList(data);
        layoutTasks();
        TipDialog.showPrompt(result == 0 ? "\u9886\u53d6\u6210\u529f!\n" + message : message, 1);
    }

    /**
     * While vipType is unknown, sends a background panel request and then waits 60000 clock units
     * before checking again; parseUpdate also sets stateQ to 1, restarting the wait.
     */
    public static void tickStateQ() {
        if (stateQ == 0) {
            if (vipType == -1) {
                stateQ = 1;
                requestPanel(1);
                lastStateTime = GameFlow.serverClock();
            }
        } else if (stateQ == 1) {
            long now = GameFlow.serverClock();
            if (now - lastStateTime >= 60000L) {
                stateQ = 0;
                lastStateTime = now;
            }
        }
    }

    public static void requestCommand(int mode) {
        // commandMode 0 marks a request from the player. Background requests pass 1, and
        // parseConfig then hides errors. A background request waits while a request from the
        // player is still loading.
        if (mode != 0 && commandMode == 0 && currentPage == PAGE_LOADING) {
            // Storing commandMode here is what parseConfig reads to decide between showing errors
            // and staying silent.
            return;
        }
        commandMode = mode;
        PacketQueue.add((short) 24585, new byte[]{0});
    }

    /**
     * Reads an int count and that many strings into newsLines, then rebuilds the news dialog so
     * its rows match the new count.
     */
    public static void parseNews(String data) {
        int count = DataReader.readInt(data);
        newsLines = new String[count];
        for (int i = 0; i < count; i++) {
            newsLines[i] = DataReader.readString(data);
        }
        buildNewsPage();
    }

    /**
     * Returns -1 when the active view asks to close and 0 otherwise; while a tip is showing only
     * its timeout is polled and the page gets no input.
     */
    public static int pollStatus() {
        int state = -1;
        if (TipDialog.isTipShowing()) {
            TipDialog.pollTimeout();
        } else if (viewMode == 0 ? friendPageResult() == -1 : viewMode == 1 ? currentPageResult() == -1 : viewMode == 2 && checkStatus() == -1) {
            return state;
        }
        return 0;
    }

    /**
     * Mode 0 loads the gift pages through requestPanel, other modes the level-up page through
     * requestCommand; PAGE_LOADING then makes background requests wait.
     */
    private static void showLoading(int mode) {
        if (mode == 0) {
            requestPanel(0);
        } else {
            requestCommand(0);
        }
        TipDialog.showWaiting("\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
        currentPage = PAGE_LOADING;
    }

    /**
     * Reads a gift update: a status byte (non-zero is a failure), then a type byte. Type 1 carries
     * a config id (-1 fails), type 2 a flag byte (-1 fails) and a byte count of rows, each a level
     * byte followed by a config short unless the level is -1. Failures and successes reach the
     * page only when pageFlag is 0.
     */
    public static void parseUpdate(String data) {
        stateQ = 1;
        if (DataReader.readByte(data) == 0) {
            byte type = DataReader.readByte(data);
            if (type == 1) {
                // The first type-1 reply becomes 0 and every later one 1, which decides whether a
                // non-VIP player sees the new-hand page or the privilege page.
                if (lastRequestType == -1) {
                    lastRequestType = 0;
                } else {
                    lastRequestType = 1;
                }
                configTabId = DataReader.readShort(data);
                if (configTabId == -1) {
                    if (pageFlag == 0) {
                        TipDialog.showConfirm("\u66f4\u65b0\u5931\u8d25\uff01");
                        closeWithState(-1);
                    }
                    return;
                }
                TipDialog.setTipOpen(false);
            } else if (type == 2) {
                if (DataReader.readByte(data) == -1) {
                    if (pageFlag == 0) {
                        TipDialog.showConfirm("\u66f4\u65b0\u5931\u8d25\uff01");
                        closeWithState(-1);
                    }
                    return;
                }
                if (pageFlag == 0) {
                    TipDialog.setTipOpen(false);
                }
                lastRequestType = type;
                byte count = DataReader.readByte(data);
                rewardTable = new short[count][2];
                for (int i = 0; i < count; i++) {
                    byte level = DataReader.readByte(data);
                    if (level != -1) {
                        short tabId = DataReader.readShort(data);
                        rewardTable[i][0] = (short) level;
                        rewardTable[i][1] = (short) tabId;
                    } else {
                        rewardTable[i][0] = -1;
                    }
                }
            } else {
                lastRequestType = 3;
            }
            // A successful player-started load moves to PAGE_WAITING with branch 0 and asks for
            // the VIP status before any page opens.
            if (pageFlag == 0) {
                closeWithState(0);
            }
        } else if (pageFlag == 0) {
            TipDialog.showConfirm("\u66f4\u65b0\u5931\u8d25\uff01");
            closeWithState(-1);
        }
    }

    /**
     * Draws the active view and then the tip box on top, so waiting and prompt dialogs cover every
     * page.
     */
    public static void drawFrame() {
        if (viewMode == 0) {
            pollState();
        } else if (viewMode == 1) {
            refreshPage();
        } else if (viewMode == 2) {
            updateSupport();
        }
        if (TipDialog.isTipShowing()) {
            TipDialog.drawTipBox();
        }
    }

    /**
     * Clears vipType so processNewHandResult waits for a fresh parseVipLevel. Branch -1 skips the
     * request, and the next poll returns -1 and closes the view once the tip is gone.
     */
    private static void closeWithState(int branch) {
        vipType = -1;
        loadBranch = branch;
        if (loadBranch != -1) {
            requestVipStatus();
            TipDialog.showWaiting("\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
            TipDialog.setTipOpen(false);
        }
        currentPage = PAGE_WAITING;
    }

    /**
     * Like handleAward but marks rewardClaimed on success, which closes the gift page on its next
     * poll, and sends a background panel refresh.
     */
    public static void handleAwardResult(String data) {
        byte result = DataReader.readByte(data);
        if (result == 0) {
            Role.setLevel(DataReader.readByte(data));
            Role.setHonorPoint(DataReader.readLong(data));
            Role.setCoin(DataReader.readLong(data));
            Role.setFood(DataReader.readLong(data));
            FriendList.load(data);
        }
        String message = DataReader.readString(data);
        if (result == 0) {
            message = "\u9886\u53d6\u6210\u529f!\n" + message;
            rewardClaimed = true;
        }
        TipDialog.showPrompt(message, 1);
        requestPanel(1);
    }

    /**
     * Periodic driver: repeats sendOpen every 60000 clock units unless setStateFromServer set
     * stateW to 2, then runs the panel timer, the level-up timer and any pending platform request.
     */
    public static void tickMain() {
        if (stateW == 0) {
            stateW = 1;
            sendOpen();
            lastRefreshTime = GameFlow.serverClock();
        } else if (stateW == 1) {
            long now = GameFlow.serverClock();
            if (now - lastRefreshTime >= 60000L) {
                stateW = 0;
                lastRefreshTime = now;
            }
        }
        tickStateQ();
        tickCooldown();
        sendPendingRequest();
    }

    /**
     * Writes one int into the shared "data" buffer and queues it under its own opcode.
     */
    private static void sendIntRequest(int value) {
        DataReader.begin("data");
        DataReader.writeInt("data", value);
        byte[] sendData = DataReader.toBytes("data");
        DataReader.release("data");
        PacketQueue.add((short) 24576, sendData);
    }

    /**
     * Reads a level-up reply: a status byte (-1 fails), then an availability byte. Availability 0
     * reads a config id and, for a player-started request, opens the level-up page through
     * closeWithState(1). Other values hide the mark; at role level 60 or above icon 0 is hidden,
     * otherwise the player is told the next level multiple of 10. Example: level 37 gives 40 and
     * level 40 gives 50.
     */
    public static void parseConfig(String data) {
        loadReady = true;
        cooldownState = 0;
        if (DataReader.readByte(data) == -1) {
            if (commandMode == 0) {
                TipDialog.showConfirm("\u66f4\u65b0\u5931\u8d25\uff01");
                closeWithState(-1);
            }
            goldIconShown = false;
        } else if (DataReader.readByte(data) == 0) {
            goldIconShown = true;
            pendingConfigId = DataReader.readShort(data);
            if (pendingConfigId == -1) {
                if (commandMode == 0) {
                    TipDialog.showConfirm("\u66f4\u65b0\u5931\u8d25\uff01");
                    closeWithState(-1);
                }
            } else if (commandMode == 0) {
                TipDialog.setTipOpen(false);
                closeWithState(1);
            } else {
                levelUpMode = 0;
            }
        } else {
            goldIconShown = false;
            if (Role.getLevel() >= 60) {
                TipDialog.setTipOpen(false);
                loadReady = false;
                closeWithState(-1);
                currentPage = PAGE_NONE;
            } else if (commandMode == 0) {
                int remainder = Role.getLevel() % 10;
                TipDialog.showConfirm("\u60a8\u9700\u8981\u8fbe\u5230" + ((remainder == 0 ? 10 : 10 - remainder) + Role.getLevel())
                        + "\u7ea7\u624d\u80fd\u9886\u53d6");
                closeWithState(-1);
                currentPage = PAGE_NONE;
            }
        }
    }

    /**
     * Sends the platform open key as a string and sets stateW to 1 so tickMain waits before
     * sending again.
     */
    public static void sendOpen() {
        stateW = 1;
        DataReader.begin("data");
        DataReader.writeString("data", HostPlatform.getOpenKey());
        byte[] sendData = DataReader.toBytes("data");
        DataReader.release("data");
        PacketQueue.add((short) 24581, sendData);
    }

    /**
     * On success marks dayClaimed, which closes the level-up page, and hides icon 0 and its mark;
     * it then shows the message and sends a background requestCommand(1).
     */
    public static void handleGiftResult(String data) {
        byte result = DataReader.readByte(data);
        if (result == 0) {
            Role.setLevel(DataReader.readByte(data));
            Role.setHonorPoint(DataReader.readLong(data));
            Role.setCoin(DataReader.readLong(data));
            Role.setFood(DataReader.readLong(data));
            FriendList.load(data);
        }
        String popupMessage = DataReader.readString(data);
        if (result == 0) {
            popupMessage = "\u9886\u53d6\u6210\u529f!\n" + popupMessage;
            dayClaimed = true;
            goldIconShown = false;
            loadReady = false;
        }
        TipDialog.showPrompt(popupMessage, 1);
        TipDialog.setTipOpen(true);
        requestCommand(1);
    }

    public static void openCustomerService() {
        ChatPanel.open();
        ChatPanel.layoutCityBox(0);
    }

    /**
     * Reads a status byte, a message and an order string. On success the order string must split
     * on the backtick into exactly two fields: the first opens the payment request and the second
     * is kept for handlePayResult; any other count shows the failure confirm.
     */
    public static void handlePayOrder(String data) {
        byte result = DataReader.readByte(data);
        String resultMessage = DataReader.readString(data);
        String orderText = DataReader.readString(data);
        if (result == 0) {
            String[] parts = TextUtil.split("`" + orderText + "`", "`");
            if (parts != null && parts.length == 2) {
                String serial = parts[0];
                pendingOrderSerial = parts[1];
                openPaymentUrl(serial);
                TipDialog.showWaiting("\u8bf7\u6c42\u8d2d\u4e70\u4e2d...");
            } else {
                TipDialog.showConfirm("\u8d2d\u4e70\u5931\u8d25\uff01");
            }
        } else {
            TipDialog.showConfirm(resultMessage);
        }
    }

    /**
     * Returns -1 once the chat panel's state drops to 0, which makes pollStatus close the view.
     */
    public static int checkStatus() {
        ChatPanel.tick();
        return ChatPanel.getState() != 0 ? 0 : -1;
    }

    /**
     * Queues an HTTP request carrying the session, the order serial and the role id as query
     * parameters.
     */
    public static void openPaymentUrl(String serial) {
        HttpClient.enqueue(16, "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&serial=" + serial + "&characterId=" + Role.getId());
    }

    public static void updateSupport() {
        ChatPanel.draw();
    }

    /**
     * The string "-1" reports a failed purchase; anything else closes the tip and confirms the
     * order saved by handlePayOrder.
     */
    public static void handlePayResult(String result) {
        if (result.equals("-1")) {
            TipDialog.showConfirm("\u8d2d\u4e70\u5931\u8d25\uff01");
        } else {
            TipDialog.setTipOpen(false);
            HostPlatform.confirmOrder(pendingOrderSerial);
        }
    }

    /**
     * A value of -1 from the platform means nothing is pending; any other value is sent through
     * sendIntRequest.
     */
    public static void sendPendingRequest() {
        int request = HostPlatform.takePendingRequest();
        if (request != -1) {
            sendIntRequest(request);
        }
    }

    /**
     * Reads two ints; setting vipType away from -1 is what lets processNewHandResult open the
     * waiting page's target.
     */
    public static void parseVipLevel(String data) {
        vipType = DataReader.readInt(data);
        vipLevel = DataReader.readInt(data);
    }

    /**
     * Requests member and friend data and shows a waiting tip; pageState -1 keeps the friend panel
     * blank until parseVipData sets it to 1.
     */
    public static void openFriendInfo() {
        requestMemberInfo();
        requestFriendInfo();
        TipDialog.showWaiting("\u5bc6\u53cb\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
        pageState = -1;
    }

    /**
     * Replaces the four task arrays from a byte count followed by a long and three strings per
     * task, without touching the friend arrays.
     */
    private static void parseTaskList(String data) {
        byte count = DataReader.readByte(data);
        taskRewards = new long[count];
        taskTitles = new String[count];
        taskTargets = new String[count];
        taskRewardNames = new String[count];
        for (int i = 0; i < count; i++) {
            taskRewards[i] = DataReader.readLong(data);
            taskTitles[i] = DataReader.readString(data);
            taskTargets[i] = DataReader.readString(data);
            taskRewardNames[i] = DataReader.readString(data);
        }
    }

    /**
     * Polls the friend panel sub-page. On the main page choice 0 (return button or a touch result
     * of 1) closes with -1; 1 opens the steps page, 2 the news page, 3 a task button and 4 the
     * platform invite. Other sub-pages return to the main page when their close is reported.
     */
    public static int friendPageResult() {
        int state = -1;
        if (pageState == 1) {
            int choice = pollSelect();
            if (choice == 0) {
                return state;
            }
            if (choice == 1) {
                pageState = 3;
                buildProcessPage();
            } else if (choice == 2) {
                resetNews();
                pageState = 2;
            } else if (choice == 3) {
                byte cursor = MenuManager.getCursor(checkTaskKey);
                int taskIndex = cursor / 2;
                // Even buttons show the task details, odd ones claim the reward.
                if (cursor % 2 == 0) {
                    // Each task owns two buttons, so cursor k belongs to task k / 2. Example:
                    // cursor 5 is the claim button of task 2, and cursor 4 opens its details.
                    if (taskRewards != null && taskIndex < taskRewards.length) {
                        selectTask(taskIndex);
                        pageState = 4;
                    }
                } else if (taskRewards != null && taskIndex < taskRewards.length) {
                    sendRechargeAmount(taskRewards[taskIndex]);
                    TipDialog.showWaiting("\u9886\u53d6\u5956\u52b1\u4e2d...");
                }
            } else if (choice == 4) {
                HostPlatform.inviteFriends();
            }
        } else if (pageState == 2) {
            int result = pollNews();
            if (result != 0 && result == 1) {
                layoutFriendPage();
                pageState = 1;
            }
        } else if (pageState == 3) {
            if (processPageResult() == 1) {
                layoutFriendPage();
                pageState = 1;
            }
        } else {
            if (pageState != 4) {
                return state;
            }
            // 0 is the claim button and 1 the return button added by selectTask.
            int result = taskDetailResult();
            if (result == 0) {
                if (taskRewards != null && selectedIndex < taskRewards.length) {
                    sendRechargeAmount(taskRewards[selectedIndex]);
                    TipDialog.showWaiting("\u9886\u53d6\u5956\u52b1\u4e2d...");
                }
            } else if (result == 1) {
                layoutFriendPage();
                pageState = 1;
            }
        }
        return 0;
    }

    public static void pollState() {
        if (pageState == 1) {
            drawInviteFriend();
        } else if (pageState == 2) {
            drawNews();
        } else if (pageState == 3) {
            drawProcessPage();
        } else if (pageState == 4) {
            drawTaskDetailPage();
        }
    }

    /**
     * Lays out the invite page: a frame 20 narrower than friendPageWidth, an inner panel below a
     * title bar, and two columns. Example: with an inner panel 620 wide each column is (620 - 100)
     * / 2 = 260, the invite column at panel x + 20 and the task column at panel x + 340.
     */
    static void layoutFriendPage() {
        scrollOffset = 0;
        listGapX = 20;
        listGapY = 10;
        int panelHeight = friendPageHeight;
        int panelWidth = friendPageWidth - 20;
        friendFrameRect = new short[]{(short) ((UiState.screenWidth - friendPageWidth) / 2 + (friendPageWidth - panelWidth) / 2), (short) ((UiState.screenHeight - friendPageHeight) / 2 + (friendPageHeight - panelHeight) / 2),
                (short) panelWidth, (short) panelHeight};
        friendPanelRect = new short[]{(short) (friendFrameRect[0] + 10), (short) (friendFrameRect[1] + TipDialog.getFrameHeight(9)), (short) (friendFrameRect[2] - 20),
                (short) (friendFrameRect[3] - TipDialog.getFrameHeight(9) - 10 - UiState.lineHeight)};
        inviteAreaRect = new short[]{(short) (friendPanelRect[0] + listGapX), (short) (friendPanelRect[1] + listGapY), (short) ((friendPanelRect[2] - listGapX * 5) / 2),
                (short) (friendPanelRect[3] - (listGapY * 4 + 5 + UiState.lineHeight * 2))};
        taskAreaRect = new short[]{(short) (friendPanelRect[0] + listGapX + inviteAreaRect[2] + listGapX * 3), (short) (friendPanelRect[1] + listGapY), (short) ((friendPanelRect[2] - listGapX * 5) / 2),
                (short) (friendPanelRect[3] - (listGapY * 4 + UiState.lineHeight))};
        // Buttons are added in cursor order: invite (0), steps (1), news (2), return (3), which
        // pollInviteChoice decodes.
        String[] names = {"inviteFriend", "checkInviteProcess", "newActivity", "inviteReturn"};
        String[] labels = {"\u9080\u8bf7\u5bc6\u53cb", "\u67e5\u770b\u5bc6\u53cb\u9080\u8bf7\u6b65\u9aa4",
                "\u6700\u65b0\u52a8\u6001", "\u8fd4\u56de"};
        short[] icons = {inviteFriendIcon, checkInviteIcon, newActivityIcon, 2547};
        short[] pressedIcons = {-1, -1, -1, 2547};
        MenuManager.removeList(inviteFriendKey, true);
        MenuManager.addList(inviteFriendKey);
        short areaX = inviteAreaRect[0];
        // The invite button sits below the column title, the invite-text box and the second title
        // bar, each separated by 5 or 10.
        int inviteY = inviteAreaRect[1] + 5 + TipDialog.getFrameHeight(9) + 5 + listRowHeight + 5 + TipDialog.getFrameHeight(9) + 10;
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                TextItemStore.addIconItem(names[i], 8, icons[i], pressedIcons[i], labels[i], UiState.rowHeight);
                MenuManager.addPositionedLine(inviteFriendKey, names[i], (inviteAreaRect[2] - UiState.rowHeight) / 2 + areaX, inviteY);
            } else if (i == 1) {
                TextItemStore.addIconItem(names[i], 8, icons[i], pressedIcons[i], labels[i], UiState.rowHeight * 2);
                MenuManager.addPositionedLine(inviteFriendKey, names[i], (inviteAreaRect[2] - UiState.rowHeight * 2) / 2 + areaX, inviteAreaRect[1] + inviteAreaRect[3] + 5);
            } else {
                TextItemStore.addIconItem(names[i], 8, icons[i], pressedIcons[i], labels[i], UiState.rowHeight);
                MenuManager.addPositionedLine(inviteFriendKey, names[i], i == 2 ? (int) inviteAreaRect[0] : friendPanelRect[0] + friendPanelRect[2] - UiState.rowHeight - listGapX,
                        friendPanelRect[1] + friendPanelRect[3] - listGapY - UiState.lineHeight);
            }
        }
        ListWidget.remove(inviteItemKey);
        int friendCount = 0;
        if (friendRewards != null) {
            friendCount = friendRewards.length;
        }
        inviteListRect = new short[]{(short) (inviteAreaRect[0] + 5), (short) (UiState.lineHeight + inviteY + 5), (short) (inviteAreaRect[2] - 20),
                (short) (inviteAreaRect[1] + inviteAreaRect[3] - (UiState.lineHeight + inviteY + 5) - 10)};
        // Rows are added only when ListWidget.create returns 0.
        if (ListWidget.create(inviteItemKey, inviteListRect) == 0) {
            for (int i = 0; i < friendCount; i++) {
                ListWidget.addRow(inviteItemKey, 50);
            }
        }
        layoutTasks();
    }

    /**
     * Rebuilds the task list with rows five font lines tall and two buttons per task at the right
     * of the task column: detail 10 below the row top and claim 10 plus a line above the row
     * bottom. Registering detail then claim per task gives cursors 2k and 2k + 1.
     */
    static void layoutTasks() {
        ListWidget.remove(checkItemKey);
        int itemHeight = UiState.fontHeight * 5;
        int length;
        if (taskRewards != null) {
            length = taskRewards.length;
        } else {
            length = 0;
        }
        taskListRect = new short[]{(short) (taskAreaRect[0] + 5), (short) (taskAreaRect[1] + TipDialog.getFrameHeight(9) + 5 + 5), (short) (taskAreaRect[2] - 20),
                (short) (taskAreaRect[3] - (TipDialog.getFrameHeight(9) + 5 + 5) - 10)};
        if (ListWidget.create(checkItemKey, taskListRect) == 0) {
            for (int i = 0; i < length; i++) {
                ListWidget.addRow(checkItemKey, itemHeight);
            }
        }
        String[][] keys = null;
        short[] pressedIcons;
        short[] icons;
        String[] labels;
        if (length > 0) {
            keys = new String[length][2];
            labels = new String[]{"\u67e5\u770b\u8be6\u60c5", "\u9886\u53d6\u5956\u52b1"};
            icons = new short[]{checkDetailIcon, 2639};
            pressedIcons = new short[]{checkDetailIcon, 2639};
        } else {
            pressedIcons = null;
            icons = null;
            labels = null;
        }
        MenuManager.removeList(checkTaskKey, true);
        MenuManager.addList(checkTaskKey);
        for (int i = 0; i < length; i++) {
            keys[i][0] = "checkDetail" + i;
            keys[i][1] = "receiveAward" + i;
            TextItemStore.addIconItem(keys[i][0], 8, icons[0], pressedIcons[0], labels[0], UiState.rowHeight);
            MenuManager.addPositionedLine(checkTaskKey, keys[i][0], taskAreaRect[0] + taskAreaRect[2] - 15 - 5 - UiState.rowHeight, taskListRect[1] + ListWidget.getItemY(checkItemKey, i) + 10);
            TextItemStore.addIconItem(keys[i][1], 8, icons[1], pressedIcons[1], labels[1], UiState.rowHeight);
            MenuManager.addPositionedLine(checkTaskKey, keys[i][1], taskAreaRect[0] + taskAreaRect[2] - 15 - 5 - UiState.rowHeight, taskListRect[1] + ListWidget.getItemY(checkItemKey, i) + itemHeight - 10 - UiState.lineHeight);
        }
        UiState.layoutCentered(friendFrameRect[2], friendFrameRect[3] + 10);
    }

    /**
     * Returns the choice for friendPageResult: -1 while nothing is confirmed, 0 when pollTouch
     * returns 1, otherwise pollInviteChoice's value after a confirm. Each call polls both button
     * groups, moves focus between groups from the list scroll results, and shifts the task buttons
     * with the list scroll.
     */
    static int pollSelect() {
        int result = 0;
        int state = TipDialog.checkTimer();
        if (state == 0) {
            if (UiState.pollTouch() == 1) {
                ViewBridge.resetInput();
                return result;
            }
            String line = MenuManager.pollLine(inviteFriendKey, friendSelectState == 0 ? 3 : 2);
            if (line.endsWith("2")) {
                state = 2;
                friendSelectState = 0;
            } else if (line.endsWith("1")) {
                friendSelectState = 0;
                return -1;
            }
            String taskLine = MenuManager.pollLine(checkTaskKey, friendSelectState == 3 ? 3 : 2);
            if (taskLine.endsWith("2")) {
                state = 2;
                friendSelectState = 3;
            } else if (taskLine.endsWith("1")) {
                friendSelectState = 3;
                return -1;
            }
            // An update result equal to the row count hands focus back to the buttons; results of
            // -100 or less, or 10000 or more, give it to the friend list.
            int scroll = ListWidget.update(inviteItemKey, friendSelectState != 1 ? 2 : 3);
            if (ListWidget.getCount(inviteItemKey) != 0) {
                if (scroll == ListWidget.getCount(inviteItemKey)) {
                    if (ListWidget.getCount(inviteItemKey) - 1 == ListWidget.getCount(inviteItemKey) - 1) {
                        friendSelectState = 0;
                    }
                } else if (scroll <= -100) {
                    friendSelectState = 1;
                } else if (scroll >= 10000) {
                    friendSelectState = 1;
                }
            }
            // Task buttons are moved up by the list's scroll offset each poll so they stay on
            // their rows; drawTaskList then draws the text relative to these button positions.
            short drawUp = ListWidget.getBounds(checkItemKey)[4];
            if (ListWidget.getCount(checkItemKey) > 0) {
                // Row height is the list content height (bounds index 5) divided by the row count,
                // minus 3. Example: three rows totalling 300 give 97.
                int itemHeight = ListWidget.getBounds(checkItemKey)[5] / ListWidget.getCount(checkItemKey) - 3;
                String[][] keys = new String[ListWidget.getCount(checkItemKey)][2];
                // Keep the task buttons aligned with the scrolled rows.
                for (int k = 0; k < ListWidget.getCount(checkItemKey); k++) {
                    keys[k][0] = "checkDetail" + k;
                    keys[k][1] = "receiveAward" + k;
                    MenuManager.setLinePosition(checkTaskKey, keys[k][0], taskAreaRect[0] + taskAreaRect[2] - 15 - 5 - UiState.rowHeight, taskListRect[1] + ListWidget.getItemY(checkItemKey, k) + 10 - drawUp);
                    MenuManager.setLinePosition(checkTaskKey, keys[k][1], taskAreaRect[0] + taskAreaRect[2] - 15 - 5 - UiState.rowHeight, taskListRect[1] + ListWidget.getItemY(checkItemKey, k) + itemHeight - 10 - UiState.lineHeight - drawUp);
                }
            }
        }
        result = state == 2 ? pollInviteChoice() : -1;
        return result;
    }

    /**
     * Maps focus and cursor to a choice: with the button group focused, the last button (return)
     * gives 0, news 2, steps 1 and invite 4; with the task group focused it gives 3; otherwise -1.
     */
    static int pollInviteChoice() {
        if (friendSelectState == 0) {
            byte cursor = MenuManager.getCursor(inviteFriendKey);
            if (cursor == MenuManager.findFreeLine(inviteFriendKey) - 1) {
                return 0;
            }
            if (cursor == 2) {
                return 2;
            }
            if (cursor == 1) {
                return 1;
            }
            if (cursor == 0) {
                return 4;
            }
        } else if (friendSelectState == 3) {
            return 3;
        }
        return -1;
    }

    /**
     * Draws the invite page: frames, column titles, the invite text box, a news ticker, the
     * buttons, then the friend and task lists, with the task buttons clipped to the task list.
     */
    static void drawInviteFriend() {
        TipDialog.drawPanel9(1, friendFrameRect[0], friendFrameRect[1] - (friendFrameRect[3] - 10 - friendPanelRect[3] - TipDialog.getFrameHeight(9)) / 2, friendFrameRect[2], friendFrameRect[3] - 10);
        TipDialog.drawCenteredIcon(friendPanelRect[0], friendPanelRect[1] - TipDialog.getFrameHeight(9), 9, friendPanelRect[2], labelIcon, false);
        TipDialog.drawPanel9(4, friendPanelRect[0], friendPanelRect[1], friendPanelRect[2], friendPanelRect[3]);
        TipDialog.drawPanel9(15, inviteAreaRect[0], inviteAreaRect[1], inviteAreaRect[2], inviteAreaRect[3]);
        TipDialog.drawPanel9(15, taskAreaRect[0], taskAreaRect[1], taskAreaRect[2], taskAreaRect[3]);
        TipDialog.drawCenteredIcon(inviteAreaRect[0] + 5, inviteAreaRect[1] + 5, 9, inviteAreaRect[2] - 10, inviteLinkTitleIcon, false);
        UiState.drawIcon();
        int boxX = inviteAreaRect[0] + 10;
        int boxY = inviteAreaRect[1] + 5 + TipDialog.getFrameHeight(9) + 5;
        int boxWidth = inviteAreaRect[2] - 20;
        int boxHeight = listRowHeight;
        TipDialog.drawPanel9(5, boxX, boxY, boxWidth, boxHeight);
        GraphicsFacade.setColor(65280);
        GraphicsFacade.drawString(inviteText, boxX + (boxWidth - GraphicsFacade.stringWidth(inviteText)) / 2, boxY + (boxHeight - GraphicsFacade.getFontHeight()) / 2, 0);
        TipDialog.drawCenteredIcon(inviteAreaRect[0] + 5, inviteAreaRect[1] + 5 + TipDialog.getFrameHeight(9) + 5 + listRowHeight + 5, 9, inviteAreaRect[2] - 10, bottomIcon, false);
        TipDialog.drawCenteredIcon(taskAreaRect[0] + 5, taskAreaRect[1] + 5, 9, taskAreaRect[2] - 10, taskListTitleIcon, false);
        int tickerX = inviteAreaRect[0] + UiState.rowHeight + 10;
        int tickerY = friendPanelRect[1] + friendPanelRect[3] - listGapY - UiState.lineHeight - 5;
        int tickerWidth = friendPanelRect[2] - (listGapX * 2 + UiState.rowHeight * 2 + 20);
        int tickerHeight = UiState.lineHeight + 10;
        TipDialog.drawPanel9(5, tickerX, tickerY, tickerWidth, tickerHeight);
        // News ticker scrolling from right to left.
        if (newsLines != null) {
            GraphicsFacade.setColor(65280);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(tickerX, tickerY, tickerWidth, tickerHeight);
            // Each line starts 10 after the previous one and the whole row moves 2 left per frame;
            // once no line overlaps the box, the offset is set so the text restarts 10 in from the
            // right edge.
            int textX = tickerX - scrollOffset;
            scrollOffset += 2;
            boolean anyDrawn = false;
            for (int i = 0; i < newsLines.length; i++) {
                int textWidth = GraphicsFacade.stringWidth(newsLines[i]);
                if (textX <= tickerX + tickerWidth && textX + textWidth >= tickerX) {
                    GraphicsFacade.drawString(newsLines[i], textX, (tickerHeight - GraphicsFacade.getFontHeight()) / 2 + tickerY, 0);
                    textX += textWidth + 10;
                    anyDrawn = true;
                } else {
                    textWidth += 10;
                    textX += textWidth;
                }
            }
            if (!anyDrawn) {
                scrollOffset = -tickerWidth + 10;
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuManager.drawListFocused(inviteFriendKey, friendSelectState == 0);
        drawInviteList();
        drawTaskList();
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(taskListRect[0], taskListRect[1], taskListRect[2], taskListRect[3]);
        MenuManager.drawListFocused(checkTaskKey, friendSelectState == 3);
        GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Draws the friend names centered in their rows, skipping rows scrolled fully out of the list;
     * with no rows a plain panel is drawn instead.
     */
    static void drawInviteList() {
        if (ListWidget.getCount(inviteItemKey) <= 0) {
            TipDialog.drawPanel9(14, inviteListRect[0], inviteListRect[1], inviteListRect[2], inviteListRect[3]);
            TipDialog.drawShadowText("", inviteListRect[0] + 5, inviteListRect[1] + 5, 8321219, 0, 0);
        } else {
            short x = inviteListRect[0];
            short y = inviteListRect[1];
            short width = inviteListRect[2];
            short height = inviteListRect[3];
            ListWidget.drawScrollBar(inviteItemKey, x + width + 3, y, height);
            int itemHeight = ListWidget.getBounds(inviteItemKey)[5] / ListWidget.getCount(inviteItemKey) - 3;
            short drawUp = ListWidget.getBounds(inviteItemKey)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getCount(inviteItemKey); i++) {
                int top = ListWidget.getItemY(inviteItemKey, i);
                if (top + itemHeight - drawUp > 0 && top - drawUp <= height) {
                    TipDialog.drawPanel9(5, x, y + top - drawUp, width - 5, itemHeight);
                    GraphicsFacade.setColor(65280);
                    GraphicsFacade.drawString(friendNames[i], x + 5 + (width - 5 - GraphicsFacade.stringWidth(friendNames[i])) / 2, top + y - drawUp + (itemHeight - GraphicsFacade.getFontHeight()) / 2, 0);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws each visible task row: its title beside the detail button and the reward label and
     * name beside the claim button, using button positions that pollSelect keeps in step with the
     * scroll.
     */
    static void drawTaskList() {
        if (ListWidget.getCount(checkItemKey) <= 0) {
            TipDialog.drawPanel9(14, taskListRect[0], taskListRect[1], taskListRect[2], taskListRect[3]);
            TipDialog.drawShadowText("", taskListRect[0] + 5, taskListRect[1] + 5, 8321219, 0, 0);
        } else {
            short x = taskListRect[0];
            short y = taskListRect[1];
            short width = taskListRect[2];
            short height = taskListRect[3];
            ListWidget.drawScrollBar(checkItemKey, x + width + 3, y, height);
            int itemHeight = ListWidget.getBounds(checkItemKey)[5] / ListWidget.getCount(checkItemKey) - 3;
            short drawUp = ListWidget.getBounds(checkItemKey)[4];
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getCount(checkItemKey); i++) {
                int top = ListWidget.getItemY(checkItemKey, i);
                if (top + itemHeight - drawUp > 0 && top - drawUp <= height) {
                    TipDialog.drawPanel9(5, x, top + y - drawUp, width, itemHeight);
                    String detail = "checkDetail" + i;
                    String reward = "receiveAward" + i;
                    GraphicsFacade.setColor(65280);
                    String taskText = "\u4efb\u52a1:" + taskTitles[i];
                    int detailY = MenuManager.getLineY(checkTaskKey, detail);
                    GraphicsFacade.drawString(taskText, x + 5, (TextItemStore.getHeight(detail) - GraphicsFacade.getFontHeight()) / 2 + detailY, 0);
                    int rewardY = MenuManager.getLineY(checkTaskKey, reward) + (TextItemStore.getHeight(reward) - GraphicsFacade.getFontHeight() * 2 - 4) / 2;
                    GraphicsFacade.setColor(16776960);
                    GraphicsFacade.drawString("[\u7d2f\u79ef\u5956\u52b1]", x + 5, rewardY, 0);
                    int nameY = rewardY + GraphicsFacade.getFontHeight();
                    GraphicsFacade.setColor(UiState.palette[0]);
                    GraphicsFacade.drawString(taskRewardNames[i], (GraphicsFacade.stringWidth("[\u7d2f\u79ef\u5956\u52b1]") - GraphicsFacade.stringWidth(taskRewardNames[i])) / 2 + (x + 5), nameY, 0);
                }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Clears the news so drawNews shows its pending message, rebuilds the empty dialog and
     * requests fresh friend data; parseNews later fills the list.
     */
    static void resetNews() {
        newsLines = null;
        buildNewsPage();
        requestFriendInfo();
        newsFocus = 0;
    }

    /**
     * Returns 1 only when a confirm lands while the return button has focus, and -1 otherwise; a
     * poll result ending in "1" moves focus to the button, and the list scroll results move focus
     * between list and button.
     */
    static int pollNews() {
        int state = TipDialog.checkTimer();
        if (state == 0) {
            String line = MenuManager.pollLine(newsListKey, newsFocus == 1 ? 3 : 2);
            if (line.endsWith("2")) {
                state = 2;
            } else if (line.endsWith("1")) {
                newsFocus = 1;
                return -1;
            }
            int scroll = ListWidget.update(newsItemKey, newsFocus != 0 ? 2 : 3);
            if (ListWidget.getCount(newsItemKey) != 0) {
                if (scroll == ListWidget.getCount(newsItemKey)) {
                    if (ListWidget.getCount(newsItemKey) - 1 == ListWidget.getCount(newsItemKey) - 1) {
                        newsFocus = 0;
                    }
                } else if (scroll <= -100) {
                    newsFocus = 0;
                } else if (scroll >= 10000) {
                    newsFocus = 1;
                }
            }
        }
        return state == 2 && newsFocus != 0 && newsFocus == 1 ? 1 : -1;
    }

    /**
     * Draws the news dialog: a pending or empty message when the list has no rows, otherwise the
     * visible lines clipped inside the list, with a highlight frame on the selected row while the
     * list has focus.
     */
    static void drawNews() {
        TipDialog.drawPanel9(14, newsListRect[0], newsListRect[1], newsListRect[2], newsListRect[3]);
        MenuManager.drawListFocused(newsListKey, newsFocus == 1);
        if (ListWidget.getCount(newsItemKey) <= 0) {
            TipDialog.drawPanel9(14, newsRect[0], newsRect[1], newsRect[2], newsRect[3]);
            TipDialog.drawShadowText(newsLines == null ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : "\u5f53\u524d\u65e0\u6700\u65b0\u52a8\u6001",
                    newsRect[0] + 5, newsRect[1] + 5, 8321219, 0, 0);
        } else {
            short drawX = newsRect[0];
            short drawY = newsRect[1];
            short width = newsRect[2];
            short height = newsRect[3];
            ListWidget.drawScrollBar(newsItemKey, drawX + width + 3, drawY, height);
            int itemHeight = ListWidget.getBounds(newsItemKey)[5] / ListWidget.getCount(newsItemKey) - 3;
            short drawUp = ListWidget.getBounds(newsItemKey)[4];
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(drawX, drawY - 3, width, height);
            for (int i = 0; i < ListWidget.getCount(newsItemKey); i++) {
                int top = ListWidget.getItemY(newsItemKey, i);
                if (top + itemHeight - drawUp > 0 && top - drawUp <= height) {
                    int itemY = drawY + top - drawUp;
                    TipDialog.drawPanel9(5, drawX, itemY, width - 5, itemHeight);
                    GraphicsFacade.setColor(65280);
                    int[] innerClip = GraphicsFacade.getClipBounds();
                    GraphicsFacade.setClip(drawX, drawY, width - 10, height - 3);
                    GraphicsFacade.drawString(newsLines[i], drawX + 5, itemY + (itemHeight - GraphicsFacade.getFontHeight()) / 2, 0);
                    GraphicsFacade.setClip(innerClip[0], innerClip[1], innerClip[2], innerClip[3]);
                    if (ListWidget.getSelected(newsItemKey) == i && newsFocus == 0) {
                        TipDialog.drawPanel9(3, drawX - 3, top + drawY - drawUp - 3, width - 5 + 6, itemHeight + 6);
                    }
                }
            }
            GraphicsFacade.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
}
