/*
 * Binds the views of allVehiclesDialogFragment's layout to its fields by id, and clears those same
 * fields again in reset so the fragment holds no view references once its view is gone.
 */
package ae.selriria.dialogs;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class allVehiclesDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.dialogs.allVehiclesDialogFragment target, Object source) {
    View view;
    // findRequiredView fails during inject when the id is missing from the source; the quoted
    // field description appears in that failure message.
    view = finder.findRequiredView(source, R.id.login_layout, "field 'loginLayout'");
    target.loginLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp'");
    target.btnSignUp = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_list, "field 'vehicleListView'");
    target.vehicleListView = (ListView) view;
  }

  /**
   * Called from the fragment's onDestroyView through ButterKnife.reset.
   */
  public static void reset(ae.selriria.dialogs.allVehiclesDialogFragment target) {
    target.loginLayout = null;
    target.txtTitle = null;
    target.btnSignUp = null;
    target.mEmptyText = null;
    target.vehicleListView = null;
  }
}
