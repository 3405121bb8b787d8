/*
 * Process-wide static store of game state, filled from a data source string by DataReader calls.
 * loadProfile, loadCooldowns and loadItems each read a fixed-order block. loadState applies a
 * tagged update with an expiry time and may rewrite any of those fields and a slot-name table.
 * readFlags fills a boolean list. Each loader reads its values from source in a fixed sequence, so
 * that sequence is the data format. Getters and setters expose the fields directly.
 * setActiveEventId(-1) and reset clear the block that loadItems fills, and getRoleOf,
 * lookupSlotName and isFlagSet answer queries over the loaded lists.
 */
package unnamed;

public class GameData {
    /**
     * Filled by loadProfile; loadState tag 0 or setPlayerCount can replace it later.
     */
    private static int playerCount;
    /**
     * Comes only from loadProfile or setOwnerName, and getRoleOf returns role 1 when a name equals
     * it.
     */
    private static String ownerName;

    /**
     * maxHealth through agilityValue are loadProfile fields that loadState tags 1 to 10 overwrite
     * one at a time.
     */
    private static int maxHealth;
    private static long goldAmount;
    private static long expAmount;
    private static int levelValue;
    private static long timeLimit;
    private static long timeElapsed;
    private static short powerValue;
    private static short speedValue;
    private static short defenseValue;
    private static short agilityValue;

    /**
     * nickname and guildName map to loadState tags 11 and 12, while season and event ids arrive
     * paired with their titles under tags 13 and 14.
     */
    private static String nickname;
    private static String guildName;
    private static long seasonId;
    private static String seasonTitle;
    private static long eventId;
    private static String eventTitle;

    /**
     * Absolute value on the GameFlow.serverClock scale, set by loadState from the clock plus an
     * offset; getExpireSeconds counts down to it.
     */
    private static long expireTime;
    /**
     * serverName and serverId both come from loadState tag 44, with the id sent as an int and
     * widened to long.
     */
    private static String serverName;
    private static long serverId;

    /**
     * vipLevel, ticketCount and ticketLimit come from loadState tags 27 to 29, each sent as a
     * short.
     */
    private static int vipLevel;
    private static short ticketCount;
    private static short ticketLimit;

    /**
     * mailCount (tag 43) and statusCode (tag 45) are each sent as a single signed byte.
     */
    private static int mailCount;
    private static byte statusCode;

    /**
     * Read last by loadCooldowns and singly by loadState tag 26.
     */
    private static long totalScore;

    /**
     * Null until readFlags runs, and isFlagSet dereferences it without a null check.
     */
    private static boolean[] flagArray;

    /**
     * xpBonus, goldBonus, rewardLevel and rewardCount change only through their setters here; none
     * of the loaders reads them.
     */
    private static int xpBonus;
    private static int goldBonus;
    private static int rewardLevel;
    private static int rewardCount;

    /**
     * These fields, with activeEventId, activeName and the three notices, form the block that
     * loadItems reads, that loadState tags 30 to 40 update, and that reset or setActiveEventId(-1)
     * clears.
     */
    private static int itemCount;
    private static int itemLimit;
    private static long lastLogin;
    private static int friendCount;
    private static int friendLimit;
    private static int stateCode;

    // several cooldown times
    private static long cooldownA;
    /**
     * cooldownA to cooldownK are read in order by loadCooldowns or singly by loadState tags 15 to
     * 25; setTreasury also writes cooldownB.
     */
    private static long cooldownB;
    private static long cooldownC;
    private static long cooldownD;
    private static long cooldownE;
    private static long cooldownF;
    private static long cooldownG;
    private static long cooldownH;
    private static long cooldownI;
    private static long cooldownJ;
    private static long cooldownK;

    // role names
    static String[] adminNames;
    /**
     * adminNames (tag 41) and memberNames (tag 42) are replaced wholesale by loadState and
     * searched by getRoleOf, which treats null as an empty list.
     */
    static String[] memberNames;

