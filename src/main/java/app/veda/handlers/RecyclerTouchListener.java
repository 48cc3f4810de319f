package app.veda.handlers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvovex.veda.MainActivity;

// This class is used as RecyclerView's Item Touch Listener. This manages all the touches like long press and single Tap on items.


public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    /**
     * This must be a MainActivity.ItemTapListener; TapListener has no methods, and both callbacks
     * cast to that type.
     */
    public TapListener listener;

    public interface TapListener {
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, TapListener tapListener) {

        this.listener = tapListener;

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true makes onTouchEvent report a finished single tap, which triggers
                // onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view != null && RecyclerTouchListener.this.listener != null) {
                    ((MainActivity.ItemTapListener) RecyclerTouchListener.this.listener).onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {   // touch of any parts are intercepted here
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());  // gets the view at touched position

        // The detector only sees events over an item while a listener is set, so gestures starting
        // elsewhere are never tracked.
        if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
            ((MainActivity.ItemTapListener) this.listener).onItemClick(child, recyclerView.getChildAdapterPosition(child)); // second argument is position (int)
        }

        // Always returns false, whatever the callback did.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
