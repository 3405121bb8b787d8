/*
 * Shows a pop-up tip panel for a building at a screen point, chosen by a tip type and a level.
 * show checks the point with canShow, maps the level to a column of tipTable through tipIdTable,
 * stores the text lines and the backtick-separated info string in static fields, and calls layout
 * to size and anchor the panel. update grows the panel box while it animates. draw paints the
 * background and, once animation is over, paints the lines through drawLines and, for type 0 tips,
 * the status and cost lines through drawInfo. All state is static and shared, so only one tip
 * exists at a time, and hide clears it.
 */
package unnamed;

public class BuildTipPanel {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int ANIM_DELAY_MS = 30;
    /**
     * Width of the top-left hit rectangle; canShow copies it into tipHitRect on every call.
     */
    public static short tipWidth;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LEVEL = 1;
    public static final int TYPE_BUILD = 2;
    public static final int TYPE_DEMOLISH = 3;
    public static final int TYPE_BUILD_ALT = 2;
    public static final short MAX_ALPHA = 255;
    public static final int ITEM_INDENT = 10;
    public static final int ITEM_PADDING = 10;
    public static final int LINE_GAP = 2;
    public static final int TEXT_INDENT = 10;
    public static final int COLOR_TITLE = 13394637;
    public static final int COLOR_NORMAL = 12829635;
    public static final int COLOR_TIP = 15125826;
    public static final String SEPARATOR = "`";
    public static final int ORIGIN_OFFSET = 0;
    /**
     * Row of tipTable for the current tip: 0 or 1 once show succeeds, -1 before any tip.
     */
    public static byte tipType = -1;
    /**
     * Column found in tipIdTable for the requested level; together with tipType it picks the lines
     * array.
     */
    public static int tipIndex = -1;
    /**
     * Level passed to show, later handed to the CityData lookups for the max level and the upgrade
     * costs.
     */
    public static int tipLevel = -1;
    /**
     * Text lines of the current tip, title first; layout needs this non-null because the panel
     * height comes from its length.
     */
    public static String[] lines = null;
    /**
     * Raw info string given to show, with fields separated by a backtick; layout and drawInfo read
     * them as type, level and city id.
     */
    public static String tipText = null;
    public static String[] tipParts = null;
    /**
     * Tip texts indexed [tipType][tipIndex][line]; each innermost array starts with the title, and
     * the rest are body lines.
     */
    public static String[][][] tipTable = new String[][][]{
        {
            {
                TextRes.get(973, "di_大厅", (String[][]) null),
                TextRes.get(974, "di_封地内政水平标志", (String[][]) null),
                TextRes.get(975, "di_提升大厅提高铜钱", (String[][]) null),
                TextRes.get(976, "di_大厅是建筑等级前提", (String[][]) null)
            },
            {
                TextRes.get(977, "di_提升房屋", (String[][]) null),
                TextRes.get(978, "di_提高军队容量", (String[][]) null),
                TextRes.get(979, "di_提升房屋扩大兵力", (String[][]) null)
            },
            {
                TextRes.get(980, "di_农场", (String[][]) null),
                TextRes.get(981, "di_提高粮食产量", (String[][]) null),
                TextRes.get(982, "di_提升农场提高产量", (String[][]) null)
            },
            {
                TextRes.get(804, "di_书院", (String[][]) null),
                TextRes.get(983, "di_升级科技场所", (String[][]) null),
                TextRes.get(984, "di_个人科技影响战力", (String[][]) null),
                TextRes.get(985, "di_不要忽视科技重要性", (String[][]) null)
            },
            {
                TextRes.get(986, "di_步兵营", (String[][]) null),
                TextRes.get(987, "di_招募步兵产所", (String[][]) null),
                TextRes.get(988, "di_提升步兵营招募高级兵", (String[][]) null)
            },
            {
                TextRes.get(989, "di_弓兵营", (String[][]) null),
                TextRes.get(990, "di_招募弓兵场所", (String[][]) null),
                TextRes.get(991, "di_提升弓兵营招募高级兵", (String[][]) null)
            },
            {
                TextRes.get(992, "di_战车营", (String[][]) null),
                TextRes.get(993, "di_战车营1", (String[][]) null),
                TextRes.get(994, "di_战车营2", (String[][]) null)
            },
            {
                TextRes.get(995, "di_骑兵营", (String[][]) null),
                TextRes.get(996, "di_骑兵营1", (String[][]) null),
                TextRes.get(997, "di_骑兵营2", (String[][]) null)
            },
            {
                TextRes.get(727, "di_基地放弃", (String[][]) null),
                TextRes.get(998, "di_骑兵营3", (String[][]) null),
                TextRes.get(999, "di_多造农场提升粮食", (String[][]) null),
                TextRes.get(1000, "di_农场1", (String[][]) null),
                TextRes.get(1001, "di_农场2", (String[][]) null)
            }
        },
        {
            {
                TextRes.get(1002, "di_铁匠铺", (String[][]) null),
                TextRes.get(1003, "di_铁匠铺1", (String[][]) null) + "," + TextRes.get(1004, "di_铁匠铺2", (String[][]) null),
                TextRes.get(1005, "di_铁匠铺3", (String[][]) null)
            },
            {
                TextRes.get(1972, "di_标题市场", (String[][]) null),
                TextRes.get(1006, "di_市场1", (String[][]) null),
                TextRes.get(1007, "di_市场2", (String[][]) null)
            },
            {
                TextRes.get(1008, "di_酒馆", (String[][]) null),
                TextRes.get(1009, "di_酒馆1", (String[][]) null),
                TextRes.get(1010, "di_酒馆3", (String[][]) null),
                TextRes.get(1011, "di_酒馆4", (String[][]) null)
            },
            {
                TextRes.get(1012, "di_统帅营", (String[][]) null),
                TextRes.get(1013, "di_统帅营1", (String[][]) null),
                TextRes.get(1014, "di_统帅营2", (String[][]) null)
            },
            {
                TextRes.get(1015, "di_告示栏", (String[][]) null),
                TextRes.get(1016, "di_告示栏1", (String[][]) null),
                TextRes.get(1017, "di_告示栏2", (String[][]) null),
                TextRes.get(1018, "di_告示栏3", (String[][]) null)
            },
            {
                TextRes.get(1019, "di_俘虏营", (String[][]) null),
                TextRes.get(1020, "di_俘虏营1", (String[][]) null),
                TextRes.get(1021, "di_俘虏营2", (String[][]) null),
                TextRes.get(1022, "di_俘虏营3", (String[][]) null)
            },
            {
                TextRes.get(1023, "di_伤兵营", (String[][]) null),
                TextRes.get(1024, "di_伤兵营1", (String[][]) null),
                TextRes.get(1025, "di_伤兵营2", (String[][]) null),
                TextRes.get(1026, "di_伤兵营3", (String[][]) null)
            },
            {
                TextRes.get(1027, "di_校场", (String[][]) null),
                TextRes.get(1028, "di_校场1", (String[][]) null),
                TextRes.get(1029, "di_校场2", (String[][]) null)
            },
            {
                TextRes.get(1030, "di_驿站", (String[][]) null),
                TextRes.get(1031, "di_驿站1", (String[][]) null),
                TextRes.get(1032, "di_驿站2", (String[][]) null)
            },
            {
                TextRes.get(1033, "di_烽火台", (String[][]) null),
                TextRes.get(1034, "di_烽火台1", (String[][]) null),
                TextRes.get(1035, "di_烽火台2", (String[][]) null),
                TextRes.get(1036, "di_烽火台3", (String[][]) null)
            }
        }
    };
    /**
     * Maps a level to a tipTable column for each tip type, where the column is the position of the
     * level in the row. For type 0, level 8 sits at position 7 and picks tipTable[0][7], level -1
     * picks the last entry, and level 7 is not in the row, so show refuses it. Each row has as
     * many entries as the matching tipTable row.
     */
    public static short[][] tipIdTable = new short[][]{
        {0, 1, 2, 3, 4, 5, 6, 8, -1},
        {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}
    };
    /**
     * Full panel height computed by layout; update grows panelBox[3] towards it.
     */
    public static short panelBottom = -1;
    /**
     * Panel anchor and size as {x, y, width, height}; layout starts the width at MAX_ALPHA (255),
     * and draw reads all four values.
     */
    public static short[] panelBox = null;
    /**
     * Bit 1 draws the panel to the left of the anchor x; bit 2 draws it below the anchor y instead
     * of above.
     */
    public static byte anchorFlags = 0;
    public static boolean animating = false;
    public static long animStartTime = -1;
    private static boolean showing = false;
    /**
     * Screen areas, each stored as {x, y, width, height}, where canShow refuses a tip; each is
     * built on first use.
     */
    public static short[] tipHitRect = null;
    public static short[] lineHitRect = null;
    public static short[][] cityHitRects = (short[][]) null;

