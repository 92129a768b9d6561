package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.FlightLevelSeriesHelper;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.label.ProfileLabelRenderer;
import selveria.cfmu.map.view.features.AltitudeFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Flight Levels Painter
 */
class TVVFLPainter {

    /**
     * Label modes index the first dimension of the cached label table: 0 selects "series
     * [altitude]" and 1 selects the altitude alone. NO_LABEL (2) must never be used as an index.
     */
    public static final int NO_LABEL = 2;
    public static final int ALT_LABEL = 1;
    public static final int ALT_AND_ID_LABEL = 0;

    /**
     * The cache is static and keyed by series, so every painter instance shares one label table
     * per series. It is never cleared, and it is not synchronized.
     */
    private static Map<FlightLevelSeries, String[][]> flSeriesLabelsMap = new HashMap<FlightLevelSeries, String[][]>();

    private int arrowSize = 6;
    private int lineSegmentLength = 5;
    /**
     * Index 1 (11 pt) is the font handed to the label renderer. Indexes 0 and 2 are built but not
     * read here.
     */
    private Font[] fonts = new Font[3];

    private Color arrowColor;
    private ProfileLabelRenderer profileLabelRenderer;

    private BufferedImage openedPositiveArrowImage;
    private BufferedImage closedPositiveArrowImage;
    private BufferedImage openedNegativeArrowImage;
    private BufferedImage closedNegativeArrowImage;


    /**
     * Constructor
     * @param stringDrawer TVVStringDrawer
     */
    public TVVFLPainter(TVVStringDrawer stringDrawer) {
        // Three Dialog fonts in ascending size: 8, 11 and 14 pt.
        fonts[0] = new Font("Dialog", Font.PLAIN,  8);
        fonts[1] = new Font("Dialog", Font.PLAIN, 11);
        fonts[2] = new Font("Dialog", Font.PLAIN, 14);
        profileLabelRenderer = new ProfileLabelRenderer(stringDrawer, Color.white,
                                                        Color.black, fonts[1]);
    }

  /**
   * Prepares the profile label renderer for painting labels in this frame
   * @param g2d Graphics
   * @param vv VvLayeredJPanel
   * @param vvLayer VvLayer
   */
  public void flightLevelsPaintPrologue(Graphics g2d, VvLayeredJPanel vv,
                                        VvLayer vvLayer) {

    profileLabelRenderer.subprofilesPaintLabelPrologue(g2d, vv, vvLayer);
  }


  /**
   * Cleans up the profile label renderer for painting labels which was prepared in the prologue
   * @param g2d Graphics
   * @param vv VvLayeredJPanel
   * @param vvLayer VvLayer
   */
  public void flightLevelPaintEpilogue(Graphics g2d, VvLayeredJPanel vv,
                                       VvLayer vvLayer) {

    profileLabelRenderer.subprofilesPaintLabelEpilogue(g2d, vv, vvLayer);
  }


