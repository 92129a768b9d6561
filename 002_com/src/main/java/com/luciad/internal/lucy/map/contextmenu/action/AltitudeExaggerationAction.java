package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.ILspView;

/**
 * A slider that sets the given view's altitude exaggeration factor.
 */
public final class AltitudeExaggerationAction extends ExaggerationAction<ILspView> {

  public AltitudeExaggerationAction(ILspView view, double minFactor, double maxFactor, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(view, new ViewExaggerationControl(minFactor, maxFactor, TITLE, lucyEnv));
    // Visibility is set once now and then on every world transformation change.
    updateVisibility(view);

    // Update the visibility when the view's world transformation changes.
    view.addPropertyChangeListener(new ExaggerationViewListener(this, view));
  }

  /**
   * The action is visible only while the view's getViewXYZWorldTransformation() is a com.luciad.view.lightspeed.b.i.
   */
  final void updateVisibility(ILspView view) {
    boolean perspective = view.getViewXYZWorldTransformation() instanceof com.luciad.view.lightspeed.b.i;
    this.putValue("Visible", perspective);
  }
}
