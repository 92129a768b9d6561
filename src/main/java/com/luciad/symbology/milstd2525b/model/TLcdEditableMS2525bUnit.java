/*
 * Represents a MIL-STD-2525 point symbol at a lon/lat/height position. The position lives in the
 * TLcdLonLatHeightPoint superclass, while the code, standard, text modifiers and features are all
 * forwarded to a Ms2525bCodedObject delegate. Orientation is the only symbol state held in this
 * class. Shape consumers see a one-point, zero-width, non-line shape whose point list wraps the
 * unit itself.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bCodedObject;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOrientationSettable;

/**
 * <p>
 * This ILcdPoint describes an MS-2525b code object.
 * </p>
 */

public class TLcdEditableMS2525bUnit extends TLcdLonLatHeightPoint implements ILcdEditableMS2525bCoded, ILcdMS2525bShape, ILcdFeatured, ILcdOrientationSettable {

  /**
   * Shared by all instances; every new unit's delegate starts with this standard and
   * TLcdEditableMS2525bObject.defaultCode until setMS2525Code changes the code.
   */
  private static ELcdMS2525Standard defaultStandard = ELcdMS2525Standard.MIL_STD_2525b;
  private Ms2525bCodedObject delegate = new Ms2525bCodedObject(defaultStandard, TLcdEditableMS2525bObject.defaultCode);
  private double orientation = 0;
  private TLcd2DEditablePointList pointList;

  public TLcdEditableMS2525bUnit() {
  }

  public TLcdEditableMS2525bUnit(double aLon, double aLat) {
    super(aLon, aLat, 0.0);
  }

  public TLcdEditableMS2525bUnit(double aLon, double aLat, double aHeight) {
    super(aLon, aLat, aHeight);
  }

  public TLcdEditableMS2525bUnit(ILcdPoint aPoint) {
    super(aPoint);
  }

  // Implementations for ILcdFeatured.

  public boolean canSetFeature(int aIndex) {
    // Features are read-only through this class: they come from the delegate, and setFeature
    // leaves them unchanged.
    return false;
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getFeature(aIndex);
  }

  public int getFeatureCount() {
    return delegate.getFeatureCount();
  }

  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
  }

  // Implementations for ILcdOrientationSettable.

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation(double aOrientation) {
    orientation = aOrientation;
  }

  // Implementations for ILcdEditableMS2525bCoded.

  public void setMS2525Code(String aSymbolID) {
    delegate.setMS2525Code(aSymbolID);
  }

  public String getMS2525Code() {
    return delegate.getMS2525Code();
  }

  public ELcdMS2525Standard getMS2525Standard() {
    return delegate.getMS2525Standard();
  }

  public Object clone() {
    try {
      // Goes through the no-argument constructor of the runtime class, so a subclass without an
      // accessible one fails here with InternalError.
      TLcdEditableMS2525bUnit clone = (TLcdEditableMS2525bUnit) getClass().newInstance();
      clone.setOrientation(this.orientation);
      clone.move3D(this);
      // The delegate is cloned rather than shared, so code or modifier edits on the copy do not
      // reach the original; pointList is not copied, so the clone lazily builds its own list
      // around itself.
      clone.delegate = (Ms2525bCodedObject) this.delegate.clone();
      return clone;
    } catch (InstantiationException e) {
      throw new InternalError("No empty constructor available in:" + this.getClass().getName());
    } catch (IllegalAccessException e) {
      throw new InternalError();
    }
  }

  // Text modifier methods, delegated.

  public void putTextModifier(String aModifierKey, String aModifierValue) {
    delegate.putTextModifier(aModifierKey, aModifierValue);
  }

  public int getTextModifierCount() {
    return delegate.getTextModifierCount();
  }

  public String getTextModifierKey(int aIndex) {
    return delegate.getTextModifierKey(aIndex);
  }

  public String getTextModifierKeyDisplayName(String aTextModifierKey) {
    return delegate.getTextModifierKeyDisplayName(aTextModifierKey);
  }

  public String getTextModifierValue(String aTextModifierKey) {
    return delegate.getTextModifierValue(aTextModifierKey);
  }

  public String getTextModifierValue(int aIndex) {
    return delegate.getTextModifierValue(aIndex);
  }

  /**
   * Two TLcdEditableMS2525bUnit's are equal if the position and the MS2525 code are equal.
   *
   * @param aObject an object to compare.
   * @return <code>true</code> if the position and the MS2525 code are equal.
   */
  public boolean equals(Object aObject) {
    boolean equal_position = super.equals(aObject);
    boolean equal_ms2525bcode = false;
    // The code is compared only when the positions match and the other object is also a unit;
    // orientation and text modifiers play no part.
    if (equal_position && aObject instanceof TLcdEditableMS2525bUnit) {
      String object_code = ((TLcdEditableMS2525bUnit) aObject).getMS2525Code();
      equal_ms2525bcode = getMS2525Code().equals(object_code);
    }
    return equal_position && equal_ms2525bcode;
  }

  public boolean isLine() {
    return false;
  }

  public ILcdPointList getPointList() {
    // Built on first request and then kept, so repeated calls return the same list, whose only
    // point is this unit.
    if (pointList == null) {
      pointList = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{this}, false);
    }
    return pointList;
  }

  /**
   * A unit stands at one point: it has no width.
   */
  public double getWidth() {
    return 0;
  }
}
