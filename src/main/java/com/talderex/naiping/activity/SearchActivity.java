/*
 * Search entry screen that shows hot keywords fetched from the server alongside the user's recent
 * keywords kept in preferences, then opens SearchGoodActivity for the chosen keyword. History is
 * stored as one comma-joined string under history_search_keyword. Every search path (keyboard
 * search action, hot keyword tap, history row tap) does the same steps: append to historyKeyWord,
 * collapse duplicates with getNewList, save with saveArrayList, then call startSearchGoodActivity.
 * That method hides the keyboard, launches the results screen, pops any earlier results screen and
 * finishes this one. getArrayList reads the stored string back, and orderByDesc reverses it so the
 * newest keyword comes first.
 */
package com.talderex.naiping.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.adapter.SearchAdapter;
import com.talderex.naiping.bean.HotSearchBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityManager;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.DividerLine;
import com.talderex.naiping.view.blazsolar.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;

public class SearchActivity extends BaseActivity implements SearchAdapter.OnItemClickLitener {

    private EditText hotSearch;
    private RecyclerView recyclerView;
    /**
     * In-memory history, oldest first, seeded from preferences in initView. It can hold duplicates
     * until getNewList collapses them at save time.
     */
    private List<String> historyKeyWord = new ArrayList<>();
    private SearchAdapter adapter;
    private View footView;
    private LinearLayout contentLayout;
    /**
     * flowLayout, horizontalScrollView and latelyLayout are always toggled together: one state for
     * when history exists and another for when it is empty.
     */
    private LinearLayout flowLayout;
    private HorizontalScrollView horizontalScrollView;
    private FlowLayout flow;
    private LinearLayout latelyLayout;
    /**
     * Passed unchanged to SearchGoodActivity; it is 0 when the launching Intent has no keywords_id
     * extra.
     */
    private int categoryId;
    private DividerLine dividerLine;
    private boolean formWhere;


    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setBackView(R.id.tv_back);
        String searchKeywords = getIntent().getStringExtra("keywords");
        contentLayout = (LinearLayout) findView(R.id.search_linearlayout);
        hotSearch = (EditText) findView(R.id.hot_search_et);
        categoryId = getIntent().getIntExtra("keywords_id",0);

        // The incoming keyword is put in the box only when from_where is true, with the cursor
        // placed after its last character.
        formWhere = getIntent().getBooleanExtra("from_where", false);
        if (formWhere) {
            if (!TextUtils.isEmpty(searchKeywords)) {
                hotSearch.setText(searchKeywords);
                hotSearch.setSelection(searchKeywords.length());
            }
        }


        latelyLayout = (LinearLayout) findView(R.id.lately_layout);
        flowLayout = (LinearLayout) findView(R.id.flowLayout_layout);
        horizontalScrollView = (HorizontalScrollView) findView(R.id.hs_hot_search);
        flow = (FlowLayout) findView(R.id.fl);
        initFootView();

