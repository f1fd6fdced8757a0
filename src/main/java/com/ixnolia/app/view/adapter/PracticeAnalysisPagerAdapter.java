/*
 * Supplies one ViewPager page per practice question. The caller passes prebuilt page Views, and
 * instantiateItem fills each from practiceData's question list at the same index with progress,
 * title, navigation buttons, the correct answer, and three nested lists for stem, choices and
 * analysis. The CardView of each attached page is tracked for CardProvider and cleared again when
 * the page is destroyed. Navigation taps do not turn the page themselves: they send the handler a
 * message with what 1 and the target index in arg1 for next, or what 2 and the target index in
 * arg2 for previous. views.size() has to match the question count.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvafen.basemoudle.util.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.bean.PracticeAnalysisBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.view.cardscale.CardProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

// pager adapter
public class PracticeAnalysisPagerAdapter extends PagerAdapter implements CardProvider {

    /**
     * Each page is one fixed View; the same object is added in instantiateItem and removed in
     * destroyItem.
     */
    private List<View> views;
    /**
     * Pre-filled with nulls to views.size() so set(position) works. A slot holds a card only while
     * its page is instantiated.
     */
    private List<CardView> cardViews;
    /**
     * Stays 0 until the first page is instantiated, so getBaseElevation returns 0 before that.
     */
    private float elevation;
    private Activity activity;
    private PracticeAnalysisBean.DataBean practiceData;
    private Handler handler;

    public PracticeAnalysisPagerAdapter(Activity activity, List<View> views, PracticeAnalysisBean.DataBean practiceData, Handler handler) {
        this.activity = activity;
        this.views = views;
        this.practiceData = practiceData;
        this.handler = handler;
        cardViews = new ArrayList<>();
        // A null views list leaves cardViews empty.
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                cardViews.add(null);
            }
        }
    }

    @Override
    public float getBaseElevation() {
        return elevation;
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page that is not currently instantiated.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
        // Clears the card slot so CardProvider stops seeing a detached card.
        cardViews.set(position, null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View practiceItemView = views.get(position);
        CardView cardView = (CardView) practiceItemView.findViewById(R.id.cardView);
        // The base elevation is taken from the first card instantiated and kept. Max elevation is
        // 8 times it, so with 4 the card has room for up to 32.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(elevation * 8);
        cardViews.set(position, cardView);

        // 练习进度
        ProgressBar progressbar = (ProgressBar) practiceItemView.findViewById(R.id.progressbar);
        // With 10 questions, page 2 shows progress 3 of 10 and the text "3/10".
        progressbar.setMax(practiceData.getQuestion_list().size());// 设置最大进度
        progressbar.setProgress(position + 1);// 设置当前进度

        // 练习进度文字
        TextView numTv = (TextView) practiceItemView.findViewById(R.id.num_tv);
        numTv.setText((position + 1) + "/" + practiceData.getQuestion_list().size());

        // 练习具体试题
        TextView titleTv = (TextView) practiceItemView.findViewById(R.id.title_tv);
        String questionTitle = practiceData.getQuestion_list().get(position).getQuestion_title();
        // An empty title hides the view, and a non-empty one is set without changing its
        // visibility.
        if (StringUtils2.isEmpty(questionTitle)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(questionTitle);
        }


        RelativeLayout previousAndNextRl = (RelativeLayout) practiceItemView.findViewById(R.id.previous_and_next_rl);
        TextView previousTv = (TextView) practiceItemView.findViewById(R.id.previous_tv);
        TextView nextTv = (TextView) practiceItemView.findViewById(R.id.next_tv);
        TextView onlyNextTv = (TextView) practiceItemView.findViewById(R.id.only_next_tv);

        // With 3 questions, page 0 shows only "下一题", page 1 shows both buttons, and page 2 shows
        // only_next_tv relabelled "上一题" to go back. A single question shows no navigation, because
        // its one page is caught by the last-page branch first.
        if (position == (practiceData.getQuestion_list().size() - 1)) {
            previousAndNextRl.setVisibility(View.GONE);
            if (practiceData.getQuestion_list().size() == 1) {
                onlyNextTv.setVisibility(View.GONE);
            } else {
                onlyNextTv.setVisibility(View.VISIBLE);
                onlyNextTv.setText("上一题");
                onlyNextTv.setOnClickListener(view -> sendPrevious(position, view));
            }
        } else if (position == 0) {
            previousAndNextRl.setVisibility(View.GONE);
            onlyNextTv.setVisibility(View.VISIBLE);
            onlyNextTv.setText("下一题");
            onlyNextTv.setOnClickListener(this::sendNext);
        } else {
            previousAndNextRl.setVisibility(View.VISIBLE);
            onlyNextTv.setVisibility(View.GONE);
            previousTv.setOnClickListener(view -> onPreviousClicked(position, view));
            nextTv.setText("下一题");
            nextTv.setOnClickListener(view -> onNextClicked(position, view));
        }

        TextView answerTv = (TextView) practiceItemView.findViewById(R.id.answer_tv);
        // Uses only the first right answer, so right_answer must not be empty. The answer is then
        // shown in green after a gray label.
        String answer = practiceData.getQuestion_list().get(position).getRight_answer().get(0);
        answerTv.setText(Html.fromHtml("<font color=\"#666666\">正确答案：</font><font color=\"#00C700\">" + answer + "</font>"));
        FontHelper.getInstance(activity).applyTypeface(answerTv);
        FontHelper.getInstance(activity).applyTypeface(numTv);
        FontHelper.getInstance(activity).applyTypeface(titleTv);

        LinearLayoutManager analysisLayoutManager = new LinearLayoutManager(activity);
        XRecyclerView analysisList = (XRecyclerView) practiceItemView.findViewById(R.id.recyclerview3);
        // The analysis adapter also receives the correct answer string.
        AnswerAnalysisAdapter answerAnalysisAdapter = new AnswerAnalysisAdapter(activity, answer);
        answerAnalysisAdapter.setData(practiceData.getQuestion_list().get(position).getAnswer_analysis());
        analysisList.setLayoutManager(analysisLayoutManager);
        analysisList.setNestedScrollingEnabled(false);
        analysisList.setPullRefreshEnabled(false);//下拉刷新
        analysisList.setLoadingMoreEnabled(false);//加载更多
        analysisList.clearOnScrollListeners();
        analysisList.setAdapter(answerAnalysisAdapter);

        // New layout managers are made on every instantiation, because a layout manager can belong
        // to only one RecyclerView.
        LinearLayoutManager stemLayoutManager = new LinearLayoutManager(activity);
        LinearLayoutManager choiceLayoutManager = new LinearLayoutManager(activity);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);

        XRecyclerView stemList = (XRecyclerView) practiceItemView.findViewById(R.id.recyclerview1);
        PracticeStemAdapter practiceStemAdapter = new PracticeStemAdapter(activity);
        practiceStemAdapter.setData(practiceData.getQuestion_list().get(position).getQuestion_stem());
        stemLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stemList.setLayoutManager(stemLayoutManager);
        stemList.setNestedScrollingEnabled(false);
        stemList.setPullRefreshEnabled(false);//下拉刷新
        stemList.setLoadingMoreEnabled(false);//加载更多
        stemList.clearOnScrollListeners();
        stemList.setAdapter(practiceStemAdapter);

        XRecyclerView choiceList = (XRecyclerView) practiceItemView.findViewById(R.id.recyclerview2);
        PracticeAnalysisBean.DataBean.QuestionListBean.QuestionSelectBean questionSelect = practiceData.getQuestion_list().get(position).getQuestion_select();
        PracticeChoiceAdapter pcAdapter = new PracticeChoiceAdapter(activity, questionSelect, practiceData.getQuestion_list().get(position).getRight_answer());
        // "img" options go in a two-column vertical grid, and every other type goes in a single
        // vertical list. getType() must not be null.
        if (questionSelect.getType().equals("img")) {
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            choiceList.setLayoutManager(gridLayoutManager);
        } else {
            choiceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            choiceList.setLayoutManager(choiceLayoutManager);
        }
        pcAdapter.setData(practiceData.getQuestion_list().get(position).getQuestion_select().getOptions());
        choiceList.setNestedScrollingEnabled(false);
        choiceList.setPullRefreshEnabled(false);//下拉刷新
        choiceList.setLoadingMoreEnabled(false);//加载更多
        choiceList.clearOnScrollListeners();
        choiceList.setAdapter(pcAdapter);


        // The page View is added to the pager and also returned as the key that isViewFromObject
        // compares.
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(practiceItemView);

        return practiceItemView;
    }

    private void sendPrevious(int position, View view) {
        // Asks the handler to go back, with arg2 set to the target index; from page 4, arg2 is 3.
        Message message = Message.obtain(handler, 2);
        message.arg2 = position - 1;
        message.sendToTarget();
    }

    // 通知切换显示下一页
    private void sendNext(View view) {
        // Attached only on page 0, so the target index is always 1.
        Message message = Message.obtain(handler, 1);
        message.arg1 = 0 + 1;
        message.sendToTarget();
    }

    private void onPreviousClicked(int position, View view) {
        // Same message as sendPrevious, used by the middle pages' previous button.
        Message message = Message.obtain(handler, 2);
        message.arg2 = position - 1;
        message.sendToTarget();
    }

    private void onNextClicked(int position, View view) {
        Message message = Message.obtain(handler, 1);
        // From page 2 this asks for page 3.
        message.arg1 = position + 1;
        message.sendToTarget();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page View itself as its
        // key.
        return view == o;
    }
}
