/*
 * Describes elliptical arcs under the name "arc". createShape picks the arc class from the model
 * reference, and canHandle accepts exactly the two classes createShape can return. The other
 * factory methods supply the arc customizer factory, a painter provider container, an
 * EllipticalArcCodec, and XML encoder and decoder libraries. The Lucy environment given to the
 * constructor is kept in fLucyEnv for the customizer panels.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.EllipticalArcCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.EllipseMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.EllipseUnmarshaller2;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

class ArcFormat
    extends ShapeFormat {

  final static String ARC_NAME = "arc";

  /**
   * Package-visible so ArcCustomizerFactory can pass it to the panels it builds; it is set once in
   * the constructor, after the superclass call.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public ArcFormat( ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( ARC_NAME, "Elliptical arc",
           TransferMode.MODE_1, aProperties );
    fLucyEnv = aLucyEnv;
  }

  @Override
  public com.luciad.shape.ILcdShape createShape( com.luciad.model.ILcdModel aModel ) {
    com.luciad.shape.ILcdShape shape;
    if ( com.luciad.internal.reference.format.c.isGeodeticReference( aModel.getModelReference() ) ) {
      shape = new com.luciad.shape.shape2D.I();
      com.luciad.shape.shape2D.I geoArc = ( com.luciad.shape.shape2D.I ) shape;
      geoArc.setEllipsoid( ( ( com.luciad.reference.ILcdGeodeticReference ) aModel.getModelReference() ).getGeodeticDatum().getEllipsoid() );
    } else {
      shape = new com.luciad.shape.shape2D.ao();
    }
    return shape;
  }

  @Override
  public boolean canHandle( com.luciad.shape.ILcdShape aShape ) {
    return aShape instanceof com.luciad.shape.shape2D.I || aShape instanceof com.luciad.shape.shape2D.ao;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The format is passed twice: as owner for the panels and as the ShapeFormat handed to
    // AbstractCustomizerFactory.
    ArcCustomizerFactory shapeFormatCustomizerFactory = new ArcCustomizerFactory( this, this );
    return new CustomizerPanelFactory[]{shapeFormatCustomizerFactory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    com.luciad.view.gxy.c.o painterProvider = new com.luciad.view.gxy.c.o();
    // The one painter provider first gets the selection line style built from this format's
    // properties. It then fills the first and sixth of the container's ten slots, and the other
    // eight are null.
    painterProvider.setLineStyle( ShapePainterProviderContainer.createSelectionStyle( getProperties() ) );
    return new ShapePainterProviderContainer( ( com.luciad.view.gxy.ILcdGXYPainterProvider ) painterProvider, null, null, null, null, painterProvider, null, null, null, null );
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new EllipticalArcCodec( "TLcySLDDomainObject.arc" );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder and the decoder below use the same "arc" name and f class, pairing
    // EllipseMarshaller with EllipseUnmarshaller2; only the decoder is also given this format.
    return new ShapeEncoderLibrary<com.luciad.shape.f>( "arc", com.luciad.shape.f.class, EllipseMarshaller.ellipseMarshaller );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ShapeDecoderLibrary<com.luciad.shape.f>( "arc", com.luciad.shape.f.class, EllipseUnmarshaller2.unmarshaller, this );
  }
}
