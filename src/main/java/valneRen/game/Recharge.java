/*
 * Runs a game's recharge screen as a static state machine. init picks the starting status, and
 * each frame the host calls run for input and draw for rendering; both dispatch on status and,
 * inside the form and confirm states, on the passage code of the selected channel row. The channel
 * list comes from the server through reqRechargeList and reqRechargeListResult, which fill
 * parallel arrays indexed by list row, and ChargeList_Sel names the chosen row for every later
 * step. Choosing a row usually requests an order serial, and reqRechargeOrderResult then routes to
 * a per-channel form, an external payment or billing call, or the gold-count dialog. Layout fields
 * such as panelWidth and panelHeight are shared and rewritten by each init method, so a draw
 * method must follow its own init.
 */
package valneRen.game;
import unnamed.GameConfig;
import unnamed.ServerConfig;

import valneRen.game.comUI.RollField;

import unnamed.AlipayHelper;
import unnamed.TipDialog;
import unnamed.YeepayPayment;
import unnamed.ChannelPay;
import unnamed.MyCardBilling;
import unnamed.MenuManager;
import unnamed.LoginController;
import unnamed.GameTimer;
import unnamed.GoldBuy;
import unnamed.HttpClient;
import unnamed.ResHub;
import unnamed.ViewBridge;
import unnamed.RandomUtil;
import unnamed.OrderNumberHolder;
import unnamed.GraphicsFacade;
import unnamed.PassportManager;
import unnamed.PayType;
import unnamed.RechargeCardPage;
import unnamed.RechargeMenu;
import unnamed.RechargeHelper;
import unnamed.RechargeScreen;
import unnamed.ScreenInfo;
import unnamed.ListWidget;
import unnamed.SinaPayHelper;
import unnamed.TextUtil;
import unnamed.TextRes;
import unnamed.UiState;
import unnamed.TextItemStore;
import unnamed.GaugeRegistry;

/**
 * Holds all state in static fields, so only one recharge flow exists at a time; init and the
 * various init methods reset the parts each screen needs, and destroy drops the widgets and the
 * channel list between visits.
 */
public class Recharge
{
    /**
     * Values stored in status; run and draw each test them in their own if-else chain, so a new
     * value needs a branch in both.
     */
    public static final byte status_list = 0;
    public static final byte status_info = 1;
    public static final byte status_chargesure = 2;
    public static final byte status_GB = 3;
    public static final byte status_goldtip = 4;
    public static final byte STATUS_RENREN = 5;
    public static final byte STATUS_APPSTORE = 6;
    /**
     * Set by init when the configured channel ID starts with TXPS; run returns 0 as soon as no tip
     * is showing, so the screen closes once that notice is dismissed.
     */
    public static final byte STATUS_CHECK_ISRECHARGE = 10;
    /**
     * Entered from the list when passage 9813 is chosen; run reads the prompt answer, where 0 on
     * PC or flash opens the payment page with the session order appended, and 1 just goes back to
     * the list.
     */
    public static final byte STATUS_TIP = 12;
    /**
     * Current state; init sets it to status_list or STATUS_CHECK_ISRECHARGE, and server callbacks
     * such as reqRechargeOrderResult also change it, so it can move between two frames without any
     * user input.
     */
    public static byte status = status_list;

    /**
     * Prompt type passed to TipDialog.showPrompt for the PC and flash cases of passage 9813; other
     * platforms pass 1 instead.
     */
    public static final byte TIP_TYPE = 0;

    /**
     * Second-level card list used by passages 3402 and 3403; run returns to status_list when
     * RechargeCardPage.updateChargeList reports 0.
     */
    public static final byte status_secondlist = 99;
    /**
     * Passage code per list row, parsed from the fourth field of each channel line; nearly every
     * branch in this class keys on channelPassage[ChargeList_Sel].
     */
    public static int[] channelPassage;
    public static int[] channelPassage1;

    /**
     * Row index of the chosen channel, set when a list row is acted on; order requests, result
     * callbacks and the forms all index the channel arrays with it, so it must stay within the row
     * count of the last list received.
     */
    public static int ChargeList_Sel = 0;
    /**
     * Screen size is read once when the class loads; initGb centres its dialog on these values, so
     * a later resize is not reflected.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Shared panel size: initChargeList, initChargeInfo and initGb each overwrite panelWidth and
     * panelHeight and the matching draw method reads them, so drawing a screen before its own init
     * lays it out with another screen's size.
     */
    static int panelWidth = TipDialog.layoutWidth - 2 * 5;
    static int panelHeight;
    /**
     * Scaling units taken from a 240 by 320 base; on a 480-wide screen unitWidth is 480*5/240 =
     * 10, which makes buttonWidth 2*10+40 = 60 and wideButtonWidth 2*10+60 = 80.
     */
    static int unitWidth = screenWidth * 5 / 240;
    static int unitHeight = screenHeight * 5 / 320;
    /**
     * Frame and font heights used to keep button rows above the bottom edge of the layout area and
     * to centre text in rows.
     */
    static int smallFontHeight = TipDialog.getFrameHeight(8);
    static int fontHeight = GraphicsFacade.getFontHeight();
    static int buttonWidth = 2 * unitWidth + 2 * 20;
    static int wideButtonWidth = 2 * unitWidth + 2 * 30;

    /**
     * True while the channel list request is pending; drawChargeList shows the downloading message
     * instead of rows, and reqRechargeListResult clears it whether the reply is an error or a
     * list.
     */
    public static boolean isReqChargeList = false;

    /**
     * Set to 1 when passage 9900 is chosen and AlipayHelper.enabled is true, else 0; the order
     * result lays out RechargeScreen only when it is 1, and the confirm state pays through
     * AlipayHelper when it is 1 or posts reqCharge when it is 0.
     */
    public static int zhifubao = 0;
    /**
     * Top-left corner of the centred gold-count dialog, computed by initGb and used to place its
     * lines.
     */
    static short gbX, gbY;
    /**
     * Gold count typed in the gold dialog, kept as text; it starts at 1 and productOrder checks
     * that it is numeric before submitting.
     */
    public static String chargeNumGold = "1";

    /**
     * When true, the typed value is sent unscaled and run skips the field checks before asking for
     * confirmation; when false, reqCharge receives chargeValueInt*100, so a typed 30 becomes 3000.
     */
    static boolean useValueAsAmount = false;
    /**
     * Appended after the order serial in the gold dialog's order line.
     */
    static String orderSuffix = "";
    /**
     * Order serial from the server; reqRechargeOrder sets it to null while the request runs and
     * reqRechargeOrderResult stores the reply, and in status_GB draw skips the dialog and run
     * returns 0 while it is null.
     */
    public static String order;
    /**
     * Form fields of the generic card page; initChargeInfo clears them, runChargeInfo copies
     * non-empty edits into them each frame, and run checks value, amount, account and password in
     * that order before the confirm prompt.
     */
    public static String chargeValue = "";
    public static int chargeValueInt;
    public static String chargeAccount = "";
    public static String chargePassword = "";

    /**
     * Gateway access URL; null or empty means not fetched, "-1" marks a request in flight, and
     * reqRubyUrlResult sets it to the returned URL or back to empty.
     */
    public static String rubyUrl;
    /**
     * Set through setReqRubyType; the value -1 makes reqRubyUrlResult finish without closing or
     * showing any dialog.
     */
    private static int rubyReqType;
    /**
     * Parallel per-row arrays built by reqRechargeListResult; channelId also serves init as the
     * sign that a list is held, and destroy sets it to null so the next visit fetches it again.
     */
    public static String channelId[], channelId1[];
    public static String channelRes[], channelRes1[];
    public static String channelName[], channelName1[];
    public static String channelDec[], channelDec1[];

    /**
     * Focus on the list screen: 0 means the channel rows receive input, 1 means the button list
     * with the return line does.
     */
    public static byte chargelist_mainidx = 0;

    /**
     * Returns 0 in every case.
     */
    static int getDefaultCode()
    {
        return 0;
    }

    static void setDefaultCode(int i)
    {
    }

    static void clearDefaults()
    {
    }

    static void resetDefaults()
    {
    }


    /**
     * Returns 0; run passes its value straight out in STATUS_RENREN, and 0 is the value run uses
     * for leaving.
     */
    static int runRenren()
    {
        return 0;
    }

    /**
     * Tears down the list and form menus, the list widget and open input views; nulling channelId
     * makes the next init request the channel list again instead of reusing the old arrays.
     */
    public static void destroy()
    {
        MenuManager.removeList("rechargelist", true);
        MenuManager.removeList("chargeInfo", true);
        ListWidget.remove("chargeInfo");
        ViewBridge.clearViews();
        channelId = null;
    }



