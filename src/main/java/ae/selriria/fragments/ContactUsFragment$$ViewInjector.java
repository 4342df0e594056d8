/*
 * Binds ContactUsFragment's single details text view by id on inject and sets it to null on reset,
 * matching the fragment's onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class ContactUsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.ContactUsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemDetails, "field 'itemDetails'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.ContactUsFragment target) {
    target.itemDetails = null;
  }
}
