/*
 * An Android Handler that keeps at most one pending refresh for the canvas. Each request replaces
 * any earlier one, and on delivery the canvas updates its frame and is then invalidated so it
 * redraws.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import main.CanvasNM;

public class RefreshHandler extends Handler {
   final CanvasNM canvas;

   public RefreshHandler(CanvasNM canvas) {
      this.canvas = canvas;
   }

   public void requestRefresh(long delayMillis) {
      // Dropping any queued message 0 makes repeated requests collapse into the latest delay.
      this.removeMessages(0);
      this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
   }

   @Override
   public void handleMessage(Message message) {
      this.canvas.updateFrame();
      this.canvas.invalidate();
   }
}
