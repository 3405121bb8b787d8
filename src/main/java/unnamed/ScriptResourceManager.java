package unnamed;

import java.lang.reflect.Array;

public class ScriptResourceManager {
    public static final int RECORD_SLOT_6 = 6;
    public static final int RECORD_SLOT_7 = 7;
    public static final int RECORD_SLOT_8 = 8;
    public static final int RECORD_SLOT_9 = 9;
    public static final int RECORD_SLOT_10 = 10;
    public static final int RECORD_SLOT_11 = 11;
    public static final int RECORD_SLOT_12 = 12;
    public static final int RECORD_SLOT_13 = 13;
    public static final int RECORD_SLOT_14 = 14;
    public static final int RECORD_SLOT_15 = 15;
    public static final int RECORD_SLOT_16 = 16;
    public static final int RECORD_SLOT_17 = 17;
    public static final int RECORD_SLOT_18 = 18;
    public static final int RECORD_SLOT_19 = 19;
    public static final int RECORD_SLOT_20 = 20;
    public static final int RECORD_SLOT_21 = 21;
    public static final int RECORD_SLOT_22 = 22;
    public static final int RECORD_SLOT_23 = 23;
    /**
     * Cut-off for stored script records: when ServerConfig.getTimestamp() is greater than this,
     * loadScriptTables and refreshScriptStore read the bundled files instead. It is persisted as
     * record 1 of the script store.
     */
    public static long expireTime;
    static String resourcePath;
    /**
     * Hand-off slot for the server's resource list. It is null while no reply has been parsed and
     * an empty array when the reply held no entries; takeResourceList empties it again.
     */
    static String[] resourceList;
    /**
     * Store whose record 1 holds the channel string and the host index byte. The methods repeat
     * this literal instead of using the constant, so the two must change together.
     */
    static final String passportUrlKey = "tempPassportUrl";
    /**
     * Game store layout as used below: record 1 gameTime, 2 a flag with name and port, 3 and 6 one
     * boolean each, 4 a count followed by rows, 5 item ids with flags, 8 the first-setup flag.
     */
    public static final String gameStoreKey = "king_game1.330314";
    public static final byte SCRIPT_TYPE_1 = 1;
    public static final byte SCRIPT_TYPE_2 = 2;
    /**
     * Info store; its record 2 is a length byte followed by that many setting bytes.
     */
    static final String infoStoreKey = "king_Info1.35";
    /**
     * Names of scripts still to fetch. After phase 1 of pollResourceDownload it holds file names
     * with everything up to the last '/' removed, and downloadedScripts is allocated with the same
     * length.
     */
    public static String[] pendingScripts;
    /**
     * Parallel to pendingScripts: entry i stays null until the fetch for pendingScripts[i] returns
     * data.
     */
    public static byte[][] downloadedScripts;
    public static byte updateFlag;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_ACTIVE = 1;
    /**
     * Store whose record 1 holds the time of the last update check as a long.
     */
    private static final String updateCheckKey = "checkUpdateResource";
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    static int levelFlag;
    /**
     * Rows of four ints whose column 0 updateLevelTable matches against a level id; it sets
     * columns 1 to 3 of an appended row to 0 or 1.
     */
    static int[][] levelTable;
    static int levelCount;
    /**
     * Indexed [group][row][column] with three columns. loadFlags3D allocates it as a rectangular
     * groupCount × maxRows × 3 array, so rows past a group's own count exist but are never read or
     * written.
     */
    static boolean[][][] flags3D;
    /**
     * Parallel to itemFlags; after loadItemTable both have itemCount entries.
     */
    public static short[] itemIds;
    public static boolean[] itemFlags;
    public static int itemCount;
    /**
     * Dynamic script store: record 1 is a header holding the script count, and records 2 to count
     * + 1 each hold a name, a long version and the script bytes.
     */
    public static final String dynamicScriptsStoreKey = "dynamics_scripts1.34";
    /**
     * Name from the last dynamic record read, or the searched name after findDynamicScriptIndex
     * fails to find it.
     */
    public static String currentScriptName;
    public static String scriptUrlBase;
    /**
     * Value of GameFlow.serverClock() when the current download phase began; both phase timeouts
     * are measured from it.
     */
    public static long updateStartTime;
    /**
     * Download state: 1 waits for the resource list and 2 fetches scripts. For any other value
     * pollResourceDownload returns -1 and does nothing.
     */
    public static byte updatePhase;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_0 = 0;
    public static final int VALUE_1_B = 1;
    public static final int VALUE_2_B = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    public static final int VALUE_10 = 10;
    public static final int VALUE_11 = 11;
    public static final int VALUE_12 = 12;
    public static final int VALUE_13 = 13;
    /**
     * Script store: record 1 holds expireTime and record i + 2 holds script file scriptNames[i],
     * so its script records run from 2 to 23.
     */
    public static final String scriptStoreKey = "king_script1.34";
    public static final int VALUE_1_C = 1;
    public static final int VALUE_2_C = 2;
    public static final int VALUE_3_C = 3;
    public static final int VALUE_4_C = 4;
    public static final int VALUE_5_C = 5;
    /**
     * Setting bytes. Index 0 goes to DataReader.applySetting, 4 selects from scriptSizeTable, 5
     * from scriptCacheSizeTable, and saveInfo passes 6 to ChatPanel. The static block fills it
     * with 13 zero bytes, so index 0 of each table applies until loadInfo replaces it.
     */
    static byte[] infoBytes;
    /**
     * Values for ResManager.setResBufSize chosen by infoBytes[4], which must be 0 to 2 to stay in
     * range.
     */
    public static final int[] scriptSizeTable;
    /**
     * Values for ResManager.setRmsResChannelMaxSize chosen by infoBytes[5], which must be 0 to 3.
     */
    public static final int[] scriptCacheSizeTable;
    /**
     * Order matters: position i sets record id i + 2 and with it the loader in loadScriptTables
     * that reads the file.
     */
    public static final String[] scriptNames;
    public static long gameTime;
    /**
     * First boolean of game record 2; setPlayerInfo writes false there on every call.
     */
    public static boolean soundEnabledFlag;
    public static String playerName;
    public static short serverPort;
    public static boolean soundOn;
    /**
     * Bundled scripts that ensureDefaultScripts copies into the dynamic store, one record each in
     * this order.
     */
    public static final String[] scriptFileNames;
    /**
     * In-memory copy of the dynamic store header. readDynamicScriptCount and
     * findDynamicScriptIndex refresh it from record 1, and bumpDynamicScriptCount writes it back.
     */
    public static int dynamicScriptCount;
    /**
     * Version of the last dynamic record read or appended, or -1 after a failed search.
     */
    public static long dynamicScriptTime;

    /**
     * Returns true unless a stored check time exists and is less than 604800000 old on
     * ScreenInfo's clock. A missing store, a missing record or a null record all lead to true.
     * saveUpdateCheckTime writes the record read here.
     */
    public static boolean needsUpdateCheck() {
        boolean needsCheck = true;
        if(DataReader.storeExists("checkUpdateResource")) {
            DataReader.openStore("checkUpdateResource");
            if(DataReader.hasRecord("checkUpdateResource", 1)) {
                byte[] data = DataReader.readRecord("checkUpdateResource", 1);
                if(data != null) {
                    DataReader.openReader(data, "checkUpdateResource");
                    long lastCheck = DataReader.readLong("checkUpdateResource");
                    // last check was less than a week ago
                    if(ScreenInfo.currentTimeMillis() - lastCheck < 604800000L) {
                        needsCheck = false;
                    }

                    DataReader.release("checkUpdateResource");
                }
            }

            DataReader.closeStore("checkUpdateResource");
        }

        return needsCheck;
    }

