/*
 * Paints outlined circles at chosen points of a point list, reusing one circle shape and one
 * circle painter for every mark; it does not call the superclass paint, so the list itself is not
 * drawn here. With mode bit 0x40 and a touched point, the circles go on that point's neighbours.
 * With bit 0x80 clear and 0x100 set, a single circle goes on the last point; any other mode draws
 * nothing. Line and fill styles are copied onto the circle painter so the circles match them.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;

public class RulerHandlePainter extends TLcdGXYPointListPainter {

  private TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
  private ILcd2DEditableCircle circle = new TLcdXYCircle();

  public RulerHandlePainter() {
    super(4);
    // The painter is bound to the shared circle once; drawCircleAt only moves the circle, so this
    // binding must stay in place.
    circlePainter.setObject(circle);
    circlePainter.setEditingLabel(false);
    circlePainter.setDrawCenter(false);
    circlePainter.setDrawCenterWhenSelected(false);
    circlePainter.setMode(TLcdGXYCirclePainter.OUTLINED);
  }

  @Override
  public Object clone() {
    RulerHandlePainter clone = (RulerHandlePainter) super.clone();
    // The clone needs its own painter and circle, rebound to each other; otherwise the original
    // and the clone would move and paint the same circle.
    clone.circlePainter = (TLcdGXYCirclePainter) circlePainter.clone();
    clone.circle = (ILcd2DEditableCircle) circle.clone();
    clone.circlePainter.setObject(clone.circle);
    return clone;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList point_list = (ILcdPointList) getObject();

    // Example: with 5 points and touched index 2, circles go on points 1 and 3; at index 0 only
    // point 1 gets one, because the previous index −1 is skipped; at index 4 only point 3 gets
    // one; −1 draws nothing.
    if ((aMode & 0x40) != 0) {
      int touched_point = getTouchedPoint(aGXYContext);
      if (touched_point != -1) {
        int previous_point_index = touched_point - 1;
        if (previous_point_index >= 0) {
          drawCircleAt(aGraphics, aMode, aGXYContext, point_list.getPoint(previous_point_index));
        }

        int next_point_index = touched_point + 1;
        if (next_point_index < point_list.getPointCount()) {
          drawCircleAt(aGraphics, aMode, aGXYContext, point_list.getPoint(next_point_index));
        }
      }
    } else if ((aMode & 0x80) == 0) {
      // Only mark the last point of the list.
      if ((aMode & 0x100) != 0) {
        ILcdPoint last_point = point_list.getPoint(point_list.getPointCount() - 1);
        drawCircleAt(aGraphics, aMode, aGXYContext, last_point);
      }
    }
  }

  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    super.setLineStyle(aLineStyle);
    circlePainter.setLineStyle(aLineStyle);
  }

  public void setFillStyle(ILcdGXYPainterStyle aFillStyle) {
    super.setFillStyle(aFillStyle);
    circlePainter.setFillStyle(aFillStyle);
  }

  private void drawCircleAt(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPoint aCenter) {
    // Re-use painter and circle.
    circle.move2D(aCenter);
    // The mode is rewritten before it goes to the circle painter: bits 0x40 and 0x80 are cleared
    // and 0x100 is set, so, for example, 0x41 becomes 0x101.
    aMode &= ~0x40;
    aMode &= ~0x80;
    aMode |= 0x100;
    circlePainter.paint(aGraphics, aMode, aGXYContext);
  }
}
