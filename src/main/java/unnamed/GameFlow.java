package unnamed;

import valneRen.game.RoleManager;

/**
 * Game state machine: the current and previous state, the server clock, and the per-frame
 * dispatch that runs the update and the draw of the screen of the current state. The host calls
 * tick() once per logic frame and paint() once per drawn frame.
 */
public class GameFlow {
    public static final int ACTION_LOGIN_SUCCESS = 1;

    static int currentState;
    static int previousState;
    /** Written by the login screens; read back by LoginController. */
    static int subState;
    static int pendingAction;
    static String notifyFlag;
    static int countryChange = -1;
    static int returnValue;
    /** Server time minus local time, in ms. */
    static long clockOffset;
    static long syncTime;
    static long playerId;
    /** Cleared once the logged-in world is entered. */
    static boolean firstLogin = true;

    public static int getState() {
        return currentState;
    }

    /** The new state is current at once, so the screen opened right after it sees it. */
    public static void setState(int state) {
        currentState = state;
    }

    public static int getPreviousState() {
        return previousState;
    }

    public static void setPreviousState(int state) {
        previousState = state;
    }

    public static void goBack() {
        setState(previousState);
    }

    /** Runs the update of the state just set, before the next frame's draw. */
    public static void applyState() {
        updateScreen();
    }

    public static long serverClock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public static void setServerTime(long time) {
        clockOffset = time - System.currentTimeMillis();
        syncTime = time;
    }

    public static void resetSyncTimer() {
        syncTime = serverClock();
    }

    public static void setReturnValue(int value) {
        returnValue = value;
    }

    /** The player id from the game-login reply. */
    public static void setPlayer(long id) {
        playerId = id;
    }

    public static void setPendingAction(int action) {
        pendingAction = action;
    }

    public static void setNotifyFlag(String reply) {
        notifyFlag = reply;
    }

    /** 0: the country event ended, 1: a new one started. */
    public static void showCountryChange(int mode) {
        countryChange = mode;
    }

    public static void stopWaiting() {
        TipDialog.tipShowing = false;
    }

    public static void closeDialog() {
        TipDialog.setDialogActive(false);
    }

    /** Back to the login screen of this platform. */
    public static void resetToLogin() {
        if (Platform.getType() == 1) {
            setState(71);
            LoginScreen.enterLoginScreen();
        } else {
            setState(4);
            LoginController.restart();
        }
    }

    /** A login or connection error (codes -1 to -4): back to login with the notice. */
    public static void onConnectionError(int code) {
        resetToLogin();
        TipDialog.showConfirm(TextRes.get(2022, "di_提示账号异常", (String[][]) null));
    }

    public static void initGame() {
        previousState = 0;
        clockOffset = 0L;
    }

    public static void flushScreens() {
        UiState.flushBuffer();
    }

    /** One logic frame: network queues, then the update of the current state's screen. */
    public static void tick() {
        HttpClient.processQueue();
        PacketPoller.pollPackets();
        updateScreen();
    }

    public static void paint(Painter g) {
        drawScreen();
        TipDialog.drawBanner();
    }

