/*
 * Screen where the user picks one cancel reason for an order and submits it. When the view is
 * created, it compares the logged-in user's uid with the order's userId to choose the user or
 * partner reason array. It then inflates one checkbox row per reason into the container and
 * appends a separator row. Tapping a row records its index in selected, redraws every checkbox so
 * only that one is checked, and enables submit. Submit posts the order id and the chosen reason
 * text, and closes the activity when the server returns code 0.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.belmevan.base.util.ViewUtil;

public class CancelDateReasonFragment extends BaseFragment {
    @BindView(R.id.reason_container)
    LinearLayout reasonContainer;
    @BindView(R.id.submit_button)
    TextView submitButton;

    private OrderBean orderBean;
    /**
     * Index into reasons; -1 means nothing is chosen yet, so no box starts checked and submit
     * returns early.
     */
    private int selected = -1;
    private boolean cancelByUser = false;
    private String[] reasons;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderBean = (OrderBean) getSerializableArgument("extra_order");
        // Example: when the order's userId equals the current uid, the user reason array is used,
        // otherwise the partner array.
        cancelByUser = UserConfig.getUserProfile().user.uid == orderBean.userId;

        if (cancelByUser) {
            reasons = getResources().getStringArray(R.array.cancel_date_reason_user);
        } else {
            reasons = getResources().getStringArray(R.array.cancel_date_reason_partner);
        }

        for (int i = 0; i < reasons.length; i++) {
            View item = ViewUtil.inflate(reasonContainer, R.layout.list_item_cancel_reason);
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkbox);
            TextView textView = (TextView) item.findViewById(R.id.text);
            textView.setText(reasons[i]);
            // The row's tag holds its checkbox so onCheckChanged can reach it from the container
            // without looking it up again.
            item.setTag(checkBox);
            checkBox.setChecked(i == selected);

            // Copied to a final local so each listener keeps the index of its own row.
            final int curIndex = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = curIndex;
                    onCheckChanged();
                    submitButton.setEnabled(true);
                }
            });

            reasonContainer.addView(item);
        }

        // For seperator.
        reasonContainer.addView(
                ViewUtil.inflate(reasonContainer, R.layout.list_item_cancel_reason_seperator));
    }

    /**
     * Relies on the reason rows being the first children of the container, in the same order as
     * reasons; the separator is appended after them, so indexes 0 to length-1 still match.
     */
    private void onCheckChanged() {
        for (int i = 0; i < reasons.length; i++) {
            CheckBox checkBox = (CheckBox) reasonContainer.getChildAt(i).getTag();
            checkBox.setChecked(i == selected);
        }
    }

    @OnClick(R.id.submit_button)
    void clickSubmit() {
        // Guards against submitting with no selection or an index outside the array.
        if (selected < 0 || selected >= reasons.length) {
            return;
        }

        progress(getString(R.string.progress_submit));
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/order/save/cancel_reason")
                .param("id", String.valueOf(orderBean.id))
                .param("note", reasons[selected])
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        done();
                        // A null response is handled like a failure and shows the generic network
                        // error.
                        if (response != null && response.getCode() == 0) {
                            getActivity().finish();
                        } else {
                            toast(response != null ? response.getMessage()
                                    : getString(R.string.toast_network_error), true);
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

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cancel_date_reason;
    }
}
