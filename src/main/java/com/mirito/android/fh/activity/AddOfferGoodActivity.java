/*
 * Builds one or more goods entries for an offer and returns them to the calling screen as a
 * result. The image comes from the camera, the album or a goods library screen. Camera and album
 * images are compressed and uploaded, and the returned URL is kept in mImgUrl. Categories are
 * fetched and shown in a two-level picker. The screen has two modes, chosen by the "eIsUpdateInfo"
 * extra read in getContentView before initView runs. Edit mode pre-fills one item and returns it
 * with result 555. Add mode collects a list and returns it with result 888 on complete or back.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.mirito.android.fh.domain.GoodLiandongBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.UploadImgBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.PhotoUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.mirito.android.fh.volley.RequestMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddOfferGoodActivity extends BaseActivity implements AlbumDialog.OnDialogClickListener {

    /**
     * Request codes told apart in onActivityResult; each must differ from the others.
     */
    private static final int CAMERA_REQUEST_CODE = 111;
    private static final int ALBUM_REQUEST_CODE = 222;
    private static final int GOODLIBRARY_CODE = 333;
    private static final int CROP_CODE = 444;
    private ImageView mImg1;
    private ImageView mImg2;
    /**
     * True when tv2 is the selected type; addDataToBean turns this into ptype 1, and false gives
     * 2.
     */
    private boolean isChecked2 = true;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private EditText mEtGoodName;
    private EditText mEtCubic;
    private Button mBtContinue;
    private Button mBtComplete;
    private Button mBtSingleComplete;
    private File mImgPath;//源文件路径
    private PhotoUtils mPhotoUtils = new PhotoUtils();
    private EditText mEtCount;
    /**
     * Items gathered by "continue" and "complete"; sent back under LIST_DETAIL when the screen
     * closes with result 888.
     */
    private ArrayList<SmartOfferGoodListBean> mListDetail;
    private static final String LIST_DETAIL = "listDetail";
    private TextView mTv6;
    private RelativeLayout mRlJoinLibrary;
    /**
     * Toggled by the join-library row; written out as isproductst 1 or 0.
     */
    private boolean isJoinGoodLibrary;
    private OptionsPickerView mPvOptions;
    /**
     * Starts as the "pid" extra, -1 when it is absent; later replaced by a picker choice or a
     * library item's cpid.
     */
    private int cateGoryId;
    private LinearLayout mLLBtRoot;
    private RelativeLayout mRlImgRoot;
    /**
     * Measured height of the image container, set once after the first layout and used as the
     * compression target height.
     */
    private int mImgHeight;
    private HashMap<String, String> headers;
    /**
     * URL of the uploaded or library image; isAllRight refuses to save while it is empty, so it is
     * set only after an upload succeeds.
     */
    private String mImgUrl;
    private Bitmap mBitmap;
    private int eIsproductst;
    private float eCubic;
    private String eImgUrl;
    private String eGoodCategoryName;
    private String eName;
    private int ePtype;
    private int eCount;
    /**
     * The e-prefixed fields hold the item passed in for editing; eIsUpdateInfo chooses between
     * edit mode and add mode.
     */
    private boolean eIsUpdateInfo;

    @Override
    public int getContentView() {
        // Runs before initView, so every e-prefixed field and cateGoryId are filled before
        // initView reads eIsUpdateInfo.
        if (getIntent() != null) {
            Intent intent = getIntent();
            cateGoryId = intent.getIntExtra("pid", -1);

            eImgUrl = intent.getStringExtra("imgUrl");
            eGoodCategoryName = intent.getStringExtra("goodCategoryName");
            eName = intent.getStringExtra("name");
            // The defaults give ptype 1 (tv2 selected), count 1, not in the library, and add mode.
            ePtype = intent.getIntExtra("ptype", 1);
            eCubic = intent.getFloatExtra("cubic", 0);
            eCount = intent.getIntExtra("count", 1);
            eIsproductst = intent.getIntExtra("isproductst", 0);
            eIsUpdateInfo = intent.getBooleanExtra("eIsUpdateInfo", false);
        }
        return R.layout.activity_addoffer_good;
    }


    @Override
    protected void initView() {
        mTvTitle.setText("添加商品");
        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mTv3 = findView(R.id.tv3);
        mTv4 = findView(R.id.tv4);
        mTv6 = findView(R.id.tv6);
        mImg1 = findView(R.id.iv_img);
        mImg2 = findView(R.id.iv_img2);
        mEtGoodName = findView(R.id.et_name);
        mEtCubic = findView(R.id.et_cubic);
        mEtCount = findView(R.id.et_count);
        mBtContinue = findView(R.id.bt_continue);
        mBtComplete = findView(R.id.bt_complete);
        mRlJoinLibrary = findView(R.id.rl_join_library);
        mBtSingleComplete = findView(R.id.bt_single_complete);
        mLLBtRoot = findView(R.id.ll_bt_root);
        mRlImgRoot = findView(R.id.rl_img_root);
        mImg1.setOnClickListener(this);
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mRlJoinLibrary.setOnClickListener(this);
        mTv2.setTextColor(Color.parseColor("#F3AE00"));
        mTv2.setBackgroundResource(R.drawable.tv_press_shpe);
        mListDetail = new ArrayList<>();

        // In edit mode only the single complete button is wired; the continue and complete pair is
        // hidden and never gets a listener.
        if (eIsUpdateInfo) {
            mBtSingleComplete.setVisibility(View.VISIBLE);
            mLLBtRoot.setVisibility(View.GONE);
            mBtSingleComplete.setOnClickListener(this);
            initExtraData();
        } else {
            mBtSingleComplete.setVisibility(View.GONE);
            mLLBtRoot.setVisibility(View.VISIBLE);
            mBtContinue.setOnClickListener(this);
            mBtComplete.setOnClickListener(this);
        }

    }

    @Override
    public void initData() {
        // The container's height is zero until it has been laid out, so it is read in the first
        // global layout callback.
        mRlImgRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is captured only once.
                mRlImgRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mImgHeight = mRlImgRoot.getMeasuredHeight();
            }
        });
    }


    /**
     * 添加的是单个添加界面
     * 显示数据
     */
    private void initExtraData() {
        //修改图片显示大小
        setImgMatchParent();
        UIUtils.displayImg(this, eImgUrl, mImg1);
        mTv1.setText(eGoodCategoryName);
        mEtGoodName.setText(eName);
        // ptype 1 selects tv2 and any other value selects tv3, the same mapping addDataToBean
        // reverses.
        checkTv2OrTv3(ePtype == 1);
        mEtCount.setText("" + eCount);
        // The float is formatted through NumUtils.getTwoNum before it is shown in the volume
        // field.
        mEtCubic.setText(NumUtils.getTwoNum(Float.valueOf(eCubic)));
        // Both the flag and the row's look are set from isproductst, so a later tap on the row
        // toggles from the incoming state.
        isJoinGoodLibrary = eIsproductst == 1;
        mTv6.setTextColor(eIsproductst == 1 ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
        mImg2.setImageResource(eIsproductst == 1 ? R.mipmap.right_pressed : R.mipmap.right_normal);
    }

    /**
     * @param checkedTwo 是否需要选择tv2
     */
    public void checkTv2OrTv3(boolean checkedTwo) {
        // Sets the highlight style on one of tv2 and tv3 and the normal style on the other, then
        // records the choice in isChecked2.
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

    private void initGoodCategoryData(final List<GoodLiandongBean> data) {
        final ArrayList<String> options1List = new ArrayList<>();//一级分类信息
        final ArrayList<ArrayList<String>> options2List = new ArrayList<>();//二级别分类信息
        // Builds two parallel lists in which index i of the first level matches data.get(i), so
        // picker indices map straight back to beans.
        for (GoodLiandongBean bean : data) {
            options1List.add(bean.getName());
        }
        for (int i = 0; i < options1List.size(); i++) {
            ArrayList<String> options2Items = new ArrayList<>();
            List<GoodLiandongBean.SecondGoodBean> list = data.get(i).getList();
            for (GoodLiandongBean.SecondGoodBean bean : list) {
                options2Items.add(bean.getName());
            }
            options2List.add(options2Items);
        }
        // The boolean passed here, and setCyclic's flags, are options of OptionsPickerView.
        mPvOptions.setPicker(options1List, options2List, true);
        mPvOptions.setTitle("请选择类别");
        mPvOptions.setCyclic(false, true, true);
        mPvOptions.setSelectOptions(0, 0);//注意一定要设置默认选项，因为初始化时没有默认选项
        mPvOptions.show();
        mPvOptions.setCancelable(true);
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Maps indices back to beans; for example options1=1 and option2=2 show the name
                // of data.get(1).getList().get(2) and take its cid.
                String twoName = options2List.get(options1).get(option2);
                mTv1.setText(twoName);
                cateGoryId = data.get(options1).getList().get(option2).getCid();
            }
        });
    }


    private void initDialog() {
        AlbumDialog dialog = new AlbumDialog();
        // The dialog reports the chosen row index through onDialogClick: 0 camera, 1 album, 2
        // goods library.
        dialog.show(getFragmentManager(), "albumDialog");
        dialog.setOnDialogClickListener(this);
    }

    @Override
    public void onDialogClick(int position) {
        switch (position) {
            case 0://点击拍照许可
                // The camera target is a file in the public DCIM directory, so external storage
                // must be mounted before one is created.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Kept in a field because onActivityResult needs the same file to find the
                    // photo.
                    mImgPath = getTempFile("TakePhoto_");
                    LogUtils.d("mImgPath111:" + (mImgPath == null) + "  " + mImgPath);
                    mPhotoUtils.takePhoto(this, CAMERA_REQUEST_CODE, mImgPath);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
            case 1://点击打开相册许可
                //判断内存卡是否可用
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mPhotoUtils.pickPhoto(this, ALBUM_REQUEST_CODE);
                } else {
                    UIUtils.showToast(this, "请确认已经插入SD卡");
                }
                break;
            case 2://进入商品库
                Intent intent = new Intent(this, OfferGoodLibraryActivity.class);
                startActivityForResult(intent, GOODLIBRARY_CODE);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // The camera result code is not checked, so a missing file is what marks a cancelled
            // capture.
            if (mImgPath == null || !mImgPath.exists()) return;
            //压缩后的文件与源文件同目录，文件名前缀改为 compressTakePhoto_
            String imgSrcPath = mImgPath.getAbsolutePath();
            // Derives the compressed path in the same folder, e.g. "TakePhoto_<stamp>.jpg" becomes
            // "compressTakePhoto_<stamp>.jpg".
            String destPath = imgSrcPath.replace("TakePhoto_", "compressTakePhoto_");
            uploadImg(imgSrcPath, destPath);
        }
        if (requestCode == ALBUM_REQUEST_CODE) {
            // A null intent means the album pick was cancelled.
            if (data == null) return;
            Uri dataUri = data.getData();
            // Resolves the picked content URI to a file path for compression.
            String imgSrcPath = mPhotoUtils.getImageAbsolutePath(this, dataUri);
            LogUtils.d("imgSrcPath:" + imgSrcPath + "  " + (imgSrcPath == null));
            //压缩产生的最新图片文件
            String destPath = getTempFile("compressAlbum_").getAbsolutePath();
            uploadImg(imgSrcPath, destPath);
        }

        // Result 888 from the library screen means a goods item was confirmed; its fields fill the
        // form and its image URL is used directly without an upload.
        if (requestCode == GOODLIBRARY_CODE && resultCode == 888) {//确定
            if (data == null) return;
            int cpid = data.getIntExtra("cpid", 0);
            String pclass = data.getStringExtra("pclass");
            String name = data.getStringExtra("name");
            float volume = data.getFloatExtra("volume", 0);
            int ptype = data.getIntExtra("ptype", 1);
            String imgUrl = data.getStringExtra("img");
            mTv1.setText(pclass);
            mEtGoodName.setText(name);
            // Right alignment is set only here, not in initExtraData or initViewData.
            mEtCubic.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mEtCubic.setText(NumUtils.getTwoNum(Float.valueOf(volume)));
            checkTv2OrTv3(ptype == 1);
            setImgMatchParent();
            UIUtils.displayImg(this, imgUrl, mImg1);

            mImgUrl = imgUrl;
            cateGoryId = cpid;
        }
    }

    /**
     * Stretches the image view to fill its container for a real picture; setImgWrapContent undoes
     * this and puts the camera placeholder back.
     */
    private void setImgMatchParent() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mImg1.setScaleType(ImageView.ScaleType.FIT_XY);
        mImg1.setLayoutParams(params);
    }

    private void uploadImg(String imgSrcPath, String destPath) {
        // Compresses to screen width by the measured container height, writes to destPath, then
        // shows that file before the upload finishes.
        mPhotoUtils.compressPicture(imgSrcPath, destPath, UIUtils.getScreenWH().widthPixels, mImgHeight);//压缩图片
        mBitmap = BitmapFactory.decodeFile(destPath);
        setImgMatchParent();
        mImg1.setImageBitmap(mBitmap);

        //上传图片至服务器
        headers = new HashMap<>();
        RequestMap params = new RequestMap();
        final File destImgFile = new File(destPath);//最终需要上传的图片
        params.put("file", destImgFile);
        // Posts the compressed file as "file" with empty headers; the callback alone decides
        // whether mImgUrl gets a value.
        mRequest.post("https://img.shop.example:8080/image/upload", params, headers, new DataCallback<UploadImgBean>() {
            @Override
            public void success(String msg, UploadImgBean data) {
                LogUtils.d("dat:" + (data == null));
                if (data != null) {
                    // A null response body leaves mImgUrl as it was.
                    mImgUrl = data.getSrc();
                }
                // The compressed copy is removed after either outcome; the camera original stays
                // in DCIM.
                if (destImgFile.exists()) destImgFile.delete();
            }

            @Override
            public void onError(String s) {
                if (destImgFile.exists()) destImgFile.delete();
                // Clearing the URL and the preview means isAllRight will ask for an image again.
                mImgUrl = null;
                setImgWrapContent();
                super.onError(s);
            }
        });
    }

    /**
     * 获取的临时文件路径   不是系统默认创建的需要自己手动添加删除
     */
    public File getTempFile(String imgName) {
        // The timestamp has one-second resolution, so two calls in the same second with the same
        // prefix return the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());//系统当前时间
        String dateStr = format.format(date);
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                imgName + dateStr + ".jpg");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                initDialog();
                break;
            case R.id.tv1:
                //关闭软键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // A new picker is made on every tap; onBackPressed checks this field to dismiss
                // it.
                mPvOptions = new OptionsPickerView<>(this);
                // The picker is filled and shown only when the category list arrives.
                mRequest.get("https://api.shop.example/app/ProductClass/GetClass", new DataCallback<List<GoodLiandongBean>>() {
                    @Override
                    public void success(String msg, List<GoodLiandongBean> data) {
                        initGoodCategoryData(data);
                    }
                });
                break;
            case R.id.tv2:
                // A tap only has an effect when the other option is currently selected.
                if (!isChecked2) {//如果现在是tv3被选中的
                    checkTv2OrTv3(true);
                }
                break;
            case R.id.tv3:
                if (isChecked2) {
                    checkTv2OrTv3(false);
                }
                break;
            case R.id.bt_continue://继续添加
                if (isAllRight()) {
                    addDataToList();
                    // Clears the form for the next item after the current one has been added to
                    // mListDetail.
                    initViewData();
                }
                break;
            case R.id.bt_complete://完成
                if (isAllRight()) {
                    addDataToList();
                    finishRefreshData();
                }
                break;
            case R.id.rl_join_library:
                // Flips the flag and updates the text color and icon to match it.
                isJoinGoodLibrary = isJoinGoodLibrary ? false : true;
                mTv6.setTextColor(isJoinGoodLibrary ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
                mImg2.setImageResource(isJoinGoodLibrary ? R.mipmap.right_pressed : R.mipmap.right_normal);
                break;
            case R.id.bt_single_complete://完成
                // The returned bean always carries the image URL passed in for editing, so an
                // upload made on this screen does not reach it.
                mImgUrl = eImgUrl;//防止图片再次更换，重写赋值
                if (isAllRight()) {
                    SmartOfferGoodListBean bean = addDataToBean();
                    Intent intent = new Intent();
                    intent.putExtra(LIST_DETAIL, bean);
                    // Edit mode returns a single bean under LIST_DETAIL with result 555, unlike
                    // the list returned by finishRefreshData.
                    setResult(555, intent);
                    finish();
                    overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
                }
                break;
        }
    }

    /**
     * Sends the whole collected list back with result 888 and closes the screen.
     */
    private void finishRefreshData() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(LIST_DETAIL, mListDetail);
        setResult(888, intent);
        finish();
        overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
    }


    /**
     * 初始化界面数据
     */
    private void initViewData() {
        // Puts the placeholder image back but keeps mImgUrl, so the next item passes the image
        // check with the previous upload's URL.
        setImgWrapContent();
        mTv1.setText("商品类别");
        mEtGoodName.setText("");
        mEtCubic.setText("");
        mEtCount.setText("");
        checkTv2OrTv3(true);
        //不清空图片数据，后期也不会更新图片信息
    }

    private void setImgWrapContent() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mImg1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImg1.setLayoutParams(params);
        mImg1.setImageResource(R.mipmap.camera);
    }

    /**
     * 添加到list集合中
     */

    private void addDataToList() {
        // Snapshots the current form fields into a new bean and appends it to the list.
        SmartOfferGoodListBean bean = addDataToBean();
        mListDetail.add(bean);
    }

    /**
     * Expects isAllRight to have passed first, since the count and volume text are parsed without
     * further checks.
     */
    private SmartOfferGoodListBean addDataToBean() {
        String goodName = mEtGoodName.getText().toString().trim();
        String goodCount = mEtCount.getText().toString().trim();
        String goodCubic = mEtCubic.getText().toString().trim();
        SmartOfferGoodListBean bean = new SmartOfferGoodListBean();
        bean.setGoodCategoryName(mTv1.getText().toString().trim());//类别名字
        bean.setPid(cateGoryId);//类别id
        bean.setName(goodName);
        bean.setPtype(isChecked2 ? 1 : 2);//1临时  2固定
        // Count and volume are parsed as int and float; isAllRight checks only that they are not
        // empty and that the volume does not start with ".".
        bean.setAmount(Integer.valueOf(goodCount));
        bean.setVolume(Float.valueOf(goodCubic));//立方数
        bean.setImgurl(mImgUrl);
        bean.setIsproductst(isJoinGoodLibrary ? 1 : 0);//0不加入 1：加入
        // The x and y fields are always set to 1 and their unit strings to empty.
        bean.setX(1);
        bean.setY(1);
        bean.setX_unit("");
        bean.setY_unit("");
        LogUtils.d(goodCubic + " 添加bean：" + bean);
        return bean;
    }


    /**
     * Checks are made in a fixed order and only the first failure is shown as a toast: image,
     * category, name, volume, then count.
     */
    public boolean isAllRight() {
        if (TextUtils.isEmpty(mImgUrl)) {
            UIUtils.showToast(this, "请添加商品图片");
            return false;
        } else if (mTv1.getText().equals("商品类别")) {
            UIUtils.showToast(this, "请选择商品类别");
            return false;
        } else if (TextUtils.isEmpty(mEtGoodName.getText())) {
            UIUtils.showToast(this, "商品名称不能为空");
            return false;
        } else if (TextUtils.isEmpty(mEtCubic.getText())) {
            UIUtils.showToast(this, "请输入立方数");
            return false;
        } else if (mEtCubic.getText().toString().trim().startsWith(".")) {
            UIUtils.showToast(this, "请输入正确的立方数");
            return false;
        } else if (TextUtils.isEmpty(mEtCount.getText())) {
            UIUtils.showToast(this, "请输入客户购买件数");
            return false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // Drops the reference to the decoded preview bitmap.
        mBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onIvBack(View view) {
        // Leaves without a result when nothing was collected; otherwise the items added with
        // "continue" are returned.
        if (mListDetail.isEmpty()) {
            finish();
            overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
        } else {
            finishRefreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // An open category picker takes the first back press and the screen stays open.
        if (mPvOptions != null && mPvOptions.isShowing()) {
            mPvOptions.dismiss();
            return;
        }
        // Same exit rule as onIvBack: a non-empty list is returned with result 888.
        if (mListDetail.isEmpty()) {
            finish();
            overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
        } else {
            finishRefreshData();
        }
    }
}
