/*
 * Draws and drives a single modal tip box, plus the small widgets it shares with other screens:
 * tiled button frames, nine-patch panels, digit strips, scroll, timer and progress bars, rich and
 * wrapped text, and a timed banner. A box opens through showOptions or showOptionsStatic, directly
 * or through their wrappers. These register the button items in TextItemStore, size the box from
 * its wrapped text, and hand the rectangle to setOptionsLayout, which stores it in static fields
 * and lays the buttons out as a MenuManager list named by listKey. Each frame the caller draws the
 * box with drawTipBox or drawTipBoxFlat and polls it with pollSelection, pollTimeout or
 * pollTimeoutDialog, all reading the same static box, list and open-time fields, so opening a new
 * box replaces the previous one. Click debouncing runs through timerStart: markTimer arms it,
 * checkTimer reports and clears it, and both moveSelection and pollSelection depend on that cycle.
 */
package unnamed;

public class TipDialog {

   /**
    * Text of the current box, stored by setTipText and read by drawTipBox, drawTipBoxFlat and
    * getText; both draw methods pass it to measureWrappedHeight, which calls length() on it, so it
    * must be set before they run.
    */
   public static String tipText;
   /**
    * Index into rewardTipTexts of the tip scrolling along the bottom of a box in display modes 1
    * and 2; set by resetScrollingTip and by drawScrollingTip after each full pass.
    */
   public static byte tipIndex;
   /**
    * Mode of the last showOptions call, returned by getDialogType.
    */
   public static int dialogType;
   /**
    * Position and size of the open box, written by setOptionsLayout and read by every draw and
    * layout step of the box; the values are cast to short when stored.
    */
   public static short boxX;
   public static short boxY;
   public static short boxWidth;
   public static short boxHeight;
   /**
    * When positive, pollSelection reports 200 once this many milliseconds of server clock have
    * passed since openedAt; 0 turns auto close off. showOptions and showOptionsStatic pass 30000
    * for mode 1 and 0 otherwise, and setAutoCloseMillis can change it later.
    */
   static int autoCloseMillis;
   /**
    * Server-clock time the box was laid out, reset by setOptionsLayout and resetOpenedAt; the auto
    * close countdown starts here.
    */
   static long openedAt;
   /**
    * What the box draws below its text: 0 nothing, 1 the timer bar, 2 the progress bar, and in
    * modes 1 and 2 also the scrolling tip line, as chosen in drawTipBox, drawTipBoxFlat and
    * drawTipPanel.
    */
   static int displayMode;
   /**
    * Name of the MenuManager list holding the box's buttons: "tipCmdlist" when setOptionsLayout
    * got keys, null otherwise; the draw and poll methods skip list work when it is null.
    */
   public static String listKey;
   /**
    * Pixel height of the button rows, kept free at the bottom of the box and taken off the inner
    * panel and text area in drawTipBox and drawTipBoxFlat.
    */
   public static int listHeight;
   /**
    * Percent shown by the progress bar in display mode 2, set through setProgressPercent.
    */
   public static int progressPercent;
   public static final int TEX_TIP_BG = 1656;
   private static final int RES_1653 = 1653;
   private static final int RES_1654 = 1654;
   private static final int RES_1655 = 1655;
   private static final int RES_1650 = 1650;
   private static final int RES_1651 = 1651;
   private static final int RES_1866 = 1866;
   private static final int RES_1865 = 1865;
   private static final int RES_1868 = 1868;
   private static final int RES_1867 = 1867;
   private static final int RES_1857 = 1857;
   private static final int RES_1858 = 1858;
   private static final int RES_1861 = 1861;
   private static final int RES_1862 = 1862;
   private static final int RES_1859 = 1859;
   private static final int RES_1860 = 1860;
   private static final int RES_1863 = 1863;
   private static final int RES_1864 = 1864;
   private static final int RES_1996 = 1996;
   private static final int RES_1995 = 1995;
   private static final int RES_1997 = 1997;
   private static final int RES_2044 = 2044;
   private static final int RES_2045 = 2045;
   private static final int RES_1885 = 1885;
   private static final int RES_1884 = 1884;
   private static final int RES_4191 = 4191;
   private static final int RES_4267 = 4267;
   /**
    * Style passed to the last drawScrollBar call, returned by getScrollBarStyle.
    */
   static int scrollBarStyle;
   /**
    * Top-left corner of the scroll thumb from the last drawScrollBar call, returned by getAnchorX
    * and getAnchorY.
    */
   static int anchorX;
   static int anchorY;
   // Anchor of the start-up scene drawn over the login background.
   public static int sceneLayer = 0;
   public static final int SLOT_0 = 0;
   public static final int SLOT_1 = 1;
   public static final int SLOT_2 = 2;
   public static final int SLOT_3 = 3;
   public static final int SLOT_4 = 4;
   public static final int SLOT_5 = 5;
   public static final int SLOT_6 = 6;
   public static final int SLOT_7 = 7;
   public static final int SLOT_8 = 8;
   public static final int SLOT_9 = 9;
   /**
    * Gates drawGlass; only enableGlass and disableGlass change it.
    */
   static boolean glassEnabled;
   public static final short DEFAULT_ICON_OK = 2126;
   public static final short DEFAULT_ICON_CANCEL = 2127;
   /**
    * Pieces of rich text split on "%" by setFormatParts and walked by drawRichText; clearParts
    * sets it to null, after which drawRichText fails on formatParts.length.
    */
   public static String[] formatParts;
   private static final int RES_1645 = 1645;
   private static final int RES_1646 = 1646;
   private static final int RES_1647 = 1647;
   private static final int RES_1648 = 1648;
   private static final int RES_1649 = 1649;
   private static final int RES_1652 = 1652;
   public static final int TEX_TIP_TITLE = 1749;
   private static final int RES_1788 = 1788;
   private static final int RES_1624 = 1624;
   private static final int RES_1625 = 1625;
   private static final int RES_1626 = 1626;
   private static final int RES_1623 = 1623;
   private static final int RES_1679 = 1679;
   private static final int RES_1680 = 1680;
   private static final int RES_1681 = 1681;
   private static final int RES_1682 = 1682;
   private static final int RES_1639 = 1639;
   private static final int RES_1638 = 1638;
   private static final int RES_1637 = 1637;
   private static final int RES_4268 = 4268;
   private static final int RES_4269 = 4269;
   private static final int RES_4270 = 4270;
   private static final int RES_4271 = 4271;
   private static final int RES_1968 = 1968;
   private static final int RES_1969 = 1969;
   private static final int RES_1970 = 1970;
   private static final int RES_1971 = 1971;
   private static final int RES_7196 = 7196;
   private static final int RES_7197 = 7197;
   private static final int RES_7198 = 7198;
   private static final int RES_7199 = 7199;
   private static final int RES_1973 = 1973;
   private static final int RES_1974 = 1974;
   private static final int RES_1873 = 1873;
   private static final int RES_1875 = 1875;
   private static final int RES_1869 = 1869;
   private static final int RES_1870 = 1870;
   private static final int RES_1871 = 1871;
   private static final int RES_1872 = 1872;
   private static final int RES_2067 = 2067;
   private static final int RES_2068 = 2068;
   private static final int RES_1897 = 1897;
   private static final int RES_1898 = 1898;
   private static final int RES_1789 = 1789;
   private static final int RES_1790 = 1790;
   private static final int RES_1791 = 1791;
   private static final int RES_1792 = 1792;
   private static final int RES_1964 = 1964;
   private static final int RES_2087 = 2087;
   private static final int RES_2086 = 2086;
   private static final int RES_1961 = 1961;
   private static final int RES_1962 = 1962;
   private static final int RES_3078 = 3078;
   private static final int RES_3079 = 3079;
   private static final int RES_1657 = 1657;
   private static final int RES_1785 = 1785;
   private static final int RES_1786 = 1786;
   private static final int RES_1787 = 1787;
   public static final int TEX_TIP_TITLE_ALT = 1750;
   private static final int RES_7175 = 7175;
   private static final int RES_7176 = 7176;
   private static final int RES_7177 = 7177;
   private static final int RES_7178 = 7178;
   private static final int RES_7179 = 7179;
   private static final int RES_7180 = 7180;
   private static final int RES_7181 = 7181;
   private static final int RES_7182 = 7182;
   private static final int RES_7183 = 7183;
   private static final int RES_7184 = 7184;
   private static final int RES_7185 = 7185;
   private static final int RES_7186 = 7186;
   private static final int RES_7187 = 7187;
   private static final int RES_7188 = 7188;
   private static final int RES_7189 = 7189;
   private static final int RES_1843 = 1843;
   private static final int RES_3027 = 3027;
   private static final int RES_3028 = 3028;
   private static final int RES_3029 = 3029;
   /**
    * Server-clock time of the last accepted click; 0 means no click is pending. markTimer sets it,
    * and checkTimer and resetTimer clear it. CLICK_DELAY holds the same 100 that checkTimer
    * compares against as a literal.
    */
   private static long timerStart;
   private static final int CLICK_DELAY = 100;
   /**
    * Call counter driving the caret blink in drawInputField.
    */
   private static int blinkCounter;
   private static final int TICK_INTERVAL = 60;
   /**
    * ScreenInfo.currentTimeMillis time of the last timer-bar step in drawTimerPanel.
    */
   private static long lastTickTime;
   /**
    * Offset of the timer bar's slider from the bar's left edge; there is one shared value, so
    * every timer bar drawn in a frame moves together.
    */
   private static int barScroll;
   private static final int RES_1975 = 1975;
   private static final int RES_1972 = 1972;
   private static final int RES_5777 = 5777;
   private static final int RES_6189 = 6189;
   private static final int RES_7172 = 7172;
   private static final int RES_7173 = 7173;
   private static final int RES_2018 = 2018;
   private static final int RES_2019 = 2019;
   private static final int RES_2020 = 2020;
   private static final int RES_2017 = 2017;
   private static final int RES_7190 = 7190;
   private static final int RES_7191 = 7191;
   private static final int RES_7192 = 7192;
   private static final int RES_7193 = 7193;
   private static final int RES_2082 = 2082;
   private static final int RES_2083 = 2083;
   private static final int RES_2084 = 2084;
   private static final int RES_2081 = 2081;
   private static final int RES_2095 = 2095;
   private static final int RES_2096 = 2096;
   private static final int RES_2097 = 2097;
   private static final int RES_2098 = 2098;
   private static final int RES_2086_ALT = 2086;
   private static final int RES_581 = 581;
   private static final int RES_580 = 580;
   private static final int RES_7174 = 7174;
   public static final int RES_1854 = 1854;
   public static final int RES_1853 = 1853;
   public static final int RES_1855 = 1855;
   public static final int RES_1856 = 1856;
   public static final int RES_1890 = 1890;
   public static final int RES_1886 = 1886;
   public static final int RES_1888 = 1888;
   public static final int RES_1887 = 1887;
   public static final int RES_1889 = 1889;
   /**
    * One row per button style: [0] and [1] are the end and middle pieces of the normal state, [2]
    * and [3] those of the selected state. drawButtonFrame draws the end piece again at the right
    * with transform 2, and getFrameHeight takes the style's height from [0]. setTheme replaces row
    * 33.
    */
   private static final short[][] frameTextures = new short[][]{{1646, 1648, 1646, 1648}, {1646, 1648, 1646, 1648}, {1652, 1654, 1652, 1654}, {1650, 1651, 1650, 1651}, {1866, 1865, 1868, 1867}, {1857, 1858, 1857, 1858}, {1861, 1862, 1863, 1864}, {1859, 1860, 1857, 1858}, {1863, 1864, 1861, 1862}, {1996, 1995, 1996, 1995}, {1997, 1997, 1997, 1997}, {2044, 2045, 2044, 2045}, {1885, 1884, 4191, 4267}, {1873, 1875, 1873, 1875}, {1869, 1870, 1871, 1872}, {2067, 2068, 2067, 2068}, {1897, 1898, 1897, 1898}, {1789, 1790, 1789, 1790}, {1791, 1792, 1791, 1792}, {1964, 1964, 1964, 1964}, {2087, 2087, 2087, 2087}, {2086, 2086, 2086, 2086}, {1863, 1864, 1861, 1862}, {1961, 1962, 1961, 1962}, {3078, 3079, 3078, 3079}, {3631, 3630, 3654, 3632}, {3629, 3624, 3627, 3625}, {3623, 3622, 3623, 3622}, {1863, 1864, 1861, 1862}, {1869, 1870, 1871, 1872}, {4430, 4431, 4432, 4433}, {4434, 4435, 4434, 4435}, {4436, 4437, 4436, 4437}, {4438, 4439, 4438, 4439}, {5822, 5823, 5824, 5825}, {5720, 5721, 5720, 5721}, {5826, 5827, 5828, 5829}, {5736, 5737, 5736, 5737}, {7804, 7805, 7804, 7805}, {7807, 7808, 7807, 7808}, {7809, 7810, 7809, 7810}, {7811, 7812, 7811, 7812}};
   /**
    * One row per drawPanel9 style: [0] corner, [1] top and bottom edge, [2] left and right edge,
    * [3] fill; the other three corners reuse [0] with transforms 1, 2 and 3. setTheme replaces
    * rows 4 and 5, which drawTipBox uses for its outer and inner panels.
    */
   private static final short[][] panelFrameTextures = new short[][]{{1785, 1786, 1787, 1788}, {1624, 1625, 1626, 1623}, {1679, 1680, 1681, 1682}, {1639, 1638, 1637, 1637}, {1968, 1969, 1970, 1971}, {5777, 6189, 7172, 7173}, {2018, 2019, 2020, 2017}, {2082, 2083, 2084, 2081}, {2095, 2096, 2097, 2098}, {1789, 1790, 1791, 1792}, {2086, 2086, 2086, 2086}, {581, 580, 580, 580}, {3643, 3644, 3646, 3647}, {4440, 4441, 4442, 4443}, {4444, 4445, 4446, 4447}, {4448, 4449, 4450, 4451}, {4452, 4453, 4454, 4455}, {4456, 4457, 4458, 4459}, {1639, 1638, 1637, 1637}, {5729, 5730, 5731, 5732}, {6294, 6295, 6296, 6297}, {6805, 6807, 6806, 6806}, {7813, 7814, 7815, 7816}};
   /**
    * Static fields start in textual order, so screenHeight is read once at class load.
    * layoutCenterY and bottomSpace below call getFrameHeight, which reads frameTextures, so that
    * table has to stay declared above them. refreshLayout later recomputes the layout fields, but
    * not screenHeight.
    */
   public static int screenHeight = ScreenInfo.getHeight();
   /**
    * Example: a 240 px wide screen gives (240 + 176) * 170 / 320 = 221.
    */
   public static int layoutWidth = (ScreenInfo.getWidth() + 176) * 170 / 320;
   /**
    * A screen under 320 px tall keeps only a 5 px margin; otherwise, for example, a 400 px screen
    * gives (400 + 208) * 195 / 340 = 348.
    */
   public static int layoutHeight = screenHeight < 320?screenHeight - 5:(ScreenInfo.getHeight() + 208) * 195 / 340;
   /**
    * Centres the layout box; with a 400 px tall screen and the height above, layoutY = (400 - 348)
    * / 2 = 26.
    */
   public static int layoutX = (ScreenInfo.getWidth() - layoutWidth) / 2;
   public static int layoutY = (ScreenInfo.getHeight() - layoutHeight) / 2;
   /**
    * Top of the content area, pushed down from layoutY by the height of button style 9;
    * layoutBottom is then layoutHeight minus that height.
    */
   public static int layoutCenterY = (ScreenInfo.getHeight() - layoutHeight) / 2 + getFrameHeight(9);
   public static int layoutBottom = layoutY + layoutHeight - layoutCenterY;
   /**
    * The popup frame of UiState.showConfirm: 5 px padding each side, and the button row's height
    * kept free below the text.
    */
   public static int paddingX = 5;
   public static int bottomSpace = getFrameHeight(8);
   /**
    * isTipShowing reports tipShowing unless UiState.paused is set. dialogActive makes drawTipBox
    * dim the screen, and drawTipBox clears it on the first frame it dims.
    */
   public static boolean tipShowing = false;
   public static boolean dialogActive = false;
   /**
    * Normal and selected icon ids for the confirm, return and cancel buttons; the show methods
    * pass entry [0].
    */
   static short[] confirmIcons = new short[]{2570, 2570};
   static short[] returnIcons = new short[]{2547, 2547};
   static short[] cancelIcons = new short[]{2569, 2569};
   /**
    * These keys serve both as TextItemStore item keys and as lines of the button list, so one key
    * names the same button in both stores.
    */
   public static String confirmLabelKey = "tip_sure";
   public static String returnLabelKey = "tipreturn";
   public static String cancelLabelKey = "tipcancle";
   public static String rechargeLabelKey = "tiprecharge";
   /**
    * Resolved once at class load through TextRes; drawScrollingTip and resetScrollingTip choose
    * among these entries for the scrolling tip.
    */
   public static final String[] rewardTipTexts = new String[]{TextRes.get(1860, "di_UtilAPI_提示奖励", (String[][])null), TextRes.get(1861, "di_UtilAPI_提示产量", (String[][])null), TextRes.get(1862, "di_UtilAPI_提示黄巾贼", (String[][])null), TextRes.get(1863, "di_UtilAPI_提示劝降", (String[][])null), TextRes.get(1864, "di_UtilAPI_提示兵种相克", (String[][])null), TextRes.get(1865, "di_UtilAPI_提示需求答案", (String[][])null), TextRes.get(1866, "di_UtilAPI_提示伤兵营", (String[][])null), TextRes.get(1867, "di_UtilAPI_提示突围", (String[][])null), TextRes.get(1868, "di_UtilAPI_提示体力", (String[][])null), TextRes.get(1869, "di_UtilAPI_提示开辟封地", (String[][])null), TextRes.get(1870, "di_UtilAPI_提示忠诚度", (String[][])null), TextRes.get(1871, "di_UtilAPI_提示招募", (String[][])null), TextRes.get(1872, "di_UtilAPI_提示切换逐低", (String[][])null), TextRes.get(1873, "di_UtilAPI_提示白银", (String[][])null), TextRes.get(1874, "di_UtilAPI_提示共享损失", (String[][])null), TextRes.get(1875, "di_UtilAPI_提示泄露损失", (String[][])null), TextRes.get(1876, "di_UtilAPI_提示欺诈", (String[][])null), TextRes.get(1877, "di_UtilAPI_提示保管", (String[][])null)};
   /**
    * flashOffset is how far the scrolling tip has moved left. flashTime is the server-clock time
    * of the last step; it is pushed 1500 ms ahead to hold the tip still before a pass.
    */
   public static int flashOffset = 0;
   public static long flashTime = 0L;
   public static String bannerText = "";
   /**
    * Banner state set by showBanner and read by drawBanner: bannerStart is the server-clock start,
    * -1 before the first banner, and duration, colour and position keep the values from the last
    * showBanner call.
    */
   static long bannerStart = -1L;
   static boolean bannerVisible = false;
   static String bannerMessage = "";
   static long bannerDuration = 3000L;
   static int bannerColor = 16777215;
   static int bannerPosition = 2;
   /**
    * When false, the next timeout seen by pollTimeout or pollTimeoutDialog closes its notice at
    * once and sets this back to true, so turning it off covers one timeout only.
    */
   static boolean timeoutEnabled = true;
   /**
    * One row per bar style: [0] end cap and [1] tile of the frame drawn by drawFrameRow, and [2]
    * end and [3] middle piece of the progress fill; drawTimerPanel reads the style 0 ids directly.
    */
   private static final short[][] rowTextures = new short[][]{{1854, 1853, 1855, 1856}, {1998, 1999, 2000, 2001}, {1895, 1894, 1891, 1892}, {482, 483, 484, 485}};
   /**
    * Scroll bar styles: [0] track end, [1] track tile, [2] thumb and, when present, [3] an outer
    * cap; style 0 has three entries, so drawScrollBar draws no caps for it.
    */
   public static short[][] panelTextures = new short[][]{{1886, 1888, 1890}, {4462, 4462, 4460}, {5716, 5716, 5717, 5718}, {7802, 7803, 7801, 7789}};
   /**
    * Digit strip image per number style; each strip holds its frames side by side, and
    * measureDigit divides the strip width by the frame count.
    */
   static final short[] iconIds = new short[]{1670, 1671, 1672, 1673, 1674, 1675, 1676, 579, 1677, 1678, 6802};
   /**
    * Strip style for drawStrip: [0] cap, [1] tile, [2] centre mark.
    */
   public static short[][] gridTextures = new short[][]{{5734, 5735, 5733, 5733}};


