package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.grid.TLinViewBoundsSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.text.mgrs.TLcdMGRSFormat;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Helper class supporting common methods for formatting MGRS grid overlay labels.
 * <p>
 * <b>This class is not part of the API. Do not use it in your applications.</b>
 *
 */
public abstract class TLinMGRSGridOverlayLabelSupport {

  /**
   * The two formats belong to this reference and are rebuilt only when a different reference
   * object arrives.
   */
  private ILcdGeoReference geoReference;
  private TLcdMGRSFormat mgrsFormat;
  private TLcdMGRSFormat utmFormat;

  /**
   * Converts from view coordinates to model coordinates.
   *
   * @param aViewPoint   Point in view coordinates.
   * @param aViewContext View context to which the point belongs.
   *
   * @return The corresponding point in model coordinates.
   *
   * @throws TLcdOutOfBoundsException Thrown when the view coordinate falls
   *                                  outside the extent of the view.
   */
  protected abstract ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException;

  /**
   * Determines the average location of a view and formats the label.
   *
   * @param aViewContext The view context for which to calculate the location.
   * @param aFormat      The desired format.
   *
   * @return A string representing the average location.
   */
  public String formatAverageLocationString(ILinViewContext aViewContext, String aFormat) {

    // Any world reference that is not an ILcdGeoReference is rejected with
    // IllegalArgumentException.
    Object referencePoint = aViewContext.getWorldReference();
    if (!(referencePoint instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("World reference should be a georeference");
    }

    // Must run before formatting, because it creates the formats used below.
    updateGeoReference((ILcdGeoReference) referencePoint);

    boolean isMGRSFormat = TLinMGRSFormatUtil.isMGRSFormat(aFormat);

    int width = aViewContext.getWidth();
    int height = aViewContext.getHeight();

    ILcd2DEditablePoint viewCenter = new TLcdXYPoint();
    // For an 800x600 view this is the point (400, 300).
    viewCenter.move2D(width * 0.5, height * 0.5);

    try {
      ILcdPoint modelCenter = viewPointToModel(viewCenter, aViewContext);
      String modelCenterString = formatModelPoint(isMGRSFormat, modelCenter);
      String[] modelCenterParts = isMGRSFormat ? TLinMGRSFormatUtil.mgrsParts(modelCenterString) : TLinMGRSFormatUtil.utmParts(modelCenterString);
      // Each flag stays true only while the center and every sampled point share that part. UTM
      // has no 100 km square part, so its flag starts false. The digit count starts at 5 for MGRS
      // and 7 for UTM at 1 m precision.
      boolean testedAtLeastOnePoint = false;
      boolean zoneFixed = true;
      boolean bandFixed = true;
      boolean hundredKFixed = isMGRSFormat;
      int sameNumberOfDigits = isMGRSFormat ? 5 : 7;

      TLinViewBoundsSampler boundsSampler = new TLinViewBoundsSampler(width, height, 3, viewCenter);
      while (boundsSampler.hasNext()) {
        try {
          ILcdPoint nextViewPoint = boundsSampler.next();
          ILcdPoint nextModelPoint = viewPointToModel(nextViewPoint, aViewContext);
          String nextModelPointString = formatModelPoint(isMGRSFormat, nextModelPoint);
          String[] nextModelPointStringParts = isMGRSFormat ? TLinMGRSFormatUtil.mgrsParts(nextModelPointString) : TLinMGRSFormatUtil.utmParts(nextModelPointString);

          testedAtLeastOnePoint = true;

          // Parts are compared in order: zone, band, 100 km square, then digits. The first
          // differing part clears its flag, and the parts after it are not compared for that
          // sample.
          int i = 0;
          if (!nextModelPointStringParts[i].equals(modelCenterParts[i])) {
            zoneFixed = false;
          } else if (!nextModelPointStringParts[++i].equals(modelCenterParts[i])) {
            bandFixed = false;
          } else {
            if (isMGRSFormat && !nextModelPointStringParts[++i].equals(modelCenterParts[i])) {
              hundredKFixed = false;
            } else {
              ++i;
              int digits = 0;
              // Counts the leading digit positions where easting and northing both agree. For
              // example, 12345/67890 against 12399/67812 gives 3.
              for (int digit = 0; digit < (isMGRSFormat ? 5 : 7); digit++) {
                char centerEasting = modelCenterParts[i].charAt(digit);
                char centerNorthing = modelCenterParts[i + 1].charAt(digit);
                char nextEasting = nextModelPointStringParts[i].charAt(digit);
                char nextNorthing = nextModelPointStringParts[i + 1].charAt(digit);

                if (nextEasting != centerEasting || nextNorthing != centerNorthing) {
                  break;
                } else {
                  digits++;
                }
              }
              sameNumberOfDigits = Math.min(sameNumberOfDigits, digits);
            }
          }
        } catch (TLcdOutOfBoundsException e) {
          // ignore
        }

        // Once the zone differs, nothing can be shown, so sampling stops early.
        if (!zoneFixed) {
          break;
        }
      }

      StringBuilder sb = new StringBuilder();
      int i = 0;
      // Zone and band are appended without a separator. A space and the 100 km square follow only
      // for MGRS. Each part is added only if it and every part before it were shared across the
      // view.
      if (testedAtLeastOnePoint && zoneFixed) {
        sb.append(modelCenterParts[i++]);
        if (!bandFixed) {
          return sb.toString();
        }
        sb.append(modelCenterParts[i++]);
        if (isMGRSFormat) {
          if (!hundredKFixed) {
            return sb.toString();
          }
          sb.append(' ');
          sb.append(modelCenterParts[i]);
        }
        return sb.toString();
      }
      return sb.toString();
    } catch (TLcdOutOfBoundsException e) {
      return "";
    }
  }

  /**
   * Gives the location string representation for a single point.
   *
   * @param aViewContext The view context in which the label should be formatted.
   * @param aModelPoint  The model point.
   * @param aFormat      The desired format.
   *
   * @return A string representing the given point.
   */
  public String formatSingleLocationString(ILinViewContext aViewContext, ILcdPoint aModelPoint, String aFormat) {
    Object referencePoint = aViewContext.getWorldReference();
    if (!(referencePoint instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("World reference should be a georeference");
    }

    updateGeoReference((ILcdGeoReference) referencePoint);

    // Formats at full 1 m precision first, then reshapes the result to aFormat.
    if (TLinMGRSFormatUtil.isMGRSFormat(aFormat)) {
      String mgrsPoint = mgrsFormat.format(aModelPoint);
      return TLinMGRSFormatUtil.reformatMGRSString(aFormat, mgrsPoint);
    } else {
      String utmPoint = utmFormat.format(aModelPoint);
      return TLinMGRSFormatUtil.reformatUTMString(aFormat, utmPoint);
    }
  }

  private String formatModelPoint(boolean aIsMGRSFormat, ILcdPoint aModelPoint) {
    if (aIsMGRSFormat) {
      return mgrsFormat.format(aModelPoint);
    } else {
      return utmFormat.format(aModelPoint);
    }
  }

  /**
   * Compares by identity: an equal but distinct reference object still rebuilds both formats and
   * calls worldReferenceUpdated.
   */
  private void updateGeoReference(ILcdGeoReference aWorldGeoReference) {
    if (geoReference != aWorldGeoReference) {
      geoReference = aWorldGeoReference;
      ILcdEllipsoid ellipsoid = aWorldGeoReference.getGeodeticDatum().getEllipsoid();
      mgrsFormat = createMgrsFormat(ellipsoid);
      utmFormat = createUtmFormat(ellipsoid);
      // Called after the new formats are in place.
      worldReferenceUpdated(aWorldGeoReference);
    }
  }

  /**
   * Called when the world reference is updated
   *
   * @param aWorldGeoReference The new world reference
   */
  protected void worldReferenceUpdated(ILcdGeoReference aWorldGeoReference) {

  }

  /**
   * Both formats use 1 m precision and space separators, and formatAverageLocationString splits
   * and compares the strings they produce.
   */
  private static TLcdMGRSFormat createMgrsFormat(ILcdEllipsoid aEllipsoid) {
    TLcdMGRSFormat format = new TLcdMGRSFormat(aEllipsoid);
    format.setFormatType(TLcdMGRSFormat.FormatType.MGRS);
    format.setPrecision(TLcdMGRSFormat.FormatPrecision.PRECISION_1M);
    format.setCoordinateSeparator(' ');
    format.setZoneSeparator(' ');
    return format;
  }

  private static TLcdMGRSFormat createUtmFormat(ILcdEllipsoid aEllipsoid) {
    TLcdMGRSFormat format = new TLcdMGRSFormat(aEllipsoid);
    format.setFormatType(TLcdMGRSFormat.FormatType.UTM_UPS);
    format.setCoordinateSeparator(' ');
    format.setZoneSeparator(' ');
    format.setPrecision(TLcdMGRSFormat.FormatPrecision.PRECISION_1M);
    return format;
  }

}
