/*
 * Runs the startup sequence as a small state machine: a first splash, a second logo screen that
 * loads the game data, and an exit screen with two choices. initMode picks the starting state from
 * configuration and channel. After that, tickState and paintState are called each frame and
 * dispatch on state; the paint methods start timers and trigger loads that the tick methods then
 * test. updateFrame advances the loading animation and, through advanceAnimation, runs one startup
 * step per animation cycle until animationDone is set. The logo and loading images are cached
 * through GraphicsFacade and freed by releaseAll.
 */
package unnamed;

public class StartupScreen {
    /**
     * 初始化状态.
     */
    static final int STATE_INIT = 0;
    
    /**
     * The state values are consecutive, starting from 0.
     */
    static final int STATE_LOGO_FIRST = STATE_INIT + 1;

    static final int STATE_MAIN = STATE_LOGO_FIRST + 1;

    static final int STATE_LOAD = STATE_MAIN + 1;
    
    static int state = STATE_INIT;
    
    static final String cLogoImage = "cLogo.png";
    
    /**
     * Measured from the first paint of the first screen, because paintFirstScreen is what sets
     * stateStartTime.
     */
    static final int TIMEOUT_MS = 5 * 1000;
    
    /**
     * logo图片.
     */
    static final String gLogoImage = "gLogo.png";
    
    static final String logo91Image="91LoGo.png";
    
    /**
     * 第2 状态停留时间.
     */
    static final int SPLASH_DELAY_MS = 3000;
    
    static boolean logoLoaded = false;
    
    public static final String homeUrl = "http://game.example";
    
    public static boolean animationDone;
    
	public static final String loadImage = "load.png";
	
	public static final int LOAD_FRAME_WIDTH = 30;

	public static final int LOAD_FRAME_HEIGHT = 30;

	public static final int FRAME_COUNT = 14;//动画帧数

	/**
	 * When animPhase reaches this value or its negative, animationDone is set.
	 */
	public static final byte LOOP_END  =  6;

	/**
	 * It starts at 0, so the first updateFrame call always advances a frame.
	 */
	public static long lastFrameTime;

	public static final int FRAME_INTERVAL_MS = 40;
    
    static{
        // Runs once when the class is first used. It reads the sentence script into TextRes before
        // any TextRes.get call made by this class.
        ScreenInfo.log("多语言提取器正在初始化1111！！！");
        DataReader.openResource("/script/sentence.txt", "sentence");
        byte[] bytes = DataReader.readBytes("sentence");
        DataReader.release("sentence");
        TextRes.load(bytes);
    }
    
    /**
     * Advances the current state once per call. Each state's update method decides on its own when
     * to change state.
     */
    public  static void tickState() {
        switch (state) {
        case STATE_INIT:
            updateFirstScreen();
            break;
        case STATE_LOGO_FIRST:
            updateSecondScreen();
            break;
       case STATE_MAIN:
            handleTouchInput();
            break;
       }
    }

    /**
     * The width is fixed when the class loads. The height is read again in initMode and in
     * selectStateByChannel.
     */
    static final int  screenWidth = ScreenInfo.getWidth();
    
    static int screenHeight = ScreenInfo.getHeight();

    public static long stateStartTime = -1;

    /**
     * 第二屏开始时间.
     */
    static long logoStartTime = -1;
    
    public static byte frameIndex;

    /**
     * The sign shows whether the current step has run: a positive value is a step still to run,
     * and advanceAnimation flips it negative after running it.
     */
    public static byte animPhase = 0;

