package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.util.ILcd3DOrientationSettable;
import com.luciad.util.ILcd3DOriented;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.util.ILcdOriented;

import java.util.Date;
import java.util.Map;

/**
 * <p>
 * A simple class to wrap a MilStd2525Object that moves along a trajectory.
 * This object keeps the timestamp of its last update.
 * </p>
 * <p>
 * Notice that undo/redo only works for the state of the MilStd2525Object itself.
 * The attached timestamp is completely ignored.
 * </p>  
 */
class TrajectoryTrack implements UndoableState, ILcdPoint, ILcdShape, ILcd2DEditablePolyline, ILcd2DEditablePolypoint, ILcd2DEditableShape, ILcdEditableMS2525bCoded, ILcdEditableMS2525bShape, ILcdMS2525bStyled, ILcd3DOrientationSettable, ILcd3DOriented, ILcdCache, ILcdFeatured, ILcdOrientationSettable, ILcdOriented {

  // The keys used to store the MS2525b code and the text modifiers.
  private static final String MS2525B_CODE_KEY = "MS2525bCode";
  /**
   * Prefixes every key this class writes into the undo map, so the code and modifier entries do
   * not clash with keys the wrapped symbol stores in the same map.
   */
  private static final String TRACK_KEY_PREFIX = "TLcyTrajectoryTrack.";
  // The trajectory along which the milstd object moves.
  private TimedTrajectory trajectory;
  // The mil std object to draw.
  private TLcdEditableMS2525bObject ms2525Object = new MS2525Object();
  /**
   * Used by getMS2525bStyle when the wrapped object is not ILcdMS2525bStyled.
   */
  private final ILcdMS2525bStyle defaultStyle = TLcdDefaultMS2525bStyle.getInstance();
  // The current location of the Milstd object on the trajectory.
  private ILcd3DEditablePoint position = new TLcdXYZPoint();
  // The current orientation of the Milstd object.
  private double orientation;
  // The current pitch of the Milstd object.
  private double pitch;
  // The current roll of the Milstd object.
  private double roll;
  // The time of the last update
  private long timeStamp;

  public TrajectoryTrack( TimedTrajectory aTrajectory ) {
    trajectory = aTrajectory;
  }

  public TimedTrajectory getTrajectory() {
    return trajectory;
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    return ELcdMS2525Standard.MIL_STD_2525b;
  }

  /**
   * Returns the wrapped milstd object.
   */
  public ILcdMS2525bShape getMS2525bObject() {
    return ms2525Object;
  }

  public void setMS2525bObject( TLcdEditableMS2525bObject aMS2525bCoded ) {
    ms2525Object = aMS2525bCoded;
  }

  /**
   * Sets a new track for this milstd object and places it at the begin time of the track.
   *
   * @param aTrajectory the new track on which the object moves.
   */
  public void setTrajectory( TimedTrajectory aTrajectory ) {
    trajectory = aTrajectory;
    // Requires a non-null trajectory. Only the position is reset to the begin time; orientation,
    // pitch, roll and timeStamp keep their previous values.
    trajectory.setPointAt( new Date( trajectory.getBeginTime() ), position );
    move2D( position );
  }

  /**
   * Sets position, orientation, pitch, roll and timestamp, in that order. getOrientation returns
   * the value stored here, not the one passed to setOrientation.
   */
  public void updateToDate( Date aDate ) {
    trajectory.setPointAt( aDate, position );
    move2D( position );
    orientation = trajectory.getX( aDate );
    pitch = trajectory.getY( aDate );
    roll = trajectory.getZ2( aDate );
    timeStamp = aDate.getTime();
  }

  /**
   * Get the timestamp of the last update of this object.
   *
   * @return the timestamp of the last update of this object.
   */
  public long getTimeStamp() {
    return timeStamp;
  }

  @Override
  public String toString() {
    return ms2525Object.toString();
  }

  @Override
  public double getOrientation() {
    return orientation;
  }

