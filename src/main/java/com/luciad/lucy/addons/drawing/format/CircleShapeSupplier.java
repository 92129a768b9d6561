/*
 * Supplies center-radius circles to the drawing add-on: for geodetic model references a lon-lat
 * circle with the datum's ellipsoid set, otherwise an XY circle. A toolbar panel wrapping a circle
 * customizer edits them, one painter instance fills both painter roles, and XML encoding and
 * decoding use curve property libraries built on the GML circle-by-center-point element for
 * ILcdCircle.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyEncoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CircleCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CircleShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

class CircleShapeSupplier extends ALcyShapeSupplier {

  /**
   * Identifier handed to the base class together with the untranslated "Circle" name;
   * getDisplayName returns the translated one.
   */
  static final String ID = "circle";
  /**
   * Kept for the customizer panels created below.
   */
  private ILcyLucyEnv fLucyEnv;

  public CircleShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Circle", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  public String getDisplayName() {
    return TLcyLang.getString("Circle");
  }

  public ILcdShape createShape(ILcdModel aForModel) {
    // Only geodetic model references give lon-lat circles; the ellipsoid is read from the
    // reference's geodetic datum.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatCircle result = new TLcdLonLatCircle();
      // The no-argument constructor is followed by setEllipsoid so the circle uses the model's
      // ellipsoid.
      result.setEllipsoid(((ILcdGeodeticReference)aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      return new TLcdXYCircle();
    }
  }

  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts the two classes createShape produces and their subclasses; other ILcdCircle
    // implementations give false.
    return aGeometry instanceof TLcdLonLatCircle || aGeometry instanceof TLcdXYCircle;
  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Each call builds a new toolbar panel around a circle customizer bound to this supplier and
    // the factory's customizer context.
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new ToolBarCustomizerPanel(new CircleCustomizer(CircleShapeSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
      }
    };

    // One factory covers all circle contexts.
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
    // Snapping onto points the painter does not draw is switched on; the one instance is passed
    // for both painter arguments.
    circlePainter.setSnapToInvisiblePoints(true);
    return TLcyShapePainterProviderContainer.ofAreaPainter(circlePainter, circlePainter, getProperties());
  }

  public ALcyShapeCodec createShapeCodec() {
    // The codec is keyed by this domain-object string.
    return new CircleShapeCodec("TLcySLDDomainObject.circle");
  }

  // Encoding

  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encodes ILcdCircle shapes under the drawing circle property names with the GML
    // circle-by-center-point element and the circle marshaller factory.
    return new CurvePropertyEncoder(DrawingSchemaConstants.CIRCLE_PROPERTY,
                                    DrawingSchemaConstants.CIRCLE_PROPERTY_TYPE,
                                    GmlNames.circleByCenterPoint,
                                    GmlNames.circleByCenterPointType,
                                    ILcdCircle.class,
                                    ShapeMarshallers.CircleMarshaller.factory);
  }

  // Decoding

  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Uses the encoder's names so encoded circles decode back, with the circle unmarshaller
    // factory and this supplier.
    return new CurvePropertyDecoder(DrawingSchemaConstants.CIRCLE_PROPERTY,
                                    DrawingSchemaConstants.CIRCLE_PROPERTY_TYPE,
                                    GmlNames.circleByCenterPoint,
                                    GmlNames.circleByCenterPointType,
                                    ILcdCircle.class,
                                    DrawingXmlUnmarshallers.CircleUnmarshaller.FACTORY,
                                    this);
  }
}
