package unnamed;
import valneRen.data.Role;

public class CityScene {
    static int mapScrollX;
    static int mapScrollY;
    static long[] cityIdArr;
    static short[][] cityPointArr;
    static byte[][] cityBuildByte;
    static String[] cityLocationName;
    static byte[] cityCountryByte;
    static byte[] cityStateByte;
    static byte[] cityLevelByte;
    static byte[] cityTaxByte;
    static String[] cityName;
    static byte[] cityAlliendState;
    static String[] cityPlayerName;
    static String[] cityPlayerShowName;
    static int[][] cityAttackedCornDataArr;
    static short[][] cityAttackedMililtaryArr;
    static int[][] cityAttackedNowSoldierArr;
    static int[][] cityAttackedData3Arr;
    static boolean[] cityAddedArr;
    static final int BUTTON_ITEM_SPACE = 4;
    static final int BUTTON_TEXT_MARGIN = 8;
    static boolean needTopOffset;
    static long cacheTime;
    static int showPage;
    static int backPage;
    static int showBorder;
    static final short CITY_SHU_POP_ID = 7017;
    public static final short ICON_HONOR = 5747;
    public static final short ICON_FRIENDS = 5748;
    static final int STATE_ENTERATTACK = 3;
    static final int STATE_BESELECTED = 4;
    public static final int MAX_PLAYERS = 5;
    public static final byte MODE_MENU = 6;
    public static final byte MENU_ITEM_BUILD = 7;
    public static final byte MODE_BUILD = 8;
    public static final byte MODE_MINE = 9;
    public static final byte MODE_FIGHT = 10;
    public static final byte MODE_RANK = 11;
    public static final byte MODE_WEEKACTIVITY = 20;
    public static final byte MENU_ITEM_EXIT = 22;
    static int cityIndex;
    static short[] selectCityPoint;
    static int selectCityIndex;
    static int panelPosition;
    static int menuButtonCount;
    static byte[][] itemFlags;
    static byte[] menuFlags;
    static short[][] buttonRects;
    static byte[][] menuData;
    static byte[] cityCacheByte;
    static int cityCache_datasize;
    static long deltaTime;
    static int onlineBagWidth;
    static int onlineBagHeight;
    static int onlineBagX;
    static boolean flushCityFlag;
    static int onlineBagY;
    static short[] onlineBagRect;
    static short[] sideButtonRect;
    static int sideButtonWidth;
    static int sideButtonHeight;
    static int sideButtonX;
    static int sideButtonY;
    static short[] cornerButtonRect;
    static final short CITYSTATE_KONG = 0;
    static final short BASE_ICON_ID = 141;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    public static String mapName;
    static int cityCellWidth;
    static int cityCellHeight;
    static int topMargin;
    static int[] bottomBarRect;
    static int cityPageIndex;
    static boolean isShowSub;
    static boolean isShowInfo;
    static boolean isShowTip;
    public static String tipText;
    static int topOffset;
    static int showMode;
    static String[][] menuLabels;
    static short cellSize;
    static short cityIconB;
    static final String[] dialogMessages;
    static int dialogState;
    static String sideButtonAnim;
    static final short[] musicIconIds;
    static short menuIconTopId;
    static short menuIconBottomId;

    static void clearCityData() {
        cityIdArr = null;
        cityPointArr = (short[][]) null;
        cityBuildByte = (byte[][]) null;
        cityLocationName = null;
        cityCountryByte = null;
        cityStateByte = null;
        cityLevelByte = null;
        cityTaxByte = null;
        cityName = null;
        cityAlliendState = null;
        cityPlayerName = null;
        cityPlayerShowName = null;
        cityAttackedCornDataArr = (int[][]) null;
        cityAttackedMililtaryArr = (short[][]) null;
        cityAttackedNowSoldierArr = (int[][]) null;
        cityAttackedData3Arr = (int[][]) null;
    }

