/*
 * Defines the "rhumbpolyline" drawing shape. It creates lon-lat rhumb polylines for geodetic
 * models and supplies their edit connector, customizer panel, painter, codec, domain-object
 * converter and XML encoder and decoder. createShape delegates to createCurve, which first checks
 * the model through ShapeCreationHelper and then builds the polyline on the ellipsoid of the
 * model's geodetic datum. The Lucy environment given to the constructor is kept for building
 * customizer panels.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.LineEndpointsCustomizer;
import com.luciad.internal.lucy.addons.drawing.shape.codec.LonLatRhumbPolylineShapeCodec;
import com.luciad.internal.lucy.gui.customizer.AbstractTableCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.TLcd2DPointListConnector;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

public class RhumbPolylineShapeSupplier extends CurveSupplier {

  /**
   * Passed to the superclass as this supplier's identifier.
   */
  public static final String ID = "rhumbpolyline";
  private ILcyLucyEnv fLucyEnv;

  public RhumbPolylineShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(RhumbPolylineShapeSupplier.ID, "Rhumb polyline", TLcyDrawingSymbolizerType.LINE, aProperties);
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdCurveConnector getCurveConnector() {
    return new TLcd2DPointListConnector();
  }

  @Override
  public boolean canCreateShape(ILcdModel aForModel) {
    return ShapeCreationHelper.canCreateShape(aForModel);
  }

  @Override
  public ILcdCurve createCurve(ILcdModel aForModel) {
    ShapeCreationHelper.checkCanCreateShape(this, aForModel);
    // The cast to ILcdGeodeticReference is only reached because checkCanCreateShape throws
    // IllegalArgumentException first for non-geodetic model references.
    return new TLcdLonLatRhumbPolyline(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only TLcdLonLatRhumbPolyline instances are accepted; other curves are not, even with rhumb
    // interpolation.
    return aGeometry instanceof TLcdLonLatRhumbPolyline;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory rhumb_factory = new com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // A new table panel is built each time a panel is requested, set up for rhumb line
        // segments. It is wrapped in a LineEndpointsCustomizer that gets this supplier and the
        // factory's customizer context.
        AbstractTableCustomizerPanel tablePanel = new AbstractTableCustomizerPanel(fLucyEnv, 2, TLcdLineType.RHUMBLINE);
        return new LineEndpointsCustomizer(tablePanel, RhumbPolylineShapeSupplier.this, getCustomizerContext(), fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[] { rhumb_factory };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The same point-list painter instance is passed both as painter and as editor provider.
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    return ShapeContainerFactory.createAreaPainterContainer(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new LonLatRhumbPolylineShapeCodec(
        "TLcySLDDomainObject.rhumbpolyline"
    );
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // One codec instance is shared by the converter and by the filter derived from it.
    final ALcyShapeCodec shapeCodec = createShapeCodec();
    return new com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // The base check must pass, and the object must also be an ILcdCurve whose interpolation
        // is exactly "rhumb". The instanceof test comes before the cast, so non-curves are
        // rejected without a ClassCastException.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
                aDomainObject instanceof ILcdCurve &&
                "rhumb".equals(((ILcdCurve) aDomainObject).getInterpolation());
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Binds TLcdLonLatRhumbPolyline to the rhumb polyline XML element and property names. The
    // decoder below reads the same type names back.
    return new ShapeEncoderLibrary<>(
        DrawingXmlNames.RHUMB_POLYLINE_PROPERTY,
        DrawingXmlNames.RHUMB_POLYLINE_PROPERTY_TYPE,
        DrawingXmlNames.RHUMB_POLYLINE,
        DrawingXmlNames.RHUMB_POLYLINE_TYPE,
        TLcdLonLatRhumbPolyline.class,
        ShapeMarshallers.RhumbPolylineMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ShapeDecoderLibrary<>(
        DrawingXmlNames.RHUMB_POLYLINE_PROPERTY_TYPE,
        DrawingXmlNames.RHUMB_POLYLINE_TYPE,
        TLcdLonLatRhumbPolyline.class,
        DrawingXmlUnmarshallers.RhumbPolylineUnmarshaller.FACTORY, this);
  }

  @Override
  public ILcdShape createShape(ILcdModel model) {
    // Goes through createCurve, so it throws IllegalArgumentException for non-geodetic models.
    return createCurve(model);
  }
}
