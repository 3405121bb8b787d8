/*
 * Keeps production queues for up to 40 records, each holding several slots that release units over
 * server time. applyEntry parses server entries: op 0 frees a record by id, and op 1 fills or
 * replaces one. updateAll runs harvest on slots in state 0 or 3. harvest turns elapsed ticks into
 * released units at one per interval, limited by the slot's remaining amount and free population,
 * and credits them to the role's population and to the city holding the record id. Slot states
 * seen in the code are 0 producing, 1 queued, 2 done and 3 waiting for population space. A record
 * whose slots are all in state 2 is freed.
 */
package unnamed;

import valneRen.data.Role;

// Tracks slot production state: tick accumulation, remaining ticks, population formulas
class ResourcePool {
    /**
     * One id per record, -1 for a free entry; the two-dimensional arrays below are indexed by the
     * same record and then by slot.
     */
    static long []slotIds;
    static long [][]slotTicks;
    static byte [][]slotState;
    static short [][]slotKind;
    static int [][]slotAmount;
    static int [][]slotCap;
    static int [][]slotRemaining;
    static byte [][]slotFlags;
    static int [][]slotInterval;
    static long [][]slotLastUpdate;
    /**
     * Ticks carried toward the next drop, so fractions of an interval are kept between calls.
     */
    static long [][]slotRemainder;
    static final int MAX_SLOTS = 40;

    /**
     * Linear search returning the record index for an id, or -1 when absent or before allocation.
     */
    static int findSlot(long slotId) {
        if (slotIds != null) {
            for (int i = 0; i < slotIds.length; i++) {
                if (slotIds[i] == slotId) return i;
            }
        }
        return -1;
    }

    // returns units released (>=0), or -1 if the record is inactive or the slot is done
    static long harvest(int recordIndex, int slotIndex) {
        if (slotIds[recordIndex] < 0) return -1;

        long currentTick = GameFlow.serverClock();
        byte slotStatus = slotState[recordIndex][slotIndex];

        // slot already depleted
        if (slotAmount[recordIndex][slotIndex] == 0 && slotStatus != 2) {
            slotStatus = 2;
            slotState[recordIndex][slotIndex] = 2;
        }

        if (slotAmount[recordIndex][slotIndex] == 0 || slotStatus == 2) {
            return -1;
        }

        long currentPop = Role.getPopulation();
        int popPerUnit = UnitTable.getPopulationPerUnit(slotKind[recordIndex][slotIndex]);
        long availableCapacity = Role.getPopulationMax() - currentPop;
        int ticksPerDrop = slotInterval[recordIndex][slotIndex];

        // waiting for population space
        if (slotStatus == 3) {
            if (popPerUnit <= availableCapacity) {
                slotStatus = 0;
            } else {
                slotLastUpdate[recordIndex][slotIndex] = currentTick;
                return 0;
            }
        }

        // Example: interval 10, carried remainder 3 and 25 elapsed ticks give 28, so 2 drops and a
        // new remainder of 8.
        long deltaTick = currentTick - slotLastUpdate[recordIndex][slotIndex];
        long totalAccumulated = slotRemainder[recordIndex][slotIndex] + deltaTick;
        long dropCount = totalAccumulated / ticksPerDrop;
        slotRemainder[recordIndex][slotIndex] += deltaTick;
        slotRemainder[recordIndex][slotIndex] %= ticksPerDrop;

        if (dropCount >= slotAmount[recordIndex][slotIndex]) {
            dropCount = slotAmount[recordIndex][slotIndex];
        }

        // check if population space can hold all drops
        if ((1 + dropCount) * popPerUnit > availableCapacity) {
            long fittingCount = availableCapacity / popPerUnit;
            slotRemainder[recordIndex][slotIndex] += (dropCount - fittingCount) * ticksPerDrop;
            dropCount = fittingCount;
            slotStatus = 3; // waiting for space
        }

        slotAmount[recordIndex][slotIndex] -= (int) dropCount;

        if (slotAmount[recordIndex][slotIndex] == 0) {
            slotStatus = 2;
        }

        // Remaining time counts down by real elapsed ticks, not by drops, and is floored at 0.
        slotRemaining[recordIndex][slotIndex] -= (int) deltaTick;
        if (slotRemaining[recordIndex][slotIndex] < 0) {
            slotRemaining[recordIndex][slotIndex] = 0;
        }
        slotLastUpdate[recordIndex][slotIndex] = currentTick;
        slotState[recordIndex][slotIndex] = slotStatus;
        Role.setPopulation(currentPop + dropCount);

        // credit the released units to the city record that holds this slot id
        boolean cityUpdated = false;
        // Only the first city whose member list contains this record id is credited, and only in
        // the idle soldier type matching the slot's kind.
        for (int j = 0; j < CityData.memberIds.length; j++) {
            if (CityData.memberIds[j] != null) {
                for (int k = 0; k < CityData.memberIds[j].length; k++) {
                    if (CityData.memberIds[j][k] == slotIds[recordIndex]) {
                        byte[] unitKinds = CityData.getIdleSoldierTypes(j);
                        for (int m = 0; m < unitKinds.length; m++) {
                            if (slotKind[recordIndex] != null && unitKinds[m] == slotKind[recordIndex][slotIndex]) {
                                CityData.setUnitCount(j, m, (int) (CityData.getUnitCount(j, m) + dropCount));
                                break;
                            }
                        }
                        cityUpdated = true;
                        break;
                    }
                }
            }
            if (cityUpdated) break;
        }

        // A slot that finished in this call reports -1 even if it just released units, which
        // updateAll uses as its cue to start the next queued slot.
        if (slotState[recordIndex][slotIndex] == 2) {
            return -1;
        }
        return dropCount;
    }

