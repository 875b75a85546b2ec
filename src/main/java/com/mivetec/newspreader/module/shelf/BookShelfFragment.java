/*
 * Shows the user's shelf as a three-column grid, with a trailing add tile when there are fewer
 * than 50 books. A long press enters select mode, which lives in shelfBinder's isSelectState,
 * isSelectAll and selectId. Select mode hides the app bar and add tile and shows the host
 * activity's bottom bar, whose select-all and delete actions this fragment supplies. Deleting goes
 * from a confirm dialog to presenter.doDeleteBook, then onSuccess, then doDeleteBookOnSql, then
 * onDeleteSqlSuccess, which removes the rows. Local broadcasts trigger reloads when sign-in, shelf
 * contents or the user change.
 */
package com.mivetec.newspreader.module.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.binder.shelf.ShelfAddBinder;
import com.mivetec.newspreader.binder.shelf.ShelfBinder;
import com.mivetec.newspreader.interfaces.ShelfBottomItemClickListener;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.mine.sign.MineSignActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.widget.AlertDialogOverall;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

public class BookShelfFragment extends BaseListFragment<BookShelf.Presenter>
    implements BookShelf.View, ShelfBottomItemClickListener {

  private MainActivity context;
  private AppBarLayout appBarLayout;
  private Menu toobarMenu;
  private Button nullBtn;
  private View layoutSign;
  private TextView signCount;
  private ShelfBinder shelfBinder;
  private HighLight highLight;

  public static BookShelfFragment newInstance() {
    return new BookShelfFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be MainActivity; any other activity makes this cast throw.
    this.context = (MainActivity) getActivity();
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.fragment_shelf_tab;
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);

    swipeRefreshLayout.setEnabled(false);
    adapter = new MultiTypeAdapter();
    shelfBinder = new ShelfBinder(this);
    adapter.register(BaseBookDetailBean.class, shelfBinder);
    // NullBean items render as the add tile and real books use shelfBinder; the two kinds are told
    // apart by class throughout.
    adapter.register(NullBean.class, new ShelfAddBinder(this));
    GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);

    appBarLayout = view.findViewById(R.id.AppBarLayout01);
    layoutSign = view.findViewById(R.id.layout_shelf_sign);
    nullBtn = view.findViewById(R.id.btn_load_err);
    signCount = view.findViewById(R.id.tv_sign_count);
    // setViews runs before onLoadData, so a logged-out user sees the login prompt and onLoadData
    // does nothing.
    setViews();

    createBroadcastReceiver();

    onLoadData();

    view.findViewById(R.id.btn_sign).setOnClickListener(v -> {
      // The sign screen opens only when an account uid is stored.
      if (!TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) MineSignActivity.launch();
    });

    shelfBinder.setOnItemLongClickListener((itemView, position) -> {

      // Only the first long press acts; later presses during select mode are ignored.
      if (!shelfBinder.isSelectState) {
        shelfBinder.isSelectState = true;
        ((BaseBookDetailBean) adapter.getItems().get(position)).setChecked(true);
        shelfBinder.selectId.add(((BaseBookDetailBean) adapter.getItems().get(position)).getBook_id());

        // The add tile is always last when present, so it is removed to keep it out of selection
        // and select-all.
        if (adapter.getItems().get(adapter.getItemCount() - 1) instanceof NullBean) {
          adapter.getItems().remove(adapter.getItemCount() - 1);
        }
        adapter.notifyDataSetChanged();
        appBarLayout.setExpanded(false);
        // The half-second delay lets the collapse animation run before the bar is hidden.
        new Handler().postDelayed(() -> appBarLayout.setVisibility(View.GONE), 500);
        // Invalidating the menu makes onPrepareOptionsMenu swap search for done and show the
        // bottom bar.
        getActivity().invalidateOptionsMenu();
      }
    });

    context.setShelfBottomItemClickListener(new ShelfBottomItemClickListener() {
      @Override
      public void onSelectAll() {
        // This acts as a toggle: when all are selected, every book is unchecked and selectId
        // emptied; otherwise selectId is rebuilt from every book, so nothing is counted twice.
        if (shelfBinder.isSelectAll) {
          for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItems().get(i) instanceof BaseBookDetailBean) {
              ((BaseBookDetailBean) adapter.getItems().get(i)).setChecked(false);
            }
          }
          shelfBinder.selectId.clear();
          adapter.notifyDataSetChanged();
          shelfBinder.isSelectAll = false;
        } else {
          shelfBinder.selectId.clear();
          for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItems().get(i) instanceof BaseBookDetailBean) {
              ((BaseBookDetailBean) adapter.getItems().get(i)).setChecked(true);
              shelfBinder.selectId.add(((BaseBookDetailBean) adapter.getItems().get(i)).getBook_id());
            }
          }
          adapter.notifyDataSetChanged();
          shelfBinder.isSelectAll = true;
        }
        context.setShelfBottomSelectAllState(shelfBinder.isSelectAll);
      }

      @Override
      public void onDelete() {
        // With nothing selected, delete does nothing and no dialog appears.
        if (shelfBinder.selectId.size() > 0) {
          AlertDialogOverall alertDialog = new AlertDialogOverall(BookShelfFragment.this.getContext(),
              BookShelfFragment.this.getString(R.string.title_delete_confirm),
              String.format(BookShelfFragment.this.getString(R.string.splice_delete_book),
                  shelfBinder.selectId.size() == 1 ? "" : String.valueOf(shelfBinder.selectId.size())),
              null, () -> {
            // The guard above keeps element 0 present; the ids are joined with commas, so a, b and
            // c become "a,b,c".
            StringBuffer stringBuffer = new StringBuffer(shelfBinder.selectId.get(0));
            if (shelfBinder.selectId.size() > 1) {
              for (int i = 1; i < shelfBinder.selectId.size(); i++) {
                stringBuffer.append(",").append(shelfBinder.selectId.get(i));
              }
            }
            onDeleteBook(stringBuffer.toString());
          });
          alertDialog.show();
        }
      }
    });
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // toobarMenu is kept only here, in select state, and setSelectStateDefault later uses it to
    // restore the toolbar.
    if (shelfBinder.isSelectState) {
      context.showShelfBottom();
      toobarMenu = menu;
      toobarMenu.findItem(R.id.action_search).setVisible(false);
      toobarMenu.findItem(R.id.action_done).setVisible(true).setOnMenuItemClickListener(menuItem -> {
        setSelectStateDefault();
        return true;
      });
    }
  }

  public void setViews() {
    // An empty account uid counts as logged out.
    if (TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
      layoutSign.setVisibility(View.INVISIBLE);
      showNullLayout(R.mipmap.error_state_default, getString(R.string.login_tips),
          getString(R.string.button_go_login), view -> LoginActivity.launch());
    } else {
      layoutSign.setVisibility(View.VISIBLE);
      setSignCount();
    }
  }

  public void notifyItemChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void setPresenter(BookShelf.Presenter presenter) {
    if (presenter == null) this.presenter = new BookShelfPresenter(this);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    onLoadData();
  }

  @Override
  public void showNoData() {
    showNullLayout(R.mipmap.error_state_shelf, null, getString(R.string.button_go_store),
        view -> selectPage(R.id.action_bookstore));
  }

  @Override
  public void onLoadData() {
    if (!TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
      onShowLoading();
      // Nothing loads while logged out, and the loading indicator stays hidden.
      presenter.doLoadData();
    }
  }

  @Override
  public void onDeleteBook(String bookIds) {
    onShowLoading();
    presenter.doDeleteBook(bookIds);
  }

  @Override
  public void onSuccess() {
    // The server-side delete has succeeded at this point, so the same selected ids are now removed
    // locally.
    presenter.doDeleteBookOnSql(shelfBinder.selectId);
  }

  @Override
  public void onDeleteSqlSuccess() {
    onHideLoading();

    // Every selected id is matched against every book row, and each match is removed with a
    // per-position notification.
    for (String item : shelfBinder.selectId) {
      for (int i = 0; i < adapter.getItemCount(); i++) {
        if (adapter.getItems().get(i) instanceof BaseBookDetailBean
            && ((BaseBookDetailBean) adapter.getItems().get(i)).getBook_id().equals(item)) {
          adapter.getItems().remove(i);
          adapter.notifyItemRemoved(i);
        }
      }
    }
    shelfBinder.selectId.clear();

    // The add tile was removed on entering select mode, so zero items means the shelf is now
    // empty; the empty layout is shown and select mode is left.
    if (adapter.getItemCount() < 1) {
      showNullLayout(R.mipmap.error_state_shelf, null, getString(R.string.button_go_store),
          view -> selectPage(R.id.action_bookstore));
      setSelectStateDefault();
    }
  }

  @Override
  public void showGuide() {
    // The guide appears once; the flag is stored right after showing it.
    if (SettingUtil.getInstance().isFirstInShelf()) {
      highLight = new HighLight(getActivity())
          .autoRemove(false)
          .intercept(true)
          .addHighLight(R.id.midPoint, R.layout.guide_shelf,
              new OnLeftPosCallback(1.0F), new CircleLightShape(0, 0, 0));
      highLight.show();
      SettingUtil.getInstance().setFirstInShelf();
    }
  }

  @Override
  public void removeGuide() {
    // highLight is set only in showGuide, which creates it on the first visit.
    highLight.remove();
  }

  @Override
  public void onSetAdapter(List<?> items) {
    hideNullLayout();
    Items itemsP;
    // Fewer than 50 books gets an add tile at the end, for example 12 books becomes 13 items; 50
    // or more gets none.
    if (items.size() < 50) {
      itemsP = new Items(items);
      itemsP.add(new NullBean());
    } else {
      itemsP = new Items(items);
    }
    adapter.setItems(itemsP);
    adapter.notifyDataSetChanged();
    // Called after each load, but the first-visit flag keeps the guide from showing again.
    showGuide();
  }

  public void selectPage(int pageId) {
    context.setSelectedPager(pageId);
  }

  private void setSignCount() {
    signCount.setText(String.format(getString(R.string.splice_signCount), SettingUtil.getInstance().getSignCount()));
  }

  private BroadcastReceiver broadcastReceiver;
  private LocalBroadcastManager broadcastManager;

  private void createBroadcastReceiver() {
    broadcastManager = LocalBroadcastManager.getInstance(getContext());
    IntentFilter filter = new IntentFilter();
    filter.addAction("update_sign");
    filter.addAction("added_shelf");
    filter.addAction("usertable_change");
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // update_sign refreshes only the sign count; added_shelf reloads the list;
        // usertable_change re-checks login views and then reloads.
        if (intent.getAction().equals("update_sign")) {
          setSignCount();
        }
        if (intent.getAction().equals("added_shelf")) {
          onLoadData();
        }
        if (intent.getAction().equals("usertable_change")) {
          setViews();
          onLoadData();
        }
      }
    };
    broadcastManager.registerReceiver(broadcastReceiver, filter);
  }

  @Override
  public void onDestroy() {
    // The receiver is registered in initViews, so it is unregistered only if that ran.
    if (broadcastReceiver != null) {
      broadcastManager.unregisterReceiver(broadcastReceiver);
    }
    super.onDestroy();
  }

  public boolean getSelectState() {
    return shelfBinder.isSelectState;
  }

  public void setSelectStateDefault() {
    // Leaving select mode resets both flags, unchecks every book and empties selectId, so the next
    // long press starts fresh.
    shelfBinder.isSelectState = false;
    shelfBinder.isSelectAll = false;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItems().get(i) instanceof BaseBookDetailBean) {
        ((BaseBookDetailBean) adapter.getItems().get(i)).setChecked(false);
      }
    }
    shelfBinder.selectId.clear();
    // Re-appends the add tile, which was removed on entering select mode, when there are fewer
    // than 50 items and a reload has not put it back already.
    if (adapter.getItemCount() < 50 && (adapter.getItemCount() == 0
        || !(adapter.getItems().get(adapter.getItemCount() - 1) instanceof NullBean))) {
      Items items = new Items(adapter.getItems());
      items.add(new NullBean());
      adapter.setItems(items);
    }
    adapter.notifyDataSetChanged();
    // The app bar comes back, the bottom bar hides and the toolbar returns to search; this relies
    // on toobarMenu having been set while in select state.
    appBarLayout.setVisibility(View.VISIBLE);
    appBarLayout.setExpanded(true);
    context.hideShelfBottom();
    toobarMenu.findItem(R.id.action_search).setVisible(true);
    toobarMenu.findItem(R.id.action_done).setVisible(false);
  }

  @Override
  protected void initData() throws NullPointerException {

  }

  /**
   * This method and onDelete below do nothing; the bottom bar uses the anonymous listener set in
   * initViews.
   */
  @Override
  public void onSelectAll() {

  }

  @Override
  public void onDelete() {

  }
}
