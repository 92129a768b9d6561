package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.lucy.map.e_2;
import com.luciad.lucy.util.properties.a_2;
import com.luciad.view.u;

import java.util.List;

class DimensionReader implements Runnable {
  final e_2 mapComponent;
  final a_2 properties;
  final int index;
  final WorkspaceFilterCodec codec;

  DimensionReader(WorkspaceFilterCodec codec, e_2 mapComponent, a_2 properties, int index){
    this.codec = codec;
    this.mapComponent = mapComponent;
    this.properties = properties;
    this.index = index;
  }

  @Override
  public void run() {
    FilterComponentUi componentUi;
    // If the component is not registered yet, a UI is made now and parked as pending so that h can
    // take it over.
    if (!codec.dimensionalFilterAddOn.filterManager.componentFilters.containsKey(mapComponent.dAh())) {
      componentUi = new FilterComponentUi(mapComponent, codec.preferencesAddOn);
      codec.dimensionalFilterAddOn.filterManager.pendingComponentFilters.put((u) mapComponent.dAh(), componentUi);
    } else {
      componentUi = codec.dimensionalFilterAddOn.filterManager.componentFilters.get(mapComponent.dAh());
    }

    // Clear previous pending values
    componentUi.pendingValues.clear();

    com.luciad.internal.samples.common.d.a.e model = componentUi.filterGroupsModel;
    List dimensions = model.enQ();
    int dimensionCount = properties.H("map" + index + ".numberOfDimensions", 0);
    for (int j = 0; j < dimensionCount; j++) {
      String dimName = properties.aL("map" + index + ".dimension" + j + ".name", null);
      // A missing value reads as 0.
      int dimValue = properties.H("map" + index + ".dimension" + j + ".value", 0);
      if (dimName != null) {
        // Restore state from properties
        boolean found = false;
        for (com.luciad.internal.samples.common.d.a.d dimension : (List<com.luciad.internal.samples.common.d.a.d>) dimensions) {
          if (codec.getDimensionLabel(dimension).equals(dimName)) {
            // Every dimension with a matching label gets the value; a value outside the bounds
            // leaves found false, so it is kept pending.
            if (dimValue >= model.b(dimension) && dimValue <= model.a(dimension)) {
              model.b(dimension, dimValue);
              found = true;
            }
          }
        }

        // Dimension was not yet available, store pending dimension value
        if (!found) {
          // Kept by label, so FilterGroupsListener applies it once a dimension with this label and
          // suitable bounds appears.
          componentUi.pendingValues.put(dimName, dimValue);
        }
      }
    }
  }
}
