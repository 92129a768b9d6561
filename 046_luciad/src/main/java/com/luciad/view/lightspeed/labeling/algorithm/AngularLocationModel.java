package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.samples.lightspeed.labeling.geometry.LabelGeometryFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.LabelGeometry;
import com.luciad.view.lightspeed.painter.label.location.LabelLocationBase;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * <p>
 *   A location strategy for labels that applies an <b>angle</b> to the label's position.
 * </p>
 * <p>
 *   Your {@link #calculateLocation} implementation takes a number of variables, including an integer
 *   index. This index identifies which angle or position your labels has.
 *   {@link #getLocation} applies the calculated rotation to your label.
 * </p>
 */
public abstract class AngularLocationModel extends LocationModel {

  /**
   * Passed on to every IndexedLabelLocation made by this model and part of equality.
   */
  private final boolean flipped;

  /**
   * Creates an AngularLocationModel. Labels will not be flipped.
   *
   * @see #AngularLocationModel(boolean)
   */
  protected AngularLocationModel() {
    this( false );
  }

  /**
   * Creates an AngularLocationModel.
   *
   * @param aFlipped <code>true</code> if the labels must be flipped, <code>false</code> if they should not be.
   */
  protected AngularLocationModel( boolean aFlipped ) {
    flipped = aFlipped;
  }

  /**
   * @return a <code>com.luciad.view.lightspeed.label.TLspLabelPlacement</code>.
   */
  @Override
  public final com.luciad.view.lightspeed.label.TLspLabelPlacement getLocation( TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations aPlacementParams, TLspPaintState aLabelStyle, PlacementContext aContext, ILspView aView ) {
    // The location keeps the index and this model, so placement later calls back into
    // calculateLocation.
    LabelLocationBase location = new IndexedLabelLocation( aLocationIndex, this, flipped );
    location.setVisible( true );
    return LabelGeometryFactory.createLocation( aLabel, location, aPlacementParams, aLabelStyle, aContext.getLayerViewRef( aLabel.getLayer(), aView ) );
  }

  @Override
  public final boolean isValidLocation( com.luciad.view.lightspeed.label.TLspLabelPlacement aLabel, ALspLabelLocations aPlacementParams, TLspPaintState aLabelStyle, PlacementContext aPlacementContext, ILspView aViewRef ) {
    try {
      // Only labels whose style came from an AngularLocationModel can be checked; all others are
      // invalid.
      if ( !( aLabel.getLocation() instanceof IndexedLabelLocation ) ) {
        // The label does not have a location from an AngularLocationModel
        return false;
      }
      TLspLabelID label = aLabel.getLabelID();
      LabelGeometry geometry = LabelGeometryFactory.createGeometry( label );
      TLspContext viewRef = aPlacementContext.getLayerViewRef( label.getLayer(), aViewRef );
      TLcdXYZPoint anchor = new TLcdXYZPoint();
      // Anchor and size are recomputed from the source label so the subclass test sees the same
      // inputs as placement.
      geometry.computeAnchor( label, aPlacementParams, aLabelStyle, viewRef, anchor );

      Dimension size = new Dimension();
      geometry.getSize( label, aLabelStyle, viewRef, size );
      return isValidLocation( label, anchor, size, viewRef, new TLcdXYPoint( aLabel.getX(), aLabel.getY() ), aLabel.getRotation() );
    } catch ( TLcdNoBoundsException e ) {
      // If the geometry cannot be computed, the location counts as invalid rather than failing.
      return false;
    }
  }

  /**
   * Calculates the angle at which to place the calculated position.
   * The implementation of this method computes the position of the label and stores this result in the given
   * out parameter. The method returns the angle at which the label should be placed.
   *
   * @param aLocationIndex      the location index of the label defined in {@link #getLocation}.
   * @param aLabel              the label for which to calculate a position.
   * @param aAnchor             the anchor of the label.
   * @param aSize               the size of the label.
   * @param aViewRef            the view reference of the label's layer.
   * @param aResultLocation     a <code>Movable3D</code> which will be filled in by this method with the calculated position.
   * @return the angle of the label.
   * @throws com.luciad.util.PlacementException if this label cannot be placed.
   */
  public abstract double calculateLocation( int aLocationIndex, TLspLabelID aLabel, ILcdPoint aAnchor, Dimension2D aSize,
                                            TLspContext aViewRef, ILcd3DEditablePoint aResultLocation ) throws TLcdNoBoundsException;

  /**
   * Test to check if this label location is a valid one.
   *
   * @param aLabel      The {@link TLspLabelID} to use.
   * @param aAnchor     The anchor of this label.
   * @param aSize       The size of this label.
   * @param aViewRef    The view reference of the label's layer.
   * @param aPosition   The position of the label.
   * @param aRotation   The angle of the label.
   * @return {@code true} if the location is valid.
   */
  protected boolean isValidLocation( final TLspLabelID aLabel,
                                     final ILcdPoint aAnchor,
                                     final Dimension2D aSize,
                                     final TLspContext aViewRef,
                                     final ILcdPoint aPosition,
                                     final double aRotation ) {
    // Accepts every location by default; subclasses override to reject positions.
    return true;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // Exact class comparison, so two different subclasses are never equal even with the same flag.
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    AngularLocationModel that = ( AngularLocationModel ) o;

    if ( flipped != that.flipped ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: only the runtime class and the flipped flag count.
    return 31 * getClass().hashCode() + ( flipped ? 1 : 0 );
  }
}
