/*
 * Runs a login screen with two states: screenState 0 is the main menu (account and password
 * fields, a toggle, two icon buttons and three tabs), and 1 is a registration notice panel with
 * confirm and return commands. pollMainMenu and drawScreen dispatch on screenState each frame.
 * reset must run first, to load the saved account and build the main menu list. A separate charge
 * form is built by showChargeInfo and then driven by handleChargeInput and drawChargeInfo; it
 * takes an amount and a verification code whose image is fetched over HTTP. All state is static
 * and shared by the input and drawing methods, which use the same named lists, items and gauge
 * regions.
 */
package unnamed;

import valneRen.game.Recharge;

public class AccountScreen {
   static int spareA;
   static int iconWidth;
   static int iconHeight;
   static int sideIconWidth;
   static int sideIconHeight;
   static int rowHeight;
   static final String accountKey = "account";
   static final String passwordKey = "passWord";
   /**
    * Cursor of the main menu list. handleMainMenuClick refreshes it, and drawMainMenu compares it
    * with each item index to draw the highlight.
    */
   static int menuSelection;
   static final String idImageName = "ppID.png";
   static final String pwImageName = "ppPW.png";
   static int registX;
   static int registY;
   static int registWidth;
   static int registHeight;
   static final String registPanelName = "registInfoPanel";
   static final String registCmdListName = "registCmdList";
   /**
    * 0 while the notice panel has focus and scrolls, 1 while the command list has focus.
    * openRegistration starts it at 1.
    */
   static int registState;
   static final String registNotice = "尊敬的玩家您好，注册账号需要发送一条短信，获取随机密码。此短信只收取0.1元信息费，无任何附加费用。点击确定发送短信，发送后请查看手机收件箱。您会收到一下信息：您的游戏社区ID：XXXXXX，密码：XXXX，凭此社区ID和密码可登陆游戏和portal.example所有网站。客服电话：010-55500000。";
   /**
    * Set by openRegistration and cleared on the next drawRegistration, so the full-screen
    * translucent rectangle is painted on one frame only.
    */
   static boolean registShown;
   /**
    * 1 gives focus to the charge command list and 0 to the scrollable info region. It chooses the
    * modes passed to GaugeRegistry.handleInput and MenuManager.pollLine.
    */
   static int chargeState;
   static final String chargeInfoName = "chargeInfo";
   static int chargeWidth;
   static int chargeHeight;
   static int chargeInfoHeight;
   static int channelId;
   static String channelName;
   static String channelNote;
   static final String amountInputName = "ppInput";
   static final String codeInputName = "codeInput";
   /**
    * True from the moment a code image request is sent until its response is cached or cancelled.
    * While it is set, requestCodeImage builds no new URL.
    */
   static boolean codeLoading;
   static final String codeHttpKey = "ppHttp";
   /**
    * A non-null value means a request is waiting. checkCodeImageResponse sends it on its next call
    * and then clears it.
    */
   static String codeUrl;
   /**
    * Server clock in seconds at the moment the current code URL was built; getCodeTimestamp
    * returns it as text.
    */
   static long codeTimestamp;
   static int screenState;
   static final int STATE_MAIN = 0;
   static final int STATE_REGIST = 1;
   static final short MAIN_WINDOW_ID = 1629;
   static final short ICON_PP_ID = 1740;
   static final short ICON_PP_PW = 1745;
   static final short ICON_REGIST = 1751;
   static final short ICON_SURE = 1743;
   static final short ICON_CODE_A = 1755;
   static final short ICON_CODE_B = 1760;
   static final short ICON_CODE_C = 1762;
   static final short HELP_ICON_A = 1687;
   static final short HELP_ICON_B = 1689;
   static final short HELP_ICON_C = 1691;
   static final short HELP_ICON_D = 1688;
   static final short HELP_ICON_E = 1690;
   static final short HELP_ICON_F = 1692;
   /**
    * Width given to the two text field items: panel width less a 30 px margin, the ID label image
    * and a 4 px gap.
    */
   static int fieldX;
   static final int fontHeight = GraphicsFacade.getFontHeight();
   static final int screenWidth = ScreenInfo.getWidth();
   static final int screenHeight = ScreenInfo.getHeight();
   static final short[] menuIconIds = new short[]{1755, 1762, 1760};
   static final short[] helpIconIds = new short[]{1687, 1688, 1690};
   static final String[] menuLabels = new String[]{"注册账号", "游戏设置", "游戏帮助"};
   private static final int rowGap = TipDialog.getFrameHeight(1);
   private static final int spacing = TipDialog.getFrameHeight(2);
   static int fieldHeight;
   static String accountId = "";
   static String accountPassword = "";
   /**
    * Despite the name, the password is always masked. This flag is flipped by menu item 2, passed
    * to LoginController.setRememberAccount, and drawn as the state of the toggle's title bar.
    */
   static boolean showPassword = true;
   static int spareZ;
   static String mainMenuName = "mainMenu";
   /**
    * The order sets the cursor positions 0 to 7: two text fields, the toggle, two icon buttons,
    * then three tabs. The selection numbers in handleMainMenuClick depend on this order.
    */
   static String[] menuItemNames = new String[]{"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5"};
   static String amountInputValue = "";
   static String codeInputValue = "";
   static int cmdBarHeight = TipDialog.getFrameHeight(8);
   /**
    * Shared by the refresh, pay and return items. It is used both for their item width and for
    * right-aligning them.
    */
   static int buttonWidth = 60;
   static String codeImageName = "codeImage";

