package unnamed;

public class CopyerScreen {
   static byte pendingState;
   static byte nextState;
   static final byte ACTION_7 = 7;
   static final byte ACTION_8 = 8;
   static final byte ACTION_9 = 9;
   static final byte ACTION_10 = 10;
   static final byte ACTION_11 = 11;
   static final byte ACTION_12 = 12;
   static final byte ACTION_13 = 13;
   static final byte ACTION_14 = 14;
   static final byte ACTION_15 = 15;
   static final byte ACTION_16 = 16;
   static final byte ACTION_17 = 17;
   static final byte ACTION_18 = 18;
   static final byte ACTION_19 = 19;
   static int groupIndex;
   static int continueChoice;
   static int selectedSlot;
   static int rowHeight5;
   static byte selectedPosition;
   static byte difficulty;
   static short[][] boxBounds;
   static int selectedBox;
   static short panelHeight2;
   static long openStartTime;
   public static byte battleResult;
   public static byte lastResultType;
   public static short[] badgeIds;
   public static short[] groupMaxes;
   public static short[] groupLevels;
   public static boolean[] chapterUnlocked;
   public static short[] cardIds;
   static byte[] chosenBoxes;
   static int counter3;
   static int counter2;
   static int[] colorTable2;
   static boolean copyPending;
   static byte closeState;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int fontHeight = GraphicsFacade.getFontHeight();
   /**
    * Scales with screen width: 5 at 240 px and 10 at 480 px, which makes buttonWidth2 50 or 60.
    */
   static int cellWidth = screenWidth * 5 / 240;
   static int buttonWidth2 = cellWidth * 2 + 40;
   static int backButtonY = cellWidth * 2 + 60;
   static int buttonHeight = TipDialog.getFrameHeight(8);
   static int colorIndex = 0;
   static boolean active2 = true;
   static byte actionCode = 0;
   static byte dialogStep = 0;
   static String backImageKey = "copyergroupbakimage";
   static int rowHeight3 = 30;
   static String createGroupSetKey = "creategroupsetcom";
   /**
    * The first four options start off, and auto-full starts on.
    */
   static boolean[] selectedFlags = new boolean[]{false, false, false, false, true};
   static boolean[] awardFlags = new boolean[]{false, false, false};
   static byte boxPhase = 0;
   static String openComKey = "winopentrecom";
   static String openListKey = "winopentrelist";

