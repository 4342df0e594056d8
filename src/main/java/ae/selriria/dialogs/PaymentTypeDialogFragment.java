/*
 * Lists the payment types from the user's master data in an untitled dialog and hands the adapter
 * the number passed to getInstance. Tapping a row sends its number, name and position to the
 * target fragment's onActivityResult under REQUEST_CODE_PAYMENT_TYPE, then closes the dialog.
 */
package ae.selriria.dialogs;

import ae.selriria.App;
import ae.selriria.R;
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

public class PaymentTypeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener
{
    View v;
    /**
     * Static and shared by every instance. getInstance sets it before creating the fragment and
     * onCreateView passes it to the adapter. It is not stored in the arguments.
     */
    static int selectedUno = 0;
    ListView payTypelv;

    public static PaymentTypeDialogFragment getInstance(int _uno) {
        selectedUno = _uno;
        return new PaymentTypeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_order_type, container, false);

        payTypelv = (ListView) v.findViewById(R.id.orderTypeListView);
        // Needs App.getUser().masterData already loaded. The list comes from lstPaymentTypes.
        payTypelv.setAdapter(new PaymentTypeAdapter(getActivity(), selectedUno, 0, App.getUser().masterData.lstPaymentTypes));
        payTypelv.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows come from lstPaymentTypes through the adapter, so each item is a PaymentType.
        PaymentType selPaymentType = (PaymentType) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        intent.putExtra("PaymentTypeUno", selPaymentType.PaymentTypeUno);
        intent.putExtra("PaymentTypeName", selPaymentType.PaymentTypeName);
        intent.putExtra("position", position);
        // The caller must have set a target fragment, because getTargetFragment returns null
        // otherwise. The result goes straight to that fragment, not through the activity.
        getTargetFragment().onActivityResult(Constants.REQUEST_CODE_PAYMENT_TYPE, Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }
}