	/**
	 * Mode 0 loads the configuration and shows the splash screens. Any other mode goes to
	 * selectStateByChannel, which either shows the exit screen or quits.
	 */
	public static void initMode(int mode) {
		screenHeight = ScreenInfo.getHeight();
		if (mode == 0) {
			GameConfig.load();
			// 设置启动参数
			ServerConfig.setStartArgs(GameConfig.getChannelPassports());
			
			// Platform type is set to 1 only for one macro type number, otherwise to 0. The update
			// flag is 1 only for the "HighFull" resource type.
			if(GameConfig.getMacrosTypeNum().equals("005"))
                Platform.setType(1);
            else
                Platform.setType(0);
			
            if(!GameConfig.getMacrosResType().equals("HighFull"))
            {
                ScriptResourceManager.setUpdateFlag((byte) 0);
            } else {
                ScriptResourceManager.setUpdateFlag((byte) 1);
            }
            UiState.computeLayoutMode();
            TipDialog.refreshLayout();
            if(Platform.getType()==3)
            {
                enterFirstScreen();
            } else {
                // Channels in this fixed list of mother ids start on the first splash. All others
                // skip straight to the logo and loading screen.
                if (GameConfig.getChannelMotherId().equals("dangle") || GameConfig.getChannelMotherId().equals("jiugame")
						|| GameConfig.getChannelMotherId().equals("UC")|| GameConfig.getChannelMotherId().equals("feiliu")
						|| GameConfig.getChannelMotherId().equals("anzhi")
						|| GameConfig.getChannelMotherId().equals("appstoreUCZB")
						|| GameConfig.getChannelMotherId().equals("appstoreTX")
						|| ( GameConfig.getChannelMotherId().equals("gamebox")&& GameConfig.getChannelId().equals("wjtx") )
						|| GameConfig.getChannelMotherId().equals("aigame")
						|| GameConfig.getChannelMotherId().equals("sogou")
						|| GameConfig.getChannelMotherId().equals("duoku")
						|| GameConfig.getChannelMotherId().equals("ydjd")
						|| GameConfig.getChannelMotherId().equals("bdch")
						|| GameConfig.getChannelMotherId().equals("tianyi")
						|| GameConfig.getChannelMotherId().equals("youxitang")){
                    enterFirstScreen();
                } else {
                    enterSecondScreen();
                }
            }
		} else {
			selectStateByChannel();
		}
	}

	public static void paintState() {
		switch (state) {
		case STATE_INIT:
			paintFirstScreen();
			break;
		case STATE_LOGO_FIRST:
			paintSecondScreen();
			break;
		case STATE_MAIN:
			paintExitButtons();
			break;
		}
	}


	/**
	 * Called each frame with animPhase. Step 1 initialises login, and step 4 initialises the game
	 * and flushes the screens. Any positive step is negated afterwards, so it runs only once until
	 * the next animation cycle.
	 */
	public static  void advanceAnimation(int type)
    {
        if(type==1)
        {
            if ( Platform.getType() == 1) {
                LoginScreen.initState();
            } else {
                LoginController.resetLoginState2();
            }
        } else if(type==2){
        } else if(type==3){
        } else if(type==4){
            GameFlow.initGame();
    		GameFlow.flushScreens();
        }
        if(type>0)
            animPhase=(byte)-animPhase;
    }
	
	static void enterFirstScreen() {// 进入第一屏
		state = STATE_INIT;
		// -1 means "not started". paintFirstScreen stores the clock at the first paint, and the
		// timeout counts from there.
		stateStartTime = -1;

		if (Platform.getType() == 3) {
			LoginScreen.initBackground();
		} else {
			GraphicsFacade.cacheImageFile(cLogoImage);
		}

		loadLoadImage();
	}
	
	static void updateFirstScreen() {
		if (Platform.getType() == 3) {
			LoginScreen.updateBackgroundScroll();
			// On platform type 3, the first screen lasts until the scene file is missing. Then one
			// channel jumps straight to the login screen after loading its scripts, and every
			// other channel moves to the second screen.
			if (Platform.readFile("sc/fiefScene.sc") == null) {
				if(GameConfig.getChannelMotherId().equals("gamebox")
						&&GameConfig.getChannelId().equals("FCM")){
					ScriptResourceManager.loadScriptTables();
					ScriptResourceManager.loadSentenceScript();
					ScriptResourceManager.ensureDefaultScripts();
					ScriptResourceManager.loadLevelTable();
					ScriptResourceManager.loadGameState();
					TipDialog.setTipOpen(false);
					GameFlow.setState(0);
					LoginScreen.enterLoginScreen();
					GameFlow.setState(71);
				}else
					enterSecondScreen();
			}
		} else {
			// Other platforms leave the first screen once TIMEOUT_MS has passed since the first
			// paint.
			if (stateStartTime != -1 && GameFlow.serverClock() - stateStartTime >= TIMEOUT_MS) {
				enterSecondScreen();
			}
		}
		
		updateFrame();
	}

