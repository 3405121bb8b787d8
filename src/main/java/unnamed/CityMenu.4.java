package unnamed;

/**
 * All state is static, so only one city menu's data is held at a time. Each setter overwrites the
 * previous city.
 */
public class CityMenu {
  /**
   * Screen size is read once when the class loads.
   */
  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  static int pageIndex = 0, lineHeight = GraphicsFacade.getFontHeight();
  static int buttonHeight = TipDialog.getFrameHeight(8), buttonWidth = CityMenu.margin * 2 + 40, buttonWidthWide = CityMenu.margin * 2 + 60;
  static int STATE_DEF_INFO = 2;
  public static boolean finished = false;

  // packet
  public static void sendCityConnect(long id, String name) {
    DataReader.begin("reqCityConnectCities");
    if (name != null) {
        DataReader.writeByte("reqCityConnectCities", (byte) 1);
        DataReader.writeString("reqCityConnectCities", name);
    } else {
        DataReader.writeByte("reqCityConnectCities", (byte) 0);
        DataReader.writeLong("reqCityConnectCities", id);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityConnectCities");
    DataReader.release("reqCityConnectCities");
    ds.add((short) 4891, encodedAugmentsData);
  }

  public static void sendCityCollection(long id, String name, byte type) {
    DataReader.begin("reqCityCollection");
    if (name != null) {
        DataReader.writeByte("reqCityCollection", (byte) 1);
        DataReader.writeString("reqCityCollection", name);
    } else {
        DataReader.writeByte("reqCityCollection", (byte) 0);
        DataReader.writeLong("reqCityCollection", id);
    }
    DataReader.writeByte("reqCityCollection", type);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityCollection");
    DataReader.release("reqCityCollection");
    ds.add((short) 4912, encodedAugmentsData);
  }

  static byte detectStage;
  static byte actionType;
  static long cityId, poolAmount;
  static byte cityKind;
  static int posX, menuPosition;

  public static void openCityPool(long id, String name, byte kind, int posX, int posY) {
    // tier picked from the number of entries in RecordTable.getOwnIds(), capped at the last one
    int idx = 8;
    int[] poolSizes = {1000, 2000, 5000, 10000, 20000, 80000, 200000, 500000, 1500000};
    int last = RecordTable.getOwnIds().length - 1;
    if (last < 0) {
      idx = 0;
    } else if (last <= 8) {
      idx = last;
    }
    poolAmount = poolSizes[idx];
    cityId = id;
    cityKind = kind;
    CityMenu.posX = posX;
    menuPosition = posY;
    detectStage = 0;
    // showOpenFiefDialog formats its text from poolAmount, posX and menuPosition, so those fields
    // must be set before this call.
    showOpenFiefDialog(name);
  }

  static int[] cityIds, cityLevels;
  static int announceFlag;

  public static void sendCityFiefList(long id, String name, int page) {
    DataReader.begin("reqCityFiefList");
    // A constant 0 byte precedes the selector here, unlike the other city requests.
    DataReader.writeByte("reqCityFiefList", (byte) 0);
    if (name != null) {
        DataReader.writeByte("reqCityFiefList", (byte) 1);
        DataReader.writeString("reqCityFiefList", name);
    } else {
        DataReader.writeByte("reqCityFiefList", (byte) 0);
        DataReader.writeLong("reqCityFiefList", id);
    }
    DataReader.writeInt("reqCityFiefList", page);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityFiefList");
    DataReader.release("reqCityFiefList");
    ds.add((short) 4864, encodedAugmentsData);
  }

  static void sendCityGarrisonList(long id, String name, int kind, int page, long lastId) {
    DataReader.begin("reqCityGarrisonList");
    if (name != null) {
        DataReader.writeByte("reqCityGarrisonList", (byte) 1);
        DataReader.writeString("reqCityGarrisonList", name);
    } else {
        DataReader.writeByte("reqCityGarrisonList", (byte) 0);
        DataReader.writeLong("reqCityGarrisonList", id);
    }
    // kind and page go out as single bytes, so only their low eight bits are sent.
    DataReader.writeByte("reqCityGarrisonList", (byte) kind);
    DataReader.writeByte("reqCityGarrisonList", (byte) page);
    DataReader.writeLong("reqCityGarrisonList", lastId);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityGarrisonList");
    DataReader.release("reqCityGarrisonList");
    ds.add((short) 4868, encodedAugmentsData);
  }

  public static void sendCityForceExpel(long id, String name, long roleId) {
    DataReader.begin("reqCityForceExpel");
    if (name != null) {
        DataReader.writeByte("reqCityForceExpel", (byte) 1);
        DataReader.writeString("reqCityForceExpel", name);
    } else {
        DataReader.writeByte("reqCityForceExpel", (byte) 0);
        DataReader.writeLong("reqCityForceExpel", id);
    }
    DataReader.writeLong("reqCityForceExpel", roleId);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityForceExpel");
    DataReader.release("reqCityForceExpel");
    ds.add((short) 4882, encodedAugmentsData);
  }

  public static void sendCityYield(long id, String name, long userId, String userName) {
    DataReader.begin("reqCityYield");
    if (name != null) {
        DataReader.writeByte("reqCityYield", (byte) 1);
        DataReader.writeString("reqCityYield", name);
    } else {
        DataReader.writeByte("reqCityYield", (byte) 0);
        DataReader.writeLong("reqCityYield", id);
    }
    // The target user follows the same rule as the city: a non-null userName is sent instead of
    // userId.
    if (userName != null) {
        DataReader.writeByte("reqCityYield", (byte) 1);
        DataReader.writeString("reqCityYield", userName);
    } else {
        DataReader.writeByte("reqCityYield", (byte) 0);
        DataReader.writeLong("reqCityYield", userId);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityYield");
    DataReader.release("reqCityYield");
    ds.add((short) 4909, encodedAugmentsData);
  }

  static void sendCityOwnerCampaign(long id, String name, long userId, String userName, int category) {
    DataReader.begin("reqCityOwnerCampaignCtrl");
    if (name != null) {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        DataReader.writeString("reqCityOwnerCampaignCtrl", name);
    } else {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        DataReader.writeLong("reqCityOwnerCampaignCtrl", id);
    }
    if (userName != null) {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        DataReader.writeString("reqCityOwnerCampaignCtrl", userName);
    } else {
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        DataReader.writeLong("reqCityOwnerCampaignCtrl", userId);
    }
    DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) category);
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityOwnerCampaignCtrl");
    DataReader.release("reqCityOwnerCampaignCtrl");
    ds.add((short) 4934, encodedAugmentsData);
  }

