package main;

import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The world map (state 6) entered after the login draws its frames: the map ground under the HUD. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class WorldMapFrameTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void theWorldMapDrawsItsGroundAndBottomBar() throws Exception {
        unnamed.World.enter();
        StartRun.frames(10);
        int w = StartRun.screen.getWidth();
        int h = StartRun.screen.getHeight();
        // the map ground fills the middle, the bottom bar's middle button sits on the bottom edge
        // (a frame that throws before them leaves the window one plain colour)
        assertNotEquals(StartRun.screen.getPixel(w / 2, h / 2), StartRun.screen.getPixel(w / 2, h - 10));
    }
}
