/*
 * Wraps a balloon content provider so that it only serves balloons for layers the safeguard
 * wrapper accepts. For a layer balloon context, the model must pass the wrapper's canHandleModel,
 * the layer must be a Lightspeed layer, and the wrapper must treat it as its own before the
 * wrapped provider is asked. Other contexts go straight to the wrapped provider.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.swing.ILcdBalloonContext;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.LayerBalloonContext;

import javax.swing.JComponent;

/**
 * A balloon content provider that ensures that it will only be used on supported layers.
 */
class TLcyLspSafeGuardFormatWrapper$SafeBalloonContentProvider implements ILcdBalloonContentProvider {

  /**
   * The provider that is guarded; its answer counts only once the wrapper's checks pass.
   */
  private final ILcdBalloonContentProvider provider;

  TLcyLspSafeGuardFormatWrapper$SafeBalloonContentProvider(TLcyLspSafeGuardFormatWrapper TLcyLspSafeGuardFormatWrapper, ILcdBalloonContentProvider aProvider) {
    this.wrapper = TLcyLspSafeGuardFormatWrapper;
    provider = aProvider;
  }

  @Override
  public boolean canGetContent(ILcdBalloonContext aContext) {
    boolean retval;

    if (aContext instanceof LayerBalloonContext) {
      final LayerBalloonContext context = (LayerBalloonContext) aContext;
      final ILcdModel model = context.getModel();
      final ILcdLayer layer = context.getLayer();
      // The checks run left to right and stop at the first false one, so the cast to ILspLayer
      // happens only after the instanceof test, and the wrapped provider is asked last.
      retval = wrapper.canHandleModel(model) && (layer instanceof ILspLayer) && wrapper.isLayerOfFormat((ILspLayer) layer) &&
               provider.canGetContent(aContext);
    }
    else {
      // Non-layer contexts have no model or layer to check, so the wrapped provider decides by
      // itself.
      retval = provider.canGetContent(aContext);
    }

    return retval;
  }

  @Override
  public JComponent getContent(ILcdBalloonContext aContext) {
    JComponent retval;

    if (aContext instanceof LayerBalloonContext) {
      final LayerBalloonContext context = (LayerBalloonContext) aContext;
      final ILcdModel model = context.getModel();
      final ILcdLayer layer = context.getLayer();

      // A layer that fails the checks gets null and no content, even when getContent is called
      // without canGetContent first.
      retval = (wrapper.canHandleModel(model) && (layer instanceof ILspLayer) && wrapper.isLayerOfFormat((ILspLayer) layer) ? provider.getContent(aContext) : null);
    }
    else {
      retval = provider.getContent(aContext);
    }

    return retval;
  }

  @Override
  public String toString() {
    return "SafeGuard[" + wrapper.getFormat().toString() + ", " + provider + "]";
  }

  final TLcyLspSafeGuardFormatWrapper wrapper;

}
