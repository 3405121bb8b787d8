package unnamed;

/**
 * All state is static, so only one city menu's data is held at a time. Each setter overwrites the
 * previous city.
 */
public class CityMenu {
  /**
   * Screen size is read once when the class loads.
   */
  static int screenWidth = Screen.width();
  static int screenHeight = Screen.height();
  static int pageIndex = 0, lineHeight = TextMetrics.rowHeight();
  static int buttonHeight = Ui.buttonHeight(8), buttonWidth = CityMenu.margin * 2 + 40, buttonWidthWide = CityMenu.margin * 2 + 60;
  static int STATE_DEF_INFO = 2;
  public static boolean finished = false;

  // packet
  public static void sendCityConnect(long id, String name) {
    PacketWriter.begin("reqCityConnectCities");
    if (name != null) {
        PacketWriter.writeByte("reqCityConnectCities", (byte) 1);
        PacketWriter.writeString("reqCityConnectCities", name);
    } else {
        PacketWriter.writeByte("reqCityConnectCities", (byte) 0);
        PacketWriter.writeLong("reqCityConnectCities", id);
    }
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityConnectCities");
    PacketWriter.release("reqCityConnectCities");
    SendQueue.add((short) 4891, encodedAugmentsData);
  }

  public static void sendCityCollection(long id, String name, byte type) {
    PacketWriter.begin("reqCityCollection");
    if (name != null) {
        PacketWriter.writeByte("reqCityCollection", (byte) 1);
        PacketWriter.writeString("reqCityCollection", name);
    } else {
        PacketWriter.writeByte("reqCityCollection", (byte) 0);
        PacketWriter.writeLong("reqCityCollection", id);
    }
    PacketWriter.writeByte("reqCityCollection", type);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityCollection");
    PacketWriter.release("reqCityCollection");
    SendQueue.add((short) 4912, encodedAugmentsData);
  }

  static byte detectStage;
  static byte actionType;
  static long cityId, poolAmount;
  static byte cityKind;
  static int posX, menuPosition;

  public static void openCityPool(long id, String name, byte kind, int posX, int posY) {
    // tier picked from the number of entries in CityData.getCityIds(), capped at the last one
    int idx = 8;
    int[] poolSizes = {1000, 2000, 5000, 10000, 20000, 80000, 200000, 500000, 1500000};
    int last = CityData.getCityIds().length - 1;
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
    PacketWriter.begin("reqCityFiefList");
    // A constant 0 byte precedes the selector here, unlike the other city requests.
    PacketWriter.writeByte("reqCityFiefList", (byte) 0);
    if (name != null) {
        PacketWriter.writeByte("reqCityFiefList", (byte) 1);
        PacketWriter.writeString("reqCityFiefList", name);
    } else {
        PacketWriter.writeByte("reqCityFiefList", (byte) 0);
        PacketWriter.writeLong("reqCityFiefList", id);
    }
    PacketWriter.writeInt("reqCityFiefList", page);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityFiefList");
    PacketWriter.release("reqCityFiefList");
    SendQueue.add((short) 4864, encodedAugmentsData);
  }

  static void sendCityGarrisonList(long id, String name, int kind, int page, long lastId) {
    PacketWriter.begin("reqCityGarrisonList");
    if (name != null) {
        PacketWriter.writeByte("reqCityGarrisonList", (byte) 1);
        PacketWriter.writeString("reqCityGarrisonList", name);
    } else {
        PacketWriter.writeByte("reqCityGarrisonList", (byte) 0);
        PacketWriter.writeLong("reqCityGarrisonList", id);
    }
    // kind and page go out as single bytes, so only their low eight bits are sent.
    PacketWriter.writeByte("reqCityGarrisonList", (byte) kind);
    PacketWriter.writeByte("reqCityGarrisonList", (byte) page);
    PacketWriter.writeLong("reqCityGarrisonList", lastId);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityGarrisonList");
    PacketWriter.release("reqCityGarrisonList");
    SendQueue.add((short) 4868, encodedAugmentsData);
  }

  public static void sendCityForceExpel(long id, String name, long roleId) {
    PacketWriter.begin("reqCityForceExpel");
    if (name != null) {
        PacketWriter.writeByte("reqCityForceExpel", (byte) 1);
        PacketWriter.writeString("reqCityForceExpel", name);
    } else {
        PacketWriter.writeByte("reqCityForceExpel", (byte) 0);
        PacketWriter.writeLong("reqCityForceExpel", id);
    }
    PacketWriter.writeLong("reqCityForceExpel", roleId);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityForceExpel");
    PacketWriter.release("reqCityForceExpel");
    SendQueue.add((short) 4882, encodedAugmentsData);
  }

