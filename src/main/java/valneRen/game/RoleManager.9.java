package valneRen.game;

import valneRen.data.Role;

import unnamed.ViewBridge;
import unnamed.TipDialog;
import unnamed.UnitRoster;
import unnamed.RecordTable;
import unnamed.CityMenu;
import unnamed.ds;
import unnamed.FriendList;
import unnamed.CountryPanel;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.DataReader;
import unnamed.ScreenInfo;
import unnamed.GaugeRegistry;
import unnamed.ArmyData;
import unnamed.FamousGeneralPanel;
import unnamed.TextRes;
import unnamed.CityData;
import unnamed.FiefPanel;
import unnamed.GameFlow;

/**
 * Static state and dispatch for the role screens. run() picks a screen by currentPanel, and
 * runCityDetail() picks a city sub-screen by panelMode. Both return -1 while the screen stays
 * open.
 */
public class RoleManager {
    public static int currentPanel;
    static int screenWidth = ScreenInfo.getWidth();
    static int unitSize = RoleManager.screenHeight * 5 / 320;
    static int buttonHeight = RoleManager.lineHeight * 2 + 60;
    static int barHeight = TipDialog.getFrameHeight(8);

    public static boolean cityDirty = false;

    static short[] buttonIds;
    static short[] buttonIdsB;
    static final String infoKey = "info";

    static int selectedRow = 0;

    static int[] cityPanelRect;

    static int[] citySayButton;
    public static boolean inputHandled;
    static String cityInfoPanelKey = "Infopanel_CitySay";
    static int citySayFlag;
    static int pageIndex;

    static String cityName;

    static String selectedCityOwner;
    public static boolean cityConfirmed = false;
    public static long currentRoleId;
    static int cityPageCount;
    static int cityTotal;
    static long[] availableCityIds;
    public static byte panelMode;

    static String buildListKey = "bulidlist";

    static int cityPageIndex;

    static int cityPageSize;
    static long[] fiefIds;

    static int selectedCity;

    static short[] cityPrevRect;
    static short[] cityNextRect;
    static short[] cityBackRect;
    static final short detailPageCode = 0xa75;
    static final short rolePacketB = 2717;
    static int panelColor;
    public static byte cityType;
    static int[] commonRect;
    public static byte pendingAction;

    static int buildPanelMode;
    static int fiefSelected;

    static int goldAmount = 0;
    static boolean fromTreasurePop = false;
    static int savedTreasureIndex;

    static boolean listEmpty;
    static int pendingCount;
    public static byte mode;
    static boolean autoShowEquip = true;
    public static int equipPrice;

    static long equipItemId;
    static long[] equipListA;
    static long[] equipListB;
    static int equipIndex;

    static String equipmentKey = "equiment";
    static boolean equipTabMode = false;
    static byte renameResult = -1;
    static int useItemStage;
    static int dropStage;

    /**
     * Returns 0 when the sub-screen is finished; run() then resets the role panel. Modes 1, 4 and
     * 9 can fall through to the end and return -1, which keeps the screen open.
     */
    public static int runMode() {
        int action = -1;
        int result;

        if (RoleManager.mode == 0) {
            return updateSelection();
        }
        else if (RoleManager.mode == 1) {
            result = FamousGeneralPanel.updateStateMachine();
            if (result == 0)
                return 0;

            if (result == -1)
                return result;

        } else if (RoleManager.mode == 3) {
            return handleTabInput();
        } else if (RoleManager.mode == 4) {
            result = FiefPanel.handleItemListInput();

            if (result != 1)
                return result;

            // equipPrice receives the index from ArmyData.indexOf, and getStatus below is called
            // with that index.
            int itemIndex = FiefPanel.getItemIndex();
            long selectedIds = FiefPanel.itemIds[itemIndex];
            RoleManager.equipPrice = ArmyData.indexOf(0, selectedIds);
            RoleManager.equipItemId = selectedIds;

            int status = ArmyData.getState(0, equipPrice);
            // Status 0 sends the equip request and leaves the mode. Every other status only shows
            // a reason dialog and stays in mode 4.
            if (status == 0) {
                FamousGeneralPanel.dropMode = 1;

                String confirmText;

                if (RoleManager.equipTabMode) {
                    int tabIdx;
                    if (ListWidget.getSelected(RoleManager.equipmentKey) < UnitRoster.getFirstGroupIds().length) {
                        tabIdx = ListWidget.getSelected(RoleManager.equipmentKey);
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, UnitRoster.getFirstGroupIds()[tabIdx], 0);
                    } else {
                        tabIdx = ListWidget.getSelected(RoleManager.equipmentKey) - UnitRoster.getFirstGroupIds().length;
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, UnitRoster.getFirstGroupIds()[tabIdx], 0);
                    }
                } else {
                    // equipIndex counts through equipListA and then equipListB. For example,
                    // lengths 3 and 2 with index 4 select equipListB[1].
                    if (equipIndex < equipListA.length) {
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, equipListA[equipIndex], 0);
                    } else {
                        int tabIdx = equipIndex - equipListA.length;
                        FamousGeneralPanel.dropMode = 1;
                        confirmText = (TextRes.get(1836, "di_\u63d0\u793a\u88c5\u5907\u4e2d", (String[][]) null));

                        TipDialog.showWaiting(confirmText);
                        FamousGeneralPanel.reqEquip(selectedIds, equipListB[tabIdx], 0);
                    }
                }

