/*
 * Same shape as Csw2Schema but with different classes: the element factory is a CswSchema,
 * properties come from Csw30Decoder and objects from Csw30Encoder, each built fresh on every
 * create call.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.ObjectFactory;
import com.luciad.format.xml.bind.schema.PropertyFactory;
import com.luciad.internal.format.xml.bind.schema.impl.AbstractSchema;
import com.luciad.internal.ogc.csw4.CswSchema;
import com.luciad.internal.ogc.csw2.Csw30Decoder;
import com.luciad.internal.ogc.csw2.Csw30Encoder;

class Csw3Schema extends AbstractSchema {

  Csw3Schema(String aNamespace, String aSchemaName) {
    super(aNamespace, aSchemaName);
  }

  public TLcdXMLSchemaElementIdentifier createElementFactory() {
    return new CswSchema();
  }

  public PropertyFactory createPropertyFactory() {
    return new Csw30Decoder();
  }

  public ObjectFactory createObjectFactory() {
    return new Csw30Encoder();
  }
}
