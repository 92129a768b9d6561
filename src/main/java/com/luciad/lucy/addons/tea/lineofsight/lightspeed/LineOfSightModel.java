/*
 * Arc band that mirrors a line-of-sight object: whenever its max radius, start angle or arc angle
 * changes, the new values are written back to that object's properties through
 * LineOfSightStyler.updateProperties.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;
import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.shape.ILcdPoint;

class LineOfSightModel extends LineOfSightArcBand {
   final LosState lineOfSight;

   LineOfSightModel(ILcdPoint centerPoint, double maxRadius, double radiusStep, double startAngle, double arcAngle, double angleStep, double minVerticalAngle, double maxVerticalAngle, com.luciad.geodesy.ILcdEllipsoid ellipsoid, LosState lineOfSight) {
      super(centerPoint, maxRadius, radiusStep, startAngle, arcAngle, angleStep, minVerticalAngle, maxVerticalAngle, ellipsoid);
      this.lineOfSight = lineOfSight;
   }

   @Override
   public void setMaxRadius(double radius) {
      // The superclass must store the new value first, because updateProperties reads the radius
      // and both angles back from this model.
      super.setMaxRadius(radius);
      LineOfSightStyler.updateProperties(this.lineOfSight, this);
   }

   @Override
   public void setStartAngle(double angle) {
      super.setStartAngle(angle);
      LineOfSightStyler.updateProperties(this.lineOfSight, this);
   }

   @Override
   public void setArcAngle(double angle) {
      super.setArcAngle(angle);
      LineOfSightStyler.updateProperties(this.lineOfSight, this);
   }
}