  public static void sendCityYield(long id, String name, long userId, String userName) {
    PacketWriter.begin("reqCityYield");
    if (name != null) {
        PacketWriter.writeByte("reqCityYield", (byte) 1);
        PacketWriter.writeString("reqCityYield", name);
    } else {
        PacketWriter.writeByte("reqCityYield", (byte) 0);
        PacketWriter.writeLong("reqCityYield", id);
    }
    // The target user follows the same rule as the city: a non-null userName is sent instead of
    // userId.
    if (userName != null) {
        PacketWriter.writeByte("reqCityYield", (byte) 1);
        PacketWriter.writeString("reqCityYield", userName);
    } else {
        PacketWriter.writeByte("reqCityYield", (byte) 0);
        PacketWriter.writeLong("reqCityYield", userId);
    }
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityYield");
    PacketWriter.release("reqCityYield");
    SendQueue.add((short) 4909, encodedAugmentsData);
  }

  static void sendCityOwnerCampaign(long id, String name, long userId, String userName, int category) {
    PacketWriter.begin("reqCityOwnerCampaignCtrl");
    if (name != null) {
        PacketWriter.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        PacketWriter.writeString("reqCityOwnerCampaignCtrl", name);
    } else {
        PacketWriter.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        PacketWriter.writeLong("reqCityOwnerCampaignCtrl", id);
    }
    if (userName != null) {
        PacketWriter.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
        PacketWriter.writeString("reqCityOwnerCampaignCtrl", userName);
    } else {
        PacketWriter.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
        PacketWriter.writeLong("reqCityOwnerCampaignCtrl", userId);
    }
    PacketWriter.writeByte("reqCityOwnerCampaignCtrl", (byte) category);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityOwnerCampaignCtrl");
    PacketWriter.release("reqCityOwnerCampaignCtrl");
    SendQueue.add((short) 4934, encodedAugmentsData);
  }

  public static void sendModifyNotice(long id, String name, String announce) {
    PacketWriter.begin("reqModifyNotice");
    if (name != null) {
        PacketWriter.writeByte("reqModifyNotice", (byte) 1);
        PacketWriter.writeString("reqModifyNotice", name);
    } else {
        PacketWriter.writeByte("reqModifyNotice", (byte) 0);
        PacketWriter.writeLong("reqModifyNotice", id);
    }
    PacketWriter.writeString("reqModifyNotice", announce);
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqModifyNotice");
    PacketWriter.release("reqModifyNotice");
    SendQueue.add((short) 4872, encodedAugmentsData);
  }

  /**
   * roleIds must not be null. Its length goes out as one byte, carrying only the low eight bits,
   * followed by one long per role.
   */
  public static void sendCityGarrison(long id, String name, long[] roleIds) {
    int idx = 0;
    PacketWriter.begin("reqCityGarrison");
    if (name != null) {
        PacketWriter.writeByte("reqCityGarrison", (byte) 1);
        PacketWriter.writeString("reqCityGarrison", name);
    } else {
        PacketWriter.writeByte("reqCityGarrison", (byte) 0);
        PacketWriter.writeLong("reqCityGarrison", id);
    }
    // The receiver reads this count before the ids.
    PacketWriter.writeByte("reqCityGarrison", (byte) roleIds.length);
    for (; idx < roleIds.length; ++idx) {
        PacketWriter.writeLong("reqCityGarrison", roleIds[idx]);
    }
    byte[] encodedAugmentsData = PacketWriter.toBytes("reqCityGarrison");
    PacketWriter.release("reqCityGarrison");
    SendQueue.add((short) 4886, encodedAugmentsData);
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
    CityTable.updateRoleStats(id, caps, stocks);
    CityMarkers.updateRect(id, caps[0], caps[1], stocks[0], stocks[1]);
  }

  public static short[] cityAttrs;
  static int panelWidth, panelHeight;