	static void paintFirstScreen() {
		if (Platform.getType() == 3) {
			LoginScreen.drawBackground();
			// The scene file holds "x,y" text; its two parts are parsed into the drawing position
			// of the fiefScene image.
			String scene = Platform.readFile("sc/fiefScene.sc");
			if (scene != null) {
				String[] position = TextUtil.split(scene, ",");
				// drawImage returns false and draws nothing if fiefScene is not cached.
				GraphicsFacade.drawImage("fiefScene", ScreenInfo.parseInt(position[0]),
						ScreenInfo.parseInt(position[1]), 0, TipDialog.sceneLayer);
			}
		} else {
			if (GameConfig.getChannelMotherId().equals("jiugame")) {
				GraphicsFacade.setColor(0xf68b38);
			} else {
				GraphicsFacade.setColor(UiState.palette[1]);
			}
			GraphicsFacade.fillRect( 0, 0, screenWidth, screenHeight);
			GraphicsFacade.drawImage(cLogoImage, (screenWidth - GraphicsFacade
					.getImageWidth(cLogoImage)) / 2, (screenHeight - GraphicsFacade
					.getImageHeight(cLogoImage)) / 2, 0, 0);
			if (stateStartTime == -1) {
				stateStartTime = GameFlow.serverClock();
			}
			paintLoadingFrame();
		}
	}

	 static void releaseCLogo() {
		GraphicsFacade.releaseImage(cLogoImage);
	}

	 static void enterSecondScreen() {
		// logoStartTime is reset so the SPLASH_DELAY_MS wait starts from the next update.
		state = STATE_LOGO_FIRST;
		GraphicsFacade.cacheImageFile(gLogoImage);
		logoStartTime = -1;
		loadLoadImage();
	}

	 static void updateSecondScreen() {
		// The first update only records the start time. Later updates wait until SPLASH_DELAY_MS
		// has passed and then also need logoLoaded, set by the first paint, and animationDone, set
		// by updateFrame.
		if (logoStartTime < 0) {
			logoStartTime = GameFlow.serverClock();
		} else if (GameFlow.serverClock() - logoStartTime >= SPLASH_DELAY_MS) {
			if (logoLoaded && animationDone) {
				// The splash images are freed before the game state is chosen.
				releaseAll();
				
				
                ScriptResourceManager.loadGameState();
                TipDialog.setTipOpen(false);
                if((Platform.getType() == 0) && GameConfig.getMacrosOs().equals("j2me")){
                    UiState.setScreenState((byte) 1);
                    UiState.applyPendingEnabled();
                }
				/** 谷歌市场初始化 */
				if(GameConfig.getChannelMotherId().equals("googleplay")){
					NetHelper.reset();
				}
                // Picks the next game state: with soundEnabledFlag set, the intro scene with a
                // default player (state 64); on platform type 1, the login screen (state 71);
                // otherwise the main menu (state 2).
                if (ScriptResourceManager.soundEnabledFlag) {
                    ScriptResourceManager.setPlayerInfo("无名", (short) 128);
                    CartonScene.loadStage(0);
                    GameFlow.setState(64);
                    CartonScene.resetScene();
                    MainMenu2.setInitialized(true);
                } else if ( Platform.getType() == 1) {
                    GameFlow.setState(0);
            		LoginScreen.enterLoginScreen();
            		GameFlow.setState(71);
                } else {
                    GameFlow.setState(2);
                    MainMenu2.initMenu();
                    LoginController.restart();
                }
                
		        if(Platform.getType()!=3){
		            LoginController.requestPearlUrl();
		        }
			}
		}
		
		updateFrame();
	}

	static void paintSecondScreen() {
		GraphicsFacade.setColor(UiState.palette[1]);
		GraphicsFacade.fillRect( 0, 0, screenWidth, screenHeight);
		GraphicsFacade.drawImage(gLogoImage, (screenWidth - GraphicsFacade
				.getImageWidth(gLogoImage)) / 2, (screenHeight - GraphicsFacade
				.getImageHeight(gLogoImage)) / 2, 0, 0);
		// The data loads run once, after the logo has been drawn into this frame, and set
		// logoLoaded so updateSecondScreen may continue.
		if (!logoLoaded) {
			logoLoaded = true;
            ScriptResourceManager.loadExpireTime();
            ScriptResourceManager.loadInfo();
            ScriptResourceManager.loadScriptTables();
            ScriptResourceManager.loadSentenceScript();
            ScriptResourceManager.ensureDefaultScripts();
            ScriptResourceManager.loadLevelTable();
            ScriptResourceManager.loadGameState();
            ScriptResourceManager.loadItemTable();
		}
		paintLoadingFrame();
	}