    /**
     * One pass over all active records.
     */
    static void updateAll() {
        if (slotIds == null) return;
        for (int i = 0; i < slotIds.length; i++) {
            if (slotIds[i] >= 0) {
                for (int j = 0; j < slotState[i].length; j++) {
                    if (slotState[i][j] == 0 || slotState[i][j] == 3) {
                        // When a slot finishes, the first queued slot in the record becomes
                        // producing and the rest of the record is skipped until the next pass.
                        if (harvest(i, j) < 0) {
                            for (int k = 0; k < slotState[i].length; k++) {
                                if (slotState[i][k] == 1) {
                                    slotState[i][k] = 0;
                                    break;
                                }
                            }
                            break;
                        }
                    } else if (slotState[i][j] == 1) {
                        // Queued slots keep their clock at now, so production starts from the
                        // moment they become active rather than from registration.
                        slotLastUpdate[i][j] = GameFlow.serverClock();
                    }
                }
                boolean allDone = true;
                for (int j = 0; j < slotState[i].length; j++) {
                    if (slotState[i][j] != 2) {
                        allDone = false;
                        break;
                    }
                }
                if (allDone) {
                    releaseSlot(i);
                }
            }
        }
    }

    /**
     * Marks the record free; its id becomes -1 so findSlot and applyEntry treat it as unused.
     */
    static void releaseSlot(int index) {
        slotIds[index] = -1;
        slotTicks[index] = null;
        slotState[index] = null;
        slotKind[index] = null;
        slotAmount[index] = null;
        slotCap[index] = null;
        slotRemaining[index] = null;
        slotFlags[index] = null;
    }

    /**
     * Arrays are allocated on the first entry. The op byte and the id are read before any other
     * field.
     */
    static void applyEntry(String dataBuffer) {
        if (slotIds == null) {
            allocateAll();
        }
        byte opCode = DataReader.readByte(dataBuffer);
        long entityId = DataReader.readLong(dataBuffer);

        // op 0: remove slot
        if (opCode == 0) {
            for (int i = 0; i < slotIds.length; i++) {
                if (slotIds[i] == entityId) {
                    releaseSlot(i);
                    return;
                }
            }
            return;
        }

        // op 1: register slot
        if (opCode == 1) {
            // An existing record with the same id is replaced in place; otherwise the first free
            // record is used. When neither exists, the slot fields are not read and the entry is
            // dropped.
            int freeIndex = -1;
            int matchIndex = -1;
            for (int i = 0; i < slotIds.length; i++) {
                if (slotIds[i] == entityId) {
                    matchIndex = i;
                    break;
                }
                if (freeIndex < 0 && slotIds[i] < 0) {
                    freeIndex = i;
                }
            }
            int index = matchIndex >= 0 ? matchIndex : freeIndex;
            if (index >= 0) {
                long currentTick = GameFlow.serverClock();
                slotIds[index] = entityId;
                // Every per-slot array is rebuilt at this count, so a re-registered record loses
                // its previous slots entirely.
                byte count = DataReader.readByte(dataBuffer);
                slotTicks[index] = new long[count];
                slotState[index] = new byte[count];
                slotKind[index] = new short[count];
                slotAmount[index] = new int[count];
                slotCap[index] = new int[count];
                slotRemaining[index] = new int[count];
                slotFlags[index] = new byte[count];
                slotInterval[index] = new int[count];
                slotLastUpdate[index] = new long[count];
                slotRemainder[index] = new long[count];
                for (int i = 0; i < count; i++) {
                    slotTicks[index][i] = DataReader.readLong(dataBuffer);
                    slotState[index][i] = DataReader.readByte(dataBuffer);
                    slotKind[index][i] = DataReader.readShort(dataBuffer);
                    slotAmount[index][i] = DataReader.readInt(dataBuffer);
                    slotCap[index][i] = DataReader.readInt(dataBuffer);
                    slotRemaining[index][i] = DataReader.readInt(dataBuffer);
                    slotFlags[index][i] = DataReader.readByte(dataBuffer);
                    slotInterval[index][i] = DataReader.readInt(dataBuffer);
                    // Clocks start at registration time.
                    slotLastUpdate[index][i] = currentTick;
                    // Aligns drops with the end of the remaining time. Example: remaining 25 and
                    // interval 10 give 25 % 10 = 5 and a remainder of 5, so drops fall after 5, 15
                    // and 25 ticks. An exact multiple starts at 0 and waits a full interval.
                    long remainder = slotRemaining[index][i] % slotInterval[index][i];
                    slotRemainder[index][i] = remainder == 0 ? 0 : slotInterval[index][i] - remainder;
                }
            }
        }
    }

    /**
     * After this, the next applyEntry allocates fresh arrays.
     */
    static void resetAll() {
        slotIds = null;
        slotTicks = null;
        slotState = null;
        slotKind = null;
        slotAmount = null;
        slotCap = null;
        slotRemaining = null;
        slotFlags = null;
    }

    /**
     * Only the outer arrays are sized here; per-slot arrays are created when applyEntry registers
     * a record.
     */
    static void allocateAll() {
        slotIds = new long[MAX_SLOTS];
        slotTicks = new long[MAX_SLOTS][];
        slotState = new byte[MAX_SLOTS][];
        slotKind = new short[MAX_SLOTS][];
        slotAmount = new int[MAX_SLOTS][];
        slotCap = new int[MAX_SLOTS][];
        slotRemaining = new int[MAX_SLOTS][];
        slotFlags = new byte[MAX_SLOTS][];
        slotInterval = new int[MAX_SLOTS][];
        slotLastUpdate = new long[MAX_SLOTS][];
        slotRemainder = new long[MAX_SLOTS][];
        for (int i = 0; i < slotIds.length; i++) {
            slotIds[i] = -1L;
        }
    }
}
