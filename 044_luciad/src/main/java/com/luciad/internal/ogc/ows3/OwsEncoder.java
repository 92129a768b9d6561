package com.luciad.internal.ogc.ows3;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.schema.BuiltInSchemaTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.ogc.ows.OwsDataModel;

public class OwsEncoder extends ILcdXMLSchemaBasedEncoderLibrary {

  public OwsEncoder() {
    // The encoder is built on the same OWS data model as OwsDecoder.
    super(OwsDataModel.getDataModel(), "ows", "http://schemas.opengis.net/ows/1.1.0/owsAll.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aContext) {
    super.doConfigureEncoder(aContext);
    // Runs after the base encoder configuration, so these registrations are added on top of it.
    registerEncoders(aContext);
  }

  private void registerEncoders(TLcdXMLSchemaBasedEncoder aContext) {
    // OperationsMarshaller takes the encoder context, while StringMarshaller takes this library.
    // Its key depends on which type OwsAttributes.schemaAttribute02 aliases.
    aContext.getMarshallerRegistry().registerMarshaller(OwsAttributes.schemaAttribute02.getIdentifier(), ILcdDataObject.class, new OperationsMarshaller(aContext));
    aContext.getMarshallerRegistry().registerMarshaller(BuiltInSchemaTypes.stringType.getIdentifier(), String.class, new StringMarshaller(this));
  }

}
