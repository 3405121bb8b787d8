package unnamed;

public class LoginController {
   public static int panelX;
   public static int panelY;
   public static int panelWidth;
   public static int panelHeight;
   public static final int ITEM_SIZE = 15;
   public static final int ITEM_GAP = 15;
   public static final String LOGIN_BAK_IMAGE_NAME = "loginBakImage";
   static final short OP_LOGIN_PANEL = 1629;
   static final short OP_REGISTER_PANEL = 1740;
   static final short OP_BIND_PANEL = 1745;
   static final short OP_HELP_PANEL = 1751;
   static final short OP_SETTINGS_PANEL = 1743;
   static final short OP_LIST_PANEL = 1755;
   static final short OP_DETAIL_PANEL = 1760;
   static final short OP_ACTIVATE_PANEL = 1762;
   static final short BIND_ID_1 = 1687;
   static final short BIND_ID_2 = 1689;
   static final short BIND_ID_3 = 1691;
   static final short BIND_ID_4 = 1688;
   static final short BIND_ID_5 = 1692;
   static int LABEL_W;
   public static int screenState;
   public static int inputHeight;
   public static int rowGap;
   public static final int MODE_NONE = 0;
   public static final byte MODE_BIND = 1;
   static byte gameSetStep;
   static final short BTN_ID_RESET = 1720;
   static final short BTN_ID_BACK = 1722;
   static int buttonWidth2;
   static boolean isConnected;
   static String findAccountText;
   static int listLength;
   public static final int LIST_LIMIT = 20;
   public static final int BUTTON_SIZE = 36;
   public static final int BAR_H = 38;
   public static final int BUTTON_H = 48;
   static byte accountStatus;
   public static String areaKey;
   public static String helpTarget;
   public static final int CMD_59 = 59;
   public static final int BOTTOM = 60;
   public static final int CMD_61 = 61;
   private static final int screenWidth = ScreenInfo.getWidth();
   private static final int screenHeight = ScreenInfo.getHeight();
   private static final int STYLE_FLAG_2 = TipDialog.getCellWidth(2);
   private static final int fontHeight = GraphicsFacade.getFontHeight();
   static int screenWidth2 = ScreenInfo.getWidth();
   static int screenHeight2 = ScreenInfo.getHeight();
   static boolean busy = false;
   static final short[] CHOICE_IDS = new short[]{1755, 1762, 1760};
   public static byte BYTE_CODE_2 = 2;
   static final String activateTitle = TextRes.get(1371, "di_注手机号", (String[][])null);
   static final String readNoticeLabel = TextRes.get(1373, "di_注请阅读", (String[][])null);
   public static byte gameSetMode = 0;
   static int[] counters = new int[13];
   static short[] accountMenuIcons = new short[]{1720, 1718, 1722, 1762};
   static final String[] menuLabels2 = new String[]{"账号绑定", "修改密码", "找回密码", "返回"};
   static String accountMenuKey = "accM";
   static String findPassHint = TextRes.get(1546, "di_说明发送短息", (String[][])null);
   static short[] bindIcons = new short[]{1751, 1743, 1746, 1725, 1723};
   static String bindAccount = "";
   static String bindPassword = "";
   static String bindTelBuf = "";
   static String bindLayerKey = "binding";
   static String[] bindInputKeys = new String[]{"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};
   public static String bindAccountCode = "";
   public static String bindPasswordCode = "";
   public static boolean flagBind = false;
   public static int loginFlags = 0;
   public static String errorText = null;

   /**
    * In login mode (0) every outcome, including an unreadable reply, continues the login flow.
    * Only mode 1 reports the result to the player.
    */
   public static void handleIdentityCheck(String data) {
      TipDialog.setTipOpen(false);
      if (!ScreenInfo.isValidResponse(data)) {
         if (LoginScreen.getMode() == 0) {
            LoginScreen.performLoginFlow();
         } else {
            TipDialog.showConfirm(TextRes.get(1533, "di_提示身份失败", (String[][])null));
         }
      } else if (ScreenInfo.parseResultCode(data) == 0) {
         if (LoginScreen.getMode() == 0) {
            LoginScreen.performLoginFlow();
         } else if (LoginScreen.getMode() == 1) {
            TipDialog.showSimple(TextRes.get(1534, "di_提示沉迷成功", (String[][])null));
         }
      } else if (LoginScreen.getMode() == 0) {
         LoginScreen.performLoginFlow();
      } else if (LoginScreen.getMode() == 1) {
         // Both buttons carry id -1. The follow-up is driven by GameFlow.subState 3, the same
         // state handleAntiFraudResult sets on failure.
         short[] ids = new short[]{-1, -1};
         String[] titles = new String[]{"认证", "关闭"};
         TipDialog.showPair(TextRes.get(1535, "di_提示迷未认证", (String[][])null), ids, titles);
         GameFlow.subState = 3;
      }

   }

   /**
    * Returns 1 when settings were saved, 0 when the screen was left, and -1 while it stays open.
    * Mode 1 is the restore-defaults prompt raised from the button bar.
    */
   public static int processGameSetState() {
      if (gameSetMode == 0) {
         return runGameSetFlow();
      } else {
         if (gameSetMode == 1) {
            int choice = DialogPanel.pollConfirmInput();
            if (choice == 1) {
               ScriptResourceManager.clearScriptStores();
               // On platform type 3 this shows a notice and returns 0 without refreshing the
               // screen or showing the follow-up prompt.
               if (Platform.getType() == 3) {
                  TipDialog.showConfirm(TextRes.get(1475, "di_提示游戏恢复", (String[][])null));
                  return 0;
               }

               ScreenInfo.refresh();
               DialogPanel.showPrompt(TextRes.get(1544, "di_说明恢复设置", (String[][])null), (short)-1, (String)null, 1);
            } else if (choice == 0) {
               gameSetMode = 0;
            }
         }

         return -1;
      }
   }

   public static void handleAntiFraudResult(String data) {
      if (DataReader.parseResult(data) == 0) {
         TipDialog.showConfirm(TextRes.get(2140, "di_通过防沉迷", (String[][])null));
         GameFlow.subState = 4;
      } else {
         short[] ids = new short[]{-1, -1};
         String[] titles = new String[]{"认证", "关闭"};
         TipDialog.showPair(TextRes.get(1535, "di_提示迷未认证", (String[][])null), ids, titles);
         GameFlow.subState = 3;
      }

   }

   public static void onGameSetAction() {
      if (gameSetMode == 0) {
         drawGameSetItems();
      } else if (gameSetMode == 1) {
         DialogPanel.drawPrompt();
      }

   }

   /**
    * Sends the request only once a bind has succeeded; before that this does nothing.
    */
   public static void validateUser(String session) {
      if (flagBind) {
         HttpClient.enqueue(18, "system/user/validate.action?session=" + session + "&target=1,2");
      }

   }

   public static void showGameSetScreen() {
      screenState = 36;
      int cellWidth = TipDialog.getCellWidth(8);
      // The usable list height is shared by 13 rows, one per settings slot, with 3 px of gap each.
      // For example, a bottom of 500 and a cell width of 40 give 445 / 13 - 3 = 31. A bottom of
      // 400 would give 23, so the floor of 30 applies, which matches the fixed 30 px rows drawn in
      // drawGameSetItems.
      int rowHeight = (TipDialog.layoutBottom - cellWidth - 15) / 13 - 3;
      if (rowHeight < 30) {
         rowHeight = 30;
      }

      String[] buttonKeys = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ListWidget.remove("gameset");
      if (ListWidget.create("gameset", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - cellWidth - 15)}) == 0) {
         for(int row = 0; row < 13; ++row) {
            ListWidget.addRow("gameset", rowHeight);
         }
      }

