/*
 * Builds an XML data-object mapping library on the shared WFS data model from
 * SuperWFSDataTypes.getDataModel().
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;

/**
 * Mapping library for WFS
 */

public class WFSMappingLibrary
    extends TLcdXMLDataObjectMappingLibrary {

  public WFSMappingLibrary() {
    super(SuperWFSDataTypes.getDataModel());
  }

}