   /**
    * Thumb position from the last drawScrollBar call; it keeps the old value until the bar is
    * drawn again.
    */
   public static int getAnchorX() {
      return anchorX;
   }

   public static int getAnchorY() {
      return anchorY;
   }

   /**
    * Width of the value's decimal text in digit cells: 305 gives three cells, and -5 gives two
    * because the minus sign takes a cell.
    */
   public static int measureNumber(int style, int value) {
      return measureDigit(style) * ("" + value).length();
   }

   /**
    * Draws one frame of the style's digit strip, taken from digitWidth * frame pixels into the
    * strip, and returns the cell width so callers can advance. In style 7 the value 16 maps to
    * frame 10, the last of its 11 frames; drawDurationDigits uses 16 as the separator.
    */
   public static int drawDigit(int digit, int style, int x, int y) {
      int digitWidth = measureDigit(style);
      int frame = style == 7 && digit == 16?10:digit;
      ResHub.drawRegion(iconIds[style], x, y, digitWidth * frame, 0, digitWidth, getDigitHeight(style), 0, false);
      return digitWidth;
   }

   // Parts starting with "p" are images, "c" carries a six digit colour, "n" starts a new paragraph.
   public static int drawRichText(int x, int y, int clipX, int clipY, int clipW, int clipH) {
      // Text flows from (x, y) inside the clip area. cursorX and cursorY track where the next part
      // starts, and the method returns the height used.
      int cursorX = x;
      int cursorY = y;

      for(int part = 0; part < formatParts.length; ++part) {
         // The colour resets for every part, so a "c" colour lasts only for its own part.
         GraphicsFacade.setColor(8321219);
         if(formatParts[part].startsWith("p")) {
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(clipX, clipY, clipW, clipH);
            // An image never shares a line: if the cursor is mid-line it first drops a line, and
            // after the image the cursor returns to the left edge.
            if(cursorX != clipX) {
               cursorY += GraphicsFacade.getFontHeight() + 3;
               cursorX = clipX;
            }

            String imageText = formatParts[part].substring(1);
            // A numeric id without a loaded resource, or a non-numeric id, draws a TextRes string
            // in place of the image and advances one line.
            if(ScreenInfo.isNumeric(imageText)) {
               int imageId = ScreenInfo.parseInt(imageText);
               if(ResHub.hasRes(imageId)) {
                  ResHub.drawRes(imageId, cursorX, cursorY, 0);
                  cursorY += ResHub.getImageHeight(imageId, 0) + 3;
               } else {
                  GraphicsFacade.drawString(TextRes.get(1879, "di_UtilAPi_附加", (String[][])null), cursorX, cursorY, 0);
                  cursorY += GraphicsFacade.getFontHeight() + 3;
               }
            } else {
               GraphicsFacade.drawString(TextRes.get(1880, "di_UtilAPi_附加1", (String[][])null), cursorX, cursorY, 0);
               cursorY += GraphicsFacade.getFontHeight() + 3;
            }

            // Restores the clip saved before the image, so the temporary clip to the area does not
            // leak into later drawing.
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            cursorX = clipX;
         } else {
            String text = formatParts[part];
            if(formatParts[part].startsWith("c")) {
               // Characters 1 to 6 are the colour and the rest is the text, so a "c" part shorter
               // than seven characters throws StringIndexOutOfBoundsException.
               String color = formatParts[part].substring(1, 7);
               text = formatParts[part].substring(7);
               GraphicsFacade.setColor(ScreenInfo.parseColor(color));
            } else if(formatParts[part].startsWith("n")) {
               // A paragraph at the left edge only indents by 20 px. Mid-line, it first moves down
               // one line. Both cases add 3 px of spacing.
               if(cursorX == clipX) {
                  cursorX += 20;
               } else {
                  cursorY += GraphicsFacade.getFontHeight();
                  cursorX = clipX + 20;
               }

               cursorY += 3;
               text = formatParts[part].substring(1);
            }

            int[] end = GraphicsFacade.drawWrappedText(text, cursorX, cursorY, clipX, clipY, clipW, clipH, 0);
            // If the room left on the last line cannot fit the width of the TextRes 2043 string,
            // the next part starts on a new line. Otherwise it continues on the same line, one
            // font height above end[1]. The test measures from x, not from clipX.
            if(end[0] + GraphicsFacade.stringWidth(TextRes.get(2043, "di_标题无", (String[][])null)) > x + clipW) {
               cursorY = end[1];
               cursorX = clipX;
            } else {
               cursorX = end[0];
               cursorY = end[1] - GraphicsFacade.getFontHeight();
            }
         }
      }

      // Height from y down to the bottom of the last line.
      return cursorY + GraphicsFacade.getFontHeight() - y;
   }

