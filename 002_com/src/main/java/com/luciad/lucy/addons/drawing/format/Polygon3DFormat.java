/*
 * Describes the 3D polygon drawing shape: it creates a geodetic or Cartesian polygon depending on
 * the target model's reference, and recognizes both kinds. It supplies the editing panel, painter
 * and codec, a domain object converter limited to geodesic or linear interpolation, and XML
 * encoder and decoder libraries. Each create method returns new objects on every call. fLucyEnv is
 * set in the constructor and read by Polygon3DCustomizerFactory.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.shape.PolygonCodec;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectConverters;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList3DMarshaller;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.CartesianPolygon3D;
import com.luciad.shape.shape3D.GeodeticPolygon3D;
import com.luciad.view.gxy.painter.Polygon3DPainter;

import java.util.ArrayList;
import java.util.List;

class Polygon3DFormat extends ShapeFormat {

  static final String typeName = "polygon3D";

  ILcyLucyEnv fLucyEnv;

  public Polygon3DFormat(ALcyProperties properties, ILcyLucyEnv aLucyEnv) {
    super(typeName, "3D Polygon", TransferMode.MODE_2, properties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel referenceModel) {
    // Any model whose reference is not geodetic gets the Cartesian variant.
    if (ReferenceUtil.isGeodeticReference(referenceModel.getModelReference())) {
      return new GeodeticPolygon3D();
    } else {
      return new CartesianPolygon3D();
    }
  }

  @Override
  public boolean canHandle(ILcdShape shape) {
    // Accepts exactly the two classes that createShape can produce.
    return (shape instanceof GeodeticPolygon3D) || (shape instanceof CartesianPolygon3D);
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    Polygon3DCustomizerFactory factory = new Polygon3DCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    Polygon3DPainter painter = new Polygon3DPainter(0);
    return ShapePainterProviderContainer.createWithDefaults(painter, painter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new PolygonCodec("TLcySLDDomainObject." + typeName);
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    // A new codec is built once and given both to the converter and to the filter derived from it,
    // so both work on the same instance.
    ShapeCodec codec = createShapeCodec();
    return new Polygon3DDomainObjectConverter(this, this, codec, DomainObjectConverters.forCodec(codec));
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Both polygon classes are registered, so either kind is written with the 3D point list
    // marshaller.
    List classes = new ArrayList<>();
    classes.add(CartesianPolygon3D.class);
    classes.add(GeodeticPolygon3D.class);
    return new PolygonXmlEncoderLibrary(PointList3DMarshaller.POINT_LIST_3D, classes);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PolygonXmlDecoderLibrary();
  }
}
