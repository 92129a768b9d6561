/*
 * Accepts a file for the open dialog when the composite model decoder can decode its absolute
 * path, or when the composite data source handler can handle it.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.model.CompositeDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.util.ILcdFilter;

import java.io.File;

class ModelFileFilter implements ILcdFilter<File> {

  final CompositeDataSourceHandler modelFactory;
  final TLcyCompositeModelDecoder modelDecoder;
  final OpenLayerAction owner;

  ModelFileFilter(OpenLayerAction anOwner, CompositeDataSourceHandler aModelFactory, TLcyCompositeModelDecoder aModelDecoder) {
    super();
    this.modelFactory = aModelFactory;
    this.modelDecoder = aModelDecoder;
    owner = anOwner;
  }

  @Override
  public boolean accept(File file) {

    // A null file is rejected before any lookup. Decoding is tried first, and the handler is only
    // consulted when decoding is refused.
    if (file == null) {
      return false;
    }

    String path = file.getAbsolutePath();

    return canDecodeSource(path) || canHandleSource(path);
  }

  private boolean canHandleSource(String path) {
    return modelFactory.canHandleDataSource(path, null);
  }

  private boolean canDecodeSource(String path) {
    return modelDecoder.canDecodeSource(path);
  }
}