   public static void start() {
      reset();
   }

   public static void showChargeInfo(int channel, String name, String note) {
      channelId = channel;
      channelName = name;
      channelNote = note;
      // The form fills the layout, less 10 px across, and less 15 px plus one command bar down.
      chargeWidth = TipDialog.getLayoutWidth() - 10;
      chargeHeight = TipDialog.getLayoutBottom() - 15 - cmdBarHeight;
      int noteHeight = TipDialog.measureWrappedHeight(channelNote, chargeWidth - 15);
      // The info area is 48 px for the channel image and name row, plus the wrapped note, plus 5
      // px.
      chargeInfoHeight = 48 + noteHeight + 5;
      int inputArea = chargeHeight - chargeInfoHeight;
      // The input area keeps at least 85 px and the info area gives up the difference. For
      // example, chargeHeight 200 with info 150 leaves 50, so inputArea becomes 85 and
      // chargeInfoHeight 115; the rest of the note is reached by scrolling.
      if(inputArea < 85) {
         inputArea = 85;
         chargeInfoHeight = chargeHeight - 85;
      }

      GaugeRegistry.remove("chargeInfo");
      GaugeRegistry.register("chargeInfo", new short[]{(short)(TipDialog.getLayoutX() + 10), (short)(TipDialog.getLayoutCenterY() + 10), (short)(chargeWidth - 15), (short)chargeInfoHeight});
      // The scroll range is the full content height (note plus 58). It can exceed the region
      // height chargeInfoHeight, and then the region scrolls.
      GaugeRegistry.setRange("chargeInfo", chargeWidth - 15, noteHeight + 48 + 10);
      String[] itemNames = new String[]{"ppInput", "codeInput", "code_refresh", "chargeInfo_sure", "chargeInfo_return"};
      int labelWidth = GraphicsFacade.stringWidth("验证码：");
      int inputWidth = chargeWidth - 25 - labelWidth;
      // 75 px is reserved for three 25 px rows, and the remainder less 10 is split into four gaps.
      // For example, inputArea 135 gives (60 - 10) / 4 = 12 px per gap; the minimum of 85 gives 0.
      inputArea -= 75;
      int rowGapY = (inputArea - 10) / 4;
      int itemHeight = TipDialog.getFrameHeight(11);
      // Drops the list left by an earlier call before the items are registered again.
      MenuManager.removeList("chargeInfo", true);
      TextItemStore.addIconItem(itemNames[0], 24, -1, -1, "", inputWidth);
      TextItemStore.addIconItem(itemNames[1], 24, -1, -1, "", inputWidth);
      TextItemStore.addIconItem(itemNames[2], 8, 2574, 2574, "刷新", buttonWidth);
      TextItemStore.addIconItem(itemNames[3], 8, 3076, 3076, "支付", buttonWidth);
      TextItemStore.addIconItem(itemNames[4], 8, 2547, 2547, "返回", buttonWidth);
      // The five lines are placed only when addList returns 0. The items above are registered
      // either way.
      if(MenuManager.addList("chargeInfo") == 0) {
         int inputX = TipDialog.getLayoutX() + 5 + 10;
         int inputY = TipDialog.getLayoutCenterY() + 5 + chargeInfoHeight + 5 + rowGapY;
         // Each row is 25 px high, and (25 - itemHeight) / 2 centres the item in it. The label
         // width is added so the fields start after the longest label.
         MenuManager.addPositionedLine("chargeInfo", itemNames[0], inputX + labelWidth, (25 - itemHeight) / 2 + inputY);
         MenuManager.addPositionedLine("chargeInfo", itemNames[1], inputX + labelWidth, inputY + rowGapY + 25 + (25 - itemHeight) / 2);
         // The refresh item sits on the third row, right-aligned with the end of the input fields.
         MenuManager.addPositionedLine("chargeInfo", itemNames[2], inputX + labelWidth + inputWidth - buttonWidth, inputY + (rowGapY + 25) * 2 + (25 - itemHeight) / 2);
         // The pay and return items go one bar below cmdY, at the left and right edges of the
         // layout.
         int cmdY = TipDialog.getLayoutHeight() + TipDialog.getLayoutY() - 10 - cmdBarHeight * 2;
         MenuManager.addPositionedLine("chargeInfo", itemNames[3], TipDialog.getLayoutX() + 5, cmdY + 5 + cmdBarHeight);
         MenuManager.addPositionedLine("chargeInfo", itemNames[4], TipDialog.getLayoutX() + TipDialog.getLayoutWidth() - 5 - buttonWidth, cmdY + 5 + cmdBarHeight);
      }

      // Each opening starts with empty inputs and focus on the commands, then queues a fresh code
      // image.
      amountInputValue = "";
      codeInputValue = "";
      chargeState = 1;
      requestCodeImage();
   }

