package unnamed;

/**
 * Mail box (state 24): the mail list of a tab, reading a mail (MailDialog, state 56), writing a mail
 * (page 2, e.g. to customer service) and the new-mail flag of the world HUD. Requests 0x1114-0x111F,
 * replies 0x8114-0x811F.
 */
public class GameMenuScreen {
    static final String listKey = "mailList";
    static final String cmdKey = "mailCmd";
    /** 0 the list, 2 writing a mail. */
    static int page;
    static int mailTab;
    static String receiver = "";
    static String mailTitle = "";
    static String mailBody = "";
    static long[] mailIds = new long[0];
    static byte[] mailTypes = new byte[0];
    static String[] mailTitles = new String[0];
    static String[] mailSenders = new String[0];
    static boolean[] mailRead = new boolean[0];
    /** Unread mails per type, from the role info and the new-mail notice. */
    static int[] unreadCounts = new int[4];
    static boolean dataDirty;
    static short[] listRect;
    /** The state the box was opened from, kept while a read mail (state 56) makes the box the one to return to. */
    static int mailBack;

    /** Role reset. */
    public static void resetMailState() {
        mailIds = new long[0];
        mailTypes = new byte[0];
        mailTitles = new String[0];
        mailSenders = new String[0];
        mailRead = new boolean[0];
        unreadCounts = new int[4];
        dataDirty = false;
        receiver = "";
    }

    /** Drops the list and the command bar before the box opens. */
    public static void closeAllWindows() {
        ListWidget.remove(listKey);
        MenuManager.removeList(cmdKey, true);
        mailTitle = "";
        mailBody = "";
        // the form opens with no receiver (the customer-service entries set theirs after), and no name typed before
        receiver = "";
        ViewBridge.removeView("mailTo");
        ViewBridge.removeView("mailTitle");
        ViewBridge.removeView("mailBody");
    }

    public static void openMenuPage(int p) {
        page = p;
        int w = ScreenInfo.getWidth();
        int h = ScreenInfo.getHeight();
        listRect = new short[] { (short) (w / 10), (short) (h / 8), (short) (w * 8 / 10), (short) (h * 5 / 8) };
        MenuManager.removeList(cmdKey, true);
        MenuManager.addList(cmdKey);
        int bw = w / 5;
        int y = listRect[1] + listRect[3] + 10;
        if (p == 2) {
            // the receiver's line (君主 -> 邮件 opens the form with none set)
            TextItemStore.addTextItem("mailTo", listRect[2], GraphicsFacade.getFontHeight() + 6);
            MenuManager.addPositionedLine(cmdKey, "mailTo", listRect[0], listRect[1] - GraphicsFacade.getFontHeight() - 11);
            TextItemStore.addTextItem("mailTitle", listRect[2], GraphicsFacade.getFontHeight() + 6);
            MenuManager.addPositionedLine(cmdKey, "mailTitle", listRect[0], listRect[1]);
            TextItemStore.addTextItem("mailBody", listRect[2], GraphicsFacade.getFontHeight() + 6);
            MenuManager.addPositionedLine(cmdKey, "mailBody", listRect[0], listRect[1] + GraphicsFacade.getFontHeight() * 2);
            TextItemStore.addIconItem("send", 8, 2570, 2570, "发送", bw);
            MenuManager.addPositionedLine(cmdKey, "send", listRect[0], y);
        }
        TextItemStore.addIconItem("return", 8, 2547, 2547, "返回", bw);
        MenuManager.addPositionedLine(cmdKey, "return", listRect[0] + listRect[2] - bw, y);
    }

    public static void setTab(int tab) {
        mailTab = tab;
    }

    /** The list of tab's mails. */
    public static void requestMailTab(int tab) {
        mailTab = tab;
        DataReader.begin("mailList");
        DataReader.writeByte("mailList", (byte) tab);
        PacketQueue.add((short) 0x1116, DataReader.toBytes("mailList"));
        DataReader.release("mailList");
    }

    public static void setReceiver(String name) {
        receiver = name;
    }

    /** Enters the box on the page set before. */
    public static void open() {
        if (GameFlow.getState() != 24) {
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(24);
        }
    }

    public static boolean dataDirtyState() {
        return dataDirty;
    }

    public static int countMailsOfType(int type) {
        return type >= 0 && type < unreadCounts.length ? unreadCounts[type] : 0;
    }

