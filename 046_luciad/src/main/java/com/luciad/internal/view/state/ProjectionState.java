package com.luciad.internal.view.state;

import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.awt.geom.Rectangle2D;

/**
 * <p>Projection state which sets up a pixel viewport for the view. When the render style of the view has world
 * bounds, the projection is translated and scaled to those bounds.</p>
 *
 */
public class ProjectionState implements ILspGLState {

  private ILspView view;

  public ProjectionState(ILspView view) {
    this.view = view;
    // For a draping view, the size and render style of its underlying view are used.
    if (this.view instanceof DrapingView) {
      this.view = ((DrapingView) this.view).getWrappedView();
    }
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    int w = view.getWidth();
    int h = view.getHeight();
    // Origin at y = h with height -h flips the vertical axis.
    ViewGlHelper.pushPixelViewport(paintContext, 0, h, w, -h);

    Rectangle2D worldBounds = view.getViewXYZWorldTransformation().getWorldBounds();
    if (worldBounds != null) {
      // E.g. w = 800 with bounds x = 100, width 400: scale 2, translate -200, so world x 100 maps
      // to 0 and x 500 to 800.
      double scaleX = w / worldBounds.getWidth();
      double scaleY = h / worldBounds.getHeight();
      double translateX = worldBounds.getX() / worldBounds.getWidth();
      double translateY = worldBounds.getY() / worldBounds.getHeight();

      ILcdGL g = paintContext.getGL();
      g.glMatrixMode(5889); // GL_PROJECTION
      g.glTranslated(-w * translateX, -h * translateY, 0);
      g.glScaled(scaleX, scaleY, 1);
      // Leaves modelview as the current matrix mode for later callers.
      g.glMatrixMode(5888); // GL_MODELVIEW
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ViewGlHelper.popViewport(paintContext);
  }


}
