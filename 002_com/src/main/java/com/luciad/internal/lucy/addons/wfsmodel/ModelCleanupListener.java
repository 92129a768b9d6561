/*
 * Listens to the combined map manager and drops a codec's model bindings for a map component,
 * under the codec's lock so it cannot interleave with bindMapComponent or encodeObject.
 */
package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ModelCleanupListener implements MapManagerListener<ILcdView, ILcdLayer> {

  final WfsModelCodec codec;

  ModelCleanupListener(WfsModelCodec aCodec) {
    codec = aCodec;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // Only events with id 1 are handled; any other event leaves both maps untouched.
    if (aEvent.getId() != 1) {
      return;
    }

    synchronized(codec.lock) {
      //  Forget every model that was bound to the removed map component.
      Set<Map.Entry<WfsModel, ILcyGenericMapComponent<?, ?>>> allPairs = codec.mapComponents.entrySet();
      // Keys are gathered first and removed in a second loop, since removing from the map while
      // iterating its entry set would fail.
      Set<WfsModel> keysToRemove = new HashSet<WfsModel>();
      for (Map.Entry<WfsModel, ILcyGenericMapComponent<?, ?>> curEntry : allPairs) {
        if (curEntry.getValue() == aEvent.getMapComponent()) {
          keysToRemove.add(curEntry.getKey());
        }
      }

      for (WfsModel curKey : keysToRemove) {
        codec.boundsModes.remove(curKey);
        codec.mapComponents.remove(curKey);
      }
    }
  }
}
