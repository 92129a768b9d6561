package com.luciad.util.measure;

import com.luciad.band.ImageBase;
import com.luciad.band.ImageSource;
import com.luciad.band.ImagingEngine;
import com.luciad.band.BandSemantics;
import com.luciad.band.MeasuredSemantics;
import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.Enumeration;

@com.luciad.util.service.LcdService(service = ILcdModelMeasureProviderFactory.class, priority = 20000)
public class TLcdImageModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  /**
   * Null by default. Each created provider keeps the engine it was given, so later calls to
   * setProvider do not affect providers that already exist.
   */
  private ImagingEngine provider = null;

  /**
   * Returns the imaging engine used to render the the candidate images.
   * @return The imaging engine used to render the the candidate images.
   */
  public ImagingEngine getProvider() {
    return this.provider;
  }

  /**
   * Sets the imaging engine to use for rendering the candidate images.
   * @param aProvider An ImagingEngine to use for this component.
   */
  public void setProvider(ImagingEngine aProvider) {
    this.provider = aProvider;
  }

  @Override
  public MeasureProvider createMeasureProvider(ILcdModel aModel) {
    // Only models whose descriptor is an ImageSource are examined; every other model gets null.
    if (!(aModel.getModelDescriptor() instanceof ImageSource)) {
      return null;
    }
    // Held for the whole enumeration and released on every exit, including the early return.
    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      Enumeration<?> elements = aModel.elements();
      for (Object element; elements.hasMoreElements(); ) {
        element = elements.nextElement();
        ImageBase image = ImageBase.cast(element);
        // The first supported image that has a measured band decides. The provider built from the
        // model then samples every supported image in that model, not only this one.
        if (image != null && ImageMeasureProvider.isSupported(image)) {
          for (BandSemantics bs : image.getDescriptor().getSemantics()) {
            if (bs instanceof MeasuredSemantics) {
              ImageMeasureProvider delegate = new ImageMeasureProvider(aModel, provider);
              return new ConvertingMeasureProvider(delegate, aModel.getModelReference());
            }
          }
        }
      }
    }
    // Reached when no element qualifies, including for an empty model.
    return null;
  }

}
