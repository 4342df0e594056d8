/*
 * Binds mPopupMessage of an InstaPopupFragment to its text view and clears it on reset. inject
 * throws if the id is absent, and the cast requires a TypeFacedTextView.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class InstaPopupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InstaPopupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dropDownBtn, "field 'mPopupMessage'");
    target.mPopupMessage = (TypeFacedTextView) view;
  }

  public static void reset(InstaPopupFragment target) {
    target.mPopupMessage = null;
  }
}
