package com.luciad.ogc.wfs.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean representation of the WFS GMLObjectTypeList data type.
 */
abstract class ALcdWFSGMLObjectTypeList {

  // Properties from wfs:GMLObjectTypeListType
  private final List<TLcdWFSGMLObjectType> gmlObjectType = new ArrayList<>();

  public List<TLcdWFSGMLObjectType> getGMLObjectType() {
    return gmlObjectType;
  }
}
