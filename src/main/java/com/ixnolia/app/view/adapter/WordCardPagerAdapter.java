/*
 * Supplies prebuilt page views to a ViewPager as word cards and, as a CardProvider, gives out each
 * attached page's CardView and the base elevation. instantiateItem attaches a page, stores its
 * CardView and fills it from the word at the same index: the English and Chinese names and a Glide
 * image scaled to a fixed height. destroyItem detaches the page and clears its card slot. A tap on
 * the image or on either name calls the listener's onConfirm. Pages and words share indexes, so a
 * non-empty word list needs an entry for every page; an empty one makes each page show a
 * placeholder and "无数据".
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.WordsListBean;
import com.ixnolia.app.callback.ConfirmCallback;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.cardscale.CardProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class WordCardPagerAdapter extends PagerAdapter implements CardProvider, View.OnClickListener {

    /**
     * One slot per page, holding the CardView while the page is attached and null otherwise.
     */
    private List<CardView> cardViews;
    /**
     * Taken from the first card that is instantiated, and 0 until then.
     */
    private float cardElevation;

    private Context context;
    private List<View> pages;
    private List<WordsListBean.DataBean.ListsBean> words;
    private ConfirmCallback listener;

    public WordCardPagerAdapter(Context context, List<View> pages, List<WordsListBean.DataBean.ListsBean> words, ConfirmCallback listener) {
        this.context = context;
        this.pages = pages;
        this.words = words;
        this.listener = listener;
        cardViews = new ArrayList<>();
        // When pages is null, no slots are created.
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                cardViews.add(null);
            }
        }
    }

    @Override
    public float getBaseElevation() {
        return cardElevation;
    }



    @Override
    public CardView getCardView(int position) {
        // Gives null for a page that is not currently instantiated.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
        // The slot is cleared so getCardView no longer returns a detached card.
        cardViews.set(position, null);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LogUtils.log("position222=====" + position);
        View page = pages.get(position);
        CardView cardView = (CardView) page.findViewById(R.id.cardView);
        // The elevation is read only once, so every later card uses the first card's value.
        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }
        // The maximum is set to 8 times the base, which gives the card shadow room when its
        // elevation is raised.
        cardView.setMaxCardElevation(cardElevation * 8.0F);
        cardViews.set(position, cardView);


        ImageView photo_img= (ImageView) page.findViewById(R.id.photo_img);
        TextView en_name_tv= (TextView) page.findViewById(R.id.en_name_tv);
        TextView ch_name_tv= (TextView) page.findViewById(R.id.ch_name_tv);
        FontHelper.getInstance(context).applyTypeface(en_name_tv);
        FontHelper.getInstance(context).applyTypeface(ch_name_tv);

        photo_img.setOnClickListener(this);
        en_name_tv.setOnClickListener(this);
        ch_name_tv.setOnClickListener(this);

        if (words.size()==0){
            ImageLoader.loadImage(context,"",R.drawable.word_playerbg_icon,R.drawable.word_playerbg_icon,photo_img);
            en_name_tv.setText("");
            ch_name_tv.setText("无数据");
        }else {
            // Indexes words by page position, so a word list that is shorter but not empty would
            // throw here.
            final String en_name = words.get(position).getEnglish_name();
            final String ch_name =words.get(position).getChinese_name();
            en_name_tv.setText(en_name);
            ch_name_tv.setText(ch_name);

            Glide.with(context)
                    .load(words.get(position).getImg_url())
                    .asBitmap()
                    .placeholder(R.drawable.word_playerbg_icon)
                    .error(R.drawable.word_playerbg_icon)
                    .into(new SimpleTarget(Integer.MIN_VALUE,Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            applyBitmap((Bitmap) resource, glideAnimation);
                        }

                        private void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int oldWidth=resource.getWidth();
                            int oldHeight=resource.getHeight();
                            // Screens up to 1920 wide use 165dp and wider ones 200dp.
                            float fixedHeight=AppContext.screenWidth<=1920?165:200;
                            int realDpHeight= StringUtils2.dpToPx(context,fixedHeight);
                            // The aspect ratio is kept: a 400x300 bitmap at a 330px target height
                            // becomes 400*330/300 = 440px wide; multiplying before dividing keeps
                            // the integer precision.
                            int newWidth=oldWidth*realDpHeight/oldHeight;
                            int newHeight=realDpHeight;
                            Bitmap newBitmap= BitmapUtil.scaleBitmap(resource,newWidth,newHeight);
                            photo_img.setImageBitmap(newBitmap);

                        }
                    });

        }
        ((ViewPager) container).addView(page);
        return page;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ch_name_tv || i == R.id.en_name_tv || i == R.id.photo_img) {
            // The listener must be non-null, because any of these three taps calls it.
            listener.onConfirm();

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
