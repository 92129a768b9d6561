/*
 * Draws a longitude/latitude grid whose spacing, tick counts and label formats follow the view
 * scale. Scale levels are read once from "dg." properties and sorted. On every paint, the level
 * matching the view context is applied to the grid and the ticked painter, label formatters are
 * then chosen from the resulting spacing, and only then does the base layer paint. Both the levels
 * and the format selector must exist before the first paint.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.LonLatGridModel;
import com.luciad.internal.samples.common.ScaleLevelFactory;
import com.luciad.internal.samples.common.scale.DomainObjectWrapper;
import com.luciad.internal.samples.common.scale.PointSequenceWrapper;
import com.luciad.internal.util.logging.TraceLoggerSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.PatternLonLatFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GxyContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.GxyViewContext;
import com.luciad.view.map.LonLatGrid;
import com.luciad.view.map.LonLatGridLayer;
import com.luciad.view.map.painter.SimpleGridPainter;
import com.luciad.view.map.painter.TickedGridPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Comparator;

public class DynamicLonLatGrid extends LonLatGridLayer {
  /**
   * Static, so the trace toggles below replace the logger for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(DynamicLonLatGrid.class.getName());

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public void setTraceOn(boolean aOn) {
    // Even this per-instance toggle reassigns the shared static field.
    sLogger = TraceLoggerSupport.withInstanceTrace(sLogger, this, aOn);

  }

  @Deprecated
  public static void setClassTraceOn(boolean aOn) {
    sLogger = TraceLoggerSupport.withClassTrace(sLogger, aOn);
  }

  public static final float DEFAULT_DELTA_LON = 10;
  public static final float DEFAULT_DELTA_LAT = 10;
  public static final int DEFAULT_MAJOR_TICKS_PER_DELTA_LAT = 6;
  public static final int DEFAULT_MAJOR_TICKS_PER_DELTA_LON = 6;
  public static final int DEFAULT_MINOR_TICKS_PER_DELTA_LAT = 60;
  public static final int DEFAULT_MINOR_TICKS_PER_DELTA_LON = 60;
  public static final String CONFIG_FILE_PATH = "lucy/map/dynamic_grid.cfg";

  // filler model and wrapper for lonlatgrid
  private final LonLatGridModel gridModel = new LonLatGridModel();
  /**
   * Sorted scale levels, or an empty wrapper when configuration failed; select picks the level for
   * a view context.
   */
  private DomainObjectWrapper levels;

  private GridFormatSelector formats;

  public DynamicLonLatGrid(ALcyProperties aProperties) {
    // Configuration runs before the painter check; only a SimpleGridPainter gets the translucent
    // red label and grey line colors.
    initFromConfiguration(aProperties);
    if (getGXYPainter() instanceof SimpleGridPainter painter) {
      painter.setLabelColor(new Color(255, 0, 0, 128));
      painter.setColor(new Color(110, 110, 110, 128));
    }
  }

  @Override
  public void paint(Graphics g, int aMode, ILcdGXYView aView) {
    // Order matters: the grid spacing must be updated before formats are derived from it, and both
    // must happen before painting.
    updateGrid(new GxyViewContext(aView, this));
    updatePainterScale();
    super.paint(g, aMode, aView);
  }

  private void updateGrid(GxyContext aContext) {
    try {
      // When select throws NotVisibleException, the grid keeps its previous spacing and ticks.
      PointSequenceWrapper wrapper = levels.select(aContext);
      // Without a matching level, the default level with 10-degree spacing is used.
      if (wrapper == null) {
        wrapper = new DynamicGridLevel(this);
      }
      getLonLatGrid().setDeltaLat(wrapper.getDeltaLat());
      getLonLatGrid().setDeltaLon(wrapper.getDeltaLon());
      // Tick counts are applied only when the painter is ticked and the level carries tick counts;
      // other levels change spacing alone.
      if (getGXYPainter() instanceof TickedGridPainter &&
          wrapper instanceof DynamicGridLevel) {
        TickedGridPainter gxyPainter = (TickedGridPainter) getGXYPainter();
        DynamicGridLevel dgl = (DynamicGridLevel) wrapper;
        gxyPainter.setMajorTicksPerDeltaLon(dgl.majorTicksPerDeltaLon);
        gxyPainter.setMajorTicksPerDeltaLat(dgl.majorTicksPerDeltaLat);
        gxyPainter.setMinorTicksPerDeltaLon(dgl.minorTicksPerDeltaLon);
        gxyPainter.setMinorTicksPerDeltaLat(dgl.minorTicksPerDeltaLat);
      }

    } catch (NotVisibleException e) {
      // we don't do anything here -> paint standard LonLatGrid
    }
  }

  private void updatePainterScale() {
    // Ticked painters get formats from the selector, which looks only at longitude spacing; simple
    // painters get one pattern chosen here.
    if (getGXYPainter() instanceof TickedGridPainter) {
      TickedGridPainter gxyPainter = (TickedGridPainter) getGXYPainter();
      LonLatGrid lonLatGrid = getLonLatGrid();
      formats.applyFormats(gxyPainter, lonLatGrid);
    } else {
      if (getGXYPainter() instanceof SimpleGridPainter) {
        double lonDelta = getLonLatGrid().getDeltaLon();
        double latDelta = getLonLatGrid().getDeltaLat();
        // default format is dd°mm'ss.ss\"
        String format = "dd\u00b0mm'ss.ss\",ddd\u00b0mm'ss.ss\"";
        // Uses the coarsest unit in which both spacings are whole: 0.5 and 0.25 degrees fail the
        // degree test but give 30 and 15 minutes, so the minute pattern is used; otherwise the
        // hundredths-of-second default stays.
        if (isWholeNumber(lonDelta) && isWholeNumber(latDelta)) {
          // whole degree multiples
          format = "xx\u00B0,xxx\u00B0";
        } else if (isWholeNumber(lonDelta * 60) && isWholeNumber(latDelta * 60)) {
          // whole minute multiples
          format = "xx\u00b0xx',xxx\u00b0xx'";
        } else if (isWholeNumber(lonDelta * 60 * 60) && isWholeNumber(latDelta * 60 * 60)) {
          // whole second multiples
          format = "dd\u00b0mm'ss\",ddd\u00b0mm'ss\"";
        }
        ((SimpleGridPainter) getGXYPainter()).setLabelFormat(new PatternLonLatFormatter(format));
      }
    }
  }

  private boolean isWholeNumber(double aDouble) {
    // The int cast truncates toward zero, so only values at or just above an integer pass:
    // 3.0000000001 counts as whole and 2.9999999999 does not; values beyond the int range fail.
    return Math.abs(aDouble - (int) aDouble) < 0.000000001;
  }

  private static int[] readIntArray(ALcyProperties aProperties, int aLength, String aName, int aDefault) {
    int[] bar = new int[aLength];
    for (int i = 0; i < aLength; i++) {
      // Keys are the name plus "." and the index, e.g. "dg.delta_lon.0"; missing keys give the
      // default, and a length of 0 yields an empty array.
      bar[i] = aProperties.getInt(aName + "." + i, aDefault);
    }
    return bar;
  }

  private static double[] readDoubleArray(ALcyProperties aProperties, int aLength, String aName, double aDefault) {
    double[] bar = new double[aLength];
    for (int i = 0; i < aLength; i++) {
      // Same key scheme as readIntArray; callers pass -1 as the default to detect missing entries.
      bar[i] = aProperties.getDouble(aName + "." + i, aDefault);
    }
    return bar;
  }


  private void initFromConfiguration(ALcyProperties aProperties) {
    boolean ok = true;
    try {
      String rootName = "dg" + ".";
      // The count sizes every array, so entries with an index at or above it are never read.
      final int count = aProperties.getInt(rootName + "count", 0);
      final double[] minScales = readDoubleArray(aProperties, count, rootName + "min_scale_factor", -1);
      final double[] deltaLons = readDoubleArray(aProperties, count, rootName + "delta_lon", -1);
      final double[] deltaLats = readDoubleArray(aProperties, count, rootName + "delta_lat", -1);
      final int[] majorTicksPerDeltaLat = readIntArray(aProperties, count, rootName + "major_ticks_per_delta_lat", DEFAULT_MAJOR_TICKS_PER_DELTA_LAT);
      final int[] minorTicksPerDeltaLat = readIntArray(aProperties, count, rootName + "minor_ticks_per_delta_lat", DEFAULT_MINOR_TICKS_PER_DELTA_LAT);
      final int[] majorTicksPerDeltaLon = readIntArray(aProperties, count, rootName + "major_ticks_per_delta_lon", DEFAULT_MAJOR_TICKS_PER_DELTA_LON);
      final int[] minorTicksPerDeltaLon = readIntArray(aProperties, count, rootName + "minor_ticks_per_delta_lon", DEFAULT_MINOR_TICKS_PER_DELTA_LON);
      if (minScales.length != deltaLons.length || minScales.length != deltaLats.length) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("initFromConfiguration: min_scales, delta_lons and delta_lats not equal in length.  Dynamic will not work.");
        }
        ok = false;
      } else {
        ArrayList<DynamicGridLevel> tmpList = new ArrayList<DynamicGridLevel>();
        for (int i = 0; i < minScales.length; i++) {
          // A missing value marks the configuration bad, but the level is still built; the list
          // built here is then replaced by an empty wrapper below.
          if (minScales[i] == -1 ||
              deltaLons[i] == -1 ||
              deltaLats[i] == -1) {
            if (sLogger.isTraceEnabled()) {
              sLogger.warn("initFromConfiguration: min_scale, delta_lon and/or delta_lat nr " + i + " undefined.  Dynamic will not work.");
            }
            ok = false;
          }

          tmpList.add(new DynamicGridLevel(this,
                                                        ScaleLevelFactory.create(minScales[i], -1, null),
                                                        deltaLons[i], deltaLats[i],
                                                        majorTicksPerDeltaLat[i], majorTicksPerDeltaLon[i],
                                                        minorTicksPerDeltaLat[i], minorTicksPerDeltaLon[i]));

        }
        // sort the objects in the list from low to high
        tmpList.sort(Comparator.comparingDouble(c -> c.getScaleLevel().getValue()));
        // Levels reach here sorted by ascending scale value, e.g. configured scales 0.5, 0.1 and 2
        // become 0.1, 0.5 and 2.
        levels = new DomainObjectWrapper(tmpList, 50);


      }
    } catch (NullPointerException e) {
      // A NullPointerException while reading, for example from null properties, is logged, and the
      // grid falls back to an empty level list.
      sLogger.error(e.getMessage(), e);
      ok = false;
    }
    if (!ok) {
      // there was a problem during initialization  -> always show default deltaLat and deltaLon
      levels = new DomainObjectWrapper();
    }

    // Created after the levels on every path, because painting reads it for ticked painters.
    formats = new GridFormatSelector();

  }

  @Override
  public com.luciad.model.ILcdModel getModel() {
    // Relies on the base layer having a model; each call copies its descriptor and reference onto
    // the same grid model instance, which is returned instead.
    ILcdModel model = super.getModel();
    gridModel.setModelDescriptor(model.getModelDescriptor());
    gridModel.setModelReference(model.getModelReference());
    return gridModel;
  }

}