      MenuManager.removeList("gameset", true);
      TextItemStore.addIconItem(buttonKeys[0], 8, 2570, 2570, "", 70);
      TextItemStore.addIconItem(buttonKeys[1], 8, 3775, 3775, "恢复", 70);
      TextItemStore.addIconItem(buttonKeys[2], 8, 2547, 2547, "", 70);
      if (MenuManager.addList("gameset") == 0) {
         int buttonY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - cellWidth;
         MenuManager.addPositionedLine("gameset", buttonKeys[0], TipDialog.layoutX + 5, buttonY);
         // The middle button is centred on the screen. The outer two are inset 5 px from the panel
         // edges, and all three are 70 wide.
         MenuManager.addPositionedLine("gameset", buttonKeys[1], (screenWidth2 - 70) / 2, buttonY);
         MenuManager.addPositionedLine("gameset", buttonKeys[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - 70, buttonY);
      }

      loadGameSetIcons();
   }

   public static void handleServerData(String data) {
      // "-1" means there is nothing to apply. Otherwise the reply holds backtick-separated fields,
      // and the second one is stored as the value sendRoleInfo later sends as the account.
      if (!data.equals("-1")) {
         String[] parts = StringUtil.split(data, "`");
         if (parts.length >= 2) {
            HttpClient.setError(parts[1]);
         }

         handleHelpFlags();
      }

   }

