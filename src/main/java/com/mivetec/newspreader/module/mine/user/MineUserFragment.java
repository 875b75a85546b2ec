/*
 * Lets the user view and edit profile fields (nickname, sex, birthday, area and avatar) and hands
 * every change to a presenter. initViews binds the views and asks the presenter to load the stored
 * user. The result comes back through onShowData and is cached in dbUser, and most edit handlers
 * do nothing until that cache is set. Each text edit builds a one-entry map and passes it to
 * onUpdateUserInfo. An avatar change goes through the camera or the gallery, then a crop activity,
 * and finally updateAvatar with the cropped file's path. The fields imageUri, filePath and
 * isClickCamera carry state from each startActivityForResult call to the matching branch of
 * onActivityResult.
 */
package com.mivetec.newspreader.module.mine.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.mivetec.newspreader.PermissionsActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowCallBack;
import com.mivetec.newspreader.module.base.BaseDetailFragment;
import com.mivetec.newspreader.util.FileStorage;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.LogUtil;
import com.mivetec.newspreader.util.ObjectUtil;
import com.mivetec.newspreader.util.PermissionsChecker;
import com.mivetec.newspreader.widget.popupwindow.BottomDateChooserWindow;
import com.mivetec.newspreader.widget.popupwindow.BottomPhotoChooserWindow;
import com.mivetec.newspreader.widget.popupwindow.BottomSexChooserWindow;
import com.zalnonia.database.table.DbUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MineUserFragment extends BaseDetailFragment<MineUser.Presenter> implements MineUser.View, View.OnClickListener {

  private ImageView userAvatar;
  private TextView userName;
  private TextView userSex;
  private TextView userBirthday;
  private TextView userLocation;
  private TextView userId;

  /**
   * Each activity started for a result uses one of these codes, so onActivityResult can route the
   * reply to the right branch.
   */
  private static final int CODE_GALLERY_REQUEST = 0xa0;
  private static final int CODE_CAMERA_REQUEST = 0xa1;
  private static final int CODE_RESULT_REQUEST = 0xa2;
  private static final int REQUEST_PERMISSION = 0xa5;
  private static final String TAG = MineUserFragment.class.getSimpleName();

  /**
   * Checked on API 23+ before opening the camera or the album, and passed to PermissionsActivity
   * when any of them is missing.
   */
  static final String[] PERMISSIONS = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA};

  /**
   * Initialised and configured in initData; its selection listener builds the area value that gets
   * sent.
   */
  CityPickerView cictyPicker = new CityPickerView();

  private BottomPhotoChooserWindow chooserWindow;
  /**
   * The last user received in onShowData. It is null until the first load arrives, and the
   * nickname, sex and birthday buttons and the city listener ignore input while it is null.
   */
  private DbUser dbUser;
  private String imagePath;
  /**
   * Path of the crop output file. cropPhoto sets it before the crop starts, and the
   * CODE_RESULT_REQUEST branch reads it to upload the avatar.
   */
  private String filePath;
  /**
   * The host activity cast to MineUserActivity; the cast in initData throws ClassCastException
   * under any other host.
   */
  private MineUserActivity context;
  private PermissionsChecker mPermissionsChecker;
  /**
   * Source image for the crop. openCamera sets it to the camera output uri, and the gallery
   * handlers set it to the picked uri; it must be set before cropPhoto runs.
   */
  private Uri imageUri;
  /**
   * Records which photo option was chosen, so that after the permission screen returns,
   * onActivityResult resumes the camera or the album.
   */
  private boolean isClickCamera;

  public static MineUserFragment newInstance() {
    return new MineUserFragment();
  }

  @Override
  protected void initViews(View rootView) {
    super.initViews(rootView);
    rootView.findViewById(R.id.btn_choosePic).setOnClickListener(this);
    rootView.findViewById(R.id.btn_username).setOnClickListener(this);
    rootView.findViewById(R.id.btn_sex).setOnClickListener(this);
    rootView.findViewById(R.id.btn_birthday).setOnClickListener(this);
    rootView.findViewById(R.id.btn_location).setOnClickListener(this);
    userAvatar = rootView.findViewById(R.id.user_avatar);
    userName = rootView.findViewById(R.id.user_username);
    userSex = rootView.findViewById(R.id.user_sex);
    userBirthday = rootView.findViewById(R.id.user_birthday);
    userLocation = rootView.findViewById(R.id.user_location);
    userId = rootView.findViewById(R.id.user_id);
    // The load is asynchronous and ends in onShowData, which writes into the views, so the views
    // must be bound before this call.
    presenter.querySql();
  }

  @Override
  public void onShowData(DbUser dbUser) {
    // Cached for the edit handlers, for the area comparison in the city listener and as the
    // default value of the pickers.
    this.dbUser = dbUser;
    userId.setText(dbUser.getUid());
    userName.setText(dbUser.getNickname());
    userSex.setText(dbUser.getSex());
    // A non-empty birthday or area shows only a fixed "filled" string, not the value itself; an
    // empty one leaves the layout's default text.
    if (!TextUtils.isEmpty(dbUser.getBirthday())) {
      userBirthday.setText(getString(R.string.is_filled));
    }
    if (!TextUtils.isEmpty(dbUser.getArea())) {
      userLocation.setText(getString(R.string.is_filled));
    }

    // A failed conversion is only printed, so tempBitmap stays null and the avatar loader receives
    // null.
    Bitmap tempBitmap = null;
    try {
      tempBitmap = ObjectUtil.byteToBitmap(dbUser.getAvatar());
    } catch (Exception e) {
      e.printStackTrace();
    }
    GlideFactory.loadCircleUserAvatarBitmap(getContext(), tempBitmap, userAvatar);

    // Hides the loading state that onUpdateUserInfo or updateAvatar turned on.
    onHideLoading();
  }

  @Override
  public void onShowDataError(String msg) {
    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    onHideLoading();
  }

  @Override
  protected void initData() throws NullPointerException {
    context = (MineUserActivity) getActivity();
    mPermissionsChecker = new PermissionsChecker(getContext());

    cictyPicker.init(getContext());
    CityConfig cityConfig = new CityConfig.Builder()
        .provinceCyclic(false)
        .cityCyclic(false)
        .districtCyclic(false)
        .visibleItemsCount(3)
        .build();
    cictyPicker.setConfig(cityConfig);
    // Joins the province, city and district names with no separator (for example "A", "B", "C"
    // gives "ABC"). The update is sent only when this string differs from the stored area, so
    // picking the same place again sends no request.
    cictyPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
      @Override
      public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
        super.onSelected(province, city, district);
        if (dbUser == null) {
          return;
        }
        StringBuffer sb = new StringBuffer(province.getName());
        sb.append(city.getName());
        sb.append(district.getName());
        if (!sb.toString().equals(dbUser.getArea())) {
          Map<String, String> updateInfoMap = new HashMap<>(1);
          updateInfoMap.put("area", sb.toString());
          onUpdateUserInfo(updateInfoMap);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Handles both the layout buttons and the buttons inside BottomPhotoChooserWindow, because
    // that window is created with this fragment as its listener.
    switch (v.getId()) {
      case R.id.btn_choosePic:
        chooserWindow = new BottomPhotoChooserWindow(getContext(), this);
        chooserWindow.showAtLocation((View) getView().findViewById(R.id.layout_main),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        break;
      // This button lives in the photo chooser window, so chooserWindow was already created by the
      // btn_choosePic case.
      case R.id.btn_take_photo:
        chooserWindow.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
          // 缺少权限时, 进入权限配置页面
          if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
          } else {
            openCamera();
          }
        } else {
          openCamera();
        }
        // The flag is set right after the request starts; the result arrives later, so the flag is
        // ready when onActivityResult reads it after the permission screen.
        isClickCamera = true;
        break;
      case R.id.btn_pick_photo:
        chooserWindow.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
          // 缺少权限时, 进入权限配置页面
          if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
          } else {
            selectFromAlbum();
          }
        } else {
          selectFromAlbum();
        }
        isClickCamera = false;
        break;
      case R.id.btn_username:
        if (dbUser == null) {
          return;
        }
        // Input is limited to 1 to 12 characters and prefilled with the current nickname; the text
        // entered is sent under the "username" key.
        new MaterialDialog.Builder(getContext())
            .content(getString(R.string.no_sensitive))
            .inputRange(1, 12)
            .input(getString(R.string.change_username), dbUser.getNickname(), new MaterialDialog.InputCallback() {
              @Override
              public void onInput(MaterialDialog dialog, CharSequence input) {
                Map<String, String> updateInfoMap = new HashMap<>(1);
                updateInfoMap.put("username", input.toString());
                onUpdateUserInfo(updateInfoMap);
              }
            }).show();
        break;
      case R.id.btn_sex:
        if (dbUser == null) {
          return;
        }
        BottomSexChooserWindow sexChooserWindow = new BottomSexChooserWindow(getContext(),
            dbUser.getSex(), new PopWindowCallBack() {
          @Override
          public void doAction(String params) {
            // A callback value of "0" sends nothing; any other value is sent as the new sex.
            if (!params.equals("0")) {
              Map<String, String> updateInfoMap = new HashMap<>(1);
              updateInfoMap.put("sex", params);
              onUpdateUserInfo(updateInfoMap);
            }
          }
        });
        sexChooserWindow.showAtLocation((View) getView().findViewById(R.id.layout_main),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        break;
      case R.id.btn_birthday:
        if (dbUser == null) {
          return;
        }
        BottomDateChooserWindow birthdayPopWindow = new BottomDateChooserWindow(getContext(),
            dbUser.getBirthday(), new PopWindowCallBack() {
          @Override
          public void doAction(String params) {
            // An empty date from the window sends nothing.
            if (!TextUtils.isEmpty(params)) {
              Map<String, String> updateInfoMap = new HashMap<>(1);
              updateInfoMap.put("birthday", params);
              onUpdateUserInfo(updateInfoMap);
            }
          }
        });
        birthdayPopWindow.showAtLocation((View) getView().findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        break;
      case R.id.btn_location:
        // No dbUser check is made here, because the city listener checks it before sending.
        cictyPicker.showCityPicker();
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The camera writes its photo to the EXTRA_OUTPUT uri, so its reply may have no Intent. For
    // any other request code, a null data ends the handling here, including the permission reply.
    if (data == null && requestCode != CODE_CAMERA_REQUEST) {
      return;
    }
    if (requestCode == REQUEST_PERMISSION) {
      // On any permission result code other than 1, the option stored in isClickCamera is retried.
      if (resultCode != 1) {
        if (isClickCamera) openCamera();
        else selectFromAlbum();
      }
    } else {
      switch (requestCode) {
        case CODE_CAMERA_REQUEST:
          // The crop starts only when external storage is mounted and the camera returned
          // RESULT_OK.
          if (hasSdcard()) {
            if (resultCode == Activity.RESULT_OK) {
              cropPhoto();
            }
          } else {
            LogUtil.log("没有SDCard");
          }
          break;
        case CODE_GALLERY_REQUEST:
          //判断手机版本号
          if (Build.VERSION.SDK_INT >= 19) {
            handleImageOnKitKat(data);//4.4及以上系统使用的方法
          } else {
            handleImageBeforeKitKat(data);//4.4以下使用的方法
          }
          break;
        // filePath, set by cropPhoto before the crop launched, names the cropped file to upload.
        case CODE_RESULT_REQUEST:
          Map<String, String> map = new HashMap<>(1);
          map.put("avatar", filePath);
          updateAvatar(map);
          break;
        default:
          break;
      }
    }
  }

  /**
   * 打开照相机
   */
  private void openCamera() {
    FileStorage mFileStorage = new FileStorage();
    // The camera writes into this new file, reached through imageUri.
    File tempFile = mFileStorage.createIconFile();
    if (Build.VERSION.SDK_INT >= 24) {
      imageUri = FileProvider.getUriForFile(getContext(), "com.mivetec.newspreader.fileprovider", tempFile);
    } else {
      imageUri = Uri.fromFile(tempFile);
    }
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (Build.VERSION.SDK_INT >= 24) {
      //添加这一句表示对目标应用临时授权该Uri所代表的文件
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    // The full-size photo goes to imageUri, which cropPhoto later uses as its input.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    startActivityForResult(intent, CODE_CAMERA_REQUEST);
  }

  /**
   * 从相册中取图片
   */
  private void selectFromAlbum() {
    // Picks from the external images collection; the chosen uri comes back in data.getData().
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    startActivityForResult(intent, CODE_GALLERY_REQUEST);
  }

  /**
   * 图片裁剪
   */
  private void cropPhoto() {
    FileStorage mFileStorage = new FileStorage();
    // The crop writes to a new file; its path is kept in filePath for the CODE_RESULT_REQUEST
    // branch.
    File tempFile = mFileStorage.createCropFile();
    filePath = tempFile.getPath();
    Uri outputUri = Uri.fromFile(tempFile);
    Intent intent = new Intent("com.android.camera.action.CROP");
    if (Build.VERSION.SDK_INT >= 24) {
      //添加这一句表示对目标应用临时授权该Uri所代表的文件
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    intent.setDataAndType(imageUri, "image/*");
    // Asks for a 1:1 square crop. With return-data false, the result is written to outputUri
    // instead of being returned as a bitmap extra.
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, CODE_RESULT_REQUEST);
  }

  /**
   * 判断sdcard是否被挂载
   */
  public static boolean hasSdcard() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * 4.4及以上系统使用这个方法处理图片
   */
  @TargetApi(VERSION_CODES.KITKAT)
  private void handleImageOnKitKat(Intent data) {
    // Reset so that a uri matching none of the branches below leaves imagePath null rather than
    // holding the previous path.
    imagePath = null;
    imageUri = data.getData();
    if (DocumentsContract.isDocumentUri(getContext(), imageUri)) {
      //如果是document类型的Uri，则通过document id处理
      String docId = DocumentsContract.getDocumentId(imageUri);
      if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
        // A media document id has the form "type:number". For example, "image:42" splits to "42",
        // which gives the selection "_id=42".
        String id = docId.split(":")[1];//解析出数字格式的id
        String selection = MediaStore.Images.Media._ID + "=" + id;
        imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
      } else if ("com.android.downloads.documents".equals(imageUri.getAuthority())) {
        // For downloads, the whole document id is parsed as a long and appended to the public
        // downloads uri; a non-numeric id throws NumberFormatException.
        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
            Long.valueOf(docId));
        imagePath = getImagePath(contentUri, null);
      }
    } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
      //如果是content类型的Uri，则使用普通方式处理
      imagePath = getImagePath(imageUri, null);
    } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
      //如果是file类型的Uri，直接获取图片路径即可
      imagePath = imageUri.getPath();
    }
    // The crop reads imageUri, taken from data above, whichever branch ran.
    cropPhoto();
  }

  /**
   * 4.4以下系统使用这个方法处理图片
   */
  private void handleImageBeforeKitKat(Intent data) {
    imageUri = data.getData();
    // On older systems the picked uri is queried directly for its file path.
    imagePath = getImagePath(imageUri, null);
    cropPhoto();
  }

  /**
   * 进入权限配置页面
   */
  private void startPermissionsActivity() {
    PermissionsActivity.startFragmentForResult(this, REQUEST_PERMISSION, PERMISSIONS);
  }

  /**
   * 通过Uri和selection来获取真实的图片路径
   */
  private String getImagePath(Uri uri, String selection) {
    String path = null;
    // Returns the DATA column of the first matching row. A null cursor or an empty result gives
    // null, and the cursor is closed whenever it was opened.
    Cursor cursor = getContext().getContentResolver().query(uri, null, selection, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
      }
      cursor.close();
    }
    return path;
  }

  @Override
  public void onUpdateUserInfo(Map<String, String> map) {
    onShowLoading();
    // false tells the presenter to send the map as text fields; true, in updateAvatar, treats the
    // "avatar" entry as a file path to upload.
    presenter.doUpdateUserInfo(map, false);
  }

  @Override
  public void updateAvatar(Map<String, String> map) {
    onShowLoading();
    presenter.doUpdateUserInfo(map, true);
  }

  @Override
  public void setPresenter(MineUser.Presenter presenter) {
    if (presenter == null) {
      // A presenter is created only when null is passed; a non-null argument is not stored.
      this.presenter = new MineUserPresenter(this, getContext());
    }
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.fragment_user;
  }
}
