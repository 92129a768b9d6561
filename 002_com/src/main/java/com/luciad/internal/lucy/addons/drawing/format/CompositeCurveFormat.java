/*
 * Defines the drawing format for the "compositecurve" type. It creates empty X shapes and claims X
 * shapes that are not K. Around those shapes it wires a single customizer factory, a painter
 * container built on one S instance, a codec keyed by the type name, and XML-schema encoder and
 * decoder libraries that share constants.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.ap;
import com.luciad.internal.lucy.addons.drawing.format.gml.bO;
import com.luciad.internal.lucy.addons.drawing.format.gml.ct;
import com.luciad.internal.lucy.addons.drawing.format.gml.cu;
import com.luciad.lucy.addons.drawing.format.J;
import com.luciad.shape.K;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.X;
import com.luciad.view.gxy.c.S;

/**
 * Shape format for composite curves.
 */
public class CompositeCurveFormat extends e {

  public static final String TYPE_NAME = "compositecurve";

  public CompositeCurveFormat( com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aEnv ) {
    super( TYPE_NAME, "Composite curve", com.luciad.lucy.addons.drawing.format.s.RCu, aProperties, aEnv );
  }

  @Override
  public L createShape( com.luciad.model.ILcdModel aSLDModel ) {
    // The model is ignored, so every new shape is an empty X, whatever reference the model has.
    return new X();
  }

  @Override
  public boolean canHandle( L aShape ) {
    // An X that is also a K is refused; any other X is accepted.
    return (aShape instanceof X) && !(aShape instanceof K);
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The returned array always holds exactly one factory, bound to this format.
    CompositeCurveCustomizerFactory factory = new CompositeCurveCustomizerFactory( this, this );
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public J createShapePainterProviderContainer() {
    // One S instance is configured with the curve connector provider and the dpc and dpb values.
    // It fills the first and the sixth slot of the container, and the other eight slots are null.
    S curvePainter = new S();
    curvePainter.a( getCurveConnectorProvider() );
    curvePainter.q( dpc() );
    curvePainter.d( dpb() );
    return new J(
            (com.luciad.view.gxy.ILcdGXYPainterProvider) curvePainter,
            null,
            null,
            null,
            null,
            curvePainter,
            null,
            null,
            null,
            null
    );
  }

  @Override
  public com.luciad.lucy.addons.drawing.format.c createShapeCodec() {
    // The codec key is derived from TYPE_NAME, which gives TLcySLDDomainObject.compositecurve.
    return new com.luciad.internal.lucy.addons.drawing.e.a.q( "TLcySLDDomainObject." + TYPE_NAME, this );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder is registered for com.luciad.shape.ILcdCompositeCurve rather than the concrete X class.
    return new cu(
            com.luciad.internal.lucy.addons.drawing.format.a.t.Fzt, com.luciad.internal.lucy.addons.drawing.format.a.t.FzE,
            com.luciad.internal.lucy.addons.drawing.format.a.l.Flz, com.luciad.internal.lucy.addons.drawing.format.a.l.Fix,
            com.luciad.shape.ILcdCompositeCurve.class, ap.FJJ);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The FzE and Fix constants are the encoder's second and fourth arguments, and
    // ILcdCompositeCurve is the class here as well, so both libraries are registered on the same
    // pair and class; the format itself is passed in too.
    return new ct(
            com.luciad.internal.lucy.addons.drawing.format.a.t.FzE,
            com.luciad.internal.lucy.addons.drawing.format.a.l.Fix,
            com.luciad.shape.ILcdCompositeCurve.class, bO.FMC, this);
  }
}
