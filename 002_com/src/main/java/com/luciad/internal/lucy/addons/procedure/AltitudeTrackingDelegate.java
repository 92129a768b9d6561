/*
 * Sits between the path builder and the caller's listener and lifts points into 3D. For NORMAL,
 * CONNECTOR and ERROR segments it replaces Z with the owner's current altitude. It advances that
 * altitude by the geodesic length of lines and by the arc length of arcs. DECORATION segments and
 * the procedure and leg events pass through unchanged. It reads and writes the owner's
 * currentAltitude directly. arcToPoint must precede the sweepArc calls of the same arc, because it
 * saves the start and end altitudes and rewinds the current altitude to the start.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class AltitudeTrackingDelegate implements ProcedureListener{
  private ProcedureListener delegate;
  /**
   * The same two point objects are moved and handed on for every call instead of new points.
   */
  private TLcdXYZPoint startPoint3D;
  private TLcdXYZPoint endPoint3D;
  final AltitudeTracker owner;

  //Temp variables for holding altitude math
  private double savedStartAltitude;
  private double savedEndAltitude;

  AltitudeTrackingDelegate(AltitudeTracker tracker) {
    this.owner = tracker;
    startPoint3D = new TLcdXYZPoint();
    endPoint3D = new TLcdXYZPoint();
  }

  public void setDelegate(ProcedureListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void moveToPoint(ILcdPoint location, SegmentType type) {
    if (needsAltitudeTracking(type)) {
      startPoint3D.move3D(location.getX(), location.getY(), owner.getCurrentAltitude());
      delegate.moveToPoint(startPoint3D, type);
    } else {
      delegate.moveToPoint(location, type);
    }
  }

  @Override
  public void lineToPoint(ILcdPoint firstLocation, ILcdPoint secondLocation, SegmentType type) {
    if (needsAltitudeTracking(type)) {
      startPoint3D.move3D(firstLocation.getX(), firstLocation.getY(), owner.getCurrentAltitude());
      double distance = owner.getEllipsoid().geodesicDistance(firstLocation, secondLocation);
      // The altitude advances before the end point is built, so the line rises or falls across its
      // length.
      owner.advanceAltitude(distance);
      endPoint3D.move3D(secondLocation.getX(), secondLocation.getY(), owner.getCurrentAltitude());
      delegate.lineToPoint(startPoint3D, endPoint3D, type);
    } else {
      delegate.lineToPoint(firstLocation, secondLocation, type);
    }
  }

  @Override
  public void arcToPoint(ILcdPoint center, double radius, double arcBearing, double arcAngle, double minAltitude, double maxAltitude, SegmentType type) {
    // Only perform tracking on certain segment types
    if (needsAltitudeTracking(type)) {
      double startAltitude = owner.getCurrentAltitude();
      // If the leg target has already been reached, endAltitude stays equal to startAltitude and
      // no arc length is computed.
      double targetAltitude = owner.getMinAltitudeAt(owner.legIndex);
      double endAltitude = owner.getCurrentAltitude(); // currentAltitude is updated in advanceAltitude

      if (!AltitudeTracker.altitudesEqual(targetAltitude, owner.currentAltitude)) {
        double part;
        // Large turns use the ellipsoidal arc length. Smaller ones use the flat formula, where 90
        // degrees on a 5000 radius gives about 7854.
        if (radius > 20000) {
          part = owner.turnSolver.computeArcLength(center, radius, radius, 0, arcBearing, arcAngle, owner.getEllipsoid());
        } else {
          part = Math.toRadians(Math.abs(arcAngle)) * radius;
        }
        owner.advanceAltitude(part);
        endAltitude = owner.getCurrentAltitude();
      }

      // Notify arc has been added
      delegate.arcToPoint(center, radius, arcBearing, arcAngle, startAltitude, endAltitude, type);

      // Store altitudes so they can be used during sweepArc
      this.savedStartAltitude = startAltitude;
      this.savedEndAltitude = endAltitude;

      // Reset altitude
      owner.currentAltitude = savedStartAltitude;
    } else {
      delegate.arcToPoint(center, radius, arcBearing, arcAngle, minAltitude, maxAltitude, type);
      // Store altitudes so they can be used during sweepArc
      this.savedStartAltitude = minAltitude;
      this.savedEndAltitude = maxAltitude;
    }
  }

  @Override
  public void sweepArc(ILcdPoint center, ILcdPoint endPoint, int sweepCount, int maxSubdivisions, SegmentType type) {
    if (needsAltitudeTracking(type)) {
      // Spreads the arc's climb evenly over the subdivisions, for example from 1000 to 1200 over 4
      // gives 50 per sweep. A maxSubdivisions of 0 makes the step infinite or NaN.
      double altitudeStep = (savedEndAltitude - savedStartAltitude) / maxSubdivisions;
      //center Altitude unchanged
      startPoint3D.move3D(center.getX(), center.getY(), owner.getCurrentAltitude());
      //update altitude
      owner.currentAltitude = owner.getCurrentAltitude() + altitudeStep;
      endPoint3D.move3D(endPoint.getX(), endPoint.getY(), owner.getCurrentAltitude());
      delegate.sweepArc(startPoint3D, endPoint3D, sweepCount, maxSubdivisions, type);
    } else {
      delegate.sweepArc(center, endPoint, sweepCount, maxSubdivisions, type);
    }
  }

  @Override
  public void endAngleArc() {
    delegate.endAngleArc();
  }

  @Override
  public void addLeg(ProcedureLeg legToLookAt) {
    delegate.addLeg(legToLookAt);
  }

  @Override
  public void startProcedure(Procedure procedure) {
    delegate.startProcedure(procedure);
  }

  @Override
  public void endProcedure() {
    delegate.endProcedure();
  }

  private boolean needsAltitudeTracking(SegmentType type) {
    // DECORATION is the only shown type left out, so its points keep their incoming Z.
    return type == SegmentType.CONNECTOR || type == SegmentType.NORMAL || type == SegmentType.ERROR;
  }
}
