/*
 * Extends the platform time dialog so the minute spinner moves in steps of timeInterval minutes
 * and the dialog's chrome can be recolored. The constructor turns the start minute into a spinner
 * index, onAttachedToWindow swaps the spinner's range and labels for the stepped values, and
 * onClick converts the chosen index back to minutes before calling the listener. Styling setters
 * only store values; onCreate finds the platform views by resource name through initView and
 * applies each value that is non-zero or non-null, so setters must be called before the dialog is
 * created, and a value of 0 means unset.
 */
package ae.selriria.utils;

import ae.selriria.App;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Time picker dialog whose minute spinner steps by a fixed interval and whose
 * title, buttons and panels can be restyled.
 */
public class InstaTimePicker extends TimePickerDialog {

    /**
     * 30 minutes, giving the labels 00 and 30.
     */
    private static final int TIME_PICKER_INTERVAL = 30;
    private final Activity context;
    private final OnTimeSetListener callback;
    Button button1;
    Button button2;
    Button button3;
    TextView alertTitle;
    private View divider;
    Typeface typeFace;
    int dividerColor;
    int buttonBgColor;
    int topPanelBg;
    private int buttonDrawable;
    private LinearLayout contentPanel;
    int buttonTextColor;
    private int buttonColorStateList;
    private int pickerBgColor;
    int numberColor;
    private LinearLayout titleTemplatePanel;
    private LinearLayout topPanel;
    private LinearLayout leftSpacer;
    private TimePicker timePicker;
    int titleTextColor;
    private String mTitleText;
    /**
     * The constructor always replaces this 1 with the chosen step.
     */
    private int timeInterval = 1;

    /**
     * @param context    Parent.
     * @param callBack   How parent is notified.
     * @param hourOfDay  The initial hour.
     * @param minute     The initial minute.
     * @param interval   Minute step; 0 selects the default step.
     * @param is24HourView True = 24 hour mode. False = AM/PM.
     */
    public InstaTimePicker(Activity context, OnTimeSetListener callBack, int hourOfDay, int minute, int interval,
                           boolean is24HourView) {
        // The base dialog receives a spinner index, not minutes: minute 45 with interval 30 gives
        // 45 / 30 = 1, shown as "30" once the labels are swapped; integer division rounds the
        // start time down to a step.
        super(context, THEME_HOLO_DARK, callBack, hourOfDay,
                minute / (interval == 0 ? InstaTimePicker.TIME_PICKER_INTERVAL : interval), is24HourView);
        this.context = context;
        if (interval == 0)
            timeInterval = InstaTimePicker.TIME_PICKER_INTERVAL;
        else
            timeInterval = interval;
        // Kept here as well because onClick calls it itself with the converted minute.
        callback = callBack;
    }

    public InstaTimePicker setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public InstaTimePicker setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public InstaTimePicker setTextTypeface(Typeface typeface) {
        typeFace = typeface;
        return this;
    }

