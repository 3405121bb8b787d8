/*
 * Runs a multi-frame scene transition and draws its loading screens. startScene saves the current
 * GameFlow state, then either opens a download panel (scene 0 or 1 whose resource list still has
 * ids not yet present) or goes to the enter step. Each frame, update() runs the handler for the
 * current `state` and updateScene() draws for the same state. fiefData holds each scene's resource
 * ids, and an id becomes -1 once it is found in the res_Rms record or in ResHub. Progress counts
 * and the final switch into the scene both depend on those -1 entries.
 */
package unnamed;

public class GameLoader {
    /**
     * Sent with sceneSeed to BattleManager.requestFightInfo; both are set through setSceneParams.
     */
    static int stageIndex;
    static int targetId;
    /**
     * Per-scene download state, created with three entries on first panel build. At 0 the panel
     * offers a confirm button, 1 and 2 each get a toggle row, and 3 (set by refreshDownloadStates
     * once every id is present) makes updateDownloadState rebuild the panel.
     */
    static byte[] downloadState;
    /**
     * Dots drawn after the loading label; cycles 0,1,2,3,0 with one step per 200 ms of server
     * clock.
     */
    private static int dotFrame;
    private static final int dotInterval = 200;
    private static long lastDotTime;
    /**
     * Server-clock time the current hint line started showing; the scroll timing in drawLoading
     * counts from it.
     */
    private static long lastScrollTime;
    /**
     * Index into the hints array passed to drawLoading; wraps to 0 after the last hint.
     */
    private static int messageIndex;
    /**
     * Pixels the current hint has moved up, from 0 up to just under one font height.
     */
    private static int scrollOffset;
    /**
     * Takes the values 1 to 4 of the constants below, though the setters assign the bare literals;
     * update() and updateScene() choose their branch from it.
     */
    static int state;
    static final int stateConfirm = 1;
    static final int stateProgress = 2;
    static final int stateNoCache = 3;
    static final int stateEnter = 4;
    /**
     * Target scene of the current transition; only 0 and 1 have resource lists, and
     * updateEnterScene also handles 2, 3 and 4.
     */
    static int sceneId;
    public static final int sceneLoading = 0;
    public static final int sceneBattle = 1;
    public static final int sceneWorld = 2;
    public static final int sceneMenu = 3;
    public static final int sceneResult = 4;
    /**
     * Resource id lists indexed by scene 0 or 1, loaded lazily by loadFiefData; an entry of -1
     * means that resource is already available.
     */
    static short[][] fiefData;
    /**
     * GameFlow state captured by startScene, restored by enterScene when a battle is entered with
     * restore 0.
     */
    static int savedState;
    static final String confirmPanelKey = "dlConfirm";
    static boolean needsRedraw;
    /**
     * Scene indices whose downloadState is 1 or 2, in the same order as the toggle rows, so the
     * menu cursor position indexes straight into it.
     */
    static byte[] pendingSlots;
    static long sceneSeed;
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = 235;
    static int panelHeight = 150;
    /**
     * Centres the panel; for example, a 240×320 screen gives panelX (240-235)/2 = 2 and panelY
     * (320-150)/2 = 85.
     */
    static int panelX = (screenWidth - panelWidth) / 2;
    static int panelY = (screenHeight - panelHeight) / 2;
    static int rowHeight = TipDialog.getFrameHeight(8);
    /**
     * -1 means no scene entered yet, so the first entry into scene 0 or 2 always takes the
     * resource-release path.
     */
    static int lastSceneId = -1;
    /**
     * -1 makes updateEnterScene pick the id from the map index; reset to -1 after each entry into
     * scene 0.
     */
    static long pendingSaveId = -1;
    static int pendingState = -1;
    private static String backImageRes = "loading1/back";
    private static String progressImageRes = "loading1/progress";
    private static String sprImageRes = "loading1/spr";
    private static String dataTextRes = "loading2/data";
    private static String sceneTextRes = "loading2/scene";
    private static String loginTextRes = "loading2/login";
    private static String dotImageRes = "loading2/dian";
    private static String numImageRes = "loading2/num";
    /**
     * Milliseconds a hint line stays still before it starts scrolling.
     */
    private static int scrollDelay= 10000;
    /**
     * Keys seen by loadAndDrawLoading in this run, holding at most 10, with loadedFlags holding at
     * the same index whether that key shows the hint.
     */
    private static String[] loadedKeys = new String[10];
    private static boolean[] loadedFlags = new boolean[10];

    /**
     * Always returns 0; a state outside 1–4 does nothing.
     */
    public static int update(){
        if(state == stateConfirm) updateDownload();
        else if(state == stateProgress) updateProgress();
        else if(state == stateNoCache) updateNoCache();
        else if(state == stateEnter) updateEnterScene();
        return 0;
    }

