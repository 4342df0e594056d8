/*
 * Grid adapter over a list of photo attachments that it reads directly, never copying it. getView
 * reuses a recycled row when one is given and reaches its views through the TextHolder in the
 * row's tag. Each bind sets the file name and loads the photo from its local path through Picasso
 * into the thumbnail. Item ids are simply positions.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.ImageAttach;
import ae.selriria.utils.TypeFacedTextView;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the damage photos taken for a report, each with its file name. It reads the
 * fragment's own list, so removals there show after the grid is refreshed.
 */
public class ImageAttachAdapter extends BaseAdapter {

    private FragmentActivity context;
    private LayoutInflater inflator;
    private List<ImageAttach> imageAttachs;

    public ImageAttachAdapter(FragmentActivity _context, List<ImageAttach> _imageAttachs) {
        this.context = _context;
        this.inflator = _context.getLayoutInflater();
        this.imageAttachs = _imageAttachs;
    }

    @Override
    public int getCount() {
        // The size is read on every call, so the count follows whatever the list holds at that
        // moment.
        return imageAttachs.size();
    }

    @Override
    public ImageAttach getItem(int position) {
        return imageAttachs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removal the same id refers to a different photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextHolder holder;

        if (row == null) {
            row = inflator.inflate(R.layout.image_attach_item, parent, false);
            holder = new TextHolder();
            holder.thumb = (ImageView) row.findViewById(R.id.image_attach_thumb);
            holder.imageName = (TypeFacedTextView) row.findViewById(R.id.image_attach_name);
            row.setTag(holder);
        } else {
            holder = (TextHolder) row.getTag();
        }

        // Set on every bind, because a recycled row still shows the name of its previous item.
        holder.imageName.setText(imageAttachs.get(position).ImageName);
        // Picasso scales the full-size camera photo down to the thumbnail's size while decoding.
        Picasso.with(context)
                .load(new File(imageAttachs.get(position).ImagePath))
                .fit()
                .centerCrop()
                .into(holder.thumb);

        return row;
    }

    static class TextHolder {
        ImageView thumb;
        TypeFacedTextView imageName;
    }
}
