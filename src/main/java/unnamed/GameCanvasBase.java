/*
 * Abstract canvas adapter that holds one GameLoop; subclasses supply start, per-frame painting and
 * pause handling.
 */
package unnamed;

/**
 * 画布驱动的游戏适配器基类; game 为游戏主体.
 */
public abstract class GameCanvasBase {
    protected final GameLoop game = new GameLoop();

    public abstract void start();

    public abstract void onEvent(Painter painter);

    public abstract void onPause();
}
