package unnamed;

import valneRen.data.Role;

public class FiefPanel {
    static int cityId;
    static int confirmId;
    static byte cancelMode2;
    static final short ICON_GOLD = 2253;
    static final short ICON_FOOD = 2246;
    static final short ICON_EXTRA = 2256;
    static short[] cityEntries;
    public static int fiefId;
    public static int currentTab;
    public static int alertTimer;
    static int fiefState;
    static int garrisonState;
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    static final int MODE_SEVEN = 7;
    static final int NINE = 9;
    static final int TYPE_TEN = 10;
    static final byte BYTE_ZERO = 0;
    static final byte BYTE_ONE = 1;
    static final byte BYTE_EIGHT = 8;
    static byte menuFlag;
    static int costValue;
    static byte actionType;
    static int listWidth;
    static boolean chooseOpen;
    static int[] chooseRect;
    static int detailMode;
    static String detailText;
    static short detailIconId;
    /**
     * Holds the font height, not a width. The screen width is in screenWidth2.
     */
    static final int screenWidth = GraphicsFacade.getFontHeight();
    static final int screenWidth2 = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    /**
     * The 5 px margins scale against a 240 x 320 layout. For example, a 480-wide screen gives
     * marginX 10.
     */
    static int marginX = screenWidth2 * 5 / 240;
    static int marginY = screenHeight * 5 / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int listHeight = 0;
    static int footerY = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * With marginX 5 these come to 50 and 70.
     */
    static int buttonWidth = marginX * 2 + 40;
    static int wideButtonWidth = marginX * 2 + 60;
    static long cityKey = -1L;
    public static int playerSlot = 0;
    static int STATE_DEFAULT = 0;
    static int hoverIndex = 0;

    static void showBuildingDetail(int buildType, int buildingId) {
        // listWidth holds the building id here, and the first three branches read it back from
        // that field.
        listWidth = buildingId;
        chooseOpen = false;
        
        if (buildType == MODE_NONE) {
            costValue = UnitTable.computeMaxBuildable(listWidth, 0);
            String name = UnitTable.getName(buildingId);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            // The int cast applies after the division, so the affordable count is rounded down.
            // For example, 1000 coin at 30 per unit gives 33.
            int coin = (int) (Role.getCoin() / UnitTable.getCoinPerUnit(buildingId));
            int food = (int) (Role.getFood() / UnitTable.getFoodPerUnit(buildingId));
            // The resource limit is whichever of coin or food runs out first.
            int min1 = coin < food ? coin : food;
            int pop = (int) ((Role.getPopulationMax() - Role.getPopulation()) / UnitTable.getPopulationPerUnit(buildType));
            String text = TextRes.get(779, "di_\u62db\u52df\u6570\u91cf", null) + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + slot + "\n"
                + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + min1 + "\n"
                + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + pop;
            CountryPanel.showActionPrompt(1L, costValue, text, TextRes.get(783, "di_\u62db\u52df\u6570", null));
            
        } else if (buildType == 2) {
            costValue = UnitTable.computeMaxBuildable(listWidth, 1);
            String name = UnitTable.getName(buildingId);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            // In this branch each unit costs twice the coin and food. For example, 1000 coin at 25
            // per unit gives 1000 / 50 = 20 instead of 40.
            int coin = (int) (Role.getCoin() / (2 * UnitTable.getCoinPerUnit(buildingId)));
            int food = (int) (Role.getFood() / (2 * UnitTable.getFoodPerUnit(buildingId)));
            int min1 = coin < food ? coin : food;
            int pop = (int) ((Role.getPopulationMax() - Role.getPopulation()) / UnitTable.getPopulationPerUnit(buildType));
            String text = TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + slot + "\n"
                + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + min1 + "\n"
                + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + pop;
            CountryPanel.showActionPrompt(1L, costValue, text, TextRes.get(783, "di_\u62db\u52df\u6570", null));
            
        } else if (buildType == MODE_ONE) {
            // The prompt's maximum is the idle count of this unit in the city.
            costValue = CityData.getSoldierCount(cityId, listWidth);
            int slot = CityData.getSoldierCount(cityId, buildingId);
            String name = UnitTable.getName(buildingId);
            String text = TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                + TextRes.get(785, "di_\u7a7a\u95f2\u6570", null) + name + " " + slot;
            CountryPanel.showActionPrompt(1L, costValue, text, TextRes.get(786, "di_\u89e3\u6563\u6570", null));
            
        } else if (buildType == MODE_THREE) {
            // The wounded count comes from healIndex, which must be set before this call.
            // buildingId only supplies the name.
            costValue = CityData.getWoundedCount(cityId, healIndex);
            String name = UnitTable.getName(buildingId);
            String text = TextRes.get(787, "di_\u6cbb\u6108\u6570\u91cf", null) + "\n"
                + TextRes.get(788, "di_\u5f53\u524d\u4f24\u5175", null) + ":" + name + " " + costValue;
            CountryPanel.showActionPrompt(1L, costValue, text, TextRes.get(789, "di_\u6cbb\u7597\u6570", null));
        }
        
        // Recorded even when buildType matches no branch. In that case no prompt opens and
        // costValue keeps its previous value.
        actionType = (byte) buildType;
    }

