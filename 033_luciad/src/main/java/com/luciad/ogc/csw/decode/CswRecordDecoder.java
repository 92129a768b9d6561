package com.luciad.ogc.csw.decode;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.io.m;
import com.luciad.internal.ogc.b.a_2;
import com.luciad.internal.ogc.b.d.g;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.b;
import com.luciad.ogc.csw.model.RecordSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ext.EntityResolver2;

/**
 * Decoder for CSW 2.0.2 and 3.0 records. Use the methods {@link #decodeRecord(Source)} and {@link
 * #decodeRecord(String)} to obtain the {@link RecordSet} instance directly.
 */
public class CswRecordDecoder implements b {

  private final g bindings = new g();
  private ILcdInputStreamFactory inputStreamFactory = m.cmi();

  private Optional<EntityResolver2> entityResolver = Optional.empty();

  /**
   * Returns the stream factory that is used for reading data.
   *
   * @return the stream factory that is used for reading data.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the stream factory used for reading data.
   *
   * @param aInputStreamFactory The stream factory for reading data.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Sets the resolver for external entities referenced in decoded documents. By default, no resolver is set.
   *
   * @param entityResolver The entity resolver.
   */
  public void setEntityResolver(EntityResolver2 entityResolver) {
    this.entityResolver = Optional.of(entityResolver);
  }

  /**
   * Decodes a CSW record.
   *
   * @param aValue the input value to decode. This is usually an URL {@code String}.
   * @return the decoded record.
   * @throws IOException if the object is not a valid XML instance or if it cannot be decoded.
   * @throws ClassCastException if the decoded object is not a {@link RecordSet}.
   */
  public RecordSet decodeRecord(String aValue) throws IOException {
    return decodeRecord(new StreamSource(aValue));
  }

  /**
   * Decodes a CSW record.
   *
   * @param aSource The input document.
   * @return the decoded record.
   * @throws IOException if the object is not a valid XML instance or if it cannot be decoded.
   * @throws ClassCastException if the decoded object is not a {@link RecordSet}.
   */
  public RecordSet decodeRecord(Source aSource) throws IOException {
    try {
      return (RecordSet) decodeDataObject(aSource);
    } catch (ClassCastException e) {
      ClassCastException cce = new ClassCastException("Decoded object was not a " +
          "TLcdCSWRecord instance. Use decodeObject(String) instead.");
      cce.initCause(e);
      throw cce;
    }
  }

  public ILcdDataObject decodeDataObject(String aValue) throws IOException {
    return decodeDataObject(new StreamSource(aValue));
  }

  /**
   * Decodes a data object from the given source.
   *
   * @return the decoded data object.
   * @throws IOException if the input could not be decoded.
   */
  public ILcdDataObject decodeDataObject(Source aSource) throws IOException {
    // An input stream may already be available from the source itself; such a stream belongs to
    // the caller and is not closed here.
    InputStream inputStream = com.luciad.internal.format.xml.g.c(aSource);
    boolean close = false;
    try {
      if (inputStream == null) {
        // Otherwise a stream is opened through the factory; the close flag makes sure this method
        // closes it again.
        inputStream = com.luciad.internal.format.xml.g.a(aSource, inputStreamFactory);
        close = true;
      }

      // Unmarshal the document with the binding for its CSW version.
      TLcdXMLSchemaBasedDecoder binding = detectSchema(inputStream);
      // The resolver is installed on the binding before unmarshalling, which means it also stays
      // installed on the cached binding.
      entityResolver.ifPresent(resolver -> binding.aPB().a(resolver));
      return (ILcdDataObject) binding.b(new StreamSource(inputStream));
    } catch (Exception e) {
      // Every failure, including a wrong cast at the end, is reported as an IOException that keeps
      // the original as its cause.
      throw new IOException(e.getMessage(), e);
    } finally {
      if (close) {
        inputStream.close();
      }
    }
  }

  /**
   * Picks the binding from the namespace of the root element.
   */
  private TLcdXMLSchemaBasedDecoder detectSchema(InputStream aInputStream) throws IOException {
    TLcdXMLSchemaBasedDecoder binding;
    QName rootElement = com.luciad.format.xml.c.b.o(aInputStream);
    String namespace = rootElement.getNamespaceURI();
    // CSW 2.0.2 and unversioned OWS roots use the 2.0.2 binding; any other namespace, including
    // unknown ones, falls through to the 3.0 binding.
    if ("http://www.opengis.net/cat/csw/2.0.2".equals(namespace) || "http://www.opengis.net/ows".equals(namespace)) {
      binding = bindings.a(a_2.CSW2_0_2);
    } else {
      binding = bindings.a(a_2.CSW3_0_0);
    }
    return binding;
  }

}
