/*
 * Describes the 3D polyline shape type for the drawing add-on. createShape builds a T with the
 * datum ellipsoid for geodetic references and an al otherwise, and canHandle accepts those two
 * types. Conversion goes through Polyline3DDomainObjectConverter, which only accepts curves with
 * "geodesic" or "linear" interpolation. The format also supplies a customizer factory, a
 * point-list painter built from settings, an SLD-keyed codec and XML libraries.
 */
package com.luciad.lucy.addons.drawing.format;

import java.util.ArrayList;
import java.util.List;

import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecConverters;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList3DMarshaller;
import com.luciad.internal.lucy.addons.drawing.shape.codec.Polyline3DCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * {@link ShapeFormat} implementation for 3D polylines. Polylines can be created in both geodetic and non-geodetic reference systems.
 */
class Polyline3DFormat extends ShapeFormat {

  /**
   * Suffix of the codec key, giving "TLcySLDDomainObject.polyline3D".
   */
  static final String NAME = "polyline3D";

  /**
   * Read by Polyline3DCustomizerPanelFactory for both its point provider and its panel.
   */
  ILcyLucyEnv fLucyEnv;

  public Polyline3DFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NAME, "3D Polyline", TransferMode.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public com.luciad.shape.ILcdShape createShape(com.luciad.model.ILcdModel aLayer) {
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aLayer.getModelReference())) {
      com.luciad.shape.b.T polyline = new com.luciad.shape.b.T();
      // The cast assumes a reference that passed the geodetic check is a com.luciad.reference.ILcdGeodeticReference;
      // the ellipsoid is copied onto the new shape.
      polyline.setEllipsoid(((com.luciad.reference.ILcdGeodeticReference) aLayer.getModelReference()).getGeodeticDatum().getEllipsoid());
      return polyline;
    }
    return new com.luciad.shape.b.al();
  }

  @Override
  public boolean canHandle(com.luciad.shape.ILcdShape aShape) {
    return aShape instanceof com.luciad.shape.b.T || aShape instanceof com.luciad.shape.b.al;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    Polyline3DCustomizerPanelFactory customizer = new Polyline3DCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{customizer};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One painter instance fills both slots passed to createFromSettings.
    com.luciad.view.gxy.painter.TLcdGXYPointListPainter defaultPainterStyle = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(4);
    return ShapePainterProviderContainer.createFromSettings(defaultPainterStyle, defaultPainterStyle, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new Polyline3DCodec("TLcySLDDomainObject." + NAME);
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    // The same codec backs both the converter and its coordinate filter from ShapeCodecConverters.
    ShapeCodec shapeCodec = createShapeCodec();
    return new Polyline3DDomainObjectConverter(this, this, shapeCodec, ShapeCodecConverters.createConverter(shapeCodec));
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Collects the classes to unwrap, the same two types that canHandle accepts, for the
    // POINT_LIST_3D marshaller.
    List marshallers = new ArrayList<>();
    marshallers.add(com.luciad.shape.b.al.class);
    marshallers.add(com.luciad.shape.b.T.class);

    return new UnwrappingEncoderMorpher(PointList3DMarshaller.POINT_LIST_3D, marshallers);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new TreeNodeModelFactory();
  }

}
