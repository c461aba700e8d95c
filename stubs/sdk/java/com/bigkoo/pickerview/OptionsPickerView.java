// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview 3.x, not served): one
// wheel of options; submit reports the chosen index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int cancelColor = 0xff057dff;
        private int submitColor = 0xff057dff;
        private String submitText = "OK";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.cancelColor, builder.submitColor, builder.submitText);
        listener = builder.listener;
        wheel = addWheel(0, 0);
    }

    public void setPicker(List<T> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length > 0 ? names : null);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), option1)));
    }

    @Override protected void returnData(View v) {
        if (listener != null) {
            // There is one wheel here, so the second and third indexes are always 0. The library
            // reports the indexes of its linked second and third wheels.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
