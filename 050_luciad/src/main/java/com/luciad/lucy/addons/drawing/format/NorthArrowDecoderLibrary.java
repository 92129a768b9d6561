/*
 * Registers the XML readers needed to decode north arrows. The north arrow shape reader goes into
 * the parent's root registry, while the attribute and point readers go into this context's own
 * registry, all keyed to NorthArrowShape.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.DecoderContext;
import com.luciad.format.xml.bind.schema.ReaderRegistry;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.binding.ElementConfigReader;
import com.luciad.internal.lucy.addons.drawing.format.binding.NorthArrowShapeReader;
import com.luciad.internal.lucy.addons.drawing.format.binding.Point3DReader;
import com.luciad.internal.lucy.addons.drawing.format.binding.PointElementNames;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowShape;

class NorthArrowDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  final NorthArrowDrawingFormat format;

  NorthArrowDecoderLibrary(NorthArrowDrawingFormat aNorthArrowFormat) {
    format = aNorthArrowFormat;
  }

  @Override
  public void configureDecoder(DecoderContext aContext) {
    ReaderRegistry elements = aContext.getReaderRegistry();

    // The POINT element name is registered twice: here in the root registry with the shape reader,
    // and below in the local registry with the point reader.
    aContext.getParent().getRootReaderRegistry().addReader(PointElementNames.POINT.getQName(),
                                                   NorthArrowShape.class, new NorthArrowShapeReader(format));

    // Attribute elements are read by the generic element config reader for NorthArrowShape.
    elements.addReader(
        PointElementNames.POINT_ATTRIBUTES.getQName(), NorthArrowShape.class,
        new ElementConfigReader(NorthArrowShape.class, aContext));
    elements.addReader(PointElementNames.POINT.getQName(), NorthArrowShape.class,
                                 new Point3DReader(aContext, format));
  }
}
