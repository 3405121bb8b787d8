package unnamed;

import java.lang.reflect.Array;
import valneRen.game.comUI.RollField;

public class LoginController {
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static final int ITEM_SIZE = 15;
    public static final int ITEM_GAP = 15;
    static final short OP_HELP_PANEL = 1751;
    static final short OP_SETTINGS_PANEL = 1743;
    static final short SHORT_CODE_1762 = 1762;
    static final short BIND_ID_2 = 1689;
    static final short BIND_ID_4 = 1688;
    static int selectIndex;
    public static int screenState;
    static short[][][] cellsFront;
    static int areaX;
    static int areaY;
    static int areaWidth;
    static int areaHeight;
    static int rowHeight;
    static int rowCount;
    static int topRow;
    static int selectedRow;
    public static int subState;
    static int menuFocus;
    public static final int MODE_NONE = 0;
    public static final byte MODE_BIND = 1;
    static final String accountHintText = "注：账号为4~10位且只能由数字和字母组成。";
    static final String passwordHintText = "注：密码为6~16位且只能由数字和字母组成";
    static int buttonCount;
    static final int MODE_ALT = 1;
    public static byte currentStateByte;
    public static String[] args;
    public static String activityCode;
    public static final byte MODE_DEFAULT = 0;
    public static final int LIST_LIMIT = 20;
    public static final int BUTTON_SIZE = 36;
    static short boxWidth;
    static short boxHeight;
    static int dataIndex;
    public static final int BAR_H = 38;
    static int currentServer;
    static boolean busy2;
    static String[] expNames;
    static byte[][] expFlags;
    public static final int BUTTON_H = 48;
    static String pendingServerKey;
    static String challengeLabel;
    static int[] availableIndexes;
    static int challengeStage;
    static int headerHeight;
    public static short[] inputRect;
    public static short[][] buttonRects;
    public static byte focusIndex2;
    public static String activityCodeText;
    static String[] portraitNames;
    public static final int MARGIN = 50;
    static boolean areaLoaded;
    public static byte bindChannel;
    public static String[] areaKeys;
    public static String[] areaUrls;
    public static int maxPage;
    public static int curPage;
    static String[][] itemNames;
    static String[][] friendGroups;
    static String[][] friendRoles;
    static String[][] friendStates;
    static byte[][] friendFlags;
    static int[][] friendIds;
    static String[][] itemCategories;
    static byte[][] itemRanks;
    static String[][] itemIds;
    static String[][][] itemLinks;
    static int[][] itemStocks;
    static int[][] pageCounts;
    static String areaTag;
    static String areaQuery;
    public static final int LIST_BOTTOM = 52;
    public static final int CMD_54 = 54;
    public static final int CMD_55 = 55;
    public static final int CMD_58 = 58;
    public static final int CMD_61 = 61;
    static boolean bindPromptShown;
    /**
     * These are read once, when the class loads, and do not follow later size changes.
     */
    static int screenWidth2 = ScreenInfo.getWidth();
    static int screenHeight2 = ScreenInfo.getHeight();
    static int fontHeight2 = GraphicsFacade.getFontHeight();
    /**
     * This scales with screen height: 320 gives 5 and 480 gives 7.
     */
    static int cellHeight = LoginController.screenHeight2 * 5 / 320;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    static final int fontLineHeight = GraphicsFacade.getFontHeight();
    static final short[] OP_REGISTER = {1755, 1762, 1760};
    public static String account = "";
    public static String userPassword = "";
    static String accountName = "";
    static boolean isFirstRun = true;
    public static boolean flagB = false;
    public static boolean ageBlocked = false;
    public static byte lastAction = -1;
    public static byte actionLogin = 2;
    public static byte actionRegister = 3;
    static String registListKey = "registList";
    static String registCmdKey = "registCmd";
    /**
     * Index 0 holds the account and index 1 the password, as read when registration succeeds.
     */
    static String[] registerFields = {"", "", ""};
    static final String phoneNoteText = TextRes.get(1371, "di_注手机号", (String[][]) null);
    public static byte MODE_LEFT = 0;
    public static byte MODE_RIGHT = 1;
    public static byte MODE_UP = 2;
    public static byte MODE_NEG100 = -100;
    static String gameTitle = TextRes.get(1380, "di_帝王三国", (String[][]) null);
    public static byte accountType = 0;
    public static String extraInfo = "";
    static int pendingResult = -1;
    public static int choiceIndex = -1;
    static byte loginMode = 0;

