/*
 * Lets the signed-in user edit their profile fields and view their tags, with initial values read
 * from UserSession when the screen is created. Each field row starts a picker activity with its
 * own request code (101 to 105), and onActivityResult handles the reply: it updates the label, and
 * for birthday and country it sends the change through the presenter. Avatar changes go through
 * TakePhoto, using the camera or the gallery with a square crop. The picked file is then uploaded,
 * and the returned URL is passed to the presenter, whose showUserInfo callback stores the avatar
 * in the session. Tags arrive through showTags and are patched in place by TagSelection events
 * posted on RxBus.
 */
package com.evveza.personal.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.view.activity.ChooseBirthdayActivity;
import com.welnetro.login.view.activity.ChooseCountryActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.evveza.personal.R;
import com.evveza.personal.TagSelection;
import com.evveza.personal.presenter.DataEditPresenter;
import com.evveza.personal.view.UserTagView;
import com.evveza.personal.view.adapter.TagExpandableAdapter;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.MyExpandableListView;
import com.evveza.personal.view.widght.FlowLayout;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.data.UploadRepository;
import com.dravaren.common.event.EmptyEvent;
import com.dravaren.common.permission.PermissionActivity;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.dialog.DialogButton;
import com.dravaren.common.widget.dialog.DialogManager;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.NumberParser;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.file.BitmapFileUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;
import com.yizhuan.xchat_android_library.utils.TimeUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 编辑资料
 */
@CreatePresenter(DataEditPresenter.class)
public class DataEditActivity extends BaseMvpActivity<UserTagView, DataEditPresenter> implements View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener, UserTagView {

    private TextView titleText, nicknameText, myTagText, birthdayText, countryText, sexText, personalProfileText, nicknameLockedText;
    private ImageView backIcon, headImage, gifImage, countryIcon, nicknameModifyIcon;
    private RecyclerView tagRecyclerView;
    private MyExpandableListView tripListView;
    private FlowLayout tripFlowLayout;
    private ConstraintLayout myTripLayout, birthdayLayout, countryLayout, sexLayout,nicknameLayout;
    private RelativeLayout personalProfileLayout;
    private LinearLayout headUploadLayout;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DialogButton pendingDialog = null;

    /**
     * Passed to checkPermission in requestCameraPermission; when it fires it starts camera
     * capture.
     */
    private PermissionActivity.PermissionResultListener permissionCallback = () -> takeCameraPhoto();

    /**
     * Backs the expandable list. showTags replaces it as a whole and subscribeTagUpdate changes it
     * in place, and group positions index straight into it.
     */
    private List<Tag> tags = new ArrayList<>();
    private Tag selectedTag;
    //标签Adapter
    private TagExpandableAdapter adapter;

