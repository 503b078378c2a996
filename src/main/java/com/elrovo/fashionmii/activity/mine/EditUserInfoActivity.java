/*
 * Lets the signed-in user edit their nickname, gender and avatar. initData fills the form from
 * values kept by UserHelper and keeps the stored avatar key in picKey. Tapping the avatar offers
 * the gallery or the camera, and either image then goes through ImageEditActivity, whose returned
 * path is stored in photoPath. On commit, an empty photoPath sends the stored key straight to
 * updateUserInfo; otherwise the image is uploaded first and the key the upload returns is sent
 * instead. A successful update saves the returned user info, broadcasts it with action
 * "update_user_info" and closes the screen.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.easemob.util.PathUtil;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.CommonUtils;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.RoundImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity {

    /**
     * Extra key used both to send the source path to ImageEditActivity and to read the edited path
     * back from its result.
     */
    public static final String IMAGE_PATH = "ImagePath";
    public static final String IS_CUSTOM_CUT = "IsCustomCut";
    /**
     * File the camera app is told to write into; set in selectPicFromCamera and read again when
     * request 106 returns, so it must stay set until then.
     */
    private File cameraFile;
    private Button commit_btn;
    /**
     * Local path of the edited avatar; empty means no new image was picked, and commit then skips
     * the upload.
     */
    private String photoPath = "";
    /**
     * Server-side avatar key; starts as the stored key and is replaced after a successful upload.
     */
    private String picKey = "";
    private FashionMiiEditText nick_name_et;
    private RelativeLayout gender_woman_v, gender_man_v;
    private UploadImageUtil mUploadImageUtil;
    private RoundImageView user_head_iv;
    private String uid = "";
    private boolean isCustomCut;
    private String temp = Constant.APP_CACHE_PATH + "Capture.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("完善个人信息");

        user_head_iv = (RoundImageView) findViewById(R.id.user_head_iv);
        nick_name_et = (FashionMiiEditText) findViewById(R.id.nick_name_et);
        gender_woman_v = (RelativeLayout) findViewById(R.id.gender_woman_v);
        gender_man_v = (RelativeLayout) findViewById(R.id.gender_man_v);
        commit_btn = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void initData() {
        mUploadImageUtil = new UploadImageUtil();
        uid = UserHelper.getInstance().getUserId(mContext);
        String userName = UserHelper.getInstance().getUserName(mContext);
        String avatar = UserHelper.getInstance().getUserAvatar(mContext);
        int gender = UserHelper.getInstance().getSex(mContext);
        String avatar_key = UserHelper.getInstance().getUserAvatarKey(mContext);
        // Keeping the stored key lets a commit without a new picture resend the current avatar
        // rather than an empty value.
        picKey = avatar_key;
        nick_name_et.setText(userName);
        Glide.with(mContext).load(avatar)
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_head_iv);
        // Only the values 1 and 2 select a box; any other stored value leaves both boxes
        // unselected.
        gender_man_v.setSelected(gender == 1);
        gender_woman_v.setSelected(gender == 2);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        user_head_iv.setOnClickListener(this);
        gender_woman_v.setOnClickListener(this);
        gender_man_v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left: {
                finish();
            }
            break;
            case R.id.user_head_iv: {
                showPicDialog();
            }
            break;
            case R.id.gender_woman_v: {
                // The two gender boxes act as a radio pair: selecting one always clears the other.
                gender_man_v.setSelected(false);
                gender_woman_v.setSelected(true);
            }
            break;
            case R.id.gender_man_v: {
                gender_woman_v.setSelected(false);
                gender_man_v.setSelected(true);
            }
            break;
            case R.id.commit_btn: {
                String username = nick_name_et.getText().toString().trim();
                // Gender is 1 unless the woman box is selected, so a form with neither box
                // selected submits 1.
                int gender = 1;
                if (gender_woman_v.isSelected()) {
                    gender = 2;
                }

                // The nickname is trimmed first, so a name made only of spaces is rejected here.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.showToast("昵称不能为空");
                    return;
                }

                // No new picture means no upload: the update goes out at once with the key already
                // held in picKey.
                if (TextUtils.isEmpty(photoPath)) {
                    updateUserInfo(username, picKey, gender);
                } else {
                    uploadImageAndCommitData(username);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Uploads photoPath through UploadImageUtil and calls updateUserInfo only from the success
     * callback; a failed upload dismisses the dialog and shows a toast without sending any update.
     */
    private void uploadImageAndCommitData(final String username) {
        mUploadImageUtil.uploadImageToQiNiu(photoPath, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void onStart() {
                DialogUtils.createProgressDialog(mContext, "开始上传头像...");
            }

            @Override
            public void onProgress(String key, double percent) {
                // percent is appended as a double, so a value of 42.5 shows as "42.5%".
                DialogUtils.updateProgressDialog("头像上传中..." + percent + "%");
            }

            @Override
            public void onSuccess(String key) {
                DialogUtils.dismissProgressDialog();
                LogUtil.i("commitData", "key = " + key);
                picKey = key;
                // Gender is read from the views again when the upload finishes, so a change made
                // while uploading is the one that gets sent.
                int gender = 1;
                if (gender_woman_v.isSelected()) {
                    gender = 2;
                }
                updateUserInfo(username, key, gender);
            }

            @Override
            public void onFail(String msg) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("头像上传失败");
            }
        });
    }

    /**
     * Sends a PUT to SERVER_HOST + "v1/user/update/info" with name, avatar key and gender, plus
     * fixed values province 0, city 0 and an empty cover. The progress dialog opens in onStart and
     * is dismissed in both the success and failure callbacks.
     */
    private void updateUserInfo(String name, String picKey, int gender) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("name", name);
        params.put("avatar", picKey);
        params.put("gender", gender);
        params.put("province", 0);
        params.put("city", 0);
        params.put("cover", "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.put(mContext, RetrofitHelper.SERVER_HOST + "v1/user/update/info", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.createProgressDialog(mContext, "正在提交数据...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.i("updateUserInfo", "response = " + response.toString());
                DialogUtils.dismissProgressDialog();
                try {
                    int code = response.getInt("code");
                    // Code 0 is success: the "data" object is parsed into UserInfo with Gson,
                    // saved locally and broadcast to listeners of "update_user_info". Any other
                    // code shows the server's "msg" text and keeps the screen open.
                    if (code == 0) {
                        UserInfo userInfo = new GsonBuilder().create().fromJson
                                (response.getJSONObject("data").toString(), UserInfo.class);
                        UserHelper.getInstance().saveUserInfo(mContext, userInfo);
                        Intent intent = new Intent();
                        intent.setAction("update_user_info");
                        intent.putExtra("UserInfo", userInfo);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        ToastUtil.showToast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * The first listener opens the gallery and the second the camera.
     */
    private void showPicDialog() {
        DialogUtils.selectPicDialog(mContext, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
            }
        }, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
            }
        });
    }

    /**
     * 拍照获取图片
     */
    public void selectPicFromCamera() {
        // Without external storage no capture is started.
        if (!CommonUtils.isExitsSdcard()) {
            ToastUtil.showToast("SD卡不存在，不能拍照");
            return;
        }

        // A millisecond timestamp gives each capture its own file name, and mkdirs creates the
        // image directory if it is missing; the result comes back under request code 106.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile))
                , 106);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT intent is used; from 19 on, ACTION_PICK on
        // external images. Both return under request code 103.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
        }
        startActivityForResult(intent, 103);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 106) {
                // With EXTRA_OUTPUT the image is written to cameraFile, so the file's existence is
                // checked rather than the returned data.
                if (cameraFile != null && cameraFile.exists()) {
                    File temFile = new File(cameraFile.getAbsolutePath());
                    if (temFile.exists()) {
                        showImageEdit(cameraFile.getAbsolutePath());
                    }
                }
            } else if (requestCode == 103) {
                // The picker may return no intent or no URI; either case ends here without opening
                // the editor.
                if (data == null) {
                    return;
                }
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    return;
                }
                // FileUtil turns the content URI into a file path, which the editor needs.
                String picturePath = FileUtil.getImagePathFromAlbum(EditUserInfoActivity.this, selectedImage);
                showImageEdit(picturePath);
            } else if (requestCode == 514) {
                String imagePath = data.getStringExtra(IMAGE_PATH);
                photoPath = imagePath;
                Glide.with(mContext).load("file://" + imagePath)
                        .placeholder(R.drawable.default_avatar)
                        .crossFade()
                        .into(user_head_iv);
            }
        }
    }

    /**
     * Opens the editor with the image path and the "IsRecCrop" flag taken from isCustomCut; its
     * result arrives in onActivityResult under request code 514.
     */
    private void showImageEdit(final String imagePath) {
        Intent intent = new Intent(EditUserInfoActivity.this, ImageEditActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra("IsRecCrop", isCustomCut);
        startActivityForResult(intent, 514);
    }

}
