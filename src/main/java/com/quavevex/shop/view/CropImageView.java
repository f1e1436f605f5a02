/*
 * An image view for picking a crop region: it keeps HighlightView overlays in step with the
 * image's pan and zoom, draws them over the image, and turns touches into focus, move or resize.
 * Touch handling reads and writes the hosting CropImageActivity, so the context must be that
 * activity. While its pending flag is set, touches only move focus, and the lift hands the focused
 * highlight to the activity, hides the others and clears pending. After that, a touch on an edge
 * or inside a highlight resizes or moves it, and keepInBounds and zoomToFit keep it in view.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavevex.shop.CropImageActivity;

import util.ThemeUtils;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	/**
	 * List order sets hit priority: on a touch the first highlight whose hitTest matches wins.
	 */
	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	HighlightView activeView = null;
	/**
	 * Hit-test code from ACTION_DOWN, passed to drag on every move until the lift.
	 */
	int dragMode;
	/**
	 * Previous touch point; each move drags by the difference and then stores the new point, so
	 * drags add up step by step.
	 */
	float lastTouchX;
	float lastTouchY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Pans the image by the amount the highlight's bounds stick out past this view's edges; left
	 * and top overshoot take precedence over right and bottom. Example: left edge 0 and r.left -20
	 * give panDeltaX 20. Boxes narrower than MIN_SIZE are left alone.
	 */
	private void keepInBounds(HighlightView activeHlv) {
		Rect r = activeHlv.bounds;

		if (r.right - r.left <ThemeUtils.MIN_SIZE) {
			return;
		}

		int panDeltaX1 = Math.max(0, getLeft() - r.left);
		int panDeltaX2 = Math.min(0, getRight() - r.right);
		int panDeltaY1 = Math.max(0, getTop() - r.top);
		int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}

	@Override
	protected void onTranslate(float deltaX, float deltaY) {
		// A pan only shifts the image, so the same delta is applied to each highlight's matrix
		// before it recomputes.
		super.onTranslate(deltaX, deltaY);
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			hv.displayMatrix.postTranslate(deltaX, deltaY);
			hv.update();
		}
	}

	@Override
	protected void onZoom(float scale , float centX, float centY) {
		// A zoom changes scale as well as position, so each highlight copies the whole image
		// matrix instead of adding a delta.
		super.onZoom(scale, centX, centY);
		for (HighlightView hv : highlightViews) {
			hv.displayMatrix.set(getImageMatrix());
			hv.update();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// imageRect stays null when no drawable is set; otherwise it is the drawable's bounds in
		// view coordinates, passed to each highlight's draw.
		Drawable drawable = getDrawable();
		RectF imageRect = null;
		if (drawable != null) {
			imageRect = new RectF(drawable.getBounds());
			getImageMatrix().mapRect(imageRect);
		}

		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			hv.draw(canvas, imageRect);
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		Bitmap bitmap = bitmapState.getBitmap();
		// Highlights are only synced once a bitmap is present; those with zoomOnLayout are
		// refitted on every layout.
		if (bitmap != null) {
			for (HighlightView hv : highlightViews) {
				hv.displayMatrix.set(getImageMatrix());
				hv.update();
				if (hv.zoomOnLayout) {
					zoomToFit(hv);
				}
			}
		}

	}

	private void zoomToFit(HighlightView hv) {
		Rect bounds = hv.bounds;
		float width = bounds.width();
		float height = bounds.height();
		// Example: view 1000x800, box 500x200, scale 1: min(1000/500*0.6, 800/200*0.6) = 1.2,
		// times scale 1 is 1.2, and max with 1 keeps 1.2.
		float newZoom = Math.min(getWidth() / width * 0.6F, getHeight() / height * 0.6F);
		newZoom *= getScale();
		newZoom = Math.max(1.0F, newZoom);

		// Zooms only when the change exceeds 10% of the target; for the example, |1.2-1|/1.2 =
		// 0.17, so it zooms.
		if (Math.abs(newZoom - getScale()) / newZoom > 0.1D) {
			// The crop rect's center is in image coordinates, so it is mapped through the image
			// matrix to get the zoom center on screen.
			float[] coordinates = new float[] { hv.cropRect.centerX(), hv.cropRect.centerY() };
			getImageMatrix().mapPoints(coordinates);
			zoomTo(newZoom, coordinates[0], coordinates[1], 300F);			
		}
		keepInBounds(hv);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		CropImageActivity cropImageActivity = (CropImageActivity) getContext();
		// Returning false leaves the touch unconsumed once the activity is destroyed.
		if (cropImageActivity.destroyed)
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (cropImageActivity.pending) {
				updateHighlightsOnTouch(event);
			} else {
				for (int i = 0; i < highlightViews.size(); i++) {
					HighlightView hv = highlightViews.get(i);
					int edge = hv.hitTest(event.getX(), event.getY());
					// 1: no edge hit, 32: inside the crop area
					if (edge != 1) {
						this.dragMode = edge;
						this.activeView = hv;
						this.lastTouchX = event.getX();
						this.lastTouchY = event.getY();
						// Code 32 (inside) moves the box, any other edge hit resizes it; the break
						// ends the search at the first hit.
						this.activeView
								.setMode((edge == 32) ? HighlightView.ModifyMode.Move
										: HighlightView.ModifyMode.Grow);
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On lift during selection the focused highlight becomes the activity's choice and the
			// others are hidden; the early return skips the recentering below. With none focused,
			// control falls through to reset activeView and recenter.
			if (cropImageActivity.pending) {
				for (int i = 0; i < highlightViews.size(); i++) {
					HighlightView hv = highlightViews.get(i);
					if (hv.isFocused()) {
						cropImageActivity.highlightView = hv;
						for (int j = 0; j < highlightViews.size(); j++) {
							if (j == i) {
								continue;
							}
							highlightViews.get(j).setHidden(true);
						}
						zoomToFit(hv);
						cropImageActivity.pending = false;
						return true;
					}
				}
			} else {
				// End of a move or resize: the box is refitted and its mode cleared.
				if (activeView != null) {
					zoomToFit(activeView);
					this.activeView.setMode(HighlightView.ModifyMode.None);
				}
			}
			this.activeView = null;
			break;

		case MotionEvent.ACTION_MOVE:
			if (cropImageActivity.pending) {
				updateHighlightsOnTouch(event);
			} else if (this.activeView != null) {
				activeView.drag(dragMode, event.getX() - lastTouchX, event.getY() - lastTouchY);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				keepInBounds(activeView);
			}
			break;
		}
		// Runs after the handling above, so recentering uses the image position left by any
		// zoomToFit.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves recenter only at scale 1.
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}

		return true;
	}

	/**
	 * detect selected ares by the position which user touch.
	 * @param event
	 */
	private void updateHighlightsOnTouch(MotionEvent event) {
		// Clears focus on all highlights first, so at most one is focused after each call: the
		// first in the list that the touch hits.
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			hv.setFocus(false);
			hv.update();
		}
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			int edge = hv.hitTest(event.getX(), event.getY());
			if (edge != 1) {
				if (!hv.isFocused()) {
					hv.setFocus(true);
					hv.update();
				}
				break;
			}
		}

		invalidate();
	}
	
	/**
	 * A new highlight goes to the end, so when boxes overlap it loses hit tests to those added
	 * earlier.
	 */
	public void addHighlight(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}
}