    /**
     * setContentView must come before initViews because of the findViewById calls. initAdapter
     * must follow initViews because tripListView is bound there. The tag request goes last, and
     * its reply arrives through showTags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_edit);
        // Lets TakePhoto restore the state it saved in onSaveInstanceState if the activity was
        // recreated during a capture or crop.
        getTakePhoto().onCreate(savedInstanceState);
        initViews();
        initAdapter();
        subscribeTagUpdate();
        bindGroupClick();
        getMvpPresenter().loadUserList(UserSession.getInstance().getUid());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its own state into the bundle so the getTakePhoto().onCreate call in
        // onCreate can read it back.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

     /**
      * Each group click opens CheckTagActivity with the tag's id, name and group position.
      * Returning true consumes the click, so the list does not toggle the group itself.
      */
     private void bindGroupClick() {
        tripListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Assumes adapter groups follow the order of tags, which holds because the adapter
                // is always given this same list.
                Tag tag = tags.get(groupPosition);
                CheckTagActivity.start(DataEditActivity.this,tag.getId(),100, tag.getName(),groupPosition);
                return true;
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, wires the click listeners and fills every label from the session user. The
     * nickname row gets no listener here; refreshNicknameState decides whether it gets one.
     */
    private void initViews() {
        initStatusBar();
        nicknameText = findViewById(R.id.tv_nickname);
        tagRecyclerView = findViewById(R.id.rv_tag);
        myTagText = findViewById(R.id.tv_mytag);
        tripFlowLayout = findViewById(R.id.flt_trip);
        gifImage = findViewById(R.id.iv_gif);
        myTripLayout = findViewById(R.id.cnt_mytrip);
        birthdayText = findViewById(R.id.tv_birthday);
        birthdayLayout = findViewById(R.id.cnt_birthday);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        headImage = findViewById(R.id.iv_head);
        headUploadLayout = findViewById(R.id.ll_head_upload);
        nicknameLayout=findViewById(R.id.cnt_nickname);
        countryText = findViewById(R.id.tv_country);
        countryIcon = findViewById(R.id.iv_country);
        headUploadLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        myTripLayout.setOnClickListener(this);
        countryLayout = findViewById(R.id.cnt_country);
        countryLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.editorial_materials));
        sexLayout = findViewById(R.id.cnt_sex);
        sexLayout.setOnClickListener(this);
        tripListView = findViewById(R.id.layout_person_trip_elv);
        // Removes the default expand arrow from the tag groups.
        tripListView.setGroupIndicator(null);
        sexText = findViewById(R.id.tv_sex);
        personalProfileLayout = findViewById(R.id.cnt_personal_profile);
        personalProfileText = findViewById(R.id.tv_personal_profile);
        personalProfileLayout.setOnClickListener(this);
        nicknameLockedText = findViewById(R.id.tv_nickname_cannot_modify);
        nicknameModifyIcon = findViewById(R.id.iv_nickname_modify);
        // The birth value is parsed as a long timestamp. When it is empty, a prompt is shown
        // instead. A Chinese locale shows the year first; any other locale shows month-day-year.
        if (TextUtils.isEmpty(UserSession.getInstance().getUser().getBirth())) {
            birthdayText.setText(R.string.choose_your_birthday);

        } else if (AppUtils.isChineseLanguage()) {

            birthdayText.setText(TimeUtils.formatDate(NumberParser.toLong(UserSession.getInstance().getUser().getBirth()), "yyyy-MM-dd"));


        } else {

            birthdayText.setText(TimeUtils.formatDate(NumberParser.toLong(UserSession.getInstance().getUser().getBirth()), "MM-dd-yyyy"));

        }
        String sex = UserSession.getInstance().getUser().getSex();
        sexText.setText(sex);
        // Loads the flag with rounded corners of 5dp, converted to pixels for the current screen.
        ImageLoader.loadRoundedImage(this, UserSession.getInstance().getUser().getNationalFlag(), countryIcon, 0, DensityUtils.dip2px(DataEditActivity.this, 5.0F));
        countryText.setText(UserSession.getInstance().getUser().getCountry());
        nicknameText.setText(UserSession.getInstance().getUser().getNick());
        refreshNicknameState();
        // An empty signature falls back to a fixed placeholder text; the same rule is used again
        // when request 104 returns.
        personalProfileText.setText(!TextUtils.isEmpty(UserSession.getInstance().getUser().getSignture()) ? UserSession.getInstance().getUser().getSignture() : "介绍一下自己吧");

