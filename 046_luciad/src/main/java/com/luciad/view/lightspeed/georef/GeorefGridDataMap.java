/*
 * Map of grid settings per key, built by GeorefGridLayerBuilder.createGridDataMap from a default
 * value and a grid model; its key hook converts each leaf key through the grid model's reference.
 */
package com.luciad.view.lightspeed.georef;

class GeorefGridDataMap extends com.luciad.internal.view.f.a.g<com.luciad.internal.view.f.b.n, com.luciad.internal.view.e.l.e.a.h> {

  final GeorefGridModel gridModel;

  GeorefGridDataMap(com.luciad.internal.view.e.l.e.a.h aDefaultValue, GeorefGridModel aGridModel) {
    super(aDefaultValue);
    gridModel = aGridModel;
  }

  protected com.luciad.internal.view.f.b.n toDisplayKey(com.luciad.internal.view.f.b.n aLeafKey) {
    return gridModel.getReference().b(aLeafKey);
  }

  /**
   * The untyped hook casts and delegates, so any key that is not a com.luciad.internal.view.f.b.n
   * fails with ClassCastException.
   */
  protected Object pd(Object aLeafKey) {
    return toDisplayKey((com.luciad.internal.view.f.b.n) aLeafKey);
  }
}
