package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Adapts objects before handing them to a delegate marshaller; the delegate must be set before
 * marshalType is called, or a NullPointerException follows.
 */
public abstract class TLinXMLTypeMarshallerCustomizer<T> implements ILcdXMLTypeMarshaller<T> {
  private ILcdXMLTypeMarshaller<? super T> delegatingMarshaller;

  public void setDelegatingMarshaller(ILcdXMLTypeMarshaller<? super T> aDelegatingMarshaller) {
    delegatingMarshaller = aDelegatingMarshaller;
  }

  /**
   * Adapts the input object that is going to be written to an output compatible with the delegating marshaller.
   *
   * @param aObject The input object.
   * @param aContext The document context to write with.
   * @return The adapted object that is compatible with the delegating marshaller, or the input object
   * if no adaptation is needed.
   */
  protected abstract T adapt(T aObject, ILcdXMLDocumentContext aContext);

  @Override
  public void marshalType(T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    delegatingMarshaller.marshalType(adapt(aObject, aContext), aWriter, aContext);
  }
}
