package valneRen.game;

import valneRen.data.Role;
import unnamed.TipDialog;
import unnamed.UiState;
import unnamed.UnitRoster;
import unnamed.ResHub;
import unnamed.RecordTable;
import unnamed.FriendList;
import unnamed.CountryPanel;
import unnamed.MenuManager;
import unnamed.ListWidget;
import unnamed.ExpeditionPanel;
import unnamed.ScreenInfo;
import unnamed.GraphicsFacade;
import unnamed.FriendModule;
import unnamed.TextRes;
import unnamed.CityData;
import unnamed.FiefPanel;
import unnamed.WidgetManager;
import unnamed.AchievementScreen;
import unnamed.RankScreen;

public class RoleManager
{

  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  /**
   * Integer division truncates: a width of 240 gives 5, 480 gives 10, and 200 gives 4.
   */
  static int unitSize = screenWidth * 5 / 240;
  static int unitHeight = screenHeight * 5 / 320;
  /**
   * At a width of 240 this is 5 * 2 + 40 = 50. The back button in drawMainMenu repeats the same
   * formula.
   */
  static int buttonWidth = unitSize * 2 + 40;
  static int buttonHeight = unitSize * 2 + 60;
  static int barHeight = TipDialog.getFrameHeight(8);
  static int lineHeight = GraphicsFacade.getFontHeight();
  static int infoSelect;
  static int tabIndex;
  static int fiefSubState = 0;
  static int dutyLevel;
  static int fiefKind;
  static int selectedRow = 0;
  static byte infoMode;
  static int[] itemsBoundsTop;
  static int[] itemsBoundsBottom;

  static int resourceSelState;
  static int[] resourceBounds;

  static int selectedCity;
  static int cityPageIndex;
  static int resourceAmount;
  static long[] resourceIds;
  static boolean needsRefresh;
  public static byte panelMode;
  static int coinTotal;
  static int foodTotal;
  static final byte defaultMode = 2;
  static String expelListName = "expellistup";
  static int pendingLevel;
  static final short pendingCode = 2031;
  static String garrisonListKey = "garrisonlistup";
  static String homeDownKey = "homdownlist";
  static int backToListTab;
  static int listHeight;
  static int pendingCount;
  static int headerHeight = 32;
  static int itemRowHeight;
  static String[] enabledTitleLabels;
  static byte stateMode;
  static int stateIndex;
  static int homeDownState;
  public static String[] cityNameInput = new String[]{
    ""
  };
  static boolean garrisonLoading;
  static int expelTotal;
  static int[] expelTitlePos;
  static int activeEffectCount;
  static int effectTotalCount;
  static final int MODE_LIST = 0;
  static final int MODE_EXPEL = 4;
  static short[] buttonIdsA;
  static short[] buttonIdsB;
  static short[] buttonIdsC;
  static short[] backgroundRect;

  public static void drawGarrisonUp()
  {
    // The frame extends 5 px beyond the menu on every side, so it adds 10 to both width and
    // height.
    TipDialog.drawPanel9(4, MenuManager.getBounds(garrisonListKey)[0] - 5, MenuManager.getBounds(garrisonListKey)[1] - 5, MenuManager.getBounds(garrisonListKey)[2] + 5 + 5, MenuManager.getBounds(garrisonListKey)[3] + 5 + 5);

    MenuManager.drawListFocused(garrisonListKey, true);
  }

  public static void drawHomeDown()
  {
    UiState.drawCaptionCode((short)2717);

    int _offsetY = TipDialog.getFrameHeight(8);
    int _dialogLeft = TipDialog.layoutX + 5;
    int _panelWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
    // The height runs from the content top to 2 px above the frame bottom, minus two bar heights
    // and a 5 px gap.
    int _panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - _offsetY - _offsetY - TipDialog.layoutCenterY - 5;

    UiState.drawEmptyLabel();

    TipDialog.drawPanel9(5, _dialogLeft, TipDialog.layoutCenterY + 5, _panelWidth, _panelHeight);

    TipDialog.drawShadowText(TextRes.get(1798, "di_标题请输入新城主名", null) + " ：", _dialogLeft + 5, TipDialog.layoutCenterY + 10 + 5, 8321219, 0, 0);

    // The input box is drawn as focused only in home-down state 0.
    TipDialog.drawInputField(_dialogLeft + 5, TipDialog.layoutCenterY + 10 + 5 + GraphicsFacade.getFontHeight() * 2, _panelWidth - 20, GraphicsFacade.getFontHeight() + 5, cityNameInput[0], homeDownState == 0);

    MenuManager.drawList(homeDownKey, true, false);
  }

