package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.StringUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DynmicLikedUnreadAdapter extends BaseRecyclerAdapter2<DynmicListBean> {

    public DynmicLikedUnreadAdapter(Context context) {
        super(context, R.layout.dynmic_liked_unread_list_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, DynmicListBean model) {

        int[] textViewIds = {R.id.name_tv, R.id.explain_tv, R.id.content_tv};

        for (int i = 0; i < textViewIds.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(textViewIds[i]));
        }

        holder.setText(R.id.name_tv, model.getClass_name() + "班 " + model.getUser_name());

        /*****显示头像*********/
        ImageView avatarView = (ImageView) holder.findView(R.id.head_img);
        ImageLoader.loadTransformed(context, model.getAvatar(), R.drawable.stance_little_icon,
                R.drawable.stance_little_icon, avatarView, 0);


        /*****互动类型*********/
        int openType = model.getOpen_type();

        if(openType == 1){//视频
            holder.setVisible(R.id.cover_img, true);
            holder.setVisible(R.id.play_img, true);
            holder.setVisible(R.id.content_tv, false);

            ImageView imageView = (ImageView) holder.findView(R.id.cover_img);
            Glide.with(context).load(model.getImage())
                .placeholder(new ColorDrawable(0xffdcdcdc))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        }else if(openType == 4){//图片
            holder.setVisible(R.id.cover_img, true);
            holder.setVisible(R.id.play_img, false);
            holder.setVisible(R.id.content_tv, false);

            ImageView imageView = (ImageView) holder.findView(R.id.cover_img);

            String content = model.getContent();
            String cover = "";
            if (!StringUtils2.isEmpty(content)) {
                String[] imgUrls = content.split(",");

                if (imgUrls != null && imgUrls.length > 0) {
                    cover = imgUrls[0];
                }
            }

            if (!StringUtils2.isEmpty(cover)) {
                Glide.with(context).load(cover)
                    .placeholder(new ColorDrawable(0xffdcdcdc))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
            }

        } else if(openType == 9) {//文字
            holder.setVisible(R.id.cover_img, false);
            holder.setVisible(R.id.play_img, false);
            holder.setVisible(R.id.content_tv, true);

            holder.setText(R.id.content_tv, model.getContent());
        }
    }

}
