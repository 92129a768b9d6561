package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.util.ILcdFeatured;

/**
 * A wrapper for a simple JDB object
 */
class SqliteFeatureObject extends TLcdFeaturedSingleShapeList implements ValueHolder {
  private final ILcdFeatured feature;

  /**
   * Wraps the given object in a SQLite feature so that the _id can be set.
   *
   * @param object The object to be wrapped.
   */
  public SqliteFeatureObject(ILcdFeatured object, Object[] elements, TLcdDataType type) {
    super((ILcdShape) object, elements, type);
    feature = object;
  }

  @Override
  public Object getValue() {
    return feature;
  }
}
