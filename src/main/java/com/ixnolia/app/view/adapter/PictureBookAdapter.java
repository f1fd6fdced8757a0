/*
 * Binds the dubbing pages of a picture book: a one-based page number, the page text highlighted
 * from per-page JSON, and a play button for that page's dubbing audio. Playback goes through the
 * AudioPlayer2 singleton. The fields playing, playingPosition and playIcon record which row is
 * playing, so only one play icon shows as active. Taps update that state before audio starts, and
 * the player's finish callback resets it. Audio plays from a local file in the picture-book
 * directory when one exists, otherwise from the remote address. Pages without text show a
 * no-dubbing note with an inactive button.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PictureBookBean;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.common.SpanHighlighter;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;

import org.json.JSONArray;

public class PictureBookAdapter extends BaseRecyclerAdapter2<PictureBookBean> {

    /**
     * The icon of the playing row, kept so that finishing or stopping can switch it back.
     */
    private ImageView playIcon;
    private boolean playing = false;
    private String audioPath = AppContext.getInstance().picBooksDir;
    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;

    public PictureBookAdapter(Context context) {
        super(context, R.layout.list_detail_item_pic);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final int position, final PictureBookBean item) {
        // Keeping holders out of the recycle pool stops a row's captured playBtnImg and position
        // from being shown for another page.
        holder.setIsRecyclable(false);//禁止复用
        final ImageView playBtnImg = (ImageView) holder.findView(R.id.play_btn_img);
        final TextView content_tv = (TextView) holder.findView(R.id.content_tv);
        if (StringUtils2.isEmpty(item.getContent_text())) {//显示“该页无需配音”
            holder.setText(R.id.content_tv, "该页无需配音").
                    setBackgroundResource(R.id.num_tv, R.drawable.shape_dubbing_num2_bg).
                    setTextColorResource(R.id.content_tv, R.color.ic_coure_wuw_pr).setImageResource(R.id.play_btn_img, R.drawable.dub_noplay_icon);
        } else {
            // A listener is registered on every bind of a page with text; its onFinished clears
            // the shared playing state and restores the last recorded icon.
            AudioPlayer2.getInstance().setListener(new PlayerListener() {
                @Override
                public void onFinished() {
                    playing = false;
                    if (playIcon != null) {
                        playIcon.setImageResource(R.drawable.dub_play_icon);
                    }
                    playingPosition = -1;
                    LogUtils.log("音频播放完毕", " ====== " + AudioPlayer2.getInstance().getDuration() + "S");
                }

                @Override
                public void onPlayerEvent(MediaPlayer mp, int percent) {

                }

                @Override
                public void onPlayProgress(int progress) {

                }

            });
            // When the playing row is rebound, playIcon is pointed at the new ImageView so later
            // updates reach the visible button.
            if (playing && playingPosition == position) {
                playIcon = playBtnImg;
            }
            holder.setImageResource(R.id.play_btn_img, playing && playingPosition == position ? R.drawable.dub_playing_icon : R.drawable.dub_play_icon).setBackgroundResource(R.id.num_tv, R.drawable.shape_dubbing_num1_bg).setOnClickListener(R.id.play_btn_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If A is playing and A is tapped, the player resets, A's icon is restored and
                    // playing stays false, so nothing plays. If A is playing and B is tapped, B
                    // becomes the playing row and its audio starts. If nothing is playing, the
                    // tapped row starts.
                    if (playing) {
                        playing = false;
                        AudioPlayer2.getInstance().reset();
                        if (playIcon != null)
                            playIcon.setImageResource(R.drawable.dub_play_icon);
                        if (playingPosition != position) {//播放另一个
                            playing = true;
                            playingPosition = position;
                            playIcon = playBtnImg;
                            if (playIcon != null)
                                playIcon.setImageResource(R.drawable.dub_playing_icon);
                        }
                    } else {
                        playing = true;
                        playingPosition = position;
                        playIcon = playBtnImg;
                        if (playIcon != null)
                            playIcon.setImageResource(R.drawable.dub_playing_icon);
                    }
                    if (playing) {
                        String dubbing_audio = item.getDubbing_audio();
                        String realUrl = dubbing_audio;
                        String url = buildAudioUrl(realUrl);
                        LogUtils.log("picBooksDubbingUrl", " ===&&===2 "+url);
                        if (!StringUtils2.isEmpty(url)) {
                            realUrl = url;
                        }
                        AudioPlayer2.getInstance().playWithAnimation(realUrl, null);
                    }
                }
            });
            // Any failure while parsing getJsonStr or building the highlight is printed, and the
            // view keeps whatever text it already had.
            JSONArray jsonTest = null;
            try {
                jsonTest = new JSONArray(item.getJsonStr());
                LogUtils.log("getContent_text", "=============" + item.getContent_text());
                LogUtils.log("jsonTest.toString()","=============" +jsonTest.toString());
                String content_text = item.getContent_text();
                SpanHighlighter spanHighlighter = new SpanHighlighter();
                Spanned spanned = spanHighlighter.buildHighlightedText(jsonTest, content_text, 2,position);
                holder.setText(R.id.content_tv, spanned);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Page numbers are one-based, so position 0 shows 1.
        holder.setText(R.id.num_tv, String.valueOf(position + 1));

        // This fallback shows the plain page text when no highlighted text was set, for example
        // after a parse failure left the view empty.
        if (StringUtils2.isEmpty(content_tv.getText().toString())) {
            content_tv.setText(item.getContent_text());
        }
        int[] textIds = {R.id.content_tv, R.id.num_tv};
        for (int j = 0; j < textIds.length; j++) {
            TextView textView = (TextView) holder.findView(textIds[j]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }

    }

    // 本地已下载的配音文件存在时返回其file://地址，否则返回空串
    private String buildAudioUrl(String remoteAudioPath) {
        // A null or empty remote path returns "" at once, so the caller keeps its original value.
        if (StringUtils2.isEmpty(remoteAudioPath)) {
            return "";
        }
        String localName = FileUtils2.getFileName(remoteAudioPath);
        // audioPath is read from AppContext once, when the adapter is created, and is joined by
        // plain concatenation, so it must end with a separator.
        String localPath = audioPath + localName;
        String newAudioPath = "";
        if (FileUtils2.isFileExist(localPath)) {
            newAudioPath = "file://" + localPath;
        }
        return newAudioPath;
    }
}