    /**
     * The flow state is read before being switched to 58, so savedState keeps the caller's state
     * for enterScene to restore.
     */
    public static void startScene(int nextScene){
        savedState = GameFlow.getState();
        GameFlow.setState(58);
        sceneId = nextScene;
        if(needsDownload(nextScene)) beginDownloadConfirm();
        else enterScene(0);
        TipDialog.setDialogActive(true);
    }

    /**
     * Draws the centred background, clips the bar image to the progress fraction, prints the
     * number with digit sprites, and adds the load-type label with animated dots. When hints are
     * given it also scrolls them one line at a time inside a clipped strip. Timers use
     * GameFlow.serverClock, so the animation speed does not depend on the frame rate.
     */
    public static void drawLoading(int loadType, int progress, String[] hints, boolean showHint){
        int fh = GraphicsFacade.getFontHeight();
        GraphicsFacade.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        GraphicsFacade.cacheImageFile(backImageRes);
        GraphicsFacade.cacheImageFile(progressImageRes);
        GraphicsFacade.cacheImageFile(dataTextRes);
        GraphicsFacade.cacheImageFile(sceneTextRes);
        GraphicsFacade.cacheImageFile(loginTextRes);
        GraphicsFacade.cacheImageFile(dotImageRes);
        GraphicsFacade.cacheImageFile(numImageRes);
        int backW = GraphicsFacade.getImageWidth(backImageRes);
        int backH = GraphicsFacade.getImageHeight(backImageRes);
        int barW = GraphicsFacade.getImageWidth(progressImageRes);
        int barH = GraphicsFacade.getImageHeight(progressImageRes);
        // A zero width means the background or bar image is not available yet, so nothing is drawn
        // this frame.
        if(backW == 0 || barW == 0) return;
        int x = (ScreenInfo.getWidth() - backW) / 2;
        int y = (ScreenInfo.getHeight() - backH) / 2;
        GraphicsFacade.drawImage(backImageRes, x, y, 0, 0);
        int barX = x + 40;
        int barY = y + 18;
        if(progress > 100) progress = 100;
        // The clip shows only the filled part of the bar: for example, barW 160 at progress 45
        // gives a 72-pixel clip.
        GraphicsFacade.setClip(barX, barY, barW * progress / 100, barH);
        GraphicsFacade.drawImage(progressImageRes, barX, barY, 0, 0);
        GraphicsFacade.setClip(barX, barY, barW, barH);
        // The number image is a strip of 11 equal cells: cells 0–9 are indexed by digit value and
        // cell 10 is drawn after the digits.
        int digitW = GraphicsFacade.getImageWidth(numImageRes) / 11;
        int digitH = GraphicsFacade.getImageHeight(numImageRes);
        String str = "" + RandomUtil.absValue(progress);
        int len = str.length();
        // Centres room for the digits plus two cells inside the bar, shifted 5 pixels left.
        int textX = (barW - (len + 2) * digitW) / 2 + barX - 5;
        int textY = barY + 36 + ((16 - digitH) / 2);
        for(int i = 0; i < len; i++){
            int digit = ScreenInfo.parseInt(str.substring(i, i + 1));
            GraphicsFacade.setClip(textX, textY, digitW, digitH);
            // Shifting the image left by digit×digitW puts that digit's cell under the one-cell
            // clip window.
            GraphicsFacade.drawImage(numImageRes, textX - digit * digitW, textY, 0, 0);
            textX += digitW - 5;
        }
        textX += 5;
        GraphicsFacade.setClip(textX, textY, digitW, digitH);
        GraphicsFacade.drawImage(numImageRes, textX - digitW * 10, textY, 0, 0);
        GraphicsFacade.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());

