package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.internal.view.lightspeed.labeling.LabelingLayerSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

import java.util.Collection;

/**
 * Default implementation of the {@link com.luciad.view.lightspeed.label.ILspLabelPlacer ILspLabelPlacer}.
 */
public class DefaultLabelingLayer implements ILspLabelPlacer {

  private final LabelingLayerSupport delegate;
  public static final String DEFAULT_DECLUTTER_GROUP = "defaultDeclutterGroup";
  public static final String DEFAULT_NO_DECLUTTER_GROUP = "defaultNoDeclutterGroup";
  public static final String DEFAULT_GRID_GROUP = "defaultGridGroup";
  public static final String DEFAULT_REALTIME_GROUP = "defaultRealtimeGroup";

  /**
   * Creates a default labeling layer for the given view.
   * This constructor also registers the default label groups.
   *
   * @param aView the view
   */
  public DefaultLabelingLayer( ILspView aView ) {
    // The support object must exist before the default groups are added, since addGroup delegates
    // to it.
    delegate = new LabelingLayerSupport( aView, this );

    //add default groups
    addGroup( DEFAULT_DECLUTTER_GROUP, new PaddedLabelGroup() );
    // The no-declutter group keeps each label once but delegates locations and flags to a padded
    // group.
    addGroup( DEFAULT_NO_DECLUTTER_GROUP, new UniqueLabelGroup( new PaddedLabelGroup() ) );
    addGroup( DEFAULT_GRID_GROUP, new PaddedLabelGroup() );
    addGroup( DEFAULT_REALTIME_GROUP, new PaddedLabelGroup() );
  }

  /**
   * Add a labeling group.
   *
   * @param aGroupName the name of the label group.
   * @param aLabelGroup the label group.
   */
  public void addGroup( String aGroupName, LabelGroup aLabelGroup ) {
    delegate.addGroup( aGroupName, aLabelGroup );
  }

  /**
   * Removes a labeling group.
   *
   * @param aGroupName the name of the group to remove
   */
  public void removeGroup( String aGroupName ) {
    delegate.removeGroup( aGroupName );
  }

  /**
   * Get the names of the registered groups.
   *
   * @return the names of the registered groups.
   */
  public Collection<String> getGroupNames() {
    return delegate.getGroupNames();
  }

  /**
   * Registers a callback that is told about placements in the named group.
   */
  public void addCallback( String aGroupName, LabelPlacementCallback aCallback ) {
    delegate.addCallback( aGroupName, aCallback );
  }

  public void removeCallback( String aGroupName, LabelPlacementCallback aCallback ) {
    delegate.removeCallback( aGroupName, aCallback );
  }

  @Override
  public ALspLabelLocations getLabelLocations() {
    return delegate.getStyles();
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public void placeLabels() {
    delegate.update();
  }
}
