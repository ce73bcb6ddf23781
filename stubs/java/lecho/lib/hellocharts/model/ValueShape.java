// Stand-in for the hellocharts library (lecho.lib.hellocharts): how a point is drawn.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    /**
     * This stub has only CIRCLE, whereas hellocharts also has SQUARE and DIAMOND.
     */
    CIRCLE
}