	static void releaseGLogo() {
		GraphicsFacade.releaseImage(gLogoImage);
	}

	/**
	 * If the configured exit address equals the fixed base, a "/" and a visit.action query are
	 * appended with network type, client key, channel and account. Any other address is returned
	 * unchanged.
	 */
	public static String buildHomeUrl() {
		String homeUrl = GameConfig.getChannelExitNet();
		if (homeUrl.equals("http://game.example")) {
			String s = "/";
			if (!homeUrl.endsWith(s)) {
				homeUrl += s;
			}

			s = "visit.action?ver=" + ServerConfig.getNetworkType()
					+ "&cType=" + ServerConfig.getClientKey() + "&channel="
					+ ServerConfig.getChannel() + "&userID="
					+ LoginController.account;
			homeUrl += s;
		}
		return homeUrl;
	}

	/**
	 * Same construction as buildHomeUrl, but starting from the channel gateway value.
	 */
	public static String buildAltUrl() {
		String altUrl = GameConfig.getChannelGw();
		if (altUrl.equals("http://game.example")) {
			String s = "/";
			if (!altUrl.endsWith(s)) {
				altUrl += s;
			}

			s = "visit.action?ver=" + ServerConfig.getNetworkType()
					+ "&cType=" + ServerConfig.getClientKey() + "&channel="
					+ ServerConfig.getChannel() + "&userID="
					+ LoginController.account;
			altUrl += s;
		}
		return altUrl;
	}

	/**
	 * Chooses by mother id prefix or exact match. Some channels go to the exit screen with the
	 * logo cached, some of them only for certain channel numbers. One prefix opens the SDK center,
	 * and the rest quit the program.
	 */
	static void selectStateByChannel() {
		screenHeight = ScreenInfo.getHeight();
		if (GameConfig.getChannelMotherId().startsWith("paopao")||GameConfig.getChannelMotherId().startsWith("XUCZB")
				||GameConfig.getChannelMotherId().equals("jiugame")
				|| GameConfig.getChannelMotherId().equals("dangle")
				|| GameConfig.getChannelMotherId().equals("UC")
				|| GameConfig.getChannelMotherId().equals("feiliu")
				|| GameConfig.getChannelMotherId().equals("YueNan")) {
			GameFlow.setState(0);
			state = STATE_MAIN;
			GraphicsFacade.cacheImageFile("cLogo.png");
		} else if (GameConfig.getChannelMotherId().startsWith("UCZB")) {
			if (ServerConfig.getChannel().startsWith("000036") || ServerConfig.getChannel().startsWith("000041")) {
				ScreenInfo.exit();
			} else {
				GameFlow.setState(0);
				state = STATE_MAIN;
				GraphicsFacade.cacheImageFile("cLogo.png");
			}
		}else if(GameConfig.getChannelMotherId().startsWith("dangleY")){
			if(ServerConfig.getChannel().equals("0000430000")){
				GameFlow.setState(0);
				state = STATE_MAIN;
				GraphicsFacade.cacheImageFile("cLogo.png");
			}else{
				ScreenInfo.exit();
			}
		} else if(GameConfig.getChannelMotherId().startsWith("Nine1")){
			Nine1Sdk.openCenter();
		}else if(GameConfig.getChannelMotherId().startsWith("ydjd")){
			if(GameConfig.getChannelId().startsWith("bdch")){
				ScreenInfo.exit();//退出游戏
			}
		}else {
			ScreenInfo.exit();
		}
	}

	/**
	 * A touch in the bottom-left 50x50 square, or the first key mask, opens the home page and
	 * quits. A touch in the bottom-right square, or the second key mask, only quits. Touches are
	 * tested before keys.
	 */
	static void handleTouchInput() {
		int flag = 0;
		if (ViewBridge.pressKey(1, 0, screenHeight - 50, 50, 50)) {
			flag = 0;
		} else if (ViewBridge.pressKey(1, screenWidth - 50, screenHeight - 50,
				50, 50)) {
			flag = 1;
		} else if (ViewBridge.isKeyDown(4096 << 5)) {
			flag = 0;
		} else if (ViewBridge.isKeyDown(4096 << 6)) {
			flag = 1;
		} else {
			flag = -1;
		}
		if (flag == 0) {
			ScreenInfo.openUrl(StartupScreen.buildHomeUrl());
			ScreenInfo.exit();
		} else if (flag == 1) {
			ScreenInfo.exit();
		}
	}

