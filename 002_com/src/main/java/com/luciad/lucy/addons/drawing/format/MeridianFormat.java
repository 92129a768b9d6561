/*
 * Supplies meridian segments to the drawing add-on. It builds each new MeridianSegment on the
 * ellipsoid of the model's geodetic datum, recognizes existing segments by type, and creates the
 * customizer, painter container, codec and XML encoder and decoder bindings for them. Each of
 * these is keyed by the "meridian" ID. DrawingFormat.createGeometrySupplier creates this format
 * for that ID and passes in the shared properties and the Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderBinding;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderBinding;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeoPointMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ScaleUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianSegment;
import com.luciad.internal.lucy.addons.drawing.codec.SegmentCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

/**
 * Shape format for meridians.
 */
class MeridianFormat extends AbstractShapeFormat {

  /**
   * The default ID for the meridian domain object supplier.
   */
  static final String MERIDIAN_FORMAT_ID = "meridian";
  /**
   * Kept package-visible so MeridianCustomizerFactory can give the same environment to its point
   * table, its customizer and its action panel.
   */
  ILcyLucyEnv fLucyEnv;

  public MeridianFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(MERIDIAN_FORMAT_ID, "Meridian", TransferMode.MODE_1, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel aModelContext) {
    // The model reference must be an ILcdGeoReference; any other reference type fails this cast
    // with a ClassCastException.
    ILcdGeoReference geoRef = (ILcdGeoReference) aModelContext.getModelReference();
    Ellipsoid geoid = geoRef.getGeodeticDatum().getEllipsoid();
    return new MeridianSegment(geoid);
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    return aShape instanceof MeridianSegment;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The format is passed twice: once as the holder of the Lucy environment and once as the shape
    // format handed to the customizer superclass.
    return new Action2[]{new MeridianCustomizerFactory(this, this)};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    StyledMeridianHandler handler = new StyledMeridianHandler();
    // One handler instance fills both handler arguments, and the painter settings come from this
    // format's properties.
    return ShapePainterProviderContainer.createFromSettings(handler, handler, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // Gives the codec the key "TLcySLDDomainObject.meridian", the shared prefix followed by the
    // format ID.
    return new SegmentCodec(DOMAIN_OBJECT_PREFIX + MERIDIAN_FORMAT_ID);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new ElementEncoderBinding<MeridianSegment>(MERIDIAN_FORMAT_ID, MeridianSegment.class, GeoPointMarshaller.geoPointMarshaller);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Unlike the encoder, the decoder binding also receives this format, together with the scale
    // unmarshaller factory.
    return new ElementDecoderBinding<MeridianSegment>(MERIDIAN_FORMAT_ID, MeridianSegment.class, ScaleUnmarshaller.UNMARSHALLER_FACTORY, this);
  }

}
