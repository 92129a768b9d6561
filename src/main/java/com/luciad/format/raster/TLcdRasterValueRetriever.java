package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Enumeration;

/**
 * <p>Calculates raster values and elevations at a specific location.</p>
 */

class TLcdRasterValueRetriever {

  // Elevation data is often filled with a predefined 'out-of-data' value, instead of null data.
  // The variable below defines where the raster values stop and where the 'out-of-data' values
  // start.
  private static final int MAX_VALID_VALUE = Short.MAX_VALUE;

  /**
   * May still be null when rasters are added; each stored transformation then gets a null source
   * until setGeoReference is called.
   */
  private ILcdGeoReference fGeoReference;

  // Associates between ILcdRaster and TLcdGeoReference2GeoReference objects.
  // Class TLcdGeoReference2GeoReference is an ILcdTransformation that translates from the
  //   fGeoReference to the model reference of the ILcdRaster.
  private TLcdAssocList rasterReferences = new TLcdAssocList();

  /**
   * Reusable scratch point for internal calculations.
   */
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  /**
   * Adds the given raster and associates its model reference with this elevation model's geo reference.
   */
  public void addRaster( ILcdRaster aRaster, ILcdModelReference aRasterModelReference ) {
    if ( aRaster == null ) {
      throw new IllegalArgumentException( "Raster must not be null" );
    }
    if ( aRasterModelReference == null ) {
      throw new IllegalArgumentException( "Raster model reference must not be null" );
    }

    TLcdGeoReference2GeoReference geo2raster = new TLcdGeoReference2GeoReference();
    geo2raster.setSourceReference( fGeoReference );
    // The cast fails with a ClassCastException unless the raster's model reference is a geo
    // reference.
    geo2raster.setDestinationReference( (ILcdGeoReference) aRasterModelReference );

    // Adding the same raster again replaces its transformation instead of adding a second entry.
    rasterReferences.put( aRaster, geo2raster );
  }

  /**
   * Removes the given raster.
   */
  public void removeRaster( ILcdRaster aRaster ) {
    rasterReferences.remove( aRaster );
  }

  /**
   * Sets the geo-reference of this model.
   *
   * @param aGeoReference a geo reference.
   */
  public void setGeoReference( ILcdGeoReference aGeoReference ) {
    fGeoReference = aGeoReference;
    // also update the transformations to all rasters
    Enumeration transformations = rasterReferences.elements();
    while ( transformations.hasMoreElements() ) {
      TLcdGeoReference2GeoReference transformation = (TLcdGeoReference2GeoReference) transformations.nextElement();
      // Each transformation is updated in place, so rasters added earlier follow the new reference
      // without being added again.
      transformation.setSourceReference( fGeoReference );
    }
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  /**
   * Returns the value at the requested position. The value is calculated by selecting the
   * first raster which is within the raster's bounds.
   * Returned value is computed taking into account the DEM grid height and the model point height.
   * It handles rasters that have invalid values for missing data.
   *
   * @param aModelPoint the point for which an elevation must be calculated, it is in geo referenced coordinates
   *                    that match the fGeoReference of this class.
   * @return the height of the terrain at the specified point, if out of terrain bounds, only the
   *         height of the model point is returned.
   */
  public double getValueAt( ILcdPoint aModelPoint ) {
    // Initialize the returned value to 0.0.
    double elevation = 0.0;

    // Rasters are tried in the list's order and the first valid value wins, so overlapping rasters
    // are resolved by that order.
    ILcdAssoc[] assocs = rasterReferences.getAssocs();
    for ( int index = 0; index < assocs.length; index++ ) {
      ILcdAssoc assoc = assocs[ index ];
      ILcdRaster raster = (ILcdRaster) assoc.getKey();
      TLcdGeoReference2GeoReference reference2reference = (TLcdGeoReference2GeoReference) assoc.getValue();

      // If a Raster's TLcdGeoReference2GeoReference is not valid then continue to next raster.
      if ( reference2reference.isValid() ) {
        // Shared scratchPoint makes this method unsafe for concurrent callers on the same
        // instance.
        try {
          // Transform from this altitude model's reference to the container model reference
          reference2reference.sourcePoint2destinationSFCT( aModelPoint, scratchPoint );

          if ( raster.getBounds().contains2D( (ILcdPoint) scratchPoint ) ) {
            // Locks the raster so concurrent readers of the same raster do not interleave
            // retrieveValue calls.
            synchronized ( raster ) {
              int value = raster.retrieveValue( scratchPoint.getX(), scratchPoint.getY() );
              // check if value is valid
              if ( value > -MAX_VALID_VALUE && value < MAX_VALID_VALUE ) {
                // Values at or beyond plus or minus Short.MAX_VALUE count as out-of-data, so the
                // search goes on to the next raster; if none match, elevation stays 0.0.
                elevation = value;
                break;
              }
            }
          }
        }
        catch ( TLcdOutOfBoundsException e ) {
          // this is fine, raster just does not contain the given point
        }
      }
    }
    // add the altitude of the model point, so a non-zero altitude is an extra value
    // that must be added to the raster value
    elevation += aModelPoint.getZ();
    // Example: raster value 120 and point Z 5 give 125; with no raster covering the point the
    // result is just 5.
    return elevation;
  }
}
