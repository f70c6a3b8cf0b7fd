/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, v3 API), which no
 * reachable registry serves: only the members this app calls, written for this app.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws each entry of its data set as a slice sized by its share of the total, a centre hole, the
 * value labels and a legend of each entry's colour and label.
 */
public class PieChart extends View {

    private PieData data;
    /**
     * The description is kept but never drawn in this stub, unlike MPAndroidChart, which draws its
     * text in a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    /**
     * In this stub rotationEnabled, drawEntryLabels and transparentCircleRadius are only stored
     * and never used. MPAndroidChart draws entry labels on the slices, draws a translucent ring
     * around the hole and lets the user rotate the pie by touch.
     */
    private boolean drawHole = true, usePercentValues, drawEntryLabels = true, rotationEnabled = true;
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    /** Labels show each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            // With no data this stub draws nothing, whereas MPAndroidChart shows its no-data text.
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }

        // Legend: a colour box and the label per entry, stacked or in a row
        paint.setTextSize(dp(12));
        float box = dp(10), gap = dp(legend.getXEntrySpace()), lineHeight = dp(16) + dp(legend.getYEntrySpace());
        float legendWidth = 0, rowWidth = 0;
        for (PieEntry entry : entries) {
            float width = box + dp(4) + paint.measureText(entry.getLabel());
            legendWidth = Math.max(legendWidth, width);
            rowWidth += width + gap;
        }
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float legendW = vertical ? legendWidth : rowWidth - gap;
        float legendH = vertical ? lineHeight * entries.size() : lineHeight;
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float lx = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? right - legendW
                : (left + right - legendW) / 2;
        float ly = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? top + dp(legend.getYOffset())
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? bottom - legendH - dp(legend.getYOffset())
                : (top + bottom - legendH) / 2;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(lx, ly + (lineHeight - box) / 2, lx + box, ly + (lineHeight + box) / 2, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(entries.get(i).getLabel(), lx + box + dp(4), ly + lineHeight / 2 + dp(4), paint);
            if (vertical) {
                ly += lineHeight;
            } else {
                lx += box + dp(4) + paint.measureText(entries.get(i).getLabel()) + gap;
            }
        }
        // Outside the pie, the legend takes its side of the view
        if (!legend.isDrawInsideEnabled()) {
            if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                right -= legendW + gap;
            } else if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                left += legendW + gap;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendH;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom -= legendH;
            }
        }
        if (total <= 0) {
            return;
        }

        float radius = Math.min(right - left, bottom - top) / 2;
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        float angle = 270;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            float sweep = value / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (value > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float labelRadius = (radius + hole) / 2;
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.formatValue(usePercentValues ? value / total * 100f : value),
                        cx + (float) Math.cos(middle) * labelRadius, cy + (float) Math.sin(middle) * labelRadius, paint);
            }
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
    }
}
