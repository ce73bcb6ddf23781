// Stand-in for the hellocharts library (lecho.lib.hellocharts): an axis, its values and looks.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {

    final List<AxisValue> values;
    /**
     * Looks not set stay 0 or false in this stub, whereas hellocharts' Axis starts with its own
     * text size, label length and colours.
     */
    boolean hasLines;
    int maxLabelChars;
    int textColor;
    int textSize;
    int lineColor;

    /** An axis whose values are worked out from the data. */
    public Axis() {
        this(new ArrayList<AxisValue>());
    }

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    /** grid lines at the values */
    public Axis a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** most characters of a label */
    public Axis d(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
        return this;
    }

    /** colour of the labels */
    public Axis a(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** size of the labels, in sp */
    public Axis c(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** colour of the axis and grid lines */
    public Axis b(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }
}
