/*
 * A single Robolectric test in native graphics mode, which a screenshot needs in order to hold
 * real drawing. It launches the app through AppDriver, prints AppDriver's description of the
 * activity it gets back, then saves that activity as a picture.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the app from its launcher, what the screen shows, and target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = AppDriver.launch();
        System.out.println(AppDriver.describe(shown));
        AppDriver.screenshot(shown, new File("target/start.png"));
    }
}
