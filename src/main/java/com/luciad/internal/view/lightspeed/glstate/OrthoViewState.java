/*
 * Switches to an orthographic projection sized to the view's pixels for a draw. When the view's
 * world transformation has a clip rectangle, it also scales and shifts the projection so that
 * rectangle fills the view. A draping wrapper is replaced by its main view at construction, so
 * sizes and clip come from that view.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;

public class OrthoViewState implements ILspGLState {

  private ILspView view;

  public OrthoViewState( ILspView aView ) {
    view = aView;

    if (view instanceof DrapingViewWrapper) {
      view = ((DrapingViewWrapper) view).getMainView();
    }
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    // Use the width/height of the view, not the drawable!
    final int aWidth = view.getWidth();
    final int aHeight = view.getHeight();
    TLinViewUtilitiesInternal.beginOrthoRendering( aGLDrawable, 0, aHeight, aWidth, -aHeight );

    // If a clip rectangle is set, we zoom to the clip bounds.
    Rectangle2D aClip = view.getViewXYZWorldTransformation().getClip();
    // Scale is view size over clip size, and the shift is the clip origin in clip-size units. For
    // a width of 800 and a clip at x 400 with width 400, tilesX is 2 and tileX is 1. x then maps
    // to 2x - 800, so the clip span 400 to 800 fills 0 to 800.
    if ( aClip != null ) {
      double tilesX = ( aWidth / aClip.getWidth() );
      double tilesY = ( aHeight / aClip.getHeight() );
      double tileX = ( aClip.getX() / aClip.getWidth() );
      double tileY = ( aClip.getY() / aClip.getHeight() );

      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( 5889 ); // GL_PROJECTION
      gl.glTranslated( -aWidth * tileX, -aHeight * tileY, 0.0 );
      gl.glScaled( tilesX, tilesY, 1.0 );
      // Leaves modelview as the current matrix mode so later matrix calls do not land on the
      // projection.
      gl.glMatrixMode( 5888 ); // GL_MODELVIEW
    }
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    TLinViewUtilitiesInternal.endOrthoRendering( aGLDrawable );
  }
}
