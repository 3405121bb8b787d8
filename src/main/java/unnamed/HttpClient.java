/*
 * Runs a two-slot request queue over DataReader. enqueue places a type code and a URL suffix in
 * the first free slot. processQueue, which callers must poll repeatedly, sends each waiting slot
 * under that slot's passport key, hands each finished reply to a handler chosen by type code, and
 * gives up on slots after TIMEOUT_MS. pendingTypes, pendingData and busyFlags run parallel to
 * passportKeys, while lastSendTime, pendingKeys and pendingIndex are shared by both slots; the
 * last two hold the fallback host list for login and register requests.
 */
package unnamed;

public class HttpClient {
    /**
     * One send time serves both slots, and any send resets it, so a later send in one slot also
     * delays the other slot's timeout.
     */
    static long lastSendTime = 0L;
    public static final byte TYPE_0 = 0;
    /**
     * A copy of ServerConfig.startArgs made on the first timed-out login or register request.
     * Failed hosts are set to null in it, and the copy is dropped after any reply or once every
     * host has failed.
     */
    static String[] pendingKeys = null;
    /**
     * Index in startArgs of the host in use. The next timeout nulls this entry, so it must lie
     * inside the startArgs range.
     */
    static int pendingIndex;
    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;
    public static final byte TYPE_10 = 10;
    public static final byte TYPE_11 = 11;
    public static final byte TYPE_12 = 12;
    public static final byte TYPE_13 = 13;
    public static final byte TYPE_14 = 14;
    public static final byte TYPE_15 = 15;
    public static final byte TYPE_16 = 16;
    public static final byte TYPE_20 = 20;
    public static final byte TYPE_18 = 18;
    public static final byte TYPE_19 = 19;
    public static final byte TYPE_17 = 17;
    public static final byte TYPE_50 = 50;
    public static final byte TYPE_51 = 51;
    public static final byte TYPE_52 = 52;
    public static final byte TYPE_53 = 53;
    public static final byte TYPE_54 = 54;
    public static final byte TYPE_55 = 55;
    public static final byte TYPE_56 = 56;
    public static final byte TYPE_57 = 57;
    public static final byte TYPE_58 = 58;
    public static final byte TYPE_59 = 59;

    static String order = "";
    static String lastResult = "";
    static String lastError = "";
    /**
     * One DataReader key per slot; its length sizes pendingData and busyFlags.
     */
    static final String[] passportKeys = {"passport1", "passport2"};
    /**
     * Type code per slot, -1 until first use. It is not reset after a reply, so it still names the
     * last request. Its two literal entries must match the length of passportKeys.
     */
    static byte[] pendingTypes = {-1, -1};
    /**
     * A non-null entry marks a slot as taken: it is waiting to be sent while busyFlags is false
     * and in flight while busyFlags is true.
     */
    static String[] pendingData = new String[passportKeys.length];
    public static boolean[] busyFlags = new boolean[passportKeys.length];
    /**
     * Compared with the time elapsed since lastSendTime, as measured by ScreenInfo.currentTimeMillis().
     */
    static long TIMEOUT_MS = 30000;

    /**
     * Codes above 90 also change the base URL in processQueue: 92 uses getUpdateUrl, other codes
     * from 91 to 100 use getResourceUrl, 101 to 109 use getDeviceId, and 110 upward use
     * ServerConfig.account. Lower codes use getHost.
     */
    public static final byte TYPE_91 = 91;
    public static final byte TYPE_92 = 92;
    public static final byte TYPE_101 = 101;
    public static final byte TYPE_102 = 102;
    public static final byte TYPE_103 = 103;
    public static final byte TYPE_110 = 110;
    public static final byte TYPE_111 = 111;
    public static final byte TYPE_112 = 112;
    public static final byte TYPE_113 = 113;
    public static final byte TYPE_114 = 114;
    public static final byte TYPE_115 = 115;
    public static final byte TYPE_116 = 116;

    public static void startup() {
    }

    public static void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public static void setOrder(String id) {
        order = id;
    }

    /**
     * Fills the first slot that is neither busy nor holding data and returns true. When both slots
     * are taken it returns false and the request is not kept. Equal requests are not merged, so
     * the same data can occupy both slots. Null data returns true but leaves the slot looking
     * free, so nothing is sent.
     */
    public static boolean enqueue(int type, String data) {
        boolean ok = false;
        for (int i = 0; i < busyFlags.length; i++) {
            if (busyFlags[i] || pendingData[i] != null) {
                continue;
            }
            pendingTypes[i] = (byte) type;
            pendingData[i] = data;
            ok = true;
            break;
        }
        return ok;
    }

