/*
 * Binds the XML data-object mapping to the WFS 2.0 data model, the same model passed by the
 * decoder and encoder libraries.
 */
package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;

/**
 * Mapping library for the WFS 2.0 data model.
 */
class WFS20MappingLibrary extends TLcdXMLDataObjectMappingLibrary {
  public WFS20MappingLibrary() {
    super(TLinWFS20DataTypes.getDataModel());
  }
}
