/*
 * Builds recharge request URLs, queues them on HttpClient, and parses the text replies to drive
 * the recharge dialogs and pages. Replies enter through dispatchResponse, which picks a parser by
 * the action name that starts the reply. parseChargeConfig fills index-aligned product arrays from
 * an '@' and '`' separated config, then, by the selected channel, either requests the billing
 * service list or shows the products at once. parseBillingServices later builds the display arrays
 * and prices each item from the config arrays, so the config must be parsed first. The auth
 * parsers either open a web page with the returned auth code or show an error confirm, and the
 * in-game code is kept in a static field for requestIngameCharge.
 */
package unnamed;

import valneRen.data.Role;
import valneRen.game.Recharge;

public class MyCardBilling {
	 static final String API_NAME = "mycardapi";
	  private static final String[] INGAME_API_ACTIONS = new String[]{"ingameAuth"};
	  private static final String[] MEMBER_API_ACTIONS = new String[]{"auth", "memberlogin"};
	  /**
	   * Action names; dispatchResponse matches replies by prefix against entries 0, 1, 2, 3 and 5,
	   * while requestBillingAuth and requestBillingList send entries 1 and 3 as reqType.
	   */
	  public static final String[] API_ACTIONS = new String[]{"billingauth", "billinglogin", "productsQuery", "paymensQueryFor", "paymensQueryForPriceUrl", "commonchargeList"};
	  static byte pendingFlag;
	  /**
	   * Set from the third field of a successful in-game auth reply and sent as authCode by
	   * requestIngameCharge.
	   */
	  public static String ingameAuthCode = "";
	  /**
	   * redirectBilling and redirectMemberLogin build their URLs from literals equal to these two
	   * constants rather than referencing them, so a change here must be repeated there.
	   */
	  public static final String BILLING_URL = "https://www.mycard520.com.tw/MyCardBilling?AuthCode=";
	  public static final String MEMBER_LOGIN_URL = "https://member.mycard520.com.tw/MemberLoginService?";
	  /**
	   * Filled by parseChargeConfig from config sections 1 to 4; the four arrays are
	   * index-aligned, and productIds and productCodes refer to one shared array.
	   */
	  public static String[] serviceCodes;
	  public static String[] orderNumbers;
	  public static String[] productCodes;
	  public static String[] productIds;
	  public static String[] productPrices;
	  /**
	   * Index-aligned display list, filled by parseBillingServices or, for channel 3403, pointed
	   * at the config arrays themselves.
	   */
	  public static String[] serviceNames;
	  public static String[] orderIds;
	  public static String[] goodsCodes;
	  public static String[] goodsPrices;
	  /**
	   * Pairs of return code and message; parseMemberAuthResult treats the code of entry 0 as
	   * success and looks up any other code with lookupMessage.
	   */
	  public static final String[][] RETURN_CODE_MESSAGES = new String[][]{{"1", "\u8981\u6c42\u6210\u529f"}, {"-11", "\u932f\u8aa4\u7684\u5ee0\u5546 ID"}, {"-12", "\u5ee0\u5546 ID\u8207\u7576\u521d\u7533\u8acb\u4e4b IP \u4e0d\u7b26"}, {"-13", "\u6b64\u670d\u52d9\u4ee3\u78bc\u76ee\u524d\u7121\u6cd5\u4f7f\u7528"}, {"-14", "\u6b64\u670d\u52d9\u4ee3\u78bc\u5df2\u8d85\u904e\u4f7f\u7528\u671f\u9650 "}, {"-15", "\u91d1\u984d\u4e0d\u7b26 "}, {"-16", "\u91d1\u984d\u4e0d\u7b26 "}, {"-17", " \u5546\u5bb6\u4ea4\u6613\u5e8f\u865f\u91cd\u8907 "}, {"-19", "\u7cfb\u7d71\u767c\u751f\u554f\u984c"}};

	  /**
	   * Returns the text between tag and its closing form, built by inserting '/' after the first
	   * character, so "<ReturnMsgNo>" pairs with "</ReturnMsgNo>"; only the first occurrence of
	   * each is used, so the closing tag must follow the opening one, and an absent tag gives "".
	   */
	  public static String extractTag(String tag, String xml) {
		    return xml.indexOf(tag) > -1
		            ? xml.substring(
		                    xml.indexOf(tag) + tag.length(),
		                    xml.indexOf(
		                            tag.substring(0, 1) + "/" + tag.substring(1)))
		            : "";
		}

