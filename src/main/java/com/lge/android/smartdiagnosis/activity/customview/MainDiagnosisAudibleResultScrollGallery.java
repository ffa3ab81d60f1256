package com.lge.android.smartdiagnosis.activity.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * ScrollGallery for using MainDiagnosisAudibleResult Activity
 *
 */
public class MainDiagnosisAudibleResultScrollGallery extends Gallery {

    /**
     * Drag axis for the current gesture. It stays NOTHING until one axis moves further than the
     * other.
     */
    private static final int NOTHING = 0;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;
    private int mDirection;
    private float mDownX, mDownY;
    private boolean mNeedToJudge;

    public MainDiagnosisAudibleResultScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(false);
    }

    public MainDiagnosisAudibleResultScrollGallery(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(mDirection) {
            case NOTHING:
                // Equal deltas, as on the down event itself, leave the axis undecided; the event
                // is still consumed.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mDirection = HORIZONTAL;
                } else if (Math.abs(ev.getX() - mDownX) < Math.abs(ev.getY() - mDownY)) {
                    mDirection = VERTICAL;
                }
                return true;
            case HORIZONTAL:
                if (ev.getX() - mDownX > 0) {
                    // MODE_RIGHT :  PASS ( if the image is not the smallest )
                    if (getLastVisiblePosition() > 0) {
                        return super.onTouchEvent(ev);
                    }
                } else if (ev.getX() - mDownX < 0) {
                    // MODE_LEFT :  PASS ( if the image is not the largest )
                    if (getFirstVisiblePosition() < getCount() - 1) {
                        return super.onTouchEvent(ev);
                    }
                }
                // otherwise fall through and hand the event to the child
            case VERTICAL:
                // Pass first data to child[ImageView].
                if (mNeedToJudge) {
                    // The first event handed to the child is rewritten in place as ACTION_DOWN, so
                    // the child sees the start of a gesture.
                    mNeedToJudge = false;
                    ev.setAction(MotionEvent.ACTION_DOWN);
                }
                getSelectedView().onTouchEvent(ev);
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // mDirection and mNeedToJudge are initialized.
        mDirection = NOTHING;
        mNeedToJudge = true;

        // Touch-down position is stored.
        mDownX = ev.getX();
        mDownY = ev.getY();
        return true;
    }
}
