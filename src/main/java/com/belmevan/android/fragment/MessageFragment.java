/*
 * Shows the recent conversation list from the NIM SDK, with a header summarising unread messages.
 * onActivityCreated registers three SDK observers and onDestroy unregisters them. New recent
 * contacts or deletions re-run startLoad, while message receipts only redraw the list. startLoad
 * queries recent contacts, then searchUserInfo fetches user info for the first 150 ids, builds and
 * shows the whole list, and hands any remaining ids to searchOtherUserInfo, which fetches them in
 * batches of 150 and patches the shown items in place. Every SDK callback returns early once the
 * fragment is no longer added, and a scroll listener fades the toolbar title in as the header
 * scrolls away.
 */
package com.belmevan.android.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.RecentContactBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.CardPresenter;
import com.belmevan.base.presenter.Presenter;
import com.belmevan.base.util.ViewUtil;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;
import com.belmevan.base.view.recycler.ListItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class MessageFragment extends AsyncLoadFragment {

    // Maximum number of accounts requested per user info fetch
    private static final int ID_SIZE = 150;

    @BindView(R.id.xrefresh_view)
    XRefreshView xRefreshView;
    @BindView(R.id.recylcler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    GifImageView loading;
    @BindView(R.id.list_status_panel)
    FrameLayout listStatusPanel;
    @BindView(R.id.list_status)
    TextView listStatus;

    /**
     * Set in onViewCreated, before onActivityCreated registers the observers that use it.
     */
    protected HeaderFooterAdapter<Model<RecentContactBean>> adapter;
    /**
     * Pixel height of the header, read in onViewCreated; the scroll listener uses it as the
     * distance over which the title fades in.
     */
    private int headerHeight;
    private HeaderFooterAdapter.ViewData header;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollY = recyclerView.computeVerticalScrollOffset();
            float progress;
            if (scrollY == 0) {
                progress = 0;
            } else if (scrollY < headerHeight) {
                progress = (float) scrollY / (float) headerHeight;
            } else {
                progress = 1;
            }
            ((ToolbarActivity)getActivity()).getToolbarTitleView().setAlpha(progress);
        }
    };

    /**
     * Any change to recent contacts reloads the whole list instead of merging the changed entries.
     */
    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            startLoad();
        }
    };

    /**
     * Receipts reload no data; the current items are only rebound.
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            adapter.notifyDataSetChanged();
        }
    };

    private Observer<RecentContact> contactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            startLoad();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setItemViewCacheSize(2);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MessageListDecoration());
        // No item animator, since each update replaces the whole data set.
        recyclerView.setItemAnimator(null);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        // Auto refresh, pull refresh, pull load and auto load-more are all turned off, so new data
        // arrives only through startLoad.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(false);
        recyclerView.addOnScrollListener(onScrollListener);
        adapter = new GlobalListAdapter<>();
        recyclerView.setAdapter(adapter);

        // The header presenter casts its data to HeaderStatus and shows either the all-read text
        // or the formatted unread count.
        header = new HeaderFooterAdapter.ViewData(true) {
            @Override
            public CardPresenter createPresenter(ViewGroup parent) {
                View v = ViewUtil.inflate(parent, R.layout.message_list_header);
                return new CardPresenter(v).add(new Presenter() {
                    @Override
                    protected void bind(Object o) {
                        HeaderStatus status = (HeaderStatus) o;
                        TextView textView = (TextView) view().findViewById(R.id.description);
                        if (status.unreadCount == 0) {
                            textView.setText(R.string.message_all_read);
                        } else {
                            textView.setText(getString(R.string.message_unread_format, status.unreadCount));
                        }
                    }
                });
            }
        };
        // Starts at zero unread so the header shows the all-read text until the first load
        // completes.
        header.setData(new HeaderStatus(0));
        adapter.addHeader(header);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.message_list_header_height);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator stays visible until updateContacts hides it after the first query
        // result.
        loading.setVisibility(View.VISIBLE);
        // Passing true registers each observer; onDestroy passes false with the same instances to
        // unregister them.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(contactDeletedObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the chatting account only while the fragment is resumed; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(contactDeletedObserver, false);
    }

    /**
     * Wraps each contact in a Model tagged RECENT_CONTACT, sums the unread counts, and refreshes
     * the list, empty state, header and toolbar title. A null or empty list shows message_empty
     * with zero unread. For example, three contacts with 2, 0 and 5 unread give a title formatted
     * with 7.
     */
    private void updateContacts(List<RecentContactBean> contacts) {
        List<Model<RecentContactBean>> items = new ArrayList<>();
        int unreadCount = 0;
        if (contacts != null) {
            for (RecentContactBean contact : contacts) {
                Model model = new Model(contact);
                model.setTemplateType(TemplateType.RECENT_CONTACT.getValue());
                items.add(model);
                // Each bean must carry a non-null recentContact, since its unread count is read
                // here.
                unreadCount += contact.recentContact.getUnreadCount();
            }
        }

        adapter.setData(items);
        loading.setVisibility(View.GONE);
        if (items.size() == 0) {
            listStatusPanel.setVisibility(View.VISIBLE);
            listStatus.setText(R.string.message_empty);
        } else {
            // INVISIBLE rather than GONE keeps the status panel's space in the layout.
            listStatusPanel.setVisibility(View.INVISIBLE);
        }

        header.setData(new HeaderStatus(unreadCount));
        if (unreadCount > 0) {
            ((ToolbarActivity) getActivity()).setToolbarTitle(getString(R.string.message_format, unreadCount));
        } else {
            ((ToolbarActivity) getActivity()).setToolbarTitle(getString(R.string.message));
        }
    }

    @Override
    protected void startLoad() {
        // Each call issues a fresh query.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, final List<RecentContact> recentContacts, Throwable exception) {
                // The callback can arrive after the fragment is detached, when getString and the
                // views are no longer usable, so it does nothing then.
                if (!isAdded()) {
                    return;
                }

                // A code other than 200, a null list or an empty list all count as no contacts and
                // show the empty state.
                if (code != 200 || recentContacts == null || recentContacts.size() <= 0) {
                    updateContacts(null);
                } else {
                    searchUserInfo(recentContacts);
                }
            }
        });
    }

    /**
     * Splits contact ids into the first ID_SIZE and the rest, fetches user info for the first
     * batch, then shows every contact with whatever info came back. For example, 320 contacts give
     * 150 ids and 170 otherIds.
     */
    private void searchUserInfo(final List<RecentContact> recentContacts) {
        List<String> ids = new ArrayList<>();
        final List<String> otherIds = new ArrayList<>();
        for (RecentContact contact : recentContacts) {
            // Once ids holds 150 entries, every later id goes to otherIds, keeping the contact
            // order.
            if (ids.size() >= ID_SIZE) {
                otherIds.add(contact.getContactId());
            } else {
                ids.add(contact.getContactId());
            }
        }

        NIMClient.getService(UserService.class).fetchUserInfo(ids).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }

                // Keyed by account so that each contact can be matched by its contact id. The
                // result code is not checked: a null list leaves the map empty, and contacts are
                // shown without user info.
                Map<String, NimUserInfo> userInfoMap = new HashMap<>();
                if (nimUserInfos != null) {
                    for (NimUserInfo userInfo : nimUserInfos) {
                        userInfoMap.put(userInfo.getAccount(), userInfo);
                    }
                }
                List<RecentContactBean> contacts = new ArrayList<>();
                for (RecentContact recentContact : recentContacts) {
                    RecentContactBean contactBean = new RecentContactBean();
                    contactBean.recentContact = recentContact;
                    if (userInfoMap.containsKey(recentContact.getContactId())) {
                        contactBean.userInfo = userInfoMap.get(recentContact.getContactId());
                    }
                    contacts.add(contactBean);
                }
                // The list is shown before the remaining batches are fetched, so the first render
                // does not wait on them.
                updateContacts(contacts);

                if (otherIds.size() > 0) {
                    searchOtherUserInfo(otherIds);
                }
            }
        });
    }

    /**
     * Fetches user info for up to ID_SIZE ids and recurses on the rest, one request at a time.
     * With 170 ids it requests 150, then recurses once with the last 20, where otherIds is null
     * and the chain ends.
     */
    private void searchOtherUserInfo(final List<String> allIds) {
        List<String> subIds;
        final List<String> otherIds;

        if (allIds.size() > ID_SIZE) {
            subIds = allIds.subList(0, ID_SIZE);
            // subList returns views backed by allIds, so each recursive call still reads the
            // original list.
            otherIds = allIds.subList(ID_SIZE, allIds.size());
        } else {
            subIds = allIds;
            otherIds = null;
        }

        NIMClient.getService(UserService.class).fetchUserInfo(subIds).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }

                Map<String, NimUserInfo> userInfoMap = new HashMap<>();
                if (nimUserInfos != null) {
                    for (NimUserInfo userInfo : nimUserInfos) {
                        userInfoMap.put(userInfo.getAccount(), userInfo);
                    }
                }
                // Sets userInfo on the beans already held by the adapter instead of rebuilding the
                // list; beans with no match keep their current info.
                for (int i=0; i < adapter.getDataCount(); i++) {
                    Model model = adapter.getDataItem(i);
                    RecentContactBean contactBean = (RecentContactBean) model.getContent();
                    String userId = contactBean.recentContact.getContactId();
                    if (userInfoMap.containsKey(userId)) {
                        contactBean.userInfo = userInfoMap.get(userId);
                    }
                }

                if (otherIds != null) {
                    searchOtherUserInfo(otherIds);
                }
            }
        });
    }

    /**
     * Reserves normalMargin of space below every item from position 2 on, and paints that gap with
     * normalPaint. Positions 0 and 1 get no gap.
     */
    private class MessageListDecoration extends ListItemDecoration {
        @Override
        protected void offsetItemView(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state, int itemCount, int position) {
            int bottom = position == 0 || position == 1 ? 0 : normalMargin;
            outRect.set(0, 0, 0, bottom);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Starts at child index 1, so the first child on screen gets no band drawn under it;
            // each other visible child gets a normalMargin-high band.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                c.drawRect(left, child.getBottom(), right, child.getBottom() + normalMargin, normalPaint);
            }
        }
    }

    /**
     * Data for the header presenter; updateContacts sets a new instance on each load.
     */
    private class HeaderStatus {
        public int unreadCount;

        public HeaderStatus(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
