/*
 * Shows a menu dialog without a title, offering two choices for a rental agreement. One calls
 * support through MainActivity when the call-phone permission is held and asks for that permission
 * otherwise. The other opens ReportDamageFragment for the agreement in place of the current
 * screen. The dialog dismisses itself after either choice.
 */
package ae.selriria;

import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GenUtils;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ReportDamageMenuDialogFragment extends DialogFragment {
    @InjectView(R.id.btnAllVehicle) LinearLayout btnCall;
    @InjectView(R.id.headerLayout) LinearLayout btnUpload;
    private RentalAgreement rentalAgreement;


    public static ReportDamageMenuDialogFragment newInstance(RentalAgreement _rentalAgreement) {
        ReportDamageMenuDialogFragment fragment = new ReportDamageMenuDialogFragment();
        fragment.rentalAgreement = _rentalAgreement;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built for onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pricing_features, container, false);

        ButterKnife.inject(this, view);

        // A tap outside the dialog closes it without taking either choice.
        getDialog().setCanceledOnTouchOutside(true);

        // Without the permission, the request goes through the activity with
        // REQUEST_CALL_PERMISSION, so the result arrives in the activity's callback. The dialog
        // closes either way, and no call is placed on that tap.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GenUtils.checkPermissionsGranted(getActivity(), new String[]{Manifest.permission.CALL_PHONE})) {
                    ((MainActivity) getActivity()).callInstaSupport();
                } else {
                    requestCallPermission();
                }
                getDialog().dismiss();
            }
        });

        // Casts the host to MainActivity, so this dialog must be shown from that activity. The
        // agreement given to newInstance passes on to the damage screen.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //launch damage fragment
                ReportDamageFragment damageFragment = ReportDamageFragment.getInstance(rentalAgreement);
                ((MainActivity) getActivity()).replaceFragment(damageFragment, damageFragment.getTag(), true);
                //dismiss this
                getDialog().dismiss();
            }
        });

        return view;
    }

    void requestCallPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CALL_PHONE},
                Constants.REQUEST_CALL_PERMISSION);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

}
