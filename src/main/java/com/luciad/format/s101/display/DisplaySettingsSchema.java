/*
 * Annotation factory for the display settings schema, built from a MIME type and a schema URL. It
 * creates the mapping, decoder and encoder libraries; each gets this factory and its data model,
 * so all three work from the same model.
 */
package com.luciad.format.s101.display;

import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;

class DisplaySettingsSchema extends ALinXMLSchemaMappingAnnotationFactory {

  DisplaySettingsSchema(String mimeType, String schemaUrl) {
    super(mimeType, schemaUrl);
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
    return new DisplaySettingsMapping(this, getDataModel());
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
    return new DisplaySettingsDecoder(this, getDataModel());
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
    // Element form qualification "s101" and the bundled s101.xsd as schema location are passed to
    // the encoder.
    return new DisplaySettingsEncoder(this, getDataModel(), "s101", S101DisplaySettingsModel.schemaUrl);
  }
}
