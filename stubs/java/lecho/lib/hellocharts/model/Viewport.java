// Stand-in for the hellocharts library (lecho.lib.hellocharts): the part of the chart's value
// space that is shown.
package lecho.lib.hellocharts.model;

public class Viewport {

    /** left */
    public float a;
    /** top */
    public float b;
    /** right */
    public float c;
    /** bottom */
    public float d;

    public Viewport() {
    }

    /**
     * A null v throws in this stub, whereas hellocharts' copy constructor gives a zero viewport.
     */
    public Viewport(Viewport v) {
        a = v.a;
        b = v.b;
        c = v.c;
        d = v.d;
    }
}
