// Stand-in for the hellocharts library (lecho.lib.hellocharts): a plain View that holds the
// chart's data and viewports; it draws nothing.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {

    private LineChartData data;
    private Viewport maximumViewport = new Viewport();
    private Viewport currentViewport = new Viewport();
    private boolean viewportCalculationEnabled = true;
    private boolean valueTouchEnabled = true;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes new data; with viewport calculation on, both viewports then span all points. */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculationEnabled) {
            maximumViewport = spanOf(data);
            currentViewport = new Viewport(maximumViewport);
        }
        invalidate();
    }

    /** The points have changed: show them again. */
    public void a() {
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport);
    }

    public void setCurrentViewport(Viewport viewport) {
        currentViewport = new Viewport(viewport);
        invalidate();
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    /**
     * This stub only stores the flag and handles no touches, whereas in hellocharts the flag lets
     * a touch select the value under it.
     */
    public void setValueTouchEnabled(boolean enabled) {
        valueTouchEnabled = enabled;
    }

    private static Viewport spanOf(LineChartData data) {
        Viewport v = new Viewport();
        boolean first = true;
        for (Line line : data.m()) {
            for (PointValue point : line.b()) {
                if (first) {
                    v.a = v.c = point.b();
                    v.b = v.d = point.c();
                    first = false;
                } else {
                    v.a = Math.min(v.a, point.b());
                    v.c = Math.max(v.c, point.b());
                    v.b = Math.max(v.b, point.c());
                    v.d = Math.min(v.d, point.c());
                }
            }
        }
        return v;
    }
}
