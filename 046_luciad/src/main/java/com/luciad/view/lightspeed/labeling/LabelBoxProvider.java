/*
 * Turns label placements and obstacles into Box records for the AbstractBoxLabelGroup base class,
 * which gets them through toLabelBox and toLocationBox. Placements are grown by the padding on
 * every side; obstacles keep their exact size. Copying goes through the base duplicate, and both
 * clone and duplicate route to copy.
 */
package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.internal.view.declutter.box.AbstractBoxLabelGroup;
import com.luciad.internal.view.declutter.box.Box;

/**
 * Handles label padding for the padded label group.
 */
class LabelBoxProvider extends AbstractBoxLabelGroup<TLspLabelPlacement, TLspLabelObstacle> {
  /**
   * Zero means no padding; PaddedLabelGroup rejects negative values before they reach setPadding.
   */
  private double padding = 0.0;

  public LabelBoxProvider() {
  }

  public double getPadding() {
    return padding;
  }

  public void setPadding( double padding ) {
    this.padding = padding;
  }

  protected Box boxFromLabel( TLspLabelPlacement aLabel ) {
    Box box = new Box();

    box.fX = aLabel.getX();
    box.fY = aLabel.getY();
    box.fWidth = aLabel.getWidth();
    box.fHeight = aLabel.getHeight();
    box.fRotation = aLabel.getRotation();
    box.fSinRotation = aLabel.getSinRotation();
    box.fCosRotation = aLabel.getCosRotation();

    applyPadding( box );
    return box;
  }

  /**
   * Grows the box on all four sides: the origin moves by (-padding, -padding) rotated into the
   * box's frame, and width and height each gain twice the padding. At rotation 0 with padding 2,
   * box (10, 20, 30, 5) becomes (8, 18, 34, 9).
   */
  private void applyPadding( Box aBox ) {
    if ( padding > 0.0 ) {
      double cos = aBox.fCosRotation;
      double sin = aBox.fSinRotation;
      double minSin = -aBox.fSinRotation;
      double cos2 = aBox.fCosRotation;
      aBox.fX -= cos * padding;
      aBox.fX -= minSin * padding;
      aBox.fY -= sin * padding;
      aBox.fY -= cos2 * padding;
      aBox.fWidth += padding * 2;
      aBox.fHeight += padding * 2;
    }
  }

  protected Box boxFromLocation( TLspLabelObstacle aLocation ) {
    Box box = new Box();

    box.fX = aLocation.getX();
    box.fY = aLocation.getY();
    box.fWidth = aLocation.getWidth();
    box.fHeight = aLocation.getHeight();
    box.fRotation = aLocation.getRotation();
    // Obstacles carry no cached sine or cosine, so they are computed here.
    box.fSinRotation = Math.sin( box.fRotation );
    box.fCosRotation = Math.cos( box.fRotation );

    return box;
  }

  public LabelBoxProvider copy() {
    return ( LabelBoxProvider ) super.duplicate();
  }

  protected Box toLocationBox( Object aLabelLocation ) {
    return boxFromLocation( ( TLspLabelObstacle ) aLabelLocation );
  }

  protected Box toLabelBox( Object aLabel ) {
    return boxFromLabel( ( TLspLabelPlacement ) aLabel );
  }

  @Override
  public AbstractBoxLabelGroup duplicate() {
    return copy();
  }

  @Override
  public Object clone() {
    return copy();
  }

}
