package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.BuiltInSchemaTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.xml.bind.schema.support.DecoderLibrarySupport;
import com.luciad.internal.format.xml.bind.schema.support.SchemaDecoderLibrary;
import com.luciad.internal.ogc.ows.OwsDataModel;

public class OwsDecoder extends SchemaDecoderLibrary {

  public OwsDecoder() {
    super(OwsDataModel.getDataModel());
    // Runs only after super has taken the OWS data model, because Java requires the super call
    // first.
    DecoderLibrarySupport.configure(this, true);
  }

  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aContext) {
    super.doConfigureDecoder(aContext);
    // The base configuration runs first. Only then is xsd:string bound to StringUnmarshaller.
    aContext.getUnmarshallerRegistry().registerUnmarshaller(BuiltInSchemaTypes.stringType.getIdentifier(), String.class, new StringUnmarshaller(this));
  }
}
