/*
 * Shows the account menu as a list of myaccount_list_row rows, each with the entry's MenuName and
 * a notification badge. The badge's visibility comes from the entry. Its text is the app-wide
 * unread count from App, so every visible badge shows the same number. Row views are bound by
 * ButterKnife into a ViewHolder kept in the row's tag.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.MyAccountMenu;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

public class MyAccountListAdapter extends ArrayAdapter<MyAccountMenu> {

    private final LayoutInflater inflator;
    ArrayList<MyAccountMenu> accountMenus;
    private int rowViewResourceId;

    public MyAccountListAdapter(Activity ctx, int rowViewResourceId, ArrayList<MyAccountMenu> objects) {
        // The list goes to the superclass too, so ArrayAdapter and accountMenus refer to the same
        // list object.
        super(ctx, rowViewResourceId, objects);
        this.accountMenus = objects;
        this.rowViewResourceId = rowViewResourceId;
        inflator = ctx.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {

            if (inflator != null)
                row = inflator.inflate(R.layout.myaccount_list_row, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.btnItemName.setText(accountMenus.get(position).MenuName);

        holder.mNotificationCount.setVisibility(accountMenus.get(position).getNotificationVisibility());
        // Concatenating with an empty string passes the count as text; an int given to setText
        // directly would be taken as a string resource id.
        holder.mNotificationCount.setText("" + App.getUnreadNotification());

        return row;
    }

    @Override
    public int getCount() {
        return accountMenus.size();
    }

    @Override
    public MyAccountMenu getItem(int position) {
        return this.accountMenus.get(position);
    }

    /**
     * Static view holder that holds the required view containers
     */
    static class ViewHolder {
        @InjectView(R.id.btnItemName)
        TypeFacedTextView btnItemName;

        @InjectView(R.id.notificationCount)
        TypeFacedTextView mNotificationCount;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
