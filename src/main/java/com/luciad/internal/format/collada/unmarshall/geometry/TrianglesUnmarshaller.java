/*
 * Reads a triangles element into a Primitives object. readAttributes parses name, count and
 * material from the start tag. readChildren collects input children in document order, takes the
 * index list from the p element and skips other children. Inputs go through a type unmarshaller
 * fetched lazily and cached in a field. The generic overrides cast to Primitives and forward to
 * the typed methods.
 */
package com.luciad.internal.format.collada.unmarshall.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.geometry.Primitives;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class is used for parsing a triangle element. It parses the attribute values, the child elements
 * and the contents of the p element.
 */
public class TrianglesUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Cached unmarshaller for the input type; null until getInputUnmarshaller first needs it.
   */
  private ILcdXMLTypeUnmarshaller inputUnmarshaller;

  public TrianglesUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }


  protected void readChildren( Primitives aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // The document context is attached to the result before its children are read.
    aResult.setContext( aContext );
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      if ( aReader.getName().equals( ColladaConstants.INPUT_OF_TRIANGLES_ELEMENT.getElementNames()[ 0 ] ) ) {
        ILcdXMLTypeUnmarshaller inputUnmarshaller = getInputUnmarshaller();
        // Each input is appended with addInput, so their order follows the document.
        InputLocalOffset input = ( InputLocalOffset ) inputUnmarshaller.unmarshalType( null, aReader, aContext );
        aResult.addInput( input );
      }
      else if ( getDecoder().getMapping().getSchemaSet().isSubstitutableBy( ColladaConstants.P_ELEMENT.getElementName(), aReader.getName() ) ) {
        aResult.setIndices( (int[]) unmarshalElement( aReader, int[].class, aContext ) );
      }
      else {
        skipElement( aReader );
      }

      aReader.nextTag();
    }

  }

  protected void readAttributes( Primitives aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String name = aReader.getAttributeValue( "", "name" );
    String count = aReader.getAttributeValue( "", "count" );
    String material = aReader.getAttributeValue( "", "material" );

    aResult.setName( name );
    // count must be an integer: a missing attribute or text such as "abc" makes Integer.parseInt
    // throw NumberFormatException. Name and material are stored as null when absent.
    aResult.setCount( Integer.parseInt( count ) );
    aResult.setMaterial( material );
  }

  protected Primitives createTriangles() {
    return new Primitives();
  }

  private ILcdXMLTypeUnmarshaller getInputUnmarshaller() {
    if ( inputUnmarshaller == null ) {
      inputUnmarshaller = getTypeUnmarshaller2( ColladaConstants.INPUT_LOCAL_OFFSET_TYPE, InputLocalOffset.class );
    }
    return inputUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createTriangles();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readAttributes( ( Primitives ) aObject, aReader, aContext );
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( Primitives ) aObject, aReader, aContext );
  }
}