    /**
     * Stamps the current time into record 1, so needsUpdateCheck returns false for the next
     * 604800000 of the same clock.
     */
    public static void saveUpdateCheckTime() {
        DataReader.begin("checkUpdateResource");
        DataReader.writeLong("checkUpdateResource", ScreenInfo.currentTimeMillis());
        byte[] data = DataReader.toBytes("checkUpdateResource");
        DataReader.release("checkUpdateResource");
        DataReader.openStore("checkUpdateResource");
        DataReader.writeRecord("checkUpdateResource", 1, data);
        DataReader.closeStore("checkUpdateResource");
    }

    public static byte getUpdateFlag() {
        return ScriptResourceManager.updateFlag;
    }

    /**
     * The index must lie within infoBytes, which has at least 13 entries after the static block or
     * loadInfo.
     */
    public static int getInfoByte(int index) {
        return ScriptResourceManager.infoBytes[index];
    }

    /**
     * Linear search by equals. It returns -1 when no name matches, which storeScript treats as
     * nothing to do.
     */
    public static int indexOfScriptName(String name) {
        for(int i = 0; i < ScriptResourceManager.scriptNames.length; ++i) {
            if(ScriptResourceManager.scriptNames[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Writes or replaces the dynamic record for scriptName and returns its record id.
     * findDynamicScriptIndex returns either an existing id of 2 or more, whose record is then
     * overwritten, or -1, in which case a new record goes after the last one. Trace for a new name
     * with count 3: the record is written to id 5, bumpDynamicScriptCount raises the count to 4
     * and stores it, and 5 is returned.
     */
    public static int storeDynamicScript(String scriptName, long version, byte[] data) {
        int index = ScriptResourceManager.findDynamicScriptIndex(scriptName);
        // Record format shared with appendDynamicScript and read back by loadDynamicScript and
        // findDynamicScriptIndex: name string, version long, then data bytes, in that order.
        DataReader.begin("dynamics_sc");
        DataReader.writeString("dynamics_sc", scriptName);
        DataReader.writeLong("dynamics_sc", version);
        DataReader.writeBytes("dynamics_sc", data);
        byte[] record = DataReader.toBytes("dynamics_sc");
        DataReader.release("dynamics_sc");
        if(index >= 2) {
            DataReader.openStore("dynamics_scripts1.34");
            DataReader.writeRecord("dynamics_scripts1.34", index, record);
            DataReader.closeStore("dynamics_scripts1.34");
        }
        else {
            DataReader.openStore("dynamics_scripts1.34");
            // Uses dynamicScriptCount as the findDynamicScriptIndex call above refreshed it when
            // the store exists; without a store the in-memory value is used as it stands.
            DataReader.writeRecord("dynamics_scripts1.34", ScriptResourceManager.dynamicScriptCount + 2, record);
            DataReader.closeStore("dynamics_scripts1.34");
            ScriptResourceManager.bumpDynamicScriptCount();
            // After the bump, count + 1 equals the id just written.
            index = ScriptResourceManager.dynamicScriptCount + 1;
        }

        return index;
    }

    public static void setUpdateFlag(byte flag) {
        ScriptResourceManager.updateFlag = flag;
    }

    /**
     * Keeps only the low eight bits of value. saveInfo must run for the change to reach the store
     * and the resource settings.
     */
    public static void setInfoByte(int index, int value) {
        ScriptResourceManager.infoBytes[index] = ((byte)value);
    }

    /**
     * Clears one flag and then writes the whole flag block to game record 4. flags3D must already
     * be allocated by loadFlags3D, with at least groupCount groups and rowCounts[g] rows in each.
     * The layout is an int groupCount followed by three booleans per row, which is what
     * loadFlags3D reads. Record 4 is also the record that updateLevelTable and loadLevelTable use.
     */
    public static void saveFlags3D(int group, int row, int column, int groupCount, int[] rowCounts) {
        DataReader.begin("king_game1.330314");
        // The flag is cleared before serialising, so the saved block includes the change.
        ScriptResourceManager.flags3D[group][row][column] = false;
        DataReader.writeInt("king_game1.330314", groupCount);
        for(int g = 0; g < groupCount; ++g) {
            for(int r = 0; r < rowCounts[g]; ++r) {
                for(int c = 0; c < 3; ++c) {
                    DataReader.writeBoolean("king_game1.330314", ScriptResourceManager.flags3D[g][r][c]);
                }
            }
        }

        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 4, data);
        DataReader.closeStore("king_game1.330314");
    }

    /**
     * The record id is index + 2 because record 1 holds expireTime. A negative index, such as -1
     * from indexOfScriptName, writes nothing.
     */
    public static void storeScript(int index, byte[] data) {
        if(index >= 0) {
            DataReader.openStore("king_script1.34");
            DataReader.writeRecord("king_script1.34", index + 2, data);
            DataReader.closeStore("king_script1.34");
        }
    }

    /**
     * Fills flags3D from game record 4, or sets every in-range flag to true when that record is
     * missing. If the store does not exist nothing happens and flags3D keeps its value. The array
     * is allocated only when it is null, so a later call reuses the array from the first.
     */
    public static void loadFlags3D(int groupCount, int[] rowCounts) {
        if(DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if(!DataReader.hasRecord("king_game1.330314", 4)) {
                if(ScriptResourceManager.flags3D == null) {
                    // The array is rectangular, so its row dimension is the largest rowCounts
                    // entry; for rowCounts {2, 5, 3} and groupCount 3 it becomes 3 × 5 × 3.
                    int maxRows = 0;
                    for(int i = 0; i < rowCounts.length; ++i) {
                        if(maxRows < rowCounts[i]) {
                            maxRows = rowCounts[i];
                        }
                    }

                    // Array.newInstance with an array of dimensions builds the full nested array
                    // at once, with every element false.
                    ScriptResourceManager.flags3D = (boolean[][][])Array.newInstance(Boolean.TYPE, new int[]{groupCount, maxRows, 3});
                }

                // With no record, every in-range flag starts true; saveFlags3D clears them one at
                // a time.
                for(int g = 0; g < groupCount; ++g) {
                    for(int r = 0; r < rowCounts[g]; ++r) {
                        for(int c = 0; c < 3; ++c) {
                            ScriptResourceManager.flags3D[g][r][c] = true;
                        }
                    }
                }
            }
            else {
                // The read order must mirror saveFlags3D: group, then row, then the three columns.
                byte[] data = DataReader.readRecord("king_game1.330314", 4);
                if(data != null) {
                    if(ScriptResourceManager.flags3D == null) {
                        int maxRows = 0;
                        for(int i = 0; i < rowCounts.length; ++i) {
                            if(maxRows < rowCounts[i]) {
                                maxRows = rowCounts[i];
                            }
                        }

                        ScriptResourceManager.flags3D = (boolean[][][])Array.newInstance(Boolean.TYPE, new int[]{groupCount, maxRows, 3});
                    }

                    DataReader.openReader(data, "king_game1.330314");
                    for(int g = 0; g < groupCount; ++g) {
                        for(int r = 0; r < rowCounts[g]; ++r) {
                            for(int c = 0; c < 3; ++c) {
                                ScriptResourceManager.flags3D[g][r][c] = DataReader.readBoolean("king_game1.330314");
                            }
                        }
                    }

                    DataReader.release("king_game1.330314");
                }
            }
        }
    }

    /**
     * Marks level levelId in the given column and writes the whole table to game record 4 as a row
     * count followed by four ints per row, the layout loadLevelTable reads. rowCount must not
     * exceed table.length, and each row needs four columns. With rowCount 0 no loop body runs, so
     * no count is written and levelTable is unchanged.
     */
    public static void updateLevelTable(int levelId, int[][] table, int column, int rowCount) {
        DataReader.begin("king_game1.330314");
        boolean found = false;
        // This first pass only decides between marking an existing row and appending a new one.
        for(int row = 0; row < rowCount; ++row) {
            if(levelId == table[row][0]) {
                found = true;
                break;
            }
        }

        if(found) {
            for(int row = 0; row < rowCount; ++row) {
                // levelTable becomes the caller's array itself, so the marking below also changes
                // the caller's table.
                ScriptResourceManager.levelTable = table;
                if(levelId == ScriptResourceManager.levelTable[row][0]) {
                    ScriptResourceManager.levelTable[row][column] = 1;
                }
                // The count is written before the first row, so the record opens with rowCount.
                if(row == 0) {
                    DataReader.writeInt("king_game1.330314", rowCount);
                }

                for(int col = 0; col < 4; ++col) {
                    DataReader.writeInt("king_game1.330314", ScriptResourceManager.levelTable[row][col]);
                }
            }
        }
        else {
            // Copies every row into a table one row longer and appends levelId after the last
            // copied row. Example: rows {10,1,0,0} and {11,0,0,0} with levelId 12 and column 2
            // give a record of count 3 followed by 10,1,0,0, 11,0,0,0, 12,0,1,0.
            boolean appended = false;
            for(int row = 0; row < rowCount; ++row) {
                // newCount is rowCount + 1 on every pass; the table is created only once, on the
                // first row.
                int newCount = rowCount + 1;
                if(row == 0) {
                    ScriptResourceManager.levelTable = new int[newCount][4];
                    DataReader.writeInt("king_game1.330314", newCount);
                }

                for(int col = 0; col < 4; ++col) {
                    ScriptResourceManager.levelTable[row][col] = table[row][col];
                    DataReader.writeInt("king_game1.330314", ScriptResourceManager.levelTable[row][col]);
                }

                // the new level goes into the extra last row
                if(row == rowCount - 1 && !appended) {
                    ScriptResourceManager.levelTable[newCount - 1][0] = levelId;
                    DataReader.writeInt("king_game1.330314", ScriptResourceManager.levelTable[newCount - 1][0]);
                    // The loop starts at 1 so column 0 keeps the level id. A column outside 1 to 3
                    // leaves all three flags of the new row at 0.
                    for(int col = 1; col < 4; ++col) {
                        if(col == column) {
                            ScriptResourceManager.levelTable[newCount - 1][col] = 1;
                        }
                        else {
                            ScriptResourceManager.levelTable[newCount - 1][col] = 0;
                        }

                        DataReader.writeInt("king_game1.330314", ScriptResourceManager.levelTable[newCount - 1][col]);
                    }

                    appended = true;
                }
            }
        }

        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 4, data);
        DataReader.closeStore("king_game1.330314");
    }

    public static void setExpireTime(long time) {
        ScriptResourceManager.expireTime = time;
    }

    /**
     * Only mode 1 starts anything. It clears pendingScripts, moves to phase 1, sends the list
     * request for scriptUrlBase with the given name and date, and shows a waiting dialog with an
     * auto-close time of 60000. It also records the start time that the 30000 limit in
     * pollResourceDownload is measured from.
     */
    public static void startResourceDownload(String name, long date, int mode) {
        if(mode == 1) {
            ScriptResourceManager.pendingScripts = null;
            ScriptResourceManager.updatePhase = 1;
            ScriptResourceManager.sendResourceListRequest(ScriptResourceManager.scriptUrlBase, name, date);
            String title = TextRes.get(1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", null);
            TipDialog.showWaiting(title);
            TipDialog.setDialogActive(false);
            TipDialog.setAutoCloseMillis(60000);
            ScriptResourceManager.updateStartTime = GameFlow.serverClock();
        }
    }

    /**
     * Uses request kind 91, the same one requestResourceList uses; unlike that method it leaves
     * resourceList as it is.
     */
    static void sendResourceListRequest(String path, String name, long timestamp) {
        ScriptResourceManager.resourcePath = path;
        // The query asks for up to 30 entries of targets 2 to 5 dated from timestamp; path and
        // name are concatenated into it as given.
        HttpClient.enqueue(91, "resource/list.action?path=" + path + "&name=" + name + "&pageSize=30&date=" + timestamp + "&target=2,3,4,5");
    }

    /**
     * Updates the in-memory name and port and rewrites game record 2 in the layout loadGameState
     * reads: boolean, name, then short port.
     */
    public static void setPlayerInfo(String name, short port) {
        ScriptResourceManager.playerName = name;
        ScriptResourceManager.serverPort = port;
        DataReader.begin("king_game1.330314");
        DataReader.writeBoolean("king_game1.330314", false);
        DataReader.writeString("king_game1.330314", name);
        DataReader.writeShort("king_game1.330314", port);
        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 2, data);
        DataReader.closeStore("king_game1.330314");
    }

    /**
     * An unknown name gives -1, which storeScript ignores.
     */
    public static void storeScriptByName(String name, byte[] data) {
        ScriptResourceManager.storeScript(ScriptResourceManager.indexOfScriptName(name), data);
    }

    /**
     * Only the stored record 6 changes; soundOn picks up the new value the next time loadSoundFlag
     * reads it.
     */
    public static void setSoundOn(boolean flag) {
        DataReader.begin("king_game1.330314");
        DataReader.writeBoolean("king_game1.330314", flag);
        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 6, data);
        DataReader.closeStore("king_game1.330314");
    }

    /**
     * Writes game record 5 as count followed by count pairs of short id and boolean flag, so ids
     * and flags need at least count entries. itemCount is updated, but itemIds and itemFlags are
     * not replaced.
     */
    public static void saveItems(boolean[] flags, int count, short[] ids) {
        DataReader.begin("king_game1.330314");
        int i = 0;
        DataReader.writeInt("king_game1.330314", count);
        ScriptResourceManager.itemCount = count;
        while(i < count) {
            DataReader.writeShort("king_game1.330314", ids[i]);
            DataReader.writeBoolean("king_game1.330314", flags[i]);
            ++i;
        }

        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 5, data);
        DataReader.closeStore("king_game1.330314");
    }

