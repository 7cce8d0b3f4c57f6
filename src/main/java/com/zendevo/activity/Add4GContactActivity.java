package com.zendevo.activity;

import android.os.Bundle;

/**
 * Adds a 4G camera: it is online through its own SIM card, so it is added by its UID and the user
 * and password it already has, or that are set on it when it is in factory state, as on
 * AddContactActivity with the UID given.
 */
public class Add4GContactActivity extends AddContactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put in before super.onCreate, so it is there for anything AddContactActivity reads while
        // it is created.
        getIntent().putExtra("flag", "1");
        super.onCreate(savedInstanceState);
    }
}
