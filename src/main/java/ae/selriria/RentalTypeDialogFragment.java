/*
 * Dialog listing the user's rental types, with the currently selected one passed to the adapter.
 * Picking a row sends its uno, name and position straight to the target fragment's
 * onActivityResult and closes the dialog. getInstance stores the selected uno in a static field,
 * so the caller must set a target fragment before showing the dialog.
 */
package ae.selriria;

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

public class RentalTypeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    View v;
    /**
     * Shared by all instances: getInstance sets it, and onCreateView hands it to the adapter.
     */
    static int selectedUno = 0;
    ListView payTypelv;

    public static RentalTypeDialogFragment getInstance(int _uno) {
        selectedUno = _uno;
        return new RentalTypeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.date_picker_selected_date, container, false);
        payTypelv = ((ListView) v.findViewById(R.id.insta_icon));
        payTypelv.setAdapter(new RentalTypeAdapter(getActivity(), selectedUno, 0,
                App.getUser().masterData.lstRentalTypes));
        payTypelv.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RentalType selRentalType = (RentalType)parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("RentalTypeUno", selRentalType.RentalTypeUno);
        intent.putExtra("RentalTypeName", selRentalType.RentalTypeName);
        intent.putExtra("position", position);

        // getTargetFragment() must have been set by the caller. The result goes with
        // REQUEST_CODE_RENTAL_TYPE and RESULT_OK, and with the extras RentalTypeUno,
        // RentalTypeName and position.
        getTargetFragment().onActivityResult(Constants.REQUEST_CODE_RENTAL_TYPE, Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }
}