    /**
     * Returns the live array, so writes through it change the settings that saveInfo stores.
     */
    public static byte[] getInfoBytes() {
        return ScriptResourceManager.infoBytes;
    }

    /**
     * Adds a new record after the last one without looking for an existing name, and returns its
     * id. dynamicScriptCount should be current, from readDynamicScriptCount or
     * findDynamicScriptIndex, or the write lands on an existing id. Example: with count 0 the
     * record goes to id 2 and 2 is returned.
     */
    public static int appendDynamicScript(String scriptName, long version, byte[] data) {
        DataReader.begin("dynamics_sc");
        DataReader.writeString("dynamics_sc", scriptName);
        DataReader.writeLong("dynamics_sc", version);
        DataReader.writeBytes("dynamics_sc", data);
        byte[] record = DataReader.toBytes("dynamics_sc");
        DataReader.release("dynamics_sc");
        DataReader.openStore("dynamics_scripts1.34");
        DataReader.writeRecord("dynamics_scripts1.34", ScriptResourceManager.dynamicScriptCount + 2, record);
        DataReader.closeStore("dynamics_scripts1.34");
        ScriptResourceManager.bumpDynamicScriptCount();
        ScriptResourceManager.dynamicScriptTime = version;
        return ScriptResourceManager.dynamicScriptCount + 1;
    }

