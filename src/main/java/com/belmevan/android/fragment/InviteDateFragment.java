/*
 * Builds the screen where the user invites another user, passed in as the "extra_user" argument,
 * to a date. It shows that user's profile and a photo pager, and lets the user pick a duration, a
 * place and a gift. The place and the gift come back through onActivityResult from screens opened
 * with Nav.forResult, and each arrival re-checks whether confirm can be enabled. Confirming posts
 * an order and then pays it by gift; on success the activity finishes with an order attachment as
 * its result. Network callbacks return early once the fragment is no longer added.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.GiftBean;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.bean.OrderCreatedBean;
import com.belmevan.android.bean.OrderDataBean;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.message.RoxmOrderAttachment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteDateFragment extends BaseFragment {
    /**
     * onActivityResult uses these request codes to tell the place chooser's result from the gift
     * chooser's.
     */
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_GIFT = 2;

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.date_duration)
    TextView dateDuration;
    @BindView(R.id.date_location)
    TextView dateLocation;
    @BindView(R.id.date_gift_title)
    TextView dateGiftTitle;
    @BindView(R.id.date_gift_image)
    ImageView dateGiftImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.gender_bg)
    LinearLayout genderBg;
    @BindView(R.id.gender)
    ImageView gender;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.career)
    TextView career;
    @BindView(R.id.height)
    TextView heightView;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.rate_area)
    LinearLayout rateArea;
    @BindView(R.id.rate)
    TextView rate;
    @BindView(R.id.confirm_button)
    TextView confirmButton;

    private PhotoPagerAdapter adapter;
    private UserBean userBean;
    private GiftBean giftBean;
    private PoiItem poiItem;
    /**
     * Holds 1 or 2, one more than the index of the chosen typeNames entry. It is sent as the
     * order's timeType and decides which gift id and level clickDateGift passes on.
     */
    private int timeType = 1;
    /**
     * Labels for the duration picker, filled once in onViewCreated from the one_hour and
     * eight_hour strings, so index 0 and index 1 match timeType 1 and 2.
     */
    private List<String> typeNames = new ArrayList<>();

    @OnClick(R.id.back_button)
    void clickBack() {
        getActivity().finish();
    }

    @OnClick(R.id.date_duration_panel)
    void clickDateDuration() {
        OptionsPickerView optionsView = new OptionsPickerView.Builder(getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Picker index 0 becomes timeType 1 and index 1 becomes 2, and the label
                        // at the same index is shown.
                        timeType = options1 + 1;
                        dateDuration.setText(typeNames.get(options1));
                    }
                }).setCancelColor(0xffbcbcbc).setSubmitColor(0xff4198f0)
                .setSubmitText(getString(R.string.sure)).build();
        optionsView.setPicker(typeNames);
        // Turns timeType back into a zero-based index so the picker opens on the current choice.
        optionsView.setSelectOptions(timeType - 1);
        optionsView.show();
    }

    @OnClick(R.id.date_location_panel)
    void clickDateLocation() {
        Nav.forResult(this, "rumo://date/choose_place", REQUEST_LOCATION);
    }

    @OnClick(R.id.date_gift_panel)
    void clickDateGift() {
        Bundle bundle = new Bundle();
        // Preselects the partner's gift for the chosen duration: timeType 1 sends giftId1 with
        // level 0, and timeType 2 sends giftId2 with level 1.
        if (timeType == 1) {
            bundle.putLong("extra_selected_id", userBean.giftId1);
            bundle.putInt("extra_level", 0);
        } else if (timeType == 2) {
            bundle.putLong("extra_selected_id", userBean.giftId2);
            bundle.putInt("extra_level", 1);
        }
        Nav.forResult(this, "rumo://grid/buy_gift", bundle, REQUEST_GIFT);
    }

    @OnClick(R.id.confirm_button)
    void clickConfirm() {
        // This progress stays up across both requests. It is cleared by done() when the create
        // call fails or when the payment call answers.
        progress(getString(R.string.progress_submit));
        // Creates the order from the chosen gift, the duration, the partner's uid, and the picked
        // place's coordinates, title and snippet, plus a hotel level derived from its type
        // description.
        new RequestBuilder<ContentModel<OrderCreatedBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/order/create")
                .type(new TypeToken<ContentModel<OrderCreatedBean>>(){}.getType())
                .param("giftId", String.valueOf(giftBean.giftId))
                .param("timeType", String.valueOf(timeType))
                .param("partnerId", String.valueOf(userBean.uid))
                .param("lng", String.valueOf(poiItem.getLatLonPoint().getLongitude()))
                .param("lat", String.valueOf(poiItem.getLatLonPoint().getLatitude()))
                .param("hotelName", poiItem.getTitle())
                .param("hotelAddress", poiItem.getSnippet())
                .param("hotelLevel", tryGetHotelLevel(poiItem.getTypeDes()))
                .listener(new Response.Listener<ContentModel<OrderCreatedBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderCreatedBean> model) {
                        // Skips the callback once the fragment is detached, because it would touch
                        // the fragment's views, toast and activity.
                        if (!isAdded()) return ;
                        if (model.getCode() == 0 && model.getData() != null) {
                            // A code of 0 with data goes straight on to paying the new order, and
                            // the progress is left showing for that call.
                            payOrderByGift(model.getData().orderId);
                        } else {
                            done();
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return ;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_invite_date;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userBean is assigned before bindUserBean because loadPhotos, reached from there, reads
        // this field rather than the parameter.
        userBean = (UserBean) getSerializableArgument("extra_user");
        bindUserBean(userBean);
        // Fills the labels that the duration picker needs before the first clickDateDuration.
        buildTimeTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            // A result only counts if its extra is present. A missing extra leaves the previous
            // choice and the button state unchanged.
            poiItem = data.getParcelableExtra("extra_poi");
            if (poiItem != null) {
                dateLocation.setText(poiItem.getTitle());
                onDataSelected();
            }
        } else if (requestCode == REQUEST_GIFT && resultCode == Activity.RESULT_OK) {
            giftBean = (GiftBean) data.getSerializableExtra("extra_gift");
            if (giftBean != null) {
                dateGiftTitle.setText(giftBean.name);
                GlideUtil.loadCover(getContext(), giftBean.url, dateGiftImage);
                onDataSelected();
            }
        }
    }

    private void onDataSelected() {
        // Confirm is enabled only once both a gift and a place are chosen, which clickConfirm
        // relies on because it reads both.
        confirmButton.setEnabled(giftBean != null && poiItem != null);
    }

    private void bindUserBean(UserBean userBean) {
        // Without a user nothing is bound, so no adapter is set and no photo request is made.
        if (userBean == null) return ;
        // Seeds the pager with the profile image as its first page, so something shows before
        // loadPhotos appends the rest.
        List<PhotoBean> photos = new ArrayList<>();
        PhotoBean photoBean = new PhotoBean();
        photoBean.url = userBean.imageUrl;
        photos.add(photoBean);
        adapter = new PhotoPagerAdapter(photos);
        viewPager.setAdapter(adapter);
        loadPhotos();

        name.setText(userBean.nickname);
        // sex 0 leaves both gender views unselected; any other value selects both.
        genderBg.setSelected(userBean.sex != 0);
        gender.setSelected(userBean.sex != 0);
        age.setText(UserUtil.getAgeStr(userBean.birthDay));
        career.setText(userBean.career);
        // A zero height or weight falls back to 170 or 65, so a profile with neither set shows
        // "170cm·65kg".
        short height = userBean.height == 0 ? 170: userBean.height;
        short weight = userBean.weight == 0 ? 65: userBean.weight;
        heightView.setText(String.format("%1$dcm·%2$dkg", height, weight));
        String distance = UserUtil.getDistanceStr(userBean.lastLat, userBean.lastLng);
        String time = UserUtil.getTimeStr(userBean.lastTime);
        // Joins the distance and time strings as "<distance>km·<time>".
        location.setText(String.format("%1$skm·%2$s", distance, time));
        // The rate shows only when isAllowInvited is 1 and complianceRate is non-empty. Otherwise
        // it is made INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (userBean.isAllowInvited == 1 && userBean.complianceRate.length() > 0) {
            rateArea.setVisibility(View.VISIBLE);
            rate.setText(userBean.complianceRate);
        } else {
            rateArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pays the order created in clickConfirm. Both callbacks call done() first, so the progress
     * clears on any answer.
     */
    private void payOrderByGift(long orderId) {
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/order/pay/by_gift")
                .type(new TypeToken<ContentModel<OrderDataBean>>(){}.getType())
                .param("id",  String.valueOf(orderId))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> model) {
                        if (!isAdded()) return ;
                        done();
                        if (model.getCode() == 0 && model.getData() != null) {
                            Intent intent = new Intent();
                            // Passes the order back to the calling activity under
                            // "extra_order_attach" with RESULT_OK, then finishes this screen.
                            intent.putExtra("extra_order_attach", buildOrderAttachment(model.getData().order));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return ;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private void buildTimeTypes() {
        typeNames.add(getString(R.string.one_hour));
        typeNames.add(getString(R.string.eight_hour));
    }

    /**
     * Builds the message attachment from the paid order. It reads poiItem, so it only runs after a
     * place has been chosen.
     */
    private RoxmOrderAttachment buildOrderAttachment(OrderBean orderBean) {
        RoxmOrderAttachment attachment = new RoxmOrderAttachment();
        attachment.status = orderBean.status;
        attachment.address = orderBean.hotelAddress;
        attachment.orderId = String.valueOf(orderBean.id);
        attachment.title = getString(R.string.order_send_title, orderBean.hotelName);
        // Uses the chosen place's first photo when it has any, and a fixed image URL otherwise.
        attachment.image = poiItem.getPhotos().size() > 0 ?
                poiItem.getPhotos().get(0).getUrl():
                "http://img1.qunarzz.com/vc/5c/c5/a2/f49aa22d5df82b105e41664d04.jpg_92.jpg";
        return attachment;
    }

    /**
     * Maps the place's type description to a level string using the first of the Chinese numerals
     * three, four and five found, checked in that order. For example, a description containing
     * both 四 and 五 gives "4", and one with none of them gives "0".
     */
    private String tryGetHotelLevel(String typeDes) {
        if (typeDes.contains("三")) {
            return "3";
        } else if (typeDes.contains("四")) {
            return "4";
        } else if (typeDes.contains("五")) {
            return "5";
        } else {
            return "0";
        }
    }

    /**
     * Fetches the partner's photos by uid and appends them after the seeded profile image. A
     * failure only shows a toast and leaves that first page in place.
     */
    private void loadPhotos() {
        new RequestBuilder<ListModel<PhotoBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/list/photo")
                .type(new TypeToken<ListModel<PhotoBean>>(){}.getType())
                .param("otherUserId", String.valueOf(userBean.uid))
                .listener(new Response.Listener<ListModel<PhotoBean>>() {
                    @Override
                    public void onResponse(ListModel<PhotoBean> model) {
                        if (!isAdded()) return ;
                        if (model.getCode() == 0 && model.getData() != null) {
                            adapter.appendPhotos(model.getData());
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return ;
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * A pager over a growing photo list. Each position gets one ImageView, which is created once,
     * cached in photoMap and reused whenever that page is instantiated again.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        private List<PhotoBean> photos = new ArrayList<>();
        private Map<Integer, ImageView> photoMap = new HashMap<>();

        public PhotoPagerAdapter(List<PhotoBean> photos) {
            if (photos != null) {
                this.photos.addAll(photos);
            }
        }

        /**
         * Appending and then calling notifyDataSetChanged lets getCount grow, so the new pages
         * become reachable.
         */
        public void appendPhotos(List<PhotoBean> photos) {
            if (photos != null) {
                this.photos.addAll(photos);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in photoMap, so instantiateItem can
            // add the same view back later.
            if (photoMap.containsKey(position)) {
                container.removeView(photoMap.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView photo;
            if (photoMap.containsKey(position)) {
                photo = photoMap.get(position);
            } else {
                // A position seen for the first time inflates the item layout, whose root must be
                // an ImageView for this cast to work.
                photo = (ImageView) ViewUtil.inflate(container, R.layout.grid_item_date_photo);
                photoMap.put(position, photo);
            }
            PhotoBean photoBean = photos.get(position);
            // Reloads the image every time the page is instantiated, including for a cached view.
            GlideUtil.loadCover(container.getContext(), photoBean.url, photo);
            container.addView(photo);
            return photo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }
}
