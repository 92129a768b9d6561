/*
 * Defines the dome drawing shape as an AREA format built on AbstractShapeFormat, whose shapes are
 * P instances built around an M. New shapes come from createShapeInstance, and the customizer
 * factory reads fLucyEnv. createDomainObjectConverter wires a fresh SphereCodec into
 * DomeObjectConverter so that other objects can be turned into domes. The encoder and decoder
 * libraries both use TYPE_NAME and P.class.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.SphereCodec;
import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecConverters;
import com.luciad.internal.lucy.addons.drawing.format.gml.CircleMarshaller2;
import com.luciad.internal.lucy.addons.drawing.format.gml.SphereUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedEncoderLibrary;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerFactory;
import com.luciad.lucy.model.ILcyModelObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.P;
import com.luciad.shape.shape2D.M;
import com.luciad.view.gxy.c.A;

class DomeFormat extends AbstractShapeFormat {
  final static String TYPE_NAME = "dome";
  
  ILcyLucyEnv fLucyEnv;

  /**
   * Creates the dome shape format.
   *
   * @param aProperties the properties of the format
   * @param aLucyEnv the Lucy environment
   */
  public DomeFormat(ALcyProperties aProperties,
                             ILcyLucyEnv aLucyEnv) {
    // The constructor stores the Lucy environment only after the base constructor has run.
    super(TYPE_NAME, "Dome", ShapeCategory.AREA, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel aModel) {
    // Every numeric argument starts at zero. The model reference is cast to ILcdGeodeticReference
    // without a check, so this format expects models with a geodetic reference.
    M center = new M(0.0, 0.0, 0.0, ((com.luciad.reference.ILcdGeodeticReference) aModel.getModelReference()).getGeodeticDatum().getEllipsoid());
    return new P(center, 0.0);
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Only P is accepted, which matches what createShapeInstance returns.
    return aShape instanceof P;
  }

  @Override
  public ILcyCustomizerFactory[] createShapeCustomizerPanelFactories() {
    final DomeCustomizerFactory factory = new DomeCustomizerFactory(this, this);

    return new ILcyCustomizerFactory[]{factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    A domePainter = new A();
    // One painter instance fills both painter arguments, and the remaining defaults come from this
    // format's properties.
    return ShapePainterProviderContainer.createWithDefaults(domePainter, domePainter, getProperties());
  }
  
  @Override
  public ILcyModelObjectConverter createDomainObjectConverter() {
    // A new codec is made on each call, and the converter and the filter built from it share that
    // one codec instance.
    ShapeCodec shapeCodec = createShapeCodec();
    return new DomeObjectConverter(this,
            this,
            shapeCodec,
            ShapeCodecConverters.createConverter(shapeCodec));
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new SphereCodec("TLcySLDDomainObject.dome");
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new TypedEncoderLibrary<P>(
            TYPE_NAME,
            P.class,
            CircleMarshaller2.circleMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new TypedDecoderLibrary<P>(
            TYPE_NAME,
            P.class,
            SphereUnmarshaller.UNMARSHALLER,
            this);
  }
}
