/*
 * After each render, unlocks and forgets the owning cache's retained resources unless a clear was
 * scheduled, in which case only the pending flag is reset. Once the cache has been garbage
 * collected, the listener removes itself from the view.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewPaintListener;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

class TextureCacheCleaner extends ViewPaintListener {
  private final WeakReference<TextureCache> owner;

  public TextureCacheCleaner( TextureCache owner ) {
    this.owner = new WeakReference<TextureCache>( owner );
  }

  @Override
  public void postRender( ILspView view, ILcdGLDrawable pc ) {
    TextureCache theOwner = owner.get();
    if ( theOwner == null ) {
      view.removePaintListener( this );
    }
    else {
      synchronized ( this ) {
        if ( !theOwner.clearPending ) {
          theOwner.clearUnused();
        }
        theOwner.clearPending = false;
      }
    }
  }
}
