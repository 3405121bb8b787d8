package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keyed tab bars. A tab is an image pair {normal, selected} with an optional label, laid left
 * to right from the bar's top left corner. The selected tab of a key outlives remove(), so
 * another screen may pick the tab before the bar is built again.
 */
public class WidgetManager {

    static Hashtable bars = new Hashtable();
    static Hashtable selected = new Hashtable();

    static class Bar {
        short[] rect;
        Vector icons = new Vector();
        Vector labels = new Vector();
        int tabWidth;  // 0: each tab is as wide as its image
        int frameStyle = -1;
        int gap;
    }

    public static void remove(String key) {
        bars.remove(key);
    }

    // true when the bar is new (the caller then adds its tabs)
    public static boolean create(String key, short[] rect) {
        return create(key, rect, -1);
    }

    // frameStyle >= 0 draws each tab on a TipDialog button frame of that style
    public static boolean create(String key, short[] rect, int frameStyle) {
        if (bars.get(key) != null) {
            return false;
        }
        Bar b = new Bar();
        b.rect = rect;
        b.frameStyle = frameStyle;
        bars.put(key, b);
        return true;
    }

    public static void addTab(String key, short[] iconPair, String label) {
        Bar b = (Bar) bars.get(key);
        if (b != null) {
            b.icons.addElement(iconPair);
            b.labels.addElement(label == null ? "" : label);
        }
    }

    public static void setWidth(String key, int width) {
        Bar b = (Bar) bars.get(key);
        if (b != null) {
            b.tabWidth = width;
        }
    }

    public static void setStyle(String key, int frameStyle, int gap) {
        Bar b = (Bar) bars.get(key);
        if (b != null) {
            b.frameStyle = frameStyle;
            b.gap = gap;
        }
    }

    public static void clearAll() {
        bars.clear();
        selected.clear();
    }

    public static int getSelected(String key) {
        Integer i = (Integer) selected.get(key);
        return i == null ? 0 : i.intValue();
    }

    public static void select(String key, int index) {
        selected.put(key, Integer.valueOf(index));
    }

    static int tabWidth(Bar b, int i) {
        if (b.tabWidth > 0) {
            return b.tabWidth;
        }
        short[] icons = (short[]) b.icons.elementAt(i);
        return icons[0] >= 0 ? ResHub.getImageWidth(icons[0], 0) : b.rect[2] / b.icons.size();
    }

    // mode bit 1: keys 4/8 step the tab; bit 2: a tap on a tab selects it
    public static void update(String key, int mode) {
        Bar b = (Bar) bars.get(key);
        if (b == null || b.icons.size() == 0) {
            return;
        }
        int cur = getSelected(key);
        if ((mode & 1) == 1) {
            if (ViewBridge.isKeyDown(4) && cur > 0) {
                select(key, cur - 1);
                ViewBridge.resetInput();
                return;
            }
            if (ViewBridge.isKeyDown(8) && cur < b.icons.size() - 1) {
                select(key, cur + 1);
                ViewBridge.resetInput();
                return;
            }
        }
        if ((mode & 2) == 2) {
            int x = b.rect[0];
            for (int i = 0; i < b.icons.size(); i++) {
                int w = tabWidth(b, i);
                if (ViewBridge.pressKey(1, x, b.rect[1], w, tabHeight(b, i))) {
                    select(key, i);
                    return;
                }
                x += w + b.gap;
            }
        }
    }

    static int tabHeight(Bar b, int i) {
        short[] icons = (short[]) b.icons.elementAt(i);
        if (b.frameStyle >= 0) {
            return TipDialog.getFrameHeight(b.frameStyle);
        }
        return icons[0] >= 0 ? ResHub.getImageHeight(icons[0], 0) : b.rect[3];
    }

    public static void draw(String key) {
        Bar b = (Bar) bars.get(key);
        if (b == null) {
            return;
        }
        int cur = getSelected(key);
        int x = b.rect[0];
        for (int i = 0; i < b.icons.size(); i++) {
            short[] icons = (short[]) b.icons.elementAt(i);
            String label = (String) b.labels.elementAt(i);
            int w = tabWidth(b, i);
            int h = tabHeight(b, i);
            if (b.frameStyle >= 0) {
                TipDialog.drawButtonFrame(x, b.rect[1], b.frameStyle, w, i == cur);
            }
            int icon = i == cur && icons.length > 1 ? icons[1] : icons[0];
            if (icon >= 0) {
                ResHub.drawRes(icon, x + (w - ResHub.getImageWidth(icon, 0)) / 2, b.rect[1] + (h - ResHub.getImageHeight(icon, 0)) / 2, 0);
            }
            if (label.length() > 0) {
                GraphicsFacade.setColor(i == cur ? 16776960 : 16777215);
                GraphicsFacade.drawString(label, x + (w - GraphicsFacade.stringWidth(label)) / 2, b.rect[1] + (h - GraphicsFacade.getFontHeight()) / 2, 0);
            }
            x += w + b.gap;
        }
    }
}
