package com.luciad.internal.view.atmosphere;

import com.luciad.internal.samples.common.ValueUtil;
import com.luciad.view.ViewMode;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * <p>
 *   Requests a repaint of a {@link RepaintTarget} when the controlled view or its render style
 *   changes in a way that requires it.
 * </p>
 * <p>
 *   Changes that are noticed are marked, and the repaint target is repainted after the view
 *   has rendered.
 * </p>
 */
public class ViewRepaintController {

  // The view that is controlled by this instance.
  final ILspView view;

  // The component that is repainted when a repaint is necessary.
  final RepaintTarget repaintTarget;

  // The render style of the view that is currently listened to.
  ALspViewXYZWorldTransformation viewTransformation;

  // States whether the controller has noticed an update in the view that requires a repaint.
  boolean needsRepaint = true;

  /**
   * Creates a new repaint controller to be able to update the controlled view as necessary.
   * The controller holds strong references to both the view and the repaint target.
   *
   * @param aView  The view to be updated.
   * @param aRepaintTarget The target to repaint.
   */
  public ViewRepaintController( ILspView aView, RepaintTarget aRepaintTarget ) {
    view = aView;
    // The initial render style is captured so that RepaintListener can detect when the view
    // switches to a different one.
    viewTransformation = view.getViewXYZWorldTransformation();

    RepaintListener listener = new RepaintListener( this );
    // One listener serves both the view and its style. It holds the controller weakly, so these
    // registrations do not keep the controller alive.
    view.addPropertyChangeListener( listener );
    viewTransformation.addPropertyChangeListener( listener );

    repaintTarget = aRepaintTarget;

    // After each render the painter repaints the target if needsRepaint is set. The flag starts as
    // true, so the first render always repaints.
    view.addViewListener( new RepaintRenderListener( this, this ) );
  }

  public double getScaleValue( boolean aX ) {
    return ValueUtil.orDefault( view.getViewXYZWorldTransformation().toViewTransform(aX ? ViewMode.X_AXIS : ViewMode.Y_AXIS), -1.0, null );
  }

  public ILcdXYZWorldReference getWorldReference() {
    return view.getXYZWorldReference();
  }
 }
