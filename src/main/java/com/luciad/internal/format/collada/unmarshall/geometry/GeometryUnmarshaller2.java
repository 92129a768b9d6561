/*
 * Builds a Mesh from a COLLADA mesh element by first reading its attributes and then walking its
 * child elements. The createObject, readAttributes and readContent overrides connect the generic
 * AbstractTypeUnmarshaller hooks to newGeometry, parseAttributes and parseChildren, casting the
 * untyped object to Mesh. Source, triangles, lines and vertices children are decoded through
 * unmarshalElement and attached to the Mesh. The strip, fan, polylist and polygons kinds stop
 * decoding with an IllegalArgumentException. Any other child is skipped.
 */
package com.luciad.internal.format.collada.unmarshall.geometry;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;
import com.luciad.internal.format.collada.elements.geometry.Mesh;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement2;
import com.luciad.internal.format.collada.elements.geometry.Primitives;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for elements of type <code>Mesh</code>.
 */
public class GeometryUnmarshaller2 extends AbstractTypeUnmarshaller {

  public GeometryUnmarshaller2(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Children are handled in document order. After each child is consumed, nextTag moves to the
   * next sibling's start tag or to the enclosing end tag, and that end tag ends the loop. Skipping
   * spaces and comments first leaves the reader either on the first child or, for an element with
   * no children, on its end tag, so an empty element adds nothing.
   */
  protected void parseChildren(Mesh aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {

      if (aReader.getName().equals((ColladaConstants.SOURCE_ELEMENT.getElementNames())[0])) {
        //<source> is repeatable
        ExtraInfo source = (ExtraInfo) unmarshalElement(aReader, ExtraInfo.class, aContext);
        aResult.addSource(source);
      } else if (aReader.getName().equals((ColladaConstants.TRIANGLES_ELEMENT.getElementNames())[0])) {
        //Primitive triangles is repeatable
        Primitives triangles = (Primitives) unmarshalElement(aReader, Primitives.class, aContext);
        // Triangles and lines both decode to the same Primitives type, so the element name is the
        // only thing that tells them apart and has to be stamped onto the result here. Without
        // this step the two kinds could not be distinguished once they are added to the Mesh.
        triangles.setPrimitiveType(TLcd3DPrimitiveType.TRIANGLES);
        aResult.addPrimitive(triangles);
      } else if (aReader.getName().equals((ColladaConstants.LINES_ELEMENT.getElementNames())[0])) {
        //Primitive lines is repeatable
        Primitives lines = (Primitives) unmarshalElement(aReader, Primitives.class, aContext);
        // Same tagging as for triangles, here with LINES, before the primitive joins the Mesh.
        lines.setPrimitiveType(TLcd3DPrimitiveType.LINES);
        aResult.addPrimitive(lines);
      } else if (aReader.getName().equals(ColladaConstants.TRISTRIPS_ELEMENT.getElementNames()[0])) {
        // These geometry kinds are not decoded. The exception aborts the whole decode rather than
        // dropping just this child, and its message carries the element's local name so the
        // rejected kind is visible to the user.
        throw new IllegalArgumentException(
            "The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ColladaConstants.TRIFANS_ELEMENT.getElementNames()[0])) {
        throw new IllegalArgumentException(
            "The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals((ColladaConstants.LINESTRIPS_ELEMENT.getElementNames())[0])) {
        throw new IllegalArgumentException(
            "The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals((ColladaConstants.POLYLIST_ELEMENT.getElementNames())[0])) {
        throw new IllegalArgumentException(
            "The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals((ColladaConstants.POLYGONS_ELEMENT.getElementNames())[0])) {
        throw new IllegalArgumentException(
            "The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals((ColladaConstants.VERTICES_ELEMENT.getElementNames())[0])) {

        GeometryElement2 vertices = (GeometryElement2) unmarshalElement(aReader, GeometryElement2.class, aContext);
        aResult.setVertices(vertices);
      } else {
        // Children with any other name are skipped, so unknown content does not stop the decode.
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(Mesh aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    // The attribute is read only when the current element is convex_mesh, and nothing is set for
    // any other element. If the attribute is absent, getAttributeValue returns null and that null
    // is stored.
    if (aReader.getName().equals(ColladaConstants.CONVEX_MESH_ELEMENT.getElementNames()[0])) {
      aResult.setConvexHullOf(aReader.getAttributeValue("", "convex_hull_of"));
    }
  }

  /**
   * Factory for the result object; overriding it changes what createObject hands back.
   */
  protected Mesh newGeometry() {
    return new Mesh();
  }

  @Override
  protected Object createObject() {
    return newGeometry();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((Mesh) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((Mesh) aObject, aReader, aContext);
  }
}
