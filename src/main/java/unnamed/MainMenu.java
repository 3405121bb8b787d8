/*
 * Runs the title-screen menu as a static state machine. updateState and draw are called each tick
 * and branch on phase to show the main menu, a nested item list, a scrolling text page or an item
 * view, and an open TipDialog takes precedence over all of them. Items come from the freshman
 * script as parallel arrays, and targetIds links each item to its parent. selectItem gathers an
 * item's children into itemIds and returns the first child's category, which decides whether a
 * choice opens another list, a text page, a prompt or a confirmation. Going back reselects the
 * parent through targetIds.
 */
package unnamed;

/** Title-screen manager: main menu layout, navigation and illustration viewer */
public class MainMenu {
	static String currentAddress;
	static final short SPLASH_ID = 1622;
	/**
	 * Current screen, one of the STATE_ constants; updateState and draw both branch on it.
	 */
	static byte phase;
	static final byte STATE_IDLE = 0, STATE_SECOND = 2, STATE_ILLU = 3, STATE_MOVE = 5, STATE_DONE = 6;
	// 当前选择的道具ID
	public static short currentItem;
	/**
	 * Children of currentItem in file order, as filled by selectItem; the rows of the "secondmenu"
	 * list map to this array by index.
	 */
	public static short[] itemIds;
	// 二级界面的按钮选择序号
	public static short subState;
	/**
	 * Focus on the text page: 0 means the text is scrolled, and 1 means the return button has
	 * focus.
	 */
	static byte illuState;
	/**
	 * Position in itemIds that drawItemInfo shows and that handleListInput moves with wrap-around.
	 */
	public static int selectedIndex;
	/**
	 * Segments of the text page, split on '%' by setLines; drawWrappedText reads each segment's
	 * first character as a marker.
	 */
	public static String[] lines;
	/**
	 * Parallel arrays filled by loadItems and indexed alike; indexOfId maps an id to that index,
	 * and ids stays null until the script is loaded.
	 */
	static short[] ids;
	static byte[] flags;
	static short[] targetIds;
	static byte[] categories;
	static String[] names;
	static final int SCREEN_WIDTH = ScreenInfo.getWidth(), SCREEN_HEIGHT = ScreenInfo.getHeight();
	static final int LINE_HEIGHT = GraphicsFacade.getFontHeight();
	static int panelWidth = 0, panelHeight = 0;
	/**
	 * The gap scales with screen width at 5 px per 240 px, so a 480 px screen gives a gap of 10
	 * and a buttonWidth of 60.
	 */
	static int gap = SCREEN_WIDTH * 5 / 240, buttonWidth = gap * 2
			+ 40, buttonHeight = TipDialog.getFrameHeight(8);

