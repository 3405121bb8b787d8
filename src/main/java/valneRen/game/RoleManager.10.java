package valneRen.game;
import unnamed.RecordTable;

import valneRen.data.Role;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.CityData;
import unnamed.Dialog;
import unnamed.CountryPanel;
import unnamed.MenuManager;
import unnamed.TextItemStore;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.ScreenInfo;
import unnamed.GraphicsFacade;
import unnamed.FriendModule;
import unnamed.TextRes;
import unnamed.CityRequest;
import unnamed.GameFlow;
import unnamed.WidgetManager;
import unnamed.AchievementScreen;
import unnamed.RankScreen;

public class RoleManager
{
	static int infoSelect;
    
    static final int MODE_LIST = 0;
    static byte infoMode;
    static final String ITEM_LIST_KEY = "itemlists";
    static int[] itemsBoundsTop;
    static int[] itemsBoundsBottom;
    static int resourceSelState;
    static int[] resourceBounds;
    static int selectedCity;

    public static long currentRoleId;
    
    static boolean needsRefresh;
    
    static String cityName;
    
    static long[] fiefIds;
    
    public static byte panelMode;
    
    static int fiefKind;
    
    static int fiefIndex;
    
    static int[] expelBounds1;
    
    static int expelState;
    
    public static int expelIndex;
    
    public static int expelCount;
    
    static int expelTotal;
    
    static int[] expelBounds2;
    
    static int[] expelBounds3;
    
    static boolean expelBusy;
    static final short rolePacketB = 2717;

    static int[] fiefTabBounds;
    
    static int panelColor;
    
    static int homeDownState;
    
    public static byte cityType;
    
    static int[] garriBoundsMid;
    
    static int[] garriBoundsTop;
    
    static int[] garriBoundsBottom;
    
    static int garrisonScroll;
    
    static int garrisonCount;
    
    static int garrisonPos;
    
    static byte stateMode;

    public static byte popFlag;
    
    static int fiefSelected;
    
    static boolean listEmpty;
    
    static int stateCounter;
    
    static byte menuParam;

    static short[] backgroundRect;
    public static long[] effectDurations;
    static byte[] effectKinds;
    static String[] enabledTitleLabels;
	public static int currentPanel;
    /**
     * This is the highest tabIndex that runMainMenu dispatches.
     */
    static final int LAST_TAB = 4;
    static int screenWidth = ScreenInfo.getWidth();
    /**
     * Static fields initialize in textual order, so screenWidth must stay above this line and this
     * line above buttonWidth, or they read 0. A 240-pixel width gives a margin of 5 and a
     * buttonWidth of 50. A 320-pixel width gives 6 after integer division, and 52.
     */
    static int sideMargin = RoleManager.screenWidth * 5 / 240;
    static int buttonWidth = RoleManager.sideMargin * 2 + 40;
    static int fiefSubState = 0;
    static int scrollResult = 0;
    /**
     * parseSuffix results are compared against this array by index (2, 7, 8, 9), so entries must
     * keep their positions.
     */
    static String[] buttonNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
            "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};

