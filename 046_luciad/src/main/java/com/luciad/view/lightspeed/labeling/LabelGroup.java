package com.luciad.view.lightspeed.labeling;

import com.luciad.util.PublicCloneable;

import java.awt.Rectangle;
import java.util.List;

/**
 * This interface represents an object where labels can be stored and can be placed using the {@link com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm LabelingAlgorithm}.
 * Instances of this interface store their state by the methods {@link #addLocation(com.luciad.view.lightspeed.labeling.LabelLocation)}, {@link #addLabel(com.luciad.view.lightspeed.labeling.Label)} and {@link #setBounds(java.awt.Rectangle)}.
 */
public interface LabelGroup extends PublicCloneable {

  /**
   * Called when the visible area is changed.
   *
   * @param aViewBounds the new bounds this group is visible in.
   */
  void setBounds( Rectangle aViewBounds );

  /**
   * Called when a possible position for a label is found.
   *
   * @param aLabelLocation represents the position and bounds where a label can be placed.
   */
  void addLocation( LabelLocation aLabelLocation );

  /**
   * Called when a label should not be placed onto a {@link LabelLocation location} anymore.
   *
   * @param aLabelLocation the location the label can't be placed onto anymore.
   */
  void removeLocation( LabelLocation aLabelLocation );

  /**
   * Retrieve all {@link LabelLocation} that are added and not removed yet.
   *
   * @return a list of all added {@link LabelLocation locations} that are not removed yet.
   */
  List<LabelLocation> getLocations();

  /**
   * Called when a label can be placed in this group.
   *
   * @param aLabel the label to add
   */
  void addLabel( Label aLabel );

  /**
   * Called when a {@link Label label} should not be placed in this group anymore.
   *
   * @param aLabel the {@link Label label} that can't be placed in this group anymore
   */
  void removeLabel( Label aLabel );

  /**
   * Retrieve all {@link Label} that are added and not removed yet.
   *
   * @return a list of all added {@link Label labels} that are not removed yet.
   */
  List<Label> getLabels();

  /**
   * Get the label flags for the given label.
   *
   * @param aLabel the label to get the flags for
   * @return {@link LabelFlags} for the given label, or <code>null</code> if they don't exist for the given label
   */
  public LabelFlags getLabelFlags( Label aLabel );
}
