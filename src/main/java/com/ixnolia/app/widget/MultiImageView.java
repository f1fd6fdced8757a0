/*
 * Lays out a list of image URLs as either a single picture with a count badge or a grid of square
 * cells, and loads each one through Glide using a size-suffixed thumbnail URL. setList stores the
 * list and, once a width is known, derives the cell sizes and layout params before initView
 * rebuilds all children. Until onMeasure supplies a nonzero width, only an empty placeholder view
 * is added; the first measured width then triggers a rebuild from the stored list. createImageView
 * builds the grid cells and createRelativeView builds the single-image case, and each registers a
 * click listener that reports the cell's list index.
 */
package com.ixnolia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.homework.utils.DensityUtil;
import com.ixnolia.app.homework.widgets.ColorFilterImageView;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Available width in pixels. A value of 0 means the view has not been measured yet, so
     * initView adds only a placeholder and setList skips the size calculation.
     */
    public int MAX_WIDTH = 0;
    private List<String> imagesList;   //为显示的图片List。
    // 是否是视频
    private boolean isVideo = false;
    /**
     * Cells created by the latest build, in list order. It is cleared at the start of each grid or
     * single-image build.
     */
    public List<View> viewList = new ArrayList<>();
    public int pxOneMaxWandH = 0;               //一张图时的最大宽高
    public int pxMoreWandH = 0;                 //多张图时的宽高
    public int pxImagePadding = DensityUtil.dp2px(getContext(), 4.0f);//图片间的间距
    private int MAX_PER_ROW_COUNT = 3;//每行显示的最大数
    private LayoutParams rowPara;
    private LayoutParams onePicPara;             //一张图时的布局参数
    private LayoutParams moreParaColumnFirst;    //第一列布局参数
    private LayoutParams morePara;                //列间布局参数
    private OnItemClickListener mOnItemClickListener;
    /**
     * Count shown on the single-image badge. It is updated only when setList is called with
     * isLoadFirstList true, so the rebuild triggered from onMeasure keeps the earlier count.
     */
    private int phontNum;//显示总的图片数
    public MultiImageView(Context context) {
        super(context);
    }

    public  MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }


    /** 是否是视频 */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /** 初始化数据集合*/
    public void setList(List<String> lists, boolean isLoadFirstList) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        if (isLoadFirstList) {
            phontNum = lists.size();//用来显示当前图片的总数
        }
        LogUtils.log("phontNum"," == " + phontNum);

        imagesList = lists;

        LogUtils.log("imagesList.size()"," == " + imagesList.size());
        LogUtils.log("MAX_WIDTH"," == " + MAX_WIDTH);

        if (MAX_WIDTH > 0) {
            // Three cells share the width, with five paddings held back. For example, a width of
            // 1000 and padding of 12 give (1000 - 60) / 3 = 313 px squares, and a single image may
            // be up to 1000 * 2 / 3 = 666 px tall.
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 5) / 3;
            pxOneMaxWandH = MAX_WIDTH * 2 / 3;
            initImageLayoutParams();
        }
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first pass with a usable width is handled. After that MAX_WIDTH stays fixed,
        // and later width changes are not applied.
        if (MAX_WIDTH == 0) {
            //获得上级控件给出的宽度，计算实际宽度。
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                if (imagesList != null && imagesList.size() > 0) {
                    // Passing false keeps phontNum as it was set by the caller's first setList.
                    setList(imagesList, false);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (specModel) {
            // An unspecified width yields 0, which leaves MAX_WIDTH unset, so the build waits for
            // a bounded measure pass.
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
        }

        return result;
    }
    //初始化照片模块网格布局参数
    private void initImageLayoutParams() {
        onePicPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        // Cells after the first in a row get a left gap, while first-column cells use
        // moreParaColumnFirst, which has none.
        morePara.setMargins(pxImagePadding, 0, 0, 0);
        rowPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }
    //初始化View
    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Every call rebuilds from scratch, so setList and the rebuild from onMeasure never stack
        // duplicate children.
        this.removeAllViews();
        if (MAX_WIDTH == 0) {//为了在其他地方调用的时候令宽度自适应
            View view = new View(getContext());
            addView(view);
            return;
        }
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        viewList.clear();
        if (imagesList.size() == 1) {//如果只有一张照片时,使用左上角显示
            createRelativeView(0, false);
        }
        else {
            // The grid needs its content height, not the fixed single-image height.
            ViewGroup.LayoutParams selfParams = getLayoutParams();
            if (selfParams != null && selfParams.height != LayoutParams.WRAP_CONTENT) {
                selfParams.height = LayoutParams.WRAP_CONTENT;
                setLayoutParams(selfParams);
            }
            //判断当行最大数（2、3)
            int pictureCount = imagesList.size();
            // Four images form a 2x2 block; every other count uses rows of three.
            MAX_PER_ROW_COUNT = pictureCount == 4 ? 2 : 3;
            //最大行数,根据取整加1计算
            int iRowCount = pictureCount / MAX_PER_ROW_COUNT + (pictureCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
            //初始化每一个行的布局
            for (int rowCursor = 0; rowCursor < iRowCount; rowCursor++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (rowPara != null) {
                    linearLayout.setLayoutParams(rowPara);
                }
                if (rowCursor != 0) {
                    linearLayout.setPadding(0, pxImagePadding, 0, 0);//从第二行开始，设置行数据的padding高度
                }
                // Only the last row can be short. For 5 images, row 0 gets 3 columns and row 1
                // gets 5 % 3 = 2.
                int columnCount = MAX_PER_ROW_COUNT;
                if (pictureCount % MAX_PER_ROW_COUNT != 0) {
                    columnCount = pictureCount % MAX_PER_ROW_COUNT;
                }
                if (rowCursor != iRowCount - 1) {
                    columnCount = MAX_PER_ROW_COUNT;
                }
                addView(linearLayout);
                // A cell's list index is rowOffset plus its column; for example, row 1, column 1
                // at 3 per row is index 4.
                int rowOffset = rowCursor * MAX_PER_ROW_COUNT;// 计算行偏移
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    View view = createImageView(columnCursor + rowOffset, true);
                    linearLayout.addView(view);
                }
            }
        }
    }

    /** 根据imageUrl创建imageView  isMultly 是否是多个图?*/
    private View createImageView(final int position, boolean isMultly) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //计算所在列
        int column = position % MAX_PER_ROW_COUNT;
        //判断是否是第一列
        if (position % MAX_PER_ROW_COUNT != 0) {
            //判断是否是第一行
            if (position / MAX_PER_ROW_COUNT != 0) {//设置列间距和行间距
                layoutParams.setMargins(pxImagePadding, pxImagePadding, 0, 0);
            }else{//设置列间距
                layoutParams.setMargins(pxImagePadding, 0, 0, 0);
            }
        }else{//第一列
            //判断是否是第一行(此时第一列无列间距)
            if (position / MAX_PER_ROW_COUNT != 0) {//设置行间距
                layoutParams.setMargins(0, pxImagePadding, 0, 0);
            }else{//设置无
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
        relativeLayout.setLayoutParams(layoutParams);
        String imageUrl = imagesList.get(position);
        //设置图片的参数
        ImageView imageList = new ColorFilterImageView(getContext());

        if (isMultly) {
            imageList.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (column == 0) {
                imageList.setLayoutParams(moreParaColumnFirst);
            }else{
                imageList.setLayoutParams(morePara);
            }
        }else{
            imageList.setAdjustViewBounds(true);
            imageList.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageList.setMaxHeight(pxOneMaxWandH);//单张不多图片时，要对图片的显示大小做限制。
            imageList.setLayoutParams(onePicPara);
        }
        imageList.setId(imageUrl.hashCode());

        imageList.setOnClickListener(new ImageOnClickListener(position));
        //设置图片显示
        String thumbImage = "?imageMogr2/thumbnail/";
        // An existing thumbnail query is stripped before a new one is appended, so a rebuild never
        // chains two suffixes. Video URLs are left untouched.
        if (!isVideo && imageUrl.contains("?") && imageUrl.contains("imageMogr2/thumbnail/")) {
            int queryStart = imageUrl.indexOf("?");
            if (queryStart > -1) {
                imageUrl = imageUrl.substring(0, queryStart);
            }
        }
        if (!isVideo) {
            // A one-image list requests the 400x thumbnail, and larger lists request the 200x one.
            imageUrl += imagesList.size() == 1 ? (thumbImage + "400x") : (thumbImage + "200x");
        }
        //显示图片
        Glide.with(getContext()).load(imageUrl).thumbnail(0.1f)
               .placeholder(R.drawable.pic_seat_square_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageList);
        relativeLayout.addView(imageList);
        //视频播放图标逻辑
        if (isVideo) {
            ImageView videoIcon = new ImageView(getContext());
            int videoIconWidth = StringUtils2.dp2px(getContext(), 34.0f);
            RelativeLayout.LayoutParams videoIconLayoutParams = new RelativeLayout.LayoutParams(videoIconWidth, videoIconWidth);
            videoIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoIcon.setLayoutParams(videoIconLayoutParams);
            videoIcon.setVisibility(View.VISIBLE);
            videoIcon.setImageResource(R.drawable.video_play_pressed);
            relativeLayout.addView(videoIcon);
        }
        viewList.add(relativeLayout);
        return relativeLayout;
    }

    /** 单张图片时加载带张数角标的布局  isMultly 是否是多个图?*/
    private void createRelativeView(final int position, boolean isMultly) {
        // Inflates the badge layout directly into this view and fixes this view's height at 160dp.
        // initView resets the height when a later build uses the grid.
        View view = inflate(getContext(), R.layout.homework_layout_photo_corner, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtils2.dp2px(getContext(), 160.0f));
        setLayoutParams(params);
        ColorFilterImageView photoImg = (ColorFilterImageView) view.findViewById(R.id.photo_img);
        ImageView iv_video_play = (ImageView) view.findViewById(R.id.iv_video_play);
        TextView photo_num = (TextView) view.findViewById(R.id.photo_num);

        String imageUrl = imagesList.get(position);
        //设置图片的参数
        if (isMultly) {
            photoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (moreParaColumnFirst != null && morePara != null) {
                // The first-column params are chosen when position % MAX_PER_ROW_COUNT is 0,
                // because they carry no left margin.
                photoImg.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst : morePara);
            }
        }else{
            if (onePicPara != null) {
                photoImg.setLayoutParams(onePicPara);
            }
        }

        if (isVideo) {
            iv_video_play.setVisibility(View.VISIBLE);
        }else{
            iv_video_play.setVisibility(View.GONE);
        }
        photoImg.setId(imageUrl.hashCode());
        photoImg.setOnClickListener(new ImageOnClickListener(position));
        String thumbImage = "?imageMogr2/thumbnail/";
        if (!isVideo && imageUrl.contains("?") && imageUrl.contains("imageMogr2/thumbnail/")) {
            int queryStart = imageUrl.indexOf("?");
            if (queryStart > -1) {
                imageUrl = imageUrl.substring(0, queryStart);
            }
        }
        if (!isVideo) {
            imageUrl += imagesList.size() == 1 ? (thumbImage + "400x") : (thumbImage + "200x");
        }

        // The context is cast to Activity, so this view must be hosted by one. Loading is skipped
        // while that Activity is finishing, and any exception from Glide is only printed.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            try {
                Glide.with(getContext()).load(imageUrl).thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.homework_seat_icon)
                        .error(R.drawable.homework_seat_icon)
                        .into(photoImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The badge shows phontNum rather than the current list size, so a caller can pass one
        // image yet show a larger total; for example, a phontNum of 5 reads 5张.
        if (phontNum > 1) {
            photo_num.setVisibility(VISIBLE);
            photo_num.setText(phontNum + "张");
        }else{
            photo_num.setVisibility(GONE);
        }



        viewList.add(view);
    }
    /**
     * Receives the clicked ImageView and its index in the list given to setList.
     */
    public interface OnItemClickListener{

        void onItemClick(View view, int position);
    }
    /**
     * Keeps the index fixed at creation, so each click reports its own cell.
     */
    private class ImageOnClickListener implements OnClickListener{

        private int position;
        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //回调被点击的图片及其位置
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }
}
