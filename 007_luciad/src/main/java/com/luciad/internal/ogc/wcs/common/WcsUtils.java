/*
 * Static helpers for the WCS code, with no state and no instances. findValue searches a coverage
 * offering's keys for a keyword value. getSamplingMode reads the sampling mode of a plain,
 * multilevel or mosaic image. normalizeCoverage passes the band list through fixSingleBand and
 * applies new semantics only when that list comes back changed, so 16-bit colour bands and
 * default-measure short or float measurement bands become measurement bands with the converted
 * measure.
 */
package com.luciad.internal.ogc.wcs.common;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ColorBandSemantics;
import com.luciad.imaging.DataType;
import com.luciad.imaging.Image;
import com.luciad.imaging.MeasurementBandSemantics;
import com.luciad.imaging.MeasurementSemanticsBuilder;
import com.luciad.imaging.MultilevelImage;
import com.luciad.imaging.MultilevelImageMosaic;
import com.luciad.imaging.SamplingMode;
import com.luciad.imaging.util.ImageSemantics;
import com.luciad.internal.imaging.measure.BandMeasure;
import com.luciad.internal.imaging.sampling.support.SamplingModes;
import com.luciad.ogc.ows.model.Key;
import com.luciad.ogc.ows.model.Keyword;
import com.luciad.ogc.ows.model.Keywords;
import com.luciad.ogc.wcs.model.capabilities.CoverageOffering;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * Common utility methods for WCS.
 *
 */
public final class WcsUtils {

  private WcsUtils() {
  }

