/*
 * Reads an exception report from a path into a LocalizedText by first inspecting the root element
 * and then choosing a parser. OWS 2.0, 1.1 and 1.0 namespaces map to decoders kept in a
 * SchemaCache. WFS_Exception or OGC-namespace roots get a freshly configured decoder, and an
 * unqualified ServiceExceptionReport root gets a plain StAX reader. The chosen parser receives
 * this reader's input stream factory before parsing, and any failure reaches the caller as an
 * IOException.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.stax.StaxUtil;
import com.luciad.internal.format.xml.bind.schema.SchemaDecoderSupport;
import com.luciad.internal.ogc.util.binding.OgcSchemaConfigurator;
import com.luciad.internal.util.StringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.io.StreamUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.ogc.data.LocalizedText;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * Reads a file with exception as POJO
 */
public class ExceptionReportReader implements InputStreamFactoryCapable {

  /**
   * There is one cache per reader instance, so each OWS decoder is built at most once per
   * ExceptionReportReader.
   */
  private final SchemaCache schemaCache = new SchemaCache();
  /**
   * Defaults to TLcdInputStreamFactory; setInputStreamFactory replaces it both for later reads and
   * for the parsers created in readFromPath.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public LocalizedText readFromPath(String aPath) throws IOException {
    // The same stream serves root detection and parsing, and try-with-resources closes it whether
    // parsing succeeds or fails.
    try (InputStream stream = inputStreamFactory.createInputStream(aPath)) {
      ReportParser reader = detectReader(stream);
      reader.setInputStreamFactory(inputStreamFactory);
      return reader.parse(stream);
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  private ReportParser detectReader(InputStream aInputStream) throws XMLStreamException, IOException {
    QName root = StaxUtil.readRootElementName(aInputStream);

    TLcdXMLSchemaBasedDecoder schema;
    String ns = root.getNamespaceURI();
    // An exact namespace string match decides the OWS version; a root in any other namespace falls
    // through to the later checks.
    if ("http://www.opengis.net/ows/2.0".equals(ns)) {
      schema = schemaCache.getSchema(OwsVersion.OWS_2_0);
    } else if ("http://www.opengis.net/ows/1.1".equals(ns)) {
      schema = schemaCache.getSchema(OwsVersion.OWS_1_1);
    } else if ("http://www.opengis.net/ows".equals(ns)) {
      schema = schemaCache.getSchema(OwsVersion.OWS_1_0);
    } else if ("WFS_Exception".equals(root.getLocalPart()) || "http://www.opengis.net/ogc".equals(ns)) {
      // Built anew on each call rather than cached, with the OGC bindings followed by those from
      // ExceptionSchemaConfigurator.
      schema = new TLcdXMLSchemaBasedDecoder();
      SchemaDecoderSupport.configure(schema.getConfiguration(), true);
      new OgcSchemaConfigurator().configureDecoder(schema);
      new ExceptionSchemaConfigurator().configureDecoder(schema);
    } else if (StringUtil.isEmpty(ns) && "ServiceExceptionReport".equals(root.getLocalPart())) {
      return new ServiceExceptionReportReader();
    } else {
      // The rest of the stream is decoded with the platform default charset and quoted in the
      // error message.
      byte[] bytes = StreamUtil.readAllBytes(aInputStream);
      String content = new String(bytes);
      throw new IOException("Unsupported element " + root + " in " + content);
    }

    return new ParsedReportReader(schema);
  }

}
