/*
 * Declares, as abstract getter and setter pairs, the settings a model encoder exposes: the output
 * stream factory, the StAX output factory and the SAX entity resolver; export(ILcdModel, Result)
 * is the only concrete method.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

import java.io.IOException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.transform.Result;

import org.xml.sax.ext.EntityResolver2;

public abstract class ALcdXMLModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {
  public abstract ILcdOutputStreamFactory getOutputStreamFactory();

  public abstract void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory);

  public abstract XMLOutputFactory getXMLOutputFactory();

  public abstract void setXMLOutputFactory(XMLOutputFactory aXMLOutputFactory);

  public abstract EntityResolver2 getEntityResolver();

  public abstract void setEntityResolver(EntityResolver2 aEntityResolver2);

  public void export(ILcdModel aModel, Result aDestination) throws IOException {
    // Unchecked, so callers that catch only IOException miss it; a subclass that writes to a
    // Result must override this method.
    throw new UnsupportedOperationException("This encoder does not support export to the result: " + aDestination);
  }
}
