/*
 * Reads a geometry element into a ConvexMeshElement. readAttributes copies id and name and
 * registers the element by id. readChildren decodes mesh or convex_mesh children into a Mesh,
 * collects asset children and skips all others. Both mesh variants share the Mesh binding and
 * differ only in the convex flag set afterwards. The generic overrides cast and forward to the
 * typed methods.
 */
package com.luciad.internal.format.collada.unmarshall.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.geometry.ConvexMeshElement;
import com.luciad.internal.format.collada.elements.geometry.Mesh;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshalls an element geometry.
 */
public class GeometryUnmarshaller extends AbstractTypeUnmarshaller {

  public GeometryUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readChildren( ConvexMeshElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );

    while ( aReader.isStartElement() ) {
      // Compared as QName, so namespace and local part must both match the listed name.
      if ( aReader.getName().equals( ColladaConstants.MESH_ELEMENT.getElementNames()[ 0 ] ) ) {
        Mesh mesh = (Mesh) unmarshalElement( aReader, Mesh.class, aContext );
        aResult.setMesh( mesh );
      }
      else if ( aReader.getName().equals( ColladaConstants.CONVEX_MESH_ELEMENT.getElementNames()[ 0 ] ) ) {
        // A convex_mesh child is decoded exactly like a mesh and then flagged convex, so the two
        // can be told apart while sharing the Mesh type.
        Mesh mesh = (Mesh) unmarshalElement( aReader, Mesh.class, aContext );
        mesh.setConvexMesh( true );
        aResult.setMesh( mesh );
      }
      else if ( aReader.getName().equals( ColladaConstants.ASSET_ELEMENT.getElementNames()[ 0 ] ) ) {
        Asset asset = (Asset) unmarshalElement( aReader, Asset.class, aContext );
        aResult.addAsset(asset);
      }
      else {
        skipElement( aReader );
      }

      // Advances to the next child's start tag, or to the geometry's closing tag, which ends the
      // loop.
      aReader.nextTag();
    }
  }

  protected void readAttributes( ConvexMeshElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String id = aReader.getAttributeValue( "", "id" );
    aResult.setId( id );
    aResult.setName( aReader.getAttributeValue( "", "name" ) );

    // Registration in global scope happens only when an id is present. The id and name setters
    // receive null when their attributes are missing.
    if ( id != null ) {
      aContext.put( id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult );
    }
  }

  protected ConvexMeshElement createGeometry() {
    return new ConvexMeshElement();
  }

  @Override
  protected Object createObject() {
    return createGeometry();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readAttributes( ( ConvexMeshElement ) aObject, aReader, aContext );
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( ConvexMeshElement ) aObject, aReader, aContext );
  }

}
