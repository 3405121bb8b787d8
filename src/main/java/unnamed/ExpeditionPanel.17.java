package unnamed;

public class ExpeditionPanel
{
    static short[] attackListBounds = new short[4];
    static short[] panelRect = new short[4];
    static final int STATE_IDLE = 0;
    static final int panelTabAlt = 12;
    static int screenWidth = ScreenInfo.getWidth();
    static int rowHeightB = ExpeditionPanel.unitSize * 2 + 60;

    static byte mode;
    public static int intValueA;
    public static long[] longValues;
    public static short[] shortValues;
    public static int intValueB;
    static int counter;
    public static byte flagByte;
    public static byte expedStatusByte;
    public static String message = "";

    static final int MAX_ROWS = 10;
    static final int STATE_TWELVE = 12;

    static String[] labels;

    /** Reads the expedition response; a leading status of 0 means the request succeeded. */
    public static void loadLevel(String message)
    {
        // The waiting state is cleared before parsing, so it ends on both success and failure.
        TipDialog.setTipOpen(false);
        if (DataReader.readInt(message) == 0)
        {
            ExpeditionPanel.flagByte = DataReader.readByte(message);
            // Java evaluates array initializers left to right, so the two shorts and then the
            // three longs are read in stream order.
            ExpeditionPanel.shortValues = new short[] { DataReader.readShort(message), DataReader.readShort(message) };
            ExpeditionPanel.longValues = new long[] { DataReader.readLong(message), DataReader.readLong(message), DataReader.readLong(message) };
            ExpeditionPanel.intValueA = DataReader.readInt(message);
            ExpeditionPanel.intValueB = DataReader.readInt(message);
            loadCityData(CityMenu.cityIds, CityMenu.cityNames, CityMenu.cityLevels, CityMenu.cityOwners, CityMenu.cityStates, CityMenu.cityPosX, CityMenu.cityPosY, CityMenu.cityTypes, CityMenu.citySizes, CityMenu.cityFlags, CityMenu.cityIcons, CityMenu.cityValues, CityMenu.cityTimes, CityMenu.cityCounts, ExpeditionPanel.intValueA, ExpeditionPanel.intValueB, ExpeditionPanel.flagByte, ExpeditionPanel.shortValues, ExpeditionPanel.longValues);
            ExpeditionPanel.fillRow(1);
            initAttackInfo();
            CityMenu.viewState = 19;
        }
        else
        {
            TipDialog.showConfirm(TextRes.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][])null));
        }
    }

    /** Builds the two hurdle panel buttons and sizes the panel's text area. */
    static void clearPending()
    {
        String text = "";
        final String[] array = { "pointHurdle", "pointHurdlereturn" };
        final short[] label = new short[2];
        final String[] string = new String[2];
        // If mode is neither 1 nor 2, the labels stay 0, the button texts stay null and the
        // measured text is empty.
        if (ExpeditionPanel.mode == 1) {
                label[0] = 3219;
                label[1] = 2547;
                string[0] = TextRes.get(1987, "di_\u6807\u9898\u65e0\u635f\u95ef\u5173", (String[][])null);
                string[1] = TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null);
                text = TextRes.get(611, "di_\u8bf4\u660e\u51fa\u5f81\u65e0\u635f", (String[][])null);
            }
        else if (ExpeditionPanel.mode == 2) {
                label[0] = 3709;
                label[1] = 2547;
                string[0] = TextRes.get(612, "di_\u8fdb\u5165\u526f\u672c", (String[][])null);
                string[1] = TextRes.get(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][])null);
                text = ExpeditionPanel.message;
            }
        final int n = ExpeditionPanel.attackListBounds[0];
        // Both buttons sit 2 pixels below the bottom edge of panelRect (y + height).
        final int n2 = ExpeditionPanel.panelRect[1] + ExpeditionPanel.panelRect[3] + 2;
        MenuManager.removeList("pointHurdle", true);
        MenuManager.addList("pointHurdle");
        for (int i = 0; i < label.length; ++i) {
            TextItemStore.addIconItem(array[i], 8, label[i], label[i], string[i], ExpeditionPanel.rowHeightB);
        }
        MenuManager.addPositionedLine("pointHurdle", array[0], ExpeditionPanel.attackListBounds[0], n2);
        // The return button's right edge lines up with the list's right edge. For example, with
        // left 10, width 300 and rowHeightB 100, its x is 210.
        MenuManager.addPositionedLine("pointHurdle", array[1], ExpeditionPanel.attackListBounds[0] + ExpeditionPanel.attackListBounds[2] - ExpeditionPanel.rowHeightB, n2);
        GaugeRegistry.remove("pointHurdle");
        GaugeRegistry.register("pointHurdle", new short[] { ExpeditionPanel.attackListBounds[0], ExpeditionPanel.attackListBounds[1], ExpeditionPanel.attackListBounds[2], ExpeditionPanel.attackListBounds[3] });
        final int b;
        // Text is measured 20 narrower than the list, and 10 is added to the height as padding.
        final int n3 = b = TipDialog.measureWrappedHeight(text, ExpeditionPanel.attackListBounds[2] - 20);
        GaugeRegistry.setRange("pointHurdle", ExpeditionPanel.attackListBounds[2], n3 + 10);
        ExpeditionPanel.expedStatusByte = 1;
    }

    public static void readEntries(final String s) {
        // Status and message are always read first, and the message is shown only when the status
        // is nonzero.
        final byte c = DataReader.readByte(s);
        final String h = DataReader.readString(s);
        TipDialog.setTipOpen(false);
        if (c == 0) {
            // Counts are single signed bytes, so a negative count throws when the array is
            // allocated.
            final long[] array = new long[DataReader.readByte(s)];
            for (int i = 0; i < array.length; ++i) {
                array[i] = DataReader.readLong(s);
                // An id missing from LongTable still has its type and value read, which keeps
                // later fields aligned, but they are dropped.
                final long b = LongTable.findKeyByValue(array[i]);
                final byte c2 = DataReader.readByte(s);
                final int e = DataReader.readInt(s);
                if (b >= 0L) {
                    LongTable.putFlag(b, c2);
                    LongTable.putCounter(b, e);
                }
            }
            int cityId = CityData.indexOf(DataReader.readLong(s));
            final byte c3 = DataReader.readByte(s);
            final byte[] array2 = new byte[c3];
            final int[] array3 = new int[c3];
            for (int j = 0; j < c3; ++j) {
                array2[j] = DataReader.readByte(s);
                array3[j] = DataReader.readInt(s);
            }
            CityData.setSoldierTypes(cityId, array2);
            CityData.setSoldierCounts(cityId, array3);
        }
        else {
            TipDialog.showConfirm(h);
        }
        // Slots are refreshed whatever the status.
        ExpeditionPanel.refreshSlots();
    }
}
