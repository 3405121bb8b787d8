/*
 * Builds, drives and paints a role-creation panel whose state lives entirely in static fields.
 * initLayout2 computes the geometry (framed area, two arrow hit boxes, scroll-text box) and then
 * calls layoutRoleButtons, which registers the buttons in the ConfigStore group KEY_CREATE_ROLE.
 * handleInput and draw both read the arrays initLayout2 allocates, so it must run before either of
 * them. handleInput updates roleName and the portrait index menuSpacing, and returns a button
 * index only on activation; draw renders the portrait, gender boxes, labelled rows, caret and
 * clipped scroll text. goBackToLobby resets the login state and timer.
 */
package unnamed;
import valneRen.game.comUI.RollField;

public class LoginScreen {
    static int loginStep;
    static int createRoleStep;   // 每行各大文本间左边留空
    static final byte STATE_ID_C = 11;

    static boolean autoLogin3 = false;

    /**
     * Scroll-text box as x, y, width, height: panelX+margin, panelY+menuCursor, width inset by
     * 2*margin+10, height of five text lines plus 3.
     */
    static short[] pointerX;
    /**
     * Measured height of the prompt text at the framed-area width; draw uses it as entry 2's
     * height in its visibility test.
     */
    static int pointerY;
    public static String DEFAULT_TITLE = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
    static String countryDefault = TextRes.get(1958, "di_\u56fd\u6c49", (String[][]) null);
    /**
     * Sets loginState to 1 and startTime to GameFlow.serverClock() plus 5000 after resetScreenSize and
     * resetLoginStep have run.
     */
    public static void goBackToLobby() {
        resetScreenSize();
        loginState = 1;
        resetLoginStep();

        startTime = GameFlow.serverClock() + 5000L;

    }

