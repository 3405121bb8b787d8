/*
 * Drives several front-end screens as tick and draw pairs that share static state: an activity
 * list with a detail confirm, a thirteen-row game settings page, and a registration and login
 * form. Each tick method is polled once per frame. It reads touch and key input through
 * ViewBridge, MenuManager and ScrollList, and advances a small byte state machine held in
 * currentState, settingsState or registerSubState. It returns -1 while the screen is still
 * running, or a result code when the user leaves, and the matching draw method renders whichever
 * state is current. Layout fields such as panelX, margin and the button sizes are shared by all
 * screens. A list or form must be built with resetMenu, openGameSettings or openRegisterMenu
 * before its tick and draw are called.
 */
package unnamed;

public class LoginScreen {
   /**
    * currentState holds 9 for the activity list and 10 while its detail prompt is open; tickLogin
    * and drawMenu test those literal values rather than these constants.
    */
   static final byte STATE_LIST = 9;
   static final byte STATE_DETAIL = 10;
   static final byte STATE_EXCHANGE = 11;
   static byte menuMode;
   static short[] buttonRectSide;
   static short[] buttonRectTop;
   static int itemSpacing;
   static String[] tabNames;
   static String[] tabKeys;
   static short[] buttonRectBottom;
   static int textFieldHeight;
   static int textFieldWidth;
   static int labelHeight;
   static int bottomMargin;
   public static byte loginPhase;
   /**
    * 0 means the list row has focus and 1 to 4 name the on-screen buttons; handleMenuInput returns
    * this value on confirm, and any value outside 0 to 4 yields -1.
    */
   static int selectedButton;
   /**
    * Each of these rectangles is four values passed straight to ViewBridge.pressKey: arrowPos
    * selects button 4, btnTabTwo button 1, btnTabThree button 3 and btnTabFour button 2.
    */
   public static short[] arrowPos;
   static int[] btnTabTwo;
   static int[] btnTabThree;
   static int[] btnTabFour;
   static int compageIndex;
   static int compageCount;
   /**
    * True while compageList is null with a zero count and after a typed page jump; tickLogin
    * clears it once a list is present and rebuilds the rows.
    */
   static boolean compageDirty;
   static String[] compageList;
   static int currentPage;
   static int pageCount;
   static byte settingsState;
   static byte settingsFocus;
   static int buttonHeight;
   static int rowHeight;
   static int buttonWidth;
   static int wideButtonWidth;
   static int buttonWidth3;
   static int margin;
   static int inputOffsetY;
   static long lastTick;
   public static final byte FLAG_ACTIVE = 1;
   public static String[] serverNames;
   static int serverCount;
   static int serverIndex;
   static byte registerSubState;
   static int rowGap;
   static int inputFocus;
   static byte currentState;
   public static final byte FLAG_FINISHED = 5;
   /**
    * compageUrls is indexed in parallel with compageKeys; a null entry makes tickLogin request the
    * content instead of opening the detail prompt.
    */
   public static String[] compageKeys;
   public static String[] compageUrls;
   static boolean dimBackground;
   public static boolean communityOpen = true;
   public static byte entryMode = 0;
   static String KEY_HELP_COM = "comlisthelp";
   static String KEY_HELP_ITEM = "itemlisthelp";
   static int panelWidth = 360;
   static int panelHeight = 240;
   /**
    * The panel is centred once at class initialisation; on a 480x320 screen panelX is (480 - 360)
    * / 2 = 60 and panelY is (320 - 240) / 2 = 40.
    */
   static int panelX = (ScreenInfo.getScreenWidth() - panelWidth) / 2;
   static int panelY = (ScreenInfo.getScreenHeight() - panelHeight) / 2;
   static String KEY_COM_LIST_NEW_LOGIN = "comlistbeginnewlogin";
   static String infoPanelKey = "infopanelbegin";
   static String itemListKey = "itemlistbegin";
   static String KEY_ACTIVITY = "activity";
   /**
    * settingsState values: SUB_IDLE routes input to the settings list, SUB_SHOW waits on the
    * restore confirm.
    */
   static byte SUB_IDLE = 1;
   static byte SUB_SHOW = 2;
   /**
    * Working copy of the thirteen setting choices, each an index into tabOptions[i]; edits stay
    * here until the save button applies them.
    */
   static int[] ratingCounts = new int[13];
   static String hintText = "";
   static String KEY_REG_EDIT = "comlistregedit";
   static String accountInput = "";
   static String passwordInput = "";
   static String confirmInput = "";
   /**
    * Flipped each time the checkbox item (cursor 3) is activated in tickRegisterForm.
    */
   static boolean agreedTerms = true;
   static boolean loginPending = false;
   /**
    * Read by the suffix state of handleLoginTick; only one literal value lets it open the
    * registration form.
    */
   public static String accountSuffix = "";

