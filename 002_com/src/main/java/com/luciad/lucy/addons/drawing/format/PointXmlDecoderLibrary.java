/*
 * Sets up an XML decoder to read points. It fetches the decoder's type unmarshaller provider and
 * maps three element identifiers to ILcdPoint: one GML 3.2 identifier uses
 * AbstractGmlObjectUnmarshaller, while both the drawing POINT identifier and a second GML 3.2
 * identifier use a new PointUnmarshaller.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.AbstractGmlObjectUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointUnmarshaller;

class PointXmlDecoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aDecoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider templateBuilder = aDecoder.getTypeUnmarshallerProvider();
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xjF.getIdentifier(), com.luciad.shape.ILcdPoint.class, new AbstractGmlObjectUnmarshaller(aDecoder));
    // A separate PointUnmarshaller instance is created for each identifier.
    templateBuilder.a(DrawingElementNames.POINT.getIdentifier(), com.luciad.shape.ILcdPoint.class, new PointUnmarshaller(com.luciad.shape.ILcdPoint.class, aDecoder));
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xmj.getIdentifier(), com.luciad.shape.ILcdPoint.class, new PointUnmarshaller(com.luciad.shape.ILcdPoint.class, aDecoder));
  }

}