    /**
     * Sends the server the cities near the visible map, at most once every 20000 ms of server
     * clock. The timer is reset before the scan, so a call that finds no cities still waits out
     * the full interval.
     */
    public static void reportFightingCities() {
        long t = GameFlow.serverClock();
        if (t - deltaTime < 20000) {
            return;
        }
        deltaTime = t;
        // Marks which slots to report, so the write loop below sends the same set that was
        // counted. With no city table the request still goes out, carrying a count of 0.
        boolean[] isneedArr = new boolean[cityPointArr != null ? cityPointArr.length : 0];
        int needNum = 0;
        if (cityPointArr != null) {
            for (int i = 0; i < cityPointArr.length; i++) {
                if (cityPointArr[i] != null) {
                    // A city covers two 64-pixel cells across and one down (128x64). A city counts
                    // as near when its rectangle is not classified 1 against the screen widened by
                    // 100 pixels on every side.
                    int screenX = (cityPointArr[i][0] * (short) 64) - mapScrollX;
                    int screenY = (cityPointArr[i][1] * (short) 64) - mapScrollY;
                    int result = TextUtil.classifyRectOverlap(screenX, screenY, 128, 64, -100, -100, ScreenInfo.getWidth() + 200, ScreenInfo.getHeight() + 200);
                    if (result != 1) {
                        isneedArr[i] = true;
                        needNum++;
                    }
                }
            }
        }
        DataReader.begin("reqFightingCity");
        // The count is written as a single byte ahead of the records, so it must match the number
        // of records written below.
        DataReader.writeByte("reqFightingCity", (byte) needNum);
        if (needNum > 0) {
            for (int i = 0; i < cityPointArr.length; i++) {
                if (isneedArr[i]) {
                    // Each record is the id, the cityName string, the first corn value and the
                    // first military value.
                    DataReader.writeLong("reqFightingCity", cityIdArr[i]);
                    DataReader.writeString("reqFightingCity", cityName[i]);
                    DataReader.writeInt("reqFightingCity", cityAttackedCornDataArr[i][0]);
                    DataReader.writeShort("reqFightingCity", cityAttackedMililtaryArr[i][0]);
                }
            }
        }
        byte[] data = DataReader.toBytes("reqFightingCity");
        DataReader.release("reqFightingCity");
        ds.add((short) 4114, data);
    }

