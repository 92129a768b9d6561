/*
 * Supplies a filled rectangle, in pixels, that covers the whole view and serves as the outline in
 * which a layer style is applied; the prepare step needs no work.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.internal.lightspeed.view.tessellation.ShapeBuilder;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;

class RectangleOutlineBuilder implements OutlineProvider {
  public RectangleOutlineBuilder() {
  }

  @Override
  public void prepare(ILcdGLDrawable paintContext, ILspView lightspeedView, ILspView lightspeedView2) {
  }

  @Override
  public boolean buildOutline(ILspView view, ShapeBuilder builder) {
    builder.ensureCapacity(6);

    // Default to outline of render buffer
    ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
    // For an unclipped view, the width and height come straight from the view transformation.
    int viewWidth = renderParams.getWidth();
    int viewHeight = renderParams.getHeight();

    // When the view is clipped, use the size of the clip bounds instead.
    Rectangle2D viewBounds = renderParams.getClip();
    if (viewBounds != null) {
      final double width = viewBounds.getWidth();
      final double height = viewBounds.getHeight();
      final double pr = ViewScaleUtils.getPixelRatio(view);
      // Only the clip's size is used, scaled by the pixel ratio and rounded to the nearest
      // integer; e.g. a width of 100.3 at ratio 2 gives (int)(200.6 + 0.5) = 201.
      viewWidth = (int) (pr * width + .5);
      viewHeight = (int) (pr * height + .5);
    }

    // Traces (w,0), (w,h), (0,h), (0,0) and back to (w,0), closing the rectangle before it is
    // filled.
    builder.lineTo(viewWidth, 0.0, 0.0);
    builder.lineTo(viewWidth, viewHeight, 0.0);
    builder.lineTo(0.0, viewHeight, 0.0);
    builder.lineTo(0.0, 0.0, 0.0);
    builder.lineTo(viewWidth, 0.0, 0.0);
    builder.fillPart();
    // Always reports that an outline was built.
    return true;
  }
}
