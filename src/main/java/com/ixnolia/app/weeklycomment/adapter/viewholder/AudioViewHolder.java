/*
 * Holds a voice comment with content type 2. The voice bar click reports playPosition, which is -1
 * until bindPlayView runs. bindPlayView reads audioUrl, so setAudioUrl must come first for the
 * playing state to be recognised.
 */
package com.ixnolia.app.weeklycomment.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.StringUtils2;

/**
 * 语音评论：点语音条把绑定的位置交给 AudioPlayListener
 */
public class AudioViewHolder extends CommentViewHolder {

    public interface AudioPlayListener {
        void onPlayClick(int position);
    }

    public ImageView voiceAnimView;
    public TextView durationTv;
    private View voiceLayout;
    private String audioUrl;
    /**
     * Stays -1 until bindPlayView. A click before that reports -1 to the listener.
     */
    private int playPosition = -1;
    private AudioPlayListener audioPlayListener;

    public AudioViewHolder(View itemView) {
        super(itemView, 2);
        voiceLayout = itemView.findViewById(R.id.voice_layout);
        voiceAnimView = (ImageView) itemView.findViewById(R.id.voice_ani_img);
        durationTv = (TextView) itemView.findViewById(R.id.voice_whenlong_tv);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayListener != null) {
                    audioPlayListener.onPlayClick(playPosition);
                }
            }
        });
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    /**
     * 绑定位置和动画视图。这条语音正在播放时（同一地址），把播放动画接到这个视图上，
     * 否则显示静止图标。
     */
    public void bindPlayView(int position, ImageView animView) {
        this.playPosition = position;
        AudioPlayer2 player = AudioPlayer2.getInstance();
        String name = FileUtils2.getFileName(audioUrl);
        // The two addresses are compared by the file names FileUtils2.getFileName returns, not in
        // full. An empty name never matches, so the row shows the still icon.
        if (player.playing && !StringUtils2.isEmpty(name) && name.equals(FileUtils2.getFileName(player.currentPath))) {
            player.setAnimationView(animView, 0);
        } else {
            animView.setImageResource(R.drawable.voice_anim_icon2);
        }
    }
}
