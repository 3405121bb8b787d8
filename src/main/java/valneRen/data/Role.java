/*
 * Holds the signed-in player's role state in static fields that are filled from server packets.
 * loadRole reads the full record in a fixed order, and loadRoleAllBaseInfo continues reading the
 * same packet through other data modules. flushRoleInfo and reqFlushRoleResourceResult apply
 * partial updates. Between updates, run() adds coin and food locally from hourly rates and from
 * the timestamps that the loaders and resetTimers set. destroyAllData resets those timers and
 * clears other modules' data.
 */
package valneRen.data;

import valneRen.game.RoleManager;

import unnamed.AccountSettings;
import unnamed.AchievementScreen;
import unnamed.AchievementTaskScreen;
import unnamed.AllianceScreen;
import unnamed.ArmyData;
import unnamed.CityData;
import unnamed.CityMenu;
import unnamed.CityScene;
import unnamed.ChatPanel;
import unnamed.CountryPanel;
import unnamed.DataReader;
import unnamed.ExpeditionPanel;
import unnamed.FamousGeneralPanel;
import unnamed.FiefPanel;
import unnamed.FiefPanel;
import unnamed.FriendList;
import unnamed.FriendModule;
import unnamed.GameData;
import unnamed.GameDataTable;
import unnamed.GameFlow;
import unnamed.GameMenuScreen;
import unnamed.GuideManager;
import unnamed.LongTable;
import unnamed.MarketScreen;
import unnamed.MilitaryScreen;
import unnamed.PacketQueue;
import unnamed.RankScreen;
import unnamed.RecordTable;
import unnamed.TextRes;
import unnamed.UnitRoster;
import unnamed.WorldDataStore;

/**
 * The COUNTRY_DUTY constants count from KING at 0 down to VAG at 5, while DUTYNAME lists names
 * from vagrant at 0 up to ruler at 5, so a constant cannot be used directly as a DUTYNAME index.
 */
public class Role {
	//官爵类别
	//皇帝
	public final static int COUNTRY_DUTY_KING = 0;
	//丞相
	public final static int COUNTRY_DUTY_PREMIER = 1;
	//大臣
	public final static int COUNTRY_DUTY_MINISTER = 2;
	//官员
	public final static int COUNTRY_DUTY_OFFICER = 3;
	//普通民众
	public final static int COUNTRY_DUTY_PEOPLE = 4;
	//游民
	public final static int COUNTRY_DUTY_VAG = 5;
	// 官爵名：0、游民 1、国民 2、官员 3、大臣 4、丞相 5、国主
	public static final String[] DUTYNAME = { TextRes.get(434, "di_游民",
			(String[][]) null), TextRes.get(435, "di_国民", (String[][]) null),
			TextRes.get(2206, "di_官员", (String[][]) null),
			TextRes.get(2207, "di_大臣", (String[][]) null), TextRes.get(381,
					"di_丞相", (String[][]) null), TextRes.get(2208, "di_国主",
					(String[][]) null) };
	private static byte mineMax;
	private static int buildingMax;
	/**
	 * Holds a raw duty id from the server. getCountryDutytype turns it into a group index by
	 * searching GameData.slotIds.
	 */
	private static short countryDuty;
	private static byte vipLevel;
	private static int honorRank;
	private static int devRank;
	private static int winRank;
	private static int cAmountRank;
	private static int couFigCreditRank;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, one day.
	 */
	public final static long MARKET_GOLD_FLUSH_TIME = 24 * 60 * 60 * 1000;
	static long flushTimeRecord;
	static int reserveAmount;
	/**
	 * Server-clock time of the last coin accrual. A value of 0 means unset, and run() then starts
	 * counting from the current clock.
	 */
	static long lastCoinTime;
	static long lastFoodTime;
	private static long id;
	private static String name;
	/**
	 * An absolute server-clock time in milliseconds; getFlushPrepRsRemainTime measures the seconds
	 * left until it.
	 */
	public static long flushGeneralTime;
	private static byte level;
	private static long coin;
	private static long food;
	private static int sex;
	private static short headIdx;
	private static long honorPoint;
	private static long curLvHonorPoint;
	private static long nextLvlHonorPoint;
	private static long exploits;
	private static int status;
	private static int coinAdd;
	private static int foodAdd;
	private static long figCredit;
	private static long offer;
	private static long population;
	private static long populationMax;
	/**
	 * Stays -1 until loadRole or setCounty gives it a value, and resetTimers sets it back to -1.
	 */
	private static long county = -1;
	private static int fiefNumMax;
	private static int roleNumMax;
	private static int mineNum;

