package com.luciad.view.map.utmgrid;

import com.luciad.shape.geodetic.LonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Buffer3;
import com.luciad.util.CoordinateFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.DmsCoordinateFormat;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewXYWorldTransformation;
import com.luciad.view.map.LonLatGrid;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * <p/>
 * <code>GraticuleLabels</code> draws a set of meridian/parallel ticks and/or labels.
 *
 */
public class GraticuleLabels extends AbstractGXYPainter implements ILcdGXYPainter {
  // painting parameters
  /**
   * The color to paint the lines
   */
  private Color lineColor = Color.black;

  /**
   * The color to fill the margins
   */
  private Color backgroundColor = Color.white;

  /**
   * Flag indicating if major/minor labels have to be drawn
   */
  private boolean labeled = true;

  /**
   * Flag indicating if Y-axis labels have to be slanted
   */
  private boolean slantedLabels = true;

  /**
   * Color for major labels
   */
  private Color majorLabelColor = Color.black;

  /**
   * Color for minor labels
   */
  private Color minorLabelColor = Color.gray;

  /**
   * Font for major labels
   */
  private Font majorLabelFont = new Font("Serif", Font.PLAIN, 12);

  /**
   * Font for minor labels
   */
  private Font minorLabelFont = new Font("Serif", Font.PLAIN, 9);

  /**
   * Object to use to format lon lat coordinates of the major labels.
   */
  private CoordinateFormatter majorLabelLonLatFormatter = new DmsCoordinateFormat("x°,x°");

  /**
   * Object to use to format lon lat coordinates of the minor labels.
   */
  private CoordinateFormatter minorLabelLonLatFormatter = new DmsCoordinateFormat("x°,x°");

  /**
   * The width of left margin, in pixels
   */
  private int leftMargin = -1;

  /**
   * The width of right margin, in pixels
   */
  private int rightMargin = -1;

  /**
   * The height of top margin, in pixels
   */
  private int topMargin = -1;

  /**
   * The height of bottom margin, in pixels
   */
  private int bottomMargin = -1;

  /**
   * The number of major longitude ticks per grid step
   */
  private int majorLonTicks = 20;

  /**
   * The number of major latitude ticks per grid step
   */
  private int majorLatTicks = 20;

  /**
   * The number of minor longitude ticks per grid step
   */
  private int minorLonTicks = 10;

  /**
   * The number of minor latitude ticks per grid step
   */
  private int minorLatTicks = 10;

  /**
   * The length of major tick
   */
  private int majorTickLength = 3;

  /**
   * The length of minor tick
   */
  private int minorTickLength = 3;

  /**
   * The minimum space between the grid and the label (in pixels)
   */
  private static final int LABEL_PADDING = 3;

  /**
   * The length of the tick drawn next to a label
   */
  private static final int TICK_OFFSET = 2;

  /**
   * The offset for minor tick labels (not used)
   */
  private static final int TICK_OFFSET_MINOR = 2;

  /**
   * The lon/lat grid that is labeled
   */
  private LonLatGrid model;

  /**
   * Set the left margin in pixels. If this value is less then 0, then
   * the left margin will be re-calculated at the next paint automatically.
   *
   * @param value left margin in pixels
   */
  public void setLeftMargin(int value) {
    // A negative value is replaced on the next paint by a size derived from the major label font;
    // zero hides this side's ticks and labels.
    leftMargin = value;
  }

  /**
   * Returns left margin.
   *
   * @return value
   */
  public int getLeftMargin() {
    return leftMargin;
  }

  /**
   * Set the rightMargin in pixels. If this value is less then 0, then
   * the rightMargin will be re-calculated at the next paint automatically.
   *
   * @param value rightMargin in pixels
   */
  public void setRightMargin(int value) {
    rightMargin = value;
  }

  /**
   * Returns the right margin.
   *
   * @return value
   */
  public int getRightMargin() {
    return rightMargin;
  }


  /**
   * Set the Top margin in pixels. If this value is less then 0, then
   * the top margin will be re-calculated at the next paint automatically.
   *
   * @param value top margin in pixels
   */
  public void setTopMargin(int value) {
    topMargin = value;
  }

