/*
 * Models a found extremum as a point with three indexed features: location, altitude and extremum
 * type. The constructor stores a 2D editable copy of the given point, which serves both as fPoint
 * and as the location feature. X and Y always come from fPoint, while Z and the 3D clone come from
 * the altitude feature. As a result, replacing the altitude through setFeature changes getZ, but
 * replacing the location feature does not move getX or getY. Bounds are taken from fPoint.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.b_2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ac;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * Represents a local extreme point (maximum or minimum).
 */
public class ExtremePoint extends b_2 implements D {
  /**
   * These are slots in the three-element feature array. They must stay in 0..2.
   */
  public static final int LOCATION_INDEX = 0;
  public static final int ALTITUDE_INDEX = 1;
  public static final int TYPE_INDEX = 2;

  /**
   * ExtremePointModels and ExtremePointRecord look up the input model's feature indices by
   * ALTITUDE_NAME and TYPE_NAME.
   */
  public static final String LOCATION_NAME = "Location";
  public static final String ALTITUDE_NAME = "Altitude";
  public static final String TYPE_NAME = "Type";

  private com.luciad.shape.ILcdPoint fPoint;
  /**
   * There is one slot per index constant above.
   */
  private aw features = new aw(new Object[3]);

  /**
   * Creates a new extreme point. The point will be cloned using {@link com.luciad.shape.D#cloneAs2DEditablePoint()}.
   *
   * @param aPoint the location
   * @param aAltitude the altitude
   * @param aType the type of extremum (maximum or minimum)
   */
  public ExtremePoint(com.luciad.shape.ILcdPoint aPoint, double aAltitude, TLcdExtremePointFinder.Type aType) {
    // This check happens before the clone call, so a null argument gets a clear message.
    if (aPoint == null) {
      throw new NullPointerException("The point argument cannot be null.");
    }

    fPoint = aPoint.cloneAs2DEditablePoint();
    // The altitude is wrapped as a measure in unit ac.Vay. getZ reads it back through a cast to
    // TLcdISO19103Measure.
    TLcdISO19103Measure m = new TLcdISO19103Measure(aAltitude, ac.Vay);
    features.setFeature(LOCATION_INDEX, fPoint);
    features.setFeature(ALTITUDE_INDEX, m);
    features.setFeature(TYPE_INDEX, aType);
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return fPoint.cloneAs2DEditablePoint();
  }

  public x cloneAs3DEditablePoint() {
    x clone = fPoint.cloneAs3DEditablePoint();
    // X and Y are kept and Z is taken from the altitude. For example, point (4, 5) with altitude
    // 120 gives (4, 5, 120).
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
    // If the altitude feature has been replaced by something other than a TLcdISO19103Measure,
    // this throws ClassCastException.
    return ((TLcdISO19103Measure) features.getFeature(ALTITUDE_INDEX)).getValue();
  }

  /**
   * Uses the point's own bounds when it is a com.luciad.shape.ILcdBounds, otherwise it uses getBounds.
   */
  public m cloneAs2DEditableBounds() {
    if (fPoint instanceof com.luciad.shape.ILcdBounds) {
      return ((com.luciad.shape.ILcdBounds) fPoint).cloneAs2DEditableBounds();
    }
    return fPoint.getBounds().cloneAs2DEditableBounds();
  }

  public com.luciad.shape.shape3D.ILcd3DEditableBounds cloneAs3DEditableBounds() {
    if (fPoint instanceof com.luciad.shape.ILcdBounds) {
      return ((com.luciad.shape.ILcdBounds) fPoint).cloneAs3DEditableBounds();
    }
    return fPoint.getBounds().cloneAs3DEditableBounds();
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return features.canSetFeature(aIndex);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return features.getFeature(aIndex);
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    features.setFeature(aIndex, aFeature);
  }

  @Override
  public String toString() {
    // Only HIGHEST_POINTS gives "Highest-". Any other type, null included, gives "Lowest-",
    // followed by the altitude's string form.
    TLcdExtremePointFinder.Type type = (TLcdExtremePointFinder.Type) features.getFeature(TYPE_INDEX);
    com.luciad.util.iso19103.f altitude = (com.luciad.util.iso19103.f) features.getFeature(ALTITUDE_INDEX);
    return (type == TLcdExtremePointFinder.Type.HIGHEST_POINTS ? "Highest-" : "Lowest-") + altitude;
  }

}
