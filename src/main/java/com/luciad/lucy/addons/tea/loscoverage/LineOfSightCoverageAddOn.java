/*
 * Runs the line-of-sight coverage update only when a linked layer is selected and the coverage
 * list property holds at least one entry, and sets its tooltip to say which condition is missing.
 * A weakly held listener on the coverage-list key re-runs updateEnabled whenever that property
 * changes. The properties therefore never keep the action alive. Once the action has been
 * collected, the listener unregisters itself on the next event. create also hands the new action
 * the map manager's currently active map component.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Action that updates the line-of-sight coverage.
 */
class LineOfSightCoverageAddOn extends TeaUpdateAction {

  /**
   * Holds this action only through a WeakReference, so registering the listener on the shared
   * properties does not stop the action from being garbage collected.
   */
  private WeakUpdateListener coverageListener = new WeakUpdateListener(LineOfSightCoverageAddOn.this);

  protected LineOfSightCoverageAddOn(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);

    // Listen to changes in the line-of-sight coverage. When the coverage changes,
    // the update action has to be re-evaluated
    aProperties.addPropertyChangeListener(TLcyLOSCoverageAddOn.COVERAGE_LIST_KEY, coverageListener);
  }

  public static LineOfSightCoverageAddOn create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    LineOfSightCoverageAddOn action = new LineOfSightCoverageAddOn(aLucyEnv, aProperties);
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerPropertyPrefix() {
    return "TLcyLOSCoverageAddOn.layer.tea.";
  }

  @Override
  public String getLinkedLayerKey() {
    return "TLcyLOSCoverageAddOn.gui.linkedLayer";
  }

  @Override
  public ILcdGXYLayer getDefaultLinkedLayer() {
    return TLcyLOSCoverageAddOn.LINKED_LAYER_VALUE_DEFAULT;
  }

  @Override
  protected boolean computeEnabled() {
    return super.computeEnabled() && hasCoverage();
  }

  private boolean hasCoverage() {
    // A missing key yields the null default, so an absent list and an empty array both count as
    // having no coverage.
    String[] coverage_list = (String[]) getProperties().get(TLcyLOSCoverageAddOn.COVERAGE_LIST_KEY, null, String[].class);
    return coverage_list != null && coverage_list.length != 0;
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    // The checks run in order, so a missing linked layer is reported even when the coverage is
    // also empty.
    if (!hasLinkedLayer()) {
      setShortDescription(TLcyLang.getString("Cannot update; first select a line-of-sight layer"));
    } else if (!hasCoverage()) {
      setShortDescription(TLcyLang.getString("Cannot update; first add one or more point shapes as coverage"));
    } else {
      setShortDescription(TLcyLang.getString("Updates the line-of-sight coverage"));
    }
  }

  private static class WeakUpdateListener implements PropertyChangeListener {

    private WeakReference owner = null;

    public WeakUpdateListener(LineOfSightCoverageAddOn aObject) {
      owner = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      LineOfSightCoverageAddOn object = (LineOfSightCoverageAddOn) owner.get();
      // The owner was collected, so the listener removes itself from the event source for the same
      // property name. This assumes the source is an ALcyProperties.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.updateEnabled();
      }
    }
  }
}
