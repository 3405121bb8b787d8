package unnamed;

public class ExpeditionPanel {
  static short[] panelRect;
  static int expedMode;
  static final int GAP_SMALL = 6;
  static int errorCode;
  static long[] armyIds;
  static int attackIndex;
  static long attackTimeA;
  static String attackTextA;
  static String attackTextB;
  static long[] armyIds2;
  static byte expedFlagByte;
  static boolean loaded;
  static String bannerText;
  static String armyListText;
  static int barTop;
  static long[] armyIdList;
  static byte markedCount;
  static byte cityKind;
  static byte cityLevel;
  static byte bonusPercent;
  static int rowX;
  static int ownedCities;
  static String cityName;          // 城池名称
  static String ownerName;         // 归属人名称
  static String attackTargetName;           // 战斗目标地点
  static short rowIcon;
  static short cityX;
  static short cityY;
  static int fortCount;
  static int rowMinB;
  static int rowMaxA;
  static int guardCount;
  static byte allyChance;
  static short[] allyRange;
  static long[] rewardTotals;
  static int captureState;
  static int captureState2;
  static int listCount;
  static long attackTargetId;
  static String attackTargetCode;
  static short dataW;
  static byte dataFlag;
  static long fiefId;
  static String fiefName;
  static byte fiefLevel;
  static short fiefX;
  static short fiefY;
  static String infoDesc;
  static int infoA;
  static int infoB;
  static String[] infoLabels;
  static byte[] infoBytesA;
  static byte[] infoBytesB;
  static int[] infoInts;
  static byte[] infoBytesC;
  static short[] infoShorts;
  static byte panelType;
  static long dataId;
  static String dataText;
  static byte dataLevel;
  static String dataName;
  static byte dataKind;
  static String dataPath;
  static String dataNote;
  static String dataTag;
  static short dataX;
  static short dataY;
  static int cooldown;
  public static int bannerCount;
  public static int bannerTotal;
  static String[] expedNames;
  static short[] expedPowerIds;
  static byte[] tableBytesA;
  static short[] expedMinIds;
  static short[] expedMaxIds;
  static int[] tableIntsA;
  static int[] tableIntsB;
  static String[] expedAltNames;
  static byte[][] tableSubBytesA;
  static short[][] tableSubShortsA;
  static byte[][] tableSubBytesB;
  static String[][] expedUnitNames;
  static short[][] expedUnitPowers;
  static byte[][] expedUnitLevels;
  static byte[][] expedUnitKinds;
  static byte[][] expedUnitTypes;
  static int subState;
  static int[][] expedUnitCounts;
  static String[] lineTexts;
  static String detectTag;
  static int expedPending;
  static int pendingResult;

  static int screenWidth = ScreenInfo.getWidth();   // 屏幕宽度
  static int screenHeight = ScreenInfo.getHeight();  // 屏幕高度
  /**
   * Integer scaling against a 240-pixel base: width 240 gives 5 and 480 gives 10, while 250 still
   * gives 5 because of truncation.
   */
  static int unitSize = screenWidth * 5 / 240;               // 尺寸单位
  /**
   * At width 240 this is 5 * 2 + 60 = 70.
   */
  static int rowHeightB = unitSize * 2 + 60;
  static long expedTimeKeyLong = -1;
  public static int cityCursor = -1;  // 城池游标
  static int expedSelectIndex = -1;
  static int listScroll = 0;
  static int frameCounter = 0;
  static int attackRound;
  static byte pendingAction = -1;
  static int armyScale = 1;

  static short[][] attackPairIds = {
      {2304, 2297}, {2305, 2298}, {2306, 2299}, {2307, 2300}, {2308, 2301},
      {2309, 2302}, {2343, 2342}
  };

