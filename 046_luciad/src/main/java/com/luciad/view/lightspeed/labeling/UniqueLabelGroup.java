package com.luciad.view.lightspeed.labeling;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the {@link com.luciad.view.lightspeed.labeling.LabelGroup}. This group keeps each label only once
 * and delegates the locations and flags to another group.
 */
public class UniqueLabelGroup implements LabelGroup {

  /**
   * Locations and flags go to this group; labels stay in the local set.
   */
  private LabelGroup delegate;
  /**
   * A set, so adding the same label twice keeps one entry; order is not preserved.
   */
  private Set<Label> labels = new HashSet<Label>();

  /**
   * Creates a unique label group with the given delegate group
   *
   * @param aDelegate the group to delegate to
   */
  public UniqueLabelGroup( LabelGroup aDelegate ) {
    this.delegate = aDelegate;
  }

  public UniqueLabelGroup copy() {
    try {
      UniqueLabelGroup copy = ( UniqueLabelGroup ) super.clone();
      // The delegate is cloned too, so the copy does not share locations with the original.
      copy.delegate = ( LabelGroup ) delegate.clone();
      copy.labels = new HashSet<Label>( labels );
      return copy;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  @Override
  public void setBounds( Rectangle aViewBounds ) {
    delegate.setBounds( aViewBounds );
    // Changing the view bounds drops all labels kept so far.
    labels.clear();
  }

  @Override
  public void addLocation( LabelLocation aLabelLocation ) {
    delegate.addLocation( aLabelLocation );
  }

  @Override
  public void removeLocation( LabelLocation aLabelLocation ) {
    delegate.removeLocation( aLabelLocation );
  }

  @Override
  public List<LabelLocation> getLocations() {
    return delegate.getLocations();
  }

  @Override
  public void addLabel( Label aLabel ) {
    labels.add( aLabel );
  }

  @Override
  public void removeLabel( Label aLabel ) {
    labels.remove( aLabel );
  }

  @Override
  public List<Label> getLabels() {
    // A fresh list each call; changing it does not affect the group.
    return new ArrayList<Label>( labels );
  }

  @Override
  public LabelFlags getLabelFlags( Label aLabel ) {
    return delegate.getLabelFlags( aLabel );
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
