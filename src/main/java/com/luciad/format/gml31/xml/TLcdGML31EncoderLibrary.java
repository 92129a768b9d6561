/*
 * Configures an encoder for GML 3.1 by passing it to the encoder library held in the mapping
 * annotation of the GML 3.1 data model; the first call builds that model.
 */
package com.luciad.format.gml31.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

/**
 * Configures a schema-based encoder to write GML 3.1 content: the GML 3.1 mapping and the
 * marshallers of the GML 3.1 data model (see {@link TLcdGML31MappingLibrary}).
 */
public class TLcdGML31EncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    TLcdGML31MappingLibrary.getMappingAnnotation().getEncoderLibrary().configureEncoder(aEncoder);
  }
}
