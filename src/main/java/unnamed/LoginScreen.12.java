/*
 * Runs the login screens as a small state machine. resetSession is the per-frame entry: it draws
 * the background, then the view picked by screenState, then the tip box on top while loginStatus
 * is non-negative. The menu handlers take a chosen option index and either change screenState and
 * call the matching init method, or send a request and show a progress dialog. parseServerList
 * turns the server-list reply into parallel tables grouped by server type, and handleRoleChoice
 * and handleServerMenu read them through dialogSteps (the group) and the selected row of the
 * service list. connectPlatform rebuilds layout, picks the entry view for the current channel,
 * sets exitCode and restarts startTime.
 */
package unnamed;

// Login screen: state dispatch, server list parsing, and the menu, role and country choices.
public class LoginScreen {
   /**
    * Set to -1 by resetFightState; checkTrialState moves it from -1 to 0, so its skip code comes
    * back at most once per reset.
    */
   static byte currentState;
   static int helpMode;
   /**
    * Chooses the view resetSession draws, from 1 to 11; any other value draws only the background
    * and tip box.
    */
   public static byte screenState;
   public static final int FRAME_DELAY = 45;
   public static long lastTickTime;
   public static final String KEY_BEGIN_LOGO = "beginInto_logo";
   public static final String KEY_BEGIN_WORD = "beginInto_word";
   static int compageCount;
   static String[] compageList;
   static int buttonHeight;
   static int gap;
   static int margin;
   static long startTime;
   public static final byte FLAG_ACTIVE = 1;
   static int treatyWidth;
   static int treatyHeight;
   static int menuOffset;
   static int menuSpacing;
   static final byte KIND_SEVEN = 7;
   static int frameCounter;
   public static final byte FLAG_TWO = 2;
   /**
    * Passed to LoginController.sendSelectCharacter when option 8 picks a server whose key differs from
    * lastServerKey.
    */
   static long loginToken2;
   /**
    * Set true only when a country join request is sent in retry mode 1.
    */
   static boolean countrySelected;
   public static final byte FLAG_THREE = 3;
   /**
    * Value 2 reads only entry [0][0] of the server tables; values 0 and 1 index by dialogSteps and
    * the selected row of the service list.
    */
   static int areaMode;
   /**
    * Type-group index (first dimension) into the per-type server tables built by parseServerList.
    */
   static int dialogSteps;
   static byte dialogFlag;
   static String[] countryNames2;
   public static final byte FLAG_FOUR = 4;
   /**
    * Key of each type group: "1", "2" and "3" for the three fixed groups, then the keys taken from
    * the reply's type line; server lines are matched against it.
    */
   static String[] errorTexts;
   /**
    * Display label of each type group, in the same order as errorTexts.
    */
   static String[] errorLabels;
   /**
    * Per type group: 0 for the three fixed groups, -100 for the groups read from the reply.
    */
   static byte[] serverStatus;
   /**
    * These tables share one shape: [type group][slot], where each group holds as many slots as
    * parseServerList counted for that group.
    */
   static String[][] serverNames;
   static String[][] menuDescGroups;
   static String[][] menuTipGroups;
   static String[][] challengeDescTable;
   static byte[][] challengeLevelTable;
   static int[][] challengeMinTable;
   static int[][] challengeMaxTable;
   static String[][] serverTags;
   static byte[][] listFlagGroups;
   static String[][] serverLabels;
   /**
    * Per server, the parts of its raw label after the first "Y", or two default resource paths
    * when there are none.
    */
   static String[][][] serverExtras;
   static int[][] optionSizeGroups;
   /**
    * True only when the reply header's third field is empty and the random draw in parseServerList
    * comes up 0.
    */
   static boolean emptyFlag;
   public static final byte FLAG_FIVE = 5;
   static long[] countryIds2;
   /**
    * Changed only when the reply's last line is numeric; otherwise it keeps its old value.
    */
   public static int footerWidth;
   public static final byte FLAG_SIX = 6;
   public static String gridTitle;
   public static String gridKeyA;
   /**
    * Checked before entering a server: 1 shows the maintenance notice, 2 the full-server notice.
    * In handleRoleChoice, 0 takes the role transfer path.
    */
   public static int gridSelected;
   public static final byte FLAG_SEVEN = 7;
   public static final byte FLAG_NINE = 9;
   public static final byte FLAG_TEN = 10;
   public static boolean isDirty;
   static boolean exitRequested;
   /**
    * Set by connectPlatform: 9 when the logo screen is shown, 1 for every other entry path.
    */
   static byte exitCode;
   static final byte ALT_MENU_A = 1;
   static final byte ALT_MENU_B = 2;
   static final byte PHASE_THREE = 3;
   /**
    * Starts at -1, so no tip box is drawn until something sets it to 0 or above.
    */
   public static byte loginStatus = -1;
   static int panelHeight = 240;
   /**
    * Centres the panel: for example a 480-pixel-wide screen and a 400-pixel panel give (480 - 400)
    * / 2 = 40.
    */
   static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
   /**
    * With the 240-pixel panel, a 320-pixel-high screen gives (320 - 240) / 2 = 40.
    */
   static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
   static String inputText = "";
   static String lastAccount = "";
   static byte SUB_SHOW = 2;
   static int[] ratingCounts = new int[13];
   static String bufferText = "";
   static boolean[] flags = new boolean[]{true, false};
   static boolean pendingReturn = false;
   static String roleName = "";
   /**
    * Copied into roleIdValue just before a create-role request.
    */
   static long backgroundTickStep = 1L;
   static String KEY_CREATE_ROLE_LIST = "createrolelist";
   static String currentServerKey = "";
   /**
    * Widget key whose selected index picks the row inside the dialogSteps group of the server
    * tables.
    */
   static String KEY_SERVICE_LIST = "servicelist";
   /**
    * Widget key whose selected index is used for both countryNames2 and countryIds2, so the two
    * arrays must stay aligned.
    */
   static String KEY_COUNTRY_TAB = "lablecountrychoose";
   public static String accountSuffix = "";
   /**
    * Shared by the create-role and join-country paths; each overwrites it before sending its
    * request.
    */
   static long roleIdValue = 1L;
   static String lastServerKey = "";
   /**
    * Set once in the static block; put in front of the maintenance and full-server notices.
    */
   public static String DEFAULT_TITLE;

