/*
 * Binds a list of Item objects to rows built from a single row layout and shows each item's first
 * image. Rows are recycled by keeping a view holder in each row's tag.
 */
package com.telvaza.compasssingle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 定制化listView
 * <p>
 * create alternative
 */

class ItemListArrayAdapter extends ArrayAdapter<Item> {
    private final Activity context;
    private final List<Item> list;

    public ItemListArrayAdapter(Activity context, List<Item> list) {
        super(context, R.layout.activity_style_row, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // A recycled row already carries its holder. Inflation and the image lookup therefore
        // happen only when no view is passed in.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.activity_style_row, null);

            // 配置 view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.flag1 = rowView.findViewById(R.id.imageView1);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // The code is stored on the holder but is never shown in the row.
        holder.code = list.get(position).getCode();

        holder.flag1.setImageDrawable(list.get(position).getImage1());


        return rowView;
    }

    static class ViewHolder {
        protected String code;
        protected ImageView flag1;
    }
}
