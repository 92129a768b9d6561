/*
 * Defines how three-point arcs are created, painted, customized and stored as XML in the drawing
 * add-on. Each factory method returns a new object. Shapes follow the model reference: a geodetic
 * arc on the model's ellipsoid, or a Cartesian arc otherwise. Painting uses an ArcPainterProvider,
 * and the customizer factory points back to this format. XML encoding and decoding are bound to
 * the ArcBy3Points type. The Lucy environment stored at construction is what the customizer panels
 * read.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.QuadraticBezierCodec;
import com.luciad.internal.lucy.addons.drawing.format.CurveShapeFormat;
import com.luciad.internal.lucy.addons.drawing.format.gml.ArcWriter;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeometryPropertyDecoder;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeometryPropertyEncoder;
import com.luciad.internal.lucy.addons.drawing.format.gml.SchemaNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.TripleCurveUnmarshaller;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ArcBy3Points;
import com.luciad.shape.EditableArcBy3Points;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.curve.CurveProvider;
import com.luciad.shape.curve.DefaultCurveProvider;
import com.luciad.shape.shape2D.CartesianArcBy3Points;
import com.luciad.shape.shape2D.GeodeticArcBy3Points;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.ArcPainterProvider;

/**
 * 三点确定弧绘制格式化类
 */
class ArcBy3PointsFormat extends CurveShapeFormat {
  static final String ARC_ID = "arcby3points";

  /**
   * Set once in the constructor and read by ArcBy3PointsCustomizerFactory when it builds a panel.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public ArcBy3PointsFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ARC_ID, "Arc-by-3-points", TransferMode.MODE_1, aProperties);
    fLucyEnv = aLucyEnv;

  }

  @Override
  public EditableArcBy3Points createDomainShape(ILcdModel aModelContext) {
    EditableArcBy3Points arc;
    // The model reference is cast to ILcdGeodeticReference only inside this branch, so the cast
    // always meets a geodetic reference. Any other reference falls through to a
    // CartesianArcBy3Points, which gets no ellipsoid.
    if(ReferenceUtil.isGeodeticReference(aModelContext.getModelReference())) {
      GeodeticArcBy3Points quadBezierGeo = new GeodeticArcBy3Points();
      //设置基础球面为模型的空间球面区（例如WGS-84）
      quadBezierGeo.setEllipsoid(((ILcdGeodeticReference)aModelContext.getModelReference()).getDatum().getEllipsoid());
      arc = quadBezierGeo;
    }
    else {
      CartesianArcBy3Points quadBezierPlane = new CartesianArcBy3Points();
      arc = quadBezierPlane;
    }
    return arc;
  }

  /**
   * 底图绘制曲线提供
   * @return
   */
  @Override
  public CurveProvider createCurveProvider() {
    return new DefaultCurveProvider();
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Only these two concrete classes are accepted. Another ArcBy3Points implementation is
    // rejected here, even though the XML libraries below are bound to the ArcBy3Points type.
    return aShape instanceof GeodeticArcBy3Points || aShape instanceof CartesianArcBy3Points;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The same object is passed twice: once as the typed format that supplies the environment, and
    // once as the ShapeFormat the base factory needs.
    ArcBy3PointsCustomizerFactory arcCustomizerFactory
            = new ArcBy3PointsCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{arcCustomizerFactory};
  }

  /**
   * 弧底图绘制样式
   * @return
   */
  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    ArcPainterProvider qbPPP = new ArcPainterProvider();
    // The line style is the one ShapePainterProviderContainer.createSelectionStyle derives from
    // this format's properties, so changing those properties changes how arcs are drawn.
    qbPPP.setLineStyle(ShapePainterProviderContainer.createSelectionStyle(getProperties()));

    //弧底图绘制
    return new ShapePainterProviderContainer(
            (ILcdGXYPainterProvider) qbPPP, null, null, null, null, qbPPP, null, null, null, null
    );
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The codec is built with a fixed key string; the circle and sphere formats use the same
    // prefix with their own suffix.
    return new QuadraticBezierCodec("TLcySLDDomainObject.arcby3points");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Built from the same property, property-type, element and type names and the same
    // ArcBy3Points class as the decoder below. Only the writer differs.
    return new GeometryPropertyEncoder(SchemaNames.arcBy3PointsProperty,
            SchemaNames.arcBy3PointsPropertyType,
            CoordinateNames.arcBy3PointsElement,
            CoordinateNames.arcBy3PointsType, ArcBy3Points.class,
            ArcWriter.WRITER);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Mirrors the encoder's names and class, uses the three-point curve unmarshaller, and
    // additionally receives this format.
    return new GeometryPropertyDecoder(SchemaNames.arcBy3PointsProperty,
            SchemaNames.arcBy3PointsPropertyType,
            CoordinateNames.arcBy3PointsElement,
            CoordinateNames.arcBy3PointsType, ArcBy3Points.class,
            TripleCurveUnmarshaller.UNMARSHALLER, this);
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelContext) {
    // Delegates to createDomainShape, so both entry points return the same geodetic or Cartesian
    // arc for a given model.
    return createDomainShape(aModelContext);
  }
}
