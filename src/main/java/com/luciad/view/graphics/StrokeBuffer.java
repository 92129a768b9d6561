/*
 * Collects polyline points, and flushTo appends the polyline outlined by the rendering stroke to a
 * result path, then empties the buffer. With fewer than two points or a null stroke, flushTo keeps
 * the points and draws nothing. setMark records a point index, and maxDistance checks only the
 * points from that index on.
 */
package com.luciad.view.graphics;

import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Buffers polyline points and appends them, stroked, to a path.
 */
class StrokeBuffer {

  private Stroke stroke;
  private float[] xs = new float[50];
  private float[] ys = new float[50];
  private int count;
  /**
   * Index of the first point maxDistance examines; clear does not reset it.
   */
  private int mark;
  private GeneralPath polyline = new GeneralPath();

  public StrokeBuffer(Stroke renderingStroke) {
    this.stroke = renderingStroke;
  }

  public void setMark() {
    this.mark = count;
  }

  public int getCount() {
    return count;
  }

  public void clear() {
    polyline.reset();
    count = 0;
  }

  public void addPoint(float x, float y) {
    //add point; grow arrays if necessary
    if (count >= xs.length) {
      // Capacity doubles when full, for example from 50 to 100 points.
      float[] newXs = new float[count * 2];
      float[] newYs = new float[count * 2];
      System.arraycopy(xs, 0, newXs, 0, xs.length);
      System.arraycopy(ys, 0, newYs, 0, ys.length);
      xs = newXs;
      ys = newYs;
    }
    xs[count] = x;
    ys[count] = y;
    count++;
  }

  public void flushTo(GeneralPath result) {
    if (count > 1 && stroke != null) {
      polyline.moveTo(xs[0], ys[0]);
      for (int i = 1; i < count; i++) {
        polyline.lineTo(xs[i], ys[i]);
      }
      result.append(stroke.createStrokedShape(polyline), false);

      clear();
    }
  }

  /**
   * Returns the largest distance from any point at or after the mark to the infinite line through
   * (x, y) and (x2, y2). It returns 0 when no such point exists.
   */
  public double maxDistance(double x, double y, double x2, double y2) {
    Line2D currentLine = new Line2D.Double(x, y, x2, y2);
    double result = 0.0;
    for (int i = mark; i < getCount(); i++) {
      result = Math.max(result, currentLine.ptLineDist(xs[i], ys[i]));
    }
    return result;
  }
}
