package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

/**
 * Stand-in for the old OpenGL 3D view module's Cartesian path factory (not rebuilt: a renderer): the
 * segment between two model points is a straight line.
 */
public class TLcdGLCartesianPathFactory extends ALcdGLPathFactory {

  @Override
  protected void appendSegment(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelXYZWorldTransformation aTransformation,
                               ILcdGLGeneralPath aPath) {
    appendModelPoint(aTo.getX(), aTo.getY(), aTo.getZ(), aTransformation, aPath);
  }
}
