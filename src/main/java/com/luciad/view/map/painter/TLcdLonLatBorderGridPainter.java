/*
 * Paints a frame around the whole view for a longitude-latitude grid object, with tick marks and
 * optional coordinate labels along all four sides. paint first derives any unset border widths
 * from the major label font, fills the four border bands with the background colour and draws
 * three nested rectangles. For each side with a positive width, a tick routine walks the frame
 * edge pixel by pixel. It converts each pixel through the view and model transformations to a
 * longitude or latitude, draws a tick wherever the grid-relative tick index changes, and collects
 * TickLabel entries. A label routine then sorts those entries by priority and draws each one whose
 * span does not overlap an earlier label. setObject must supply the grid before paint, and paint
 * writes derived border widths back into the painter's own fields.
 */
package com.luciad.view.map.painter;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdLonLatGrid;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Painter for a <i>lon-lat grid</i>: paints a frame (with optional labels)
 * around the view.
 * <p/>
 * If the <code>leftBorder</code>, <code>topBorder</code>, <code>rightBorder</code>, and
 * <code>bottomBorder</code> attributes are set, the frame is painted using the
 * widths provided. If one (or more) of these values is smaller than 0, a
 * value is derived from the major label font.
 * <p/>
 * The painter also draws ticks along the frame. The spacing of the ticks is
 * the grid's <code>deltaLon</code>, <code>deltaLat</code> divided by
 * <code>minorTicksPerDeltaLon</code>, <code>minorTicksPerDeltaLat</code> for minor ticks,
 * and by <code>majorTicksPerDeltaLon</code>, <code>majorTicksPerDeltaLat</code> for
 * major ticks. Major ticks are painted using a checkerboard effect.
 * <p/>
 * Labels on whole deltas use the major label color, font and formatter; the
 * other labels use the minor ones. Labels that would overlap an already
 * painted label are skipped.
 * <p/>
 * The border space is painted with a colour (<code>backgroundColor</code>,
 * white by default).
 */