    /**
     * Merges the city records in cityCacheByte into the 300-slot city tables. It also drops cities
     * that lie outside every loaded map block. When flushCityFlag is set, it picks the selected
     * city.
     */
    public static void refreshCities() {
        if (cityCacheByte == null) {
            return;
        }
        cityCache_datasize = cityCacheByte.length;
        short[][] cachePoints = ResHub.getMapData(mapName);
        boolean isHit = false;
        // The tables are created once with 300 slots. clearCityData nulls them, and the next call
        // recreates them, cityAddedArr included.
        if (cityPointArr == null) {
            cityIdArr = new long[300];
            cityPointArr = new short[300][];
            cityBuildByte = new byte[300][];
            cityLocationName = new String[300];
            cityCountryByte = new byte[300];
            cityStateByte = new byte[300];
            cityLevelByte = new byte[300];
            cityTaxByte = new byte[300];
            cityName = new String[300];
            cityAlliendState = new byte[300];
            cityPlayerName = new String[300];
            cityPlayerShowName = new String[300];
            cityAttackedCornDataArr = new int[300][];
            cityAttackedMililtaryArr = new short[300][];
            cityAttackedNowSoldierArr = new int[300][];
            cityAttackedData3Arr = new int[300][];
            cityAddedArr = new boolean[300];
        }
        // Drop cached cities that overlap none of the loaded map blocks
        for (int i = 0; i < cityPointArr.length; i++) {
            short[] cityPoint = cityPointArr[i];
            if (cityPoint != null) {
                for (int r = 0; r < cachePoints.length; r++) {
                    // Map blocks are 320x320 pixels. Column 1 of a block entry gives its x and
                    // column 0 gives its y.
                    int lx = cachePoints[r][1] * 320;
                    int ly = cachePoints[r][0] * 320;
                    int result = TextUtil.classifyRectOverlap(cityPoint[0] * 64, cityPoint[1] * 64, 128, 64, lx, ly, 320, 320);
                    if (result != 1) {
                        isHit = true;
                        break;
                    }
                }
                if (!isHit) {
                    // Only the reference fields are cleared. cityIdArr and the byte fields keep
                    // stale values, but the slot counts as free because its point is null.
                    cityPointArr[i] = null;
                    cityBuildByte[i] = null;
                    cityLocationName[i] = null;
                    cityName[i] = null;
                    cityPlayerName[i] = null;
                    cityPlayerShowName[i] = null;
                    cityAttackedCornDataArr[i] = null;
                    cityAttackedMililtaryArr[i] = null;
                    cityAttackedNowSoldierArr[i] = null;
                    cityAttackedData3Arr[i] = null;
                }
                // Reset for each city, otherwise one hit would keep every later city.
                isHit = false;
            }
        }
        DataReader.openReader(cityCacheByte, "flushCitys");
        // The stream starts with a short record count. Every field of a record is read even when
        // the record is not stored, so the stream stays aligned.
        int length = DataReader.readShort("flushCitys");
        short[] point = null;
        byte[] buildid = null;
        for (int i = 0; i < length; i++) {
            point = new short[2];
            long id = DataReader.readLong("flushCitys");
            point[0] = DataReader.readShort("flushCitys");
            point[1] = DataReader.readShort("flushCitys");
            byte buildByte = DataReader.readByte("flushCitys");
            // The top two bits hold the number of building ids, 0 meaning 4
            int len = (buildByte >>> 6) & 3;
            if (len == 0) {
                len = 4;
            }
            buildid = new byte[len];
            // Building ids use only the low six bits, in the first byte and in each extra byte
            // alike.
            buildid[0] = (byte) (buildByte & 63);
            for (int j = 1; j < len; j++) {
                buildid[j] = (byte) (DataReader.readByte("flushCitys") & 63);
            }
            String locationName = DataReader.readString("flushCitys");
            byte countryByte = DataReader.readByte("flushCitys");
            byte stateByte = DataReader.readByte("flushCitys");
            byte levelByte = DataReader.readByte("flushCitys");
            byte taxByte = DataReader.readByte("flushCitys");
            String playName1 = DataReader.readString("flushCitys");
            byte isAlliens = 0;
            // The alliance byte is on the wire only when the first name string is not empty.
            // Otherwise it stays 0.
            if (!playName1.equals("")) {
                isAlliens = DataReader.readByte("flushCitys");
            }
            String showPlayName1 = DataReader.readString("flushCitys");
            String cityNameStr = DataReader.readString("flushCitys");
            int[] cornData = new int[2];
            cornData[0] = DataReader.readInt("flushCitys");
            cornData[1] = DataReader.readInt("flushCitys");
            short[] militaryData = new short[2];
            militaryData[0] = DataReader.readShort("flushCitys");
            militaryData[1] = DataReader.readShort("flushCitys");
            int[] nowSoldier = new int[2];
            nowSoldier[0] = DataReader.readInt("flushCitys");
            nowSoldier[1] = DataReader.readInt("flushCitys");
            int[] data3 = new int[2];
            data3[0] = DataReader.readInt("flushCitys");
            data3[1] = DataReader.readInt("flushCitys");
            // An existing slot with the same id is emptied first, so the record replaces it rather
            // than duplicating it. The new copy may land in a different slot.
            for (int j = 0; j < cityIdArr.length; j++) {
                if (cityIdArr[j] == id) {
                    cityPointArr[j] = null;
                    cityBuildByte[j] = null;
                    cityLocationName[j] = null;
                    cityName[j] = null;
                    cityPlayerName[j] = null;
                    cityPlayerShowName[j] = null;
                    cityAttackedCornDataArr[j] = null;
                    cityAttackedMililtaryArr[j] = null;
                    cityAttackedNowSoldierArr[j] = null;
                    cityAttackedData3Arr[j] = null;
                    break;
                }
            }
            // The record goes into the first slot whose point is null. If all 300 are taken, the
            // record is read but dropped.
            for (int k = 0; k < cityPointArr.length; k++) {
                if (cityPointArr[k] == null) {
                    cityIdArr[k] = id;
                    cityPointArr[k] = point;
                    cityBuildByte[k] = buildid;
                    cityLocationName[k] = locationName;
                    cityCountryByte[k] = countryByte;
                    cityStateByte[k] = stateByte;
                    cityLevelByte[k] = levelByte;
                    cityTaxByte[k] = taxByte;
                    // Wire order maps the first name string to cityName, the second to
                    // cityPlayerName and the third to cityPlayerShowName.
                    cityName[k] = playName1;
                    cityAlliendState[k] = isAlliens;
                    cityPlayerName[k] = showPlayName1;
                    cityPlayerShowName[k] = cityNameStr;
                    cityAttackedCornDataArr[k] = cornData;
                    cityAttackedMililtaryArr[k] = militaryData;
                    cityAttackedNowSoldierArr[k] = nowSoldier;
                    cityAttackedData3Arr[k] = data3;
                    break;
                }
            }
        }
        DataReader.release("flushCitys");
        if (flushCityFlag) {
            selectCityPoint = null;
            for (int i = 0; i < cityPointArr.length; i++) {
                if (cityPointArr[i] != null) {
                    // The centre position of a city two cells wide and one cell high on this
                    // screen. Only an exact pixel match selects here.
                    int selfCityX = (screenWidth - cityCellWidth * 2) / 2;
                    int selfCityY = (screenHeight - cityCellHeight) / 2;
                    if ((cityPointArr[i][0] * cityCellWidth) - mapScrollX == selfCityX && (cityPointArr[i][1] * cityCellHeight) - mapScrollY == selfCityY) {
                        selectCityPoint = cityPointArr[i];
                        selectCityIndex = i;
                        break;
                    }
                }
            }
            if (selectCityPoint == null) {
                for (int i = 0; i < cityPointArr.length; i++) {
                    if (cityPointArr[i] != null) {
                        int cx = (cityPointArr[i][0] * cityCellWidth) - mapScrollX;
                        int cy = (cityPointArr[i][1] * cityCellHeight) - mapScrollY;
                        int resultCode = TextUtil.classifyRectOverlap(cx, cy, cityCellWidth * 2, cityCellHeight, 0, 0, screenWidth, screenHeight);
                        // Fallback selection. A result of 2 stops the search at once. A result of
                        // 4 is kept, but a later slot can still replace it.
                        if (resultCode == 2 || resultCode == 4) {
                            selectCityPoint = cityPointArr[i];
                            selectCityIndex = i;
                            if (resultCode == 2) {
                                break;
                            }
                        }
                    }
                }
            }
            // Cleared so the selection runs once per flush request.
            flushCityFlag = false;
        }
    }

