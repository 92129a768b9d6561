/*
 * Runs a delegate unmarshaller between two hooks that do nothing here: startUnmarshalType sees the
 * incoming object, and endUnmarshalType sees the object the delegate returned. Subclasses override
 * either hook to act around the delegate's work without reimplementing it.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TLinXMLTypeUnmarshallerCustomizer<T> implements ILcdXMLTypeUnmarshaller<T>, Cloneable {

  private ILcdXMLTypeUnmarshaller<T> delegatingUnmarshaller;

  /**
   * Must be called before unmarshalType, because unmarshalType calls the delegate without a null
   * check.
   */
  void setDelegatingUnmarshaller(ILcdXMLTypeUnmarshaller<T> aDelegatingUnmarshaller) {
    this.delegatingUnmarshaller = aDelegatingUnmarshaller;
  }

  @Override
  public T unmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    startUnmarshalType(aObject, aReader, aContext);
    T returnValue = delegatingUnmarshaller.unmarshalType(aObject, aReader, aContext);
    // The end hook receives the delegate's result, which may be a different instance from aObject.
    endUnmarshalType(returnValue, aReader, aContext);
    return returnValue;
  }

  public void startUnmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  public void endUnmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
  }

  @Override
  public TLinXMLTypeUnmarshallerCustomizer<T> clone() {
    try {
      // This is a shallow copy, so the clone shares the same delegate instance with the original.
      return (TLinXMLTypeUnmarshallerCustomizer<T>) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
