/*
 * Runs an in-game chat window that keeps up to 400 received messages in parallel static arrays and
 * shows them in one of two layouts: a bottom bar used when cityMode is set (tickNormal, drawFrame)
 * and an older panel (tickLegacy, drawLegacy), with tick and draw choosing between them. Server
 * replies enter through handleChatCommand and receiveMessages. storeMessages trims each channel to
 * 50 entries, wraps the text and splits it into text runs and face tags. syncLists or
 * refreshSelection then rebuild list rows whose order must match the draw loops, which walk the
 * same slots with the same channel filter. Outgoing text passes trySend's cooldown and channel
 * checks before sendMessage queues a packet, and sendInFlight blocks further sends until a reply
 * arrives or 15 seconds pass. Sub-dialogs (channel menu, private-name entry, own-city picker, role
 * info, confirm, alert, shop) are opened by openSubMenu, selected by subState and run through
 * tickSub and drawSub.
 */
package unnamed;

import valneRen.data.Role;

public class ChatPanel {
   /**
    * Parallel per-slot arrays (this one, targetIds, senderNames, messageVip, messageVipLevel,
    * messageLevels, messageLines) share one index; receiveMessages allocates them with 400 slots,
    * storeMessages replaces them all together, and clearState nulls them.
    */
   static long[] senderIds;
   /**
    * Record id of each slot, read from the server only for channel index 5 messages and left 0 for
    * the rest.
    */
   static long[] targetIds;
   /**
    * Sender name per slot; the draw loops copy the selected row's entry into lastSenderName.
    */
   static String[] senderNames;
   static final String imageTagPrefix = "f//";
   /**
    * Image ids indexed by the three-digit number of a face tag; while this is null, faceIndex
    * rejects every tag and drawLines prints the tag as plain text.
    */
   static short[] faceIcons;
   static final int STATE_CLOSED = 0;
   static final int STATE_OPEN = 1;
   /**
    * Legacy layout state: 0 shows the main chat view and 1 shows a sub-dialog; openSubMenu sets 1
    * and the dialogs set 0 again when they finish.
    */
   static int mode;
   /**
    * Current panel rectangle, together with panelWidth and panelHeight, written by layoutPanel for
    * the collapsed ticker and by layoutCityBox for the expanded legacy box; syncLists builds the
    * legacy message list at this rectangle.
    */
   static int panelX;
   static int panelY;
   static int scrollOffset;
   /**
    * Row selected in the legacy message list; tickCity decodes ListWidget.update results into it,
    * and storeMessages uses it to hold the view steady when old rows are dropped.
    */
   static int historyIndex;
   /**
    * Channel filter as an index into channelMasks; 0 (flag 1) shows every channel, and in the
    * legacy layout a value equal to channelMasks.length stands for the close icon placed past the
    * last tab.
    */
   static int channelType;
   /**
    * Legacy focus: 0 means the message list takes the keys, 1 means the input line does.
    */
   static int scrollState;
   static final int MIN_SCREEN_WIDTH = 790;
   static final long ACK_TIMEOUT_MS = 10000L;
   /**
    * Time of the latest accepted send; a send still without a reply after 15000 ms is given up in
    * handleInput and tickCity.
    */
   static long sendStartTime;
   /**
    * Last time sendingFrame advanced; drawCityList steps the frame at most once per 500 ms.
    */
   static long lastSendTick;
   /**
    * Frame of the legacy sending animation, cycling 0, 1, 2, each value picking a different image.
    */
   static byte sendingFrame;
   /**
    * Selects the sub-dialog: values below 20 are menus built by buildMenu (0 channel choice, 1
    * actions on the selected sender), 21 private-name entry, 22 own-city picker, 23 role info, 24
    * confirm tip, 25 insufficient-count alert, 26 shop.
    */
   public static int subState;
   static String[] menuItems;
   static String menuTitle;
   /**
    * Cursor row of the open menu, read each tick from MenuManager and used for the highlight in
    * drawMenu.
    */
   static int menuSelection;
   /**
    * Focus in the private dialog: 0 is the name field, 1 the first button and 2 the second, in the
    * order buildPrivate and drawSendButtons add them.
    */
   static int privateFieldSel;
   /**
    * Private dialog box as x, y, width, height: 240 by 150, centred in the legacy panel.
    */
   static int[] privateBoxRect;
   static int privateBoxHeight;
   /**
    * Focus in the city picker: 0 is the city list, 1 the command button row.
    */
   static int cityListSel;
   /**
    * Own record ids listed by the city picker; row i of the picker list shows cityIds[i].
    */
   static long[] cityIds;
   static int cityBoxX;
   static int cityBoxY;
   /**
    * Tab last selected in the legacy tab widget; layoutCityBox restores it, and syncLists and
    * drawCityList use it whenever channelType is 0.
    */
   static int lastChannel;
   /**
    * Legacy panel state: 0 collapsed ticker (set by layoutPanel), 1 expanded box (set by
    * layoutCityBox); getState and receiveMessages test it.
    */
   static int panelMode;
   static int layoutState;
   static String chatInputId;
   /**
    * Draft message text; handleInput and tickCity copy non-empty native view text into it, and a
    * successful server reply clears it.
    */
   static String inputText;
   /**
    * Blink counter for the text cursor: the bar is shown while cursorTick % 40 is below 20, and
    * the counter is reset to 0 once past its limit.
    */
   static int cursorTick;
   /**
    * Set when the bar layout's input view has been opened or a channel picked; on platform type 3
    * the send key only sends while it is set, and a release anywhere on screen clears it.
    */
   static boolean sendPending;
   /**
    * Legacy input row as x, y, width, height, plus in slot 4 the x of the right-hand button; both
    * buttons share y, width and height, the left one starting at slot 0.
    */
   static short[] inputRect;
   /**
    * Legacy compose bar as x, y, width, height, created once by layoutCityBox; its left part, the
    * width of image 1936, opens the channel menu.
    */
   static short[] sendRect;
   /**
    * Outgoing channel as an index into channelMasks; trySend sends channelMasks[sendChannel] as
    * the packet's channel flag.
    */
   static int sendChannel;
   /**
    * Recipient name for private messages; when non-empty, sendMessage sends it in place of
    * privateTargetId.
    */
   static String privateTarget;
   /**
    * Recipient record id, -1 when none; used with channel flag 4 and defaulted to the first own
    * record id when that channel is picked.
    */
   static long privateTargetId;
   /**
    * Size of image 1936, the channel label plate, with the sizes of images 1937 and 1938 below it;
    * all are loaded once, while iconWidth is still 0.
    */
   static int iconWidth;
   static int iconHeight;
   static int sendIconWidth;
   static int sendIconHeight;
   static int helpIconWidth;
   static int helpIconHeight;
   static final int MAX_MESSAGES = 50;
   /**
    * Time of the last ticker animation step; scrollAnim advances at most once per 50 ms.
    */
   static long lastScrollTime;
   /**
    * Number of newest messages the ticker animates; receiveMessages adds each batch and resets it
    * to 0 when the ticker cannot run.
    */
   static int newMessageCount;
   static final short BG_IMAGE_ID = 7561;
   static final String SENDING_ICON = "chatSending.png";
   static final int MIN_SCREEN_HEIGHT = 470;
   public static final int ROW_PAD = 44;
   public static final int ICON_PAD = 20;
   /**
    * Bar layout hit rectangle as x, y, width, height, built by layoutBars; handleInput tests this
    * one and middleButtonRect with their width doubled.
    */
   public static short[] leftButtonRect;
   /**
    * Left-edge button at the top of the expanded box; a press moves the list selection one row up.
    */
   public static short[] middleButtonRect;
   /**
    * Left-edge button at the bottom of the list area; a press moves the list selection one row
    * down.
    */
   public static short[] rightButtonRect;
   /**
    * Which part of the bar layout has focus: 0 the message list, where activation asks for the
    * sender's info, 1 the bottom bar, where activation triggers the focused bar item.
    */
   public static byte replyMode;
   /**
    * Tab index last applied by handleInput; layoutBars sets it to -1 so the next tab update is
    * applied even if the tab did not change.
    */
   public static byte lastTabIndex;
   public static final int BUCKET_PERIOD_MS = 300000;
   public static final int MAX_BUCKETS = 2;
   /**
    * Channel index, into channelNames and channelColors, of each entry in bucketLines.
    */
   static int[] bucketTypes;
   /**
    * Chooses the bar layout (tickNormal, drawFrame) over the legacy one; toggleMode sets it by
    * platform type.
    */
   public static boolean cityMode;
   /**
    * City picker size, with dialogHeight; buildCityList widens it with the panel.
    */
   static int dialogWidth;
   static int dialogHeight;
   /**
    * Time of the last send trySend accepted; every channel shares the 5000 ms cooldown measured
    * from it.
    */
   static long lastPrivateSendTime;
   static final long PRIVATE_SEND_COOLDOWN_MS = 5000L;
   public static final int RESULT_OK = 0;
   public static final int RESULT_FAIL = -1;
   public static final int RESULT_ERROR = -2;
   /**
    * Room id last passed to setReceiveStyle; passing the same id again sends no packet.
    */
   static int lastRoomId;
   static final byte CHANNEL_DEFAULT = 0;
   static final byte CHANNEL_ALT = 1;
   /**
    * Right edge of the bar layout: chatLeftX plus the list width plus the width of image 7793.
    */
   public static short panelRight;
   public static final int SUB_MODE_THREE = 3;
   public static final int SUB_MODE_SIX = 6;
   public static final int CHANNEL_FLAG_1 = 1;
   public static final int CHANNEL_FLAG_2 = 2;
   public static final int CHANNEL_FLAG_4 = 4;
   public static final int CHANNEL_FLAG_8 = 8;
   public static final int CHANNEL_FLAG_16 = 16;
   public static final int CHANNEL_FLAG_32 = 32;
   public static final int CHANNEL_FLAG_64 = 64;
   public static final int CHANNEL_FLAG_128 = 128;
   public static final int CHANNEL_FLAG_256 = 256;
   static final int CHAT_NAME_COLOR = 49407;
   static final int LINE_LIMIT = 50;
   static final int MAX_MESSAGE_SLOTS = 400;
   /**
    * Channel index per slot; 0 marks a free slot for storeMessages' compaction and its search for
    * the first free slot.
    */
   static byte[] messageLevels;
   /**
    * Per slot, the wrapped lines of a message, each line an array of runs that are either plain
    * text or a face tag starting with "f//".
    */
   static String[][][] messageLines;
   static byte[] messageVip;
   /**
    * VIP level per slot; a value above 0 adds a "[VIP n]" tag to the stored text.
    */
   static byte[] messageVipLevel;
   /**
    * Legacy panel size, with panelHeightValue, panelX0 and panelY0, set in the static block: the
    * screen minus a 5-pixel margin, or a centred 790 by 470 box on larger screens.
    */
   static int panelWidthValue;
   static int panelHeightValue;
   static int panelX0;
   static int panelY0;
   /**
    * Height of the default font, read once in the static block and used for vertical centring and
    * visibility tests.
    */
   static final int lineHeight;
   /**
    * Channel flag per channel index; position 0 (flag 1) is the all-channels tab, and
    * indexOfChannel maps received flags back to positions.
    */
   static int[] channelMasks;
   static int[] channelColors;
   /**
    * Bracketed channel tag per channel index; entry 0 is empty, and the width of entry 1 serves as
    * the tag column width for every line.
    */
   static String[] channelNames;
   static int chatLastState;
   static int faceOffsetX;
   static int faceOffsetY;
   static String chatLabelId;
   /**
    * Icon image pairs for the legacy tabs, one pair per channel index.
    */
   static short[][] channelIconPairs;
   /**
    * Legacy tab titles, one per channel index; channelTitles[sendChannel] also labels the compose
    * bar.
    */
   static String[] channelTitles;
   static String messageListId;
   static int panelWidth;
   static int panelHeight;
   /**
    * Legacy row height; a legacy list row spans lines.length * (itemHeight + rowGap), so 20 pixels
    * per wrapped line.
    */
   static int itemHeight;
   /**
    * Bar layout line height; rows there use rowBase + rowGap, 16 pixels per wrapped line.
    */
   static int rowBase;
   static int rowGap;
   /**
    * Sender of the selected row, refreshed while drawing; an empty value stops the player-info
    * request.
    */
   static String lastSenderName;
   /**
    * Ticker animation step: -1 idle, 0 starts it, then it grows by one per 50 ms, and from step 10
    * on each step lifts the text one pixel.
    */
   static int scrollAnim;
   /**
    * Set after a send when the configured channel id is "FCM"; while it is not -1 trySend refuses,
    * and a server reply, or the legacy draw once 10000 ms have passed, sets it back to -1.
    */
   static long fcmSendTime;
   /**
    * True from an accepted send until handleChatCommand handles the reply or the 15-second timeout
    * runs out; no second send starts in between.
    */
   private static boolean sendInFlight;
   static String chatMenuId;
   static String privateInputListId;
   static String privateCmdPrefix;
   /**
    * Text of the private dialog fields; entry 0 is the recipient name.
    */
   static String[] privateNames;
   static String privateChatPrefix;
   static String ownCityListId;
   /**
    * Row height of the city picker list.
    */
   static int cityRowHeight;
   static String cityListCmdListId;
   static String cityChatCmdId;
   static String cityChatInputId;
   static String cityInputText;
   /**
    * Bar layout state: 0 main view, 1 sub-dialog run by tickSub and drawSub.
    */
   static byte chatState;
   /**
    * Bar layout: 1 shows the small ticker panel, 0 the expanded box.
    */
   public static byte subMode;
   /**
    * Set each tick when the pointer lies inside the expanded box, from its top down to the screen
    * bottom.
    */
   public static boolean pointerInBox;
   /**
    * Expanded box height, from layoutBars; the box is bottom-aligned, so chatBoxY is the screen
    * height minus this value.
    */
   public static short chatBoxHeight;
   /**
    * Size preset counter; its absolute value is the preset passed to layoutBars, and the sign lets
    * the resize button walk back and forth through the presets.
    */
   public static byte tabIndex;
   public static short chatBoxY;
   /**
    * Repaint request for the bar layout, reported as state 2 by getState.
    */
   public static boolean dirtyFlag;
   /**
    * Shared id for the bar layout's tab widget, list widget and bottom menu list; bar items are
    * named this id plus channelIconIds.length + k for k from 0 to 4, so "newchatcomponent9" to
    * "newchatcomponent13" with nine tabs.
    */
   public static String chatComponentId;
   /**
    * Left margin of the expanded box, the width of image 7802; -1 until layoutBars runs.
    */
   public static short chatLeftX;
   public static final short[] sendIconIdsAlt;
   public static final short[] sendIconIds;
   public static final short[][] channelIconIds;
   public static final short[] channelLabelIds;
   public static short chatSeparatorId;
   /**
    * Time of the last summary rebuild; rebuildBuckets runs at most once per 300000 ms.
    */
   public static long bucketTime;
   /**
    * Up to two one-line summaries drawn above the bar layout's list.
    */
   static String[][][] bucketLines;
   /**
    * Newest message per summary channel, four slots filled by setBucket and consumed by the next
    * rebuild.
    */
   static String[][][] pendingBuckets;

   /**
    * Enters the bar layout's main view: rebuilds the bar at the current size preset, sizes the
    * collapsed ticker panel and stops any ticker animation.
    */
   public static void resetLayout() {
      chatState = 0;
      layoutBars(RandomUtil.absValue(tabIndex));
      layoutPanel(1);
      scrollAnim = -1;
   }

