package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;

/**
 * XML-mapping for the WFS datatype classes (wfs namespace) for WFS 2.0.
 */
public class WFS20Mapping extends WFS20MappingLibrary {
  /**
   * Adds no configuration of its own; the override leaves room for WFS-specific mapping rules on
   * top of the library defaults.
   */
  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    super.configureMapping(aMapping);
  }
}
