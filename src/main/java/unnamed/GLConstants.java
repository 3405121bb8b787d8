/*
 * Rendering, input, sound and logging settings kept as public static final values. The compiler
 * inlines primitive and String constants like these into every class that reads them, so a changed
 * value takes effect only after those classes are recompiled.
 */
package unnamed;

/**
 *
 * Cocos2d configuration.
 *
 */
public class GLConstants {
    public static final String VERSION = "cocos2d v0.99.4";

    public static final int SCALE_MODE = 1 << 1;
    public static final int ORIENTATION = 1;
    public static final boolean ENABLE_DEBUG = true;
    public static final float TEXTURE_SCALE = 1f / 10;
    public static final int FRAME_RATE = 0;
    public static final boolean ENABLE_SOUND = true;

    public static final int DEFAULT_MODE = 1;
    public static final int SAMPLE_COUNT = 1;
    public static final boolean ENABLE_TOUCH = true;
    public static final boolean ENABLE_LOG = false;
    public static final int BLEND_MODE = 0;
    public static final int CULL_MODE = 0;
    public static final boolean ENABLE_MULTISAMPLE = false;
    public static final int PIXEL_FORMAT = 0;
    public static final int DEPTH_FORMAT = 0;
    public static final boolean FULLSCREEN = false;
    public static final int CLEAR_MODE = 0;
    public static final int BLEND_SRC = 1;
    public static final int BLEND_DST = 0x0303;
}
