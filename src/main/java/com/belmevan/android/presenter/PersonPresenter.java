/*
 * Fills one view of a person card from a UserBean, dispatching on the id of the view being bound.
 * Most branches copy or format a bean field into text, while the gender, rate-area and diamond
 * branches only switch selection, visibility or a drawable.
 */
package com.belmevan.android.presenter;

import android.text.TextUtils;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

public class PersonPresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        UserBean userBean = (UserBean) model.getContent();

        if (view().getId() == R.id.name) {

            textView().setText(userBean.nickname);

        } else if (view().getId() == R.id.avatar) {

            GlideUtil.loadCover(context(), userBean.imageUrl + "?imageView2/2/w/270/h/270", imageView());

        } else if (view().getId() == R.id.gender_bg) {

            // Both gender views are selected for any nonzero sex and unselected for zero.
            view().setSelected(userBean.sex != 0);

        } else if (view().getId() == R.id.gender) {

            view().setSelected(userBean.sex != 0);

        } else if (view().getId() == R.id.age) {

            textView().setText(UserUtil.getAgeStr(userBean.birthDay));

        } else if (view().getId() == R.id.career) {

            if (TextUtils.isEmpty(userBean.career)) {
                textView().setText(R.string.wait_work);
            } else {
                textView().setText(userBean.career);
            }

        } else if (view().getId() == R.id.property) {

            // A zero height or weight falls back to 170 or 65, so height 0 and weight 52 render as
            // "170cm·52kg".
            short height = userBean.height == 0 ? 170 : userBean.height;
            short weight = userBean.weight == 0 ? 65 : userBean.weight;

            textView().setText(String.format("%1$dcm·%2$dkg", height, weight));

        } else if (view().getId() == R.id.location) {

            String distance = "";
            // Any exception from the distance lookup is printed and swallowed, leaving distance
            // empty so that only the time is shown; with distance "3.2" the text becomes "3.2km·"
            // followed by the time.
            try {
                distance = UserUtil.getDistanceStr(userBean.lastLat, userBean.lastLng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String latestTime = UserUtil.getTimeStr(userBean.lastTime);

            if (TextUtils.isEmpty(distance)) {
                textView().setText(String.format("%1$s", latestTime));
            } else {
                textView().setText(String.format("%1$skm·%2$s", distance, latestTime));
            }

        } else if (view().getId() == R.id.rate_area) {

            // complianceRate is dereferenced without a null check, so it must be non-null here;
            // INVISIBLE rather than GONE keeps the area's layout space.
            if (userBean.isAllowInvited == 1 && userBean.complianceRate.length() > 0) {
                view().setVisibility(View.VISIBLE);
            } else {
                view().setVisibility(View.INVISIBLE);
            }

        } else if (view().getId() == R.id.rate) {

            textView().setText(userBean.complianceRate);

        } else if (view().getId() == R.id.diamond) {

            // vip values 10 and 30 share one badge and 20 gets the other, while every other value
            // hides the badge and keeps its space.
            if (userBean.vip == 10 || userBean.vip == 30) {
                imageView().setVisibility(View.VISIBLE);
                imageView().setImageResource(R.drawable.home_vip1);
            } else if (userBean.vip == 20) {
                imageView().setVisibility(View.VISIBLE);
                imageView().setImageResource(R.drawable.home_vip2);
            } else {
                imageView().setVisibility(View.INVISIBLE);
            }

        }
    }
}
