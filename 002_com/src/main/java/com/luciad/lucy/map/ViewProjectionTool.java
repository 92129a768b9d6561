package com.luciad.lucy.map;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.projection.Projection;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.reference.ILcdGridReference;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

/**
 * Tool that is active when its GXY view uses the projection of this tool.
 * Activating the tool applies the projection to the view.
 */
class ViewProjectionTool extends com.luciad.lucy.gui.ALcyActiveSettable {
  private Projection projection;

  private com.luciad.internal.lucy.map.ui.SetProjectionAction action;

  private com.luciad.view.gxy.ILcdGXYView gxyView;
  private boolean active = false;
  /**
   * The listener holds this tool, so view property changes can recompute the active state.
   */
  private PropertyChangeListener viewListener = new ViewListener(this);

  /** Constructor. */
  public ViewProjectionTool() {
  }

  public ViewProjectionTool(Projection aProjection, com.luciad.view.gxy.ILcdGXYView aGXYView) {
    setProjection(aProjection);
    setGXYView(aGXYView);
  }

  public ViewProjectionTool(Projection aProjection, String pName, com.luciad.view.gxy.ILcdGXYView aGXYView) {
    setProjection(aProjection);
    setGXYView(aGXYView);
    setName(pName);
  }

  /** Sets the name of the control. */
  @Override
  public void setDisplayName(String pDisplayName) {
    super.setDisplayName(pDisplayName);
    // The cached action was built with the old name, so it is dropped and rebuilt lazily by
    // getAction.
    action = null;
  }

  @Override
  public void setName(String pName) {
    super.setName(pName);
    // The cached action was built with the old name, so it is dropped and rebuilt lazily by
    // getAction.
    action = null;
  }

  /** Returns the projection this tool uses. */
  public Projection getProjection() {
    return projection;
  }

  /** Sets the projection this tool uses. */
  public void setProjection(Projection aProjection) {
    projection = aProjection;
    // The cached action captures the projection, so it is dropped, and the active state is
    // recomputed for the new projection.
    action = null;
    updateActive();
  }

  public com.luciad.view.gxy.ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(com.luciad.view.gxy.ILcdGXYView aGXYView) {
    // Detach from the previous view first; otherwise it would keep updating this tool after the
    // switch.
    if (gxyView != null) {
      gxyView.removePropertyChangeListener(viewListener);
    }
    gxyView = aGXYView;
    // The cached action targets the old view, so it must be rebuilt for the new one.
    action = null;
    if (gxyView != null) {
      gxyView.addPropertyChangeListener(viewListener);
    }
    updateActive();
  }

  /**
   * Returns the action that applies the projection to the view, creating it when needed.
   */
  public com.luciad.internal.lucy.map.ui.SetProjectionAction getAction() {
    // The action is created lazily from the current projection, name and view, and reused until
    // one of them changes.
    if (action == null) {
      action = new com.luciad.internal.lucy.map.ui.SetProjectionAction(
          projection,
          getName(),
          gxyView);
    }
    return action;
  }

  /**
   * Returns true if the two projections are of the same kind. Polar stereographic
   * projections are compared by their pole.
   */
  protected boolean isSameProjection(Projection aProjection1, Projection aProjection2) {
    // Two polar stereographic projections match only when their poles match, even though they
    // share a class.
    if (aProjection1 instanceof TLcdPolarStereographic && aProjection2 instanceof TLcdPolarStereographic) {
      return ((TLcdPolarStereographic) aProjection1).getPole() ==
             ((TLcdPolarStereographic) aProjection2).getPole();
    }
    if (aProjection1 != null && aProjection2 != null) {
      return aProjection1.getClass().equals(aProjection2.getClass());
    }
    // Reached only when at least one projection is null: two nulls match, and a single null never
    // matches.
    return aProjection1 == aProjection2;
  }

  /**
   * Retrieves the projection of the given <code>aView</code>.
   */
  protected Projection projectionOf(com.luciad.view.gxy.ILcdGXYView aView){
      // Views whose world reference is not a GridReference report no projection. Such a view
      // therefore matches only a tool whose own projection is null.
      if (aView.getWorldReference() instanceof ILcdGridReference) {
        ILcdGridReference rf = (ILcdGridReference) aView.getWorldReference();
        return rf.getProjection();
      }
      return null;
  }

  /**
   * Updates the active state.
   */
  final void updateActive() {
    // A property change is fired only when the state actually flips, so repeated updates stay
    // silent.
    boolean wasActive = active;
    if (gxyView == null) {
      active = false;
    } else {
      active = isSameProjection(projectionOf(gxyView), projection);
    }
    if (wasActive != active) {
      firePropertyChange("active", wasActive, active);
    }
  }

  /** Returns whether the tool is active or not. */
  @Override
  public boolean isActive() {
    return active;
  }

  /** Sets whether the tool is active or not. */
  @Override
  public void setActive(boolean pActive) {
    // A request to deactivate an active tool is ignored. The tool becomes inactive only when the
    // view's projection changes.
    if (!active || pActive) {
      applyActive(pActive);
    }
  }

  /** Activates or de-activates the tool. */
  private void applyActive(boolean pActive) {
    // Activation runs the action and then recomputes from the view. The active state therefore
    // reflects what the view actually uses, not the request.
    if (pActive != active) {
      if (pActive && gxyView != null && projection != null) {
        // 1001 is ActionEvent.ACTION_PERFORMED.
        getAction().actionPerformed(new ActionEvent(this, 1001, ""));
      }
      updateActive();
    }
  }
}
