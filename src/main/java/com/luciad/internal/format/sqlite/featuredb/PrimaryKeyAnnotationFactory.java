/*
 * Type annotation factory that marks the property named primaryKeyName as the built type's primary
 * key by wrapping it in a primary key annotation.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;

class PrimaryKeyAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory<ILcdAnnotation>
{
  final String primaryKeyName;
  final boolean isIdColumn;

  PrimaryKeyAnnotationFactory(String primaryKeyName, boolean isIdColumn) {
    this.primaryKeyName = primaryKeyName;
    this.isIdColumn = isIdColumn;
  }

  @Override
  public ILcdAnnotation createAnnotation(TLcdDataType type) {
    // The property is looked up on the type being built, so the name must match a property added
    // to the builder.
    return new TLcdPrimaryKeyAnnotation(type.getProperty(primaryKeyName));
  }
}
