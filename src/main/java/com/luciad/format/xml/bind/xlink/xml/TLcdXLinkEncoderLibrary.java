/*
 * Sets up an XML schema encoder for the xlink.xsd types by passing it to the encoder library held
 * in the mapping annotation of the xlink data model.
 */
package com.luciad.format.xml.bind.xlink.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;

/**
 * Encoder for types defined in xlink.xsd.
 */
public class TLcdXLinkEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // Passes all setup on to that library, so this class adds no mappings of its own.
    TLcdXLinkDataTypes.getDataModel().getAnnotation(TLcdXMLSchemaMappingAnnotation.class).getEncoderLibrary().configureEncoder(aEncoder);
  }
}
