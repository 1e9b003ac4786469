/*
 * Root layout that takes every touch for itself while the linked DragLayout is not closed, and
 * closes the drawer when the finger lifts. When the drawer is closed, touches reach the children
 * as usual. setDragLayout must be called before any touch arrives, because both handlers read the
 * layout.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainRelativeRoot extends RelativeLayout {
	private DragLayout dl;

	public MainRelativeRoot(Context context) {
		super(context);
	}

	public MainRelativeRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainRelativeRoot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragLayout(DragLayout dl) {
		this.dl = dl;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return (dl.getStatus()!=DragLayout.Status.CLOSE)? true:super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dl.getStatus()!=DragLayout.Status.CLOSE) {
			//关闭SliderMenu
	
			//捕获抬起动作
			if (event.getAction()==MotionEvent.ACTION_UP) {
				dl.close();
			}
			
			// The whole gesture is consumed, so the content under the open menu receives none of
			// it.
			return true;
		}
		return super.onTouchEvent(event);
		
	}
}
