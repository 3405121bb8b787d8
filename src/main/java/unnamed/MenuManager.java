package unnamed;

import java.util.HashMap;
import java.util.Vector;

/**
 * Keyed groups of lines. A line is a TextItemStore item placed at x,y; the group keeps a cursor.
 * addList makes a group whose lines the caller places, addMenu a vertical menu in a box whose
 * lines are stacked by addLine. pollLine answers the cursor line's name plus "0" (nothing),
 * "1" (cursor moved) or "2" (line pressed).
 */
public class MenuManager {

    static final int LINE_GAP = 5;

    static HashMap groups = new HashMap();

    static class Group {
        Vector lines = new Vector();
        Vector pos = new Vector();  // short[]{x, y} per line
        byte cursor;
        short[] box;  // addMenu groups only
    }

    static Group get(String key) {
        return (Group) groups.get(key);
    }

    // 0 when the group is new (the caller then places its lines), 1 when it exists already
    public static int addList(String key) {
        if (get(key) != null) {
            return 1;
        }
        groups.put(key, new Group());
        return 0;
    }

    public static int addMenu(String key, int x, int y, int w, int h) {
        if (get(key) != null) {
            return 1;
        }
        Group g = new Group();
        g.box = new short[]{(short) x, (short) y, (short) w, (short) h};
        groups.put(key, g);
        return 0;
    }

    // adds the line at x,y; a line already in the group is moved there
    public static void addPositionedLine(String key, String line, int x, int y) {
        Group g = get(key);
        if (g == null) {
            return;
        }
        int i = g.lines.indexOf(line);
        if (i >= 0) {
            g.pos.setElementAt(new short[]{(short) x, (short) y}, i);
        } else {
            g.lines.addElement(line);
            g.pos.addElement(new short[]{(short) x, (short) y});
        }
    }

    // stacks the line under the last one, centred in the menu box
    public static void addLine(String key, String line) {
        Group g = get(key);
        if (g == null) {
            return;
        }
        short[] box = g.box != null ? g.box : new short[]{0, 0, 0, 0};
        int y = box[1] + LINE_GAP;
        int n = g.lines.size();
        if (n > 0) {
            y = getLineY(key, (String) g.lines.elementAt(n - 1)) + TextItemStore.getHeight((String) g.lines.elementAt(n - 1)) + LINE_GAP;
        }
        addPositionedLine(key, line, box[0] + (box[2] - TextItemStore.getWidth(line)) / 2, y);
    }

    // y -1 hides the line
    public static void setLinePosition(String key, String line, int x, int y) {
        Group g = get(key);
        if (g != null) {
            int i = g.lines.indexOf(line);
            if (i >= 0) {
                g.pos.setElementAt(new short[]{(short) x, (short) y}, i);
            }
        }
    }

    // puts newLine in the place of oldLine, keeping position and cursor
    public static void replaceLine(String key, String oldLine, String newLine) {
        Group g = get(key);
        if (g != null) {
            int i = g.lines.indexOf(oldLine);
            if (i >= 0) {
                g.lines.setElementAt(newLine, i);
            }
        }
    }

    // releaseItems also drops the lines' items from TextItemStore
    public static void removeList(String key, boolean releaseItems) {
        Group g = (Group) groups.remove(key);
        if (g != null && releaseItems) {
            for (int i = 0; i < g.lines.size(); i++) {
                TextItemStore.removeItem((String) g.lines.elementAt(i));
            }
        }
    }

    public static void clear() {
        groups.clear();
    }

    public static boolean hasLines(String key) {
        Group g = get(key);
        return g != null && g.lines.size() > 0;
    }

    public static int findFreeLine(String key) {
        Group g = get(key);
        return g == null ? 0 : g.lines.size();
    }

    public static String getLine(String key, int index) {
        Group g = get(key);
        if (g == null || index < 0 || index >= g.lines.size()) {
            return "";
        }
        return (String) g.lines.elementAt(index);
    }

    public static byte getCursor(String key) {
        Group g = get(key);
        return g == null ? 0 : g.cursor;
    }

    public static void setCursor(String key, int index) {
        Group g = get(key);
        if (g != null) {
            g.cursor = (byte) index;
        }
    }

    public static void setCursorToLine(String key, String line) {
        Group g = get(key);
        if (g != null && g.lines.indexOf(line) >= 0) {
            g.cursor = (byte) g.lines.indexOf(line);
        }
    }

    // no line highlighted until a key or touch picks one
    public static void clearCursor(String key) {
        setCursor(key, -1);
    }

    public static int getLineX(String key, String line) {
        short[] p = position(key, line);
        return p == null ? 0 : p[0];
    }

    public static int getLineY(String key, String line) {
        short[] p = position(key, line);
        return p == null ? 0 : p[1];
    }

    static short[] position(String key, String line) {
        Group g = get(key);
        if (g == null) {
            return null;
        }
        int i = g.lines.indexOf(line);
        return i < 0 ? null : (short[]) g.pos.elementAt(i);
    }

