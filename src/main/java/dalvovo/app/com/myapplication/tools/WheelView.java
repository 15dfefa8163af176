/*
 * Shows fixed-height text rows in a vertical ScrollView, padded with offset blank rows at each
 * end, and measures itself 2*offset+1 rows tall so the chosen item sits in the middle row. fill
 * rebuilds the rows and chooses the first item. Item taps and the finger lifting after a drag both
 * go through select. Flings are ignored, so a drag ends where it is released.
 */
package dalvovo.app.com.myapplication.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows offset blank rows above and below the items, and selects the row that
 * a drag stops on or that is tapped.
 */
public class WheelView extends ScrollView {
    private final LinearLayout box;
    private final int itemHeight;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = DensityUtil.dip2px(context, 40);
        setVerticalScrollBarEnabled(false);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box);
    }

    public void setItems(List<String> items) {
        this.items = items;
        fill();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        fill();
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    private void fill() {
        box.removeAllViews();
        // With 3 items and offset 1, i runs from -1 to 3, giving five rows with a blank row at
        // each end; only item rows get text and a tap listener.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setHeight(itemHeight);
            textView.setTextSize(18);
            if (i >= 0 && i < items.size()) {
                textView.setText(items.get(i));
                final int index = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
            }
            box.addView(textView);
        }
        select(0);
        requestLayout();
    }

    private void select(int index) {
        // Clamps into 0..size-1: index 5 with 3 items becomes 2, and -1 becomes 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        for (int i = 0; i < box.getChildCount(); i++) {
            ((TextView) box.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.LTGRAY);
        }
        // Because offset rows sit above item 0, scrolling to index*itemHeight puts that item's row
        // in the middle.
        smoothScrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    public void fling(int velocityY) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Rounds to the nearest row: scrollY 70 with itemHeight 40 gives 1.75, so item 2 is
            // chosen and scrolled into place.
            select(Math.round((float) getScrollY() / itemHeight));
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((offset * 2 + 1) * itemHeight, MeasureSpec.EXACTLY));
    }
}
