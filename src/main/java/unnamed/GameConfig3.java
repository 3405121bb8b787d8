/*
 * Holds static constants and screen-layout values for the game, computed once when the class
 * initializes from ScreenInfo, TipDialog and GraphicsFacade. logMessage passes one string to
 * LoginController and reloadEngine calls PlatformHooks.onExit; the other methods have empty bodies
 * or return fixed values such as -1, null or an empty string.
 */
package unnamed;

public class GameConfig3
{
	/**
	Игровые режимы.
	*/
	
	final static int MODE_OFF = 0;
	final static int MODE_ON  = 1;
	
	/**
	Коды клавиш.
	*/
	
	final static int KEY_SOFT_LEFT  = 10;
	final static int KEY_SOFT_RIGHT = 11;
	
	/**
	Размеры экрана и разметка.
	*/
	
	static int screenWidth  = ScreenInfo.getWidth();
	/**
	 * Static fields initialize from top to bottom, so the screen size must be read before unitX
	 * and unitY use it.
	 */
	static int screenHeight = ScreenInfo.getHeight();
	static int barY 	    = TipDialog.layoutWidth - 10;
	/**
	 * Integer math scales 5 pixels against a 240-wide screen: a width of 480 gives 2400 / 240 =
	 * 10.
	 */
	static int unitX 		= screenWidth * 5 / 240;
	static int unitY 		= screenHeight * 5 / 320;
	static int fontSize 	= TipDialog.getFrameHeight(8);
	static int inputMode 	= GraphicsFacade.getFontHeight();
	/**
	 * With unitX at 10, leftColumnX is 60 and rightColumnX is 80.
	 */
	static int leftColumnX 	= unitX * 2 + 40;
	static int rightColumnX = unitX * 2 + 60;
	
	static int loadState;
	static int tickCount = 0;
	
	public static String gameUrl;
	public static String gameVersion;
	public static String gameName;
	static String title;
	
	public static void logMessage(String msg)
	{
		LoginController.setUsername(msg);
		LoginController.setPassword(msg);
	}
	
	static int lookupCode(String id)
	{
		return -1;
	}
	
	public static void reset()
	{		
	}
	
	public static void shutdown()
	{
	} 
	
	public static void reloadEngine()
	{ 
		PlatformHooks.onExit();
	}
	
	static String findPath(String value)
	{
		return null;
	}
	
	public static void pause()
	{
	}
	
	public static void resume()
	{
	}
	
	public static void setupTable(String k, String v, String[][] arr)
	{
	}
	
	public static void setHost(String host)
	{
	}
	
	public static void setTitle(String title) 
	{
	}
	
	public static String getCookie()
	{
		return null;
	}
	
	public static String getLocale()
	{
		return null;
	}
	
	public static String getName()
	{
		return "";
	} 
	
	public static void clearCache()
	{ 
	}
	
	public static int getState()
	{
		return -1;
	}
	
	public static void initEngine()
	{
	}
	
	static void updateLayout()
	{
	} 
	
	static int getDeviceCode()
	{
		return -1;
	}
	
	static void saveSettings()
	{
	}
	
	static void flushLog()
	{
	}
	
	static int getVersionCode()
	{
		return -1;
	}  
	
	public static void startup()
	{
	}
}
