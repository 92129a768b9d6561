/*
 * Base class for the value parsers. unmarshal moves one event past the start tag and passes
 * parseText the text read when that event is character data. Each subclass therefore only maps a
 * string to a value.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Parses the text content of the current element; parses <code>null</code> when there is no text.
 */
abstract class TextElementParser implements com.luciad.format.xml.bind.j {

  @Override
  public Object unmarshal( XMLStreamReader aReader, com.luciad.format.xml.bind.c aContext ) throws XMLStreamException {
    Object result;
    // Moves exactly one event forward; an empty element reaches its end tag here and takes the
    // null path.
    aReader.next();
    int eventType = aReader.getEventType();
    if ( eventType == XMLStreamConstants.CHARACTERS ) {
      String value = com.luciad.internal.format.xml.g.d( aReader );
      result = parseText( value );
    }
    else {
      result = parseText( null );
    }
    return result;
  }

  /**
   * Receives null for an element that has no text, so implementations decide what an empty element
   * means.
   */
  protected abstract Object parseText( String aText );

}
