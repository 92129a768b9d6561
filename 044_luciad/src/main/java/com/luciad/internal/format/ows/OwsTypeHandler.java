package com.luciad.internal.format.ows;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.library.SchemaEncoderLibrary;

public class OwsTypeHandler extends SchemaEncoderLibrary {

  public OwsTypeHandler() {
    // Written documents use the prefix ows and the 1.0.0 schema location.
    super( OwsDataModel.getDataModel(), "ows", "http://schemas.opengis.net/ows/1.0.0/owsAll.xsd" );
  }

  @Override
  protected void doConfigureEncoder( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super.doConfigureEncoder( aEncoder );
    registerEncoders( aEncoder );
  }

  /**
   * Each encoder gets its own HttpMethodsEncoder bound to it. anyURI values are written as the
   * String held, unchanged.
   */
  private void registerEncoders( TLcdXMLSchemaBasedEncoder aEncoder ) {
    aEncoder.getMarshallerRegistry().registerMarshaller( OwsTypes.HTTP_TYPE.getTypeName(), ILcdDataObject.class, new HttpMethodsEncoder( aEncoder ) );
    aEncoder.getMarshallerRegistry().registerMarshaller( XmlSchemaTypes.ANY_URI.getTypeName(), String.class, new StringMarshaller() );
  }

}
