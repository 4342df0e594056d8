/*
 * Binds MapFragment's view fields from a layout and clears them again: inject looks up each id
 * through the finder, which fails with the quoted field description when a view is missing, and
 * casts it to the field's type, while reset nulls the same eight fields. MapFragment reaches these
 * through ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView, so the fields
 * are usable only between those two calls.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedToggleButton;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class MapFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, MapFragment target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.currentBalance, "field 'mCurrentBalance'");
    target.mCurrentBalance = (Button)view;
    view = finder.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn'");
    target.btnSignIn = (Button)view;
    view = finder.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp'");
    target.btnSignUp = (Button)view;
    view = finder.findRequiredView(source, R.id.dropDownBtn, "field 'mDropDownBtn'");
    target.mDropDownBtn = (Button)view;
    view = finder.findRequiredView(source, R.id.sign_in_window, "field 'signInWindow'");
    target.signInWindow = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.region_spinner, "field 'regionSpinner'");
    target.regionSpinner = (Spinner)view;
    // Each cast must match the view class declared in the layout for that id, or a
    // ClassCastException is thrown here.
    view = finder.findRequiredView(source, R.id.mapViewOption, "field 'mapViewOption'");
    target.mapViewOption = (TypeFacedToggleButton)view;
    view = finder.findRequiredView(source, R.id.trafficView, "field 'trafficView'");
    target.trafficView = (RelativeLayout)view;
  }
  
  public static void reset(MapFragment target)
  {
    target.mCurrentBalance = null;
    target.btnSignIn = null;
    target.btnSignUp = null;
    target.mDropDownBtn = null;
    target.signInWindow = null;
    target.regionSpinner = null;
    target.mapViewOption = null;
    target.trafficView = null;
  }
}
