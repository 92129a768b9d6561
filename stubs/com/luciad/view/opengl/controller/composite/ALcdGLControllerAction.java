package com.luciad.view.opengl.controller.composite;

import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Cursor;

/**
 * Stand-in for the old OpenGL 3D view module's composite controller action (not rebuilt: a renderer): a
 * mouse drag interaction on a view. A press starts it, each drag hands the position and the move since the last
 * event to {@link #doInteraction}, a release ends it; a wheel turn is a vertical drag.
 */
public abstract class ALcdGLControllerAction {

  private Cursor fCursor = Cursor.getDefaultCursor();
  private TLcdGLCameraValidator fCameraValidator;
  private int fLastX;
  private int fLastY;
  private boolean fInteracting;

  public Cursor getCursor() {
    return fCursor;
  }

  public void setCursor(Cursor aCursor) {
    fCursor = aCursor;
  }

  public TLcdGLCameraValidator getCameraValidator() {
    return fCameraValidator;
  }

  public void setCameraValidator(TLcdGLCameraValidator aCameraValidator) {
    fCameraValidator = aCameraValidator;
  }

  public void mousePressed(ILcdGLView aGLView, int aX, int aY) {
    fLastX = aX;
    fLastY = aY;
    fInteracting = true;
  }

  public void mouseDragged(ILcdGLView aGLView, int aX, int aY) {
    if (!fInteracting) {
      return;
    }
    doInteraction(aGLView, aX, aY, aX - fLastX, aY - fLastY);
    fLastX = aX;
    fLastY = aY;
  }

  public void mouseReleased(ILcdGLView aGLView, int aX, int aY) {
    fInteracting = false;
  }

  /**
   * A wheel turn is handled as a vertical drag of the given amount at the last position.
   */
  public void mouseWheelMoved(ILcdGLView aGLView, int aAmount) {
    doInteraction(aGLView, fLastX, fLastY, 0, aAmount);
  }

  /**
   * Remembers the position of the mouse when it moves without a button pressed.
   */
  public void mouseMoved(ILcdGLView aGLView, int aX, int aY) {
    fLastX = aX;
    fLastY = aY;
  }

  public void startInteraction(ILcdGLView aGLView) {
    fInteracting = false;
  }

  public void terminateInteraction(ILcdGLView aGLView) {
    fInteracting = false;
  }

  public void paint(ILcdGLDrawable aGLDrawable) {
    // Stand-in: nothing is drawn.
  }

  /**
   * Runs one step of the interaction directly (without mouse events), as a drag to the given position by the given
   * move.
   */
  public void interact(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    doInteraction(aGLView, aX, aY, aDeltaX, aDeltaY);
  }

  protected abstract void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY);
}
