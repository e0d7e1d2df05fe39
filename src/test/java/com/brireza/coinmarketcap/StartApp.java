/*
 * Starts the local API server, launches the app to its coin list, and checks that the first row
 * shows Bitcoin at "$ 43250.12". It then draws the whole window into a bitmap and writes it as a
 * PNG. Native graphics mode makes the drawing produce real pixels, and the qualifiers fix a
 * 360x640dp screen at xhdpi, twice the base density, so the picture is 720x1280 pixels.
 */
package com.brireza.coinmarketcap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brireza.coinmarketcap.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric from its launcher, SplashActivity, against the
 * stand-in server (stubs/), and saves a picture of the coin list in target/start-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // AppRun.server() is called first, before AppRun.launch().
        AppRun.server();
        MainActivity activity = AppRun.launch();
        View screen = activity.getWindow().getDecorView();
        RecyclerView coins = AppRun.rows(screen, R.id.rvList);
        TextView first = coins.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Bitcoin", first.getText().toString());
        assertEquals("$ 43250.12", ((TextView) coins.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());

        // Sized to the laid-out window; at 4 bytes per pixel, 720x1280 takes about 3.7 MB.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the working directory, which under Maven is the
        // project folder with its target directory.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("coin list shown: " + coins.getAdapter().getItemCount() + " rows; picture: " + file.getAbsolutePath());
    }
}
