/*
 * Binds the two views an AccessFragment needs to its fields and clears them again. inject finds
 * each view by resource id through the Finder as a required view and casts it to the field's type.
 * reset nulls both fields.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class AccessFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.AccessFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_et, "field 'mMyRentalListView'");
    target.mMyRentalListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.legendAvailable, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  /**
   * Called from AccessFragment.onDestroyView so the fragment stops holding views of a destroyed
   * layout.
   */
  public static void reset(ae.selriria.AccessFragment target) {
    target.mMyRentalListView = null;
    target.mEmptyText = null;
  }
}