  @Override
  public double getPitch() {
    return pitch;
  }

  @Override
  public double getRoll() {
    return roll;
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return ms2525Object.contains3D( aPoint );
  }

  @Override
  public void move2D( ILcdPoint aPoint ) {
    // The z value of the point goes to the wrapped symbol unused. getZ comes from position, which
    // updateToDate fills.
    ms2525Object.move2D( aPoint );
    // ignore z-value.
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return ms2525Object.contains3D( aX, aY, aZ );
  }

  @Override
  public final int getPointCount() {
    return ms2525Object.getPointCount();
  }

  @Override
  public final ILcdPoint getPoint( int aIndex ) {
    return ms2525Object.getPoint( aIndex );
  }

  @Override
  public void move2DPoint( int aIndex, double aX, double aY ) {
    ms2525Object.move2DPoint( aIndex, aX, aY );
  }

  @Override
  public void translate2DPoint( int aIndex, double aDx, double aDy ) {
    ms2525Object.translate2DPoint( aIndex, aDx, aDy );
  }

  @Override
  public void insert2DPoint( int aIndex, double aX, double aY ) {
    ms2525Object.insert2DPoint( aIndex, aX, aY );
  }

  @Override
  public void removePointAt( int aIndex ) {
    ms2525Object.removePointAt( aIndex );
  }

  @Override
  public ILcdBounds getBounds() {
    // The wrapped symbol's bounds are copied and raised by this track's z. The symbol keeps its
    // own bounds while the result follows the track height.
    ILcd3DEditableBounds bounds = ms2525Object.getBounds().cloneAs3DEditableBounds();
    bounds.translate3D( 0, 0, getZ() );
    return bounds;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // Copied and raised by z, as in getBounds.
    ILcd3DEditablePoint point = ms2525Object.getFocusPoint().cloneAs3DEditablePoint();
    point.translate3D( 0, 0, getZ() );
    return point;
  }

  @Override
  public void translate2D( double aDx, double aDy ) {
    ms2525Object.translate2D( aDx, aDy );
  }

