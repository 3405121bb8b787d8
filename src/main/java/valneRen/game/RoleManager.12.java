package valneRen.game;

import valneRen.data.Role;

import unnamed.ArmyData;
import unnamed.UiState;
import unnamed.FiefPanel;
import unnamed.FriendList;
import unnamed.GraphicsFacade;
import unnamed.ItemConfig;
import unnamed.ListWidget;
import unnamed.MenuManager;
import unnamed.FamousGeneralPanel;
import unnamed.ResHub;
import unnamed.ScreenInfo;
import unnamed.TextRes;
import unnamed.TipDialog;
import unnamed.UnitRoster;
import unnamed.ViewBridge;
import unnamed.WidgetManager;

public class RoleManager {
    static int displayState;
    static int listColor;
    static long[] generalIds;
    static int coinTotal;
    static int foodTotal;
    static boolean garrisonLoading;
    static int currentStep;
    static int entryCount;
    // 0: 焦点在列表, 1: 焦点在分类栏
    static byte menuParam;
    public static byte mode;
    public static int equippedGeneralIndex;
    static String infoText;
    static long equippedGeneralKey;
    static int openMode;
    // 当前分类, 4 为道具
    static byte menuFocus;
    static long[] bagIds;
    static short[] itemIds;
    static long[] staffIds;
    static int selectedIndex;
    static int listMode;
    static int[] EnXY;
    static int[] tabXY;
    static int[] rangeXY;
    static int[] stXY;
    public static boolean opLocked;
    static int savedIndex;
    static boolean drawPage;
    static long wpFieldPk;
    static int initStep;
    static int[] panelBounds;
    public static int pendingState;
    static final int MODE_HOME = 0;
    static final int MODE_SUB = 2;
    static final int MODE_EXTRA = 4;
    static short[] slotIcons;
    static short[] slotFrames;
    static short[] slotLabels;
    static short[] slotValues;
    static final String ROLE_TYPE_KEY = "role";
    /**
     * Screen size is read once, when the class loads, so every size derived from it below stays
     * fixed afterwards.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Horizontal margin is 5 px per 240 px of width; for example, a width of 480 gives 10.
     */
    static int margin = RoleManager.screenWidth * 5 / 240;
    /**
     * Vertical margin is 5 px per 320 px of height; for example, a height of 640 gives 10.
     */
    static int marginY = RoleManager.screenHeight * 5 / 320;
    /**
     * For example, a margin of 10 gives a button width of 80.
     */
    static int buttonWidth = RoleManager.margin * 2 + 60;
    static int barH = TipDialog.getFrameHeight(8);
    static int lineH = GraphicsFacade.getFontHeight();
    public static boolean reachedEnd = false;
    /**
     * There is one icon pair for each category, indexed by menuFocus; row 4 is the item category.
     */
    static final short[][] tabIcons = {{2170, 2165}, {2171, 2166}, {2172, 2167}, {2173, 2168}, {2129, 2128}};
    static int selectedRow = 0;
    static String equipListKey = "equiment";
    static boolean equipTabMode = false;
    static String equipLabelKey = "equiementLabeList";

