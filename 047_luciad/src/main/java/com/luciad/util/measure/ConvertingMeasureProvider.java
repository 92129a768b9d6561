package com.luciad.util.measure;

import com.luciad.internal.util.cache2.ScaleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * A {@link MeasureProvider} that wraps another {@link MeasureProvider}. In {@link #measure}, the
 * {@link Point2} location is transformed to the CRS of the wrapped {@link MeasureProvider}. The
 * measures are then calculated on this transformed {@link Point2} location.
 */
public class ConvertingMeasureProvider extends MeasureProvider {

  /**
   * Shared zero-length result, returned when the point cannot be converted.
   */
  private static final TLcdISO19103Measure[] EMPTY = new TLcdISO19103Measure[0];

  private final MeasureProvider delegate;
  private final ILcdModelReference modelReference;

  public ConvertingMeasureProvider(MeasureProvider aDelegate, ILcdModelReference aModelReference) {
    delegate = aDelegate;
    modelReference = aModelReference;
  }

  @Override
  public TLcdISO19103Measure[] measure(ILcdPoint aPoint, ILcdModelReference aModelReference, MeasureSettings aMeasureSettings) {
    try {
      ILcdPoint point = aPoint;
      MeasureSettings measureSettings = aMeasureSettings;
      // This is an identity check. Only the very same reference instance skips the transformation;
      // an equal but distinct reference is still transformed.
      if (aModelReference != modelReference) {
        // Created from the wrapped reference, so the transformer fills a point of that reference.
        ILcd3DEditablePoint modelPoint = this.modelReference.makeModelPoint().cloneAs3DEditablePoint();
        ReferenceTransformer transformer = new ReferenceTransformer();
        transformer.setSourceReference(aModelReference);
        transformer.setTargetReference(this.modelReference);
        transformer.inverseTransformPoint3D(aPoint, modelPoint);
        point = modelPoint;

        // A NaN resolution means none was given and is passed on as is; only the point is
        // transformed.
        if (!Double.isNaN(aMeasureSettings.getResolution())) {
          // the resolution is expressed in the source reference and must be converted to the wrapped reference
          double deltaScale = ScaleUtil.computeScaleForPoint(aMeasureSettings.getResolution(), (GeodeticModelReference)aModelReference, (GeodeticModelReference)this.modelReference, aPoint);
          measureSettings = aMeasureSettings.toBuilder().setResolution(deltaScale).build();
        }
      }
      // The delegate always receives the wrapped reference, together with a point and resolution
      // expressed in it.
      return delegate.measure(point, this.modelReference, measureSettings);
    } catch (TLcdOutOfBoundsException e) {
      // A failed conversion looks the same to callers as a location without data.
      return EMPTY;
    }
  }

}
