/*
 * Describes buffer shapes under the name "buffer". createShape wraps a new ag or aQ base in an ab
 * or aJ buffer, chosen by whether the model reference is geodetic, and sets an end cap code read
 * from the properties. Filters on the buffer's base shape select the panels: a point-list base
 * gets the end cap panel, a t base the join panel and a point base the location panel.
 * BufferSizeCustomizerFactory supplies the size panel. XML encoding and decoding use composite
 * libraries that list UnwrappingEncoderMorpher or TreeNodeModelFactory ahead of the buffer element
 * library.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.StrokedShapeCodec;
import com.luciad.internal.lucy.addons.drawing.format.CompositeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.CompositeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.BufferUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.StrokeMarshaller;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.List;

class BufferFormat
    extends ShapeFormat {

  final static String BUFFER_NAME = "buffer";

  /**
   * Package-visible so the buffer customizer factories and panels can reach it through their owner
   * field.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public BufferFormat( ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( BUFFER_NAME, "Buffer", TransferMode.MODE_2, aProperties );
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the localized form of "Buffer" on each call; the constructor is given the unlocalized
   * text.
   */
  public String getDisplayName() {
    return Language.getString( "Buffer" );
  }

  public com.luciad.shape.ILcdShape createShape( com.luciad.model.ILcdModel aModel ) {
    boolean geodeticReference = com.luciad.internal.reference.format.c.isGeodeticReference( aModel.getModelReference() );
    com.luciad.shape.ILcdShape shape;
    // The same geodeticReference flag drives both choices, so an ag base is only ever wrapped in
    // ab and an aQ base in aJ.
    shape = geodeticReference ? new com.luciad.shape.shape2D.ag() : new com.luciad.shape.shape2D.aQ();
    com.luciad.shape.shape2D.u buffer;
    if ( geodeticReference ) {
      ILcdModelReference modelReference = aModel.getModelReference();
      com.luciad.geodesy.ILcdEllipsoid ellipsoid = null;
      // If the model reference is not an ILcdGeoReference, ellipsoid stays null and is passed to
      // ab as null.
      if ( modelReference instanceof com.luciad.reference.ILcdGeoReference ) {
        ellipsoid = ( ( com.luciad.reference.ILcdGeoReference ) modelReference ).getGeodeticDatum().getEllipsoid();
      }
      buffer = new com.luciad.shape.shape2D.ab( shape, 0.0, ellipsoid );
    } else {
      buffer = new com.luciad.shape.shape2D.aJ( shape, 0.0 );
    }
    // getEndCapStyle reads the properties again on each call, so a change to
    // defaultBufferEndCapStyle affects only shapes created afterwards.
    buffer.aba( getEndCapStyle( getProperties() ) );
    return ( com.luciad.shape.ILcdShape ) buffer;
  }

  @Override
  public boolean canHandle( com.luciad.shape.ILcdShape aShape ) {
    // Accepts exactly the two buffer classes that createShape can return.
    return aShape instanceof com.luciad.shape.shape2D.ab || aShape instanceof com.luciad.shape.shape2D.aJ;
  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The format is passed twice: as owner and as the ShapeFormat handed to
    // AbstractCustomizerFactory.
    BufferSizeCustomizerFactory bufferSizeCustomizerFactory = new BufferSizeCustomizerFactory( this, this );

    BufferOfPolylineFilter bufferOfPolylineFilter = new BufferOfPolylineFilter( this );
    BufferOfPolygonFilter bufferOfPolygonFilter = new BufferOfPolygonFilter( this );

    // Each style factory gets its own filter instance. The filters keep nothing of the format they
    // are given and test only the shape of a DrawingContext.
    BufferCapCustomizerFactory bufferCapCustomizerFactory = new BufferCapCustomizerFactory( this,
                                                                                            bufferOfPolylineFilter );
    BufferJoinCustomizerFactory bufferJoinCustomizerFactory = new BufferJoinCustomizerFactory( this,
                                                                                               bufferOfPolygonFilter );

    BufferOfSurfaceFilter areaBufferFilter = new BufferOfSurfaceFilter( this );
    BufferFilteredCustomizerFactory bufferPolygonCustomizerFactory = new BufferFilteredCustomizerFactory( this,
                                                                                                          areaBufferFilter );

    return new ILcyCustomizerPanelFactory[]{bufferCapCustomizerFactory, bufferJoinCustomizerFactory, bufferPolygonCustomizerFactory, bufferSizeCustomizerFactory};
  }

  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    com.luciad.view.gxy.c.ad painterProvider = new com.luciad.view.gxy.c.ad();
    painterProvider.us( true );
    return ShapePainterProviderContainer.createWithDefaults( painterProvider, painterProvider,
                                                             getProperties() );
  }

  public ShapeCodec createShapeCodec() {
    return new StrokedShapeCodec( "TLcySLDDomainObject.buffer" );
  }

  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    List<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary> encoders = new ArrayList<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary>();

    // The morpher is added first and the buffer element library second, and the composite receives
    // them in that order.
    encoders.add( new UnwrappingEncoderMorpher() );

    // The decoder below uses the matching BUFFER_ELEMENT_NAME and BUFFER_TYPE_NAME with the same B
    // class.
    encoders.add( new ShapeEncoderLibrary<com.luciad.shape.B>( ElementNames.BUFFER_ELEMENT,
                                                              ElementNames.BUFFER_ELEMENT_NAME,
                                                              ElementNames.BUFFER_TYPE,
                                                              ElementNames.BUFFER_TYPE_NAME,
                                                              com.luciad.shape.B.class, StrokeMarshaller.strokeMarshaller ) );
    return new CompositeEncoderLibrary( encoders );
  }

  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary> decoders = new ArrayList<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary>();

    // As on the encoder side, the extra library comes before the buffer element library in the
    // list.
    decoders.add( new TreeNodeModelFactory() );

    decoders.add( new ShapeDecoderLibrary<com.luciad.shape.B>( ElementNames.BUFFER_ELEMENT_NAME, ElementNames.BUFFER_TYPE_NAME,
                                                              com.luciad.shape.B.class, BufferUnmarshaller.unmarshaller,
                                                              this ) );
    return new CompositeDecoderLibrary( decoders );
  }

  // Maps the configured end cap style name to its style code; unknown names fall back to the butt style.
  private static int getEndCapStyle( ALcyProperties aProperties ) {
    // A missing property yields "CAP_BUTT". Comparison ignores case, so "cap_round" gives 1, while
    // "CAP_BUTT", "CAP_SQUARE" or any other text gives 2.
    String styleAsString = aProperties.getString( "defaultBufferEndCapStyle", "CAP_BUTT" );
    if ( styleAsString.equalsIgnoreCase( "CAP_BUTT" ) ) {
      return 2;
    }
    if ( styleAsString.equalsIgnoreCase( "CAP_ROUND" ) ) {
      return 1;
    } else {
      return 2;
    }
  }
}