  public static void sendModifyNotice(long id, String name, String announce) {
    DataReader.begin("reqModifyNotice");
    if (name != null) {
        DataReader.writeByte("reqModifyNotice", (byte) 1);
        DataReader.writeString("reqModifyNotice", name);
    } else {
        DataReader.writeByte("reqModifyNotice", (byte) 0);
        DataReader.writeLong("reqModifyNotice", id);
    }
    DataReader.writeString("reqModifyNotice", announce);
    byte[] encodedAugmentsData = DataReader.toBytes("reqModifyNotice");
    DataReader.release("reqModifyNotice");
    ds.add((short) 4872, encodedAugmentsData);
  }

  /**
   * roleIds must not be null. Its length goes out as one byte, carrying only the low eight bits,
   * followed by one long per role.
   */
  public static void sendCityGarrison(long id, String name, long[] roleIds) {
    int idx = 0;
    DataReader.begin("reqCityGarrison");
    if (name != null) {
        DataReader.writeByte("reqCityGarrison", (byte) 1);
        DataReader.writeString("reqCityGarrison", name);
    } else {
        DataReader.writeByte("reqCityGarrison", (byte) 0);
        DataReader.writeLong("reqCityGarrison", id);
    }
    // The receiver reads this count before the ids.
    DataReader.writeByte("reqCityGarrison", (byte) roleIds.length);
    for (; idx < roleIds.length; ++idx) {
        DataReader.writeLong("reqCityGarrison", roleIds[idx]);
    }
    byte[] encodedAugmentsData = DataReader.toBytes("reqCityGarrison");
    DataReader.release("reqCityGarrison");
    ds.add((short) 4886, encodedAugmentsData);
  }

