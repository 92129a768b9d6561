package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.TLcdDWGArc;
import com.luciad.format.dwg.TLcdDWGCircle;
import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.internal.lucy.map.BasicLucyGXYLayer;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.painter.GXYArcPainter;
import com.luciad.view.gxy.painter.GXYCirclePainter;

/**
 * Factory implementation, that creates layers to render the graphical representation of DWG objects.
 */
class DWGLeafLayerFactory implements ILcdGXYLayerFactory {

  final DWGFormat format;

  DWGLeafLayerFactory( DWGFormat aFormat ) {
    format = aFormat;
  }

  /**
   * Every leaf layer gets its own painter provider, so changes made through applyFlagToPainters
   * affect only that layer.
   */
  public LucyGXYLayer createLeafLayer( ILcdModel aModel ) {
    TLcdDWGGXYPainterProvider lPainterProvider = new TLcdDWGGXYPainterProvider( true );
    BasicLucyGXYLayer lLayer = new DWGLeafLayer( this, aModel, format.getShortPrefix(), lPainterProvider );
    lLayer.setEditable( false );
    lLayer.setGXYPen( PenFactory.createPen( aModel.getModelReference(),
                                                                 format.getProperties(),
                                                                 "TLcyDWGDecoderAddOn.DWGFormat." ) );
    lLayer.setGXYPainterProvider( lPainterProvider );
    lLayer.setIcon( TLcyDWGDecoderAddOn.ICON );
    return lLayer;
  }

  /**
   * Applies a flag to the painters of a DWG painter provider that implement
   * {@link GXYCirclePainter} or {@link GXYArcPainter}.
   *
   * @param aLinearGradient A boolean indicating whether linear gradients must be used.
   * @param aPainterProvider A DWG painter provider to apply the flag to.
   */
  final void applyFlagToPainters( boolean aLinearGradient,
                                  TLcdDWGGXYPainterProvider aPainterProvider ) {
    Object painter = aPainterProvider.getGXYPainter( new TLcdDWGCircle( null, null,
        new TLcdXYPoint( 0, 0 ), 5 ) );
    if ( painter instanceof GXYCirclePainter ) {
      ( ( GXYCirclePainter ) painter ).setLinearGradient( aLinearGradient );
    }

    painter = aPainterProvider.getGXYPainter( new TLcdDWGArc( null, null,
        new TLcdXYPoint( 0, 0 ), 0, 0, 0 ) );
    if ( painter instanceof GXYArcPainter ) {
      ( ( GXYArcPainter ) painter ).setLinearGradient( aLinearGradient );
    }
  }

  /**
   * Creates a leaf level layer for the given model.
   * @param aModel a model
   * @return a gxy layer where the model is bound to
   */
  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
    return createLeafLayer( aModel );
  }
}
