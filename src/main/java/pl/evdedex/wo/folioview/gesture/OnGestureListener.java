/*
 * Callbacks a gesture handler asks about down events, confirmed taps and scrolling, plus a mutable
 * integer vector. SimpleOnGestureListener consumes no down or tap and passes each scroll delta
 * through as the same object, so subclasses override only what they need.
 */
package pl.evdedex.wo.folioview.gesture;

import android.view.MotionEvent;

public interface OnGestureListener {

    boolean onDown(MotionEvent event);

    boolean onSingleTapConfirmed(MotionEvent event);

    Vector2D allowScroll(Vector2D delta);

    class SimpleOnGestureListener implements OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public Vector2D allowScroll(Vector2D delta) {
            return delta;
        }
    }

    class Vector2D {
        public int x;
        public int y;
    }
}
