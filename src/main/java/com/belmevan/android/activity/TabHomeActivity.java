/*
 * Hosts the home tab. onCreate puts a TabHomeFragment in the frame container and passes it the
 * launching URI path as "extra_path". It also adds a greeting label and a search icon to the
 * toolbar container; the public toggle methods show or hide them. Tapping the greeting posts a
 * random-greet request behind a progress dialog. A usable reply opens the chat screen with the
 * returned user and first greeting. Menu items other than follow go to the fragment.
 */
package com.belmevan.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.GreetBean;
import com.belmevan.android.fragment.TabHomeFragment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;
import com.belmevan.base.view.ProgressDialogEx;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页
 */
public class TabHomeActivity extends ToolbarActivity {

    private TabHomeFragment fragment;
    private TextView greetView;
    private ImageView searchView;
    private ProgressDialogEx progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before either toggle method is called, because it assigns greetView and
        // searchView, which those methods dereference without a null check.
        initTopLeftMenu();

        // Removing the navigation icon and title leaves the toolbar free for the custom greeting
        // and search views.
        toolbar.setNavigationIcon(null);
        setTitle("");

        fragment = new TabHomeFragment();

        Bundle bundle = new Bundle();
        // Only a URI launch has data, so a plain launch gives the fragment an empty bundle with no
        // "extra_path" key.
        if (getIntent() != null && getIntent().getData() != null) {
            bundle.putString("extra_path", getIntent().getData().getPath());
        }
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the transaction go through even after instance state is
        // saved, at the cost of it possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.follow) {
            Nav.to(this, "rumo://tab/my_follow");
            return true;
        }
        // Items this activity does not handle are passed to the home fragment, and its result is
        // returned unchanged.
        return fragment.onOptionsItemSelected(item);
    }

    public void toggleGreetView(boolean show) {
        // INVISIBLE hides the view but keeps its layout space, so the toolbar does not reflow when
        // toggled.
        greetView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void toggleSearchView(boolean show) {
        searchView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void initTopLeftMenu() {
        // 打招呼
        greetView = (TextView) ViewUtil.inflate(this, R.layout.topleft_greet);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // Converts 12dp to pixels, truncated to an int; at density 2.75 that is 33px.
        lp.leftMargin = (int) (getResources().getDisplayMetrics().density * 12);

        greetView.setLayoutParams(lp);
        toolbarContainer.addView(greetView);
        greetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayHiToRandomPerson();
            }
        });

        // 搜索
        searchView = (ImageView) ViewUtil.inflate(this, R.layout.topleft_search);

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // 10dp in pixels, for example 30px at density 3.
        lp.leftMargin = (int) (getResources().getDisplayMetrics().density * 10);

        searchView.setLayoutParams(lp);
        toolbarContainer.addView(searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.to(TabHomeActivity.this, "rumo://screen/search_person");
            }
        });

        // The search icon starts hidden while the greeting starts visible, until a toggle call
        // changes them.
        searchView.setVisibility(View.INVISIBLE);
    }

    protected void progress(String message) {
        // Each call builds a new dialog and overwrites the field, so done() dismisses only the
        // most recent one.
        progress = new ProgressDialogEx(this, R.style.ProgressDialogEx);
        progress.setText(message);
        progress.show();
    }

    protected void done() {
        // The null check lets done() run safely even if progress() was never called.
        if (progress != null) progress.dismiss();
    }

    private void sayHiToRandomPerson() {
        progress(getString(R.string.progress_submit));

        new RequestBuilder<ContentModel<GreetBean>>()
                .method(Request.Method.POST)
                .url("https://api.sample.example/roxm/user/greet/random")
                .param("lat", "")
                .param("lng", "")
                .type(new TypeToken<ContentModel<GreetBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<GreetBean>>() {
                    @Override
                    public void onResponse(ContentModel<GreetBean> model) {
                        // The dialog is dismissed first on both the success and error paths, so it
                        // never outlives the request.
                        done();
                        // Chat opens only when code is 0 and both data and its user are non-null;
                        // otherwise the server's message is shown as a toast.
                        if (model.getCode() == 0 && model.getData() != null && model.getData().user != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_user", model.getData().user);
                            bundle.putString("extra_message", model.getData().firstGreeting);
                            // Marks the home screen as the origin for the chat screen.
                            bundle.putString("extra_source", "rumo://home/index");
                            Nav.to(TabHomeActivity.this, "rumo://chat", bundle);
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }
}