public class TLcdLonLatBorderGridPainter
    extends ALcdGXYPainter
    implements ILcdGXYPainter {
  //painter attributes
  private Color color = Color.black;
  private Color backgroundColor = Color.white;
  /**
   * When false, paint returns at once, so neither the border, the frame nor the ticks are drawn,
   * not only the labels.
   */
  private boolean labeled = true;
  /**
   * Only affects the left and right labels, which are then drawn with a font rotated by minus a
   * quarter turn so the text runs bottom to top.
   */
  private boolean slantedLabels = true;
  private Color majorLabelColor = Color.black;
  private Color minorLabelColor = Color.gray;
  private Font majorLabelFont = new Font("Serif", Font.PLAIN, 12);
  private Font minorLabelFont = new Font("Serif", Font.PLAIN, 9);
  /**
   * The major formatter is used for labels that fall on a whole grid delta and the minor one for
   * every other label; only formatLon and formatLat are called on them.
   */
  private ILcdLonLatFormatter majorLabelLonLatFormatter = new TLcdLonLatFormatter("x°,x°");
  private ILcdLonLatFormatter minorLabelLonLatFormatter = new TLcdLonLatFormatter("x°,x°");
  /**
   * A negative width means the width is derived from the major label font on the next paint, which
   * then stores the derived value here for good.
   */
  private int leftBorder = -1;
  private int rightBorder = -1;
  private int topBorder = -1;
  private int bottomBorder = -1;
  /**
   * Number of minor tick intervals per grid delta; with deltaLon 5 and 20 per delta, a minor tick
   * falls every 0.25 degrees of longitude.
   */
  private int minorTicksPerDeltaLon = 20;
  private int minorTicksPerDeltaLat = 20;
  /**
   * Also sets the label positions; this must not be zero while labels are collected, because the
   * label code takes the tick index modulo this value.
   */
  private int majorTicksPerDeltaLon = 10;
  private int majorTicksPerDeltaLat = 10;
  /**
   * Minor and major tick lengths in pixels; they set the offsets of the second and third frame
   * rectangles and enter the default border width.
   */
  private int minorTickSize = 3;
  private int majorTickSize = 3;
  /**
   * Pixel gap between the outer tick band and the label text.
   */
  private static final int defaultLabelClearance = 3;
  /**
   * Length of the extra tick drawn beside each label that is actually painted.
   */
  private static final int defaultLabelTickSize = 2;
  private static final int defaultLabelSpacing = 2;

  /**
   * Supplies the origin and delta that the tick routines measure against; paint assumes it has
   * been set through setObject.
   */
  private TLcdLonLatGrid grid;

  /**
   * Fires no property change event; a negative value asks paint to derive the width.
   */
  public void setLeftBorder(int aLeftBorder) {
    leftBorder = aLeftBorder;
  }

  public int getLeftBorder() {
    return leftBorder;
  }

  public void setRightBorder(int aRightBorder) {
    rightBorder = aRightBorder;
  }

  public int getRightBorder() {
    return rightBorder;
  }

  public void setTopBorder(int aTopBorder) {
    topBorder = aTopBorder;
  }

  public int getTopBorder() {
    return topBorder;
  }

  public void setBottomBorder(int aBottomBorder) {
    bottomBorder = aBottomBorder;
  }

  public int getBottomBorder() {
    return bottomBorder;
  }

  public int getMinorTicksPerDeltaLon() {
    return minorTicksPerDeltaLon;
  }

  /**
   * Fires no property change event, unlike the colour, font and formatter setters.
   */
  public void setMinorTicksPerDeltaLon(int aMinorTicksDeltaLon) {
    minorTicksPerDeltaLon = aMinorTicksDeltaLon;
  }

  public int getMinorTicksPerDeltaLat() {
    return minorTicksPerDeltaLat;
  }

  public void setMinorTicksPerDeltaLat(int aMinorTicksDeltaLat) {
    minorTicksPerDeltaLat = aMinorTicksDeltaLat;
  }

  public int getMajorTicksPerDeltaLon() {
    return majorTicksPerDeltaLon;
  }

  public void setMajorTicksPerDeltaLon(int aMajorTicksDeltaLon) {
    majorTicksPerDeltaLon = aMajorTicksDeltaLon;
  }

  public int getMajorTicksPerDeltaLat() {
    return majorTicksPerDeltaLat;
  }

  public void setMajorTicksPerDeltaLat(int aMajorTicksDeltaLat) {
    majorTicksPerDeltaLat = aMajorTicksDeltaLat;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    // Compares by reference, so an equal but distinct Color still fires an event, while setting
    // the same instance again fires none.
    Color old = color;
    color = aColor;
    if (old != color) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old, color));
    }
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color aBackgroundColor) {
    Color old = backgroundColor;
    backgroundColor = aBackgroundColor;
    if (old != backgroundColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "backgroundColor", old, backgroundColor));
    }
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean aBoolean) {
    boolean old = labeled;
    labeled = aBoolean;
    if (old != labeled) {
      // Wraps both values as Boolean objects because PropertyChangeEvent takes objects.
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", new Boolean(old), new Boolean(labeled)));
    }
  }

  public ILcdLonLatFormatter getMajorLabelLonLatFormatter() {
    return majorLabelLonLatFormatter;
  }

  public void setMajorLabelLonLatFormatter(ILcdLonLatFormatter aMajorLabelLonLatFormatter) {
    ILcdLonLatFormatter old = majorLabelLonLatFormatter;
    majorLabelLonLatFormatter = aMajorLabelLonLatFormatter;
    if (old != majorLabelLonLatFormatter) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelLonLatFormatter", old, majorLabelLonLatFormatter));
    }
  }

  public ILcdLonLatFormatter getMinorLabelLonLatFormatter() {
    return minorLabelLonLatFormatter;
  }

  public void setMinorLabelLonLatFormatter(ILcdLonLatFormatter aMinorLabelLonLatFormatter) {
    ILcdLonLatFormatter old = minorLabelLonLatFormatter;
    minorLabelLonLatFormatter = aMinorLabelLonLatFormatter;
    if (old != minorLabelLonLatFormatter) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelLonLatFormatter", old, minorLabelLonLatFormatter));
    }
  }

  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  public void setSlantedLabels(boolean aBoolean) {
    boolean old = slantedLabels;
    slantedLabels = aBoolean;
    if (old != slantedLabels) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", new Boolean(old), new Boolean(slantedLabels)));
    }
  }

  public Color getMajorLabelColor() {
    return majorLabelColor;
  }

  public void setMajorLabelColor(Color aColor) {
    Color old = majorLabelColor;
    majorLabelColor = aColor;
    if (old != majorLabelColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelColor", old, majorLabelColor));
    }
  }

  public Color getMinorLabelColor() {
    return minorLabelColor;
  }

  public void setMinorLabelColor(Color aColor) {
    Color old = minorLabelColor;
    minorLabelColor = aColor;
    if (old != minorLabelColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelColor", old, minorLabelColor));
    }
  }

  public Font getMajorLabelFont() {
    return majorLabelFont;
  }

  public void setMajorLabelFont(Font aFont) {
    Font old = majorLabelFont;
    majorLabelFont = aFont;
    if (old != majorLabelFont) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelFont", old, majorLabelFont));
    }
  }

  public Font getMinorLabelFont() {
    return minorLabelFont;
  }

  public void setMinorLabelFont(Font aFont) {
    Font old = minorLabelFont;
    minorLabelFont = aFont;
    if (old != minorLabelFont) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelFont", old, minorLabelFont));
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Any object that is not a TLcdLonLatGrid makes this cast throw ClassCastException.
    grid = (TLcdLonLatGrid) aObject;
  }

  @Override
  public Object getObject() {
    return grid;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (!labeled) {
      return;
    }
    //determines maximum window boundings
    int view_width = aGXYContext.getGXYView().getWidth();
    // The frame spans the full view size, so every border band is measured inward from the view
    // edges.
    int view_height = aGXYContext.getGXYView().getHeight();

    //if border values of painter were not setup, default ones are calculated
    if ((topBorder < 0) || (bottomBorder < 0) || (leftBorder < 0) || (rightBorder < 0)) {
      //have a first choice, according to fonts
      aGraphics.setFont(majorLabelFont);
      // For example, with a font ascent of 12 and descent of 3 and both tick sizes at 3, the
      // default width is 12 + 3 + 3 + 3 + 3 = 24 pixels.
      int default_border = aGraphics.getFontMetrics().getAscent()
                           + aGraphics.getFontMetrics().getDescent()
                           + minorTickSize + majorTickSize + defaultLabelClearance;
      // Only the sides still negative take the default, and the value is stored in the field, so
      // later font changes do not recompute it.
      if (topBorder < 0) {
        topBorder = default_border;
      }
      if (bottomBorder < 0) {
        bottomBorder = default_border;
      }
      if (leftBorder < 0) {
        leftBorder = default_border;
      }
      if (rightBorder < 0) {
        rightBorder = default_border;
      }
    }
    //paint background rectangles to crop frame spots
    aGraphics.setColor(backgroundColor);
    // Four overlapping bands blank out everything drawn beneath the border on each side.
    aGraphics.fillRect(0, 0, leftBorder, view_height);
    aGraphics.fillRect(0, 0, view_width, topBorder);
    aGraphics.fillRect(view_width - rightBorder, 0, rightBorder, view_height);
    aGraphics.fillRect(0, view_height - bottomBorder, view_width, bottomBorder);
    //paint frame
    aGraphics.setColor(color);
    // The inner frame sits exactly on the border widths; the minor ticks start on this line.
    aGraphics.drawRect(leftBorder, topBorder,
                       view_width - leftBorder - rightBorder,
                       view_height - topBorder - bottomBorder);
    //paint a second frame: minor ticks beyond
    int tick_width = minorTickSize;
    // Drawn minorTickSize pixels further out, so it marks the outer end of the minor ticks.
    aGraphics.drawRect(leftBorder - tick_width, topBorder - tick_width,
                       view_width - leftBorder - rightBorder + 2 * tick_width,
                       view_height - topBorder - bottomBorder + 2 * tick_width);
    //paint a third frame: major ticks beyond
    tick_width = minorTickSize + majorTickSize;
    // Drawn at minorTickSize plus majorTickSize pixels out; the band between the second and third
    // frames holds the major ticks and the checkerboard fill.
    aGraphics.drawRect(leftBorder - tick_width, topBorder - tick_width,
                       view_width - leftBorder - rightBorder + 2 * tick_width,
                       view_height - topBorder - bottomBorder + 2 * tick_width);

    //paint labels of meridians, labels will be later sorted
    if (topBorder > 0) {
      // Negative tick widths make the ticks grow upward, away from the map, starting at the inner
      // frame line.
      Vector labels = drawHorizontalTicks(aGraphics,
                                          aGXYContext,
                                          topBorder,
                                          -minorTickSize,
                                          -majorTickSize);
      // Labels start at the outer edge of the major tick band, and the negative offsets push the
      // label ticks and text further up.
      drawHorizontalLabels(aGraphics,
                           labels,
                           topBorder - minorTickSize - majorTickSize,
                           -defaultLabelTickSize,
                           -defaultLabelClearance);
    }
    if (bottomBorder > 0) {
      // On the bottom side the widths are positive, so the ticks grow downward from the bottom
      // frame line.
      Vector labels = drawHorizontalTicks(aGraphics,
                                          aGXYContext,
                                          view_height - bottomBorder,
                                          minorTickSize,
                                          majorTickSize);
      drawHorizontalLabels(aGraphics,
                           labels,
                           view_height - bottomBorder + minorTickSize
                           + majorTickSize,
                           defaultLabelTickSize,
                           defaultLabelClearance);
    }
    // Same as the top side but along a vertical line, sampling latitudes instead of longitudes.
    if (leftBorder > 0) {
      Vector labels = drawVerticalTicks(aGraphics,
                                        aGXYContext,
                                        leftBorder,
                                        -minorTickSize,
                                        -majorTickSize);
      if (labeled) {
        drawVerticalLabels(aGraphics,
                           labels,
                           leftBorder - minorTickSize - majorTickSize,
                           -defaultLabelTickSize,
                           -defaultLabelClearance);
      }
    }
    if (rightBorder > 0) {
      // The right side uses positive widths so ticks and labels extend to the right of the frame.
      Vector labels = drawVerticalTicks(aGraphics,
                                        aGXYContext,
                                        view_width - rightBorder,
                                        minorTickSize,
                                        majorTickSize);
      if (labeled) {
        drawVerticalLabels(aGraphics,
                           labels,
                           view_width - rightBorder + minorTickSize
                           + majorTickSize,
                           defaultLabelTickSize,
                           defaultLabelClearance);
      }
    }
  }

  private Vector drawHorizontalTicks(Graphics aGraphics,
                                     ILcdGXYContext aGXYContext,
                                     int aY,
                                     int aMinorTickWidth,
                                     int aMajorTickWidth) {
    //obtain boundaries
    aGraphics.setColor(color);
    // The tick routine reads both transformations from the context and reuses one world and one
    // model point for every pixel, to avoid a new allocation per pixel.
    int view_width = aGXYContext.getGXYView().getWidth();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    TLcdXYPoint world_point = new TLcdXYPoint();
    TLcdLonLatHeightPoint model_point = new TLcdLonLatHeightPoint();
    double delta_model_ordinate = grid.getDeltaLon();
    double origin_model_ordinate = grid.getOriginLon();
    //obtain ticks
    double previous_model_ordinate = Double.NaN;
    double model_ordinate = Double.NaN;
    double previous_minor_tick = 0;//doesn't matter
    // Integer.MIN_VALUE marks no valid tick yet; it is also the index given to pixels that fall
    // outside the model.
    int previous_minor_tick_index = Integer.MIN_VALUE;//special value
    double previous_major_tick = 0;//doesn't matter
    int previous_major_tick_index = Integer.MIN_VALUE;//special value
    // Left end of the current major interval, used as the start of the checkerboard fill.
    int previous_major_tick_x = leftBorder + 1;
    Vector labels = new Vector();
    int previous_model_ordinate_increased = 0;
    // Samples every pixel column strictly between the left and right borders at row aY.
    for (int x = leftBorder; x < view_width - rightBorder; x++) {
      double minor_tick;
      int minor_tick_index;
      double major_tick;
      int major_tick_index;
      try {
        // A pixel outside the projection's valid area throws TLcdOutOfBoundsException and is
        // handled as having no tick.
        vwt.viewXYPoint2worldSFCT(x, aY, world_point);
        mwt.worldPoint2modelSFCT(world_point, model_point);
        model_ordinate = model_point.getLon();
        // Expresses the longitude in minor tick units from the origin; with origin 0, deltaLon 5
        // and 20 per delta, longitude 12.6 gives 50.4 and index 50.
        minor_tick = (model_ordinate - origin_model_ordinate)
                     / delta_model_ordinate * minorTicksPerDeltaLon;
        minor_tick_index = (int) Math.floor(minor_tick);
        major_tick = (model_ordinate - origin_model_ordinate)
                     / delta_model_ordinate * majorTicksPerDeltaLon;
        major_tick_index = (int) Math.floor(major_tick);
      }
      catch (TLcdOutOfBoundsException ex) {
        // Sentinel values make the next valid pixel count as a change, and the null-index guards
        // keep ticks and labels from being drawn across the gap.
        minor_tick = -Double.MAX_VALUE;
        minor_tick_index = Integer.MIN_VALUE;
        major_tick = -Double.MAX_VALUE;
        major_tick_index = Integer.MIN_VALUE;
      }
      //determine if coordinate grows or decreases
      int model_ordinate_increased = (model_ordinate > previous_model_ordinate) ? 1 : -1;
      //product less than 0 means change of signs (allow 0 to append it to any sign)
      if (model_ordinate_increased * previous_model_ordinate_increased < 0) {
        //direction changed: draw a whole tick line
        aGraphics.drawLine(x, aY, x, aY + aMinorTickWidth + aMajorTickWidth);
      }
      previous_model_ordinate_increased = model_ordinate_increased;
      // A change of floor index means a minor tick boundary lies between the previous pixel and
      // this one.
      if (minor_tick_index != previous_minor_tick_index) {
        //tick change: draw it
        if ((previous_minor_tick_index != Integer.MIN_VALUE)
            && (minor_tick_index != Integer.MIN_VALUE)) {
          int closest_x = x;
          // The tick goes on whichever of the two pixels lies closer to a whole tick value; a
          // previous value of 49.98 against 50.05 moves it to x - 1.
          if (Math.abs(previous_minor_tick - Math.round(previous_minor_tick))
              < Math.abs(minor_tick - Math.round(minor_tick))) {
            closest_x--;
          }
          aGraphics.drawLine(closest_x, aY, closest_x, aY + aMinorTickWidth);
        }
        previous_minor_tick_index = minor_tick_index;
      }
      // Unlike the minor branch, this also runs at the first pixel, where the index changes from
      // the sentinel, so a major tick is drawn at the frame edge. Because previous_major_tick
      // starts at 0, that first tick usually lands one pixel left.
      if (major_tick_index != previous_major_tick_index) {
        int closest_x = x;
        if (Math.abs(previous_major_tick - Math.round(previous_major_tick))
            < Math.abs(major_tick - Math.round(major_tick))) {
          closest_x--;
        }
        aGraphics.drawLine(closest_x,
                           aY + aMinorTickWidth,
                           closest_x,
                           aY + aMinorTickWidth + aMajorTickWidth);
        //add label to the list
        if (labeled && (previous_major_tick_index != Integer.MIN_VALUE)
            && (major_tick_index != Integer.MIN_VALUE)) {
          // Rounds the current longitude to the nearest major tick; with origin 0, deltaLon 5 and
          // 10 per delta, longitude 12.6 gives 25.2, which rounds to 25.
          int closest_major_tick_index = (int) Math.round((model_ordinate - origin_model_ordinate)
                                                          / delta_model_ordinate * majorTicksPerDeltaLon);
          // Position of that tick within its grid delta, from 0 to majorTicksPerDeltaLon - 1; abs
          // keeps it positive for longitudes west of the origin.
          int closest_minor_tick_index = Math.abs(closest_major_tick_index % majorTicksPerDeltaLon);
          //a label on a whole delta has priority -1 (painted first)
          //other labels rank by their distance from the half delta
          int priority = (closest_minor_tick_index == 0) ? -1
                         : Math.abs(2 * closest_minor_tick_index - majorTicksPerDeltaLon);
          // The label shows the rounded tick value, not the sampled longitude; index 25 with
          // deltaLon 5 and 10 per delta yields 25 * 5 / 10 + 0 = 12.5.
          String text = (closest_minor_tick_index == 0)
                        ? majorLabelLonLatFormatter.formatLon(closest_major_tick_index
              * delta_model_ordinate
              / majorTicksPerDeltaLon + origin_model_ordinate)
                        : minorLabelLonLatFormatter.formatLon(closest_major_tick_index
              * delta_model_ordinate
              / majorTicksPerDeltaLon + origin_model_ordinate);
          // Position 5 of 10 in that example gives priority |2 * 5 - 10| = 0, so a half-delta
          // label is painted right after the whole-delta labels.
          labels.addElement(new TickLabel(priority, closest_x, text));
        }
        //fill intervening if it corresponds
        if ((previous_major_tick_index % 2) != 0) {
          // Only intervals with an odd start index are filled, giving alternating filled and empty
          // major intervals; Java's remainder is -1 for negative odd indices, so those fill too.
          // The vertical offset places the fill inside the major tick band on either side of the
          // frame.
          aGraphics.fillRect(previous_major_tick_x,
                             aY + aMinorTickWidth
                             + Math.min(0, aMajorTickWidth),
                             closest_x - previous_major_tick_x,
                             Math.abs(aMajorTickWidth));
        }
        previous_major_tick_x = closest_x;
        previous_major_tick_index = major_tick_index;
      }
      previous_minor_tick = minor_tick;
      previous_major_tick = major_tick;
    }
    //fill intervening if it corresponds
    if ((previous_major_tick_index % 2) != 0) {
      // Closes the last open interval up to the right border, using the same odd-index rule.
      aGraphics.fillRect(previous_major_tick_x,
                         aY + aMinorTickWidth
                         + Math.min(0, aMajorTickWidth),
                         view_width - rightBorder - previous_major_tick_x,
                         Math.abs(aMajorTickWidth));
    }
    return labels;
  }

  private void drawHorizontalLabels(Graphics aGraphics,
                                    Vector aLabels,
                                    int aY,
                                    int aLabelTickSize,
                                    int aLabelFrameClearance) {
    int index;
    // Sorting by ascending priority lets whole-delta labels and then half-delta labels claim space
    // first.
    sort(aLabels);
    // Starts in the major style, because only whole-delta labels have negative priority and they
    // come first after sorting.
    aGraphics.setColor(majorLabelColor);
    aGraphics.setFont(majorLabelFont);
    FontMetrics font_metrics = aGraphics.getFontMetrics();
    IntervalSet label_intervals = new IntervalSet();
    for (index = 0; index < aLabels.size(); index++) {
      TickLabel label = (TickLabel) aLabels.elementAt(index);
      int text_length;
      int text_location;
      // Once a non-negative priority appears, every later label is also minor, so the switch never
      // needs to be undone.
      if (label.priority >= 0) {
        aGraphics.setColor(minorLabelColor);
        aGraphics.setFont(minorLabelFont);
        font_metrics = aGraphics.getFontMetrics();
      }
      // Adds two pixels of padding and centres the text on its tick.
      text_length = font_metrics.stringWidth(label.text) + 2;
      text_location = label.tickLocation - text_length / 2;
      // The label and its tick are painted only when this span does not overlap the span of a
      // label already painted on this side.
      if (!label_intervals.overlaps(text_location, text_length)) {
        //paint tick
        aGraphics.drawLine(label.tickLocation,
                           aY,
                           label.tickLocation,
                           aY + aLabelTickSize);
        //paint label
        aGraphics.drawString(label.text,
                             text_location,
                             aY + aLabelFrameClearance
                             + (aLabelFrameClearance < 0
                                ? -font_metrics.getDescent() : font_metrics.getAscent()));
        // Records the painted span so that lower-priority labels that would collide are skipped.
        label_intervals.addInterval(text_location, text_length);
      }
    }
  }

  /**
   * Mirrors drawHorizontalTicks along a vertical line at column aX, sampling latitude from
   * topBorder down to the bottom border.
   */
  private Vector drawVerticalTicks(Graphics aGraphics,
                                   ILcdGXYContext aGXYContext,
                                   int aX,
                                   int aMinorTickWidth,
                                   int aMajorTickWidth) {
    //obtain boundaries
    aGraphics.setColor(color);
    int view_height = aGXYContext.getGXYView().getHeight();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    TLcdXYPoint world_point = new TLcdXYPoint();
    TLcdLonLatHeightPoint model_point = new TLcdLonLatHeightPoint();
    double delta_model_ordinate = grid.getDeltaLat();
    double origin_model_ordinate = grid.getOriginLat();
    //obtain ticks
    double previous_model_ordinate = Double.NaN;
    double model_ordinate = Double.NaN;
    double previous_minor_tick = 0;//doesn't matter
    int previous_minor_tick_index = Integer.MIN_VALUE;//special value
    double previous_major_tick = 0;//doesn't matter
    int previous_major_tick_index = Integer.MIN_VALUE;//special value
    // Upper end of the current major interval, used as the start of the vertical checkerboard
    // fill.
    int previous_major_tick_y = topBorder + 1;
    Vector labels = new Vector();
    int previous_model_ordinate_increased = 0;
    for (int y = topBorder; y < view_height - bottomBorder; y++) {
      double minor_tick;
      int minor_tick_index;
      double major_tick;
      int major_tick_index;
      try {
        vwt.viewXYPoint2worldSFCT(aX, y, world_point);
        mwt.worldPoint2modelSFCT(world_point, model_point);
        model_ordinate = model_point.getLat();
        minor_tick = (model_ordinate - origin_model_ordinate)
                     / delta_model_ordinate * minorTicksPerDeltaLat;
        minor_tick_index = (int) Math.floor(minor_tick);
        major_tick = (model_ordinate - origin_model_ordinate)
                     / delta_model_ordinate * majorTicksPerDeltaLat;
        major_tick_index = (int) Math.floor(major_tick);
      }
      catch (TLcdOutOfBoundsException ex) {
        minor_tick = -Double.MAX_VALUE;
        minor_tick_index = Integer.MIN_VALUE;
        major_tick = -Double.MAX_VALUE;
        major_tick_index = Integer.MIN_VALUE;
      }
      //determine if coordinate grows or decreases
      int model_ordinate_increased = (model_ordinate > previous_model_ordinate) ? 1 : -1;
      //product less than 0 means change of signs (allow 0 to append it to any sign)
      if (model_ordinate_increased * previous_model_ordinate_increased < 0) {
        //direction changed: draw a whole tick line
        aGraphics.drawLine(aX, y, aX + aMinorTickWidth + aMajorTickWidth, y);
      }
      previous_model_ordinate_increased = model_ordinate_increased;
      if (minor_tick_index != previous_minor_tick_index) {
        //tick change: draw it
        if ((previous_minor_tick_index != Integer.MIN_VALUE)
            && (minor_tick_index != Integer.MIN_VALUE)) {
          int closest_y = y;
          if (Math.abs(previous_minor_tick - Math.round(previous_minor_tick))
              < Math.abs(minor_tick - Math.round(minor_tick))) {
            closest_y--;
          }
          aGraphics.drawLine(aX, closest_y, aX + aMinorTickWidth, closest_y);
        }
        previous_minor_tick_index = minor_tick_index;
      }
      if (major_tick_index != previous_major_tick_index) {
        int closest_y = y;
        if (Math.abs(previous_major_tick - Math.round(previous_major_tick))
            < Math.abs(major_tick - Math.round(major_tick))) {
          closest_y--;
        }
        // Major ticks run horizontally across the band just outside the minor ticks; negative
        // widths on the left side make them extend leftward.
        aGraphics.drawLine(aX + aMinorTickWidth, closest_y, aX + aMinorTickWidth + aMajorTickWidth, closest_y);
        //add label to the list
        if (labeled && (previous_major_tick_index != Integer.MIN_VALUE)
            && (major_tick_index != Integer.MIN_VALUE)) {
          int closest_major_tick_index = (int) Math.round((model_ordinate - origin_model_ordinate)
                                                          / delta_model_ordinate * majorTicksPerDeltaLat);
          int closest_minor_tick_index = Math.abs(closest_major_tick_index % majorTicksPerDeltaLat);
          //a label on a whole delta has priority -1 (painted first)
          //other labels rank by their distance from the half delta
          int priority = (closest_minor_tick_index == 0) ? -1
                         : Math.abs(2 * closest_minor_tick_index - majorTicksPerDeltaLat);
          String text = (closest_minor_tick_index == 0)
                        ? majorLabelLonLatFormatter.formatLat(closest_major_tick_index
              * delta_model_ordinate
              / majorTicksPerDeltaLat + origin_model_ordinate)
                        : minorLabelLonLatFormatter.formatLat(closest_major_tick_index
              * delta_model_ordinate
              / majorTicksPerDeltaLat + origin_model_ordinate);
          labels.addElement(new TickLabel(priority, closest_y, text));
        }
        //fill intervening if it corresponds
        if ((previous_major_tick_index % 2) != 0) {
          // Fills the major band between the previous and current major tick rows when the
          // previous index is odd.
          aGraphics.fillRect(aX + aMinorTickWidth
                             + Math.min(0, aMajorTickWidth),
                             previous_major_tick_y,
                             Math.abs(aMajorTickWidth),
                             closest_y - previous_major_tick_y);
        }
        previous_major_tick_y = closest_y;
        previous_major_tick_index = major_tick_index;
      }
      previous_minor_tick = minor_tick;
      previous_major_tick = major_tick;
    }
    //fill intervening if it corresponds
    if ((previous_major_tick_index % 2) != 0) {
      aGraphics.fillRect(aX + aMinorTickWidth
                         + Math.min(0, aMajorTickWidth),
                         previous_major_tick_y,
                         Math.abs(aMajorTickWidth),
                         view_height - bottomBorder - previous_major_tick_y);
    }
    return labels;
  }

  private void drawVerticalLabels(Graphics aGraphics,
                                  Vector aLabels,
                                  int aX,
                                  int aLabelTickSize,
                                  int aLabelFrameClearance) {
    int index;
    // Same priority order as the horizontal labels, so whole-delta latitudes are placed first.
    sort(aLabels);
    aGraphics.setColor(majorLabelColor);
    aGraphics.setFont(majorLabelFont);
    // Metrics are taken from the unrotated font so that stringWidth gives the length along the
    // text, which for rotated text is its vertical extent.
    FontMetrics font_metrics = aGraphics.getFontMetrics();
    if (slantedLabels) {
      // Rotating by minus a quarter turn makes the text run upward, and the glyph ascent then
      // points left of the baseline.
      aGraphics.setFont(FontRotator.rotateFont(majorLabelFont, -Math.PI / 2));
    }
    IntervalSet label_intervals = new IntervalSet();
    for (index = 0; index < aLabels.size(); index++) {
      TickLabel label = (TickLabel) aLabels.elementAt(index);
      int text_length;
      int text_location;
      int text_shift;
      if (label.priority >= 0) {
        aGraphics.setColor(minorLabelColor);
        aGraphics.setFont(minorLabelFont);
        font_metrics = aGraphics.getFontMetrics();
        if (slantedLabels) {
          aGraphics.setFont(FontRotator.rotateFont(minorLabelFont, -Math.PI / 2));
        }
      }
      if (slantedLabels) {
        // Slanted text occupies its string width vertically; the shift puts the baseline so the
        // glyphs stay outside the clearance. Right of the frame it moves by the ascent, and left
        // of the frame it stops the descent at the clearance.
        text_length = font_metrics.stringWidth(label.text) + 2;
        text_shift = (aLabelFrameClearance < 0 ? -font_metrics.getDescent()
                      : font_metrics.getAscent());
      }
      else {
        // Horizontal text occupies one line height vertically; on the left side it is shifted by
        // its own width so it ends at the clearance.
        text_length = font_metrics.getHeight();
        text_shift = (aLabelFrameClearance < 0 ? -font_metrics.stringWidth(label.text) : 0);
      }
      // The baseline is placed half a span below the tick, so the text, which extends upward from
      // the baseline, is centred on the tick.
      text_location = label.tickLocation + text_length / 2;
      // The span runs upward from the baseline, so y values are negated to give the interval set a
      // start and a positive length.
      if (!label_intervals.overlaps(-text_location, text_length)) {
        //paint tick
        aGraphics.drawLine(aX,
                           label.tickLocation,
                           aX + aLabelTickSize,
                           label.tickLocation);
        //paint label
        aGraphics.drawString(label.text,
                             aX + aLabelFrameClearance + text_shift,
                             text_location);
        label_intervals.addInterval(-text_location, text_length);
      }
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Always false, so the border can never be selected by touch.
    return false;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) {
    // Reports the whole view as the painted area, matching the frame drawn from the view's width
    // and height.
    aBoundsSFCT.move2D(0, 0);
    aBoundsSFCT.setWidth(aGXYContext.getGXYView().getWidth());
    aBoundsSFCT.setHeight(aGXYContext.getGXYView().getHeight());
  }

  /**
   * One candidate label gathered during tick drawing: its priority, pixel position along the frame
   * edge, and formatted text.
   */
  private static class TickLabel {

    private int priority;
    private int tickLocation;
    private String text;

    public TickLabel(int aPriority, int aTickLocation, String aText) {
      priority = aPriority;
      tickLocation = aTickLocation;
      text = aText;
    }

    /**
     * Orders by priority alone; labels with equal priority compare as equal.
     */
    public int compareTo(Object aObject) {
      int other_priority = ((TickLabel) aObject).priority;
      return (priority < other_priority) ? -1 : (priority > other_priority) ? 1 : 0;
    }
  }

  /**
   * Each pass swaps only strictly out-of-order neighbours, so labels of equal priority keep their
   * pixel order along the edge; passes repeat until one makes no swap.
   */
  private void sort(Vector aVector) {
    //bubble sort, vector will be ordered by ascending priority
    boolean sorted;
    do {
      sorted = true;
      for (int index = 1; index < aVector.size(); index++) {
        TickLabel previous = (TickLabel) aVector.elementAt(index - 1);
        TickLabel current = (TickLabel) aVector.elementAt(index);
        if (current.priority < previous.priority) {
          //change order
          aVector.setElementAt(previous, index);
          aVector.setElementAt(current, index - 1);
          sorted = false;
        }
      }
    } while (!sorted);
  }

  /**
   * Returns a clone. The label formatters are cloned as well when they are cloneable.
   */
  @Override
  public Object clone() {
    // Only the two formatters get their own copies here, and only when they implement
    // ILcdCloneable.
    TLcdLonLatBorderGridPainter clone = (TLcdLonLatBorderGridPainter) super.clone();
    if ((majorLabelLonLatFormatter != null) && (majorLabelLonLatFormatter instanceof ILcdCloneable)) {
      ILcdCloneable cloneable = (ILcdCloneable) majorLabelLonLatFormatter;
      clone.majorLabelLonLatFormatter = (ILcdLonLatFormatter) cloneable.clone();
    }
    if ((minorLabelLonLatFormatter != null) && (minorLabelLonLatFormatter instanceof ILcdCloneable)) {
      ILcdCloneable cloneable = (ILcdCloneable) minorLabelLonLatFormatter;
      clone.minorLabelLonLatFormatter = (ILcdLonLatFormatter) cloneable.clone();
    }
    return clone;
  }

  private static class FontRotator {

    public static Font rotateFont(Font aFont, double aRotAngle) {
      // deriveFont applies the rotation to the glyphs, so drawString renders the text turned by
      // the given angle.
      return aFont.deriveFont(AffineTransform.getRotateInstance(aRotAngle));
    }
  }
}
