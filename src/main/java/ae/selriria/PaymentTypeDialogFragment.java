/*
 * Shows a dialog without a title that lists the payment types from the user's master data. A tap
 * reports the choice to the target fragment through onActivityResult with
 * REQUEST_CODE_PAYMENT_TYPE and RESULT_OK, then closes the dialog. The chosen type's number, name
 * and list position travel as intent extras.
 */
package ae.selriria;

import ae.selriria.adapters.PaymentTypeAdapter;
import ae.selriria.models.PaymentType;
import ae.selriria.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class PaymentTypeDialogFragment extends DialogFragment implements ListView.OnItemClickListener {
    View v;
    ListView payTypelv;
    /**
     * Static, so every instance shares it and the latest getInstance call sets it. It is not kept
     * in the arguments.
     */
    static int selectedUno = 0;

    public static PaymentTypeDialogFragment getInstance(int _uno) {
        selectedUno=_uno;
        return new PaymentTypeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.date_picker_selected_date, container, false);
        payTypelv = (ListView) v.findViewById(R.id.insta_icon);
        // Requires a user with master data already loaded. The adapter receives selectedUno
        // together with the list of payment types.
        payTypelv.setAdapter(new PaymentTypeAdapter(getActivity(),selectedUno, 0, App.getUser().masterData.lstPaymentTypes));
        payTypelv.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final PaymentType selPaymentType = (PaymentType) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("PaymentTypeUno",selPaymentType.PaymentTypeUno);
        intent.putExtra("PaymentTypeName",selPaymentType.PaymentTypeName);
        intent.putExtra("position", position);
        // The caller must have set a target fragment with setTargetFragment; otherwise
        // getTargetFragment() returns null and this call throws NullPointerException.
        getTargetFragment().onActivityResult(Constants.REQUEST_CODE_PAYMENT_TYPE, Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }
}