	/**
	 * Word-wraps `lines` into the given panel rect, drawing each line and any inline icon.
	 * Returns the total drawn height in pixels.
	 * @pre lines != null
	 * @return total rendered height
	 */
	public static int drawWrappedText(int x, int y, int areaX, int areaY, int areaW,
									  int areaH) {
		int curX = x;
		int curY = y;
		for (int lineIdx = 0; lineIdx < lines.length; ++lineIdx) {
			GraphicsFacade.setColor(8321219);
			// A "p" segment names an image id. It starts at the left edge, moving down a line
			// first if text already sits on the current one, and is drawn clipped to the area
			// before the old clip is restored. A missing image or a non-numeric id draws fallback
			// text instead.
			if (lines[lineIdx].startsWith("p")) {
				int[] clip = GraphicsFacade.getClipBounds();
				GraphicsFacade.setClip(areaX, areaY, areaW, areaH);
				if (curX != areaX) {
					curY = curY + LINE_HEIGHT + 3;
					curX = areaX;
				}
				String iconName = lines[lineIdx].substring(1);
				if (ScreenInfo.isNumeric(iconName)) {
					int iconId = ScreenInfo.parseInt(iconName);
					if (ResHub.hasRes(iconId)) {
						ResHub.drawRes(iconId, curX, curY, 0);
						curY = curY + ResHub.getImageHeight(iconId, 0) + 3;
					} else {
						GraphicsFacade.drawString(
								TextRes.get(1879, "",
										(String[][]) null),
								curX, curY, 0);
						curY = curY + LINE_HEIGHT + 3;
					}
				} else {
					GraphicsFacade.drawString(TextRes
							.get(1880, "", (String[][]) null), curX, curY, 0);
					curY = curY + LINE_HEIGHT + 3;
				}
				GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
				curX = areaX;
			} else {
				int[] endXY;
				String colorText;
				String displayIcon = lines[lineIdx];
				// A "c" segment carries a six-character colour before its text. An "n" segment
				// starts a paragraph indented 20 px from areaX, dropping a line first unless the
				// cursor is already at the left edge.
				if (lines[lineIdx].startsWith("c")) {
					colorText = lines[lineIdx].substring(1, 7);
					displayIcon = lines[lineIdx].substring(7);
					GraphicsFacade.setColor(ScreenInfo.parseColor(colorText));
				} else if (lines[lineIdx].startsWith("n")) {
					if (curX == areaX) {
						curX += 20;
					} else {
						curY += LINE_HEIGHT;
						curX = areaX + 20;
					}
					curY += 3;
					displayIcon = lines[lineIdx].substring(1);
				}
				endXY = GraphicsFacade.drawWrappedText(displayIcon, curX,
						curY, areaX, areaY, areaW, areaH, 0);
				// If text 2043 would not fit after the end of this segment, the next segment
				// starts on a new line at the left. Otherwise it continues on the last drawn line,
				// so curY is endXY[1] minus one line height.
				if (GraphicsFacade.stringWidth(TextRes.get(2043, "",
						(String[][]) null))
						+ endXY[0] > x + areaW) {
					curY = endXY[1];
					curX = areaX;
				} else {
					curX = endXY[0];
					curY = endXY[1] - LINE_HEIGHT;
				}
			}
		}
		// Height from the starting y to the bottom of the last line; drawIllustration uses it as
		// the scroll range.
		return curY + LINE_HEIGHT - y;
	}

	/**
	 * Returns the category of id's first child, or -1 when id has no children. Only when children
	 * exist are currentItem and itemIds replaced, so choosing a childless item leaves the current
	 * list intact.
	 */
	public static int selectItem(short id) {
		short[] relatedIds = getIdsByTarget(id);
		byte category = -1;
		if (relatedIds != null && relatedIds.length > 0) {
			int index = indexOfId(relatedIds[0]);
			currentItem = id;
			itemIds = relatedIds;
			category = categories[index];
		}
		return category;
	}

	/**
	 * The script is loaded only once, because ids stays set afterwards; each entry then resets to
	 * the main menu.
	 */
	public static void enterMenu() {
		if (MainMenu.ids == null)
			loadFreshmanScript();
		selectDefaultResource();
		buildMainMenu();
		phase = STATE_IDLE;
		UiState.setEnabledIfSmall(false);
	}

	public static void setLines(String inputText) {
		lines = TextUtil.split(inputText, "%");
	}

	/**
	 * Two passes: the first counts matches and the second copies their ids in file order. Returns
	 * null before the script is loaded, and an empty array when nothing matches.
	 */
	public static short[] getIdsByCategory(int category) {
		short[] relatedIds = null;
		if (ids != null) {
			int count = 0;
			for (int idx = 0; idx < MainMenu.ids.length; ++idx) {
				if (categories[idx] == category) {
					++count;
				}
			}
			int targetArrayIdx;
			relatedIds = new short[count];
			if (count > 0) {
				int containerIdx = 0;
				for (targetArrayIdx = 0; targetArrayIdx < ids.length; ++targetArrayIdx) {
					if (categories[targetArrayIdx] != category) continue;
					relatedIds[containerIdx] = ids[targetArrayIdx];
					++containerIdx;
				}
			}
		}
		return relatedIds;
	}

