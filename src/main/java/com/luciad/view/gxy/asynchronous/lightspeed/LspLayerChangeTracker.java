/*
 * Forwards layer change tracking to a wrapped tracker and mirrors selected property changes onto
 * the Lightspeed layer of an asynchronous layer wrapper. applyChanges first hands the changes to
 * the delegate, then copies the editable, selectable, visible, label and icon entries to the
 * Lightspeed layer.
 */
package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYLayerChanges;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Map;

class LspLayerChangeTracker implements ILcdGXYLayerChangeTracker {

  private final ILcdGXYLayerChangeTracker delegate;
  private final ILspLayer lspLayer;

  public LspLayerChangeTracker(TLcdGXYLspAsynchronousLayerWrapper aLayerWrapper, ILcdGXYLayerChangeTracker aTracker) {
    this.delegate = aTracker;
    // The Lightspeed layer is looked up once here, so every later apply targets this same layer.
    lspLayer = aLayerWrapper.getLspLayer();
  }

  public ILcdGXYLayerChanges getChanges() {
    return delegate.getChanges();
  }

  public void applyChanges(ILcdGXYLayerChanges aChanges) {
    // Null changes are ignored entirely, and the delegate never sees them.
    if (aChanges != null) {
      // First apply the core (non-lsp) changes.
      delegate.applyChanges(aChanges);

      // Then apply changes to the lsp part of the layer.
      TLinGXYLayerChanges changes = (TLinGXYLayerChanges) (Object) aChanges;
      // Only keys present in the map are applied; any other key is left to the delegate alone.
      Map<String, Object> propertyChanges = changes.getPropertyChanges();
      if (!propertyChanges.isEmpty()) {
        if (propertyChanges.containsKey("editable")) {
          lspLayer.setEditable((Boolean) propertyChanges.get("editable"));
        }
        if (propertyChanges.containsKey("selectable")) {
          lspLayer.setSelectable((Boolean) propertyChanges.get("selectable"));
        }
        if (propertyChanges.containsKey("visible")) {
          lspLayer.setVisible((Boolean) propertyChanges.get("visible"));
        }
        if (propertyChanges.containsKey("label")) {
          lspLayer.setLabel((String) propertyChanges.get("label"));
        }
        if (propertyChanges.containsKey("icon")) {
          lspLayer.setIcon((ILcdIcon) propertyChanges.get("icon"));
        }
      }
    }
  }
}