   public static void setAccountId(String id) {
      accountId = id;
   }

   /**
    * Returns the main menu result, or -1 while in registration. Registration returns to the main
    * menu once handleRegistrationInput reports 0 from either command or either shortcut key.
    */
   public static int pollMainMenu() {
      int result = -1;
      if(screenState == 0) {
         result = handleMainMenuClick();
      } else if(screenState == 1) {
         int registResult = handleRegistrationInput();
         if(registResult == 0) {
            screenState = 0;
         }
      }

      return result;
   }

   public static void setAccountPassword(String password) {
      accountPassword = password;
   }

   public static void drawScreen() {
      if(screenState == 0) {
         drawMainMenu();
      } else if(screenState == 1) {
         drawRegistration();
      }

   }

   /**
    * The order matters: the saved account must be loaded before the layout is built and the fields
    * are drawn with it.
    */
   public static void reset() {
      screenState = 0;
      loadSavedAccount();
      layoutMainMenu();
   }

   static void loadSavedAccount() {
      AccountSettings.loadAccount();
      accountId = AccountSettings.getAccount();
      accountPassword = AccountSettings.getToken();
   }

   static void layoutMainMenu() {
      menuSelection = 0;
      // Both label images are cached here because fieldX below reads the ID image width.
      GraphicsFacade.cacheImageFile("ppID.png");
      GraphicsFacade.cacheImageFile("ppPW.png");
      fieldHeight = GraphicsFacade.getFontHeight() + 6;
      iconWidth = ResHub.getImageWidth(1740, 0);
      iconHeight = ResHub.getImageHeight(1740, 0);
      sideIconWidth = ResHub.getImageWidth(1745, 0);
      sideIconHeight = ResHub.getImageHeight(1745, 0);
      int contentHeight = fieldHeight * 2 + iconHeight + rowGap * 2 + spacing;
      // Vertical space left after the content and 30 px of margins is split into nine equal gaps.
      // For example, panelHeight 300 with content 120 gives (300 - 120 - 30) / 9 = 16.
      rowHeight = (LoginController.panelHeight - contentHeight - 30) / 9;
      fieldX = LoginController.panelWidth - 30 - (GraphicsFacade.getImageWidth("ppID.png") + 4);
      int left = LoginController.panelX + 15;
      int top = LoginController.panelY + rowHeight + 15;
      MenuManager.removeList(mainMenuName, true);
      MenuManager.addList(mainMenuName);
      TextItemStore.addTextItem(menuItemNames[0], fieldX, fieldHeight);
      MenuManager.addPositionedLine(mainMenuName, menuItemNames[0], left, top);
      top += fieldHeight + rowHeight;
      TextItemStore.addTextItem(menuItemNames[1], fieldX, fieldHeight);
      MenuManager.addPositionedLine(mainMenuName, menuItemNames[1], left, top);
      top += fieldHeight + rowHeight;
      TextItemStore.addTextItem(menuItemNames[2], iconWidth + 30, sideIconHeight);
      // The toggle item is centred as if it were twice iconWidth wide.
      MenuManager.addPositionedLine(mainMenuName, menuItemNames[2], (LoginController.panelWidth - 30 - iconWidth * 2) / 2 + left, top);
      top += iconHeight + rowHeight;
      // Both buttons take the width of image 1760 plus 10, so they are centred at the same x.
      int buttonItemWidth = ResHub.getImageWidth(1760, 0) + 10;
      int itemIndex = 3;

      // Creates items 3 and 4, each one row gap plus rowHeight below the last.
      for(int button = 0; button < 2; ++button) {
         TextItemStore.addIconItem(menuItemNames[itemIndex], 1, menuIconIds[button], menuIconIds[button], (String)null, buttonItemWidth);
         MenuManager.addPositionedLine(mainMenuName, menuItemNames[itemIndex], (LoginController.panelWidth - 30 - buttonItemWidth) / 2 + left, top);
         top += rowGap + rowHeight;
         ++itemIndex;
      }

      top += rowHeight + 7;
      // Three equal tabs across the panel width less 27 px, placed side by side as items 5 to 7.
      int tabWidth = (LoginController.panelWidth - 27) / 3;

      for(int tab = 0; tab < 3; ++tab) {
         TextItemStore.addIconItem(menuItemNames[itemIndex], 2, helpIconIds[tab], helpIconIds[tab], menuLabels[tab], tabWidth);
         MenuManager.addPositionedLine(mainMenuName, menuItemNames[itemIndex], tabWidth * tab + left, top);
         ++itemIndex;
      }

   }

