/*
 * Shows one wallet screen, chosen by the launching URI path. onCreate sets up a transparent
 * toolbar with a back arrow. Each known path picks a fragment and a toolbar title; the intent
 * extras become that fragment's arguments. Only the balance screen adds a menu, whose details item
 * this activity routes to the details list.
 */
package com.belmevan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.fragment.CashoutFragment;
import com.belmevan.android.fragment.ListFragment;
import com.belmevan.android.fragment.MyBalanceFragment;
import com.belmevan.android.fragment.TransferDetailFragment;
import com.belmevan.android.fragment.TransferFragment;
import com.belmevan.android.fragment.WalletFragment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.activity.ToolbarActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包
 */
public class WalletActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        transparentToolbar();
        setTitle("");

        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // ListFragment is the fallback, so an unmatched path still shows a list with the
            // default title; because of this, fragment is never null and the check below always
            // passes.
            Fragment fragment = new ListFragment();

            String path = intent.getData().getPath();

            // Routes are matched by checking that the full route ends with the path, so "/main"
            // selects the wallet screen.
            if ("rumo://wallet/main".endsWith(path)) {
                fragment = new WalletFragment();
                setToolbarTitle(R.string.my_wallet);

            } else if ("rumo://wallet/cashout".endsWith(path)) {
                fragment = new CashoutFragment();
                setToolbarTitle(R.string.balance_cashout);

            } else if ("rumo://wallet/balance".endsWith(path)) {
                fragment = new MyBalanceFragment();
                setToolbarTitle(R.string.my_wallet);
                // Only the balance screen inflates wallet_menu, so the details item handled below
                // can appear only there.
                updateOptionsMenu(R.menu.wallet_menu);

            } else if ("rumo://wallet/transfer".endsWith(path)) {
                fragment = new TransferFragment();
                setToolbarTitle(R.string.transfer_friend);

            } else if ("rumo://wallet/transfer_detail".endsWith(path)) {
                fragment = new TransferDetailFragment();
                setToolbarTitle(R.string.transfer_detail);
            }

            if (fragment != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The details item opens the cash-flow list route; every other item goes to the base
        // class.
        if (item.getItemId() == R.id.details) {
            Nav.to(this, "rumo://list/details");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
