/*
 * Reads a shape or convex-shape element into a Shape. Materials, meshes and scene objects among
 * its children are unmarshalled and added in document order, and unknown children are skipped.
 * Triangles and polylist children become meshes tagged with a primitive type, while five other
 * primitive kinds abort the read with an exception. Attributes are read only for convex shapes,
 * which carry a convex_hull_of reference.
 */
package com.luciad.internal.format.collada.unmarshal.geometry;

import com.luciad.format.object3d.PrimitiveType;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.core.Material;
import com.luciad.internal.format.collada.document.geometry.Mesh;
import com.luciad.internal.format.collada.document.geometry.SceneObject;
import com.luciad.internal.format.collada.document.geometry.Shape;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Shape elements.
 */
public class ShapeReader extends ElementUnmarshaller {

  public ShapeReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readShapeChildren(Shape aShape, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Moves to the first child tag. An empty shape leaves the reader on its end tag, and the loop
    // is skipped.
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ElementNames.MATERIAL.getNames()[0])) {
        Material material = (Material) unmarshalChild(aReader, Material.class, aContext);
        aShape.addMaterial(material);
      } else if (aReader.getName().equals(ElementNames.TRIANGLES.getNames()[0])) {
        Mesh mesh = (Mesh) unmarshalChild(aReader, Mesh.class, aContext);
        // The primitive type comes from the element name, so it is set after the mesh has been
        // read.
        mesh.setPrimitiveType(PrimitiveType.TRIANGLES);

        aShape.addMesh(mesh);
      } else if (aReader.getName().equals(ElementNames.POLYLIST.getNames()[0])) {
        Mesh mesh = (Mesh) unmarshalChild(aReader, Mesh.class, aContext);
        // A polylist is stored as POLYGONS. The separate polygons element below is rejected, not
        // mapped to this type.
        mesh.setPrimitiveType(PrimitiveType.POLYGONS);

        aShape.addMesh(mesh);
      } else if (aReader.getName().equals(ElementNames.LINE_STRIPS.getNames()[0])) {
        // Line strips, lines, polygons, triangle strips and triangle fans each throw an
        // IllegalArgumentException naming the element. The exception propagates out of this method
        // instead of the element being skipped.
        throw new IllegalArgumentException("The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ElementNames.LINES.getNames()[0])) {
        throw new IllegalArgumentException("The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ElementNames.POLYGONS.getNames()[0])) {
        throw new IllegalArgumentException("The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ElementNames.TRIANGLE_STRIPS.getNames()[0])) {
        throw new IllegalArgumentException("The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ElementNames.TRIANGLE_FANS.getNames()[0])) {
        throw new IllegalArgumentException("The Collada file contains unsupported geometries (" + aReader.getName().getLocalPart() + ").");
      } else if (aReader.getName().equals(ElementNames.SCENE_OBJECT.getNames()[0])) {
        // Scene objects nested in the shape are unmarshalled as SceneObject and kept on the shape.
        SceneObject symbol = (SceneObject) unmarshalChild(aReader, SceneObject.class, aContext);
        aShape.addSceneObject(symbol);
      } else {
        skipUnknown(aReader);
      }
      // Steps past the child's end tag to the next sibling or to the shape's end tag.
      aReader.nextTag();
    }
  }

  protected void readShapeAttributes(Shape aShape, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // The same reader handles plain and convex shapes, so the element name decides. Only convex
    // shapes read convex_hull_of, which may be null.
    if (aReader.getName().equals(ElementNames.CONVEX_SHAPE.getNames()[0])) {
      aShape.setConvexHullOf(aReader.getAttributeValue("", "convex_hull_of"));
    }
  }

  protected Shape createShape() {
    return new Shape();
  }

  @Override
  protected Object createValue() {
    return createShape();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readShapeAttributes((Shape) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readShapeChildren((Shape) aValue, aReader, aContext);
  }

}
