/*
 * Adapts an owning DelegatingUnmarshaller to the j interface, so each unmarshal call reads nested
 * content through the owner's delegate, passing no existing instance.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.j;

/**
 * Unmarshaller that forwards to the delegate of its owning {@link DelegatingUnmarshaller}.
 */
class DelegateUnmarshaller implements j {
  final DelegatingUnmarshaller owner;

  DelegateUnmarshaller(DelegatingUnmarshaller aOwner) {
    super();
    owner = aOwner;
  }

  public Object unmarshal(XMLStreamReader aStreamReader, c aContext) throws XMLStreamException {
    // Reads owner.delegate at call time, so it must be non-null whenever this runs.
    return owner.delegate.unmarshalType(null, aStreamReader, aContext);
  }
}