		/**
		 * Linear search returning the second column of the first row whose first column equals
		 * key, or "" when no row matches.
		 */
		public static String lookupMessage(String key, String[][] mapping) {
		    for (int i = 0; i < mapping.length; i++) {
		        if (key.equals(mapping[i][0])) {
		            return mapping[i][1];
		        }
		    }
		    return "";
		}

		/**
		 * Asks for the commonchargeList config; a reply starting with that name is routed by
		 * dispatchResponse to parseChargeConfig.
		 */
		public static void requestChargeList() {
		    String url = "asset/charge/mycardapi.action?session=" + HttpClient.getOrder()
		            + "&chargeType=commonchargeList&target=1,91";

		    ScreenInfo.log("\u8bf7\u6c42billing \u91d1\u6d41\u670d\u52a1" + url);

		    HttpClient.enqueue(20, url);
		}

		/**
		 * Most branches strip the action name plus one separator character before parsing; the
		 * commonchargeList reply is passed whole because parseChargeConfig ignores its first '@'
		 * section.
		 */
		public static void dispatchResponse(String response) {
			System.out.println("解析请求的api  "+response);
			
			System.out.println("解析请求的api后的字符串  "+response);
		    // Checks run in this order and the first matching prefix wins; a reply starting with
		    // "auth" matches no branch.
		    if (response.startsWith(INGAME_API_ACTIONS[0])) {
		        parseIngameAuthResult(
		                response.substring((INGAME_API_ACTIONS[0] + "`").length()));
		    } else if (response.startsWith(MEMBER_API_ACTIONS[1])) {
		        parseMemberAuthResult(
		                response.substring((MEMBER_API_ACTIONS[1] + "`").length()));
		    } else if (response.startsWith(API_ACTIONS[0])) {
		        // no handling for this response
		    } else if (response.startsWith(API_ACTIONS[1])) {
		        parseBillingAuthResult(
		                response.substring(API_ACTIONS[1].length() + 1));
		    } else if (response.startsWith(API_ACTIONS[2])) {
		        // no handling for this response
		    } else if (response.startsWith(API_ACTIONS[3])) {
		        // paymensQueryFor is a prefix of paymensQueryForPriceUrl, so a reply starting with
		        // the longer name also takes this branch.
		        parseBillingServices(
		                response.substring(API_ACTIONS[3].length() + 1));
		    } else if (response.startsWith(API_ACTIONS[5])) {
		        parseChargeConfig(response);
		    }
		}

		/**
		 * Requests member authorization for orderNo; channelId is sent as the amount parameter,
		 * and a memberlogin reply is handled by parseMemberAuthResult.
		 */
		public static void requestMemberAuth(String orderNo, int channelId) {
		    String url = "asset/charge/mycardapi.action?session=" + HttpClient.getOrder()
		            + "&chargeType=member&amount=" + channelId + "&reqType="
		            + MEMBER_API_ACTIONS[1] + "&order=" + orderNo + "&target=1,91";

		    ScreenInfo.log("\u8bf7\u6c42\u4f1a\u5458\u6388\u6743" + url);

		    HttpClient.enqueue(20, url);
		}

		/**
		 * Requests billing authorization; a billinglogin reply reaches parseBillingAuthResult,
		 * which opens the billing page on success.
		 */
		public static void requestBillingAuth(String serviceId, String orderNo,
		        int price) {
		    String url = "asset/charge/mycardapi.action?session=" + HttpClient.getOrder()
		            + "&chargeType=billing&reqType=" + API_ACTIONS[1] + "&serviceId="
		            + serviceId + "&order=" + orderNo + "&amount=" + price
		            + "&target=1,91";

		    ScreenInfo.log("\u8bf7\u6c42billing\u6388\u6743" + url);

		    HttpClient.enqueue(20, url);
		}

		/**
		 * Sends an in-game card charge, so ingameAuthCode must already hold the code from a
		 * successful requestIngameAuth reply. Parameters map as sent: orderNo goes out as account,
		 * price as password and cardNo as order. It is queued with 12, unlike the other requests,
		 * which use 20.
		 */
		public static void requestIngameCharge(String productId, String orderNo,
		        String price, String cardNo) {
		    String url = "asset/charge/mycardingame.action?session=" + HttpClient.getOrder()
		            + "&typeId=" + productId + "&account=" + orderNo + "&password="
		            + price + "&gameUser=" + Role.getId() + "&authCode="
		            + ingameAuthCode + "&order=" + cardNo + "&target=1,91";

		    ScreenInfo.log("ingame\u8bf7\u6c42\u5145\u503c\uff1a" + url);

		    RechargeCardPage.hasRefreshed = true;

		    HttpClient.enqueue(12, url);
		}