    public static int runExpelFiel()
    {
        int actionExecuted = 0;
        int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
	        if(ViewBridge.pressKey(1, expelBounds1[0], expelBounds1[1], expelBounds1[2], expelBounds1[3])||ViewBridge.isKeyDown(262144))
	        {
	            expelState = 1;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        else if(ViewBridge.pressKey(1, expelBounds2[0], expelBounds2[1], expelBounds2[2], expelBounds2[3]))
	        {
	            expelState = 2;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        else if(ViewBridge.pressKey(1, expelBounds3[0], expelBounds3[1], expelBounds3[2], expelBounds3[3]))
	        {
	            expelState = 3;
	            TipDialog.markTimer();
	            ViewBridge.resetInput();
	        }
	        // Once expelState is 0 these keys no longer move it, and only a press on one of the
	        // three bounds or key 262144 leaves state 0. Key 1 steps 1→3→2→0 and key 2 steps
	        // 2→3→1→0.
	        if(((expelState != 0)))
	        {
	            if(((ViewBridge.isKeyDown(1))))
	            {
	                if(expelState == 1)
	                {
	                    actionExecuted = 0;
	                    expelState = 3;
	                }
	                else if(expelState == 3)
	                {
	                    actionExecuted = 0;
	                    expelState = 2;
	                }
	                else if(expelState == 2)
	                {
	                    actionExecuted = 0;
	                    expelState = 0;
	                }
	            }
	            else if(((ViewBridge.isKeyDown(65536))))
	            {
	                actionExecuted = 1;
	            }
	            else if(((ViewBridge.isKeyDown(2))))
	            {
	                if(expelState == 3)
	                {
	                    actionExecuted = 0;
	                    expelState = 1;
	                }
	                else if(expelState == 1)
	                {
	                    actionExecuted = 0;
	                    expelState = 0;
	                }
	                else if(expelState == 2)
	                {
	                    actionExecuted = 0;
	                    expelState = 3;
	                }
	            }
	            ViewBridge.clearInput();
	        }
	        scrollResult = ListWidget.update("expellist", 3);
	        expelIndex = ListWidget.getSelected("expellist");
	        if(ListWidget.getCount("expellist") != 0)
	        {
	            // ScrollList.update packs several results into one int. A value of 10000 or more
	            // confirms row (result - 10000), so 10002 confirms row 2. A value equal to the
	            // count is clamped to the last row and sets expelState to 2. A value of -100 or
	            // below decodes to (-result - 100), so -103 gives 3, and focus returns to the
	            // list.
	            if(((scrollResult >= 10000)))
	            {
	                scrollResult -= 10000;
	                actionExecuted = 1;
	                expelState = 0;
	            }
	            else if(((scrollResult == ListWidget.getCount("expellist"))))
	            {
	                scrollResult = ListWidget.getCount("expellist") - 1;
	                if(((scrollResult == (ListWidget.getCount("expellist") - 1))))
	                {
	                    expelState = 2;
	                }
	            }
	            else if(((scrollResult == -1)))
	            {
	                scrollResult = 0;
	            }
	            else if(((scrollResult <= -100)))
	            {
	                scrollResult = -scrollResult - 100;
	                expelState = 0;
	            }
	        }
        }
        // Actions run either on a confirm in this frame or when the timer marked by a bound press
        // reaches state 2, so a tapped button acts on a later frame.
        if(((actionExecuted != 0) || (timerstatus == 2)))
        {
            if(expelState == 1)
            {
                ViewBridge.resetInput();
                if(Dialog.MAX_ALPHA == 99)
                {
                    Dialog.baseX = Dialog.STATE_IDLE;
                }
                else
                {
                    panelMode = 20;
                }
            }
            else if(expelState == 0)
            {
                panelMode = 53;
                initExpelUp();
            }
            else if(expelState == 2)
            {
            	// Page regionId - 1 is requested only when regionId is above 1 and no expel
            	// request is busy. The list is reset before the request goes out.
            	Dialog.setMode(2);
                if(!expelBusy)
                {
                    Dialog.cityName4 = null;
                    if(Dialog.regionId > 1)
                    {
                        ListWidget.remove("expellist");
                        Dialog.requestExpel(currentRoleId, cityName,Dialog.regionId - 1);
                    }
                }
            }
            else if(expelState == 3)
            {
            	// Page regionCount + 1 is requested only while regionCount is below regionId and
            	// no expel request is busy.
            	Dialog.setMode(2);
                if(!expelBusy)
                {
                    Dialog.cityName4 = null;
                    if(Dialog.regionCount < Dialog.regionId)
                    {
                        ListWidget.remove("expellist");
                        Dialog.requestExpel(currentRoleId, cityName, Dialog.regionCount + 1);
                    }
                }
            }
        }
        // The expel list is built once, on the first frame where item names are present. After
        // that expelTotal stays nonzero.
        if(expelTotal == 0 && Dialog.itemNames != null)
        {
            expelCount = Dialog.itemNames.length;
            expelTotal = expelCount;
            initExpelList();
        }

        // This method always returns -1, and leaving the screen happens through panelMode.
        return -1;
    }
    
    public static int runExpelUp() {
    	String buttonContent = ((Dialog.MAX_ALPHA == 99)? Dialog.cityOwner2 : (RecordTable.getLabel(currentRoleId)));
        String c = parseSuffix(garrisonListKey);
        // A row whose description equals the own label can only be looked at. Other rows accept
        // the expel button, which sets MAX_ALPHA to 73.
        if(((buttonContent.equals(Dialog.itemDescriptions[expelIndex]))))
        {
        	
        	if(((c.equals(buttonNames[2]))))
        	{
        		panelMode = 30;
        	}
        	else if(((c.equals(buttonNames[9]))))
            {
				CityRequest.reset();
				CityRequest.setFief(Dialog.cityIds3[expelIndex]);
				GameFlow.setState(12);
            }
        }
        else
        {
        	 if(((c.equals(buttonNames[2]))))
             {
                 panelMode = 30;
             }
        	 else if(((c.equals(buttonNames[7]))))
             {
        		 //驱逐
        		 CityRequest.setRemoveFlag(0);
        		 Dialog.MAX_ALPHA = 73;
        		 CityRequest.setUnitTypes(new short[]{101}, 4896);
             }
        }

        return -1;
    }

    public static void runFief(int i2) {
    	// With a single city, fiefIds[0] is used whatever fiefSelected holds.
    	if(CityData.getCityIds().length == 1)
        {
        	CityRequest.reset();
    		CityRequest.setFief(fiefIds[0]);
    		if(cityType == 16)
        	{
    			CityRequest.selectTab(2);
        	}
        	else if(cityType == 14||cityType == 22)
        	{
        		CityRequest.selectTab(1);
        	}
        	else if(cityType == 18||cityType == 22)
        	{
        		CityRequest.selectTab(5);
        	}
        	else if(cityType == 24)
        	{
        		CityRequest.selectTab(3);
        	}
        	else if(cityType ==26)
        	{
        		CityRequest.selectTab(4);
        	}
            GameFlow.setState(12);
        }else
        {
        	CityRequest.reset();
        	CityRequest.setFief(fiefIds[fiefSelected]);
        	if(cityType == 16)
        	{
        		CityRequest.selectTab(2);
        	}
        	else if(cityType == 14)
        	{
        		CityRequest.selectTab(1);
        	}
        	else if(cityType == 18)
        	{
        		CityRequest.selectTab(5);
        	}
        	else if(cityType == 24)
        	{
        		CityRequest.selectTab(3);
        	}
        	else if(cityType ==26)
        	{
        		CityRequest.selectTab(4);
        	}
            GameFlow.setState(12);
		}
    }

    public static int runFiefState()
    {
        int i2 = 0;
        // For example, contentTop 20 and font height 12 put the row anchors 42 pixels down, plus
        // each row's own Y.
        int i5 = TipDialog.layoutCenterY + 10 + GraphicsFacade.getFontHeight();
        int i6 = TipDialog.layoutX + (panelColor) - buttonWidth;
        int i7;
        if(fiefKind == 1)
        {
            i7 = CityData.getFoodBoostCount();
        }
        else if(fiefKind == 2)
        {
            i7 = CityData.getFoodBoostCount();
        }
        else
        {
            i7 = 0;
        }
        // There is one more slot than i7. The extra last row (index i7) is the close row matched
        // at byte0 == i7 below. Rows whose slot value is positive get a height of fontHeight * 2 -
        // 6, the others UiState.lineHeight.
        long al0[] = new long[i7 + 1];
        int k = CityData.indexOf(fiefIds[fiefIndex]);
        al0[0] = CityData.getQueueTime(k, 0);
        if(fiefKind == 2)
        {
            for(int l = 0; l < CityData.getFoodBoostCount(); l++)
            {
                al0[l] = CityData.getFoodBoostTimeLeft(k, l);
            }
        }
        else if(fiefKind == 1)
        {
            for(int i1 = 0; i1 < CityData.getFoodBoostCount(); i1++)
            {
                al0[i1] = CityData.getCoinBoostTimeLeft(k, i1);
            }
        }
        for(int j1 = 0; j1 <= i7; j1++)
        {
            if(al0[j1] > 0L)
            {
            	TextItemStore.setOffset("open" + j1, 2579, 2579);
                ListWidget.setRowHeight("status", j1, GraphicsFacade.getFontHeight() * 2 - 6);
            }
            else
            {
            	TextItemStore.setOffset("open" + j1, 2566, 2566);
                ListWidget.setRowHeight("status", j1, UiState.lineHeight);
            }
        }

        String s = MenuManager.pollLine("status", 3);
        byte byte0 = MenuManager.getCursor("status");
        // Only rows 0 and 1 open a city. The last row closes the list and returns 0.
        if(s.endsWith("2"))
        {
            if(byte0 == i7)
            {
                ViewBridge.resetInput();
                MenuManager.removeList("status", true);
                return i2;
            }
            panelMode = 103;

    		CityRequest.initLayout();
            CityRequest.setFief(fiefIds[fiefIndex]);
            if(fiefKind == 1)
            {
                if(byte0 == 0)
                {
                    CityRequest.enterCity(CityData.getCoinBoostId(0), 4610);
                }
                else if(byte0 == 1)
                {
                    CityRequest.enterCity(CityData.getCoinBoostId(1), 4610);
                }
            }
            else if(fiefKind == 2)
            {
                if(byte0 == 0)
                {
                    CityRequest.enterCity(CityData.getFoodBoostId(0), 4612);
                }
                else if(byte0 == 1)
                {
                    CityRequest.enterCity(CityData.getFoodBoostId(1), 4612);
                }
            }
            ViewBridge.resetInput();
        }

        if(byte0 <= i7)
        {
            ListWidget.setSelected("status", byte0);
        }
        ListWidget.update("status", 2);
        for(int k1 = 0; k1 <= i7; k1++)
        {
        	MenuManager.setLinePosition("status", "open" + k1, i6, ListWidget.getItemY("status", k1) + i5);
        }

        if(ViewBridge.isKeyDown(262144))
        {
            ViewBridge.resetInput();
            MenuManager.removeList("status", true);
        }
        else
        {
            i2 = -1;
        }
        // Returns 0 once the list has been closed, and -1 while it stays open.
        return i2;
    }

    
    static String garrisonListKey = "garrisonlistup";
    static String homeDownKey = "homdownlist";
    
	public static int runGarriManage() {
		int i2 = 0;
		// The garrison list is built once, while garrisonCount is still 0 and
		// CityRequest.defenseCurrent is nonzero.
		if (garrisonCount == 0 && CityRequest.defenseCurrent != 0) {
			garrisonCount = CityRequest.garrisonIds.length;
			initGarrisonList();
		}
		garrisonPos = ListWidget.getSelected("garrisonlist");
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if ((ViewBridge.pressKey(1, garriBoundsTop[0],
					garriBoundsTop[1], garriBoundsTop[2], garriBoundsTop[3]))||(ViewBridge.isKeyDown(131072))) {
				garrisonScroll = 2;
				TipDialog.markTimer();
				// Returns before this frame's list update. The action for this button runs once
				// the timer reaches 2.
				return -1;
			} else if ((ViewBridge.pressKey(1, garriBoundsMid[0],
					garriBoundsMid[1], garriBoundsMid[2], garriBoundsMid[3]))||(ViewBridge.isKeyDown(262144))) {
				garrisonScroll = 3;
				TipDialog.markTimer();
			} else if ((ViewBridge.pressKey(1,
					garriBoundsBottom[0], garriBoundsBottom[1],
					garriBoundsBottom[2], garriBoundsBottom[3]))) {
				garrisonScroll = 0;
				TipDialog.markTimer();
			}
			// Key 1 steps 2→1, 3→2 and 0→3, and key 2 steps 0→1→2→3→0. At state 1 these keys are
			// not handled.
			if (garrisonScroll != 1) {
				if (ViewBridge.isKeyDown(1)) {
					if (garrisonScroll == 1) {
						garrisonScroll = 0;
						i2 = 0;
					} else if (garrisonScroll == 2) {
						garrisonScroll = 1;
						i2 = 0;
					} else if (garrisonScroll == 3) {
						garrisonScroll = 2;
						i2 = 0;
					} else if (garrisonScroll == 0) {
						garrisonScroll = 3;
						i2 = 0;
					}
				} else if (ViewBridge.isKeyDown(65536)) {
					i2 = 1;
				} else if (ViewBridge.isKeyDown(2)) {
					if (garrisonScroll == 0) {
						garrisonScroll = 1;
						i2 = 0;
					} else if (garrisonScroll == 1) {
						garrisonScroll = 2;
						i2 = 0;
					} else if (garrisonScroll == 2) {
						garrisonScroll = 3;
						i2 = 0;
					} else if (garrisonScroll == 3) {
						garrisonScroll = 0;
						i2 = 0;
					}
				}
				ViewBridge.clearInput();
			}
			selectedCity = ListWidget.getSelected("garrisonlist");
			scrollResult = ListWidget.update("garrisonlist", 3);
			if (ListWidget.getCount("garrisonlist") != 0) {
				if (((scrollResult >= 10000))) {
					scrollResult -= 10000;
					i2 = 1;
					garrisonScroll = 1;
				} else if (((scrollResult == ListWidget.getCount("garrisonlist")))) {
					scrollResult = ListWidget.getCount("garrisonlist") - 1;
					if (((scrollResult == (ListWidget.getCount("garrisonlist") - 1)))) {
						garrisonScroll = 2;
					}
				} else if (((scrollResult == -1))) {
					scrollResult = 1;
					garrisonScroll = 0;
				} else if (((scrollResult <= -100))) {
					scrollResult = -scrollResult - 100;
					garrisonScroll = 1;
				}
			}
		}
		if (((i2 != 0) || (timerstatus == 2))) {
			if (garrisonScroll == 3) {
				if (Dialog.MAX_ALPHA == 96) {
					Dialog.baseX = Dialog.STATE_IDLE;
				}
			} else if (garrisonScroll == 2) {
				panelMode = 2;
				ExpeditionPanel.startRecordFight(null, 5,
						currentRoleId, cityName);
			} else if (garrisonScroll == 1) {
				// The garrison-up panel opens only when the selected garrison's title equals the
				// role's own name.
				if (Role.getName().equals(CityRequest.garrisonTitles[selectedCity])) {
					panelMode = 23;
					initGarrisonUp();
				}
			} else if (garrisonScroll == 0) {
				panelMode = 70;
				initTaxChange();
			}
		}
		return -1;
	}
	

