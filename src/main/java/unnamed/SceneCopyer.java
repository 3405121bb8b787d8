package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class SceneCopyer
{
	static void initPanel()
	{
		// An out-of-range index falls back to the first copier.
		if(copyIndex2>=copyerNames.length)copyIndex2 = 0;
		int w = ResHub.getImageWidth(DEFAULT_ID, 2);
		int h = ResHub.getImageHeight(DEFAULT_ID, 2);
		infoHeight = h;
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;

		int listW = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;

		int listH = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;

		int lw = listW - 2 * w;

		int lh = h;

		// The arrow hit areas match where drawPanel draws the left and right arrows in the info
		// row.
		prevButtonRect = new short[]{(short)(x + 10), (short)(y - infoHeight + (infoHeight - lh) / 2-3), (short)w, (short)h};

		upButtonRect = new short[]{(short)(x - 5 + TipDialog.layoutWidth - 5 - w), (short)(y - infoHeight + (infoHeight - lh) / 2-3), (short)w, (short)h};
		MenuManager.removeList(detailComKey, true);
		String[] arr = new String[copyerNames.length];
		for(int i = 0; i < copyerNames.length; i++){
			arr[i] = "createSel" + i;
		}
		// Lines are only added when addList returns 0. The first sits at the top of the list area
		// and the rest on the button row, shifted right by a full screen width.
		if (0 == MenuManager.addList(detailComKey)) {
			for (int i = 0; i < arr.length; i++) {
				TextItemStore.addTextItem(arr[i], lw, h);
				if(i==0)
					MenuManager.addPositionedLine(detailComKey, arr[i], TipDialog.layoutX + 5 + SceneCopyer.screenWidth, y + 2);
				else
					MenuManager.addPositionedLine(detailComKey, arr[i], TipDialog.layoutX + 5 + SceneCopyer.screenWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
			}
		}
		layoutCopyerList(copyIndex2*2);
		MenuManager.removeList(copyerComKey, true);
		String[] actionKeys = {"checkRoleInfo", "Generalreturn"};
		TextItemStore.addIconItem(actionKeys[0], 8, 2545, 2545, "", buttonWidth2);
		TextItemStore.addIconItem(actionKeys[1], 8, 2547, 2547, "", buttonWidth2);
		if (0 == MenuManager.addList(copyerComKey)) {
			MenuManager.addPositionedLine(copyerComKey, actionKeys[0], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
			MenuManager.addPositionedLine(copyerComKey, actionKeys[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
		}
		// Focus modes: 0 is the copier row, 1 the detail list and 2 the action buttons. drawPanel
		// highlights according to the same values.
		detailMode = 0;
		// Keeps the menu cursor on the copier shown in the info row.
		MenuManager.setCursor(detailComKey,copyIndex2);
	}

	static int updateSelection()
	{
		boolean keyOk = false;
		int key = 3;
		// Stale index after the names changed: rebuild the panel and skip this frame.
		if(copyIndex2>=copyerNames.length){
			initPanel();
			return -1;
		}
		// a timer state of 2 counts like a confirming touch
		int touchState = TipDialog.checkTimer();
		// Input is read only while the timer state is 0.
		if(touchState==0){
			if(ViewBridge.pressKey(1, prevButtonRect[0], prevButtonRect[1], prevButtonRect[2], prevButtonRect[3])) {
				if(copyIndex2 != 0) {
					MenuManager.setCursor(detailComKey,copyIndex2-1);
					copyIndex2= --copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
				ViewBridge.resetInput();
			}else if(ViewBridge.pressKey(1, upButtonRect[0], upButtonRect[1], upButtonRect[2], upButtonRect[3])) {
				// The index stops one below the value findFreeLine returns for the copier menu.
				if(copyIndex2 != MenuManager.findFreeLine(detailComKey)-1) {
					MenuManager.setCursor(detailComKey,copyIndex2+1);
					copyIndex2=++copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
				ViewBridge.resetInput();
			}
			if ((detailMode == 2 )&& actionState == 0 && ViewBridge.isKeyDown(1))
	        {
	            detailMode = 1;
	            ViewBridge.resetInput();
	        } else
	        if (detailMode == 0 && ViewBridge.isKeyDown(2))
	        {
	            detailMode = 1;
	            ViewBridge.resetInput();
	        } else
	        if (detailMode == 0 && ViewBridge.isKeyDown(1))
	        {
	            ViewBridge.resetInput();
	        } else
		    if (detailMode == 0&& ViewBridge.isKeyDown(4))
		    {
				if(copyIndex2 != 0) {
					MenuManager.setCursor(detailComKey,copyIndex2-1);
					copyIndex2= --copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
		        ViewBridge.resetInput();
		    } else
		    if (detailMode == 0&& ViewBridge.isKeyDown(8))
		    {
				if(copyIndex2 != MenuManager.findFreeLine(detailComKey)-1) {
					MenuManager.setCursor(detailComKey,copyIndex2+1);
					copyIndex2= ++copyIndex2;
					layoutCopyerList(copyIndex2*2);
				}
		        ViewBridge.resetInput();
		    }
		    //左右框的检测
	        String keyNameLeft = MenuManager.pollLine(detailComKey, detailMode != 0 ? 2 : key);
	        copyIndex2 = MenuManager.getCursor(detailComKey);
	        if (keyNameLeft.endsWith("2"))
	            touchState = 2;
	        else
	        if (keyNameLeft.endsWith("1"))
	        {
	            detailMode = 0;
	            return -1;
	        }
	        //确定取消按钮检测
	        String keyNameAction = MenuManager.pollLine(copyerComKey, detailMode != 2 ? 2 : key);
	        actionState = MenuManager.getCursor(copyerComKey);
	        if (keyNameAction.endsWith("2"))
	            touchState = 2;
	        else
	        if (keyNameAction.endsWith("1"))
	        {
	        	detailMode = 2;
	            return -1;
	        }
	        groupCount2 = MenuManager.getCursor(detailListKey);
	        // An empty list cannot hold focus, so it passes straight to the buttons.
	        if (ListWidget.getCount(detailListKey) <= 0 && detailMode == 1)
	        {
	            detailMode = 2;
	        } else
	        {
	            // The scroll result drives focus. Equal to the item count means it ran past the
	            // end and goes to the buttons. -100 or below keeps focus on the list. 10000 or
	            // more is a confirm. -1 means it ran past the top and goes back to the copier row.
	            int focusIndex = ListWidget.update(detailListKey, detailMode == 1 ? key : 2);
	            //列表上下移动检测
	            if (focusIndex == ListWidget.getCount(detailListKey) && detailMode == 1)
	            {
	                detailMode = 2;
	            } else
	            if (focusIndex<=-100)
	            {
	                detailMode = 1;
	            } else
	            if(focusIndex>=10000) {
	                detailMode =1;
	                ViewBridge.resetInput();
	                keyOk = true;
	            }else
	            if(focusIndex==-1) {
	                detailMode =0;
	                ViewBridge.resetInput();
	            }
	        }
		}
        // Confirm only acts while focus is on the action buttons (detailMode 2). Action 0 shows
        // role info and action 1 makes the method return 0; every other path returns -1.
        if((touchState==2||keyOk)&&detailMode!=0)if (detailMode == 2)
        {
            if (actionState == 0)
            {
            	if(Role.getName().equals(copyerNames[copyIndex2])) {
            		RoleManager.init();
        			GameFlow.setState(42);
        			GraphicsFacade.releaseImage(backImageKey);
            	}else if(copyerNames[copyIndex2].endsWith("\uff1e")) {
    	            String ownname = "";
    	            String oppname = "";
    	            for (int i = copyerNames[copyIndex2].length() - 1; i >= 0;) {
    	            	ownname += copyerNames[copyIndex2].substring(i, i + 1);
    	                i--;
    	            }
    	            // Reversing the name turns the last "＜" into the first one found. For
    	            // "abc＜xy＞" (length 7) the reversed index is 3, so curtime is 4 and the loop
    	            // below keeps indices 0 to 2, giving "abc". With no "＜", curtime is length + 1
    	            // and only the trailing "＞" is dropped.
    	            int curtime = copyerNames[copyIndex2].length() - ownname.indexOf("\uff1c");

	                for (int curtimes = 0; curtimes < copyerNames[copyIndex2].length() - 1&&curtimes != curtime-1 ; curtimes++) {
	                    oppname = oppname + copyerNames[copyIndex2].substring(curtimes, curtimes + 1);
	                }
		            if (oppname.equals(Role.getName())) {
						RoleManager.init();
						GameFlow.setState(42);
						// The background image is released only when the screen state is not 1.
						if(UiState.getScreenState()!=1) {
							GraphicsFacade.releaseImage(backImageKey);
						}
					} else {
						// createState 5 is set before the role info request for this name is sent.
						createState = 5;
		                AllianceScreen.requestRoleInfo(-1L, copyerNames[copyIndex2]);
						TipDialog.showWaiting(TextRes.get(2144, "di_请求君信息", (String[][]) null));
					}
	            }else {
	            	createState = 5;
	                AllianceScreen.requestRoleInfo(-1L, copyerNames[copyIndex2]);
					TipDialog.showWaiting(TextRes.get(2144, "di_请求君信息", (String[][]) null));
				}
			} else
            if (actionState == 1)
            {
				return 0;
            }
        }
	    return -1;
	}

	static void drawPanel(){
		if (copyIndex2 >= SceneCopyer.copyerNames.length) {
			initPanel();
		}
		UiState.drawCaptionCode((short)3740);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + infoHeight + 10;

		int listW = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;

		int listH = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - y;

		int lw = ResHub.getImageWidth(DEFAULT_ID, 2);

		int lh = ResHub.getImageHeight(DEFAULT_ID, 2);

		int dw = listW - 2 * lw;

		int rw = TipDialog.layoutWidth - 2 * lw - 10;

		TipDialog.drawPanel9(5,x + lw,y - infoHeight-3,rw,infoHeight);
		String[] coprName = SceneCopyer.copyerNames;
		byte[] coprLevel = SceneCopyer.copyLevels;
		// The same string is measured below to center it across the layout width.
		String str = coprName[copyIndex2] + "(" +coprLevel[copyIndex2] + TextRes.get(1586, "di_级", (String[][])null) + ")";

		int tw = GraphicsFacade.stringWidth(coprName[copyIndex2] + "(" +coprLevel[copyIndex2] + TextRes.get(1586, "di_级", (String[][])null) + ")");

		int textX = TipDialog.layoutX + (TipDialog.layoutWidth - tw) / 2;

		TipDialog.drawTextLine(str, textX, y - infoHeight + (infoHeight - fontHeight) / 2-3, 0, colorTable[colorIndex]);

		ResHub.drawRes(DEFAULT_ID,x,y - infoHeight + (infoHeight - lh) / 2-3, 2);

		// The right arrow uses frame 0 and the left arrow frame 2 of the same image.
		ResHub.drawRes(DEFAULT_ID,x - 5 + TipDialog.layoutWidth - 5 - lw,y - infoHeight + (infoHeight - lh) / 2-3,0);
		MenuManager.drawList(detailComKey, detailMode==0, false);
		MenuManager.drawList(copyerComKey, detailMode==2, false);
		// 列表
		int listX = ListWidget.getBounds(detailListKey)[0];
		int listY = ListWidget.getBounds(detailListKey)[1];
		int lW = ListWidget.getBounds(detailListKey)[2];
		int lH = ListWidget.getBounds(detailListKey)[3];
		// When the list is empty, an empty-list message is drawn inside the list frame.
		if(ListWidget.getCount(detailListKey)<=0){
			TipDialog.drawPanel9(5, listX, listY, lW, lH);
			TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][])null), listX+5, listY+10, 8321219, 0, 0);
		}else{
			int textW = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
			UiState.drawEmptyLabel();
			ListWidget.drawScrollBar(detailListKey, listX + lW, listY, lH);
			// Row height is the total content height split evenly across items, minus 3 for a gap.
			// The count is above 0 here, so the division is safe.
			int item = ListWidget.getBounds(detailListKey)[5]/ListWidget.getCount(detailListKey) - 3;
			int viewY = ListWidget.getBounds(detailListKey)[4];
			// The clip is saved so it can be restored after the list rows are clipped to the list
			// area.
			int[] clip = GraphicsFacade.getClipBounds();
			GraphicsFacade.fillRect(listX, listY - 3, lW, lH);
			for (int i = 0; i < ListWidget.getCount(detailListKey); i++) {
				int lineY = ListWidget.getItemY(detailListKey,i);
				// Only rows that overlap the visible window are drawn.
				if (lineY + item - viewY > 0 && lineY - viewY <= lH) {
					boolean selected = ListWidget.getSelected(detailListKey)==i&&detailMode==1;
					TipDialog.drawPanel9(5, listX, listY+lineY - viewY, lW, item);
					// Row contents are drawn only when the current copier has sub-entries.
					if (copyerSubs[copyIndex2].length>0) {
						drawUnitRow(i, listX, listY+lineY - viewY, lW, item);
					}
					if (selected) {
						TipDialog.drawPanel9(3,listX-2,lineY+listY - 3 - viewY,lW+4,item+6);
					}
				}
			}
			GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
		}
	}
	static boolean isSmallScreen() {
        // Screens shorter than 320 pixels count as small.
        return UiState.screenHeight < 320;
    }

	public static short getMode2() {
		return pendingItem;
	}

	public static short getStatus() {
		return cursorPos;
	}

	public static byte getStatusCode() {
		return roleType;
	}

	public static boolean hasStateChanged() {
		boolean result = false;
		// Reports each change of battleResult once; later calls return false until it changes
		// again.
		if (battleResult != lastResultType) {
			lastResultType = battleResult;
			result = true;
		}
		return result;
	}

	static byte getPhase() {
		return cmdType;
	}

	public static void resetAndSend() {
		setClosing(true);
		setCmdType((byte) 0);
		ds.add((short) 6456, new byte[0]);
	}

	public static void requestLeave() {
		ds.add((short) 6448,new byte[0]);
	}

	static boolean isJoined() {
		return closing;
	}

	public static void requestDisband() {
		ds.add((short) 6461,new byte[0]);
	}

	static byte getPageType() {
		return closeState;
	}

	static void setState(byte b) {
		pendingState = b;
	}

	static void setLimit(int i) {
		counter2 = i;
	}

	static void drawConsumeItem(int index,int x ,int y,int width,int hight){
		if(ListWidget.getSelected(unitListKey)==index&&memberCount==0)
		{
		}
		short id = cardIds[index];
		short pid = TipDialog.resolveIcon(ItemTable.getCategory(id), 0);
		int w = ResHub.getImageWidth(pid, 0);
		int h = ResHub.getImageHeight(pid, 0);
		ResHub.drawRes(pid, x + 10, y + (hight - h) / 2, 0);
		String str = TextRes.get(2180, "di_消耗",(String[][])null);
		String str1 = "(" +str;
		String str2 = "(" +str+")";
		String str3 = TextRes.get(2285, "di_道具",(String[][])null);
		// The icon sits at x+10 and the name is centered in the width left of it. The consume line
		// goes one font height below.
		TipDialog.drawShadowText(ItemTable.getName(id), x + 10 +w+( (width-w-10)-GraphicsFacade.stringWidth(ItemTable.getName(id)) )/2  , y + (hight-fontHeight*2) / 2, 8060928, 16711569, 0);
		// With one entry, an empty item name is replaced by the generic item label.
		if(ItemTable.getParams(id).length==1)
			TipDialog.drawTextLine(str1+ (ItemNames.getName(ItemTable.getParams(id)[0][0]).equals("") ? str3:ItemNames.getName(ItemTable.getParams(id)[0][0])) + "x"+ ItemTable.getParams(id)[0][1]+")",
					x + 10 + w+( (width-w-10)-GraphicsFacade.stringWidth(str1+ItemNames.getName(ItemTable.getParams(id)[0][0]) + "x"+ ItemTable.getParams(id)[0][1]+")"))/2,
					y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
		else{
			int j = ItemTable.getParams(id).length;
			TipDialog.drawTextLine(str1,x + 10 + w+( (width-w-10)-GraphicsFacade.stringWidth(str2)- j*GraphicsFacade.stringWidth(ItemNames.getName(ItemTable.getParams(id)[0][0]) + "x"+ ItemTable.getParams(id)[0][1]))/2 ,y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
			// Entries are spaced by the width of the first entry, so they line up only when all
			// entries have the same width.
			for(int cou = 0; cou < j; cou++){
				TipDialog.drawTextLine(ItemNames.getName(ItemTable.getParams(id)[cou][0]) + "x"+ ItemTable.getParams(id)[cou][1] ,
						x + 10 + w+GraphicsFacade.stringWidth(ItemNames.getName(ItemTable.getParams(id)[0][0]) + "x"+ ItemTable.getParams(id)[0][1])*cou
						+GraphicsFacade.stringWidth(str1)+5
						+( (width-w-10)-GraphicsFacade.stringWidth(str2)- j *GraphicsFacade.stringWidth(ItemNames.getName(ItemTable.getParams(id)[0][0]) + "x"+ ItemTable.getParams(id)[0][1]+")"))/2,
						y + (hight-fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
			}
			int mw = x + 10 + w + GraphicsFacade.stringWidth(str1)
					+ j*GraphicsFacade.stringWidth(ItemNames.getName(ItemTable.getParams(id)[0][0])+ "x"+ ItemTable.getParams(id)[0][1]);
			TipDialog.drawTextLine(")",( (width-w-10)-GraphicsFacade.stringWidth("(消耗")
					- j*GraphicsFacade.stringWidth(ItemNames.getName(ItemTable.getParams(id)[0][0])+ "x"+ ItemTable.getParams(id)[0][1]) )/2 + mw ,y + (hight - fontHeight*2) / 2+fontHeight, 0, colorTable[colorIndex]);
		}
	}

	public static void loadGroupData(String name){
		boolean isfind = true;
		TipDialog.setTipOpen(false);
        // A leading 0 byte means success. Then come a count byte and, per group, short id, short
        // level, short badge, short max, string name and boolean unlocked. An unlocked group
        // follows with a count byte and that many (short id, boolean unlocked, byte level)
        // entries.
        if(DataReader.readByte(name) == 0){
        	// Counts are signed bytes, so values above 127 read as negative and the array
        	// allocation throws.
        	byte groupCount = DataReader.readByte(name);
        	groupIds = new short[groupCount];
        	copyNames = new String[groupCount];
        	badgeIds = new short[groupCount];
        	groupMaxes = new short[groupCount];
        	groupLevels = new short[groupCount];
        	chapterUnlocked = new boolean[groupCount];
        	itemIds = new short[groupCount][];
        	itemUnlocked = new boolean[groupCount][];
        	itemLevels = new byte[groupCount][];

        	for(int x = 0;x < groupCount;x++){
        		groupIds[x] = DataReader.readShort(name);
        		groupLevels[x] = DataReader.readShort(name);
        		badgeIds[x] = DataReader.readShort(name);
        		groupMaxes[x] = DataReader.readShort(name);
        		copyNames[x] = DataReader.readString(name);
        		chapterUnlocked[x] = DataReader.readBoolean(name);
        		if(chapterUnlocked[x]){
        			byte child = DataReader.readByte(name);
        			itemIds[x] = new short[child];
        			itemUnlocked[x] = new boolean[child];
        			itemLevels[x] = new byte[child];

        			for(int y = 0;y < child;y++){
        				itemIds[x][y] = DataReader.readShort(name);
        				itemUnlocked[x][y] = DataReader.readBoolean(name);
        				itemLevels[x][y] = DataReader.readByte(name);
        			}
        		}else{
        			// Locked groups get empty arrays so every itemIds[x].length read below is
        			// valid.
        			itemIds[x] = new short[0];
        			itemUnlocked[x] = new boolean[0];
        			itemLevels[x] = new byte[0];
        		}
        	}
        	// After a battle, find the group and item matching lastStageId so the view reopens on
        	// that stage.
        	if(battleResult != 0){
        		GameFlow.setState(69);
        		int chapter = SceneCopyer.currentPage;
    			boolean finded = false;
    			for(int k = 0;k<groupIds.length;k++){
    				for(int think = 0 ; think < itemIds[k].length ; think++){
    					if(lastStageId == itemIds[k][think]){
    						stageIndex = k;
    						chapter = think;
    						finded = true;
    						break;
    					}
    				}
    				if(finded)
    					break;
    			}
        		if(finded){
        			setPageType((byte) 0);
        			// Results 4 or 5 at difficulty 4 or 5 move on to the next item, unless it is
        			// already the last one in the group.
        			if((battleResult == 4 || battleResult == 5) && (difficulty == 5 ||difficulty == 4)
        					&& chapter!=itemIds[stageIndex].length - 1){
        				chapter++;
        			}
        			nextState = 2;
        			SceneCopyer.currentPage = chapter;
        			setupChapterButtons();
        			scrollTo(chapter);
        			return;
        		}
        		// The stage was not found in any group.
        		TipDialog.showConfirm(TextRes.get(1184, "di_提示再次挑战", (String[][])null));
        		return;
        	}
        	TipDialog.setTipOpen(false);
        	if(getSceneId()==3||getSceneId()==4){
        		// the chapter before the first locked one, or the last chapter
        		int k = 0;
        		while(true){
        			if(k >= chapterUnlocked.length){
        				isfind = false;
        				k = 0;
        				break;
        			}
        			if(!chapterUnlocked[k]){
        				k--;
        				break;
        			}
        			k++;
        		}
        		if(isfind){
        			stageIndex = k;
        		}else{
        			stageIndex = chapterUnlocked.length-1;
        		}
        		int realPage;
        		// Open on the item before the first locked one, or on the last item when all are
        		// unlocked. This is -1 when the first item is locked, which is why the scroll
        		// target is clamped to 0.
        		if(TipDialog.containsBoolean(false, itemUnlocked[stageIndex]))
        			realPage = TipDialog.indexOfBoolean(false, itemUnlocked[stageIndex])-1;
        		else
        			realPage = itemUnlocked[stageIndex].length-1;
        		SceneCopyer.currentPage = realPage;
        		setupChapterButtons();
        		scrollTo((realPage<0||realPage>itemUnlocked[stageIndex].length-1 ? 0 : realPage));
        		GameFlow.setState(69);
        		closeState = 0;
        		nextState = 2;
				return;
        	}
        	// In phase 2, locate copyerServer among the items to set the group and page.
        	if(getPhase()==2){
        		boolean found = true;
	    		cardIds = getMemberIds((short) copyerServer);
	    		for(int k = 0;k < groupIds.length;k++){
	    			short[] value = itemIds[k];
	    			for(int x = 0;x < value.length;x++){
	    				if(copyerServer==value[x]){
	    					stageIndex = k;
	    					SceneCopyer.currentPage = x;
	    					found = false;
	    					break;
	    				}
	    			}
	    			if(!found)
	    				break;
	    		}
	    		initCopyerMenu();
	    		closeState = 0;
				nextState = 4;
				return;
	    	}
        	setStage((byte) 0);
        	GameFlow.setState(69);
        }else{
        	//下载失败
        	TipDialog.showConfirm(TextRes.get(1185, "di_提示下载失败", (String[][])null));
        }
	}
	// 発送FB组请求
	public static void requestGroups(short fbId) {
		// The buffer is keyed by name; bytes are taken before close releases it.
		DataReader.begin("reqFBGroups");
		DataReader.writeShort("reqFBGroups", fbId);
		byte[] data = DataReader.toBytes("reqFBGroups");
		DataReader.release("reqFBGroups");
		ds.add((short) 6450, data);
	}
	public static void requestExitTeam(short fbId,int copyer) {
		DataReader.begin("reqFBExitTeam");
		DataReader.writeShort("reqFBExitTeam", fbId);
		DataReader.writeInt("reqFBExitTeam", copyer);
		byte[] data = DataReader.toBytes("reqFBExitTeam");
		DataReader.release("reqFBExitTeam");
		ds.add((short) 6458, data);
	}
	public static void requestStartTeam(short fbId,int copyer,boolean isOrTeam) {
		DataReader.begin("reqFBStart");
		DataReader.writeShort("reqFBStart", fbId);
		DataReader.writeInt("reqFBStart", copyer);
		DataReader.writeBoolean("reqFBStart", isOrTeam);
		byte[] data = DataReader.toBytes("reqFBStart");
		DataReader.release("reqFBStart");
		ds.add((short) 6459, data);
	}
	public static void setLocked(boolean isFirst) {
		clicked	= isFirst;
	}
	static byte getState() {
		return pendingState;
	}

	public static void setStage(byte s) {
		flagDirty = false;
		SceneCopyer.stage = s;
		if (SceneCopyer.stage == 0) {
			setPageType((byte) 0);
			nextState = 1;
			initGroupList();
		} else if (SceneCopyer.stage != 1 && SceneCopyer.stage != 2 && SceneCopyer.stage != 3 && SceneCopyer.stage == 4) {
			setPageType((byte) 4);
			prepareView((byte) 4);
		}
	}

	/**
	 * Restarts from page 0 and advances page times. The cursor is set only after the last step, so
	 * a page of 0 or less leaves it unchanged.
	 */
	static void scrollTo(int page) {
		int i = 0;
		currentPage = 0;
		for (; i < page; i++) {
			advancePage();
			if (i == page - 1) {
				MenuManager.setCursor(chooseSelKey, currentPage);
			}
		}
	}

	static byte pendingState;
	public static boolean flagDirty;
	static byte nextState;
	static final byte MODE_COPY = 4;
	static int memberCount;
	static int groupIndex;
	static int stageIndex;
	static int chapterIndex;
	static boolean sortPending;
	static int currentPage;
	static int round;
	static byte createState;
	static int actionState;
	static byte difficulty;
	static final byte MARGIN = 5;
	public static byte battleResult;
	public static byte lastResultType;
	public static short cursorPos;
	public static byte roleType;
	static byte cmdType;
	public static short[] groupIds;
	public static String[] copyNames;
	public static short[] badgeIds;
	public static short[] groupMaxes;
	public static short[] groupLevels;
	public static boolean[] chapterUnlocked;
	public static short[][] itemIds;
	public static boolean[][] itemUnlocked;
	public static byte[][] itemLevels;
	public static short[] cardIds;
	public static String[] copyerNames;
	static int infoHeight;
	static int groupCount2;
	static int copyIndex2;
	static int detailMode;
	static short[] prevButtonRect;
	static short[] upButtonRect;
	static boolean closing;
	static short lastStageId;
	public static byte[] copyLevels;
	public static short[][] copyerSubs;
	public static int copyerServer;
	static int pageOffset;
	static int counter2;
	static final short DEFAULT_ID =1644;
	static int rowIndex;
	static int[] colorTable;
	static boolean needsRefresh;
	static boolean listReady;
	static byte closeState;
	static final byte FIXED_WIDTH = 5;
	/**
	 * Screen and font sizes are read once, when the class is initialised.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int fontHeight = GraphicsFacade.getFontHeight();
	static int innerWidth = TipDialog.layoutWidth - 15;
	/**
	 * Scales a 5-pixel margin from a 240-wide screen. For example, a 480-wide screen gives 10.
	 */
	static int marginX = SceneCopyer.screenWidth * 5 / 240;
	static int marginY = SceneCopyer.screenHeight * 5 / 320;
	/**
	 * A 240-wide screen gives 5 * 2 + 40 = 50.
	 */
	static int buttonWidth2 = SceneCopyer.marginX * 2 + 40;
	static int buttonHeight = TipDialog.getFrameHeight(8);
	static int colorIndex = 0;
	static byte stage = 0;
	static String backImageKey = "copyergroupbakimage";
	static boolean clicked = false;
	static String unitListKey = "copyunitelist";
	static String chooseComKey = "copyerchoosecom";
	static String chooseSelKey = "copyerchoosesel";
	static String infoPanelKey = "copyerinfopanel";
	static int rowGap = 30;
	static String copyerComKey = "createcopyercom";
	static String detailComKey = "generaldetailcom";
	static String detailListKey = "generaldetaillist";
	public static short pendingItem = -1;
}