    /**
     * Reads info record 2 into infoBytes and then pushes three settings into DataReader and
     * ResManager. When the store or the record is missing, infoBytes keeps its current contents
     * and those are applied instead.
     */
    public static void loadInfo() {
        byte minLength = 13;
        if(DataReader.storeExists("king_Info1.35")) {
            DataReader.openStore("king_Info1.35");
            if(DataReader.hasRecord("king_Info1.35", 2)) {
                byte[] data = DataReader.readRecord("king_Info1.35", 2);
                if(data != null) {
                    DataReader.openReader(data, "king_Info1.35");
                    byte count = DataReader.readByte("king_Info1.35");
                    // The array has max(count, 13) entries, so indexes up to 12 always exist:
                    // count 10 leaves entries 10 to 12 at 0, and count 15 gives 15 entries. count
                    // is a signed byte, so a stored length above 127 reads as negative, which
                    // gives 13 entries and reads no bytes.
                    ScriptResourceManager.infoBytes = new byte[13 <= count ? count : minLength];
                    for(int i = 0; i < count; ++i) {
                        ScriptResourceManager.infoBytes[i] = DataReader.readByte("king_Info1.35");
                    }

                    DataReader.release("king_Info1.35");
                }
            }

            DataReader.closeStore("king_Info1.35");
        }

        if(ScriptResourceManager.infoBytes != null) {
            DataReader.applySetting(ScriptResourceManager.infoBytes[0]);
            // infoBytes[4] must be 0 to 2 and infoBytes[5] must be 0 to 3, matching the lengths of
            // the two tables.
            engineBase.res.ResManager.setResBufSize(ScriptResourceManager.scriptSizeTable[ScriptResourceManager.infoBytes[4]]);
            engineBase.res.ResManager.setRmsResChannelMaxSize(ScriptResourceManager.scriptCacheSizeTable[ScriptResourceManager.infoBytes[5]]);
        }
    }

    /**
     * Sets expireTime and stores it as record 1 of the script store, where loadExpireTime reads
     * it.
     */
    public static void saveExpireTime(long time) {
        ScriptResourceManager.setExpireTime(time);
        DataReader.begin("king_script1.34");
        DataReader.writeLong("king_script1.34", time);
        byte[] data = DataReader.toBytes("king_script1.34");
        DataReader.release("king_script1.34");
        DataReader.openStore("king_script1.34");
        DataReader.writeRecord("king_script1.34", 1, data);
        DataReader.closeStore("king_script1.34");
    }

    /**
     * Asks for the list of path dated from the later of the current timestamp and expireTime; for
     * example, timestamp 100 and expireTime 250 send date=250. resourceList is cleared first, so
     * takeResourceList returns null until a new reply is parsed.
     */
    static void requestResourceList(String path) {
        long now = ServerConfig.getTimestamp();
        long expire = ScriptResourceManager.getExpireTime();
        ScriptResourceManager.resourcePath = path;
        ScriptResourceManager.resourceList = null;
        HttpClient.enqueue(91, "resource/list.action?path=" + path + "&pageSize=" + 30 + "&date=" + (now <= expire ? expire : now) + "&target=2,3,4,5");
    }

    /**
     * Reads dynamic record index, an id of 2 or more as returned by findDynamicScriptIndex or
     * storeDynamicScript, and returns its script bytes, or null when the record is null. As a side
     * effect, currentScriptName and dynamicScriptTime then describe that record.
     */
    public static byte[] loadDynamicScript(int index) {
        DataReader.openStore("dynamics_scripts1.34");
        byte[] record = DataReader.readRecord("dynamics_scripts1.34", index);
        DataReader.closeStore("dynamics_scripts1.34");
        byte[] script;
        if(record == null) {
            script = null;
        }
        else {
            DataReader.openReader(record, "dynamics_sc");
            ScriptResourceManager.currentScriptName = DataReader.readString("dynamics_sc");
            ScriptResourceManager.dynamicScriptTime = DataReader.readLong("dynamics_sc");
            script = DataReader.readBytes("dynamics_sc");
            DataReader.release("dynamics_sc");
        }

        return script;
    }

    /**
     * Writes infoBytes to info record 2 as a length byte followed by the bytes, then applies
     * settings 0, 4, 5 and 6. When infoBytes is null neither step runs.
     */
    public static void saveInfo() {
        if(ScriptResourceManager.infoBytes != null) {
            DataReader.begin("king_Info1.35");
            DataReader.writeByte("king_Info1.35", (byte)ScriptResourceManager.infoBytes.length);
            for(int i = 0; i < ScriptResourceManager.infoBytes.length; ++i) {
                DataReader.writeByte("king_Info1.35", ScriptResourceManager.infoBytes[i]);
            }

            byte[] data = DataReader.toBytes("king_Info1.35");
            DataReader.release("king_Info1.35");
            DataReader.openStore("king_Info1.35");
            DataReader.writeRecord("king_Info1.35", 2, data);
            DataReader.closeStore("king_Info1.35");
        }

        if(ScriptResourceManager.infoBytes != null) {
            DataReader.applySetting(ScriptResourceManager.infoBytes[0]);
            engineBase.res.ResManager.setResBufSize(ScriptResourceManager.scriptSizeTable[ScriptResourceManager.infoBytes[4]]);
            engineBase.res.ResManager.setRmsResChannelMaxSize(ScriptResourceManager.scriptCacheSizeTable[ScriptResourceManager.infoBytes[5]]);
            ChatPanel.setReceiveStyle(ScriptResourceManager.infoBytes[6]);
        }
    }

