/*
 * Parses a report by delegating to a prepared schema decoder and treating the decoded object as a
 * LocalizedText.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.ogc.data.LocalizedText;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

class ParsedReportReader implements ReportParser {
  private final TLcdXMLSchemaBasedDecoder schema;

  ParsedReportReader(TLcdXMLSchemaBasedDecoder aSchema) {
    schema = aSchema;
  }

  @Override
  public LocalizedText parse(InputStream aInputStream) throws IOException {
    try {
      // A decoded object of another type throws ClassCastException, which is not wrapped here;
      // XMLStreamException becomes IOException.
      return (LocalizedText) schema.decode(new StreamSource(aInputStream));
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Sets the factory on the decoder itself. A decoder taken from SchemaCache is shared, so the
    // setting stays for later parsers that use it.
    schema.setInputStreamFactory(aInputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return schema.getInputStreamFactory();
  }
}
