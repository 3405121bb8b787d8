package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import unnamed.GameFlow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class StartTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void logoPassesToTheTitleMenuOnItsOwn() throws Exception {
        StartRun.start();
        assertEquals(0, GameFlow.getState());
        StartRun.frames(150);
        // the title menu, or the intro cartoon on the way to it
        assertTrue("state " + GameFlow.getState(), GameFlow.getState() == 2 || GameFlow.getState() == 64);
        StartRun.frames(60);
        assertEquals(2, GameFlow.getState());
    }
}
