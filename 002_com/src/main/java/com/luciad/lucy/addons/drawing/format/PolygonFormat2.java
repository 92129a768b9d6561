/*
 * Defines the complex polygon drawing shape as an AREA ShapeFormat. createShape returns a
 * GeodeticComplexPolygon or a PlanarComplexPolygon depending on the model reference, and canHandle
 * tests for t. The customizer factory reads fLucyEnv. Decoding goes through CompositeUnmarshaller
 * to ComplexPolygon, under the same TYPE_NAME used for encoding.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.PolygonCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.ComplexPolygonMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CompositeUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedEncoderLibrary;
import com.luciad.internal.lucy.shape.ComplexPolygon;
import com.luciad.internal.lucy.shape.GeodeticComplexPolygon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.t;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

class PolygonFormat2 extends ShapeFormat {
  final static String TYPE_NAME = "complexPolygon";
  
  /**
   * Read by PolygonCustomizerFactory for both the point editor settings and the customizer.
   */
  ILcyLucyEnv fLucyEnv;

  /**
   * Creates the complex polygon shape format.
   *
   * @param aProperties the properties of the format
   * @param aLucyEnv the Lucy environment
   */
  public PolygonFormat2(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(TYPE_NAME, "Polygon", ShapeCategory.AREA, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    // When c.isGeodeticReference accepts the model reference, a GeodeticComplexPolygon is
    // returned, otherwise a PlanarComplexPolygon. No ellipsoid is set here, unlike the ellipse and
    // arc formats.
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aModel.getModelReference())) {
      return new GeodeticComplexPolygon();
    } else {
      return new com.luciad.internal.lucy.shape.PlanarComplexPolygon();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // The test is on t rather than on the two classes that createShape returns.
    return aShape instanceof t;
  }

  @Override
  public ILcyCustomizerFactory[] createShapeCustomizerPanelFactories() {
    PolygonCustomizerFactory factory = new PolygonCustomizerFactory(this, this);

    return new ILcyCustomizerFactory[]{factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    aD complexPolygonPainter = new aD(0);
    complexPolygonPainter.setPaintCache(true);
    return ShapePainterProviderContainer.createWithDefaults(complexPolygonPainter, complexPolygonPainter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new PolygonCodec("TLcySLDDomainObject.complexPolygon");
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new TypedEncoderLibrary<p>(
            TYPE_NAME,
            p.class,
            ComplexPolygonMarshaller.complexPolygonMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder library is typed on ComplexPolygon, not on GeodeticComplexPolygon or
    // PlanarComplexPolygon.
    return new TypedDecoderLibrary<>(
            TYPE_NAME,
            ComplexPolygon.class,
            CompositeUnmarshaller.UNMARSHALLER,
            this);
  }
}