    static void drawShopPrices(int x, int y, int count) {
        int textY = y;
        int textX = x;
        if (count == 0) {
            int iconHeight = GraphicsFacade.getImageHeight("vip/qbi");
            // Centres the icon on the text line. For example, font height 16 and icon height 12
            // give a 2 px offset.
            GraphicsFacade.drawImage("vip/qbi", x, (GraphicsFacade.getFontHeight() - iconHeight) / 2 + textY, 0, 0);
            textX = x + 25;
            TipDialog.drawTextLine(TextRes.get(871, "di_Q\u70b9\u5355\u4ef7", null), textX + 5, textY, 0, 6280918);
            int textWidth1 = GraphicsFacade.stringWidth(TextRes.get(871, "di_Q\u70b9\u5355\u4ef7", null));
            GraphicsFacade.drawString(goldPrices[0] + "", textX + textWidth1 + 10, textY, 0);
            textY += UiState.fontHeight + 5;
            
            GraphicsFacade.drawImage("vip/vip1", x, (GraphicsFacade.getFontHeight() - iconHeight) / 2 + textY, 0, 0);
            textX = 25 + x;
            TipDialog.drawTextLine(TextRes.get(872, "di_\u9ec4\u94bb\u4ef7", null), textX + 5, textY, 0, 6280918);
            int textWidth2 = GraphicsFacade.stringWidth(TextRes.get(872, "di_\u9ec4\u94bb\u4ef7", null));
            // The second price is four fifths of the base. Multiplying first keeps precision: 7
            // gives 28 / 5 = 5, whereas 7 / 5 * 4 would give 4.
            GraphicsFacade.drawString((goldPrices[0] * 4 / 5) + "", textX + textWidth2 + 10, textY, 0);
        } else if (count == 1) {
            int imgWidth = ResHub.getImageWidth(2006, 0);
            int imgHeight = ResHub.getImageHeight(2006, 0);
            ResHub.drawRes(2005, x, (GraphicsFacade.getFontHeight() - imgHeight) / 2 + textY, 0);
            textX = x + (imgWidth + 2);
            TipDialog.drawTextLine(TextRes.get(873, "di_\u767d\u94f6\u5355\u4ef7", null), textX, textY, 0, 6280918);
            int textWidth = GraphicsFacade.stringWidth(TextRes.get(873, "di_\u767d\u94f6\u5355\u4ef7", null));
            GraphicsFacade.drawString("" + silverPrices[0], textX + textWidth + 2, textY, 0);
            textY += UiState.fontHeight;
            GraphicsFacade.drawString(TextRes.get(870, "di_\u73b0\u6709\u767d\u94f6", null) + AccountSettings.getLastCheckTime(), ResHub.getImageWidth(2006, 0) + x + 2, textY, 0);
        }
        // Only counts 0 and 1 advance textY. Any other count stores the original y unchanged.
        dialogY = textY;
    }

