/*
 * Polyline drawing format built on AbstractPolylineFormat. createShape forwards to
 * createPolylineShape, which returns an empty geodetic polyline carrying the model datum's
 * ellipsoid, or otherwise a planar polyline. Only those two classes are handled. The other methods
 * supply the polyline customizer factory, a settings-driven painter container, a multi-point
 * codec, a domain object converter, GML 3.2 encoder and decoder libraries and a default shape
 * behavior, each built anew per call. The converter gets its own codec and a filter derived from
 * that same codec.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.MultiPointCodec;
import com.luciad.internal.lucy.addons.drawing.format.AbstractPolylineFormat;
import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecSupport;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.behavior.DefaultShapeBehavior;
import com.luciad.shape.behavior.ShapeBehavior;
import com.luciad.shape.shape2D.GeodeticPolyline;
import com.luciad.shape.shape2D.PlanarPolyline;
import com.luciad.view.gxy.painter.ConfigurablePainter;

/**
 * Shape format for drawing polylines.
 */
class PolylineFormat extends AbstractPolylineFormat {


  final static String POLYLINE_NAME = "polyline";

  ILcyLucyEnv fLucyEnv;

  public PolylineFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(POLYLINE_NAME, "ILcdPolyline", TransferMode.POLYLINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ShapeBehavior createShapeBehavior() {
    return new DefaultShapeBehavior();
  }

  @Override
  public ILcdPolyline createPolylineShape(ILcdModel aModelDescriptor) {
    // store polyline as Geodetic or Planar shape depending on the model reference
    GeodeticPolyline geodeticPolyline;
    // Only a reference reported as geodetic takes this branch; its cast to ILcdGeodeticReference
    // supplies the datum whose ellipsoid the polyline adopts.
    if (ReferenceUtil.isGeodeticReference(aModelDescriptor.getModelReference())) {
      geodeticPolyline = new GeodeticPolyline();
      geodeticPolyline.setEllipsoid(((ILcdGeodeticReference) aModelDescriptor.getModelReference()).getGeodeticDatum().getEllipsoid());
      return geodeticPolyline;
    } else {
      // Any reference not reported as geodetic yields a planar polyline, which gets no ellipsoid.
      return new PlanarPolyline();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aTLcdShape) {
    return (aTLcdShape instanceof GeodeticPolyline || aTLcdShape instanceof PlanarPolyline);
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    PolylineCustomizerPanelFactory polylineCustomizerPanelFactory = new PolylineCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{polylineCustomizerPanelFactory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One painter instance is passed as both the shape argument and the selection style argument.
    // This format uses createFromSettings, whereas the polygon format uses createWithDefaults.
    ConfigurablePainter masterStyle = new ConfigurablePainter(4);
    return ShapePainterProviderContainer.createFromSettings(masterStyle, masterStyle, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new MultiPointCodec("TLcySLDDomainObject.polyline");
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    ShapeCodec shapeCodec = createShapeCodec();
    // A new codec is made for the converter, and the filter comes from that same codec instance.
    return new PolylineDomainObjectConverter(this, this, shapeCodec, ShapeCodecSupport.createFilter(shapeCodec));
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new PolylineXmlEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PolylineXmlDecoderLibrary();
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelDescriptor) {
    return createPolylineShape(aModelDescriptor);
  }

}
