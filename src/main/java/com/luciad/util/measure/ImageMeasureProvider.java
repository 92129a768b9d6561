package com.luciad.util.measure;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.value.TLinMultiBandImageValueProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class ImageMeasureProvider extends ALcdMeasureProvider {

  private final static TLcdISO19103Measure[] noMeasures = new TLcdISO19103Measure[0];

  private final TLinMultiBandImageValueProvider.ImageValueProvider[] valueProviders;
  private final ALcdImagingEngine imagingEngine;

  /**
   * Create a measure provider for the given model and imaging engine. A value provider is created
   * for every supported image in the model. The imaging engine is passed on when measures are retrieved.
   *
   * @param aModel         The model containing the images for which a measure provider should be created.
   * @param aImagingEngine An imaging engine used when retrieving measures
   */
  public ImageMeasureProvider( ILcdModel aModel, ALcdImagingEngine aImagingEngine ) {
    imagingEngine = aImagingEngine;
    List<TLinMultiBandImageValueProvider.ImageValueProvider> createdValueProviders = createValueProviders( aModel );
    // The list is copied into an array once, so images added to the model later are not measured.
    valueProviders = createdValueProviders.toArray( new TLinMultiBandImageValueProvider.ImageValueProvider[createdValueProviders.size()] );
  }

  private List<TLinMultiBandImageValueProvider.ImageValueProvider> createValueProviders( ILcdModel aModel ) {
    List<TLinMultiBandImageValueProvider.ImageValueProvider> valueProviders = new ArrayList<TLinMultiBandImageValueProvider.ImageValueProvider>();
    for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      ALcdImage image = ALcdImage.fromDomainObject( element );
      // Elements that are not images, or images of an unsupported kind, are skipped rather than
      // rejected.
      if ( image != null && isSupportedImage( image ) ) {
        int[] bandIndices = TLinMultiBandImageValueProvider.retrieveMeasurementBandIndices( image );
        TLinMultiBandImageValueProvider.ImageValueProvider valueProvider = TLinMultiBandImageValueProvider.retrieveValueProvider( image, bandIndices );
        valueProviders.add( valueProvider );
      }
    }
    return valueProviders;
  }

  /**
   * @param aPoint a point
   * @param aPointReference model reference of the given point
   * @param aParameters parameters for this retrieval
   * @return the measures at the given model position, or an empty array when no data is available for the given model
   * position.
   */
  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt( ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters ) {
    // A model without supported images short-circuits to the shared empty array.
    if ( valueProviders.length == 0 ) {
      return noMeasures;
    }

    ArrayList<TLcdISO19103Measure> result = null;
    double[] values = null;
    for ( TLinMultiBandImageValueProvider.ImageValueProvider valueProvider : valueProviders ) {
      int numBands = valueProvider.getNumBands();
      // One buffer is reused across providers and only grown, so it may be longer than numBands;
      // only the first numBands entries are read.
      values = values == null || values.length < numBands ? new double[numBands] : values;

      // A false return means no data at this point for that image, and its bands are left out of
      // the result.
      if ( valueProvider.retrieveMeasures( aPoint, imagingEngine, aParameters.getSampleDensity(), aParameters.getInterpolationType(), values ) ) {
        // The result list is created lazily so that a point with no data at all returns the shared
        // empty array.
        if ( result == null ) {
          result = new ArrayList<TLcdISO19103Measure>();
        }
        // Measures are appended in provider order and then band order, so the result may hold
        // values from several images.
        for ( int j = 0; j < numBands; j++ ) {
          // Each band's semantics are cast to ALcdBandMeasurementSemantics to get its unit of
          // measure.
          result.add( new TLcdISO19103Measure( values[j], ( (ALcdBandMeasurementSemantics) valueProvider.getBandSemantics( j ) ).getUnitOfMeasure() ) );
        }
      }
    }

    return ( result == null ) ? noMeasures : result.toArray( new TLcdISO19103Measure[result.size()] );
  }

  static boolean isSupportedImage( ALcdImage aImage ) {
    return aImage instanceof ALcdBasicImage ||
           aImage instanceof ALcdImageMosaic ||
           aImage instanceof ALcdMultilevelImage ||
           aImage instanceof ALcdMultilevelImageMosaic;
  }

}
