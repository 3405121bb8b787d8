package unnamed;

import android.graphics.Paint;

/**
 * GL 文字路径的绘制设置.
 */
public class RenderSettings {
    /** TextMeasurer 测量与绘制文字用的画笔 */
    public static Paint defaultPaint = CanvasRenderer.defaultPaint;
    /** 文字位图缓存上限: 0 按条数(3000), 1 按纹理内存(屏幕宽*高*2) */
    public static int renderMode = 0;
}
