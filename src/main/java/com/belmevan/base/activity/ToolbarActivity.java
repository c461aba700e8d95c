/*
 * Adds a toolbar to BaseActivity. It swaps in a layout holding the toolbar, title view, divider
 * line and container, which the base onCreate binds before this onCreate sets the toolbar as the
 * support action bar. Subclasses change the icon, background, title text and line visibility
 * through the helpers. They can also replace the options menu at run time by passing a menu
 * resource to updateOptionsMenu.
 */
package com.belmevan.base.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belmevan.base.R;

/*
 * 可使用toolbar的Activity基类, 默认有一个toolbar line.
 * 由子类进行toolbar的icon的替换, 不需要toolbar line可以使用 toggleToolbarLine(false) 方法
 */
public abstract class ToolbarActivity extends BaseActivity {
	@BindView(R.id.toolbar) protected Toolbar toolbar;
	@BindView(R.id.toolbar_title) protected TextView titleView;
	@BindView(R.id.toolbar_line) protected View toolbarLine;
	@BindView(R.id.toolbar_container) protected FrameLayout toolbarContainer;
	/**
	 * Menu resource to inflate; at zero, its initial value, the menu is left as it is.
	 */
	private int menuResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.nav_menu);
		// The toolbar's own title stays a single space, and visible text goes through titleView
		// via setToolbarTitle.
		toolbar.setTitle(" ");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_toolbar;
	}

	public void resetToolbarColor() {
		toolbar.setBackgroundColor(getResources().getColor(R.color.foreground_material_dark));
	}

	public void transparentToolbar(){
		toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	protected void setToolbarIcon(@DrawableRes int resId) {
		toolbar.setNavigationIcon(resId);
	}

	public void setToolbarTitle(String title) {
		titleView.setText(title);
	}

	public void setToolbarTitle(@StringRes int resId) {
		titleView.setText(resId);
	}

	public TextView getToolbarTitleView() {
		return titleView;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public void toggleToolbarLine(boolean show) {
		// INVISIBLE keeps the line's space in the layout, so hiding it does not shift the views
		// around it.
		toolbarLine.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void updateOptionsMenu(int menuResId) {
		this.menuResId = menuResId;
		// Invalidating makes the framework call onPrepareOptionsMenu again, which inflates the
		// stored resource.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menuResId > 0) {
			// Clearing first makes each update replace the items instead of appending to them.
			menu.clear();
			getMenuInflater().inflate(menuResId, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
