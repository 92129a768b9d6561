/*
 * Builds value providers that read measurement values for a chosen set of bands at a model point,
 * from basic, mosaic, multilevel or multilevel mosaic images. Each image, or each level of a
 * multilevel image, is wrapped in a mosaic and read through a MosaicValueSampler by a
 * BandValueProvider. For multilevel images, a MultiLevelValueProvider orders the level providers
 * by pixel density. Per request it picks the first level, in ascending density, that is dense
 * enough, and falls back to less dense levels where that level has no tile. Unsupported images
 * raise IllegalArgumentException, or, when a logger is given, yield an empty provider.
 */
package com.luciad.internal.imaging.value;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TLinMultiBandImageValueProvider {

  /**
   * Collects, in ascending order, the indices of bands whose semantics are measurement semantics;
   * an image without such bands gives an empty array.
   */
  public static int[] retrieveMeasurementBandIndices(ALcdImage aImage) {
    List<ALcdBandSemantics> semanticsList = aImage.getConfiguration().getSemantics();
    TLcdIntArrayList bandIndicesList = new TLcdIntArrayList();
    for (int bandIndex = 0; bandIndex < semanticsList.size(); bandIndex++) {
      ALcdBandSemantics semantics = semanticsList.get(bandIndex);
      if (semantics instanceof ALcdBandMeasurementSemantics) {
        bandIndicesList.addInt(bandIndex);
      }
    }
    return bandIndicesList.toIntArray();
  }

  /**
   * Like {@link #retrieveValueProvider(ALcdImage, int[])}, but an unsupported image is reported to
   * the given logger and gives a provider without bands, which retrieves no values.
   */
  public static ImageValueProvider retrieveValueProvider(ALcdImage aImage, int[] aBandIndices, ILcdLogger aLogger) {
    try {
      return retrieveValueProvider(aImage, aBandIndices);
    } catch (IllegalArgumentException e) {
      aLogger.warn("No values can be retrieved from the image: " + e.getMessage());
      return new ImageValueProvider() {
        @Override
        public boolean retrieveMeasures(ILcdPoint aPoint, ALcdImagingEngine aImagingEngine, double aPixelDensity, ELcdInterpolationType aInterpolationType, double[] aValuesSFCT) {
          return false;
        }

        @Override
        public int getNumBands() {
          return 0;
        }

        @Override
        public ALcdBandSemantics getBandSemantics(int aBandIdx) {
          // With zero bands every index is out of range, so this lookup always throws.
          throw new IndexOutOfBoundsException("No band " + aBandIdx + ": the provider has no bands");
        }
      };
    }
  }

  public static ImageValueProvider retrieveValueProvider(ALcdImage aImage, int[] aBandIndices) {
    if (aImage instanceof ALcdBasicImage) {
      ALcdBasicImage basicImage = (ALcdBasicImage) aImage;
      // A basic image is wrapped as a one-image mosaic so the same sampler handles both image
      // kinds.
      ALcdImageMosaic imageMosaic = new TLinSingleImageMosaic(basicImage);
      return new BandValueProvider(new MosaicValueSampler(imageMosaic), aBandIndices);
    } else if (aImage instanceof ALcdImageMosaic) {
      ALcdImageMosaic imageMosaic = (ALcdImageMosaic) aImage;
      return new BandValueProvider(new MosaicValueSampler(imageMosaic), aBandIndices);
    } else if (aImage instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) aImage;
      // Each level gets its own sampler, and so its own tile cache, but all levels share the same
      // band index array.
      List<BandValueProvider> delegateProviders = new ArrayList<>(multilevelImage.getConfiguration().getNumberOfLevels());
      for (int i = 0; i < multilevelImage.getConfiguration().getNumberOfLevels(); i++) {
        ALcdBasicImage basicImage = multilevelImage.getLevel(i);
        ALcdImageMosaic imageMosaic = new TLinSingleImageMosaic(basicImage);
        BandValueProvider valueProvider = new BandValueProvider(new MosaicValueSampler(imageMosaic), aBandIndices);
        delegateProviders.add(valueProvider);
      }
      return new MultiLevelValueProvider(delegateProviders.toArray(new BandValueProvider[delegateProviders.size()]));
    } else if (aImage instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic multilevelImage = (ALcdMultilevelImageMosaic) aImage;
      List<BandValueProvider> delegateProviders = new ArrayList<>(multilevelImage.getConfiguration().getNumberOfLevels());
      for (int i = 0; i < multilevelImage.getConfiguration().getNumberOfLevels(); i++) {
        ALcdImageMosaic imageMosaic = multilevelImage.getLevel(i);
        BandValueProvider valueProvider = new BandValueProvider(new MosaicValueSampler(imageMosaic), aBandIndices);
        delegateProviders.add(valueProvider);
      }
      return new MultiLevelValueProvider(delegateProviders.toArray(new BandValueProvider[delegateProviders.size()]));
    }
    // Reached for any other image kind, and also for null, since instanceof is false for null.
    throw new IllegalArgumentException("Unsupported image: " + aImage);
  }

  public interface ImageValueProvider {

    /**
     * Implementations write one value per provider band into aValuesSFCT and return whether any of
     * them is a number.
     */
    boolean retrieveMeasures(ILcdPoint aPoint, ALcdImagingEngine aImagingEngine, double aPixelDensity, ELcdInterpolationType aInterpolationType, double[] aValuesSFCT);

    int getNumBands();

    ALcdBandSemantics getBandSemantics(int aBandIdx);
  }

  private static class MultiLevelValueProvider implements ImageValueProvider {
    private final BandValueProvider[] levelProviders;

    private MultiLevelValueProvider(BandValueProvider[] aValueProviders) {
      this.levelProviders = aValueProviders;
      // The given array is sorted in place by ascending pixel density, so level 0 has the lowest
      // density.
      Arrays.sort(levelProviders, new Comparator<BandValueProvider>() {
        @Override
        public int compare(BandValueProvider valueProvider1, BandValueProvider valueProvider2) {
          return Double.compare(valueProvider1.getPixelDensity(), valueProvider2.getPixelDensity());
        }
      });
    }

    @Override
    public boolean retrieveMeasures(ILcdPoint aPoint, ALcdImagingEngine aImagingEngine, double aPixelDensity, ELcdInterpolationType aInterpolationType, double[] aValuesSFCT) {
      // With a NaN density the search below is skipped, and only level 0, the least dense, is
      // tried.
      int maxLevel = 0;
      if (!Double.isNaN(aPixelDensity)) {
        // Advances while the level's density is not high enough, stopping at the first level that
        // is, or at the densest level if none is.
        for (; maxLevel < levelProviders.length - 1 && !TLinPixelDensityUtil.isPixelDensityHighEnough(
            levelProviders[maxLevel].getPixelDensity(), aPixelDensity); maxLevel++) {
          // continue
        }
      }

      // check if the point is covered by the most detailed level that is of adequate resolution.
      // if the point is not covered by this level, check coarser levels.
      for (int level = maxLevel; level >= 0; level--) {
        if (levelProviders[level].isPointCovered(aPoint)) {
          return levelProviders[level].retrieveMeasures(aPoint, aImagingEngine, aPixelDensity, aInterpolationType, aValuesSFCT);
        }
      }
      return false;
    }

    @Override
    public int getNumBands() {
      // The band count comes from level 0; every level is built with the same band index array, so
      // any level would give the same count.
      return levelProviders == null || levelProviders.length == 0 ? 0 : levelProviders[0].getNumBands();
    }

    @Override
    public ALcdBandSemantics getBandSemantics(int aBandIdx) {
      // Semantics likewise come from the image of level 0.
      return levelProviders[0].getBandSemantics(aBandIdx);
    }
  }

  private static class BandValueProvider implements ImageValueProvider {

    private final MosaicValueSampler sampler;
    private final int[] bandIndices;

    public BandValueProvider(MosaicValueSampler aProvider, int[] aBands) {
      this.sampler = aProvider;
      this.bandIndices = aBands;
    }

    /**
     * Density of this provider's image, used by MultiLevelValueProvider to order and choose
     * levels.
     */
    public double getPixelDensity() {
      return TLinImageOperatorUtil.getPixelDensity(sampler.getImage());
    }

    public boolean isPointCovered(ILcdPoint aPoint) {
      // A point counts as covered when the sampler finds a valid tile under it.
      return sampler.hasValidTile(aPoint);
    }

    @Override
    public boolean retrieveMeasures(ILcdPoint aPoint, ALcdImagingEngine aImagingEngine, double aPixelDensity, ELcdInterpolationType aInterpolationType, double[] aValuesSFCT) {
      boolean gotResult = false;
      // aValuesSFCT must hold at least as many entries as there are band indices; aPixelDensity is
      // not used at this level.
      for (int bandIndex = 0; bandIndex < bandIndices.length; bandIndex++) {
        // Only the LINEAR interpolation type passes true to the sampler; any other type passes
        // false.
        double value = sampler.getValue(aPoint, bandIndices[bandIndex], aImagingEngine, aInterpolationType == ELcdInterpolationType.LINEAR);
        aValuesSFCT[bandIndex] = value;
        // One non-NaN band is enough for a true result, while NaN is still written for the other
        // bands.
        gotResult |= !Double.isNaN(value);
      }
      return gotResult;
    }

    @Override
    public int getNumBands() {
      return bandIndices.length;
    }

    @Override
    public ALcdBandSemantics getBandSemantics(int aBandIdx) {
      // Provider band positions map to image bands through bandIndices: with {2, 5}, index 1
      // returns the semantics of image band 5.
      return sampler.getImage().getConfiguration().getSemantics().get(bandIndices[aBandIdx]);
    }
  }
}
