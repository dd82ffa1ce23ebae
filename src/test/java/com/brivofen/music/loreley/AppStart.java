/*
 * Brings the app up as the launcher would, with both replacement servers already listening, then
 * dumps the first screen as text and as a picture. The NATIVE graphics mode lets draw paint real
 * pixels into the bitmap, so the saved image shows the screen.
 */
package com.brivofen.music.loreley;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not part of the test run: starts the replacement servers, launches the app through
 * its MAIN/LAUNCHER intent, prints the texts on the screen and saves a screenshot to target/screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        // Both servers are started before launch, so the first screen's calls find them running.
        AppHost.server();
        AppHost.im();
        Activity activity = new AppHost().launch();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(screen);
        // The bitmap takes the decor view's size as laid out by launch.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    private static void print(View view)
    {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
