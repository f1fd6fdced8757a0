/*
 * Binds material rows (directories, audio, video, documents, pictures, picture books and others,
 * told apart by open_type) and turns a tap into navigation or playback. bindItem picks a
 * single-title layout or a name-plus-format layout, enables the swipe delete button only when the
 * item carries a swipe message, and colours the text from playback state shared through
 * AppContext. onClick opens a nested list for directories and a picture book screen for open_type
 * 11. For every other type it records the tapped index in AppContext, rebuilds the shared audio
 * and video playlists from dataList and hands off to ActivityStack.openMedia. Every tap except on
 * a directory is also sent as an analytics event.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.bean.MaterialDataBean;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.picturebook.activity.BookStartActivity;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;
import com.ixnolia.app.view.fragment.LeaningYapeFragment;
import com.ixnolia.app.widget.OvalImageView;
import com.ixnolia.app.widget.SwipeMenuView;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListAdapter extends BaseRecyclerAdapter2<MaterialDataBean.DataBean.ListBean> implements  View.OnClickListener{
    /**
     * Host list screen, may be null; before media opens, onClick writes the tapped row's position,
     * collection value and material id into it.
     */
    private ShowMaterialListActivity activity;

    /**
     * Host fragment, may be null, updated with the same three values as activity.
     */
    private LeaningYapeFragment fragment;

    /**
     * Sent whole to BookStartActivity as a parcelable extra on every picture book tap.
     */
    private List<PicBookMateralListBean.DataBean.ListBean> pictureBookList = new ArrayList<>();

    /**
     * True on a collection page; it is passed as is to the picture book screen and inverted to
     * give the show-collect flag for audio playlist entries and openMedia.
     */
    private boolean collectionPage;

    /**
     * Only forwarded to openMedia.
     */
    private boolean shareEnabled;

    /**
     * method, levelId and classId are only used as extras when a directory row opens a nested
     * list; levelId goes under the key leveId.
     */
    private String method;

    private String levelId;

    private String classId;


    //材料全部列表
    private List<MaterialDataBean.DataBean.ListBean> materialList = new ArrayList<>();

    /**
     * Picks which AppContext index tracks the last tapped row, lastIndex when false and
     * lastSelected when true, and changes how the audio playlist is built. It is unboxed in
     * conditions, so it must not be set to null.
     */
    private Boolean isSecondList = false;


    public MaterialListAdapter(Context context,
                               ShowMaterialListActivity activity,
                               LeaningYapeFragment fragment,
                               boolean collectionPage, boolean shareEnabled,
                               String method, String levelId, String classId) {
        super(context, R.layout.list_multimedia_item);

        this.collectionPage = collectionPage;
        this.shareEnabled = shareEnabled;
        this.method = method;
        this.levelId = levelId;
        this.classId = classId;
        this.activity = activity;

        this.fragment = fragment;

    }

    /**
     * Both flags are read only in onClick, so the next tap uses the new values without any redraw.
     */
    public void setDisplayFlags(boolean collectionPage, boolean shareEnabled){
        this.collectionPage = collectionPage;
        this.shareEnabled = shareEnabled;
    }

    /**
     * Kept by reference; it serves only to find the tapped row's index by material id, while
     * playlists and host positions come from dataList.
     */
    public void setMaterialList(List<MaterialDataBean.DataBean.ListBean> data, Boolean isSecondList){

        this.materialList = data;
        this.isSecondList = isSecondList;

    }

    public void setPictureBookList(List<PicBookMateralListBean.DataBean.ListBean> pictureBookList) {
        this.pictureBookList = pictureBookList;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, MaterialDataBean.DataBean.ListBean info) {
        // A null row returns early, so a recycled view keeps whatever it showed before.
        if (info == null) return;
        int open_type;
        String name;

        String image = info.getImage();
        int[] ids = new int[]{R.id.dir_name_tv, R.id.item_name_tv,
                R.id.format_tv};
        for (int i = 0; i < ids.length; i++) {
            FontHelper.getInstance(context).applyTypeface(((TextView) holder.findView(ids[i])));
        }

        // Only the first row shows seat_view; the else branch is needed because recycled views
        // would otherwise keep it visible.
        if (position == 0) {
            holder.setVisible(R.id.seat_view, true);
        } else {
            holder.setVisible(R.id.seat_view, false);
        }

        open_type = info.getOpen_type();
        // Types 6 (directory) and 5 use the single-title layout: 6 shows the directory name, 5 the
        // material name, and both load the same cover image with a placeholder.
        if (info.getOpen_type() == 6 || open_type == 5) {
            holder.setVisible(R.id.item_name_tv, false).setVisible(R.id.format_tv,false)
                    .setVisible(R.id.dir_name_tv, true);
            if (info.getOpen_type() == 6) {
                holder.setText(R.id.dir_name_tv, info.getDirName());
                OvalImageView mImageView = (OvalImageView) holder.findView(R.id.imv_photo);
                Glide.with(context).load(image).asBitmap()
                        .placeholder(R.drawable.home_placeholder_icon)
                        .error(R.drawable.home_placeholder_icon)
                        .into(mImageView);
            } else {
                holder.setText(R.id.dir_name_tv, info.getMaterial_name());
                OvalImageView mImageView = (OvalImageView) holder.findView(R.id.imv_photo);
                Glide.with(context).load(image).asBitmap()
                        .placeholder(R.drawable.home_placeholder_icon)
                        .error(R.drawable.home_placeholder_icon)
                        .into(mImageView);
            }

        } else {
            // Format label by type, in Chinese: 2 audio, 1 video, 3 document, 4 picture, 11
            // picture book, any other value other.
            if (open_type == 2) {
                name = "音频";
            } else if (open_type == 1) {
                name = "视频";
            } else if (open_type == 3) {
                name = "文档";
            } else if (open_type == 4) {
                name = "图片";
            } else if (open_type == 11) {
                name = "绘本";
            } else {
                name = "其它";
            }
            holder.setVisible(R.id.item_name_tv, true).setVisible(R.id.format_tv,true)
                    .setVisible(R.id.dir_name_tv, false)
                    .setText(R.id.item_name_tv, info.getMaterial_name())
                    .setText(R.id.format_tv, name);
            OvalImageView mImageView = (OvalImageView) holder.findView(R.id.imv_photo);
            Glide.with(context).load(image).asBitmap()
                    .placeholder(R.drawable.home_placeholder_icon)
                    .error(R.drawable.home_placeholder_icon)
                    .into(mImageView);
        }
        SwipeMenuView layout = (SwipeMenuView) holder.findView(R.id.layout);

        // Swipe is enabled only when the item has a swipe message, which then becomes the delete
        // button's text while the unread and top buttons are hidden; the 42 dp margin is set
        // either way.
        if (StringUtils2.isEmpty(info.getSwipeMenuMsg())) {
            layout.setSwipeEnable(false);
            layout.setIos(false).setLeftSwipe(true);
            layout.setmMarginNum(NetworkUtils2.dip2px(context, 42));
        } else {
            layout.setSwipeEnable(true);
            layout.setIos(false).setLeftSwipe(true);
            layout.setmMarginNum(NetworkUtils2.dip2px(context,42));
            holder.setVisible(R.id.btnUnRead,false).setVisible(R.id.btnTop,false)
                    .setTagAndClickListener(R.id.btnDelete,info,this)
                    .setText(R.id.btnDelete,info.getSwipeMenuMsg());
        }
        //改变文字颜色 对象 通用文字颜色 最后点击文字颜色 正在播放的文字颜色
        boolean isPlaying = AppContext.getInstance().playingIndex != -1 && open_type == 2 && AppContext.getInstance().lastIndex == -1;
        // Playing colours apply only to audio rows while playingIndex is set and lastIndex is -1.
        // Such a row is highlighted when its material id equals that of the playlist entry at
        // playingIndex and dialogShown is true, e.g. playingIndex 2 with the third entry holding
        // this row's id. dir_name_tv is not recoloured in this branch.
        if (isPlaying) {
            if (AppContext.getInstance().audioPlayingList.size() > 0
                    && info.getMaterial_id() == AppContext.getInstance().audioPlayingList.get(AppContext.getInstance().playingIndex).getMaterialId() &&
                    AppContext.getInstance().dialogShown) {
                holder.setTextColor(R.id.item_name_tv, Color.parseColor("#029beb"));
                holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
            } else {
                holder.setTextColor(R.id.item_name_tv,Color.parseColor("#333333"));
                holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
            }
        } else if (!isSecondList) {
            // In a first-level list the row at lastIndex is highlighted unless it is a directory;
            // -1 means no row is highlighted.
            if (AppContext.getInstance().lastIndex != -1) {
                if (position == AppContext.getInstance().lastIndex && open_type != 6) {
                    holder.setTextColor(R.id.item_name_tv, Color.parseColor("#029beb"));
                    holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                    holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#029beb"));

                } else {
                    holder.setTextColor(R.id.item_name_tv,Color.parseColor("#333333"));
                    holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                    holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#333333"));
                }
            } else {
                holder.setTextColor(R.id.item_name_tv,Color.parseColor("#333333"));
                holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#333333"));
            }
        } else {
            // In a second-level list lastSelected plays the same part, and directory rows can be
            // highlighted too.
            if (AppContext.getInstance().lastSelected != -1) {
                if (position == AppContext.getInstance().lastSelected) {
                    holder.setTextColor(R.id.item_name_tv, Color.parseColor("#029beb"));
                    holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                    holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#029beb"));
                } else {
                    holder.setTextColor(R.id.item_name_tv,Color.parseColor("#333333"));
                    holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                    holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#333333"));
                }
            } else {
                holder.setTextColor(R.id.item_name_tv,Color.parseColor("#333333"));
                holder.setTextColor(R.id.format_tv,Color.parseColor("#ff9900"));
                holder.setTextColor(R.id.dir_name_tv,Color.parseColor("#333333"));
            }
        }

        // The whole content area carries the bean as its tag so onClick can read it back.
        holder.setTagAndClickListener(R.id.swipe_content, info, this);
    }

    @Override
    public void onClick(View v) {
        int i;
        if (v.getId() == R.id.swipe_content){
            MaterialDataBean.DataBean.ListBean listBean =
                    (MaterialDataBean.DataBean.ListBean) v.getTag();
            int open_type = listBean.getOpen_type();
            // Directories open another ShowMaterialListActivity for the nested list and return
            // before the analytics event.
            if (open_type == 6) {    //目录
                Intent dirIntent = new Intent();
                String title = "";
                if (listBean.getOpen_type() == 6) {
                    title = listBean.getDirName();
                } else {
                    title = listBean.getMaterial_name();
                }
                dirIntent.putExtra("title", title);
                dirIntent.putExtra("method", method);
                dirIntent.putExtra("open_type", open_type);
                dirIntent.putExtra("dir_id", listBean.getDirId());
                dirIntent.putExtra("id", listBean.getId());
                dirIntent.putExtra("leveId", levelId);
                dirIntent.putExtra("classId", classId);
                // NEW_TASK lets the start succeed even when context is not an Activity.
                dirIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dirIntent.setClass(context, ShowMaterialListActivity.class);
                context.startActivity(dirIntent);
                return;

            } else if (open_type == 11) {    //绘本
                // The index is reset first so that, if the tapped id is missing from materialList,
                // no row stays highlighted.
                if (!isSecondList) {
                    AppContext.getInstance().lastIndex = -1;
                } else {
                    AppContext.getInstance().lastSelected = -1;
                }

                Intent picIntent = new Intent();
                picIntent.putExtra("pictureBookTitle", listBean.getMaterial_name());
                picIntent.putExtra("downloadUrl", listBean.getUrl());
                picIntent.putExtra("collectionState", listBean.getCollection());
                picIntent.putExtra("pictureBookCover", listBean.getPicbook_image());
                picIntent.putExtra("materialId", listBean.getMaterial_id());
                picIntent.putExtra("materialType", listBean.getMaterial_type());

                picIntent.putExtra("iscollectionpageto", collectionPage);
                picIntent.putParcelableArrayListExtra("pictureBookList",
                        (ArrayList<? extends Parcelable>) pictureBookList);
                picIntent.setClass(context, BookStartActivity.class);
                context.startActivity(picIntent);

                // The scan never stops early, so with duplicate ids the last match wins: ids [7,
                // 9, 7] and a tap on 7 store index 2.
                for (i = 0; i < materialList.size(); i++) {
                    MaterialDataBean.DataBean.ListBean bean = materialList.get(i);

                    if (bean.getMaterial_id() == listBean.getMaterial_id()) {


                        if (!isSecondList) {
                            AppContext.getInstance().lastIndex = i;
                        } else {
                            AppContext.getInstance().lastSelected = i;
                        }
                    }
                }
            } else {
                //视频播放等
                if (!isSecondList) {
                    // Same reset-then-search as for picture books; this index points into
                    // materialList, while the host positions below come from dataList.
                    AppContext.getInstance().lastIndex = -1;
                } else {
                    AppContext.getInstance().lastSelected = -1;
                }

                for (i = 0; i < materialList.size(); i++) {
                    if (materialList.get(i).getMaterial_id() == listBean.getMaterial_id()) {
                        if (!isSecondList) {
                            AppContext.getInstance().lastIndex = i;
                        } else {
                            AppContext.getInstance().lastSelected = i;
                        }
                    }
                }
                // The host position is the row's index in dataList, or -1 if the bean is not in
                // it.
                if (activity != null) {
                    activity.selectedPosition = dataList.indexOf(listBean);
                    activity.extraCount = listBean.getCollection();
                    activity.materialId = listBean.getMaterial_id();
                }
                if (fragment != null) {
                    fragment.currentPosition = dataList.indexOf(listBean);
                    fragment.itemPosition =  listBean.getCollection();
                    fragment.currentMaterialId = listBean.getMaterial_id();
                }
                // Rebuilds the shared playlists from every row of dataList; the clears at i == 0
                // empty them before the first add, so nothing carries over from an earlier tap.
                // With an empty dataList nothing is cleared and the old entries remain.
                for (i = 0; i < dataList.size(); i++) {
                    MaterialDataBean.DataBean.ListBean info = dataList.get(i);
                    if (i == 0 && AppContext.getInstance().videoModelList != null) {
                        AppContext.getInstance().videoModelList.clear();
                    }
                    if (AppContext.getInstance().audioPlayingList == null) {
                        AppContext.getInstance().audioPlayingList = new ArrayList<>();
                    } else {
                        if (i == 0) {
                            AppContext.getInstance().audioPlayingList.clear();
                        }
                    }
                    // Audio rows join the playlist only in a first-level list; video rows are
                    // added in both cases.
                    if (info.getOpen_type() == 2 && !isSecondList) {
                        AudioPlayingBean model = new AudioPlayingBean();
                        model.setImage(info.getImage());
                        model.setAudioCollectionId(info.getCollection());
                        model.setAudioName(info.getMaterial_name());
                        model.setAudioUrl(info.getUrl());
                        model.setIsShowCollect(!collectionPage);
                        model.setMaterialId(info.getMaterial_id());
                        model.setMaterialType(info.getMaterial_type());
                        AppContext.getInstance().audioPlayingList.add(model);
                    } else if (info.getOpen_type() == 1) {
                        if (AppContext.getInstance().videoModelList == null) {
                            AppContext.getInstance().videoModelList = new ArrayList<>();
                        } else {
                            if (i == 0) {
                                AppContext.getInstance().videoModelList.clear();
                            }
                        }

                        GSYVideoModel model = new GSYVideoModel(info.getUrl(), info.getMaterial_name(),
                                2);
                        AppContext.getInstance().videoModelList.add(model);
                    }
                }

                // The loop cleared the audio playlist and skipped audio rows for a second-level
                // list, so when dataList is not empty the playlist ends up holding just the tapped
                // item.
                if (isSecondList && open_type == 2) {
                    AudioPlayingBean model = new AudioPlayingBean();
                    model.setImage(listBean.getImage());
                    model.setAudioCollectionId(listBean.getCollection());
                    model.setAudioName(listBean.getMaterial_name());
                    model.setAudioUrl(listBean.getUrl());
                    model.setIsShowCollect(!collectionPage);
                    model.setMaterialId(listBean.getMaterial_id());
                    model.setMaterialType(listBean.getMaterial_type());
                    AppContext.getInstance().audioPlayingList.add(model);
                }
                // context is cast to Activity here, so the adapter must be built with an Activity
                // context; collectionPage goes in inverted as the show-collect flag.
                ActivityStack.getInstance().openMedia((Activity) context, v, open_type, listBean.getMaterial_name(), listBean.getUrl(),
                        listBean.getMaterial_type(), listBean.getMaterial_id(), listBean.getCollection(), true,
                        shareEnabled, !collectionPage, listBean.getShare_url(),listBean.getImage(),false,isSecondList);
            }
            // Analytics event carrying the material id, name and open_type as strings.
            Map<String, String> map = new HashMap<String, String>();
            map.put("material_id", "" + listBean.getMaterial_id());
            map.put("material_name", listBean.getMaterial_name());
            map.put("material_type", "" + open_type);
            MobclickAgent.onEvent(context, "bl_studydatas", map);
        }
    }
}
