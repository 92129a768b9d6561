/*
 * Registers two marshallers on a schema-based encoder, keyed by element names from the decoder
 * library: one for filters and one for sort-by objects. Each encodes its object to XML text with
 * the filter encoder, then copies that text's root element into the encoder's stream writer.
 */
package com.luciad.ogc.filter.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;

import java.io.IOException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Configures a schema-based encoder to write {@link TLcdOGCFilter} objects as OGC filters
 * (<code>ogc:Filter</code> elements), and {@link TLcdOGCSortBy} objects as
 * <code>ogc:SortBy</code> elements.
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
          // The marshaller may only throw XMLStreamException, so an IOException from encoding is
          // wrapped, keeping its message as text and as the cause.
          throw new XMLStreamException("Could not write the OGC filter: " + e.getMessage(), e);
        }
        // The copy binds each namespace prefix declared in the text, so prefixed property names
        // inside element text still resolve, and it drops whitespace-only text.
        XMLStreamCopy.writeElement(text, aWriter);
      }
    });
    // Same steps as the filter marshaller, under the sort-by element name.
    aEncoder.getMarshallerProvider().registerMarshaller(TLcdOGCFilterDecoderLibrary.SORT_BY, TLcdOGCSortBy.class, new ILcdXMLMarshaller<TLcdOGCSortBy>() {
      @Override
      public void marshal(TLcdOGCSortBy aSortBy, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        String text;
        try {
          text = TLcdOGCFilterEncoder.encodeToString(aSortBy);
        } catch (IOException e) {
          throw new XMLStreamException("Could not write the OGC sort-by: " + e.getMessage(), e);
        }
        XMLStreamCopy.writeElement(text, aWriter);
      }
    });
  }
}
