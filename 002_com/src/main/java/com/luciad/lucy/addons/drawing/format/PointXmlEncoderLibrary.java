/*
 * Sets up an XML encoder to write points. It maps four element identifiers to ILcdPoint. The
 * drawing POINT identifier and one GML 3.2 identifier each get a PointMarshaller with the same
 * type name. The remaining two get an IdentifiedMarshaller and an AbstractGmlObjectMarshaller.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.AbstractGmlObjectMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointMarshaller;

class PointXmlEncoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aEncoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider templateBuilder = aEncoder.getTypeMarshallerProvider();
    // The drawing POINT element and the next identifier are written with the same xiq type
    // argument.
    templateBuilder.a(DrawingElementNames.POINT.getIdentifier(), com.luciad.shape.ILcdPoint.class, new PointMarshaller(aEncoder, com.luciad.internal.format.gml32.xml.e.xiq));
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xlC.getIdentifier(), com.luciad.shape.ILcdPoint.class, new PointMarshaller(aEncoder, com.luciad.internal.format.gml32.xml.e.xiq));
    // IdentifiedMarshaller receives null as its element name here, unlike the SHAPES name used for
    // shape lists.
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xmj.getIdentifier(), com.luciad.shape.ILcdPoint.class, new IdentifiedMarshaller(aEncoder, null, com.luciad.internal.format.gml32.xml.e.xaw));
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xjF.getIdentifier(), com.luciad.shape.ILcdPoint.class, new AbstractGmlObjectMarshaller(aEncoder));
  }

}
