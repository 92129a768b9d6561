/*
 * Describes the arc band shape type for the drawing add-on. It creates a new shape suited to a
 * model's reference, recognises the shapes it produced, and supplies a customizer factory, painter
 * defaults, an SLD-keyed codec and XML encoder/decoder libraries. The encoder and decoder use
 * different (un)marshallers but share NAME as their element name. The decoder library also
 * receives this format.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.CircleMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointWithOffsetsUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.SingleShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.SingleShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.ArcRingCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * {@link ShapeFormat} implementation for arcbands. Arcbands can be created in both geodetic and non-geodetic reference systems.
 */
class ArcBandFormat extends ShapeFormat {

  /**
   * Used as the XML element name and as the suffix of the codec key "TLcySLDDomainObject.arcBand".
   */
  static final String NAME = "arcBand";

  /**
   * Set once in the constructor and not final.
   */
  ILcyLucyEnv fLucyEnv;

  public ArcBandFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NAME, "Sector", TransferMode.AREA, aProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Picks the shape from the model reference: when c.isGeodeticReference accepts it, a J is
   * returned carrying that reference's datum ellipsoid; otherwise an ap with no ellipsoid is
   * returned.
   */
  @Override
  public com.luciad.shape.ILcdShape createShape(com.luciad.model.ILcdModel aLayer) {
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aLayer.getModelReference())) {
      com.luciad.shape.shape2D.J arcBand = new com.luciad.shape.shape2D.J();
      // The cast assumes any reference accepted by the geodetic check is an ILcdGeodeticReference.
      arcBand.setEllipsoid(((com.luciad.reference.ILcdGeodeticReference) aLayer.getModelReference()).getGeodeticDatum().getEllipsoid());
      return arcBand;
    }
    return new com.luciad.shape.shape2D.ap();
  }

  @Override
  public boolean canHandle(com.luciad.shape.ILcdShape aShape) {
    // Accepts exactly the two types createShape can return, so any shape this format creates
    // passes this check.
    return aShape instanceof com.luciad.shape.shape2D.J || aShape instanceof com.luciad.shape.shape2D.ap;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This format is passed twice, once in each of the factory's two parameters.
    ShapeFormatCustomizerFactory customizer = new ShapeFormatCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{customizer};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One style object is passed in both slots of createWithDefaults; changes to it show in both.
    com.luciad.view.gxy.c.e defaultPainterStyle = createPainterStyle();
    return ShapePainterProviderContainer.createWithDefaults(defaultPainterStyle, defaultPainterStyle, getProperties());
  }

  /**
   * Builds a fresh style on each call, so containers never share style state.
   */
  private com.luciad.view.gxy.c.e createPainterStyle() {
    com.luciad.view.gxy.c.e painterStyle = new com.luciad.view.gxy.c.e();
    painterStyle.F(null);
    painterStyle.E(null);
    painterStyle.adq(0);
    return painterStyle;
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The codec key is the fixed prefix plus NAME, giving "TLcySLDDomainObject.arcBand".
    return new ArcRingCodec("TLcySLDDomainObject." + NAME);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Writes com.luciad.shape.g objects with the circle marshaller under NAME.
    return new SingleShapeEncoderLibrary<>(
        NAME,
        com.luciad.shape.g.class,
        CircleMarshaller.circleMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Reads the same NAME and class back with the point-with-offsets unmarshaller.
    return new SingleShapeDecoderLibrary<>(
        NAME,
        com.luciad.shape.g.class,
        PointWithOffsetsUnmarshaller.unmarshaller,
        this);
  }
}
