/*
 * Draws a longitude/latitude grid whose spacing follows the map scale. The constructor reads scale
 * thresholds, grid deltas and tick counts from configuration into a GridSpacingTable. It falls
 * back to a default table when an entry is missing or reading fails. On each paint the layer looks
 * up the spacing for the current view and pushes the deltas into the grid. For border painters it
 * also pushes the tick counts, then picks label formatters that show only the units the spacing
 * needs before the superclass paints. getModel hands out one shared proxy, refreshed from the
 * superclass model on each call.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.ModelProxy;
import com.luciad.internal.samples.common.gxy.GridLayer2.GridSpacingTable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.map.TLcdMapLonLatGridLayer;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Show a dynamic grid that varies according to the world map scale.
 * <p/>
 * See also:
 * {@link TLcdMapLonLatGridLayer TLcdMapLonLatGridLayer}
 **/

public class TLcyDynamicLonLatGridLayer extends TLcdMapLonLatGridLayer {

  /**
   * Static and reassigned by the deprecated trace setters below, so every instance logs through
   * whichever logger was assigned last.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDynamicLonLatGridLayer.class.getName());

  @Deprecated
  public boolean isTraceOn() {
    // Trace state comes from the current logger, not from a stored flag.
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Whole degrees.
   */
  public static final float DELTA_LON_DEFAULT = 10f;

  /**
   * Whole degrees.
   */
  public static final float DELTA_LAT_DEFAULT = 10f;
  /**
   * These tick counts are used by readIntList when a configuration entry leaves out its major or
   * minor tick count.
   */
  public static final int DEFAULT_MAJOR_TICKS_PER_DELTA_LAT = 6;
  public static final int DEFAULT_MAJOR_TICKS_PER_DELTA_LON = 6;
  public static final int DEFAULT_MINOR_TICKS_PER_DELTA_LAT = 60;
  public static final int DEFAULT_MINOR_TICKS_PER_DELTA_LON = 60;

  public static final String DEFAULT_CONFIG_FILE_NAME = "lucy/map/dynamic_grid.cfg";

  /**
   * The same proxy instance is returned by every getModel call, with its descriptor and reference
   * overwritten each time.
   */
  private final ModelProxy modelProxy = new ModelProxy();

  /**
   * Assigned in initFromConfiguration on every path that does not throw, so it is never null once
   * the constructor returns.
   */
  private GridSpacingTable gridSpacingProvider;

  /**
   * Only used when the painter is a TLcdLonLatBorderGridPainter; it remembers which label
   * formatters were last applied.
   */
  private GridLabelFormatters labelFormatters;

  public TLcyDynamicLonLatGridLayer(ALcyProperties aConfiguration) {
    // Must run before anything paints, because paint dereferences both gridSpacingProvider and
    // labelFormatters.
    initFromConfiguration(aConfiguration);

    // Change the border grid color with transparency.
    ILcdGXYPainter painter = getGXYPainter();
    // The colours are applied only for a TLcdLonLatGridPainter; alpha 128 of 255 makes both about
    // half transparent, red for the zero colour and grey for the rest.
    if (painter instanceof TLcdLonLatGridPainter) {
      TLcdLonLatGridPainter gridPainter = (TLcdLonLatGridPainter) painter;
      gridPainter.setZeroColor(new Color(255, 0, 0, 128));
      gridPainter.setColor(new Color(110, 110, 110, 128));
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // A fresh context per paint ties the spacing lookup to the view's current scale. Spacing is
    // applied first because updateLonLatFormatter reads the deltas and tick counts it sets, and
    // super.paint then draws with both.
    TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);
    applyGridSpacing(context);
    updateLonLatFormatter();
    super.paint(aGraphics, aMode, aGXYView);
  }

