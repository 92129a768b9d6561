/*
 * Decodes a point element into a Point3D created by the shape format, moved in 3D to the decoded
 * child position. The cast requires the shape format to create Point3D instances, and the context
 * must hold the model entry that createShape uses.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.internal.lucy.addons.drawing.shape.Point3D;
import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class Point3DReader extends ShapeReader {

  public Point3DReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace, aShapeFormat );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    // A single nextTag reaches the position element directly; no other children are read.
    aReader.nextTag();
    com.luciad.shape.ILcdPoint position =
        ( com.luciad.shape.ILcdPoint ) c( aReader.getName(), com.luciad.shape.ILcdPoint.class, aReader, aContext );
    Point3D point3D =
        ( Point3D ) createShape( aContext );
    point3D.move3D( position );
    return point3D;
  }

}
