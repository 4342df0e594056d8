/*
 * Shows a title-less dialog holding one message on a black background. getInstance stores the
 * message and a text type in the arguments bundle, onCreate reads them back into fields, and
 * onCreateView renders the message either as upper-cased HTML or as plain orange text. The dialog
 * has to be created through getInstance, since onCreate reads getArguments() without a null check.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.Constants;
import ae.selriria.utils.TypeFacedTextView;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class InstaPopupFragment extends DialogFragment {

    @InjectView(R.id.popupMessage)
    TypeFacedTextView mPopupMessage;

    View view;
    String message;
    private int textType;

    public static InstaPopupFragment getInstance(String msg, int textType) {
        InstaPopupFragment instaPopupFragment = new InstaPopupFragment();

        // Values kept in the arguments bundle, unlike plain fields, are restored when the system
        // recreates the fragment through its no-argument constructor.
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        bundle.putInt("text_type", textType);

        instaPopupFragment.setArguments(bundle);

        return instaPopupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        message = getArguments().getString("message");
        textType = getArguments().getInt("text_type");

        // A theme of 0 keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_popup, container, false);
        ButterKnife.inject(this, view);

        // Replaces the window's default background so black shows around and behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // Any textType other than SPANNABLE_TEXT takes the plain branch; in the HTML branch
        // upper-casing runs on the raw string before parsing, so it touches markup as well as
        // text.
        if (textType == Constants.SPANNABLE_TEXT) {
            mPopupMessage.setText(Html.fromHtml(message.toUpperCase()));
        } else {
            mPopupMessage.setText(message);
            mPopupMessage.setTextColor(getResources().getColor(R.color.insta_orange));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