	/**
	 * Zeroing the accrual timestamps makes the next run() start from the current server clock, so
	 * it does not credit time measured against the earlier baseline.
	 */
	static void resetTimers() {
		lastCoinTime = 0;
		lastFoodTime = 0;
		flushGeneralTime = 0;
		flushTimeRecord = 0;
		county = -1;
	}

	/**
	 * Only the timers and county are reset in this class; the role's other fields keep their
	 * values until the next load overwrites them.
	 */
	public static void destroyAllData() {
		resetTimers();
		GameData.reset();
		FriendList.clear();
		LongTable.clear();
		WorldDataStore.reset();
		RecordTable.reset();
		GameData.reset();
		FriendList.clear();
		UnitRoster.reset();
		CityData.clear();
		ArmyData.clear();
		FriendModule.reset();
		GameDataTable.resetTables();
		MilitaryScreen.releaseUi();
		ChatPanel.clearState();
		CityMenu.disposeViews();
		CountryPanel.clearAll();
		FiefPanel.reset();
		ExpeditionPanel.resetAll();
		FiefPanel.closeSubPanels();
		AllianceScreen.resetAll();
		MarketScreen.resetAll();
		GameMenuScreen.resetMailState();
		RoleManager.destroy();
		AchievementTaskScreen.resetAll();
		FamousGeneralPanel.initLayout2();
		RankScreen.clearAllData();
		CityScene.reloadCity();
		GuideManager.reset();
		AchievementScreen.clearAchievementData();
	}

	/**
	 * 刷新角色信息
	 */
	public static void flushRoleInfo(String packet) {
		// The packet starts with a fixed block: coin, food, the two hourly rates, two int times
		// and the VIP level. After it come a count byte and that many tagged updates, each a tag
		// byte followed by one value whose width depends on the tag.
		Role.coin = DataReader.readLong(packet);
		Role.food = DataReader.readLong(packet);
		Role.coinAdd = DataReader.readInt(packet);
		Role.foodAdd = DataReader.readInt(packet);
		// Both times are read as ints here, while reqFlushRoleResourceResult reads them as longs,
		// so the two packet layouts differ.
		AccountSettings.setLastSyncTime(DataReader.readInt(packet));
		AccountSettings.setLastCheckTime(DataReader.readInt(packet));
		Role.vipLevel = DataReader.readByte(packet);
		// Coin and food were just overwritten by server values, so the accrual baseline moves to
		// now; otherwise run() would add income for earlier time on top of the new totals.
		Role.lastCoinTime = GameFlow.serverClock();
		Role.lastFoodTime = Role.lastCoinTime;
		// The count is a signed byte, so a negative value skips the loop.
		byte num = DataReader.readByte(packet);
		for (int i = 0; i < num; i++) {
			// Tags 0 to 15 each select one field. Any other tag reads no value, so the next tag is
			// taken from where that value would have been.
			byte updateField = DataReader.readByte(packet);
			if (updateField == 0) {
				Role.level = DataReader.readByte(packet);
			} else if (updateField == 1) {
				Role.honorPoint = DataReader.readLong(packet);
			} else if (updateField == 2) {
				// When the next-level threshold changes, the old threshold becomes the
				// current-level base. For example, moving from 1000 to 2500 sets curLvHonorPoint
				// to 1000; a repeated 1000 leaves it unchanged.
				long temp = Role.nextLvlHonorPoint;
				Role.nextLvlHonorPoint = DataReader.readLong(packet);
				if (temp != Role.nextLvlHonorPoint) {
					Role.curLvHonorPoint = temp;
				}
			} else if (updateField == 3) {
				Role.exploits = DataReader.readLong(packet);
			} else if (updateField == 4) {
				Role.figCredit = DataReader.readLong(packet);
			} else if (updateField == 5) {
				Role.offer = DataReader.readLong(packet);
			} else if (updateField == 6) {
				Role.population = DataReader.readLong(packet);
			} else if (updateField == 7) {
				Role.populationMax = DataReader.readLong(packet);
			} else if (updateField == 8) {
				Role.fiefNumMax = DataReader.readByte(packet);
			} else if (updateField == 9) {
				Role.roleNumMax = DataReader.readByte(packet);
			} else if (updateField == 10) {
				Role.buildingMax = DataReader.readByte(packet);
			} else if (updateField == 11) {
				Role.countryDuty = DataReader.readShort(packet);
				// Tag 11 carries a short duty id followed by data that GameData.readFlags consumes
				// from the same packet.
				GameData.readFlags(packet);
			} else if (updateField == 12) {
				Role.curLvHonorPoint = DataReader.readLong(packet);
			} else if (updateField == 13) {
				Role.mineNum = DataReader.readByte(packet);
			} else if (updateField == 14) {
				Role.mineMax = DataReader.readByte(packet);
			} else if (updateField == 15) {
				Role.honorRank = DataReader.readInt(packet);
			}
		}
	}

