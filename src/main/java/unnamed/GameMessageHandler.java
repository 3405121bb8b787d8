/*
 * An Android Handler that, for every message whatever its content, makes the canvas's screen
 * manager flush its screens on the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import main.CanvasGL;

public class GameMessageHandler extends Handler {
    final CanvasGL canvas;

    public GameMessageHandler(CanvasGL canvasGL) {
        canvas = canvasGL;
    }

    @Override
    public void handleMessage(Message msg) {
        canvas.screenManager.flushScreens();
    }
}
