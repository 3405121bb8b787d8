/*
 * Every method is empty: register does nothing, and getFlags and getMode always return 0.
 */
package unnamed;

public class StubHelper
{
	public static void register(String path, String host, int port, String factory)
	{
	}
	  
	public static int getFlags(String method)
	{
		return 0;
	}
	
	public static int getMode(int index)
	{
		return 0;
	}
}
