/*
 * Loads every layer of a layered object into an item model at construction. It then gives
 * index-based access to the model's items: reading each item's value, minimum and flags, and
 * setting its value. Indexes refer to the model's current item list.
 */
package com.luciad.internal.dimension;

import com.luciad.internal.samples.common.dimension.model.DefaultItemProvider;
import com.luciad.internal.samples.common.dimension.model.DimensionItem;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

/**
 * Wraps the {@link com.luciad.internal.samples.common.dimension.model.DimensionItemModel} filled with the layers of a {@link Layered}.
 */
public class LayerDimensions {
  private final com.luciad.internal.samples.common.dimension.model.DimensionItemModel encoder = new com.luciad.internal.samples.common.dimension.model.DimensionItemModel(new DefaultItemProvider());

  public LayerDimensions(ILcdLayered aLayered) {
    // Layers are added in the order of the enumeration, each together with the layered object it
    // belongs to.
    for (Enumeration iter = aLayered.layers(); iter.hasMoreElements(); ) {
      encoder.addLayer((ILcdLayer) iter.nextElement(), aLayered);
    }
  }

  public int getItemCount() {
    return encoder.getItems().size();
  }

  /**
   * Each accessor fetches the item at the given position and passes it to the model, so index must
   * lie between 0 and getItemCount() - 1.
   */
  public int getItemValue(int index) {
    return encoder.getValue((DimensionItem) encoder.getItems().get(index));
  }

  public int getItemMinimum(int index) {
    return encoder.getMinimum((DimensionItem) encoder.getItems().get(index));
  }

  public int getItemFlags(int index) {
    return encoder.getFlags((DimensionItem) encoder.getItems().get(index));
  }

  /**
   * The new value is handed to the model for the item at that position; the model stores it.
   */
  public void setItemValue(int index, int value) {
    encoder.setValue((DimensionItem) encoder.getItems().get(index), value);
  }
}