    // the menu box (live), or for a placed group the rectangle around its lines; null if absent
    public static short[] getBounds(String key) {
        Group g = get(key);
        if (g == null) {
            return null;
        }
        if (g.box != null) {
            return g.box;
        }
        int x0 = Short.MAX_VALUE, y0 = Short.MAX_VALUE, x1 = 0, y1 = 0;
        for (int i = 0; i < g.lines.size(); i++) {
            String line = (String) g.lines.elementAt(i);
            short[] p = (short[]) g.pos.elementAt(i);
            x0 = Math.min(x0, p[0]);
            y0 = Math.min(y0, p[1]);
            x1 = Math.max(x1, p[0] + TextItemStore.getWidth(line));
            y1 = Math.max(y1, p[1] + TextItemStore.getHeight(line));
        }
        if (g.lines.size() == 0) {
            x0 = y0 = 0;
        }
        return new short[]{(short) x0, (short) y0, (short) (x1 - x0), (short) (y1 - y0)};
    }

    public static void setBound(String key, int index, int value) {
        Group g = get(key);
        if (g != null && g.box != null) {
            g.box[index] = (short) value;
        }
    }

    /**
     * mode bit 1: keys move the cursor to the nearest line in that direction, fire presses it;
     * bit 2: a tap on a line moves the cursor there and presses it.
     */
    public static String pollLine(String key, int mode) {
        Group g = get(key);
        if (g == null || g.lines.size() == 0) {
            return "0";
        }
        if ((mode & 2) == 2) {
            for (int i = 0; i < g.lines.size(); i++) {
                String line = (String) g.lines.elementAt(i);
                short[] p = (short[]) g.pos.elementAt(i);
                if (p[1] != -1 && ViewBridge.pressKey(1, p[0], p[1], TextItemStore.getWidth(line), TextItemStore.getHeight(line))) {
                    g.cursor = (byte) i;
                    // a touch presses a line once: the held touch is not seen again by the screen it opens
                    ViewBridge.resetInput();
                    return line + "2";
                }
            }
        }
        if ((mode & 1) == 1) {
            if (g.cursor < 0 || g.cursor >= g.lines.size()) {
                if (ViewBridge.isKeyDown(1) || ViewBridge.isKeyDown(2) || ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(8)) {
                    g.cursor = 0;
                    // the key lights the first line once: the held key does not move the cursor on next frame
                    ViewBridge.resetInput();
                    return g.lines.elementAt(0) + "1";
                }
                return "0";
            }
            String line = (String) g.lines.elementAt(g.cursor);
            if (ViewBridge.isKeyDown(65536)) {
                // a key presses a line once too: the screen under it does not read the same held fire
                ViewBridge.resetInput();
                return line + "2";
            }
            int dir = ViewBridge.isKeyDown(1) ? 1 : ViewBridge.isKeyDown(2) ? 2 : ViewBridge.isKeyDown(4) ? 4 : ViewBridge.isKeyDown(8) ? 8 : 0;
            if (dir != 0) {
                int next = nearest(g, dir);
                if (next >= 0) {
                    g.cursor = (byte) next;
                    // a key moves the cursor one line: the held key is not read again next frame
                    ViewBridge.resetInput();
                    return g.lines.elementAt(next) + "1";
                }
            }
            return line + "0";
        }
        if (g.cursor >= 0 && g.cursor < g.lines.size()) {
            return g.lines.elementAt(g.cursor) + "0";
        }
        return "0";
    }

    // the shown line nearest to the cursor line in direction dir (1 up, 2 down, 4 left, 8 right), or -1
    static int nearest(Group g, int dir) {
        short[] c = (short[]) g.pos.elementAt(g.cursor);
        int best = -1;
        long bestScore = Long.MAX_VALUE;
        for (int i = 0; i < g.lines.size(); i++) {
            short[] p = (short[]) g.pos.elementAt(i);
            if (i == g.cursor || p[1] == -1) {
                continue;
            }
            int dx = p[0] - c[0];
            int dy = p[1] - c[1];
            int along, across;
            if (dir == 1 || dir == 2) {
                along = dir == 1 ? -dy : dy;
                across = Math.abs(dx);
            } else {
                along = dir == 4 ? -dx : dx;
                across = Math.abs(dy);
            }
            if (along <= 0 || (dir >= 4 && across > along)) {
                continue;
            }
            long score = (long) along * 4 + across;
            if (score < bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    // flag is passed by input forms; the lines draw the same either way
    public static void drawList(String key, boolean focused, boolean flag) {
        Group g = get(key);
        if (g == null) {
            return;
        }
        for (int i = 0; i < g.lines.size(); i++) {
            short[] p = (short[]) g.pos.elementAt(i);
            if (p[1] != -1) {
                TextItemStore.draw((String) g.lines.elementAt(i), p[0], p[1], focused && i == g.cursor);
            }
        }
    }

    // a menu's lines, clipped to its box
    public static void drawListFocused(String key, boolean focused) {
        Group g = get(key);
        if (g == null) {
            return;
        }
        int[] clip = null;
        if (g.box != null) {
            clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(g.box[0], g.box[1], g.box[2], g.box[3]);
        }
        drawList(key, focused, false);
        if (clip != null) {
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawLine(String key, String line, boolean focused, boolean flag) {
        short[] p = position(key, line);
        if (p != null && p[1] != -1) {
            TextItemStore.draw(line, p[0], p[1], focused);
        }
    }
}
