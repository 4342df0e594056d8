/*
 * Binds AccessFragment's agreement list view and empty-text view by id on inject, and nulls both
 * fields on reset once the fragment's view is destroyed.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class AccessFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.AccessFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.access_list, "field 'mMyRentalListView'");
    target.mMyRentalListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.AccessFragment target) {
    target.mMyRentalListView = null;
    target.mEmptyText = null;
  }
}
