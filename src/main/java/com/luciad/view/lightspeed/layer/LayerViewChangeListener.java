package com.luciad.view.lightspeed.layer;

import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.util.TLcdChangeEvent;

import java.lang.ref.WeakReference;

/**
 * Change listener that notifies the transformation holders for an updated world reference transformation
 */
class LayerViewChangeListener implements com.luciad.util.ILcdChangeListener {

  /**
   * Weak, so a holder dropped by the layer is not kept alive by the view's listener list.
   */
  private final WeakReference<LayerTransformationHolder> transformationHolder;

  LayerViewChangeListener(LayerTransformationHolder aTransformationHolder) {
    transformationHolder = new WeakReference<>(aTransformationHolder);
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    LayerTransformationHolder holder = transformationHolder.get();
    ViewStateUpdater handler = (ViewStateUpdater) aChangeEvent.getSource();

    // The holder was collected, so the listener removes itself from the event source, which must
    // be a ViewStateUpdater.
    if (holder == null) {
      handler.removeChangeListener(this);
    } else {
      holder.updateWorldReference(handler.getValidState());
    }
  }
}
