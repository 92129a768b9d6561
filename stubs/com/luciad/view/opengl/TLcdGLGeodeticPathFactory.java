package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

/**
 * Stand-in for the old OpenGL 3D view module's geodetic path factory (not rebuilt: a renderer): the
 * segment between two lon/lat points follows the lon/lat grid, with a vertex at least every degree.
 */
public class TLcdGLGeodeticPathFactory extends ALcdGLPathFactory {

  @Override
  protected void appendSegment(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelXYZWorldTransformation aTransformation,
                               ILcdGLGeneralPath aPath) {
    double span = Math.max(Math.abs(aTo.getX() - aFrom.getX()), Math.abs(aTo.getY() - aFrom.getY()));
    int steps = Math.max(1, (int) Math.ceil(span));
    for (int i = 1; i <= steps; i++) {
      double f = i / (double) steps;
      appendModelPoint(aFrom.getX() + (aTo.getX() - aFrom.getX()) * f,
                       aFrom.getY() + (aTo.getY() - aFrom.getY()) * f,
                       aFrom.getZ() + (aTo.getZ() - aFrom.getZ()) * f, aTransformation, aPath);
    }
  }
}