   /**
    * Returns -1 while nothing is chosen, or the focused target (0 for the list row, 1 to 4 for
    * buttons) once it is confirmed by key, by list activation or by timerState 2. A button tap
    * only sets selectedButton, starts the TipDialog timer and returns -1, so the choice is
    * returned on a later call when getTimerState reports 2.
    */
   public static int handleMenuInput() {
      int result = 0;
      // A null list with a zero count keeps the page dirty; otherwise the count is re-read from
      // the list on every call.
      if(compageList == null && compageCount == 0) {
         compageDirty = true;
      } else {
         compageDirty = false;
         compageCount = compageList.length;
      }

      // Reached only with a non-null list of length zero, because compageCount was just set from
      // that length.
      if(compageList != null && compageCount == 0) {
         refreshRows();
      }

      int timerState = TipDialog.getTimerState();
      boolean confirmed;
      // Input is read only while the timer is idle (state 0); in any other state confirmed stays
      // false, and only timer state 2 can complete a choice below.
      if(timerState == 0) {
         if(ViewBridge.pressKey(1, arrowPos[0], arrowPos[1], arrowPos[2], arrowPos[3]) || ViewBridge.isKeyDown(262144)) {
            selectedButton = 4;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabTwo[0], btnTabTwo[1], btnTabTwo[2], btnTabTwo[3]) || ViewBridge.isKeyDown(131072)) {
            selectedButton = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabThree[0], btnTabThree[1], btnTabThree[2], btnTabThree[3])) {
            selectedButton = 3;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         if(ViewBridge.pressKey(1, btnTabFour[0], btnTabFour[1], btnTabFour[2], btnTabFour[3])) {
            selectedButton = 2;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }

         // Once focus has left the list, key 1 steps down and key 2 steps up, limited only by the
         // <=4 and >=1 checks; key 65536 confirms the current target.
         if(selectedButton != 0) {
            if(ViewBridge.isKeyDown(1)) {
               if(selectedButton <= 4) {
                  --selectedButton;
               }

               ViewBridge.resetInput();
               confirmed = false;
            } else if(ViewBridge.isKeyDown(2)) {
               if(selectedButton >= 1) {
                  ++selectedButton;
               }

               ViewBridge.resetInput();
               confirmed = false;
            } else if(ViewBridge.isKeyDown(65536)) {
               confirmed = true;
               ViewBridge.resetInput();
            } else {
               confirmed = false;
            }
         } else {
            confirmed = false;
         }

         // A scroll position equal to the item count moves focus to button 1, a value of -100 or
         // less returns focus to the list, and 10000 or more confirms the list row with
         // selectedButton 0.
         compageIndex = ScrollList.getSelectedIndex(KEY_ACTIVITY);
         int scrollPos = ScrollList.getScrollPos(KEY_ACTIVITY, 3);
         if(ScrollList.getItemCount(KEY_ACTIVITY) != 0) {
            if(scrollPos == ScrollList.getItemCount(KEY_ACTIVITY)) {
               if(ScrollList.getItemCount(KEY_ACTIVITY) - 1 == ScrollList.getItemCount(KEY_ACTIVITY) - 1) {
                  selectedButton = 1;
               }
            } else if(scrollPos <= -100) {
               selectedButton = 0;
            } else if(scrollPos >= 10000) {
               selectedButton = 0;
               ViewBridge.resetInput();
               confirmed = true;
            }
         }
      } else {
         confirmed = false;
      }

      // page number typed into the page input field
      String pageText = ViewBridge.getViewText("compage");
      // Jumps only for a numeric entry that differs from the current page while a list is loaded;
      // for example, typing 3 with pageCount 5 sets currentPage to 3, drops the list and marks it
      // dirty, while an out-of-range number leaves the field in place.
      if(!pageText.equals("") && ScreenInfo.isNumeric(pageText) && currentPage != 0 && !pageText.equals("" + currentPage) && !compageDirty) {
         int page = ScreenInfo.parseIndex(pageText);
         if(page >= 1 && page <= pageCount) {
            currentPage = page;
            resetComPage();
            layoutPanel();
            compageDirty = true;
            ViewBridge.removeView("compage");
         }
      }

