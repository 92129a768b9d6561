/*
 * Supplies the drawing add-on with circular arcs defined by bulge. It creates an arc for a model,
 * decides which shapes it can handle, and builds the customizer panel, painter, codec and XML
 * encoder and decoder libraries for them. createShape delegates to createCurve. A model whose
 * reference is geodetic gets a lon-lat arc carrying the model's ellipsoid, and any other model
 * gets a Cartesian arc. Objects are created fresh per call, and the only stored state is the Lucy
 * environment read by the customizer panels.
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
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CircularArcByBulgeCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CircularArcByBulgeShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.TLcdCircularArcByBulgeConnector;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByBulge;
import com.luciad.shape.shape2D.TLcdXYCircularArcByBulge;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter;

class ArcByBulgeFormat extends CurveSupplier {

  /**
   * Serves as the supplier identifier for the superclass and as the suffix of the codec prefix.
   */
  static final String ID = "arcbybulge";

  /**
   * Environment passed to each customizer and toolbar panel; assigned only in the constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public ArcByBulgeFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Arc-by-bulge", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdCurve createCurve(ILcdModel aForModel) {
    // The cast two lines down assumes that a geodetic reference is an ILcdGeodeticReference, or it
    // throws ClassCastException; a null model throws NullPointerException at getModelReference.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatCircularArcByBulge result = new TLcdLonLatCircularArcByBulge();
      // The arc gets the ellipsoid of the model's geodetic datum, so it uses the same ellipsoid as
      // the model it belongs to.
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      // Non-geodetic references get a Cartesian arc without any ellipsoid.
      return new TLcdXYCircularArcByBulge();
    }
  }

  @Override
  public ILcdCurveConnector getCurveConnector() {
    // Each call returns its own connector instance.
    return new TLcdCircularArcByBulgeConnector();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Matches the two concrete arc classes and their subclasses only; the XML libraries below
    // accept the wider ILcdCircularArcByBulge interface.
    return aGeometry instanceof TLcdLonLatCircularArcByBulge ||
           aGeometry instanceof TLcdXYCircularArcByBulge;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // define an arc-by-bulge customizer
    return new ILcyCustomizerPanelFactory[]{
        new ShapeCustomizerPanelFactory(this) {
          @Override
          public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
            // The passed object is ignored, and each call creates a new customizer tied to this
            // supplier and the factory's customizer context, wrapped in a toolbar panel.
            return new ToolBarCustomizerPanel(new CircularArcByBulgeCustomizer(ArcByBulgeFormat.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
          }
        }
    };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // define an arc-by-bulge painter
    TLcdGXYCircularArcPainter circularArcPainter = new TLcdGXYCircularArcPainter();
    // The line style comes from this supplier's properties.
    circularArcPainter.setLineStyle(TLcyShapePainterProviderContainer.createSelectionLineStyle(getProperties()));
    // The single painter is given as both the first and the sixth argument, and the other eight
    // arguments are null.
    return new TLcyShapePainterProviderContainer((ILcdGXYPainterProvider) circularArcPainter, null, null, null, null, circularArcPainter, null, null, null, null);
  }

  /**
   * The codec prefix is "TLcySLDDomainObject." followed by ID, here
   * "TLcySLDDomainObject.arcbybulge".
   */
  @Override
  public ALcyShapeCodec createShapeCodec() {
    // define an arc-by-bulge shape codec
    return new CircularArcByBulgeShapeCodec("TLcySLDDomainObject." + ID);
  }

  /**
   * Maps the drawing property element and type to the GML arcByBulge element and type, and
   * marshals any ILcdCircularArcByBulge with the shared marshaller factory.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // define an arc-by-bulge XML encoder library
    return new CurvePropertyEncoder(DrawingXmlNames.CIRCULAR_ARC_BY_BULGE_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_BULGE_PROPERTY_TYPE,
                                    GmlNames.arcByBulge, GmlNames.arcByBulgeType,
                                    ILcdCircularArcByBulge.class, ShapeMarshallers.CircularArcByBulgeMarshaller.factory
    );
  }

  /**
   * Uses the same names and interface as the encoder, so what the encoder writes can be decoded
   * again; this supplier is handed to the decoder too.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // define an arc-by-bulge XML decoder library
    return new CurvePropertyDecoder(DrawingXmlNames.CIRCULAR_ARC_BY_BULGE_PROPERTY, DrawingXmlNames.CIRCULAR_ARC_BY_BULGE_PROPERTY_TYPE,
                                    GmlNames.arcByBulge, GmlNames.arcByBulgeType,
                                    ILcdCircularArcByBulge.class, DrawingXmlUnmarshallers.ArcByBulgeUnmarshaller.FACTORY, this);
  }

  /**
   * Returning createCurve here means that shape creation and curve creation cannot diverge.
   */
  @Override
  public ILcdShape createShape(ILcdModel model) {
    return createCurve(model);
  }
}
