/*
 * Restores the saved dimension values of one map from workspace properties into that map's filter
 * UI. WorkspaceFilterCodec.decode creates one reader per map index and passes it to
 * r.invokeAndWait.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayered;

import java.util.List;

class DimensionReader implements Runnable {
  final ILcyGenericMapComponent mapComponent;
  final ALcyProperties properties;
  final int index;
  final WorkspaceFilterCodec codec;

  DimensionReader(WorkspaceFilterCodec codec, ILcyGenericMapComponent mapComponent, ALcyProperties properties, int index){
    this.codec = codec;
    this.mapComponent = mapComponent;
    this.properties = properties;
    this.index = index;
  }

  @Override
  public void run() {
    FilterComponentUi componentUi;
    // If the map has no filter UI yet, one is built here and stored in pendingComponentFilters
    // under the main view. DimensionalFilterManager.h takes it from there when the map component
    // is added.
    if (!codec.dimensionalFilterAddOn.filterManager.componentFilters.containsKey(mapComponent.getMainView())) {
      componentUi = new FilterComponentUi(mapComponent, codec.preferencesAddOn);
      codec.dimensionalFilterAddOn.filterManager.pendingComponentFilters.put((u) mapComponent.getMainView(), componentUi);
    } else {
      componentUi = codec.dimensionalFilterAddOn.filterManager.componentFilters.get(mapComponent.getMainView());
    }

    // Clear previous pending values
    componentUi.pendingValues.clear();

    com.luciad.internal.samples.common.d.a.e model = componentUi.filterGroupsModel;
    List dimensions = model.enQ();
    // Keys combine the map index and the dimension index. For index 1 with two dimensions, this
    // reads map1.dimension0.name and map1.dimension0.value, then map1.dimension1.name and
    // map1.dimension1.value. A missing count reads as 0, so nothing is restored.
    int dimensionCount = properties.getInt("map" + index + ".numberOfDimensions", 0);
    for (int j = 0; j < dimensionCount; j++) {
      String dimName = properties.getString("map" + index + ".dimension" + j + ".name", null);
      int dimValue = properties.getInt("map" + index + ".dimension" + j + ".value", 0);
      if (dimName != null) {
        // Restore state from properties
        boolean found = false;
        for (com.luciad.internal.samples.common.d.a.d dimension : (List<com.luciad.internal.samples.common.d.a.d>) dimensions) {
          if (codec.getDimensionLabel(dimension).equals(dimName)) {
            // The bounds are inclusive. A value outside them, or a name that matches no dimension
            // label, leaves found false, and the value is kept in pendingValues for
            // FilterGroupsListener.
            if (dimValue >= model.b(dimension) && dimValue <= model.a(dimension)) {
              model.b(dimension, dimValue);
              found = true;
            }
          }
        }

        // Dimension was not yet available, store pending dimension value
        if (!found) {
          componentUi.pendingValues.put(dimName, dimValue);
        }
      }
    }
  }
}
