/*
 * Paints OpenFlight scene nodes in 2D as outlined polygons. On the first request for an object,
 * its scene graph is traversed to collect polygons into a shape list, which is cached per object
 * and reused on later repaints. One shared shape-list painter is pointed at the matching list on
 * every call.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.model.ILcdOpenFlightNode;
import com.luciad.internal.lucy.addons.openflight.OpenFlightSceneTraverser;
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
 * Default painter provider for 2D painting of OpenFlight models.
 * In order to improve painting speed, shape lists are cached for quick access when repainting.
 */
class OpenFlightPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {

  private TLcdCache shapeCache = new TLcdCache();
  private final ILcdGXYPainter shapePainter;


  public OpenFlightPainterProvider() {
    TLcdGXYPointListPainter boundsPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    // Polygon outlines are drawn in light gray.
    boundsPainter.setLineStyle(new TLcdGXYPainterColorStyle(Color.LIGHT_GRAY));
    //the model is drawn on the fly when the TLcdShapeList is painted.
    shapePainter = new TLcdGXYShapeListPainter((ILcdGXYPainterProvider) boundsPainter);
  }


  public ILcdGXYPainter getGXYPainter( Object aObject ) {

    // aObject must be an ILcdOpenFlightNode; otherwise the cast below throws ClassCastException on
    // a cache miss.
    TLcdShapeList shapes = (TLcdShapeList) shapeCache.getCachedObject(aObject);
    if (shapes == null) {
      OpenFlightSceneTraverser sceneTraverser = new OpenFlightSceneTraverser();
      ILcdOpenFlightNode ofScene = (ILcdOpenFlightNode) aObject;
      sceneTraverser.traverseSceneGraph(ofScene);

      ArrayList<TLcdXYZPolygon> polygons = sceneTraverser.getPolygons();
      shapes = new TLcdShapeList(polygons.toArray(new ILcdPolygon[polygons.size()]));

      shapeCache.insertIntoCache(aObject, shapes);
    }

    // The same painter instance is returned for every object, so a caller must finish with it
    // before requesting the next one.
    shapePainter.setObject(shapes);
    return shapePainter;
  }

  public Object clone() {
    try {
      // Object.clone copies fields by reference, so a clone shares the shape cache and painter
      // with the original; the checked exception is rethrown unchecked.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
