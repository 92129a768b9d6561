/*
 * Schema binding that ties a namespace and schema name, passed to AbstractSchema, to
 * CswElementFactory, Csw202Decoder and Csw202Encoder; each create method builds a new instance on
 * every call, so callers never share factory state.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.ObjectFactory;
import com.luciad.format.xml.bind.schema.PropertyFactory;
import com.luciad.internal.format.xml.bind.schema.impl.AbstractSchema;
import com.luciad.internal.ogc.csw2.Csw202Decoder;
import com.luciad.internal.ogc.csw2.Csw202Encoder;
import com.luciad.internal.ogc.records.xml.CswElementFactory;

class Csw2Schema extends AbstractSchema {

  Csw2Schema(String aNamespace, String aSchemaName) {
    super(aNamespace, aSchemaName);
  }

  public TLcdXMLSchemaElementIdentifier createElementFactory() {
    return new CswElementFactory();
  }

  public PropertyFactory createPropertyFactory() {
    return new Csw202Decoder();
  }

  public ObjectFactory createObjectFactory() {
    return new Csw202Encoder();
  }
}