  public void move2D( double aX, double aY ) {
    ms2525Object.move2D( aX, aY );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void insertIntoCache( Object aKey, Object aValue ) {
    ms2525Object.insertIntoCache( aKey, aValue );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public Object getCachedObject( Object aKey ) {
    return ms2525Object.getCachedObject( aKey );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public Object removeCachedObject( Object aKey ) {
    return ms2525Object.removeCachedObject( aKey );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void clearCache() {
    ms2525Object.clearCache();
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return ms2525Object.contains2D( aPoint );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return ms2525Object.contains2D( aX, aY );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public int getFeatureCount() {
    return ms2525Object.getFeatureCount();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    return ms2525Object.getFeature( aIndex );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    ms2525Object.setFeature( aIndex, aFeature );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public boolean canSetFeature( int aIndex ) {
    return ms2525Object.canSetFeature( aIndex );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  public ILcdPointList getPointList() {
    return ms2525Object.getPointList();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  public double getWidth() {
    return ms2525Object.getWidth();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  public boolean isLine() {
    return ms2525Object.isLine();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  public void setWidth( double aWidth ) {
    ms2525Object.setWidth( aWidth );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public String getMS2525Code() {
    return ms2525Object.getMS2525Code();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public int getTextModifierCount() {
    return ms2525Object.getTextModifierCount();
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public String getTextModifierKey( int aIndex ) {
    return ms2525Object.getTextModifierKey( aIndex );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  public String getTextModifierKeyDisplayName( String aModifierKey ) {
    return ms2525Object.getTextModifierKeyDisplayName( aModifierKey );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public String getTextModifierValue( String aModifierKey ) {
    return ms2525Object.getTextModifierValue( aModifierKey );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public String getTextModifierValue( int aIndex ) {
    return ms2525Object.getTextModifierValue( aIndex );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void setMS2525Code( String aMilStd2525Code ) {
    ms2525Object.setMS2525Code( aMilStd2525Code );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void putTextModifier( String aModifierKey, String aModifierValue ) {
    ms2525Object.putTextModifier( aModifierKey, aModifierValue );
  }

  /**
   * Forwards to the encapsulated milstd object.
   */
  @Override
  public void setOrientation( double aOrientation ) {
    ms2525Object.setOrientation( aOrientation );
  }

  @Override
  public ILcdMS2525bStyle getMS2525bStyle() {
    // Falls back to the default style when the wrapped object has no style of its own.
    return ms2525Object instanceof ILcdMS2525bStyled ? ( ( ILcdMS2525bStyled ) ( ms2525Object ) ).getMS2525bStyle() : defaultStyle;
  }

  /**
   * Set the pitch of this object.
   */
  @Override
  public void setPitch( double aPitch ) {
    pitch = aPitch;
  }

  /**
   * Set the roll of this object.
   */
  @Override
  public void setRoll( double aRoll ) {
    roll = aRoll;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the trajectory is shared, while position and the symbol are copied below, so
      // moving the clone leaves the original in place.
      TrajectoryTrack clone = ( TrajectoryTrack ) super.clone();
      clone.position = ( ILcd3DEditablePoint ) position.clone();
      clone.ms2525Object = ( TLcdEditableMS2525bObject ) ms2525Object.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // clone is declared without checked exceptions, so the failure is rethrown unchecked.
      throw new RuntimeException( e );
    }
  }

  @Override
  public double getX() {
    return position.getX();
  }

  @Override
  public double getY() {
    return position.getY();
  }

  @Override
  public double getZ() {
    return position.getZ();
  }

  @Override
  public double getCosX() {
    return position.getCosX();
  }

  @Override
  public double getCosY() {
    return position.getCosY();
  }

  @Override
  public double getSinX() {
    return position.getSinX();
  }

  @Override
  public double getSinY() {
    return position.getSinY();
  }

  @Override
  public double getTanX() {
    return position.getTanX();
  }

  @Override
  public double getTanY() {
    return position.getTanY();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Built from position only; the wrapped symbol's points are not used.
    return new TLcdXYPoint( getX(), getY() );
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint( getX(), getY(), getZ() );
  }


  @Override
  public void storeState( Map aMap, ILcdModel aModel ) throws UndoStateException {
    // The code is stored before the modifiers; restoreState sets it first, so the modifier loop
    // there sees the restored code's modifiers.
    aMap.put( TRACK_KEY_PREFIX + MS2525B_CODE_KEY, getMS2525Code() );
    for ( int i = 0; i < getTextModifierCount(); i++ ) {
      String key = getTextModifierKey( i );
      // Append with prefix
      aMap.put( TRACK_KEY_PREFIX + key, getTextModifierValue( key ) );
    }
    // Store the current state of the symbol
    if ( ms2525Object instanceof UndoableState ) {
      ( ( UndoableState ) ms2525Object ).storeState( aMap, aModel );
    }
  }

  @Override
  public void restoreState( Map aMap, ILcdModel aModel ) throws UndoStateException {
    String ms2525BCode = ( String ) aMap.get( TRACK_KEY_PREFIX + MS2525B_CODE_KEY );
    // A missing code entry leaves the current code unchanged.
    if ( ms2525BCode != null ) {
      setMS2525Code( ms2525BCode );
    }
    // Only modifiers the current code defines are restored; ones absent from the map keep their
    // values.
    for ( int i = 0; i < getTextModifierCount(); i++ ) {
      String key = getTextModifierKey( i );
      // Append with prefix
      String modifierName = TRACK_KEY_PREFIX + key;
      if ( aMap.containsKey( modifierName ) ) {
        String modifierValue = ( String ) aMap.get( modifierName );
        putTextModifier( key, modifierValue );
      }
    }
    // Restore the current state of the symbol
    if ( ms2525Object instanceof UndoableState ) {
      ( ( UndoableState ) ms2525Object ).restoreState( aMap, aModel );
    }
  }
}