    public static int runGarrisonUp() {
        String c2 = parseSuffix(garrisonListKey);
        if(((c2.equals(buttonNames[2]))))
        {
        	panelMode = 60;
        }
        else if(((c2.equals(buttonNames[7]))))
        {
        	TipDialog.showWaiting(TextRes.get(1854, "di_\u63d0\u793a\u9a71\u9010\u4e2d", (String[][]) null)); //驱逐中
        	Dialog.requestExpel(currentRoleId, null, CityRequest.garrisonIds[selectedCity]);
        	RecordTable.getName(currentRoleId);
        	panelMode = 60;
        }
        else if(((c2.equals(buttonNames[8]))))
        {
        	panelMode = 63;
        	CityRequest.initMode(0, 0);
        }
        return -1;
    }

	static String[] inputNames = { "bInput1" };
	public static String[] cityNameInput = { "" };

	public static int runHomeDown() {
		String c2 = ViewBridge.getViewText(inputNames[0]);
		// The last non-empty text is kept, so a blank view does not erase the entered name.
		if (!(c2.equals(""))) {
			cityNameInput[0] = c2;
		}
		homeDownState = MenuManager.getCursor(
				homeDownKey);
		String s = MenuManager.pollLine(homeDownKey, 3);
		if(s.endsWith("2"))
		{
			if(((homeDownState == 0) ))
			{
				ViewBridge.showView(inputNames[0], TextRes.get(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", (String[][]) null),
						cityNameInput[0], 0, 3, 16, 0, false);
				
			}
			else if(((homeDownState == 2)))
			{
					// With MAX_ALPHA at 94, a confirmation is shown and MAX_ALPHA becomes 75
					// instead of the transfer being sent at once. Key 131072 below repeats this
					// row's action.
					if(Dialog.MAX_ALPHA == 94)
					{
						{
							TipDialog.showPrompt(TextRes.get(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
									new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", cityNameInput[0]}}), 0);
					        Dialog.MAX_ALPHA = 75;
						}
					}
					else
					{
						Dialog.requestCityTransfer(currentRoleId, cityName, 0L, c2);
					}
					panelMode = 20;
			}
			else if(((homeDownState == 1)))
			{
				if(Dialog.MAX_ALPHA == 94)
				{
					Dialog.baseX = Dialog.STATE_IDLE;
				}
				else
				{
					panelMode = 20;
				}
			}
			ViewBridge.resetInput();
		}
		if(((ViewBridge.isKeyDown(262144))))
		{
			if(Dialog.MAX_ALPHA == 94)
			{
				Dialog.baseX = Dialog.STATE_IDLE;
			}
			else
			{
				panelMode = 20;
			}
		}
		else if(((ViewBridge.isKeyDown(131072))))
		{
			if(Dialog.MAX_ALPHA == 94)
			{
				{
					TipDialog.showPrompt(TextRes.get(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
							new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", cityNameInput[0]}}), 0);
			        Dialog.MAX_ALPHA = 75;
				}
			}
			else
			{
				Dialog.requestCityTransfer(currentRoleId, cityName, 0L, c2);
			}
			panelMode = 20;
		}
		return -1;
	}

    
	public static int runInfo() {
		int a2 = -1;
		if(infoMode == 0)
		{
			a2 = runInfoPro();
		}
		else if(infoMode == 4)
		{
			// With one city the recruit handling is skipped and the first entry opens directly.
			if(CityData.getCityIds().length == 1)
			{
				CityRequest.reset();
				CityRequest.setFief(CityRequest.entryIds[0]);
				GameFlow.setState(12);
			}
			else
			{
				int c2 = CityRequest.handleRecruitAction();
				a2 = 0;
				if(c2 != 0)
				{
					if(c2 == 1)
					{
						//cityChange
						CityRequest.reset();
						CityRequest.setFief(CityRequest.entryIds[CityRequest.cityIndex]);
						GameFlow.setState(12);
					}
					a2 = -1;
				}
			}
		}
		else if(infoMode == 2)
		{
			a2 = runResource();
		}
		else if(infoMode == 6)
		{
			a2 = runCityDetail();
		}
		else if(infoMode == 1)
		{
			a2 = RankScreen.tickState();
		}
		return a2;
	}

	public static int runInfoPro() {
		int a2 = 0;
		if(panelMode == 0)
		{
			return runInfoProFief();
		}
		else if(panelMode == 11)
		{
			int c2 = CityRequest.updateState();
			if(c2 == 0)
			{
				return a2;
			}
		}
		else if(panelMode == 102)
		{
			return runFiefState();
		}
		else if(panelMode == 103)
		{
			int f2 = CityRequest.updateState();
			// Both result 0 and result 1 return to the fief state list.
			if(f2 == 1 || f2 == 0)
			{
				panelMode = 102;
			}
		}
		else if(panelMode == 104)
		{
			int c2 = UiState.pollConfirmInput();
			if(c2 == 0)
			{
				panelMode = 0;
			}
		}
		return -1;
	}

	public static int runInfoProFief() {
		int i2 = 0;
		fiefIndex = ListWidget.getSelected(ITEM_LIST_KEY);
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if((ViewBridge.pressKey(1, itemsBoundsTop[0], itemsBoundsTop[1], itemsBoundsTop[2], itemsBoundsTop[3]))||(ViewBridge.isKeyDown(262144)))
			{
				fiefSubState = 2;
				TipDialog.markTimer();
			}
			if((ViewBridge.pressKey(1, itemsBoundsBottom[0], itemsBoundsBottom[1], itemsBoundsBottom[2], itemsBoundsBottom[3]))||(ViewBridge.isKeyDown(131072)))
			{
				fiefSubState = 1;
				TipDialog.markTimer();
			}
			// Key 1 moves focus down toward 0, the list, and key 2 moves it up toward 2. Neither
			// goes past its end.
			if(fiefSubState != 0)
			{
				if(ViewBridge.isKeyDown(1))
				{
					if(fiefSubState != 0)
					{
						i2 = 0;
						fiefSubState--;
					}
				}
				else if(ViewBridge.isKeyDown(65536))
				{
					i2 = 1;
				}
				else if(ViewBridge.isKeyDown(2))
				{
					if(fiefSubState != 2)
					{
						fiefSubState++;
					}
				}
				ViewBridge.clearInput();
			}
			scrollResult = ListWidget.update(ITEM_LIST_KEY, 3);
			if(ListWidget.getCount(ITEM_LIST_KEY) != 0)
			{
				if(((scrollResult >= 10000)))
				{
					scrollResult -= 10000;
					i2 = 1;
					fiefSubState = 0;
				}
				else if(((scrollResult == ListWidget.getCount(ITEM_LIST_KEY))))
				{
					scrollResult = ListWidget.getCount(ITEM_LIST_KEY) - 1;
					if(((scrollResult == (ListWidget.getCount(ITEM_LIST_KEY) - 1))))
					{
						fiefSubState = 1;
					}
				}
				else if(((scrollResult == -1)))
				{
					scrollResult = 0;
				}
				else if(((scrollResult <= -100)))
				{
					scrollResult = -scrollResult - 100;
					fiefSubState = 0;
				}
			}
			else if(fiefSubState == 0)
			{
				// An empty list cannot hold focus, so focus moves to state 1.
				fiefSubState = 1;
			}
		}
		if(((i2 != 0) || (timerstatus == 2)))
		{
			if(fiefSubState == 2)
			{
				ViewBridge.resetInput();
				return 0;
			}
			else if(fiefSubState == 1)
			{
				// fiefKind indexes pendingMessages, so it must be within its length. A pending
				// message shows a prompt (text id 3674 for kind 1, 3675 otherwise) and waits in
				// panelMode 104. Without one, the use-item request is sent instead.
				if(UiState.pendingMessages != null  && UiState.pendingMessages[fiefKind] != null)
				{
					UiState.showPrompt(UiState.pendingMessages[fiefKind], fiefKind == 1 ? ((short) 3674): ((short)3675), null, 0);
					panelMode = 104;
				}
				else
				{
					TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)); //联网数据请求
					UiState.sendUseItem((byte) fiefKind);
				}
			}
			else if(fiefSubState == 0)
			{
				ViewBridge.resetInput();
				panelMode = 102;
				initFiefState();
			}
		}
		return -1;
	}

	public static int runInfoResoPanel() {
		int i3 = 0;
		int timerstatus = TipDialog.checkTimer();
		if(timerstatus == 0)
		{
			if((ViewBridge.pressKey(1, resourceBounds[0], resourceBounds[1], resourceBounds[2], resourceBounds[3]))||(ViewBridge.isKeyDown(262144)))
			{
		        resourceSelState= 1;
		        TipDialog.markTimer();
		        return -1;
			}
			else if(((resourceSelState != 0)))
			{
		        if(((ViewBridge.isKeyDown(1))))
		        {
		            if(resourceSelState == 1)
		            {
		            	i3 = 0;
		            	resourceSelState= 0;
		            }
		        }
		        else if(((ViewBridge.isKeyDown(65536))))
		        {
		        	i3 = 1;
		        }
		        else if((ViewBridge.isKeyDown(2)))
		        {
		            if(resourceSelState == 1)
				    {
		                i3 = 0;
		                resourceSelState= 0;
		            }
		        }
		        ViewBridge.clearInput();
		    }
			scrollResult = ListWidget.update("resourcelist", 3);
	        if(ListWidget.getCount("resourcelist") != 0)
	        {
	            if(((scrollResult >= 10000)))
	            {
	                scrollResult -= 10000;
	                i3 = 1;
	                resourceSelState= 0;
	            }
	            else if(((scrollResult == ListWidget.getCount("resourcelist"))))
	            {
	                scrollResult = ListWidget.getCount("resourcelist") - 1;
	                if(((scrollResult == (ListWidget.getCount("resourcelist") - 1))))
	                {
	                    resourceSelState= 1;
	                }
	            }
	            else if(((scrollResult == -1)))
	            {
	                scrollResult = 1;
	            }
	            else if(((scrollResult <= -100)))
	            {
	                scrollResult = -scrollResult - 100;
	                resourceSelState= 0;
	            }
	        }
		}
		// Glass is requested on every frame while needsRefresh holds.
		if(needsRefresh)
		{
			TipDialog.enableGlass();
		}
		selectedCity = ListWidget.getSelected("resourcelist");
		if(i3 != 0 || (timerstatus == 2))
		{
            if(resourceSelState == 1)
            {
                ViewBridge.resetInput();
                initTabInfo();
                // The back button reinitializes the info tab and returns 0.
                return 0;
            }
            else if(resourceSelState == 0)
            {
                ExpeditionPanel.initDetailView(FriendModule.getResourceIds()[selectedCity], selectedCity);
                ExpeditionPanel.nextState = 1;
            }
		}
		return -1;
	}

    static int tabIndex;
    public static int runMainMenu()
    {
    	AchievementScreen.getRollProgress();
		AchievementScreen.checkAchievementList();
        int timerstatus = TipDialog.checkTimer();
        int refreshFlag = 0;
        if(timerstatus == 0)
        {
            if(ViewBridge.pressKey(1, backgroundRect[0], backgroundRect[1], backgroundRect[2], backgroundRect[3]))
            {
                infoSelect = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }
            else if(((ViewBridge.isKeyDown(262144)) || (UiState.pollTouch() == 1)))
            {
                // Key 262144 or a touch result of 1 sets refreshFlag, so the exit acts in this
                // frame without waiting for the timer, unlike a tap on the background rectangle.
                infoSelect = 1;
                refreshFlag = 1;
                ViewBridge.resetInput();
            }
            else
            {
                if(((infoSelect != 0)))
                {
                    if(((ViewBridge.isKeyDown(1))))
                    {
                        infoSelect--;
                        ViewBridge.resetInput();
                    }
                    else if(((ViewBridge.isKeyDown(65536))))
                    {
                        refreshFlag = 1;
                        ViewBridge.resetInput();
                    }
                }
                //tap切换
                WidgetManager.update("role", 3);
                int button = WidgetManager.getSelected("role");
                if(button == tabIndex)
                {
                	int type = -1;
                	if(tabIndex == 0)
                	{
                		type = runTabInfo();
                	}
                	else if(tabIndex == 1)
                	{
                		type = runTabTrends();
                	}
                	else if(tabIndex == 2)
                	{
                		type = runTabState();
                	}
                	else if(tabIndex == 3)
                	{
                		type = runTabTreasure();
                	}
                	else if(tabIndex == 4) {
                		type = runTabOther();
                	}
                	
                	// A tab result of 0 hands focus to the tab content. A result of 2 puts focus
                	// back on the exit and updates the drop state with menuParam.
                	if(type == 0)
                	{
                		infoSelect = 0;
                	}
                	else if(type == 2)
                	{
                		infoSelect = 1;
                		setDropState(menuParam, infoSelect);
                	}
                }
                else
                {
                	// A new tab is initialized in this frame. Its run method starts on the next
                	// frame, once the selection matches tabIndex.
                	tabIndex = button;
	                if(tabIndex == 0)
	                {
	                	initTabInfo();
	                }
	                else if(tabIndex == 1)
	                {
	                	initTabTrends();
	                }
	                else if(tabIndex == 2)
	                {
	                	initTabState();
	                	
	                }
	                else if(tabIndex == 3)
	                {
	                	initTabTreasure();
	                }
	                else if(tabIndex == 4) {
	                	initTabOther();
	                }
                }
            }
        }
        if((timerstatus == 2) || (refreshFlag != 0))
        {
            if(infoSelect == 0)
            {
            	if(tabIndex == 0)
            	{
            		choosedTabInfo();
            	}
            	else if(tabIndex == 1)
            	{
            		choosedTabTrends();
            	}
            	else if(tabIndex == 2)
            	{
            		choosedTabState();
            	}
            	else if(tabIndex == 3)
            	{
            		choosedTabTreasure();
            	}
            	else if(tabIndex == 4) {
            		choosedTabOther();
            	}
            }
            else if(infoSelect == 1)
            {
            	ViewBridge.resetInput();
            	// ConfigStore and Widgets are cleared before this screen returns 0.
            	MenuManager.clear();
    			TextItemStore.clear();
                return 0;
            }
        }
        // Glass is enabled on every frame while the state tab shows an empty list.
        if(listEmpty && tabIndex == 2)
        {
        	TipDialog.enableGlass();
        }
        return -1;
    }
    static int dropCount = 0;
    public static int runResource() {
    	int value = -1;
    	if(panelMode == 2)
    	{
    		int a2 = ExpeditionPanel.updatePanel();
    		return a2;
    	}
    	else if(panelMode == 3)
    	{
    		int a2 = TipDialog.pollTimeout();
    		// Result 0 applies the drop, decrements dropCount and returns 0. Result 1 goes back to
    		// panelMode 2.
    		if(a2 == 0)
    		{
    			ExpeditionPanel.giveUpResource(FriendModule.getResourceIds()[selectedCity]);
    			TipDialog.showWaiting(TextRes.get(651, "di_\u63d0\u793a\u653e\u5f03\u8d44\u6e90", (String[][]) null));
    			dropCount--;
    			return 0;
    		}
    		else if(a2 == 1)
    		{
    			panelMode = 2;
    		}
    	}
    	else if(panelMode == 5)
    	{
    		value = ExpeditionPanel.updatePanel();
    		return value;
    	}
		return value;
    	
    }

    public static int runState() {
        int a2 = -1;
        if(stateMode == 0)
        {
        	a2 = runStatePop();
        }
        else if(stateMode == 1)
        {
        	a2 = CityRequest.updateState();
        }
        else if(stateMode == 111)
        {
        	a2 = CityRequest.updateState();
        	if(a2 == 0)
        	{
        		refreshStatePanel();
        	}
        }
        else if(stateMode == 112)
        {
        	int c2 = TipDialog.pollTimeout();
        	if(c2 == 0)
        	{
        		// popFlag is set before the request below, which passes it on.
        		popFlag = 1;
                TipDialog.showWaiting(TextRes.get(1806, "di_\u6807\u9898\u53d6\u6d88\u72b6\u6001", (String[][]) null));
                // Durations are indexed by the selected row minus enabledTitleLabels.length, so
                // the selection must lie past the label rows. With 2 labels, row 3 reads
                // effectDurations[1]. The long duration is narrowed to int for the request.
                reqRoleStatusSet((int) effectDurations[ListWidget.getSelected("roleStatusList")-enabledTitleLabels.length], effectKinds[ListWidget.getSelected("roleStatusList")], popFlag);
                refreshStatePanel();
                return 0;
            }
            else if(c2 == 1)
            {
            	return 0;
            }
        }
        else if(stateMode == 113)
        {
        	int g2 = CountryPanel.updateIllu();
        	if(g2 == 0)
        	{
        		ViewBridge.resetInput();
        		return 0;
        	}
        }
        return a2;
    }
    

}