	public static int getBuildingMax() {
		return buildingMax;
	}

	public static int getCAmountRank() {
		return cAmountRank;
	}

	public static long getCoin() {
		return coin;
	}

	public static int getCoinAdd() {
		return coinAdd;
	}

	public static int getCouFigCreditRank() {
		return couFigCreditRank;
	}

	public static int getCountryDuty() {
		return countryDuty;
	}

	/**
	 * 根据官爵ID获取类别
	 */
	public static int getCountryDutytype() {
		// Returns the index of the first row in GameData.slotIds that contains countryDuty. It
		// returns 0 when slotIds is null or nothing matches, the same as a match in row 0. For
		// example, with slotIds {{10, 11}, {20}} and duty 20, the result is 1.
		int type = 0;
		if (GameData.slotIds != null) {
			for (int i = 0; i < GameData.slotIds.length; i++) {
				for (int j = 0; j < GameData.slotIds[i].length; j++) {
					if (countryDuty == GameData.slotIds[i][j]) {
						return i;
					}
				}
			}
		}
		return type;
	}

	public static long getCounty() {
		return county;
	}

	public static long getCurLvHonorPoint() {
		return curLvHonorPoint;
	}

	public static int getDevRank() {
		return devRank;
	}

	public static long getExploits() {
		return exploits;
	}

	public static int getFiefNumMax() {
		return fiefNumMax;
	}

	public static long getFigCredit() {
		return figCredit;
	}

	public static long getFlushPrepRsRemainTime() {
		// Integer division truncates toward zero. For example, with flushGeneralTime 90,500 ms
		// ahead the result is 90, and once that time has passed the result goes negative.
		return (flushGeneralTime - GameFlow.serverClock()) / 1000;
	}

	public static long getFood() {
		return food;
	}

	public static int getFoodAdd() {
		return foodAdd;
	}

	public static short getHeadIdx() {
		return headIdx;
	}

	public static long getHonorPoint() {
		return honorPoint;
	}

	public static int getHonorRank() {
		return honorRank;
	}

	public static long getId() {
		return id;
	}

	public static int getLevel() {
		return level;
	}

	public static int getMineMax() {
		return mineMax;
	}

	public static int getMineNum() {
		return mineNum;
	}

	public static String getName() {
		return name;
	}

	public static long getNextLvlHonorPoint() {
		return nextLvlHonorPoint;
	}

	public static long getOffer() {
		return offer;
	}

