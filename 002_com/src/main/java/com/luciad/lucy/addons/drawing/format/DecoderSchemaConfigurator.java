/*
 * Plugs polyline decoding into an XML schema decoder: when configureDecoder runs, it takes that
 * decoder's factory library and registers unmarshallers keyed by element type name and target
 * class. Every unmarshaller is built around the same schema decoder being configured, and the
 * ILcdCurve registrations mirror the ILcdPolyline ones.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.DecoderFactoryLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.XMLSchemaDecoder;
import com.luciad.internal.format.gml32.xml.GML32Names;
import com.luciad.internal.lucy.addons.drawing.format.gml.DelegatingUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.GmlSchemas;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointListUnmarshaller;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;

/**
 * Registers the same three GML element decoders, for geometry, point list and shape, for both
 * ILcdPolyline and Curve targets.
 */
class DecoderSchemaConfigurator implements ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(XMLSchemaDecoder aDecoderSchema) {
    // Registrations go into the library owned by aDecoderSchema, so they take effect only for that
    // decoder instance.
    DecoderFactoryLibrary decoder_factory_lib = aDecoderSchema.getDecoderFactoryLibrary();

    // A decoder is looked up by the pair of element type name and target class, so registering the
    // same element name again below for ILcdCurve adds a second entry.
    decoder_factory_lib.registerDecoder(
        GML32Names.GEOMETRY_ELEMENT.getTypeName(),
        ILcdPolyline.class,
        new GeometryUnmarshaller(aDecoderSchema));

    decoder_factory_lib.registerDecoder(
        GML32Names.POINT_LIST_ELEMENT.getTypeName(),
        ILcdPolyline.class,
        new PointListUnmarshaller(aDecoderSchema));

    decoder_factory_lib.registerDecoder(
        GmlSchemas.SHAPE_ELEMENT.getTypeName(),
        ILcdPolyline.class,
        new DelegatingUnmarshaller(ILcdPolyline.class, aDecoderSchema));

    // Fresh unmarshaller instances are created for the curve target instead of reusing the
    // polyline ones.
    decoder_factory_lib.registerDecoder(
        GML32Names.GEOMETRY_ELEMENT.getTypeName(),
        ILcdCurve.class,
        new GeometryUnmarshaller(aDecoderSchema));

    decoder_factory_lib.registerDecoder(
        GML32Names.POINT_LIST_ELEMENT.getTypeName(),
        ILcdCurve.class,
        new PointListUnmarshaller(aDecoderSchema));

    // Curve shape elements are delegated as ILcdPolyline, the same as the ILcdPolyline registration.
    decoder_factory_lib.registerDecoder(
        GmlSchemas.SHAPE_ELEMENT.getTypeName(),
        ILcdCurve.class,
        new DelegatingUnmarshaller(ILcdPolyline.class, aDecoderSchema));
  }

}
