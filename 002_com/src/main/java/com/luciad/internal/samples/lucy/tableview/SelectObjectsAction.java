/*
 * Function that selects each object of a list in the given layer, skipping any the optional filter
 * rejects, and then fires the collected selection changes once.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.util.List;

class SelectObjectsAction implements com.luciad.util.ILcdFunction {
  final com.luciad.view.ILcdLayer layer;
  final com.luciad.util.ILcdFilter filter;
  final TableFilter owner;

  SelectObjectsAction(final TableFilter aOwner, final com.luciad.view.ILcdLayer aLayer, final com.luciad.util.ILcdFilter aFilter) {
    this.owner = aOwner;
    this.layer = aLayer;
    this.filter = aFilter;
  }

  @Override
  public boolean applyOn(final Object aMapFactoryObjects) throws IllegalArgumentException {
    @SuppressWarnings("unchecked")
    List<Object> lObjectsToSelect = (List<Object>) aMapFactoryObjects;
    layer.setSelectable(true);
    for (Object lObjectToSelect : lObjectsToSelect) {
      // A null filter accepts every object.
      if (filter == null || filter.accept(lObjectToSelect)) {
        // Select the object using the layer's API.
        layer.selectObject(lObjectToSelect, true, 1);
      }
    }
    // Fired once after the loop, so listeners get the whole batch in one notification.
    layer.fireCollectedSelectionChanges();
    // Required by the function interface.
    return true;
  }
}
