package com.luciad.view.lightspeed.label;

import com.luciad.internal.view.label.LabelPlacementManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

import java.util.Collection;

/**
 * Default implementation of ILspLabelPlacer.
 */
public class TLspLabelPlacer implements ILspLabelPlacer {

  private final LabelPlacementManager delegate;

  /**
   * ID of the default placement group name for declutterable labels.
   */
  public static final String DEFAULT_DECLUTTER_GROUP = "defaultDeclutterGroup";

  /**
   * ID of the default placement group name for non-declutterable labels.
   */
  public static final String DEFAULT_NO_DECLUTTER_GROUP = "defaultNoDeclutterGroup";

  /**
   * ID of the default placement group name for grid labels.
   */
  public static final String DEFAULT_GRID_GROUP = "defaultGridGroup";

  /**
   * ID of the default placement group name for realtime objects.
   */
  public static final String DEFAULT_REALTIME_GROUP = "defaultRealtimeGroup";

  /**
   * Creates a new label placer
   * @param aView the view in which the label placer should operate.
   */
  public TLspLabelPlacer( ILspView aView ) {
    // The collector must exist before the groups below are added, since addPlacementGroup forwards
    // to it.
    delegate = new LabelPlacementManager( aView, this );

    // Each default group gets its own checker instance so groups never see each other's placements
    // or obstacles.
    addPlacementGroup( DEFAULT_DECLUTTER_GROUP,
                       new TLspLabelConflictChecker());
    // Labels in this group are never checked against each other, only against obstacles and the
    // view bounds through the wrapped checker.
    addPlacementGroup( DEFAULT_NO_DECLUTTER_GROUP,
                       new TLspNoDeclutterLabelConflictChecker( new TLspLabelConflictChecker()));
    addPlacementGroup( DEFAULT_GRID_GROUP,
                       new TLspLabelConflictChecker());
    addPlacementGroup( DEFAULT_REALTIME_GROUP,
                       new TLspLabelConflictChecker());
  }

  /**
   * Add a new label placement group to the label placer.
   *
   * @param aPlacementGroupID the identifier of the label placement group.
   * @param aConflictChecker the conflict checker used to detect label conflicts.
   */
  public void addPlacementGroup( String aPlacementGroupID, ILspLabelConflictChecker aConflictChecker ) {
    // Groups are keyed by the string ID, so callers use the constants above to reach or replace
    // the default groups.
    delegate.addPlacementGroup( aPlacementGroupID, aConflictChecker );
  }

  /**
   * Remove a label placement group from this label placer.
   *
   * @param aPlacementGroupID the identifier of the label placement group.
   */
  public void removePlacementGroup( String aPlacementGroupID) {
    delegate.removePlacementGroup( aPlacementGroupID );
  }

  /**
   * Returns a collection of all label placement group ID's
   *
   * @return A collection of all label placement group ID's
   */
  public Collection<String> getPlacementGroups(){
    return delegate.getPlacementGroups();
  }

  /**
   * Adds a label obstacle provider to the given placement group of this label placer.
   *
   * @param aPlacementGroupID the identifier of the label placement group.
   * @param aLabelObstacleProvider the label obstacle provider to add.
   */
  public void addLabelObstacleProvider( String aPlacementGroupID, ILspLabelObstacleProvider aLabelObstacleProvider ) {
    delegate.addLabelObstacleProvider(aPlacementGroupID, aLabelObstacleProvider);
  }

  /**
   * Takes the same group ID and provider as were given to addLabelObstacleProvider.
   */
  public void removeLabelObstacleProvider(String aPlacementGroupID, ILspLabelObstacleProvider aLabelObstacleProvider ){
    delegate.removeLabelObstacleProvider(aPlacementGroupID, aLabelObstacleProvider);
  }

  @Override
  public ALspLabelLocations getLabelLocations() {
    return delegate.getLabelLocations();
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public boolean isFinished() {
    return delegate.isFinished();
  }


  /**
   * Runs the label placement algorithm.
   */
  @Override
  public void placeLabels() {
    // May run only part of the work per call; isFinished reports when all groups are done.
    delegate.placeLabels();
  }

}
