/*
 * Presents one moment of a shared trajectory as a movable 3D point that also serves as a featured,
 * oriented data object. The point index selects which trajectory entry feeds the features, heading
 * and property values; an index of -1 marks the track inactive. When inactive, reads return null,
 * NaN or the property default, and writes throw. Call updateForIndex to change the index; it also
 * moves the point's coordinates to the nearest valid trajectory point.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOriented;

public class TLcdASTERIXTrack extends TLcdLonLatHeightPoint implements ILcdDataObject, ILcdFeatured, ILcdOriented {

  /**
   * Source of every position, feature, heading and value this track exposes; fixed for the track's
   * lifetime.
   */
  private final TLcdASTERIXTrajectory trajectory;
  /**
   * Starts at 0, so a new track counts as active before any update; -1 makes it inactive.
   */
  private int trajectoryPointIndex = 0;

  public TLcdASTERIXTrack( TLcdASTERIXTrajectory aTrajectory ) {
    trajectory = aTrajectory;
  }

  public int getTrajectoryPointIndex() {
    return trajectoryPointIndex;
  }

  public void setTrajectoryPointIndex( int aPointIndex ) {
    trajectoryPointIndex = aPointIndex;
  }

  /**
   * The index is stored even when it is -1, but the position is only refreshed while active, so an
   * inactive track keeps its last coordinates.
   */
  public void updateForIndex( int aTrajectoryPointIndex ) {
    setTrajectoryPointIndex( aTrajectoryPointIndex );
    if ( isActive() ) {
      updatePosition( aTrajectoryPointIndex );
    }
  }

  boolean hasTrajectoryPoint() {
    return getTrajectory().isValidPoint( getTrajectoryPointIndex() );
  }

  /**
   * With no valid point anywhere in the trajectory, all three coordinates become NaN instead of
   * keeping a stale position.
   */
  private void updatePosition( int aInitialPointIndex ) {
    ILcdPoint point = findPoint( aInitialPointIndex );
    if ( point == null ) {
      move3D( Double.NaN, Double.NaN, Double.NaN );
    } else {
      move3D( point );
    }
  }

  /**
   * Searching backward first makes the track hold the latest valid earlier point; it looks at
   * later points only when none exists at or before the index. For example, if entries 4 and 5 are
   * invalid and 3 is valid, index 5 yields point 3.
   */
  private ILcdPoint findPoint( int aInitialPointIndex ) {
    ILcdPoint point = findPointBackward( aInitialPointIndex );
    if ( point == null ) {
      point = findPointForward( aInitialPointIndex );
    }
    return point;
  }

  /**
   * Checks each index up to getPointCount() - 1 and returns null once the last one is also
   * invalid.
   */
  private ILcdPoint findPointForward( int aInitialPointIndex ) {
    if ( getTrajectory().isValidPoint( aInitialPointIndex ) ) {
      return getTrajectory().getPoint( aInitialPointIndex );
    } else if ( aInitialPointIndex < getTrajectory().getPointCount() - 1 ) {
      return findPointForward( aInitialPointIndex + 1 );
    } else {
      return null;
    }
  }

  /**
   * Stops at index 0, returning null if no point at or before the start index is valid.
   */
  private ILcdPoint findPointBackward( int aInitialPointIndex ) {
    if ( getTrajectory().isValidPoint( aInitialPointIndex ) ) {
      return getTrajectory().getPoint( aInitialPointIndex );
    } else if ( aInitialPointIndex > 0 ) {
      return findPointBackward( aInitialPointIndex - 1 );
    } else {
      return null;
    }
  }

  //
  // ILcdFeatured
  //

  @Override
  public int getFeatureCount() {
    return trajectory.getTrackFeatureCount();
  }

  @Override
  public Object getFeature( int i ) throws IndexOutOfBoundsException {
    // Feature values come from the trajectory entry at the current index, so they change whenever
    // the index changes.
    if ( isActive() ) {
      return trajectory.getTrackFeature( trajectoryPointIndex, i );
    } else {
      return null;
    }
  }

  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  public void setFeature( int aIndex, Object aObject ) throws IllegalArgumentException {
    throw new UnsupportedOperationException( "Cannot set features on a track." );
  }

  public TLcdASTERIXTrajectory getTrajectory() {
    return trajectory;
  }

  public boolean isActive() {
    // Only -1 marks a track inactive; any other index counts as active, even one that
    // hasTrajectoryPoint rejects.
    return trajectoryPointIndex != -1;
  }

  //
  // ILcdOriented
  //

  public double getOrientation() {
    if ( isActive() ) {
      return trajectory.getTrackHeading( trajectoryPointIndex );
    } else {
      return Double.NaN;
    }
  }

  @Override
  public boolean equals( Object aObject ) {
    // Identity equality, matched by the identity hash below, so two tracks on the same trajectory
    // and index stay distinct.
    return aObject == this;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode( this );
  }

  @Override
  public String toString() {
    return "Track " + getTrajectory().getID();
  }

  //
  // ILcdDataObject
  //

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    // The property is checked before the active test, so an invalid property fails even on an
    // inactive track.
    TLinDataObjectHelper.validateProperty( this, aProperty );
    if ( isActive() ) {
      return trajectory.getTrackValue( trajectoryPointIndex, aProperty );
    } else {
      return DataModelChecker.defaultValue( aProperty );
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return trajectory.getTrackDataType();
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    // Writes go into the trajectory entry at the current index, so there must be one; inactive
    // tracks are rejected before any property check.
    if ( !isActive() ) {
      throw new UnsupportedOperationException( "Inactive tracks cannot be modified" );
    }
    TLinDataObjectHelper.validateProperty( this, aProperty );
    trajectory.setTrackValue( trajectoryPointIndex, aProperty, aValue );
  }

  @Override
  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  @Override
  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  @Override
  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  @Override
  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }
}
