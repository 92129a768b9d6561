package com.luciad.view.altitude;

import com.luciad.util.LengthUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * <p>Class that layouts the values of, and paints, the grid ticks and marks of
 * a ruler painter.</p>
 *
 * <p>The layouting is done for a vertical ruler only, so the value range is
 * represented on the y-axis. This means everything is layed out in vertical
 * direction and expressed in pixels. The minimum value of the range is
 * represented at the bottom (at <code>getBottomY()</code>) and the maximum value
 * at the top (at <code>getTopY()</code>).</p>
 *
 */

class GridRuler {

  /**
   * The logger is static, so setClassTraceOn and setTraceOn replace it for every GridRuler, not
   * just this one.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GridRuler.class.getName());

  public static void setClassTraceOn(boolean bFlag) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTraceAll(sLogger, bFlag);
  }

  public void setTraceOn(boolean bFlag) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, bFlag);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  private JComponent targetComponent = null;

  // size and layout parameters //

  private double pixelHeight = -1;
  private double pixelWidth = -1;

  // minimum value in the represented value range
  private double minValue = -1;

  // maximum value in the represented value range
  private double maxValue = -1;

  // the ordinate values where the major divions lines are drawn
  private double[] gridOrdinates = null;

  // the ordinate values where the minor divisions sub-grid line are drawn
  private double[] subGridOrdinates = null;

  // the width (in pixels) of the label area
  private int labelWidth = 40;

  // the additional horizontal gap (in pixels) after labelWidth
  private double labelGap = 18;

  // the horizontal pixel offset to the left border of the layout area (seen from the side of the components)
  private double leftOffset = -1;

  // the horizontal pixel offset to the right border of the layout area (seen from the side of the components)
  private double rightEdge = -1;

  // the pixel y-ordinate corresponding to minValue (bottom of layout area)
  private double bottomY = -1;

  // the pixel y-ordinate corresponding to maxValue (top of layout area)
  private double topY = -1;

  // the projection used to compute the tick positions
  private LengthUnit projection = null;
  // an object that knows how to compute concrete grid line values for a value range
  private GridProvider lineOrdinateProvider = null;
  // an object that knows how to paint the ticks and labels
  private GridRenderer gridRenderer = null;

  /**
   * The offset is subtracted from both bottomY and pixelHeight, so the bottom of the ruler moves
   * up by that many pixels while topY stays where it was.
   */
  private double offset = 0.0d; // shift vertical ruler position by n pixels

  // some flags //
  private boolean extendAtMin = false; // if true, extend the range below minValue when its lower bound equals minValue
  private boolean extendAtMax = false; // if true, extend the range above maxValue when its upper bound equals maxValue
  private boolean snapToGrid = true;  // if true, snap value range to grid (between two tick marks)


// construction and setup //

  GridRuler(GridRenderer renderer) {
    setGridRenderer(renderer);
  }

  void setGridRenderer(GridRenderer renderer) {
    gridRenderer = renderer;
  }

  /**
   * Created lazily, so a GridRuler built with a null renderer still lays out and paints, using a
   * DefaultGridRenderer.
   */
  GridRenderer getGridRenderer() {
    if (gridRenderer == null) {
      sLogger.warn("No ILcdVVGridRenderer was available, creating default");
      gridRenderer = new DefaultGridRenderer();
    }
    return gridRenderer;
  }

  void setLineOrdinateProvider(GridProvider loProvider) {
    lineOrdinateProvider = loProvider;
  }

  /**
   * Created lazily, so a ruler without a provider falls back to a LinearGridLineProvider.
   */
  GridProvider getLineOrdinateProvider() {
    // Be lenient - if there isn't one, I'll just create one.
    if (lineOrdinateProvider == null) {
      sLogger.info("No ILcdVVGridLineOrdinateProvider was available, creating default");
      lineOrdinateProvider = new LinearGridLineProvider();
    }
    return lineOrdinateProvider;
  }

  void setProjection(LengthUnit projection) {
    this.projection = projection;
  }

  LengthUnit getProjection() {
    return projection;
  }

  /**
   * Takes effect only on the next updateLayout, which is where the offset is subtracted.
   */
  void setOffset(int offset) {
    this.offset = offset;
  }

// setters

