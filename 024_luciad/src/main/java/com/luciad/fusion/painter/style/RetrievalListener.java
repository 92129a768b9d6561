/*
 * Callback for asynchronous tile queries. Failures are logged with the layer's label, and
 * completion asks the layer for a repaint, which is scheduled only if a view is remembered and
 * feature updates are enabled.
 */
package com.luciad.fusion.painter.style;

import com.luciad.internal.fusion.tilestore.cache.TileLoadCallback;

class RetrievalListener implements TileLoadCallback {
    final ModelAdapter owner;

    RetrievalListener(ModelAdapter owner) {
      this.owner = owner;
    }

    @Override
    public void onError(RuntimeException error) {
      FusionVectorLayer.LOG.error("Feature retrieval failed for layer: " + owner.owner.getLabel(), error);
    }

    @Override
    public void onFinished() {
      owner.owner.repaintAsync();
    }
  }
