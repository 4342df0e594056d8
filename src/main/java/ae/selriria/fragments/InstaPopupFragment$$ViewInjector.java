/*
 * Binds the popupMessage view of the popup layout to the dialog's mPopupMessage field as a
 * TypeFacedTextView, and nulls it in reset, called from the dialog's onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class InstaPopupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InstaPopupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popupMessage, "field 'mPopupMessage'");
    target.mPopupMessage = (TypeFacedTextView) view;
  }

  public static void reset(InstaPopupFragment target) {
    target.mPopupMessage = null;
  }
}