    // system tag codes
    public static final byte TAG_ID = 0;
    public static final byte TAG_LEVEL = 1;
    public static final byte TAG_EXP = 2;
    public static final byte TAG_GOLD = 3;
    public static final byte TAG_DIAMOND = 4;
    public static final byte TAG_SPEED = 5;
    public static final byte TAG_TIME = 6;
    public static final byte TAG_POWER = 7;
    public static final byte TAG_DEFENSE = 8;
    public static final byte TAG_AGILITY = 9;
    public static final byte TAG_TITLE = 10;
    public static final byte TAG_NAME = 11;
    public static final byte TAG_GUILD = 12;
    public static final byte TAG_SEASON = 13;
    public static final byte TAG_EVENT = 14;
    public static final byte TAG_COOLDOWN_A = 15;
    public static final byte TAG_COOLDOWN_B = 16;
    public static final byte TAG_COOLDOWN_C = 17;
    public static final byte TAG_COOLDOWN_D = 18;

    /**
     * Parallel jagged arrays of the same shape, rebuilt together at the end of loadState;
     * slotNames[i][j] is the name for slotIds[i][j], and a null slotIds means there is no table.
     */
    public static short[][] slotIds;
    static String[][] slotNames;

    private static String description;

    /**
     * -1 is both the initial value and the value a clear update in loadState restores; loadState
     * tag -1 and loadProfile replace it.
     */
    private static long startTime = -1;

    /**
     * -1 means no active event; setting it to -1 through setActiveEventId also blanks the rest of
     * the item block.
     */
    private static long activeEventId = -1;
    private static String activeName = "";
    private static String noticeA = "";
    private static String noticeB = "";
    private static String noticeC = "";

    // role title texts
    static String[] roleTitles = new String[] {
        TextRes.get(1893, "di_标题团主", (String[][]) null),
        TextRes.get(1894, "di_标题副团长", (String[][]) null),
        TextRes.get(1895, "di_标题成员", (String[][]) null)
    };

    /* getters and setters */

    public static long getCooldownA() {
        return GameData.cooldownA;
    }

    public static long getCooldownB() {
        return GameData.cooldownB;
    }

    public static long getCooldownC() {
        return GameData.cooldownC;
    }

    public static long getCooldownD() {
        return GameData.cooldownD;
    }

    public static long getCooldownE() {
        return GameData.cooldownE;
    }

    public static long getCooldownF() {
        return GameData.cooldownF;
    }

    public static long getCooldownG() {
        return GameData.cooldownG;
    }

    public static long getCooldownH() {
        return GameData.cooldownH;
    }

    public static long getCooldownI() {
        return GameData.cooldownI;
    }

    public static long getCooldownJ() {
        return GameData.cooldownJ;
    }

    public static long getCooldownK() {
        return GameData.cooldownK;
    }

    public static long getTotalScore() {
        return GameData.totalScore;
    }

    public static long getExpireSeconds() {
        // The clock difference is clamped at 0 and then truncated by dividing by 1000. For
        // example, 2500 left gives 2, and an expiry already passed gives 0.
        long remaining = GameData.expireTime - GameFlow.serverClock();
        if (remaining < 0) remaining = 0;
        return remaining / 1000L;
    }

    public static long getServerId() {
        return GameData.serverId;
    }

    public static String getServerName() {
        return GameData.serverName;
    }

    public static int getVipLevel() {
        return GameData.vipLevel;
    }

    public static int getTicketCount() {
        return GameData.ticketCount;
    }

    public static int getTicketLimit() {
        return GameData.ticketLimit;
    }

    public static long getActiveEventId() {
        return GameData.activeEventId;
    }

    public static int getMailCount() {
        return GameData.mailCount;
    }

    public static String getActiveName() {
        return GameData.activeName;
    }

    public static int getItemCount() {
        return GameData.itemCount;
    }

