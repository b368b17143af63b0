// Stand-in for MPAndroidChart 2.x YAxis: keeps the range, labels and limit lines of a y axis.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private int labelCount = 6;
    private boolean enabled = true;
    private boolean startAtZero = true;
    private Float axisMaxValue;
    private Float axisMinValue;

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The maximum that was set, or null when the data decides. */
    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    /** The minimum that was set, or null when the data decides. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }
}
