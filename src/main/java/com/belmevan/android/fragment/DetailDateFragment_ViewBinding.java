/*
 * Connects a DetailDateFragment to its layout: the constructor looks up each required view under
 * source, stores it in the fragment's fields, and attaches debounced click listeners that forward
 * taps to the fragment's click methods. Some views only trigger a method, such as the three cancel
 * buttons and the deny button, so they are held in private fields here and not on the fragment.
 * unbind reverses all of this: it nulls the fragment's view fields, detaches every listener and
 * drops target. It may run only once after construction, because a second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class DetailDateFragment_ViewBinding<T extends DetailDateFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and the check at the top of
   * unbind uses that to detect a repeated call.
   */
  protected T target;

  /**
   * Each of these private fields keeps one clickable view found in the constructor so that unbind
   * can remove its listener later. The last four, the cancel and deny buttons, are stored nowhere
   * else.
   */
  private View view2131296262;

  private View view2131296399;

  private View view2131296396;

  private View view2131296738;

  private View view2131296400;

  private View view2131296715;

  private View view2131296425;

  private View view2131296354;

  private View view2131296352;

  private View view2131296353;

  private View view2131296431;

  @UiThread
  public DetailDateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs a listener, whether or not it also goes into a fragment
    // field.
    View view;
    target.statusSentPanel = Utils.findRequiredViewAsType(source, R.id.status_sent_panel, "field 'statusSentPanel'", FrameLayout.class);
    target.statusReceivedPanel = Utils.findRequiredViewAsType(source, R.id.status_received_panel, "field 'statusReceivedPanel'", LinearLayout.class);
    target.statusAcceptPanel = Utils.findRequiredViewAsType(source, R.id.status_accept_panel, "field 'statusAcceptPanel'", LinearLayout.class);
    target.statusIsAcceptedPanel = Utils.findRequiredViewAsType(source, R.id.status_is_accepted_panel, "field 'statusIsAcceptedPanel'", LinearLayout.class);
    target.statusFinishPanel = Utils.findRequiredViewAsType(source, R.id.status_finish_panel, "field 'statusFinishPanel'", FrameLayout.class);
    // This uses findRequiredView and then castView, not findRequiredViewAsType, because the same
    // view both fills a typed field and gets a listener. The uncast View is the one saved for
    // unbind.
    view = Utils.findRequiredView(source, R.id.accept_date_button, "field 'acceptDateButton' and method 'clickAcceptDate'");
    target.acceptDateButton = Utils.castView(view, R.id.accept_date_button, "field 'acceptDateButton'", TextView.class);
    view2131296262 = view;
    // DebouncingOnClickListener ignores further clicks for a short moment after handling one, so a
    // quick double tap calls clickAcceptDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAcceptDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_start_date_button, "field 'confirmStartDateButton' and method 'clickConfirmStartDate'");
    target.confirmStartDateButton = Utils.castView(view, R.id.confirm_start_date_button, "field 'confirmStartDateButton'", TextView.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirmStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_arrive_date_button, "field 'confirmArriveDateButton' and method 'clickConfirmArriveDate'");
    target.confirmArriveDateButton = Utils.castView(view, R.id.confirm_arrive_date_button, "field 'confirmArriveDateButton'", TextView.class);
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirmArriveDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_date_button, "field 'rateDateButton' and method 'clickRateDate'");
    target.rateDateButton = Utils.castView(view, R.id.rate_date_button, "field 'rateDateButton'", TextView.class);
    view2131296738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRateDate();
      }
    });
    // These display views get no listener, so unbind only nulls them.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.buttonPanel = Utils.findRequiredViewAsType(source, R.id.button_panel, "field 'buttonPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.contact_panel, "field 'contactPanel' and method 'clickContact'");
    target.contactPanel = Utils.castView(view, R.id.contact_panel, "field 'contactPanel'", LinearLayout.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.place_panel, "field 'placePanel' and method 'clickPlace'");
    target.placePanel = Utils.castView(view, R.id.place_panel, "field 'placePanel'", LinearLayout.class);
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlace();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_place_panel, "field 'datePlacePanel' and method 'clickDatePlace'");
    target.datePlacePanel = Utils.castView(view, R.id.date_place_panel, "field 'datePlacePanel'", RelativeLayout.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDatePlace();
      }
    });
    // Text and image views for the date's place, duration and gift are bound without listeners;
    // the fragment fills them itself.
    target.datePlace = Utils.findRequiredViewAsType(source, R.id.date_place, "field 'datePlace'", TextView.class);
    target.dateDuration = Utils.findRequiredViewAsType(source, R.id.date_duration, "field 'dateDuration'", TextView.class);
    target.dateGiftTitle = Utils.findRequiredViewAsType(source, R.id.date_gift_title, "field 'dateGiftTitle'", TextView.class);
    target.dateGiftImage = Utils.findRequiredViewAsType(source, R.id.date_gift_image, "field 'dateGiftImage'", ImageView.class);
    // There is one cancel button per status panel, and all three call clickCancelDate. Each keeps
    // its own field so that its listener can be detached separately.
    view = Utils.findRequiredView(source, R.id.cancel_date_button_sent, "method 'clickCancelDate'");
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_date_button_accept, "method 'clickCancelDate'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_date_button_is_accepted, "method 'clickCancelDate'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelDate();
      }
    });
    // The deny button has only a method binding, so there is no fragment field and only the
    // private reference is kept.
    view = Utils.findRequiredView(source, R.id.deny_date_button, "method 'clickDenyDate'");
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDenyDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after a completed unbind, so a second call fails here with a clear message
    // and does not reach the already-null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each view field on the fragment. Any fragment code that reads these fields after
    // unbind will see null.
    target.statusSentPanel = null;
    target.statusReceivedPanel = null;
    target.statusAcceptPanel = null;
    target.statusIsAcceptedPanel = null;
    target.statusFinishPanel = null;
    target.acceptDateButton = null;
    target.confirmStartDateButton = null;
    target.confirmArriveDateButton = null;
    target.rateDateButton = null;
    target.avatar = null;
    target.name = null;
    target.place = null;
    target.buttonPanel = null;
    target.contactPanel = null;
    target.placePanel = null;
    target.datePlacePanel = null;
    target.datePlace = null;
    target.dateDuration = null;
    target.dateGiftTitle = null;
    target.dateGiftImage = null;

    // Removing each listener drops the view's reference to the anonymous class, and with it to
    // target. Nulling the field then drops this binding's reference to the view.
    view2131296262.setOnClickListener(null);
    view2131296262 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;

    // This is cleared last because it is the flag that the check at the top reads.
    this.target = null;
  }
}
