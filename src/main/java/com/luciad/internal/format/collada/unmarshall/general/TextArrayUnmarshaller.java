/*
 * Parses the text content of an array element into a NameArray. readText reads the element's text
 * and splits it into a String array with StringArrayUnmarshaller. The readContent override casts
 * the object and forwards to readText.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.unmarshall.StringArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class parses the contents of a text array and sets the resulting values on the result.
 */
public class TextArrayUnmarshaller extends NamedElementUnmarshaller {

  public TextArrayUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readText( NameArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {

    // Skips leading whitespace and comments so readText starts at the element's text.
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    String text = TLinXMLStreamUtil.readText( aReader );

    // A new StringArrayUnmarshaller is created on each call, and only its splitting method is
    // used.
    String[] values = new StringArrayUnmarshaller().splitStringArray( text, aReader, aContext );

    aResult.setValues( values );
  }


  protected NameArray createTextArray() {
    return new NameArray();
  }

  @Override
  protected Object createObject() {
    return createTextArray();
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readText( ( NameArray ) aObject, aReader, aContext );
  }

}
