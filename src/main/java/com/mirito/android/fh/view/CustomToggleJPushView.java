/*
 * Draws one of two bitmaps, taken from the styled attributes openImg and shutImg, as a two-state
 * toggle, and sizes itself to the open image. The constructor decodes the bitmaps, setToggleState
 * picks the current one and redraws, and onDraw paints it at the top-left corner. setToggleState
 * must be called before the first draw, because the current bitmap starts as null.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.mirito.android.fh.R;

public class CustomToggleJPushView extends View {

    private boolean isOpen;

    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap currBitmap;

    public CustomToggleJPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JpushToggle);
        int imgOnID = typedArray.getResourceId(R.styleable.JpushToggle_openImg, 0);
        int imgOffID = typedArray.getResourceId(R.styleable.JpushToggle_shutImg, 0);

        // Both images are decoded only when the open image id is set; the closed image id is used
        // as given.
        if (imgOnID > 0) {
            onBitmap = BitmapFactory.decodeResource(getResources(), imgOnID);
            offBitmap = BitmapFactory.decodeResource(getResources(), imgOffID);
        }

        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(currBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces whatever size the parent's measure specs asked for, so the view is always
        // exactly the size of the open bitmap.
        setMeasuredDimension(onBitmap.getWidth(),onBitmap.getHeight());
    }

    public void setToggleState(boolean flag){
        isOpen = flag;
        currBitmap = isOpen ? onBitmap : offBitmap;
        invalidate();
    }

    /**
     * This only drops the reference to the current bitmap; the decoded on and off bitmaps are
     * still held in their fields.
     */
    public void recycle(){
        if (currBitmap != null){
            currBitmap = null;
        }
    }

}
