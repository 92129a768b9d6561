package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation3D;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.text.ParseException;

/**
 * Utility methods related to references.
 */
public class TLinReferenceUtil {

  /**
   * A reusable geodetic reference created with the default constructor, keeping its default metadata.
   */
  public static final TLcdGeodeticReference WGS84_LAT_LON = new TLcdGeodeticReference();
  /**
   * A reusable geodetic reference created with the default constructor, with lon/lat axis metadata
   * using the authority name and code of {@link #WGS84_LAT_LON}.
   */
  public static final TLcdGeodeticReference WGS84_LON_LAT = new TLcdGeodeticReference();

  static {
    // This copies the authority name and code from the default reference's metadata and swaps the
    // axes to east, then north.
    WGS84_LON_LAT.setModelReferenceMetadata(createLonLatModelReferenceMetadata(WGS84_LAT_LON.getModelReferenceMetadata().getAuthorityName(),
                                                                               WGS84_LAT_LON.getModelReferenceMetadata().getAuthorityCode()));
  }

  /**
   * Parses the given reference string using the model reference parser. If it create a model reference,
   * and this reference can be converted to an <code>ILcdXYWorldReference</code>, that world reference is returned.
   * Otherwise, an exception is thrown.
   *
   * @param aReferenceString     the string representation of the reference
   * @param aModelReferenceParser the parser to use
   *
   * @return a parsed reference
   *
   * @throws ParseException if the reference is not valid
   */
  public static ILcdXYWorldReference parseXYWorldReferenceUsingModelReferenceParser(String aReferenceString,
                                                                                       ILcdModelReferenceParser aModelReferenceParser) throws ParseException {
    ILcdModelReference modelReference = aModelReferenceParser.parseModelReference(aReferenceString);
    ILcdXYWorldReference worldReference = convertToXYWorldReference(modelReference);
    // A null result means the model reference was null or neither geodetic nor a grid reference.
    if (worldReference != null) {
      return worldReference;
    } else {
      if (modelReference != null) {
        throw new ParseException("Could not parse [" + aReferenceString + "] as a reference", 0);
      } else {
        throw new ParseException("String [" + aReferenceString + "] does not represent a world reference.", 0);
      }
    }
  }

