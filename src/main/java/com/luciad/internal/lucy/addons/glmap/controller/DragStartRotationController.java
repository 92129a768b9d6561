package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Rotation controller that remembers the mouse press location and only passes the
 * press on, at that location, once the mouse is first dragged.
 */
public class DragStartRotationController extends RotationController {
  private boolean pressPending = false;
  private int pressY;
  private int pressX;

  public DragStartRotationController( ILcdXYZWorldReference aReference ) {
    super( aReference );
  }

  @Override
  protected void mousePressed( ILcdGLView aGLView, int aX, int aY ) {
    // Only the press position is recorded; the base press, which places the spot icon, is delayed,
    // so a click without a drag neither rotates nor shows the icon.
    pressPending = true;
    pressX = aX;
    pressY = aY;
  }

  @Override
  protected void mouseDragged( ILcdGLView aGLView, int aX, int aY ) {
    // The stored press is replayed once, before the first drag, so the action starts from the
    // original press point rather than the first drag point.
    if ( pressPending ) {
      super.mousePressed( aGLView, pressX, pressY );
      pressPending = false;
    }
    super.mouseDragged( aGLView, aX, aY );
  }

}
