package com.luciad.internal.format.xml.bind.schema.dataobject;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Utilities for STAX stream.
 */
public class TLinSTAXUtil {

  /**
   * Skips whitespace text and CDATA events, ignorable whitespace, processing instructions and comments.
   * Stops on a non whitespace text or CDATA event, or any other type of event.
   */
  public static void skipSpacesAndComments( XMLStreamReader aReader ) throws XMLStreamException {
    int event_type = aReader.getEventType();
    // Whitespace-only CHARACTERS and CDATA are skipped, but non-whitespace text ends the loop. The
    // reader is left on the first event that is not skipped. END_DOCUMENT is not in this list, so
    // next() is never called past it.
    while ( ( ( event_type == XMLStreamConstants.CHARACTERS ) && aReader.isWhiteSpace() ) ||
            ( ( event_type == XMLStreamConstants.CDATA ) && aReader.isWhiteSpace() ) ||
            ( event_type == XMLStreamConstants.SPACE ) ||
            ( event_type == XMLStreamConstants.PROCESSING_INSTRUCTION ) ||
            ( event_type == XMLStreamConstants.COMMENT ) ) {
      event_type = aReader.next();
    }
  }

  /**
   * Moves forward until the next event that is not text, CDATA, a comment or a processing instruction,
   * gathering all the concatenated character events.
   */
  public static String readText( XMLStreamReader aReader ) throws XMLStreamException {
    // text stays null until a text event arrives, so a call with no text events returns "" rather
    // than null.
    StringBuilder text = null;

    while ( true ) {
      boolean again;
      switch ( aReader.getEventType() ) {
      // Comments and instructions between text pieces are dropped. For example, "a", a comment,
      // then "b" yields "ab". SPACE events are not listed, so they stop the read.
      case XMLStreamConstants.PROCESSING_INSTRUCTION:
      case XMLStreamConstants.COMMENT:
        again = true;
        break;
      case XMLStreamConstants.CHARACTERS:
      case XMLStreamConstants.CDATA:
        again = true;
        if ( text == null ) {
          text = new StringBuilder();
        }
        text.append( aReader.getText() );
        break;
      default:
        again = false;
        break;
      }
      if ( again ) {
        aReader.next();
      }
      else {
        return ( text != null ) ? text.toString() : "";
      }
    }
  }
}
