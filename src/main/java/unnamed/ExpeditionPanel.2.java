package unnamed;

public class ExpeditionPanel {
	static short [] panelRect;
	static short [] attackListBounds;
	static short [] buttonRect;
	static short [] cancelRect;
	static short [] bottomBarRect;
	static short[][] expedUnitPowers;
	static short[] expedSlotIds;
	static int layoutReady;
	static int barTop;
	static int expedMode;
	static int listOffset;
	static int listScroll;

	static final int STATUS_MAX = 2;
	static final int STATUS_VISIBLE = 4;
	static final int GAP_SMALL = 6;
	static final int GAP_MEDIUM = 8;

	static short[][] expedRowData;
	static int errorCode;
	static long[] armyIds;
	static int attackIndex;
	static long attackTimeA;
	static long armyId;
	static String attackTextB;
	static long[] cachedArmyIds;
	final static String pointLabel = "point";
	static int selectedIndex;
	static byte accelLevel;
	static int expedCounter;
	public static byte expedStatusByte;
	static final String DETAIL_KEY="detail";
	static int armyState;
	static int dialogPending;
	static int[] leftButtonRect;
	static int[] bottomPanelRect;
	static short[] detailRect;
	static int armyIndex;
	static byte expedFlagByte;
	static int expedPending;
	static byte expedCursorByte;
	static long[] armyIdList;
	static long[] slotUnits;
	static byte markedCount;
	static long[] batchIds;
	static byte batchCount;
	static int panelWidth;

	static String[] expedAltNames;
	static short[] expedPowerIds;
	static short[] expedMinIds;
	static short[] expedMaxIds;
	static String[] expedAltDetailNames;
	static String[][] expedUnitNames;
	static short[][] expedUnitIds;
	static byte[][] expedUnitLevels;
	static byte[][] expedUnitKinds;
	static byte[][] expedUnitTypes;
	static int[][] expedUnitCounts2;
	static int[][] expedUnitCounts;
	static String[] expedNames;
	static byte[] expedIconTypes;
	static byte[] expedLevelBytes;
	static short[] expedGainA;
	static short[] expedGainB;
	static int[] expedTimeValues;
	static short[] expedCountValues;
	static String[] expedDetailNames;
	static String[][] expedUnitLabels;
	static short[][] expedUnitPowerIds;
	static byte[][] expedUnitLevelBytes;
	static byte[][] expedUnitKindIds;
	static byte[][] expedUnitTypeIds;
	static String[] expedRewardNames;
	static int expedSelectIndex;

	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * Scales with screen width. For example, 240 gives 5 and 480 gives 10.
	 */
	static int unitSize = screenWidth * 5 / 240;
	static int baseOffset = 0;
	static int rowHeight = TipDialog.getFrameHeight(GAP_MEDIUM);
	static int buttonWidth = unitSize * 2 + 40;
	static int rowHeightB = unitSize * 2 + 60;
	static int rowHeightC = unitSize * 2 + 80;
	static int lineHeight = GraphicsFacade.getFontHeight();
	
	static long expedTimeKeyLong = -1L;
	/**
	 * -1 means no city is selected; resetSelection restores this together with the -1 time key.
	 */
	public static int cityCursor = -1;
	
	static short[] ROW_ICONS = {2969, 2970, 2971, 2972, 2973, 2974};
	
	static int expedSelectIndexValue = -1;

	public static String message = "";
	
