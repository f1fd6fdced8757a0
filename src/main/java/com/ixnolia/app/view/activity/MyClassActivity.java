/*
 * Shows the user's classes in a list where each class can be marked shown or hidden, then submits
 * both sets. On creation it binds views, styles the toolbar and loads all classes, hidden ones
 * included, from the server. Each row change arrives through dispatch, which rebuilds the
 * comma-separated showClassIds and hiddenClassIds and the commit button label. Submitting needs at
 * least one shown class and a confirmation; it then sends the two id strings, refreshes
 * ResourceFragment, re-fetches the user profile to store locally, and closes.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.ClassSelectAdapter;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.MyFragment;
import com.ixnolia.app.view.fragment.ResourceFragment;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClassActivity extends BaseAppCompatActivity implements View.OnClickListener, EventHandler {
    protected final static String TAG = MyClassActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy. The response callbacks pass it to
     * ApiService.handleErrorCode, so it is null if a response arrives after the activity is
     * destroyed.
     */
    public static MyClassActivity instance = null;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;

    @Bind(R.id.toolbar_left_tv)
    TextView toolbarLeftTv;

    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;

    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tips_tv)
    TextView tipsTv;

    @Bind(R.id.commit_tv)
    AppCompatTextView commitTv;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    private ClassSelectAdapter adapter;

    /**
     * Holds one ClassBean per entry of the last server list. requestClassList rebuilds it,
     * dispatch edits it in place, and the adapter is handed this same list object.
     */
    private final List<ClassBean> class_list = new ArrayList<>();

    //以逗号分隔的显示/隐藏班级id
    private String showClassIds;
    /**
     * Both strings are built by the same loop: ids with is_hidden 0 go to showClassIds, and any
     * other value goes to hiddenClassIds. For example, classes 3 (0), 5 (1) and 8 (0) give "3,8"
     * and "5". Both stay null until the first successful load.
     */
    private String hiddenClassIds;

    /**
     * True between onPause and onResume.
     */
    private boolean paused;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);

        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        // ButterKnife.bind must come before initView, which uses every bound field. instance is
        // set before the first load so that the response callbacks can pass it to handleErrorCode.
        ButterKnife.bind(this);

        instance = this;
        initView();
        applyFonts();
        ActivityStack.getInstance().push(this);
    }

    private void applyFonts() {
        // commitTv is an AppCompatTextView, a TextView subclass, so it fits this array; the
        // toolbar images take no typeface.
        TextView[] views_new = {toolbarTitleTv, toolbarLeftTv, toolbarRightTv, tipsTv, commitTv};
        for (int i = 0; i < views_new.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views_new[i]);
        }
    }

    public void initView() {
        toolbarTitleTv.setText("我的班级");
        toolbarTitleTv.getPaint().setFakeBoldText(true);
        // Only the left back image stays visible in the toolbar; its clicks and the commit
        // button's clicks both go to onClick.
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);

        toolbarLeftImg.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        adapter = new ClassSelectAdapter(this);
        adapter.setSelectListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);

        // Paging and pull-to-refresh are both turned off, so the list shows the single full
        // response from the server.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh indicator is stopped without making any request.
                if (NetworkUtils2.isConnected()) {
                    loadClassList();
                } else {
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Loading more is disabled above, so this only ends the indicator.
                mRecyclerView.loadMoreComplete();
            }
        });
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error or empty layout shows the loading state and retries the full
                // load.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadClassList();
            }
        });
        // The first load starts here, and the loading state shows until the response sets NODATA,
        // HIDE_LAYOUT or NETWORK_ERROR.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadClassList();
    }

    //获取所有班级
    private void loadClassList() {
        // Offline, no request is made and the layout shows NETWORK_ERROR; tapping it retries
        // through the click listener set in initView.
        if (NetworkUtils2.isConnected()) {
            requestClassList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestClassList() {
        // The response is the raw JSON string. Code 0 means success, and the classes are read from
        // data.list.
        ApiService.getAllClasses(MyClassActivity.this, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String json = (String) response;
                LogUtils.log("获取班级列表（包括隐藏的）数据 onResponse====", json);
                try {
                    CodeMessageBean result = JsonUtils.parseCodeMessage(json);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                JSONArray classArray = data.optJSONArray("list");
                                if (classArray != null) {
                                    int classCount = 0;
                                    // The id strings, count and list are reset only once data.list
                                    // is present. A response without it leaves the previous list,
                                    // strings and button label in place.
                                    showClassIds = "";
                                    hiddenClassIds = "";
                                    class_list.clear();
                                    for (int i = 0; i < classArray.length(); i++) {
                                        JSONObject object = classArray.getJSONObject(i);
                                        ClassBean classBean = new ClassBean();
                                        if (object != null) {
                                            // The id collected into both strings is the class_id
                                            // value, held in the variable named level_id.
                                            int level_id = object.optInt("class_id");
                                            classBean.setClass_id(level_id);
                                            classBean.setClass_name(object.optString("class_name"));
                                            classBean.setLevel_id(object.optInt("level_id"));
                                            classBean.setG_em_account(object.optString("g_em_account"));
                                            // A missing is_hidden reads as 1, so such a class
                                            // counts as hidden; only 0 counts as shown and
                                            // selected.
                                            int is_show = object.optInt("is_hidden", 1);
                                            classBean.setIs_hidden(is_show);

                                            //处理选中的班级id
                                            if (is_show == 0) {
                                                classCount++;

                                                // The first id is appended bare and later ones with
                                                // a leading comma, so shown classes 3 and 8 give
                                                // "3,8".
                                                if (StringUtils2.isEmpty(showClassIds)) {
                                                    showClassIds += level_id;
                                                } else {
                                                    showClassIds += "," + level_id;
                                                }
                                            } else {
                                                if (StringUtils2.isEmpty(hiddenClassIds)) {
                                                    hiddenClassIds += level_id;
                                                } else {
                                                    hiddenClassIds += "," + level_id;
                                                }
                                            }
                                        }
                                        class_list.add(classBean);
                                    }

                                    // The label includes the number of shown classes, and the
                                    // background differs when there are none. In that case
                                    // showClassIds stays the empty string, which onClick checks
                                    // with StringUtils2.isEmpty before confirming.
                                    if (classCount > 0) {
                                        commitTv.setText("确认提交（已选中" + classCount + "个）");
                                        commitTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_publish));
                                    } else {
                                        commitTv.setText("确认提交");
                                        commitTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_publish_cf));
                                    }
                                }
                            }
                            // An empty list shows NODATA; otherwise the layout is hidden and the
                            // adapter gets class_list.
                            if (class_list == null || class_list.size() == 0) {
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                adapter.setData(class_list);
                            }
                        } else if (result != null && !ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), json)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a list entry that is not a JSON object,
                    // ends in NETWORK_ERROR.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("获取班级列表（包括隐藏的）数据 onError====", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    /**
     * 提交选中的班级
     */
    private void submitClassSelection() {
        // Offline, only a toast is shown and no wait dialog opens.
        if (!NetworkUtils2.isConnected()) {
            AppContext.showToast(R.string.network_anomalies);
            return;
        }
        _isVisible = true;
        showWaitDialog("提交中，请稍后...");
        // Sends the comma-separated id strings exactly as the last load or dispatch built them.
        // The wait dialog opened above is closed in both the response and the error path.
        ApiService.updateClassVisibility(showClassIds, hiddenClassIds, MyClassActivity.this, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String json = (String) response;
                LogUtils.log("隐藏/显示班级 onResponse====", json);
                hideWaitDialog();
                try {
                    CodeMessageBean result = JsonUtils.parseCodeMessage(json);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            AppContext.showToast("提交成功！");
                            // On success, ResourceFragment is refreshed if it exists and the
                            // profile is fetched again.
                            if (ResourceFragment.instance != null) {
                                ResourceFragment.instance.refresh();
                            }

                            //显示隐藏班级之后
                            //刷新教师个人信息
                            ApiService.getUserInfo(new ResponseCallback2() {
                                @Override
                                public void onResponse(Object response) {
                                    String json = (String) response;
                                    LogUtils.log("教师端详情", " == " + json);
                                    hideWaitDialog();

                                    // The profile response is first read as a Result to check its
                                    // code; then its data field is taken as a raw string for
                                    // JsonUtils.parseUser.
                                    Result result = new Gson().fromJson(json, Result.class);
                                    if (result != null && result.getCode() == 0) {
                                        String dataStr = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            dataStr = jsonObject.getString("data");
                                        } catch (JSONException e) {
                                            //解析失败时data保持为空字符串
                                        }
                                        //保留本地已有的accessToken
                                        String access_token = AppContext.getInstance().loadUser().getAccesstoken();
                                        User user = JsonUtils.parseUser(dataStr);
                                        user.setAccesstoken(access_token);
                                        // The merged user is stored, and MyFragment, if present,
                                        // is told to refresh its school info afterwards.
                                        AppContext.getInstance().persistUser(user);
                                        if (MyFragment.instance != null) {
                                            MyFragment.instance.refreshSchoolInfo();
                                        }
                                    } else {
                                        // The stored user is cleared when the result cannot be
                                        // parsed or when handleErrorCode does not handle the code.
                                        // The server message is shown whenever a result exists.
                                        if (result == null || !ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), json)) {
                                            AppContext.getInstance().clearUser();
                                        }
                                        if (result != null) {
                                            AppContext.showToast(result.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    LogUtils.log(TAG, e.toString());
                                }
                            });

                            // finish runs right after the profile request starts, so that callback
                            // may run after onDestroy has cleared instance.
                            finish();
                        } else if (result != null && !ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), json)) {
                            AppContext.showToast(result.getMessage());
                        }
                    } else {
                        // A response that does not parse into a code and message gets the generic
                        // failure toast.
                        AppContext.showToast("提交失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    AppContext.showToast("提交失败，请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // e is checked for null here before its message is logged.
                LogUtils.log("隐藏/显示班级 onError====", e == null ? "" : e.getMessage());
                hideWaitDialog();
                AppContext.showToast("提交失败，请稍后再试！");
            }
        });
    }

    /**
     * 显示确认提交对话框
     */
    private void showConfirmDialog() {
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setHtmlMessage("确定要提交吗?");
        // Touching outside cancels the dialog, as set after it is created.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", null);
        // Confirming dismisses the dialog before starting the submit. The cancel button has no
        // listener and only closes the dialog.
        dialog.setPositiveButton("确定", (d, which) -> {
            d.dismiss();
            submitClassSelection();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.commit_tv:
                // Taps are ignored while showClassIds is empty by StringUtils2.isEmpty, so at
                // least one class must stay shown to submit.
                if (StringUtils2.isEmpty(showClassIds)) {
                    return;
                }
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void dispatch(Object... obj) {
        if (obj != null && obj.length > 0) {
            if (obj[0] instanceof ClassBean) {
                ClassBean classBean = (ClassBean) obj[0];

                //点击某一个，重置showClassIds，hiddenClassIds
                int classCount = 0;
                // Instead of editing the strings step by step, the whole list is scanned again
                // after each tap, so the strings and the count always match class_list.
                showClassIds = "";
                hiddenClassIds = "";

                //刷新数据
                for (int i = 0; i < class_list.size(); i++) {
                    ClassBean cb = class_list.get(i);

                    //设置选中班级状态
                    if (classBean.getClass_id() == cb.getClass_id()) {
                        cb.setIs_hidden(classBean.getIs_hidden());
                    }

                    //查看是显示还是隐藏
                    if (cb != null) {
                        int is_show = cb.getIs_hidden();
                        int level_id = cb.getClass_id();
                        cb.setIs_hidden(is_show);

                        if (is_show == 0) {
                            classCount++;

                            if (StringUtils2.isEmpty(showClassIds)) {
                                showClassIds += level_id;
                            } else {
                                showClassIds += "," + level_id;
                            }
                        } else {
                            if (StringUtils2.isEmpty(hiddenClassIds)) {
                                hiddenClassIds += level_id;
                            } else {
                                hiddenClassIds += "," + level_id;
                            }
                        }
                    }
                    class_list.set(i, cb);
                }

                LogUtils.log("showClassId", " ============ " + showClassIds);
                LogUtils.log("hiddenClassId", " ============ " + hiddenClassIds);

                // The button label and background follow the same rule as after loading.
                if (classCount > 0) {
                    commitTv.setText("确认提交（已选中" + classCount + "个）");
                    commitTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_publish));
                } else {
                    commitTv.setText("确认提交");
                    commitTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_publish_cf));
                }
            }
        }
    }

}