  /**
   * Only the negative codes listed map to a text; any other kind, including -38, -40, -41 and
   * every non-negative value, shows fallbackText unchanged.
   */
  public static void showResultTip(int kind, String fallbackText)
  {
    String tip = fallbackText;
    if(kind == -1)
    {
      tip = TextRes.get(558, "di_提示操作失败", (String[][]) null);
    }
    else if(kind == -2)
    {
      tip = TextRes.get(662, "di_提示不能到达", (String[][]) null);
    }
    else if(kind == -3)
    {
      tip = TextRes.get(663, "di_提示敌军已达", (String[][]) null);
    }
    else if(kind == -4)
    {
      tip = TextRes.get(664, "di_提示敌军已撤", (String[][]) null);
    }
    else if(kind == -5)
    {
      tip = TextRes.get(665, "di_提示目标无敌", (String[][]) null);
    }
    else if(kind == -6)
    {
      tip = TextRes.get(666, "di_提示同盟攻打", (String[][]) null);
    }
    else if(kind == -7)
    {
      tip = TextRes.get(667, "di_提示同国驻防", (String[][]) null);
    }
    else if(kind == -8)
    {
      tip = TextRes.get(2174, "di_同封不打", (String[][]) null);
    }
    else if(kind == -9)
    {
      tip = TextRes.get(2175, "di_同封不驻", (String[][]) null);
    }
    else if(kind == -10)
    {
      tip = TextRes.get(668, "di_提示同盟资源", (String[][]) null);
    }
    else if(kind == -11)
    {
      tip = TextRes.get(669, "di_提示同盟资源1", (String[][]) null);
    }
    else if(kind == -12)
    {
      tip = TextRes.get(670, "di_提示封地派遣", (String[][]) null);
    }
    else if(kind == -13)
    {
      tip = TextRes.get(201, "di_提示铜钱不足", (String[][]) null);
    }
    else if(kind == -14)
    {
      tip = TextRes.get(671, "di_提示保护状态", (String[][]) null);
    }
    else if(kind == -15)
    {
      tip = TextRes.get(672, "di_提示自己地点", (String[][]) null);
    }
    else if(kind == -16)
    {
      tip = TextRes.get(673, "di_提示自有封地", (String[][]) null);
    }
    else if(kind == -17)
    {
      tip = TextRes.get(674, "di_提示操作超时", (String[][]) null);
    }
    else if(kind == -18)
    {
      tip = TextRes.get(675, "di_提示我方处于", (String[][]) null);
    }
    else if(kind == -19)
    {
      tip = TextRes.get(676, "di_提示结拜资源", (String[][]) null);
    }
    else if(kind == -20)
    {
      tip = TextRes.get(677, "di_提示徒弟资源", (String[][]) null);
    }
    else if(kind == -21)
    {
      tip = TextRes.get(678, "di_提示自己新手", (String[][]) null);
    }
    else if(kind == -22)
    {
      tip = TextRes.get(679, "di_提示被攻击人", (String[][]) null);
    }
    else if(kind == -23)
    {
      tip = TextRes.get(680, "di_提示派遣无效", (String[][]) null);
    }
    else if(kind == -24)
    {
      tip = TextRes.get(681, "di_提示路径不通", (String[][]) null);
    }
    else if(kind == -25)
    {
      tip = TextRes.get(682, "di_提示非竞选者", (String[][]) null);
    }
    else if(kind == -26)
    {
      tip = TextRes.get(683, "di_提示道路阻击", (String[][]) null);
    }
    else if(kind == -27)
    {
      tip = TextRes.get(684, "di_提示过于遥远", (String[][]) null);
    }
    else if(kind == -28)
    {
      tip = TextRes.get(685, "di_提示目标不存", (String[][]) null);
    }
    else if(kind == -29)
    {
      tip = TextRes.get(686, "di_提示派遣不通", (String[][]) null);
    }
    else if(kind == -30)
    {
      tip = TextRes.get(687, "di_提示副本道具", (String[][]) null);
    }
    else if(kind == -31)
    {
      tip = TextRes.get(688, "di_提示解锁副本", (String[][]) null);
    }
    else if(kind == -32)
    {
      String[][] args = new String[][] {
          { "时间", "[param]" }
      };
      tip = TextRes.get(689, "re_提示副本冷却", args);
    }
    else if(kind == -33)
    {
      tip = TextRes.get(690, "di_提示选定关卡", (String[][]) null);
    }
    else if(kind == -34)
    {
      tip = TextRes.get(691, "di_提示不符队伍", (String[][]) null);
    }
    else if(kind == -35)
    {
      tip = TextRes.get(692, "di_提示副本异常", (String[][]) null);
    }
    else if(kind == -36)
    {
      tip = TextRes.get(693, "di_提示副本增援", (String[][]) null);
    }
    else if(kind == -37)
    {
      tip = TextRes.get(694, "di_提示多人副本", (String[][]) null);
    }
    else if(kind == -39)
    {
      tip = TextRes.get(695, "di_提示重新选择", (String[][]) null);
    }
    else if(kind == -42)
    {
      tip = TextRes.get(696, "di_提示队伍已满", (String[][]) null);
    }
    TipDialog.showConfirm(tip);
  }

