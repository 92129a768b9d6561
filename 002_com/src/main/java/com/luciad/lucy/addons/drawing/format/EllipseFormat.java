/*
 * Defines the ellipse drawing shape as an AREA ShapeFormat. createShape chooses between S and ay
 * from the model reference, and canHandle accepts exactly those two types. The customizer factory
 * reads fLucyEnv, while the codec, painter and XML libraries are created anew on each call. The
 * encoder and decoder are both keyed on TYPE_NAME and A.class.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.EllipseCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.EllipseMarshaller2;
import com.luciad.internal.lucy.addons.drawing.format.gml.EllipseUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedEncoderLibrary;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.A;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.S;
import com.luciad.shape.shape2D.ay;
import com.luciad.view.gxy.c.ab;

class EllipseFormat extends ShapeFormat {
  final static String TYPE_NAME = "ellipse";

  /**
   * Read by EllipseCustomizerFactory for both the customizer and its action panel.
   */
  ILcyLucyEnv fLucyEnv;

  /**
   * Creates the ellipse shape format.
   *
   * @param aProperties the properties of the format
   * @param aLucyEnv the Lucy environment
   */
  public EllipseFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(TYPE_NAME, "Ellipse", ShapeCategory.AREA, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    // Models whose reference passes c.isGeodeticReference get an S carrying the datum's ellipsoid;
    // any other model gets an ay.
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aModel.getModelReference())) {
      S ellipse = new S();
      // The cast assumes a geodetic reference is a com.luciad.reference.ILcdGeodeticReference.
      ellipse.setEllipsoid(((com.luciad.reference.ILcdGeodeticReference) aModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return ellipse;
    }
    return new ay();
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Kept in step with createShape so that every shape it returns is recognised.
    return aShape instanceof S || aShape instanceof ay;
  }

  @Override
  public ILcyCustomizerFactory[] createShapeCustomizerPanelFactories() {
    final EllipseCustomizerFactory ellipseCustomizerFactory = new EllipseCustomizerFactory(this, this);

    return new ILcyCustomizerFactory[]{ellipseCustomizerFactory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {

    ab ellipsePainter = new ab();
    ellipsePainter.us(true);

    // One painter instance fills both painter arguments, and the remaining defaults come from this
    // format's properties.
    return ShapePainterProviderContainer.createWithDefaults(ellipsePainter, ellipsePainter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new EllipseCodec("TLcySLDDomainObject.ellipse");
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new TypedEncoderLibrary<A>(
            TYPE_NAME,
            A.class,
            EllipseMarshaller2.ellipseMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new TypedDecoderLibrary<A>(
            TYPE_NAME,
            A.class,
            EllipseUnmarshaller.UNMARSHALLER,
            this);
  }
}