  private void applyGridSpacing(ILcdGXYContext aContext) {
    try {
      // findSpacing may return null, handled below, or throw TLcdOutOfBoundsException; the
      // exception is caught, and painting continues with whatever spacing and ticks the grid and
      // painter already hold.
      GridSpacingTable.GridSpacing gridSpacing = gridSpacingProvider.findSpacing(aContext);

      if (gridSpacing == null) {
        // The fallback is a 10 by 10 degree spacing at scale 0, with 6 major and 60 minor ticks
        // per delta.
        gridSpacing = new TLcyDynamicLonLatGridLayer.DynamicGridSpacing();
      }

      getLonLatGrid().setDeltaLat(gridSpacing.getDeltaLat());
      getLonLatGrid().setDeltaLon(gridSpacing.getDeltaLon());

      if (getGXYPainter() instanceof TLcdLonLatBorderGridPainter) {
        // Tick counts travel only on DynamicGridSpacing; any other spacing type changes the deltas
        // but leaves the painter's ticks as they were.
        if (gridSpacing instanceof DynamicGridSpacing) {
          TLcdLonLatBorderGridPainter painter = (TLcdLonLatBorderGridPainter) getGXYPainter();
          DynamicGridSpacing element = (DynamicGridSpacing) gridSpacing;

          painter.setMajorTicksPerDeltaLat(element.majorTicksPerDeltaLat);
          painter.setMajorTicksPerDeltaLon(element.majorTicksPerDeltaLon);
          painter.setMinorTicksPerDeltaLat(element.minorTicksPerDeltaLat);
          painter.setMinorTicksPerDeltaLon(element.minorTicksPerDeltaLon);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * Changes the lon/lat formatter of the label painter to match the magnitude of the grid spacing.
   */
  private void updateLonLatFormatter() {
    // Border painters get separate major and minor formatters from labelFormatters; a plain grid
    // painter gets one pattern-based formatter chosen from the deltas.
    if (getGXYPainter() instanceof TLcdLonLatBorderGridPainter) {
      TLcdLonLatBorderGridPainter painter = (TLcdLonLatBorderGridPainter) getGXYPainter();
      TLcdLonLatGrid lon_lat_grid = getLonLatGrid();
      labelFormatters.updateLabelFormatters(painter, lon_lat_grid);
    } else if (getGXYPainter() instanceof TLcdLonLatGridPainter) {
      double d_lon = getLonLatGrid().getDeltaLon();
      double d_lat = getLonLatGrid().getDeltaLat();

      // Seconds with hundredths are kept when neither delta is a whole number of degrees, minutes
      // or seconds. Example: deltas 0.25 and 0.5 are not whole, but times 60 they give 15 and 30,
      // so the degree-minute pattern is chosen.
      String mode = "dd°mm'ss.ss\",ddd°mm'ss.ss\"";

      // If delta is a whole number:
      if (isWholeNumber(d_lon) && isWholeNumber(d_lat)) {
        mode = "xx°,xxx°";
      } else if (isWholeNumber(d_lon * 60) && isWholeNumber(d_lat * 60)) {
        mode = "xx°xx',xxx°xx'";
      } else if (isWholeNumber(d_lon * 60 * 60) && isWholeNumber(d_lat * 60 * 60)) {
        mode = "dd°mm'ss\",ddd°mm'ss\"";
      }
      ((TLcdLonLatGridPainter) getGXYPainter()).setLonLatFormatter(new TLcdLonLatFormatter(mode));
    }
  }

  private boolean isWholeNumber(double aValue) {
    // The truncating cast plus a 1e-9 tolerance lets 2.0000000001 count as whole while 2.5 does
    // not.
    return Math.abs(aValue - (int) aValue) < 1e-9;
  }

  /**
   * Reads keys aBasePropName.0 through aBasePropName.(aListSize-1), using the default for each
   * missing key. A size of 0 yields an empty array; a negative size throws
   * NegativeArraySizeException.
   */
  private static int[] readIntList(ALcyProperties aProperties, int aListSize, String aBasePropName, int aDefaultValue) {
    int[] the_list = new int[aListSize];
    for (int i = 0; i < aListSize; i++) {
      the_list[i] = aProperties.getInt(aBasePropName + "." + i, aDefaultValue);
    }
    return the_list;
  }

  /**
   * Same key scheme as readIntList; callers pass -1 so a missing entry can be detected afterwards.
   */
  private static double[] readDoubleList(ALcyProperties aProperties, int aListSize, String aBasePropName, double aDefaultValue) {
    double[] the_list = new double[aListSize];
    for (int i = 0; i < aListSize; i++) {
      the_list[i] = aProperties.getDouble(aBasePropName + "." + i, aDefaultValue);
    }
    return the_list;
  }

  private void initFromConfiguration(ALcyProperties aConfig) {
    boolean init_still_ok = true;
    try {
      String prefix = "dg.";
      // Entries come from keys such as dg.count, dg.min_scale_factor.0, dg.delta_lon.0 and
      // dg.delta_lat.0. A missing dg.count means zero entries and therefore an empty table.
      int count = aConfig.getInt(prefix + "count", 0);
      double[] scales = readDoubleList(aConfig, count, prefix + "min_scale_factor", -1);
      double[] delta_lons = readDoubleList(aConfig, count, prefix + "delta_lon", -1);
      double[] delta_lats = readDoubleList(aConfig, count, prefix + "delta_lat", -1);
      int[] major_ticks_per_delta_lats = readIntList(aConfig, count, prefix + "major_ticks_per_delta_lat", DEFAULT_MAJOR_TICKS_PER_DELTA_LAT);
      int[] minor_ticks_per_delta_lats = readIntList(aConfig, count, prefix + "minor_ticks_per_delta_lat", DEFAULT_MINOR_TICKS_PER_DELTA_LAT);
      int[] major_ticks_per_delta_lons = readIntList(aConfig, count, prefix + "major_ticks_per_delta_lon", DEFAULT_MAJOR_TICKS_PER_DELTA_LON);
      int[] minor_ticks_per_delta_lons = readIntList(aConfig, count, prefix + "minor_ticks_per_delta_lon", DEFAULT_MINOR_TICKS_PER_DELTA_LON);

      if (scales.length == delta_lons.length && scales.length == delta_lats.length) {
        ArrayList<GridSpacingTable.GridSpacing> dynamicGridElements = new ArrayList<GridSpacingTable.GridSpacing>();
        for (int index = 0; index < scales.length; index++) {
          // Any required value left at the -1 sentinel marks the whole configuration as failed.
          // The entry is still built, but the table made from it is replaced below by the default
          // table. The warning is written only while trace logging is enabled.
          if (scales[index] == -1 || delta_lons[index] == -1 || delta_lats[index] == -1) {
            if (sLogger.isTraceEnabled()) {
              sLogger.warn("initFromConfiguration: min_scale, delta_lon and/or delta_lat nr " + index + " undefined.  Dynamic will not work.");
            }
            init_still_ok = false;
          }
          DynamicGridSpacing element = new DynamicGridSpacing(scales[index], delta_lons[index], delta_lats[index],
                                                              major_ticks_per_delta_lons[index], major_ticks_per_delta_lats[index],
                                                              minor_ticks_per_delta_lons[index], minor_ticks_per_delta_lats[index]);
          dynamicGridElements.add(element);
        }

        // Sorts entries by ascending scale, so scales 0.5 and 0.01 reach GridSpacingTable with
        // 0.01 first.
        Collections.sort(dynamicGridElements, new Comparator() {

          private int compareElements(GridSpacingTable.GridSpacing o1, GridSpacingTable.GridSpacing o2) {
            return Double.compare(o1.getScale(), o2.getScale());
          }

          @Override
          public int compare(Object o, Object o1) {
            return compareElements((GridSpacingTable.GridSpacing) o, (GridSpacingTable.GridSpacing) o1);
          }
        });

        gridSpacingProvider = new GridSpacingTable(dynamicGridElements, 50);
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("initFromConfiguration: min_scales, delta_lons and delta_lats not equal in length.  Dynamic will not work.");
        }
        init_still_ok = false;
      }
    } catch (NullPointerException exception) {
      // A NullPointerException, for example from a null configuration, is logged and leads to the
      // same default table as a malformed configuration.
      sLogger.error(exception.getMessage(), exception);
      init_still_ok = false;
    }

    // Replaces any partly built table, so the layer ends with either the full configured table or
    // the default one, never a mix.
    if (!init_still_ok) {
      gridSpacingProvider = new GridSpacingTable();
    }

    // initialize (mostly) dynamic label formatters
    labelFormatters = new GridLabelFormatters();
  }

  @Override
  public ILcdModel getModel() {
    ILcdModel super_model = super.getModel();
    // Descriptor and reference are copied from the current superclass model on each call, so
    // callers always see the proxy and never the superclass model itself.
    modelProxy.setModelDescriptor(super_model.getModelDescriptor());
    modelProxy.setModelReference(super_model.getModelReference());
    return modelProxy;
  }

  /**
   * A GridSpacingTable entry that also carries tick counts for the border painter; its field
   * defaults match the class tick constants.
   */
  private class DynamicGridSpacing extends GridSpacingTable.GridSpacing {
    public int majorTicksPerDeltaLon = 6;
    public int majorTicksPerDeltaLat = 6;
    public int minorTicksPerDeltaLon = 60;
    public int minorTicksPerDeltaLat = 60;

    /**
     * The default entry has scale 0 and the 10-degree deltas, and keeps the 6 and 60 tick
     * defaults.
     */
    private DynamicGridSpacing() {
      super(0, DELTA_LON_DEFAULT, DELTA_LAT_DEFAULT);
    }

    private DynamicGridSpacing(double aMinScale,
                               double aDeltaLon,
                               double aDeltaLat,
                               int aMajorTicksPerDeltaLon,
                               int aMajorTicksPerDeltaLat,
                               int aMinorTicksPerDeltaLon,
                               int aMinorTicksPerDeltaLat) {
      super(aMinScale, aDeltaLon, aDeltaLat);
      majorTicksPerDeltaLon = aMajorTicksPerDeltaLon;
      majorTicksPerDeltaLat = aMajorTicksPerDeltaLat;
      minorTicksPerDeltaLon = aMinorTicksPerDeltaLon;
      minorTicksPerDeltaLat = aMinorTicksPerDeltaLat;
    }
  }

  /**
   * Chooses label formatters for a border painter from the longitude delta and major tick count.
   * It caches the chosen indices and calls the painter setters only when an index changes.
   */
  private static class GridLabelFormatters {
    /**
     * These are indices into formatters; updateLabelFormatters stores them in majorLonFormat and
     * minorLonFormat.
     */
    private static final int DEG = 0;
    private static final int DEG_MIN = 1;
    private static final int DEG_MIN_SEC = 2;
    private static final int MIN = 3;
    private static final int MIN_SEC = 4;
    private static final int SEC = 5;
    private static final int SEC_HUNDREDTHS = 6;
    private static final int DEG_MIN_SEC_HUNDREDTHS = 7;

    /**
     * Static, so it is shared by all instances and refilled by each constructor; the local
     * formatter classes read the DecimalFormat fields of the instance that created them.
     */
    private static final ILcdLonLatFormatter[] formatters = new ILcdLonLatFormatter[8];

    /**
     * The three formats print unpadded integers, two-digit zero-padded integers, and seconds with
     * two integer and two fraction digits.
     */
    private final DecimalFormat integerFormat = new DecimalFormat("0");
    private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private final DecimalFormat decimalFormat = new DecimalFormat("00.00");
    /**
     * Index of the formatter last pushed to the painter; -1 means none yet, which forces the first
     * update to set both.
     */
    private int majorLonFormat;
    private int minorLonFormat;

    GridLabelFormatters() {
      formatters[DEG] = new TLcdLonLatFormatter("x°,x°");

      final class SecondsLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Rounds the absolute value to the nearest whole second, then splits it. Example: 12.5
          // gives 45000 seconds, so 12, 30 and 0, printed as 12°30'00'', with a leading minus sign
          // for negative input.
          long lat = (long) (Math.abs(aLon) * 3600 + 0.5);
          long lat_deg = lat / 3600;
          long lat_min = (lat / 60) % 60;
          long lat_sec = lat % 60;
          String result = integerFormat.format((int) lat_deg) + '°' +
                          twoDigitFormat.format((int) lat_min) + '\'' +
                          twoDigitFormat.format((int) lat_sec) + "''";
          if (aLon < 0) {
            return '-' + result;
          } else {
            return result;
          }
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[DEG_MIN_SEC] = new SecondsLonLatFormatter();

      class HundredthsLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Works in hundredths of a second. Example: 1.2345 gives 444420, so 1 degree, then
          // 444420 / 6000 = 74 mod 60 = 14 minutes, and 420 hundredths = 4.20 seconds, printed as
          // 1°14'04.20''.
          long lat = (long) (Math.abs(aLon) * 360000 + 0.5);
          long lat_deg = lat / 360000;
          long lat_min = (lat / 6000) % 60;
          double lat_sec = (lat % 6000) / 100.0;
          String result = integerFormat.format((int) lat_deg) + '°' +
                          twoDigitFormat.format((int) lat_min) + '\'' +
                          decimalFormat.format(lat_sec) + "''";
          if (aLon < 0) {
            return '-' + result;
          } else {
            return result;
          }
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[DEG_MIN_SEC_HUNDREDTHS] = new HundredthsLonLatFormatter();

      class DegMinLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Rounds to whole minutes. Example: 2.75 gives 165, printed as 2°45'.
          long lat = (long) (Math.abs(aLon) * 60 + 0.5);
          long lat_deg = lat / 60;
          long lat_min = lat % 60;
          String result = integerFormat.format((int) lat_deg) + '°' +
                          twoDigitFormat.format((int) lat_min) + '\'';
          if (aLon < 0) {
            return '-' + result;
          } else {
            return result;
          }
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[DEG_MIN] = new DegMinLonLatFormatter();

      class MinuteLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Prints only the minutes within the degree and no sign: 2.75 gives 165, and 165 mod 60
          // = 45, printed as 45'.
          long lat = (long) (Math.abs(aLon) * 60 + 0.5);
          long lat_min = lat % 60;
          return integerFormat.format(lat_min) + '\'';
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[MIN] = new MinuteLonLatFormatter();

      class MinuteSecondLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Drops degrees and sign. Example: 0.5125 gives 1845 seconds, so 30 minutes and 45
          // seconds, printed as 30'45''.
          long lat = (long) (Math.abs(aLon) * 3600 + 0.5);
          long lat_min = (lat / 60) % 60;
          double lat_sec = lat % 60;
          return integerFormat.format((int) lat_min) + '\'' +
                 twoDigitFormat.format((int) lat_sec) + "''";
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[MIN_SEC] = new MinuteSecondLonLatFormatter();

      class SecondLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Prints only the seconds within the minute, so 1845 seconds prints as 45''.
          long lat = (long) (Math.abs(aLon) * 3600 + 0.5);
          double lat_sec = lat % 60;
          return integerFormat.format((int) lat_sec) + "''";
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[SEC] = new SecondLonLatFormatter();

      class SecondHundredthLonLatFormatter implements ILcdLonLatFormatter {
        public String formatLon(double aLon) {
          // Prints seconds within the minute to hundredths: 0.001 gives 360 hundredths, printed as
          // 03.60''.
          long lat = (long) (Math.abs(aLon) * 360000 + 0.5);
          double lat_sec = ((lat % 6000) / 100.0);
          return decimalFormat.format(lat_sec) + "''";
        }

        public String formatLat(double aLat) {
          return formatLon(aLat);
        }

        public String format(double aLon, double aLat) {
          return null;
        }
      }

      formatters[SEC_HUNDREDTHS] = new SecondHundredthLonLatFormatter();

      majorLonFormat = -1;
      minorLonFormat = -1;
      majorLonFormat = -1;
      minorLonFormat = -1;
    }

    private boolean isWholeDegree(double value) {
      // Each unit check scales degrees to its unit and allows a 1e-5 tolerance, so small floating
      // error in configured deltas does not change the chosen format.
      return (Math.abs(value - Math.rint(value)) < 1e-5);
    }

    private boolean isOneDegree(double value) {
      return (Math.abs(value - 1) < 1e-5);
    }

    private boolean isWholeMinute(double value) {
      value *= 60;
      return (Math.abs(value - Math.rint(value)) < 1e-5);
    }

    private boolean isOneMinute(double value) {
      value *= 60;
      return (Math.abs(value - 1) < 1e-5);
    }

    private boolean isWholeSecond(double value) {
      value *= 3600;
      return (Math.abs(value - Math.rint(value)) < 1e-5);
    }

    private boolean isOneSecond(double value) {
      value *= 3600;
      return (Math.abs(value - 1) < 1e-5);
    }

    /**
     * Only the longitude delta and its major tick count are consulted; the chosen formatters apply
     * to both lon and lat labels.
     */
    void updateLabelFormatters(TLcdLonLatBorderGridPainter aPainter, TLcdLonLatGrid aLonLatGrid) {
      int major_lon_format = -1, minor_lon_format = -1;
      double delta_lon = aLonLatGrid.getDeltaLon();
      // gamma_lon is the spacing between major ticks. Example: delta 10 with 6 ticks gives 1.667,
      // which is not whole, and 10 is not 1, so majors use DEG and minors DEG_MIN. Delta 1 with 6
      // ticks takes the MIN branch instead.
      double gamma_lon = delta_lon / aPainter.getMajorTicksPerDeltaLon();
      if (isWholeDegree(delta_lon)) {
        major_lon_format = DEG;
        if (isWholeDegree(gamma_lon)) {
          minor_lon_format = DEG;
        } else if (isOneDegree(delta_lon)) {
          minor_lon_format = MIN;
        } else {
          minor_lon_format = DEG_MIN;
        }
      } else if (isWholeMinute(delta_lon)) {
        // Example: delta 0.5, which is 30 minutes, with 6 ticks gives 5 minutes per tick, so
        // majors use DEG_MIN and minors MIN.
        major_lon_format = DEG_MIN;
        if (isWholeMinute(gamma_lon)) {
          minor_lon_format = MIN;
        } else if (isOneMinute(delta_lon)) {
          minor_lon_format = SEC;
        } else {
          minor_lon_format = MIN_SEC;
        }
      } else {
        // Deltas that are not whole minutes always label majors with degrees, minutes and seconds.
        major_lon_format = DEG_MIN_SEC;
        if (isWholeSecond(gamma_lon)) {
          minor_lon_format = SEC;
        } else if (isOneSecond(delta_lon)) {
          minor_lon_format = SEC_HUNDREDTHS;
        } else {
          minor_lon_format = SEC_HUNDREDTHS;
        }
      }

      // Compared against the cached index so that an unchanged choice does not reset the painter
      // on every paint.
      if (major_lon_format != majorLonFormat) {
        majorLonFormat = major_lon_format;
        aPainter.setMajorLabelLonLatFormatter(formatters[major_lon_format]);
      }

      if (minor_lon_format != minorLonFormat) {
        minorLonFormat = minor_lon_format;
        aPainter.setMinorLabelLonLatFormatter(formatters[minor_lon_format]);
      }
    }
  }
}