   public static int handleMainMenuClick() {
      int result = -1;
      // Empty view text is treated as no new entry, so the earlier value is kept. A field
      // therefore cannot be blanked through the view.
      String accountText = ViewBridge.getViewText("account");
      if(!accountText.equals("")) {
         accountId = accountText;
      }

      String passwordText = ViewBridge.getViewText("passWord");
      if(!passwordText.equals("")) {
         accountPassword = passwordText;
      }

      // The current credentials and flag go to LoginController on every call, not only when an
      // item is activated.
      LoginController.setUsername(accountId);
      LoginController.setPassword(accountPassword);
      LoginController.setRememberAccount(showPassword);
      String line = MenuManager.pollLine(mainMenuName, 3);
      menuSelection = MenuManager.getCursor(mainMenuName);
      // A polled line ending in "2" means the cursor item was activated. Items 0 and 1 open edit
      // views, 2 flips the toggle, 4 moves GameFlow to state 2 and initialises MainMenu2, and 5
      // opens registration. Items 3, 6 and 7 are only reported through the return value.
      if(line != null && line.endsWith("2")) {
         if(menuSelection == 0) {
            ViewBridge.showView("account", "账号", accountId, 0, 3, 16, 3, false);
         } else if(menuSelection == 1) {
            ViewBridge.showView("passWord", "密码", accountPassword, 0, 6, 12, 3, true);
         } else if(menuSelection == 2) {
            showPassword = !showPassword;
         } else if(menuSelection == 3) {
            ;
         } else if(menuSelection == 4) {
            GameFlow.setState(2);
            MainMenu2.initMenu();
         } else if(menuSelection == 5) {
            openRegistration();
         } else if(menuSelection == 6) {
            ;
         } else if(menuSelection == 7) {
            ;
         }

         // Returns the activated cursor index, otherwise -1.
         result = menuSelection;
      }

      return result;
   }