  /**
   * Converts the given model reference to an <code>ILcdXYWorldReference</code> if possible. If the given
   * reference is an instance of <code>ILcdXYWorldReference</code>, it is directly returned. If not,
   * a <code>TLcdGridReference</code> is constructed based on the given model reference. If the model reference
   * is neither a geodetic nor a grid reference, <code>null</code> is returned.
   *
   * @param aModelReference the model reference to convert to an xy world reference.
   *
   * @return an <code>ILcdXYWorldReference</code>, or <code>null</code>
   */
  public static ILcdXYWorldReference convertToXYWorldReference(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdXYWorldReference) {
      return (ILcdXYWorldReference) aModelReference;
    } else if (isGeodeticReference(aModelReference)) {
      // The geodetic case is tested before the grid case, and isGeodeticReference throws for
      // coordinate types other than 0 or 1.
      ILcdGeodeticDatum geodetic_datum = ((ILcdGeoReference) aModelReference).getGeodeticDatum();
      TLcdGridReference xy_world_reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(geodetic_datum);
      if (aModelReference instanceof TLcdGeodeticReference) {
        xy_world_reference.setName(((TLcdGeodeticReference) aModelReference).getName());
      }
      if (aModelReference instanceof ILcdExtendedModelReference) {
        TLcdModelReferenceMetadata metadata = ((ILcdExtendedModelReference) aModelReference).getModelReferenceMetadata();
        // The same metadata object is shared with the source reference, not copied.
        xy_world_reference.setModelReferenceMetadata(metadata);
      }
      return xy_world_reference;
    } else if (aModelReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) aModelReference;
      // A new TLcdGridReference is built from the grid reference's fields, so the result is always
      // of this concrete type.
      TLcdGridReference xy_world_reference = new TLcdGridReference(
          gridReference.getGeodeticDatum(),
          gridReference.getProjection(),
          gridReference.getFalseEasting(),
          gridReference.getFalseNorthing(),
          gridReference.getScale(),
          gridReference.getUnitOfMeasure(),
          gridReference.getRotation()
      );
      if (aModelReference instanceof ILcdExtendedModelReference) {
        TLcdModelReferenceMetadata metadata = ((ILcdExtendedModelReference) aModelReference).getModelReferenceMetadata();
        xy_world_reference.setModelReferenceMetadata(metadata);
      }
      return xy_world_reference;
    } else {
      return null;
    }
  }

  /**
   * Sets the given metadata on the given reference if it implements ILcdGeoReference, checking each
   * supported ILcdGeoReference implementation. Clone the given reference before setting the metadata,
   * if you do not want the metadata to be set on the given reference.
   *
   * @param aModelReference the reference for which the metadata will be set.
   * @param aMetadata         the metadata to set.
   */
  public static void setMetadata(ILcdModelReference aModelReference, TLcdModelReferenceMetadata aMetadata) {
    if (aModelReference instanceof ILcdGeoReference) {
      setMetadata((ILcdGeoReference) aModelReference, aMetadata);
    }
  }

  /**
   * Sets the given metadata on the given reference. Nothing happens if the reference does not implement the
   * ILcdGeoReference interface.
   *
   * @param aWorldReference the reference for which the metadata will be set.
   * @param aMetadata         the metadata to set.
   */
  public static void setMetadata(ILcdXYWorldReference aWorldReference, TLcdModelReferenceMetadata aMetadata) {
    if (aWorldReference instanceof ILcdGeoReference) {
      setMetadata((ILcdGeoReference) aWorldReference, aMetadata);
    }
  }

  /**
   * Sets the given metadata on the given reference. Nothing happens if the reference does not implement the
   * ILcdGeoReference interface.
   *
   * @param aWorldReference the reference for which the metadata will be set.
   * @param aMetadata         the metadata to set.
   */
  public static void setMetadata(ILcdXYZWorldReference aWorldReference, TLcdModelReferenceMetadata aMetadata) {
    if (aWorldReference instanceof ILcdGeoReference) {
      setMetadata((ILcdGeoReference) aWorldReference, aMetadata);
    }
  }

  /**
   * Sets the given metadata on the given reference, checking each supported ILcdGeoReference
   * implementation. Clone the given reference before setting the metadata, if you do not want the metadata
   * to be set on the given reference.
   *
   * @param aReference the reference for which the metadata will be set.
   * @param aMetadata    the metadata to set.
   */
  public static void setMetadata(ILcdGeoReference aReference, TLcdModelReferenceMetadata aMetadata) {
    // Only these four concrete classes get the metadata; any other ILcdGeoReference is silently
    // left unchanged.
    if (aReference instanceof TLcdGeodeticReference) {
      TLcdGeodeticReference reference = (TLcdGeodeticReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdGeocentricReference) {
      TLcdGeocentricReference reference = (TLcdGeocentricReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdTopocentricReference) {
      TLcdTopocentricReference reference = (TLcdTopocentricReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdGridReference) {
      TLcdGridReference reference = (TLcdGridReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    }
  }

  private static void checkReferenceType(Object aObject) {
    // Null counts as a valid reference here, so the caller can return the default value for it.
    boolean isReference = aObject == null || aObject instanceof ILcdGeoReference || aObject instanceof ILcdModelReference || aObject instanceof ILcdXYWorldReference || aObject instanceof ILcdXYZWorldReference;
    if (!isReference) {
      throw new IllegalArgumentException("Object [" + aObject + "] is not a reference.");
    }
  }

  /**
   * Returns <code>true</code> if the first axis in the metadata of the given reference is oriented
   * north, south, up or down. Returns <code>false</code> if the reference is <code>null</code> or
   * has no axis information. If the given object is not a reference, an exception is thrown.
   *
   * @param aReference a reference
   *
   * @return true if the first axis of the given reference is a latitude-like axis.
   */
  public static boolean isInverseLonLatOrder(Object aReference) {
    return isInverseLonLatOrder(aReference, false);
  }

  /**
   * Returns <code>true</code> if the first axis in the metadata of the given reference is oriented
   * north, south, up or down, and <code>false</code> if it has another orientation.
   * If the reference is <code>null</code> or has no axis information, aDefaultValue is returned.
   * If the given object is not a reference, an exception is thrown.
   *
   * @param aReference    a reference
   * @param aDefaultValue default value in case aReference is null or has no axis information
   *
   * @return true if the first axis of the given reference is a latitude-like axis.
   */
  public static boolean isInverseLonLatOrder(Object aReference, boolean aDefaultValue) {
    checkReferenceType(aReference);
    if (aReference == null) {
      return aDefaultValue;
    } else if (aReference instanceof ILcdExtendedModelReference) {
      TLcdModelReferenceMetadata modelReferenceMetaData = ((ILcdExtendedModelReference) aReference).getModelReferenceMetadata();
      if (modelReferenceMetaData != null && modelReferenceMetaData.getAxesInformation() != null) {
        // Only the first axis is checked; an empty axes array throws
        // ArrayIndexOutOfBoundsException.
        switch (modelReferenceMetaData.getAxesInformation()[0].getOrientation()) {
          case NORTH:
          case SOUTH:
          case UP:
          case DOWN:
            return true;
          // East, west and other orientations mean longitude comes first.
          default:
            return false;
        }
      }
    }
    return aDefaultValue;
  }

  /**
   * Creates a lon/lat geodetic reference using the geodetic datum, with the given authority name and authority code
   *
   * @param aGeodeticDatum the geodetic datum for the geodetic reference
   * @param aAuthorityName the authority name for the geodetic reference
   * @param aAuthorityCode the authority code for the geodetic reference
   *
   * @return a lon/lat geodetic reference
   */
  public static TLcdGeodeticReference createLonLatGeodeticReference(ILcdGeodeticDatum aGeodeticDatum, String aAuthorityName, String aAuthorityCode) {
    TLcdGeodeticReference reference = new TLcdGeodeticReference(aGeodeticDatum);

    TLcdModelReferenceMetadata metadata = createLonLatModelReferenceMetadata(aAuthorityName, aAuthorityCode);
    reference.setModelReferenceMetadata(metadata);
    return reference;
  }

  /**
   * Creates a lon/lat model reference metadata, with the given authority name and authority code
   *
   * @param aAuthorityName the authority name for the model reference metadata
   * @param aAuthorityCode the authority code for the model reference metadata
   *
   * @return a lon/lat model reference metadata
   */
  public static TLcdModelReferenceMetadata createLonLatModelReferenceMetadata(String aAuthorityName, String aAuthorityCode) {
    return new TLcdModelReferenceMetadata(
        aAuthorityName,
        aAuthorityCode,
        new TLcdAxisInformation[]{
            new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH)
        });
  }

  /**
   * Tells whether the transformation between the two references is an identity. If no transformation
   * can be created, the references are compared with <code>equals</code>.
   */
  public static boolean equalForTransformation(Object aRef1, Object aRef2) {
    // Identity, or null for both, is equal without building a transformation.
    if (aRef1 == aRef2) {
      return true;
    }
    if (aRef1 == null || aRef2 == null) {
      return false;
    }

    try {
      Transformation3D transformation = TLinTransformationUtil.createTransformation3D(aRef1, aRef2);
      return transformation.isIdentity();
    }
    catch (IllegalArgumentException e) {
      return aRef1.equals(aRef2);
    }
  }

  /**
   * Tells whether a given model reference is a geodetic reference.
   * @param aModelReference A reference to be checked.
   * @return <code>true</code> if the reference is a geodetic reference.
   */
  public static boolean isGeodeticReference(ILcdModelReference aModelReference) {
    if (!(aModelReference instanceof ILcdGeoReference)) {
      return false;
    } else {
      return isGeodeticReference((ILcdGeoReference) aModelReference);
    }
  }

  /**
   * Tells whether a given world reference is a geodetic reference.
   * @param aWorldReference A reference to be checked.
   * @return <code>true</code> if the reference is a geodetic reference.
   */
  public static boolean isGeodeticReference(ILcdXYWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdGeoReference)) {
      return false;
    } else {
      return isGeodeticReference((ILcdGeoReference) aWorldReference);
    }
  }

  /**
   * Tells whether a given geographic reference is a geodetic reference.
   * @param aReference A reference to be checked.
   * @return <code>true</code> if the reference is a geodetic reference.
   */
  public static boolean isGeodeticReference(ILcdGeoReference aReference) {
    // coordinate type 1 is geodetic, 0 is not; any other type is rejected
    if (aReference.getCoordinateType() == 1) {
      // Coordinate type 1 is geodetic and 0 is not.
      return true;
    } else if (aReference.getCoordinateType() == 0) {
      return false;
    }
    throw new IllegalArgumentException("Unknown coordinate type of reference: " + aReference.getCoordinateType());
  }

  /**
   * Rounds the value to a multiple of <code>aPrecision</code> units in the last place of the value.
   * For example roundToPrecision(Double.MIN_VALUE, 1) will be non-zero.
   *
   * @param aValue     <code>double</code> to be rounded
   * @param aPrecision number of units in the last place to round the value to
   *
   * @return rounded value
   */
  public static double roundToPrecision(double aValue, int aPrecision) {
    // The step is aPrecision ulps of the value itself; for example, with a value of 1.0 and a
    // precision of 2, values round to multiples of 2 × 2^-52. A value of 0 gives a step of
    // Double.MIN_VALUE, not zero. A precision of 0 gives a step of 0, so the division yields NaN
    // or infinity.
    double precision = aPrecision * Math.ulp(aValue);
    // Math.round returns a long, so quotients beyond the long range are clamped.
    return Math.round(aValue / precision) * precision;
  }
}
