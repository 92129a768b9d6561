/*
 * Resolves one property path against a catalog entry: paths ending in BoundingBox are answered
 * from the entry's in-memory geometry, and all other paths go through the wrapped accessor on the
 * entry's data object, which is loaded from its store.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.ogc.filter.evaluator.PropertyAccessor;
import com.luciad.ogc.filter.model.PropertyPath;
import com.luciad.shape.ILcdShapeList;

import java.io.IOException;

/**
 * Filter value accessor for fusion entries.
 */
class MetadataAccessor implements PropertyAccessor {

  private PropertyAccessor delegate;
  private PropertyPath context;
  final ResourceCatalog catalog;

  /**
   * Create an accessor wrapper around the given accessor
   * that stores a context.
   * @param delegate The delegate to use.
   */
  public MetadataAccessor(ResourceCatalog catalog, PropertyAccessor delegate, PropertyPath context) {
    this.catalog = catalog;
    this.delegate = delegate;
    this.context = context;
  }

  @Override
  public Class getValueClass() {
    return delegate.getValueClass();
  }

  @Override
  public Object getValue(Object value) {
    // check if bounding box -> use collection instead.
    if (context.getSegmentCount() > 0 && "BoundingBox".equals(context.getSegment(context.getSegmentCount() - 1).getLocalName())) {
      Object o = context.getSegmentPredicate(context.getSegmentCount() - 1);
      if (o instanceof Integer && ((ResourceEntry) value).getMetadataKey() instanceof ILcdShapeList) {
        ILcdShapeList shapes = (ILcdShapeList) ((ResourceEntry) value).getMetadataKey();
        int index = (Integer) o;
        // The predicate is 1-based: BoundingBox[2] on a three-tile asset returns the second tile's
        // bounds, while [0] or [4] gives null.
        return (index >= 1 && index <= shapes.getShapeCount()) ? shapes.getShape(index - 1) : null;
      }
      // Without an integer predicate or a shape list the whole key is returned, e.g. a coverage's
      // bounds, or null for a theme.
      return ((ResourceEntry) value).getMetadataKey();
    }

    // regular xml attribute.
    try {
      return delegate.getValue(((ResourceEntry) value).toDataObject());
    } catch (IOException | TileStoreException e) {
      // Store failures are logged and the property is treated as absent instead of failing the
      // whole filter.
      ResourceCatalog.LOG.warn("Exception while retrieving metadata.", e);
    }
    return null;
  }

}
