package com.luciad.internal.view.atmosphere;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;

import java.lang.ref.WeakReference;

// A post render listener that repaints the repaint target of a controller
// after the view has rendered, if the controller noticed a change.
class RepaintRenderListener extends PostRenderAdapter {

  // Weak reference to the controller to update.
  private WeakReference<ViewRepaintController> viewRef;

  final ViewRepaintController owner;
  /**
   * Creates the listener against a repaint controller.
   * @param aOwner  the owning controller.
   * @param aView  the controller to update.
   */
  RepaintRenderListener( ViewRepaintController aOwner, ViewRepaintController aView ) {
    super();
    owner = aOwner;
    viewRef = new WeakReference<ViewRepaintController>( aView );
  }

  /**
   * Causes the repaint target of the controller to be repainted if and only if the view
   * has a changed state that requires a repaint.
   */
  @Override
  public void postRender( ILspView aView, ILcdGLDrawable aContext ) {
    ViewRepaintController controller = viewRef.get();
    // The controller is gone, so the painter unregisters itself during the next render.
    if ( controller == null ) {
      aView.removeViewListener( this );
      return;
    }
    if ( controller.needsRepaint ) {
      // The flag is cleared after repainting, so any number of changes marked between renders
      // cause a single repaint.
      controller.repaintTarget.repaint();
      controller.needsRepaint = false;
    }
  }
}
