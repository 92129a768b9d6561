/*
 * A data object with no typed accessors, defaulting to emptyType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class PlainDataObject extends TLcdDataObject {

  public PlainDataObject() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.emptyType);
  }

  public PlainDataObject(TLcdDataType aType) {
    super(aType);
  }
}