    public static int getItemLimit() {
        return GameData.itemLimit;
    }

    public static long getLastLogin() {
        return GameData.lastLogin;
    }

    public static int getFriendCount() {
        return GameData.friendCount;
    }

    public static int getFriendLimit() {
        return GameData.friendLimit;
    }

    // lookup slot name by search value
    public static String lookupSlotName(int value) {
        // Groups are scanned in order and the first match wins; with no table or no match the
        // result is "". An argument outside the short range, such as 40000, can never match.
        if (GameData.slotIds != null) {
            for (int i = 0; i < GameData.slotIds.length; i++) {
                for (int j = 0; j < GameData.slotIds[i].length; j++) {
                    if (GameData.slotIds[i][j] == value) {
                        return GameData.slotNames[i][j];
                    }
                }
            }
        }
        return "";
    }

    public static void reset() {
        // Clears the role lists and the item block but leaves the profile, cooldowns, flags, slot
        // table and startTime untouched. The strings become null here, whereas
        // setActiveEventId(-1) sets them to "", so their getters may return null afterward.
        GameData.adminNames = null;
        GameData.memberNames = null;

        GameData.activeEventId = -1;
        GameData.activeName = null;
        GameData.itemCount = 0;
        GameData.itemLimit = 0;
        GameData.lastLogin = 0;
        GameData.friendCount = 0;
        GameData.friendLimit = 0;
        GameData.stateCode = 0;
        GameData.noticeA = null;
        GameData.noticeB = null;
        GameData.noticeC = null;
    }

    public static void setStartTime(long value) {
        GameData.startTime = value;
    }

    public static void readFlags(String source) {
        // The count is a signed byte, so at most 127 flags are read; a negative count makes the
        // allocation throw NegativeArraySizeException.
        byte count = DataReader.readByte(source);
        GameData.flagArray = new boolean[count];
        for (int i = 0; i < GameData.flagArray.length; i++) {
            GameData.flagArray[i] = DataReader.readBoolean(source);
        }
    }

    public static void setPowerValue(short value) {
        GameData.powerValue = value;
    }

    public static String getNoticeA() {
        return GameData.noticeA;
    }

    public static String getNoticeB() {
        return GameData.noticeB;
    }

    public static String getNoticeC() {
        return GameData.noticeC;
    }

    public static int getStateCode() {
        return GameData.stateCode;
    }

    public static long getStartTime() {
        return GameData.startTime;
    }

    public static void setGoldAmount(long value) {
        GameData.goldAmount = value;
    }

    public static void loadProfile(String source) {
        // Reads twenty values in exactly this order. description and ownerName arrive only here,
        // while the other fields can later be changed by loadState tags -1 to 14.
        GameData.startTime = DataReader.readLong(source);
        GameData.description = DataReader.readString(source);
        GameData.playerCount = DataReader.readInt(source);
        GameData.ownerName = DataReader.readString(source);
        GameData.maxHealth = DataReader.readInt(source);
        GameData.goldAmount = DataReader.readLong(source);
        GameData.expAmount = DataReader.readLong(source);
        GameData.levelValue = DataReader.readInt(source);
        GameData.timeLimit = DataReader.readLong(source);
        GameData.timeElapsed = DataReader.readLong(source);
        GameData.powerValue = DataReader.readShort(source);
        GameData.speedValue = DataReader.readShort(source);
        GameData.defenseValue = DataReader.readShort(source);
        GameData.agilityValue = DataReader.readShort(source);
        GameData.nickname = DataReader.readString(source);
        GameData.guildName = DataReader.readString(source);
        GameData.seasonId = DataReader.readLong(source);
        GameData.seasonTitle = DataReader.readString(source);
        GameData.eventId = DataReader.readLong(source);
        GameData.eventTitle = DataReader.readString(source);
    }

    public static void setSpeedValue(short value) {
        GameData.speedValue = value;
    }