   /**
    * Option 7 validates and submits the role name, 6 returns to the login view, and 5 opens the
    * role-state screen in mode 1. Checks run in order: empty, then shorter than 2, then longer
    * than 10. A one-letter name fails the second check, and names of 2 to 10 characters are
    * submitted.
    */
   static void handleCreateRoleAction(int n) {
      if(n == 7) {
         if(roleName.equals("")) {
            TipDialog.showTip(TextRes.get(2107, "di_角色名不能空", (String[][])null) + "!");
         } else if(roleName.length() < 2) {
            TipDialog.showTip(TextRes.get(2109, "di_角色名长度二", (String[][])null) + "!");
         } else if(roleName.length() > 10) {
            TipDialog.showTip(TextRes.get(2108, "di_角色名长度十", (String[][])null) + "!");
         } else {
            TipDialog.showDialog((byte)1, TextRes.get(1461, "di_联网创建角色", (String[][])null), (byte)0);
            // roleIdValue is also written by the country-join path, so it is reset here before
            // every create request.
            roleIdValue = backgroundTickStep;
            sendCreateRoleRequest();
         }
      } else if(n == 6) {
         if(pendingReturn) {
            pendingReturn = false;
         }

         // Rebuilds layout and picks the entry view before screenState goes back to 1; then
         // channel hooks run for two channel prefixes.
         connectPlatform();
         screenState = 1;
         if(GameConfig.getChannelMotherId().startsWith("pps")) {
            PpsSdk.onLoginScreen();
         } else if(GameConfig.getChannelMotherId().startsWith("txdt")) {
            TxdtSdk.onLoginScreen();
         }
      } else if(n == 5) {
         screenState = 5;
         setRoleState((byte)1);
         initRoleStateScreen();
      }

   }

   /**
    * Stores the account identifier; connectPlatform calls it with a fixed value for some channel
    * prefixes.
    */
   public static void setLastLogin(String s) {
      lastAccount = s;
   }

