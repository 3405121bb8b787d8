/*
 * Both outcomes print an empty line and then save the time through GameTimer, ignoring any result
 * arguments.
 */
package unnamed;

final class ResultCallback implements ActionCallback{
	@Override
	public void onComplete() {
		System.out.println("");
		GameTimer.saveTime();
	}

	@Override
	public void onResult(int type, String reason) {
		System.out.println("");
		GameTimer.saveTime();
	}
}