    /**
     * Draws every line of the tip starting at y and returns the y just below the text plus
     * ITEM_PADDING. The title is followed by a frame drawn as a separator and an extra
     * ITEM_PADDING gap, and every line then advances y by the font height plus LINE_GAP. The
     * second line is placed after the title text, offset by the title's pixel width, with the
     * title redrawn in the normal colour.
     */
    public static int drawLines(int x, int y, int width) {
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                TipDialog.drawTextLine(lines[0], x + ITEM_INDENT, y, 0, COLOR_TITLE);
                TipDialog.drawButtonFrame(
                    x + 10,
                    y + UiState.fontHeight + 10 - LINE_GAP - 7,
                    10,
                    width - 20,
                    false
                );
                y += ITEM_PADDING + 0;
            } else if (i == 1) {
                TipDialog.drawTextLine(lines[0], x + ITEM_INDENT, y, 0, COLOR_NORMAL);
                int titleWidth = GraphicsFacade.stringWidth(lines[0]);
                TipDialog.drawTextLine(lines[i], x + ITEM_INDENT + titleWidth, y, 0, COLOR_NORMAL);
            } else {
                TipDialog.drawTextLine(lines[i], x + ITEM_INDENT, y, 0, COLOR_NORMAL);
            }
            y += GraphicsFacade.getFontHeight() + LINE_GAP;
        }
        return y + ITEM_PADDING;
    }

    /**
     * Clears the previous tip and marks the panel as showing. show calls this before filling in
     * the new fields, because it nulls lines and tipText.
     */
    public static void reset() {
        lines = null;
        tipText = null;
        panelBox = null;
        showing = true;
    }

    /**
     * Sizes and anchors the panel for the current lines and tipText. topExtra and spacingExtra
     * reserve room for the info block: tip type 1 and info type 0 use 0 and 2, info type 1 below
     * its max level uses 2 and 3, other parsed info uses 1 and 3, and malformed info falls back to
     * 2 and 3. For 3 lines with info "1`3`5" below max level, the height is 5 * 14 + 20 + 2 * 10 =
     * 110.
     */
    public static void layout(int x, int y) {
        if (tipText != null && !tipText.equals("")) {
            tipParts = TextUtil.split(tipText, "`", true);
        }

        int topExtra;
        int spacingExtra;
        if (tipType == 1) {
            topExtra = 0;
            spacingExtra = 2;
        } else if (tipParts == null || tipParts.length < 3 || !ScreenInfo.isNumeric(tipParts[0]) || !ScreenInfo.isNumeric(tipParts[1])) {
            topExtra = 2;
            spacingExtra = 3;
        } else if (!ScreenInfo.isNumeric(tipParts[2])) {
            topExtra = 2;
            spacingExtra = 3;
        } else {
            int type = ScreenInfo.parseInt(tipParts[0]);
            int level = ScreenInfo.parseInt(tipParts[1]);
            long cityId = ScreenInfo.parseLong(tipParts[2]);
            if (type == 0) {
                topExtra = 0;
                spacingExtra = 2;
            } else if (type != 1 || level >= CityData.getMaxLevel(cityId, tipLevel)) {
                topExtra = 1;
                spacingExtra = 3;
            } else {
                topExtra = 2;
                spacingExtra = 3;
            }
        }

        int height = (topExtra + lines.length) * 14 + 20 + (spacingExtra - 1) * 10;

        panelBottom = (short) (0 + height);
        panelBox = new short[]{(short) x, (short) y, (short) MAX_ALPHA, panelBottom};
        anchorFlags = 0;

        // An anchor in the right third of the screen sets bit 1 so that the panel opens to the
        // left; on a 480-wide screen, that is any x above 320.
        if (x > UiState.screenWidth * 2 / 3) {
            anchorFlags = (byte) (anchorFlags | 1);
        }

        // An anchor in the top third of the screen sets bit 2 so that the panel opens downward.
        if (y < UiState.screenHeight / 3) {
            anchorFlags = (byte) (anchorFlags | 2);
        }

        animating = false;
        if (animating) {
            animStartTime = GameFlow.serverClock();
            panelBox[2] = 0;
            panelBox[3] = 0;
        }
    }

    /**
     * Shows a tip of type 0 or 1 at (x, y). It returns true only when canShow accepts the point,
     * GuideController.doneFlag is non-zero and the level appears in tipIdTable[type]; otherwise
     * nothing changes, including any tip already showing. The fields are set after reset and
     * before layout, because layout reads lines and tipText.
     */
    public static boolean show(int type, int level, String info, int x, int y) {
        boolean shown = false;
        if (type >= 0 && type < 2) {
            if (canShow(x, y) && GuideController.doneFlag != 0) {
                int tipIndex = -1;
                for (int i = 0; i < tipIdTable[type].length; i++) {
                    if (tipIdTable[type][i] == level) {
                        tipIndex = i;
                        break;
                    }
                }

                if (tipIndex >= 0) {
                    reset();
                    tipType = (byte) type;
                    BuildTipPanel.tipIndex = tipIndex;
                    lines = tipTable[tipType][tipIndex];
                    tipText = info;
                    tipLevel = level;
                    layout(x, y);
                    shown = true;
                }
            }
        }
        return shown;
    }

    // Draws the building status line and, when it can still be upgraded, the upgrade cost
    public static int drawInfo(int x, int y, int width) {
        // Without an info string there is no status block, so y is returned unchanged.
        if (tipText == null) {
            return y;
        }

        // The info needs at least three numeric fields; tipParts holds whatever the last layout
        // call split.
        if (tipParts == null || tipParts.length < 3 || !ScreenInfo.isNumeric(tipParts[0]) || !ScreenInfo.isNumeric(tipParts[1]) || !ScreenInfo.isNumeric(tipParts[2])) {
            return y;
        }

        int type = ScreenInfo.parseInt(tipParts[0]);
        int level = ScreenInfo.parseInt(tipParts[1]);
        long cityId = ScreenInfo.parseLong(tipParts[2]);
        String title = "";

        // Info type 0 draws an empty title, which still takes up one line of height.
        if (type == 0) {
            title = "";
        } else if (type == 1) {
            if (level >= CityData.getMaxLevel(cityId, tipLevel)) {
                title = TextRes.get(1037, "di_已达最高", (String[][]) null);
            } else {
                title = TextRes.get(1038, "di_下级需要", (String[][]) null);
            }
        } else if (type == 2) {
            title = TextRes.get(1039, "di_建筑升级", (String[][]) null);
        } else if (type == 3) {
            title = TextRes.get(1040, "di_建筑拆除", (String[][]) null);
        }

        TipDialog.drawTextLine(title, x + ITEM_INDENT, y, 0, COLOR_TIP);
        y += GraphicsFacade.getFontHeight() + LINE_GAP;

        // Only type 1 below its max level shows the next level's cost; for example, level 3 shows
        // the copper and food costs for tipLevel at level 4.
        if (type == 1 && level < CityData.getMaxLevel(cityId, tipLevel)) {
            String cost = "";
            cost = TextRes.get(1919, "di_标题铜钱", (String[][]) null) + "x";
            cost = cost + CityData.getCopperCost(tipLevel, level + 1);
            cost += "  " + TextRes.get(1918, "di_标题粮食", (String[][]) null) + "x";
            cost = cost + CityData.getFoodCost(tipLevel, level + 1);
            TipDialog.drawTextLine(cost, x + ITEM_INDENT, y, 0, COLOR_TIP);
            y += LINE_GAP + GraphicsFacade.getFontHeight();
        }

        return y;
    }

    /**
     * Stops drawing and updating and drops the tip data; tipParts and the hit rectangles are kept.
     */
    public static void hide() {
        showing = false;
        lines = null;
        tipText = null;
        panelBox = null;
    }

    /**
     * Returns true only on platform type 3, and only when (x, y) lies outside every hit rectangle
     * and outside the chat area (x from 0 to ChatPanel.panelWidth, y from ChatPanel.panelY to the
     * screen bottom). The bounds are inclusive, so a point exactly on a border is refused.
     */
    public static boolean canShow(int x, int y) {
        boolean canShow = false;
        if (Platform.getType() != 3 && Platform.getType() != 3) {
            return canShow;
        }

        if (tipHitRect == null) {
            tipHitRect = new short[]{0, 0, tipWidth, (short) ResHub.getImageHeight(7776, 0)};
        }

        if (lineHitRect == null) {
            lineHitRect = new short[]{
                (short) (UiState.screenWidth - ResHub.getImageWidth(7774, 0)),
                0,
                (short) ResHub.getImageWidth(7774, 0),
                0
            };
        }

        // The city rectangles wait until CityScene.layoutRects exists. The first starts 50 pixels
        // left of its layout point, and both stretch to the right and bottom edges of the screen.
        if (cityHitRects == null && CityScene.layoutRects != null) {
            cityHitRects = new short[][]{
                {
                    (short) (CityScene.layoutRects[0][0] - 50),
                    CityScene.layoutRects[0][1],
                    (short) (UiState.screenWidth - (CityScene.layoutRects[0][0] - 50)),
                    (short) (UiState.screenHeight - CityScene.layoutRects[0][1])
                },
                {
                    CityScene.layoutRects[1][0],
                    CityScene.layoutRects[1][1],
                    (short) (UiState.screenWidth - CityScene.layoutRects[1][0]),
                    (short) (UiState.screenHeight - CityScene.layoutRects[1][1])
                }
            };
        }

        //判断是否可以重叠显示
        int minTipY = ResHub.getImageHeight(7774, 0);
        // The height of the right-edge rectangle is the sum of two image heights, plus 100 while
        // CityScene.questOpen is set.
        int maxTipY = ResHub.getImageHeight(7756, 0) + minTipY;
        if (CityScene.questOpen) {
            maxTipY += 100;
        }

        // These are refreshed on each call because tipWidth and the quest state can change after
        // the rectangles are built.
        tipHitRect[2] = tipWidth;
        lineHitRect[3] = (short) maxTipY;

        if ((x < tipHitRect[0] || x > tipHitRect[0] + tipHitRect[2] || y < tipHitRect[1] || y > tipHitRect[1] + tipHitRect[3])
            && (x < lineHitRect[0] || x > lineHitRect[0] + lineHitRect[2] || y < lineHitRect[1] || y > lineHitRect[1] + lineHitRect[3])
            && (cityHitRects == null || x < cityHitRects[0][0] || x > cityHitRects[0][0] + cityHitRects[0][2] || y < cityHitRects[0][1] || y > cityHitRects[0][1] + cityHitRects[0][3])
            && (cityHitRects == null || x < cityHitRects[1][0] || x > cityHitRects[1][0] + cityHitRects[1][2] || y < cityHitRects[1][1] || y > cityHitRects[1][1] + cityHitRects[1][3])
            && (x < 0 || x > ChatPanel.panelWidth || y < ChatPanel.panelY || y > UiState.screenHeight)) {
            canShow = true;
        }

        return canShow;
    }

    /**
     * Returns y advanced by one text line; draw calls this for non-zero tip types and ignores the
     * result.
     */
    public static int lineHeight(int x, int y, int width) {
        return y + LINE_GAP + GraphicsFacade.getFontHeight();
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Grows the panel during the opening animation. Once 30 ms of server clock have passed since
     * animStartTime, each call adds 25 to the width and a tenth of panelBottom to the height. When
     * both reach their targets, they are clamped and the animation ends; starting from 0, the
     * width passes 255 after 11 steps.
     */
    public static void update() {
        if (!showing || !animating || GameFlow.serverClock() - animStartTime < 30) {
            return;
        }

        panelBox[2] += 25;
        panelBox[3] += panelBottom / 10;
        if (panelBox[2] >= MAX_ALPHA && panelBox[3] >= panelBottom) {
            panelBox[2] = 255;
            panelBox[3] = panelBottom;
            animating = false;
            animStartTime = -1;
        }
    }

    // Draws the panel background, then its text once the opening animation is over
    public static void draw() {
        if (!showing) {
            return;
        }

        GraphicsFacade.setFont(-1, 12);
        int x = panelBox[0];
        // By default the panel sits above the anchor, with its bottom edge at panelBox[1]; the
        // flags below flip it to the left or downward.
        int y = panelBox[1] - panelBox[3];
        short width = panelBox[2];
        short height = panelBox[3];

        if ((anchorFlags & 1) == 1) {
            x = panelBox[0] - panelBox[2];
        }

        if ((anchorFlags & 2) == 2) {
            y = panelBox[1];
        }

        // The background is drawn and clipped to the current box, which may still be growing, so
        // the text cannot spill outside it.
        GraphicsFacade.drawAlphaRect(207930, 65, x, y, width, height);
        GraphicsFacade.setColor(0);
        GraphicsFacade.setClip(x, y, width, height);
        // Text is drawn only once the animation has finished, and the default font is restored
        // only on this path.
        if (!animating) {
            int newY = drawLines(x, y + ITEM_PADDING, width);
            if (tipType == 0) {
                drawInfo(x, newY, width);
            } else {
                lineHeight(x, newY, width);
            }
            GraphicsFacade.useDefaultFont();
        }
    }
}