  // set the min value for this ruler (bottom of the ruler)
  private void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  // set the max value for this ruler (top of the ruler)
  private void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }

  // getters //
  double getMaxValue() {
    // After a layout, the reported max and min are the outer grid ordinates, i.e. the snapped and
    // possibly extended range, not the values passed to updateLayout.
    return gridOrdinates != null ? gridOrdinates[gridOrdinates.length - 1] : maxValue;
  }

  double getMinValue() {
    return gridOrdinates != null ? gridOrdinates[0] : minValue;
  }

  // map a pixel offset into the viewport to a value on the ruler
  double valueAtPixel(int pixel) {
    // This is the inverse of pixelAtValue. For min 0, max 1000, pixelHeight 200 and bottomY 250,
    // pixel 150 maps to 0 + (100 / 200) * 1000 = 500.
    double range = 0;
    double min = getMinValue();
    double max = getMaxValue();
    range = max - min;
    double value = min;
    int bottomY = getBottomY();

    value += ((bottomY - pixel) / pixelHeight) * range;
    return value;
  }

  // map a value on the ruler to a pixel offset into the viewport
  int pixelAtValue(double value) {
    // The pixel offset is truncated to int. For min 0, max 1000, pixelHeight 200 and bottomY 250,
    // value 500 maps to 250 - 100 = 150.
    double range = 0;
    double min = getMinValue();
    double max = getMaxValue();
    range = max - min;

    int bottomY = getBottomY();

    bottomY -= (int) (((value - min) / range) * pixelHeight);
    return bottomY;
  }

  // layout //
  void updateLayout(JComponent component, Graphics g, double min, double max) {
    // The order matters. Grid ordinates need pixelHeight from the vertical bounds, and the label
    // width needs the grid ordinates. The component must not be null, because its insets and size
    // are read.
    setMinValue(min);
    setMaxValue(max);

    // store the related component
    targetComponent = component;

    // lay out the horizontal axis
    computeHorizontalBounds();

    // lay out the veritcal axis
    computeVerticalBounds();

    // lay out the grid
    computeGridOrdinates();

    // compute the label width; that is, the width of the
    // vertical strip that is reserved for the tick mark value labels
    labelWidth = 0;
    // Each adjacent pair is measured with its own interval, because computeOrdinates can drop
    // lines and leave uneven spacing. At least two ordinates always exist, so the loop runs at
    // least once.
    for (int ix = 0; ix < gridOrdinates.length - 1; ix++) {
      double min2 = gridOrdinates[ix];
      double max2 = gridOrdinates[ix + 1];
      labelWidth = Math.max(labelWidth, getGridRenderer().measureLabelWidth(min2, max2, max2 - min2, g));
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // layout helper methods

  private void computeHorizontalBounds() {
    Insets insets = targetComponent.getInsets();
    Dimension size = targetComponent.getSize();

    pixelWidth = size.width - (insets.left + insets.right);
    leftOffset = insets.left;
    rightEdge = leftOffset + pixelWidth;
  }

  private void computeVerticalBounds() {
    Insets insets = targetComponent.getInsets();
    Dimension size = targetComponent.getSize();

    // The full font height is removed from the height and half of it from the bottom. This leaves
    // half a font height above and below, so labels centred on the outer lines fit. For height
    // 300, no insets and font 12: pixelHeight 288, bottomY 294, topY 6.
    pixelHeight = size.height - (insets.top + insets.bottom + getGridRenderer().getFontHeight());
    pixelHeight -= offset;
    bottomY = size.height - (insets.bottom + getGridRenderer().getFontHeight() / 2);
    bottomY -= offset;

    // now compute the y pixel position of the top
    topY = bottomY - pixelHeight;
  }

  private void computeGridOrdinates() {
    ILcdInterval vrRange;
    // A zero-width range would make the pixels-per-unit division below divide by zero. So the
    // range is widened by 1% each way (500 gives 495..505), or to -0.1..0.1 when the value is 0.
    if (maxValue != minValue) {
      vrRange = new TLcdInterval(minValue, maxValue);
    }
    else {
      // Add a small delta to both bounds. If minValue is zero, add a static delta for both bounds.
      vrRange = new TLcdInterval(minValue == 0 ? -.1 : Math.min(minValue * 0.99, minValue * 1.01), minValue == 0 ? .1 : Math.max(minValue * 0.99, minValue * 1.01));
    }

    if (snapToGrid) {
      // Pixels per value unit, as the provider expects.
      double dblUnitLength = pixelHeight / (vrRange.getMax() - vrRange.getMin());

      vrRange = getLineOrdinateProvider().getSnappedRange(dblUnitLength, vrRange, projection);
    }

    boolean bExtended = false;

    // The extension adds the value of one pixel to a bound that coincides with the data bound.
    // Here dblUnitLength is value per pixel, the inverse of the one above. For 0..1000 over 200
    // pixels, the lower bound becomes -5.
    if (extendAtMin) {
      if (GridMath.approxEquals(vrRange.getMin(), minValue)) {
        double dblUnitLength = (vrRange.getMax() - vrRange.getMin()) / pixelHeight;
        vrRange = new TLcdInterval(vrRange.getMin() - dblUnitLength, vrRange.getMax());
        bExtended = true;
      }
    }

    if (extendAtMax) {
      if (GridMath.approxEquals(vrRange.getMax(), maxValue)) {
        double dblUnitLength = (vrRange.getMax() - vrRange.getMin()) / pixelHeight;
        vrRange = new TLcdInterval(vrRange.getMin(), vrRange.getMax() + dblUnitLength);
        bExtended = true;
      }
    }

    // Re-snapping moves an extended bound back onto a grid step. Without snapping, the extension
    // stays at one pixel.
    if (bExtended && snapToGrid) {
      double dblUnitLength = pixelHeight / (vrRange.getMax() - vrRange.getMin());

      vrRange = getLineOrdinateProvider().getSnappedRange(dblUnitLength, vrRange, projection);
    }

    // Recomputed because snapping and extension may have changed the range.
    double dblUnitLength2 = pixelHeight / (vrRange.getMax() - vrRange.getMin());
    gridOrdinates = getLineOrdinateProvider().getGridLineOrdinates(dblUnitLength2, vrRange, projection);
    subGridOrdinates = getLineOrdinateProvider().getSubGridLineOrdinates(dblUnitLength2, vrRange, projection);
    // If the provider returns fewer than two major lines, a fixed set is used. It is based on the
    // power of ten of (maxValue + minValue) / 2, capped at 10^9. For 500 the base is 100: major
    // lines 25, 50, 100, 200, 400 and minor lines 75, 150, 300. This guarantees the two entries
    // that paintGrid reads.
    if (gridOrdinates.length < 2) {
      int iLog = 1;
      double distance = (maxValue + minValue) / 2;
      while ((iLog < 10) && !(distance / Math.pow(10, iLog) < 1)) {
        iLog++;
      }
      iLog = (int) Math.pow(10, iLog - 1);

      gridOrdinates = new double[5];
      gridOrdinates[0] = iLog / 4.0d;
      gridOrdinates[1] = iLog / 2.0d;
      gridOrdinates[2] = iLog;
      gridOrdinates[3] = 2d * iLog;
      gridOrdinates[4] = 4d * iLog;

      subGridOrdinates = new double[3];
      subGridOrdinates[0] = 3.0d * iLog / 4.0d;
      subGridOrdinates[1] = 3.0d * iLog / 2.0d;
      subGridOrdinates[2] = 3.0d * iLog;
    }

  }

  /**
   * Valid only after updateLayout. Sub-grid lines are drawn first so the major lines paint over
   * them. Each label gets its spacing to the previous line, and the first label gets its spacing
   * to the next line.
   */
  void paintGrid(Graphics g) {
    GridRenderer renderer = getGridRenderer();

    // draw grid (subscale) lines
    for (int i = 0; i < subGridOrdinates.length; i++) {
      double value = subGridOrdinates[i];
      int pixel = pixelAtValue(value);

      renderer.drawSubGridLine(g, getGridStartX(), pixel, getGridEndX(), pixel);
    }

    // draw major scale lines
    for (int i = 0; i < gridOrdinates.length; i++) {
      double value = gridOrdinates[i];
      int pixel = pixelAtValue(value);
      double diff;

      // draw tick mark
      renderer.drawGridLine(g, getGridStartX(), pixel, getGridEndX(), pixel);
      if (i == (0)) {
        diff = gridOrdinates[1] - value;
      }
      else {
        diff = value - gridOrdinates[i - 1];
        ;
      }

      // draw label
      renderer.drawLabel(value, diff, g, getLeftOffset(), pixel, labelWidth);
    }
  }

  /**
   * Setting this flag to true means that the grid range is extended past
   * the minimum value of the ruler when the lower bound of the range
   * equals that value.
   */
  void setExtendAtMin(boolean flag) {
    extendAtMin = flag;
  }

  boolean isExtendAtMin() {
    return extendAtMin;
  }

  /**
   * Setting this flag to true means that the grid range is extended past
   * the maximum value of the ruler when the upper bound of the range
   * equals that value.
   */
  void setExtendAtMax(boolean flag) {
    extendAtMax = flag;
  }

  boolean isExtendAtMax() {
    return extendAtMax;
  }

  // layout area accessors //
  int getBottomY() {
    return (int) bottomY;
  }

  int getTopY() {
    return (int) topY;
  }

  int getLeftOffset() {
    return (int) leftOffset;
  }

  int getRightEdge() {
    return (int) rightEdge;
  }

  /**
   * Grid lines start to the right of the label strip measured in updateLayout.
   */
  int getGridStartX() {
    return getLeftOffset() + labelWidth;
  }

  int getGridEndX() {
    return getRightEdge();
  }

  /**
   * labelGap only affects these label accessors, not the grid line extent.
   */
  int getLabelStartX() {
    return (int) (getLeftOffset() + labelWidth + labelGap);
  }

  int getLabelEndX() {
    return (int) (getRightEdge() - labelGap);
  }

  void setSnapToGrid(boolean flag) {
    snapToGrid = flag;
  }

  boolean isSnapToGrid() {
    return snapToGrid;
  }

}
