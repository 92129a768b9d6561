/*
 * Filter that accepts every object; AsyncLayerSourceWrapper falls back to it for a null filter, so
 * every decoded layer gets wrapped.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.ILcdFilter;

class AcceptAllLayerFilter implements ILcdFilter {
  final AsyncLayerSourceWrapper wrapper;

  AcceptAllLayerFilter(AsyncLayerSourceWrapper aAsyncLayerSourceWrapper) {
    wrapper = aAsyncLayerSourceWrapper;
  }

  @Override
  public boolean accept(Object aObject) {
    return true;
  }
}