   public static void drawMainMenu() {
      LoginController.drawWindow(1629);
      MenuManager.drawList(mainMenuName, true, false);
      int drawnFields = 0;

      // Only the first three items are drawn by hand here; drawList above draws the icon buttons
      // and tabs.
      for(int index = 0; index < 3; ++index) {
         int x = MenuManager.getLineX(mainMenuName, menuItemNames[index]);
         int y = MenuManager.getLineY(mainMenuName, menuItemNames[index]);
         int width = TextItemStore.getWidth(menuItemNames[index]);
         int height = TextItemStore.getHeight(menuItemNames[index]);
         if(index != 0 && index != 1) {
            if(index == 2) {
               // The title bar is bottom-aligned with the item, using the height of image 1656,
               // and image 1740 is drawn right-aligned.
               TipDialog.drawTitleBar(x, height - ResHub.getImageHeight(1656, 0) + y, showPassword);
               ResHub.drawRes(1740, x + width - iconWidth, y, 0);
               // The highlight frame extends 6 px past every side: x - 6, y - 6, and width and
               // height grown by 12.
               if(menuSelection == index) {
                  y -= 6;
                  width += 12;
                  height += 12;
                  TipDialog.drawPanel9(3, x - 6, y, width, height);
               }
            }
         } else {
            String imageName;
            if(index == 0) {
               imageName = "ppID.png";
            } else {
               imageName = "ppPW.png";
            }

            int imageWidth = GraphicsFacade.getImageWidth(imageName);
            int imageHeight = GraphicsFacade.getImageHeight(imageName);
            // The label image is centred vertically, and the input field starts 4 px to its right.
            GraphicsFacade.drawImage(imageName, x, (height - imageHeight) / 2 + y, 0, 0);
            String text = "";
            if(index == 0) {
               text = accountId;
            } else if(accountPassword.length() == 0) {
               text = "";
            } else {
               // the password is never shown in clear text
               text = "******";
            }

            TipDialog.drawInputField(x + imageWidth + 4, y, width, height, text, menuSelection == index);
            ++drawnFields;
         }
      }

   }

   public static void openRegistration() {
      screenState = 1;
      // A fixed 240 by 240 dialog centred on screen. For example, a 320 by 480 screen gives
      // registX 40 and registY 120.
      registWidth = 240;
      registHeight = 240;
      registX = (screenWidth - registWidth) / 2;
      registY = (screenHeight - registHeight) / 2;
      int cmdHeight = TipDialog.getFrameHeight(8);
      GaugeRegistry.remove("registInfoPanel");
      // The notice region sits 5 px inside the dialog and stops above the command bar.
      GaugeRegistry.addRegion("registInfoPanel", registX + 5, registY + 5, registWidth - 10, registHeight - 10 - cmdHeight);
      int noticeHeight = TipDialog.measureWrappedHeight("尊敬的玩家您好，注册账号需要发送一条短信，获取随机密码。此短信只收取0.1元信息费，无任何附加费用。点击确定发送短信，发送后请查看手机收件箱。您会收到一下信息：您的游戏社区ID：XXXXXX，密码：XXXX，凭此社区ID和密码可登陆游戏和portal.example所有网站。客服电话：010-55500000。", registWidth - 13);
      // The text wraps at registWidth - 13, and the scroll range is the wrapped height plus 10.
      GaugeRegistry.setRange("registInfoPanel", registWidth - 13, noticeHeight + 10);
      MenuManager.removeList("registCmdList", true);
      MenuManager.addList("registCmdList");
      TextItemStore.addIconItem("ppRegistSure", 8, 2570, 2570, "确定", 55);
      TextItemStore.addIconItem("ppRegistReturn", 8, 2547, 2547, "返回", 55);
      // Both commands, each 55 px wide, sit in the bottom strip: confirm on the left and return on
      // the right.
      int cmdY = registY + registHeight - 5 - cmdHeight;
      MenuManager.addPositionedLine("registCmdList", "ppRegistSure", registX + 5, cmdY);
      MenuManager.addPositionedLine("registCmdList", "ppRegistReturn", registX + registWidth - 5 - 55, cmdY);
      // The cursor starts on return, and registState 1 gives the command list the focus.
      MenuManager.setCursor("registCmdList", 1);
      registState = 1;
      registShown = true;
   }

