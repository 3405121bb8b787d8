/*
 * One static method that ignores all its arguments and always returns null.
 */
package unnamed;

import java.util.Vector;

public class StaticInvoker {

    public static Object invokeStatic(String className, String methodName,
                                      String descriptor, Vector args) {
        return null;
    }
}
