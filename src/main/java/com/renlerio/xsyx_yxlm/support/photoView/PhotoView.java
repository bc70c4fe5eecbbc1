/*
 * Shows a picture that can be pinch-zoomed, double-tap-zoomed and dragged while zoomed, and turns
 * a confirmed single tap into a click. Each touch event goes first to a ScaleGestureDetector and
 * then to a GestureDetector. Both change one shared matrix, through zoomBy or a translation, and
 * every change ends in clampAndApply, which fits the picture to the padded view and installs the
 * matrix. The field scale holds the zoom relative to fit-centre and decides between FIT_CENTER
 * mode (scale 1) and MATRIX mode. resetZoom brings back the fit-centre state; it runs for every
 * new drawable and when a gesture ends unzoomed.
 */
package com.renlerio.xsyx_yxlm.support.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView with pinch-zoom, double-tap zoom and panning while zoomed. At rest the picture is
 * shown fit-centre; while zoomed the view switches to ScaleType.MATRIX and draws with its own
 * matrix, built on the fit-centre one. A single tap is passed on to the click listener.
 */
public class PhotoView extends ImageView {
	/**
	 * Upper bound for scale, so a pinch never shows the picture more than three times its
	 * fit-centre size.
	 */
	private static final float MAX_SCALE = 3f;
	/**
	 * A double tap from rest lands at 2, within MAX_SCALE; a double tap while zoomed resets
	 * instead.
	 */
	private static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * Drawing matrix in MATRIX mode: the fit-centre matrix with every zoom and pan post-applied,
	 * in content coordinates that start after the padding.
	 */
	private Matrix matrix;
	/** 相对适配居中状态的缩放倍数, 1为未缩放 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	/**
	 * Reused by currentRect so no RectF is allocated per touch event; each currentRect call
	 * overwrites it, so read values before calling again.
	 */
	private RectF rect = new RectF();

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true for the down lets the detector go on to report scrolls, taps and
			// double taps for this gesture.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once the detector has ruled out a double tap, so the first tap of a
				// double-tap zoom never clicks.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					resetZoom();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Pans only while zoomed and not during a pinch, so a two-finger move does not
				// also translate the picture.
				if (scale > 1f && !scaleDetector.isInProgress()) {
					float beforeX = currentRect().left;
					// dx and dy are the distance scrolled since the last event, opposite to the
					// finger's movement, hence the negation.
					matrix.postTranslate(-dx, -dy);
					clampAndApply();
					// At a horizontal edge the parent (e.g. a ViewPager) may take the swipe.
					if (currentRect().left == beforeX) {
						disallowParentIntercept(false);
					}
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no picture there is nothing to zoom, so the plain ImageView handling, such as
		// clicks, applies.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		// A second finger, or a touch on a zoomed picture, keeps the parent from taking the
		// gesture; one finger on an unzoomed picture leaves the parent free to swipe.
		if (action == MotionEvent.ACTION_POINTER_DOWN
				|| (action == MotionEvent.ACTION_DOWN && scale > 1f)) {
			disallowParentIntercept(true);
		}
		// The scale detector runs first so that isInProgress is already current when onScroll
		// checks it for the same event.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// A pinch that ends back at scale 1 returns the view to FIT_CENTER, so the scale type and
		// scale agree again.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scale <= 1f) {
			resetZoom();
		}
		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}

	/** A new picture always starts unzoomed. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called from the ImageView constructor, before init has run.
		if (matrix != null) {
			resetZoom();
		}
	}

	/** Scales by factor around (focusX, focusY), keeping the total scale within 1..MAX_SCALE. */
	private void zoomBy(float factor, float focusX, float focusY) {
		Drawable d = getDrawable();
		// Without an intrinsic size the picture has no bounds to map, so nothing is zoomed.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The first zoom from rest copies the matrix fit-centre is drawing with, so switching to
		// MATRIX does not move the picture.
		if (getScaleType() != ScaleType.MATRIX) {
			// Start from what fit-centre currently draws.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Clamps the total scale, then recomputes the factor actually applied: at scale 2.5, a
		// factor of 2 gives target 3 and an applied factor of 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		// The focus arrives in view coordinates; subtracting the padding moves it into the
		// matrix's content coordinates.
		matrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
		clampAndApply();
	}

	/** Keeps the picture centred when smaller than the view, else without gaps at its edges. */
	private void clampAndApply() {
		// Content width and height exclude the padding, matching the coordinates of currentRect.
		RectF r = currentRect();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		matrix.postTranslate(clampDelta(r.left, r.right, width), clampDelta(r.top, r.bottom, height));
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift along one axis: centring when the picture fits, else closing any gap at an
	 * edge. With size 100: 0..60 gives (100-60)/2-0 = 20, 10..210 gives -10, -150..50 gives 50,
	 * -50..150 gives 0.
	 */
	private static float clampDelta(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	/** Picture bounds under the current matrix, in content coordinates. */
	private RectF currentRect() {
		Drawable d = getDrawable();
		// Requires a drawable; both callers run only after getDrawable() was found non-null.
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	private void resetZoom() {
		scale = 1f;
		// In FIT_CENTER the view computes its own matrix, and zoomBy overwrites this one with it
		// before the next zoom.
		matrix.reset();
		if (getScaleType() != ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
