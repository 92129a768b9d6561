/*
 * Lazily loads the feature objects of one model and keeps a paint-result collector for the same
 * model; ShapeSource holds it through a soft reference, so both are rebuilt after the cache is
 * collected.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s57.CompoundPoint;
import com.luciad.internal.format.s52.PaintResultCollector;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.model.ILcdModel;

import java.util.List;

/**
 * Caches the shapes of a model for a shape source.
 */
class GeometryCache {

  /**
   * The containing shape source
   */
  final ShapeSource owner;

  private ILcdModel model;
  private List<CompoundPoint> shapes;
  private PaintResultCollector style;

  public GeometryCache(ShapeSource aOwner, ILcdModel aModel) {
    this.owner = aOwner;
    model = aModel;
    style = new PaintResultCollector(model);
  }

  public List<CompoundPoint> getShapes() {
    // Shapes are loaded only on the first request; an explicit loadShapes call reloads them.
    if (shapes == null) {
      loadShapes();
    }
    return shapes;
  }

  public void loadShapes() {
    shapes = SymbolUtil.getFeatureObjects(model);
  }

  public PaintResultCollector getStyle() {
    return style;
  }
}
