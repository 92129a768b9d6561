/*
 * Looks up the filter UI registered for a map's main view in the manager's componentFilters.
 * WorkspaceFilterCodec.encode runs it through r.a and skips the map when the result is null.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.util.concurrent.Callable;

class FilterLookupTask implements Callable {
  final ILcyGenericMapComponent mapComponent;
  final WorkspaceFilterCodec codec;

  FilterLookupTask(WorkspaceFilterCodec codec, ILcyGenericMapComponent mapComponent){
    this.codec = codec;
    this.mapComponent = mapComponent;
  }

    public FilterComponentUi findComponentUi() throws Exception {
      return codec.dimensionalFilterAddOn.filterManager.componentFilters.get(mapComponent.getMainView());
    }
  @Override
  public Object call() throws Exception {
    return findComponentUi();
  }
}