   public static int handleRegistrationInput() {
      int result = -1;
      byte choice;
      // The two key codes tested first act as shortcuts for confirm (0) and return (1), whatever
      // has focus.
      if(ViewBridge.isKeyDown(131072)) {
         ViewBridge.resetInput();
         choice = 0;
      } else if(ViewBridge.isKeyDown(262144)) {
         ViewBridge.resetInput();
         choice = 1;
      } else if(registState == 0) {
         // the notice panel has the focus and scrolls
         if(GaugeRegistry.handleInput("registInfoPanel", 3) == 2) {
            registState = 1;
            ViewBridge.resetInput();
         }

         String line = MenuManager.pollLine("registCmdList", 2);
         if(line.endsWith("2")) {
            choice = MenuManager.getCursor("registCmdList");
         } else {
            choice = -1;
         }
      } else {
         GaugeRegistry.handleInput("registInfoPanel", 2);
         short[] values = GaugeRegistry.getValues("registInfoPanel");
         // Key 1 on the confirm item moves focus into the notice panel, but only when values[7]
         // exceeds values[3]. The charge form treats the opposite comparison as a reason to keep
         // focus on its commands.
         if(MenuManager.getCursor("registCmdList") == 0 && ViewBridge.isKeyDown(1) && values[7] > values[3]) {
            registState = 0;
            choice = -1;
         } else {
            String line = MenuManager.pollLine("registCmdList", 3);
            if(line.endsWith("2")) {
               choice = MenuManager.getCursor("registCmdList");
            } else {
               choice = -1;
            }
         }
      }

      // Both choices end registration with 0. Confirm also calls ScreenInfo.logEvent first.
      if(choice == 0) {
         ScreenInfo.logEvent("GA", "13800000000", 1);
         result = 0;
      } else if(choice == 1) {
         result = 0;
      }

      return result;
   }

