package com.belmefen.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that leaves touches inside its registered views (the map) to those views, so that
 * they can be panned instead of scrolling the page.
 */
public class CustomScrollView extends ScrollView {
	private final List<View> interceptScrollViews = new ArrayList<View>();

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addInterceptScrollView(View view) {
		interceptScrollViews.add(view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		for (View view : interceptScrollViews) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
			if (view.isShown() && bounds.contains(x, y)) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
