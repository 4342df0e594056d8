/*
 * Shows a modal alert with a title, a message and up to three buttons, set up through chained
 * setters that only store values in fields. Those values are read only in onCreateView, which
 * inflates the layout, binds the views through ButterKnife, wires clicks and fills in defaults, so
 * setters called after the view exists have no visible effect. Clicks go through onClick to the
 * listener set for that button, which receives the dialog; popUp adds the fragment to an activity
 * to show it.
 */
package ae.selriria.utils;

import ae.selriria.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class InstaAlertDialog extends DialogFragment implements View.OnClickListener {

    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;
    @InjectView(R.id.txt_message)
    TypeFacedTextView txtMessage;
    @InjectView(R.id.btnPositive)
    TypeFacedButton btnPositive;
    @InjectView(R.id.btnNegative)
    TypeFacedButton btnNegative;
    @InjectView(R.id.btnCancel)
    TypeFacedButton btnCancel;
    @InjectView(R.id.txt_title)
    TypeFacedTextView txtTitle;
    private OnAlertClickListener mPositiveClickListener;
    private OnAlertClickListener mCancelClickListener;
    private OnAlertClickListener mNegativeClickListener;
    private String mPositiveText;
    private String mNegativeText;
    private String mCancelText;
    private String mContentText;
    private String mTitleText;
    private boolean setCanceledOnTouchOutside = true;

    /**
     * The context and alertType arguments are not used; every Build overload returns a new dialog
     * with all defaults.
     */
    public static InstaAlertDialog Build(Context context, int alertType) {
        return new InstaAlertDialog();
    }

    public static InstaAlertDialog Build(Context context) {
        return new InstaAlertDialog();
    }

    public static InstaAlertDialog Build() {
        return new InstaAlertDialog();
    }

    public InstaAlertDialog setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public InstaAlertDialog setCanceledOnTouchOutside(boolean value) {
        setCanceledOnTouchOutside = value;
        return this;
    }

    public InstaAlertDialog setNegativeButtonText(String text) {
        mNegativeText = text;
        return this;
    }

    public InstaAlertDialog setPositiveButtonText(String text) {
        mPositiveText = text;
        return this;
    }

    public InstaAlertDialog setCancelButtonText(String text) {
        mCancelText = text;
        return this;
    }

    public InstaAlertDialog setContentText(String text) {
        mContentText = text;
        return this;
    }

    public InstaAlertDialog setPositiveClickListener(OnAlertClickListener listener) {
        mPositiveClickListener = listener;
        return this;
    }

    public InstaAlertDialog setCancelClickListener(OnAlertClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public InstaAlertDialog setNegativeClickListener(OnAlertClickListener listener) {
        mNegativeClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {

        // The three checks are independent and none dismisses the dialog, so a listener that wants
        // it closed must do so through the instance it receives; a button with no listener does
        // nothing here.
        if (v.getId() == btnNegative.getId() && mNegativeClickListener != null)
            mNegativeClickListener.onClick(this);
        if (v.getId() == btnCancel.getId() && mCancelClickListener != null)
            mCancelClickListener.onClick(this);

        if (v.getId() == btnPositive.getId() && mPositiveClickListener != null)
            mPositiveClickListener.onClick(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar, leaving txtTitle from the layout as the
        // only title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insta_alert_dialog, container, false);
        ButterKnife.inject(this, view);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // getDialog() already returns the dialog here, because DialogFragment creates it before
        // asking for the content view.
        getDialog().setCanceledOnTouchOutside(setCanceledOnTouchOutside);

        // With no positive listener, the handler set above is replaced so a plain OK just
        // dismisses; with one, closing is left to that listener.
        if (mPositiveClickListener == null) {
            btnPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                }
            });
        }
        setButtonText();
        setContent();
        return view;
    }

    /**
     * The title falls back to the default_dialog_title string; title and message are both shown
     * uppercased, and a null message becomes empty text.
     */
    private void setContent() {
        if (mTitleText == null)
            txtTitle.setText(getString(R.string.default_dialog_title).toUpperCase());
        else
            txtTitle.setText(mTitleText.toUpperCase());

        if (mContentText == null)
            txtMessage.setText("");
        else
            txtMessage.setText(mContentText.toUpperCase());
    }

    /**
     * The positive button is always shown, labeled ok_text when no text was given; negative and
     * cancel stay hidden unless their text is set, so a listener alone never shows them.
     */
    private void setButtonText() {

        if (mPositiveText == null)
            btnPositive.setText(getString(R.string.ok_text));
        else
            btnPositive.setText(mPositiveText);

        if (mNegativeText == null)
            btnNegative.setVisibility(View.GONE);
        else
            btnNegative.setText(mNegativeText);

        if (mCancelText == null)
            btnCancel.setVisibility(View.GONE);
        else
            btnCancel.setText(mCancelText);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; they are bound again on the next
        // onCreateView.
        ButterKnife.reset(this);
    }

    public void popUp(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Added under the tag "loading" with no container, as a dialog; commitAllowingStateLoss
        // lets this run even after the activity has saved its state.
        ft.add(this, "loading");
        ft.commitAllowingStateLoss();
    }

    public interface OnAlertClickListener {
        void onClick(InstaAlertDialog instaAlert);
    }
}