    public static boolean isFlagSet(int index) {
        // An index outside the array yields false instead of throwing, but readFlags must have run
        // first.
        return index >= 0 && index < GameData.flagArray.length ? GameData.flagArray[index] : false;
    }

    public static String getDescription() {
        return GameData.description;
    }

    public static void setPlayerCount(int value) {
        GameData.playerCount = value;
    }

    public static void setExpAmount(long value) {
        GameData.expAmount = value;
    }

    // applies a tagged state update
    public static void loadState(String source) {
        // Update type 1 is a clear: startTime becomes -1, showCountryChange(0) runs, and no expiry
        // or tagged fields are read. Any other type carries an expiry offset and a list of tagged
        // fields.
        byte updateType = DataReader.readByte(source);
        if (updateType == 1) {
            // clear state
            GameData.startTime = -1;
            GameFlow.showCountryChange(0);
        } else {
            // The offset is stored as an absolute clock value so getExpireSeconds can count down.
            // For example, a clock of 10000 plus an offset of 5000 stores 15000.
            GameData.expireTime = GameFlow.serverClock() + DataReader.readInt(source);
            // Each entry is a tag byte followed by a payload whose type is fixed by the tag's
            // branch. A tag with no branch reads no payload, so the following byte is taken as the
            // next tag.
            byte fieldCount = DataReader.readByte(source);
            for (int i = 0; i < fieldCount; i++) {
                byte tag = DataReader.readByte(source);
                // Tag -1 replaces startTime and calls showCountryChange(1) only when the new value
                // differs from the old one.
                if (tag == -1) {
                    long oldStart = GameData.startTime;
                    GameData.startTime = DataReader.readLong(source);
                    if (oldStart != GameData.startTime) {
                        GameFlow.showCountryChange(1);
                    }
                } else if (tag == 0) {
                    GameData.playerCount = DataReader.readInt(source);
                } else if (tag == 1) {
                    GameData.maxHealth = DataReader.readInt(source);
                } else if (tag == 2) {
                    GameData.goldAmount = DataReader.readLong(source);
                } else if (tag == 3) {
                    GameData.expAmount = DataReader.readLong(source);
                } else if (tag == 4) {
                    GameData.levelValue = DataReader.readInt(source);
                } else if (tag == 5) {
                    GameData.timeLimit = DataReader.readLong(source);
                } else if (tag == 6) {
                    GameData.timeElapsed = DataReader.readLong(source);
                } else if (tag == 7) {
                    GameData.powerValue = DataReader.readShort(source);
                } else if (tag == 8) {
                    GameData.speedValue = DataReader.readShort(source);
                } else if (tag == 9) {
                    GameData.defenseValue = DataReader.readShort(source);
                } else if (tag == 10) {
                    GameData.agilityValue = DataReader.readShort(source);
                } else if (tag == 11) {
                    GameData.nickname = DataReader.readString(source);
                } else if (tag == 12) {
                    GameData.guildName = DataReader.readString(source);
                } else if (tag == 13) {
                    // Tags 13 and 14 each carry an id followed by its title, read as two
                    // consecutive values.
                    GameData.seasonId = DataReader.readLong(source);
                    GameData.seasonTitle = DataReader.readString(source);
                } else if (tag == 14) {
                    GameData.eventId = DataReader.readLong(source);
                    GameData.eventTitle = DataReader.readString(source);
                } else if (tag == 15) {
                    GameData.cooldownA = DataReader.readLong(source);
                } else if (tag == 16) {
                    GameData.cooldownB = DataReader.readLong(source);
                } else if (tag == 17) {
                    GameData.cooldownC = DataReader.readLong(source);
                } else if (tag == 18) {
                    GameData.cooldownD = DataReader.readLong(source);
                } else if (tag == 19) {
                    GameData.cooldownE = DataReader.readLong(source);
                } else if (tag == 20) {
                    GameData.cooldownF = DataReader.readLong(source);
                } else if (tag == 21) {
                    GameData.cooldownG = DataReader.readLong(source);
                } else if (tag == 22) {
                    GameData.cooldownH = DataReader.readLong(source);
                } else if (tag == 23) {
                    GameData.cooldownI = DataReader.readLong(source);
                } else if (tag == 24) {
                    GameData.cooldownJ = DataReader.readLong(source);
                } else if (tag == 25) {
                    GameData.cooldownK = DataReader.readLong(source);
                } else if (tag == 26) {
                    GameData.totalScore = DataReader.readLong(source);
                } else if (tag == 27) {
                    // Short values read for tags 27 to 29 and 32 to 36 are widened into their int
                    // fields.
                    GameData.vipLevel = DataReader.readShort(source);
                } else if (tag == 28) {
                    GameData.ticketCount = DataReader.readShort(source);
                } else if (tag == 29) {
                    GameData.ticketLimit = DataReader.readShort(source);
                } else if (tag == 30) {
                    // Only a change from a real event to -1 runs setActiveEventId(-1), which
                    // blanks activeName, the counts and the notices. A -1 arriving when already -1
                    // does not rerun it, and later tags in the same update can refill those
                    // fields.
                    long prevEvent = GameData.activeEventId;
                    GameData.activeEventId = DataReader.readLong(source);
                    if (prevEvent != -1 && GameData.activeEventId == -1) {
                        setActiveEventId(-1);
                    }
                } else if (tag == 31) {
                    GameData.activeName = DataReader.readString(source);
                } else if (tag == 32) {
                    GameData.itemCount = DataReader.readShort(source);
                } else if (tag == 33) {
                    GameData.itemLimit = DataReader.readShort(source);
                } else if (tag == 34) {
                    GameData.lastLogin = DataReader.readLong(source);
                } else if (tag == 35) {
                    GameData.friendCount = DataReader.readShort(source);
                } else if (tag == 36) {
                    GameData.friendLimit = DataReader.readShort(source);
                } else if (tag == 37) {
                    GameData.stateCode = DataReader.readByte(source);
                } else if (tag == 38) {
                    GameData.noticeA = DataReader.readString(source);
                } else if (tag == 39) {
                    GameData.noticeB = DataReader.readString(source);
                } else if (tag == 40) {
                    GameData.noticeC = DataReader.readString(source);
                } else if (tag == 41) {
                    byte count = DataReader.readByte(source);
                    // The count is a signed byte, and the list is replaced rather than appended
                    // to; tag 42 works the same way for memberNames.
                    GameData.adminNames = new String[count];
                    for (int k = 0; k < count; k++) {
                        GameData.adminNames[k] = DataReader.readString(source);
                    }
                } else if (tag == 42) {
                    byte count = DataReader.readByte(source);
                    GameData.memberNames = new String[count];
                    for (int k = 0; k < count; k++) {
                        GameData.memberNames[k] = DataReader.readString(source);
                    }
                } else if (tag == 43) {
                    GameData.mailCount = DataReader.readByte(source);
                } else if (tag == 44) {
                    // Tag 44 carries the server name first, then its id as an int.
                    GameData.serverName = DataReader.readString(source);
                    GameData.serverId = DataReader.readInt(source);
                } else if (tag == 45) {
                    GameData.statusCode = DataReader.readByte(source);
                }
            }
        }

        // The slot-table flag is read after either branch, including a clear update, so every
        // update ends with it; when false, the previous table is kept.
        if (DataReader.readBoolean(source)) {
            byte groupCount = DataReader.readByte(source);
            // Both arrays are reallocated with matching group and inner sizes, which keeps them
            // parallel for lookupSlotName.
            GameData.slotIds = new short[groupCount][];
            GameData.slotNames = new String[groupCount][];
            for (int g = 0; g < groupCount; g++) {
                byte innerCount = DataReader.readByte(source);
                GameData.slotIds[g] = new short[innerCount];
                GameData.slotNames[g] = new String[innerCount];
                for (int h = 0; h < innerCount; h++) {
                    GameData.slotIds[g][h] = DataReader.readShort(source);
                    GameData.slotNames[g][h] = DataReader.readString(source);
                }
            }
        }
    }

