package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

/**
 * Master/disciple ("shitu") relationship screen: server replies, menu
 * commands, input handling and drawing.
 */
public class AllianceScreen {
    static byte pendingAction;
    static boolean discipleRequested;
    /** Keys of the listed relations. */
    public static long[] brotherIds;
    /** While set, the relation list is not drawn. */
    public static boolean friendRequested;
	static int cityListMode;

    static final byte STATE_IDLE = 0;
	static byte activeTab;
	static byte kingPanelMode;
    static byte currentState;

    static short[] applyBounds;

	static short[] bounds;
	static int buttonIndex;
	static int menuIndex;

	static short[] hitRect;
	/** Focus: 0 own entry, 1 relation list, 2 command menu. */
	static byte clanState;
	/** Set while a request is pending. */
	static boolean active;
	static String currentCommand;

	/**
	 * These are read once, when the class is loaded.
	 */
	static final int screenWidth = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static final int lineHeight = GraphicsFacade.getFontHeight();
	static int buttonHeight = TipDialog.getFrameHeight(8);
	static int buttonWidth = 40 + 2 * buttonPadding;
	static int buttonWidthLarge = 60 + 2 * buttonPadding;
	
	/**
     * Handles the result of a relationship add or delete operation.
     *
     * <p>Reads the response and shows a success or error dialog, then
     * refreshes the relationship data.</p>
     *
     * @param response the response string from the server
	 */
	public static void handleAddResult(String response) {
		// Each readByte consumes the next field of the reply, so the result code must be read
		// before the operation type.
		byte resultCode = DataReader.readByte(response);
		byte opType = DataReader.readByte(response);   // 0=add, otherwise delete
		TipDialog.setTipOpen(false);
		if (resultCode == 0) {
			if (opType == 0) {
				TipDialog.showConfirm(TextRes.get(1099, "di_\u63D0\u793A\u6DFB\u52A0\u6210\u529F", (String[][])null));
				currentState = 0;
				// Add replies carry three consecutive data blocks and delete replies carry one;
				// the number of loadData calls must match the payload, and the keys are read only
				// after the last block is loaded.
				GameDataTable.loadData(response);
				GameDataTable.loadData(response);
				GameDataTable.loadData(response);
				brotherIds = GameDataTable.getKeys(menuIndex);
			} else {
				TipDialog.showConfirm(TextRes.get(1100, "di_\u63D0\u793A\u5220\u9664\u6210\u529F", (String[][])null));
				GameDataTable.loadData(response);
				brotherIds = GameDataTable.getKeys(menuIndex);
				layoutSocialList();
			}
			// The relation buttons are rebuilt only while the game flow is in state 20.
			if (GameFlow.getState() == 20)
			    initRelationButtons();
		} else if (resultCode == -1)
			TipDialog.showConfirm(TextRes.get(1101, "di_\u63D0\u793A\u6807\u541B\u4E0D\u5728", (String[][])null));
		else if (resultCode == -2)
			TipDialog.showConfirm(TextRes.get(1102, "di_\u63D0\u793A\u540D\u989D\u4E0D\u8DB3", (String[][])null));
		else if (resultCode == -3)
			TipDialog.showConfirm(TextRes.get(1103, "di_\u63D0\u793A\u5DF2\u6709\u5173\u7CFB", (String[][])null));
		else if (resultCode == -4)
			TipDialog.showConfirm(TextRes.get(1104, "di_\u63D0\u793A\u5BF9\u8C61\u81EA\u5DF1", (String[][])null));
		else if (resultCode == -5)
			TipDialog.showConfirm(TextRes.get(1105, "di_\u63D0\u793A\u4EC7\u4E0D\u80FDNPC", (String[][])null));
		else if (resultCode == -6)
			TipDialog.showConfirm(TextRes.get(1106, "di_\u63D0\u793A\u4EC7\u4E0D\u80FD\u7ED3", (String[][])null));
		else if (resultCode == -7)
			TipDialog.showConfirm(TextRes.get(1107, "di_\u63D0\u793A\u4EC7\u4E0D\u80FD\u5E08", (String[][])null));
		else
			TipDialog.showConfirm("");
	}

