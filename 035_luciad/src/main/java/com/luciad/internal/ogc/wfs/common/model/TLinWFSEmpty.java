/*
 * Data object of EmptyType with no accessors of its own; the one-argument constructor lets
 * subclasses supply another data type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

public class TLinWFSEmpty
    extends TLcdDataObject
{

  public TLinWFSEmpty() {
    this(SuperWFSDataTypes.EmptyType);
  }

  public TLinWFSEmpty(TLcdDataType aType) {
    super(aType);
  }

}
