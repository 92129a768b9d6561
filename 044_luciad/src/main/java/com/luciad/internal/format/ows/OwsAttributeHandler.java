package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.library.SchemaDecoderLibrary;

/**
 * Decoder library for the OWS data model that reads xs:anyURI values as plain strings.
 */
public class OwsAttributeHandler extends SchemaDecoderLibrary {

  public OwsAttributeHandler() {
    super( OwsDataModel.getDataModel() );
  }

  @Override
  protected void doConfigureDecoder( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super.doConfigureDecoder( aDecoder );
    // Comes after the base configuration, so anyURI text reaches the model as an unchanged String.
    aDecoder.getUnmarshallerRegistry().registerUnmarshaller( XmlSchemaTypes.ANY_URI.getTypeName(), String.class, new StringUnmarshaller() );
  }

}