   /**
    * Copies the stored settings into counters. Edits on the screen change only these copies until
    * the player confirms on the button bar.
    */
   public static void loadGameSetIcons() {
      for(int index = 0; index < 13; ++index) {
         counters[index] = ScriptResourceManager.getInfoByte(index);
      }

   }

   public static void setServerUrl(String url) {
      // Values not starting with "http" are ignored. A trailing slash is added when missing, so
      // the stored value always ends in exactly one.
      if (url.startsWith("http")) {
         url = !url.endsWith("/") ? url + "/" : url;
         ServerConfig.account = url;
         sendChannelValidate();
      }

   }

   /**
    * gameSetStep 0 means focus is on the setting rows and 1 means it is on the button bar. Returns
    * 1 after a save, 0 on leaving without saving, and -1 otherwise.
    */
   static int runGameSetFlow() {
      int timerState = TipDialog.getTimerState();
      int activated = 0;
      if (timerState == 0) {
         // These two keys jump focus to the first and to the last button respectively.
         // findFreeLine minus 1 is the index of the last line.
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", 0);
            ViewBridge.resetInput();
            gameSetStep = 1;
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("gameset", MenuManager.findFreeLine("gameset") - 1);
            ViewBridge.resetInput();
            gameSetStep = 1;
         }

         // Pressing key 1 while the first button is focused hands focus back to the rows.
         if (gameSetStep == 1 && (ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && MenuManager.getCursor("gameset") == 0) {
            gameSetStep = 0;
            ViewBridge.resetInput();
         }

         int pollMode = gameSetStep == 1 ? 3 : 2;
         String line = MenuManager.pollLine("gameset", pollMode);
         // A polled line ending in "2" is an activation. One ending in "1" only moves focus to the
         // buttons and ends this frame.
         if (line.endsWith("2")) {
            ViewBridge.resetInput();
            activated = 1;
         } else if (line.endsWith("1")) {
            gameSetStep = 1;
            return -1;
         }

         int rowResult = ListWidget.pollInput("gameset", gameSetStep != 0 ? 2 : 3);
         // A result equal to the row count means focus ran off the end of the list and moves to
         // the buttons. A result of -100 or less returns focus to the rows, and one of 10000 or
         // more activates the current row.
         if (rowResult == ListWidget.getRowCount("gameset") && gameSetStep == 0) {
            gameSetStep = 1;
            ViewBridge.resetInput();
         } else if (rowResult <= -100) {
            gameSetStep = 0;
         } else if (rowResult >= 10000) {
            gameSetStep = 0;
            activated = 1;
         }
      }

      if (timerState == 2 || activated != 0) {
         int selected;
         if (gameSetStep == 0) {
            selected = ListWidget.getSelectedIndex("gameset");
            // Activating a row cycles its value, wrapping to 0 after the last option.
            if (counters[selected] < settingOptions[selected].length - 1) {
               ++counters[selected];
            } else {
               counters[selected] = 0;
            }
         } else if (gameSetStep == 1) {
            selected = MenuManager.getCursor("gameset");
            if (selected == 0) {
               // Sound is switched only when slot 2 actually changed, and this must happen before
               // the loop below overwrites the stored value it is compared with.
               if (ScriptResourceManager.getInfoByte(2) != counters[2]) {
                  if (counters[2] == 1) {
                     SoundPlayer.enable();
                  } else {
                     SoundPlayer.disable();
                  }
               }

               for(int index = 0; index < 13; ++index) {
                  ScriptResourceManager.setInfoByte(index, counters[index]);
               }

               ScriptResourceManager.saveInfo();
               MenuManager.removeList("gameset", true);
               return 1;
            }

            // Button 1 does not leave the screen. It opens the restore prompt and switches to mode
            // 1, which processGameSetState then handles.
            if (selected == 1) {
               DialogPanel.showPrompt(TextRes.get(1545, "di_说明资源更新", (String[][])null), (short)-1, (String)null, 1);
               MenuManager.setCursor("illu", 1);
               gameSetMode = 1;
            } else if (selected == 2) {
               MenuManager.removeList("gameset", true);
               return 0;
            }
         }
      }

      return -1;
   }