	public static long getPopulation() {
		return population;
	}

	public static long getPopulationMax() {
		return populationMax;
	}

	public static int getRoleNumMax() {
		return roleNumMax;
	}

	public static int getSex() {
		return sex;
	}

	public static int getStatus() {
		return status;
	}

	public static byte getVipLevel() {
		return vipLevel;
	}

	public static int getWinRank() {
		return winRank;
	}

	/**
	 * Reads the full role record field by field; the order and each read width must match the
	 * packet exactly, because every read moves on from the previous one.
	 */
	public static void loadRole(String packet) {
		Role.id = DataReader.readLong(packet);
		Role.name = DataReader.readString(packet);
		Role.level = DataReader.readByte(packet);
		Role.coin = DataReader.readLong(packet);
		Role.food = DataReader.readLong(packet);
		Role.county = DataReader.readLong(packet);
		Role.sex = DataReader.readByte(packet);
		Role.headIdx = DataReader.readShort(packet);
		Role.vipLevel = DataReader.readByte(packet);
		Role.honorPoint = DataReader.readLong(packet);
		Role.curLvHonorPoint = DataReader.readLong(packet);
		Role.nextLvlHonorPoint = DataReader.readLong(packet);
		Role.exploits = DataReader.readLong(packet);
		Role.status = DataReader.readByte(packet);
		Role.coinAdd = DataReader.readInt(packet);
		Role.foodAdd = DataReader.readInt(packet);
		Role.figCredit = DataReader.readLong(packet);
		Role.offer = DataReader.readLong(packet);
		Role.population = DataReader.readLong(packet);
		Role.populationMax = DataReader.readLong(packet);
		Role.fiefNumMax = DataReader.readByte(packet);
		Role.roleNumMax = DataReader.readByte(packet);
		Role.mineNum = DataReader.readByte(packet);
		Role.mineMax = DataReader.readByte(packet);
		Role.buildingMax = DataReader.readByte(packet);
		Role.countryDuty = DataReader.readShort(packet);
		Role.honorRank = DataReader.readInt(packet);
		Role.devRank = DataReader.readInt(packet);
		Role.winRank = DataReader.readInt(packet);
		Role.cAmountRank = DataReader.readInt(packet);
		Role.couFigCreditRank = DataReader.readInt(packet);
		Role.flushGeneralTime = DataReader.readLong(packet);
		Role.flushTimeRecord = DataReader.readLong(packet);
		Role.reserveAmount = DataReader.readInt(packet);
		Role.lastCoinTime = GameFlow.serverClock();
		Role.lastFoodTime = Role.lastCoinTime;
	}

	/**
	 * Every loader reads from the same packet in sequence, so this call order follows the packet
	 * layout, and reordering the calls would misread all the data after the change.
	 */
	public static void loadRoleAllBaseInfo(String packet) {
		loadRole(packet);
		CityData.loadSummary(packet);
		CityData.loadDetails(packet);
		ArmyData.loadBase(packet);
		ArmyData.loadGroup(0, packet);
		ArmyData.loadGroup(1, packet);
		ArmyData.loadExtra(packet);
		LongTable.load(packet);
		RecordTable.load(packet);
		GameDataTable.loadData(packet);
		GameDataTable.readHeader(packet);
	}

	public static void reqFlushRoleResource() {
		byte[] info = new byte[1];
		info[0] = 0;
		PacketQueue.add((short) 4128, info);
	}

	/**
	 * Unlike flushRoleInfo, this reads the two times as longs and leaves the accrual timestamps
	 * alone.
	 */
	public static void reqFlushRoleResourceResult(String packet) {
		Role.coin = DataReader.readLong(packet);
		Role.food = DataReader.readLong(packet);
		Role.coinAdd = DataReader.readInt(packet);
		Role.foodAdd = DataReader.readInt(packet);
		Role.population = DataReader.readLong(packet);
		Role.populationMax = DataReader.readLong(packet);
		AccountSettings.setLastSyncTime(DataReader.readLong(packet));
		AccountSettings.setLastCheckTime(DataReader.readLong(packet));
	}

