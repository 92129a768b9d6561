package com.luciad.view.lightspeed.label;

import com.luciad.internal.view.lightspeed.label.LabelPlacementManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

/**
 * Entry point to define the label layout algorithms to be used during the label painting process.
 */
public class TLspLabelPlacer implements ILspLabelPlacer {


  private final LabelPlacementManager manager;

  public TLspLabelPlacer(ILspView aView) {
    // The manager must exist before the addPlacementGroup calls below, because they forward to it.
    manager = new LabelPlacementManager(aView, this);
    // Each default group gets its own checker instance, so obstacles and placements registered in
    // one group are not seen by another. The no-declutter group wraps a regular checker, so its
    // candidates are checked against bounds and obstacles but not against other placed labels.
    addPlacementGroup("defaultDeclutterGroup", new TLspLabelConflictChecker());
    addPlacementGroup("defaultNoDeclutterGroup", new TLspNoDeclutterLabelConflictChecker(new TLspLabelConflictChecker()));
    addPlacementGroup("defaultGridGroup", new TLspLabelConflictChecker());
    addPlacementGroup("defaultRealtimeGroup", new TLspLabelConflictChecker());
  }

  /**
   * Registers a new placement group with a group ID and an {@link ILspLabelConflictChecker}.
   * <p/>
   * @param aPlacementGroupID    label id representing selected placement group.
   * @param aConflictChecker     conflict checker associated with selected group
   */
  public void addPlacementGroup(String aPlacementGroupID, ILspLabelConflictChecker aConflictChecker) {
    manager.addPlacementGroup(aPlacementGroupID, aConflictChecker);
  }

  /**
   * Returns the {@link ALspLabelLocations} instance that contains the label locations of this placer.
   * @return This placer's label locations.
   */
  @Override
  public ALspLabelLocations getLabelLocations() {
    return manager.getLabelLocations();
  }

  /**
   * Called when the placer won't be used again, to release its resources.
   */
  @Override
  public void destroy() {
    manager.destroy();
  }
}
