package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class CityMenu {
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();

	public static long elapsed;
	public static String announceText;
	public static long cityId3;
	public static boolean finished = false;
	public static short[] cityAttrs;
	static String countryName;
	static String cityLabel2;
	public static int[] cityIdList;
	public static long[] cityTimes;
	public static byte fixKind;
	public static short[] cityPopCounts;
	static byte cityLevel2;
	public static byte clickCount;
	static short cityX;

	static long cityId;

	static int lineHeight = GraphicsFacade.getFontHeight();
	static int buttonHeight = Canvas2.getButtonHeight(8);
	static int buttonWidth = margin * 2 + 40;
	static int buttonWidthWide = margin * 2 + 60;
	static int stepSelect = 2;
	static int stepInput = 4;
	static int stepConfirm = 5;
	static int stepSend = 6;
	static int stepDone = 7;
	static boolean replyPending = false;
	static boolean refreshNeeded = false;
	static boolean confirmShown = false;
	static int selectedRow;
	static boolean touchActive;
	static boolean listScrolled;
	static short[] battleRect;
	static final short[][] FIX_TAB_IMAGES = { { 2253, 2245 }, { 2257, 2249 }, { 2293, 2289 }, { 2294, 2290 },
			{ 2295, 2291 } };
	static boolean[] cityBusy = { false, false, false, false };

	static int focusRow;
	public static long requestId;
	static byte pendingFlag;

	static int panelWidth;

	static short cityY;
	static String cityLabel;
	static String cityDesc;

	static int garrisonMode = 0;

	static long poolAmount;
	static byte cityLoaded;
	static long cityIdA;
	static byte cityRankA;
	static byte cityRank2;
	static byte cityRankC;
	static int cityStockA;
	static int cityStockB;
	static int cityCapA;
	static int cityCapB;
	static int cityDefense;
	static int cityWall;
	static int cityHpMax;
	static int cityHpNow;
	public static boolean cityDataDirty;
	static int panelHeight;
	static long lastReward;

	public static int baseX;
	public static long[][] cityIds4;
	public static String[][] cityNameGrid;
	public static long[][] cityStamps;
	public static int[][] cityGridList;
	public static short[][] cityLevels3;

	public static String cityOwner2;
	public static String cityDescription;

	static byte detectStage;
	static String cityName3;
	static byte cityRank3;
	static int mainPhase;

	public static void pollAction() {
		Canvas2.drawDialog();
	}

	public static void setSelectedCity2(int n) {
		garrisonMode = n;
	}

	public static void applyRewardCity(String raw) {
		byte rc = DataReader.readByte(raw);
		Canvas2.setWaiting(false);
		if (rc != 0) {
			Canvas2.showTip(Strings.get(304, "di_提示公告失败", (String[][]) null));
		} else {
			long cityId = DataReader.readLong(raw);
			announceText = DataReader.readString(raw);
			RecordTable.setDescription(cityId, announceText);
		}
	}

	/**
	 * -1：空闲，0：正在联网开辟封地，1：进入封地，2：结束
	 */
	static byte actionType;

	/**
	 * 开辟封地对话框的处理
	 */
	static int enterCityStep() {
		// actionType -1 means the confirm dialog is open. 0 means waiting for the reply, 1 means
		// show the enter dialog, 2 means done. Returning 0 closes this step and -1 keeps it
		// running.
		if (actionType >= 0) {
			if (actionType == 1) {
				actionType = -1;
				showEnterFief();
				detectStage = 1;
			} else if (actionType == 2) {
				actionType = -1;
				return 0;
			} else if (actionType == 0) {
				Canvas2.setWaiting(false);
				if (Canvas2.getDialogResult() == 0) {
					actionType = -1;
					return 0;
				}
			}
		} else {
			int pick;
			if ((pick = Canvas2.getDialogResult()) == 0) {
				// The coin check happens before sending, so a short balance never reaches the
				// server.
				if (poolAmount > Role.getCoin()) {
					Canvas2.showTip(Strings.get(201, "di_提示铜钱不足", (String[][]) null));
					return 0;
				}
				CityMenu.sendApplyFiefRequest(0, cityId, null);
				Canvas2.showProgress(Strings.get(202, "di_联网开辟封地", (String[][]) null));
				// From here on each frame takes the waiting branch until the reply changes
				// actionType.
				actionType = 0;
				return 0;
			} else if (pick == 1) {
				return 0;
			}
		}
		return -1;
	}

	public static void setActionType(int n) {
		actionType2 = n;
	}

	static int actionType2 = -1;

	static byte actionArg = -1;

	public static void expelFief(String raw) {
		byte rc = DataReader.readByte(raw);
		// The item list follows the result byte in every reply, so it is read before branching.
		loadItemList(raw);
		Canvas2.setWaiting(false);
		if (rc == 0) {
			Canvas2.showTip(Strings.get(305, "di_提示驱逐封地", (String[][]) null));
			RoleManager.menuState = 60;
			RoleManager.initGarriManage();
		} else {
			Canvas2.showTip(rc == -1 ? Strings.get(306, "di_提示没有军队", (String[][]) null)
					: rc == -2 ? Strings.get(307, "di_提示没有权限", (String[][]) null)
							: rc == -2 ? Strings.get(308, "di_提示驱逐失败", (String[][]) null) : "");
		}
	}

	public static void showEnterFief() {
		Canvas2.showDialog(
				Strings.get(203, "re_提示进入封地",
						new String[][] {
								{ "封地名", CityData.getCityName(CityData.indexOf(CityData.getCityIdsOf(cityId)[0])) } }),
				0);
	}

	public static void setActionArg(int n) {
		actionArg = (byte) n;
	}

	public static void recallTroops(String raw) {
		byte rc = DataReader.readByte(raw);
		loadItemList(raw);
		Canvas2.setWaiting(false);
		if (rc == 0) {
			ArmyData.readArmy(0, raw);
		} else {
			Canvas2.showTip(rc == -1 ? Strings.get(309, "di_提示无此军队", (String[][]) null)
					: rc == -2 ? Strings.get(307, "di_提示没有权限", (String[][]) null)
							: rc == 2 ? Strings.get(310, "di_提示召回失败", (String[][]) null)
									: "");
		}
	}

	public static int collectCityReward() {
		int pick;
		if ((pick = Canvas2.getDialogResult()) == 0) {
			long[] cityOrigin = CityData.getCityIdsOf(cityId);
			BattleControl.locate(-1,
					cityOrigin != null ? cityOrigin[0] : -1L);
		} else if (pick == 1) {
			return 0;
		}
		return -1;
	}

	public static void defendCity(String raw) {
		byte rc = DataReader.readByte(raw);
		loadItemList(raw);
		Canvas2.setWaiting(false);
		if (rc != 0) {
			Canvas2.showTip(Strings.get(311, "di_提示驻防失败", (String[][]) null));
		} else {
			byte cnt = DataReader.readByte(raw);
			// Each entry starts with an army id. Its state byte is read only when that army is
			// known locally.
			for (int i = 0; i < cnt; i++) {
				int slot = ArmyData.indexOf(0, DataReader.readLong(raw));
				if (slot >= 0) {
					byte ttype = DataReader.readByte(raw);
					ArmyData.setState(0, slot, ttype);
				}
			}
		}
	}

	/**
	 * cityLoaded drives the flow: 1 is the tab list, 2 is the amount input, 3 is the confirm
	 * dialog. This method always returns -1, so the caller never closes from here.
	 */
	public static int runRepairFlow() {
		if (cityLoaded == 1) {
			return stepRepairState();
		} else if (cityLoaded == 2) {
			long req = CountryPanel.pollInput();
			// -100 from the input box means the user backed out, so the list page is rebuilt.
			if (req == -100L) {
				cityLoaded = 1;
				// The selected tab must be read before initRepairRects, because that call resets
				// the "fixcity" widget and sets fixKind to -1. setFixedCity then restores the tab
				// the user was on.
				int id = getFixCityId();
				initRepairRects();
				setFixedCity(id);
			} else if (req >= 0L) {
				lastReward = req;
				String msg = "";
				if (fixKind == 0) {
					if (pendingFlag == 0) {
						// Integer division truncates. For req 6000 the wall cost shows 100 and 2;
						// for req 59 both derived amounts are 0.
						msg = Strings.get(204, "re_粮食城墙", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + req / 60L },
								{ "数量3", "" + req / 3000L }
						});
					} else if (pendingFlag == 1) {
						// Gold scales up instead: req 3 shows 3000 and 60.
						msg = Strings.get(205, "re_黄金城墙", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + 1000L * req },
								{ "数量3", "" + req * 20L }
						});
					}
				} else if (fixKind == 1) {
					if (pendingFlag == 0) {
						// For req 6000 the road cost shows 20 and 2.
						msg = Strings.get(206, "re_粮食道路", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + req / 300L },
								{ "数量3", "" + req / 3000L }
						});
					} else if (pendingFlag == 1) {
						// For req 2 the gold road shows 1000 and 100.
						msg = Strings.get(207, "re_黄金道路", new String[][] {
								{ "数量1", "" + req },
								{ "数量2", "" + 500L * req },
								{ "数量3", "" + req * 50L }
						});
					}
				}
				Canvas2.showDialog(msg, 0);
				cityLoaded = 3;
			}
		} else if (cityLoaded == 3) {
			int pick = Canvas2.getDialogResult();
			if (pick == 0) {
				ConfigStore.reset("adjust", true);
				Canvas2.showProgress(fixKind == 1 ? Strings.get(196, "di_修路", (String[][]) null)
						: Strings.get(2186, "di_修墙", (String[][]) null));
				// The request kind is fixKind plus one, so the wall tab sends 1 and the road tab
				// sends 2. The amount is the value confirmed in state 2.
				sendCityGarrisonList(cityIdA, null, fixKind + 1, pendingFlag, lastReward);
				cityLoaded = 1;
				int id = getFixCityId();
				initRepairRects();
				setFixedCity(id);
			} else if (pick == 1) {
				// Declining the dialog goes back to the input box, not to the list.
				cityLoaded = 2;
			}
		}
		return -1;
	}

	public static void applyCityData(String raw) {
		// A first byte of 1 means there is no city. The second byte picks a cached record (0) or
		// inline fields that only the actionType2 == 1 path reads.
		if (DataReader.readByte(raw) == 1) {
			Canvas2.showTip(Strings.get(137, "di_提示没有城池", (String[][]) null));
			setActionArg(1);
		} else {
			Canvas2.setWaiting(false);
			setActionArg(0);
			if (DataReader.readByte(raw) == 0) {
				long cityId = RecordTable.parseRecord(raw);
				if (actionType2 == 0) {
					showCityView();
					setViewCity(cityId);
					Clock.switchTo(10);
				} else if (actionType2 == 1) {
					Canvas2.setWaiting(false);
					cityId3 = cityId;
					cityLevel2 = (byte) RecordTable.getKind(cityId);
					cityName3 = RecordTable.getName(cityId);
					cityX = (short) RecordTable.getWeight(cityId);
					cityY = (short) RecordTable.getQuota(cityId);
					cityRankA = (byte) RecordTable.getQualityB(cityId);
					cityRank2 = (byte) RecordTable.getRank(cityId);
					cityRankC = (byte) RecordTable.getStep(cityId);
					cityStockA = RecordTable.getCostPairs(cityId)[0];
					cityStockB = RecordTable.getCostPairs(cityId)[1];
					cityCapA = RecordTable.getRewardPairs(cityId)[0];
					cityCapB = RecordTable.getRewardPairs(cityId)[1];
					cityDefense = (short) RecordTable.getCap(cityId);
					cityWall = (short) RecordTable.getCost(cityId);
					cityLabel = RecordTable.getLabel(cityId) + "(" + RecordTable.getTier(cityId)
							+ Strings.get(1586, "di_级", (String[][]) null) +
							")";
					cityRank3 = (byte) RecordTable.getTier(cityId);
					countryName = GameData.getDescription();
					cityLabel2 = GameData.getSeasonTitle();
					cityHpMax = RecordTable.getRewards(cityId);
					cityHpNow = RecordTable.getLimit(cityId);
					cityDesc = RecordTable.getDescription(cityId);
					reopenCityMenu();

					showCityView();
					setViewCity(cityId3);
					Clock.switchTo(10);
				} else if (actionType2 == 2) {
					RoleManager.menuState = 22;
					Clock.switchTo(10);
					showCityView();
					setViewCity(RoleManager.cityId);
					openCityMenu(4);
				} else if (actionType2 == 3) {
					cityId3 = cityId;
					RecordTable.refresh(cityId3);
					ExpeditionPanel.setCity(cityId3,
							RecordTable.getName(cityId3), (byte) RecordTable.getKind(cityId3),
							(byte) RecordTable.getRank(cityId3), (byte) RecordTable.getStep(cityId3),
							(short) RecordTable.getWeight(cityId3), (short) RecordTable.getQuota(cityId3),
							(short) RecordTable.getCost(cityId3), (short) RecordTable.getCap(cityId3),
							GameData.getDescription(), GameData.getSeasonTitle(),
							RecordTable.getLabel(cityId3),
							(short) RecordTable.getTier(cityId3),
							RecordTable.getRewards(cityId3),
							RecordTable.getLimit(cityId3),
							RecordTable.getRewardPairs(cityId3)[0],
							RecordTable.getCostPairs(cityId3)[0]);
					UiState.dirty = true;
					ExpeditionPanel.open();
					ExpeditionPanel.page = 2;
				}
			} else if (actionType2 == 1) {
				// These reads must follow the packet layout exactly. Any change in order shifts
				// every later field.
				Canvas2.setWaiting(false);
				cityId3 = DataReader.readLong(raw);
				cityLevel2 = DataReader.readByte(raw);
				cityName3 = DataReader.readString(raw);
				cityX = DataReader.readShort(raw);
				cityY = DataReader.readShort(raw);
				cityRankA = DataReader.readByte(raw);
				cityRank2 = DataReader.readByte(raw);
				cityRankC = DataReader.readByte(raw);
				cityStockA = DataReader.readInt(raw);
				cityStockB = DataReader.readInt(raw);
				cityCapA = DataReader.readInt(raw);
				cityCapB = DataReader.readInt(raw);
				cityDefense = DataReader.readInt(raw);
				cityWall = DataReader.readInt(raw);
				cityHpMax = DataReader.readShort(raw);
				cityHpNow = DataReader.readShort(raw);

				cityLabel = DataReader.readString(raw);
				cityRank3 = DataReader.readByte(raw);

				countryName = DataReader.readString(raw);
				cityLabel2 = DataReader.readString(raw);

				reopenCityMenu();
				showCityPage(1);
			}
		}
		// Cleared on every reply, so each reply serves only the request that set actionType2.
		actionType2 = -1;
	}

	public static void drawRepairStep() {
		if (cityLoaded == 1) {
			drawRepairPanel2();
		} else if (cityLoaded == 2) {
			CountryPanel.drawInput();
		} else if (cityLoaded == 3) {
			Canvas2.drawDialog();
		}
	}

	public static void reportRoleMove(String raw) {
		Canvas2.busy = false;
		byte r1 = DataReader.readByte(raw);
		if (r1 == 0) {
			Canvas2.showTip(Strings.get(305, "di_提示驱逐封地", (String[][]) null));
		} else if (r1 == -1) {
			Canvas2.showTip(Strings.get(312, "di_提示分配封地", (String[][]) null));
		} else if (r1 == -2) {
			Canvas2.showTip(Strings.get(307, "di_提示没有权限", (String[][]) null));
		} else if (r1 == -3) {
			Canvas2.showTip(Strings.get(313, "di_提示空闲封地", (String[][]) null));
		} else if (r1 == -4) {
			Canvas2.showTip(Strings.get(314, "di_提示其他错误", (String[][]) null));
		} else if (r1 == -5) {
			Canvas2.showTip(Strings.get(315, "di_提示基地驱逐", (String[][]) null));
		} else if (r1 == -6) {
			Canvas2.showTip(Strings.get(316, "di_提示无驱逐令", (String[][]) null));
		}
		// Cleared for every result code. Codes outside 0 to -6 show no tip.
		RoleManager.expelling = false;
	}

	public static byte fixState;

	static void initRepairRects() {
		final short[][] arr = {
				{ 2223, 2222 }, { 2221, 2220 },
				{ 3313, 3312 },
				{ 3311, 3310 }
		};
		int th = ImageStore.getHeight(1876, 0);
		// The content rect is inset 5 on each side, below the title image whose height is th.
		cityAttrs = new short[] {
				(short) (Canvas2.areaX + 5), (short) (Canvas2.areaY + th + 5),
				(short) (Canvas2.areaWidth - 10), (short) (Canvas2.areaHeight - th - 10)
		};
		panelWidth = cityAttrs[2];
		// Leaves room for the bottom button row plus a 5 pixel gap.
		panelHeight = cityAttrs[3] - buttonHeight - 5;
		WidgetManager.reset("fixcity");
		// 这个矩形是这个list菜单的绘区
		WidgetManager.setBounds(
				"fixcity",
				new short[] {
						(short) Canvas2.areaX,
						(short) Canvas2.areaY,
						(short) Canvas2.areaWidth,
						(short) Canvas2.areaHeight });

		// Four tabs, so the selected index is 0 to 3. Tabs 0 and 1 use the wall/road page; tabs 2
		// and 3 use the other layout.
		for (int i = 0; i < arr.length; i++)
			WidgetManager.addTab("fixcity",
					arr[i], null);
		// The close button sits in the bottom-right corner of the area, inset 5 from both edges.
		cityPopCounts = new short[] {
				(short) (Canvas2.areaX + Canvas2.areaWidth
						- 5 - buttonWidth),
				(short) (Canvas2.areaY + Canvas2.areaHeight -
						5 - buttonHeight),
				(short) buttonWidth,
				(short) buttonHeight
		};

		// -1 matches no tab, which forces the first stepRepairState to build the page of the
		// selected tab.
		fixKind = -1;
		fixState = 0;
	}

	public static void applyFixCity(String raw) {
		if (DataReader.readByte(raw) == 0) {
			loadCityRecord(raw);
		}
	}

	public static int getFixCityId() {
		return WidgetManager.getSelected("fixcity");
	}

	static void loadCityRecord(String raw) {
		long cityId = DataReader.readLong(raw);
		RecordTable.setKind(cityId, DataReader.readByte(raw));
		RecordTable.setStockA(cityId, DataReader.readInt(raw));
		RecordTable.setStockB(cityId, DataReader.readInt(raw));
		RecordTable.setCapA(cityId, DataReader.readInt(raw));
		RecordTable.setCapB(cityId, DataReader.readInt(raw));
		RecordTable.setQualityB(cityId, DataReader.readByte(raw));
		RecordTable.setCost(cityId, DataReader.readInt(raw));
	}

	public static int stepRepairState() {
		int kind = Canvas2.getEventType();
		boolean isDrawing = false;
		if (kind == 0) {
			WidgetManager.update("fixcity", 2);
			int stat = WidgetManager.getSelected("fixcity");
			if (Input.hitRect(1, cityPopCounts[0],
					cityPopCounts[1],
					cityPopCounts[2],
					cityPopCounts[3])) {
				// The back button and key 262144 only arm the exit (fixState 1). They return at
				// once and clear input so the same press is not handled again this frame.
				fixState = 1;
				Canvas2.resetPress();
				Input.clear();
				return -1;
			} else if (Input.isPressed(262144)) {
				fixState = 1;
				Canvas2.resetPress();
				Input.clear();
				return -1;
			} else if (fixState == 1) {
				if (Input.isPressed(1)) {
					fixState = 0;
					if (fixKind == 2 || fixKind == 3) {
						focusRow = 3;
					}
					Input.clear();
				} else if (Input.isPressed(65536)) {
					// While the exit is armed, key 65536 confirms it in the same frame through
					// isDrawing. Key 1 disarms it instead.
					fixState = 1;
					isDrawing = true;
					Input.clear();
				}
			}
			// A mismatch means the tab changed, or fixKind is still -1 after initRepairRects. The
			// new page is built first and is only updated from the next frame on.
			if (stat == fixKind) {
				int phase = -1;
				if (fixKind == 0 || fixKind == 1) {
					phase = updateWallRepair();
				} else if (fixKind == 2 || fixKind == 3) {
					phase = handleInput();
				}
				if (phase >= 0) {
					fixState = (byte) phase;
				}
			} else { // 切换页签时初始化对应菜单
				fixKind = (byte) stat;
				if (fixKind == 0 || fixKind == 1) {
					openWallRepairMenu();
				} else if (fixKind == 2 || fixKind == 3) {
					buildLayout();
				}
			}
		}
		if (kind == 2 || isDrawing) {
			if (fixState == 0) {
				if (fixKind == 0 || fixKind == 1) {
					startRepair();
				} else if (fixKind == 2 || fixKind == 3) {
					confirmSelection();
				}
			} else if (fixState == 1) {
				// On exit, both tab stores and the cached city data are dropped before returning 0
				// to close the screen.
				WidgetManager.reset("fixcity");
				ConfigStore.reset("fixwall", true);
				ConfigStore.reset("fixrank", true);
				clearCityData();
				return 0;
			}
		}
		return -1;
	}

	public static void applyUpgradeResult(String raw) {
		// A nonzero outer byte shows nothing. On success the record has the same layout as in
		// applyFixCity.
		if (DataReader.readByte(raw) == 0) {
			byte rc = DataReader.readByte(raw);
			if (rc == 0) { // 正常
				loadCityRecord(raw);
				Canvas2.showTip(Strings.get(317, "di_提示请求成功", (String[][]) null));
				RoleManager.talentDirty = true;
			} else if (rc == -4) {
				Canvas2.showTip(Strings.get(201, "di_提示铜钱不足", (String[][]) null));
			} else if (rc == -5) {
				Canvas2.showTip(Strings.get(302, "di_提示粮食不够", (String[][]) null));
			} else if (rc == -1) {
				Canvas2.showTip(Strings.get(318, "di_提示天赋升级", (String[][]) null));
			} else if (rc == -2) {
				Canvas2.showTip(Strings.get(319, "di_提示天赋最值", (String[][]) null));
			} else if (rc == -3) {
				Canvas2.showTip(Strings.get(314, "di_提示其他错误", (String[][]) null));
			}
		}

	}

	public static void drawRepairPanel2() {
		Canvas2.drawFrame(6, Canvas2.areaX + 1, Canvas2.barY,
				Canvas2.areaWidth - 2, 50);
		Canvas2.drawButton(Canvas2.areaX, Canvas2.barY,
				9,
				Canvas2.areaWidth,
				2619, false);
		WidgetManager.draw("fixcity");
		if (fixKind == 0 || fixKind == 1) {
			drawRepairPanel();
		} else if (fixKind == 2 || fixKind == 3) {
			drawPanel();
		}
		Canvas2.drawButton(cityPopCounts[0], cityPopCounts[1],
				8,
				cityPopCounts[2], 2547, fixState == 1);
	}

	public static void applyAdjustResult(String raw) {
		Canvas2.busy = false;
		byte r = DataReader.readByte(raw);
		if (r == 0) {
			RecordTable.setQualityA(DataReader.readLong(raw), DataReader.readInt(raw));
			Canvas2.showTip(Strings.get(320, "di_提示调整成功", (String[][]) null));
			RoleManager.adjusted = true;
		} else if (r == 1) {
			Canvas2.showTip(Strings.get(137, "di_提示没有城池", (String[][]) null));
		} else if (r == 2) {
			Canvas2.showTip(Strings.get(307, "di_提示没有权限", (String[][]) null));
		}
	}

	public static void openWallRepairMenu() {

		String[] wallBtnRows = new String[] {
				"fixwall_fix", "fixwall_quick"
		};
		ConfigStore.reset("fixwall", true);
		Widgets.create(wallBtnRows[0],
				8, 2619, 2619, "",
				buttonWidthWide);
		Widgets.create(wallBtnRows[1],
				8, 2674, 2674, "",
				buttonWidthWide);
		if (ConfigStore.size("fixwall") == 0) {
			int naxiaoY = Canvas2.barTop
					+ Canvas2.barY - 5 - buttonHeight;
			ConfigStore.place("fixwall",
					wallBtnRows[0],
					Canvas2.areaX + 5, naxiaoY);
			// The second button starts after a 5 pixel margin, the first button's width, and a 5
			// pixel gap.
			ConfigStore.place("fixwall",
					wallBtnRows[1], Canvas2.areaX + 10
							+ buttonWidthWide,
					naxiaoY);
		}
		WindowManager.create("fixwall");
		WindowManager.setBounds("fixwall",
				new short[] {
						(short) (cityAttrs[0] + 5),
						(short) (cityAttrs[1] + 5),
						(short) panelWidth,
						(short) panelHeight
				});
		String msg = "";
		if (fixKind == 0) {
			msg = Strings.get(208, "di_说明修墙", (String[][]) null);
		} else if (fixKind == 1) {
			msg = Strings.get(209, "di_说明修路", (String[][]) null);
		}
		// Content height is the description wrapped to the panel width less 10, plus two text
		// lines.
		int height = Canvas2.getTextHeight(msg, panelWidth - 10) + lineHeight * 2;
		WindowManager.setContentSize("fixwall", panelWidth,
				height);
		clickCount = 1;
	}

	public static void applyCityTransfer(String raw) {
		byte rc = DataReader.readByte(raw);
		Canvas2.setWaiting(false);
		if (rc == 0) {
			RecordTable.setCamp(DataReader.readLong(raw),
					DataReader.readByte(raw));
			RoleManager.transferred = true;
			// The role's own city is set back to the role's camp after the transferred city is
			// updated.
			RecordTable.setCamp(RoleManager.cityId,
					RoleManager.camp);
		}

	}

	public static void loadCityData(String raw) {
		// Allocated on the first packet only, with four slots per table. The kind byte read next
		// indexes every table, so it must be 0 to 3 or the store throws.
		if (cityIdList == null) {
			cityIdList = new int[4];
			cityGridList = new int[4][];
			cityTimes = new long[4];
			cityLevels3 = new short[4][2];
			cityIds4 = new long[4][];
			cityNameGrid = new String[4][];
			cityStamps = new long[4][];
		}
		byte kind;
		// The read order must match the packet: kind, id, time, then two shorts stored as [1]
		// first and [0] second, then the entry count.
		cityIdList[kind = DataReader.readByte(raw)] = DataReader.readInt(raw);
		cityTimes[kind] = DataReader.readLong(raw);
		cityLevels3[kind][1] = DataReader.readShort(raw);
		cityLevels3[kind][0] = DataReader.readShort(raw);
		short size = DataReader.readShort(raw);
		cityIds4[kind] = new long[size];
		cityNameGrid[kind] = new String[size];
		cityStamps[kind] = new long[size];
		cityGridList[kind] = new int[size];
		// Each entry is read as int, long, string, long, in that order. A count of zero leaves
		// empty arrays for this kind.
		for (int i = 0; i < size; i++) {
			cityGridList[kind][i] = DataReader.readInt(raw);
			cityIds4[kind][i] = DataReader.readLong(raw);
			cityNameGrid[kind][i] = DataReader.readString(raw);
			cityStamps[kind][i] = DataReader.readLong(raw);
		}
		// Only the tab now on screen rebuilds its rows. Other kinds are just cached until shown.
		if (mainPhase == kind) {
			resetRows();
		}
		cityBusy[kind] = false;
	}
}