  /**
   * Returns the top margin.
   *
   * @return value
   */
  public int getTopMargin() {
    return topMargin;
  }

  /**
   * Set the bottom margin in pixels. If this value is less then 0, then
   * the bottom margin will be re-calculated at the next paint automatically.
   *
   * @param value bottom margin in pixels
   */
  public void setBottomMargin(int value) {
    bottomMargin = value;
  }

  /**
   * Returns the bottom margin.
   *
   * @return value
   */
  public int getBottomMargin() {
    return bottomMargin;
  }


  /**
   * Returns major ticks on X axis.
   *
   * @return value
   */
  public int getMajorLonTicks() {
    return majorLonTicks;
  }

  /**
   * Sets major ticks on X axis.
   *
   * @param value the number of ticks
   */
  public void setMajorLonTicks(int value) {
    // The grid step is divided into this many intervals, so 20 ticks over a 10° step puts a major
    // tick every 0.5°.
    this.majorLonTicks = value;
  }

  /**
   * Returns major ticks on Y axis.
   *
   * @return value
   */
  public int getMajorLatTicks() {
    return majorLatTicks;
  }

  /**
   * Sets major ticks on Y axis.
   *
   * @param value the number of ticks
   */
  public void setMajorLatTicks(int value) {
    majorLatTicks = value;
  }

  /**
   * Gets minor ticks on X axis.
   *
   * @return value
   */
  public int getMinorLonTicks() {
    return minorLonTicks;
  }

  /**
   * Sets minor ticks on X axis.
   *
   * @param value the number of ticks
   */
  public void setMinorLonTicks(int value) {
    // Must be nonzero when labels are drawn, because the label level uses it as a modulo divisor.
    minorLonTicks = value;
  }

  /**
   * Gets minor ticks on Y axis.
   *
   * @return value
   */
  public int getMinorLatTicks() {
    return minorLatTicks;
  }

  /**
   * Sets minor ticks on Y axis.
   *
   * @param value the number of ticks
   */
  public void setMinorLatTicks(int value) {
    minorLatTicks = value;
  }

  /**
   * @return the color to paint the ticks lines of the grid
   */
  public Color getColor() {
    return lineColor;
  }