		/**
		 * Parses a built-in config laid out like a server reply: five '@' sections, the first a
		 * placeholder that parseChargeConfig skips, the last two giving six product codes from 50
		 * to 3000 and their prices from 80 to 5000.
		 */
		public static void loadChargeConfig(String[] paramArrayOfString) {
		    String value = "abcd@member50id`member150id`member300id`member500id`member1000id`member3000id@50\u70b9\u91d1\u6d41`150\u70b9\u91d1\u6d41`300\u70b9\u91d1\u6d41`500\u70b9\u91d1\u6d41`1000\u70b9\u91d1\u6d41`3000\u70b9\u91d1\u6d41@50`150`300`500`1000`3000@80`240`485`815`1640`5000";
		    parseChargeConfig(value);
		}

		// Splits a '|'-separated record; when it contains '>', only the part between '>' and the next '<' is used
		public static String[] splitFields(int columnCount, String line) {
		    // Fills columnCount slots left to right; "x>a|b|c<y" and "a|b|c" with 3 both give
		    // {"a","b","c"}, and input with fewer separators leaves the trailing slots null.
		    int start = 0;

		    String[] columns = new String[columnCount];

		    // tmp holds the index of the previous separator; starting it at '>' (or at -1 when
		    // there is none) makes the first column begin just after it.
		    int tmp = line.indexOf(">");
		    if (tmp != -1) {
		        int col = 0;

		        // The loop stops one short of the last character, so a separator at the very end
		        // is never counted.
		        for (int i = line.indexOf(">"); i + 1 < line.length(); i++) {
		            if (line.substring(i, i + 1).equals("|")) {
		                col++;

		                columns[col - 1] = line.substring(tmp + 1, i);

		                tmp = i;
		            }

		            // After columnCount-1 separators the last column ends at the first '<' after
		            // '>': start is that position relative to '>', so adding the '>' index gives
		            // the absolute end; in "x>a|b|c<y" that is 6+1=7, giving "c".
		            if (col == columnCount - 1) {
		                String leftLine = line.substring(line.indexOf(">"),
		                        line.length());

		                start = leftLine.indexOf("<");

		                columns[col] = line.substring(tmp + 1,
		                        start + line.indexOf(">"));

		                break;
		            }
		        }
		    } else {
		        int col = 0;

		        for (int i = start; i + 1 < line.length(); i++) {
		            if (line.substring(i, i + 1).equals("|")) {
		                col++;

		                columns[col - 1] = line.substring(tmp + 1, i);

		                tmp = i;
		            }

		            if (col == columnCount - 1) {
		                // Without '>' the last column takes the rest of the line; with columnCount
		                // 1 this fires on the first pass, so the whole line becomes the only
		                // column.
		                columns[col] = line.substring(tmp + 1);

		                break;
		            }
		        }
		    }

		    return columns;
		}

	  /**
	   * Requests the paymensQueryFor service list, whose reply parseBillingServices prices against
	   * the config arrays; parseChargeConfig calls this for channel 3402.
	   */
	  public static void requestBillingList() {
	        String url = "asset/charge/mycardapi.action?session=" + HttpClient.getOrder()
	                + "&chargeType=billing&reqType=" + API_ACTIONS[3] + "&target=1,91";

	        ScreenInfo.log("\u8bf7\u6c42billing \u91d1\u6d41\u670d\u52a1" + url);

	        HttpClient.enqueue(20, url);
	    }

