/*
 * Launches the app's launcher activity and lays its window out at a fixed 720×1280. It prints the
 * activity's name with every text found, draws the screen into a bitmap and writes it as a PNG to
 * target/rumo-start.png. The test fails only when no text is found. The native graphics mode makes
 * the draw call produce real pixels.
 */
package com.belmevan.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): opens the app from its launcher entry against the stand-in server,
 * prints the texts on the screen and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RumoStart extends Harness {

    @Test
    public void start() throws Exception {
        // The intent resolves to the activity that this package declares under MAIN and LAUNCHER.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        Activity activity = launch(main);
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the size, so the texts and the screenshot do not depend on the
        // default window size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = texts(root);
        System.out.println("Rumo is showing " + activity.getClass().getSimpleName() + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/rumo-start.png");
        // mkdirs creates target/ when it is missing; the stream then overwrites any earlier
        // screenshot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        assertFalse(texts.isEmpty());
    }
}
