package ae.selriria.dialogs;

import ae.selriria.R;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * Lets the user pick where the damage photo comes from. The choice goes back to the target
 * fragment as request Constants.REQUEST_CODE_DAMAGE_REPORT with the int extra "key" set to
 * Constants.CAMERA or Constants.GALLERY.
 */
public class CameraMenuDialogFragment extends DialogFragment {
    @InjectView(R.id.btnCamera)
    LinearLayout btnCamera;
    @InjectView(R.id.btnGallery)
    LinearLayout btnGallery;

    public CameraMenuDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The agreement is not needed here: the target fragment that gets the choice already holds it.
     */
    public static CameraMenuDialogFragment newInstance(RentalAgreement _rentalAgreement) {
        return new CameraMenuDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no title bar; theme 0 keeps the default theme for this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_menu, container, false);
        // Must run before the listeners below are set, since btnCamera and btnGallery are null
        // until then.
        ButterKnife.inject(this, view);

        // Tapping outside the dialog closes it without a choice.
        getDialog().setCanceledOnTouchOutside(true);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoice(Constants.CAMERA);
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoice(Constants.GALLERY);
            }
        });

        return view;
    }

    private void sendChoice(int choice) {
        // Calls the target's onActivityResult directly, so setTargetFragment must be called before
        // the dialog is shown. The request code is always REQUEST_CODE_DAMAGE_REPORT, whatever
        // code was passed to setTargetFragment.
        getTargetFragment().onActivityResult(Constants.REQUEST_CODE_DAMAGE_REPORT, Activity.RESULT_OK,
                new Intent().putExtra("key", choice));
        // Closes only after the choice has been delivered; closing by an outside tap sends no
        // result.
        getDialog().dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so a closed dialog holds none.
        ButterKnife.reset(this);
    }
}
