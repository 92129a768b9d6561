package com.luciad.util.measure;

import com.luciad.band.BandSemantics;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MeasuredSemantics;

/**
 * Generates {@link MeasureProvider}s from {@link ImageBase}.
 */
public class ImageMeasureProviderFactory {

  /**
   * Null by default. It is passed into each created provider, so later changes leave existing
   * providers untouched.
   */
  private ImagingEngine provider = null;

  /**
   * Returns the imaging engine used to render the the candidate images.
   *
   * @return The imaging engine used to render the the candidate images.
   */
  public ImagingEngine getProvider() {
    return this.provider;
  }

  /**
   * Sets the imaging engine to use for rendering the candidate images.
   *
   * @param aProvider An ImagingEngine to use for this component.
   */
  public void setProvider(ImagingEngine aProvider) {
    this.provider = aProvider;
  }


  /**
   * Creates a {@link MeasureProvider} for the given {@link ImageBase} if the image is supported and
   * contains measured bands.
   *
   * @param aImage The image for which a {@link MeasureProvider} should be created.
   *
   * @return a {@link MeasureProvider} for the given image if possible, or {@code null}.
   */
  public MeasureProvider createMeasureProvider(ImageBase aImage) {
    // Null, unsupported images and images without any measured band all yield null.
    if (aImage != null && ImageMeasureProvider.isSupported(aImage)) {
      for (BandSemantics bs : aImage.getDescriptor().getSemantics()) {
        // One measured band is enough. The provider attaches no model listener, so its samplers
        // stay fixed.
        if (bs instanceof MeasuredSemantics) {
          ImageMeasureProvider delegate = new ImageMeasureProvider(aImage, provider);
          // Wrapped so callers may pass points in another reference; conversion targets the
          // image's own model reference.
          return new ConvertingMeasureProvider(delegate, aImage.getDescriptor().getModelReference());
        }
      }
    }
    return null;
  }
}