    /**
     * 处理装备列表界面的输入
     * @return 焦点在分类栏时确认返回0，否则返回-1
     */
    static int updateSelection() {
        // This is returned only when the category bar has focus and a confirm happens; every other
        // path returns -1.
        int result = 0;
        String key = RoleManager.equipLabelKey;
        // State 0 means input is read this frame; state 2 is a confirm, handled the same way as
        // act.
        int phase = TipDialog.checkTimer();
        WidgetManager.update(key, 3);
        int tab = WidgetManager.getSelected(key);
        selectedIndex = ListWidget.getSelected(key);
        boolean act = false;
        if (phase == 0) {
            if (menuFocus == tab) {
                // Return codes are checked in order. size means the cursor ran past the last row,
                // <= -100 means a tap on a row, >= 10000 means a tap plus confirm, and other
                // negatives hand focus to the bar. The -100 check must come before the -1 check
                // because -100 also satisfies <= -1.
                int prev = ListWidget.update(key, menuParam == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves straight to the category bar.
                if (ListWidget.getCount(key) == 0 && menuParam == 0) {
                    menuParam = 1;
                } else if (prev == ListWidget.getCount(key) && menuParam == 0) {
                    menuParam = 1;
                    ViewBridge.resetInput();
                } else if (prev <= -100) {
                    menuParam = 0;
                } else if (prev >= 10000) {
                    menuParam = 0;
                    act = true;
                } else if (prev <= -1) {
                    menuParam = 1;
                }
                // The timer state is read again because the list update above can start the timer.
                phase = TipDialog.checkTimer();
                if (phase == 0) {
                    // Key 1 while the bar cursor is on its first entry returns focus to the list.
                    if (ViewBridge.isKeyDown(1) && MenuManager.getCursor(key) == 0) {
                        menuParam = 0;
                        ViewBridge.resetInput();
                    }
                    // A polled line ending in "2" confirms from the bar; one ending in "1" only
                    // moves focus to the bar.
                    String line = MenuManager.pollLine(key, menuParam == 1 ? 3 : 2);
                    if (line.endsWith("2") || ViewBridge.isKeyDown(262144)) {
                        menuParam = 1;
                        act = true;
                    } else if (line.endsWith("1")) {
                        menuParam = 1;
                        ViewBridge.resetInput();
                    }
                }
            } else {
                // 切换分类后重建列表
                menuFocus = (byte) tab;
                // The selection goes back to the top before rebuilding, because the old index may
                // not exist in the new category.
                ListWidget.setSelected(key, 0);
                refreshEntries();
            }
        }
        if (phase == 2 || act) {
            if (menuParam == 0) {
                // Category 4 rows index itemIds; in that category bagIds and staffIds are null.
                if (4 == menuFocus) {
                    mode = 9;
                    TipDialog.showPrompt(ItemConfig.getIntro(itemIds[selectedIndex]), 1);
                } else if (openMode == 1) {
                    pendingState = 10;
                    mode = 1;
                    // Combined index: rows below bagIds.length are bag entries and the rest are
                    // staffIds. For example, with 3 bag and 2 staff entries, row 4 maps to
                    // staffIds[1].
                    if (selectedIndex < bagIds.length) {
                        FamousGeneralPanel.open(bagIds[selectedIndex], -1, -1L, 2);
                        setPendingTab(0);
                    } else {
                        int staffIdx = selectedIndex - bagIds.length;
                        FamousGeneralPanel.open(staffIds[staffIdx], -1, UnitRoster.getKeyOf(staffIds[staffIdx]), 2);
                        setPendingTab(1);
                    }
                    FamousGeneralPanel.setViewMode(1);
                    FamousGeneralPanel.setPage(1);
                } else {
                    mode = 3;
                    equipTabMode = false;
                    // Stars come from matching the rank name against the four localized names,
                    // giving one to four stars. A name that matches none gives no stars.
                    String stars = "";
                    String[] rankNames = {TextRes.get(1214, "di_\u666e\u901a", (String[][]) null),
                            TextRes.get(1215, "di_\u826f\u597d", (String[][]) null),
                            TextRes.get(1216, "di_\u4f18\u79c0", (String[][]) null),
                            TextRes.get(1217, "di_\u5353\u8d8a", (String[][]) null)};
                    String detail;
                    if (selectedIndex < bagIds.length) {
                        String bagStars = UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[0]) ? "\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[1]) ? "\u2605\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[2]) ? "\u2605\u2605\u2605"
                                : UnitRoster.getRankName(bagIds[selectedIndex]).equals(rankNames[3]) ? "\u2605\u2605\u2605\u2605" : "";
                        detail = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ": " + TextRes.get(32,
                                "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(bagIds[selectedIndex])}})
                                + "\n" + UnitRoster.getDescription(bagIds[selectedIndex]) + UnitRoster.descriptionSuffix + "\n"
                                + TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ": " + bagStars + "("
                                + UnitRoster.getRankName(bagIds[selectedIndex]) + ")";
                    } else {
                        int staffIdx = selectedIndex - bagIds.length;
                        if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[0])) {
                            stars = "\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[1])) {
                            stars = "\u2605\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[2])) {
                            stars = "\u2605\u2605\u2605";
                        } else if (UnitRoster.getRankName(staffIds[staffIdx]).equals(rankNames[3])) {
                            stars = "\u2605\u2605\u2605\u2605";
                        }
                        String base = TextRes.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ": " + TextRes.get(32,
                                "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(staffIds[staffIdx])}})
                                + "\n" + UnitRoster.getDescription(staffIds[staffIdx]) + UnitRoster.descriptionSuffix + "\n"
                                + TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ": " + stars + "("
                                + UnitRoster.getRankName(staffIds[staffIdx]) + ")";
                        // Only staff entries record the general; a bag entry leaves
                        // equippedGeneralIndex and equippedGeneralKey at their previous values.
                        int generalIndex = ArmyData.indexOf(0, UnitRoster.getKeyOf(staffIds[staffIdx]));
                        detail = base + "\n" + TextRes.get(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null)
                                + ArmyData.getName(0, generalIndex);
                        equippedGeneralIndex = generalIndex;
                        equippedGeneralKey = UnitRoster.getKeyOf(staffIds[staffIdx]);
                    }
                    // The panel text is laid out before the panel is made visible, so its first
                    // draw already has content.
                    layoutPanel(detail);
                    UiState.visible = true;
                }
            } else if (menuParam == 1) {
                return result;
            }
        }
        return -1;
    }

    // 绘制UI界面
    static void drawList() {
        String key = RoleManager.equipLabelKey;
        TipDialog.drawPanel9(6, TipDialog.layoutX, TipDialog.layoutCenterY, TipDialog.layoutWidth, TipDialog.layoutBottom);
        if (openMode == 1) {
            TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 3305, false);
        } else {
            TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2648, false);
        }

        WidgetManager.draw(key);
        MenuManager.drawList(key, menuParam == 1, false);
        short ix = ListWidget.getBounds(key)[0];
        short iy = ListWidget.getBounds(key)[1];
        short iw = ListWidget.getBounds(key)[2];
        short ih = ListWidget.getBounds(key)[3];

        // The empty check also keeps the row-height division below from dividing by zero.
        if (ListWidget.getCount(key) <= 0) {
            TipDialog.drawPanel9(5, ix, iy, iw, ih);
            // While garrisonLoading is set, the request-in-progress text replaces the empty-list
            // text.
            TipDialog.drawShadowText(garrisonLoading ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), ix + 5, iy + 10, 8321219, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar(key, ix + iw, iy, ih);
            // Each row's height is bounds[5] split evenly across the rows, minus a 3 px gap. For
            // example, 315 across 5 rows gives 60.
            int el = ListWidget.getBounds(key)[5] / ListWidget.getCount(key) - 3;
            short scrollY = ListWidget.getBounds(key)[4];

            // 保存并设置裁剪区域
            int[] savedClip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(ix, iy - 3, iw, ih);

            for (int i = 0; i < ListWidget.getCount(key); ++i) {
                int itemY = ListWidget.getItemY(key, i);
                // 只绘制可见区域的项目
                if (itemY + el - scrollY <= 0 || itemY - scrollY > ih) {
                    continue;
                }

                boolean sel = ListWidget.getSelected(key) == i && menuParam == 0;
                TipDialog.drawPanel9(5, ix, iy + itemY - scrollY, iw, el);
                short icon = 0;
                // Categories 0 to 3 have fixed fallback icons; category 4 starts at 0 and relies
                // on the item's own icon.
                if (menuFocus == 0) {
                    icon = 2122;
                } else if (menuFocus == 1) {
                    icon = 2121;
                } else if (menuFocus == 2) {
                    icon = 2124;
                } else if (menuFocus == 3) {
                    icon = 2123;
                }
                if (4 == menuFocus) {
                    short kindIcon = TipDialog.resolveIcon(ItemConfig.getIconId(itemIds[i]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    // With no icon, a 48x48 box is assumed so the text columns still line up.
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    ResHub.drawRes(icon, ix + 5, iy + itemY - scrollY + (el - iconH) / 2, 0);
                    TipDialog.drawTextLine(ItemConfig.getName(itemIds[i]), ix + 10 + iconW, iy + itemY - scrollY + (el - iconH) / 2, 0, 15204202);
                    // Counts are indexed by the same i as itemIds, so getCountsByType(4) must stay
                    // parallel to getIdsByType(4).
                    TipDialog.drawTextLine(TextRes.get(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null) + (int) FriendList.getCountsByType(4)[i],
                            iconW + (ix + 10), iconH + (iy + itemY - scrollY - lineH), 0, 15204202);
                } else if (i < bagIds.length) {
                    short kindIcon = TipDialog.resolveIcon(UnitRoster.getKind(bagIds[i]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    long enIt = bagIds[i];
                    String name = UnitRoster.getNameOf(enIt);
                    String star = "\u2605";
                    // The star count is payloadA plus one, so a payload of 0 still shows one star.
                    for (int csId = 0; csId < UnitRoster.getPayloadA(enIt); ++csId) {
                        star = star + "\u2605";
                    }
                    if (UnitRoster.getPayloadB(enIt) > 0) {
                        name = name + "+" + UnitRoster.getPayloadB(enIt);
                    }
                    // The rank is clamped into RANK_NAMES before choosing a color. The % 4 keeps
                    // the index inside the four-entry color table even if RANK_NAMES is longer.
                    int rankId = UnitRoster.getPayloadA(enIt);
                    if (rankId < 0) {
                        rankId = 0;
                    }
                    if (rankId >= UnitRoster.RANK_NAMES.length) {
                        rankId = UnitRoster.RANK_NAMES.length - 1;
                    }
                    int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                    ResHub.drawRes(icon, ix + 5, iy + itemY - scrollY + (el - iconH) / 2, 0);
                    TipDialog.drawTextLine(name + "(" + TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + UnitRoster.getSlotCount(bagIds[i])}})
                            + ")", ix + 10 + iconW, iy + itemY - scrollY + (el - iconH) / 2, 0, colors[rankId % 4]);
                    TipDialog.drawTextLine(TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + star + "(" + UnitRoster.getRankName(enIt) + ")",
                            iconW + (ix + 10), iconH + (iy + itemY - scrollY - lineH), 0, colors[rankId % 4]);
                } else {
                    // Staff rows hold three text lines, so the block is centered with (el - 3 *
                    // lineH) / 2 instead of by icon height.
                    int leaderIdx = i - bagIds.length;
                    short kindIcon = TipDialog.resolveIcon(UnitRoster.getKind(staffIds[leaderIdx]), 0);
                    if (ResHub.hasRes(kindIcon)) {
                        icon = kindIcon;
                    }
                    int iconW = ResHub.getImageWidth(icon, 0);
                    int iconH = ResHub.getImageHeight(icon, 0);
                    if (icon == -1) {
                        iconW = 48;
                        iconH = 48;
                    }
                    long enIt = staffIds[leaderIdx];
                    String name = UnitRoster.getNameOf(enIt);
                    String star = "\u2605";
                    for (int csId = 0; csId < UnitRoster.getPayloadA(enIt); ++csId) {
                        star = star + "\u2605";
                    }
                    if (UnitRoster.getPayloadB(enIt) > 0) {
                        name = name + "+" + UnitRoster.getPayloadB(enIt);
                    }
                    int rankId = UnitRoster.getPayloadA(enIt);
                    if (rankId < 0) {
                        rankId = 0;
                    }
                    if (rankId >= UnitRoster.RANK_NAMES.length) {
                        rankId = UnitRoster.RANK_NAMES.length - 1;
                    }
                    int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                    ResHub.drawRes(icon, ix + 5, (el - iconH) / 2 + (iy + itemY - scrollY), 0);
                    TipDialog.drawTextLine(name + "(" + UnitRoster.getSlotCount(staffIds[leaderIdx]) + TextRes.get(1586, "di_\u7ea7", (String[][]) null) + ")", ix + 10 + iconW,
                            iy + itemY - scrollY + (el - lineH * 3) / 2, 0, colors[rankId % 4]);
                    TipDialog.drawTextLine(TextRes.get(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + star + "(" + UnitRoster.getRankName(enIt) + ")",
                            ix + 10 + iconW, iy + itemY - scrollY + (el - lineH * 3) / 2 + lineH, 0, colors[rankId % 4]);
                    int generalIndex = ArmyData.indexOf(0, UnitRoster.getKeyOf(staffIds[leaderIdx]));
                    TipDialog.drawTextLine(TextRes.get(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null) + ArmyData.getName(0, generalIndex),
                            ix + 10 + iconW, iy + itemY - scrollY + (el - lineH * 3) / 2 + lineH * 2, 0, colors[rankId % 4]);
                }
                // The selection frame is drawn after the row content so it sits on top. It extends
                // 2 px past each side and 3 px above and below.
                if (sel) {
                    TipDialog.drawPanel9(3, ix - 2, iy + itemY - 3 - scrollY, iw + 4, el + 6);
                }
            }
            // 恢复裁剪区域
            GraphicsFacade.fillRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    public static void refreshEntries() {
        // 清空列表中的所有元素
        ListWidget.clearRows(equipLabelKey);

        // All three arrays are cleared first, so only the arrays for the current category are
        // non-null afterwards.
        bagIds = null;
        itemIds = null;
        staffIds = null;

        if (4 == menuFocus) {
            itemIds = FriendList.getIdsByType(4);
            // 重新添加列表项
            if (itemIds != null) {
                for (int i = 0; i < FriendList.getIdsByType(4).length; i++) {
                    // One 60 px row is added for each item id.
                    ListWidget.addRow(equipLabelKey, 60);
                }
            }
        } else {
            bagIds = UnitRoster.listIdsByType(1, menuFocus);
            staffIds = UnitRoster.listIdsByType(2, menuFocus);
            // 重新添加列表项
            if (bagIds != null) {
                // staffIds is read whenever bagIds is non-null, so both lookups must return arrays
                // together.
                for (int i = 0; i < bagIds.length + staffIds.length; i++) {
                    ListWidget.addRow(equipLabelKey, 60);
                }
            }
        }
        // 恢复之前的选中位置，超出时选中最后一项
        if (savedIndex > UnitRoster.listIdsByType(1, menuFocus).length + UnitRoster.listIdsByType(2, menuFocus).length - 1) {
            ListWidget.setSelected(equipLabelKey, UnitRoster.listIdsByType(1, menuFocus).length + UnitRoster.listIdsByType(2, menuFocus).length - 1);
        } else {
            ListWidget.setSelected(equipLabelKey, savedIndex);
        }
        // After a rebuild, focus always returns to the list.
        menuParam = 0;
    }

    /**
     * 处理详情面板按钮输入
     */
    static int handleTabInput() {
        int index = 0;
        // opLocked is cleared on every call, whatever input follows.
        opLocked = false;
        int phase = TipDialog.checkTimer();
        boolean act = false;
        if (phase == 0) {
            // The four buttons map to listMode 0 (tab), 1 (range), 2 (En) and 3 (st). Keys 131072
            // and 262144 are shortcuts for 0 and 2.
            if (ViewBridge.pressKey(1, tabXY[0], tabXY[1], tabXY[2], tabXY[3]) || ViewBridge.isKeyDown(131072)) {
                listMode = 0;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, rangeXY[0], rangeXY[1], rangeXY[2], rangeXY[3])) {
                listMode = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, EnXY[0], EnXY[1], EnXY[2], EnXY[3]) || ViewBridge.isKeyDown(262144)) {
                listMode = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            if (ViewBridge.pressKey(1, stXY[0], stXY[1], stXY[2], stXY[3])) {
                listMode = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            // Key 65536 confirms the current button without moving the highlight.
            if (ViewBridge.isKeyDown(65536)) {
                act = true;
                ViewBridge.resetInput();
            }
            // Key 1 steps through the buttons. With drawPage set, three buttons cycle 0, 2, 1.
            // Otherwise four buttons cycle 0, 2, 3, 1. When drawPage is set, mode 3 is left
            // unchanged.
            if (ViewBridge.isKeyDown(1)) {
                if (drawPage) {
                    if (listMode == 0) {
                        listMode = 2;
                    } else if (listMode == 1) {
                        listMode = 0;
                    } else if (listMode == 2) {
                        listMode = 1;
                    }
                } else if (listMode == 0) {
                    listMode = 2;
                } else if (listMode == 1) {
                    listMode = 0;
                } else if (listMode == 2) {
                    listMode = 3;
                } else if (listMode == 3) {
                    listMode = 1;
                }
                ViewBridge.resetInput();
            }
            // Key 2 steps in the opposite direction: 0, 1, 2 with drawPage set, otherwise 0, 1, 3,
            // 2.
            if (ViewBridge.isKeyDown(2)) {
                if (drawPage) {
                    if (listMode == 0) {
                        listMode = 1;
                    } else if (listMode == 1) {
                        listMode = 2;
                    } else if (listMode == 2) {
                        listMode = 0;
                    }
                } else if (listMode == 0) {
                    listMode = 1;
                } else if (listMode == 1) {
                    listMode = 3;
                } else if (listMode == 3) {
                    listMode = 2;
                } else if (listMode == 2) {
                    listMode = 0;
                }
                ViewBridge.resetInput();
            }
        }
        // Each action reads the row from one of two index spaces. In equipTabMode, equipListKey
        // spans getFirstGroupIds() followed by getActiveIds(). Otherwise the index spans bagIds
        // followed by staffIds.
        if (act || phase == 2) {
            if (listMode == 2) {
                if (equipTabMode) {
                    // This is the only path that returns 0: button 2 confirmed in equipTabMode.
                    return index;
                }
                mode = 0;
            } else if (listMode == 1) {
                mode = 1;
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        setPendingTab(0);
                        FamousGeneralPanel.open(UnitRoster.getFirstGroupIds()[ListWidget.getSelected(equipListKey)], -1, -1L, 2);
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        setPendingTab(1);
                        FamousGeneralPanel.open(UnitRoster.getActiveIds()[leaderIdx], -1, UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]), 2);
                    }
                } else if (selectedIndex < bagIds.length) {
                    setPendingTab(0);
                    FamousGeneralPanel.open(bagIds[selectedIndex], -1, -1L, 2);
                } else {
                    int leaderIdx = selectedIndex - bagIds.length;
                    UnitRoster.getKeyOf(staffIds[leaderIdx]);
                    setPendingTab(1);
                    FamousGeneralPanel.open(staffIds[leaderIdx], -1, UnitRoster.getKeyOf(staffIds[leaderIdx]), 2);
                }
                FamousGeneralPanel.setViewMode(1);
                FamousGeneralPanel.setPage(1);
            } else if (listMode == 0) {
                // Button 0 opens the fief panel for an unequipped entry, but sends an unequip
                // request for an equipped one.
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        mode = 4;
                        FiefPanel.initMode(1, 0);
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        wpFieldPk = UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]);
                        // dropMode is set before the request is sent.
                        FamousGeneralPanel.dropMode = 1;
                        FamousGeneralPanel.reqEquip(UnitRoster.getKeyOf(UnitRoster.getActiveIds()[leaderIdx]), UnitRoster.getActiveIds()[leaderIdx], 1);
                        TipDialog.showWaiting(TextRes.get(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", (String[][]) null));
                    }
                } else if (selectedIndex < bagIds.length) {
                    mode = 4;
                    FiefPanel.initMode(1, 0);
                } else {
                    int leaderIdx = selectedIndex - bagIds.length;
                    FamousGeneralPanel.dropMode = 1;
                    FamousGeneralPanel.reqEquip(UnitRoster.getKeyOf(staffIds[leaderIdx]), staffIds[leaderIdx], 1);
                    TipDialog.showWaiting(TextRes.get(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", (String[][]) null));
                }
            } else if (listMode == 3) {
                long slotRef;
                if (equipTabMode) {
                    if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                        index = ListWidget.getSelected(equipListKey);
                        slotRef = UnitRoster.getFirstGroupIds()[index];
                    } else {
                        int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                        slotRef = UnitRoster.getActiveIds()[leaderIdx];
                    }
                    savedIndex = index;
                } else {
                    if (selectedIndex < bagIds.length) {
                        slotRef = bagIds[selectedIndex];
                    } else {
                        int leaderIdx = selectedIndex - bagIds.length;
                        slotRef = staffIds[leaderIdx];
                    }
                    savedIndex = ListWidget.getSelected(equipLabelKey);
                }
                // mode is set before the drop message is shown.
                mode = 10;
                showDropMessage(1, slotRef, 1, -1L);
            }
        }
        // Apart from the equipTabMode case above, the result is always -1.
        return -1;
    }

    /**
     * 绘制详情面板
     */
    static void drawDetailPanel() {
        drawSimplePopup((short) 2545);
        int panelX = TipDialog.layoutX + 5;
        // The text panel starts below the title icon, offset by half of a quarter of the layout
        // height plus one cell.
        int panelY = TipDialog.layoutY + 10 + ResHub.getImageHeight(2545, 0) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2;
        long itemId;
        if (equipTabMode) {
            if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                itemId = UnitRoster.getFirstGroupIds()[ListWidget.getSelected(equipListKey)];
            } else {
                int leaderIdx = ListWidget.getSelected(equipListKey) - UnitRoster.getFirstGroupIds().length;
                itemId = UnitRoster.getActiveIds()[leaderIdx];
            }
        } else if (selectedIndex < bagIds.length) {
            itemId = bagIds[selectedIndex];
        } else {
            int leaderIdx = selectedIndex - bagIds.length;
            itemId = staffIds[leaderIdx];
        }
        // The rank is clamped the same way as in the list, so the detail text color matches its
        // row.
        int rankId = UnitRoster.getPayloadA(itemId);
        if (rankId < 0) {
            rankId = 0;
        }
        if (rankId >= UnitRoster.RANK_NAMES.length) {
            rankId = UnitRoster.RANK_NAMES.length - 1;
        }
        TipDialog.drawPanel9(5, panelX, panelY, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9) - barH - 8);
        String str = infoText;
        int strX = panelX + 5;
        int strY = panelY + 5;
        int strW = panelX + 5;
        int strH = panelY + 5;
        int w = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 10;
        int h = ScreenInfo.getHeight() / 2 - 15;
        int[] nameColor = new int[]{14013395, 2342629, 2420745, 16776960};
        // Only four colors exist, so the rank wraps modulo 4.
        int selectMode = rankId % 4;
        TipDialog.drawOutlinedAreaText(str, strX, strY, strW, strH, w, h, nameColor[selectMode], 0);
        TipDialog.drawCenteredIcon(EnXY[0], EnXY[1], 8, EnXY[2], 2547, listMode == 2);
        TipDialog.drawCenteredIcon(rangeXY[0], rangeXY[1], 8, rangeXY[2], 2655, listMode == 1);
        // Unequipped entries show both the st button (2865) and the tab button (2918). Equipped
        // entries show only the tab button with icon 3304, so button 3 is not drawn for them.
        if (equipTabMode) {
            if (ListWidget.getSelected(equipListKey) < UnitRoster.getFirstGroupIds().length) {
                TipDialog.drawCenteredIcon(stXY[0], stXY[1], 8, stXY[2], 2865, listMode == 3);
                TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 2918, listMode == 0);
            } else {
                TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 3304, listMode == 0);
            }
        } else if (selectedIndex < bagIds.length) {
            TipDialog.drawCenteredIcon(stXY[0], stXY[1], 8, stXY[2], 2865, listMode == 3);
            TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 2918, listMode == 0);
        } else {
            TipDialog.drawCenteredIcon(tabXY[0], tabXY[1], 8, tabXY[2], 3304, listMode == 0);
        }
    }

    // 初始化布局
    static void initLayout() {
        generalIds = ArmyData.getIds(0);
        // This is the same source as generalIds, so the row count matches the number of generals.
        int itemCnt = ArmyData.getIds(0).length;
        int btnW = margin * 2 + 40;
        int btnH = TipDialog.getFrameHeight(8);
        int btnX = TipDialog.layoutX + TipDialog.layoutWidth - btnW - 5;
        int btnY = TipDialog.layoutY + TipDialog.layoutHeight - 2 - btnH;
        panelBounds = new int[]{btnX, btnY, btnW, btnH};

        // 创建列表
        ListWidget.remove("genertoequilist");

        // Each row is three font lines tall, with a minimum of 60. For example, a 16 px font gives
        // 48, which is raised to 60; a 24 px font gives 72.
        listColor = GraphicsFacade.getFontHeight() * 3;
        if (listColor < 60) {
            listColor = 60;
        }

        // Rows and totals are added only when init returns 0.
        if (ListWidget.create("genertoequilist",
                new short[]{(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + listColor / 2 + 5), (short) (TipDialog.layoutWidth - 15),
                (short) (TipDialog.layoutBottom - 15 - btnH * 3 - 30)}) == 0) {
            for (int i = 0; i < itemCnt; i++) {
                // coinTotal and foodTotal are added onto their current values and are not reset
                // here, so each successful init adds one share per general again.
                coinTotal += Role.getCoinAdd();
                foodTotal += Role.getFoodAdd();
                ListWidget.addRow("genertoequilist", listColor);
            }
        }

        ListWidget.setSelected("genertoequilist", 0);
        selectedRow = 0;

        // initStep advances only after the list and its selection are ready.
        initStep = 2;
    }
}
