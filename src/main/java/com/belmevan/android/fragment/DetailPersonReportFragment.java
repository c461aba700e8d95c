/*
 * Lets the user pick one report reason from a string-array resource and submit it against the user
 * passed in the arguments. onViewCreated builds one row per reason, stores each row's check mark
 * as its tag, and marks the first row. Tapping a row records its index in checked, and
 * onCheckChanged then shows only that row's mark. The submit menu item posts the chosen reason
 * behind a progress indicator. On success it hides the form, shows the success panel and switches
 * the toolbar title and menu; the done item then finishes the activity with RESULT_OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;

/**
 * 被举报人
 */

public class DetailPersonReportFragment extends BaseFragment {

    /**
     * Index into reasons of the selected row; it starts at 0 to match the first row being marked
     * in onViewCreated.
     */
    private int checked = 0;
    private String[] reasons;
    @BindView(R.id.report_audit)
    TextView reportAudit;
    @BindView(R.id.report_container)
    LinearLayout reportContainer;
    @BindView(R.id.report_panel)
    LinearLayout reportPanel;
    @BindView(R.id.success_panel)
    LinearLayout successPanel;
    private UserBean userBean;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            progress(getString(R.string.progress_submit));
            RequestBuilder<BaseModel> request = new RequestBuilder<>();
            // Sends the reason text itself, not its index, for example reasons[2] when the third
            // row is selected.
            request.method(Request.Method.POST).url("https://api.app.example/roxm/user/complain")
                   .param("targetUid", String.valueOf(userBean.uid))
                   .param("content", reasons[checked]).type(new TypeToken<BaseModel>(){}.getType())
                   .listener(new Response.Listener<BaseModel>() {
                       @Override
                       public void onResponse(BaseModel response) {
                           done();
                           // A null response falls through to the toast below, which then shows
                           // the network error text.
                           if (response != null && response.getCode() == 0) {
                               // INVISIBLE rather than GONE keeps the form's space in the layout.
                               reportPanel.setVisibility(View.INVISIBLE);
                               successPanel.setVisibility(View.VISIBLE);
                               ((ToolbarActivity) getActivity()).setToolbarTitle(R.string.report_success);
                               ((ToolbarActivity) getActivity()).updateOptionsMenu(R.menu.success_menu);
                           } else {
                               toast(response != null ? response.getMessage()
                                       : getString(R.string.toast_network_error), true);
                           }
                       }
                   }).errorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    done();
                    toast(R.string.toast_network_error, true);
                }
            }).submit();
            return true;
        }
        if (item.getItemId() == R.id.done) {
            // RESULT_OK reports the finished flow back to the activity that started this one.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportAudit.setText(Html.fromHtml(getString(R.string.report_will_audit)));
        userBean = (UserBean) getSerializableArgument("extra_user");
        // Must be loaded before the loop below, which builds one row per entry.
        reasons = getResources().getStringArray(R.array.report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            View v = ViewUtil.inflate(reportContainer, R.layout.list_item_report_reason);
            View checkbox = v.findViewById(R.id.checkbox);
            ((TextView) v.findViewById(R.id.text)).setText(reasons[i]);
            // The tag lets onCheckChanged reach each row's check mark without another lookup.
            v.setTag(checkbox);
            if (i == 0) {
                // The first row hides its divider line, and its mark starts visible to match
                // checked being 0.
                v.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
            // Copied to a final local so each row's listener keeps its own index.
            final int curIndex = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = curIndex;
                    onCheckChanged();
                }
            });
            reportContainer.addView(v);
        }
    }

    private void onCheckChanged() {
        // Assumes the container holds only the reason rows, in the same order as reasons, so a
        // child's index equals its reason's index.
        for (int i = 0; i < reportContainer.getChildCount(); i++) {
            View child = reportContainer.getChildAt(i);
            ((View) child.getTag()).setVisibility(i == checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_detail_person_report;
    }
}
