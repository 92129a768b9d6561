/*
 * Turns a type unmarshaller into an element unmarshaller. It asks the delegate for a new object by
 * passing no instance. It then calls nextTag so the reader leaves the element's end tag and stops
 * at the next start or end tag.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class UnmarshallerAdapter<U> implements com.luciad.format.xml.bind.ILcdXMLUnmarshaller<U> {
  private ILcdXMLTypeUnmarshaller<U> fDelegate;

  public UnmarshallerAdapter(ILcdXMLTypeUnmarshaller<U> aDelegate, Class<U> aType, TLcdXMLSchemaBasedDecoder aSchema) {
    fDelegate = aDelegate;
  }

  @Override
  public U unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aFactory) throws XMLStreamException {
    U r = fDelegate.unmarshalType(null, aReader, aFactory);
    aReader.nextTag();
    return r;
  }
}