   public static void onGameBoxCheck(String isSuccess) {
      // The parameter is not read. The activation request is skipped only on platform type 3 when
      // the version name is not "gamebox".
      if (Platform.getType() != 3 || GameConfig.getChannelMotherId().equals("gamebox")) {
         sendActivateRequest();
      }
   }

   static void drawGameSetItems() {
      DialogPanel.drawCaptionCode((short)2910);
      MenuManager.drawList("gameset", gameSetStep == 1, true);
      short x = ListWidget.getBounds("gameset")[0];
      short y = ListWidget.getBounds("gameset")[1];
      short width = ListWidget.getBounds("gameset")[2];
      short height = ListWidget.getBounds("gameset")[3];
      ListWidget.setScrollBar("gameset", x + width + 2, y, height);
      short scroll = ListWidget.getBounds("gameset")[4];
      // The caller's clip is saved so the rows can be clipped to the list box, and it is restored
      // afterwards.
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClipBounds(x, y, width, height);

      for(int row = 0; row < ListWidget.getRowCount("gameset"); ++row) {
         int rowY = ListWidget.getRowY("gameset", row);
         // A 30 px row is drawn when any part of it falls inside the scrolled viewport 0..height.
         if (rowY + 30 - scroll > 0 && rowY - scroll <= height) {
            boolean selected = ListWidget.getSelectedIndex("gameset") == row && gameSetStep == 0;
            TipDialog.drawPanel9(5, x, y + rowY - scroll, width, 30);
            int lineY = y - scroll + rowY;
            TipDialog.drawTextLine(settingLabels[row], x + 5, lineY + (30 - fontHeight) / 2, 0, selected ? 8321219 : DialogPanel.palette[2]);
            TipDialog.drawTextLine("[" + settingOptions[row][counters[row]] + "]", x + width - GraphicsFacade.stringWidth("[" + settingOptions[row][counters[row]] + "]") - 10, lineY + (30 - fontHeight) / 2, 0, selected ? 16383799 : DialogPanel.palette[2]);
            if (selected) {
               // The selection frame extends 2 px left and right and 3 px up and down around the
               // 30 px row, giving width + 4 by 36.
               TipDialog.drawPanel9(3, x - 2, y + rowY - 3 - scroll, width + 4, 36);
            }
         }
      }

      GraphicsFacade.setClipBounds(clip[0], clip[1], clip[2], clip[3]);
      TipDialog.drawLabeledBox(x + 2, y + height + 5, 10, width + 15, "", false);
   }

