package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.AbstractGmlObjectUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointUnmarshaller;

class PointXmlDecoderLibrary implements com.luciad.format.xml.bind.schema.c {

  /**
   * All three elements decode to com.luciad.shape.D. The point element and the second GML element
   * share PointUnmarshaller, so both read as points.
   */
  @Override
  public void configureDecoder(com.luciad.format.xml.bind.schema.aq aDecoder) {
    com.luciad.format.xml.bind.schema.aK templateBuilder = aDecoder.bdG();
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xjF.bdW(), com.luciad.shape.ILcdPoint.class, new AbstractGmlObjectUnmarshaller(aDecoder));
    templateBuilder.a(DrawingElementNames.POINT.bdW(), com.luciad.shape.ILcdPoint.class, new PointUnmarshaller(com.luciad.shape.ILcdPoint.class, aDecoder));
    templateBuilder.a(com.luciad.internal.format.gml32.xml.f.xmj.bdW(), com.luciad.shape.ILcdPoint.class, new PointUnmarshaller(com.luciad.shape.ILcdPoint.class, aDecoder));
  }

}