    static void drawBuildSlot(int slotIndex, int x, int y, int width, int height) {
        // Indexed [cityId][slotIndex], so cityId must already point at this fief, normally through
        // setFief.
        byte buildingType = CityData.getSlotTypes()[cityId][slotIndex];
        int status = CityData.getSlotState(cityId, slotIndex);
        byte slotLevel = CityData.getSlotLevel(cityId, slotIndex);
        // The panel is inset 2 px, and content starts a further 4 px in.
        x += 2;
        TipDialog.drawPanel9(5, x, y, width, height);
        x += 4;
        
        if (status == 0) {
            GraphicsFacade.setColor(UiState.palette[2]);
            GraphicsFacade.drawString(TextRes.get(727, "di_\u57fa\u5730\u653e\u5f03", null), x, (height - GraphicsFacade.getFontHeight()) / 2 + y, 0);
        } else {
            short resolvedIcon = TipDialog.resolveIcon(CityData.getBuildingIcon(buildingType, slotLevel), 0);
            int iconWidth = ResHub.getImageWidth(resolvedIcon, 0);
            int iconHeight = ResHub.getImageHeight(resolvedIcon, 0);
            int halfHeight = height / 2;
            ResHub.drawRes(resolvedIcon, x, (height - iconHeight) / 2 + y, 0);
            
            int textX = x + iconWidth + 2;
            int textY = y + 3;
            
            int fontColor = UiState.palette[2];
            // The highlight colours apply only while garrisonState is 1 and this slot is the
            // selected playerSlot. Every other slot keeps palette[2].
            if (garrisonState == 1 && playerSlot == slotIndex) {
                fontColor = 8321219;
            }
            GraphicsFacade.setColor(fontColor);
            
            String buildingName = CityData.getBuildingName(buildingType);
            GraphicsFacade.drawString(buildingName, textX, textY, 0);
            
            // Order must match building types 0, 1 and 2. The branches below index this array by
            // buildingType and use it only for those three values.
            String[] levelNames = new String[] {
                TextRes.get(728, "di_\u94dc\u94b1\u52a0\u6210", null),
                TextRes.get(729, "di_\u4eba\u53e3\u52a0\u6210", null),
                TextRes.get(730, "di_\u7cae\u98df\u52a0\u6210", null)
            };
            
            if (status == 1) {
                int levelColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    levelColor = 15204202;
                }
                GraphicsFacade.setColor(levelColor);
                
                String levelStr = TextRes.get(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", slotLevel + ""}});
                GraphicsFacade.drawString("(" + levelStr + ")", textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)) + 1, textY, 0);
                
                int statusColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    statusColor = 15121270;
                }
                GraphicsFacade.setColor(statusColor);
                
