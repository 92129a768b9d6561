/*
 * Decodes a sphere from XML. A nested center point is decoded through the unmarshaller registered
 * for its name and ILcdPoint, a radius is read after it, and both are applied to a shape created
 * from the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.W;

/**
 * Unmarshaller for a sphere shape.
 */
public class SphereUnmarshaller2 extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new SphereDecoderFactory();

  public SphereUnmarshaller2(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    //center point
    aStreamReader.nextTag();
    // The point element comes first, so the readText that follows takes the radius.
    ILcdPoint center = (ILcdPoint) unmarshalElement(aStreamReader.getName(), ILcdPoint.class, aStreamReader, aContext);
    double radius =  TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));

    // The cast requires createShape to return a W for this context.
    W sphere = (W)createShape(aContext);
    // Places the sphere on the decoded center through a three-dimensional move.
    sphere.move3D(center);
    sphere.setRadius(radius);

    return sphere;
  }
}