   public static void drawRegistration() {
      if(registShown) {
         registShown = false;
         GraphicsFacade.drawAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      TipDialog.drawPanel9(4, registX, registY, registWidth, registHeight);
      short[] values = GaugeRegistry.getValues("registInfoPanel");
      // values[0] to values[3] give the region rectangle set in openRegistration, framed here.
      TipDialog.drawPanel9(5, values[0], values[1], values[2], values[3]);
      // The command list is drawn as focused only while registState is 1.
      MenuManager.drawList("registCmdList", registState == 1, registState == 1);
      GraphicsFacade.setColor(8321219);
      // The text starts values[5] px higher, so scrolling moves it up, and it is clipped to the
      // region inset by 3 px.
      GraphicsFacade.drawWrappedTextEndY("尊敬的玩家您好，注册账号需要发送一条短信，获取随机密码。此短信只收取0.1元信息费，无任何附加费用。点击确定发送短信，发送后请查看手机收件箱。您会收到一下信息：您的游戏社区ID：XXXXXX，密码：XXXX，凭此社区ID和密码可登陆游戏和portal.example所有网站。客服电话：010-55500000。", values[0] + 3, values[1] + 3 - values[5], values[0] + 3, values[1] + 3, values[2] - 13, values[3] - 6);
      // The scroll bar sits 9 px inside the region's right edge.
      GaugeRegistry.draw("registInfoPanel", values[0] + values[2] - 9, values[1] + 3, values[3] - 6);
   }

   public static int getPoints() {
      return ScreenInfo.parsePoints(amountInputValue);
   }

   public static String getCodeTimestamp() {
      return "" + codeTimestamp;
   }

   public static String getCodeInputValue() {
      return codeInputValue;
   }

   // Returns 2 when pay is chosen with valid input, 0 on return and -1 otherwise.
   public static int handleChargeInput() {
      // Only the pay branch returns this value.
      int result = 2;
      // Advances any pending code image request or response on every frame.
      checkCodeImageResponse();
      // As in the main menu, empty view text keeps the previous value.
      String amountText = ViewBridge.getViewText("ppInput");
      if(!amountText.equals("")) {
         amountInputValue = amountText;
      }

      String codeText = ViewBridge.getViewText("codeInput");
      if(!codeText.equals("")) {
         codeInputValue = codeText;
      }

      // The info region gets mode 3 while it has focus, otherwise 2.
      int scrollMode = chargeState == 0?3:2;
      int scrollResult = GaugeRegistry.handleInput("chargeInfo", scrollMode);
      // Focus returns to the commands when the region reports 2, or when values[3] is at least
      // values[7], the case where the region needs no scrolling.
      if(scrollResult == 2 || GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7]) {
         chargeState = 1;
         if(scrollResult == 2) {
            ViewBridge.resetInput();
         }
      }

      // The shortcut keys move the cursor straight to pay or return and mark the dialog timer.
      if(ViewBridge.isKeyDown(131072)) {
         chargeState = 1;
         TipDialog.markTimer();
         MenuManager.setCursorToLine("chargeInfo", "chargeInfo_sure");
         ViewBridge.resetInput();
      } else if(ViewBridge.isKeyDown(262144)) {
         chargeState = 1;
         TipDialog.markTimer();
         MenuManager.setCursorToLine("chargeInfo", "chargeInfo_return");
         ViewBridge.resetInput();
      }

      // Key 1 on the amount line, the first line, moves focus up into the info region.
      if(chargeState == 1 && MenuManager.getCursor("chargeInfo") == 0) {
         if(ViewBridge.isKeyDown(1)) {
            chargeState = 0;
            ViewBridge.resetInput();
         } else if(ViewBridge.isKeyPressed(1)) {
            ViewBridge.resetInput();
         }
      }

      int pollMode = chargeState == 1?3:2;
      String line = MenuManager.pollLine("chargeInfo", pollMode);
      if(line.endsWith("2")) {
         byte cursor = MenuManager.getCursor("chargeInfo");
         if(cursor == 0) {
            ViewBridge.showView("ppInput", "请输入要兑换的泡豆数目", amountInputValue, 0, 0, 5, 1, false);
         } else if(cursor == 1) {
            ViewBridge.showView("codeInput", "请输入验证码", codeInputValue, 0, 0, 50, 0, false);
         } else if(cursor == 2) {
            requestCodeImage();
         } else if(cursor == 3) {
            // Pay needs a non-empty numeric amount and a non-empty code. Each failing check shows
            // a message and the call returns -1.
            if(amountInputValue.equals("")) {
               TipDialog.showConfirm("请输入要兑换的泡豆数！");
            } else if(!ScreenInfo.isNumeric(amountInputValue)) {
               TipDialog.showConfirm("请输入正确的泡豆数！!");
            } else {
               if(!codeInputValue.equals("")) {
                  return result;
               }

               TipDialog.showConfirm("请输入验证码！");
            }
         } else if(cursor == 4) {
            // Return closes the input views and drops the HTTP request slot before reporting 0.
            ViewBridge.clearViews();
            cancelCodeRequest();
            return 0;
         }
      } else if(line.equals("1")) {
         chargeState = 1;
      }

      return -1;
   }

