package com.luciad.ogc.filter.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.io.IOException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Configures a schema-based encoder to write {@link TLcdOGCFilter} objects as OGC filters
 * (<code>ogc:Filter</code> elements).
 */
public class TLcdOGCFilterEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    aEncoder.getMarshallerProvider().registerMarshaller(TLcdOGCFilterDecoderLibrary.FILTER, TLcdOGCFilter.class, new ILcdXMLMarshaller<TLcdOGCFilter>() {
      @Override
      public void marshal(TLcdOGCFilter aFilter, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        String text;
        try {
          text = TLcdOGCFilterEncoder.encodeToString(aFilter);
        } catch (IOException e) {
          throw new XMLStreamException("Could not write the OGC filter: " + e.getMessage(), e);
        }
        XMLStreamCopy.writeElement(text, aWriter);
      }
    });
  }
}