    public InstaTimePicker setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public InstaTimePicker setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public InstaTimePicker setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
        return this;
    }

    public InstaTimePicker setButtonColorStateList(int buttonColorStateList) {
        this.buttonColorStateList = buttonColorStateList;
        return this;
    }

    public InstaTimePicker setPickerBgColor(int pickerBgColor) {
        this.pickerBgColor = pickerBgColor;
        return this;
    }

    public InstaTimePicker setTitleBarColor(int topPanelBg) {
        this.topPanelBg = topPanelBg;

        return this;
    }

    public InstaTimePicker setButtonDrawable(int buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // timePicker is set only in onAttachedToWindow, so before attachment or after a failed
        // lookup no time is reported. The which argument is not checked. Index 1 with interval 30
        // reports minute 30.
        if (callback != null && timePicker != null) {
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * timeInterval);
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The ids are looked up by resource name, as below, not through the internal R class,
            // whose fields some platform versions refuse to reflection.
            int timePickerId = getContext().getResources().getIdentifier("android:id/timePicker", null, null);
            timePicker = (TimePicker) findViewById(timePickerId);

            int minuteId = getContext().getResources().getIdentifier("android:id/minute", null, null);

            NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(minuteId);
            mMinuteSpinner.setMinValue(0);
            // Range 0 to 60 / timeInterval - 1 with one label per step: interval 15 gives max 3
            // and labels 00, 15, 30, 45.
            mMinuteSpinner.setMaxValue((60 / timeInterval) - 1);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += timeInterval) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));

            if (pickerBgColor != 0)
                timePicker.setBackgroundColor(pickerBgColor);

            int numberPickerInputId = getContext().getResources().getIdentifier("android:id/numberpicker_input",
                    null, null);
            // Searched from the dialog root, so only the first view found with this id, one
            // spinner's text field, gets the typeface.
            EditText input = (EditText) findViewById(numberPickerInputId);
            input.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which builds the dialog's views, so the lookups can find
        // them.
        initView();

        if (typeFace != null)
            alertTitle.setTypeface(typeFace);
        // Button text color is set here and again below after the color state list, so a plain
        // color overrides a state list when both are given.
        if (buttonTextColor != 0) {
            button1.setTextColor(buttonTextColor);
            button2.setTextColor(buttonTextColor);
            button3.setTextColor(buttonTextColor);
        }

        if (buttonBgColor != 0) {
            button1.setBackgroundColor(buttonBgColor);
            button2.setBackgroundColor(buttonBgColor);
            button3.setBackgroundColor(buttonBgColor);
        }

        if (topPanelBg != 0)
            titleTemplatePanel.setBackgroundColor(topPanelBg);

        // Applied after buttonBgColor, so a drawable replaces a plain background color.
        if (buttonDrawable != 0) {
            button1.setBackgroundResource(buttonDrawable);
            button2.setBackgroundResource(buttonDrawable);
            button3.setBackgroundResource(buttonDrawable);
        }

        if (buttonColorStateList != 0) {
            button1.setTextColor(getContext().getResources().getColorStateList(buttonColorStateList));
            button2.setTextColor(getContext().getResources().getColorStateList(buttonColorStateList));
            button3.setTextColor(getContext().getResources().getColorStateList(buttonColorStateList));
        }

        if (buttonTextColor != 0) {
            button1.setTextColor(buttonTextColor);
            button2.setTextColor(buttonTextColor);
            button3.setTextColor(buttonTextColor);
        }

        if (mTitleText != null)
            alertTitle.setText(mTitleText);

        if (titleTextColor != 0)
            alertTitle.setTextColor(titleTextColor);

        // pickerBgColor colors both this panel and, in onAttachedToWindow, the picker itself.
        if (pickerBgColor != 0)
            contentPanel.setBackgroundColor(pickerBgColor);

        if (dividerColor != 0 && divider != null)
            divider.setBackgroundColor(dividerColor);

        if (typeFace != null) {
            alertTitle.setTypeface(typeFace);
            button1.setTypeface(typeFace);
            button2.setTypeface(typeFace);
            button3.setTypeface(typeFace);
        }

        // Assumes the title template sits in a LinearLayout; all four of its margins are set to 0.
        LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams) titleTemplatePanel.getLayoutParams();
        topLp.setMargins(0, 0, 0, 0);

        titleTemplatePanel.setLayoutParams(topLp);

        alertTitle.setPadding(App.getPx(10, context), 0, App.getPx(10, context), 0);
    }

    /**
     * Each id is resolved by name in the android package; a name that does not resolve gives id 0
     * and a null field. button1, button2 and button3 are the platform's positive, negative and
     * neutral buttons.
     */
    private void initView() {

        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        divider = findViewById(dividerId);

        int alertTitleId = getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        alertTitle = ((TextView) findViewById(alertTitleId));

        int button1Id = getContext().getResources().getIdentifier("android:id/button1", null, null);
        button1 = ((Button) findViewById(button1Id));

        int button2Id = getContext().getResources().getIdentifier("android:id/button2", null, null);
        button2 = ((Button) findViewById(button2Id));

        int button3Id = getContext().getResources().getIdentifier("android:id/button3", null, null);
        button3 = ((Button) findViewById(button3Id));

        int topPanelId = getContext().getResources().getIdentifier("android:id/topPanel", null, null);
        topPanel = ((LinearLayout) findViewById(topPanelId));

        int title_templatePanelId = getContext().getResources().getIdentifier("android:id/title_template", null,
                null);
        titleTemplatePanel = ((LinearLayout) findViewById(title_templatePanelId));

        int contentPanelId = getContext().getResources().getIdentifier("android:id/contentPanel", null, null);
        contentPanel = ((LinearLayout) findViewById(contentPanelId));
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
