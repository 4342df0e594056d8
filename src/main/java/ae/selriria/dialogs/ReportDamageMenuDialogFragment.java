/*
 * Small untitled menu for reporting damage on one rental agreement, offering either a support call
 * or the damage upload screen. Both actions cast the host to MainActivity, so the dialog must be
 * shown from that activity. Calling first checks the CALL_PHONE permission and, if it is missing,
 * asks the activity to request it instead of calling. Uploading opens ReportDamageFragment for the
 * agreement given to newInstance. Either choice closes the menu.
 */
package ae.selriria.dialogs;

import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.fragments.ReportDamageFragment;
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

/**
 * Use the {@link ReportDamageMenuDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReportDamageMenuDialogFragment extends DialogFragment {
    @InjectView(R.id.btnUpload)
    LinearLayout btnUpload;
    @InjectView(R.id.btnCall)
    LinearLayout btnCall;

    /**
     * Set only by newInstance and not placed in the arguments. It is the agreement handed to
     * ReportDamageFragment.
     */
    private RentalAgreement rentalAgreement;

    public ReportDamageMenuDialogFragment() {
        // Required empty public constructor
    }

    public static ReportDamageMenuDialogFragment newInstance(RentalAgreement _rentalAgreement) {
        ReportDamageMenuDialogFragment fragment = new ReportDamageMenuDialogFragment();
        fragment.rentalAgreement = _rentalAgreement;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_damge_menu_dialog, container, false);
        ButterKnife.inject(this, view);

        // Tapping outside the menu closes it without choosing.
        getDialog().setCanceledOnTouchOutside(true);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the permission granted, the call starts at once. Without it, only the
                // permission request is made, and the result goes to the activity under
                // REQUEST_CALL_PERMISSION.
                if (GenUtils.checkPermissionsGranted(getActivity(), new String[]{Manifest.permission.CALL_PHONE})) {
                    ((MainActivity) getActivity()).callInstaSupport();
                } else {
                    requestCallPermission();
                }

                // The menu closes whether the call started or permission was requested.
                getDialog().dismiss();

            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload screen replaces the current fragment through MainActivity, with the
                // last argument set to true.
                ReportDamageFragment damageFragment = ReportDamageFragment.getInstance(rentalAgreement);

                ((MainActivity) getActivity()).replaceFragment(damageFragment, damageFragment.getTag(), true);
                getDialog().dismiss();


            }
        });

        return view;
    }

    void requestCallPermission() {
        // Requested through the activity, not this fragment, so the activity receives the
        // permission result.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, Constants.REQUEST_CALL_PERMISSION);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected buttons through the generated binder once the view is destroyed.
        ButterKnife.reset(this);
    }
}
