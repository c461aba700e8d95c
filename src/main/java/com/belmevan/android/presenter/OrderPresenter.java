/*
 * Fills one view of an order row from an OrderBean, choosing what to show by the id of the view
 * being bound. For avatar and name it shows the other party: when the order's partnerId equals the
 * signed-in user's uid, the user-side fields are used, otherwise the partner-side fields. The
 * status view maps the numeric status to a string resource and uses the selected state as a second
 * visual flag. The time, place and address views take formatted or raw bean fields.
 */
package com.belmevan.android.presenter;

import com.belmevan.android.R;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

public class OrderPresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        // The model content is cast unchecked, so binding this presenter to a model holding
        // anything other than an OrderBean throws ClassCastException.
        OrderBean orderBean = (OrderBean) model.getContent();

        if (view().getId() == R.id.avatar) {

            if (orderBean.partnerId == UserConfig.getUserProfile().user.uid) {
                // A fixed query suffix is appended to the stored image URL before loading, and the
                // same suffix is used in both branches.
                GlideUtil.loadCover(context(), orderBean.userImageUrl + "?imageView2/2/w/270/h/270", imageView());
            } else {
                GlideUtil.loadCover(context(), orderBean.partnerImageUrl + "?imageView2/2/w/270/h/270", imageView());
            }

        } else if (view().getId() == R.id.name) {

            if (orderBean.partnerId == UserConfig.getUserProfile().user.uid) {
                textView().setText(orderBean.userTrueName);
            } else {
                textView().setText(orderBean.partnerTrueName);
            }

        } else if (view().getId() == R.id.time) {

            textView().setText(TimeUtil.formatOrderTime(orderBean.createTime));

        } else if (view().getId() == R.id.status) {

            // Selection is cleared first, so only the branches that call setSelected(true) leave
            // the view selected, whatever state it held from an earlier bind.
            textView().setSelected(false);
            if (orderBean.status == 0) {
                textView().setText(R.string.order_status_0);
            } else if (orderBean.status == 10) {
                textView().setText(R.string.order_status_10);
            } else if (orderBean.status == 20) {
                textView().setText(R.string.order_status_20);
            } else if (orderBean.status == 30) {
                textView().setText(R.string.order_status_30);
            } else if (orderBean.status == 40) {
                // Here the signed-in user is compared with userId rather than partnerId, and that
                // decides whose comment id is checked; a zero id gives the comment string, while
                // any other id gives the finish string and marks the view selected.
                if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
                    if (orderBean.userCommentId == 0) {
                        textView().setText(R.string.order_status_40_comment);
                    } else {
                        textView().setText(R.string.order_status_40_finish);
                        textView().setSelected(true);
                    }
                } else {
                    if (orderBean.partnerCommentId == 0) {
                        textView().setText(R.string.order_status_40_comment);
                    } else {
                        textView().setText(R.string.order_status_40_finish);
                        textView().setSelected(true);
                    }
                }
            } else if (orderBean.status == 50) {
                textView().setText(R.string.order_status_50);
                textView().setSelected(true);
            } else if (orderBean.status == 110) {
                textView().setText(R.string.order_status_110);
                textView().setSelected(true);
            } else if (orderBean.status == 120) {
                textView().setText(R.string.order_status_120);
                textView().setSelected(true);
            } else if (orderBean.status == 130) {
                textView().setText(R.string.order_status_130);
                textView().setSelected(true);
            } else {
                // Any status outside the listed values shows the unknown string and is still
                // marked selected.
                textView().setText(R.string.order_status_unknown);
                textView().setSelected(true);
            }

        } else if (view().getId() == R.id.place) {

            textView().setText(orderBean.hotelName);

        } else if (view().getId() == R.id.address) {

            textView().setText(orderBean.hotelAddress);

        }
    }
}