    public static void setDefenseValue(short value) {
        GameData.defenseValue = value;
    }

    public static int getPlayerCount() {
        return GameData.playerCount;
    }

    public static void setMaxHealth(int value) {
        GameData.maxHealth = value;
    }

    public static void setTimeLimit(long value) {
        GameData.timeLimit = value;
    }

    public static void loadCooldowns(String source) {
        // Twelve longs in this order, covering the same fields that loadState tags 15 to 26
        // address one at a time.
        GameData.cooldownA = DataReader.readLong(source);
        GameData.cooldownB = DataReader.readLong(source);
        GameData.cooldownC = DataReader.readLong(source);
        GameData.cooldownD = DataReader.readLong(source);
        GameData.cooldownE = DataReader.readLong(source);
        GameData.cooldownF = DataReader.readLong(source);
        GameData.cooldownG = DataReader.readLong(source);
        GameData.cooldownH = DataReader.readLong(source);
        GameData.cooldownI = DataReader.readLong(source);
        GameData.cooldownJ = DataReader.readLong(source);
        GameData.cooldownK = DataReader.readLong(source);
        GameData.totalScore = DataReader.readLong(source);
    }

    public static void setAgilityValue(short value) {
        GameData.agilityValue = value;
    }

    public static String getOwnerName() {
        return GameData.ownerName;
    }

