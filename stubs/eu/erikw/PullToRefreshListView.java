/*
 * Stand-in for the pull-to-refresh list (eu.erikw), which no registry serves: a ListView with a
 * header row. A pull down from the top of the list past a threshold, then release, calls
 * OnRefreshListener.onRefresh and shows "Refreshing..." until onRefreshComplete. Item clicks
 * reach the listener with positions that leave the header row out.
 */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_THRESHOLD_DP = 60;

    private final TextView header;
    private OnRefreshListener onRefreshListener;
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && event.getY() > downY) {
                        header.setVisibility(View.VISIBLE);
                        header.setText(pulledFarEnough(event) ? "Release to refresh" : "Pull to refresh");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY >= 0 && pulledFarEnough(event) && onRefreshListener != null) {
                        refreshing = true;
                        header.setText("Refreshing...");
                        header.setVisibility(View.VISIBLE);
                        onRefreshListener.onRefresh();
                    } else {
                        header.setVisibility(View.GONE);
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean pulledFarEnough(MotionEvent event) {
        return event.getY() - downY > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }
}