  /*
   * Paints the flight levels of a sub-profile.
   * The flight levels are represented by horizontal lines enriched by an arrow in the center
   * and optionally a flight level label.
   * <br>Painted flight levels are all the flight levels of the series within the given altitude range.
   * Flight levels inside the last interval of the range are drawn as solid lines with filled arrows
   * (for a bounded interval), other flight levels as dashed lines with outlined arrows.
   * <p>Note: the prologue/epilogue label rendering routines must be invoked before/afterwards
   * @param g Graphics
   * @param range OpenInterval[]   profile vertical range
   * @param flSeries Flight level series definition
   * @param minY int   min altitude
   * @param maxY int   max altitude
   * @param xArray int[]   abscissas, index 0 is left and index 2 is right
   * @param yArray int[]   ordinates, index 0 is top and index 2 is bottom
   * @param xRange boolean   if true left-to-right
   * @param vv TLcdVVJPanel vertical view panel
   * @param color Color
   * @param labelMode int   ALT_AND_ID_LABEL/ALT_LABEL/NO_LABEL label optional parameter
   */
    public void paintFLs(Graphics g, OpenInterval[] range, FlightLevelSeries flSeries,
                         int minY, int maxY, int[] xArray,
                         int[] yArray,
                         boolean xRange, TLcdVVJPanel vv,
                         Color color, int labelMode) {

      // set arrows color (arrows are graphical representations of the flight levels)
      if (arrowColor != color) {
        // Arrow images are rebuilt only when a different Color instance arrives. The check
        // compares references, so an equal but distinct Color still forces a rebuild.
        arrowColor = color;
        initArrowPolygons();
      }

      int xMin = xArray[0];     // this is  xMin
      int xMax = xArray[2];      // this is xMax
      int yMin = yArray[0];  // this is yMin (top)
      int yMax = yArray[2];  // this is yMax (bottom)

      // direct handling if flight level line is not reachable (out of viewport bounds)
      int startX = 45;
      // The drawable band runs from x = 45 to the panel width minus 18. A line lying wholly
      // outside this band is skipped, and one partly inside is clipped to it.
      int endX = vv.getWidth() - 18;
      if ((xMax < startX) || (xMin > endX)) {
        return;
      }
      if (xMin < startX) {
        xMin = startX;
      }
      if (xMax > endX) {
        xMax = endX;
      }

      // Pixels per altitude unit. For example, a 300 px tall profile covering altitudes 0..600
      // gives 0.5. If maxY equals minY this divides by zero and the ratio becomes infinite or NaN.
      double ratio = Math.abs((double) (yMin - yMax) / (maxY - minY));
      int[] lowerIntervals = null;
      int[] upperIntervals = null;

          // Pixel bounds are only computed when the last interval is bounded. In the open case
          // they are filled with sentinels. These arrays are not read later in this method.
          if (range[range.length - 1].isBounded()) {
            lowerIntervals = new int[range.length];
            upperIntervals = new int[range.length];
            for (int i = 0; i < range.length; i++) {
              // Altitudes are mapped upward from the bottom edge, so a higher altitude gives a
              // smaller y.
              lowerIntervals[i] = (int) Math.round(yMax - (range[i].getLower() - minY) * ratio);
              upperIntervals[i] = (int) Math.round(yMax - (range[i].getUpper() - minY) * ratio);
            }
          }
          else {// open
            lowerIntervals = new int[1];
            upperIntervals = new int[1];
            lowerIntervals[0] = Integer.MAX_VALUE;
            upperIntervals[0] = Integer.MIN_VALUE;
          }

      // prepare the available flight level labels
      String[][] labels = flSeriesLabelsMap.get(flSeries);
      if (labels == null) {
        // upperFLBound: flight level values must be below this bound
        int upperFLBound = 1000;

        // Labels are indexed directly by flight level value, so every level in the series must lie
        // in 0..999. A larger value throws ArrayIndexOutOfBoundsException. Row 0 holds "series
        // [altitude]" and row 1 holds the altitude alone.
        labels = new String[2][upperFLBound];
        // The table goes into the cache before it is filled. If formatting fails partway, the
        // half-filled table stays cached for that series.
        flSeriesLabelsMap.put(flSeries, labels);
        for (int i = 0; i < FlightLevelSeriesHelper.getFlightLevelCount(flSeries); ++i) {
          int FLVal = FlightLevelSeriesHelper.getFlightLevel(flSeries, i);
          String flString = AltitudeFormatter.getInstance().format(Integer.valueOf(FLVal));
          labels[0][FLVal] = flSeries.toString() + " [" + flString + "]";
          labels[1][FLVal] = flString;
        }
      }

      // calculate all the y coordinates for all the altitudes defined by the selected flight level series
      int[] flightLevelYCoordinates = new int [FlightLevelSeriesHelper.getFlightLevelCount(flSeries)];
      // Same mapping as the interval bounds. For example, level 200 with minY 0, yMax 400 and
      // ratio 0.5 gives y = 400 - 100 = 300.
      for (int i = 0;i < flightLevelYCoordinates.length; ++i) {
        int level = FlightLevelSeriesHelper.getFlightLevel(flSeries,i);
        flightLevelYCoordinates[i] =
            (int) Math.round(yMax - (level - minY) * ratio);
      }

      // paint the flight levels
      for (int i = 0; i < FlightLevelSeriesHelper.getFlightLevelCount(flSeries); i++) // paint ceil flight level (if exactly on boundary)
      {
        int alt = FlightLevelSeriesHelper.getFlightLevel(flSeries, i);

        // Only levels inside [minY, maxY] are painted. Both ends are inclusive, so a level lying
        // exactly on a boundary is drawn.
        if ((alt < minY) || (alt > maxY)) continue; // ignore flight levels to not paint

        g.setColor(color);

        // =========================================================
        //  PAINT MAIN PATH FLIGHT LEVELS
        // =========================================================
        boolean contains = !(      // = contains XOR is open
            range[range.length - 1].isOpen()
            ^
            (
            (range[range.length - 1].getLower() <= alt) &&
            (range[range.length - 1].getUpper() >= alt)));

        // The test is true when the level lies inside the last interval and that interval is not
        // open. It is also true when the level lies outside the interval and the interval is open.
        // The first case gives a solid line with a filled arrow; everything else is dashed with an
        // outlined arrow.
        if (contains) {
          // draw horizontal line
          g.drawLine(xMin, flightLevelYCoordinates[i], xMax, flightLevelYCoordinates[i]);

          // draw arrow in center
          int x = ((xMax - xMin) / 2) + xMin;
          // The arrow is shifted up by half its size so that its vertical middle sits on the line.
          int y = flightLevelYCoordinates[i] - (arrowSize / 2);

          if (xRange) {  // left to right range
            g.drawImage(closedPositiveArrowImage, x, y, null);
            if (labelMode != NO_LABEL) {
              // This relies on the label table row matching labelMode. Any value other than 0, 1
              // or NO_LABEL would index outside the table.
              profileLabelRenderer.paintLabelSubProfileStep(g, labels[labelMode][alt],
                  new Point(xMin, flightLevelYCoordinates[i]));
            }
          }
          else {
             g.drawImage(closedNegativeArrowImage, x, y, null);
             if (labelMode != NO_LABEL) {
              profileLabelRenderer.paintLabelSubProfileStep(g, labels[labelMode][alt],
                  new Point(xMin, flightLevelYCoordinates[i]));
             }
          }
        }
        else {
          // draw broken horizontal line
          for (int lineX = xMin; lineX < xMax; lineX += lineSegmentLength * 2) {
            // Dashes are lineSegmentLength (5 px) long with 5 px gaps. The last dash is cut short
            // at xMax.
            g.drawLine(lineX, flightLevelYCoordinates[i],
                       Math.min(lineX + lineSegmentLength, xMax),
                       flightLevelYCoordinates[i]);
          }

          // draw arrow in center
          int x = ((xMax - xMin) / 2) + xMin;
          int y = flightLevelYCoordinates[i] - (arrowSize / 2);

          if (xRange) { // left to right range
            g.drawImage(openedPositiveArrowImage, x, y, null);
            if (labelMode != NO_LABEL) {
              profileLabelRenderer.paintLabelSubProfileStep(g, labels[labelMode][alt],
                  new Point(xMin, flightLevelYCoordinates[i]));
            }
          }
          else {  // right to left range
            g.drawImage(openedNegativeArrowImage, x, y, null);
            if (labelMode != NO_LABEL) {
              profileLabelRenderer.paintLabelSubProfileStep(g, labels[labelMode][alt],
                  new Point(xMin, flightLevelYCoordinates[i]));
            }
          }
        }
      }
    }


