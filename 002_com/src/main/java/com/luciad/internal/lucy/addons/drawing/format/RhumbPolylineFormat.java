/*
 * Defines the "rhumbpolyline" shape format, which creates ak shapes only in models with a geodetic
 * reference and supplies its own customizer factory, styles, codec, converter, and XML encoder and
 * decoder libraries. createShape delegates to dT, which runs requireGeodetic before casting the
 * model reference, so a non-geodetic model fails with IllegalArgumentException and not with
 * ClassCastException. canHandle accepts only ak instances, and the converter further requires the
 * curve's interpolation to be "rhumb".
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.aO;
import com.luciad.internal.lucy.addons.drawing.format.gml.cm;
import com.luciad.internal.lucy.addons.drawing.format.gml.ct;
import com.luciad.internal.lucy.addons.drawing.format.gml.cu;
import com.luciad.lucy.addons.drawing.format.J;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ak;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * <p>Shape format for rhumb line polylines.</p>
 */
public class RhumbPolylineFormat extends g {

  public static final String TYPE_NAME = "rhumbpolyline";

  /**
   * Set once in the constructor and read by RhumbPolylineCustomizerFactory each time it builds a
   * panel.
   */
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public RhumbPolylineFormat( com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( TYPE_NAME, "Rhumb polyline", com.luciad.lucy.addons.drawing.format.s.RCu, aProperties );
    fLucyEnv = aLucyEnv;
  }

  @Override
  public com.luciad.shape.a.a dpe() {
    return new com.luciad.shape.a.c();
  }

  @Override
  public boolean canCreateShape( com.luciad.model.ILcdModel aModelContext ) {
    return GeodeticShapeSupport.canCreateShape( aModelContext );
  }

  @Override
  public com.luciad.shape.ILcdCurve dT( com.luciad.model.ILcdModel aModelContext ) {
    GeodeticShapeSupport.requireGeodetic( this, aModelContext );
    // The cast relies on the requireGeodetic check above, and the ak is built on the ellipsoid of
    // the reference's geodetic datum.
    return new ak( ((com.luciad.reference.ILcdGeodeticReference) aModelContext.getModelReference()).getGeodeticDatum().getEllipsoid() );
  }

  @Override
  public boolean canHandle( ILcdShape aShape ) {
    return aShape instanceof ak;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The format passes itself twice: once as the owner and once as the shape format.
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{new RhumbPolylineCustomizerFactory( this, this )};
  }

  @Override
  public J createShapePainterProviderContainer() {
    aD wrapper = new aD( 4 );
    // The one aD instance is passed as both the label styles and the icon styles, so changes that
    // createPolylineStyle makes are seen through both slots.
    return DrawingStyles.createPolylineStyle( wrapper, wrapper, getProperties() );
  }

  @Override
  public com.luciad.lucy.addons.drawing.format.c createShapeCodec() {
    // The codec's type name comes out as "TLcySLDDomainObject.rhumbpolyline".
    return new com.luciad.internal.lucy.addons.drawing.codec.D( "TLcySLDDomainObject" + "." + TYPE_NAME );
  }

  @Override
  public com.luciad.lucy.model.ALcyDomainObjectConverter createDomainObjectConverter() {
    com.luciad.lucy.addons.drawing.format.c shapeCodec = createShapeCodec();
    // One codec instance is shared by the converter and by d.a, which builds the layer filter from
    // it.
    return new RhumbPolylineConverter( this, this, shapeCodec, d.a( shapeCodec ) );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Both the encoder and the decoder libraries are keyed on ak.class, and the decoder also
    // receives this format.
    return new cu<>(
        com.luciad.internal.lucy.addons.drawing.format.a.t.FAj, com.luciad.internal.lucy.addons.drawing.format.a.t.FzM,
        com.luciad.internal.lucy.addons.drawing.format.a.t.Fyo, com.luciad.internal.lucy.addons.drawing.format.a.t.FAo,
        ak.class, aO.FJT );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ct<>( com.luciad.internal.lucy.addons.drawing.format.a.t.FzM,
                     com.luciad.internal.lucy.addons.drawing.format.a.t.FAo, ak.class,
                     cm.FMM,
                     this );
  }

  @Override
  public ILcdShape createShape( com.luciad.model.ILcdModel aModelContext ) {
    return dT( aModelContext );
  }
}
