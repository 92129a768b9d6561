package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation3D;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Reference helper methods.
 */
public class TLinReferenceUtil {

  /**
   * A default geodetic reference.
   */
  public static final TLcdGeodeticReference WGS84_LAT_LON = new TLcdGeodeticReference();

  /**
   * A default geodetic reference with longitude, latitude axis information.
   */
  public static final TLcdGeodeticReference WGS84_LON_LAT;

  static {
    WGS84_LON_LAT = new TLcdGeodeticReference();
    // The lon/lat variant keeps the authority name and code of the default reference and changes
    // only the axis order metadata.
    WGS84_LON_LAT.setModelReferenceMetadata(
        createLonLatModelReferenceMetadata(WGS84_LAT_LON.getModelReferenceMetadata().getAuthorityName(),
                                           WGS84_LAT_LON.getModelReferenceMetadata().getAuthorityCode()
        )
    );
  }

  /**
   * Converts any model reference to an XY world reference.
   * <p>
   * If the given reference already is an XY world reference, it is returned unmodified; otherwise a new
   * XY world reference is returned, or {@code null} if the reference cannot be converted.
   *
   * @param aModelReference model reference
   * @return the new model reference
   */
  public static ILcdXYWorldReference convertToXYWorldReference(ILcdModelReference aModelReference) {
    // Existing XY world references are returned as the same instance, not copied.
    if (aModelReference instanceof ILcdXYWorldReference) {
      return (ILcdXYWorldReference) aModelReference;
    }

    TLcdGridReference xy_world_reference;

    if (isGeodeticReference(aModelReference)) {
      ILcdGeodeticDatum geodeticDatum = ((ILcdGeoReference) aModelReference).getGeodeticDatum();
      xy_world_reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(geodeticDatum);

      // Only TLcdGeodeticReference exposes a name here, so other geodetic references give an
      // unnamed grid reference.
      if (aModelReference instanceof TLcdGeodeticReference) {
        xy_world_reference.setName(((TLcdGeodeticReference) aModelReference).getName());
      }
    } else if (aModelReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) aModelReference;
      // A grid reference is rebuilt from its parts so the result is a TLcdGridReference.
      xy_world_reference = new TLcdGridReference(gridReference.getGeodeticDatum(),
                                                 gridReference.getProjection(),
                                                 gridReference.getFalseEasting(),
                                                 gridReference.getFalseNorthing(),
                                                 gridReference.getScale(),
                                                 gridReference.getUnitOfMeasure(),
                                                 gridReference.getRotation()
      );
    } else {
      return null;
    }
    // Metadata is copied last so it replaces any metadata set while building the grid reference.
    if (aModelReference instanceof ILcdExtendedModelReference) {
      TLcdModelReferenceMetadata metadata = ((ILcdExtendedModelReference) aModelReference).getModelReferenceMetadata();
      xy_world_reference.setModelReferenceMetadata(metadata);
    }
    return xy_world_reference;
  }

  /**
   * Rounds off a value with respect to its least significant digits.
   *
   * @param aValue  the value
   * @param aFactor the factor for the precision.
   * @return the value with reduced precision.
   */
  public static double roundToPrecision(double aValue, int aFactor) {
    // The rounding step is aFactor units in the last place of the value. With aFactor 1 the value
    // is returned unchanged. A larger factor snaps it to a multiple of factor*ulp, clearing
    // low-order noise.
    double ulp = aFactor * Math.ulp(aValue);
    return Math.round(aValue / ulp) * ulp;
  }

  /**
   * Creates a TLcdModelReferenceMetadata for a Lon/Lat reference.
   *
   * @param aAuthorityName the authority name for the reference
   * @param aAuthorityCode the authority code for the reference
   *
   * @return a TLcdModelReferenceMetadata
   */
  public static TLcdModelReferenceMetadata createLonLatModelReferenceMetadata(String aAuthorityName, String aAuthorityCode) {
    return new TLcdModelReferenceMetadata(aAuthorityName, aAuthorityCode,
                                          new TLcdAxisInformation[]{
                                              new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST),
                                              new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH)
                                          }
    );
  }

  /**
   * Checks whether 2 references produce the same transformation.
   * If no transformation between them can be made, they are compared with {@code equals}.
   *
   * @param aRef1 the first reference to check
   * @param aRef2 the second reference to check
   * @return true if the references produce exactly the same transformation, false otherwise
   */
  public static boolean equalForTransformation(Object aRef1, Object aRef2) {
    // Identity also covers two nulls, which count as equal.
    if (aRef1 == aRef2) {
      return true;
    }

    if (aRef1 == null || aRef2 == null) {
      return false;
    }

    try {
      // Only an exact transformation counts as equal; an approximate one returns false even when
      // the references are close.
      Transformation3D transformation = TLinTransformationUtil.
          createTransformation3D(aRef1, aRef2);

      return transformation.isExact();
    } catch (IllegalArgumentException e) {
      //could not create transformation between the two objects
      return aRef1.equals(aRef2);
    }
  }

  /**
   * Checks whether the given model reference is a geodetic reference
   *
   * @param aModelReference the reference
   * @return true if the reference is geodetic, false otherwise
   */
  public static boolean isGeodeticReference(ILcdModelReference aModelReference) {
    // Non-geo references, including null, are never geodetic.
    if (!(aModelReference instanceof ILcdGeoReference)) {
      return false;
    }

    return isGeodeticReference((ILcdGeoReference) aModelReference);
  }

  /**
   * Checks whether the given reference is a geodetic reference
   *
   * @param aReference the reference
   * @return true if the reference is geodetic, false otherwise
   * @throws IllegalArgumentException if the coordinate type of the reference is unknown
   */
  public static boolean isGeodeticReference(ILcdGeoReference aReference) {
    // coordinate type 1 is geodetic, 0 is not
    if (aReference.getCoordinateType() == 1) {
      return true;
    }
    if (aReference.getCoordinateType() == 0) {
      return false;
    }

    // Any coordinate type other than 0 or 1 is rejected rather than treated as non-geodetic.
    throw new IllegalArgumentException("Unknown coordinate type of reference: " + aReference.getCoordinateType());
  }
}
