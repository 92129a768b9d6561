package com.luciad.util.elevation;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageSource;
import com.luciad.band.ImageStack;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MosaicImage;
import com.luciad.format.raster.FlaggedRasterModel;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.internal.imaging.NamedImagingType;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.cache2.ScaleUtil;
import com.luciad.internal.util.function.ResolutionFunction;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * <p>This {@link ElevationProvider} class provides a way for creating {@link ElevationModel}s
 * for image data. It supports models of the following types:
 * <ul>
 *   <li>{@link BasicImage} with single-band</li>
 *   <li>{@link MosaicImage} with single-band</li>
 *   <li>{@link ImageStack} with single-band</li>
 *   <li>{@link ImagePyramid} with single-band layers</li>
 * </ul>
 * </p>
 *
 * This class supports the following properties.
 * <ul>
 *   <li>{@link AbstractRasterElevationProvider#INTERPOLATE_DATA}: when set to {@code true}, the sampled
 *   heights are interpolated.</li>
 *   <li>{@link AbstractRasterElevationProvider#MIN_VALID_HEIGHT} and {@link AbstractRasterElevationProvider#MAX_VALID_HEIGHT}: the
 *   range of valid heights.</li>
 *   <li>{@link AbstractRasterElevationProvider#PIXEL_DENSITY}: used to determine the desired level for multi-level
 *   images.</li>
 *   <li>{@link ImagingElevationProvider#IMAGING_ENGINE}: may be used to set the
 *   {@link ImagingEngine} for the input image.</li>
 * </ul>
 *
 * Models of other types are handed over to a fallback provider.
 *
 * @see ViewElevationProvider
 */
public class ImagingElevationProvider extends AbstractRasterElevationProvider {

  /**
   * This property is used to provide the {@link ImagingEngine} for the input image.
   */
  public static final String IMAGING_ENGINE = "imagingEngine";

  /**
   * Created lazily by getFallbackProvider; handles every model type this class does not recognise.
   */
  private RasterHeightProviderFactory fallbackProvider;

  /**
   * Creates a new elevation provider.
   */
  public ImagingElevationProvider() {
  }

  @Override
  protected ElevationModel createElevation(Object aModel, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException {
    // Working copies, so that the parameters removed below do not change the maps the caller
    // passed in.
    Map<String, Object> properties = PropertyMaps.copyOf(aProperties);
    Map<String, Object> hints = PropertyMaps.copyOf(aFallbackHints);
    // A null or unrecognised cast result fails every instanceof test and goes to the fallback
    // provider.
    ImageBase base = ImageBase.cast(aModel);
    ElevationModel elevationModel;
    if (base instanceof BasicImage) {
      elevationModel = createRasterElevation((BasicImage) base, properties, hints);
    } else if (base instanceof MosaicImage) {
      elevationModel = getElevation((MosaicImage) base, properties, hints);
    } else if (base instanceof ImageStack) {
      elevationModel = createRasterMosaic((ImageStack) base, properties, hints);
    } else if (base instanceof ImagePyramid) {
      elevationModel = createImageMosaic((ImagePyramid) base, properties, hints);
    } else {
      // hand over to fallback provider
      elevationModel = getFallbackProvider().createElevation(aModel, properties, hints);
    }
    return elevationModel;
  }

  @Override
  protected boolean supportsModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Plain rasters, meaning a disabled flag or disabled alpha, are never claimed here and go
    // straight to the fallback.
    if (descriptor instanceof ImageSource && !isPlainRaster(descriptor)) {
      try (Releasable lock = ResourceTracker.acquire(aModel)) {
        // The model stays acquired while its elements are enumerated. The first qualifying element
        // is enough to claim the whole model.
        for (Enumeration<?> e = aModel.elements(); e.hasMoreElements(); ) {
          ImageBase base = ImageBase.cast(e.nextElement());
          if (base != null && isImageSource(base)) {
            // A qualifying element must be one of the four image kinds, and the model must either
            // be a flagged raster or an imaging type, or the element's bands must pass
            // RasterSemantics.isSingleAngleBand.
            if (isFlaggedRaster(descriptor) || isImagingModel(descriptor) || RasterSemantics.isSingleAngleBand(base.getDescriptor().getBands())) {
              return true;
            }
          }
        }
      }
    }
    // Reached when nothing qualified, so the fallback provider decides.
    return getFallbackProvider().supportsModel(aModel);
  }

  private static boolean isImageSource(ImageBase base) {
    return base instanceof BasicImage || base instanceof MosaicImage || base instanceof ImageStack || base instanceof ImagePyramid;
  }

  private static boolean isPlainRaster(ILcdModelDescriptor aDescriptor) {
    return aDescriptor instanceof RasterModelBase && !((RasterModelBase) aDescriptor).getFlag() ||
           aDescriptor instanceof FlaggedRasterModel && !((FlaggedRasterModel) aDescriptor).isAlphaEnabled();
  }

  private static boolean isFlaggedRaster(ILcdModelDescriptor aDescriptor) {
    return aDescriptor instanceof RasterModelBase && ((RasterModelBase) aDescriptor).getFlag() ||
           aDescriptor instanceof FlaggedRasterModel && ((FlaggedRasterModel) aDescriptor).isAlphaEnabled();
  }

  private static boolean isImagingModel(ILcdModelDescriptor aDescriptor) {
    return aDescriptor instanceof NamedImagingType;
  }

  /**
   * Returns the fallback provider used when the model type is not supported, creating it on first use.
   *
   * @return the fallback provider used when the model type is not supported.
   */
  private AbstractElevationProvider getFallbackProvider() {
    // Built on first use and then reused for every later call.
    if (fallbackProvider == null) {
      fallbackProvider = new RasterHeightProviderFactory();
    }
    return fallbackProvider;
  }

  private ImageElevation createRasterElevation(BasicImage aImage, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) {
    // getParameter removes each key it reads, so the check at the end sees only keys this method
    // does not know.
    ImagingEngine engine = getParameter(IMAGING_ENGINE, aProperties, aFallbackHints, null);
    boolean interpolation = getParameter(INTERPOLATE_DATA, aProperties, aFallbackHints, false);
    ImageElevation result;
    // When neither bound is given, the defaults of -12000 to 10000 apply. When either bound is
    // given, both keys are read.
    if (!PropertyMaps.containsProperty(MIN_VALID_HEIGHT, aProperties, aFallbackHints) && !PropertyMaps.containsProperty(MAX_VALID_HEIGHT, aProperties, aFallbackHints)) {
      result = new ImageElevation(aImage, engine);
    } else {
      int minValidHeight = PropertyMaps.remove(MIN_VALID_HEIGHT, aProperties, aFallbackHints);
      int maxValidHeight = PropertyMaps.remove(MAX_VALID_HEIGHT, aProperties, aFallbackHints);
      result = new ImageElevation(aImage, engine, minValidHeight, maxValidHeight);
    }
    result.setInterpolate(interpolation);
    // Runs last, after every recognised key has been removed from aProperties, so anything left
    // over is unrecognised.
    PropertyMaps.assertNoUnsupported(aProperties);
    return result;
  }

  private ImageElevation getElevation(MosaicImage mosaic, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) {
    // make an image elevation model with the supplied imaging engine, or use default
    ImagingEngine engine = getParameter(IMAGING_ENGINE, aProperties, aFallbackHints, null);
    boolean interpolation = getParameter(INTERPOLATE_DATA, aProperties, aFallbackHints, false);
    // Same steps as createRasterElevation, applied to a mosaic.
    ImageElevation result;
    if (!PropertyMaps.containsProperty(MIN_VALID_HEIGHT, aProperties, aFallbackHints) && !PropertyMaps.containsProperty(
            MAX_VALID_HEIGHT, aProperties, aFallbackHints)) {
      result = new ImageElevation(mosaic, engine);
    } else {
// user has explicitly defined min or max valid height, apply those:
      int minValidHeight = PropertyMaps.remove(MIN_VALID_HEIGHT, aProperties, aFallbackHints);
      int maxValidHeight = PropertyMaps.remove(MAX_VALID_HEIGHT, aProperties, aFallbackHints);
      result = new ImageElevation(mosaic, engine, minValidHeight, maxValidHeight);
    }
    result.setInterpolate(interpolation);
    PropertyMaps.assertNoUnsupported(aProperties);
    return result;
  }

  private ElevationModel createRasterMosaic(ImageStack aStack, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) {
    // Frames are collected in stack order; filterByPixelDensity then trims and reverses this list.
    ArrayList<BasicImage> maps = new ArrayList<BasicImage>(aStack.getStackDescriptor().getImageCount());
    for (int slice = 0; slice < aStack.getStackDescriptor().getImageCount(); ++slice) {
      maps.add(aStack.getFrame(slice));
    }

    // Runs before the per-frame copies are made, so PIXEL_DENSITY has already been removed and the
    // per-frame assertNoUnsupported check does not see it.
    filterByPixelDensity(maps, aProperties, aFallbackHints, new RasterResolutionFunction(this));

    ImageElevation[] result = new ImageElevation[maps.size()];
    for (int i = 0; i < result.length; i++) {
      // createRasterElevation removes the keys it reads, so every frame needs its own maps.
      Map<String, Object> properties = PropertyMaps.copyOf(aProperties);
      Map<String, Object> hints = PropertyMaps.copyOf(aFallbackHints);
      result[i] = createRasterElevation(maps.get(i), properties, hints);
    }

    // Clearing marks every property as used for anyone who inspects this map afterwards.
    aProperties.clear();
    return combine(result);
  }

  private ElevationModel createImageMosaic(ImagePyramid aPyramid, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) {
    // Levels are collected in pyramid order; filterByPixelDensity then trims and reverses this
    // list.
    ArrayList<MosaicImage> maps = new ArrayList<MosaicImage>(aPyramid.getPyramidDescriptor().getImageCount());
    for (int slice = 0; slice < aPyramid.getPyramidDescriptor().getImageCount(); ++slice) {
      maps.add(aPyramid.getLevel2(slice));
    }

    // Runs before the per-level copies are made, so PIXEL_DENSITY has already been removed and the
    // per-level checks do not see it.
    filterByPixelDensity(maps, aProperties, aFallbackHints, new ImageResolutionFunction(this));

    ImageElevation[] result = new ImageElevation[maps.size()];
    for (int i = 0; i < result.length; i++) {
      Map<String, Object> properties = PropertyMaps.copyOf(aProperties);
      Map<String, Object> hints = PropertyMaps.copyOf(aFallbackHints);
      result[i] = getElevation(maps.get(i), properties, hints);
    }

    // Clearing marks every property as used for anyone who inspects this map afterwards.
    aProperties.clear();
    return combine(result);
  }

  private static ElevationModel combine(ImageElevation[] result) {
    // No images leaves nothing to sample; the null makes buildElevation drop the whole model.
    if (result.length == 0) {
      return null;
    } else if (result.length == 1) {
      return result[0];
    } else {
      // With two or more images, the first image containing a point supplies its height.
      return new MosaicElevation(result);
    }
  }

  /**
   * Removes the key when it is found, so it counts as used. The unchecked cast means a value of
   * the wrong type fails at the caller's assignment.
   */
  private static <T> T getParameter(String aParameterName, Map<String, Object> aProperties, Map<String, Object> aFallbackHints, T aDefault) {
    if (PropertyMaps.containsProperty(aParameterName, aProperties, aFallbackHints)) {
      return PropertyMaps.remove(aParameterName, aProperties, aFallbackHints);
    } else {
      return aDefault;
    }
  }

  private static <T extends ImageBase> void filterByPixelDensity(
          ArrayList<T> aMosaics, Map<String, Object> aProperties,
          Map<String, Object> aFallbackHints, ResolutionFunction<T> aResolutionFunction) {

    // NaN means "not requested", and then no images are dropped.
    double pixelDensity = getParameter(PIXEL_DENSITY, aProperties, aFallbackHints, Double.NaN);

    if (!Double.isNaN(pixelDensity)) {
      // keep the images up to the first one that matches the requested pixel density
      int i;
      // Example: with four images where index 1 is within tolerance of the density, i becomes 1,
      // indices 2 and 3 are removed, and the reversed result is [image 1, image 0].
      for (i = 0; i < aMosaics.size(); i++) {
        double scale = aResolutionFunction.applyAsDouble(aMosaics.get(i));

        if (ScaleUtil.isWithinTolerance(scale, pixelDensity)) {
          break;
        }
      }
      // When no image matches, i equals the size and every image is kept.
      for (int j = aMosaics.size() - 1; j > i; j--) {
        aMosaics.remove(j);
      }
    }

    // The list is reversed even when no density was requested, so the last kept image is queried
    // first.
    Collections.reverse(aMosaics);
  }
}
