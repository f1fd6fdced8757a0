package com.ixnolia.app.homework.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;

/**
 * A voice answer: the text sent with it (descriptionTv / descView), the voice bar (voiceBar /
 * voiceLayout, sized by the lists from the length), its animated icon and the length. A tap on the
 * bar or the icon goes to the voice click listener.
 */
public class VoiceViewHolder extends HomeWorkItemViewHolder {

    public TextView descriptionTv;
    public TextView descView;
    public View voiceBar;
    public View voiceLayout;
    public ImageView voiceIcon;
    public TextView durationTv;
    public TextView durationView;

    private VoiceClickListener voiceClickListener;

    public VoiceViewHolder(View v) {
        super(v, 2);
        descriptionTv = (TextView) v.findViewById(R.id.title_tv);
        descView = descriptionTv;
        voiceBar = v.findViewById(R.id.voice_bg_layout);
        voiceLayout = voiceBar;
        voiceIcon = (ImageView) v.findViewById(R.id.voice_ani_img);
        durationTv = (TextView) v.findViewById(R.id.voice_whenlong_tv);
        durationView = durationTv;
        descriptionTv.setVisibility(View.VISIBLE);
        v.findViewById(R.id.voice_layout).setVisibility(View.VISIBLE);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick();
                }
            }
        };
        voiceBar.setOnClickListener(click);
        voiceIcon.setOnClickListener(click);
    }

    public void setOnVoiceClickListener(VoiceClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public interface VoiceClickListener {
        void onVoiceClick();
    }

    /**
     * The other list's name for VoiceClickListener.
     */
    public interface OnVoiceClickListener extends VoiceClickListener {
    }
}
