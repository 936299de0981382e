/*
 * Runs SplashActivity under Robolectric and lets six seconds of main-looper time pass. It then
 * builds MainActivity from the intent the splash started and lets background work settle for about
 * five seconds. Finally it prints every non-empty text in the window's view tree and saves the
 * drawn decor view as a PNG.
 */
package com.obveza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app as a user would, with Robolectric as the phone. Not one of the tests
 * (its name keeps it out of the test run); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    ActivityController<SplashActivity> splash =
        Robolectric.buildActivity(SplashActivity.class).setup();
    // Six seconds of looper time lets any delayed work the splash posted run, so
    // getNextStartedActivity below has an intent to return.
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
    // MainActivity is built from the intent the splash actually started, so it gets the action and
    // extras the app itself chose.
    Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    // Fifty rounds of a 100 ms real sleep followed by idling give background threads about five
    // seconds to post results, and the main looper runs them each round.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    View root = main.getWindow().getDecorView();
    System.out.println("== Screen texts ==");
    printTexts(root);
    // The bitmap takes the decor view's size from the layout done by setup, and the NATIVE
    // graphics mode on the class is what makes draw paint real pixels into it.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path comes from the screenshot system property, for example -Dscreenshot=out.png, and
    // otherwise defaults to target/start.png; its folder must already exist for FileOutputStream
    // to open it.
    String file = System.getProperty("screenshot", "target/start.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== Picture: " + file);
  }

  /**
   * This is a depth-first walk that prints a TextView's text before visiting any children, so the
   * output follows view-tree order.
   */
  private static void printTexts(View view) {
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
