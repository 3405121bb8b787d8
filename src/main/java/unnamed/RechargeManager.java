/*
 * Runs a two-step purchase flow through Recharge: a recharge URL request first, then an
 * order-number request. The flow is tracked by rechargeState (0 idle, 1 fetching URL, 2 fetching
 * order) with a 20-second deadline. requestRecharge starts the flow, and onOrderIdReceived and
 * checkOrderReady take the replies and move the state back to idle. pollStatus reports whether a
 * request is still open, and the item tables are only stored and handed back as given.
 */
package unnamed;

import valneRen.game.Recharge;

public class RechargeManager {
  static String rechargeUrl;
  
  static String[][] urlTable;
  
  static String orderId;
  
  static byte pendingRequest;
  
  static long lastPollTime;
  
  static final long pollInterval = 10000L;
  
  private static int indexOfKey(String[][] table, String key) {
    if (table == null || key == null)
      return -1; 
    int i = 0;
    for (int j = table.length; i < j; i++) {
      if (key.equals(table[i][0]))
        return i; 
    } 
    return -1;
  }
  
  private static String[] itemNames;
  
  private static int[] itemIds;
  
  private static String[] itemDescriptions;
  
  private static String[] itemPrices;
  
  private static String[] itemTypes;
  
  private static int[] itemCounts;
  
  public static void setTables(String[] names, int[] ids, String[] descriptions, String[] prices, String[] types, int[] counts) {
    itemNames = names;
    itemIds = ids;
    itemDescriptions = descriptions;
    itemPrices = prices;
    itemTypes = types;
    itemCounts = counts;
  }
  
  public static boolean isAvailable() {
    return false;
  }
  
  public static boolean isRechargeCode(int code) {
    return (code == 6301 || code == 6302 || code == 6303 || code == 6304 || code == 6305 || code == 6306 || code == 6307);
  }
  
  private static int rechargeState;
  
  private static final byte stateIdle = 0;
  
  private static final byte stateFetchingUrl = 1;
  
  private static final byte stateFetchingOrder = 2;
  
  private static long timeoutDeadline;
  
  private static final int timeoutMs = 20000;
  
  /**
   * Takes the URL of the last row whose first cell equals key and skips rows with null cells. With
   * no cached orderId it starts at the URL step; otherwise it goes straight to the order step.
   * Returns true only when a URL was found.
   */
  public static boolean requestRecharge(String key) {
    boolean started = false;
    if (urlTable != null) {
      rechargeUrl = null;
      for (int i = 0; i < urlTable.length; i++) {
        if (urlTable[i][0] != null && urlTable[i][1] != null && urlTable[i][0].equals(key))
          rechargeUrl = urlTable[i][1]; 
      } 
      if (rechargeUrl != null) {
        if (orderId == null || "".equals(orderId)) {
          requestRechargeUrl(1);
        } else {
          requestOrderNumber();
        } 
        started = true;
      } 
    } 
    return started;
  }
  
  public static boolean containsRechargeCode(int[] codes) {
    boolean found = false;
    if (codes != null) {
      int i = 0;
      for (int j = codes.length; i < j; i++) {
        if (isRechargeCode(codes[i]))
          return true; 
      } 
      return found;
    } 
    return found;
  }
  
  /**
   * Mode 1 is the user-facing request: it marks pendingRequest so the reply chains into the order
   * step, shows a waiting tip and arms the timeout. Any other mode is a silent refresh throttled
   * to one per 10000 ms. With lastPollTime 0, a call at 15000 fires and stores 15000, and a call
   * at 20000 is skipped.
   */
  public static void requestRechargeUrl(int mode) {
    if (mode == 1) {
      pendingRequest = 1;
      Recharge.setReqRubyType(1);
      Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
      TipDialog.showWaiting("获取充值地址...");
      rechargeState = 1;
      timeoutDeadline = ScreenInfo.currentTimeMillis() + 20000L;
    } else {
      long now = ScreenInfo.currentTimeMillis();
      if (lastPollTime + 10000L < now) {
        lastPollTime = now;
        Recharge.setReqRubyType(-1);
        Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
      } 
    } 
  }
  
  /**
   * Returns state 1 to idle even for a null id. A non-null id is cached and, only if the request
   * came from mode 1, continues to the order step.
   */
  public static void onOrderIdReceived(String id) {
    if (rechargeState == 1)
      rechargeState = 0; 
    if (id != null) {
      orderId = id;
      if (pendingRequest == 1)
        requestOrderNumber(); 
      pendingRequest = 0;
    } 
  }
  
  public static String[] getItemNames() {
    return itemNames;
  }
  
  /**
   * result is ignored. Returns true only while an order request is open, and that call resets the
   * state to idle.
   */
  public static boolean checkOrderReady(String result) {
    boolean ready = false;
    if (rechargeState == 2) {
      rechargeState = 0;
      ready = true;
    } 
    return ready;
  }
  
  public static int[] getItemIds() {
    return itemIds;
  }
  
  public static String[] getItemDescriptions() {
    return itemDescriptions;
  }
  
  public static String[] getItemPrices() {
    return itemPrices;
  }
  
  public static String[] getItemTypes() {
    return itemTypes;
  }
  
  public static int[] getItemCounts() {
    return itemCounts;
  }
  
  // 0 when idle or timed out, -1 while a request is still pending
  public static int pollStatus() {
    // A timeout does not reset rechargeState; only a reply or a new request moves it.
    byte status = 0;
    if (rechargeState != 0) {
      if ((rechargeState == 1 || rechargeState == 2) && ScreenInfo.currentTimeMillis() > timeoutDeadline) {
        TipDialog.showConfirm("联网超时，请稍候重试！");
      } else {
        status = -1;
      } 
    } else {
      return status;
    } 
    return status;
  }
  
  public static void clearState() {}
  
  public static String getOrderId() {
    return orderId;
  }
  
  /**
   * Arms a fresh 20000 ms deadline, which replaces any deadline from the URL step.
   */
  private static void requestOrderNumber() {
    TipDialog.showWaiting("获取订单号...");
    Recharge.reqRechargeOrder();
    rechargeState = 2;
    timeoutDeadline = ScreenInfo.currentTimeMillis() + 20000L;
  }
}
