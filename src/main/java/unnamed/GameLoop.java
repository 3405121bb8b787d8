package unnamed;

/**
 * 游戏主体: GameHostAdapter 把画布的每次调用转到这里, 每帧的更新与绘制交给 GameFlow 按当前状态分派.
 */
public class GameLoop {

    /** 启动: 进入状态 0 的标志与加载画面 */
    public void start() {
        StartupScreen.initMode(0);
    }

    /** 每帧的逻辑更新 (CanvasNM.updateFrame) */
    public void pause() {
        GameFlow.tick();
    }

    /** 每帧更新之后的一步; 网络与输入都在 GameFlow.tick 里处理, 这里没有要做的 */
    public void capture() {
    }

    /** 每帧的绘制 */
    public void handleEvent(Painter painter) {
        GameFlow.paint(painter);
    }

    /** 应用进入后台: 暂停音乐 */
    public void resume() {
        SoundManager.getInstance().pauseMusic();
    }

    /** 应用回到前台: 继续音乐 */
    public void exit() {
        SoundManager.getInstance().resumeMusic();
    }
}
