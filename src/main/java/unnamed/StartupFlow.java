/*
 * Startup screen hooks. checkAndEnter checks for a press across the whole screen and moves the
 * game on, showIntroAnimation draws a text line, and onCreate and onFinish are empty.
 */
package unnamed;

public class StartupFlow {
    public static void onCreate() {
    }

    public static void checkAndEnter() {
        // On a hit, game flow moves to state 4, the login controller restarts and input is reset.
        if (ViewBridge.pressKey(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
            GameFlow.setState(4);
            onFinish();
            LoginController.restart();
            ViewBridge.resetInput();
        }
    }

    public static void showIntroAnimation() {
        GraphicsFacade.setColor(0);
        GraphicsFacade.drawString(TextRes.get(594, "di_动画演示", (String[][]) null), 100, 100,
                0);
    }

    public static void onFinish() {
    }
}
