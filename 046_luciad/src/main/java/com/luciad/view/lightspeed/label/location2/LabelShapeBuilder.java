/*
 * Holds the placement settings for a label: a view offset, a world offset, a world rotation
 * offset, a rotation and an absolute-view-location flag. Setters only store values; the apply
 * methods move a given point by one stored offset, and applyLocation writes all settings into a
 * LocationData for the caller. copyFrom, equals, hashCode and toString each cover the same ten
 * fields on top of the superclass state.
 */
package com.luciad.view.lightspeed.label.location2;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Exposes label positioning options to use when placing text labels.
 */
public class LabelShapeBuilder extends LabelLocator {

  // The location flags:
  private boolean absoluteViewLocation;
  /**
   * View offsets are two-dimensional and world offsets three-dimensional; all fields start at zero
   * and the flag at false.
   */
  private double viewOffsetX, viewOffsetY;
  private double worldOffsetX, worldOffsetY, worldOffsetZ;
  private double worldRotationOffsetX, worldRotationOffsetY, worldRotationOffsetZ;
  /**
   * Handed to LocationData as the view rotation.
   */
  private double fRotation;

  public boolean isAbsoluteViewLocation() {
    return absoluteViewLocation;
  }

  public void setAbsoluteViewLocation(boolean aAbsoluteViewLocation) {
    this.absoluteViewLocation = aAbsoluteViewLocation;
  }

  /**
   * Moves the 2D point in place by the view offset; with the default zero offset the point stays
   * where it is.
   */
  public void applyViewOffset2D(ILcd2DEditablePoint aPoint2D) {
    aPoint2D.move2D(viewOffsetX, viewOffsetY);
  }

  public void setViewOffset(double aOffsetX, double aOffsetY) {
    this.viewOffsetX = aOffsetX;
    this.viewOffsetY = aOffsetY;
  }

  public void applyWorldOffset(ILcd3DEditablePoint aPoint3D) {
    aPoint3D.move3D(worldOffsetX, worldOffsetY, worldOffsetZ);
  }

  public void setWorldOffset(double aOffsetX, double aOffsetY, double aOffsetZ ) {
    worldOffsetX = aOffsetX;
    worldOffsetY = aOffsetY;
    worldOffsetZ = aOffsetZ;
  }

  /**
   * Each component counts as zero below 1e-12 in magnitude, so an offset of (1e-13, 0, 0) leaves
   * the point untouched and returns false; any larger component moves it and returns true.
   */
  public boolean applyWorldRotationOffset( ILcd3DEditablePoint aPoint3D) {
    if (Math.abs(worldRotationOffsetX) < 1e-12 && Math.abs(worldRotationOffsetY) < 1e-12 && Math.abs(worldRotationOffsetZ) < 1e-12) {
      return false; // no offset whatsoever, don't disturb geometry
    }
    aPoint3D.move3D(worldRotationOffsetX, worldRotationOffsetY, worldRotationOffsetZ);
    return true;
  }