        String img = dataTextRes;
        if(loadType == 0) img = dataTextRes;
        else if(loadType == 1) img = sceneTextRes;
        else img = loginTextRes;
        int imgW = GraphicsFacade.getImageWidth(img);
        int imgH = GraphicsFacade.getImageHeight(img);
        int imgX = x + (backW - imgW) / 2 - 15;
        int imgY = y + (60 - imgH) / 2;
        GraphicsFacade.drawImage(img, imgX, imgY, 0, 0);
        int dotX = imgX + imgW + 2;
        long now = GameFlow.serverClock();
        // Uses the same 200 ms step as dotInterval, but written as a literal.
        if(now - lastDotTime >= 200L){
            lastDotTime = now;
            dotFrame++;
            if(dotFrame > 3) dotFrame = 0;
        }
        for(int i = 0; i < dotFrame; i++){
            // Dots sit side by side after the label, bottom-aligned with the label image.
            GraphicsFacade.drawImage(dotImageRes, GraphicsFacade.getImageWidth(dotImageRes) * i + dotX, (GraphicsFacade.getImageHeight(img) + imgY) - GraphicsFacade.getImageHeight(dotImageRes), 0, 0);
        }
        if(showHint) TipDialog.drawShadowText(TextRes.get(1941, "di_\u63D0\u793A\u52A0\u8F7D\u7B49\u5F85", (String[][])null), GraphicsFacade.stringWidth(TextRes.get(1942, "di_\u6807\u9898\u63D0\u793A", (String[][])null) + "\uFF1A") + barX + 60, y + backH - fh - 5, UiState.palette[0], 0, 0);
        if(hints == null) return;
        GraphicsFacade.setColor(65280);
        int[] oldClip = GraphicsFacade.getClipBounds();
        int scrollX = barX + 60;
        int scrollY = y + backH - fh - 10 - fh;
        int scrollH = fh + 2;
        GraphicsFacade.setClip(scrollX, scrollY, barW, scrollH);
        now = GameFlow.serverClock();
        // After scrollDelay ms the offset grows by one font height per 2000 ms: for example, fh 16
        // and 1000 ms past the delay gives offset 8. Once it reaches fh, the timer restarts and
        // the next hint becomes current.
        if(now - lastScrollTime >= (long)scrollDelay){
            scrollOffset = (int)(((now - lastScrollTime) - (long)scrollDelay) * (long)fh / 2000L);
            if(scrollOffset < 0 || scrollOffset >= fh){
                lastScrollTime = now;
                scrollOffset = 0;
                messageIndex++;
                if(messageIndex > hints.length - 1) messageIndex = 0;
            }
        }
        TipDialog.drawShadowText(TextRes.get(1942, "di_\u6807\u9898\u63D0\u793A", (String[][])null) + "\uFF1A", scrollX, (scrollH - fh) / 2 + scrollY, 56319, 0, 0);
        scrollX += GraphicsFacade.stringWidth(TextRes.get(1942, "di_\u6807\u9898\u63D0\u793A", (String[][])null) + "\uFF1A");
        // The current hint moves up by scrollOffset while the following one (wrapping to 0) is
        // drawn one line lower, so the clip shows one sliding into the other's place.
        TipDialog.drawShadowText(hints[messageIndex], scrollX, (scrollH - fh) / 2 + scrollY - scrollOffset, 56319, 0, 0);
        TipDialog.drawShadowText(hints[messageIndex >= hints.length - 1 ? 0 : messageIndex + 1], scrollX, (scrollH - fh) / 2 + scrollY + fh - scrollOffset, 56319, 0, 0);
        // Restores the clip saved before the hint strip.
        GraphicsFacade.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static void setPendingSaveId(long id){
        pendingSaveId = id;
    }

    public static void setSceneParams(long seed, int stage){
        sceneSeed = seed;
        stageIndex = stage;
    }

    /**
     * Decides whether to show the hint text for this key, then draws. The first time a key is seen
     * in a run with no store for it, the store is created with a one-byte record 1 and the key is
     * marked to show the hint. Every later call in that run reuses the cached flag, and later runs
     * find the store. Once all 10 slots hold other keys, the hint always shows.
     */
    public static void loadAndDrawLoading(String saveKey, int loadType, int progress, String[] hints){
        boolean showHint = false;
        int index= 0;
        while(true){
            if(index >= loadedKeys.length){
                showHint = true;
                break;
            }
            if(loadedKeys[index] == null){
                loadedKeys[index] = saveKey;
                if(!DataReader.storeExists(saveKey)){
                    DataReader.openStore(saveKey);
                    DataReader.writeRecord(saveKey, 1, new byte[]{0});
                    DataReader.closeStore(saveKey);
                    showHint = true;
                }
                loadedFlags[index] = showHint;
                break;
            }
            if(loadedKeys[index].equals(saveKey)){
                showHint = loadedFlags[index];
                break;
            }
            index++;
        }
        drawLoading(loadType, progress, hints, showHint);
    }

