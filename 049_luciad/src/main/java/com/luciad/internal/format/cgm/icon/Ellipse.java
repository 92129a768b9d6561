/*
 * Describes an ellipse in normalized coordinates. On paint it scales the ellipse to a w by h
 * target, fills it, then outlines it; contains hit-tests a point against the filled area.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Graphics;

class Ellipse extends AbstractPrimitive {

    Ellipse(double cx, double cy, double r, double r2) {
    this.x = cx;
    this.y = cy;
    // Absolute values keep the extent positive even when the given radii are negative.
    this.radiusX = Math.abs(r);
    this.radiusY = Math.abs(r2);
  }

  @Override
  final void paint(Graphics g,double w, double h, double fill) {
    paint(g,w,h,fill,false,null);
  }

  @Override
  final void paint(Graphics g,double w, double h, double fill, boolean lock,Color lowLevel) {
    // Adding 0.6 before truncating rounds each value; for example x=0.25 and w=100 give 25.6, so
    // x1=25.
    int x1 = (int)(x*w + 0.6);
    int y1 = (int)(y*h + 0.6);
    int rx1 = (int)(radiusX*w+0.6);
    int ry1 = (int)(radiusY*h+0.6);
    Color color = lowLevel; // Precedence !
    
    if (color == null) {
      color = fillColor;
    }

    if (fill != 0.0 && fillMode >= 1) {
      if (fill>=1.0) {
        g.setColor(color);
      }
      else {
        // A fill below 1.0 becomes the alpha byte over the color's RGB; for example, fill 0.5
        // gives alpha 127.
        g.setColor(new Color((color.getRGB()&0xFFFFFF) | (int)(fill*255) << 24,true));
      }
      g.fillOval(x1 - rx1, y1 - ry1, 2*rx1, 2*ry1);
	}
    // lowLevel overrides lineColor as well, and the outline is skipped when both are null.
    color = lowLevel;
    if (color == null) {
      color = lineColor;
    }
    
    if (color != null) {
      g.setColor(color);
      // With lock, the outline keeps fixedLineWidth; otherwise lineWidth scales with w.
      if (lock) {
        StrokeRenderer.drawStrokedOval(g, x1 - rx1, y1 - ry1, 2*rx1, 2*ry1,fixedLineWidth);
      } else {
        int lw = (int)Math.round(lineWidth*w);
       StrokeRenderer.drawStrokedOval(g, x1 - rx1, y1 - ry1, 2*rx1, 2*ry1,lw);
      }
    }
  }

  @Override
  final boolean contains(double x, double y) {
    // Only an ellipse whose fill is drawn can be hit.
    if (fillMode < 1) return false;
    double xRadius = radiusX;
    double yRadius = radiusY;
    // Normalized distance to the center; inside when within the unit circle.
    double x1 = (x - this.x) / xRadius;
    double y1 = (y - this.y) / yRadius;
    return x1*x1+y1*y1 <= 1.0;
  }

}
