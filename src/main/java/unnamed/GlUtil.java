/*
 * Static helpers for fixed-function OpenGL ES drawing, Android logging, random floats and angle
 * conversion, with no shared state. enableClientArrays and disableClientArrays are meant to
 * bracket drawing that supplies vertex, color and texture-coordinate arrays.
 */
package unnamed;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class GlUtil {
    public static final float EPSILON = 1E-6F;
    public static final int MIN_INT_VALUE = -2147483648;
    

    public static final int BUFFER_SIZE = 64;
    
    public static final float HALF_PI = 1.570796F;

    /**
     * Divides by 180 and scales by a rounded pi, so toRadians(90) gives about 1.5707965, which is
     * within EPSILON of HALF_PI.
     */
    public static final float toRadians(float degrees) {
        return degrees / 180.0F * 3.141593F;
    }

    public static final void enableClientArrays(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Turns off the same four states that enableClientArrays turns on, starting with texturing.
     */
    public static final void disableClientArrays(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public static final void logDebug(String logtag, String logmsg) {
        
        Log.d(logtag, logmsg);
    }

    public static final void logInfo(String logtag, String logmsg) {
        
        Log.i(logtag, logmsg);
    }

    public static final void logError(String logtag, String logmsg) {
        
        Log.e(logtag, logmsg);
        
    }
    
    public static final float random() {
    	return (float) Math.random();
    }

    public static final float randomSigned() {
        // Stretches Math.random's [0, 1) range to [-1, 1), so 0.25 becomes -0.5.
        return (float) Math.random() * 2.0F - 1.0F;
    }
    
    public static final float toDegrees(float radians) {
        return radians / 3.141593F * 180.0F;
    }
}
