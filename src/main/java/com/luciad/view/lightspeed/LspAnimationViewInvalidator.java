package com.luciad.view.lightspeed;

import com.luciad.internal.view.animation.ALinAnimationViewInvalidator;
import com.luciad.view.ILcdView;

import java.util.Collection;

/**
 * Animation view invalidator for Lightspeed views. Uses the display method of the GL drawable of
 * AWT and offscreen views to repaint them when necessary.
 */
class LspAnimationViewInvalidator extends ALinAnimationViewInvalidator {

  protected void repaint( Collection<ILcdView> aToInvalidate, Collection<ILcdView> aToRepaint ) {
    // Invalidate the views, as a preparation for repaint:
    for ( ILcdView view : aToInvalidate ) {
      // All views in aToInvalidate are invalidated first, without repainting, before any view is
      // rendered.
      view.invalidate( false, this, "Animation" );
    }

    // Render Lightspeed views
    for ( ILcdView view : aToRepaint ) {
      if ( view instanceof ALspAWTView ) {
        ALspAWTView awtView = (ALspAWTView) view;
        // A view without a drawable is skipped entirely, neither invalidated nor repainted.
        if ( awtView.getGLDrawable() != null ) {
          awtView.invalidate( false, this, "Animation" );
          // Calling display on the drawable renders right away, instead of only requesting a
          // repaint as other views do.
          awtView.getGLDrawable().display();
        }
      } else if ( view instanceof TLspOffscreenView ) {
        TLspOffscreenView awtView = (TLspOffscreenView) view;
        if ( awtView.getGLDrawable() != null ) {
          awtView.invalidate( false, this, "Animation" );
          awtView.getGLDrawable().display();
        }
      } else {
        // Other view types are invalidated with repaint requested, leaving the actual painting to
        // the view.
        view.invalidate( true, this, "Animation" );
      }
    }
  }

}
