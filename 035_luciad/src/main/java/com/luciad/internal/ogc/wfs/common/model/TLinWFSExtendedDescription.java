/*
 * Wraps an ExtendedDescriptionType data object whose only declared property holds a list of
 * TLinWFSElement entries.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

public class TLinWFSExtendedDescription
    extends TLcdDataObject
{
  TLcdDataProperty ELEMENT_PROPERTY = SuperWFSDataTypes.ExtendedDescriptionType.getDeclaredProperties().get(0);

  public TLinWFSExtendedDescription() {
    this(SuperWFSDataTypes.ExtendedDescriptionType);
  }

  public TLinWFSExtendedDescription(TLcdDataType aType) {
    super(aType);
  }

  /**
   * There is no setter; the stored list comes back through an unchecked cast, so a wrong element
   * class fails only when an entry is read.
   */
  public List<TLinWFSElement> getElement() {
    return (List<TLinWFSElement>) getValue(ELEMENT_PROPERTY);
  }

}
