package ae.selriria.adapters;

import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.utils.MenuModel;
import ae.selriria.utils.TypeFacedTextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Items of MainActivity's cover-flow menu: the icon at the given square size, the unread badge and
 * the title. It keeps MainActivity's own menu list, which is refilled in place before
 * notifyDataSetChanged.
 */
public class CoverFlowSAdapter extends BaseAdapter {

    private final LayoutInflater inflator;
    private final int sizePx;
    private List<MenuModel> menuItems;

    public CoverFlowSAdapter(MainActivity _context, int _sizePx, List<MenuModel> _menuItems) {
        this.inflator = _context.getLayoutInflater();
        this.sizePx = _sizePx;
        this.menuItems = _menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuModel getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so an id names an item only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        ViewHolder holder;

        // Views are recycled. Every value set after this block must be set for each position, or a
        // reused view shows the previous item.
        if (item == null) {
            item = inflator.inflate(R.layout.cover_flow_item, parent, false);
            // The Gallery lays its children out with its own LayoutParams.
            item.setLayoutParams(new Gallery.LayoutParams(sizePx, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.image = (ImageView) item.findViewById(R.id.cover_flow_image);
            holder.count = (TypeFacedTextView) item.findViewById(R.id.cover_flow_count);
            holder.title = (TypeFacedTextView) item.findViewById(R.id.cover_flow_title);

            // The icon is forced square at the item width.
            holder.image.getLayoutParams().width = sizePx;
            holder.image.getLayoutParams().height = sizePx;

            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        MenuModel menuModel = menuItems.get(position);

        // The icon is a selector drawable; the Gallery's selected state picks its image.
        holder.image.setImageResource(menuModel.getCurrentImage());
        holder.title.setText(menuModel.title);
        // The badge is shown only when the item has an unread count.
        holder.count.setVisibility(menuModel.isVisibleCount());
        // Text is set even while the badge is hidden, so a reused view never keeps an older count.
        holder.count.setText("" + menuModel.count);

        return item;
    }

    static class ViewHolder {
        ImageView image;
        TypeFacedTextView count;
        TypeFacedTextView title;
    }
}