    /**
     * Computes all panel geometry and must run before layoutRoleButtons, handleInput and draw,
     * which all index into the arrays allocated here.
     */
    static void initLayout2() {
        // Left padding scales with panel width, for example 360 / 24 = 15 at the default width.
        createRoleStep = panelWidth / 24;
        cursorTick = 0;

        ResHub.getImageHeight(4464, 0);
        int h3;
        // Only on platform 1 with UiState.a >= 800 and UiState.b >= 480 does the area height
        // follow the large banner image plus two text lines; the panel is then grown by 40 in
        // width and by how much that exceeds the default 3/8 height. Otherwise it is 3/8 of
        // panelHeight, e.g. 90 for 240.
        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h3 = ResHub.getImageHeight(bannerIds[0], 0) + 2 * UiState.fontHeight;
                setPanelSize(panelWidth + 40, panelHeight + (h3 - 3 * panelHeight / 8));
            } else
                h3 = 3 * panelHeight / 8;
        }
        else
            h3 = 3 * panelHeight / 8;
        // Vertical gap shared by the rows: whatever remains after the area, five text lines,
        // bannerOffset and bottomMargin, split four ways. Example: (240 - 90 - 5*16 - 0 - 10) / 4
        // = 15.
        menuCursor = (panelHeight - h3 - 5 * UiState.fontHeight - bannerOffset - bottomMargin) / 4;
        // x, y, width, height of the framed area, inset margin+10 on each side; its bottom edge
        // sits 3*menuCursor + bannerOffset + bottomMargin above the panel bottom.
        menuColors = new int[]{
                panelX + margin + 10,
                panelY + panelHeight - 3 * menuCursor - bannerOffset - bottomMargin - h3,
                panelWidth - 2 * (margin + 10),
                h3
        };
        // Height of image 4434; draw centres row labels with (rowHeight - UiState.e) / 2.
        rowHeight = ResHub.getImageHeight(4434, 0);
        // Portrait size defaults to the first small icon and is replaced by the first banner on
        // large screens, matching the image draw actually paints.
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);
        int w6 = ResHub.getImageWidth(iconIdsSmall[0], 0);

        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                w6 = ResHub.getImageWidth(bannerIds[0], 0);
            }
        }


        int h7 = ResHub.getImageHeight(4468, 0);
        int w7 = ResHub.getImageWidth(4468, 0);
        // Left arrow box: 10 px inside the area. The portrait top is centred in the area with one
        // text line reserved below it, and the arrow is centred on the portrait: top = y + (h - h6
        // - e)/2 + (h6 - h7)/2.
        menuIcons = new short[]{
                (short) (menuColors[0] + 10),
                (short) (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + (h6 - h7) / 2),
                (short) w7,
                (short) h7
        };
        // Right arrow box on the same row, shifted right by the left arrow and the portrait
        // widths, so the portrait sits between the two arrows.
        menuIconsAlt = new short[]{
                (short) (w6 + (menuColors[0] + 10) + w7),
                (short) (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + (h6 - h7) / 2),
                (short) w7,
                (short) h7
        };

        // Must follow the three rectangle assignments above, since the button positions are
        // derived from them.
        layoutRoleButtons();
        ListWidget.remove(KEY_CREATE_ROLE_LIST);
        // Assigned before being passed to ScrollList.a so the list receives its box.
        pointerX = new short[]{
                (short) (panelX + margin),
                (short) (panelY + menuCursor),
                (short) (panelWidth - margin * 2 - 10),
                (short) (5 * UiState.fontHeight + 3)
        };

        // Entry height for short lines: one text line minus 2.
        int avail = UiState.fontHeight - 2;
        ListWidget.create(KEY_CREATE_ROLE_LIST, pointerX);
        ListWidget.addRow(KEY_CREATE_ROLE_LIST, avail);
        // The extra entry is added only when flagBK is set, which matches draw's flagBK branch,
        // where index 1 shows the password text.
        if (flagBK)
            ListWidget.addRow(KEY_CREATE_ROLE_LIST, avail);

        String ATR= TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null);
        pointerY = TipDialog.measureWrappedHeight(ATR, menuColors[2]);
        ListWidget.addRow(KEY_CREATE_ROLE_LIST, pointerY);
        // Passes back the selection index handleInput last stored in menuFlags.
        MenuManager.setCursor(KEY_CREATE_ROLE, menuFlags);
    }

    /**
     * Six-button variant of layoutRoleButtons without ChangeCountry or createReturn; here the side
     * buttons follow adjXL instead of a separate tx.
     */
    static void layoutNameFields() {
        String[] inputKeys = new String[]{
                "choosewoman", "chooseman",  "RoleNameInput", "ramonRoleName", "changeServiceCreate", "EneterGame"
        };
        String[] labels = new String[]{"\u5973", "\u7537", "", "\u968f\u673a", "\u5207\u6362",  "\u8fdb\u5165\u6e38\u620f"};

        short[] g0 = new short[]{-1, -1, -1, 4408, 4404,  4399};
        short[] g1 = new short[]{-1, -1, -1,  4408, 4404,  4399};
        MenuManager.removeList(KEY_CREATE_ROLE, true);
        MenuManager.addList(KEY_CREATE_ROLE);
        // Row step: area height minus three bottom margins, split into four, e.g. (90 - 30) / 4 =
        // 15.
        int spacing = (menuColors[3] - 3 * bottomMargin) / 4;
        int baseY = spacing + menuColors[1];
        int baseX = menuIconsAlt[0] + menuIconsAlt[2] + 0 + createRoleStep;
        int adjXL = baseX + GraphicsFacade.stringWidth(TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null)) + 5;
        int baseXL = menuColors[2];
        baseX = menuIconsAlt[0] + menuIconsAlt[2] + 0 + createRoleStep;
        adjXL = baseX + GraphicsFacade.stringWidth(TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null)) + 5;
        // Reduces the area width to the space right of the name-field start, minus two 5 px gaps
        // and a side button; the result is the name-field width.
        baseXL -= adjXL - menuColors[0];
        baseXL -= 5;

        baseXL -= buttonWidth3;
        baseXL -= 5;
        menuOffset = baseXL;
        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);

        baseXL = menuIcons[0];
        baseXL = menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) + baseXL - 7;
        int currentY = menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + h6;
        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                int h2 = ((menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2) + h6);
                baseXL = menuIcons[0] + menuIcons[2] + 3;
                currentY = h2;
            }
        }

        for (int i = 0; i < inputKeys.length; ++i) {
            if (i < 2) {
                TextItemStore.addTextItem(inputKeys[i], w3, h3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseXL + 0 + (w3 + 5) * i + GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) * (i + 1),
                        currentY);
            } else if (i == 2) {
                TextItemStore.addIconItem(inputKeys[i], 31, g0[i], g1[i], labels[i], menuOffset);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], adjXL, baseY);
                adjXL += menuOffset + 5;
            } else if (i >= 3 && i < 5) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], adjXL, baseY);
                baseY += buttonHeight + spacing;
            } else {
                // EneterGame drops two row steps plus bottomMargin and a button height below the
                // last side button and is centred in the panel.
                baseY += 2 * spacing + bottomMargin + buttonHeight;
                TextItemStore.addIconItem(inputKeys[i], 29, g0[i], g1[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - wideButtonWidth) / 2, baseY);
            }
        }
    }

    /**
     * Registers eight widgets in array order, and that order defines the indices ConfigStore.f
     * reports: draw and handleInput treat 0 as choosewoman, 1 as chooseman and 2 as RoleNameInput.
     */
    static void layoutRoleButtons() {
        String[] inputKeys = new String[]{
                "choosewoman", "chooseman",  "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                 "ChangeCountry", "createReturn", "EneterGame"
        };
        String[] labels = new String[]{
                "\u5973", "\u7537",  "", "\u968f\u673a",
                "\u5207\u6362",  "\u9009\u62e9\u670d\u52a1\u5668", "\u5207\u6362\u8d26\u53f7", "\u8fdb\u5165\u6e38\u620f"
        };

        // Per-button image ids; the first three are -1 because the two radio boxes and the text
        // field are created through other Widgets.a overloads.
        short[] g0 = new short[]{
                -1, -1, -1, 4408, 4404,
                4409, 4405, 4399
        };
        short[] g1 = new short[]{
                -1, -1, -1,  4408, 4404,
                4409, 4405, 4399
        };
        MenuManager.removeList(KEY_CREATE_ROLE, true);
        MenuManager.addList(KEY_CREATE_ROLE);
        int spacing = (menuColors[3] - 3 * bottomMargin) / 4;
        int baseY = spacing + menuColors[1];

        String sl =TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null);
        // Name-field x: right edge of the right arrow, plus the padding, plus the width of the row
        // label, plus 5; draw computes the same x, so the label fits in front of the field.
        int baseX = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep;
        baseX += GraphicsFacade.stringWidth(sl) + 5;
        int baseXL = menuColors[2];
        int adjXL = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep;
        adjXL += GraphicsFacade.stringWidth(sl) + 5;
        // Together with the next three lines this leaves menuOffset = area right edge - field
        // start - 10 - buttonWidth3. Example: 40 + 320 - 200 - 10 - 50 = 100.
        baseXL -= adjXL - menuColors[0];

        baseXL -= 5;
        baseXL -= buttonWidth3;
        baseXL -= 5;
        menuOffset = baseXL;


        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);

        baseXL = menuIcons[0];
        // Simplifies to right-arrow right edge - 2*w3 - 2*labelWidth - 12. Since label, box, 5,
        // label, box spans 2*labelWidth + 2*w3 + 5, the pair ends 7 px left of the right arrow's
        // edge.
        baseXL = menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) + baseXL - 7;
        // Radio row starts just under the portrait bottom; on large screens it starts 3 px right
        // of the left arrow instead.
        int currentY = menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2 + h6;
        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                int h2 = (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2) + h6;
                baseXL = menuIcons[0] + menuIcons[2] + 3;
                currentY = h2;
            }
        }


        // Running x for the side buttons; it starts at the name field and is moved past it once
        // that field is placed.
        int tx = baseX;
        for (int i = 0; i < inputKeys.length; ++i) {
            if (i < 2) {
                TextItemStore.addTextItem(inputKeys[i], w3, h3);
                // i=0 lands at baseXL + labelWidth and i=1 at baseXL + w3 + 5 + 2*labelWidth, the
                // same offsets at which draw paints the boxes after their labels.
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseXL + 0 + (w3 + 5) * i + GraphicsFacade.stringWidth(TextRes.get(221, "di_\u7537", (String[][]) null)) * (i + 1),
                        currentY);
            } else if (i == 2) {
                TextItemStore.addIconItem(inputKeys[i], 31, g0[i], g1[i], labels[i], menuOffset);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], baseX, baseY);
                // Advances past the name field plus 5, so ramonRoleName sits on the field's row to
                // its right.
                tx += menuOffset + 5;
            } else if (i >= 3 && i < 5) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth3);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], tx, baseY);
                // Each side button moves the next row down by one button plus one row step, so
                // changeServiceCreate lands under ramonRoleName.
                baseY += buttonHeight + spacing;
            } else if (i == 5) {
                // Row below the framed area, one gap under its bottom edge. The two buttons are
                // centred as a pair by shifting the centred x left and right by half of
                // wideButtonWidth, e.g. 130 - 60 = 70 and 130 + 60 = 190.
                baseY = menuColors[1] + menuColors[3] + menuCursor;
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - buttonWidth2) / 2 - wideButtonWidth / 2, baseY);
            } else if (i == 6 ) {
                TextItemStore.addIconItem(inputKeys[i], 28, g0[i], g1[i], labels[i], buttonWidth2);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - buttonWidth2) / 2 + wideButtonWidth / 2, baseY);
                baseY += menuCursor + bottomMargin;
            }
            else {
                // EneterGame is centred, one gap plus bottomMargin below the pair.
                TextItemStore.addIconItem(inputKeys[i], 29, g0[i], g1[i], labels[i], wideButtonWidth);
                MenuManager.addPositionedLine(KEY_CREATE_ROLE, inputKeys[i], panelX + (panelWidth - wideButtonWidth) / 2, baseY);
            }
        }
    }



    /**
     * Returns -1 unless this call reaches the activation path with a selection other than the name
     * field; in that case it returns the ConfigStore index. Arrow input changes menuSpacing as a
     * side effect.
     */
    static int handleInput() {
        int action = -1;

        String temp = ViewBridge.getViewText("RoleNameInput");
        // An empty result leaves the previous roleName in place.
        if (!temp.equals(""))
            roleName = temp;

        if (Platform.getType() == 3) {
            roleName = ViewBridge.getViewTextByKey("RoleNameInput", roleName);
            if (MenuManager.getCursor(KEY_CREATE_ROLE) == 2)
                ViewBridge.showViewByType(1, "RoleNameInput", TextRes.get(1603, "di_\u89d2\u8272\u540d", (String[][]) null), roleName, 0, 2, 10, 0, false);
        }
        // State 0 is the browse path and state 2 the activation path; a button name ending in "2"
        // moves browse into activation within the same call.
        int inputState = TipDialog.checkTimer();
        if (inputState == 0) {

            if (ViewBridge.pressKey(1, menuIcons[0], menuIcons[1], menuIcons[2], menuIcons[3])) {
                // With flags[0] the portrait index is kept within 4..7, with flags[1] within 0..3,
                // so each gender uses its own half of the eight-image arrays.
                if (flags[0]) {
                    if (menuSpacing > 4)
                        --menuSpacing;
                } else if (flags[1] && menuSpacing > 0) {
                    --menuSpacing;
                }
                ViewBridge.resetInput();
                // Returns at once after ViewBridge.resetInput(), so an arrow tap does not also reach button
                // handling in the same frame.
                return -1;
            }
            if (ViewBridge.pressKey(1, menuIconsAlt[0], menuIconsAlt[1], menuIconsAlt[2], menuIconsAlt[3])) {
                if (flags[0]) {
                    if (menuSpacing < iconIdsSmall.length - 1)
                        ++menuSpacing;
                } else if (flags[1] && menuSpacing < 3) {
                    ++menuSpacing;
                }
                ViewBridge.resetInput();
                return -1;
            }

            // Key codes 8 and 4 repeat the right- and left-arrow steps but do not return, so
            // button handling still runs in this call.
            if (ViewBridge.isKeyPressed(8)) {
                if (flags[0]) {
                    if (menuSpacing < iconIdsSmall.length - 1)
                        ++menuSpacing;
                } else if (flags[1] && menuSpacing < 3) {
                    ++menuSpacing;
                }

                ViewBridge.resetInput();
            } else if (ViewBridge.isKeyPressed(4)) {
                if (flags[0]) {
                    if (menuSpacing > 4)
                        --menuSpacing;
                } else if (flags[1] && menuSpacing > 0) {
                    --menuSpacing;
                }
                ViewBridge.resetInput();
            }
            String button =  MenuManager.pollLine(KEY_CREATE_ROLE, 3);
            // Remembered for initLayout2, which passes it back to ConfigStore after a relayout.
            menuFlags = MenuManager.getCursor(KEY_CREATE_ROLE);

            if (button.endsWith("2")) {
                inputState = 2;
            }
        }

        if (inputState == 2) {
            // Activating the name field opens the text editor instead of returning an index.
            if (MenuManager.getCursor(KEY_CREATE_ROLE) != 2) {
                action = MenuManager.getCursor(KEY_CREATE_ROLE);
            } else {
                ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1, "RoleNameInput", TextRes.get(1603, "di_\u89d2\u8272\u540d", (String[][]) null), roleName, 0, 2, 10, 3, false);
            }
        }
        return action;
    }

    /**
     * Paints one frame; it reads the rectangles and the widget positions registered by the layout
     * methods.
     */
    static void draw() {

        String[] keys = new String[]{
                "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                "ChangeCountry", "EneterGame", "createReturn"
        };

        TipDialog.drawPanel9(13, panelX, panelY, panelWidth, panelHeight);
        TipDialog.drawPanel9(14, menuColors[0], menuColors[1], menuColors[2], menuColors[3]);
        String sm = TextRes.get(221, "di_\u7537", (String[][]) null);//男
        String sw = TextRes.get(222, "di_\u5973", (String[][]) null);
        String sl = TextRes.get(1604, "di_\u541b\u4e3b\u540d", (String[][]) null);
        String sc = TextRes.get(2093, "di_\u56fd\u5bb6", (String[][]) null) + ":";
        String ss = TextRes.get(1605, "di_\u533a\u670d", (String[][]) null) + ":";
        String hello = TextRes.get(2138, "di_\u60a8\u597d", (String[][]) null);//您好
        MenuManager.drawList(KEY_CREATE_ROLE, true, false);
        int h6 = ResHub.getImageHeight(iconIdsSmall[0], 0);
        int w6 = ResHub.getImageWidth(iconIdsSmall[0], 0);
        // Picks the portrait by menuSpacing; both id arrays hold eight entries, so any index from
        // 0 to 7 is valid for either one.
        short banner = iconIdsSmall[menuSpacing];

        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                h6 = ResHub.getImageHeight(bannerIds[0], 0);
                w6 = ResHub.getImageWidth(bannerIds[0], 0);
                banner = bannerIds[menuSpacing];
            }
        }
        ResHub.drawRes(4468, menuIcons[0], menuIcons[1], 0);
        ResHub.drawRes(banner, menuIcons[0] + ResHub.getImageWidth(4468, 0), menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2, 0);
        ResHub.drawRes(4468, menuIconsAlt[0], menuIconsAlt[1], 2);
        int w3 = ResHub.getImageWidth(4466, 0);
        int h3 = ResHub.getImageHeight(4466, 0);
        // Same radio-row x as layoutRoleButtons computes, so the labels line up with the
        // registered boxes.
        int w5 = menuIcons[0] + (menuIconsAlt[0] + menuIconsAlt[2] - menuIcons[0] - 2 * w3 - 5 - 2 * GraphicsFacade.stringWidth(sm)) - 7;
        if (ScriptResourceManager.C() == 1) {
            if (UiState.screenWidth >= 800 && UiState.screenHeight >= 480) {
                w5 = menuIcons[0] + menuIcons[2] + 3;
            }
        }
        int h5 = h6 + (menuColors[1] + (menuColors[3] - h6 - UiState.fontHeight) / 2);


        TipDialog.drawTextLine(sw, w5, h5, 0, UiState.palette[0]);
        ResHub.drawRes(4466, w5 + GraphicsFacade.stringWidth(sw), h5, 0);
        TipDialog.drawTextLine(sm, w5 + w3 + GraphicsFacade.stringWidth(sm) + 5, h5, 0, UiState.palette[0]);
        ResHub.drawRes(4466, w5 + w3 + 2 * GraphicsFacade.stringWidth(sm) + 5, h5, 0);


        String[] kh = new String[]{"", sl, sc, ss};
        String[] vh = new String[]{"", roleName, countryDefault, DEFAULT_TITLE};
        // Equals the name-field x from layoutRoleButtons; values are drawn 5 px to its right.
        int x = menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep + GraphicsFacade.stringWidth(sl) + 5;
        int buttonId2 = -1;
        int buttonId3 = -1;
        // Image 4465 is drawn over whichever radio box flags marks as chosen; d and e give a
        // widget's registered x and y.
        if (flags[0]) {
            buttonId2 = MenuManager.getLineX(KEY_CREATE_ROLE, "choosewoman");
            buttonId3 = MenuManager.getLineY(KEY_CREATE_ROLE, "choosewoman");
            ResHub.drawRes(4465, buttonId2, buttonId3, 0);
        } else if (flags[1]) {
            buttonId2 = MenuManager.getLineX(KEY_CREATE_ROLE, "chooseman");
            buttonId3 = MenuManager.getLineY(KEY_CREATE_ROLE, "chooseman");
            ResHub.drawRes(4465, buttonId2, buttonId3, 0);
        }

        for (int i = 1; i < 4; ++i) {
            // The third row has no widget of its own, so it reuses the changeServiceCreate y moved
            // down one row step plus a button height.
            if (i == 3) {
                int spacing = (menuColors[3] - 3 * bottomMargin) / 4 + buttonHeight;
                TipDialog.drawTextLine(kh[i], menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep,
                        MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2 + spacing, 0, UiState.palette[0]);
                if (i == 1 && GraphicsFacade.stringWidth(vh[i]) > menuOffset && vh[i].length() > 7) {
                    RollField.draw("roleName", roleName, x + 5,
                            spacing + (MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2),
                            menuOffset - 10, GraphicsFacade.stringWidth(vh[i]) > menuOffset, 16753920);
                } else {
                    TipDialog.drawTextLine(vh[i], x + 5, MenuManager.getLineY(KEY_CREATE_ROLE, keys[i - 1]) + (rowHeight - UiState.fontHeight) / 2 + spacing, 0, 16753920);
                }
            } else {
                TipDialog.drawTextLine(kh[i], menuIconsAlt[0] + menuIconsAlt[2] + createRoleStep,
                        MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2, 0, UiState.palette[0]);
                // Names wider than the field and longer than 7 characters go through RollField
                // with width menuOffset - 10 instead of plain text.
                if (i == 1 && GraphicsFacade.stringWidth(vh[i]) > menuOffset && vh[i].length() > 7) {
                    RollField.draw("roleName", roleName, x + 5,
                            MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2,
                            menuOffset - 10, GraphicsFacade.stringWidth(vh[i]) > menuOffset, 16753920);
                } else {
                    TipDialog.drawTextLine(vh[i], x + 5, MenuManager.getLineY(KEY_CREATE_ROLE, keys[i]) + (rowHeight - UiState.fontHeight) / 2, 0, 16753920);
                }
            }
        }

        ++cursorTick;
        // Caret blinks while the name field is selected: on for ticks 0 to 19 of every 40. The
        // counter is reset only in this branch once it passes 300, e.g. 301 becomes 0.
        if (MenuManager.getCursor(KEY_CREATE_ROLE) == 2 && cursorTick % 40 < 20) {
            if (cursorTick > 300)
                cursorTick = 0;
            GraphicsFacade.setColor(UiState.palette[0]);
            x = MenuManager.getLineX(KEY_CREATE_ROLE, keys[0]);
            x += 5;
            // Caret x is the field x plus 5 plus the text width, capped at menuOffset - 10 so it
            // stays inside the field.
            GraphicsFacade.drawString("|", x + (GraphicsFacade.stringWidth(roleName) > menuOffset ? menuOffset - 10 : GraphicsFacade.stringWidth(roleName)), MenuManager.getLineY(KEY_CREATE_ROLE, keys[0]) + (ResHub.getImageHeight(4434, 0) - GraphicsFacade.getFontHeight()) / 2, 0);
        } else if (MenuManager.getCursor(KEY_CREATE_ROLE) == 0) {
            // When a radio is selected instead, a frame 2 px larger than the box is drawn at its
            // position.
            TipDialog.drawPanel9(3, MenuManager.getLineX(KEY_CREATE_ROLE, "choosewoman"), MenuManager.getLineY(KEY_CREATE_ROLE, "choosewoman"), w3 + 2, h3 + 2);
        } else if (MenuManager.getCursor(KEY_CREATE_ROLE) == 1) {
            TipDialog.drawPanel9(3, MenuManager.getLineX(KEY_CREATE_ROLE, "chooseman"), MenuManager.getLineY(KEY_CREATE_ROLE, "chooseman"), w3 + 2, h3 + 2);
        }
        // Result 3 pushes deadline to GameFlow.serverClock() plus 5000.
        if (ListWidget.tickTimer(KEY_CREATE_ROLE_LIST, 50L, deadline) == 3)
            deadline = GameFlow.serverClock() + 5000L;
        if (ListWidget.getCount(KEY_CREATE_ROLE_LIST) <= 0) {

            TipDialog.drawTextLine("", pointerX[0] + 5, pointerX[1] + 10, 0, UiState.palette[0]);
        } else {
            // Saves the current clip, limits drawing to the scroll box minus 3 px, and restores
            // the saved clip at the end.
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.fillRect(pointerX[0], pointerX[1], pointerX[2],
                    pointerX[3] - 3);
            int scrollStart = ListWidget.getBounds(KEY_CREATE_ROLE_LIST)[4];
            // Height assumed for every entry except index 2: element 5 of the list data divided
            // evenly across the entries, minus 3.
            int tmpH = ListWidget.getBounds(KEY_CREATE_ROLE_LIST)[5] / ListWidget.getCount(KEY_CREATE_ROLE_LIST) - 3;
            int transX = pointerX[0] + 5, transY = pointerX[1];
            for (int i = 0; i < ListWidget.getCount(KEY_CREATE_ROLE_LIST); ++i) {
                int y = ListWidget.getItemY(KEY_CREATE_ROLE_LIST, i) - scrollStart;
                // An entry is painted only if its bottom is below 0 and its top is not past the
                // scroll box bottom.
                if ((i == 2 ? pointerY : tmpH) + y > 0 && y <= pointerX[1] + pointerX[3]) {
                    if (flagBK) {
                        if (i == 0) {
                            TipDialog.drawTextLine(hello, transX, transY + y, 0, 0x16ED16);
                            TipDialog.drawTextLine("", transX + GraphicsFacade.stringWidth(hello), y + transY, 0, 0xFF6347);
                        } else if (i == 1) {
                            GraphicsFacade.setColor(0xEDEA16);
                            // The password is inserted through Strings.a replacement pairs.
                            GraphicsFacade.drawWrappedText(TextRes.get(1579, "re_\u5bc6\u4fdd\u8d44\u6599", new String[][]{{"\u541b\u4e3b\u540d", ""}, {"\u5bc6\u7801", password}}), transX, y + transY, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        } else {
                            GraphicsFacade.setColor(0xEDEA16);
                            GraphicsFacade.drawWrappedText(TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null), transX, y + transY + UiState.fontHeight, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        }
                    } else {
                        if (i == 0) {
                            TipDialog.drawTextLine(hello, transX, transY + y, 0, 0x16ED16);
                            TipDialog.drawTextLine("", transX + GraphicsFacade.stringWidth(hello), y + transY, 0, 0xFF6347);
                        } else {
                            GraphicsFacade.setColor(0xEDEA16);
                            GraphicsFacade.drawWrappedText(TextRes.get(1581, "di_\u8bf7\u8bbe\u89d2\u8272", (String[][]) null), transX, y + transY, transX, transY + 2,
                                    pointerX[2], pointerX[3] - 6, 0);
                        }
                    }
                }
            }
            GraphicsFacade.fillRect(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static final byte FLAG_FIVE = 5;
    public static final byte FLAG_FOUR = 4;
    public static final byte FLAG_THREE = 3;
    public static final byte FLAG_TWO = 2;
    public static final byte FLAG_ACTIVE = 1;
    public static byte screenState;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Centring is computed once at class load from the 360x240 defaults; later size changes do not
     * re-centre the panel here.
     */
    static int panelX = (ScreenInfo.getWidth() - panelWidth) / 2;
    static int panelY = (ScreenInfo.getHeight() - panelHeight) / 2;
    static int margin ;
    static int buttonWidth2;
    static int menuFlags;
    static byte loginState;
    static short[] menuIcons;
    static long nextRefreshTime;
    public static String password = "";
    static String lastAccount = "";
    static byte pendingCode = -1;
    static String inputText2 = "";
    static String KEY_CREATE_ROLE = "comlistcreaterole";
    /**
     * Gender choice: index 0 draws the choosewoman mark, index 1 the chooseman mark; initially
     * index 0.
     */
    static boolean[] flags = new boolean[]
            {true, false};
    static boolean flagBK = false;
    static String roleName = "";
    static int wideButtonWidth;
    static int buttonWidth3;
    static int rowHeight;
    /**
     * Portrait index into iconIdsSmall or bannerIds, changed only by handleInput.
     */
    static int menuSpacing;
    /**
     * Name-field width computed by the layout methods; it also caps the caret and the rolling
     * text.
     */
    static int menuOffset;
    /**
     * Eight portrait ids; draw uses them except on large screens, where bannerIds takes their
     * place.
     */
    static short[] iconIdsSmall = { 128, 129, 130, 131, 132, 717, 718, 719};
    static short[] bannerIds = new short[]
            {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    static String KEY_CREATE_ROLE_LIST = "createrolelist";
    static int bottomMargin;
    static int cursorTick;
    static int bannerOffset;
    static long startTime;
    /**
     * x, y, width, height of the framed area inside the panel.
     */
    static int[] menuColors;
    static long deadline;
    static int buttonHeight;
    /**
     * Vertical gap used between rows and below the framed area.
     */
    static int menuCursor;
    static final byte ALT_MENU_A = 1;
    /**
     * Right arrow box, mirroring menuIcons on the far side of the portrait.
     */
    static short[] menuIconsAlt;
}
