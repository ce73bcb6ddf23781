// Stand-in for the hellocharts library (lecho.lib.hellocharts): the lines and axes of a chart.
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {

    private final List<Line> lines;
    Axis axisX;
    Axis axisY;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    /** the lines */
    public List<Line> m() {
        return lines;
    }

    /** X axis */
    public LineChartData a(Axis axisX) {
        this.axisX = axisX;
        return this;
    }

    /** Y axis */
    public LineChartData b(Axis axisY) {
        this.axisY = axisY;
        return this;
    }
}
