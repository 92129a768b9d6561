package com.luciad.internal.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * The <code>TLinGeodeticGridReferenceUtil</code> contains a collection of utility functions for geodetic grid references.
 *
 */
public class TLinGeodeticGridReferenceUtil {
  /**
   * Returns a grid reference for the given geodetic datum such that
   * the grid is in geodetic coordinates in degrees.
   *
   * @return a grid reference for the given geodetic datum such that
   *         the grid is in geodetic coordinates in degrees.
   */
  public static TLcdGridReference createGeodeticGridReference( ILcdGeodeticDatum aDatum ) {
    // Math.toRadians(a) is a·π/180, the length of one degree of arc at radius a. Example: a =
    // 6378137 m gives about 111319.49 m per degree.
    ILcdEllipsoid ellipsoid = aDatum.getEllipsoid();
    double uom = Math.toRadians( ellipsoid.getA() );
    ILcdProjection projection = new TLcdGeodetic( uom, uom );
    // Offsets 0, rotation 0, scale 1, and uom for both scale factors and the unit. These are the
    // exact values isCorrectGeodeticGridReference accepts.
    return new TLcdGridReference(
        aDatum,
        projection,
        0, 0,
        1, uom, 0
    );
  }

  /**
   * Checks if the given grid reference is correct and is grid in geodetic coordinates in degrees.
   *
   * @param aGridReference the grid reference to be tested.
   * @return true if all the attributes of the given grid reference are correct and is grid in
   *         geodetic coordinates in degrees.
   */
  public static boolean isCorrectGeodeticGridReference( ILcdGridReference aGridReference ) {

    boolean isGeo = false;

    ILcdProjection projection = aGridReference.getProjection();
    if ( projection instanceof TLcdGeodetic ) {
      TLcdGeodetic geodetic_proj = (TLcdGeodetic) projection;
      ILcdEllipsoid ellipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
      double uom = Math.toRadians( ellipsoid.getA() );
      // The comparisons are exact floating-point comparisons. They pass only when uom was computed
      // the same way from the same semi-major axis, as createGeodeticGridReference does.
      if ( geodetic_proj.getScaleFactorX() == uom
           && geodetic_proj.getScaleFactorY() == uom
           && aGridReference.getFalseEasting() == 0
           && aGridReference.getFalseNorthing() == 0
           && aGridReference.getRotation() == 0
           && aGridReference.getScale() == 1
           && aGridReference.getUnitOfMeasure() == uom ) {
        isGeo = true;
      }
    }
    return isGeo;
  }

  /**
   * Checks if the given model reference is a grid reference that corresponds to graticule <b>(i.e.
   * that it is in geographic coordinates in degrees)</b>.
   *
   * @param aModelReference the model reference to be tested.
   * @return <code>true</code> if the given model reference corresponds to a graticule <b>(i.e.
   *         that it is in geographic coordinates in degrees)</b>, <code>false</code> otherwise.
   */
  public static boolean isGeodeticGridReference( ILcdModelReference aModelReference ) {
    // null fails instanceof and yields false. The cast selects the ILcdGridReference overload, not
    // this method again.
    if ( aModelReference instanceof ILcdGridReference ) {
      return isGeodeticGridReference( (ILcdGridReference) aModelReference );
    }
    else {
      return false;
    }
  }

  /**
   * Checks if the given geo reference is a grid reference that corresponds to graticule <b>(i.e.
   * that it is in geographic coordinates in degrees)</b>.
   *
   * @param aGeoReference the model reference to be tested.
   * @return <code>true</code> if the given model reference corresponds to a graticule <b>(i.e.
   *         that it is in geographic coordinates in degrees)</b>, <code>false</code> otherwise.
   */
  public static boolean isGeodeticGridReference( ILcdGeoReference aGeoReference ) {
    // Same dispatch as the ILcdModelReference overload; null yields false.
    if ( aGeoReference instanceof ILcdGridReference ) {
      return isGeodeticGridReference( (ILcdGridReference) aGeoReference );
    }
    else {
      return false;
    }
  }

  /**
   * Checks if the given grid reference is a reference that corresponds to graticule <b>(i.e. that
   * it is in geographic coordinates in degrees)</b>.
   *
   * @param aGridReference the grid reference to be tested.
   * @return <code>true</code> if the given grid reference corresponds to a graticule <b>(i.e. that
   *         it is in geographic coordinates in degrees)</b>, <code>false</code> otherwise.
   */
  public static boolean isGeodeticGridReference( ILcdGridReference aGridReference ) {
    boolean is_geodetic_grid_reference = false;
    ILcdProjection projection = aGridReference.getProjection();
    if ( projection instanceof TLcdGeodetic ) {
      TLcdGeodetic geod_proj = (TLcdGeodetic) projection;
      // Two forms are accepted. The first needs scale factors of 1 and does not test the unit of
      // measure. The second is the form built by createGeodeticGridReference.
      if ( geod_proj.getScaleFactorX() == 1
           && geod_proj.getScaleFactorY() == 1
           && aGridReference.getFalseEasting() == 0
           && aGridReference.getFalseNorthing() == 0
           && aGridReference.getRotation() == 0
           && aGridReference.getScale() == 1 ) {
        is_geodetic_grid_reference = true;
      }
      else if ( isCorrectGeodeticGridReference( aGridReference ) ) {
        is_geodetic_grid_reference = true;
      }
    }
    return is_geodetic_grid_reference;
  }

