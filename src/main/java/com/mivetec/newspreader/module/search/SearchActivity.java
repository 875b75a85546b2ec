/*
 * Search screen built from a toolbar SearchView, a grid of numbered hot-search tags, a history
 * list and a container for search results. Submitting a query swaps the hot-word area for the
 * result fragment, whether the query was typed, tapped in history or tapped as a hot tag. It also
 * records the keyword in SearchHistoryDao on a worker thread and then reloads the history list.
 * History and hot words are loaded once in onCreate through RxJava streams bound to the activity's
 * auto-dispose. Back presses unwind the visible layers in a fixed order before the activity
 * finishes.
 */
package com.mivetec.newspreader.module.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.SearchApi;
import com.mivetec.newspreader.api.SearchApiMap;
import com.mivetec.newspreader.bean.search.SearchHistoryBean;
import com.mivetec.newspreader.database.dao.SearchHistoryDao;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.module.search.result.SearchResultFragment;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.ActivityUtil;
import com.mivetec.newspreader.widget.AlertDialogOverall;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class SearchActivity extends BaseActivity {
    /**
     * Rank number for the next hot-word tag; it starts at 1 for each load and is reset to 1 when
     * the hot-word stream completes.
     */
    private int tagIdex;
    private Toolbar toolbar;
    private LinearLayout hotWordLayout;
    private FrameLayout resultLayout;
    private FlexboxLayout flexboxLayout;
    private ListView suggestionList;
    private ListView historyList;
    private SearchView searchView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * DAO calls are made off the main thread, either on new Threads or on the io scheduler.
     */
    private SearchHistoryDao historyDao = new SearchHistoryDao();

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // initViews must run first, because the two loaders below use searchView, flexboxLayout
        // and historyAdapter, which it assigns.
        initViews();
        getSearchHotWord();
        getSearchHistory();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, "", false);

        hotWordLayout = findViewById(R.id.hotword_layout);
        resultLayout = findViewById(R.id.result_layout);

        flexboxLayout = findViewById(R.id.flexbox_layout);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);

        suggestionList = findViewById(R.id.suggestion_list);
        historyList = findViewById(R.id.history_list);
        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        // Setting the query with submit true fires onQueryTextSubmit, so a history tap runs the
        // same search path and sends the keyword through the history update again.
        historyList.setOnItemClickListener((parent, view, position, id) -> {
            String keyWord = historyAdapter.getItem(position).getKeyWord();
            searchView.setQuery(keyWord, true);
            searchView.clearFocus();
        });

        ImageButton clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(view -> {
            // Deletion only happens in the dialog's confirm callback; it runs on a new thread and
            // then reloads the list on the UI thread.
            AlertDialogOverall alertDialogOverall = new AlertDialogOverall(
                    this,
                    getString(R.string.title_warn),
                    getString(R.string.delete_all_search_history),
                    null,
                    () -> new Thread(() -> {
                        historyDao.deleteAll();
                        runOnUiThread(() -> getSearchHistory());
                    }).start());
            alertDialogOverall.show();
        });

        searchView = findViewById(R.id.toolbar_searchView);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable configuration is looked up for this activity's own component.
        SearchableInfo info = searchManager.getSearchableInfo(new ComponentName(getApplicationContext(),
                SearchActivity.class));

        searchView.setSearchableInfo(info);
        searchView.setBackgroundResource(R.drawable.rounded_edittext);
        // Expands the view at once so the input field is shown without a tap.
        searchView.onActionViewExpanded();

        // mSearchPlate is a private SearchView field, reached by reflection to make the plate
        // transparent over the rounded background. If the field is absent or inaccessible, the
        // exception is printed and the default plate stays.
        if (searchView != null) {//修改搜索框控件间的背景颜色
            try {
                Field mSearchPlate = searchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mSearchPlateView = (View) mSearchPlate.get(searchView);
                mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                initSearchLayout(query);
                new Thread(() -> {
                    // Keeps one history row per keyword: an existing keyword is updated instead of
                    // being added again.
                    if (historyDao.queryisExist(query)) {
                        historyDao.update(query);
                    } else {
                        historyDao.add(query);
                    }
                    runOnUiThread(() -> getSearchHistory());
                }).start();
                // Returning true marks the submit as handled, so SearchView does not start its own
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action_search menu item acts as back and goes through the layered handling in
            // onBackPressed.
            case R.id.action_search:
                onBackPressed();
                return true;
        }
        return false;
    }

    private void initSearchLayout(String keyWord) {
        hotWordLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        suggestionList.setVisibility(View.GONE);

        // The result fragment lives in result_layout; the first search creates it with the
        // keyword, and later searches reuse it through onSearchAgain.
        SearchResultFragment fragment = (SearchResultFragment)
                getSupportFragmentManager().findFragmentById(R.id.result_layout);

        if (fragment == null) {
            fragment = SearchResultFragment.newInstance(keyWord);
            ActivityUtil.addFragmentToActivity(
                    getSupportFragmentManager(), fragment,
                    R.id.result_layout);
        } else {
            fragment.onSearchAgain(keyWord);
        }
    }

    /**
     * 获取热搜词汇
     */
    private void getSearchHotWord() {
        // Reset so numbering restarts at 1 even if an earlier load ended with an error before
        // reaching onComplete.
        this.tagIdex = 1;
        RetrofitFactory.getRetrofit().create(SearchApi.class)
                .getSearchHotWord(SearchApiMap.getHotSearch())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(dataBean -> {
                    searchView.setQueryHint(dataBean.getData().getPlaceholder());
                    return Observable.fromIterable(dataBean.getData().getHotsearch());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String keyword) {
                        LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(SearchActivity.this)
                                .inflate(R.layout.layout_search_hot_tag, flexboxLayout, false);

                        ViewGroup.LayoutParams params = tagLayout.getLayoutParams();
                        // Half the screen width per tag, together with the row-wrapping flexbox
                        // set in initViews, lays the tags out two per row.
                        params.width = UIUtil.getScreenWidth(SearchActivity.this) / 2;
                        tagLayout.setLayoutParams(params);

                        TextView tag = tagLayout.findViewById(R.id.item_search_tag);
                        tag.setText(String.valueOf(tagIdex));
                        // Ranks 1, 2 and 3 get red, yellow and blue badges and every later rank
                        // gets grey; for five keywords the badges read 1 red, 2 yellow, 3 blue, 4
                        // grey, 5 grey.
                        switch (tagIdex) {
                            case 1:
                                tag.setBackgroundResource(R.drawable.tag_view_red);
                                break;
                            case 2:
                                tag.setBackgroundResource(R.drawable.tag_view_yellow);
                                break;
                            case 3:
                                tag.setBackgroundResource(R.drawable.button_gradient_blue);
                                break;
                            default:
                                tag.setBackgroundResource(R.drawable.tag_view_grey);
                        }

                        TextView tagText = tagLayout.findViewById(R.id.item_search_tag_text);
                        tagText.setText(keyword);

                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Like a history tap, this submits the keyword and so also records
                                // it in history.
                                searchView.setQuery(keyword, true);
                                searchView.clearFocus();
                            }
                        });

                        flexboxLayout.addView(tagLayout);
                        // Advanced after adding so the next keyword gets the next rank.
                        tagIdex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorAction.error();
                    }

                    @Override
                    public void onComplete() {
                        tagIdex = 1;
                    }
                });
    }

    private void getSearchHistory() {
        // Reads all history rows on the io scheduler and hands the list to the adapter on the main
        // thread, which replaces its whole data list.
        Observable.create((ObservableOnSubscribe<List<SearchHistoryBean>>) emitter ->
                emitter.onNext(historyDao.queryAll()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(historyBeans -> {
                    historyAdapter.updateDataSource(historyBeans);
                }, throwable -> {
                    ErrorAction.error();
                });
    }

    @Override
    public void onBackPressed() {
        // Back first hides suggestions, then clears the query and hides results, and both cases
        // show the hot words again. Only when neither is visible does the activity finish.
        if (suggestionList.getVisibility() != View.GONE) {
            suggestionList.setVisibility(View.GONE);
            hotWordLayout.setVisibility(View.VISIBLE);
        } else if (resultLayout.getVisibility() != View.GONE) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            resultLayout.setVisibility(View.GONE);
            hotWordLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
