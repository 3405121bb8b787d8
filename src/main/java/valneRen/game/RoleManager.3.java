package valneRen.game;

import valneRen.data.Role;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.UnitTable;
import unnamed.MenuManager;
import unnamed.ListWidget;
import unnamed.ScreenInfo;
import unnamed.ArmyData;
import unnamed.GraphicsFacade;
import unnamed.TextRes;
import unnamed.CityData;
import unnamed.FiefPanel;

/**
 * Draws the role-related dialog panels (building list, expel list, fief bonus state, garrison
 * management) from static state. Every method here expects the caller to have filled the matching
 * list layout and data arrays first.
 */
public class RoleManager {
    static int displayState;
    public static long currentRoleId;
    static int LIST_COLOR;
    static long[] fiefIds;
    static int fiefKind;
    static int fiefIndex;
    static boolean hasTimer;
    static int[] expelBounds1;
    static int expelState;
    public static int expelIndex;
    static boolean garrisonLoading;
    static int[] expelBounds2;
    static int[] expelBounds3;
    static int[] expelTitlePos;
    static boolean expelBusy;
    static final short DEFAULT_RES_ID = 2720;
    static int panelColor;
    static int extraExpelCount;
    static int[] commonRect;
    static int[] garriBoundsMid;
    static int[] garriBoundsTop;
    static int[] garriBoundsBottom;
    static int garrisonScroll;
    static int garrisonPos;
    static int buildPanelMode;
    static int pendingCount;
    static final int MODE_DEFAULT = 0;
    static final int MODE_GARRISON = 2;
    static final int MODE_EXPEL = 4;
    static final String ROLE_KEY = "role";
    /**
     * Screen size is read once, when the class loads. The layout values below do not follow a
     * later change of screen size.
     */
    static int screenWidth  = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * The margin scales with screen width, 5 px per 240. For example, a 240-wide screen gives 5
     * and a 480-wide screen gives 10.
     */
    static int margin     = screenWidth * 5 / 240;
    /**
     * The unit height scales with screen height, 5 px per 320. For example, a 320-high screen
     * gives 5.
     */
    static int unitHeight = screenHeight * 5 / 320;
    /**
     * A button is two margins plus 40 px. With a margin of 5 this is 50 px.
     */
    static int buttonWidth = margin * 2 + 40;
    static int barHeight = TipDialog.getFrameHeight(8);
    public static boolean dirty = false;
    static int selectedRow  = 0;
    static String garrisonListKey = "garrisonlistup";
    static int armyMax = 0;
    static String buildListKey = "bulidlist";
    static int stockCount = 0;
    static int expelCount2 = 0;
    static int soldierCount = 0;
    static int goldAmount = 0;
    static int foodAmount = 0;
    static int taxAmount = 0;

