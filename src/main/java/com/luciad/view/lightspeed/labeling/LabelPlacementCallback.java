package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.ILspView;

import java.util.List;

/**
 * Receives, per view, the locations of labels after a placement pass has positioned them.
 */
public interface LabelPlacementCallback {
  /**
   * A callback to be called when labels are placed.
   *
   * @param aView the view
   * @param aLabelLocations {@link LabelLocation}s that contain the positions of the placed labels.
   */
  public void onPlacement( ILspView aView, List<LabelLocation> aLabelLocations );
}