    /**
     * Renders one frame; an open tip dialog takes the whole frame and is drawn inactive, otherwise
     * the current status picks the view, and in status_info the selected passage code picks the
     * same form family that run uses for input.
     */
    public static void draw()
    {
        if (TipDialog.isTipShowing())
        {
            TipDialog.setDialogActive(false);
            TipDialog.drawTipBox();
        }
        else
        {
            if (status == status_list)
            {
                drawChargeList();
            }
            else if (status == status_info)
            {
                // These passage groups must match the ones in run, since the form drawn here is
                // the one whose input run processes.
                if (channelPassage[ChargeList_Sel] == 9900)
                {
                    RechargeScreen.draw();
                }
                else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715)
                {
                    RechargeMenu.drawChargePanel();
                }
                else if (channelPassage[ChargeList_Sel] == 6400)
                {
                    RechargeMenu.drawChargePanel();
                }
                else if (channelPassage[ChargeList_Sel] == 2901 || channelPassage[ChargeList_Sel] == 2902 || channelPassage[ChargeList_Sel] == 2903 || channelPassage[ChargeList_Sel] == 2904 || channelPassage[ChargeList_Sel] == 2905)
                {
                    // these channels draw no info page
                }
                else if (channelPassage[ChargeList_Sel] == 3401)
                {
                    RechargeCardPage.drawChargeInfo();
                }
                else
                {
                    drawChargeInfo();
                }
            }
            else if (status == status_chargesure)
            {
                TipDialog.drawTipBox();
            }
            else if (status == status_GB)
            {
                // The gold dialog is drawn only once an order serial is held, because drawGb shows
                // order in its label.
                if (order != null)
                {
                    drawGb();
                }
            }
            else if (status == status_secondlist)
            {
                // Only the two card passages own a second-level list; other passages draw nothing
                // in this status.
                if (channelPassage[ChargeList_Sel] == 3402 || channelPassage[ChargeList_Sel] == 3403)
                {
                    RechargeCardPage.drawChargeList();
                }
            }
            else if (status == status_GB)
            {
                if (order != null)
                {
                    drawGb();
                }
            }
            else if (status == status_goldtip)
            {
                TipDialog.drawTipBox();
            }
            else if (status == STATUS_RENREN)
            {
                drawRenren();
            }
            else if (status != STATUS_APPSTORE && status == STATUS_TIP)
            {
                TipDialog.drawTipBox();
            }
        }
    }


    /**
     * Image bytes per channel mode, parallel to modes; a null slot means the image has not been
     * fetched yet.
     */
    public static byte[][] channelData;
    /**
     * Mode per list row; getResIdx maps it to a slot in modes and channelData, so rows sharing a
     * mode share one image slot.
     */
    public static int[] channelMode, channelMode1;
    /**
     * Resource address and route from the last line of the list reply, passed to
     * ResManager.getData for each channel image.
     */
    public static String channelResAdress, channelResAdress1;
    public static String channelResRoute, channelResRoute1;

    /**
     * Draws the icon of row idx at x,y and returns its width and height. While the row's slot in
     * channelData is empty it tries to fetch the bytes, stores them and registers them under the
     * channelRes name, but still draws placeholder resource 2126 this frame; the real image
     * appears from the next call. The returned size therefore changes once the image loads, which
     * shifts the text that callers place beside it.
     */
    public static int[] drawChannelImage(int idx, int x, int y)
    {
        int wh[] = new int[2];
        int w, h;
        int channelResId = getResIdx(channelMode[idx]);
        if (channelData[channelResId] == null)
        {
            byte[] temp = null;
            // A null or empty resource name never triggers a fetch, so such a row keeps the
            // placeholder on every frame.
            if (channelRes[idx] != null && !channelRes[idx].equals(""))
            {
                temp = engineBase.res.ResManager.getData(channelResAdress, channelResRoute, channelRes[idx], false);
            }
            if (temp != null)
            {
                channelData[channelResId] = temp;
                GraphicsFacade.cacheImageBytes(channelRes[idx], channelData[channelResId]);
            }
            // Width and height come from the placeholder, so callers lay out text against it until
            // the real image is cached.
            w = ResHub.getImageWidth(2126, 0);
            h = ResHub.getImageHeight(2126, 0);
            ResHub.drawRes(2126, x, y, 0);
        }
        else
        {
            w = GraphicsFacade.getImageWidth(channelRes[idx]);
            h = GraphicsFacade.getImageHeight(channelRes[idx]);
            GraphicsFacade.drawImage(channelRes[idx], x, y, 0, 0);
        }
        wh[0] = w;
        wh[1] = h;
        return wh;
    }

    /**
     * Row shown by the generic card form, set by initChargeInfo; the confirm step sends channelId
     * at this index, not at ChargeList_Sel.
     */
    public static short channelIdx = 0;
    /**
     * Height of the scrolling icon-and-description area at the top of the card form; the input
     * rows start below it.
     */
    public static int info_Infopanle_H;
    /**
     * Focus on the card form: 0 sends input to the scrolling description gauge, 1 to the input and
     * button lines.
     */
    public static byte chargeInfo_mainidx = 0;

    /**
     * Draws the generic card form laid out by initChargeInfo: a scrolling block with the channel
     * icon, name and description, clipped to the info area and shifted up by the gauge scroll,
     * then three labelled rows showing value, account and password. Its row spacing repeats
     * initChargeInfo's arithmetic so each label sits beside the editor line placed there.
     */
    public static void drawChargeInfo()
    {
        UiState.drawCaptionCode((short) 3075);
        TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, panelWidth, panelHeight);
        MenuManager.drawList("chargeInfo", chargeInfo_mainidx == 1, true);
        final int x = TipDialog.layoutX + 10;
        final int y = TipDialog.layoutCenterY + 5;
        GaugeRegistry.draw("chargeInfo", x + panelWidth - 10 - 5, y + 2, info_Infopanle_H - 5 - 2);
        // The clip is saved and restored around the scrolled block so the icon and description
        // cannot spill over the input rows or the rest of the screen.
        int[] clipTemp1 = GraphicsFacade.getClipBounds();
        GraphicsFacade.setClip(x, y + 5, panelWidth - 5 - 5, info_Infopanle_H - 5);
        // Element 5 of the gauge values is used as the vertical scroll offset; every y in the
        // block below subtracts it.
        short scrollHeight = GaugeRegistry.getValues("chargeInfo")[5];
        int[] wh = drawChannelImage(channelIdx, x, y + 5 - scrollHeight);
        int w = wh[0];
        int h = wh[1];
        // The name sits right of the icon with its text ending at the icon's bottom, and the
        // description starts below the icon at the left edge.
        TipDialog.drawTextLine(channelName[channelIdx], x + 5 + w, y + 5 + h - fontHeight - scrollHeight, 0, 0x7EF8C3);
        GraphicsFacade.setColor(0x32C859);
        GraphicsFacade.drawWrappedTextEndY(channelDec[channelIdx], x, y + 5 + h - scrollHeight, x, y + 5, panelWidth - 5 - 5, info_Infopanle_H - 5);
        GraphicsFacade.setClip(clipTemp1[0], clipTemp1[1], clipTemp1[2], clipTemp1[3]);
        TipDialog.drawLabeledBox(x, y + info_Infopanle_H, 10, panelWidth - 5 - 5, "", false);
        int labelwidth = TextItemStore.getWidth("chargeInfo_password");
        // Same spacing as initChargeInfo: panelHeight 300 with an info height of 200 gives
        // (300-75-200-10)/4 = 3 pixels between 25-pixel rows.
        int remainHeight = (panelHeight - 75 - info_Infopanle_H - 10) / 4;
        // First row top is the info area's bottom plus one spacing and 5 pixels, matching poffY in
        // initChargeInfo.
        int py = y + info_Infopanle_H + remainHeight + 5;
        int white = 0xCCCCCC;
        int red = 0xff0000;

        // Field text is drawn 5 pixels right of the x where initChargeInfo placed the editor line,
        // clipped to the width of the password item.
        int pLine0y = MenuManager.getLineX("chargeInfo", "chargeInfo_value");
        // Each label is vertically centred in its 25-pixel row, (25 - fontHeight) / 2 pixels below
        // the row top.
        TipDialog.drawTextLine(TextRes.get(1772, "di_\u6807\u9898\u9762\u989d", null), x + 10, py + (25 - fontHeight) / 2, 0,
                white);
        TipDialog.drawClippedText(chargeValue, 5 + pLine0y, py + (25 - fontHeight) / 2, labelwidth, red);
        // Rows advance by their 25-pixel height plus the shared spacing, as poffY does in
        // initChargeInfo.
        py += 25 + remainHeight;
        int pLine1y = MenuManager.getLineX("chargeInfo", "chargeInfo_account");
        TipDialog.drawTextLine(TextRes.get(1773, "di_\u6807\u9898\u5361\u53f7", null), x + 10, py + (25 - fontHeight) / 2, 0,
                white);
        TipDialog.drawClippedText(chargeAccount, 5 + pLine1y, py + (25 - fontHeight) / 2, labelwidth, red);
        py += 25 + remainHeight;
        int pLine2y = MenuManager.getLineX("chargeInfo", "chargeInfo_password");
        TipDialog.drawTextLine(TextRes.get(1367, "di_\u5bc6\u7801", null) + "\uff1a", x + 10, py + (25 - fontHeight) / 2, 0, white);
        TipDialog.drawClippedText(chargePassword, 5 + pLine2y, py + (25 - fontHeight) / 2, labelwidth, red);
    }


    /**
     * Lays out the generic card form for row idx and clears its fields. The info area gets the
     * icon height (48 when no image is loaded) plus the wrapped description height, but is shrunk
     * so at least 85 pixels stay for the input rows; e.g. panelHeight 300, icon 48 and description
     * 200 give 253, leaving 47, so the area becomes 215 and scrolls. A gauge is registered over
     * that area with the full content height as range, the five menu lines are rebuilt, and focus
     * goes to the lines.
     */
    public static void initChargeInfo(int idx)
    {
        channelIdx = (short) idx;
        panelWidth = TipDialog.layoutWidth - 2 * 5;
        panelHeight = TipDialog.layoutBottom - 15 - smallFontHeight;
        // Line order is the cursor order runChargeInfo relies on: 0 value, 1 account, 2 password,
        // 3 pay, 4 return.
        String lines[] =
                {"chargeInfo_value", "chargeInfo_account", "chargeInfo_password", "chargeInfo_charge", "chargeInfo_game",};
        // Editors start after the password label plus a full-width colon, so all three fields line
        // up on one x.
        int pwStringWidth = GraphicsFacade.stringWidth(TextRes.get(1367, "di_\u5bc6\u7801", null) + "\uff1a");
        int editorWidth = panelWidth - 25 - pwStringWidth;
        int reselectWidth = GraphicsFacade.stringWidth(TextRes.get(1730, "di_\u63d0\u793a\u91cd\u9009\u5145\u503c\u65b9\u5f0f", null)) + 10;

        // A non-positive height means the image is not available yet; 48 reserves the space anyway
        // so the layout does not jump as much when it loads.
        int height = GraphicsFacade.getImageHeight(channelRes[channelIdx]);
        if (height <= 0)
        {
            height = 48;
        }
        // The description wraps to the panel width minus three margins, matching the gauge width
        // registered below.
        int decHeight = TipDialog.measureWrappedHeight(channelDec[channelIdx], panelWidth - 3 * 5);
        int imageHeight = height;
        info_Infopanle_H = imageHeight + decHeight + 5;
        int remainHeight = panelHeight - info_Infopanle_H;
        // Guarantees 85 pixels below the info area: 75 for the three rows and buttons plus 10 for
        // spacing.
        if (remainHeight < 17 * 5)
        {
            remainHeight = 17 * 5;
            info_Infopanle_H = panelHeight - 17 * 5;
        }
        // The old gauge is removed so register starts a fresh entry instead of reusing one from an
        // earlier channel.
        GaugeRegistry.remove("chargeInfo");
        GaugeRegistry.register("chargeInfo", new short[]{(short) (TipDialog.layoutX + 2 * 5), (short) (TipDialog.layoutCenterY + 2 * 5),
                (short) (panelWidth - 3 * 5), (short) info_Infopanle_H});
        // The range height is the whole content, icon plus description plus 10, which exceeds the
        // visible height when the area was shrunk above, so the gauge can scroll it.
        GaugeRegistry.setRange("chargeInfo", panelWidth - 2 * 5 - 5, decHeight + imageHeight + 2 * 5);
        // What is left after the 75 reserved pixels, minus 10 more, is split into four gaps; with
        // the 85-pixel minimum this gives (10-10)/4 = 0.
        remainHeight -= 75;
        int spaceHeight = (remainHeight - 10) / 4;
        int cell = TipDialog.getFrameHeight(11);
        // The menu is rebuilt on every call; items are registered first and lines are positioned
        // only when addList returns 0.
        MenuManager.removeList("chargeInfo", true);
        TextItemStore.addIconItem(lines[0], 24, -1, -1, "", editorWidth);
        TextItemStore.addIconItem(lines[1], 24, -1, -1, "", editorWidth);
        TextItemStore.addIconItem(lines[2], 24, -1, -1, "", editorWidth);
        TextItemStore.addIconItem(lines[3], 8, 3076, 3076, "\u652f\u4ed8", buttonWidth);
        TextItemStore.addIconItem(lines[4], 8, 2547, 2547, "\u8fd4\u56de", buttonWidth);
        if (MenuManager.addList("chargeInfo") == 0)
        {
            int tempH = 5;
            int poffX = TipDialog.layoutX + 5 + 10, poffY = TipDialog.layoutCenterY + 5 + info_Infopanle_H + tempH + spaceHeight;

            MenuManager.addPositionedLine("chargeInfo", lines[0], poffX + pwStringWidth, poffY + (25 - cell) / 2);
            poffY += 25 + spaceHeight;
            MenuManager.addPositionedLine("chargeInfo", lines[1], poffX + pwStringWidth, poffY + (25 - cell) / 2);
            poffY += 25 + spaceHeight;
            MenuManager.addPositionedLine("chargeInfo", lines[2], poffX + pwStringWidth, poffY + (25 - cell) / 2);

            // Buttons sit two small-font heights above the bottom of the layout area, pay at the
            // left edge and return at the right.
            int offY = TipDialog.layoutHeight + TipDialog.layoutY - 2 * 5 - smallFontHeight * 2;

            MenuManager.addPositionedLine("chargeInfo", lines[3], TipDialog.layoutX + 5, offY + tempH + smallFontHeight);
            MenuManager.addPositionedLine("chargeInfo", lines[4], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, offY + tempH + smallFontHeight);
        }
        // Fields start empty on each opening, so a value typed for an earlier channel is not
        // submitted for this one.
        chargeValue = "";
        chargeAccount = "";
        chargePassword = "";
        chargeValueInt = 0;
        // Focus starts on the lines rather than the scrolling description.
        chargeInfo_mainidx = 1;
    }

    /**
     * Processes one frame of the generic form and returns 2 for pay, 0 for return, or -1 to stay.
     * It first pulls edited text from the input views, then handles gauge scrolling, shortcut keys
     * and focus moves, and finally polls the menu; an activation opens the editor for the line
     * under the cursor or ends the form.
     */
    public static int runChargeInfo()
    {
        // 充值信息界面的逻辑
        int temp = 2;
        String s;
        s = ViewBridge.getViewText("value");
        // Only non-empty text that differs from the stored value is taken, so clearing an editor
        // keeps the previous value.
        if (!s.equals("") && !s.equals(chargeValue))
        {
            // A non-numeric value is rejected with a message and its view removed, so chargeValue
            // and chargeValueInt keep their old contents.
            if (ScreenInfo.isNumeric(s))
            {
                chargeValue = s;
                chargeValueInt = ScreenInfo.parseInt(chargeValue);
            }
            else
            {
                TipDialog.showConfirm(TextRes.get(1739, "di_\u63d0\u793a\u8f93\u6570\u503c\u578b\u9762\u989d", null));
                ViewBridge.removeView("value");
            }
        }
        s = ViewBridge.getViewText("chargeaccount");
        if (!s.equals("") && !s.equals(chargeAccount))
        {
            chargeAccount = s;
        }
        s = ViewBridge.getViewText("chargepass");
        if (!s.equals("") && !s.equals(chargePassword))
        {
            chargePassword = s;
        }
        // The gauge gets input mode 3 while it has focus and mode 2 otherwise.
        int scroll = GaugeRegistry.handleInput("chargeInfo", chargeInfo_mainidx == 0 ? 0x3 : 0x2);
        if (scroll == 0x2 || GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7])
        {
            chargeInfo_mainidx = 1;
            if (scroll == 2)
            {
                ViewBridge.resetInput();
            }
        }
        if (ViewBridge.isKeyPressed(0x20000))
        {
            // shortcut key: jump to the pay button
            chargeInfo_mainidx = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("chargeInfo", "chargeInfo_charge");
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyPressed(0x40000))
        {
            // shortcut key: jump to the return button
            chargeInfo_mainidx = 1;
            TipDialog.markTimer();
            MenuManager.setCursorToLine("chargeInfo", "chargeInfo_game");
            ViewBridge.resetInput();
        }
        // Key bit 1 on the first line hands focus back to the scrolling description; a release of
        // that key is only swallowed so the menu does not see it.
        if (chargeInfo_mainidx == 1 && MenuManager.getCursor("chargeInfo") == 0)
        {
            if (ViewBridge.isKeyPressed(1))
            {
                chargeInfo_mainidx = 0;
                ViewBridge.resetInput();
            }
            else if (ViewBridge.isKeyReleased(1))
            {
                ViewBridge.resetInput();
            }
        }
        // The menu is polled in mode 3 with focus and 2 without; a result ending in "2" is an
        // activation, and exactly "1" puts focus back on the lines.
        String cmdstr = MenuManager.pollLine("chargeInfo", chargeInfo_mainidx == 1 ? 0x3 : 0x2);
        if (cmdstr.endsWith("2"))
        {
            byte idx = MenuManager.getCursor("chargeInfo");
            if (idx == 0)
            {
                // Each editor opens with the current field text, and the edited text is read back
                // at the top of later frames through the same view name.
                ViewBridge.showView("value", TextRes.get(1741, "di_\u63d0\u793a\u8f93\u5145\u503c\u9762\u989d", null), chargeValue, 0, 0,
                        5, 1, false);
            }
            else if (idx == 1)
            {
                ViewBridge.showView("chargeaccount", TextRes.get(1744, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u53f7", null), chargeAccount, 0,
                        0, 50, 0, false);
            }
            else if (idx == 2)
            {
                ViewBridge.showView("chargepass", TextRes.get(1742, "di_\u63d0\u793a\u8f93\u5145\u503c\u5bc6\u7801", null), chargePassword, 0, 0,
                        50, 0, false);
            }
            else if (idx == 3)
            {
                // 2 tells run to validate the fields and ask for confirmation; nothing is sent
                // from here.
                return temp;
            }
            else if (idx == 4)
            {
                // Input views are cleared before returning 0, so nothing typed here reaches the
                // rebuilt list.
                ViewBridge.clearViews();
                return 0;
            }
        }
        else if (cmdstr.equals("1"))
        {
            chargeInfo_mainidx = 1;
        }
        return -1;
    }

    /**
     * Rebuilds the channel list screen: one return line at the bottom right and a scrolling list
     * widget with one row per entry of channelId. If channelId is still null the list is created
     * empty, and reqRechargeListResult calls this again once data arrives.
     */
    public static void initChargeList()
    {
        // 计费列表界面逻辑
        String lines[] =
                {"rechargelist_return",};
        panelWidth = TipDialog.layoutWidth - 3 * 5;
        panelHeight = TipDialog.layoutBottom - 15 - smallFontHeight - fontHeight;
        MenuManager.removeList("rechargelist", true);
        TextItemStore.addIconItem(lines[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("rechargelist") == 0)
        {
            MenuManager.addPositionedLine("rechargelist", lines[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth,
                    TipDialog.layoutY + TipDialog.layoutHeight - 5 - smallFontHeight);
        }
        ListWidget.remove("rechargelist");

        // Row height is twice the font height but at least 50: fontHeight 20 gives 50, fontHeight
        // 30 gives 60.
        int rowHeight = (fontHeight * 2 < 50 ? 50 : fontHeight * 2);
        // Rows are added only when create returns 0, the same pattern the menus use with addList.
        if (ListWidget.create("rechargelist", new short[]
                {
                        (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + 5 + fontHeight), (short) panelWidth, (short) panelHeight
                }) == 0)
        {
            if (channelId != null)
            {
                for (int i = 0; i < channelId.length; i++)
                {
                    ListWidget.addRow("rechargelist", rowHeight);
                }
            }
        }
        // Focus starts on the channel rows.
        chargelist_mainidx = 0;
    }



    /**
     * Handles one frame of the channel list and returns 0 when the return line is acted on, else
     * -1. Acting on a row (a click, a list result of 10000 or more, or a timer reading of 2) sets
     * ChargeList_Sel and then does what the row's passage code needs: request an order serial,
     * open a form, show a prompt, or nothing. For order-based passages the next screen is chosen
     * later by reqRechargeOrderResult.
     */
    public static int runChargeList()
    {
        // 计费列表界面的逻辑
        int temp = 0;
        boolean flag = false;
        // Input is read only while checkTimer reports 0; a reading of 2 skips input and goes
        // straight to acting on the current focus.
        int sta = TipDialog.checkTimer();
        if (sta == 0)
        {
            if (chargelist_mainidx == 1 && MenuManager.getCursor("rechargelist") == 0 && ViewBridge.isKeyPressed(1))
            {
                chargelist_mainidx = 0;
                ViewBridge.resetInput();
            }
            // This shortcut moves focus to the return line and ends the frame without acting.
            if (ViewBridge.isKeyPressed(0x40000))
            {
                chargelist_mainidx = 1;
                TipDialog.markTimer();
                ViewBridge.resetInput();
                return -1;
            }
            // A result ending in "2" is a click on the return line; one ending in "1" only moves
            // focus there.
            String cmdStr = MenuManager.pollLine("rechargelist", chargelist_mainidx == 1 ? 0x3 : 0x2);
            if (cmdStr.endsWith("2"))
            {
                flag = true;
                ViewBridge.resetInput();
            }
            else if (cmdStr.endsWith("1"))
            {
                chargelist_mainidx = 1;
                ViewBridge.resetInput();
                return -1;
            }
            // With no rows and focus on the list there is nothing to scroll, so focus moves to the
            // return line to let the user leave.
            if (ListWidget.getCount("rechargelist") > 0 || chargelist_mainidx != 0)
            {
                // Mode 3 with focus, 2 without. A result equal to the row count while focused
                // moves focus to the buttons, -100 or less brings it back to the rows, and 10000
                // or more selects the current row.
                int k = ListWidget.update("rechargelist", chargelist_mainidx == 0 ? 3 : 2);
                if (k == ListWidget.getCount("rechargelist") && chargelist_mainidx == 0)
                {
                    chargelist_mainidx = 1;
                    ViewBridge.resetInput();
                }
                else if (k <= -100)
                {
                    chargelist_mainidx = 0;
                }
                else if (k >= 10000)
                {
                    chargelist_mainidx = 0;
                    flag = true;
                }
            }
            else
            {
                chargelist_mainidx = 1;
            }
        }
        if (sta == 2 || flag)
        {
            // Focus decides the action: 0 acts on the selected row, 1 returns 0 so run destroys
            // the screen.
            if (chargelist_mainidx == 0)
            {
                int idx = ListWidget.getSelected("rechargelist");
                TipDialog.setDialogActive(false);
                ChargeList_Sel = idx;
                // Passage 9900 initialises its helper first and requests an order only when the
                // helper reports enabled; zhifubao records which path the later confirmation
                // takes.
                if (channelPassage[idx] == 9900)
                {
                    AlipayHelper.init();
                    if (AlipayHelper.enabled)
                    {
                        TipDialog.showWaiting(TextRes.get(1746, "di_\u63d0\u793a\u751f\u6210\u8ba2\u5355", null));
                        TipDialog.setDialogActive(false);
                        reqRechargeOrder();
                        zhifubao = 1;
                    }
                    else
                    {
                        zhifubao = 0;
                    }
                }
                else if ((channelPassage[idx] == 2713) || (channelPassage[idx] == 2714)
                        || (channelPassage[idx] == 1101) || (channelPassage[idx] == 2801) 
                        || (channelPassage[idx] == 1200) || (channelPassage[idx] == 2715)) 
                {
                    // These passages request an order and set RechargeMenu.chargeMode to 1;
                    // reqRechargeOrderResult then picks the next screen by passage code.
                    reqRechargeOrder();
                    RechargeMenu.chargeMode = 1;
                }
                else if (channelPassage[idx] == 6400)
                {
                    reqRechargeOrder();
                    RechargeMenu.chargeMode = 1;
                }
                else if (channelPassage[ChargeList_Sel] == 3000 || channelPassage[ChargeList_Sel] == 2901 || channelPassage[ChargeList_Sel] == 2902
                        || channelPassage[ChargeList_Sel] == 2903 || channelPassage[ChargeList_Sel] == 2904 || channelPassage[ChargeList_Sel] == 2905)
                {
                    // no action on selection
                }
                else if (channelPassage[ChargeList_Sel] == 9813)
                {
                    // Passage 9813 requests no order; it only shows a prompt, whose message and
                    // prompt type depend on the platform, and STATUS_TIP handles the answer.
                    if (GameConfig.getMacrosOs().equals("PC"))
                    {
                        TipDialog.showPrompt(TextRes.get(1751, "di_\u63d0\u793a\u524d\u5f80\u5145\u503c\u9875\u9762", null),
                                TIP_TYPE);
                    }
                    else if (GameConfig.getMacrosOs().equals("flash"))
                    {
                        TipDialog.showPrompt(TextRes.get(1751, "di_\u63d0\u793a\u524d\u5f80\u5145\u503c\u9875\u9762", null),
                                (TIP_TYPE));
                    }
                    else
                    {
                        TipDialog.showPrompt(TextRes.get(1758, "di_\u63d0\u793a\u7535\u8111\u5f00\u5145\u503c\u5730\u5740", null),
                                (1));
                    }
                    status = STATUS_TIP;
                    // The list is rebuilt here so it is fresh when STATUS_TIP returns to
                    // status_list.
                    initChargeList();
                }
                else if ((channelPassage[idx] == 2201) || (channelPassage[idx] == 2202) || (channelPassage[idx] == 2203)
                        || (channelPassage[idx] == 2204) || (channelPassage[idx] == 700) || (channelPassage[idx] == 800)
                        || (channelPassage[idx] == 2400) || (channelPassage[idx] == 2500) || (channelPassage[idx] == 2600)
                        || (channelPassage[idx] == 4000) || (channelPassage[idx] == 4300) || (channelPassage[ChargeList_Sel] == 3501)
                        || (channelPassage[ChargeList_Sel] == 3502) || (channelPassage[ChargeList_Sel] == 3503) || (channelPassage[ChargeList_Sel] == 3504)
                        || (channelPassage[ChargeList_Sel] == 3505) || (channelPassage[ChargeList_Sel] == 3506) || (channelPassage[ChargeList_Sel] == 3601)
                        || (channelPassage[ChargeList_Sel] == 3602) || (channelPassage[ChargeList_Sel] == 3603) || (channelPassage[ChargeList_Sel] == 3604)
                        || (channelPassage[ChargeList_Sel] == 3605) || (channelPassage[ChargeList_Sel] == 3606) || (channelPassage[ChargeList_Sel] == 3101)
                        || (channelPassage[ChargeList_Sel] == 3102) || (channelPassage[ChargeList_Sel] == 3103) || (channelPassage[ChargeList_Sel] == 3104)
                        || (channelPassage[ChargeList_Sel] == 3105) || (channelPassage[ChargeList_Sel] == 3106) || (channelPassage[ChargeList_Sel] == 4901)
                        || (channelPassage[ChargeList_Sel] == 4902) || (channelPassage[ChargeList_Sel] == 4903) || (channelPassage[ChargeList_Sel] == 4904)
                        || (channelPassage[ChargeList_Sel] == 4905) || (channelPassage[ChargeList_Sel] == 5400))
                {
                    // no action on selection
                }
                else if (channelPassage[idx] == 1300)
                {
                    // Passage 1300 only calls its helper's onStop and requests no order.
                    SinaPayHelper.onStop();
                }
                else if (channelPassage[ChargeList_Sel] == 1301 || channelPassage[ChargeList_Sel] == 9700 || channelPassage[ChargeList_Sel] == 2000
                        || channelPassage[ChargeList_Sel] == 5700 || channelPassage[ChargeList_Sel] == 6000 || channelPassage[ChargeList_Sel] == 700
                        || channelPassage[ChargeList_Sel] == 800 || channelPassage[ChargeList_Sel] == 1500 || channelPassage[ChargeList_Sel] == 1900
                        || channelPassage[ChargeList_Sel] == 1901 || channelPassage[ChargeList_Sel] == 1902 || channelPassage[idx] == 1600
                        || channelPassage[ChargeList_Sel] == 1700 || channelPassage[idx] == PayType.getTypeCode() || channelPassage[ChargeList_Sel] == 1501
                        || channelPassage[ChargeList_Sel] == 1502 || channelPassage[ChargeList_Sel] == 1503)
                {
                    // no action on selection
                }
                else if (channelPassage[ChargeList_Sel] == 9600)
                {
                    // These two passages request an order; the order result opens the gold-count
                    // dialog for them.
                    reqRechargeOrder();
                }
                else if (channelPassage[ChargeList_Sel] == 6500)
                {
                    reqRechargeOrder();
                }
                else if (channelPassage[ChargeList_Sel] == 9200)
                {
                    // no action on selection
                }
                else if (channelPassage[ChargeList_Sel] == 3401)
                {
                    // Passage 3401 requests an order and lays out the generic form for this row,
                    // while status is left unchanged on this path.
                    reqRechargeOrder();
                    initChargeInfo(idx);
                }
                else if (channelPassage[ChargeList_Sel] == 3402)
                {
                    // With product IDs already known the billing list is requested, otherwise the
                    // charge list; both show a waiting message and leave status unchanged.
                    if (MyCardBilling.productIds != null && MyCardBilling.productIds.length > 0)
                    {
                        MyCardBilling.requestBillingList();
                        TipDialog.showWaiting("正在初始化充值类型，请稍等...");
                    }
                    else
                    {
                        MyCardBilling.requestChargeList();
                        TipDialog.showWaiting("正在初始化充值类型，请稍等...");
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 3403)
                {
                    // With known products the goods arrays of MyCardBilling end up referring to
                    // the product arrays and the card list opens in status_secondlist; without
                    // them the generic form is used.
                    if (MyCardBilling.productIds != null && MyCardBilling.productIds.length > 0)
                    {
                        MyCardBilling.serviceNames = new String[MyCardBilling.productIds.length];
                        MyCardBilling.orderIds = new String[MyCardBilling.productIds.length];
                        MyCardBilling.goodsCodes = new String[MyCardBilling.productIds.length];
                        MyCardBilling.goodsPrices = new String[MyCardBilling.productIds.length];
                        MyCardBilling.serviceNames = MyCardBilling.serviceCodes;
                        MyCardBilling.orderIds = MyCardBilling.orderNumbers;
                        MyCardBilling.goodsCodes = MyCardBilling.productIds;
                        MyCardBilling.goodsPrices = MyCardBilling.productPrices;
                        TipDialog.setTipOpen(false);
                        RechargeCardPage.showCardChargeList();
                        status = status_secondlist;
                    }
                    else
                    {
                        initChargeInfo(idx);
                        status = status_info;
                    }
                }
                else if (((channelPassage[idx]) == 2301) || (channelPassage[ChargeList_Sel] == 2302) || (channelPassage[ChargeList_Sel] == 2303)
                        || (channelPassage[ChargeList_Sel] == 2304) || (channelPassage[ChargeList_Sel] == 2305) || (channelPassage[ChargeList_Sel] == 2306)
                        || (channelPassage[ChargeList_Sel] == 2307))
                {
                    // These passages request an order that carries the user ID as serial and store
                    // the slot in GameTimer.timeState as code minus 2301, so 2304 stores 3; the
                    // order result passes that slot to GameTimer.payItem.
                    reqRechargeOrder(GameTimer.getUserId());
                    if (channelPassage[ChargeList_Sel] == 2301)
                    {
                        GameTimer.timeState = 0;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2302)
                    {
                        GameTimer.timeState = 1;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2303)
                    {
                        GameTimer.timeState = 2;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2304)
                    {
                        GameTimer.timeState = 3;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2305)
                    {
                        GameTimer.timeState = 4;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2306)
                    {
                        GameTimer.timeState = 5;
                    }
                    else if (channelPassage[ChargeList_Sel] == 2307)
                    {
                        GameTimer.timeState = 6;
                    }
                }

                else if ((channelPassage[ChargeList_Sel] == 3301) || (channelPassage[ChargeList_Sel] == 3302) || (channelPassage[ChargeList_Sel] == 3303)
                        || (channelPassage[ChargeList_Sel] == 3304) || (channelPassage[ChargeList_Sel] == 3305) || (channelPassage[ChargeList_Sel] == 3306)
                        || (channelPassage[ChargeList_Sel] == 3307))
                {
                    // no action on selection
                }
                else
                {
                    // Any passage not matched above opens the generic card form for the row.
                    initChargeInfo(idx);
                    status = status_info;
                }
            }
            else if (chargelist_mainidx == 1)
            {
                return temp;
            }
            // Clears the rolling text state used by the row descriptions after a row is acted on.
            RollField.destroy();
        }
        return -1;
    }


    public static void reqInitCommodity()
    {
    }

    /**
     * Handles a commodity check reply: 0 closes the tip and allows the gold dialog, -1 and 1 block
     * it with a message, since run in status_GB returns 0 while commodityResult is false. Any
     * other code leaves commodityResult as it was.
     */
    public static void reqInitCommodityResult(int back)
    {
        if (back == 0)
        {
            TipDialog.setTipOpen(false);
            commodityResult = true;
        }
        else if (back == -1)
        {
            commodityResult = false;
            TipDialog.showConfirm(TextRes.get(1759, "di_\u63d0\u793a\u521d\u59cb\u5546\u54c1\u5931\u8d25", null));
        }
        else if (back == 1)
        {
            commodityResult = false;
            TipDialog.showConfirm(TextRes.get(1732, "di_\u63d0\u793a\u65e0\u6b64\u7c7b\u5546\u54c1", null));
        }
    }

    /**
     * Starts true, so the gold dialog is usable before any commodity reply arrives.
     */
    public static boolean commodityResult = true;

    /**
     * Shows the tip with recharge and return options and switches to status_goldtip; run then
     * calls init if the option's label is the recharge key and returns 0 for any other choice.
     */
    public static void initGoldTip(String tip)
    {
        TipDialog.showOptions(tip, new String[]
                {
                        TipDialog.rechargeLabelKey, TipDialog.returnLabelKey
                }, new short[]
                {
                        2557, 2547
                }, new String[]
                {
                        "\u5145\u503c", "\u8FD4\u56DE"
                }, 0);
        status = status_goldtip;
    }

    /**
     * Channel mode held by each slot of channelData, -1 for a free slot; resetChannelData creates
     * and fills it.
     */
    public static int[] modes;

    /**
     * Linear search over modes: returns the bytes of the first slot holding mode, or null when no
     * slot does.
     */
    public static byte[] gettChannelData(int mode)
    {
        for (int i = 0; i < modes.length; i++)
        {
            if (modes[i] == mode)
            {
                return channelData[i];
            }
        }
        return null;
    }

    /**
     * Returns the first slot index whose mode matches, or -1 when none does; the draw methods
     * index channelData with it directly.
     */
    public static int getResIdx(int mode)
    {
        int res = -1;
        for (int i = 0; i < modes.length; i++)
        {
            if (modes[i] == mode)
            {
                res = i;
                break;
            }
        }
        return res;
    }

    public static void setChannelData(int mode, byte[] list)
    {
        for (int i = 0; i < channelData.length; i++)
        {
            if (channelData[i] == null)
            {
                modes[i] = mode;
                channelData[i] = list;
            }
        }
    }

    /**
     * Makes every mode in channelMode own a slot in modes and channelData while keeping slots and
     * bytes already loaded. The first call creates both arrays with one free slot per row; a new
     * mode then takes the first free slot, or both arrays grow by one. For example modes [5, -1]
     * and channelMode [5, 7, 9] give [5, 7, 9], with 7 in the free slot and 9 appended, so loaded
     * images survive a list refresh.
     */
    public static void resetChannelData()
    {
        if (modes == null)
        {
            // Free slots hold -1 so indexOfInt(-1, modes) below can find them.
            modes = new int[channelMode.length];
            channelData = new byte[channelMode.length][];
            for (int i = 0; i < modes.length; i++)
            {
                modes[i] = -1;
            }
        }
        for (int i = 0; i < channelMode.length; i++)
        {
            // Modes already present keep their slot and cached bytes.
            if (RandomUtil.indexOfInt(channelMode[i], modes) == -1)
            {
                int index = RandomUtil.indexOfInt(-1, modes);
                // No free slot left: copy into arrays one longer and put the new mode at the end
                // with no bytes.
                if (index < 0)
                {
                    int oldLen = modes.length;
                    int oldMode[] = modes;
                    byte[][] oldData = channelData;
                    modes = new int[oldLen + 1];
                    channelData = new byte[oldLen + 1][];
                    for (int j = 0; j < oldLen; j++)
                    {
                        modes[j] = oldMode[j];
                        channelData[j] = oldData[j];
                    }
                    modes[oldLen] = channelMode[i];
                    channelData[oldLen] = null;
                }
                else
                {
                    modes[index] = channelMode[i];
                    channelData[index] = null;
                }
            }
        }
    }

    /**
     * Entry point for the screen. For a channel ID starting with TXPS it only shows a notice and
     * sets STATUS_CHECK_ISRECHARGE; otherwise it opens the list, requesting channel data first
     * when none is held, and lays out the list at once so the downloading message can be drawn
     * while the request runs.
     */
    public static void init()
    {
        if (GameConfig.getChannelId().startsWith("TXPS"))
        {
            status = STATUS_CHECK_ISRECHARGE;
            TipDialog.showConfirm(TextRes.get(1761, "di_\u63d0\u793a\u5145\u503c\u6682\u672a\u5f00\u653e", null));
        }
        else
        {
            status = status_list;
            // a click left pending by the screen that opens the list (a back key marks the timer) is not the list's
            TipDialog.resetTimer();
            if (channelId == null)
            {
                isReqChargeList = true;
                reqRechargeList();
            }
            initChargeList();
        }
    }


    /**
     * Draws the list screen: caption, return line, header resource, then, once data exists, each
     * visible row clipped to the list area with icon, name, rolling description and a highlight
     * round the selected row while the rows have focus. With no rows or a pending request it draws
     * one panel with either the downloading or the not-open message.
     */
    public static void drawChargeList()
    {
        UiState.drawCaptionCode((short) 3290);
        MenuManager.drawList("rechargelist", chargelist_mainidx == 1, true);
        ResHub.drawRes(3294, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
        short offX = ListWidget.getBounds("rechargelist")[0];
        short offY = ListWidget.getBounds("rechargelist")[1];
        short displaySize = ListWidget.getBounds("rechargelist")[2];
        short totalHeight = ListWidget.getBounds("rechargelist")[3];
        if (ListWidget.getCount("rechargelist") > 0 && !isReqChargeList)
        {
            ListWidget.drawScrollBar("rechargelist", offX + displaySize, offY, totalHeight);
            // Row box height is element 5 of the list bounds divided by the row count, minus 3 for
            // the gap; 250 over 5 rows gives 47.
            int size = ListWidget.getBounds("rechargelist")[5] / ListWidget.getCount("rechargelist") - 3;
            // Element 4 is used as the scroll offset: a row's y minus it gives its place on
            // screen.
            short offHeight = ListWidget.getBounds("rechargelist")[4];
            int[] clipTemp2 = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(offX, offY - 3, displaySize, totalHeight);
            for (int i = 0; i < ListWidget.getCount("rechargelist"); i++)
            {
                int py = ListWidget.getItemY("rechargelist", i);
                // Rows that end above the top or start below the visible height are skipped.
                if ((py + size - offHeight > 0) && (py - offHeight <= totalHeight))
                {
                    boolean select = false;
                    //选择的项与序号相同并鼠标在列表
                    if (ListWidget.getSelected("rechargelist") == i && chargelist_mainidx == 0)
                    {
                        select = true;
                    }
                    TipDialog.drawPanel9(5, offX, offY + py - offHeight, displaySize, size);
                    int lineY = offY - offHeight + py;
                    int width = 0;
                    // Icons load lazily as in drawChannelImage: placeholder 2126 this frame, the
                    // real image once its bytes are cached.
                    int resIndex = getResIdx(channelMode[i]);
                    if (channelData[resIndex] == null)
                    {
                        byte[] temp = null;
                        if (channelRes[i] != null && !channelRes[i].equals(""))
                        {
                            temp = engineBase.res.ResManager.getData(channelResAdress, channelResRoute, channelRes[i], false);
                        }
                        if (temp != null)
                        {
                            channelData[resIndex] = temp;
                            GraphicsFacade.cacheImageBytes(channelRes[i], channelData[resIndex]);
                        }
                        width = ResHub.getImageWidth(2126, 0);
                        ResHub.drawRes(2126, offX + 5, lineY + (size - ResHub.getImageHeight(2126, 0)) / 2, 0);
                    }
                    else
                    {
                        width = GraphicsFacade.getImageWidth(channelRes[i]);
                        final int height = GraphicsFacade.getImageHeight(channelRes[i]);
                        GraphicsFacade.drawImage(channelRes[i], offX + 5, lineY + (size - height) / 2, 0, 0);
                    }
                    // Name and description share the space left after two text lines in thirds:
                    // name at one third, description at two thirds plus one font height.
                    TipDialog.drawTextLine(channelName[i], offX + 5 + width + 5, lineY + (size - 2 * fontHeight) / 3, 0, 0x7EF8C3);
                    int rollWidth = displaySize - 5 - 10 - width;
                    // The description rolls only for the selected row and only when it is wider
                    // than the space right of the icon.
                    RollField.draw("channelName" + i, channelDec[i], offX + 5 + width + 5, lineY + 2 * (size - 2 * fontHeight) / 3 + fontHeight, rollWidth, select
                            && rollWidth < GraphicsFacade.stringWidth(channelDec[i]), 0x32C859);

                    if (select)
                    {
                        // The highlight frame is drawn last, 2 to 3 pixels outside the row box, so
                        // it lies over the row's contents.
                        TipDialog.drawPanel9(3, offX - 2, offY - 3 + py - offHeight, displaySize + 4, size + 6);
                    }
                }
            }
            GraphicsFacade.setClip(clipTemp2[0], clipTemp2[1], clipTemp2[2], clipTemp2[3]);
            TipDialog.drawLabeledBox(offX - 3, offY, 2 * 5, displaySize + 2 * 5, "", false);
            UiState.drawEmptyLabel();
        }
        else
        {
            // While the request is pending the screen is dimmed under the downloading message.
            if (isReqChargeList)
            {
                TipDialog.enableGlass();
            }
            TipDialog.drawPanel9(5, offX, offY, displaySize, totalHeight);
            TipDialog.drawShadowText(
                    isReqChargeList ? TextRes.get(1731, "di_\u63d0\u793a\u4e0b\u8f7d\u5145\u503c", null) : TextRes.get(1761,
                            "di_\u63d0\u793a\u5145\u503c\u6682\u672a\u5f00\u653e", null), offX + 5, offY + 10, 0x7EF8C3, 0, 0);
        }
    }


    /**
     * Lays out the centred gold-count dialog: a panel 4/5 of the layout width and half the layout
     * bottom high, an input line right of the label, and confirm and return lines at the bottom.
     */
    public static void initGb()
    {
        String lines[] =
                {"buynum_input", "buynum_sure", "buynum_return",};
        int cell = TipDialog.getFrameHeight(9);
        panelWidth = TipDialog.layoutWidth * 4 / 5;
        panelHeight = TipDialog.layoutBottom / 2;
        // With screen width 480 and panel width 320, gbX is (480-320)/2 = 80.
        gbX = (short) ((screenWidth - panelWidth) / 2);
        gbY = (short) ((screenHeight - panelHeight) / 2);
        // Space left after the caption, three 5-pixel margins, the button row and two text lines
        // is split into three gaps; drawGb repeats this formula so its text lines meet the input
        // line.
        int spaceHeight = (panelHeight - cell - 3 * 5 - smallFontHeight - 2 * fontHeight) / 3;
        // Input width is the space after the label but at most half the panel: panelWidth 320 with
        // a 120-pixel label gives min(180, 160) = 160.
        int width = (panelWidth - 20 - GraphicsFacade.stringWidth(TextRes.get(1774, "di_\u6807\u9898\u8d2d\u4e70\u9ec4\u91d1\u6570", null)) < (panelWidth / 2)) ? (panelWidth
                - 20 - GraphicsFacade.stringWidth(TextRes.get(1774, "di_\u6807\u9898\u8d2d\u4e70\u9ec4\u91d1\u6570", null)))
                : (panelWidth / 2);
        MenuManager.removeList("buynum", true);
        TextItemStore.addIconItem(lines[0], 11, -1, -1, "", width);
        TextItemStore.addIconItem(lines[1], 8, 2570, 2570, "", buttonWidth);
        TextItemStore.addIconItem(lines[2], 8, 2547, 2547, "", buttonWidth);
        if (MenuManager.addList("buynum") == 0)
        {
            MenuManager.addPositionedLine(
                    "buynum",
                    lines[0],
                    gbX + 5 + 5 + GraphicsFacade.stringWidth(TextRes.get(1774, "di_\u6807\u9898\u8d2d\u4e70\u9ec4\u91d1\u6570", null)),
                    gbY + cell + 5 + spaceHeight);
            MenuManager.addPositionedLine("buynum", lines[1], gbX + 5, gbY + panelHeight - 5 - smallFontHeight);
            MenuManager.addPositionedLine("buynum", lines[2], gbX + panelWidth - 5 - buttonWidth, gbY + panelHeight - 5 - smallFontHeight);
        }
    }

    public static void setReqRubyType(int value)
    {
        rubyReqType = value;
    }


    /**
     * Draws the gold dialog laid out by initGb: a captioned frame with icon 3076, body panels, the
     * menu, the gold label at the input line's y, the order line below it, and the current count
     * inside the input line.
     */
    public static void drawGb()
    {
        final int cell = TipDialog.getFrameHeight(9);
        TipDialog.drawCenteredIcon(((screenWidth - panelWidth) / 2), (screenHeight - panelHeight) / 2, 9, panelWidth, 3076, false);

        TipDialog.drawPanel9(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + cell, panelWidth, panelHeight - cell);
        TipDialog.drawPanel9(5, gbX + 5, gbY + cell + 5, panelWidth - 2 * 5, panelHeight - cell - 3 * 5 - smallFontHeight);
        MenuManager.drawListFocused("buynum", true);
        int px = gbX + 5 + 5;
        int py = gbY + cell + 5;
        int spaceHeight = (panelHeight - cell - 3 * 5 - smallFontHeight - 2 * fontHeight) / 3;
        // The order line rolls when it is wider than the panel minus 20.
        String str = TextRes.get(1775, "di_\u6807\u9898\u8ba2\u5355\u53f7", null) + order + orderSuffix;

        // The label's y is taken from the input line itself, so moving that line in initGb moves
        // the label too.
        int pY = MenuManager.getLineY("buynum", "buynum_input");
        TipDialog.drawTextLine(TextRes.get(1774, "di_\u6807\u9898\u8d2d\u4e70\u9ec4\u91d1\u6570", null), px,
                pY - (fontHeight - TipDialog.getFrameHeight(11)) / 2, 0, 0x339999);
        RollField.draw("illu", str, px, pY + fontHeight + spaceHeight, panelWidth - 20, GraphicsFacade.stringWidth(str) > panelWidth - 20,
                0x32C859);

        // Nothing is drawn in the input box while the count is empty.
        if (!chargeNumGold.equals(""))
        {
            int gbNumX = MenuManager.getLineX("buynum", "buynum_input");
            TipDialog.drawClippedText(chargeNumGold, gbNumX, pY - (fontHeight - TipDialog.getFrameHeight(11)) / 2, panelWidth / 2, 0xF9FF37);
        }
    }

    public static int runGb()
    {
        int temp = -1;
        String s = ViewBridge.getViewText("goldnum");
        // Only non-empty text that differs from the stored count is taken, so clearing the editor
        // keeps the previous count.
        if (!s.equals("") && !s.equals(chargeNumGold))
        {
            chargeNumGold = s;
        }
        if (ViewBridge.isKeyPressed(0x20000))
        {
            TipDialog.markTimer();
            MenuManager.setCursor("buynum", 1);
            ViewBridge.resetInput();
        }
        else if (ViewBridge.isKeyPressed(0x40000))
        {
            TipDialog.markTimer();
            // findFreeLine minus one is used as the last line, the return button in this menu.
            MenuManager.setCursor("buynum", MenuManager.findFreeLine("buynum") - 1);
            ViewBridge.resetInput();
        }
        // Unlike the other menus, this one is polled in mode 3 on every frame.
        String cmdStr = MenuManager.pollLine("buynum", 3);
        if (cmdStr.endsWith("2"))
        {
            byte idx = MenuManager.getCursor("buynum");
            if (idx == 0)
            {
                ViewBridge.showView("goldnum", TextRes.get(1774, "di_\u6807\u9898\u8d2d\u4e70\u9ec4\u91d1\u6570", null), chargeNumGold, 0, 0, 16,
                        1, false);
            }
            else if (idx == 1)
            {
                temp = 1;//提交订单
            }
            else if (idx == 2)
            {
                // The menu and rolling text are dropped here because run leaves the screen when it
                // sees 0.
                MenuManager.removeList("buynum", true);
                RollField.destroy();
                temp = 0;
            }
        }
        return temp;
    }


    /**
     * Handles one frame and returns 0 to leave the screen or -1 to stay, with STATUS_RENREN
     * passing runRenren's value through. While a tip is open no state logic runs, and any
     * non-negative poll result closes it. Otherwise the current status is dispatched; server
     * callbacks may have changed it since the last frame.
     */
    public static int run()
    {
        if (TipDialog.isTipShowing())
        {
            if (TipDialog.pollTimeout() >= 0)
            {
                TipDialog.setTipOpen(false);
            }
        }
        else
        {
            // Reached once the notice from init is closed, so the screen exits.
            if (status == STATUS_CHECK_ISRECHARGE)
            {
                return 0;
            }
            if (status == status_list)
            {
                // Called on every list frame, before list input is read.
                RechargeMenu.handleYeepayResult();
                if (runChargeList() == 0)
                {
                    // Leaving from the list destroys the widgets, so the next init starts clean
                    // and fetches channels again.
                    destroy();
                    return 0;
                }
            }
            else if (status == status_info)
            {
                int ret;
                // The same passage groups as in draw pick the input handler; 2901 to 2905 have no
                // form and return 0 at once, which sends them back to the list.
                if (channelPassage[ChargeList_Sel] == 9900)
                {
                    ret = RechargeScreen.handleInput();
                }
                else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715)
                {
                    ret = RechargeMenu.processChargeInput();
                }
                else if (channelPassage[ChargeList_Sel] == 6400)
                {
                    ret = RechargeMenu.processChargeInput();
                }
                else if (channelPassage[ChargeList_Sel] == 2901 || channelPassage[ChargeList_Sel] == 2902
                        || channelPassage[ChargeList_Sel] == 2903 || channelPassage[ChargeList_Sel] == 2904)
                {
                    ret = 0;
                }
                else if (channelPassage[ChargeList_Sel] == 2905)
                {
                    ret = 0;
                }
                else if (channelPassage[ChargeList_Sel] == 3401)
                {
                    ret = RechargeCardPage.updateChargeInfo();
                }
                else
                {
                    ret = runChargeInfo();
                }
                // 0 goes back to a rebuilt list; 2 asks to pay and leads to a confirm prompt or a
                // message.
                if (ret == 0)
                {
                    status = status_list;
                    // a click left pending by the form's back key (it marks the timer) is not the list's
                    TipDialog.resetTimer();
                    initChargeList();
                }
                else if (ret == 2)
                {
                    // Panel-based passages confirm through their own pages; the rest fall through
                    // to checks of the generic form fields.
                    if (channelPassage[ChargeList_Sel] == 9900)
                    {
                        RechargeScreen.confirm();
                    }
                    else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715)
                    {
                        RechargeMenu.confirmCharge();
                    }
                    else if (channelPassage[ChargeList_Sel] == 6400)
                    {
                        RechargeMenu.confirmCharge();
                    }
                    else if (channelPassage[ChargeList_Sel] == 2901 || channelPassage[ChargeList_Sel] == 2902
                            || channelPassage[ChargeList_Sel] == 2903 || channelPassage[ChargeList_Sel] == 2904
                            || channelPassage[ChargeList_Sel] == 2905)
                    {
                        // nothing to confirm for these channels
                    }
                    else if (channelPassage[ChargeList_Sel] == 3401)
                    {
                        RechargeCardPage.confirmCharge();
                    }
                    else if (channelPassage[ChargeList_Sel] == 3403)
                    {
                        RechargeCardPage.confirmCharge();
                    }
                    else if (useValueAsAmount)
                    {
                        status = status_chargesure;
                        TipDialog.showPrompt(TextRes.get(1748, "di_\u63d0\u793a\u786e\u5b9a\u5151\u6362", null), 0);
                    }
                    else if (chargeValue.equals(""))
                    {
                        TipDialog.showConfirm(TextRes.get(1740, "di_\u63d0\u793a\u8f93\u5165\u5145\u503c\u9762\u989d", null));
                    }
                    else if (chargeValueInt <= 0)
                    {
                        TipDialog.showConfirm(TextRes.get(1738, "di_\u63d0\u793a\u8f93\u6b63\u786e\u9762\u989d", null));
                    }
                    else if (chargeAccount.equals(""))
                    {
                        TipDialog.showConfirm(TextRes.get(1744, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u53f7", null));
                    }
                    else if (chargePassword.equals(""))
                    {
                        TipDialog.showConfirm(TextRes.get(1743, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u5bc6", null));
                    }
                    else if (ServerConfig.getToken() != null && !ServerConfig.getToken().equals(""))
                    {
                        status = status_chargesure;
                        TipDialog.showPrompt(TextRes.get(1727, "re_\u63d0\u793a\u5145\u503c\u786e\u5b9a",
                                new String[][]{{"\u94b1\u503c", chargeValue}}) + "\n"
                                + TextRes.get(1773, "di_\u6807\u9898\u5361\u53f7", null) + chargeAccount
                                + "\n" + TextRes.get(1367, "di_\u5bc6\u7801", null) + ":" + chargePassword, 0);
                    }
                    else
                    {
                        TipDialog.showConfirm("token\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55.");
                    }
                }
            }
            else if (status == status_secondlist)
            {
                if ((channelPassage[ChargeList_Sel] == 3402 || channelPassage[ChargeList_Sel] == 3403) && RechargeCardPage.updateChargeList() == 0)
                {
                    status = status_list;
                }
            }
            else if (status == status_chargesure)
            {
                // Answer 0 submits for the selected passage and 1 goes back to a rebuilt list; any
                // other value leaves the status unchanged.
                int choice = TipDialog.pollTimeout();
                if (choice == 0)
                {
                    if (channelPassage[ChargeList_Sel] == 9900)
                    {
                        if (zhifubao == 0)
                        {
                            // The amount is scaled by 100 unless useValueAsAmount is set: a value
                            // of 50 is sent as 5000.
                            int amount = chargeValueInt * 100;
                            int value = useValueAsAmount ? chargeValueInt : amount;
                            // The channel ID is taken at channelIdx, the row given to
                            // initChargeInfo.
                            reqCharge(channelId[channelIdx], value, chargeAccount, chargePassword);
                            TipDialog.showWaiting(TextRes.get(1762, "di_\u63d0\u793a\u5145\u503c", null));
                            // Status goes back to the form and input views are cleared while the
                            // request runs.
                            status = status_info;
                            ViewBridge.clearViews();
                        }
                        else
                        {
                            status = status_list;
                            AlipayHelper.pay();
                        }
                    }
                    else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715)
                    {
                        // chargeMode 0 posts the form values through reqCharge; any other mode
                        // hands over to the payment class.
                        if (RechargeMenu.chargeMode == 0)
                        {
                            int amount = chargeValueInt * 100;
                            int value = useValueAsAmount ? chargeValueInt : amount;
                            reqCharge(channelId[channelIdx], value, chargeAccount, chargePassword);
                            TipDialog.showWaiting(TextRes.get(1762, "di_\u63d0\u793a\u5145\u503c", null));
                            status = status_info;
                            ViewBridge.clearViews();
                        }
                        else
                        {
                            status = status_list;
                            YeepayPayment.startPayment();
                        }
                    }
                    else if (channelPassage[ChargeList_Sel] == 6400)
                    {
                        if (RechargeMenu.chargeMode == 0)
                        {
                            int amount = chargeValueInt * 100;
                            int value = useValueAsAmount ? chargeValueInt : amount;
                            reqCharge(channelId[channelIdx], value, chargeAccount, chargePassword);
                            TipDialog.showWaiting(TextRes.get(1762, "di_\u63d0\u793a\u5145\u503c", null));
                            status = status_info;
                            ViewBridge.clearViews();
                        }
                        else
                        {
                            status = status_list;
                            RechargeMenu.submitCharge();
                        }
                    }
                    else if (channelPassage[ChargeList_Sel] == 2901 || channelPassage[ChargeList_Sel] == 2902
                            || channelPassage[ChargeList_Sel] == 2903 || channelPassage[ChargeList_Sel] == 2904
                            || channelPassage[ChargeList_Sel] == 2905 || channelPassage[ChargeList_Sel] == 2202
                            || channelPassage[ChargeList_Sel] == 2203 || channelPassage[ChargeList_Sel] == 2204)
                    {
                        // no charge request for these channels
                    }
                    else if (channelPassage[ChargeList_Sel] == 3401)
                    {
                        // Sends the card number and password with the stored order serial to the
                        // billing class and returns to the list.
                        TipDialog.showWaiting("\u8bf7\u6c42\u5145\u503c\u4e2d...");
                        MyCardBilling.requestIngameCharge(channelId[channelIdx], chargeAccount, chargePassword, order);
                        status = status_list;
                    }
                    else
                    {
                        int amount = chargeValueInt * 100;
                        int value = useValueAsAmount ? chargeValueInt : amount;
                        reqCharge(channelId[channelIdx], value, chargeAccount, chargePassword);
                        TipDialog.showWaiting(TextRes.get(1762, "di_\u63d0\u793a\u5145\u503c", null));
                        status = status_info;
                        ViewBridge.clearViews();
                    }
                }
                else if (choice == 1)
                {
                    status = status_list;
                    initChargeList();
                }
            }
            else if (status == status_GB)
            {
                // The gold dialog closes the screen when the commodity check failed or no order
                // serial is held.
                if (!commodityResult)
                {
                    return 0;
                }
                if (order == null)
                {
                    return 0;
                }
                // 0 is the return line and 1 the confirm line; -1 keeps the dialog open.
                int gbResult = runGb();
                if (gbResult == 0)
                {
                    return 0;
                }
                if (gbResult == 1)
                {
                    productOrder();
                    return 0;
                }
            }
            else if (status == status_goldtip)
            {
                int choice = TipDialog.pollTimeout();
                if (choice >= 0)
                {
                    if (!TipDialog.getListItem(choice).equals(TipDialog.rechargeLabelKey))
                    {
                        return 0;
                    }
                    init();
                }
            }
            else
            {
                // Remaining statuses: STATUS_RENREN passes its runner's value out, STATUS_TIP
                // reads the prompt, and any other value does nothing.
                if (status == STATUS_RENREN)
                {
                    return runRenren();
                }
                if (status != STATUS_APPSTORE && status == STATUS_TIP)
                {
                    // Answer 0 opens the payment page only on PC or flash; on other platforms both
                    // answers just return to the list.
                    int choice = TipDialog.pollTimeout();
                    if (choice == 0)
                    {
                        if (GameConfig.getMacrosOs().equals("PC"))
                        {
                            ScreenInfo.openUrl("http://pay.example/pay/gamepay.php?gid=" + HttpClient.getOrder());
                        }
                        else if (GameConfig.getMacrosOs().equals("flash"))
                        {
                            ScreenInfo.openUrl("http://pay.example/pay/gamepay.php?gid=" + HttpClient.getOrder());
                        }
                        status = status_list;
                    }
                    else if (choice == 1)
                    {
                        status = status_list;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Handles the charge reply split on backticks: a first field that starts with a minus sign and
     * parses below 0 is an error whose text is field 1; otherwise field 1 is shown as the order
     * number after the success text. For example "-3`bad card" shows "bad card".
     */
    public static void reqChargeResult(String res)
    {
        String[] ret = TextUtil.split(res, "`");
        if (((ret[0]).startsWith("-")) && (ScreenInfo.parseInt(ret[0]) < 0))
        {
            TipDialog.showConfirm(ret[1]);
        }
        else
        {
            TipDialog.showConfirm(TextRes.get(1736, "di_\u63d0\u793a\u63d0\u4ea4\u6210\u529f", null) + "\uff01\n"
                    + TextRes.get(1775, "di_\u6807\u9898\u8ba2\u5355\u53f7", null) + ret[1]);
        }

    }

    /**
     * Queues request 12 with the session, channel ID, amount, card account and password, area key,
     * login token and client key; nothing waits here for the reply.
     */
    public static void reqCharge(String channelID, int amount, String chargeAccount, String chargePassword)
    {
        String str = "&btoken=" + ServerConfig.getToken() + "&cType=" + ServerConfig.getClientKey();
        HttpClient.enqueue(12, "asset/charge/order.action?session=" + HttpClient.getOrder() + "&typeId=" + channelID + "&amount=" + amount + "&account=" + chargeAccount
                + "&password=" + chargePassword + "&areaKey=" + LoginController.areaKey + str + "&target=1,91");
    }

    /**
     * Queues request 11 for the channel list; init sets isReqChargeList before calling it so the
     * list shows the downloading text until the reply.
     */
    public static void reqRechargeList()
    {
        HttpClient.enqueue(11, "asset/type/list.action?session=" + HttpClient.getOrder() + "&target=1,2,3,5,6,7,21,91");
    }


    /**
     * Parses the channel list reply. An error is a negative first backtick field. Otherwise the
     * reply is split into lines: every line but the last is id`mode`name`passage followed by res
     * (5 fields, empty description) or description`res (6 or more), and the last line is resource
     * address`route. With 4 lines, 3 channels are built. Image slots are then synced and the list
     * rebuilt.
     */
    public static void reqRechargeListResult(String res)
    {
        // Cleared first so an error reply also stops the downloading message.
        isReqChargeList = false;
        String[] result = TextUtil.split(res, "`");
        if ((result[0].startsWith("-")) && (ScreenInfo.parseInt(result[0]) < 0))
        {
            TipDialog.showConfirm(result[1]);
        }
        else
        {
            String[] parts = TextUtil.split(res, "\n", false);
            int len = parts.length;
            // An empty first line means no channels; the raw reply is logged and the not-open
            // notice shown, and the old arrays stay as they were.
            if (len > 0 && !parts[0].equals(""))
            {
                channelId = new String[len - 1];
                channelMode = new int[len - 1];
                channelName = new String[len - 1];
                channelDec = new String[len - 1];
                channelRes = new String[len - 1];
                channelPassage = new int[len - 1];
                for (int i = 0; i < len - 1; i++)
                {
                    String[] temp = TextUtil.split(parts[i], "`", false);
                    channelId[i] = temp[0];
                    channelMode[i] = ScreenInfo.parseInt(temp[1]);
                    channelName[i] = temp[2];
                    channelPassage[i] = ScreenInfo.parseInt(temp[3]);
                    // A line with fewer than 5 fields leaves description and resource null for
                    // that row.
                    if (temp.length == 5)
                    {
                        channelDec[i] = "";
                        channelRes[i] = temp[4];
                    }
                    else if (temp.length > 5)
                    {
                        channelDec[i] = temp[4];
                        channelRes[i] = temp[5];
                    }
                }
                // The last line is split with the default split form, unlike the channel lines
                // above.
                String[] temp = TextUtil.split(parts[len - 1], "`");
                channelResAdress = temp[0];
                channelResRoute = temp[1];
                // Slots are synced before the list is rebuilt, since drawing indexes channelData
                // through getResIdx for every row.
                resetChannelData();
                initChargeList();
            }
            else
            {
                ScreenInfo.log(res);
                TipDialog.showConfirm(TextRes.get(1761, "di_\u63d0\u793a\u5145\u503c\u6682\u672a\u5f00\u653e", null));
            }
        }
    }

    /**
     * Queues request 17 for the gateway URL unless one is held or already requested; the full
     * request address is logged.
     */
    public static void reqRubyUrl(String identity)
    {
        if (rubyUrl == null || "".equals(rubyUrl))
        {
            // "-1" marks the request as in flight so repeated calls enqueue nothing until
            // reqRubyUrlResult overwrites it.
            rubyUrl = "-1";
            String url;
            url = "system/gateway/access-url.action?identity=" + identity;
            HttpClient.enqueue(17, url);
            ScreenInfo.log(ServerConfig.getHost() + url);
        }
    }

    /**
     * Handles the gateway URL reply. A reply needs exactly two backtick fields: a negative first
     * field shows field 1 as an error, else field 1 becomes the URL. With rubyReqType -1 no dialog
     * is closed or shown, and a reply with another field count resets rubyReqType to 0.
     */
    public static void reqRubyUrlResult(String res)
    {
        // Reset first, so after any failure reqRubyUrl will ask again.
        rubyUrl = "";
        if (rubyReqType != -1)
            TipDialog.setTipOpen(false);
        String[] strs = TextUtil.split(res, "`");
        if (strs.length != 2)
        {
            if (rubyReqType != -1)
            {
                TipDialog.showConfirm("正在获取充值地址异常，请稍后重试！");                
            }
            rubyReqType = 0;
        }
        else
        {
            if (((strs[0]).startsWith("-")) && (ScreenInfo.parseInt(strs[0]) < 0))
            {
                if (rubyReqType != -1)
                    TipDialog.showConfirm(strs[1]);
            }
            else
            {
                rubyUrl = strs[1];
            }
        }
    }

    /**
     * Queues request 13 for an order serial, adding the selected row's channel ID once a channel
     * list exists, then clears order and shows a waiting tip; order stays null until
     * reqRechargeOrderResult stores the reply.
     */
    public static void reqRechargeOrder()
    {
        String url;
        url = "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&areaKey=" + LoginController.areaKey;
        // channelId is indexed with ChargeList_Sel here, so the selection must be set before this
        // call.
        if (channelPassage != null)
        {
            url = "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&typeId=" + channelId[ChargeList_Sel] + "&areaKey=" + LoginController.areaKey;
        }
        HttpClient.enqueue(13, url);
        order = null;
        TipDialog.showWaiting(TextRes.get(1746, "di_\u63d0\u793a\u751f\u6210\u8ba2\u5355", null));
    }

    /**
     * Same as the form without arguments, but sends str as the serial; the timer passages pass the
     * user ID.
     */
    public static void reqRechargeOrder(String str)
    {
        String url;
        url = "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&serial=" + str + "&areaKey=" + LoginController.areaKey;
        if (channelPassage != null)
        {
            url = "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&typeId=" + channelId[ChargeList_Sel] + "&serial=" + str + "&areaKey="
                    + LoginController.areaKey;
        }
        HttpClient.enqueue(13, url);
        order = null;
        TipDialog.showWaiting(TextRes.get(1746, "di_\u63d0\u793a\u751f\u6210\u8ba2\u5355", null));
    }


    /**
     * Handles the order serial reply: "-1" is a failure; anything else is stored as order and, by
     * the selected passage code, opens a form, starts an external payment or billing call, or
     * opens the gold dialog. Passages not listed, and every case when no channel list exists, go
     * to the gold dialog with a commodity request.
     */
    public static void reqRechargeOrderResult(String res)
    {

        if (res.equals("-1"))
        {
            TipDialog.showConfirm(TextRes.get(1754, "di_\u63d0\u793a\u83b7\u8ba2\u53f7\u5931\u8d25", null));
            order = null;
        }
        else
        {
            TipDialog.setTipOpen(false);
            order = res;
            if (channelPassage != null)
            {
                if (channelPassage[ChargeList_Sel] == 9900)
                {
                    TipDialog.setTipOpen(false);
                    // The form is laid out only when the helper was enabled at selection;
                    // otherwise the order is just stored.
                    if (zhifubao == 1)
                    {
                        RechargeScreen.layout(ChargeList_Sel);
                        status = status_info;
                    }
                }
                else if ((channelPassage[ChargeList_Sel] == 2713) || (channelPassage[ChargeList_Sel] == 2714) || (channelPassage[ChargeList_Sel] == 2715))
                {
                    TipDialog.setTipOpen(false);
                    if (RechargeMenu.chargeMode == 1)
                    {
                        RechargeMenu.layoutChargePanel(ChargeList_Sel);
                        status = status_info;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 6400)
                {
                    TipDialog.setTipOpen(false);
                    if (RechargeMenu.chargeMode == 1)
                    {
                        RechargeMenu.layoutChargePanel(ChargeList_Sel);
                        status = status_info;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 3000 || channelPassage[ChargeList_Sel] == 2901 
                        || channelPassage[ChargeList_Sel] == 2902 || channelPassage[ChargeList_Sel] == 2903 
                        || channelPassage[ChargeList_Sel] == 2904 || channelPassage[ChargeList_Sel] == 2905) 
                {
                    // nothing further for these channels
                }
                else if (channelPassage[ChargeList_Sel] == 1101 || channelPassage[ChargeList_Sel] == 2801)
                 {
                    // Two specific channel IDs hand the order to ChannelPay; any other logs it
                    // through PassportManager, and the list stays in front.
                    if (GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS"))
                    {
                        ChannelPay.startOrder(order);
                    }
                    else
                    {
                        PassportManager.logPassport(order);
                    }
                    status = status_list;
                }
                else if (channelPassage[ChargeList_Sel] == 1301
                        || channelPassage[ChargeList_Sel] == 9700
                        || channelPassage[ChargeList_Sel] == 2000
                        || channelPassage[ChargeList_Sel] == 5700
                        || channelPassage[ChargeList_Sel] == 6000
                        || channelPassage[ChargeList_Sel] == 700
                        || channelPassage[ChargeList_Sel] == 800
                        || channelPassage[ChargeList_Sel] == 1500
                        || channelPassage[ChargeList_Sel] == 2201
                        || channelPassage[ChargeList_Sel] == 2500
                        || channelPassage[ChargeList_Sel] == 4000
                        || channelPassage[ChargeList_Sel] == 4300
                        || channelPassage[ChargeList_Sel] == 2202
                        || channelPassage[ChargeList_Sel] == 2203
                        || channelPassage[ChargeList_Sel] == 2204
                        || channelPassage[ChargeList_Sel] == 2400
                        || channelPassage[ChargeList_Sel] == 3501
                        || channelPassage[ChargeList_Sel] == 3502
                        || channelPassage[ChargeList_Sel] == 3503
                        || channelPassage[ChargeList_Sel] == 3504
                        || channelPassage[ChargeList_Sel] == 3505
                        || channelPassage[ChargeList_Sel] == 3506
                        || channelPassage[ChargeList_Sel] == 3601
                        || channelPassage[ChargeList_Sel] == 3602
                        || channelPassage[ChargeList_Sel] == 3603
                        || channelPassage[ChargeList_Sel] == 3604
                        || channelPassage[ChargeList_Sel] == 3605
                        || channelPassage[ChargeList_Sel] == 3606
                        || channelPassage[ChargeList_Sel] == 3101
                        || channelPassage[ChargeList_Sel] == 3102
                        || channelPassage[ChargeList_Sel] == 3103
                        || channelPassage[ChargeList_Sel] == 3104
                        || channelPassage[ChargeList_Sel] == 3105
                        || channelPassage[ChargeList_Sel] == 3106
                        || channelPassage[ChargeList_Sel] == 4901
                        || channelPassage[ChargeList_Sel] == 4902
                        || channelPassage[ChargeList_Sel] == 4903
                        || channelPassage[ChargeList_Sel] == 4904
                        || channelPassage[ChargeList_Sel] == 4905
                        || channelPassage[ChargeList_Sel] == 5400
                        || channelPassage[ChargeList_Sel] == 1900
                        || channelPassage[ChargeList_Sel] == 1901
                        || channelPassage[ChargeList_Sel] == 1902
                        || channelPassage[ChargeList_Sel] == 1600
                        || channelPassage[ChargeList_Sel] == 1700
                        || channelPassage[ChargeList_Sel] == 1501
                        || channelPassage[ChargeList_Sel] == 1502
                        || channelPassage[ChargeList_Sel] == 1503)
                {
                    // nothing further for these channels
                }
                else if (channelPassage[ChargeList_Sel] == 2301 || channelPassage[ChargeList_Sel] == 2302
                        || channelPassage[ChargeList_Sel] == 2303 || channelPassage[ChargeList_Sel] == 2304
                        || channelPassage[ChargeList_Sel] == 2305 || channelPassage[ChargeList_Sel] == 2306
                        || channelPassage[ChargeList_Sel] == 2307)
                {
                    TipDialog.setTipOpen(false);
                    // Pays for the timer item chosen at selection, passing the row's description
                    // text and the new order.
                    GameTimer.payItem(GameTimer.timeState, channelDec[ChargeList_Sel], order);
                }
                else if (channelPassage[ChargeList_Sel] == 9600)
                {
                    // Both gold-based passages open the count dialog; productOrder later sends the
                    // count by passage.
                    TipDialog.setTipOpen(false);
                    status = status_GB;
                    initGb();
                }
                else if (channelPassage[ChargeList_Sel] == 6500)
                {
                    TipDialog.setTipOpen(false);
                    status = status_GB;
                    initGb();
                }
                else if (channelPassage[ChargeList_Sel] == PayType.getTypeCode())
                {
                    // nothing further for this channel
                }
                else if (channelPassage[ChargeList_Sel] == 3401)
                {
                    TipDialog.showWaiting("\u8bf7\u6c42\u6388\u6743\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                    MyCardBilling.requestIngameAuth(order);
                }
                else if (channelPassage[ChargeList_Sel] == 3402)
                {
                    TipDialog.showWaiting("\u8bf7\u6c42\u5145\u503c\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                    // Requests billing auth for the card type chosen on RechargeCardPage and stays
                    // on the second list.
                    MyCardBilling.requestBillingAuth(MyCardBilling.serviceNames[RechargeCardPage.selectedType], order, ScreenInfo.parseInt(MyCardBilling.goodsCodes[RechargeCardPage.selectedType]));
                    status = status_secondlist;
                }
                else if (channelPassage[ChargeList_Sel] == 3403)
                {
                    TipDialog.showWaiting("\u8bf7\u6c42\u5145\u503c\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                    // Requests member auth for the chosen goods code and returns to the list.
                    MyCardBilling.requestMemberAuth(order, ScreenInfo.parseInt(MyCardBilling.goodsCodes[RechargeCardPage.selectedType]));
                    status = status_list;
                }
                else
                {
                    // Fallback: the gold dialog plus a commodity request, the same as when no
                    // channel list is held.
                    TipDialog.setTipOpen(false);
                    status = status_GB;
                    initGb();
                    reqInitCommodity();
                }
            }
            else
            {
                TipDialog.setTipOpen(false);
                status = status_GB;
                initGb();
                reqInitCommodity();
            }
        }
    }

    /**
     * Handles the send-order reply: -1 shows a failure message, any other value closes the open
     * tip.
     */
    static public void reqSendOrder(int back)
    {
        if (back == -1)
        {
            TipDialog.showConfirm(TextRes.get(1756, "di_\u63d0\u793a\u53d1\u9001\u8ba2\u5355\u5931\u8d25", null));
        }
        else
        {
            TipDialog.setTipOpen(false);
        }
    }



    /**
     * Validates the gold count and the order, then submits through the class for the selected
     * passage: 3000 requires at least 50 gold and goes back to the list after buying, 6500 sends
     * the count as an order number, and any other passage goes through RechargeHelper. Each failed
     * check shows a message and returns without sending.
     */
    static public void productOrder()
    {
        if (chargeNumGold.equals("") || (!ScreenInfo.isNumeric(chargeNumGold)))
        {
            TipDialog.showConfirm(TextRes.get(1737, "di_\u63d0\u793a\u6570\u91cf\u4e0d\u5408\u6cd5", null));
            return;
        }
        // 选择购买黄金数时产生错误，没有订单号
        if ((order == null) || (order.equals("")))
        {
            TipDialog.showConfirm(TextRes.get(1754, "di_\u63d0\u793a\u83b7\u8ba2\u53f7\u5931\u8d25", null));
            return;
        }

        if (channelPassage[ChargeList_Sel] == 3000)
        {
            // A count of 49 stops here; 50 passes.
            if (ScreenInfo.parseInt(chargeNumGold) < 50)
            {
                TipDialog.showConfirm("购买黄金数不能小于50!");
                return;
            }

            GoldBuy.buy(order, chargeNumGold);
            status = status_list;
        }
        else if (channelPassage[ChargeList_Sel] == 6500)
        {
            // For 6500 the typed count is stored as the order number and sent.
            OrderNumberHolder.setOrderNumber(chargeNumGold);
            OrderNumberHolder.sendOrderNumber();
        }
        else
        {
            RechargeHelper.setRechargeIndex(chargeNumGold);
            RechargeHelper.submitOrder();
        }
    }

    /**
     * Called by draw in STATUS_RENREN; it draws nothing.
     */
    static void drawRenren()
    {
    }



}
