/*
 * Plugs the DOM-based TLcdOGCFilterDecoder into a streaming schema-based decoder. configureDecoder
 * registers one unmarshaller for ogc:Filter and one for ogc:SortBy; each turns the element at the
 * reader into text with XMLStreamCopy and decodes that text as a document of its own.
 */
package com.luciad.ogc.filter.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;

import java.io.IOException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Configures a schema-based decoder to read OGC filters (<code>ogc:Filter</code> elements) into
 * {@link TLcdOGCFilter} objects, and sort-bys (<code>ogc:SortBy</code> elements) into
 * {@link TLcdOGCSortBy} objects.
 */
public class TLcdOGCFilterDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * Element names matched by the decoder; the name space is the one the encoder writes.
   */
  static final QName FILTER = new QName(TLcdOGCFilterEncoder.OGC_NAMESPACE, "Filter");
  static final QName SORT_BY = new QName(TLcdOGCFilterEncoder.OGC_NAMESPACE, "SortBy");

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.getUnmarshallerProvider().registerUnmarshaller(FILTER, TLcdOGCFilter.class, new ILcdXMLUnmarshaller<TLcdOGCFilter>() {
      @Override
      public TLcdOGCFilter unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        // The decoder works on text, not on the stream, so the element is first copied out as a
        // string.
        String text = XMLStreamCopy.elementToString(aReader);
        try {
          return TLcdOGCFilterDecoder.decodeFromString(text);
        } catch (IOException e) {
          // unmarshal can only throw XMLStreamException, so the decoding failure is wrapped,
          // keeping its message and cause.
          throw new XMLStreamException("Could not read the OGC filter: " + e.getMessage(), e);
        }
      }
    });
    aDecoder.getUnmarshallerProvider().registerUnmarshaller(SORT_BY, TLcdOGCSortBy.class, new ILcdXMLUnmarshaller<TLcdOGCSortBy>() {
      @Override
      public TLcdOGCSortBy unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        // Same path as for filters, but through the sort-by entry point, which checks only the
        // root's local name.
        String text = XMLStreamCopy.elementToString(aReader);
        try {
          return TLcdOGCFilterDecoder.decodeSortByFromString(text);
        } catch (IOException e) {
          throw new XMLStreamException("Could not read the OGC sort-by: " + e.getMessage(), e);
        }
      }
    });
  }
}
