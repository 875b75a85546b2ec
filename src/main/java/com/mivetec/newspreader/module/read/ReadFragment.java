/*
 * Hosts the novel reader: it takes the book, a collected flag and a starting chapter from its
 * arguments, then ties a PageView's PageLoader to a page seek bar, a reversible chapter catalogue
 * in a side drawer and slide-in top and bottom menus. The loader's callbacks drive that UI and ask
 * the presenter for chapter content. Presenter results come back through bookChapters,
 * finishChapters and the error and purchase callbacks, which move the loader into its loading,
 * error, login or pay states. A paid chapter read without a stored account uid prompts a login,
 * and the chapters are reloaded once a local broadcast reports the user table changed. Lifecycle
 * methods manage battery, clock and brightness listeners and a wake lock held while resumed, and
 * save the reading record on pause for collected books.
 */
package com.mivetec.newspreader.module.read;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.adapter.ReadCategoryAdapter;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.read.ReadContentBean;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookChapterHelper;
import com.mivetec.newspreader.module.base.BaseFragment;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.util.BrightnessUtils;
import com.mivetec.newspreader.util.ReadSettingManager;
import com.mivetec.newspreader.util.ScreenUtils;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.StatusBarUtil;
import com.mivetec.newspreader.util.StringUtils;
import com.mivetec.newspreader.widget.AlertDialogOverall;
import com.mivetec.newspreader.widget.ReadSettingDialog;
import com.mivetec.newspreader.widget.page.PageLoader;
import com.mivetec.newspreader.widget.page.PageView;
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.mivetec.newspreader.widget.popupwindow.BottomChapterPayChooserWindowNoAuto;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.zalnonia.database.table.DbUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnRightPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

/**
 * 小说阅读的页面
 */