   /**
    * The background is drawn first so each view paints over it, and the tip box last so it stays
    * on top.
    */
   public static void resetSession() {
      drawBackground2();
      if(screenState == 1) {
         tick();
      } else if(screenState == 2) {
         drawCurrentState();
      } else if(screenState == 3) {
         drawRoleCreation();
      } else if(screenState == 4) {
         drawScreen();
      } else if(screenState == 5) {
         drawRoleStateScreen();
      } else if(screenState == 6) {
         drawCountryList();
      } else if(screenState == 7) {
         renderCountryState();
      } else if(screenState == 8) {
         drawActivity();
      } else if(screenState == 9) {
         drawState();
      } else if(screenState == 10) {
         drawUpdateNotice();
      } else if(screenState == 11) {
         drawFrame();
      }

      if(loginStatus >= 0) {
         TipDialog.drawTipBox();
      }

   }

   static void setMenuMode(byte b) {
      dialogFlag = b;
   }

   /**
    * Options 3 and 5 do nothing; 4 and 8 enter the selected server after the gridSelected checks;
    * 6 opens the country view and 7 returns to the lobby.
    */
   static void handleServerMenu(int n) {
      if(n == 0) {
         screenState = 1;
         connectPlatform();
         if(GameConfig.getChannelMotherId().startsWith("pps")) {
            PpsSdk.onLoginScreen();
         } else if(GameConfig.getChannelMotherId().startsWith("txdt")) {
            TxdtSdk.onLoginScreen();
         }
      } else if(n == 1) {
         // Two channels open their own account centre; all others fall back to the password menu.
         if(GameConfig.getChannelMotherId().startsWith("Nine1")) {
            Nine1Sdk.openAccountCenter();
         } else if(GameConfig.getChannelMotherId().equals("nine1IOS")) {
            Nine1Sdk.openAccountCenterIos();
         } else {
            showPasswordMenu();
         }
      } else if(n == 2) {
         screenState = 5;
         setRoleState((byte)0);
         initRoleStateScreen();
      } else if(n != 3) {
         if(n == 4) {
            if(gridSelected == 1) {
               TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1631, "di_提示区服维护", (String[][])null), (byte)0);
            } else if(gridSelected == 2) {
               TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1632, "di_提示区服人满", (String[][])null), (byte)0);
            } else {
               enterSelectedServer();
            }
         } else if(n != 5) {
            if(n == 6) {
               screenState = 7;
               enterCountryState();
            } else if(n == 7) {
               goBackToLobby();
            } else if(n == 8) {
               if(gridSelected == 1) {
                  TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1631, "di_提示区服维护", (String[][])null), (byte)0);
               } else if(gridSelected == 2) {
                  TipDialog.showDialog((byte)0, DEFAULT_TITLE + TextRes.get(1632, "di_提示区服人满", (String[][])null), (byte)0);
               } else if(lastServerKey.equals(currentServerKey)) {
                  enterSelectedServer();
               } else {
                  LoginController.sendSelectCharacter(loginToken2);
               }
            }
         }
      }

   }

   /**
    * Removing the gauge first means repeated calls replace the "treaty" scroll region rather than
    * adding to it. The viewport starts 5 pixels inside the panel margin and 15 pixels below
    * panelY. With treatyHeight 200 and buttonHeight 30, its height is 200 - 20 - 30 - 5 = 145.
    */
   public static void showTreatyPage(String s) {
      GaugeRegistry.remove("treaty");
      GaugeRegistry.register("treaty", new short[]{(short)(panelX + margin + 5), (short)(panelY + 10 + 5), (short)(treatyWidth - 5), (short)(treatyHeight - 20 - buttonHeight - 5)});
      // The content is measured at the same wrap width that is passed to setRange, so the scroll
      // range matches the wrapped text height.
      int n = TipDialog.measureWrappedHeight(s, treatyWidth - 25);
      GaugeRegistry.setRange("treaty", treatyWidth - 25, n);
   }

   /**
    * Screen size and layout metrics are reset first, so every entry path below draws with fresh
    * values.
    */
   public static void connectPlatform() {
      resetScreenSize();
      initLayoutMetrics();
      // True only when the channel matches none of the listed prefixes or ids. One entry is
      // excluded only when the OS macro is "android". Matching channels take the else branch,
      // which skips the logo and login pages.
      if(!GameConfig.getChannelMotherId().startsWith("tencent") && !GameConfig.getChannelMotherId().startsWith("XUCZB") && !GameConfig.getChannelMotherId().startsWith("Nine1") && (!GameConfig.getChannelMotherId().startsWith("Xrenren") || !GameConfig.getMacrosOs().equals("android")) && !GameConfig.getChannelMotherId().startsWith("appstoreTX") && !GameConfig.getChannelMotherId().startsWith("nine1IOS") && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS") && !GameConfig.getChannelMotherId().startsWith("tiantian") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelMotherId().startsWith("txdt") && !GameConfig.getChannelMotherId().startsWith("Qzone") && !GameConfig.getChannelMotherId().startsWith("m360") && !GameConfig.getChannelId().startsWith("facebookios") && !GameConfig.getChannelId().equals("facebook") && !GameConfig.getChannelMotherId().startsWith("pps")) {
         if(GameConfig.getChannelMotherId().startsWith("dangleY")) {
            initLoginScreen();
            exitCode = 1;
         } else {
            // These prefixes set a fixed prompt suffix and account identifier before the login
            // page is built.
            if(GameConfig.getChannelMotherId().startsWith("jifengy")) {
               setPromptText("帝王号");
               setLastLogin("jifengy");
            } else if(GameConfig.getChannelMotherId().startsWith("ydjd")) {
               setPromptText("移动号");
               setLastLogin("gbyd");
            } else if(GameConfig.getChannelMotherId().startsWith("g139") || GameConfig.getChannelMotherId().startsWith("king17") || GameConfig.getChannelMotherId().startsWith("pptv")) {
               setPromptText("139g号");
               setLastLogin("139G.cn");
            }

            // GameFlow state 0 shows the logo screen first (exitCode 9); any other state goes
            // straight to the login page (exitCode 1).
            if(GameFlow.getState() == 0) {
               initLogoScreen();
               exitCode = 9;
            } else {
               initLoginPage();
               exitCode = 1;
            }
         }
      } else {
         // Clears currentState to -1, which lets checkTrialState return its skip code once again.
         resetFightState();
         layoutButtons();
         exitCode = 1;
         if(GameConfig.getChannelMotherId().startsWith("tencent")) {
            // For this channel, the app key and secret from PayStub2 are stored as the account and
            // user names.
            setAccountName(PayStub2.getAppKey());
            setUserName(PayStub2.getAppSecret());
         }
      }

      exitRequested = false;
      // Restarts startTime from the server clock on every entry path.
      startTime = GameFlow.serverClock();
   }

   /**
    * Option 0 goes back to a screen that depends on getStateX. Options 1, 3 and 4 act on the
    * selected server and send login or transfer requests. Option 2 returns to the login view.
    */
   static void handleRoleChoice(int n) {
      if(n == 0) {
         if(getStateX() == 0) {
            screenState = 4;
            goBackToLobby();
         } else if(getStateX() == 1) {
            screenState = 3;
            enterRoleCreation();
         } else if(getStateX() == 3) {
            screenState = 1;
            connectPlatform();
         }
      } else if(n == 1) {
         if(getStateX() == 0) {
            // areaMode 2 always uses the first entry of group 0; modes 0 and 1 use the selected
            // row of group dialogSteps.
            if(areaMode == 2) {
               setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            } else if(areaMode == 0) {
               setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            }
         } else if(getStateX() == 1) {
            int n2;
            if(areaMode == 2) {
               // Guards the [0][0] reads, which would throw if group 0 were empty.
               if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
                  setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps, areaMode, challengeMinTable[0][0], challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
                  setPendingInfo(menuTipGroups[0][0], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
               }
            } else if(areaMode == 0 || areaMode == 1) {
               n2 = ListWidget.getSelected(KEY_SERVICE_LIST);
               setServerInfo(menuDescGroups[dialogSteps][n2], serverNames[dialogSteps][n2], menuTipGroups[dialogSteps][n2], n2, dialogSteps, areaMode, challengeMinTable[dialogSteps][n2], challengeMaxTable[dialogSteps][n2], challengeDescTable[dialogSteps][n2], serverLabels[dialogSteps][n2], serverExtras[dialogSteps][n2], challengeLevelTable[dialogSteps][n2], serverTags[dialogSteps][n2]);
               setPendingInfo(menuTipGroups[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)], ListWidget.getSelected(KEY_SERVICE_LIST), dialogSteps, areaMode);
            }

            // gridSelected 0 sends a role transfer. Otherwise the selected server's level decides:
            // 2 shows the full notice, 1 the maintenance notice, and any other value sends a
            // stage-0 login.
            if(gridSelected == 0) {
               ServerConfig.setDeviceId(gridKeyA);
               TipDialog.showDialog((byte)1, TextRes.get(1465, "di_联网转服角色", (String[][])null), (byte)0);
               enterWithRole(gridTitle);
            } else if(challengeLevelTable[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)] == 2) {
               TipDialog.showDialog((byte)0, TextRes.get(1639, "di_提示人满为患", (String[][])null), (byte)0);
            } else if(challengeLevelTable[dialogSteps][ListWidget.getSelected(KEY_SERVICE_LIST)] == 1) {
               TipDialog.showDialog((byte)0, TextRes.get(1633, "di_提示区服维护1", (String[][])null), (byte)0);
            } else {
               ServerConfig.setHttpClientUrl(gridKeyA);
               setLoginStage((byte)0);
               // The result and order passed here are the values parseServerList stored from the
               // reply header.
               sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
               TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
            }

            // Role data is cleared after every option-1 confirmation in state 1, whichever branch
            // ran.
            resetRoleData();
         }
      } else if(n == 2) {
         screenState = 1;
         connectPlatform();
      } else if(n == 3) {
         // Level starts at -1, so if group 0 is empty in areaMode 2 the final branch runs.
         byte by = -1;
         String s = "";
         String s2 = "";
         if(areaMode == 2) {
            if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
               by = challengeLevelTable[0][0];
               s2 = challengeDescTable[0][0];
               s = menuDescGroups[0][0];
            }
         } else if(areaMode == 0 || areaMode == 1) {
            int n3 = ListWidget.getSelected(KEY_SERVICE_LIST);
            by = challengeLevelTable[dialogSteps][n3];
            s2 = challengeDescTable[dialogSteps][n3];
            s = menuDescGroups[dialogSteps][n3];
         }

         // Level 0 transfers the role using the challenge description as device id; 1 and 2 show
         // notices; any other level sends a stage-1 login.
         if(by == 0) {
            ServerConfig.setDeviceId(s2);
            TipDialog.showDialog((byte)1, TextRes.get(1465, "di_联网转服角色", (String[][])null), (byte)0);
            enterWithRole(s);
         } else if(by == 1) {
            TipDialog.showDialog((byte)0, TextRes.get(1633, "di_提示区服维护1", (String[][])null), (byte)0);
         } else if(by == 2) {
            TipDialog.showDialog((byte)0, TextRes.get(1639, "di_提示人满为患", (String[][])null), (byte)0);
         } else {
            ServerConfig.setHttpClientUrl(s2);
            setLoginStage((byte)1);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         }
      } else if(n == 4) {
         // Stores the selected server's info, then sends a stage-0 login; each mode picks the
         // entry the same way as option 1.
         if(areaMode == 2) {
            if(menuDescGroups != null && menuDescGroups[0] != null && menuDescGroups[0].length >= 1) {
               setServerInfo(menuDescGroups[0][0], serverNames[0][0], menuTipGroups[0][0], 0, dialogSteps, areaMode, challengeMinTable[0][0], challengeMaxTable[0][0], challengeDescTable[0][0], serverLabels[0][0], serverExtras[0][0], challengeLevelTable[0][0], serverTags[0][0]);
               ServerConfig.setHttpClientUrl(gridKeyA);
               setLoginStage((byte)0);
               sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
               TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
            }
         } else if(areaMode == 0) {
            int n4 = ListWidget.getSelected(KEY_SERVICE_LIST);
            setServerInfo(menuDescGroups[dialogSteps][n4], serverNames[dialogSteps][n4], menuTipGroups[dialogSteps][n4], n4, dialogSteps, areaMode, challengeMinTable[dialogSteps][n4], challengeMaxTable[dialogSteps][n4], challengeDescTable[dialogSteps][n4], serverLabels[dialogSteps][n4], serverExtras[dialogSteps][n4], challengeLevelTable[dialogSteps][n4], serverTags[dialogSteps][n4]);
            ServerConfig.setHttpClientUrl(gridKeyA);
            setLoginStage((byte)0);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         } else if(areaMode == 1) {
            int n5 = ListWidget.getSelected(KEY_SERVICE_LIST);
            setServerInfo(menuDescGroups[dialogSteps][n5], serverNames[dialogSteps][n5], menuTipGroups[dialogSteps][n5], n5, dialogSteps, areaMode, challengeMinTable[dialogSteps][n5], challengeMaxTable[dialogSteps][n5], challengeDescTable[dialogSteps][n5], serverLabels[dialogSteps][n5], serverExtras[dialogSteps][n5], challengeLevelTable[dialogSteps][n5], serverTags[dialogSteps][n5]);
            ServerConfig.setHttpClientUrl(gridKeyA);
            setLoginStage((byte)0);
            sendLoginInfo(HttpClient.getResult(), HttpClient.getOrder(), GameConfig.getChannelNum());
            TipDialog.showDialog((byte)1, TextRes.get(1468, "di_联网角色信息", (String[][])null), (byte)0);
         }
      }

   }

   /**
    * Stores the text in accountSuffix; connectPlatform sets it per channel.
    */
   public static void setPromptText(String s) {
      accountSuffix = s;
   }

   static void resetFightState() {
      currentState = -1;
   }

   /**
    * Retry mode 0 belongs to role creation: option 1 skips the country choice, and option 0 stores
    * the chosen country first. Mode 1 sends a join request for the chosen country (option 0) or
    * returns to the lobby (option 1).
    */
   static void handleCountryChoice(int n) {
      if(getRetryMode() == 0) {
         if(n == 1) {
            enterRoleCreation();
            screenState = 3;
         } else if(n == 0) {
            setSelectedCountry(countryNames2[WidgetManager.getSelected(KEY_COUNTRY_TAB)], countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)]);
            enterRoleCreation();
            screenState = 3;
         }
      } else if(getRetryMode() == 1) {
         if(n == 1) {
            goBackToLobby();
            screenState = 4;
         } else if(n == 0) {
            countrySelected = true;
            TipDialog.showDialog((byte)1, TextRes.get(1612, "di_联网选择加国", (String[][])null), (byte)0);
            // The chosen country id goes into roleIdValue just before the join request.
            roleIdValue = countryIds2[WidgetManager.getSelected(KEY_COUNTRY_TAB)];
            sendJoinCountryRequest();
         }
      }

   }

   // Reply layout: a header line, a line of server types, one line per server, and a footer line.
   public static void parseServerList(String response) {
      // An error reply is a negative first field. For example "-3`Busy" shows "Busy", and "-3"
      // alone shows the generic failure text. It returns before any table is touched.
      String[] fields = TextUtil.split(response, "`");
      if(fields[0].startsWith("-")) {
         if(ScreenInfo.parseInt(fields[0]) < 0) {
            if(fields.length < 2) {
               TipDialog.showDialog((byte)0, TextRes.get(1527, "di_提示登陆失败", (String[][])null), (byte)0);
            } else {
               TipDialog.showDialog((byte)0, fields[1], (byte)0);
            }

            return;
         }
      }

      TipDialog.setTipOpen(false);
      // Header fields: [0] becomes the HttpClient order (used as the session id), [1] the result,
      // the second-to-last a notice text, and the last is parsed but its value is discarded.
      String[] lines = TextUtil.split(response, "\n", false);
      String[] header = TextUtil.split(lines[0], "`");
      HttpClient.setOrder(header[0]);
      HttpClient.setResult(header[1]);
      if(header[2].equals("") && ScriptResourceManager.randomInt(10) == 0) {
         TipDialog.setTipOpen(true);
         emptyFlag = true;
      } else {
         emptyFlag = false;
      }

      // The notice is shown only when the header has more than four fields and that field is not
      // empty.
      if(!header[header.length - 2].equals("") && header.length > 4) {
         TipDialog.setTipOpen(true);
         TipDialog.showDialog((byte)2, header[header.length - 2], (byte)1);
      }

      ScreenInfo.parseInt(header[header.length - 1]);
      String[] typeEntries = new String[0];
      // An empty type line leaves only the three fixed groups.
      if(!lines[1].equals("")) {
         typeEntries = TextUtil.split(lines[1], "`", false);
      }

      // Three fixed groups come first, then one per reply type. For example "4:A`5:B" gives 5
      // groups with keys "1" to "5".
      int typeCount = 3;
      String[] fixedLabels = new String[]{"最近", "推荐", "全部"};
      if(typeEntries != null) {
         typeCount = typeEntries.length + 3;
         errorTexts = new String[typeCount];
         errorLabels = new String[typeCount];
         serverStatus = new byte[typeCount];

         for(int type = 0; type < typeCount; ++type) {
            if(type < 3) {
               errorTexts[type] = "" + (type + 1);
               errorLabels[type] = fixedLabels[type];
               serverStatus[type] = 0;
            } else {
               // Each type entry has the form key:label.
               String[] pair = TextUtil.split(typeEntries[type - 3], ":");
               errorTexts[type] = pair[0];
               errorLabels[type] = pair[1];
               serverStatus[type] = -100;
            }
         }
      }

      String[] serverLines;
      // Server lines run from index 2 to length - 2, because the last line is the footer. With 6
      // lines that is indexes 2 to 4. When the channel's special attribute is 1, only lines
      // containing the marker text are kept, and two passes are used so the array can be sized
      // exactly.
      if(GameConfig.getChannelSpecialAttr() == 1) {
         int trialCount = 0;

         for(int line = 0; line < lines.length - 3; ++line) {
            if(lines[line + 2].indexOf("体验") >= 0) {
               ++trialCount;
            }
         }

         serverLines = new String[trialCount];
         int next = 0;

         for(int line = 0; line < lines.length - 3; ++line) {
            if(lines[line + 2].indexOf("体验") >= 0) {
               serverLines[next] = lines[line + 2];
               ++next;
            }
         }
      } else {
         serverLines = new String[lines.length - 3];

         for(int line = 0; line < serverLines.length; ++line) {
            serverLines[line] = lines[line + 2];
         }
      }

      int count = serverLines.length;
      String[] typeKeys = new String[count];
      String[] names = new String[count];
      String[] descs = new String[count];
      String[] tips = new String[count];
      String[] challengeDescs = new String[count];
      String[] rawLabels = new String[count];
      int[] sizes = new int[count];
      int[] minValues = new int[count];
      int[] maxValues = new int[count];
      byte[] listFlags = new byte[count];
      String[] tags = new String[count];
      byte[] levels = new byte[count];
      int[] countPerType = new int[typeCount];

      // Each server line must have at least 12 backtick fields; indexes 0 to 11 are read by
      // position.
      for(int server = 0; server < count; ++server) {
         String[] parts = TextUtil.split(serverLines[server], "`");
         typeKeys[server] = parts[0];
         names[server] = parts[1];
         int type = 0;

         // Unknown type keys fall into the "all" group.
         while(true) {
            if(type >= errorTexts.length) {
               type = 2;
               break;
            }

            if(errorTexts[type].equals(typeKeys[server])) {
               break;
            }

            ++type;
         }

         // Counting first lets each group's arrays be allocated at exact size below.
         ++countPerType[type];
         tips[server] = parts[2];
         challengeDescs[server] = parts[3];
         rawLabels[server] = parts[4];
         sizes[server] = ScreenInfo.parseInt(parts[5]);
         minValues[server] = ScreenInfo.parseInt(parts[6]);
         listFlags[server] = (byte)ScreenInfo.parseInt(parts[7]);
         tags[server] = parts[8];
         levels[server] = (byte)ScreenInfo.parseInt(parts[9]);
         maxValues[server] = ScreenInfo.parseInt(parts[10]);
         descs[server] = parts[11];
      }

      // Each reply builds every table anew and replaces the previous ones.
      serverNames = new String[typeCount][];
      menuDescGroups = new String[typeCount][];
      menuTipGroups = new String[typeCount][];
      challengeDescTable = new String[typeCount][];
      challengeLevelTable = new byte[typeCount][];
      challengeMinTable = new int[typeCount][];
      challengeMaxTable = new int[typeCount][];
      serverTags = new String[typeCount][];
      listFlagGroups = new byte[typeCount][];
      serverLabels = new String[typeCount][];
      serverExtras = new String[typeCount][][];
      optionSizeGroups = new int[typeCount][];
      String gamePath = "/game/" + ServerConfig.getChannel();

      for(int type = 0; type < typeCount; ++type) {
         serverNames[type] = new String[countPerType[type]];
         menuDescGroups[type] = new String[countPerType[type]];
         menuTipGroups[type] = new String[countPerType[type]];
         challengeDescTable[type] = new String[countPerType[type]];
         challengeLevelTable[type] = new byte[countPerType[type]];
         challengeMinTable[type] = new int[countPerType[type]];
         challengeMaxTable[type] = new int[countPerType[type]];
         serverTags[type] = new String[countPerType[type]];
         listFlagGroups[type] = new byte[countPerType[type]];
         serverLabels[type] = new String[countPerType[type]];
         serverExtras[type] = new String[countPerType[type]][];
         optionSizeGroups[type] = new int[countPerType[type]];
         int slot = 0;

         // Within a group, servers keep the order they had in the reply.
         for(int server = 0; server < count; ++server) {
            if(typeKeys[server].equals(errorTexts[type])) {
               serverNames[type][slot] = names[server];
               menuTipGroups[type][slot] = tips[server];
               challengeDescTable[type][slot] = challengeDescs[server];
               challengeLevelTable[type][slot] = levels[server];
               challengeMinTable[type][slot] = minValues[server];
               challengeMaxTable[type][slot] = maxValues[server];
               serverTags[type][slot] = tags[server];
               listFlagGroups[type][slot] = listFlags[server];
               // The raw label splits on "Y": the first part is the label and the rest become the
               // extras. For example "NameYaYb" gives label "Name" and extras ["a", "b"].
               String[] labelParts = TextUtil.split(rawLabels[server], "Y");
               serverLabels[type][slot] = labelParts[0];
               if(labelParts.length > 1) {
                  serverExtras[type][slot] = new String[labelParts.length - 1];

                  for(int extra = 0; extra < labelParts.length - 1; ++extra) {
                     serverExtras[type][slot][extra] = labelParts[extra + 1];
                  }

                  // With at least 6 parts there are 5 or more extras. Extras 0 and 1 are then
                  // rebuilt as extras 3 and 4 followed by the version assets path plus "/CL/".
                  if(labelParts.length >= 6) {
                     String assetPath = GameConfig.getVersionAssets() + "/CL/";
                     serverExtras[type][slot][0] = serverExtras[type][slot][3] + assetPath;
                     serverExtras[type][slot][1] = serverExtras[type][slot][4] + assetPath;
                  }
               } else {
                  // A label with no extras gets the default resource and other paths under /game/
                  // plus the channel.
                  serverExtras[type][slot] = new String[]{gamePath + "/res/", gamePath + "/other/"};
               }

               optionSizeGroups[type][slot] = sizes[server];
               menuDescGroups[type][slot] = descs[server];
               ++slot;
            }
         }
      }

      // Server icons load only after every table is filled.
      ServerShift.loadServerIcons();
      String footer = lines[lines.length - 1];
      // A non-numeric or empty footer leaves footerWidth unchanged.
      if(footer != null && !footer.equals("")) {
         if(ScreenInfo.isNumeric(footer)) {
            footerWidth = ScreenInfo.parseInt(footer);
         }
      }

      // Reports a successful parse with result 0.
      onLoginResult(0);
   }

   /**
    * Returns -100 for three channel cases, but only while currentState is -1 and the platform
    * reports 1; it also sets currentState to 0, so later calls return -1 until resetFightState
    * runs. The channel id "nine1IOS" always gets -1.
    */
   static int checkTrialState() {
      int skipCode = -100;
      if(!GameConfig.getChannelMotherId().equals("nine1IOS")) {
         if(GameConfig.getChannelMotherId().equals("XUCZB")) {
            if(GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS")) {
               if(currentState == -1 && PlatformStub2.getChannelId() == 1) {
                  currentState = 0;
                  return skipCode;
               }
            }
         } else if(GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
            if(currentState == -1 && PlatformStub2.getChannelId() == 1) {
               currentState = 0;
               return skipCode;
            }
         } else if(GameConfig.getChannelMotherId().startsWith("tiantian") && currentState == -1 && EmptyHooks3.getStatus() == 1) {
            currentState = 0;
            return skipCode;
         }
      }

      return -1;
   }

   /**
    * Only option 4 acts: it moves to screen 4 and opens the password menu.
    */
   static void handleRetry(int n) {
      if(n == 4) {
         screenState = 4;
         showPasswordMenu();
      }

   }

   /**
    * The session parameter is the order that parseServerList stores from the reply header; the
    * request is queued under id 9.
    */
   public static void requestServerType(String typeId) {
      HttpClient.enqueue(9, "common/area/type.action?session=" + HttpClient.getOrder() + "&channelId=" + ServerConfig.getChannel() + "&gameKey=diwang.sanguo&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
   }

   static {
      // Resolved once when the class loads, so later text changes do not update it.
      DEFAULT_TITLE = TextRes.get(2043, "di_标题无", (String[][])null);
   }
}