    /** type: 0 to a player, 2 to the alliance, 3 to the corps; receiver may be empty for 2 and 3. */
    public static void sendMailMessage(int type, String to, String title, String body) {
        DataReader.begin("sendMail");
        DataReader.writeByte("sendMail", (byte) type);
        DataReader.writeString("sendMail", to);
        DataReader.writeString("sendMail", title);
        DataReader.writeString("sendMail", body);
        PacketQueue.add((short) 0x1114, DataReader.toBytes("sendMail"));
        DataReader.release("sendMail");
        TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
    }

    /** Deletes mail id (index -1: by id only) of tab. */
    public static void sendDeleteMessage(int tab, int index, long id) {
        DataReader.begin("delMail");
        DataReader.writeByte("delMail", (byte) tab);
        DataReader.writeLong("delMail", id);
        PacketQueue.add((short) 0x111A, DataReader.toBytes("delMail"));
        DataReader.release("delMail");
    }

    static void requestMail(long id) {
        DataReader.begin("readMail");
        DataReader.writeLong("readMail", id);
        PacketQueue.add((short) 0x1118, DataReader.toBytes("readMail"));
        DataReader.release("readMail");
        TipDialog.showWaiting(TextRes.get(55, "di_联网获取信息", (String[][]) null));
    }

