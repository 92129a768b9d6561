/*
 * A null focus point comes back when the descriptor is no model element of a GL layer, when the
 * painter gives no anchor, or when the camera cannot project the anchor to the view. The painter
 * is called with a null drawable and mode.
 */
package com.luciad.view.opengl.swing;

import com.luciad.internal.view.swing.TLinBalloonArrowPanel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.awt.Container;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Stand-in for the old OpenGL 3D view module's balloon manager (not rebuilt: a renderer): shows the
 * balloons of a view's objects in a container, pointing at the pixel where the view's camera shows the anchor point
 * that the object's layer painter gives.
 */
public class TLcdGLBalloonManager extends ALcdBalloonManager {

  private final ILcdGLView fView;

  public TLcdGLBalloonManager(ILcdGLView aView, Container aBalloonContainer, Object aConstraints,
                              ILcdBalloonContentProvider aBalloonContentProvider) {
    super(aBalloonContainer, aBalloonContentProvider);
    fView = aView;
    TLinBalloonArrowPanel arrowPanel = new TLinBalloonArrowPanel(this, getBalloon(getBalloonDescriptor()));
    if (aConstraints == null) {
      aBalloonContainer.add(arrowPanel);
    } else {
      aBalloonContainer.add(arrowPanel, aConstraints);
    }
  }

  @Override
  protected Point getFocusPoint(ALcdBalloonDescriptor aBalloonDescriptor) {
    if (!(aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor)
        || !(((TLcdModelElementBalloonDescriptor) aBalloonDescriptor).getLayer() instanceof ILcdGLLayer)) {
      return null;
    }
    ILcdGLLayer layer = (ILcdGLLayer) ((TLcdModelElementBalloonDescriptor) aBalloonDescriptor).getLayer();
    TLcdGLContext context = new TLcdGLContext();
    context.resetFor(layer, fView);
    TLcdXYZPoint anchor = new TLcdXYZPoint();
    Point2D viewPoint = new Point2D.Double();
    try {
      layer.getPainter().anchorPointSFCT(null, aBalloonDescriptor.getObject(), null, context, anchor);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
    if (!fView.getCamera().getViewXYZWorldTransformation().worldPointToViewSFCT(anchor, fView.getWidth(), fView.getHeight(), viewPoint)) {
      return null;
    }
    return new Point((int) Math.round(viewPoint.getX()), (int) Math.round(viewPoint.getY()));
  }
}
