package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * JavaBean representation of the WFS GMLObjectTypeList data type.
 */
abstract class ALcdWFSGMLObjectTypeList extends TLcdDataObject {

  // Properties from wfs:GMLObjectTypeListType
  TLcdDataProperty GML_OBJECT_TYPE_PROPERTY = SuperWFSDataTypes.GMLObjectTypeListType.getDeclaredProperties().get(0);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSGMLObjectTypeList() {
    // The type declares a single property, so index 0 is the GMLObjectType list.
    this(SuperWFSDataTypes.GMLObjectTypeListType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSGMLObjectTypeList(TLcdDataType aType) {
    super(aType);
  }

  public List<TLcdWFSGMLObjectType> getGMLObjectType() {
    return (List<TLcdWFSGMLObjectType>) getValue(GML_OBJECT_TYPE_PROPERTY);
  }
}