    /**
     * Draws for the current state. On platform type 3 during the enter step, it reads
     * "sc/worldScene.sc" or, for scenes 1, 3 and 4, "sc/battleScene.sc". The file's first two
     * comma-separated fields become the load type and progress. On other platforms the tip box is
     * redrawn only while the scene is changing or a tip is showing.
     */
    public static void updateScene(){
        if(state == stateProgress) drawProgressBar();
        else if(state == stateConfirm) drawProgress();
        else if(Platform.getType() == 3){
            if(state == stateEnter){
                UiState.flushBuffer();
                String sceneName = "worldScene";
                if(sceneId == 1 || sceneId == 3 || sceneId == 4) sceneName = "battleScene";
                String script = Platform.readFile("sc/" + sceneName + ".sc");
                boolean isNull = script == null;
                if(!isNull){
                    String[] parts = TextUtil.split(script, ",");
                    loadAndDrawLoading(sceneName, ScreenInfo.parseInt(parts[0]), ScreenInfo.parseInt(parts[1]), TipDialog.rewardTipTexts);
                }
            }
        }
        else if(lastSceneId != sceneId || TipDialog.isTipShowing()) TipDialog.drawTipBox();
    }

    /**
     * Rebuilds the whole menu list on every call, so it runs again after any state change. Toggle
     * rows are added first, one per scene in state 1 or 2, with icon and label chosen by that
     * state. pendingSlots is then filled in the same order. The return button always appears, and
     * the confirm button appears only while useScene is still 0. The cursor starts on the return
     * button.
     */
    static void drawDownloadConfirm(int useScene) {
        int fh = GraphicsFacade.getFontHeight();
        if (downloadState == null) downloadState = new byte[3];
        int optionX = panelX + panelWidth - 10 - 50; // item width 50
        int optionY = panelY + 10;
        MenuManager.removeList(confirmPanelKey, true);
        MenuManager.addList(confirmPanelKey);
        int slot = 0;
        for (int i = 0; i < downloadState.length; i++) {
            String key = "dl" + i + "_";
            byte state = downloadState[i];
            if (state != 1 && state != 2) continue;
            int icon = state == 1 ? 3196 : 3193;
            TextItemStore.addIconItem(key, 8, icon, icon, state == 1 ? "\u6682\u505c" : "\u542f\u52a8", 50);
            // Rows are spaced two font heights plus 2 apart: for example, fh 12 puts slot 0 at
            // optionY + 26 - rowHeight and slot 1 at optionY + 52 - rowHeight.
            MenuManager.addPositionedLine(confirmPanelKey, key, optionX, optionY + (fh + 1) * 2 * (slot + 1) - rowHeight);
            slot++;
        }
        pendingSlots = new byte[slot];
        int slotIdx = 0;
        for (int i = 0; i < downloadState.length; i++) {
            if (downloadState[i] != 1 && downloadState[i] != 2) continue;
            pendingSlots[slotIdx++] = (byte) i;
        }
        int bottomY = panelY + panelHeight - rowHeight - 5;
        TextItemStore.addIconItem("dlReturn", 8, 2547, 2547, "\u8fd4\u56de", 50);
        if (downloadState[useScene] != 0) {
            MenuManager.addPositionedLine(confirmPanelKey, "dlReturn", panelX + (panelWidth - 50) / 2, bottomY);
        } else {
            TextItemStore.addIconItem("dlSure", 8, 2570, 2570, "\u786E\u5B9A", 50);
            MenuManager.addPositionedLine(confirmPanelKey, "dlSure", panelX + 5, bottomY);
            MenuManager.addPositionedLine(confirmPanelKey, "dlReturn", panelX + panelWidth - 5 - 50, bottomY);
        }
        MenuManager.setCursorToLine(confirmPanelKey, "dlReturn");
    }

    /**
     * needsRedraw makes the next drawDownloadProgress dim the whole screen once before drawing the
     * panel.
     */
    static void beginDownloadConfirm(){
        state = 1;
        needsRedraw = true;
        drawDownloadConfirm(sceneId);
    }

    /**
     * For a battle it releases map and image resources, asks for fight data and returns GameFlow
     * to the caller's state. restore 0 (from startScene) sets savedState again, and restore 1
     * (from updateProgress) uses goBack. On platform type 3, and for every other scene, it only
     * shows a waiting tip, and updateEnterScene finishes the switch on later frames.
     */
    static void enterScene(int restore) {
        state = 4;
        if (sceneId == sceneBattle) {
            if (Platform.getType() == 3) {
                TipDialog.showWaiting(TextRes.get(1937, "di_\u63D0\u793A\u6218\u6597\u8F7D\u5165", (String[][])null));
                TipDialog.setTipOpen(false);
                return;
            }
            ResHub.unloadMap("newfiefmap", false);
            ResHub.unloadMap(FiefMapScreen.mapName, false);
            engineBase.res.ResManager.clearAllImg(true);
            // Buffers are cleared on every OS except "j2me", where only images are cleared.
            if (!GameConfig.getMacrosOs().equals("j2me")) engineBase.res.ResManager.clearAllBuffer(true);
            TipDialog.showWaiting(TextRes.get(1938, "di_\u63D0\u793A\u8FDB\u5165\u6218\u6597", (String[][])null));
            TipDialog.setDialogActiveFlag(false);
            BattleManager.requestFightInfo(sceneSeed, stageIndex);
            TipDialog.setTipOpen(true);
            if (restore == 0) {
                GameFlow.setState(savedState);
                GameFlow.setPreviousState(savedState);
            } else {
                GameFlow.goBack();
            }
            return;
        }
        if (!TipDialog.isTipShowing()) {
            TipDialog.showWaiting(TextRes.get(1939, "di_\u63D0\u793A\u8FDB\u5165\u573A\u666F", (String[][])null));
            TipDialog.setTipOpen(false);
        }
    }

