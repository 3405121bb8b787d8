package valneRen.game;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.LongTable;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.CountryPanel;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.ScreenInfo;
import unnamed.GaugeRegistry;
import unnamed.ArmyData;
import unnamed.GraphicsFacade;
import unnamed.FamousGeneralPanel;
import unnamed.TextRes;
import unnamed.CityData;
import unnamed.FiefPanel;

public class RoleManager {

    static final int MODE_LIST    = 0;
    static final int MODE_EXPEL   = 4;  

    /** 屏宽 */
    static int screenWidth = ScreenInfo.getWidth();
    /** 屏高 */
    static int screenHeight = ScreenInfo.getHeight();

    /**
     * Integer division scales the margin with screen width: 240 gives 5, 320 gives 6, 480 gives
     * 10. This reads screenWidth, so it must stay declared below it.
     */
    static int margin = screenWidth*5/240;
    public static byte panelMode;
    
    /**
     * Static fields initialise in declaration order, so margin must stay above this line or the
     * height would be computed from 0.
     */
    static int buttonHeight = RoleManager.margin * 2 + 60;
    static int lineHeight = GraphicsFacade.getFontHeight();

    static int selectedRow = 0;     // 城池列表选中行
    static String sayText = TextRes.get(1828, "di_说明城池说明", (String[][]) null);

    static int citySayFlag;             // 当前按钮
    static String cityInfoPanelKey = "Infopanel_CitySay";

    // ── 字段 ──

    static int dutyLevel;

    static int[] cityPanelRect;
    static short[] cityPrevRect;
    static short[] cityNextRect;
    static short[] cityBackRect;
    static int cityPageIndex;

    static int cityTotal;  
    static int pageIndex;

    static int citySelectedIdx;

    static int selectedCity;           // 选中城池索引
    static int cityPageSize;           // 每页条数
    static int cityPageCount;          // 总页数

    static long[] availableCityIds; 

    static int[] citySayButton;

    static int itemRowHeight;

    // ── 建筑面板模式 ──
    static int buildPanelMode;
    static int fiefSelected;
    static long[] fiefIds;

    static int armyCount = 0;