  static long[] cityIds2;
  static int[] cityTroopsA;
  static int[] cityTroopsB;
  static int[] cityGoldA;
  static int[] cityTroopsC;

  /**
   * This is a linear search by id. Only the first match is updated. Nothing happens when cityIds2
   * is null or the id is absent. The four value arrays must be at least as long as cityIds2.
   */
  public static void updateFiefBounds(long id, int[] caps, int[] stocks) {
    if (cityIds2 != null) {
        int idx = 0;
        while (idx < cityIds2.length) {
            if (id == cityIds2[idx]) {
                cityGoldA[idx] = caps[0];
                cityTroopsC[idx] = caps[1];
                cityTroopsA[idx] = stocks[0];
                cityTroopsB[idx] = stocks[1];
                return;
            }
            ++idx;
        }
    }
  }

  /**
   * The same caps and stocks arrays go to every step. setPointArrays keeps the references, so
   * later changes to these arrays show through cityIds and cityLevels. Both arrays need at least
   * two entries.
   */
  static void applyCityLayout(long id, int[] caps, int[] stocks, int height) {
    setPointArrays(caps, stocks, height);
    setPositions(caps, stocks);
    updateFiefBounds(id, caps, stocks);
    AllianceScreen.updateCityValues(id, caps, stocks);
    CityScene.updateRect(id, caps[0], caps[1], stocks[0], stocks[1]);
  }

  public static short[] cityAttrs;
  static int panelWidth, panelHeight;

  static void showOpenFiefDialog(String cityName) {
    RecordTable.cityName(cityKind).substring(0, 1);
    TipDialog.measureWrappedHeight(TextRes.get(200, "re_开辟封地", new String[][] {{"数量1", "" + poolAmount}, {"城池名", cityName}, {"城池规模", ""}, {"城池坐标X", "" + posX}, {"城池坐标Y", "" + menuPosition}}), 0);
    actionType = -1;
  }

  static int battleTimer;
  static String cityName;
  static byte cityLevel;
  static short cityPosX, cityHeight;
  static String cityTitle, allianceName;
  static long cityId2;
  static String cityName2, cityLord;
  static int cityRank;
  static byte detectFlag, pendingAction, choiceKind;

  static void setCityBasics(String name, byte level, short x, short height, String title, String alliance, String ownerName, String lord, int currentRankNumber, int maxRankNumber, long id, byte pending, byte choice) {
    battleTimer = 0;
    cityName = name;
    cityLevel = level;
    cityPosX = x;
    cityHeight = height;
    cityTitle = title;
    allianceName = alliance;
    cityId2 = id;
    cityName2 = ownerName;
    cityLord = lord;
    cityRank = currentRankNumber;
    pendingAction = pending;
    choiceKind = choice;
    // maxRankNumber is narrowed to a byte. drawComfiefButtons runs last, after every field is set.
    detectFlag = (byte) maxRankNumber;
    drawComfiefButtons();
  }

  public static long cityId3;
  static byte cityLevel2;
  static String cityName3;
  static short cityX, cityY;
  static byte cityRankA, cityRank2, cityRankC;
  static int cityStockA, cityStockB, cityCapA, cityCapB, cityDefense, cityWall;
  static String cityLabel;
  static byte cityRank3;
  static String countryName;
  static String cityLabel2;
  static int cityHpMax, cityHpNow;
  public static int cityMode;
  static String cityDesc;
  static boolean hideCollect;

