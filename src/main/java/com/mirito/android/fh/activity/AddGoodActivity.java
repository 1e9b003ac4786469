/*
 * Screen for adding goods one at a time and handing the added goods back to the screen that opened
 * it. Picking an image by camera or album compresses it, shows it in the image area and uploads
 * it; the returned URL in mImgUrl stands for "image present". Tapping the category label fetches a
 * two-level category list into a picker, whose choice sets the label text and cateGoryId. Each
 * submit validates the form, posts the good as JSON, and on success appends it to mListDetail. It
 * then either clears the form or finishes with result code 888 and the list. Back navigation
 * returns that list whenever it is non-empty.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.AlbumDialog;
import com.mirito.android.fh.domain.AddGoodToLibraryBean;
import com.mirito.android.fh.domain.GoodLiandongBean;
import com.mirito.android.fh.domain.UploadImgBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.PhotoUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.mirito.android.fh.volley.RequestMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 添加商品页面
 */

public class AddGoodActivity extends BaseActivity implements AlbumDialog.OnDialogClickListener {

    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private ImageView mImg1;
    private EditText mEtGoodName;
    private EditText mEtCubic;
    private Button mBtContinue;
    private Button mBtComplete;
    /**
     * True means tv2 is the selected type; initView paints tv2 as selected to match, and
     * addDataToBean maps it to ptype 1, false to ptype 2.
     */
    private boolean isChecked2 = true;
    /**
     * Null until the category label is first tapped, and rebuilt on every tap, so onBackPressed
     * checks for null before asking if it is showing.
     */
    private OptionsPickerView mPvOptions;
    /**
     * Category id of the chosen second-level entry, 0 until a choice is made; clearViewData does
     * not reset it, but isAllRight still forces a new choice because the label is reset.
     */
    private int cateGoryId;
    private HashMap<String, String> headers;
    /**
     * Request codes that tell onActivityResult whether the camera or the album picker returned.
     */
    private static final int CAMERA_REQUEST_CODE = 111;
    private static final int ALBUM_REQUEST_CODE = 222;
    /**
     * Camera target file, set just before the camera starts so onActivityResult can find the
     * photo.
     */
    private File mImgPath;
    private LinearLayout mLLBtRoot;
    private RelativeLayout mRlImgRoot;
    /**
     * Measured height of the image container, used as the target height when compressing a picked
     * image.
     */
    private int mImgHeight;
    private PhotoUtils mPhotoUtils = new PhotoUtils();
    /**
     * Server URL of the uploaded image; null or empty means no successful upload, which makes
     * isAllRight reject the form.
     */
    private String mImgUrl;
    private Bitmap mBitmap;
    private static final String LIST_DETAIL = "listDetail";
    /**
     * Goods whose post succeeded during this visit, returned to the caller by finishRefreshData.
     */
    private ArrayList<AddGoodToLibraryBean> mListDetail;

    @Override
    public int getContentView() {
        return R.layout.activity_add_good;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加商品");

        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mTv3 = findView(R.id.tv3);
        mTv4 = findView(R.id.tv4);
        mImg1 = findView(R.id.iv_img);
        mEtGoodName = findView(R.id.et_name);
        mEtCubic = findView(R.id.et_cubic);
        mBtContinue = findView(R.id.bt_continue);
        mBtComplete = findView(R.id.bt_complete);
        mLLBtRoot = findView(R.id.ll_bt_root);
        mRlImgRoot = findView(R.id.rl_img_root);

        mImg1.setOnClickListener(this);
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mBtContinue.setOnClickListener(this);
        mBtComplete.setOnClickListener(this);
        // Initial highlight, kept in line with isChecked2 starting as true.
        mTv2.setTextColor(Color.parseColor("#F3AE00"));
        mTv2.setBackgroundResource(R.drawable.tv_press_shpe);

        mListDetail = new ArrayList<>();

    }


