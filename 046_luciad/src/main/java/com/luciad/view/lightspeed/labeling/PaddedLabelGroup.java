package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.labeling.flags.PlacementFlags;

import java.awt.Rectangle;
import java.util.List;

/**
 * Implementation of {@link com.luciad.view.lightspeed.label.ILspLabelConflictChecker ILspLabelConflictChecker} that accepts a padding to reserve around each label.
 */
public class PaddedLabelGroup implements ILspLabelConflictChecker {
  /**
   * Lower bound for padding; setPadding rejects anything below it.
   */
  private static final double NO_PADDING = 0.0;
  /**
   * All storage and padding logic lives here; each copy gets its own provider so copies do not
   * share state.
   */
  private LabelBoxProvider boxProvider = new LabelBoxProvider();

  public PaddedLabelGroup() {
  }

  /**
   * Shallow clone plus a duplicated box provider, so adding labels to the copy leaves the original
   * unchanged.
   */
  public PaddedLabelGroup copy() {
    try {
      PaddedLabelGroup copy = ( PaddedLabelGroup ) super.clone();
      copy.boxProvider = boxProvider.copy();
      return copy;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this class : " + this, e );
    }
  }

  /**
   * Gets the padding that will be reserved around each label.
   *
   * @return the padding.
   */
  public double getPadding() {
    return boxProvider.getPadding();
  }

  /**
   * Sets the padding that will be reserved around each label. Should be a number >= 0.0.
   *
   * @param padding the padding.
   */
  public void setPadding( double padding ) {
    // Negative padding would shrink label boxes, so it is rejected before reaching the provider.
    if ( padding < NO_PADDING ) {
      throw new IllegalArgumentException( "Padding should be >= " + NO_PADDING );
    }
    boxProvider.setPadding( padding );
  }

  @Override
  public void reset( Rectangle aViewBounds ) {
    boxProvider.setBounds( aViewBounds );
  }

  @Override
  public void addObstacle( TLspLabelObstacle aLabelLocation ) {
    boxProvider.addLocation( aLabelLocation );
  }

  @Override
  public void removeObstacle( TLspLabelObstacle aLabelLocation ) {
    boxProvider.removeLocation( aLabelLocation );
  }

  @Override
  public List<TLspLabelObstacle> getObstacles() {
    return boxProvider.getLocations();
  }

  @Override
  public void addPlacement( TLspLabelPlacement aLabel ) {
    boxProvider.addLabel( aLabel );
  }

  @Override
  public void removePlacement( TLspLabelPlacement aLabel ) {
    boxProvider.removeLabel( aLabel );
  }

  @Override
  public List<TLspLabelPlacement> getPlacements() {
    return boxProvider.getLabels();
  }

  @Override
  public ILspLabelConflictChecker.Conflict getConflict( TLspLabelPlacement aLabel ) {
    PlacementFlags flags = boxProvider.getLabelFlags( aLabel );
    // Flags are translated into a new ILspLabelConflictChecker.Conflict on every call; null means the provider has none
    // for this label.
    return flags == null ? null : new ILspLabelConflictChecker.Conflict( flags.isLeftAllowed(), flags.isRightAllowed(), flags.isTopAllowed(), flags.isBottomAllowed() );
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
