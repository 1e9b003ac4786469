/*
 * Shows the user's profile and sends each row to an editor, then pushes changes to the user-update
 * endpoint. initData first paints cached SPUtils values, then fetches the server profile and
 * overwrites both the cache and the views. Nickname and detail-address edits go to
 * UpdateNameActivity and area edits to ShengActivity. Their results arrive in onActivityResult,
 * which records the change and calls updateUserInfo with a flag: 1 area, 2 avatar, 3 nickname, 4
 * detail address. Avatar changes pass through AlbumDialog, camera or gallery-plus-crop,
 * compression and upload before flag 2 is sent.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.AlbumDialog;
import com.mirito.android.fh.domain.UploadImgBean;
import com.mirito.android.fh.domain.UserInfoBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.PhotoUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.GlideCircleTransform;
import com.mirito.android.fh.volley.DataCallback;
import com.mirito.android.fh.volley.RequestMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserDetailActivity extends BaseActivity implements AlbumDialog.OnDialogClickListener {
    private ImageView mIvImg;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvArea;
    private TextView mTvStreetAddress;
    private RelativeLayout mRlAvatar;
    private RelativeLayout mRlNickName;
    private RelativeLayout mRlArea;
    private RelativeLayout mRlDetailAddress;
    /**
     * Request codes for the photo flows; onActivityResult matches them next to the literal 666 and
     * 111 used for the area and text editors.
     */
    private static final int CAMERA_REQUEST_CODE = 88;
    private static final int ALBUM_REQUEST_CODE = 99;
    private static final int CROP_CODE = 444;
    PhotoUtils mPhotoUtils = new PhotoUtils();
    /**
     * Set by getTempFile before the camera is launched or a crop starts; onActivityResult derives
     * the camera file and crop output paths from it, so it must be non-null when those results
     * arrive.
     */
    private File mImgPath;
    private String mDestImgPath;
    /**
     * URL returned by the image upload; it is sent as "touxiang" and cached as "face" once the
     * update succeeds, and reset to null if the upload fails.
     */
    private String mImgUrl;
    private String mSheng;
    private String mShi;
    private String mXian;
    /**
     * Text returned by UpdateNameActivity; onIvBack and onBackPressed also use it as the sign that
     * an edit came back.
     */
    private String mContent;
    /**
     * 3 for nickname, 4 for detail address; set by the click that opens UpdateNameActivity and
     * read when its result returns, since both editors share request code 111.
     */
    private int type;
    @Override
    public int getContentView() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("基本信息");
        mIvImg = findView(R.id.iv_img);
        mTvName = findView(R.id.tv_nickname);
        mTvNumber = findView(R.id.tv_number);
        mTvArea = findView(R.id.tv_area);
        mTvStreetAddress = findView(R.id.tv_address);
        findView(R.id.bt_submit).setOnClickListener(this);
        mRlAvatar = findView(R.id.rl_avatar);
        mRlNickName = findView(R.id.rl_nickName);
        mRlArea = findView(R.id.rl_area);
        mRlDetailAddress = findView(R.id.rl_detailAddress);
        mRlAvatar.setOnClickListener(this);
        mRlNickName.setOnClickListener(this);
        mRlArea.setOnClickListener(this);
        mRlDetailAddress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cached values are shown at once so the screen is filled before the network answers; the
        // default URL is used when no "face" is cached.
        String facrUrl = (String) SPUtils.getData("face", "http://www.qq1234.org/uploads/allimg/150715/8_150715151408_6.jpg");
        String number = (String) SPUtils.getData("username", "");
        String nickName = (String) SPUtils.getData("nickname", "");
        String area = (String) SPUtils.getData("sheng_shi_xian", "");
        String address = (String) SPUtils.getData("detail_address", "");
        setAvatat(facrUrl);
        mTvName.setText(nickName);
        mTvNumber.setText(number);
        LogUtils.d("area:" + area);
        mTvArea.setText(area);
        mTvStreetAddress.setText(address);
        // A successful response replaces every cached profile key, so later reads of these keys
        // reflect the server.
        mRequest.get("https://api.example//app/User/GetUser/" + SPUtils.getData("userID", ""), new DataCallback<UserInfoBean>() {
            @Override
            public void success(String msg, UserInfoBean data) {
                LogUtils.d("11data:" + data);
                SPUtils.saveData("face", data.getTouxiang());
                SPUtils.saveData("username", data.getAcc());
                SPUtils.saveData("nickname", data.getNickname());
                SPUtils.saveData("detail_address", data.getXxdz());
                SPUtils.saveData("sheng", data.getSheng());
                SPUtils.saveData("shi", data.getShi());
                String xian = data.getXian();
                // A null or empty xian becomes "" so that string concatenation below does not
                // insert the text "null".
                if (TextUtils.isEmpty(xian)) {
                    xian = "";
                }
                SPUtils.saveData("xian", xian);
                // The area string is the three parts joined with no separator, e.g. sheng "A", shi
                // "B", xian "" gives "AB"; initData and updateUserInfo(1) both read it back under
                // "sheng_shi_xian".
                SPUtils.saveData("sheng_shi_xian", data.getSheng() + data.getShi() + xian);
                setAvatat(data.getTouxiang());
                mTvName.setText(data.getNickname());
                mTvNumber.setText(data.getAcc());
                mTvArea.setText(data.getSheng() + data.getShi() + xian);
                mTvStreetAddress.setText(data.getXxdz());
            }
        });

    }

    /**
     * Loads the image at the given URL into the avatar view with a circular transform; used for
     * both the cached and the fetched avatar.
     */
    public void setAvatat(String facrUrl) {
        Glide.with(this)
                .load(facrUrl)
                .transform(new GlideCircleTransform(this))
                .into(mIvImg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Sign-out posts an empty body; only on success are the in-memory cache and the
                // preference file removed and result 888 returned with no data.
                mRequest.post("https://api.example/app/User/UserSignOut", "",new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        // Remove the shared preferences file as well as the in-memory cache
                        File spFile = new File("/data/data/" + getPackageName().toString() + "/shared_prefs", "miriTo.xml");
                        SPUtils.clearAllCache();
                        if (spFile.exists()) {
                            boolean delete = spFile.delete();
                            LogUtils.d("1是否删除缓存：" + delete);
                        }
                        setResult(888);
                        finish();
                    }
                });
                break;
            case R.id.rl_avatar:
                initDialog();
                break;
            case R.id.rl_nickName:
                // type must be set here because both text editors return under request code 111,
                // and only this field tells their results apart in onActivityResult.
                type = 3;
                Intent intent = new Intent(this, UpdateNameActivity.class);
                intent.putExtra("content", (String) SPUtils.getData("nickname", ""));
                // Type extra 1 makes UpdateNameActivity edit and post the nickname; type 2 below
                // makes it edit "xxdz".
                intent.putExtra("type", 1);
                startActivityForResult(intent, 111);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.rl_area:
                Intent intentLoc = new Intent(context, ShengActivity.class);
                // The area result is expected under request 666 with result 888 and "sheng", "shi"
                // and "xian" extras.
                startActivityForResult(intentLoc, 666);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.rl_detailAddress:
                type = 4;
                Intent intent1 = new Intent(this, UpdateNameActivity.class);
                intent1.putExtra("content", (String) SPUtils.getData("detail_address", ""));
                intent1.putExtra("type", 2);
                startActivityForResult(intent1, 111);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
        }
    }

    /**
     * AlbumDialog clicks come back through onDialogClick; the listener is attached right after
     * show.
     */
    private void initDialog() {
        AlbumDialog dialog = AlbumDialog.newInstance(2);
        dialog.show(getFragmentManager(), "albumDialog");
        dialog.setOnDialogClickListener(this);
    }

    /**
     * Posts the stored region plus one changed field chosen by flag, then on success updates the
     * matching view and cache key. Flag 1 adds no extra field, because onActivityResult has
     * already saved the new sheng, shi and xian that are read here.
     */
    private void updateUserInfo(final int flag) {
        // Region values are read from SPUtils on every call, so they are whatever onActivityResult
        // or initData last saved.
        mSheng = (String) SPUtils.getData("sheng", "");
        mShi = (String) SPUtils.getData("shi", "");
        mXian = (String) SPUtils.getData("xian", "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", (String) SPUtils.getData("userID", ""));
        params.put("sheng", mSheng);
        params.put("shi", mShi);
        params.put("xian", mXian);
        if (flag == 2) {
            params.put("touxiang", mImgUrl);
        } else if (flag == 3) {
            params.put("nickname", mContent);
        } else if (flag == 4) {
            params.put("xxdz", mContent);
        }
        mRequest.post("https://api.example/app/User/UserPut", JsonUtils.mapToJson(params), new DataCallback<String>() {
            @Override
            public void success(String msg, String data) {
                // Flag 1 only refreshes the area text from the cached combined string; flag 2
                // caches the uploaded URL and reloads the avatar; flags 3 and 4 write mContent to
                // both view and cache.
                if (flag == 1) {
                    mTvArea.setText((String) SPUtils.getData("sheng_shi_xian", ""));
                } else if (flag == 2) {
                    SPUtils.saveData("face", mImgUrl);
                    Glide.with(context)
                            .load(mImgUrl)
                            .transform(new GlideCircleTransform(context))
                            .into(mIvImg);
                } else if (flag == 3) {
                    mTvName.setText(mContent);
                    SPUtils.saveData("nickname", mContent);
                } else if (flag == 4) {
                    mTvStreetAddress.setText(mContent);
                    SPUtils.saveData("detail_address", mContent);
                }
            }
        });
    }

    @Override
    public void onDialogClick(int position) {
        // Position 0 takes a photo into a new timestamped DCIM file and position 1 opens the
        // gallery; both need mounted external storage and show a toast otherwise.
        switch (position) {
            case 0:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The path is stored before launching so the camera result branch can find the
                    // file.
                    mImgPath = getTempFile();
                    mPhotoUtils.takePhoto(this, CAMERA_REQUEST_CODE, mImgPath);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
            case 1:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mPhotoUtils.pickPhoto(this, ALBUM_REQUEST_CODE);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
        }
    }

    /**
     * Names the file "IMG_" plus a yyyyMMddHHmmss timestamp plus ".jpg"; two calls within the same
     * second return the same path.
     */
    public File getTempFile() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateName = sdf.format(date);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + dateName + ".jpg");
    }

    /**
     * Compresses the source into destPath, uploads that file as the "file" part, and on success
     * stores the returned src in mImgUrl and sends it with updateUserInfo(2). The compressed file
     * is deleted after either outcome; the source image is left in place.
     */
    private void uploadImg(String imgSrcPath, String destPath) {
        mDestImgPath = destPath;
        // Width and height limits are both 48dp converted to pixels.
        mPhotoUtils.compressPicture(imgSrcPath, destPath, UIUtils.dip2px(48), UIUtils.dip2px(48));
        HashMap<String, String> headers = new HashMap<>();
        RequestMap params = new RequestMap();
        //图片
        final File destImgFile = new File(destPath);
        params.put("file", destImgFile);
        mRequest.post("https://img.example:8080/image/upload", params, headers, new DataCallback<UploadImgBean>() {
            @Override
            public void success(String msg, UploadImgBean data) {
                mImgUrl = data.getSrc();
                updateUserInfo(2);
                if (destImgFile.exists()) {
                    destImgFile.delete();
                }
            }

            @Override
            public void onError(String s) {
                if (destImgFile.exists()) {
                    destImgFile.delete();
                }
                mImgUrl = null;
                // super.onError keeps the callback's default error handling after the local
                // cleanup.
                super.onError(s);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Area result: null or empty shi and xian become "" before caching and joining, while
        // sheng is stored as received; updateUserInfo(1) then posts the saved values.
        if (requestCode == 666 && resultCode == 888) {
            if (data != null) {
                mSheng = data.getStringExtra("sheng");
                mShi = data.getStringExtra("shi");
                mXian = data.getStringExtra("xian");
                if (TextUtils.isEmpty(mXian)) {
                    mXian = "";
                }
                if (TextUtils.isEmpty(mShi)) {
                    mShi = "";
                }
                SPUtils.saveData("xian", mXian);
                SPUtils.saveData("shi", mShi);
                SPUtils.saveData("sheng", mSheng);
                SPUtils.saveData("sheng_shi_xian", mSheng + mShi + mXian);
                updateUserInfo(1);
            }
        } else if (requestCode == 111 && resultCode == 888) {
            if (data != null) {
                mContent = data.getStringExtra("content");
                if (type == 3) {
                    updateUserInfo(3);
                } else if (type == 4) {
                    updateUserInfo(4);
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (mImgPath.exists()) {
                String imgSrcPath = mImgPath.getAbsolutePath();
                String destPath = imgSrcPath.replace("IMG_", "compressTakePhoto_");
                uploadImg(imgSrcPath, destPath);
            }

        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (data != null) {
                // A new timestamped path is made only to name the crop output, with "crop_Album_"
                // in place of "IMG_"; the picked image is cropped to the screen width by 230dp.
                mImgPath = getTempFile();
                String exportPath = mImgPath.getAbsolutePath().replace("IMG_", "crop_Album_");
                mPhotoUtils.startCrop(this, CROP_CODE, data.getData(), Uri.fromFile(new File(exportPath)), UIUtils.getScreenWH().widthPixels, UIUtils.dip2px(230));
            }
        } else if (requestCode == CROP_CODE) {
            // Rebuilds the same crop path from mImgPath as the gallery branch, so mImgPath must
            // not change between the two results; the cropped file is then compressed to a
            // "compressAlbum_" path and uploaded.
            String exportPath = mImgPath.getAbsolutePath().replace("IMG_", "crop_Album_");
            File cropFile = new File(exportPath);
            if (cropFile.exists()) {
                String destPath = exportPath.replace("crop_Album_", "compressAlbum_");
                uploadImg(exportPath, destPath);
            }
        }
    }

    @Override
    public void onIvBack(View view) {
        // Result 999 carries the saved "nickName" only after a returned edit. Otherwise no result is set.
        if (!TextUtils.isEmpty(mContent)) {
            Intent intent = new Intent();
            intent.putExtra("nickName", (String) SPUtils.getData("nickname", ""));
            setResult(999, intent);
        }
        finishActivity();
    }
    /**
     * Same result rule as onIvBack, so the system back key and the title back button return the
     * same data.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mContent)) {
            Intent intent = new Intent();
            intent.putExtra("nickName", (String) SPUtils.getData("nickname", ""));
            setResult(999, intent);
        }
        finishActivity();
    }
}
