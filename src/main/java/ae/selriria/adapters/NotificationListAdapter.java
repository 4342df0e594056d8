/*
 * Lists Notification items as notification_list_row rows showing the type, description and
 * entered-on date, each upper-cased. Views are bound by ButterKnife into a ViewHolder kept in the
 * row's tag, so recycled rows skip the lookups. The list is shared with the superclass, which
 * supplies the count.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.Notification;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<Notification> {

    private final LayoutInflater inflator;
    List<Notification> listValues;
    private int rowViewResourceId;

    public NotificationListAdapter(Activity ctx, int rowViewResourceId, List<Notification> objects) {
        super(ctx, rowViewResourceId, objects);
        this.listValues = objects;
        this.rowViewResourceId = rowViewResourceId;
        inflator = ctx.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {

            if (inflator != null)
                row = inflator.inflate(R.layout.notification_list_row, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // NotificationType, Description and the getEnteredOn result must all be non-null, since
        // toUpperCase is called on each.
        holder.notificationType.setText(listValues.get(position).NotificationType.toUpperCase());
        holder.notificationDetails.setText(listValues.get(position).Description.toUpperCase());
        holder.notificationDate.setText(listValues.get(position).getEnteredOn().toUpperCase());


        return row;
    }

    /**
     * View holder that holds the required view containers
     */
    class ViewHolder {

        @InjectView(R.id.notification_type)
        TypeFacedTextView notificationType;

        @InjectView(R.id.notification_details)
        TypeFacedTextView notificationDetails;

        @InjectView(R.id.notification_date)
        TypeFacedTextView notificationDate;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
