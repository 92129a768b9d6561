/*
 * Logs, at trace level, the view's layer hierarchy and flat layer list after readLayerTree applies
 * the decoded order, for comparison with the earlier snapshot.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.util.LayerDebugUtils;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

class TraceAfterDecodeTask implements Runnable {
  final ILcyGenericMapComponent map;
  final AbstractMapStateCodec codec;

  TraceAfterDecodeTask(AbstractMapStateCodec aCodec, ILcyGenericMapComponent aMapComponent) {
    codec = aCodec;
    map = aMapComponent;
  }

  @Override
  public void run() {
    ILcdView view = map.getMainView();
    AbstractMapStateCodec.LOG.trace("State of the view after decoding the layer order");
    // Both casts assume the main view is tree-layered and layered; otherwise a ClassCastException
    // is thrown.
    AbstractMapStateCodec.LOG.trace("Hierarchical structure: \n" + LayerDebugUtils.describeHierarchy(((ILcdTreeLayered) view).getRootNode()));
    AbstractMapStateCodec.LOG.trace("Flat list: \n" + LayerDebugUtils.describeFlatList((ILcdLayered) view));
  }
}
