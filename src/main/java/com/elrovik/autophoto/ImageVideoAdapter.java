package com.elrovik.autophoto;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Video grid: each square cell shows the thumbnail of one video, given as a file Uri.
 */
public class ImageVideoAdapter extends BaseAdapter {
    private final Context context;
    private final List<Uri> videos;

    public ImageVideoAdapter(Context context, List<Uri> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Uri getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            int size = ((GridView) parent).getColumnWidth();
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Glide takes the path as a File: a Uri without a scheme would not be loaded.
        Glide.with(context).load(new File(getItem(position).getPath()))
                .placeholder(R.drawable.img_placeholder).error(R.drawable.no_image)
                .centerCrop().into(image);
        return image;
    }
}
