/*
 * Repaints the view in its current repaint mode whenever a texture becomes outdated. The view is
 * held weakly, and the call is skipped once it is gone; completion needs no action.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

class ViewTextureListener implements TextureDataListener {

  private WeakReference<ILspView> view;

  public ViewTextureListener( WeakReference<ILspView> view ) {
    this.view = view;
  }

  @Override
  public void onTextureOutdated( TextureData texture ) {
    ILspView theView = view.get();
    if ( theView != null ) {
      theView.invalidate( theView.getRepaintMode(), this, "Texture outdated" );
    }
  }

  @Override
  public void onTextureComplete( TextureData texture ) {

  }
}
