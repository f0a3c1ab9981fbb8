package com.example.vincenzo.yrordermanager.ClientSection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.vincenzo.yrordermanager.R;

/**
 * Hosts the ClientDetailFragment of the client named in the intent.
 */
public class ClientDetailActivity extends AppCompatActivity {

    public static final String CLIENT_NAME = "client_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        setTitle(getIntent().getStringExtra(CLIENT_NAME));
        if (savedInstanceState == null) {
            ClientDetailFragment fragment = new ClientDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.client_detail_container, fragment).commit();
        }
    }
}
