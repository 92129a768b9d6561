/*
 * Decodes a composite element by unmarshalling every child element as a polygon and storing the
 * results, in document order, in the CompositeShape that createShape returns for the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.shape.CompositeShape;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPolygon;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for composite shapes.
 */
public class CompositeUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new CompositeValueUnmarshaller();

  public CompositeUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    List<ILcdPolygon> geoms = new ArrayList<ILcdPolygon>();
    // Each unmarshalElement call consumes one child and advances to the next tag, so the loop
    // stops on the parent's end tag; no children yields an empty array, and a child with no
    // registered unmarshaller adds a null entry.
    while (aReader.isStartElement()) {
      geoms.add((ILcdPolygon) unmarshalElement(aReader.getName(), ILcdPolygon.class, aReader, aContext));
    }
    CompositeShape compositeShape = (CompositeShape) createShape( aContext );
    compositeShape.setShapes(geoms.toArray(new ILcdPolygon[geoms.size()]));
    return compositeShape;
  }

}
