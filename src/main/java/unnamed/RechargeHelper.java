/*
 * Keeps the last recharge gold amount and forwards order reporting and charge setup to the payment
 * helper; the lifecycle and result hooks do nothing.
 */
package unnamed;

import valneRen.game.Recharge;

public class RechargeHelper {

	private final static double AMOUNT_RATE = 0.1;

	private final static int STEP_ONE = 1;
	private final static int STEP_TWO = 2;
	private final static int STEP_THREE = 3;
	private final static int STEP_FOUR = 4;

	private static int lastAmountState;
	private static int callCount = STEP_ONE;

	/**
	 * 格式化金额，当前总是返回空串
	 */
	private static String formatAmount(int amount, double rate) {
		return "";
	}

	/**
	 * 记录充值金币数
	 */
	public static void setRechargeIndex(String goldCount) {
		// Throws NumberFormatException if goldCount is not a decimal integer, leaving the previous
		// amount in place.
		lastAmountState = Integer.parseInt(goldCount);
	}

	/**
	 * 提交计费请求
	 */
	public static void submitOrder() {
		// Sends the current Recharge.order with the formatted stored amount, so setRechargeIndex
		// should run first.
		AlipayHelper.report(Recharge.order, formatAmount(lastAmountState, AMOUNT_RATE));
	}

	/**
	 * 发送计费请求
	 */
	public static void notifyCharge() {
		AlipayHelper.init();
	}

	/**
	 * 计费结果展示
	 */
	public static void onChargeResult(String result) {

	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onPause() {

	}

	public static void onResume() {

	}

	/**
	 * 刷新玩家状态
	 */
	public static void syncPlayerState() {
		MainMenu2.drawScene();
	}
}
