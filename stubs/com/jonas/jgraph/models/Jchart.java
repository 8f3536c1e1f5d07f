// Stand-in for JGraph: one point of a chart, its value, colour and x-axis label.
package com.jonas.jgraph.models;

/**
 * A chart point.
 */
public class Jchart {

    private float value;
    private int color;
    private String xmsg = "";

    public Jchart(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getXmsg() {
        return xmsg;
    }

    /**
     * Label written under the point.
     */
    public void setXmsg(String xmsg) {
        this.xmsg = xmsg;
    }
}
