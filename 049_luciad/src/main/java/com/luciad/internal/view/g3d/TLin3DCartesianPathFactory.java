/*
 * Builds reusable path segments in planar coordinates: straight lines interpolated component by
 * component between two XYZ points, and elliptical arcs swept around a center at the center's
 * height. Each factory call refills one of two long-lived state objects and returns that same
 * object. A segment must therefore be fully sampled before the next call of the same kind replaces
 * its endpoints or arc parameters. Callers sample a segment through pointAt, where a parameter of
 * 0 is the start and 1 is the end.
 */
package com.luciad.internal.view.g3d;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Utility class that generates paths using Cartesian lines.
 */
public class TLin3DCartesianPathFactory extends ALin3DPathFactory {

  private transient LinearPathState linearState = new LinearPathState();
  private transient ArcPathState arcState = new ArcPathState();

  @Override
  ALin3DPathFactory.PathSegment createArcPath(ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                              double aStartAzimuth, double aArcAngle, ILcdModelReference aModelReference) {
    arcState.setArc(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aModelReference);
    return arcState;
  }

  @Override
  ALin3DPathFactory.PathSegment createLinePath(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
    linearState.setEndpoints(aP1, aP2, aModelReference);
    return linearState;
  }

  private final class LinearPathState implements PathSegment {
    private TLcdXYZPoint startPoint = new TLcdXYZPoint();
    private TLcdXYZPoint endPoint = new TLcdXYZPoint();

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      // Exact values 0 and 1 copy the stored endpoints, so the ends match the input points without
      // rounding. Between them, start (0,0,0), end (10,20,4) and aS 0.5 give (5,10,2).
      if (aS == 0.0) {
        aPointSFCT.move3D(startPoint);
      } else if (aS == 1.0) {
        aPointSFCT.move3D(endPoint);
      } else {
        aPointSFCT.move3D(startPoint.getX() + aS * (endPoint.getX() - startPoint.getX()),
                          startPoint.getY() + aS * (endPoint.getY() - startPoint.getY()),
                          startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ()));
      }
    }

    @Override
    public int getSubdivisionLevel() {
      return 0;
    }

    public void setEndpoints(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
    }
  }

  private final class ArcPathState implements PathSegment {
    private TLcdXYZPoint center = new TLcdXYZPoint();

    private double semiAxisA;
    private double semiAxisB;
    private double rotationAngle;
    private double startAzimuth;
    private double arcAngle;

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      // Azimuths are in degrees and run counterclockwise from the x axis, as the cos/sin use below
      // shows; startAzimuth 30, arcAngle 60 and aS 0.5 give 60 degrees. The radius in that
      // direction comes from the ellipse, measured relative to its rotation.
      double azimuth = startAzimuth + aS * arcAngle;
      double distance = TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, azimuth - rotationAngle);
      double x = Math.cos(Math.toRadians(azimuth)) * distance;
      double y = Math.sin(Math.toRadians(azimuth)) * distance;
      aPointSFCT.move3D(center.getX() + x,
                        center.getY() + y,
                        center.getZ());
    }

    @Override
    public int getSubdivisionLevel() {
      return 0;
    }

    public void setArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAzimuth,
                       double aArcAngle, ILcdModelReference aModelReference) {
      center.move3D(aCenter);
      semiAxisA = aA;
      semiAxisB = aB;
      rotationAngle = aRotAngle;
      startAzimuth = aStartAzimuth;
      arcAngle = aArcAngle;
    }
  }
}
