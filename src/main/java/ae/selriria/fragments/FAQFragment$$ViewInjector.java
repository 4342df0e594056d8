/*
 * Binds the itemDetails text view of the FAQ layout to the fragment by id, failing if the id is
 * missing, and sets it back to null on reset.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class FAQFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FAQFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemDetails, "field 'itemDetails'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(FAQFragment target) {
    target.itemDetails = null;
  }
}
