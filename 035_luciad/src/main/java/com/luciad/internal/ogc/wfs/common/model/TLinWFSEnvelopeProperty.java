/*
 * Wraps an EnvelopePropertyType data object whose single declared property holds an untyped value,
 * read and written through getAny and setAny.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

public class TLinWFSEnvelopeProperty
    extends TLcdDataObject
{
  TLcdDataProperty ANY_PROPERTY = SuperWFSDataTypes.EnvelopePropertyType.getDeclaredProperties().get(0);

  public TLinWFSEnvelopeProperty() {
    this(SuperWFSDataTypes.EnvelopePropertyType);
  }

  public TLinWFSEnvelopeProperty(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the raw Object with no cast, so callers must check its class themselves.
   */
  public Object getAny() {
    return getValue(ANY_PROPERTY);
  }

  public void setAny(Object aValue) {
    setValue(ANY_PROPERTY, aValue);
  }

}
