/*
 * Layer loader that accepts only models the format wrapper recognizes, and leaves the display name
 * and the loading itself to the wrapped loader.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerLoader;

import java.io.IOException;

class GuardedGXYLayerLoader implements GXYLayerLoader {

  private final GXYLayerLoader delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedGXYLayerLoader( TLcySafeGuardFormatWrapper formatWrapper, GXYLayerLoader delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canLoadLayer( ILcdModel model, String path ) {
    // isModelOfFormat is checked before the delegate, so a model of another format gives false
    // even if the delegate could load it.
    return formatWrapper.isModelOfFormat( model ) && delegate.canLoadLayer( model, path );
  }

  @Override
  public ILcdGXYLayer loadLayer( ILcdModel model, String path ) throws IOException {
    // There is no format check here; loadLayer relies on canLoadLayer having been asked first.
    return delegate.loadLayer( model, path );
  }
}
