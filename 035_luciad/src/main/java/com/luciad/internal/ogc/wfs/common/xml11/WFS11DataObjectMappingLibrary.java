/*
 * Provides the XML mapping for the WFS 1.1 data model by passing that model to the inherited
 * data-object mapping library.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;

public class WFS11DataObjectMappingLibrary extends TLcdXMLDataObjectMappingLibrary {

  public WFS11DataObjectMappingLibrary() {
    super(TLinWFS11DataTypes.getDataModel());
  }
}
