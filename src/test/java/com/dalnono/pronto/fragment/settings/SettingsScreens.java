package com.dalnono.pronto.fragment.settings;

import android.app.Activity;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;

/**
 * Opens a settings page as a person does: the settings tab (its cross-fade runs as frames are drawn), its settings
 * row, then the page's row.
 */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** Signs alice in and opens the page of the settings menu's row (general, dialer or security). */
    static Activity open(int row) {
        Activity home = Host.signIn("alice");
        Host.click(home, R.id.tab_settings);
        Host.frames(home, 3);
        Host.click(home, R.id.button_item_settings);
        Host.click(home, row);
        return home;
    }
}
