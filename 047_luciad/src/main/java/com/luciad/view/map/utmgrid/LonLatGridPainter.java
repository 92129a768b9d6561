/*
 * Draws a longitude/latitude graticule for a LonLatGrid onto a view, as parallels and meridians
 * with optional coordinate labels. paint maps the clip rectangle to a model-space area and works
 * out which grid rows and columns cover it. It passes that index range to paintParallels and
 * paintMeridians, which split each line into the pieces that the view's projection model reports
 * and hand each piece to a segment painter. The segment painters walk the pen from one grid
 * crossing to the next and ask placeLabel to fit the label on each screen step until one fits. All
 * label drawing shares the fLabelPainter style, whose label text is replaced before every
 * placement, and the fHaloPainter delegate.
 */
package com.luciad.view.map.utmgrid;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.gxy.painter.TextLabelStyle;
import com.luciad.internal.view.clip.TextLayout2;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.CoordinateFormatter;
import com.luciad.util.DmsCoordinateFormat;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.GXYProjector;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.map.LonLatGrid;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

/**
 * <p>Painter for parallels and meridians for a given lon/Lat grid.</p>
 */
public class LonLatGridPainter extends AbstractGXYPainter implements ILcdGXYPainter {

  /**
   * Used only for trace output of the coordinate ranges being painted.
   */
  private static Logger sLogger = LoggerFactory.getLogger(LonLatGridPainter.class.getName());

  //Label alignments
  public static final int ALIGN_ABOVE = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_BELOW = 2;

  /**
   * The grid being painted, which supplies the spacing and origin; it is also passed to the label
   * style when labels are measured and painted.
   */
  private LonLatGrid fModel;

  private Color fColor = Color.gray;
  /**
   * Color for the row and column with index 0, that is, the parallel at the grid's origin latitude
   * and the meridian at its origin longitude.
   */
  private Color fZeroColor = Color.red;
  private boolean fLabeled = true;
  /**
   * When null, paint picks a decimal-degree format whose precision follows the smallest grid step.
   */
  private CoordinateFormatter fLonLatFormatter = null;
  /**
   * When true, labels are rotated to follow their line; when false they stay horizontal and
   * placeLabel uses fixed top and bottom margins for them.
   */
  private boolean fSlantedLabels = true;
  private int fLabelAlignment = ALIGN_ABOVE;
  /**
   * Under AUTO each meridian segment is labeled from one end; with any other value meridians are
   * labeled from both ends, while parallels get a second, reversed pass only for ALL_EDGES.
   */
  private LabelPlacement fLabelPlacement = LabelPlacement.AUTO;

  /**
   * Shared label style; its text is overwritten before every placeLabel call, so it only ever
   * holds the most recent label.
   */
  TextLabelStyle fLabelPainter = new TextLabelStyle();
  /**
   * Pixel distance between a label and the grid line it annotates.
   */
  private int fLabelGridOffset = 2;
  /**
   * Pixel margin kept between a label and the view border; it is also the distance a label is
   * pulled back from the start of a segment.
   */
  private int fLabelEdgeOffset = 7;
  private boolean fLabelHaloEnabled = false;

  /**
   * Draws labels with a halo when fLabelHaloEnabled is set and the halo thickness is nonzero;
   * otherwise drawLabel is used.
   */
  private DialogDelegate fHaloPainter = new DialogDelegate(this);

  public LonLatGridPainter() {
    // Image caching on the halo delegate is switched off, and labels start out gray like the
    // lines.
    fHaloPainter.setUseImageCache(false);
    fLabelPainter.setForeground(Color.gray);
  }

  /**
   * Returns the color that is used to paint the grid lines.
   *
   * @return The color that is used to paint the grid lines.
   */
  public Color getColor() {
    return fColor;
  }

  /**
   * Sets the color to use to paint the grid lines.
   *
   * @param aColor the color to use
   */
  public void setColor(Color aColor) {
    // The two-part test treats null as a value: an event fires when exactly one of the old and new
    // values is null, or when both are non-null and unequal, and never when they are equal.
    if (fColor != null && !fColor.equals(aColor) ||
        fColor == null && aColor != null) {
      Color oldColor = fColor;
      fColor = aColor;

      firePropertyChangeEvent(new PropertyChangeEvent(this, "color", oldColor, fColor));
    }
  }

  public Color getZeroColor() {
    return fZeroColor;
  }

  public void setZeroColor(Color aZeroColor) {
    // Same null-aware change test as setColor.
    if (fZeroColor != null && !fZeroColor.equals(aZeroColor) ||
        fZeroColor == null && aZeroColor != null) {
      Color oldColor = fZeroColor;
      fZeroColor = aZeroColor;

      firePropertyChangeEvent(new PropertyChangeEvent(this, "zeroColor", oldColor, fZeroColor));
    }
  }

  public boolean isLabeled() {
    return fLabeled;
  }