    @Override
    public void initData() {
        // The container height is only known after a layout pass, so it is read from a global
        // layout callback.
        mRlImgRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the height is captured once.
                mRlImgRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mImgHeight = mRlImgRoot.getMeasuredHeight();
            }
        });
    }

    /**
     * 切换tv2 和tv3
     *
     * @param checkedTwo
     */
    public void checkTv2OrTv3(boolean checkedTwo) {
        // Highlights the chosen view and greys the other, then stores the choice so onClick can
        // skip taps on the already selected one.
        if (checkedTwo) {
            mTv2.setTextColor(Color.parseColor("#F3AE00"));
            mTv2.setBackgroundResource(R.drawable.tv_press_shpe);
            mTv3.setTextColor(Color.parseColor("#999999"));
            mTv3.setBackgroundResource(R.drawable.tv_normal_shpe);
        } else {
            mTv3.setTextColor(Color.parseColor("#F3AE00"));
            mTv3.setBackgroundResource(R.drawable.tv_press_shpe);
            mTv2.setTextColor(Color.parseColor("#999999"));
            mTv2.setBackgroundResource(R.drawable.tv_normal_shpe);
        }
        isChecked2 = checkedTwo;
    }


    /**
     * Builds parallel lists so picker indices map straight back to data: for data [A{a1,a2},
     * B{b1}], options1 is [A, B] and options2 is [[a1, a2], [b1]]. Choosing (1, 0) shows b1 and
     * stores b1's cid.
     */
    private void initGoodCategoryData(final List<GoodLiandongBean> data) {
        final ArrayList<String> options1List = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2List = new ArrayList<>();
        for (GoodLiandongBean goodData : data) {
            options1List.add(goodData.getName());
        }

        // Index i of options1List lines up with data.get(i), because both lists are filled in the
        // same order.
        for (int i = 0; i < options1List.size(); i++) {//遍历所有一级类别
            //1.获取二级数据
            ArrayList<String> options2Items = new ArrayList<>();//一级对应的二级散
            //2.往第二集里面的List开始遍历
            List<GoodLiandongBean.SecondGoodBean> list = data.get(i).getList();
            for (GoodLiandongBean.SecondGoodBean bean : list) {
                options2Items.add(bean.getName());
            }
            options2List.add(options2Items);
        }
        //设置二级联动效果
        mPvOptions.setPicker(options1List, options2List, true);
        mPvOptions.setTitle("请选择类别");
        //设置是否循环滚动
        mPvOptions.setCyclic(false, true, true);
        //设置默认选中的项目
        mPvOptions.setSelectOptions(0, 0);
        mPvOptions.show();
        mPvOptions.setCancelable(true);
        //监听确定选择按钮
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String twoName = options2List.get(options1).get(option2);
                mTv1.setText(twoName);

                // The picker indices are applied to data directly; this works because options2List
                // was built from data in the same order.
                cateGoryId = data.get(options1).getList().get(option2).getCid();
            }
        });
    }

    private void initDialog() {
        AlbumDialog dialog = AlbumDialog.newInstance(2);
        dialog.show(getFragmentManager(), "albumDialog");
        dialog.setOnDialogClickListener(this);
    }

    /**
     * Position 0 starts the camera and 1 the album; any other position does nothing.
     */
    @Override
    public void onDialogClick(int position) {
        switch (position) {
            case 0://拍照
                // Both paths need mounted external storage, since photos and compressed copies are
                // written to the public DCIM directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // A timestamped file is kept in a field because the camera result arrives
                    // later in onActivityResult.
                    mImgPath = getTempFile("TakePhoto_");
                    mPhotoUtils.takePhoto(this, CAMERA_REQUEST_CODE, mImgPath);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
            case 1://相册
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mPhotoUtils.pickPhoto(this, ALBUM_REQUEST_CODE);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the camera wrote no file at mImgPath, nothing is uploaded.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (!mImgPath.exists()) {
                return;
            }
            String imgSrcPath = mImgPath.getAbsolutePath();
            // The compressed copy sits beside the original with the prefix swapped, e.g.
            // TakePhoto_<time>.jpg becomes compressTakePhoto_<time>.jpg.
            String destPath = imgSrcPath.replace("TakePhoto_", "compressTakePhoto_");
            uploadImg(imgSrcPath, destPath);

        }
        if (requestCode == ALBUM_REQUEST_CODE) {
            // Data is null when the user leaves the album without choosing.
            if (data != null) {
                Uri dataUri = data.getData();
                String imgSrcPath = mPhotoUtils.getImageAbsolutePath(this, dataUri);
                // The album image is compressed into a new timestamped file in DCIM, so the picked
                // original is left in place.
                String destPath = getTempFile("compressAlbum_").getAbsolutePath();
                uploadImg(imgSrcPath, destPath);
            }
        }
    }


    /**
     * 设置图片title view充满父控件
     */
    private void setImgMatchParent() {
        //设置Image match_parent
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // FIT_XY stretches the bitmap to fill the container, ignoring its aspect ratio.
        mImg1.setScaleType(ImageView.ScaleType.FIT_XY);
        mImg1.setLayoutParams(params);
    }

    /**
     * 设置图片title view为wrap_content
     */
    private void setImgWrapContent() {
        //设置Image 为 wrap_content
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImg1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImg1.setLayoutParams(params);
        // Puts back the camera placeholder icon shown when no image is set.
        mImg1.setImageResource(R.mipmap.camera);
    }

    /**
     * Compresses and shows the preview before the upload finishes. On success the returned URL is
     * stored. On error the preview reverts to the placeholder and the URL is cleared. The
     * compressed file is deleted in both cases; the camera original is not.
     */
    private void uploadImg(String imgSrcPath, String destPath) {
        // Target bounds are the screen width by the measured height of the image area.
        mPhotoUtils.compressPicture(imgSrcPath, destPath, UIUtils.getScreenWH().widthPixels, mImgHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(destPath);
        setImgMatchParent();
        mImg1.setImageBitmap(bitmap);
        // A new empty header map is made for each upload.
        headers = new HashMap<>();
        RequestMap params = new RequestMap();

        final File destImgFile = new File(destPath);
        // The compressed file is sent under the key "file".
        params.put("file", destImgFile);
        mRequest.post("https://img.example:8080/image/upload", params, headers, new DataCallback<UploadImgBean>() {
            @Override
            public void success(String msg, UploadImgBean data) {
                // This URL is what isAllRight checks and what addDataToBean sends as img.
                mImgUrl = data.getSrc();
                if (destImgFile.exists()) {
                    destImgFile.delete();
                }
            }

            @Override
            public void onError(String error) {
                if (destImgFile.exists()) {
                    destImgFile.delete();
                }
                //图片上传失败时  将图片设置为wrap_content
                setImgWrapContent();
                mImgUrl = null;
                // Passes the error on to the callback's default handling after the local cleanup.
                super.onError(error);
            }
        });
    }

    /**
     * 获取要存储的图片
     *
     * @param imgName 图片名
     * @return 文件路径
     */
    public File getTempFile(String imgName) {
        // Second-resolution timestamp, so two files with the same prefix made in the same second
        // share a name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // 当前时间
        Date date = new Date(System.currentTimeMillis());
        // 转为字符串
        String timeStr = format.format(date);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imgName + timeStr + ".jpg");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                initDialog();
                break;
            case R.id.tv1:
                // Hides the soft keyboard so it does not cover the picker that opens once
                // categories arrive.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // A fresh picker is made on each tap but shown only after the category request
                // succeeds, in initGoodCategoryData.
                mPvOptions = new OptionsPickerView(this);
                mRequest.get("https://api.example/app/ProductClass/GetClass", new DataCallback<List<GoodLiandongBean>>() {
                    @Override
                    public void success(String msg, final List<GoodLiandongBean> data) {
                        initGoodCategoryData(data);
                    }
                });
                break;
            case R.id.tv2:
                // Taps on the already selected view are ignored.
                if (!isChecked2)
                    checkTv2OrTv3(true);
                break;
            case R.id.tv3:
                if (isChecked2)
                    checkTv2OrTv3(false);
                break;
            case R.id.bt_continue: //继续添加

                // Continue adding: validate, post, and on success record the good and clear the
                // form for the next one.
                if (!isAllRight()) { //数据校验
                    return;
                }
                AddGoodToLibraryBean bean = addDataToBean();
                String jsonString = JsonUtils.objToJson(bean);
                LogUtils.d("jsonString:" + jsonString);
                // The list entry is not this bean; addDataToList rebuilds one from the views when
                // the response arrives.
                mRequest.post("https://api.example/app/Product/ProductAdd", jsonString, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {

                        // Order matters: the entry must be built before clearViewData empties the
                        // fields that addDataToBean reads.
                        addDataToList();
                        clearViewData();
                    }
                });

                break;
            case R.id.bt_complete: //完成并返回
                if (!isAllRight()) { //数据校验
                    return;
                }
                AddGoodToLibraryBean addGoodBean = addDataToBean();
                String beanJson = JsonUtils.objToJson(addGoodBean);
                mRequest.post("https://api.example/app/Product/ProductAdd", beanJson, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        addDataToList();
                        // The good is added before finishing so the returned list includes it.
                        finishRefreshData();
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Returns the added goods under LIST_DETAIL with result code 888, then closes with the back
     * transition.
     */
    private void finishRefreshData() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(LIST_DETAIL, mListDetail);
        setResult(888, intent);
        finish();
        overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
    }

    /**
     * 点击 继续添加后清除留存在页面的数据
     */
    private void clearViewData() {
        //设置Image 为 wrap_content
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImg1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImg1.setLayoutParams(params);
        mImg1.setImageResource(R.mipmap.camera);

        // Restores the placeholder label, which isAllRight treats as "no category chosen".
        mTv1.setText("商品类别");
        mEtGoodName.setText("");
        mEtCubic.setText("");
        mImgUrl = null;

        // Resets the type to tv2, the same default as on first open.
        checkTv2OrTv3(true);

    }

    /**
     * 添加已经添加过的数据到list
     */
    private void addDataToList() {
        // Builds a new bean from the current views and appends it.
        AddGoodToLibraryBean bean = addDataToBean();
        mListDetail.add(bean);
    }


    /**
     * Reads every value from the views; volume is parsed with Float.valueOf, so "2.5" becomes
     * 2.5f. The x and y fields are fixed at 1 and their units at empty strings.
     */
    private AddGoodToLibraryBean addDataToBean() {
        String goodName = mEtGoodName.getText().toString().trim();
        String goodCubic = mEtCubic.getText().toString().trim();
        LogUtils.d("goodCubic：" + goodCubic);
        AddGoodToLibraryBean bean = new AddGoodToLibraryBean();
        // User id comes from shared preferences, with an empty string when none is stored.
        bean.setUid((String) SPUtils.getData("userID", ""));  //1
        bean.setPclass(mTv1.getText().toString().trim());   //2
        bean.setCpid(cateGoryId);   //3
        bean.setName(goodName);     //4
        bean.setVolume(Float.valueOf(goodCubic));   //5
        // Type 1 when tv2 is selected, 2 when tv3 is.
        bean.setPtype(isChecked2 ? 1 : 2);  //6
        bean.setImg(mImgUrl);   //7
        bean.setX(1);   //8
        bean.setY(1);   //9
        bean.setX_unit("");         //10
        bean.setY_unit("");         //11

        return bean;
    }

    /**
     * Checks the fields in order and shows a toast for the first failure only: image, category,
     * name, then volume.
     */
    public boolean isAllRight() {   //用来判断 提交时的数据是否完整
        boolean isRight = false;

        if (TextUtils.isEmpty(mImgUrl)) {
            UIUtils.showToast(this, "请添加商品图片");
        } else if (mTv1.getText().equals("商品类别")) {
            UIUtils.showToast(this, "请选择商品类别");
        } else if (TextUtils.isEmpty(mEtGoodName.getText())) {
            UIUtils.showToast(this, "商品名称不能为空");
        } else if (TextUtils.isEmpty(mEtCubic.getText())) {
            UIUtils.showToast(this, "请输入立方数");
        } else if (mEtCubic.getText().toString().trim().startsWith(".")) {
            UIUtils.showToast(this, "请输入正确的立方数");
        } else {
            isRight = true;
        }

        return isRight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onIvBack(View view) {
        if (mListDetail.isEmpty()) {
            finish();
            overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
        } else {
            finishRefreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open category picker and only leaves the screen on a later press.
        if (mPvOptions != null && mPvOptions.isShowing()) {
            mPvOptions.dismiss();
        } else {
            if (mListDetail.isEmpty()) {
                finish();
                overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
            } else {
                finishRefreshData();
            }
        }

    }
}
