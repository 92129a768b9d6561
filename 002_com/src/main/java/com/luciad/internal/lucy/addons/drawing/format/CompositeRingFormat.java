/*
 * Defines the drawing format for the "compositering" type. New shapes are an R bound to the
 * model's ellipsoid when the model reference is geodetic, and an av otherwise. canHandle accepts
 * exactly those two types. Encoding and decoding each combine one schema-based library per
 * concrete class, and those libraries differ only in the class they register.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.ar;
import com.luciad.internal.lucy.addons.drawing.format.gml.bQ;
import com.luciad.internal.lucy.addons.drawing.format.gml.ct;
import com.luciad.internal.lucy.addons.drawing.format.gml.cu;
import com.luciad.lucy.addons.drawing.format.J;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.R;
import com.luciad.shape.shape2D.av;
import com.luciad.view.gxy.c.W;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape format for composite rings.
 */
public class CompositeRingFormat extends e {

  public static final String TYPE_NAME = "compositering";

  public CompositeRingFormat( com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aEnv ) {
    super( TYPE_NAME, "Composite ring", com.luciad.lucy.addons.drawing.format.s.RCv, aProperties, aEnv );
  }

  @Override
  public L createShape( com.luciad.model.ILcdModel aSLDModel ) {
    // The cast on the next line relies on isGeodeticReference holding only for
    // ILcdGeodeticReference instances. The ellipsoid is taken from that reference's geodetic
    // datum.
    if ( com.luciad.internal.reference.format.c.isGeodeticReference( aSLDModel.getModelReference() ) ) {
      com.luciad.geodesy.ILcdEllipsoid lMetrics = ( (com.luciad.reference.ILcdGeodeticReference) aSLDModel.getModelReference() ).getGeodeticDatum().getEllipsoid();
      return new R( lMetrics );
    }
    else {
      return new av();
    }
  }

  @Override
  public boolean canHandle( L aShape ) {
    // Accepts both types that createShape can produce, whichever reference the shape's model has.
    return (aShape instanceof av) || ( aShape instanceof R );

  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    CompositeRingCustomizerFactory factory = new CompositeRingCustomizerFactory( this, this );
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public J createShapePainterProviderContainer() {
    // One W instance is configured with the curve connector provider and the dpc and dpb values.
    // It is then handed to G.b twice, together with this format's properties.
    W compositePainter = new W();
    compositePainter.a( getCurveConnectorProvider());
    compositePainter.q( dpc() );
    compositePainter.d( dpb() );
    return G.b(
            compositePainter,
            compositePainter,
            getProperties()
    );
  }

  @Override
  public com.luciad.lucy.addons.drawing.format.c createShapeCodec() {
    // The codec key is derived from TYPE_NAME, which gives TLcySLDDomainObject.compositering.
    return new com.luciad.internal.lucy.addons.drawing.e.a.s( "TLcySLDDomainObject." + TYPE_NAME, this );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Builds one encoder per concrete class. CompositeEncoderLibrary applies them in list order, R
    // first and av second.
    List encoders = new ArrayList( 2 );
    encoders.add( createEncoder( R.class ) );
    encoders.add( createEncoder( av.class ) );

    return new CompositeEncoderLibrary( encoders );
  }

  /**
   * Every encoder gets the same four constants and ar.FJK; only the registered class differs.
   */
  private cu createEncoder( Class<?> aClass ) {
    return new cu(
            com.luciad.internal.lucy.addons.drawing.format.a.t.Fzu, com.luciad.internal.lucy.addons.drawing.format.a.t.FzF,
            com.luciad.internal.lucy.addons.drawing.format.a.t.FAg, com.luciad.internal.lucy.addons.drawing.format.a.t.FAP,
            aClass, ar.FJK);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Mirrors the encoder library: one decoder per class, in the same order. FzF and FAP are the
    // encoder's second and fourth arguments.
    List decoders = new ArrayList( 2 );
    decoders.add( createDecoder( R.class ) );
    decoders.add( createDecoder( av.class ) );

    return new CompositeDecoderLibrary( decoders );
  }

  private ct createDecoder( Class<?> aClass ) {
    return new ct(
            com.luciad.internal.lucy.addons.drawing.format.a.t.FzF,
            com.luciad.internal.lucy.addons.drawing.format.a.t.FAP,
            aClass, bQ.FMD, this );
  }
}
