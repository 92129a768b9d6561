/*
 * Mirrors the add-on's applicationPaneActive property onto the map: when it turns true the layers
 * of every model held by the PreviewLayerManager are shown, and when it turns false they are
 * hidden.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.k.e;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ApplicationPaneActiveListener implements PropertyChangeListener {
  final PreviewLayerManager owner;

  ApplicationPaneActiveListener(PreviewLayerManager aPreviewLayerManager) {
    owner = aPreviewLayerManager;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("applicationPaneActive".equals(aEvt.getPropertyName())) {
      // The new value is unboxed directly, so the event must carry a non-null Boolean.
      if ((Boolean) aEvt.getNewValue()) {
        owner.showLayers(owner.models.toArray(new e[owner.models.size()]));
      } else {
        owner.hideLayers(owner.models.toArray(new e[owner.models.size()]));
      }
    }
  }
}