	/**
	 * Returns 0 only on the tick the main menu closes, after its lists have been cleared; on every
	 * other tick it returns -1.
	 */
	public static int updateState() {
		if (TipDialog.isTipShowing()) {
			if (TipDialog.pollTimeout() >= 0) {
				TipDialog.setTipOpen(false);
			}
		} else if (phase == STATE_IDLE) {
			if (updateMainMenu() == 0) {
				MainMenu.clearMenus();
				return 0;
			}
		} else if (phase == STATE_SECOND) {
			if (updateSecondMenu() == 0) {
				phase = STATE_IDLE;
				buildMainMenu();
			}
		} else if (phase == STATE_ILLU) {
			// Leaving a text page or the item view reselects the parent of currentItem, which
			// restores its siblings as itemIds.
			if (updateIllustration() == 0) {
				phase = STATE_SECOND;
				selectItem(targetIds[indexOfId(currentItem)]);
				// a click left pending by the page's back key (it marks the timer) is not the list's
				TipDialog.resetTimer();
			}
		} else if (phase == STATE_MOVE) {
			if (handleListInput() == 0) {
				phase = STATE_SECOND;
				selectItem(targetIds[indexOfId(currentItem)]);
			}
		} else if (phase == STATE_DONE) {
		}
		return -1;
	}

	/**
	 * count is read first and sizes all five arrays. Each record holds a short id, a byte flag, a
	 * short target, a byte category and a string name, followed by a short that is read only to
	 * step past it.
	 */
	public static void loadItems(String scName) {
		short count = DataReader.readShort(scName);
		ids = new short[count];
		flags = new byte[count];
		targetIds = new short[count];
		categories = new byte[count];
		names = new String[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = DataReader.readShort(scName);
			flags[i] = DataReader.readByte(scName);
			targetIds[i] = DataReader.readShort(scName);
			categories[i] = DataReader.readByte(scName);
			names[i] = DataReader.readString(scName);
			DataReader.readShort(scName);
		}
	}

	/**
	 * Same two-pass scan as getIdsByCategory, but matched on targetIds, so it yields the children
	 * of targetId.
	 */
	public static short[] getIdsByTarget(short targetId) {
		short[] relatedIds = null;
		if (ids != null) {
			int count = 0;
			for (int idx = 0; idx < MainMenu.ids.length; ++idx) {
				if (targetIds[idx] == targetId) {
					++count;
				}
			}
			int targetArrayIdx;
			relatedIds = new short[count];
			if (count > 0) {
				int containerIdx = 0;
				for (targetArrayIdx = 0; targetArrayIdx < ids.length; ++targetArrayIdx) {
					if (targetIds[targetArrayIdx] != targetId) continue;
					relatedIds[containerIdx] = ids[targetArrayIdx];
					++containerIdx;
				}
			}
		}
		return relatedIds;
	}

	/**
	 * Linear search that returns -1 when the id is absent or nothing is loaded. Callers that index
	 * names or targetIds with the result assume the id exists.
	 */
	public static int indexOfId(short searchId) {
		if (ids != null) {
			for (int idx = 0; idx < ids.length; ++idx) {
				if (ids[idx] != searchId) continue;
				return idx;
			}
		}
		return -1;
	}

	/**
	 * The splash image is centred first so each screen draws over it, and the tip box is drawn
	 * last, over a dimming fill.
	 */
	public static void draw() {
		ResHub.drawRes(SPLASH_ID, (SCREEN_WIDTH - ResHub
				.getImageWidth(SPLASH_ID, 0)) / 2,
				(SCREEN_HEIGHT - ResHub.getImageHeight(SPLASH_ID, 0)) / 2, 0);
		if (phase == STATE_IDLE) {
			drawMainMenu();
		} else if (phase == STATE_SECOND) {
			drawSecondMenu();
		} else if (phase == STATE_ILLU) {
			drawIllustration();
		} else if (phase == STATE_MOVE) {
			drawItemInfo();
		} else if (phase == STATE_DONE) {
		}
		if (TipDialog.isTipShowing()) {
			UiState.fillRectangle(UiState.palette[2], 50, 0, 0,
					ScreenInfo.getWidth(), ScreenInfo.getHeight());
			TipDialog.drawTipBox();
		}
	}

	public static void clearMenus() {
		ListWidget.clearAll();
		MenuManager.clear();
		TextItemStore.clear();
	}

