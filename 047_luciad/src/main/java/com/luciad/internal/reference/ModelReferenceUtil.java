package com.luciad.internal.reference;

import com.luciad.internal.view.ViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.UnitReference;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;

/**
 * Miscellaneous utility methods for model references.
 */
public class ModelReferenceUtil {

  /**
   * Returns a {@link TLcdGridReference} which is equivalent to the given {@link GeodeticDatum}.
   *
   * @param aGeodeticDatum The given {@link GeodeticDatum}.
   *
   * @return The grid reference.
   */
  public static TLcdGridReference createGeodeticGridReference( GeodeticDatum aGeodeticDatum ) {
    // Math.toRadians(a) is the length of one degree of arc on a circle of radius a. For a =
    // 6378137 this gives about 111319.49.
    double ellipsoidA = Math.toRadians( aGeodeticDatum.getEllipsoid().getA() );
    TLcdGeodetic gridProjection = new TLcdGeodetic( ellipsoidA, ellipsoidA );
    // No offsets, scale 1, rotation 0 and a unit of measure equal to that arc length. These are
    // exactly the values isEllipsoidGeodeticGrid tests for.
    return new TLcdGridReference( aGeodeticDatum, gridProjection, 0.0, 0.0, 1.0, ellipsoidA, 0.0 );
  }

