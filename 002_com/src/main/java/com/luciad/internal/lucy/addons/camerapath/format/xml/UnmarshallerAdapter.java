package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.schema.aq;
import com.luciad.format.xml.bind.schema.h;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Wraps a type binding as an element unmarshaller; the type and schema arguments are accepted but
 * not kept.
 */
class UnmarshallerAdapter<U> implements com.luciad.format.xml.bind.j<U> {
  private h<U> fDelegate;

  public UnmarshallerAdapter(h<U> aDelegate, Class<U> aType, aq aSchema) {
    fDelegate = aDelegate;
  }

  @Override
  public U unmarshal(XMLStreamReader aReader, c aFactory) throws XMLStreamException {
    U r = fDelegate.unmarshalType(null, aReader, aFactory);
    // Moves past the end of the element just read so the caller sees the next tag.
    aReader.nextTag();
    return r;
  }
}
