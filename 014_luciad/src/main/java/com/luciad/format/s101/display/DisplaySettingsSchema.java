package com.luciad.format.s101.display;

import com.luciad.internal.format.xml.bind.schema.a.a;

class DisplaySettingsSchema extends a {

  DisplaySettingsSchema(String mimeType, String schemaUrl) {
    super(mimeType, schemaUrl);
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary lj() {
    return new DisplaySettingsMapping(this, getDataModel());
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary lk() {
    return new DisplaySettingsDecoder(this, getDataModel());
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary ll() {
    // Takes the schema location from S101DisplaySettingsModel, not from this instance's
    // constructor argument. The model passes the same value to both.
    return new DisplaySettingsEncoder(this, getDataModel(), "s101", S101DisplaySettingsModel.schemaUrl);
  }
}
