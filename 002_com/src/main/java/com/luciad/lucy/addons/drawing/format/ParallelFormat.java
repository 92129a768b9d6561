/*
 * Describes the parallel shape type for the drawing add-on. Unlike its sibling formats it extends
 * AbstractShapeFormat and overrides createShapeInstance, and it handles only the Parallel type. It
 * also supplies a customizer factory, a painter container built from settings, an SLD-keyed codec
 * and XML libraries. The XML libraries pair a lat/lon marshaller with a matching lat/lon
 * unmarshaller under NAME.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.GeoLatLonMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeoLatLonUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.SingleShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.SingleShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.shape.Parallel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ParallelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * {@code ShapeFormat} implementation for parallels. Parallels are created on the ellipsoid of the geodetic model
 * reference.
 */
class ParallelFormat extends AbstractShapeFormat {

  /**
   * Used as the XML element name and as the codec key suffix "TLcySLDDomainObject.parallel".
   */
  static final String NAME = "parallel";
  /**
   * Read by ParallelCustomizerPanelFactory to build its point provider and panel.
   */
  ILcyLucyEnv fLucyEnv;

  public ParallelFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NAME, "Parallel", TransferMode.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Assumes the layer's model reference is a com.luciad.reference.ILcdGeodeticReference. A parallel is always built on
   * that reference's ellipsoid, so this format does not choose between geodetic and non-geodetic
   * shapes.
   */
  @Override
  protected com.luciad.shape.ILcdShape createShapeInstance(com.luciad.model.ILcdModel aLayer) {
    com.luciad.geodesy.ILcdEllipsoid ellipsoid = ((com.luciad.reference.ILcdGeodeticReference) aLayer.getModelReference()).getGeodeticDatum().getEllipsoid();
    return new Parallel(ellipsoid);
  }

  @Override
  public boolean canHandle(com.luciad.shape.ILcdShape aShape) {
    // Only Parallel instances are accepted, matching the single type createShapeInstance produces.
    return aShape instanceof Parallel;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ParallelCustomizerPanelFactory customizer = new ParallelCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{customizer};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One handler instance fills both slots passed to createFromSettings.
    StyledParallelHandler styledParallelHandler = new StyledParallelHandler();
    return ShapePainterProviderContainer.createFromSettings(styledParallelHandler, styledParallelHandler, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The codec key is the fixed prefix plus NAME.
    return new ParallelCodec("TLcySLDDomainObject." + NAME);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encodes Parallel objects with the geo lat/lon marshaller under NAME.
    return new SingleShapeEncoderLibrary<>(
        NAME,
        Parallel.class,
        GeoLatLonMarshaller.geoLatLonMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Decodes the same NAME and class with the matching lat/lon unmarshaller, and passes this
    // format along.
    return new SingleShapeDecoderLibrary<>(
        NAME,
        Parallel.class,
        GeoLatLonUnmarshaller.geoLatLonUnmarshaller,
        this);
  }
}
