package unnamed;

import java.util.Hashtable;

/**
 * Keyed scrolling lists of rows. The caller draws the rows; the list keeps their heights, the
 * selected row and the scroll offset. State array: [0]x [1]y [2]w [3]h [4]scroll offset
 * [5]content height. update answers 10000+row when a row is activated, -100-row when the list is
 * touched, the row count when the cursor leaves past the last row, -1 when it leaves above the
 * first row, else the selected row (a key moves it one row).
 */
public class ListWidget {

    static Hashtable lists = new Hashtable();

    static class Rows {
        short[] state = new short[6];
        int[] heights = new int[8];
        int count;
        int selected;
        int lastDragY = -1;
        short[] bar;  // {x, y, h, style} set by setScrollBar
    }

    static Rows get(String key) {
        return (Rows) lists.get(key);
    }

    // 0 when the list is new or has no rows (the caller then adds them), else 1
    public static int create(String key, short[] rect) {
        Rows r = get(key);
        if (r != null && r.count > 0) {
            return 1;
        }
        if (r == null) {
            r = new Rows();
            lists.put(key, r);
        }
        for (int i = 0; i < 4 && i < rect.length; i++) {
            r.state[i] = rect[i];
        }
        return 0;
    }

    public static void remove(String key) {
        lists.remove(key);
    }

    // empties the rows and keeps the box
    public static void clearRows(String key) {
        Rows r = get(key);
        if (r != null) {
            r.count = 0;
            r.selected = 0;
            r.state[4] = 0;
            r.state[5] = 0;
        }
    }

    public static void clearAll() {
        lists.clear();
    }

    public static void addRow(String key, int height) {
        Rows r = get(key);
        if (r == null) {
            return;
        }
        if (r.count == r.heights.length) {
            int[] h = new int[r.count * 2];
            System.arraycopy(r.heights, 0, h, 0, r.count);
            r.heights = h;
        }
        r.heights[r.count++] = height;
        r.state[5] += height;
    }

    public static void setRowHeight(String key, int row, int height) {
        Rows r = get(key);
        if (r != null && row >= 0 && row < r.count) {
            r.state[5] += height - r.heights[row];
            r.heights[row] = height;
        }
    }

    public static int getCount(String key) {
        Rows r = get(key);
        return r == null ? 0 : r.count;
    }

    // the live state array, null when there is no such list
    public static short[] getBounds(String key) {
        Rows r = get(key);
        return r == null ? null : r.state;
    }

    // top of the row inside the content; on screen it is [1] + getItemY - [4]
    public static int getItemY(String key, int row) {
        Rows r = get(key);
        int y = 0;
        if (r != null) {
            for (int i = 0; i < row && i < r.count; i++) {
                y += r.heights[i];
            }
        }
        return y;
    }

    public static int getItemHeight(String key, int row) {
        Rows r = get(key);
        return r == null || row < 0 || row >= r.count ? 0 : r.heights[row];
    }

    public static int getSelected(String key) {
        Rows r = get(key);
        return r == null ? 0 : r.selected;
    }

    // selects the row and scrolls it into view
    public static void setSelected(String key, int row) {
        Rows r = get(key);
        if (r == null || r.count == 0) {
            return;
        }
        r.selected = Math.max(0, Math.min(row, r.count - 1));
        int top = getItemY(key, r.selected);
        int bottom = top + r.heights[r.selected];
        if (top < r.state[4]) {
            setOffset(key, top);
        } else if (bottom > r.state[4] + r.state[3]) {
            setOffset(key, bottom - r.state[3]);
        }
    }

    // brings the row to the top of the box as far as the content allows
    public static void scrollToRow(String key, int row) {
        setOffset(key, getItemY(key, row));
    }

    public static void setOffset(String key, int offset) {
        Rows r = get(key);
        if (r != null) {
            int max = r.state[5] - r.state[3];
            r.state[4] = (short) Math.max(0, Math.min(offset, max));
        }
    }

    public static void setScrollBar(String key, short[] bar) {
        Rows r = get(key);
        if (r != null) {
            r.bar = bar;
        }
    }

    /**
     * mode bit 1: keys 1/2 move the selection, fire activates it; bit 2: a tap on a shown row
     * activates it, a drag inside the box scrolls.
     */
    public static int update(String key, int mode) {
        Rows r = get(key);
        if (r == null || r.count == 0) {
            return 0;
        }
        short[] s = r.state;
        if ((mode & 2) == 2) {
            if (ViewBridge.pressKey(8, s[0], s[1], s[2], s[3])) {
                int y = ViewBridge.getLastState();
                if (r.lastDragY != -1 && y != -1) {
                    setOffset(key, s[4] + r.lastDragY - y);
                }
                r.lastDragY = y;
                return -100 - r.selected;
            }
            r.lastDragY = -1;
            for (int i = 0; i < r.count; i++) {
                int top = s[1] + getItemY(key, i) - s[4];
                int h = r.heights[i];
                // only the part of the row inside the box takes the tap
                int y0 = Math.max(top, s[1]);
                int y1 = Math.min(top + h, s[1] + s[3]);
                if (y1 > y0 && ViewBridge.pressKey(1, s[0], y0, s[2], y1 - y0)) {
                    setSelected(key, i);
                    // a tap activates the row once, as MenuManager.pollLine presses a line once
                    ViewBridge.resetInput();
                    return 10000 + i;
                }
            }
        }
        if ((mode & 1) == 1) {
            if (ViewBridge.isKeyDown(65536)) {
                // a key activates the row once too: the screen it opens does not read the same held fire
                ViewBridge.resetInput();
                return 10000 + r.selected;
            }
            if (ViewBridge.isKeyDown(1)) {
                if (r.selected > 0) {
                    setSelected(key, r.selected - 1);
                    ViewBridge.resetInput();
                } else {
                    return -1;
                }
            } else if (ViewBridge.isKeyDown(2)) {
                if (r.selected >= r.count - 1) {
                    return r.count;
                }
                setSelected(key, r.selected + 1);
                ViewBridge.resetInput();
            }
        }
        return r.selected;
    }

    // x is the list's right edge; nothing is drawn while the content fits
    public static void drawScrollBar(String key, int x, int y, int h) {
        Rows r = get(key);
        if (r != null && r.state[5] > r.state[3]) {
            TipDialog.drawScrollBar(x, y, h, r.state[5] - r.state[3], r.state[4], 0, r.bar != null ? r.bar[3] : 1);
        }
    }

    // Advances the offset by one once the interval has passed, back to 0 after the end; 3 when
    // stepped (as GaugeRegistry.tickTimer).
    public static int tickTimer(String key, long interval, long lastTick) {
        Rows r = get(key);
        if (r == null) {
            return -1;
        }
        if (lastTick == 0) {
            lastTick = GameFlow.serverClock();
        }
        if (GameFlow.serverClock() - lastTick < interval) {
            return 0;
        }
        int max = r.state[5] - r.state[3];
        if (max <= 0) {
            return 2;
        }
        r.state[4] = (short) (r.state[4] >= max ? 0 : r.state[4] + 1);
        return 3;
    }
}