  public void setWorldRotationOffset(double aOffsetX, double aOffsetY, double aOffsetZ ) {
    worldRotationOffsetX = aOffsetX;
    worldRotationOffsetY = aOffsetY;
    worldRotationOffsetZ = aOffsetZ;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation( double aAngle ) {
    fRotation = aAngle;
  }

  /**
   * Reads only this builder's fields; the label, placement parameters, old geometry, paint state
   * and context are not consulted, and nothing here throws TLcdNoBoundsException. The
   * absoluteViewLocation flag is written to both the view-dependent and the absolute-location
   * setting of aData.
   */
  @Override
  public void applyLocation(TLspLabelID aLabel, ALspLabelLocations aPlacementParams, LabelGeometry aOldGeometry, TLspPaintState aLabelStyle, TLspContext aLayerViewRef, LocationData aData) throws TLcdNoBoundsException {
    aData.setViewDependent(absoluteViewLocation);
    aData.setViewOffset(viewOffsetX, viewOffsetY);
    aData.setWorldOffset(worldOffsetX, worldOffsetY, worldOffsetZ);
    aData.setWorldRotationOffset(worldRotationOffsetX, worldRotationOffsetY, worldRotationOffsetZ);
    aData.setViewRotation(fRotation);
    aData.setAbsoluteViewLocation(absoluteViewLocation);
  }

  /**
   * The superclass copy runs before the type check, so an argument of another type throws
   * IllegalArgumentException after the inherited state has already been copied.
   */
  @Override
  public void copyFrom(LabelOptions aOptions) {
    super.copyFrom(aOptions);

    if (!(aOptions instanceof LabelShapeBuilder)) {
      throw new IllegalArgumentException("Given label location should be a TLspStampLabelLocation : " + aOptions);
    }

    final LabelShapeBuilder lLocation = (LabelShapeBuilder) aOptions;
    viewOffsetX = lLocation.viewOffsetX;
    viewOffsetY = lLocation.viewOffsetY;
    worldOffsetX = lLocation.worldOffsetX;
    worldOffsetY = lLocation.worldOffsetY;
    worldOffsetZ = lLocation.worldOffsetZ;
    worldRotationOffsetX = lLocation.worldRotationOffsetX;
    worldRotationOffsetY = lLocation.worldRotationOffsetY;
    worldRotationOffsetZ = lLocation.worldRotationOffsetZ;
    fRotation = lLocation.fRotation;
    absoluteViewLocation = lLocation.absoluteViewLocation;
  }

  /**
   * Comparing getClass means a subclass instance never equals a plain LabelShapeBuilder.
   * Double.compare tells 0.0 from -0.0 and treats NaN as equal to NaN.
   */
  @Override
  public boolean equals( Object aO ) {
    if( this == aO ) return true;
    if( aO == null || getClass() != aO.getClass() ) return false;
    if( !super.equals( aO ) ) return false;

    LabelShapeBuilder that = (LabelShapeBuilder) aO;

    if( Double.compare( that.viewOffsetX, viewOffsetX ) != 0 ) {
      return false;
    }
    if( Double.compare( that.viewOffsetY, viewOffsetY ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldOffsetX, worldOffsetX ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldOffsetY, worldOffsetY ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldOffsetZ, worldOffsetZ ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldRotationOffsetX, worldRotationOffsetX ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldRotationOffsetY, worldRotationOffsetY ) != 0 ) {
      return false;
    }
    if( Double.compare( that.worldRotationOffsetZ, worldRotationOffsetZ ) != 0 ) {
      return false;
    }
    if( Double.compare( that.fRotation, fRotation ) != 0 ) {
      return false;
    }
    return that.absoluteViewLocation == absoluteViewLocation;
  }

  /**
   * Folds every field compared in equals with a multiplier of 31. Because -0.0 != +0.0 is false,
   * both zeros contribute 0; a value such as 0.5 has bits 0x3FE0000000000000 and folds to
   * 0x3FE00000 by XOR of its high and low halves.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = viewOffsetX != +0.0d ? Double.doubleToLongBits( viewOffsetX ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = viewOffsetY != +0.0d ? Double.doubleToLongBits( viewOffsetY ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldOffsetX != +0.0d ? Double.doubleToLongBits( worldOffsetX ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldOffsetY != +0.0d ? Double.doubleToLongBits( worldOffsetY ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldOffsetZ != +0.0d ? Double.doubleToLongBits( worldOffsetZ ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldRotationOffsetX != +0.0d ? Double.doubleToLongBits( worldRotationOffsetX ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldRotationOffsetY != +0.0d ? Double.doubleToLongBits( worldRotationOffsetY ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = worldRotationOffsetZ != +0.0d ? Double.doubleToLongBits( worldRotationOffsetZ ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = fRotation != +0.0d ? Double.doubleToLongBits( fRotation ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( absoluteViewLocation ? 1 : 0 );
    return result;
  }

  /**
   * Rotation is read through getRotation, so a subclass override of it changes this text.
   */
  @Override
  public String toString() {
    return super.toString() + ", absoluteViewLocation=" + absoluteViewLocation + ", viewX=" + viewOffsetX +
           ", viewY=" + viewOffsetY + ", worldX=" + worldOffsetX + ", worldY=" + worldOffsetY + ", worldZ=" +
           worldOffsetZ + ", worldRotationOffsetX=" + worldRotationOffsetX +
           ", worldRotationOffsetY=" + worldRotationOffsetY + ", worldRotationOffsetZ=" + worldRotationOffsetZ +
           ", rotation=" + getRotation();
  }
}