	/**
	 * Rebuilds the main (top-level) menu entries, centered on the screen.
	 *
	 * @post menu items registered under "maimenu"
	 */
	public static void buildMainMenu() {
		panelWidth = TipDialog.layoutWidth;
		panelHeight = TipDialog.layoutBottom;
		int lineH = TipDialog.getFrameHeight(22);
		String[] textids = {"maimenu_carton", "maimenu_fangfa",
				"",
				"maimenu_gonglue", "maimenu_luxiang", "maimenu_dengru", "maimenu_return"};
		MenuManager.removeList("maimenu", true);
		TextItemStore.addIconItem(textids[0], 22, 3524, 3524, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[1], 22, 3069, 3069, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[2], 22, 3067, 3067, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[3], 22, 3068, 3068, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[4], 22, 3061, 3061, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[5], 22, 3066, 3066, "",
				panelWidth / 2);
		TextItemStore.addIconItem(textids[6], 8, 2938, 2938, "", gap);
		// "maimenu".length() is 7, the number of entries. Example: a panelHeight of 300 and a
		// lineH of 30 give vGap = (300-60-210)/8 = 3, so the rows sit 33 px apart.
		int vGap = (panelHeight - 60 - "maimenu".length() * lineH)
				/ ("maimenu".length() + 1);
		if (MenuManager.addList("maimenu") == 0) {
			int x = (SCREEN_WIDTH - panelWidth / 2) / 2;
			int y = (SCREEN_HEIGHT - panelHeight) / 2 + 30 + vGap;
			MenuManager.addPositionedLine("maimenu", textids[0], x, y);
			MenuManager.addPositionedLine("maimenu", textids[1], x,
					y + vGap + lineH);
			MenuManager.addPositionedLine("maimenu", textids[2], x,
					y + (vGap + lineH) * 2);
			MenuManager.addPositionedLine("maimenu", textids[3], x,
					y + (vGap + lineH) * 3);
			MenuManager.addPositionedLine("maimenu", textids[4], x,
					y + (vGap + lineH) * 4);
			MenuManager.addPositionedLine("maimenu", textids[5], x,
					y + (vGap + lineH) * 5);
			// The return entry sits in the panel's bottom-right corner, 10 px in from each edge.
			MenuManager.addPositionedLine("maimenu", textids[6],
					(SCREEN_WIDTH + panelWidth) / 2 - 10 - buttonWidth,
					(SCREEN_HEIGHT + panelHeight) / 2 - 10 - buttonHeight);
		}
	}

	/** Handles main menu input; returns 0 when the menu should close. */
	public static int updateMainMenu() {
		// Key 262144 moves the cursor to the line before findFreeLine's result, which is the
		// return entry.
		if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("maimenu",
					MenuManager.findFreeLine("maimenu") - 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("maimenu", 3).endsWith("2")) {
			// a click left pending by this menu's back key (it marks the timer, which this menu never reads) is not
			// the next screen's
			TipDialog.resetTimer();
			byte index = MenuManager.getCursor("maimenu");
			// Entry 0 does nothing. Entries 1 to 4 open the children of the matching EMPTY_INDICES
			// id, but only when the first child is a list (category 1).
			if (index == 0) {
			} else if (index == 1) {
				if (MainMenu.selectItem((short) MainMenu.EMPTY_INDICES[0]) == 1) {
					phase = STATE_SECOND;
					MainMenu.showSecondMenu();
				}
			} else if (index == 2) {
				if (MainMenu.selectItem((short) MainMenu.EMPTY_INDICES[1]) == 1) {
					phase = STATE_SECOND;
					MainMenu.showSecondMenu();
				}
			} else if (index == 3) {
				if (MainMenu.selectItem((short) MainMenu.EMPTY_INDICES[2]) == 1) {
					phase = STATE_SECOND;
					MainMenu.showSecondMenu();
				}
			} else if (index == 4) {
				if (MainMenu.selectItem((short) MainMenu.EMPTY_INDICES[3]) == 1) {
					phase = STATE_SECOND;
					MainMenu.showSecondMenu();
				}
			} else if (index == 5) {
				// Entry 5 switches the game to state 4 and restarts login.
				GameFlow.setState(4);
				LoginController.restart();
			} else if (index == 6) {
				MenuManager.removeList("maimenu", true);
				return 0;
			}
		}
		return -1;
	}

