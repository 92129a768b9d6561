/*
 * Describes circles for the drawing add-on. It creates a geodetic circle on the model's ellipsoid,
 * or a Cartesian circle for any other reference, and paints them filled. It offers a
 * CircleCustomizer-based panel and encodes and decodes through CircleCodec2 and XML libraries
 * keyed on ILcdCircle. The Lucy environment stored at construction is what
 * CircleCustomizerFactory2 hands to its panels.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.CircleCodec2;
import com.luciad.internal.lucy.addons.drawing.format.gml.CircleUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CircleWriter;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeometryPropertyDecoder;
import com.luciad.internal.lucy.addons.drawing.format.gml.GeometryPropertyEncoder;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.CartesianCircle;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.view.gxy.painter.CirclePainterProvider;

/**
 * 圆形绘制
 */
class CircleFormat extends ShapeFormat {
  static final String CIRCLE_ID = "circle";

  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public CircleFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    // Registered under CIRCLE_ID with the fixed name "Circle"; the name shown to users comes from
    // getDisplayName below.
    super(CIRCLE_ID, "Circle", TransferMode.MODE_2, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getDisplayName() {
    // Looks the name up through Language with the key "Circle" instead of returning the fixed name
    // given to the constructor, so the displayed text follows the active language.
    return Language.getString("Circle");
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelContext) {
    ILcdShape circle;
    // Only a geodetic model reference takes this branch, so the cast is always applied to a
    // geodetic reference and the circle gets the datum's ellipsoid. Any other reference yields a
    // CartesianCircle.
    if(ReferenceUtil.isGeodeticReference(aModelContext.getModelReference())) {
      GeodeticCircle geoCircle = new GeodeticCircle();
      geoCircle.setEllipsoid(((ILcdGeodeticReference)aModelContext.getModelReference()).getDatum().getEllipsoid());
      circle = geoCircle;
    }
    else {
      CartesianCircle planeCircle = new CartesianCircle();
      circle = planeCircle;
    }
    return circle;
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Only the two concrete circle classes are accepted. Another ILcdCircle implementation is
    // rejected, although the XML libraries below are bound to ILcdCircle.
    return aShape instanceof GeodeticCircle || aShape instanceof CartesianCircle;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This format is passed twice: as CircleFormat for the environment and as ShapeFormat for the
    // base factory.
    CircleCustomizerFactory2 circleCustomizerFactory = new CircleCustomizerFactory2(this, this);
    return new CustomizerPanelFactory[]{circleCustomizerFactory};
  }

  /**
   * 圆形底图绘制样式
   * @return
   */
  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    //底图样式
    CirclePainterProvider circleGXYPainterProvider = new CirclePainterProvider();
    // Circles are painted filled. The same provider is passed as both arguments of
    // createWithDefaults, which also reads this format's properties.
    circleGXYPainterProvider.setFilled(true);
    return ShapePainterProviderContainer.createWithDefaults(circleGXYPainterProvider,
            circleGXYPainterProvider, getProperties());
  }

  /**
   * 默认编码解码
   * @return
   */
  @Override
  public ShapeCodec createShapeCodec() {
    // CircleCodec2 is given its own fixed key, the circle counterpart of the keys used by the
    // other formats.
    return new CircleCodec2("TLcySLDDomainObject.circle");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Uses the same property, property-type, element and type names and the same ILcdCircle class
    // as the decoder below, so both sides describe one XML element.
    return new GeometryPropertyEncoder(ElementNames.circleProperty,
            ElementNames.circlePropertyType,
            CoordinateNames.circleElement,
            CoordinateNames.circleType, ILcdCircle.class, CircleWriter.WRITER);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Mirrors the encoder's names and class, reads with CircleUnmarshaller, and also receives this
    // format.
    return new GeometryPropertyDecoder(ElementNames.circleProperty,
            ElementNames.circlePropertyType,
            CoordinateNames.circleElement,
            CoordinateNames.circleType, ILcdCircle.class,
            CircleUnmarshaller.UNMARSHALLER, this);
  }
}
