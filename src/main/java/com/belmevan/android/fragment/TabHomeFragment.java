/*
 * Hosts a three-tab home screen. Each tab click swaps the child fragment in fragment_container and
 * changes the host activity's toolbar title, title alpha, divider line, greet and search views and
 * options menu to match. currentTabNavItem records the shown tab so repeat clicks are ignored.
 * nearbyFragment is kept so the all/nearby menu items can switch its mode and reload it. The
 * unread dot is set from the total unread count in onViewCreated, then kept current by
 * messageObserver, which is registered in onActivityCreated and removed in onDestroy.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.belmevan.android.R;
import com.belmevan.android.activity.TabHomeActivity;
import com.belmevan.android.util.AppUtil;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.BaseFragment;

import java.util.List;

public class TabHomeFragment extends BaseFragment {
  @BindView(R.id.tab_nearby) ViewGroup tabNearby;
  @BindView(R.id.tab_message) ViewGroup tabMessage;
  @BindView(R.id.tab_me) ViewGroup tabMe;
  @BindView(R.id.message_dot) View messageDot;

  private String path;
  private TabNavItem currentTabNavItem;

  private NearbyFragment nearbyFragment;

  /**
   * Sums the unread counts over every recent contact in the update, and a null list counts as
   * zero, which hides the dot. For example, counts 2, 0 and 3 give 5, so the dot shows.
   */
  private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
    @Override public void onEvent(List<RecentContact> messages) {
      int unreadCount = 0;
      if (messages != null) {
        for (RecentContact message : messages) {
          unreadCount += message.getUnreadCount();
        }
      }
      messageDot.setVisibility(unreadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
    }
  };

  @OnClick(R.id.tab_nearby)
  void clickNearby() {
    // currentTabNavItem starts null, so the first tab click always goes ahead. Later clicks on the
    // tab already shown return before any fragment is replaced.
    if (currentTabNavItem == TabNavItem.NEARBY) {
      return;
    }
    // Clears selection on all three tabs first so that exactly one ends up selected.
    initTabState();
    tabNearby.setSelected(true);
    setToolbarTitle(getString(R.string.all));
    updateTitleAlpha(1.0f);
    toggleToolbarLine(true);
    toggleGreetView(true);
    toggleSearchView(false);
    updateToolbarMenu(R.menu.home_menu);

    // Each nearby visit creates a fresh instance and keeps it so onOptionsItemSelected drives the
    // fragment that is actually shown.
    nearbyFragment = new NearbyFragment();
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, nearbyFragment)
        .commitAllowingStateLoss();
    currentTabNavItem = TabNavItem.NEARBY;
  }

  @OnClick(R.id.tab_message)
  void clickMessage() {
    if (currentTabNavItem == TabNavItem.MESSAGE) {
      return;
    }
    initTabState();
    tabMessage.setSelected(true);
    setToolbarTitle(getString(R.string.message));
    updateTitleAlpha(0.0f);
    toggleToolbarLine(false);
    toggleGreetView(false);
    toggleSearchView(true);
    updateToolbarMenu(R.menu.message_menu);
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new MessageFragment())
        .commitAllowingStateLoss();
    currentTabNavItem = TabNavItem.MESSAGE;
  }

  @OnClick(R.id.tab_me)
  void clickMe() {
    if (currentTabNavItem == TabNavItem.ME) {
      return;
    }
    initTabState();
    tabMe.setSelected(true);
    setToolbarTitle("");
    updateTitleAlpha(0.0f);
    toggleToolbarLine(false);
    toggleGreetView(false);
    toggleSearchView(false);
    updateToolbarMenu(R.menu.empty_menu);
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new MeFragment())
        .commitAllowingStateLoss();
    currentTabNavItem = TabNavItem.ME;
  }

  @Override protected boolean enableLogPage() {
    return false;
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_tab_home;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    path = getStringArgument("extra_path");
    // Sets the dot before the observer delivers its first update.
    int totalUnread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
    messageDot.setVisibility(totalUnread > 0 ? View.VISIBLE : View.INVISIBLE);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Picks the starting tab from the path argument. The message tab opens when the chat route
    // string ends with path, and the me tab opens when the me route string does. Anything else
    // falls back to nearby.
    if ("rumo://home/chat".endsWith(path)) {
      clickMessage();
    } else if ("rumo://home/me".endsWith(path)) {
      clickMe();
    } else {
      clickNearby();
    }
    // 观察最近会话的未读数
    NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);

    // The HMS connection is attempted only when that package is installed on the device.
    if (AppUtil.isAppInstalled("com.huawei.hwid")) {
      HMSAgent.connect(getActivity(), new ConnectHandler() {
        @Override public void onConnect(int rspCode) {
        }
      });
    }
  }

  /**
   * The observer passed here must be the same instance registered with true in onActivityCreated,
   * or the original registration would stay in place.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    // 忘记最近会话的未读数
    NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // menu_all and menu_nearby swap visibility: the chosen item hides, the other shows, and
    // nearbyFragment switches mode and reloads. Both branches return true, so the click is
    // consumed even when no nearby fragment exists yet.
    if (item.getItemId() == R.id.menu_all) {
      if (nearbyFragment != null) {
        setToolbarTitle(getString(R.string.all));
        item.setVisible(false);
        toggleMenuItem(R.id.menu_nearby, true);
        nearbyFragment.toggleNearby(false);
        nearbyFragment.startLoad();
      }
      return true;
    } else if (item.getItemId() == R.id.menu_nearby) {
      if (nearbyFragment != null) {
        setToolbarTitle(getString(R.string.nearby));
        item.setVisible(false);
        toggleMenuItem(R.id.menu_all, true);
        nearbyFragment.toggleNearby(true);
        nearbyFragment.startLoad();
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  private void toggleMenuItem(int itemId, boolean visible) {
    // The casts here and in the helpers below need a host activity that is a ToolbarActivity, and
    // for the greet and search helpers also a TabHomeActivity. Any other host throws
    // ClassCastException.
    MenuItem menuItem = ((ToolbarActivity) getActivity()).getToolbar().getMenu().findItem(itemId);
    // findItem returns null when the current menu has no such item, and that case is skipped.
    if (menuItem != null) {
      menuItem.setVisible(visible);
    }
  }

  private void updateToolbarMenu(int menuRes) {
    ((ToolbarActivity) getActivity()).updateOptionsMenu(menuRes);
  }

  private void setToolbarTitle(String title) {
    ((ToolbarActivity) getActivity()).setToolbarTitle(title);
  }

  private void toggleToolbarLine(boolean show) {
    ((ToolbarActivity) getActivity()).toggleToolbarLine(show);
  }

  private void updateTitleAlpha(float alpha) {
    ((ToolbarActivity) getActivity()).getToolbarTitleView().setAlpha(alpha);
  }

  private void toggleGreetView(boolean show) {
    ((TabHomeActivity) getActivity()).toggleGreetView(show);
  }

  private void toggleSearchView(boolean show) {
    ((TabHomeActivity) getActivity()).toggleSearchView(show);
  }

  private void initTabState() {
    tabNearby.setSelected(false);
    tabMessage.setSelected(false);
    tabMe.setSelected(false);
  }

  public enum TabNavItem {
    NEARBY,
    MESSAGE,
    ME,
  }
}
