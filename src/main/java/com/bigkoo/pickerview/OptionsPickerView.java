/*
 * Shows a two-level options picker as an overlay inside the calling activity's content view. The
 * constructor builds the whole view tree once: a translucent full-screen layer with a white panel
 * at the bottom that holds a title bar and two side-by-side single-choice lists. The current
 * choice lives in mOption1 and mOption2, which the list click handlers update and the confirm
 * button reports. Call setPicker before setSelectOptions or show, because refreshOptions2 reads
 * the second-level data that setPicker stores. show adds the layer to the content view, and
 * dismiss removes it again.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.IPickData;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Android-PickerView's OptionsPickerView (old 2.x constructor API), written from the
 * callers in this project. A two-level options picker shown as a bottom overlay on the activity:
 * two single-choice lists (column 2 follows column 1 when linked), 取消 and 确定.
 */
public class OptionsPickerView<T> {
    /**
     * The activity's content view. The overlay is added to it on show and removed from it on
     * dismiss.
     */
    private ViewGroup mDecorView;
    /**
     * Full-screen overlay layer. Its having a parent is what isShowing tests.
     */
    private FrameLayout mRootView;
    private TextView mTvTitle;
    private ListView mLv1;
    private ListView mLv2;
    /**
     * Column 1 data. Each entry's position is the index reported as options1.
     */
    private ArrayList<T> mOptions1Items;
    /**
     * Column 2 groups, indexed by the column 1 position when linked. Only group 0 is shown when
     * not linked.
     */
    private ArrayList<ArrayList<T>> mOptions2Items;
    private boolean mLinkage;
    /**
     * Current column 1 position. It starts at 0, so confirming without any tap reports 0.
     */
    private int mOption1;
    private int mOption2;
    /**
     * Defaults to false, so a tap on the dimmed background does nothing until setCancelable(true)
     * is called.
     */
    private boolean mCancelable;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        // The context must be an Activity, because the cast fails for any other Context.
        mDecorView = ((Activity) context).findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 12 dp to pixels. For example, at density 3.0 this gives 36 px.
        int padding = (int) (12 * density);

        //半透明背景，点击时按setCancelable关闭
        mRootView = new FrameLayout(context);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An alpha of 0x60 (96 of 255, about 38 %) dims the activity behind the panel.
        mRootView.setBackgroundColor(0x60000000);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelable) {
                    dismiss();
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);//点在面板上不关闭
        mRootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        //标题栏：取消  标题  确定
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setTextColor(0xFF999999);
        tvCancel.setPadding(padding, padding, padding, padding);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(tvCancel);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(0xFF333333);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 lets the title take all the space left between the two buttons,
        // which keeps it centred.
        bar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvSubmit = new TextView(context);
        tvSubmit.setText("确定");
        tvSubmit.setTextColor(0xFFF3AE00);
        tvSubmit.setPadding(padding, padding, padding, padding);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The third index is always 0 because only two columns exist. The values are
                    // whatever the last taps or setSelectOptions left, without any range check.
                    mListener.onOptionsSelect(mOption1, mOption2, 0);
                }
                dismiss();
            }
        });
        bar.addView(tvSubmit);

        //两列选项
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (220 * density)));
        mLv1 = new ListView(context);
        mLv1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        columns.addView(mLv1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLv2 = new ListView(context);
        mLv2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        columns.addView(mLv2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In linked mode a new column 1 choice resets column 2 to its first item and
                // rebuilds column 2 from the matching group. In unlinked mode the two columns
                // change independently.
                mOption1 = position;
                if (mLinkage) {
                    //一级变了，二级回到第一项
                    mOption2 = 0;
                    refreshOptions2();
                }
            }
        });
        mLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Column 2 clicks only record the position. Nothing else depends on it until
                // confirm.
                mOption2 = position;
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mLinkage = linkage;
        // The adapter gets a label copy built now, so later edits to options1Items do not show
        // until setPicker is called again.
        mLv1.setAdapter(new ArrayAdapter<>(mLv1.getContext(),
                android.R.layout.simple_list_item_single_choice, toLabels(mOptions1Items)));
        refreshOptions2();
    }

    /**
     * 二级列表：联动时显示一级所选项的子列表，否则显示第一组
     */
    private void refreshOptions2() {
        // With three groups, mOption1 = 1 shows group 1 when linked and group 0 when not. A group
        // index past the end shows an empty column instead of throwing.
        int group = mLinkage ? mOption1 : 0;
        List<T> items = group < mOptions2Items.size() ? mOptions2Items.get(group) : new ArrayList<T>();
        mLv2.setAdapter(new ArrayAdapter<>(mLv2.getContext(),
                android.R.layout.simple_list_item_single_choice, toLabels(items)));
        // Re-marks both radio selections after column 2 gets its new adapter, so the checks match
        // the stored positions.
        mLv1.setItemChecked(mOption1, true);
        mLv2.setItemChecked(mOption2, true);
    }

    private List<String> toLabels(List<T> items) {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            // IPickData items show getContent(). Any other item goes through String.valueOf, so a
            // null item shows as "null".
            labels.add(item instanceof IPickData ? ((IPickData) item).getContent() : String.valueOf(item));
        }
        return labels;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 列表不循环滚动，这里的设置不起作用
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    /**
     * Stores both positions and rebuilds column 2 for the new group. It then scrolls each list so
     * the chosen row is shown. Neither index is checked against the data sizes.
     */
    public void setSelectOptions(int option1, int option2) {
        mOption1 = option1;
        mOption2 = option2;
        refreshOptions2();
        mLv1.setSelection(option1);
        mLv2.setSelection(option2);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void show() {
        // Repeated show calls add the overlay only once.
        if (!isShowing()) {
            mDecorView.addView(mRootView);
        }
    }

    public boolean isShowing() {
        return mRootView.getParent() != null;
    }

    public void dismiss() {
        // Both the cancel and confirm buttons end here, as does a background tap when cancelable.
        mDecorView.removeView(mRootView);
    }

    /**
     * A null listener is allowed, because confirm then only dismisses.
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public interface OnOptionsSelectListener {
        /**
         * options3 exists for a third column. This picker always passes 0 for it.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
