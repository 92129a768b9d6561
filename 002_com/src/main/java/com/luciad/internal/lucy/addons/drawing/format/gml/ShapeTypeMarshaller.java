/*
 * Writes a shape property: an id attribute from ElementHelper.nextId on the element already open,
 * then a wrapper element holding the shape marshalled under CoordinateNames.shapeElement.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.ILcdCurve;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller for shapes.
 */
public class ShapeTypeMarshaller extends BaseMarshaller {

  public static final MarshallerType<ILcdCurve> shapeFactory =
      new ShapeGeometryWriterFactory();

  public ShapeTypeMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, CoordinateNames.shapePropertyType);
  }

  /**
   * The attribute must be written before writeStartElement, because XMLStreamWriter attaches
   * attributes to the most recently opened start tag; moved later, it would land on the wrapper.
   */
  @Override
  public void marshalType(Object aJavaObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Write an ID attribute.
    writeStringAttribute(aWriter, CoordinateNames.idAttribute, ElementHelper.nextId(aContext));

    writeStartElement(CoordinateNames.wrapperElement, aWriter);
    marshalElement(aJavaObject, CoordinateNames.shapeElement, aWriter, aContext);
    // This closes only the wrapper opened above; the element carrying the id stays open.
    aWriter.writeEndElement();
  }
}
