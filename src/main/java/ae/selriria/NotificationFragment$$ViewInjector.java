/*
 * Binds NotificationFragment's list view and empty-state text from its layout, and reset nulls
 * both when the view is destroyed.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class NotificationFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final NotificationFragment target, Object source) {

        View view;
        // Each lookup must succeed; the quoted field name labels the error if an id is missing
        // from the layout.
        view = finder.findRequiredView(source, R.id.relativeLayout, "field 'notificationListView'");
        target.notificationListView = (ListView) view;

        view = finder.findRequiredView(source, R.id.legendAvailable, "field 'mEmptyText'");
        target.mEmptyText = (TypeFacedTextView) view;
    }

    public static void reset(NotificationFragment target) {

        target.notificationListView = null;
        target.mEmptyText = null;
    }
}
