/*
 * A tile load callback that does nothing on completion and logs each failure with the display name
 * of its model.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.fusion.tilestore.cache.TileLoadCallback;

class ErrorLoggingListener implements TileLoadCallback {

  final TileStoreModel model;

  ErrorLoggingListener(TileStoreModel model) {
    this.model = model;
  }

  @Override
  public void onFinished() {
  }

  @Override
  public void onError(RuntimeException e) {
    TileStoreModel.LOGGER.error("Feature retrieval failed for model: " + model.getModelDescriptor().getDisplayName(), e);
  }
}
