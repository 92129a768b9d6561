/*
 * Sets up an XML schema decoder for the xlink.xsd types by passing it to the decoder library held
 * in the mapping annotation of the xlink data model.
 */
package com.luciad.format.xml.bind.xlink.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;

/**
 * Decoder for types defined in xlink.xsd.
 */
public class TLcdXLinkDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Passes all setup on to that library, so this class adds no mappings of its own.
    TLcdXLinkDataTypes.getDataModel().getAnnotation(TLcdXMLSchemaMappingAnnotation.class).getDecoderLibrary().configureDecoder(aDecoder);
  }
}