                return 0;
            }
            if (status == 3) {
                TipDialog.showConfirm(TextRes.get(1837, "di_\u63d0\u793a\u4fd8\u5c06\u88c5\u5907", (String[][]) null));
            } else if (status == 6) {
                TipDialog.showConfirm(TextRes.get(1838, "di_\u63d0\u793a\u4f5c\u6218\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 5) {
                TipDialog.showConfirm(TextRes.get(1839, "di_\u63d0\u793a\u4fee\u70bc\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 1) {
                TipDialog.showConfirm(TextRes.get(1840, "di_\u63d0\u793a\u51fa\u5f81\u4e0d\u88c5\u5907", (String[][]) null));
            } else if (status == 2) {
                TipDialog.showConfirm(TextRes.get(1841, "di_\u63d0\u793a\u9632\u5b88\u4e2d\u4e0d\u88c5\u5907", (String[][]) null));
            } else {
                TipDialog.showConfirm(TextRes.get(1842, "di_\u63d0\u793a\u5728\u5fd9\u4e0d\u88c5\u5907", (String[][]) null));
            }

        }else if (RoleManager.mode == 6) {
            return handleFiefSelect();
        } else if (mode == 7) {
            result = FamousGeneralPanel.updateState2();
            return (result == 0) ? 0 : result;

        } else if (mode == 8) {
            result = TipDialog.pollTimeout();
            return result != 0 ? result : 0;

        } else if (mode == 9) {
            if (TipDialog.pollTimeout() == 0) {
                mode = 0;
            }

        } else if (mode == 10) {
            return runItemPanel();

        }else if(mode == 12){
            return Recharge.run();
        }
        // Reached only by modes that fell through, so the glass layer is enabled only for those.
        if (inputHandled){
            TipDialog.enableGlass();
        }

        return action;

    }

    public static void reqDepotSpaceUp() {
        // The request body is a single zero byte.
        ds.add((short)4448, new byte[]{0});
    }

    public static void reqDepotSpaceUpResult(String hobbitMapDfb) {
        String descrip = DataReader.readString(hobbitMapDfb);
        FriendList.load(hobbitMapDfb);
        TipDialog.tipShowing = false;
        pendingAction = 7;
        showPopup(descrip, (short)3293, null, null, (short)2888, true);
    }

    public static void reqRoleRename(String roleName) {
        // The fields are written under one buffer key between begin and end, and toBytes is taken
        // before end.
        DataReader.begin("reqRoleRename");
        DataReader.writeString("reqRoleRename", roleName);
        byte[] packet = DataReader.toBytes("reqRoleRename");
        DataReader.release("reqRoleRename");
        ds.add((short)4424, packet);
    }

    public static void reqRoleRenameResult(String data) {
        TipDialog.setTipOpen(false);
        // Wire order is a result byte, then a message, then the new name only when the result is
        // 0. run() reads renameResult after the tip closes.
        byte resultCode = DataReader.readByte(data);
        String message = DataReader.readString(data);
        RoleManager.renameResult = resultCode;
        if(resultCode == 0) {
            String newName = DataReader.readString(data);
            Role.setName(newName);
            CityData.showNotice(0,TextRes.get(1817, "re_\u63d0\u793a\u57fa\u5730\u540d", new String[][]{{"\u57fa\u5730\u540d", newName}}));
        }

        TipDialog.showConfirm(message);
    }

    public static void reqRoleStatusListResult(String data) {
        loadEffectData(data);
        refreshRoleStatusList();
        listEmpty = false;
    }

    public static void reqRoleStatusSet(int roleId, int statusId, int option) {
        DataReader.begin("reqRoleStatusSet");
        // roleId is widened to long. statusId is cut to a short and option to a byte, so for
        // example 40000 is sent as -25536.
        DataReader.writeLong("reqRoleStatusSet", (long)roleId);
        DataReader.writeShort("reqRoleStatusSet", (short)statusId);
        DataReader.writeByte("reqRoleStatusSet", (byte)option);
        byte[] packet = DataReader.toBytes("reqRoleStatusSet");
        DataReader.release("reqRoleStatusSet");
        ds.add((short)4418, packet);
    }

    public static void reqRoleStatusSetResult(String data) {
        // The result byte, friend data and effect data are always read in this order, even on
        // failure. Codes not listed below, such as 3, show an empty message.
        byte resultCode = DataReader.readByte(data);
        FriendList.load(data);
        loadEffectData(data);
        if(resultCode == 0) {
            TipDialog.setTipOpen(false);
        } else {
            String message = "";
            if(resultCode == 1) {
                message = TextRes.get(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", (String[][])null);
            } else if(resultCode == 2) {
                message = TextRes.get(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3", (String[][])null);
            } else if(resultCode == 4) {
                message = TextRes.get(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", (String[][])null);
            } else if(resultCode == 5) {
                message = TextRes.get(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][])null);
            } else if(resultCode == -1) {
                message = TextRes.get(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c", (String[][])null);
            } else if(resultCode == -2) {
                message = TextRes.get(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", (String[][])null);
            }

            TipDialog.showConfirm(message);
        }

    }

    public static void reqThingDropResult(String data) {
        // The result byte is read only to advance past it. dropStage 0 refreshes the treasure
        // list. Any other value refreshes equipment and returns to mode 6 or mode 0.
        DataReader.readByte(data);
        String message = DataReader.readString(data);
        FriendList.load(data);
        if(dropStage == 0) {
            if(!fromTreasurePop) {
                // The selection is saved before the list is flushed and rebuilt.
                savedTreasureIndex = ListWidget.getSelected("treasureList");
                flushTreasureList();
                initTreasureList();
            } else {
                initTabTreasure();
            }
        } else {
            refreshEquipList();
            resetRolePanel();
            if(equipTabMode) {
                mode = 6;
            } else {
                mode = 0;
            }
        }

        TipDialog.showConfirm(message);
    }

    public static void reqUseItem(int itemId) {
        DataReader.begin("reqUseItem");
        // itemId is sent as a short, so values above 32767 wrap.
        DataReader.writeShort("reqUseItem", (short)itemId);
        byte[] packet = DataReader.toBytes("reqUseItem");
        DataReader.release("reqUseItem");
        ds.add((short)4420, packet);
    }

    public static void reqUseItemResult(String data) {
        TipDialog.tipShowing = false;
        byte resultCode = DataReader.readByte(data);
        if(resultCode == 0) {
            TipDialog.setTipOpen(false);
        } else if(resultCode == (byte)255) {
            TipDialog.setTipOpen(false);
        }

        String message = DataReader.readString(data);
        FriendList.load(data);
        // Coin and food follow the friend data on the wire and must be read in this order.
        Role.setCoin(DataReader.readInt(data));
        Role.setFood(DataReader.readInt(data));
        // Stage 0 rebuilds treasure data and opens the treasure panel. Stage 1 only confirms. Any
        // other stage shows nothing.
        if(useItemStage == 0) {
            loadEffectData(data);
            if(!fromTreasurePop) {
                savedTreasureIndex = ListWidget.getSelected("treasureList");
                flushTreasureList();
            } else {
                initTabTreasure();
            }

            pendingAction = 2;

            autoShowEquip = false;
            showTreasurePanel(message, false);
        } else if(useItemStage == 1) {
            TipDialog.showConfirm(message);
        }

    }

    public static int run() {
        int result = -1;
        // Screens run only while no tip is showing. Mode 8 is the exception because it polls the
        // tip itself. Only panels 0 and 12 pass a result other than -1 out.
        if (!TipDialog.tipShowing || mode == 8) {
            if (currentPanel == 0) {
                result = runMainMenu();
            } else if (currentPanel == 2) {
                if (runInfo() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 4) {
                if (runTrends() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 6) {
                if (runState() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 8) {
                if (runTreasure() == 0) {
                    currentPanel = 0;
                }
            } else if (currentPanel == 10) {
                if (runMode() == 0) {
                    resetRolePanel();
                    currentPanel = 0;
                }
            } else if (currentPanel == 12){
                result = ExpeditionPanel.currentScreenRow();
            }
        } else {
            // When the tip closes after a successful rename on panel 8 (pendingAction 11), a
            // pop-up origin leaves to the main panel. Otherwise pendingAction is set back to 0.
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.tipShowing = false;
                if (currentPanel == 8) {
                    if (pendingAction == 11 && renameResult == 0) {
                        if (fromTreasurePop) {
                            currentPanel = 0;
                            pendingAction = -1;
                        } else {
                            pendingAction = 0;
                        }
                    }

                }
            }

        }

        return result;
    }

    public static int runCityDetail() {

        int result = -1;
        int status;

        if (panelMode == 6) {
            result = runCityPanel();
        } else if (panelMode == 7) {
            result = runCitySay();
        }else if(panelMode == 29) {
            status = runCityAction();
            if (status == 0) {
                // When CityMenu.MAX_ALPHA is 93 the detail screen exits. Otherwise it returns to
                // panelMode 20.
                if (CityMenu.MAX_ALPHA == 93) {
                    return 0;
                }
                panelMode = 20;
            }
        }else if(panelMode == 30){
            return runExpelFiel();
        }else if(panelMode == 31){
            if (CityMenu.handleAnnounceInput() == 0)
                panelMode = 29;
        } else if (panelMode == 34) {
            // Nonzero poll results are returned. Once the poll gives 0, the refresh tip and list
            // request are repeated on every call while panelMode stays 34.
            status = TipDialog.pollTimeout();
            if (status != 0)
                return status;
            TipDialog.showWaiting(TextRes.get(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][])null));
            CityMenu.sendCityFiefList(RoleManager.currentRoleId, RoleManager.cityName, 1);

        } else if (panelMode == 32) {
            status = FiefPanel.updateState();
            // FiefPanel's status 1 is mapped to -1 so the caller keeps this screen open.
            if (status == 1)
                status = -1;
            return status;
        }else if(panelMode == 40){
             runTalent();
        }else if(panelMode == 50){
            long adjustValue = CountryPanel.updateAdjustValue();
            if (CityMenu.MAX_ALPHA == 97) {
                // -100 means cancel and a non-negative value is the chosen rate. Other negative
                // values do nothing. The rate is cast to int before sending.
                if (adjustValue == -100L) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                } else if (adjustValue >= 0L) {
                    TipDialog.showWaiting(TextRes.get(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574", (String[][])null));
                    CityMenu.sendCityResetTaxRequest(CityMenu.cityId4, CityMenu.cityDescription, (int)adjustValue);
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                }
            } else if (adjustValue == -100L) {
                RoleManager.panelMode = 20;
            } else if (adjustValue >= 0L) {
                CityMenu.sendCityResetTaxRequest(RoleManager.currentRoleId, RecordTable.getName(RoleManager.currentRoleId), (int)adjustValue);
                if (cityConfirmed) {
                    RoleManager.panelMode = 20;
                }
            }

        } else if (panelMode == 60) {
            runGarriManage();
        } else if (panelMode == 61) {
            int announceState = CityMenu.checkAnnounce();
            if (announceState == 0) {
                if (CityMenu.MAX_ALPHA == 95) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                } else {
                    panelMode = 20;
                }
            } else if (announceState == 1) {
                // The notice is sent only when the text differs from the stored description.
                if (!CityMenu.announceText.equals(RecordTable.getDescription(CityMenu.cityId4))) {
                    CityMenu.sendModifyNotice(CityMenu.cityId4, (String)null, CityMenu.announceText);
                    TipDialog.showWaiting(TextRes.get(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a", (String[][])null));
                }

                if (CityMenu.MAX_ALPHA == 95) {
                    CityMenu.baseX = CityMenu.STATE_IDLE;
                } else {
                    panelMode = 20;
                }
            }

        } else if (panelMode == 23) {
            runGarrisonUp();
        } else if (panelMode == 70){
            runTaxChange();
        }else if (panelMode == 80) {
            runHomeDown();
        } else if (panelMode == 53) {
            runExpelUp();
        } else if (panelMode == 21) {
            CityMenu.setCityId(RoleManager.currentRoleId);
            GameFlow.setState(10);
        }else if (panelMode == 24) {
            status = FiefPanel.handleItemListInput();
            if (status == 0) {
                return 0;
            }

            if (status == 1) {
                panelMode = 2;
                ExpeditionPanel.startRecordFight((long[])null, 5, RoleManager.currentRoleId,
                        RoleManager.cityName);
            }
        } else if (panelMode == 2) {
            status = ExpeditionPanel.tickState();
            // -100 is treated like 0, and both end the fight record.
            if (status == 0 || status == -100) {
                return 0;
            }
        } else if (panelMode == 63) {
                status = FiefPanel.handleItemListInput();
                if (status == 1) {
                    panelMode = 64;
                    // garrisonIds is indexed by the selected list row, not by cityIndex.
                    long[] garrisonSelection = new long[]{FiefPanel.garrisonIds[RoleManager.selectedCity]};
                    ExpeditionPanel.cityCursor = CityData.indexOf((int)FiefPanel.entryIds[FiefPanel.cityIndex]);
                    ExpeditionPanel.startRecordFight(garrisonSelection, 8, FiefPanel.entryIds[FiefPanel.cityIndex],
                            CityData.getCityName(ExpeditionPanel.cityCursor));
                } else if (status == 0) {
                    panelMode = 60;
                } else {
                    return status;
                }
        } else if (panelMode == 22) {
            CityMenu.update();
        } else if (panelMode == 64) {
            status = ExpeditionPanel.tickState();
            if (status == -100)
                status = 0;
            return status;
        }

        return result;
    }
    public static int runCityPanel() {
        int tipTimeout = 0;
        // Rebuild the panel whenever the number of owned entries differs from the count the list
        // was built with.
        if (cityTotal != RecordTable.getOwnIds().length) {
            initCityPanel();
        }

        selectedCity = ListWidget.getSelected("citylist");
        // availableCityIds holds every page back to back, so the absolute index is the page offset
        // plus the visible row. For example, pageIndex 2, cityPageSize 8 and row 3 give index 19.
        long selectedRoleId = availableCityIds[pageIndex * cityPageSize + selectedCity];
        cityName = RecordTable.getName(selectedRoleId);
        selectedCityOwner = RecordTable.getLabel(selectedRoleId);
        currentRoleId = selectedRoleId;
        boolean pageChange = true;
        int timerState = TipDialog.checkTimer();
        // Only timer state 0 takes input. Timer state 2 acts on the button already held in
        // cityPageIndex. cityPageIndex means 0 for the list, 1 for the previous page, 2 for the
        // page-number entry, 3 for the next page and 4 for leaving.
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, cityPanelRect[0], cityPanelRect[1], cityPanelRect[2],
                    cityPanelRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                cityPageIndex = 4;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityPrevRect[0], cityPrevRect[1], cityPrevRect[2],
                    cityPrevRect[3]) || ViewBridge.isKeyDown(0x20000)) {
                cityPageIndex = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityNextRect[0], cityNextRect[1], cityNextRect[2],
                    cityNextRect[3])) {
                cityPageIndex = 3;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            if (ViewBridge.pressKey(1, cityBackRect[0], cityBackRect[1], cityBackRect[2],
                    cityBackRect[3])) {
                cityPageIndex = 2;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }

            // Key 1 moves focus toward the list (0). Key 2 moves it toward index 4 and stops
            // there. Key 0x10000 confirms the focused button.
            if (cityPageIndex != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (cityPageIndex >= 1) {
                        cityPageIndex--;
                        pageChange = false;
                    } else {
                        pageChange = false;
                    }
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    pageChange = true;
                } else {
                    if (ViewBridge.isKeyDown(2) && cityPageIndex < 4) {
                        cityPageIndex++;
                    }
                    pageChange = false;
                }
                ViewBridge.clearInput();
            } else {
                pageChange = false;
            }

            // Return codes of updateList: 10000 or more means a row was picked (subtract 10000). A
            // value equal to the item count means the cursor moved past the last row, so focus
            // goes to button 1. A value of -100 or less encodes the row as -(row + 100), so -103
            // gives row 3.
            selectedRow = ListWidget.update("citylist", cityPageIndex == 0 ? 3 : 2);
            if (ListWidget.getCount("citylist") != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    cityPageIndex = 0;
                    pageChange = true;
                } else if (selectedRow == ListWidget.getCount("citylist")) {
                    selectedRow = ListWidget.getCount("citylist") - 1;
                    if (selectedRow == ListWidget.getCount("citylist") - 1) {
                        cityPageIndex = 1;
                    }
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    cityPageIndex = 0;
                }
            } else if (selectedRow == 0) {
                cityPageIndex = 1;
            }
        } else {
            pageChange = false;
        }

        String pageIndexText = ViewBridge.getViewText("compage");
        // A typed page is used only if it is numeric, differs from the current page and lies in
        // 1..cityPageCount. It is then made zero-based, so "3" loads page 2. Out-of-range text
        // leaves the input view open.
        if (!pageIndexText.equals("") && ScreenInfo.isNumeric(pageIndexText) && cityPageCount != 0
                && !pageIndexText.equals("" + (pageIndex + 1))) {
            int targetPage = ScreenInfo.parseInt(pageIndexText);
            if (targetPage >= 1 && targetPage <= cityPageCount) {
                targetPage--;
                loadCityList(targetPage);
                ViewBridge.removeView("compage");
            }
        }

        if (pageChange || timerState == 2) {
            if (cityPageIndex == 4) {
                ViewBridge.resetInput();
                return tipTimeout;
            }

            if (cityPageIndex == 0) {
                // State 0 opens the city menu locally. State 1 needs data from the server first,
                // so it sends a request and shows a waiting tip.
                int cityState = RecordTable.stateOf(currentRoleId);
                if (cityState == 0) {
                    panelMode = 22;
                    CityMenu.setCityId(currentRoleId);
                    CityMenu.show();
                    GameFlow.setState(10);
                    CityMenu.openCityMenu(4);
                } else if (cityState == 1) {
                    CityMenu.setActionType(2);
                    CityMenu.sendCityInfoRequest(0, currentRoleId, null);
                    TipDialog.showWaiting(TextRes.get(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][])null));
                }
            } else if (cityPageIndex == 1) {
                // pageIndex never drops below 0. The list is reloaded even when the page did not
                // change.
                if (pageIndex + 1 > 0x01) {
                    pageIndex--;
                }

                loadCityList(pageIndex);
            } else if (cityPageIndex == 2) {
                ViewBridge.showView("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null),
                        "" + (pageIndex + 1), 0, 1, 5, 1, false);
            } else if (cityPageIndex == 3) {
                if (pageIndex < cityPageCount - 1) {
                    pageIndex++;
                }

                loadCityList(pageIndex);
            }
        }

        return -1;
    }

    /**
     * Returns 0 when citySayFlag is 0 and either key 0x10000 is held or the timer reached state 2.
     * Otherwise it returns -1.
     */
    public static int runCitySay() {
        int flag = 0;
        int result = 1;
        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, citySayButton[0], citySayButton[1], citySayButton[2],
                    citySayButton[3]) || ViewBridge.isKeyDown(0x40000)) {
                citySayFlag = 0;
                TipDialog.markTimer();
            }

            if (!ViewBridge.isKeyDown(0x10000)) {
                result = 0;
            }

            GaugeRegistry.handleInput(cityInfoPanelKey, 3);
        } else {
            result = 0;
        }

        if (result != 0 || timerState == 2) {
            if (citySayFlag == 0) {
                return flag;
            }
        }

        return -1;
    }

    /**
     * buildPanelMode 0 means list focus and 1 means the button. Returns 0 to leave and -1 to stay.
     * flag chooses the cityType set before FiefPanel opens.
     */
    public static int runCommon(int flag) {
        int result = 0;
        boolean pageChange = true;


        int timerState = TipDialog.checkTimer();
        if (timerState == 0) {
            if (ViewBridge.pressKey(1, commonRect[0], commonRect[1], commonRect[2],
                    commonRect[3]) || ViewBridge.isKeyDown(0x40000)) {
                    buildPanelMode = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
            }

            if (buildPanelMode != 0) {
                if (ViewBridge.isKeyDown(1)) {
                    if (buildPanelMode == 1) {
                        buildPanelMode = 0;
                        ViewBridge.resetInput();
                        pageChange = false;
                    }  else if (buildPanelMode == 0) {
                        buildPanelMode = 1;
                        ViewBridge.resetInput();
                        pageChange = false;
                    } else {
                        pageChange = false;
                    }
                } else if (ViewBridge.isKeyDown(0x10000)) {
                    ViewBridge.resetInput();
                    pageChange = true;
                } else if (ViewBridge.isKeyDown(2)) {
                    if (buildPanelMode == 0) {
                        buildPanelMode = 1;
                    }  else if (buildPanelMode == 1) {
                        buildPanelMode = 0;
                    }

                    pageChange = false;
                    ViewBridge.resetInput();
                } else {
                    pageChange = false;
                }
            } else {
                pageChange = false;
            }

            selectedRow = ListWidget.update(buildListKey, 3);
            fiefSelected = ListWidget.getSelected(buildListKey);
            if (ListWidget.getCount(buildListKey) != 0) {
                if (selectedRow >= 10000) {
                    selectedRow -= 10000;
                    buildPanelMode = 0;
                    pageChange = true;
                } else if (selectedRow == ListWidget.getCount(buildListKey)) {
                    selectedRow = ListWidget.getCount(buildListKey) - 1;
                    if (selectedRow == ListWidget.getCount(buildListKey) - 1) {
                        buildPanelMode = 1;
                    }

                } else if (selectedRow == -1) {
                    selectedRow = 0;
                } else if (selectedRow <= -100) {
                    selectedRow = -selectedRow - 100;
                    buildPanelMode = 0;
                }
            } else if (buildPanelMode == 0) {
                buildPanelMode = 1;
            }
        } else {
            pageChange = false;
        }

        if (pageChange || timerState == 2) {
            if (buildPanelMode == 1) {
                ViewBridge.resetInput();
                return result;
            }

            if (buildPanelMode == 0) {
                if (flag == 0) {
                    cityType = (byte)14;
                } else if (flag == 2) {
                    cityType = (byte)14;
                    FiefPanel.initMode(0,0);
                } else if(flag == 6){
                    cityType = (byte)16;
                    FiefPanel.initMode(0,0);
                }else if(flag == 8 ){
                    cityType = (byte)18;
                    FiefPanel.initMode(0,0);
                } else if(flag == 10){
                    cityType = (byte)24;
                    FiefPanel.initMode(0,0);
                } else if(flag == 12){
                    cityType = (byte)26;
                    FiefPanel.initMode(0,0);
                }else if (flag == 4) {
                    // A linked id of -1 means the fief has no linked role. A relation of 2 is
                    // handled like a normal fief. Any other relation sets up cityType 28 with the
                    // fief, player slot and military state.
                    if (CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])) != -1L) {
                        if (CityData.getSlotState(CityData.indexOf(fiefIds[fiefSelected]), CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])))) == 2) {
                            cityType = (byte)14;
                            FiefPanel.initMode(0,0);
                        } else {
                            cityType = 28;
                            FiefPanel.setFief(fiefIds[fiefSelected]);
                            FiefPanel.playerSlot = CityData.getBuildingSlot(CityData.getAcademyId(CityData.indexOf(fiefIds[fiefSelected])));
                            FiefPanel.alertTimer = 3;
                            FiefPanel.buildType = 3;
                            FiefPanel.initMilitaryPanel();
                        }
                    } else {
                        cityType = (byte)14;
                        FiefPanel.initMode(0,0);
                    }
                }
            }

        }

        return -1;
    }

}
