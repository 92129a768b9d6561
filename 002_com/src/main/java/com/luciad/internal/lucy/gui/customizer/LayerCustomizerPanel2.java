/*
 * Customizer panel that forwards to a delegate but only accepts null or layer contexts with an
 * AbstractSymbolAdapter layer, and routes setObject and applyChanges for such contexts through the
 * adapter's runOnLayer.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.lightspeed.layer.gxy.adapter.AbstractSymbolAdapter;

class LayerCustomizerPanel2 extends DelegatingPanel {

  public LayerCustomizerPanel2(ILcyCustomizerPanel aDelegate) {
    super(aDelegate);
  }

  /**
   * Assumes the object is a LayerContext whose layer is an AbstractSymbolAdapter, as canSetObject
   * requires.
   */
  private AbstractSymbolAdapter layerOf(Object object) {
    return (AbstractSymbolAdapter) ((LayerContext) object).getLayer();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    if (super.canSetObject(aObject)) {
      if (aObject == null) {
        return true;
      } else if (aObject instanceof LayerContext) {
        LayerContext layerContext = (LayerContext) aObject;
        if (layerContext.getLayer() instanceof AbstractSymbolAdapter) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void setObject(final Object aObject) {
    if (aObject != null) {
      layerOf(aObject).runOnLayer(new SetObjectCallback(this, aObject));
    } else {
      // Clearing needs no layer, so null goes straight to the delegate.
      delegate.setObject(null);
    }
  }

  @Override
  public boolean applyChanges() {
    // Expects an object to have been set, since the adapter is taken from getObject.
    AbstractSymbolAdapter adapter = layerOf(getObject());
    final boolean[] result = new boolean[1];
    adapter.runOnLayer(new ApplyChangesCallback(this, result));
    return result[0];
  }

}
