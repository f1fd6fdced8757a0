/*
 * Binds scene-type entries to rows that show a name over a background image. Compact mode hides
 * btn_tv and removes the name's top margin; otherwise btn_tv is shown in the entry's font color.
 * Only row 0 shows seat_view, and the background comes from the type, or from the position's
 * parity when the type is neither 1 nor 2.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvafen.basemoudle.utils.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CommonBean;
import com.ixnolia.app.common.FontHelper;

/**
 * @description 功能描述 词句场景类型列表适配器
 */

public class WordTypeAdapter extends BaseRecyclerAdapter2<CommonBean> {

    /**
     * Fixed at construction, so it applies to every row.
     */
    private boolean compact;

    public WordTypeAdapter(Context context,boolean compact) {
        super(context, R.layout.word_type_list_adapter);
        this.compact=compact;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, CommonBean bean) {
        int[] resIds = new int[]{R.id.name_tv, R.id.btn_tv};
        for (int i = 0; i < resIds.length; i++) {
            TextView tv = (TextView) holder.findView(resIds[i]);
            FontHelper.getInstance(context).applyTypeface(tv);
        }
        // seat_view appears only above the first row and is hidden again on recycled rows.
        if (position==0){
            holder.setVisible(R.id.seat_view,true);
        }else {
            holder.setVisible(R.id.seat_view,false);
        }
        holder.setText(R.id.name_tv, bean.getName());
        ImageView bg_img=(ImageView) holder.findView(R.id.bg_img);

        RelativeLayout name_layout=(RelativeLayout) holder.findView(R.id.name_layout);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) name_layout.getLayoutParams();

        TextView name_tv=(TextView) holder.findView(R.id.name_tv);
        TextView btn_tv=(TextView) holder.findView(R.id.btn_tv);
        RelativeLayout.LayoutParams nameTvLayoutParams= (RelativeLayout.LayoutParams) name_tv.getLayoutParams();

        if (compact){
            btn_tv.setVisibility(View.GONE);
            // The margins change on the existing layout params object in both branches, so a
            // recycled row always gets a fresh value.
            nameTvLayoutParams.setMargins(0,0,0,0);
        }else {
            btn_tv.setVisibility(View.VISIBLE);
            nameTvLayoutParams.setMargins(0,StringUtils2.dpToPx(AppContext.getAppContext(),13),0,0);
            // A color without "#", such as "f5be53", gets one added; an empty value falls back to
            // "#f5be53". Color.parseColor throws on any other string it can't parse.
            String fontColor=bean.getFont_color();
            if (!StringUtils2.isEmpty(fontColor)){
                if (!fontColor.startsWith("#")){
                    fontColor="#"+fontColor;
                }
            }else {
                fontColor="#f5be53";
            }
            btn_tv.setTextColor(Color.parseColor(fontColor));
        }

        if (bean.getType()==1){
            bg_img.setImageResource(R.drawable.garvafen_words_empty_bg);
        }else if (bean.getType()==2){
            bg_img.setImageResource(R.drawable.exam_words_empty_bg);
        }else {
            // With any other type, even positions get the first background and odd ones the
            // second, so positions 0, 1 and 2 alternate garvafen, exam, garvafen.
            if (position%2==0){
                bg_img.setImageResource(R.drawable.garvafen_words_empty_bg);
            }else {
                bg_img.setImageResource(R.drawable.exam_words_empty_bg);
            }
        }

    }
}
