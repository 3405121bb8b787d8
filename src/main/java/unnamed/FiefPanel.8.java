package unnamed;

/**
 * Static state and code for three dialog panels: a tech-level panel ("schoollevel"), a
 * building-level panel ("buildlevel") and a removal-type menu ("removetype"). Each input method
 * returns -1 to stay open and 0 to close. Build and remove return 1 once they have started a
 * follow-up action.
 */
public class FiefPanel {

    // ===== geometry / layout globals =====
    static final int screenWidth2 = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = GraphicsFacade.getFontHeight();
    static final int ROW_SPACING = 5;

    /**
     * Scales from a 240-wide base with integer division, e.g. width 240 gives 5 and width 480
     * gives 10. layoutRemovePanel overwrites marginY later, so the screen-based value does not
     * last.
     */
    static int marginX = screenWidth2 * ROW_SPACING / 240;
    static int marginY = screenHeight * ROW_SPACING / 320;
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int listHeight = 0;
    static int footerY = 0;
    static int buttonHeight = TipDialog.getFrameHeight(8);
    /**
     * Static initialisers run in textual order, so these widths must stay below marginX; moved
     * above it they would read 0.
     */
    static int buttonWidth = 2 * marginX + 40;
    static int wideButtonWidth = 2 * marginX + 60;

    // ===== menu state =====
    public static int currentTab = 0;
    static byte menuIndex = 0;
    public static int buildType = 0;
    static int buildState = 0;
    static byte cancelMode = 0;
    public static int alertTimer;

    // ===== constants =====
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    static final int MODE_SEVEN = 7;
    static final int MODE_EIGHT = 8;
    static final String CHANGE_NAME_KEY = "changename";

    public static int getLastLevelKey() {
        return CityData.countBuilt(cityKey);
    }

    static int cityId = 0;
    static long cityKey = -1;
    static int resultCode = 0;
    static boolean dirty = false;
    static String statusText = "";
    static long savedTime;
    static boolean pending;

    static int selectedItem = 0;
    static byte[] availableItems;
    static String infoPanelKey = "infoPanelBuildstudy";
    public static int playerSlot = 0;

    static short[] cityLevels;

    static int actionCode = 0;
    static short[][][] cellGrid;
    static short[] bufferU;
    static short[] bufferS;
    static short[] panelBounds;
    static short[] queueTimes;
    static int buildTimer = 0;
    static final short ICON_GOLD = 2253;
    static final short ICON_SILVER = 2246;
    static final short ICON_FOOD = 2247;
    static final short ICON_TROOP = 2248;
    static final short ICON_TIME = 2255;

