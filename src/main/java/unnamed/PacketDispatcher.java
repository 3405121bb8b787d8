package unnamed;

import valneRen.data.Role;
import valneRen.game.RoleManager;

public class PacketDispatcher {
	/**
	 * Routes one response by its 16-bit type code. The handler names show each code in unsigned
	 * hex: -32768 + 65536 = 32768 = 0x8000, and -8192 + 65536 = 0xE000. Codes -1 to -4 are
	 * connection events that carry no body. They return true without opening a reader. Every other
	 * code opens msg under sub, dispatches it, closes it and returns false.
	 */
	public static boolean dispatch(short pType, byte[] msg, String sub) {
		boolean handled;
		// Codes -1, -3 and -4 are handled the same way, apart from the code passed to
		// onConnectionError. Any change to one branch must be made to all three.
		if (pType == -1) {
			// The stored timestamp is cleared before any screen change, so an older server time is
			// not kept past the event.
			ds.resetSession();
			// On platform 1 in state 71, the login screen is already up, so only its page is
			// switched and refreshed.
			if (ScriptResourceManager.getPlatform() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setPage((byte) 3);
				LoginScreen.refresh();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (ScriptResourceManager.getPlatform() == 1) {
				// The state is set before LoginScreen.init and applyState, so both run against
				// state 71.
				GameFlow.setState(71);
				LoginScreen.enterLoginScreen();
				GameFlow.applyState();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else {
				// On other platforms, the negative code itself is handed on as the error.
				GameFlow.onConnectionError(-1);
			}
			handled = true;
		} else if (pType == -3) {
			ds.resetSession();
			if (ScriptResourceManager.getPlatform() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setPage((byte) 3);
				LoginScreen.refresh();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (ScriptResourceManager.getPlatform() == 1) {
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
			ds.resetSession();
			if (ScriptResourceManager.getPlatform() == 1 && GameFlow.getState() == 71) {
				LoginScreen.screenState = 5;
				LoginScreen.setPage((byte) 3);
				LoginScreen.refresh();
				TipDialog.showDialog((byte) 0, TextRes.get(2022, "di_提示账号异常",
						(String[][]) null), (byte) 0);
			} else if (ScriptResourceManager.getPlatform() == 1) {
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
			// Server-full notice. On other platforms, the pending login is cancelled first so the
			// message is not left over a half-open attempt.
			if (ScriptResourceManager.getPlatform() == 1) {
				TipDialog.showDialog((byte) 0, "服务器已人满为患，请稍候再试或尝试其他服务器！",
						(byte) 0);
			} else {
				LoginController.cancelLogin();
				TipDialog.showConfirm("服务器已人满为患，请稍候再试或尝试其他服务器！");
			}
			handled = true;
		} else {
			// Every branch below may read from sub, so it is opened before any of them runs.
			// Handlers given msg receive the raw bytes instead.
			DataReader.openReader(msg, sub);
			if (pType == -32768) {
				if (ScriptResourceManager.getPlatform() == 1) {
					LoginScreen.onPacket8000(msg);
				} else {
					LoginController.onPacket8000(msg);
				}
			} else if (pType == -32763) {
				LoginController.onPacket8005(sub);
			} else if (pType == -32765) {
				LoginScreen.onPacket8003(sub);
			} else if (pType == -32767) {
				// A leading byte is read and discarded before the 8-byte server timestamp.
				// Dropping this read would misalign the long.
				DataReader.readByte(sub);
				ds.setSessionId(DataReader.readLong(sub));
			} else if (pType == -32766) {
				LoginController.onPacket8002(msg);
			} else if (pType == -32764) {
				LoginController.onPacket8004(msg);
			} else if (pType == -32762) {
				if (ScriptResourceManager.getPlatform() == 1) {
					LoginScreen.onPacket8006(msg);
				} else {
					LoginController.onPacket8006(msg);
				}
			} else if (pType == -32760) {
				CityScene.onPacket8008(msg);
			} else if (pType == -32758) {
				// The result byte and the type byte are always both consumed, whatever branch
				// follows.
				byte _res = DataReader.readByte(sub);
				byte type = DataReader.readByte(sub);
				// On success, type 1 is ignored. Only other types update GameData.
				if (_res == 0) {
					if (type != 1) {
						GameData.onPacket800A(sub);
					}
				} else if (ScriptResourceManager.getPlatform() == 1
						&& GameFlow.getState() == 71) {
					LoginScreen.onPacket800A(sub, type);
				} else {
					CountryPanel.onPacket800A(sub, (int) type);
				}
			} else if (pType == -32757) {
				// States 4 and 71 route to the login side. All other states route to the country
				// panel.
				if (GameFlow.getState() == 4 || GameFlow.getState() == 71) {
					if (ScriptResourceManager.getPlatform() == 1) {
						LoginScreen.onPacket800B(sub);
					} else {
						LoginController.onPacket800B(sub);
					}
				} else {
					CountryPanel.onPacket800B(sub);
				}
			} else if (pType == -32755) {
				CityScene.onPacket800D(msg);
			} else if (pType == -32752) {
				CityScene.onPacket8010(sub);
			} else if (pType == -32750) {
				CityScene.onPacket8012(sub);
			} else if (pType == -32748) {
				LoginController.onPacket8014(sub);
			} else if (pType == -32746) {
				LoginController.onPacket8016(sub);
			} else if (pType == -32736) {
				Role.reqFlushRoleResourceResult(sub);
			} else if (pType == -32508) {
				FriendList.onPacket8104(sub);
				// Refreshed here because the friend data that was just read may be on that screen.
				if (LoginController.isVisible()) {
					LoginController.refresh();
				}
			} else if (pType == -32512) {
				FiefPanel.onPacket8100(sub);
			} else if (pType == -32510) {
				FiefPanel.onPacket8102(sub);
			} else if (pType == -32509) {
				RoleManager.reqThingDropResult(sub);
			} else if (pType == -32496) {
				// The waiting indicator and the dialog are cleared even when the body below is
				// skipped.
				GameFlow.stopWaiting();
				GameFlow.closeDialog();
				// Short-circuit: the status byte is read only when the state is above 4. At 4 or
				// below, the body stays unread until close.
				if (GameFlow.getState() > 4
						&& DataReader.readByte(sub) == 1) {
					// The fields follow in the order the server writes them. Each reader continues
					// where the previous one stopped, so moving, adding or removing any call
					// shifts every later field.
					Role.flushRoleInfo(sub);
					GameData.readRoleInfo(sub);
					ChatPanel.readRoleInfo(sub);
					GameMenuScreen.readRoleInfo(sub, 0, false);
					AchievementTaskScreen.readRoleInfo(sub);
					CityData.readResources(sub);
					CityData.readTechQueue(sub);
					CityScene.setCurrentCity(DataReader.readShort(sub));
					// The flag chooses between two layouts. False means the short form plus extra
					// info, true means the full form.
					if (!DataReader.readBoolean(sub)) {
						WorldDataStore.readInfo(sub);
						WorldDataStore.readExtraInfo(sub);
					} else {
						WorldDataStore.readFullInfo(sub);
					}
					// The tail of the body: visibility flag, 8-byte server time, enable flag, then
					// the wallet flag, level (byte) and amount (short), then the count (byte) and
					// two 4-byte times.
					CityData.setVisible(DataReader.readBoolean(sub));
					GameFlow.setServerTime(DataReader.readLong(sub));
					AchievementTaskScreen.setEnabled(DataReader.readBoolean(sub));
					Wallet.setFlag(DataReader.readBoolean(sub));
					Wallet.setLevel(DataReader.readByte(sub));
					Wallet.setAmount(DataReader.readShort(sub));
					CopyerScreen.setCount((int) DataReader.readByte(sub));
					CopyerScreen.setStartTime(DataReader.readInt(sub));
					CopyerScreen.setEndTime(DataReader.readInt(sub));
				}
			} else if (pType == -32494) {
				ChatPanel.onPacket8112(sub);
			} else if (pType == -32493) {
				ChatPanel.onPacket8113(sub);
			} else if (pType == -32442) {
				ItemConfig.onPacket8146(sub);
			} else if (pType == -32368) {
				CityScene.onPacket8190(sub);
			} else if (pType == -32366) {
				CityScene.onPacket8192(sub);
			} else if (pType == -32448) {
				RoleManager.reqRoleStatusListResult(sub);
			} else if (pType == -32446) {
				RoleManager.reqRoleStatusSetResult(sub);
			} else if (pType == -32444) {
				RoleManager.reqUseItemResult(sub);
			} else if (pType == -32437) {
				CountryPanel.onPacket814B(sub);
			} else if (pType == -32435) {
				CountryPanel.onPacket814D(sub);
			} else if (pType == -32440) {
				RoleManager.reqRoleRenameResult(sub);
			} else if (pType == -32400) {
				RankScreen.onPacket8170(sub);
			} else if (pType == -32398) {
				RankScreen.onPacket8172(sub);
			} else if (pType == -32396) {
				RankScreen.onPacket8174(sub);
			} else if (pType == -32394) {
				RankScreen.onPacket8176(sub);
			} else if (pType == -32241) {
				FiefPanel.onPacket820F(sub);
			} else if (pType == -32254) {
				FiefPanel.onPacket8202(sub);
			} else if (pType == -32252) {
				FiefPanel.onPacket8204(sub);
			} else if (pType == -32250) {
				FiefPanel.onPacket8206(sub);
			} else if (pType == -32240) {
				FiefPanel.onPacket8210(sub);
			} else if (pType == -32256) {
				FiefPanel.onPacket8200(sub);
			} else if (pType == -32255) {
				FiefPanel.onPacket8201(sub);
			} else if (pType == -32248) {
				FiefPanel.onPacket8208(sub);
			} else if (pType == -32245) {
				FiefPanel.onPacket820B(sub);
			} else if (pType == -32243) {
				FiefPanel.onPacket820D(sub);
			} else if (pType == -32195) {
				FiefPanel.onPacket823D(sub);
			} else if (pType == -32184) {
				FiefPanel.onPacket8248(sub);
			} else if (pType == -32193) {
				FiefPanel.onPacket823F(sub);
			} else if (pType == -32192) {
				FiefPanel.onPacket8240(sub);
			} else if (pType == -32190) {
				FiefPanel.onPacket8242(sub);
			} else if (pType == -32188) {
				FiefPanel.onPacket8244(sub);
			} else if (pType == -32213) {
				FiefPanel.onPacket822B(sub);
			} else if (pType == -32212) {
				FiefPanel.onPacket822C(sub);
			} else if (pType == -32238) {
				FiefPanel.onPacket8212(sub);
			} else if (pType == -32237) {
				FiefPanel.onPacket8213(sub);
			} else if (pType == -32211) {
				FiefPanel.onPacket822D(sub);
			} else if (pType == -32209) {
				FiefPanel.onPacket822F(sub);
			} else if (pType == -32208) {
				FiefPanel.onPacket8230(sub);
			} else if (pType == -32207) {
				FiefPanel.onPacket8231(sub);
			} else if (pType == -32206) {
				FiefPanel.onPacket8232(sub);
			} else if (pType == -32186) {
				FiefPanel.onPacket8246(sub);
			} else if (pType == -32182) {
				CityRegistry.onPacket824A(sub);
			} else if (pType == -32181) {
				CityRegistry.onPacket824B(sub);
			} else if (pType == -32229) {
				FamousGeneralPanel.onPacket821B(sub);
			} else if (pType == -32216) {
				FamousGeneralPanel.onPacket8228(sub);
			} else if (pType == -32236) {
				FamousGeneralPanel.onPacket8214(sub);
			} else if (pType == -32235) {
				// Only a zero status byte leads to the type byte. Types other than 0 and 1 are
				// read and dropped.
				if (DataReader.readByte(sub) == 0) {
					byte _type = DataReader.readByte(sub);
					if (_type == 0 || _type == 1) {
						ArmyData.onPacket8215(_type, sub);
					}
				}
			} else if (pType == -32416) {
				RoleManager.reqDepotSpaceUpResult(sub);
			} else if (pType == -32222) {
				FamousGeneralPanel.onPacket8222(sub);
			} else if (pType == -32220) {
				FamousGeneralPanel.onPacket8224(sub);
			} else if (pType == -32180) {
				FamousGeneralPanel.onPacket824C(sub);
			} else if (pType == -32227) {
				FamousGeneralPanel.onPacket821D(sub);
			} else if (pType == -32225) {
				FamousGeneralPanel.onPacket821F(sub);
			} else if (pType == -32224) {
				FamousGeneralPanel.onPacket8220(sub);
			} else if (pType == -32234) {
				FamousGeneralPanel.onPacket8216(sub);
			} else if (pType == -32232) {
				FamousGeneralPanel.onPacket8218(sub);
			} else if (pType == -32218) {
				FamousGeneralPanel.onPacket8226(sub);
			} else if (pType == -32221) {
				FamousGeneralPanel.onPacket8223(sub);
			} else if (pType == -32219) {
				FamousGeneralPanel.onPacket8225(sub);
			} else if (pType == -32174) {
				FamousGeneralPanel.onPacket8252(sub);
			} else if (pType == -32176) {
				FamousGeneralPanel.onPacket8250(sub);
			} else if (pType == -32172) {
				FamousGeneralPanel.onPacket8254(sub);
			} else if (pType == -32160) {
				FamousGeneralPanel.onPacket8260(sub);
			} else if (pType == -32158) {
				FamousGeneralPanel.onPacket8262(sub);
			} else if (pType == -32142) {
				FamousGeneralPanel.onPacket8272(sub);
			} else if (pType == -32140) {
				FamousGeneralPanel.onPacket8274(sub);
			} else if (pType == -32136) {
				FamousGeneralPanel.onPacket8278(sub);
			} else if (pType == -32138) {
				FamousGeneralPanel.onPacket8276(sub);
			} else if (pType == -32144) {
				FamousGeneralPanel.onPacket8270(sub);
			} else if (pType == -32214) {
				FamousGeneralPanel.onPacket822A(sub);
			} else if (pType == -32143) {
				FamousGeneralPanel.onPacket8271(sub);
			} else if (pType == -32141) {
				FamousGeneralPanel.onPacket8273(sub);
			} else if (pType == -32204) {
				FiefPanel.onPacket8234(sub);
			} else if (pType == -32197) {
				FiefPanel.onPacket823B(sub);
			} else if (pType == -32202) {
				FiefPanel.onPacket8236(sub);
			} else if (pType == -32200) {
				FiefPanel.onPacket8238(sub);
			} else if (pType == -32205) {
				FiefPanel.onPacket8233(sub);
			} else if (pType == -32215) {
				ExpeditionPanel.onPacket8229(sub);
			} else if (pType == -31989) {
				CityMenu.onPacket830B(sub);
			} else if (pType == -31987) {
				CityMenu.onPacket830D(sub);
			} else if (pType == -31973) {
				CityMenu.onPacket831B(sub);
			} else if (pType == -32480) {
				// The first byte selects the handler. Zero loads the role, and any other value
				// goes to the alliance screen.
				if (DataReader.readByte(sub) == 0) {
					Role.loadRole(sub);
				} else {
					AllianceScreen.onPacket8120(sub);
				}
			} else if (pType == -31985) {
				AllianceScreen.onPacket830F(sub);
			} else if (pType == -32000) {
				// The sub-type byte is consumed here. Only values 0 and 1 are forwarded, and any
				// other value drops the body.
				byte _res = DataReader.readByte(sub);
				if (_res == 0) {
					CityMenu.onPacket8300(sub);
				} else if (_res == 1) {
					ExpeditionPanel.onPacket8300(sub);
				}
			} else if (pType == -31996) {
				CityMenu.onPacket8304(sub);
			} else if (pType == -31994) {
				CityMenu.onPacket8306(sub);
			} else if (pType == -31995) {
				CityMenu.onPacket8305(sub);
			} else if (pType == -31992) {
				CityMenu.onPacket8308(sub);
			} else if (pType == -31984) {
				// Same scheme as 0x8300: 0 goes to the alliance screen, 1 to the expedition panel,
				// and anything else is ignored.
				byte _res = DataReader.readByte(sub);
				if (_res == 0) {
					AllianceScreen.onPacket8310(sub);
				} else if (_res == 1) {
					ExpeditionPanel.onPacket8310(sub);
				}
			} else if (pType == -31998) {
				CityMenu.onPacket8302(sub);
			} else if (pType == -32476) {
				AllianceScreen.onPacket8124(sub);
			} else if (pType == -32474) {
				AllianceScreen.onPacket8126(sub);
			} else if (pType == -32478) {
				AllianceScreen.onPacket8122(sub);
			} else if (pType == -31744) {
				AllianceScreen.onPacket8400(sub);
			} else if (pType == -31978) {
				CityMenu.onPacket8316(sub);
			} else if (pType == -31976) {
				CityMenu.onPacket8318(sub);
			} else if (pType == -31982) {
				CityMenu.onPacket8312(sub);
			} else if (pType == -31980) {
				CityMenu.onPacket8314(sub);
			} else if (pType == -31968) {
				CityMenu.onPacket8320(sub);
			} else if (pType == -31966) {
				CityMenu.onPacket8322(sub);
			} else if (pType == -31964) {
				CityMenu.onPacket8324(sub);
			} else if (pType == -31962) {
				CityMenu.onPacket8326(sub);
			} else if (pType == -31957) {
				CityMenu.onPacket832B(sub);
			} else if (pType == -31955) {
				CityMenu.onPacket832D(sub);
			} else if (pType == -31952) {
				CityMenu.onPacket8330(sub);
			} else if (pType == -31950) {
				CityMenu.onPacket8332(sub);
			} else if (pType == -31948) {
				CityMenu.onPacket8334(sub);
			} else if (pType == -31936) {
				CityMenu.onPacket8340(sub);
			} else if (pType == -31930) {
				CityMenu.onPacket8346(sub);
			} else if (pType == -31934) {
				CityMenu.onPacket8342(sub);
			} else if (pType == -31932) {
				CityMenu.onPacket8344(sub);
			} else if (pType == -31424) {
				ExpeditionPanel.onPacket8540(sub);
			} else if (pType == -31422) {
				ExpeditionPanel.onPacket8542(sub);
			} else if (pType == -31456) {
				ExpeditionPanel.onPacket8520(sub);
			} else if (pType == -31454) {
				ExpeditionPanel.onPacket8522(sub);
			} else if (pType == -31450) {
				ExpeditionPanel.onPacket8526(sub);
			} else if (pType == -31448) {
				ExpeditionPanel.onPacket8528(sub);
			} else if (pType == -31452) {
				ExpeditionPanel.onPacket8524(sub);
			} else if (pType == -31408) {
				ExpeditionPanel.onPacket8550(sub);
			} else if (pType == -31406) {
				ExpeditionPanel.onPacket8552(sub);
			} else if (pType == -32000) {
				ExpeditionPanel.onPacket8300(sub);
			} else if (pType == -31392) {
				ExpeditionPanel.onPacket8560(sub);
			} else if (pType == -31984) {
				ExpeditionPanel.onPacket8310(sub);
			} else if (pType == -31470) {
				ExpeditionPanel.onPacket8512(sub);
			} else if (pType == -31390) {
				ExpeditionPanel.onPacket8562(sub);
			} else if (pType == -31472) {
				ExpeditionPanel.onPacket8510(sub);
			} else if (pType == -31443) {
				ExpeditionPanel.onPacket852D(sub);
			} else if (pType == -31445) {
				ExpeditionPanel.onPacket852B(sub);
			} else if (pType == -31488) {
				ExpeditionPanel.onPacket8500(sub);
			} else if (pType == -31486) {
				ExpeditionPanel.onPacket8502(sub);
			} else if (pType == -31376) {
				ExpeditionPanel.onPacket8570(sub);
			} else if (pType == -31374) {
				ExpeditionPanel.onPacket8572(sub);
			} else if (pType == -31372) {
				ExpeditionPanel.onPacket8574(sub);
			} else if (pType == -31370) {
				ExpeditionPanel.onPacket8576(sub);
			} else if (pType == -31972) {
				ExpeditionPanel.onPacket831C(sub);
			} else if (pType == -31232) {
				MilitaryScreen.onPacket8600(sub);
			} else if (pType == -32492) {
				GameMenuScreen.onPacket8114(sub);
			} else if (pType == -32490) {
				GameMenuScreen.onPacket8116(sub);
			} else if (pType == -32488) {
				GameMenuScreen.onPacket8118(sub);
			} else if (pType == -32486) {
				GameMenuScreen.onPacket811A(sub);
			} else if (pType == -32483) {
				GameMenuScreen.onPacket811D(sub);
			} else if (pType == -30710) {
				GameMenuScreen.onPacket880A(sub);
			} else if (pType == -32481) {
				GameMenuScreen.onPacket811F(sub);
			} else if (pType == -32464) {
				AchievementTaskScreen.onPacket8130(sub);
			} else if (pType == -32462) {
				AchievementTaskScreen.onPacket8132(sub);
			} else if (pType == -32460) {
				AchievementTaskScreen.onPacket8134(sub);
			} else if (pType == -32458) {
				AchievementTaskScreen.onPacket8136(sub);
			} else if (pType == -30976) {
				BattleMap.onPacket8700(sub);
			} else if (pType == -30974) {
				BattleManager.onPacket8702(sub);
			} else if (pType == -30970) {
				BattleManager.onPacket8706(sub);
			} else if (pType == -30972) {
				BattleManager.onPacket8704(sub);
			} else if (pType == -31696) {
				CountryPanel.onPacket8430(sub);
			} else if (pType == -31694) {
				CountryPanel.onPacket8432(sub);
			} else if (pType == -31700) {
				CountryPanel.onPacket842C(sub);
			} else if (pType == -31708) {
				CountryPanel.onPacket8424(sub);
			} else if (pType == -31730) {
				CountryPanel.onPacket840E(sub);
			} else if (pType == -31740) {
				CountryPanel.onPacket8404(sub);
			} else if (pType == -31732) {
				CountryPanel.onPacket840C(sub);
			} else if (pType == -31734) {
				CountryPanel.onPacket840A(sub);
			} else if (pType == -31736) {
				CountryPanel.onPacket8408(sub);
			} else if (pType == -31738) {
				CountryPanel.onPacket8406(sub);
			} else if (pType == -31728) {
				CountryPanel.onPacket8410(sub);
			} else if (pType == -31722) {
				CountryPanel.onPacket8416(sub);
			} else if (pType == -31718) {
				CountryPanel.onPacket841A(sub);
			} else if (pType == -31726) {
				CountryPanel.onPacket8412(sub);
			} else if (pType == -31724) {
				CountryPanel.onPacket8414(sub);
			} else if (pType == -31716) {
				CountryPanel.onPacket841C(sub);
			} else if (pType == -31720) {
				CountryPanel.onPacket8418(sub);
			} else if (pType == -31715) {
				CountryPanel.onPacket841D(sub);
			} else if (pType == -31714) {
				CountryPanel.onPacket841E(sub);
			} else if (pType == -31712) {
				// A zero byte means success. Any other value goes to the failure handler, with the
				// rest of the body still unread.
				if (DataReader.readByte(sub) == 0) {
					CountryPanel.onPacket8420(sub);
				} else {
					CountryPanel.onPacket8420Failed(sub);
				}
			} else if (pType == -31710) {
				CountryPanel.onPacket8422(sub);
			} else if (pType == -31706) {
				// The same platform 1 and state 71 test as 0x800A picks the login screen over the
				// country panel.
				if (ScriptResourceManager.getPlatform() == 1
						&& GameFlow.getState() == 71) {
					LoginScreen.onPacket8426(sub);
				} else {
					CountryPanel.onPacket8426(sub);
				}
			} else if (pType == -31702) {
				CountryPanel.onPacket842A(sub);
			} else if (pType == -31704) {
				CountryPanel.onPacket8428(sub);
			} else if (pType == -31686) {
				CountryPanel.onPacket843A(sub);
			} else if (pType == -31690) {
				CountryPanel.onPacket8436(sub);
			} else if (pType == -31688) {
				CountryPanel.onPacket8438(sub);
			} else if (pType == -31692) {
				CountryPanel.onPacket8434(sub);
			} else if (pType == -31684) {
				CountryPanel.onPacket843C(sub);
			} else if (pType == -31682) {
				CountryPanel.onPacket843E(sub);
			} else if (pType == -31681) {
				CountryPanel.onPacket843F(sub);
			} else if (pType == -31662) {
				CountryPanel.onPacket8452(sub);
			} else if (pType == -31660) {
				CountryPanel.onPacket8454(sub);
			} else if (pType == -31698) {
				CountryPanel.onPacket842E(sub);
			} else if (pType == -31680) {
				CountryPanel.onPacket8440(sub);
			} else if (pType == -31678) {
				CountryPanel.onPacket8442(sub);
			} else if (pType == -31674) {
				CountryPanel.onPacket8446(sub);
			} else if (pType == -31672) {
				CountryPanel.onPacket8448(sub);
			} else if (pType == -31669) {
				CountryPanel.onPacket844B(sub);
			} else if (pType == -31667) {
				CountryPanel.onPacket844D(sub);
			} else if (pType == -31665) {
				CountryPanel.onPacket844F(sub);
			} else if (pType == -31664) {
				CountryPanel.onPacket8450(sub);
			} else if (pType == -31697) {
				CountryPanel.onPacket842F(sub);
			} else if (pType == -31699) {
				CountryPanel.onPacket842D(sub);
			} else if (pType == -32432) {
				MarketScreen.onPacket8150(sub);
			} else if (pType == -32430) {
				MarketScreen.onPacket8152(sub);
			} else if (pType == -30720) {
				AllianceScreen.onPacket8800(sub);
			} else if (pType == -30718) {
				AllianceScreen.onPacket8802(sub);
			} else if (pType == -30716) {
				AllianceScreen.onPacket8804(sub);
			} else if (pType == -30714) {
				AllianceScreen.onPacket8806(sub);
			} else if (pType == -30712) {
				AllianceScreen.onPacket8808(sub);
			} else if (pType == -30707) {
				AllianceScreen.onPacket880D(sub);
			} else if (pType == -32511) {
				MallPanel.onPacket8101(sub);
			} else if (pType == -30464) {
				BattleScreen.onPacket8900(sub);
			} else if (pType == -30460) {
				BattleScreen.onPacket8904(sub);
			} else if (pType == -30456) {
				BattleScreen.onPacket8908(sub);
			} else if (pType == -30458) {
				BattleScreen.onPacket8906(sub);
			} else if (pType == -30462) {
				BattleScreen.onPacket8902(sub);
			} else if (pType == -30454) {
				BattleScreen.onPacket890A(sub);
			} else if (pType == -30452) {
				BattleScreen.onPacket890C(sub);
			} else if (pType == -30442) {
				// 0x8922 shares the 0x811D handler, so both codes are expected to carry the same
				// body layout.
				GameMenuScreen.onPacket811D(sub);
			} else if (pType == -30450) {
				BattleScreen.onPacket890E(sub);
			} else if (pType == -30448) {
				BattleScreen.onPacket8910(sub);
			} else if (pType == -30444) {
				BattleScreen.onPacket8914(sub);
			} else if (pType == -30446) {
				BattleScreen.onPacket8912(sub);
			} else if (pType == -32384) {
				AchievementScreen.onPacket8180(sub);
			} else if (pType == -32382) {
				AchievementScreen.onPacket8182(sub);
			} else if (pType == -32380) {
				AchievementScreen.onPacket8184(sub);
			} else if (pType == -32378) {
				AchievementScreen.onPacket8186(sub);
			} else if (pType == -32376) {
				AchievementScreen.onPacket8188(sub);
			} else if (pType == -32374) {
				AchievementScreen.onPacket818A(sub);
			} else if (pType == -32373) {
				AchievementScreen.onPacket818B(sub);
			} else if (pType == -32744) {
				UiState.handleReply(sub);
			} else if (pType == -30432) {
				ServerShift.onPacket8920(sub);
			} else if (pType == -30430) {
				ServerShift.onPacket8922(sub);
			} else if (pType == -30428) {
				ServerShift.onPacket8924(sub);
			} else if (pType == -30426) {
				ServerShift.onPacket8926(sub);
			} else if (pType == -30424) {
				ServerShift.onPacket8928(sub);
			} else if (pType == -30416) {
				CopyerScreen.onPacket8930(sub);
			} else if (pType == -30414) {
				CopyerScreen.onPacket8932(sub);
			} else if (pType == -30412) {
				CopyerScreen.onPacket8934(sub);
			} else if (pType == -30410) {
				CopyerScreen.onPacket8936(sub);
			} else if (pType == -30408) {
				CopyerScreen.onPacket8938(sub);
			} else if (pType == -30406) {
				CopyerScreen.onPacket893A(sub);
			} else if (pType == -30405) {
				CopyerScreen.onPacket893B(sub);
			} else if (pType == -30404) {
				CopyerScreen.onPacket893C(sub);
			} else if (pType == -30403) {
				CopyerScreen.onPacket893D(sub);
			} else if (pType == -30402) {
				CopyerScreen.onPacket893E(sub);
			} else if (pType == -32734) {
				BanyouListScreen.onPacket8022(sub);
			} else if (pType == -32761) {
				LoginScreen.onPacket8007(sub);
			} else if (pType == -8192) {
				// nothing to handle for this packet type
			} else if (pType == -8191) {
				VipManager.onPacketE001(sub);
			} else if (pType == -8190) {
				VipManager.onPacketE002(sub);
			} else if (pType == -8189) {
				VipManager.onPacketE003(sub);
			} else if (pType == -8188) {
				VipManager.onPacketE004(sub);
			} else if (pType == -8187) {
				VipManager.onPacketE005(sub);
			} else if (pType == -8185) {
				VipManager.onPacketE007(sub);
			} else if (pType == -8184) {
				VipManager.onPacketE008(sub);
			} else if (pType == -8183) {
				VipManager.onPacketE009(sub);
			} else if (pType == -8182) {
				VipManager.onPacketE00A(sub);
			} else if (pType == -8181) {
				VipManager.onPacketE00B(sub);
			} else if (pType == -8180) {
				VipManager.onPacketE00C(sub);
			} else if (pType == -32732) {
				LoginController.onPacket8024(sub);
			} else if (pType == -8176) {
				VipGiftPanel.onPacketE010(sub);
			} else if (pType == -8174) {
				VipGiftPanel.onPacketE012(sub);
			} else if (pType == -8172) {
				VipGiftPanel.onPacketE014(sub);
			} else if (pType == -8170) {
				VipGiftPanel.onPacketE016(sub);
			} else if (pType == -8168) {
				VipGiftPanel.onPacketE018(sub);
			} else if (pType == -7680) {
				DailyActivityMenu.onPacketE200(sub);
			} else if (pType == -7676) {
				DailyActivityMenu.onPacketE204(sub);
			} else if (pType == -7678) {
				DailyActivityMenu.onPacketE202(sub);
			} else if (pType == -7674) {
				DailyActivityMenu.onPacketE206(sub);
			} else if (pType == -7648) {
				VipMenu.onPacketE220(sub);
			} else if (pType == -7647) {
				VipMenu.onPacketE221(sub);
			} else if (pType == -7646) {
				VipMenu.onPacketE222(sub);
			} else if (pType == -7645) {
				VipMenu.onPacketE223(sub);
			} else if (pType == -7644) {
				VipMenu.onPacketE224(sub);
			} else {
				// Unknown codes are only logged. The reader is still closed below and the result
				// is still false.
				ScreenInfo.log("未知响应数据包：pType=" + pType);
			}
			// Reached for every code that opened the reader, so each open above is paired with
			// this close.
			DataReader.release(sub);
			handled = false;
		}
		return handled;
	}
}
