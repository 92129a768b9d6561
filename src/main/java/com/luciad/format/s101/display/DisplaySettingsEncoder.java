/*
 * An encoder library that mirrors DisplaySettingsDecoder. After the base configuration, it
 * registers DisplaySettingsWriter as the marshaller for the displaySettings element and as the
 * type marshaller for DisplaySettingsType, and it adds a DisplaySettingsTypeMapper to the encoder
 * mapping's name provider.
 */
package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectEncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;

/**
 * To encode the S-101 style.
 * <p/>
 * Registers the display settings writer for the display settings element and type.
 */
class DisplaySettingsEncoder extends TLinXMLDataObjectEncoderLibrary {

  final DisplaySettingsSchema schema;

  DisplaySettingsEncoder(DisplaySettingsSchema schema, TLcdDataModel model, String elementFormQualification, String schemaLocation) {
    // elementFormQualification and schemaLocation go unchanged to the base library;
    // DisplaySettingsSchema passes "s101" and the URL of the bundled s101.xsd.
    super(model, elementFormQualification, schemaLocation);
    this.schema = schema;
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder context) {
    // Base configuration comes first, so the registrations below build on it.
    super.configureEncoder(context);
    context.getMarshallerProvider().registerMarshaller(S101DisplaySettingsModel.displaySettingsElementName, DisplaySettings.class, new DisplaySettingsWriter());
    context.getTypeMarshallerProvider().registerTypeMarshaller(S101DisplaySettingsModel.displaySettingsType, DisplaySettings.class, new DisplaySettingsWriter());
    TLinXMLNameProvider.fromMapping(context.getMapping()).add(new DisplaySettingsTypeMapper());
  }
}
