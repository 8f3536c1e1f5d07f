// Stand-in for JGraph: a line chart of the fed points with a shaded area beneath the line.
package com.jonas.jgraph.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jonas.jgraph.models.Jchart;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the points left to right at equal steps, heights scaled to the largest value, joined by a
 * line; each point is a dot of its own colour with its label below the chart. The area under the
 * line is filled with a top-to-bottom gradient of the shader area colours.
 */
public class JcoolGraph extends View {

    private final List<Jchart> charts = new ArrayList<>();
    private int[] shaderAreaColors;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JcoolGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Gradient colours of the area under the line, top first.
     */
    public void setShaderAreaColors(int... colors) {
        this.shaderAreaColors = colors;
        invalidate();
    }

    /**
     * The points to draw, in order.
     */
    public void feedData(List<Jchart> data) {
        charts.clear();
        charts.addAll(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (charts.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pad = textPaint.getTextSize() * 2;
        float bottom = getHeight() - pad;
        float top = pad;
        float max = 0;
        for (Jchart chart : charts) {
            max = Math.max(max, chart.getValue());
        }
        float step = charts.size() > 1 ? (getWidth() - 2 * pad) / (charts.size() - 1) : 0;
        float[] xs = new float[charts.size()];
        float[] ys = new float[charts.size()];
        Path line = new Path();
        for (int i = 0; i < charts.size(); i++) {
            xs[i] = charts.size() > 1 ? pad + step * i : getWidth() / 2f;
            ys[i] = max > 0 ? bottom - (bottom - top) * charts.get(i).getValue() / max : bottom;
            if (i == 0) {
                line.moveTo(xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }

        if (shaderAreaColors != null && shaderAreaColors.length > 0) {
            Path area = new Path(line);
            area.lineTo(xs[xs.length - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            areaPaint.setShader(new LinearGradient(0, top, 0, bottom, shaderAreaColors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(area, areaPaint);
        }

        linePaint.setColor(charts.get(0).getColor());
        canvas.drawPath(line, linePaint);
        for (int i = 0; i < charts.size(); i++) {
            pointPaint.setColor(charts.get(i).getColor());
            canvas.drawCircle(xs[i], ys[i], linePaint.getStrokeWidth() * 2, pointPaint);
            canvas.drawText(charts.get(i).getXmsg(), xs[i], getHeight() - pad / 3, textPaint);
        }
    }
}
