/*
 * Lists PaymentType items in dialog_row rows, each with the type's name and an icon. The item
 * derives the icon's visibility from the selectedUno passed in. Rows reuse a TextHolder stored in
 * the row's tag, and the count and items come from the constructor's list.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.PaymentType;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class PaymentTypeAdapter extends ArrayAdapter<PaymentType> {
    private List<PaymentType> OrderList;
    private LayoutInflater inflator;
    private Activity context;
    private int layoutResourceId;
    ListView lv;
    Typeface tf;
    int progress;
    int total;
    /**
     * Starts at 0 but is always overwritten by the constructor argument.
     */
    int selectedUno = 0;

    /**
     * The argument order differs from LocationAdapter, with selectedUno before the layout id. The
     * superclass gets no items, so getCount and getItem read mposts, held by reference.
     */
    public PaymentTypeAdapter(final Activity _context, int _selectedUno,
                              int textViewResourceId, List<PaymentType> mposts) {
        super(_context, textViewResourceId);
        selectedUno = _selectedUno;
        OrderList = mposts;
        inflator = _context.getLayoutInflater();
        context = _context;
        this.layoutResourceId = textViewResourceId;
        getFilter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextHolder holder = null;

        if (row == null) {
            if (inflator != null)
                row = inflator.inflate(R.layout.dialog_row, parent, false);
            holder = new TextHolder();
            holder.text = (TypeFacedTextView) row.findViewById(R.id.dialogText);
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            row.setTag(holder);
        } else {
            // A recycled row carries the holder set at inflation, so its views are not looked up
            // again.
            holder = (TextHolder) row.getTag();
        }

        holder.text.setText(OrderList.get(position).PaymentTypeName);
        holder.icon.setVisibility(OrderList.get(position).getVis(selectedUno));

        return row;
    }

    static class TextHolder {
        TypeFacedTextView text;
        ImageView icon;
    }

    @Override
    public int getCount() {
        return OrderList.size();
    }

    @Override
    public PaymentType getItem(int item) {
        return OrderList.get(item);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Positions serve as ids, so ids follow list order rather than the items themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
