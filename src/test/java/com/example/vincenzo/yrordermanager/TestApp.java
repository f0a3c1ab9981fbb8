package com.example.vincenzo.yrordermanager;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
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
        // Play's billing loads the purchases in an AsyncTask: run it at once, not on a thread that a test can outrun
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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

    /** Fills the main screen's form and adds the item to the chosen order. */
    public static void addItem(View root, String letter, String code, String price, String quantity, String description, String client) {
        type(root, R.id.code_letter, letter);
        type(root, R.id.code, code);
        type(root, R.id.price, price);
        type(root, R.id.quantity, quantity);
        type(root, R.id.description, description);
        type(root, R.id.client, client);
        click(root, R.id.add_item_button);
    }

    /** All the text shown under a view. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
