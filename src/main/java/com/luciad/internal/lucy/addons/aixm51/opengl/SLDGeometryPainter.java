/*
 * Builds OpenGL painters for an SLD feature type style from a paint configuration and an SLD
 * context. The constructor wires an SLDPainterBuilder over a SymbolizerPainterFactory made from
 * the config's symbolizer painter factory, the label painter provider and the height provider
 * factory. createPainter then asks that builder for a painter of whatever style the config holds
 * at that moment, so style setters only affect painters created afterwards.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM5xSLDGeometryPaintConfig;
import com.luciad.internal.lucy.opengl.sld.SLDPainterBuilder;
import com.luciad.internal.lucy.opengl.sld.symbolizer.LabelPainterProvider;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * A painter to paint <em>only</em> the geometry depending on a given SLD.
 */
public class SLDGeometryPainter implements ILcdCloneable {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( SLDGeometryPainter.class );

  private SLDPainterBuilder symbolizerPainter;
  private TLinAIXM5xSLDGeometryPaintConfig paintConfig;
  private final TLcdSLDContext context;

  public SLDGeometryPainter( TLinAIXM5xSLDGeometryPaintConfig paintConfig, TLcdSLDContext context, LabelPainterProvider labelPainterProvider, ILcdLayerHeightProviderFactory heightProviderFactory ) {
    this.paintConfig = paintConfig;
    this.context = context;
    // The symbolizer factory is taken from the config given here, and a later copy keeps this same
    // builder.
    this.symbolizerPainter = new SLDPainterBuilder( new SymbolizerPainterFactory( this.paintConfig.createSymbolizerPainterFactory( null, false ), labelPainterProvider, heightProviderFactory ) );
  }

  public TLcdSLDFeatureTypeStyle getFeatureTypeStyle() {
    return paintConfig.getFeatureTypeStyle();
  }

  public void setSimpleFeatureTypeStyle( TLcdSLDFeatureTypeStyle aFeatureTypeStyle ) {
    paintConfig.setSimpleFeatureTypeStyle( aFeatureTypeStyle );
  }

  public ILcdGLPainter createPainter() {
    return symbolizerPainter.createFeatureTypePainter( paintConfig.getFeatureTypeStyle(), context );
  }

  /**
   * Shallow clone with a cloned paint config, so style changes on the copy do not reach the
   * original; the builder and SLD context stay shared by both. If cloning fails the error is
   * logged and null is returned.
   */
  public SLDGeometryPainter copy() {
    try {
      SLDGeometryPainter clone = ( SLDGeometryPainter ) super.clone();
      clone.paintConfig = ( TLinAIXM5xSLDGeometryPaintConfig ) this.paintConfig.clone();
      return clone;
    } catch ( CloneNotSupportedException cloneError ) {
      LOGGER.error( cloneError.getMessage(), cloneError );
      return null;
    }
  }

  public void setFeatureTypeStyle( TLcdSLDFeatureTypeStyle newStyle ) {
    paintConfig.setFeatureTypeStyle( newStyle );
  }

  @Override
  public Object clone() {
    return copy();
  }
}
