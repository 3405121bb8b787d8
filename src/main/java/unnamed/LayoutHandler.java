package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import main.MainMIDlet;

/**
 * prepareView must run before getView. The new root layout then replaces the activity's content.
 */
public final class LayoutHandler extends Handler {
  @Override
  public void handleMessage(Message message) {
    MainMIDlet.gameHost.prepareView();
    MainMIDlet.rootLayout = new LinearLayout(MainMIDlet.instance);
    MainMIDlet.rootLayout.addView(MainMIDlet.gameHost.getView());
    MainMIDlet.instance.setContentView(MainMIDlet.rootLayout);
  }
}
