/*
 * Robolectric test that starts the game and loads resource 128 through ResManager. It stores that
 * asset's bytes in the res_Rms record store as id 9999, reinitializes ResManager, and expects id
 * 9999 to load with fromLocal set.
 */
package engineBase.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;
import unnamed.PngRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class ResManagerTest {

    @After
    public void stopServer() {
        // Runs after each test so that the next test does not find the server still running.
        StandInServer.stop();
    }

    // a resource is read from assets data/<id>.dat, else from the record store res_Rms where downloads are kept
    @Test
    public void resourcesComeFromAssetsElseFromTheRecordStore() throws Exception {
        StartRun.start();
        Res res = ResManager.getRes(128, true);
        assertTrue(res instanceof PngRes);
        assertEquals(128, res.id);
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data/128.dat");
        RmsResChannel rms = new RmsResChannel();
        rms.open("res_Rms", 1024 * 1000);
        // The resource's bytes go into the record store under id 9999.
        rms.saveRes(9999, in.readAllBytes());
        // as at the next start
        ResManager.init();
        Res saved = ResManager.getRes(9999, true);
        assertNotNull(saved);
        assertEquals(9999, saved.id);
        // fromLocal is true for this resource, which was loaded from the record store.
        assertTrue(saved.fromLocal);
    }
}