    public static void update() {
        if (TipDialog.tipShowing) {
            if (TipDialog.pollTimeout() >= 0) {
                TipDialog.setTipOpen(false);
            }
            return;
        }
        String line = MenuManager.pollLine(cmdKey, 3);
        if (line.endsWith("2")) {
            String name = line.substring(0, line.length() - 1);
            if (name.equals("return")) {
                closeAllWindows();
                // after a read mail the box itself is the state before (readMail): back to the one before it
                GameFlow.setPreviousState(GameFlow.getPreviousState() == 24 ? mailBack : GameFlow.getPreviousState());
                GameFlow.goBack();
                return;
            } else if (name.equals("mailTo")) {
                ViewBridge.showView("mailTo", "收信人", receiver, 0, 0, 20, 0, false);
            } else if (name.equals("mailTitle")) {
                ViewBridge.showView("mailTitle", "标题", mailTitle, 0, 0, 20, 0, false);
            } else if (name.equals("mailBody")) {
                ViewBridge.showView("mailBody", "内容", mailBody, 0, 0, 200, 0, false);
            } else if (name.equals("send")) {
                if (mailTitle.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1065, "di_提示邮标为空", (String[][]) null));
                } else if (mailBody.equals("")) {
                    TipDialog.showConfirm(TextRes.get(1066, "di_提示邮容为空", (String[][]) null));
                } else {
                    sendMailMessage(0, receiver, mailTitle, mailBody);
                }
            }
        }
        if (page == 2) {
            String text = ViewBridge.getViewText("mailTo");
            if (!text.equals("")) {
                receiver = text;
            }
            text = ViewBridge.getViewText("mailTitle");
            if (!text.equals("")) {
                mailTitle = text;
            }
            text = ViewBridge.getViewText("mailBody");
            if (!text.equals("")) {
                mailBody = text;
            }
        } else if (mailIds.length > 0) {
            int r = ListWidget.update(listKey, 3);
            if (r >= 10000 && r - 10000 < mailIds.length) {
                requestMail(mailIds[r - 10000]);
            }
        }
    }

    /** The state-24 frame: backdrop, the box, then a tip on top. */
    public static void draw() {
        UiState.drawBackdrop();
        drawMenu();
        if (TipDialog.tipShowing) {
            TipDialog.drawTipBox();
        }
    }

    /** The box alone (also drawn under popups by UiState.dispatchScreen). */
    public static void drawMenu() {
        if (listRect == null) {
            return;
        }
        TipDialog.drawPanel9(1, listRect[0] - 6, listRect[1] - 6, listRect[2] + 12, listRect[3] + 12);
        GraphicsFacade.setColor(UiState.palette[2]);
        if (page == 2) {
            GraphicsFacade.drawString(receiver, listRect[0], listRect[1] - GraphicsFacade.getFontHeight() - 8, 0);
            GraphicsFacade.drawString(mailTitle, listRect[0] + 4, listRect[1] + 3, 0);
            GraphicsFacade.drawString(mailBody, listRect[0] + 4, listRect[1] + GraphicsFacade.getFontHeight() * 2 + 3, 0);
        } else {
            int selected = ListWidget.getSelected(listKey);
            for (int i = 0; i < mailIds.length; i++) {
                int y = listRect[1] + ListWidget.getItemY(listKey, i);
                if (y < listRect[1] || y > listRect[1] + listRect[3] - ListWidget.getItemHeight(listKey, i)) {
                    continue;
                }
                GraphicsFacade.setColor(i == selected ? 5242587 : mailRead[i] ? 10066329 : UiState.palette[2]);
                GraphicsFacade.drawString(mailTitles[i], listRect[0] + 6, y + 3, 0);
                GraphicsFacade.drawString(mailSenders[i], listRect[0] + listRect[2] / 2, y + 3, 0);
            }
            ListWidget.drawScrollBar(listKey, listRect[0] + listRect[2], listRect[1], listRect[3]);
        }
        MenuManager.drawList(cmdKey, true, true);
    }

    // ---- replies ----

    /** Mail part of the role info (0x8110): unread count per type. */
    public static void readRoleInfo(String key, int first, boolean notify) {
        int n = DataReader.readByte(key);
        dataDirty = false;
        for (int i = 0; i < n; i++) {
            int count = DataReader.readShort(key);
            if (first + i < unreadCounts.length) {
                unreadCounts[first + i] = count;
            }
            if (count > 0) {
                dataDirty = true;
            }
        }
    }

    /** Send result (0x8114). */
    public static void readSendResult(String key) {
        if (DataReader.readByte(key) == 0) {
            TipDialog.setTipOpen(false);
            mailTitle = "";
            mailBody = "";
            if (GameFlow.getState() == 24 && page == 2) {
                closeAllWindows();
                GameFlow.goBack();
            }
        } else {
            TipDialog.showConfirm(DataReader.readString(key));
        }
    }

    /** The mail list of a tab (0x8116): per mail id, type, read flag, title, sender. */
    public static void readMailList(String key) {
        mailTab = DataReader.readByte(key);
        int n = DataReader.readShort(key);
        mailIds = new long[n];
        mailTypes = new byte[n];
        mailRead = new boolean[n];
        mailTitles = new String[n];
        mailSenders = new String[n];
        ListWidget.remove(listKey);
        if (listRect != null) {
            ListWidget.create(listKey, listRect);
        }
        for (int i = 0; i < n; i++) {
            mailIds[i] = DataReader.readLong(key);
            mailTypes[i] = DataReader.readByte(key);
            mailRead[i] = DataReader.readBoolean(key);
            mailTitles[i] = DataReader.readString(key);
            mailSenders[i] = DataReader.readString(key);
            ListWidget.addRow(listKey, GraphicsFacade.getFontHeight() + 8);
        }
        TipDialog.setTipOpen(false);
    }

    /** One mail (0x8118): id, title, text, attached gold; shown by MailDialog (state 56). */
    public static void readMail(String key) {
        if (DataReader.readByte(key) != 0) {
            TipDialog.showConfirm(DataReader.readString(key));
            return;
        }
        long id = DataReader.readLong(key);
        String title = DataReader.readString(key);
        String text = DataReader.readString(key);
        long gold = DataReader.readLong(key);
        for (int i = 0; i < mailIds.length; i++) {
            if (mailIds[i] == id) {
                mailRead[i] = true;
            }
        }
        TipDialog.setTipOpen(false);
        MailDialog.showMail(id, title, text, gold);
        mailBack = GameFlow.getPreviousState() != 24 ? GameFlow.getPreviousState() : mailBack;
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(56);
    }

    /** Delete result (0x811A): the id of the removed mail on success. */
    public static void readDeleteResult(String key) {
        if (DataReader.readByte(key) != 0) {
            TipDialog.showConfirm(DataReader.readString(key));
            return;
        }
        long id = DataReader.readLong(key);
        int at = -1;
        for (int i = 0; i < mailIds.length; i++) {
            if (mailIds[i] == id) {
                at = i;
            }
        }
        if (at >= 0) {
            requestMailTab(mailTab);
        }
    }

    /** New-mail notice (0x811D, 0x8916, 0x811F, 0x880A): type and the new unread count. */
    public static void readNewMail(String key) {
        int type = DataReader.readByte(key);
        int count = DataReader.readShort(key);
        if (type >= 0 && type < unreadCounts.length) {
            unreadCounts[type] = count;
        }
        dataDirty = count > 0;
        for (int i = 0; i < unreadCounts.length; i++) {
            if (unreadCounts[i] > 0) {
                dataDirty = true;
            }
        }
    }
}