   public static void sendRoleInfo(String roleName) {
      if (flagBind) {
         helpTarget = roleName;
         // With no stored account, bit value 4 of loginFlags is set instead of sending. The call
         // with -5 (that is, ~4) clears the same bit once a send happens.
         if (HttpClient.getError() != null && !HttpClient.getError().equals("")) {
            loginFlags &= -5;
            HttpClient.enqueue(111, "data/game/role.action?channel=" + GameConfig.getChannelId() + "&account=" + HttpClient.getError() + "&role=" + roleName + "&time=" + TipDialog.formatDateCompact(ScreenInfo.currentTime()));
            errorText = areaKey;
            if (ScriptResourceManager.updateFlag == 1) {
               errorText = LoginScreen.gridTitle;
            }
         } else {
            loginFlags |= 4;
         }
      }

   }

   public static void showAccountMenu() {
      screenState = 8;
      // The items are half the screen wide and placed at a quarter of the width, which centres
      // them.
      buttonWidth2 = (short)(screenWidth / 2);
      int backHeight = TipDialog.getCellWidth(0);
      int cellHeight = TipDialog.getCellWidth(1);
      // Centres the first three entries vertically, with entry 3 excluded because it is pinned to
      // the bottom. For example, a height of 640 and a cell height of 50 give (640 - 60 * 3) / 2 =
      // 230, so the entries sit at 230, 290 and 350.
      int topY = (screenHeight - (cellHeight + 10) * (accountMenuIcons.length - 1)) / 2;
      MenuManager.removeList(accountMenuKey, true);
      MenuManager.addList(accountMenuKey);

      int index;
      for(index = 0; index < accountMenuIcons.length; ++index) {
         String key = "accCmd" + index;
         TextItemStore.addIconItem(key, index == 3 ? 1 : 0, accountMenuIcons[index], accountMenuIcons[index], menuLabels2[index], buttonWidth2);
         MenuManager.addPositionedLine(accountMenuKey, key, (screenWidth - buttonWidth2) / 2, index == 3 ? screenHeight - 20 - backHeight : (cellHeight + 10) * index + topY);
      }

   }

   public static void resetRoleName(String response) {
      helpTarget = null;
   }

   static void handleAccountAction() {
      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor(accountMenuKey, MenuManager.findFreeLine(accountMenuKey) - 1);
         ViewBridge.resetInput();
      }

