/*
 * Wires item classes to view binders on a MultiTypeAdapter, with one static method per screen,
 * each called with the adapter that screen's list uses. Where one bean class must look different
 * from row to row, the method registers it one-to-many with to(...) and adds a class linker. The
 * linker reads a type code from the bean and returns the binder class to use; most codes are
 * StoreMainListBean TYPE_ constants, and one linker uses a detail-type string. Every method builds
 * new binder instances, so no binder is shared between adapters, and any screen object passed in
 * goes only to the binders whose constructors take it.
 */
package com.mivetec.newspreader.binder;

import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.bean.mine.AccountBean;
import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.bean.mine.RecordBean;
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.detail.BookDetailChapterBinder;
import com.mivetec.newspreader.binder.detail.BookDetailFooterBtnBinder;
import com.mivetec.newspreader.binder.detail.BookDetailHeadBinder;
import com.mivetec.newspreader.binder.detail.BookDetailMainBinder;
import com.mivetec.newspreader.binder.detail.BookDetailNullBinder;
import com.mivetec.newspreader.binder.detail.BookDetailRecommendBinder;
import com.mivetec.newspreader.binder.detail.BookDetailRewardBinder;
import com.mivetec.newspreader.binder.detail.chapters.ChapterListBinder;
import com.mivetec.newspreader.binder.detail.reward.RewardListBinder;
import com.mivetec.newspreader.binder.mine.InviteBinder;
import com.mivetec.newspreader.binder.mine.MineRecordBinder;
import com.mivetec.newspreader.binder.mine.account.AwardBinder;
import com.mivetec.newspreader.binder.mine.account.ConsumeBinder;
import com.mivetec.newspreader.binder.mine.account.RechargeBinder;
import com.mivetec.newspreader.binder.search.SearchHeadBinder;
import com.mivetec.newspreader.binder.search.SearchHorizontalBinder;
import com.mivetec.newspreader.binder.search.SearchListBinder;
import com.mivetec.newspreader.binder.search.SearchNullBinder;
import com.mivetec.newspreader.binder.search.SearchSingleBinder;
import com.mivetec.newspreader.binder.shelf.ShelfAddBinder;
import com.mivetec.newspreader.binder.shelf.ShelfBinder;
import com.mivetec.newspreader.binder.store.BookHorizontalBinder;
import com.mivetec.newspreader.binder.store.StoreBannerBinder;
import com.mivetec.newspreader.binder.store.StoreBookBtnFootBinder;
import com.mivetec.newspreader.binder.store.StoreGridBinder;
import com.mivetec.newspreader.binder.store.StoreSingleBinder;
import com.mivetec.newspreader.binder.store.StoreType1Binder;
import com.mivetec.newspreader.binder.store.StoreType1HeadBinder;
import com.mivetec.newspreader.binder.store.StoreTypeHorizontalBinder;
import com.mivetec.newspreader.binder.store.classify.StoreClassifyCateListBinder;
import com.mivetec.newspreader.binder.store.classify.StoreClassifyHeadBinder;
import com.mivetec.newspreader.binder.store.classify.StoreClassifyHotListBinder;
import com.mivetec.newspreader.module.detail.BookDetailFragment;
import com.mivetec.newspreader.module.detail.chapters.ChapterListFragment;
import com.mivetec.newspreader.module.mine.record.MineRecordFragment;
import com.mivetec.newspreader.module.search.result.SearchResultFragment;
import com.mivetec.newspreader.module.shelf.BookShelfFragment;
import com.mivetec.newspreader.module.store.BookStoreView;
import com.mivetec.newspreader.module.store.classify.StoreClassifyFragment;

import me.drakeet.multitype.MultiTypeAdapter;

import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_BANNER;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_BUTTON1;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_BUTTON2;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_FOOTER;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_GRID;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_NULL;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_RECYCLER;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_TYPE1;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_TYPE1_HEAD;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_TYPE2;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_TYPE2_HEAD;
import static com.mivetec.newspreader.bean.store.StoreMainListBean.TYPE_TYPE4;

public class Register {