    static void closeDialog() {
        dialogState = -1;
    }

    /**
     * Negative dialog results carry the button index offset by 100, so -100 becomes 0, the first
     * button. The result 200 is handled apart from them.
     */
    static void handleDialogInput() {
        int result = TipDialog.pollTimeout();
        if (result < 0) {
            result += 100;
            if (dialogState == 5) {
                if (result == 0) {
                    // Dialog 5's first button leaves the game for the start screen. Images and
                    // animations are released and role data destroyed before the state changes.
                    ResHub.releaseAll();
                    ResHub.clearSprites();
                    closeDialog();
                    Role.destroyAllData();
                    GameFlow.setState(4);
                    LoginController.restart();
                } else {
                    closeDialog();
                }
            } else if (dialogState == 6) {
                if (result == 0) {
                    ScreenInfo.exit();
                } else {
                    closeDialog();
                }
            } else {
                closeDialog();
            }
            // Any button press clears pending input, so the same touch is not seen again by the
            // map.
            ViewBridge.resetInput();
        } else if (result == 200) {
            if (dialogState == 0) {
                closeDialog();
            } else if (dialogState == 1) {
                // Dialog 1 moves on to dialog 2 instead of closing.
                dialogState = 2;
            }
        }
    }

    /**
     * dialogState indexes dialogMessages, so this must not be called after closeDialog sets it to
     * -1.
     */
    static void drawDialog() {
        GraphicsFacade.drawAlphaRect(UiState.palette[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        TipDialog.drawTipPanel(dialogMessages[dialogState], UiState.palette[0], 14, 0);
    }

    static void initOnlineBag() {
        int barHeight = ResHub.getImageHeight(1919, 0);
        ResHub.getImageHeight(2099, 0);
        int top = barHeight + topOffset;
        int right = screenWidth - 100;
        int titleWidth = ResHub.getImageWidth(1926, 0);
        int titleHeight = ResHub.getImageHeight(1926, 0);
        int bagHeight = ResHub.getImageHeight(3772, 0);
        onlineBagWidth = ResHub.getImageWidth(3772, 0);
        onlineBagHeight = bagHeight;
        onlineBagY = titleHeight + 27 + onlineBagHeight + 20;
        onlineBagX = titleWidth + 56 + 12;
        // The hit rectangle starts 22 pixels left of the bag's half width from onlineBagX. It is 6
        // pixels narrower and 6 pixels shorter than the image.
        onlineBagRect = new short[]{(short) (onlineBagX - 22 - onlineBagWidth / 2), (short) (onlineBagY - onlineBagHeight / 2), (short) (onlineBagWidth - 12 + 6), (short) (onlineBagHeight - 6)};
        ResHub.release("onlinebag", false);
        ResHub.loadRes("onlinebag", 3772, onlineBagRect[0] + onlineBagWidth / 2, onlineBagRect[1] + onlineBagHeight / 2, false);
        // Action 1 is used once the online-gift timer is at 0, and action 0 while it runs.
        if (AchievementTaskScreen.getCooldown() == 0L) {
            ResHub.setAction("onlinebag", 1, -1);
        } else {
            ResHub.setAction("onlinebag", 0, -1);
        }
    }

    /**
     * Returns 1 when the bag was clicked, after consuming the input, and -1 otherwise. The
     * animation is switched to action 1 when the timer reaches 0 and is never switched back here.
     */
    static int handleOnlineBagInput() {
        int result = 1;
        ResHub.update("onlinebag");
        if (AchievementTaskScreen.getCooldown() == 0L) {
            ResHub.setAction("onlinebag", 1, -1);
        }
        if (ViewBridge.pressKey(1, onlineBagRect[0], onlineBagRect[1], onlineBagRect[2], onlineBagRect[3])) {
            ViewBridge.resetInput();
        } else {
            result = -1;
        }
        return result;
    }

    static void drawOnlineBag() {
        long remain = AchievementTaskScreen.getCooldown();
        if (remain > 0L) {
            // Splits the remaining milliseconds for display. For example, 3723500 ms is 3723 s,
            // which is 1 h 2 min 3 s, shown as 01:02:03.
            long seconds = remain / 1000L;
            int hours = (int) (seconds / 3600L);
            int minutes = (int) (seconds % 3600L) / 60;
            int secs = (int) (seconds % 3600L) % 60;
            int animOffsetY = ResHub.getOffsetY("onlinebag");
            int numberHeight = ResHub.getImageHeight(6836, 0);
            // Remaining time is drawn centred above the bag as hh:mm:ss
            int x = onlineBagRect[0] + (onlineBagRect[2] - TipDialog.drawDigit(16, 5, 0, 0) * 7) / 2;
            int y = animOffsetY + onlineBagRect[1] - numberHeight - 5;
            int x1 = TipDialog.drawIntNumber(5, hours, 2, x, y, true) + x;
            int x2 = TipDialog.drawDigit(16, 5, x1, y) + x1;
            int x3 = TipDialog.drawIntNumber(5, minutes, 2, x2, y, true) + x2;
            int x4 = TipDialog.drawDigit(16, 5, x3, y) + x3;
            int x5 = TipDialog.drawIntNumber(5, secs, 2, x4, y, true) + x4;
        }
        ResHub.draw("onlinebag", 0);
    }

    /**
     * This sets topOffset and topMargin, which initCornerButton reads, so it must run before that
     * method.
     */
    static void initSideButton() {
        int defaultTop = 50;
        int barHeight = ResHub.getImageHeight(1919, 0);
        ResHub.getImageHeight(2099, 0);
        // The extra 18-pixel offset applies only when needTopOffset is set and the screen is
        // narrower than 480.
        topOffset = needTopOffset && screenWidth < 480 ? 18 : 1;
        int top = topOffset + barHeight;
        int right = screenWidth - 100;
        int buttonHeight = ResHub.getImageHeight(3820, 0);
        int buttonWidth = ResHub.getImageWidth(3820, 0);
        int below = top + 100 + ResHub.getImageHeight(579, 0);
        int panelBarHeight = ResHub.getImageHeight(1919, 0);
        int bottom = UiState.screenHeight - TipDialog.getFrameHeight(22);
        int fontHeight = TipDialog.getFrameHeight(5);
        topMargin = 50;
        sideButtonWidth = buttonWidth;
        sideButtonHeight = buttonHeight;
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            sideButtonY = (panelPosition == 0 ? 50 : panelBarHeight + (topOffset + panelBarHeight) + 3) + topMargin + fontHeight - 6;
        } else {
            int offset = panelPosition != 0 ? panelBarHeight + (topOffset + panelBarHeight) + 3 : defaultTop;
            sideButtonY = topMargin + offset + fontHeight + ResHub.getImageHeight(menuIconTopId, 0) + ResHub.getImageHeight(menuIconBottomId, 0);
        }
        // Moves the button a fifth of the way toward the bottom panel, less a fifth of its own
        // height. For example, 200 with a bottom of 700 and a height of 50 gives 200 + 100 - 10 =
        // 290.
        sideButtonY = sideButtonY + (bottom - sideButtonY) / 5 - buttonHeight / 5;
        sideButtonX = screenWidth - buttonWidth - 15;
        // The hit rectangle sits 5 pixels right of sideButtonX, and the animation below is centred
        // on it.
        sideButtonRect = new short[]{(short) (sideButtonX + 5), (short) sideButtonY, (short) sideButtonWidth, (short) sideButtonHeight};
        ResHub.release(sideButtonAnim, false);
        ResHub.loadRes(sideButtonAnim, 3820, sideButtonX + 5 + buttonWidth / 2, sideButtonY + buttonHeight / 2, false);
        ResHub.setAction(sideButtonAnim, 0, 0);
    }

    /**
     * Returns 1 when the button was clicked, after consuming the input, and -1 otherwise. Action 0
     * restarts whenever the animation reports state 1.
     */
    static int handleSideButtonInput() {
        int result = 1;
        ResHub.update(sideButtonAnim);
        if (ResHub.getState(sideButtonAnim) == 1) {
            ResHub.setAction(sideButtonAnim, 0, 0);
        }
        if (ViewBridge.pressKey(1, sideButtonRect[0], sideButtonRect[1], sideButtonRect[2], sideButtonRect[3])) {
            ViewBridge.resetInput();
        } else {
            result = -1;
        }
        return result;
    }

    static void drawSideButton() {
        ResHub.draw(sideButtonAnim, 0);
        // The extra symbol is drawn only on the j2me platform in input mode 0.
        if (Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
            TipDialog.drawDigit(9, 9, sideButtonRect[0] + 5, sideButtonRect[1] + ResHub.getImageHeight(3820, 0) - 12);
        }
    }

    static void handleMusicButton() {
        // This condition must stay the same as in drawMusicButton, so the hit area matches the
        // drawn icon.
        if (Platform.getType() != 0 && !GameConfig.getMacrosOs().equals("j2me") && UiState.screenHeight > 350) {
            int iconWidth = ResHub.getImageWidth(musicIconIds[0], 0);
            int iconHeight = ResHub.getImageHeight(musicIconIds[0], 0);
            if (ViewBridge.pressKey(1, screenWidth - iconWidth - 5, screenHeight - bottomBarRect[3] - 10 - iconHeight, iconWidth, iconHeight)) {
                ViewBridge.resetInput();
                int musicSetting;
                // Setting 2 toggles between 0 and 1. A value of 0 starts map1.mp3 looping on
                // channel 0 at volume 100, and 1 stops all sound. The choice is saved at once.
                if (ScriptResourceManager.getInfoByte(2) == 0) {
                    musicSetting = 1;
                } else {
                    musicSetting = 0;
                }
                ScriptResourceManager.setInfoByte(2, musicSetting);
                if (musicSetting == 0) {
                    SoundPlayer.stopAll();
                    SoundPlayer.setVolume(0, 100);
                    SoundPlayer.play(0, 1, "map1.mp3", -1);
                } else {
                    SoundPlayer.stopAll();
                }
                ScriptResourceManager.saveInfo();
            }
        }
    }

    static void drawMusicButton() {
        if (Platform.getType() != 0 && !GameConfig.getMacrosOs().equals("j2me") && UiState.screenHeight > 350) {
            int iconWidth = ResHub.getImageWidth(musicIconIds[0], 0);
            int iconHeight = ResHub.getImageHeight(musicIconIds[0], 0);
            int x = screenWidth - iconWidth - 5;
            int y = screenHeight - bottomBarRect[3] - 10 - iconHeight;
            int musicSetting = ScriptResourceManager.getInfoByte(2);
            // The setting indexes musicIconIds, so it needs icons for both 0 and 1.
            ResHub.drawRes(musicIconIds[musicSetting], x, y, 0);
        }
    }

    static void initCornerButton() {
        int barHeight = ResHub.getImageHeight(1919, 0);
        int barHeight2 = ResHub.getImageHeight(1919, 0);
        int y = (panelPosition == 0 ? 50 : barHeight + topOffset + barHeight2 + 10) + topMargin + 3;
        int width = ResHub.getImageWidth(menuIconTopId, 0);
        int x = UiState.screenWidth - width;
        int height = ResHub.getImageHeight(menuIconTopId, 0) + ResHub.getImageHeight(menuIconBottomId, 0);
        if (GameConfig.getMacrosTypeNum().equals("005")) {
            // With UI style 005 the rectangle lies entirely left of and above the screen, so it
            // can never be hit.
            x = -1 - width * 5;
            y = -1;
        }
        cornerButtonRect = new short[]{(short) x, (short) y, (short) width, (short) height};
        TipDialog.refreshLayout();
    }

    static void handleStageClick() {
        // Entries 0 to 3 open state 12 on tabs 2 to 5 (tab = entry + 2). Entry 4 closes the menu
        // by setting showMode to -1. Other values do nothing.
        byte m = menuFlags[showMode];
        if (m == 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            CityRequest.reset();
            CityRequest.selectTab(CityData.getCityId(0));
            GameFlow.setState(12);
            CityRequest.selectTab(2);
        } else if (m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            CityRequest.reset();
            CityRequest.selectTab(CityData.getCityId(0));
            GameFlow.setState(12);
            CityRequest.selectTab(3);
        } else if (m == 2) {
            GameFlow.setPreviousState(GameFlow.getState());
            CityRequest.reset();
            CityRequest.selectTab(CityData.getCityId(0));
            GameFlow.setState(12);
            CityRequest.selectTab(4);
        } else if (m == 3) {
            GameFlow.setPreviousState(GameFlow.getState());
            CityRequest.reset();
            CityRequest.selectTab(CityData.getCityId(0));
            GameFlow.setState(12);
            CityRequest.selectTab(5);
        } else if (m == 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(32);
            MilitaryScreen.enter();
            showMode = -1;
        } else if (m == 5) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(24);
            GameMenuScreen.closeAllWindows();
            GameMenuScreen.openMenuPage(1);
        }
    }

