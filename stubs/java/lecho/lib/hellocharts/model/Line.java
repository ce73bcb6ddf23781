// Stand-in for the hellocharts library (lecho.lib.hellocharts): a line through its points, and
// how it is drawn.
package lecho.lib.hellocharts.model;

import java.util.List;

public class Line {

    private final List<PointValue> values;
    /**
     * Fields not set stay 0, false or null in this stub, whereas hellocharts' Line starts with
     * lines and points shown, circle points, a default colour and a stroke width.
     */
    int color;
    int pointColor;
    int strokeWidth;
    boolean hasLabels;
    boolean hasLabelsOnlyForSelected;
    boolean filled;
    boolean hasPoints;
    boolean cubic;
    boolean hasLines;
    ValueShape shape;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    /** the points */
    public List<PointValue> b() {
        return values;
    }

    /** colour of the line */
    public Line a(int color) {
        this.color = color;
        return this;
    }

    /** colour of the points */
    public Line b(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /** width of the line, in dp */
    public Line c(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /** labels at the points */
    public Line e(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** labels only at a selected point */
    public Line d(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    /** area under the line filled */
    public Line c(boolean filled) {
        this.filled = filled;
        return this;
    }

    /** points drawn */
    public Line b(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    /** smooth curve rather than straight segments */
    public Line g(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    /** line drawn between the points */
    public Line a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** shape of the points */
    public Line a(ValueShape shape) {
        this.shape = shape;
        return this;
    }
}
