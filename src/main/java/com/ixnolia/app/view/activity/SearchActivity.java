/*
 * Runs a search screen in one of two modes chosen by intent extras: a remote material search paged
 * through an XRecyclerView, or a local substring search over students passed in as a serialized
 * class list. Typed keywords are kept as one separator-joined string in SharedPreferences, capped
 * at ten entries and shown in a second list that filters by prefix as the user types. onCreate
 * must call initSearch before initAutoList, because the history preference name depends on
 * sourceId and the history list reuses searchAutoData. Both remote requests share offset, pageSize
 * and materialList; each new query resets them and each successful page advances them.
 */
package com.ixnolia.app.view.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AddressBookClassListsBean;
import com.ixnolia.app.bean.AddressBookStudentListBean;
import com.ixnolia.app.bean.MaterialDataBean;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.bean.SearchAutoData;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.ContactStudentAdapter;
import com.ixnolia.app.view.adapter.MaterialListAdapter;
import com.ixnolia.app.view.adapter.SearchAutoAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static final String SEARCH_HISTORY_KEY = "search_history";
    protected static final String TAG = "SearchActivity";
    /**
     * Self-reference used inside anonymous listeners to hide the keyboard and to handle error
     * codes; onDestroy sets it back to null.
     */
    private SearchActivity activity;


    @Bind(R.id.iv_clear_search)
    ImageView clearSearchImv;//清除搜索框


    @Bind(R.id.cancel_btn_tv)
    TextView cancelTv;//返回
    @Bind(R.id.edit_content_tv)
    EditText contentEdit;//搜索框

    /**
     * Query of the current search, set from the edit box on the search action or from a clicked
     * history entry, and read by both remote requests and the local student filter.
     */
    private String keyword;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;//未搜索到数据显示图层

    @Bind(R.id.auto_listview)
    XRecyclerView mAutoRecyclerView;//历史搜索数据

    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;//搜索结果列表

    private MaterialDataBean materialData;


    private SearchAutoAdapter autoAdapter;//搜索数据

    private SearchAutoData searchAutoData;


    @Bind(R.id.nothing_llayout)
    RelativeLayout nothingLlayout;

    @Bind(R.id.nothing_seacher_ima)
    ImageView nothingSeacherImv;

    @Bind(R.id.nothing_state_tv)
    TextView nothingStateTv;

    private MaterialListAdapter searchResultAdapter;//显示搜索结果

    private TextView searchHistoryTv;
    private TextView deleteTv;


    private ContactStudentAdapter addressBookAdapter;


    /**
     * Prefix for the history preference file name and key, so each mode keeps its own history: the
     * cloud id extra for material searches, a fixed label for address-book searches, otherwise
     * empty.
     */
    public String sourceId;


    /**
     * When true, results come from searchLocalStudents and the result list has refresh and
     * load-more switched off.
     */
    private boolean addressBookSearch;//是否本地搜索


    /**
     * Serialized class list taken from the intent; searchLocalStudents reads it directly, so
     * address-book mode requires this extra.
     */
    private AddressBookClassListsBean addressBookClassLists;


    @Bind(R.id.rl_search_layout)
    RelativeLayout rlSearchLayout;


    /**
     * Keyword last chosen from the history list; the text watcher skips filtering when the edit
     * box holds this same text, so filling the box from a clicked entry does not re-filter the
     * history.
     */
    private String lastKeyword;

    /**
     * Boxed flag from the ismaterial extra; when true, loadData sends the directory search instead
     * of the index search.
     */
    private Boolean isMaterial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new_layout);
        // Binding must happen before initSearch and initAutoList, both of which use the bound
        // views.
        ButterKnife.bind(this);
        activity = this;

        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBarMode(this, true, 0xffcccccc, true);
        // Order matters: initSearch sets sourceId and searchAutoData, which loadHistory inside
        // initAutoList needs, and setViewTypefaces runs last because searchHistoryTv and deleteTv
        // exist only after createHeaderView has run.
        initSearch();//初始化搜索
        initAutoList();//初始化历史
        setViewTypefaces();
        ActivityStack.getInstance().push(this);
        setNavigationListener(rlSearchLayout);

    }

    private void setViewTypefaces() {
        // Set custom fonts
        TextView[] textViews = {cancelTv, nothingStateTv, searchHistoryTv,
                deleteTv};

        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }

        FontHelper.getInstance(this).applyTypeface(contentEdit);

    }

    /**
     * 加载搜索数据
     */
    private void initAutoList() {
        autoAdapter = new SearchAutoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mAutoRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mAutoRecyclerView.setPullRefreshEnabled(false);
        mAutoRecyclerView.setLoadingMoreEnabled(false);
        mAutoRecyclerView.setAdapter(autoAdapter);
        // The header holds the history title and the delete area whose click opens the clear
        // dialog.
        autoAdapter.addHeaderView(createHeaderView());
        // Fills the history list straight from preferences; passing true pushes the entries into
        // the adapter and refreshes it.
        loadHistory(true);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                clearSearchImv.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                // Every change other than one matching lastKeyword filters the history; an empty
                // string makes filterHistory reload the full history.
                if (!s.toString().equals(lastKeyword)) {
                    filterHistory(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        autoAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mAutoRecyclerView.setVisibility(View.GONE);
                nothingLlayout.setVisibility(View.GONE);
                nothingSeacherImv.setVisibility(View.GONE);
                nothingStateTv.setVisibility(View.GONE);
                // Position indexes searchAutoData's current list, which filterHistory replaces
                // with the filtered entries.
                keyword = searchAutoData.getSearchDatas().get(position).getContent();
                // Resets paging and drops old results so the new query starts from its first page.
                offset = 0;
                if (materialList != null && materialList.size() > 0) {
                    materialList.clear();
                }
                NetworkUtils2.hideSoftInput(activity);
                if (addressBookSearch) {
                    searchLocalStudents();
                } else {
                    loadData(true);
                }
                // lastKeyword is set before setText, so the text watcher sees the same string and
                // leaves the history list alone.
                lastKeyword = keyword;
                if (contentEdit != null) {
                    contentEdit.setText(lastKeyword);
                }
            }

        });

    }

    private View createHeaderView() {
        View v = LayoutInflater.from(this).inflate(R.layout.list_searchdistry_item_header, null, true);
        RelativeLayout delLayout = (RelativeLayout) v.findViewById(R.id.del_layout);
        searchHistoryTv = (TextView) v.findViewById(R.id.search_history_tv);
        deleteTv = (TextView) v.findViewById(R.id.del_tv);
        // The activity's onClick maps del_layout to the clear-history dialog.
        delLayout.setOnClickListener(this);
        return v;
    }

    public void initSearch() {
        offset = 0;
        searchAutoData = new SearchAutoData();

        // Both mode flags default to false, which selects the remote index search.
        addressBookSearch = getIntent().getBooleanExtra("isAddressBookSearch", false);

        isMaterial = getIntent().getBooleanExtra("ismaterial", false);

        if (isMaterial) {
            sourceId = getIntent().getStringExtra("cloudid");
        } else if (addressBookSearch) {
            sourceId = "classChatList";
        } else {
            sourceId = "";
        }

        addressBookClassLists = (AddressBookClassListsBean) getIntent().getSerializableExtra("addressBookClassListsBean");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Address-book mode shows students with paging off; otherwise the material adapter is used
        // with pull refresh and load-more.
        if (addressBookSearch) {
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
            addressBookAdapter = new ContactStudentAdapter(this, this);
            mRecyclerView.setAdapter(addressBookAdapter);
        } else {
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
            searchResultAdapter = new MaterialListAdapter(this, null, null, false, false, "index_search", null, null);
            mRecyclerView.setAdapter(searchResultAdapter);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // Pull refresh restarts from offset 0 with an empty list and no loading
                    // overlay.
                    offset = 0;
                    if (materialList != null && materialList.size() > 0) {
                        materialList.clear();
                    }
                    loadData(false);
                }

                @Override
                public void onLoadMore() {
                    // Fewer accumulated items than offset (pageSize per page asked for) means the
                    // last page was short or empty, so no further page is requested.
                    if (offset > 0 && materialList != null && materialList.size() < offset) {
                        mRecyclerView.loadMoreComplete();
                    } else {

                        loadData(false);
                    }


                }
            });
            // Tapping the error layout retries the current keyword from the first page with the
            // loading overlay shown.
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offset = 0;
                    if (materialList != null && materialList.size() > 0) {
                        materialList.clear();
                    }
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    offset = 0;
                    if (materialList != null && materialList.size() > 0) {
                        materialList.clear();
                    }
                    loadData(true);
                }
            });
            searchResultAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }


        contentEdit.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        clearSearchImv.setOnClickListener(this);
        clearSearchImv.setVisibility(View.GONE);
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed text, so input made only of whitespace counts as empty.
                    keyword = contentEdit.getText().toString().trim();
                    if (StringUtils2.isEmpty(keyword)) {
                        AppContext.showToast("请输入关键字");
                        // Returning false leaves the editor action unhandled when there is nothing
                        // to search.
                        return false;
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAutoRecyclerView.setVisibility(View.GONE);
                    nothingLlayout.setVisibility(View.GONE);
                    // History is saved from the edit box text before the search runs, so the query
                    // is recorded even if the request later fails.
                    saveHistory();
                    NetworkUtils2.hideSoftInput(activity);
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    // Reset before either branch so a new query never appends to the pages of an
                    // earlier one.
                    offset = 0;
                    if (materialList != null && materialList.size() > 0) {
                        materialList.clear();
                    }
                    if (addressBookSearch) {
                        searchLocalStudents();
                    } else {
                        loadData(false);
                    }

                    handled = true;
                }
                return handled;
            }
        });
        // Shows the soft keyboard on the edit box after a 500 ms delay.
        NetworkUtils2.showSoftInputDelayed(contentEdit, 500L);
    }

    /**
     * Rebuilds studentList from every class in addressBookClassLists, keeping students whose name
     * contains the keyword as a case-sensitive substring, and copies each match into the bean type
     * the contact adapter takes. A student listed in several classes is matched once per class;
     * removeDuplicateStudents collapses those by user id before the list reaches the adapter. When
     * nothing matches, the no-data layout is shown.
     */
    private void searchLocalStudents() {

        studentList.clear();
        LogUtils.d("showtest111", addressBookClassLists.getData().size() + "___" + keyword);
        for (int j = 0; j < addressBookClassLists.getData().size(); j++) {
            List<AddressBookClassListsBean.DataBean.StudentsBean> students = addressBookClassLists.getData().get(j).getStudents();
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).getUser_name().contains(keyword)) {
                    AddressBookStudentListBean.DataBean.StudentsBean student = new AddressBookStudentListBean.DataBean.StudentsBean();
                    student.setUser_name(students.get(i).getUser_name());
                    student.setAvatar(students.get(i).getAvatar());
                    student.setDevice_token(students.get(i).getDevice_token());
                    student.setEm_account(students.get(i).getEm_account());
                    student.setSex(students.get(i).getSex());
                    student.setUser_id(students.get(i).getUser_id());
                    student.setUser_mobile(students.get(i).getUser_mobile());
                    student.setUser_type(students.get(i).getUser_type());
                    studentList.add(student);
                }
            }

        }
        if (studentList.size() > 0) {
            addressBookAdapter.addHeaderView(createStudentHeaderView());
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            addressBookAdapter.setData(removeDuplicateStudents(studentList));
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }


    }

    // 原地删除用户ID重复的学生，保留先出现的那一个
    public static List<AddressBookStudentListBean.DataBean.StudentsBean> removeDuplicateStudents(List<AddressBookStudentListBean.DataBean.StudentsBean> students) {

        // For each kept student i, later entries are scanned from the end backwards, so removing
        // index j never shifts an index still to be checked. Example: ids 5, 7, 5, 5 → at i=0
        // indices 3 and 2 are removed, leaving 5, 7, and the loop ends. The list is changed in
        // place and the same instance is returned.
        for (int i = 0; i < students.size() - 1; i++) {

            for (int j = students.size() - 1; j > i; j--) {

                if (students.get(j).getUser_id() == students.get(i).getUser_id()) {
                    students.remove(j);
                }

            }

        }
        return students;
    }

    private View createStudentHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.search_student_head_layout, null, true);
    }

    /**
     * Start index sent with the next remote request; it is reset to 0 for each new query and moved
     * forward by pageSize after each page, giving 0, 20, 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Accumulates all pages of the current query; each response appends to it and passes the whole
     * list to the adapter.
     */
    private List<MaterialDataBean.DataBean.ListBean> materialList = new ArrayList<MaterialDataBean.DataBean.ListBean>();//素材列表
    /**
     * Matches from the latest local search; cleared at the start of each search.
     */
    private List<AddressBookStudentListBean.DataBean.StudentsBean> studentList = new ArrayList<AddressBookStudentListBean.DataBean.StudentsBean>();

    /**
     * isRefresh only decides whether the loading overlay is shown first; without a connection the
     * network error layout appears and no request is sent.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        if (NetworkUtils2.isNetworkConnected()) {

            if (isMaterial) {
                // Directory search switches load-more off on the result list before it sends its
                // request.
                mRecyclerView.setLoadingMoreEnabled(false);
                requestSearchInDir();
            } else {
                requestSearch();
            }


        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestSearch() {

        // Sends keyword, offset and pageSize as strings; the callback parses the reply as
        // MaterialDataBean.
        ApiService.searchIndex(keyword, String.valueOf(offset), String.valueOf(pageSize), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.d("onError=========", e.getMessage());
                mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            // Ends both the refresh and load-more indicators first, so they stop on every outcome.
            // A null body or non-zero code shows the network error layout unless
            // ApiService.handleErrorCode reports that it handled the code; malformed JSON also
            // shows the error layout.
            public void handleResponse(String response) {
                LogUtils.d("response66====", response);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                Gson gson = new Gson();
                try {
                    materialData = gson.fromJson(response, MaterialDataBean.class);
                    if (materialData == null || materialData.getCode() != 0) {
                        if (materialData == null || !ApiService.handleErrorCode(activity, materialData.getCode(), materialData.getMessage(), response)) {
                            mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        // Only an empty first page counts as no results; an empty later page still
                        // hides the layout and advances offset.
                        if ((offset == 0) && (materialData.getData().getList().size() == 0)) {

                            mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NODATA);//数据为空

                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                            materialList.addAll(materialData.getData().getList());
                            // The picture-book list is rebuilt from the whole accumulated list on
                            // every page, taking only items whose open type is 11, copying their
                            // fields and reusing the item image as the picbook image.
                            List<PicBookMateralListBean.DataBean.ListBean> pictureBookList = new ArrayList<PicBookMateralListBean.DataBean.ListBean>();
                            for (int i = 0; i < materialList.size(); i++) {
                                MaterialDataBean.DataBean.ListBean listBean = materialList.get(i);

                                if (listBean.getOpen_type() == 11) {
                                    PicBookMateralListBean.DataBean.ListBean pictureBook = new PicBookMateralListBean.DataBean.ListBean();
                                    pictureBook.setCollection(listBean.getCollection());
                                    pictureBook.setImage(listBean.getImage());
                                    pictureBook.setMaterial_id(listBean.getMaterial_id());
                                    pictureBook.setMaterial_name(listBean.getMaterial_name());
                                    pictureBook.setMaterial_type(listBean.getMaterial_type());
                                    pictureBook.setOpen_type(listBean.getOpen_type());
                                    pictureBook.setUrl(listBean.getUrl());
                                    pictureBook.setPicbook_image(listBean.getImage());
                                    pictureBookList.add(pictureBook);
                                }
                            }
                            searchResultAdapter.setPictureBookList(pictureBookList);
                            searchResultAdapter.setData(materialList);
                            searchResultAdapter.setMaterialList(materialList, true);
                            AppContext.getInstance().lastSelected = -1;
                            // Advances by the requested page size, not by the number of items
                            // received: a page of 7 items still moves offset from 20 to 40, and
                            // onLoadMore then sees 27 items below 40 and stops paging.
                            offset += pageSize;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.d("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                }

            }
        });
    }

    /**
     * Reads the stored history string, splits it on the separator and keeps at most the first ten
     * entries in historyList. With true it also hands them to the adapter and refreshes it;
     * filterHistory passes false so it can filter historyList without showing the full list first.
     * Either way it sets visibility: stored history shows the history list, while no history shows
     * the empty-history image and text.
     */
    public void loadHistory(boolean isAddFromSharedPreference) {
        SharedPreferences pre = getSharedPreferences(sourceId + SEARCH_HISTORY_KEY, MODE_PRIVATE);
        String history = pre.getString(sourceId + SearchActivity.SEARCH_HISTORY_KEY, "");
        if (!StringUtils2.isEmpty(history)) {
            mRecyclerView.setVisibility(View.GONE);
            mAutoRecyclerView.setVisibility(View.VISIBLE);
            nothingSeacherImv.setVisibility(View.GONE);
            nothingStateTv.setVisibility(View.GONE);
            // Example: a stored value a<&&>b<&&> splits into a and b, because String.split drops
            // the trailing empty piece.
            String[] historyArrays = history.split("<&&>");
            int size = historyArrays.length;
            if (size >= 10) {
                size = 10;
            }
            historyList.clear();
            for (int i = 0; i < size; i++) {
                SearchAutoData.SearchData searchData = new SearchAutoData.SearchData();
                searchData.setContent(historyArrays[i]);
                historyList.add(searchData);
            }
            if (isAddFromSharedPreference) {
                searchAutoData.setSearchDatas(historyList);
                autoAdapter.setData(searchAutoData.getSearchDatas());
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mAutoRecyclerView.setVisibility(View.GONE);
            nothingSeacherImv.setVisibility(View.VISIBLE);
            nothingStateTv.setVisibility(View.VISIBLE);
        }
        if (isAddFromSharedPreference) {
            autoAdapter.refresh();
        }
    }

    /**
     * Hides both lists, empties the in-memory history and erases the whole preference file for the
     * current sourceId; commit writes the change synchronously.
     */
    public void clearHistory() {
        mRecyclerView.setVisibility(View.GONE);
        mAutoRecyclerView.setVisibility(View.GONE);
        nothingSeacherImv.setVisibility(View.VISIBLE);
        nothingStateTv.setVisibility(View.VISIBLE);
        historyList.clear();
        autoAdapter.refresh();
        getSharedPreferences(sourceId + SEARCH_HISTORY_KEY, MODE_PRIVATE).edit()
                .clear().commit();
    }

    private ArrayList<SearchAutoData.SearchData> historyList = new ArrayList<SearchAutoData.SearchData>();
    private final Object lock = new Object();

    /**
     * An empty or null key reloads and shows the full history. Otherwise historyList is reloaded
     * from preferences without touching the adapter, and only entries whose lowercase form starts
     * with the lowercase key are shown. Example: history Apple, banana, app with key Ap shows
     * Apple and app.
     */
    public void filterHistory(final CharSequence key) {
        if (key == null || key.length() == 0) {
            synchronized (lock) {
                loadHistory(true);
            }
            return;
        }
        loadHistory(false);
        String k = key.toString().toLowerCase();
        int count = historyList.size();
        ArrayList<SearchAutoData.SearchData> for_result = new ArrayList<SearchAutoData.SearchData>();
        for (int i = 0; i < count; i++) {
            String content = historyList.get(i).getContent();
            if (content.toLowerCase().startsWith(k)) {
                SearchAutoData.SearchData searchData = new SearchAutoData.SearchData();
                searchData.setContent(content);
                for_result.add(searchData);
            }
        }
        autoAdapter.refresh();
        searchAutoData.setSearchDatas(for_result);
        autoAdapter.setData(searchAutoData.getSearchDatas());
    }

    /**
     * Moves the trimmed edit box text to the front of the stored history, removes its earlier
     * exact entry and keeps the newest ten. Example: stored a<&&>b<&&> with new text b becomes
     * <&&>a<&&>b<&&> after prefixing, then <&&>a<&&> after the replace, a<&&> after cutting the
     * four-character prefix, and finally b<&&>a<&&>.
     */
    protected void saveHistory() {
        String history = contentEdit.getText().toString().trim();
        if (history.length() < 1) {
            return;
        }
        SharedPreferences pre = getSharedPreferences(sourceId + SEARCH_HISTORY_KEY,
                MODE_PRIVATE);

        String longhistory = pre.getString(sourceId + SEARCH_HISTORY_KEY, "");
        longhistory = longhistory.trim();
        if (StringUtils2.isEmpty(longhistory))
            longhistory = history + "<&&>";
        else {
            // 只删除与本次关键字完全相同的历史记录
            if (longhistory.contains(history))
                longhistory = ("<&&>" + longhistory).replace("<&&>" + history + "<&&>", "<&&>").substring(4);
            longhistory = history + "<&&>" + longhistory;
        }
        // Splitting and re-joining caps the stored list at ten entries, each followed by the
        // separator, so the oldest entries fall off.
        String[] historyArrays = longhistory.split("<&&>");
        int size = historyArrays.length;
        if (size >= 10) {
            size = 10;
        }
        longhistory = "";
        for (int i = 0; i < size; i++) {
            longhistory += historyArrays[i] + "<&&>";
        }

        // Stored under the same sourceId-based file and key that loadHistory reads.
        pre.edit().putString(sourceId + SEARCH_HISTORY_KEY, longhistory)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the cancel text, the history header's delete area and the clear
        // button; clearing the text goes through the text watcher like any other edit.
        switch (v.getId()) {
            case R.id.cancel_btn_tv:
                finish();
                break;
            case R.id.del_layout:
                showClearDialog();
                break;
            case R.id.iv_clear_search:
                contentEdit.setText("");
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls clearHistory.
     */
    private void showClearDialog() {
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setMessageResource(R.string.del_order_text);
        dialog.setTitle("提醒");
        dialog.setIconVisibility(View.GONE);
        dialog.setTitleTextColor(getResources().getColor(R.color.main_text_color));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.ok_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHistory();
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton(R.string.cancel_text, null);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the result adapter on return; that adapter exists only in material-search
        // mode.
        if (searchResultAdapter != null) {
            searchResultAdapter.refresh();
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the self-reference, lets ActivityStack handle this instance and resets the shared
        // lastSelected index, as each loaded page also does.
        super.onDestroy();
        activity = null;
        ActivityStack.getInstance().finishIfFinishing(this);
        AppContext.getInstance().lastSelected = -1;
    }


    /**
     * Reads cloudid and dirid from the intent on every call and passes pageSize before offset, the
     * reverse of searchIndex's argument order. Its callback handles replies the same way
     * requestSearch does, appending to the same materialList and advancing the same offset.
     */
    public void requestSearchInDir() {
        String cloudid = getIntent().getStringExtra("cloudid");
        String dirid = getIntent().getStringExtra("dirid");
        LogUtils.d("searchkey", cloudid + "__" + dirid + "__" + keyword);
        ApiService.getTreasureLists(cloudid, dirid, keyword, pageSize + "", offset + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.d("onError=========", e.getMessage());
                mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            public void handleResponse(String response) {
                LogUtils.d("responsesearch====", response);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                Gson gson = new Gson();
                try {
                    materialData = gson.fromJson(response, MaterialDataBean.class);
                    if (materialData == null || materialData.getCode() != 0) {
                        if (materialData == null || !ApiService.handleErrorCode(activity, materialData.getCode(), materialData.getMessage(), response)) {
                            mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        if ((offset == 0) && (materialData.getData().getList().size() == 0)) {

                            mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NODATA);//数据为空
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                            materialList.addAll(materialData.getData().getList());
                            List<PicBookMateralListBean.DataBean.ListBean> pictureBookList = new ArrayList<PicBookMateralListBean.DataBean.ListBean>();
                            for (int i = 0; i < materialList.size(); i++) {
                                MaterialDataBean.DataBean.ListBean listBean = materialList.get(i);

                                if (listBean.getOpen_type() == 11) {
                                    PicBookMateralListBean.DataBean.ListBean pictureBook = new PicBookMateralListBean.DataBean.ListBean();
                                    pictureBook.setCollection(listBean.getCollection());
                                    pictureBook.setImage(listBean.getImage());
                                    pictureBook.setMaterial_id(listBean.getMaterial_id());
                                    pictureBook.setMaterial_name(listBean.getMaterial_name());
                                    pictureBook.setMaterial_type(listBean.getMaterial_type());
                                    pictureBook.setOpen_type(listBean.getOpen_type());
                                    pictureBook.setUrl(listBean.getUrl());
                                    pictureBook.setPicbook_image(listBean.getImage());
                                    pictureBookList.add(pictureBook);
                                }
                            }
                            searchResultAdapter.setPictureBookList(pictureBookList);
                            searchResultAdapter.setData(materialList);
                            searchResultAdapter.setMaterialList(materialList, true);
                            AppContext.getInstance().lastSelected = -1;
                            offset += pageSize;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.d("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(com.ixnolia.app.ui.empty.EmptyLayout.NETWORK_ERROR);
                }

            }
        });
    }


}
