/*
 * Routes one server packet, chosen by its signed 16-bit type code, to the class that parses it.
 * Codes -1, -3 and -4 reset the session and, on platform type 1, bring up the login screen with a
 * tip, or report a connection error elsewhere; -2 shows a server-full message; these four read no
 * body and return true. Every other code opens a DataReader over msg under the key sub, runs one
 * handler with sub or the raw msg, releases the reader and returns false. Several branches choose
 * LoginScreen only when Platform type is 1 and GameFlow state is 71.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

/**
 * Holds no state of its own; everything it reads or changes lives in static members of other
 * classes, so the branch a packet takes can depend on the GameFlow state and Platform type at the
 * moment it arrives.
 */
public class PacketDispatcher {
	/**
	 * pType picks the branch, msg is the raw body, and sub is the key under which DataReader keeps
	 * the reader opened over msg. Codes are compared as signed shorts, so every server code tested
	 * here is negative; the branches form one if-else chain, so the first matching test wins and a
	 * code matching none is only logged.
	 */
	public static boolean dispatch(short pType, byte[] msg, String sub) {
		// Assigned on every path before the single return: true for the four control codes, false
		// for every code that went through the reader.
		boolean handled;
		// Session rejection: no reader is opened and neither msg nor sub is read, so nothing has
		// to be released. The -3 and -4 branches below repeat this one exactly except for the
		// value passed to onConnectionError.
		if (pType == -1) {
			// The session is reset before any screen change, on every platform and in every state.
			PacketQueue.resetSession();
			// Already on the login screen (platform 1, state 71): instead of re-entering it, its
			// screenState is set to 5, the cursor hover to 3 and the layout is rebuilt in place,
			// then the tip from text resource 2022 is shown.
			if (Platform.getType() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setCursorHover((byte) 3);
				LoginScreen.initLayout();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (Platform.getType() == 1) {
				GameFlow.setState(71);
				LoginScreen.enterLoginScreen();
				GameFlow.applyState();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else {
				GameFlow.onConnectionError(-1);
			}
			handled = true;
		} else if (pType == -3) {
			PacketQueue.resetSession();
			if (Platform.getType() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setCursorHover((byte) 3);
				LoginScreen.initLayout();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (Platform.getType() == 1) {
				GameFlow.setState(71);
				LoginScreen.enterLoginScreen();
				GameFlow.applyState();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else {
				GameFlow.onConnectionError(-3);
			}
			handled = true;
		} else if (pType == -4) {
			PacketQueue.resetSession();
			if (Platform.getType() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setCursorHover((byte) 3);
				LoginScreen.initLayout();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (Platform.getType() == 1) {
				GameFlow.setState(71);
				LoginScreen.enterLoginScreen();
				GameFlow.applyState();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else {
				GameFlow.onConnectionError(-4);
			}
			handled = true;
		} else if (pType == -2) {
			if (Platform.getType() == 1) {
				TipDialog.showDialog((byte) 0, "服务器已人满为患，请稍候再试或尝试其他服务器！",
						(byte) 0);
			} else {
				NetworkAdapter.cancelLogin();
				TipDialog.showConfirm("服务器已人满为患，请稍候再试或尝试其他服务器！");
			}
			handled = true;
		} else {
			// Every remaining code, unknown ones included, gets a reader opened over msg under the
			// key sub before any test, so the handlers that take sub can read the body field by
			// field; the matching release comes after the chain.
			DataReader.openReader(msg, sub);
			if (pType == -32768) {
				// the login screen of state 71 on platform 1; LoginController's own login (state 4) reads its reply
				if (Platform.getType() == 1 && GameFlow.getState() == 71) {
					LoginScreen.onLoginResponse(msg);
				} else {
					LoginController.handleLoginResponse(msg);
				}
			} else if (pType == -32763) {
				LoginController.parseRoleTable(sub);
			} else if (pType == -32765) {
				LoginScreen.onGatewayReply(sub);
			} else if (pType == -32767) {
				// The leading byte is read and dropped so that the long read next is the session
				// id; without this read the id would be taken one byte early.
				DataReader.readByte(sub);
				PacketQueue.setSessionId(DataReader.readLong(sub));
			} else if (pType == -32766) {
				// Like the login reply, the register, game-login, create-player, city-data and
				// save-data replies pass msg rather than sub, so their handlers receive the raw
				// bytes and no reader key.
				LoginController.handleRegisterReply(msg);
			} else if (pType == -32764) {
				LoginController.onGameLoginResponse(msg);
			} else if (pType == -32762) {
				// Create-player replies follow the same split as login replies: LoginScreen on
				// platform 1 in state 71, LoginController otherwise.
				if (Platform.getType() == 1 && GameFlow.getState() == 71) {
					LoginScreen.onCreatePlayerResult(msg);
				} else {
					LoginController.handleCreatePlayer(msg);
				}
			} else if (pType == -32760) {
				CityScene.setData(msg);
			} else if (pType == -32758) {
				// Result byte, then type byte, both always consumed. With result 0 the profile is
				// loaded unless type is 1, so result 0 with type 1 reads nothing more; any nonzero
				// result passes the type to the country loader picked by the login-screen check.
				byte _res = DataReader.readByte(sub);
				byte type = DataReader.readByte(sub);
				if (_res == 0) {
					if (type != 1) {
						GameData.loadProfile(sub);
					}
				} else if (Platform.getType() == 1
						&& GameFlow.getState() == 71) {
					LoginScreen.loadCountryInfo(sub, type);
				} else {
					CountryPanel.loadCountryInfo(sub, (int) type);
				}
			} else if (pType == -32757) {
				// In state 4 or 71 this reply belongs to login and the platform decides between
				// LoginScreen and LoginController; in any other state it is read as a country
				// switch.
				if (GameFlow.getState() == 4 || GameFlow.getState() == 71) {
					if (Platform.getType() == 1) {
						LoginScreen.onNetLoginReply(sub);
					} else {
						LoginController.handleResponseCode(sub);
					}
				} else {
					CountryPanel.handleCountrySwitch(sub);
				}
			} else if (pType == -32755) {
				CityScene.loadSaveData(msg);
			} else if (pType == -32752) {
				CityScene.readMapPosition(sub);
			} else if (pType == -32750) {
				CityScene.loadObjects(sub);
			} else if (pType == -32748) {
				LoginController.onActivateResponse(sub);
			} else if (pType == -32746) {
				LoginController.handleLoginResponse2(sub);
			} else if (pType == -32736) {
				Role.reqFlushRoleResourceResult(sub);
			} else if (pType == -32508) {
				FriendList.load(sub);
				// The friend list is stored first; a refresh is requested only when UiState
				// reports visible, otherwise nothing is redrawn here.
				if (UiState.isVisible()) {
					TipDialog.requestRefresh();
				}
			} else if (pType == -32512) {
				FiefPanel.readShopItems(sub);
			} else if (pType == -32510) {
				FiefPanel.applyServerData(sub);
			} else if (pType == -32509) {
				RoleManager.reqThingDropResult(sub);
			} else if (pType == -32496) {
				// stopWaiting and closeDialog run whenever this code arrives, even when the body
				// is then ignored.
				GameFlow.stopWaiting();
				GameFlow.closeDialog();
				// Because of &&, the flag byte is read only when the state is above 4; at state 4
				// or below the body stays unread. A flag other than 1 also skips everything below.
				if (GameFlow.getState() > 4
						&& DataReader.readByte(sub) == 1) {
					// Each call below reads the same reader and starts where the previous one
					// stopped, so the order has to match the body exactly; reordering, adding or
					// dropping one call shifts every later field.
					Role.flushRoleInfo(sub);
					GameData.loadState(sub);
					ChatPanel.receiveMessages(sub);
					GameMenuScreen.readRoleInfo(sub, 0, false);
					AchievementTaskScreen.loadTaskTables(sub);
					CityData.readResources(sub);
					CityData.readTechQueue(sub);
					// The current city id is a short, read between the tech queue and the
					// world-data flag.
					CityScene.setCurrentCity(DataReader.readShort(sub));
					// Flag false: world info and extra info are read as two parts; flag true:
					// WorldDataStore.load reads the world data instead.
					if (!DataReader.readBoolean(sub)) {
						WorldDataStore.readInfo(sub);
						WorldDataStore.readExtraInfo(sub);
					} else {
						WorldDataStore.load(sub);
					}
					// Trailing fields in order: boolean, long server time, boolean, boolean, byte
					// mode, short amount, byte count, then two ints for start and end time.
					CityData.setVisible(DataReader.readBoolean(sub));
					GameFlow.setServerTime(DataReader.readLong(sub));
					AchievementTaskScreen.setEnabled(DataReader.readBoolean(sub));
					AccountSettings.setFlag(DataReader.readBoolean(sub));
					AccountSettings.setMode(DataReader.readByte(sub));
					AccountSettings.setAmount(DataReader.readShort(sub));
					// Widening keeps the sign, so a count byte of 0xFF reaches setCount as -1.
					CopyerScreen.setCount((int) DataReader.readByte(sub));
					CopyerScreen.setStartTime(DataReader.readInt(sub));
					CopyerScreen.setEndTime(DataReader.readInt(sub));
				}
			} else if (pType == -32494) {
				ChatPanel.handleChatCommand(sub);
			} else if (pType == -32493) {
				ChatPanel.onEmpty(sub);
			} else if (pType == -32442) {
				ItemConfig.readConfig(sub);
			} else if (pType == -32368) {
				CityScene.loadFileTable(sub);
			} else if (pType == -32366) {
				CityScene.loadCityData(sub);
			} else if (pType == -32448) {
				RoleManager.reqRoleStatusListResult(sub);
			} else if (pType == -32446) {
				RoleManager.reqRoleStatusSetResult(sub);
			} else if (pType == -32444) {
				RoleManager.reqUseItemResult(sub);
			} else if (pType == -32437) {
				CountryPanel.loadRoleInfo(sub);
			} else if (pType == -32435) {
				CountryPanel.loadTable(sub);
			} else if (pType == -32440) {
				RoleManager.reqRoleRenameResult(sub);
			} else if (pType == -32400) {
				// Four rank codes (-32400, -32398, -32396, -32394) go to the same reader without
				// pType, so any difference between them has to be in the body itself.
				RankScreen.readRankList(sub);
			} else if (pType == -32398) {
				RankScreen.readRankList(sub);
			} else if (pType == -32396) {
				RankScreen.readRankList(sub);
			} else if (pType == -32394) {
				RankScreen.readRankList(sub);
			} else if (pType == -32241) {
				FiefPanel.showRenameResult(sub);
			} else if (pType == -32254) {
				FiefPanel.applyBoost(sub);
			} else if (pType == -32252) {
				FiefPanel.showProductionResult(sub);
			} else if (pType == -32250) {
				FiefPanel.showOrderResult(sub);
			} else if (pType == -32240) {
				FiefPanel.loadItemList(sub);
			} else if (pType == -32256) {
				FiefPanel.handleMoveFailure(sub);
			} else if (pType == -32255) {
				FiefPanel.handleCancelQueue(sub);
			} else if (pType == -32248) {
				FiefPanel.handleBuildResult(sub);
			} else if (pType == -32245) {
				FiefPanel.handleSpeedUp(sub);
			} else if (pType == -32243) {
				FiefPanel.handleDemolish(sub);
			} else if (pType == -32195) {
				FiefPanel.onRecruitResult(sub);
			} else if (pType == -32184) {
				FiefPanel.onResourceUpdate(sub);
			} else if (pType == -32193) {
				FiefPanel.onTechQueueUpdate(sub);
			} else if (pType == -32192) {
				FiefPanel.handleTrainResult(sub);
			} else if (pType == -32190) {
				FiefPanel.onCancelBuild(sub);
			} else if (pType == -32188) {
				FiefPanel.onCancelTech(sub);
			} else if (pType == -32213) {
				FiefPanel.onDisband(sub);
			} else if (pType == -32212) {
				FiefPanel.loadRecords(sub);
			} else if (pType == -32238) {
				FiefPanel.showMoveResult(sub);
			} else if (pType == -32237) {
				FiefPanel.showSealResult(sub);
			} else if (pType == -32211) {
				FiefPanel.readBuildUpdate(sub);
			} else if (pType == -32209) {
				FiefPanel.onGeneralsUpdate(sub);
			} else if (pType == -32208) {
				FiefPanel.showHealResult(sub);
			} else if (pType == -32207) {
				FiefPanel.showTreatDialog(sub);
			} else if (pType == -32206) {
				FiefPanel.applyBuildData(sub);
			} else if (pType == -32186) {
				FiefPanel.readQueueUpdate(sub);
			} else if (pType == -32182) {
				CityData.loadSummary(sub);
			} else if (pType == -32181) {
				CityData.readResources(sub);
			} else if (pType == -32229) {
				FamousGeneralPanel.readRecruitList(sub);
			} else if (pType == -32216) {
				FamousGeneralPanel.readPrisonerUpdate(sub);
			} else if (pType == -32236) {
				FamousGeneralPanel.readEquipResult(sub);
			} else if (pType == -32235) {
				// Status byte first; only status 0 reads a type byte, and only types 0 and 1 load
				// a group. For example status 0 with type 2 consumes two bytes and changes
				// nothing.
				if (DataReader.readByte(sub) == 0) {
					byte _type = DataReader.readByte(sub);
					if (_type == 0 || _type == 1) {
						ArmyData.loadGroup(_type, sub);
					}
				}
			} else if (pType == -32416) {
				RoleManager.reqDepotSpaceUpResult(sub);
			} else if (pType == -32222) {
				// From here down many codes share readGeneralUpdate, and three share
				// readItemResult, without passing pType, so each body must be readable by that one
				// method.
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32220) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32180) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32227) {
				FamousGeneralPanel.readItemResult(sub);
			} else if (pType == -32225) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32224) {
				FamousGeneralPanel.readDismissResult(sub);
			} else if (pType == -32234) {
				FamousGeneralPanel.readItemResult(sub);
			} else if (pType == -32232) {
				FamousGeneralPanel.readItemResult(sub);
			} else if (pType == -32218) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32221) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32219) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32174) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32176) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32172) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32160) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32158) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32142) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32140) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32136) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32138) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32144) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32214) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32143) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32141) {
				FamousGeneralPanel.readGeneralUpdate(sub);
			} else if (pType == -32204) {
				FiefPanel.onAbandonResult(sub);
			} else if (pType == -32197) {
				FiefPanel.onGiveUpResult(sub);
			} else if (pType == -32202) {
				FiefPanel.onReleaseResult(sub);
			} else if (pType == -32200) {
				FiefPanel.onRescueResult(sub);
			} else if (pType == -32205) {
				FiefPanel.showRewardResult(sub);
			} else if (pType == -32215) {
				ExpeditionPanel.readEntries(sub);
			} else if (pType == -31989) {
				CityMenu.handleOpenCityResult(sub);
			} else if (pType == -31987) {
				CityMenu.loadCityTable(sub);
			} else if (pType == -31973) {
				CityMenu.handleCityListResponse(sub);
			} else if (pType == -32480) {
				// Selector byte: 0 goes to Role.loadRole, any other value to
				// AllianceScreen.applyPlayerInfo; the byte is consumed either way.
				if (DataReader.readByte(sub) == 0) {
					Role.loadRole(sub);
				} else {
					AllianceScreen.applyPlayerInfo(sub);
				}
			} else if (pType == -31985) {
				AllianceScreen.loadGuild(sub);
			} else if (pType == -32000) {
				// Selector byte: 0 loads city items, 1 loads expedition events, and any other
				// value is consumed with no handler run.
				byte _res = DataReader.readByte(sub);
				if (_res == 0) {
					CityMenu.loadCityItems(sub);
				} else if (_res == 1) {
					ExpeditionPanel.loadEvents(sub);
				}
			} else if (pType == -31996) {
				CityMenu.applyRepair(sub);
			} else if (pType == -31994) {
				CityMenu.loadCityData(sub);
			} else if (pType == -31995) {
				CityMenu.applyDeploy(sub);
			} else if (pType == -31992) {
				CityMenu.applyRewardCity(sub);
			} else if (pType == -31984) {
				// Same selector pattern: 0 loads the clan list, 1 loads expedition rewards, other
				// values are consumed and dropped.
				byte _res = DataReader.readByte(sub);
				if (_res == 0) {
					AllianceScreen.applyClanList(sub);
				} else if (_res == 1) {
					ExpeditionPanel.loadRewards(sub);
				}
			} else if (pType == -31998) {
				CityMenu.loadGarrison(sub);
			} else if (pType == -32476) {
				AllianceScreen.handleOperationResult(sub);
			} else if (pType == -32474) {
				AllianceScreen.onApplyResult(sub);
			} else if (pType == -32478) {
				AllianceScreen.handleAddResult(sub);
			} else if (pType == -31744) {
				AllianceScreen.handleInviteResult(sub);
			} else if (pType == -31978) {
				CityMenu.defendCity(sub);
			} else if (pType == -31976) {
				CityMenu.applyCityData(sub);
			} else if (pType == -31982) {
				CityMenu.expelFief(sub);
			} else if (pType == -31980) {
				CityMenu.recallTroops(sub);
			} else if (pType == -31968) {
				CityMenu.reportRoleMove(sub);
			} else if (pType == -31966) {
				CityMenu.applyFixCity(sub);
			} else if (pType == -31964) {
				CityMenu.applyUpgradeResult(sub);
			} else if (pType == -31962) {
				CityMenu.applyAdjustResult(sub);
			} else if (pType == -31957) {
				CityMenu.applyCityTransfer(sub);
			} else if (pType == -31955) {
				CityMenu.handleAppointResult(sub);
			} else if (pType == -31952) {
				CityMenu.applyResult(sub);
			} else if (pType == -31950) {
				CityMenu.applyReinforceResult(sub);
			} else if (pType == -31948) {
				CityMenu.applyResourceResult(sub);
			} else if (pType == -31936) {
				CityMenu.handleStep(sub);
			} else if (pType == -31930) {
				CityMenu.showResult(sub);
			} else if (pType == -31934) {
				CityMenu.dispatchPage(sub);
			} else if (pType == -31932) {
				CityMenu.handleReply(sub);
			} else if (pType == -31424) {
				ExpeditionPanel.loadTable(sub);
			} else if (pType == -31422) {
				ExpeditionPanel.loadFiefData(sub);
			} else if (pType == -31456) {
				ExpeditionPanel.readExpeditionState(sub);
			} else if (pType == -31454) {
				ExpeditionPanel.onSpeedUpResult(sub);
			} else if (pType == -31450) {
				ExpeditionPanel.loadSlots(sub);
			} else if (pType == -31448) {
				ExpeditionPanel.onSpeedUpResult(sub);
			} else if (pType == -31452) {
				ExpeditionPanel.onActionResult(sub);
			} else if (pType == -31408) {
				ExpeditionPanel.loadCountries(sub);
			} else if (pType == -31406) {
				ExpeditionPanel.loadItems(sub);
			} else if (pType == -32000) {
				ExpeditionPanel.loadEvents(sub);
			} else if (pType == -31392) {
				ExpeditionPanel.loadShops(sub);
			} else if (pType == -31984) {
				ExpeditionPanel.loadRewards(sub);
			} else if (pType == -31470) {
				ExpeditionPanel.handleCollectResult(sub);
			} else if (pType == -31390) {
				ExpeditionPanel.loadFirstTable(sub);
			} else if (pType == -31472) {
				ExpeditionPanel.parseData(sub);
			} else if (pType == -31443) {
				ExpeditionPanel.showTargetHint(sub);
			} else if (pType == -31445) {
				ExpeditionPanel.loadCoinReward(sub);
			} else if (pType == -31488) {
				ExpeditionPanel.parseLevelData(sub);
			} else if (pType == -31486) {
				ExpeditionPanel.loadRecords(sub);
			} else if (pType == -31376) {
				ExpeditionPanel.loadDetailTables(sub);
			} else if (pType == -31374) {
				ExpeditionPanel.loadSecondTable(sub);
			} else if (pType == -31372) {
				ExpeditionPanel.runAction(sub);
			} else if (pType == -31370) {
				ExpeditionPanel.applyNotice(sub);
			} else if (pType == -31972) {
				ExpeditionPanel.loadLevel(sub);
			} else if (pType == -31232) {
				MilitaryScreen.applyChoice(sub);
			} else if (pType == -32492) {
				GameMenuScreen.readSendResult(sub);
			} else if (pType == -32490) {
				GameMenuScreen.readMailList(sub);
			} else if (pType == -32488) {
				GameMenuScreen.readMail(sub);
			} else if (pType == -32486) {
				GameMenuScreen.readDeleteResult(sub);
			} else if (pType == -32483) {
				GameMenuScreen.readNewMail(sub);
			} else if (pType == -30710) {
				GameMenuScreen.readNewMail(sub);
			} else if (pType == -32481) {
				GameMenuScreen.readNewMail(sub);
			} else if (pType == -32464) {
				AchievementTaskScreen.onTaskListReceived(sub);
			} else if (pType == -32462) {
				AchievementTaskScreen.onTaskDetailReceived(sub);
			} else if (pType == -32460) {
				AchievementTaskScreen.onAwardReceived(sub);
			} else if (pType == -32458) {
				AchievementTaskScreen.onPopupClosed(sub);
			} else if (pType == -30976) {
				BattleMap.parseBattleInfo(sub);
			} else if (pType == -30974) {
				BattleManager.onFightInfo(sub);
			} else if (pType == -30970) {
				BattleManager.onReplayInfo(sub);
			} else if (pType == -30972) {
				BattleManager.onBattleNotice(sub);
			} else if (pType == -31696) {
				CountryPanel.onStoreInfo(sub);
			} else if (pType == -31694) {
				CountryPanel.onCreateResponse(sub);
			} else if (pType == -31700) {
				CountryPanel.readCountryList(sub);
			} else if (pType == -31708) {
				// The byte is read as the first argument before readAllyList runs, since Java
				// evaluates arguments left to right; readAllyList then reads on from the byte
				// after it.
				CountryPanel.readAllyList(DataReader.readByte(sub), sub);
			} else if (pType == -31730) {
				CountryPanel.applyCountryName(sub);
			} else if (pType == -31740) {
				CountryPanel.loadCountryData(sub);
			} else if (pType == -31732) {
				CountryPanel.applyDonateResult(sub);
			} else if (pType == -31734) {
				CountryPanel.applyContributeResult(sub);
			} else if (pType == -31736) {
				CountryPanel.applyCountryResult(sub);
			} else if (pType == -31738) {
				CountryPanel.selectCountry(sub);
			} else if (pType == -31728) {
				CountryPanel.readSelectedCountry(sub);
			} else if (pType == -31722) {
				CountryPanel.onDutyList(sub);
			} else if (pType == -31718) {
				CountryPanel.onVagrantList(sub);
			} else if (pType == -31726) {
				CountryPanel.readCountrySelection(sub);
			} else if (pType == -31724) {
				CountryPanel.readCountryJoinResult(sub);
			} else if (pType == -31716) {
				CountryPanel.onVagrantAction(sub);
			} else if (pType == -31720) {
				CountryPanel.onDutyAppoint(sub);
			} else if (pType == -31715) {
				CountryPanel.onAssignTip(sub);
			} else if (pType == -31714) {
				CountryPanel.readAssignResult(sub);
			} else if (pType == -31712) {
				// Status 0 grants coins; any other status is handed to the subsidy failure reader,
				// with the status byte already consumed.
				if (DataReader.readByte(sub) == 0) {
					CountryPanel.handleCoinGrant(sub);
				} else {
					CountryPanel.readSubsidyFailure(sub);
				}
			} else if (pType == -31710) {
				CountryPanel.showApplyResult2(sub);
			} else if (pType == -31706) {
				// The same code is a login acknowledgement while the login screen is up (platform
				// 1, state 71) and an aid message otherwise.
				if (Platform.getType() == 1
						&& GameFlow.getState() == 71) {
					LoginScreen.onLoginAck(sub);
				} else {
					CountryPanel.onAidMessage(sub);
				}
			} else if (pType == -31702) {
				CountryPanel.onAidDonation(sub);
			} else if (pType == -31704) {
				CountryPanel.showOperationResult(sub);
			} else if (pType == -31686) {
				CountryPanel.applyArmyUpdate(sub);
			} else if (pType == -31690) {
				CountryPanel.loadArmyPacket(sub);
			} else if (pType == -31688) {
				CountryPanel.loadSelection(sub);
			} else if (pType == -31692) {
				CountryPanel.loadGroupState(sub);
			} else if (pType == -31684) {
				CountryPanel.handleTechUpgrade(sub);
			} else if (pType == -31682) {
				CountryPanel.handleTechResult(sub);
			} else if (pType == -31681) {
				CountryPanel.handleCountryJoin(sub);
			} else if (pType == -31662) {
				CountryPanel.loadRowItems(sub);
			} else if (pType == -31660) {
				CountryPanel.applyPopulationData(sub);
			} else if (pType == -31698) {
				CountryPanel.readArmyInfo(sub);
			} else if (pType == -31680) {
				CountryPanel.handleBuildView(sub);
			} else if (pType == -31678) {
				CountryPanel.handleJoinPanelResult(sub);
			} else if (pType == -31674) {
				CountryPanel.applyManageData(sub);
			} else if (pType == -31672) {
				CountryPanel.applyRecruitData(sub);
			} else if (pType == -31669) {
				CountryPanel.loadTabItems(sub);
			} else if (pType == -31667) {
				CountryPanel.applyRecruitHeader(sub);
			} else if (pType == -31665) {
				CountryPanel.applyRecruitNotice(sub);
			} else if (pType == -31664) {
				CountryPanel.applyRecruitState(sub);
			} else if (pType == -31697) {
				CountryPanel.showTimedDialog(sub);
			} else if (pType == -31699) {
				CountryPanel.showResultMessage(sub);
			} else if (pType == -32432) {
				MarketScreen.loadData(sub);
			} else if (pType == -32430) {
				MarketScreen.onExchangeResult(sub);
			} else if (pType == -30720) {
				AllianceScreen.applyServerUpdate(sub);
			} else if (pType == -30718) {
				// As with the ally list, the leading byte is read first and passed in, and
				// readApplyList continues after it.
				AllianceScreen.readApplyList(DataReader.readByte(sub), sub);
			} else if (pType == -30716) {
				AllianceScreen.readRoleList(sub);
			} else if (pType == -30714) {
				AllianceScreen.skipText(sub);
			} else if (pType == -30712) {
				// Codes -30720, -30712 and -30707 all reach applyServerUpdate.
				AllianceScreen.applyServerUpdate(sub);
			} else if (pType == -30707) {
				AllianceScreen.applyServerUpdate(sub);
			} else if (pType == -32511) {
				MallPanel.parseGoodsPacket(sub);
			} else if (pType == -30464) {
				// Battle info has its own reader; the result codes around it all share readResult
				// without pType.
				BattleScreen.readInfo(sub);
			} else if (pType == -30460) {
				BattleScreen.readResult(sub);
			} else if (pType == -30456) {
				BattleScreen.readResult(sub);
			} else if (pType == -30458) {
				BattleScreen.readResult(sub);
			} else if (pType == -30462) {
				BattleScreen.readResult(sub);
			} else if (pType == -30454) {
				BattleScreen.readResult(sub);
			} else if (pType == -30452) {
				BattleScreen.readResult(sub);
			} else if (pType == -30442) {
				// 0x8916 shares the 0x811D handler, so both codes are expected to carry the same
				// body layout.
				GameMenuScreen.readNewMail(sub);
			} else if (pType == -30450) {
				BattleScreen.readResult(sub);
			} else if (pType == -30448) {
				BattleScreen.readResult(sub);
			} else if (pType == -30444) {
				BattleScreen.readResult(sub);
			} else if (pType == -30446) {
				BattleScreen.readResult(sub);
			} else if (pType == -32384) {
				AchievementScreen.parseAchievementSet(sub);
			} else if (pType == -32382) {
				AchievementScreen.loadAchievementData(sub);
			} else if (pType == -32380) {
				AchievementScreen.parseRewardDetail(sub);
			} else if (pType == -32378) {
				AchievementScreen.parseTitleList(sub);
			} else if (pType == -32376) {
				AchievementScreen.parseCoolList(sub);
			} else if (pType == -32374) {
				AchievementScreen.parseActivateReply(sub);
			} else if (pType == -32373) {
				AchievementScreen.parseSimpleReply(sub);
			} else if (pType == -32744) {
				UiState.handleReply(sub);
			} else if (pType == -30432) {
				ServerShift.storeServerAddress(sub);
			} else if (pType == -30430) {
				ServerShift.parseServerList(sub);
			} else if (pType == -30428) {
				ServerShift.handleShiftPrompt(sub);
			} else if (pType == -30426) {
				ServerShift.startShiftTransfer(sub);
			} else if (pType == -30424) {
				ServerShift.handleShiftResult(sub);
			} else if (pType == -30416) {
				CopyerScreen.loadGroupData(sub);
			} else if (pType == -30414) {
				CopyerScreen.loadGroupData2(sub);
			} else if (pType == -30412) {
				CopyerScreen.showCopyerError(sub);
			} else if (pType == -30410) {
				// Codes -30410 and -30408 share loadCopyerList.
				CopyerScreen.loadCopyerList(sub);
			} else if (pType == -30408) {
				CopyerScreen.loadCopyerList(sub);
			} else if (pType == -30406) {
				CopyerScreen.showCopyerMessage(sub);
			} else if (pType == -30405) {
				CopyerScreen.handleBattleReply(sub);
			} else if (pType == -30404) {
				CopyerScreen.loadItemList(sub);
			} else if (pType == -30403) {
				CopyerScreen.handleCommand(sub);
			} else if (pType == -30402) {
				CopyerScreen.handleRoleInfo(sub);
			} else if (pType == -32734) {
				BanyouListScreen.loadData(sub);
			} else if (pType == -32761) {
				LoginScreen.onNetConnecting(sub);
			} else if (pType == -8192) {
				// nothing to handle for this packet type
			} else if (pType == -8191) {
				VipManager.parseVipData(sub);
			} else if (pType == -8190) {
				VipManager.onTaskListReceived(sub);
			} else if (pType == -8189) {
				VipManager.handleAward(sub);
			} else if (pType == -8188) {
				VipManager.parseNews(sub);
			} else if (pType == -8187) {
				VipManager.setStateFromServer(sub);
			} else if (pType == -8185) {
				VipManager.parseUpdate(sub);
			} else if (pType == -8184) {
				VipManager.handleAwardResult(sub);
			} else if (pType == -8183) {
				VipManager.parseConfig(sub);
			} else if (pType == -8182) {
				VipManager.handleGiftResult(sub);
			} else if (pType == -8181) {
				VipManager.handlePayOrder(sub);
			} else if (pType == -8180) {
				VipManager.parseVipLevel(sub);
			} else if (pType == -32732) {
				LoginController.handleAntiFraudResult(sub);
			} else if (pType == -8176) {
				VipGiftPanel.onUpdateData(sub);
			} else if (pType == -8174) {
				VipGiftPanel.onUpgradeResult(sub);
			} else if (pType == -8172) {
				VipGiftPanel.onUpgradeCheck(sub);
			} else if (pType == -8170) {
				VipGiftPanel.onUpgradeClaim(sub);
			} else if (pType == -8168) {
				VipGiftPanel.parseVipLevel(sub);
			} else if (pType == -7680) {
				DailyActivityMenu.parseServerData(sub);
			} else if (pType == -7676) {
				DailyActivityMenu.handleErrorResponse(sub);
			} else if (pType == -7678) {
				DailyActivityMenu.handleSignResponse(sub);
			} else if (pType == -7674 || pType == -7673) {
				DailyActivityMenu.handleRewardResult(sub);
			} else if (pType == -7648) {
				VipMenu.loadVipData(sub);
			} else if (pType == -7647) {
				VipMenu.loadPanelData(sub);
			} else if (pType == -7646) {
				VipMenu.applyItemResult(sub);
			} else if (pType == -7645) {
				VipMenu.loadVipRecords(sub);
			} else if (pType == -7644) {
				VipMenu.clearMessage(sub);
			} else {
				// Unknown codes are only logged; the reader is still released below and false is
				// returned.
				ScreenInfo.log("未知响应数据包：pType=" + pType);
			}
			// Pairs with openReader above and runs after whichever branch was taken, including the
			// empty and unknown ones; a handler that throws leaves before this line is reached.
			DataReader.release(sub);
			// Data packets report false whether or not a handler read them.
			handled = false;
		}
		return handled;
	}
}
