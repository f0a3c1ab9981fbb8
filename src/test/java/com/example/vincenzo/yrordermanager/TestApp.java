package com.example.vincenzo.yrordermanager;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, from SplashActivity, and types and clicks on its screens.
 */
public final class TestApp {

    /** Launches SplashActivity and follows its intent to the main screen. */
    public static ActivityController<MainActivityYRO> start() {
        // FileProvider keeps its roots in a static cache, made with an earlier test's folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivityYRO> main = Robolectric.buildActivity(MainActivityYRO.class, next).setup();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
