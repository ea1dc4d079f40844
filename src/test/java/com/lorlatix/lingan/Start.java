/*
 * A Robolectric entry point run with native graphics. It makes sure the device list property is
 * set, starts CloudServer, launches the activity returned by LoginActivityTest.launch, and saves a
 * PNG of that window's decor view to target/start.png.
 */
package com.lorlatix.lingan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorlatix.lingan.ui.activity.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cloud.CloudServer;

/**
 * The README's start command: brings up the stand-in cloud, starts the launcher activity and
 * writes a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // A value passed on the command line wins; otherwise three devices are listed as MAC:type
        // pairs.
        if (System.getProperty("xlink.devices") == null) {
            System.setProperty("xlink.devices", "ACCF23A0B001:23,ACCF23A0B002:25,ACCF23A0B003:24");
        }
        CloudServer.start();
        Activity activity = LoginActivityTest.launch();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality value
        // 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png, showing " + activity.getClass().getName());
    }
}