  public static void sendForceRecall(int expedType, long[] armyIds)
  {
    // The count is cast to a byte while every id is still written, so the count only matches the
    // longs that follow when there are at most 127 ids; 128 ids would send a count of -128.
    DataReader.begin("forceRecall");
    DataReader.writeByte("forceRecall", (byte)expedType);
    DataReader.writeByte("forceRecall", (byte)armyIds.length);
    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("forceRecall", armyIds[i]);
    }
    // The bytes are taken before the named buffer is closed.
    byte[] DEData = DataReader.toBytes("forceRecall");
    DataReader.release("forceRecall");
    ds.add((short) 5414, DEData);
  }

  public static void sendExpeditionPreTip(int expedType, long[] armyIds, long cityId)
  {
    DataReader.begin("expeditionPreTipInfo");
    DataReader.writeByte("expeditionPreTipInfo", (byte)expedType);
    DataReader.writeByte("expeditionPreTipInfo", (byte)armyIds.length);
    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("expeditionPreTipInfo", armyIds[i]);
    }
    DataReader.writeLong("expeditionPreTipInfo", cityId);
    byte[] DEData = DataReader.toBytes("expeditionPreTipInfo");
    DataReader.release("expeditionPreTipInfo");
    ds.add((short) 5408, DEData);
  }

  public static void sendExpedition(int expedType, long[] armyIds,
                                    long boss, byte assign, byte revealHidden, byte battleSpeed, long monsterAttackId)
  {
    DataReader.begin("expedition");
    DataReader.writeByte("expedition", (byte)expedType);
    DataReader.writeByte("expedition", (byte)armyIds.length);

    for(int i = 0; i < armyIds.length; ++i)
    {
      DataReader.writeLong("expedition", armyIds[i]);
    }
    DataReader.writeLong("expedition", boss);
    // monsterAttackId goes on the wire right after boss, before the three option bytes, which
    // differs from the parameter order.
    DataReader.writeLong("expedition", monsterAttackId);
    DataReader.writeByte("expedition", assign);
    DataReader.writeByte("expedition", revealHidden);
    DataReader.writeByte("expedition", battleSpeed);

    byte[] DEData = DataReader.toBytes("expedition");
    DataReader.release("expedition");
    ds.add((short) 5410, DEData);
  }

  public static void prepareBattle(long attackId)
  {
    // Recomputed from the current view width, because the static initializer used the screen
    // width.
    unitSize = ScreenInfo.getWidth() * 5 / 240;
    // State is reset only when scene 42 is not already showing.
    if(GameFlow.getState() != 42)
      resetAll();
    scheduleTick(attackId);
    // Must be set before checkArmyStatus, which receives it.
    expedPending = 1;
    pendingResult = -1;
    // A positive status opens the layout as round 10; otherwise the adjust menu opens as round 12.
    if(checkArmyStatus(attackId, expedPending) > 0)
    {
      attackRound = 10;
      initLayout();
    }
    else
    {
      UiState.bufferDirty = true;
      attackRound = 12;
      initAdjustMenu();
    }
    CityScene.setPanelState(3, false);
    UiState.applyFlags((byte)3);
    TipDialog.setTipOpen(false);
  }

  public static void sendReqDetect(long cityId, int detectType, long armyId)
  {
    DataReader.begin("reqDetect");
    DataReader.writeLong("reqDetect", cityId);
    DataReader.writeByte("reqDetect", (byte)detectType);
    DataReader.writeLong("reqDetect", armyId);

    byte[] DEData = DataReader.toBytes("reqDetect");
    DataReader.release("reqDetect");
    ds.add((short) 5419, DEData);
  }

  public static void sendReqDetectConsume(long cityId, int detectType, long itemId, String tag)
  {
    // The tag is stored before sending even when it is null, so an older tag is cleared.
    detectTag = tag;
    DataReader.begin("reqDetectConsume");
    DataReader.writeLong("reqDetectConsume", cityId);
    DataReader.writeByte("reqDetectConsume", (byte)detectType);
    // Type 1 sends only the item id; any other type sends a flag byte: 0 followed by the item id
    // when tag is null, or 1 followed by the tag with no item id.
    if(detectType == 1)
    {
      DataReader.writeLong("reqDetectConsume", itemId);
    }
    else if(tag == null)
    {
      DataReader.writeByte("reqDetectConsume", (byte)0);
      DataReader.writeLong("reqDetectConsume", itemId);
    }
    else
    {
      DataReader.writeByte("reqDetectConsume", (byte)1);
      DataReader.writeString("reqDetectConsume", tag);
    }
    byte[] DEData = DataReader.toBytes("reqDetectConsume");
    DataReader.release("reqDetectConsume");
    ds.add((short) 5421, DEData);
  }

  public static void sendReqRoleFiefList(long roleId, String name)
  {
    DataReader.begin("reqRoleFiefList");
    // A fixed leading byte, then a selector: a non-null name takes precedence and roleId is then
    // not sent at all.
    DataReader.writeByte("reqRoleFiefList", (byte)1);
    if(name != null)
    {
      DataReader.writeByte("reqRoleFiefList", (byte)1);
      DataReader.writeString("reqRoleFiefList", name);
    }
    else
    {
      DataReader.writeByte("reqRoleFiefList", (byte)0);
      DataReader.writeLong("reqRoleFiefList", roleId);
    }

    byte[] DEData = DataReader.toBytes("reqRoleFiefList");
    DataReader.release("reqRoleFiefList");
    ds.add((short) 4880, DEData);
  }

  static void loadRowFull(long id, String fiefId, byte fiefKind, byte fortLevel, byte fiefHp, short x, short y,
                          int row, int col, String face, String hand, byte headPic, int kingStatus,
                          int fever, int minMeritVal, int leaderValB,
                          byte allyMarch, short[] allyMarchPeopleNum, long[] openCaptureTime)
  {
    // Fields are filled by position, not by parameter name: face goes to cityName, hand to
    // attackTargetName, kingStatus to fortCount and minMeritVal to guardCount. panelType and
    // ownerName keep their previous values here.
    attackTargetId = id;
    attackTargetCode = fiefId;
    cityName = face;
    attackTargetName = hand;
    rowIcon = headPic;
    cityX = x;
    cityY = y;
    cityKind = fiefKind;
    cityLevel = fortLevel;
    bonusPercent = fiefHp;
    rowX = row;
    ownedCities = col;
    fortCount = kingStatus;
    rowMinB = fever;
    rowMaxA = leaderValB;
    guardCount = minMeritVal;
    allyChance = allyMarch;
    // Both arrays are stored by reference, so later changes by the caller show up in this panel.
    allyRange = allyMarchPeopleNum;
    rewardTotals = openCaptureTime;
  }

  static void loadRowBasic(long id, String areaId, byte areaKind, byte kingCardId, byte kingMode,
                           short detectIdentity, short areaLength, int areaHeight, int heavenMeritNum,
                           String funcName, String leaderName, String uiNumber, short headPic,
                           int startDate, int durationDays, int kingStatus, int cardPartNum)
  {
    // panelType records which loader ran last: 1 here, 0 for loadDataRecord and 2 for
    // loadInfoRecord.
    panelType = 1;
    attackTargetId = id;
    attackTargetCode = areaId;
    cityName = funcName;
    attackTargetName = uiNumber;
    cityX = detectIdentity;
    cityY = areaLength;
    cityKind = areaKind;
    cityLevel = kingCardId;
    bonusPercent = kingMode;
    fortCount = durationDays;
    rowX = areaHeight;
    ownedCities = heavenMeritNum;
    rowMinB = startDate;
    guardCount = kingStatus;
    rowMaxA = cardPartNum;
    ownerName = leaderName;
    rowIcon = headPic;
  }

  static void loadDataRecord(long cityId, String cityName, byte cityKind, String cityPic, byte cityFortLevel,
                             String cityQuality, String cityBuff, String exteriorFakeNames, short cityPicPosX,
                             short cityPicPosY, short dataLength, byte dataHeight)
  {
    panelType = 0;
    dataId = cityId;
    dataText = cityName;
    dataLevel = cityKind;
    dataName = cityPic;
    dataPath = cityQuality;
    dataTag = exteriorFakeNames;
    dataY = cityPicPosY;
    dataW = dataLength;
    dataKind = cityFortLevel;
    dataNote = cityBuff;
    dataX = cityPicPosX;
    dataFlag = dataHeight;
  }

  static void loadInfoRecord(long id, String name, byte level, short x, short y,
                             String behalfArmyId, int armyPosiX, int armyPosiY,
                             String[] gotoArmyId, byte[] gotoArmyNum, byte[] tip,
                             int[] retreatIsSuc, byte[] isMass, short[] massRole)
  {
    panelType = 2;
    fiefId = id;
    fiefName = name;
    fiefLevel = level;
    fiefX = x;
    fiefY = y;
    infoDesc = behalfArmyId;
    infoA = armyPosiX;
    infoB = armyPosiY;
    infoLabels = gotoArmyId;
    infoBytesA = gotoArmyNum;
    infoBytesB = tip;
    infoInts = retreatIsSuc;
    infoBytesC = isMass;
    infoShorts = massRole;
  }

  /**
   * 从指定缓冲区读取列表数据
   */
  public static void loadTable(String table)
  {
    // Fields are read strictly in the order the sender wrote them; in each row expedAltNames comes
    // right after expedMaxIds, not last, and any change here shifts every later read.
    bannerCount = DataReader.readShort(table);
    bannerTotal = DataReader.readShort(table);
    // The row count is a signed byte, so a value above 127 reads as negative and the array
    // allocations below throw NegativeArraySizeException.
    byte cityCount = DataReader.readByte(table);
    armyIds2 = new long[cityCount];
    expedNames = new String[cityCount];
    expedPowerIds = new short[cityCount];
    tableBytesA = new byte[cityCount];
    expedMinIds = new short[cityCount];
    expedMaxIds = new short[cityCount];
    tableIntsA = new int[cityCount];
    tableIntsB = new int[cityCount];
    tableSubBytesA = new byte[cityCount][];
    tableSubShortsA = new short[cityCount][];
    tableSubBytesB = new byte[cityCount][];
    expedUnitNames = new String[cityCount][];
    expedUnitPowers = new short[cityCount][];
    expedUnitLevels = new byte[cityCount][];
    expedUnitKinds = new byte[cityCount][];
    expedUnitTypes = new byte[cityCount][];
    expedUnitCounts = new int[cityCount][];
    expedAltNames = new String[cityCount];
    for(int m = 0; m < cityCount; ++m)
    {
      armyIds2[m] = DataReader.readLong(table);
      expedNames[m] = DataReader.readString(table);
      expedPowerIds[m] = DataReader.readShort(table);
      tableBytesA[m] = DataReader.readByte(table);
      expedMinIds[m] = DataReader.readShort(table);
      expedMaxIds[m] = DataReader.readShort(table);
      expedAltNames[m] = DataReader.readString(table);
      tableIntsA[m] = DataReader.readInt(table);
      tableIntsB[m] = DataReader.readInt(table);
      byte n = DataReader.readByte(table);
      (tableSubBytesA)[m] = new byte[n];
      (tableSubShortsA)[m] = new short[n];
      (tableSubBytesB)[m] = new byte[n];
      for(int i1 = 0; i1 < n; ++i1)
      {
        (tableSubBytesA)[m][i1] = DataReader.readByte(table);
        (tableSubShortsA)[m][i1] = DataReader.readShort(table);
        (tableSubBytesB)[m][i1] = DataReader.readByte(table);
      }
      int id2 = DataReader.readByte(table);
      (expedUnitNames)[m] = new String[id2];
      (expedUnitPowers)[m] = new short[id2];
      (expedUnitLevels)[m] = new byte[id2];
      (expedUnitKinds)[m] = new byte[id2];
      (expedUnitTypes)[m] = new byte[id2];
      (expedUnitCounts)[m] = new int[id2];
      for(int i2 = 0; i2 < id2; ++i2)
      {
        (expedUnitNames)[m][i2] = DataReader.readString(table);
        (expedUnitPowers)[m][i2] = DataReader.readShort(table);
        (expedUnitLevels)[m][i2] = DataReader.readByte(table);
        (expedUnitKinds)[m][i2] = DataReader.readByte(table);
        (expedUnitTypes)[m][i2] = DataReader.readByte(table);
        (expedUnitCounts)[m][i2] = DataReader.readInt(table);
      }
    }
    // Set to the row count, which is one past the last valid row index; showPointHint runs only
    // after every array is filled.
    expedSelectIndex = cityCount;
    showPointHint();
    expedFlagByte = 0;
    loaded = false;
  }

  public static void writeSaveData(String saveName, byte flag)
  {
    DataReader.writeLong(saveName, expedTimeKeyLong);
    // armyScale is truncated to a byte here.
    DataReader.writeByte(saveName, (byte)armyScale);
    // markedCount is written as the id count, but the loop below skips negative ids, so it must
    // equal the number of non-negative entries in armyIdList for a reader to stay aligned.
    DataReader.writeByte(saveName, markedCount);
    for(int j = 0; j < armyIdList.length; ++j)
    {
      if(armyIdList[j] < 0)
        continue;
      DataReader.writeLong(saveName, armyIdList[j]);
    }
    DataReader.writeByte(saveName, flag);
  }

  public static void sendReqEnemyCountryCityList(String countryId, int pageNum)
  {
    DataReader.begin("reqEnemyCountryCityList");
    DataReader.writeByte("reqEnemyCountryCityList", (byte)1);
    DataReader.writeString("reqEnemyCountryCityList", countryId);
    DataReader.writeByte("reqEnemyCountryCityList", (byte)pageNum);
    byte[] DEData = DataReader.toBytes("reqEnemyCountryCityList");
    DataReader.release("reqEnemyCountryCityList");
    ds.add((short) 5458, DEData);
  }

  public static void sendBathAddArmy(long[] armyId)
  {
    DataReader.begin("reqBathAddArmy");
    DataReader.writeByte("reqBathAddArmy", (byte)armyId.length);
    for(int m = 0; m < armyId.length; ++m)
    {
      DataReader.writeLong("reqBathAddArmy", armyId[m]);
    }
    byte[] DEData = DataReader.toBytes("reqBathAddArmy");
    DataReader.release("reqBathAddArmy");
    ds.add((short) 4649, DEData);
  }

  public static void startMarch(long[] citeId, int citeOwnerId, int scrollY,
                                int scrollX, long attackId, byte attackType)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = 0;
    attackTextA = "";
    attackTextB = null;
    expedPending = 0;
    listScroll = scrollY;
    frameCounter = scrollX;

    // A non-positive attackId falls back to the selected id, and if nothing is selected (-1) to
    // the id of role 0.
    if(attackId <= 0)
    {
      expedTimeKeyLong = FiefPanel.getSelectedItemId();
      if(expedTimeKeyLong == -1l)
      {
        expedTimeKeyLong = CityData.getCityId(0);
      }
    }
    else
    {
      expedTimeKeyLong = attackId;
    }

    // A non-positive attackType gives a scale of 1.
    armyScale = (attackType > 0) ? (int)attackType : 1;
    pendingAction = (byte)0;
    scheduleTick(expedTimeKeyLong);
    long[] army = WorldDataStore.listFor(expedTimeKeyLong, 0);
    // With no army for this key, errorCode 10 goes with the adjust menu; otherwise errorCode 8
    // goes with the sweep UI.
    if((army == null) || (army.length <= 0))
    {
      initAdjustMenu();
      errorCode = 10;
    }
    else
    {
      errorCode = 8;
      setupSweepUi();
    }
  }

  public static void startRecordFight(long[] citeId, int citeOwnerId, long cityFrameName, String expedId)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = cityFrameName;
    attackTextA = expedId;
    attackTextB = null;
    // Only owner kind 8 sets expedPending to 1, which later calls receive.
    if(citeOwnerId == 8)
    {
      expedPending = 1;
    }
    else
    {
      expedPending = 0;
    }
    // A valid cursor with a role id of 0 or more is required before anything is sent or opened;
    // otherwise the flow goes to target selection with errorCode 9.
    if((cityCursor >= 0) && (CityData.getCityId(cityCursor) >= 0l))
    {
      if(armyIds != null)
      {
        // attackTimeA is sent in the city id slot of the pre-tip request.
        sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
        String menuSetting = TextRes.get(615, "di_联网出征信息", (String[][]) null);
        TipDialog.showWaiting(menuSetting);
      }
      else if(checkArmyStatus(expedTimeKeyLong, expedPending) > 0)
      {
        errorCode = 8;
        openExpedMenu();
      }
      else
      {
        initAdjustMenu();
        errorCode = 10;
      }
    }
    else
    {
      barTop = 0;
      errorCode = 9;
      prepareAttackTargets(expedPending);
    }
  }

  static void startRecordFightWithName(long[] citeId, int citeOwnerId, long attackDuration,
                                       String cityFrameName, String expedId)
  {
    attackIndex = citeOwnerId;
    bannerText = "";
    armyListText = "";
    armyIds = citeId;
    attackTimeA = attackDuration;
    attackTextA = cityFrameName;
    // Unlike startRecordFight, the second text is kept in attackTextB instead of null.
    attackTextB = expedId;
    if(citeOwnerId == 8)
    {
      expedPending = 1;
    }
    else
    {
      expedPending = 0;
    }
    if((cityCursor >= 0) && (CityData.getCityId(cityCursor) >= 0l))
    {
      if(armyIds != null)
      {
        sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
        String menuSetting = TextRes.get(615, "di_联网出征信息", (String[][]) null);
        TipDialog.showWaiting(menuSetting);
      }
      else if(checkArmyStatus(expedTimeKeyLong, expedPending) > 0)
      {
        errorCode = 8;
        openExpedMenu();
      }
      else
      {
        initAdjustMenu();
        errorCode = 10;
      }
    }
    else
    {
      barTop = 0;
      errorCode = 9;
      prepareAttackTargets(expedPending);
    }
  }

  /**
   * 初始化&新建捕获菜单数据
   */
  static void setupCaptureSlots()
  {
    // panelRect must hold at least four values; only the first four are copied.
    short[] rect = {
        ExpeditionPanel.panelRect[0], ExpeditionPanel.panelRect[1],
        ExpeditionPanel.panelRect[2], ExpeditionPanel.panelRect[3]
    };
    WidgetManager.remove("capture");

    // Items are added only when the layout succeeds, and only the first four rows of attackPairIds
    // are used here.
    if(WidgetManager.create("capture", rect))
    {
      WidgetManager.addTab("capture", (attackPairIds)[0], null);
      WidgetManager.addTab("capture", (attackPairIds)[1], null);
      WidgetManager.addTab("capture", (attackPairIds)[2], null);
      WidgetManager.addTab("capture", (attackPairIds)[3], null);
    }
    // The menu is drawn whether or not layout succeeded, and the capture state is reset only after
    // the draw.
    drawCaptureMenu(0);
    captureState2 = -1;
    listCount = 0;
    captureState = 0;
  }
}
