/*
 * Connects CreateProfileBasicFragment's annotated fields and click methods to the views in its
 * layout, and undoes that in unbind. The constructor looks up each id under source; a required
 * lookup fails when the view is missing or has the wrong type, and the description string names
 * the field or method in that error. Each view that gets a click handler is also kept in a private
 * field, so unbind can detach its listener. Clicks go through DebouncingOnClickListener, which
 * filters rapid repeat clicks before calling the fragment's method.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class CreateProfileBasicFragment_ViewBinding<T extends CreateProfileBasicFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Each of these View fields keeps one view that has a click listener, so unbind can remove it
   * later.
   */
  private View view2131296611;

  private View view2131296361;

  private View view2131296492;

  private View view2131296569;

  private View view2131296330;

  private View view2131296328;

  private View view2131296520;

  private View view2131296518;

  private View view2131296945;

  private View view2131296943;

  private View view2131296608;

  @UiThread
  public CreateProfileBasicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These fields have no click method, so they are bound with a single typed lookup and get no
    // listener.
    target.nickView = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nickView'", EditText.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", EditText.class);
    // A view that is both a field and a click target is looked up once, cast for the field, stored
    // for unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.female, "field 'femaleView' and method 'clickFemale'");
    target.femaleView = Utils.castView(view, R.id.female, "field 'femaleView'", TextView.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.male, "field 'maleView' and method 'clickMale'");
    target.maleView = Utils.castView(view, R.id.male, "field 'maleView'", TextView.class);
    view2131296569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMale();
      }
    });
    target.careerView = Utils.findRequiredViewAsType(source, R.id.career, "field 'careerView'", EditText.class);
    // The birthday field and its birthday_line row both call clickBirthday, and height and weight
    // are paired the same way. Each view still gets its own listener and stored reference.
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthdayView' and method 'clickBirthday'");
    target.birthdayView = Utils.castView(view, R.id.birthday, "field 'birthdayView'", EditText.class);
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.height, "field 'heightView' and method 'clickHeight'");
    target.heightView = Utils.castView(view, R.id.height, "field 'heightView'", EditText.class);
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight, "field 'weightView' and method 'clickWeight'");
    target.weightView = Utils.castView(view, R.id.weight, "field 'weightView'", EditText.class);
    view2131296943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step_button, "field 'nextStepButton' and method 'clickNextStep'");
    target.nextStepButton = Utils.castView(view, R.id.next_step_button, "field 'nextStepButton'", TextView.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextStep();
      }
    });
    // The row views are click targets only: they get a listener and a stored reference but no
    // field in the fragment.
    view = Utils.findRequiredView(source, R.id.nick_line, "method 'clickNickLine'");
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.career_line, "method 'clickCareerLine'");
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCareerLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_line, "method 'clickBirthday'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.height_line, "method 'clickHeight'");
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_line, "method 'clickWeight'");
    view2131296945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here rather than dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields stops it from referring to views once they are torn down.
    target.nickView = null;
    target.genderView = null;
    target.femaleView = null;
    target.maleView = null;
    target.careerView = null;
    target.birthdayView = null;
    target.heightView = null;
    target.weightView = null;
    target.nextStepButton = null;

    // Removing each listener drops the view's reference to the anonymous listener, and through it
    // to the target.
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296569.setOnClickListener(null);
    view2131296569 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296945.setOnClickListener(null);
    view2131296945 = null;

    // The null target marks these bindings as cleared for the check above.
    this.target = null;
  }
}
