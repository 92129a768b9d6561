/*
 * Holds one list of WfsMetadata in the first declared property of gmlObjectTypeListType.
 * WfsMetadataList adds indexed editing on top of it, and the capabilities document uses it for
 * both its result list and its extra slot.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

abstract class WfsMetadataListBase extends TLcdDataObject {
  TLcdDataProperty metadataListProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeListType.getDeclaredProperties().get(0);

  public WfsMetadataListBase() {
    this(SchemaTypes.gmlObjectTypeListType);
  }

  public WfsMetadataListBase(TLcdDataType type) {
    super(type);
  }

  public List<WfsMetadata> getMetadataList() {
    return (List<WfsMetadata>) getValue(metadataListProperty);
  }
}