   /**
    * Draws the button frame and centres the icon on it by the icon's size; integer division puts
    * an odd leftover pixel on the right or below. Returns the frame height.
    */
   public static int drawCenteredIcon(int x, int y, int style, int width, int icon, boolean selected) {
      int frameHeight = drawButtonFrame(x, y, style, width, selected);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      ResHub.drawRes(icon, (width - iconWidth) / 2 + x, (frameHeight - iconHeight) / 2 + y, 0);
      return frameHeight;
   }

   /**
    * Draws the button frame and, when label is not null, centres the label on it in colour
    * 16711680 if selected, 16776960 otherwise. Returns the frame height.
    */
   public static int drawLabeledBox(int x, int y, int style, int width, String label, boolean selected) {
      int frameHeight = drawButtonFrame(x, y, style, width, selected);
      if(label != null) {
         GraphicsFacade.setColor(selected?16711680:16776960);
         GraphicsFacade.drawString(label, (width - GraphicsFacade.stringWidth(label)) / 2 + x, (frameHeight - GraphicsFacade.getFontHeight()) / 2 + y, 0);
      }

      return frameHeight;
   }

   /**
    * Draws a one-row button: the end piece at the left, the same piece with transform 2 at the
    * right, and middle tiles between, using the selected pieces when selected. Returns the end
    * piece's height. Example: width 100, 12 px end pieces and a 20 px middle piece leave 76 px,
    * filled by four tiles at x+12, 32, 52 and 72; the last is clipped to 100 - 12 - 72 = 16 px so
    * it stops at the right end piece.
    */
   public static int drawButtonFrame(int x, int y, int style, int width, boolean selected) {
      short edge = frameTextures[style][(selected?2:0) + 0];
      short middle = frameTextures[style][(selected?2:0) + 1];
      int edgeWidth = ResHub.getImageWidth(edge, 0);
      int edgeHeight = ResHub.getImageHeight(edge, 0);
      int middleWidth = ResHub.getImageWidth(middle, 0);
      // A row with a fifth entry also draws that piece centred on each outer edge, half outside
      // the box, at the end piece's vertical centre.
      if(frameTextures[style].length > 4) {
         int capWidth = ResHub.getImageWidth(frameTextures[style][4], 0);
         int capHeight = ResHub.getImageHeight(frameTextures[style][4], 0);
         ResHub.drawRes(frameTextures[style][4], x - capWidth / 2, (edgeHeight - capHeight) / 2 + y, 0);
         ResHub.drawRes(frameTextures[style][4], x + width - capWidth / 2, (edgeHeight - capHeight) / 2 + y, 2);
      }

      ResHub.drawRes(edge, x, y, 0);
      // A box no wider than its end piece draws only the left one.
      if(width > edgeWidth) {
         ResHub.drawRes(edge, width - edgeWidth + x, y, 2);
      }

      int inner = width - edgeWidth * 2;
      int tiles;
      if(inner > 0) {
         // Ceiling division, so a partial tile is still drawn.
         tiles = inner / middleWidth + (inner % middleWidth == 0?0:1);
      } else {
         tiles = 0;
      }

      int[] clip = null;

      for(int tile = 0; tile < tiles; ++tile) {
         int tileX = x + edgeWidth + tile * middleWidth;
         // Only the last tile is clipped; the clip is saved here and restored after the loop.
         if(tile == tiles - 1) {
            clip = GraphicsFacade.getClipBounds();
            setClipWithin(clip[0], clip[1], clip[2], clip[3], tileX, y, x + width - edgeWidth - tileX, edgeHeight);
         }

         ResHub.drawRes(middle, tileX, y, 0);
      }

      if(clip != null) {
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

      return edgeHeight;
   }

   /**
    * Draws image 1656 and, when withMark is set, image 1657 aligned to its bottom edge. Returns
    * the width of 1657 whether or not it was drawn.
    */
   public static int drawTitleBar(int x, int y, boolean withMark) {
      ResHub.drawRes(1656, x, y, 0);
      if(withMark) {
         ResHub.drawRes(1657, x, ResHub.getImageHeight(1656, 0) - ResHub.getImageHeight(1657, 0) + y, 0);
      }

      return ResHub.getImageWidth(1657, 0);
   }

   /**
    * Draws value with the style's digit strip, left-padded with zero digits up to digits cells; -1
    * means the value's own length. With draw false nothing is drawn and only the width comes back.
    * Example: value 7 with digits 3 draws 0, 0, 7 and returns three cells; value 1234 with digits
    * 2 draws all four digits but returns two cells.
    */
   public static int drawNumberField(int style, long value, int digits, int x, int y, boolean draw) {
      int index = 0;
      String text = "" + value;
      int length = text.length();
      if(digits == -1) {
         digits = length;
      }

      int digitWidth = measureDigit(style);

      // The for update moves x one cell after each padding zero.
      for(int padding = digits - length; padding > 0; x += digitWidth) {
         --padding;
         if(draw) {
            drawDigit(0, style, x, y);
         }
      }

      while(index < length) {
         // Each character is parsed as a single digit and drawn as that frame.
         int digit = ScreenInfo.parseInt(text.substring(index, index + 1));
         if(draw) {
            drawDigit(digit, style, x, y);
         }

         x += digitWidth;
         ++index;
      }

      return digits * digitWidth;
   }

   // Returns the new index, index + 100 once the click delay ran out, or -(index + 100) for a touched item.
   public static int moveSelection(int selected, short[][][] positions, short[][][] sizes, int orientation, int navMode, int flags) {
      // While a click's delay is still running (state 1), the selection comes back unchanged. When
      // the delay has passed (state 2), 100 is added once. Input is read only in state 0.
      int timerState = checkTimer();
      boolean pending;
      if(timerState == 0) {
         // Finds the row and column of the flat index selected in the jagged grid, counting row by
         // row; positions gives the shape. Example: with rows of 3 and 2 cells, selected 4 is row
         // 1, column 1.
         int row = -1;
         int column = -1;
         int counter = 0;

         for(int r = 0; r < positions.length; ++r) {
            for(int c = 0; c < positions[r].length; ++c) {
               if(counter == selected) {
                  column = c;
                  row = r;
                  break;
               }

               ++counter;
            }

            if(row >= 0) {
               break;
            }
         }

         boolean confirmed = false;
         // Bit 1 of flags enables keys and bit 2 enables touch. The confirm key 65536 keeps the
         // selection and arms the click timer, so the caller sees selected + 100 once the delay
         // has passed.
         if((flags & 1) == 1 && ViewBridge.isKeyPressed(65536)) {
            confirmed = true;
         } else if(navMode == 0) {
            if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?1:4)) {
               if(row > 0) {
                  --row;
                  if(column >= positions[row].length) {
                     column = positions[row].length - 1;
                  }
               }
            } else if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?2:8)) {
               if(row < positions.length - 1) {
                  ++row;
                  if(column >= positions[row].length) {
                     column = positions[row].length - 1;
                  }
               }
            } else if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?4:1)) {
               --column;
               if(column < 0) {
                  column = positions[row].length - 1;
               }
            } else if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?8:2)) {
               ++column;
               if(column >= positions[row].length) {
                  column = 0;
               }
            } else if((flags & 2) == 2) {
               int index = 0;

               for(int r = 0; r < positions.length; ++r) {
                  for(int c = 0; c < positions[r].length; ++c) {
                     if(ViewBridge.pressKey(1, positions[r][c][0], positions[r][c][1], sizes[r][c][0], sizes[r][c][1])) {
                        markTimer();
                        ViewBridge.resetInput();
                        return -(index + 100);
                     }

                     ++index;
                  }
               }
            }
         } else if(navMode == 1) {
            if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?1:4)) {
               if(column != 0) {
                  --column;
               } else if(row > 0) {
                  column = positions[row - 1].length - 1;
                  --row;
               }
            } else if((flags & 1) == 1 && ViewBridge.isKeyPressed(orientation == 0?2:8)) {
               if(column < positions[row].length - 1) {
                  ++column;
               } else if(row < positions.length - 1) {
                  column = 0;
                  ++row;
               }
            } else if((flags & 2) == 2) {
               int index = 0;

               for(int r = 0; r < positions.length; ++r) {
                  for(int c = 0; c < positions[r].length; ++c) {
                     if(ViewBridge.pressKey(1, positions[r][c][0], positions[r][c][1], sizes[r][c][0], sizes[r][c][1])) {
                        markTimer();
                        ViewBridge.resetInput();
                        return -(index + 100);
                     }

                     ++index;
                  }
               }
            }
         }

         // Turns the new row and column back into a flat index.
         if(!confirmed) {
            int index = 0;

            for(int r = 0; r < positions.length; ++r) {
               boolean found = false;

               for(int c = 0; c < positions[r].length; ++c) {
                  if(row == r && column == c) {
                     found = true;
                     selected = index;
                     break;
                  }

                  ++index;
               }

               if(found) {
                  break;
               }
            }
         } else {
            markTimer();
         }

         pending = false;
      } else {
         // No input was read on this call; pending is true only in state 2.
         pending = timerState == 2;
      }

      return (pending?100:0) + selected;
   }

   /**
    * Returns 0 once interval has passed since since, and -1 before that. A since of 0 means now,
    * so the result is 0 only when interval is at most 0.
    */
   public static int checkElapsed(long interval, long since) {
      long start = since == 0L?GameFlow.serverClock():since;
      return GameFlow.serverClock() - start >= interval?0:-1;
   }

   /**
    * Draws the wrapped text four times in outlineColor, shifted one pixel left, right, up and
    * down, then once in color on top. Returns the end y of the copy shifted down.
    */
   public static int drawOutlinedAreaText(String text, int x, int y, int areaX, int areaY, int areaWidth, int areaHeight, int color, int outlineColor) {
      GraphicsFacade.setColor(outlineColor);
      GraphicsFacade.drawWrappedTextEndY(text, x - 1, y, areaX - 1, areaY, areaWidth, areaHeight);
      GraphicsFacade.drawWrappedTextEndY(text, x + 1, y, areaX + 1, areaY, areaWidth, areaHeight);
      GraphicsFacade.drawWrappedTextEndY(text, x, y - 1, areaX, areaY - 1, areaWidth, areaHeight);
      int result = GraphicsFacade.drawWrappedTextEndY(text, x, y + 1, areaX, areaY + 1, areaWidth, areaHeight);
      GraphicsFacade.setColor(color);
      GraphicsFacade.drawWrappedTextEndY(text, x, y, areaX, areaY, areaWidth, areaHeight);
      return result;
   }

   /**
    * Returns the first index of the largest value, so ties keep the earlier one; an empty array
    * throws ArrayIndexOutOfBoundsException on values[0].
    */
   public static int indexOfMax(int[] values) {
      int max = values[0];
      int maxIndex = 0;

      for(int index = 0; index < values.length; ++index) {
         if(max < values[index]) {
            max = values[index];
            maxIndex = index;
         }
      }

      return maxIndex;
   }

   /**
    * Formats seconds as hours, minutes and seconds with two-digit minimums: 3725 gives "01:02:05",
    * 360000 gives "100:00:00", and negative input gives "00:00:00".
    */
   public static String formatDuration(long seconds) {
      String result;
      if(seconds < 0L) {
         result = "00:00:00";
      } else {
         int hours = (int)(seconds / 3600L);
         int minutes = (int)(seconds % 3600L) / 60;
         int secs = (int)(seconds % 3600L) % 60;
         String hourText = "" + hours;
         if(hours <= 9) {
            hourText = "0" + hours;
         }

         String minuteText = "" + minutes;
         if(minutes <= 9) {
            minuteText = "0" + minutes;
         }

         String secondText = "" + secs;
         if(secs <= 9) {
            secondText = "0" + secs;
         }

         result = hourText + ":" + minuteText + ":" + secondText;
      }

      return result;
   }

   /**
    * Arms the click timer that checkTimer, moveSelection and pollSelection read.
    */
   public static void markTimer() {
      timerStart = GameFlow.serverClock();
   }

   /**
    * Opens a box through showOptionsStatic. Kind 0 shows one confirm button. Kind 1 shows a
    * buttonless mode 1 box with its timer bar and 30 s auto close. Kind 2 takes its buttons from
    * buttons: 2 cancel only, 0 confirm and return, 1 confirm only, any other value none. Kinds 0
    * and 1 set tipShowing and dialogActive. Kind 2 clears dialogActive, so the screen is not
    * dimmed, and leaves tipShowing alone. Other kinds do nothing.
    */
   public static void showDialog(byte kind, String text, byte buttons) {
      String[] labels = null;
      if(kind == 0) {
         tipShowing = true;
         dialogActive = true;
         showOptionsStatic(text, new String[]{confirmLabelKey}, new short[]{confirmIcons[0]}, new String[]{"确定"}, 0);
      }

      if(kind == 1) {
         showOptionsStatic(text, (String[])null, (short[])null, (String[])null, 1);
         tipShowing = true;
         dialogActive = true;
      }

      if(kind == 2) {
         dialogActive = false;
         String[] keys;
         short[] icons;
         if(buttons == 2) {
            // The cancel item is registered here as type 8, with a width scaled to the screen,
            // before showOptionsStatic registers the same key again.
            TextItemStore.addIconItem(cancelLabelKey, 8, cancelIcons[0], cancelIcons[0], "取消", ScreenInfo.getWidth() * 5 / 240 + 50);
            keys = new String[]{cancelLabelKey};
            icons = new short[]{cancelIcons[0]};
            labels = new String[]{"取消"};
         } else if(buttons == 0) {
            keys = new String[]{confirmLabelKey, returnLabelKey};
            icons = new short[]{confirmIcons[0], returnIcons[0]};
            labels = new String[]{"确定", "返回"};
         } else if(buttons == 1) {
            keys = new String[]{confirmLabelKey};
            icons = new short[]{confirmIcons[0]};
            labels = new String[]{"确定"};
         } else {
            icons = null;
            keys = null;
         }

         showOptionsStatic(text, keys, icons, labels, 0);
      }

   }

   /**
    * Switches the textures of button style 33 and panel styles 4 and 5 between two sets. Both
    * themes give panel style 5 the same row, which differs from its starting row. Other theme
    * values change nothing.
    */
   public static void setTheme(int theme) {
      if(theme == 0) {
         frameTextures[33] = new short[]{4438, 4439, 4438, 4439};
         panelFrameTextures[4] = new short[]{1968, 1969, 1970, 1971};
         panelFrameTextures[5] = new short[]{1973, 1974, 1975, 1972};
      } else if(theme == 1) {
         frameTextures[33] = new short[]{7194, 7195, 7194, 7195};
         panelFrameTextures[4] = new short[]{7196, 7197, 7198, 7199};
         panelFrameTextures[5] = new short[]{1973, 1974, 1975, 1972};
      }

   }

   // Scrolls a random tip from right to left, picking a new one after each full pass.
   public static void drawScrollingTip(int x, int y, int width) {
      String prefix = TextRes.get(1878, "di_UtilAPi_附加2", (String[][])null);
      int totalWidth = GraphicsFacade.stringWidth(prefix + rewardTipTexts[tipIndex]);
      // Every 30 ms of server clock the tip moves 2 px left; while flashTime lies in the future
      // the difference is negative, so the tip waits.
      if(GameFlow.serverClock() - flashTime >= 30L) {
         flashTime = GameFlow.serverClock();
         flashOffset += 2;
         // After a full pass the offset resets, a new tip is chosen and the next step is held for
         // 1.5 s. A 300 px line, for example, takes 150 steps, at least 4.5 s.
         if(flashOffset >= totalWidth) {
            flashOffset = 0;
            tipIndex = (byte)RandomUtil.abs(rewardTipTexts.length);
            flashTime += 1500L;
         }
      }

      int[] clip = GraphicsFacade.getClipBounds();
      // Clips drawing to a strip one font height plus 4 px tall so the text slides out of view at
      // the left; the caller's clip is restored afterwards.
      GraphicsFacade.setClip(x, y, width, GraphicsFacade.getFontHeight() + 4);
      drawTextLine(prefix, x - flashOffset, y, 0, 16383799);
      String tip = rewardTipTexts[tipIndex];
      int textX = x - flashOffset;
      drawTextLine(tip, GraphicsFacade.stringWidth(prefix) + textX, y, 0, 3328089);
      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   /**
    * Draws a tiled panel of corners, edge tiles and fill. The last partial tile of each row and
    * column is clipped, so the panel fits width and height exactly. Styles 3 and 21 leave the
    * interior empty, and a style past the table draws nothing.
    */
   public static void drawPanel9(int style, int x, int y, int width, int height) {
      if(style < panelFrameTextures.length) {
         short[] textures = panelFrameTextures[style];
         int cornerWidth = ResHub.getImageWidth(textures[0], 0);
         int cornerHeight = ResHub.getImageHeight(textures[0], 0);
         int edgeWidth = ResHub.getImageWidth(textures[1], 0);
         int edgeHeight = ResHub.getImageHeight(textures[2], 0);
         // Example: height 50 with 10 px corners and 12 px edges leaves 30 px, so rows = 2 + 1 = 3
         // edge tiles: full ones at y+10 and y+22 and a 6 px partial one at y+34. cols is found
         // the same way.
         int rows = (height - cornerHeight * 2) / edgeHeight + ((height - cornerHeight * 2) % edgeHeight == 0?0:1);
         int cols = (width - cornerWidth * 2) / edgeWidth + ((width - cornerWidth * 2) % edgeWidth == 0?0:1);
         // With no room between the corners there are no edge tiles, and the later passes clip the
         // far corner so that it does not cover the near one.
         if(height <= cornerHeight * 2) {
            rows = 0;
         }

         if(width <= cornerWidth * 2) {
            cols = 0;
         }

         if(rows < 0) {
            rows = 0;
         }

         if(cols < 0) {
            cols = 0;
         }

         int[] clip = GraphicsFacade.getClipBounds();
         int tileY = y;

         // The main pass draws the top row, the left column, the full edge tiles and the fill. The
         // last index in each direction is skipped here unless there are no edge tiles, because
         // the clipped passes below draw it.
         for(int row = 0; row < rows + 1; ++row) {
            tileY += row == 0?0:(row == 1?cornerHeight:edgeHeight);
            int tileX = x;

            for(int col = 0; col < cols + 1; ++col) {
               tileX += col == 0?0:(col == 1?cornerWidth:edgeWidth);
               // For styles 3 and 21 this also drops every interior cell, leaving only the border.
               if((row != rows || rows == 0) && (col != cols || cols == 0) && (style != 3 && style != 21 || row <= 0 || row >= rows + 1 || col <= 0 || col >= cols + 1)) {
                  short texture;
                  int transform;
                  if(row == 0) {
                     if(col == 0) {
                        texture = textures[0];
                        transform = 0;
                     } else if(col == cols + 1) {
                        texture = textures[0];
                        transform = 2;
                     } else {
                        texture = textures[1];
                        transform = 0;
                     }
                  } else if(row == rows + 1) {
                     if(col == 0) {
                        texture = textures[0];
                        transform = 1;
                     } else if(col == cols + 1) {
                        texture = textures[0];
                        transform = 3;
                     } else {
                        texture = textures[1];
                        transform = 1;
                     }
                  } else if(col == 0) {
                     texture = textures[2];
                     transform = 0;
                  } else if(col == cols + 1) {
                     texture = textures[2];
                     transform = 2;
                  } else {
                     texture = textures[3];
                     transform = 0;
                  }

                  ResHub.drawRes(texture, tileX, tileY, transform);
               }
            }
         }

         // Bottom edge, right edge and the last partial row and column are drawn clipped.
         int bottomY = y + height - cornerHeight;
         int bottomClipY;
         int bottomClipHeight;
         // With edge tiles the bottom row is clipped to the bottom corner's height; without them
         // it is clipped to everything below the top corner.
         if(rows > 0) {
            bottomClipY = bottomY;
            bottomClipHeight = cornerHeight;
         } else {
            bottomClipHeight = height - cornerHeight;
            bottomClipY = y + cornerHeight;
         }

         if(clipRectOverlap(x, bottomClipY, width, bottomClipHeight, clip)) {
            int tileX = x;

            for(int col = 0; col < cols + 1; ++col) {
               if(col != cols || cols == 0) {
                  tileX += col == 0?0:(col == 1?cornerWidth:edgeWidth);
                  ResHub.drawRes(col == 0?textures[0]:textures[1], tileX, bottomY, 1);
               }
            }
         }

         int rightX = x + width - cornerWidth;
         int rightClipX;
         int rightClipWidth;
         if(cols > 0) {
            rightClipX = rightX;
            rightClipWidth = cornerWidth;
         } else {
            rightClipWidth = width - cornerWidth;
            rightClipX = x + cornerWidth;
         }

         // The right column follows the same rule across, drawing the corner and the vertical
         // edges with transform 2.
         if(clipRectOverlap(rightClipX, y, rightClipWidth, height, clip)) {
            int edgeY = y;

            for(int row = 0; row < rows + 1; ++row) {
               edgeY += row == 0?0:(row == 1?cornerHeight:edgeHeight);
               if(row != rows || rows == 0) {
                  ResHub.drawRes(row == 0?textures[0]:textures[2], rightX, edgeY, 2);
               }
            }
         }

         // The bottom-right corner is drawn with transform 3 inside the clip where the bottom and
         // right bands cross.
         clipRectOverlap(rightClipX, bottomClipY, rightClipWidth, bottomClipHeight, clip);
         ResHub.drawRes(textures[0], x + width - cornerWidth, y + height - cornerHeight, 3);
         if(rows > 0) {
            // The partial last row of edge tiles, clipped to its leftover height; in the example
            // above lastRowY is y+34 and the clip is 50 - (20 + 24) = 6 px.
            int lastRowY = y + cornerHeight + (rows - 1) * edgeHeight;
            if(clipRectOverlap(x, lastRowY, width, height - (cornerHeight * 2 + (rows - 1) * edgeHeight), clip)) {
               int tileX = x;

               for(int col = 0; col < cols + 2; ++col) {
                  if(col != cols) {
                     if(col == cols + 1) {
                        tileX = x + width - cornerWidth;
                     } else {
                        tileX += col == 0?0:(col == 1?cornerWidth:edgeWidth);
                     }

                     if(style != 3 && style != 21 || col <= 0 || col >= cols + 1) {
                        short texture;
                        int transform;
                        if(col == 0) {
                           texture = textures[2];
                           transform = 0;
                        } else if(col == cols + 1) {
                           texture = textures[2];
                           transform = 2;
                        } else {
                           texture = textures[3];
                           transform = 0;
                        }

                        ResHub.drawRes(texture, tileX, lastRowY, transform);
                     }
                  }
               }
            }
         }

         if(cols > 0) {
            // The partial last column, clipped the same way, including its top and bottom edge
            // pieces.
            int lastColX = x + cornerWidth + (cols - 1) * edgeWidth;
            if(clipRectOverlap(lastColX, y, width - (cornerWidth * 2 + (cols - 1) * edgeWidth), height, clip)) {
               int tileY2 = y;

               for(int row = 0; row < rows + 2; ++row) {
                  if(row != rows) {
                     if(row == rows + 1) {
                        tileY2 = y + height - cornerHeight;
                     } else {
                        tileY2 += row == 0?0:(row == 1?cornerHeight:edgeHeight);
                     }

                     if(style != 3 && style != 21 || row <= 0 || row >= rows + 1) {
                        short texture;
                        int transform;
                        if(row == 0) {
                           texture = textures[1];
                           transform = 0;
                        } else if(row == rows + 1) {
                           texture = textures[1];
                           transform = 1;
                        } else {
                           texture = textures[3];
                           transform = 0;
                        }

                        ResHub.drawRes(texture, lastColX, tileY2, transform);
                     }
                  }
               }
            }
         }

         // The cell where the partial row and the partial column meet is drawn last. The texture
         // index drops by 2 without edge rows and by 1 without edge columns, so the cell gets the
         // fill, an edge or the corner. Styles 3 and 21 draw it only when that makes it a border
         // piece.
         if((style == 3 || style == 21) && (rows == 0 || cols == 0) || style != 3 && style != 21 && (rows > 0 || cols > 0)) {
            int cellX = x + (cols > 0?(cols - 1) * edgeWidth + cornerWidth:0);
            int cellY = y + (rows > 0?(rows - 1) * edgeHeight + cornerHeight:0);
            if(clipRectOverlap(cellX, cellY, width - (cornerWidth * 2 + (cols - 1) * edgeWidth), height - (cornerHeight * 2 + edgeHeight * (rows - 1)), clip)) {
               ResHub.drawRes(textures[3 - (rows == 0?2:0) - (cols == 0?1:0)], cellX, cellY, 0);
            }
         }

         // Restores the clip saved before drawing, since the clipped passes changed it.
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

   }

   /**
    * Draws a vertical scroll bar: optional outer caps, the track ends with clipped tiles between
    * them, then the thumb centred across the track. The thumb moves over the height left after the
    * caps in proportion to position / total. Example: height 100, a 10 px thumb and position 3 of
    * 9 put it 90 * 3 / 9 = 30 px down; total 0 leaves it at the top. The thumb's corner is stored
    * for getAnchorX and getAnchorY.
    */
   public static void drawScrollBar(int x, int y, int height, int total, int position, int unused, int style) {
      scrollBarStyle = style;
      if(panelTextures[style].length >= 4) {
         int capHeight = ResHub.getImageHeight(panelTextures[style][3], 0);
         ResHub.drawRes(panelTextures[style][3], x, y, 0);
         ResHub.drawRes(panelTextures[style][3], x, y + height - capHeight, 1);
         y += capHeight;
         height -= capHeight * 2;
      }

      int endHeight = ResHub.getImageHeight(panelTextures[style][0], 0);
      int trackWidth = ResHub.getImageWidth(panelTextures[style][0], 0);
      int tileHeight = ResHub.getImageHeight(panelTextures[style][1], 0);
      int tiles = 0;
      if(height > endHeight * 2) {
         tiles = (height - endHeight * 2) / tileHeight + ((height - endHeight * 2) % tileHeight == 0?0:1);
      }

      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(x, y + endHeight, trackWidth, height - endHeight * 2);

      for(int tile = 0; tile < tiles; ++tile) {
         ResHub.drawRes(panelTextures[style][1], x, y + endHeight + tile * tileHeight, 0);
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      ResHub.drawRes(panelTextures[style][0], x, y, 0);
      ResHub.drawRes(panelTextures[style][0], x, y + height - endHeight, 1);
      int thumbOffset = 0;
      if(total > 0) {
         thumbOffset = (height - ResHub.getImageHeight(panelTextures[style][2], 0)) * position / total;
      }

      ResHub.drawRes(panelTextures[style][2], (ResHub.getImageWidth(panelTextures[style][0], 0) - ResHub.getImageWidth(panelTextures[style][2], 0)) / 2 + x, y + thumbOffset, 0);
      anchorX = (ResHub.getImageWidth(panelTextures[style][0], 0) - ResHub.getImageWidth(panelTextures[style][2], 0)) / 2 + x;
      anchorY = thumbOffset + y;
   }

   /**
    * Sets the clip to the target rectangle, cut at the saved clip's right and bottom edges; the
    * left and top take the larger of the two origins.
    */
   public static void setClipWithin(int clipX, int clipY, int clipWidth, int clipHeight, int x, int y, int width, int height) {
      GraphicsFacade.setClip(RandomUtil.max(clipX, x), RandomUtil.max(clipY, y), x + width > clipX + clipWidth?clipX + clipWidth - x:width, y + height > clipY + clipHeight?clipY + clipHeight - y:height);
   }

   // Lays out the buttons in rows of three; the first row takes the remainder.
   public static void setOptionsLayout(int x, int y, int width, int height, String[] keys, int autoClose, int mode, int unused) {
      // Storing the box also restarts openedAt, so auto close counts from this call.
      boxX = (short)x;
      boxY = (short)y;
      boxWidth = (short)width;
      boxHeight = (short)height;
      autoCloseMillis = autoClose;
      openedAt = GameFlow.serverClock();
      displayMode = mode;
      // Any list left under the same name is dropped before a new one is made, so buttons from an
      // earlier box do not remain.
      if(keys != null && keys.length > 0) {
         listKey = "tipCmdlist";
         MenuManager.removeList(listKey, false);
         MenuManager.addList(listKey);
         // Example: 4 keys give two rows, 1 button then 3; 2 keys give one row of 2; 3 keys give
         // an empty first row and then 3, and the empty row still takes its height.
         int rows = keys.length / 3 + 1;
         int firstRowCount = keys.length % 3;
         // Each row takes one style 8 button height plus 5 px, and the rows sit at the bottom of
         // the box.
         listHeight = getFrameHeight(8) * rows + rows * 5;
         int rowY = boxY + boxHeight - listHeight;
         int index = 0;

         for(int row = 0; row < rows; ++row) {
            int count;
            if(row == 0) {
               count = firstRowCount;
            } else {
               count = 3;
            }

            // A lone button is centred in the box.
            if(count == 1) {
               int buttonWidth = TextItemStore.getWidth(keys[index]);
               MenuManager.addPositionedLine(listKey, keys[index], (boxWidth - buttonWidth) / 2 + x, rowY);
               ++index;
            } else {
               int rowWidth = 0;

               for(int item = 0; item < count; ++item) {
                  rowWidth += TextItemStore.getWidth(keys[index + item]);
               }

               // Two or more buttons are spread so the first starts 5 px in and the last ends 5 px
               // before the right edge. For two buttons of widths a and b the gap is width - a - b
               // - 10, so the second starts at x + width - 5 - b. An empty row runs neither loop.
               int gap = (width - rowWidth - 10) / (count - 1);
               int offset = 0;

               for(int item = 0; item < count; ++item) {
                  MenuManager.addPositionedLine(listKey, keys[index + item], x + 5 + item * gap + offset, rowY);
                  offset += TextItemStore.getWidth(keys[index + item]);
               }

               index += count;
            }

            rowY += getFrameHeight(8) + 5;
         }
      } else {
         listKey = null;
      }
   }

   /**
    * Draws seconds as hours, minutes and seconds in the style's digits. Hours keep their own
    * length, minutes and seconds are padded to two, and each pair is split by the separator digit
    * 16, drawn one pixel higher. 3725 draws 1, 02 and 05.
    */
   public static void drawDurationDigits(long seconds, int style, int x, int y) {
      int hours = (int)(seconds / 3600L);
      int minutes = (int)(seconds % 3600L) / 60;
      int secs = (int)(seconds % 3600L) % 60;
      int afterHours = drawIntNumber(style, hours, -1, x, y, true) + x;
      int minutesX = afterHours + drawDigit(16, style, afterHours, y - 1);
      int afterMinutes = drawIntNumber(style, minutes, 2, minutesX, y, true) + minutesX;
      int secondsX = afterMinutes + drawDigit(16, style, afterMinutes, y - 1);
      drawIntNumber(style, secs, 2, secondsX, y, true);
   }

   /**
    * Opens a box with one confirm button through showOptions and marks it showing and active, so
    * drawTipBox dims the screen on its first frame.
    */
   public static void showConfirm(String text) {
      tipShowing = true;
      dialogActive = true;
      showOptions(text, new String[]{confirmLabelKey}, new short[]{confirmIcons[0]}, new String[]{"确定"}, 0);
   }

   /**
    * Offers the same button choice as showDialog kind 2, but builds the box through showOptions,
    * so the items are type 8 and the width comes from layoutWidth; tipShowing is left alone.
    */
   public static void showPrompt(String text, int buttons) {
      String[] labels = null;
      dialogActive = false;
      String[] keys;
      short[] icons;
      if(buttons == 2) {
         TextItemStore.addIconItem(cancelLabelKey, 8, cancelIcons[0], cancelIcons[0], "取消", ScreenInfo.getWidth() * 5 / 240 + 50);
         keys = new String[]{cancelLabelKey};
         icons = new short[]{cancelIcons[0]};
         labels = new String[]{"取消"};
      } else if(buttons == 0) {
         keys = new String[]{confirmLabelKey, returnLabelKey};
         icons = new short[]{confirmIcons[0], returnIcons[0]};
         labels = new String[]{"确定", "返回"};
      } else if(buttons == 1) {
         keys = new String[]{confirmLabelKey};
         icons = new short[]{confirmIcons[0]};
         labels = new String[]{"确定"};
      } else {
         icons = null;
         keys = null;
      }

      showOptions(text, keys, icons, labels, 0);
   }

   /**
    * Starts the banner. Null or empty text is ignored and leaves any current banner running, a
    * duration of 0 means 3000 ms, and a colour of 0 means 16777215.
    */
   public static void showBanner(String text, int duration, int color, int position) {
      if(text != null && !"".equals(text)) {
         bannerDuration = duration == 0?3000L:(long)duration;
         bannerColor = color == 0?16777215:color;
         bannerPosition = position;
         bannerStart = GameFlow.serverClock();
         bannerMessage = text;
         bannerVisible = true;
      }
   }

   public static void drawTextLine(String text, int x, int y, int anchor, int color) {
      GraphicsFacade.setColor(color);
      GraphicsFacade.drawString(text, x, y, anchor);
   }

   /**
    * Draws the text in outlineColor at the four one-pixel offsets, then in color on top.
    */
   public static void drawShadowText(String text, int x, int y, int color, int outlineColor, int anchor) {
      GraphicsFacade.setColor(outlineColor);
      GraphicsFacade.drawString(text, x - 1, y, anchor);
      GraphicsFacade.drawString(text, x + 1, y, anchor);
      GraphicsFacade.drawString(text, x, y - 1, anchor);
      GraphicsFacade.drawString(text, x, y + 1, anchor);
      GraphicsFacade.setColor(color);
      GraphicsFacade.drawString(text, x, y, anchor);
   }

   /**
    * Draws the panel style over the whole rectangle, then the text inside it, 10 px in from each
    * side and starting the height of image 1785 minus 10 below the top. Text that fits on one line
    * is centred; longer text wraps from the left. Null or empty text draws only the panel.
    */
   public static void drawWrappedText(String text, int color, int style, int x, int y, int width, int height) {
      drawPanel9(style, x, y, width, height);
      if(text != null && !text.equals("")) {
         int textWidth = GraphicsFacade.stringWidth(text);
         int titleHeight = ResHub.getImageHeight(1785, 0);
         int areaX = x + 10;
         int areaY = y + titleHeight - 10;
         int areaWidth = width - 20;
         int areaHeight = height - titleHeight;
         GraphicsFacade.setColor(color);
         if(textWidth <= areaWidth) {
            GraphicsFacade.drawWrappedTextEndY(text, areaX + (areaWidth - textWidth) / 2, areaY, areaX, areaY, areaWidth, areaHeight);
         } else {
            GraphicsFacade.drawWrappedTextEndY(text, areaX, areaY, areaX, areaY, areaWidth, areaHeight);
         }
      }
   }

   /**
    * Draws the text panel, then the named button list on top, focused.
    */
   public static void drawTaggedText(String text, int color, int style, int x, int y, int width, int height, String menuKey) {
      drawWrappedText(text, color, style, x, y, width, height);
      if(menuKey != null) {
         MenuManager.drawListFocused(menuKey, true);
      }

   }

   /**
    * Draws the text panel, then the label grid over it in button style 2.
    */
   public static void drawTextGrid(String text, int color, int style, int x, int y, int width, int height, String[][] labels, short[][][] positions, short[][][] sizes, int selected) {
      drawWrappedText(text, color, style, x, y, width, height);
      drawLabelGrid(labels, positions, sizes, selected, 2);
   }

   public static void showOptions(String text, String[] keys, short[] icons, String[] labels, int mode) {
      dialogType = mode;
      // The previous box's list is removed first, since listKey still names it; setOptionsLayout
      // rebuilds it later.
      MenuManager.removeList(listKey, true);
      if(keys != null && keys.length > 0) {
         for(int index = 0; index < keys.length; ++index) {
            int width;
            // Each button is as wide as its icon, or as its label when the icon is negative, plus
            // 10 px, but never narrower than AllianceScreen.buttonWidth; icons and labels must be
            // at least as long as keys.
            if(icons[index] >= 0) {
               width = ResHub.getImageWidth(icons[index], 0) + 10;
            } else {
               width = GraphicsFacade.stringWidth(labels[index]) + 10;
            }

            int buttonWidth = width < AllianceScreen.buttonWidth?AllianceScreen.buttonWidth:width;
            TextItemStore.addIconItem(keys[index], 8, icons[index], icons[index], labels[index], buttonWidth);
         }
      }

      // Modes 1 and above show the scrolling tip, so it restarts with a fresh tip and a 1.5 s
      // hold.
      if(mode >= 1) {
         resetScrollingTip();
      }

      // The box starts at four fifths of layoutWidth. With more than two buttons, laid out in rows
      // of three, it widens to the widest row plus 10 px; with one or two buttons it is not
      // widened.
      int boxW = layoutWidth * 4 / 5;
      if(keys != null && keys.length > 2) {
         int rows = keys.length / 3 + 1;
         int firstRowCount = keys.length % 3;
         int widest = 0;
         int index = 0;

         for(int row = 0; row < rows; ++row) {
            int count;
            if(row == 0) {
               count = firstRowCount;
            } else {
               count = 3;
            }

            int rowWidth = 0;

            for(int item = 0; item < count; ++item) {
               rowWidth = TextItemStore.getWidth(keys[index + item]) + rowWidth;
            }

            index += count;
            widest = widest > rowWidth?widest:rowWidth;
         }

         if(boxW < widest + 10) {
            boxW = widest + 10;
         }
      }

      int buttonsHeight;
      if(keys == null) {
         buttonsHeight = 0;
      } else {
         // Uses the same row count as setOptionsLayout: one style 8 height per row, plus 5 px.
         buttonsHeight = (keys.length / 3 + 1) * getFrameHeight(8) + 5;
      }

      int boxH;
      // In mode 0 the result equals the larger of 100 and textHeight + 20 + buttonsHeight.
      if(mode == 0) {
         int textHeight = measureWrappedHeight(text, boxW - 20);
         int minHeight = textHeight + 5 + 15 + buttonsHeight;
         if(minHeight < 100) {
            minHeight = 100;
         }

         boxH = textHeight + 5 + 5 + buttonsHeight > minHeight?textHeight + 5 + 5 + buttonsHeight:minHeight;
      } else {
         // Other modes add room below the text for the bar, the scrolling tip line and margins: 10
         // + 5 + 30 + font height + 5 px. Example: 40 px of text, a 12 px font and no buttons give
         // 102.
         boxH = measureWrappedHeight(text, boxW - 20) + 10 + 5 + 30 + GraphicsFacade.getFontHeight() + 5 + buttonsHeight;
      }

      setTipText(text);
      // The box is centred on the screen, and mode 1 gets a 30 s auto close.
      setOptionsLayout((ScreenInfo.getWidth() - boxW) / 2, (ScreenInfo.getHeight() - boxH) / 2, boxW, boxH, keys, mode == 1?30000:0, mode, 0);
   }

   /**
    * Opens confirm and return buttons with the caller's icons and labels, which need at least two
    * entries each; the screen is not dimmed.
    */
   public static void showPair(String text, short[] icons, String[] labels) {
      dialogActive = false;
      showOptions(text, new String[]{confirmLabelKey, returnLabelKey}, new short[]{icons[0], icons[1]}, new String[]{labels[0], labels[1]}, 0);
   }

   public static void setTimeoutEnabledFlag(boolean enabled) {
      timeoutEnabled = enabled;
   }

   /**
    * Clears both stores and registers one icon item per key, picking type and width by prefix:
    * "popup" gives type 7 and size * 2 + 50; "big" gives type 8 and + 60; "small" gives type 8 and
    * + 40. Keys with any other prefix get no item. icons[i] holds the normal and the selected id.
    */
   static void createPopupButtons(String[] keys, short[][] icons, int size) {
      TextItemStore.clear();
      MenuManager.clear();

      for(int index = 0; index < keys.length; ++index) {
         if(keys[index].startsWith("popup")) {
            TextItemStore.addIconItem(keys[index], 7, icons[index][0], icons[index][1], "", size * 2 + 50);
         } else if(keys[index].startsWith("big")) {
            TextItemStore.addIconItem(keys[index], 8, icons[index][0], icons[index][1], "", size * 2 + 60);
         } else if(keys[index].startsWith("small")) {
            TextItemStore.addIconItem(keys[index], 8, icons[index][0], icons[index][1], "", size * 2 + 30 + 10);
         }
      }

   }

   /**
    * Draws one labelled button per label, counting cells row by row; the cell whose count equals
    * selected is highlighted. positions and sizes need at least the shape of labels, and only each
    * size's width is read.
    */
   public static void drawLabelGrid(String[][] labels, short[][][] positions, short[][][] sizes, int selected, int style) {
      int index = 0;

      for(int row = 0; row < labels.length; ++row) {
         for(int col = 0; col < labels[row].length; ++col) {
            drawLabeledBox(positions[row][col][0], positions[row][col][1], style, sizes[row][col][0], labels[row][col], selected == index);
            ++index;
         }
      }

   }

   /**
    * Same walk as drawLabelGrid, with a style per cell.
    */
   public static void drawLabelGridStyled(String[][] labels, short[][][] positions, short[][][] sizes, int selected, byte[][] styles) {
      int index = 0;

      for(int row = 0; row < labels.length; ++row) {
         for(int col = 0; col < labels[row].length; ++col) {
            drawLabeledBox(positions[row][col][0], positions[row][col][1], styles[row][col], sizes[row][col][0], labels[row][col], selected == index);
            ++index;
         }
      }

   }

   // Cells with a negative icon show their label instead.
   public static void drawMixedGrid(short[][] icons, String[][] labels, short[][][] positions, short[][][] sizes, int selected, int style) {
      // Apart from that, the walk matches drawLabelGrid, with labels setting the shape.
      int index = 0;

      for(int row = 0; row < labels.length; ++row) {
         for(int col = 0; col < labels[row].length; ++col) {
            if(icons[row][col] < 0) {
               drawLabeledBox(positions[row][col][0], positions[row][col][1], style, sizes[row][col][0], labels[row][col], selected == index);
            } else {
               drawCenteredIcon(positions[row][col][0], positions[row][col][1], style, sizes[row][col][0], icons[row][col], selected == index);
            }

            ++index;
         }
      }

   }

   /**
    * Like drawLabelGrid, with centred icons in place of labels; icons sets the shape.
    */
   public static void drawIconGrid(short[][] icons, short[][][] positions, short[][][] sizes, int selected, int style) {
      int index = 0;

      for(int row = 0; row < icons.length; ++row) {
         for(int col = 0; col < icons[row].length; ++col) {
            drawCenteredIcon(positions[row][col][0], positions[row][col][1], style, sizes[row][col][0], icons[row][col], selected == index);
            ++index;
         }
      }

   }

   /**
    * Same walk as drawIconGrid, with a style per cell.
    */
   public static void drawIconGridStyled(short[][] icons, short[][][] positions, short[][][] sizes, int selected, byte[][] styles) {
      int index = 0;

      for(int row = 0; row < icons.length; ++row) {
         for(int col = 0; col < icons[row].length; ++col) {
            drawCenteredIcon(positions[row][col][0], positions[row][col][1], styles[row][col], sizes[row][col][0], icons[row][col], selected == index);
            ++index;
         }
      }

   }

   // Clips to the intersection with the saved clip; false when they do not overlap.
   private static boolean clipRectOverlap(int x, int y, int width, int height, int[] clip) {
      boolean overlaps;
      // Edges count as touching, so a rectangle ending exactly where the clip begins passes and
      // gets a zero-width clip. Example: clip (0, 0, 100, 100) and rectangle (90, 50, 30, 10) give
      // the clip (90, 50, 10, 10).
      if(x <= clip[0] + clip[2] && x + width >= clip[0] && y <= clip[1] + clip[3] && y + height >= clip[1]) {
         int left;
         if(clip[0] > x) {
            left = clip[0];
         } else {
            left = x;
         }

         int top;
         if(clip[1] > y) {
            top = clip[1];
         } else {
            top = y;
         }

         GraphicsFacade.setClip(left, top, (clip[0] + clip[2] < x + width?clip[0] + clip[2]:x + width) - left, (clip[1] + clip[3] < y + height?clip[1] + clip[3]:y + height) - top);
         overlaps = true;
      } else {
         overlaps = false;
      }

      return overlaps;
   }

   /**
    * Linear scan that stops at the first match; an empty array gives false.
    */
   public static boolean containsInt(int value, int[] values) {
      boolean found = false;

      for(int index = 0; index < values.length; ++index) {
         if(value == values[index]) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * value.equals is called on each entry, so a null value throws NullPointerException, while null
    * entries just compare unequal.
    */
   public static boolean containsString(String value, String[] values) {
      boolean found = false;

      for(int index = 0; index < values.length; ++index) {
         if(value.equals(values[index])) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * True when any entry equals value.
    */
   public static boolean containsBoolean(boolean value, boolean[] values) {
      boolean found = false;

      for(int index = 0; index < values.length; ++index) {
         if(value == values[index]) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Height of the style's normal end piece, or 0 for a style past the table.
    */
   public static int getFrameHeight(int style) {
      return style < frameTextures.length?ResHub.getImageHeight(frameTextures[style][0], 0):0;
   }

   /**
    * Same as drawNumberField, but for int values passed through RandomUtil.absValue.
    */
   public static int drawIntNumber(int style, int value, int digits, int x, int y, boolean draw) {
      int index = 0;
      String text = "" + RandomUtil.absValue(value);
      int length = text.length();
      if(digits == -1) {
         digits = length;
      }

      int digitWidth = measureDigit(style);

      for(int padding = digits - length; padding > 0; x += digitWidth) {
         --padding;
         if(draw) {
            drawDigit(0, style, x, y);
         }
      }

      while(index < length) {
         int digit = ScreenInfo.parseInt(text.substring(index, index + 1));
         if(draw) {
            drawDigit(digit, style, x, y);
         }

         x += digitWidth;
         ++index;
      }

      return digits * digitWidth;
   }

   /**
    * Draws a vertical strip: the cap at the top, the same cap with transform 1 at the bottom, and
    * tiles between, the last clipped at the bottom cap. The centre mark is then drawn centred,
    * with transform 2 when flipped. Returns the cap height. A strip no taller than its cap draws
    * only the top cap.
    */
   public static int drawStrip(int x, int y, int style, int height, boolean flipped) {
      short cap = gridTextures[style][0];
      short tile = gridTextures[style][1];
      int capWidth = ResHub.getImageWidth(cap, 0);
      int capHeight = ResHub.getImageHeight(cap, 0);
      int tileHeight = ResHub.getImageHeight(tile, 0);
      ResHub.drawRes(cap, x, y, 0);
      if(height > capHeight) {
         ResHub.drawRes(cap, x, height - capHeight + y, 1);
      }

      int inner = height - capHeight * 2;
      int tiles;
      if(inner > 0) {
         tiles = inner / tileHeight + (inner % tileHeight == 0?0:1);
      } else {
         tiles = 0;
      }

      int[] clip = null;

      for(int index = 0; index < tiles; ++index) {
         int tileY = y + capHeight + index * tileHeight;
         if(index == tiles - 1) {
            clip = GraphicsFacade.getClipBounds();
            setClipWithin(clip[0], clip[1], clip[2], clip[3], x, tileY, capWidth, y + height - capHeight - tileY);
         }

         ResHub.drawRes(tile, x, tileY, 0);
      }

      if(clip != null) {
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

      ResHub.drawRes(gridTextures[style][2], x + (capWidth - ResHub.getImageWidth(gridTextures[style][2], 0)) / 2, y + (height - ResHub.getImageHeight(gridTextures[style][2], 0)) / 2, flipped?2:0);
      return capHeight;
   }

   /**
    * Draws image 1750 centred on image 1749 when withMark is set, using 1750's height for both
    * axes. Returns 1749's width.
    */
   public static int drawTitleBanner(int x, int y, boolean withMark) {
      ResHub.drawRes(1749, x, y, 0);
      int width = ResHub.getImageWidth(1749, 0);
      int markSize = ResHub.getImageHeight(1750, 0);
      if(withMark) {
         ResHub.drawRes(1750, (ResHub.getImageWidth(1749, 0) - markSize) / 2 + x, (ResHub.getImageHeight(1749, 0) - markSize) / 2 + y, 0);
      }

      return width;
   }

   /**
    * Returns the first matching index, or -1.
    */
   public static int indexOfInt(int value, int[] values) {
      for(int index = 0; index < values.length; ++index) {
         if(value == values[index]) {
            return index;
         }
      }

      return -1;
   }

   // Height of the text wrapped to maxWidth; "\n" and "<br/>" force a line break.
   public static int measureWrappedHeight(String text, int maxWidth) {
      int length = text.length();
      int height = 0;
      int lineWidth = 0;

      for(int index = 0; index < length; ++index) {
         String ch = text.substring(index, index + 1);
         if(ch.equals("\n")) {
            height += GraphicsFacade.getFontHeight() + 2;
            lineWidth = 0;
         } else if(index + 4 < length && ch.equals("<") && text.substring(index + 1, index + 2).equals("b") && text.substring(index + 2, index + 3).equals("r") && text.substring(index + 3, index + 4).equals("/") && text.substring(index + 4, index + 5).equals(">")) {
            height += GraphicsFacade.getFontHeight() + 2;
            index += 4;
            lineWidth = 0;
         } else {
            // Breaks before a character that would pass maxWidth, so a line holds as many whole
            // characters as fit; a character wider than maxWidth still adds a break before it,
            // even at the start of a line.
            if(GraphicsFacade.stringWidth(ch) + lineWidth > maxWidth) {
               height += GraphicsFacade.getFontHeight() + 2;
               lineWidth = 0;
            }

            lineWidth += GraphicsFacade.stringWidth(ch);
         }
      }

      // Each break adds a font height plus 2 and the last line adds one font height, so three
      // lines in a 12 px font measure 2 * 14 + 12 = 40.
      return height + GraphicsFacade.getFontHeight();
   }

   /**
    * First index whose entry equals value, or -1; a null value throws NullPointerException.
    */
   public static int indexOfString(String value, String[] values) {
      for(int index = 0; index < values.length; ++index) {
         if(value.equals(values[index])) {
            return index;
         }
      }

      return -1;
   }

   /**
    * First index holding value, or -1.
    */
   public static int indexOfBoolean(boolean value, boolean[] values) {
      for(int index = 0; index < values.length; ++index) {
         if(value == values[index]) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Joins fields 1, 2 and 5 of ScreenInfo.getCalendarField with dashes, without padding, then
    * fields 11, 12 and 13 with colons, each padded to two digits.
    */
   public static String formatDateTime(long time) {
      String text = ScreenInfo.getCalendarField(time, 1) + "-";
      text = text + ScreenInfo.getCalendarField(time, 2) + "-";
      text = text + ScreenInfo.getCalendarField(time, 5) + " ";
      int field = ScreenInfo.getCalendarField(time, 11);
      if(field < 10) {
         text = text + "0" + field + ":";
      } else {
         text = text + field + ":";
      }

      field = ScreenInfo.getCalendarField(time, 12);
      if(field < 10) {
         text = text + "0" + field + ":";
      } else {
         text = text + field + ":";
      }

      field = ScreenInfo.getCalendarField(time, 13);
      if(field < 10) {
         return text + "0" + field;
      } else {
         return text + field;
      }
   }

   /**
    * Drops a pending click, so the next checkTimer returns 0.
    */
   public static void resetTimer() {
      timerStart = 0L;
   }

   /**
    * When enabled, loads, positions, steps and draws the "glass" animation at (x, y) on every
    * call.
    */
   public static void drawGlass(int x, int y) {
      if(glassEnabled) {
         ResHub.loadRes("glass", 3030, x, y, false);
         ResHub.setAction("glass", 0, -1);
         ResHub.setPosition("glass", x, y);
         ResHub.update("glass");
         ResHub.draw("glass", 0);
      }

   }

   /**
    * Draws a bar with no fixed end: the style 0 frame row, then image 1856 sliding 8 px right
    * every 60 ms. The slider jumps back to half an end piece in once image 1853's width plus the
    * offset reaches within half an end piece of the right side. Example: width 100, 10 px ends and
    * a 20 px image 1853 send the offset back to 5 once it reaches 75.
    */
   public static void drawTimerPanel(int x, int y, int width) {
      int edgeWidth = ResHub.getImageWidth(1854, 0);
      int fillWidth = ResHub.getImageWidth(1853, 0);
      drawFrameRow(x, y, width, 0);
      if(ScreenInfo.currentTimeMillis() - lastTickTime >= 60L) {
         lastTickTime = ScreenInfo.currentTimeMillis();
         barScroll += 8;
         if(fillWidth + barScroll >= width - edgeWidth / 2) {
            barScroll = edgeWidth / 2;
         }
      }

      ResHub.drawRes(1856, barScroll + x, y, 0);
   }

   /**
    * The middle tiles are drawn first and the end caps after, so the caps cover any overrun of the
    * unclipped last tile; the right cap uses transform 2.
    */
   private static void drawFrameRow(int x, int y, int width, int style) {
      int edgeWidth = ResHub.getImageWidth(rowTextures[style][0], 0);
      int tileWidth = ResHub.getImageWidth(rowTextures[style][1], 0);
      int tiles = (width - edgeWidth * 2) / tileWidth + ((width - edgeWidth * 2) % tileWidth == 0?0:1);

      for(int tile = 0; tile < tiles; ++tile) {
         ResHub.drawRes(rowTextures[style][1], x + edgeWidth + tile * tileWidth, y, 0);
      }

      ResHub.drawRes(rowTextures[style][0], x, y, 0);
      ResHub.drawRes(rowTextures[style][0], x + width - edgeWidth, y, 2);
   }

   /**
    * Draws the frame row, then a fill of width * percent / 100 px, clipped from x + 1: an end
    * piece at the left, middle pieces, and the end piece with transform 2 ending at the fill's
    * right edge. Example: width 120, 50 percent and 8 px pieces give a 60 px fill of 8 pieces,
    * with middles at 8 to 48 and the right end at x + 52. percent is not clamped.
    */
   public static void drawProgressBar(int x, int y, int width, int percent, int style) {
      drawFrameRow(x, y, width, style);
      int fillWidth = width * percent / 100;
      int frameHeight = ResHub.getImageHeight(rowTextures[style][0], 0);
      int pieceHeight = ResHub.getImageHeight(rowTextures[style][3], 0);
      int pieceWidth = ResHub.getImageWidth(rowTextures[style][3], 0);
      int pieceY = y + (frameHeight - pieceHeight) / 2;
      int[] clip = GraphicsFacade.getClipBounds();
      int pieces = fillWidth / pieceWidth + (fillWidth % pieceWidth > 0?1:0);
      clipRectOverlap(x + 1, y, fillWidth, frameHeight, clip);
      ResHub.drawRes(rowTextures[style][2], x, pieceY, 0);

      for(int piece = 1; piece < pieces - 1; ++piece) {
         ResHub.drawRes(rowTextures[style][piece == 0?2:3], piece * pieceWidth + x, pieceY, 0);
      }

      if(pieces - 1 > 0) {
         ResHub.drawRes(rowTextures[style][2], x + fillWidth - pieceWidth, pieceY, 2);
      }

      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   /**
    * Draws panel style 2, then the text 5 px in and centred vertically in palette colour 0. While
    * focused, a caret after the text shows for 20 of every 40 calls.
    */
   public static void drawInputField(int x, int y, int width, int height, String text, boolean focused) {
      drawPanel9(2, x, y, width, height);
      int textX = x + 5;
      int textY = (height - GraphicsFacade.getFontHeight()) / 2 + y;
      GraphicsFacade.setColor(UiState.palette[0]);
      GraphicsFacade.drawString(text, textX, textY, 0);
      ++blinkCounter;
      if(focused && blinkCounter % 40 < 20) {
         // The counter is reset only inside the visible phase, while focused.
         if(blinkCounter > 500) {
            blinkCounter = 0;
         }

         GraphicsFacade.drawString("|", textX + GraphicsFacade.stringWidth(text), textY, 0);
      }

   }

   /**
    * Shows the banner at position 2 with the default duration and colour.
    */
   public static void showTip(String text) {
      showBanner(text, 3000, 16777215, 2);
   }

   /**
    * Draws the box text and button list from the stored box fields. In display modes 1 and 2 it
    * adds a bar two thirds of the box width, centred, 10 px above the list's bounds. When there is
    * no list, or that y comes out as 0, the bar sits above the box's bottom by the edge height of
    * panel style 0.
    */
   public static void drawTipPanel(String text, int color, int style, int progress) {
      drawTaggedText(text, color, style, boxX, boxY, boxWidth, boxHeight, listKey);
      if(displayMode != 0) {
         int barWidth = boxWidth * 2 / 3;
         short left = boxX;
         int barX = (boxWidth - barWidth) / 2 + left;
         short[] position;
         int barY;
         if(listKey != null && (position = MenuManager.getBounds(listKey)) != null) {
            barY = position[1] - 10;
         } else {
            barY = 0;
         }

         if(barY == 0) {
            barY = boxY + boxHeight - ResHub.getImageHeight(panelFrameTextures[0][1], 0);
         }

         if(displayMode == 1) {
            drawTimerPanel(barX, barY, barWidth);
         } else if(displayMode == 2) {
            drawProgressBar(barX, barY, barWidth, progress, 0);
         }
      }

   }

   /**
    * Draws the text, cut when it is wider than maxWidth. Characters are added until the room left
    * is at most two widths of the last character, and then "..." is appended; the check is skipped
    * for the final character.
    */
   public static void drawClippedText(String text, int x, int y, int maxWidth, int color) {
      GraphicsFacade.setColor(color);
      String shown = "";
      if(GraphicsFacade.stringWidth(text) > maxWidth) {
         int length = text.length();
         int usedWidth = 0;

         for(int index = 0; index < length; ++index) {
            String ch = text.substring(index, index + 1);
            int charWidth = GraphicsFacade.stringWidth(ch);
            usedWidth += charWidth;
            shown = shown + ch;
            if(index <= length - 2 && charWidth * 2 + usedWidth >= maxWidth) {
               shown = shown + "...";
               break;
            }
         }
      } else {
         shown = text;
      }

      GraphicsFacade.drawString(shown, x, y, 0);
   }

   static void showOptionsStatic(String text, String[] keys, short[] icons, String[] labels, int mode) {
      // Builds the same box as showOptions, with three differences: button items are type 28,
      // dialogType is left alone, and the base width comes from UiState.screenWidth.
      MenuManager.removeList(listKey, true);
      if(keys != null && keys.length > 0) {
         for(int index = 0; index < keys.length; ++index) {
            int width;
            if(icons[index] >= 0) {
               width = ResHub.getImageWidth(icons[index], 0) + 10;
            } else {
               width = GraphicsFacade.stringWidth(labels[index]) + 10;
            }

            int buttonWidth = width < AllianceScreen.buttonWidth?AllianceScreen.buttonWidth:width;
            TextItemStore.addIconItem(keys[index], 28, icons[index], icons[index], labels[index], buttonWidth);
         }
      }

      if(mode >= 1) {
         resetScrollingTip();
      }

      int boxW = UiState.screenWidth * 4 / 5;
      if(keys != null && keys.length > 2) {
         int rows = keys.length / 3 + 1;
         int firstRowCount = keys.length % 3;
         int widest = 0;
         int index = 0;

         for(int row = 0; row < rows; ++row) {
            int count;
            if(row == 0) {
               count = firstRowCount;
            } else {
               count = 3;
            }

            int rowWidth = 0;

            for(int item = 0; item < count; ++item) {
               rowWidth = TextItemStore.getWidth(keys[index + item]) + rowWidth;
            }

            index += count;
            widest = widest > rowWidth?widest:rowWidth;
         }

         if(boxW < widest + 10) {
            boxW = widest + 10;
         }
      }

      int buttonsHeight;
      if(keys == null) {
         buttonsHeight = 0;
      } else {
         buttonsHeight = (keys.length / 3 + 1) * getFrameHeight(8) + 5;
      }

      int boxH;
      if(mode == 0) {
         int textHeight = measureWrappedHeight(text, boxW - 20);
         int minHeight = textHeight + 5 + 15 + buttonsHeight;
         if(minHeight < 100) {
            minHeight = 100;
         }

         boxH = textHeight + 5 + 5 + buttonsHeight > minHeight?textHeight + 5 + 5 + buttonsHeight:minHeight;
      } else {
         boxH = measureWrappedHeight(text, boxW - 20) + 10 + 5 + 30 + GraphicsFacade.getFontHeight() + 5 + buttonsHeight;
      }

      setTipText(text);
      setOptionsLayout((ScreenInfo.getWidth() - boxW) / 2, (ScreenInfo.getHeight() - boxH) / 2, boxW, boxH, keys, mode == 1?30000:0, mode, 0);
   }

   public static void setTipOpen(boolean open) {
      tipShowing = open;
   }

   // 0: no click pending, 1: still waiting, 2: the delay after a click has passed.
   public static int checkTimer() {
      int state;
      if(timerStart == 0L) {
         state = 0;
      } else if(GameFlow.serverClock() - timerStart >= 100L) {
         timerStart = 0L;
         state = 2;
      } else {
         state = 1;
      }

      return state;
   }

   /**
    * Joins the same six fields with no separators, padding all but the first to two digits.
    */
   public static String formatDateTimeCompact(long time) {
      String text = "" + ScreenInfo.getCalendarField(time, 1);
      int field = ScreenInfo.getCalendarField(time, 2);
      if(field < 10) {
         text = text + "0" + field;
      } else {
         text = text + field;
      }

      field = ScreenInfo.getCalendarField(time, 5);
      if(field < 10) {
         text = text + "0" + field;
      } else {
         text = text + field;
      }

      field = ScreenInfo.getCalendarField(time, 11);
      if(field < 10) {
         text = text + "0" + field;
      } else {
         text = text + field;
      }

      field = ScreenInfo.getCalendarField(time, 12);
      if(field < 10) {
         text = text + "0" + field;
      } else {
         text = text + field;
      }

      field = ScreenInfo.getCalendarField(time, 13);
      return field < 10?text + "0" + field:text + field;
   }

   /**
    * Returns icon when its resource exists; otherwise DEFAULT_ICON_OK for type 0 and
    * DEFAULT_ICON_CANCEL for any other type.
    */
   public static short resolveIcon(int icon, int type) {
      return ResHub.hasRes(icon)?(short)icon:(type == 0?DEFAULT_ICON_OK:DEFAULT_ICON_CANCEL);
   }

   /**
    * Requests every texture of a button style from ResManager ahead of drawing; a style past the
    * table does nothing.
    */
   public static void preloadFrame(int style) {
      if(style < frameTextures.length) {
         for(int index = 0; index < frameTextures[style].length; ++index) {
            engineBase.res.ResManager.getRes(frameTextures[style][index], false);
         }
      }

   }

   /**
    * Opens a buttonless mode 1 box through showOptions, with timer bar, scrolling tip and 30 s
    * auto close, and marks it showing and active.
    */
   public static void showWaiting(String text) {
      showOptions(text, (String[])null, (short[])null, (String[])null, 1);
      tipShowing = true;
      dialogActive = true;
   }

   public static void setDialogActive(boolean active) {
      dialogActive = active;
   }

   /**
    * Recomputes the layout box for the current screen. Layout mode 1 takes the canvas width, 2 the
    * canvas height and 3 both, and any mode but 0 uses scale 200 instead of 170; a 240 px canvas
    * in mode 1 gives (240 + 176) * 200 / 320 = 260. The small-screen test reads the screenHeight
    * field from class load. layoutX and layoutY still centre on the screen size, and the UiState
    * panel size follows from the new box.
    */
   public static void refreshLayout() {
      int width = ScreenInfo.getWidth();
      int height = ScreenInfo.getHeight();
      UiState.screenWidth = width;
      UiState.screenHeight = height;
      if(UiState.getLayoutMode() != 0) {
         if(UiState.getLayoutMode() == 2) {
            height = UiState.getCanvasHeight();
         } else if(UiState.getLayoutMode() == 1) {
            width = UiState.getCanvasWidth();
         } else if(UiState.getLayoutMode() == 3) {
            width = UiState.getCanvasWidth();
            height = UiState.getCanvasHeight();
         }
      }

      int scale = UiState.getLayoutMode() == 0?170:200;
      width += 176;
      layoutWidth = width * scale / 320;
      int boxHeight;
      if(screenHeight < 320) {
         boxHeight = screenHeight - 5;
      } else {
         height += 208;
         boxHeight = height * 195 / 340;
      }

      layoutHeight = boxHeight;
      layoutX = (ScreenInfo.getWidth() - layoutWidth) / 2;
      layoutY = (ScreenInfo.getHeight() - layoutHeight) / 2;
      layoutCenterY = (ScreenInfo.getHeight() - layoutHeight) / 2 + getFrameHeight(9);
      layoutBottom = layoutY + layoutHeight - layoutCenterY;
      UiState.panelWidth = (short)(layoutWidth - 10);
      UiState.panelHeight = (short)(layoutBottom - 15 - UiState.lineHeight);
   }

   public static void setAutoCloseMillis(int millis) {
      autoCloseMillis = millis;
   }

   public static void setTipText(String text) {
      tipText = text;
   }

   public static void setDialogActiveFlag(boolean active) {
      dialogActive = active;
   }

   public static int getLayoutWidth() {
      return layoutWidth;
   }

   public static String getListItem(int index) {
      return MenuManager.getLine(listKey, index);
   }

   /**
    * Splits the text on "%" into formatParts for drawRichText.
    */
   public static void setFormatParts(String text) {
      formatParts = TextUtil.split(text, "%");
   }

   public static int getLayoutHeight() {
      return layoutHeight;
   }

   public static void setProgressPercent(int percent) {
      progressPercent = percent;
   }

   public static int getLayoutX() {
      return layoutX;
   }

   /**
    * The strip frame count depends on the style: 11 for style 7, 12 for style 9, 19 for the rest.
    * The cell width is the strip width divided by that count.
    */
   public static int measureDigit(int style) {
      return style == 7?ResHub.getImageWidth(iconIds[style], 0) / 11:(style == 9?ResHub.getImageWidth(iconIds[style], 0) / 12:ResHub.getImageWidth(iconIds[style], 0) / 19);
   }

   public static int getLayoutY() {
      return layoutY;
   }

   public static int getDigitHeight(int style) {
      return ResHub.getImageHeight(iconIds[style], 0);
   }

   public static int getLayoutCenterY() {
      return layoutCenterY;
   }

   /**
    * Moves the cursor of the box's button list.
    */
   public static void setListSelection(int index) {
      MenuManager.setCursor(listKey, index);
   }

   public static int getLayoutBottom() {
      return layoutBottom;
   }

   public static int getDialogType() {
      return dialogType;
   }

   /**
    * Holds the scrolling tip for 1.5 s from now, picks a new tip and starts it at offset 0.
    */
   public static void resetScrollingTip() {
      flashTime = GameFlow.serverClock() + 1500L;
      tipIndex = (byte)RandomUtil.abs(rewardTipTexts.length);
      flashOffset = 0;
   }

   /**
    * While visible, centres the message horizontally at 20, 50 or 80 percent of the screen height
    * for positions 0, 1 and 2, or at the top for any other position. A drawAlphaRect box behind it
    * reaches 5 px past the text on the left and 6 px on the right. Expiry is checked first, but
    * the message is still drawn on the frame it expires.
    */
   public static void drawBanner() {
      if(bannerVisible) {
         if(GameFlow.serverClock() - bannerStart > bannerDuration) {
            bannerVisible = false;
         }

         int textX = (UiState.screenWidth - GraphicsFacade.stringWidth(bannerMessage)) / 2;
         int textY;
         if(bannerPosition == 0) {
            textY = UiState.screenHeight * 20 / 100;
         } else if(bannerPosition == 1) {
            textY = UiState.screenHeight * 50 / 100;
         } else if(bannerPosition == 2) {
            textY = UiState.screenHeight * 80 / 100;
         } else {
            textY = 0;
         }

         int textWidth = GraphicsFacade.stringWidth(bannerMessage);
         GraphicsFacade.setColor(16776960);
         GraphicsFacade.drawAlphaRect(0, 80, textX - 5, textY - 2, textWidth + 11, 24);
         GraphicsFacade.setColor(bannerColor);
         GraphicsFacade.drawString(bannerMessage, textX, textY, 0);
      }

   }

   /**
    * Restarts the auto close countdown without rebuilding the box.
    */
   public static void resetOpenedAt() {
      openedAt = GameFlow.serverClock();
   }

   // 100 while nothing happened, 200 on auto close, otherwise the chosen button (minus 100 for a negative action).
   public static int pollSelection() {
      int result = 100;
      // Auto close is checked before any input, so an expired box reports 200 even if a button was
      // pressed.
      if(autoCloseMillis > 0 && GameFlow.serverClock() - openedAt >= (long)autoCloseMillis) {
         result = 200;
      } else if(listKey != null) {
         // Key 262144 moves the cursor to the last line and 131072 to the first; each arms the
         // click timer and clears input.
         if(ViewBridge.isKeyPressed(262144)) {
            markTimer();
            MenuManager.setCursor(listKey, MenuManager.findFreeLine(listKey) - 1);
            ViewBridge.resetInput();
         } else if(ViewBridge.isKeyPressed(131072)) {
            markTimer();
            MenuManager.setCursor(listKey, 0);
            ViewBridge.resetInput();
         }

         // Reads a line action from the list. The cursor index becomes the result, lowered by 100
         // when the action name ends with "2", so cursor 1 gives -99.
         String action = MenuManager.pollLine(listKey, 3);
         if(action != null) {
            result = MenuManager.getCursor(listKey);
            if(action.endsWith("2")) {
               result -= 100;
               // the choice consumes the click that the prompt's own soft key left pending (markTimer above)
               resetTimer();
            }
         }
      }

      return result;
   }

   /**
    * Polls the box, and on auto close replaces it with the timeout notice; the notice closes at
    * once when timeoutEnabled was cleared. Only a result below 0 counts as a choice: the box is
    * marked closed, input is cleared and the button index is returned, so -99 becomes 1. Any other
    * result returns -1.
    */
   public static int pollTimeout() {
      int result = pollSelection();
      if(result == 200) {
         showConfirm(TextRes.get(1129, "di_联网超时", (String[][])null));
         if(!timeoutEnabled) {
            tipShowing = false;
            timeoutEnabled = true;
            dialogActive = false;
         }
      }

      int selected;
      if(result < 0) {
         tipShowing = false;
         ViewBridge.resetInput();
         selected = result + 100;
      } else {
         selected = -1;
      }

      return selected;
   }

   /**
    * Draws the standard box. On the first frame with dialogActive set and screen state 1, the
    * whole screen is dimmed and the flag cleared. Panel style 4 draws the box and style 5 an inner
    * panel inset 5 px above the buttons. One-line text is centred; longer text wraps from the
    * left. Modes 1 and 2 put their bar 30 px plus a font height above the buttons and the
    * scrolling tip 17 px plus a font height above them. The list is drawn last.
    */
   public static void drawTipBox() {
      if(dialogActive && UiState.getScreenState() == 1) {
         dialogActive = false;
         GraphicsFacade.drawAlphaRect(1714690, 40, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      drawPanel9(4, boxX, boxY, boxWidth, boxHeight);
      int buttonsHeight;
      if(listKey != null) {
         buttonsHeight = listHeight;
      } else {
         buttonsHeight = 0;
      }

      drawPanel9(5, boxX + 5, boxY + 5, boxWidth - 10, boxHeight - 10 - buttonsHeight);
      GraphicsFacade.setColor(8321219);
      if(GraphicsFacade.stringWidth(tipText) < boxWidth - 14 && measureWrappedHeight(tipText, boxWidth - 14) <= GraphicsFacade.getFontHeight()) {
         String text = tipText;
         int left = boxX + 10;
         GraphicsFacade.drawWrappedTextEndY(text, (boxWidth - 14 - GraphicsFacade.stringWidth(tipText)) / 2 + left, boxY + 7, boxX + 10, boxY + 7, boxWidth - 20, boxHeight - 10 - buttonsHeight);
      } else {
         GraphicsFacade.drawWrappedTextEndY(tipText, boxX + 10, boxY + 7, boxX + 10, boxY + 7, boxWidth - 20, boxHeight - 10 - buttonsHeight);
      }

      if(displayMode >= 1) {
         if(displayMode == 1) {
            drawTimerPanel(boxX + 20, boxY + boxHeight - 30 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 40);
         } else if(displayMode == 2) {
            drawProgressBar(boxX + 20, boxY + boxHeight - 30 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 40, progressPercent, 0);
         }

         drawScrollingTip(boxX + 10, boxY + boxHeight - 17 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 20);
      }

      MenuManager.drawListFocused(listKey, true);
   }

   /**
    * Reports false while UiState.paused is set, even if tipShowing is true.
    */
   public static boolean isTipShowing() {
      return tipShowing && !UiState.paused;
   }

   public static String getText() {
      return tipText;
   }

   public static void onTick() {
   }

   public static void enableGlass() {
      glassEnabled = true;
   }

   public static void disableGlass() {
      glassEnabled = false;
   }

   public static void clearParts() {
      formatParts = null;
   }

   /**
    * Uses the same result rules as pollTimeout.
    */
   public static int pollTimeoutDialog() {
      int result = pollSelection();
      if(result == 200) {
         // Same as pollTimeout, but the notice goes through showDialog, which builds its button
         // with item type 28 and sizes the box from UiState.screenWidth.
         showDialog((byte)0, TextRes.get(1129, "di_联网超时", (String[][])null), (byte)0);
         if(!timeoutEnabled) {
            tipShowing = false;
            timeoutEnabled = true;
            dialogActive = false;
         }
      }

      int selected;
      if(result < 0) {
         tipShowing = false;
         ViewBridge.resetInput();
         selected = result + 100;
      } else {
         selected = -1;
      }

      return selected;
   }

   /**
    * Like drawTipBox, but with no dimming and no inner panel, using panel style 14 and drawing the
    * list with MenuManager.drawList rather than drawListFocused.
    */
   public static void drawTipBoxFlat() {
      drawPanel9(14, boxX, boxY, boxWidth, boxHeight);
      int buttonsHeight;
      if(listKey != null) {
         buttonsHeight = listHeight;
      } else {
         buttonsHeight = 0;
      }

      GraphicsFacade.setColor(8321219);
      if(GraphicsFacade.stringWidth(tipText) < boxWidth - 14 && measureWrappedHeight(tipText, boxWidth - 14) <= GraphicsFacade.getFontHeight()) {
         GraphicsFacade.drawWrappedTextEndY(tipText, boxX + 10 + (boxWidth - 14 - GraphicsFacade.stringWidth(tipText)) / 2, boxY + 7, boxX + 10, boxY + 7, boxWidth - 20, boxHeight - 10 - buttonsHeight);
      } else {
         GraphicsFacade.drawWrappedTextEndY(tipText, boxX + 10, boxY + 7, boxX + 10, boxY + 7, boxWidth - 20, boxHeight - 10 - buttonsHeight);
      }

      if(displayMode >= 1) {
         if(displayMode == 1) {
            drawTimerPanel(boxX + 20, boxY + boxHeight - 30 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 40);
         } else if(displayMode == 2) {
            drawProgressBar(boxX + 20, boxY + boxHeight - 30 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 40, progressPercent, 0);
         }

         drawScrollingTip(boxX + 10, boxY + boxHeight - 17 - GraphicsFacade.getFontHeight() - buttonsHeight, boxWidth - 20);
      }

      MenuManager.drawList(listKey, true, false);
   }

   public static int getScrollBarStyle() {
      return scrollBarStyle;
   }

   // A page still loading keeps the buffered screen redrawing until its rows are rebuilt.
   public static void requestRefresh() {
      UiState.bufferDirty = true;
   }
}