  /**
   * Returns whether the given {@code ProjectedModelReference} is an equivalent of the geodetic {@code ProjectedModelReference}
   * with an ellipsoid radius in radians.
   *
   * @param aReference the given reference
   *
   * @return true iff the given reference is an geodetic grid reference with an ellipsoid radius in radians
   */
  public static boolean isEllipsoidGeodeticGrid( ProjectedModelReference aReference ) {
    if ( aReference.getProjection() instanceof TLcdGeodetic ) {
      TLcdGeodetic gridProjection = ( TLcdGeodetic ) aReference.getProjection();
      double ellipsoidA = Math.toRadians( aReference.getGeodeticDatum().getEllipsoid().getA() );
      // The comparisons are exact doubles, so they only match values computed exactly as in
      // createGeodeticGridReference. A difference in the last bit fails the test.
      if ( gridProjection.getXScale() == ellipsoidA &&
           gridProjection.getYScale() == ellipsoidA &&
           aReference.getFalseEasting() == 0 &&
           aReference.getFalseNorthing() == 0 &&
           aReference.getRotation() == 0 &&
           aReference.getScale() == 1.0 &&
           aReference.getUnitOfMeasure() == ellipsoidA ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether the given ILcdModelReference is unit based on geographic coordinates and uses a latitude/longitude grid.
   *
   * @param aModelReference The ILcdModelReference to check.
   *
   * @return true iff the given ILcdModelReference is unit based on geographic coordinates and uses a latitude/longitude grid. False otherwise.
   */
  public static boolean isUnitGeodeticModelReference( ILcdModelReference aModelReference ) {
    // Null and non-projected references give false, because instanceof is false for them.
    return aModelReference instanceof ProjectedModelReference &&
           isUnitGeodetic( ( ProjectedModelReference ) aModelReference );
  }

  /**
   * Checks whether the given {@link BoundsSource} is unit based on geographic coordinates and uses a latitude/longitude grid.
   *
   * @param aViewBoundsSource The {@link BoundsSource} to check.
   *
   * @return true iff the given {@link BoundsSource} is unit based on geographic coordinates and uses a latitude/longitude grid. False otherwise.
   */
  public static boolean isUnitGeodeticView( BoundsSource aViewBoundsSource ) {
    // Only a BoundsSource that also implements ProjectedModelReference can pass.
    return aViewBoundsSource instanceof ProjectedModelReference &&
           isUnitGeodetic( ( ProjectedModelReference ) aViewBoundsSource );
  }

  /**
   * Checks whether the given GeodeticModelReference is a UnitReference based on geographic coordinates and uses a latitude/longitude grid.
   *
   * @param aGeodeticReference The GeodeticModelReference to check.
   *
   * @return true iff the given GeodeticModelReference is a UnitReference based on geographic coordinates and uses a latitude/longitude grid. False otherwise.
   */
  public static boolean isUnitGeodeticReference( GeodeticModelReference aGeodeticReference ) {
    // A null argument gives false.
    return aGeodeticReference instanceof ProjectedModelReference &&
           isUnitGeodetic( ( ProjectedModelReference ) aGeodeticReference );
  }

  /**
   * Returns whether the given {@link ProjectedModelReference} is a TLcdGrid reference with a TLcdGeodetic projection.
   *
   * @param aReference the given reference
   *
   * @return true iff the given reference is an geodetic grid reference
   */
  public static boolean isUnitGeodetic( ProjectedModelReference aReference ) {
    // Two shapes are accepted: a TLcdGeodetic grid with scales 1, or the ellipsoid-scaled grid.
    // Any other projection gives false.
    if ( aReference.getProjection() instanceof TLcdGeodetic ) {
      TLcdGeodetic gridProjection = ( TLcdGeodetic ) aReference.getProjection();
      // The unit of measure is not checked in this branch, only in isEllipsoidGeodeticGrid.
      if ( gridProjection.getXScale() == 1.0 &&
           gridProjection.getYScale() == 1.0 &&
           aReference.getFalseEasting() == 0 &&
           aReference.getFalseNorthing() == 0 &&
           aReference.getRotation() == 0 &&
           aReference.getScale() == 1.0 ) {
        // grid based on unit projection
        return true;
      } else if ( isEllipsoidGeodeticGrid( aReference ) ) {
        // grid based on the reference unit
        return true;
      }
    }
    return false;
  }

  /**
   * If the given reference is a ProjectedModelReference or a UnitReference, its unit of measure is returned.
   * Otherwise returns 1.0.
   *
   * @param aModelReference The object of which the unit size has to be determined.
   *
   * @return The unit of measure of the given reference or 1.0 in case no unit could be found.
   */
  public static double getUnitScale( Object aModelReference ) {
    // The projected check comes first, so a type implementing both interfaces uses its projected
    // unit. Null and all other objects give 1.0, which leaves a division by the result unchanged.
    if ( aModelReference instanceof ProjectedModelReference ) {
      return ( ( ProjectedModelReference ) aModelReference ).getUnitOfMeasure();
    } else if ( aModelReference instanceof UnitReference ) {
      return ( ( UnitReference ) aModelReference ).getUnitOfMeasure();
    }
    return 1.0;
  }


  /**
   * Get the unit of a reference
   *
   * @see #getUnitScale(Object)
   */
  public static double getReferenceUnitScale( GeodeticModelReference aReference ) {
    return getUnitScale( aReference );
  }

  /**
   * Returns the reference unit scale. if the unit is a grid reference it returns the unit of measure, otherwise it returns 1.
   *
   * @see #getUnitScale(Object)
   */
  public static double getModelUnitScale( ILcdModelReference aModelReference ) {
    return getUnitScale( aModelReference );
  }

  /**
   * Returns the unit of measure of the given view bounds source, or 1.0.
   *
   * @see #getUnitScale(Object)
   */
  public static double getViewUnitScale( BoundsSource aViewBoundsSource ) {
    return getUnitScale( aViewBoundsSource );
  }

  /**
   * Returns the scale of the GXYView, its unit being scaled back to 1.
   *
   * @param aView the given view
   *
   * @return scale the scale for the unit scaled back to 1
   */
  public static double getNormalizedViewScale( ILcdGXYView aView ) {
    // Example: a view scale of 0.01 with a unit of measure of 2 gives 0.005.
    double scale = aView.getScale();
    double unitOfMeasure = getViewUnitScale( aView.getReference() );
    return scale / unitOfMeasure;
  }

  /**
   * Returns the scale of the View converted into the model units: the view scale divided by the unit of measure of the view,
   * multiplied by the unit of measure of the model reference.
   *
   * @param aView           The view of which the unit size has to be determined.
   * @param aModelReference The model of which the reference unit size has to be determined.
   *
   * @return The scale of the View converted into the model units.
   */
  public static double getModelScale( ILcdGXYView aView, ILcdModelReference aModelReference ) {
    //the scale of the view is always in meter per pixels, to scale it back to 1, one has to divide the scale
    //by the unit of measure of the view, which is in meters (if the unit is not degrees)
    //this scale is then multiplied by the unit of measure of the model to get the correct scale factor
    return getNormalizedViewScale( aView ) * getModelUnitScale( aModelReference );
  }

  /**
   * Returns the xscale of the View converted into the model units: the view's xscale divided by the unit of measure of the
   * view, multiplied by the unit of measure of the model reference.
   *
   * @param aView           The view of which the unit size has to be determined.
   * @param aModelReference The model of which the reference unit size has to be determined.
   *
   * @return The xscale of the View converted into the model units.
   */
  public static double getXModelScale( ViewContext aView, ILcdModelReference aModelReference ) {
    //The xscale of the view (getScale()) is always in meter per pixels, to scale it back to 1, one has to divide the scale
    //by the unit of measure of the view, which is in meters (if the unit is not degrees)
    //this scale is then multiplied by the unit of measure of the model to get the correct xscale factor
    return aView.getScale() / getUnitScale( aView.getSource() ) * getModelUnitScale( aModelReference );
  }

  /**
   * Returns the yscale of the View converted into the model units: the view's yscale divided by the unit of measure of the
   * view, multiplied by the unit of measure of the model reference.
   *
   * @param aView           The view of which the unit size has to be determined.
   * @param aModelReference The model of which the reference unit size has to be determined.
   *
   * @return The yscale of the View converted into the model units.
   */
  public static double getYModelScale( ViewContext aView, ILcdModelReference aModelReference ) {
    //The yscale of the view (getMinScale()) is always in meter per pixels, to scale it back to 1, one has to divide the scale
    //by the unit of measure of the view, which is in meters (if the unit is not degrees)
    //this scale is then multiplied by the unit of measure of the model to get the correct yscale factor
    return aView.getMinScale() / getUnitScale( aView.getSource() ) * getModelUnitScale( aModelReference );
  }

  /**
   * Returns the zscale of the view context converted into the model units: the view's zscale divided by the unit of measure
   * of the view, multiplied by the unit of measure of the model reference.
   *
   * @param aView           The view context of which the unit size has to be determined.
   * @param aModelReference The model of which the reference unit size has to be determined.
   *
   * @return The zscale of the model and view context converted into the model units.
   */
  public static double getZModelScale( ViewContext aView, ILcdModelReference aModelReference ) {
    //The zscale of the view (getMaxScale()) is always in meter per pixels, to scale it back to 1, one has to divide the scale
    //by the unit of measure of the view, which is in meters (if the unit is not degrees)
    //this scale is then multiplied by the unit of measure of the model to get the correct zscale factor
    return aView.getMaxScale() / getUnitScale( aView.getSource() ) * getModelUnitScale( aModelReference );
  }

  /**
   * Returns the GridReference equivalent of the ModelReference.
   *
   * @param aReference a gridReference or a GeographicReference
   *
   * @return the grid reference
   */
  public static TLcdGridReference toGridReference( ILcdModelReference aReference ) throws IOException {
    // The geographic case is tested first, so a reference that is both geographic and projected is
    // rebuilt from its datum. The cast requires every GeographicModelReference to also be a
    // GeodeticModelReference.
    TLcdGridReference grid = null;
    if ( aReference instanceof GeographicModelReference ) {
      grid = createGeodeticGridReference( ( ( GeodeticModelReference ) aReference ).getGeodeticDatum() );
    } else if ( aReference instanceof ProjectedModelReference ) {
      grid = new TLcdGridReference( ( ProjectedModelReference ) aReference );
    }
    // Null and every other reference type end here with an IOException.
    if ( grid == null ) {
      throw new IOException( "Rotations are only supported on grid references" );
    }
    return grid;
  }
}
