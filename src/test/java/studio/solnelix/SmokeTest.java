package studio.solnelix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
    }

    @Test
    public void starts() throws Exception {
        MainActivity a = Host.launch(true).get();
        Host.runServices();
        Host.waitFor(() -> false == true);
        System.out.println("TEXTS " + Host.texts(a.getWindow().getDecorView()));
        System.out.println("DIALOG " + Host.dialog());
    }
}