   /**
    * Ticks the bar layout, returning 1 when it used the input and 0 otherwise; a showing tip takes
    * the tick and is closed once pollTimeout gives a result, and a sub-dialog returns to the main
    * view when tickSub yields 0.
    */
   public static int tickNormal() {
      int result = 1;
      if (TipDialog.isTipShowing()) {
         if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
         }

         dirtyFlag = true;
      } else if (chatState == 0) {
         result = handleInput();
      } else if (chatState == 1) {
         if (tickSub() == 0) {
            chatState = 0;
         }

         dirtyFlag = true;
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * Draws the bar layout: the panel first, then an open sub-dialog, and the tip last so it stays
    * on top.
    */
   public static void drawFrame() {
      drawPanel();
      if (chatState != 0 && chatState == 1) {
         drawSub();
      }

      if (TipDialog.isTipShowing()) {
         TipDialog.drawTipBox();
      }

   }

   /**
    * Main-view input for the bar layout. Most paths return chatHit, which is 1 when the pointer is
    * inside the expanded box; a collapsed ticker not released on returns 0. Input is read in a
    * fixed order: the send key, the edge buttons, the input item, the tabs, the list, the bar
    * menu, and last an activation dispatched on replyMode.
    */
   public static int handleInput() {
      int result = 1;
      dirtyFlag = false;
      // Collapsed ticker: only a release on its rectangle matters, and it expands the box.
      if (subMode == 1) {
         if (ViewBridge.releaseKey(1, panelX, panelY, panelWidth, panelHeight)) {
            subMode = 0;
            ViewBridge.resetInput();
            dirtyFlag = true;
         } else {
            result = 0;
         }
      } else {
         // A send awaiting its reply blocks reading the native view; after 15000 ms without a
         // reply it is given up and a prompt is shown.
         if (sendInFlight) {
            if (GameFlow.serverClock() - sendStartTime > 15000L) {
               sendInFlight = false;
               TipDialog.showPrompt("信息发送失败,请检查您的网络", 1);
            }
         } else {
            String text = ViewBridge.getViewText(chatInputId);
            // An empty view keeps the existing draft rather than wiping it.
            if (text != null && !text.equals("")) {
               inputText = text;
            }

            // On platform type 3 the input view is shown again each tick while sendPending is set,
            // and a release anywhere on screen ends that.
            if (Platform.getType() == 3) {
               inputText = ViewBridge.getViewTextByKey(chatInputId, inputText);
               if (ViewBridge.releaseKey(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
                  sendPending = false;
               }

               if (sendPending) {
                  ViewBridge.showViewByType(1, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
               }
            }
         }

         int mouseX = ViewBridge.getFirstState();
         int mouseY = ViewBridge.getLastState();
         int chatHit;
         // chatHit becomes the return value; it covers the box from chatBoxY over its full height
         // and out to panelRight.
         if (subMode == 0 && mouseX >= 0 && mouseX <= panelRight && mouseY >= chatBoxY && mouseY <= chatBoxY + chatBoxHeight) {
            dirtyFlag = true;
            chatHit = 1;
         } else {
            chatHit = 0;
         }

         if (mouseX > 0) {
            GraphicsFacade.setDirtyRect(0, 0, 0, 0);
         }

         // 0 lets input through, 2 counts as an activation further down, and any other value skips
         // input for this tick.
         int timerState = TipDialog.checkTimer();
         int sendFlag;
         if (timerState == 0) {
            if (ViewBridge.isKeyDown(65536)) {
               // Each send path checks in the same order: ready, nothing in flight, then trySend;
               // only a queued packet starts the in-flight wait and the sending animation.
               boolean ready = Platform.getType() != 3 || sendPending;
               if (ready && !sendInFlight && trySend(sendChannel, privateTargetId, inputText, privateTarget)) {
                  sendInFlight = true;
                  lastSendTick = GameFlow.serverClock();
                  sendStartTime = lastSendTick;
                  sendingFrame = 1;
               }

               sendFlag = 0;
            } else if (ViewBridge.pressKey(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2] * 2, leftButtonRect[3])) {
               sendFlag = 0;
            } else if (ViewBridge.pressKey(1, middleButtonRect[0], middleButtonRect[1], middleButtonRect[2] * 2, middleButtonRect[3])) {
               // Moves the list selection one row toward the top.
               int scrollIdx = ListWidget.getSelected(chatComponentId);
               ListWidget.setSelected(chatComponentId, scrollIdx - 1);
               ViewBridge.resetInput();
               sendFlag = 0;
            } else if (ViewBridge.pressKey(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
               int scrollIdx = ListWidget.getSelected(chatComponentId);
               ListWidget.setSelected(chatComponentId, scrollIdx + 1);
               ViewBridge.resetInput();
               sendFlag = 0;
            } else {
               if (subMode == 1) {
                  return 0;
               }

               // Tapping the input item opens the native input view and returns early, skipping
               // tab and list handling this tick.
               if (ViewBridge.pressKey(1, MenuManager.getLineX(chatComponentId, chatComponentId + (channelIconIds.length + 1)), MenuManager.getLineY(chatComponentId, chatComponentId + (channelIconIds.length + 1)), TextItemStore.getWidth(chatComponentId + (channelIconIds.length + 1)), TextItemStore.getHeight(chatComponentId + (channelIconIds.length + 1)) * 2)) {
                  ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                  ViewBridge.resetInput();
                  sendPending = true;
                  return chatHit;
               }

               // Tabs are added one per channelIconIds entry, nine like channelMasks, so a tab
               // index is a channel index.
               WidgetManager.update(chatComponentId, 2);
               int newTab = WidgetManager.getSelected(chatComponentId);
               // lastTabIndex makes a tab change apply once; -1 means no tab is selected.
               if (lastTabIndex != newTab && newTab != -1) {
                  lastTabIndex = (byte)newTab;
                  if (newTab < channelIconIds.length) {
                     channelType = (byte)newTab;
                     // For flags 2, 4, 16, 32, 64 and 256, sendChannel becomes the tab's own index
                     // (flag 256 sits at index 3, for example); the all tab, flag 8 and flag 128
                     // keep the current send channel.
                     if (newTab != 0) {
                        if (channelMasks[channelType] == 2) {
                           privateTarget = "";
                           sendChannel = 1;
                           sendPending = true;
                        } else if (channelMasks[channelType] == 4) {
                           privateTarget = "";
                           // Picking channel flag 4 without a recipient defaults to the first own
                           // record id.
                           if (privateTargetId == -1L) {
                              privateTargetId = RecordTable.getOwnIds()[0];
                           }

                           sendChannel = 5;
                           sendPending = true;
                        } else if (channelMasks[channelType] == 16) {
                           sendChannel = 2;
                           privateTarget = "";
                           sendPending = true;
                        } else if (channelMasks[channelType] == 32) {
                           privateTarget = "";
                           sendChannel = 6;
                           sendPending = true;
                        } else if (channelMasks[channelType] == 64) {
                           privateTarget = "";
                           sendChannel = 7;
                           sendPending = true;
                        } else if (channelMasks[channelType] == 256) {
                           sendChannel = 3;
                           privateTarget = "";
                           sendPending = true;
                        }
                     }

                     refreshSelection(channelType);
                  }
               }

               // Result codes: -100 or less means focus left the list toward the bar, 10000 or
               // more means a row was activated.
               int listState = ListWidget.update(chatComponentId, 2);
               if (listState <= -100) {
                  replyMode = 0;
                  ViewBridge.resetInput();
                  dirtyFlag = true;
                  return result;
               }

               if (listState >= 10000) {
                  replyMode = 0;
                  sendFlag = 1;
                  ViewBridge.resetInput();
               } else {
                  sendFlag = 0;
               }

               // The bar menu reports activation with a line ending in "2" and gained focus with
               // one ending in "1".
               String replyText = MenuManager.pollLine(chatComponentId, 2);
               if (replyText.endsWith("2")) {
                  ViewBridge.resetInput();
                  sendFlag = 1;
               } else if (replyText.endsWith("1")) {
                  replyMode = 1;
                  ViewBridge.resetInput();
                  dirtyFlag = true;
                  return result;
               }

               int pointerX = ViewBridge.getNoneState();
               int pointerY = ViewBridge.getDefaultState();
               pointerInBox = false;
               if (pointerY >= chatBoxY && pointerY < UiState.screenHeight && pointerX >= 0 && pointerX <= panelRight) {
                  pointerInBox = true;
               }
            }
         } else {
            sendFlag = 0;
         }

         // Activation from the list asks for the selected sender's info and opens sub-dialog 23;
         // from the bar it acts on the focused item: 0 channel menu, 1 input, 2 send, 3 size
         // preset, 4 jump to the newest row.
         if (timerState == 2 || sendFlag != 0) {
            if (replyMode == 0) {
               if (!lastSenderName.equals("")) {
                  AllianceScreen.requestRoleInfo(0L, lastSenderName);
                  TipDialog.showWaiting(TextRes.get(158, "di_提示玩家信息", (String[][])null));
                  TipDialog.setDialogActive(false);
                  AllianceScreen.resetPage(0);
                  openSubMenu(23);
                  ViewBridge.resetInput();
               }
            } else if (replyMode == 1) {
               byte replyCode = MenuManager.getCursor(chatComponentId);
               String replyId = MenuManager.getLine(chatComponentId, replyCode);
               if (replyId.equals(chatComponentId + channelIconIds.length)) {
                  openSubMenu(0);
                  ViewBridge.resetInput();
               } else if (replyId.equals(chatComponentId + (channelIconIds.length + 1))) {
                  ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                  ViewBridge.resetInput();
                  sendPending = true;
               } else if (replyId.equals(chatComponentId + (channelIconIds.length + 2))) {
                  if (!sendInFlight && trySend(sendChannel, privateTargetId, inputText, privateTarget)) {
                     sendInFlight = true;
                     lastSendTick = GameFlow.serverClock();
                     sendStartTime = lastSendTick;
                     sendingFrame = 1;
                  }
               } else if (replyId.equals(chatComponentId + (channelIconIds.length + 3))) {
                  // Back and forth through presets: tabIndex 2 becomes 3 and flips to -3 (preset
                  // 3), then -2 (preset 2), then -1 flips to 1 (preset 1), then 2, then 3 again,
                  // so the heights go 3, 2, 1, 2, 3.
                  ++tabIndex;
                  int absTab = RandomUtil.absValue(tabIndex);
                  if (tabIndex == 3 || tabIndex == -1) {
                     tabIndex = (byte)(-tabIndex);
                  }

                  layoutBars(absTab);
               } else if (replyId.equals(chatComponentId + (channelIconIds.length + 4))) {
                  int count = ListWidget.getCount(chatComponentId);
                  ListWidget.setSelected(chatComponentId, count - 1);
                  ViewBridge.resetInput();
               }
            } else if (replyMode == 2) {
            }

            dirtyFlag = true;
         }

         // Called every tick; rebuildBuckets returns at once until its period has passed.
         rebuildBuckets();
         result = chatHit;
      }

      return result;
   }

   /**
    * Refreshes the two summaries at most once per 300000 ms. Messages queued by setBucket come
    * first, in the order flag 8, 64, 32, 256, then the history is scanned newest first for those
    * flags. During the scan a message is taken only when its channel differs from the summary just
    * added: with only a flag-64 message pending, the newest flag-64 message in history is skipped
    * and the next match with another listed flag becomes the second summary.
    */
   public static void rebuildBuckets() {
      int i = 0;
      if (messageLevels != null && GameFlow.serverClock() - bucketTime >= 300000L) {
         bucketTime = GameFlow.serverClock();
         bucketLines = new String[2][][];
         bucketTypes = new int[2];
         int count;
         if (pendingBuckets != null) {
            count = 0;

            for(; i < pendingBuckets.length; ++i) {
               if (pendingBuckets[i] != null) {
                  bucketLines[count] = pendingBuckets[i];
                  // Maps pendingBuckets slots to channel indexes: flags 8, 64, 32 and 256 sit at
                  // indexes 4, 7, 6 and 3 of channelMasks.
                  bucketTypes[count] = new int[]{4, 7, 6, 3}[i];
                  ++count;
               }

               if (count >= 2) {
                  break;
               }
            }
         } else {
            count = 0;
         }

         // The queue is consumed whether or not all its entries fit.
         pendingBuckets = null;
         if (count < 2) {
            // storeMessages packs the newest messages at the highest used slots, so the scan runs
            // downward from the end.
            for(int idx = messageLevels.length - 1; idx >= 0; --idx) {
               if (messageLines[idx] != null) {
                  int channelMask = channelMasks[messageLevels[idx]];
                  if (channelMask == 8 && (count < 1 || count >= 1 && bucketTypes[count - 1] != 4)) {
                     bucketLines[count] = messageLines[idx];
                     bucketTypes[count] = 4;
                     ++count;
                  } else if (channelMask == 64 && (count < 1 || count >= 1 && bucketTypes[count - 1] != 7)) {
                     bucketLines[count] = messageLines[idx];
                     bucketTypes[count] = 7;
                     ++count;
                  } else if (channelMask == 32 && (count < 1 || count >= 1 && bucketTypes[count - 1] != 6)) {
                     bucketLines[count] = messageLines[idx];
                     bucketTypes[count] = 6;
                     ++count;
                  } else if (channelMask == 256 && (count < 1 || count >= 1 && bucketTypes[count - 1] != 3)) {
                     bucketLines[count] = messageLines[idx];
                     bucketTypes[count] = 3;
                     ++count;
                  }

                  if (count >= 2) {
                     return;
                  }
               }
            }
         }
      }

   }

   /**
    * Draws the bar layout's panel. Collapsed, it shows image 1960 and, while scrollAnim is 0 or
    * more, a full-width ticker that scrolls the newest newMessageCount messages upward. Expanded,
    * it draws the summaries, the filtered message list, the tab widget and the bottom bar with the
    * draft text.
    */
   public static void drawPanel() {
      if (subMode == 1) {
         // The first animation step switches to the wide two-line ticker rectangle.
         if (scrollAnim == 0) {
            layoutPanel(0);
         }

         if (scrollAnim >= 0) {
            if (GameFlow.serverClock() - lastScrollTime >= 50L) {
               ++scrollAnim;
               lastScrollTime = GameFlow.serverClock();
            }

            // The first ten steps hold the text still; after that each step lifts it one pixel, so
            // step 25 draws it 15 pixels up.
            int skip = scrollAnim >= 10 ? scrollAnim - 10 : 0;
            int[] clip = GraphicsFacade.getClipBounds();
            int baseX = panelX + ResHub.getImageWidth(1960, 0);
            GraphicsFacade.setClip(baseX, panelY, panelWidth, panelHeight);
            GraphicsFacade.drawAlphaRect(8324, 15, baseX, panelY, panelWidthValue, panelHeight);
            int rowIdx = 0;

            int startIdx;
            // Finds the newest used slot; storeMessages packs messages at the front, so the
            // highest non-null slot holds the latest.
            for(startIdx = 399; startIdx >= 0; --startIdx) {
               if (messageLines != null && messageLines[startIdx] != null) {
                  break;
               }
            }

            if (startIdx < 0) {
               startIdx = 0;
            }

            for(int msgNo = 0; msgNo < newMessageCount; ++msgNo) {
               // Draws the last newMessageCount messages oldest first, for example slots 39, 40
               // and 41 when startIdx is 41 and three are new.
               int msgIdx = startIdx - (newMessageCount - 1) + msgNo;
               if (messageLines != null && msgIdx >= 0 && msgIdx < messageLines.length) {
                  String[][] lines = messageLines[msgIdx];
                  if (lines != null) {
                     for(int lineNo = 0; lineNo < lines.length; ++lineNo) {
                        int topY = panelY + 2 - skip;
                        int rowY = (rowBase + rowGap) * rowIdx + topY;
                        // Lines outside the panel are not drawn but still take a row.
                        if (lineHeight + rowY >= panelY && rowY < panelY + panelHeight) {
                           int textX = baseX + 13;
                           if (lineNo == 0) {
                              GraphicsFacade.setColor(CHAT_NAME_COLOR);
                              GraphicsFacade.drawString(channelNames[messageLevels[msgIdx]], textX, rowY, 0);
                              textX += GraphicsFacade.stringWidth(channelNames[1]);
                           }

                           GraphicsFacade.setColor(channelColors[messageLevels[msgIdx]]);
                           drawLines(lines[lineNo], textX, rowY);
                        }

                        ++rowIdx;
                        // Once the newest message's last line is more than a line height above the
                        // panel, the animation ends and the panel returns to the image-sized
                        // rectangle.
                        if (msgNo == newMessageCount - 1 && lineNo == lines.length - 1 && rowY < panelY - lineHeight) {
                           scrollAnim = -1;
                           layoutPanel(1);
                        }
                     }
                  }
               }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         }

         ResHub.drawRes(1960, panelX, panelY, 0);
      } else {
         // The bar items or list widget can be missing, so they are rebuilt before drawing.
         ensureLayout();
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(0, chatBoxY, panelRight, chatBoxHeight);
         TipDialog.drawPanel9(22, chatLeftX, chatBoxY, panelRight - chatLeftX, chatBoxHeight - TipDialog.getFrameHeight(41));
         short[] box = ListWidget.getBounds(chatComponentId);
         if (box != null) {
            int h = chatBoxHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41);
            TipDialog.drawScrollBar(0, chatBoxY, h, box[5] - box[3], box[4], 0, 3);
            GraphicsFacade.setFont(-1, 14);
            if (bucketLines != null) {
               // Summaries start just under the top of the box and take one 16-pixel row each,
               // above the list area that refreshSelection starts three rows down.
               int rowY = chatBoxY + 3 + GraphicsFacade.getFontHeight() / 2;
               int drawn = 0;

               for(int i = 0; i < bucketLines.length; ++i) {
                  String[][] bucket = bucketLines[i];
                  if (bucket != null) {
                     ++drawn;
                     GraphicsFacade.setColor(CHAT_NAME_COLOR);
                     GraphicsFacade.drawString(channelNames[bucketTypes[i]], box[0] + 2 + 5, rowY, 0);
                     String[] parts = bucket[0];
                     int textX = box[0] + 2 + 5 + GraphicsFacade.stringWidth(channelNames[1]);
                     String s = "";

                     // face tags are left out of the one-line summary
                     for(int p = 0; p < parts.length; ++p) {
                        if (!parts[p].startsWith("f//")) {
                           s = s + parts[p];
                        }
                     }

                     TipDialog.drawClippedText(s, textX, rowY, box[2] - (GraphicsFacade.stringWidth(channelNames[1] + "aa") + 7), channelColors[bucketTypes[i]]);
                     rowY += rowBase + rowGap;
                  }
               }

               // With no summaries, a welcome line under the last channel tag takes the first row.
               if (drawn == 0) {
                  GraphicsFacade.setColor(CHAT_NAME_COLOR);
                  GraphicsFacade.drawString(channelNames[8], box[0] + 2 + 5, rowY, 0);
                  int nameX = box[0] + 2 + 5;
                  int textX = GraphicsFacade.stringWidth(channelNames[1]) + nameX;
                  TipDialog.drawClippedText(Role.getName() + TextRes.get(186, "di_欢迎玩家", (String[][])null), textX, rowY, box[2] - (GraphicsFacade.stringWidth(channelNames[1] + "aa") + 7), channelColors[channelColors.length - 1]);
               }
            }

            TipDialog.drawButtonFrame(chatLeftX, box[1] - 6, 10, box[2], false);
            GraphicsFacade.setClip(box[0], box[1], box[2], box[3] + 3);
            int rowIdx = 0;
            int selected = ListWidget.getSelected(chatComponentId);
            if (messageLines != null) {
               // Uses the same filter as refreshSelection so rowIdx matches the list widget's row
               // numbers; box[4] is the list's scroll offset.
               for(int i = 0; i < 400; ++i) {
                  String[][] lines = messageLines[i];
                  if (lines != null && (channelType == messageLevels[i] || channelType == 0)) {
                     int itemY = ListWidget.getItemY(chatComponentId, rowIdx);
                     int frameY = box[1] + itemY - box[4];
                     int itemH = ListWidget.getItemHeight(chatComponentId, rowIdx);

                     for(int lineNo = 0; lineNo < lines.length; ++lineNo) {
                        int offsetY = (rowBase + rowGap) * lineNo + itemY - box[4];
                        // Only lines overlapping the list area are drawn.
                        if (offsetY <= box[3] && rowBase + offsetY >= 0) {
                           int rowY = box[1] + offsetY;
                           if (lineNo == 0) {
                              GraphicsFacade.setColor(CHAT_NAME_COLOR);
                              GraphicsFacade.drawString(channelNames[messageLevels[i]], box[0] + 2 + 5, rowY, 0);
                           }

                           GraphicsFacade.setColor(channelColors[messageLevels[i]]);
                           String[] parts = lines[lineNo];
                           int textX = box[0] + 2 + 5;
                           drawLines(parts, (lineNo == 0 ? GraphicsFacade.stringWidth(channelNames[1]) : 0) + textX, rowY);
                        }
                     }

                     // The selected row sets lastSenderName even when scrolled out of view; the
                     // highlight frame is drawn only when the whole row is visible.
                     if (rowIdx == selected) {
                        lastSenderName = senderNames[i];
                        if (itemY - box[4] >= 0 && itemY - box[4] + itemH <= box[3]) {
                           TipDialog.drawPanel9(3, box[0], frameY - 5, box[2], itemH + 10);
                        }
                     }

                     ++rowIdx;
                  }
               }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            WidgetManager.draw(chatComponentId);
            TipDialog.drawButtonFrame(0, UiState.screenHeight - TipDialog.getFrameHeight(41), 41, panelRight, false);
            MenuManager.drawLine(chatComponentId, chatComponentId + channelIconIds.length, chatState == 1, false);
            int iconRow;
            // Row 1 of the icon pair marks the channel button while a sub-dialog is open.
            if (chatState == 1) {
               iconRow = 1;
            } else {
               iconRow = 0;
            }

            int a2 = ResHub.getImageWidth(channelIconIds[sendChannel][iconRow], 0);
            int a3 = ResHub.getImageWidth(sendIconIds[0], 0);
            short s = channelLabelIds[sendChannel];
            int d = MenuManager.getLineX(chatComponentId, chatComponentId + channelIconIds.length);
            // The channel label and send icon are centred together inside the 60-pixel channel
            // button; the label image follows sendChannel.
            ResHub.drawRes(s, (60 - a2 - a3) / 2 + d, MenuManager.getLineY(chatComponentId, chatComponentId + channelIconIds.length) + (TipDialog.getFrameHeight(36) - ResHub.getImageHeight(channelLabelIds[sendChannel], 0)) / 2, 0);
            ResHub.drawRes(sendIconIds[0], MenuManager.getLineX(chatComponentId, chatComponentId + channelIconIds.length) + 60 - a3 - 5, MenuManager.getLineY(chatComponentId, chatComponentId + channelIconIds.length) + (TipDialog.getFrameHeight(36) - ResHub.getImageHeight(sendIconIds[0], 0)) / 2, iconRow == 1 ? 1 : 0);
            MenuManager.drawLine(chatComponentId, chatComponentId + (channelIconIds.length + 2), false, false);
            MenuManager.drawLine(chatComponentId, chatComponentId + (channelIconIds.length + 3), false, false);
            ResHub.drawRes(7795, MenuManager.getLineX(chatComponentId, chatComponentId + (channelIconIds.length + 3)) + (ResHub.getImageWidth(7793, 0) - ResHub.getImageWidth(7795, 0)) / 2, MenuManager.getLineY(chatComponentId, chatComponentId + (channelIconIds.length + 3)) + (ResHub.getImageHeight(7793, 0) - ResHub.getImageHeight(7795, 0)) / 2, 0);
            ResHub.drawRes(7791, MenuManager.getLineX(chatComponentId, chatComponentId + (channelIconIds.length + 4)), MenuManager.getLineY(chatComponentId, chatComponentId + (channelIconIds.length + 4)), 0);
            String shown;
            // Placeholder text when there is no draft and no recipient; on platform type 3 the
            // line stays empty.
            if (inputText.equals("") && privateTargetId == -1L && privateTarget.equals("")) {
               shown = TextRes.get(159, "di_发送内容", (String[][])null);
               if (Platform.getType() == 3) {
                  shown = "";
               } else if (Platform.getType() == 3) {
                  shown = TextRes.get(159, "di_发送内容", (String[][])null);
               }
            } else if (privateTargetId != -1L && channelMasks[sendChannel] == 4) {
               if (RecordTable.getName(privateTargetId).equals("")) {
                  privateTargetId = RecordTable.getOwnIds()[0];
               }

               shown = RecordTable.getName(privateTargetId) + "：" + inputText;
            } else if (!privateTarget.equals("")) {
               shown = TextRes.get(160, "re_聊天信息", new String[][]{{"君主名1", privateTarget}}) + inputText;
            } else {
               shown = inputText;
            }

            // On platform type 3 a blinking bar is appended while input is pending.
            if (Platform.getType() == 3 && sendPending) {
               ++cursorTick;
               if (cursorTick % 40 < 20) {
                  if (cursorTick > 300) {
                     cursorTick = 0;
                  }

                  shown = shown + "|";
               }
            }

            int[] clip2 = GraphicsFacade.getClipBounds();
            int inputX = MenuManager.getLineX(chatComponentId, chatComponentId + (channelIconIds.length + 1)) + 3;
            int inputY = MenuManager.getLineY(chatComponentId, chatComponentId + (channelIconIds.length + 1)) + (TipDialog.getFrameHeight(35) - UiState.fontHeight) / 2 + 1;
            int inputW = TextItemStore.getWidth(chatComponentId + (channelIconIds.length + 1));
            GraphicsFacade.setClip(inputX, MenuManager.getLineY(chatComponentId, chatComponentId + (channelIconIds.length + 1)), inputW, TipDialog.getFrameHeight(41));
            // Long text is right-aligned so its end stays visible: with an input width of 200 and
            // a text width of 260, the text starts 60 pixels left of inputX and the clip hides its
            // start.
            TipDialog.drawTextLine(shown, GraphicsFacade.stringWidth(shown) > inputW ? inputX + inputW - GraphicsFacade.stringWidth(shown) : inputX, inputY, 0, 16777215);
            GraphicsFacade.setClip(clip2[0], clip2[1], clip2[2], clip2[3]);
            GraphicsFacade.useDefaultFont();
         }
      }

   }

   /**
    * Lays out the bar again when its menu lines or list widget are gone.
    */
   public static void ensureLayout() {
      if (!MenuManager.hasLines(chatComponentId) || ListWidget.getBounds(chatComponentId) == null) {
         layoutBars(RandomUtil.absValue(tabIndex));
      }

   }

   public static boolean isCityMode() {
      return cityMode;
   }

   /**
    * Platform type 3 uses the bar layout and rebuilds it; every other type opens the legacy panel.
    */
   public static void toggleMode() {
      if (Platform.getType() != 3 && Platform.getType() != 3) {
         cityMode = false;
         open();
      } else {
         cityMode = true;
         resetLayout();
      }

   }

   /**
    * Dispatches to the bar layout or the legacy layout by cityMode; draw does the same for
    * drawing.
    */
   public static int tick() {
      return cityMode ? tickNormal() : tickLegacy();
   }

   public static void draw() {
      if (cityMode) {
         drawFrame();
      } else {
         drawLegacy();
      }

   }

   // Keeps at most 50 messages per channel, compacts the history and appends the new messages;
   // returns the index of the last stored message.
   static int storeMessages(byte[] kinds, String[] texts, byte[] vipFlags, long[] ids, String[] senders, long[] recordIds, byte[] vipLevels) {
      int count = kinds.length;
      int[] typeCounts = new int[channelMasks.length];

      // Counts incoming messages per channel index; indexes outside channelMasks are not counted.
      for(int i = 0; i < kinds.length; ++i) {
         byte kind = kinds[i];
         if (kind < typeCounts.length) {
            ++typeCounts[kind];
         }
      }

      int[] keptCounts = new int[channelMasks.length];
      byte[] oldLevels = messageLevels;
      String[][][] oldLines = messageLines;
      long[] oldSenderIds = senderIds;
      long[] oldTargetIds = targetIds;
      String[] oldSenderNames = senderNames;
      byte[] oldVip = messageVip;
      byte[] oldVipLevel = messageVipLevel;
      int dropped = 0;

      // Walks the history newest to oldest, keeping per channel only as many as fit with the
      // incoming ones under 50; older extras are zeroed in the array that still is the old one,
      // which marks them for the compaction below. Example: 48 stored plus 5 incoming for one
      // channel keeps the 45 newest stored and drops 3.
      for(int i = 399; i >= 0; --i) {
         byte kind = messageLevels[i];
         if (kind > 0) {
            if (typeCounts[kind] + keptCounts[kind] < 50) {
               ++keptCounts[kind];
            } else {
               messageLevels[i] = 0;
               // dropped counts removed rows that lay before the legacy selection, or every
               // removed row when a channel filter is active, so the selected row can be shifted
               // back by that many.
               if (channelType > 0 || historyIndex > i) {
                  ++dropped;
               }
            }
         }
      }

      // Fresh arrays receive the survivors packed to the front in their old order, which keeps
      // slot order equal to arrival order.
      messageLevels = new byte[400];
      messageLines = new String[400][][];
      senderIds = new long[400];
      targetIds = new long[400];
      senderNames = new String[400];
      messageVip = new byte[400];
      messageVipLevel = new byte[400];
      int kept = 0;

      for(int i = 0; i < oldLevels.length; ++i) {
         if (oldLevels[i] > 0) {
            messageLevels[kept] = oldLevels[i];
            messageLines[kept] = oldLines[i];
            senderIds[kept] = oldSenderIds[i];
            targetIds[kept] = oldTargetIds[i];
            senderNames[kept] = oldSenderNames[i];
            messageVip[kept] = oldVip[i];
            messageVipLevel[kept] = oldVipLevel[i];
            ++kept;
         }
      }

      // New messages go right after the survivors; 399 is kept only when no slot is free.
      int start = 399;

      for(int i = 0; i < messageLevels.length; ++i) {
         if (messageLevels[i] == 0) {
            start = i;
            break;
         }
      }

      // Wrap width follows the layout that will draw the text; the bar layout measures with its
      // 14-pixel font, and the default font is restored at the end.
      int wrapWidth = panelWidthValue - 10;
      if (cityMode) {
         GraphicsFacade.setFont(-1, 14);
         wrapWidth = panelRight - chatLeftX - 10;
      }

      for(int i6 = 0; i6 < count; ++i6) {
         messageLevels[i6 + start] = kinds[i6];
         String text = texts[i6];
         byte vip = vipFlags[i6];
         messageVip[i6 + start] = vip;
         senderIds[i6 + start] = ids[i6];
         targetIds[i6 + start] = recordIds[i6];
         String sender = senders[i6];
         senderNames[i6 + start] = sender;
         messageVipLevel[i6 + start] = vipLevels[i6];
         int channelMask = channelMasks[messageLevels[i6 + start]];
         String full;
         // Flag 8 messages: a vip byte of 0 uses text resource 184 filled with the sender,
         // otherwise the sender and "：" lead the text; the VIP tag is added only when the vip byte
         // is non-zero.
         if (channelMask == 8) {
            String prefix = sender + "：";
            if (vip == 0) {
               prefix = TextRes.get(184, "re_发送对象", new String[][]{{"君主名", sender}}) + ":";
            }

            if (messageVipLevel[i6 + start] > 0 && messageLevels[i6 + start] == 4 && messageVip[i6 + start] != 0) {
               full = "[VIP " + vipLevels[i6] + "]" + prefix + text;
            } else {
               full = prefix + text;
            }
         } else {
            String prefix = "";
            // Flag 4 messages start with the record's name in brackets, or with the unknown-name
            // resource when the name is empty.
            if (channelMask == 4) {
               String recName = RecordTable.getName(recordIds[i6]);
               if (recName.equals("")) {
                  recName = TextRes.get(185, "di_未知", (String[][])null);
               }

               prefix = "【" + recName + "】";
            }

            // A vip byte of 0 puts the player's own role name before the text; a non-zero byte
            // with an empty sender adds no name.
            if (vip == 0 || !sender.equals("")) {
               prefix = prefix + (vip == 0 ? Role.getName() : sender) + "：";
            }

            if (vipLevels[i6] > 0) {
               full = "[VIP " + vipLevels[i6] + "]" + prefix + text;
            } else {
               full = prefix + text;
            }
         }

         // The first line leaves room for the channel tag column (the width of channelNames[1])
         // plus 15 pixels; the rest is wrapped again at the full width minus 15, since later lines
         // start at the left margin.
         String[] wrapped = TextUtil.wrapText(full, TextUtil.font, wrapWidth - GraphicsFacade.stringWidth(channelNames[1]) - 15);
         if (wrapped.length != 1) {
            String[] rest = TextUtil.wrapText(full.substring(wrapped[0].length(), full.length()), TextUtil.font, wrapWidth - 15);
            String[] joined = new String[rest.length + 1];
            joined[0] = wrapped[0];

            for(int i7 = 1; i7 < joined.length; ++i7) {
               joined[i7] = rest[i7 - 1];
            }

            wrapped = joined;
         }

         messageLines[i6 + start] = new String[wrapped.length][];

         // split each line into text runs and face tags ("f//" followed by three digits)
         for(int i7 = 0; i7 < wrapped.length; ++i7) {
            String piece = wrapped[i7];
            // Runs cannot outnumber the characters plus one, so this size holds every split.
            String[] parts = new String[Math.max(20, piece.length() + 1)];
            int partIdx = 0;
            int pos = 0;
            boolean done = false;

            while(!done) {
               int indexOf = piece.indexOf("f//", pos);
               // A prefix with fewer than three characters after it stays part of the text.
               if (indexOf < 0 || "f//".length() + indexOf + 3 > piece.length()) {
                  done = true;
                  parts[partIdx] = piece.substring(pos);
               } else {
                  int slot;
                  if (indexOf > 0) {
                     slot = partIdx + 1;
                     parts[partIdx] = piece.substring(pos, indexOf);
                  } else {
                     slot = partIdx;
                  }

                  partIdx = slot + 1;
                  parts[slot] = piece.substring(indexOf, "f//".length() + indexOf + 3);
                  pos = "f//".length() + indexOf + 3;
                  if (pos >= piece.length()) {
                     partIdx = slot;
                     break;
                  }
               }
            }

            // partIdx is the index of the last filled run, so the line keeps partIdx + 1 runs.
            messageLines[i6 + start][i7] = new String[partIdx + 1];

            for(int i11 = 0; i11 < partIdx + 1; ++i11) {
               messageLines[i6 + start][i7][i11] = parts[i11];
            }
         }

         // On platform type 3 each stored message is offered to the summary queue.
         if (Platform.getType() == 3 || Platform.getType() == 3) {
            setBucket(messageLines[i6 + start], channelMasks[messageLevels[i6 + start]]);
         }
      }

      if (!cityMode) {
         short[] box = ListWidget.getBounds(messageListId);
         if (box != null) {
            // Legacy: if the selection was on the last row, it follows a new message the current
            // filter shows; otherwise the same row, shifted back by dropped, keeps its old
            // on-screen offset. Example: row 30 shown 40 pixels below the list top with 3 rows
            // dropped becomes row 27, scrolled so it again sits 40 pixels down (scroll offset
            // clamped at 0).
            int atEnd = historyIndex == ListWidget.getCount(messageListId) - 1 ? 1 : 0;
            int oldOffset = ListWidget.getItemY(messageListId, historyIndex) - box[4];
            syncLists();
            if (atEnd != 0) {
               for(int i7 = 0; i7 < kinds.length; ++i7) {
                  if (kinds[i7] == channelType || channelType < channelMasks.length && channelMasks[channelType] == 1) {
                     ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
                     break;
                  }
               }
            } else {
               int i7 = historyIndex - dropped;
               if (i7 < 0) {
                  i7 = 0;
               }

               int i8 = ListWidget.getItemY(messageListId, i7) - oldOffset;
               int i9 = i8 < 0 ? 0 : i8;
               ListWidget.setSelected(messageListId, i7);
               ListWidget.setOffset(messageListId, i9);
            }
         } else {
            // Without a list yet, it is built and set to the newest row.
            syncLists();
            ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
         }
      } else {
         // The bar layout rebuilds its list for the current filter instead.
         GraphicsFacade.useDefaultFont();
         refreshSelection(channelType);
      }

      // Returns the slot of the last stored message.
      return start + count - 1;
   }

   /**
    * Draws one wrapped line run by run from x and returns the width used; a face tag becomes an
    * icon centred over the width its text takes, so widths match the wrapping done on the raw
    * text, and a tag faceIndex rejects is drawn as text.
    */
   static int drawLines(String[] lines, int x, int y) {
      int prefixLen = "f//".length();
      int tagWidth = GraphicsFacade.stringWidth("f//000");
      int cursorX = x;

      for(int idx = 0; idx < lines.length; ++idx) {
         if (lines[idx].startsWith("f//")) {
            int iconIdx = faceIndex(lines[idx], prefixLen);
            if (iconIdx >= 0) {
               ResHub.drawRes(faceIcons[iconIdx], (tagWidth - faceOffsetX) / 2 + cursorX, (lineHeight - faceOffsetY) / 2 + y, 0);
            } else {
               GraphicsFacade.drawString(lines[idx], cursorX, y, 0);
            }
         } else {
            GraphicsFacade.drawString(lines[idx], cursorX, y, 0);
         }

         cursorX += GraphicsFacade.stringWidth(lines[idx]);
      }

      return cursorX - x;
   }

   /**
    * Returns the face icon index for a tag of exactly the prefix plus three digits, for example
    * "f//007" gives 7, or -1 when the form is wrong, the number is past the end of faceIcons, or
    * faceIcons is null.
    */
   private static int faceIndex(String tag, int prefixLen) {
      if (faceIcons == null || tag.length() != prefixLen + 3) {
         return -1;
      }

      for(int i = prefixLen; i < tag.length(); ++i) {
         char ch = tag.charAt(i);
         if (ch < '0' || ch > '9') {
            return -1;
         }
      }

      int iconIdx = ScreenInfo.parseInt(tag.substring(prefixLen, tag.length()));
      return iconIdx >= 0 && iconIdx < faceIcons.length ? iconIdx : -1;
   }

   public static void open() {
      openChat();
   }

   public static void setSubMode(byte value) {
      subMode = value;
   }

   /**
    * Sets the collapsed panel geometry and marks the legacy panel collapsed. Kind 0 is the ticker:
    * full screen width, two lines plus three gaps tall, just above the bottom tab bar; any other
    * kind uses the size of image 1960 at x 2, pinned near the bottom on screens under 320 pixels
    * high.
    */
   static void layoutPanel(int kind) {
      panelMode = 0;
      int tabHeight = TipDialog.getFrameHeight(14);
      if (kind == 0) {
         panelWidth = UiState.screenWidth;
         panelHeight = lineHeight * 2 + rowGap * 3;
         panelX = 0;
         panelY = UiState.screenHeight - tabHeight - 5 - panelHeight;
      } else {
         panelX = 2;
         panelWidth = ResHub.getImageWidth(1960, 0);
         panelHeight = ResHub.getImageHeight(1960, 0);
         panelY = UiState.screenHeight - (tabHeight + 8) - panelHeight;
         if (UiState.screenHeight < 320) {
            panelY = UiState.screenHeight - tabHeight - 15;
         }
      }

   }

   /**
    * Adds two icon items to a menu list, named "2" and "3" followed by the suffix; the first is
    * placed one button height plus 2 above y and the second at y, and both are as wide as the back
    * label plus 40.
    */
   static void drawSendButtons(int x, int y, String groupId, String suffix) {
      int width = GraphicsFacade.stringWidth(TextRes.get(167, "di_按钮返回", (String[][])null)) + 40;
      int b = TipDialog.getFrameHeight(8);
      String sendId = "2" + suffix;
      TextItemStore.addIconItem(sendId, 8, 2570, 2570, "", width);
      MenuManager.addPositionedLine(groupId, sendId, x, y - 2 - b);
      String cancelId = "3" + suffix;
      TextItemStore.addIconItem(cancelId, 8, 2547, 2547, "", width);
      MenuManager.addPositionedLine(groupId, cancelId, x, y);
   }

   /**
    * Handles the server reply to a send, which starts with a result byte and a string that is
    * skipped. 0 stores the returned messages, loads the friend list when flagged, clears the draft
    * and moves a filtered view to the send channel; -1 shows the too-frequent notice; -2 opens the
    * insufficient-count alert. Each call also ends the FCM block and calls
    * GameFlow.resetSyncTimer.
    */
   public static void handleChatCommand(String text) {
      fcmSendTime = -1L;
      GameFlow.resetSyncTimer();
      byte code = DataReader.readByte(text);
      DataReader.readString(text);
      if (code == 0) {
         receiveMessages(text);
         if (DataReader.readBoolean(text)) {
            FriendList.load(text);
         }

         sendInFlight = false;
         inputText = "";
         ViewBridge.clearViews();
         // When a single channel is shown, the view switches to the channel just used so the sent
         // message is visible.
         if (channelType < channelMasks.length && channelMasks[channelType] != 1) {
            channelType = sendChannel;
            WidgetManager.select(chatLabelId, channelType);
         }

         syncLists();
         ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
      } else if (code == -1) {
         sendInFlight = false;
         ViewBridge.clearViews();
         ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
         TipDialog.showConfirm(TextRes.get(183, "di_提示发言频繁", (String[][])null));
      } else if (code == -2) {
         sendInFlight = false;
         ViewBridge.clearViews();
         ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
         openSubMenu(25);
      }

   }

   /**
    * Draws a title box whose bottom edge sits at y, with the text centred; drawIconBar does the
    * same with an image.
    */
   static void drawBar(String text, int x, int y, int w) {
      int b = TipDialog.getFrameHeight(9);
      TipDialog.drawLabeledBox(x, y - b, 9, w, null, false);
      TipDialog.drawShadowText(text, x + (w - GraphicsFacade.stringWidth(text)) / 2, (b - lineHeight) / 2 + (y - b), 16637098, 3348224, 0);
   }

   static void drawIconBar(short icon, int x, int y, int w) {
      int iconW = ResHub.getImageWidth(icon, 0);
      int iconH = ResHub.getImageHeight(icon, 0);
      int barH = TipDialog.getFrameHeight(9);
      TipDialog.drawLabeledBox(x, y - barH, 9, w, null, false);
      ResHub.drawRes(icon, (w - iconW) / 2 + x, y - barH + (barH - iconH) / 2, 0);
   }

   /**
    * Keeps the newest message per summary channel: slots 0 to 3 take flags 8, 64, 32 and 256, a
    * later message replaces an earlier one, and other flags are ignored.
    */
   public static void setBucket(String[][] lines, int kind) {
      if (pendingBuckets == null) {
         pendingBuckets = new String[4][][];
      }

      if (kind == 8) {
         pendingBuckets[0] = lines;
      } else if (kind == 64) {
         pendingBuckets[1] = lines;
      } else if (kind == 32) {
         pendingBuckets[2] = lines;
      } else if (kind == 256) {
         pendingBuckets[3] = lines;
      }

   }

   /**
    * Validates and queues one message, returning true only when sendMessage was called. Checks run
    * in order: empty text, the 5000 ms cooldown, the channel's prerequisite, then the FCM block,
    * which replaces any earlier refusal text. A refusal is shown as a confirm box, except for flag
    * 2 with no count for id 9, which opens the alert dialog instead. Example: an accepted send at
    * 10000 ms followed by one at 13000 ms is refused, since 3000 is under 5000.
    */
   static boolean trySend(int channel, long targetId, String text, String target) {
      int sent = 0;
      long now = GameFlow.serverClock();
      String message = null;
      if (text.equals("")) {
         message = TextRes.get(176, "di_提示内容为空", (String[][])null);
      } else if (now - lastPrivateSendTime >= 5000L) {
         int mask = channelMasks[channel];
         if (channelMasks[channel] == 2) {
            if (FriendList.getCountById(9L) <= 0) {
               openSubMenu(25);
               return false;
            }
         } else if (mask == 16) {
            if (GameData.getStartTime() < 0L) {
               message = TextRes.get(175, "di_提示没有国家", (String[][])null);
            } else if (!GameData.isFlagSet(9)) {
               message = TextRes.get(177, "di_提示游民发言", (String[][])null);
            }
         } else if (mask == 256) {
            if (GameData.getActiveEventId() == -1L) {
               message = TextRes.get(178, "di_提示没有军团", (String[][])null);
            }
         } else if (mask == 32) {
            if (!GameDataTable.isRestartPending()) {
               message = TextRes.get(179, "di_提示没有师门", (String[][])null);
            }
         } else if (mask == 64) {
            if (!GameDataTable.isSessionFlag()) {
               message = TextRes.get(180, "di_提示没有结拜", (String[][])null);
            }
         } else if (mask == 8 && target.equals("")) {
            message = TextRes.get(181, "di_提示没有对象", (String[][])null);
         }

         if (fcmSendTime != -1L) {
            message = TextRes.get(182, "di_提示不能发言", (String[][])null);
         }

         if (message == null) {
            lastPrivateSendTime = now;
            sendMessage(mask, targetId, target, text);
            if (GameConfig.getChannelId().equals("FCM")) {
               fcmSendTime = GameFlow.serverClock();
            }

            sent = 1;
         } else {
            sent = 0;
         }
      } else {
         message = TextRes.get(183, "di_提示发言频繁", (String[][])null);
      }

      if (message != null) {
         TipDialog.showConfirm(message);
         TipDialog.setDialogActive(false);
      }

      return sent == 1;
   }

   /**
    * Ticks the legacy layout; it returns tickCity's result in the main view and 1 while a tip or
    * sub-dialog runs, whose own result is not used here.
    */
   public static int tickLegacy() {
      int result = 1;
      if (TipDialog.isTipShowing()) {
         if (TipDialog.pollTimeout() >= 0) {
            TipDialog.setTipOpen(false);
         }
      } else if (mode == 0) {
         result = tickCity();
      } else if (mode == 1) {
         tickSub();
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * Expands the legacy panel. The input row, sized from CityScene's viewport, sits at the bottom
    * of the outer box; the list lies below the tab and title rows and above the input row, 30
    * pixels shorter on panels 240 wide or less. The tab widget is recreated, tabs are added only
    * when create reports a new widget, and the list is rebuilt before the last tab is restored.
    */
   static void layoutCityBox(int kind) {
      int[] viewport = CityScene.getViewport();
      // viewport[2] and viewport[3] give the button width and height; slot 4 puts the right button
      // flush with the box's right edge.
      inputRect = new short[]{(short)panelX0, (short)(panelY0 + panelHeightValue - viewport[3]), (short)viewport[2], (short)viewport[3], (short)(panelX0 + panelWidthValue - viewport[2])};
      layoutState = 1;
      panelMode = 1;
      panelX = panelX0;
      int rowsH = TipDialog.getFrameHeight(19) + TipDialog.getFrameHeight(9);
      panelY = panelY0 + rowsH;
      panelWidth = panelWidthValue;
      panelHeight = panelHeightValue - rowsH - inputRect[3];
      if (panelWidthValue <= 240) {
         panelHeight -= 30;
      }

      if (iconWidth == 0) {
         iconWidth = ResHub.getImageWidth(1936, 0);
         iconHeight = ResHub.getImageHeight(1936, 0);
         sendIconWidth = ResHub.getImageWidth(1937, 0);
         sendIconHeight = ResHub.getImageHeight(1937, 0);
         helpIconWidth = ResHub.getImageWidth(1938, 0);
         helpIconHeight = ResHub.getImageHeight(1938, 0);
      }

      WidgetManager.remove(chatLabelId);
      boolean created = WidgetManager.create(chatLabelId, new short[]{(short)panelX, (short)(panelY - TipDialog.getFrameHeight(9)), (short)panelWidth, (short)(panelHeightValue - TipDialog.getFrameHeight(9))});
      WidgetManager.setWidth(chatLabelId, panelWidthValue);
      if (created) {
         for(int i3 = 0; i3 < channelTitles.length; ++i3) {
            WidgetManager.addTab(chatLabelId, channelIconPairs[i3], channelTitles[i3]);
         }

         WidgetManager.setStyle(chatLabelId, 19, 4);
      }

      syncLists();
      ListWidget.setSelected(messageListId, ListWidget.getCount(messageListId) - 1);
      // Built once: narrow panels get a full-width compose bar above the input row, wider ones a
      // bar between the two buttons. Example: a 790-wide panel with 60-pixel buttons gives a
      // 670-pixel bar starting 60 pixels in.
      if (sendRect == null) {
         sendRect = new short[4];
         sendRect[3] = (short)TipDialog.getFrameHeight(14);
         if (panelWidthValue <= 240) {
            sendRect[0] = (short)panelX0;
            sendRect[1] = (short)(inputRect[1] - inputRect[3] - 2);
            sendRect[2] = (short)panelWidthValue;
         } else {
            sendRect[2] = (short)(panelWidthValue - inputRect[2] * 2);
            sendRect[1] = (short)(panelY0 + (panelHeightValue - inputRect[3]));
            sendRect[0] = (short)(panelX0 + inputRect[2]);
         }
      }

      WidgetManager.select(chatLabelId, lastChannel);
   }

   /**
    * Writes the send request: the channel flag as a short, then either byte 1 and the recipient
    * name or byte 0 and the record id, then the text; the bytes are queued under packet id 4370.
    */
   static void sendMessage(int kind, long targetId, String target, String text) {
      DataReader.begin("getSendMSGData");
      DataReader.writeShort("getSendMSGData", (short)kind);
      if (target != null && !target.equals("")) {
         DataReader.writeByte("getSendMSGData", (byte)1);
         DataReader.writeString("getSendMSGData", target);
      } else {
         DataReader.writeByte("getSendMSGData", (byte)0);
         DataReader.writeLong("getSendMSGData", targetId);
      }

      DataReader.writeString("getSendMSGData", text);
      byte[] bytes = DataReader.toBytes("getSendMSGData");
      DataReader.release("getSendMSGData");
      PacketQueue.add((short)4370, bytes);
   }

   public static void onEmpty(String text) {
   }

   /**
    * Legacy draw: the list or ticker in both modes, a sub-dialog over it in mode 1, and the tip on
    * top.
    */
   public static void drawLegacy() {
      if (mode == 0) {
         drawCityList();
      } else if (mode == 1) {
         drawCityList();
         drawSub();
      }

      if (TipDialog.isTipShowing()) {
         TipDialog.drawTipBox();
      }

   }

   /**
    * Opens a sub-dialog for both layouts by setting mode and chatState to 1. Menus, the private
    * dialog, the city picker and the alert are built here; states 23, 24 and 26 rely on what the
    * caller already set up.
    */
   static void openSubMenu(int state) {
      mode = 1;
      chatState = 1;
      subState = state;
      if (subState < 20) {
         buildMenu();
      } else if (subState == 21) {
         buildPrivate();
      } else if (subState == 22) {
         buildCityList();
      } else if (subState != 23 && subState != 24) {
         if (subState == 25) {
            showInsufficient();
         } else if (subState == 26) {
         }
      }

      ViewBridge.resetInput();
   }

   /**
    * Reads a message batch: a count byte, then per message a channel flag, text, vip byte, id, VIP
    * level, sender and, for channel index 5 only, a record id; flags missing from channelMasks map
    * to index 0. After storing, the ticker starts with this batch or, if already running, adds it;
    * it is cancelled unless the legacy panel is collapsed and GameFlow is in state 6, 13 or 14.
    */
   public static void receiveMessages(String text) {
      if (messageLevels == null) {
         messageLevels = new byte[400];
         messageLines = new String[400][][];
         senderIds = new long[400];
         messageVipLevel = new byte[400];
         targetIds = new long[400];
         senderNames = new String[400];
         messageVip = new byte[400];
      }

      byte count = DataReader.readByte(text);
      byte[] kinds = new byte[count];
      String[] texts = new String[count];
      byte[] vips = new byte[count];
      long[] ids = new long[count];
      long[] recordIds = new long[count];
      String[] senders = new String[count];
      byte[] vipLevels = new byte[count];

      for(int i1 = 0; i1 < count; ++i1) {
         kinds[i1] = (byte)indexOfChannel(DataReader.readShort(text));
         texts[i1] = DataReader.readString(text);
         vips[i1] = DataReader.readByte(text);
         ids[i1] = DataReader.readLong(text);
         vipLevels[i1] = DataReader.readByte(text);
         senders[i1] = DataReader.readString(text);
         if (kinds[i1] == 5) {
            recordIds[i1] = DataReader.readLong(text);
         }
      }

      if (count > 0) {
         storeMessages(kinds, texts, vips, ids, senders, recordIds, vipLevels);
         if (scrollAnim < 0) {
            scrollAnim = 0;
            newMessageCount = count;
         } else {
            newMessageCount += count;
         }

         if (newMessageCount > messageLines.length) {
            newMessageCount = messageLines.length - 1;
         }
      }

      if (panelMode != 0 || GameFlow.getState() != 6 && GameFlow.getState() != 13 && GameFlow.getState() != 14) {
         newMessageCount = 0;
         scrollAnim = -1;
      }

   }

   /**
    * Drops the message history and summaries; receiveMessages allocates fresh arrays on the next
    * batch.
    */
   public static void clearState() {
      messageLevels = null;
      messageLines = null;
      senderIds = null;
      messageVipLevel = null;
      targetIds = null;
      senderNames = null;
      messageVip = null;
      bucketLines = null;
      bucketTime = -1L;
      panelY = -1;
      newMessageCount = 0;
   }

   /**
    * Sends the receive style only once GameFlow is past state 4, and only when the room id
    * changed.
    */
   public static void setReceiveStyle(int roomId) {
      if (GameFlow.getState() > 4) {
         if (roomId != lastRoomId) {
            sendReceiveStyle(roomId);
         }

         lastRoomId = roomId;
      }

   }

   /**
    * Returns 1 when the legacy layout shows a dialog or the expanded box, 2 when the bar layout
    * asks for a repaint, and 0 otherwise.
    */
   public static int getState() {
      int result = 0;
      if (!cityMode) {
         if (mode == 1 || mode == 0 && panelMode == 1) {
            result = 1;
         }
      } else if (dirtyFlag) {
         result = 2;
      }

      return result;
   }

   /**
    * Queues packet 4371 carrying the style as one byte.
    */
   public static void sendReceiveStyle(int style) {
      DataReader.begin("reqSetMsgRecieveStyle");
      DataReader.writeByte("reqSetMsgRecieveStyle", (byte)style);
      byte[] bytes = DataReader.toBytes("reqSetMsgRecieveStyle");
      DataReader.release("reqSetMsgRecieveStyle");
      PacketQueue.add((short)4371, bytes);
   }

   /**
    * Maps a channel flag to its index in channelMasks, for example 256 to 3; an unknown flag gives
    * 0, the all-channels index.
    */
   static int indexOfChannel(int flag) {
      int i;
      for(i = 0; i < channelMasks.length; ++i) {
         if (channelMasks[i] == flag) {
            return i;
         }
      }

      i = 0;
      return i;
   }

   /**
    * Opens the legacy layout collapsed; with channel id "FCM" the sending image is cached for
    * drawCityList.
    */
   static void openChat() {
      mode = 0;
      layoutPanel(1);
      if (GameConfig.getChannelId().equals("FCM")) {
         GraphicsFacade.cacheImageFile("chatSending.png");
      }

   }

   /**
    * Legacy main-view input; it returns 1 after handling the expanded box and 0 otherwise.
    * Collapsed, a press on the panel or key 16384 expands it. Expanded, the compose bar, the
    * input-row buttons and keys choose between the channel menu, focusing the input and sending;
    * then tabs, closing and list navigation are handled.
    */
   static int tickCity() {
      int handled = 0;
      if (panelMode == 0) {
         int x = panelX;
         int y = panelY;
         // Under macro type "005" the collapsed panel sits at the right edge, matching
         // drawCityList.
         if (GameConfig.getMacrosTypeNum().equals("005")) {
            int tabH = TipDialog.getFrameHeight(14);
            x = UiState.screenWidth - panelWidth - 2;
            y = UiState.screenHeight - (tabH + 8) - panelHeight;
         }

         if (ViewBridge.pressKey(1, x, y, panelWidth, panelHeight) || ViewBridge.isKeyDown(16384)) {
            layoutCityBox(0);
            ViewBridge.resetInput();
         }
      } else if (panelMode == 1) {
         int prevChannel = channelType;
         if (sendInFlight) {
            if (GameFlow.serverClock() - sendStartTime > 15000L) {
               sendInFlight = false;
               TipDialog.showConfirm("信息发送失败,请检查网络");
            }
         } else {
            String text = ViewBridge.getViewText(chatInputId);
            if (!text.equals("")) {
               inputText = text;
            }

            if (Platform.getType() == 3) {
               inputText = ViewBridge.getViewTextByKey(chatInputId, inputText);
               ViewBridge.showViewByType(1, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
            }
         }

         int btnW = ResHub.getImageWidth(1936, 0);
         // The left part of the compose bar, the width of image 1936, opens the channel menu; the
         // rest focuses the input and opens the native view, ending the tick early.
         if (ViewBridge.pressKey(1, sendRect[0], sendRect[1] - 5, btnW, sendRect[3] + 10)) {
            openSubMenu(0);
            ViewBridge.resetInput();
         } else if (!sendInFlight && !ViewBridge.pressKey(8, sendRect[0] + btnW, sendRect[1] - 5, sendRect[2] - btnW, sendRect[3] + 10) && (ViewBridge.pressKey(1, sendRect[0] + btnW, sendRect[1] - 5, sendRect[2] - btnW, sendRect[3] + 10) || ViewBridge.isKeyDown(32768))) {
            scrollState = 1;
            ViewBridge.showViewByType(Platform.getType() != 3 ? 0 : 1, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
            ViewBridge.resetInput();
            return handled;
         }

         int action;
         // The left input button or key 131072 opens the channel menu; the right button, or key
         // 65536 on platform type 3, sends.
         if (!ViewBridge.pressKey(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3]) && !ViewBridge.isKeyDown(131072)) {
            if (!ViewBridge.pressKey(1, inputRect[4], inputRect[1], inputRect[2], inputRect[3]) && (Platform.getType() != 3 || !ViewBridge.isKeyDown(65536))) {
               // Key 262144 closes the box on android and sends elsewhere.
               if (ViewBridge.isKeyDown(262144)) {
                  if (GameConfig.getMacrosOs().equals("android")) {
                     ViewBridge.resetInput();
                     action = 1;
                  } else if (sendInFlight) {
                     action = -1;
                  } else {
                     if (trySend(sendChannel, privateTargetId, inputText, privateTarget)) {
                        sendInFlight = true;
                        lastSendTick = GameFlow.serverClock();
                        sendStartTime = lastSendTick;
                        sendingFrame = 1;
                     }

                     action = -1;
                  }
               } else {
                  action = -1;
               }
            } else if (sendInFlight) {
               action = -1;
            } else {
               if (trySend(sendChannel, privateTargetId, inputText, privateTarget)) {
                  sendInFlight = true;
                  lastSendTick = GameFlow.serverClock();
                  sendStartTime = lastSendTick;
                  sendingFrame = 1;
               }

               action = -1;
            }
         } else {
            openSubMenu(0);
            ViewBridge.resetInput();
            action = -1;
         }

         int tabCount = channelTitles.length;
         // Key navigation can step one past the last tab onto the close icon (channelType equal to
         // the tab count); there key 4 steps back and key 65536 closes.
         if (channelType == tabCount - 1 && ViewBridge.isKeyDown(8)) {
            ++channelType;
         } else if (channelType == tabCount) {
            if (ViewBridge.isKeyDown(4)) {
               --channelType;
               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
               action = 1;
            }
         }

         if (ViewBridge.pressKey(1, panelX0 + panelWidthValue - sendIconWidth, panelY0 + TipDialog.getFrameHeight(9) - sendIconHeight, sendIconWidth, sendIconHeight)) {
            action = 1;
            ViewBridge.resetInput();
         }

         boolean confirmed;
         if (action == 0) {
            confirmed = false;
         } else if (action == 1 || ViewBridge.isKeyDown(16384)) {
            confirmed = true;
            ViewBridge.resetInput();
         } else {
            confirmed = false;
         }

         // A tab change maps the channel to a send channel the same way handleInput does, then
         // clears the recipient name.
         int prevTab = WidgetManager.getSelected(chatLabelId);
         WidgetManager.update(chatLabelId, 3);
         int newTab = WidgetManager.getSelected(chatLabelId);
         lastChannel = newTab;
         if (prevTab != newTab) {
            channelType = newTab;
            if (channelMasks[channelType] == 2) {
               sendChannel = 1;
            } else if (channelMasks[channelType] == 4) {
               privateTarget = "";
               if (privateTargetId == -1L) {
                  privateTargetId = RecordTable.getOwnIds()[0];
               }

               sendChannel = 5;
            } else if (channelMasks[channelType] == 16) {
               sendChannel = 2;
            } else if (channelMasks[channelType] == 32) {
               sendChannel = 6;
            } else if (channelMasks[channelType] == 64) {
               sendChannel = 7;
            } else if (channelMasks[channelType] == 256) {
               sendChannel = 3;
            }

            privateTarget = "";
         }

         // Closing takes precedence; otherwise a channel change rebuilds the list at its newest
         // row.
         if (confirmed) {
            closeChat();
         } else if (channelType < tabCount && prevChannel != channelType) {
            syncLists();
            historyIndex = ListWidget.getCount(messageListId) - 1;
            ListWidget.setSelected(messageListId, historyIndex);
         } else if (scrollState == 0) {
            // On the last row, key 2 moves focus to the input line.
            if (historyIndex == ListWidget.getCount(messageListId) - 1 && ViewBridge.isKeyDown(2)) {
               scrollState = 1;
               ViewBridge.resetInput();
            } else {
               // A result equal to the row count means the cursor moved past the end, so focus
               // goes to the input; 10000 or more is an activation of row result - 10000 and asks
               // for the sender's info; -100 or less encodes a row, for example -105 gives row 5.
               historyIndex = ListWidget.update(messageListId, 3);
               if (historyIndex == ListWidget.getCount(messageListId)) {
                  scrollState = 1;
                  ViewBridge.resetInput();
               } else if (historyIndex >= 10000) {
                  historyIndex -= 10000;
                  if (!lastSenderName.equals("")) {
                     AllianceScreen.requestRoleInfo(0L, lastSenderName);
                     TipDialog.showWaiting(TextRes.get(158, "di_提示玩家信息", (String[][])null));
                     TipDialog.setDialogActive(false);
                     AllianceScreen.resetPage(0);
                     openSubMenu(23);
                     ViewBridge.resetInput();
                  }
               } else if (historyIndex <= -100) {
                  historyIndex = -historyIndex - 100;
               }
            }
         } else {
            // With the input focused the list still scrolls; key 1 returns focus to the newest row
            // and key 65536 opens the native view.
            historyIndex = ListWidget.update(messageListId, 2);
            if (historyIndex >= 10000) {
               historyIndex -= 10000;
            } else if (historyIndex <= -100) {
               historyIndex = -historyIndex - 100;
               scrollState = 0;
            }

            if (ViewBridge.isKeyDown(1)) {
               scrollState = 0;
               historyIndex = ListWidget.getCount(messageListId) - 1;
               ViewBridge.resetInput();
            } else if (ViewBridge.isKeyDown(65536)) {
               ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, chatInputId, TextRes.get(157, "di_标题聊天", (String[][])null), inputText == null ? "" : inputText, 0, 0, 100, 0, false);
               ViewBridge.resetInput();
            }
         }

         handled = 1;
      }

      return handled;
   }

   /**
    * Sizes the bar layout for a preset and rebuilds its items. Preset 1 is 7 text rows, 2 or -1 is
    * 12, 3 is the screen height less 250, and other values keep the old height; with 16-pixel
    * rows, preset 1 is 112 pixels plus two frame heights plus 12. The tab widget gets tabs only
    * when first created, the five bar items are re-added each time and positioned only when
    * addList returns 0, and the list is rebuilt with focus on the bar.
    */
   public static void layoutBars(int kind) {
      chatLeftX = (short)ResHub.getImageWidth(7802, 0);
      if (kind == 1) {
         chatBoxHeight = (short)((rowBase + rowGap) * 7 + TipDialog.getFrameHeight(41) + TipDialog.getFrameHeight(40) + 12);
      } else if (kind != 2 && kind != -1) {
         if (kind == 3) {
            chatBoxHeight = (short)(UiState.screenHeight - 250);
         }
      } else {
         chatBoxHeight = (short)((rowBase + rowGap) * 12 + TipDialog.getFrameHeight(41) + TipDialog.getFrameHeight(40) + 12);
      }

      chatBoxY = (short)(UiState.screenHeight - chatBoxHeight);
      // The list is two widths of image 7792 plus 264 wide; panelRight adds the left margin and
      // the resize button width.
      int listWidth = ResHub.getImageWidth(7792, 0) * 2 + 264;
      panelRight = (short)(chatLeftX + listWidth + ResHub.getImageWidth(7793, 0));
      leftButtonRect = new short[]{(short)(panelRight - ResHub.getImageWidth(chatSeparatorId, 0)), chatBoxY, (short)ResHub.getImageWidth(chatSeparatorId, 0), (short)ResHub.getImageHeight(chatSeparatorId, 0)};
      middleButtonRect = new short[]{0, chatBoxY, chatLeftX, (short)ResHub.getImageHeight(7789, 0)};
      rightButtonRect = new short[]{0, (short)(chatBoxY + (chatBoxHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41) - ResHub.getImageHeight(7789, 0))), chatLeftX, (short)ResHub.getImageHeight(7789, 0)};
      if (WidgetManager.create(chatComponentId, new short[]{chatLeftX, (short)(UiState.screenHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41)), (short)listWidth, 20}, 1)) {
         for(int i3 = 0; i3 < channelIconIds.length; ++i3) {
            WidgetManager.addTab(chatComponentId, channelIconIds[i3], null);
         }
      }

      MenuManager.removeList(chatComponentId, false);
      TextItemStore.addIconItem(chatComponentId + channelIconIds.length, 38, -1, -1, "", 60);
      // The input item spans from x 62 to 62 pixels before panelRight, between the 60-pixel
      // channel and send items with 2-pixel gaps.
      TextItemStore.addIconItem(chatComponentId + (channelIconIds.length + 1), 41, -1, -1, "", panelRight - 120 - 4);
      TextItemStore.addIconItem(chatComponentId + (channelIconIds.length + 2), 38, sendIconIdsAlt[0], sendIconIdsAlt[1], "", 60);
      TextItemStore.addIconItem(chatComponentId + (channelIconIds.length + 3), 40, -1, -1, "", ResHub.getImageWidth(7793, 0));
      TextItemStore.addIconItem(chatComponentId + (channelIconIds.length + 4), 40, -1, -1, "", ResHub.getImageWidth(7791, 0));
      if (MenuManager.addList(chatComponentId) == 0) {
         MenuManager.addPositionedLine(chatComponentId, chatComponentId + channelIconIds.length, 2, chatBoxY + chatBoxHeight + (-TipDialog.getFrameHeight(41) - TipDialog.getFrameHeight(38)) / 2);
         MenuManager.addPositionedLine(chatComponentId, chatComponentId + (channelIconIds.length + 1), 62, chatBoxY + chatBoxHeight - TipDialog.getFrameHeight(41));
         MenuManager.addPositionedLine(chatComponentId, chatComponentId + (channelIconIds.length + 2), panelRight - 60 - 2, chatBoxY + chatBoxHeight + (-TipDialog.getFrameHeight(41) - TipDialog.getFrameHeight(38)) / 2);
         MenuManager.addPositionedLine(chatComponentId, chatComponentId + (channelIconIds.length + 3), panelRight - ResHub.getImageWidth(7793, 0) - 2, chatBoxY + chatBoxHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41));
         MenuManager.addPositionedLine(chatComponentId, chatComponentId + (channelIconIds.length + 4), 0, chatBoxY + chatBoxHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41));
      }

      refreshSelection(channelType);
      replyMode = 1;
      lastTabIndex = -1;
   }

   public static void noop() {
   }

   /**
    * Rebuilds the bar layout's list for a channel filter and selects its newest row. The list
    * starts 9 pixels plus three 16-pixel rows below the box top, leaving room for the summaries,
    * and its scroll bar runs between the two edge buttons. The filter must match drawPanel's so
    * list rows and drawn rows line up.
    */
   public static void refreshSelection(int tab) {
      channelType = (byte)tab;
      short leftX = chatLeftX;
      short[] rect = new short[]{leftX, (short)(chatBoxY + 9 + (rowBase + rowGap) * 3), (short)(panelRight - leftX), (short)(chatBoxHeight - TipDialog.getFrameHeight(40) - TipDialog.getFrameHeight(41) - (rowBase + rowGap) * 3 - 12)};
      ListWidget.remove(chatComponentId);
      ListWidget.create(chatComponentId, rect);
      ListWidget.setScrollBar(chatComponentId, new short[]{0, (short)(chatBoxY + middleButtonRect[3]), (short)(rightButtonRect[1] - (chatBoxY + middleButtonRect[3])), 3});
      if (messageLines != null) {
         for(int i2 = 0; i2 < 400; ++i2) {
            String[][] lines = messageLines[i2];
            if (lines != null && (messageLevels[i2] == channelType || channelType == 0)) {
               String listId = chatComponentId;
               int rowH = rowBase + rowGap;
               ListWidget.addRow(listId, lines.length * rowH);
            }
         }

         ListWidget.setSelected(chatComponentId, ListWidget.getCount(chatComponentId) - 1);
      }

   }

   /**
    * Legacy draw. Collapsed, it shows the ticker animation or the panel image; expanded, it draws
    * the tab widget, the filtered list with VIP tags, the close icon, the send button with its
    * sending animation, and the compose bar with the draft and a blinking cursor.
    */
   static void drawCityList() {
      if (messageLines != null) {
         if (panelMode == 0) {
            if (scrollAnim == 0) {
               layoutPanel(0);
            }

            if (scrollAnim >= 0) {
               if (GameFlow.serverClock() - lastScrollTime >= 50L) {
                  ++scrollAnim;
                  lastScrollTime = GameFlow.serverClock();
               }

               int skip = scrollAnim >= 10 ? scrollAnim - 10 : 0;
               int[] clip = GraphicsFacade.getClipBounds();
               GraphicsFacade.setClip(panelX, panelY, UiState.screenWidth, panelHeight);
               TipDialog.drawLabeledBox(panelX, panelY, 21, UiState.screenWidth, null, false);
               int rowIdx = 0;

               int startIdx;
               for(startIdx = 399; startIdx >= 0 && messageLines[startIdx] == null; --startIdx) {
               }

               if (startIdx < 0) {
                  startIdx = 0;
               }

               for(int msgNo = 0; msgNo < newMessageCount; ++msgNo) {
                  int msgIdx = startIdx - (newMessageCount - 1) + msgNo;
                  if (msgIdx >= 0 && msgIdx < messageLines.length) {
                     String[][] lines = messageLines[msgIdx];
                     if (lines != null) {
                        // VIP tags are drawn in yellow apart from the text, so a matching tag at
                        // the start of the stored first run is removed in place and later draws
                        // see the shortened run.
                        String prefix = "[VIP " + messageVipLevel[msgIdx] + "]";

                        for(int lineNo = 0; lineNo < lines.length; ++lineNo) {
                           int topY = panelY + 2 - skip;
                           int rowY = (itemHeight + rowGap) * rowIdx + topY;
                           if (lineHeight + rowY >= panelY && rowY < panelY + panelHeight) {
                              int textX = panelX + 13;
                              if (lineNo == 0) {
                                 GraphicsFacade.setColor(CHAT_NAME_COLOR);
                                 GraphicsFacade.drawString(channelNames[messageLevels[msgIdx]], textX, rowY, 0);
                                 textX += GraphicsFacade.stringWidth(channelNames[1]);
                                 if (messageVipLevel[msgIdx] > 0 && (messageLevels[msgIdx] != 4 || messageVip[msgIdx] != 0)) {
                                    GraphicsFacade.setColor(16776960);
                                    GraphicsFacade.drawString("[VIP " + messageVipLevel[msgIdx] + "]", textX, rowY, 0);
                                    textX += GraphicsFacade.stringWidth("[VIP " + messageVipLevel[msgIdx] + "]");
                                 }

                                 // the VIP tag is drawn separately, so it is stripped from the stored text
                                 if (lines[lineNo][0].startsWith(prefix)) {
                                    lines[lineNo][0] = lines[lineNo][0].substring(prefix.length());
                                 }
                              }

                              GraphicsFacade.setColor(channelColors[messageLevels[msgIdx]]);
                              drawLines(lines[lineNo], textX, rowY);
                           }

                           ++rowIdx;
                           if (msgNo == newMessageCount - 1 && lineNo == lines.length - 1 && rowY < panelY - lineHeight) {
                              scrollAnim = -1;
                              layoutPanel(1);
                           }
                        }
                     }
                  }
               }

               GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
               return;
            }

            int b = TipDialog.getFrameHeight(14);
            int x = panelX;
            int y = UiState.screenHeight - b - panelHeight;
            // Under macro type "005" the panel image is right-aligned, matching the hit area in
            // tickCity.
            if (GameConfig.getMacrosTypeNum().equals("005")) {
               x = UiState.screenWidth - panelWidth - 2;
               y = UiState.screenHeight - b - panelHeight;
            }

            ResHub.drawRes(1960, x, y, 0);
            if (Platform.getType() == 0 && Platform.getType() == 0 && GameConfig.getMacrosOs().equals("j2me")) {
               y -= 4;
               TipDialog.drawDigit(10, 9, x, y);
            }
         } else if (panelMode == 1) {
            TipDialog.drawCenteredIcon(panelX0, panelY0, 9, panelWidthValue, 7561, false);
            TipDialog.drawPanel9(4, panelX0, panelY0 + TipDialog.getFrameHeight(9), panelWidthValue, panelHeightValue - TipDialog.getFrameHeight(9));
            lastSenderName = "";
            WidgetManager.draw(chatLabelId);
            short[] box = ListWidget.getBounds(messageListId);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(panelX + 5, panelY, panelWidth - 20, panelHeight + 10);
            int rowIdx = 0;
            // A filter of 0 is replaced by the last tab before the list is walked.
            if (channelType == 0) {
               channelType = lastChannel;
            }

            int listKind = channelType;
            // At the close-icon position the filter is clamped to the last channel index.
            if (listKind >= channelMasks.length) {
               listKind = channelMasks.length - 1;
            }

            for(int i3 = 0; i3 < 400; ++i3) {
               String[][] lines = messageLines[i3];
               // Same filter as syncLists, so rowIdx matches the list rows.
               if (lines != null && (channelMasks[listKind] == 1 || listKind == messageLevels[i3])) {
                  int itemY = ListWidget.getItemY(messageListId, rowIdx);

                  for(int i4 = 0; i4 < lines.length; ++i4) {
                     int offsetY = (itemHeight + rowGap) * i4 + itemY - box[4];
                     if (offsetY <= box[3] && itemHeight + offsetY >= 0) {
                        int rowY = offsetY + box[1];
                        int xOffset = 7;
                        if (i4 == 0) {
                           GraphicsFacade.setColor(CHAT_NAME_COLOR);
                           GraphicsFacade.drawString(channelNames[messageLevels[i3]], panelX + 2 + 5, rowY, 0);
                           // Every branch strips the stored VIP tag from the first run; xOffset
                           // then places the text after whatever was drawn, and for channel index
                           // 4 with a non-zero vip byte text resource 2296 is stripped as well.
                           if (messageVipLevel[i3] > 0) {
                              GraphicsFacade.setColor(16776960);
                              String vipLabel = "[VIP " + messageVipLevel[i3] + "]";
                              if (messageLevels[i3] == 4) {
                                 if (messageVip[i3] == 0) {
                                    xOffset = -GraphicsFacade.stringWidth(channelNames[messageLevels[i3]]);
                                    String vipTag = "[VIP " + messageVipLevel[i3] + "]";
                                    if (lines[i4][0].startsWith(vipTag)) {
                                       lines[i4][0] = lines[i4][0].substring(vipTag.length());
                                    }
                                 } else {
                                    String vipTag = "[VIP " + messageVipLevel[i3] + "]";
                                    if (lines[i4][0].startsWith(vipTag)) {
                                       lines[i4][0] = lines[i4][0].substring(vipTag.length());
                                    }

                                    int tagX = GraphicsFacade.stringWidth(channelNames[messageLevels[i3]]) + 7;
                                    GraphicsFacade.setColor(16776960);
                                    GraphicsFacade.drawString(vipTag, panelX + tagX, rowY, 0);
                                    xOffset = tagX - GraphicsFacade.stringWidth(channelNames[messageLevels[i3]]);
                                    String s2 = TextRes.get(2296, "di_您对", (String[][])null);
                                    if (lines[i4][0].startsWith(s2)) {
                                       lines[i4][0] = lines[i4][0].substring(s2.length());
                                    }
                                 }
                              } else {
                                 String vipTag = "[VIP " + messageVipLevel[i3] + "]";
                                 if (lines[i4][0].startsWith(vipTag)) {
                                    lines[i4][0] = lines[i4][0].substring(vipTag.length());
                                 }

                                 int tagX = GraphicsFacade.stringWidth(channelNames[messageLevels[i3]]) + 7;
                                 GraphicsFacade.drawString(vipTag, panelX + tagX, rowY, 0);
                                 xOffset = tagX - GraphicsFacade.stringWidth(channelNames[messageLevels[i3]]);
                              }
                           } else {
                              xOffset = 10;
                           }
                        }

                        GraphicsFacade.setColor(channelColors[messageLevels[i3]]);
                        String[] parts = lines[i4];
                        int textX = panelX + xOffset + (i4 == 0 ? GraphicsFacade.stringWidth(channelNames[1]) : 0);
                        drawLines(parts, (messageVipLevel[i3] > 0 && i4 == 0 ? GraphicsFacade.stringWidth("[VIP " + messageVipLevel[i3] + "]") : 0) + textX, rowY);
                     }
                  }

                  // The selection frame shows only while the list has focus; the selected sender
                  // becomes lastSenderName.
                  if (rowIdx == historyIndex && scrollState == 0) {
                     lastSenderName = senderNames[i3];
                     GraphicsFacade.setClip(panelX, panelY - 5, panelWidth, panelHeight + 10);
                     int frameX = panelX;
                     int frameY = box[1] + itemY - box[4] - 5;
                     int frameW = panelWidth - 7;
                     int rowH = itemHeight + rowGap;
                     TipDialog.drawPanel9(3, frameX, frameY, frameW, lines.length * rowH + 10);
                  }

                  ++rowIdx;
               }
            }

            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            ListWidget.drawScrollBar(messageListId, panelX + panelWidth - 8, panelY, panelHeight);
            int iconX = panelX0 + (panelWidthValue - sendIconWidth);
            int iconY = panelY0;
            ResHub.drawRes(1937, iconX, TipDialog.getFrameHeight(9) + iconY - sendIconHeight, 0);
            // With the close icon focused, a frame is drawn around it.
            if (channelType >= channelMasks.length) {
               int frameX = iconX + (channelType - channelMasks.length) * iconWidth - 5;
               iconY -= 5;
               TipDialog.drawPanel9(3, frameX, iconY, iconWidth + 10, iconHeight + 10);
            }

            // The FCM sending image shows for 10000 ms after a send, after which the block is
            // lifted here; a pending send instead shows three frames switched every 500 ms.
            if (fcmSendTime != -1L && GameFlow.serverClock() - fcmSendTime < 10000L) {
               TipDialog.drawCenteredIcon(inputRect[4], inputRect[1], 14, inputRect[2], -1, false);
               GraphicsFacade.drawImage("chatSending.png", inputRect[4] + (inputRect[2] - GraphicsFacade.getImageWidth("chatSending.png")) / 2, inputRect[1] + (inputRect[3] - GraphicsFacade.getImageHeight("chatSending.png")) / 2, 0, 0);
            } else {
               fcmSendTime = -1L;
               if (sendInFlight) {
                  if (GameFlow.serverClock() - lastSendTick > 500L) {
                     lastSendTick = GameFlow.serverClock();
                     ++sendingFrame;
                     if (sendingFrame >= 3) {
                        sendingFrame = 0;
                     }
                  }

                  TipDialog.drawCenteredIcon(inputRect[4], inputRect[1], 14, inputRect[2], -1, false);
                  int frameW = ResHub.getImageWidth(8089, 0);
                  int frameIcon = sendingFrame == 0 ? 8090 : (sendingFrame == 1 ? 1935 : 8089);
                  short buttonX = inputRect[4];
                  ResHub.drawRes(frameIcon, (inputRect[2] - frameW) / 2 + buttonX, inputRect[1] + (TipDialog.getFrameHeight(14) - ResHub.getImageHeight(8089, 0)) / 2, 0);
               } else {
                  TipDialog.drawCenteredIcon(inputRect[4], inputRect[1], 14, inputRect[2], 1935, false);
               }
            }

            TipDialog.drawCenteredIcon(inputRect[0], inputRect[1], 14, inputRect[2], 1939, false);
            int boxX = sendRect[0] + 1;
            int boxY = sendRect[1] + (sendRect[3] - iconHeight) / 2;
            TipDialog.drawPanel9(2, sendRect[0], sendRect[1], sendRect[2], sendRect[3] - 2);
            int labelX = boxX + 1;
            ResHub.drawRes(1936, labelX, boxY, 0);
            String label = channelTitles[sendChannel];
            TipDialog.drawShadowText(label, (iconWidth - GraphicsFacade.stringWidth(label)) / 2 + labelX, (iconHeight - lineHeight) / 2 + boxY, 16776960, 0, 0);
            int textX = labelX + (iconWidth + 1);
            GraphicsFacade.setColor(16777215);
            ++cursorTick;
            int blink;
            // The cursor blinks every 20 ticks and the counter restarts after 500.
            if (cursorTick % 40 < 20) {
               if (cursorTick > 500) {
                  cursorTick = 0;
               }

               blink = 1;
            } else {
               blink = 0;
            }

            String shown;
            if (inputText.equals("") && privateTargetId == -1L && privateTarget.equals("")) {
               shown = TextRes.get(159, "di_发送内容", (String[][])null);
               if (Platform.getType() == 3) {
                  shown = "";
               } else if (Platform.getType() == 3) {
                  shown = TextRes.get(159, "di_发送内容", (String[][])null);
               }
            } else if (privateTargetId != -1L && channelMasks[sendChannel] == 4) {
               if (RecordTable.getName(privateTargetId).equals("")) {
                  privateTargetId = RecordTable.getOwnIds()[0];
               }

               shown = RecordTable.getName(privateTargetId) + "：" + inputText;
            } else {
               shown = !privateTarget.equals("") ? TextRes.get(160, "re_聊天信息", new String[][]{{"君主名1", privateTarget}}) + inputText : inputText;
            }

            textX += 5;
            GraphicsFacade.setClip(textX, boxY, sendRect[0] + sendRect[2] - textX - 5, sendRect[3]);
            GraphicsFacade.drawString(shown + (blink != 0 ? "|" : ""), textX, sendRect[1] + (sendRect[3] - lineHeight) / 2, 0);
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The input line gets a focus frame while it has focus and no send is pending.
            if (scrollState == 1 && !sendInFlight) {
               TipDialog.drawPanel9(3, textX - 5, sendRect[1] + 2, sendRect[2] - iconWidth - 4, sendRect[3] - 4);
            }
         }
      }

   }

   /**
    * Returns the legacy layout to its collapsed state: menu gone, filter reset, ticker stopped and
    * the tab selection re-applied.
    */
   static void closeChat() {
      mode = 0;
      MenuManager.removeList(chatMenuId, true);
      channelType = 0;
      layoutPanel(1);
      scrollAnim = -1;
      newMessageCount = 0;
      WidgetManager.select(chatLabelId, WidgetManager.getSelected(chatLabelId));
      ViewBridge.resetInput();
   }

   /**
    * Ticks the open sub-dialog, returning 0 once it closed and 1 otherwise. Role info (23) ends
    * when AllianceScreen reports 0 or finishes its pending action; the confirm tip (24) returns 1
    * on choice 0 and closes on 1; the alert (25) closes itself through tickAlert; the shop (26)
    * ends on result 0 or 1.
    */
   static int tickSub() {
      int result = 0;
      if (subState < 20) {
         result = tickMenu();
      } else if (subState == 21) {
         result = tickPrivate();
      } else if (subState == 22) {
         result = tickCityList();
      } else {
         if (subState == 23) {
            int pendingAction = AllianceScreen.getPendingState();
            if (pendingAction == 0) {
               mode = 0;
               return result;
            }

            if (pendingAction == -1) {
               AllianceScreen.clearPendingFlag();
            } else if (pendingAction == 1 && AllianceScreen.processKingAction() == 0) {
               mode = 0;
               return result;
            }
         } else if (subState == 24) {
            if (!TipDialog.isTipShowing()) {
               int choice = TipDialog.pollTimeout();
               if (choice == 0) {
                  return 1;
               }

               if (choice == 1) {
                  mode = 0;
                  return result;
               }
            }
         } else if (subState == 25) {
            tickAlert();
         } else if (subState == 26) {
            int shopState = FiefPanel.runShop();
            if (shopState == 0 || shopState == 1) {
               mode = 0;
               return result;
            }
         }

         result = 1;
      }

      return result;
   }

   /**
    * Draws the open sub-dialog; the city picker dims the screen first, and role info and the
    * confirm tip draw only while no tip is showing.
    */
   static void drawSub() {
      if (subState < 20) {
         drawMenu();
      } else if (subState == 21) {
         drawPrivate();
      } else if (subState == 22) {
         GraphicsFacade.drawAlphaRect(0, 40, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         drawCityListBox();
      } else if (subState == 23) {
         if (!TipDialog.isTipShowing()) {
            AllianceScreen.renderKingState();
         }
      } else if (subState == 24) {
         if (!TipDialog.isTipShowing()) {
            TipDialog.drawTipBox();
         }
      } else if (subState == 25) {
         drawAlert();
      } else if (subState == 26) {
         FiefPanel.drawShop();
      }

   }

   /**
    * Builds the menu for subState: 0 lists seven channels, with a title plus back and exit entries
    * in the legacy layout, and 1 lists actions on the selected sender. Rows use frame height 5 and
    * the menu is 100 wide, centred in the legacy panel, or in the bar layout placed at the left
    * with its bottom one frame height above the box bottom.
    */
   static void buildMenu() {
      menuTitle = null;
      if (subState == 0) {
         if (cityMode) {
            menuTitle = null;
            menuItems = new String[]{TextRes.get(145, "di_世界", (String[][])null), TextRes.get(2093, "di_国家", (String[][])null), TextRes.get(146, "di_军团", (String[][])null), TextRes.get(147, "di_私聊", (String[][])null), TextRes.get(148, "di_城池", (String[][])null), TextRes.get(1994, "di_标题师徒", (String[][])null), TextRes.get(149, "di_结拜", (String[][])null)};
         } else {
            menuTitle = TextRes.get(161, "di_标题选择频道", (String[][])null);
            menuItems = new String[]{TextRes.get(145, "di_世界", (String[][])null), TextRes.get(2093, "di_国家", (String[][])null), TextRes.get(146, "di_军团", (String[][])null), TextRes.get(147, "di_私聊", (String[][])null), TextRes.get(148, "di_城池", (String[][])null), TextRes.get(1994, "di_标题师徒", (String[][])null), TextRes.get(149, "di_结拜", (String[][])null), TextRes.get(167, "di_按钮返回", (String[][])null), TextRes.get(166, "di_按钮退出", (String[][])null)};
         }
      } else if (subState == 1) {
         menuItems = new String[]{TextRes.get(162, "di_查看资料", (String[][])null), TextRes.get(163, "di_发起聊天", (String[][])null), TextRes.get(164, "di_发送消息", (String[][])null), TextRes.get(1094, "di_联网加为好友", (String[][])null), TextRes.get(1086, "di_联网邀请入国", (String[][])null), TextRes.get(165, "di_收徒", (String[][])null), TextRes.get(2068, "di_拜师", (String[][])null), TextRes.get(149, "di_结拜", (String[][])null)};
      } else if (subState == 2) {
      }

      int rowH = TipDialog.getFrameHeight(5);
      int count = menuItems.length;
      int totalH = rowH * count + 8;
      MenuManager.removeList(chatMenuId, true);
      int baseX = panelX0;
      int menuX = (panelWidthValue - 100) / 2 + baseX;
      int menuY = panelY0 + (panelHeightValue - totalH) / 2;
      if (cityMode) {
         menuY = chatBoxY + chatBoxHeight - TipDialog.getFrameHeight(36) - totalH;
         menuX = 0;
      }

      MenuManager.addMenu(chatMenuId, menuX, menuY, 100, totalH);

      for(int i4 = 0; i4 < count; ++i4) {
         TextItemStore.addIconItem("chatCmd" + i4, 0, -1, -1, "chatCmd", 100);
         MenuManager.addLine(chatMenuId, "chatCmd" + i4);
      }

      menuSelection = 0;
   }

   /**
    * Menu input, returning 0 once the menu closes. In the channel menu, rows 0, 1, 2, 5 and 6 set
    * send channels 1, 2, 3, 6 and 7 (flags 2, 16, 256, 32, 64), row 3 opens the private dialog and
    * row 4 the city picker; the sender menu can request info, start a private chat with the
    * sender's name filled in, or send a friend request.
    */
   static int tickMenu() {
      String text = MenuManager.pollLine(chatMenuId, 3);
      menuSelection = MenuManager.getCursor(chatMenuId);
      int result;
      // A press outside the menu while in the bar layout, or key 262144 in either layout, closes
      // it.
      if (!ViewBridge.pressKey(1, MenuManager.getBounds(chatMenuId)[0], MenuManager.getBounds(chatMenuId)[1], MenuManager.getBounds(chatMenuId)[2], MenuManager.getBounds(chatMenuId)[3]) && ViewBridge.pressKey(1, 0, 0, UiState.screenWidth, UiState.screenHeight) && cityMode || ViewBridge.isKeyDown(262144)) {
         ViewBridge.resetInput();
         mode = 0;
         result = 0;
      } else if (text.endsWith("2")) {
         // Back and exit are recognised by position and label, since only the legacy menu has
         // them.
         if (menuSelection == menuItems.length - 2 && menuItems[menuSelection].equals(TextRes.get(167, "di_按钮返回", (String[][])null))) {
            mode = 0;
            MenuManager.removeList(chatMenuId, true);
            result = 0;
         } else if (menuSelection == menuItems.length - 1 && menuItems[menuSelection].equals(TextRes.get(166, "di_按钮退出", (String[][])null))) {
            closeChat();
            result = 0;
         } else {
            ViewBridge.resetInput();
            if (subState == 0) {
               if (menuSelection == 0) {
                  sendChannel = 1;
               } else if (menuSelection == 1) {
                  sendChannel = 2;
               } else if (menuSelection == 2) {
                  sendChannel = 3;
               } else {
                  if (menuSelection == 3) {
                     openSubMenu(21);
                     return 1;
                  }

                  if (menuSelection == 4) {
                     openSubMenu(22);
                     return 1;
                  }

                  if (menuSelection == 5) {
                     sendChannel = 6;
                  } else if (menuSelection == 6) {
                     sendChannel = 7;
                  }
               }

               // Every channel choice except row 2 clears the recipient name.
               if (menuSelection != 2) {
                  privateTarget = "";
               }
            } else if (subState == 1) {
               if (menuSelection == 0) {
                  AllianceScreen.requestRoleInfo(0L, lastSenderName);
                  TipDialog.showWaiting(TextRes.get(158, "di_提示玩家信息", (String[][])null));
                  TipDialog.setDialogActive(false);
                  AllianceScreen.resetPage(0);
                  openSubMenu(23);
                  return 1;
               }

               if (menuSelection == 1) {
                  privateNames[0] = lastSenderName;
                  ViewBridge.removeView(privateChatPrefix + "0");
                  openSubMenu(21);
                  // Cursor 1 puts focus on the first button, so one activation starts the lookup.
                  MenuManager.setCursor(privateInputListId, 1);
                  return 1;
               }

               if (menuSelection != 2) {
                  if (menuSelection == 3) {
                     TipDialog.showWaiting(TextRes.get(168, "di_联网好友请求", (String[][])null));
                     AllianceScreen.sendRoleRelation(0L, lastSenderName, 0, 1);
                     openSubMenu(24);
                     return 1;
                  }

                  if (menuSelection != 4 && menuSelection != 5 && menuSelection != 6 && menuSelection == 7) {
                  }
               }
            }

            mode = 0;
            result = 0;
         }
      } else {
         result = 1;
      }

      return result;
   }

   /**
    * Draws the menu; labels longer than four characters are cut to three plus "...", and the
    * highlight frame follows menuSelection.
    */
   static void drawMenu() {
      short[] bounds = MenuManager.getBounds(chatMenuId);
      if (menuTitle != null) {
         int titleH = TipDialog.getFrameHeight(9);
         TipDialog.drawLabeledBox(bounds[0], bounds[1] - titleH, 9, bounds[2], null, false);
         ResHub.drawRes(2850, bounds[0] + (bounds[2] - GraphicsFacade.stringWidth(menuTitle)) / 2, bounds[1] - titleH + (titleH - lineHeight) / 2 + 3, 0);
      }

      TipDialog.drawPanel9(4, bounds[0], bounds[1], bounds[2], bounds[3]);
      int rowY = bounds[1] + 4;
      int rowH = TipDialog.getFrameHeight(5);
      int idx = 0;

      while(idx < menuItems.length) {
         String s = menuItems[idx];
         if (s.length() > 4) {
            s = s.substring(0, 3) + "...";
         }

         int w = GraphicsFacade.stringWidth(s);
         TipDialog.drawPanel9(5, bounds[0] + 3, rowY, bounds[2] - 6, rowH);
         short x = bounds[0];
         TipDialog.drawShadowText(s, (bounds[2] - w) / 2 + x, (rowH - lineHeight) / 2 + rowY, 15785089, 3348224, 0);
         ++idx;
         rowY += rowH;
      }

      TipDialog.drawPanel9(3, bounds[0] - 1, bounds[1] + menuSelection * rowH, bounds[2] + 2, rowH + 6);
   }

   /**
    * Builds the private dialog: a 240 by 150 box centred in the legacy panel, one name field right
    * of the name label and centred in the inner panel, and the two buttons centred at the bottom.
    */
   static void buildPrivate() {
      int b = TipDialog.getFrameHeight(11);
      int b1 = TipDialog.getFrameHeight(8);
      privateBoxRect = new int[4];
      privateBoxRect[2] = 240;
      privateBoxRect[3] = 150;
      privateBoxRect[0] = panelX0 + (panelWidthValue - privateBoxRect[2]) / 2;
      privateBoxRect[1] = panelY0 + (panelHeightValue - privateBoxRect[3]) / 2;
      int a = GraphicsFacade.stringWidth(TextRes.get(169, "di_名字", (String[][])null) + ":");
      MenuManager.removeList(privateInputListId, true);
      MenuManager.addList(privateInputListId);
      privateBoxHeight = privateBoxRect[3] - (b1 * 2 + 20);
      int i1 = privateBoxRect[1] + 5;
      int i2 = (privateBoxHeight - b * 2 - 4) / 2 + i1;
      int i3 = privateBoxRect[2] - a - 20;

      for(int i4 = 0; i4 < 1; ++i4) {
         String s = i4 + privateCmdPrefix;
         TextItemStore.addTextItem(s, i3, b);
         int i5 = privateBoxRect[0] + 10 + a;
         MenuManager.addPositionedLine(privateInputListId, s, i5, (b + 4) * i4 + i2);
      }

      int i4 = GraphicsFacade.stringWidth(TextRes.get(167, "di_按钮返回", (String[][])null)) + 40;
      int i5 = privateBoxRect[0];
      drawSendButtons((privateBoxRect[2] - i4) / 2 + i5, privateBoxRect[1] + privateBoxRect[3] - b1 - 6, privateInputListId, privateCmdPrefix);
   }

   /**
    * Private dialog input, returning 0 when it closes. Non-empty view texts are copied each tick;
    * on activation, field 0 opens the name view, button 1 refuses the player's own name or asks
    * AllianceScreen for the named role, and button 2 closes.
    */
   static int tickPrivate() {
      int result = 0;

      for(int i2 = 0; i2 < 2; ++i2) {
         String text = ViewBridge.getViewText(privateChatPrefix + i2);
         if (!text.equals("")) {
            privateNames[i2] = text;
         }
      }

      // On platform type 3 the name view stays open while its field has focus.
      if (Platform.getType() == 3 && privateFieldSel == 0) {
         privateNames[privateFieldSel] = ViewBridge.getViewText(privateChatPrefix + privateFieldSel);
         ViewBridge.showViewByType(1, privateChatPrefix + privateFieldSel, privateFieldSel == 0 ? TextRes.get(169, "di_名字", (String[][])null) : TextRes.get(170, "di_内容", (String[][])null), privateNames[privateFieldSel], 0, 1, 50, 0, false);
      }

      String s = MenuManager.pollLine(privateInputListId, 3);
      privateFieldSel = MenuManager.getCursor(privateInputListId);
      if (s.endsWith("2")) {
         if (privateFieldSel == 0) {
            ViewBridge.showViewByType(Platform.getType() == 3 ? 1 : 0, privateChatPrefix + privateFieldSel, privateFieldSel == 0 ? TextRes.get(169, "di_名字", (String[][])null) : TextRes.get(170, "di_内容", (String[][])null), privateNames[privateFieldSel], 0, 1, 50, 0, false);
         } else if (privateFieldSel == 1) {
            if (Role.getName().equals(privateNames[0])) {
               TipDialog.showConfirm(TextRes.get(171, "di_提示不能私聊", (String[][])null));
            } else {
               TipDialog.showWaiting(TextRes.get(172, "di_联网查找君主", (String[][])null));
               AllianceScreen.requestRoleInfo(-1L, privateNames[0]);
            }
         } else if (privateFieldSel == 2) {
            mode = 0;
            return result;
         }

         ViewBridge.resetInput();
      }

      return 1;
   }

   /**
    * Draws the private dialog: title icon, frames, the name label and field with its text clipped
    * to the field, a focus frame, then the buttons.
    */
   static void drawPrivate() {
      int x = privateBoxRect[0];
      int y = privateBoxRect[1];
      drawIconBar((short)2842, privateBoxRect[0], privateBoxRect[1], privateBoxRect[2]);
      TipDialog.drawPanel9(4, x, y, privateBoxRect[2], privateBoxRect[3]);
      TipDialog.drawPanel9(5, x + 5, y + 5, privateBoxRect[2] - 10, privateBoxHeight);
      int a = GraphicsFacade.stringWidth(TextRes.get(169, "di_名字", (String[][])null) + ":");
      GraphicsFacade.setColor(UiState.palette[2]);
      int[] clip = GraphicsFacade.getClipBounds();

      for(int i3 = 0; i3 < 1; ++i3) {
         String s = i3 + privateCmdPrefix;
         int d = MenuManager.getLineX(privateInputListId, s);
         int e = MenuManager.getLineY(privateInputListId, s);
         int b = TextItemStore.getWidth(s);
         int c = TextItemStore.getHeight(s);
         GraphicsFacade.setColor(UiState.palette[2]);
         TipDialog.drawShadowText(i3 == 0 ? TextRes.get(169, "di_名字", (String[][])null) + ":" : TextRes.get(170, "di_内容", (String[][])null) + ":", d - a, (c - lineHeight) / 2 + e, 8558230, 0, 0);
         TipDialog.drawLabeledBox(d, e, 11, b, null, false);
         GraphicsFacade.setClip(d, e, b - 2, c);
         GraphicsFacade.setColor(0);
         GraphicsFacade.drawString(privateNames[i3], d + 4, (c - lineHeight) / 2 + e, 0);
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         if (privateFieldSel == i3) {
            TipDialog.drawPanel9(3, d - 4, e - 4, b - 2 + 8, c + 8);
         }
      }

      MenuManager.drawListFocused(privateInputListId, true);
   }

   /**
    * Sets the private recipient from the name field, switches to send channel 4 (flag 8), removes
    * the input view and returns both layouts to the main view.
    */
   public static void setCityTarget() {
      privateTarget = privateNames[0];
      sendChannel = 4;
      ViewBridge.removeView(chatInputId);
      mode = 0;
      chatState = 0;
   }

   /**
    * Builds the city picker: the width grows with the panel, so a 790-wide panel gives 790 * 40 /
    * 240 + 200 = 331 by integer division; the height is 250, with one row per own record id and
    * one back button.
    */
   static void buildCityList() {
      int i1 = 0;
      dialogWidth = panelWidthValue * 40 / 240 + 200;
      dialogHeight = 250;
      cityBoxX = panelX0 + (panelWidthValue - dialogWidth) / 2;
      cityBoxY = panelY0 + (panelHeightValue - dialogHeight) / 2;
      cityListSel = 0;
      ListWidget.remove(ownCityListId);
      ListWidget.create(ownCityListId, new short[]{(short)(cityBoxX + 6), (short)(cityBoxY + 6), (short)(dialogWidth - 18), (short)(dialogHeight - UiState.lineHeight - 10 - 5 - TipDialog.getFrameHeight(9))});
      cityIds = RecordTable.getOwnIds();

      for(; i1 < cityIds.length; ++i1) {
         ListWidget.addRow(ownCityListId, cityRowHeight);
      }

      MenuManager.removeList(cityListCmdListId, true);
      MenuManager.addList(cityListCmdListId);
      int b = TipDialog.getFrameHeight(8);
      int i2 = GraphicsFacade.stringWidth(TextRes.get(167, "di_按钮返回", (String[][])null)) + 40;
      int i3 = cityBoxX + dialogWidth - i2 - 5;
      int i4 = cityBoxY + dialogHeight - b - 6;
      String s = "3" + cityChatCmdId;
      TextItemStore.addIconItem(s, 8, 2547, 2547, "", i2);
      MenuManager.addPositionedLine(cityListCmdListId, s, i3, i4);
   }

   /**
    * City picker input, returning 0 when it closes. Timer state 2, or an activation, counts as a
    * choice: with list focus the selected city becomes the flag-4 recipient on send channel 5;
    * with the first button focused the picker just closes.
    */
   static int tickCityList() {
      String text = ViewBridge.getViewText(cityChatInputId);
      if (!text.equals("")) {
         cityInputText = text;
      }

      int c = TipDialog.checkTimer();
      if (c == 0) {
         String s1 = MenuManager.pollLine(cityListCmdListId, 2);
         if (s1.endsWith("1")) {
            cityListSel = 1;
         } else if (s1.endsWith("0")) {
            int e = ListWidget.update(ownCityListId, 2);
            if (e <= -100) {
               cityListSel = 0;
            }

            if (e >= 0 && e < 100) {
               if (cityListSel == 0) {
                  int e1 = ListWidget.update(ownCityListId, 1);
                  if (e1 >= 10000) {
                     c = 2;
                  }

                  // Moving past the last row hands focus to the buttons.
                  if (e1 == cityIds.length) {
                     cityListSel = 1;
                     ViewBridge.resetInput();
                  }
               } else if (MenuManager.getCursor(cityListCmdListId) == 0 && ViewBridge.isKeyDown(1)) {
                  cityListSel = 0;
                  ViewBridge.resetInput();
               } else {
                  String s2 = MenuManager.pollLine(cityListCmdListId, 1);
                  if (s2.endsWith("1")) {
                     cityListSel = 1;
                  } else if (s2.endsWith("2")) {
                     c = 2;
                  }
               }
            }
         }
      }

      if (c == 2) {
         ViewBridge.resetInput();
         if (cityListSel == 0) {
            privateTarget = "";
            privateTargetId = cityIds[ListWidget.getSelected(ownCityListId)];
            sendChannel = 5;
            mode = 0;
            return 0;
         }

         if (MenuManager.getCursor(cityListCmdListId) == 0) {
            mode = 0;
            return 0;
         }
      }

      return 1;
   }

   /**
    * Draws the picker: rows read "name  (weight,quota)", the selected row is coloured and, while
    * the list has focus, framed.
    */
   static void drawCityListBox() {
      boolean focused = true;
      int[] clip = GraphicsFacade.getClipBounds();
      drawBar(TextRes.get(173, "di_标题选择城池", (String[][])null), cityBoxX, cityBoxY - 5, dialogWidth);
      TipDialog.drawPanel9(4, cityBoxX - 1, cityBoxY - 5, dialogWidth + 2, dialogHeight + 7);
      short[] box = ListWidget.getBounds(ownCityListId);
      GraphicsFacade.setClip(box[0], box[1] - 3, box[2] + 20, box[3]);
      int e = ListWidget.getCount(ownCityListId);
      int c = ListWidget.getSelected(ownCityListId);

      for(int i1 = 0; i1 < e; ++i1) {
         int i2 = box[1] + ListWidget.getItemY(ownCityListId, i1) - box[4];
         if (i2 < box[1] + box[3] && cityRowHeight + i2 > box[1]) {
            TipDialog.drawPanel9(5, box[0], i2, box[2], cityRowHeight);
            GraphicsFacade.setColor(c == i1 ? 7265480 : UiState.palette[2]);
            GraphicsFacade.drawString(RecordTable.getName(cityIds[i1]) + "  (" + RecordTable.getWeight(cityIds[i1]) + "," + RecordTable.getQuota(cityIds[i1]) + ")", box[0] + 6, (cityRowHeight - lineHeight) / 2 + i2, 0);
            if (cityListSel == 0 && ListWidget.getSelected(ownCityListId) == i1) {
               int i3 = box[0] - 3;
               i2 -= 3;
               TipDialog.drawPanel9(3, i3, i2, box[2] + 6, cityRowHeight + 6);
            }
         }
      }

      ListWidget.drawScrollBar(ownCityListId, box[0] + box[2] + 3, box[1], box[3]);
      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      MenuManager.drawList(cityListCmdListId, cityListSel == 1, cityListSel != 1 ? false : focused);
   }

   static void showInsufficient() {
      TipDialog.showPrompt(TextRes.get(174, "di_提示数量不足", (String[][])null), 0);
      TipDialog.setTipOpen(false);
   }

   /**
    * Tip result 0 passes 9 to FiefPanel.setNetGoods and selects tab 1; result 1 closes the alert
    * in whichever layout is active.
    */
   static void tickAlert() {
      int p = TipDialog.pollTimeout();
      if (p == 0) {
         FiefPanel.setNetGoods(9);
         FiefPanel.setTabStatus(1);
      } else if (p == 1) {
         if (cityMode) {
            chatState = 0;
         } else {
            mode = 0;
         }
      }

   }

   static void drawAlert() {
      TipDialog.drawTipBox();
   }

   /**
    * Rebuilds the legacy list at the panel rectangle, one row per message passing the filter,
    * lines * 20 pixels high; a filter of 0 takes lastChannel, and one past the last index (the
    * close icon) takes the tab widget's selection.
    */
   static void syncLists() {
      int i1 = 0;
      ListWidget.remove(messageListId);
      ListWidget.create(messageListId, new short[]{(short)panelX, (short)panelY, (short)panelWidth, (short)panelHeight});
      if (channelType == 0) {
         channelType = lastChannel;
      }

      int listKind = channelType;
      if (channelType >= channelMasks.length) {
         listKind = WidgetManager.getSelected(chatLabelId);
      }

      if (messageLines != null) {
         for(; i1 < 400; ++i1) {
            String[][] ss = messageLines[i1];
            if (ss != null && ss != null && (channelMasks[listKind] == 1 || listKind == messageLevels[i1])) {
               String listId = messageListId;
               int rowH = itemHeight + rowGap;
               ListWidget.addRow(listId, ss.length * rowH);
            }
         }
      }

   }

   static {
      // Example: with ScreenInfo at 1024 by 768 and the size test passing, panelX0 is (1024 - 790)
      // / 2 = 117 and panelY0 is (768 - 470) / 2 = 149.
      panelWidthValue = ScreenInfo.getWidth() - 10;
      panelHeightValue = ScreenInfo.getHeight() - 10;
      panelX0 = 5;
      panelY0 = 5;
      if (UiState.screenWidth > 790 && UiState.screenHeight > 470) {
         panelWidthValue = 790;
         panelHeightValue = 470;
         panelX0 = (ScreenInfo.getWidth() - panelWidthValue) / 2;
         panelY0 = (ScreenInfo.getHeight() - panelHeightValue) / 2;
      }

      lineHeight = GraphicsFacade.getFontHeight();
      // Index order shared by channelMasks, channelColors, channelNames, channelIconPairs,
      // channelTitles, channelIconIds and channelLabelIds; a channel index means the same position
      // in each.
      channelMasks = new int[]{1, 2, 16, 256, 8, 4, 32, 64, 128};
      channelColors = new int[]{0, 65526, 16751616, 56607, 16030207, 15461355, 10611982, 16749202, 16719647};
      channelNames = new String[]{"", "[" + TextRes.get(145, "di_世界", (String[][])null) + "]", "[" + TextRes.get(2093, "di_国家", (String[][])null) + "]", "[" + TextRes.get(146, "di_军团", (String[][])null) + "]", "[" + TextRes.get(147, "di_私聊", (String[][])null) + "]", "[" + TextRes.get(148, "di_城池", (String[][])null) + "]", "[" + TextRes.get(1994, "di_标题师徒", (String[][])null) + "]", "[" + TextRes.get(149, "di_结拜", (String[][])null) + "]", "[" + TextRes.get(150, "di_系统", (String[][])null) + "]"};
      chatLastState = -1;
      faceOffsetX = 20;
      faceOffsetY = 20;
      chatLabelId = "chatLable";
      channelIconPairs = new short[][]{{1941, 1951}, {1942, 1952}, {1945, 1955}, {1949, 1959}, {1944, 1954}, {1943, 1953}, {1946, 1956}, {1947, 1957}, {1948, 1958}};
      channelTitles = new String[]{TextRes.get(151, "di_汉字全", (String[][])null), TextRes.get(152, "di_汉字世", (String[][])null), TextRes.get(1589, "di_国", (String[][])null), TextRes.get(153, "di_汉字团", (String[][])null), TextRes.get(154, "di_汉字私", (String[][])null), TextRes.get(155, "di_汉字城", (String[][])null), TextRes.get(1172, "di_师", (String[][])null), TextRes.get(1173, "di_义", (String[][])null), TextRes.get(156, "di_汉字官", (String[][])null)};
      messageListId = "messageList";
      panelWidth = 200;
      panelHeight = 200;
      itemHeight = 18;
      rowBase = 14;
      rowGap = 2;
      lastSenderName = "";
      chatInputId = "chatInput";
      inputText = "";
      sendChannel = 1;
      privateTarget = "";
      privateTargetId = -1L;
      scrollAnim = -1;
      fcmSendTime = -1L;
      sendInFlight = false;
      chatMenuId = "chatMenu";
      privateInputListId = "privateInputList";
      privateCmdPrefix = "privateCmd";
      privateNames = new String[]{"", ""};
      privateChatPrefix = "privateChat";
      ownCityListId = "ownCityList";
      cityRowHeight = 28;
      cityListCmdListId = "cityListCmdList";
      cityChatCmdId = "cityChatCmd";
      cityChatInputId = "cityChatInput";
      cityInputText = "";
      chatState = 0;
      subMode = 0;
      pointerInBox = false;
      chatBoxHeight = 300;
      tabIndex = 2;
      // Starting box position, used until layoutBars first sizes the bar.
      chatBoxY = (short)(UiState.screenHeight - 40 - chatBoxHeight);
      dirtyFlag = false;
      chatComponentId = "newchatcomponent";
      chatLeftX = -1;
      sendIconIdsAlt = new short[]{7831, 7831};
      sendIconIds = new short[]{7781};
      channelIconIds = new short[][]{{7782, 7782}, {7783, 7783}, {7784, 7784}, {7785, 7785}, {7786, 7786}, {7787, 7787}, {7788, 7788}, {7820, 7820}, {7821, 7821}};
      channelLabelIds = new short[]{7822, 7823, 7824, 7825, 7826, 7827, 7828, 7829, 7830};
      chatSeparatorId = 5988;
      bucketTime = -1L;
      bucketLines = (String[][][])null;
      pendingBuckets = (String[][][])null;
   }
}
