package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.SchemaComplexType;
import com.luciad.lucy.addons.drawing.model.StyleContainer;
import com.luciad.ogc.sld.style.SldStyle;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals all styles of a style container.
 */
class StyleListUnmarshaller extends AbstractXmlBinder {

  public StyleListUnmarshaller( SchemaComplexType aType ) {
    super( aType );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    StyleContainer container = aObject == null ? new StyleContainer() : (StyleContainer) aObject;
    aStreamReader.nextTag();
    // Reads style children until the container's end tag; each unmarshalElement call has to move
    // past the element it reads.
    while ( aStreamReader.getEventType() == XMLStreamReader.START_ELEMENT ) {
      container.addStyle( (SldStyle) unmarshalElement( aStreamReader.getName(), SldStyle.class, aStreamReader, aContext ) );
    }
    return container;
  }
}