    public static int checkChallengeAccess() {
        int refresh = 0;
        int nSubState = TipDialog.checkTimer();
        // subFocus is read before this frame's key handling moves the cursor, so the 0/1 returned
        // below reflects the cursor as it stood when the call began.
        byte subFocus = MenuManager.getCursor("ChallengeOneCom");
        int ret = -1;
        if (nSubState == 0) {
            if (challengeStage == 1 && MenuManager.getCursor("ChallengeOneCom") == 0) {
                if (ViewBridge.isKeyDown(1)) {
                    challengeStage = 0;
                    ViewBridge.resetInput();
                }
            }
            if (ViewBridge.isKeyDown(262144)) {
                MenuManager.setCursor("ChallengeOneCom", MenuManager.findFreeLine("ChallengeOneCom") - 1);
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.isKeyDown(131072)) {
                MenuManager.setCursor("ChallengeOneCom", 0);
                challengeStage = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // The visible row count passed here depends on focus: 3 rows while challengeStage is
            // 1, otherwise 2.
            String key = MenuManager.pollLine("ChallengeOneCom", challengeStage == 1 ? 3 : 2);
            if (key.endsWith("2")) {
                ViewBridge.resetInput();
                refresh = 1;
            } else if (key.endsWith("1")) {
                challengeStage = 1;
                ViewBridge.resetInput();
                return -1;
            }
            if (ListWidget.getCount("ChallengeOneCom") > 0 || (challengeStage != 0)) {
                int i = ListWidget.update("ChallengeOneCom", challengeStage == 0 ? 3 : 2);
                if (i != ListWidget.getCount("ChallengeOneCom") || (challengeStage != 0)) {
                    // A result of -100 or less hands focus back to the list. A result of 10000 or
                    // more sets refresh, which falls through to the selection block below in this
                    // same call.
                    if (i <= -100) {
                        challengeStage = 0;
                    } else if (i >= 10000) {
                        challengeStage = 0;
                        refresh = 1;
                    }
                } else {
                    // Reached only when the scroll result equals the row count while the list has
                    // focus. Focus then moves to the menu.
                    challengeStage = 1;
                    ViewBridge.resetInput();
                }
            } else {
                // With an empty list and list focus, focus is forced onto the menu so there is
                // always something to act on.
                challengeStage = 1;
            }
        }
        if (nSubState == 2 || refresh != 0) {
            if (challengeStage == 0) {
                int index = ListWidget.getSelected("ChallengeOneCom");
                // availableIndexes maps a visible list row to a column in friendGroups and
                // friendRoles. The key and the name shown in the confirm must use the same index.
                pendingServerKey = friendGroups[2][availableIndexes[index]];
                TipDialog.showPrompt(TextRes.get(1726, "re_提示确定转入新服",
                        new String[][] { { "服务器名", friendRoles[2][availableIndexes[index]] } }), 0);
                // loginMode 3 marks that a transfer confirm is pending. Returning -1 keeps the
                // caller waiting on that dialog rather than on this list.
                loginMode = 3;
                return -1;
            } else if (challengeStage == 1) {
                if (subFocus == 1)
                    return 0;
                else if (subFocus == 0)
                    return 1;
            }
        }
        // -1 means still open. 0 or 1 is returned only from the menu focus, depending on subFocus.
        return ret;
    }

    public static void drawChallengeList() {
        UiState.drawCaptionCode((short) 3542);
        MenuManager.drawList("ChallengeOneCom", challengeStage == 1, false);
        short listX = ListWidget.getBounds("ChallengeOneCom")[0];
        short listY = ListWidget.getBounds("ChallengeOneCom")[1];
        short listW = ListWidget.getBounds("ChallengeOneCom")[2];
        short listH = ListWidget.getBounds("ChallengeOneCom")[3];
        TipDialog.drawPanel9(5, listX, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 10, headerHeight);
        TipDialog.drawOutlinedAreaText(challengeLabel, listX + 5,
                TipDialog.layoutCenterY + 10,
                listX + 5, TipDialog.layoutCenterY + 5,
                TipDialog.layoutWidth - 10,
                headerHeight, 8321219, 0);
        int imgHeight = ResHub.getImageHeight(3538, 0);
        int baseY = TipDialog.layoutCenterY + 5 + headerHeight;
        // Centres the image in the gap between the header bottom (baseY) and the list top. For
        // example, with a 60 px gap and a 20 px image it is drawn at baseY + 20.
        ResHub.drawRes(3538, listX, (listY - (TipDialog.layoutCenterY + 5 + headerHeight) - imgHeight) / 2 + baseY, 0);
        if (ListWidget.getCount("ChallengeOneCom") <= 0) {
            TipDialog.drawPanel9(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(
                    TextRes.get(1443, "di_无挑战服", (String[][]) null),
                    listX + 5,
                    listY + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("ChallengeOneCom", listX + listW, listY, listH);
            // Each row gets an equal share of the scroll content height minus a 3 px gap: content
            // 150 with 5 rows gives 27. This branch runs only when the count is above zero, so the
            // division is never by zero.
            int itemHeight = ListWidget.getBounds("ChallengeOneCom")[5]
                    / ListWidget.getCount("ChallengeOneCom") - 3;
            short scrollY = ListWidget.getBounds("ChallengeOneCom")[4];
            int clip[] = GraphicsFacade.getClipBounds();
            // The clip starts 3 px above the list so the selection frame, drawn 3 px outside the
            // row, is not cut at the top.
            GraphicsFacade.fillRect(listX, listY - 3, listW, listH);
            for (int i = 0; i < ListWidget.getCount("ChallengeOneCom"); i++) {
                int itemY = ListWidget.getItemY("ChallengeOneCom", i);
                // Only rows that overlap the viewport after scrolling are drawn.
                if (itemY + itemHeight - scrollY > 0
                        && itemY - scrollY <= listH) {
                    int selectable = 1;
                    // The highlight shows only while the list itself has focus (challengeStage 0),
                    // not while the menu does.
                    if (ListWidget.getSelected("ChallengeOneCom") == i
                            && (challengeStage == 0)) {
                        selectable = 1;
                    } else {
                        selectable = 0;
                    }
                    TipDialog.drawPanel9(5, listX, listY + itemY - scrollY, listW, itemHeight);
                    int drawY = listY + itemY - scrollY;
                    // The text clip rectangle is clamped to the viewport top and bottom, so a
                    // partly scrolled row never writes outside the list.
                    if (drawY < listY) {
                        drawY = listY;
                    }
                    int needH = drawY + itemHeight > listY + listH ? listY
                            + listH - drawY : itemHeight;
                    TipDialog.drawOutlinedAreaText(
                            friendRoles[2][availableIndexes[i]] + "",
                            listX + 5 + 5,
                            listY + itemY - scrollY + (itemHeight - fontHeight2) / 2,
                            listX + 5 + 5, drawY, listW, needH,
                            8321219, 0);
                    if (selectable != 0) {
                        TipDialog.drawPanel9(3, listX - 2, listY + itemY - 3 - scrollY, listW + 4, itemHeight + 6);
                    }
                }
            }
            // Restores the caller's clip so later drawing is not confined to the list.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            int scrollBarX = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
            TipDialog.drawLabeledBox(listX, TipDialog.layoutY + TipDialog.layoutHeight
                    - buttonHeight - buttonHeight / 2, 10, scrollBarX, "", false);
        }
    }

    public static void initActivityInput() {
        inputRect = new short[4];
        inputRect[2] = (short) 220;
        // The dialog is 220 px wide and centred; on a 320 px screen it starts at x = 50.
        inputRect[0] = (short) ((ScreenInfo.getWidth() - inputRect[2]) / 2);
        String actTipText = TextRes.get(1444, "di_您的激活码", (String[][]) null);
        int actTipHeight = TipDialog.measureWrappedHeight(actTipText, inputRect[2]);
        // The height is two cell heights, plus the wrapped tip text, plus 30 for the input field
        // and 20 for padding.
        inputRect[3] = (short) (TipDialog.getFrameHeight(9)
                + TipDialog.getFrameHeight(8) + actTipHeight + 30 + 20);
        inputRect[1] = (short) ((ScreenInfo.getHeight() - inputRect[3]) / 2);
        // Index 0 is the input field and indexes 1 and 2 are the two bottom buttons. focusIndex2
        // indexes this array directly when drawing, so it must stay within 0..2.
        buttonRects = new short[3][];
        buttonRects[1] = new short[] {
                (short) (inputRect[0] + 5),
                (short) (inputRect[1] + inputRect[3]
                        - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight };
        buttonRects[2] = new short[] {
                (short) (inputRect[0] + inputRect[2]
                        - UiState.iconSize - 5),
                (short) (inputRect[1] + inputRect[3]
                        - UiState.lineHeight - 2), (short) UiState.iconSize,
                (short) UiState.lineHeight };
        buttonRects[0] = new short[] { (short) (inputRect[0] + 5),
                (short) (actTipHeight + inputRect[1]
                        + TipDialog.getFrameHeight(9) + 10),
                (short) (inputRect[2] - 10), 30 };
        activityCodeText = "";
        focusIndex2 = 0;
    }

    /**
     * Returns -1 while the dialog stays open, 0 for the cancel button, and activateCode's 1 or -1
     * for confirm.
     */
    public static int updateActivityInput() {
        int ret = 0;
        String result = ViewBridge.getViewText("activityAcc");
        // An empty or unchanged view result leaves the current code untouched.
        if (result != null && !result.equals("") && !result.equals(activityCodeText)) {
            activityCodeText = result;
        }
        if (ViewBridge.pressKey(1, buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3])) {
            ViewBridge.showView("activityAcc", TextRes.get(1541, "di_标题激活码", (String[][]) null),
                    activityCodeText, 0, 0, 32, 0, false);
        } else if (ViewBridge.pressKey(1, buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3])) {
            focusIndex2 = 1;
            ViewBridge.resetInput();
            return activateCode();
        } else if (ViewBridge.pressKey(1, buttonRects[2][0], buttonRects[2][1], buttonRects[2][2], buttonRects[2][3])) {
            focusIndex2 = 2;
            ViewBridge.resetInput();
            return ret;
        } else if (ViewBridge.isKeyDown(65536)) {
            ViewBridge.resetInput();
            if (focusIndex2 == 0) {
                ViewBridge.showView("activityAcc", TextRes.get(1541, "di_标题激活码", (String[][]) null),
                        activityCodeText, 0, 0, 32, 0, false);
            } else if (focusIndex2 == 1) {
                return activateCode();
            } else if (focusIndex2 == 2) {
                return ret;
            }
        } else if (ViewBridge.isKeyDown(1)) {
            // Focus wraps around: moving back from 0 goes to 2, and moving forward from 2 goes to
            // 0.
            if (focusIndex2 == 0) {
                focusIndex2 = 2;
            } else {
                focusIndex2 = (byte) (focusIndex2 - 1);
            }
        } else if (ViewBridge.isKeyDown(2)) {
            if (focusIndex2 == 2) {
                focusIndex2 = 0;
            } else {
                focusIndex2 = (byte) (focusIndex2 + 1);
            }
        } else if (ViewBridge.isKeyDown(131072)) {
            ViewBridge.resetInput();
            return activateCode();
        } else if (ViewBridge.isKeyDown(262144)) {
            ViewBridge.resetInput();
            return ret;
        }
        // Input is cleared every frame, so a key handled here is not seen again next frame.
        ViewBridge.resetInput();
        return -1;
    }

    public static int activateCode() {
        int ret = 0;
        // An empty code only shows a notice and returns -1, which keeps the dialog open because
        // the caller requires a result of 0 or more.
        if (activityCodeText != null && !activityCodeText.equals("")) {
            saveLoginData(activityCodeText, true);
            TipDialog.showWaiting(
                    TextRes.get(1445, "di_激活码", (String[][]) null)
                            + ":" + activityCodeText + "\n"
                            + TextRes.get(1446, "di_正在激活", (String[][]) null));
            ret = 1;
        } else {
            TipDialog.showConfirm(
                    TextRes.get(1520, "di_提示激活码空", (String[][]) null));
            ret = -1;
        }
        return ret;
    }

    /**
     * After this call inputRect and buttonRects are null and drawActivityInput would fail, so the
     * screen state must leave 61 in the same step.
     */
    public static void releaseActivity() {
        buttonRects = (short[][]) null;
        inputRect = null;
        RollField.destroy("activityAcc");
    }

    public static void drawActivityInput() {
        TipDialog.drawCenteredIcon(inputRect[0], inputRect[1], 9, inputRect[2], 3817, false);
        TipDialog.drawPanel9(4, inputRect[0], inputRect[1] + TipDialog.getFrameHeight(9), inputRect[2],
                inputRect[3] - TipDialog.getFrameHeight(9));
        String actTipStr = TextRes.get(1444, "di_您的激活码", (String[][]) null);
        TipDialog.drawOutlinedAreaText(actTipStr, inputRect[0] + 5,
                inputRect[1] + TipDialog.getFrameHeight(9) + 5,
                inputRect[0] + 5,
                inputRect[1] + TipDialog.getFrameHeight(9) + 5, inputRect[2],
                inputRect[3], UiState.palette[0], 0);
        TipDialog.drawCenteredIcon(buttonRects[1][0], buttonRects[1][1], 8, buttonRects[1][2], 3818, focusIndex2 == 1);
        TipDialog.drawCenteredIcon(buttonRects[2][0], buttonRects[2][1], 8, buttonRects[2][2], 2547, focusIndex2 == 2);
        TipDialog.drawPanel9(5, buttonRects[0][0],
                buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]);
        RollField.draw("activityAcc", activityCodeText,
                buttonRects[0][0] + 5,
                buttonRects[0][1] + (buttonRects[0][3] - UiState.fontHeight) / 2, buttonRects[0][2],
                GraphicsFacade.stringWidth(activityCodeText) >= buttonRects[0][2] - 10,
                UiState.palette[0]);
        TipDialog.drawPanel9(3, buttonRects[focusIndex2][0] - 2,
                buttonRects[focusIndex2][1] - 2,
                buttonRects[focusIndex2][2] + 4,
                buttonRects[focusIndex2][3] + 4);
    }

    public static void clearServerLists() {
        itemNames = (String[][]) null;
        friendRoles = (String[][]) null;
        friendStates = (String[][]) null;
        friendFlags = (byte[][]) null;
        friendIds = (int[][]) null;
        itemCategories = (String[][]) null;
        itemRanks = (byte[][]) null;
        itemIds = (String[][]) null;
        itemLinks = (String[][][]) null;
        itemStocks = (int[][]) null;
    }

    public static void loadAreaList() {
        areaQuery = "1`1`24";
        areaTag = "";
        areaLoaded = true;
        // Creates a 3×4 int array filled with zeros.
        pageCounts = (int[][]) Array.newInstance(int.class, new int[] { 3, 4 });
        itemNames = (String[][]) null;
        String bodyStr = ("cType=" + ServerConfig.getClientKey() + "&") + "cVersion=" + ServerConfig.getNetworkType();
        String loginFormatStr = "common/area/list.action?channelId=" + ServerConfig.getChannel();
        String baseLoginStr = loginFormatStr + "&source=diwang.sanguo";
        // bodyStr is never null and does not start with "&", so an "&" is always inserted before
        // it.
        String urlStr = baseLoginStr + (bodyStr != null ? bodyStr.startsWith("&") ? bodyStr : "&" + bodyStr : "");
        int curPageNum = 1;
        // With no game key, the fallback is the same value that is sent as source.
        if (GameConfig.getGameKey() != null && !GameConfig.getGameKey().equals("")) {
            urlStr = urlStr + "&gameKey=" + GameConfig.getGameKey();
        } else {
            urlStr = urlStr + "&gameKey=diwang.sanguo";
        }
        // The request always asks for page 1 with 24 entries per page.
        urlStr = urlStr + "&pageSize=24" + "&currentPage=" + curPageNum;
        urlStr = (urlStr + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,91");
        HttpClient.enqueue(0, urlStr);
    }

    // 处理当前界面的输入与状态切换
    public static void updateState() {
        // A pending login result takes priority over any tip, and a tip takes priority over the
        // current screen, so the per-screen handlers run only when neither is active.
        if (pendingResult >= 0) {
            handleLoginResult();
        } else if (TipDialog.isTipShowing()) {
            if (bindPromptShown) {
                int result = TipDialog.pollTimeout();
                if (result == 0) {
                    // The prompt flag is cleared before binding or reloading, so the prompt is not
                    // handled twice.
                    bindPromptShown = false;
                    bindAccount();
                    TipDialog.setTipOpen(false);
                    TipDialog.showWaiting(TextRes.get(1453, "di_联网绑定信息", (String[][]) null));
                    loadPageRequest("bakload", 0, 0);
                } else if (result == 1) {
                    bindPromptShown = false;
                    TipDialog.setTipOpen(false);
                    loadPageRequest("bakload", 0, 0);
                }
            } else if (flagB && ageBlocked) {
                if (TipDialog.pollTimeout() >= 0) {
                    ageBlocked = false;
                    TipDialog.setTipOpen(false);
                    ViewBridge.resetInput();
                }
            } else {
                if (TipDialog.pollTimeout() >= 0) {
                    TipDialog.setTipOpen(false);
                    loadPageRequest("bakload", 0, 0);
                }
            }
        } else if (screenState == 0) {
            updateLoginMenu();
        } else if (screenState == 4) {
            handleRegisterInput();
        } else if (screenState == 30) {
            handleRegister();
        } else if (screenState == 32) {
            updateCountryState();
        } else if (screenState == 8) {
            handleAccountAction();
        } else if (screenState == 20) {
            if (CountryPanel.updateIllu() >= 0) {
                // Screens 20 and 36 return to the screen stored through setSelectedState.
                screenState = getChoiceIndex();
            }
        } else if (screenState == 21) {
            handleOpClick();
        } else if (screenState == 9) {
            updateBindScreen();
        } else if (screenState == 10) {
            processPasswordDialog();
        } else if (screenState == 28) {
            handlePartitionSelection();
        } else if (screenState == 34) {
            handleWindowState();
        } else if (screenState == 36) {
            if (processGameSetState() >= 0) {
                screenState = getChoiceIndex();
            }
        } else if (screenState == 40) {
            updateResources();
        } else if (screenState == 38) {
            handleOptionSelect();
        } else if (screenState == 42) {
            if (checkTreatyState() == 0) {
                MenuManager.removeList("treaty", true);
                GaugeRegistry.remove("treaty");
                screenState = 4;
            }
        } else if (screenState == 44) {
            if (CountryPanel.updateIllu() == 0) {
                screenState = 38;
            }
        } else if (screenState == 46) {
            checkRegistSuccess();
        } else if (screenState == 48) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                ScreenInfo.openUrl(StartupScreen.buildAltUrl());
                ScreenInfo.exit();
            } else if (result == 1) {
                screenState = getChoiceIndex();
            }
        } else if (screenState == 50) {
            int result = handleActivityInput();
            if (result == 0) {
                int selectedCode = indexOf2(areaKeys, areaKeys[currentServer]);
                // The detail text is requested only on first use; once areaUrls holds it, the
                // detail screen opens directly.
                if (areaUrls[selectedCode] == null) {
                    TipDialog.showWaiting(TextRes.get(53, "di_联网数据请求", (String[][]) null));
                    openBulletin(areaKeys[currentServer]);
                } else {
                    screenState = 52;
                    showDetailScreen(areaUrls[selectedCode]);
                }
            } else if (result == 1) {
                // Paging is ignored while busy2 is set, and curPage stays within 1..maxPage.
                if (busy2) {
                } else if (curPage > 1) {
                    curPage--;
                    clearActivityList();
                    initActivityList();
                }
            } else if (result == 2) {
                ViewBridge.showView("compage",
                        TextRes.get(115, "di_标题输入页码", (String[][]) null), "" + curPage,
                        0, 1, 5, 1, false);
            } else if (result == 3) {
                if (busy2) {
                } else if (curPage < maxPage) {
                    curPage++;
                    clearActivityList();
                    initActivityList();
                }
            } else if (result == 4) {
                screenState = 28;
            }
        } else if (screenState == 52) {
            int result = pollSysDetail();
            if (result == 0) {
            } else if (result == 1) {
                screenState = 50;
            }
        } else if (screenState == 53) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                openUpdateUrl();
                screenState = 28;
            } else if (result == 1) {
                ResHub.addResChannel(ServerConfig.getResourceUrl(), portraitNames[0], 5120);
                ResHub.setShortTable(ScriptResourceManager.shortTables[ScriptResourceManager.getTableIndex(4)]);
                if (ScriptResourceManager.needsUpdateCheck()) {
                    setResourceMode(0, portraitNames[1]);
                    screenState = 40;
                } else {
                    screenState = 28;
                    startLogin();
                    expNames = null;
                    expFlags = (byte[][]) null;
                }
            }
        } else if (screenState == 54) {
            long charValue = getCharListValue();
            // A value of 0 goes back to the server list, a positive value selects that character,
            // and a negative value keeps waiting.
            if (charValue == 0L) {
                screenState = 28;
            } else if (charValue > 0L) {
                sendSelectCharacter(charValue);
                showHelpDialog(1);
            }
        } else if (screenState == 55) {
            int result = TipDialog.pollTimeout();
            if (result == 0) {
                if (ServerConfig.getChannel().startsWith("000037")) {
                    ScreenInfo.openUrl("http://g.uc.cn");
                } else if (ServerConfig.getChannel().startsWith("000038")) {
                    ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026");
                } else {
                    ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
                }
                ScreenInfo.exit();
            } else if (result == 1) {
                // Coming from screen 38, this returns to 56 instead of to the stored choice.
                if (choiceIndex == 38) {
                    screenState = 56;
                } else {
                    screenState = getChoiceIndex();
                }
            }
        } else if (screenState != 56) {
            if (screenState == 58) {
                if (updateConnect() == 0) {
                    screenState = 28;
                }
            } else if (screenState == 59) {
                if (UiState.pollConfirmInput() == 0) {
                    // Returns to the screen saved in bindChannel, then resets bindChannel to 8 for
                    // the next use.
                    screenState = bindChannel;
                    bindChannel = 8;
                }
            } else if (screenState == 60) {
                if (UiState.pollConfirmInput() == 0) {
                    screenState = 8;
                }
            } else if (screenState == 61 && updateActivityInput() >= 0) {
                releaseActivity();
                screenState = 28;
            }
        }
    }

    static void setScreenState(int state) {
        screenState = state;
    }

    public static void setAccountName(String input) {
        accountName = input;
    }

    public static void sendFcmVerify(String name, String key, String password, String iosId) {
        // The salt is the name with "@gamebox" appended.
        String salt = name + "@gamebox";
        // Field order below defines the layout of message 4132, so changing it changes what is
        // sent.
        DataReader.begin("reqFCMVerify");
        DataReader.writeString("reqFCMVerify", iosId);
        DataReader.writeString("reqFCMVerify", salt);
        DataReader.writeString("reqFCMVerify", key);
        DataReader.writeString("reqFCMVerify", password);
        DataReader.writeByte("reqFCMVerify", (byte) 1);
        byte[] message = DataReader.toBytes("reqFCMVerify");
        // The named buffer is disposed once its bytes are taken, so the name can be created again
        // on the next call.
        DataReader.release("reqFCMVerify");
        ds.add((short) 4132, message);
    }

    public static void handleRegisterReply(byte[] arg) {
        DataReader.openReader(arg, "reg");
        byte result = DataReader.readByte("reg");
        // The MODE_ values are public and not final, so they are compared at their current values.
        // Both MODE_RIGHT and 4 show dialog 11, and any other code shows nothing.
        if (result == MODE_LEFT) {
            showHelpDialog(2);
            readDataTables("reg");
            account = registerFields[0];
            userPassword = registerFields[1];
            // The password is stored only on the first run; otherwise an empty string is saved.
            AccountSettings.saveAccount(account, isFirstRun ? userPassword : "", "", isFirstRun);
        } else if (result == MODE_RIGHT) {
            showHelpDialog(11);
        } else if (result == MODE_UP) {
            showHelpDialog(3);
        } else if (result == 4) {
            showHelpDialog(11);
        } else if (result == MODE_NEG100) {
            showHelpDialog(6);
        }
        // The reply buffer is closed on every result path.
        DataReader.release("reg");
    }

    //画登陆界面
    public static void renderState() {
        // Screens not listed here get the flushed buffer and a dimming layer behind them.
        if (screenState != 0 && screenState != 28 && screenState != 32
                && screenState != 30 && screenState != 38 && screenState != 40) {
            UiState.flushBuffer();
            if (UiState.getScreenState() != 1) {
                GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            }
        }
        if (screenState == 0) {
            drawLoginMenu();
        } else if (screenState == 4) {
            drawRegistPanel();
        } else if (screenState == 30) {
            drawRegister();
        } else if (screenState == 32) {
            drawPanel();
        } else if (screenState == 8) {
            enterAccountView();
        } else if (screenState == 20) {
            CountryPanel.drawIllustration(null, (short) 3081);
        } else if (screenState == 21) {
            drawOpMenu();
        } else if (screenState == 9) {
            drawBindScreen();
        } else if (screenState == 10) {
            drawAlterPassword();
        } else if (screenState == 28) {
            drawServerList();
        } else if (screenState == 34) {
            drawFindPass();
        } else if (screenState == 36) {
            onGameSetAction();
        } else if (screenState == 40) {
            resetLoginState();
        } else if (screenState == 38) {
            UiState.beginBuffer(true);
            refreshOptionMenu();
            UiState.releaseBuffer();
        } else if (screenState == 42) {
            drawTreatyScreen((short) 3306);
        } else if (screenState == 44) {
            CountryPanel.drawIllustration(TextRes.get(2189, "di_游戏关于", (String[][]) null), (short) -1);
        } else if (screenState == 46) {
            drawRegistSuccessPanel();
        } else if (screenState == 48) {
            TipDialog.drawTipBox();
        } else if (screenState == 50) {
            drawActivityList();
        } else if (screenState == 52) {
            drawDetailPanel();
        } else if (screenState == 53) {
            TipDialog.drawTipBox();
        } else if (screenState == 54) {
            drawCharList();
        } else if (screenState == 55) {
            TipDialog.drawTipBox();
        } else if (screenState != 56) {
            if (screenState == 58) {
                renderConnect();
            } else if (screenState == 59) {
                UiState.drawPrompt();
            } else if (screenState == 60) {
                UiState.drawPrompt();
            } else if (screenState == 61) {
                // The server list is drawn first and dimmed, and the activation dialog is drawn on
                // top of it.
                drawServerList();
                GraphicsFacade.drawAlphaRect(UiState.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
                drawActivityInput();
            }
        }
        // The login title or tip is drawn after the screen so it always sits on top.
        if (pendingResult >= 0) {
            drawLoginTitle();
        } else if (TipDialog.isTipShowing()) {
            GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            TipDialog.drawTipBox();
        }
    }

    public static void setSelectedState(int newIndex) {
        choiceIndex = newIndex;
    }

    public static void drawTreatyText(String text) {
        // The old box is removed first so repeated calls do not register the same name twice.
        GaugeRegistry.remove("treaty");
        GaugeRegistry.register("treaty", new short[] {
                (short) (TipDialog.layoutX + 10),
                (short) (TipDialog.layoutCenterY + 10),
                (short) (boxWidth - 10), (short) (boxHeight - 10) });
        // Text wraps 5 px narrower than the box, which is boxWidth - 10.
        int length = TipDialog.measureWrappedHeight(text, boxWidth - 15);
        GaugeRegistry.setRange("treaty", boxWidth - 15, length);
    }
}
