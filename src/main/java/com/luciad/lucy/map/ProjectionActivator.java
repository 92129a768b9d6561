package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.controller.ProjectionSwitchAction;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property implementation for creating projection actions for Lucy.
 */
class ProjectionActivator extends ALcyActiveSettable {

  private ILcdProjection projection;
  private ProjectionSwitchAction controller;
  private ILcdGXYView gxyView;
  private boolean active = false;
  // Listener to keep track of the projection of the current GXYView.
  private PropertyChangeListener worldReferenceListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Any world reference change may change the view's projection, so the active flag is
      // recomputed.
      if (aEvent.getPropertyName().equalsIgnoreCase("XYWorldReference")) {
        updateActive();
      }
    }
  };

  public ProjectionActivator() {
  }

  public ProjectionActivator(ILcdProjection aProjection, ILcdGXYView aGXYView) {
    setProjection(aProjection);
    setGXYView(aGXYView);
  }

  public ProjectionActivator(ILcdProjection aProjection, String aProjectionName, ILcdGXYView aGXYView) {
    setProjection(aProjection);
    setGXYView(aGXYView);
    setName(aProjectionName);
  }

  /**
   * The cached switch action is built from the name, so name changes discard it.
   */
  @Override
  public void setDisplayName(String aDisplayName) {
    super.setDisplayName(aDisplayName);
    this.controller = null;
  }

  @Override
  public void setName(String aName) {
    super.setName(aName);
    this.controller = null;
  }

  public ILcdProjection getProjection() {
    return projection;
  }

  public void setProjection(ILcdProjection aProjection) {
    this.projection = aProjection;
    this.controller = null;
    updateActive();
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * The listener moves from the old view to the new one, so only one view is ever tracked.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    if (gxyView != null){
      gxyView.removePropertyChangeListener(worldReferenceListener);
    }
    this.gxyView = aGXYView;
    this.controller = null;
    if (gxyView != null){
      gxyView.addPropertyChangeListener(worldReferenceListener);
    }
    updateActive();
  }

  public ProjectionSwitchAction getController() {
    // Built lazily. Every setter that affects its inputs resets it to null.
    if (controller == null) {
      controller = new ProjectionSwitchAction(projection, getName(), gxyView);
    }
    return controller;
  }

  /**
   * Returns whether the given projections are the same projection.
   * @return whether the given projections are the same projection.
   */
  protected boolean isSameProjection(ILcdProjection aFirst, ILcdProjection aSecond) {
    // Polar stereographic projections match only on equal poles; all other projections match on
    // class alone, ignoring their parameters. instanceof is false for null, so this check is safe
    // before the null test.
    if (aFirst instanceof TLcdPolarStereographic && aSecond instanceof TLcdPolarStereographic) {
      return (((TLcdPolarStereographic) aFirst).getPole() ==
              ((TLcdPolarStereographic) aSecond).getPole());
    }
    if (aFirst == null || aSecond == null){
      return aFirst == aSecond;
    }
    return aFirst.getClass().equals(aSecond.getClass());
  }

  /**
   * Returns the projection of the current XY world reference or null if the current XY world reference is
   * not a grid reference.
   * @param aView the view from which the current projection should be retrieved.
   * @return the current projection or null if the world reference is not a grid reference.
   */
  protected ILcdProjection getViewProjection(ILcdGXYView aView) {
    ILcdXYWorldReference world_ref = aView.getXYWorldReference();
    if (world_ref instanceof ILcdGridReference) {
      ILcdGridReference world_grid_ref = (ILcdGridReference) world_ref;
      return world_grid_ref.getProjection();
    } else {
      return null;
    }
  }

  /**
   * Updates the "active" flag.
   */
  private void updateActive() {
    // "active" is fired only when the computed value actually changes.
    boolean previous_active = this.active;
    if (gxyView == null){
      active = false;
    }else{
      active = isSameProjection(getViewProjection(gxyView), projection);
    }
    if (previous_active != active){
      firePropertyChange("active", previous_active, active);
    }
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Only set the active state if this projection is not active
    // or if it is switched on.
    if (!this.active || aActive) {
      // As a result, active only becomes false through a change of the view's projection.
      setActiveInternal(aActive);
    }
  }

  private void setActiveInternal(boolean aActive) {
    if (aActive != this.active) {
      if (aActive) {
        // Without a view or projection nothing is switched, and updateActive keeps the flag as it
        // was.
        if ((gxyView != null) && (projection != null)) {
          getController().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
      }
      // The flag follows the view's resulting projection, not aActive itself.
      updateActive();
    }
  }
}
