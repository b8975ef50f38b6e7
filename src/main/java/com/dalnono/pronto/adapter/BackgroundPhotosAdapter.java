/*
 * Adapter with one item per ChatBackgroundImage.Type constant, in declaration order. Each position
 * maps to the constant at that index and shows its image resource.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.ChatBackgroundImage;

public class BackgroundPhotosAdapter extends BaseAdapter {

    private Context context;

    public BackgroundPhotosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the enum, so a new constant adds a row without changes here.
        return ChatBackgroundImage.Type.values().length;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the enum range throws ArrayIndexOutOfBoundsException.
        return ChatBackgroundImage.Type.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are inflated once and reused, and the holder stored in the view tag avoids
     * repeated view lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_background, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatBackgroundImage.Type photoType = ChatBackgroundImage.Type.values()[position];

        int imageId = photoType.getImageId();

        viewHolder.imageView.setImageResource(imageId);

        return convertView;
    }

    /**
     * Caches the image and overlay views found in one row layout.
     */
    private static class ViewHolder {

        public final ImageView imageView;
        public final View overlayView;

        public ViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            overlayView = itemView.findViewById(R.id.photo_overlay);
        }
    }

}
