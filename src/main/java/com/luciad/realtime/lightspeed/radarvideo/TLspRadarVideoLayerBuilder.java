/*
 * Turns each radar's internal records into filled polygons at styling time rather than storing any
 * geometry. For every record still within the afterglow, each run of cells with the same amplitude
 * step becomes one ring sector. Sectors that share a final color are gathered into one list and
 * submitted with one fill style. The layer is a plain shape layer built from the stored model and
 * selectable flag, with this styler as its body styler.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.radarvideo.TLcdRadar;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.styler.ALspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a Lightspeed layer for a model of radars ({@link TLcdRadar}) that draws the video each
 * radar swept in its last turn: every run of cells with a signal as a sector of a ring around the
 * radar, in the model's radar-centred reference, colored by a {@link TLspRadarVideoStyle}: from
 * the background color to the blip color with the amplitude of the signal, fading to the
 * afterglow color with the age of the record. The style can be customized through the layer's
 * styler.
 */
public final class TLspRadarVideoLayerBuilder {

  /**
   * The number of color steps of the amplitude and the age: cells are grouped by step.
   */
  private static final int LEVELS = 16;

  private ILcdModel fModel;
  private boolean fSelectable;

  private TLspRadarVideoLayerBuilder() {
  }

  public static TLspRadarVideoLayerBuilder newBuilder() {
    return new TLspRadarVideoLayerBuilder();
  }

  public TLspRadarVideoLayerBuilder model(ILcdModel aModel) {
    fModel = aModel;
    return this;
  }

  public TLspRadarVideoLayerBuilder selectable(boolean aSelectable) {
    fSelectable = aSelectable;
    return this;
  }

  public ILspLayer build() {
    return TLspShapeLayerBuilder.newBuilder()
                                .model(fModel)
                                .selectable(fSelectable)
                                .bodyStyler(TLspPaintState.REGULAR, new RadarVideoStyler())
                                .build();
  }

  private static final class RadarVideoStyler extends ALspCustomizableStyler {

    private final TLspCustomizableStyle fStyle = new TLspCustomizableStyle(TLspRadarVideoStyle.newBuilder().build());

    RadarVideoStyler() {
      // Any edit of the customizable style fires a style change, so the radars are styled again
      // with the new settings.
      fStyle.addPropertyChangeListener(aEvent -> fireStyleChangeEvent());
    }

    @Override
    public Collection<TLspCustomizableStyle> getStyles() {
      return Collections.singletonList(fStyle);
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      if (!fStyle.isEnabled()) {
        return;
      }
      TLspRadarVideoStyle style = (TLspRadarVideoStyle) fStyle.getStyle();
      for (Object object : aObjects) {
        if (object instanceof TLcdRadar) {
          // A TreeMap keyed by the packed ARGB color gives one submission per color, in key order.
          // It is rebuilt for every radar on every styling pass.
          Map<Integer, List<Object>> sectorsByColor = new TreeMap<>();
          collectSectors(TLinRadarAccessor.getInternalRadar((TLcdRadar) object).getRecords(), style, sectorsByColor);
          for (Map.Entry<Integer, List<Object>> entry : sectorsByColor.entrySet()) {
            List<Object> sectors = entry.getValue();
            // Each submission names the radar as its object but supplies the sectors as its
            // geometry, so one radar is drawn as many polygons.
            aStyleCollector.object(object)
                           .geometry(new ALspStyleTargetProvider() {
                             @Override
                             public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
                               aResultSFCT.addAll(sectors);
                             }
                           })
                           .style(TLspFillStyle.newBuilder().color(new Color(entry.getKey(), true)).build())
                           .submit();
          }
        }
      }
    }

