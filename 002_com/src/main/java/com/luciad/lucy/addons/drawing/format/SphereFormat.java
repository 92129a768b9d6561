/*
 * Describes spheres for the drawing add-on. New shapes are a Sphere around a zero-radius geodetic
 * circle. Painting and editing use a CirclePainterProvider with a CircleEditHandler, and storage
 * goes through CircleCodec and a circle converter. XML binds the element name "sphere" to the
 * Sphere class.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.CircleCodec;
import com.luciad.internal.lucy.addons.drawing.format.ShapeStoreFilter;
import com.luciad.internal.lucy.addons.drawing.format.gml.SphereMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.SphereUnmarshaller2;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderBinding;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderBinding;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.shape.solid.Sphere;
import com.luciad.view.gxy.painter.CirclePainterProvider;

/**
 * 球体绘制格式
 */
class SphereFormat extends AbstractShapeFormat {
  static final String SPHERE_ID = "sphere";

  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public SphereFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    // Registered under SPHERE_ID with the fixed name "Sphere".
    super(
            SPHERE_ID,
            "Sphere",
            TransferMode.MODE_2,
            aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel aModelContext) {
    // Starts as a GeodeticCircle centred at (0, 0) with radius 0 on the model's ellipsoid, and 0.0
    // as the second Sphere argument. The cast is unchecked, so the model reference must be a
    // ILcdGeodeticReference.
    GeodeticCircle circle = new GeodeticCircle(0d, 0d, 0.0, ((ILcdGeodeticReference)aModelContext.getModelReference()).getDatum().getEllipsoid());
    return new Sphere(circle, 0.0);
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Only Sphere instances are accepted; a bare GeodeticCircle is not.
    return aShape instanceof Sphere;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This format is passed twice to CircleCustomizerFactory, as it is for the other formats'
    // customizer factories.
    CircleCustomizerFactory circleCustomizerFactory = new CircleCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{circleCustomizerFactory};
  }

  /**
   * 圆形绘制，编辑
   * @return
   */
  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    CirclePainterProvider painterProvider = new CirclePainterProvider();
    // The edit handler receives this format, and the remaining defaults are filled from this
    // format's properties.
    return ShapePainterProviderContainer.createWithDefaults(
            painterProvider,
            new CircleEditHandler(this),
            getProperties());
  }

  //构建model定义
  @Override
  public ModelAdapter createDomainObjectConverter() {
    // One codec instance is created and shared by the converter and the store filter, so both work
    // with the same codec and key.
    ShapeCodec shapeCodec = createShapeCodec();
    return new CircleDomainObjectConverter(this, this, shapeCodec,
            ShapeStoreFilter.forCodec(shapeCodec));
  }

  //编码解码器
  @Override
  public ShapeCodec createShapeCodec() {
    // CircleCodec is given the sphere's own fixed key.
    return new CircleCodec("TLcySLDDomainObject.sphere");
  }

  //元素的定义，即元素解码和编码方法
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The element name "sphere" is bound to the Sphere class and written with SphereMarshaller.
    return new ElementEncoderBinding<Sphere>("sphere", Sphere.class, SphereMarshaller.sphereMarshaller);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder uses the same element name and class as the encoder, reads through
    // SphereUnmarshaller2's factory, and also receives this format.
    return new ElementDecoderBinding<Sphere>("sphere", Sphere.class,
            SphereUnmarshaller2.UNMARSHALLER_FACTORY,
            this);
  }
}
