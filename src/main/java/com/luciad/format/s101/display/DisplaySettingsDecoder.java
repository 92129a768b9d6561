/*
 * A decoder library that first applies the base configuration and then registers
 * DisplaySettingsReader twice: as the unmarshaller for the displaySettings element and as the type
 * unmarshaller for DisplaySettingsType. It also adds a DisplaySettingsTypeMapper to the name
 * provider of the decoder's mapping.
 */
package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectDecoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;

/**
 * To decode the S-101 style.
 * <p/>
 * Registers the display settings reader for the display settings element and type.
 */
class DisplaySettingsDecoder extends TLinXMLDataObjectDecoderLibrary {

  final DisplaySettingsSchema schema;

  DisplaySettingsDecoder(DisplaySettingsSchema schema, TLcdDataModel model) {
    super(model);
    this.schema = schema;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder context) {
    // Runs first, so the registrations below are added on top of the base setup.
    super.configureDecoder(context);

    // Element and type lookups each get their own reader instance; the reader has no fields, so
    // the two behave the same.
    context.getUnmarshallerProvider().registerUnmarshaller(S101DisplaySettingsModel.displaySettingsElementName, DisplaySettings.class, new DisplaySettingsReader());
    context.getTypeUnmarshallerProvider().registerTypeUnmarshaller(S101DisplaySettingsModel.displaySettingsType, DisplaySettings.class, new DisplaySettingsReader());
    TLinXMLNameProvider.fromMapping(context.getMapping()).add(new DisplaySettingsTypeMapper());
  }
}
