/*
 * Writes a shape value through the element marshaller that the shared schema binding provides for
 * the GML geometry element and the shape's runtime class. marshalType only casts and forwards to
 * marshalShape.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.XMLBindingContext;
import com.luciad.format.xml.bind.schema.SchemaBinding;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.internal.format.gml32.xml.GML32ElementNames;
import com.luciad.shape.ILcdShape;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ShapeTypeMarshaller implements ILcdXMLTypeMarshaller<ILcdShape> {

  private SchemaBinding bindingContext;

  public ShapeTypeMarshaller(SchemaBinding bindingContext) {
    this.bindingContext = bindingContext;
  }

  public void marshalShape(ILcdShape shape, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    // The lookup uses shape.getClass(), so the concrete shape class selects the marshaller; a null
    // shape throws a NullPointerException here.
    bindingContext.getElementMarshallerProvider().getElementMarshaller(GML32ElementNames.GEOMETRY, shape.getClass()).marshal(shape, writer, context);
  }

  @Override
  public void marshalType(Object object, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    marshalShape((ILcdShape) object, writer, context);
  }

}
