package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * The base class for all stamp labels.
 * </p>
 * <p>
 * Stamp labels are to be associated with a certain reference point of one or more geometries on the map.
 * </p>
 * <p>
 * A stamp label can define view offsets, rotations, etc.
 * </p>
 *
 */
public abstract class ALspStampLabelLocation extends ALspLabelLocation {

  /**
   * Returns the location data for the given label.
   *
   * @param aLabel             The label.
   * @param aLabelLocations    The label locations container.
   * @param aLabelPainter      The stamp location label painter.
   * @param aPaintState        The paint state.
   * @param aContext           The context.
   * @param aLocationDataSFCT  The location data for this label. This method has to set all data in this object.
   * @throws TLcdNoBoundsException If the location data could not be calculated.
   */
  public abstract void getLocationData( TLspLabelID aLabel,
                                        ALspLabelLocations aLabelLocations,
                                        ILspStampLocationLabelPainter aLabelPainter,
                                        TLspPaintState aPaintState,
                                        TLspContext aContext,
                                        LocationData aLocationDataSFCT )
      throws TLcdNoBoundsException;

  /**
   * The information about the location of the label.
   */
  public static class LocationData {

    /**
     * A new object starts as view dependent. reset() restores this default but leaves
     * fAbsoluteViewLocation as it is.
     */
    private boolean fViewDependent = true;
    private boolean fAbsoluteViewLocation = false;

    /**
     * The view offset is two-dimensional. getViewOffset always writes 0 as the third ordinate.
     */
    private double fViewOffsetX;
    private double fViewOffsetY;

    private double fWorldOffsetX;
    private double fWorldOffsetY;
    private double fWorldOffsetZ;

    private double fViewRotation;

    /**
     * All three ordinates at 0 mean "no rotation anchor". getWorldRotationOffset then reports
     * false.
     */
    private double fWorldRotationOffsetX;
    private double fWorldRotationOffsetY;
    private double fWorldRotationOffsetZ;

    /**
     * Resets this object.
     */
    public void reset() {
      // Brings every offset and rotation back to zero and the view-dependent flag back to true, so
      // the object can be refilled for another label. The absolute-view-location flag is not
      // touched here, so a caller reusing this object must set it again.
      setViewOffset( 0.0, 0.0 );
      setWorldOffset( 0.0, 0.0, 0.0 );
      setViewRotation( 0 );
      setWorldRotationOffset( 0, 0, 0 );
      setViewDependent( true );
    }

    /**
     * Indicates whether this label is a view dependent label. This property determines the transformation
     * mode for this label.
     *
     * @return <code>true</code> if this label is a view dependent label, <code>false</code> otherwise
     */
    public boolean isViewDependent() {
      return fViewDependent;
    }

    /**
     * Sets whether this label is a view dependent label. This property determines the transformation
     * mode for this label.
     *
     * @param aViewDependent <code>true</code> if this label is a view dependent label, <code>false</code> otherwise
     */
    public void setViewDependent( boolean aViewDependent ) {
      fViewDependent = aViewDependent;
    }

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
    public void getViewOffset( ILcd3DEditablePoint aViewOffsetSFCT ) {
      // The target point is overwritten in all three ordinates. Its Z is forced to 0 because no
      // view Z is stored.
      aViewOffsetSFCT.move3D( fViewOffsetX, fViewOffsetY, 0 );
    }

    /**
     * Sets the view offset.
     *
     * @param aViewOffsetX The field to which first ordinate of the offset is to be set.
     * @param aViewOffsetY The field to which second ordinate of the offset is to be set.
     */
    public void setViewOffset( double aViewOffsetX, double aViewOffsetY ) {
      fViewOffsetX = aViewOffsetX;
      fViewOffsetY = aViewOffsetY;
    }

    /**
     * Returns the world offset.
     *
     * @param aWorldOffsetSFCT A point of which the world offset is to be set.
     */
    public void getWorldOffset( ILcd3DEditablePoint aWorldOffsetSFCT ) {
      // Writes all three stored ordinates into the caller's point. Nothing is returned and no
      // check is made for a zero offset.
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
      fWorldOffsetX = aWorldOffsetX;
      fWorldOffsetY = aWorldOffsetY;
      fWorldOffsetZ = aWorldOffsetZ;
    }

    /**
     * Returns the view specific rotation.
     *
     * @return The view specific rotation.
     */
    public double getViewRotation() {
      return fViewRotation;
    }

    /**
     * Sets the view specific rotation.
     *
     * @param aViewRotation The view specific rotation.
     */
    public void setViewRotation( double aViewRotation ) {
      fViewRotation = aViewRotation;
    }

    /**
     * Returns the world specific rotation base anchor point.
     *
     * @param aWorldRotationOffsetSFCT A point in which the world rotation offset is to be stored.
     * @return <code>true</code> if the world rotation offset was set and is non zero. If the world rotation offset is zero or was not set,
     * false will be returned. In this case the point will not be altered.
     */
    public boolean getWorldRotationOffset( ILcd3DEditablePoint aWorldRotationOffsetSFCT ) {
      // Each ordinate is treated as zero when its magnitude is below 1e-12, so tiny rounding
      // residues count as "not set". For example, (1e-13, 0, -5e-13) returns false, while (1e-11,
      // 0, 0) is copied and returns true. The caller's point is left unchanged in the false case,
      // so callers must not read it then.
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
     * @inheritDoc
     */
    @Override
    public String toString() {
      // Lists every field except fAbsoluteViewLocation.
      return "LocationData{" +
             "fViewDependent=" + fViewDependent +
             ", fViewOffsetX=" + fViewOffsetX +
             ", fViewOffsetY=" + fViewOffsetY +
             ", fWorldOffsetX=" + fWorldOffsetX +
             ", fWorldOffsetY=" + fWorldOffsetY +
             ", fWorldOffsetZ=" + fWorldOffsetZ +
             ", fViewRotation=" + fViewRotation +
             ", fWorldRotationOffsetX=" + fWorldRotationOffsetX +
             ", fWorldRotationOffsetY=" + fWorldRotationOffsetY +
             ", fWorldRotationOffsetZ=" + fWorldRotationOffsetZ +
             '}';
    }
  }
}
