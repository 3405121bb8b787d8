/*
 * Drives the game from the GL thread: surface creation sets fixed 2D state, a resize records the
 * pixel size, and each drawn frame runs the canvas's update and then its draw. Every callback
 * re-stores the static gl, so readers get the context of the latest callback.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import main.CanvasGL;

/**
 * CanvasGL 的渲染器: 每次 onDrawFrame 跑一帧 (逻辑与绘制), 再由 GameMessageHandler 按帧间隔请求下一帧.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    /** 当前 GL 上下文, 供纹理与帧缓冲使用 */
    public static GL10 gl;
    /** 屏幕表面的像素尺寸 */
    static int surfaceWidth, surfaceHeight;

    final CanvasGL canvas;

    public GameRenderer(CanvasGL canvas) {
        this.canvas = canvas;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GameRenderer.gl = gl;
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        // Depth test off and blending on: draws layer in call order and alpha mixes with what is
        // underneath.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // MODULATE multiplies texel colour by the current colour, so that colour can tint or fade
        // textured draws.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GameRenderer.gl = gl;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GameRenderer.gl = gl;
        // Update runs before draw, so each frame shows the state its own logic step produced.
        canvas.updateFrame();
        canvas.drawFrame(gl);
    }

    /** 请求下一帧 */
    public void flushScreens() {
        canvas.requestRender();
    }
}
