/*
 * Collects measured values at a point from the multivalued raster coverages of every tile set in a
 * model. retrieveMeasuresAt enumerates the model's elements, skips anything that is not a tile
 * set, and hands each coverage index to a helper. The helper picks a level from the requested
 * sample density and builds a value provider at that level. It then reads one value per parameter
 * and wraps each value that is not NaN with its weather unit. Measures from all coverages are
 * concatenated, and the result is an empty array when none are found.
 */
package com.luciad.earth.util;

import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthResolutionBasedLod;
import com.luciad.internal.earth.util.TLinEarthTileSetMultivaluedProvider;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class MultivaluedMeasureProvider extends ALcdMeasureProvider {

  private final ILcdModel model;

  /**
   * Constructs a new measure provider for multivalued data, for the given model.
   *
   * @param aModel the model from which to query measures.
   *               Currently only {@link ILcdEarthTileSet}s within this model are supported.
   */
  public MultivaluedMeasureProvider( ILcdModel aModel ) {
    // Only the model is stored; its elements are enumerated again on every query.
    model = aModel;
  }

  /**
   * The helper does not read aPointReference; aPoint is handed to the value provider as given.
   */
  public TLcdISO19103Measure[] retrieveMeasuresAt( ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters ) {
    List<TLcdISO19103Measure> result = new ArrayList<TLcdISO19103Measure>();

    Enumeration elements = model.elements();
    while ( elements.hasMoreElements() ) {
      Object element = elements.nextElement();

      if ( element instanceof ILcdEarthTileSet ) {
        ILcdEarthTileSet tileSet = (ILcdEarthTileSet) element;

        int tileSetCoverageCount = tileSet.getTileSetCoverageCount();
        for ( int i = 0; i < tileSetCoverageCount; i++ ) {
          // A null return (unsupported coverage) and an empty list (all values NaN) are both
          // skipped.
          List<TLcdISO19103Measure> measures = retrieveMeasuresForCoverage( aPoint, aPointReference, aParameters, tileSet, i );
          if ( measures != null && measures.size() > 0 ) {
            result.addAll( measures );
          }
        }
      }
    }

    // Measures keep element order, then coverage order, then parameter order.
    return result.size() == 0 ? new TLcdISO19103Measure[0] : result.toArray( new TLcdISO19103Measure[result.size()] );
  }

  private List<TLcdISO19103Measure> retrieveMeasuresForCoverage( ILcdPoint aPoint,
                                                                 ILcdModelReference aPointReference,
                                                                 Parameters aParameters,
                                                                 ILcdEarthTileSet aTileSet,
                                                                 int aTileSetCoverage ) {
    ILcdEarthTileSetCoverage tileSetCoverage = aTileSet.getTileSetCoverage( aTileSetCoverage );
    if ( tileSetCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage ) {
      ILcdEarthMultivaluedRasterTileSetCoverage coverage = (ILcdEarthMultivaluedRasterTileSetCoverage) tileSetCoverage;

      ILcdGeoReference nativeGeoReference = coverage.getNativeGeoReference();
      double sampleDensity = aParameters.getSampleDensity();
      // A new level-of-detail helper is created per call from the coverage, the tile set's level
      // count and the native reference.
      TLinEarthResolutionBasedLod lod = new TLinEarthResolutionBasedLod( coverage, aTileSet.getLevelCount(), nativeGeoReference );
      // The sample density from the parameters is converted to a target resolution, and
      // chooseLevel picks the tile set level for it.
      double desiredResolution = TLinPixelDensityUtil.pixelDensityToDesiredResolution( sampleDensity );
      int level = lod.chooseLevel( desiredResolution, nativeGeoReference );

      TLinEarthTileSetMultivaluedProvider provider =
          new TLinEarthTileSetMultivaluedProvider( aTileSet, coverage,
                                                   coverage.getParameters(),
                                                   level,
                                                   nativeGeoReference );

      // The array is sized from the provider's parameter list, so values[i] corresponds to
      // parameter i.
      int size = provider.getParameters().size();
      double[] values = new double[size];
      // Fills the values array in place.
      provider.retrieveValuesSFCT( aPoint, values );

      List<TLcdISO19103Measure> measures = new ArrayList<TLcdISO19103Measure>();
      for ( int i = 0; i < values.length; i++ ) {
        double value = values[i];
        // NaN values are dropped, so the list can be shorter than the parameter count and its
        // positions no longer match parameter indices.
        if ( !Double.isNaN( value ) ) {
          //wrap it in a TLcdISO19103Measure
          TLcdEarthMultivaluedDataParameter parameter = provider.getParameters().get( i );
          // The unit of measure is looked up from the parameter at the same index as the value.
          ILcdISO19103UnitOfMeasure isoUnit = TLinEarthWeatherUtil.getWeatherISOUnit( parameter );
          TLcdISO19103Measure measure = new TLcdISO19103Measure( value, isoUnit );
          measures.add( measure );
        }
      }
      return measures;
    }
    else {
      // Signals a coverage that is not multivalued; the caller ignores it.
      return null;
    }
  }

}
