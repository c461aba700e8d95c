/*
 * Fills one child view of a wallet-details row from a DetailsBean, branching on the view's id:
 * name, formatted creation time, signed price, or cover image with a fallback icon picked by entry
 * type.
 */
package com.belmevan.android.presenter;

import android.text.TextUtils;

import com.belmevan.android.R;
import com.belmevan.android.bean.DetailsBean;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.PriceUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

public class DetailsPresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        DetailsBean bean = (DetailsBean) model.getContent();

        if (this.view().getId() == R.id.title) {
            textView().setText(bean.name);
        }
        else if (this.view().getId() == R.id.time) {
            textView().setText(TimeUtil.formatDetailsTime(bean.createTime));
        }
        else if (this.view().getId() == R.id.price) {
            // A negative price puts the view in its selected state so a selector can style it.
            // Zero and positive values get a "+" prefix, for example 0 shows "+" followed by
            // PriceUtil's text. Negative values get no prefix here.
            textView().setSelected(bean.price < 0);
            textView().setText(bean.price >= 0 ? "+" + PriceUtil.price(bean.price) : PriceUtil.price(bean.price));
        }
        else if (this.view().getId() == R.id.cover) {
            // With no image URL, type 2 and type 3 each get their own icon, and any other type,
            // including unknown ones, falls back to the third.
            if (!TextUtils.isEmpty(bean.imageUrl)) {
                GlideUtil.loadCover(context(), bean.imageUrl, imageView());
            }
            else {
                if (bean.type == 2) {
                    imageView().setImageResource(R.drawable.profile_wollet_cancel);
                }
                else if (bean.type == 3) {
                    imageView().setImageResource(R.drawable.profile_wollet_out);
                }
                else {
                    imageView().setImageResource(R.drawable.profile_wollet_in);
                }
            }
        }
    }
}
