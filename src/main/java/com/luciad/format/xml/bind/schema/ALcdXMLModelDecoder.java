/*
 * Declares, as abstract getter and setter pairs, the settings a schema-based model decoder
 * exposes: the input stream factory, the StAX input factory, the SAX entity resolver and a
 * schema-cache flag, with subclasses holding the state.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.Source;

import org.xml.sax.ext.EntityResolver2;

public abstract class ALcdXMLModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  public abstract ILcdInputStreamFactory getInputStreamFactory();

  @Override
  public abstract void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory);

  public abstract XMLInputFactory getXMLInputFactory();

  public abstract void setXMLInputFactory(XMLInputFactory aXMLInputFactory);

  public abstract EntityResolver2 getEntityResolver();

  public abstract void setEntityResolver(EntityResolver2 aEntityResolver2);

  public abstract boolean isUseApplicationSchemaCache();

  public abstract void setUseApplicationSchemaCache(boolean aUseApplicationSchemaCache);

  public ILcdModel decode(Source aSource) throws IOException {
    // UnsupportedOperationException is unchecked, so it escapes callers that catch only the
    // declared IOException; a null source still builds the message, which then ends in null.
    throw new UnsupportedOperationException("This decoder can't decode from the source: " + aSource);
  }
}
