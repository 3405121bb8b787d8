/*
 * Forwards each canvas callback (start, onEvent, onPause, onCapture, onResume, onExit) to the
 * matching method of the inherited game object, adding no logic of its own.
 */
package unnamed;

/**
 * Передает вызовы холста игровому объекту.
 */

public class GameHostAdapter extends GameCanvasBase
{
	@Override
	public void start()
	{
		game.start();
	}
	
	/**
	 * @param painter Объект рисования
	 */
	@Override
	public void onEvent(Painter painter)
	{
		game.handleEvent(painter);
	}
	
	@Override
	public void onPause()
	{
		game.pause();
	}
	
	public void onCapture()
	{
		game.capture();
	}
	
	public void onResume()
	{
		game.resume();
	}
	
	public void onExit()
	{
		game.exit();
	}
}
