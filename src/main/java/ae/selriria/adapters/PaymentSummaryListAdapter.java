/*
 * Renders payment transactions, each a Gson JsonObject, as payment_summary_list_row rows. Each row
 * shows the transaction id, payment type, amount in AED and entered-on date, every value prefixed
 * with a colon. The date is parsed with App's date-time formatter and reprinted with its
 * month-text formatter. Views come from a ButterKnife-bound ViewHolder kept in the row's tag.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;

import java.util.List;

import org.joda.time.DateTime;

public class PaymentSummaryListAdapter extends ArrayAdapter<JsonObject> {

    private final LayoutInflater inflator;
    List<JsonObject> listValues;
    private int rowViewResourceId;

    public PaymentSummaryListAdapter(Activity ctx, int rowViewResourceId, List<JsonObject> objects) {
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
                row = inflator.inflate(R.layout.payment_summary_list_row, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Each object needs EnteredOn, TransactionId, TransactionAmount and PaymentType entries;
        // get returns null for an absent key, so getAsString would then throw a
        // NullPointerException. EnteredOn must also match App.getDateTimeFmt's pattern, or
        // parseDateTime throws IllegalArgumentException.
        DateTime enteredDate = App.getDateTimeFmt().parseDateTime(listValues.get(position).get("EnteredOn").getAsString());

        holder.lblTransactionNo.setText(": " + listValues.get(position).get("TransactionId").getAsString());
        holder.lblTransactionDate.setText(": " + App.getDateFmtInMonthTextWithTime().print(enteredDate));
        holder.lblTransactionAmount.setText(": AED " + listValues.get(position).get("TransactionAmount").getAsString());
        holder.lblTransactionType.setText(": " + listValues.get(position).get("PaymentType").getAsString());

        return row;
    }

    /**
     * Static view holder that holds the required view containers
     */
    static class ViewHolder {

        @InjectView(R.id.lblTransactionNo)
        TypeFacedTextView lblTransactionNo;

        @InjectView(R.id.lblTransactionType)
        TypeFacedTextView lblTransactionType;

        @InjectView(R.id.lblTransactionDate)
        TypeFacedTextView lblTransactionDate;

        @InjectView(R.id.lblTransactionAmount)
        TypeFacedTextView lblTransactionAmount;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Drops a zero fraction: 12.0 gives "12", 12.5 gives "12.5", and -3.0 gives "-3" because -3.0
     * % 1 is -0.0, which equals 0. NaN and infinities fail the test and print as "NaN" or
     * "Infinity". Whole values beyond int range are clamped by the cast, so 3e10 gives
     * "2147483647".
     */
    public String removeDecimalPoint(double item) {
        if (item % 1 == 0) {
            return "" + (int) item;
        } else {
            return "" + item;
        }
    }
}
