/*
 * Reads a geometry library element into a GeometryElement. readAttributes copies name and id and
 * registers the object by id. readChildren attaches the document context and collects each
 * geometry and asset child through add methods, skipping anything else. The generic overrides cast
 * to GeometryElement and forward, so whatever createGeometryLibrary returns is what both typed
 * methods receive.
 */
package com.luciad.internal.format.collada.unmarshall.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.geometry.ConvexMeshElement;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This unmarshaller is able to unmarhsall a library_geometries element.
 */
public class GeometryLibraryUnmarshaller extends AbstractTypeUnmarshaller {

  private String cachedId;
  private String fName;

  /**
   * Creates a new library geometries binding.
   */
  public GeometryLibraryUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readChildren( GeometryElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // The context is handed to the result before any child is read.
    aResult.setContext( aContext );

    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      // Each geometry child is decoded through the ConvexMeshElement binding and appended, so
      // several geometries accumulate in document order.
      if ( aReader.getName().equals( ColladaConstants.GEOMETRY_ELEMENT.getElementNames()[0] ) ) {
        ConvexMeshElement geometry = (ConvexMeshElement) unmarshalElement( aReader, ConvexMeshElement.class, aContext );
        aResult.addGeometry( geometry );
      }
      else if ( aReader.getName().equals( ColladaConstants.ASSET_ELEMENT.getElementNames()[0] ) ) {
        Asset asset = (Asset) unmarshalElement( aReader, Asset.class, aContext );
        aResult.addAsset( asset );
      }
      else {
        skipElement( aReader );
      }
      // Moves to the next sibling's start tag, or to the library's end tag, which ends the loop.
      aReader.nextTag();
    }
  }


  /**
   * Reads both attributes from the start tag; either may be absent and is then stored as null.
   */
  protected void readAttributes( GeometryElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String name = aReader.getAttributeValue( "", "name" );
    String id = aReader.getAttributeValue( "", "id" );
    aResult.setName( name );
    aResult.setId( id );

    // Only an element with an id is registered in global document scope, so one without an id
    // cannot be found through the context.
    if ( id != null ) {
      aContext.put( id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult );
    }
  }

  protected GeometryElement createGeometryLibrary() {
    return null;
  }

  @Override
  protected Object createObject() {
    return createGeometryLibrary();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readAttributes( ( GeometryElement ) aObject, aReader, aContext );
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( GeometryElement ) aObject, aReader, aContext );
  }

}
