/*
 * Schema annotation for the WCS model that passes its prefix and URI to the base class a and
 * supplies a new g as mapping library.
 */
package com.luciad.internal.ogc.wcs.datamodel;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.internal.ogc.j.a.e.g;

class WcsSchemaAnnotation extends com.luciad.internal.format.xml.bind.schema.a.a {

  WcsSchemaAnnotation(String aPrefix, String aUri) {
    super(aPrefix, aUri);
  }

  @Override
  public ILcdXMLSchemaBasedMappingLibrary lj() {
    return new g();
  }
}
