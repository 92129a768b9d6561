/*
 * Sets up an XML encoder to write drawing shape lists. It fetches the encoder's type marshaller
 * provider and registers three marshallers for ShapeList, one per element identifier.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.AbstractGmlObjectMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.BaseMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;
import com.luciad.internal.lucy.addons.drawing.shape.ShapeList;

/**
 * Encoder library that configures the encoding of drawing shape lists.
 */
class DrawingXmlEncoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aEncoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider templateBuilder = aEncoder.getTypeMarshallerProvider();
    // The shape list element uses BaseMarshaller with the SHAPES element name.
    templateBuilder.a(DrawingElementNames.SHAPE_LIST.getIdentifier(), ShapeList.class, new BaseMarshaller(aEncoder, ElementNames.SHAPES));
    // The member element uses IdentifiedMarshaller with SHAPES and SHAPES_TYPE.
    templateBuilder.a(DrawingElementNames.SHAPE_LIST_MEMBER.getIdentifier(), ShapeList.class, new IdentifiedMarshaller(aEncoder, ElementNames.SHAPES, CoordinateNames.SHAPES_TYPE));
    // A GML 3.2 identifier is mapped to AbstractGmlObjectMarshaller for the same ShapeList class.
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xjF.getIdentifier(), ShapeList.class, new AbstractGmlObjectMarshaller(aEncoder));
  }

}