  /*
   * Initializes the painting of opened and closed arrows
   * Arrows are built as buffered images in opened and closed shapes for both positive and negative directions
   */
  private void initArrowPolygons() {
    // Triangle inside an arrowSize square. Its tip is at the right edge, mid-height, for the
    // positive direction.
    int[] y = {
        0, arrowSize / 2, arrowSize};
    int[] x = {
        0, arrowSize, 0};
    Polygon positiveArrowPolygon = new Polygon(x, y, 3);

    // Mirror image of the same triangle, with its tip at the left edge, for the negative
    // direction.
    int[] xN = {
        arrowSize, 0, arrowSize};
    Polygon negativeArrowPolygon = new Polygon(xN, y, 3);

    // ARGB images leave everything outside the triangle transparent, so the line underneath still
    // shows through.
    openedPositiveArrowImage = new BufferedImage(arrowSize, arrowSize, BufferedImage.TYPE_INT_ARGB);
    Graphics opArrowGraphics = openedPositiveArrowImage.getGraphics();
    opArrowGraphics.setColor(arrowColor);
    opArrowGraphics.drawPolygon(positiveArrowPolygon);
    opArrowGraphics.dispose();

    closedPositiveArrowImage = new BufferedImage(arrowSize, arrowSize, BufferedImage.TYPE_INT_ARGB);
    Graphics cArrowGraphics = closedPositiveArrowImage.getGraphics();
    cArrowGraphics.setColor(arrowColor);
    cArrowGraphics.fillPolygon(positiveArrowPolygon);
    cArrowGraphics.dispose();

    openedNegativeArrowImage = new BufferedImage(arrowSize, arrowSize, BufferedImage.TYPE_INT_ARGB);
    Graphics opNegArrowGraphics = openedNegativeArrowImage.getGraphics();
    opNegArrowGraphics.setColor(arrowColor);
    opNegArrowGraphics.drawPolygon(negativeArrowPolygon);
    opNegArrowGraphics.dispose();

    closedNegativeArrowImage = new BufferedImage(arrowSize, arrowSize, BufferedImage.TYPE_INT_ARGB);
    Graphics clNegArrowGraphics = closedNegativeArrowImage.getGraphics();
    clNegArrowGraphics.setColor(arrowColor);
    clNegArrowGraphics.fillPolygon(negativeArrowPolygon);
    clNegArrowGraphics.dispose();
  }
}
