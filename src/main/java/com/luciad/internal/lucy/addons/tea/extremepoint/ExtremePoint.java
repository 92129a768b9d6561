/*
 * Models a terrain extreme point as a 2D location plus an altitude and a highest-or-lowest type,
 * kept in a three-slot feature array so it can be read as a featured object. The location is a
 * private copy of the caller's point, and the Z coordinate is read from the altitude feature
 * rather than from that point. The slot indices follow the same order as the feature names in the
 * extreme point model descriptor.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.TLcdExtremePointFinder.Type;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * Represents a 3D point.
 */
public class ExtremePoint extends ALcdPoint implements ILcdFeatured {

  public static final int LOCATION_INDEX = 0;
  public static final int ALTITUDE_INDEX = 1;
  public static final int TYPE_INDEX = 2;

  public static final String LOCATION_NAME = "Location";
  public static final String ALTITUDE_NAME = "Altitude";
  public static final String TYPE_NAME = "Type";

  private ILcdPoint fPoint;
  /**
   * Holds three slots, which the constructor fills at LOCATION_INDEX, ALTITUDE_INDEX and
   * TYPE_INDEX.
   */
  private TLcdFeatureArray features = new TLcdFeatureArray(new Object[3]);

  /**
   * Creates a new extreme point.
   *
   * @param aPoint    the 2D coordinates of the point
   * @param aAltitude the altitude of the point
   */
  public ExtremePoint(ILcdPoint aPoint, double aAltitude, Type aType) {
    if (aPoint == null) {
      throw new NullPointerException("The point argument cannot be null.");
    }
    // Copying the point keeps later edits to the caller's point from moving this one, and the same
    // copy is also stored as the location feature.
    fPoint = aPoint.cloneAs2DEditablePoint();
    TLcdISO19103Measure altitude = new TLcdISO19103Measure(aAltitude, TLcdAltitudeUnit.METRE);
    features.setFeature(LOCATION_INDEX, fPoint);
    features.setFeature(ALTITUDE_INDEX, altitude);
    features.setFeature(TYPE_INDEX, aType);
  }

  // Implementations for ALcdPoint.

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return fPoint.cloneAs2DEditablePoint();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    ILcd3DEditablePoint clone = fPoint.cloneAs3DEditablePoint();
    // The copy keeps X and Y but takes its Z from the altitude, so a location (4, 5) with altitude
    // 812 gives (4, 5, 812).
    clone.move3D(clone.getX(), clone.getY(), getZ());
    return clone;
  }

  public double getX() {
    return fPoint.getX();
  }

  public double getY() {
    return fPoint.getY();
  }

  public double getZ() {
    // Returns the measure's number without any unit conversion, and the constructor stores metres.
    // If this feature is replaced with something that is not a measure, the cast fails.
    return ((TLcdISO19103Measure) features.getFeature(ALTITUDE_INDEX)).getValue();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The copied location may itself implement ILcdBounds; otherwise its own bounds are cloned.
    if (fPoint instanceof ILcdBounds) {
      return ((ILcdBounds) fPoint).cloneAs2DEditableBounds();
    } else {
      return fPoint.getBounds().cloneAs2DEditableBounds();
    }
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    if (fPoint instanceof ILcdBounds) {
      return ((ILcdBounds) fPoint).cloneAs3DEditableBounds();
    } else {
      return fPoint.getBounds().cloneAs3DEditableBounds();
    }
  }

  // Implementations for ILcdFeatured.

  public boolean canSetFeature(int aIndex) {
    return features.canSetFeature(aIndex);
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return features.getFeature(aIndex);
  }

  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  public void setFeature(int aIndex, Object aFeature) {
    features.setFeature(aIndex, aFeature);
  }

  public String toString() {
    Type type = (Type) features.getFeature(TYPE_INDEX);
    ILcdISO19103Measure altitude = (ILcdISO19103Measure) features.getFeature(ALTITUDE_INDEX);
    // Any type other than HIGHEST_POINTS, including null, is labelled Lowest-.
    return (type == Type.HIGHEST_POINTS ? "Highest-" : "Lowest-") + altitude;
  }
}