    public static void drawBuilding(int iconId, int x, int y, int w, int h, int buildingType) {
        int soldierCount = 0,maxCount;

        boolean isSelected = (buildPanelMode == 0 && fiefSelected == iconId);
        
        int cityId = CityData.indexOf(fiefIds[iconId]);
        int buildingId = CityData.getBuildingIcon(0, CityData.getLevel(cityId));
        short colorIdx = TipDialog.resolveIcon(buildingId,0);
        int iconH = ResHub.getImageHeight(colorIdx,0);
        int iconW = ResHub.getImageWidth(colorIdx,0);
        int iconMidY = y + (h - iconH) / 2;
        ResHub.drawRes(colorIdx, x, iconMidY, 0);
        int[] workArray = CityData.getWoundedSoldiers()[cityId];
        int[][] generalArray = CityData.getSoldiers();
        int[] office = generalArray[cityId];
        int woundedCount = 0;
        byte standby = 0;
        int[] findId;
        int hasSocialFlag = 0;
        // One slot per army. The first loop fills the front slots with tech indices whose state is
        // 0, and count ends as the number filled.
        findId = new int[armyCount];
        int count= 0;
        for (int i = 0; i < CityData.getResearchList().length; i++) {
            int standbyFlag = CityData.getTechState(CityData.getResearchList()[i]);
            if(standbyFlag==0){
                findId[count] = i;
                count++;
            }      
        }
        // The loop breaks on the first match, which leaves standby holding that tech id. The
        // research line below reads standby only when hasSocialFlag is 1.
        for (int i = 0; i < findId.length; i++) {
            standby = CityData.getResearchList()[findId[i]];
            long aimCityId = CityData.getTechCityId(standby);
            if (aimCityId == fiefIds[iconId]){
                hasSocialFlag = 1;
                break;
            }
        } 
        // Only building, recruit and research types have real queue counts. Types 10, 12 and any
        // other type show 0/0, and 10 and 12 draw their own lines further down.
        if (buildingType == 0) {
            soldierCount=CityData.getBuildQueueCount(iconId);
            maxCount=CityData.getBuildQueueMax(iconId);
        } else if (buildingType == 2) {
            soldierCount=CityData.getRecruitQueueCount(iconId);
            maxCount=CityData.getRecruitQueueMax(iconId);
        } else if (buildingType == 4) {
            soldierCount=CityData.getResearchQueueCount();
            maxCount=CityData.getResearchQueueMax();
        } else if (buildingType == 10) {
            int killCount = 0;
            for (int i = 0; i < office.length; i++) {
                int desc = office[i];
                killCount+=desc;
            }
            soldierCount=0;
            maxCount=0;   
        }
        else if (buildingType == 12) {
            // The total is kept outside this branch because the type 12 line prints it below the
            // name.
            woundedCount = 0;
            for (int i = 0; i < workArray.length; i++) {
                int count1 = workArray[i];
                woundedCount+=count1;
            }
            soldierCount=0;
            maxCount=0; 
        } else {
            soldierCount=0;
            maxCount=0;
        }
    

        FamousGeneralPanel.setListMode((byte)0);
        int friendlyCount2 = 0;
        for (int i = 0; i < ArmyData.getGeneralIds(fiefIds[iconId],0).length; i++) {
            // Sums soldier counts over list 0 of this fief's generals. The long result is cast to
            // int on each step.
            friendlyCount2 = (int) (friendlyCount2 + LongTable.getCounter(LongTable.findKeyByValue(ArmyData.getGeneralIds(fiefIds[iconId],0)[i])));
        }
        int centerY = y + (h - iconH) / 2;
        // This reduces to w - 5 - iconW - margin. For example, w=200, iconW=40 and margin=5 give
        // 150 pixels for the name.
        int avaSize = x + 5 - 5 + w - (x + 5) - iconW - margin;
        int nameW = GraphicsFacade.stringWidth(CityData.getCityName(cityId)+"(" + TextRes.get(2267, "re_等级", new String[][]{{"等级", CityData.getLevel(cityId)+""}}) + ")");
        int servant = CityData.getBuildingSlot(
                        CityData.getAcademyId(
                            CityData.indexOf(fiefIds[iconId])));
        int curOff=0;
        if (avaSize >= nameW) {
            if(buildingType == 10){
                // Centres a three-line block vertically. For example, h=60 and a font height of 16
                // give y+6.
                int centerY1 = y+ (h - GraphicsFacade.getFontHeight()*3)/2;
                TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY1+curOff, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
                TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY1, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);  

            }else{ 
                TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
                TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);
            }
            // Pushes every detail line one font height below the name line.
            curOff = GraphicsFacade.getFontHeight();
            centerY = y+ (h - iconH) / 2;
        } else if (avaSize < nameW) {
            TipDialog.drawTextLine(CityData.getCityName(cityId), x + 5 + iconW, centerY, 0, isSelected ? 0x7EF8C3 : UiState.palette[2]);
            TipDialog.drawTextLine("("+TextRes.get(2267, "re_等级", new String[][]{{"等级",CityData.getLevel(cityId)+""}})+")", x + 5 + iconW + GraphicsFacade.stringWidth(CityData.getCityName(cityId)), centerY, 0, isSelected ? 0xF9FF37 : UiState.palette[2]);
            curOff = GraphicsFacade.getFontHeight();
            centerY = y+ (h - iconH) / 2;
        }


        // Type 10 draws two lines under the name: generals' troops, then reserves one font height
        // lower.
        if (buildingType == 10) {
            int centerY1 = y+ (h - GraphicsFacade.getFontHeight()*3)/2;
            {
                String lineStr = (TextRes.get(1300, "di_将领带兵", (String[][]) null)+":");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY1+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(friendlyCount2+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY1+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
            {
                String lineStr = (TextRes.get(1800, "di_标题预备兵", (String[][]) null)+": ");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, GraphicsFacade.getFontHeight()+centerY1+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(CityData.getIdleTroops(cityId)+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), GraphicsFacade.getFontHeight()+centerY1+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
           
        }
        else if(buildingType == 12){
            {
                String lineStr =(TextRes.get(945, "di_伤兵", (String[][]) null)+":");
                TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
                TipDialog.drawTextLine(woundedCount+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
            }
        }
        else if(buildingType == 4){
            // An academy id of -1 means this city has no academy. Research then shows that message
            // instead of a queue.
            if(CityData.getAcademyId(CityData.indexOf(fiefIds[iconId]))==-1){
                TipDialog.drawTextLine((TextRes.get(1801, "di_标题无书院", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            }
            else{
                // Checks in order: an active tech for this fief, then academy state 2, then the
                // empty-queue text.
                if(hasSocialFlag!=0){
                    String socialName = CityData.getTechName(standby);
                    long socialTime = (long)CityData.getTechTimeLeft(standby);  
                    TipDialog.drawTextLine((TextRes.get(1827, "re_提示研究科技", new String[][]{{"科技",socialName},{"时间",TipDialog.formatDuration(socialTime)}})), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                }
                else{
                    int shuyuanLv = CityData.getSlotState(CityData.indexOf(fiefIds[iconId]),servant); 
                    if(shuyuanLv==2){
                        TipDialog.drawTextLine(( TextRes.get(1802, "di_标题书院正在升级中", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                    }
                    else{
                         TipDialog.drawTextLine(( TextRes.get(1803, "di_标题无研究队列", (String[][]) null)), x + 5 + iconW, centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
                    }
                }
            } 
        }
        else if (buildingType == 6) {
            String lineStr = TextRes.get(710, "di_将领", (String[][]) null)+": ";
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(ArmyData.getGeneralIds(fiefIds[iconId],0).length+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);

          
        } else if (buildingType == 8) {
            String lineStr = (TextRes.get(1982, "di_标题俘虏", (String[][]) null)+":");

            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, cityPageIndex == 0 ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(ArmyData.getGeneralIds(fiefIds[iconId],1).length+"", x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        }
         else if (buildingType==0) {
            String lineStr = (TextRes.get(712, "di_建筑队列", (String[][]) null)+":");
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(soldierCount+"/"+maxCount, x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        } else  {
            String lineStr = (TextRes.get(1804, "di_标题征兵队列", (String[][]) null)+":");
            TipDialog.drawTextLine(lineStr, x + 5 + iconW, centerY+curOff, 0, isSelected ? 0x339999 : UiState.palette[2]);
            TipDialog.drawTextLine(soldierCount+"/"+maxCount, x + 5 + iconW + GraphicsFacade.stringWidth(lineStr), centerY+curOff, 0, isSelected ? UiState.palette[0] : UiState.palette[2]);
        }



        
    }

   

    public static void drawCityContent(int i,int x, int y, int w, int h){
        // Flat index into availableCityIds. For example, page 2 with 5 rows per page and row 3
        // gives 13. It must stay below the array length.
        long curRecord = availableCityIds[(pageIndex * cityPageSize + i)];
        boolean isFocused = (cityPageIndex == 0 && selectedCity == i);
        long cityDetailItem = curRecord;
        int levSt =  RecordTable.getLevel(cityDetailItem);
        int levImg =  RecordTable.mappingIdOf(levSt);
        int platemH = ResHub.getImageHeight(levImg,0);
        int platemW = ResHub.getImageWidth(levImg,0);
        ResHub.drawRes(levImg,x, y+(h-platemH)/2, 0);
        // This reduces to w - 5 - platemW - margin.
        int avaSize = x -5+ w - x - platemW-margin;
        int nameW = GraphicsFacade.stringWidth(RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ","+ RecordTable.getQuota(cityDetailItem) + ")");
        String display = RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ","+ RecordTable.getQuota(cityDetailItem) + ")";
        int nameTxtH = GraphicsFacade.getFontHeight();
        // One third of the height left after three text lines. The two-line layout below uses half
        // of what two lines leave.
        int gap_aimPlace = (h - GraphicsFacade.getFontHeight()*3)/3;
        int gap_serPlace=(h - lineHeight*2)/2;
        if (avaSize >= nameW) {
            TipDialog.drawTextLine((RecordTable.getName(cityDetailItem)+"(" + RecordTable.cityName(levSt)+"  " + RecordTable.getWeight(cityDetailItem) + ", "+ RecordTable.getQuota(cityDetailItem) + ")"),
            x+5+platemW+margin, GraphicsFacade.getFontHeight()+y+gap_aimPlace, 0,
            isFocused ? 0x7EF8C3 : UiState.palette[2]);
        } else if (avaSize < nameW) {
            // Wrapped to two lines at most, and one "0" width narrower than the free space.
            GraphicsFacade.drawWrappedTextEndY(display, x+5+platemW+margin, y+gap_serPlace, x+5+platemW+margin, y+gap_serPlace,(avaSize-GraphicsFacade.stringWidth("0"))  , nameTxtH*2);
        }           
    }



    /**
     * Dispatches on panelMode. Modes with no branch draw nothing. 24 and 63 share a view, and so
     * do 2 and 64.
     */
    public static void drawCityDetail() {
        if (panelMode == 6) {
            drawCityPanel();
        }else if (panelMode == 7) {
            drawCitySay();
        } else if (panelMode == 29) {
            drawTreasureSelect();
        } else if (panelMode == 31) {
            CityMenu.drawAnnounce();
        } else if (panelMode == 30) {
            drawExpelFiel();
        } else if (panelMode == 34) {
            TipDialog.drawTipBox();
        } else if (panelMode == 32) {
            FiefPanel.drawPanelByState();
        } else if (panelMode == 40) {
            drawTalent();
        } else if (panelMode == 50) {
            CountryPanel.drawAdjust();
        }else if (panelMode == 60) {
            drawGarriManage();
        }else if (panelMode == 61) {
            CityMenu.drawAnnouncement(2788, null);
        }else if (panelMode == 23) {
            // Order matters: the management view is drawn first, so the upgrade layer is painted
            // on top of it.
            drawGarriManage();
            drawGarrisonUp();
        }else if (panelMode == 70) {
            drawTaxChange();
        } else if (panelMode == 80) {
            drawHomeDown();
        }else if (panelMode == 53) {
            drawExpelUp();
        } else if (panelMode == 21) {
            CityMenu.drawCityWarPanel();
        } else if (panelMode == 24) {
            FiefPanel.drawItemList2();
        } else if (panelMode == 2) {
            ExpeditionPanel.drawCountry();
        } else if (panelMode == 63) {
            FiefPanel.drawItemList2();
        } else if (panelMode == 22) {
            CityMenu.drawCurrentPage();
        } else if (panelMode == 64) {
            ExpeditionPanel.drawCountry();
        }
        
    }



    public static void drawCityPanel() {
        // 懒加载刷新城池列表
        if (cityTotal != RecordTable.getOwnIds().length) {
            initCityPanel();
        }
        

        int resbox_height = ResHub.getImageHeight(2784,0);
        UiState.drawCaptionCode((short)2784);

        ListWidget.drawScrollBar("citylist", TipDialog.layoutX + TipDialog.layoutWidth - 10, TipDialog.layoutCenterY + 5, ListWidget.getBounds("citylist")[3]);
        //第一行按钮开始
        TipDialog.drawCenteredIcon(cityPanelRect[0], cityPanelRect[1], 8, cityPanelRect[2], 2547, cityPageIndex == 4);
        TipDialog.drawCenteredIcon(cityPrevRect[0], cityPrevRect[1], 8, cityPrevRect[2], 2612, cityPageIndex == 1);
        TipDialog.drawCenteredIcon(cityNextRect[0], cityNextRect[1], 8, cityNextRect[2], 2617, cityPageIndex == 3);
        // Shows a 1-based page. For example, pageIndex 0 of 3 pages reads "1/3".
        TipDialog.drawLabeledBox(cityBackRect[0], cityBackRect[1], 8, cityBackRect[2], (pageIndex + 1)+"/"+cityPageCount, cityPageIndex == 2);
        int drawX =  TipDialog.layoutX + 10, drawY;
        // Rows are shifted up by element 4 of the list bounds, so list offsets turn into screen
        // positions.
        drawY = TipDialog.layoutCenterY + resbox_height - ListWidget.getBounds("citylist")[4];
        int panelW = ListWidget.getBounds("citylist")[2]-10;
        int panelH = ListWidget.getBounds("citylist")[3];
        int rowsize_y = itemRowHeight;
        // An empty list gets a plain panel and the empty text, with no clipping and no rows.
        if (ListWidget.getCount("citylist") == 0) {
            int drawY1 = TipDialog.layoutCenterY + 5;
            TipDialog.drawPanel9(5, drawX - 5, drawY1, 15+panelW,panelH);
            TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), drawX, TipDialog.layoutCenterY + 10, 0xCCCCCC, 0, 0);
        } else {
            UiState.drawEmptyLabel();
            // 保存并设置裁剪区域
            int[] saved = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(drawX - 5, TipDialog.layoutCenterY + 5, panelW, panelH);
            for (int i = 0; i < ListWidget.getCount("citylist"); i++) {
                int panelOffY = ListWidget.getItemY("citylist", i);
                // Draws a row only if it is partly inside the clip. Its top must be above panelH,
                // and its bottom (estimated as the average row height, element 5 divided by the
                // count, minus 3) must be below 0. The count is nonzero in this branch, so the
                // division is defined.
                if ((panelOffY-ListWidget.getBounds("citylist")[4]) < panelH && (panelOffY-ListWidget.getBounds("citylist")[4]+ListWidget.getBounds("citylist")[5]/ListWidget.getCount("citylist")-3) > 0) {
                    // 面板背景
                    TipDialog.drawPanel9(5, drawX - 5, drawY - 5 + panelOffY, panelW, rowsize_y);
                    // 选中高亮叠加
                    if (selectedRow == i && cityPageIndex == 0) {
                        // The highlight is drawn after the background so it overlays it. It is 2
                        // px left, 3 px up, 4 px wider and 6 px taller, and appears only while the
                        // list has focus.
                        TipDialog.drawPanel9(3, drawX - 7, drawY - 8 + panelOffY, panelW + 4, rowsize_y + 6);
                    }
                    // Content is drawn last so the text sits above both panel layers.
                    drawCityContent(i, drawX, panelOffY + (drawY - 5), panelW, rowsize_y);
                }
            }
            // Restores the caller's clip. Without this, later drawing would be cut to the list
            // area.
            GraphicsFacade.fillRect(saved[0], saved[1], saved[2], saved[3]);
        }
    }

    public static void drawCitySay() {
        UiState.drawCaptionCode((short)3498);
        int curX = 5 + TipDialog.layoutX;  
        int curY = TipDialog.layoutY + 10; 
        int resY = ResHub.getImageHeight(2933,0);
        curY += resY;
        // The text box fills the space from curY down to the layout bottom, keeping 2 px, one font
        // line for the button, and the padding.
        int faceH = (TipDialog.layoutY + TipDialog.layoutHeight-2) -GraphicsFacade.getFontHeight()-10- curY;  // 10px 内边距
        // Element 5 of the gauge values is the scroll amount. Subtracting it from the text y moves
        // the text up as the gauge advances.
        short contentY = GaugeRegistry.getValues(cityInfoPanelKey)[5];
        TipDialog.drawPanel9(5,curX,curY,ScreenInfo.getWidth()-10-TipDialog.layoutX*2,faceH);
        GaugeRegistry.draw(cityInfoPanelKey,curX+ScreenInfo.getWidth()-10-TipDialog.layoutX*2-8,curY+2,faceH - 4);
        GraphicsFacade.setColor(UiState.palette[0]);
        GraphicsFacade.drawWrappedTextEndY(sayText, curX + 5, curY + 2-contentY, curX + 5, curY+5, ScreenInfo.getWidth()-10-TipDialog.layoutX*2-10, faceH - 4);
        // The only button on this panel, highlighted while citySayFlag is 0.
        TipDialog.drawCenteredIcon(citySayButton[0], citySayButton[1], 8, citySayButton[2], 2547, citySayFlag == 0);

    }




}
