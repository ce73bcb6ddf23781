// Stand-in for the hellocharts library (lecho.lib.hellocharts): one point of a line, with its
// label.
package lecho.lib.hellocharts.model;

public class PointValue {

    private float x;
    private float y;
    private String label;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** x */
    public float b() {
        return x;
    }

    /** y */
    public float c() {
        return y;
    }

    /** moves the point */
    public PointValue b(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** label shown at the point */
    public PointValue a(String label) {
        this.label = label;
        return this;
    }
}
