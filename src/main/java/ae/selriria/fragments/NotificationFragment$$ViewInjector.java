/*
 * Binds NotificationFragment's list view and empty-text view from source by id, failing if either
 * is missing, and casts them to their field types. reset sets both fields to null once the
 * fragment's view is destroyed.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class NotificationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.NotificationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_listView, "field 'notificationListView'");
    target.notificationListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.NotificationFragment target) {
    target.notificationListView = null;
    target.mEmptyText = null;
  }
}
