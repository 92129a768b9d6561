/*
 * Decoder tied to one TLcdDataModel. Its only decoder library configures each schema-based decoder
 * with that model, and validate checks a document against the same model. The String form opens
 * the source through the input stream factory and closes it when validation ends. The Source form
 * turns failures into IOException.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

public class TLinXMLModelDecoder extends ALinXMLModelDecoder {

  private final TLcdDataModel dataModel;

  public TLinXMLModelDecoder(TLcdDataModel aDataModel, String aDisplayName, EntityResolver2 aEntityResolver2, ILcdLogger aLogger, String... aKnownExtensions) {
    super(aDisplayName, aLogger, aEntityResolver2, aKnownExtensions);
    dataModel = aDataModel;
  }

  @Override
  protected List<ILcdXMLSchemaBasedDecoderLibrary> createDecoderLibraries() {
    return Collections.singletonList(aDecoder -> aDecoder.configure(getDataModel()));
  }

  public void validate(String aSource) throws IOException {
    StreamSource source = TLinIOUtil.streamSource(aSource, getInputStreamFactory().createInputStream(aSource));
    // The stream is closed when the block exits, whether or not validation throws.
    try (ILinQuietlyCloseable q = ILinQuietlyCloseable.fromCloseable(source.getInputStream())) {
      validate(source);
    }
  }

  public void validate(Source aSource) throws IOException {
    try {
      TLinXMLValidator.validate(aSource, getEntityResolver(), getDataModel());
    } catch (SAXException e) {
      throw new IOException(e.getMessage(), e);
    } catch (RuntimeException e) {
      if (e.getCause() instanceof IOException) {
        throw (IOException) e.getCause();
      }
      throw e;
    }
  }

  protected TLcdDataModel getDataModel() {
    return dataModel;
  }
}