                if (buildingType == 3) {
                    // Show the technology this city is currently researching, if any
                    String researchStr = "";
                    // The first entry with status 0 and a key equal to cityKey wins, because of
                    // the break.
                    for (int i = 0; i < CityData.getResearchList().length; i++) {
                        byte researchSlot = CityData.getResearchList()[i];
                        if (CityData.getTechState(researchSlot) == 0 && CityData.getTechCityId(researchSlot) == cityKey) {
                            researchStr = TextRes.get(731, "di_\u6b63\u5728\u7814\u7a76", null) + CityData.getTechName(researchSlot);
                            break;
                        }
                    }
                    
                    // An empty string means no matching research was found, so the idle label is
                    // shown.
                    if (!researchStr.equals("")) {
                        int availWidth = width - iconWidth - 10;
                        TipDialog.drawClippedText(researchStr, textX, textY + halfHeight, availWidth,
                            (garrisonState == 1 && playerSlot == slotIndex) ? 15121270 : UiState.palette[2]);
                    } else {
                        GraphicsFacade.drawString(TextRes.get(732, "di_\u7a7a\u95f2\u4e2d", null), textX, textY + halfHeight, 0);
                    }
                } else if (buildingType > 3) {
                    // When the list is non-null, getRecruitIds must have at least one entry, since
                    // index 0 is read without a check.
                    if (CityData.getRecruitIds(cityId, slotIndex) != null) {
                        String recruitStr = TextRes.get(733, "re_\u62db\u52df\u5175\u4e2d", new String[][]{{"\u5175\u79cd\u540d", UnitTable.getName(CityData.getRecruitIds(cityId, slotIndex)[0]) + ""}});
                        GraphicsFacade.drawString(recruitStr, textX, textY + halfHeight, 0);
                    } else {
                        GraphicsFacade.drawString(TextRes.get(732, "di_\u7a7a\u95f2\u4e2d", null), textX, textY + halfHeight, 0);
                    }
                } else if (buildingType == 0) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getCopperOutput(buildingType, slotLevel), textX, textY + halfHeight, 0);
                } else if (buildingType == 1) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getPopulationBonus(buildingType, slotLevel), textX, textY + halfHeight, 0);
                } else if (buildingType == 2) {
                    GraphicsFacade.drawString(levelNames[buildingType] + CityData.getFoodOutput(buildingType, slotLevel), textX, textY + halfHeight, 0);
                }
                
            } else if (status == 2) {
                int upgradeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    upgradeColor = 15204202;
                }
                GraphicsFacade.setColor(upgradeColor);
                
                String upgradeStr = TextRes.get(734, "di_\u5347\u7ea7\u4e2d", null);
                GraphicsFacade.drawString(upgradeStr, textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)), textY, 0);
                
                // Upgrade time is read for the level being built toward (current level + 1), not
                // the current one.
                int totalTime = CityData.getBuildTime(buildingType, CityData.getSlotLevel(cityId, slotIndex) + 1);
                // Dividing by 1000 must bring the remaining time into the same unit as
                // getTotalTime, or the meter arithmetic below is off by that factor.
                int remaining = CityData.getRemainTime(cityId, slotIndex) / 1000;
                
                String timeStr = TipDialog.formatDuration((long) remaining);
                int timeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    timeColor = 15121270;
                }
                TipDialog.drawTextLine(timeStr, textX, textY + GraphicsFacade.getFontHeight(), 0, timeColor);
                
                // Upgrade progress as a percentage: elapsed time over the total for the next
                // level. For example, totalTime 600 and remaining 150 give (450 * 100) / 600 = 75.
                // The multiply comes before the divide so integer division does not drop it to 0.
                int progress = (totalTime - remaining) * 100 / totalTime;
                int meterY = textY + height - 3 - 10;
                int meterWidth = width - iconWidth - 15;
                TipDialog.drawProgressBar(textX, meterY, meterWidth, progress, 1);
                
            } else if (status == 3) {
                int demolishColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    demolishColor = 15204202;
                }
                GraphicsFacade.setColor(demolishColor);
                
                String demolishStr = TextRes.get(735, "di_\u62c6\u9664\u4e2d", null);
                GraphicsFacade.drawString(demolishStr, textX + GraphicsFacade.stringWidth(CityData.getBuildingName(buildingType)), textY, 0);
                
                // Demolition uses half of the current level's time, where upgrade uses the next
                // level's full time.
                int totalTime = CityData.getBuildTime(buildingType, CityData.getSlotLevel(cityId, slotIndex)) / 2;
                int remaining = CityData.getRemainTime(cityId, slotIndex) / 1000;
                
                String timeStr = TipDialog.formatDuration((long) remaining);
                int timeColor = UiState.palette[2];
                if (garrisonState == 1 && playerSlot == slotIndex) {
                    timeColor = 15121270;
                }
                TipDialog.drawTextLine(timeStr, textX, textY + GraphicsFacade.getFontHeight(), 0, timeColor);
                
                // This meter runs the other way, showing what is left. For example, total 600
                // halved to 300 with remaining 120 gives elapsed 180, which is 60 percent, so the
                // meter shows 40.
                int progress = 100 - (totalTime - remaining) * 100 / totalTime;
                int meterY = textY + height - 3 - 10;
                int meterWidth = width - iconWidth - 15;
                TipDialog.drawProgressBar(textX, meterY, meterWidth, progress, 1);
            }
        }
    }

    static void drawPrisonerEntry(int index, int x, int y, int width, int height, boolean highlight) {
        TipDialog.drawPanel9(5, x, y, width, height);
        
        // The outer frame appears only when hoverIndex is 0. It extends 4 px beyond the entry on
        // every side.
        if (highlight && hoverIndex == 0) {
            TipDialog.drawPanel9(3, x - 4, y - 4, width + 8, height + 8);
        }
        
        short resolvedIcon = TipDialog.resolveIcon(itemQuality[index], 0);
        int iconHeight = ResHub.getImageHeight(resolvedIcon, 0);
        int iconWidth = ResHub.getImageWidth(resolvedIcon, 0);
        
        ResHub.drawRes(resolvedIcon, marginX + x, (height - iconHeight) / 2 + y, 0);
        
        int textX = marginX * 2 + x + iconWidth;
        // Vertically centres a two-line block of name and description.
        int textY = (height - UiState.fontHeight * 2) / 2 + y;
        
        int nameColor = highlight ? 14211978 : UiState.palette[2];
        GraphicsFacade.setColor(nameColor);
        GraphicsFacade.drawString(itemNames[index], textX, textY, 0);
        
        // The unit word goes after the name, a 2 * marginX gap, and the "(stock)" text. That is
        // why its width is measured on the combined string.
        int nameWidth = GraphicsFacade.stringWidth(itemNames[index] + "(" + itemStock[index] + ")");
        GraphicsFacade.drawString(TextRes.get(858, "di_\u4e2a", null), textX + marginX * 2 + nameWidth, textY, 0);
        
        int stockColor = highlight ? 16749879 : UiState.palette[2];
        GraphicsFacade.setColor(stockColor);
        GraphicsFacade.drawString("(" + itemStock[index] + ")", textX + marginX * 2 + GraphicsFacade.stringWidth(itemNames[index]), textY, 0);
        
        String desc = TextRes.get(1901, "di_\u6807\u9898\u8bf4\u660e", null) + ":" + itemDescs[index];
        int descY = GraphicsFacade.getFontHeight() + textY;
        int descColor = highlight ? 3381657 : UiState.palette[2];
        int descWidth = width - 15 - iconWidth - 20;
        TipDialog.drawClippedText(desc, textX, descY, descWidth, descColor);
    }

    static int currentState;
    static void sendPrisonerCtrl(int action, long prisonerId) {
        // Every send method follows the same sequence: begin, write fields in wire order, finish
        // to bytes, release the record, then queue the bytes under an opcode. Field order and
        // widths form the message layout. Each (byte) or (short) cast truncates, so action 300 is
        // sent as 44.
        DataReader.begin("reqPrisonerCtrlInfo");
        DataReader.writeByte("reqPrisonerCtrlInfo", (byte) action);
        DataReader.writeLong("reqPrisonerCtrlInfo", prisonerId);
        byte[] record = DataReader.toBytes("reqPrisonerCtrlInfo");
        DataReader.release("reqPrisonerCtrlInfo");
        ds.add((short) 4659, record);
    }

    static void sendFiefItemUse(int itemId, long fiefId, int extra) {
        DataReader.begin("fiefItemUse");
        DataReader.writeLong("fiefItemUse", fiefId);
        DataReader.writeShort("fiefItemUse", (short) extra);
        byte[] record = DataReader.toBytes("fiefItemUse");
        DataReader.release("fiefItemUse");
        // The opcode is the caller's itemId rather than a fixed value.
        ds.add((short) itemId, record);
    }

    static void sendFiefMove(int action, long fiefId, int x, int y) {
        DataReader.begin("fiefMove");
        DataReader.writeByte("fiefMove", (byte) action);
        DataReader.writeLong("fiefMove", fiefId);
        DataReader.writeShort("fiefMove", (short) x);
        DataReader.writeShort("fiefMove", (short) y);
        byte[] record = DataReader.toBytes("fiefMove");
        DataReader.release("fiefMove");
        ds.add((short) 4608, record);
    }

    static void sendBuildItemUse(int itemId, long buildId, int extra, long targetId) {
        DataReader.begin("buildItemUse");
        DataReader.writeLong("buildItemUse", buildId);
        DataReader.writeShort("buildItemUse", (short) extra);
        DataReader.writeLong("buildItemUse", targetId);
        byte[] record = DataReader.toBytes("buildItemUse");
        DataReader.release("buildItemUse");
        ds.add((short) itemId, record);
    }
    static long [] itemIds2;
    static int [] itemCounts;
    public static byte shopState;
    
    public static void setupTrade(int fiefId, long itemId, int count, short goldPrice, short silverPrice) {
        setSubState(0);
        // The parameter shadows the field, so the class-qualified name is needed to store it.
        FiefPanel.fiefId = fiefId;
        
        // The single item is wrapped in one-element arrays before layoutBuyAdjust and
        // computeMaxCount run, so both calls see the new item.
        itemIds2 = new long[] { itemId };
        itemCounts = new int[] { count };
        goldPrices = new short[] { goldPrice };
        silverPrices = new short[] { silverPrice };
        shopState = 2;
        
        layoutBuyAdjust();
        computeMaxCount();
    }
    static short[] goldPrices;
    static short[] silverPrices;
    static byte enterMode;

    static void sendPrisonerLure(int itemId, long prisonerId, long targetId, int count) {
        DataReader.begin("prisonerLure");
        DataReader.writeLong("prisonerLure", prisonerId);
        DataReader.writeLong("prisonerLure", targetId);
        // The count goes out as one byte, so values above 255 do not fit.
        DataReader.writeByte("prisonerLure", (byte) count);
        byte[] record = DataReader.toBytes("prisonerLure");
        DataReader.release("prisonerLure");
        ds.add((short) itemId, record);
    }

    static void showHealPanel(int mode, String name) {
        healMode = (byte) mode;
        selectedName = name;
        
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
        
        String[] keys = new String[] { "healSoldier_heal", "healSoldier_gold", "healSoldier_return" };
        
        // The old list is removed and all three items are re-created each time this panel opens.
        MenuManager.removeList("healSoldier", true);
        TextItemStore.addIconItem(keys[0], 8, 2901, 2901, TextRes.get(2230, "di_\u94dc\u94b1\u6cbb\u7597", null), wideButtonWidth);
        TextItemStore.addIconItem(keys[1], 8, 2876, 2876, TextRes.get(2231, "di_\u9ec4\u91d1\u6cbb\u7597", null), wideButtonWidth);
        TextItemStore.addIconItem(keys[2], 8, 2547, 2547, "", buttonWidth);
        
        // Positions are added only when addList returns 0.
        if (MenuManager.addList("healSoldier") == 0) {
            int y = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("healSoldier", keys[0], TipDialog.layoutX + 5, y);
            // The middle button is centred on the whole screen, not on the layout box.
            MenuManager.addPositionedLine("healSoldier", keys[1], (screenWidth2 - wideButtonWidth) / 2, y);
            MenuManager.addPositionedLine("healSoldier", keys[2], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, y);
        }
    }
    static int dialogY;
    static int healIndex;
    static  int [] itemStock;
    static  short [] itemQuality;
    static String [] itemDescs;
    static String [] itemNames;
    
    static void showTip(int mode, String text, short iconId) {
        // The rectangle is x, y, width, height. Because x subtracts 2 * marginX + 40 while the
        // width is only marginX + 40, the right edge sits marginX inside the layout. For example,
        // width 240 and marginX 5 give x 190, width 45, and right edge 235.
        chooseRect = new int[] {
            TipDialog.layoutX + TipDialog.layoutWidth - (marginX * 2 + 40),
            TipDialog.layoutY + TipDialog.layoutHeight - marginY - 5 - TipDialog.getFrameHeight(8),
            marginX + 40,
            TipDialog.getFrameHeight(8)
        };
        
        panelWidth = TipDialog.layoutWidth - 10;
        panelHeight = TipDialog.layoutBottom - 10 - marginY * 2 - TipDialog.getFrameHeight(8);
        
        GaugeRegistry.remove("illu");
        GaugeRegistry.register("illu", new short[] {
            (short) (TipDialog.layoutX + 5),
            (short) (TipDialog.layoutCenterY + 10),
            (short) (panelWidth - 10),
            (short) panelHeight
        });
        
        // Null becomes empty so the height measurement and detailText never hold null.
        if (text == null) {
            text = "";
        }
        
        int height = TipDialog.measureWrappedHeight(text, panelWidth - 10);
        // The scroll range tracks the wrapped text height, so longer text scrolls further.
        GaugeRegistry.setRange("illu", panelWidth - 10, height);
        
        detailMode = mode;
        detailText = text;
        detailIconId = iconId;
    }

    /**
     * Keeps FamousGeneralPanel on the same fief and city index as this panel.
     */
    public static void setFief(long fiefId) {
        cityKey = fiefId;
        cityId = CityData.indexOf(fiefId);
        
        FamousGeneralPanel.frameTick = cityKey;
        FamousGeneralPanel.cityId = cityId;
    }

    static void selectFief(long fiefKey, int slotIndex) {
        setFief(fiefKey);
        playerSlot = slotIndex;
        
        // This is the same index setFief has just stored in cityId.
        int cityIdx = CityData.indexOf(fiefKey);
        int status = CityData.getSlotState(cityIdx, slotIndex);
        
        // Statuses 0 to 3 each set fiefState and alertTimer. Any other status leaves both
        // unchanged, though the fief and playerSlot have already been switched.
        if (status == 0) {
            fiefState = 1;
            alertTimer = 4;
            openHouseChooser();
            UiState.dragging = true;
            
        } else if (status == 1) {
            int slotLevel = CityData.getSlotLevel(cityIdx, slotIndex);
            int reqLevel = CityData.getMaxLevel(fiefKey, (int) CityData.getSlotType(cityIdx, slotIndex));
            
            // A slot below the level from cityIndexAt gets state 0. At or above it, the slot gets
            // 11.
            if (slotLevel < reqLevel) {
                fiefState = 0;
            } else {
                fiefState = 11;
            }
            
            UiState.dragging = true;
            updateBuildStage();
            alertTimer = 3;
            
        } else if (status == 2) {
            fiefState = 2;
            alertTimer = 1;
            openDetailPanel();
            
        } else if (status == 3) {
            fiefState = 10;
            openDetailPanel();
            alertTimer = 1;
        }
    }

    static void sendBuyMallGood(long playerId, int goodId, int payType) {
        DataReader.begin("buyMallGood");
        DataReader.writeLong("buyMallGood", playerId);
        DataReader.writeShort("buyMallGood", (short) goodId);
        DataReader.writeByte("buyMallGood", (byte) payType);
        byte[] record = DataReader.toBytes("buyMallGood");
        DataReader.release("buyMallGood");
        ds.add((short) 4354, record);
    }

    static void sendGeneralWithSoldier(long tileId, int x, int y, int soldierId, int count) {
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", tileId);
        DataReader.writeByte("generalWithSoldier", (byte) x);
        // x is written as a byte but y as a short, so the two have different ranges.
        DataReader.writeShort("generalWithSoldier", (short) y);
        DataReader.writeInt("generalWithSoldier", soldierId);
        DataReader.writeByte("generalWithSoldier", (byte) count);
        byte[] record = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        ds.add((short) 4656, record);
    }

    static void sendTechResearch(long generalId, int cityId, int techId, int tileId, int x, int y) {
        DataReader.begin("techResearch");
        DataReader.writeLong("techResearch", generalId);
        DataReader.writeByte("techResearch", (byte) cityId);
        DataReader.writeShort("techResearch", (short) techId);
        DataReader.writeByte("techResearch", (byte) tileId);
        DataReader.writeByte("techResearch", (byte) x);
        DataReader.writeByte("techResearch", (byte) y);
        byte[] record = DataReader.toBytes("techResearch");
        DataReader.release("techResearch");
        ds.add((short) 4671, record);
    }

    static void sendFiefMoveTo(long fiefId, int targetId, int action, long generalId, String cityName) {
        DataReader.begin("fiefMove");
        DataReader.writeLong("fiefMove", fiefId);
        DataReader.writeShort("fiefMove", (short) targetId);
        DataReader.writeByte("fiefMove", (byte) action);
        
        // The tail depends on action. Action 0 writes generalId as a long, and any other value
        // writes cityName as a string. The unused argument is ignored.
        if (action == 0) {
            DataReader.writeLong("fiefMove", generalId);
        } else {
            DataReader.writeString("fiefMove", cityName);
        }
        
        byte[] record = DataReader.toBytes("fiefMove");
        DataReader.release("fiefMove");
        ds.add((short) 4626, record);
    }

    static void sendBuildQueueAdd(long fiefKey, long queueId) {
        DataReader.begin("buildQueueAdd");
        DataReader.writeLong("buildQueueAdd", fiefKey);
        DataReader.writeLong("buildQueueAdd", queueId);
        byte[] record = DataReader.toBytes("buildQueueAdd");
        DataReader.release("buildQueueAdd");
        ds.add((short) 4621, record);
    }
    static byte garrisonPhase;
    static long dispatchArg;
    static long lureTargetId;
    static byte expelFlag;

    static void showExpelPanel(long tick, long savedId, int soldierId) {
        dispatchArg = tick;
        expelFlag = (byte) soldierId;
        lureTargetId = savedId;
        garrisonPhase = (byte) 3;
        
        boolean hasDispatch = false;
        // Linear search of army list 0 for the dispatch id, stopping at the first match.
        for (int i = 0; i < ArmyData.getIds(0).length; i++) {
            if (ArmyData.getIds(0)[i] == dispatchArg) {
                hasDispatch = true;
                break;
            }
        }
        
        int cellHeight = TipDialog.getFrameHeight(7);
        // Sized for three rows. At most three lines are added below: one of call, expel or send,
        // then check and return. When panelType is 1 without a dispatch, only two are added.
        int panelHeight = (cellHeight + 5) * 3;
        int panelWidth = marginX * 2 + 50;
        
        MenuManager.removeList("expel", true);
        String[] actions = new String[] { "expel", "send", "call", "check", "expel_return" };
        
        // All five items are created, but only some are added to the menu.
        TextItemStore.addIconItem(actions[0], MODE_SEVEN, 2934, 2934, "", panelWidth);
        TextItemStore.addIconItem(actions[1], MODE_SEVEN, 3230, 3230, "", panelWidth);
        TextItemStore.addIconItem(actions[2], MODE_SEVEN, 2961, 2961, "", panelWidth);
        TextItemStore.addIconItem(actions[3], MODE_SEVEN, 2933, 2933, "", panelWidth);
        TextItemStore.addIconItem(actions[4], MODE_SEVEN, 2938, 2938, "", panelWidth);
        
        int panelX = (screenWidth2 - panelWidth) / 2;
        int panelY = (screenHeight - panelHeight) / 2;
        
        if (MenuManager.addMenu("expel", panelX, panelY, panelWidth, panelHeight) == 0) {
            if (ExpeditionPanel.panelType == 0) {
                MenuManager.addLine("expel", hasDispatch ? actions[2] : actions[0]);
            } else if (ExpeditionPanel.panelType == 1 && hasDispatch) {
                MenuManager.addLine("expel", actions[1]);
            }
            
            MenuManager.addLine("expel", actions[3]);
            MenuManager.addLine("expel", actions[4]);
        }
    }

    static void sendSoldierRecruitCancel(long fiefId, long slotId, long recruitId) {
        DataReader.begin("soldierRecruitCancle");
        DataReader.writeLong("soldierRecruitCancle", fiefId);
        DataReader.writeLong("soldierRecruitCancle", slotId);
        DataReader.writeLong("soldierRecruitCancle", recruitId);
        byte[] record = DataReader.toBytes("soldierRecruitCancle");
        DataReader.release("soldierRecruitCancle");
        ds.add((short) 4674, record);
    }

    static void sendFiefRename(long fiefId, String name) {
        DataReader.begin("fiefReName");
        DataReader.writeLong("fiefReName", fiefId);
        DataReader.writeString("fiefReName", name);
        byte[] record = DataReader.toBytes("fiefReName");
        DataReader.release("fiefReName");
        ds.add((short) 4623, record);
    }

    static void sendGeneralWithSoldiers(long generalId, long[] soldierIds) {
        DataReader.begin("generalWithSoldier");
        DataReader.writeLong("generalWithSoldier", generalId);
        // The count byte comes before the ids. A length above 255 does not fit it, yet every id is
        // still written.
        DataReader.writeByte("generalWithSoldier", (byte) soldierIds.length);
        
        for (int i = 0; i < soldierIds.length; i++) {
            DataReader.writeLong("generalWithSoldier", soldierIds[i]);
        }
        
        byte[] record = DataReader.toBytes("generalWithSoldier");
        DataReader.release("generalWithSoldier");
        ds.add((short) 4653, record);
    }

    static void setSelectedName(String name) {
        selectedName = name;
    }
    static  String selectedName;
    static byte healMode;

    public static void showText(String text, int mode) {
        TipDialog.showPrompt(text, MODE_NONE);
        // cancelMode2 is set after the choice opens, always with MODE_NONE as its mode.
        cancelMode2 = (byte) mode;
    }

    public static void setUnitTypes(short [] ids, int count) {
        // The caller's array is kept by reference, so later changes to it show through
        // cityEntries.
        enterMode = (byte) MODE_ONE;
        confirmId = count;
        cityEntries = ids;
        currentState = STATE_DEFAULT;
        layoutPanel();
    }
}
