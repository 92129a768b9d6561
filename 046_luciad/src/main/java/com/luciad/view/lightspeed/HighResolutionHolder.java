package com.luciad.view.lightspeed;

import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Component;

/**
 * Holds an inner lightspeed view that shows the content of a primary view.
 * At the end of each frame of the primary view its content is copied to a texture,
 * or taken from its render target, and drawn by the inner view.
 */
class HighResolutionHolder {

  // Holds the inner lightspeed view
  AbstractLightspeedView innerView = null;
  private Component component = null;
  // Texture the primary view's frame got copied to.
  ALspTextureObject texture = null;

  Component getComponent() {
    return component;
  }

  /**
   * Valid only after initialize has created the inner view.
   */
  Component getInnerComponent() {
    return innerView.getContainer();
  }

  /**
   * The texture is nulled, so the next frame end creates a new one and registers a new disposer.
   */
  public void destroy(ILcdGLDrawable pc) {
    if (texture != null) {
      texture.destroy(pc);
      texture = null;
    }
  }

  void initialize(final RenderSurfaceConfig surfaceConfig, final AbstractLightspeedView primaryView) {
    // Only the surface's own size is used here. Scaling is applied separately through innerScale.
    ViewFactory factory = ViewFactory.create()
            .setViewType(ViewType.VIEW_2D)
            .setVsync(surfaceConfig.isClearBackground())
            .setSize(surfaceConfig.getWidth(), surfaceConfig.getHeight())
            // The inner view itself is always full resolution.
            .setResolutionScale(1.0);
    // The inner view has the same kind as the primary view. setPrimaryView below relies on both
    // being ILspView.
    innerView = primaryView instanceof ILspView ? factory.createLightspeedView() : factory.createView();

    final double innerScale = surfaceConfig.getResolutionScale();
    // Renderer of the primary view
    final ViewRenderer viewRenderer = primaryView.getInternalView().getViewRenderer();
    // Set once the primary view's frame is available to be drawn by the inner view
    final boolean[] copyRequested = new boolean[]{false};
    // On frame end of the primary view, copy its content
    viewRenderer.addFrameListener(new CopyToTextureListener(this, viewRenderer, primaryView, copyRequested));
    // The inner view draws the copied content
    innerView.getInternalView().getViewRenderer().setDelegate(new HighResRenderListener(this, copyRequested, viewRenderer, primaryView));
    // Scales input events of the inner view and relays them to the primary view's controller.
    ScaledEventRelay scaledEventRelay = new ScaledEventRelay(primaryView, innerScale);
    // Input on the inner view is rescaled before it reaches the primary view's controller.
    innerView.setController(scaledEventRelay);
    component = innerView.getComponent();
    // Resizing the inner component resizes the primary view's drawable by innerScale.
    component.addComponentListener(new ResizeSyncListener(this, innerScale, primaryView));
    if (innerView instanceof ILspView) {
      ((ILspView) innerView).setPrimaryView((ILspView) primaryView);
    }

    // Follow the cursor of the primary view's controller
    final CursorChangeListener cursorChangeListener = new CursorChangeListener(scaledEventRelay);
    // When the primary view's controller changes, the cursor listener is moved from the old
    // controller to the new one.
    primaryView.addPropertyChangeListener(new ControllerChangeListener(this, cursorChangeListener));
  }
}
