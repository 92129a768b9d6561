/*
 * Builds MGRS or UTM/UPS coordinate text for a map view: one string for a single model point, and
 * one holding only the leading parts that the whole view shares with its center. Subclasses supply
 * the view-to-model conversion. Both public methods first rebuild the cached formats when the
 * view's world reference changes, then format through them. The view-wide string samples points
 * around the view, formats each like the center and drops the zone, band, 100 km square or
 * trailing digits once a sample differs there.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.grid.TLinViewBoundsSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.text.TLcdMGRSFormat;
import com.luciad.util.TLcdOutOfBoundsException;

public abstract class TLinMGRSGridOverlayLabelSupport {

  /**
   * Compared by identity, not equals; the two formats below are built for this reference's
   * ellipsoid.
   */
  private ILcdGeoReference worldReference;
  private TLcdMGRSFormat mgrsFormat;
  private TLcdMGRSFormat utmFormat;

  /**
   * May throw for view points outside the model; a failure at the center gives an empty result,
   * and failing samples are skipped.
   */
  protected abstract ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException;

  public String formatAverageLocationString(ILinViewContext aViewContext, String aFormat) {
    updateWorldReference(aViewContext.getWorldReference());

    boolean isMGRSFormat = TLinMGRSFormatUtil.isMGRSFormat(aFormat);

    int width = aViewContext.getWidth();
    int height = aViewContext.getHeight();

    ILcd2DEditablePoint viewPoint = new TLcdXYPoint();
    viewPoint.move2D(width * 0.5, height * 0.5);

    try {
      ILcdPoint modelPoint = viewPointToModel(viewPoint, aViewContext);

      String middle = formatPoint(isMGRSFormat, modelPoint);
      // Parts are zone, band, then (MGRS only) the 100 km square, then easting and northing
      // digits, so each index below moves one part forward.
      String[] middleParts = isMGRSFormat ? TLinMGRSFormatUtil.mgrsParts(middle) : TLinMGRSFormatUtil.utmParts(middle);
      boolean testedAtLeastOnePoint = false;
      boolean withZone = true;
      boolean withBand = true;
      boolean withHundredK = isMGRSFormat;
      // Starts at the full digit count set on the matching format, 5 for MGRS and 7 for UTM, and
      // can only shrink.
      int digitCount = isMGRSFormat ? 5 : 7;

      TLinViewBoundsSampler sampler = new TLinViewBoundsSampler(width, height, 3, viewPoint);
      while (sampler.hasNext()) {
        try {
          ILcdPoint stringViewPoint = sampler.next();
          ILcdPoint stringPoint = viewPointToModel(stringViewPoint, aViewContext);
          String string = formatPoint(isMGRSFormat, stringPoint);
          String[] parts = isMGRSFormat ? TLinMGRSFormatUtil.mgrsParts(string) : TLinMGRSFormatUtil.utmParts(string);

          testedAtLeastOnePoint = true;
          int index = 0;
          // A zone mismatch ends sampling at once, since no shorter prefix can be shared.
          if (parts[index].equals(middleParts[index])) { // zone
            index++;
            // A band mismatch clears the band but skips the digit comparison for this sample;
            // later samples are still checked.
            if (!parts[index].equals(middleParts[index])) { // band
              withBand = false;
            } else {
              if (isMGRSFormat) {
                index++;
                if (!parts[index].equals(middleParts[index])) { // hundredK
                  withHundredK = false;
                  // Skips the digit comparison for this sample, leaving digitCount as it was.
                  continue;
                }
              }
              index++;
              int commonDigits = 0;
              // Counts leading positions where easting and northing both match the center, e.g.
              // center 12345 67890 and sample 12399 67811 match at three positions, so
              // commonDigits is 3.
              for (int i = 0; i < (isMGRSFormat ? 5 : 7); i++) {
                char middleX = middleParts[index].charAt(i);
                char middleY = middleParts[index + 1].charAt(i);
                char x = parts[index].charAt(i);
                char y = parts[index + 1].charAt(i);

                if (x != middleX || y != middleY) {
                  break;
                }
                commonDigits++;
              }
              // The minimum over all samples keeps only digits shared by every sample that reached
              // this point.
              digitCount = Math.min(digitCount, commonDigits);
            }
          } else {
            withZone = false;
            break;
          }
        } catch (TLcdOutOfBoundsException ignored) {
        }
      }

      StringBuilder builder = new StringBuilder("");
      int index = 0;
      // With no converted sample or a zone mismatch the result is the empty string.
      if (testedAtLeastOnePoint && withZone) {
        builder.append(middleParts[index++]); // zone
        if (!withBand) {
          return builder.toString();
        }
        builder.append(middleParts[index++]); // band
        if (isMGRSFormat) {
          if (!withHundredK) {
            return builder.toString();
          }
          // Spaces match the separators set on both formats.
          builder.append(' ');
          builder.append(middleParts[index++]); // hundredK
        }

        // No shared digit leaves the string ending at the 100 km square, or at the band for UTM.
        if (digitCount == 0) {
          return builder.toString();
        }
        builder.append(' ');
        // Easting and northing are cut to the same shared length.
        builder.append(middleParts[index++].substring(0, digitCount));
        builder.append(' ');
        builder.append(middleParts[index].substring(0, digitCount));

        return builder.toString();
      } else {
        return builder.toString();
      }
    } catch (TLcdOutOfBoundsException e) {
      // The center itself could not be converted.
      return "";
    }
  }

  /**
   * Reads aFormat only to pick MGRS or UTM and to reshape the string; the point is formatted as
   * given, with no view sampling.
   */
  public String formatSingleLocationString(ILinViewContext aViewContext, ILcdPoint aModelPoint, String aFormat) {
    updateWorldReference(aViewContext.getWorldReference());

    String coordinate;
    if (TLinMGRSFormatUtil.isMGRSFormat(aFormat)) {
      coordinate = mgrsFormat.format(aModelPoint);
      return TLinMGRSFormatUtil.reformatMGRSString(aFormat, coordinate);
    } else {
      coordinate = utmFormat.format(aModelPoint);
      return TLinMGRSFormatUtil.reformatUTMString(aFormat, coordinate);
    }
  }

  private String formatPoint(boolean aIsMGRSFormat, ILcdPoint aModelPoint) {
    if (aIsMGRSFormat) {
      return mgrsFormat.format(aModelPoint);
    } else {
      return utmFormat.format(aModelPoint);
    }
  }

  /**
   * Must run before any format is used, since the format fields start out null; after rebuilding
   * it calls the hook below.
   */
  private void updateWorldReference(ILcdGeoReference aWorldGeoReference) {
    if (worldReference != aWorldGeoReference) {
      worldReference = aWorldGeoReference;

      ILcdEllipsoid ellipsoid = aWorldGeoReference.getGeodeticDatum().getEllipsoid();
      mgrsFormat = createMgrsFormat(ellipsoid);
      utmFormat = createUtmFormat(ellipsoid);

      worldReferenceUpdated(aWorldGeoReference);
    }
  }

  /**
   * Hook for subclasses, called only after the formats match the new reference.
   */
  protected void worldReferenceUpdated(ILcdGeoReference aWorldGeoReference) {
  }

  private static TLcdMGRSFormat createMgrsFormat(ILcdEllipsoid aEllipsoid) {
    TLcdMGRSFormat format = new TLcdMGRSFormat(aEllipsoid);
    format.setFormatType(TLcdMGRSFormat.FormatType.MGRS);
    format.setNumberOfDigits(5);
    format.setCoordinateSeparator(' ');
    format.setZoneSeparator(' ');
    return format;
  }

  private static TLcdMGRSFormat createUtmFormat(ILcdEllipsoid aEllipsoid) {
    TLcdMGRSFormat format = new TLcdMGRSFormat(aEllipsoid);
    format.setFormatType(TLcdMGRSFormat.FormatType.UTM_UPS);
    format.setCoordinateSeparator(' ');
    format.setZoneSeparator(' ');
    format.setNumberOfDigits(7);
    return format;
  }
}