  static void setCityDetails(String name, String label, int rank, String country, String label2, long id, int stockA, int stockB, int capA, int capB, short x, short y, int defense, int wall, byte level, byte rankA, byte rank2, byte rankC, int hpMax, int hpNow, boolean hide, String desc, byte allyChance, short[] allyRange, long[] rewardTotals) {
    cityId3 = id;
    cityLevel2 = level;
    cityName3 = name;
    cityX = x;
    cityY = y;
    cityRankA = rankA;
    cityRank2 = rank2;
    cityRankC = rankC;
    cityStockA = stockA;
    cityStockB = stockB;
    cityCapA = capA;
    cityCapB = capB;
    cityDefense = defense;
    cityWall = wall;
    cityLabel = label;
    // rank is narrowed to a byte. The three CityDetail values are stored as given, and the arrays
    // are not copied.
    cityRank3 = ((byte) rank);
    countryName = country;
    cityLabel2 = label2;
    cityHpMax = hpMax;
    cityHpNow = hpNow;
    hideCollect = hide;
    cityDesc = desc;
    ExpeditionPanel.allyChance = allyChance;
    ExpeditionPanel.allyRange = allyRange;
    ExpeditionPanel.rewardTotals = rewardTotals;
  }

  public static void setPositions(int[] caps, int[] stocks) {
    cityCapA = caps[0];
    cityCapB = caps[1];
    cityStockA = stocks[0];
    cityStockB = stocks[1];
  }

  public static void setPointArrays(int[] ids, int[] levels, int flag) {
    cityIds = ids;
    cityLevels = levels;
    announceFlag = flag;
  }

  public static String cityDescription;
  public static String cityOwner2;
  public static int baseX;

  /**
   * cityMode is cleared before the layout is rebuilt.
   */
  public static void resetCityInfo() {
    cityMode = 0;
    refreshCityInfo();
  }

