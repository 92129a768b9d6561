package com.luciad.lucy.addons.obj;

import com.luciad.internal.lucy.format.triangles.Object3DTriangulator;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ad;
import com.luciad.util.ak;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.c.aO;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Painter provider for OBJ files, as produced by the TLcdOBJModelDecoder.
 * This painter provider converts the decoded OBJ model to triangles, which are then drawn.
 * The painter makes use of an {@link ak} to cache the output of the conversion to triangles
 */
class OBJGXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {
  /**
   * Caches the triangle shape per painted object so triangulation runs only once per object.
   */
  private ak painterCache;
  private final ILcdGXYPainter painter;

  public OBJGXYPainterProvider() {
    this.painterCache = new ak();
    final aD solidOpaque = new aD(0);
    solidOpaque.setLineStyle(new bu(Color.LIGHT_GRAY));
    // A single shared painter is reused for all objects; it is only valid until the next
    // getGXYPainter call replaces its object.
    painter = new aO((J) solidOpaque);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object object) {
    // Cache the triangles of the object that we're painting
    ad triangles = (ad) painterCache.getCachedObject(object);
    if (triangles == null) {
      List trianglesList = new ArrayList<>();
      // Objects that are not com.luciad.format.object3d.a produce an empty triangle list, and that
      // empty shape is cached too.
      if (object instanceof com.luciad.format.object3d.a) {
        Object3DTriangulator.triangulate((com.luciad.format.object3d.a) object, trianglesList);
      }
      triangles = new ad((L[]) trianglesList.toArray(new H[trianglesList.size()]));
      painterCache.insertIntoCache(object, triangles);
    }
    painter.setObject(triangles);
    return painter;

  }

  @Override
  public Object clone() {
    try {
      // Shallow clone: the copy shares the cache and the painter with the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
