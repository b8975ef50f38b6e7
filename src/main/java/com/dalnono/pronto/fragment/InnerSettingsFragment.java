/*
 * Settings menu screen that opens the general, dialer and security settings as separate fragments.
 * Each onResume builds a new toolbar and then applies localized texts, so the title is set once
 * the toolbar exists. On API 23 and later the battery optimization row is made visible when that
 * permission is granted, and tapping it opens the system settings screen. The toolbar back event
 * pops the back stack, and on tablets the back arrow is hidden and onBackPressed returns false.
 */
package com.dalnono.pronto.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.fragment.settings.DialerFragment;
import com.dalnono.pronto.fragment.settings.GeneralFragment;
import com.dalnono.pronto.fragment.settings.SecurityFragment;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class InnerSettingsFragment extends BaseFragment {

    @BindView(R.id.button_item_general)
    protected TextView buttonItemGeneral;
    @BindView(R.id.button_item_dialer)
    protected TextView buttonItemDialer;
    @BindView(R.id.button_item_security)
    protected TextView buttonItemSecurity;

    @BindView(R.id.button_ignore_battery)
    protected View buttonIgnoreBattery;
    @BindView(R.id.divider_ignore_battery)
    protected View dividerIgnoreBattery;

    /**
     * Rebuilt on every resume; null until the first onResume.
     */
    private GenericToolbar toolbar;

	public static InnerSettingsFragment newInstance() {
		return new InnerSettingsFragment();
	}

    @Override
	protected void viewSetupLanguage() {
		buttonItemGeneral.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_general));
		buttonItemDialer.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_dialer));
		buttonItemSecurity.setText(LanguageStrings.getString(getContext(), R.string.my_profile_item_security));
		
		// Skips the title while the toolbar has not been built yet.
		if (toolbar != null) {
			toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.my_profile_item_settings));
		}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Built before viewSetupLanguage so the toolbar title is localized as well.
    	toolbar = buildActionBar();
    	viewSetupLanguage();

    	// Both the permission and the settings action used for the battery row need API 23.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		setupIgnoreBattery();
		}
    }
    
    @Override
    public boolean onBackPressed() {
    	// False on tablets and true on phones.
    	return !UiUtils.isTablet(getContext());
    }

	private GenericToolbar buildActionBar() 
	{
		GenericToolbar toolbar = new GenericToolbar(getContext());
		toolbar.setContextMenuButtonVisible(false);

		//Hide back button on tablet
		if (UiUtils.isTablet(getContext())) {
			toolbar.hideArrowBack();
		}

		// Order here: the bar is made visible, the new view is installed, and then its shadow is
		// turned off.
		setToolbarVisible(true);
		setupToolbarView(toolbar);
		setToolbarShadowVisible(false);

		return toolbar;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void setupIgnoreBattery() {
		String permission = android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
		int result = ContextCompat.checkSelfPermission(getContext(), permission);
		// The row and its divider are only ever made visible here; when the permission is not
		// granted they keep their layout visibility.
		if (result == PackageManager.PERMISSION_GRANTED) {
			dividerIgnoreBattery.setVisibility(View.VISIBLE);
			buttonIgnoreBattery.setVisibility(View.VISIBLE);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	protected void onToolbarEvent(ToolbarEvent event) {
		// Other toolbar events are ignored.
		if (event == ToolbarEvent.BACK) {
			popBackStack();
		}
	}

	@OnClick (R.id.button_item_dialer)
	public void onSettingsDialerClick() {
		// This DialerFragment comes from the settings package, not the home screen's dialer page.
		showFragment(DialerFragment.newInstance());
	}

	@OnClick (R.id.button_item_security)
	public void onSettingsSecurityClick() {
		showFragment(SecurityFragment.newInstance());
	}

	@OnClick (R.id.button_item_general)
	public void onSettingsGeneralClick() {
		showFragment(GeneralFragment.newInstance());
	}

	@OnClick (R.id.button_ignore_battery)
	public void onIgnoreBatteryClick() {
		// Checked again because the click handler is bound on every API level.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent();
			// Opens the system list of apps and their battery optimization state, not a request
			// for this app alone.
			intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
			getContext().startActivity(intent);
		}
	}
}