    /**
     * Frees both slots by replacing the arrays without releasing any DataReader request;
     * pendingTypes, pendingKeys, pendingIndex and lastSendTime keep their values.
     */
    public static void reset() {
        pendingData = new String[passportKeys.length];
        busyFlags = new boolean[passportKeys.length];
    }

    public static void setResult(String res) {
        lastResult = res;
    }

    /**
     * Within one call each slot passes three steps in order: it is sent if waiting, its reply is
     * delivered if DataReader reports one, and then the timeout check runs.
     */
    public static void processQueue() {
        long curTime = ScreenInfo.currentTimeMillis();
        for (int i = 0; i < passportKeys.length; i++) {
            if (!busyFlags[i] && pendingData[i] != null) {
                // Picks the base URL from the type code: 92 gives getUpdateUrl(), 95 gives
                // getResourceUrl(), 105 gives getDeviceId(), 112 gives ServerConfig.account and 5
                // gives getHost(). The data is then appended with no separator.
                String baseUrl = ServerConfig.getHost();
                if (pendingTypes[i] >= 110) {
                    baseUrl = ServerConfig.account;
                } else if (pendingTypes[i] > 100) {
                    baseUrl = ServerConfig.getDeviceId();
                } else if (pendingTypes[i] > 90) {
                    baseUrl = pendingTypes[i] == 92 ? ServerConfig.getUpdateUrl() : ServerConfig.getResourceUrl();
                }
                String url = baseUrl + pendingData[i];
                DataReader.request(passportKeys[i], url, null, ServerConfig.getPasswordUrl());
                // curTime is taken once at the start of the call, so both slots sent in the same
                // call share one send time.
                lastSendTime = curTime;
                busyFlags[i] = true;
            }
            // Readiness is checked even for a slot not sent in this call. busyFlags and
            // pendingData are cleared before the handler runs, so a handler may enqueue a
            // follow-up request, which is sent on a later poll.
            if (DataReader.isReady(passportKeys[i])) {
                busyFlags[i] = false;
                pendingData[i] = null;
                String reply = ScreenInfo.toText(DataReader.getResponse(passportKeys[i]));
                // Routes the reply by type code. Type 14 and codes with no branch drop the reply,
                // and 101 goes to LoginScreen or LoginController depending on Platform.getType().
                if (pendingTypes[i] == 0) {
                    LoginController.handleLoginResponse(reply);
                } else if (pendingTypes[i] == 1) {
                    LoginController.handleRegisterResult(reply);
                } else if (pendingTypes[i] == 2) {
                    LoginController.onChangePasswordResult(reply);
                } else if (pendingTypes[i] == 4) {
                    LoginController.onAckResult(reply);
                } else if (pendingTypes[i] == 3) {
                    LoginController.onConfirmChoice(reply);
                } else if (pendingTypes[i] == 5) {
                    LoginController.onServerSelected(reply);
                } else if (pendingTypes[i] == 6) {
                    LoginController.onContentLoaded(reply);
                } else if (pendingTypes[i] == 7) {
                    LoginController.parseTable(reply);
                } else if (pendingTypes[i] == 8) {
                    LoginController.onUrlSelected(reply);
                } else if (pendingTypes[i] == 10) {
                    LoginController.handleIdentityCheck(reply);
                } else if (pendingTypes[i] == 9) {
                    LoginController.loadResourceTable(reply);
                } else if (pendingTypes[i] == 18) {
                    LoginController.handleServerData(reply);
                } else if (pendingTypes[i] == 19) {
                    LoginController.setServerUrl(reply);
                } else if (pendingTypes[i] == 50) {
                    LoginScreen.parseServerList(reply);
                } else if (pendingTypes[i] == 51) {
                    LoginScreen.onRegisterResult(reply);
                } else if (pendingTypes[i] == 52) {
                    LoginScreen.onPasswordUpdateResult(reply);
                } else if (pendingTypes[i] == 54) {
                    LoginScreen.onSessionEvent(reply);
                } else if (pendingTypes[i] == 53) {
                    LoginScreen.onResultEvent(reply);
                } else if (pendingTypes[i] == 55) {
                    LoginScreen.onInfoFetched(reply);
                } else if (pendingTypes[i] == 56) {
                    LoginScreen.onContentFetched(reply);
                } else if (pendingTypes[i] == 57) {
                    LoginScreen.parseEntryList(reply);
                } else if (pendingTypes[i] == 58) {
                    LoginScreen.storeEntryContent(reply);
                } else if (pendingTypes[i] == 59) {
                    LoginScreen.onServerList(reply);
                } else if (pendingTypes[i] == 11) {
                    valneRen.game.Recharge.reqRechargeListResult(reply);
                } else if (pendingTypes[i] == 12) {
                    valneRen.game.Recharge.reqChargeResult(reply);
                } else if (pendingTypes[i] == 13) {
                    valneRen.game.Recharge.reqRechargeOrderResult(reply);
                } else if (pendingTypes[i] == 16) {
                    VipManager.handlePayResult(reply);
                } else if (pendingTypes[i] == 20) {
                    MyCardBilling.dispatchResponse(reply);
                } else if (pendingTypes[i] == 14) {
                    // this type has no reply handler
                } else if (pendingTypes[i] == 15) {
                    GameFlow.setNotifyFlag(reply);
                } else if (pendingTypes[i] == 15) {
                    GameFlow.setNotifyFlag(reply);
                } else if (pendingTypes[i] == 17) {
                    valneRen.game.Recharge.reqRubyUrlResult(reply);
                } else if (pendingTypes[i] == 91) {
                    ScriptResourceManager.parseResourceList(reply);
                } else if (pendingTypes[i] == 92) {
                    LoginController.onUpdateUrlResult(reply);
                } else if (pendingTypes[i] == 101) {
                    if (Platform.getType() == 1) {
                        LoginScreen.loadEntryList(reply);
                    } else {
                        LoginController.onRegistListResponse(reply);
                    }
                } else if (pendingTypes[i] == 102) {
                    LoginController.onTreatyResponse(reply);
                } else if (pendingTypes[i] == 103) {
                    LoginController.onLinkAccountResult(reply);
                } else if (pendingTypes[i] == 110) {
                    LoginController.onGameBoxCheck(reply);
                } else if (pendingTypes[i] == 111) {
                    LoginController.resetRoleName(reply);
                } else if (pendingTypes[i] == 112) {
                    LoginController.onRefreshClicked(reply);
                } else if (pendingTypes[i] == 113) {
                    LoginController.ignoreEvent(reply);
                } else if (pendingTypes[i] == 114) {
                    LoginController.onReturnClicked(reply);
                } else if (pendingTypes[i] == 115) {
                    LoginController.onBindResult(reply);
                } else if (pendingTypes[i] == 116) {
                    LoginController.ignoreEvent(reply);
                }

                // A reply ends any host fallback. savePassportUrl runs only while a fallback list
                // exists, and clearing the list makes the next timeout start again from a fresh
                // copy of startArgs.
                if (pendingKeys != null) {
                    ScriptResourceManager.savePassportUrl();
                }

                pendingKeys = null;
            }
            if (busyFlags[i] && ScreenInfo.currentTimeMillis() - lastSendTime >= TIMEOUT_MS) {
                DataReader.release(passportKeys[i]);
                // on timeout, login and register requests fall back to the next server address
                if (pendingTypes[i] == 0 || pendingTypes[i] == 50 || pendingTypes[i] == 1 || pendingTypes[i] == 51) {
                    // Built lazily on the first timeout; later timeouts keep crossing out entries
                    // in the same copy.
                    if (pendingKeys == null) {
                        String[] urls = ServerConfig.startArgs;
                        pendingKeys = new String[urls.length];
                        for (int j = 0; j < urls.length; j++) {
                            pendingKeys[j] = ServerConfig.startArgs[j];
                        }
                    }
                    // Example with three startArgs and pendingIndex 0: the first timeout nulls
                    // entry 0 and switches to host 1, the second nulls entry 1 and switches to
                    // host 2, and the third nulls entry 2, finds no host left and drops the
                    // request.
                    pendingKeys[pendingIndex] = null;
                    boolean allNull = true;
                    for (int j = 0; j < pendingKeys.length; j++) {
                        if (pendingKeys[j] != null) {
                            pendingIndex = j;
                            ServerConfig.setHost(pendingKeys[j]);
                            allNull = false;
                            break;
                        }
                    }
                    if (allNull) {
                        pendingKeys = null;
                        busyFlags[i] = false;
                        pendingData[i] = null;
                    } else {
                        // pendingData is kept, so the same request is sent again to the new host
                        // on the next poll.
                        busyFlags[i] = false;
                    }
                } else {
                    // Other request types are dropped on timeout, and their handlers are never
                    // called.
                    busyFlags[i] = false;
                    pendingData[i] = null;
                }
            }
        }
    }

    public static void setError(String err) {
        lastError = err;
    }

    public static String getOrder() {
        return order;
    }

    public static String getResult() {
        return lastResult;
    }

    public static String getError() {
        return lastError;
    }

    public static int getPendingIndex() {
        return pendingIndex;
    }

    /**
     * Releases the DataReader requests of both slots but leaves busyFlags and pendingData
     * untouched, so processQueue still sees the slots as taken.
     */
    public static void cancelPayments() {
        DataReader.release(HttpClient.passportKeys[0]);
        DataReader.release(HttpClient.passportKeys[1]);
    }
}
