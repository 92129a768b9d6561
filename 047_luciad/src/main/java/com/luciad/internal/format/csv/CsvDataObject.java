/*
 * A CSV record as a data object that can report its bounds and print itself. Bounds come from the
 * shape that AbstractShape obtains for this domain object.
 */
package com.luciad.internal.format.csv;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * A {@link TLcdDataObject} specific to CSV-files, implementing {@link Boundable}.
 */
public final class CsvDataObject extends TLcdDataObject implements ILcdBounded {

  public CsvDataObject(TLcdDataType aType) {
    super(aType);
  }

  @Override
  public ILcdBounds getBounds() {
    return AbstractShape.fromDomainObject(this).getBounds();
  }

  @Override
  public String toString() {
    List<TLcdDataProperty> properties = getDataType().getProperties();
    // The text is the value of the type's first property, or the default form when the type
    // declares no properties.
    return !properties.isEmpty() ? String.valueOf(getValue(properties.get(0))) : super.toString();
  }
}
