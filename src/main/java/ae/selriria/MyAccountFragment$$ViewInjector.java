/*
 * Binds ten views of the fragment's layout to its fields: two text views for the customer's name
 * and account code, the section list, the logout button, five social image buttons and a container
 * layout. Each lookup uses findRequiredView, which fails with the quoted field name in its message
 * when the ID is missing, so all ten views must be present. Each cast must match the declared
 * field type. reset sets every field back to null so the fragment keeps no views after its view is
 * destroyed.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class MyAccountFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAccountFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleLayout, "field 'mCustomerDriverName'");
    target.mCustomerDriverName = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.username_et, "field 'mCustomerDriverId'");
    target.mCustomerDriverId = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.forgotEmail, "field 'myAccountListView'");
    target.myAccountListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.title_label, "field 'mLogoutBtn'");
    target.mLogoutBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnRequestForgot, "field 'btnFB'");
    target.btnFB = (ImageView) view;
    view = finder.findRequiredView(source, R.id.alreadyCode, "field 'btnTwitter'");
    target.btnTwitter = (ImageView) view;
    view = finder.findRequiredView(source, R.id.info_list, "field 'btnInstagram'");
    target.btnInstagram = (ImageView) view;
    view = finder.findRequiredView(source, R.id.header_layout, "field 'btnGooglePlus'");
    target.btnGooglePlus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'btnYoutube'");
    target.btnYoutube = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vehicle_image, "field 'container'");
    target.container = (RelativeLayout) view;
  }

  /**
   * This must mirror inject field for field. A field left out here would keep its view after
   * onDestroyView.
   */
  public static void reset(MyAccountFragment target) {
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