    /**
     * Stores time in game record 1; loadGameState reads it back into gameTime.
     */
    public static void saveGameTime(long time) {
        ScriptResourceManager.gameTime = time;
        DataReader.begin("king_game1.330314");
        DataReader.writeLong("king_game1.330314", time);
        byte[] data = DataReader.toBytes("king_game1.330314");
        DataReader.release("king_game1.330314");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 1, data);
        DataReader.closeStore("king_game1.330314");
    }

    /**
     * The string "-1" yields an empty list. Otherwise the text is split on backquotes, the first
     * four fields are skipped and the rest become the list. Example: "a`b`c`d`x/y.sc`z.sc" gives
     * {"x/y.sc", "z.sc"}, and four or fewer fields give an empty list. data must not be null.
     */
    public static void parseResourceList(String data) {
        int i = 0;
        if(data.equals("-1")) {
            ScriptResourceManager.resourceList = new String[0];
        }
        else {
            String[] parts = TextUtil.split(data, "`");
            if(parts.length > 4) {
                int count = parts.length - 4;
                ScriptResourceManager.resourceList = new String[count];
                while(i < count) {
                    ScriptResourceManager.resourceList[i] = parts[i + 4];
                    ++i;
                }
            }
            else {
                ScriptResourceManager.resourceList = new String[0];
            }
        }
    }

    /**
     * Scans dynamic records 2 to count + 1 for a stored name equal to name and returns the first
     * matching record id, or -1 if none matches. When the store exists it first refreshes
     * dynamicScriptCount from header record 1, which must then exist. It leaves currentScriptName
     * and dynamicScriptTime set to the matching record, or to name and -1 when nothing matches.
     */
    public static int findDynamicScriptIndex(String name) {
        if(DataReader.storeExists("dynamics_scripts1.34")) {
            DataReader.openStore("dynamics_scripts1.34");
            DataReader.openReader(DataReader.readRecord("dynamics_scripts1.34", 1), "dynamics_scHead");
            ScriptResourceManager.dynamicScriptCount = DataReader.readInt("dynamics_scHead");
            DataReader.release("dynamics_scHead");
            for(int i = 0; i < ScriptResourceManager.dynamicScriptCount; ++i) {
                int recordId = i + 2;
                byte[] record = DataReader.readRecord("dynamics_scripts1.34", recordId);
                if(record != null) {
                    DataReader.openReader(record, "dynamics_sc");
                    ScriptResourceManager.currentScriptName = DataReader.readString("dynamics_sc");
                    ScriptResourceManager.dynamicScriptTime = DataReader.readLong("dynamics_sc");
                    if(ScriptResourceManager.currentScriptName != null && ScriptResourceManager.currentScriptName.equals(name)) {
                        // The reader and the store are both closed before the early return, the
                        // same as on the normal path.
                        DataReader.release("dynamics_sc");
                        DataReader.closeStore("dynamics_scripts1.34");
                        return recordId;
                    }

                    DataReader.release("dynamics_sc");
                }
            }

            DataReader.closeStore("dynamics_scripts1.34");
        }

        ScriptResourceManager.currentScriptName = name;
        ScriptResourceManager.dynamicScriptTime = -1;
        return -1;
    }

    public static long getExpireTime() {
        return ScriptResourceManager.expireTime;
    }

    /**
     * Leaves expireTime unchanged when the store, the record or its data is missing.
     */
    public static void loadExpireTime() {
        if(DataReader.storeExists("king_script1.34")) {
            DataReader.openStore("king_script1.34");
            if(DataReader.hasRecord("king_script1.34", 1)) {
                byte[] data = DataReader.readRecord("king_script1.34", 1);
                if(data != null) {
                    DataReader.openReader(data, "king_script1.34");
                    ScriptResourceManager.expireTime = DataReader.readLong("king_script1.34");
                    DataReader.release("king_script1.34");
                }
            }

            DataReader.closeStore("king_script1.34");
        }
    }

    /**
     * Copies the bundled /script/name file into a new dynamic record, versioned with the current
     * timestamp. Null, empty or absent names are skipped.
     */
    public static void downloadScript(String name) {
        if(name != null && !name.equals("") && DataReader.resourceExists("/script/" + name)) {
            DataReader.openResource("/script/" + name, "dy_script");
            byte[] data = DataReader.readBytes("dy_script");
            DataReader.release("dy_script");
            ScriptResourceManager.appendDynamicScript(name, ServerConfig.getTimestamp(), data);
        }
    }

    /**
     * Copies every bundled script file into script store record i + 2, replacing whatever was
     * stored there.
     */
    public static void loadAllScripts() {
        for(int i = 0; i < ScriptResourceManager.scriptNames.length; ++i) {
            DataReader.openResource("/script/" + ScriptResourceManager.scriptNames[i], ScriptResourceManager.scriptNames[i]);
            byte[] data = DataReader.readBytes(ScriptResourceManager.scriptNames[i]);
            DataReader.release(ScriptResourceManager.scriptNames[i]);
            ScriptResourceManager.storeScript(i, data);
        }
    }

    /**
     * Loads only the scriptNames[20] table, record 22, into ItemTable. It reads the bundled file
     * once the timestamp passes expireTime, and otherwise reads the stored record when that record
     * exists. When the timestamp has not passed and the store is missing, nothing is loaded.
     */
    static void refreshScriptStore() {
        boolean expired = ServerConfig.getTimestamp() > ScriptResourceManager.expireTime;
        if(expired || DataReader.storeExists("king_script1.34")) {
            DataReader.openStore("king_script1.34");
            if(expired) {
                DataReader.openResource("/script/" + ScriptResourceManager.scriptNames[20], "king_script1.34");
            }
            else if(DataReader.hasRecord("king_script1.34", 22)) {
                byte[] data = DataReader.readRecord("king_script1.34", 22);
                if(data != null) {
                    DataReader.openReader(data, "king_script1.34");
                }
            }

            ItemTable.load("king_script1.34");
            DataReader.release("king_script1.34");
            DataReader.closeStore("king_script1.34");
        }
    }

    /**
     * Loads the text table from record 23 when it is present, and otherwise from the bundled
     * scriptNames[21] file. Unlike loadScriptTables, it does not compare against expireTime.
     */
    public static void loadSentenceScript() {
        DataReader.openStore("king_script1.34");
        byte[] data;
        if(DataReader.hasRecord("king_script1.34", 23)) {
            data = DataReader.readRecord("king_script1.34", 23);
        }
        else {
            DataReader.openResource("/script/" + ScriptResourceManager.scriptNames[21], ScriptResourceManager.scriptNames[21]);
            data = DataReader.readBytes(ScriptResourceManager.scriptNames[21]);
            DataReader.release(ScriptResourceManager.scriptNames[21]);
        }

        DataReader.closeStore("king_script1.34");
        TextRes.load(data);
    }

    /**
     * Script file i sits in record i + 2 of the script store, so scriptNames[0] is record 2 and
     * scriptNames[21] is record 23. When the timestamp is past expireTime, the bundled /script/
     * file is read instead of the stored record, as it is for a record that a clear left absent
     * (as loadSentenceScript does). Loaders are picked by record id, so reordering scriptNames
     * changes which loader receives which file.
     */
    static void loadScriptTables() {
        // The comparison is strict, so at a timestamp equal to expireTime the stored records are
        // still used.
        boolean expired = ServerConfig.getTimestamp() > ScriptResourceManager.expireTime;
        if(expired || DataReader.storeExists("king_script1.34")) {
            DataReader.openStore("king_script1.34");
            for(int i = 0; i < ScriptResourceManager.scriptNames.length; ++i) {
                int recordId = i + 2;
                if(expired || !DataReader.hasRecord("king_script1.34", recordId)) {
                    DataReader.openResource("/script/" + ScriptResourceManager.scriptNames[i], "king_script1.34");
                }
                else {
                    byte[] data = DataReader.readRecord("king_script1.34", recordId);
                    if(data != null) {
                        DataReader.openReader(data, "king_script1.34");
                    }
                }

                // Each loader reads from the reader just opened under the script store's name, and
                // the release after the chain closes that reader before the next file.
                if(recordId == 2) {
                    ItemConfig.loadItems("king_script1.34");
                }
                else if(recordId == 3) {
                    ItemConfig.loadItemEffects("king_script1.34");
                }
                else if(recordId == 4) {
                    UnitRoster.loadItems("king_script1.34");
                }
                else if(recordId == 5) {
                    UnitRoster.loadTable("king_script1.34");
                }
                else if(recordId == 6) {
                    UnitRoster.loadGroups("king_script1.34");
                }
                else if(recordId == 7) {
                    CityData.loadBuildings("king_script1.34");
                }
                else if(recordId == 8) {
                    CityData.loadTechs("king_script1.34");
                }
                else if(recordId == 9) {
                    CityData.loadTechEffects("king_script1.34");
                }
                else if(recordId == 10) {
                    UnitTable.load("king_script1.34");
                }
                else if(recordId == 11) {
                    NameTable.load("king_script1.34");
                }
                else if(recordId == 12) {
                    StringTable.loadTable("king_script1.34");
                }
                else if(recordId == 13) {
                    ArmyData.loadProfessions("king_script1.34");
                }
                else if(recordId == 14) {
                    FriendModule.load("king_script1.34");
                }
                else if(recordId == 15) {
                    GuideManager.loadData("king_script1.34");
                }
                else if(recordId == 16) {
                    MenuController.loadTable("king_script1.34");
                }
                else if(recordId == 17) {
                    MainMenu.loadItems("king_script1.34");
                }
                else if(recordId == 18) {
                    MenuController.paginate("king_script1.34");
                }
                else if(recordId == 19) {
                    CopyTable.load("king_script1.34");
                }
                else if(recordId == 20) {
                    CopyTable.loadText("king_script1.34");
                }
                else if(recordId == 21) {
                    ActivityTable.loadItems("king_script1.34");
                }
                else if(recordId == 22) {
                    ItemTable.load("king_script1.34");
                }

                DataReader.release("king_script1.34");
            }

            DataReader.closeStore("king_script1.34");
        }
    }

    /**
     * Hands the list over once: the caller gets it and the slot goes back to null, so a second
     * call before another reply returns null.
     */
    public static String[] takeResourceList() {
        String[] list = ScriptResourceManager.resourceList;
        ScriptResourceManager.resourceList = null;
        return list;
    }

    /**
     * Restores the saved host only when the saved channel equals the current one and the index
     * lies within ServerConfig.startArgs; otherwise the stored record is ignored.
     */
    public static void loadPassportUrl() {
        if(DataReader.storeExists("tempPassportUrl")) {
            DataReader.openStore("tempPassportUrl");
            if(DataReader.hasRecord("tempPassportUrl", 1)) {
                byte[] data = DataReader.readRecord("tempPassportUrl", 1);
                if(data != null) {
                    DataReader.openReader(data, "tempPassportUrl");
                    String channel = DataReader.readString("tempPassportUrl");
                    byte hostIndex = DataReader.readByte("tempPassportUrl");
                    // hostIndex is a signed byte, so a stored index above 127 reads as negative
                    // and fails the range check.
                    if(channel.equals(ServerConfig.getChannel()) && (hostIndex >= 0) && (hostIndex < ServerConfig.startArgs.length)) {
                        ServerConfig.setHost(ServerConfig.startArgs[hostIndex]);
                        HttpClient.setPendingIndex(hostIndex);
                    }

                    DataReader.release("tempPassportUrl");
                }
            }

            DataReader.closeStore("tempPassportUrl");
        }
    }

    /**
     * Saves the current channel and HttpClient's pending index for loadPassportUrl; the cast to
     * byte keeps only the low eight bits of the index.
     */
    public static void savePassportUrl() {
        DataReader.begin("tempPassportUrl");
        DataReader.writeString("tempPassportUrl", ServerConfig.getChannel());
        DataReader.writeByte("tempPassportUrl", ((byte)HttpClient.getPendingIndex()));
        byte[] data = DataReader.toBytes("tempPassportUrl");
        DataReader.release("tempPassportUrl");
        DataReader.openStore("tempPassportUrl");
        DataReader.writeRecord("tempPassportUrl", 1, data);
        DataReader.closeStore("tempPassportUrl");
    }

    /**
     * Reads records 1 and 2 into gameTime, soundEnabledFlag, playerName and serverPort. Records 3
     * and 6 are opened and one boolean is read from each, but not kept. A missing store or missing
     * records leave the fields at their current values, which start as set in the static block.
     */
    public static void loadGameState() {
        if(DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if(DataReader.hasRecord("king_game1.330314", 1)) {
                byte[] timeData = DataReader.readRecord("king_game1.330314", 1);
                if(timeData != null) {
                    DataReader.openReader(timeData, "king_game1.330314");
                    ScriptResourceManager.gameTime = DataReader.readLong("king_game1.330314");
                    DataReader.release("king_game1.330314");
                }
            }

            if(DataReader.hasRecord("king_game1.330314", 2)) {
                byte[] playerData = DataReader.readRecord("king_game1.330314", 2);
                if(playerData != null) {
                    DataReader.openReader(playerData, "king_game1.330314");
                    ScriptResourceManager.soundEnabledFlag = DataReader.readBoolean("king_game1.330314");
                    ScriptResourceManager.playerName = DataReader.readString("king_game1.330314");
                    ScriptResourceManager.serverPort = DataReader.readShort("king_game1.330314");
                    DataReader.release("king_game1.330314");
                }
            }

            if(DataReader.hasRecord("king_game1.330314", 3)) {
                byte[] record3 = DataReader.readRecord("king_game1.330314", 3);
                if(record3 != null) {
                    DataReader.openReader(record3, "king_game1.330314");
                    DataReader.readBoolean("king_game1.330314");
                    DataReader.release("king_game1.330314");
                }
            }

            if(DataReader.hasRecord("king_game1.330314", 6)) {
                byte[] record6 = DataReader.readRecord("king_game1.330314", 6);
                if(record6 != null) {
                    DataReader.openReader(record6, "king_game1.330314");
                    DataReader.readBoolean("king_game1.330314");
                    DataReader.release("king_game1.330314");
                }
            }

            DataReader.closeStore("king_game1.330314");
        }
    }

    /**
     * Reports true only when record 8 is absent or holds true, and then stores false right away,
     * so the next call on the same store reports false.
     */
    public static void loadFirstSetup() {
        boolean firstSetup = true;
        if(DataReader.hasRecord("king_game1.330314", 8)) {
            byte[] data = DataReader.readRecord("king_game1.330314", 8);
            if(data != null) {
                DataReader.openReader(data, "firstsetup");
                firstSetup = DataReader.readBoolean("firstsetup");
                DataReader.release("firstsetup");
            }
        }

        LoginController.firstSetup = firstSetup;
        ScriptResourceManager.saveFirstSetup();
    }

    /**
     * The flag is written under its own buffer name, but into the same game store as the other
     * records.
     */
    public static void saveFirstSetup() {
        DataReader.begin("firstsetup");
        DataReader.writeBoolean("firstsetup", false);
        byte[] data = DataReader.toBytes("firstsetup");
        DataReader.release("firstsetup");
        DataReader.openStore("king_game1.330314");
        DataReader.writeRecord("king_game1.330314", 8, data);
        DataReader.closeStore("king_game1.330314");
    }

    public static boolean isJ2meBuild() {
        if(!GameConfig.getMacrosOs().equals("j2me")) {
        }

        return false;
    }

    /**
     * Reads the level table from game record 4. When the record is missing the table becomes one
     * all-zero row with levelCount 1, and when the store is missing nothing changes.
     */
    public static void loadLevelTable() {
        if(DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if(DataReader.hasRecord("king_game1.330314", 4)) {
                byte[] data = DataReader.readRecord("king_game1.330314", 4);
                if(data != null) {
                    DataReader.openReader(data, "king_game1.330314");
                    ScriptResourceManager.levelCount = DataReader.readInt("king_game1.330314");
                    ScriptResourceManager.levelTable = new int[ScriptResourceManager.levelCount][4];
                    int row = 0;
                    while(row < ScriptResourceManager.levelCount) {
                        int col = 0;
                        while(col < 4) {
                            ScriptResourceManager.levelTable[row][col] = DataReader.readInt("king_game1.330314");
                            ++col;
                        }

                        ++row;
                    }

                    DataReader.release("king_game1.330314");
                }
            }
            else {
                ScriptResourceManager.levelTable = new int[1][4];
                ScriptResourceManager.levelCount = 1;
                int row = 0;
                while(row < 1) {
                    int col = 0;
                    while(col < 4) {
                        ScriptResourceManager.levelTable[row][col] = 0;
                        ++col;
                    }

                    ++row;
                }
            }
        }
    }

    /**
     * Reads item ids and flags from game record 5 in the layout saveItems writes. A missing record
     * gives one item, id 0 with flag false; a missing store leaves the arrays as they were.
     */
    public static void loadItemTable() {
        if(DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if(DataReader.hasRecord("king_game1.330314", 5)) {
                byte[] data = DataReader.readRecord("king_game1.330314", 5);
                if(data != null) {
                    DataReader.openReader(data, "king_game1.330314");
                    ScriptResourceManager.itemCount = DataReader.readInt("king_game1.330314");
                    ScriptResourceManager.itemIds = new short[ScriptResourceManager.itemCount];
                    ScriptResourceManager.itemFlags = new boolean[ScriptResourceManager.itemCount];
                    int i = 0;
                    while(i < ScriptResourceManager.itemCount) {
                        ScriptResourceManager.itemIds[i] = DataReader.readShort("king_game1.330314");
                        ScriptResourceManager.itemFlags[i] = DataReader.readBoolean("king_game1.330314");
                        ++i;
                    }

                    DataReader.release("king_game1.330314");
                }
            }
            else {
                ScriptResourceManager.itemIds = new short[1];
                ScriptResourceManager.itemFlags = new boolean[1];
                ScriptResourceManager.itemCount = 1;
                ScriptResourceManager.itemIds[0] = 0;
                ScriptResourceManager.itemFlags[0] = false;
            }
        }
    }

    public static boolean isSoundOn() {
        return ScriptResourceManager.soundOn;
    }

    /**
     * A missing record turns sound on; a missing store leaves soundOn as it was, which is true
     * from the static block.
     */
    public static void loadSoundFlag() {
        if(DataReader.storeExists("king_game1.330314")) {
            DataReader.openStore("king_game1.330314");
            if(DataReader.hasRecord("king_game1.330314", 6)) {
                byte[] data = DataReader.readRecord("king_game1.330314", 6);
                if(data != null) {
                    DataReader.openReader(data, "king_game1.330314");
                    ScriptResourceManager.soundOn = DataReader.readBoolean("king_game1.330314");
                    DataReader.release("king_game1.330314");
                }
            }
            else {
                ScriptResourceManager.soundOn = true;
            }
        }
    }

    /**
     * Returns the header count and copies it into dynamicScriptCount, or returns -1 when the
     * dynamic store does not exist, in which case dynamicScriptCount is left as it was.
     */
    public static int readDynamicScriptCount() {
        int count;
        if(DataReader.storeExists("dynamics_scripts1.34")) {
            DataReader.openStore("dynamics_scripts1.34");
            DataReader.openReader(DataReader.readRecord("dynamics_scripts1.34", 1), "dynamics_scHead");
            ScriptResourceManager.dynamicScriptCount = DataReader.readInt("dynamics_scHead");
            DataReader.release("dynamics_scHead");
            DataReader.closeStore("dynamics_scripts1.34");
            count = ScriptResourceManager.dynamicScriptCount;
        }
        else {
            count = -1;
        }

        return count;
    }

    /**
     * Increments the count and rewrites header record 1, so after each call the stored header
     * matches the in-memory count.
     */
    public static void bumpDynamicScriptCount() {
        ++ScriptResourceManager.dynamicScriptCount;
        DataReader.begin("dynamics_sc");
        DataReader.writeInt("dynamics_sc", ScriptResourceManager.dynamicScriptCount);
        byte[] data = DataReader.toBytes("dynamics_sc");
        DataReader.release("dynamics_sc");
        DataReader.openStore("dynamics_scripts1.34");
        DataReader.writeRecord("dynamics_scripts1.34", 1, data);
        DataReader.closeStore("dynamics_scripts1.34");
    }

    /**
     * Seeds the dynamic store from the bundled files when the store is missing or empty.
     * readDynamicScriptCount refreshes dynamicScriptCount first, so with a count of 0 the files go
     * to records 2, 3 and onward in scriptFileNames order.
     */
    public static void ensureDefaultScripts() {
        if(ScriptResourceManager.readDynamicScriptCount() <= 0) {
            for(int i = 0; i < ScriptResourceManager.scriptFileNames.length; ++i) {
                ScriptResourceManager.downloadScript(ScriptResourceManager.scriptFileNames[i]);
            }
        }
    }

    /**
     * Advances the download by one step per call. It returns -1 while work remains, 0 once every
     * script has been stored, 1 when the server listed nothing, and 3 on a timeout, after showing
     * a confirm dialog. Phase 1 waits for takeResourceList to yield a list. Phase 2 retries the
     * missing fetches on each call and stores all scripts once every entry has data.
     */
    public static int pollResourceDownload() {
        if(ScriptResourceManager.updatePhase == 1) {
            ScriptResourceManager.pendingScripts = ScriptResourceManager.takeResourceList();
            if(ScriptResourceManager.pendingScripts == null) {
                TipDialog.pollTimeout();
                // Phase 1 gives up after 30000 of GameFlow.serverClock() since
                // startResourceDownload; until then each call returns -1.
                if(GameFlow.serverClock() - ScriptResourceManager.updateStartTime >= 30000L) {
                    TipDialog.showConfirm(TextRes.get(1191, "di_\u63d0\u793a\u8d44\u6e90\u8d85\u65f6", null));
                    return 3;
                }
            }
            else {
                if(ScriptResourceManager.pendingScripts.length == 0) {
                    return 1;
                }

                String[] reversed = new String[ScriptResourceManager.pendingScripts.length];
                String[] names = new String[ScriptResourceManager.pendingScripts.length];
                int[] nameStart = new int[ScriptResourceManager.pendingScripts.length];
                // keep only the part after the last '/'
                for(int i = 0; i < ScriptResourceManager.pendingScripts.length; ++i) {
                    reversed[i] = "";
                    for(int c = ScriptResourceManager.pendingScripts[i].length() - 1; c >= 0; --c) {
                        reversed[i] = reversed[i] + ScriptResourceManager.pendingScripts[i].substring(c, c + 1);
                    }

                    // Worked case for "res/a/b.sc" (length 10): the reversed string is
                    // "cs.b/a/ser", its first '/' is at 4, nameStart is 10 - 4 = 6, and the name
                    // is "b.sc". For a path with no '/', indexOf gives -1 and nameStart becomes
                    // length + 1.
                    nameStart[i] = ScriptResourceManager.pendingScripts[i].length() - reversed[i].indexOf("/");
                    names[i] = ScriptResourceManager.pendingScripts[i].substring(nameStart[i], ScriptResourceManager.pendingScripts[i].length());
                }

                ScriptResourceManager.pendingScripts = names;
                // The progress value starts as "0/" plus the script count; phase 2 reuses the same
                // resource and key with the loaded count.
                String downloadStart = TextRes.get(1192, "re_\u8054\u7f51\u66f4\u65b0\u811a\u672c", new String[][]{{"\u811a\u672c\u6570", "0/" + ScriptResourceManager.pendingScripts.length}});
                TipDialog.showWaiting(downloadStart);
                TipDialog.setDialogActive(false);
                // The auto-close allows 40000 per script, while the phase 2 timeout below allows
                // 30000 per script; for 5 scripts these are 200000 and 150000.
                TipDialog.setAutoCloseMillis(ScriptResourceManager.pendingScripts.length * 40 * 1000);
                ScriptResourceManager.updatePhase = 2;
                ScriptResourceManager.updateStartTime = GameFlow.serverClock();
                ScriptResourceManager.downloadedScripts = new byte[ScriptResourceManager.pendingScripts.length][];
            }
        }
        else if(ScriptResourceManager.updatePhase == 2) {
            TipDialog.pollTimeout();
            // The limit grows with the list, at 30000 per pending script, and is measured from the
            // start of phase 2.
            if(GameFlow.serverClock() - ScriptResourceManager.updateStartTime >= ScriptResourceManager.pendingScripts.length * 30 * 1000) {
                TipDialog.showConfirm(TextRes.get(1193, "di_\u63d0\u793a\u4e0b\u8d44\u8d85\u65f6", null));
                return 3;
            }

            int loaded = 0;
            for(int i = 0; i < ScriptResourceManager.pendingScripts.length; ++i) {
                if(ScriptResourceManager.downloadedScripts[i] == null) {
                    // Only entries that are still missing are requested again, so data already
                    // fetched is kept across calls.
                    ScriptResourceManager.downloadedScripts[i] = engineBase.res.ResManager.getData(ServerConfig.getToken(), ScriptResourceManager.scriptUrlBase, ScriptResourceManager.pendingScripts[i], false);
                }

                if(ScriptResourceManager.downloadedScripts[i] != null) {
                    ++loaded;
                }
            }

            String progress = TextRes.get(1192, "re_\u8054\u7f51\u66f4\u65b0\u811a\u672c", new String[][]{{"\u811a\u672c\u6570", loaded + "/" + ScriptResourceManager.pendingScripts.length}});
            TipDialog.setTipText(progress);
            if(loaded == ScriptResourceManager.pendingScripts.length) {
                for(int i = 0; i < ScriptResourceManager.pendingScripts.length; ++i) {
                    if(ScriptResourceManager.downloadedScripts[i] == null) {
                        ScriptResourceManager.downloadedScripts[i] = engineBase.res.ResManager.getData(ServerConfig.getToken(), ScriptResourceManager.scriptUrlBase, ScriptResourceManager.pendingScripts[i], false);
                    }

                    long now = GameFlow.serverClock();
                    // The version packs three fields from ScreenInfo.getCalendarField for ids 1, 2
                    // and 5 as a*10000 + b*100 + c; fields 3, 4 and 5 give 30405.
                    // storeDynamicScript then replaces the record with the same name or appends a
                    // new one.
                    int version = ScreenInfo.getCalendarField(now, 1) * 10000 + ScreenInfo.getCalendarField(now, 2) * 100 + ScreenInfo.getCalendarField(now, 5);
                    ScriptResourceManager.storeDynamicScript(ScriptResourceManager.pendingScripts[i], version, ScriptResourceManager.downloadedScripts[i]);
                }

                // Both arrays are dropped after storing. updatePhase is not reset here, so a new
                // download has to start through startResourceDownload.
                ScriptResourceManager.pendingScripts = null;
                ScriptResourceManager.downloadedScripts = null;
                return 0;
            }
        }

        return -1;
    }

    public static void drawDownloadTip() {
        TipDialog.drawTipBox();
    }

    /**
     * Deletes the dynamic, game, script, info and guide stores, together with the update-check
     * store.
     */
    public static void clearScriptStores() {
        DataReader.openStore("dynamics_scripts1.34");
        DataReader.deleteStore("dynamics_scripts1.34");
        DataReader.openStore("king_game1.330314");
        DataReader.deleteStore("king_game1.330314");
        DataReader.openStore("king_script1.34");
        DataReader.deleteStore("king_script1.34");
        DataReader.openStore("king_Info1.35");
        DataReader.deleteStore("king_Info1.35");
        DataReader.openStore("king_guide_1321313");
        DataReader.deleteStore("king_guide_1321313");
        DataReader.deleteStore("checkUpdateResource");
    }

    static {
        // 13 zero bytes give the defaults used before any loadInfo: index 0 of both size tables,
        // and setting 0.
        ScriptResourceManager.infoBytes = new byte[13];
        scriptSizeTable = new int[]{20971520, 3145728, 1572864};
        scriptCacheSizeTable = new int[]{153600, 51200, 10240, 0};
        String[] names = new String[22];
        names[0] = "scriptItem.sc";
        names[1] = "scriptItemEffect.sc";
        names[2] = "scriptEquip.sc";
        names[3] = "scriptEquipType.sc";
        names[4] = "scriptEquipEffect.sc";
        names[5] = "scriptBuilding.sc";
        names[6] = "scriptTech.sc";
        names[7] = "scriptTechEffect.sc";
        names[8] = "scriptSoldier.sc";
        names[9] = "scriptSkill.sc";
        names[10] = "scriptSkillEffect.sc";
        names[11] = "scriptRoleProf.sc";
        names[12] = "scriptMine.sc";
        names[13] = "scriptGuide.sc";
        names[14] = "scriptMMhelp.sc";
        names[15] = "scriptFreshman.sc";
        names[16] = "FAQ.txt";
        names[17] = "scriptFB.sc";
        names[18] = "scriptFBEvent.sc";
        names[19] = "scriptBanyou.sc";
        names[20] = "scriptRoleName.sc";
        names[21] = "sentence.txt";
        scriptNames = names;
        ScriptResourceManager.gameTime = 0;
        ScriptResourceManager.soundEnabledFlag = true;
        // The default name comes from text resource 1189.
        ScriptResourceManager.playerName = TextRes.get(1189, "di_\u65e0\u540d", null);
        // These defaults apply until loadGameState reads record 2.
        ScriptResourceManager.serverPort = 128;
        ScriptResourceManager.soundOn = true;
        scriptFileNames = new String[]{"1-1-1.sc", "1-1-2.sc", "1-1-3.sc", "1-2-1.sc", "1-2-3.sc", "1-3-1.sc", "1-3-2.sc", "1-3-3.sc", "1-3-a.sc", "1-4-1.sc", "1-4-2.sc", "1-4-3.sc", "1-5-1.sc", "1-5-2.sc", "1-5-3.sc", "1-6-1.sc", "1-6-2.sc", "1-6-3.sc", "1-7-1.sc", "1-7-2.sc", "1-7-3.sc", "1-8-1.sc", "1-8-3.sc", "1-9-1.sc", "1-9-3.sc", "1-10-1.sc", "1-10-2.sc", "1-10-3.sc", "1-11-1.sc", "1-11-2.sc", "1-11-3.sc", "1-12-1.sc", "2-1-1.sc", "2-1-3.sc", "2-2-1.sc", "2-2-2.sc", "2-2-3.sc", "2-3-1.sc", "2-3-3.sc", "2-4-1.sc", "2-4-3.sc", "2-5-1.sc", "2-5-3.sc", "2-6-1.sc", "2-6-2.sc", "2-6-3.sc", "2-7-1.sc", "2-7-2.sc", "2-7-3.sc", "2-8-3.sc", "2-8-12.sc", "2-9-1.sc", "2-9-3.sc", "2-10-1.sc", "2-10-3.sc", "2-11-1.sc", "2-11-3.sc", "2-12-1.sc", "2-12-2.sc", "2-12-3.sc", "3-1-1.sc", "3-1-3.sc", "3-2-1.sc", "3-2-3.sc", "3-3-1.sc", "3-3-3.sc", "3-4-1.sc", "3-4-3.sc", "3-5-1.sc", "3-5-3.sc", "3-6-1.sc", "3-6-3.sc", "3-7-1.sc", "3-7-3.sc", "3-8-1.sc", "3-8-3.sc", "3-9-1.sc", "3-9-3.sc", "3-10-1.sc", "3-10-3.sc", "3-11-1.sc", "3-11-3.sc", "3-12-1.sc", "3-12-3.sc", "3-13-1.sc", "3-13-3.sc", "3-14-1.sc", "3-14-2.sc", "3-14-3.sc", "4-1-1.sc", "4-1-2.sc", "4-1-3.sc", "4-2-1.sc", "4-2-3.sc", "4-3-1.sc", "4-3-3.sc", "4-4-1.sc", "4-4-2.sc", "4-4-3.sc", "4-5-1.sc", "4-5-3.sc", "4-6-1.sc", "4-6-3.sc", "4-7-1.sc", "4-7-3.sc", "4-8-1.sc", "4-8-3.sc", "4-9-1.sc", "4-9-2.sc", "4-9-3.sc", "4-10-1.sc", "4-10-3.sc", "4-11-1.sc", "4-11-3.sc", "4-12-1.sc", "4-12-3.sc", "4-13-1.sc", "4-13-2.sc", "5-1-1.sc", "5-1-2.sc", "5-1-3.sc", "5-2-1.sc", "5-2-3.sc", "5-3-1.sc", "5-3-3.sc", "5-4-1.sc", "5-4-2.sc", "5-4-3.sc", "5-5-1.sc", "5-5-3.sc", "5-6-1.sc", "5-6-2.sc", "5-6-3.sc", "5-7-1.sc", "5-7-2.sc", "5-7-3.sc", "5-8-1.sc", "5-8-3.sc", "5-9-1.sc", "5-9-3.sc", "5-10-1.sc", "5-10-3.sc"};
        ScriptResourceManager.dynamicScriptCount = 0;
        // -1 marks that no dynamic record has been read yet.
        ScriptResourceManager.dynamicScriptTime = -1;
    }

    /**
     * Drops the resource list and the scripts of an unfinished download.
     */
    public static void clearCache() {
        // Also makes takeResourceList return null until a new reply is parsed; updatePhase is left
        // unchanged.
        ScriptResourceManager.resourceList = null;
        ScriptResourceManager.pendingScripts = null;
        ScriptResourceManager.downloadedScripts = null;
    }

    /**
     * Resource ids to preload before a login, one list per resource type; a type with nothing
     * listed preloads nothing.
     */
    public static short[][] shortTables = new short[TYPE_8 + 1][0];

    /** The row of shortTables that holds the list of the given resource type. */
    public static int getTableIndex(int type) {
        // The mapping is the identity: type 8 uses row 8, and shortTables has TYPE_8 + 1 rows, so
        // types 0 to 8 are in range.
        return type;
    }
}
