/*
 * Adapts a model's spatial index to a BiConsumer that stores each reported bounds at position
 * recordNumber - 1, so record number 1 fills index 0.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;

import java.util.function.BiConsumer;

class IndexBoundsUpdater implements BiConsumer<Integer, ILcdBounds> {
  final ShpMapModel model;

  IndexBoundsUpdater(ShpMapModel model) {
    this.model = model;
  }

  public void updateBounds(Integer recordNumber, ILcdBounds bounds) {
    this.model.spatialIndex.updateBounds(recordNumber - 1, bounds);
  }

  @Override
  public void accept(Integer integer, ILcdBounds bounds) {
    updateBounds(integer, bounds);
  }
}
