/*
 * Sets up the launch screen: applies the app theme before base setup, hides the soft keyboard,
 * inflates the main layout and gives its text field to the base class.
 */
package com.zalvaza.solitaire.amazon;

import android.os.Bundle;
import android.view.WindowManager;

import core.HCActivity;

public class LaunchActivity extends HCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.main);
        setEditText(findViewById(R.id.edittext));
    }
}
