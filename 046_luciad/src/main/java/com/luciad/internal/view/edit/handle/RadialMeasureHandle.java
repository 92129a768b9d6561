/*
 * Composite edit handle for a RadialMeasure whose regular edit line is drawn as two segments
 * meeting at the measure's center. One segment runs from the minimum-distance handle point and the
 * other to the maximum-distance point. Other edit line types fall back to the parent.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.RadialMeasure;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RadialMeasureHandle extends CompositeEditHandle {

  private final ILcdModelReference modelReference;
  private RadialMeasure shape;

  public RadialMeasureHandle(List<PointEditHandle> handles, RadialMeasure aRadialMeasure, ILcdModelReference gmr) {
    super(handles, aRadialMeasure);
    shape = aRadialMeasure;
    // Kept for the polylines below, which use this reference rather than a handle's point
    // reference.
    modelReference = gmr;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    if (aEditLineType == EditLineType.REGULAR_LINE) {
      ILcdPoint center = shape.getCenter();
      // Handle points 0 and 1 are read as the minimum and maximum distance ends, so the drawing
      // depends on the handles being passed in that order.
      ILcdPoint minimumDistancePoint = getHandlePoint(0);
      ILcdPoint maximumDistancePoint = getHandlePoint(1);
      Polyline2D minimumDistanceLine = PolylineFactory.createPolyline(modelReference);
      Polyline2D maximumDistanceLine = PolylineFactory.createPolyline(modelReference);
      minimumDistanceLine.move2DPoint(0, minimumDistancePoint.getX(), minimumDistancePoint.getY());
      minimumDistanceLine.move2DPoint(1, center.getX(), center.getY());
      maximumDistanceLine.move2DPoint(0, center.getX(), center.getY());
      maximumDistanceLine.move2DPoint(1, maximumDistancePoint.getX(), maximumDistancePoint.getY());
      // Both segments go into one ObjectTargetProvider and are styled as one target list. They are
      // recreated on each call from the current points.
      LinkedList objects = new LinkedList();
      objects.add(minimumDistanceLine);
      objects.add(maximumDistanceLine);
      return Collections.singletonList(new ObjectTargetProvider(objects));
    } else {
      return super.getStyleTargetProviders(aEditLineType);
    }
  }
}