public class ReadFragment extends BaseFragment<Read.Presenter>
        implements Read.View, View.OnClickListener {
    /**
     * Serves both as the log tag and as the argument key under which newInstance stores the
     * serialized book.
     */
    private static final String TAG = "ReadFragment";

    //设置常量
    private static final String COLLECTED = "isCollected";
    private static final String BALANCE = "userBalance";
    private static final String CHAPTER = "chapterId";
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    //注册监听的Uri标识
    private final Uri BRIGHTNESS_MODE_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * This key has no public Settings.System constant, so it is looked up by name; mBrightObserver
     * compares each changed URI against these three to decide how to react.
     */
    private final Uri BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");

    //注册
    private boolean isRegistered = false;
    /**
     * Set to true in initData when an account uid is stored; it starts false.
     */
    private boolean isLogin = false;

    //控件
    ImageView mTvToolbarTitleBack;
    TextView mTvToolbarTitle;
    AppBarLayout mReadAblTopMenu;
    PageView mPvReadPage;
    TextView mReadTvPageTip;
    TextView mReadTvPreChapter;
    SeekBar mReadSbChapterProgress;
    TextView mReadTvNextChapter;
    TextView mReadTvCategory;
    TextView mReadTvNightMode;
    TextView mReadTvSetting;
    LinearLayout mReadLlBottomMenu;
    FastScrollRecyclerView mRvReadCategory;
    DrawerLayout mReadDlSlide;
    /**
     * Built in initViews around mPageLoader; hideReadMenu and mBrightObserver read its state, so
     * neither may run before initViews.
     */
    private ReadSettingDialog mSettingDialog;

    //菜单栏的显示
    private boolean isCollected = false;//isCollected 是否收藏
    /**
     * Seeded from SettingUtil in initData, flipped by the night-mode button and pushed to the page
     * loader.
     */
    private boolean isNightMode = false;
    /**
     * Read from SettingUtil; decides whether the navigation bar is hidden and shown along with the
     * status bar. initBottomMenu reads its own flag from ReadSettingManager.
     */
    private boolean isFullScreen = false;
    /**
     * Kept in a field so the guide's click callback can remove the overlay it belongs to.
     */
    private HighLight highLight;

    //书籍相关
    private CollBookBean mCollBook;
    /**
     * Copied from mCollBook in initViews and passed to presenter.loadContent and BookChapterHelper
     * as the book key.
     */
    private String mBookId;
    /**
     * Starting chapter from the arguments, handed to PageLoader.openBook when the book is opened.
     */
    private String chapterId;
    /**
     * Obtained from the PageView according to whether the book is local; every menu, seek bar and
     * catalogue action goes through it.
     */
    private PageLoader mPageLoader;
    /**
     * Backing list of the catalogue adapter, filled in place so the adapter keeps the same
     * reference; rows run forward or reversed according to isCategoryReversed, so any index into
     * it must go through toChapterPos.
     */
    List<TxtChapter> mTxtChapters = new ArrayList<>();

    //菜单动画
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;

    //目录数据
    private ReadCategoryAdapter mReadCategoryAdapter;
    /**
     * Flipped by the sort checkbox; onCategoryFinish reapplies it whenever the loader delivers a
     * fresh chapter list.
     */
    private boolean isCategoryReversed = false;//目录是否倒序

    //亮度调节相关
    private PowerManager.WakeLock mWakeLock;

    //login
    private boolean isBuying;//是否购买章节
    /**
     * Assigned only in createBroadcastReceiver; the unregister guards check broadcastReceiver,
     * which is set in the same method.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * One-shot receiver armed by the login prompt; it reloads the chapters that needed a login and
     * then unregisters itself.
     */
    private BroadcastReceiver broadcastReceiver;

    //章节价格的 popupWindow
    private BottomChapterPayChooserWindowNoAuto payChooserWindow;

    //bookChapter
    List<BookChapterBean> bookChapterList = new ArrayList<>();

    /**
     * 返回这个ReadFragment的实例
     * @param book 书籍
     * @param isCollected 是否收藏
     * @param chapterId 所在章节ID
     * @return ReadFragment的实例
     */
    public static ReadFragment newInstance(CollBookBean book, boolean isCollected, String chapterId) {

        // Stores the three values under TAG, COLLECTED and CHAPTER; initData reads them back with
        // the same keys, so a key change has to be made in both places.
        Bundle args = new Bundle();
        args.putSerializable(TAG, book);
        args.putBoolean(COLLECTED, isCollected);
        args.putString(CHAPTER, chapterId);
        ReadFragment fragment = new ReadFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onClick(View view) {
        // Each branch that changes chapter passes the position returned by the loader to
        // setCategorySelect, keeping the catalogue highlight on the chapter being read.
        switch (view.getId()) {
            // The category button sits in the visible bottom menu, so toggleMenu hides the menus
            // here and selects the current chapter row before the drawer slides in.
            case R.id.read_tv_category:
                setCategorySelect(mPageLoader.getChapterPos());
                toggleMenu(true);
                // The drawer is locked closed in initViews, so it can only be opened by this call,
                // not by a swipe.
                mReadDlSlide.openDrawer(Gravity.START);
                break;
            case R.id.read_tv_next_chapter:
                int next = mPageLoader.skipNextChapter();
                setCategorySelect(next);
                break;
            case R.id.read_tv_night_mode:
                // The loader redraws in the new mode, and toggleNightMode then swaps the button's
                // label and icon to offer the opposite mode.
                if(isNightMode){
                    isNightMode=false;
                }else {
                    isNightMode=true;
                }
                mPageLoader.setNightMode(isNightMode);
                toggleNightMode();
                break;

            case R.id.read_tv_pre_chapter:
                int pre = mPageLoader.skipPreChapter();
                setCategorySelect(pre);
                break;
            case R.id.read_tv_setting:
                // Passing false hides the menus without re-hiding the system bars as the settings
                // dialog appears.
                toggleMenu(false);
                mSettingDialog.show();
                break;
            case R.id.tv_toolbar_title_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * The loading, list, network, paging and user callbacks of Read.View below are no-ops on this
     * screen.
     */
    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onSetAdapter(List<?> list) {

    }

    @Override
    public void onShowNetError() {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void onLoadMoreChapter() {

    }

    @Override
    public void onShowData(DbUser user) {

    }

    @Override
    public void showGuide(View view) {
        // Runs only on the first visit to the reader; the flag is cleared right after the overlay
        // is configured, before the layout callback shows it.
        if(SettingUtil.getInstance().isFirstInRead()){
            highLight = new HighLight(getActivity())
                    .autoRemove(false)
                    .intercept(true)
                    .setClickCallback(() -> {
                        // autoRemove is off, so this click callback must remove the overlay itself
                        // or it would stay up and keep intercepting touches.
                        highLight.remove();
                    })
                    .anchor(getActivity().findViewById(R.id.container))
                    .setOnLayoutCallback(() -> {
                        // Added inside the layout callback so R.id.midPoint has been measured
                        // before the guide layout is placed to its right.
                        highLight.addHighLight(R.id.midPoint, R.layout.guide_read,
                                new OnRightPosCallback(1),
                                new CircleLightShape(0, 0, 0));
                        highLight.show();
                    });
            SettingUtil.getInstance().setFirstInRead();
        }
    }

    @Override
    public void setPresenter(Read.Presenter presenter) {
        // When called with null it builds its own presenter bound to this view and context.
        if (presenter == null) {
            this.presenter = new ReadPresemter(this, getContext());
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_read;
    }

    @Override
    protected RelativeLayout attachMainLayout() {
        return null;
    }

    @Override
    protected ViewGroup attachSecondLayout() {
        return null;
    }

    @Override
    protected void initViews(View view) {
        // All view lookups come first because the rest of this method uses these fields; it also
        // needs mCollBook, which initData reads from the arguments.
        mTvToolbarTitleBack = view.findViewById(R.id.tv_toolbar_title_back);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mReadAblTopMenu = view.findViewById(R.id.read_abl_top_menu);
        mPvReadPage = view.findViewById(R.id.pv_read_page);
        mReadTvPageTip = view.findViewById(R.id.read_tv_page_tip);
        mReadTvPreChapter = view.findViewById(R.id.read_tv_pre_chapter);
        mReadSbChapterProgress = view.findViewById(R.id.read_sb_chapter_progress);
        mReadTvNextChapter = view.findViewById(R.id.read_tv_next_chapter);
        mReadTvCategory = view.findViewById(R.id.read_tv_category);
        mReadTvNightMode = view.findViewById(R.id.read_tv_night_mode);
        mReadTvSetting = view.findViewById(R.id.read_tv_setting);
        mReadLlBottomMenu = view.findViewById(R.id.read_ll_bottom_menu);
        mRvReadCategory = view.findViewById(R.id.rv_read_category);
        mReadDlSlide = view.findViewById(R.id.read_dl_slide);
        mReadTvChapterTitle = view.findViewById(R.id.chapter_title);
        mReadTvChapterTag = view.findViewById(R.id.chapter_tag);
        mReadTvChapterNumber = view.findViewById(R.id.chapter_num);
        mReadTvChapterSort = view.findViewById(R.id.chapter_sort);

        // Taps within 500 ms of the first are dropped, so a burst of clicks skips only one
        // chapter; both streams are tied to bindAutoDispose.
        RxView.clicks(mReadTvPreChapter)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .as(bindAutoDispose())
                .subscribe(it -> {
                    int pre = mPageLoader.skipPreChapter();
                    setCategorySelect(pre);
                });
        RxView.clicks(mReadTvNextChapter)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .as(bindAutoDispose())
                .subscribe(it -> {
                    int next = mPageLoader.skipNextChapter();
                    setCategorySelect(next);
                });
        mReadTvCategory.setOnClickListener(this);
        mReadTvNightMode.setOnClickListener(this);
        mReadTvSetting.setOnClickListener(this);
        mTvToolbarTitleBack.setOnClickListener(this);

        // mBookId and mPageLoader must be set before setData, which uses both; the loader's kind
        // depends on whether the book is local.
        mBookId = mCollBook.get_id();
        StatusBarUtil.transparencyBar(getActivity());
        mTvToolbarTitle.setText(mCollBook.getTitle());
        mPageLoader = mPvReadPage.getPageLoader(mCollBook.isLocal());
        // Locking it closed stops swipes from opening the catalogue; only the category button
        // opens it.
        mReadDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Starts getting the chapter list through one of three paths, described at setData.
        setData();

        //初始化弹出设置面板
        mSettingDialog = new ReadSettingDialog(getActivity(), mPageLoader);
        //设置Adapter
        setCategory();

        //夜间模式按钮的状态
        toggleNightMode();

        //初始化BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        // Battery and clock broadcasts reach mReceiver, which forwards them to the loader's
        // battery and time display.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // mReceiver is registered with both the context and LocalBroadcastManager, and onDestroy
        // unregisters it from both.
        getContext().registerReceiver(mReceiver, intentFilter);
        // "usertable_update" is sent through LocalBroadcastManager, so it is received there.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("usertable_update"));

        // 设置当前亮度
        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            // With automatic brightness the window takes the current system brightness; otherwise
            // it uses the value saved in the reader settings.
            BrightnessUtils.setBrightness(getActivity(), BrightnessUtils.getScreenBrightness(getActivity()));
        } else {
            BrightnessUtils.setBrightness(getActivity(), ReadSettingManager.getInstance()
                    .getBrightness());
        }

        // The dim wake lock is created here, acquired in onResume and released in onPause, so the
        // screen stays on only while the reader is in front.
        PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        // Posted so the system bars are hidden once the page view is attached and laid out.
        mPvReadPage.post(() -> {
            hideSystemBar();
        });
        initTopMenu();
        initBottomMenu();
        mPageLoader.setOnPageChangeListener( new PageLoader.OnPageChangeListener() {

            @Override
            public void onChapterChange(int pos) {
                // Keeps the catalogue selection on the chapter the loader moved to.
                setCategorySelect(pos);
            }

            @Override
            public void onLoadChapter(List<TxtChapter> list, int pos) {
                // Only the first chapter of the list is checked: if it is paid and no account uid
                // is stored, the loader enters its login state and a dialog offers to log in; the
                // list must not be empty.
                if (list.get(0).getIsPay() && TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
                    errorLogin();
                    new AlertDialogOverall(getContext(), getString(R.string.title_warn), getString(R.string.dialog_un_login),
                            getString(R.string.button_go_login),
                            () -> {
                                // A receiver left from an earlier prompt is dropped first, so a
                                // single reload stays armed, for the latest list.
                                if (broadcastReceiver != null) {
                                    broadcastManager.unregisterReceiver(broadcastReceiver);
                                }
                                createBroadcastReceiver(list);
                                LoginActivity.launch();
                            }).show();
                } else {
                    // Otherwise the catalogue follows the loader's chapter and the presenter
                    // fetches the content; the answer comes back through finishChapters or an
                    // error callback.
                    setCategorySelect(mPageLoader.getChapterPos());
                    presenter.loadContent(mBookId, list);
                }
                // In a loading, error, login or pay state there are no pages to scrub, so the seek
                // bar stays disabled until onPageCountChange enables it again.
                if(mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING
                        || mPageLoader.getPageStatus() == PageLoader.STATUS_ERROR
                        || mPageLoader.getPageStatus() == PageLoader.STATUS_LOGIN
                        || mPageLoader.getPageStatus() == PageLoader.STATUS_PAY){
                    mReadSbChapterProgress.setEnabled(false);
                }
                // A new chapter starts at page 0 with the page tip hidden.
                mReadTvPageTip.setVisibility(View.GONE);
                mReadSbChapterProgress.setProgress(0);
            }


            @Override
            public void onCategoryFinish(List<TxtChapter> chapters) {
                // Copies in place rather than replacing the list, because the adapter holds this
                // same list object, then reapplies the current sort order.
                mTxtChapters.clear();
                mTxtChapters.addAll(chapters);
                if (isCategoryReversed) Collections.reverse(mTxtChapters);
                mReadCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageCountChange(int count) {
                // Seek bar positions are zero-based page indices: a chapter of 12 pages gives max
                // 11, so positions 0 through 11 map to pages 1 through 12.
                mReadSbChapterProgress.setEnabled(true);
                mReadSbChapterProgress.setMax(count - 1);
                mReadSbChapterProgress.setProgress(0);
            }

            @Override
            public void onPageChange(int pos) {
                // The progress update is posted to the seek bar's message queue instead of being
                // applied inside the loader's callback.
                mReadSbChapterProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        mReadSbChapterProgress.setProgress(pos);
                    }
                });
            }
        });
        mReadSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip is shown only while the bottom menu is visible, so progress set by
                // onPageChange during normal reading does not pop it up.
                if (mReadLlBottomMenu.getVisibility() == View.VISIBLE) {
                    // Converts to one-based text: progress 4 with max 11 shows "5/12".
                    mReadTvPageTip.setText((progress + 1) + "/" + (mReadSbChapterProgress.getMax() + 1));
                    mReadTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Jumps only when the thumb is released on a page other than the current one, then
                // hides the tip either way.
                int progress = mReadSbChapterProgress.getProgress();
                if (progress != mPageLoader.getPagePos()) {
                    mPageLoader.skipToPage(progress);
                }
                mReadTvPageTip.setVisibility(View.GONE);
            }
        });
        mPvReadPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // A touch reaches page turning only when hideReadMenu closed nothing, so with a
                // menu or the settings dialog open the first tap just closes it.
                return !hideReadMenu();
            }

            @Override
            public void center() {
                // A tap in the middle of the page shows or hides the menus.
                toggleMenu(true);
            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean nextPage() {
                // Page turns are allowed in both directions without any check here.
                return true;
            }

            @Override
            public boolean prePage() {
                return true;
            }
        });
        showGuide(view);
    }

    @Override
    protected void initData() throws NullPointerException{
        // Settings and arguments are read here for initViews to use; getArguments must not be
        // null, which holds when the fragment is built through newInstance.
        isNightMode = SettingUtil.getInstance().isNightMode();
        isFullScreen = SettingUtil.getInstance().isFullScreen();
        mCollBook = (CollBookBean) getArguments().getSerializable(TAG);
        isCollected = getArguments().getBoolean(COLLECTED);
        chapterId = getArguments().getString(CHAPTER);

        //判断是否已经登录
        if(!TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())){
            // With a stored account uid, the presenter queries the local user record at once.
            isLogin = true;
            presenter.querySql();
        }
    }

    /**
     * A local book opens at once; a collected book loads its saved chapters on the io scheduler,
     * opens on the main thread and asks the presenter again when flagged as updated; any other
     * book waits for the presenter, whose answer arrives in bookChapters.
     */
    private void setData(){
        //判断是否为本地书籍
        if (mCollBook.isLocal()) {
            openBook(mCollBook);
        } else if (isCollected) {//表示已经收藏了
            BookChapterHelper.getsInstance().findBookChaptersInRx(mBookId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindAutoDispose())
                    .subscribe(chapters -> {
                        mCollBook.setBookChapters(chapters);
                        openBook(mCollBook);
                        //判断是否已更新
                        if (mCollBook.isUpdate()) {
                            presenter.doLoadChapter(mCollBook);
                        }
                    });
        } else {
            presenter.doLoadChapter(mCollBook);
        }
    }

    private void openBook(CollBookBean collBook) {
        // Fills the catalogue header; a last chapter of 120 reads "共120章". The loader then opens
        // the book at chapterId.
        mReadTvChapterTitle.setText(collBook.getTitle());
        mReadTvChapterTag.setText(StringUtils.createTags(collBook.getTag()));
        mReadTvChapterNumber.setText("共" + collBook.getLastChapter() + "章");
        mPageLoader.openBook(collBook, chapterId);

    }


    /*********************************Novel Category***********************************/
    TextView mReadTvChapterTitle;
    TextView mReadTvChapterTag;
    TextView mReadTvChapterNumber;
    /**
     * Only its click stream is used; its checked state is not read in this class.
     */
    CheckBox mReadTvChapterSort;
    //侧边栏
    private void setCategory() {
        // The adapter wraps mTxtChapters itself, so each later change to that list is followed by
        // notifyDataSetChanged.
        mRvReadCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mReadCategoryAdapter = new ReadCategoryAdapter(mTxtChapters);
        mRvReadCategory.setAdapter(mReadCategoryAdapter);
        // A first row is selected only when chapters are already present at this point.
        if (mTxtChapters.size() > 0) {
            setCategorySelect(0);
        }

        // 注册item点击事件
        mReadCategoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped row is mapped to a chapter position for both the selection and the loader
            // jump, so both agree in either sort order.
            setCategorySelect(toChapterPos(position));
            mReadDlSlide.closeDrawer(Gravity.START);
            mPageLoader.skipToChapter(toChapterPos(position));
        });

        // 切换目录的排列顺序
        RxView.clicks(mReadTvChapterSort)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(bindAutoDispose())
                .subscribe(it -> {
                    // The list reversal and the flag flip go together because toChapterPos reads
                    // the flag to map rows; the one-second throttle keeps a quick double tap from
                    // flipping twice.
                    Collections.reverse(mTxtChapters);
                    isCategoryReversed = !isCategoryReversed;
                    mReadCategoryAdapter.notifyDataSetChanged();
                });
    }

    /**
     * Maps a catalogue row to the loader's chapter position, and back: the rows are reversed
     * while the catalogue is sorted in descending order.
     */
    private int toChapterPos(int position) {
        // The mapping is its own inverse: with 10 chapters and a reversed catalogue, row 0 maps to
        // chapter 9 and chapter 9 maps back to row 0.
        return isCategoryReversed ? mTxtChapters.size() - 1 - position : position;
    }

    /**
     * Exactly the row of chapter chapterPos ends up selected. A position outside the list, such
     * as -1, clears every selection.
     */
    private void setCategorySelect(int chapterPos) {
        // Each row's select flag is recomputed from its mapped chapter position; with 10 chapters
        // reversed, chapterPos 2 selects row 7 and clears the other nine.
        for (int i = 0; i < mTxtChapters.size(); i++) {
            TxtChapter chapter = mTxtChapters.get(i);
            if (toChapterPos(i) == chapterPos) {
                chapter.setSelect(true);
            } else {
                chapter.setSelect(false);
            }
        }
        mReadCategoryAdapter.notifyDataSetChanged();
    }

    /*************************************读取设置********************************************/
    private void toggleNightMode() {
        // The button shows the action it will perform: in night mode it offers the morning theme,
        // otherwise the night theme.
        if (isNightMode) {
            mReadTvNightMode.setText(StringUtils.getString(R.string.action_morning));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.read_menu_morning);
            mReadTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null
                    , drawable, null, null);
        } else {
            mReadTvNightMode.setText(StringUtils.getString(R.string.action_night));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.read_menu_night);
            mReadTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null
                    , drawable, null, null);
        }
    }

    /**
     * The navigation bar is hidden along with the status bar only when isFullScreen is set.
     */
    private void hideSystemBar() {
        StatusBarUtil.hideStableStatusBar(getActivity());
        if (isFullScreen)
            StatusBarUtil.hideStableNavBar(getActivity());
    }

    private void initTopMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the top menu is padded by the status bar height, so its toolbar
            // sits below the bar made transparent in initViews.
            mReadAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }
    private void initBottomMenu(){
        // In full screen the bottom menu is raised by the navigation bar height; otherwise its
        // bottom margin is reset to zero.
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mReadLlBottomMenu.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mReadLlBottomMenu.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mReadLlBottomMenu.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mReadLlBottomMenu.setLayoutParams(layoutParams);
        }
    }
    /**
     * Returns true when it closed either the menus or the settings dialog; the system bars are
     * re-hidden in every case.
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        // The menus take precedence: with both menus and the dialog showing, one call closes only
        // the menus.
        if (mReadAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();

            return true;
        }
        return false;
    }
    private void toggleMenu(boolean hideStatusBar) {
        // Animations are loaded lazily on the first toggle.
        initMenuAnim();
        // Hiding starts the slide-out animations, hides both menus and the page tip, and re-hides
        // the system bars only when hideStatusBar is true.
        if (mReadAblTopMenu.getVisibility() == View.VISIBLE) {
            // 关闭

            mReadAblTopMenu.startAnimation(mTopOutAnim);
            mReadLlBottomMenu.startAnimation(mBottomOutAnim);
            mReadAblTopMenu.setVisibility(View.GONE);
            mReadLlBottomMenu.setVisibility(View.GONE);
            mReadTvPageTip.setVisibility(View.GONE);

            if (hideStatusBar) hideSystemBar();

        } else {
            // Showing sets the menus visible, starts the slide-in animations and reveals the
            // system bars so the toolbar is not covered.
            mReadAblTopMenu.setVisibility(View.VISIBLE);
            mReadLlBottomMenu.setVisibility(View.VISIBLE);
            mReadAblTopMenu.startAnimation(mTopInAnim);
            mReadLlBottomMenu.startAnimation(mBottomInAnim);

            showSystemBar();
        }
    }

    private void initMenuAnim() {
        // The null check on mTopInAnim stands for all four animations, which are loaded together.
        if (mTopInAnim != null) return;

        mTopInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);

        //退出的速度要快
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    private void showSystemBar() {
        StatusBarUtil.showUnStableStatusBar(getActivity());
        if (isFullScreen)
            StatusBarUtil.showUnStableNavBar(getActivity());
    }
    /*******************************Menu********************************************************/

    @Override
    public void bookChapters(ChaptersBean bookchapters) {
        //新建列表
        bookChapterList.clear();
        //对item数据进行转换
        for(ChaptersBean.IndexListBean indexBeans : bookchapters.getIndexList()){
            // Each index entry becomes a chapter: the chapter id is stored as the link, an
            // ispayChapter value of "1" marks it paid, and any hassee value other than 1 marks it
            // unreadable.
            BookChapterBean bookChapter = new BookChapterBean();
            bookChapter.setBookId(bookchapters.getBookdetail().getBook_id());
            bookChapter.setLink(indexBeans.getChapter_id());
            bookChapter.setTitle(indexBeans.getChapter_title());
            bookChapter.setCoin(indexBeans.getChapter_coin());
            bookChapter.setIsPay(indexBeans.getIspayChapter().equals("1"));//如果是付费章节，即返回true
            bookChapter.setUnreadble(!(indexBeans.getHassee() == 1));
            bookChapterList.add(bookChapter);
        }
        mCollBook.setBookChapters(bookChapterList);
        // For a collected book flagged as updated the loader takes the new list and the stored
        // chapters are replaced asynchronously; in every other case the book is opened with the
        // fetched list.
        if (mCollBook.isUpdate() && isCollected) {
            mPageLoader.setChapterList(bookChapterList);
            BookChapterHelper.getsInstance().removeBookChapters(mBookId);
            BookChapterHelper.getsInstance().saveBookChaptersWithAsync(bookChapterList);
        } else {
            openBook(mCollBook);
        }
    }

    /**
     * Receives fetched chapter content; a loader still waiting in its loading, login or pay state
     * reopens the current chapter on the next frame; with an account uid stored, the returned
     * score goes to updateSql and a need_pay of 1 puts the loader in its pay state and opens the
     * price window.
     */
    @Override
    public void finishChapters(ReadContentBean bean) {
        // 装载章节
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING
                || mPageLoader.getPageStatus() == PageLoader.STATUS_LOGIN
                || mPageLoader.getPageStatus() == PageLoader.STATUS_PAY) {
            mPvReadPage.post(() -> {
                mPageLoader.openChapter();
            });
        }
        mReadCategoryAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
            if (!TextUtils.isEmpty(String.valueOf(bean.getUser_score()))) {
                presenter.updateSql(String.valueOf(bean.getUser_score()));
            }
            if (bean.getNeed_pay() == 1) {
                errorPayChapters();
                payChooserWindow = new BottomChapterPayChooserWindowNoAuto(this,
                        String.valueOf(bean.getUser_score()),
                        bean.getChapter_coin(),
                        (isBuySuccess, payPrice) -> {
                    // The window reports the outcome; only a successful purchase reloads content,
                    // as a one-element list holding the current chapter.
                    if (isBuySuccess) {
                        int chapterPos = mPageLoader.getChapterPos();
                        List<TxtChapter> list = new ArrayList<>(1);
                        // The current chapter position is mapped to its row in mTxtChapters.
                        list.add(mTxtChapters.get(toChapterPos(chapterPos)));
                        presenter.loadContent(mBookId, list);
                    }
                });
                // The price window is anchored to the bottom centre of R.id.layout_main.
                payChooserWindow.showAtLocation(getView().<View>findViewById(R.id.layout_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 5 is passed on to the price window created in finishChapters as a
        // successful payment.
        if (resultCode == 5) {
            payChooserWindow.paySuccess();
        }
    }

    @Override
    public void errorChapters() {
        // Only a loader still in its loading state is switched to the error state; any other state
        // is left as it is.
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            mPageLoader.chapterError();
        }
    }
    @Override
    public void errorPayChapters() {
        // Unlike the login and error callbacks, this switches the loader to its pay state whatever
        // its current state.
        isBuying = false;
        mPageLoader.chapterPay();
    }

    @Override
    public void errorLogin() {
        // Only a loader still in its loading state is switched to the login state.
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            mPageLoader.chapterLogin();
        }
    }

    @Override
    public void buyChapterSuccess(List<TxtChapter> list) {
        // Marks the current chapter paid in the loader and readable in the in-memory chapter list,
        // passes the first chapter's coin value to updateSql and reloads the content; both chapter
        // lists are indexed by the loader's chapter position.
        mPageLoader.setChapterIsPay();
        BookChapterBean bean = mCollBook.getBookChapters().get(mPageLoader.getChapterPos());
        bean.setUnreadble(false);
        //更新小说的数据
        presenter.updateSql(list.get(0).getCoin());
        presenter.loadContent(mBookId, list);
        BookChapterHelper.getsInstance().findBookChaptersInRx(mBookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(list2 -> {
                    // The stored chapters are fetched, patched at the current chapter position,
                    // then deleted and saved again as a whole.
                    list2.get(mPageLoader.getChapterPos()).setUnreadble(false);
                    BookChapterHelper.getsInstance().removeBookChapters(mBookId);
                    BookChapterHelper.getsInstance().saveBookChaptersWithAsync(list2);
                });
        isBuying = false;
    }

    /*********************************注册屏幕监听相关函数*************************************/

    private void registerBrightObserver() {
        // isRegistered keeps the observer from being registered twice, and the leading unregister
        // clears any stray registration; failures are logged rather than thrown.
        try {
            if (mBrightObserver != null && !isRegistered) {
                ContentResolver cr = getContext().getContentResolver();
                cr.unregisterContentObserver(mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_MODE_URI,
                        false, mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_URI,
                        false, mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_ADJ_URI,
                        false, mBrightObserver);
                isRegistered = true;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "[jdoe] register mBrightObserver error! " + throwable);
        }
    }

    private void unregisterBrightObserver() {
        try {
            // Unregisters only what registerBrightObserver registered, and resets the flag so the
            // next onStart registers again.
            if (mBrightObserver != null && isRegistered) {
                getContext().getContentResolver().unregisterContentObserver(mBrightObserver);
                isRegistered = false;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    /**********************************一些系统方法*************************************/
    @Override
    public void onStart() {
        super.onStart();
        // Brightness observation is paired onStart and onStop, so system brightness is followed
        // only while the reader is visible.
        registerBrightObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the release in onPause.
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
        if (isCollected) {
            // The reading position is saved only for collected books.
            mPageLoader.saveRecord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBrightObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initViews, plus the login receiver if one is still
        // armed, before the book is closed.
        getContext().unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        mPageLoader.closeBook();
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery broadcasts carry the level in the "level" extra, read as 0 when absent.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            } else if (intent.getAction()
                    .equals("usertable_update")) {//接收到广播 更新本地用户数据库
                // A local "usertable_update" broadcast makes the presenter re-query the local user
                // record.
                presenter.querySql();
            }
        }
    };

    //观察系统亮度的调节
    private ContentObserver mBrightObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The older callback forwards with a null URI, which matches none of the checks below
            // and only reaches the final log.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            // Changes raised by this observer are ignored, and nothing happens unless the settings
            // dialog reports that brightness follows the system.
            if (selfChange) {
                return;
            }
            //判断进度条是否跟进
            if (!mSettingDialog.isBrightFollowSystem()) {
                return;
            }

            // A mode change is only logged; in manual mode a brightness change, and in automatic
            // mode an adjustment change, copies the current system brightness to the window.
            if (BRIGHTNESS_MODE_URI.equals(uri)) {
                Log.d(TAG, "亮度模式改变");
            } else if (BRIGHTNESS_URI.equals(uri) && !BrightnessUtils.isAutoBrightness(getActivity())) {
                Log.d(TAG, "亮度模式为手动模式 值改变");
                // 设置进度
                BrightnessUtils.setBrightness(getActivity(), BrightnessUtils.getScreenBrightness(getActivity()));
            } else if (BRIGHTNESS_ADJ_URI.equals(uri)
                    && BrightnessUtils.isAutoBrightness(getActivity())) {
                Log.d(TAG, "亮度模式为自动模式 值改变");
                // 设置当前 Activity 的亮度
                BrightnessUtils.setBrightness(getActivity(), BrightnessUtils.getScreenBrightness(getActivity()));
            } else {
                Log.d(TAG, "亮度调整 其他");
            }
        }
    };

    /**
     * Arms a one-shot receiver for the local "usertable_change" broadcast that reloads the given
     * chapters and then unregisters itself.
     */
    private void createBroadcastReceiver(final List<TxtChapter> chapterList) {
        broadcastManager = LocalBroadcastManager.getInstance(getContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("usertable_change");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("usertable_change")) {
                    // The captured list is the one that needed a login, so the content is fetched
                    // again for exactly those chapters.
                    presenter.loadContent(mBookId, chapterList);
                    if(broadcastReceiver != null) {
                        broadcastManager.unregisterReceiver(broadcastReceiver);
                    }
                }
            }
        };

        broadcastManager.registerReceiver(broadcastReceiver, filter);
    }
}
