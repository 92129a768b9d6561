/*
 * Stores a complex polygon as a list of maps under prefix + "polygons", one map per polygon. Each
 * map is filled by e.a from one polygon and the model reference. restoreState calls gbZ on the
 * shape first, then handles each stored map. It gets the points through e.a, takes a point list
 * from dRN, passes the list and the points to e.a, and moves each point into place. It then adds
 * the polygon to the shape through u. gca is called after all polygons.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.ILcdComplexPolygon} instances.
 */
public class PolygonCodec
    extends ShapeCodec {
  protected final String prefix;

  public PolygonCodec(String prefix) {
    this.prefix = prefix;  
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.ILcdComplexPolygon;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.t;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.ILcdComplexPolygon compositePolygonShape = (com.luciad.shape.ILcdComplexPolygon) shape;

    // Each map is written with the same prefix, so polygons are kept apart only by their position
    // in this list. Two polygons give a list of two maps.
    ArrayList polygons = new ArrayList();
    for (int i = 0; i < compositePolygonShape.getPolygonCount(); i++) {
      HashMap map = new HashMap();
      com.luciad.internal.samples.common.m.e.a(compositePolygonShape.getPolygon(i), model.getModelReference(), map, prefix);
      polygons.add(map);
    }
    target.put(prefix + "polygons", polygons);
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    // The polygons entry is required. If it is missing, polygons is null and the size() call below
    // throws NullPointerException.
    ArrayList polygons = (ArrayList) source.get(prefix + "polygons");

    com.luciad.internal.lucy.j.a_2 compositePolygonShape = (com.luciad.internal.lucy.j.a_2) shape;
    compositePolygonShape.gbZ();
    for (int i = 0; i < polygons.size(); i++) {
    }

    int i = 0;
    for (Object o : polygons) {
      Map map = (Map) o;
      ILcdPoint[] points = com.luciad.internal.samples.common.m.e.a(sourceModelReference, model.getModelReference(), map, prefix);
      // If e.a returns null for a map, that polygon is skipped, so the restored shape can hold
      // fewer polygons than the stored list.
      if (points != null) {
        com.luciad.shape.shape2D.ILcd2DEditablePointList polygon = (com.luciad.shape.shape2D.ILcd2DEditablePointList) compositePolygonShape.dRN();
        com.luciad.internal.samples.common.m.e.a(polygon, points);
        // Point j of the restored array goes to index j of the point list, which must therefore
        // hold at least points.length points after the e.a call above.
        for (int j = 0; j < points.length; j++) {
          setPolygonPoint(polygon, j, points[j]);
        }
        compositePolygonShape.u((ILcdPolygon) polygon);
      }
      i++;
    }
    compositePolygonShape.gca();
  }

  /**
   * A protected hook called once for each restored point. It passes only X and Y, so a subclass
   * can override it to handle a point differently.
   */
  protected void setPolygonPoint(com.luciad.shape.shape2D.ILcd2DEditablePointList polygon, int index, ILcdPoint point) {
    polygon.move2DPoint(index, point.getX(), point.getY());
  }
}
