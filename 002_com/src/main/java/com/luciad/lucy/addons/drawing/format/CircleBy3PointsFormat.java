/*
 * Describes circles given by three points under the name "circleby3points". createShape builds an
 * N shape with the model's ellipsoid for a geodetic reference and an as shape otherwise, and
 * canHandle accepts exactly those two classes. The other factory methods supply one customizer
 * factory, a painter container holding the same provider twice, a CubicBezierCodec, and named XML
 * libraries. Encoding uses CircleBy3PointsMarshaller and decoding uses
 * ArcUnmarshaller.UNMARSHALLER, both over the same element names, type names and k class.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.CubicBezierCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.ArcUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.CircleBy3PointsMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.CircleBy3PointsNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.NamedShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.NamedShapeEncoderLibrary;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

class CircleBy3PointsFormat
    extends ShapeFormat {
  final static String CIRCLE_BY_3_POINTS_NAME = "circleby3points";

  /**
   * Package-visible, set once in the constructor after the superclass call; the customizer factory
   * is given this format as its owner.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public CircleBy3PointsFormat( ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( CIRCLE_BY_3_POINTS_NAME, "Circle-by-3-points",
           TransferMode.MODE_2, aProperties );
    fLucyEnv = aLucyEnv;
  }

  /**
   * Localized on each call, while the constructor receives the unlocalized text.
   */
  public String getDisplayName() {
    return Language.getString( "Circle-by-3-points" );
  }

  public com.luciad.shape.ILcdShape createShape( com.luciad.model.ILcdModel aModel ) {
    com.luciad.shape.ILcdShape shape;
    if ( com.luciad.internal.reference.format.c.isGeodeticReference( aModel.getModelReference() ) ) {
      // The reference is cast to ILcdGeodeticReference and its datum's ellipsoid goes to the N
      // constructor; the as branch takes no ellipsoid.
      shape = new com.luciad.shape.shape2D.N( ( ( com.luciad.reference.ILcdGeodeticReference ) aModel.getModelReference() ).getGeodeticDatum().getEllipsoid() );
    } else {
      shape = new com.luciad.shape.shape2D.as();
    }
    return shape;
  }

  @Override
  public boolean canHandle( com.luciad.shape.ILcdShape aShape ) {
    return aShape instanceof com.luciad.shape.shape2D.N || aShape instanceof com.luciad.shape.shape2D.as;
  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The format is passed twice: as owner and as the ShapeFormat.
    CircleBy3PointsCustomizerFactory shapeFormatCustomizerFactory = new CircleBy3PointsCustomizerFactory( this, this );
    return new CustomizerPanelFactory[]{shapeFormatCustomizerFactory};
  }

  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    com.luciad.view.gxy.c.x painterProvider = new com.luciad.view.gxy.c.x();
    painterProvider.us( true );
    return ShapePainterProviderContainer.createWithDefaults( painterProvider, painterProvider,
                                                             getProperties() );
  }

  public ShapeCodec createShapeCodec() {
    return new CubicBezierCodec( "TLcySLDDomainObject.circleby3points" );
  }

  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Element names come from CircleBy3PointsNames but type names come from CoordinateNames. The
    // decoder below uses the same four names and the same k class.
    return new NamedShapeEncoderLibrary( CircleBy3PointsNames.ELEMENT,
                                         CircleBy3PointsNames.ELEMENT_NAME,
                                         CoordinateNames.TYPE, CoordinateNames.TYPE_NAME, com.luciad.shape.k.class,
                                         CircleBy3PointsMarshaller.marshaller );
  }

  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new NamedShapeDecoderLibrary( CircleBy3PointsNames.ELEMENT, CircleBy3PointsNames.ELEMENT_NAME,
                                         CoordinateNames.TYPE,
                                         CoordinateNames.TYPE_NAME,
                                         com.luciad.shape.k.class, ArcUnmarshaller.UNMARSHALLER, this );
  }
}
