/*
 * Launcher that starts the shared beacon scan when the ble boolean resource is true, then opens
 * LanguagesActivity.
 */
package com.aldenor.orpheodroidui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldenor.orpheodroidui.languages.LanguagesActivity;
import com.aldenor.orpheodroidui.menu.trigger.api.BleTriggeringManager;

/** The launcher: starts on-site detection, then hands on to the language choice. */
public class BootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.ble)) {
            BleTriggeringManager.getInstance().startScan(this);
        }
        startActivity(new Intent(this, LanguagesActivity.class));
        // Finishing keeps this screen out of the back stack, so Back from the language list does
        // not return here.
        finish();
    }
}
