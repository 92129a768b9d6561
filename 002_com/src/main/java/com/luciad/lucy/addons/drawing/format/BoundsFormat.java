/*
 * Describes rectangles under the name "bounds". createShape returns a TLcdLonLatBounds for a
 * geodetic model reference and a TLcdXYBounds otherwise, and canHandle accepts exactly those two
 * classes. The other factory methods supply a BoundsCustomizerFactory, a painter container, a
 * SimpleShapeCodec, a BoundsDomainObjectConverter built around a fresh codec, and the
 * BoundsEncoderLibrary and BoundsDecoderLibrary for XML.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.SimpleShapeCodec;
import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecFilters;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

class BoundsFormat
    extends ShapeFormat {
  final static String BOUNDS_NAME = "bounds";

  /**
   * Package-visible so BoundsCustomizerFactory can pass it to the panels it builds.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public BoundsFormat( ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( BOUNDS_NAME, "Rectangle",
           TransferMode.MODE_2, aProperties );
    fLucyEnv = aLucyEnv;
  }

  public com.luciad.shape.ILcdShape createShape( com.luciad.model.ILcdModel aModel ) {

    com.luciad.shape.ILcdShape shape;
    if ( com.luciad.internal.reference.format.c.isGeodeticReference( aModel.getModelReference() ) ) {
      // All four constructor values are 0.0, so a new rectangle starts at 0,0 with zero width and
      // height until it is edited; the XY branch starts the same way.
      shape = new com.luciad.shape.shape2D.TLcdLonLatBounds( 0.0, 0.0, 0.0, 0.0 );
    } else {
      shape = new com.luciad.shape.shape2D.TLcdXYBounds( 0.0, 0.0, 0.0, 0.0 );
    }
    return shape;
  }

  @Override
  public boolean canHandle( com.luciad.shape.ILcdShape aShape ) {
    return aShape instanceof com.luciad.shape.shape2D.TLcdLonLatBounds || aShape instanceof com.luciad.shape.shape2D.TLcdXYBounds;
  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    BoundsCustomizerFactory shapeFormatCustomizerFactory = new BoundsCustomizerFactory( this, this );
    return new CustomizerPanelFactory[]{shapeFormatCustomizerFactory};
  }

  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // The same provider instance is passed for both provider arguments, together with this
    // format's properties.
    com.luciad.view.gxy.c.s painterProvider = new com.luciad.view.gxy.c.s();
    return ShapePainterProviderContainer.createWithDefaults( painterProvider, painterProvider,
                                                             getProperties() );
  }

  public ShapeCodec createShapeCodec() {
    return new SimpleShapeCodec( "TLcySLDDomainObject.bounds" );
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    // Each call builds a new codec. That one instance is used both for the converter and for the
    // filter made from it, so the two share a single codec.
    ShapeCodec shapeCodec = createShapeCodec();
    return new BoundsDomainObjectConverter( this,
                                            this, shapeCodec,
                                            ShapeCodecFilters.createFilter( shapeCodec ) );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new BoundsEncoderLibrary();
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new BoundsDecoderLibrary();
  }
}
