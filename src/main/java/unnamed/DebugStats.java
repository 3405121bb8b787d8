/*
 * Collects debug statistics and writes debug logs, using static state only. updateStats counts one
 * frame per call; once more than a second has passed, it recomputes frames per second, samples
 * heap use and rebuilds the text lines if a value changed. drawStats and getPanelWidth then read
 * those lines. countSkipFrame feeds the skip count, which each refresh resets, and the log methods
 * print only while enabled is true.
 */
package unnamed;

import java.util.Vector;

public class DebugStats {
    public static final long BUILD_NUMBER = 544616;
    static BitmapFont font = BitmapFont.create(BitmapFont.textColor, BitmapFont.textStyle, 16);
    /**
     * Holds at most the 100 newest lines added by logLine.
     */
    public static Vector messageLog = new Vector();
    public static String extraInfo = "";
    /**
     * Set to true when the displayed lines are rebuilt; nothing here sets it back to false.
     */
    public static boolean statsChanged = false;
    public static boolean enabled = false;
    private static long lastUpdateTime = System.currentTimeMillis();
    private static int fps;
    private static long frameCount;
    private static String MEMORY_LABEL = "使用内存:";
    private static String FPS_LABEL = "FPS:";
    private static String SKIP_FRAME_LABEL = "SkipFrame:";
    private static int lastFps;
    private static long lastMemory;
    private static int TEXT_X = 0;
    private static int TEXT_Y = 20;
    private static long skipFrameCount;
    private static int lastSkipCount;
    private static String fpsLine;
    private static String skipLine;
    private static String memoryLine;
    private static long memoryUsed;

    public static void countSkipFrame() {
        skipFrameCount++;
    }

    public static final void logLong(long value) {
        if (enabled) {
            System.out.print(value);
        }
    }

    /**
     * Draws the memory, FPS, skip-frame and extra lines one font line apart, starting at TEXT_Y;
     * lines not yet built are drawn as empty strings.
     */
    public static void drawStats(Painter painter) {
        painter.setFont(font);
        painter.setColor(16777215);
        painter.drawString(memoryLine == null ? "" : memoryLine, TEXT_X, TEXT_Y, 0);
        painter.drawString(fpsLine == null ? "" : fpsLine, TEXT_X, TEXT_Y + font.getLineHeight(), 0);
        painter.drawString(skipLine == null ? "" : skipLine, TEXT_X, TEXT_Y + (font.getLineHeight() * 2), 0);
        painter.drawString(String.valueOf(extraInfo), TEXT_X, TEXT_Y + (font.getLineHeight() * 3), 0);
    }

    public static final void logObject(Object res) {
        if (enabled) {
            System.out.print(res);
        }
    }

    public static final void logLine(String text) {
        if (enabled) {
            System.out.println(text);
            messageLog.addElement(text);
            // When the 101st line arrives, the oldest is removed, so the log stays at 100 entries.
            if (messageLog.size() > 100) {
                messageLog.removeElementAt(0);
            }
        }
    }

    /**
     * Only prints; unlike logLine, it does not keep these lines in messageLog.
     */
    public static final void logLines(String[] texts) {
        if (enabled) {
            for (int i = 0; i < texts.length; i++) {
                System.out.println(texts[i]);
            }
        }
    }

    public static final long getUsedMemory() {
        // Requests a garbage collection before measuring; updateStats samples without this step.
        System.gc();
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static final void logText(String text) {
        if (enabled) {
            System.out.print(text);
        }
    }

    public static void updateStats() {
        lastFps = fps;
        lastMemory = memoryUsed;
        frameCount++;
        long now2 = System.currentTimeMillis();
        // Refresh the displayed values about once per second
        if (now2 - lastUpdateTime > 1000) {
            // Frames over elapsed milliseconds, scaled to one second: 61 frames in 1016 ms gives
            // 60.
            fps = (int) ((frameCount * 1000) / (now2 - lastUpdateTime));
            frameCount = 0;
            lastUpdateTime = System.currentTimeMillis();
            memoryUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            // The strings are rebuilt only when memory, fps or the skip count differ from the
            // previous values.
            if (!(memoryUsed == lastMemory && lastFps == fps && lastSkipCount == skipFrameCount)) {
                memoryLine = new StringBuilder(String.valueOf(MEMORY_LABEL)).append(memoryUsed).toString();
                fpsLine = new StringBuilder(String.valueOf(FPS_LABEL)).append(fps).toString();
                skipLine = new StringBuilder(String.valueOf(SKIP_FRAME_LABEL)).append(skipFrameCount).toString();
                statsChanged = true;
            }
            skipFrameCount = 0;
        }
    }

    public static int getLineHeight() {
        // A fixed 45 pixels, independent of the font that drawStats uses.
        return 45;
    }

    public static int getPanelWidth() {
        // At least 120 pixels, otherwise the wider of the memory and FPS lines plus 30: widths of
        // 80 and 95 give 125.
        return Math.max(120, Math.max(font.stringWidth(memoryLine == null ? "" : memoryLine), font.stringWidth(fpsLine == null ? "" : fpsLine)) + 30);
    }

    public static final void logNewLine() {
        if (enabled) {
            System.out.println();
        }
    }

    public static final void logTotalMemory() {
        if (enabled) {
            // Shifting right by 10 divides the byte count by 1024 so that kilobytes are printed.
            System.out.println("Total Memory = " + (Runtime.getRuntime().totalMemory() >> 10) + "(K byte)");
        }
    }

    public static final void logFreeMemory() {
        if (enabled) {
            System.out.println("Free Memory = " + (Runtime.getRuntime().freeMemory() >> 10) + "(K byte)");
        }
    }
}
