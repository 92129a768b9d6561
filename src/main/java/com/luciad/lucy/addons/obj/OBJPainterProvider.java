package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.lucy.format.object3d.Mesh3DTriangulator;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.TLcdCache;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Provides painters for OBJ models in the 2D view of lucy.
 */
class OBJPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {
  /**
   * Triangle lists are cached per mesh object so each mesh is triangulated only once, not on every
   * paint.
   */
  private TLcdCache cache = new TLcdCache();
  private final ILcdGXYPainter painter;

  public OBJPainterProvider() {
    // Paints the triangles of the mesh in light gray.
    TLcdGXYPointListPainter boundsPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    boundsPainter.setLineStyle(new TLcdGXYPainterColorStyle(Color.LIGHT_GRAY));
    // One painter instance is shared and gets a new object on each call, so the painter returned
    // is only valid until the next getGXYPainter call.
    painter = new TLcdGXYShapeListPainter((ILcdGXYPainterProvider) boundsPainter);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // retrieve shape list from cache, or add if not yet present

    TLcdShapeList shapeList = (TLcdShapeList) cache.getCachedObject(aObject);
    if (shapeList == null) {
      // create the shape list
      ArrayList<TLcdXYZPolygon> triangles = new ArrayList<TLcdXYZPolygon>();
      // Objects that are not meshes get an empty shape list, which is still cached.
      if (aObject instanceof ILcd3DMesh) {
        Mesh3DTriangulator.triangulate((ILcd3DMesh) aObject, triangles);
      }

      shapeList = new TLcdShapeList(triangles.toArray(new ILcdPolygon[triangles.size()]));
      cache.insertIntoCache(aObject, shapeList);
    }

    // and set the shape list as the object
    painter.setObject(shapeList);
    return painter;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e1) {
      // A checked clone failure is rethrown unchecked so the clone signature stays free of checked
      // exceptions.
      throw new RuntimeException(e1);
    }
  }
}
