/*
 * Hosts the homework list screen: a two-tab pager fragment of assignments filtered by class, plus
 * a toolbar button that opens the homework creation screen. The starting filter comes from the
 * launch bundle "data". When that bundle gives no class, loadClassList fetches the class list,
 * puts an "all" entry first and shows the selector arrow. Picking a class in the popup updates the
 * static classId, passes it to both sub-fragments and refreshes the visible tab. When the creation
 * screen answers 2002, tab 0 switches to its corrected view and tab 1 reloads.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.Bind;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.bean.BLClassBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.BLAssignmentViewPagerFragment;
import com.ixnolia.app.widget.SelectPopWindow;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.List;

public class BLAssignmentListsActivity extends BLBaseActivity {
    protected static final String TAG = "BLAssignmentListsActivity";
    /**
     * instance, classId and isActive are static and shared. classId is empty for all classes and
     * is reset to empty when a launch has no "data" bundle.
     */
    public static BLAssignmentListsActivity instance;
    public static String classId = "";
    /**
     * Set true in initViews and false in onPause; nothing in this class sets it back on resume.
     */
    public static boolean isActive = true;
    @Bind(R.id.id_content)
    FrameLayout idContent;
    @Bind(R.id.rlayout)
    RelativeLayout rLayout;
    private String selectedClassName;
    private BLAssignmentViewPagerFragment viewPagerFragment;
    /**
     * Stays null until loadClassList gets a non-empty list; index 0 is then the added "全部" entry
     * with class_id -1.
     */
    private List<BLClassBean.DataBean.ListBean> classList;

    @Override
    protected Object createContent() {
        return R.layout.bl_activity_assignment_lists;
    }

    @Override
    protected void initViews() {
        try {
            // The static instance points at the newest screen and is cleared in onDestroy.
            instance = this;
            isActive = true;
            PushAgent.getInstance(this).onAppStart();
            // The selector arrow stays invisible until loadClassList has a class list.
            classLevelImg.setVisibility(View.INVISIBLE);
            selectListviewLayout.setOnClickListener(null);
            viewDividerTitle.setVisibility(View.GONE);
            toolbarRightImg.setVisibility(View.GONE);
            toolbarRightTv.setVisibility(View.VISIBLE);
            toolbarTitleTv.setVisibility(View.GONE);
            toolbarTitleTv.getPaint().setFakeBoldText(true);
            selectListviewLayout.setVisibility(View.VISIBLE);
            toolbarRightTv.setText("新建");
            toolbarRightTv.setOnClickListener(this);
            selectListviewLayout.setOnClickListener(this);

            if (getIntent() != null && getIntent().getBundleExtra("data") != null) {
                Bundle b = getIntent().getBundleExtra("data");
                selectedClassName = b.getString("title");
                classId = b.getString("classId");

                // The title shows "全部" when no class id was passed, and the bundle's class title
                // otherwise.
                classLevelTv.setText(StringUtils2.isEmpty(classId) ? "全部" : selectedClassName);
                classLevelTv.getPaint().setFakeBoldText(true);
                LogUtils.debug("class_id 0000 ", " ============ " + classId);
                LogUtils.debug("class_name 0000 ", " ============ " + selectedClassName);
            } else {
                classId = "";
            }
            // The fragment receives classId once as an argument; later filter changes reach its
            // tabs through setClassId.
            viewPagerFragment = new BLAssignmentViewPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("classId", classId);
            viewPagerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.id_content, viewPagerFragment).commit();
            // The class popup is dismissed whenever the navigation bar is shown or hidden.
            setNavigationListener(rLayout, new BaseAppCompatActivity.NavigationListener() {
                @Override
                public void onNavigationShown() {
                    SelectPopWindow.getPopInstance().dismissPopWindow();
                }

                @Override
                public void onNavigationHidden() {
                    SelectPopWindow.getPopInstance().dismissPopWindow();
                }
            });
            if (StringUtils2.isEmpty(classId)) {// 未指定班级时加载班级列表
                loadClassList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Taps that DoubleClickGuard judges too fast for this view id are ignored.
            if (DoubleClickGuard.isFastDoubleClick(v.getId())) return;
            switch (v.getId()) {
                case R.id.toolbar_right_tv:
                    Intent intent = new Intent();
                    intent.putExtra("isModify", false);
                    // The new homework gets the current class filter. class_name is added only
                    // when the launch bundle had a non-empty title, so a class picked later from
                    // the popup sends its id without a name.
                    intent.putExtra("class_id", classId);
                    if (getIntent() != null && getIntent().getBundleExtra("data") != null
                            && !StringUtils2.isEmpty(getIntent().getBundleExtra("data").getString("title"))) {
                        intent.putExtra("class_name", selectedClassName);
                    }
                    intent.putExtra("assignment_state", 0);//新建
                    intent.setClass(BLAssignmentListsActivity.this, BLAssignHomeWorkActivity.class);
                    // Request 2002 is matched in onActivityResult together with result 2002.
                    startActivityForResult(intent, 2002);
                    break;
                case R.id.select_listview_layout: {
                    showClassPopup();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载班级列表
     */
    private void loadClassList() {
        WorkApi.getInstance().getClassList(this, 1, new ApiCallback() {
            @Override
            public void onCompleted(Gson gson, String json) {
                BLClassBean classBean = gson.fromJson(json, BLClassBean.class);
                // The first entry is inserted into the response's own list. Example: classes A and
                // B become [全部 (id -1, selected), A, B].
                BLClassBean.DataBean data = classBean.getData();
                if (data != null) {
                    if (data.getList() != null && data.getList().size() > 0) {
                        classList = data.getList();
                        BLClassBean.DataBean.ListBean allClassesItem = new BLClassBean.DataBean.ListBean();
                        allClassesItem.setClass_id(-1);
                        allClassesItem.setSelect(1);
                        allClassesItem.setClass_name("全部");
                        classList.add(0, allClassesItem);
                        classLevelImg.setVisibility(View.VISIBLE);
                        // The selector is given the same onClick handling again once the list is
                        // ready.
                        selectListviewLayout.setOnClickListener(BLAssignmentListsActivity.this::onClick);
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 显示班级popup
     */
    private void showClassPopup() {
        try {
            // The arrow turns to -180 while the popup is open, and the popup's callback turns it
            // back through restoreArrow.
            classLevelImg.animate().setDuration(250).rotation(-180).start();
            SelectPopWindow.getPopInstance().setCallBack(() -> {
                restoreArrow();
            });
            SelectPopWindow.getPopInstance().selectNewPopWindow(BLAssignmentListsActivity.this, titleBarLayout, classList, true);
            SelectPopWindow.getPopInstance().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check ignores taps on rows past the current list. The "all" row
                    // (id -1) clears classId; a row with class_id 15 sets it to "15".
                    if (classList != null && classList.size() > position) {
                        int currentId = classList.get(position).getClass_id();
                        selectedClassName = classList.get(position).getClass_name();
                        if (currentId == -1) {
                            classId = "";
                        } else {
                            classId = currentId + "";
                        }

                        // Only the tapped row is marked select 1, so the popup highlights it the
                        // next time it opens.
                        for (int i = 0; i < classList.size(); i++) {
                            BLClassBean.DataBean.ListBean classBean = classList.get(i);
                            if (position == i) {
                                classBean.setSelect(1);
                            } else {
                                classBean.setSelect(0);
                            }
                            classList.set(i, classBean);
                        }
                        if (position < classList.size()) {
                            classLevelTv.setText(selectedClassName);
                            classLevelTv.getPaint().setFakeBoldText(true);
                        }
                        SelectPopWindow.getPopInstance().dismissPopWindow();
                        // Tab 0 is filtered with state "1" and tab 1 with "0". Both tabs get the
                        // new class id, but only the visible one reloads now. Example: on tab 1,
                        // picking class 15 calls refreshWithFilter("15", "0").
                        String state = viewPagerFragment.getCurrentPosition() == 0 ? "1" : "0";

                        viewPagerFragment.getSubFragment(0).setClassId(classId);
                        viewPagerFragment.getSubFragment(1).setClassId(classId);

                        viewPagerFragment.getSubFragment(viewPagerFragment.getCurrentPosition()).refreshWithFilter(classId, state);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 头部班级选择箭头恢复
     */
    private void restoreArrow() {
        classLevelImg.animate().setDuration(250).rotation(0).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps it from outliving this screen.
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2002. Tab 1 reloads with state "0", the same mapping the popup uses,
        // and any other position does nothing.
        if (requestCode == 2002 && resultCode == 2002) {
            try {
                int currentPosition = viewPagerFragment.getCurrentPosition();
                if (currentPosition == 0) {
                    viewPagerFragment.showCorrectedTab();
                } else if (currentPosition == 1) {
                    viewPagerFragment.getSubFragment(1).refreshWithFilter(classId, "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