    public static void setLevelValue(int value) {
        GameData.levelValue = value;
    }

    public static void setTimeElapsed(long value) {
        GameData.timeElapsed = value;
    }

    public static void loadItems(String source) {
        // Reads the item block in the order of loadState tags 30 to 40, except that stateCode is
        // read as a short here but as a byte under tag 37. activeEventId is assigned directly, so
        // a -1 here does not trigger the clearing done by setActiveEventId.
        GameData.activeEventId = DataReader.readLong(source);
        GameData.activeName = DataReader.readString(source);
        GameData.itemCount = DataReader.readShort(source);
        GameData.itemLimit = DataReader.readShort(source);
        GameData.lastLogin = DataReader.readLong(source);
        GameData.friendCount = DataReader.readShort(source);
        GameData.friendLimit = DataReader.readShort(source);
        GameData.stateCode = DataReader.readShort(source);
        GameData.noticeA = DataReader.readString(source);
        GameData.noticeB = DataReader.readString(source);
        GameData.noticeC = DataReader.readString(source);
    }

    public static int getMaxHealth() {
        return GameData.maxHealth;
    }

    public static void setXpBonus(int value) {
        GameData.xpBonus = value;
    }

    public static void setSeasonId(long value) {
        GameData.seasonId = value;
    }

    public static void setDescription(String value) {
        GameData.description = value;
    }

    public static long getGoldAmount() {
        return GameData.goldAmount;
    }

    public static void setGoldBonus(int value) {
        GameData.goldBonus = value;
    }

    public static void setEventId(long value) {
        GameData.eventId = value;
    }

    public static void setOwnerName(String value) {
        GameData.ownerName = value;
    }

    public static long getExpAmount() {
        return GameData.expAmount;
    }

    public static void setRewardLevel(int value) {
        GameData.rewardLevel = value;
    }

    public static void setServerId(long value) {
        GameData.serverId = value;
    }

    public static void setNickname(String value) {
        GameData.nickname = value;
    }

    public static int getLevelValue() {
        return GameData.levelValue;
    }

    public static void setRewardCount(int value) {
        GameData.rewardCount = value;
    }

