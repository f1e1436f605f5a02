/*
 * Runs under the Robolectric test runner but serves to start the app and capture its screens.
 * start() brings up the keyboard service first, then the activity, and save() renders each root
 * view into a bitmap. The EnabledSubtypes shadow, installed through @Config, makes every query for
 * enabled subtypes return all subtypes of the input method. Native graphics mode makes drawing
 * into the bitmap produce real pixels.
 */
package com.quavevex.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in the host, as a user would: the host creates the application from the manifest,
 * the user enables the keyboard and the host starts input in it, then the launcher activity (or the
 * one named by -Dlaunch=class) starts. Each screen is written to target/screens/NAME.png. Run it
 * with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launcher.EnabledSubtypes.class)
public class Launcher {

  /** The host's answer that Robolectric lacks: with none chosen, every subtype is enabled. */
  @Implements(InputMethodManager.class)
  public static class EnabledSubtypes extends ShadowInputMethodManager {
    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean implicit) {
      List<InputMethodSubtype> subtypes = new ArrayList<>();
      for (int i = 0; i < info.getSubtypeCount(); i++) {
        subtypes.add(info.getSubtypeAt(i));
      }
      return subtypes;
    }
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("Started application " + app.getClass().getName());
    // The keyboard is set up and enabled in the shadow manager before the activity is built.
    startKeyboard(app);
    String name = System.getProperty("launch");
    // A -Dlaunch class is looked up in this app's package. Without one, the manifest's launcher
    // intent is used, which is null when the manifest names no launcher.
    Intent intent = name != null
        ? new Intent().setClassName(app, name)
        : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) {
      System.out.println("No launcher activity in the manifest");
      return;
    }
    Class<? extends Activity> activityClass =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
    // Runs work posted during setup so the saved picture shows the settled screen.
    ShadowLooper.idleMainLooper();
    System.out.println("Started activity " + activityClass.getName());
    save(activity.getWindow().getDecorView(), activityClass.getSimpleName());
  }

  /**
   * The user enables the manifest's input method (the system makes its first subtype current);
   * the host creates the service, builds its input view and starts input in it.
   */
  static void startKeyboard(Application app) throws Exception {
    // get(0) throws when the manifest declares no input-method service.
    ResolveInfo service = app.getPackageManager().queryIntentServices(
        new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName()),
        PackageManager.GET_META_DATA).get(0);
    InputMethodInfo info = new InputMethodInfo(app, service);
    ShadowInputMethodManager manager =
        Shadows.shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
    manager.setInputMethodInfoList(Collections.singletonList(info));
    manager.setEnabledInputMethodInfoList(Collections.singletonList(info));
    manager.setCurrentInputMethodSubtype(info.getSubtypeAt(0));
    // The service class comes from the resolved info, so this works for whichever input method the
    // manifest declares.
    InputMethodService ime = Robolectric.buildService(
        Class.forName(info.getServiceName()).asSubclass(InputMethodService.class)).create().get();
    // onCreateInputView only returns the view. setInputView places it in the service's window so
    // that it is part of the capture.
    ime.setInputView(ime.onCreateInputView());
    ime.onStartInputView(new EditorInfo(), false);
    View window = ime.getWindow().getWindow().getDecorView();
    // Makes the window's input area visible, so the keyboard view is laid out and drawn.
    window.findViewById(android.R.id.inputArea).setVisibility(View.VISIBLE);
    ShadowLooper.idleMainLooper();
    System.out.println("Started input method " + info.getServiceName());
    save(window, ime.getClass().getSimpleName());
  }

  /** Lays the view out on a phone-sized screen and writes what it shows to a PNG. */
  static void save(View view, String name) throws Exception {
    // Fixed phone-sized pixels. Measuring with EXACTLY makes the view fill the whole bitmap
    // whatever its own layout params ask for.
    int width = 1080;
    int height = 1920;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // Relative to the working directory. mkdirs creates the folder on first use, and a later run
    // overwrites a file of the same name.
    File file = new File("target/screens", name + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved " + file);
  }
}
