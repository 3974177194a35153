/*
 * Lets a view be dragged vertically and dismissed. Once the finger moves past the touch slop, the
 * view follows it and fades. On release the view either slides off the top or bottom edge or
 * springs back. A release dismisses when the drag passed half the view's height, or when the fling
 * speed is within the system fling range and points the same way as the drag. After the slide, the
 * width shrinks to one pixel, the listener is called, and translation, alpha and width are
 * restored.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * Starts at 1 so the first touch reads the real height. The height is read again on each touch
     * while it is below 2, which covers a view that has not been laid out yet.
     */
    private int containerHeight;
    private final long animDuration;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private float downY;
    /**
     * Holds the latest drag distance, which is added to the location of each incoming event. It is
     * reset to 0 when a gesture ends.
     */
    private float offsetY;
    private final DismissListener listener;
    private boolean swiping;
    /**
     * Holds the signed touch slop from the moment the swipe starts. Subtracting it from the
     * translation keeps the view from jumping by the slop distance.
     */
    private int swipeOffset;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private final View view;

    public interface DismissListener {
        void onDismiss();
    }

    public SwipeDismissTouchListener(View view, DismissListener listener) {
        this.containerHeight = 1;
        this.view = view;
        this.listener = listener;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean dismiss;
        boolean dismissDown = true;
        event.offsetLocation(0.0f, this.offsetY);
        if (this.containerHeight < 2) {
            this.containerHeight = this.view.getHeight();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = event.getRawY();
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(event);
                // Returns false so the view still receives the down event and can report a click
                // if no swipe follows.
                return false;
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                    // A unit of 1000 gives pixels per second, the same unit as the scaled fling
                    // limits.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float deltaY = event.getRawY() - this.downY;
                    float velocityY = this.velocityTracker.getYVelocity();
                    float absVelocityY = Math.abs(this.velocityTracker.getYVelocity());
                    // Distance is checked first. On a 400-pixel card, a drag of 250 exceeds 400 /
                    // 2 = 200, so the card is dismissed in the drag's direction at any speed.
                    if (Math.abs(deltaY) > this.containerHeight / 2 && this.swiping) {
                        dismiss = true;
                        if (deltaY <= 0.0f) {
                            dismissDown = false;
                        }
                    } else if (this.minFlingVelocity > absVelocityY || absVelocityY > this.maxFlingVelocity || !this.swiping) {
                        dismiss = false;
                        dismissDown = false;
                    } else {
                        // A fling counts only when its direction matches the net drag, so flicking
                        // back toward the start cancels. The slide-out direction then follows the
                        // sign of the velocity.
                        if ((velocityY < 0.0f) == (deltaY < 0.0f)) {
                            dismiss = true;
                        } else {
                            dismiss = false;
                        }
                        if (this.velocityTracker.getYVelocity() <= 0.0f) {
                            dismissDown = false;
                        }
                    }
                    if (dismiss) {
                        // The view moves one full height off screen in the chosen direction while
                        // it fades out. The width collapse in dismiss starts only when this
                        // animation ends.
                        this.view.animate().translationY(dismissDown ? this.containerHeight : -this.containerHeight).alpha(0.0f).setDuration(this.animDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                SwipeDismissTouchListener.this.dismiss();
                            }
                        });
                    } else if (this.swiping) {
                        // A tap that never became a swipe leaves the view's position and alpha
                        // untouched.
                        this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(null);
                    }
                    // Clears the per-gesture state and recycles the tracker. The null check above
                    // makes UP or MOVE events without a preceding DOWN do nothing.
                    this.downY = 0.0f;
                    this.offsetY = 0.0f;
                    this.swiping = false;
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                    float deltaY = event.getRawY() - this.downY;
                    // Once deltaY passes the slop, swiping stays true until UP or CANCEL, even if
                    // the finger comes back toward the start.
                    if (Math.abs(deltaY) > this.touchSlop) {
                        this.swiping = true;
                        this.swipeOffset = deltaY > 0.0f ? this.touchSlop : -this.touchSlop;
                        this.view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Cancel the view's own touch handling once a swipe starts
                        MotionEvent cancelEvent = MotionEvent.obtainNoHistory(event);
                        // The cancel event keeps the pointer index bits. The view leaves its
                        // pressed state, and the later release is not treated as a click.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        this.view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (this.swiping) {
                        this.offsetY = deltaY;
                        this.view.setTranslationY(deltaY - this.swipeOffset);
                        // Alpha is 1 - 2 * |deltaY| / height, clamped to 0..1. On a 400-pixel card
                        // a 100-pixel drag gives 0.5, and 200 pixels or more gives 0.
                        this.view.setAlpha(Math.max(0.0f, Math.min(1.0f, 1.0f - ((Math.abs(deltaY) * 2.0f) / this.containerHeight))));
                        // Returning true consumes the move, so the view's own touch handling does
                        // not see it.
                        return true;
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (this.velocityTracker != null) {
                    // On cancel the view always springs back, with no dismissal check.
                    this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(null);
                    this.downY = 0.0f;
                    this.offsetY = 0.0f;
                    this.swiping = false;
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
        }
        return false;
    }

    private void dismiss() {
        final ViewGroup.LayoutParams params = this.view.getLayoutParams();
        final int originalWidth = this.view.getWidth();
        // Animates the width from its current value down to 1 over the same short duration as the
        // slide.
        ValueAnimator animator = ValueAnimator.ofInt(originalWidth, 1).setDuration(this.animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs while the view is still collapsed and transparent.
                // Translation, alpha and width are restored only after it returns.
                SwipeDismissTouchListener.this.listener.onDismiss();
                SwipeDismissTouchListener.this.view.setAlpha(1.0f);
                SwipeDismissTouchListener.this.view.setTranslationY(0.0f);
                params.width = originalWidth;
                SwipeDismissTouchListener.this.view.setLayoutParams(params);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.width = (Integer) valueAnimator.getAnimatedValue();
                SwipeDismissTouchListener.this.view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