	/**
	 * Adds coin and food at hourly rates measured on the server clock. A timestamp moves only when
	 * at least one whole unit is added, so smaller amounts keep building up across calls; once
	 * added, the fractional remainder is dropped.
	 */
	public static void run() {
		long now = GameFlow.serverClock();
		if (Role.lastCoinTime == 0) {
			Role.lastCoinTime = now;
		}
		if (Role.lastFoodTime == 0) {
			Role.lastFoodTime = now;
		}
		// For example, coinAdd 360 and 10 minutes elapsed give 360 × 600,000 / 3,600,000 = 60
		// coins. With coinAdd 100 and 50 minutes, 83.3 truncates to 83. The multiplication is done
		// in long arithmetic, and the result is then narrowed to int.
		int coinAddTemp = (int) (Role.coinAdd * (now - Role.lastCoinTime) / 3600000);
		if (coinAddTemp >= 1) {
			Role.coin += coinAddTemp;
			Role.lastCoinTime = now;
		}
		int foodAddTemp = (int) (Role.foodAdd * (now - Role.lastFoodTime) / 3600000);
		if (foodAddTemp >= 1) {
			Role.food += foodAddTemp;
			Role.lastFoodTime = now;
		}
	}

	public static void setBuildingMax(int buildingMax) {
		Role.buildingMax = buildingMax;
	}

	public static void setCAmountRank(int amountRank) {
		cAmountRank = amountRank;
	}

	public static void setCoin(long coin) {
		Role.coin = coin;
	}

	public static void setCoinAdd(int coinAdd) {
		Role.coinAdd = coinAdd;
	}

	public static void setCouFigCreditRank(int couFigCreditRank) {
		Role.couFigCreditRank = couFigCreditRank;
	}

	public static void setCounty(long county) {
		Role.county = county;
	}

	public static void setDevRank(int devRank) {
		Role.devRank = devRank;
	}

	public static void setExploits(long exploits) {
		Role.exploits = exploits;
	}

	public static void setFiefNumMax(int fiefNumMax) {
		Role.fiefNumMax = fiefNumMax;
	}

	public static void setFigCredit(long figCredit) {
		Role.figCredit = figCredit;
	}

	public static void setFlushGeneralTime(long flushGeneralTime) {
		Role.flushGeneralTime = flushGeneralTime;
	}

	public static void setFood(long food) {
		Role.food = food;
	}

	public static void setFoodAdd(int foodAdd) {
		Role.foodAdd = foodAdd;
	}

	public static void setHeadIdx(short headIdx) {
		Role.headIdx = headIdx;
	}

	public static void setHonorPoint(long honorPoint) {
		Role.honorPoint = honorPoint;
	}

	public static void setHonorRank(int honorRank) {
		Role.honorRank = honorRank;
	}

	/**
	 * Level is stored as a byte, so values above 127 wrap to negatives; setMineMax narrows its
	 * value the same way.
	 */
	public static void setLevel(int level) {
		Role.level = (byte) level;
	}

	public static void setMineMax(int mineMax) {
		Role.mineMax = (byte) mineMax;
	}

	public static void setName(String name) {
		Role.name = name;
	}

	public static void setNextLvlHonorPoint(long nextLvlHonorPoint) {
		Role.nextLvlHonorPoint = nextLvlHonorPoint;
	}

	public static void setOffer(long offer) {
		Role.offer = offer;
	}

	public static void setPopulation(long population) {
		Role.population = population;
	}

	public static void setPopulationMax(long populationMax) {
		Role.populationMax = populationMax;
	}

	public static void setRoleNumMax(int roleNumMax) {
		Role.roleNumMax = roleNumMax;
	}

	public static void setSex(int sex) {
		Role.sex = sex;
	}

	public static void setStatus(int status) {
		Role.status = status;
	}

	public static void setWinRank(int winRank) {
		Role.winRank = winRank;
	}
}