	    /**
	     * Needs exactly five '@' sections, with empty sections counted; the inner lists are split
	     * on '`' with empty items dropped.
	     */
	    public static void parseChargeConfig(String configStr) {
	        ScreenInfo.log("\u89e3\u6790\u6240\u6709\u91d1\u6d41\u91d1\u989d\u7684\u548c\u5bf9\u5e94\u9ec4\u91d1\u7684\u6570\u636e \u8fd8\u6709\u4f1a\u5458\u5145\u503c\u7684\u5145\u503c\u5217\u8868billing \u548c\u4f1a\u5458\u90fd\u8981\u8bf7\u6c42:"
	                + configStr);

	        String[] tmpList = TextUtil.split(configStr, "@", false);

	        if (tmpList.length == 5) {
	            serviceCodes = TextUtil.split(tmpList[1], "`");
	            orderNumbers = TextUtil.split(tmpList[2], "`");
	            productIds = productCodes = TextUtil.split(tmpList[3], "`");
	            productPrices = TextUtil.split(tmpList[4], "`");

	            // The selected channel picks the next step: 3402 fetches the billing list and
	            // shows a waiting tip, 3403 shows the config products directly, and any other
	            // value only stores the arrays.
	            if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3402) {
	                requestBillingList();

	                TipDialog.showWaiting("正在初始化充值類型，請稍等...");
	            } else if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3403) {
	                serviceNames = new String[productIds.length];
	                orderIds = new String[productIds.length];
	                goodsCodes = new String[productIds.length];
	                goodsPrices = new String[productIds.length];
	                // The display arrays become the config arrays themselves, so both lists share
	                // storage.
	                serviceNames = serviceCodes;
	                orderIds = orderNumbers;
	                goodsCodes = productIds;
	                goodsPrices = productPrices;

	                TipDialog.setTipOpen(false);

	                RechargeCardPage.showCardChargeList();

	                Recharge.status = 99;
	            }
	        } else {
	            // Any other section count closes the tip and shows an error confirm.
	            TipDialog.setTipOpen(false);

	            TipDialog.showConfirm("没有使用的金流");
	        }
	    }

	    /**
	     * Each comma-separated item is split into name, order id and goods code, and its price is
	     * the productPrices entry whose productIds value equals the goods code; parseChargeConfig
	     * must have run first so productIds is set.
	     */
	    public static void parseBillingServices(String responseLine) {
	        ScreenInfo.log("\u89e3\u6790billing \u91d1\u6d41\u670d\u52a1\u548c\u91d1\u989d"
	                + responseLine);

	        String[] tmpList = splitChargeItems(responseLine);

	        if (tmpList.length > 0) {
	            serviceNames = new String[tmpList.length];
	            orderIds = new String[tmpList.length];
	            goodsCodes = new String[tmpList.length];
	            goodsPrices = new String[tmpList.length];

	            for (int i = 0; i < tmpList.length; i++) {
	                serviceNames[i] = splitFields(3, tmpList[i])[0];
	                orderIds[i] = splitFields(3, tmpList[i])[1];
	                goodsCodes[i] = splitFields(3, tmpList[i])[2];

	                // With the built-in config a goods code of "150" matches index 1 and gets
	                // price "240"; a code with no match leaves goodsPrices[i] null.
	                for (int j = 0; j < productIds.length; j++) {
	                    if (productIds[j].equals(goodsCodes[i])) {
	                        goodsPrices[i] = productPrices[j];

	                        break;
	                    }
	                }
	            }

	            TipDialog.setTipOpen(false);

	            RechargeCardPage.showCardChargeList();

	            Recharge.status = 99;
	        } else {
	            // An empty result, which includes a reply whose items contain no comma, shows the
	            // no-service message.
	            TipDialog.setTipOpen(false);
	            TipDialog.showConfirm("沒有使用的金流");
	        }
	    }

	    /**
	     * Reply fields are status, message, an unread third field and the auth code; status "1"
	     * opens the billing page with the fourth field.
	     */
	    public static void parseBillingAuthResult(String authResult) {
	        ScreenInfo.log("\u89e3\u6790billing\u6388\u6743\u7ed3\u679c" + authResult);

	        String[] returnValues = splitFields(4, authResult);

	        TipDialog.setTipOpen(false);

	        if ("1".equals(returnValues[0])) {
	            redirectBilling(returnValues[3]);
	        } else {
	            String reason = returnValues[1];

	            // splitFields leaves missing fields null, so both null and empty fall back to a
	            // default message.
	            reason = reason == null || "".equals(reason) ? "系統發生問題" : reason;

	            TipDialog.showConfirm(reason);
	        }
	    }

	    public static void redirectBilling(String authCode) {
	        String url = "https://www.mycard520.com.tw/MyCardBilling?AuthCode="
	                + authCode;

	        ScreenInfo.log("\u8bf7\u6c42billing\u4ea4\u6613 \u8df3\u51fa\u7f51\u7ad9\uff1a"
	                + url);

	        ScreenInfo.openUrl(url);
	    }

	    /**
	     * Requests in-game authorization; the ingameAuth reply goes to parseIngameAuthResult,
	     * which stores the code that requestIngameCharge later sends.
	     */
	    public static void requestIngameAuth(String orderNo) {
	        String url = "asset/charge/mycardapi.action?session=" + HttpClient.getOrder()
	                + "&chargeType=ingame&reqType=" + INGAME_API_ACTIONS[0]
	                + "&order=" + orderNo + "&target=1,91";

	        ScreenInfo.log("\u8bf7\u6c42ingame\u6388\u6743" + url);

	        HttpClient.enqueue(20, url);
	    }

	    /**
	     * The reply is split on '`' with empty fields kept, as status, message and auth code; on
	     * "1" it stores the code, shows the selected channel's charge info and sets status to 1,
	     * otherwise it shows the message field.
	     */
	    public static void parseIngameAuthResult(String result) {
	        ScreenInfo.log("\u89e3\u6790ingame\u6388\u6743\u7ed3\u679c\uff1a" + result);

	        TipDialog.setTipOpen(false);

	        String[] data = TextUtil.split(result, "`", false);

	        if (data[0].equals("1")) {
	            ingameAuthCode = data[2];

	            RechargeCardPage.showChargeInfo(Recharge.ChargeList_Sel);

	            Recharge.status = 1;
	        } else {
	            TipDialog.showConfirm(data[1]);
	        }
	    }

	    public static void parseMemberAuthResult(String res) {
	        ScreenInfo.log("\u89e3\u6790\u4f1a\u5458\u6388\u6743\u7ed3\u679c\uff1a" + res);

	        TipDialog.setTipOpen(false);

	        // A reply without <ReturnMsgNo> only closes the tip and shows nothing.
	        if (res != null && res.indexOf("<ReturnMsgNo>") > -1) {
	            String returnText = extractTag("<ReturnMsgNo>", res);
	            // Code "1" opens the member login page with the <ReturnAuthCode> text; other codes
	            // map to messages in RETURN_CODE_MESSAGES, and an unlisted code such as "-18" gets
	            // the default message.
	            if (returnText.equals(RETURN_CODE_MESSAGES[0][0])) {
	                redirectMemberLogin(extractTag("<ReturnAuthCode>", res));
	            } else {
	                String reason = lookupMessage(returnText, RETURN_CODE_MESSAGES);

	                reason = reason == null || "".equals(reason) ? "系統發生問題"
	                        : reason;

	                TipDialog.showConfirm(reason);
	            }
	        }
	    }

	    public static void redirectMemberLogin(String authCode) {
	        String param = "AuthCode=" + authCode;

	        String url = "https://member.mycard520.com.tw/MemberLoginService?"
	                + param;

	        ScreenInfo.log("\u8bf7\u6c42\u4f1a\u5458\u767b\u9646\uff0c\u8df3\u51fa\u7f51\u7ad9\uff1a"
	                + url);

	        ScreenInfo.openUrl(url);
	    }

	  // Splits the ','-separated items between '>' and the following '<'
	  public static String[] splitChargeItems(String line) {
	        // First counts the commas after '>' to size the array at count+1, so a line with no
	        // comma returns an empty array even if it holds one item.
	        int tmp = 0;

	        for (int i = line.indexOf(">"); i + 1 < line.length(); i++) {
	            if (line.substring(i, i + 1).equals(",")) {
	                tmp++;
	            }
	        }

	        String[] returnStr = new String[0];

	        if (tmp > 0) {
	            int col = 0;

	            returnStr = new String[tmp + 1];

	            int last = line.indexOf(">");

	            for (int i = line.indexOf(">"); i + 1 < line.length(); i++) {
	                if (line.substring(i, i + 1).equals(",")) {
	                    col++;

	                    returnStr[col - 1] = line.substring(last + 1, i);

	                    last = i;
	                }

	                // After the last comma the final item ends at the first '<' after '>'; in
	                // "x>a,b<y" that '<' is at 4 relative to '>', plus the '>' index 1 gives 5, so
	                // the result is {"a","b"}.
	                if (col == tmp) {
	                    String leftLine = line.substring(line.indexOf(">"),
	                            line.length());

	                    int start = leftLine.indexOf("<");

	                    returnStr[col] = line.substring(
	                            last + 1, start + line.indexOf(">"));

	                    break;
	                }
	            }
	        }

	        return returnStr;
	    }
	}