        // Without an avatar URL, gender 1 gets the boy default and any other value gets the girl
        // default.
        if (TextUtils.isEmpty(UserSession.getInstance().getUser().getAvatar())) {
            if (UserSession.getInstance().getUser().getGender() == 1) {
                headImage.setImageResource(R.drawable.default_user_head_boy);

            } else {
                headImage.setImageResource(R.drawable.default_user_head_gril);
            }

        } else {

            ImageLoader.loadAvatar(this, UserSession.getInstance().getUser().getAvatar(), headImage, true);
        }

    }

    /**
     * bindToLifecycle ends the subscription with the activity. Only a non-negative id changes
     * anything: it must be a valid index into tags, whose children are replaced by the selection's
     * child tags. The -2 sent from onClick falls through untouched.
     */
    private void subscribeTagUpdate() {
        RxBus.getDefault().toObservable(TagSelection.class).compose(bindToLifecycle())
                .subscribe(tagSelection -> {
                    LogUtil.log(this.getClass().getName(), tagSelection.getChildTags().size() + "");
                    int index = tagSelection.getId();

                    if(index>=0) {//index>=0  ==>新增子标签，index==-2 ==>显示核对页面

                        // Creates the child list on first use so that clear and addAll below have
                        // a list to work on.
                        if(tags.get(index).getChildren() ==null){
                            ArrayList<Tag.ChrildTag> list = new ArrayList<>();
                            tags.get(index).setChildren(list);
                        }
                        // Clearing before adding replaces the children instead of appending, so
                        // picking the same tags again does not duplicate them.
                        tags.get(index).getChildren().clear();
                        tags.get(index).getChildren().addAll(tagSelection.getChildTags());
                        // Hands the changed list back to the adapter so the list view redraws.
                        adapter.setTags(tags);

                    }

                });

    }

    private void initAdapter() {
        // The adapter starts with the empty initial list and is filled later by showTags.
        adapter = new TagExpandableAdapter(this, tags,true);
        tripListView.setAdapter(adapter);
    }

    @Override
    public void showTags(List<Tag> listTags) {

                // Swapping the field means later group clicks and TagSelection events index into
                // the new list.
                tags = listTags;
                adapter.setTags(tags);
                // Expands every group so all child tags are visible without tapping.
                for (int i = 0; i < tags.size(); i++) {
                    tripListView.expandGroup(i);
                }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the result first so it can handle the codes of its own capture and crop
        // steps.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The birthday picker answers with result code 200 and separate year, month and day
        // strings.
        if (requestCode == 101 && resultCode == 200) {
            String time = data.getStringExtra("year");
            String prem = data.getStringExtra("month");
            String day = data.getStringExtra("day");
            if (AppUtils.isChineseLanguage()) {

                // The label follows the same locale order as initViews. For example, year "1990",
                // month "05" and day "12" show as "05-12-1990" outside a Chinese locale.
                birthdayText.setText(time + "-" + prem + "-" + day);
            } else {
                birthdayText.setText(prem + "-" + day + "-" + time);
            }

            // The value sent is always year-month-day whatever the locale, so the example above is
            // sent as "1990-05-12".
            StringBuilder buffer = new StringBuilder();
            buffer.append(time);
            buffer.append("-");
            buffer.append(prem);
            buffer.append("-");
            buffer.append(day);

            // Only the birthday argument is set; the other field arguments stay null.
            getMvpPresenter().updateUserInfo(null,
                    UserSession.getInstance().getUid(), null, buffer.toString(), null,null);

        }else if(requestCode==102 && resultCode==RESULT_OK){

            CountryInfo countryInfo=data.getParcelableExtra("countryInfo");
            ImageLoader.loadRoundedImage(this, countryInfo.getNationalFlag(), countryIcon, 0, DensityUtils.dip2px(DataEditActivity.this, 5.0F));

            countryText.setText(countryInfo.getName());
            getMvpPresenter().updateUserInfo(null,
                    UserSession.getInstance().getUid(), null, null, countryInfo.getId(),null);

        } else if(requestCode==103&& resultCode==200){
            // EditNicknameActivity sets updateNick to 0 in the session before it returns.
            // Rereading the session here and refreshing therefore locks the nickname row.
            nicknameText.setText(UserSession.getInstance().getUser().getNick());
            refreshNicknameState();
        }else if(requestCode==104&& resultCode==200){

            personalProfileText.setText(!TextUtils.isEmpty(UserSession.getInstance().getUser().getSignture()) ? UserSession.getInstance().getUser().getSignture() : "介绍一下自己吧");

        }else if(requestCode==105&& resultCode==200){
            // The sex label is read back from the session instead of from the result Intent.
            sexText.setText(UserSession.getInstance().getUser().getSex());
        }
    }

    //更新昵称状态
    private void refreshNicknameState(){
        // When updateNick is 0, the lock hint is shown and the edit icon is hidden but keeps its
        // space. The listener is also removed, so onClick's nickname branch can no longer be
        // reached.
        if(UserSession.getInstance().getUser().getUpdateNick()==0){
            nicknameLockedText.setVisibility(View.VISIBLE);
            nicknameModifyIcon.setVisibility(View.INVISIBLE);
            nicknameLayout.setOnClickListener(null);
        }else{
            nicknameLockedText.setVisibility(View.GONE);
            nicknameModifyIcon.setVisibility(View.VISIBLE);
            nicknameLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing the clicked view's id with each bound row.
        if (view.getId() == myTripLayout.getId()) {
            baiduEvent("Mine_Tagmanage_click");
            // Does nothing until selectedTag is set. The -2 passed below is the index that
            // subscribeTagUpdate ignores.
            if(selectedTag==null)return;
            CheckTagActivity.start(this, selectedTag.getId(), 100, selectedTag.getName(),-2);

        } else if (view.getId() == birthdayLayout.getId()) {
            baiduEvent("Edit_birthday");
            umAnalyticsEvent("Edit_birthday");
            // Request codes 101 to 105 must match the branches in onActivityResult.
            startActivityForResult(new Intent(DataEditActivity.this, ChooseBirthdayActivity.class), 101);

        }else if(view.getId()==backIcon.getId()){

            finish();

        }else if (view.getId() == headUploadLayout.getId()){
            baiduEvent("Edit_profile_page_click_Edit");
            umAnalyticsEvent("Edit_profile_page_click_Edit");
            // Offers camera and album options plus a cancel button.
            DialogButton photoButton = new DialogButton(getString(com.netease.nim.uikit.R.string.photo_upload),() -> requestCameraPermission());
            DialogButton albumButton = new DialogButton(getString(com.netease.nim.uikit.R.string.local_album), () -> pickGalleryPhoto());
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(photoButton);
            buttons.add(albumButton);
            final DialogManager dialogManager = getDialogManager();
            // Because the dialog is cancelable, back or an outside tap fires the OnCancelListener
            // set below, which also dismisses it.
            dialogManager.setCancelable(true);
            dialogManager.showButtonListDialog(buttons, new DialogButton(getString(com.netease.nim.uikit.R.string.cancel), () -> hideManagerDialog(dialogManager)), false);
            dialogManager.getDialog().setOnCancelListener(dialogInterface -> hideManagerDialogOnCancel(dialogManager, dialogInterface));

        }else if (view.getId() == countryLayout.getId()){

            startActivityForResult(new Intent(DataEditActivity.this, ChooseCountryActivity.class),102);

        } else if (view.getId()==sexLayout.getId()){

            startActivityForResult(new Intent(DataEditActivity.this,SexSelectorActivity.class),105);
        }else if(view.getId()==nicknameLayout.getId()){

            Intent intent=new Intent(DataEditActivity.this,EditNicknameActivity.class);
            // Passes the current nickname so the editor opens prefilled.
            intent.putExtra("nickname",UserSession.getInstance().getUser().getNick());
            startActivityForResult(intent,103);
        }else if(view.getId()==personalProfileLayout.getId()){

            startActivityForResult(new Intent(DataEditActivity.this,PersonalProfileActivity.class),104);

        }


    }

    /**
     * Builds a target file named with the current time in milliseconds and creates its folder if
     * missing. It then opens the gallery with TakePhoto's own 1:1 cropper, and the result arrives
     * in takeSuccess.
     */
    private void pickGalleryPhoto() {
        File file = BitmapFileUtils.createImageFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig config = new CompressConfig.Builder().create();
        getTakePhoto().onEnableCompress(config, false);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);

    }

    /**
     * Both dismiss helpers close the same dialog; the cancel variant ignores the DialogInterface
     * it receives.
     */
    private static void hideManagerDialog(DialogManager dialogManager) {
        dialogManager.getDialog().dismiss();
    }

    private static void hideManagerDialogOnCancel(DialogManager dialogManager, DialogInterface dialogInterface) {
        dialogManager.getDialog().dismiss();
    }

    private void requestCameraPermission() {
        // Asks for camera and both storage permissions, with a rationale string, and runs
        // permissionCallback afterwards.
        checkPermission(permissionCallback, com.netease.nim.uikit.R.string.ask_camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 从相机拍照
     */
    private void takeCameraPhoto() {
        // Same setup as pickGalleryPhoto, except it uses the default compress config and the
        // camera as the source.
        File file = BitmapFileUtils.createImageFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        getTakePhoto().onEnableCompress(CompressConfig.ofDefaultConfig(), false);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);

    }


    @Override
    public void takeSuccess(TResult result) {

        // Uploads the file at the image's original path, turned into an absolute path.
        uploadAvatar(new File(result.getImage().getOriginalPath()).getAbsolutePath());

    }

    @Override
    public void takeFail(TResult result, String msg) {

        // Shows the failure message supplied by TakePhoto as is.
        toast(msg);

    }

    @Override
    public void takeCancel() {

    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // TakePhoto calls this before operations that need a permission. On WAIT, the pending call
        // is kept so onRequestPermissionsResult can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to PermissionManager along with the kept invokeParam, so the
        // waiting capture or pick can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily once and bound through TakePhotoInvocationHandler, so permission checks
        // route through invoke. Image correction is switched on for every later capture.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));

            TakePhotoOptions options = new TakePhotoOptions.Builder().setCorrectImage(true).create();
            takePhoto.setTakePhotoOptions(options);

        }
        return takePhoto;
    }

    /**
     * The upload key follows "head/<uid>/<millis>", so each upload gets its own key per user and
     * time. On success the dialog stays open until showUserInfo or hideLoading closes it; on error
     * it is closed here.
     */
    private void uploadAvatar(String filePath) {
        showProgressDialog();

        UploadRepository.getInstance()
                .uploadFileWithKey(new File(filePath), ("head/" + UserSession.getInstance().getUid() + "/" + System.currentTimeMillis()))
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        // Sends the uploaded URL to the presenter, whose reply arrives in
                        // showUserInfo or hideLoading.
                        getMvpPresenter().loadUserProfile(UserSession.getInstance().getUid(), url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        toast(R.string.replacement_header_failure);
                    }
                });
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {

        // A non-empty temporary avatar takes precedence over the regular one.
        if(!TextUtils.isEmpty(userInfo.getTempAvatar())){
            UserSession.getInstance().getUser().setAvatar(userInfo.getTempAvatar());
        }else{
            UserSession.getInstance().getUser().setAvatar(userInfo.getAvatar());
        }

        ImageLoader.loadAvatar(DataEditActivity.this, UserSession.getInstance().getUser().getAvatar(), headImage, true);
        // Posts an EmptyEvent on RxBus so other subscribers can refresh after the avatar change.
        RxBus.getDefault().post(new EmptyEvent());
        dismissDialog();
        toast(R.string.replacement_header_success);

    }

    @Override
    public void hideLoading() {//显示失败
        dismissDialog();

        toast(R.string.replacement_header_failure);
    }

    @Override
    public void showEmpty() {

    }

}
