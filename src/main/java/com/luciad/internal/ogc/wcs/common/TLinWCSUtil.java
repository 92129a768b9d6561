/*
 * Helpers for a WCS client. The first walks parsed capabilities to find the endpoint address of a
 * named operation for GET or POST. The second reads an image's sampling mode, taking it from the
 * last level of multilevel images and mosaics. The third rewrites the band semantics of
 * single-band images so that they describe terrain heights in metres. For that rewrite,
 * convertElevationBands builds a new list only when a conversion applies and otherwise returns the
 * very same list, and fixElevationBandSemantics uses that reference identity to decide whether to
 * wrap the image. No method keeps state.
 */
package com.luciad.internal.ogc.wcs.common;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.operator.TLcdSemanticsOp;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSRequestMethod;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public final class TLinWCSUtil {

  /**
   * The private constructor blocks instantiation, since every member is static.
   */
  private TLinWCSUtil() {
  }

  /**
   * Extract the request URL from the given capabilities for the given operation type.
   *
   * @param aWCSCapabilities The GetCapabilities of the service.
   * @param aOperationName   The name of the operation, typically the name of the request.
   * @param aIsPost          true, when the url needs to be found for the POST method, false for the GET method.
   * @return The URL for the operation, or null when none is found.
   */
  public static String extractOperationURL(TLcdWCSCapabilities aWCSCapabilities, String aOperationName, boolean aIsPost) {
    // Operations are scanned in capabilities order, and the name must match exactly and
    // case-sensitively. A later operation with the same name is reached only if the earlier ones
    // yield no href for the requested method.
    for (int i = 0; i < aWCSCapabilities.getCapability().getOperationCount(); i++) {
      TLcdOWSOperation operation = aWCSCapabilities.getCapability().getOperation(i);
      if (aOperationName.equals(operation.getName())) {
        // Each DCP of a matching operation is tried in turn, but only its first GET or POST entry
        // is looked at, so hrefs at index 1 and above are never returned.
        for (int j = 0; j < operation.getDCPCount(); j++) {
          TLcdOWSDCP dcp = operation.getDCP(j);
          TLcdOWSHTTP http = dcp.getHTTP();
          if (aIsPost) {
            if (http.getPostCount() > 0) {
              TLcdOWSRequestMethod post = http.getPost(0);
              // A null first entry does not end the search; the loop moves on to the next DCP.
              if (post != null) {
                return post.getHref();
              }
            }
          } else {
            if (http.getGetCount() > 0) {
              TLcdOWSRequestMethod get = http.getGet(0);
              if (get != null) {
                return get.getHref();
              }
            }
          }
        }
      }
    }
    // The result is null when no operation has the name or none of its DCPs offers the requested
    // method, so callers must check for null.
    return null;
  }

  /**
   * Returns the sampling mode of the given image. For multilevel images and multilevel image mosaics,
   * the sampling mode of the last level is used.
   *
   * @throws IllegalArgumentException when a multilevel image or mosaic has no levels.
   */
  public static ELcdImageSamplingMode getSamplingMode(ALcdImage aImage) {
    // The last level is index numberOfLevels - 1; for example, with 3 levels getLevel(2) supplies
    // the sampling mode.
    if (aImage instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) aImage;
      int numberOfLevels = multilevelImage.getConfiguration().getNumberOfLevels();
      if (numberOfLevels > 0) {
        return multilevelImage.getLevel(numberOfLevels - 1).getConfiguration().getSamplingMode();
      }
      // An image with zero levels throws instead of falling back to the general helper.
      throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image: {0} because it has no levels.", aImage));
    } else if (aImage instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic multilevelImageMosaic = (ALcdMultilevelImageMosaic) aImage;
      int numberOfLevels = multilevelImageMosaic.getConfiguration().getNumberOfLevels();
      if (numberOfLevels > 0) {
        return multilevelImageMosaic.getLevel(numberOfLevels - 1).getConfiguration().getSamplingMode();
      }
      throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image mosaic: {0} because it has no levels.", aImage));
    } else {
      // Any other image kind is handled by the shared operator helper.
      return TLinImageOperatorUtil.getSamplingMode(aImage);
    }
  }

  /**
   * Returns the input image itself when no conversion applies; otherwise it returns the result of
   * TLcdSemanticsOp, with the converted band semantics in place of the old ones.
   */
  public static ALcdImage fixElevationBandSemantics(ALcdImage aImage) {
    List<ALcdBandSemantics> bandSemantics = aImage.getConfiguration().getSemantics();
    List<ALcdBandSemantics> newBandSemantics = convertElevationBands(bandSemantics);
    // The reference comparison is deliberate: convertElevationBands hands back the same list when
    // nothing changes, so identity rather than equals signals that no conversion took place.
    if (newBandSemantics != bandSemantics) {
      return TLcdSemanticsOp.semantics(aImage, newBandSemantics.toArray(new ALcdBandSemantics[0]));
    }
    return aImage;
  }

  // Converts a single signed short color band, or a single float/signed short measurement band
  // without unit of measure, to terrain height measurement semantics. Returns the input list otherwise.
  private static List<ALcdBandSemantics> convertElevationBands(List<ALcdBandSemantics> aBandSemantics) {
    // Only a single-band image qualifies, so an empty or multi-band list falls through to the
    // final return unchanged.
    if (aBandSemantics.size() == 1) {
      ALcdBandSemantics bandSemantics = aBandSemantics.get(0);

      if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorBandSemantics = (ALcdBandColorSemantics) bandSemantics;
        // Only signed short color bands are converted. The new measurement band copies the data
        // type, no-data value, range, normalization and significant bits, and only the unit
        // changes.
        if (colorBandSemantics.getDataType() == ALcdBandSemantics.DataType.SIGNED_SHORT) {
          return Collections.singletonList(
              TLcdBandMeasurementSemanticsBuilder
                  .newBuilder()
                  .dataType(bandSemantics.getDataType())
                  .unitOfMeasure(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE)
                  .noDataValue(colorBandSemantics.getNoDataValue())
                  .minValue(bandSemantics.getMinValue())
                  .maxValue(bandSemantics.getMaxValue())
                  .normalized(bandSemantics.isNormalized())
                  .normalizedRangeMinValue(bandSemantics.getNormalizedRangeMinValue())
                  .normalizedRangeMaxValue(bandSemantics.getNormalizedRangeMaxValue())
                  .significantBits(bandSemantics.getNumSignificantBits())
                  .build()
          );
        }
      } else if (bandSemantics instanceof ALcdBandMeasurementSemantics) {
        ALcdBandMeasurementSemantics measurementBandSemantics = (ALcdBandMeasurementSemantics) bandSemantics;
        ILcdISO19103UnitOfMeasure uom = measurementBandSemantics.getUnitOfMeasure();
        // This is an identity check against the UNKNOWN_UOM constant, so a band that already
        // carries a real unit is left untouched.
        if (uom == TLinImageSemanticsUtil.UNKNOWN_UOM) {
          Number noDataValue = bandSemantics.getNoDataValue();
          // A missing no-data value gets a default by data type: NaN for FLOAT and -32768
          // (Short.MIN_VALUE) for SIGNED_SHORT. Other types keep null, but the next switch does
          // not convert them anyway.
          if (noDataValue == null) {
            switch (bandSemantics.getDataType()) {
            case FLOAT:
              noDataValue = Float.NaN;
              break;
            case SIGNED_SHORT:
              noDataValue = Short.MIN_VALUE;
              break;
            }
          }

          // Only FLOAT and SIGNED_SHORT bands are rebuilt; any other type leaves the switch and
          // reaches the final return with the original list.
          switch (bandSemantics.getDataType()) {
          case FLOAT:
          case SIGNED_SHORT:
            return Collections.singletonList(
                TLcdBandMeasurementSemanticsBuilder
                    .newBuilder()
                    .dataType(bandSemantics.getDataType())
                    .unitOfMeasure(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE)
                    .noDataValue(noDataValue)
                    .minValue(bandSemantics.getMinValue())
                    .maxValue(bandSemantics.getMaxValue())
                    .normalized(bandSemantics.isNormalized())
                    .normalizedRangeMinValue(bandSemantics.getNormalizedRangeMinValue())
                    .normalizedRangeMaxValue(bandSemantics.getNormalizedRangeMaxValue())
                    .significantBits(bandSemantics.getNumSignificantBits())
                    .build()
            );
          }
        }
      }
    }

    // The untouched input list is returned so the caller can detect "no change" by reference.
    return aBandSemantics;
  }
}
