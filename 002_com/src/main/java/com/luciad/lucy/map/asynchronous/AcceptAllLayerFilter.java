package com.luciad.lucy.map.asynchronous;

import com.luciad.util.Filter;

/**
 * Default filter for AsyncLayerSourceWrapper; it accepts every object, including null.
 */
class AcceptAllLayerFilter implements Filter {
  final AsyncLayerSourceWrapper wrapper;

  AcceptAllLayerFilter(AsyncLayerSourceWrapper aAsyncLayerSourceWrapper) {
    wrapper = aAsyncLayerSourceWrapper;
  }

  @Override
  public boolean accept(Object aObject) {
    return true;
  }
}
