/*
 * Draws a 48 dp tall row of five numbered level circles joined by line segments, with reached
 * levels in blue and the rest in light grey. setCurrNodeNO stores the current index and redraws,
 * and onDraw derives every size from the view's height and width.
 */
package dalvovo.app.com.myapplication.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of level nodes joined by a line; the nodes up to the current one are lit. */
public class MutiProgress extends View {
    private static final int NODES = 5;
    private static final int LIT = Color.rgb(33, 150, 243);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero-based index of the current node. 0 lights only lv.1, values of 4 or more light every
     * node, and negative values light none.
     */
    private int currNodeNO;

    public MutiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrNodeNO(int currNodeNO) {
        this.currNodeNO = currNodeNO;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), DensityUtil.dip2px(getContext(), 48));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, at 48 px high and 300 px wide: radius 8, step (300 − 16) / 4 = 71, circles
        // centred at y = 16 and labels at y = 44.
        float radius = getHeight() / 6f;
        float step = (getWidth() - 2 * radius) / (NODES - 1);
        float y = getHeight() / 3f;
        paint.setTextSize(radius * 1.6f);
        paint.setStrokeWidth(radius / 3);
        for (int i = 0; i < NODES - 1; i++) {
            // Segment i joins node i to node i + 1 and is lit once node i + 1 is reached.
            paint.setColor(i < currNodeNO ? LIT : Color.LTGRAY);
            canvas.drawLine(radius + i * step, y, radius + (i + 1) * step, y, paint);
        }
        for (int i = 0; i < NODES; i++) {
            paint.setColor(i <= currNodeNO ? LIT : Color.LTGRAY);
            canvas.drawCircle(radius + i * step, y, radius, paint);
            canvas.drawText("lv." + (i + 1), radius + i * step, getHeight() - radius / 2, paint);
        }
    }
}