	public static void drawMainMenu() {
		TipDialog.drawPanel9(1, (SCREEN_WIDTH - panelWidth) / 2,
				(SCREEN_HEIGHT - panelHeight) / 2, panelWidth, panelHeight);
		MenuManager.drawList("maimenu", true, true);
	}

	/**
	 * Sets up the second-level menu view for the currently selected item.
	 */
	public static void showSecondMenu() {
		// Rebuilds the return button and a list with one 30 px row for each itemIds entry, then
		// gives the list focus (subState 0).
		String[] textids = new String[] {"secondmenu_return"};
		panelWidth = TipDialog.layoutWidth - 15;
		panelHeight = TipDialog.layoutBottom - 15 - buttonHeight;
		MenuManager.removeList("secondmenu", true);
		TextItemStore.addIconItem(textids[0], 8, 2547, 2547, "",
				buttonWidth);
		if (MenuManager.addList("secondmenu") == 0) {
			MenuManager.addPositionedLine("secondmenu", textids[0],
					TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
					TipDialog.layoutY + TipDialog.layoutHeight - 5
							- buttonHeight);
		}
		ListWidget.remove("secondmenu");
		if (ListWidget.create("secondmenu", new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5), (short) panelWidth,
				(short) panelHeight}) == 0) {
			if (itemIds != null)
				for (int i = 0; i < itemIds.length; ++i) {
					ListWidget.addRow("secondmenu", 30);
				}
		}
		subState = 0;
	}

	/**
	 * Tick update for the second-level menu. Returns 0 when it should close.
	 * @pre phase == STATE_SECOND
	 */
	public static int updateSecondMenu() {
        // When checkTimer returns 0, input is read on this tick; a return of 2 triggers the
        // activation below, which closes the menu when subState is 1. The back key only moves
        // focus to the button and marks the timer, so the close happens on a later tick.
        int backPressed = 0, listAction = TipDialog.checkTimer();
		if (listAction == 0) {
			String action1;
			int index;
			// While the button has focus, key 1 hands focus back to the list.
			if (subState == 1 && MenuManager.getCursor("secondmenu") == 0
					&& ViewBridge.isKeyDown(1)) {
				subState = 0;
				ViewBridge.resetInput();
			}
			if (ViewBridge.isKeyDown(262144)) {
				subState = 1;
				TipDialog.markTimer();
				ViewBridge.resetInput();
				return -1;
			}
			action1 = MenuManager.pollLine("secondmenu",
					subState == 1 ? 3 : 2);
			if (action1.endsWith("2")) {
				// a touched button takes the focus from the list
				subState = 1;
				backPressed = 1;
				ViewBridge.resetInput();
			} else if (action1.endsWith("1")) {
				subState = 1;
				ViewBridge.resetInput();
				return -1;
			}
			// An empty list cannot hold focus. If ListWidget.update returns the row count, focus
			// has moved past the last row to the button. A value of -100 or less gives focus back
			// to the list, and 10000 or more activates the selected row.
			if (ListWidget.getCount("secondmenu") <= 0
					&& subState == 0) {
				subState = 1;
			} else if ((index = ListWidget.update("secondmenu", subState == 0 ? 3
					: 2)) == ListWidget.getCount("secondmenu")
					&& subState == 0) {
				subState = 1;
				ViewBridge.resetInput();
			} else if (index <= -100) {
				subState = 0;
			} else if (index >= 10000) {
				subState = 0;
				backPressed = 1;
			}
		}
		if (listAction == 2 || backPressed != 0) {
			if (subState == 0) {
				// The category of the chosen row's first child decides the action: 4 shows
				// confirmation text 68, 1 opens its child list in place, 2 opens the text page,
				// and 3 opens a prompt. After 4 and 3, the row's parent is reselected, so itemIds
				// again lists the rows on screen.
				int index = ListWidget.getSelected("secondmenu");
				int action = MainMenu.selectItem(itemIds[index]);
				if (action == 4) {
					TipDialog.showConfirm(TextRes.get(68, "", (String[][]) null));
					MainMenu.selectItem(targetIds[indexOfId(currentItem)]);
				} else if (action == 1) {
					MainMenu.showSecondMenu();
				} else if (action == 2) {
					MainMenu.showIllustration();
					phase = STATE_ILLU;
				} else if (action == 3) {
					TipDialog.setTipOpen(true);
					TipDialog.showPrompt(TextRes.get(2114, "",
							(String[][]) null), 1);
					MainMenu.selectItem(targetIds[indexOfId(currentItem)]);
				}
			} else if (subState == 1) {
				return 0;
			}
		}
		return -1;
	}

	public static void drawSecondMenu() {
        // The four top-level ids get the same icons as their main-menu entries; any other item
        // shows its name instead.
        int index = RandomUtil.indexOfInt(currentItem, EMPTY_INDICES);
		short[] iconIds = {3069, 3067, 3068, 3061};
		if (index >= 0) {
			UiState.drawCaptionCode(iconIds[index]);
		} else {
			UiState.drawCaption(names[indexOfId(currentItem)]);
		}
		MenuManager.drawList("secondmenu", subState == 1, true);
		short left = ListWidget.getBounds("secondmenu")[0];
		short top = ListWidget.getBounds("secondmenu")[1];
		short w = ListWidget.getBounds("secondmenu")[2];
		short h = ListWidget.getBounds("secondmenu")[3];
		if (ListWidget.getCount("secondmenu") <= 0) {
			TipDialog.drawPanel9(5, left, top, w, h);
			TipDialog.drawShadowText(TextRes.get(5,
							"", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar(
					"secondmenu", left + w, top, h);
			// Bounds value [5] divided by the row count, less 3, gives each row's drawn height;
			// value [4] is the scroll offset.
			int itemH = ListWidget.getBounds("secondmenu")[5]
					/ ListWidget.getCount("secondmenu") - 3;
			short scrollPos = ListWidget.getBounds("secondmenu")[4];
			int[] oldClip = GraphicsFacade.getClipBounds();
			GraphicsFacade.setClip(left, top - 3, w, h);
			for (int i = 0; i < ListWidget.getCount("secondmenu"); ++i) {
				int pos = ListWidget.getItemY("secondmenu", i);
				// Rows that lie wholly above or below the visible part are skipped.
				if ((pos + itemH - scrollPos) <= 0
						|| (pos - scrollPos) > h) continue;
				boolean isChecked = ListWidget.getSelected("secondmenu") == i
						&& subState == 0;
				TipDialog.drawPanel9(5, left, top + pos - scrollPos,
						w, itemH);
				int nameIndex = indexOfId(itemIds[i]);
				TipDialog.drawClippedText(names[nameIndex],
						left + 5, top - scrollPos + pos
								+ (30 - LINE_HEIGHT) / 2, w - 10, 8321219);
				if (isChecked) {
					// The highlight frame reaches 2 px past the row on the left and right and 3 px
					// above and below it.
					TipDialog.drawPanel9(3, left - 2,
							pos + top - 3 - scrollPos, w + 4, itemH + 6);
				}
			}
			GraphicsFacade.setClip(oldClip[0], oldClip[1],
					oldClip[2], oldClip[3]);
			TipDialog.drawLabeledBox(left, top + h, 10, w, "",
					false);
		}
	}

	/**
	 * The page text is the name of the first child item, split on '%'. wrappedH only seeds the
	 * scroll range, and drawIllustration corrects it with the measured height. Focus starts on the
	 * return button.
	 */
	public static void showIllustration() {
		int wrappedH;
		panelWidth = TipDialog.layoutWidth - 10;
		panelHeight = TipDialog.layoutBottom - 15
				- buttonHeight;
		wrappedH = LINE_HEIGHT
				+ TipDialog.measureWrappedHeight(names[indexOfId(itemIds[0])],
						panelWidth - 20);
		GaugeRegistry.remove("illu");
		GaugeRegistry.register("illu", new short[] {
				(short) (TipDialog.layoutX + 5),
				(short) (TipDialog.layoutCenterY + 5), (short) panelWidth,
				(short) (panelHeight - 10)});
		GaugeRegistry.setRange("illu", panelWidth, wrappedH);
		MenuManager.removeList("illu", true);
		TextItemStore.addIconItem("illureturn", 8, 2547, 2547, "",
				buttonWidth);
		if (MenuManager.addMenu("illu",
				TipDialog.layoutX + panelWidth - buttonWidth, TipDialog.layoutY
						+ TipDialog.layoutHeight - 5 - buttonHeight,
				buttonWidth, buttonHeight) == 0) {
			MenuManager.addLine("illu", "illureturn");
		}
		MainMenu.setLines(names[indexOfId(itemIds[0])]);
		illuState = 1;
	}

	public static int updateIllustration() {
		// Activating the text, or scrolling to the end of the range, moves focus to the return
		// button; key 1 moves it back to the text.
		int action = GaugeRegistry.handleInput("illu", illuState == 0 ? 3 : 2);
		if (action == 2 || GaugeRegistry.getValues("illu")[3] >= GaugeRegistry
				.getValues("illu")[7]) {
			illuState = 1;
			if (action == 2) {
				ViewBridge.resetInput();
			}
		}
		if (ViewBridge.isKeyDown(1) && illuState == 1) {
			illuState = 0;
			ViewBridge.resetInput();
		}
		if (ViewBridge.isKeyDown(262144)) {
			TipDialog.markTimer();
			MenuManager.setCursor("illu", MenuManager.findFreeLine("illu") - 1);
			ViewBridge.resetInput();
		}
		if (MenuManager.pollLine("illu", illuState == 1 ? 3 : 2).endsWith(
				"2")) {
			return 0;
		}
		return -1;
	}

	/**
	 * Renders the illustration text of the current item.
	 */
	public static void drawIllustration() {
		UiState.drawCaption(names[indexOfId(currentItem)]);
		MenuManager.drawList("illu", illuState == 1, false);
		int x = TipDialog.layoutX + 5;
		int y = TipDialog.layoutCenterY + 5;
		short scrollPos = GaugeRegistry.getValues("illu")[5];
		TipDialog.drawPanel9(5, x, y, panelWidth, panelHeight);
		GaugeRegistry.draw("illu", x + panelWidth - 5, y + 3,
				panelHeight - 6);
		// Text starts 25 px in from the left and is shifted up by the scroll offset. When the
		// drawn height differs from range value [7], the range is reset to that height.
		int endY = drawWrappedText(x + 25, y + 5 - scrollPos,
				x + 5, y + 5, panelWidth - 15, panelHeight - 10);
		if (endY != GaugeRegistry.getValues("illu")[7]) {
			GaugeRegistry.setRange("illu", panelWidth, endY);
		}
	}

	public static void refreshSelection() {
		int i = 0;
		// Reloads itemIds with every category-3 item and takes the list's current row as
		// selectedIndex.
		itemIds = getIdsByCategory(3);
		selectedIndex = ListWidget.getSelected("secondmenu");
		while (i < itemIds.length) {
			int index = indexOfId(itemIds[i]);
			if (ScreenInfo.isNumeric(names[index]) && ResHub.hasRes(ScreenInfo.parseInt(names[index]))) {
			}
			++i;
		}
	}

	/**
	 * Returns 0 on either back key, or on a tap released on the return button. The button is
	 * tested before the full-screen tap, so a tap there closes the view instead of advancing it.
	 * Up keys step back and wrap to the last item; down keys or any other tap step forward and
	 * wrap to the first.
	 */
	public static int handleListInput() {
		int ret = 0;
		if (ViewBridge.isKeyDown(262144)) {
			ViewBridge.resetInput();
		} else if (ViewBridge.isKeyDown(65536)) {
			ViewBridge.resetInput();
		} else if (ViewBridge.releaseKey(1, MainMenu.SCREEN_WIDTH - 10 - buttonWidth,
				MainMenu.SCREEN_HEIGHT - 10 - buttonHeight, buttonWidth, buttonHeight)) {
			ViewBridge.resetInput();
		} else {
			if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(1)) {
				if (selectedIndex > 0) {
					--selectedIndex;
				} else if (itemIds.length > 0) {
					selectedIndex = itemIds.length - 1;
				}
				ViewBridge.resetInput();
			} else if (ViewBridge.isKeyDown(2) || ViewBridge.isKeyDown(8)
					|| ViewBridge.releaseKey(1, 0, 0, MainMenu.SCREEN_WIDTH,
							MainMenu.SCREEN_HEIGHT)) {
				if (selectedIndex < itemIds.length - 1) {
					++selectedIndex;
				} else if (itemIds.length > 0 && selectedIndex == itemIds.length - 1) {
					selectedIndex = 0;
				}
				ViewBridge.resetInput();
			}
			ret = -1;
		}
		return ret;
	}

	/** Shows the selected item's image and name, or a fallback text when the image is missing. */
	public static void drawItemInfo() {
		int index;

		// With no items, text 2128 is shown centred.
		if (itemIds.length <= 0) {
			TipDialog
					.drawShadowText(TextRes.get(2128, "", (String[][]) null),
							(SCREEN_WIDTH - GraphicsFacade
									.stringWidth(TextRes.get(2128, "",
											(String[][]) null))) / 2,
							SCREEN_HEIGHT / 2, 8321219, 0, 0);
		} else {
			int index2 = indexOfId(itemIds[MainMenu.selectedIndex]);
			// A numeric name is an image id: its picture is centred and the caption goes 5 px
			// below it. A missing image or a non-numeric name shows fallback text, with the
			// caption one line lower.
			if (!ScreenInfo.isNumeric(names[index2])) {
				GraphicsFacade.setColor(15204202);
				String s = TextRes.get(1880,
						"", (String[][]) null);
				GraphicsFacade.drawString(s,
						(SCREEN_WIDTH - GraphicsFacade.stringWidth(s)) / 2,
						MainMenu.SCREEN_HEIGHT / 2,
						0);
				index = MainMenu.SCREEN_HEIGHT / 2
								+ MainMenu.LINE_HEIGHT;
			} else {
				int p = ScreenInfo.parseInt(names[index2]);
				if (ResHub.hasRes(p)) {
					int imageHeight = ResHub.getImageHeight(p, 0);
					int imageWidth = ResHub.getImageWidth(p, 0);
					ResHub.drawRes(p, (SCREEN_WIDTH - imageWidth) / 2,
							(SCREEN_HEIGHT - imageHeight) / 2, 0);
					index = (SCREEN_HEIGHT + imageHeight) / 2 + 5;
				} else {
					GraphicsFacade.setColor(15204202);
					String s2 = TextRes.get(1879,
							"", (String[][]) null);
					GraphicsFacade.drawString(s2, (SCREEN_WIDTH - GraphicsFacade
							.stringWidth(s2)) / 2,
							SCREEN_HEIGHT / 2, 0);
					index = SCREEN_HEIGHT / 2 + LINE_HEIGHT;
				}
			}
			// The caption is the name of the item's parent, not of the item itself.
			short n2 = MainMenu.targetIds[index2];
			TipDialog
					.drawShadowText(names[indexOfId(n2)], (SCREEN_WIDTH - GraphicsFacade
							.stringWidth(names[indexOfId(n2)])) / 2,
							index, 8321219, 0, 0);
		}
		TipDialog
				.drawCenteredIcon(MainMenu.SCREEN_WIDTH - 10 - buttonWidth, MainMenu.SCREEN_HEIGHT
						- 10 - buttonHeight, 8, buttonWidth, 2547, true);
	}

	/** Finds the first item with flag 0 and stores its name as the freshman resource address */
	public static boolean selectDefaultResource() {
		// Returns false and leaves currentAddress unchanged when no item has flag 0 or the script
		// is not loaded.
		boolean b = false;
		if (ids != null) {
			int len = ids.length;
			for (int i = 0; i < len; ++i) {
				if (flags[i] == 0) {
					currentAddress = names[i];
					ScreenInfo.log("设置新手资源地址：" + currentAddress);
					return true;
				}
			}
		}
		ScreenInfo.log("设置新手资源地址失败" + currentAddress);
		return b;
	}

	/**
	 * The named stream is released once loadItems has read it.
	 */
	public static void loadFreshmanScript() {
		String sc_name = "scriptFreshman";
		DataReader.openResource("/script/scriptFreshman.sc", sc_name);
		loadItems(sc_name);
		DataReader.release(sc_name);
	}
    /**
     * Ids of the four top-level groups, used by main-menu entries 1 to 4 and by drawSecondMenu to
     * choose its caption icon.
     */
    static final int[] EMPTY_INDICES = {1, 2, 3, 4};
}
