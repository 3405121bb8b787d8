package main;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

    // a second instance of the activity in the same process (its statics kept, as each test here starts one)
    // draws its frames into its own view, not into the first instance's off-screen canvas
    @Test
    public void aSecondActivityDrawsItsOwnFrames() throws Exception {
        StartRun.start();
        StartRun.frames(20);
        StandInServer.stop();
        StartRun.start();
        StartRun.frames(20);
        int w = StartRun.screen.getWidth();
        int h = StartRun.screen.getHeight();
        // the logo screen, not a window of one plain colour
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < h; y += 8) {
            for (int x = 0; x < w; x += 8) {
                colours.add(StartRun.screen.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 1);
    }
}
