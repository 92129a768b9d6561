/*
 * Reads each child element as a com.luciad.ogc.sld.b.U and appends it to a StyleList, reusing
 * aInstance when one is given.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.style.StyleList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ShapeListReader extends ElementReader {

  public ShapeListReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace ) {
    super( aNamespace );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    StyleList list =
        aInstance == null ? new StyleList() : ( StyleList ) aInstance;
    aReader.nextTag();

    // Loops while the reader sits on a start element, so it stops at the parent's end tag; with no
    // children, the list is returned unchanged.
    while ( aReader.getEventType() == XMLStreamConstants.START_ELEMENT ) {
      list.addStyle( ( com.luciad.ogc.sld.b.U ) c( aReader.getName(), com.luciad.ogc.sld.b.U.class, aReader, aContext ) );
    }

    return list;
  }
}