   public static void drawChargeInfo() {
      int x = TipDialog.getLayoutX();
      int y = TipDialog.getLayoutCenterY();
      UiState.drawCaptionCode((short)3075);
      TipDialog.drawPanel9(5, x + 5, y + 5, chargeWidth, chargeHeight);
      MenuManager.drawList("chargeInfo", chargeState == 1, true);
      x += 10;
      y += 5;
      // The scroll bar runs down the right edge of the info area.
      GaugeRegistry.draw("chargeInfo", chargeWidth + x - 15, y + 2, chargeInfoHeight - 7);
      // Saves the current clip and limits drawing to the info area; the clip is restored after the
      // note.
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(x, y + 5, chargeWidth - 10, chargeInfoHeight - 5);
      short scroll = GaugeRegistry.getValues("chargeInfo")[5];
      // The channel image is drawn shifted up by the scroll offset. Its returned size places the
      // name to its right, bottom-aligned with the image, and the note below it.
      int[] channelSize = Recharge.drawChannelImage(channelId, x, y + 5 - scroll);
      int channelWidth = channelSize[0];
      int channelHeight = channelSize[1];
      TipDialog.drawTextLine(channelName, channelWidth + (x + 5), y + 5 + channelHeight - fontHeight - scroll, 0, 8321219);
      GraphicsFacade.setColor(3328089);
      GraphicsFacade.drawWrappedTextEndY(channelNote, x, y + 5 + channelHeight - scroll, x, y + 5, chargeWidth - 10, chargeInfoHeight - 5);
      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      // Separator box between the info area and the input rows.
      TipDialog.drawLabeledBox(x, y + chargeInfoHeight, 10, chargeWidth - 10, "", false);
      int inputWidth = TextItemStore.getWidth("ppInput");
      // Same formula as showChargeInfo: chargeHeight - chargeInfoHeight equals inputArea there,
      // even after the 85 px clamp, so the labels line up with the placed items.
      int rowGapY = (chargeHeight - 75 - chargeInfoHeight - 10) / 4;
      int rowY = chargeInfoHeight + rowGapY + 5 + y;
      int lineX = MenuManager.getLineX("chargeInfo", "ppInput");
      // Labels and values are centred in the 25 px rows, and each value starts 5 px inside its
      // item.
      TipDialog.drawTextLine("泡豆：", x + 10, (25 - fontHeight) / 2 + rowY, 0, 13421772);
      TipDialog.drawClippedText(amountInputValue, lineX + 5, (25 - fontHeight) / 2 + rowY, inputWidth, 16711680);
      rowY += rowGapY + 25;
      lineX = MenuManager.getLineX("chargeInfo", "codeInput");
      TipDialog.drawTextLine("验证码：", x + 10, (25 - fontHeight) / 2 + rowY, 0, 13421772);
      TipDialog.drawClippedText(codeInputValue, lineX + 5, rowY + (25 - fontHeight) / 2, inputWidth, 16711680);
      int refreshY = MenuManager.getLineY("chargeInfo", "code_refresh");
      // while the code image is not loaded yet a loading animation is shown
      if(!GraphicsFacade.drawImage(codeImageName, lineX + 5, (cmdBarHeight - GraphicsFacade.getImageHeight(codeImageName)) / 2 + refreshY, 0, 0) && ResHub.loadRes("chargeGlass", 3030, lineX, scroll, false) != 1) {
         ResHub.setAction("chargeGlass", 0, -1);
         // The spinner is placed 30 px past the code start and centred in a command bar's height.
         ResHub.setPosition("chargeGlass", lineX + 5 + 30, refreshY + cmdBarHeight / 2);
         ResHub.update("chargeGlass");
         ResHub.draw("chargeGlass", 0);
      }

   }

   static void requestCodeImage() {
      // Releasing the current image makes drawChargeInfo show the spinner until new bytes are
      // cached.
      GraphicsFacade.releaseImage(codeImageName);
      // While a request is in flight no new URL is built, so a refresh during loading only clears
      // the image. The URL combines the server clock in seconds with the saved account, and the
      // next checkCodeImageResponse call sends it.
      if(!codeLoading) {
         codeTimestamp = GameFlow.serverClock() / 1000L;
         codeUrl = "http://res.game.example/openapi_client_code_" + codeTimestamp + AccountSettings.getAccount() + ".png";
      }

   }

   static void checkCodeImageResponse() {
      // At most one request is out at a time, and codeUrl is cleared so it is not sent twice.
      if(!codeLoading && codeUrl != null) {
         codeLoading = true;
         DataReader.request("ppHttp", codeUrl, null, ServerConfig.getPasswordUrl());
         codeUrl = null;
      }

      // The response bytes replace the cached image, and clearing codeLoading lets a later refresh
      // build a new URL.
      if(DataReader.isReady("ppHttp")) {
         byte[] data = DataReader.getResponse("ppHttp");
         GraphicsFacade.releaseImage(codeImageName);
         GraphicsFacade.cacheImageBytes(codeImageName, data);
         codeLoading = false;
      }

   }

   /**
    * Frees the HTTP key and clears the flag, so a later refresh or showChargeInfo can request
    * again.
    */
   static void cancelCodeRequest() {
      DataReader.release("ppHttp");
      codeLoading = false;
   }
}