        // With stored history, the hot-keyword block is hidden and the recent section and
        // horizontal scroller are shown; with no history, the reverse. The clear dialog restores
        // the no-history state.
        if (getArrayList().size() > 0) {
            historyKeyWord.addAll(getArrayList());
            flowLayout.setVisibility(View.GONE);
            latelyLayout.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            latelyLayout.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findView(R.id.rv);
        recyclerView.setAdapter(adapter);

        dividerLine = new DividerLine(this, RecyclerView.VERTICAL);
        // Draws a thin divider between history rows, inset 12 on both sides.
        dividerLine.setSize(0.5F).setColor("#EAEAEA").setPaddingLeft(12.0F).setPaddingRight(12.0F);
        recyclerView.addItemDecoration(dividerLine);

        hotSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, but returning true marks every
                // editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditText et = (EditText) v;
                    String historyStr = et.getText().toString();
                    historyKeyWord.add(historyStr);
                    PreferencesSaver.setStringAttr(getApplicationContext(), "history_search_keyword", saveArrayList(getNewList(historyKeyWord)));
                    startSearchGoodActivity(historyStr);
                }
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        // The hot keywords arrive asynchronously, while the history adapter is built immediately
        // from preferences.
        reHotSearch();
        setHistoryKeyWord();
    }

    /**
     * Collapses duplicates so each keyword is kept only at its latest position. For example, [a,
     * b, a] becomes [a], then [a, b], then a is removed and re-added, giving [b, a]. After
     * reversal this puts a re-searched keyword at the top.
     */
    public List<String> getNewList(List<String> li) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < li.size(); i ++) {
            String str = li.get(i);
            if (!list.contains(str)) {
                list.add(str);
            } else {
                list.remove(str);
                list.add(str);
            }
        }
        return list;
    }

    /**
     * Posts with no parameters. The loading indicator is dismissed on both the error path and the
     * response path.
     */
    private void reHotSearch() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        OKManager.getInstance().postAsyn(URLConstants.HOT_SEARCH_URL, params, new OKManager.ResultCallback<HotSearchBean>() {

            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(HotSearchBean response) {
                // A code of "0" means success; any other code shows the server's message as a
                // toast instead.
                if("0".equals(response.code)){
                    if(response!=null){
                        setHotSearch(response.hotKeywordsList);
                    }
                } else {
                    ToastUtil.shortCenter(SearchActivity.this, response.message);
                }
                dismissLoading();
            }
        });
    }

    /**
     * The same keyword list fills both the flow layout and contentLayout. Each child gets its own
     * listener that captures its keyword.
     */
    private void setHotSearch(List<String> list) {
        setFlowLayoutData(list);
        // Clearing first stops a repeat response from adding duplicate chips.
        contentLayout.removeAllViews();
        for (String s : list) {
            View childView = View.inflate(this, R.layout.layout_search, null);
            TextView textView = (TextView) childView.findViewById(R.id.tv_content);
            textView.setText(s);
            childView.setOnClickListener(new MyHotSearchListener(s));
            contentLayout.addView(childView);
        }
    }

    private void setFlowLayoutData(List<String> list) {
        flow.removeAllViews();
        for (String s : list) {
            // Inflating against flow without attaching gives the child FlowLayout layout params;
            // the addView call below does the actual attaching.
            View childView = LayoutInflater.from(this).inflate(R.layout.layout_search,flow,false);
            TextView textView = (TextView) childView.findViewById(R.id.tv_content);
            textView.setText(s);
            childView.setOnClickListener(new MyHotSearchListener(s));
            flow.addView(childView);
        }
    }


    private class MyHotSearchListener implements View.OnClickListener {

        /**
         * The keyword this chip searches for when tapped.
         */
        private String content;
        public MyHotSearchListener(String s) {
            this.content = s;
        }

        @Override
        public void onClick(View v) {
            historyKeyWord.add(content);
            PreferencesSaver.setStringAttr(getApplicationContext(), "history_search_keyword", saveArrayList(getNewList(historyKeyWord)));
            startSearchGoodActivity(content);
        }
}

    @Override
    public void onItemClick(View view, int position) {
        // Rebuilds the newest-first list from preferences, the same order setHistoryKeyWord gave
        // the adapter, so that position maps to the row that was tapped.
        ArrayList<String> strList = orderByDesc();
        String content = strList.get(position);
        historyKeyWord.add(content);
        PreferencesSaver.setStringAttr(getApplicationContext(), "history_search_keyword", saveArrayList(getNewList(historyKeyWord)));
        startSearchGoodActivity(content);
    }

    private void startSearchGoodActivity(String content) {
        // Hides the soft keyboard before leaving, so it does not stay open over the next screen.
        closeKeybord(hotSearch);
        Intent intent = new Intent(this, SearchGoodActivity.class);
        intent.putExtra("keywords_id",categoryId);
        intent.putExtra("keywords", content);
        startActivity(intent);
        // Removes any earlier SearchGoodActivity so result screens do not pile up, then finishes
        // this screen so back does not return to the search page.
        clearActivity();
        finish();
    }

    private void setHistoryKeyWord() {
        // Creates a fresh adapter on each call, which lets the clear action rebuild the list from
        // the now-empty preferences.
        adapter = new SearchAdapter(orderByDesc(), this);
        adapter.setOnItemClickLitener(this);
        // footView must already exist here, which is why initView calls initFootView before
        // initData runs.
        adapter.addFooterView(footView);
        recyclerView.setAdapter(adapter);
    }

    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.item_search_clear, null);
        TextView tv_clear = (TextView) footView.findViewById(R.id.tv_clear);
        // A click on the clear button is routed to this activity's onClick, which asks for
        // confirmation.
        tv_clear.setOnClickListener(this);
    }
    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_search_clear_header, null);
        adapter.addHeaderView(headerView);
    }

    /**
     * Joins the entries with commas, so [a, b] becomes "a,b" and an empty list becomes an empty
     * string.
     */
    private String saveArrayList(List<String> historyKeyWord) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < historyKeyWord.size(); i ++) {
            if (i != 0)
                sb.append(",");
            sb.append(historyKeyWord.get(i));
        }
        return sb.toString();
    }
    /**
     * A missing stored value gives an empty list.
     */
    private ArrayList<String> getArrayList() {
        String json = PreferencesSaver.getStringAttr(getApplicationContext(), "history_search_keyword");
        ArrayList<String> list = new ArrayList<String>();
        if (json != null) {
            String[] strs;
            // This check is needed because splitting an empty string on commas returns one blank
            // element, which would show as an empty history row.
            if(json.equals("")){
                strs = new String[0];
            }else{
                strs = json.split(",");
            }
            Collections.addAll(list, strs);
        }
        return list;
    }

    private ArrayList<String> orderByDesc() {
        ArrayList<String> arrayList = getArrayList();
        // Reverses the list so the most recent keyword comes first; each call returns a new list.
        Collections.reverse(arrayList);
        return arrayList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clear:
                NPDialogUtil.showTwoButtonDialog(this, "是否清空所有搜索记录", "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When which is 1, history is cleared in memory and in preferences, the
                        // adapter is rebuilt, and the no-history layout is shown. When which is 0
                        // the dialog is only dismissed, and any other value does nothing.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                historyKeyWord.clear();

                                PreferencesSaver.setStringAttr(getApplicationContext(),"history_search_keyword",saveArrayList(historyKeyWord));
                                setHistoryKeyWord();
                                latelyLayout.setVisibility(View.GONE);
                                flowLayout.setVisibility(View.VISIBLE);
                                horizontalScrollView.setVisibility(View.GONE);

                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void closeKeybord(View view) {
        // A null view is ignored; otherwise the keyboard is hidden using the view's window token.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void clearActivity() {
        // For each SearchGoodActivity instance found on the stack, ActivityManager is asked to pop
        // SearchGoodActivity.mActivity.
        Stack<Activity> activityStack = ActivityManager.getInstance().getActivityStack();
        for (int i = 0; i < activityStack.size(); i ++) {
            if (activityStack.get(i) instanceof SearchGoodActivity) {
                ActivityManager.getInstance().popOneActivity(SearchGoodActivity.mActivity);
            }
        }
    }
}
