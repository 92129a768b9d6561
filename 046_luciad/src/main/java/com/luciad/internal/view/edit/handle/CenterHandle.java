/*
 * Point edit handle for a RadialShape that draws a line from its handle point to the shape's
 * center for regular edit lines. Other line types use the parent's style targets.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.RadialShape;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CenterHandle extends PointEditHandle {
  private RadialShape shape;

  public CenterHandle(RadialShape aRadialMeasureShape, ILcdPoint aHandlePoint, ILcdModelReference gmr) {
    super(aRadialMeasureShape, aHandlePoint, gmr);
    shape = aRadialMeasureShape;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aHandle) {

    if (aHandle == EditLineType.REGULAR_LINE) {
      ILcdPoint centerPoint = shape.getCenter();
      ILcdPoint handlePoint = getPoint();
      List lineElements = new LinkedList();
      // The line is rebuilt on every call so it follows the current center and handle point. Index
      // 0 is the handle point and index 1 the center, so the polyline from PolylineFactory needs
      // both indexes.
      Polyline2D handleLine = PolylineFactory.createPolyline(getPointReference());
      handleLine.move2DPoint(1, centerPoint.getX(), centerPoint.getY());
      handleLine.move2DPoint(0, handlePoint.getX(), handlePoint.getY());
      lineElements.add(handleLine);
      return Collections.singletonList(new ObjectTargetProvider(lineElements));
    } else {
      return super.getStyleTargetProviders(aHandle);
    }
  }
}
