package unnamed;

import java.util.Hashtable;

/**
 * Named items (buttons, blank cells and text fields) that MenuManager groups place as their lines.
 * An icon item is a button frame of a TipDialog frame style with an icon or a label in it; a text
 * item is a blank cell of a fixed size that its screen fills itself.
 */
public class TextItemStore {

    // per name: {style, icon, pressedIcon, width, height}; style -1 is a text item
    static Hashtable items = new Hashtable();
    static Hashtable labels = new Hashtable();

    public static void addIconItem(String name, int style, int icon, int pressedIcon, String label, int width) {
        items.put(name, new int[]{style, icon, pressedIcon, width, 0});
        labels.put(name, label == null ? "" : label);
    }

    public static void addTextItem(String name, int width, int height) {
        items.put(name, new int[]{-1, -1, -1, width, height});
        labels.put(name, "");
    }

    public static void removeItem(String name) {
        items.remove(name);
        labels.remove(name);
    }

    public static void clear() {
        items.clear();
        labels.clear();
    }

    // drops the items whose names start with prefix (a screen's own items)
    public static void clear(String prefix) {
        java.util.Enumeration e = items.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (name.startsWith(prefix)) {
                removeItem(name);
            }
        }
    }

    public static int getWidth(String name) {
        int[] item = (int[]) items.get(name);
        return item == null ? 0 : item[3];
    }

    // An icon item is as high as its frame, or as its icon when the style has no frame.
    public static int getHeight(String name) {
        int[] item = (int[]) items.get(name);
        if (item == null) {
            return 0;
        }
        if (item[0] < 0) {
            return item[4];
        }
        int h = TipDialog.getFrameHeight(item[0]);
        if (h == 0 && item[1] >= 0) {
            h = ResHub.getImageHeight(item[1], 0);
        }
        return h;
    }

    public static void setIcon(String name, String label) {
        if (items.get(name) != null) {
            labels.put(name, label == null ? "" : label);
        }
    }

    public static void setOffset(String name, int icon, int pressedIcon) {
        int[] item = (int[]) items.get(name);
        if (item != null) {
            item[1] = icon;
            item[2] = pressedIcon;
        }
    }

    // Draws an item at x,y; the pressed icon shows while it is selected. Text items draw nothing.
    static void draw(String name, int x, int y, boolean selected) {
        int[] item = (int[]) items.get(name);
        if (item == null || item[0] < 0) {
            return;
        }
        int icon = selected && item[2] >= 0 ? item[2] : item[1];
        if (icon >= 0) {
            TipDialog.drawCenteredIcon(x, y, item[0], item[3], icon, selected);
        } else {
            TipDialog.drawLabeledBox(x, y, item[0], item[3], (String) labels.get(name), selected);
        }
    }
}