    static int updateDownload() {
        updateDownloadState();
        return 0;
    }

    public static void setTargetId(int id){
        targetId = id;
    }

    static void drawProgress(){
        drawDownloadProgress();
    }

    public static boolean needsDownload(int scene){
        // Only scenes 0 and 1 have a list, and resource builds 1 and 7 never download.
        if(GameConfig.getMacrosResNum() == 1 || GameConfig.getMacrosResNum() == 7 || scene > 1) return false;
        // Loading first lets ids already recorded in res_Rms become -1, so only resources still
        // missing make this true.
        loadFiefData(scene);
        if(fiefData == null || fiefData[scene] == null) return false;
        for(int i = 0; i < fiefData[scene].length; i++){
            if(fiefData[scene][i] >= 0) return true;
        }
        return false;
    }

    /**
     * Handles the download panel while storage has room, and switches to the cache-full state when
     * it does not. If a listed scene has reached 3, the panel is rebuilt and input reset before
     * any menu reply is read. A reply ending in "2" is taken as an activation. The return button
     * goes back, the confirm button starts the target scene's download, and any other row flips
     * that scene between 1 and 2, updating its label and icon in place.
     */
    static void updateDownloadState(){
        if(!ResHub.isSpaceFull()){
            for(int i = 0; i < pendingSlots.length; i++){
                if(downloadState[pendingSlots[i]] == 3){
                    drawDownloadConfirm(sceneId);
                    ViewBridge.resetInput();
                    return;
                }
            }
            String reply = MenuManager.pollLine(confirmPanelKey, 3);
            if(reply.endsWith("2")){
                if(reply.indexOf("dlReturn") >= 0) GameFlow.goBack();
                else if(reply.indexOf("dlSure") >= 0){
                    downloadState[sceneId] = 1;
                    drawDownloadConfirm(sceneId);
                }
                else{
                    // Toggle rows are the first lines added to the list, so the cursor position is
                    // also the index into pendingSlots.
                    byte selectedSlot = MenuManager.getCursor(confirmPanelKey);
                    int index = pendingSlots[selectedSlot];
                    String key = "dl" + index + "_";
                    if(downloadState[index] == 1){
                        downloadState[index] = 2;
                        TextItemStore.setIcon(key, "\u542F\u52A8");
                        TextItemStore.setOffset(key,3193, 3193);
                    }
                    else{
                        downloadState[index] = 1;
                        TextItemStore.setIcon(key, "\u6682\u505C");
                        TextItemStore.setOffset(key,3196, 3196);
                    }
                }
                ViewBridge.resetInput();
            }
            return;
        }
        showCacheInsufficient();
    }

    /**
     * Runs once per scene, while its list is still null. The resource file gives a count followed
     * by that many ids. Record 1 of the res_Rms store holds a count of id pairs, whose second
     * short is read and dropped. Each recorded id turns the first matching list entry into -1: for
     * example, list [5,7,5] and record {5} give [-1,7,5].
     */
    static void loadFiefData(int scene){
        if(fiefData == null) fiefData = new short[2][];
        if(fiefData[scene] == null){
            DataReader.openResource(new String[]{"/data/fief.dat", "/data/fight.dat"}[scene], "loadInfo");
            short count = DataReader.readShort("loadInfo");
            fiefData[scene] = new short[count];
            for(int i = 0; i < count; i++){
                fiefData[scene][i] = DataReader.readShort("loadInfo");
            }
            DataReader.release("loadInfo");
            if(DataReader.storeExists("res_Rms")){
                DataReader.openStore("res_Rms");
                if(DataReader.hasRecord("res_Rms", 1)){
                    DataReader.openReader(DataReader.readRecord("res_Rms", 1), "resRms");
                    short rmsCount = DataReader.readShort("resRms");
                    for(int i = 0; i < rmsCount; i++){
                        short resId = DataReader.readShort("resRms");
                        DataReader.readShort("resRms");
                        for(int j = 0; j < fiefData[scene].length; j++){
                            if(fiefData[scene][j] != -1 && fiefData[scene][j] == resId){
                                fiefData[scene][j] = -1;
                                break;
                            }
                        }
                    }
                    DataReader.release("resRms");
                }
            }
            DataReader.closeStore("res_Rms");
        }
    }

