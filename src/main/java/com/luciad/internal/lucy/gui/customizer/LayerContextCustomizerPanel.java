package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * A {@code LayerContextCustomizerPanel} is a {@link MorphingCustomizerPanel} with
 * painter customizer panel as its delegate.
 * <p>
 * For more details see {@link MorphingCustomizerPanel}.
 * </p>
 *
 */
public class LayerContextCustomizerPanel extends MorphingCustomizerPanel {

  /**
   * The morphing function is null because this class overrides morph itself. The filter is applied
   * to the original layer context, not to the PainterProviderInfo.
   */
  public LayerContextCustomizerPanel( ILcdFilter aLayerInfoFilter, PainterCustomizerPanel aCustomizerPanel ) {
    super( aLayerInfoFilter, aCustomizerPanel, null );
  }

  /**
   * Morphs the {@link TLcyLayerContext layerContext} into {@link PainterProviderInfo}
   * representing the corresponding {@link com.luciad.view.gxy.ILcdGXYPainterProvider}
   * for {@link #getPainterProviderOf(com.luciad.view.ILcdLayer) layer}
   * @param aObject the layer context to morph
   * @return {@link PainterProviderInfo} representing the {@link com.luciad.view.gxy.ILcdGXYPainterProvider},
   * or <code>null</code> if the object is not a layer context
   */
  protected Object morph( Object aObject ) {
    // Any object that is not a TLcyLayerContext morphs to null, which makes canSetObject return
    // false and setObject throw.
    if ( aObject instanceof TLcyLayerContext ) {
      TLcyLayerContext context = (TLcyLayerContext) aObject;
      // The provider may be null when the layer is not a TLcdGXYLayer; the info is still created
      // and the delegate decides whether it accepts it.
      return new PainterProviderInfo( context.getView(), context.getLayer(), getPainterProviderOf( context.getLayer() ) );
    }
    return null;
  }

  /**
   * Gets the {@link ILcdGXYPainterProvider painter provider} for the given {@link TLcdGXYLayer}.
   * @param aLayer The layer.
   * @return The painter provider, or <code>null</code> if the given layer is not a
   * {@link TLcdGXYLayer}.
   */
  protected ILcdGXYPainterProvider getPainterProviderOf( ILcdLayer aLayer ) {
    return aLayer instanceof TLcdGXYLayer ? ( (TLcdGXYLayer) aLayer ).getGXYPainterProvider() : null;
  }
}
