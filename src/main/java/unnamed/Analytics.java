/*
 * Every method is an empty static stub, so starting, logging, flushing or releasing analytics has
 * no effect.
 */
package unnamed;

public class Analytics {
  public static void start() {}
  
  public static void logEvent(String event, int value) {}
  
  public static void logEventDetailed(String event, String detail1, String detail2, String detail3, int value) {}
  
  public static void stop() {}
  
  public static void flush() {}
  
  public static void release() {}
}