    /**
     * Draws the header strip for the given panel mode, then the shared building list under it.
     * Modes 0, 2 and 4 match MODE_DEFAULT, MODE_GARRISON and MODE_EXPEL. Modes 6, 8, 10 and 12 are
     * also handled. Any other mode draws only the list.
     */
    public static void drawCommon(int panelMode) {
        int cellWidth = TipDialog.measureDigit(5);
        int height = TipDialog.getDigitHeight(5);
        int widthImg = ResHub.getImageWidth(2726, 0);
        int heightImg = ResHub.getImageHeight(2726, 0);
        int topWidth = TipDialog.getFrameHeight(9);

        if(panelMode == 0){
            UiState.drawCaption("");
            ResHub.drawRes(2470, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            // The header strip is the image, a 10 px gap and five digit cells, centred in the
            // dialog width. For example, with layoutWidth 200, image width 30 and cellWidth 8, the
            // strip is 80 wide. It starts at layoutX + 60 + 5 = 65, and the number starts at
            // layoutX + 105.
            ResHub.drawRes(2726, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + 5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, goldAmount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(11, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, soldierCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 2){
            UiState.drawCaption("");
            ResHub.drawRes(2473, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2590, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, taxAmount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // shift the following slots right when the number has three digits
            int tdWidth0 = taxAmount/100 != 0 ? cellWidth:0;
            TipDialog.drawDigit(11, 5, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, foodAmount, -1, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // A food value of three or more digits pushes the closing slot one more cell right.
            // This adds to the shift already taken for tax.
            int tdWidth1 = foodAmount/100 != 0 ? cellWidth:0;
            TipDialog.drawDigit(15, 5, tdWidth1+tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 4){
            UiState.drawCaption("");
            ResHub.drawRes(2472, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2733, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, armyMax, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            // Here the shift comes at two digits, when armyMax is 10 or more.
            int tdWidth0 = armyMax/10 > 0 ? cellWidth:0;
            TipDialog.drawDigit(15, 5, tdWidth0+TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg+10+cellWidth*5))/2 + widthImg+10 + cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 10){
            UiState.drawCaption("");
            int widthImg0 = ResHub.getImageWidth(2737, 0);
            int heightImg0 = ResHub.getImageHeight(2737, 0);
            ResHub.drawRes(2466, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2737, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            // This mode places the closing slot from the width the number actually drew, not from
            // a fixed cell count.
            int tdWidth0 = TipDialog.drawIntNumber(5, expelCount2+extraExpelCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10) + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 6){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2476, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2838, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, ArmyData.getIds(0).length, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(11, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*2 + 5, TipDialog.layoutY + (topWidth - height)/2);
            TipDialog.drawIntNumber(5, Role.getRoleNumMax(), -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*3 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + cellWidth*5 + 5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 8){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2475, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2834, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2+5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + cellWidth +(TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            int tdWidth0 = TipDialog.drawIntNumber(5, ArmyData.getIds(1).length, -1, TipDialog.layoutX + cellWidth + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + cellWidth + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10)+5, TipDialog.layoutY + (topWidth - height)/2);
        }
        if(panelMode == 12){
            int widthImg0 = ResHub.getImageWidth(2838, 0);
            int heightImg0 = ResHub.getImageHeight(2838, 0);
            UiState.drawCaption("");
            ResHub.drawRes(2471, TipDialog.layoutX+5, TipDialog.layoutCenterY+5, 0);
            ResHub.drawRes(2728, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + 5, TipDialog.layoutY + (topWidth - heightImg0)/2, 0);
            TipDialog.drawDigit(14, 5, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 - cellWidth + 5, TipDialog.layoutY + (topWidth - height)/2);
            int tdWidth0 = TipDialog.drawIntNumber(5, stockCount, -1, TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10 + 5, TipDialog.layoutY + (topWidth - height)/2, true);
            TipDialog.drawDigit(15, 5, tdWidth0+(TipDialog.layoutX + (TipDialog.layoutWidth - (widthImg0+10+cellWidth*5))/2 + widthImg0+10)+5, TipDialog.layoutY + (topWidth - height)/2);
        }
        // The list top sits 10 px below the title image. The scroll bar and the empty-state panel
        // both use this offset.
        int titleHeight = ResHub.getImageHeight(2470, 0);
        ListWidget.drawScrollBar(buildListKey, TipDialog.layoutX + TipDialog.layoutWidth - 10, (titleHeight + 5 + 5) + TipDialog.layoutCenterY, ListWidget.getBounds(buildListKey)[3]);
        // This button shows as focused only when buildPanelMode is 1. The row highlight further
        // down needs mode 0, so focus is on the list or on the button, never both.
        TipDialog.drawCenteredIcon(commonRect[0], commonRect[1], 8, commonRect[2], 2547, buildPanelMode == 1);
        int lx = TipDialog.layoutX + 10, ly = (titleHeight + 5 + 5) + TipDialog.layoutCenterY - ListWidget.getBounds(buildListKey)[4], lw = ListWidget.getBounds(buildListKey)[2] - 10;
        int dutyColor = LIST_COLOR;
        // An empty list draws a placeholder instead of rows. Rows are drawn only when the count is
        // above zero, so the division by the item count in the visibility test never divides by
        // zero.
        if (ListWidget.getCount(buildListKey) == 0) {
            TipDialog.drawPanel9(5, lx - 5, (titleHeight + 5 + 5) + TipDialog.layoutCenterY, lw + 10 + 5, ListWidget.getBounds(buildListKey)[3]);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), lx, (titleHeight + 5 + 5) + TipDialog.layoutCenterY + 5, 13421772, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            // clip rows to the list viewport, restored afterwards
            int[] ohhiddenaltar = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(lx - 5, titleHeight + TipDialog.layoutCenterY + 5 - 3, lw, ListWidget.getBounds(buildListKey)[3]);
            for (int i = 0; i < ListWidget.getCount(buildListKey); i++) {
                int listY = ListWidget.getItemY(buildListKey, i);
                // A row is drawn only if it overlaps the viewport. Its scrolled offset (offset
                // minus layout[4]) must lie above the viewport height layout[3]. Its bottom, using
                // layout[5] / itemCount as the row height less 3 px, must lie below the top edge.
                if (listY - ListWidget.getBounds(buildListKey)[4] < ListWidget.getBounds(buildListKey)[3] && listY - ListWidget.getBounds(buildListKey)[4] + ListWidget.getBounds(buildListKey)[5] / ListWidget.getCount(buildListKey) - 3 > 0) {
                    TipDialog.drawPanel9(5, lx - 5, ly - 5 + listY, lw, dutyColor);
                    if (selectedRow == i && buildPanelMode == 0) {
                        TipDialog.drawPanel9(3, lx - 5 - 2, ly - 5 - 3 + listY, lw + 4, dutyColor + 6);
                    }
                    // LIST_COLOR is passed as the row height. drawBuilding and drawPanel9 get the
                    // same value, so panel and content share one height.
                    drawBuilding(i, lx, ly - 5 + listY, lw, dutyColor, panelMode);
                }
            }
            GraphicsFacade.fillRect(ohhiddenaltar[0], ohhiddenaltar[1], ohhiddenaltar[2], ohhiddenaltar[3]);
        }
    }

    /**
     * Draws the fief expel list, its page counter and the three action buttons.
     */
    public static void drawExpelFiel() {
        UiState.drawCaptionCode((short) 2727);
        int height = TipDialog.getFrameHeight(8);
        int width = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
        // A null cityName4 means the data has not arrived yet. While the list is empty, this picks
        // the "requesting" text over the "fief empty" text.
        expelBusy = CityMenu.cityName4 == null;
        int lx = TipDialog.layoutX + 10;
        int dutyColor = LIST_COLOR;
        int lh = TipDialog.layoutY + TipDialog.layoutHeight - 2 - height - height - TipDialog.layoutCenterY - 5;
        // A count of zero or below takes this branch. The row loop's division by the item count
        // therefore only runs with a positive count.
        if (ListWidget.getCount("expellist") <= 0) {
            UiState.drawEmptyLabel();
            TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10, lh);
            TipDialog.drawShadowText(expelBusy ? TextRes.get(53, "di_联网数据请求", (String[][]) null) : TextRes.get(1857, "di_提示封地空", (String[][]) null), lx, TipDialog.layoutCenterY + 5 + 5, 13421772, 0, 0);
        } else {
            // The page counter shares the first button's y coordinate, so it lines up with the
            // button row.
            TipDialog.drawTextLine(CityMenu.regionCount + "/" + CityMenu.regionId, expelTitlePos[0], expelBounds1[1], 0, 65280);
            int lw = ListWidget.getBounds("expellist")[2] - 10;
            int pardonObject = TipDialog.layoutCenterY + 10 - ListWidget.getBounds("expellist")[4];
            UiState.drawEmptyLabel();
            ListWidget.drawScrollBar("expellist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("expellist")[3]);
            // clip rows to the list viewport, restored afterwards
            int[] setRed = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(lx - 5, TipDialog.layoutCenterY + 5, lw, ListWidget.getBounds("expellist")[3]);
            for (int j = 0; j < ListWidget.getCount("expellist"); j++) {
                int purposeEvil = ListWidget.getItemY("expellist", j);
                if (purposeEvil - ListWidget.getBounds("expellist")[4] < ListWidget.getBounds("expellist")[3] && purposeEvil - ListWidget.getBounds("expellist")[4] + ListWidget.getBounds("expellist")[5] / ListWidget.getCount("expellist") - 3 > 0) {
                    TipDialog.drawPanel9(5, lx - 5, pardonObject - 5 + purposeEvil, lw, dutyColor);
                    // expelState 0 means the list has focus. States 1 to 3 focus the three buttons
                    // below.
                    if (selectedRow == j && expelState == 0) {
                        TipDialog.drawPanel9(3, lx - 7, pardonObject - 8 + purposeEvil, lw + 4, dutyColor + 6);
                    }
                    drawExpleContent(j, lx, purposeEvil + (pardonObject - 5), lw, dutyColor);
                }
            }
            GraphicsFacade.fillRect(setRed[0], setRed[1], setRed[2], setRed[3]);
        }
        TipDialog.drawCenteredIcon(expelBounds1[0], expelBounds1[1], 8, expelBounds1[2], 2547, expelState == 1);
        TipDialog.drawCenteredIcon(expelBounds2[0], expelBounds2[1], 8, expelBounds2[2], 2612, expelState == 2);
        TipDialog.drawCenteredIcon(expelBounds3[0], expelBounds3[1], 8, expelBounds3[2], 2617, expelState == 3);
    }

    public static void drawExpelUp() {
        TipDialog.drawPanel9(4, MenuManager.getBounds(garrisonListKey)[0] - 5, MenuManager.getBounds(garrisonListKey)[1] - 5, MenuManager.getBounds(garrisonListKey)[2] + 5 + 5, MenuManager.getBounds(garrisonListKey)[3] + 5 + 5);
        MenuManager.drawListFocused(garrisonListKey, true);
    }

    /**
     * Draws one expel row at index idx. The last argument is used as the row height for vertical
     * centring. itemCounts, itemNames and itemDescriptions must all reach idx.
     */
    public static void drawExpleContent(int idx, int x, int y, int w, int h) {
        boolean z = expelState == 0 && expelIndex == idx;
        // Nothing is drawn for any row while expelIndex is -1.
        if (expelIndex != -1) {
            short ss = TipDialog.resolveIcon(CityData.getBuildingIcon(0, CityMenu.itemCounts[idx]), 0);
            int height = ResHub.getImageHeight(ss, 0);
            int width = ResHub.getImageWidth(ss, 0);
            ResHub.drawRes(ss, x, y + (h - height) / 2, 0);
            // The row text is emphasised only when the list has focus and this row is expelIndex.
            TipDialog.drawTextLine(CityMenu.itemNames[idx] + "(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + (int) CityMenu.itemCounts[idx]}}) + ")", x + 5 + margin + width, y + (h - height) / 2, 0, z ? 8321219 : UiState.palette[2]);
            TipDialog.drawTextLine(TextRes.get(1969, "di_标题君主", (String[][]) null) + "：" + CityMenu.itemDescriptions[idx], x + 5 + margin + width, y + (h - height) / 2 + GraphicsFacade.getFontHeight(), 0, z ? 3381657 : UiState.palette[2]);
        }
    }

    /**
     * Draws the bonus entries of the fief at fiefIds[fiefIndex]. fiefKind 1 shows copper bonuses
     * and 2 shows food bonuses. Any other kind leaves both arrays empty.
     */
    public static void drawFiefState() {
        UiState.drawCaptionCode((short) 2774);
        int lx = TipDialog.layoutX + 10, ly = TipDialog.layoutCenterY + 10;
        int extraAltar = 0;
        if (fiefKind == 1) extraAltar = CityData.getCoinBoostCount();
        else if (fiefKind == 2) extraAltar = CityData.getFoodBoostCount();
        // The arrays hold one slot per bonus. The loop below indexes them up to the status item
        // count minus 2, so the "status" list must have at most one item more than the bonus
        // count.
        long[] evilAge = new long[extraAltar];
        String[] altars = new String[extraAltar];
        // The fief index found here is what the per-bonus time and rate getters are keyed by.
        int bool_flag = CityData.indexOf(fiefIds[fiefIndex]);
        if (fiefKind == 1) {
            for (int j = 0; j < CityData.getCoinBoostCount(); j++) {
                evilAge[j] = CityData.getCoinBoostTimeLeft(bool_flag, j);
                altars[j] = TextRes.get(723, "di_提示铜钱增产", (String[][]) null) + CityData.getCoinBoostPercent(bool_flag, j) + "%";
            }
        } else if (fiefKind == 2) {
            for (int j = 0; j < CityData.getFoodBoostCount(); j++) {
                evilAge[j] = CityData.getFoodBoostTimeLeft(bool_flag, j);
                altars[j] = TextRes.get(722, "di_提示粮食增产", (String[][]) null) + CityData.getFoodBoostPercent(bool_flag, j) + "%";
            }
        }
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelColor, pendingCount);
        String evil_area = TextRes.get(724, "di_提示当前封地", (String[][]) null) + "：";
        TipDialog.drawTextLine(evil_area, lx, ly, 0, 3381657);
        TipDialog.drawTextLine(CityData.getCityName(bool_flag), lx + GraphicsFacade.stringWidth(evil_area), ly, 0, 8321219);
        short pushTmp = ListWidget.getBounds("status")[1];
        short y2 = ListWidget.getBounds("status")[3];
        short y1 = ListWidget.getBounds("status")[4];
        // clip rows to the list viewport, restored afterwards
        int[] oh_shit = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(lx, pushTmp, panelColor, y2 + 50);
        int sy = pushTmp;
        int py = y1;
        for (int j = 0; j < ListWidget.getCount("status") - 1; j++) {
            int x1 = ListWidget.getItemY("status", j);
            TipDialog.drawTextLine(altars[j], lx, sy + x1 - py, 0, 3381657);
            MenuManager.drawList("status", true, false);
            if (evilAge[j] > 0) {
                TipDialog.drawTextLine(TextRes.get(1805, "di_标题剩余时间", (String[][]) null) + "：" + TipDialog.formatDuration(evilAge[j]), lx, x1 + sy - py + GraphicsFacade.getFontHeight(), 0, 8321219);
                // a remaining-time line pushes the following rows down by one line
                sy += GraphicsFacade.getFontHeight();
                py += GraphicsFacade.getFontHeight();
                // hasTimer ends up reflecting only the last row drawn. Each row overwrites it.
                hasTimer = true;
            } else {
                hasTimer = false;
            }
        }
        GraphicsFacade.fillRect(oh_shit[0], oh_shit[1], oh_shit[2], oh_shit[3]);
    }

    /**
     * Draws the garrison screen: the duty line, the three buttons and the garrison list.
     */
    public static void drawGarriManage() {
        // A null garrisonIds means the data is still loading. drawGarrison indexes that array, so
        // the list is only drawn once it is present.
        if(FiefPanel.garrisonIds == null){
            garrisonLoading = true;
        }else{
            garrisonLoading = false;
        }
        long tempId1 = currentRoleId;
        UiState.drawCaptionCode((short) 3282);
        int height0 = ResHub.getImageHeight(3491, 0);
        int height1 = ResHub.getImageHeight(2468, 0);
        ResHub.drawRes(3491, TipDialog.layoutX + 5, TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 - height0) / 2, 0);
        TipDialog.drawCenteredIcon(garriBoundsMid[0], garriBoundsMid[1], 8, garriBoundsMid[2], 2547, garrisonScroll == 3);
        TipDialog.drawCenteredIcon(garriBoundsTop[0], garriBoundsTop[1], 8, garriBoundsTop[2], 3279, garrisonScroll == 2);
        TipDialog.drawCenteredIcon(garriBoundsBottom[0], garriBoundsBottom[1], 8, garriBoundsBottom[2], 3281, garrisonScroll == 0);
        int width = margin * 2 + 40;
        int lx = TipDialog.layoutX + 10;
        // When MAX_ALPHA is 96, the mark is looked up by cityId4. Otherwise it is looked up by the
        // current role id.
        int l3 = CityMenu.MAX_ALPHA == 96 ? RecordTable.getMark(CityMenu.cityId4) : RecordTable.getMark(tempId1);
        // A mark of zero or below falls back to duty 1, so DUTYNAME is never indexed at 0 or
        // below. A mark of -1 shows the "fetching permission" text instead.
        int duty = l3 <= 0 ? 1 : l3;
        TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + 5 + 5 + height1 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15 - width, 25);
        TipDialog.drawShadowText(l3 == -1 ? TextRes.get(1853, "di_提示权限获取", (String[][]) null) : Role.DUTYNAME[duty], lx, TipDialog.layoutCenterY + 5 + 5 + height1 + 5, 8321219, 0, 0);
        ResHub.drawRes(2482, TipDialog.layoutX + 5, TipDialog.layoutCenterY + height1 + 5 + 5 + 5 + 25 + 5, 0);
        // The placeholder covers both the empty case and the loading case, even if stale list
        // items remain.
        if (ListWidget.getCount("garrisonlist") == 0 || garrisonLoading) {
            TipDialog.drawPanel9(5, lx - 5, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 5, ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 15, TipDialog.layoutBottom - 15 - barHeight - 10 - 25 - height1 * 3);
            TipDialog.drawShadowText(garrisonLoading ? TextRes.get(219, "di_请求中", (String[][]) null) : TextRes.get(5, "di_列表为空", (String[][]) null), lx, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 10, 13421772, 0, 0);
        } else {
            int lw = ListWidget.getBounds("garrisonlist")[2] - 10;
            int dutyColor = LIST_COLOR;
            int lyy = TipDialog.layoutCenterY + height1 * 2 + 25 + 10 + ListWidget.getBounds("garrisonlist")[3];
            int ly = TipDialog.layoutCenterY + 10 + height1 * 2 + 20 + 25 - ListWidget.getBounds("garrisonlist")[4];
            ListWidget.drawScrollBar("garrisonlist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 + 25 + 5) + height1 + 5, lyy - 5 - (TipDialog.layoutCenterY + (height1 + 5 + 5 + 5 + 25 + 5)) - height1);
            UiState.drawEmptyLabel();
            // clip rows to the list viewport, restored afterwards
            int[] hadIntercourseWith = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(lx - 5, TipDialog.layoutCenterY + height1 * 2 + 20 + 25 + 5 - 3, lw, ListWidget.getBounds("garrisonlist")[3]);
            for (int j1 = 0; j1 < ListWidget.getCount("garrisonlist"); j1++) {
                int usedAmount = ListWidget.getItemY("garrisonlist", j1);
                if (usedAmount - ListWidget.getBounds("garrisonlist")[4] < ListWidget.getBounds("garrisonlist")[3] && usedAmount - ListWidget.getBounds("garrisonlist")[4] <= ListWidget.getBounds("garrisonlist")[3]) {
                    TipDialog.drawPanel9(5, lx - 5, ly - 5 + usedAmount, lw, dutyColor);
                    // garrisonScroll 1 means the list has focus. Values 0, 2 and 3 highlight the
                    // bottom, top and middle buttons.
                    if (selectedRow == j1 && garrisonScroll == 1) {
                        TipDialog.drawPanel9(3, lx - 7, ly - 8 + usedAmount, lw + 4, dutyColor + 6);
                    }
                    drawGarrison(j1, lx, usedAmount + (ly - 5), lw, dutyColor);
                }
            }
            GraphicsFacade.fillRect(hadIntercourseWith[0], hadIntercourseWith[1], hadIntercourseWith[2], hadIntercourseWith[3]);
        }
    }

    /**
     * Draws one garrison row. garrisonIcons, garrisonNames, garrisonLevels, garrisonIds,
     * garrisonKinds, garrisonCounts and garrisonTitles are read in parallel, so all must reach
     * idx. The id is narrowed to int before the career lookup.
     */
    public static void drawGarrison(int idx, int x, int y, int w, int h) {
        boolean z = garrisonScroll == 1 && garrisonPos == idx;
        short s = TipDialog.resolveIcon(FiefPanel.garrisonIcons[idx], 0);
        int i = ResHub.getImageHeight(s, 0);
        int j = ResHub.getImageWidth(s, 0);
        ResHub.drawRes(s, x, y + (h - i) / 2, 0);
        TipDialog.drawTextLine(FiefPanel.garrisonNames[idx] + "(" + TextRes.get(2267, "re_等级", new String[][] { {
            "等级", "" + (int) FiefPanel.garrisonLevels[idx] } }) + TextRes.get(1820, "re_提示职业将", new String[][] { {
            "职业", ArmyData.getCareerName((int) FiefPanel.garrisonIds[idx]) } }) + ")", x + 5 + margin + j, y, 0, z ? 8321219 : UiState.palette[2]);
        TipDialog.drawTextLine(UnitTable.getName(FiefPanel.garrisonKinds[idx]) + ":" + FiefPanel.garrisonCounts[idx], x + 5 + margin + j, y + GraphicsFacade.getFontHeight(), 0, z ? UiState.palette[0] : UiState.palette[2]);
        String str = TextRes.get(1969, "di_标题君主", (String[][]) null) + ":";
        TipDialog.drawTextLine(str, x + 5 + j + margin, y + GraphicsFacade.getFontHeight() * 2, 0, z ? 3381657 : UiState.palette[2]);
        TipDialog.drawTextLine(FiefPanel.garrisonTitles[idx], GraphicsFacade.stringWidth(str) + (x + 5 + j + margin), y + GraphicsFacade.getFontHeight() * 2, 0, z ? UiState.palette[0] : UiState.palette[2]);
    }
}