    public static void setActiveEventId(long value) {
        // Any value other than -1 only stores the id; -1 also resets activeName, the counts,
        // lastLogin, stateCode and the notices to "" or 0.
        GameData.activeEventId = value;
        if (GameData.activeEventId == -1) {
            GameData.activeName = "";
            GameData.itemCount = 0;
            GameData.itemLimit = 0;
            GameData.lastLogin = 0;
            GameData.friendCount = 0;
            GameData.friendLimit = 0;
            GameData.stateCode = 0;
            GameData.noticeA = "";
            GameData.noticeB = "";
            GameData.noticeC = "";
        }
    }

    public static void setGuildName(String value) {
        GameData.guildName = value;
    }

    public static long getTimeLimit() {
        return GameData.timeLimit;
    }

    public static void setMailCount(int value) {
        GameData.mailCount = value;
    }

    public static void setSeasonTitle(String value) {
        GameData.seasonTitle = value;
    }

    public static long getTimeElapsed() {
        return GameData.timeElapsed;
    }

    public static void setItemCount(int value) {
        GameData.itemCount = value;
    }

    public static void setEventTitle(String value) {
        GameData.eventTitle = value;
    }

    public static short getPowerValue() {
        return GameData.powerValue;
    }

    public static void setItemLimit(int value) {
        GameData.itemLimit = value;
    }

    public static void setServerName(String value) {
        GameData.serverName = value;
    }

    public static String getRoleTitle(int index) {
        // Valid indices are 0 to 2, matching the three TextRes entries built when the class loads;
        // any other index throws ArrayIndexOutOfBoundsException.
        return GameData.roleTitles[index];
    }

    public static short getSpeedValue() {
        return GameData.speedValue;
    }

    public static void setNoticeA(String value) {
        GameData.noticeA = value;
    }

    public static short getDefenseValue() {
        return GameData.defenseValue;
    }

    public static void setNoticeB(String value) {
        GameData.noticeB = value;
    }

    // determine role category of a player name
    public static int getRoleOf(String name) {
        int result = 0; // no role
        // The owner check comes first, and the admin list is searched before the member list, so a
        // name present in both returns 2 and an unmatched name returns 0. name must be non-null
        // when ownerName is set, since name.equals is called on it.
        if (GameData.ownerName != null && name.equals(GameData.ownerName)) {
            result = 1; // group master
        } else {
            if (GameData.adminNames != null) {
                for (int i = 0; i < GameData.adminNames.length; i++) {
                    // Each list entry is dereferenced, so the lists must not hold null names.
                    if (GameData.adminNames[i].equals(name)) {
                        return 2; // group vice master
                    }
                }
            }
            if (GameData.memberNames != null) {
                for (int i = 0; i < GameData.memberNames.length; i++) {
                    if (GameData.memberNames[i].equals(name)) {
                        return 3; // group members
                    }
                }
            }
        }
        return result;
    }

    public static short getAgilityValue() {
        return GameData.agilityValue;
    }

    public static String getNickname() {
        return GameData.nickname;
    }

    public static String getGuildName() {
        return GameData.guildName;
    }

    public static long getSeasonId() {
        return GameData.seasonId;
    }

    public static String getSeasonTitle() {
        return GameData.seasonTitle;
    }

    public static long getEventId() {
        return GameData.eventId;
    }

    public static String getEventTitle() {
        return GameData.eventTitle;
    }

    public static int getXpBonus() {
        return GameData.xpBonus;
    }

    public static int getGoldBonus() {
        return GameData.goldBonus;
    }

    public static int getRewardLevel() {
        return GameData.rewardLevel;
    }

    public static int getRewardCount() {
        return GameData.rewardCount;
    }

    public static byte getStatusCode() {
        return GameData.statusCode;
    }

    /** The treasury coin shown on the tech panel. */
    public static void setTreasury(long value) {
        // Writes cooldownB, so getCooldownB returns this value until loadCooldowns or loadState
        // tag 16 replaces it.
        GameData.cooldownB = value;
    }

    public static void setStatus(byte value) {
        GameData.statusCode = value;
    }
}