	static void drawDetailView() {
		UiState.drawCaptionCode( expedMode == 0 ? (short) 2810 : (short) 2802);
		// The bar holds three text lines and is never shorter than 60 pixels. The lines are placed
		// at 0, 1/3 and 2/3 of its height.
		int barHeight = lineHeight * 3;
		if (barHeight < 60) {
			barHeight = 60;
		}
		int x0 = TipDialog.layoutX + 5;
		int y0 = TipDialog.layoutCenterY + 5;
		int textWidth = TipDialog.layoutWidth - 10;
		TipDialog.drawPanel9(5, x0, y0, textWidth, barHeight);
		short iconId = -1;
		String title = "";
		String line1 = "";
		String line2 = "";
		short valueA = 0;
		short valueB = 0;
		if (expedMode == 0) {
			iconId = TipDialog.resolveIcon(FriendModule.getIconId(expedIconTypes[selectedIndex]), 0);
			title = TextRes.get(32, "res_将领等级", new String[][] { { "等级", "" + expedLevelBytes[selectedIndex] } })
					+ expedNames[selectedIndex];
			line1 = TextRes.get(613, "di_产量", (String[][]) null) + expedCountValues[selectedIndex] + "/"
					+ TextRes.get(614, "di_小时", (String[][]) null);
			line2 = TextRes.get(1787, "di_标题储量", (String[][]) null) + ":" + expedTimeValues[selectedIndex];
			valueA = expedGainA[selectedIndex];
			valueB = expedGainB[selectedIndex];
		} else if(expedMode == 1) {
			iconId = TipDialog.resolveIcon(expedPowerIds[selectedIndex], 0);
			title = expedAltNames[selectedIndex];
			int total = 0;
			for (int k = 0; k < expedUnitCounts[selectedIndex].length; k++) {
				total += expedUnitCounts[selectedIndex][k];
			}
			line1 = TextRes.get(1981, "di_标题兵力", (String[][]) null) + ":" + total;
			line2 = describeFlags(getResourceFlags(selectedIndex));
			valueA = expedMinIds[selectedIndex];
			valueB = expedMaxIds[selectedIndex];
		}
		ResHub.drawRes(iconId, x0 + 5, y0 + (barHeight - ResHub.getImageHeight(iconId, 0)) / 2, 0);
		int iconWidth = ResHub.getImageWidth(iconId, 0);
		TipDialog.drawTextLine(title + "(" + valueA + "," + valueB + ")", x0 + 5 + iconWidth + unitSize, y0, 0,
				0xF9FF37);
		TipDialog.drawTextLine(line1, x0 + 5 + iconWidth + unitSize, y0 + barHeight / 3, 0, 0x339999);
		TipDialog.drawTextLine(line2, x0 + 5 + iconWidth + unitSize, y0 + barHeight * 2 / 3, 0, 0x339999);
		WidgetManager.remove(DETAIL_KEY);
		if (armyState == 0) {
			drawHeader();
		} else if (armyState == 1) {
			drawArmyRows();
		}
		TipDialog.drawCenteredIcon(leftButtonRect[0], leftButtonRect[1], 8, leftButtonRect[2],
				expedMode == 0 ? 2632 : 2626, dialogPending == 1);
		TipDialog.drawCenteredIcon(bottomPanelRect[0], bottomPanelRect[1], 8, bottomPanelRect[2], 2547,
				dialogPending == 2);
		UiState.drawEmptyLabel();
	}
	
	static void reset() {
		
	}

	/**
	 * Returns 1 only while no dialog button is pending.
	 */
	static int isFirstMode(){
		if(dialogPending == 0){
			return 1;
		}else{
			return 0;
		}
	}

	static void drawHeader() {
		TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
		if(expedMode == 0){
			TipDialog.drawOutlinedAreaText(
					expedDetailNames[selectedIndex], detailRect[0] + 5, detailRect[1], detailRect[0] + 5, detailRect[1], detailRect[2] - 10, detailRect[3],
					0x7EF8C3, 0 );
		}else{
			TipDialog.drawOutlinedAreaText(
					expedAltDetailNames[selectedIndex], detailRect[0] + 5, detailRect[1], detailRect[0] + 5, detailRect[1], detailRect[2] - 10, detailRect[3],
					0x7EF8C3, 0 );
		}
	}

	static void ensureArmyRows() {
		int rowMin = 55;
		int rowIter = 0;
		int rowTotal = 0;
		if (expedMode == 0) {
			rowTotal = expedUnitLabels[selectedIndex].length;
		} else if (expedMode == 1) {
			rowTotal = expedUnitNames[selectedIndex].length;
		}
		// Each row is at least 55 pixels, or two text lines if that is taller. For example, a
		// lineHeight of 30 gives 60.
		int rowHeightRaw = lineHeight * 2;
		if (rowHeightRaw >= 55) {
			rowMin = rowHeightRaw;
		}
		ListWidget.remove("army");
		// Rows are only added when the list is freshly initialised (the call returns 0).
		if (ListWidget.create("army", detailRect) == 0) {
			while (rowIter < rowTotal) {
				ListWidget.addRow("army", rowMin);
				rowIter++;
			}
		}
	}

