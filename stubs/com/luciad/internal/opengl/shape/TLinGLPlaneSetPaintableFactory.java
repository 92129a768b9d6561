package com.luciad.internal.opengl.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.paintablefactory.ALcdGLPolygonBasedPaintableFactory;

/**
 * Stand-in for the old OpenGL 3D view module's plane set paintable factory (not rebuilt: a renderer):
 * accepts plane sets; their paintables hold the world corners of the box the planes span and draw nothing.
 */
public class TLinGLPlaneSetPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return aObject instanceof TLinEditablePlaneSet;
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    TLinEditablePlaneSet planeSet = (TLinEditablePlaneSet) aObject;
    ILcdPoint location = planeSet.getLocation();
    TLcdXYZBounds world = new TLcdXYZBounds();
    TLcdGLPath path = new TLcdGLPath(2);
    try {
      aGLContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(
          new TLcdXYZBounds(location.getX(), location.getY(), planeSet.getMinimumZ(), planeSet.getWidth(),
                            planeSet.getHeight(), planeSet.getMaximumZ() - planeSet.getMinimumZ()), world);
    } catch (TLcdNoBoundsException e) {
      return path;
    }
    ILcdPoint corner = world.getLocation();
    path.addVertex(corner.getX(), corner.getY(), corner.getZ());
    path.addVertex(corner.getX() + world.getWidth(), corner.getY() + world.getHeight(), corner.getZ() + world.getDepth());
    return path;
  }
}
