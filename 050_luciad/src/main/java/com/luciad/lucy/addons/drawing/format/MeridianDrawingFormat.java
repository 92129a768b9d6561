package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.lucy.addons.drawing.format.binding.GenericDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.binding.GenericEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.binding.ShapeElementNames;
import com.luciad.internal.lucy.addons.drawing.format.binding.Vector3Reader;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.codec.MeridianShapeCodec;
import com.luciad.lucy.LucyEnvironment;
import com.luciad.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.util.properties.ShapeProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;

/**
 * Defines how to save and restore meridians and how to modify them with a customizer panel.
 */
class MeridianDrawingFormat extends ShapeFormatBase {

  static final String MERIDIAN_ID = "meridian";

  LucyEnvironment fLucyEnv;

  public MeridianDrawingFormat(ShapeProperties aGeometryProperties, LucyEnvironment aLucyEnv) {
    // The id "meridian" is reused as the encoder and decoder library name and in the codec key
    // "TLcySLDDomainObject.meridian"; changing one without the others breaks saving or restoring.
    super(MERIDIAN_ID, "Meridian", DrawingSymbolizerType.MERIDIAN, aGeometryProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Create a new shape in our model.
   */
  @Override
  protected ILcdShape createShapeForModel(ILcdModel aModel) {
    // The model reference must be a ILcdGeodeticReference; any other reference fails this cast with a
    // ClassCastException, so this format only suits geodetic models.
    Ellipsoid ellipsoid = ((ILcdGeodeticReference) aModel.getModelReference()).getGeodeticDatum().getEllipsoid();
    return new MeridianShape(ellipsoid);
  }

  /**
   * Can this format handle the given geometry?
   */
  @Override
  public boolean canHandle(ILcdShape aShape) {
    return aShape instanceof MeridianShape;
  }

  /**
   * Create the customizer panel factories for meridians.
   */
  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This format is passed twice: once as the meridian format whose environment the panel needs,
    // once as the generic shape format for the base factory.
    MeridianCustomizerPanelFactory factory = new MeridianCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[] {
        factory,
    };
  }

  /**
   * Defines how to paint domain objects created with this format.
   */
  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    MeridianShapePainter painter = new MeridianShapePainter();
    // One painter object serves both painter slots, so painting and editing share the same state.
    return ShapePainterProviderContainer.create(painter, painter, getProperties());
  }

  /**
   * Create our ShapeCodec.
   */
  @Override
  public ShapeCodec createShapeCodec() {
    return new MeridianShapeCodec("TLcySLDDomainObject.meridian");
  }

  /**
   * Create our encoder.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new GenericEncoderLibrary<MeridianShape>(
        "meridian", MeridianShape.class, ShapeElementNames.MERIDIAN_ELEMENT);
  }

  /**
   * Create our decoder.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder gets this format so decoded shapes can be tied back to it.
    return new GenericDecoderLibrary<MeridianShape>(
        "meridian", MeridianShape.class, Vector3Reader.FACTORY, this);
  }
}
