/*
 * Drives the share screen's UI. It shows the user's own invite code and avatar from the local user
 * record and lets them submit a friend's code. It also opens a bottom popup listing their invites
 * and a share chooser. Clicks call presenter methods, which call back into the MineShare.View
 * methods here. Loading is shown before a request and hidden in its success or error callback. The
 * code input row is hidden once the user is marked as bound, whether on load or after a bind.
 */
package com.mivetec.newspreader.module.mine.share;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseDetailFragment;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.HideSoftInput;
import com.mivetec.newspreader.util.ObjectUtil;
import com.mivetec.newspreader.util.ScreenUtils;
import com.mivetec.newspreader.widget.popupwindow.BottomListWindow;
import com.mivetec.newspreader.widget.popupwindow.BottomShareChooserWindow;
import com.zalnonia.database.table.DbUser;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineShareFragment extends BaseDetailFragment<MineShare.Presenter>
    implements MineShare.View, OnClickListener {
  private static final String TAG = "MineVipFragment";
  private BottomListWindow bottomListWindow;
  private MultiTypeAdapter adapter;
  private Button btnInvite;
  private EditText codeInput;
  private ViewGroup layoutInput;
  private String inviteCode;
  private TextView userCode;
  private ImageView userAvatar;

  public static MineShareFragment newInstance() {
    return new MineShareFragment();
  }

  @Override protected int attachLayoutId() {
    return R.layout.fragment_share;
  }

  @Override protected void initViews(View root) {
    super.initViews(root);
    // Pull-to-refresh is off; data loads only on explicit taps.
    swipeRefreshLayout.setEnabled(false);

    adapter = new MultiTypeAdapter();
    Register.getInviteListItem(adapter);
    // One popup and adapter are reused for the loading row, the invite list and the empty-state
    // row.
    bottomListWindow = new BottomListWindow(getContext(), adapter);

    layoutInput = root.findViewById(R.id.layout_share_input);
    codeInput = root.findViewById(R.id.et_share_submit);
    btnInvite = root.findViewById(R.id.btn_share_submit);
    TextView tips = root.findViewById(R.id.layout_tips);
    SpannableString spannableString = new SpannableString(getString(R.string.share_tips));
    // Colors characters from index 24 to the end of the tips text blue; the string must be at
    // least 24 characters long, or setSpan throws.
    spannableString.setSpan(
        new ForegroundColorSpan(getContext().getResources().getColor(R.color.Blue)), 24,
        spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tips.setText(spannableString);
    btnInvite.setOnClickListener(this);
    root.findViewById(R.id.btn_invite_list).setOnClickListener(this);
    root.findViewById(R.id.btn_share).setOnClickListener(this);
    userCode = root.findViewById(R.id.share_your_code);
    userAvatar = root.findViewById(R.id.share_avatar);
    // The submit button is clickable only while the field is non-empty; typing and then clearing
    // the field disables it again.
    RxTextView.textChanges(codeInput).as(bindAutoDispose()).subscribe(charSequence -> {
      if (charSequence.length() > 0) {
        setButtonState(true);
      }else{
        setButtonState(false);
      }
    });
    // Reads the stored user so showUserInfo can fill in the code and avatar.
    presenter.querySql();
  }

  @Override public void onBindCode(String inviteCode) {
    onShowLoading();
    presenter.doRequest(inviteCode);
  }

  @Override public void onLoadData() {
    presenter.doLoadData();
  }

  @Override public void onGetShareInfo() {
    onShowLoading();
    // Shares the user's own code, which stays null until showUserInfo has run.
    presenter.doGetShareInfo(inviteCode);
  }

  @Override public void onGetShareInfoSuccess(ShareBean shareBean) {
    onHideLoading();
    BottomShareChooserWindow chooserWindow =
        new BottomShareChooserWindow(getActivity(),shareBean);
    chooserWindow.showAtLocation((View) getView().findViewById(R.id.layout_main),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }

  @Override public void showUserInfo(DbUser user) {
    inviteCode = user.getInvite_code();
    userCode.setText(inviteCode);
    // A flag of 1 means a code is already bound, so the input row is hidden; any other value
    // leaves it visible.
    if (user.getIsbind_usercode()==1){
      layoutInput.setVisibility(View.GONE);
    }
    Bitmap bitmap = null;
    // A failed avatar decode is only logged, and a null bitmap is passed to the loader.
    try {
      bitmap = ObjectUtil.byteToBitmap(user.getAvatar());
    } catch (Exception e) {
      e.printStackTrace();
    }
    GlideFactory.loadCircleUserAvatarBitmap(getContext(),bitmap,userAvatar);
  }

  @Override public void showBindSuccess() {
    onHideLoading();
    layoutInput.setVisibility(View.GONE);
  }

  @Override public void onSetAdapter(List<?> data) {
    Items items;
    // An empty result becomes one NullBean with a message, so the popup shows an empty-state row
    // instead of nothing.
    if (data.size() > 0) {
      items = new Items(data);
    } else {
      items = new Items();
      NullBean nullBean = new NullBean();
      nullBean.setMsg("您还没有邀请记录哦，去邀请几个小伙伴吧~");
      items.add(nullBean);
    }
    bottomListWindow.notifyData(items);
  }

  @Override protected void initData() throws NullPointerException {

  }

  @Override public void onShowDataError(String error) {
    super.onShowDataError(error);
    // Every data error closes the invite popup, including errors from a bind or a share request.
    bottomListWindow.dismiss();
    onHideLoading();
  }

  @Override public void showNoData() {
  }

  @Override public void showNoMore() {

  }

  private void setButtonState(boolean state) {
    btnInvite.setClickable(state);
  }

  @Override public void setPresenter(MineShare.Presenter presenter) {
    if (presenter == null) {
      this.presenter = new MineSharePresenter(this, getContext());
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    // The keyboard is hidden on every click before dispatch.
    HideSoftInput.setHide(codeInput, getContext());
    switch (v.getId()) {
      case R.id.btn_share_submit:
        onBindCode(codeInput.getText().toString());
        // The field is cleared after being read, and the button stays disabled until new text
        // arrives.
        codeInput.setText("");
        setButtonState(false);
        break;
      case R.id.btn_invite_list:
        // Dims the screen and shows a loading row first; the list request then replaces it through
        // onSetAdapter.
        ScreenUtils.setBackgroundAlpha(getContext(), 0.5F);
        Items itemsL = new Items();
        itemsL.add(new LoadingBean());
        bottomListWindow.notifyData(itemsL);
        bottomListWindow.showAtLocation((View) getView().findViewById(R.id.layout_main),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        onLoadData();
        break;
      case R.id.btn_share:
        onGetShareInfo();
        break;
    }
  }
}