      String line = MenuManager.pollLine(accountMenuKey, 3);
      if (line.endsWith("2")) {
         byte cursor = MenuManager.getCursor(accountMenuKey);
         if (cursor == 0) {
            // These version names get a "not open" notice in place of binding and of password
            // recovery.
            if (!GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi") && !GameConfig.getChannelMotherId().equals("ydjd")) {
               // Binding info is fetched on first use. Once bindAccountCode is filled, it is shown
               // directly under screenState 59, which equals CMD_59.
               if (bindAccountCode.equals("")) {
                  requestBindInfo();
                  TipDialog.showSimple(TextRes.get(1453, "di_联网绑定信息", (String[][])null));
               } else {
                  screenState = 59;
                  DialogPanel.showPrompt(bindAccountCode, (short)-1, "", 0);
               }
            } else {
               TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
            }
         } else if (cursor == 1) {
            openAccountDialog();
         } else if (cursor == 2) {
            if (!GameConfig.getChannelMotherId().equals("YueNan") && !GameConfig.getChannelMotherId().equals("FanTi") && !GameConfig.getChannelMotherId().equals("ydjd")) {
               if (bindPasswordCode.equals("")) {
                  resetPassword();
                  TipDialog.showSimple(TextRes.get(1454, "di_联网密码信息", (String[][])null));
               } else {
                  // 60 is the value of the BOTTOM constant.
                  screenState = 60;
                  DialogPanel.showPrompt(bindPasswordCode, (short)5977, (String)null, 0);
               }
            } else {
               TipDialog.showConfirm(TextRes.get(68, "di_提示未开放", (String[][])null));
            }
         } else if (cursor == 3) {
            screenState = getChoiceIndex();
         }
      }

   }

   public static void onRefreshClicked(String data) {
      handleHelpFlags();
   }

   static void enterAccountView() {
      drawWindow(1627);
      MenuManager.drawList(accountMenuKey, true, true);
   }

   public static void ignoreEvent(String data) {
   }

   static void onIdle() {
   }

   public static void onReturnClicked(String data) {
      handleHelpFlags();
   }

   public static void showFindPassScreen() {
      screenState = 34;
      listLength = 0;
      MenuManager.removeList(bindLayerKey, true);
      MenuManager.addList(bindLayerKey);
      // LABEL_W is set only in showBindScreen, so this input uses whatever value it last received
      // there.
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      inputHeight = GraphicsFacade.getFontHeight() + 6;
      TextItemStore.addTextItem(bindInputKeys[0], LABEL_W, inputHeight);
      MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[0], x, y);
      y += inputHeight + rowGap;
      int buttonWidth = screenWidth / 3;
      int margin = (screenWidth - buttonWidth) / 2;
      TextItemStore.addIconItem("findpass", 2, 1721, 1721, (String)null, buttonWidth);
      // (screenWidth - margin) / 2 equals margin, so the button is centred. For example, a width
      // of 480 gives a button of 160 at x = 160.
      MenuManager.addPositionedLine(bindLayerKey, "findpass", (screenWidth - margin) / 2, y);
      y += STYLE_FLAG_2 + rowGap;
      TextItemStore.addIconItem(bindInputKeys[1], 2, bindIcons[4], bindIcons[4], (String)null, buttonWidth);
      MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[1], (screenWidth - margin) / 2, y);
      y += STYLE_FLAG_2 + rowGap;
      findAccountText = "";
      isConnected = false;
   }

   public static void onBindResult(String response) {
      if (response.indexOf("\"result\":1") >= 0) {
         flagBind = true;
         sendArrival();
      }

   }

   /**
    * Cursor rows are 0 for the account input, 1 for send and 2 for back. The method always returns
    * -1.
    */
   public static int handleFindAccount() {
      if (isConnected) {
         // While the send confirmation is open, either answer only closes it.
         int result = TipDialog.pollTimeout();
         if (result == 0) {
            isConnected = false;
         } else if (result == 1) {
            isConnected = false;
         }
      } else {
         String text = ViewBridge.getViewText("findAccount");
         // Text from the native input is taken only when non-empty, so an empty read keeps the
         // last value.
         if (!text.equals("")) {
            findAccountText = text;
         }

         if (Platform.getType() == 3) {
            findAccountText = ViewBridge.getViewTextByKey("findAccount", findAccountText);
            // On platform type 3 the native input for the account is kept shown while its row is
            // focused.
            if (listLength == 0) {
               ViewBridge.showViewByType(1, "findAccount", TextRes.get(1366, "di_账号", (String[][])null), findAccountText, 0, 3, 10, 0, false);
            }
         }

         listLength = MenuManager.getCursor(bindLayerKey);
         if (MenuManager.pollLine(bindLayerKey, 3).endsWith("2")) {
            if (listLength == 0) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "findAccount", TextRes.get(1366, "di_账号", (String[][])null), findAccountText, 0, 3, 10, 0, false);
            } else if (listLength == 1) {
               if (findAccountText.equals("")) {
                  TipDialog.showConfirm(TextRes.get(1476, "di_提示账号不空", (String[][])null));
               } else {
                  isConnected = true;

                  TipDialog.showChoice(TextRes.get(1477, "re_提示发送绑信", new String[][]{{"账号", findAccountText}}), 0);
               }
            } else if (listLength == 2) {
               showAccountMenu();
            }
         }
      }

      return -1;
   }

   public static void onFindReply(String response) {
   }

   public static void drawFindPass() {
      drawWindow(1635);
      MenuManager.drawList(bindLayerKey, true, false);
      int x = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int y = MenuManager.getLineY(bindLayerKey, bindInputKeys[0]);
      int width = TextItemStore.getWidth(bindInputKeys[0]);
      int height = TextItemStore.getHeight(bindInputKeys[0]);
      ResHub.drawRes(1751, x, (height - ResHub.getImageHeight(1751, 0)) / 2 + y, 0);
      TipDialog.drawInputBox(x + ResHub.getImageWidth(1751, 0) + 4, y, width, height, findAccountText, listLength == 0);
      int textX = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int totalHeight = ScreenInfo.getHeight();
      int textY = totalHeight / 2 + 20;
      TipDialog.drawOutlinedText("\n" + findPassHint, textX, textY, textX, textY, panelWidth - 30, totalHeight / 2, 8708054, 19736);
      TipDialog.drawShadowText(TextRes.get(1403, "di_找回密码说明", (String[][])null), textX, textY, 16737288, 4851720, 0);
      if (isConnected) {
         // An open confirmation dims the whole screen before the tip box is drawn on top.
         GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         TipDialog.drawTipBox();
      }

   }

   static void showBindScreen() {
      screenState = 9;
      listLength = 0;
      // The input width is the panel width minus 15 px margins on each side, minus the icon width
      // and a 4 px gap.
      LABEL_W = panelWidth - 30 - (ResHub.getImageWidth(1746, 0) + 4);
      inputHeight = GraphicsFacade.getFontHeight() + 6;
      MenuManager.removeList(bindLayerKey, true);
      MenuManager.addList(bindLayerKey);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;

      // Rows 0 to 2 are text inputs and rows 3 to 4 are buttons. bindInputKeys and bindIcons share
      // these indices.
      for(int index = 0; index < 3; ++index) {
         TextItemStore.addTextItem(bindInputKeys[index], LABEL_W, inputHeight);
         MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[index], x, y);
         y += inputHeight + rowGap;
      }

      int buttonWidth = screenWidth / 3;
      int margin = (screenWidth - buttonWidth) / 2;

      for(int index = 3; index < bindIcons.length; ++index) {
         TextItemStore.addIconItem(bindInputKeys[index], 2, bindIcons[index], bindIcons[index], (String)null, buttonWidth);
         MenuManager.addPositionedLine(bindLayerKey, bindInputKeys[index], (screenWidth - margin) / 2, y);
         y += STYLE_FLAG_2 + rowGap;
      }

      isConnected = false;
   }

   static void updateBindScreen() {
      // isConnected marks the bind confirmation as open, and answer 0 submits the form.
      if (isConnected) {
         int result = TipDialog.pollTimeout();
         if (result == 0) {
            submitBind();
            isConnected = false;
         } else if (result == 1) {
            isConnected = false;
         }
      } else {
         String account = ViewBridge.getViewText("bindingAccount");
         if (!account.equals("")) {
            bindAccount = account;
         }

         String password = ViewBridge.getViewText("bindingPassWord");
         if (!password.equals("")) {
            bindPassword = password;
         }

         String telNum = ViewBridge.getViewText("bindingTelNum");
         if (!telNum.equals("")) {
            bindTelBuf = telNum;
         }

         if (Platform.getType() == 3) {
            bindAccount = ViewBridge.getViewTextByKey("bindingAccount", bindAccount);
            bindPassword = ViewBridge.getViewTextByKey("bindingPassWord", bindPassword);
            bindTelBuf = ViewBridge.getViewTextByKey("bindingTelNum", bindTelBuf);
            if (listLength == 0) {
               // The maximum lengths are 16 for the account, 10 for the password and 11 for the
               // phone number. The last flag is true for the password and phone inputs.
               ViewBridge.showViewByType(1, "bindingAccount", TextRes.get(1366, "di_账号", (String[][])null), bindAccount, 0, 3, 16, 0, false);
            } else if (listLength == 1) {
               ViewBridge.showViewByType(1, "bindingPassWord", TextRes.get(1367, "di_密码", (String[][])null), bindPassword, 0, 3, 10, 0, true);
            } else if (listLength == 2) {
               ViewBridge.showViewByType(1, "bindingTelNum", TextRes.get(1536, "di_标题手机号码", (String[][])null), bindTelBuf, 0, 3, 11, 0, true);
            }
         }

         // The cursor is read before polling, so the action applies to the row focused at the
         // start of this frame.
         listLength = MenuManager.getCursor(bindLayerKey);
         if (MenuManager.pollLine(bindLayerKey, 3).endsWith("2")) {
            if (listLength == 0) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingAccount", TextRes.get(1366, "di_账号", (String[][])null), bindAccount, 0, 3, 16, 0, false);
            } else if (listLength == 1) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingPassWord", TextRes.get(1367, "di_密码", (String[][])null), bindPassword, 0, 3, 10, 0, true);
            } else if (listLength == 2) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, "bindingTelNum", TextRes.get(1536, "di_标题手机号码", (String[][])null), bindTelBuf, 0, 3, 11, 0, true);
            } else if (listLength == 3) {
               TipDialog.showChoice(TextRes.get(1478, "di_提示确定绑信", (String[][])null), 0);
               isConnected = true;
            } else if (listLength == 4) {
               showAccountMenu();
            }
         }
      }

   }

   static void submitBind() {
      int code;
      // Empty fields are checked before the length check. A password under 6 characters gives 5,
      // and any valid input gives 12.
      if (bindAccount.equals("") || bindPassword.equals("")) {
         code = 3;
      } else if (bindPassword.length() < 6) {
         code = 5;
      } else {
         code = 12;
      }

      showHelpDialog(code);
   }

   static void drawBindScreen() {
      drawWindow(1635);
      MenuManager.drawList(bindLayerKey, true, false);

      for(int index = 0; index < 3; ++index) {
         int x = MenuManager.getLineX(bindLayerKey, bindInputKeys[index]);
         int y = MenuManager.getLineY(bindLayerKey, bindInputKeys[index]);
         int width = TextItemStore.getWidth(bindInputKeys[index]);
         int height = TextItemStore.getHeight(bindInputKeys[index]);
         short icon = bindIcons[index];
         String text = "";
         if (index == 0) {
            text = bindAccount;
         } else if (index == 1) {
            // Outside platform type 3 a non-empty password always shows six stars whatever its
            // length. On type 3 there is one star per character.
            text = bindPassword.equals("") ? "" : "******";
            if (Platform.getType() == 3) {
               text = "";

               for(int i = 0; i < bindPassword.length(); ++i) {
                  text = text + "*";
               }
            }
         } else if (index == 2) {
            text = bindTelBuf;
         }

         ResHub.drawRes(icon, x, (height - ResHub.getImageHeight(icon, 0)) / 2 + y, 0);
         TipDialog.drawInputBox(ResHub.getImageWidth(bindIcons[2], 0) + x + 4, y, width, height, text, listLength == index);
      }

      int textX = MenuManager.getLineX(bindLayerKey, bindInputKeys[0]);
      int totalHeight = ScreenInfo.getHeight();
      // The notice text starts 20 px below the last button's line.
      int textY = MenuManager.getLineY(bindLayerKey, bindInputKeys[4]) + 20;
      TipDialog.drawOutlinedText("\n" + readNoticeLabel, textX, textY, textX, textY, panelWidth - 30, totalHeight / 2, 8708054, 19736);
      TipDialog.drawShadowText(TextRes.get(1404, "di_绑定说明", (String[][])null), textX, textY, 16737288, 4851720, 0);
      if (isConnected) {
         GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         TipDialog.drawTipBox();
      }

   }
}
