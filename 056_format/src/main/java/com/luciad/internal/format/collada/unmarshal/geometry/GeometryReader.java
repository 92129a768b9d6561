/*
 * Builds a Geometry from a geometry element. Its id and name come from attributes, and its shape,
 * convex-shape and node children are unmarshalled and appended in document order, with unknown
 * children skipped. A non-null id is registered in the binding context so other elements can refer
 * to this geometry. Shapes and convex shapes are both read as Shape; the convex case differs only
 * by the flag set afterwards.
 */
package com.luciad.internal.format.collada.unmarshal.geometry;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.core.Node;
import com.luciad.internal.format.collada.document.geometry.Geometry;
import com.luciad.internal.format.collada.document.geometry.Shape;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Geometry elements.
 */
public class GeometryReader extends ElementUnmarshaller {

  public GeometryReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readGeometryChildren(Geometry aGeometry, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Moves off the geometry start tag to its first child. The loop ends when the reader reaches
    // the geometry end tag instead of a start tag.
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      // The full qualified name is compared against the first name listed for each element.
      if (aReader.getName().equals(ElementNames.SHAPE.getNames()[0])) {
        Shape shape = (Shape) unmarshalChild(aReader, Shape.class, aContext);
        aGeometry.addShape(shape);
      } else if (aReader.getName().equals(ElementNames.CONVEX_SHAPE.getNames()[0])) {
        Shape shape = (Shape) unmarshalChild(aReader, Shape.class, aContext);
        // Convexity is known here only from the element name, so it is set after the child has
        // been read.
        shape.setConvex(true);
        aGeometry.addShape(shape);
      } else if(aReader.getName().equals(ElementNames.NODE.getNames()[0])) {
        aGeometry.addNode((Node)unmarshalChild(aReader,Node.class,aContext));
      } else {
        skipUnknown(aReader);
      }
      // Each branch must leave the reader on the child's end tag. nextTag then moves to the next
      // sibling or to the parent's end tag.
      aReader.nextTag();
    }
  }

  protected void readGeometryAttributes(Geometry aGeometry, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aGeometry.setId(id);
    aGeometry.setName(aReader.getAttributeValue("", "name"));
    // Only geometries with an id are registered, under ID_REFERENCE.
    if (id != null) {
      aContext.registerObject(id, BindingConstants.ID_REFERENCE, aGeometry);
    }
  }

  protected Geometry createGeometry() {
    return new Geometry();
  }

  @Override
  protected Object createValue() {
    return createGeometry();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readGeometryAttributes((Geometry) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readGeometryChildren((Geometry) aValue, aReader, aContext);
  }
}
