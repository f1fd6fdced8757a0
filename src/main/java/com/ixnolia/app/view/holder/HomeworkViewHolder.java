/*
 * Holds the views of one homework row, looked up once by id when the holder is built, so an
 * adapter can fill them without searching again.
 */
package com.ixnolia.app.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.widget.MultiImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class HomeworkViewHolder extends RecyclerView.ViewHolder {
    public View topDivider;
    public ImageView headImg;
    public TextView nameTv;
    public TextView nameTypeTv;
    public TextView timeTv;
    public TextView contentTv;
    public MultiImageView imageView;
    public MultiImageView videoGrid;
    public RelativeLayout mainLayout;
    public XRecyclerView audioList;
    public CircleVideoView videoView;
    public TextView replyTv;
    public TextView deleteTv;
    public TextView sourceTv;
    public TextView replyCountTv;
    public View bottomDivider;

    /**
     * Every field is assigned with findViewById on rootView. An id missing from the row layout
     * leaves its field null, and nothing here checks for that, so callers must cope with it or the
     * layout must supply each id.
     */
    public HomeworkViewHolder(View rootView) {
        super(rootView);
        // The dividers are plain Views, so any view type fits them. The other fields take the type
        // their field declares, and a view of another type fails with a ClassCastException here.
        mainLayout = rootView.findViewById(R.id.main_layout);
        topDivider = rootView.findViewById(R.id.top_divide_view);
        headImg = rootView.findViewById(R.id.head_img);
        nameTv = rootView.findViewById(R.id.name_tv);
        nameTypeTv = rootView.findViewById(R.id.name_type_tv);
        timeTv = rootView.findViewById(R.id.timeTv);
        contentTv = rootView.findViewById(R.id.assignment_content_tv);
        imageView = rootView.findViewById(R.id.multiImagView);
        videoGrid = rootView.findViewById(R.id.multiVideo);
        audioList = rootView.findViewById(R.id.rcv_assign_homework_audio);
        videoView = (CircleVideoView) rootView.findViewById(R.id.videoView);
        replyTv = rootView.findViewById(R.id.replay_tv);
        deleteTv = rootView.findViewById(R.id.delete_tv);
        sourceTv = rootView.findViewById(R.id.from_source_tv);
        replyCountTv = rootView.findViewById(R.id.replay_num_tv);
        bottomDivider = rootView.findViewById(R.id.bottom_divide_view);

    }

}
