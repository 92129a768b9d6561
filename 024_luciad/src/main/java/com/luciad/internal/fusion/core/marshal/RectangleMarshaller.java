/*
 * Writes bounds as a GML 3.2 polygon. marshalType casts the object to bounds, and marshalRectangle
 * builds a four-corner 2D polygon from them. It then hands that polygon to the polygon type
 * marshaller looked up in the shared schema binding.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.XMLBindingContext;
import com.luciad.format.xml.bind.schema.SchemaBinding;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.internal.format.gml32.xml.GML32TypeNames;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.EditablePolygon2D;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class RectangleMarshaller implements ILcdXMLTypeMarshaller<ILcdBounds> {

  private SchemaBinding bindingContext;

  public RectangleMarshaller(SchemaBinding bindingContext) {
    this.bindingContext = bindingContext;
  }

  public void marshalRectangle(ILcdBounds rect, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    // the bounds are written as a four-point polygon
    EditablePolygon2D polygon = new EditablePolygon2D();
    // Corners are taken in the order (x,y), (x,y+h), (x+w,y+h), (x+w,y); for example, location
    // (1,2), width 3 and height 4 give (1,2), (1,6), (4,6), (4,2). Only X and Y are read, so any Z
    // of the bounds is not written.
    polygon.insert2DPoint(0, rect.getLocation().getX(), rect.getLocation().getY());
    polygon.insert2DPoint(1, rect.getLocation().getX(), rect.getLocation().getY() + rect.getHeight());
    polygon.insert2DPoint(2, rect.getLocation().getX() + rect.getWidth(), rect.getLocation().getY() + rect.getHeight());
    polygon.insert2DPoint(3, rect.getLocation().getX() + rect.getWidth(), rect.getLocation().getY());

    bindingContext.getTypeMarshallerProvider().getTypeMarshaller(GML32TypeNames.POLYGON_TYPE.getQName(), ILcdPolygon.class).marshalType(polygon, writer, context);
  }

  @Override
  public void marshalType(Object object, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    marshalRectangle((ILcdBounds) object, writer, context);
  }

}
