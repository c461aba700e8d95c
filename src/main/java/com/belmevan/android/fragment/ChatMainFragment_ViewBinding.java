/*
 * Connects a ChatMainFragment to its inflated chat screen: the title, the voice, emoji and button
 * panels with their pagers and dot rows, the input box, the message list and the buttons. The
 * constructor resolves each view by id into the target's fields. For eight views it also attaches
 * click listeners that call the matching click method on the target. Those eight views are kept in
 * private fields because unbind must remove their listeners after nulling the target's fields. The
 * back and person buttons are reachable only through these fields. unbind may run only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ChatMainFragment_ViewBinding<T extends ChatMainFragment> implements Unbinder {
  protected T target;

  private View voiceButtonView;

  private View moreButtonView;

  private View emojiButtonView;

  /**
   * The input box gets a click listener as well as a field, so taps on the text box reach
   * clickChatInput.
   */
  private View chatInputView;

  /**
   * Clicks on the message list view itself are forwarded to clickRecyclerView.
   */
  private View recyclerViewView;

  private View sendButtonView;

  private View backButtonView;

  private View personButtonView;

  @UiThread
  public ChatMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a layout that lacks any of these ids, or holds a view of a
    // different type, makes the constructor throw with the field named in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.extendPanel = Utils.findRequiredViewAsType(source, R.id.inner_extend_panel, "field 'extendPanel'", FrameLayout.class);
    target.voicePanel = Utils.findRequiredViewAsType(source, R.id.voice_panel, "field 'voicePanel'", FrameLayout.class);
    target.sendVoiceOutTap = Utils.findRequiredViewAsType(source, R.id.send_voice_out_tap, "field 'sendVoiceOutTap'", ImageView.class);
    target.sendVoiceOut = Utils.findRequiredViewAsType(source, R.id.send_voice_out, "field 'sendVoiceOut'", ImageView.class);
    target.sendVoiceButton = Utils.findRequiredViewAsType(source, R.id.send_voice_button, "field 'sendVoiceButton'", ImageView.class);
    target.sendVoicePanel = Utils.findRequiredViewAsType(source, R.id.send_voice_panel, "field 'sendVoicePanel'", FrameLayout.class);
    target.buttonPanel = Utils.findRequiredViewAsType(source, R.id.button_panel, "field 'buttonPanel'", FrameLayout.class);
    target.buttonViewPager = Utils.findRequiredViewAsType(source, R.id.button_view_pager, "field 'buttonViewPager'", ViewPager.class);
    target.buttonDotContainer = Utils.findRequiredViewAsType(source, R.id.button_dot_container, "field 'buttonDotContainer'", LinearLayout.class);
    target.emojiPanel = Utils.findRequiredViewAsType(source, R.id.emoji_panel, "field 'emojiPanel'", FrameLayout.class);
    target.emojiViewPager = Utils.findRequiredViewAsType(source, R.id.emoji_view_pager, "field 'emojiViewPager'", ViewPager.class);
    target.emojiDotContainer = Utils.findRequiredViewAsType(source, R.id.emoji_dot_container, "field 'emojiDotContainer'", LinearLayout.class);
    target.chatPanel = Utils.findRequiredViewAsType(source, R.id.chat_panel, "field 'chatPanel'", RelativeLayout.class);
    // findRequiredView fetches the view untyped so that the same instance can be cast into the
    // field and also given a listener; the message text covers both uses.
    view = Utils.findRequiredView(source, R.id.voice_button, "field 'voiceButton' and method 'clickVoice'");
    target.voiceButton = Utils.castView(view, R.id.voice_button, "field 'voiceButton'", ImageView.class);
    voiceButtonView = view;
    // Debouncing ignores rapid repeat taps, so a double tap triggers clickVoice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'clickMore'");
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", ImageView.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    // The emoji button follows the same pattern as voice and more: a typed field plus a listener
    // that calls the target's method.
    view = Utils.findRequiredView(source, R.id.emoji_button, "field 'emojiButton' and method 'clickEmoji'");
    target.emojiButton = Utils.castView(view, R.id.emoji_button, "field 'emojiButton'", ImageView.class);
    emojiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmoji();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_input, "field 'chatInput' and method 'clickChatInput'");
    target.chatInput = Utils.castView(view, R.id.chat_input, "field 'chatInput'", EditText.class);
    chatInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChatInput();
      }
    });
    // The id is used as spelled in the resource, so renaming it means changing the layout and this
    // lookup together.
    view = Utils.findRequiredView(source, R.id.recylcler_view, "field 'recyclerView' and method 'clickRecyclerView'");
    target.recyclerView = Utils.castView(view, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);
    recyclerViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecyclerView();
      }
    });
    target.voiceTipPanel = Utils.findRequiredViewAsType(source, R.id.voice_tip_panel, "field 'voiceTipPanel'", RelativeLayout.class);
    target.voiceTip = Utils.findRequiredViewAsType(source, R.id.voice_tip, "field 'voiceTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'clickSendButton'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendButton();
      }
    });
    // The back and person buttons are bound only for clicks; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBackButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.person_button, "method 'clickPersonButton'");
    personButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPersonButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Running unbind a second time throws, because the target reference is nulled at the end of
    // the first run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields releases the view tree from the fragment, and any later use of
    // these fields in the fragment sees null.
    target.title = null;
    target.extendPanel = null;
    target.voicePanel = null;
    target.sendVoiceOutTap = null;
    target.sendVoiceOut = null;
    target.sendVoiceButton = null;
    target.sendVoicePanel = null;
    target.buttonPanel = null;
    target.buttonViewPager = null;
    target.buttonDotContainer = null;
    target.emojiPanel = null;
    target.emojiViewPager = null;
    target.emojiDotContainer = null;
    target.chatPanel = null;
    target.voiceButton = null;
    target.moreButton = null;
    target.emojiButton = null;
    target.chatInput = null;
    target.recyclerView = null;
    target.voiceTipPanel = null;
    target.voiceTip = null;
    target.sendButton = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep the
    // anonymous listeners, and through them the target, reachable.
    voiceButtonView.setOnClickListener(null);
    voiceButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    emojiButtonView.setOnClickListener(null);
    emojiButtonView = null;
    chatInputView.setOnClickListener(null);
    chatInputView = null;
    recyclerViewView.setOnClickListener(null);
    recyclerViewView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    personButtonView.setOnClickListener(null);
    personButtonView = null;

    // Clearing the target last is what marks this binding as spent for the null check above.
    this.target = null;
  }
}
