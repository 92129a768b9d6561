/*
 * Writes the current value of each dimension of one map's filter model into workspace properties,
 * using the key layout that DimensionReader reads back.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import java.util.List;

class DimensionWriter implements Runnable {
  final FilterComponentUi ui;
  final com.luciad.lucy.util.properties.TLcyStringProperties properties;
  final int index;
  final WorkspaceFilterCodec codec;

  DimensionWriter(WorkspaceFilterCodec codec, FilterComponentUi ui, com.luciad.lucy.util.properties.TLcyStringProperties properties, int index){
    this.codec = codec;
    this.ui = ui;
    this.properties = properties;
    this.index = index;
  }

  @Override
  public void run() {
    com.luciad.internal.samples.common.d.a.e model = ui.filterGroupsModel;
    List dimensions = model.enR();
    properties.putInt("map" + index + ".numberOfDimensions",
                 dimensions.size());

    int j = 0;
    for (com.luciad.internal.samples.common.d.a.d dimension : (List<com.luciad.internal.samples.common.d.a.d>) dimensions) {
      // Names are stored as getDimensionLabel output, which is what DimensionReader compares
      // against. For index 0, the first entry goes to map0.dimension0.name and
      // map0.dimension0.value.
      properties.put("map" + index + ".dimension"
                       + j + ".name",
                   codec.getDimensionLabel(dimension));
      properties.putInt("map" + index + ".dimension" + j
                       + ".value",
                   model.e(dimension));
      j++;
    }
  }
}
