/*
 * Binds the type, details and date text views of a notification row holder from a source view via
 * ButterKnife's Finder; reset sets all three back to null.
 */
package ae.selriria.adapters;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class NotificationListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.adapters.NotificationListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, using the quoted field text in its message, and
    // each view found is cast to TypeFacedTextView.
    view = finder.findRequiredView(source, R.id.notification_type, "field 'notificationType'");
    target.notificationType = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.notification_details, "field 'notificationDetails'");
    target.notificationDetails = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.notification_date, "field 'notificationDate'");
    target.notificationDate = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.adapters.NotificationListAdapter.ViewHolder target) {
    target.notificationType = null;
    target.notificationDetails = null;
    target.notificationDate = null;
  }
}