    /**
     * resultCode says which control has focus: 0 is the info gauge and 1 is the "schoollevel"
     * menu. Only the focused control is handed ACTION_READY (3); the other gets 2.
     */
    static int processSchoolInput() {
        int ACTION_READY = 3;

        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("schoollevel", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("schoollevel", MenuManager.findFreeLine("schoollevel") - 1);
            ViewBridge.resetInput();
        } else {
            // On the first menu item, key 1 hands focus back to the info gauge and parks the menu
            // selection on its last item.
            if (0 == MenuManager.getCursor("schoollevel") && ViewBridge.isKeyPressed(1)) {
                resultCode = 0;
                MenuManager.setCursor("schoollevel", MenuManager.findFreeLine("schoollevel") - 1);
                ViewBridge.resetInput();
            }
        }

        // Clearing keys right after the focus switch stops the same press from also being handled
        // by the menu call below in this call.
        int focus = GaugeRegistry.handleInput(infoPanelKey, resultCode == 0 ? ACTION_READY : 2);
        if (resultCode == 0 && focus == 2) {
            resultCode = 1;
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("schoollevel", resultCode == 1 ? ACTION_READY : 2);
        // Only an action key ending in "2" acts on the selected item; any other result leaves the
        // panel open.
        if (actionKey.endsWith("2")) {
            byte mode = MenuManager.getCursor("schoollevel");
            if (mode == 0) {
                // At max level the panel closes without asking to confirm.
                if (CityData.getTechLevel(availableItems[selectedItem]) >= CityData.getTechMaxLevel(availableItems[selectedItem])) {
                    return 0;
                }
                int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
                int moneyCost = CityData.getTechCopperCost(availableItems[selectedItem], nextLevel);
                int goldCost = CityData.getTechSilverCost(availableItems[selectedItem], nextLevel);
                // A coin cost above zero takes precedence; the silver prompt is shown only when
                // the coin cost is zero or less.
                if (moneyCost > 0) {
                    TipDialog.showPrompt(
                            TextRes.get(2300, "re_\u63d0\u793a\u5347\u7ea7\u94dc\u94b1\u6d88\u8017", new String[][]{
                                    {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                    {"\u6570\u91cf", moneyCost + ""}
                            }),
                            0
                    );
                } else {
                    TipDialog.showPrompt(
                            TextRes.get(2299, "re_\u63d0\u793a\u5347\u7ea7\u767d\u94f6\u6d88\u8017", new String[][]{
                                    {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                    {"\u6570\u91cf", goldCost + ""}
                            }),
                            0
                    );
                }
                // Marks this confirmation as the regular upgrade; the instant upgrade below sets 7
                // instead.
                menuIndex = 8;
            } else if (mode == 1) {
                int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
                int moneyCost = CityData.getTechCopperCost(availableItems[selectedItem], nextLevel);
                int goldCost = CityData.getTechSilverCost(availableItems[selectedItem], nextLevel);
                // Instant upgrade price: silver / 10 rounded up, else coins / 10000 rounded up
                int quickCost = (goldCost / 10) + (goldCost % 10 > 0 ? 1 : 0);
                // Examples: silver 25 gives 2 + 1 = 3. Silver 0 with coins 15000 gives 1 + 1 = 2.
                // If both costs are 0 the price stays 0, and the gold check below always passes.
                if (quickCost == 0) {
                    quickCost = (moneyCost / 10000) + (moneyCost % 10000 > 0 ? 1 : 0);
                }

                // A gold shortfall shows a message and keeps the panel open; no confirmation is
                // shown.
                if (AccountSettings.getLastSyncTime() < quickCost) {
                    MailDialog.show(GameFlow.getState(), TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null));
                    return -1;
                }

                menuIndex = ((byte) 7);
                TipDialog.showPrompt(
                        TextRes.get(811, "re_\u63d0\u793a\u5347\u7ea7\u6d88\u8017", new String[][]{
                                {"\u79d1\u6280\u540d", CityData.getTechName(availableItems[selectedItem])},
                                {"\u6570\u91cf", quickCost + ""}
                        }),
                        0
                );
            } else if (mode == 2) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Lays out a fixed header gauge ("levelbuild1"), a scrolling requirement list ("levelbuild")
     * and two buttons underneath.
     */
    static void layoutBuildPanel() {
        int titleHeight = ResHub.getImageHeight(2487, 0);
        // Two text lines plus padding, never below 55. E.g. lineHeight 20 gives 46, which is
        // raised to 55; lineHeight 30 gives 66.
        panelHeight = lineHeight * 2 + 6;
        if (panelHeight < 55) {
            panelHeight = 55;
        }

        // The list gets whatever height the content area has left after the header, the buttons,
        // the two title images and 20 px of gaps.
        listHeight = TipDialog.layoutBottom - 20 - panelHeight - buttonHeight - titleHeight * 2;
        panelWidth = TipDialog.layoutWidth - 10;

        MenuManager.removeList("buildlevel", true);
        TextItemStore.addIconItem("buildlevel_level", 8, 2573, 2573, "", buttonWidth);
        TextItemStore.addIconItem("buildlevel_return", 8, 2547, 2547, "", buttonWidth);

        // Items are added only to an empty menu, so a repeated layout does not add duplicates.
        // "level" sits at the left and "return" is right-aligned in the panel width.
        if (MenuManager.addList("buildlevel") == 0) {
            int actionX = TipDialog.layoutX + 5;
            int actionY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight;
            MenuManager.addPositionedLine("buildlevel", "buildlevel_level", actionX, actionY);
            MenuManager.addPositionedLine("buildlevel", "buildlevel_return", actionX + panelWidth - buttonWidth, actionY);
        }

        int queueDetailHeight = lineHeight * 6;
        // Old registrations are removed first so a re-layout replaces their bounds.
        GaugeRegistry.remove("levelbuild");
        GaugeRegistry.remove("levelbuild1");
        // Indices 0-3 are the viewport and 6-7 the content size. Index 5 is the scroll offset,
        // which the draw code subtracts from y.
        GaugeRegistry.register("levelbuild", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2),
                (short) panelWidth,
                (short) listHeight,
                0,
                0,
                (short) panelWidth,
                (short) queueDetailHeight
        });
        // Starts the list scrolled to the top.
        GaugeRegistry.getValues("levelbuild")[5] = 0;

        buildType = CityData.getSlotType(cityId, playerSlot);
        // Kinds above 3 show a title and unit lists (four lines), the others two stat lines. With
        // lineHeight 20 that is 86 against a 55 viewport, so only those kinds scroll the header.
        int queueHeaderHeight = buildType > 3 ? lineHeight * 4 + 6 : lineHeight * 2 + 6;
        GaugeRegistry.register("levelbuild1", new short[]{
                (short) (TipDialog.layoutX + 5),
                (short) (TipDialog.layoutCenterY + 5 + titleHeight),
                (short) panelWidth,
                (short) panelHeight,
                0,
                0,
                (short) panelWidth,
                (short) queueHeaderHeight
        });
        GaugeRegistry.getValues("levelbuild")[5] = 0;

        // Focus starts on the button menu.
        buildState = 2;
    }

    static int processBuildInput() {
        int ACTION_READY = 3;

        byte buildKind = CityData.getSlotType(cityId, playerSlot);
        // At max level a tip replaces the panel; drawBuildPanel draws nothing in this case either.
        if (CityData.getMaxLevel(cityKey, buildKind) == CityData.getSlotLevel(cityId, playerSlot)) {
            TipDialog.showTip(
                    TextRes.get(812, "di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7", null)
            );
            return 0;
        }

        // These differences are positive only when a gauge holds more content than it shows.
        // Gauges without overflow are skipped when focus moves.
        int firstHeight = GaugeRegistry.getValues("levelbuild1")[7] - GaugeRegistry.getValues("levelbuild1")[3];
        int secondHeight = GaugeRegistry.getValues("levelbuild")[7] - GaugeRegistry.getValues("levelbuild")[3];
        // Both gauges get input on every call; only the focused one gets ACTION_READY.
        int topState = GaugeRegistry.handleInput("levelbuild1", buildState == 0 ? ACTION_READY : 2);
        int bottomState = GaugeRegistry.handleInput("levelbuild", buildState == 1 ? ACTION_READY : 2);

        // Focus moves between the upper panel (0), the lower panel (1) and the button menu (2)
        if (buildState == 0) {
            if (topState == 2) {
                if (secondHeight <= 0) {
                    buildState = 2;
                    ViewBridge.resetInput();
                } else {
                    buildState = 1;
                }
            }
        } else if (buildState == 1) {
            if (bottomState == 2) {
                buildState = 2;
                ViewBridge.resetInput();
            } else if (bottomState == 1 && firstHeight > 0) {
                buildState = 0;
            }
        } else if (buildState == 2) {
            // Key 1 on the first button returns focus to the list, else to the header, else it
            // stays on the buttons.
            if (MenuManager.getCursor("buildlevel") == 0 && ViewBridge.isKeyPressed(1)) {
                if (secondHeight > 0) {
                    buildState = 1;
                } else if (firstHeight > 0) {
                    buildState = 0;
                }
            }
        }

        // These two keys jump to the first and last button whatever has focus.
        if (ViewBridge.isKeyPressed(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor("buildlevel", 0);
            ViewBridge.resetInput();
        } else if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("buildlevel", MenuManager.findFreeLine("buildlevel") - 1);
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("buildlevel", buildState == 2 ? ACTION_READY : 2);
        if (actionKey.endsWith("2")) {
            byte mode = MenuManager.getCursor("buildlevel");
            if (mode == 0) {
                setSelectedIndex(1);
                String preview = buildTip(
                        CityData.getSlotType(cityId, playerSlot),
                        CityData.getSlotLevel(cityId, playerSlot)
                );
                // buildTip returns the literal "yes" when the upgrade may go ahead; any other text
                // is shown as the tip. The gauges are removed before the panel closes.
                if (!preview.equals("yes")) {
                    GaugeRegistry.remove("levelbuild");
                    GaugeRegistry.remove("levelbuild1");
                    TipDialog.showTip(preview);
                    return 0;
                }

                // With a free queue slot the request goes out, a waiting dialog is shown and 1 is
                // returned.
                if (CityData.getBuildQueueCount(cityId) < CityData.getBuildQueueMax(cityId)) {
                    MenuManager.removeList("buildlevel", true);
                    TipDialog.showWaiting(TextRes.get(807, "di_\u5347\u7ea7", null)
                    );
                    sendFiefMove(
                            0,
                            cityKey,
                            CityData.getSlotId(cityId, playerSlot),
                            CityData.getSlotType(cityId, playerSlot)
                    );
                    return 1;
                }

                // Queue full: if the first queue entry still has time left, only a tip is shown.
                // Otherwise a confirmation opens with cancelMode 1 and alertTimer 20.
                if (CityData.getQueueTime(cityId, 0) > 0L) {
                    TipDialog.showTip(TextRes.get(738, "di_\u63d0\u793a5\u4e2a\u961f\u5217",null));
                } else {
                    cancelMode = 1;
                    String tip = TextRes.get(2101, "di_\u4f7f\u7528\u5fad\u5f79", null);
                    alertTimer = 20;
                    TipDialog.showPrompt(tip, 0);
                }
            } else if (mode == 1) {
                MenuManager.removeList("buildlevel", true);
                GaugeRegistry.remove("levelbuild");
                GaugeRegistry.remove("levelbuild1");
                return 0;
            }
        } else if (actionKey.endsWith("1")) {
            // An action key ending in "1" puts focus on the buttons.
            buildState = 2;
        }

        return -1;
    }

    /**
     * Depends on panelBounds and footerY being set before the call. Content moves up by the info
     * gauge's scroll offset and is clipped to panelBounds[3].
     */
    static void drawSchoolPanel() {
        UiState.drawCaptionCode((short) 2771);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, footerY);

        MenuManager.drawList("schoollevel", resultCode == 1, false);
        short[] scrollState = GaugeRegistry.getValues(infoPanelKey);
        short scrollY = scrollState[5];

        int cursorX = TipDialog.layoutX + 10;
        int cursorY = TipDialog.layoutCenterY + 10;
        GaugeRegistry.draw(infoPanelKey, panelBounds[2] + cursorX, TipDialog.layoutCenterY + 10, footerY - 10);
        cursorY -= scrollY;

        int baseY = TipDialog.layoutCenterY + 10;
        // The saved clip is restored in both branches below.
        int[] clip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(cursorX, TipDialog.layoutCenterY + 5, TipDialog.layoutWidth - 20, panelBounds[3]);

        int nextLevel = CityData.getTechLevel(availableItems[selectedItem]) + 1;
        int resourceKind = CityData.getTechEffectType(availableItems[selectedItem]);
        ResHub.drawRes(7992, cursorX, cursorY, 0);
        cursorY += ResHub.getImageHeight(7992, 0);

        GraphicsFacade.setColor(6280918);
        // A next level of 1 means level 0, so there is no current effect and the "none" text is
        // drawn.
        if (nextLevel <= 1) {
            cursorY = GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(2043, "di_\u6807\u9898\u65e0", null),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
        } else {
            String header = CityData.getTechName(availableItems[selectedItem]) + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                    {"\u7b49\u7ea7", (nextLevel - 1) + ""}
            }) + ":";
            cursorY = GraphicsFacade.drawWrappedTextEndY(
                    header + CityData.formatEffect(
                            resourceKind,
                            CityData.getTechEffectValue(availableItems[selectedItem], nextLevel - 1)
                    ),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
        }

        ResHub.drawRes(2487, cursorX, cursorY, 0);
        cursorY += ResHub.getImageHeight(2488, 0);

        // The next-level block and its requirements appear only below max level.
        if (CityData.getTechLevel(availableItems[selectedItem]) < CityData.getTechMaxLevel(availableItems[selectedItem])) {
            String nextHeader = CityData.getTechName(availableItems[selectedItem]) + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                    {"\u7b49\u7ea7", nextLevel + ""}
            }) + ":";
            int lineY = GraphicsFacade.drawWrappedTextEndY(
                    nextHeader + CityData.formatEffect(
                            resourceKind,
                            CityData.getTechEffectValue(availableItems[selectedItem], nextLevel)
                    ),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );

            ResHub.drawRes(7993, cursorX, lineY, 0);
            lineY += ResHub.getImageHeight(7993, 0);

            String[] labels = new String[]{
                    TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", null) + ":",
                    TextRes.get(2301, "di_\u9700\u8981\u767d\u94f6", null) + ":",
                    TextRes.get(741, "di_\u524d\u63d0\u5efa\u7b51", null) + ":",
                    TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                    TextRes.get(778, "di_\u9700\u8981\u65f6\u95f4", null) + ":"
            };
            String[] values = new String[]{
                    CityData.getTechCopperCost(availableItems[selectedItem], nextLevel) + "",
                    CityData.getTechSilverCost(availableItems[selectedItem], nextLevel) + "",
                    CityData.getBuildingName(CityData.getTechPrereqBuilding(availableItems[selectedItem], nextLevel))
                            + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                            {"\u7b49\u7ea7", CityData.getTechPrereqLevel(availableItems[selectedItem], nextLevel) + ""}
                    }),
                    CityData.getTechName(CityData.getTechPrereqTech(availableItems[selectedItem], nextLevel))
                            + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{
                            {"\u7b49\u7ea7", CityData.getTechPrereqTechLevel(availableItems[selectedItem], nextLevel) + ""}
                    }),
                    TipDialog.formatDuration((long) CityData.getTechStudyTime(availableItems[selectedItem], nextLevel))
            };

            // Rows without a requirement are skipped; the time row is always shown
            for (int i = 0; i < labels.length; i++) {
                // Cost rows are compared as text, so only an exact "0" is hidden; a negative cost
                // would still show. The building and tech rows depend on the prerequisite being
                // nonzero.
                if (!(i == 0 && !values[i].equals("0"))
                        && !(i == 1 && !values[i].equals("0"))
                        && !(i == 2 && CityData.getTechPrereqBuilding(availableItems[selectedItem], nextLevel) != 0)
                        && !(i == 3 && CityData.getTechPrereqTechLevel(availableItems[selectedItem], nextLevel) != 0)
                        && !(i == 4)) {
                    continue;
                }

                GraphicsFacade.drawWrappedTextEndY(labels[i], cursorX, lineY, cursorX, baseY, panelWidth - 20, footerY);
                // Each value starts where its label ends and wraps back to cursorX.
                lineY = GraphicsFacade.drawWrappedTextEndY(
                        values[i],
                        cursorX + GraphicsFacade.stringWidth(labels[i]),
                        lineY,
                        cursorX + GraphicsFacade.stringWidth(labels[i]),
                        baseY,
                        panelWidth - 20,
                        footerY
                );
            }

            // The clip is restored before the footer note, so the note draws outside the scroll
            // area. It still follows lineY, which includes the scroll offset.
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
            GraphicsFacade.setColor(15204202);
            GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(809, "di_\u63d0\u793a\u5982\u679c\u94dc\u94b1", null),
                    cursorX,
                    lineY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY - 10
            );
        } else {
            int lineY = GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null),
                    cursorX,
                    cursorY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );

            ResHub.drawRes(7993, cursorX, lineY, 0);
            lineY += ResHub.getImageHeight(7993, 0);

            GraphicsFacade.drawWrappedTextEndY(
                    TextRes.get(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null),
                    cursorX,
                    lineY,
                    cursorX,
                    baseY,
                    panelWidth - 20,
                    footerY
            );
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws nothing at max level, matching processBuildInput, which shows a tip instead.
     */
    static void drawBuildPanel() {
        byte buildKind = CityData.getSlotType(cityId, playerSlot);
        if (CityData.getMaxLevel(cityKey, buildKind) == CityData.getSlotLevel(cityId, playerSlot)) {
            return;
        }

        UiState.drawCaptionCode((short) 2739);
        int titleHeight = ResHub.getImageHeight(2487, 0);

        ResHub.drawRes(2487, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        ResHub.drawRes(2486, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 + panelHeight + titleHeight, 0);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5 + titleHeight, panelWidth, panelHeight);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2, panelWidth, listHeight);

        GaugeRegistry.draw(
                "levelbuild",
                TipDialog.layoutX + panelWidth,
                TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2 + 5,
                listHeight - 10
        );
        GaugeRegistry.draw("levelbuild1", TipDialog.layoutX + panelWidth, TipDialog.layoutCenterY + 10 + titleHeight, panelHeight - 10);
        MenuManager.drawListFocused("buildlevel", buildState == 2);

        // Shown as the current level; every "next" value below uses this plus one.
        byte currentLevel = CityData.getSlotLevel(cityId, playerSlot);
        int panelContentOffsetY = 0;
        if (buildType <= 3) {
            // Spreads two rows evenly over the header. E.g. panelHeight 55 and lineHeight 20 give
            // (55 - 40) / 3 = 5, so rows start 5 and lineHeight + 10 below the top.
            panelContentOffsetY = (panelHeight - lineHeight * 2) / 3;
        }

        short queueScroll = GaugeRegistry.getValues("levelbuild1")[5];
        int queueStartX = TipDialog.layoutX + 10;
        int queueStartY = TipDialog.layoutCenterY + 5 + titleHeight - queueScroll;
        int[] queueClip = GraphicsFacade.getClipBounds();
        GraphicsFacade.fillRect(TipDialog.layoutX + 10, TipDialog.layoutCenterY + 7 + titleHeight, panelWidth, panelHeight - 7);

        if (buildKind <= 3) {
            // Indexed by buildKind, so this branch is valid only for kinds 0 to 3. Kind 3 shows
            // the level itself as its stat.
            String[] statLabels = new String[]{
                    TextRes.get(744, "di_\u94dc\u94b1\u4ea7\u91cf", null),
                    TextRes.get(2158, "di_\u4eba\u53e3\u4e0a\u9650", null),
                    TextRes.get(743, "di_\u7cae\u98df\u4ea7\u91cf", null),
                    TextRes.get(816, "di_\u79d1\u6280\u9650\u7ea7", null)
            };
            int[] values = new int[]{0, 0};
            if (buildKind == 0) {
                values[0] = CityData.getCopperOutput(buildKind, currentLevel);
                values[1] = CityData.getCopperOutput(buildKind, currentLevel + 1);
            } else if (buildKind == 1) {
                values[0] = CityData.getPopulationBonus(buildKind, currentLevel);
                values[1] = CityData.getPopulationBonus(buildKind, currentLevel + 1);
            } else if (buildKind == 2) {
                values[0] = CityData.getFoodOutput(buildKind, currentLevel);
                values[1] = CityData.getFoodOutput(buildKind, currentLevel + 1);
            } else if (buildKind == 3) {
                values[0] = currentLevel;
                values[1] = currentLevel + 1;
            }

            TipDialog.drawTextLine(
                    TextRes.get(817, "di_\u5f53\u524d", null),
                    queueStartX,
                    queueStartY + panelContentOffsetY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(818, "di_\u4e0b\u7ea7", null),
                    queueStartX,
                    lineHeight + queueStartY + panelContentOffsetY * 2,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    statLabels[buildKind],
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + queueStartX + 5,
                    queueStartY + panelContentOffsetY,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    statLabels[buildKind],
                    GraphicsFacade.stringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + queueStartX + 5,
                    lineHeight + queueStartY + panelContentOffsetY * 2,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    values[0] + "",
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + statLabels[buildKind]) + queueStartX + 5,
                    queueStartY + panelContentOffsetY,
                    0,
                    16383799
            );
            TipDialog.drawTextLine(
                    values[1] + "",
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + statLabels[buildKind]) + queueStartX + 15,
                    queueStartY + lineHeight + panelContentOffsetY * 2,
                    0,
                    16383799
            );
        } else {
            TipDialog.drawTextLine(
                    TextRes.get(817, "di_\u5f53\u524d", null),
                    queueStartX,
                    queueStartY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + CityData.getMaxBuildable(buildKind, currentLevel),
                    GraphicsFacade.stringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + queueStartX + 5,
                    queueStartY,
                    0,
                    8321219
            );
            TipDialog.drawTextLine(
                    TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":",
                    queueStartX,
                    GraphicsFacade.getFontHeight() + queueStartY,
                    0,
                    8321219
            );

            GraphicsFacade.setColor(16383799);
            String[] unitCol1 = new String[UnitTable.getIds().length];
            for (int i = 0; i < UnitTable.getIds().length; i++) {
                // A unit is listed when the level reaches its rank and its kind matches. Other
                // slots stay null so the array lines up with UnitTable ids.
                if (currentLevel >= UnitTable.getRank(UnitTable.getIds()[i]) && buildKind == UnitTable.getKind(UnitTable.getIds()[i])) {
                    unitCol1[i] = UnitTable.getName(UnitTable.getIds()[i]);
                } else {
                    unitCol1[i] = null;
                }
            }

            // Returns the y below the last unit line; the next-level section starts there.
            int nextTitleStartY = drawTextLines(
                    queueStartX,
                    queueStartY + GraphicsFacade.getFontHeight(),
                    GraphicsFacade.stringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + queueStartX,
                    panelWidth - 15,
                    unitCol1
            );

            TipDialog.drawTextLine(
                    TextRes.get(818, "di_\u4e0b\u7ea7", null),
                    queueStartX,
                    nextTitleStartY,
                    0,
                    14191691
            );
            TipDialog.drawTextLine(
                    TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + CityData.getMaxBuildable(buildKind, currentLevel + 1),
                    GraphicsFacade.stringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null) + ":") + queueStartX + marginX,
                    nextTitleStartY,
                    0,
                    8321219
            );
            nextTitleStartY += GraphicsFacade.getFontHeight();
            TipDialog.drawTextLine(
                    TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":",
                    queueStartX,
                    nextTitleStartY,
                    0,
                    8321219
            );

            GraphicsFacade.setColor(16383799);
            String[] unitCol2 = new String[UnitTable.getIds().length];
            for (int i = 0; i < UnitTable.getIds().length; i++) {
                // Same test as above against the next level.
                if (currentLevel + 1 >= UnitTable.getRank(UnitTable.getIds()[i]) && buildKind == UnitTable.getKind(UnitTable.getIds()[i])) {
                    unitCol2[i] = UnitTable.getName(UnitTable.getIds()[i]);
                } else {
                    unitCol2[i] = null;
                }
            }

            drawTextLines(
                    queueStartX,
                    nextTitleStartY,
                    queueStartX + GraphicsFacade.stringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":"),
                    panelWidth - 15,
                    unitCol2
            );
        }

        // The header clip is restored before the list area is drawn with its own clip.
        GraphicsFacade.fillRect(queueClip[0], queueClip[1], queueClip[2], queueClip[3]);
        short buildScroll = GaugeRegistry.getValues("levelbuild")[5];
        int rowStartX = TipDialog.layoutX + 10;
        int rowStartY = TipDialog.layoutCenterY + 10 + panelHeight + titleHeight * 2;
        int iconSize = ResHub.getImageHeight(1989, 0);
        int[] rowClip = GraphicsFacade.getClipBounds();

        String[] rowLabels = new String[]{
                TextRes.get(739, "di_\u9700\u8981\u7cae\u98df", null) + ":",
                TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", null) + ":",
                TextRes.get(741, "di_\u524d\u63d0\u5efa\u7b51", null) + ":",
                TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                TextRes.get(742, "di_\u5efa\u9020\u65f6\u95f4", null) + ":"
        };

        GraphicsFacade.fillRect(TipDialog.layoutX + 5, rowStartY, panelWidth - 10, listHeight);
        GraphicsFacade.setColor(8321219);
        for (int i = 0; i < rowLabels.length; i++) {
            // Rows are spaced by lineHeight and shifted by the list's scroll offset.
            GraphicsFacade.drawString(rowLabels[i], rowStartX, rowStartY - buildScroll + 5 + lineHeight * i, 0);
        }

        GraphicsFacade.setColor(16383799);
        String noneLabelA = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        // -1 means no required building; the "none" label is shown instead.
        String nextBuildingName = CityData.getTechPrereqBuilding(buildKind, currentLevel + 1) != -1
                ? CityData.getBuildingName(CityData.getTechPrereqBuilding(buildKind, currentLevel + 1))
                : noneLabelA;
        String noneLabelB = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        String nextTechName = CityData.getTechPrereqTech(buildKind, currentLevel + 1) != -1
                ? CityData.getTechName(CityData.getTechPrereqTech(buildKind, currentLevel + 1))
                : noneLabelB;

        String[] rowValues = new String[]{
                CityData.getFoodCost(buildKind, currentLevel + 1) + "",
                CityData.getCopperCost(buildKind, currentLevel + 1) + "",
                CityData.getTechPrereqLevel(buildKind, currentLevel + 1)
                        + TextRes.get(1586, "di_\u7ea7", null)
                        + nextBuildingName,
                nextTechName,
                TipDialog.formatDuration((long) CityData.getBuildTime(buildKind, currentLevel + 1))
        };

        for (int i = 0; i < rowValues.length; i++) {
            // The time row gets an icon centred in the row, e.g. (20 - 14) / 2 = 3 px down. The
            // value moves right by the icon width plus 10.
            if (i == 4) {
                ResHub.drawRes(
                        1989,
                        rowStartX + 5 + GraphicsFacade.stringWidth(rowLabels[i]),
                        rowStartY - buildScroll + 5 + GraphicsFacade.getFontHeight() * 4 + (lineHeight - iconSize) / 2,
                        0
                );
                GraphicsFacade.drawString(
                        rowValues[i],
                        rowStartX + 10 + GraphicsFacade.stringWidth(rowLabels[i]) + ResHub.getImageWidth(1989, 0),
                        rowStartY - buildScroll + 5 + lineHeight * i,
                        0
                );
            } else {
                GraphicsFacade.drawString(rowValues[i], GraphicsFacade.stringWidth(rowLabels[i]) + rowStartX, rowStartY - buildScroll + 5 + lineHeight * i, 0);
            }
        }

        GraphicsFacade.fillRect(rowClip[0], rowClip[1], rowClip[2], rowClip[3]);
    }

    /**
     * The frame takes 5/7 of the content height; what is left after three buttons is split into
     * five gaps.
     */
    static void layoutRemovePanel() {
        panelWidth = TipDialog.layoutWidth - marginX * 2;
        int contentHeight = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
        panelHeight = contentHeight * 5 / 7;
        int itemHeight = TipDialog.getFrameHeight(8);
        // Example: content 280 gives a panel of 200; with buttons of 20, 280 - 200 - 60 = 20, so
        // each gap is 4. With content 140 the result is -20, the panel shrinks to 80 and the gaps
        // become 0.
        marginY = contentHeight - panelHeight - itemHeight * 3;
        if (marginY < 0) {
            panelHeight += marginY;
            marginY = 0;
        }

        marginY /= 5;
        // The menu is centred on the full screen width.
        int panelX = (screenWidth2 - wideButtonWidth) / 2;
        // The menu starts below the frame plus two gaps.
        int panelY = TipDialog.layoutCenterY + panelHeight + marginY * 2;
        int panelBodyHeight = itemHeight * 3 + marginY * 3;

        MenuManager.removeList("removetype", false);
        TextItemStore.addIconItem("removetype_one", 8, 2553, 2553, "", wideButtonWidth);
        TextItemStore.addIconItem("removetype_all", 8, 2556, 2556, "", wideButtonWidth);
        TextItemStore.addIconItem("removetype_return", 8, 2547, 2547, "", wideButtonWidth);

        // Items are added only when create returns 0.
        if (MenuManager.addMenu("removetype", panelX, panelY, wideButtonWidth, panelBodyHeight) == 0) {
            MenuManager.addLine("removetype", "removetype_one");
            MenuManager.addLine("removetype", "removetype_all");
            MenuManager.addLine("removetype", "removetype_return");
        }
    }

    static int processRemoveInput() {
        int ACTION_READY = 3;

        // Only the jump-to-last key is handled here; there is no jump to the first item.
        if (ViewBridge.isKeyPressed(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor("removetype", MenuManager.findFreeLine("removetype") - 1);
            ViewBridge.resetInput();
        }

        String actionKey = MenuManager.pollLine("removetype", ACTION_READY);
        if (actionKey.endsWith("2")) {
            byte actionIndex = MenuManager.getCursor("removetype");
            if (actionIndex == 0) {
                // Items 0 and 1 pass 0 and 1 on to setupRemoveDialog and report 1; item 2 closes.
                setupRemoveDialog(0);
                return 1;
            } else if (actionIndex == 1) {
                setupRemoveDialog(1);
                return 1;
            } else if (actionIndex == 2) {
                return 0;
            }
        }

        return -1;
    }

    static void drawRemovePanel() {
        UiState.drawCaptionCode((short) 2750);
        TipDialog.drawPanel9(5, TipDialog.layoutX + marginX, TipDialog.layoutCenterY + marginY, panelWidth, panelHeight);

        MenuManager.drawListFocused("removetype", true);
        GraphicsFacade.setColor(16383799);
        // The title is centred on the screen width and placed half a frame below areaY; the frame
        // itself starts at contentY.
        GraphicsFacade.drawString(
                TextRes.get(821, "di_\u62c6\u9664\u7c7b\u578b", null),
                (screenWidth2 - GraphicsFacade.stringWidth(TextRes.get(821, "di_\u62c6\u9664\u7c7b\u578b", null))) / 2,
                TipDialog.layoutY + marginY + panelHeight / 2,
                0
        );
    }
}