    static void addStageTitle() {
        int width0 = GraphicsFacade.stringWidth(TextRes.get(1948, "di_标题世界地图", (String[][]) null));
        showMode = 7;
        // Each addStage method follows the same pattern. It opens submenu N to the right of menu 0
        // with a 3-pixel gap, one cell per label, at least as wide as cityIconB. All items are
        // enabled, and menuData is set to {0, N}.
        menuFlags[7] = 0;
        // The title string sets the minimum width: its width plus 6 when that exceeds cityIconB.
        buttonRects[7] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (cellSize * 4)), (short) (cityIconB < width0 ? width0 + 6 : cityIconB), (short) (cellSize * menuLabels[7].length)};
        buildButtonGroup(7);
        // This is set after drawCityButton, and the flag array always has one entry per label.
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[7] = new byte[]{0, 7};
        ViewBridge.resetInput();
    }

    static void handleStageSelect() {
        byte m = menuFlags[showMode];
        // Only entries 0 and 1 open the market, and the entry itself is passed as the market
        // index.
        if (m == 0 || m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(26);
            MarketScreen.init();
            MarketScreen.selectTab(m);
        }
    }

    static void addStageBattle() {
        int width0 = GraphicsFacade.stringWidth(TextRes.get(2001, "di_标题战场菜单", (String[][]) null));
        showMode = 8;
        menuFlags[8] = 0;
        buttonRects[8] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (cellSize * 5)), (short) (cityIconB < width0 ? width0 + 6 : cityIconB), (short) (cellSize * menuLabels[8].length)};
        buildButtonGroup(8);
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[8] = new byte[]{0, 8};
        ViewBridge.resetInput();
    }

    static void handleStageSub() {
        byte m = menuFlags[showMode];
        // Entries 0 to 2 each enter the battle of the same index. Other values are ignored.
        if (m == 0) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(0, 0);
        } else if (m == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(1, 0);
        } else if (m == 2) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(60);
            BattleScreen.enterBattle(2, 0);
        }
    }

    static void addStageNine() {
        showMode = 9;
        menuFlags[9] = 0;
        buttonRects[9] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (cellSize * 6)), cityIconB, (short) (cellSize * menuLabels[9].length)};
        buildButtonGroup(9);
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[9] = new byte[]{0, 9};
        ViewBridge.resetInput();
    }

    static void handleStageThree() {
    }

    static void addStageTen() {
        showMode = 10;
        menuFlags[10] = 0;
        buttonRects[10] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (cellSize * 6)), cityIconB, (short) (cellSize * menuLabels[10].length)};
        buildButtonGroup(10);
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[10] = new byte[]{0, 10};
        ViewBridge.resetInput();
    }

    static void handleStageFour() {
        int m = menuFlags[showMode];
        // Entry 4 does nothing. Entry 0 resets without a country, and any other entry passes entry
        // + 1, so entry 2 sets country 3.
        if (m != 4) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(8);
            CountryPanel.reset();
            if (m != 0) {
                m++;
                CountryPanel.setCountry(m);
            }
        }
    }

    static void addStageEleven() {
        showMode = 11;
        menuFlags[11] = 0;
        buttonRects[11] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + (cellSize * 5)), cityIconB, (short) (cellSize * menuLabels[11].length)};
        buildButtonGroup(11);
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[11] = new byte[]{0, 11};
        ViewBridge.resetInput();
    }

    static int backStage() {
        byte m = menuFlags[showMode];
        // Entry 4 closes the menu and returns -1. Other entries open alliance menu 0 for entry 0,
        // or entry + 1 otherwise, and return 0.
        if (m == 4) {
            int hFlag = 0;
            ChatPanel.layoutCityBox(hFlag);
            showMode = -1;
            ViewBridge.resetInput();
            return -1;
        }
        int m2 = 0;
        if (m == 0) {
            m2 = m;
        } else {
            m2 = m + 1;
        }
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(20);
        AllianceScreen.exitToMain();
        AllianceScreen.showMenuPage(m2);
        return 0;
    }

    static void addStageTwelve() {
        showMode = 12;
        menuFlags[12] = 0;
        // On the txdt mother channel, every channel except txdtSG gets this six-label list.
        if (GameConfig.getChannelMotherId().equals("txdt")) {
            String str = GameConfig.getChannelId();
            if (!str.equals("txdtSG")) {
                menuLabels[12] = new String[]{TextRes.get(2325, "di_标题活跃", (String[][]) null), TextRes.get(1995, "di_标题成长", (String[][]) null), TextRes.get(1996, "di_标题活动", (String[][]) null), TextRes.get(2093, "di_国家", (String[][]) null), TextRes.get(1815, "di_标题特殊", (String[][]) null), "蓝钻"};
            }
        }
        // The submenu's bottom lines up with menu 0's bottom. For example, 8 labels against 6
        // moves it down 2 cells.
        buttonRects[12] = new short[]{(short) (buttonRects[0][0] + buttonRects[0][2] + 3), (short) (buttonRects[0][1] + ((menuLabels[0].length - menuLabels[12].length) * cellSize)), cityIconB, (short) (cellSize * menuLabels[12].length)};
        buildButtonGroup(12);
        itemFlags[showMode] = new byte[menuLabels[showMode].length];
        for (int i = 0; i < itemFlags[showMode].length; i++) {
            itemFlags[showMode][i] = 1;
        }
        menuData[12] = new byte[]{0, 12};
        ViewBridge.resetInput();
    }

    static int backToMainFromStage() {
        int m = menuFlags[showMode];
        // Entry 0 reloads the daily activity list and returns -1. Other entries close quest menu
        // entry - 1 and return -2.
        if (m == 0) {
            DailyActivityMenu.resetAndReload(true);
            return -1;
        }
        m--;
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(22);
        AchievementTaskScreen.open();
        AchievementTaskScreen.selectMenuTab(m);
        return -2;
    }
}
