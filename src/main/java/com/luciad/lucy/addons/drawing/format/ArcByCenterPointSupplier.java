/*
 * Supplies the drawing add-on with circular arcs defined by a center point. It creates such an arc
 * for a model, recognizes the arcs it handles, and builds their customizer panel, painter, codec
 * and XML encoder and decoder libraries. Unlike the bulge and three-point arc suppliers, it
 * extends the plain shape supplier, so it offers no curve or connector methods and builds the
 * shape directly in createShape. Each factory method makes new objects per call, and the Lucy
 * environment is the only stored state.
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
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CircularArcByCenterPointCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CircularArcByCenterPointShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdXYCircularArcByCenterPoint;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter;

class ArcByCenterPointSupplier extends ALcyShapeSupplier {

  /**
   * Used as the supplier identifier and as the suffix of the codec prefix, giving
   * "TLcySLDDomainObject.arcbycenterpoint".
   */
  static final String ID = "arcbycenterpoint";

  /**
   * Environment given to each customizer panel; set once in the constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public ArcByCenterPointSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Arc-by-center-point", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // Geodetic models get a lon-lat arc. The cast below requires the geodetic reference to be an
    // ILcdGeodeticReference, or it throws ClassCastException; a null model throws
    // NullPointerException here.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatCircularArcByCenterPoint result = new TLcdLonLatCircularArcByCenterPoint();
      // The ellipsoid is taken from the model's datum so the arc uses the model's own ellipsoid.
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      // All other references get a Cartesian arc, which has no ellipsoid.
      return new TLcdXYCircularArcByCenterPoint();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts only the two concrete classes and their subclasses, while encoding and decoding work
    // on the ILcdCircularArcByCenterPoint interface.
    return aGeometry instanceof TLcdLonLatCircularArcByCenterPoint ||
           aGeometry instanceof TLcdXYCircularArcByCenterPoint;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // define an arc-by-center-point customizer
    return new ILcyCustomizerPanelFactory[]{
        new ShapeCustomizerPanelFactory(this) {
          @Override
          public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
            // Builds a new customizer for each call, ignoring the argument, bound to this supplier
            // and the factory's customizer context and wrapped in a toolbar panel.
            return new ToolBarCustomizerPanel(new CircularArcByCenterPointCustomizer(ArcByCenterPointSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
          }
        }
    };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // define an arc-by-center-point painter
    TLcdGXYCircularArcPainter circularArcPainter = new TLcdGXYCircularArcPainter();
    // The line style is derived from this supplier's properties.
    circularArcPainter.setLineStyle(TLcyShapePainterProviderContainer.createSelectionLineStyle(getProperties()));
    // Of the three arc suppliers, only this one fixes the creation orientation, to clockwise.
    circularArcPainter.setCreationOrientation(TLcdGXYCircularArcPainter.CreationOrientation.CLOCKWISE);
    // One painter fills the first and sixth slots; the other eight slots are null.
    TLcyShapePainterProviderContainer container = new TLcyShapePainterProviderContainer((ILcdGXYPainterProvider) circularArcPainter, null, null, null, null, circularArcPainter, null, null, null, null);
    return container;
  }

  /**
   * The codec gets the same prefix scheme as the other suppliers: "TLcySLDDomainObject." plus ID.
   */
  @Override
  public ALcyShapeCodec createShapeCodec() {
    // define an arc-by-center-point shape codec
    return new CircularArcByCenterPointShapeCodec("TLcySLDDomainObject." + ID);
  }

  /**
   * Although this class is no curve supplier, it uses the curve property encoder, pairing the
   * drawing property element and type with the GML arcByCenterPoint element and type.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // define an arc-by-center-point XML encoder library
    return new CurvePropertyEncoder(DrawingXmlNames.CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY_TYPE,
                                    GmlNames.arcByCenterPoint, GmlNames.arcByCenterPointType,
                                    ILcdCircularArcByCenterPoint.class, ShapeMarshallers.CircularArcByCenterPointMarshaller.factory
    );
  }

  /**
   * Uses the same names and interface as the encoder so its output can be read back; the supplier
   * itself is passed to the decoder too.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // define an arc-by-center-point XML decoder library
    return new CurvePropertyDecoder(DrawingXmlNames.CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY_TYPE,
                                    GmlNames.arcByCenterPoint, GmlNames.arcByCenterPointType,
                                    ILcdCircularArcByCenterPoint.class, DrawingXmlUnmarshallers.ArcByCenterPointUnmarshaller.FACTORY, this);
  }
}
