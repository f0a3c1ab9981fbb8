/*
 * Forwards straight to MainActivityYRO and finishes itself, so this activity does not remain on
 * the back stack.
 */
package com.example.vincenzo.yrordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivityYRO.class);
        startActivity(intent);
        finish();
    }
}
