package com.luciad.util.measure;

import com.luciad.band.ImageBase;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MeasuredSemantics;
import com.luciad.band.ImageStack;
import com.luciad.band.ImagePyramid;
import com.luciad.band.BasicImage;
import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.sampling.Sampler;
import com.luciad.internal.imaging.sampling.SamplerFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * {@link MeasureProvider} that is able to measure images, preferably those containing at least one measured band.
 */
class ImageMeasureProvider extends MeasureProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdImageModelMeasureProviderFactory.class);
  private static final TLcdISO19103Measure[] EMPTY = new TLcdISO19103Measure[0];

  /**
   * The model listener replaces this array as a whole. Because the field is volatile, measure sees
   * the latest array.
   */
  volatile Sampler[] bindings;

  private final ImagingEngine provider;
  /**
   * Field initializers run before the constructor bodies, so collectBindings can already attach
   * this listener.
   */
  private final ILcdModelListener listener = new ImageMeasureModelListener(this);

  public ImageMeasureProvider(ILcdModel aModel, ImagingEngine aProvider) {
    provider = aProvider;
    bindings = collectBindings(aModel).toArray(new Sampler[0]);
  }


  /**
   * This single-image variant registers no listener, so its samplers never change.
   */
  public ImageMeasureProvider(ImageBase aImage, ImagingEngine aProvider) {
    provider = aProvider;
    bindings = bindingsFor(aImage).toArray(new Sampler[0]);
  }

  /**
   * Collects the samplers for all supported images among the elements of the model.
   * The listener is detached from the model and attached again only when at least one sampler was found.
   */
  final List<Sampler> collectBindings(ILcdModel aModel) {
    List<Sampler> bindings = new ArrayList<>();
    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      Enumeration<?> i = aModel.elements();
      // Removed first so repeated calls never register the listener twice. It is re-added only
      // when samplers are found, so once a model has no supported images its later changes are no
      // longer followed.
      aModel.removeModelListener(listener);
      while (i.hasMoreElements()) {
        Object candidate = i.nextElement();

        ImageBase image = ImageBase.cast(candidate);
        if (image != null) {
          bindings.addAll(bindingsFor(image));
        }
      }
      if (!bindings.isEmpty()) {
        aModel.addModelListener(listener);
      }
    }
    return bindings;
  }

  /**
   * @param aImage The image to be included as a {@link Sampler} in the list.
   * @return A {@code List} with zero or one elements as depending on whether the passed image is eligible for measuring.
   */
  private List<Sampler> bindingsFor(ImageBase aImage) {
    List<Sampler> bindings = new ArrayList<>();
    if (aImage != null && isSupported(aImage)) {
      // One sampler per image, covering the band indices that findMatchingIndices returns.
      bindings.add(SamplerFactory.createSampler(aImage, SamplerFactory.findMatchingIndices(aImage), LOGGER));
    }
    return bindings;
  }

  @Override
  public synchronized TLcdISO19103Measure[] measure(ILcdPoint aPoint, ILcdModelReference aModelReference, MeasureSettings aMeasureSettings) {
    // Read once, so a concurrent replacement cannot switch arrays partway through the loop.
    Sampler[] bindings = this.bindings;
    if (bindings.length == 0) {
      return EMPTY;
    }
    ArrayList<TLcdISO19103Measure> result = null;
    double[] pixel = null;
    for (Sampler b : bindings) {
      int bands = b.getBandCount();
      // The buffer is reused and only reallocated when a sampler has more bands. With samplers of
      // 3 and then 1 bands, one array of length 3 serves both.
      pixel = pixel != null && pixel.length >= bands ? pixel : new double[bands];
      boolean valid = b.sample(aPoint, provider, aMeasureSettings.getResolution(), aMeasureSettings.getInterpolationType(), pixel);
      // Invalid samples add nothing. Each valid one adds a measure per band, so valid samplers
      // with 3 and 1 bands give 4 measures.
      if (valid) {
        if (result == null) {
          result = new ArrayList<>();
        }
        for (int i = 0; i < bands; i++) {
          result.add(new TLcdISO19103Measure(pixel[i], ((MeasuredSemantics)b.getBand(i)).unitOfMeasure()));
        }
      }
    }
    // The shared empty array is returned when no sampler produced a valid sample.
    return result == null ? EMPTY : result.toArray(new TLcdISO19103Measure[result.size()]);
  }

  /**
   * @param aImage The image to check.
   * @return {@code true} if the passed image is of a {@code ImageBase} type that may contain a measured band, {@code false} otherwise.
   */
  static boolean isSupported(ImageBase aImage) {
    // Because instanceof is used, subclasses of these four types are accepted too.
    return aImage instanceof BasicImage ||
        aImage instanceof MosaicImage ||
        aImage instanceof ImageStack ||
        aImage instanceof ImagePyramid;
  }

}
