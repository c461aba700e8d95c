/*
 * Binds the fragment's view fields to views found in the given layout and wires their clicks.
 * Shoot and recapture both call clickShoot, next-step calls clickNextStep, and play calls
 * clickPlay, each through a debouncing listener. The constructor has to run before the fragment
 * touches its views. unbind clears every field and listener, and a second unbind throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.belmevan.android.R;

public class ProfileAvatarVideoFragment_ViewBinding<T extends ProfileAvatarVideoFragment> implements Unbinder {
    /**
     * The bound fragment; it is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Views that carry click listeners, kept so that unbind can remove those listeners.
     */
    private View view2131296744;

    private View view2131296802;

    private View view2131296608;

    private View view2131296716;

    @UiThread
    public ProfileAvatarVideoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or has another type, and the string
        // names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler, and the cast then checks the
        // type.
        view = Utils.findRequiredView(source, R.id.recapture_button, "field 'recaptureButton' and method 'clickShoot'");
        target.recaptureButton = Utils.castView(view, R.id.recapture_button, "field 'recaptureButton'", TextView.class);
        view2131296744 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShoot();
            }
        });
        target.videoPreviewPanel = Utils.findRequiredViewAsType(source, R.id.video_preview_panel, "field 'videoPreviewPanel'", CardView.class);
        target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.shoot_button, "field 'shootButton' and method 'clickShoot'");
        target.shootButton = Utils.castView(view, R.id.shoot_button, "field 'shootButton'", LinearLayout.class);
        view2131296802 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShoot();
            }
        });
        target.shootText = Utils.findRequiredViewAsType(source, R.id.shoot_text, "field 'shootText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next_step_button, "field 'nextStepButton' and method 'clickNextStep'");
        target.nextStepButton = Utils.castView(view, R.id.next_step_button, "field 'nextStepButton'", TextView.class);
        view2131296608 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNextStep();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'clickPlay'");
        target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", ImageView.class);
        view2131296716 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears the fragment's view fields, detaches and drops the four click listeners, and then
        // marks the binding cleared; subclasses that override it must call super.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.description = null;
        target.recaptureButton = null;
        target.videoPreviewPanel = null;
        target.videoPreview = null;
        target.videoView = null;
        target.avatar = null;
        target.shootButton = null;
        target.shootText = null;
        target.nextStepButton = null;
        target.playButton = null;

        view2131296744.setOnClickListener(null);
        view2131296744 = null;
        view2131296802.setOnClickListener(null);
        view2131296802 = null;
        view2131296608.setOnClickListener(null);
        view2131296608 = null;
        view2131296716.setOnClickListener(null);
        view2131296716 = null;

        this.target = null;
    }
}
