package com.luciad.util.measure;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;

import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * A Luciad Service that produces measure providers for image models.
 * </p>
 * <p>
 * The factory is registered as {@link ILcdModelMeasureProviderFactory} with priority 20000.
 * An {@link ALcdImagingEngine engine} can be attached to the factory using the
 * {@link #setImagingEngine(ALcdImagingEngine)} method.
 * </p>
 * <p>
 * The factory can handle all models in the {@link ILcdImageModelDescriptor ILcdImageModelDescriptor} domain provided that
 * the model contains one or more images whose {@link ALcdBandSemantics} include
 * {@link ALcdBandMeasurementSemantics ALcdBandMeasurementSemantics} semantics.
 * </p>
 * <p>
 * The produced measure provider will return measure results for the measurement bands of all
 * supported images in the model.
 * </p>
 * <p>
 * The factory relies on the {@link ALcdImagingEngine imaging engine} to resample images at the given
 * measurement location and with the given resolution.
 * </p>
 * <p>
 * The measure provider registers a model listener to be informed about future changes to the model, such
 * as adding or removing images. That means it will only pick up changes that are applied via the model API,
 * such as {@link ILcdModel#addElement(Object, int) addElement}.
 * Changes that are applied directly to one of the measure elements, without going through the model
 * API, will not be picked up.
 * </p>
 */
@LcdService(service = ILcdModelMeasureProviderFactory.class, priority = 20000)
public class TLcdImageModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  private ALcdImagingEngine imagingEngine = null;

  public ALcdImagingEngine getImagingEngine() {
    return imagingEngine;
  }

  /**
   * The imaging engine used to perform the measures
   */
  public void setImagingEngine(ALcdImagingEngine aImagingEngine) {
    imagingEngine = aImagingEngine;
  }

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdModel aModel) {
    // Only image model descriptors are handled; any other model yields null so the factory gives
    // no provider for it.
    if (!(aModel.getModelDescriptor() instanceof ILcdImageModelDescriptor)) {
      return null;
    }

    // Iterate over the elements of the model, find images that contain a measurement band
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();

      // Elements that are not images are skipped rather than rejected.
      ALcdImage image = ALcdImage.fromDomainObject(element);
      if (image == null) {
        continue;
      }
      if (!ImageMeasureProvider.isSupportedImage(image)) {
        continue;
      }

      // A single supported image with one measurement band is enough; the loop stops at the first
      // match.
      List<ALcdBandSemantics> semanticsList = image.getConfiguration().getSemantics();
      for (ALcdBandSemantics semantics : semanticsList) {
        if (semantics instanceof ALcdBandMeasurementSemantics) {
          // The provider is wrapped so callers can pass points in any reference; it scans all
          // images in the model itself, not only this one.
          ImageMeasureProvider measureProvider = new ImageMeasureProvider(aModel, imagingEngine);
          return new TLcdTransformedMeasureProvider(measureProvider, aModel.getModelReference());
        }
      }
    }

    // Reached when the model has no supported image with a measurement band, including an empty
    // model.
    return null;
  }
}
