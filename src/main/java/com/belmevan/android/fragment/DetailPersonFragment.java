/*
 * Shows another user's profile. A user passed in the arguments is drawn at once, then startLoad
 * sends separate POST requests for the fresh profile, the follow and block state (skipped for the
 * signed-in user's own profile), the photos and the comments. Each response callback first checks
 * isAdded, then writes into the shared fields userBean, followStatus, blackStatus or allPhotos and
 * rebinds the matching views. Photos are split into pages of six, and each page is shown as a grid
 * inside a ViewPager, with one dot per page when there are two or more pages. Menu actions open
 * other screens for a result, and a returned OK reloads only what that screen can change.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.CommentBean;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.UserUtil;
import com.belmevan.android.view.TagsLayout;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailPersonFragment extends AsyncLoadFragment
{
	/**
	 * Request codes passed to Nav.forResult and matched in onActivityResult to choose what to
	 * reload.
	 */
	private static final int REQUEST_MORE = 1;
	private static final int REQUEST_EDIT = 2;
	@BindView(R.id.avatar)
	ImageView avatar;
	@BindView(R.id.name)
	TextView  name;
	@BindView(R.id.signature)
	TextView  signature;
	@BindView(R.id.vip)
	ImageView vip;
	@BindView(R.id.distance)
	TextView  distance;
	@BindView(R.id.activity)
	TextView  activity;

	@BindView(R.id.tag_container)
	TagsLayout tagContainer;

	@BindView(R.id.photo_meta)
	RelativeLayout photoMeta;
	@BindView(R.id.photo_title)
	TextView       photoTitle;
	@BindView(R.id.photo_pager)
	ViewPager      photoPager;
	@BindView(R.id.dot_container)
	LinearLayout   dotContainer;

	@BindView(R.id.comment_container)
	LinearLayout commentContainer;

	@BindView(R.id.bottom_tab)
	LinearLayout bottomTab;

	@BindView(R.id.follow_button)
	TextView followButton;

	/**
	 * Replaced by every successful profile load or matching event. Every request keys on its uid,
	 * and sends imId instead when uid is not positive.
	 */
	private UserBean userBean;
	private String   source;
	/**
	 * 1 means followed; it stays 0 until loadIsFollowed answers, and clickFollow flips it between
	 * 1 and 0 after a successful call.
	 */
	private long followStatus;
	/**
	 * 1 hides the follow button and bottom tab in loadIsBlack, and the value is forwarded to the
	 * "more" settings screen.
	 */
	private long blackStatus;
	/**
	 * Full ordered list of photos and videos handed to the photo viewer, so a tap on any grid cell
	 * can open the viewer at that item's overall index.
	 */
	private ArrayList<PhotoBean> allPhotos = new ArrayList<>();

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// When this argument is absent, nothing is bound here and startLoad sends no requests.
		userBean = (UserBean) getSerializableArgument("extra_user");

		if(userBean != null)
		{
			bindUserBean(userBean);
		}

		// Read by clickChat to decide whether to go back to an existing chat or open a new one.
		source = getStringArgument("extra_source");
	}

	@Override
	protected void startLoad()
	{
		if(userBean != null)
		{
			loadUserBean();

			// Follow and block state are not fetched for one's own profile; bindUserBean hides the
			// follow button and bottom tab in that case instead.
			if(userBean.uid != UserConfig.getUserProfile().user.uid)
			{
				loadIsFollowed();
				loadIsBlack();
			}

			loadPhotos();
			loadComments();
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_detail_person;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.more)
		{
			Bundle bundle = new Bundle();
			// The fragment's own arguments are forwarded unchanged, with the current block state
			// added for the settings screen.
			bundle.putAll(getArguments());
			bundle.putLong("extra_black_status", blackStatus);
			Nav.forResult(this, "rumo://setting/person", bundle, REQUEST_MORE);
			return true;
		}
		else if(item.getItemId() == R.id.edit)
		{
			Bundle bundle = new Bundle();
			bundle.putAll(getArguments());
			Nav.forResult(this, "rumo://setting/modify_basic", bundle, REQUEST_EDIT);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK triggers a reload, so a cancelled screen leaves the shown data as it is.
		// After the "more" screen only the block state is refetched; after editing, the profile
		// and photos are reloaded, but not the comments.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == REQUEST_MORE)
			{
				loadIsBlack();
			}
			else if(requestCode == REQUEST_EDIT)
			{
				loadUserBean();
				loadPhotos();
			}
		}
	}

	@OnClick(R.id.avatar)
	void clickAvatar()
	{
		Bundle bundle = new Bundle();
		// The viewer gets a one-item list holding the avatar URL as type 20, the type bindPhotos
		// counts as a photo, and no index.
		ArrayList<PhotoBean> photoAll = new ArrayList<PhotoBean>();
		PhotoBean photo = new PhotoBean();
		photo.type = 20;
		photo.url = userBean.imageUrl;
		photoAll.add(photo);
		bundle.putSerializable("extra_photos", photoAll);
		Nav.to(getContext(), "rumo://screen/photos", bundle);
	}

	@OnClick(R.id.follow_button)
	void clickFollow()
	{
		String url = "";

		// The endpoint follows the current state: 1 sends the cancel call, and any other value
		// sends follow.
		if(followStatus == 1)
			url = "https://api.backend.example/roxm/user_relationship/cancel/follow";
		else
			url = "https://api.backend.example/roxm/user_relationship/follow";

		progress(getString(R.string.progress_submit));
		new RequestBuilder<BaseModel>().method(Request.Method.POST).url(url).type(new
						TypeToken<BaseModel>()
						{}.getType()).param("targetUid", String.valueOf(userBean.uid)).listener(new
						Response.Listener<BaseModel>()
						{
							@Override
							public void onResponse(BaseModel response)
							{
								if(!isAdded())
								{
									return;
								}

								done();

								// The state changes only on code 0, so a failed call leaves both
								// the button label and followStatus as they were.
								if(response.getCode() == 0)
								{
									// Toggles locally instead of refetching: 1 becomes 0 and any
									// other value becomes 1. The posted RefreshListEvent tagged
									// followlist lets subscribers of that list refresh.
									followStatus = followStatus == 1 ? 0 : 1;
									followButton.setText(followStatus == 1 ? R.string.followed : R.string
											.follow);
									EventBus.getDefault().post(new RefreshListEvent
											("followlist"));
								}
								else
								{
									toast(response.getMessage(), true);
								}
							}
						}).errorListener(new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						if(!isAdded())
						{
							return;
						}

						done();
						toast(R.string.toast_network_error, true);
					}
				}).submit();

	}

	@OnClick(R.id.chat)
	void clickChat()
	{
		// When this screen was opened from the chat screen, finishing the activity returns to that
		// chat instead of stacking a second one; otherwise a chat opens with this screen named as
		// its source.
		if(TextUtils.equals(source, "rumo://chat"))
		{
			getActivity().finish();
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_user", userBean);
			bundle.putString("extra_source", "rumo://detail/person");
			Nav.to(getContext(), "rumo://chat", bundle);
		}

	}

	/**
	 * Runs on the main thread for every posted UserProfileBean, and events for other uids are
	 * ignored. Photos are reloaded too because bindPhotos puts the user's video, read from
	 * userBean, in front of the list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UserProfileBean data)
	{
		if(data.user != null && (data.user.uid == userBean.uid))
		{
			userBean = data.user;
			bindUserBean(userBean);
			loadPhotos();
		}
	}

	private void loadUserBean()
	{
		// Fetches the full profile. The id is uid when positive, else imId; for example, uid 0
		// with an imId sends the imId.
		new RequestBuilder<ContentModel<UserProfileBean>>().method(Request.Method.POST).url(
				"https://api.backend.example/roxm/user/get/other").type(new
				TypeToken<ContentModel<UserProfileBean>>()
				{}.getType()).param("otherUserId", userBean.uid > 0 ? String.valueOf(userBean.uid)
				: userBean.imId).listener(new
				Response
						.Listener<ContentModel<UserProfileBean>>()
				{
					@Override
					public void onResponse(ContentModel<UserProfileBean> response)
					{
						if(!isAdded())
						{
							return;
						}

						// A reply with code 0 but no data or no user is treated like a failure and
						// its message is shown.
						if(response.getCode() == 0 && response.getData() != null
								&& response.getData().user != null)
						{
							userBean = response.getData().user;
							bindUserBean(userBean);
						}
						else
						{
							toast(response.getMessage(), true);
						}
					}
				}).errorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(!isAdded())
				{
					return;
				}

				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	private void loadIsFollowed()
	{
		// The follow state comes back as a Long, and any value other than 1 shows the plain follow
		// label.
		new RequestBuilder<ContentModel<Long>>().method(Request.Method.POST).url(
				"https://api.backend.example/roxm/user_relationship/is_follow").type(new TypeToken<ContentModel<Long>>()
		{}.getType()).param("targetUid", userBean.uid > 0 ? String.valueOf(userBean.uid) : userBean
				.imId).listener(new Response.Listener<ContentModel<Long>>()
		{
			@Override
			public void onResponse(ContentModel<Long> response)
			{
				if(!isAdded())
				{
					return;
				}

				if(response.getCode() == 0 && response.getData() != null)
				{
					followStatus = response.getData();
					followButton.setText(followStatus == 1 ? R.string.followed : R.string.follow);
				}
				else
				{
					toast(response.getMessage(), true);
				}
			}
		}).errorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(!isAdded())
				{
					return;
				}

				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	private void loadIsBlack()
	{
		new RequestBuilder<ContentModel<Long>>().method(Request.Method.POST).url(
				"https://api.backend.example/roxm/user_relationship/is_black").type(new TypeToken<ContentModel<Long>>()
		{}.getType()).param("targetUid", userBean.uid > 0 ? String.valueOf(userBean.uid) :
				userBean.imId).listener(new Response.Listener<ContentModel<Long>>()
		{
			@Override
			public void onResponse(ContentModel<Long> response)
			{
				if(!isAdded())
				{
					return;
				}

				if(response.getCode() == 0 && response.getData() != null)
				{
					blackStatus = response.getData();
					// INVISIBLE keeps the follow button's space while GONE removes the bottom tab
					// from layout. Any other value shows both again, which undoes an earlier hide
					// after unblocking from the "more" screen.
					if(blackStatus == 1)
					{
						followButton.setVisibility(View.INVISIBLE);
						bottomTab.setVisibility(View.GONE);
					}
					else
					{
						followButton.setVisibility(View.VISIBLE);
						bottomTab.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					toast(response.getMessage(), true);
				}
			}
		}).errorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(!isAdded())
				{
					return;
				}

				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	private void loadPhotos()
	{
		// The returned list goes straight to bindPhotos, which changes it in place.
		new RequestBuilder<ListModel<PhotoBean>>().method(Request.Method.POST).url(
				"https://api.backend.example/roxm/user/list/photo").type(new TypeToken<ListModel<PhotoBean>>()
		{}.getType()).param("otherUserId", userBean.uid > 0 ? String.valueOf(userBean.uid) :
				userBean.imId).listener(new Response.Listener<ListModel<PhotoBean>>()
		{
			@Override
			public void onResponse(ListModel<PhotoBean> response)
			{
				if(!isAdded())
				{
					return;
				}

				if(response.getCode() == 0 && response.getData() != null)
				{
					bindPhotos(response.getData());
				}
				else
				{
					toast(response.getMessage(), true);
				}
			}
		}).errorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(!isAdded())
				{
					return;
				}

				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	private void loadComments()
	{
		// Comments are requested only from startLoad; no result path or event reloads them.
		new RequestBuilder<ListModel<CommentBean>>().method(Request.Method.POST).url(
				"https://api.backend.example/roxm/comment/list/by_other").type(new TypeToken<ListModel<CommentBean>>()
		{}.getType()).param("userId", userBean.uid > 0 ? String.valueOf(userBean.uid) : userBean
				.imId).listener(new Response.Listener<ListModel<CommentBean>>()
		{
			@Override
			public void onResponse(ListModel<CommentBean> response)
			{
				if(!isAdded())
				{
					return;
				}

				if(response.getCode() == 0 && response.getData() != null)
				{
					bindComments(response.getData());
				}
				else
				{
					toast(response.getMessage(), true);
				}
			}
		}).errorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(!isAdded())
				{
					return;
				}

				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	/**
	 * Writes all profile views from the bean and runs for the argument, each profile reload and
	 * each matching event. Distance and last-active time are set only when the data is present, so
	 * an earlier value stays if a later bean lacks it.
	 */
	private void bindUserBean(UserBean userBean)
	{
		// The nickname, a full-width comma, then the age text that UserUtil derives from birthDay.
		name.setText(userBean.nickname + "，" + UserUtil.getAgeStr(userBean.birthDay));
		GlideUtil.loadAvatar(getContext(), userBean.imageUrl, avatar);
		signature.setText(TextUtils.isEmpty(userBean.brief) ? "" : userBean.brief);

		// vip 10 or 30 shows the first badge and 20 shows the second. Any other value hides the
		// badge while keeping its space.
		if((userBean.vip == 10) || (userBean.vip == 30))
		{
			vip.setVisibility(View.VISIBLE);
			vip.setImageResource(R.drawable.home_vip1);
		}
		else if(userBean.vip == 20)
		{
			vip.setVisibility(View.VISIBLE);
			vip.setImageResource(R.drawable.home_vip2);
		}
		else
		{
			vip.setVisibility(View.INVISIBLE);
		}

		if(!TextUtils.isEmpty(userBean.lastLat) && !TextUtils.isEmpty(userBean.lastLng))
		{
			distance.setText(UserUtil.getDistanceStr(userBean.lastLat, userBean.lastLng) + "km");
		}

		if(userBean.lastTime > 0)
		{
			activity.setText(UserUtil.getTimeStr(userBean.lastTime));
		}

		List<String> tags = buildTags(userBean);
		// Old tags are removed first, since this method runs again on every reload.
		tagContainer.removeAllViews();

		for(String tag : tags)
		{
			TextView tv = (TextView) ViewUtil.inflate(getContext(), R.layout.tag_item);
			tv.setText(tag);
			tagContainer.addView(tv);
		}

		if(userBean.uid == UserConfig.getUserProfile().user.uid)
		{
			followButton.setVisibility(View.INVISIBLE);
			bottomTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds tags in a fixed order: height, weight, constellation when the helper returns text,
	 * career or a placeholder, then the compliance rate when invitations are allowed. For example,
	 * height 0, weight 50 and an empty cupSize give "165cm" and "50kg".
	 */
	private List<String> buildTags(UserBean userBean)
	{
		List<String> tags = new ArrayList<>();

		if(TextUtils.isEmpty(userBean.cupSize))
		{
			tags.add(String.format("%1$dcm", userBean.height != 0 ? userBean.height : 165));
		}
		else
		{
			// With a cup size, it replaces the "cm" suffix; for example, 160 and "B" give "160B".
			tags.add(String.format("%1$d%2$s", userBean.height != 0 ? userBean.height : 165,
					userBean.cupSize));
		}

		tags.add(String.format("%1$dkg", userBean.weight != 0 ? userBean.weight : 45));

		// An empty birthday falls back to a fixed date string, so getConstellation always receives
		// a date.
		String birth = TextUtils.isEmpty(userBean.birthDay) ? "1970_01_01" : userBean.birthDay;
		String constellation = UserUtil.getConstellation(birth);

		if(!TextUtils.isEmpty(constellation))
		{
			tags.add(constellation);
		}

		tags.add(TextUtils.isEmpty(userBean.career) ? getString(R.string.wait_work) : userBean
				.career);

		if(userBean.isAllowInvited == 1 && !TextUtils.isEmpty(userBean.complianceRate))
		{
			tags.add(getString(R.string.tag_compliancerate, userBean.complianceRate));
		}

		return tags;
	}

	/**
	 * Sizes the pager to fit a three-column grid of square cells, where cell = (width -
	 * 2*space)/3. Up to three items need one row, and more need two rows plus one gap. For
	 * example, width 1080 and space 12 give 352, or 716 for two rows.
	 */
	private void calcPagerHeight(int size)
	{
		int width = photoPager.getWidth();
		int space = getResources().getDimensionPixelOffset(R.dimen.photo_space);
		int photoWidth = (width - 2 * space) / 3;
		ViewGroup.LayoutParams lp = photoPager.getLayoutParams();

		if(size <= 3)
		{
			lp.height = photoWidth;
		}
		else
		{
			lp.height = photoWidth * 2 + space;
		}

		photoPager.setLayoutParams(lp);
	}

	private void bindPhotos(List<PhotoBean> data)
	{
		// 将个人头像视频化为一个PhotoBean
		if(!TextUtils.isEmpty(userBean.videoUrl))
		{
			PhotoBean photo = new PhotoBean();
			photo.url = userBean.videoUrl;
			photo.type = 21;
			// Inserting at 0 shifts every server photo's index by one, matching the order stored
			// in allPhotos.
			data.add(0, photo);
		}

		// 保存全部图片与视频
		allPhotos.clear();
		// Rebuilt on every bind so the viewer list and the indexes set below stay in step.
		allPhotos.addAll(data);

		if(data.size() > 0)
		{
			photoPager.setVisibility(View.VISIBLE);
			photoMeta.setVisibility(View.VISIBLE);
			calcPagerHeight(data.size());
			dotContainer.removeAllViews();

			int photoCount = 0;
			int videoCount = 0;

			// Only types 20 and 21 are counted, as photos and videos; items of other types still
			// appear in the grid but in neither count.
			for(int i = 0; i < data.size(); i++)
			{
				if(data.get(i).type == 20)
				{
					photoCount++;
				}
				else if(data.get(i).type == 21)
				{
					videoCount++;
				}
			}

			List<List<PhotoBean>> page = new ArrayList<>();
			List<PhotoBean> tmp = null;

			// Splits the list into pages of six and stores each item's overall position in index.
			// For example, 8 items give pages of 6 and 2 with indexes 0 to 7.
			for(int i = 0; i < data.size(); i++)
			{
				if(tmp == null)
				{
					tmp = new ArrayList<>();
				}

				data.get(i).index = i;
				tmp.add(data.get(i));

				if(tmp != null && tmp.size() >= 6)
				{
					page.add(tmp);
					tmp = null;
				}
			}

			if(tmp != null)
			{
				page.add(tmp);
			}

			photoPager.setAdapter(new HorizontalPagerAdapter(page));
			photoTitle.setText(getString(R.string.person_photo_title_format, userBean.nickname,
					photoCount, videoCount));

			// With a single page the dot container stays empty, and showDotSelected then does
			// nothing.
			if(page.size() >= 2)
			{
				for(int i = 0; i < page.size(); i++)
				{
					dotContainer.addView(ViewUtil.inflate(dotContainer, R.layout.dot_photo));
				}
			}

			// Clearing first keeps listeners from piling up, since bindPhotos runs again on every
			// photo reload.
			photoPager.clearOnPageChangeListeners();
			photoPager.addOnPageChangeListener(new PhotoPageChangeListener());
			showDotSelected(0);
		}
		else
		{
			// An empty list hides both the pager and its title bar.
			photoPager.setVisibility(View.GONE);
			photoMeta.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the comment rows by inflating each one directly, with no adapter, replacing any
	 * earlier rows.
	 */
	private void bindComments(List<CommentBean> data)
	{
		commentContainer.removeAllViews();

		for(int i = 0; i < data.size(); i++)
		{
			CommentBean bean = data.get(i);
			View view = ViewUtil.inflate(commentContainer, R.layout.list_item_comment);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView content = (TextView) view.findViewById(R.id.content);
			ImageView star1 = (ImageView) view.findViewById(R.id.star1);
			ImageView star2 = (ImageView) view.findViewById(R.id.star2);
			ImageView star3 = (ImageView) view.findViewById(R.id.star3);
			ImageView star4 = (ImageView) view.findViewById(R.id.star4);
			ImageView star5 = (ImageView) view.findViewById(R.id.star5);

			name.setText(bean.nickname);
			content.setText(bean.content);

			// Score maps to stars in steps of 10, and each threshold selects one more star. For
			// example, score 35 selects three stars, and a score under 10 selects none.
			if(bean.score >= 10)
			{
				star1.setSelected(true);

				if(bean.score >= 20)
				{
					star2.setSelected(true);

					if(bean.score >= 30)
					{
						star3.setSelected(true);

						if(bean.score >= 40)
						{
							star4.setSelected(true);

							if(bean.score >= 50)
							{
								star5.setSelected(true);
							}
						}
					}
				}
			}

			commentContainer.addView(view);
		}
	}

	/**
	 * Selects only the dot at position and clears the rest. It does nothing when there are fewer
	 * dots than position + 1, as with a single page.
	 */
	private void showDotSelected(int position)
	{
		if(dotContainer.getChildCount() > position)
		{
			for(int i = 0; i < dotContainer.getChildCount(); i++)
			{
				dotContainer.getChildAt(i).findViewById(R.id.dot).setSelected(i == position);
			}
		}
	}

	private class PhotoPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Keeps the selected dot in step with the page the user swipes to.
			showDotSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	}

	/**
	 * Gives one page per six-item chunk. Each page's GridView is created once and kept in gridMap
	 * by position, so destroyItem only detaches it and instantiateItem re-adds the same view.
	 */
	private class HorizontalPagerAdapter extends PagerAdapter
	{
		private List<List<PhotoBean>> photoPages = new ArrayList<>();
		private Map<Integer, GridView> gridMap   = new HashMap<>();

		public HorizontalPagerAdapter(List<List<PhotoBean>> data)
		{
			super();

			if(data != null)
			{
				photoPages.addAll(data);
			}
		}

		@Override
		public int getCount()
		{
			return photoPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The page object is the GridView itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(gridMap.containsKey(position))
			{
				container.removeView(gridMap.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			GridView gridView = null;

			if(gridMap.containsKey(position))
			{
				gridView = gridMap.get(position);
			}
			else
			{
				gridView = (GridView) ViewUtil.inflate(container, R.layout.grid_person_photo);
				gridView.setAdapter(new GridViewAdapter(photoPages.get(position)));
				gridMap.put(position, gridView);
			}

			container.addView(gridView);

			return gridView;
		}
	}

	/**
	 * Backs one grid page with a copy of its chunk, reusing convertView through a PhotoViewTag
	 * holder.
	 */
	private class GridViewAdapter extends BaseAdapter
	{
		private List<PhotoBean> photoBeans = new ArrayList<>();

		public GridViewAdapter(List<PhotoBean> data)
		{
			super();

			if(data != null)
			{
				photoBeans.addAll(data);
			}
		}

		@Override
		public int getCount()
		{
			return photoBeans.size();
		}

		@Override
		public PhotoBean getItem(int position)
		{
			return photoBeans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PhotoViewTag tag = null;

			if(convertView == null)
			{
				convertView = ViewUtil.inflate(parent, R.layout.grid_item_person_photo);
				tag = new PhotoViewTag();
				tag.cover = (ImageView) convertView.findViewById(R.id.cover);
				tag.playButton = (ImageView) convertView.findViewById(R.id.play_button);
				convertView.setTag(tag);
			}
			else
			{
				tag = (PhotoViewTag) convertView.getTag();
			}

			final PhotoBean photoBean = getItem(position);

			// Type 21 items show the play overlay and load a cover built by appending a fixed
			// query to the video URL; all other types hide the overlay and use a different image
			// query.
			if(photoBean.type == 21)
			{
				tag.playButton.setVisibility(View.VISIBLE);
				GlideUtil.loadCover(parent.getContext(), photoBean.url +
						"?vframe/jpg/offset/0", tag.cover);
			}
			else
			{
				tag.playButton.setVisibility(View.INVISIBLE);
				GlideUtil.loadCover(parent.getContext(), photoBean.url +
						"?imageView2/2/w/400/h/400", tag.cover);
			}

			// Set on every bind so that a recycled cell opens the viewer with the whole allPhotos
			// list at this item's overall index, not its position within the page.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("extra_photos", allPhotos);
					bundle.putInt("extra_index", photoBean.index);
					Nav.to(getContext(), "rumo://screen/photos", bundle);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the cell's two views on convertView so reuse skips findViewById.
	 */
	private class PhotoViewTag
	{
		protected ImageView cover;
		protected ImageView playButton;
	}
}
