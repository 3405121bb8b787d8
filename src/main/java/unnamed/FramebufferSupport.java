/*
 * Tracks whether the GL context offers the GL_OES_framebuffer_object extension in one static
 * status. The status starts as supported and changes only through setStatus or a
 * checkFramebufferSupport call.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FramebufferSupport {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_UNSUPPORTED = 0;
    public static final int STATUS_SUPPORTED = 1;

    private static int status = STATUS_SUPPORTED;

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int fboSupported) {
        status = fboSupported;
    }

    /**
     * 检查OpenGL是否支持GL_OES_framebuffer_object
     *
     * @return 是否支持
     */
    public static boolean checkFramebufferSupport(GL10 gl) {
        boolean supported = hasExtension(gl, "GL_OES_framebuffer_object");
        status = supported ? STATUS_SUPPORTED : STATUS_UNSUPPORTED;
        return supported;
    }

    private static boolean hasExtension(GL10 gl, String extension) {
        // Both the extension list and the searched name are padded with spaces, so only a whole
        // space-separated name matches. A longer name that merely begins with the target is not
        // counted. A null list becomes the text "null" and matches nothing.
        String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";
        return extensions.indexOf(" " + extension + " ") >= 0;
    }
}