  /**
   * This reads hideCollect, countryName, cityId3 and cityDesc, so setCityDetails must run first
   * for the current city.
   */
  static void refreshCityInfo() {
    finished = false;
    int top = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
    int buttonX = TipDialog.layoutX + 5;
    panelWidth = TipDialog.layoutWidth - 10;
    int titleHeight = ResHub.getImageHeight(TipDialog.resolveIcon(63, 0), 0);
    int panelTop = TipDialog.layoutCenterY + 15 + titleHeight;
    MenuManager.removeList("cityinfo", true);
    MenuManager.addList("cityinfo");
    // GameData.getDescription() must not be null. A null countryName fails the equals test and gets the
    // foreign-city layout.
    if (GameData.getDescription().equals(countryName)) {
        panelHeight = TipDialog.layoutBottom - buttonHeight * 2 - 20;
        // The first button row sits one button height plus 5 above top. The second row, at buttonY
        // + 5 + buttonHeight, lands exactly on top.
        int buttonY = top - buttonHeight - 5;
        // This set is used only when the city has no fiefs and is not flagged. Here "kinginfoopen"
        // is index 6. The other branch moves it to index 12 and puts "intocityfief" at 6.
        if (CityData.getCityIdsOf(cityId3).length == 0 && !RecordTable.isOwn(cityId3)) {
            // buttonKeys and buttonIconIds are parallel arrays. The placement calls below refer to
            // buttons by index, so reordering either array moves or swaps buttons.
            String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy", "country_levy", "cityelection", "kinginfoopen", "intoownercity", "cityinforeturn", "watchbattle", "cityinfogarrison", "cityinforepair"};
            short[] buttonIconIds = {2545, 2545, 2545, 2832, 2672, 2840, 2050, 2048, 2547, 3255, 2544, 2667};
            TextItemStore.addIconItem(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "开辟封地", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "放回", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[10], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 4 + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, buttonY);
            // Centred on the whole screen width, not on the layout area.
            MenuManager.addPositionedLine("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            // hideCollect puts the watch-battle button in the election button's slot. Only one of
            // the two is ever placed.
            if (hideCollect) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            MenuManager.addPositionedLine("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[11], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        } else {
            String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy", "country_levy", "cityelection", "intocityfief", "intoownercity", "cityinforeturn", "watchbattle", "cityinfogarrison", "cityinforepair", "kinginfoopen"};
            short[] buttonIconIds = {2545, 2545, 2545, 2832, 2672, 2840, 2049, 2048, 2547, 3255, 2544, 2667, 2050};
            TextItemStore.addIconItem(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "进入封地", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "返回", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            TextItemStore.addIconItem(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            TextItemStore.addIconItem(buttonKeys[12], 8, buttonIconIds[12], buttonIconIds[12], "开辟封地", buttonWidthWide);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
            // In this layout, right-column rows step by Fonts.lineHeight plus an extra 3 pixels
            // per row rather than by lineHeight.
            MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop + 3 + UiState.fontHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[10], TipDialog.layoutX + panelWidth - buttonWidth - 10, UiState.fontHeight * 4 + panelTop + 9);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, UiState.fontHeight * 5 + panelTop + 12);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, buttonY);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            if (hideCollect) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            // This branch also runs for a flagged city with no fiefs. That case still offers
            // opening a fief rather than entering one.
            if (CityData.getCityIdsOf(cityId3).length == 0) {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[12], buttonX, buttonY + 5 + buttonHeight);
            } else {
                MenuManager.addPositionedLine("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            }
            MenuManager.addPositionedLine("cityinfo", buttonKeys[7], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            MenuManager.addPositionedLine("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        }
        MenuManager.setCursor("cityinfo", 7);
    } else {
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy", "attackenemy", "citycollect", "watchbattle", "cityinforeturn"};
        // The watch-battle icon id is -1 here and is set to 3255 right after creation.
        short[] buttonIconIds = {2545, 2545, 2545, 2623, 2604, 2614, -1, 2547};
        int i = 0;
        while (i < buttonKeys.length) {
            TextItemStore.addIconItem(buttonKeys[i], 8, buttonIconIds[i], buttonIconIds[i], "", buttonWidth);
            ++i;
        }
        TextItemStore.setOffset("watchbattle", 3255, 3255);
        // This is the gap between four equal buttons across layoutWidth - 10. With layoutWidth 250
        // and buttonWidth 50 the gap is (240 - 200) / 3 = 13, giving offsets 0, 63, 126 and 189
        // from buttonX. Integer division drops any remainder at the right edge. If four buttons
        // are wider than the row, the gap goes negative.
        int column = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
        MenuManager.addPositionedLine("cityinfo", buttonKeys[0], TipDialog.layoutX + panelWidth - buttonWidth - 10, panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[1], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[2], TipDialog.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[3], buttonX, top);
        MenuManager.addPositionedLine("cityinfo", buttonKeys[4], buttonWidth + buttonX + column, top);
        if (hideCollect) {
            MenuManager.addPositionedLine("cityinfo", buttonKeys[6], (buttonWidth + column) * 2 + buttonX, top);
        } else {
            MenuManager.addPositionedLine("cityinfo", buttonKeys[5], (buttonWidth + column) * 2 + buttonX, top);
        }
        MenuManager.addPositionedLine("cityinfo", buttonKeys[7], (column + buttonWidth) * 3 + buttonX, top);
        MenuManager.setCursor("cityinfo", 4);
    }
    ListWidget.remove("cityinfo");
    // Rows are added only when setBounds returns 0. Otherwise the panel stays as cleared above.
    // The height is panel height less the title and a 15 pixel margin, narrowed to short.
    if (ListWidget.create("cityinfo", new short[] {(short) buttonX, (short) panelTop, (short) panelWidth, (short) (panelHeight - titleHeight - 15)}) == 0) {
        int i = 0;
        while (i < 2) {
            // The first two rows take whichever of button height and line height is larger:
            // buttonHeight + 3 or lineHeight - 3.
            if (buttonHeight > lineHeight) {
                ListWidget.addRow("cityinfo", buttonHeight + 3);
            } else {
                ListWidget.addRow("cityinfo", lineHeight - 3);
            }
            ++i;
        }
        i = 0;
        while (i < 6) {
            ListWidget.addRow("cityinfo", buttonHeight - 2);
            ++i;
        }
        if (cityDesc == null) {
            // String concatenation below would otherwise print the text "null" and size the row
            // for it.
            cityDesc = "";
        }
        // Last row: the notice label plus the description, measured at panelWidth - 10. That makes
        // nine rows in all.
        ListWidget.addRow("cityinfo", TipDialog.measureWrappedHeight(TextRes.get(1899, "di_标题公告", (String[][]) null) + ":" + cityDesc, panelWidth - 10) - 3);
    }
  }
}
