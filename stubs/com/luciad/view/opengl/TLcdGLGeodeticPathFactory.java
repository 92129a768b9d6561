package com.luciad.view.opengl;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdLineType;

/**
 * Stand-in for the old OpenGL 3D view module's geodetic path factory (not rebuilt: a renderer): the
 * segment between two lon/lat points gets a vertex at least every degree, along the geodesic of the default
 * ellipsoid, or along the lon/lat grid for rhumb lines.
 */
public class TLcdGLGeodeticPathFactory extends ALcdGLPathFactory {

  private TLcdLineType fLineType = TLcdLineType.GEODETIC;

  public TLcdLineType getLineType() {
    return fLineType;
  }

  public void setLineType(TLcdLineType aLineType) {
    fLineType = aLineType;
  }

  @Override
  protected void appendSegment(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelXYZWorldTransformation aTransformation,
                               ILcdGLGeneralPath aPath) {
    double span = Math.max(Math.abs(aTo.getX() - aFrom.getX()), Math.abs(aTo.getY() - aFrom.getY()));
    int steps = Math.max(1, (int) Math.ceil(span));
    TLcdXYPoint geodesicPoint = new TLcdXYPoint();
    for (int i = 1; i <= steps; i++) {
      double f = i / (double) steps;
      double z = aFrom.getZ() + (aTo.getZ() - aFrom.getZ()) * f;
      if (fLineType == TLcdLineType.RHUMBLINE || i == steps) {
        appendModelPoint(aFrom.getX() + (aTo.getX() - aFrom.getX()) * f,
                         aFrom.getY() + (aTo.getY() - aFrom.getY()) * f, z, aTransformation, aPath);
      } else {
        TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aFrom, aTo, f, geodesicPoint);
        appendModelPoint(geodesicPoint.getX(), geodesicPoint.getY(), z, aTransformation, aPath);
      }
    }
  }
}
