/*
 * Registers GML 3.2 decoding for polygons by mapping five XML type names, including the drawing
 * add-on's geodesic polygon type, to ILcdPolygon. Surface and point list content get dedicated
 * unmarshallers. The geodesic polygon, polygon and polygon patch types share the generic shape
 * unmarshaller.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.UnmarshallerRegistry;
import com.luciad.format.xml.bind.schema.XmlDecoder;
import com.luciad.internal.format.gml32.xml.Gml32Types;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingGmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.gml.GenericShapeUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointListUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.SurfaceUnmarshaller;
import com.luciad.shape.ILcdPolygon;

/**
 * <p>Binds GML 3.2 content to polygon shapes for decoding.</p>
 */
class PolygonXmlDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * Configures the decoder with the unmarshallers for polygon shapes.
   *
   * @param aDecoder The decoder to bind with
   */
  @Override
  public void configureDecoder(XmlDecoder aDecoder) {
    // Every unmarshaller receives this decoder, so the registrations made here belong to the
    // decoder being configured; configuring another decoder creates a separate set.
    UnmarshallerRegistry registry = aDecoder.getUnmarshallerRegistry();
    registry.register(Gml32Types.SURFACE_TYPE.getTypeName(), ILcdPolygon.class, new SurfaceUnmarshaller(aDecoder));
    registry.register(Gml32Types.POINT_LIST_TYPE.getTypeName(), ILcdPolygon.class, new PointListUnmarshaller(aDecoder));

    registry.register(DrawingGmlTypes.GEODESIC_POLYGON_TYPE.getTypeName(), ILcdPolygon.class, new GenericShapeUnmarshaller(ILcdPolygon.class, aDecoder));
    registry.register(Gml32Types.POLYGON_TYPE.getTypeName(), ILcdPolygon.class, new GenericShapeUnmarshaller(ILcdPolygon.class, aDecoder));
    registry.register(Gml32Types.POLYGON_PATCH_TYPE.getTypeName(), ILcdPolygon.class, new GenericShapeUnmarshaller(ILcdPolygon.class, aDecoder));
  }

}
