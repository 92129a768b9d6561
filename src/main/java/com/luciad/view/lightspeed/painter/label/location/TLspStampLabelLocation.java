package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * The default stamp label location implementation.
 * </p>
 * <p>
 * A stamp label can define view offsets, rotations, etc.
 * </p>
 *
 */
public class TLspStampLabelLocation extends ALspStampLabelLocation {

  /**
   * These fields are the stored state. getLocationData copies them into a LocationData on every
   * call rather than sharing them.
   */
  private boolean fAbsoluteViewLocation;
  private double fViewOffsetX;
  private double fViewOffsetY;

  private double fWorldOffsetX;
  private double fWorldOffsetY;
  private double fWorldOffsetZ;

  private double fWorldRotationOffsetX;
  private double fWorldRotationOffsetY;
  private double fWorldRotationOffsetZ;

  private double fRotation;

  /**
   * Returns whether this label uses a view space position independent from the world.
   *
   * @return <code>true</code> if this label uses a view space position independent from the world.
   */
  public boolean isAbsoluteViewLocation() {
    return fAbsoluteViewLocation;
  }

  /**
   * Sets whether this label uses a view space position independent from the world.
   *
   * @param aAbsoluteViewLocation <code>true</code> if this label uses a view space position independent from the world.
   */
  public void setAbsoluteViewLocation( boolean aAbsoluteViewLocation ) {
    fAbsoluteViewLocation = aAbsoluteViewLocation;
  }

  /**
   * Returns the view offset.
   *
   * @param aViewOffsetSFCT A point of which the view offset is to be set.
   */
  public void getViewOffset( ILcd2DEditablePoint aViewOffsetSFCT ) {
    // The view offset is purely 2D here, unlike LocationData.getViewOffset, which takes a 3D
    // point.
    aViewOffsetSFCT.move2D( fViewOffsetX, fViewOffsetY );
  }

  /**
   * Sets the view offset.
   *
   * @param aViewOffsetX The field to which first ordinate of the offset is to be set.
   * @param aViewOffsetY The field to which second ordinate of the offset is to be set.
   */
  public void setViewOffset( double aViewOffsetX, double aViewOffsetY ) {
    this.fViewOffsetX = aViewOffsetX;
    this.fViewOffsetY = aViewOffsetY;
  }

  /**
   * Returns the world offset.
   *
   * @param aWorldOffsetSFCT A point of which the world offset is to be set.
   */
  public void getWorldOffset( ILcd3DEditablePoint aWorldOffsetSFCT ) {
    aWorldOffsetSFCT.move3D( fWorldOffsetX, fWorldOffsetY, fWorldOffsetZ );
  }

  /**
   * Sets the world offset.
   *
   * @param aWorldOffsetX The field to which first ordinate of the offset is to be set.
   * @param aWorldOffsetY The field to which second ordinate of the offset is to be set.
   * @param aWorldOffsetZ The field to which third ordinate of the offset is to be set.
   */
  public void setWorldOffset( double aWorldOffsetX, double aWorldOffsetY, double aWorldOffsetZ ) {
    this.fWorldOffsetX = aWorldOffsetX;
    this.fWorldOffsetY = aWorldOffsetY;
    this.fWorldOffsetZ = aWorldOffsetZ;
  }

  /**
   * Returns the world specific rotation base anchor point.
   *
   * @param aWorldRotationOffsetSFCT A point in which the world rotation offset is to be stored.
   * @return <code>true</code> if the world rotation offset was set and is non zero. If the world rotation offset is zero or was not set,
   * false will be returned. In this case the point will not be altered.
   */
  public boolean getWorldRotationOffset( ILcd3DEditablePoint aWorldRotationOffsetSFCT ) {
    // The same 1e-12 per-ordinate threshold as in LocationData is used. Offsets whose ordinates
    // are all smaller than that are reported as absent, and the caller's point is not modified.
    if ( Math.abs( fWorldRotationOffsetX ) < 1e-12 &&
        Math.abs( fWorldRotationOffsetY ) < 1e-12 &&
        Math.abs( fWorldRotationOffsetZ ) < 1e-12 ) {
      return false;
    } else {
      aWorldRotationOffsetSFCT.move3D( fWorldRotationOffsetX, fWorldRotationOffsetY, fWorldRotationOffsetZ );
      return true;
    }
  }

  /**
   * Sets the world specific rotation base anchor point.
   *
   * @param aWorldRotationOffsetX The field to which first ordinate of the offset is to be set.
   * @param aWorldRotationOffsetY The field to which second ordinate of the offset is to be set.
   * @param aWorldRotationOffsetZ The field to which third ordinate of the offset is to be set.
   */
  public void setWorldRotationOffset( double aWorldRotationOffsetX, double aWorldRotationOffsetY, double aWorldRotationOffsetZ ) {
    fWorldRotationOffsetX = aWorldRotationOffsetX;
    fWorldRotationOffsetY = aWorldRotationOffsetY;
    fWorldRotationOffsetZ = aWorldRotationOffsetZ;
  }

