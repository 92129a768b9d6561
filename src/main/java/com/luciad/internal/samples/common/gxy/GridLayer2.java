/*
 * Paints a lon/lat grid whose line spacing and label format follow the current view. On each
 * paint, when the painter is a TLcdLonLatGridPainter, the nested table turns the view's scale and
 * visible lon/lat extent into a GridSpacing. That spacing is written into the layer's lon/lat grid
 * and also selects the label format, before the inherited painting runs. The table tries its
 * entries in iteration order, so they must run from coarse to fine with rising minimum scales.
 */
package com.luciad.internal.samples.common.gxy;

import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.map.TLcdMapLonLatGridLayer;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Small tweak of {@link TLcdMapLonLatGridLayer} that provides a {@link GridSpacingTable}.
 */
public class GridLayer2 extends TLcdMapLonLatGridLayer {

  /**
   * Owned by this layer and consulted on every paint.
   */
  private GridSpacingTable spacings = new GridSpacingTable();

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // Spacing and format are recomputed on every paint, so the grid follows zoom and pan without
    // any listener. With any other painter type, the grid is painted with its current settings.
    if (getGXYPainter() instanceof TLcdLonLatGridPainter) {
      try {
        GridSpacingTable.GridSpacing gridSpacing = spacings.findSpacing(new TLcdGXYContext(aGXYView, this));
        applySpacing(gridSpacing);
        applyCoordinateFormat(gridSpacing);
      } catch (TLcdOutOfBoundsException e) {
        // If the visible area cannot be transformed to lon/lat, the layer draws nothing for this
        // pass.
        return;
      }
    }
    super.paint(aGraphics, aMode, aGXYView);
  }

  private void applySpacing(GridSpacingTable.GridSpacing aGridSpacing) {
    getLonLatGrid().setDeltaLat(aGridSpacing.getDeltaLat());
    getLonLatGrid().setDeltaLon(aGridSpacing.getDeltaLon());
  }

  private void applyCoordinateFormat(GridSpacingTable.GridSpacing aGridSpacing) {
    double deltaLon = aGridSpacing.getDeltaLon();
    double deltaLat = aGridSpacing.getDeltaLat();

    String mode = "dd\u00b0mm\'ss.ss\",ddd\u00b0mm\'ss.ss\""; // The default mode
    // Picks the coarsest unit in which both deltas are whole: degrees, then minutes, then seconds,
    // otherwise fractional seconds. Example: 0.5 is not whole, but 0.5 × 60 = 30 is, so the
    // degree-minute format is used. For 1/120, 1/120 × 60 = 0.5 is not whole, but 1/120 × 3600 =
    // 30 is, so the seconds format is used.
    if (isWholeNumber(deltaLon) && isWholeNumber(deltaLat)) {
      mode = "xx\u00b0,xxx\u00b0";
    } else if (isWholeNumber(deltaLon * 60.0) && isWholeNumber(deltaLat * 60.0)) {
      mode = "xx\u00b0xx',xxx\u00b0xx'";
    } else if (isWholeNumber(deltaLon * 60.0 * 60.0) && isWholeNumber(deltaLat * 60.0 * 60.0)) {
      mode = "dd\u00b0mm\'ss\",ddd\u00b0mm\'ss\"";
    }

    ((TLcdLonLatGridPainter) getGXYPainter()).setLonLatFormatter(new TLcdLonLatFormatter(mode));
  }

  private boolean isWholeNumber(double aValue) {
    // The truncating cast with a 1e-9 tolerance absorbs rounding error from the 60 and 3600
    // multiplications.
    return Math.abs(aValue - (int) aValue) < 1e-9;
  }

  /**
   * Each entry holds a minimum scale and lon/lat deltas, which are written into the grid as given.
   */
  public static class GridSpacingTable {
    private final Collection<GridSpacing> sections;
    private int maxLineCount;

    /**
     * The default table has twelve entries from 30 down to 1/3600, each finer entry requiring a
     * larger scale, with at most 40 lines per axis.
     */
    public GridSpacingTable() {
      this(new ArrayList<GridSpacing>(), 40);
      sections.add(new GridSpacing(0, 30, 30));
      sections.add(new GridSpacing(6.72e-5, 10, 10));
      sections.add(new GridSpacing(3.36e-4, 5, 5));
      sections.add(new GridSpacing(0.0012, 1, 1));
      sections.add(new GridSpacing(0.006, 0.5, 0.5));
      sections.add(new GridSpacing(0.012, 1. / 6., 1. / 6.));
      sections.add(new GridSpacing(0.024, 1. / 12., 1. / 12.));
      sections.add(new GridSpacing(0.048, 1. / 60., 1. / 60.));
      sections.add(new GridSpacing(0.192, 1. / 120., 1. / 120.));
      sections.add(new GridSpacing(0.384, 1. / 360., 1. / 360.));
      sections.add(new GridSpacing(0.768, 1. / 720., 1. / 720.));
      sections.add(new GridSpacing(3.072, 1. / 3600., 1. / 3600.));
    }

    /**
     * Keeps the given collection itself, so later changes to it alter the selection; its iteration
     * order is the order in which entries are tried.
     */
    public GridSpacingTable(Collection<GridSpacing> aGridSpacings, int aMaxLineCount) {
      sections = aGridSpacings;
      maxLineCount = aMaxLineCount;
    }

    public GridSpacing findSpacing(ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
      ILcdGXYView view = aContext.getGXYView();
      // The view's world reference must be an ILcdGridReference, or the cast fails. The view scale
      // divided by its unit of measure is what each entry's minimum scale is compared with.
      double unitOfMeasure = ((ILcdGridReference) view.getXYWorldReference()).getUnitOfMeasure();
      double scaleInMeters = view.getScale() / unitOfMeasure;
      Rectangle viewPixelBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      ILcd2DEditableBounds viewWorldBounds = new TLcdXYBounds();
      // Maps the whole view rectangle to world bounds and then to lon/lat bounds. Either step may
      // throw TLcdOutOfBoundsException, which paint handles by drawing nothing.
      view.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(viewPixelBounds, viewWorldBounds);
      TLcdLonLatHeightBounds viewModelBounds = new TLcdLonLatHeightBounds();
      aContext.getModelXYWorldTransformation().worldBounds2modelSFCT(viewWorldBounds, viewModelBounds);
      return selectSection(scaleInMeters, viewModelBounds);
    }

    private GridSpacing selectSection(double aScale, ILcdBounds aBounds) {
      GridSpacing appropriateSection = null;

      for (GridSpacing section : sections) {
        // Stops at the first entry that needs a larger scale, or that would draw more than
        // maxLineCount lines on either axis. It returns the entry before that one, or null if the
        // first entry already fails. Example: a 10-wide view with limit 40 passes 30, 10, 5, 1 and
        // 0.5 (20 lines), then stops at 1/6 (60 lines), so 0.5 is used if the scale allows.
        if (aScale < section.getScale()
            || aBounds.getWidth() / section.getDeltaLon() > maxLineCount
            || aBounds.getHeight() / section.getDeltaLat() > maxLineCount) {
          break;
        }
        appropriateSection = section;
      }
      return appropriateSection;
    }

    public static class GridSpacing {
      private final double minScale;
      private final double deltaLon;
      private final double deltaLat;

      public GridSpacing(double aMinScale, double aDeltaLon, double aDeltaLat) {
        minScale = aMinScale;
        deltaLon = aDeltaLon;
        deltaLat = aDeltaLat;

      }

      public double getScale() {
        return minScale;
      }

      public double getDeltaLon() {
        return deltaLon;
      }

      public double getDeltaLat() {
        return deltaLat;
      }
    }
  }
}
