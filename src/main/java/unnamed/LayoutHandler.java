package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import main.MainMIDlet;

/**
 * createCanvas must run before getCanvas. The new root layout then replaces the activity's content.
 */
public final class LayoutHandler extends Handler {
  @Override
  public void handleMessage(Message message) {
    MainMIDlet.gameHost.createCanvas();
    MainMIDlet.rootLayout = new LinearLayout(MainMIDlet.instance);
    MainMIDlet.rootLayout.addView(MainMIDlet.gameHost.getCanvas());
    MainMIDlet.instance.setContentView(MainMIDlet.rootLayout);
  }
}