  static void showOpenFiefDialog(String cityName) {
    RecordTable.cityName(cityKind).substring(0, 1);
    Ui.measureWrappedHeight(Texts.format(200, "re_开辟封地", new String[][] {{"数量1", "" + poolAmount}, {"城池名", cityName}, {"城池规模", ""}, {"城池坐标X", "" + posX}, {"城池坐标Y", "" + menuPosition}}), 0);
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
    CityDetail.allyChance = allyChance;
    CityDetail.allyRange = allyRange;
    CityDetail.rewardTotals = rewardTotals;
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
    int top = Ui.layoutY + Ui.layoutHeight - 5 - buttonHeight;
    int buttonX = Ui.layoutX + 5;
    panelWidth = Ui.layoutWidth - 10;
    int titleHeight = Images.getHeight(Ui.getImage(63, 0), 0);
    int panelTop = Ui.contentTop + 15 + titleHeight;
    Forms.create("cityinfo", true);
    Forms.reset("cityinfo");
    // GameData.getDescription() must not be null. A null countryName fails the equals test and gets the
    // foreign-city layout.
    if (GameData.getDescription().equals(countryName)) {
        panelHeight = Ui.contentHeight - buttonHeight * 2 - 20;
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
            Buttons.create(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            Buttons.create(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            Buttons.create(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            Buttons.create(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            Buttons.create(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            Buttons.create(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            Buttons.create(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "开辟封地", buttonWidthWide);
            Buttons.create(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            Buttons.create(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "放回", buttonWidthWide);
            Buttons.create(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            Buttons.create(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            Buttons.create(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            Forms.place("cityinfo", buttonKeys[0], Ui.layoutX + panelWidth - buttonWidth - 10, panelTop);
            Forms.place("cityinfo", buttonKeys[1], Ui.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
            Forms.place("cityinfo", buttonKeys[10], Ui.layoutX + panelWidth - buttonWidth - 10, lineHeight * 4 + panelTop);
            Forms.place("cityinfo", buttonKeys[2], Ui.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
            Forms.place("cityinfo", buttonKeys[3], buttonX, buttonY);
            // Centred on the whole screen width, not on the layout area.
            Forms.place("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            // hideCollect puts the watch-battle button in the election button's slot. Only one of
            // the two is ever placed.
            if (hideCollect) {
                Forms.place("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                Forms.place("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            Forms.place("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            Forms.place("cityinfo", buttonKeys[11], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            Forms.place("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        } else {
            String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy", "country_levy", "cityelection", "intocityfief", "intoownercity", "cityinforeturn", "watchbattle", "cityinfogarrison", "cityinforepair", "kinginfoopen"};
            short[] buttonIconIds = {2545, 2545, 2545, 2832, 2672, 2840, 2049, 2048, 2547, 3255, 2544, 2667, 2050};
            Buttons.create(buttonKeys[0], 8, buttonIconIds[0], buttonIconIds[0], "查看", buttonWidth);
            Buttons.create(buttonKeys[1], 8, buttonIconIds[1], buttonIconIds[1], "查看", buttonWidth);
            Buttons.create(buttonKeys[2], 8, buttonIconIds[2], buttonIconIds[2], "查看", buttonWidth);
            Buttons.create(buttonKeys[3], 8, buttonIconIds[3], buttonIconIds[3], "城主征收", buttonWidthWide);
            Buttons.create(buttonKeys[4], 8, buttonIconIds[4], buttonIconIds[4], "国家征收", buttonWidthWide);
            Buttons.create(buttonKeys[5], 8, buttonIconIds[5], buttonIconIds[5], "竞选", buttonWidthWide);
            Buttons.create(buttonKeys[6], 8, buttonIconIds[6], buttonIconIds[6], "进入封地", buttonWidthWide);
            Buttons.create(buttonKeys[7], 8, buttonIconIds[7], buttonIconIds[7], "进入城池", buttonWidthWide);
            Buttons.create(buttonKeys[8], 8, buttonIconIds[8], buttonIconIds[8], "返回", buttonWidthWide);
            Buttons.create(buttonKeys[9], 8, buttonIconIds[9], buttonIconIds[9], "观战", buttonWidthWide);
            Buttons.create(buttonKeys[10], 8, buttonIconIds[10], buttonIconIds[10], "驻防", buttonWidth);
            Buttons.create(buttonKeys[11], 8, buttonIconIds[11], buttonIconIds[11], "修筑城池", buttonWidthWide);
            Buttons.create(buttonKeys[12], 8, buttonIconIds[12], buttonIconIds[12], "开辟封地", buttonWidthWide);
            Forms.place("cityinfo", buttonKeys[0], Ui.layoutX + panelWidth - buttonWidth - 10, panelTop);
            // In this layout, right-column rows step by Fonts.lineHeight plus an extra 3 pixels
            // per row rather than by lineHeight.
            Forms.place("cityinfo", buttonKeys[1], Ui.layoutX + panelWidth - buttonWidth - 10, panelTop + 3 + Fonts.lineHeight);
            Forms.place("cityinfo", buttonKeys[10], Ui.layoutX + panelWidth - buttonWidth - 10, Fonts.lineHeight * 4 + panelTop + 9);
            Forms.place("cityinfo", buttonKeys[2], Ui.layoutX + panelWidth - buttonWidth - 10, Fonts.lineHeight * 5 + panelTop + 12);
            Forms.place("cityinfo", buttonKeys[3], buttonX, buttonY);
            Forms.place("cityinfo", buttonKeys[4], (screenWidth - buttonWidthWide) / 2, buttonY);
            if (hideCollect) {
                Forms.place("cityinfo", buttonKeys[9], panelWidth + buttonX - buttonWidthWide, buttonY);
            } else {
                Forms.place("cityinfo", buttonKeys[5], panelWidth + buttonX - buttonWidthWide, buttonY);
            }
            // This branch also runs for a flagged city with no fiefs. That case still offers
            // opening a fief rather than entering one.
            if (CityData.getCityIdsOf(cityId3).length == 0) {
                Forms.place("cityinfo", buttonKeys[12], buttonX, buttonY + 5 + buttonHeight);
            } else {
                Forms.place("cityinfo", buttonKeys[6], buttonX, buttonY + 5 + buttonHeight);
            }
            Forms.place("cityinfo", buttonKeys[7], (screenWidth - buttonWidthWide) / 2, buttonY + 5 + buttonHeight);
            Forms.place("cityinfo", buttonKeys[8], panelWidth + buttonX - buttonWidthWide, buttonY + 5 + buttonHeight);
        }
        Forms.setSelected("cityinfo", 7);
    } else {
        panelHeight = Ui.contentHeight - buttonHeight - 15;
        String[] buttonKeys = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy", "attackenemy", "citycollect", "watchbattle", "cityinforeturn"};
        // The watch-battle icon id is -1 here and is set to 3255 right after creation.
        short[] buttonIconIds = {2545, 2545, 2545, 2623, 2604, 2614, -1, 2547};
        int i = 0;
        while (i < buttonKeys.length) {
            Buttons.create(buttonKeys[i], 8, buttonIconIds[i], buttonIconIds[i], "", buttonWidth);
            ++i;
        }
        Buttons.setIcons("watchbattle", 3255, 3255);
        // This is the gap between four equal buttons across layoutWidth - 10. With layoutWidth 250
        // and buttonWidth 50 the gap is (240 - 200) / 3 = 13, giving offsets 0, 63, 126 and 189
        // from buttonX. Integer division drops any remainder at the right edge. If four buttons
        // are wider than the row, the gap goes negative.
        int column = (Ui.layoutWidth - 10 - buttonWidth * 4) / 3;
        Forms.place("cityinfo", buttonKeys[0], Ui.layoutX + panelWidth - buttonWidth - 10, panelTop);
        Forms.place("cityinfo", buttonKeys[1], Ui.layoutX + panelWidth - buttonWidth - 10, lineHeight + panelTop);
        Forms.place("cityinfo", buttonKeys[2], Ui.layoutX + panelWidth - buttonWidth - 10, lineHeight * 5 + panelTop);
        Forms.place("cityinfo", buttonKeys[3], buttonX, top);
        Forms.place("cityinfo", buttonKeys[4], buttonWidth + buttonX + column, top);
        if (hideCollect) {
            Forms.place("cityinfo", buttonKeys[6], (buttonWidth + column) * 2 + buttonX, top);
        } else {
            Forms.place("cityinfo", buttonKeys[5], (buttonWidth + column) * 2 + buttonX, top);
        }
        Forms.place("cityinfo", buttonKeys[7], (column + buttonWidth) * 3 + buttonX, top);
        Forms.setSelected("cityinfo", 4);
    }
    ScrollPanels.clear("cityinfo");
    // Rows are added only when setBounds returns 0. Otherwise the panel stays as cleared above.
    // The height is panel height less the title and a 15 pixel margin, narrowed to short.
    if (ScrollPanels.setBounds("cityinfo", new short[] {(short) buttonX, (short) panelTop, (short) panelWidth, (short) (panelHeight - titleHeight - 15)}) == 0) {
        int i = 0;
        while (i < 2) {
            // The first two rows take whichever of button height and line height is larger:
            // buttonHeight + 3 or lineHeight - 3.
            if (buttonHeight > lineHeight) {
                ScrollPanels.addRow("cityinfo", buttonHeight + 3);
            } else {
                ScrollPanels.addRow("cityinfo", lineHeight - 3);
            }
            ++i;
        }
        i = 0;
        while (i < 6) {
            ScrollPanels.addRow("cityinfo", buttonHeight - 2);
            ++i;
        }
        if (cityDesc == null) {
            // String concatenation below would otherwise print the text "null" and size the row
            // for it.
            cityDesc = "";
        }
        // Last row: the notice label plus the description, measured at panelWidth - 10. That makes
        // nine rows in all.
        ScrollPanels.addRow("cityinfo", Ui.textHeight(Texts.format(1899, "di_标题公告", (String[][]) null) + ":" + cityDesc, panelWidth - 10) - 3);
    }
  }
}
