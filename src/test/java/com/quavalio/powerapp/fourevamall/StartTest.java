package com.quavalio.powerapp.fourevamall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainWhoseSettingsLoadRuns() throws Exception {
        Activity shown = AppDriver.launch();

        assertEquals(MainActivity.class, shown.getClass());
        // No server answers here: the settings load ends at its setting_fail dialog.
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains(shown.getString(R.string.setting_fail)));
    }
}
