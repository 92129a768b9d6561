/*
 * Polygon drawing format that makes an empty geodetic or planar polygon to match a model's
 * reference and recognizes only those two polygon classes. It also supplies the matching
 * customizer factory, painter container, point-list codec, domain object converter and GML 3.2
 * encoder and decoder libraries. Each of these factory methods builds new objects on every call.
 * The converter gets its own codec, together with a filter derived from that same codec. The
 * customizer panel factory reads the Lucy environment field directly.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.PointListCodec;
import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecSupport;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodeticPolygon;
import com.luciad.shape.shape2D.PlanarPolygon;
import com.luciad.view.gxy.painter.ConfigurablePainter;

/**
 * Shape format for drawing polygons.
 */
class PolygonFormat extends ShapeFormat {

  final static String POLYGON_NAME = "polygon";

  ILcyLucyEnv fLucyEnv;

  public PolygonFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(POLYGON_NAME, "Polygon", TransferMode.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelDescriptor) {
    // store polygon as Geodetic or Planar shape depending on the model reference
    if (ReferenceUtil.isGeodeticReference(aModelDescriptor.getModelReference())) {
      GeodeticPolygon geodeticPolygon = new GeodeticPolygon();
      // The new geodetic polygon takes the ellipsoid of the model reference's geodetic datum, so
      // the shape uses the same ellipsoid as the model it is created for.
      geodeticPolygon.setEllipsoid(((ILcdGeodeticReference) aModelDescriptor.getModelReference()).getGeodeticDatum().getEllipsoid());
      return geodeticPolygon;
    } else {
      // Any reference not reported as geodetic yields a planar polygon.
      return new PlanarPolygon();
    }
  }

  @Override
  public boolean canHandle(ILcdShape anILcdShape) {
    return (anILcdShape instanceof GeodeticPolygon || anILcdShape instanceof PlanarPolygon);
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // create a CustomizerPanelFactory for polygons.
    PolygonCustomizerPanelFactory polygonCustomizerPanelFactory = new PolygonCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{polygonCustomizerPanelFactory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // The same painter instance serves as both the shape argument and the selection style argument
    // to createWithDefaults.
    ConfigurablePainter masterStyle = new ConfigurablePainter(0);
    return ShapePainterProviderContainer.createWithDefaults(masterStyle, masterStyle, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new PointListCodec("TLcySLDDomainObject.polygon");
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    ShapeCodec shapeCodec = createShapeCodec();
    // A fresh codec is created here rather than reused, and the filter is built from that same
    // codec instance.
    return new PolygonDomainObjectConverter(this, this, shapeCodec, ShapeCodecSupport.createFilter(shapeCodec));
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new PolygonXmlEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PolygonXmlDecoderLibrary();
  }

}
