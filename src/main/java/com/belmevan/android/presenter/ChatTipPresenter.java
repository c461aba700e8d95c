/*
 * Fills a tip row's content view with the message text. If the text is null or empty, it falls
 * back to the content entry of the remote extension. If there is no extension, the extension is
 * empty or it has no content key, a fixed placeholder text is shown.
 */
package com.belmevan.android.presenter;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import java.util.Map;

public class ChatTipPresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        if (view().getId() == R.id.content) {
            IMMessage message = ((ChatMessageBean) model.getContent()).message;
            if (!TextUtils.isEmpty(message.getContent())) {
                textView().setText(message.getContent());
            } else {
                Map<String, Object> extension = message.getRemoteExtension();
                if (extension == null || extension.isEmpty() || !extension.containsKey("content")) {
                    textView().setText("未知通知提醒");
                } else {
                    // The key is present, but its value may still be null, which leaves the text
                    // empty. A value that is not a String throws ClassCastException.
                    textView().setText((String) extension.get("content"));
                }
            }
        }
    }
}