    /**
     * On the store recommend page, every StoreMainListBean row goes to one of six binders
     * according to its style_type. LoadingBean and LoadingEndBean items get the loading and end
     * footers, and only StoreGridBinder receives bookStoreView.
     */
    @SuppressWarnings("unchecked")
    public static void registerRecommendItem(MultiTypeAdapter adapter, BookStoreView bookStoreView) {
        adapter.register(StoreMainListBean.class).to(
                new StoreBannerBinder(),
                new StoreGridBinder(bookStoreView),
                new StoreType1HeadBinder(),
                new StoreType1Binder(),
                new StoreSingleBinder(),
                new StoreTypeHorizontalBinder()
        ).withClassLinker((position, storeMainListBean) -> {
            // Each class returned here is among the binders passed to to(...), so a new case must
            // return one of them too. Codes without a case, such as TYPE_TYPE4 (4) or the
            // style_type 0 of a bean made with the no-arg constructor, fall to StoreType1Binder.
            switch (storeMainListBean.getStyle_type()) {
                case TYPE_TYPE1:
                    return StoreType1Binder.class;
                case TYPE_TYPE2:
                    return StoreSingleBinder.class;
                case TYPE_RECYCLER:
                    return StoreTypeHorizontalBinder.class;
                case TYPE_BANNER:
                    return StoreBannerBinder.class;
                case TYPE_GRID:
                    return StoreGridBinder.class;
                case TYPE_TYPE1_HEAD:
                    return StoreType1HeadBinder.class;
                default:
                    return StoreType1Binder.class;
            }
        });
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * For search results, one SearchResultBean class is split across five layouts chosen by
     * getCategory_style, and only SearchSingleBinder receives the fragment.
     */
    @SuppressWarnings("unchecked")
    public static void getSearchResultItem(MultiTypeAdapter adapter, SearchResultFragment searchResultFragment) {
        adapter.register(SearchResultBean.class)
                .to(
                        new SearchHeadBinder(),
                        new SearchSingleBinder(searchResultFragment),
                        new SearchHorizontalBinder(),
                        new SearchListBinder(),
                        new SearchNullBinder()
                ).withClassLinker((position, bean) -> {
            // Code 51 (TYPE_FOOTER) picks the head binder. TYPE_NULL and every unlisted code both
            // give SearchNullBinder, so a style with no case renders as that row instead of
            // failing.
            switch (bean.getCategory_style()) {
                case TYPE_FOOTER:
                    return SearchHeadBinder.class;
                case TYPE_TYPE1:
                    return SearchSingleBinder.class;
                case TYPE_TYPE2:
                    return SearchHorizontalBinder.class;
                case TYPE_RECYCLER:
                    return SearchListBinder.class;
                case TYPE_NULL:
                    return SearchNullBinder.class;
                default:
                    return SearchNullBinder.class;
            }
        });
    }

    /**
     * On the book detail page, BookDetailListBean rows are split across seven binders by
     * getCategoryType, and the chapter and recommendation binders receive the fragment. No loading
     * footers are registered for this adapter.
     */
    public static void getBookDetailItem(MultiTypeAdapter adapter, BookDetailFragment bookDetailFragment) {
        adapter.register(BookDetailListBean.class)
                .to(
                        new BookDetailChapterBinder(bookDetailFragment),
                        new BookDetailFooterBtnBinder(),
                        new BookDetailHeadBinder(),
                        new BookDetailMainBinder(),
                        new BookDetailNullBinder(),
                        new BookDetailRecommendBinder(bookDetailFragment),
                        new BookDetailRewardBinder()
                ).withClassLinker((position, bean) -> {
            // Several codes share a binder. The three head codes (TYPE_TYPE1_HEAD 61,
            // TYPE_TYPE2_HEAD 62 and BookDetailListBean.TYPE_HEAD_RECOMMEND) all use
            // BookDetailHeadBinder, and both button codes, 71 and 72, use
            // BookDetailFooterBtnBinder. TYPE_NULL shares its branch with default, so 50 and any
            // code without a case render through BookDetailNullBinder.
            switch (bean.getCategoryType()) {
                case TYPE_TYPE1:
                    return BookDetailMainBinder.class;
                case TYPE_TYPE2:
                    return BookDetailChapterBinder.class;
                case TYPE_RECYCLER:
                    return BookDetailRewardBinder.class;
                case TYPE_TYPE4:
                    return BookDetailRecommendBinder.class;
                case TYPE_TYPE1_HEAD:
                case TYPE_TYPE2_HEAD:
                case BookDetailListBean.TYPE_HEAD_RECOMMEND:
                    return BookDetailHeadBinder.class;
                case TYPE_BUTTON1:
                case TYPE_BUTTON2:
                    return BookDetailFooterBtnBinder.class;
                case TYPE_NULL:
                default:
                    return BookDetailNullBinder.class;
            }
        });
    }

    /**
     * For the chapter list, each class has exactly one binder: every IndexListBean row uses
     * ChapterListBinder, which receives the fragment, and both footers are registered as well.
     */
    @SuppressWarnings("unchecked")
    public static void getChapterListItem(MultiTypeAdapter adapter, ChapterListFragment chapterListFragment) {
        adapter.register(ChaptersBean.IndexListBean.class, new ChapterListBinder(chapterListFragment));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * The reward list pairs reward rows with RewardListBinder, shows a NullBean item's message
     * through NullBinder, and registers both footers.
     */
    public static void getRewardListItem(MultiTypeAdapter adapter) {
        adapter.register(RewardsListBean.RewardListBean.class, new RewardListBinder());
        adapter.register(NullBean.class, new NullBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * On the classify page, categoryId is handed only to StoreClassifyCateListBinder, together
     * with the fragment, at registration time.
     */
    @SuppressWarnings("unchecked")
    public static void getClassifyListItem(MultiTypeAdapter adapter, StoreClassifyFragment storeClassifyFragment, String categoryId) {
        adapter.register(StoreClassifyBean.DataBean.CategoryListBean.class)
                .to(
                        new StoreClassifyCateListBinder(storeClassifyFragment, categoryId),
                        new StoreClassifyHeadBinder(),
                        new StoreClassifyHotListBinder()
                ).withClassLinker((position, bean) -> {
            // TYPE_TYPE2 and any unlisted code both use StoreClassifyCateListBinder, while
            // TYPE_TYPE1 picks the hot list and TYPE_TYPE1_HEAD picks the head.
            switch (bean.getCategoryType()) {
                case TYPE_TYPE1:
                    return StoreClassifyHotListBinder.class;
                case TYPE_TYPE2:
                    return StoreClassifyCateListBinder.class;
                case TYPE_TYPE1_HEAD:
                    return StoreClassifyHeadBinder.class;
                default:
                    return StoreClassifyCateListBinder.class;
            }
        });
    }

    /**
     * Unlike the store pages, no linker is set here, so every StoreMainListBean row uses
     * StoreSingleBinder whatever its style_type.
     */
    public static void getBookSortListItem(MultiTypeAdapter adapter) {
        adapter.register(StoreMainListBean.class, new StoreSingleBinder());
        adapter.register(NullBean.class, new NullBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * Rows registered as BaseBookDetailBean go to BookHorizontalBinder and NullBean items go to
     * NullBinder; this list registers no loading footers.
     */
    public static void getBookSortHorizonListItem(MultiTypeAdapter adapter) {
        adapter.register(BaseBookDetailBean.class, new BookHorizontalBinder());
        adapter.register(NullBean.class, new NullBinder());
    }

    /**
     * The new-book page follows the same StoreMainListBean linker pattern as
     * registerRecommendItem, but it has a button footer binder in place of the grid and
     * single-book binders, and it registers no loading footers.
     */
    @SuppressWarnings("unchecked")
    public static void registerNewBookItem(MultiTypeAdapter adapter) {
        adapter.register(StoreMainListBean.class).
                to(
                        new StoreBannerBinder(),
                        new StoreType1HeadBinder(),
                        new StoreType1Binder(),
                        new StoreBookBtnFootBinder(),
                        new StoreTypeHorizontalBinder()
                ).withClassLinker((position, storeMainListBean) -> {
            // As an example, a bean with style_type 53 (TYPE_GRID) uses StoreGridBinder on the
            // recommend page, but it has no case here and falls to StoreType1Binder; so does
            // TYPE_TYPE2 (2). Both button codes, 71 and 72, go to StoreBookBtnFootBinder.
            switch (storeMainListBean.getStyle_type()) {
                case TYPE_BANNER:
                    return StoreBannerBinder.class;
                case TYPE_TYPE1_HEAD:
                    return StoreType1HeadBinder.class;
                case TYPE_TYPE1:
                    return StoreType1Binder.class;
                case TYPE_RECYCLER:
                    return StoreTypeHorizontalBinder.class;
                case TYPE_BUTTON1:
                case TYPE_BUTTON2:
                    return StoreBookBtnFootBinder.class;
                default:
                    return StoreType1Binder.class;
            }
        });
    }

    /**
     * In the account detail list, each AccountBean row picks a recharge, consume or award layout
     * from its detail-type string, and both footers are registered.
     */
    @SuppressWarnings("unchecked")
    public static void getAccountDetailListItem(MultiTypeAdapter adapter) {
        adapter.register(AccountBean.class).
                to(
                        new RechargeBinder(),
                        new ConsumeBinder(),
                        new AwardBinder()
                ).withClassLinker((position, bean) -> {
            // The strings are compared exactly, so "Pay" or any other text falls to
            // RechargeBinder. A null detail type throws NullPointerException from the string
            // switch instead of reaching default.
            switch (bean.getDetailType()) {
                case "pay":
                    return RechargeBinder.class;
                case "consume":
                    return ConsumeBinder.class;
                case "award":
                    return AwardBinder.class;
                default:
                    return RechargeBinder.class;
            }
        });
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * Each RecordBean row uses MineRecordBinder, which receives the fragment, and both footers are
     * registered.
     */
    @SuppressWarnings("unchecked")
    public static void getRecordListItem(MultiTypeAdapter adapter, MineRecordFragment mineRecordFragment) {
        adapter.register(RecordBean.class, new MineRecordBinder(mineRecordFragment));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * This list registers the loading footer but no LoadingEndBean binder, unlike the other
     * methods here that register LoadingBean.
     */
    public static void getInviteListItem(MultiTypeAdapter adapter) {
        adapter.register(InviteBean.class, new InviteBinder());
        adapter.register(NullBean.class, new NullBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
    }

    /**
     * On the bookshelf, NullBean is bound by ShelfAddBinder rather than NullBinder, so a NullBean
     * here does not show NullBinder's message text; both binders receive the fragment.
     */
    public static void getShelfItem(MultiTypeAdapter adapter, BookShelfFragment shelfFragment) {
        adapter.register(BaseBookDetailBean.class, new ShelfBinder(shelfFragment));
        adapter.register(NullBean.class, new ShelfAddBinder(shelfFragment));
    }

}
