/*
 * Reads a technique element into a Technique. readProfile copies the profile attribute, and
 * readChildren scans the children, acting only on double_sided and skipping every other child. The
 * generic overrides cast to Technique and forward to these two methods.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.Technique;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshalls a ProfileCommon.
 */
public class ProfileCommonUnmarshaller extends AbstractTypeUnmarshaller {

  public ProfileCommonUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * Needs the reader on the start tag; a missing profile attribute is stored as null.
   */
  protected void readProfile( Technique aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String profile = aReader.getAttributeValue( "", "profile" );
    aResult.setProfile( profile );
  }

  protected void readChildren( Technique aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      // Matched on local name alone, so double_sided is recognized in any namespace.
      if ( aReader.getName().getLocalPart().equals( "double_sided" ) ) {
        // move past the start tag to the text content of the element
        aReader.next();
        String text = TLinXMLStreamUtil.readText( aReader );
        // Any positive integer counts as double sided, so "1" gives true and "0" or "-1" give
        // false. Text that is not an integer makes parseInt throw NumberFormatException.
        int doubleSided = Integer.parseInt( text );
        aResult.setDoubleSided( doubleSided > 0 );
      }
      else {
        skipElement( aReader );
      }
      aReader.nextTag();
    }
  }

  protected Technique createProfileCommon() {
    return new Technique();
  }

  @Override
  protected Object createObject() {
    return createProfileCommon();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readProfile( ( Technique ) aObject, aReader, aContext );
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( Technique ) aObject, aReader, aContext );
  }

}