	/**
     * Polls the relationship screen for user input and handles navigation
     * between the command menu, the own entry and the relation list.
     *
     * @return 1 to close the screen, 0 when the input was handled, -1 otherwise
     */
	public static int updateInput() {
		int listMode = 3;
		if (clanState == 2) {
			byte selected = MenuManager.getCursor("shitu");
			// Key 2 on the last menu item closes the screen.
			if (ViewBridge.isKeyPressed(2) && selected == MenuManager.findFreeLine("shitu") - 1) {
				ViewBridge.resetInput();
				return 1;
			}
			// Key 1 on the first menu item moves focus to the list unless the table state is 2,
			// which has no list to focus.
			if (ViewBridge.isKeyPressed(1) && selected == 0) {
				if (GameDataTable.getState() != 2) {
					if (GameDataTable.getState() == 1) {
						clanState = 1;
					} else if (GameDataTable.getState() == 0) {
						clanState = 1;
					}
				}
				ViewBridge.resetInput();
			}
		} else if (clanState == 0) {
			if (ViewBridge.isKeyPressed(2)) {
				clanState = 1;
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyPressed(65536)) {
				clanState = 0;
				ViewBridge.resetInput();
				handleCommand();
				return 0;
			}
		}
		// the menu reports a chosen command with a trailing "2", a focused one with "1"
		String command = MenuManager.pollLine("shitu", clanState == 2 ? 3 : 2);
		int result;
		if (command.endsWith("2")) {
			// Strip the one-character marker, e.g. "shitu_quit2" becomes "shitu_quit", which is
			// compared against the command names in handleCommand.
			currentCommand = command.substring(0, command.length() - 1);
			handleCommand();
			result = 0;
		} else if (command.endsWith("1")) {
			currentCommand = command.substring(0, command.length() - 1);
			clanState = 2;
			result = 0;
		} else if (GameDataTable.getState() == 1 && ViewBridge.pressKey(1, hitRect[0], hitRect[1], hitRect[2], hitRect[3])) {
			clanState = 0;
			TipDialog.markTimer();
			ViewBridge.resetInput();
			result = 0;
		} else {
			if (GameDataTable.getState() != 2) {
				// The list gets mode 3 only while it holds focus.
				int listResult = ListWidget.update("shitu", clanState != 1 ? 2 : listMode);
				// Focus never stays on an empty list, and moving past the last row hands focus to
				// the menu. Both cases apply only while buttonIndex is 0.
				if (ListWidget.getCount("shitu") <= 0 && clanState == 1 && buttonIndex == 0) {
					clanState = 2;
				} else if (listResult == ListWidget.getCount("shitu") && clanState == 1 && buttonIndex == 0) {
					clanState = 2;
					ViewBridge.resetInput();
				} else {
					// A result of -100 or below keeps the list focused and returns early, which
					// skips the label clearing and the tip update below.
					if (listResult <= -100) {
						clanState = 1;
						return 0;
					}
					// Results of 10000 or more are treated as a chosen row. A result of -1 moves
					// focus up to the own entry, but only in state 1, where that entry is shown.
					if (listResult >= 10000) {
						handleCommand();
					} else if (listResult == -1 && GameDataTable.getState() == 1) {
						clanState = 0;
					}
				}
			}
			// State 2 blanks the labels of both request menu items.
			if (GameDataTable.getState() == 2) {
				TextItemStore.setIcon("shitu_baishiReq", "");
				TextItemStore.setIcon("shitu_shoutuReq", "");
			}
			if (active) {
				TipDialog.pollTimeout();
			}
			result = -1;
		}
		return result;
	}

    static void resetPage(int id) {
        cityListMode = 0;
        showKingInfoPanel(id);
    }
	
	/**
     * Handles the result of a relationship invite operation.
     *
     * @param response the response string from the server
     */
	public static void handleInviteResult(String response) {
		if (DataReader.readByte(response) == 0)
		    TipDialog.setTipOpen(false);
		else
			TipDialog.showConfirm(TextRes.get(1108, "di_\u63D0\u793A\u9080\u8BF7\u5931\u8D25", (String[][])null));
	}
	
