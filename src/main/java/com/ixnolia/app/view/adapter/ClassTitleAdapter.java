/*
 * Binds section rows, each with a title, a "more" button and a nested horizontal list of
 * ClassLessonAdapter cards. The title text, compared with two string resources, decides which of
 * the item's lists feeds the nested adapter. Tapping a card opens its H5 page and logs an
 * analytics event. Tapping "more" opens OpenClassActivity with the first card's type.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassListBean;
import com.ixnolia.app.bean.ClassTitleBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.view.activity.OpenClassActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:语法课程适配器
 */

public class ClassTitleAdapter extends BaseRecyclerAdapter2<ClassTitleBean> implements View.OnClickListener {
    private Activity activity;
    private RecyclerView.ItemDecoration divider;

    public ClassTitleAdapter(Activity activity) {
        super(activity, R.layout.list_class_first_item);
        this.activity = activity;
        divider = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);

    }


    @Override
    protected void convert(final ItemViewHolder holder, int position, ClassTitleBean item) {
        int[] textviewId = {
                R.id.title,
                R.id.btn_more};
        for (int i = 0; i < textviewId.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(textviewId[i]));
        }

        holder.setText(R.id.title, item.getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview);
        // A new nested adapter and layout manager are created on every bind, replacing whatever
        // the recycled row held before.
        ClassLessonAdapter adapter = new ClassLessonAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        List<ClassListBean> dataList = new ArrayList<>();
        // If the title matches neither resource, dataList stays the empty list. The nested list
        // then shows nothing, and the more button is cleared below.
        if (item.getTitle().equals(context.getResources().getString(R.string.class_title_thefirst))) {
            dataList = item.getGrammarClassList();
            adapter.setData(item.getGrammarClassList());
        } else if (item.getTitle().equals(context.getResources().getString(R.string.class_title_thesecond))) {
            dataList = item.getPictrueBooksList();
            adapter.setData(item.getPictrueBooksList());
        }
        // The first card's type becomes the button's tag, which onClick later unboxes as an int.
        if (!dataList.isEmpty()) {
            holder.setTagAndClickListener(R.id.btn_more, dataList.get(0).getType(), this);
        } else {
            // Clearing the tag and listener stops a recycled row from keeping the previous
            // section's target.
            View moreView = holder.findView(R.id.btn_more);
            moreView.setTag(null);
            moreView.setOnClickListener(null);
        }
        // The lambda needs an effectively final reference, so this copy is taken of the reassigned
        // dataList.
        List<ClassListBean> finalDataList = dataList;
        adapter.setOnItemClickListener((v, pos) -> openClassWebPage(finalDataList, v, pos));

    }

    /**
     * pos indexes dataList directly, so it must be the nested adapter's position within that same
     * list.
     */
    private void openClassWebPage(List dataList, View view, int pos) {
        Intent intent = new Intent();
        String h5Url = ((ClassListBean) dataList.get(pos)).getH5_url();
        intent.putExtra("url", h5Url);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        int type = ((ClassListBean) dataList.get(pos)).getType();
        String className = ((ClassListBean) dataList.get(pos)).getLevel_name();
        map.put("openClassName", className);
        // A type of 1 selects the first event name; any other type selects the second.
        String nameStr = type == 1 ?  "bl_YF_Registration_page" : "bl_HB_Registration_page";
        MobclickAgent.onEvent(context, nameStr, "语法课报名页展示量");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_more) {
            Intent intent = new Intent();
            // Only rows with a non-empty list register this listener, so the tag here is the
            // Integer type set in convert.
            int type = (int) v.getTag();
            intent.putExtra("type", type);
            intent.setClass(context, OpenClassActivity.class);
            intent.putExtra("ismyos", false);
            context.startActivity(intent);
        }
    }
}