  /**
   * Returns the value of the first match, scanning keys in order and then the entries of each key
   * named name. first selects primary keywords, otherwise secondary ones, and only index 0 of each
   * entry is examined. An entry whose list is empty or whose first keyword is null is skipped in
   * favour of the next one. Null is returned when nothing matches. name must not be null, since
   * name.equals is called on it.
   */
  public static String findValue(CoverageOffering coverage, String name, boolean first) {
    for (int i = 0; i < coverage.getKeys().getKeyCount(); i++) {
      Key key = coverage.getKeys().getKey(i);
      if (name.equals(key.getName())) {
        for (int k = 0; k < key.getEntryCount(); k++) {
          Keywords keywords = key.getEntry(k).getKeywords();
          if (first) {
            if (keywords.getPrimaryCount() > 0) {
              Keyword v = keywords.getPrimary(0);
              if (v != null) {
                return v.getValue();
              }
            }
          } else {
            if (keywords.getSecondaryCount() > 0) {
              Keyword v = keywords.getSecondary(0);
              if (v != null) {
                return v.getValue();
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Multilevel images and mosaics use the level at index levelCount - 1, so an image with 3 levels
   * reads level 2. One with 0 levels has no such index and gets an IllegalArgumentException naming
   * the image.
   */
  public static SamplingMode getSamplingMode(Image coverage) {
    // The sampling mode is taken from the last level.

    if (coverage instanceof MultilevelImage) {
      MultilevelImage mlc = (MultilevelImage) coverage;
      int numberOfLevels = mlc.getMultilevelConfiguration().getLevelCount();
      if (numberOfLevels > 0) {
        int lastIndex = numberOfLevels - 1;
        return mlc.getLevel(lastIndex).getBasicConfiguration().getSamplingMode();
      } else {
        throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image: {0} because it has no levels.",
                                                                coverage));
      }
    } else if (coverage instanceof MultilevelImageMosaic) {
      // Mosaics keep their levels in a mosaic level configuration, so the mode is read from the
      // level mosaic's configuration rather than a basic configuration.
      MultilevelImageMosaic mlcMosaic = (MultilevelImageMosaic) coverage;
      int numberOfLevels = mlcMosaic.getMosaicLevelConfiguration().getLevelCount();
      if (numberOfLevels > 0) {
        int lastIndex = numberOfLevels - 1;
        return mlcMosaic.getLevelMosaic(lastIndex).getMosaicConfiguration().getSamplingMode();
      } else {
        throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image mosaic: {0} because it has no " +
                                                                "levels.",
                                                                coverage));
      }
    } else {
      // Any image that is neither a multilevel image nor a multilevel mosaic is handled by
      // SamplingModes.
      return SamplingModes.getSamplingMode(coverage);
    }
  }

  /**
   * Converts the single band of an image into a measurement band with the converted measure, keeping its data type
   * and no-data value. Images that need no conversion are returned as is.
   */
  public static Image normalizeCoverage(Image coverage) {
    List<ALcdBandSemantics> bands = coverage.getConfiguration().getSemantics();
    List<ALcdBandSemantics> newBands = fixSingleBand(bands);
    // fixSingleBand returns the very same list object when nothing needs converting, so a
    // reference comparison is enough to decide whether new semantics must be applied.
    if (newBands != bands) {
      return ImageSemantics.withSemantics(coverage, newBands);
    }
    return coverage;
  }

  /**
   * Returns a new one-element list when the lone band is converted, and otherwise the input list
   * itself. Lists with zero bands or several bands always come back unchanged.
   */
  private static List<ALcdBandSemantics> fixSingleBand(List<ALcdBandSemantics> bands) {
    if (bands.size() == 1) {
      ALcdBandSemantics originalBand = bands.get(0);
      if (originalBand instanceof ColorBandSemantics) {
        ColorBandSemantics band = (ColorBandSemantics) originalBand;
        // Only signed or unsigned short colour bands are converted. Data type, no-data value,
        // ranges, normalization and significant bits are all copied, so only the band kind and the
        // measure change.
        if (band.getDataType() == DataType.SIGNED_SHORT || band.getDataType() == DataType.UNSIGNED_SHORT) {
          return Collections.singletonList(MeasurementSemanticsBuilder.newBuilder()
              .dataType(originalBand.getDataType())
              .measure(BandMeasure.CONVERTED_MEASURE)
              .noDataValue(band.getNoDataValue())
              .rangeLow(originalBand.getMinValue())
              .rangeHigh(originalBand.getMaxValue())
              .normalized(originalBand.isNormalized())
              .normalizedRangeLow(originalBand.getNormalizedRangeMinValue())
              .normalizedRangeHigh(originalBand.getNormalizedRangeMaxValue())
              .significantBits(originalBand.getNumSignificantBits())
              .build());
        }
      } else if (originalBand instanceof MeasurementBandSemantics) {
        MeasurementBandSemantics band = (MeasurementBandSemantics) originalBand;
        // Measurement bands that already carry a measure other than the default are left as they
        // are.
        if (band.getMeasure() == BandMeasure.DEFAULT_MEASURE) {
          Number noDataValue = originalBand.getNoDataValue();
          // A missing no-data value gets a default per type: Short.MIN_VALUE (-32768, boxed as
          // Short) for signed shorts and NaN (boxed as Float) for floats. For any other type it
          // stays null, and those types are not converted below.
          if(noDataValue == null) {
            switch(originalBand.getDataType()) {
              case SIGNED_SHORT:
                noDataValue = Short.MIN_VALUE;
                break;
              case FLOAT:
                noDataValue = Float.NaN;
                break;
            }
          }
          // Only signed short and float bands produce a new list; any other data type leaves the
          // switch and returns the input list. For example, a float band with no no-data value
          // becomes a converted-measure band whose no-data value is NaN.
          switch (originalBand.getDataType()) {
            case SIGNED_SHORT:
            case FLOAT:
              return Collections.singletonList(MeasurementSemanticsBuilder.newBuilder()
                  .dataType(originalBand.getDataType())
                  .measure(BandMeasure.CONVERTED_MEASURE)
                  .noDataValue(noDataValue)
                  .rangeLow(originalBand.getMinValue())
                  .rangeHigh(originalBand.getMaxValue())
                  .normalized(originalBand.isNormalized())
                  .normalizedRangeLow(originalBand.getNormalizedRangeMinValue())
                  .normalizedRangeHigh(originalBand.getNormalizedRangeMaxValue())
                  .significantBits(originalBand.getNumSignificantBits())
                  .build());
          }
        }
      }
    }
    return bands;
  }

}
