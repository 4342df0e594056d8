/*
 * Binds five views of the vehicle list dialog into its fields.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class allVehiclesDialogFragment$$ViewInjector {
  /**
   * Looks up each id in the source through the finder, which requires the view to exist and names
   * the field in its message when it is missing, then casts the view to the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.allVehiclesDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_name_layout, "field 'loginLayout'");
    target.loginLayout = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.fuel_level, "field 'txtTitle'");
    target.txtTitle = (TypeFacedTextView)view;
    view = finder.findRequiredView(source, R.id.vehicle_type_txt, "field 'btnSignUp'");
    target.btnSignUp = (TypeFacedButton)view;
    view = finder.findRequiredView(source, R.id.legendAvailable, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView)view;
    view = finder.findRequiredView(source, R.id.vehicle_info_layout, "field 'vehicleListView'");
    target.vehicleListView = (ListView)view;
  }

  /**
   * Sets the same five fields to null, so the fragment no longer refers to those views.
   */
  public static void reset(ae.selriria.allVehiclesDialogFragment target) {
    target.loginLayout = null;
    target.txtTitle = null;
    target.btnSignUp = null;
    target.mEmptyText = null;
    target.vehicleListView = null;
  }
}
