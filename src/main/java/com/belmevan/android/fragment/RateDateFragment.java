/*
 * Lets the user rate an order with one to five stars and an optional comment, then posts the
 * rating and closes with RESULT_OK when the server answers with code 0. Each star handler selects
 * that star and every star before it. It also sets the matching tip and a score of ten times the
 * star count, reveals the comment box and enables submit. The order comes from the arguments in
 * onViewCreated, and submitRate combines its ids with the logged-in user's uid to choose who is
 * rated.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

public class RateDateFragment extends BaseFragment {

    @BindView(R.id.rate1)
    ImageView rate1;
    @BindView(R.id.rate2)
    ImageView rate2;
    @BindView(R.id.rate3)
    ImageView rate3;
    @BindView(R.id.rate4)
    ImageView rate4;
    @BindView(R.id.rate5)
    ImageView rate5;
    @BindView(R.id.rate_tip)
    TextView rateTip;
    @BindView(R.id.rate_content)
    EditText rateContent;
    @BindView(R.id.submit_button)
    TextView submitButton;

    /**
     * Set in onViewCreated and read by submitRate for the order id and both party ids.
     */
    private OrderBean orderBean;
    /**
     * Ten times the chosen star count, 10 to 50; it stays 0 until a star is tapped.
     */
    private int score;

    @OnClick(R.id.rate1)
    void clickRate1() {
        rate1.setSelected(true);
        rate2.setSelected(false);
        rate3.setSelected(false);
        rate4.setSelected(false);
        rate5.setSelected(false);
        rateTip.setText(R.string.rate_tip1);
        score = 10;
        rateContent.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    /**
     * The higher stars follow the same pattern. For example, tapping the third star selects rate1
     * to rate3, shows rate_tip3 and sets the score to 30.
     */
    @OnClick(R.id.rate2)
    void clickRate2() {
        rate1.setSelected(true);
        rate2.setSelected(true);
        rate3.setSelected(false);
        rate4.setSelected(false);
        rate5.setSelected(false);
        rateTip.setText(R.string.rate_tip2);
        score = 20;
        rateContent.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    @OnClick(R.id.rate3)
    void clickRate3() {
        rate1.setSelected(true);
        rate2.setSelected(true);
        rate3.setSelected(true);
        rate4.setSelected(false);
        rate5.setSelected(false);
        rateTip.setText(R.string.rate_tip3);
        score = 30;
        rateContent.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    @OnClick(R.id.rate4)
    void clickRate4() {
        rate1.setSelected(true);
        rate2.setSelected(true);
        rate3.setSelected(true);
        rate4.setSelected(true);
        rate5.setSelected(false);
        rateTip.setText(R.string.rate_tip4);
        score = 40;
        rateContent.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    @OnClick(R.id.rate5)
    void clickRate5() {
        rate1.setSelected(true);
        rate2.setSelected(true);
        rate3.setSelected(true);
        rate4.setSelected(true);
        rate5.setSelected(true);
        rateTip.setText(R.string.rate_tip5);
        score = 50;
        rateContent.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    @OnClick(R.id.submit_button)
    void submitRate() {
        // The rated user is the other party of the order
        final long userId = UserConfig.getUserProfile().user.uid == orderBean.userId ? orderBean.partnerId : orderBean.userId;
        // Empty input is replaced by the comment_empty string, so the content parameter is never
        // empty.
        final String content = (rateContent.getText().length() == 0) ? getString(R.string.comment_empty) : rateContent.getText().toString();
        // Both listeners call done() to close this progress display before reacting.
        progress(getString(R.string.progress_submit));
        // The POST body carries the order, score, content, the author's uid and the rated user's
        // id, and the response is parsed as a BaseModel.
        new RequestBuilder<BaseModel>().method(Request.Method.POST).url("https://api.service.example/roxm/comment/publish")
                .type(new TypeToken<BaseModel>(){}.getType())
                .param("orderId", String.valueOf(orderBean.id))
                .param("score", String.valueOf(score))
                .param("content", content)
                .param("authorId", String.valueOf(UserConfig.getUserProfile().user.uid))
                .param("userId", String.valueOf(userId))
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        // The reply may arrive after the fragment has been detached, when
                        // getActivity would no longer give a usable host, so it is ignored.
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        // Code 0 means success; any other code shows the server's message and
                        // keeps the screen open for another try.
                        if (response.getCode() == 0) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached guard as the success path.
                if (!isAdded()) {
                    return;
                }
                done();
                toast(R.string.toast_network_error, true);
            }
        }).submit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before submitRate runs, since submitRate reads it without a null check.
        orderBean = (OrderBean) getSerializableArgument("extra_order");
        // Marks the submit button selected for its selected-state appearance.
        submitButton.setSelected(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rate_date;
    }
}
