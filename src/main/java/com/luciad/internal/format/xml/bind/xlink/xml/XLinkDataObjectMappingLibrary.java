/*
 * Builds a data-object mapping library for XLink by handing the TLcdXLinkDataTypes data model to
 * its superclass.
 */
package com.luciad.internal.format.xml.bind.xlink.xml;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;

public class XLinkDataObjectMappingLibrary extends TLcdXMLDataObjectMappingLibrary {
  public XLinkDataObjectMappingLibrary() {
    super(TLcdXLinkDataTypes.getDataModel());
  }
}
