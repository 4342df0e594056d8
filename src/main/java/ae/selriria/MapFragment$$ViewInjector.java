/*
 * Binds six MapFragment view fields and clears them again. inject looks each view up by id through
 * the finder, which requires the view to exist and names the field in its error if it does not. It
 * then casts the view to Button, LinearLayout or Spinner, so a view of another type fails at that
 * cast.
 */
package ae.selriria;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class MapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.MapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fuel_view, "field 'mCurrentBalance'");
    target.mCurrentBalance = (Button) view;
    view = finder.findRequiredView(source, R.id.btnReserve, "field 'btnSignIn'");
    target.btnSignIn = (Button) view;
    view = finder.findRequiredView(source, R.id.vehicle_type_txt, "field 'btnSignUp'");
    target.btnSignUp = (Button) view;
    view = finder.findRequiredView(source, R.id.spinner_extend_minute, "field 'mDropDownBtn'");
    target.mDropDownBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.et_estimated_endDate, "field 'signInWindow'");
    target.signInWindow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_extend_hour, "field 'regionSpinner'");
    target.regionSpinner = (Spinner) view;
  }
  /**
   * Nulls the same six fields, so they must not be used again until the next inject.
   */
  public static void reset(ae.selriria.MapFragment target) {
    target.mCurrentBalance = null;
    target.btnSignIn = null;
    target.btnSignUp = null;
    target.mDropDownBtn = null;
    target.signInWindow = null;
    target.regionSpinner = null;
  }
}
