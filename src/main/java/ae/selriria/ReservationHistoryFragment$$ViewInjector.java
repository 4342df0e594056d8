/*
 * Binds the history list view and its empty-state label of ReservationHistoryFragment by id,
 * failing if either is missing. reset sets both fields back to null.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class ReservationHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReservationHistoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnInfo, "field 'historyListView'");
    target.historyListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.legendAvailable, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  public static void reset(ReservationHistoryFragment target) {
    target.historyListView = null;
    target.mEmptyText = null;
  }
}
