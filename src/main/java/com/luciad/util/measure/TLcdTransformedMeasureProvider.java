package com.luciad.util.measure;

import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * This class wraps a measure provider, and makes sure that the provided point is transformed to model space. This
 * considerably simplifies the implementation of a new measure provider.
 */
public class TLcdTransformedMeasureProvider extends ALcdMeasureProvider {

  private final static TLcdISO19103Measure[] noMeasures = new TLcdISO19103Measure[0];

  private final ALcdMeasureProvider delegate;
  private final ILcdModelReference modelReference;

  /**
   * Creates a new measure provider that wraps the given one, by transforming the point to model
   * space. The given model reference should represent model space of the given measure provider.
   *
   * @param aMeasureProvider The delegate measure provider, which receives points in model space.
   * @param aModelReference  The model reference of the model space for the given measure provider.
   */
  public TLcdTransformedMeasureProvider( ALcdMeasureProvider aMeasureProvider, ILcdModelReference aModelReference ) {
    delegate = aMeasureProvider;
    modelReference = aModelReference;
  }

  /**
   * The point is first transformed to the model reference of the model space, and then the delegate measure provider
   * is called. When the point cannot be transformed, an empty array is returned.
   */
  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt( ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters ) {
    try {
      ILcdPoint modelPoint = aPoint;
      Parameters modelParameters = aParameters;
      // References are compared by identity, so an equal but distinct reference still triggers a
      // transformation.
      if ( aPointReference != modelReference ) {
        // A fresh point in the model reference receives the transformed coordinates, leaving the
        // caller's point unchanged.
        ILcd3DEditablePoint tempModelPoint = modelReference.makeModelPoint().cloneAs3DEditablePoint();
        TLcdDefaultModelModelTransformation transformation = new TLcdDefaultModelModelTransformation();
        transformation.setSourceReference( aPointReference );
        transformation.setDestinationReference( modelReference );
        transformation.sourcePoint2destinationSFCT( aPoint, tempModelPoint );
        modelPoint = tempModelPoint;
        // transform pixel density
        if ( !Double.isNaN( modelParameters.getSampleDensity() ) ) {
          // Both references are cast to ILcdGeoReference, so a non-geo reference makes this throw
          // ClassCastException, which the catch below does not handle.
          double modelSampleDensity = TLinPixelDensityUtil.transformPixelDensityAtSourcePoint( aParameters.getSampleDensity(), (ILcdGeoReference) aPointReference, (ILcdGeoReference) modelReference, aPoint );
          modelParameters = aParameters.asBuilder().sampleDensity(modelSampleDensity).build();
        }
      }
      return delegate.retrieveMeasuresAt( modelPoint, modelReference, modelParameters );
    }
    catch ( TLcdOutOfBoundsException e ) {
      return noMeasures;
    }
  }

}