  public static void drawInfo()
  {
    if (infoMode == 0)
      drawInfoPro();
    else if (infoMode != 0) {
      if (infoMode == 4) {
        // With exactly one fief nothing is drawn in this mode.
        if (CityData.getCityIds().length != 1)
          FiefPanel.drawFiefList();
      }
      else if (infoMode == 2) {
        drawResource();
      }
      else if (infoMode == 6)
        drawCityDetail();
      else if (infoMode == 1)
        RankScreen.draw();
    }
  }

  public static void drawInfoPro()
  {
    if (panelMode == 0) {
      drawInfoProFief();
    }
    else if (panelMode == 11) {
      FiefPanel.drawConfirmDialog();
    }
    else if (panelMode == 102) {
      drawFiefState();
    }
    else if (panelMode == 103) {
      FiefPanel.drawConfirmDialog();
    }
    else if (panelMode == 104) {
      UiState.drawPrompt();
    }
  }

  public static void drawInfoProFief()
  {
    if (fiefKind == 1) {
      UiState.drawCaptionCode((short)2715);
    }
    else if (fiefKind == 2) {
      UiState.drawCaptionCode((short)2714);
    }

    int _vImageHeight = ResHub.getImageHeight(2468, 0);
    listHeight = headerHeight + _vImageHeight;
    if (fiefKind == 1)
      ResHub.drawRes(2468, TipDialog.layoutX + 5, headerHeight + TipDialog.layoutCenterY, 0);
    else if (fiefKind == 2) {
      ResHub.drawRes(2467, TipDialog.layoutX + 5, headerHeight + TipDialog.layoutCenterY, 0);
    }

    int _vStartX = TipDialog.layoutX + 10;

    // The scroll offset is subtracted once here, so adding each row's getItemY places it in
    // scrolled screen space.
    int _vStartY = 10 + (TipDialog.layoutCenterY + listHeight - ListWidget.getBounds("itemlists")[4]);
    int _vWidth = ListWidget.getBounds("itemlists")[2] - 10;
    int _vItemLineH = RoleManager.itemRowHeight;

    TipDialog.getFrameHeight(8);

    if (fiefKind == 1) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, 25);
      TipDialog.drawShadowText(TextRes.get(2198, "di_总产钱", null) + " :" + coinTotal + "/" + TextRes.get(1785, "di_标题时", null), _vStartX, 5 + TipDialog.layoutCenterY + 12 - GraphicsFacade.getFontHeight() / 2, 8321219, 0, 0);
    }
    else if (fiefKind == 2) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, 25);
      TipDialog.drawShadowText(TextRes.get(1786, "di_标题总产粮", null) + " :" + foodTotal + "/" + TextRes.get(1785, "di_标题时", null), _vStartX, 5 + TipDialog.layoutCenterY + 12 - GraphicsFacade.getFontHeight() / 2, 8321219, 0, 0);
    }
    ListWidget.drawScrollBar("itemlists", TipDialog.layoutX + TipDialog.layoutWidth - 10, headerHeight + TipDialog.layoutCenterY + _vImageHeight + 5, ListWidget.getBounds("itemlists")[3]);
    TipDialog.drawCenteredIcon(itemsBoundsTop[0], itemsBoundsTop[1], 8, itemsBoundsTop[2], 2547, fiefSubState == 2);
    TipDialog.drawCenteredIcon(itemsBoundsBottom[0], itemsBoundsBottom[1], 8, itemsBoundsBottom[2], 2659, fiefSubState == 1);

    if (ListWidget.getCount("itemlists") == 0) {
      TipDialog.drawPanel9(5, _vStartX - 5, TipDialog.layoutCenterY + 5, _vWidth + 15, ListWidget.getBounds("itemlists")[3]);
      TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", null), _vStartX, TipDialog.layoutCenterY + 10, 13421772, 0, 0);
    } else {
      UiState.drawEmptyLabel();

      // The previous clip is saved so it can be restored after the rows are drawn. Without that,
      // all later drawing would be limited to the list area.
      int[] _v2 = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(_vStartX - 5, TipDialog.layoutCenterY + listHeight + 5 - 3, _vWidth, ListWidget.getBounds("itemlists")[3]);
      for (int _vIndex = 0; _vIndex < ListWidget.getCount("itemlists"); _vIndex++)
      {
        int _vCurY = ListWidget.getItemY("itemlists", _vIndex);
        // skip rows scrolled out of the visible area
        if ((_vCurY - ListWidget.getBounds("itemlists")[4] >= ListWidget.getBounds("itemlists")[3]) || (_vCurY - ListWidget.getBounds("itemlists")[4] + _vItemLineH <= 0))
        {
          continue;
        }

        TipDialog.drawPanel9(5, _vStartX - 5, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        // The row highlight appears only while focus is in the list (state 0). States 2 and 1
        // highlight the top and bottom buttons instead.
        if ((selectedRow == _vIndex) && (fiefSubState == 0)) {
          TipDialog.drawPanel9(3, _vStartX - 7, _vStartY - 8 + _vCurY, _vWidth + 4, _vItemLineH + 6);
        }

        if (fiefKind == 1)
          drawpromoney(_vIndex, _vStartX, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        else if (fiefKind == 2) {
          drawprofood(_vIndex, _vStartX, _vStartY - 5 + _vCurY, _vWidth, _vItemLineH);
        }
      }
      GraphicsFacade.fillRect(_v2[0], _v2[1], _v2[2], _v2[3]);
    }
  }

  public static void drawInfoResoPanel()
  {
    // A null id array means the resource data has not arrived yet. The loading and refresh flags
    // are recomputed from it on every draw.
    if (resourceIds == null)
      garrisonLoading = true;
    else
      garrisonLoading = false;
    needsRefresh = garrisonLoading;

    boolean _v3 = garrisonLoading;

    int _vCharWidth = TipDialog.measureDigit(5);
    // Six digit widths are reserved from the right edge. Symbol, number, symbol, number and symbol
    // then sit at slots 0 to 4.
    int _vStartX = TipDialog.layoutX + 5 + TipDialog.layoutWidth - 10 - _vCharWidth * 6;

    UiState.drawCaptionCode((short)2811);
    int _vImageHeight = ResHub.getImageHeight(2474, 0);

    // This vertically centres the digits in the image band. With contentY 40, image height 30 and
    // digit height 10: (45 + 77) / 2 - 5 = 56.
    int _vStartY = (TipDialog.layoutCenterY + 5 + TipDialog.layoutCenterY + _vImageHeight + 5 + 2) / 2 - TipDialog.getDigitHeight(5) / 2;

    ResHub.drawRes(2474, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
    TipDialog.drawDigit(14, 5, _vStartX, _vStartY);
    TipDialog.drawIntNumber(5, Role.getMineNum(), -1, _vStartX + _vCharWidth, _vStartY, true);
    TipDialog.drawDigit(11, 5, _vCharWidth * 2 + _vStartX, _vStartY);
    TipDialog.drawIntNumber(5, Role.getMineMax(), -1, _vCharWidth * 3 + _vStartX, _vStartY, true);
    TipDialog.drawDigit(15, 5, _vCharWidth * 4 + _vStartX, _vStartY);

    TipDialog.drawCenteredIcon(resourceBounds[0], resourceBounds[1], 8, resourceBounds[2], 2547, resourceSelState == 1);

    int _vStartX_ = TipDialog.layoutX + 10;
    int _vItemLineH_ = RoleManager.itemRowHeight;

    // While loading, the placeholder shows the "requesting" text even if the list already has
    // rows.
    if ((ListWidget.getCount("resourcelist") == 0) || (_v3))
    {
      TipDialog.drawPanel9(5, _vStartX_ - 5, TipDialog.layoutCenterY + _vImageHeight + 2 + 5, TipDialog.layoutWidth - 15, TipDialog.layoutBottom - 15 - UiState.lineHeight - 10 - 8);

      TipDialog.drawShadowText(_v3 ? TextRes.get(219, "di_请求中", null) : TextRes.get(1856, "di_提示未占领资源点", null), _vStartX_, TipDialog.layoutCenterY + _vImageHeight + 2 + 10, 13421772, 0, 0);
    }
    else
    {
      int _vStartY_ = TipDialog.layoutCenterY + 10 + _vImageHeight + 10;
      _vStartY_ -= ListWidget.getBounds("resourcelist")[4];

      int _vWidth = ListWidget.getBounds("resourcelist")[2] - 10;
      ListWidget.drawScrollBar("resourcelist", TipDialog.layoutX + TipDialog.layoutWidth - 10, _vImageHeight + (TipDialog.layoutCenterY + 5), ListWidget.getBounds("resourcelist")[3]);

      UiState.drawEmptyLabel();

      int[] _v2 = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(_vStartX_ - 5, TipDialog.layoutCenterY + _vImageHeight + 10 - 3, _vWidth, ListWidget.getBounds("resourcelist")[3]);

      for (int _vIndex = 0; _vIndex < ListWidget.getCount("resourcelist"); _vIndex++)
      {
        int _vCurY = ListWidget.getItemY("resourcelist", _vIndex);
        // skip rows scrolled out of the visible area
        if ((_vCurY - ListWidget.getBounds("resourcelist")[4] >= ListWidget.getBounds("resourcelist")[3]) || (_vCurY - ListWidget.getBounds("resourcelist")[4] + ListWidget.getBounds("resourcelist")[5] / ListWidget.getCount("resourcelist") - 3 <= 0))
        {
          continue;
        }

        TipDialog.drawPanel9(5, _vStartX_ - 5, _vStartY_ - 5 + _vCurY, _vWidth, _vItemLineH_);
        if ((selectedRow == _vIndex) && (resourceSelState == 0)) {
          TipDialog.drawPanel9(3, _vStartX_ - 7, _vStartY_ - 8 + _vCurY, _vWidth + 4, _vItemLineH_ + 6);
        }

        drawResourceDetial(_vIndex, _vStartX_, _vStartY_ - 5 + _vCurY, _vWidth, _vItemLineH_);
      }
      GraphicsFacade.fillRect(_v2[0], _v2[1], _v2[2], _v2[3]);
    }
  }

  public static void drawMainMenu()
  {
    UiState.drawBackgroundImage();

    TipDialog.drawPanel9(1, buttonIdsA[0], buttonIdsA[1], buttonIdsA[2], buttonIdsA[3]);

    // This frame spans from 8 px below area A's top to 10 px above the info list's top.
    TipDialog.drawPanel9(6, buttonIdsB[0], 8 + buttonIdsA[1], buttonIdsB[2], buttonIdsC[1] - buttonIdsA[1] - 10);

    TipDialog.drawPanel9(6, buttonIdsB[0], buttonIdsB[1] + buttonIdsB[3] - 3, buttonIdsB[2], barHeight + 9);

    UiState.drawIcon();
    WidgetManager.draw("role");

    String _v1 = Role.getName();
    String _v3 = "" + Role.getLevel();

    if (tabIndex == 0)
      drawTabInfo();
    else if (tabIndex == 1)
      drawTabTrends();
    else if (tabIndex == 2)
      drawTabState();
    else if (tabIndex == 3)
      drawTabTreasure();
    else if (tabIndex == 4)
      drawTabBag();

    // Tabs 3 and 4 show bag usage as items plus equipped units over capacity. Tab 2 shows active
    // effects over total, and every other tab shows name, title and level.
    if (tabIndex == 3) {
      TipDialog.drawShadowText(TextRes.get(1777, "di_标题背包上限", null) + ": " + (FriendList.getIds().length + UnitRoster.getFirstGroupCount()) + "/" + FriendList.getFieldE(), buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else if (tabIndex == 4) {
      TipDialog.drawShadowText(TextRes.get(1777, "di_标题背包上限", null) + ": " + (FriendList.getIds().length + UnitRoster.getFirstGroupCount()) + "/" + FriendList.getFieldE(), buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else if (tabIndex == 2) {
      TipDialog.drawShadowText(TextRes.get(1778, "di_标题君主状态", null) + ": " + activeEffectCount + "/" + effectTotalCount, buttonIdsB[0] + 2, buttonIdsA[1] + 10, 8321219, 0, 0);
    }
    else {
      int _achiTitleId = 0;
      if (AchievementScreen.ownedTitles != null) {
        _achiTitleId = (int)AchievementScreen.getTitleQuality(AchievementScreen.currentTitle);
      }

      TipDialog.drawTextLine(_v1, buttonIdsB[0] + 2, buttonIdsA[1] + 10, 0, 8321219);
      String _v4 = TextRes.get(2043, "di_标题无", null);

      // The title tag stays empty when there is no title list, or when the current title name is
      // empty or equals the localized "none" text. Otherwise it is wrapped in angle brackets.
      String _v5 = (AchievementScreen.titleList == null) || (AchievementScreen.currentTitleName.equals(_v4)) || (AchievementScreen.currentTitleName.equals("")) ? "" : new StringBuilder().append("<").append(AchievementScreen.currentTitleName).append(">").toString();
      // Title quality 1 maps to colour slot 0, and quality 3 to slot 2. Quality 0 or below,
      // including the case with no owned titles, also uses slot 0.
      TipDialog.drawTextLine(_v5, buttonIdsB[0] + 2 + GraphicsFacade.stringWidth(_v1), buttonIdsA[1] + 10, 0, AchievementScreen.qualityColors[(_achiTitleId <= 0 ? 0 : _achiTitleId - 1)]);
      _v3 = "(" + TextRes.get(2267, "re_等级", new String[][]{
        {
          "等级", _v3
        }

      }) + ")";
      // The level text is placed after the name plus the title tag. It repeats the tag expression
      // above, so both must change together or the level text will be misplaced.
      TipDialog.drawTextLine(_v3, buttonIdsB[0] + 2 + GraphicsFacade.stringWidth(_v1 + ((AchievementScreen.titleList == null) || (AchievementScreen.currentTitleName.equals(_v4)) || (AchievementScreen.currentTitleName.equals("")) ? "" : new StringBuilder().append("<").append(AchievementScreen.currentTitleName).append(">").toString())), buttonIdsA[1] + 10, 0, 8321219);
    }

    TipDialog.drawCenteredIcon(backgroundRect[0], backgroundRect[1], 8, unitSize * 2 + 40, 2547, infoSelect == 1);
  }

  public static void drawResource()
  {
    if (panelMode == 2)
      ExpeditionPanel.drawPanel(); else if (panelMode == 3)
      TipDialog.drawTipBox(); else if (panelMode == 5)
      ExpeditionPanel.drawPanel();
  }

  public static void drawResourceDetial(int index, int x, int y, int width, int h)
  {
    boolean _v1;

    // Only the selected city's row, while city page 0 is shown, uses the bright colours; every
    // other row is drawn in the dim colour.
    if ((cityPageIndex == 0) && (selectedCity == index)) {
      _v1 = true;
    }
    else {
      _v1 = false;
    }

    int _vIndex = FriendModule.indexOf(resourceIds[index]);
    // This is overwritten for each row drawn, so afterwards it holds the storage of the last row
    // drawn.
    resourceAmount = FriendModule.getStorage(_vIndex);
    int _v5 = FriendModule.getIconId(FriendModule.getType(_vIndex));
    int _v6 = ResHub.getImageHeight(_v5, 0);
    int _v7 = ResHub.getImageWidth(_v5, 0);
    // The icon is centred vertically in the row: (h - iconHeight) / 2. The text column starts
    // after the icon width plus a gap of unitSize.
    ResHub.drawRes(_v5, x, (h - _v6) / 2 + y, 0);

    int _vTextLeft = x + 5;
    String _v8 = TextRes.get(613, "di_产量", null);
    String _v9 = TextRes.get(1785, "di_标题时", null);
    String _v10 = TextRes.get(1787, "di_标题储量", null) + "：";

    TipDialog.drawTextLine(TextRes.get(2267, "re_等级", new String[][]{{"等级", "" + FriendModule.getLevel(_vIndex)}}) + FriendModule.getName(_vIndex), unitSize + (_vTextLeft + _v7), y, 0, _v1 ? 8321219 : UiState.palette[2]);

    TipDialog.drawTextLine(_v8, unitSize + (_vTextLeft + _v7), y + GraphicsFacade.getFontHeight(), 0, _v1 ? 3381657 : UiState.palette[2]);
    String _v11 = FriendModule.getOutput(_vIndex) + "/" + _v9;
    int _v12 = _vTextLeft + _v7 + unitSize;
    TipDialog.drawTextLine(_v11, GraphicsFacade.stringWidth(_v8) + _v12, y + GraphicsFacade.getFontHeight(), 0, _v1 ? UiState.palette[0] : UiState.palette[2]);

    TipDialog.drawTextLine(_v10, unitSize + (_vTextLeft + _v7), y + GraphicsFacade.getFontHeight() * 2, 0, _v1 ? 3381657 : UiState.palette[2]);
    String _v13 = "" + FriendModule.getStorage(_vIndex);
    int _v14 = _vTextLeft + _v7 + unitSize;
    TipDialog.drawTextLine(_v13, GraphicsFacade.stringWidth(_v10) + _v14, y + GraphicsFacade.getFontHeight() * 2, 0, _v1 ? UiState.palette[0] : UiState.palette[2]);
  }

  public static void drawState()
  {
    if (stateMode == 0) {
      drawStatePop();
    }
    else if (stateMode == 1) {
      FiefPanel.drawConfirmDialog();
    }
    else if (stateMode == 111) {
      FiefPanel.drawConfirmDialog();
    }
    else if (stateMode == 112) {
      TipDialog.drawTipBox();
    }
    else if (stateMode == 113)
      if (enabledTitleLabels[stateIndex].equals(TextRes.get(1807, "di_标题师徒加成", null)))
        CountryPanel.showHelp(null, (short)3301);
      else if (enabledTitleLabels[stateIndex].equals(TextRes.get(245, "di_新手保护", null)))
        CountryPanel.showHelp(null, (short)7882);
      else if (enabledTitleLabels[stateIndex].equals(TextRes.get(1816, "di_标题王者之师", null)))
        CountryPanel.showHelp(null, (short)3302);
      else
        CountryPanel.showHelp(null, (short)2659);
  }

  public static void drawStatePop()
  {
    // This frame uses a 10 px margin, so it adds 20 to both width and height.
    TipDialog.drawPanel9(4, MenuManager.getBounds("statepop")[0] - 5 - 5, MenuManager.getBounds("statepop")[1] - 5 - 5, MenuManager.getBounds("statepop")[2] + 20, MenuManager.getBounds("statepop")[3] + 20);

    MenuManager.drawList("statepop", true, false);
  }

  public static void drawTabInfo()
  {
    ListWidget.drawScrollBar("info", buttonIdsC[0] + buttonIdsC[2] - 5, buttonIdsC[1], buttonIdsC[3]);
    int[] _v1 = GraphicsFacade.getClipBounds();
    GraphicsFacade.fillRect(buttonIdsC[0], buttonIdsC[1] - 3, buttonIdsC[2], buttonIdsC[3]);

    int _vX = buttonIdsC[0]; int _vY = buttonIdsC[1];
    int _vWidth = buttonIdsC[2] - 10 - (unitSize * 2 + 40);
    // Row height comes from the list's total content height (bounds index 5) split evenly across
    // rows, minus 3 px of spacing. For example, 330 px over 11 rows gives 30 - 3 = 27. The "info"
    // list must hold at least one row, because integer division by zero throws
    // ArithmeticException.
    int _vLineHeight = ListWidget.getBounds("info")[5] / ListWidget.getCount("info") - 3;
    int _vDrawShift = ListWidget.getBounds("info")[4];
    int _vSelect0 = ListWidget.getSelected("info");

    String _vm0 = AchievementScreen.achievementList == null ? "0/0" : (int)AchievementScreen.achievedCount + "/" + (int)AchievementScreen.achievementTotal;
    String _vm1 = AchievementScreen.titleList == null ? "0/0" : AchievementScreen.ownedTitles.length + "/" + (int)AchievementScreen.titleMax;

    // The labels here and the values below are parallel arrays of 11 entries, matched by index.
    // The loop is bounded by the "info" list count, so that count must not exceed 11, and any new
    // row needs both a label and a value at the same position.
    String[] _vStrings = {
      new StringBuilder().append(TextRes.get(1920, "di_标题声望", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1779, "di_标题成就", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1780, "di_标题称号", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1919, "di_标题铜钱", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1918, "di_标题粮食", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1781, "di_标题人口", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1782, "di_标题产钱", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1783, "di_标题产粮", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1784, "di_标题资源点", null)).append(":").toString(), new StringBuilder().append(TextRes.get(1984, "di_标题封地", null)).append("").toString(), new StringBuilder().append(TextRes.get(148, "di_城池", null)).append(":").toString()
    };

    String[] _vValues = {
      "" + Role.getHonorPoint(), _vm0, _vm1, "" + Role.getCoin(), "" + Role.getFood(), Role.getPopulation() + "/" + Role.getPopulationMax(), Role.getCoinAdd() + "/" + TextRes.get(1785, "di_标题时", null), Role.getFoodAdd() + "/" + TextRes.get(1785, "di_标题时", null), Role.getMineNum() + "/" + Role.getMineMax(), CityData.getCityIds().length + "/" + Role.getFiefNumMax(), "" + RecordTable.getOwnIds().length
    };

    int _index = 0;

    for (; _index < ListWidget.getCount("info"); _index++)
    {
      int _vCurY = ListWidget.getItemY("info", _index);
      // skip rows scrolled out of the visible area
      if ((_vCurY - _vDrawShift > buttonIdsC[3]) || (_vCurY - _vDrawShift + _vLineHeight <= 0))
      {
        continue;
      }

      // This centres the text in the row: a 27 px row with 15 px text gives an offset of 6.
      int _vOffsetY = (_vLineHeight - lineHeight) / 2; int _vOffsetX = 5;

      TipDialog.drawPanel9(5, _vX, _vY + _vCurY - _vDrawShift, _vWidth, _vLineHeight);
      // Rows are highlighted only while focus is on the list. infoSelect 1 moves the highlight to
      // the back button drawn at the end of drawMainMenu.
      int _vSelect = (infoSelect == 0) && (_vSelect0 == _index) ? 1 : 0;

      TipDialog.drawTextLine(_vStrings[_index], _vX + _vOffsetX, _vOffsetY + (_vY + _vCurY - _vDrawShift), 0, _vSelect != 0 ? 16383799 : 8321219);

      TipDialog.drawTextLine(_vValues[_index], _vX + _vOffsetX + GraphicsFacade.stringWidth(_vStrings[_index]), _vCurY + _vY - _vDrawShift + _vOffsetY, 0, _vSelect != 0 ? 16383799 : 8321219);
    }

    // The row menu is active only while focus is on the list (infoSelect 0) and the selected row
    // is 0 to 2 or 6 and above. Rows 3 to 5 (coin, food and population) never get it.
    MenuManager.drawList("info", (_vSelect0 >= 6 || _vSelect0 <= 2) && infoSelect == 0, false);

    GraphicsFacade.fillRect(_v1[0], _v1[1], _v1[2], _v1[3]);
  }
}
