// Stand-in for the hellocharts library (lecho.lib.hellocharts): a labelled place on an axis.
package lecho.lib.hellocharts.model;

public class AxisValue {

    final float value;
    String label;

    public AxisValue(float value) {
        this.value = value;
    }

    /** label shown at the value */
    public AxisValue a(String label) {
        this.label = label;
        return this;
    }
}
