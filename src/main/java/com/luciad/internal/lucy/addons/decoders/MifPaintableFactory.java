/*
 * Turns an ILcdBounds into a closed four-corner rectangle path for OpenGL polygon painting, with
 * every corner at the bounds' z. isCompatibleObject admits only bounds, which matches the
 * unchecked cast that retrievePath makes.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZFloatPolygon;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.paintablefactory.ALcdGLPolygonBasedPaintableFactory;

public class MifPaintableFactory extends ALcdGLPolygonBasedPaintableFactory{
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    ILcdBounds b = (ILcdBounds) aObject;
    TLcdGLPath path = new TLcdGLPath(4);
    //building polygon
    ILcdPoint p = b.getLocation();
    // Corners run from the location, then +width, then +width and +height, then +height; location
    // (10, 20, 0) with width 5 and height 3 gives (10,20), (15,20), (15,23), (10,23).
    float[] coords = new float[]{((float) p.getX()), ((float) p.getY()), ((float) p.getZ()),
                                 ((float) p.getX()) + (float) b.getWidth(), ((float) p.getY()), ((float) p.getZ()),
                                 ((float) p.getX()) + (float) b.getWidth(), ((float) p.getY()) + (float) b.getHeight(), ((float) p.getZ()),
                                 ((float) p.getX()), ((float) p.getY()) + (float) b.getHeight(), ((float) p.getZ())
    };
    // The polygon is only a carrier: its points reach the returned path through the context's
    // model-to-world transformation.
    ILcdPolygon polygon = new TLcdXYZFloatPolygon(coords, false, false, false);
    //append polygon points to path
    aGLContext.getPathFactory().append(polygon, aGLContext.getModelXYZWorldTransformation(), path);
    return path;
  }

  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    if (aObject instanceof ILcdBounds) {
      return true;
    } else {
      return false;
    }
  }

}