  /**
   * Returns the unit of measurement of the given georeference <b>(i.e. the length in meters of one
   * map unit)</b>. If the given reference does not require an explicit unit of length (e.g.
   * geodetic reference systems), then 1 is returned.
   *
   * @param aReference The geo reference to be tested.
   * @return the unit of measurement of the given GeoReference <b>(i.e. the length in meters of one
   *         map unit)</b>.
   */
  public static double getUom( ILcdGeoReference aReference ) {
    // Grid and geocentric references report their own unit. Any other geo reference, including
    // null, yields 1.
    if ( aReference instanceof ILcdGridReference ) {
      ILcdGridReference ref = (ILcdGridReference) aReference;
      return ref.getUnitOfMeasure();
    }
    else if ( aReference instanceof ILcdGeocentricReference ) {
      ILcdGeocentricReference ref = (ILcdGeocentricReference) aReference;
      return ref.getUnitOfMeasure();
    }
    else {
      return 1.0; // For an ILcdGeodeticReference return 1 since it is in degrees.
    }
  }

  /**
   * Returns the unit of measurement of the given georeference <b>(i.e. the length in meters of one
   * map unit)</b>. If the given reference is not a geo reference, then 1 is returned.
   *
   * @param aReference the model reference to be tested.
   * @return the unit of measurement of the given ILcdModelReference <b>(i.e. the length in
   *         meters of one map unit)</b>.
   */
  public static double getUom( ILcdModelReference aReference ) {
    if ( aReference instanceof ILcdGeoReference ) {
      return getUom( (ILcdGeoReference) aReference );
    }
    else {
      // A reference that is not a geo reference, or null, counts as having unit 1.
      return 1;
    }
  }

  /**
   * Returns the unit of measurement of the given XY world reference <b>(i.e. the length in
   * meters of one map unit)</b>. If the given reference is not a grid reference, then 1 is
   * returned.
   *
   * @param aReference The XY world reference to be tested.
   * @return the unit of measurement of the given ILcdXYWorldReference <b>(i.e. the length in
   *         meters of one map unit)</b>.
   */
  public static double getUom( ILcdXYWorldReference aReference ) {
    // Only grid references carry a unit here. Anything else, including null, gives 1.
    if ( aReference instanceof ILcdGridReference ) {
      ILcdGridReference ref = (ILcdGridReference) aReference;
      return ref.getUnitOfMeasure();
    }
    else {
      return 1.0;
    }
  }

  /**
   * Returns the scale of the given {@link ILcdGXYView}, divided by the unit of measure of its
   * world reference.
   *
   * @param aGXYView The ILcdGXYView for which the scale should be calculated.
   * @return The scale of the view in meters.
   */
  public static double getScaleInMeters ( ILcdGXYView aGXYView ) {
    // A zero unit of measure gives an infinite or NaN result. Example: scale 0.002 with uom 1000
    // gives 0.000002.
    return aGXYView.getScale() / getUom(aGXYView.getXYWorldReference());
  }

  /**
   * Returns the scale of the given {@link ILinViewContext}, divided by the unit of measure of its
   * world reference.
   *
   * @param aViewContext The ILinViewContext for which the scale should be calculated.
   * @return The scale of the view in meters.
   */
  public static double getScaleInMeters ( ILinViewContext aViewContext ) {
    return aViewContext.getScale() / getUom(aViewContext.getWorldReference());
  }
  /**
   * Returns the scale of the given {@link ILcdGXYView} in pixels per unit of the given model
   * reference: the scale in meters times the length in meters of one model unit (1 for geodetic
   * references, see {@link #getUom(ILcdModelReference)}).
   *
   * @param aGXYView        the view whose scale is converted
   * @param aModelReference the model reference whose unit is used
   * @return the scale of the view per model unit
   */
  public static double getScaleInModelUnit( ILcdGXYView aGXYView, ILcdModelReference aModelReference ) {
    return getScaleInMeters( aGXYView ) * getUom( aModelReference );
  }

  /**
   * Returns the scale of the given {@link ILinViewContext} in pixels per unit of the given model
   * reference, as {@link #getScaleInModelUnit(ILcdGXYView, ILcdModelReference)}.
   */
  public static double getScaleInModelUnit( ILinViewContext aViewContext, ILcdModelReference aModelReference ) {
    return getScaleInMeters( aViewContext ) * getUom( aModelReference );
  }
}