	/**
     * Executes the command associated with the currently selected menu item.
     * Routes to appropriate handler based on the command string.
     */
	public static void handleCommand() {
		// While a request is pending, every command only shows the title notice.
		if (active)
		    TipDialog.showConfirm(TextRes.get(1045, "di_\u8054\u7F51\u5E08\u5F92\u5173\u7CFB", (String[][])null));
		else if (clanState == 2) {
            // The array position of each name is what the branches below compare against, so
            // reordering the names changes which action each command runs.
            String[] shituCmds = {"shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", 
                    "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", 
                    "shitu_takeaword"};
            if (currentCommand.equals(shituCmds[0])) {
		            // A request list opens only when its counter is above zero; otherwise a notice
		            // is shown instead.
		            if (GameDataTable.getPrimaryValue() > 0) {
		                activeTab = 0;
		                currentState = 4;
		                setAction(0);
		                return;
		            } else {
		                TipDialog.showConfirm(TextRes.get(1046, "di_\u63D0\u793A\u62DC\u5E08\u8BF7\u6C42", (String[][])null));
		                TipDialog.setDialogActive(false);
		                return;
		            }
		        } else if (currentCommand.equals(shituCmds[1])) {
		            if (GameDataTable.getSecondaryValue() > 0) {
		                activeTab = 1;
		                currentState = 4;
		                setAction(0);
		                return;
		            } else {
		                TipDialog.showConfirm(TextRes.get(1047, "di_\u63D0\u793A\u6536\u5F92\u8BF7\u6C42", (String[][])null));
		                return;
		            }
		        } else if (currentCommand.equals(shituCmds[2])) {
		            UiState.dragging = true;
		            // When slot 6 has no data yet, this only requests it and returns. A later
		            // call, made once the slot is filled, opens the panel.
		            if (UiState.pendingMessages == null || UiState.pendingMessages[6] == null) {
		                TipDialog.showWaiting(TextRes.get(53, "di_\u8054\u7F51\u6570\u636E\u8BF7\u6C42", (String[][])null));
		                UiState.sendUseItem((byte) 6);
		                return;
		            }
		            currentState = 4;
		            setAction(20);
		            return;
		        } else if (currentCommand.equals(shituCmds[3])) {
		            setAction(6);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[4])) {
		            setAction(8);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[5])) {
		            TipDialog.showConfirm(TextRes.get(68, "di_\u63D0\u793A\u672A\u5F00\u653E", (String[][])null));
		            return;
		        } else if (currentCommand.equals(shituCmds[6])) {
		            setAction(10);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[7])) {
		            setAction(11);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[8])) {
		            setAction(17);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[9])) {
		            setAction(13);
		            currentState = 4;
		            return;
		        } else if (currentCommand.equals(shituCmds[10])) {
		            setAction(18);
		            currentState = 4;
		            return;
		        }
		} else if (clanState == 0) {
			pendingAction = -1;
			currentState = 4;
			setAction(2);
			// The own entry is looked up by name, with -1 in place of a key.
			sendRoleInfoRequest(-1L, GameDataTable.getRoleName());
			TipDialog.showWaiting(TextRes.get(2100, "di_\u83B7\u53D6\u541B\u4FE1\u606F", (String[][])null));
			setStateCode(0);
		} else if (clanState == 1) {
			int row = ListWidget.getSelected("shitu");
			// Picking one's own name opens the role manager instead of requesting info from the
			// server. The selected row must index into brotherIds.
			if (Role.getName().equals(GameDataTable.getName(3, brotherIds[row]))) {
				RoleManager.init();
				GameFlow.setState(42);
				GameFlow.setPreviousState(6);
			} else {
				pendingAction = -1;
				currentState = 4;
				setAction(2);
				sendRoleInfoRequest(brotherIds[row], null);
				TipDialog.showWaiting(TextRes.get(2100, "di_\u83B7\u53D6\u541B\u4FE1\u606F", (String[][])null));
				setStateCode(0);
			}
		}
	}
	
	/**
     * Stores the given state code.
     *
     * @param returnState the new state code (meaning varies by context)
     */
	static void setStateCode(int returnState) {
			// The code is narrowed to a byte, so only values from -128 to 127 are kept unchanged.
			kingPanelMode = (byte) returnState;
	}
    
    /**
     * Handles the result of a relationship operation (bai shi, shou tu,
     * et al.).
     *
     * <p>Reads the response and shows appropriate messages based on
     * the operation type and result code.</p>
     *
     * @param response the response string from the server
     */
	public static void handleOperationResult(String response) {
		byte result = DataReader.readByte(response);
        byte role = DataReader.readByte(response);    // role type
        // Every field is consumed before the result is checked, so a failing reply is parsed in
        // the same order as a successful one: result, role, data block, operation type, then an
        // optional role table.
        GameDataTable.loadData(response);
        byte opType = DataReader.readByte(response);
        // Operation type 1 fills role table 0 and type 2 fills role table 1; any other value loads
        // no role table.
        if(opType==1){loadRoleTable(0,response);
        }else if(opType==2){loadRoleTable(1,response);
        }
        if (result == 0) {
            // Roles 0 and 2 show a waiting-for-confirmation notice. Role 7 reloads the list from
            // table 3 and redraws it. Every other role only closes the tip.
            if (role == 0 || role==2) {
                TipDialog.showConfirm(TextRes.get(1109, "di_\u63D0\u793A\u7B49\u5F85\u786E\u8BA4", (String[][])null));
            } else  {
                    TipDialog.setTipOpen(false);
                    if(role==7){
                    brotherIds = GameDataTable.getKeys(3);
                    openTudiList();
                    drawShituPanel();
                    }
            }
        } else {
            // Codes with no branch of their own fall back to text 558, the same text used for -3.
            TipDialog.showConfirm(result==-1 ? TextRes.get(1110, "di_\u63D0\u793A\u4E0D\u80FD\u5E08\u5DF1", (String[][])null) : result == -2 ? 
                    TextRes.get(566, "di_\u63D0\u793A\u541B\u4E3B\u4E0D\u5728", (String[][])null) : 
                    result == -3 ? TextRes.get(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25", (String[][])null) : 
                    result == -4 ? TextRes.get(1111, "di_\u63D0\u793A\u5BF9\u65B9\u5C4F\u5E08", (String[][])null) : 
                    result == -5 ? TextRes.get(1112, "di_\u63D0\u793A\u5BF9\u65B9\u5C4F\u5F92", (String[][])null) : 
                    result == -6 ? TextRes.get(1113, "di_\u63D0\u793A\u5DF2\u6709\u4E00\u5E08", (String[][])null) : 
                    result == -15 ? TextRes.get(1114, "di_\u63D0\u793A\u5DF2\u6709\u5E08\u95E8", (String[][])null) : 
                    result == -7 ? TextRes.get(1115, "di_\u63D0\u793A\u5BF9\u65B9\u662F\u5F92", (String[][])null) : 
                    result == -8 ? TextRes.get(1116, "di_\u63D0\u793A\u5E08\u95E8\u5DF2\u6EE1", (String[][])null) : 
                    result == -9 ? TextRes.get(1117, "di_\u63D0\u793A\u5BF9\u65B9\u67D0\u5E08", (String[][])null) : 
                    result == -10 ? TextRes.get(1118, "di_\u63D0\u793A\u5B66\u5F92\u4E0D\u5F92", (String[][])null) : 
                    result == -12 ? TextRes.get(1119, "di_\u63D0\u793A\u4E0D\u56FD\u4E0D\u5E08", (String[][])null) : 
                    result == -13 ? TextRes.get(1120, "di_\u63D0\u793A\u4EC7\u4EBA\u4E0D\u5E08", (String[][])null) : 
                    result == -11 ? TextRes.get(1121, "di_\u63D0\u793A\u4E0D\u80FD\u5254\u5DF1", (String[][])null) : 
                    result == -14 ? TextRes.get(1122, "di_\u63D0\u793A\u5E08\u7EA7\u5C0F\u5F92", (String[][])null) : 
                    result == -16 ? TextRes.get(1123, "di_\u63D0\u793A30\u7EA7\u4EE5\u4E0A", (String[][])null) : 
                    result == -17 ? TextRes.get(1124, "di_\u63D0\u793A\u5EFA\u56FD\u671F\u4E0D", (String[][])null) : 
                    result == -17 ? TextRes.get(1125, "di_\u63D0\u793A\u5BF9\u65B9\u5728\u5EFA", (String[][])null) : TextRes.get(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25", (String[][])null));
            }
    }
	
	/**
     * Draws the relationship screen: the command menu, the own entry or the
     * request counters, and the scrollable relation list.
     */
    public static void drawPanel() {
		int tx;
		// While a request is pending, only the titled panel is drawn.
		if (active) {
			TipDialog.drawPanel9(5, applyBounds[0], applyBounds[1], applyBounds[2], applyBounds[3]);
			String title = TextRes.get(1045, "di_\u8054\u7F51\u5E08\u5F92\u5173\u7CFB", (String[][])null);
			TipDialog.drawShadowText(title, applyBounds[0] + 5, applyBounds[1] + 10, 8321219, 0, 0);
		} else {
		MenuManager.drawList("shitu", clanState == 2 && buttonIndex == 0, false);
		
		if (GameDataTable.getState() == 2) {
		    // In state 2 the message panel fills the lower half of applyBounds, and the request
		    // counters take the upper half.
		    short i = applyBounds[0];
		    tx = applyBounds[1] + applyBounds[3] / 2;
		    
		    TipDialog.drawPanel9(5, i, tx, applyBounds[2], applyBounds[3] / 2);

		    GraphicsFacade.setColor(0x339999);
		    // Horizontally centres a large button, leaving a 5-pixel margin; e.g. width 240 with
		    // button width 80 gives 77.
		    int sx = (screenWidth - buttonWidthLarge - 5) / 2;
			// The upper half of applyBounds is split into four equal gaps around three button
			// rows; e.g. height 200 with button height 30 gives (100 - 90) / 4 = 2.
			int dy = (applyBounds[3] / 2 - 3 * buttonHeight) / 4;
			int w = TipDialog.measureDigit(5);
			int h = TipDialog.getDigitHeight(5);
			
			int imgWidth = ResHub.getImageWidth(2900, 0);
			int heightIm = ResHub.getImageHeight(2900, 0);
			// Centres the image, the two icons and the number within the button width plus 30.
			int offsetIm = (buttonWidthLarge + 30 - (imgWidth + 3 + w * 2 + 4)) / 2;
			 
			ResHub.drawRes(2854, sx+offsetIm, applyBounds[1] + dy+(buttonHeight-heightIm)/2, 0);
			TipDialog.drawDigit(14, 5, sx +offsetIm+ imgWidth+3, applyBounds[1] + dy+(buttonHeight-h)/2); 
			TipDialog.drawIntNumber(5, GameDataTable.getPrimaryValue(), -1, sx +offsetIm+ imgWidth+3+w+2, applyBounds[1] + dy+(buttonHeight-h)/2, true); 		
			TipDialog.drawDigit(15, 5, sx +offsetIm+ imgWidth+3+w*2+4, applyBounds[1] + dy+(buttonHeight-h)/2); 
			  
			ResHub.drawRes(2900, sx+offsetIm, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-heightIm)/2, 0);
			TipDialog.drawDigit(14, 5, sx +offsetIm+ imgWidth+3, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-h)/2);
			TipDialog.drawIntNumber(5, GameDataTable.getSecondaryValue(), -1, sx +offsetIm+ imgWidth+3+w+2, applyBounds[1] + dy*2+buttonHeight+(buttonHeight-h)/2, true);
			TipDialog.drawDigit(15, 5, sx +offsetIm+ imgWidth+3+w*2+2, applyBounds[1] +dy*2+ buttonHeight+(buttonHeight-h)/2); 
		    
		    String s=TextRes.get(1048, "di_\u672a\u6709\u5E08\u5F92", (String[][])null);
		    int sy=tx + 5;
		    GraphicsFacade.drawWrappedTextEndY(s,i + 5,sy,i + 5,sy,applyBounds[2] - 10,applyBounds[3] / 2 - 10);  
		} else {
		  short i;
		  short ssy;
		// State 1 stacks a 25-pixel header image, a 30-pixel own entry and a 30-pixel count row.
		if (GameDataTable.getState() == 1) {
			i = applyBounds[0];
			ssy = applyBounds[1];
			int imgWidth = ResHub.getImageWidth(3489, 0);
			ResHub.drawRes(3492, i,ssy+(imgWidth-25)/2, 0);
			ssy +=25;
		    TipDialog.drawPanel9(5, i, ssy, applyBounds[2],30);
		    if(clanState==0)
		    TipDialog.drawPanel9(3, i-2,ssy-2,applyBounds[2]+4,34);

			String sn = GameDataTable.getRoleName();
			String facTitle = GameDataTable.getTextValue();
			int level=GameDataTable.getCategoryB();
			String roleSex=(GameDataTable.getCategoryA()==0) ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
			String sLev =  "  "+roleSex+" ("+facTitle+" "+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+level } })+")";
	
		    TipDialog.drawShadowText(sn,i+5 ,ssy+(30-lineHeight)/2,8321219,0,0);
		    TipDialog.drawShadowText(sLev,i+15+GraphicsFacade.stringWidth(sn)-5 ,ssy+(30-lineHeight)/2,3381657,0,0);
		    ssy +=30;
			int countWidth = ResHub.getImageWidth(3489, 0);
			// The count is shown against a cap of 30, e.g. "4/30".
			TipDialog.drawTextLine(brotherIds.length+"/30",countWidth+i+5,ssy+(30-lineHeight)/2,0,16383799);
			ResHub.drawRes(3489, i,ssy+(imgWidth-25)/2, 0);
			
		} else if (GameDataTable.getState() == 0) {
			i = applyBounds[0];
			ssy = applyBounds[1];
			int heightIm = ResHub.getImageHeight(3489, 0);
			int imgWidth = ResHub.getImageWidth(3489, 0);
			TipDialog.drawTextLine(brotherIds.length+"/30",imgWidth+i+5,ssy+(25-UiState.fontHeight)/2,0,16383799);
			ResHub.drawRes(3489, i,ssy+(25-heightIm)/2, 0);
		   }
	
		   i = ListWidget.getBounds("shitu")[0];
		   ssy = ListWidget.getBounds("shitu")[1];
		   short w = ListWidget.getBounds("shitu")[2];
		   short h = ListWidget.getBounds("shitu")[3];
		   // The list is drawn only when it has rows and friendRequested is false.
		   if(ListWidget.getCount("shitu")>0&&!friendRequested){
		            	ListWidget.drawScrollBar("shitu",i+w, ssy,h);
		            	
		            	// Rows share the sixth bound value evenly, less a 3-pixel gap; e.g. 300
		            	// over 5 rows gives 57.
		            	int itemHeight=ListWidget.getBounds("shitu")[5]/ListWidget.getCount("shitu")-3;
		            	short off = ListWidget.getBounds("shitu")[4];
		          		// The list is clipped to its bounds so scrolled rows do not spill out. The
		          		// saved clip must be restored after the loop.
		          		int[] interval =GraphicsFacade.getClipBounds();
					    GraphicsFacade.fillRect(i, (ssy-3), w,h);
					
		            for (int row = 0; row < ListWidget.getCount("shitu"); row++) {
	                    int ydown=ListWidget.getItemY("shitu", row);
		            	// A row is drawn when any part of it, shifted by the scroll offset,
		            	// overlaps the visible height.
		            	if (ydown+itemHeight-off > 0
		    					&& ydown - off <= h) {
		            	        // The highlight is shown only while the list has focus and
		            	        // buttonIndex is 0.
		            	        boolean selected = ListWidget.getSelected("shitu") == row && clanState==1&&buttonIndex==0;
		                     
			                    TipDialog.drawPanel9(5,i,ssy+ydown-off,w,itemHeight);

		    			String strbrotherd = GameDataTable.getName(3, brotherIds[row]);
		    			String facTitle = GameDataTable.getTitle(3, brotherIds[row]);
		    			int level=GameDataTable.getLevel(3, brotherIds[row]);
		    			String roleSex=(GameDataTable.getCategoryA()==0) ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
		    			strbrotherd += "  "+roleSex+" ("+facTitle+" "+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+level } })+")";
		    			strbrotherd+=TextRes.get(1050, "di_\u5165\u95E8\u7B49\u7EA7", (String[][])null)+"\uff1a"+TextRes.get(2267, "re_\u7B49\u7EA7", new String[][] { { "\u7B49\u7EA7", ""+(int)GameDataTable.lookupByte( brotherIds[row]) } });
		    			// Text scrolls only when it is wider than the row less its 10-pixel
		    			// margin.
		    			RollField.draw("StudentInfo", strbrotherd, i+5,ydown+(ssy-off)+(itemHeight-lineHeight)/2,w-10, (w-10<GraphicsFacade.stringWidth(strbrotherd))?true:false,8321219);
		    					if (selected) {    
		    			                TipDialog.drawPanel9(3,i-2,ssy-off+ydown-3,w+4,itemHeight+6);
		    					}}}  
		            GraphicsFacade.fillRect(interval[0], interval[1], interval[2], interval[3]);
		   } else {
			   TipDialog.drawPanel9(5, i, ssy, w, h);
			   TipDialog.drawShadowText(active ? TextRes.get(219, "di_\u8BF7\u6C42\u4E2D", (String[][])null)
					   : TextRes.get(1049, "di_\u6CA1\u6709\u5F92\u5F1F", (String[][])null), i + 5, ssy + 10, 8321219, 0, 0);
		   }
		}
		}
	}
}
