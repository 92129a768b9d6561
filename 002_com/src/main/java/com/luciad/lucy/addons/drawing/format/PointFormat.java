/*
 * Describes the point shape type for the drawing add-on. createShape chooses between two point
 * types based on the model reference, and canHandle accepts exactly those two. Point conversion
 * goes through PointDomainObjectConverter, which only allows adapting to point classes or to
 * classes that are not i types. The format supplies no painters, and its XML work goes through
 * dedicated point encoder and decoder libraries.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecConverters;
import com.luciad.internal.lucy.addons.drawing.shape.codec.PointCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * {@link ShapeFormat} implementation for points. Points can be created in both geodetic and non-geodetic reference systems.
 */
class PointFormat extends ShapeFormat {

  /**
   * Suffix of the codec key, giving "TLcySLDDomainObject.point".
   */
  static final String NAME = "point";
  ILcyLucyEnv fLucyEnv;

  public PointFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NAME, "Point", TransferMode.POINT, aProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Both branches start with NaN x and y and a z of 0.0; the reference check only decides whether
   * an R or a TLcdXYZPoint is built.
   */
  @Override
  public com.luciad.shape.ILcdShape createShape(com.luciad.model.ILcdModel aLayer) {
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aLayer.getModelReference())) {
      return new com.luciad.shape.b.R(Double.NaN, Double.NaN, 0.0);
    }
    return new com.luciad.shape.shape3D.TLcdXYZPoint(Double.NaN, Double.NaN, 0.0);
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    // One codec instance is used both directly and inside the converter built by
    // ShapeCodecConverters, so they encode the same way.
    ShapeCodec shapeCodec = createShapeCodec();
    return new PointDomainObjectConverter(this, this, shapeCodec, ShapeCodecConverters.createConverter(shapeCodec));
  }

  @Override
  public boolean canHandle(com.luciad.shape.ILcdShape aShape) {
    return aShape instanceof com.luciad.shape.b.R || aShape instanceof com.luciad.shape.shape3D.TLcdXYZPoint;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    PointCustomizerPanelFactory customizer = new PointCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{customizer};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // Points get an empty container rather than default painters.
    return ShapePainterProviderContainer.createEmpty();
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new PointCodec("TLcySLDDomainObject." + NAME);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new PointXmlEncoderLibrary();
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PointXmlDecoderLibrary();
  }
}
