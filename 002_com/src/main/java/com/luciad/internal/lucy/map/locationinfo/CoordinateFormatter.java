package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.format.AltitudeFormat;
import com.luciad.internal.lucy.format2.PointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.EditablePoint3D;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class which formats the geographic position and elevation of a certain point for a given
 * model reference and altitude format.
 */
class CoordinateFormatter {
  /**
   * Package-private so FormatSettingsListener can replace the formats when the environment
   * settings change.
   */
  PointFormat formatter;
  AltitudeFormat altitudeFormat;
  private final ReferenceTransformer transformer;

  CoordinateFormatter(ILcyLucyEnv aEnv, ILcdModelReference aPointReference) {
    formatter = new PointFormat();
    // The target reference starts as null; formatElevation sets it to the current model reference
    // before transforming.
    transformer = new ReferenceTransformer((com.luciad.reference.ILcdGeoReference) aPointReference, null);

    formatter.setLatLonFormat(aEnv.getDefaultLonLatPointFormat());
    formatter.setModelReference(aEnv.getDefaultModelReference());
    altitudeFormat = aEnv.getDefaultAltitudeFormat();
    // Keeps the lat/lon format, model reference and altitude format in step with later changes to
    // the environment.
    aEnv.addPropertyChangeListener(new FormatSettingsListener(aEnv, this));
  }

  /**
   * Returns the formatted geographic location on the map of the cursor.
   *
   * @param aPoint the location to format. This is normally a coordinate on the terrain of a model,
   *               or a projection of the terrain to the XY plane.
   * @return the formatted location
   */
  public String formatLocation(ILcdPoint aPoint) {
    return formatter.format(aPoint);
  }

  /**
   * Returns the formatted elevation of the cursor.
   *
   * @param aElevation the elevation to format, expressed in the point reference
   * @param aPoint Location on the terrain. This point is only used to build another point in the
   * model reference for the purpose of elevation conversion.
   * @return the formatted elevation
   */
  public String formatElevation(double aElevation,
                                ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // without a model reference the elevation is formatted as is
    if (formatter.getModelReference() == null) {
      return altitudeFormat.format(Double.valueOf(aElevation));
    }
    //This is done in four steps:
    //step 1. Build a shape point with an altitude equal to the sampled/retrieved altitude.
    EditablePoint3D pointPs = aPoint.cloneAs3DEditablePoint();
    // Lifts the point to 3D with the given elevation, so the transformation converts the height
    // along with the position.
    pointPs.move3D(pointPs.getX(), pointPs.getY(), aElevation);
    //step 2. That point will conform to the 'point reference'.
    //step 3. Transform point to the selected elevation model reference (as configured by the user)
    ILcdModelReference targetModelReference = formatter.getModelReference();
    // Compared by identity, so the target is only reset when a different reference instance is
    // configured.
    if (transformer.getTargetReference() != targetModelReference) {
      transformer.setTargetReference(targetModelReference);
    }
    Point3D pointU = new Point3D();
    transformer.transform(pointPs, pointU);
    //step 4. remains the reference conversion of altitude to user units.
    return altitudeFormat.format(Double.valueOf(pointU.getZ()));
  }
}
