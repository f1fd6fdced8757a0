/*
 * Binds each recommended book row. It sets the name in the app's font, loads a cover through
 * ImageLoader with the placeholder used for both loading and failure, and shows the select mark
 * only on the row whose name equals bookTitle. convert runs on every bind, so each step also
 * overwrites state left on views reused from other rows.
 */
package com.ixnolia.app.picturebook.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.ItemViewHolder;

/**
 * Books recommended at the end of a picture book: cover and name of each. The book just read
 * (bookTitle) is marked.
 */
public class BookEndAdapter extends BaseRecyclerAdapter2<PicBookMateralListBean.DataBean.ListBean> {

    private final String bookTitle;

    public BookEndAdapter(Activity activity, String bookTitle) {
        super(activity, R.layout.book_end_list_item);
        this.bookTitle = bookTitle;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, PicBookMateralListBean.DataBean.ListBean item) {
        TextView nameView = holder.findView(R.id.picture_book_name_tv);
        FontHelper.getInstance(context).applyTypeface(nameView);
        nameView.setText(item.getMaterial_name());

        ImageView coverView = holder.findView(R.id.picture_book_icon);
        String cover = item.getPicbook_image();
        // When picbook_image is null or empty, the item's general image is used instead.
        if (cover == null || cover.length() == 0) {
            cover = item.getImage();
        }
        ImageLoader.loadTransformed(context, cover, R.drawable.picbook_placeholder_icon,
                R.drawable.picbook_placeholder_icon, coverView, 3);

        // Matching is by exact name: a null bookTitle marks no row, and two books with the same
        // name would both be marked.
        boolean current = bookTitle != null && bookTitle.equals(item.getMaterial_name());
        holder.setVisible(R.id.picture_book_select_img, current);
    }
}
