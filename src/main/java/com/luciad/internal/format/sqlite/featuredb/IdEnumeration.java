package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;

import java.util.Enumeration;

/**
 * <p>Translates an Enumeration of data objects to an Enumeration providing the primary key ids of those objects.</p>
 */
class IdEnumeration implements Enumeration {
  private final Enumeration source;
  final AbstractSqliteFeatureDatabase owner;

  public IdEnumeration(AbstractSqliteFeatureDatabase feature, Enumeration original) {
    owner = feature;
    source = original;
  }

  @Override
  public boolean hasMoreElements() {
    return source.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    // Yields each object's primary-key value as a Long, so the key must be a Number. The schema is
    // read through owner on every call.
    ILcdDataObject next = (ILcdDataObject) source.nextElement();
    return ((Number) next.getValue(owner.table.getSchema().getPrimaryKey().getProperty())).longValue();
  }

}
