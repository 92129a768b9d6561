/*
 * Wraps a FeaturesLockedType data object holding a list of TLcdOGCResourceId values in its first
 * declared property.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;

import java.util.List;

public class TLinWFSFeaturesLocked
    extends TLcdDataObject
{
  TLcdDataProperty RESOURCE_ID_PROPERTY = SuperWFSDataTypes.FeaturesLockedType.getDeclaredProperties().get(0);

  public TLinWFSFeaturesLocked() {
    this(SuperWFSDataTypes.FeaturesLockedType);
  }

  public TLinWFSFeaturesLocked(TLcdDataType aType) {
    super(aType);
  }

  /**
   * There is no setter; the list in the property is returned through an unchecked cast, so entries
   * of another class fail only when read.
   */
  public List<TLcdOGCResourceId> getResourceId() {
    return (List<TLcdOGCResourceId>) getValue(RESOURCE_ID_PROPERTY);
  }

}
