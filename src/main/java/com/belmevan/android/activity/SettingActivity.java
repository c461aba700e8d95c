package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.DetailPersonMoreFragment;
import com.belmevan.android.fragment.DetailPersonReportFragment;
import com.belmevan.android.fragment.ModifyProfileFragment;
import com.belmevan.android.fragment.ModifyProfileMoreFragment;
import com.belmevan.android.fragment.ModifyPropertyFragment;
import com.belmevan.android.fragment.ProfileAvatarVideoFragment;
import com.belmevan.android.fragment.SetPayPasswordFragment;
import com.belmevan.android.fragment.SettingAccountFragment;
import com.belmevan.android.fragment.SettingMainFragment;
import com.belmevan.android.fragment.SettingNotificationFragment;
import com.belmevan.android.fragment.SettingPasswordFragment;
import com.belmevan.android.fragment.SettingPrivacyFragment;
import com.belmevan.android.fragment.VerifyIdentityFragment;

/**
 * 设置: settings, profile editing and the "more" screens of a person.
 */
public class SettingActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://setting/main".endsWith(path)) {
            setToolbarTitle(R.string.host_setting);
            return new SettingMainFragment();
        } else if ("rumo://setting/messsage".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_message);
            return new SettingNotificationFragment();
        } else if ("rumo://setting/password".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_password);
            return new SettingPasswordFragment();
        } else if ("rumo://setting/pay_password".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_pay_password);
            return new SetPayPasswordFragment();
        } else if ("rumo://setting/account".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_account);
            return new SettingAccountFragment();
        } else if ("rumo://setting/privacy".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_privacy);
            return new SettingPrivacyFragment();
        } else if ("rumo://setting/report_person".endsWith(path)) {
            // After the report the fragment swaps this menu for success_menu.
            setToolbarTitle(R.string.host_report_person);
            // The submit item is handled by the fragment, because
            // HostActivity.onOptionsItemSelected offers each selection to the current fragment
            // before the activity.
            updateOptionsMenu(R.menu.host_submit);
            return new DetailPersonReportFragment();
        } else if ("rumo://setting/verify".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_verify);
            return new VerifyIdentityFragment();
        } else if ("rumo://setting/person".endsWith(path)) {
            setToolbarTitle(R.string.host_setting_person);
            return new DetailPersonMoreFragment();
        } else if ("rumo://setting/modify_video".endsWith(path)) {
            // The video and avatar routes share ProfileAvatarVideoFragment, which tells them apart
            // by extra_type. Unlike the guide steps, these routes add no skip menu and no title.
            args.putString("extra_type", ProfileAvatarVideoFragment.TYPE_VIDEO);
            return new ProfileAvatarVideoFragment();
        } else if ("rumo://setting/modify_avatar".endsWith(path)) {
            args.putString("extra_type", ProfileAvatarVideoFragment.TYPE_AVATAR);
            return new ProfileAvatarVideoFragment();
        } else if ("rumo://setting/modify_property".endsWith(path)) {
            // No title is set for this route, so the toolbar keeps what HostActivity gave it
            // unless the fragment changes it.
            return new ModifyPropertyFragment();
        } else if ("rumo://setting/modify_basic".endsWith(path)) {
            setToolbarTitle(R.string.host_modify_basic);
            return new ModifyProfileFragment();
        } else if ("rumo://setting/modify_extend".endsWith(path)) {
            setToolbarTitle(R.string.host_modify_extend);
            return new ModifyProfileMoreFragment();
        }
        // With null, no fragment is added, but the transparent toolbar with its back arrow still
        // shows.
        return null;
    }
}
