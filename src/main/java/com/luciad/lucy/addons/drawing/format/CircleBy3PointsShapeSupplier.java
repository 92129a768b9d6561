/*
 * Supplies circle-by-3-points shapes to the drawing add-on: for geodetic model references a
 * lon-lat circle built with the datum's ellipsoid, otherwise an XY circle. Editing goes through a
 * toolbar panel that wraps an arc-by-3-points customizer, one painter instance fills both painter
 * roles, and XML encoding and decoding use curve property libraries for ILcdCircleBy3Points.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyEncoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcBy3PointsCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CircleBy3PointsShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCircleBy3Points;
import com.luciad.shape.shape2D.TLcdXYCircleBy3Points;
import com.luciad.view.gxy.painter.TLcdGXYCircleBy3PointsPainter;

class CircleBy3PointsShapeSupplier extends ALcyShapeSupplier {

  /**
   * Identifier handed to the base class together with the untranslated name; getDisplayName
   * returns the translated one.
   */
  static final String ID = "circleby3points";
  /**
   * Kept for the customizer panels, which need the environment.
   */
  private ILcyLucyEnv fLucyEnv;

  public CircleBy3PointsShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Circle-by-3-points", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  public String getDisplayName() {
    return TLcyLang.getString("Circle-by-3-points");
  }

  public ILcdShape createShape(ILcdModel aForModel) {
    // The geodetic branch reads the ellipsoid from the reference's geodetic datum and passes it to
    // the constructor; any other reference gets an XY circle with no ellipsoid.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      return new TLcdLonLatCircleBy3Points(((ILcdGeodeticReference)aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
    } else {
      return new TLcdXYCircleBy3Points();
    }
  }

  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts the two classes createShape produces and their subclasses; any other
    // ILcdCircleBy3Points implementation gives false.
    return aGeometry instanceof TLcdLonLatCircleBy3Points || aGeometry instanceof TLcdXYCircleBy3Points;
  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Each call builds a new toolbar panel around an arc-by-3-points customizer, using the
    // factory's customizer context; the passed object is not consulted here.
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new ToolBarCustomizerPanel(new ArcBy3PointsCustomizer(CircleBy3PointsShapeSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
      }
    };

    // A single factory handles every circle-by-3-points context.
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYCircleBy3PointsPainter circlePainter = new TLcdGXYCircleBy3PointsPainter();
    // The same painter instance serves as both painter arguments and may snap onto points it does
    // not draw.
    circlePainter.setSnapToInvisiblePoints(true);
    return TLcyShapePainterProviderContainer.ofAreaPainter(circlePainter, circlePainter, getProperties());
  }

  public ALcyShapeCodec createShapeCodec() {
    // The codec is keyed by this domain-object string.
    return new CircleBy3PointsShapeCodec("TLcySLDDomainObject.circleby3points");
  }

  // Encoding

  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Writes ILcdCircleBy3Points shapes under the drawing property names, using the GML circle
    // element and type with the circle-by-3-points marshaller factory.
    return new CurvePropertyEncoder(DrawingXmlNames.CIRCLE_BY_3_POINTS_PROPERTY,
                           DrawingXmlNames.CIRCLE_BY_3_POINTS_PROPERTY_TYPE,
                           GmlNames.circle,
                           GmlNames.circleType,
                           ILcdCircleBy3Points.class,
                           ShapeMarshallers.CircleBy3PointsMarshaller.factory);
  }

  // Decoding

  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Uses the same property and GML names as the encoder, so shapes written there can be read
    // back; this supplier is passed to the decoder as well.
    return new CurvePropertyDecoder(DrawingXmlNames.CIRCLE_BY_3_POINTS_PROPERTY,
                                    DrawingXmlNames.CIRCLE_BY_3_POINTS_PROPERTY_TYPE,
                                    GmlNames.circle,
                                    GmlNames.circleType,
                                    ILcdCircleBy3Points.class,
                                    DrawingXmlUnmarshallers.CircleBy3PointsUnmarshaller.FACTORY,
                                    this);
  }
}
