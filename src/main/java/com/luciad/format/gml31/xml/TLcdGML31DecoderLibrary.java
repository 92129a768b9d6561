/*
 * Configures a decoder for GML 3.1 by passing it to the decoder library held in the mapping
 * annotation of the GML 3.1 data model; the first call builds that model.
 */
package com.luciad.format.gml31.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

/**
 * Configures a schema-based decoder to read GML 3.1 content: the GML 3.1 mapping and the
 * unmarshallers of the GML 3.1 data model (see {@link TLcdGML31MappingLibrary}).
 */
public class TLcdGML31DecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    TLcdGML31MappingLibrary.getMappingAnnotation().getDecoderLibrary().configureDecoder(aDecoder);
  }
}
