/*
 * Lists the rental types from the user's master data in an untitled dialog, reusing the order-type
 * layout, and hands the adapter the number passed to getInstance. A tapped row's number, name and
 * position go to the target fragment's onActivityResult under REQUEST_CODE_RENTAL_TYPE before the
 * dialog closes.
 */
package ae.selriria.dialogs;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.adapters.RentalTypeAdapter;
import ae.selriria.models.RentalType;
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

public class RentalTypeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener
{
	View v;
	/**
	 * Static and shared by every instance. getInstance sets it before the fragment is created, and
	 * it is not kept in the arguments.
	 */
	static int selectedUno = 0;
	ListView payTypelv;

    public static RentalTypeDialogFragment getInstance(int _uno) {
        selectedUno = _uno;
        return new RentalTypeDialogFragment();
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
		// App.getUser().masterData must already be loaded before this view is built.
		payTypelv.setAdapter(new RentalTypeAdapter(getActivity(), selectedUno, 0, App.getUser().masterData.lstRentalTypes));
		payTypelv.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		RentalType selRentalType = (RentalType) parent.getItemAtPosition(position);

		Intent intent = new Intent();
		intent.putExtra("RentalTypeUno", selRentalType.RentalTypeUno);
		intent.putExtra("RentalTypeName", selRentalType.RentalTypeName);
		intent.putExtra("position", position);
		// A target fragment must have been set by the caller, or getTargetFragment returns null.
		getTargetFragment().onActivityResult(Constants.REQUEST_CODE_RENTAL_TYPE, Activity.RESULT_OK, intent);
		getDialog().dismiss();
	}
}
