package com.luciad.lucy.addons.drawing.format;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Circle3D;
import com.luciad.view.gxy.ViewContext;
import com.luciad.view.gxy.painter.EditableShapePainter;

import java.awt.Graphics;

/**
 * Editor that, when the 0x100 bit of the edit mask is set, moves an edited 3D circle
 * to a height equal to its radius.
 */
class CircleEditHandler extends EditableShapePainter {

  final CircleFormat circleFormat;

  CircleEditHandler(CircleFormat circleFormat) {
    this.circleFormat = circleFormat;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMask, ViewContext anEvt) {
    // The base edit runs first, so the height adjustment sees the circle after the move or reshape
    // of this edit.
    boolean result = super.edit(aGraphics, aMask, anEvt);

    // Only 3D circles are lifted; other edited objects keep whatever the base edit produced.
    if ((aMask & 0x100) != 0 && getObject() instanceof Circle3D) {
      Circle3D circle = (Circle3D) getObject();
      ILcdPoint focusPoint = circle.getFocusPoint();
      // The circle keeps its focus point's x and y and gets a z equal to its radius, so a radius
      // of 500 puts it at height 500.
      circle.move3D(focusPoint.getX(), focusPoint.getY(), circle.getRadius());
    }
    return result;
  }
}
