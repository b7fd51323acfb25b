package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/** The game started once in MicroEmulator's headless phone; each test drives it with key codes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "k.GameMIDlet"});
        waitFor(() -> GameCanvas.state == 1);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // One frame more, so a state change has cleared the keys before the next press.
        Thread.sleep(100);
    }

    @Test
    public void job01StartShowsTheTitleAfterTheLogos() {
        assertEquals(1, GameCanvas.state);
        assertNotNull(GameCanvas.menuLogoImage);
        assertNotNull(GameCanvas.music);
    }
}
