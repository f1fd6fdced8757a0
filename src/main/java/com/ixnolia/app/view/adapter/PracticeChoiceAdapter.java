/*
 * Binds each answer option of one choice question into a list row and marks the option the user
 * picked. The question's type decides, for every row, whether the option shows as text, as a
 * square image thumbnail that opens a full-screen viewer, or as an audio bar whose width grows
 * with the clip's time value. The picked option comes from the first entry of the answers list
 * given to the constructor, so that list must hold at least one letter from A to F. Rows share the
 * singleton AudioPlayer2, so opening an image or tapping a clip stops what is playing.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvafen.basemoudle.utils.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PracticeAnalysisBean;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.view.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class PracticeChoiceAdapter extends BaseRecyclerAdapter<PracticeAnalysisBean.DataBean.QuestionListBean.QuestionSelectBean.OptionsBean> {

    /**
     * Kept as an Activity, not just a context, because it starts the image viewer and supplies the
     * display metrics for the audio bar.
     */
    private Activity activity;
    /**
     * Shared by every row: its type selects the text, img or audio branch in bindItemView.
     */
    private PracticeAnalysisBean.DataBean.QuestionListBean.QuestionSelectBean questionSelect;
    /**
     * Only the first element is read, and it must be a single letter from A to F.
     */
    private List<String> userAnswers;

    public PracticeChoiceAdapter(Activity mContext, PracticeAnalysisBean.DataBean.QuestionListBean.QuestionSelectBean mQuestionSelect,List<String> userAnswers) {
        super(mContext, R.layout.question_select_item);
        this.activity = mContext;
        this.questionSelect= mQuestionSelect;
        this.userAnswers = userAnswers;
    }

    @Override
    protected void bindItemView(final ItemViewHolder holder, final int position, final PracticeAnalysisBean.DataBean.QuestionListBean.QuestionSelectBean.OptionsBean item) {
        //选项
        String optionStr="";
        switch (position+1) {
            case 1:
                optionStr="A";
                break;
            case 2:
                optionStr="B";
                break;
            case 3:
                optionStr="C";
                break;
            case 4:
                optionStr="D";
                break;
            case 5:
                optionStr="E";
                break;
            case 6:
                optionStr="F";
                break;
            default:
                optionStr="A";
                break;
        }

       //用户选择的答案
        int userIndex=-1;
        switch (userAnswers.get(0)) {
            case "A":
                userIndex=1;
                break;
            case "B":
                userIndex=2;
                break;
            case "C":
                userIndex=3;
                break;
            case "D":
                userIndex=4;
                break;
            case "E":
                userIndex=5;
                break;
            case "F":
                userIndex=6;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + userAnswers.get(0));
        }

        // A type other than text, img or audio matches no case and leaves the row's layouts
        // untouched.
        switch (questionSelect.getType()) {//类型:text文字,img图片
            case "text":
                setItemMargins((RelativeLayout) holder.findView(R.id.text_layout), position,false);
                // Both branches set a drawable, so a recycled row that was marked before is
                // cleared.
                if (userIndex==(position + 1)) {//选择
                    holder.setImageDrawable(R.id.choice_text_imv, context.getResources().getDrawable(R.drawable.choice_right));
                } else {
                    holder.setImageDrawable(R.id.choice_text_imv, context.getResources().getDrawable(R.drawable.nochoose_icon));
                }

                String text=item.getContent();
                // Line feeds are stripped so the option shows as one run after its letter prefix.
                if(text.contains("\n")) text=text.replaceAll("\n","");
                holder.setVisible(R.id.text_layout, true).setText(R.id.content_tv,optionStr+". "+ text);
                break;
            case "img":
                setItemMargins((RelativeLayout) holder.findView(R.id.img_layout), position,true);
                if (userIndex==(position + 1)) {
                    holder.setImageDrawable(R.id.choice_img_imv, context.getResources().getDrawable(R.drawable.choice_right));
                } else {
                    holder.setImageDrawable(R.id.choice_img_imv, context.getResources().getDrawable(R.drawable.nochoose_icon));
                }

                // The thumbnail is sized for two columns: half of the screen width less a 20 dp
                // margin on each side, then less 10 dp. With a 1080 px screen where 20 dp is 60 px
                // and 10 dp is 30 px, this gives (1080 - 120) / 2 - 30 = 450 px. The height is set
                // to the same value, so the thumbnail is square.
                RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) ((ImageView) holder.findView(R.id.img_imv)).getLayoutParams();
                int maxWidth = (AppContext.screenWidth - StringUtils2.dp2px(AppContext.appContext, 20f) * 2) / 2 - StringUtils2.dp2px(AppContext.appContext, 10f);
                imgLp.width = maxWidth;

                // Even positions sit in the left column with the wider left margin, and odd
                // positions sit in the right column with the wider right margin, so the 10 dp
                // sides face each other.
                if(position% 2==0){
                    imgLp.leftMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置左外边距
                    imgLp.rightMargin= StringUtils2.dp2px(AppContext.appContext, 10f);
                }else{//右
                    imgLp.leftMargin= StringUtils2.dp2px(AppContext.appContext, 10f);//设置左外边距
                    imgLp.rightMargin= StringUtils2.dp2px(AppContext.appContext, 20f);
                }

                imgLp.height = maxWidth;
                holder.setVisible(R.id.img_layout, true).setImageUrl(R.id.img_imv, item.getContent(), 0, 0)
                        .setOnClickListener(R.id.img_imv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Audio is stopped first so it does not keep playing under the
                                // full-screen viewer.
                                if (AudioPlayer2.getInstance().playing) {//暂停播放音频
                                    AudioPlayer2.getInstance().reset();
                                }
                                // The viewer gets a one-item list: the tapped option's URL at
                                // index 0, which matches position(0,0).
                                List<String> urlList = new ArrayList<>();
                                urlList.add(item.getContent());
                                List<ImageMessageModel> virtualData = new ArrayList<>();
                                for(int i=0;i<urlList.size();i++){
                                    ImageMessageModel imageMessageModel = new ImageMessageModel();
                                    imageMessageModel.setUrl(urlList.get(i));
                                    imageMessageModel.setIndex(i);//此处请保证序号是递增的
                                    virtualData.add(imageMessageModel);
                                }

                                // The tapped thumbnail is passed as the only view for that index.
                                // If it is missing, viewList stays null.
                                ImageView imv = ((ImageView) holder.findView(R.id.img_imv));
                                View[] viewList = null;
                                if (imv != null) {
                                    int toIndex = 1;
                                    viewList = new View[toIndex];
                                    for (int i = 0; i < toIndex; i++) {
                                        viewList[i] = imv;
                                    }
                                }

                                System.out.println("position ------------------- " +position);
                                new Diooto(activity)
                                        .indicatorVisibility(0)
                                        .urls(virtualData)
                                        .type(DiootoConfig.PHOTO)
                                        .immersive(true)
                                        .position(0,0)
                                        .views(viewList)
                                        .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                            @Override
                                            public void loadView(SketchImageView iv, int position, String url) {
                                                System.out.println("loadView position 00 ------------------- " +position);
                                                iv.displayImage(url);
                                                // consumeLongClick returns false, so a long press on
                                                // the large image is not consumed.
                                                iv.setOnLongClickListener(v -> consumeLongClick(v));
                                            }

                                            private boolean consumeLongClick(View v) {
                                                return false;
                                            }
                                        }).start();
                            }
                        });
                // The image layout shows only the letter, without the period that text and audio
                // rows add.
                holder.setText(R.id.choice_img_tv, optionStr);
                break;
            case "audio":
                setItemMargins((RelativeLayout) holder.findView(R.id.audio_layout), position,false);
                if (userIndex==(position + 1)) {
                    holder.setImageDrawable(R.id.choice_audio_imv, context.getResources().getDrawable(R.drawable.choice_right));
                } else {
                    holder.setImageDrawable(R.id.choice_audio_imv, context.getResources().getDrawable(R.drawable.nochoose_icon));
                }
                holder.setVisible(R.id.audio_layout, true).setText(R.id.choice_audio_tv, optionStr+".");
                holder.setText(R.id.audio_duration_tv, item.getExtra().getTime()+"\"");

                // The bar is a 70 dp base plus 1 dp for every 3 of the time value, using integer
                // division. A time of "30" gives 100 * 30 / 300 = 10, so 80 dp, while "1" gives 0
                // and stays at 70 dp. A non-numeric time makes parseInt throw
                // NumberFormatException.
                int playTimeWidth=100*Integer.parseInt(item.getExtra().getTime())/300;
                int totaldip=70+playTimeWidth;
                int audioW = StringUtils2.dp2px(context, totaldip);
                int audioH = StringUtils2.dp2px(context, 38f);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int maxAudioW=dm.widthPixels;//屏幕宽度

                ImageView imageView=(ImageView) holder.findView(R.id.audio_imv);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height=audioH;
                // Widths up to the screen width less 40 dp are kept, and anything wider is clamped
                // to the screen width less 50 dp.
                if(audioW<=(maxAudioW-StringUtils2.dp2px(context, 40f))) {//小于最大宽度
                    layoutParams.width=audioW;
                } else {
                    layoutParams.width=maxAudioW-StringUtils2.dp2px(context, 50f);
                }
                imageView.setLayoutParams(layoutParams);
                holder.setOnClickListener(R.id.audio_imv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The playing flag and imageResId are read before reset so the check sees
                        // the player's state at the moment of the tap. If the player was playing
                        // and imageResId equals this position, the tap only stops playback.
                        // Otherwise the clip starts with this row's animation view.
                        if (item!=null){
                            boolean pausing=AudioPlayer2.getInstance().playing;
                            int pausePosition= AudioPlayer2.getInstance().imageResId;
                            AudioPlayer2.getInstance().reset();//先暂停播放音频
                            MediaUtils.release();//先暂停播放音频

                            // Empty content leaves audio stopped and starts nothing.
                            if (StringUtils2.isEmpty(item.getContent())) {
                                return;
                            }
                            if (!pausing||pausePosition!=position) {
                                String voicePath = item.getContent();
                                AudioPlayer2.getInstance().playWithImageRes(voicePath, (ImageView) holder.findView(R.id.audio_anim_imv), R.drawable.practice_voice_anim_icon,position);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * The top margin is 20 dp on the first row and on image rows, and 28 dp on other rows. Only
     * the last row gets a 20 dp bottom margin. Both margins are written on every bind because
     * recycled rows keep their earlier layout params.
     */
    private void setItemMargins(RelativeLayout relativeLayout, int position,boolean isImg) {
        RelativeLayout.LayoutParams scoreLp = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        if(position==0){
            scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
        }else{
            if(isImg){
                scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
            }else{
                scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 28f);//设置上外边距
            }
        }

        if(position>=dataList.size()-1){
            scoreLp.bottomMargin = StringUtils2.dp2px(AppContext.appContext, 20f);//设置外边距
        }else{
            scoreLp.bottomMargin = 0;//设置外边距
        }
    }


}