  /**
   * Returns the rotation.
   *
   * @return the rotation
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Sets the rotation.
   *
   * @param aRotation the rotation
   */
  public void setRotation( double aRotation ) {
    fRotation = aRotation;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void getLocationData( TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, LocationData aLocationDataSFCT ) throws TLcdNoBoundsException {
    // Set all data of the location data object
    aLocationDataSFCT.setViewDependent( fAbsoluteViewLocation );
    // Every LocationData setter is called, so values left over from a previous label in a reused
    // object are overwritten. This matches the contract that this method must set all data.
    aLocationDataSFCT.setViewOffset( fViewOffsetX, fViewOffsetY );
    aLocationDataSFCT.setWorldOffset( fWorldOffsetX, fWorldOffsetY, fWorldOffsetZ );
    aLocationDataSFCT.setWorldRotationOffset( fWorldRotationOffsetX, fWorldRotationOffsetY, fWorldRotationOffsetZ );
    // The single stored rotation is passed on as the view rotation. This class has no separate
    // world rotation value.
    aLocationDataSFCT.setViewRotation( fRotation );
    // The same flag feeds both setViewDependent above and this setter. A label with an absolute
    // view location is therefore also marked view dependent, and vice versa.
    aLocationDataSFCT.setAbsoluteViewLocation( fAbsoluteViewLocation );
  }

  /**
   * @inheritDoc
   */
  @Override
  public void copyFrom( ALspLabelLocation aLabelLocation ) {
    // The inherited state is copied first. If the argument is not a TLspStampLabelLocation, the
    // exception is thrown after that base copy has already changed this object.
    super.copyFrom( aLabelLocation );
    if ( aLabelLocation instanceof TLspStampLabelLocation ) {
      TLspStampLabelLocation ll = ( TLspStampLabelLocation ) aLabelLocation;
      fViewOffsetX = ll.fViewOffsetX;
      fViewOffsetY = ll.fViewOffsetY;
      fWorldOffsetX = ll.fWorldOffsetX;
      fWorldOffsetY = ll.fWorldOffsetY;
      fWorldOffsetZ = ll.fWorldOffsetZ;
      fWorldRotationOffsetX = ll.fWorldRotationOffsetX;
      fWorldRotationOffsetY = ll.fWorldRotationOffsetY;
      fWorldRotationOffsetZ = ll.fWorldRotationOffsetZ;
      fRotation = ll.fRotation;
      // The copy includes the absolute-view-location flag, so copyFrom followed by equals yields
      // true for same-class objects with equal base state.
      fAbsoluteViewLocation = ll.fAbsoluteViewLocation;
    } else {
      throw new IllegalArgumentException( "Given label location should be a TLspStampLabelLocation : " + aLabelLocation );
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Exact class match is required, as in TLspPathLabelLocation, so subclasses never compare
    // equal to this class.
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    TLspStampLabelLocation that = ( TLspStampLabelLocation ) o;

    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. A label set to
    // -0.0 is thus not equal to one set to 0.0.
    if ( Double.compare( that.fViewOffsetX, fViewOffsetX ) != 0 ) return false;
    if ( Double.compare( that.fViewOffsetY, fViewOffsetY ) != 0 ) return false;
    if ( Double.compare( that.fWorldOffsetX, fWorldOffsetX ) != 0 ) return false;
    if ( Double.compare( that.fWorldOffsetY, fWorldOffsetY ) != 0 ) return false;
    if ( Double.compare( that.fWorldOffsetZ, fWorldOffsetZ ) != 0 ) return false;
    if ( Double.compare( that.fWorldRotationOffsetX, fWorldRotationOffsetX ) != 0 ) return false;
    if ( Double.compare( that.fWorldRotationOffsetY, fWorldRotationOffsetY ) != 0 ) return false;
    if ( Double.compare( that.fWorldRotationOffsetZ, fWorldRotationOffsetZ ) != 0 ) return false;
    if ( Double.compare( that.fRotation, fRotation ) != 0 ) return false;
    return fAbsoluteViewLocation == that.fAbsoluteViewLocation;
  }

  /**
   * Any field added to equals must also be mixed in here, in the same way, to keep equal objects
   * hashing alike.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    // The != +0.0d test maps both 0.0 and -0.0 to 0L. This keeps the hash consistent with equals,
    // which only ever separates them and never merges distinct values.
    temp = fViewOffsetX != +0.0d ? Double.doubleToLongBits( fViewOffsetX ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fViewOffsetY != +0.0d ? Double.doubleToLongBits( fViewOffsetY ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldOffsetX != +0.0d ? Double.doubleToLongBits( fWorldOffsetX ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldOffsetY != +0.0d ? Double.doubleToLongBits( fWorldOffsetY ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldOffsetZ != +0.0d ? Double.doubleToLongBits( fWorldOffsetZ ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldRotationOffsetX != +0.0d ? Double.doubleToLongBits( fWorldRotationOffsetX ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldRotationOffsetY != +0.0d ? Double.doubleToLongBits( fWorldRotationOffsetY ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fWorldRotationOffsetZ != +0.0d ? Double.doubleToLongBits( fWorldRotationOffsetZ ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = fRotation != +0.0d ? Double.doubleToLongBits( fRotation ) : 0L;
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    // The boolean contributes 1 or 0 as the final step of the 31-multiplier chain.
    result = 31 * result + ( fAbsoluteViewLocation ? 1 : 0 );
    return result;
  }

  @Override
  public String toString() {
    // The rotation is read through getRotation, so a subclass override of that getter changes this
    // output.
    return super.toString() +
           ", absoluteViewLocation=" + fAbsoluteViewLocation +
           ", viewX=" + fViewOffsetX +
           ", viewY=" + fViewOffsetY +
           ", worldX=" + fWorldOffsetX +
           ", worldY=" + fWorldOffsetY +
           ", worldZ=" + fWorldOffsetZ +
           ", worldRotationOffsetX=" + fWorldRotationOffsetX +
           ", worldRotationOffsetY=" + fWorldRotationOffsetY +
           ", worldRotationOffsetZ=" + fWorldRotationOffsetZ +
           ", rotation=" + getRotation();
  }
}
