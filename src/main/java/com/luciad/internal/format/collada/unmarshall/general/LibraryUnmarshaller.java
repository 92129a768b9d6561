/*
 * Turns a library-style element into an ExtraInfo. The id and name are copied from the start tag
 * and the object is registered in the document context. Each child is then dispatched by qualified
 * name to a nested unmarshaller, and the result is stored through the matching setter. The generic
 * hooks cast and forward to the typed methods, so the one ExtraInfo from createLibrary is filled
 * by both attribute and child reading.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.BoolArray;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;
import com.luciad.internal.format.collada.elements.general.FloatArray;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.elements.general.TechniqueCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshalls an element holding data arrays, an asset and a common technique.
 */
public class LibraryUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Common technique unmarshaller, fetched from the decoder by getTechniqueUnmarshaller on first
   * use and reused after that; null until then.
   */
  private ILcdXMLTypeUnmarshaller techniqueUnmarshaller;

  public LibraryUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }


  /**
   * Leading whitespace and comments are skipped so isStartElement sees the first real child. The
   * loop ends at the first end tag, so a library with no children sets nothing.
   */
  protected void readChildren( ExtraInfo aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {

      // QName equality needs both namespace URI and local part to match the first listed name, so
      // a child in another namespace falls through to skipElement.
      if ( aReader.getName().equals( ColladaConstants.FLOAT_ARRAY_ELEMENT.getElementNames()[ 0 ] ) ) {
        FloatArray values = (FloatArray) unmarshalElement( aReader, FloatArray.class, aContext );
        aResult.setFloatArray( values );
      }
      else if ( aReader.getName().equals( ColladaConstants.INT_ARRAY_ELEMENT.getElementNames()[ 0 ] ) ) {
        IntArray values = (IntArray) unmarshalElement( aReader, IntArray.class, aContext );
        aResult.setIntArray( values );
      }
      else if ( aReader.getName().equals( ColladaConstants.BOOL_ARRAY_ELEMENT.getElementNames()[ 0 ] ) ) {
        BoolArray values = (BoolArray) unmarshalElement( aReader, BoolArray.class, aContext );
        aResult.setBoolArray( values );
      }
      else if ( aReader.getName().equals( ColladaConstants.NAME_ARRAY_ELEMENT.getElementNames()[ 0 ] ) ) {
        NameArray values = (NameArray) unmarshalElement( aReader, NameArray.class, aContext );
        aResult.setNameArray( values );
      }
      else if ( aReader.getName().equals( ColladaConstants.IDREF_ARRAY_ELEMENT.getElementNames()[ 0 ] ) ) {
        // IDREF arrays are decoded with the same NameArray binding as name arrays, but stored
        // through setIdrefArray.
        NameArray values = (NameArray) unmarshalElement( aReader, NameArray.class, aContext );
        aResult.setIdrefArray( values );
      }
      else if ( aReader.getName().equals( ColladaConstants.ASSET_ELEMENT.getElementNames()[ 0 ] ) ) {
        Asset asset = (Asset) unmarshalElement( aReader, Asset.class, aContext );
        aResult.setAsset( asset );
      }
      else if ( aReader.getName().equals( ColladaConstants.SOURCE_TECHNIQUE_COMMON_TYPE.getElementNames()[ 1 ] ) ) {
        TechniqueCommon technique = ( TechniqueCommon ) getTechniqueUnmarshaller().unmarshalType( null, aReader, aContext );
        aResult.setTechniqueCommon( technique );
      }
      else {
        skipElement( aReader );
      }

      // nextTag skips whitespace and comments to the next start or end tag, which either starts
      // another pass or ends the loop. It throws XMLStreamException on non-whitespace text between
      // children.
      aReader.nextTag();
    }
  }


  /**
   * Must run while the reader is on the start tag, where StAX exposes attributes. The empty
   * namespace argument matches only attributes without a namespace.
   */
  protected void readAttributes( ExtraInfo aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String id = aReader.getAttributeValue( "", "id" );
    aResult.setId( id );
    aResult.setName( aReader.getAttributeValue( "", "name" ) );

    // Registers the library in global scope under its id.
    aContext.put( id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult );
  }

  protected ExtraInfo createLibrary() {
    return new ExtraInfo();
  }

  private ILcdXMLTypeUnmarshaller getTechniqueUnmarshaller() {
    if ( techniqueUnmarshaller == null ) {
      techniqueUnmarshaller = getTypeUnmarshaller2( ColladaConstants.SOURCE_TECHNIQUE_COMMON_TYPE, TechniqueCommon.class );
    }
    return techniqueUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createLibrary();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readAttributes( ( ExtraInfo ) aObject, aReader, aContext );
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( ExtraInfo ) aObject, aReader, aContext );
  }

}
