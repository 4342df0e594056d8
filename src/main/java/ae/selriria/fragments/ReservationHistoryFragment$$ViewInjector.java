/*
 * Binds and unbinds the two views of the reservation history screen. inject looks up the history
 * list and the empty-state label by id in the given source and casts each into the fragment's
 * field; reset sets both fields back to null.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class ReservationHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.ReservationHistoryFragment target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.history_list, "field 'historyListView'");
    target.historyListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.ReservationHistoryFragment target) {
    target.historyListView = null;
    target.mEmptyText = null;
  }
}