      // Called on every frame while the page is dirty, which lasts until tickLogin sees a list.
      if(compageDirty) {
         TipDialog.enableGlass();
      }

      if(confirmed || timerState == 2) {
         if(selectedButton == 0) {
            return result;
         }

         if(selectedButton == 1) {
            return 1;
         }

         if(selectedButton == 2) {
            return 2;
         }

         if(selectedButton == 3) {
            return 3;
         }

         if(selectedButton == 4) {
            return 4;
         }
      }

      return -1;
   }

   /**
    * Clearing both the list and the count makes the next handleMenuInput mark the page dirty.
    */
   static void resetComPage() {
      compageList = null;
      compageCount = 0;
   }

   /**
    * Enters the list state with an empty page, so compageDirty is set on the first poll and stays
    * set until compageList is assigned.
    */
   public static void resetMenu() {
      currentState = 9;
      resetComPage();
      resizeLayout();
      layoutPanel();
   }

   /**
    * Per-frame driver for the activity screen; returns -1 when button 4 is confirmed and 0
    * otherwise.
    */
   public static int tickLogin() {
      if(currentState == 9) {
         if(compageDirty && compageList != null) {
            compageDirty = false;
            compageCount = compageList.length;
            refreshRows();
         }

         int selected = handleMenuInput();
         if(selected == 0) {
            // The selected key is looked up again in compageKeys, so compageUrls must stay
            // index-aligned with it. When the text is missing, a waiting dialog is shown and a
            // request is sent, and the state stays 9.
            int index = LoginController.indexOf2(compageKeys, compageKeys[compageIndex]);
            if(compageUrls[index] == null) {
               TipDialog.showDialog((byte)1, TextRes.getString(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null), (byte)0);
               requestBulletinContent(compageKeys[compageIndex]);
            } else {
               currentState = 10;
               DialogPanel.showConfirm(compageUrls[index], 0);
            }
         } else if(selected == 4) {
            return -1;
         }
      } else if(currentState == 10) {
         // Answer 0 returns to the list and rebuilds its layout, answer 1 returns without
         // relayout, and any other value keeps waiting.
         int answer = DialogPanel.pollConfirmLoop();
         if(answer == 0) {
            currentState = 9;
            layoutPanel();
         } else if(answer == 1) {
            currentState = 9;
         }
      }

      return 0;
   }

   public static void drawMenu() {
      if(currentState == 9) {
         drawAccountList(4, 5);
      } else {
         // In the detail state an icon is drawn just above the panel top, at panelY + 10 minus the
         // cell size, before the prompt is redrawn.
         TipDialog.drawCenteredIcon(panelX + margin, panelY + 10 - TipDialog.getCellWidth(9), 9, panelWidth - margin * 2, 2788, false);
         DialogPanel.redrawPrompt();
      }

   }

   /**
    * settingsState must be SUB_IDLE for tickUpdateNotice to route input to the list built here.
    */
   static void openGameSettings() {
      settingsState = SUB_IDLE;
      drawGameSettings();
   }

   /**
    * Wraps tickGameSettings: its 0 (saved or cancelled) and -1 pass through, while 1 (the restore
    * button) opens a confirm instead. Answer 1 resets the stored settings and exits the screen;
    * answer 0 rebuilds the list, which reloads values from storage.
    */
   static int tickUpdateNotice() {
      if(settingsState == SUB_IDLE) {
         int input = tickGameSettings();
         if(input != 1) {
            return input;
         }

         DialogPanel.showConfirm(TextRes.getString(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", (String[][])null), 1);
         MenuManager.setSelection("illu", 1);
         settingsState = SUB_SHOW;
      } else if(settingsState == SUB_SHOW) {
         int answer = DialogPanel.pollConfirmLoop();
         if(answer == 0) {
            settingsState = SUB_IDLE;
            drawGameSettings();
         } else if(answer == 1) {
            ScriptResourceManager.clearScriptStores();
            settingsState = SUB_IDLE;
            ScreenInfo.exitScreen();
         }
      }

      return -1;
   }

   static void drawUpdateNotice() {
      if(settingsState == SUB_IDLE) {
         drawSettingRows();
      } else if(settingsState == SUB_SHOW) {
         DialogPanel.redrawPrompt();
      }

   }

   /**
    * Builds the 13-row list and the three buttons, then reloads ratingCounts from storage, which
    * discards unsaved edits. The row value is (contentHeight - btnHeight - 15) / 13 - 3 with a
    * floor of 30; with contentHeight 480 and btnHeight 40 that is 425 / 13 - 3 = 29, which is
    * raised to 30.
    */
   public static void drawGameSettings() {
      int btnHeight = TipDialog.getCellWidth(8);
      int rows = (TipDialog.contentHeight - btnHeight - 15) / 13 - 3;
      if(rows < 30) {
         rows = 30;
      }

      String[] btnTxt = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ScrollList.resetList("gameset");
      int listX = panelX + margin;
      int listY = panelY + 10;
      int listWidth = panelWidth - margin * 2;
      int listH = panelHeight - 20;
      // Rows are added only when initListRect returns 0; the rectangle leaves bottomMargin plus 15
      // pixels under the list for the buttons.
      if(ScrollList.initListRect("gameset", new short[]{(short)listX, (short)listY, (short)(listWidth - 20), (short)(listH - bottomMargin - 15)}) == 0) {
         for(int i = 0; i < 13; ++i) {
            ScrollList.addRow("gameset", rows);
         }
      }

      MenuManager.removeList("gameset", true);
      TextItemStore.addIconItem(btnTxt[0], 28, 2570, 2570, "", buttonWidth3);
      TextItemStore.addIconItem(btnTxt[1], 28, 3775, 3775, "\u6062\u590d", buttonWidth3);
      TextItemStore.addIconItem(btnTxt[2], 28, 2547, 2547, "", buttonWidth3);
      if(MenuManager.addList("gameset") == 0) {
         // All three buttons share one baseline 5 pixels above the bottom of the list area, placed
         // at the left edge, centred on the screen and at the right edge.
         int btnPos = listY + listH - 5 - btnHeight;
         MenuManager.addPositionedLine("gameset", btnTxt[0], listX + 5, btnPos);
         MenuManager.addPositionedLine("gameset", btnTxt[1], (ScreenInfo.getScreenWidth() - buttonWidth3) / 2, btnPos);
         MenuManager.addPositionedLine("gameset", btnTxt[2], listX + listWidth - 5 - buttonWidth3, btnPos);
      }

      loadSettingValues();
   }

   public static void loadSettingValues() {
      for(int i = 0; i < 13; ++i) {
         ratingCounts[i] = ScriptResourceManager.getInfoByte(i);
      }

   }

   /**
    * Returns 0 after save or cancel (the list is removed), 1 for the restore button and -1
    * otherwise. settingsFocus 0 means the rows have focus and 1 the buttons; key 131072 jumps to
    * the first button and 262144 to the last.
    */
   static int tickGameSettings() {
      int timerState = TipDialog.getTimerState();
      boolean confirmed;
      if(timerState == 0) {
         if(ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setSelection("gameset", 0);
            ViewBridge.resetInput();
            settingsFocus = 1;
         } else if(ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setSelection("gameset", MenuManager.findFreeLine("gameset") - 1);
            ViewBridge.resetInput();
            settingsFocus = 1;
         }

         // moving up from the first button returns focus to the rows
         if(settingsFocus == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("gameset") == 0) {
            settingsFocus = 0;
            ViewBridge.resetInput();
         }

         // Poll mode 3 is used while the buttons have focus and 2 otherwise; a result ending in 2
         // is an activation, while one ending in 1 only moves focus to the buttons for this frame.
         String touchaction = MenuManager.pollLine("gameset", settingsFocus == 1 ? 3 : 2);
         if(touchaction.endsWith("2")) {
            ViewBridge.resetInput();
            confirmed = true;
         } else {
            if(touchaction.endsWith("1")) {
               settingsFocus = 1;
               return -1;
            }

            confirmed = false;
         }

         // Uses the same ScrollList values as the activity list: a position equal to the item
         // count hands focus to the buttons, -100 or less takes it back, and 10000 or more
         // activates the current row.
         int curScrollPos = ScrollList.getScrollPos("gameset", settingsFocus != 0 ? 2 : 3);
         if(curScrollPos == ScrollList.getItemCount("gameset") && settingsFocus == 0) {
            settingsFocus = 1;
            ViewBridge.resetInput();
         } else if(curScrollPos <= -100) {
            settingsFocus = 0;
         } else if(curScrollPos >= 10000) {
            settingsFocus = 0;
            confirmed = true;
         }
      } else {
         confirmed = false;
      }

      if(timerState == 2 || confirmed) {
         if(settingsFocus == 0) {
            // Activating a row cycles its choice and wraps around; with three options, 0 becomes
            // 1, 1 becomes 2 and 2 goes back to 0.
            int i = ScrollList.getSelectedIndex("gameset");
            if(ratingCounts[i] < tabOptions[i].length - 1) {
               ++ratingCounts[i];
            } else {
               ratingCounts[i] = 0;
            }
         } else if(settingsFocus == 1) {
            byte button = MenuManager.getCursor("gameset");
            if(button == 0) {
               // Sound is toggled only when setting 2 actually changed, with value 1 enabling it;
               // all thirteen values are then applied and saved.
               if(ScriptResourceManager.getInfoByte(2) != ratingCounts[2]) {
                  if(ratingCounts[2] == 1) {
                     SoundPlayer.enableSound();
                  } else {
                     SoundPlayer.disableSound();
                  }
               }

               for(int i = 0; i < 13; ++i) {
                  ScriptResourceManager.setInfoByte(i, ratingCounts[i]);
               }

               ScriptResourceManager.saveInfo();
               MenuManager.removeList("gameset", true);
               return 0;
            }

            if(button == 1) {
               return 1;
            }

            if(button == 2) {
               MenuManager.removeList("gameset", true);
               return 0;
            }
         }
      }

      return -1;
   }

   /**
    * Only rows that overlap the visible window are painted, each 33 pixels high, with the label on
    * the left and the bracketed option right-aligned 10 pixels in. The previous clip is saved and
    * restored around the rows so that later drawing is not clipped.
    */
   static void drawSettingRows() {
      TipDialog.drawPanel9(14, panelX + margin, panelY + 10, panelWidth - margin * 2, panelHeight - 20);
      MenuManager.drawList("gameset", settingsFocus == 1, true);
      short x = ScrollList.getRect("gameset")[0];
      short y = ScrollList.getRect("gameset")[1];
      short w = ScrollList.getRect("gameset")[2];
      short h = ScrollList.getRect("gameset")[3];
      // The scroll bar is placed 8 pixels right of the list; rect[4] is the offset subtracted from
      // every row position.
      ScrollList.setListPosition("gameset", x + w + 8, y, h);
      short offy = ScrollList.getRect("gameset")[4];
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClipBounds(x + 3, y + 2, w, h);

      for(int i = 0; i < ScrollList.getItemCount("gameset"); ++i) {
         int py = ScrollList.getItemPos("gameset", i);
         // With offy 40 and h 180, a row at py 0 ends at 0 + 33 - 40 = -7 and is skipped, while a
         // row at py 220 starts at 180 and is still drawn.
         if(py + 33 - offy > 0 && py - offy <= h) {
            boolean selected = ScrollList.getSelectedIndex("gameset") == i && settingsFocus == 0;
            TipDialog.drawPanel9(15, x + 3, y + py - offy + 2, w, 33);
            int rowY = y - offy + py;
            TipDialog.drawTextLine(registerLabels[i], x + 5, rowY + (33 - DialogPanel.fontHeight) / 2, 0, selected ? 8321219 : DialogPanel.textColors[2]);
            String rectTxt = "[" + tabOptions[i][ratingCounts[i]] + "]";
            TipDialog.drawTextLine(rectTxt, x + w - GraphicsFacade.stringWidth(rectTxt) - 10, rowY + (33 - DialogPanel.fontHeight) / 2, 0, selected ? 16383799 : DialogPanel.textColors[2]);
            if(selected) {
               TipDialog.drawPanel9(16, x + 3, py + y - offy + 2, w, 33);
            }
         }
      }

      GraphicsFacade.setClipBounds(clip[0], clip[1], clip[2], clip[3]);
      TipDialog.drawLabeledBox(x + 2, y + h + 5, 10, w + 15, "", false);
   }

   static void openRegisterMenu() {
      initRegisterForm();
      registerSubState = 1;
   }

   /**
    * Starts at the suffix choice (state 6) rather than at the form.
    */
   static void openLoginPrompt() {
      clearRegisterState();
      registerSubState = 6;
   }

   /**
    * registerSubState values: 1 form, 2 login confirm, 4 prompt, 5 name entry, 6 suffix choice, 7
    * terms page. Returns -1 to stay, 6 to leave from the suffix choice, or the item index passed
    * up from tickRegisterForm.
    */
   static int handleLoginTick() {
      // While a tip is open nothing else is ticked, and a non-negative result from
      // pollTimeoutDialog closes the tip.
      if(TipDialog.tipShowing) {
         if(TipDialog.pollTimeoutDialog() >= 0) {
            TipDialog.setTipOpen(false);
         }
      } else {
         if(registerSubState == 1) {
            return tickRegisterForm();
         }

         if(registerSubState == 2) {
            int answer = DialogPanel.pollConfirmLoop();
            if(answer == 0) {
               registerSubState = 1;
            } else if(answer == 1) {
               TipDialog.showDialog((byte)1, TextRes.getString(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", (String[][])null), (byte)0);
               // The auto-close value is 30000 per server plus one more; with 3 servers it is (3 +
               // 1) * 30000 = 120000.
               TipDialog.setAutoCloseMillis((ServerList.servers.length + 1) * 30000);
               sendAccountLogin();
               connectPlatform();
               loginPhase = 1;
            }
         } else if(registerSubState == 4) {
            if(DialogPanel.pollConfirmLoop() == 0) {
               registerSubState = 1;
               initRegisterForm();
            }
         } else if(registerSubState == 5) {
            if(tickNameForm() == 0) {
               registerSubState = 1;
            }
         } else if(registerSubState == 6) {
            // A null suffix, or any suffix other than the one literal accepted here, leaves with 6
            // (the second case after a confirm); only the accepted suffix opens the registration
            // form.
            int result = nextSuffix();
            if(result == 1) {
               if(accountSuffix == null) {
                  return 6;
               }

               if(!accountSuffix.equals("\u5e1d\u738b\u53f7")) {
                  TipDialog.showConfirm(TextRes.getString(1624, "di_\u63d0\u793a\u8be5\u8d26\u53f7\u7c7b", (String[][])null));
                  return 6;
               }

               initRegisterForm();
               registerSubState = 1;
            } else if(result == 0) {
               return 6;
            }
         } else if(registerSubState == 7) {
            // Terms result 3 returns to a rebuilt form; result 2 shows a progress dialog and sends
            // the stored account, password and repeated password.
            int result = tickTreatyPage();
            if(result == 3) {
               registerSubState = 1;
               initRegisterForm();
            } else if(result == 2) {
               TipDialog.showDialog((byte)1, TextRes.getString(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", (String[][])null), (byte)1);
               sendRegister(accountInput, passwordInput, confirmInput, "", 0);
            }
         }
      }

      return -1;
   }

   static void drawCurrentState() {
      // With dimBackground set, the form is drawn under every other state and darkened with alpha
      // 60; an open tip gets a lighter alpha 30 layer on top of everything.
      if(dimBackground && registerSubState != 1) {
         drawRegisterScreen();
         GraphicsFacade.drawAlphaRect(0, 60, 0, 0, ScreenInfo.getScreenWidth(), ScreenInfo.getScreenHeight());
      }

      if(registerSubState == 1) {
         drawRegisterScreen();
      } else if(registerSubState == 2) {
         DialogPanel.redrawPrompt();
      } else if(registerSubState == 4) {
         DialogPanel.redrawPrompt();
      } else if(registerSubState == 5) {
         drawNameForm();
      } else if(registerSubState == 6) {
         drawSuffixList();
      } else if(registerSubState == 7) {
         drawTreatyPage();
      }

      if(TipDialog.tipShowing) {
         GraphicsFacade.drawAlphaRect(0, 30, 0, 0, ScreenInfo.getScreenWidth(), ScreenInfo.getScreenHeight());
         TipDialog.drawTipBoxAlt();
      }

   }

   /**
    * Lays out seven items in order: three text fields, then the checkbox and terms link on one
    * row, then the register button and the return button. Vertical slack is split into tenths:
    * rowGap = (panelHeight - title - 3 fields - checkbox - buttonHeight - bottomMargin) / 10, so
    * 240, 30, 90, 20, 40 and 10 give 50 / 10 = 5. The first field sits three gaps below the title.
    */
   static void initRegisterForm() {
      inputOffsetY = 0;
      labelHeight = DialogPanel.fontHeight * 4;
      int titleHeight = ResHub.getImageHeight(4463, 0);
      int checkBoxHeight = ResHub.getImageHeight(4466, 0);
      int checkBoxWidth = ResHub.getImageWidth(4466, 0);
      int labelWidth = ResHub.getImageWidth(4420, 0);
      textFieldHeight = ResHub.getImageHeight(4434, 0);
      // The field width is the panel width less both margins, the label image width, the width of
      // one localized string and 10 more pixels.
      textFieldWidth = panelWidth - margin * 2 - labelWidth - GraphicsFacade.stringWidth(TextRes.getString(1554, "di_\u627e\u56de\u5bc6\u7801", (String[][])null)) - 10;
      rowGap = (panelHeight - titleHeight - textFieldHeight * 3 - checkBoxHeight - buttonHeight - bottomMargin) / 10;
      String[] keys = new String[]{"regeditAccountInput", "regeditpasswordInput", "regeditpasswordagain", "regeditchoosebox", "yonghuxieyi", "regediting", "regeditreturn"};
      String[] texts = new String[]{"", "", "", "", TextRes.getString(1626, "di_\u63d0\u793a\u540c\u610f\u5185\u5bb9", (String[][])null), "\u6ce8\u518c", "\u8fd4\u56de"};
      short[] normalIcons = new short[]{-1, -1, -1, -1, -1, 4400, 4415};
      short[] pressedIcons = new short[]{-1, -1, -1, -1, -1, 4400, 4415};
      MenuManager.removeList(KEY_REG_EDIT, true);
      MenuManager.addList(KEY_REG_EDIT);
      int itemY = titleHeight + (panelY + rowGap * 3);
      int protocolWidth = GraphicsFacade.stringWidth(TextRes.getString(1374, "di_\u7528\u6237\u534f\u8bae", (String[][])null));
      int agreeWidth = GraphicsFacade.stringWidth(TextRes.getString(1376, "di_\u540c\u610f", (String[][])null));
      int agreementWidth = agreeWidth + protocolWidth;

      for(int i = 0; i < keys.length; ++i) {
         if(i < 3) {
            // account, password and repeated password fields
            TextItemStore.addIconItem(keys[i], 31, normalIcons[i], pressedIcons[i], texts[i], textFieldWidth);
            // Each label and field pair is centred as one block, with the field placed after the
            // label width.
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - labelWidth - textFieldWidth) / 2 + labelWidth, itemY);
            itemY += rowGap + textFieldHeight;
         } else if(i == 3) {
            TextItemStore.setItemSize(keys[i], checkBoxWidth, checkBoxHeight);
            // The checkbox, the agree text and the link are centred together within
            // wideButtonWidth; the link starts after the checkbox plus the agree text, and itemY
            // advances only after the link.
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + (wideButtonWidth - checkBoxWidth - agreementWidth) / 2, itemY);
         } else if(i == 4) {
            TextItemStore.setItemSize(keys[i], protocolWidth, DialogPanel.fontHeight + 2);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2 + (wideButtonWidth - checkBoxWidth - agreementWidth) / 2 + checkBoxWidth + agreeWidth, itemY);
            itemY += rowGap + checkBoxHeight;
         } else if(i == 5) {
            TextItemStore.addIconItem(keys[i], 29, normalIcons[i], pressedIcons[i], texts[i], wideButtonWidth);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - wideButtonWidth) / 2, itemY);
            itemY += rowGap + buttonHeight;
         } else {
            TextItemStore.addIconItem(keys[i], 28, normalIcons[i], pressedIcons[i], texts[i], buttonWidth);
            MenuManager.addPositionedLine(KEY_REG_EDIT, keys[i], panelX + (panelWidth - buttonWidth) / 2, itemY);
         }
      }

      refreshRegisterForm();
      inputFocus = 0;
      // The hint depends on the distribution channel: two channels get fixed literal text and all
      // others a localized string.
      if(PlatformInfo.getChannelId().startsWith("zhangqu")) {
         hintText = "\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4,\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4,\u53ea\u80fd\u7531\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210";
      } else if(PlatformInfo.getChannelName().equals("baiduy")) {
         hintText = "\u6ce8\uff1a\u8d26\u53f7\u7684\u957f\u5ea6\u8bf7\u57284\uff0d10\u4f4d\u4e4b\u95f4\uff0c\u5bc6\u7801\u957f\u5ea6\u8bf7\u57286\uff0d16\u4f4d\u4e4b\u95f4";
      } else {
         hintText = TextRes.getString(1572, "di_\u8d26\u53f7\u957f\u5ea6", (String[][])null);
      }
   }

   /**
    * Copies the three fields into the stored inputs, then handles activation. Items 4 to 6 (terms
    * link, register, return) are returned as the cursor index and everything else gives -1; the
    * checkbox toggles agreedTerms and a field opens its text editor.
    */
   static int tickRegisterForm() {
      String typedAccount = ViewBridge.getViewText("regeditAccountInput");
      // Only non-empty text overwrites the stored value, so an empty view keeps the previous
      // entry.
      if(!typedAccount.equals("")) {
         accountInput = typedAccount;
      }

      String typedPassword = ViewBridge.getViewText("regeditpasswordInput");
      if(!typedPassword.equals("")) {
         passwordInput = typedPassword;
      }

      String typedConfirm = ViewBridge.getViewText("regeditpasswordagain");
      if(!typedConfirm.equals("")) {
         confirmInput = typedConfirm;
      }

      // In input mode 3 the fields are read with a fallback, and while the form has focus the
      // editor for the field under the cursor is reopened on every tick with first argument 1.
      if(DeviceInfo.getInputMode() == 3) {
         accountInput = ViewBridge.getViewTextOr("regeditAccountInput", accountInput);
         passwordInput = ViewBridge.getViewTextOr("regeditpasswordInput", passwordInput);
         confirmInput = ViewBridge.getViewTextOr("regeditpasswordagain", confirmInput);
         if(inputFocus == 0) {
            if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
               ViewBridge.openTextInput(1, "regeditAccountInput", TextRes.getString(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 3, 16, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
               ViewBridge.openTextInput(1, "regeditpasswordInput", TextRes.getString(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 12, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
               ViewBridge.openTextInput(1, "regeditpasswordagain", TextRes.getString(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 12, 3, false);
            }
         }
      }

      int timerState = TipDialog.getTimerState();
      if(timerState == 0) {
         // An activation from the poll is folded into timerState 2, so taps and timer completion
         // go through the same branch below.
         String action = MenuManager.pollLine(KEY_REG_EDIT, inputFocus == 0 ? 3 : 2);
         if(action.endsWith("2")) {
            timerState = 2;
         } else if(action.endsWith("1")) {
            inputFocus = 0;
         }

         updateRegisterFocus();
      }

      if(timerState == 2 && inputFocus == 0) {
         // One channel opens all three editors with the arguments 6 and 19; the others use 3 and
         // 16 for the account and 6 and 12 for both password fields.
         if(PlatformInfo.getChannelId().startsWith("zhangqu")) {
            if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
               ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditAccountInput", TextRes.getString(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 6, 19, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
               ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditpasswordInput", TextRes.getString(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 19, 3, false);
            } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
               ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditpasswordagain", TextRes.getString(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 19, 3, false);
            } else {
               if(MenuManager.getCursor(KEY_REG_EDIT) != 3) {
                  return MenuManager.getCursor(KEY_REG_EDIT);
               }

               agreedTerms = !agreedTerms;
            }
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 0) {
            ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditAccountInput", TextRes.getString(1366, "di_\u8d26\u53f7", (String[][])null), accountInput, 0, 3, 16, 3, false);
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 1) {
            ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditpasswordInput", TextRes.getString(1367, "di_\u5bc6\u7801", (String[][])null), passwordInput, 0, 6, 12, 3, false);
         } else if(MenuManager.getCursor(KEY_REG_EDIT) == 2) {
            ViewBridge.openTextInput(DeviceInfo.getInputMode() == 3 ? 1 : 0, "regeditpasswordagain", TextRes.getString(2193, "di_\u91cd\u590d", (String[][])null), confirmInput, 0, 6, 12, 3, false);
         } else {
            if(MenuManager.getCursor(KEY_REG_EDIT) != 3) {
               return MenuManager.getCursor(KEY_REG_EDIT);
            }

            agreedTerms = !agreedTerms;
         }
      }

      return -1;
   }
}