	/**
	 * For one channel, three fixed text lines are drawn centered in place of the logo. The two
	 * labeled boxes are placed at the bottom corners that handleTouchInput reads.
	 */
	static void paintExitButtons() {
		int i = GraphicsFacade.getFontHeight();
		if (GameConfig.getChannelMotherId().equals("jiugame")) {
			GraphicsFacade.setColor(0xf68b38);
		} else {
			GraphicsFacade.setColor(UiState.palette[1]);
		}
		GraphicsFacade.fillRect( 0, 0, screenWidth, screenHeight);
		if (GameConfig.getChannelMotherId().equals("bdch")) {
			String url = "更多精彩游戏";
			String wap = "g.10086.cn";
			String tip = "尽在游戏频道";
			String comman = url + "\n" + tip + "\n" + wap + "\n";
			int w = GraphicsFacade.stringWidth(url);
			int h = GraphicsFacade.getFontHeight() * 3 + 10;
			// The text block is centered on the width of its first line and on a height of three
			// font heights plus 10.
			int x = (screenWidth - GraphicsFacade.stringWidth(url)) / 2;
			int y = (screenHeight - GraphicsFacade.getFontHeight() * 3 - 10) / 2;
			TipDialog.drawOutlinedAreaText(comman, x, y, x, y, w * 2, h,
					0xffffff, 0);
		} else {
			GraphicsFacade.drawImage(cLogoImage, (screenWidth - GraphicsFacade
					.getImageWidth(cLogoImage)) / 2,
					(screenHeight - GraphicsFacade.getImageHeight(cLogoImage))
							/ 2, 0, 0);
		}
		int buttonHeight = TipDialog.getFrameHeight(12);
		 // Labels come from TextRes by id, with a key string passed as the second argument.
		 String sentence0 = TextRes.get(2113, "di_进入", null);
		TipDialog.drawLabeledBox(0, UiState.screenHeight - buttonHeight, 8, 70,
				sentence0, false);
		String sentence1 = TextRes.get(166, "di_按钮退出", null);
		TipDialog.drawLabeledBox(screenWidth - 70, UiState.screenHeight - buttonHeight,
				8 , 70, sentence1, false);
	}

	public static void releaseAll() {
		releaseCLogo();
		releaseGLogo();
		releaseLoadImage();
	}
	
    public static void loadLoadImage(){
        GraphicsFacade.cacheImageFile(loadImage);
    }
    
	/**
	 * frameIndex advances at most once per call and at least 40 ms apart. After 14 frames it wraps
	 * to 0 and animPhase becomes -animPhase + 1. Starting from 0, the steps go 1, -1, 2, -2 and so
	 * on until 6; its negative sets animationDone after at least six cycles, about 6 x 14 x 40 =
	 * 3360 ms.
	 */
	public static void updateFrame() {
		if (ScreenInfo.currentTimeMillis() - lastFrameTime >= FRAME_INTERVAL_MS) {
			lastFrameTime = ScreenInfo.currentTimeMillis();
			frameIndex++;
		}
		if (frameIndex == FRAME_COUNT) {
			frameIndex = 0;
			animPhase = (byte) (-animPhase + 1);
		}
		advanceAnimation(animPhase);
		if(animPhase == LOOP_END || animPhase == -LOOP_END){
			animationDone = true;
		}
	}
	
    public static void paintLoadingFrame(){
		// Frames sit side by side in load.png, so frame n starts at x = n*30; frame 13 starts at
		// 390. The frame is drawn centered horizontally and 25 pixels below the vertical center.
		GraphicsFacade.drawImageRegion(loadImage, frameIndex * LOAD_FRAME_WIDTH, 0, LOAD_FRAME_WIDTH, LOAD_FRAME_HEIGHT, 0, (screenWidth - LOAD_FRAME_WIDTH) / 2, (screenHeight - LOAD_FRAME_HEIGHT) / 2+25, 0);
	}

	public static void releaseLoadImage(){
		GraphicsFacade.releaseImage(loadImage);
	}

}
