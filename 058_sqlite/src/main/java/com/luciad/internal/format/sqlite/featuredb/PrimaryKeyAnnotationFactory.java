/*
 * Supplies the primary-key annotation for a data type under construction. It points at the
 * property named columnName and flags whether that key is SQLite's row id.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.PrimaryKeyAnnotation;

class PrimaryKeyAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory<ILcdAnnotation> {
  final String columnName;
  final boolean rowIdKey;

  PrimaryKeyAnnotationFactory(String columnName, boolean rowIdKey) {
    this.columnName = columnName;
    this.rowIdKey = rowIdKey;
  }

  public ILcdAnnotation createAnnotation(TLcdDataType type) {
    // The property is looked up by name on the type being annotated, not when the factory is
    // constructed.
    return new PrimaryKeyAnnotation(type.getProperty(columnName), rowIdKey);
  }
}
