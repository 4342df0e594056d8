/*
 * Shows one message in a dialog with no title and a black window background. getInstance stores
 * the text and a type flag in the arguments, onCreate reads them back, and onCreateView uses the
 * flag to choose between HTML rendering and plain text. Markup is parsed only when the flag equals
 * Constants.SPANNABLE_TEXT.
 */
package ae.selriria;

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

    @InjectView(R.id.dropDownBtn)
    TypeFacedTextView mPopupMessage;
    View view;

    String message;
    /**
     * Compared only against Constants.SPANNABLE_TEXT, so any other value means plain text.
     */
    private int textType;

    public static InstaPopupFragment getInstance(String s,int msg_type) {
        InstaPopupFragment f = new InstaPopupFragment();

        // Supply the message and its text type as arguments.
        Bundle bundle = new Bundle() ;
        bundle.putString("message", s);
        bundle.putInt("text_type",msg_type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = getArguments().getString("message");
        // Bundle.getInt returns 0 when the key is absent.
        textType = getArguments().getInt("text_type");
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }
    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_summary, container, false);
        ButterKnife.inject(this, view);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        if(textType == Constants.SPANNABLE_TEXT) {
            // The message is upper-cased before parsing, so "<b>hi</b>" becomes "<B>HI</B>".
            // fromHtml matches tag names regardless of case, so the bold still renders.
            mPopupMessage.setText(Html.fromHtml(message.toUpperCase()));
        }
        else {
            mPopupMessage.setText(message);
            // Only the plain-text branch sets a colour. The HTML branch keeps the text view's own
            // colour.
            mPopupMessage.setTextColor(getResources().getColor(R.color.foreground_material_dark));
        }

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