    /**
     * Draws the download panel: a dimmed screen on the first call after a rebuild, an outer and an
     * inner frame, and one label and bar per pending scene. A closing hint and the menu list come
     * last.
     */
    static void drawDownloadProgress(){
        int fh = GraphicsFacade.getFontHeight();
        if(needsRedraw){
            needsRedraw = false;
            UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        TipDialog.drawPanel9(4, panelX, panelY, panelWidth, panelHeight);
        int innerX = panelX + 5;
        int innerY = panelY + 5;
        int innerW = panelWidth - 10;
        int innerH = panelHeight - 10 - rowHeight;
        TipDialog.drawPanel9(5, innerX, innerY, innerW, innerH);
        int rowY = innerY + 5;
        for(int i = 0; i < pendingSlots.length; i++){
            int scene = pendingSlots[i];
            int loaded = 0;
            int total = fiefData[scene].length;
            if(total == 0) total = 1;
            for(int w = 0; w < total; w++){
                if(fiefData[scene][w] < 0) loaded++;
            }
            // Integer percent of ids already marked -1: for example, 3 of 8 gives 37.
            int percent = loaded * 100 / total;
            GraphicsFacade.setColor(8321219);
            GraphicsFacade.drawString(TextRes.get(1943, "re_\u63D0\u793A\u4E0B\u8F7D\u8FDB\u5EA6", new String[][]{{"\u573A\u666F\u540D", scene == 0 ? TextRes.get(1984, "di_\u6807\u9898\u5C01\u5730", (String[][])null) : TextRes.get(118, "di_\u6218\u6597", (String[][])null)}, {"\u4E0B\u8F7D\u8FDB\u5EA6", loaded + "/" + total}}), innerX + 5, rowY, 0);
            rowY += fh * 2;
            TipDialog.drawProgressBar(innerX + 5, rowY, innerW - 70, percent, 1);
            String suffix = percent + "%" + (downloadState[scene] == 1 ? "\u3010" + TextRes.get(1933, "di_\u6807\u9898\u4E0B\u8F7D\u4E2D", (String[][])null) + "...\u3011" : "\u3010" + TextRes.get(1934, "di_\u6807\u9898\u6682\u505C\u4E2D", (String[][])null) + "\u3011");
            GraphicsFacade.drawString(suffix, innerX + 5 + (innerW - 70 - GraphicsFacade.stringWidth(suffix)) / 2, rowY - fh, 0);
            rowY += 5;
        }
        String hint = "";
        GraphicsFacade.setColor(8321219);
        // While the target scene has not been started, a prompt is shown and moved just above the
        // buttons if rows are present. The completion text appears only when the target has been
        // started and no rows remain.
        if(downloadState[sceneId] == 0){
            hint = TextRes.get(1945, "re_\u63D0\u793A\u573A\u666F\u63D0\u793A\u4E0B\u8F7D", new String[][]{{"\u573A\u666F\u540D", sceneId == 0 ? TextRes.get(1984, "di_\u6807\u9898\u5C01\u5730", (String[][])null) : TextRes.get(118, "di_\u6218\u6597", (String[][])null)}});
            if(pendingSlots.length > 0) rowY = (panelY + panelHeight - rowHeight - 5) - fh * 2 - 5;
        }
        else if(pendingSlots.length == 0) hint = TextRes.get(1935, "di_\u63D0\u793A\u8D44\u6E90\u4E0B\u5B8C", (String[][])null);
        GraphicsFacade.drawWrappedText(hint, panelX + 10, rowY, panelX + 10, rowY, panelWidth - 20, 100, 1);
        MenuManager.drawListFocused(confirmPanelKey, true);
    }

    /**
     * Switches to the progress state and opens a prompt showing the loaded/total count.
     */
    static void startProgress(){
        state = 2;
        TipDialog.showPrompt(buildProgressText(), 2);
    }

    /**
     * Each frame refreshes the prompt count, which also marks newly present ids. Full storage
     * leads to the cache-full state, and a complete list leads to enterScene(1). When the prompt's
     * poll returns 0, the loading list is closed and GameFlow goes back, with the previous state
     * forced to 6 unless it is already 6 or 13.
     */
    static int updateProgress(){
        TipDialog.setTipText(buildProgressText());
        if(ResHub.isSpaceFull()) showCacheInsufficient();
        else if(isFiefLoaded()) enterScene(1);
        else if(TipDialog.pollTimeout() == 0){
            engineBase.res.ResManager.closeLoadingList();
            TipDialog.setTipOpen(false);
            int prevState = GameFlow.getPreviousState();
            if(prevState != 6 && prevState != 13) GameFlow.setPreviousState(6);
            GameFlow.goBack();
            ViewBridge.resetInput();
        }
        return 0;
    }

    /**
     * Counts entries already -1, and converts present ids to -1, freeing them in ResManager as it
     * goes. Conversion stops at the first missing id: for example, [-1, present, missing, present]
     * returns 2 and leaves the last id as it is until the earlier one arrives. Callers therefore
     * change fiefData simply by asking for the count.
     */
    static int countLoadedEntries(){
        int loaded = 0;
        boolean allLoaded = true;
        for(int i = 0; i < fiefData[sceneId].length; i++){
            short resId = fiefData[sceneId][i];
            if(resId >= 0){
                if(allLoaded && ResHub.hasRes(resId)){
                    engineBase.res.ResManager.clearRes(resId);
                    fiefData[sceneId][i] = -1;
                    loaded++;
                }
                else allLoaded = false;
            }
            else loaded++;
        }
        return loaded;
    }

    static void drawProgressBar(){
        int fh = GraphicsFacade.getFontHeight();
        TipDialog.drawTipBox();
        int loaded = countLoadedEntries();
        int percent = loaded * 100 / fiefData[sceneId].length;
        int x = TipDialog.boxX + 20;
        int y = TipDialog.boxY + TipDialog.boxHeight - 40;
        int w = TipDialog.boxWidth - 40;
        TipDialog.drawProgressBar(x, y, w, percent, 1);
        GraphicsFacade.setColor(8321219);
        // Shows 1% instead of 0% once anything is loaded: for example, 1 of 150 rounds down to 0
        // but is shown as "1%".
        String label = (percent == 0 && loaded > 0 ? 1 : percent) + "%";
        GraphicsFacade.drawString(label, (w - GraphicsFacade.stringWidth(label)) / 2 + x, y - fh - 2, 0);
    }

    /**
     * Switches to state 3 and shows a confirm tip, which updateNoCache watches.
     */
    static void showCacheInsufficient(){
        state = 3;
        TipDialog.showConfirm(TextRes.get(1936, "di_\u63D0\u793A\u7F13\u5B58\u4E0D\u8DB3", (String[][])null));
    }

    /**
     * When the tip's poll returns 0, the loading list is closed and GameFlow goes back; otherwise
     * it waits.
     */
    static int updateNoCache(){
        if(TipDialog.pollTimeout() == 0){
            engineBase.res.ResManager.closeLoadingList();
            GameFlow.goBack();
        }
        return 0;
    }

    /**
     * Performs the actual switch for each scene id, then records lastSceneId so the next entry can
     * tell whether the scene changed. Scene 0 enters the map for pendingSaveId, whose screen
     * depends on the platform type. Scene 2 on platform type 3 first checks for a scene script and
     * enters only when none exists. Scenes 1, 3 and 4 act only on platform type 3, once no battle
     * script exists.
     */
    static int updateEnterScene(){
        String script = null;
        boolean isNull = false;
        if(sceneId == 0){
            if(pendingSaveId < 0L){
                int cityIndex = FiefMapScreen.getMapIndex();
                pendingSaveId = CityData.getCityId(0);
                // Falls back to city 0's id when the map index is negative or past the city list.
                if(cityIndex >= 0 && cityIndex < CityData.getCityIds().length) pendingSaveId = CityData.getCityId(cityIndex);
            }
            // Resources are released only when arriving from another scene, so re-entering scene 0
            // keeps what is loaded.
            if(lastSceneId != 0){
                engineBase.res.ResManager.clearAllImg(true);
                ResHub.releaseAllRes(true);
                if(!GameConfig.getMacrosOs().equals("j2me")) engineBase.res.ResManager.clearAllBuffer(true);
            }
            if(Platform.getType() == 1){
                FiefMapScreen.resetSlotMarks();
                GameFlow.setState(9);
                CityMapScene.enterMap(pendingSaveId);
            }
            else{
                FiefMapScreen.enterMap(pendingSaveId);
                GameFlow.setState(13);
            }
            TipDialog.setTipOpen(false);
            pendingSaveId = -1L;
        }
        else if(sceneId == 2){
            if(Platform.getType() == 3){
                script = Platform.readFile("sc/worldScene.sc");
                isNull = script == null;
                TipDialog.setTipText(isNull ? TextRes.get(1940, "di_\u63D0\u793A\u573A\u666F\u52A0\u8F7D", (String[][])null) : script);
                TipDialog.markTimer();
                TipDialog.setTipOpen(false);
            }
            else isNull = true;
            // the scene is entered directly only when no scene script is present
            if(isNull){
                // Re-entering the same scene skips unloading the maps and only reloads the screen.
                if(lastSceneId == sceneId){
                    GameFlow.setState(6);
                    CityScene.reloadScreen();
                }
                else{
                    ResHub.unloadMap("newfiefmap", false);
                    ResHub.unloadMap(FiefMapScreen.mapName, false);
                    ResHub.unloadMap("battleMap", false);
                    engineBase.res.ResManager.clearAllImg(true);
                    ResHub.releaseAllRes(true);
                    if(!GameConfig.getMacrosOs().equals("j2me")) engineBase.res.ResManager.clearAllBuffer(true);
                    GameFlow.setState(6);
                    CityScene.reloadScreen();
                }
                ViewBridge.resetInput();
            }
        }
        else if(sceneId == 1){
            // Battle entry always releases all images and resources, even when a script then
            // delays the rest.
            engineBase.res.ResManager.clearAllImg(true);
            ResHub.releaseAllRes(true);
            if(!GameConfig.getMacrosOs().equals("j2me")) engineBase.res.ResManager.clearAllBuffer(true);
            if(Platform.getType() == 3){
                script = Platform.readFile("sc/battleScene.sc");
                isNull = script == null;
                TipDialog.setTipText(isNull ? TextRes.get(1940, "di_\u63D0\u793A\u573A\u666F\u52A0\u8F7D", (String[][])null) : script);
                TipDialog.markTimer();
                TipDialog.setTipOpen(false);
                if(isNull){
                    TipDialog.showWaiting(TextRes.get(1938, "di_\u63D0\u793A\u8FDB\u5165\u6218\u6597", (String[][])null));
                    BattleManager.requestFightInfo(sceneSeed, stageIndex);
                    TipDialog.setTipOpen(true);
                    GameFlow.goBack();
                    CityMapScene.pendingRefresh = true;
                }
            }
        }
        else if(sceneId == 3 || sceneId == 4){
            if(Platform.getType() == 3){
                script = Platform.readFile("sc/battleScene.sc");
                isNull = script == null;
                TipDialog.setTipText(isNull ? TextRes.get(1940, "di_\u63D0\u793A\u573A\u666F\u52A0\u8F7D", (String[][])null) : script);
                TipDialog.markTimer();
                TipDialog.setTipOpen(false);
                if(isNull){
                    if(sceneId == 3) CopyerScreen.reloadScene(targetId);
                    else GuideController.startBattle();
                }
            }
        }
        lastSceneId = sceneId;
        return 0;
    }

    static boolean isFiefLoaded(){
        // A scene without a resource list counts as loaded.
        if(fiefData == null || fiefData[sceneId] == null) return true;
        for(int i = 0; i < fiefData[sceneId].length; i++){
            if(fiefData[sceneId][i] >= 0) return false;
        }
        return true;
    }

    /**
     * For each scene in state 1, converts ids now present into -1 in list order, stopping at the
     * first missing one. The scene is set to 3 only when none is missing, which makes
     * updateDownloadState rebuild the panel on its next call.
     */
    public static void refreshDownloadStates(){
        if(downloadState == null || fiefData == null) return;
        for(int i = 0; i < downloadState.length; i++){
            if(i >= fiefData.length || fiefData[i] == null) continue;
            if(downloadState[i] != 1) continue;
            boolean allLoaded = true;
            for(int j = 0; j < fiefData[i].length; j++){
                short resId = fiefData[i][j];
                if(resId >= 0){
                    if(!ResHub.hasRes(resId)){
                        allLoaded = false;
                        break;
                    }
                    engineBase.res.ResManager.clearRes(resId);
                    fiefData[i][j] = -1;
                }
            }
            if(allLoaded) downloadState[i] = 3;
        }
    }

    /**
     * Builds the loaded/total prompt text; it calls countLoadedEntries, so it also marks and frees
     * newly present ids.
     */
    private static String buildProgressText(){
        int loaded = countLoadedEntries();
        return TextRes.get(1944, "re_\u63D0\u793A\u8D44\u6E90\u52A0\u8F7D\u8FDB\u5EA6", new String[][]{{"\u573A\u666F\u540D", sceneId == 0 ? TextRes.get(1984, "di_\u6807\u9898\u5C01\u5730", (String[][])null) : TextRes.get(118, "di_\u6218\u6597", (String[][])null)}, {"\u8FDB\u5EA6", loaded + "/" + fiefData[sceneId].length}});
    }
}
