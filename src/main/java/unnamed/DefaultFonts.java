package unnamed;

/**
 * 屏幕尺寸与默认字体, 由宿主视图(CanvasNM/CanvasGL, MainMIDlet)写入.
 */
public class DefaultFonts {
    /** 逻辑屏幕尺寸(按基准dpi缩放) */
    public static int screenWidth;
    public static int screenHeight;
    /** 物理像素尺寸 */
    public static int displayWidth;
    public static int displayHeight;
    /** 宿主视图初始化时创建的字体 */
    public static BitmapFont font;
    /** GraphicsFacade.useDefaultFont 使用的字体; font 创建前为空 */
    public static BitmapFont defaultFont;
    /** Painter 的初始字体 */
    public static final BitmapFont DEFAULT = null;
}
