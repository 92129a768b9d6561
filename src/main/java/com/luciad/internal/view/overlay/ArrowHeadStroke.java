/*
 * Strokes a shape with a base BasicStroke and adds open V-shaped arrow heads at its first point,
 * its last point, both, or neither, as chosen by the type constants. createStrokedShape reads the
 * first two and the last two path coordinates and builds each head as two arms of fArrowLength at
 * plus and minus fAngle from the direction back along the line. It then strokes the heads with
 * butt caps at the base stroke's width and merges them with the stroked shape. equals and hashCode
 * use the same four fields.
 */
package com.luciad.internal.view.overlay;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

public class ArrowHeadStroke implements Stroke {

  private static final int DEFAULT_ARROW_LENGTH = 20;  // pixels
  private static final double DEFAULT_ARROW_ANGLE = Math.PI / 6d; //radians
  public final static int TYPE_NONE = 0;
  public final static int TYPE_START = 1;
  public final static int TYPE_END = 2;
  public final static int TYPE_BOTH = 3;

  private int fArrowLength = DEFAULT_ARROW_LENGTH;
  private double fAngle = DEFAULT_ARROW_ANGLE;
  private int fType = TYPE_END;
  private BasicStroke baseStroke;

  /**
   * Defaults: end head only, 20-pixel arms, 30 degrees on each side of the line.
   */
  public ArrowHeadStroke(BasicStroke baseStroke) {
    this.baseStroke = baseStroke;
  }

  /**
   * Creates an ArrowHeadStroke with an arrow head at the start and/or end, unless the respective type is "none".
   */
  public ArrowHeadStroke(BasicStroke baseStroke, String nStartArrowHead, String nEndArrowHead) {
    // Only the value "none", in any case, turns off an end; any other string, such as "open",
    // draws a head there.
    this(baseStroke);
    if (nStartArrowHead.equalsIgnoreCase("none")) {
      if (nEndArrowHead.equalsIgnoreCase("none")) {
        fType = TYPE_NONE;
      } else {
        fType = TYPE_END;
      }
    } else {
      if (nEndArrowHead.equalsIgnoreCase("none")) {
        fType = TYPE_START;
      } else {
        fType = TYPE_BOTH;
      }
    }
  }

  public ArrowHeadStroke(BasicStroke aStroke, int aType) {
    this(aStroke);
    fType = aType;
  }

  public ArrowHeadStroke(BasicStroke aStroke, int aType, int aArrowLength, double aAngle) {
    this(aStroke, aType);
    fArrowLength = aArrowLength;
    fAngle = aAngle;
  }

  public void setArrowLength(int aArrowLength) {
    fArrowLength = aArrowLength;
  }

  public void setAngle(double aAngle) {
    fAngle = aAngle;
  }

  public void setBaseStroke(BasicStroke aStroke) {
    baseStroke = aStroke;
  }

  public BasicStroke getBaseStroke() {
    return baseStroke;
  }

  public void setType(int aType) {
    fType = aType;
  }

  public int getType() {
    return fType;
  }


  @Override
  public Shape createStrokedShape(Shape aShape) {

    if (fType == TYPE_NONE) {
      //Draw a simple line
      return baseStroke.createStrokedShape(aShape);
    }

    GeneralPath arrow = new GeneralPath();

    float[] fp = new float[6];
    float x0 = 0;
    float y0 = 0;
    float dx0 = 0;
    float dy0 = 0;

    // First pass: the point of the first segment and the point of the second one, the latter left
    // at (0, 0) when the path has a single segment.
    PathIterator pi = aShape.getPathIterator(null);
    if (!pi.isDone()) {
      pi.currentSegment(fp);
      x0 = fp[0];
      y0 = fp[1];
      pi.next();
      if (!pi.isDone()) {
        pi.currentSegment(fp);
        dx0 = fp[0];
        dy0 = fp[1];
      }
    }
    pi = aShape.getPathIterator(null);
    float dx1 = 0;
    float dy1 = 0;
    float x1 = 0;
    float y1 = 0;
    // Second pass walks to the end, keeping the last point in x1, y1 and the one before it in dx1,
    // dy1.
    while (!pi.isDone()) {
      pi.currentSegment(fp);
      dx1 = x1;
      dy1 = y1;
      x1 = fp[0];
      y1 = fp[1];
      pi.next();
    }

    // No start head when the first two points coincide or when the first point equals the last.
    if (!((x0 == dx0 && y0 == dy0) || (x0 == x1 && y0 == y1))) {

      if (fType == TYPE_START || fType == TYPE_BOTH) {
        // beta points from the tip toward the next point, so the arms lie back along the line: tip
        // (0, 0), next point (10, 0), length 20 and angle π/6 give arm ends near (17.3, -10) and
        // (17.3, 10).
        double beta = Math.atan2((dy0 - y0), (dx0 - x0));
        double s = beta - fAngle;
        double e = beta + fAngle;

        GeneralPath a = new GeneralPath();
        a.moveTo((float) (x0 + fArrowLength * Math.cos(s)), (float) (y0 + fArrowLength * Math.sin(s)));

        a.lineTo(x0, y0);

        a.lineTo((float) (x0 + fArrowLength * Math.cos(e)), (float) (y0 + fArrowLength * Math.sin(e)));

        arrow.append(a, false);
      }
    }
    // The end head uses the last point as tip and aims its arms toward the point before it; it is
    // skipped when these two coincide.
    if (!((x1 == dx1 && y1 == dy1))) {
      if (fType == TYPE_END || fType == TYPE_BOTH) {
        double beta1 = Math.atan2((dy1 - y1), (dx1 - x1));
        double s1 = beta1 - fAngle;
        double e1 = beta1 + fAngle;

        GeneralPath a1 = new GeneralPath();
        a1.moveTo((float) (x1 + fArrowLength * Math.cos(s1)), (float) (y1 + fArrowLength * Math.sin(s1)));
        a1.lineTo(x1, y1);
        a1.lineTo((float) (x1 + fArrowLength * Math.cos(e1)), (float) (y1 + fArrowLength * Math.sin(e1)));
        arrow.append(a1, false);
      }
    }

    // Butt caps keep the arm ends from extending past fArrowLength, and the high miter limit keeps
    // the tip joint pointed instead of beveled.
    BasicStroke onlyCap = new BasicStroke(getWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1000, null, 0);
    GeneralPath gp = new GeneralPath();
    gp.append(baseStroke.createStrokedShape(aShape), false);
    gp.append(onlyCap.createStrokedShape(arrow), false);
    return gp;
  }

  /**
   * Falls back to 2 when baseStroke is null.
   */
  public float getWidth() {
    float width = 2f;
    if (baseStroke instanceof BasicStroke) {
      width = baseStroke.getLineWidth();
    }
    return width;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(fAngle);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + fArrowLength;
    result = prime * result + ((baseStroke == null) ? 0 : baseStroke.hashCode());
    result = prime * result + fType;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ArrowHeadStroke other = (ArrowHeadStroke) obj;
    if (Double.doubleToLongBits(fAngle) != Double.doubleToLongBits(other.fAngle)) {
      return false;
    }
    if (fArrowLength != other.fArrowLength) {
      return false;
    }
    if (baseStroke == null) {
      if (other.baseStroke != null) {
        return false;
      }
    } else if (!baseStroke.equals(other.baseStroke)) {
      return false;
    }
    if (fType != other.fType) {
      return false;
    }
    return true;
  }

}
