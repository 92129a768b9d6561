/*
 * Supplies the dome shape for the drawing add-on: a lon-lat height dome whose base is a lon-lat
 * circle. It creates a default dome for a geodetic model, and it builds a customizer panel, a
 * circle painter, a domain object converter, a shape codec and the XML encoder and decoder
 * libraries. The base supplier and both XML libraries share the "dome" identifier. The converter
 * also turns plain circles into domes when they go into a geodetic model. Anything else goes to
 * the base converter, which wraps this supplier's codec.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.DomeCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.LonLatHeightDomeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

/**
 * Factory for geometries that describe domes.
 */
class DomeShapeSupplier extends BaseShapeSupplier {

  /**
   * Shared identifier passed to the base supplier and to both XML libraries, so encoded and
   * decoded domes are tied back to this supplier.
   */
  static final String ID = "dome";

  /**
   * Lucy environment kept for the customizer panels, which are created on demand.
   */
  private ILcyLucyEnv fLucyEnv;

  public DomeShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Dome", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Builds a dome at longitude 0, latitude 0 with radius 0 and a second dome argument of 0, on the
   * ellipsoid of the model's datum. The model reference must be an ILcdGeodeticReference, because
   * the cast here is not checked first.
   */
  @Override
  protected ILcdShape createShapeFromModel(ILcdModel aForModel) {
    // Create a "zero" circle by default
    TLcdLonLatCircle circle = new TLcdLonLatCircle(
        0,
        0,
        0,
        ((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid()
    );

    return new TLcdLonLatHeightDome(circle, 0);
  }

  /**
   * Only TLcdLonLatHeightDome instances are claimed. Other circles are not claimed here, although
   * the converter below can turn them into domes.
   */
  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    return (aGeometry instanceof TLcdLonLatHeightDome);
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Each call creates a new DomeCustomizerPanel bound to this supplier, the factory's customizer
    // context and the Lucy environment, wrapped in a toolbar panel.
    ShapeCustomizerPanelFactory domeCustomizerPanelFactory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        final DomeCustomizerPanel domeCustomizer = new DomeCustomizerPanel(DomeShapeSupplier.this, getCustomizerContext(), fLucyEnv);
        return new ToolBarCustomizerPanel(domeCustomizer, fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{domeCustomizerPanelFactory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The same circle painter instance is passed for both painter arguments, so one object serves
    // both roles in the container.
    TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
    return TLcyShapePainterProviderContainer.ofAreaPainter(circlePainter, circlePainter, getProperties());
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // Each converter gets a fresh codec from createShapeCodec, and the codec filter is built from
    // that same codec instance.
    ALcyShapeCodec codec = createShapeCodec();
    return new DomainObjectConverterBase(this, codec, TLinShapeCodecFilter.get(codec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Accepts whatever the base converter accepts. It also accepts any ILcdCircle, but only
        // when the target model has a geodetic reference and the requested class is exactly
        // TLcdLonLatHeightDome. For example, a circle asked to adapt to another class gets no
        // extra acceptance here.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) ||
               (aDomainObject instanceof ILcdCircle &&
                TLinReferenceUtil.isGeodeticReference(aTargetModel.getModelReference()) &&
                aCanAdaptToClass == TLcdLonLatHeightDome.class);
      }

      @Override
      public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
        // Domes are excluded so they go through the base converter instead of being rebuilt from
        // their base circle. For example, a plain circle with radius 500 becomes a dome whose base
        // circle keeps radius 500, is centered at the converted center and has a second dome
        // argument of 0.
        if ((aDomainObject instanceof ILcdCircle) &&
            !(aDomainObject instanceof TLcdLonLatHeightDome)) {
          ILcdCircle circle = ((ILcdCircle) aDomainObject);
          // The center is taken in the target reference and the ellipsoid from the target model,
          // so the new circle uses the target datum and not the source one. The cast assumes the
          // target reference is an ILcdGeoReference, which canConvert checks before this runs.
          TLcdLonLatCircle lonLatCircle = new TLcdLonLatCircle(
              centerInTarget(circle.getCenter(), aSourceModel, aTargetModel),
              circle.getRadius(),
              (((ILcdGeoReference) aTargetModel.getModelReference()).getGeodeticDatum().getEllipsoid())
          );

          return new TLcdLonLatHeightDome(lonLatCircle, 0);
        } else {
          return super.convert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
        }
      }
    };
  }

  //<editor-fold desc="Encoding/Decoding Services">

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The string is a key handed to the dome codec; this method is also the codec source for the
    // domain object converter.
    return new LonLatHeightDomeCodec("TLcySLDDomainObject.dome");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encodes only TLcdLonLatHeightDome objects, through the dome marshaller factory, under this
    // supplier's identifier.
    return new ShapeEncoderLibrary<TLcdLonLatHeightDome>(ID, TLcdLonLatHeightDome.class, ShapeMarshallers.DomeMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder library receives this supplier as well, next to the identifier, the dome class
    // and the dome unmarshaller factory.
    return new ShapeDecoderLibrary<TLcdLonLatHeightDome>(ID, TLcdLonLatHeightDome.class, DrawingXmlUnmarshallers.DomeUnmarshaller.FACTORY, this);
  }

  //</editor-fold>
}