  public void setLabeled(boolean aLabeled) {
    // Boolean properties fire with a constant old/new pair, and only after the value has actually
    // flipped.
    if (fLabeled != aLabeled) {
      fLabeled = aLabeled;

      if (fLabeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the label placement mode
   *
   * @return the label placement mode
   */
  public LabelPlacement getLabelPlacement() {
    return fLabelPlacement;
  }

  /**
   * Sets the label placement mode
   *
   * @param aLabelPlacement the label placement mode
   */
  public void setLabelPlacement(LabelPlacement aLabelPlacement) {
    // Assigned directly, with no property change event; the value is read on every paint.
    fLabelPlacement = aLabelPlacement;
  }

  /**
   * Returns whether label halo drawing is enabled.
   * @return true, if label halo drawing is enabled.
   */
  public boolean isLabelHaloEnabled() {
    return fLabelHaloEnabled;
  }

  /**
   * Enables / disables label halo drawing.
   * @param aEnabled true to enable label halo drawing
   */
  public void setLabelHaloEnabled(boolean aEnabled) {
    // Assigned directly, with no event; halo drawing also needs a nonzero thickness, which
    // placeLabel checks.
    fLabelHaloEnabled = aEnabled;
  }

  /**
   * Returns the thickness of the label halo.
   * @return the thickness of the label halo.
   */
  public int getLabelHaloThickness() {
    return fHaloPainter.getHaloThickness();
  }

  /**
   * Sets the thickness of the label halo.
   * @param aLabelHaloThickness the thickness of the label halo.
   */
  public void setLabelHaloThickness(int aLabelHaloThickness) {
    // The thickness is stored in the halo delegate, so the old value is read from there before the
    // comparison.
    int oldHaloThickness = fHaloPainter.getHaloThickness();
    if (oldHaloThickness != aLabelHaloThickness) {
      fHaloPainter.setHaloThickness(aLabelHaloThickness);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness",
                                                      oldHaloThickness, (Integer) aLabelHaloThickness));
    }
  }

  /**
   * Returns the color of the label halo.
   * @return the color of the label halo.
   */
  public Color getLabelHaloColor() {
    return fHaloPainter.getHaloColor();
  }

  /**
   * Sets the color of the label halo.
   * @param aLabelHaloColor the color of the label halo.
   */
  public void setLabelHaloColor(Color aLabelHaloColor) {
    Color oldHaloColor = fHaloPainter.getHaloColor();
    // The halo color is stored in the delegate; this uses the same null-aware change test as
    // setColor.
    if (oldHaloColor != null && !oldHaloColor.equals(aLabelHaloColor) ||
        oldHaloColor == null && aLabelHaloColor != null) {
      fHaloPainter.setHaloColor(aLabelHaloColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", oldHaloColor, aLabelHaloColor));
    }
  }

  public CoordinateFormatter getLonLatFormatter() {
    return fLonLatFormatter;
  }

  public void setLonLatFormatter(CoordinateFormatter aLonLatFormatter) {
    // Same null-aware test; a new formatter replaces the automatic precision choice in paint.
    if (fLonLatFormatter != null && !fLonLatFormatter.equals(aLonLatFormatter) ||
        fLonLatFormatter == null && aLonLatFormatter != null) {
      CoordinateFormatter oldFormatter = fLonLatFormatter;
      fLonLatFormatter = aLonLatFormatter;

      firePropertyChangeEvent(new PropertyChangeEvent(this, "lonLatFormatter", oldFormatter, fLonLatFormatter));
    }
  }

  public boolean isSlantedLabels() {
    return fSlantedLabels;
  }

  public void setSlantedLabels(boolean aSlantedLabels) {
    if (fSlantedLabels != aSlantedLabels) {
      fSlantedLabels = aSlantedLabels;

      if (fSlantedLabels) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public Color getLabelColor() {
    return fLabelPainter.getForeground();
  }

  public void setLabelColor(Color aLabelColor) {
    Color oldColor = fLabelPainter.getForeground();
    // Label color, font, background, frame, filled and margin live in the shared label style, and
    // clone copies each of them one by one.
    if (oldColor != null && !oldColor.equals(aLabelColor) ||
        oldColor == null && aLabelColor != null) {
      fLabelPainter.setForeground(aLabelColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor",
                                                      oldColor,
                                                      aLabelColor));
    }
  }

  public Font getLabelFont() {
    return fLabelPainter.getFont();
  }

  public void setLabelFont(Font aLabelFont) {
    Font oldFont = fLabelPainter.getFont();
    if (oldFont != null && !oldFont.equals(aLabelFont) ||
        oldFont == null && aLabelFont != null) {
      fLabelPainter.setFont(aLabelFont);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont",
                                                      oldFont,
                                                      aLabelFont));
    }
  }

  public int getLabelGridOffset() {
    return fLabelGridOffset;
  }

  /**
   * Larger values move labels further from their line; placeLabel also adds this offset into the
   * fixed margins used for horizontal labels.
   */
  public void setLabelGridOffset(int aLabelGridOffset) {
    if (fLabelGridOffset != aLabelGridOffset) {
      int oldOffset = fLabelGridOffset;
      fLabelGridOffset = aLabelGridOffset;

      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelGridOffset", oldOffset, fLabelGridOffset));
    }
  }

  public int getLabelEdgeOffset() {
    return fLabelEdgeOffset;
  }

  /**
   * Also drives how far placeLabel pulls a label back from the first grid steps of a segment.
   */
  public void setLabelEdgeOffset(int aLabelEdgeOffset) {
    if (fLabelEdgeOffset != aLabelEdgeOffset) {
      int oldOffset = fLabelEdgeOffset;
      fLabelEdgeOffset = aLabelEdgeOffset;

      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelEdgeOffset", oldOffset, fLabelEdgeOffset));
    }
  }

  /**
   * <p>Sets the label alignment</p>
   * <p>Valid values are:</p>
   * <p> - ALIGN_ABOVE </p>
   * <p> - ALIGN_CENTER </p>
   * <p> - ALIGN_BELOW</p>
   * @param aAlignment the label alignment
   */
  public void setLabelAlignment(int aAlignment) {
    int oldAlignment = fLabelAlignment;
    if (oldAlignment != aAlignment) {
      // The check only runs when the value differs; any value other than the three ALIGN constants
      // throws IllegalArgumentException and leaves the alignment unchanged.
      if (aAlignment != ALIGN_BELOW &&
          aAlignment != ALIGN_CENTER &&
          aAlignment != ALIGN_ABOVE) {
        throw new IllegalArgumentException("Alignment[" + aAlignment + "] not valid");
      }
      fLabelAlignment = aAlignment;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelAlignment", oldAlignment, fLabelAlignment));
    }
  }

  /**
   * Returns the label alignment
   * @return the label alignment
   */
  public int getLabelAlignment() {
    return fLabelAlignment;
  }

  public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
    Color oldColor = fLabelPainter.getBackground();
    if (oldColor != null && !oldColor.equals(aLabelBackgroundColor) ||
        oldColor == null && aLabelBackgroundColor != null) {
      fLabelPainter.setBackground(aLabelBackgroundColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelBackgroundColor",
                                                      oldColor, aLabelBackgroundColor));
    }
  }

  public Color getLabelBackgroundColor() {
    return fLabelPainter.getBackground();
  }

  public void setLabelFrame(boolean aFrame) {
    boolean oldFrame = fLabelPainter.isFrame();
    if (oldFrame != aFrame) {
      fLabelPainter.setFrame(aFrame);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFrame", oldFrame, aFrame));
    }
  }

  public boolean isLabelFrame() {
    return fLabelPainter.isFrame();
  }

  public void setLabelFilled(boolean aLabelFilled) {
    boolean oldFilled = fLabelPainter.isFilled();

    if (oldFilled != aLabelFilled) {
      fLabelPainter.setFilled(aLabelFilled);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFilled", oldFilled, aLabelFilled));
    }
  }

  public boolean isLabelFilled() {
    return fLabelPainter.isFilled();
  }

  public void setLabelMargin(int aMargin) {
    // The margin is the style's padding, which getLabelVerticalOffset also subtracts for ABOVE and
    // BELOW alignment.
    int oldMargin = fLabelPainter.getPadding();
    if (oldMargin != aMargin) {
      fLabelPainter.setPadding(aMargin);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelMargin",
                                                      oldMargin,
                                                      aMargin));
    }
  }

  public int getLabelMargin() {
    return fLabelPainter.getPadding();
  }

  @Override
  public void setObject(Object aObject) {
    // The cast means that any non-null object other than a LonLatGrid throws ClassCastException
    // here; paint then needs a non-null grid.
    fModel = (LonLatGrid) aObject;
  }

  @Override
  public Object getObject() {
    return fModel;
  }

  @Override
  public void paint(Graphics aGraphics, int aPaintAbility, ILcdGXYContext aContext) {
    // Bit 1 of the paint mode selects drawing the lines; when it is clear only labels are placed,
    // so there is nothing to do when labels are off.
    boolean paintOutlineOnly = (aPaintAbility & 1) != 0;

    if (!paintOutlineOnly && !fLabeled) {
      return;
    }

    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    // labelStyle holds the view-to-world projector; here it only maps the clip rectangle into
    // world coordinates.
    GXYProjector labelStyle = aContext.getGXYViewXYWorldTransformation();

    double deltaLon = fModel.getDeltaLon();
    double deltaLat = fModel.getDeltaLat();
    double originLon = fModel.getOriginLon();
    double originLat = fModel.getOriginLat();

    //Entire world
    EditableBounds boundsWorld = new GeodesicBounds(-180, -90, 0, 360, 180, 0);

    // boundsWorld starts out as the whole world but is overwritten with the model area under the
    // clip rectangle; if that area cannot be transformed, nothing is painted.
    try {
      Rectangle clipBounds = aGraphics.getClipBounds();
      // With no clip set, the full view rectangle in pixels is used.
      if (clipBounds == null) {
        ILcdGXYView view = aContext.getGXYView();
        clipBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }

      ILcd2DEditableBounds clipBounds2D = new TLcdXYBounds();
      labelStyle.projectRectangle(clipBounds, clipBounds2D);

      transformation.worldBounds2modelSFCT(clipBounds2D, boundsWorld);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }

    // Indices of the first and last grid lines that cover the visible area, counted in steps from
    // the origin; floor and ceil widen the range to whole cells. Example: origin 0, deltaLon 10
    // and visible longitudes -25 to 25 give firstCol -3 and lastCol 3.
    int firstCol = (int) Math.floor((boundsWorld.getLocation().getX() - originLon) / deltaLon);
    int lastCol = (int) Math.ceil((boundsWorld.getLocation().getX() - originLon + boundsWorld.getWidth()) / deltaLon);
    int firstRow = (int) Math.floor((boundsWorld.getLocation().getY() - originLat) / deltaLat);
    int lastRow = (int) Math.ceil((boundsWorld.getLocation().getY() - originLat + boundsWorld.getHeight()) / deltaLat);

    // Index range of the lines that fall inside -180..180 and -90..90. With origin 0 and a step of
    // 10 this gives columns -18 to 18 and rows -9 to 9.
    int spanningcoln = (int) Math.ceil((180.0 - originLon) / deltaLon);
    int startColn = (int) Math.floor((-180.0 - originLon) / deltaLon);
    int endRown = (int) Math.ceil((90.0 - originLat) / deltaLat);
    int startRown = (int) Math.floor((-90.0 - originLat) / deltaLat);

    // When the visible area reaches past the edge of the world, two extra lines are added on that
    // side; the painting loops map such out-of-range indices back into the world range.
    if (firstCol < startColn) {
      firstCol -= 2;
    }
    if (lastCol > spanningcoln) {
      lastCol += 2;
    }
    if (firstRow < startRown) {
      firstRow -= 2;
    }
    if (lastRow > endRown) {
      lastRow += 2;
    }

    // Visible extent snapped to grid lines, in degrees, used to clip segments and to pick which
    // 360-degree copy of a segment to draw. Example: firstCol -3 with deltaLon 10 and origin 0
    // gives minLon -30.
    double viewBoundsMinLat = firstRow * deltaLat + originLat;
    double viewBoundsMaxLat = lastRow * deltaLat + originLat;
    double viewBoundsMinLon = firstCol * deltaLon + originLon;
    double viewBoundsMaxLon = lastCol * deltaLon + originLon;

    //Retrieve coordinate formatter
    CoordinateFormatter formatter = fLonLatFormatter;
    if (formatter == null) {
      // Default precision: a step of at least 0.1 degree gets one decimal, at least 0.01 gets two,
      // and anything finer gets three. For example, deltaLat 0.05 with deltaLon 1 gives two
      // decimals.
      double smallestStep = Math.min(fModel.getDeltaLat(), fModel.getDeltaLon());

      if (smallestStep >= 0.1) {
        formatter = new DmsCoordinateFormat("xx.x\u00b0,xxx.x\u00b0");
      } else if (smallestStep >= 0.01) {
        formatter = new DmsCoordinateFormat("xx.xx\u00b0,xxx.xx\u00b0");
      } else {
        formatter = new DmsCoordinateFormat("xx.xxx\u00b0,xxx.xxx\u00b0");
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("painting grid for lon = [" + viewBoundsMinLon + ", " + viewBoundsMaxLon + "], lat = [" + viewBoundsMinLat + ", " + viewBoundsMaxLat + "]");
    }

    // Parallels are painted first and meridians second, using the same index range and formatter.
    paintParallels(aContext, aGraphics, paintOutlineOnly, deltaLon, deltaLat, originLon, originLat, firstCol, lastCol, firstRow, lastRow, endRown, startRown, viewBoundsMinLon, viewBoundsMaxLon, formatter);
    paintMeridians(aContext, aGraphics, paintOutlineOnly, deltaLon, deltaLat, originLon, originLat, firstCol, lastCol, spanningcoln, startColn, viewBoundsMinLat, viewBoundsMaxLat, formatter);
  }

  private void paintParallels(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintOutlineOnly, double aDeltaLon, double aDeltaLat, double aOriginLon, double aOriginLat, int aFirstCol, int aLastCol, int aFirstRow, int aLastRow, int aEndRown, int aStartRown, double aViewBoundsMinLon, double aViewBoundsMaxLon, CoordinateFormatter aFormatter) {
    // Parallels
    for (int row = aFirstRow; row <= aLastRow; row++) {
      double lat;
      // Rows past the world are shifted by endRown - startRown. With rows -9..9 and a step of 10,
      // row 10 maps to (10 - 18) * 10 = -80.
      if (row > aEndRown) {
        lat = (row - (aEndRown - aStartRown)) * aDeltaLat + aOriginLat;
      } else if (row < aStartRown) {
        lat = (row + (aEndRown - aStartRown)) * aDeltaLat + aOriginLat;
      } else {
        lat = row * aDeltaLat + aOriginLat;
      }
      lat = clampLatitude(lat);

      ILcdGXYView view = aContext.getGXYView();
      // The view's reference must be a ProjectedModelReference; its projection splits the parallel
      // into one [minLon, maxLon] pair for each visible piece.
      com.luciad.projection.ProjectionModel pm = ((ProjectedModelReference) view.getReference()).getProjection();
      double[][] rangeList = pm.getXRange(lat);

      for (int i = 0; i < rangeList.length; i++) {
        double[] minMaxLon = rangeList[i];

        String label = aFormatter.formatX(lat);

        // True when the visible columns span less than one full turn: with deltaLon 10, firstCol
        // -3 and lastCol 3 give -3 + 36 > 3. The segment painter then cuts the segment to the
        // visible longitudes.
        boolean needsInvertedLabel = aFirstCol + (int) (360 / aDeltaLon) > aLastCol;

        // The first pass walks and labels from the minimum-longitude end of the range; the
        // optional second pass starts from the maximum end.
        paintParallelSegment(aContext, aGraphics, aPaintOutlineOnly, false, label, aDeltaLon, aOriginLon, needsInvertedLabel, aViewBoundsMinLon, aViewBoundsMaxLon, row, lat, minMaxLon);

        // Paint additional label on opposite edge
        if (!aPaintOutlineOnly) {
          if (fLabelPlacement == LabelPlacement.ALL_EDGES) {
            paintParallelSegment(aContext, aGraphics, aPaintOutlineOnly, true, label, aDeltaLon, aOriginLon, needsInvertedLabel, aViewBoundsMinLon, aViewBoundsMaxLon, row, lat, minMaxLon);
          }
        }
      }
    }
  }

  private void paintMeridians(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintOutlineOnly, double aDeltaLon, double aDeltaLat, double aOriginLon, double aOriginLat, int aFirstCol, int aLastCol, int aEndcoln, int aStartColn, double aViewBoundsMinLat, double aViewBoundsMaxLat, CoordinateFormatter aFormatter) {
    // Paints each meridian in the index range. A one-time orientation check decides, for each
    // latitude-range index, whether labels should start from the top end.
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    GXYProjector projector = aContext.getGXYViewXYWorldTransformation();
    ILcdGXYView view = aContext.getGXYView();
    ProjectionModel projectionModel = ((ProjectedModelReference)view.getReference()).getProjection();
    GeodesicPoint lonLatHeight = new GeodesicPoint();
    MutablePoint2D point1 = new MutablePoint2D();
    MutablePoint2D point2 = new MutablePoint2D();

    //Precalculate whether labels have reversed orientation.
    boolean[] reversedOrientation = null;

    // Orientation only matters for labels, and it is only computed when at least three columns are
    // visible.
    if (fLabeled && aLastCol > aFirstCol + 1) {
      // If a projection fails, the array is left null or partly filled; missing entries count as
      // false below.
      try {
        // Two neighbouring meridians are compared: one through the projection center, and one a
        // grid step east of it.
        double lon1 = projectionModel.getCenter().getX();
        double lon2 = projectionModel.getCenter().getX() + aDeltaLon;
        double[][] firstColRange = projectionModel.getYRange(lon1);
        double[][] secondColRange = projectionModel.getYRange(lon2);
        reversedOrientation = new boolean[Math.min(firstColRange.length, secondColRange.length)];
        for (int i = 0; i < reversedOrientation.length; i++) {
          double minLat1 = firstColRange[i][0];
          double minLat2 = secondColRange[i][0];
          double maxLat1 = firstColRange[i][1];
          double maxLat2 = secondColRange[i][1];

          //clamp to the visible latitude range
          if (minLat1 < aViewBoundsMinLat) {
            minLat1 = aViewBoundsMinLat;
          }
          if (minLat2 < aViewBoundsMinLat) {
            minLat2 = aViewBoundsMinLat;
          }
          if (maxLat1 > aViewBoundsMaxLat) {
            maxLat1 = aViewBoundsMaxLat;
          }
          if (maxLat2 > aViewBoundsMaxLat) {
            maxLat2 = aViewBoundsMaxLat;
          }

          //Calculate the reversed orientation
          lonLatHeight.move2D(lon1, minLat1);
          // Each endpoint is run through the pen, and the pen's stroke value pair, which
          // placeLabel also treats as a view pixel position, is stored. angle1 is the screen
          // direction between the two lower ends and angle2 the direction between the two upper
          // ends.
          gxyPen.paint(lonLatHeight, transformation, projector);
          point1.move2D(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          lonLatHeight.move2D(lon2, minLat2);
          gxyPen.paint(lonLatHeight, transformation, projector);
          point2.move2D(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          double angle1 = com.luciad.contour.isoline.AngleUtil.computeAngle(point1, point2);

          lonLatHeight.move2D(lon1, maxLat1);
          gxyPen.paint(lonLatHeight, transformation, projector);
          point1.move2D(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          lonLatHeight.move2D(lon2, maxLat2);
          gxyPen.paint(lonLatHeight, transformation, projector);
          point2.move2D(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          double angle2 = com.luciad.contour.isoline.AngleUtil.computeAngle(point1, point2);

          // When the upper pair turns further than the lower pair, meridian labels for that range
          // index are walked from maxLat down.
          reversedOrientation[i] = angle2 > angle1;
        }
      } catch (TLcdOutOfBoundsException e) {
        //ignore
      }
    }

    // Meridians
    for (int col = aFirstCol; col <= aLastCol; col++) {
      double lon;
      // Same wrapping as for rows, by the world's column count.
      if (col > aEndcoln) {
        lon = (col - (aEndcoln - aStartColn)) * aDeltaLon + aOriginLon;
      } else if (col < aStartColn) {
        lon = (col + (aEndcoln - aStartColn)) * aDeltaLon + aOriginLon;
      } else {
        lon = col * aDeltaLon + aOriginLon;
      }
      lon = clampLongitude(lon);

      // A meridian may be split by the projection into several latitude ranges; index i also
      // selects the precomputed orientation.
      double[][] latRange = projectionModel.getYRange(lon);
      for (int i = 0; i < latRange.length; i++) {
        String label = aFormatter.formatY(lon);
        double[] minMaxLat = latRange[i];
        // Outline painting and AUTO placement take a single pass in the precomputed direction;
        // otherwise, labels-only painting runs one pass from each end.
        if (aPaintOutlineOnly || fLabelPlacement == LabelPlacement.AUTO) {
          boolean reverseOrientation = reversedOrientation != null && reversedOrientation.length > i ? reversedOrientation[i] : false;
          paintMeridianSegment(aContext, aGraphics, aPaintOutlineOnly, reverseOrientation, aDeltaLat, aOriginLat, aViewBoundsMinLat, aViewBoundsMaxLat, label, col, lon, minMaxLat);
        } else {
          paintMeridianSegment(aContext, aGraphics, aPaintOutlineOnly, false, aDeltaLat, aOriginLat, aViewBoundsMinLat, aViewBoundsMaxLat, label, col, lon, minMaxLat);
          paintMeridianSegment(aContext, aGraphics, aPaintOutlineOnly, true, aDeltaLat, aOriginLat, aViewBoundsMinLat, aViewBoundsMaxLat, label, col, lon, minMaxLat);
        }
      }
    }
  }

  private void paintParallelSegment(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintOutlineOnly, boolean aReverse, String aLabel, double aDeltaLon, double aOriginLon, boolean aReverseOrientation, double aViewBoundsMinLon, double aViewBoundsMaxLon, int row, double aLat, double[] aMinMaxLon) {
    // Draws one longitude range of the parallel at aLat in outline mode and tries to label it.
    // aReverse starts the walk at the eastern end, and aReverseOrientation allows the range to be
    // cut to the view. In labels-only mode the walk stops at the first placed label.
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    GXYProjector projector = aContext.getGXYViewXYWorldTransformation();
    boolean paintLabels = fLabeled;
    double minLon = aMinMaxLon[0];
    double maxLon = aMinMaxLon[1];
    GeodesicPoint lonLatHeight = new GeodesicPoint();
    Point pt1the1 = new Point();
    Point pt2 = new Point();

    // case of minLon > maxLon => duplicate
    if (minLon > maxLon) {
      // A range that crosses the antimeridian, such as [170, -170], becomes [170, 190] so that min
      // < max.
      maxLon += 360;
    }
    // Retrieve the distance to the bounding Box wraped at the same position as aMinMaxLon.
    double distance = Math.abs(minLon - aViewBoundsMinLon) + Math.abs(maxLon - aViewBoundsMaxLon);
    // Check whether shifting the segment by 360 degrees brings it closer to the bounding box
    if (distance > Math.abs(minLon - 360 - aViewBoundsMinLon) + Math.abs(maxLon - 360 - aViewBoundsMaxLon)) {
      // shift the segment by -360 degrees
      minLon -= 360;
      maxLon -= 360;
    } else {
      if (distance > Math.abs(minLon + 360 - aViewBoundsMinLon) + Math.abs(maxLon + 360 - aViewBoundsMaxLon)) {
        // shift the segment by +360 degrees
        minLon += 360;
        maxLon += 360;
      }
    }

    // After any ±360 shift, the segment must overlap the visible longitudes or nothing is drawn.
    // Example: [170, 190] against a view of -200..-150 scores 710 unshifted and 30 when shifted by
    // -360, so [-190, -170] is used.
    if (!(minLon < aViewBoundsMaxLon && maxLon > aViewBoundsMinLon)) {
      return;
    }

    // paint parallel at current lat
    aGraphics.setColor(row == 0 ? fZeroColor : fColor);

    //We need to take care of 2 special cases:
    // 1. minLon = -180 and maxLon = 179.99999999999 (or the opposite)
    // 2. minlon = -179.99999999999999 (or -180.0000001) and maxlon = 180.0

    if (aReverseOrientation && ((aViewBoundsMinLon + 360 >= maxLon) && (aViewBoundsMaxLon - 360 <= minLon))) {
      // The range is cut to the visible longitudes only when aReverseOrientation is set and each
      // end lies within 360 degrees of the opposite view bound.
      if (minLon < aViewBoundsMinLon) {
        minLon = aViewBoundsMinLon;
      }
      if (maxLon > aViewBoundsMaxLon) {
        maxLon = aViewBoundsMaxLon;
      }
    }
    try {
      //Place a label at regular intervals
      boolean showLabel = paintLabels;
      // Indices of the grid crossings inside the segment. Example: origin 0, a step of 10 and
      // segment [-25, 25] give cmin -2 and cmax 2, that is, -20 to 20.
      int cmin = (int)Math.ceil((minLon - aOriginLon) / aDeltaLon);
      int cmax = (int)Math.floor((maxLon - aOriginLon) / aDeltaLon);

      // The pen starts at the end the walk begins from; in outline mode this is the first point of
      // the drawn path.
      lonLatHeight.move2D(aReverse ? maxLon : minLon, aLat);
      gxyPen.paint(lonLatHeight, transformation, projector);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("TLcdLonLatGridPainter.paint" + " painting lat = " + aLat + " parallel at lon = [" + (cmin * aDeltaLon + aOriginLon) + ", " + (cmax * aDeltaLon + aOriginLon) + "]");
      }

      // Draw label along the line
      for (int col = aReverse ? cmax : cmin; aReverse ? col >= cmin : col <= cmax; col += aReverse ? -1 : 1) {
        // pt1the1 is the pen position before the step and pt2 the position after it, so each label
        // is tried on one crossing-to-crossing screen step.
        if (showLabel) {
          pt1the1.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
        }

        double lon = col * aDeltaLon + aOriginLon;

        double lon2;
        // workaround to draw the parallel from leftposition to rightposition
        // we can be in the case when a parallel is drawn along the world twice (corresponding to the crossing of -180
        // AND 180 meridians) -> this case happens if minLon = -180 and maxLon = 179.9999 (or the opposite)
        double rpos = lon - lonLatHeight.getX();
        // Longitude step from the pen's last point, normalized with TLcdCartesian.normalizeAngle;
        // outline mode extends the path by this step rather than moving to the absolute point.
        lon2 = TLcdCartesian.normalizeAngle(rpos);

        lonLatHeight.move2D(lon, aLat);

        if (aPaintOutlineOnly) {
          gxyPen.paint(lon2, transformation, projector);
        } else {
          gxyPen.paint(lonLatHeight, transformation, projector);
        }

        if (showLabel) {
          pt2.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          fLabelPainter.setLabel(aLabel);
          // The first two steps from the start get the edge-offset pull-back in placeLabel. Once a
          // label is placed, labelling is off for the rest of the segment.
          showLabel = !placeLabel(aGraphics, pt1the1, pt2, aReverse ? col >= cmax - 1 : col <= cmin + 1, aContext);

          // Without outline painting, the remaining steps would only serve labels, so the walk
          // ends here.
          if (!aPaintOutlineOnly && !showLabel) {
            break;
          } else {
            //We have to reset the graphics color, since it is reset by the placeLabel method
            aGraphics.setColor(row == 0 ? fZeroColor : fColor);
          }
        }
      }

      // The path is extended to the maxLon end and then drawn onto the graphics with drawFrame.
      if (aPaintOutlineOnly) {
        double rpos = maxLon - lonLatHeight.getX();
        gxyPen.paint(TLcdCartesian.normalizeAngle(rpos), transformation, projector);
        gxyPen.drawFrame(aGraphics, true);
      }
    } catch (TLcdOutOfBoundsException e) {
      // The segment could not be transformed; skip it.
    }
  }

  private void paintMeridianSegment(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintOutlineOnly, boolean aInverseGeoPoint, double aDeltaLat, double aOriginLat, double aViewBoundsMinLat, double aViewBoundsMaxLat, String aLabel, int col, double aLon, double[] aMinMaxLat) {
    // Meridian counterpart of paintParallelSegment: it cuts the latitude range to the view and
    // walks from row to row, starting at maxLat when aInverseGeoPoint is set. It draws the line in
    // outline mode and tries the label on each step.
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    GXYProjector projector = aContext.getGXYViewXYWorldTransformation();
    double minLat = aMinMaxLat[0];
    double maxLat = aMinMaxLat[1];
    GeodesicPoint lonLatHeight = new GeodesicPoint();
    Point pt1 = new Point();
    Point pt2 = new Point();
    //Only label the first occurrence of the antimeridian.
    Point antiMeridianLabelEnd = null;

    // Segments that miss the visible latitudes are skipped before any pen work.
    if (!(minLat < aViewBoundsMaxLat && maxLat > aViewBoundsMinLat)) {
      return;
    }

    // paint meridian at current lon
    aGraphics.setColor(col == 0 ? fZeroColor : fColor);

    // Unlike parallels, meridian ranges are always cut to the visible latitudes.
    if (minLat < aViewBoundsMinLat) {
      minLat = aViewBoundsMinLat;
    }
    if (maxLat > aViewBoundsMaxLat) {
      maxLat = aViewBoundsMaxLat;
    }
    try {
      //Place a label at regular intervals
      boolean showLabel = fLabeled;
      // Rows of the grid crossings in range. For example, origin 0, a step of 10 and range [-35,
      // 42] give rmin -3 and rmax 4.
      int rmin = (int)Math.ceil((minLat - aOriginLat) / aDeltaLat);
      int rmax = (int)Math.floor((maxLat - aOriginLat) / aDeltaLat);

      lonLatHeight.move2D(aLon, aInverseGeoPoint ? maxLat : minLat);
      gxyPen.paint(lonLatHeight, transformation, projector);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("TLcdLonLatGridPainter.paint" + " painting lon = " + aLon + " meridian at lat = [" + (rmin * aDeltaLat + aOriginLat) + ", " + (rmax * aDeltaLat + aOriginLat) + "]");
      }

      // Draw labels along the line
      for (int row = aInverseGeoPoint ? rmax : rmin; aInverseGeoPoint ? row >= rmin : row <= rmax; row += aInverseGeoPoint ? -1 : 1) {
        if (showLabel) {
          pt1.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
        }

        // Relative latitude step for outline mode, taken before the pen's point moves.
        double rpos1 = (row * aDeltaLat + aOriginLat) - lonLatHeight.getY();
        lonLatHeight.move2D(aLon, row * aDeltaLat + aOriginLat);

        if (aPaintOutlineOnly) {
          gxyPen.paintOutline(rpos1, transformation, projector);
        } else {
          gxyPen.paint(lonLatHeight, transformation, projector);
        }

        if (showLabel) {
          if (aLon == 180.0 && antiMeridianLabelEnd != null && antiMeridianLabelEnd.equals(pt1)) {
            //First occurrence of antimeridian was labeled already.
            //Do not label a second time, avoid overlapping
            showLabel = false;
          }
        }
        if (showLabel) {
          pt2.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          fLabelPainter.setLabel(aLabel);
          // Same pull-back rule as for parallels: it applies only to the first two steps from the
          // starting end.
          showLabel = !placeLabel(aGraphics, pt1, pt2, aInverseGeoPoint ? row >= rmax - 1 : row <= rmin + 1, aContext);

          // When a label lands on the -180 meridian, the start of its step is kept in
          // antiMeridianLabelEnd.
          if (!showLabel && aLon == -180) {
            antiMeridianLabelEnd = new Point(pt1);
          }
          if (!aPaintOutlineOnly && !showLabel) {
            break;
          } else {
            //We have to reset the graphics color, since it is reset by the placeLabel method
            aGraphics.setColor(col == 0 ? fZeroColor : fColor);
          }
        }
      }

      if (aPaintOutlineOnly) {
        // The outline path ends at the far end of the walk: minLat when walking down, maxLat
        // otherwise.
        double rpos = aInverseGeoPoint ? minLat - lonLatHeight.getY() : maxLat - lonLatHeight.getY();
        gxyPen.paintOutline(rpos, transformation, projector);
        gxyPen.drawFrame(aGraphics, true);
      }
    } catch (TLcdOutOfBoundsException e) {
      // The segment could not be transformed; skip it.
    }
  }

  /**
   * Wrapped indices can still land just past ±180, for example with origin 5 and a step of 10; the
   * line is pinned to the edge of the world.
   */
  private double clampLongitude(double aLon) {
    if (aLon < -180) {
      aLon = -180;
    } else if (aLon > 180) {
      aLon = 180;
    }
    return aLon;
  }

  private double clampLatitude(double aLat) {
    // Same pinning for latitudes that wrap past ±90.
    if (aLat < -90) {
      aLat = -90;
    } else if (aLat > 90) {
      aLat = 90;
    }
    return aLat;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aPaintAbility, ILcdGXYContext aContext) {
    // Always false: no point counts as touching the grid.
    return false;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aPaintAbility, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) {
    // The grid's bounds are the whole view in pixels, anchored at 0,0.
    aBoundsSFCT.move2D(0.0, 0.0);
    aBoundsSFCT.setWidth(aContext.getGXYView().getWidth());
    aBoundsSFCT.setHeight(aContext.getGXYView().getHeight());
  }

  /**
   * Checks whether and where the label should be placed between 2 points, and if it does, draws the label.
   * @param aGraphics the graphics to draw onto
   * @param aPoint1 one end of the line segment to draw the label on
   * @param aPoint2 the other end of the line segment to draw the label on
   * @return <code>true</code> if the label fits on the line and has been painted, <code>false</code>
   * otherwise.
   */
  private boolean placeLabel(Graphics aGraphics, Point aPoint1, Point aPoint2, boolean aShiftLabel, ILcdGXYContext aContext) {
    // View size in pixels; labels are kept inside it, less the margins computed below.
    int width = aContext.getGXYView().getWidth();
    int height = aContext.getGXYView().getHeight();

    // Obtain size of label
    Dimension labelSize = new Dimension();
    int offsetY;
    try {
      // Measures the current label text. offsetY flips the sign of getLabelVerticalOffset: with
      // ABOVE, ascent 12, leading 2 and padding 3, it is 17.
      fLabelPainter.dimensionSFCT(aGraphics, fModel, 0, 0, 0, aContext, labelSize);
      offsetY = -getLabelVerticalOffset(aGraphics);
    } catch (TLcdNoBoundsException e) {
      return false;
    }

    int labelWidth = (int)labelSize.getWidth();

    int x1 = aPoint1.x;
    int y1 = aPoint1.y;

    int x2 = aPoint2.x;
    int y2 = aPoint2.y;

    // dx and dy run from the step's start to its end in pixels.
    int dx = x2 - x1;
    int dy = y2 - y1;

    // Reject if line is a single point, or if it is outside the view
    if (dx == 0 && dy == 0 || (dx > 0 ? x2 < 0 : x2 >= width) || (dy > 0 ? y2 < 0 : y2 >= height)) {
      // Rejected when the step has no length, or when the whole step lies off one side of the
      // view: for example, moving right yet ending at x < 0.
      return false;
    }

    // Move the start point back along the line by the edge offset (plus half the label width for slanted labels).
    double norm = Math.sqrt((dx * dx) + (dy * dy));
    // Near the start of a segment the label is pulled back along the line. Example: dx 30, dy 40,
    // norm 50, edge offset 7 and a slanted label 40 wide give offset 27, so x1 moves back 16
    // pixels and y1 moves back 22.
    if (aShiftLabel && norm > 0) {
      int offset = fLabelEdgeOffset;
      if (fSlantedLabels) {
        offset += labelWidth / 2;
      }

      x1 -= (int)Math.round(offset * dx / norm);
      y1 -= (int)Math.round(offset * dy / norm);
    }
    // x and y start at the possibly shifted start point and are slid along the line into the
    // margins below.
    int x = x1;
    int y = y1;

    //Clip left and right edge (slightly wider, in case of rotation)
    int minX = fSlantedLabels ? (int)(fLabelEdgeOffset + labelWidth / 2 * Math.abs(dx) / norm) : fLabelEdgeOffset + labelWidth / 2;
    // Margins from the view border are the edge offset plus half the label width, scaled by the
    // line's direction for slanted labels. With edge offset 7, width 40, dx 30, dy 40 and norm 50,
    // minX is 19 and minY is 23.
    int minY = (int)(fLabelEdgeOffset + labelWidth / 2 * Math.abs(dy) / norm);
    // Horizontal labels use fixed margins that add the grid offset and the label's extent above
    // and below its anchor; with the default offsets and offsetY 17, labelTopFixed is 26.
    int labelTopFixed = fLabelEdgeOffset + fLabelGridOffset + offsetY;
    int labelBottomFixed = fLabelEdgeOffset - fLabelGridOffset + (labelSize.height - offsetY);

    int clippedMinX = minX;
    int clippedMaxX = width - minX;

    // A point past a side margin is moved onto it, and y is recomputed on the line through pt2
    // using integer division.
    if (dx != 0) {
      if (x < clippedMinX) {
        x = clippedMinX;
        y = y2 + ((clippedMinX - x2) * dy / dx);
      } else if (x > clippedMaxX) {
        x = clippedMaxX;
        y = y2 + ((clippedMaxX - x2) * dy / dx);
      }
    }

    //Clip top and bottom edge (slightly wider, in case of rotation)
    int clippedMinY = fSlantedLabels ? minY : labelTopFixed;
    int clippedMaxY = fSlantedLabels ? height - minY : height - labelBottomFixed;

    // The same is done for the top and bottom margins, after the horizontal clip.
    if (dy != 0) {
      if (y < clippedMinY) {
        x = x2 + (clippedMinY - y2) * dx / dy;
        y = clippedMinY;
      } else if (y > clippedMaxY) {
        x = x2 + (clippedMaxY - y2) * dx / dy;
        y = clippedMaxY;
      }
    }

    //Reject if clipped bounds not on line
    if (!(dx > 0 ? x >= x1 && x <= x2 : x >= x2 && x <= x1)
        || !(dy > 0 ? y >= y1 && y <= y2 : y >= y2 && y <= y1)) {
      // The clipped point must still lie between the shifted start and pt2; otherwise the label
      // would sit off this step.
      return false;
    }

    // Compute the label anchor and rotation
    double rotationAngle = 0;
    // Horizontal labels are centred on x and raised by the grid offset.
    if (!fSlantedLabels || dy == 0) { // straight label
      x1 = x - labelWidth / 2;
      y1 = y - fLabelGridOffset;
    } else { // rotated label
      // Flipping the direction keeps dx non-negative, so the angle stays within -90..90 degrees.
      if (dx < 0) { // make angle always positive
        dx = -dx;
        dy = -dy;
      }
      // Example: dx 30 and dy 40 give about 0.93 radians; with width 40 and grid offset 2 the
      // anchor moves by -10, -17 from the clipped point.
      rotationAngle = Math.atan2(dy, dx);

      // Move the starting point back along the line by half the label width,
      // and away from the line by the grid offset
      x1 = x + (int)Math.round((-0.5 * labelWidth * dx + fLabelGridOffset * dy) / norm);
      y1 = y + (int)Math.round((-0.5 * labelWidth * dy - fLabelGridOffset * dx) / norm);
    }

    // The halo delegate is given the anchor, angle and context, and paints the label text from the
    // shared style.
    if (fLabelHaloEnabled && fHaloPainter.getHaloThickness() != 0) {
      fHaloPainter.setLabelPosition(x1, y1, rotationAngle);
      fHaloPainter.setContext(aContext);
      fHaloPainter.paintLabel(fLabelPainter.getLabel(), aGraphics);
      // The context is cleared again, so the delegate holds none between labels.
      fHaloPainter.setContext(null);
    } else {
      // Draw the rotated label string
      drawLabel(x1, y1, rotationAngle, aGraphics, aContext);
    }

    // true tells the segment walk that the label is placed and labelling can stop.
    return true;
  }

  //Helper method: draws a (rotated) label with a specified orientation and offset
  private void drawLabel(int aX, int aY, double aRotationAngle, Graphics aGraphics, ILcdGXYContext aContext) {
    // With Graphics2D, the anchor becomes the origin so rotation turns the label around it, and
    // the alignment shift is applied after rotating, across the text's own axis.
    if (aGraphics instanceof Graphics2D) {
      // Draw the rotated label string
      try {
        aGraphics.translate(aX, aY);
        AffineTransform oldTransform = null;
        try {
          int offsetY = getLabelVerticalOffset(aGraphics);
          if (aRotationAngle != 0) {
            // The saved transform already includes the anchor translation and is restored in the
            // finally block.
            oldTransform = ((Graphics2D)aGraphics).getTransform();
            ((Graphics2D)aGraphics).rotate(aRotationAngle);
          }
          aGraphics.translate(0, offsetY);
          fLabelPainter.paint(aGraphics, fModel, 0, 0, 0, aContext, aX, aY, 0);
          aGraphics.translate(0, -offsetY);
        } finally {
          if (aRotationAngle != 0) {
            ((Graphics2D)aGraphics).setTransform(oldTransform);
          }
        }
        // Undoes the anchor translation after the transform has been restored.
        aGraphics.translate(-aX, -aY);
      } catch (TLcdNoBoundsException e) {
        // ignore
      }
    } else {
      // Fall back to drawing the label with a rotated font
      aGraphics.setFont(fLabelPainter.getFont().deriveFont(java.awt.geom.AffineTransform.getRotateInstance(aRotationAngle)));
      // Without Graphics2D, the label is drawn as plain text in a font derived with the rotation,
      // using the label color and no alignment shift.
      aGraphics.setColor(fLabelPainter.getForeground());
      aGraphics.drawString(fLabelPainter.getLabel(), aX, aY);
    }
  }

  /**
   * Vertical shift from the label anchor to where the style paints the label. Example with ascent
   * 12, leading 2, padding 3 and label height 20: ABOVE gives -17, CENTER gives -10 and BELOW
   * gives -5.
   */
  final int getLabelVerticalOffset(Graphics aGraphics) throws TLcdNoBoundsException {
    //Check in which font we are drawing
    Dimension dim = new Dimension();
    // The label is measured with a null context; only ALIGN_CENTER uses the result.
    fLabelPainter.dimensionSFCT(aGraphics, fModel, 0, 0, 0, null, dim);

    FontMetrics metrics = TextLayout2.getMetrics(aGraphics);
    int offsetY = 0;
    if (fLabelAlignment == ALIGN_ABOVE) {
      offsetY = -(metrics.getAscent() + metrics.getLeading()) - fLabelPainter.getPadding();
    }
    if (fLabelAlignment == ALIGN_CENTER) {
      offsetY = -dim.height / 2;
    }
    if (fLabelAlignment == ALIGN_BELOW) {
      offsetY = -metrics.getLeading() - fLabelPainter.getPadding();
    }
    return offsetY;
  }

  /**
   * Clones this object, cloning its attributes
   * @return a clone of this painter
   */
  @Override
  public Object clone() {
    LonLatGridPainter result = (LonLatGridPainter) super.clone();
    // Only a Buffer3 formatter is cloned; any other formatter is left as super.clone set it.
    if (fLonLatFormatter instanceof Buffer3) {
      result.fLonLatFormatter = (CoordinateFormatter) ((Buffer3) fLonLatFormatter).clone();
    }
    // The clone gets its own halo delegate, built from this painter's delegate.
    result.fHaloPainter = new DialogDelegate(result, fHaloPainter);
    // The clone gets its own label style, carrying over this painter's label settings.
    result.fLabelPainter = new TextLabelStyle();
    // The label text is not copied, since it is set again before each placement.
    result.fLabelPainter.setForeground(fLabelPainter.getForeground());
    result.fLabelPainter.setFont(fLabelPainter.getFont());
    result.fLabelPainter.setBackground(fLabelPainter.getBackground());
    result.fLabelPainter.setFrame(fLabelPainter.isFrame());
    result.fLabelPainter.setFilled(fLabelPainter.isFilled());
    result.fLabelPainter.setPadding(fLabelPainter.getPadding());
    return result;
  }
}