   static void layoutGroupSetMenu() {
      String[] itemKeys = new String[]{"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      MenuManager.removeList(createGroupSetKey, true);
      // Splits the area into 9 row units. The first row starts 8 px above top plus two units, and
      // the two double gaps use the rest. For example, height 172 gives 20 px rows, with the first
      // at top+32.
      rowHeight5 = (height + 8) / 9;
      int rowY = top - 8 + rowHeight5 * 2;

      // Lays out the five check rows. The last two keys are the bottom buttons, added after the
      // loop.
      for (int index = 0; index < itemKeys.length - 2; index++) {
         TextItemStore.addTextItem(itemKeys[index], ResHub.getImageHeight(1656, 0), ResHub.getImageHeight(1656, 0));
         if (MenuManager.addList(createGroupSetKey) == 0) {
            MenuManager.addPositionedLine(createGroupSetKey, itemKeys[index], left + width - ResHub.getImageHeight(1656, 0) - 15, rowY);
         } else {
            MenuManager.addPositionedLine(createGroupSetKey, itemKeys[index], left + width - ResHub.getImageHeight(1656, 0) - 15, rowY);
         }

         // the rows before "startFlight" and before "selfBrother"'s follower get a double gap
         if (index == itemKeys.length - 3 || index == itemKeys.length - 4) {
            rowY += rowHeight5 * 2;
         } else {
            rowY += rowHeight5;
         }
      }

      TextItemStore.addIconItem(itemKeys[5], 8, 3704, 3704, "", buttonWidth2);
      TextItemStore.addIconItem(itemKeys[6], 8, 2547, 2547, "", buttonWidth2);
      MenuManager.addPositionedLine(createGroupSetKey, itemKeys[5], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
      MenuManager.addPositionedLine(createGroupSetKey, itemKeys[6], TipDialog.layoutX + width - buttonWidth2, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
   }

   /**
    * Returns 0 when the return button is chosen, otherwise -1. Starting the copy is reported
    * through nextState = 13 rather than the return value.
    */
   static int handleGroupSetInput() {
      int timerState = TipDialog.checkTimer();
      if (timerState == 0) {
         // These two keys jump the cursor straight to the create (5) or return (6) button.
         if (ViewBridge.isKeyDown(131072)) {
            TipDialog.markTimer();
            MenuManager.setCursor(createGroupSetKey, 5);
            ViewBridge.resetInput();
         } else if (ViewBridge.isKeyDown(262144)) {
            TipDialog.markTimer();
            MenuManager.setCursor(createGroupSetKey, 6);
            ViewBridge.resetInput();
         }

         String lineState = MenuManager.pollLine(createGroupSetKey, 3);
         selectedSlot = MenuManager.getCursor(createGroupSetKey);
         // A line state ending in "2" counts as activation, like a timer state of 2. One ending in
         // "1" ends this frame's handling.
         if (lineState.endsWith("2")) {
            timerState = 2;
         } else if (lineState.endsWith("1")) {
            return -1;
         }
      }

      if (timerState == 2) {
         if (selectedSlot < 5) {
            if (selectedSlot < 4) {
               // the first four options exclude each other
               for (int index = 0; index < 4; index++) {
                  if (selectedSlot != index) {
                     selectedFlags[index] = false;
                  }
               }
            }

            // For slots 0..3 the others were just cleared, so at most one of the four stays set,
            // and toggling the set one leaves none. Slot 4 toggles on its own.
            selectedFlags[selectedSlot] = !selectedFlags[selectedSlot];
         } else {
            if (selectedSlot == 6) {
               return 0;
            }

            if (selectedSlot == 5) {
               AccountSettings.saveCopyOptions(selectedFlags[0], selectedFlags[1], selectedFlags[2], selectedFlags[3]);
               setLocked(true);
               selectedPosition = 0;

               // Maps the first set option to a position: index 0 to 3, 1 to 2, 2 to 1, 3 to 0. If
               // none of the four is set, the result is 4. For example, only the third option set
               // gives 1.
               for (int index = 0; index < 4; index++) {
                  if (selectedFlags[index]) {
                     if (index == 0) {
                        selectedPosition = 3;
                     } else if (index == 1) {
                        selectedPosition = 2;
                     } else if (index == 2) {
                        selectedPosition = 1;
                     } else if (index == 3) {
                        selectedPosition = 0;
                     }
                     break;
                  }

                  // Each unset option writes 4 here. The value survives only when the loop
                  // finishes without reaching a set option.
                  selectedPosition = 4;
               }

               // Text items and lists are dropped before the notice is sent and the state moves to
               // 13. The options were already saved above.
               TextItemStore.clear();
               MenuManager.clear();
               FamousGeneralPanel.frameTick = CityData.getCityId(0);
               setReady(false);
               ExpeditionPanel.showArmyPopup(null,
                  14,
                  packKey(cardIds[groupIndex], selectedPosition, !selectedFlags[4] ? 0 : 1, -1L),
                  TextRes.get(947, "di_副本", (String[][])null) + "《" + CopyTable.getName(cardIds[groupIndex]) + "》"
               );
               nextState = 13;
            }
         }
      }

      return -1;
   }

   static void drawGroupSetMenu() {
      UiState.drawCaptionCode((short)3734);
      String[] itemKeys = new String[]{"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
      String[] labels = new String[]{
         TextRes.get(1153, "di_仅限本国", (String[][])null),
         TextRes.get(1154, "di_仅限本团", (String[][])null),
         TextRes.get(1155, "di_仅限师门", (String[][])null),
         TextRes.get(1156, "di_仅限结拜", (String[][])null),
         TextRes.get(1157, "di_满员自动", (String[][])null)
      };
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      TipDialog.drawPanel9(5, left, top - 5, width, height + 5);
      MenuManager.drawList(createGroupSetKey, true, selectedSlot <= 4);
      int rowY = top - 8 + rowHeight5 * 2;
      if (selectedSlot <= 3) {
         TipDialog.drawPanel9(
            3,
            left + width - ResHub.getImageHeight(1656, 0) - 15 - 6,
            selectedSlot * rowHeight5 + rowY - 6,
            ResHub.getImageHeight(1656, 0) + 14,
            ResHub.getImageHeight(1656, 0) + 12
         );
      } else if (selectedSlot == 4) {
         // The auto-full row sits below the double gap after row 3, so its highlight is one row
         // lower than its index alone would put it.
         TipDialog.drawPanel9(
            3,
            left + width - ResHub.getImageHeight(1656, 0) - 15 - 6,
            (selectedSlot + 1) * rowHeight5 + rowY - 6,
            ResHub.getImageHeight(1656, 0) + 14,
            ResHub.getImageHeight(1656, 0) + 12
         );
      }

      for (int index = 0; index < itemKeys.length - 2; index++) {
         TipDialog.drawTitleBar(left + width - ResHub.getImageHeight(1656, 0) - 15, rowY, selectedFlags[index]);
         TipDialog.drawTextLine(labels[index], left + 5, rowY - 3, 0, colorTable2[colorIndex]);
         if (index == itemKeys.length - 3 || index == itemKeys.length - 4) {
            rowY += rowHeight5 * 2;
         } else {
            rowY += rowHeight5;
         }
      }
   }

   static void restoreAccountChoices() {
      AccountSettings.loadCopyOptions();
      selectedFlags[0] = AccountSettings.getCopyOptionA();
      selectedFlags[1] = AccountSettings.getCopyOptionB();
      selectedFlags[2] = AccountSettings.getCopyOptionC();
      selectedFlags[3] = AccountSettings.getCopyOptionD();
      // Only the first four options are persisted. Auto-full is switched back on at every restore.
      selectedFlags[4] = true;
   }

   /**
    * Difficulty 1 passes up whatever updateChoiceInput returns. Modes 2..4 pass up any non-zero
    * result, and everything else yields -1.
    */
   static int updateState() {
      int result;
      if (difficulty == 1) {
         result = updateChoiceInput();
      } else {
         if (difficulty == 2) {
            result = updateBoxOpening();
            if (result != 0) {
               return result;
            }
         } else if (difficulty == 3) {
            result = handleWinOpenInput();
            if (result != 0) {
               return result;
            }
         } else if (difficulty == 4) {
            result = updateChoiceInput();
            if (result != 0) {
               return result;
            }

            // Once choice input returns 0, control goes back to the win-open list, which is laid
            // out again.
            difficulty = 3;
            layoutWinOpen();
         } else if (difficulty == 5) {
            // Step 0 runs the scene until a reset is pending. Step 2 waits for the message to
            // close and then asks whether to continue. Step 1 answers that question: 0 repeats the
            // message, 1 goes back to the city.
            if (dialogStep == 0) {
               CartonScene.tickScene();
               if (CartonScene.takePendingReset()) {
                  dialogStep = 2;
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               }
            } else if (dialogStep == 1) {
               int choice = TipDialog.pollTimeout();
               if (choice == 0) {
                  dialogStep = 2;
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               } else if (choice == 1) {
                  CityScene.reloadScreen();
                  GameFlow.setState(6);
               }

               TipDialog.dialogActive = false;
            } else if (dialogStep == 2) {
               if (TipDialog.pollTimeout() >= 0) {
                  TipDialog.showPrompt(TextRes.get(1158, "di_提示世界继续", (String[][])null), 0);
                  dialogStep = 1;
               }

               TipDialog.dialogActive = false;
            } else {
               // Any other step keeps running the scene and re-shows the message on each pending
               // reset, without changing the step.
               CartonScene.tickScene();
               if (CartonScene.takePendingReset()) {
                  TipDialog.showWaiting(TextRes.get(1144, "di_联网副本数据", (String[][])null));
                  requestLeave();
               }

               TipDialog.dialogActive = false;
            }

            TipDialog.setTipOpen(false);
         }

         result = -1;
      }

      return result;
   }

   static void drawState() {
      if (difficulty == 1) {
         drawResultPanel();
      } else if (difficulty == 2) {
         drawBoxes();
      } else if (difficulty == 3) {
         drawRequestList();
      } else if (difficulty == 4) {
         drawResultPanel();
      } else if (difficulty == 5) {
         // While steps 1 and 2 are showing dialogs, the tip box is drawn in place of the scene.
         if (dialogStep != 2 && dialogStep != 1) {
            CartonScene.enterScene();
         } else {
            TipDialog.drawTipBox();
         }
      }
   }

   static void initBoxes() {
      boxPhase = 0;

      for (int index = 0; index < 3; index++) {
         awardFlags[index] = false;
      }

      int boxHeight = ResHub.getImageHeight(3693, 0);
      panelHeight2 = (short)(fontHeight + boxHeight + 30);
      // Centres a 290 px panel. Boxes are 70 px wide at offsets 30, 110 and 190, so they leave 10
      // px gaps and a 30 px right margin.
      int left = (screenWidth - 290) / 2;
      int top = (screenHeight - panelHeight2) / 2;
      boxBounds = new short[3][];
      boxBounds[0] = new short[]{(short)(left + 30), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      boxBounds[1] = new short[]{(short)(left + 40 + 70), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      boxBounds[2] = new short[]{(short)(left + 50 + 140), (short)(fontHeight + top + 5), 70, (short)boxHeight};
      selectedBox = 0;

      for (int box = 0; box < boxBounds.length; box++) {
         // Released before loading so that re-running after a timeout does not stack a second
         // copy.
         ResHub.releaseRes("baoxiang" + box, false);
         ResHub.loadRes("baoxiang" + box, 3702, boxBounds[box][0] + 35 - 3, boxBounds[box][1] + ResHub.getImageHeight(3702, 0) / 2 + 10);
         ResHub.setResPosition("baoxiang" + box, 1, -1);
      }

      active2 = true;
   }

   /**
    * boxPhase: 0 picks a box, 1 waits for the server, 2 starts chain animations, 3 waits for them,
    * 4 waits for the chosen boxes to open.
    */
   static int updateBoxOpening() {
      boolean confirmed = false;
      if (boxPhase != 0) {
         if (boxPhase == 1) {
            // give up waiting for the server after 30 seconds
            if (GameFlow.serverClock() - openStartTime >= 30000L) {
               boxPhase = 0;
               TipDialog.showConfirm(TextRes.get(1159, "di_提示宝箱失败", (String[][])null));
               TipDialog.disableGlass();
               initBoxes();
            }

            TipDialog.enableGlass();
         } else if (boxPhase == 2) {
            // Three chosen boxes get two chains (0-1 and 1-2). Two adjacent boxes get one chain at
            // the left box of the pair. A single box skips straight to opening.
            if (chosenBoxes.length > 2) {
               int chainY = boxBounds[0][1] + ResHub.getImageHeight(3702, 0) / 2 + 13;
               ResHub.loadRes("liansuo0", 3702, boxBounds[0][0] + 35, chainY);
               ResHub.setResPosition("liansuo0", 2, 2);
               ResHub.loadRes("liansuo1", 3702, boxBounds[1][0] + 35, chainY);
               ResHub.setResPosition("liansuo1", 2, 2);
               boxPhase = 3;
            } else if (chosenBoxes.length == 2) {
               int chainY = boxBounds[0][1] + ResHub.getImageHeight(3702, 0) / 2 + 13;
               if (chosenBoxes[0] == 0 && chosenBoxes[1] == 1 || chosenBoxes[0] == 1 && chosenBoxes[1] == 0) {
                  ResHub.loadRes("liansuo0", 3702, boxBounds[0][0] + 35, chainY);
                  ResHub.setResPosition("liansuo0", 2, 2);
               } else if (chosenBoxes[0] == 1 && chosenBoxes[1] == 2 || chosenBoxes[0] == 2 && chosenBoxes[1] == 1) {
                  ResHub.loadRes("liansuo0", 3702, boxBounds[1][0] + 35, chainY);
                  ResHub.setResPosition("liansuo0", 2, 2);
               }

               boxPhase = 3;
            } else {
               boxPhase = 4;

               for (int index = 0; index < chosenBoxes.length; index++) {
                  ResHub.setResPosition("baoxiang" + chosenBoxes[index], 0, 0);
               }
            }
         } else if (boxPhase == 3) {
            // Chains are released and the chosen boxes start opening only once liansuo0 reports a
            // non-zero load state.
            if (ResHub.getLoadState("liansuo0") != 0) {
               ResHub.releaseRes("liansuo0", false);
               if (chosenBoxes.length > 2) {
                  ResHub.releaseRes("liansuo1", false);
               }

               for (int index = 0; index < chosenBoxes.length; index++) {
                  ResHub.setResPosition("baoxiang" + chosenBoxes[index], 0, 0);
               }

               boxPhase = 4;
            }

            ResHub.flushRes("liansuo0");
            ResHub.flushRes("liansuo1");
         } else if (boxPhase == 4
            && (
               ResHub.getLoadState("baoxiang" + chosenBoxes[0]) != 0
                  || ResHub.getResOffset("baoxiang" + chosenBoxes[0])
                     == ResHub.getResFrameCount("baoxiang" + chosenBoxes[0]) - 1
            )) {
            boxPhase = 0;

            for (int index = 0; index < chosenBoxes.length; index++) {
               ResHub.setResPosition("baoxiang" + chosenBoxes[index], 0, 0);
               ResHub.setResFrame("baoxiang" + chosenBoxes[index], 0, ResHub.getResFrameCount("baoxiang" + chosenBoxes[index]) - 1, false);
            }

            GameFlow.setState(69);
            // Result 3 hands off to transition mode 4. Results 4 and 5 mark the chosen boxes as
            // awarded and switch to the win-open list.
            if (battleResult == 3) {
               setTransitionMode((byte)4);
               advanceStep((byte)0);
            } else if (battleResult == 4 || battleResult == 5) {
               for (int index = 0; index < chosenBoxes.length; index++) {
                  awardFlags[chosenBoxes[index]] = true;
               }

               difficulty = 3;
               layoutWinOpen();
            }
         }
      } else {
         int timerState = TipDialog.checkTimer();
         if (timerState == 0) {
            if (ViewBridge.pressKey(1, boxBounds[0][0], boxBounds[0][1], boxBounds[0][2], boxBounds[0][3])) {
               TipDialog.markTimer();
               selectedBox = 0;
               ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, boxBounds[1][0], boxBounds[1][1], boxBounds[1][2], boxBounds[1][3])) {
               TipDialog.markTimer();
               selectedBox = 1;
               ViewBridge.resetInput();
            } else if (ViewBridge.pressKey(1, boxBounds[2][0], boxBounds[2][1], boxBounds[2][2], boxBounds[2][3])) {
               TipDialog.markTimer();
               selectedBox = 2;
               ViewBridge.resetInput();
            }

            // Left and right selection wraps around among the three boxes.
            if (ViewBridge.isKeyDown(4) || ViewBridge.isKeyDown(1)) {
               if (selectedBox != 0) {
                  selectedBox--;
               } else {
                  selectedBox = 2;
               }

               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(8) || ViewBridge.isKeyDown(2)) {
               if (selectedBox != 2) {
                  selectedBox++;
               } else {
                  selectedBox = 0;
               }

               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
               confirmed = true;
               ViewBridge.resetInput();
            }
         }

         // The start time is stamped here so the 30 second limit in phase 1 counts from the
         // request.
         if (timerState == 2 || confirmed) {
            boxPhase = 1;
            openStartTime = GameFlow.serverClock();
            requestFeedbackInfo(selectedBox);
         }
      }

      // All three box animations are advanced every frame, whatever the phase.
      for (int box = 0; box < boxBounds.length; box++) {
         ResHub.flushRes("baoxiang" + box);
      }

      return -1;
   }

   static void drawBoxes() {
      // The translucent screen fill is drawn only on the first frame after initBoxes re-arms
      // active2.
      if (active2) {
         active2 = false;
         UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      int left = (screenWidth - 290) / 2;
      int top = (screenHeight - panelHeight2) / 2;
      TipDialog.drawPanel9(5, left, top, 290, panelHeight2);
      String title;
      if (boxPhase != 0) {
         title = TextRes.get(1848, "di_提示开启宝箱", (String[][])null);
      } else {
         title = TextRes.get(1160, "di_选择宝箱", (String[][])null);
      }

      // Centres the title in the 290 px panel. A 100 px title starts at left+95.
      int titleX = left + (290 - GraphicsFacade.stringWidth(title)) / 2;
      top += 5;
      TipDialog.drawTextLine(title, titleX, top, 0, colorTable2[colorIndex]);
      TipDialog.drawPanel9(
         3, boxBounds[selectedBox][0], boxBounds[selectedBox][1] + 10, boxBounds[selectedBox][2], boxBounds[selectedBox][3]
      );
      if (boxPhase == 3) {
         ResHub.alignRes("liansuo0", 0);
         ResHub.alignRes("liansuo1", 0);
      }

      for (int box = 0; box < 3; box++) {
         ResHub.alignRes("baoxiang" + box, 0);
      }
   }

   static void drawBoxHeader() {
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelHeight2 + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      UiState.drawCaptionCode((short)3738);
      TipDialog.drawPanel9(5, left, top - panelHeight2 - 3, width, panelHeight2);
      ResHub.drawRes(
         3708, left - 5 + (TipDialog.layoutWidth - ResHub.getImageWidth(3708, 0)) / 2, top - panelHeight2 + 5, 0
      );

      for (int box = 0; box < 3; box++) {
         ResHub.flushRes("baoxiang" + box);
         ResHub.alignRes("baoxiang" + box, 0);
      }
   }

   static void layoutWinOpen() {
      panelHeight2 = (short)(ResHub.getImageHeight(3693, 0) + fontHeight + 10);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelHeight2 + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 3;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      MenuManager.removeList(openComKey, true);
      TextItemStore.addIconItem("winopencontinu", 8, 3523, 3523, "", buttonWidth2);
      if (MenuManager.addList(openComKey) == 0) {
         MenuManager.addPositionedLine(
            openComKey, "winopencontinu", (width - buttonWidth2) / 2 + left, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight
         );
      }

      ListWidget.remove(openListKey);
      short[] bounds = new short[]{(short)left, (short)top, (short)width, (short)height};
      if (ListWidget.create(openListKey, bounds) == 0) {
         for (int index = 0; index < 3; index++) {
            ListWidget.addRow(openListKey, 36);
         }
      }

      // Focus starts on the continue button: 1 means the button and 0 means the list.
      continueChoice = 1;
      ListWidget.setSelected(openListKey, selectedBox);
      // Box origins sit at column centres. A width of 210 gives 70 px columns, centred at
      // layoutX+5 plus 35, 105 and 175.
      int columnWidth = width / 3;
      int boxY = top - 40;
      int firstX = TipDialog.layoutX + 5 + columnWidth / 2;
      int secondX = columnWidth + firstX;
      int[] columnXs = new int[]{firstX, secondX, columnWidth + secondX};

      for (int box = 0; box < columnXs.length; box++) {
         ResHub.setResOrigin("baoxiang" + box, columnXs[box], boxY);

         for (int chosen = 0; chosen < chosenBoxes.length; chosen++) {
            if (chosenBoxes[chosen] == box) {
               ResHub.setResPosition("baoxiang" + box, 0, 0);
               ResHub.setResFrame("baoxiang" + box, 0, ResHub.getResFrameCount("baoxiang" + box) - 1, false);
               break;
            }

            if (box == chosenBoxes.length - 1) {
               ResHub.setResPosition("baoxiang" + box, 1, -1);
            }
         }
      }
   }

   static int handleWinOpenInput() {
      int timerState = TipDialog.checkTimer();
      if (timerState == 0) {
         if (continueChoice != 1 || !ViewBridge.isKeyDown(2)) {
            if (continueChoice == 1 && ViewBridge.isKeyDown(1)) {
               continueChoice = 0;
               ViewBridge.resetInput();
            }
         } else {
            ViewBridge.resetInput();
         }

         String lineState = MenuManager.pollLine(openComKey, continueChoice == 1 ? 3 : 2);
         if (lineState.endsWith("2")) {
            timerState = 2;
         } else if (lineState.endsWith("1")) {
            continueChoice = 1;
            return -1;
         }

         // An empty list cannot hold focus, so it goes back to the button.
         if (ListWidget.getCount(openListKey) <= 0 && continueChoice == 0) {
            continueChoice = 1;
         } else {
            // Moving past the last list entry returns focus to the button. Hit codes at or below
            // -100, or at or above 10000, put focus on the list.
            int hit = ListWidget.update(openListKey, continueChoice == 0 ? 3 : 2);
            if (hit == ListWidget.getCount(openListKey) && continueChoice == 0) {
               continueChoice = 1;
            } else if (hit <= -100) {
               continueChoice = 0;
            } else if (hit >= 10000) {
               continueChoice = 0;
               ViewBridge.resetInput();
            }
         }
      }

      // Continue switches to choice mode and frees the box animations. They are loaded again only
      // by initBoxes.
      if (timerState == 2 && continueChoice != 0) {
         if (continueChoice == 1) {
            setMode((byte)2);
            difficulty = 4;
            layoutChoicePanel();

            for (int box = 0; box < 3; box++) {
               ResHub.releaseRes("baoxiang" + box, false);
            }
         }
      }

      return -1;
   }

   public static int getSceneId() {
      return counter2;
   }

   // packs id into the low 16 bits, position from bit 16, the flag from bit 24 and high from bit 32
   public static long packKey(short cardId, int position, int autoFull, long high) {
      // Worked example: cardId 0x0102, position 3, autoFull 1 and high -1L give
      // 0xFFFFFFFF01030102. The fields only stay apart while cardId is non-negative (a short
      // widens with its sign) and position and autoFull each fit in 8 bits.
      return high << 32 | cardId | autoFull << 24 | position << 16;
   }

   static void setTransitionMode(byte mode) {
      closeState = mode;
   }

   static void showMessage(byte kind, String message) {
      // The dialog width is fixed at 240 before the dialog is built and laid out.
      TipDialog.layoutWidth = 240;
      if (kind == 0) {
         TipDialog.showConfirm(message);
      } else if (kind == 1) {
         TipDialog.showWaiting(message);
      } else if (kind == 2) {
         TipDialog.showPrompt(message, 0);
      }

      copyPending = true;
      TipDialog.refreshLayout();
   }

   public static void reloadScene(int targetId) {
      boolean sceneMissing = false;
      colorTable2 = new int[]{UiState.palette[0]};
      // The scene file is looked up only on platform 3. Every other platform always takes the
      // fallback path.
      if (Platform.getType() == 3) {
         if (Platform.readFile("sc/battleScene.sc") == null) {
            sceneMissing = true;
         }
      } else {
         sceneMissing = true;
      }

      if (!sceneMissing) {
         GameLoader.setTargetId(targetId);
         GameLoader.startScene(3);
      } else {
         ScriptResourceManager.clearCache();
         resetAndSend();
         TipDialog.showWaiting(TextRes.get(2170, "di_刷新副本", (String[][])null));
         // Targets at or below -100 only refresh. Others clear both result fields before the
         // action is handled.
         if (targetId > -100) {
            lastResultType = -1;
            battleResult = -1;
            handleAction(targetId);
         }

         UiState.setEnabledIfSmall(true);
      }
   }

   static void drawBoxSlot(int index, int x, int y, int width, int height) {
      short icon = TipDialog.resolveIcon(groupLevels[index], 0);
      int iconHeight = ResHub.getImageHeight(icon, 0);
      int iconWidth = ResHub.getImageWidth(icon, 0);
      ResHub.drawRes(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      // A locked chapter gets overlay 3719 on its icon, and 3731 in place of its max image.
      if (!chapterUnlocked[index]) {
         ResHub.drawRes(3719, x + 5, (height - iconHeight) / 2 + y, 0);
      }

      int lineOffset = ResHub.getImageHeight(3841, 0);
      if (ResHub.hasRes(badgeIds[index])) {
         // Centres the badge in the width left after the icon and a 5 px margin. lineOffset moves
         // the second image down by the height of image 3841.
         int badgeSpace = width - iconWidth - 5 - ResHub.getImageWidth(badgeIds[index], 0);
         int textLeft = x + iconWidth;
         int badgeTop = (height - ResHub.getImageHeight(groupMaxes[index], 0) * 2) / 2;
         ResHub.drawRes(badgeIds[index], textLeft + badgeSpace / 2, badgeTop + y, 0);
      }

      if (!chapterUnlocked[index]) {
         ResHub.drawRes(
            3731,
            x + iconWidth + (width - iconWidth - 5 - ResHub.getImageWidth(3731, 0)) / 2,
            lineOffset + ((height - ResHub.getImageHeight(3731, 0) * 2) / 2 + y),
            0
         );
      } else if (ResHub.hasRes(groupMaxes[index])) {
         int maxSpace = width - iconWidth - 5 - ResHub.getImageWidth(groupMaxes[index], 0);
         int textLeft = x + iconWidth;
         int maxTop = (height - ResHub.getImageHeight(groupMaxes[index], 0) * 2) / 2;
         ResHub.drawRes(groupMaxes[index], textLeft + maxSpace / 2, maxTop + lineOffset + y, 0);
      } else {
         ResHub.drawRes(
            3731,
            x + iconWidth + (width - iconWidth - 5 - ResHub.getImageWidth(3731, 0)) / 2,
            lineOffset + ((height - ResHub.getImageHeight(3731, 0) * 2) / 2 + y),
            0
         );
      }
   }
}