    static void updateScreen() {
        switch (currentState) {
        case 0: StartupScreen.tickState(); break;
        case 2: MainMenu2.updateScene(); break;
        case 3: if (MainMenu.updateState() == 0) { setState(2); MainMenu2.initMenu(); } break;
        case 4: LoginController.updateState(); break;
        case 6: CityScene.update(); break;
        case 8: CountryPanel.updateScreen(); break;
        case 9: CityMapScene.updateFrame(); break;
        case 10: CityMenu.update(); break;
        case 12: FiefPanel.updateState2(); break;
        case 13: FiefMapScreen.update(); break;
        case 14: BattleManager.update(); break;
        case 15:
            // As the other hosts of the panel: 0 leaves it, 1 (adjust generals) opens the fief's generals tab.
            int row = ExpeditionPanel.currentScreenRow();
            if (row == 0) {
                goBack();
            } else if (row == 1) {
                FiefPanel.reset();
                FiefPanel.setFief(ExpeditionPanel.currentTimeStamp());
                setState(12);
                FiefPanel.selectTab(2);
            }
            break;
        case 20: AllianceScreen.update(); break;
        case 22: if (AchievementTaskScreen.getState() == 0) goBack(); break;
        case 24: GameMenuScreen.update(); break;
        case 26: MarketScreen.updateState(); break;
        case 28: MallPanel.update(); break;
        case 32: MilitaryScreen.update(); break;
        case 34: if (RankScreen.tickState() == 0 && currentState == 34) goBack(); break;
        case 36: if (ExpeditionPanel.updatePanel() == 0) goBack(); break;
        case 40: if (FiefPanel.updateTechScreen() == 0) goBack(); break;
        // the role's own page opened from a city popup's 城主 (RoleManager.init cleared the popup's lists)
        case 42: if (RoleManager.run() == 0) { if (CityScene.cursorSlot == 4) CityMenu.reopenCityMenu(); goBack(); } break;
        case 56: MailDialog.update(); break;
        case 58: GameLoader.update(); break;
        case 60: BattleScreen.handleInput(); break;
        case 62: if (MenuController.updateMenu() == 0) goBack(); break;
        case 64: CartonScene.tickScene(); break;
        case 66: AchievementScreen.updateState(); break;
        case 69: if (CopyerScreen.pollState() == 0) goBack(); break;
        case 70: if (BanyouListScreen.updateMode() == 0) goBack(); break;
        case 71: LoginScreen.update(); break;
        case 74: GuideController.updateGuide(); break;
        case 80:
            // the menu closes to the screen it opened over, which then returns where it came from
            if (DailyActivityMenu.handleSelection() == 0) {
                goBack();
                setPreviousState(DailyActivityMenu.getDelayCounter());
            }
            break;
        case 83: if (VipMenu.updateVipPanel() == 0) goBack(); break;
        case -2: LoginMenu.handleRatingChoice(); break;
        case -3: if (ServerShift.updateState() == 0) goBack(); break;
        }
    }

    static void drawScreen() {
        switch (currentState) {
        case 0: StartupScreen.paintState(); break;
        case 2: MainMenu2.drawScene(); break;
        case 3: MainMenu.draw(); break;
        case 4: LoginController.renderState(); break;
        case 6: CityScene.updateFrame(); break;
        case 8: CountryPanel.renderFrame(); break;
        case 9: CityMapScene.renderFrame(); break;
        case 10: CityMenu.drawCurrentPage(); break;
        case 12: FiefPanel.drawScreen(); break;
        case 13: FiefMapScreen.draw(); break;
        case 14: BattleManager.paint(); break;
        case 15: ExpeditionPanel.update(); break;
        case 20: AllianceScreen.draw(); break;
        case 22: AchievementTaskScreen.tickTaskPage(); break;
        case 24: GameMenuScreen.draw(); break;
        case 26: MarketScreen.render(); break;
        case 28: MallPanel.draw(); break;
        case 32: MilitaryScreen.draw(); break;
        case 34: UiState.drawBackdrop(); RankScreen.drawScreen(); break;
        case 36: ExpeditionPanel.renderPanel(); break;
        case 40: FiefPanel.drawTechScreen(); break;
        case 42: RoleManager.draw(); break;
        case 56: MailDialog.draw(); break;
        case 58: GameLoader.updateScene(); break;
        case 60: UiState.drawBackdrop(); BattleScreen.update2(); break;
        case 62: MenuController.draw(); break;
        case 64: CartonScene.enterScene(); break;
        case 66: AchievementScreen.drawMain(); break;
        case 69: CopyerScreen.update(); break;
        case 70: BanyouListScreen.updateFrame(); break;
        case 71: LoginScreen.resetSession(); break;
        case 74: GuideController.drawGuide(); break;
        case 80: DailyActivityMenu.update(); break;
        case 83: VipMenu.drawVipPanel(); break;
        case -2: TipDialog.drawTipBox(); break;
        case -3: ServerShift.drawState(); break;
        }
    }

    /** A reply changed what the screen shows (1: the role's money): the wait ends and the screen redraws. */
    public static void refresh(int what) {
        TipDialog.setTipOpen(false);
        UiState.dragging = true;
    }
}
