/*
 * Binds ten views of an inflated MyAccountFragment layout into its fields, and reset clears all
 * ten. They are the two customer labels, the menu list, the logout button, five social image
 * buttons and the container. inject must run after inflation. Every lookup uses findRequiredView,
 * so a missing id fails at bind time instead of leaving a field null.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class MyAccountFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.MyAccountFragment target, Object source) {
    View view;
    // The quoted text names the target field and is used in the error raised when the id is not
    // found in the source.
    view = finder.findRequiredView(source, R.id.labelCustomerDriverName, "field 'mCustomerDriverName'");
    target.mCustomerDriverName = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.labelCustomerDriverId, "field 'mCustomerDriverId'");
    target.mCustomerDriverId = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.my_account_listView, "field 'myAccountListView'");
    target.myAccountListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.logoutBtn, "field 'mLogoutBtn'");
    target.mLogoutBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnFB, "field 'btnFB'");
    target.btnFB = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter'");
    target.btnTwitter = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnInstagram, "field 'btnInstagram'");
    target.btnInstagram = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnGooglePlus, "field 'btnGooglePlus'");
    target.btnGooglePlus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnYoutube, "field 'btnYoutube'");
    target.btnYoutube = (ImageView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (RelativeLayout) view;
  }

  /**
   * Paired with inject: nulling every field drops the references to the old view tree, so a later
   * inject can bind a fresh one without stale views lingering.
   */
  public static void reset(ae.selriria.fragments.MyAccountFragment target) {
    target.mCustomerDriverName = null;
    target.mCustomerDriverId = null;
    target.myAccountListView = null;
    target.mLogoutBtn = null;
    target.btnFB = null;
    target.btnTwitter = null;
    target.btnInstagram = null;
    target.btnGooglePlus = null;
    target.btnYoutube = null;
    target.container = null;
  }
}
