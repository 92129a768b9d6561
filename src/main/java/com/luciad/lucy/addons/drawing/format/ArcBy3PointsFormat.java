/*
 * Supplies the drawing add-on with circular arcs defined by three points. It creates an arc for a
 * given model, recognizes arcs it can handle, and builds the customizer panel, painter, shape
 * codec and XML encoder and decoder libraries for them. createShape and createCurve follow one
 * path. Geodetic models get a lon-lat arc on the model's ellipsoid, and other models get a
 * Cartesian arc. Each factory method builds new objects on every call, and the only state kept is
 * the Lucy environment, which the customizer panels read.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.CurvePropertyEncoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CircularArcBy3PointsCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CircularArcBy3PointsShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.TLcdCircularArcBy3PointsConnector;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter;

class ArcBy3PointsFormat extends CurveSupplier {

  /**
   * Passed to the superclass as the supplier identifier, and also used as the suffix of the shape
   * codec's prefix.
   */
  static final String ID = "arcby3points";

  /**
   * Lucy environment handed to every customizer and its toolbar panel; it is set once in the
   * constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public ArcBy3PointsFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Arc-by-3-points", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdCurve createCurve(ILcdModel aForModel) {
    // The cast below relies on isGeodeticReference returning true only for ILcdGeodeticReference
    // instances, or it throws ClassCastException; a null model throws NullPointerException here.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatCircularArcBy3Points result = new TLcdLonLatCircularArcBy3Points();
      // Taking the ellipsoid from the model's datum makes the arc use the same ellipsoid as the
      // model it is created for.
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      // Any other model reference gets a Cartesian arc, which has no ellipsoid.
      return new TLcdXYCircularArcBy3Points();
    }
  }

  @Override
  public ILcdCurveConnector getCurveConnector() {
    // A new connector is returned on each call, so callers never share one.
    return new TLcdCircularArcBy3PointsConnector();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Matches only these two concrete classes and their subclasses, while the XML libraries below
    // are keyed on the broader ILcdCircularArcBy3Points interface.
    return aGeometry instanceof TLcdLonLatCircularArcBy3Points ||
           aGeometry instanceof TLcdXYCircularArcBy3Points;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // define an arc-by-3-point customizer
    return new ILcyCustomizerPanelFactory[]{
        new ShapeCustomizerPanelFactory(this) {
          @Override
          public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
            // The argument is not used: each call builds a new customizer bound to this supplier
            // and to the factory's customizer context, then wraps it in a toolbar panel.
            return new ToolBarCustomizerPanel(new CircularArcBy3PointsCustomizer(ArcBy3PointsFormat.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
          }
        }
    };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // define an arc-by-3-point painter
    TLcdGXYCircularArcPainter circularArcPainter = new TLcdGXYCircularArcPainter();
    // The line style is derived from this supplier's properties.
    circularArcPainter.setLineStyle(TLcyShapePainterProviderContainer.createSelectionLineStyle(getProperties()));
    // One painter instance fills both the first and the sixth constructor slot; the remaining
    // eight are null.
    return new TLcyShapePainterProviderContainer((ILcdGXYPainterProvider) circularArcPainter, null, null, null, null, circularArcPainter, null, null, null, null);
  }

  /**
   * The codec prefix is "TLcySLDDomainObject." plus ID, which gives
   * "TLcySLDDomainObject.arcby3points".
   */
  @Override
  public ALcyShapeCodec createShapeCodec() {
    // define an arc-by-3-point shape codec
    return new CircularArcBy3PointsShapeCodec("TLcySLDDomainObject." + ID);
  }

  /**
   * Pairs the drawing property element and its type with the GML arc element and type, and
   * marshals any ILcdCircularArcBy3Points through the shared marshaller factory.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // define an arc-by-3-point XML encoder library
    return new CurvePropertyEncoder(DrawingXmlNames.CIRCULAR_ARC_BY_3_POINTS_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_3_POINTS_PROPERTY_TYPE,
                                    GmlNames.arc, GmlNames.arcType,
                                    ILcdCircularArcBy3Points.class, ShapeMarshallers.CircularArcBy3PointsMarshaller.factory
    );
  }

  /**
   * Uses the same four names and interface as the encoder, so documents that encoder writes can be
   * read back; this supplier is passed in as well.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // define an arc-by-3-point XML decoder library
    return new CurvePropertyDecoder(DrawingXmlNames.CIRCULAR_ARC_BY_3_POINTS_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_3_POINTS_PROPERTY_TYPE,
                                    GmlNames.arc, GmlNames.arcType,
                                    ILcdCircularArcBy3Points.class, DrawingXmlUnmarshallers.ArcBy3PointsUnmarshaller.FACTORY, this);
  }

  /**
   * Delegating to createCurve keeps shape creation and curve creation returning the same arc kind
   * for a given model.
   */
  @Override
  public ILcdShape createShape(ILcdModel model) {
    return createCurve(model);
  }
}
