/*
 * Each cell is an ImageView for one drawable name. A recycled convertView is reused only when it
 * is an ImageView; otherwise a new 40dp square with 6dp padding is built. EmojiUtils resolves the
 * name to a drawable id on every call.
 */
package com.ixnolia.app.weeklycomment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.weeklycomment.utils.EmojiUtils;

import java.util.List;

/**
 * 表情网格：每格显示与名字同名的 drawable（最后一格是删除键 delete_expression）
 */
public class EmojiGridAdapter extends ArrayAdapter<String> {

    public EmojiGridAdapter(Context context, int resource, List<String> names) {
        super(context, resource, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(getContext());
            int size = StringUtils2.dpToPx(getContext(), 40f);
            int padding = StringUtils2.dpToPx(getContext(), 6f);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        int resId = EmojiUtils.getDrawableId(getContext(), getItem(position));
        // An id of 0 means no drawable was found. The image is cleared so a recycled cell does not
        // keep the previous emoji.
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
