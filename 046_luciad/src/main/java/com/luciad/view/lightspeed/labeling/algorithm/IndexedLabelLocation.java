/*
 * Label location that AngularLocationModel.getLocation creates for one location index. It asks its
 * owning model for a position and angle and turns them into an offset from the anchor.
 * AngularLocationModel.isValidLocation accepts only placements whose location has this type.
 * Equality and hash combine the base state with index, owner and flipped; owner models compare by
 * class and flip flag, so two owners of the same class and flip setting count as equal.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.placement.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.LabelGeometry;
import com.luciad.view.lightspeed.painter.label.location.LabelLocationBase;
import com.luciad.view.lightspeed.painter.label.location.LabelPlacementResult;

import java.awt.Dimension;

/**
 * TLspLabelID location that depends on a {@link com.luciad.view.lightspeed.labeling.algorithm.AngularLocationModel}.
 */
class IndexedLabelLocation extends LabelLocationBase {
  private boolean flipped;
  /**
   * Passed back to the owner's calculateLocation to pick which of its candidate positions to
   * compute.
   */
  private int index;
  private AngularLocationModel owner;

  public IndexedLabelLocation( int aIndex, AngularLocationModel aOwner, boolean aFlipped ) {
    this.index = aIndex;
    this.owner = aOwner;
    this.flipped = aFlipped;
  }

  @Override
  public void computePlacement( TLspLabelID aLabel, ALspLabelLocations aPlacementParams, LabelGeometry aLabelGeometry, TLspPaintState aLabelStyle, TLspContext aViewRef, LabelPlacementResult aResult ) throws TLcdNoBoundsException {
    ILcd3DEditablePoint anchor = new TLcdXYZPoint();
    aLabelGeometry.computeAnchor( aLabel, aPlacementParams, aLabelStyle, aViewRef, anchor );

    Dimension size = new Dimension();
    aLabelGeometry.getSize( aLabel, aLabelStyle, aViewRef, size );

    ILcd3DEditablePoint resultLocation = new TLcdXYZPoint();
    // The owner fills resultLocation and returns the angle r; a TLcdNoBoundsException from it
    // leaves computePlacement unchanged.
    double r = owner.calculateLocation( index, aLabel, anchor, size, aViewRef, resultLocation );
    // compensate for anchor location
    ILcd2DEditablePoint shape = new TLcdXYPoint();
    aLabelGeometry.getShape( aLabel, size, aLabelStyle, aViewRef, shape );
    // Rotates the label's shape offset by r before adding it. With r = π/2 and shape (4, 0) the
    // shift is (0, 4), so a result of (100, 50) moves to (100, 54); with anchor (90, 50) the
    // offset becomes (10, 4).
    double c = Math.cos( r );
    double s = Math.sin( r );
    resultLocation.translate2D(
        c * shape.getX() - s * shape.getY(),
        s * shape.getX() + c * shape.getY() );
    aResult.setOffset( resultLocation.getX() - anchor.getX(), resultLocation.getY() - anchor.getY() );

    aResult.setAngle( r );
    aResult.setFlipped( flipped );
  }

  @Override
  public void copyFrom( LabelOptions aLabelOptions ) {
    // The base copy runs before the type check, so a wrong argument throws only after the base
    // options have already been overwritten.
    super.copyFrom( aLabelOptions );

    if ( !( aLabelOptions instanceof IndexedLabelLocation ) ) {
      throw new IllegalArgumentException( "Given label location should be a MyStampLabelLocation" + aLabelOptions );
    }

    IndexedLabelLocation src = ( IndexedLabelLocation ) aLabelOptions;
    index = src.index;
    owner = src.owner;
    flipped = src.flipped;
  }

  public IndexedLabelLocation copy() {
    // The owner reference is shared, not duplicated, so copies ask the same model for positions.
    IndexedLabelLocation copy = ( IndexedLabelLocation ) super.copyOptions();
    copy.index = index;
    copy.owner = owner;
    copy.flipped = flipped;

    return copy;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }
    IndexedLabelLocation labelLocation = ( IndexedLabelLocation ) o;

    if ( index != labelLocation.index ) {
      return false;
    }
    if ( owner != null ? !owner.equals( labelLocation.owner ) : labelLocation.owner != null ) {
      return false;
    }
    if ( flipped != labelLocation.flipped ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + index;
    result = 31 * result + ( owner != null ? owner.hashCode() : 0 );
    result = 31 * result + ( flipped ? 1 : 0 );
    return result;
  }

  @Override
  public LabelOptions copyOptions() {
    return copy();
  }

  @Override
  public Object clone() {
    return copy();
  }
}
