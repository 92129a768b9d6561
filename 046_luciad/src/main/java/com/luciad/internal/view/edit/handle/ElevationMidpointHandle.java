/*
 * Implements a point handle that, for the visual-aid line, draws a two-point line from the
 * handle's position to the midpoint of the start and end points given at construction. Every other
 * line type is styled by the superclass.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ModelXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

public class ElevationMidpointHandle extends com.luciad.view.lightspeed.edit.handle.PointEditHandle {

  private final ILcdPoint startPoint3;
  private final ILcdPoint endPoint;

  public ElevationMidpointHandle(ILcdModelReference aModelReference, ILcdPoint aViewPoint, ILcdPoint startPoint, ILcdPoint endPoint, Object aGeometry) {
    super(aGeometry, aViewPoint, aModelReference);
    startPoint3 = startPoint;
    this.endPoint = endPoint;
  }

  /**
   * Returns a list with the style target provides for drawing this edit handle.
   *
   * @param aLineType The line type for which the styles will be returned.
   * @return a list with the style target provides.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    if (aLineType == EditLineType.VISUAL_AID_LINE) {
      // The midpoint starts as a copy of the handle point so that the interpolation below has a
      // point to write into.
      ILcd3DEditablePoint midpoint = this.getPoint().cloneAs3DEditablePoint();
      if (getPointReference() instanceof ILcdGeodeticReference) {
        ((ILcdGeodeticReference) getPointReference()).getGeodeticDatum().getEllipsoid().interpolate(startPoint3, endPoint, .5, midpoint);
      } else {
        // Without a geodetic reference the midpoint is the plain average of each coordinate; for
        // example, start (0,0,0) and end (10,4,2) give (5,2,1).
        midpoint.move3D(
            startPoint3.getX() + .5 * (endPoint.getX() - startPoint3.getX()),
            startPoint3.getY() + .5 * (endPoint.getY() - startPoint3.getY()),
            startPoint3.getZ() + .5 * (endPoint.getZ() - startPoint3.getZ())
        );
      }
      // Only X and Y are set: point 0 is the handle's position and point 1 is the midpoint.
      ModelXYZPoint shape = PickGeometry.createModelPoint2D(getPointReference());
      shape.move2DPoint(0, this.getPoint().getX(), this.getPoint().getY());
      shape.move2DPoint(1, midpoint.getX(), midpoint.getY());

      return Collections.<ALspStyleTargetProvider>singletonList(new ObjectTargetProvider(shape));
    }
    return super.getStyleTargetProviders(aLineType);
  }
}