	/**
	 * Returns 2 when the list reports a confirmed row, 0 when the cursor moves or a dialog button
	 * is active, and 1 otherwise, including an empty list with no pending dialog.
	 */
	static int checkArmyState() {
		int result = 1;
		if (ListWidget.getCount("army") != 0 || dialogPending != 0) {
			armyIndex = ListWidget.update("army", 3);
			// 选中值 >= 10000 或 <= -100 时为确认，返回 2
			if (armyIndex >= 10000) {
				armyIndex -= 10000;
				result = 2;
			} else if (armyIndex <= -100) {
				armyIndex = -armyIndex - 100;
				result = 2;
			} else if (armyIndex != ListWidget.getCount("army") || dialogPending != 0) {
				// No selection (-1) falls back to the first row.
				if (armyIndex == -1) {
					armyIndex = 0;
				}
				result = 0;
			}
		}
		return result;
	}

	/** 详情：各将领 */	  
	static void drawArmyRows() {
		if (ListWidget.getCount("army") == 0) {
			TipDialog.drawPanel9(5, detailRect[0], detailRect[1], detailRect[2], ListWidget.getBounds("army")[3]);
			return;
		}
		int drawCursor = dialogPending == 0 ? 1 : 0;
		short left = detailRect[0];
		// Rows are shifted up by the list's scroll offset, which is bounds[4].
		int top = detailRect[1] - ListWidget.getBounds("army")[4];
		int innerWidth = detailRect[2] - 10;
		// Each row's height is the content height split evenly, minus a 3-pixel gap. For example,
		// a content height of 180 over 3 rows gives 57.
		int rowH = ListWidget.getBounds("army")[5] / ListWidget.getCount("army") - 3;
		ListWidget.drawScrollBar("army", detailRect[0] + detailRect[2] - 5, detailRect[1], detailRect[3]);
		// The clip is narrowed to the detail area and restored after the loop, so later drawing is
		// not cut off.
		int[] oldClip = GraphicsFacade.getClipBounds();
		GraphicsFacade.fillRect(detailRect[0], detailRect[1] - 3, detailRect[2], detailRect[3]);
		for (int row = 0; row < ListWidget.getCount("army"); row++) {
			int rowY = ListWidget.getItemY("army", row);
			// 跳过不在可见区域内的行
			if (rowY - ListWidget.getBounds("army")[4] > detailRect[3] || rowY - ListWidget.getBounds("army")[4] + rowH <= 0) {
				continue;
			}
			TipDialog.drawPanel9(5, left, top + rowY, innerWidth, rowH);
			short icon = -1;
			String nameText = "";
			byte level = -1;
			String powerText = "";
			String kindText = "";
			int countVal = -1;
			if (expedMode == 0) {
				icon = TipDialog.resolveIcon(expedUnitPowerIds[selectedIndex][row], 0);
				nameText = expedUnitLabels[selectedIndex][row];
				level = expedUnitLevelBytes[selectedIndex][row];
				powerText = ArmyData.getCareerName(expedUnitKindIds[selectedIndex][row]);
				kindText = UnitTable.getName(expedUnitTypeIds[selectedIndex][row]);
				countVal = expedUnitCounts2[selectedIndex][row];
			} else if (expedMode == 1) {
				icon = TipDialog.resolveIcon(expedUnitIds[selectedIndex][row], 0);
				nameText = expedUnitNames[selectedIndex][row];
				level = expedUnitLevels[selectedIndex][row];
				powerText = ArmyData.getCareerName(expedUnitKinds[selectedIndex][row]);
				kindText = UnitTable.getName(expedUnitTypes[selectedIndex][row]);
				countVal = expedUnitCounts[selectedIndex][row];
			}
			int textX = left + 5;
			ResHub.drawRes(icon, textX, top + rowY + (rowH - ResHub.getImageHeight(icon, 0)) / 2, 0);
			int iconWidth = ResHub.getImageWidth(icon, 0);
			TipDialog.drawTextLine(nameText, left + 5 + iconWidth + unitSize, top + rowY, 0, 0xCCCCCC);
			TipDialog.drawTextLine(
					"(" + TextRes.get(32, "res_将领等级", new String[][] { { "等级", level + "" } }) + powerText + ")",
					left + 5 + iconWidth + unitSize + GraphicsFacade.stringWidth(nameText), top + rowY, 0, 0xCCCCCC);
			TipDialog.drawTextLine(kindText + ":" + countVal, left + 5 + iconWidth + unitSize,
					top + rowY + rowH / 2, 0, 0x32C859);
			// The cursor frame is only drawn when no dialog button is active.
			if (armyIndex == row && drawCursor != 0) {
				TipDialog.drawPanel9(3, left - 2, top + rowY - 3, innerWidth + 4, rowH + 6);
			}
		}
		GraphicsFacade.fillRect(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	public static void resetSelection() {
		 cityCursor = -1;
		 expedTimeKeyLong = -1L;
	}

	public static int tickState() {
		int result = 0;
		if (errorCode == 0) {
			result = updateInfoPanel();
		} else {
			  if (errorCode == 1) {
				handleTimeInput();
			} else if (errorCode == 9) {
				// The adjust value -10 means nothing was chosen. A value of 0 or more is a time to
				// schedule. A value of -100 or less carries a fief as -(fief + 100), so -105 opens
				// fief 5.
				long tick = computeAdjustValue();
				if (tick == -10L) {
					if (expedPending == 0) {
						return result;
					}
					if (expedPending == 1) {
						errorCode = 8;
						// attackIndex 15 and 16 use the sweep screen instead of the expedition
						// list. drawCountry branches the same way, so both places must agree.
						if (attackIndex != 15 && attackIndex != 16) {
							openExpedMenu();
						} else {
							setupSweepUi();
						}
						
					}
				} else if (tick >= 0L) {
					scheduleTick(tick);
					errorCode = 8;
					if (attackIndex != 15 && attackIndex != 16) {
						openExpedMenu();
					} else {
						setupSweepUi();
					}
				} else if (tick <= -100L) {
					CityRequest.reset();
					CityRequest.setFief(-tick - 100L);
					GameFlow.setState(12);
					CityRequest.selectTab(2);
				}
			} else if (errorCode == 10) {
				int menuChoice = handleAdjustInput();
				if (menuChoice == 0) {
					errorCode = 9;
					prepareAttackTargets(expedSelectIndex);
				} else if (menuChoice == 1) {
					// An unknown city cursor falls back to the first registered city.
					if (CityData.getCityId(cityCursor) < 0L) {
						cityCursor = 0;
						expedTimeKeyLong = CityData.getCityId(cityCursor);
					}
					// frameTick is only filled when it is still 0, so an existing value is kept.
					if (FamousGeneralPanel.frameTick == 0L) {
						FamousGeneralPanel.frameTick = expedTimeKeyLong;
					}
					CityRequest.reset();
					CityRequest.setFief(expedTimeKeyLong);
					GameFlow.setState(12);
					CityRequest.selectTab(2);
				} else if (menuChoice == -100) {
					return result;
				}
			}else if (errorCode == 8) {
				int choice;
				if (attackIndex != 15 && attackIndex != 16) {
					choice = readExpedChoice();
				} else {
					choice = handleSweep();
				}
				if (choice == 0) {
					return result;
				}
				if (choice == 1) {
					// markedCount must equal the number of entries in armyIdList that are 0 or
					// more, because the copy below writes one slot per such entry.
					if (markedCount == 0) {
						TipDialog.showConfirm(TextRes.get(616, "di_提示选择将领", (String[][]) null));
						return -1;
					}
					armyIds = new long[markedCount];
					// The copy reuses result as its index. It starts at 0 here, and result is
					// overwritten with -1 before returning.
					markedCount = 0;
					for (; result < armyIdList.length; result++) {
						if (armyIdList[result] >= 0L) {
							armyIds[markedCount] = armyIdList[result];
							markedCount++;
						}
					}
					sendExpeditionPreTip(attackIndex, armyIds, attackTimeA);
					TipDialog.showWaiting(TextRes.get(615, "di_联网出征信息", (String[][]) null));
				} else if (choice == 2) {
					expedPending = 1;
					errorCode = 9;
					prepareAttackTargets(expedSelectIndex);
				} else if (choice == 3) {
					if (markedCount == 0) {
						TipDialog.showConfirm(TextRes.get(617, "di_提示选中将领", (String[][]) null));
						return -1;
					}
					batchIds = new long[markedCount];
					batchCount = 0;
					for (; result < armyIdList.length; result++) {
						if (armyIdList[result] >= 0L) {
							batchIds[batchCount] = armyIdList[result];
							batchCount++;
						}
					}
					sendBatchAddArmy(batchIds);
					TipDialog.showWaiting(TextRes.get(618, "di_联网批量补兵", (String[][]) null));
				}else if (choice == 4) {
				    GameState.setPanelState(0);	
				}else if (choice == 5) {
				    GameState.setPanelState(1);	
				}
				
				
			} else if (errorCode == 16) {
				int popupResult = TipDialog.pollTimeout();
				// A poll result of 0 confirms and sends the expedition, and 1 cancels. Any other
				// value leaves state 16 active for the next tick.
				if (popupResult == 0) {
					errorCode = 0;
					sendExpedition(attackIndex, armyIds, attackTimeA, (byte) 0, (byte) 0, (byte) 0, -1L);
					TipDialog.showWaiting(TextRes.get(621, "di_联网出征", (String[][]) null));
				} else if (popupResult == 1) {
					errorCode = 0;
				}
			} else {
				if (GuideController.doneFlag != 0) {
					// Once the done flag is set, an army missing from BattleResult ends the panel
					// with -100 after the notice.
					if (WorldDataStore.indexOfKey(armyId) < 0) {
						TipDialog.showConfirm(attackIndex == 13
								? TextRes.get(619, "di_提示竞选结束", (String[][]) null)
								: TextRes.get(620, "di_提示行动完毕", (String[][]) null));
						return -100;
					}
					expedFlagByte = (byte) WorldDataStore.getState(WorldDataStore.indexOfKey(armyId));
				}
				if (errorCode == 3) {
					if (CityRequest.updateState() == 0) {
						UiState.dragging = true;
						errorCode = 11;
						initMenu();
					}
				} else if (errorCode == 5) {
					recallOnline();
				} else if (errorCode == 7) {
					recallSingleTroop();
				} else if (errorCode == 11) {
					if (updateMenu() == 0) {
						return -100;
					}
				} else if (errorCode == 12) {
					handleArmyPopup();
				} else if (errorCode == 14) {
					if (CountryPanel.updateIllu() == 0) {
						errorCode = 11;
					}
				}
			}
			// Every non-zero state reports -1; only state 0 returns the info panel's own result.
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the screen for the current errorCode. The states must match the ones stepped in
	 * tickState.
	 */
	public static void drawCountry() {
		if (errorCode == 0) {
			drawInfoPanel();
		} else if (errorCode == 1) {
			drawTimePanel();
		} else if (errorCode == 3) {
			CityRequest.drawPanelByState();
		} else if (errorCode == 5) {
			waitDialogClose();
		}else if(errorCode == 7){
			waitOnlineClose();
		} else if (errorCode == 8) {
			if (attackIndex != 15 && attackIndex != 16) {
				drawExpedPanel();
			} else {
				drawSweepPanel();
			}
		} else if (errorCode == 9) {
			drawAdjustList2();
		} else if(errorCode == 10) {
			drawAdjustDialog();
		} else if (errorCode == 11) {
			drawMenu();
		} else if (errorCode == 12) {
			drawArmyPopup();
		} else if (errorCode == 14) {
			CountryPanel.drawIllustration(null, (short) 2659);
		} else if (errorCode == 16) {
			// State 16 draws the info panel underneath the tip box.
			drawInfoPanel();
			TipDialog.drawTipBox();
		}
		
	}

	public static void openExpedMenu() {
		String[] tabNames = { "expedGene_switch", "expedGene_exped", "expedGene_piliang", "expedGene_return" };
		MenuManager.removeList("expedGene", true);
		TextItemStore.addIconItem(tabNames[0], 8, 2548, 2548, "", buttonWidth);
		TextItemStore.addIconItem(tabNames[1], 8, 2546, 2546, "", buttonWidth);
		TextItemStore.addIconItem(tabNames[2], 8, 3710, 3710, "批量补兵", rowHeightB);
		TextItemStore.addIconItem(tabNames[3], 8, 2547, 2547, "", buttonWidth);
		// Positions are only assigned when the list is newly created (the call returns 0).
		if (MenuManager.addList("expedGene") == 0) {
			int panelX = TipDialog.layoutX + 5;
			int panelY = TipDialog.layoutY + TipDialog.layoutHeight - rowHeight - 5;
			panelWidth = TipDialog.layoutWidth - 10;
			MenuManager.addPositionedLine("expedGene", tabNames[0], panelWidth + panelX - buttonWidth,TipDialog.layoutCenterY + 5);
		    MenuManager.addPositionedLine("expedGene", tabNames[1], panelX, panelY);
			// The batch button is centered: (panelWidth - rowHeightB) / 2 from the left edge.
			MenuManager.addPositionedLine("expedGene", tabNames[2], (panelWidth - rowHeightB) / 2 + panelX, panelY);
			MenuManager.addPositionedLine("expedGene", tabNames[3], panelX + panelWidth - buttonWidth, panelY);
		} 
		// refreshTargets must run first, because armyIdList and the list rows are sized from the
		// slotUnits it builds.
		refreshTargets();
		armyIdList = new long[slotUnits.length];
		for (int idx = 0; idx < armyIdList.length; idx++) {
			// -1 marks a slot as not chosen. The send paths only copy entries that are 0 or more.
			armyIdList[idx] = -1L;
		}
		ListWidget.remove("expedGene");
		if (ListWidget.create("expedGene", new short[] { (short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 10 + rowHeight), (short) (TipDialog.layoutWidth - 15),
				(short) (TipDialog.layoutBottom - 20  - rowHeight *2 ) }) == 0) {
			for (int idx = 0; idx < slotUnits.length; idx++) {
				ListWidget.addRow("expedGene", 60);
			}
		}
		expedCursorByte = 0;
		 markedCount = 0;
	}

	/** 可出征的将领排在前面，其余排在后面 */
	public static void refreshTargets() {
		 long[] ids = ArmyData.getGeneralIds(expedTimeKeyLong, 0);
		if (ids.length > 0) {
			// The first pass only counts kept units so the second pass knows where the other group
			// starts. Its condition must accept exactly the ids the second pass keeps; otherwise
			// the two groups overlap or index past the array.
			int matchCount =0;
			for (int idx = 0; idx < ids.length; idx++) {
				int unitType = LongTable.getFlagByValue(ids[idx]);
				if ((attackIndex != 5 && (attackIndex != 0 || attackTextB == null
						|| attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null)) || attackTextB.equals(""))
						|| ArmyData.getLevel(0, ArmyData.indexOf(0, ids[idx])) >= 15
								&& UnitTable.getPopulationPerUnit(unitType) * LongTable.getCounterByValue(ids[idx]) >= 500
								&& unitType != 0 && unitType != 1 && unitType != 2 && unitType != 3
								&& (unitType != 5 || attackIndex != 5) && unitType != 6)
						&& (unitType != 5 || attackIndex != 5 && attackIndex != 4 && attackIndex != 2
								&& attackIndex != 1 && attackIndex != 6 && attackIndex != 7)
						&& (LongTable.getCounter(ArmyData.getTroopKey(0, ArmyData.indexOf(0, ids[idx]))) > 0L || attackIndex == 8)
						&& ArmyData.isAvailable(ids[idx])
						&& ArmyData.getState(0, ArmyData.indexOf(0, ids[idx])) == 0) {
					matchCount++;
				}
			}
			slotUnits = new long[ids.length];
			int  otherCount = 0;
			int keptCount = 0;
			for (int idx2 = 0; idx2 < ids.length; idx2++) {
				boolean keep = true;
				int unitType = LongTable.getFlagByValue(ids[idx2]);
				// For attackIndex 5, or 0 with a non-empty attackTextB that differs from the
				// "none" label, a unit also needs level 15 or more, population times count of at
				// least 500, and a unit type outside 0, 1, 2, 3 and 6.
				if (attackIndex == 5|| (attackIndex==0&&attackTextB!= null && !attackTextB.equals(TextRes.get(2043, "di_标题无", (String[][]) null))
										&& !attackTextB.equals(""))) {
					if (ArmyData.getLevel(0, ArmyData.indexOf(0, ids[idx2])) < 15) {
						keep = false;
					} else if (UnitTable.getPopulationPerUnit(unitType)
							* LongTable.getCounterByValue(ids[idx2]) < 500) {
						keep = false;
					} else if ((unitType == 0 || unitType == 1 || unitType == 2 || unitType == 3
							|| (unitType == 5 && attackIndex == 5) || unitType == 6)) {
						keep = false;
					}
				}
				if (unitType == 5 && (attackIndex == 5 || attackIndex == 4
						|| attackIndex == 2 || attackIndex == 1
						|| attackIndex == 6 || attackIndex == 7)) {
					keep = false;
				}
				if (LongTable
						.getCounter(ArmyData.getTroopKey(0, ArmyData
								.indexOf(0, ids[idx2]))) <= 0L
						&& attackIndex != 8) {
					keep = false;
				} else if (!ArmyData.isAvailable(ids[idx2])) {
					keep = false;
				} else if (ArmyData.getState(0, ArmyData.indexOf(0, ids[idx2])) != 0) {
					keep = false;
				}
				if (keep) {
					slotUnits[keptCount] = ids[idx2];
					keptCount++;
				} else {
					// The other units are written after the matchCount kept slots. For example,
					// with matchCount 3, the first rejected id lands in slot 3.
					slotUnits[otherCount + matchCount] = ids[idx2];
					otherCount++;
				}
			}
		}
	}
}
