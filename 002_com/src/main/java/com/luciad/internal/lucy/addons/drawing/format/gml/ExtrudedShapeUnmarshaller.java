package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.SchemaComplexType;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ExtrudedShape;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an extruded shape: a wrapped geometry, then the minimum and maximum z as text.
 */
public class ExtrudedShapeUnmarshaller extends AbstractXmlBinder {

  public ExtrudedShapeUnmarshaller( SchemaComplexType aType ) {
    super( aType );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ExtrudedShape shape = (aObject == null ? new ExtrudedShape() : (ExtrudedShape) aObject);
    aStreamReader.nextTag();
    aStreamReader.nextTag();

    QName name = aStreamReader.getName();
    // The first child after the wrapper must be a geometry element, or the check throws.
    Checks.checkTrue(matchesName(CoordinateNames.GEOMETRY, name), "The sub elements of an extruded element must represent a geometry");
    ILcdShape baseShape = (ILcdShape) unmarshalElement( aStreamReader.getName(), ILcdShape.class, aStreamReader, aContext );

    String sOffset_z_ = readText( aStreamReader );
    String sOffset_mor_ = readText( aStreamReader );
    // Both offsets are read even when the base shape fails, so the reader stays in step.
    double offset_z_ = Double.parseDouble(sOffset_z_);
    double offset_mor_ = Double.parseDouble(sOffset_mor_);

    if (baseShape == null){
      ShapeLogger.sLogger.warn("Could not decode base shape for extruded element (XML base shape element " + name + ").");
    }else{
      shape.setBaseShape( baseShape);
      shape.setMinimumZ(offset_z_);
      shape.setMaximumZ(offset_mor_);
    }

    aStreamReader.nextTag();

    // A failed base shape makes the whole element null rather than an empty extrusion.
    return baseShape == null ? null : shape;
  }
}