    /**
     * Groups the runs of cells of the same color step, as sectors, by their color.
     */
    private static void collectSectors(List<TLinRadar.Record> aRecords, TLspRadarVideoStyle aStyle, Map<Integer, List<Object>> aSectorsSFCT) {
      // Without records there is no newest time to measure age against, so nothing is drawn.
      if (aRecords.isEmpty()) {
        return;
      }
      long newest = Long.MIN_VALUE;
      long oldest = Long.MAX_VALUE;
      for (TLinRadar.Record record : aRecords) {
        newest = Math.max(newest, record.getTime());
        oldest = Math.min(oldest, record.getTime());
      }
      // A relative afterglow counts in turns of the antenna: the records hold one turn.
      double afterglowMs = aStyle.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE
                           ? aStyle.getBlipAfterglow() * Math.max(1, newest - oldest)
                           : aStyle.getBlipAfterglow() * 1000;
      for (TLinRadar.Record record : aRecords) {
        // Example: records spanning 4000 ms with a relative afterglow of 0.5 give 2000 ms. A
        // record 500 ms older than the newest then has age 0.25, and one 2000 ms or more older is
        // skipped. Math.max keeps the span from being zero when all records share one time, and an
        // afterglow of 0 or less makes every age 0.
        double age = afterglowMs > 0 ? (newest - record.getTime()) / afterglowMs : 0;
        if (age >= 1) {
          continue;
        }
        int[] cells = record.getCells();
        int runStart = 0;
        int runLevel = level(cells.length > 0 ? cells[0] : 0, record, aStyle);
        for (int i = 1; i <= cells.length; i++) {
          // Index cells.length, one past the end, gets level -1, which differs from every real
          // level and so closes the last run.
          int level = i < cells.length ? level(cells[i], record, aStyle) : -1;
          if (level != runLevel) {
            // Example: cell values 0, 5, 5, 9 with maximum 10, threshold 0.2 and intensity 1 give
            // levels 0, 8, 8 and 15. Cell 0 is left out, and cells 1 to 2 and cell 3 become two
            // sectors.
            if (runLevel > 0) {
              // The age is floored to sixteenths, so 0.3 becomes 0.25, and records of similar age
              // share a color and a list.
              int color = color(aStyle, runLevel / (double) LEVELS, Math.floor(age * LEVELS) / LEVELS);
              aSectorsSFCT.computeIfAbsent(color, aKey -> new ArrayList<>()).add(sector(record, runStart, i));
            }
            runStart = i;
            runLevel = level;
          }
        }
      }
    }

    /**
     * The color step of a cell value, 0 for a value under the amplitude threshold.
     */
    private static int level(int aValue, TLinRadar.Record aRecord, TLspRadarVideoStyle aStyle) {
      double amplitude = aValue / (double) aRecord.getMaxCellValue();
      if (aValue == 0 || amplitude < aStyle.getAmplitudeThreshold()) {
        return 0;
      }
      // Any value that passes maps to a step from 1 to 16, because the product with the intensity
      // is capped at 1 before rounding up. For example, 0.5 gives step 8 and 0.9 gives ceil(14.4)
      // = 15.
      return (int) Math.ceil(Math.min(1, amplitude * aStyle.getIntensity()) * LEVELS);
    }

    private static int color(TLspRadarVideoStyle aStyle, double aAmplitude, double aAge) {
      Color blip = mix(aStyle.getBlipColor(), aStyle.getBlipAfterglowColor(), aAge);
      return mix(aStyle.getBackgroundColor(), blip, aAmplitude).getRGB();
    }

    private static Color mix(Color aFrom, Color aTo, double aFraction) {
      // Each channel, alpha included, moves linearly from aFrom at fraction 0 to aTo at 1. The
      // callers pass fractions within 0..1, so every channel stays inside the 0..255 that Color
      // requires.
      return new Color((int) Math.round(aFrom.getRed() + (aTo.getRed() - aFrom.getRed()) * aFraction),
                       (int) Math.round(aFrom.getGreen() + (aTo.getGreen() - aFrom.getGreen()) * aFraction),
                       (int) Math.round(aFrom.getBlue() + (aTo.getBlue() - aFrom.getBlue()) * aFraction),
                       (int) Math.round(aFrom.getAlpha() + (aTo.getAlpha() - aFrom.getAlpha()) * aFraction));
    }

    /**
     * The sector of cells aFirst up to aEnd of a record, in metres east and north of the radar.
     */
    private static TLcdXYPolygon sector(TLinRadar.Record aRecord, int aFirst, int aEnd) {
      // The outer radius is where the cell after the run starts, since aEnd is exclusive.
      double inner = aRecord.getCellStart(aFirst);
      double outer = aRecord.getCellStart(aEnd);
      double start = Math.toRadians(aRecord.getStartAzimuth());
      double end = Math.toRadians(aRecord.getEndAzimuth());
      // Azimuth counts clockwise from north, with x = r·sin and y = r·cos, so 90 degrees at radius
      // 1000 gives (1000, 0). The four corners are joined by straight edges, so each arc is drawn
      // as a chord.
      return new TLcdXYPolygon(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
          new TLcdXYPoint(inner * Math.sin(start), inner * Math.cos(start)),
          new TLcdXYPoint(outer * Math.sin(start), outer * Math.cos(start)),
          new TLcdXYPoint(outer * Math.sin(end), outer * Math.cos(end)),
          new TLcdXYPoint(inner * Math.sin(end), inner * Math.cos(end))
      }, false));
    }
  }
}