  /**
   * @param color the color to paint the ticks lines of the grid
   */
  public void setColor(Color color) {
    //notify property listeners
    Color oldColor = lineColor;
    lineColor = color;
    // Compares by reference, so setting an equal but distinct Color still fires an event. The
    // margin and tick setters fire no event.
    if (oldColor != lineColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "color", oldColor, lineColor));
    }
  }

  /**
   * @return Color for the margins
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * @param color Sets color to fill the margins
   */
  public void setBackgroundColor(Color color) {
    Color oldColor = backgroundColor;
    this.backgroundColor = color;
    if (oldColor != backgroundColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "backgroundColor", oldColor, backgroundColor));
    }
  }

  /**
   * @return Flag indicating if the labels have to be drawn
   */
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * @param labeled Flag indicating if the labels have to be drawn
   */
  public void setLabeled(boolean labeled) {
    //notify property listeners
    boolean oldLabeled = this.labeled;
    this.labeled = labeled;
    if (oldLabeled != this.labeled) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled",
                                                      Boolean.valueOf(oldLabeled),
                                                      Boolean.valueOf(this.labeled)));
    }
  }

  /**
   * @return the coordinate format for the major labels.
   */
  public CoordinateFormatter getMajorLabelLonLatFormatter() {
    return majorLabelLonLatFormatter;
  }

  /**
   * @param formatter The formatter to use.
   */
  public void setMajorLabelLonLatFormatter(CoordinateFormatter formatter) {
    //notify property listeners
    CoordinateFormatter oldFormatter = majorLabelLonLatFormatter;
    majorLabelLonLatFormatter = formatter;
    if (oldFormatter != majorLabelLonLatFormatter) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelLonLatFormatter",
                                                      oldFormatter,
                                                      majorLabelLonLatFormatter));
    }
  }

  /**
   * Returns the coordinate format for the minor labels.
   *
   * @return the coordinate format for the minor labels.
   */
  public CoordinateFormatter getMinorLabelLonLatFormatter() {
    return minorLabelLonLatFormatter;
  }

  /**
   * Sets the coordinate format for the minor labels.
   *
   * @param minorLabelLonLatFormatter the coordinate format for the minor labels.
   */
  public void setMinorLabelLonLatFormatter(CoordinateFormatter minorLabelLonLatFormatter) {
    //notify property listeners
    CoordinateFormatter oldMinorFormatter = this.minorLabelLonLatFormatter;
    this.minorLabelLonLatFormatter = minorLabelLonLatFormatter;
    if (oldMinorFormatter != this.minorLabelLonLatFormatter) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelLonLatFormatter",
                                                      oldMinorFormatter,
                                                      this.minorLabelLonLatFormatter));
    }
  }

  /**
   * @return Flag indicating if Y-axis labels have to be slanted
   */
  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  /**
   * @param slanted Flag indicating if Y-axis labels have to be slanted
   */
  public void setSlantedLabels(boolean slanted) {
    boolean oldSlanted = slantedLabels;
    slantedLabels = slanted;
    if (oldSlanted != slantedLabels) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels",
                                                      Boolean.valueOf(oldSlanted),
                                                      Boolean.valueOf(slantedLabels)));
    }
  }

  /**
   * @return the color of the major grid labels.
   */
  public Color getMajorLabelColor() {
    return majorLabelColor;
  }

  /**
   * Sets the color of the major grid labels
   *
   * @param majorLabelColor the new color of the major labels.
   */
  public void setMajorLabelColor(Color majorLabelColor) {
    Color oldColor = this.majorLabelColor;
    this.majorLabelColor = majorLabelColor;
    if (oldColor != this.majorLabelColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelColor", oldColor, this.majorLabelColor));
    }
  }

  /**
   * @return the color of the minor grid labels.
   */
  public Color getMinorLabelColor() {
    return minorLabelColor;
  }

  /**
   * Sets the color of the minor grid labels
   *
   * @param minorLabelColor the new color of the minor labels.
   */
  public void setMinorLabelColor(Color minorLabelColor) {
    Color oldColor = this.minorLabelColor;
    this.minorLabelColor = minorLabelColor;
    if (oldColor != this.minorLabelColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelColor", oldColor, this.minorLabelColor));
    }
  }

  /**
   * @return the font of the labels of the major grid.
   */
  public Font getMajorLabelFont() {
    return majorLabelFont;
  }

  /**
   * Sets the font of the grid labels of the major grid.
   *
   * @param majorLabelFont the new font of the major labels.
   */
  public void setMajorLabelFont(Font majorLabelFont) {
    Font oldFont = this.majorLabelFont;
    this.majorLabelFont = majorLabelFont;
    if (oldFont != this.majorLabelFont) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "majorLabelFont",
                                                      oldFont, this.majorLabelFont));
    }
  }

  /**
   * @return the font of the grid labels of the minor grid.
   */
  public Font getMinorLabelFont() {
    return minorLabelFont;
  }

  /**
   * Sets the font the labels of the minor grid.
   *
   * @param minorLabelFont the new font of the minor labels.
   */
  public void setMinorLabelFont(Font minorLabelFont) {
    Font oldFont = this.minorLabelFont;
    this.minorLabelFont = minorLabelFont;
    if (oldFont != this.minorLabelFont) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minorLabelFont", oldFont, this.minorLabelFont));
    }
  }

  /**
   * Sets the model (a LonLatGrid).
   *
   * @param object The object (a LonLatGrid)
   * @see com.luciad.view.map.LonLatGrid
   */
  @Override
  public void setObject(Object object) {
    // Only a LonLatGrid or null is accepted; any other type throws ClassCastException.
    model = (LonLatGrid) object;
  }

  /**
   * @return The model object
   * @see com.luciad.view.map.LonLatGrid
   */
  @Override
  public Object getObject() {
    return model;
  }

  /**
   * Paints the ticks of the lon/lat grid and the labels depending in the sign of
   * leftMargin, rightMargin, topMargin and bottomMargin.
   *
   * @param g          graphics object
   * @param selection  indicates which objects have yet been selected
   * @param labelStyle the context of the view to paint in
   */
  @Override
  public void paint(Graphics g, int selection, ILcdGXYContext labelStyle) {
    // When labels are off, nothing is drawn at all, not even the margins or ticks.
    if (!labeled) {
      return;
    }
    int width = labelStyle.getGXYView().getWidth();
    int height = labelStyle.getGXYView().getHeight();

    // Margins computed here are stored, so they stay fixed after later font changes until they are
    // set negative again.
    if (topMargin < 0 || bottomMargin < 0 || leftMargin < 0 || rightMargin < 0) {
      // recalculate the margins
      g.setFont(majorLabelFont);
      int ta = g.getFontMetrics().getAscent();
      int td = g.getFontMetrics().getDescent();
      int th = ta + td;
      // E.g. ascent 12 and descent 3 give 15, plus 3 padding and two 3-pixel tick lengths, for 24
      // pixels.
      int dim = th + LABEL_PADDING + majorTickLength + minorTickLength;
      if (topMargin < 0) {
        topMargin = dim;
      }
      if (bottomMargin < 0) {
        bottomMargin = dim;
      }
      if (leftMargin < 0) {
        leftMargin = dim;
      }
      if (rightMargin < 0) {
        rightMargin = dim;
      }
    }

    // The margins are filled before any line, so the frames and ticks drawn next lie on top of the
    // background.
    g.setColor(backgroundColor);
    g.fillRect(0, 0, leftMargin, height);        // left margin
    g.fillRect(0, 0, width, topMargin);          // top margin
    g.fillRect(width - rightMargin, 0, rightMargin, height);    // right margin
    g.fillRect(0, height - bottomMargin, width, bottomMargin);  // bottom margin

    // Draw lines around the "interior" of the lon/lat grid (inside of the margins)
    g.setColor(lineColor);
    // These are three nested frames: the map interior, the outer edge of the major tick band, and
    // the outer edge of the minor tick band.
    g.drawRect(leftMargin,
               topMargin,
               width - leftMargin - rightMargin,
               height - topMargin - bottomMargin);
    g.drawRect(leftMargin - majorTickLength,
               topMargin - majorTickLength,
               width - leftMargin - rightMargin + 2 * majorTickLength,
               height - topMargin - bottomMargin + 2 * majorTickLength);
    g.drawRect(leftMargin - majorTickLength - minorTickLength,
               topMargin - majorTickLength - minorTickLength,
               width - leftMargin - rightMargin + 2 * majorTickLength + 2 * minorTickLength,
               height - topMargin - bottomMargin + 2 * majorTickLength + 2 * minorTickLength);

    // Draw the ticks
    if (topMargin > 0) {
      // Negative lengths make the top ticks grow upward, away from the interior. The labels start
      // beyond both tick bands.
      Vector labels = collectLonTicks(g, labelStyle, topMargin, -majorTickLength, -minorTickLength);
      drawLonLabels(g, labels, topMargin - majorTickLength - minorTickLength, -TICK_OFFSET, -LABEL_PADDING);
    }
    if (bottomMargin > 0) {
      Vector labels = collectLonTicks(g, labelStyle, height - bottomMargin, majorTickLength, minorTickLength);
      drawLonLabels(g, labels, height - bottomMargin + majorTickLength + minorTickLength, +TICK_OFFSET, +LABEL_PADDING);
    }
    if (leftMargin > 0) {
      Vector labels = collectLatTicks(g, labelStyle, leftMargin, -majorTickLength, -minorTickLength);
      if (labeled) {
        drawLatLabels(g, labels, leftMargin - majorTickLength - minorTickLength, -TICK_OFFSET, -LABEL_PADDING);
      }
    }
    if (rightMargin > 0) {
      Vector labels = collectLatTicks(g, labelStyle, width - rightMargin, majorTickLength, minorTickLength);
      if (labeled) {
        drawLatLabels(g, labels, width - rightMargin + majorTickLength + minorTickLength, TICK_OFFSET, LABEL_PADDING);
      }
    }
  }

  /**
   * Draws the ticks along the X axis
   *
   * @param g          graphics object
   * @param labelStyle the context of the view to paint in
   * @param x          the vertical position of the ticks, in pixels
   * @param dir        the side where we draw, and the length of the major ticks
   * @param dir2       the side where we draw, and the length of the minor ticks
   * @return a Vector of TickLabels
   */
  private Vector collectLonTicks(Graphics g, ILcdGXYContext labelStyle, int x, int dir, int dir2) {
    g.setColor(lineColor);
    int width = labelStyle.getGXYView().getWidth();
    ILcdModelXYWorldTransformation transformation = labelStyle.getModelXYWorldTransformation();
    ViewXYWorldTransformation painter = labelStyle.getGXYViewXYWorldTransformation();

    MutablePoint2D xyPoint = new MutablePoint2D();
    LonLatPoint geoPoint = new LonLatPoint();

    double deltaLon = model.getDeltaLon();
    double originLon = model.getOriginLon();

    double lon = Double.NaN;
    double lonPrev = Double.NaN;
    double major = 0.0;
    double majorPrev = 0.0;
    double minor = 0.0;
    double minorPrev = 0.0;
    int majorIntPrev = Integer.MIN_VALUE;
    int minorIntPrev = Integer.MIN_VALUE;
    int dir2Prev = 0;
    int dir2cur = 0;
    int lastLabeledX = leftMargin + 1;
    Vector labels = new Vector();

    // Walks every pixel column between the margins along row x; here x is the row and y the
    // column.
    for (int y = leftMargin; y < width - rightMargin; y++) {
      int majorInt;
      int minorInt;
      try {
        // Screen pixel to world point to lon/lat. Pixels off the projection throw, and they get
        // the MIN_VALUE sentinel.
        painter.projectScreenPoint(y, x, xyPoint);
        transformation.transformPoint3D(xyPoint, geoPoint);

        lon = geoPoint.getLon();
        // This is the grid value in tick units: with origin 0, a 10° step and 20 ticks, lon 12.3
        // gives 24.6, which floors to 24. A change in the floored value means a tick line was
        // crossed.
        major = (lon - originLon) / deltaLon * majorLonTicks;
        majorInt = (int) Math.floor(major);
        minor = (lon - originLon) / deltaLon * minorLonTicks;
        minorInt = (int) Math.floor(minor);
      }
      catch (TLcdOutOfBoundsException e) {
        // out of range
        major = -Double.MAX_VALUE;
        majorInt = Integer.MIN_VALUE;
        minor = -Double.MAX_VALUE;
        minorInt = Integer.MIN_VALUE;
      }

      // A failed pixel leaves lon unchanged, and the first pixel compares against NaN, so both
      // count as not increasing.
      dir2cur = lon > lonPrev ? +1 : -1;
      // A reversal of longitude direction gets a mark through both tick bands. The first pixel
      // never does, because dir2Prev starts at 0.
      if (dir2cur * dir2Prev < 0) {
        g.drawLine(y, x, y, x + dir + dir2);
      }

      dir2Prev = dir2cur;

      if (majorInt != majorIntPrev) {
        // No major tick is drawn where either side is unprojectable, so the edge of the valid area
        // is not marked as a grid line.
        if (majorIntPrev != Integer.MIN_VALUE && majorInt != Integer.MIN_VALUE) {
          int y_tick = y;
          // The tick goes on whichever of the two pixels lies closer to the whole value: 24.98
          // followed by 25.10 places it at y - 1.
          if (Math.abs(majorPrev - Math.round(majorPrev)) < Math.abs(major - Math.round(major))) {
            y_tick--;
          }
          g.drawLine(y_tick, x, y_tick, x + dir);
        }
        majorIntPrev = majorInt;
      }

      // Minor ticks have no sentinel check, so entering or leaving an unprojectable stretch also
      // draws one.
      if (minorInt != minorIntPrev) {
        int y_tick = y;
        if (Math.abs(minorPrev - Math.round(minorPrev))
            < Math.abs(minor - Math.round(minor))) {
          y_tick--;
        }
        g.drawLine(y_tick, x + dir, y_tick, x + dir + dir2);

        if (labeled && minorIntPrev != Integer.MIN_VALUE && minorInt != Integer.MIN_VALUE) {
          // Snaps to the nearest minor index. A multiple of minorLonTicks lies on a grid step and
          // gets a major label with level -1.
          int majorWC = (int) Math.round((lon - originLon) / deltaLon * minorLonTicks);
          int majorWCalt = Math.abs(majorWC % minorLonTicks);

          // Lower levels are placed first: with 10 ticks, index 5 (half a step) gets level 0,
          // while indices 1 and 9 get level 8.
          int myLevel = (majorWCalt == 0) ? -1 : Math.abs(2 * majorWCalt - minorLonTicks);
          String text = (majorWCalt == 0) ?
            majorLabelLonLatFormatter.formatY((majorWC * deltaLon / minorLonTicks) + originLon) :
            minorLabelLonLatFormatter.formatY((majorWC * deltaLon / minorLonTicks) + originLon);
          labels.addElement(new TickLabel(myLevel, y_tick, text));
        }

        // Fills the minor band over odd intervals only, giving alternating stripes.
        // Integer.MIN_VALUE % 2 is 0, so unprojectable stretches stay empty. Negative odd indices
        // give -1 and are filled.
        if (minorIntPrev % 2 != 0) {
          // E.g. on the top side with both lengths 3, the stripe covers rows x - 6 to x - 4.
          g.fillRect(lastLabeledX, x + dir + Math.min(0, dir2), y_tick - lastLabeledX, Math.abs(dir2));
        }
        lastLabeledX = y_tick;


        minorIntPrev = minorInt;
      }

      majorPrev = major;
      minorPrev = minor;
    }

    // Closes the last stripe up to the right margin.
    if (minorIntPrev % 2 != 0) {
      g.fillRect(lastLabeledX, x + dir + Math.min(0, dir2), width - rightMargin - lastLabeledX, Math.abs(dir2));
    }

    return labels;
  }

  /**
   * Draws the labels along the X axis
   *
   * @param g      graphics object
   * @param labels a vector of labels
   * @param x      the vertical coordinate of labels
   * @param dir    the side of the labels, and the length of their ticks
   * @param dx     the offset (in pixels) of the text wrt the end of the ticks
   */
  private void drawLonLabels(Graphics g, Vector labels, int x, int dir, int dx) {
    // Sorting first lets major and mid-step labels claim space before finer ones, which are
    // dropped when they overlap.
    sortLabels(labels);
    g.setColor(majorLabelColor);
    g.setFont(majorLabelFont);
    FontMetrics fm = g.getFontMetrics();
    int w;

    LabelCollisionTracker drawn = new LabelCollisionTracker();
    for (int i = 0; i < labels.size(); i++) {
      TickLabel tl = (TickLabel) labels.elementAt(i);
      // Since the labels are sorted, once a minor label appears all remaining ones are minor, so
      // the style never switches back.
      if (tl.level >= 0) {
        g.setColor(minorLabelColor);
        g.setFont(minorLabelFont);
        fm = g.getFontMetrics();
      }

      // Two extra pixels keep neighbouring labels apart, and the text is centred on its tick.
      w = fm.stringWidth(tl.text) + 2;
      int posx = tl.position - w / 2;
      if (!drawn.overlaps(posx, w)) {
        g.drawLine(tl.position, x, tl.position, x + dir);
        // Above the axis the baseline is lifted by the descent. Below it, the baseline is lowered
        // by the ascent, so the text hangs from the tick end.
        int cor = dx < 0 ? -fm.getDescent() : fm.getAscent();
        g.drawString(tl.text, posx, x + dx + cor);
        drawn.addRange(posx, w);
      }
    }
  }

  /**
   * Draws the ticks along the Y axis
   *
   * @param g          graphics object
   * @param labelStyle the context of the view to paint in
   * @param x          the horizontal position of the ticks, in pixels
   * @param dir        the side where we draw, and the length of the major ticks
   * @param dir2       the side where we draw, and the length of the minor ticks
   * @return a Vector of TickLabels
   */
  private Vector collectLatTicks(Graphics g, ILcdGXYContext labelStyle, int x, int dir, int dir2) {
    g.setColor(lineColor);
    int height = labelStyle.getGXYView().getHeight();
    ILcdModelXYWorldTransformation transformation = labelStyle.getModelXYWorldTransformation();
    ViewXYWorldTransformation painter = labelStyle.getGXYViewXYWorldTransformation();

    MutablePoint2D xyPoint = new MutablePoint2D();
    LonLatPoint geoPoint = new LonLatPoint();

    double deltaLat = model.getDeltaLat();
    double originLat = model.getOriginLat();

    double lat = Double.NaN;
    double latPrev = Double.NaN;
    double major = 0.0;
    double majorPrev = 0.0;
    double minor = 0.0;
    double minorPrev = 0.0;
    int majorIntPrev = Integer.MIN_VALUE;
    int minorIntPrev = Integer.MIN_VALUE;
    int dir2Prev = 0;
    int dir2cur = 0;
    int lastLabeledY = topMargin + 1;
    Vector labels = new Vector();

    // This is the same scan as for longitude, stepping down the pixel rows at column x with
    // latitude in place of longitude.
    for (int y = topMargin; y < height - bottomMargin; y++) {
      int majorInt;
      int minorInt;
      try {
        painter.projectScreenPoint(x, y, xyPoint);
        transformation.transformPoint3D(xyPoint, geoPoint);

        lat = geoPoint.getLat();
        major = (lat - originLat) / deltaLat * majorLatTicks;
        majorInt = (int) Math.floor(major);
        minor = (lat - originLat) / deltaLat * minorLatTicks;
        minorInt = (int) Math.floor(minor);
      }
      catch (TLcdOutOfBoundsException e) {
        // out of range
        major = -Double.MAX_VALUE;
        majorInt = Integer.MIN_VALUE;
        minor = -Double.MAX_VALUE;
        minorInt = Integer.MIN_VALUE;
      }

      dir2cur = lat > latPrev ? +1 : -1;
      if (dir2cur * dir2Prev < 0) {
        g.drawLine(x, y, x + dir + dir2, y);
      }

      dir2Prev = dir2cur;

      if (majorInt != majorIntPrev) {
        if (majorIntPrev != Integer.MIN_VALUE && majorInt != Integer.MIN_VALUE) {
          int y_tick = y;
          if (Math.abs(majorPrev - Math.round(majorPrev))
              < Math.abs(major - Math.round(major))) {
            y_tick--;
          }
          g.drawLine(x, y_tick, x + dir, y_tick);
        }
        majorIntPrev = majorInt;
      }

      if (minorInt != minorIntPrev) {
        int y_tick = y;
        if (Math.abs(minorPrev - Math.round(minorPrev))
            < Math.abs(minor - Math.round(minor))) {
          y_tick--;
        }
        g.drawLine(x + dir, y_tick, x + dir + dir2, y_tick);
        if (labeled && minorIntPrev != Integer.MIN_VALUE && minorInt != Integer.MIN_VALUE) {
          int majorWC = (int) Math.round((lat - originLat) / deltaLat * minorLatTicks);
          int majorWCalt = Math.abs(majorWC % minorLatTicks);

          int myLevel = (majorWCalt == 0) ? -1 : Math.abs(2 * majorWCalt - minorLatTicks);
          String text = (majorWCalt == 0) ?
            majorLabelLonLatFormatter.formatX((majorWC * deltaLat / minorLatTicks) + originLat) :
            minorLabelLonLatFormatter.formatX((majorWC * deltaLat / minorLatTicks) + originLat);
          labels.addElement(new TickLabel(myLevel, y_tick, text));
        }

        if (minorIntPrev % 2 != 0) {
          g.fillRect(x + dir + Math.min(0, dir2), lastLabeledY, Math.abs(dir2), y_tick - lastLabeledY);
        }
        lastLabeledY = y_tick;

        minorIntPrev = minorInt;
      }

      majorPrev = major;
      minorPrev = minor;
    }
    if (minorIntPrev % 2 != 0) {
      g.fillRect(x + dir + Math.min(0, dir2), lastLabeledY, Math.abs(dir2), height - bottomMargin - lastLabeledY);
    }

    return labels;
  }

  /**
   * Draws the labels along the Y axis
   *
   * @param g      graphics object
   * @param labels a vector of labels
   * @param x      the horizontal coordinate of labels
   * @param dir    the side of the labels, and the length of their ticks
   * @param dx     the offset (in pixels) of the text wrt the end of the ticks
   */
  private void drawLatLabels(Graphics g, Vector labels, int x, int dir, int dx) {
    sortLabels(labels);
    g.setColor(majorLabelColor);
    g.setFont(majorLabelFont);
    // Metrics come from the unrotated font, so when slanted the string width is the vertical
    // extent of the text.
    FontMetrics fm = g.getFontMetrics();

    if (slantedLabels) {
      g.setFont(RotatedFonts.rotate(majorLabelFont, -0.5 * Math.PI));
    }

    LabelCollisionTracker drawn = new LabelCollisionTracker();
    for (int i = 0; i < labels.size(); i++) {
      TickLabel tl = (TickLabel) labels.elementAt(i);
      if (tl.level >= 0) {
        g.setColor(minorLabelColor);
        g.setFont(minorLabelFont);
        fm = g.getFontMetrics();
        if (slantedLabels) {
          g.setFont(RotatedFonts.rotate(minorLabelFont, -0.5 * Math.PI));
        }
      }

      int corh, cory;
      if (slantedLabels) {
        corh = fm.stringWidth(tl.text) + 2;
        cory = dx < 0 ? -fm.getDescent() : fm.getAscent();
      } else {
        corh = fm.getHeight();
        cory = 0;
        // Left of the axis, unrotated text is shifted left by its own width so that it ends at the
        // tick.
        if (dx < 0) {
          cory -= fm.stringWidth(tl.text);
        }
      }

      int corv = corh / 2;

      // Upward-rotated text runs from its baseline point toward smaller y, so it covers posy -
      // corh to posy, centred on the tick.
      int posy = tl.position + corv;
      // Negating posy turns that upward span into an increasing range for the tracker.
      if (!drawn.overlaps(-posy, corh)) {
        g.drawLine(x, tl.position, x + dir, tl.position);
        g.drawString(tl.text, x + dx + cory, posy);
        drawn.addRange(-posy, corh);
      }
    }
  }

  /**
   * Sorts the labels by ascending level.
   *
   * @param labels a vector of labels
   */
  private void sortLabels(Vector labels) {
    // Swaps happen only on a strictly lower level, so labels with equal levels keep their order
    // along the axis.
    boolean sorted;
    do {
      sorted = true;
      for (int i = 1; i < labels.size(); i++) {
        TickLabel before = (TickLabel) labels.elementAt(i - 1);
        TickLabel after = (TickLabel) labels.elementAt(i);
        if (after.level < before.level) {
          labels.setElementAt(before, i);
          labels.setElementAt(after, i - 1);
          sorted = false;
        }
      }
    }
    while (!sorted);
  }

  @Override
  public boolean isTouched(Graphics g, int selection, ILcdGXYContext labelStyle) {
    // Never reports a hit, so the labels cannot be selected.
    return false;
  }

  @Override
  public void boundsSFCT(Graphics g, int selection, ILcdGXYContext labelStyle, ILcd2DEditableBounds bounds) {
    // The bounds are the whole view, since a margin may lie on any edge.
    bounds.move2D(0.0, 0.0);
    bounds.setWidth(labelStyle.getGXYView().getWidth());
    bounds.setHeight(labelStyle.getGXYView().getHeight());
  }

  @Override
  public Object clone() {
    // super.clone copies references. Only formatters that are Buffer3 are copied; other formatters
    // and the model stay shared with the clone.
    GraticuleLabels clone = (GraticuleLabels) super.clone();

    // Deep clone where possible
    if (majorLabelLonLatFormatter != null && majorLabelLonLatFormatter instanceof Buffer3) {
      clone.majorLabelLonLatFormatter = (CoordinateFormatter) ((Buffer3) majorLabelLonLatFormatter).clone();
    }
    if (minorLabelLonLatFormatter != null && minorLabelLonLatFormatter instanceof Buffer3) {
      clone.minorLabelLonLatFormatter = (CoordinateFormatter) ((Buffer3) minorLabelLonLatFormatter).clone();
    }

    return clone;
  }
}
